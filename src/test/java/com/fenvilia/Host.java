/*
 * Keeps its state in statics shared by all test classes, so setUp must run before each test and
 * tearDown after it. setUp starts the stubs once per JVM, resets the app's static fields and
 * creates the single LocationService that binding returns. openMain, deliver, idle and simulateFix
 * then push screens, service commands and fixes through Robolectric, and received reads back what
 * the fare server stored.
 */
package com.fenvilia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fenvilia.tracking.LocationPollTask;
import com.fenvilia.tracking.PreferencesHelper;
import com.fenvilia.upload.JsonBatchUploader;
import com.fenvilia.util.location.LocationTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays Android's part for the tests and the start command: a fresh process for each test, the
 * granted permissions, the service that binding hands over, startService and stopService
 * delivered to it, GPS fixes, and the two servers of stubs/ on loopback.
 */
final class Host {

	static LocationService service;
	private static final List<TaxiMeterMainActivity> mainScreens = new ArrayList<TaxiMeterMainActivity>();

	/** Starts a stub server in its own JVM and returns the address it prints. */
	private static String startStub(String name) throws Exception {
		// The class path is relative, so the working directory must hold target/test-classes.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/test-classes", name).redirectErrorStream(true).start();
		// Only this hook stops the stub, and only when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// readLine blocks until the stub's first line, which is taken as its address; error output
		// is merged in, so that first line must be the address.
		return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works only for a static field, and getDeclaredField must find it on that
		// exact class.
		field.set(null, value);
	}

	static void setUp() throws Exception {
		// The property doubles as a once-per-JVM flag, so later tests reuse the running stubs.
		if (System.getProperty("fare.server.url") == null) {
			System.setProperty("fare.server.url", startStub("FareServer"));
			System.setProperty("geocode.server.url", startStub("GeocodeServer"));
		}
		// A new process: the app's static state starts over.
		setStatic(LocationPollTask.class, "lastLocation", null);
		setStatic(LocationPollTask.class, "currentLocation", null);
		// With the 1 s interval set below, a counter of 2 lets the very first poll run count a
		// fix.
		setStatic(LocationPollTask.class, "tickCounter", 2);
		setStatic(LocationTracker.class, "locationManager", null);
		setStatic(JsonBatchUploader.class, "pendingBatch", new ArrayList<Object>());
		LocationTracker.setUpdateInterval(1000);
		LocationService.currentLocation = null;
		LocationService.satelliteCount = 0;

		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		// The service is created but not started. deliver sends commands to this same instance,
		// and bindService hands out its binder, obtained with a null intent.
		service = Robolectric.buildService(LocationService.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, LocationService.class), service.onBind(null));
	}

	/** The timer that the service polls on, or null. */
	static Timer pollTimer() throws Exception {
		Field pollTimer = LocationService.class.getDeclaredField("pollTimer");
		pollTimer.setAccessible(true);
		// Read by reflection on each call, so every call sees the timer the service holds at that
		// moment.
		return (Timer) pollTimer.get(service);
	}

	/** Ends the process of a finished test: the service's poll timer, the main screens' timers. */
	static void tearDown() throws Exception {
		if (pollTimer() != null) {
			pollTimer().cancel();
		}
		for (TaxiMeterMainActivity screen : mainScreens) {
			// Screens are not destroyed; only the service flag is cleared through each one.
			new PreferencesHelper(screen).setServiceOn(false);
		}
		mainScreens.clear();
	}

	static TaxiMeterMainActivity openMain() {
		TaxiMeterMainActivity screen = Robolectric.buildActivity(TaxiMeterMainActivity.class).setup()
				.get();
		// Recorded so tearDown can reach the screen.
		mainScreens.add(screen);
		idle();
		// Robolectric records the screen's bindService as a started service; Android does not.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers what the app asked of the system: startService and stopService. */
	static void deliver() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent started; (started = application.getNextStartedService()) != null;) {
			// Pending starts go in the order recorded, each with flags 0 and start id 1.
			service.onStartCommand(started, 0, 1);
		}
		while (application.getNextStoppedService() != null) {
			// Each recorded stop calls onDestroy on the same instance, which stays in the field.
			service.onDestroy();
		}
		idle();
	}

	/** GPS time of the last fix: a fix comes once an interval. */
	private static long elapsedNanos;

	static Location fix(double lat, double lng, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// The nanos are never reset, so they keep growing across tests; at 1000 ms each fix comes
		// 1,000,000,000 ns after the last.
		elapsedNanos += TimeUnit.MILLISECONDS.toNanos(LocationTracker.getUpdateInterval());
		location.setElapsedRealtimeNanos(elapsedNanos);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** A GPS fix reaches the tracker's listener. */
	static void simulateFix(double lat, double lng, float speed) {
		// The manager comes from LocationTracker, so tracking must already have created it.
		shadowOf(LocationTracker.getLocationManager()).simulateLocation(fix(lat, lng, speed));
		idle();
	}

	/** What the fare server has kept so far, a line a post: the type, a tab, the json. */
	static List<String> received() throws Exception {
		List<String> lines = new ArrayList<String>();
		// The received URL is made by replacing ParseJSON in the fare server's URL, so that URL
		// must contain that text.
		String text = new String(new URL(System.getProperty("fare.server.url").replace("ParseJSON",
				"received")).openStream().readAllBytes(), StandardCharsets.UTF_8);
		for (String line : text.split("\n")) {
			// Empty lines are dropped.
			if (!line.isEmpty()) {
				lines.add(line);
			}
		}
		return lines;
	}
}
