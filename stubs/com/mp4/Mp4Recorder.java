// Stand-in for com.mp4.Mp4Recorder, a native MP4 muxer (not served by any registry). It writes no file: it
// keeps whether a recording is on, its path and video settings, and counts the frames handed to it while
// on. When a recording stops, the frame count is reported to the count callback the app set, if any.
package com.mp4;

import android.app.Activity;
import android.content.Context;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;

public class Mp4Recorder {
    private boolean recording;
    private String path;
    private VideoInfo videoInfo;
    private int frames;
    private Context context;
    private getCountBack countBack;

    public Mp4Recorder() {
    }

    public boolean isRecording() {
        return recording;
    }

    /** Refused (false) while a recording is on or without a path. */
    public boolean startRecord(String path, VideoInfo videoInfo) {
        if (recording || path == null) {
            return false;
        }
        this.path = path;
        this.videoInfo = videoInfo;
        frames = 0;
        recording = true;
        return true;
    }

    public void writeFrame(AVFrame frame) {
        if (recording && frame != null) {
            frames++;
        }
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        if (countBack != null) {
            countBack.countback(frames);
        }
    }

    public void stopRecord(Context context) {
        this.context = context;
        stopRecord();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void attachActivity(Activity activity) {
        this.context = activity;
    }

    public void setCountBack(getCountBack countBack) {
        this.countBack = countBack;
    }

    public void release() {
        stopRecord();
        countBack = null;
        context = null;
    }
}
