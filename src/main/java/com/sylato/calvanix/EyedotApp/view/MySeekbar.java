/*
 * A SeekBar with no added behaviour. Only the XML-inflation constructor exists, so it cannot be
 * built in code from a Context alone.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The play-progress bar of the music screens.
 */
public class MySeekbar extends SeekBar {

	public MySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
