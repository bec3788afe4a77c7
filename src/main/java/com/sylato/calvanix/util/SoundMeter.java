/*
 * Wraps one MediaRecorder per recording: start creates and starts it, getAmplitude samples it, and
 * stop ends and releases it. The recorder field is the only state. A start while recording does
 * nothing, and so does a stop without a recording.
 */
package com.sylato.calvanix.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message as AMR into the folder hq_100 of external storage and reports the
 * loudness while it runs.
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	/** Starts recording to hq_100/name; nothing happens when external storage is not mounted. */
	public void start(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		// Null means not recording. Any failure below puts the field back to null, so the next
		// start can try again.
		if (mRecorder == null) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hq_100/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(new File(dir, name).getAbsolutePath());
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() right after start() leaves no valid file; the message is then empty.
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** Loudness since the last call, 0 (silent) to about 12 (full scale 32767 / 2700). */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude reports the peak since its previous call, so polling at a fixed rate
			// gives one reading per interval.
			return (mRecorder.getMaxAmplitude() / 2700.0);
		}
		return 0;
	}
}
