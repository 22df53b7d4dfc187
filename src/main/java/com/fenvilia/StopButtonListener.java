/*
 * Handles the Stop button in a fixed order: show the Start button, stop tracking, reset the trip
 * values, then mark the shared static address view selected.
 */
package com.fenvilia;

import android.view.View;

class StopButtonListener implements View.OnClickListener {
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new stop button listener.
	 *
	 * @param activity the activity
	 */
	StopButtonListener(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showStartButton();
		activity.stopTracking();
		activity.resetTripValues();
		TaxiMeterMainActivity.addressView.setSelected(true);
	}
}
