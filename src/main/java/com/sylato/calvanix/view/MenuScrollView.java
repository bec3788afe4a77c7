/*
 * ScrollView that takes over touch events only for mostly vertical drags, so horizontal drags stay
 * with its children. It also passes every scroll offset change to an optional ScrollChangListener.
 * A GestureDetector fed from onInterceptTouchEvent decides the drag direction through
 * VerticalScrollDetector.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sylato.calvanix.util.LogHelper;

public class MenuScrollView extends ScrollView {
	private GestureDetector mGestureDetector = new GestureDetector(new VerticalScrollDetector());

	View.OnTouchListener mGestureListener;  
	public MenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	// only intercept when the gesture is mainly vertical
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of &&, the detector sees an event only when ScrollView itself would intercept
		// it, and interception needs both checks to agree.
		return super.onInterceptTouchEvent(ev) && this.mGestureDetector.onTouchEvent(ev);  
	}

	private ScrollChangListener mScrollChangListener ;

	public void setScrollChangListener(ScrollChangListener mChange) {
		this.mScrollChangListener = mChange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangListener != null ) {
			mScrollChangListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface ScrollChangListener 
	{
		public void onScrollChanged(int l, int t, int oldl, int oldt) ;
	}
	class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {    

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			LogHelper.d("MenuScrollView onInterceptTouchEvent:y："+Math.abs(distanceY)+"  Math.abs(distanceX)： "+Math.abs(distanceX));
			// distanceY and distanceX are the movement since the last scroll callback; for dx 5
			// and dy 12 this returns true, and an exact tie counts as horizontal.
			if(Math.abs(distanceY)>Math.abs(distanceX)){  

				//判斷是垂直的Scrool  
				LogHelper.d("MenuScrollView onInterceptTouchEvent:return true 判断垂直");

				return true;  
			}else{  
				//判斷是水平的Scrool  
				LogHelper.d("MenuScrollView onInterceptTouchEvent:return false 判断水平");

				return false;  
			}  
		}  
	} 

}
