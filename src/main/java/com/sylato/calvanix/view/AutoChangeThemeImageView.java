/*
 * Tints its drawable with a colour read from the current theme unless told not to. applyColor is
 * the one place the tint is decided; it runs after construction and on every setChangeColor.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylato.calvanix.R;

/**
 * ImageView that paints its image in the theme's operation colour, the colour the live-view panels
 * give their labels. setChangeColor(true) turns the tint off so the image shows its own colours,
 * as the panels do for a disabled entry.
 */
public class AutoChangeThemeImageView extends ImageView {

	private boolean changeColor = false;

	public AutoChangeThemeImageView(Context context) {
		super(context);
		applyColor();
	}

	public AutoChangeThemeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyColor();
	}

	public void setChangeColor(boolean changeColor) {
		this.changeColor = changeColor;
		applyColor();
	}

	private void applyColor() {
		if (changeColor) {
			clearColorFilter();
		} else {
			// The attribute is read from the context's theme, so the view follows whichever theme
			// is applied, with white when the theme does not define it.
			TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.newerLiveViewCameraOperationTextColor});
			// SRC_IN keeps the image's shape and transparency and replaces every visible pixel
			// with the colour.
			setColorFilter(a.getColor(0, Color.WHITE), PorterDuff.Mode.SRC_IN);
			a.recycle();
		}
	}
}
