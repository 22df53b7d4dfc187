package com.fenvilia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Listener which opens the website from the about screen
 */
class WebsiteLinkListener implements View.OnClickListener {

	final AboutActivity aboutActivity;

	/**
	 * Create a new listener which opens the website
	 * 
	 * @param aboutActivity
	 *            Source activity
	 */
	WebsiteLinkListener(final AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	@Override
	public void onClick(final View v) {
		// Opens the site with an ACTION_VIEW intent and lets the system pick the app.
		aboutActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://company.example")));
	}

}
