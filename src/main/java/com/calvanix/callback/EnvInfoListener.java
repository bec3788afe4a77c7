/*
 * Callback that receives one Env_Info object per call.
 */
package com.calvanix.callback;

import com.calvanix.bean.Env_Info;

public interface EnvInfoListener {
    void onEnvInfo(Env_Info obj);
}
