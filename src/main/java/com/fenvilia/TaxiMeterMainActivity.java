/*
 * Main meter screen: it starts and stops the tracking service, binds to it while visible, and
 * shows fare, distance, waiting time, a speed needle and the current address. onCreate starts
 * three timers whose tasks run off the UI thread: one fires each second until a location is known,
 * one every 200 ms, and one every 30 seconds that posts to geocodeHandler. Handlers created with
 * the activity receive those posts on the main thread, where they read LocationService's static
 * values and the prefs tracking flag.
 */
package com.fenvilia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvilia.tracking.PreferencesHelper;
import com.fenvilia.util.ConnectivityHelper;
import com.fenvilia.util.DebugLog;
import com.fenvilia.util.geocoding.GeocodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TaxiMeterMainActivity contains UI elements for TaxiMeter.
 */
public class TaxiMeterMainActivity extends Activity {

	private ImageView needleView;
	/**
	 * Static so AddressDotsHandler and StartButtonListener can reach it through the class.
	 */
	public static TextView addressView;

	PreferencesHelper prefs;

	TextView distanceView;
	TextView costView;
	TextView waitingTimeView;
	private TimerTask addressDotsTask;
	private Timer refreshTimer;
	/**
	 * GeocodeHandler replaces this with a new task after each launch.
	 */
	GeocodeTask reverseGeocodingTask;

	private Button startButton;
	private Button stopButton;
	private Button pauseButton;
	private LinearLayout buttonLayout;

	private ServiceConnection serviceConnection;

	/**
	 * GeocodeHandler cancels this timer once the service has a location.
	 */
	Timer locationWaitTimer;

	private Timer messageTimer;

	LocationService locationService;

	ConnectivityHelper connectionChecker;

	/**
	 * Start angle captured by MainUiHandler at step 1 of its needle cycle; needleState holds the
	 * step, from 1 to 3.
	 */
	float needleAngle;
	int needleState;

	/**
	 * Set by LocationServiceConnection on connect, and cleared on disconnect and in onPause.
	 */
	boolean serviceBound = false;

	/**
	 * Rotates the needle about its centre from startAngle to newAngle over 2 seconds; fill-after
	 * keeps it at newAngle instead of snapping back.
	 */
	final void rotateNeedle(float newAngle, float startAngle) {
		RotateAnimation rotateAnimation = new RotateAnimation(startAngle,
				newAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(0L);
		rotateAnimation.setDuration(2000L);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setFillEnabled(true);
		needleView.startAnimation(rotateAnimation);
	}

	/**
	 * Created with the activity on the main thread, so their messages are handled there even when
	 * timer threads send them.
	 */
	Handler mainUiHandler = new MainUiHandler(this);
	Handler addressDotsHandler = new AddressDotsHandler(this);
	Handler geocodeHandler = new GeocodeHandler(this);

	/**
	 * Stops the geocode or dots timer and warns when a trip is still running, then leaves the
	 * screen; the service keeps running.
	 */
	private void confirmExit() {
		DebugLog.debug("exit boolean", Boolean.toString(prefs.isServiceOn()));
		refreshTimer.cancel();

		if (prefs.isServiceOn()) {
			Toast.makeText(this,
					getResources().getString(R.string.app_still_running),
					Toast.LENGTH_LONG).show();
		}

		super.onBackPressed();
	}

	private void stopAndFinish() {
		stopTracking();
		finish();
	}

	private void openAbout() {
		Intent aboutActivity = new Intent(TaxiMeterMainActivity.this,
				AboutActivity.class);
		startActivity(aboutActivity);
	}

	private void openHelp() {
		Intent helpActivity = new Intent(TaxiMeterMainActivity.this,
				HelpActivity.class);
		startActivity(helpActivity);
	}

	private void openSettings() {
		Intent settingsActivity = new Intent(TaxiMeterMainActivity.this,
				PrefActivity.class);
		startActivity(settingsActivity);
	}

	final void resetTripValues() {
		LocationService.setFare(2.5);
		LocationService.setDistance(0);
		LocationService.setIdleTime(0);
		LocationService.setWaitingTime(0);
	}

	final void toggleService() {
		DebugLog.info("getServiceStatus",
				Boolean.toString(prefs.isServiceOn()));
		// When tracking is on, this shuts down the bound service (which uploads the trip), clears
		// the flag and stops the address timer. When it is off, the service starts only if both
		// network and GPS are on, and the flag is set once the intent is sent, before the service
		// confirms.
		if (prefs.isServiceOn() == true) {
			if (locationService != null) {
				locationService.shutdown();
			}
			prefs.setServiceOn(false);
			refreshTimer.cancel();
		} else {
			if (connectionChecker.isConnected()) {
				if (connectionChecker.isGpsEnabled()) {
					startService(new Intent(TaxiMeterMainActivity.this,
							LocationService.class));
					DebugLog.info("main activity", "start service intent sent");
					prefs.setServiceOn(true);
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.gps_check),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.connection_check),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	final void stopTracking() {
		DebugLog.debug("taxiPrefrences.isServiceRunning()",
				Boolean.toString(prefs.isServiceOn()));
		if (prefs.isServiceOn()) {
			if (locationService != null) {
				DebugLog.debug("stopReading", "stopReading");
				locationService.shutdown();
			}
			// Unlike toggleService, this also asks the system to stop the service.
			stopService(new Intent(TaxiMeterMainActivity.this,
					LocationService.class));
			prefs.setServiceOn(false);
		}
	}

	/**
	 * If the toggle left tracking off, because it stopped or was refused, only the start button
	 * remains.
	 */
	final void onStartClicked() {
		toggleService();
		if (!prefs.isServiceOn()) {
			showStartButton();
		}
	}

	/**
	 * Expects the start button to be in the row; the two added buttons share the row through their
	 * weight of 1.
	 */
	final void showRunningButtons() {
		buttonLayout.removeView(startButton);
		buttonLayout.addView(stopButton);
		buttonLayout.addView(pauseButton);
	}

	final void showStartButton() {
		buttonLayout.removeAllViews();
		buttonLayout.addView(startButton);
	}

	/**
	 * Replaces the refreshTimer reference with a timer that cycles the address dots every second,
	 * with the first tick at once.
	 */
	public void startAddressAnimation() {
		refreshTimer = new Timer();

		addressDotsTask = new AddressDotsTimerTask(this);
		refreshTimer.schedule(addressDotsTask, 0, 1000);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		connectionChecker = new ConnectivityHelper(this);
		prefs = new PreferencesHelper(TaxiMeterMainActivity.this);
		reverseGeocodingTask = new GeocodeTask(TaxiMeterMainActivity.this);
		reverseGeocodingTask.setContext(this);
		needleState = 1;

		// This runs on the UI thread, so the prompts run right away.
		runOnUiThread(new StartupRunnable(this));

		distanceView = (TextView) findViewById(R.id.txtDistance);
		costView = (TextView) findViewById(R.id.txtCost);
		waitingTimeView = (TextView) findViewById(R.id.txtWaitingTime);
		addressView = (TextView) findViewById(R.id.imageAddress);
		addressView.setSelected(true);
		buttonLayout = (LinearLayout) findViewById(R.id.linearLayout1);

		needleView = (ImageView) findViewById(R.id.ivneedle);

		startButton = (Button) findViewById(R.id.startaction);
		System.out.println(startButton.getWidth());
		System.out.println(startButton.getHeight());

		// Stop and pause are built in code and are added to the row only when tracking is shown as
		// running.
		stopButton = new Button(this);
		stopButton.setBackgroundResource(R.drawable.customstop);

		stopButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		stopButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		stopButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		pauseButton = new Button(this);
		pauseButton.setBackgroundResource(R.drawable.custompuse);

		pauseButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		pauseButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		pauseButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		startButton.setOnClickListener(new StartButtonListener(this));
		stopButton.setOnClickListener(new StopButtonListener(this));
		pauseButton.setOnClickListener(new PauseButtonListener(this));

		addressDotsTask = new TimerTickTask(TaxiMeterMainActivity.this);
		// Ticks each second from the start until GeocodeHandler cancels this timer.
		locationWaitTimer = new Timer();
		locationWaitTimer.schedule(addressDotsTask, 0, 1000);

		MessageTimerTask messageTimerTask = new MessageTimerTask(this);
		messageTimer = new Timer();
		messageTimer.schedule(messageTimerTask, 0, 200);
		GeocodeTimerTask geocodeTimerTask = new GeocodeTimerTask(this);

		// The first geocode tick runs at once, then every 30 seconds; confirmExit, toggleService
		// and onDestroy cancel this timer.
		refreshTimer = new Timer();
		refreshTimer.schedule(geocodeTimerTask, 0, 30 * 1000);

		// Restores the stop and pause buttons when the screen is recreated during a trip.
		if (prefs.isServiceOn() == true) {
			showRunningButtons();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help: {
			openHelp();
		}
			break;
		case R.id.menu_settings: {
			openSettings();
		}
			break;
		case R.id.menu_exit: {
			DebugLog.debug("GPDMODE",
					String.valueOf(prefs.getIntervalSetting()));
			// Exit stops tracking fully before closing the screen.
			stopAndFinish();
		}
			break;
		case R.id.menu_about: {
			openAbout();
		}
			break;
		default:
			// Other items fall through to the default handling; handled ones return true.
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	/**
	 * Cancels the screen's timers, so a screen that was left no longer refreshes or looks up the
	 * address.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageTimer.cancel();
		locationWaitTimer.cancel();
		refreshTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (serviceBound) {
			// Unbinds only a connection that reported connected; clearing the flag makes a second
			// pause do nothing.
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * Bind the service. Note that binding doesn't guarantee the tracking
		 * service is running
		 */
		serviceConnection = new LocationServiceConnection(this);
		// Binds only when GPS and network are both on. BIND_AUTO_CREATE may create the service, in
		// which case only its onCreate runs, so its poll timer is made but not scheduled until a
		// start command arrives.
		if (connectionChecker.isGpsEnabled() && connectionChecker.isConnected()) {
			bindService(new Intent(TaxiMeterMainActivity.this,
					LocationService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			DebugLog.info("service bind", "service has been binded");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen becomes visible, the needle's start angle returns to 0.
		needleAngle = 0;
	}
}
