/*
 * Toggles tracking and shows the stop and pause buttons only when GPS and the network are both on;
 * the address view is then selected again.
 */
package com.fenvilia;

import android.view.View;

class StartButtonListener implements View.OnClickListener {

	final TaxiMeterMainActivity activity;

	StartButtonListener(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleService();
		if (activity.connectionChecker.isGpsEnabled() && activity.connectionChecker.isConnected()) {
			activity.showRunningButtons();
		}
		TaxiMeterMainActivity.addressView.setSelected(true);
	}
}
