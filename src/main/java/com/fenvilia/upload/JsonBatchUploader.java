/*
 * Collects snap JSON arrays in a static list and, once ten have gathered, sends each one as its
 * own type-1 upload and empties the list. Trip data skips the list and goes out at once as type 2.
 * All state is static and shared by every caller.
 */
package com.fenvilia.upload;

import com.fenvilia.http.HttpSender;
import com.fenvilia.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * The Class JsonBatchUploader.
 */
public class JsonBatchUploader {

	private static HttpSender sender = new HttpSender();

	/**
	 * A raw list shared by all callers; between calls it holds at most nine arrays, because the
	 * tenth add drains it.
	 */
	private static ArrayList pendingBatch = new ArrayList();

	public JsonBatchUploader() {
		super();
	}

	/**
	 * Adds JSON snap data aggregate to the batch.
	 * 
	 * @param jsonArray
	 *            the json array
	 */
	public static void addToBatch(JSONArray jsonArray) {

		pendingBatch.add(jsonArray);

		/** check if the batch is full */
		if (pendingBatch.size() >= 10) {

			// Each queued array becomes its own upload, so a full batch starts ten separate tasks;
			// iterator.remove empties the list as it goes.
			Iterator<JSONArray> iterator = pendingBatch.iterator();
			while (iterator.hasNext()) {
				JSONArray jsonData = iterator.next();
				sender.send(jsonData.toString(), 1);
				iterator.remove();
			}
		}
	}

	/**
	 * Sends trip data.
	 * 
	 * @param jsonArray
	 *            the json array
	 */
	public static void sendTripData(JSONArray jsonArray) {
		DebugLog.debug("trip data", jsonArray.toString());
		sender.send(jsonArray.toString(), 2);
	}
}
