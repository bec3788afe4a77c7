/*
 * Converts between little-endian byte arrays and Java ints, longs and shorts with masks and
 * shifts. The readers that take a start offset never check it against the array length. The
 * writers build a new array on every call.
 */
package com.tutk.IOTC;

/**
 * Little-endian conversions between byte arrays and numbers, as the device protocol sends every
 * multi-byte field low byte first.
 */
public class Packet {

	/**
	 * Reads the 4 bytes at nBeginPos as a little-endian int.
	 */
	public static final int byteArrayToInt_Little(byte[] byt, int nBeginPos) {
		// Each byte is masked with 0xFF so that a negative byte such as 0xFF adds 255 instead of
		// sign-extending to -1 across the higher bits.
		return (byt[nBeginPos] & 0xFF) | (byt[nBeginPos + 1] & 0xFF) << 8
				| (byt[nBeginPos + 2] & 0xFF) << 16 | (byt[nBeginPos + 3] & 0xFF) << 24;
	}

	/**
	 * Reads a whole array of 1 to 4 bytes as a little-endian int; bytes past the fourth are ignored.
	 */
	public static final int byteArrayToInt_Little(byte[] byt) {
		int value = 0;
		for (int i = 0; i < byt.length && i < 4; i++) {
			value |= (byt[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * Reads the 8 bytes at nBeginPos as a little-endian long.
	 */
	public static final long byteArrayToLong_Little(byte[] byt, int nBeginPos) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			// Walks from the highest byte down, shifting the sum left each step; bytes 01 02
			// followed by six zeros give 0x0201 = 513.
			value = (value << 8) | (byt[nBeginPos + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Reads the 2 bytes at nBeginPos as a little-endian short.
	 */
	public static final short byteArrayToShort_Little(byte[] byt, int nBeginPos) {
		return (short) ((byt[nBeginPos] & 0xFF) | (byt[nBeginPos + 1] & 0xFF) << 8);
	}

	public static final byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static final byte[] shortToByteArray_Little(short value) {
		return new byte[] { (byte) value, (byte) (value >>> 8) };
	}
}
