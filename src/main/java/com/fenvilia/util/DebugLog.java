/*
 * Static logging facade over android.util.Log that does nothing unless the shared enabled flag is
 * set, and runs each message through String.format first. Each level method returns Log's result,
 * the number of bytes written, or -1 while logging is disabled. A formatting failure falls back to
 * the raw message, so a bad pattern never throws back to the caller.
 */
package com.fenvilia.util;

import android.util.Log;

public class DebugLog
{
	/**
	 * Tag for this class's own format-error warnings; the tag parameters of the level methods
	 * shadow it.
	 */
	private static final String tag = DebugLog.class.getSimpleName();
	/**
	 * Off by default, so nothing is logged until some code sets it to true.
	 */
	public static boolean enabled = false;

	/**
	 * Debug.
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 * @param args
	 *            the args
	 * @return the int
	 */
	public static int debug(final String tag, final String message, final Object... args)
	{
		return enabled ? Log.d(tag, formatMessage(message, args)) : -1;
	}

	/**
	 * formats debug message with optional arguments.
	 * 
	 * @param message
	 *            string to format
	 * @param args
	 *            Objects to interpolate to the message
	 * @return formatted message or unformatted message in case of errors
	 */
	private static String formatMessage(String message, final Object... args)
	{
		String result;

		try
		{
			// A null message is treated as empty; with no args, a message without % signs passes
			// through unchanged.
			result = String.format(message == null ? "" : message, args);
		}
		catch (final RuntimeException e)
		{
			// A mismatch such as "%d" with a String argument lands here and the unformatted
			// message is used instead. This warn call re-enters formatMessage, but its pattern has
			// two %s for its two args, so it cannot fail again and loop.
			DebugLog.warn(tag, "format error. reason=%s, format=%s", e.getMessage(), message);
			result = message;
		}
		return result;
	}

	/**
	 * Warn.
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 * @param args
	 *            the args
	 * @return the int
	 */
	public static int warn(final String tag, final String message, final Object... args)
	{
		return enabled ? Log.w(tag, formatMessage(message, args)) : -1;
	}

	/**
	 * Info.
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 * @param args
	 *            the args
	 * @return the int
	 */
	public static int info(final String tag, final String message, final Object... args)
	{
		return enabled ? Log.i(tag, formatMessage(message, args)) : -1;
	}

	/**
	 * Error.
	 * 
	 * @param tag
	 *            the tag
	 * @param message
	 *            the message
	 * @param args
	 *            the args
	 * @return the int
	 */
	public static int error(final String tag, final String message, final Object... args)
	{
		return enabled ? Log.e(tag, formatMessage(message, args)) : -1;
	}
}
