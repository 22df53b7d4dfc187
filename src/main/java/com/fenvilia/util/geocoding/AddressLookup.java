/*
 * Reverse-geocodes a location with one blocking HTTP GET and reads the first result's
 * formatted_address from the JSON answer.
 */
package com.fenvilia.util.geocoding;

import android.location.Location;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the reverse-geocoding server for the address of a location. The system property
 * geocode.server.url, read on each request, points it at another server.
 */
public class AddressLookup {

	static final String DEFAULT_URL = "http://geocode-server.example/geocode/json";

	/**
	 * @return the first result's formatted address, or null when there is none or the server
	 *         can't be reached
	 * @throws JSONException
	 *             when the answer can't be parsed
	 */
	public static String getAddress(Location location) throws JSONException {
		// Coordinates go in as latitude then longitude in Double's text form, for example
		// ?latlng=30.0444,31.2357.
		HttpGet get = new HttpGet(System.getProperty("geocode.server.url", DEFAULT_URL)
				+ "?latlng=" + location.getLatitude() + "," + location.getLongitude());
		String answer;
		try {
			// Only I/O failures are caught; an error status still returns its body, which then
			// goes on to JSON parsing.
			answer = EntityUtils.toString(new DefaultHttpClient().execute(get).getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// A missing results array throws JSONException, while an empty one returns null, just as a
		// failed connection does.
		JSONArray results = new JSONObject(answer).getJSONArray("results");
		if (results.length() == 0) {
			return null;
		}
		return results.getJSONObject(0).getString("formatted_address");
	}
}
