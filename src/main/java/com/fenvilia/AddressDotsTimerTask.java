package com.fenvilia;

import java.util.TimerTask;

import com.fenvilia.util.DebugLog;

/**
 * A trigger handler which cycles the "You are at..." message
 */
class AddressDotsTimerTask extends TimerTask {

	final TaxiMeterMainActivity activity;

	/**
	 * Create a timer task which triggers the activity's handler that cycles the
	 * "You are at..." message
	 * 
	 * @param activity
	 *            Source activity
	 */
	AddressDotsTimerTask(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DebugLog.debug("in timer tak", "yes");
		// Posts to the handler because views may only be changed on its thread. Fires each second.
		activity.addressDotsHandler.obtainMessage(1).sendToTarget();
	}
}
