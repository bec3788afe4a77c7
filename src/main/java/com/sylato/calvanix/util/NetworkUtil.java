/*
 * Picks one of five signal icons for a Wi-Fi network from either kind of strength value.
 */
package com.sylato.calvanix.util;

import android.net.wifi.WifiManager;

import com.sylato.calvanix.R;

public class NetworkUtil {
	private static final int[] WIFI_LEVEL_RES = { R.drawable.setting_icon_signal_0, R.drawable.setting_icon_signal_1,
			R.drawable.setting_icon_signal_2, R.drawable.setting_icon_signal_3, R.drawable.setting_icon_signal_4 };

	/**
	 * Signal icon of a Wi-Fi network. A negative value is an RSSI in dBm as the phone's scan gives
	 * it; otherwise it is a strength from 0 to 100 as the camera reports it. Both map to 5 levels.
	 */
	public static int getWifiLevelRes(int signal) {
		int level;
		if (signal < 0) {
			// calculateSignalLevel returns 0 to 4 for five levels, which is always a valid index.
			level = WifiManager.calculateSignalLevel(signal, WIFI_LEVEL_RES.length);
		} else {
			// Values above 100 are capped, and integer division rounds down: 100 gives 4, 99 gives
			// 3 and 50 gives 2.
			level = Math.min(signal, 100) * (WIFI_LEVEL_RES.length - 1) / 100;
		}
		return WIFI_LEVEL_RES[level];
	}
}
