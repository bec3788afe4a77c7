package com.calvanix.callback;

/**
 * Status is given either in detail by module and name, or as a plain success flag.
 */
public interface StatusListener {
    void onStatusDetail(int module, String name, boolean result, int status);
    void onStatus(boolean success);
}
