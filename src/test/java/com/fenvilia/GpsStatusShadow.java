/*
 * Each GpsStatus listener is wrapped in a GnssStatus callback, kept in a map by listener so that
 * removal unregisters that same wrapper. The wrapper records each status, which getGpsStatus then
 * returns.
 */
package com.fenvilia;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's part: Robolectric refuses GpsStatus listeners above API 30, while Android still
 * serves them to an app that targets an older SDK, as this one does. As Android does, a listener
 * hears each GNSS status that the test simulates until it is removed, and getGpsStatus gives the
 * last one.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

	private GnssStatus lastStatus = new GnssStatus.Builder().build();
	private final Map<GpsStatus.Listener, GnssStatus.Callback> callbacks = new HashMap<>();

	@Implementation
	protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
		GnssStatus.Callback callback = new GnssStatus.Callback() {
			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				lastStatus = status;
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		};
		callbacks.put(listener, callback);
		// Runnable::run delivers on the calling thread, so a simulated status reaches the listener
		// before the simulation call returns.
		return registerGnssStatusCallback(Runnable::run, callback);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		GnssStatus.Callback callback = callbacks.remove(listener);
		// A listener that was never added is ignored.
		if (callback != null) {
			unregisterGnssStatusCallback(callback);
		}
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The argument is not used: a new GpsStatus is made from the last status, which is the
		// empty one until a status arrives.
		return GpsStatus.create(lastStatus, 0);
	}
}
