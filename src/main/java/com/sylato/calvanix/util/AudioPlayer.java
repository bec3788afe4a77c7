/*
 * AudioPlayStart opens a streaming AudioTrack and starts the play thread. AudioPlayStop ends that
 * thread, releases the track and gives up audio focus. When the buffer is empty or play is paused,
 * the thread polls every 10 ms. It checks each frame's second against the video second and writes
 * at most the header's length in bytes. Stop, videoSec and bAudioPlaying are volatile because the
 * UI side writes them while the play thread reads them.
 */
package com.sylato.calvanix.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the device's sound: a thread takes the PCM frames (8000 Hz, mono, 16 bit) out of a
 * CustomBuffer and writes them to an AudioTrack. Stop pauses playing and leaves the frames
 * queued. During playback setSectongbu gives the video time, so that frames far behind it are
 * dropped and frames far ahead wait for it.
 */
public class AudioPlayer {
	private static final int SAMPLE_RATE = 8000;
	// Seconds audio may run ahead of or behind the video before it is held back or dropped.
	private static final int SYNC_SPAN = 1;
	// Longest wait for the video, so the sound goes on when the picture stalls.
	private static final int MAX_SYNC_WAIT_MS = 1000;

	private CustomBuffer audioBuffer;
	private AudioTrack m_AudioTrack = null;
	private Thread audioThread = null;
	private volatile boolean bAudioPlaying = false;
	/** Set to pause the sound, cleared to go on. */
	public volatile boolean Stop = false;
	/**
	 * A value of -1 means no video time is known, which turns the sync check off. Start and clear
	 * both reset it.
	 */
	private volatile long videoSec = -1;
	private AudioManager mAudioManager;

	public AudioPlayer(CustomBuffer buffer) {
		this.audioBuffer = buffer;
	}

	/**
	 * Takes the context the player works in: while playing, the player holds the audio focus of
	 * the music stream through that context's AudioManager, so other players fall silent.
	 */
	@SuppressWarnings("deprecation")
	public void FileService(Context context) {
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested here only while playing. Called before AudioPlayStart, this method
		// just stores the manager.
		if (mAudioManager != null && bAudioPlaying) {
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public boolean isAudioPlaying() {
		return bAudioPlaying;
	}

	/** The time in seconds of the video frame shown now. */
	public void setSectongbu(int sec) {
		videoSec = sec;
	}

	/** Starts the play thread; false when no AudioTrack could be made. */
	@SuppressWarnings("deprecation")
	public synchronized boolean AudioPlayStart() {
		if (bAudioPlaying) {
			return true;
		}
		int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufSize <= 0) {
			// Fallback for when the platform reports an error: 8000 * 2 / 5 = 3200 bytes, which is
			// 0.2 s of 16-bit mono sound.
			minBufSize = SAMPLE_RATE * 2 / 5;
		}
		try {
			m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
			m_AudioTrack.play();
		} catch (Exception e) {
			LogHelper.e("AudioPlayer", "AudioTrack init failed: " + e);
			m_AudioTrack = null;
			return false;
		}
		videoSec = -1;
		bAudioPlaying = true;
		audioThread = new Thread(new AudioPlayThread(), "AudioPlayer");
		audioThread.start();
		return true;
	}

	@SuppressWarnings("deprecation")
	public synchronized void AudioPlayStop() {
		if (!bAudioPlaying) {
			return;
		}
		bAudioPlaying = false;
		if (audioThread != null) {
			audioThread.interrupt();
			try {
				// The wait is bounded. inSync can sleep for up to a second, and the interrupt cuts
				// those sleeps short.
				audioThread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			audioThread = null;
		}
		if (m_AudioTrack != null) {
			try {
				m_AudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			m_AudioTrack.release();
			m_AudioTrack = null;
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(null);
		}
	}

	/** Drops the sound the track still holds, as after a seek. */
	public synchronized void ClearAudioPlayer() {
		if (m_AudioTrack != null) {
			// Pause comes before flush because flush only acts on a paused or stopped track. Play
			// then resumes for the next frames.
			m_AudioTrack.pause();
			m_AudioTrack.flush();
			m_AudioTrack.play();
		}
		videoSec = -1;
	}

	class AudioPlayThread implements Runnable {
		@Override
		public void run() {
			while (bAudioPlaying) {
				try {
					if (Stop) {
						Thread.sleep(10);
						continue;
					}
					CustomBufferData frame = audioBuffer.RemoveData();
					if (frame == null || frame.data == null) {
						Thread.sleep(10);
						continue;
					}
					if (!inSync(frame.head)) {
						// The frame is simply dropped, since RemoveData has already taken it off
						// the buffer.
						continue;
					}
					AudioTrack track = m_AudioTrack;
					if (track != null) {
						// Writes no more than the header's sound length. For example, 640 bytes of
						// data with a length of 320 writes 320 bytes.
						int len = frame.head == null ? frame.data.length : Math.min(frame.head.length, frame.data.length);
						track.write(frame.data, 0, len);
					}
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		// False for a frame far behind the video; a frame far ahead waits until it is due.
		private boolean inSync(CustomBufferHead head) throws InterruptedException {
			if (head == null || videoSec < 0) {
				return true;
			}
			// With SYNC_SPAN at 1 and the video at 10 s, a frame of 8 s is dropped, frames of 9 to
			// 11 s play at once, and a frame of 12 s waits.
			if (head.sec < videoSec - SYNC_SPAN) {
				return false;
			}
			int waited = 0;
			// Re-reads videoSec on every pass. The wait ends once the video catches up, playing
			// stops or a clear resets the time, and at the latest after 100 sleeps of 10 ms.
			while (bAudioPlaying && videoSec >= 0 && head.sec > videoSec + SYNC_SPAN && waited < MAX_SYNC_WAIT_MS) {
				Thread.sleep(10);
				waited += 10;
			}
			return true;
		}
	}
}
