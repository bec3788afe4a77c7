/*
 * Records whether push binding succeeded, both in the default shared preferences and in
 * CalvaNixApplication.pushRegistered.
 */
package com.baidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.CalvaNixApplication;

public class Utils {
	/** Log lines of the push receiver, newest last. */
	public static String logStringCache = "";

	/**
	 * Stores whether this phone is bound to the push service ("bind_flag": "ok" or "not").
	 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the flag is on disk before the in-memory copy changes.
		sp.edit().putString("bind_flag", flag ? "ok" : "not").commit();
		CalvaNixApplication.pushRegistered = flag;
	}
}
