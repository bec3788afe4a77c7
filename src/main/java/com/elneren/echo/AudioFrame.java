/*
 * Holds a mutable pair: a header and the raw frame bytes.
 */
package com.elneren.echo;

/**
 * One block of PCM audio with its header, as queued in AudioBuffer.
 */
public class AudioFrame {
	public AudioFrameHead header;
	public byte[] data;
}
