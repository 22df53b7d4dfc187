/*
 * No-button handler for the connection prompt built in ConnectivityHelper; clicking it only closes
 * the dialog and leaves network settings untouched.
 */
package com.fenvilia.util;

import android.content.DialogInterface;

class ConnectionDismissListener implements DialogInterface.OnClickListener {
	final ConnectivityHelper helper;
	
	/**
	 * Instantiates a new connection dismiss listener.
	 *
	 * @param helper the helper
	 */
	ConnectionDismissListener(ConnectivityHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
