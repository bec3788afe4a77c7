/*
 * Binds one Context to toast, string-resource and storage-state calls, so a screen need not pass
 * itself on every call.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.os.Environment;

/**
 * Messages, strings and storage checks for one screen, created by the screen with itself as the
 * context.
 */
public class ActivityHelper {
	/**
	 * Held for the helper's whole lifetime; every toast and string is resolved through it.
	 */
	private Context mContext;

	public ActivityHelper(Context context) {
		this.mContext = context;
	}

	public void showMessage(int resId) {
		ToastUtils.showShort(mContext, resId);
	}

	public void showMessage(String text) {
		ToastUtils.showShort(mContext, text);
	}

	public void showMessageLong(int resId) {
		ToastUtils.showLong(mContext, resId);
	}

	public void showMessageLong(String text) {
		ToastUtils.showLong(mContext, text);
	}

	public String getString(int resId) {
		return mContext.getString(resId);
	}

	/** True when external storage is mounted writable, so photos and records can be saved. */
	public boolean isSDCardValid() {
		// The equals call is made on the constant, so a null storage state would give false
		// instead of throwing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
