/*
 * Checks network and GPS state through system services and, when either is off, shows a yes/no
 * dialog whose buttons are the listener classes of this package. The stored context serves both
 * the service lookups and dialog creation, so it must be able to show a dialog, such as an
 * Activity. The listeners reach back into it through the helper. Each prompt method checks first
 * and does nothing when the setting is already on.
 */
package com.fenvilia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvilia.R;

/**
 * Helper class for checking network-connectivity and displaying prompts for
 * enabling GPS and network.
 */
public class ConnectivityHelper {

	/**
	 * Package-visible so that GpsSettingsClickListener can start the settings screen from it.
	 */
	Context context;

	/**
	 * Instantiates a new connectivity helper.
	 * 
	 * @param context
	 *            the context
	 */
	public ConnectivityHelper(Context context) {
		this.context = context;
	}

	/**
	 * Convenience method for checking GPS-setting. Shows info dialog if turned
	 * off.
	 */
	public void showGpsPromptIfOff() {
		// Only the GPS provider is checked, so network-based location being on does not suppress
		// the prompt.
		if (!isGpsEnabled()) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(
							context.getResources().getString(
									R.string.gps_dialog_title))
					.setMessage(
							context.getResources().getString(
									R.string.gps_dialog_text))
					.setPositiveButton(
							context.getResources().getString(R.string.yes),
							new GpsSettingsClickListener(this))
					.setNegativeButton(
							context.getResources().getString(R.string.no),
							new GpsDismissListener(this)).create();
			// show does not block, so this method returns before the user answers.
			dialog.show();
		}
	}

	/**
	 * Convenience method for checking network-setting. Shows info dialog if
	 * turned off.
	 */
	public void showConnectionPromptIfOff() {

		if (!isConnected()) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(
							context
									.getResources()
									.getString(R.string.connection_dialog_title))
					.setMessage(
							context.getResources().getString(
									R.string.connection_dialog_text))
					.setPositiveButton(
							context.getResources().getString(R.string.yes),
							new ConnectionSettingsClickListener(this))
					.setNegativeButton(
							context.getResources().getString(R.string.no),
							new ConnectionDismissListener(this)).create();
			dialog.show();
		}
	}

	/**
	 * Checks if is connected.
	 * 
	 * @return the boolean
	 */
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all; the null check below handles it before
		// the state test.
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected, so the prompt is skipped while a
		// connection is being set up.
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Checks if is gps enabled.
	 * 
	 * @return the boolean
	 */
	public boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
