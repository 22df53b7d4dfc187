package com.fenvilia;

import android.support.v4.view.ViewPager;

/**
 * Page change listener for the help activity's view pager
 */
class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

	final HelpActivity helpActivity;
	int currentPage;
	boolean onLastPage;
	/**
	 * Stops closeHelp from being called again while scroll callbacks keep arriving.
	 */
	boolean finishTriggered;

	/**
	 * Create a new view pager page change listener for the Help Activity
	 * 
	 * @param helpActivity
	 *            Source activity
	 */
	HelpPageChangeListener(final HelpActivity helpActivity) {
		this.helpActivity = helpActivity;
		this.onLastPage = false;
		this.finishTriggered = false;
	}

	private void updateOnLastPage() {
		if (currentPage == (helpActivity.pager.getAdapter().getCount() - 1)) {
			onLastPage = true;
		} else {
			onLastPage = false;
		}
	}

	@Override
	public void onPageSelected(final int position) {
		currentPage = position;
		updateOnLastPage();
	}

	@Override
	public void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {
		// A scroll at the last page's own position means the user swiped past the end, so help
		// closes once. Any other scroll clears onLastPage until a select or state change
		// recomputes it.
		if (onLastPage && (position == currentPage) && !finishTriggered) {
			onLastPage = false;
			finishTriggered = true;
			helpActivity.closeHelp();
		} else {
			onLastPage = false;
		}

	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		updateOnLastPage();
	}

}
