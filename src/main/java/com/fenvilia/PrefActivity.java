/*
 * Shows the settings screen and, when it is left, applies the chosen update interval by starting a
 * new location tracker.
 */
package com.fenvilia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvilia.tracking.PreferencesHelper;
import com.fenvilia.util.location.LocationTracker;

public class PrefActivity extends PreferenceActivity {

	PreferencesHelper prefs;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The interval is set before the new tracker is created and started.
		LocationTracker.setUpdateInterval(prefs.getIntervalMillis(prefs
				.getIntervalSetting()));
		LocationService service = null;
		if (LocationService.getServiceTracker() != null
				&& LocationService.getServiceTracker().getCallback() != null) {
			// Keeps the running service as the new tracker's callback; if there is no tracker or
			// callback, the new one gets null.
			service = (LocationService) LocationService.getServiceTracker()
					.getCallback();
		}

		LocationService.setServiceTracker(new LocationTracker(service));
		LocationService.getServiceTracker()
				.start(getApplicationContext());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		prefs = new PreferencesHelper(this);
	}
}
