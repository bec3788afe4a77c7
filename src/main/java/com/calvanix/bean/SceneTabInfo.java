/*
 * Holds one scene definition decoded from a 60-byte header record plus an optional block of
 * 20-byte response entries, and keeps the raw header so some setters can write changes back into
 * it. The two-argument constructor reads the full header layout and turns each response entry into
 * a RoomDeviceInfo, sorted with RoomDeviceInfoComparator; for scene types 2 and 3 the same entries
 * are also copied into LinkSceneList. The decoding and copy constructors cap the picture index,
 * and getPictureIndex caps it again, with a limit set by the ChannelManagement isNewerApp flag and
 * the scene type. Instances order by bIndex and can be duplicated with the copy constructor or
 * deepClone.
 */
package com.calvanix.bean;

import android.content.Context;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfoComparator;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SceneTabInfo implements Serializable,Cloneable,Comparable<SceneTabInfo> {

	private static final long serialVersionUID = 1L;
	/**
	 * Size of the zero-filled buffer made by the no-argument constructor.
	 */
	public static int sSceneHeadInfoTypeSize_Get = 60;// 云控场景模式头结构体大小
	/**
	 * Each response entry takes this many bytes; the two-argument constructor splits the response
	 * data by it.
	 */
	public static int sceneReponseSize = 20;//场景模式联动结构体大小
	/**
	 * Switches the debug logging in both byte constructors for all instances at once.
	 */
	public static boolean isLog = true; //调试开关──true打开，false关闭
	/**
	 * Raw header bytes; setbWeek, setFgDefenseState, setcName and the two sensor setters write
	 * into it, so it must be non-null before they are called.
	 */
	byte[] mSceneTabInfo;

	public String mRoomName = "";

    public byte bRoomIndex ; //场景模式所处的房间
    public int bTabType ; //场景模式类型
    public int bIndex ; //场景模式序号
    public int dwSec ; //开始时间
    public int dwActiveStartTime = 0 ; //场景模式激活起始时间
    public int dwActiveEndTime = 0 ;   //场景模式激活结束时间
    public byte bWeek ; //开始日期的周几
    public byte fgDefenseState; //安保状态下执行
    public byte fgActSensorEnableTime; //是否计算激活传感器触发时间
    /**
     * Holds 32 bytes after decoding, but setcName replaces it with the full encoding of the given
     * string, which can have any length.
     */
    byte[] cName = new byte[32]; // 场景模式名称

    public int pictureIndex;//自定义场景图片
    public byte bActivateSensorIndex; // 传感器序号
	public byte bActivateSensorIndexChannel; //传感器通道索引
	public int[] uSceneActFlagInfoType = new int[4];//场景模式激活标志
	public byte isAllTriggerCondition;//是否需要全部条件成立才能触发 1开 0关或默认
	public int backid = -1 ;// 网络的唯一id
	
	public int LinkSceneIndex=-1;
	public List<SceneOrDevDistinguish> LinkSceneList = new ArrayList<SceneOrDevDistinguish>();//场景模式联动
	
	
	
	/**
	 * Stays -1 unless the two-argument constructor sets it from the response data length.
	 */
	public int bResponseNs = -1;//联动响应个数
	public int random  =-1;	
	public boolean isSelect = false;
	public boolean isOpenList = false;
	public List<RoomDeviceInfo> sceneReponse = new ArrayList();//场景模式中的每一项联动的信息

	public List<RoomDeviceInfo> sceneSource = new ArrayList();
	public boolean isOpen;//场景是不是能启动
	public boolean isCollected;//场景是不是被收藏
    public boolean isEditor;
	/**
	 * The zero-filled buffer lets the setters that write into mSceneTabInfo work on a new scene
	 * that was never decoded.
	 */
	public SceneTabInfo(){
		mSceneTabInfo = new byte[sSceneHeadInfoTypeSize_Get];
	}
	public SceneTabInfo(SceneTabInfo sceneTabInfo){
		// The raw buffer, name and flag arrays are copied, so setters on either object leave the
		// other alone. The other fields of the 60-byte record are copied as well; the targets,
		// random and the list states are not.
		mSceneTabInfo = sceneTabInfo.mSceneTabInfo.clone() ;
		this.bIndex = sceneTabInfo.bIndex;
		this.bWeek = sceneTabInfo.bWeek;
		this.fgDefenseState = sceneTabInfo.fgDefenseState;
		this.pictureIndex = sceneTabInfo.pictureIndex;
		this.bActivateSensorIndex = sceneTabInfo.bActivateSensorIndex;
		this.cName = sceneTabInfo.cName.clone();
		this.dwSec = sceneTabInfo.dwSec;
		this.bTabType = sceneTabInfo.bTabType;
		this.bRoomIndex = sceneTabInfo.bRoomIndex;
		this.isAllTriggerCondition = sceneTabInfo.isAllTriggerCondition;
		this.fgActSensorEnableTime = sceneTabInfo.fgActSensorEnableTime;
		this.dwActiveStartTime = sceneTabInfo.dwActiveStartTime;
		this.dwActiveEndTime = sceneTabInfo.dwActiveEndTime;
		if(ChannelManagement.getInstance().isNewerApp){
			if(pictureIndex > 12){
				pictureIndex = 12;
			}
		}else{
			if(bTabType == 0){
				if(pictureIndex > 6){
					pictureIndex = 6;
				}
			}else if(bTabType == 1){
				if(pictureIndex > 9){
					pictureIndex = 9;
				}			
			}

		}
		
		this.bActivateSensorIndexChannel = sceneTabInfo.bActivateSensorIndexChannel;
		this.uSceneActFlagInfoType = sceneTabInfo.uSceneActFlagInfoType.clone();
	}
	/**
	 * The array itself becomes the raw buffer, so the setters write into the caller's array. The
	 * record needs at least 40 bytes, since the name copy ends there.
	 */
	public SceneTabInfo(byte[] data) {
		mSceneTabInfo = data ;
		bIndex = data[0];
		bWeek = data[1];
		fgDefenseState = data[2] ;
		pictureIndex = data[3];
		bActivateSensorIndex = data[8] ;
		System.arraycopy(data, 8, cName, 0, 32);
		if(ChannelManagement.getInstance().isNewerApp){
			if(pictureIndex > 12){
				pictureIndex = 12;
			}
		}else{
			if(bTabType == 0){
				if(pictureIndex > 6){
					pictureIndex = 6;
				}
			}else if(bTabType == 1){
				if(pictureIndex > 9){
					pictureIndex = 9;
				}			
			}

		}
		
		bActivateSensorIndexChannel = data[9];
		uSceneActFlagInfoType[0] = Packet.byteArrayToInt_Little(data, 24);
		
		if (isLog)
			LogHelper.d(this.getClass().getSimpleName(), 
					"字节构造场景："
			+"SceneTabInfo name:"+StringUtils.getStringFromByte(cName)+"   bIndex ="+bIndex+"   dwSec ="+dwSec+"   bWeek ="+bWeek+
					"   bTabType ="+bTabType+"   fgDefenseState ="+fgDefenseState+"  bActivateSensorIndex = "+bActivateSensorIndex+"  channel1 = "+bActivateSensorIndexChannel
					+"  uSceneActFlagInfoType1 = "+uSceneActFlagInfoType);
		

	}
	
	
	private String devindexLog  ;
	/**
	 * Needs a header of at least 60 bytes and keeps the array itself as the raw buffer. Here
	 * bIndex is the int at offset 0 and the name starts at offset 28.
	 */
	public SceneTabInfo(byte[] data,byte[] reponseData) {
		mSceneTabInfo = data ;
		bIndex = Packet.byteArrayToInt_Little(data, 0);
		bTabType = data[4];
		// Byte 5 packs two flags: bit 0 is the defense state and, since the shift binds before the
		// mask, bits 1 and 2 give isAllTriggerCondition. For byte 5 equal to 5 that yields 1 and
		// 2.
		fgDefenseState = (byte) (data[5] & 1);
		isAllTriggerCondition = (byte) (data[5]  >> 1 & 3);
		pictureIndex = data[6];
		bWeek = data[7];

		bActivateSensorIndex = data[8] ;
		bActivateSensorIndexChannel = data[9];
		fgActSensorEnableTime = data[10] ;
		
		bRoomIndex = data[11];
		dwSec = Packet.byteArrayToInt_Little(data, 12);
		dwActiveStartTime = Packet.byteArrayToInt_Little(data, 16);
		dwActiveEndTime = Packet.byteArrayToInt_Little(data, 20);
		uSceneActFlagInfoType[0] = Packet.byteArrayToInt_Little(data, 24);
		System.arraycopy(data, 28, cName, 0, 32);
		// With the newer-app flag the cap is 12; otherwise type 0 caps at 6, type 1 at 9, and
		// other types keep the value read. For example, picture 10 with type 1 on the older path
		// becomes 9.
		if(ChannelManagement.getInstance().isNewerApp){
			if(pictureIndex > 12){
				pictureIndex = 12;
			}
		}else{
			if(bTabType == 0){
				if(pictureIndex > 6){
					pictureIndex = 6;
				}
			}else if(bTabType == 1){
				if(pictureIndex > 9){
					pictureIndex = 9;
				}			
			}

		}
		bActivateSensorIndexChannel = data[9];
		uSceneActFlagInfoType[0] = Packet.byteArrayToInt_Little(data, 24);
		
		// Integer division drops a trailing partial entry, so 45 bytes give 2 responses and the
		// last 5 bytes are ignored; an empty array gives 0 and an empty list.
		bResponseNs = reponseData.length / sceneReponseSize ;
		sceneReponse.clear();
		byte[] reponse ;
		devindexLog = ("   bResponseNs="+bResponseNs);
		for(int i = 0 ; i < bResponseNs ;i++){
			reponse = new byte[sceneReponseSize];
		
			System.arraycopy(reponseData,sceneReponseSize* i, reponse, 0, sceneReponseSize);
		
			SensorInfo backUser = new SensorInfo(bIndex, reponse, true);
			RoomDeviceInfo deviceinfo = null;
			deviceinfo =  new RoomDeviceInfo(backUser);
			
			LogHelper.i("devlog", "mRoomdeviceinfo.bstatus===="+deviceinfo.bStatus);
			sceneReponse.add(deviceinfo);
	
		
			devindexLog = devindexLog + "  --> bResponeIndex ="+backUser.sensorType +" , stSceneReponseType = "+deviceinfo.stSceneReponseType +"   backUser.bDelaySec="+backUser.sensorValue;
			
		}
		// Sorting before the type check makes LinkSceneList follow the same order as sceneReponse.
		Collections.sort(sceneReponse,new RoomDeviceInfoComparator());
		
		// Only scene types 2 and 3 fill the linkage list; for other types it stays empty.
		if(bTabType == 2 || bTabType == 3){
			for(RoomDeviceInfo info : sceneReponse){
				// Each link takes the target's index, response type, channel and delay in seconds,
				// then its state, end time, end-time flag, target tab index and status.
				SceneOrDevDistinguish  scene = new SceneOrDevDistinguish(info.deviceIndex, info.stSceneReponseType,info.channel,info.getDelaytimeInSec());
				scene.setData(info.deviceState , info.dwEndTime, info.fgEnableEndTime , info.targetIntabIndex,info.bStatus);
				LogHelper.i("devlog", "mRoomdeviceinfo.bstatus<<<<<<<<"+info.bStatus);
				
				LinkSceneList.add(scene);
				LogHelper.d(bIndex+" -场景联动 ："+info.deviceIndex);


			}

		}
		if (isLog)
			LogHelper.d(this.getClass().getSimpleName(), 
					"字节构造场景与内容："
			+"SceneTabInfo name:"+StringUtils.getStringFromByte(cName)+"   bIndex ="+bIndex+"   dwSec ="+dwSec+"   bWeek ="+bWeek+
					"   bTabType ="+bTabType+"   fgDefenseState ="+fgDefenseState+"  bActivateSensorIndex = "+bActivateSensorIndex+"  channel1 = "+bActivateSensorIndexChannel
					+"  uSceneActFlagInfoType1 = "+uSceneActFlagInfoType[0] + " bResponseNs = "+bResponseNs+(devindexLog));
		

	}

	public String getName() {
		return StringUtils.getStringFromByte(cName);
		
	}
	public String getNameByUTF() {
		return StringUtils.getStringFromByte(cName);
	}
	public int getScenarioIndex() {

		return bIndex;
	}
	

	public int getbTabType() {
		return bTabType;
	}
	public void setbTabType(int bTabType) {
		this.bTabType = bTabType;
	}
	
	public void LogInfo(){
		LogHelper.d(this.getClass().getSimpleName(), 
				"字节构造场景与内容："
		+"SceneTabInfo name:"+StringUtils.getStringFromByte(cName)+"   bIndex ="+bIndex+"   dwSec ="+dwSec+"   bWeek ="+bWeek+
				"   bTabType ="+bTabType+"   fgDefenseState ="+fgDefenseState+"  bActivateSensorIndex = "+bActivateSensorIndex+"  channel1 = "+bActivateSensorIndexChannel
				+"  uSceneActFlagInfoType1 = "+uSceneActFlagInfoType + " bResponseNs = "+bResponseNs + (devindexLog));
	}

	public int getbIndex() {
		return bIndex;
	}
	public int getIntIndex(){
		return bIndex;
	}

	public void setbIndex(int bIndex) {
		this.bIndex = bIndex;
	}

	public byte getbWeek() {
		return bWeek;
	}
	/**
	 * Bits 0 to 6 of bWeek pick entries 0 to 6 of the week_string_less array, each added after a
	 * space to a result that starts with one space. If all seven bits are set, count stays 0 and
	 * the everyday text replaces the list; with no bit set the result is a single space. For
	 * example, bWeek 0x05 picks entries 0 and 2. The array needs at least seven items.
	 */
	public String getWeekString(Context context) {
		String str = " ";
		String[] weekstr = context.getResources().getStringArray(R.array.week_string_less);
		int count = 0;
		for(int i = 0 ; i < 7 ; i++){
			if(((bWeek >>> i) & 0x01) == 1){
				str = str + " "+ weekstr[i];
			}else{
				count++;
			}
		}
		if(count == 0){//每天都响时
			str = ""+context.getText(R.string.tx_task_redo_everyday_less) ;

		}
		return str;
	}

	/**
	 * Also writes byte 1 of the raw buffer, so getmSceneTabInfo shows the new value.
	 */
	public void setbWeek(byte bWeek) {
		this.bWeek = bWeek;
		mSceneTabInfo[1]  = bWeek;
	}

	public byte getFgDefenseState() {
		return fgDefenseState;
	}
	/**
	 * Mirrors the value into byte 2 of the raw buffer.
	 */
	public void setFgDefenseState(byte fgDefenseState) {
		this.fgDefenseState = fgDefenseState;
		mSceneTabInfo[2]  = fgDefenseState;
	}
	
	/**
	 * Caps the stored pictureIndex as a side effect before returning it. On the newer-app path the
	 * cap is 12, but only types 0 and 1 return the value; on the older path type 0 caps at 6 and
	 * type 1 at 9. Any other type returns -1.
	 */
	public int getPictureIndex() {
		if(ChannelManagement.getInstance().isNewerApp){
			if(pictureIndex > 12){
				pictureIndex = 12;
			}
			if(bTabType == 0 || bTabType == 1){
				return pictureIndex;
			}
		}else{
			if(bTabType == 0){
				if(pictureIndex > 6){
					pictureIndex = 6;
				}
				return pictureIndex;
			}else if(bTabType == 1){
				if(pictureIndex > 9){
					pictureIndex = 9;
				}
				return pictureIndex;
			}
		}
		
		return -1;
	}
	/**
	 * Stores the value without a cap; getPictureIndex applies it on the next read.
	 */
	public void setPictureIndex(int pictureIndex) {
		this.pictureIndex = pictureIndex;
	}
	/**
	 * Returns a new 4-byte array with the index in slot 0 and zeros after it, so writing to it
	 * leaves this object unchanged.
	 */
	public byte[] getbActivateSensorIndex() {
		byte[] tmp = new byte[4];
		tmp[0] = bActivateSensorIndex;
		return tmp;
	}
	public byte[] getbActivateSensorIndexChannel() {
		byte[] tmp = new byte[4];
		tmp[0] = bActivateSensorIndexChannel;
		return tmp;
	}
	/**
	 * Also writes byte 8 of the raw buffer; the channel setter below writes byte 9.
	 */
	public void setbActivateSensorIndex(byte bActivateSensorIndex,int status) {
		this.bActivateSensorIndex = bActivateSensorIndex;
		mSceneTabInfo[8]  = bActivateSensorIndex;
	}
	public void setbActivateSensorIndexChannel(byte bActivateSensorIndexChannel,int status) {
		this.bActivateSensorIndexChannel = bActivateSensorIndexChannel;
		mSceneTabInfo[9]  = bActivateSensorIndexChannel;
	}
	public byte[] getcName() {
		return cName;
	}
	/**
	 * getBytes uses the platform default charset. Only the first 32 bytes reach the name slot of
	 * the 60-byte record (offset 28), while cName keeps the full encoding. The slot is cleared
	 * first, so a shorter name leaves no old bytes after it.
	 */
	public void setcName(String name) {
		this.cName = name.getBytes();
		Arrays.fill(mSceneTabInfo, 28, 60, (byte) 0);
		if(cName.length < 32){
			System.arraycopy(cName, 0, mSceneTabInfo, 28, cName.length);
		}else{
			System.arraycopy(cName, 0, mSceneTabInfo, 28, 32);
		}
	}
	public int getDwSec() {
		return dwSec;
	}
	public void setDwSec(int dwSec) {
		this.dwSec = dwSec;
	}
	public static boolean isLog() {
		return isLog;
	}
	public static void setLog(boolean isLog) {
		SceneTabInfo.isLog = isLog;
	}
	
	/**
	 * Returns the internal array, so changes by the caller alter this object's buffer directly.
	 */
	public byte[] getmSceneTabInfo() {
		return mSceneTabInfo;
	}
	/**
	 * Replaces the buffer without decoding it again, so the fields keep their old values.
	 */
	public void setmSceneTabInfo(byte[] mSceneTabInfo) {
		this.mSceneTabInfo = mSceneTabInfo;
	}
	/**
	 * Only the first flag word goes into the new array; the other three slots are 0.
	 */
	public int[] getuSceneActFlagInfoType() {
		int[] tmp = new int[4];
		tmp[0] = uSceneActFlagInfoType[0];
		return tmp;
	}
	public void setuSceneActFlagInfoType(int uSceneActFlagInfoType) {

		this.uSceneActFlagInfoType[0] = uSceneActFlagInfoType;
		
	}
	/**
	 * 对对象实现深度克隆
	 */
	public Object deepClone(){
		// Stays null if writing or reading the stream fails, since the catch below drops the
		// exception; success needs every reachable field, including the list elements, to be
		// serializable.
		Object obj = null ;
		
		try {			
			//将对象写到流里边
			ByteArrayOutputStream bo=new ByteArrayOutputStream();
			ObjectOutputStream oo=new ObjectOutputStream(bo);
			oo.writeObject(this);
			
			//从流里边读出来
			ByteArrayInputStream bi=new ByteArrayInputStream(bo.toByteArray());
			ObjectInputStream oi=new ObjectInputStream(bi);
			obj = oi.readObject();
		} catch (Exception e) {
		}
		
		return obj;
	}
	
	@Override
	public int compareTo(SceneTabInfo another) {
		// Returns only -1, 0 or 1 by bIndex; for example 3 against 5 gives a difference of -2 and
		// so -1, which sorts this scene first.
		if(bIndex - another.bIndex > 0){
			return 1;
		}
		
		if(bIndex - another.bIndex >= 0){
			return 0;
		}
		return -1;//返回负数，排在被比较者前面

	}

}
