package com.calvanix.callback;

/**
 * Status is given either in detail by code, uid and admin flag, or as a plain success flag.
 */
public interface StatusListener {
    void onStatusDetail(int code, String uid, boolean isAdmin, int result);
    void onStatus(boolean success);
}
