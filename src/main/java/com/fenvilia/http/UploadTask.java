/*
 * Performs one form-encoded HTTP POST on an AsyncTask background thread, carrying a JSON string
 * and a type label, and reports nothing back to the caller. HttpSender creates and executes it.
 * doInBackground builds a fresh client each time with the shared timeout, posts, logs the status
 * code and shuts the client down.
 */
package com.fenvilia.http;

import android.os.AsyncTask;

import com.fenvilia.util.DebugLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class UploadTask extends AsyncTask<Void, Void, Void> {
	
	final HttpSender sender;
	private final int requestType;
	private final String jsonBody;
	
	/**
	 * Instantiates a new upload task.
	 *
	 * @param sender the sender
	 * @param requestType the request type
	 * @param jsonBody the json body
	 */
	UploadTask(HttpSender sender, int requestType, String jsonBody) {
		this.sender = sender;
		this.requestType = requestType;
		this.jsonBody = jsonBody;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		HttpResponse response = null;
		// Both the connect timeout and the read timeout come from HttpSender.timeoutMs, 10000 ms
		// unless changed, so an unresponsive server ends each phase after about ten seconds.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				HttpSender.timeoutMs);
		HttpConnectionParams.setSoTimeout(httpParameters,
				HttpSender.timeoutMs);
		DefaultHttpClient client = new DefaultHttpClient(
				httpParameters);
		// The system property fare.server.url points the upload at another server.
		HttpPost post = new HttpPost(System.getProperty("fare.server.url",
				"http://fare-server.example/server/ParseJSON"));
		// Type 1 maps to "snap"; every other value, such as the 2 passed by sendTripData, maps to
		// "trip".
		String requestTypeString = "snap";
		if (requestType != 1) {
			requestTypeString = "trip";
		}
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("json", jsonBody));
			pairs.add(new BasicNameValuePair("type", requestTypeString));
			// The body is form-encoded with two fields: json holds the raw JSON text and type
			// holds the label.
			post.setEntity(new UrlEncodedFormEntity(pairs));
			// Blocks this background thread until the server answers or a timeout fires.
			response = client.execute(post);
			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				// Only the status code is logged; the response body is never read or returned.
				DebugLog.info("Responce Status Code", "" + code);
			}
		} catch (UnsupportedEncodingException e) {
			// Failures are only printed; nothing is retried or reported to the caller, so that
			// payload is not sent again.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after success and after any caught failure, releasing the connections of the client
		// that was built for this task alone.
		client.getConnectionManager().shutdown();
		return null;
	}
}
