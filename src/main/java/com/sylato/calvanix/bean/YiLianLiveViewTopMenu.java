/*
 * Describes one top-menu entry for a live view: a label, an image id, an integer tag and an
 * optional room device.
 */
package com.sylato.calvanix.bean;

public class YiLianLiveViewTopMenu {
	private String menuName;
	private int menuImageId;
	private int menuTag;
	private RoomDeviceInfo mRoomDeviceInfo;
	/**
	 * Leaves menuTag at 0 and mRoomDeviceInfo null. The device is attached only through
	 * setmRoomDeviceInfo.
	 */
	public YiLianLiveViewTopMenu(String menuName,int menuImageId)
	{
		this.menuName = menuName;
		this.menuImageId = menuImageId;
	}
	public YiLianLiveViewTopMenu(String menuName,int menuImageId,int menuTag)
	{
		this.menuName = menuName;
		this.menuImageId = menuImageId;
		this.menuTag = menuTag;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public int getMenuImageId() {
		return menuImageId;
	}
	public void setMenuImageId(int menuImageId) {
		this.menuImageId = menuImageId;
	}
	public int getMenuTag() {
		return menuTag;
	}
	public void setMenuTag(int menuTag) {
		this.menuTag = menuTag;
	}
	
	public RoomDeviceInfo getmRoomDeviceInfo() {
		return mRoomDeviceInfo;
	}
	public void setmRoomDeviceInfo(RoomDeviceInfo mRoomDeviceInfo) {
		this.mRoomDeviceInfo = mRoomDeviceInfo;
	}
}
