/*
 * A static front for the native smart-configuration calls. Each method passes its arguments to
 * SmartConfigNative and returns the int result unchanged, so result codes mean whatever the native
 * side defines.
 */
package com.sylato.IOTC;

/**
 * Smart configuration of a new camera: sends the Wi-Fi name and key over the air until the camera
 * joins the network or the time runs out. The sending itself is done by the native library.
 */
public class WiFiDirectConfig {

	/**
	 * Starts sending ssid and key for timeoutMs milliseconds; ip names the sender address to use
	 * ("" for the default).
	 */
	public static int StartnetConfig(String ip, String ssid, String key, int timeoutMs) {
		return SmartConfigNative.start(ip, ssid, key, timeoutMs);
	}

	public static int StopConfig() {
		return SmartConfigNative.stop();
	}

	/**
	 * IPv4 address the configuration is sent from, first octet in the lowest byte.
	 */
	public static int GetSocketSrcIPAddr() {
		return SmartConfigNative.sourceAddress();
	}
}
