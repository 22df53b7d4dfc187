/*
 * Forwards GPS events to the tracker's callback, which is read afresh on each event, so a null
 * callback drops them. When the provider is disabled, the callback first gets the poll task's last
 * location and then the disabled notice.
 */
package com.fenvilia.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationChangeListener implements LocationListener {
		final LocationTracker tracker;
		LocationChangeListener(LocationTracker tracker) {
			this.tracker = tracker;
		}
		@Override
		public void onLocationChanged(Location location) {
			if (tracker.callback != null) {
				tracker.callback.onLocation(location);
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (tracker.callback != null) {
				tracker.callback.onLocation(com.fenvilia.tracking.LocationPollTask
						.getLastLocation());
				
				tracker.callback.onProviderDisabled();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
