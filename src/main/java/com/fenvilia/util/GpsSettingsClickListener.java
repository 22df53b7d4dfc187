/*
 * Yes-button handler for the GPS prompt: it opens the system location-source settings screen
 * through the helper's context so the user can turn GPS on.
 */
package com.fenvilia.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {
	
	final ConnectivityHelper helper;
	
	/**
	 * Instantiates a new gps settings click listener.
	 *
	 * @param helper the helper
	 */
	GpsSettingsClickListener(ConnectivityHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing is dismissed here; AlertDialog's own button handling closes the dialog after
		// this callback.
		helper.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
