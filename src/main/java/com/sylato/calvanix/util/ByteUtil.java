/*
 * Decodes a per-room permission bitmap into a list of rooms and, when asked, into flags on the
 * rooms themselves. It also reverses the byte order of an int for values sent on the wire.
 */
package com.sylato.calvanix.util;

import com.sylato.calvanix.bean.RoomInfo;

import java.util.List;

/**
 * Room bitmaps of the gateway: bit (roomIndex % 8) of byte (roomIndex / 8) is set for every room a
 * user may use.
 */
public class ByteUtil {

	/** Adds to selectedRooms every room of allRooms whose bit is set in bitMap. */
	public static void setBit(byte[] bitMap, List<RoomInfo> allRooms, List<RoomInfo> selectedRooms) {
		setBit(bitMap, allRooms, selectedRooms, false);
	}

	/**
	 * Adds to selectedRooms every room of allRooms whose bit is set in bitMap. With markRooms each
	 * room's isAuthorization also takes the state of its bit, for the screens that edit the map.
	 */
	public static void setBit(byte[] bitMap, List<RoomInfo> allRooms, List<RoomInfo> selectedRooms, boolean markRooms) {
		if (bitMap == null || allRooms == null) {
			return;
		}
		for (RoomInfo room : allRooms) {
			// Masked to 0-255 so the index is never negative. For example, room 10 reads bit 2 of
			// byte 1.
			int roomIndex = room.getRoomIndex() & 0xff;
			int index = roomIndex / 8;
			// A room whose byte lies past the end of the map counts as unset, instead of throwing.
			boolean isSet = index < bitMap.length && ((bitMap[index] >> (roomIndex % 8)) & 1) == 1;
			if (markRooms) {
				room.isAuthorization = isSet;
			}
			if (isSet) {
				// Appends without clearing the list, so callers pass an empty list to get just
				// this map's rooms.
				selectedRooms.add(room);
			}
		}
	}

	/** value with its byte order reversed, host to network order on this little-endian platform. */
	public static int htonl(int value) {
		return Integer.reverseBytes(value);
	}
}
