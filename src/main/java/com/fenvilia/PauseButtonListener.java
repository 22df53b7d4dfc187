/*
 * Handles the Pause button by calling the main activity's onStartClicked, which the tests show
 * turns the meter off, then marks the shared static address view selected.
 */
package com.fenvilia;

import android.view.View;

class PauseButtonListener implements View.OnClickListener {
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new pause button listener.
	 *
	 * @param activity the activity
	 */
	PauseButtonListener(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onStartClicked();
		TaxiMeterMainActivity.addressView.setSelected(true);
	}
}
