/*
 * Foreground service that keeps the running trip's fare, distance, waiting and idle time, speed
 * and location in static fields, which the main screen's handlers and the trip report read
 * directly. onCreate resets these to a fare of 2.5 and zeros, then starts a location tracker whose
 * callbacks fill currentLocation and satelliteCount. onStartCommand records the start location,
 * polls once per second and shows a persistent notification. onDestroy, also reached through
 * shutdown, stops tracking and, on its first run, uploads the trip.
 */
package com.fenvilia;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.widget.Toast;

import com.fenvilia.tracking.LocationPollTask;
import com.fenvilia.util.DebugLog;
import com.fenvilia.util.location.LocationCallback;
import com.fenvilia.util.location.LocationTracker;

import java.util.Timer;

/**
 * LocationService is the background process that holds the trip's costs and
 * distance
 */
public class LocationService extends Service implements LocationCallback {

	private static LocationTracker serviceTracker;
	public static Context appContext;

	/**
	 * Total Fare
	 */
	private static double fare;

	/**
	 * Time spent waiting
	 */
	private static int waitingTime;

	/**
	 * Total trip distance
	 */
	private static double distance;

	/**
	 * Idle time
	 */
	private static int idleTime;

	/**
	 * Current speed in kph
	 */
	private static float speed;

	public static int previousSpeed = 0;

	public static int currentSpeed = 0;

	public static int satelliteCount = 0;

	/**
	 * Last known location when the service was started
	 */
	Location lastKnownLocation;

	/**
	 * Set by the tracker callback. GeocodeHandler and AddressDotsHandler check it for null to tell
	 * whether a fix exists yet.
	 */
	public static Location currentLocation;

	private IBinder binder;

	private Timer pollTimer;

	private LocationPollTask pollTask;

	public static double getDistance() {
		return distance;
	}

	public static void setDistance(double distance) {
		LocationService.distance = distance;
	}

	public static void setSpeed(float speed) {
		// Multiplies by 3.6, the factor from metres per second to kilometres per hour, so 10 is
		// stored as 36.
		LocationService.speed = speed * 3.6f;
	}

	public static void setIdleTime(int idleTime) {
		LocationService.idleTime = idleTime;
	}

	public static void setServiceTracker(LocationTracker serviceTracker) {
		LocationService.serviceTracker = serviceTracker;
	}

	public static double getFare() {
		return fare;
	}

	public static void setFare(double fare) {
		LocationService.fare = fare;
	}

	public static void setWaitingTime(int waitingTime) {
		LocationService.waitingTime = waitingTime;
	}

	public static int getIdleTime() {
		return idleTime;
	}

	public static int getWaitingTime() {
		return waitingTime;
	}

	public static LocationTracker getServiceTracker() {
		return serviceTracker;
	}

	public static float getSpeed() {
		return speed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLocation(Location location) {
		currentLocation = location;
	}

	/**
	 * Stores the count reported by the service tracker
	 * 
	 * @param count
	 *            Reported count
	 */
	@Override
	public void onSatelliteCount(int count) {
		LocationService.satelliteCount = count;
	}

	public void shutdown() {
		// Runs teardown directly while the activity is bound, so the system may later call
		// onDestroy again.
		onDestroy();
	}

	@Override
	public void onProviderDisabled() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.gps_disabled),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the binder made in onCreate, which LocationServiceConnection casts back to reach
		// this service.
		return binder;
	}

	@Override
	public void onCreate() {
		DebugLog.info("service onCreate", "Service has started");
		appContext = getApplicationContext();
		fare = 2.5;
		waitingTime = 0;
		distance = 0;
		idleTime = 0;
		speed = 0;
		binder = new LocationBinder(this);
		serviceTracker = new LocationTracker(this);
		serviceTracker.start(getApplicationContext());

		pollTask = new LocationPollTask(getApplicationContext());
		pollTimer = new Timer();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the tracker lets a later onStartCommand build and start a fresh one.
		LocationTracker.stop();
		serviceTracker = null;

		// The null checks let teardown run again after shutdown has already cleared these fields;
		// only the first teardown uploads the trip.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
			// upload trip
			new TripReportTask(this).execute();
		}

		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}

		DebugLog.debug("stopServiceImmediately", "called");

		// stopForeground(true) also removes the persistent notification.
		stopSelf();
		stopForeground(true);
		DebugLog.info("onDestroy", "service has been destroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (serviceTracker == null) {
			serviceTracker = new LocationTracker(this);
			serviceTracker.start(getApplicationContext());
		}

		DebugLog.info("service onStartCommand", "Service has started");
		// The trip start location prefers the poll task's current fix and falls back to the GPS
		// provider's last known location; it may still be null.
		lastKnownLocation = LocationPollTask.getCurrentLocation();

		if (lastKnownLocation == null) {
			lastKnownLocation = LocationTracker.getLocationManager()
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		// Only the new timer polls: the one from onCreate or an earlier start is cancelled.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTimer = new Timer();
		pollTask = new LocationPollTask(getApplicationContext());
		pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);

		Notification notif = new Notification(R.drawable.ic_stat_notification,
				getResources().getString(R.string.notification_start),
				System.currentTimeMillis());

		Intent notificationIntent = new Intent(this,
				TaxiMeterMainActivity.class);
		// Tapping the notification brings back an existing main screen instead of stacking a new
		// one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notif.setLatestEventInfo(this, getResources().getString(
				R.string.app_name),
				getResources().getString(R.string.notification_message),
				contentIntent);

		// keep the notification from being cleared
		notif.flags |= Notification.FLAG_NO_CLEAR;
		// Foreground status keeps the service running while its screen is gone; START_STICKY asks
		// the system to recreate it after it is killed.
		startForeground(2062013, notif);
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		DebugLog.info("onUnbind", "service has been unbinded");
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}
}
