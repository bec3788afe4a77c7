/*
 * Holds one user account: name, key and the enable, manager, list-index and login-count values. It
 * is built either from strings with optional flags or by decoding a 68-byte record of a 32-byte
 * name, a 32-byte key and four single bytes. Logging masks the key as "***".
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

public class SmartHomeUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A 32-byte name plus a 32-byte key plus four one-byte fields makes 68, the minimum length the
	 * byte constructor accepts.
	 */
	public static final int SmartHomeUserInfoSize = 32 + 32 + 1 + 1 + 1 + 1; 
	public static boolean isLog = true;//调试开关──true打开，false关闭

	private String cUserName;//用户名
	private String cUserKey;//用户密码
	/**
	 * Filled only by the byte constructor; the string setters leave these arrays unchanged.
	 */
	private byte [] cUserNamebyteA = new byte[32];
	private byte [] cUserKeybyteA = new byte[32];
	private int bValid;//标识保存是否有效
	private int bEnable;//是否启用
	private int bManager;//标识保存是否管理员
	private int saveInListIndex;//保存的索引值
	private int bLoginNums;//登陆设备的数量
 
	/**
	 * All int fields stay 0 here, so the log shows saveInListIndex, bValid, bEnable and bManager
	 * as 0.
	 */
	public SmartHomeUserInfo(String cUserName,String cUserKey){
		this.cUserName = cUserName;
	    this.cUserKey = cUserKey;
	    if (isLog)
			LogHelper.d(this.getClass().getSimpleName(), 
					"初始化用户信息：cUserInfo:  saveInListIndex ="+saveInListIndex+
					"  cUserName="+cUserName+"  cUserKey:"+"***"+
					"   bValid:"+bValid+"  bEnable:"+bEnable+"  bManager:"+bManager);
	}
	public SmartHomeUserInfo(String cUserName,String cUserKey,int bValid ,int bEnable ,int bManager){
		this.cUserName = cUserName;
	    this.cUserKey = cUserKey;
	    this.bValid=bValid;
	    this.bEnable=bEnable;
	    this.bManager=bManager;
	    if (isLog)
			LogHelper.d(this.getClass().getSimpleName(), 
					"初始化用户信息：cUserInfo:  saveInListIndex ="+saveInListIndex+
					"  cUserName="+cUserName+"  cUserKey:"+"***"+
					"   bValid:"+this.bValid+"  bEnable:"+this.bEnable+"  bManager:"+this.bManager);
	}
	/**
	 * bValid and bManager stay 0 here, and nothing is logged.
	 */
	public SmartHomeUserInfo(String cUserName,String cUserKey,int bEnable ,int bUnLockingNums){
		this.cUserName = cUserName;
	    this.cUserKey = cUserKey;
	    this.bEnable=bEnable;
	    this.bLoginNums=bUnLockingNums;//登陆上来的设备数量
	}
	/**
	 * A shorter array leaves every field at its default, with a null name and key. The single
	 * bytes are signed, so 0xFF at offset 64 gives bEnable -1; bValid is never read from the
	 * record.
	 */
	public SmartHomeUserInfo(byte[] userInfo){
		if(userInfo.length >= SmartHomeUserInfoSize){
			System.arraycopy(userInfo, 0, this.cUserNamebyteA, 0, 32);
			System.arraycopy(userInfo, 32, this.cUserKeybyteA, 0, 32);
			// If decoding throws, the exception is printed and the name or key stays null, while
			// the byte fields after it are still read.
			try {
				this.cUserName = StringUtils.getStringFromByte(cUserNamebyteA) ;
				this.cUserKey =  StringUtils.getStringFromByte(cUserKeybyteA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.bEnable = userInfo[64];
			this.bManager = userInfo[65];
			this.saveInListIndex=userInfo[66];
			this.bLoginNums = userInfo[67];//登陆上来的设备数量
			if (isLog)
				LogHelper.d(this.getClass().getSimpleName(), 
						"字节构造用户：cUserInfo:  saveInListIndex ="+saveInListIndex+
						"  cUserName="+cUserName+"  cUserKey:"+"***"+ 
						"  bEnable:"+bEnable+"  bManager:"+bManager+"  bLoginNums = "+bLoginNums);

		}
	}
	public int getSaveInListIndex() {
		return saveInListIndex;
	}
	public void setSaveInListIndex(int saveInListIndex) {
		this.saveInListIndex = saveInListIndex;
	}
	public String getcUserName() {
		return cUserName;
	}
	public void setcUserName(String cUserName) {
		this.cUserName = cUserName;
	}
	public String getcUserKey() {
		return cUserKey;
	}
	public void setcUserKey(String cUserKey) {
		this.cUserKey = cUserKey;
	}
	public int getbValid() {
		return bValid;
	}
	public void setbValid(int bValid) {
		this.bValid = bValid;
	}
	public int getbEnable() {
		return bEnable;
	}
	public void setbEnable(int bEnable) {
		this.bEnable = bEnable;
	}
	public int getbManager() {
		return bManager;
	}
	public void setbManager(int bManager) {
		this.bManager = bManager;
	}
	public int getbLoginNums() {
		return bLoginNums;
	}
	public void setbLoginNums(int bLoginNums) {
		this.bLoginNums = bLoginNums;
	}
}
