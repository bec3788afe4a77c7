package com.sylato.calvanix.bean;

import com.CalvaNixApplication;

import java.io.Serializable;

/**
 * Sorts by clickSum, most-clicked first.
 */
public class EyedotMainBottomMenu implements Serializable,Comparable<EyedotMainBottomMenu>{
	private String menuName ;
	private int menuImageId;
	private boolean isNeedShow = false;
	private int menuTag;
	private int menuVersion;
	private int clickSum;
	
	public EyedotMainBottomMenu(String menuName, int menuImageId) {
		super();
		this.menuName = menuName;
		this.menuImageId = menuImageId;
	}
	
	public EyedotMainBottomMenu(String menuName, int menuImageId, int menuTag) {
		super();
		this.menuName = menuName;
		this.menuImageId = menuImageId;
		this.menuTag = menuTag;
	}
	
	/**
	 * Only this constructor sets menuVersion, taking it from CalvaNixApplication.menuVersion. The
	 * other constructors leave it at 0.
	 */
	public EyedotMainBottomMenu(String menuName, int menuImageId, int menuTag, int clickSum) {
		super();
		this.menuName = menuName;
		this.menuImageId = menuImageId;
		this.menuTag = menuTag;
		this.menuVersion = CalvaNixApplication.menuVersion;
		this.clickSum = clickSum;
	}

	/**
	 * @return the menuName
	 */
	public String getMenuName() {
		return menuName;
	}
	/**
	 * @param menuName the menuName to set
	 */
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	/**
	 * @return the menuImageId
	 */
	public int getMenuImageId() {
		return menuImageId;
	}
	/**
	 * @param menuImageId the menuImageId to set
	 */
	public void setMenuImageId(int menuImageId) {
		this.menuImageId = menuImageId;
	}
	/**
	 * @return the menuTag
	 */
	public int getMenuTag() {
		return menuTag;
	}

	/**
	 * @param menuTag the menuTag to set
	 */
	public void setMenuTag(int menuTag) {
		this.menuTag = menuTag;
	}
	/**
	 * @return the isNeedShow
	 */
	public boolean isNeedShow() {
		return isNeedShow;
	}
	

	/**
	 * @return the clickSum
	 */
	public int getClickSum() {
		return clickSum;
	}

	/**
	 * @param clickSum the clickSum to set
	 */
	public void setClickSum(int clickSum) {
		this.clickSum = clickSum;
	}

	/**
	 * @param isNeedShow the isNeedShow to set
	 */
	public void setNeedShow(boolean isNeedShow) {
		this.isNeedShow = isNeedShow;
	}
	/**
	 * @return the menuVersion
	 */
	public int getMenuVersion() {
		return menuVersion;
	}
	
	@Override
	public int compareTo(EyedotMainBottomMenu another) {
		if (this.clickSum > another.clickSum) {
			return -1;
		}else if(this.clickSum < another.clickSum){
			return 1;
		}
		return 0;
	}

}
