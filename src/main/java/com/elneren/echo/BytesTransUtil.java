/*
 * Converts between 16-bit samples and byte pairs, either in a chosen byte order or in the
 * platform's native one, and between whole sample and byte arrays. A lazily created singleton
 * holds no state that the conversions use.
 */
package com.elneren.echo;

import java.nio.ByteOrder;

public class BytesTransUtil {

	private static BytesTransUtil instance = null;
	private String tag = BytesTransUtil.class.getSimpleName();

	private BytesTransUtil() {

	}

	public static BytesTransUtil getInstance() {
		if (null == instance) {
			instance = new BytesTransUtil();
		}
		return instance;
	}

	public boolean isBigEndian() {
		return ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Big-endian puts the high byte first, so 258 (0x0102) gives {0x01, 0x02}; otherwise it gives
	 * {0x02, 0x01}.
	 */
	public byte[] toBytes(short value, boolean parseBigEndian) {

		byte[] ret = new byte[2];

		if (parseBigEndian) {
			for (int i = ret.length - 1; i >= 0; i--) {
				ret[i] = (byte) (value & 0xFF);
				value = (short) (value >> 8);
			}
		} else {
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (byte) (value & 0xFF);
				value = (short) (value >> 8);
			}
		}

		return ret;
	}

	/**
	 * Accepts at most two bytes. Big-endian reads them high byte first, so {0x01, 0x02} gives 258
	 * and little-endian gives 513; a single byte returns its unsigned value.
	 */
	public short toShort(byte[] bytes, boolean parseBigEndian) {

		short ret = 0;

		if (null == bytes) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bytes.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}

		if (parseBigEndian) {
			for (int i = 0; i < bytes.length; i++) {
				ret <<= 8;
				ret |= bytes[i] & 0xff;
			}
		} else {
			for (int i = bytes.length - 1; i >= 0; i--) {
				ret <<= 8;
				ret |= bytes[i] & 0xff;
			}
		}
		return ret;
	}

	public byte[] toBytes(short value) {
		return toBytes(value, isBigEndian());
	}

	public short toShort(byte[] bytes) {
		return toShort(bytes, isBigEndian());
	}

	/**
	 * Uses native order; an odd trailing byte is dropped, because only length / 2 pairs are read.
	 */
	public short[] toShortArray(byte bytes[]) {
		short temp_shorts[] = new short[bytes.length / 2];

		for (int i = 0; i < temp_shorts.length; i++) {
			byte temp_b[] = new byte[2];
			for (int j = 0; j < temp_b.length; j++) {
				temp_b[j] = bytes[(i * 2) + j];
			}
			temp_shorts[i] = toShort(temp_b);
		}

		return temp_shorts;
	}

	/**
	 * The output is twice the input length, with each sample written in native order.
	 */
	public byte[] toByteArray(short shorts[]) {
		byte bytes[] = new byte[shorts.length * 2];

		for (int i = 0; i < shorts.length; i++) {
			byte temp_b[] = toBytes(shorts[i]);
			for (int j = 0; j < temp_b.length; j++) {
				bytes[(i * 2) + j] = temp_b[j];
			}
		}

		return bytes;
	}

}
