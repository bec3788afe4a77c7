/*
 * One thread offers frames and another polls them in FIFO order. ConcurrentLinkedQueue lets them
 * do this without locks, and the queue is unbounded.
 */
package com.elneren.echo;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue of received audio frames between the stream callback and AudioEchoManager's play loop.
 */
public class AudioBuffer {
	private static AudioBuffer instance;

	/**
	 * The queue has no size limit, so frames build up if the consumer stops polling.
	 */
	private final ConcurrentLinkedQueue<AudioFrame> frames = new ConcurrentLinkedQueue<AudioFrame>();

	public static synchronized AudioBuffer getInstance() {
		if (instance == null) {
			instance = new AudioBuffer();
		}
		return instance;
	}

	/**
	 * A new buffer of its own, not the shared one.
	 */
	public static AudioBuffer create() {
		return new AudioBuffer();
	}

	public void addData(AudioFrame frame) {
		frames.offer(frame);
	}

	/**
	 * The oldest frame, or null when the buffer is empty.
	 */
	public AudioFrame poll() {
		return frames.poll();
	}

	/**
	 * clearAll removes only the frames present at this moment. Frames offered concurrently may
	 * survive.
	 */
	public void clearAll() {
		frames.clear();
	}
}
