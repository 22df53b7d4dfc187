/*
 * Tests the help pager, the main screen's start-up dialogs, its menu, the interval setting and the
 * about screen, each on screens built directly from intents over the Host environment. started
 * reports the class of the next started activity and consumes it, so two calls in a row show
 * whether a second screen was started.
 */
package com.fenvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.fenvilia.tracking.PreferencesHelper;
import com.fenvilia.util.location.LocationTracker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() throws Exception {
		Host.tearDown();
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started.
		return next == null ? null : next.getComponent().getClassName();
	}

	static HelpActivity openHelp(boolean fromSplash) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
		if (fromSplash) {
			// When help is not opened from the splash, the extra is left out entirely rather than
			// set to false.
			intent.putExtra("fromsplash", true);
		}
		return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
	}

	@Test
	public void helpHasSevenPagesWhoseButtonOrASwipePastTheLastClosesIt() {
		HelpActivity help = openHelp(true);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewPager);
		// Seven pages, and the button on any page closes help.
		assertEquals(7, pager.getAdapter().getCount());
		pager.getChildAt(0).findViewById(R.id.button1).performClick();
		assertTrue(help.isFinishing());
		// Opened from the splash, closing help opens the main screen; opened otherwise, it only
		// finishes.
		assertEquals(TaxiMeterMainActivity.class.getName(), started(help));

		help = openHelp(false);
		pager = (ViewPager) help.findViewById(R.id.viewPager);
		pager.getChildAt(1).findViewById(R.id.button1).performClick();
		assertTrue(help.isFinishing());
		assertNull(started(help));

		help = openHelp(true);
		pager = (ViewPager) help.findViewById(R.id.viewPager);
		// On the last page, reached without animation, help stays open until a swipe goes past it.
		pager.setCurrentItem(6, false);
		Host.idle();
		assertFalse(help.isFinishing());
		pager.beginFakeDrag();
		// Two 100 px drags to the left try to move past the last page.
		pager.fakeDragBy(-100);
		pager.fakeDragBy(-100);
		pager.endFakeDrag();
		assertTrue(help.isFinishing());
		assertEquals(TaxiMeterMainActivity.class.getName(), started(help));
		// The swipe starts the main screen once only.
		assertNull(started(help));
	}

	TaxiMeterMainActivity screen;

	/** The dialogs that the main screen shows as it opens. */
	List<Dialog> prompts() {
		// Reset so that only the dialogs of this opening are listed.
		ShadowDialog.reset();
		screen = Host.openMain();
		return ShadowDialog.getShownDialogs();
	}

	@Test
	public void theMainScreenAsksForGpsThenTheNetworkWhenEitherIsOff() {
		Context app = RuntimeEnvironment.getApplication();
		// With GPS and the network on, no dialog is shown.
		assertTrue(prompts().isEmpty());

		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		List<Dialog> dialogs = prompts();
		// With both off, the GPS dialog comes first, then the network one.
		assertEquals(2, dialogs.size());
		AlertDialog gps = (AlertDialog) dialogs.get(0);
		AlertDialog network = (AlertDialog) dialogs.get(1);
		assertEquals(app.getString(R.string.gps_dialog_title), shadowOf(gps).getTitle());
		assertEquals(app.getString(R.string.connection_dialog_title), shadowOf(network).getTitle());

		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// The GPS dialog's positive button opens location source settings, and the network
		// dialog's opens wireless settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity()
				.getAction());
		network.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity()
				.getAction());

		dialogs = prompts();
		// On a fresh opening, each negative button only closes its dialog and starts nothing.
		for (Dialog dialog : dialogs) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Host.idle();
			assertFalse(dialog.isShowing());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theMenuOpensHelpSettingsAndAboutAndExitStopsTheMeter() {
		screen = Host.openMain();
		shadowOf(screen).clickMenuItem(R.id.menu_help);
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Help opened from the menu carries no fromsplash extra, so closing it opens no further
		// main screen.
		assertFalse(help.getBooleanExtra("fromsplash", false));
		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		assertEquals(PrefActivity.class.getName(), started(screen));
		shadowOf(screen).clickMenuItem(R.id.menu_about);
		assertEquals(AboutActivity.class.getName(), started(screen));

		screen = MeterTest.startMeter();
		// Exit with the meter running sends stopService for LocationService, clears the service
		// flag and finishes the screen.
		shadowOf(screen).clickMenuItem(R.id.menu_exit);
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent()
						.getClassName());
		assertFalse(new PreferencesHelper(screen).isServiceOn());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void settingsListTheIntervalsAndBackRestartsTheTrackerWithTheChosenOne() {
		LocationTracker tracker = LocationService.getServiceTracker();
		// The tracker the service holds calls back into the service.
		assertSame(Host.service, tracker.getCallback());
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		ListPreference interval = (ListPreference) settings.findPreference("listpref");
		assertEquals(4, interval.getEntries().length);
		// Four interval choices, with value 1 selected at first.
		assertEquals("1", interval.getValue());

		interval.setValue("4");
		// Leaving settings with back applies the choice. Value 4 gives a 10000 ms interval and a
		// new tracker, which again calls back the service, with only one location listener
		// registered.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(10000, LocationTracker.getUpdateInterval());
		assertNotSame(tracker, LocationService.getServiceTracker());
		assertSame(Host.service, LocationService.getServiceTracker().getCallback());
		assertEquals(1, shadowOf(LocationTracker.getLocationManager()).getLocationUpdateListeners()
				.size());

		// With no tracker set, value 2 still applies 1000 ms and a tracker is made, but that
		// tracker has no callback.
		LocationService.setServiceTracker(null);
		settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		((ListPreference) settings.findPreference("listpref")).setValue("2");
		settings.onBackPressed();
		assertEquals(1000, LocationTracker.getUpdateInterval());
		assertNull(LocationService.getServiceTracker().getCallback());
	}

	@Test
	public void aboutSharesTheAppAndOpensTheWebsite() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.share).performClick();
		Intent share = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The share is plain text carrying the share string.
		assertEquals(about.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		about.findViewById(R.id.website).performClick();
		Intent website = shadowOf(about).getNextStartedActivity();
		// The website button opens a view intent for the site address.
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://company.example", website.getDataString());
	}
}
