/*
 * Meters a trip from the fix that LocationService holds, once per timer run. Every run queues an
 * upload snapshot of the last counted location and adds one to the service's idle time. Only every
 * few runs, as the update interval sets, does updateLocation add the new fix's distance and
 * waiting to the service, after which chargeIncrements raises the fare. The locations and the run
 * counter are static and shared by all tasks, while pending distance and waiting belong to one
 * task.
 */
package com.fenvilia.tracking;

import android.content.Context;
import android.location.Location;

import com.fenvilia.LocationService;
import com.fenvilia.upload.JsonBatchUploader;
import com.fenvilia.upload.PayloadBuilder;
import com.fenvilia.util.DebugLog;
import com.fenvilia.util.location.LocationTracker;

import java.util.TimerTask;

import org.json.JSONArray;

public class LocationPollTask extends TimerTask {
	
	private double segmentDistance;
	private double pendingDistance;
	private int waitingTicks;
	private static Location lastLocation;
	private static Location currentLocation;
	private static int tickCounter = 2;
	private int snapWaitTime;
	private int waitSeconds;
	private Context context;

	public LocationPollTask(Context context) {
		this.context = context;
	}
	
	public static Location getLastLocation() {
		return lastLocation;
	}
	
	public static Location getCurrentLocation() {
		return currentLocation;
	}
	
	private void updateLocation() {
		currentLocation = LocationService.currentLocation;
		// The first counted fix only becomes the start point: it adds no distance or waiting and
		// sets both speeds to 0.
		if (lastLocation == null) {
			lastLocation = LocationService.currentLocation;
			currentLocation = LocationService.currentLocation;
			LocationService.currentSpeed = 0;
			LocationService.previousSpeed = 0;
		} else {
			// With no fix from the service the last one is reused, so the segment comes to 0 m.
			if (currentLocation == null) {
				currentLocation = lastLocation;
				LocationService.currentSpeed = (int) lastLocation.getSpeed();
			}
			segmentDistance = currentLocation.distanceTo(lastLocation);
			LocationService.setSpeed(currentLocation.getSpeed());
			DebugLog.debug("currentLocation.getSpeed()",
					"" + currentLocation.getSpeed());
			// Slower than 1 m/s, or at most 5 m moved (0 m on a repeated fix), counts the interval
			// as waiting, yet the segment's distance is still added below.
			if (currentLocation.getSpeed() < 1 || segmentDistance <= 5) {
				/** update waiting time */
				waitSeconds = LocationService.getWaitingTime()
						+ (LocationTracker.getUpdateInterval() / 1000);
				LocationService.setWaitingTime(waitSeconds);
				snapWaitTime = waitSeconds;
				// Waiting builds toward a charge only past 240 idle runs or 1000 m of trip.
				if (LocationService.getIdleTime() > 240 || LocationService.getDistance() > 1000) {
					waitingTicks += (LocationTracker.getUpdateInterval() / 1000);
				}
			}
			LocationService.setDistance(LocationService.getDistance() + segmentDistance);
			pendingDistance += segmentDistance;
			lastLocation = currentLocation;
			if (currentLocation != null) {
				LocationService.previousSpeed = (int) currentLocation.getSpeed();
			}
			chargeIncrements();
		}
	}
		
	private void chargeIncrements() {
		
		/** charge 200 meters of distance */
		if (pendingDistance > 1000) {
			// At most one 200 m step is charged per call. Pending 1100 charges and leaves 900; 980
			// charges nothing; 1050 charges and leaves 850.
			LocationService.setFare(LocationService.getFare() + 0.25);
			pendingDistance -= 200;
		}
		/** charge 1 minute of waiting */
		if (waitingTicks > 60) {
			LocationService.setFare(LocationService.getFare() + 0.25);
			waitingTicks -= 60;
		}
	}
	
	private void sendSnap() {
		
		if (currentLocation != null) {
			DebugLog.debug("populateSnapData", "Called!");
			PayloadBuilder payloadBuilder = new PayloadBuilder(context);
			JSONArray jsonArray = payloadBuilder.buildSnapPayload(currentLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getSpeed(), snapWaitTime);
			JsonBatchUploader.addToBatch(jsonArray);
			snapWaitTime = 0;
		}
	}
	
	@Override
	public void run() {

		/** debug code */
		DebugLog.info("waiting", "" + LocationService.getWaitingTime());
		DebugLog.info("money", "" + LocationService.getFare());
		DebugLog.info("distance", "" + LocationService.getDistance());
		sendSnap();
		LocationService.setIdleTime(LocationService.getIdleTime() + 1);
		// With a 3 s interval the counter goes 2, 3, 4, and the third run updates and leaves it at
		// 2, so one run in three counts a fix; at 1 s every run does.
		if (tickCounter > (LocationTracker.getUpdateInterval() / 1000)) {
			tickCounter -= (LocationTracker.getUpdateInterval() / 1000);
			updateLocation();
			tickCounter++;
		} else {
			tickCounter++;
		}
	}
}
