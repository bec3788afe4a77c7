/*
 * Callback that carries one boolean flag.
 */
package com.calvanix.callback;

public interface FlagListener {
    void onFlag(boolean flag);
}
