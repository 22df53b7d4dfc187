/*
 * Checks where the splash screen leads, using real waits. launch builds the splash, polls up to
 * about 10 s for the screen it starts, and checks that the splash finishes. The single test
 * depends on order: the first launch clears the first-run flag, which sends the second to the main
 * screen, and setting the service flag makes the third hand on in under 3.5 s.
 */
package com.fenvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvilia.tracking.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	/** Waits out the splash delay and returns the screen that the splash opened. */
	static Intent launch() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Gives up after 100 waits of 100 ms and returns null, which then fails at the caller's
		// getComponent.
		for (int waited = 0; next == null && waited < 100; waited++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void firstRunOpensHelpThenLaterRunsTheMainScreenAndARunningTripAtOnce() throws Exception {
		PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());

		long start = System.currentTimeMillis();
		Intent first = launch();
		// The first launch must take the full splash delay of at least 3.5 s.
		assertTrue(System.currentTimeMillis() - start >= 3500);
		assertEquals(HelpActivity.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("fromsplash", false));
		assertFalse(prefs.isFirstTimeRun());

		assertEquals(TaxiMeterMainActivity.class.getName(), launch().getComponent().getClassName());

		prefs.setServiceOn(true);
		start = System.currentTimeMillis();
		assertEquals(TaxiMeterMainActivity.class.getName(), launch().getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - start < 3500);
	}
}
