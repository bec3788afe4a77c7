/*
 * Gathers microphone bytes into fixed 320-byte frames under a lock on the frame list. A separate
 * thread drains them, so a caller of callBackAudioData never waits on the send. Call setAudioCodec
 * and initRecorder before StartEncoder. StopRecord ends the thread and throws away anything still
 * queued.
 */
package com.sylato.calvanix.util;

import java.util.LinkedList;

/**
 * Talk path to a camera: the echo-cancelled microphone PCM comes in through callBackAudioData,
 * is cut into 20 ms frames and handed, tagged with the camera's audio codec, to the
 * AudioRecordResult (the live screen, which sends it to the device) on the encoder's own thread.
 */
public class AudioEncoder {
	/** Receives each frame to send: its bytes, their count and the codec they are meant for. */
	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len, int codec);
	}

	// 20 ms of 8000 Hz, 16-bit mono PCM.
	private static final int FRAME_SIZE = 320;

	private AudioRecordResult mAudioRecordResult;
	private final LinkedList<byte[]> mFrameList = new LinkedList<byte[]>();
	/**
	 * The frame being filled. Once full, it is queued as it is and replaced by a new array, so a
	 * queued frame is never written over.
	 */
	private byte[] mPending = new byte[FRAME_SIZE];
	private int mPendingLen = 0;
	private int audioCodec;
	private volatile boolean isEncoding = false;
	private Thread mEncodeThread;

	public AudioEncoder(AudioRecordResult result) {
		this.mAudioRecordResult = result;
	}

	/** Readies the encoder for a new talk: no half frame or queued frame is left from the last. */
	public void initRecorder() {
		clearAllBuffer();
	}

	public void setAudioCodec(int codec) {
		this.audioCodec = codec;
	}

	public synchronized void StartEncoder() {
		if (isEncoding) {
			return;
		}
		isEncoding = true;
		mEncodeThread = new Thread(new EncodeThread(), "AudioEncoder");
		mEncodeThread.start();
	}

	public synchronized void StopRecord() {
		isEncoding = false;
		if (mEncodeThread != null) {
			mEncodeThread.interrupt();
			mEncodeThread = null;
		}
		clearAllBuffer();
	}

	public void clearAllBuffer() {
		synchronized (mFrameList) {
			mFrameList.clear();
			mPendingLen = 0;
		}
	}

	/** Takes len bytes of microphone PCM; they are dropped while the encoder is not running. */
	public void callBackAudioData(byte[] pcm, int len) {
		if (!isEncoding || pcm == null) {
			return;
		}
		len = Math.min(len, pcm.length);
		synchronized (mFrameList) {
			int pos = 0;
			while (pos < len) {
				// Copies at most what fills the current frame. For example, a 500-byte read with
				// 100 bytes pending completes one frame with 220 bytes and leaves 280 pending.
				int n = Math.min(FRAME_SIZE - mPendingLen, len - pos);
				System.arraycopy(pcm, pos, mPending, mPendingLen, n);
				mPendingLen += n;
				pos += n;
				if (mPendingLen == FRAME_SIZE) {
					mFrameList.addLast(mPending);
					mPending = new byte[FRAME_SIZE];
					mPendingLen = 0;
				}
			}
			// Wakes the encode thread even when no frame was completed; in that case it simply
			// waits again.
			mFrameList.notifyAll();
		}
	}

	class EncodeThread implements Runnable {
		@Override
		public void run() {
			while (isEncoding) {
				byte[] frame;
				synchronized (mFrameList) {
					while (isEncoding && mFrameList.isEmpty()) {
						try {
							// The wait is timed, so a cleared isEncoding is noticed within 100 ms
							// even without a notify.
							mFrameList.wait(100);
						} catch (InterruptedException e) {
							return;
						}
					}
					if (!isEncoding) {
						return;
					}
					frame = mFrameList.removeFirst();
				}
				if (mAudioRecordResult != null) {
					// The receiver is called outside the lock, so a slow send does not hold up
					// callBackAudioData.
					mAudioRecordResult.AudioRecordData(frame, frame.length, audioCodec);
				}
			}
		}
	}
}
