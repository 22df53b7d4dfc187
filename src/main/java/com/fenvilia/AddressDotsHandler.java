package com.fenvilia;

import android.os.Handler;
import android.os.Message;

import com.fenvilia.util.DebugLog;

/**
 * Handler which cycles the "You are at..." message
 */
class AddressDotsHandler extends Handler {

	int dotCount = 1;
	final TaxiMeterMainActivity activity;

	/**
	 * Create a handler which cycles the "You are at..." message
	 * 
	 * @param activity
	 *            Source activity
	 */
	AddressDotsHandler(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		DebugLog.info("in Handler", "yes");
		if (activity.prefs.isServiceOn()) {
			// Animates only while no location has arrived.
			if (LocationService.currentLocation == null) {
				// Cycles through one to three dots: a dotCount of 4 wraps to 1, giving " .", "
				// ..", " ...".
				if (dotCount > 3) {
					dotCount = 1;
				}

				TaxiMeterMainActivity.addressView.setText(activity
						.getResources().getString(R.string.you_are_at)
						+ (dotCount == 1 ? " ." : (dotCount == 2 ? " .."
								: " ...")));
				dotCount++;
			}
		}
	}

}
