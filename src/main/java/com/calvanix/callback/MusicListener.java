package com.calvanix.callback;

import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;

/**
 * Most methods report a single boolean state. The data callbacks pass stop and end flags with raw
 * bytes so that data can arrive in parts, and the final part is marked by end. Track and
 * music-list callbacks carry a DeviceMusicInfo object, and the bluetooth callbacks carry system or
 * music info. onDeviceName pairs an int position or id with the bluetooth name.
 */
public interface MusicListener {
    void onPair(boolean pair);
    void onUnpair(boolean pairSuccess);
    void onSync(boolean sync);
    void onReset(boolean reset);
    void onLock(boolean lock);
    void onUnlock(boolean enable);
    void onError(boolean lockSuccess);
    void onLoading(boolean loading);
    void onBuffering(boolean buffering);
    void onPower(boolean power);
    void onSeek(boolean seek);
    void onNext(boolean seek);
    void onPrevious(boolean seek);
    void onRepeat(boolean seek);
    void onShuffle(boolean seek);
    void onMute(boolean seek);
    void onPlayState(boolean value);
    void onVolume(int value);
    void onDeviceName(int screenPosOrId,String bleName);
    void onDeviceData(boolean stop,boolean end,byte[] res);
    void onTrackInfo(boolean stop, boolean end, DeviceMusicInfo res);
    void onTrackData(boolean stop,boolean end,byte[] res);
    void onLyricData(boolean stop,boolean end,byte[] res);
    void onCoverData(boolean stop,boolean end,byte[] res);
    void onAlbumData(boolean stop,boolean end,byte[] res);
    void onArtistData(boolean stop,boolean end,byte[] res);
    void onGenreData(boolean stop,boolean end,byte[] res);
    void onPlaylistData(boolean stop,boolean end,byte[] res);
    void onMusicListChanged(boolean change,boolean errorCode,DeviceMusicInfo res);
    void onMusicData(boolean stop,boolean end,byte[] res);
    void onMusicChanged(boolean change,DeviceMusicInfo res,boolean stop);
    void onMusicInfo(DeviceMusicInfo res);
    void onBluetoothSystem(boolean bluetoothValue,DeviceBlueToothSystemInfo res);
    void onBluetoothMusic(boolean bluetoothValue,DeviceBlueToothMusicInfo res);
    void onDisconnect(boolean error);
    void onConnect(boolean error);
}
