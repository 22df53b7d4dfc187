package com.fenvilia;

import android.location.Location;
import android.os.AsyncTask;

import com.fenvilia.tracking.LocationPollTask;
import com.fenvilia.upload.JsonBatchUploader;
import com.fenvilia.upload.PayloadBuilder;

import org.json.JSONArray;

class TripReportTask extends AsyncTask<Void, Void, Void> {

	final LocationService service;

	private final JSONArray tripReport;

	TripReportTask(final LocationService service) {
		this.service = service;
		this.tripReport = buildTripReport();
	}

	/**
	 * A missing start or end location is sent as 0.0 coordinates. Trip values are read from the
	 * static state when the task is created, so a reset that follows does not clear them.
	 */
	protected JSONArray buildTripReport() {
		Location startLocation = service.lastKnownLocation;

		double startLng = 0.0;
		double startLat = 0.0;

		if (startLocation != null) {
			startLng = startLocation.getLongitude();
			startLat = startLocation.getLatitude();
		}

		Location endLocation = LocationPollTask.getCurrentLocation();

		double endLng = 0.0;
		double endLat = 0.0;

		if (endLocation != null) {
			endLng = endLocation.getLongitude();
			endLat = endLocation.getLatitude();
		}

		return new PayloadBuilder(service)
				.buildTripPayload(LocationService.getDistance(),
						LocationService.getFare(),
						LocationService.getIdleTime(),
						LocationService.getWaitingTime(),
						startLng, startLat, endLng, endLat
						);
	}

	@Override
	protected Void doInBackground(final Void... params) {
		// Runs on the AsyncTask background thread.
		JsonBatchUploader.sendTripData(tripReport);
		return null;
	}
}
