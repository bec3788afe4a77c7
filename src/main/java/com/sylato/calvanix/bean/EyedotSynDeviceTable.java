/*
 * A numbered, named table that holds a list of RoomDeviceInfo. It can be built from its parts or
 * parsed from a byte record with a little-endian int index at offset 0 and a 32-byte name field at
 * offset 4. The byte constructor does not fill the device list, which stays the empty list from
 * the field initializer.
 */
package com.sylato.calvanix.bean;

import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EyedotSynDeviceTable
 */
public class EyedotSynDeviceTable implements Serializable {
	
	
	/**
	 * Public and set by no constructor, so it starts false until a caller writes it.
	 */
	public boolean isOpen;
	private int tableIndex;
	private String tableName = "";

	/**
	 * Starts as a new empty list, but the three-argument constructor and the setter store the
	 * caller's list reference.
	 */
	private List<RoomDeviceInfo> mEyedotSynDeviceList = new ArrayList<RoomDeviceInfo>();
	
	public EyedotSynDeviceTable() {
	}
	public EyedotSynDeviceTable(int tableIndex, String tableName,
			List<RoomDeviceInfo> eyedotSynDevicelist) {
		this.tableIndex = tableIndex;
		this.tableName = tableName;
		this.mEyedotSynDeviceList = eyedotSynDevicelist;
	}

	/**
	 * value must hold at least 36 bytes, because System.arraycopy throws IndexOutOfBoundsException
	 * if 32 bytes cannot be read from offset 4.
	 */
	public EyedotSynDeviceTable(byte[] value) {
		tableIndex = Packet.byteArrayToInt_Little(value, 0);

		byte[] buffer = new byte[32];
		System.arraycopy(value, 4, buffer, 0, buffer.length);
		tableName = StringUtils.getStringFromByte(buffer);
	}

	/**
	 * @return the tableIndex
	 */
	public int getTableIndex() {
		return tableIndex;
	}

	/**
	 * @param tableIndex
	 *            the tableIndex to set
	 */
	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	
	/**
	 * @return the mEyedotSynDeviceList
	 */
	public List<RoomDeviceInfo> getmEyedotSynDeviceList() {
		return mEyedotSynDeviceList;
	}
	/**
	 * @param mEyedotSynDeviceList the mEyedotSynDeviceList to set
	 */
	public void setmEyedotSynDeviceList(
			List<RoomDeviceInfo> mEyedotSynDeviceList) {
		this.mEyedotSynDeviceList = mEyedotSynDeviceList;
	}
	
}
