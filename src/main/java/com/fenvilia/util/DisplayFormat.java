/*
 * Static helpers that turn raw cost, duration and distance values into fixed display strings using
 * String.format in the default locale.
 */
package com.fenvilia.util;

/**
 * Helper class for formatting display values
 */
public class DisplayFormat {
	
	/**
	 * Converts value to String presentation of that value.
	 * 
	 * @param cost
	 *            the cost in LE
	 * @return the closest string presentation of the fare. E.g. "30.00 LE".
	 */
	public static String formatCost(double cost) {
		return String.format("%.2f LE", cost);
	}
	/**
	 * Converts value in seconds into a textual presentation of hours, minutes
	 * and seconds
	 * 
	 * @param totalSeconds
	 *            input raw value in seconds
	 * @return the textual presentation of the time in the format hh:mm:ss
	 */
	public static String formatDuration(long totalSeconds) {
		long seconds = totalSeconds;
		// Example: 3725 seconds gives 1 hour, leaving 125 seconds, then 2 minutes and 5 seconds,
		// printed as 01:02:05. Hours are not wrapped, so 360000 prints as 100:00:00.
		int hours = (int) ((totalSeconds / 60) / 60);
		if (hours > 0) {
			seconds = totalSeconds - (hours * 60 * 60);
		}
		int minutes = (int) (seconds / 60);
		if (minutes > 0) {
			seconds = seconds - (minutes * 60);
		}
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	/**
	 * Converts the raw distance to the equivalent textual presentation.
	 * 
	 * @param meters
	 *            raw value in meters.
	 * @return the corresponding textual presentation of the distance in KM.
	 */
	public static String formatDistance(double meters) {
		// Divides meters by 1000 and rounds to two places, so 1234.5 prints as 1.23 KM.
		return String.format("%.2f KM", meters / 1000);
	}
}
