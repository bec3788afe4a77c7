/*
 * Keeps two edge shades in step with how far the tab strip is scrolled. Both scroll changes and
 * size changes call updateShades, which does nothing until setParam has supplied the views and the
 * activity. The visible width is capped by what remains of the screen right of the holding row.
 */
package com.sylato.calvanix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal tab strip. The shades at its left and right edge show only while there is more of
 * the strip to scroll to on that side.
 */
public class HorizontalMenuScrollView extends HorizontalScrollView {
	private Activity activity;
	private int mScreenWidth;
	private View mContentView;
	private View mLeftShade;
	private View mRightShade;
	private View mColumnView;

	public HorizontalMenuScrollView(Context context) {
		super(context);
	}

	public HorizontalMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is the strip inside this view; column is the row that holds this view, whose left
	 * edge moves the visible part when the strip does not start at the screen edge.
	 */
	public void setParam(Activity activity, int screenWidth, View content, View leftShade,
			View rightShade, View column) {
		this.activity = activity;
		this.mScreenWidth = screenWidth;
		this.mContentView = content;
		this.mLeftShade = leftShade;
		this.mRightShade = rightShade;
		this.mColumnView = column;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The width can change without any scroll, so the shades are worked out again here.
		updateShades(getScrollX());
	}

	private void updateShades(int scrollX) {
		// Does nothing until setParam has run, and stops once the activity is finishing.
		if (activity == null || activity.isFinishing() || mContentView == null || mLeftShade == null
				|| mRightShade == null) {
			return;
		}
		int left = mColumnView == null ? 0 : mColumnView.getLeft();
		// With screen 1080, column left 100 and view width 1000, visible is 980; content 1500 wide
		// shows the right shade at scrollX 0 and hides it from scrollX 520.
		int visible = Math.min(getWidth(), mScreenWidth - left);
		if (mContentView.getWidth() <= visible) {
			mLeftShade.setVisibility(View.GONE);
			mRightShade.setVisibility(View.GONE);
			return;
		}
		mLeftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		mRightShade.setVisibility(scrollX + visible < mContentView.getWidth() ? View.VISIBLE : View.GONE);
	}
}
