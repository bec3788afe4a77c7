/*
 * Callback that receives one raw byte array per call.
 */
package com.calvanix.callback;

public interface RawDataListener {
    void onBytes(byte[] bytes);
}
