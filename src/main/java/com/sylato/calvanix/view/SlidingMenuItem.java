package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SlidingMenu: its text, text size in sp and colour, background, and size in
 * pixels.
 */
public class SlidingMenuItem {
	private Context mContext;
	private String title;
	private int titleSize = 15;
	private int titleColor;
	private Drawable background;
	private int width;
	private int height;

	public SlidingMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
