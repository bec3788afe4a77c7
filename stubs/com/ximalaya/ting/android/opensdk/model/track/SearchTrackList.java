// Stand-in for com.ximalaya.ting.android.opensdk.model.track.SearchTrackList of the Ximalaya open SDK (not
// served by any registry): one page of tracks found by a search.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {
    private final List<Track> tracks;

    public SearchTrackList(List<Track> tracks) {
        this.tracks = tracks;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
