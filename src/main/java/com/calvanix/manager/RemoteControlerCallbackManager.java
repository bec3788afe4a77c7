/*
 * Fans out every RemoteControlListener callback from the shared instance to the one listener
 * registered through setCallback. Each method reads the listener once, logs the method name when
 * logEnabled is true, and passes its arguments through unchanged. While no listener is set, every
 * event is dropped. Registering a new listener replaces the old one, so only the latest registrant
 * receives events.
 */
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

    /**
     * Static and shared by all callbacks of this relay. Setting it to false silences the log lines
     * but still delivers the events.
     */
    public static boolean logEnabled = true;
    private static RemoteControlerCallbackManager instance = null;

    private RemoteControlListener callback = null;

    public RemoteControlListener getCallback() {
        return callback;
    }

    public void setCallback(RemoteControlListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized lazy creation, so all senders and receivers share the same instance.
     */
    public static synchronized RemoteControlerCallbackManager getInstance() {
        if (instance == null) {
            instance = new RemoteControlerCallbackManager();
        }
        return instance;
    }

    @Override
    public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
        // Taking one snapshot of the callback keeps the null check and the call on the same
        // object.
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onKeyInfo");
            }
            // The isLast flag is passed on as given; the relay does not buffer items until the
            // last one arrives.
            listener.onKeyInfo(info, isLast);
        }
    }

    @Override
    public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onDeviceChanged");
            }
            // Device changes use the same relay: info and isLast go through untouched.
            listener.onDeviceChanged(info, isLast);
        }
    }

    @Override
    public void onPowerChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onPowerChanged");
            }
            // The success flag is forwarded as it is, so failures are delivered, not filtered out.
            listener.onPowerChanged(success);
        }
    }

    @Override
    public void onModeChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onModeChanged");
            }
            listener.onModeChanged(success);
        }
    }

    @Override
    public void onSwitchChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onSwitchChanged");
            }
            // Like the power and mode results, switch results reach only the currently registered
            // listener.
            listener.onSwitchChanged(success);
        }
    }

    @Override
    public void onLearnChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onLearnChanged");
            }
            listener.onLearnChanged(success);
        }
    }

    @Override
    public void onMuteChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onMuteChanged");
            }
            listener.onMuteChanged(success);
        }
    }

    @Override
    public void onTimerChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onTimerChanged");
            }
            // Timer results, like every other result here, are dropped when the callback is null.
            listener.onTimerChanged(success);
        }
    }

    @Override
    public void onLockChanged(boolean success) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onLockChanged");
            }
            listener.onLockChanged(success);
        }
    }

    @Override
    public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean isLast) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onIrKeyChanged");
            }
            // The sIrKeyMultiParaSTRU object is handed on unchanged together with its isLast flag.
            listener.onIrKeyChanged(obj, isLast);
        }
    }

    @Override
    public void onKeyCode(int index) {
        RemoteControlListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onKeyCode");
            }
            // The key index is passed through without any range check.
            listener.onKeyCode(index);
        }
    }
}
