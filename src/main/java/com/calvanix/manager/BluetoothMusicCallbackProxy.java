/*
 * Relays every music and Bluetooth event from one shared instance to the single MusicListener
 * registered through setCallback. Each handler reads the listener once into a local, returns
 * silently if none is set, and otherwise passes its arguments through in the same order with no
 * logging, checks or copying. The byte-array handlers take a success flag and an end flag beside
 * the array, while the rest carry a success flag, a state number or an info object. Nothing is
 * buffered, so events arriving before setCallback are lost.
 */
package com.calvanix.manager;

import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.sylato.calvanix.bean.DeviceMusicInfo;

/**
 * 蓝牙音乐回调转发
 */
public class BluetoothMusicCallbackProxy implements MusicListener {
    /**
     * Set on the first getInstance call and never reassigned afterwards.
     */
    private static BluetoothMusicCallbackProxy instance;
    /**
     * Static, so the listener belongs to the class rather than to the object; setCallback still
     * writes it through this, which the language allows for static fields.
     */
    private static MusicListener callback;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private BluetoothMusicCallbackProxy() {
    }

    /**
     * The null check sits inside the class lock, so two threads calling at once still end up with
     * one instance.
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
     * Replaces any earlier listener; passing null stops all forwarding until a new one is set.
     */
    public void setCallback(MusicListener callback) {
        this.callback = callback;
    }

    /**
     * The conditional yields callback in both branches, so this is a plain read of the static
     * field.
     */
    public MusicListener getCallback() {
        return (callback != null) ? callback : null;
    }

    /**
     * Hands the listener the same array reference; this class neither copies nor reads the bytes,
     * so the caller and listener share one array.
     */
    @Override
    public void onTrackData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onTrackData(success, end, data);
        }
    }

    /**
     * Same shape as onTrackData: success, end flag and array, forwarded in that order.
     */
    @Override
    public void onPlaylistData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPlaylistData(success, end, data);
        }
    }

    @Override
    public void onDeviceName(int state, String uid) {
        // The state is forwarded separately from the uid, and neither value is checked here.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceName(state, uid);
        }
    }

    /**
     * Single-flag handlers like this one forward only the success value.
     */
    @Override
    public void onPlayState(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPlayState(success);
        }

    }

    @Override
    public void onMute(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMute(success);
        }
    }

    /**
     * No null check on info; whatever arrives is passed on.
     */
    @Override
    public void onMusicInfo(DeviceMusicInfo info) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicInfo(info);
        }
    }

    @Override
    public void onRepeat(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onRepeat(success);
        }
    }

    @Override
    public void onShuffle(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onShuffle(success);
        }
    }

    /**
     * Forwards info between the two flags, matching the listener method's own parameter order.
     */
    @Override
    public void onMusicChanged(boolean success, DeviceMusicInfo info, boolean end) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicChanged(success, info, end);
        }
    }

    /**
     * Album, music, lyric, cover, artist, genre and device data follow the same success, end,
     * array shape as track and playlist data.
     */
    @Override
    public void onAlbumData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onAlbumData(success, end, data);
        }
    }

    @Override
    public void onMusicData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicData(success, end, data);
        }
    }

    @Override
    public void onLyricData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLyricData(success, end, data);
        }
    }

    @Override
    public void onCoverData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onCoverData(success, end, data);
        }
    }

    /**
     * Next and previous results each carry only a success flag.
     */
    @Override
    public void onNext(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onNext(success);
        }
    }

    @Override
    public void onPrevious(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPrevious(success);
        }
    }

    @Override
    public void onMusicListChanged(boolean success, boolean end, DeviceMusicInfo info) {
        // The argument order here is success, end, info, which differs from onMusicChanged.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onMusicListChanged(success, end, info);
        }
    }

    @Override
    public void onTrackInfo(boolean success, boolean end, DeviceMusicInfo info) {
        // Same argument order as onMusicListChanged: success, end, info.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onTrackInfo(success, end, info);
        }
    }

    /**
     * Only the flag is forwarded; no position value passes through this handler.
     */
    @Override
    public void onSeek(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onSeek(success);
        }
    }

    @Override
    public void onArtistData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onArtistData(success, end, data);
        }
    }

    /**
     * Power result, forwarded as a single flag.
     */
    @Override
    public void onPower(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPower(success);
        }
    }

    @Override
    public void onGenreData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onGenreData(success, end, data);
        }
    }

    /**
     * Connect and disconnect are separate handlers, each forwarding one success flag.
     */
    @Override
    public void onConnect(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onConnect(success);
        }
    }

    @Override
    public void onDeviceData(boolean success, boolean end, byte[] data) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceData(success, end, data);
        }
    }

    /**
     * The two Bluetooth info handlers pair a success flag with a typed info object rather than raw
     * bytes.
     */
    @Override
    public void onBluetoothMusic(boolean success, DeviceBlueToothMusicInfo info) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBluetoothMusic(success, info);
        }
    }

    @Override
    public void onBluetoothSystem(boolean success, DeviceBlueToothSystemInfo info) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBluetoothSystem(success, info);
        }
    }

    @Override
    public void onDisconnect(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onDisconnect(success);
        }
    }

    /**
     * The handlers from here to onUnpair each take one boolean and forward it unchanged.
     */
    @Override
    public void onError(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onError(success);
        }

    }

    @Override
    public void onLoading(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLoading(success);
        }

    }

    @Override
    public void onBuffering(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onBuffering(success);
        }

    }

    @Override
    public void onSync(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onSync(success);
        }

    }

    @Override
    public void onReset(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onReset(success);
        }

    }

    /**
     * Lock and unlock results arrive through separate handlers with no shared state between them.
     */
    @Override
    public void onLock(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onLock(success);
        }

    }

    @Override
    public void onUnlock(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onUnlock(success);
        }

    }

    /**
     * Pair and unpair likewise arrive as separate single-flag calls.
     */
    @Override
    public void onPair(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onPair(success);
        }

    }

    @Override
    public void onUnpair(boolean success) {
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onUnpair(success);
        }
    }

    @Override
    public void onVolume(int state) {
        // The state is passed through with no range check or clamping.
        MusicListener cb = getCallback();
        if (cb != null) {
            cb.onVolume(state);
        }
    }
}
