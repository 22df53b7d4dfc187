/*
 * Each run, on the Timer's thread, posts message code 1 to the activity's mainUiHandler, moving
 * the work onto that handler's thread.
 */
package com.fenvilia;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
	
	final TaxiMeterMainActivity activity;
	
	/**
	 * Instantiates a new message timer task.
	 *
	 * @param activity the activity
	 */
	MessageTimerTask(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.mainUiHandler.obtainMessage(1).sendToTarget();
	}
}
