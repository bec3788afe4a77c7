/*
 * Shows a dialog in which the confirm button calls the callback's onSure and then dismisses, and
 * the cancel button only dismisses.
 */
package com.sylato.calvanix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylato.IOTC.DialogCallback;
import com.sylato.calvanix.R;

public class AddDeviceFailedDialog extends Dialog implements
		View.OnClickListener {
	private DialogCallback mCallback;
	private View contentView;
	private Context mContext;

	public AddDeviceFailedDialog(Context context, DialogCallback callback) {
		super(context, R.style.addFailedDialog);
		// The view is inflated in the constructor so that onCreate can set it as content and wire
		// both buttons on it.
		contentView = View.inflate(context, R.layout.dialog_adddevice_failed,
				null);
		mCallback = callback;
		mContext = context;
		// Touches outside the window do not dismiss the dialog.
		setCanceledOnTouchOutside(false);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(contentView);
			contentView.findViewById(R.id.sure).setOnClickListener(this);
			contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// A null callback is allowed: confirm then just dismisses.
			if (mCallback != null) {
				mCallback.onSure();
			}
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
		default:
			break;
		}
	}
}
