/*
 * Has no behaviour of its own: both constructors pass straight through to ProgressCircle.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring view the background-music panels declare; it draws as ProgressCircle.
 */
public class CircleSeekBar extends ProgressCircle {

	public CircleSeekBar(Context context) {
		super(context);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
