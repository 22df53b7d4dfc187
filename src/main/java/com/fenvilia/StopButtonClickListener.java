package com.fenvilia;

import android.view.View;

class StopButtonClickListener implements View.OnClickListener {
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new stop button click listener.
	 *
	 * @param activity the activity
	 */
	StopButtonClickListener(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onStartClicked();
		TaxiMeterMainActivity.addressView.setSelected(true);
	}
}
