/*
 * Shows the help pages in a view pager. When closed, it either returns to the previous screen or,
 * if it was opened from the splash screen, starts the main screen first.
 */
package com.fenvilia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class HelpActivity extends Activity {

	ViewPager pager;
	private boolean fromSplash = false;

	/**
	 * Called from the page buttons and when the user swipes past the last page.
	 */
	public void closeHelp() {
		if (fromSplash) {
			Intent mainActivity = new Intent(HelpActivity.this,
					TaxiMeterMainActivity.class);
			startActivity(mainActivity);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// init viewpager and set adapter
		pager = (ViewPager) findViewById(R.id.viewPager);
		HelpPageChangeListener pageChangeListener = new HelpPageChangeListener(
				this);
		HelpPagerAdapter pagerAdapter = new HelpPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(pageChangeListener);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The splash screen sets this extra on first run; without it, closing help simply
			// finishes.
			fromSplash = extras.getBoolean("fromsplash", false);
		}
	}

}
