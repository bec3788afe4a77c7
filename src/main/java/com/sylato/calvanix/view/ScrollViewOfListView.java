/*
 * Replaces only the height spec, so the list reports the full height of all its rows and the
 * enclosing scroll parent does the scrolling.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lays out all of its rows at full height, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
public class ScrollViewOfListView extends ListView {

	public ScrollViewOfListView(Context context) {
		super(context);
	}

	public ScrollViewOfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
