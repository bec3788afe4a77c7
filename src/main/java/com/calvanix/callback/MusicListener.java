package com.calvanix.callback;

import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;

/**
 * Most methods report a single success flag. The data callbacks pass success and end flags with
 * raw bytes so that data can arrive in parts, and the final part is marked by end. Track and
 * music-list callbacks carry a DeviceMusicInfo object, and the bluetooth callbacks carry system or
 * music info. onDeviceName pairs an int play state with the device uid.
 */
public interface MusicListener {
    void onPair(boolean success);
    void onUnpair(boolean success);
    void onSync(boolean success);
    void onReset(boolean success);
    void onLock(boolean success);
    void onUnlock(boolean success);
    void onError(boolean success);
    void onLoading(boolean success);
    void onBuffering(boolean success);
    void onPower(boolean success);
    void onSeek(boolean success);
    void onNext(boolean success);
    void onPrevious(boolean success);
    void onRepeat(boolean success);
    void onShuffle(boolean success);
    void onMute(boolean success);
    void onPlayState(boolean success);
    void onVolume(int state);
    void onDeviceName(int state,String uid);
    void onDeviceData(boolean success,boolean end,byte[] data);
    void onTrackInfo(boolean success, boolean end, DeviceMusicInfo info);
    void onTrackData(boolean success,boolean end,byte[] data);
    void onLyricData(boolean success,boolean end,byte[] data);
    void onCoverData(boolean success,boolean end,byte[] data);
    void onAlbumData(boolean success,boolean end,byte[] data);
    void onArtistData(boolean success,boolean end,byte[] data);
    void onGenreData(boolean success,boolean end,byte[] data);
    void onPlaylistData(boolean success,boolean end,byte[] data);
    void onMusicListChanged(boolean success,boolean end,DeviceMusicInfo info);
    void onMusicData(boolean success,boolean end,byte[] data);
    void onMusicChanged(boolean success,DeviceMusicInfo info,boolean end);
    void onMusicInfo(DeviceMusicInfo info);
    void onBluetoothSystem(boolean success,DeviceBlueToothSystemInfo info);
    void onBluetoothMusic(boolean success,DeviceBlueToothMusicInfo info);
    void onDisconnect(boolean success);
    void onConnect(boolean success);
}
