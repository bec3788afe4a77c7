/*
 * Public mutable fields that stay zero until a caller fills them.
 */
package com.tutk.IOTC;

/**
 * Frame rate and size of the video stream being shown.
 */
public class VideoInfo {
	public int fps;
	public int videoWidth;
	public int videoHeight;

	public VideoInfo() {
	}
}
