package com.calvanix.callback;

/**
 * Carries five positional ints with no fixed meaning.
 */
public interface IntEventListener {
    void onEvent(int value1, int value2, int value3, int value4, int value5);
}
