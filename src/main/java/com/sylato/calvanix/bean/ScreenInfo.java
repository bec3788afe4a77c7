/*
 * Reads the display height in pixels once, in the constructor, so later display changes do not
 * show here.
 */
package com.sylato.calvanix.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display, used to place the date wheels.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
