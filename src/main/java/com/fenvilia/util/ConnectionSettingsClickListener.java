/*
 * Dialog button handler that opens the system wireless settings through the helper's context; it
 * ignores the dialog and button arguments, so every button it is attached to does the same.
 */
package com.fenvilia.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ConnectionSettingsClickListener implements DialogInterface.OnClickListener {

	final ConnectivityHelper helper;

	/**
	 * Instantiates a new connection settings click listener.
	 * 
	 * @param helper
	 *            the helper
	 */
	ConnectionSettingsClickListener(ConnectivityHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		helper.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
