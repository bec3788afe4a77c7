package com.calvanix.callback;

/**
 * Passes the preset count and a flag for the device.
 */
public interface PresetListListener {
    void onPresetList( String did, int count, boolean isSetting);
}
