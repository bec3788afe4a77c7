package com.calvanix.callback;

/**
 * onData reports a success flag, an index and raw bytes.
 */
public interface DataFlagListener {
    void onClosed(boolean closed);
    void onReady(boolean ready);
    void onData(boolean success, int index, byte[] data);
}
