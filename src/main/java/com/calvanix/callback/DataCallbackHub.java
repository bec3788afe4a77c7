/*
 * Single shared relay for channel data and status. getInstance creates the instance on the first
 * call without locking, setListener stores one DataListener, and onData and onStatus pass their
 * arguments through unchanged.
 */
package com.calvanix.callback;

public class DataCallbackHub implements DataListener {

    private static DataCallbackHub instance = null;
    private DataListener listener = null;

    private DataCallbackHub() {

    }

    public static DataCallbackHub getInstance() {
        if (instance == null) {
            instance = new DataCallbackHub();
        }
        return instance;
    }

    public void setListener(DataListener l) {
        this.listener = l;
    }

    @Override
    public void onData(int channelId, int cmd, byte[] data, int size) {
        // Calls that arrive before a listener is set, or after it is set to null, are dropped.
        if (listener != null) {
            this.listener.onData(channelId, cmd, data, size);
        }
    }

    @Override
    public void onStatus(int channelId, int status) {
        if (listener != null) {
            this.listener.onStatus(channelId, status);
        }
    }


}
