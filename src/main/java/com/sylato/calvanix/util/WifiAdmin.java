/*
 * Wraps the system WifiManager. startScan stores a snapshot of scan results and saved
 * configurations, which the two getters hand back. connect builds a WifiConfiguration for one of
 * three security types, adds it and switches to it.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: switching it, scanning for networks and joining one with its password.
 */
@SuppressWarnings("deprecation")
public class WifiAdmin {
	/** Security of a network to join. */
	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private WifiManager mWifiManager;
	private List<ScanResult> mWifiList;
	private List<WifiConfiguration> mWifiConfiguration;

	public WifiAdmin(Context context) {
		// The application context keeps the long-lived system service from holding an activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/** Asks for a new scan and keeps the networks and saved configurations known now. */
	public void startScan() {
		// The scan runs asynchronously, so the lists read right after are the results the system
		// already had, not those of this scan.
		mWifiManager.startScan();
		mWifiList = mWifiManager.getScanResults();
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
	}

	/** The networks of the last startScan; null before the first. */
	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/** The saved network configurations of the last startScan. */
	public List<WifiConfiguration> getConfiguration() {
		return mWifiConfiguration;
	}

	/** SSID of the network the phone is on, in the platform's quotes ("\"Home\""); null if none. */
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	/** Joins ssid with password; false when the network cannot be added or enabled. */
	public boolean connect(String ssid, String password, WifiCipherType type) {
		if (!isWifiEnabled()) {
			openWifi();
		}
		WifiConfiguration config = new WifiConfiguration();
		// The platform expects the SSID in double quotes, so ssid must be passed without them.
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == WifiCipherType.WIFICIPHER_WEP) {
			// A quoted WEP key is taken as text, not as hex digits.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == WifiCipherType.WIFICIPHER_WPA) {
			// Quoting makes the password a WPA passphrase rather than a 64-digit hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// WIFICIPHER_INVALID and a null type end here, after Wi-Fi may already have been
			// switched on.
			return false;
		}
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 when the configuration is rejected. enableNetwork with true also
		// disables the other saved networks, so the phone joins this one.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
