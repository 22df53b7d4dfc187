/*
 * Shows the about layout and hands this activity to the listeners of its share and website views.
 * The share intent it builds is plain text, with the app name as subject and the share text as
 * body, both read from resources on each call.
 */
package com.fenvilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows what the app is, with a share button and a link to the website.
 */
public class AboutActivity extends Activity {

	/**
	 * Builds the plain-text share intent that the share button starts.
	 */
	Intent getShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
		return shareIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.share).setOnClickListener(new AboutShareListener(this));
		findViewById(R.id.website).setOnClickListener(new WebsiteLinkListener(this));
	}
}
