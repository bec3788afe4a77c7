package com.calvanix.callback;

/**
 * Carries the name of a user who asks the administrator to register.
 */
public interface TextListener {
    void onText(String userName);
}
