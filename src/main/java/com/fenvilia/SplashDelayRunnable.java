/*
 * Waits 3500 ms off the UI thread and then lets the splash screen choose; an interrupt skips the
 * choice.
 */
package com.fenvilia;

class SplashDelayRunnable implements Runnable {

	final SplashActivity activity;

	SplashDelayRunnable(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3500);
			activity.proceedAfterDelay();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
