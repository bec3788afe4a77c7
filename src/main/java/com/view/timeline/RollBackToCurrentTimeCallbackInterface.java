package com.view.timeline;

/**
 * Told when the user moved the time line past the present and it rolled back to the present.
 */
public interface RollBackToCurrentTimeCallbackInterface {
	/** currentPlayTime is the present as a second of the shown day. */
	void RollBackToCurrentTimecallback(int currentPlayTime);
}
