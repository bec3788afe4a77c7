package com.calvanix.manager;

import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.sylato.calvanix.bean.DeviceMusicInfo;

/**
 * 蓝牙音乐回调转发
 */
public class BluetoothMusicCallbackProxy implements MusicListener {
    private static BluetoothMusicCallbackProxy instance;
    /**
     * The listener is held in a static field, so it is shared at class level rather than per
     * instance.
     */
    private static MusicListener callback;

    /**
     * Private constructor, so getInstance is the only way to obtain this proxy.
     */
    private BluetoothMusicCallbackProxy() {
    }

    /**
     * The class-level lock surrounds both the check and the return, so every caller sees the same
     * single instance.
     */
    public static BluetoothMusicCallbackProxy getInstance() {
        synchronized (BluetoothMusicCallbackProxy.class) {
            if (instance == null) {
                instance = new BluetoothMusicCallbackProxy();
            }
            return instance;
        }
    }

    /**
     * Writes the static field. Passing null unregisters the listener and makes every callback
     * below do nothing.
     */
    public void setCallback(MusicListener callback) {
        this.callback = callback;
    }

    /**
     * Returns the registered listener, or null when none is set.
     */
    public MusicListener getCallback() {
        return (callback != null) ? callback : null;
    }

    @Override
    public void onTrackData(boolean flag, boolean flag2, byte[] data) {
        // Every callback in this class follows the same pattern. It reads the listener once,
        // forwards the arguments unchanged, and does nothing without a listener. It writes no log.
        MusicListener cb = getCallback();
        if (cb != null) {
            // Byte arrays are passed by reference, so the listener and the caller share the same
            // buffer.
            cb.onTrackData(flag, flag2, data);
        }
    }

    @Override
    public void onPlaylistData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPlaylistData(flag, flag2, data);
        }
    }

    @Override
    public void onDeviceName(int len, String deviceName) {
        // The length is forwarded separately from the name, and neither value is checked here.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceName(len, deviceName);
        }
    }

    @Override
    public void onPlayState(boolean flag) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPlayState(flag);
        }

    }

    @Override
    public void onMute(boolean flag) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMute(flag);
        }
    }

    @Override
    public void onMusicInfo(DeviceMusicInfo info) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicInfo(info);
        }
    }

    @Override
    public void onRepeat(boolean flag) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onRepeat(flag);
        }
    }

    @Override
    public void onShuffle(boolean value) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onShuffle(value);
        }
    }

    @Override
    public void onMusicChanged(boolean state, DeviceMusicInfo data, boolean isNotify) {
        // The music info object may be forwarded as null; no check is made on it.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicChanged(state, data, isNotify);
        }
    }

    @Override
    public void onAlbumData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onAlbumData(flag, flag2, data);
        }
    }

    @Override
    public void onMusicData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicData(flag, flag2, data);
        }
    }

    @Override
    public void onLyricData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLyricData(flag, flag2, data);
        }
    }

    @Override
    public void onCoverData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onCoverData(flag, flag2, data);
        }
    }

    @Override
    public void onNext(boolean value) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onNext(value);
        }
    }

    @Override
    public void onPrevious(boolean value) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPrevious(value);
        }
    }

    @Override
    public void onMusicListChanged(boolean state, boolean isNotify, DeviceMusicInfo data) {
        // The argument order here is state, isNotify, data, which differs from onMusicChanged.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicListChanged(state, isNotify, data);
        }
    }

    @Override
    public void onTrackInfo(boolean state, boolean isNotify, DeviceMusicInfo data) {
        // Same argument order as onMusicListChanged: state, isNotify, data.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onTrackInfo(state, isNotify, data);
        }
    }

    @Override
    public void onSeek(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onSeek(state);
        }
    }

    @Override
    public void onArtistData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onArtistData(flag, flag2, data);
        }
    }

    @Override
    public void onPower(boolean flag) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPower(flag);
        }
    }

    @Override
    public void onGenreData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onGenreData(flag, flag2, data);
        }
    }

    @Override
    public void onConnect(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onConnect(state);
        }
    }

    @Override
    public void onDeviceData(boolean flag, boolean flag2, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceData(flag, flag2, data);
        }
    }

    @Override
    public void onBluetoothMusic(boolean state, DeviceBlueToothMusicInfo info) {
        // The info object is forwarded without a null check.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBluetoothMusic(state, info);
        }
    }

    @Override
    public void onBluetoothSystem(boolean state, DeviceBlueToothSystemInfo info) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBluetoothSystem(state, info);
        }
    }

    @Override
    public void onDisconnect(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDisconnect(state);
        }
    }

    @Override
    public void onError(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onError(state);
        }

    }

    @Override
    public void onLoading(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLoading(state);
        }

    }

    @Override
    public void onBuffering(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBuffering(state);
        }

    }

    @Override
    public void onSync(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onSync(state);
        }

    }

    @Override
    public void onReset(boolean state) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onReset(state);
        }

    }

    @Override
    public void onLock(boolean isLock) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLock(isLock);
        }

    }

    @Override
    public void onUnlock(boolean isLock) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onUnlock(isLock);
        }

    }

    @Override
    public void onPair(boolean isLock) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPair(isLock);
        }

    }

    @Override
    public void onUnpair(boolean isLock) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onUnpair(isLock);
        }
    }

    @Override
    public void onVolume(int volume) {
        // The volume is passed through with no range check or clamping.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onVolume(volume);
        }
    }
}
