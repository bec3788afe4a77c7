/*
 * Maps a signal strength from 0 to 4 to the matching settings icon resource id.
 */
package com.sylato.calvanix.util;

import android.content.Context;

import com.sylato.calvanix.R;

public class SignalUtil {
	/**
	 * Any value outside 0 to 4, negative values included, falls back to the level-0 icon, the same
	 * as 0 itself.
	 */
	public static int getSignal(Context context, int signalIntensity) {
		int signalImage;
		switch (signalIntensity) {
		case 0:
			signalImage = R.drawable.setting_icon_signal_0;
			break;
		case 1:
			signalImage = R.drawable.setting_icon_signal_1;
			break;
		case 2:
			signalImage = R.drawable.setting_icon_signal_2;
			break;
		case 3:
			signalImage = R.drawable.setting_icon_signal_3;
			break;
		case 4:
			signalImage = R.drawable.setting_icon_signal_4;
			break;
		default:
			signalImage = R.drawable.setting_icon_signal_0;
			break;
		}
		return signalImage;
	}

}
