/*
 * An unbounded FIFO with every method synchronized on the buffer, so the callback thread and the
 * player thread can share one instance. RemoveData never blocks, so the caller polls.
 */
package com.sylato.calvanix.util;

import java.util.LinkedList;

/**
 * Queue of audio frames between the device callback, which adds them, and the AudioPlayer, which
 * plays them in arrival order.
 */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> mDataList = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		mDataList.addLast(data);
	}

	/** The oldest frame, taken off the queue, or null when the queue is empty. */
	public synchronized CustomBufferData RemoveData() {
		return mDataList.isEmpty() ? null : mDataList.removeFirst();
	}

	public synchronized void ClearAll() {
		mDataList.clear();
	}
}
