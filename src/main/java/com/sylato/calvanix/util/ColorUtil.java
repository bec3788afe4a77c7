/*
 * Resolves colour resources through the application instance, so no screen context is needed. Each
 * call builds a new drawable.
 */
package com.sylato.calvanix.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

/**
 * Colours of the swipe-menu buttons: the theme's skin colour for edit actions, red for delete and
 * dark grey for details.
 */
public class ColorUtil {

	public static Drawable getSkinColorDrawable() {
		return new ColorDrawable(getColor(R.color.skin_color));
	}

	public static Drawable getDelColorDrawable() {
		return new ColorDrawable(getColor(R.color.red));
	}

	public static int getDetailColor() {
		return getColor(R.color.dark_grey);
	}

	@SuppressWarnings("deprecation")
	private static int getColor(int colorRes) {
		return CalvaNixApplication.getInstance().getResources().getColor(colorRes);
	}
}
