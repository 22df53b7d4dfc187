/*
 * Chooses the first screen. If a trip is already running, it opens the main screen at once;
 * otherwise it waits 3.5 seconds on a background thread, then opens help on the first run and the
 * main screen after that.
 */
package com.fenvilia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.fenvilia.tracking.PreferencesHelper;

public class SplashActivity extends Activity {

	private PreferencesHelper prefs;
	private Intent mainIntent, helpIntent;
	private ProgressBar progressBar;

	private void openMain() {
		startActivity(mainIntent);
		finish();
	}

	private void openHelp() {
		// The extra makes HelpActivity open the main screen when it closes.
		helpIntent.putExtra("fromsplash", true);
		startActivity(helpIntent);
		finish();
	}

	final void proceedAfterDelay() {
		if (prefs.isFirstTimeRun()) {
			// The flag is cleared before help opens, so help appears automatically only once.
			prefs.setFirstTimeRun(false);
			openHelp();
		} else {
			openMain();
		}
	}

	/**
	 * Back is ignored so the splash cannot be left before it has chosen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		prefs = new PreferencesHelper(this);
		mainIntent = new Intent(SplashActivity.this, TaxiMeterMainActivity.class);
		helpIntent = new Intent(SplashActivity.this, HelpActivity.class);

		// to make progress bar white
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar
				.getIndeterminateDrawable()
				.setColorFilter(getResources().getColor(R.color.white),
						PorterDuff.Mode.MULTIPLY);

		// if there is an active session we do not wait for animation
		if (prefs.isServiceOn()) {
			openMain();
		} else {
			// Let's sleep for a 3.5 seconds...
			new Thread(new SplashDelayRunnable(this)).start();
		}
	}
}
