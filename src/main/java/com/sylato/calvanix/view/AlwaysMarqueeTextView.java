/*
 * Reports itself as focused at all times, so TextView logic that checks isFocused, such as marquee
 * scrolling, behaves as if the view had focus.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
		
		private boolean isFocused = true;
		 private int isFocusedCount = 0;
		
		 public AlwaysMarqueeTextView(Context context) {
		        super(context);
		  }
		
		 public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		        super(context, attrs);
		   }
		
		 public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		        super(context, attrs, defStyle);
	    }
		
		@Override
		public boolean isFocused() {
		    return isFocused;
	    }
	}
