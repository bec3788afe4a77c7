package com.calvanix.callback;

/**
 * The parameter is named error and carries text.
 */
public interface TextListener {
    void onText(String error);
}
