// Stand-in for com.ximalaya.ting.android.opensdk.model.track.Track of the Ximalaya open SDK (not served by
// any registry): one track, with the album it belongs to.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.album.Album;

public class Track {
    private final long dataId;
    private final String trackTitle;
    private final String playUrl64;
    private final String coverUrlSmall;
    private final int playCount;
    private final int downloadStatus;
    private final Album album;

    public Track(long dataId, String trackTitle, String playUrl64, String coverUrlSmall, int playCount,
            int downloadStatus, Album album) {
        this.dataId = dataId;
        this.trackTitle = trackTitle;
        this.playUrl64 = playUrl64;
        this.coverUrlSmall = coverUrlSmall;
        this.playCount = playCount;
        this.downloadStatus = downloadStatus;
        this.album = album;
    }

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getPlayCount() {
        return playCount;
    }

    /** Above zero when the track may be downloaded. */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public Album getAlbum() {
        return album;
    }
}
