/*
 * Entry point for uploads: each send call starts a new background UploadTask, and timeoutMs is the
 * connect and read timeout every task uses.
 */
package com.fenvilia.http;

/**
 * The Class HttpSender.
 */
public class HttpSender {

	static int timeoutMs = 10000;

	/**
	 * Send JSON to server.
	 * 
	 * @param json
	 *            the json string
	 * @param requestType
	 *            the request type
	 */
	public void send(final String json, final int requestType) {
		new UploadTask(this, requestType, json).execute();
	}
}
