/*
 * Keeps a private copy of one received frame's bytes together with the head type, time stamp and
 * buffer count the receiver supplies. It can tell whether the frame opens with an SPS or IDR unit.
 */
package com.tutk.IOTC;

/**
 * One received video frame: its bytes, the frame-head type the device sends with it (10 and 128
 * mark live frames, 12, 14, 16 and 132 playback frames), its time stamp in ms as the device's frame
 * information gives it (in a playback its time in the recording) and how many frames wait in the
 * play-out buffer.
 */
public class AVFrame {
	private byte[] frmData;
	private int frmSize;
	private int bHeadType;
	private int timestamp;
	public int playoutBufferFramesCount;

	/**
	 * Wraps the first size bytes of data; the bytes are copied.
	 */
	public AVFrame(byte[] data, int size) {
		frmSize = size;
		frmData = new byte[size];
		// Throws IndexOutOfBoundsException when size is larger than data.length.
		System.arraycopy(data, 0, frmData, 0, size);
	}

	public AVFrame(byte[] data, int size, int headType, int timeStamp, int bufferedFrames) {
		this(data, size);
		// The mask keeps the type unsigned, so a byte value of -128 is stored as 128.
		bHeadType = headType & 0xFF;
		timestamp = timeStamp;
		playoutBufferFramesCount = bufferedFrames;
	}

	/** Whether the frame starts a group of pictures: its first NAL unit is an SPS (7) or an IDR slice (5). */
	public boolean isIFrame() {
		// Only the first 00 00 01 start code decides. A four-byte start code 00 00 00 01 is found
		// at i = 1, and a following byte 0x65 gives type 5.
		for (int i = 0; i + 3 < frmSize; i++)
			if (frmData[i] == 0 && frmData[i + 1] == 0 && frmData[i + 2] == 1)
				return (frmData[i + 3] & 0x1f) == 7 || (frmData[i + 3] & 0x1f) == 5;
		return false;
	}

	public int getbHeadType() {
		return bHeadType;
	}

	public int getTimeStamp() {
		return timestamp;
	}

	public byte[] getFrmData() {
		return frmData;
	}

	public int getFrmSize() {
		return frmSize;
	}
}
