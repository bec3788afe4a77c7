/*
 * Holds plain mutable header fields with no checks on their values.
 */
package com.elneren.echo;

/**
 * Header of one queued audio frame; length is the number of data bytes to play.
 */
public class AudioFrameHead {
	public int startCode;
	public int codecType;
	public long timestamp;
	public int length;
}
