/*
 * Each run, on the Timer's thread, writes a debug line and posts message code 1 to the activity's
 * addressDotsHandler, so the work happens on that handler's thread.
 */
package com.fenvilia;

import com.fenvilia.util.DebugLog;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new timer tick task.
	 *
	 * @param activity the activity
	 */
	TimerTickTask(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		DebugLog.debug("in timer tak", "yes");
		activity.addressDotsHandler.obtainMessage(1).sendToTarget();
	}
	
}
