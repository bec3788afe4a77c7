/*
 * Callback that receives one raw byte array per call.
 */
package com.calvanix.callback;

public interface ByteDataListener {
    void onBytes(byte[] data);
}
