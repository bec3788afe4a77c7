/*
 * StartRecord opens the microphone and starts a reader thread. StopRecord clears the flag, waits
 * up to 500 ms for the thread, then stops and releases the recorder. The reader calls the callback
 * on its own thread, once for each block it reads.
 */
package com.sylato.calvanix.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone for talking to a camera: records 8000 Hz, 16-bit mono PCM on its own thread and hands
 * each block read to the AudioRecordResult.
 */
public class CustomAudioRecorder {
	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}

	private static final int SAMPLE_RATE = 8000;
	// Block handed on per read: 20 ms of sound.
	private static final int FRAME_SIZE = 320;

	private AudioRecordResult mAudioRecordResult;
	private AudioRecord mAudioRecord;
	private Thread mRecordThread;
	private volatile boolean bRecording = false;
	private int audioCodec;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.mAudioRecordResult = result;
	}

	/** The camera's audio codec; it is logged with each start so a mismatch can be traced. */
	public void setAudioCodec(int codec) {
		this.audioCodec = codec;
	}

	/** Starts recording; false when the microphone cannot be opened. */
	public synchronized boolean StartRecord() {
		if (bRecording) {
			return true;
		}
		int minBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufSize <= 0) {
			// Fallback for when the size query fails: four frames, or 1280 bytes.
			minBufSize = FRAME_SIZE * 4;
		}
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufSize, FRAME_SIZE * 4));
			// A recorder that failed to initialise is released here, because startRecording on it
			// would throw IllegalStateException.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				mAudioRecord.release();
				mAudioRecord = null;
				return false;
			}
			mAudioRecord.startRecording();
		} catch (Exception e) {
			LogHelper.e("CustomAudioRecorder", "AudioRecord init failed: " + e);
			mAudioRecord = null;
			return false;
		}
		LogHelper.d("CustomAudioRecorder", "StartRecord audioCodec = " + audioCodec);
		bRecording = true;
		mRecordThread = new Thread(new RecordThread(), "CustomAudioRecorder");
		mRecordThread.start();
		return true;
	}

	public synchronized void StopRecord() {
		if (!bRecording) {
			return;
		}
		bRecording = false;
		if (mRecordThread != null) {
			try {
				// Lets the reader leave its loop before stop and release run, but waits at most
				// 500 ms.
				mRecordThread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mRecordThread = null;
		}
		if (mAudioRecord != null) {
			try {
				mAudioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	class RecordThread implements Runnable {
		@Override
		public void run() {
			// A local copy: StopRecord sets the field to null, while the loop keeps the recorder
			// it started with.
			AudioRecord record = mAudioRecord;
			while (bRecording && record != null) {
				// A fresh array for each block, so the receiver may keep it.
				byte[] buffer = new byte[FRAME_SIZE];
				int len = record.read(buffer, 0, FRAME_SIZE);
				if (len > 0 && mAudioRecordResult != null) {
					mAudioRecordResult.AudioRecordData(buffer, len);
				} else if (len < 0) {
					break;
				} else if (len == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}
}
