// Stand-in for com.multicast.MultiCastSender, the multicast Wi-Fi provisioning sender (not served by any
// registry). It sends nothing: it keeps its on/off flag, which the app calls multiCastEnabled in one
// screen and sending in the other, and the last SSID and key payloads it was asked to send while on.
package com.multicast;

public class MultiCastSender {
    public boolean multiCastEnabled;
    public boolean sending;

    private String ssid;
    private String key;

    public MultiCastSender() {
    }

    /** Returns whether the payloads were taken: only while one of the two flags is on. */
    public boolean send(String ssid, String key) {
        if (!multiCastEnabled && !sending) {
            return false;
        }
        this.ssid = ssid;
        this.key = key;
        return true;
    }
}
