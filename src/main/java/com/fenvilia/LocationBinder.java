package com.fenvilia;

import android.os.Binder;

/**
 * A Binder which allows us to communicate back to the service
 */
public class LocationBinder extends Binder {

	/**
	 * Source service
	 */
	final LocationService service;

	/**
	 * Create a new binder
	 * 
	 * @param service
	 *            Source service
	 */
	public LocationBinder(final LocationService service) {
		this.service = service;
	}

	/**
	 * Get the source service
	 * 
	 * @return Source service which created this Binder
	 */
	public LocationService getService() {
		// Clients in the same process cast the IBinder to this class to reach the service
		// instance.
		return service;
	}

}
