package com.view.timeline;

import com.sylato.calvanix.bean.BitMapTimeData;

/**
 * Receives the record bitmaps a camera sends for the time line.
 */
public interface TimeLineDataListener {
	/** The camera had no record for the asked window; fullSpace is its storage-full flag. */
	void onNoData(boolean fullSpace);

	/** One record bitmap, tagged with its camera in mDevUid; isBusy is the camera's busy flag. */
	void onDataReceived(BitMapTimeData result, boolean isBusy);
}
