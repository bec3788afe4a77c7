package com.calvanix.callback;

import com.calvanix.bean.Env_Info;

/**
 * Carries environment info with a result flag.
 */
public interface EnvStateListener {
    void onEnvState(Env_Info info, boolean result);
}
