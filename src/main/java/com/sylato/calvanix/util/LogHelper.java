/*
 * Thin wrapper around android.util.Log that the classes here log through. Each method maps an
 * empty or null tag to TAG and turns the message into text before handing it on.
 */
package com.sylato.calvanix.util;

import android.util.Log;

/**
 * Log output of the app. Lines go to android.util.Log under the given tag; the one-argument d()
 * logs under the app tag. tipOutPut* are the trace lines of the scene and room code.
 */
public class LogHelper {
	public static final String TAG = "CalvaNix";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf makes a null message log as the text "null".
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tagOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tagOf(tag), String.valueOf(msg));
	}

	public static void tipOutPut(String tag, String msg) {
		// The "tip ---->" and "num ---->" prefixes let trace lines be filtered by text. The three
		// trace methods differ only in level: info, warning and debug.
		Log.i(tagOf(tag), "tip ----> " + msg);
	}

	public static void tipOutPut_w(String tag, String msg) {
		Log.w(tagOf(tag), "tip ----> " + msg);
	}

	public static void tipOutPutNum(String tag, String msg) {
		Log.d(tagOf(tag), "num ----> " + msg);
	}

	// Several callers pass "" as tag; those lines go under the app tag.
	private static String tagOf(String tag) {
		return (tag == null || tag.length() == 0) ? TAG : tag;
	}
}
