/*
 * Holds one room's identity (index, name, sort order, protect mode) plus per-category device lists
 * and its scene list. It can be built from a record of 36 bytes or more: the first 32 bytes are
 * the name, byte 32 the index and byte 33 the protect mode. The category list getters create an
 * empty list when the field is null, and the scene setter copies into the stored list rather than
 * keeping the caller's list. Rooms sort ascending by sortid. The name-only constructor keeps the
 * default 254, while the no-arg and (name, index) constructors use 255555, so those rooms sort
 * last unless sortid is set.
 */
package com.sylato.calvanix.bean;

import com.CalvaNixApplication;
import com.calvanix.bean.SceneTabInfo;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomInfo implements Serializable,Comparable<RoomInfo> {
	private static final long serialVersionUID = 1L;

	/**
	 * Index given to rooms built from a name alone; it is also the default sortid.
	 */
	private static final int ROOMDEFALUTINDEX = 254;//房间默认添加的index
	
	/**
	 * Static, so toggling it changes the guarded log for every RoomInfo.
	 */
	public static boolean isLog  = true;
	
    public int backid = -1;//用于布管家背景选择
    
	public boolean isCheck = false;
	/**
	 * 遥控器房间选择 
	 **/
    public boolean isSelect;
	/** 音乐同步房间是否已选择**/
	public boolean isMusicSynSelect;
	
	private int roomIndex= -1;
	public boolean isColorSelected;
	
	public int sortid = ROOMDEFALUTINDEX;//用作本地显示房间的排序

	/**
	 * The default name is the localized "others" text, read at construction, so the application
	 * instance must already exist.
	 */
	private String roomName ="" + (String) CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.others);

	private List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
	
	private List<DeviceInfo> di = new ArrayList<DeviceInfo>();
	/**是否是授权房间 **/
	public boolean isAuthorization;
	/**布房间的开关状态  用于房间内场景的作用时间**/
	public boolean isOpen;
	/**场景高清切换开关  */
	public boolean isHdSelect;
	private int isProtect;//防护开关   0关闭 1自动（报警）2在家（布防）3离家（布防）
	
	public int getIsProtect() {
		return isProtect;
	}
	public void setIsProtect(int isProtect) {
		this.isProtect = isProtect;
	}
	
	private List<RoomDeviceInfo> mSingleRoomAdjustLightList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomLightList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomCurtainList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomMusicList  =new ArrayList<RoomDeviceInfo>();	
	
	private List<RoomDeviceInfo> mSingleRoomSmartDoorLockList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomDoorLockList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomOutLetList  =new ArrayList<RoomDeviceInfo>();
	
	private List<RoomDeviceInfo> mSingleRoomRedAppearanceList  =new ArrayList<RoomDeviceInfo>();
	
	
	/**每个房间所有场景的信息 **/
	private List<SceneTabInfo> mSingleRoomSceneListLife = new ArrayList<SceneTabInfo>();
	
    /**
     * A sortid of 255555 places these rooms after any with a smaller sortid; roomIndex stays -1.
     */
    public RoomInfo(){
      sortid =255555;
    }
	public RoomInfo(String roomName) {
		this.roomIndex = ROOMDEFALUTINDEX;
		this.roomName = roomName;
	}

	public RoomInfo(String roomName, int index) {
		// Masking keeps the index in 0–255, so -2 passed in is stored as 254.
		this.roomIndex = index & 0xFF;
		this.roomName = roomName;
		this.isSelect = false;
		sortid =255555;
	}
	
	public RoomInfo(String roomName, int index,int sortid) {
		this.roomIndex = index;;
		this.roomName = roomName;
		this.sortid = sortid;
	}

	public RoomInfo(byte[] buffer){
		
		// Shorter buffers leave every field at its default: index -1 and the "others" name.
		if(buffer.length >= 36){
			//房间名字长度32个字节
			byte[] name = new byte[32];
			// Bytes 0–31 hold the name. Byte 32 goes to roomIndex as a signed byte, so 0xFE is
			// stored as -2, and byte 33 becomes the protect mode.
			System.arraycopy(buffer, 0, name, 0, 32);
			//房间索引
			setRoomIndex(buffer[32]);
			//防护标记
			setIsProtect(buffer[33]);
			//房间名称
			try {
				// A decoding failure is printed and leaves the default name in place.
				setRoomName(StringUtils.getStringFromByte(name));		
			}catch (Exception e){
				e.printStackTrace();
			}
			// Only this first log is switched by the static isLog flag; the next one always runs.
			if(isLog){
				LogHelper.d(getClass().getSimpleName(),"字节数组构造" +
						" 房间信息: roomName："+roomName+"   roomIndex ="+roomIndex);
			}
			
				LogHelper.i("kk", "字节数组构造" +
						" 房间信息: roomName："+roomName+"   roomIndex ="+roomIndex);
		}	
	}
	
	public int getRoomIndex() {
		return roomIndex;
	}

	public void setRoomIndex(int roomIndex) {
		this.roomIndex = roomIndex;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public List<RoomDeviceInfo> getRd() {
		return rd;
	}

	public void setRd(List<RoomDeviceInfo> rd) {
		this.rd = rd;
	}

	public List<DeviceInfo> getDi() {
		return di;
	}

	public void setDi(List<DeviceInfo> di) {
		this.di = di;
	}
	

	/**
	 * Ascending by sortid; equal values return 0.
	 */
	@Override
	public int compareTo(RoomInfo another) {
		// Example: sortid 3 against 10 gives dx -7 and returns -1, so the room with sortid 3 comes
		// first.
		int dx = sortid - another.sortid;
		if(dx>0){
			return 1;
		}
		if((dx<0)){
			return -1;
		}
		return 0;
	}
	
	/**
	 * Each list getter recreates a missing list, so callers can add to the result without a null
	 * check. The returned list is the stored one, so changes to it show in this room.
	 */
	public List<RoomDeviceInfo> getmSingleRoomAdjustLightList() {
	    if(mSingleRoomAdjustLightList ==null){
	        mSingleRoomAdjustLightList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomAdjustLightList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomLightList() {
        if(mSingleRoomLightList ==null){
            mSingleRoomLightList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomLightList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomCurtainList() {
        if(mSingleRoomCurtainList ==null){
            mSingleRoomCurtainList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomCurtainList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomMusicList() {
        if(mSingleRoomMusicList ==null){
            mSingleRoomMusicList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomMusicList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomSmartDoorLockList() {
        if(mSingleRoomSmartDoorLockList ==null){
            mSingleRoomSmartDoorLockList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomSmartDoorLockList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomDoorLockList() {
        if(mSingleRoomDoorLockList ==null){
            mSingleRoomDoorLockList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomDoorLockList;
	}
	

	public List<RoomDeviceInfo> getmSingleRoomOutLetList() {
        if(mSingleRoomOutLetList ==null){
            mSingleRoomOutLetList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomOutLetList;
	}
	/**
	 * 场景列表
	 * */
	public List<SceneTabInfo> getmSingleRoomSceneListLife() {
        if(mSingleRoomSceneListLife ==null){
            mSingleRoomSceneListLife = new ArrayList<SceneTabInfo>();
        }
		return mSingleRoomSceneListLife;
	}
	/**
	 * 场景列表
	 * */
	public void setmSingleRoomSceneListLife(
			List<SceneTabInfo> mSingleRoomSceneListLife) {
		// The parameter shadows the field here, so a null argument becomes an empty list and the
		// call simply clears the stored scenes.
		if (mSingleRoomSceneListLife == null) {
			mSingleRoomSceneListLife = new ArrayList<SceneTabInfo>();
		}
		// Contents are copied into the existing list, so later edits to the caller's list do not
		// reach this room. Passing this room's own list leaves it empty, because clear runs before
		// addAll.
		this.mSingleRoomSceneListLife.clear();
		this.mSingleRoomSceneListLife.addAll(mSingleRoomSceneListLife);
	}
	public List<RoomDeviceInfo> getmSingleRoomRedAppearanceList() {
        if(mSingleRoomRedAppearanceList ==null){
            mSingleRoomRedAppearanceList = new ArrayList<RoomDeviceInfo>();
        }
		return mSingleRoomRedAppearanceList;
	}
	
	
	

}
