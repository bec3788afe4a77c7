/*
 * Callback interface whose shouldClearBuffer has an empty default, so implementers need only
 * countback.
 */
package com.tutk.IOTC;

/**
 * Receives the running count (time stamp) of the stream being played. Screens that keep an audio
 * buffer also override shouldClearBuffer, which is called when the stream restarts.
 */
public interface getCountBack {
	void countback(int count);

	default void shouldClearBuffer() {
	}
}
