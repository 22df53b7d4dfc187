/*
 * No-button handler for the GPS prompt built in ConnectivityHelper; it only closes the dialog, so
 * the GPS setting stays as it was.
 */
package com.fenvilia.util;

import android.content.DialogInterface;

class GpsDismissListener implements DialogInterface.OnClickListener {
	final ConnectivityHelper helper;

	/**
	 * Instantiates a new gps dismiss listener.
	 * 
	 * @param helper
	 *            the helper
	 */
	GpsDismissListener(ConnectivityHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
