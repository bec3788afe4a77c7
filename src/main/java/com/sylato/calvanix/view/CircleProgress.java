/*
 * Adds only setCurProgress, which passes the value straight to ProgressCircle.setProgress and
 * leaves all of the drawing to the base class.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dial of the air-conditioner panels: a ProgressCircle ring filled to the set temperature, given
 * as 0 to 100 percent of the range.
 */
public class CircleProgress extends ProgressCircle {

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurProgress(int progress) {
		setProgress(progress);
	}
}
