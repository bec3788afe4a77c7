package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SlidingMenuListView for use inside a scrolling parent: it always lays out all of its rows and
 * leaves scrolling to the parent.
 */
public class SlidingMenuScrollViewInList extends SlidingMenuListView {

	public SlidingMenuScrollViewInList(Context context) {
		super(context);
		setCanScroll(true);
	}

	public SlidingMenuScrollViewInList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCanScroll(true);
	}
}
