package com.calvanix.callback;

/**
 * Carries a device status push: the device index and type, the per-channel status bits, and the
 * dimmer values of channels 0 and 1.
 */
public interface IntEventListener {
    void onEvent(int deviceIndex, int deviceType, int status, int channelValue0, int channelValue1);
}
