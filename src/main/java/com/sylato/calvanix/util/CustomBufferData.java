/*
 * Plain holder. AudioPlayer skips a frame with null data and accepts a null head.
 */
package com.sylato.calvanix.util;

/**
 * One audio frame in a CustomBuffer: its header and its PCM bytes.
 */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
