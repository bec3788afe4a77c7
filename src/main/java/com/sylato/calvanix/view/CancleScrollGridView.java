/*
 * GridView that reports its full content height: onMeasure swaps the height spec for AT_MOST
 * Integer.MAX_VALUE >> 2, the largest size that fits beside MeasureSpec's two mode bits.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CancleScrollGridView extends GridView {

		public CancleScrollGridView(Context context) {
		super(context);
		}

		public CancleScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		}

}
