package com.calvanix.callback;

/**
 * Each call pairs a device uid with a success flag.
 */
public interface NamedFlagListener {
    void   onNameDisabled(String uid,boolean success);
    void   onNameEnabled( String uid,boolean success);
}
