/*
 * Wraps the app's default shared preferences. It reads the update-interval list setting, maps it
 * to milliseconds and stores two flags, one for service state and one for first run.
 */
package com.fenvilia.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	private SharedPreferences prefs; 
	private SharedPreferences.Editor editor;
	
	public PreferencesHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
	}
	
	public int getIntervalSetting() {
		// The setting is stored as a string, so it is parsed here; a missing value gives 1, and
		// non-numeric text throws NumberFormatException.
		return Integer.parseInt(prefs.getString("listpref", "1"));
	}
	
	/**
	 * Maps setting codes to periods: 1 gives 3000, 2 gives 1000, 3 gives 5000, 4 gives 10000, and
	 * any other code returns 0.
	 */
	public int getIntervalMillis(int value) {
		
		int millis = 0;
		// @formatter:off
		switch (value) {
			case 1:
				millis = 3000;
				break;
			case 2:
				millis = 1000;
				break;
			case 3:
				millis = 5000;
				break;
			case 4:
				millis = 10000;
				break;
		}
		// @formatter:on
		return millis;
	}
	
	public void setServiceOn(boolean is) {
		editor.putBoolean("isserviceon", is);
		// commit writes synchronously, so the flag is stored when this returns.
		editor.commit();
	}
	
	public void setFirstTimeRun(boolean is) {
		editor.putBoolean("isfirsttimerun", is);
		editor.commit();
	}
	
	public boolean isServiceOn() {
		return prefs.getBoolean("isserviceon", false);
	}
	
	public boolean isFirstTimeRun() {
		// Defaults to true, so a fresh install reports first run until setFirstTimeRun(false) is
		// called.
		return prefs.getBoolean("isfirsttimerun", true);
	}
}
