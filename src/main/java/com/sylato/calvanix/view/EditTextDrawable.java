/*
 * Calls a listener when a touch is released over the left or right compound drawable of an edit
 * text. onTouchEvent measures the release x against the padding on each side and reports onLeft or
 * onRight through the listener set by setDrawableListener. It always passes the event on, so
 * normal editing still works.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextDrawable extends EditText {
	// 新建监听接口对象
	DrawableListener listener;

	public EditTextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EditTextDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextDrawable(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Indices 0 and 2 of the left, top, right, bottom array.
		Drawable drawableLeft = this.getCompoundDrawables()[0];
		Drawable drawableRight = this.getCompoundDrawables()[2];
		// 如果没有设置图片，getCompoundDrawables 获取到的长度也是4，里面的内容都是null
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 获取抬起时的坐标
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();

			if (listener != null) {
				// The drawable zone lies between plain padding and total padding, which adds the
				// drawable and its gap: with paddingLeft 10 and totalPaddingLeft 60, a release at
				// x 30 calls onLeft; the right zone mirrors this from the width.
				boolean isInnerWidthleft = (eventX > getPaddingLeft()) && (eventX < getTotalPaddingLeft());
				boolean isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight()))
						&& (eventX < (getWidth() - getPaddingRight()));

				// Left is checked first, so one release triggers at most one callback.
				if (drawableLeft != null && isInnerWidthleft) {
					listener.onLeft();
				} else if (drawableRight != null && isInnerWidth) {
					listener.onRight();
				}

			}

		}
		return super.onTouchEvent(event);
	}

	/**
	 * 给 EditText 设置监听
	 */
	public void setDrawableListener(DrawableListener listener) {
		this.listener = listener;
	}

	/**
	 * 提供接口，提供监听方法
	 */
	public interface DrawableListener {

		public void onLeft();

		public void onRight();

	}
}
