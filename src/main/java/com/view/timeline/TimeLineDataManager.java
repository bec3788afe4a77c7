/*
 * Holds a single listener in a lazily created, synchronized singleton. Each dispatch method reads
 * the field once into a local, so a listener cleared after the null check is still called safely.
 * When no listener is set, the data is dropped.
 */
package com.view.timeline;

import com.sylato.calvanix.bean.BitMapTimeData;

/**
 * Hands the record bitmaps that arrive from the cameras to the screen showing the time line.
 * Only one screen listens at a time: setting a listener replaces the one before.
 */
public class TimeLineDataManager {

	private static TimeLineDataManager instance;
	private TimeLineDataListener listener;

	public static synchronized TimeLineDataManager getInstance() {
		if (instance == null) {
			instance = new TimeLineDataManager();
		}
		return instance;
	}

	public void setTimeLineDataListener(TimeLineDataListener listener) {
		// Passing null detaches the current screen.
		this.listener = listener;
	}

	/** Called by the camera layer for each record bitmap it decodes. */
	public void dispatchData(BitMapTimeData data, boolean isBusy) {
		TimeLineDataListener l = listener;
		if (l != null) {
			l.onDataReceived(data, isBusy);
		}
	}

	/** Called by the camera layer when the asked window holds no record. */
	public void dispatchNoData(boolean fullSpace) {
		TimeLineDataListener l = listener;
		if (l != null) {
			l.onNoData(fullSpace);
		}
	}
}
