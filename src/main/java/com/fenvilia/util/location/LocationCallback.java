package com.fenvilia.util.location;

import android.location.Location;

/**
 * This interface defines all the methods which are to be implemented by the calling
 * class.
 */
public interface LocationCallback {
	
	/**
	 * Return the location if changed
	 * @param location
	 */
	public void onLocation(Location location);
	
	/**
	 * Counts the no of satellites (for GPS callback)
	 * @param count
	 */
	public void onSatelliteCount(int count);
	
	/**
	 * Call back for disabled the gps.
	 */
	public void onProviderDisabled();
	
}
