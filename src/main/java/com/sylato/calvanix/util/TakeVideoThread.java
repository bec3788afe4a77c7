/*
 * A producer-consumer pair. addAudio, on the caller's thread, queues blocks in mAudioList and
 * wakes run. run takes the blocks one at a time and writes them outside the lock, so a slow write
 * never blocks the producer. Stopping is done with interrupt().
 */
package com.sylato.calvanix.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes the sound of a video being taken: the live screen hands every PCM block to addAudio and
 * this thread appends them, in order, to the sound file of the video until it is interrupted.
 */
public class TakeVideoThread extends Thread {
	private final String mAudioPath;
	private final LinkedList<byte[]> mAudioList = new LinkedList<byte[]>();

	public TakeVideoThread(String audioPath) {
		super("TakeVideoThread");
		this.mAudioPath = audioPath;
	}

	public void addAudio(byte[] pcm) {
		if (pcm == null) {
			return;
		}
		synchronized (mAudioList) {
			mAudioList.addLast(pcm);
			mAudioList.notifyAll();
		}
	}

	@Override
	public void run() {
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so each video starts with empty sound.
			out = new FileOutputStream(mAudioPath);
			while (!isInterrupted()) {
				byte[] pcm;
				synchronized (mAudioList) {
					while (mAudioList.isEmpty()) {
						// wait throws InterruptedException when the thread is interrupted while
						// idle; an interrupt during a write is caught by the loop test instead.
						// Blocks still queued at that point are not written.
						mAudioList.wait();
					}
					pcm = mAudioList.removeFirst();
				}
				out.write(pcm);
			}
		} catch (InterruptedException e) {
			// Taking the video has ended.
		} catch (IOException e) {
			LogHelper.e("TakeVideoThread", "cannot write " + mAudioPath + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
