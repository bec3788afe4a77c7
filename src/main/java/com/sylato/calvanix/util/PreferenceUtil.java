/*
 * Reads and writes typed values in the calvanix_preference file through a lazily made singleton.
 * Each getter returns its default (false, 0, 0L or "") when the key is absent. Each setter commits
 * at once, so the value is written when the call returns.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.CalvaNixApplication;

/**
 * The app's settings, kept in one SharedPreferences file of the running application. Keys are the
 * ones the screens use, such as "isGo", "Language", "SYS_PUSH_NOTIFICATION" or
 * "GesturePwd_" + gateway UID.
 */
public class PreferenceUtil {
	public static final String PREFERENCE_NAME = "calvanix_preference";
	private static PreferenceUtil mPreferenceUtil = null;

	private PreferenceUtil() {
	}

	public static PreferenceUtil getInstance() {
		synchronized (PreferenceUtil.class) {
			if (mPreferenceUtil == null) {
				mPreferenceUtil = new PreferenceUtil();
			}
		}
		return mPreferenceUtil;
	}

	// Looked up on every call, so a new application instance gets its own file handle.
	private SharedPreferences getPreferences() {
		return CalvaNixApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		// Reading a key that was stored with a different type throws ClassCastException, so each
		// key must keep one type.
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit blocks the calling thread until the file is written; its boolean result is not
		// checked.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/** The stored text, or "" when the key was never written. */
	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public long getLong(String key) {
		return getPreferences().getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}
}
