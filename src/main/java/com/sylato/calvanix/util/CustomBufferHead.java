package com.sylato.calvanix.util;

/**
 * Header of one audio frame in a CustomBuffer.
 */
public class CustomBufferHead {
	/** Marks a valid frame, 0x00FF00FF. */
	public int startcode;
	/** Bytes of sound in the frame's data. */
	public int length;
	/** Codec the device reported for the frame. */
	public int nCodecId;
	/** Timestamp in seconds, matched against the video time for A/V sync. */
	public long sec;
}
