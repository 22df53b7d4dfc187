/*
 * Reports how many satellites the current GPS status lists to the tracker's callback on each
 * status event, and does nothing while no callback is set.
 */
package com.fenvilia.util.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;

class SatelliteCounter implements GpsStatus.Listener {
		final LocationTracker tracker;
		SatelliteCounter(LocationTracker tracker) {
			this.tracker = tracker;
		}
		
		@Override
		public void onGpsStatusChanged(int event) {
			if (tracker.callback != null) {
				// This reads the tracker's static manager, which start() creates before it
				// registers this listener.
				GpsStatus status = LocationTracker.locationManager
						.getGpsStatus(null);
				int satellites = 0;
				Iterable<GpsSatellite> list = status.getSatellites();
				for (GpsSatellite satellite : list) {
					satellites++;
				}
				tracker.callback.onSatelliteCount(satellites);
			}
		
	}
	}
