package com.calvanix.manager;

import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: RemoteControlerCallbackManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:遥控器回调分发
 */
public class RemoteControlerCallbackManager implements RemoteControlListener {

    public static boolean logEnabled = true;
    private static RemoteControlerCallbackManager instance = null;

    private RemoteControlListener callback = null;

    public RemoteControlListener getCallback() {
        return callback;
    }

    public void setCallback(RemoteControlListener callback) {
        this.callback = callback;
    }

    public static synchronized RemoteControlerCallbackManager getInstance() {
        if (instance == null) {
            instance = new RemoteControlerCallbackManager();
        }
        return instance;
    }

    @Override
    public void onKeyInfo(RemoteControlerKeyInfo obj, boolean start) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onKeyInfo");
            }
            listener.onKeyInfo(obj, start);
        }
    }

    @Override
    public void onDeviceChanged(RoomDeviceInfo info, boolean add) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onDeviceChanged");
            }
            listener.onDeviceChanged(info, add);
        }
    }

    @Override
    public void onPowerChanged(boolean powerOn) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onPowerChanged");
            }
            listener.onPowerChanged(powerOn);
        }
    }

    @Override
    public void onModeChanged(boolean modeSet) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onModeChanged");
            }
            listener.onModeChanged(modeSet);
        }
    }

    @Override
    public void onSwitchChanged(boolean switchSet) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onSwitchChanged");
            }
            listener.onSwitchChanged(switchSet);
        }
    }

    @Override
    public void onLearnChanged(boolean learn) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onLearnChanged");
            }
            listener.onLearnChanged(learn);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onMuteChanged");
            }
            listener.onMuteChanged(mute);
        }
    }

    @Override
    public void onTimerChanged(boolean timer) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onTimerChanged");
            }
            listener.onTimerChanged(timer);
        }
    }

    @Override
    public void onLockChanged(boolean lock) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onLockChanged");
            }
            listener.onLockChanged(lock);
        }
    }

    @Override
    public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean match) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onIrKeyChanged");
            }
            listener.onIrKeyChanged(obj, match);
        }
    }

    @Override
    public void onKeyCode(int code) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onKeyCode");
            }
            listener.onKeyCode(code);
        }
    }
}
