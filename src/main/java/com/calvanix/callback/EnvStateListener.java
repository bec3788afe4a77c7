package com.calvanix.callback;

import com.calvanix.bean.Env_Info;

/**
 * Carries environment info with an isLast flag.
 */
public interface EnvStateListener {
    void onEnvState(Env_Info info, boolean isLast);
}
