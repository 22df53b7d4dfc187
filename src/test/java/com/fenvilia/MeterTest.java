/*
 * Meter tests at two levels. The first tests drive the main screen with real timers: click taps a
 * child of the button row and delivers service commands, fixCounted sends a GPS fix and waits
 * until the poll task has counted it, and refresh waits for the screen to update. The later tests
 * call LocationPollTask.run directly through tick, with the service's location set by hand, so the
 * fare, distance and waiting arithmetic is exact and free of timers.
 */
package com.fenvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilia.tracking.LocationPollTask;
import com.fenvilia.tracking.PreferencesHelper;
import com.fenvilia.util.DisplayFormat;
import com.fenvilia.util.location.LocationTracker;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {

	/**
	 * The zero point for all fixes, which are given as metres north of it.
	 */
	static final double LAT = 30.0444, LNG = 31.2357;
	/** Metres a degree of latitude spans near Cairo. */
	static final double METRES_PER_DEGREE = 110850;

	TaxiMeterMainActivity screen;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	static String text(TaxiMeterMainActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean onlyStartShows(TaxiMeterMainActivity screen) {
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.linearLayout1);
		return buttons.getChildCount() == 1 && buttons.getChildAt(0).getId() == R.id.startaction;
	}

	/**
	 * Index 0 is Start, or Stop once the meter runs, and index 1 is Pause, as the tests use them.
	 */
	static void click(TaxiMeterMainActivity screen, int index) {
		((LinearLayout) screen.findViewById(R.id.linearLayout1)).getChildAt(index).performClick();
		Host.deliver();
	}

	/** Opens the main screen and starts the meter with its Start button. */
	static TaxiMeterMainActivity startMeter() {
		TaxiMeterMainActivity screen = Host.openMain();
		click(screen, 0);
		return screen;
	}

	/** Hands a fix to the GPS and waits until the poll task has counted it. */
	static void fixCounted(double northMetres, float speed) throws InterruptedException {
		Host.simulateFix(LAT + northMetres / METRES_PER_DEGREE, LNG, speed);
		Location fix = LocationService.currentLocation;
		// The poll task stores the very object it counted as its last location, so identity shows
		// that the fix got through; the wait lasts about 3 s at most.
		for (int waited = 0; LocationPollTask.getLastLocation() != fix && waited < 150; waited++) {
			Thread.sleep(20);
		}
		assertSame(fix, LocationPollTask.getLastLocation());
		Thread.sleep(50); // the tick ends with the charges
	}

	/** Clicks Start and waits for the tick that the meter runs at once. */
	static void startAndTick(TaxiMeterMainActivity screen) throws InterruptedException {
		int idle = LocationService.getIdleTime();
		click(screen, 0);
		for (int waited = 0; LocationService.getIdleTime() == idle && waited < 150; waited++) {
			Thread.sleep(20);
		}
		Thread.sleep(50);
	}

	/** Waits for the 200 ms refresh to show what the service holds. */
	static void refresh() throws InterruptedException {
		// 300 ms covers at least one 200 ms refresh before the looper is drained.
		Thread.sleep(300);
		Host.idle();
	}

	@Test
	public void startNeedsNetworkAndGpsThenRunsTheServiceInTheForeground() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		PreferencesHelper prefs = new PreferencesHelper(app);
		screen = Host.openMain();

		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network is checked first: with none, Start only shows a toast and the meter stays
		// off.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(screen, 0);
		assertEquals(app.getString(R.string.connection_check), ShadowToast.getTextOfLatestToast());
		assertTrue(onlyStartShows(screen));
		assertFalse(prefs.isServiceOn());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back but GPS off, Start again only shows a toast, and the service is
		// never put in the foreground.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.idle();
		click(screen, 0);
		assertEquals(app.getString(R.string.gps_check), ShadowToast.getTextOfLatestToast());
		assertTrue(onlyStartShows(screen));
		assertNull(shadowOf(Host.service).getLastForegroundNotification());

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Timer fromCreate = Host.pollTimer();
		click(screen, 0);
		assertTrue(prefs.isServiceOn());
		// A cancelled Timer rejects schedule with IllegalStateException, so this shows that
		// starting cancelled the timer made at create.
		assertThrows(IllegalStateException.class, () -> fromCreate.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
		Notification notification = shadowOf(Host.service).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals(TaxiMeterMainActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.linearLayout1);
		assertEquals(2, buttons.getChildCount());
		assertFalse(buttons.getChildAt(0).getId() == R.id.startaction);
	}

	@Test
	public void aRouteOfFixesIsMeteredAndShownAndPauseKeepsItForStartToGoOn() throws Exception {
		screen = startMeter();
		// The first fix only sets the start point, and the 100 m step at speed 10 is pure
		// distance. The fixes at speed 0 count as waiting, which the test expects to reach
		// 00:00:02, with the fare still at its starting 2.50.
		fixCounted(0, 0);
		fixCounted(100, 10);
		fixCounted(100, 0);
		fixCounted(100, 0);
		refresh();
		assertEquals("0.10 KM", text(screen, R.id.txtDistance));
		assertEquals("2.50 LE", text(screen, R.id.txtCost));
		assertEquals("00:00:02", text(screen, R.id.txtWaitingTime));

		fixCounted(300, 15);
		refresh();
		// The needle's target angle is RotateAnimation's private mToDegrees, read by reflection.
		Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
		toDegrees.setAccessible(true);
		assertEquals(54f, toDegrees.getFloat(screen.findViewById(R.id.ivneedle).getAnimation()), 0.01f);

		click(screen, 1); // Pause
		assertFalse(new PreferencesHelper(screen).isServiceOn());
		assertTrue(onlyStartShows(screen));
		// While paused, nothing may add distance, even after 1.2 s.
		double distance = LocationService.getDistance();
		Thread.sleep(1200);
		Host.idle();
		assertEquals(distance, LocationService.getDistance(), 0);
		assertEquals(DisplayFormat.formatDistance(distance), text(screen, R.id.txtDistance));
		// Pause also keeps the waiting time shown; it does not reset it.
		assertEquals("00:00:02", text(screen, R.id.txtWaitingTime));

		click(screen, 0); // Start again
		fixCounted(500, 15);
		// Going from 300 to 500 m north adds 200 m, 500 m in all, which is still under the 1000 m
		// that must pend before a charge, so the fare stays 2.5.
		assertEquals(500, LocationService.getDistance(), 5);
		assertEquals(2.5, LocationService.getFare(), 0);
	}

	@Test
	public void stopResetsTheTripStopsTrackingAndShowsStart() throws Exception {
		screen = startMeter();
		fixCounted(0, 0);
		// A 1200 m jump pends past 1000 m, so one 0.25 step is charged.
		fixCounted(1200, 20);
		assertEquals(2.75, LocationService.getFare(), 0);

		click(screen, 0); // Stop
		assertTrue(onlyStartShows(screen));
		assertFalse(new PreferencesHelper(screen).isServiceOn());
		assertTrue(shadowOf(LocationTracker.getLocationManager()).getLocationUpdateListeners().isEmpty());
		// The wait lets any poll run that is due take place, and the values must still read as
		// reset after it.
		Thread.sleep(1200);
		assertEquals(2.5, LocationService.getFare(), 0);
		assertEquals(0, LocationService.getDistance(), 0);
		assertEquals(0, LocationService.getWaitingTime());
		assertEquals(0, LocationService.getIdleTime());
	}

	@Test
	public void backWithTheMeterOnSaysItIsStillRunningAndTheLeftScreenStopsRefreshing()
			throws Exception {
		ActivityController<TaxiMeterMainActivity> left = Robolectric
				.buildActivity(TaxiMeterMainActivity.class).setup();
		screen = left.get();
		screen.onBackPressed();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		left.pause().stop().destroy();
		refresh();
		Thread.sleep(300);
		// Once the screen is destroyed, its handler must hold no message with what 1, the refresh
		// named in the test.
		assertFalse(screen.mainUiHandler.hasMessages(1));

		screen = startMeter();
		screen.onBackPressed();
		assertEquals(screen.getString(R.string.app_still_running), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void gpsSwitchedOffHandsOnTheLastLocationSatellitesAreCountedAndPauseShowsStart()
			throws Exception {
		screen = startMeter();
		fixCounted(0, 0);
		Location counted = LocationPollTask.getLastLocation();
		LocationManager gps = LocationTracker.getLocationManager();

		GnssStatus.Builder satellites = new GnssStatus.Builder();
		// Three GPS satellites, each with ephemeris, almanac and used-in-fix set, make
		// satelliteCount 3 at once.
		for (int svid = 1; svid <= 3; svid++) {
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, true,
					false, 0, false, 0);
		}
		shadowOf(gps).simulateGnssStatus(satellites.build());
		assertEquals(3, LocationService.satelliteCount);

		Host.simulateFix(LAT + 0.01, LNG, 10);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.idle();
		// When the provider goes off, the service's location falls back to the one the poll task
		// last counted, not the newer fix.
		assertSame(counted, LocationService.currentLocation);
		assertEquals(screen.getString(R.string.gps_disabled), ShadowToast.getTextOfLatestToast());

		click(screen, 1); // Pause
		assertFalse(new PreferencesHelper(screen).isServiceOn());
		assertTrue(onlyStartShows(screen));
	}

	/** Runs the poll task as its timer does, with the given fix as the service's location. */
	static void tick(LocationPollTask task, double northMetres, float speed, int times) {
		// Sets the fix directly on the service and runs the task on this thread, so no timer or
		// tracker is involved.
		LocationService.currentLocation = Host.fix(LAT + northMetres / METRES_PER_DEGREE, LNG, speed);
		for (int i = 0; i < times; i++) {
			task.run();
		}
	}

	@Test
	public void distanceIsChargedForEach200MetresPastTheFirstKilometre() {
		LocationPollTask task = new LocationPollTask(RuntimeEnvironment.getApplication());
		tick(task, 0, 0, 1);
		// 900 m pends below 1000, so nothing is charged; at speed 20 and that distance nothing
		// counts as waiting either.
		tick(task, 900, 20, 1);
		assertEquals(2.5, LocationService.getFare(), 0);
		assertEquals(0, LocationService.getWaitingTime());
		// At 1100 m, one 200 m step is charged and 900 m pend. Then 1180 adds 80 for 980, which
		// charges nothing, and 1250 adds 70 for 1050, which charges again.
		tick(task, 1100, 20, 1);
		assertEquals(2.75, LocationService.getFare(), 0);
		tick(task, 1180, 20, 1);
		assertEquals(2.75, LocationService.getFare(), 0);
		tick(task, 1250, 20, 1);
		assertEquals(3.0, LocationService.getFare(), 0);
		assertEquals(1250, LocationService.getDistance(), 10);
	}

	@Test
	public void waitingIsChargedByTheMinuteOnlyPastTheIdleOrDistanceThreshold() {
		LocationPollTask task = new LocationPollTask(RuntimeEnvironment.getApplication());
		// The first of the 71 runs only sets the start point, and the other 70 add a second each.
		// Neither threshold is passed, so the fare stays at its start.
		tick(task, 0, 0, 71);
		assertEquals(70, LocationService.getWaitingTime());
		assertEquals(2.5, LocationService.getFare(), 0);

		// Idle time is above 240 from the first run on. Sixty runs bring the counter to 60, which
		// is not over the limit, and the 61st run charges.
		LocationService.setIdleTime(240);
		tick(task, 0, 0, 60);
		assertEquals(2.5, LocationService.getFare(), 0);
		tick(task, 0, 0, 1);
		assertEquals(2.75, LocationService.getFare(), 0);

		// A new task starts its waiting counter at 0, and now only the distance threshold is
		// passed.
		task = new LocationPollTask(RuntimeEnvironment.getApplication());
		LocationService.setIdleTime(0);
		LocationService.setDistance(1001);
		tick(task, 0, 0, 60);
		assertEquals(2.75, LocationService.getFare(), 0);
		tick(task, 0, 0, 1);
		assertEquals(3.0, LocationService.getFare(), 0);
	}

	@Test
	public void theChosenIntervalSetsHowOftenAFixIsCounted() {
		// At 3 s a fix counts on every third run, and each count adds 3 s of waiting while
		// standing still.
		LocationTracker.setUpdateInterval(3000);
		LocationPollTask task = new LocationPollTask(RuntimeEnvironment.getApplication());
		tick(task, 0, 0, 3);
		// Runs four and five fall between counts, so the 100 m is not yet added.
		tick(task, 100, 10, 2);
		assertEquals(0, LocationService.getDistance(), 0);
		tick(task, 100, 10, 1);
		assertEquals(100, LocationService.getDistance(), 2);
		tick(task, 100, 0, 3);
		// Three more runs bring one count at speed 0 over 0 m, which adds the interval's 3 s.
		assertEquals(3, LocationService.getWaitingTime());
	}

	@Test
	public void displayFormats() {
		assertEquals("2.50 LE", DisplayFormat.formatCost(2.5));
		assertEquals("1.23 KM", DisplayFormat.formatDistance(1234));
		assertEquals("00:00:59", DisplayFormat.formatDuration(59));
		assertEquals("01:02:05", DisplayFormat.formatDuration(3725));
	}
}
