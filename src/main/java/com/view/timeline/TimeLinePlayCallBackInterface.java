package com.view.timeline;

/**
 * What the record time line reports to the screen that plays it back.
 */
public interface TimeLinePlayCallBackInterface {
	/** The user let go of the time line at this UTC second: play the record from there. */
	void TimeLinePlayStatecallback(int playTime);

	/** The time line is being moved; this second of the shown day is under the marker. */
	void TimeLinePlayRockTimecallback(int rockTime);
}
