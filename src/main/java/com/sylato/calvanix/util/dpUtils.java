/*
 * Converts density-independent sizes to pixels for layout code.
 */
package com.sylato.calvanix.util;

import android.content.Context;

public class dpUtils {
	/** dp to pixels at the screen density, rounded; 70 dp at density 2.0 gives 140. */
	public static int dp2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel.
		return (int) (dp * scale + 0.5f);
	}
}
