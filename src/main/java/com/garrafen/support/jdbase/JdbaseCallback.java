/*
 * Receives a result code, message and data from client operations.
 */
package com.garrafen.support.jdbase;

public interface JdbaseCallback {
    void onResult(int resultcode, String message, String data);
}
