/*
 * Every overload funnels into show(Context, CharSequence, int), which hops to the main thread when
 * needed and swaps the single mToast. progressDialogDismiss cancels that same toast, so it also
 * removes any ordinary message on screen.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages for the user. One toast is kept, so a new message replaces the one still shown
 * instead of queueing behind it. Calls from other threads are shown on the main thread.
 */
public class ToastUtils {
	private static Toast mToast;

	public static void showShort(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void show(final Context context, final CharSequence text, final int duration) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The posted runnable calls show again, which then passes the looper test. A thread
			// without a looper, where myLooper is null, also takes this branch.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, text, duration);
				}
			});
			return;
		}
		synchronized (ToastUtils.class) {
			if (mToast != null) {
				mToast.cancel();
			}
			// The application context keeps the static toast from holding an activity after it
			// closes.
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
			mToast.show();
		}
	}

	/**
	 * Takes down the message still on screen, such as a "please wait" notice, once the data it
	 * waited for has arrived.
	 */
	public static void progressDialogDismiss() {
		synchronized (ToastUtils.class) {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
		}
	}
}
