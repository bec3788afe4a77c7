/*
 * Callback for a device event: a device id followed by seven ints, starting with type and sensor
 * type.
 */
package com.calvanix.callback;

public interface EventListener {
    void onEvent(String did ,int type, int sensortype, int iota, int preset, int sourceid, int res1, int res2);
}
