/*
 * Builds the JSON arrays that are uploaded to the server. The constructor gathers device and app
 * facts once: the app version name, a hex SHA-1 hash of the telephony device ID and the SDK level.
 * Both builders put these facts in a header object at index 0 of each array, followed by the snap
 * point or by the trip's start and end points. Any JSONException is printed, and the partly filled
 * array is still returned.
 */
package com.fenvilia.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class PayloadBuilder.
 */
public class PayloadBuilder {
	
	private TelephonyManager telephonyManager;
	private String deviceHash;
	private PackageInfo packageInfo;
	private String versionName;
	private int osVersion;
	
    /**
	 * Instantiates a new payload builder.
	 * 
	 * @param context
	 *            the context
	 */
    public PayloadBuilder(final Context context) {
    	try {
			// Looks up this app's own package info, which supplies versionName below.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch(PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
    	/** get device hash */
    	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceId = telephonyManager.getDeviceId();
    	// Without a device ID the hash stays null, and org.json's put with a null value leaves the
    	// uid key out of every header.
    	if (deviceId != null) {
    		// SHA-1 of the ID, hex-encoded in lowercase to 40 characters, so the raw ID itself
    		// never goes into a payload.
    		deviceHash = new String(Hex.encodeHex(DigestUtils.sha1(deviceId)));
    	}
    	versionName = packageInfo.versionName;
		osVersion = Build.VERSION.SDK_INT;		
	}

    /**
	 * Builds the snap data payload.
	 *
	 * @param lng the longitude
	 * @param lat the lat
	 * @param speed the speed
	 * @param wtime the wtime
	 * @return the jSON array
	 */
	public JSONArray buildSnapPayload(double lng, double lat, double speed, int wtime) {
		
		JSONArray snapJson = new JSONArray();
		JSONObject ver = new JSONObject();
		try {
			ver.put("ver", versionName);
			ver.put("uid", deviceHash);
			ver.put("os", 1);
			ver.put("osver", osVersion);
			snapJson.put(ver);
			JSONObject jsonObject = new JSONObject();
			// Locale.ENGLISH keeps day and month names in English on any device, and Z appends the
			// numeric zone offset, such as +0200.
			SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
			jsonObject.put("time", format.format(new Date()));
			// The key log holds the longitude.
			jsonObject.put("log", lng);
			jsonObject.put("lat", lat);
			jsonObject.put("speed", speed);
			jsonObject.put("wtime", wtime);
			snapJson.put(jsonObject);
		} catch (JSONException e) {
			// JSONObject.put rejects NaN or infinite doubles, so a NaN coordinate or speed leaves
			// only the header in the returned array.
			e.printStackTrace();
		}
		return snapJson;
	}
	/**
	 * Builds the trip data payload.
	 *
	 * @param distance the distance
	 * @param cost the cost
	 * @param ttime the ttime
	 * @param wtime the wtime
	 * @param startLng the start longitude
	 * @param startLat the start lat
	 * @param endLng the end longitude
	 * @param endLat the end lat
	 * @return the jSON array
	 */
	public JSONArray buildTripPayload(double distance, double cost, int ttime, int wtime, double startLng, double startLat, double endLng, double endLat) {
		
		// Index 0 carries the header plus the trip totals, index 1 the start point and index 2 the
		// end point, each point with log as its longitude.
		JSONArray tripJson = new JSONArray();
		JSONObject ver = new JSONObject();
		try {
			ver.put("ver", versionName);
			ver.put("uid", deviceHash);
			ver.put("os", 1);
			ver.put("osver", osVersion);
			ver.put("distance", distance);
			ver.put("cost", cost);
			ver.put("ttime", ttime);
			ver.put("wtime", wtime);
			tripJson.put(ver);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("log", startLng);
			jsonObject.put("lat", startLat);
			tripJson.put(jsonObject);
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("log", endLng);
			jsonObject1.put("lat", endLat);
			tripJson.put(jsonObject1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tripJson;
	}
}
