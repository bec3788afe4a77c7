package com.calvanix.callback;

/**
 * onData reports an end flag, a count and raw bytes.
 */
public interface DataFlagListener {
    void onClosed(boolean closed);
    void onReady(boolean ready);
    void onData(boolean end, int count, byte[] res);
}
