/*
 * Supplies the help activity's seven pages. Each page is inflated from its own layout when the
 * pager asks for it, gets its button wired to close help, and is removed again when the pager
 * drops it.
 */
package com.fenvilia;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

class HelpPagerAdapter extends PagerAdapter {

	HelpActivity helpActivity;

	public HelpPagerAdapter(HelpActivity helpActivity) {
		this.helpActivity = helpActivity;
	}

	@Override
	public int getCount() {
		// Fixes the page count; HelpPageChangeListener treats position 6 as the last page.
		return 7;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int pageID = 0;

		// Positions 0 to 6 map to help_page_1 to help_page_7.
		switch (position) {
		case 0:
			pageID = R.layout.help_page_1;
			break;
		case 1:
			pageID = R.layout.help_page_2;
			break;
		case 2:
			pageID = R.layout.help_page_3;
			break;
		case 3:
			pageID = R.layout.help_page_4;
			break;
		case 4:
			pageID = R.layout.help_page_5;
			break;
		case 5:
			pageID = R.layout.help_page_6;
			break;
		case 6:
			pageID = R.layout.help_page_7;
			break;
		}

		View view = inflater.inflate(pageID, null);

		Button nextButton = (Button) view.findViewById(R.id.button1);
		nextButton.setOnClickListener(new HelpNextListener(this));

		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so pages are rebuilt from scratch.
		return null;
	}

}
