package com.fenvilia.util.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

import com.fenvilia.LocationService;

/**
 * Manager and listeners are static, so creating another tracker removes the registered listeners
 * and replaces them with the ones that the next start() registers.
 */
public class LocationTracker {

	static LocationManager locationManager = null;
	private static LocationListener locationListener = null;

	private static GpsStatus.Listener gpsListener = null;
	LocationCallback callback = null;

	private static int updateInterval = 1000;

	public LocationTracker(LocationService locationService) {
		this.callback = locationService;
		stop();
		gpsListener = new SatelliteCounter(this);
		locationListener = new LocationChangeListener(this);

	}

	public static int getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * Takes effect only on the next start(), since the interval is read when updates are
	 * requested.
	 */
	public static void setUpdateInterval(int updateInterval) {
		LocationTracker.updateInterval = updateInterval;
	}

	public static LocationManager getLocationManager() {
		return locationManager;
	}

	/**
	 * Asks for GPS fixes every updateInterval ms with zero minimum distance, so fixes arrive
	 * without any movement.
	 */
	public void start(Context context) {
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, updateInterval, 0,
				locationListener);
		locationManager.addGpsStatusListener(gpsListener);
	}

	/**
	 * Removes the listeners that start() registered, so GPS is no longer asked for fixes.
	 */
	public static void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeGpsStatusListener(gpsListener);
		}
	}

	public LocationCallback getCallback() {
		return callback;
	}

	

}
