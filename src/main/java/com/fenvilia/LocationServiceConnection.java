package com.fenvilia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvilia.util.DebugLog;

/**
 * Connection object to bind to the Location Service from the Main Activity
 */
class LocationServiceConnection implements ServiceConnection {

	final TaxiMeterMainActivity activity;

	/**
	 * Create a LocationServiceConnection which binds the location service to
	 * the activity
	 * 
	 * @param activity
	 *            Source activity
	 */
	LocationServiceConnection(TaxiMeterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		// The cast works only for the local binder. serviceBound is set only here, so onPause
		// unbinds only after a connection.
		activity.locationService = ((LocationBinder) service).getService();
		activity.serviceBound = true;
		DebugLog.info("myLocationService",
				String.valueOf(activity.locationService));
		DebugLog.info("onServiceConnected", "Service has connected");
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Called when the service's process is lost, not on unbind. Clearing the reference keeps
		// toggleService from calling a lost instance.
		activity.locationService = null;
		activity.serviceBound = false;
		DebugLog.info("onServiceDisconnected", "Service has disconnected");
	}
}
