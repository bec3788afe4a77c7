/*
 * Sizes a ViewPager to a fixed height: every child is measured with no height limit, and the pager
 * forces its own height to rowNum times the tallest child. rowNum starts at 0, so it must be set
 * before layout or the pager measures zero tall. During a drag it asks its parent not to
 * intercept, keeping the swipe inside a scrolling parent.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager，高度为最高子视图的高度乘以行数
 */
public class SteViewPage extends ViewPager {

	public SteViewPage(Context context) {
		super(context);
	}

	public SteViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int rowNum;

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != null) {
				// Keeps the parent's width spec but lets the child report its natural height.
				child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				if (h > mHeight) {
					mHeight = h;
				}
			}
		}
		// Example: rowNum 2 and a tallest child of 120 px give exactly 240 px.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(rowNum*mHeight, View.MeasureSpec.EXACTLY));
	}

	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  Log.v("", "  SteViewPage  dispatchKeyEvent  ");
	 return super.dispatchKeyEvent(event);
	 }

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
	  Log.v("", "  SteViewPage    onInterceptTouchEvent");
	 return super.onInterceptTouchEvent(ev);
	 }

	 @Override
	 protected void onPageScrolled(int position, float offset,
	 int offsetPixels) {
	  Log.v("", "  SteViewPage   onPageScrolled ");
	 super.onPageScrolled(position, offset, offsetPixels);
	 }

	 @Override
	 public boolean onTouchEvent(MotionEvent ev) {

		  boolean bRet =true;
		  Log.v("", "  SteViewPage  onTouchEvent  ");
		  // If this check throws IndexOutOfBoundsException, the event is reported as handled
		  // (true) without reaching the pager's own handling.
		  try {
		   if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		    getParent().requestDisallowInterceptTouchEvent(true);
		   }
		  } catch (IndexOutOfBoundsException e) {
		   e.printStackTrace();
		   return bRet;
		  }

		  bRet = super.onTouchEvent(ev);
		  return bRet;
		 }
}
