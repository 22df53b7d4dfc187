package com.fenvilia;

import android.view.View;

class StartButtonClickListener implements View.OnClickListener {
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new start button click listener.
	 *
	 * @param activity the activity
	 */
	StartButtonClickListener(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showStartButton();
		activity.resetTripValues();
		activity.stopTracking();
		TaxiMeterMainActivity.addressView.setSelected(true);
	}
}
