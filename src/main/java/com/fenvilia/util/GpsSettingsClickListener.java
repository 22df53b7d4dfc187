package com.fenvilia.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DebugLog.debug("JELLY_BEAN", "TRUE");
			helper.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} else {
			DebugLog.debug("JELLY_BEAN", "FALSE");
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			helper.context.startActivity(intent);
		}
	}
}
