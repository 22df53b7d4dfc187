/*
 * Robolectric tests check what the app posts to the fare server and what address it shows after a
 * reverse-geocoding lookup. Each test drives the app through Host and MeterTest and then reads
 * back everything the fare server kept, through Host.received(), as lines of a type, a tab and a
 * JSON array. The kept posts pile up across tests, so a test first counts the posts of its type
 * and then asks posts() only for those after that index. assertHeader checks the header object
 * that starts every snap and trip array against DEVICE_ID and the running SDK level.
 */
package com.fenvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenvilia.tracking.LocationPollTask;
import com.fenvilia.util.geocoding.AddressLookup;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

	/**
	 * assertHeader expects the SHA-1 hex of this value as "uid", so setUp gives the same value to
	 * the shadowed TelephonyManager before each test.
	 */
	static final String DEVICE_ID = "356938035643809";

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	/** Waits until the fare server has kept more than `before` posts of the type, and returns them. */
	static List<JSONArray> posts(String type, int before, int count) throws Exception {
		List<JSONArray> posts = null;
		// Polls up to 300 times with 50 ms sleeps, about 15 s, and rebuilds the list from all kept
		// lines on each pass; if time runs out it returns fewer than count and the caller's size
		// check fails. For example, before 3 and count 10 waits for 13 posts and returns posts 3
		// to 12, or more if more have arrived.
		for (int waited = 0; waited < 300; waited++) {
			posts = new ArrayList<JSONArray>();
			for (String line : Host.received()) {
				if (line.startsWith(type + "\t")) {
					// Drops the type and its tab, so only the JSON array is parsed.
					posts.add(new JSONArray(line.substring(type.length() + 1)));
				}
			}
			if (posts.size() >= before + count) {
				break;
			}
			Thread.sleep(50);
		}
		return posts.subList(before, posts.size());
	}

	static int count(String type) throws Exception {
		// A count of 0 is met on the first pass, so this returns at once with the posts kept so
		// far.
		return posts(type, 0, 0).size();
	}

	static void assertHeader(JSONObject header) throws JSONException {
		assertEquals("1.0", header.getString("ver"));
		assertEquals(DigestUtils.sha1Hex(DEVICE_ID), header.getString("uid"));
		assertEquals(1, header.getInt("os"));
		assertEquals(Build.VERSION.SDK_INT, header.getInt("osver"));
	}

	/** Waits for the screen to show more than "You are at" or its dots. */
	static String addressShown(TaxiMeterMainActivity screen) throws InterruptedException {
		String youAreAt = screen.getString(R.string.you_are_at);
		String shown = TaxiMeterMainActivity.addressView.getText().toString();
		// Waits while the text is exactly "You are at" or ends with a dot, for at most 100 passes
		// of 50 ms, idling Host each time. It returns the text either way, so a timeout shows up
		// as an assertEquals failure with the dotted text.
		for (int waited = 0; (shown.equals(youAreAt) || shown.endsWith(".")) && waited < 100; waited++) {
			Thread.sleep(50);
			Host.idle();
			shown = TaxiMeterMainActivity.addressView.getText().toString();
		}
		return shown;
	}

	@Test
	public void theAddressShowsDotsUntilAFixThenWhatTheGeocodingServerAnswers() throws Exception {
		TaxiMeterMainActivity screen = MeterTest.startMeter();
		String youAreAt = screen.getString(R.string.you_are_at);
		Set<String> dots = new TreeSet<String>();
		// Samples the view 8 times at 500 ms and keeps the distinct texts, so one, two and three
		// dots must each appear within about 4 s.
		for (int i = 0; i < 8; i++) {
			Thread.sleep(500);
			Host.idle();
			dots.add(TaxiMeterMainActivity.addressView.getText().toString());
		}
		assertTrue(dots.toString(), dots.contains(youAreAt + " .") && dots.contains(youAreAt + " ..")
				&& dots.contains(youAreAt + " ..."));

		// A fix near Tahrir Square; the main screen opened again, as from the notification, asks.
		Host.simulateFix(30.0446, 31.2360, 0);
		// The fix is about 36 m from the geocode stub's Tahrir Square entry (0.0002° of latitude
		// is about 22 m, and 0.0003° of longitude is about 29 m at this latitude), well inside its
		// 500 m. The expected text is the you_are_at string followed directly by the address.
		assertEquals(youAreAt + "Tahrir Square, Downtown, Cairo", addressShown(Host.openMain()));

		// This point is tens of kilometres from every place in the stub's table, so the stub
		// answers ZERO_RESULTS and the screen is expected to show address_not_avilable.
		Host.simulateFix(29.5, 30.0, 0);
		assertEquals(youAreAt + screen.getString(R.string.address_not_avilable),
				addressShown(Host.openMain()));
	}

	@Test
	public void addressLookupGivesNullForNoResultOrNoServerAndThrowsForAnUnreadableAnswer()
			throws Exception {
		// These coordinates match a table entry exactly, a distance of 0 m, while 0,0 is near no
		// entry and so gives null.
		assertEquals("Cairo Tower, Zamalek, Cairo", AddressLookup.getAddress(Host.fix(30.0459, 31.2243, 0)));
		assertNull(AddressLookup.getAddress(Host.fix(0, 0, 0)));

		// Kept so that the finally block can restore the geocoder URL for later tests.
		String geocoder = System.getProperty("geocode.server.url");
		try {
			int closedPort;
			// The port was free and is closed again when the socket closes, so the lookup that
			// follows is expected to find no server there.
			try (ServerSocket socket = new ServerSocket(0)) {
				closedPort = socket.getLocalPort();
			}
			System.setProperty("geocode.server.url", "http://localhost:" + closedPort + "/geocode/json");
			assertNull(AddressLookup.getAddress(Host.fix(30.0459, 31.2243, 0)));

			// The fare server stub answers anything but a form post with both fields with 400 and
			// a plain-text message, which is no JSON.
			System.setProperty("geocode.server.url", System.getProperty("fare.server.url"));
			try {
				AddressLookup.getAddress(Host.fix(30.0459, 31.2243, 0));
				// AssertionError is no JSONException, so it passes through the catch and fails the
				// test.
				throw new AssertionError("an answer that is no JSON must throw");
			} catch (JSONException expected) {
			}
		} finally {
			System.setProperty("geocode.server.url", geocoder);
		}
	}

	@Test
	public void eachTenTicksWithAFixPostTenSnaps() throws Exception {
		int before = count("snap");
		LocationPollTask task = new LocationPollTask(RuntimeEnvironment.getApplication());
		MeterTest.tick(task, 0, 4, 10); // the first tick finds no fix yet
		Thread.sleep(500);
		assertEquals(before, count("snap"));
		MeterTest.tick(task, 0, 4, 1);
		List<JSONArray> snaps = posts("snap", before, 10);
		assertEquals(10, snaps.size());
		for (JSONArray snap : snaps) {
			assertHeader(snap.getJSONObject(0));
			JSONObject position = snap.getJSONObject(1);
			assertEquals(MeterTest.LAT, position.getDouble("lat"), 1e-6);
			assertEquals(MeterTest.LNG, position.getDouble("log"), 1e-6);
			assertEquals(4, position.getDouble("speed"), 0);
			// The pattern is a three-letter day, a day of the month, a three-letter month, a
			// four-digit year, hh:mm:ss and a signed four-digit zone offset.
			assertTrue(position.getString("time").matches("\\w{3}, \\d{1,2} \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));
			assertTrue(position.has("wtime"));
		}
	}

	@Test
	public void endingATripPostsOneReportWithItsValuesWhetherPausedOrStopped() throws Exception {
		int before = count("trip");
		TaxiMeterMainActivity screen = Host.openMain();
		Host.simulateFix(MeterTest.LAT, MeterTest.LNG, 0);
		MeterTest.startAndTick(screen);
		MeterTest.fixCounted(0, 0);
		MeterTest.fixCounted(1200, 20);
		MeterTest.click(screen, 1); // Pause

		List<JSONArray> trips = posts("trip", before, 1);
		JSONObject paused = trips.get(0).getJSONObject(0);
		assertHeader(paused);
		assertEquals(1200, paused.getDouble("distance"), 10);
		assertEquals(2.75, paused.getDouble("cost"), 0);
		assertTrue(paused.getInt("ttime") >= 2);
		assertEquals(1, paused.getInt("wtime"));
		assertEquals(MeterTest.LAT, trips.get(0).getJSONObject(1).getDouble("lat"), 1e-6);
		assertEquals(MeterTest.LNG, trips.get(0).getJSONObject(1).getDouble("log"), 1e-6);
		assertEquals(MeterTest.LAT + 1200 / MeterTest.METRES_PER_DEGREE,
				trips.get(0).getJSONObject(2).getDouble("lat"), 1e-6);

		MeterTest.startAndTick(screen);
		MeterTest.fixCounted(1200, 0);
		MeterTest.click(screen, 0); // Stop: the report keeps the trip's values, then they reset
		// After the second report arrives, the 300 ms wait and the exact count check that Stop
		// posted only one report.
		trips = posts("trip", before, 2);
		Thread.sleep(300);
		assertEquals(before + 2, count("trip"));
		JSONObject stopped = trips.get(1).getJSONObject(0);
		assertEquals(1200, stopped.getDouble("distance"), 10);
		assertEquals(2.75, stopped.getDouble("cost"), 0);
		assertEquals(3, stopped.getInt("wtime")); // two standing ticks, and one before the pause
		// The report carried 2.75, while the fare now reads 2.5, so the report was built before
		// the reset.
		assertEquals(2.5, LocationService.getFare(), 0);
	}
}
