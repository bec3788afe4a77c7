/*
 * A dialog that spins an image for as long as it is shown. The rotation starts in onStart and is
 * cleared in onStop, so it runs only while the dialog is visible. The message replaces the
 * layout's own text only when it is not null.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;

/**
 * Small spinner dialog with an optional message, shown while data loads.
 */
public class LoadingDialog extends Dialog {

	private String mMessage;
	/**
	 * Found in onCreate, which runs before onStart, so onStart can start the animation on it.
	 */
	private ImageView loading_im;

	public LoadingDialog(Context context) {
		this(context, null);
	}

	public LoadingDialog(Context context, String message) {
		super(context, CalvaNixApplication.getInstance().getDialogTheme());
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_loading);
		loading_im = (ImageView) findViewById(R.id.loading_im);
		TextView loading_tv = (TextView) findViewById(R.id.loading_tv);
		if (mMessage != null) {
			loading_tv.setText(mMessage);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		loading_im.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_rotation));
	}

	@Override
	protected void onStop() {
		// Cleared before super.onStop so the rotation ends as the dialog stops.
		loading_im.clearAnimation();
		super.onStop();
	}
}
