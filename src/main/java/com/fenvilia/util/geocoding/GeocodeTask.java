/*
 * Looks up a street address for a Location off the UI thread and shows it in the main activity's
 * shared address view. doInBackground passes the Location parameters to lookupAddress, and its
 * string reaches showAddress through onPostExecute on the UI thread.
 */
package com.fenvilia.util.geocoding;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvilia.R;
import com.fenvilia.TaxiMeterMainActivity;
import com.fenvilia.util.DebugLog;

import org.json.JSONException;

public class GeocodeTask extends AsyncTask {
	/**
	 * True from the start of lookupAddress until showAddress runs, which is what isRunning
	 * reports.
	 */
	private boolean running = false;
	private Context context;

	public GeocodeTask(Context context) {
		this.context = context;
	}

	protected String lookupAddress(Location... params) {
		String result = null;
		running = true;
		// Only the first Location is used, and an empty argument array throws here.
		Location location = params[0];
		if (context != null && location != null) {
			try {
				result = AddressLookup.getAddress(location);
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println(
						"Exception during getting address from Json Object");
			}
		}
		return result;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected void showAddress(String result) {
		running = false;
		DebugLog.debug("result", result);
		if (result != null) {
			TaxiMeterMainActivity.addressView.setText(context.getResources().getString(R.string.you_are_at)
					+ result);
			TaxiMeterMainActivity.addressView.setTextColor(context.getResources().getColor(R.color.purple));
			DebugLog.debug("result", result);
		} else {
			TaxiMeterMainActivity.addressView.setText(context.getResources().getString(R.string.you_are_at)
					+ context.getResources().getString(R.string.address_not_avilable));
			TaxiMeterMainActivity.addressView.setTextColor(context.getResources().getColor(R.color.purple));
			Log.i("address", context.getResources().getString(R.string.address_not_avilable));
		}
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return lookupAddress((Location[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAddress((String) result);

	}

	@Override
	protected void onPreExecute() {
		Log.i("pre", "preparing for geocoding");
	}

}
