/*
 * Orders RoomDeviceInfo items by ascending delay in seconds, breaking ties by device name; any
 * other element type fails the cast with ClassCastException.
 */
package com.sylato.calvanix.bean;

import java.util.Comparator;

public class RoomDeviceInfoComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {

		int flag = 0;
		
		RoomDeviceInfo roomDeviceInfo0 = (RoomDeviceInfo)arg0;
		RoomDeviceInfo roomDeviceInfo1 = (RoomDeviceInfo)arg1;

		if (roomDeviceInfo0.getDelaytimeInSec() > roomDeviceInfo1.getDelaytimeInSec()) {
			flag = 1;
		} else if(roomDeviceInfo0.getDelaytimeInSec() < roomDeviceInfo1.getDelaytimeInSec()) {
			flag = -1;
		} else {
	        // Equal delays fall back to String order of deviceName, so "Fan" comes before "Lamp".
	        flag = roomDeviceInfo0.deviceName.compareTo(roomDeviceInfo1.deviceName);
	    }
		
		return flag;
	}
}
