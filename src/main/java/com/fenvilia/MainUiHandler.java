/*
 * Refreshes the main screen while the tracking flag is on. Each message copies the service's
 * distance, fare and waiting time into their text views and advances a three-step needle cycle.
 */
package com.fenvilia;

import android.os.Handler;
import android.os.Message;

import com.fenvilia.util.DebugLog;
import com.fenvilia.util.DisplayFormat;

/**
 * Handler which updates the main UI with live values
 */
class MainUiHandler extends Handler {

	final TaxiMeterMainActivity activity;

	/**
	 * Create a UI handler which updates the main UI with live values
	 * 
	 * @param activity
	 *            Source activity
	 */
	MainUiHandler(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		if (activity.prefs.isServiceOn()) {
			activity.distanceView.setText(DisplayFormat
					.formatDistance(LocationService.getDistance()));

			activity.costView.setText(DisplayFormat.formatCost(LocationService
					.getFare()));

			activity.waitingTimeView.setText(DisplayFormat
					.formatDuration(LocationService.getWaitingTime()));

			DebugLog.debug("LocationService.previosspeed",
					Integer.toString(LocationService.previousSpeed));
			DebugLog.debug("LocationService.currentspeed",
					Integer.toString(LocationService.currentSpeed));

			DebugLog.debug("LocationService.getSpeede",
					Float.toString(LocationService.getSpeed()));

			DebugLog.debug("needleTimer", Integer.toString(activity.needleState));

			// State 1 records the current speed as the start angle, state 2 only waits, and state
			// 3 rotates the needle from that angle to the current speed and restarts the cycle.
			// With speed 20 at state 1 and 35 at state 3, the needle turns from 20 to 35 degrees.
			if (activity.needleState == 1) {
				activity.needleAngle = LocationService.getSpeed();
				activity.needleState++;
			} else if (activity.needleState == 3) {
				activity.rotateNeedle(LocationService.getSpeed(),
						activity.needleAngle);
				activity.needleState = 1;
			} else {
				activity.needleState++;
			}
		}
	}
}
