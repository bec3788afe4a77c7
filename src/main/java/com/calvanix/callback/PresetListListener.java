package com.calvanix.callback;

/**
 * Passes the defence mode for the device, and whether it came as a push.
 */
public interface PresetListListener {
    void onPresetList( String did, int mode, boolean isPush);
}
