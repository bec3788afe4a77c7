package com.calvanix.callback;

/**
 * Each call pairs a session string with a flag.
 */
public interface NamedFlagListener {
    void   onNameDisabled(String session,boolean disabled);
    void   onNameEnabled( String session,boolean enabled);
}
