package com.fenvilia;

import android.view.View;

/**
 * Listener which starts the about screen's share intent
 */
class AboutShareListener implements View.OnClickListener {

	final AboutActivity aboutActivity;

	/**
	 * Create a new listener which starts the share intent
	 * 
	 * @param aboutActivity
	 *            Source activity
	 */
	AboutShareListener(final AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	@Override
	public void onClick(final View v) {
		// The activity builds the share intent; this listener only starts it.
		aboutActivity.startActivity(aboutActivity.getShareIntent());
	}

}
