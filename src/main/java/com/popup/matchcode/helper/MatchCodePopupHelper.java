/*
 * Builds platform AlertDialogs for pairing and editing devices. Each method makes a fresh dialog
 * from the given Context, shows it at once, and reports back only through the listener passed in.
 * The shared instance from getInstance holds no state, so calls never affect one another. A choice
 * reaches the caller only when a button or list item is pressed. Closing a dialog any other way
 * reports nothing.
 */
package com.popup.matchcode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.PiView;

import java.util.List;

/**
 * The small dialogs of the device pairing and editing screens: the notice for a sensor that was
 * already paired, a confirm dialog, the defence-type picker and a value picker.
 */
public class MatchCodePopupHelper {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MatchCodePopupHelper instance;

	public interface DialogCallback {
		void onConfirm();

		void onCancel();
	}

	public interface OnProtectTypeSelectedListener {
		/** type is 0 global, 1 home, 2 all-day or 3 no defence. */
		void onProtectTypeSelected(int type);
	}

	public interface OnValueSelectedListener {
		void onValueSelected(String value);
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized MatchCodePopupHelper getInstance() {
		if (instance == null) {
			instance = new MatchCodePopupHelper();
		}
		return instance;
	}

	/**
	 * Tells that the sensor just triggered is already paired, under the name the gateway keeps
	 * for it.
	 */
	public void showMatchCodePopup(Context context, sSensorMatchCodeInfoType info) {
		// The name bytes in info are turned into text by StringUtils.getStringFromByte and
		// appended directly after the message. OK only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(R.string.confirm_tip)
				.setMessage(context.getString(R.string.setting_sensor_exist)
						+ StringUtils.getStringFromByte(info.getAlreadyStudySensorName()))
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * Title, message, and OK / Cancel reported to the callback; a null callback makes a plain
	 * notice.
	 */
	public void showDialog(Context context, String title, String message, final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onConfirm();
						}
					}
				});
		// Without a callback there is nothing to report a cancel to, so the dialog gets only the
		// OK button.
		if (callback != null) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancel();
				}
			});
		}
		builder.show();
	}

	public void showProtectTypeDialog(Context context, final OnProtectTypeSelectedListener listener) {
		String[] types = new String[] {
				context.getString(R.string.eCONTROL_BY_GLOBAL_DEFENCE),
				context.getString(R.string.eCONTROL_BY_HOME_DEFENCE),
				context.getString(R.string.eFORCE_ALL_DAY_DEFENCE),
				context.getString(R.string.eNON_DEFENCE) };
		new AlertDialog.Builder(context)
				.setTitle(R.string.sel_device_protecttype)
				.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, so reordering the types array above changes the
						// number every listener receives.
						listener.onProtectTypeSelected(which);
					}
				})
				.show();
	}

	/**
	 * A picker over the given values with the unit beside it; OK reports the value in the
	 * middle.
	 */
	public void show(Context context, final List<String> values, String unit,
			final OnValueSelectedListener listener) {
		// A one-element array lets the anonymous listener replace the value. It starts at index
		// size / 2: index 2 for five values, and also index 2 for four values (4 / 2). An empty
		// list throws here, before any dialog appears.
		final String[] selected = new String[] { values.get(values.size() / 2) };
		// The picker is sized in dp and turned into pixels by density: 120 × 200 dp becomes 360 ×
		// 600 px at density 3.0.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		PiView picker = new PiView(context);
		picker.setData(values);
		picker.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selected[0] = text;
			}
		});
		layout.addView(picker, new LinearLayout.LayoutParams((int) (120 * density), (int) (200 * density)));
		TextView unitText = new TextView(context);
		unitText.setText(unit);
		layout.addView(unitText);
		new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports the last text the picker sent to onSelect, or the starting
						// middle value if it sent none. Cancel reports nothing.
						listener.onValueSelected(selected[0]);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
