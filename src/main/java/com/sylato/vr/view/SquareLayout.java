/*
 * A FrameLayout that measures itself with its width constraint on both axes.
 */
package com.sylato.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that is always as tall as it is wide.
 */
public class SquareLayout extends FrameLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes the height follow the width. An exact
		// width of 600 px gives a 600 px height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
