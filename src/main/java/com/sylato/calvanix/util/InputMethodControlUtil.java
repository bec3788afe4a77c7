/*
 * Dismisses the soft keyboard through the system InputMethodManager, using the window token of any
 * view in the window that shows it.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodControlUtil {
	/** Hides the soft keyboard that the given view's window shows. */
	public static void closeInputMethod(Context context, View view) {
		// Null arguments are ignored, so callers need no checks.
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
