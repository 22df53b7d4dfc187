package com.fenvilia;

import java.util.TimerTask;

/**
 * Trigger handler which looks up the location name
 */
class GeocodeTimerTask extends TimerTask {

	final TaxiMeterMainActivity activity;

	/**
	 * Create a timer task which triggers the activity's geocode handler
	 * 
	 * @param activity
	 *            Source activity
	 */
	GeocodeTimerTask(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the timer thread, so it only posts a message, and the lookup happens on the
		// handler's thread.
		activity.geocodeHandler.obtainMessage(1).sendToTarget();
	}
}
