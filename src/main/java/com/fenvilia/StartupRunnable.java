/*
 * Asks the connection checker to prompt for GPS first and then for the network.
 */
package com.fenvilia;

class StartupRunnable implements Runnable {

	final TaxiMeterMainActivity activity;

	StartupRunnable(final TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.connectionChecker.showGpsPromptIfOff();
		activity.connectionChecker.showConnectionPromptIfOff();
	}
}
