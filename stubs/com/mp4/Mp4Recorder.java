// Stand-in for com.mp4.Mp4Recorder, a native MP4 muxer (not served by any registry). A recording creates the
// file at the path it is given and writes each frame handed to it while on, as it came (the H.264 stream),
// with no MP4 boxes around it; it keeps the video settings and counts the frames. When a recording stops, the
// file is closed and the frame count is reported to the count callback the app set, if any.
package com.mp4;

import android.app.Activity;
import android.content.Context;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp4Recorder {
    private boolean recording;
    private String path;
    private VideoInfo videoInfo;
    private int frames;
    private OutputStream out;
    private Context context;
    private getCountBack countBack;

    public Mp4Recorder() {
    }

    public boolean isRecording() {
        return recording;
    }

    /** Refused (false) while a recording is on, without a path or when the file cannot be made. */
    public synchronized boolean startRecord(String path, VideoInfo videoInfo) {
        if (recording || path == null) {
            return false;
        }
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            return false;
        }
        this.path = path;
        this.videoInfo = videoInfo;
        frames = 0;
        recording = true;
        return true;
    }

    public synchronized void writeFrame(AVFrame frame) {
        if (recording && frame != null) {
            try {
                out.write(frame.getFrmData(), 0, frame.getFrmSize());
                frames++;
            } catch (IOException e) {
                stopRecord();
            }
        }
    }

    public synchronized void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            out.close();
        } catch (IOException e) {
        }
        out = null;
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
