/*
 * Runs on each tick from the main screen's 30-second timer. While the tracking flag is on, it
 * starts a reverse-geocoding task for the service's current location, or restarts the address dots
 * animation when no location is known yet.
 */
package com.fenvilia;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fenvilia.util.DebugLog;
import com.fenvilia.util.geocoding.GeocodeTask;

/**
 * Handler which looks up the location name
 */
class GeocodeHandler extends Handler {

	final TaxiMeterMainActivity activity;

	/**
	 * Create a handler which looks up the location name
	 * 
	 * @param activity
	 *            Source activity
	 */
	GeocodeHandler(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		if (activity.prefs.isServiceOn()) {
			if (LocationService.currentLocation != null) {
				// Once a location exists, the wait timer is no longer needed.
				activity.locationWaitTimer.cancel();
				DebugLog.debug("isTaskRunning",
						Boolean.toString(activity.reverseGeocodingTask
								.isRunning()));

				DebugLog.debug("reverseGeocodingLookup.isTaskRunning()",
						Boolean.toString(activity.reverseGeocodingTask
								.isRunning()));
				DebugLog.error("Taxi", "reverseGeocodingLookup.getStatus() : "
						+ activity.reverseGeocodingTask.getStatus());

				// Launches the task only when it reports not running or has finished. Because
				// execute sets the status to RUNNING before returning, the next check then swaps
				// in a fresh GeocodeTask for the following tick.
				if ((!activity.reverseGeocodingTask.isRunning())
						|| (activity.reverseGeocodingTask.getStatus() == AsyncTask.Status.FINISHED)) {
					activity.reverseGeocodingTask
							.execute(new Location[] { LocationService.currentLocation });
				}

				if ((activity.reverseGeocodingTask.isRunning())
						|| (activity.reverseGeocodingTask.getStatus() == AsyncTask.Status.RUNNING)) {
					activity.reverseGeocodingTask = new GeocodeTask(
							activity);
				}
			} else {
				activity.startAddressAnimation();
			}
		}
	}

}
