/*
 * Holds one device, channel, IR key, preset or scene target as a mutable record, filled by
 * constructors that decode remote-controller, sensor, IR-key or byte-array input and read back by
 * display methods that build localized text from the application's resources. Several fields are
 * packed: bStatus carries a state or key code in its low byte and channel bits or an IR tab index
 * in its high byte, and getIrKeyIndex and getIrTabIndex unpack it. isKey and isPreset decide
 * whether setBlueToothValue may rewrite type and channel and which text the getMessInfo methods
 * return, so constructors set them before calling setBlueToothValue. Copies come from the copy
 * constructor or from deepClone's serialization round trip.
 */
package com.sylato.calvanix.bean;

import android.content.Context;
import android.graphics.Color;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.RemoteControllerInfo;
import com.calvanix.bean.SensorInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are ordered only by roomIndex through compareTo, serialized whole by deepClone and
 * copied field by field by the copy constructor, so a new field is carried by deepClone but not by
 * the copy constructor unless it is added there too.
 */
public class RoomDeviceInfo implements Serializable, Cloneable,
		Comparable<RoomDeviceInfo> {
	
	/**
	 * These command values equal the low-byte cases of setBlueToothValue: 32, 64, 96, 128, 160 and
	 * 192 are 0x20, 0x40, 0x60, 0x80, 0xa0 and 0xc0, which that method maps to channels 0 to 5.
	 */
	private static final int BACKGROUND_MUSIC_NEXT = 32;
	private static final int BACKGROUND_MUSIC_PAUSE = 96;
	private static final int BACKGROUND_MUSIC_PLAY = 128;
	private static final int BACKGROUND_MUSIC_PREV = 64;
	private static final int BACKGROUND_MUSIC_SET_BULETOOTH_MODE = 160;
	private static final int BACKGROUND_MUSIC_SET_TF_CARD_MODE = 192;
	private static final int BACKGROUND_MUSIC_VOLUME_MAX_VALUE = 31;
	private static final int BACKGROUND_MUSIC_VOLUME_MIN_VALUE = 16;

	public static final int taskSourceSize = 8;

	private String tabName = "";
	/**
	 * 设备所处的房间名称
	 */
	public String mRoomName = "";
	public List<RoomDeviceInfo> mHomeDeviceList = new ArrayList<RoomDeviceInfo>();
	public boolean isOpenHomeDeviceList;
	public boolean isRoom;
	/**
	 * Event code read by setFingerLockEventName; the default -1 matches no case there, so
	 * fingerLockEventName stays empty until a code from 0 to 4 is set and that method is called.
	 */
	public int mFingerLockEvent = -1;
	public List<FingerprintLockPushEvent> mFingerprintLockPushEventList = new ArrayList<FingerprintLockPushEvent>();
	public boolean isOpenFingerLockInfo;
	
	public List<String> logInfoString = new ArrayList<String>(); //开关日志
	private static final long serialVersionUID = 1L;

	public String UID;
	public int randnum;
	public boolean isSceneSource;
	
	public int deviceState;
	/**
	 * 设备序列号
	 */
	public int deviceIndex;
	/**
	 * 设备名
	 */
	public String deviceName = "";
	
	public int timeDelayHour;
	public int timeDelayMinute;
	public int timeDelaySecond;
	
	/**
	 * 所处位置序列号
	 */
	public int roomIndex;
	
	/**
	 * 设备类型
	 */
	public int AdapterdeviceType;

	/**
	 * 原始设备类型
	 */
	public int originalType;

	/**
	 * 通道序列号（开关通道）
	 */
	public int channel;
	
	/**
	 * 是否处于开启状态
	 */
	public boolean isOpen;
	
	/**
	 * 是否处于开启状态1
	 */
	public boolean isOpen1;
	/**
	 * 是否处于开启状态2
	 */
	public boolean isOpen2;
	
	/**
	 * 是否处于开启状态3
	 */
	public boolean isOpen3;
	
	/**
	 * 是否处于开启状态4
	 */
	public boolean isOpen4;

	public int dimmerValue;
	public int dimmerValue1;
	
	public int curtainValue;
	/**
	 * 是否被选中
	 */
	public boolean isSelect;

	public int ShowdeviceType;

	public int typeControlState = 0;

	/**
	 * 背景音乐的状态标识位
	 */
	public int blueToothState;
	public int trigSourceTableIndex;
	public int targetIntabIndex;

	/**
	 * 延时时间(秒为单位)
	 */
	public int second;
	
	/**
	 * APP侧定义用于显示或操作的场景对象类型
	 */
	public int stSceneReponseType;
	
	/* 以下目标值类型定义 */
	public class SCENE_REPONSE_TYPE_ENUM {
		/**
		 * 感应设备
		 */
		public static final int SCENE_REPONSE_TYPE_SENSOR = 1;
		/**
		 * 场景
		 */
		public static final int SCENE_REPONSE_TYPE_LIVE_SCENE = 2;
		/**
		 * 情景模式选择
		 */
		public static final int SCENE_REPONSE_TYPE_PRESET = 3;
		/**
		 * 家电设备操作选择
		 */
		public static final int SCENE_REPONSE_TYPE_HOME_DEV = 4;
		/**
		 * 可调光背景灯
		 */
		public static final int SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE = 5;
	};

	/**
	 * Set to true only by the int constructor, which also marks the entry as a LIVE_SCENE target.
	 */
	public boolean isAllonOrAlloff = false;
		
    /* 以下目标值类型定义 */
     public class DEVICE_ADAPTERDEVICE_TYPE {
		/**
		 * Values stored in AdapterdeviceType: the RemoteControllerInfo, sSensorInfoType and
		 * DeviceInfo constructors use JUMP_3, the SensorInfo and environment constructors use
		 * SWITCH_4, and setBlueToothValue switches matching entries to SENSOR_TYPE_BGM_7.
		 */
		public static final int NONE_0 = 0;
		public static final int SWITCH_PROGRESS_1 = 1;
		public static final int CURTAIN_2 = 2;
		public static final int JUMP_3 = 3;
		public static final int SWITCH_4 = 4;
		/** 背景音乐 */
        public static final int SENSOR_TYPE_BGM_7 = 7;

	}

	public boolean isGateWay;
	/**
	 * Created empty only by the DeviceInfo constructor; every other constructor leaves it null.
	 */
	public List<RoomDeviceInfo> presetLists;

	/**
	 * fgEnableEndTime and dwEndTime come from SensorInfo.getFlag and getSubIndex in the
	 * one-argument SensorInfo constructor; getEndTimeStr formats dwEndTime.
	 */
	public int fgEnableEndTime;

	public int dwEndTime;

	public boolean weatherShowIn;
	public boolean alarmStringOpen;

	public int backid = -1;
	/**
	 * 缓存当前背景灯的光色值配置
	 */
	public int rLightValue;
	/**
	 * Together with rLightValue these components feed Color.RGBToHSV in getHSV; the warm and cold
	 * white values are not read there.
	 */
	public int gLightValue;
	public int bLightValue;
	public int wwLightValue;//暖白
	public int cwLightValue;//冷白
	/**
	 * 发生事件的名称
	 */
	public String sensorName = "";
	
	public boolean isAddtoNetgate;
	
	public String keyName;
	public int keyCode;
	public boolean isKey;
	/**
	 * Filled by getKeyname from DataCenterManager only in its bTabType 0 branch; null until then.
	 */
	public List<IRKey> irKeyList;

	public String tempName;
	/**
	 * Sensor index masked to 0..255 by the remote constructors; getKeyname passes it with
	 * bTabIndex to getAllAirIrKey.
	 */
	public int remotebSensorIndex;
	public int bLastControlIndex;
	
	/**
	 * 缓存当前灯光亮度值
	 */
	public int adjVValue = -1;
	
	/**
	 * Packed status word. The SensorInfo constructors store the raw index here and the delayed IR
	 * constructor builds it; getIrKeyIndex reads the low byte, getIrTabIndex the high byte, and
	 * setBlueToothValue looks only at the low byte. Preset and live-scene entries keep just the
	 * low byte.
	 */
	public int bStatus;
	
	public int[] uSceneActFlagInfoType = new int[4];

    public int rspSelectSum	 = 1;

	public String EnvName = "";//环境名称，环境换行一
	public String EnvName2 = "";//环境名称，环境换行二
	public boolean isEnvironment;//是否是环境控制
	/**
	 * Stays -1 unless the environment constructor stores its index here.
	 */
	public int environmentIndex = -1;
	public String fingerLockEventName = "";
	
	/**
	 * 背景灯的RGB数据
	 */
	private List<int[]> backgroupLightInsideRGBValues = new ArrayList<int[]>();
	/**
	 * Plain values for the adjustable-light settings, read and written only through their getters
	 * and setters.
	 */
	private int adjustableSettingStartType = 0;
	private int adjustableSettingOffLightDelay = 0;
	private int adjustableSettingSwitchBetweenTime = 0;
	
	/**
	 * Set by the custom-control constructor from getbSaveIndex and by the SensorInfo constructor
	 * for BACKGROUP_LIGHT_MODE targets; -1 when neither applies.
	 */
	private int bAdjustableLightSaveIndex = -1;
	public List<RoomDeviceInfo> mAdjustableLightControlInfoList = new ArrayList<RoomDeviceInfo>();
	public boolean isAdjCustomControlTable = false;
	public String adjCustomControlTableName = "";
	
	public int bTabIndex;
	public int bTabType;
	
	/**
	 * Basic entry holding only index, room, name and adapter type; every other field keeps its
	 * initializer, so isKey and isPreset are false.
	 */
	public RoomDeviceInfo( int devIndex1, int roomIndex1,
			String deviceName1,  int AdapterdeviceType1) {
		deviceIndex = devIndex1;
		roomIndex = roomIndex1;
		deviceName = deviceName1;
		AdapterdeviceType = AdapterdeviceType1;
		}
	/**
	 * Environment entry: the first argument goes to environmentIndex, not deviceIndex, and
	 * AdapterdeviceType ends as SWITCH_4 with originalType 7 whatever adapter type is passed.
	 */
	public RoomDeviceInfo( int devIndex1, int roomIndex1,
			String deviceName1,  int AdapterdeviceType1,boolean isSubEnvironment) {
		this.environmentIndex = devIndex1;
		roomIndex = roomIndex1;
		deviceName = deviceName1;
		AdapterdeviceType = AdapterdeviceType1;
		isEnvironment=true;
		AdapterdeviceType=DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
		originalType =7;
	}
	/**
	 * Reads the tab index with Packet.byteArrayToInt_Little from offset 0, then device index and
	 * channel from bytes 4 and 5, so the array needs at least six bytes; those two single bytes
	 * are Java signed bytes.
	 */
	public RoomDeviceInfo( byte[] bData) {
		bTabIndex = Packet.byteArrayToInt_Little(bData, 0);;
		deviceIndex = bData[4];
		channel  = bData[5];
	}
	/**
	 * Gateway entry named after the DeviceInfo nickname, with JUMP_3 as adapter type and an empty
	 * presetLists.
	 */
	public RoomDeviceInfo( DeviceInfo deviceInfo) {
		deviceName = deviceInfo.nickName;
		this.presetLists = new ArrayList<RoomDeviceInfo>();
		AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
		isGateWay = true;
	}
	/**
	 * Sorts by roomIndex only, returning -1, 0 or 1 from the sign of the difference; entries in
	 * the same room compare equal whatever their other fields, and rooms 2 and 5 give -1.
	 */
	@Override
	public int compareTo(RoomDeviceInfo arg0) {
		int i;
		i = roomIndex - arg0.roomIndex;
		if(i>0)
		{
			return 1;
		}
		else if(i<0)
		{
			return -1;
		}
		else
		{
			i=0;
		}
		return i;
	}

	/**
	 * Remote-controller entry: each index is masked with 0xff so only its low eight bits remain,
	 * e.g. -1 becomes 255. It is marked as an IR key and a HOME_DEV target with originalType -3,
	 * the same markers the sSensorInfoType constructor sets.
	 */
	public RoomDeviceInfo(RemoteControllerInfo rcinfo)
	{

		deviceIndex = rcinfo.getSensorIndex()&0xff;
		bTabIndex = rcinfo.getTabIndex()&0xff;
		roomIndex = rcinfo.getRoomIndex() & 0xff;
		bLastControlIndex = rcinfo.getRoomIndex() & 0xff;
		bTabType = rcinfo.getTabType()&0xff;
		deviceName = rcinfo.getName();
		AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
		originalType = -3;
		remotebSensorIndex = rcinfo.getSensorIndex()&0xff;
		channel = 0;
		isOpen = false;
		
		stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
	
		isKey = true;
		isSelect = false;
		isOpen1 = false;
		isOpen2 = false;
		isOpen3 = false;
		isOpen4 = false;
		ShowdeviceType = 0;
		
	}

	public RoomDeviceInfo() {
		isKey = false;
	}

	/**
	 * 全开或全关的对象
	 * @param allOnOrOff
	 */
	public RoomDeviceInfo(int allOnOrOff) {
		// Produces a LIVE_SCENE entry flagged isAllonOrAlloff; no index or name is set here.
		isKey = false;
		isAllonOrAlloff = true;
		stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE;
	}

	/**
	 * 区分于触发源的遥控解析后的初始化
	 * @param stSensorInfo
	 */
	public RoomDeviceInfo(AVIOCTRLDEFs.sSensorInfoType stSensorInfo) {
		
		// Copies table, room, preset and sensor indexes plus the name; remotebSensorIndex keeps
		// the sensor index masked to 0..255 while deviceIndex keeps it unmasked, and the name is
		// also kept in tempName.
		bTabIndex = stSensorInfo.tableIndex;

		roomIndex = stSensorInfo.getbDefenceIndex();
		
		bTabType = stSensorInfo.getbTabType();
		
		deviceName = stSensorInfo.getNameStr();
		presetIndex = stSensorInfo.getbPresetIndex();//预置模式的序列号
		deviceIndex= stSensorInfo.getbSensorIndex();
		originalType = -3;
		AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
		isCollected = stSensorInfo.isCollected;
		remotebSensorIndex = stSensorInfo.getbSensorIndex()&0xff;
		channel = 0;
		tempName = stSensorInfo.getNameStr();
	
		isKey = true;
	   stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
		
	   isOpen = false;
	   isSelect = false;
	   isOpen1 = false;
	   isOpen2 = false;
	   isOpen3 = false;
	   isOpen4 = false;
	   ShowdeviceType = 0;
	   String tipshow = "";
	   tipshow = "\n"+"按键:"+keyName+"   irKey.deviceIndex= " + deviceIndex +  "   irKey.tabIndex="
				+ bTabIndex + "   irKey.keyCode=" + keyCode;
       LogHelper.tipOutPut(getClass().getSimpleName(), tipshow);
		
	}
	/**
	 * presetIndex and isCollected are filled only by the sSensorInfoType constructor.
	 */
	public int presetIndex;
	public boolean isCollected;
	/**
	 * 可调光灯自定义控制表的初始化
	 * @param customControlInfo
	 * @param deviceInfo
	 */
	public RoomDeviceInfo(AdjCustomControlInfo customControlInfo,
			RoomDeviceInfo deviceInfo) {
		// Wraps one entry of an adjustable-light custom control table for deviceInfo: a switch
		// entry copies its open state into isOpen and isOpen1, any other entry is flagged
		// isAdjCustomControlTable. originalType 37 together with that flag makes getMessInfoNoTime
		// show only the name.
		deviceIndex =  deviceInfo.deviceIndex;
		bAdjustableLightSaveIndex = customControlInfo.getbSaveIndex();
		if (customControlInfo.isSwitch()) {
			isAdjCustomControlTable = false;
		} else {
			isAdjCustomControlTable = true;
		}
		adjCustomControlTableName = customControlInfo.getCustomName();
		if (isAdjCustomControlTable) {
			deviceName = deviceInfo.deviceName;
		}else {
			deviceName = deviceInfo.deviceName;
			isOpen = customControlInfo.isOpen();
			isOpen1 = customControlInfo.isOpen();
		}
		originalType = 37;// for adj color BGM_RGBLIGHT
	}
	/**
	 * 普通开、关设备调用
	 * @param sensorInfo
	 */
	public RoomDeviceInfo(SensorInfo sensorInfo) {
		// Decodes one scene target from a SensorInfo. The low byte of getSensorIndex gives the on
		// state, a key code or a preset number, and the high byte gives channel bits or an IR tab
		// index depending on group; group is copied into stSceneReponseType first because the
		// light-mode test below needs it.
		deviceIndex = sensorInfo.getSensorType();
		isSelect = true;
		bStatus = sensorInfo.getSensorIndex();
		targetIntabIndex = sensorInfo.getPacketType();
		stSceneReponseType = sensorInfo.group;
		if (stSceneReponseType == SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE) {
			isAdjCustomControlTable = true;
			adjCustomControlTableName = sensorInfo.getTypeName();
			setbAdjustableLightSaveIndex(sensorInfo.getSensorIndex());
		} else {
			deviceName = sensorInfo.getTypeName();
		}
        // The first sensor value is the delay in seconds, split by DateUtils.secToTime into the
        // hour, minute and second fields that getDelaytimeInSec recombines.
        int sec = sensorInfo.getSensorValue(0);
        int[] dataa = DateUtils.secToTime(sec);
        timeDelayHour = dataa[0];
    	timeDelayMinute = dataa[1];
    	timeDelaySecond = dataa[2];
		// Only the low byte decides isOpen, so status 0x0100 leaves it false.
		if ((bStatus&0x00ff) > 0) {
			isOpen = true;
		} else {
			isOpen = false;
		}
        // channel becomes the highest of bits 0 to 3 set in the high byte because later matches
        // overwrite earlier ones: high byte 0x05 gives 2, while 0x00 leaves the default 0. This
        // runs for every group, including HOME_DEV, where that byte is the tab index.
        int Dbyte1=sensorInfo.getSensorIndex()>>8&0xff;
        for (int i = 0; i < 4; i++) {
        	if (((Dbyte1>>i)&0x01)==1) {
        		channel = i;
			}
		}
        
        stSceneReponseType = sensorInfo.group;
        if (sensorInfo.group == SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV) {
        	// For IR keys the status splits into key code and tab index, e.g. 0x0312 gives keyCode
        	// 18 and bTabIndex 3; getStatus selects the key-name array that names the code.
        	keyCode = sensorInfo.getSensorIndex() & 0x00ff;
        	bTabIndex = sensorInfo.getSensorIndex()>>>8 & 0xff;
        	String[] keyNames = null;
        	byte tabType = sensorInfo.getStatus();
        	if (tabType == 0) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_condition_key_name);
        	} else if (tabType == 2) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tv_key_name);
        	} else if (tabType == 3) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.music_key_name);
        	} else if (tabType == 4) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.projector_key_name);
        	} else if (tabType == 1) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.dvd_key_name);
        	} else if (tabType == 5) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_purifier_key_name);
        	} else if (tabType == 6) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.other_key_name);
        	} else if (tabType == 7) {
        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.Television_key_name);
        	}
        	bTabType = tabType;
        	isKey = true;
           stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
           // A code past the end of the chosen array is named with SENSOR_TYPE_OTHER; the key name
           // is appended as name-key.
           if (keyCode < keyNames.length) {
        		keyName = keyNames[keyCode];
			} else {
				keyName = CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_OTHER);
			}
           
           deviceName  = deviceName + "-" + keyName;
		} else if (sensorInfo.group == SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET) {
        	isPreset = true;
        	isKey = false;
           stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
			// Preset and live-scene targets keep only the low byte, so setBlueToothValue and
			// getIrKeyIndex see that number alone.
			bStatus = sensorInfo.getSensorIndex() & 0x00ff;
        } else if (sensorInfo.group == SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
        	isPreset = false;
        	isKey = false;
			bStatus = sensorInfo.getSensorIndex() & 0x00ff;
        }

    	// isOpen1 is true for any nonzero low byte, while isOpen2 to isOpen4 test bits 1 to 3
    	// alone: 0x000A gives true, true, false, true.
    	short keyValue = sensorInfo.getSensorIndex();
    	isOpen1 = (keyValue & 0x00ff) > 0;
    	isOpen2 = ((keyValue >>> 1) & 1)==1;
    	isOpen3 = ((keyValue >>> 2) & 1)==1;
    	isOpen4 = ((keyValue >>> 3) & 1)==1;
		
		// originalType and AdapterdeviceType are set before setBlueToothValue runs, so a
		// background-music code in bStatus can still override them with 0x1b and
		// SENSOR_TYPE_BGM_7; reversing the order would lose that override.
		originalType = sensorInfo.getCount();
		AdapterdeviceType =  DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
		ShowdeviceType = 0;
		
		fgEnableEndTime = sensorInfo.getFlag();
		dwEndTime = sensorInfo.getSubIndex();

		setBlueToothValue(bStatus);
		LogHelper.d("","初始化触发目标  RoomDeviceInfo deviceIndex:" + deviceIndex
				+ "    rdi.deviceName =" + deviceName + "    rdi.originalType =" + originalType + "    rdi.channel ="
				+ channel + "    rdi.isOpen =" + isOpen1 + "   deviceIndex.channel = " + (deviceIndex >>8&0x00ff)
				+ "  targetIntabIndex =" + targetIntabIndex + ", status = " + sensorInfo.getSensorIndex()
				+ ", tabIndex = " + sensorInfo.getPacketType() + ", keyCode = " + keyCode + ", tabType = "
				+ bTabType
				+ "   mSceneTargetData.stSceneReponseType="
				+ sensorInfo.group
				+ "   keyName="
				+ keyName
				+ " , fgEnableEndTime = "
				+ fgEnableEndTime + " , dwEndTime = " + dwEndTime);
		
	}

	/**
	 *  普通开、关设备（带通道）调用
	 * @param sensorInfo
	 */
	public RoomDeviceInfo(SensorInfo sensorInfo, int channel) {
		
		// Channel variant: deviceIndex packs the channel argument above the sensor type, e.g.
		// channel 2 and type 5 give 0x205 (517). The argument differs from the field this.channel,
		// which is again derived from the status high byte below.
		deviceIndex = channel<<8|sensorInfo.getSensorType();
		deviceName = sensorInfo.getTypeName();
		isSelect = true;
		bStatus = sensorInfo.getSensorIndex();
		targetIntabIndex = sensorInfo.getPacketType();
		// Here the whole status decides isOpen, so any value above zero, including 0x0100, counts
		// as on.
		if (sensorInfo.getSensorIndex() > 0) {
			isOpen = true;
		}else {
			isOpen = false;
		}
        int Dbyte1=sensorInfo.getSensorIndex()>>8&0xff;
        for (int i = 0; i < 4; i++) {
        	if (((Dbyte1>>i)&0x01)==1) {
        		this.channel = i;
			}
		}
		// getCount 20 marks an IR key and 24 a preset here, where the one-argument constructor
		// uses the group field instead.
		if(sensorInfo.getCount() == 20){
        	keyCode = sensorInfo.getSensorIndex() & 0x00ff;
        	String[] keyNames = null;
		        	byte tabType = sensorInfo.getStatus();
		        	if (tabType == 0) {
		        		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_condition_key_name);
					} else if (tabType == 2) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tv_key_name);
					} else if (tabType == 3) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.music_key_name);
					} else if (tabType == 4) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.projector_key_name);
					} else if (tabType == 1) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.dvd_key_name);
					} else if (tabType == 5) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_purifier_key_name);
					} else if (tabType == 6) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.other_key_name);
					} else if (tabType == 7) {
						keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.Television_key_name);
					}
           
			bTabType = tabType;
           isKey = true;
           if (keyCode < keyNames.length) {
        		keyName = keyNames[keyCode];
			} else {
				keyName = CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_OTHER);
			}
           
           deviceName  = deviceName + "-" + keyName;
		} else if(sensorInfo.getCount() == 24){
        	isPreset = true;
		    bStatus = sensorInfo.getSensorIndex()&0xff;
		}

		short keyValue = sensorInfo.getSensorIndex();
    	// isOpen1 tests the bit at the decoded channel: status 0x0206 gives channel 1 and (0x0206
    	// >> 1) & 1 = 1, so true.
    	isOpen1 = ((keyValue>>this.channel) & 1)==1;
    	isOpen2 = ((keyValue >>> 1) & 1)==1;
    	isOpen3 = ((keyValue >>> 2) & 1)==1;
    	isOpen4 = ((keyValue >>> 3) & 1)==1;

    	// The delay is read with the channel argument, not the decoded this.channel.
    	int sec = sensorInfo.getSensorValue(channel);
        int[] data = DateUtils.secToTime(sec);
        timeDelayHour = data[0];
    	timeDelayMinute = data[1];
    	timeDelaySecond = data[2];
		originalType = sensorInfo.getCount();
		AdapterdeviceType =  DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
		ShowdeviceType = 0;
		
		//添加或修改部分蓝牙类型 
		if(!isKey && !isPreset){
			setBlueToothValue(bStatus);
		}
		
		LogHelper.d("", "RoomDeviceInfo deviceIndex:" + deviceIndex
				+ "    rdi.deviceName =" + deviceName + "    rdi.originalType =" + originalType + "    rdi.channel ="
				+ this.channel + "    rdi.isOpen =" + isOpen1 + "   deviceIndex.channel = " + (deviceIndex >>8&0x00ff)
				+ "  targetIntabIndex =" + targetIntabIndex + ", status = " + sensorInfo.getSensorIndex()
				+ ", tabIndex = " + sensorInfo.getPacketType() + ", keyCode = " + keyCode + ", tabType = "
				+ bTabType);
	}

	/**
	 * 复制另一个设备对象的数据
	 * @param source
	 */
	public RoomDeviceInfo(RoomDeviceInfo source) {
		// A null source leaves every field at its initializer. mFingerLockEvent is copied before
		// setFingerLockEventName so the name matches the copied event; fields not listed, such as
		// keyName, bTabType, the lists and the light values, keep their defaults.
		if (source != null) {
			deviceIndex = source.deviceIndex;
			roomIndex = source.roomIndex;
			deviceName = source.deviceName;
			AdapterdeviceType = source.AdapterdeviceType;
			originalType = source.originalType;
			channel = source.channel;
			isOpen = source.isOpen;
			stSceneReponseType = source.stSceneReponseType;
			dimmerValue = source.dimmerValue;
			curtainValue = source.curtainValue;
			isSelect = source.isSelect;
			timeDelayHour = source.timeDelayHour;
			timeDelayMinute = source.timeDelayMinute;
			timeDelaySecond = source.timeDelaySecond;
			isOpen1 = source.isOpen1;
			isOpen2 = source.isOpen2;
			isOpen3 = source.isOpen3;
			isOpen4 = source.isOpen4;
			mFingerLockEvent = source.mFingerLockEvent;
			setFingerLockEventName();
			ShowdeviceType = source.ShowdeviceType;
			isAdjCustomControlTable = source.isAdjCustomControlTable;
			bStatus = source.bStatus;
			sensorName = source.sensorName;
			second = source.second;
			isKey = source.isKey;
			blueToothState = source.blueToothState;
			// isKey is already copied but this.isPreset is not yet, so the preset test reads
			// source.isPreset; a key entry takes precedence over a preset.
			if (isKey) {
				stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
			} else if (source.isPreset) {
				stSceneReponseType = SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
			}
			isPreset = source.isPreset;
			bTabIndex = source.bTabIndex;
			keyCode = source.keyCode;
			targetIntabIndex = source.targetIntabIndex;
			rspSelectSum = source.rspSelectSum;
			fgEnableEndTime = source.fgEnableEndTime;
			dwEndTime = source.dwEndTime;
			EnvName = source.EnvName;
			EnvName2 = source.EnvName2;
			// For originalType 27 (0x1b) a nonzero low status byte is decoded again, which also
			// restores channel and AdapterdeviceType; this works because isKey and isPreset were
			// copied just above.
			if (source.originalType == 27) {
				if ((source.bStatus & 0xff) == 0) {
					blueToothState = source.blueToothState;
				} else {
					setBlueToothValue(source.bStatus);
				}
			}
		}
	}

	/**
	 * 带延时的红外按键
	 */
	public RoomDeviceInfo(String deviceName1, int deviceIndex1, int bTabIndex1,
			int keyCode1, int second1, boolean isKey1) {
		// Delayed IR key: bStatus packs the tab index above the key code, e.g. tab 3 and key 18
		// give 0x312 (786), which getIrTabIndex and getIrKeyIndex split again. The delay goes
		// whole into timeDelaySecond, so 90 stays 90 seconds rather than 1 minute 30.
		deviceName = deviceName1;
		deviceIndex = deviceIndex1;
		bStatus = bTabIndex1 << 8 | keyCode1;
		second = second1;
		isKey = isKey1;
		bTabIndex = bTabIndex1;
		keyCode = keyCode1;
		timeDelaySecond = second1;
	}
	
	
	/**
	 * Recreates the list when it has been set to null, so callers never receive null.
	 */
	public List<String> getLogInfoString() {
		if (logInfoString == null) {
			logInfoString = new ArrayList<>();
		}
		return logInfoString;
	}
	public void setLogInfoString(List<String> logInfoString) {
		this.logInfoString = logInfoString;
	}
	/**
	 * Resolves keyName from bTabType and keyCode and marks the entry as a key as a side effect.
	 * For bTabType 0 with version suffix "25" it loads IR keys from DataCenterManager and keeps
	 * the last one whose tab index matches the high byte of bStatus and whose code matches
	 * keyCode; if none matches, keyName keeps its previous value.
	 */
	public String getKeyname()
	{
		int bTabType;
		bTabType = this.bTabType;
		String[] keyNames = null;
    	if (bTabType == 0) {
    		keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_condition_key_name);
		} else if (bTabType == 2) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.tv_key_name);
		} else if (bTabType == 3) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.music_key_name);
		} else if (bTabType == 4) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.projector_key_name);
		} else if (bTabType == 1) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.dvd_key_name);
		} else if (bTabType == 5) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.air_purifier_key_name);
		} else if (bTabType == 6) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.other_key_name);
		} else if (bTabType == 7) {
			keyNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.Television_key_name);
		}
       
   	bTabType = this.bTabType;
       isKey = true;
       
	if (bTabType == 0
			&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
		irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
				bTabIndex, remotebSensorIndex);
		for (int i = 0; i < irKeyList.size(); i++) {
			IRKey irKey = irKeyList.get(i);
			if (irKey.tabIndex == ((bStatus >>> 8) & 0xff)
					&& irKey.keyCode == keyCode) {
				keyName = irKey.keyName;//设置显示按键名
			}
		}
		
	} else if (keyCode < keyNames.length) {
		       keyName = keyNames[keyCode];
		       } else {
		       	keyName = CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_OTHER);
	}
	return keyName;
}
		/**
		 * 按状态值标记背景音乐设备及其通道
		 */
		private void setBlueToothValue(int status) {
			// Only plain devices are decoded; key and preset entries return unchanged. The low
			// byte is stored in blueToothState, and each multiple of 0x20 from 0x20 to 0xc0
			// selects channel code/0x20 - 1, e.g. 0x60 gives 2; any other value leaves type and
			// channel as they were.
			if(!isKey && !isPreset){
				blueToothState = status & 0xff;
		        switch (status & 0xff) {
		        case 0x20:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=0;
		        	break;
		        case 0x40:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=1;
		        	break;
		        case 0x60:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=2;
		        	break;
		        case 0x80:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=3;
		        	break;
		        case 0xa0:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=4;
		        	break;
		        case 0xc0:
		        	originalType = 0x1b;
		        	AdapterdeviceType = DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
		        	channel=5;
		        	break;
		        	default:
						break;
		        }
			}
		}
	/**
	 * Builds delay text, then tx_delaytime, the name and, for non-key entries, a switch label.
	 * originalType 3 to 10 inclusive gets no label, and only channels 0 to 3 get one.
	 */
	public String getMessInfo()
	{

    	Context context = CalvaNixApplication.getInstance().getApplicationContext();
		
    	String codeOpen = "";
    	codeOpen+=context.getText(R.string.open);
    	String codeClose = "";
    	codeClose+=context.getText(R.string.close);
   	   
		String strtype = "";
		
		if (originalType >= 3 && originalType <= 10) {
			strtype="";
		} else {
			if (channel ==0) {
				
				strtype = "" + context.getText(R.string.the_one_switch) + (isOpen1 ? codeOpen : codeClose);
				
			}else if (channel == 1) {
				strtype = "" + context.getText(R.string.the_two_switch) + (isOpen1 ? codeOpen : codeClose);
			}else if (channel == 2) {
				strtype = "" + context.getText(R.string.the_three_switch) + (isOpen1 ? codeOpen : codeClose);
			}else if (channel == 3) {
				strtype = "" + context.getText(R.string.the_four_switch) + (isOpen1 ? codeOpen : codeClose);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("");
		
		// The separator spaces are added only when some delay part is nonzero, and zero parts are
		// skipped, so 0h 5m 0s shows only the minute part.
		if (timeDelayHour > 0 || timeDelayMinute > 0 || timeDelaySecond > 0) {
			sb.append("   ");
		}
		if (timeDelayHour > 0) {
			sb.append((timeDelayHour) + context.getString(R.string.hour));
		}
		if (timeDelayMinute > 0) {
			sb.append((timeDelayMinute) + context.getString(R.string.minute));
		}
		if (timeDelaySecond > 0) {
			sb.append((timeDelaySecond) + context.getString(R.string.second));
		}
		
		if (isKey) {
			return (sb.toString() + context.getText(R.string.tx_delaytime)
					+ "  " + deviceName);
		} else {
			return (sb.toString() + context.getText(R.string.tx_delaytime)
					+ "  " + deviceName + "  " + strtype);
		}

	}

	/**
	 * Adds a trailing dash to a non-empty tab name, so TV becomes TV-, while an empty name stays
	 * empty.
	 */
	public String getTabName() {
		String tabName1 = tabName; 
		if (!"".equals(tabName)) {
			tabName1 = tabName + "-";
		}
		return tabName1;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	/**
	 * 获得不带延时时间的设备信息
	 * @return
	 */
	public String getMessInfoNoTime()
	{

    	// Returns the name with a state word: originalType 3 to 9 uses the protection or removal
    	// words, 0x1b shows none, the rest use open or close. Keys, presets and originalType 37
    	// custom-table entries return just the name. The range stops at 9 here but at 10 in
    	// getMessInfo.
    	Context context = CalvaNixApplication.getInstance().getApplicationContext();
		
		String codeOpenDoor = "";
		codeOpenDoor+=context.getText(R.string.open);
    	String codeCloseDoor = "";
    	codeCloseDoor+=context.getText(R.string.close);
		String codeOn= "";
		codeOn+=context.getText(R.string.protection);
    	String codeOff = "";
    	codeOff+=context.getText(R.string.removal);
    	String strOn = codeOn;
    	
		if (originalType >= 3 && originalType < 10) {
			if (!isOpen1) {
				strOn = codeOff;
			}
		} else {
			if (originalType == 0x1b) {//BLE adapter
				strOn = "";
			} else {
				strOn = (isOpen1) ? codeOpenDoor : codeCloseDoor;
			}
		}
		
		if (isKey) {
			return ("  " + deviceName);
		} else if(isPreset){
			return ("  " + deviceName);
		} else if (originalType == 37 && isAdjCustomControlTable) {
			return ("  " + deviceName);
		}
		return ("  " + deviceName + "  " + strOn);

	}
	/**
	 * 获得带剩余时间的设备信息
	 * @return
	 */
	public String getMessInfoTime(int countdownSecond)
	{
    	// Like getMessInfo but prefixed with the remaining time, countdownSecond plus the delay,
    	// so 30 plus 0h 1m 5s formats 95 seconds. originalType 32 labels channels 0 to 2 as click
    	// kinds instead of switches, and 27 drops the label.
    	Context context = CalvaNixApplication.getInstance().getApplicationContext();
    	String strtype = "";
    	
    	String codeOpen = "";
    	codeOpen+=context.getText(R.string.open);
    	String codeClose = "";
    	codeClose+=context.getText(R.string.close);
		if (originalType >= 3 && originalType < 10) {
			strtype = "";
			
		} else {
			if (originalType == 32) {
				if (channel == 0) {
					strtype = "" + context.getText(R.string.the_one_click) + (isOpen1 ? codeOpen : codeClose);
					
				} else if (channel == 1) {
					strtype = "" + context.getText(R.string.the_two_click) + (isOpen1 ? codeOpen : codeClose);
				} else if (channel == 2) {
					strtype = "" + context.getText(R.string.the_long_click) + (isOpen1 ? codeOpen : codeClose);
				} else {
					strtype = "";
				}
			}else {
			if (channel ==0) {
				strtype = "" + context.getText(R.string.the_one_switch) + (isOpen1 ? codeOpen : codeClose);
				
			}else if (channel == 1) {
				strtype = "" + context.getText(R.string.the_two_switch) + (isOpen1 ? codeOpen : codeClose);
			}else if (channel == 2) {
				strtype = "" + context.getText(R.string.the_three_switch) + (isOpen1 ? codeOpen : codeClose);
			}else if (channel == 3) {
				strtype = "" + context.getText(R.string.the_four_switch) + (isOpen1 ? codeOpen : codeClose);
			}			
		}
		}
		String strTime = StringUtils.getLocalTimefromSecWithHDS((countdownSecond + timeDelayHour * 3600 + timeDelayMinute * 60 + timeDelaySecond));
		if (isKey) {
			return (strTime + "  " + deviceName);
		} else {
			if (originalType == 27) {
				return (strTime + "  " + deviceName + "  " + "");
			} else {
				return (strTime + "  " + deviceName + "  " + strtype);
			}
		}
	}
	/**
	 * 获得设备延时时间 单位秒
	 * @return
	 */
	public int getDelaytimeInSec() {
		// Recombines the split delay, e.g. 1h 2m 5s gives 3725.
		return (timeDelayHour * 3600 + timeDelayMinute * 60 + timeDelaySecond);
	}
	
	/**
	 * Low byte of bStatus, which holds the key code in IR entries.
	 */
	public int getIrKeyIndex() {
		return bStatus & 0x00ff;
	}
	
	/**
	 * Second byte of bStatus, the IR tab index; bits above 15 are dropped.
	 */
	public int getIrTabIndex() {
		return (bStatus>>8) & 0x00ff;
	}
	/**
	 * Copies the whole object graph by writing it to an in-memory Java serialization stream and
	 * reading it back, so lists and arrays are duplicated too. Any exception, such as a
	 * non-serializable element, is swallowed and null is returned, so callers must cast and check
	 * the result.
	 */
	public Object deepClone() {
		Object cloneobj = null;
        try {
            //写入字节流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            //返回新对象
            cloneobj = ois.readObject();
        } catch (Exception e) {
        	
        }
        return cloneobj;
        
    }
	/**
	 * 0:eFingerLockEvent_Locked; 蓝牙锁已上锁
	 * 1:eFingerLockEvent_Unlocked;蓝牙锁已解锁
	 * 2:eFingerLockEvent_Alarm; 报警
	 * 3:eFingerLockEvent_RemoteUnlock; 远程开门
	 * 4:eFingerLockEvent_Warm; 门锁低电量报警
	 */
	public void setFingerLockEventName() {
		// Codes 0 to 4 map to the localized names listed above; any other code leaves
		// fingerLockEventName unchanged.
		switch (mFingerLockEvent) {
		case 0:
			fingerLockEventName = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_locked);
			break;
		case 1:
			fingerLockEventName = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_unlocked);
			break;
		case 2:
			fingerLockEventName = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_alarm);
			break;
		case 3:
			fingerLockEventName = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_remote_unlock);
			break;
		case 4:
			fingerLockEventName = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_warm);
			break;
		default:
			break;
		}
	}
	/**
	 * Formats dwEndTime with StringUtils.secToTime, passing true.
	 */
	public String getEndTimeStr() {	
		return StringUtils.secToTime(dwEndTime, true);
	}
	
	/**
	 * Writes the main fields, including the recombined delay from getDelaytimeInSec, to the debug
	 * log.
	 */
	public void logInfo() {
		LogHelper.d("","RoomDeviceInfo deviceIndex:" + deviceIndex
				+ "    rdi.deviceName =" + deviceName + "    rdi.originalType =" + originalType + "    rdi.channel ="
				+ channel + "    rdi.isOpen =" + isOpen1 + "  targetIntabIndex =" + targetIntabIndex
				+ ", status = " + bStatus
				+ ", keyCode = " + keyCode + ", tabType = "
				+ bTabType
				+ "   keyName="
				+ keyName
				+ " , dealyTime = "
				+ getDelaytimeInSec());
	}
	public int getAdjustableSettingOffLightDelay() {
		return adjustableSettingOffLightDelay;
	}
	public void setAdjustableSettingOffLightDelay(int adjustableSettingOffLightDelay) {
		this.adjustableSettingOffLightDelay = adjustableSettingOffLightDelay;
	}
	public int  getAdjustableSettingSwitchBetweenTime() {
		return adjustableSettingSwitchBetweenTime;
	}
	public void setAdjustableSettingSwitchBetweenTime(int adjustableSettingSwitchBetweenTime) {
		this.adjustableSettingSwitchBetweenTime = adjustableSettingSwitchBetweenTime;
	}
	/**
	 * @return the adjustableSettingStartType
	 */
	public int getAdjustableSettingStartType() {
		return adjustableSettingStartType;
	}
	/**
	 * @param adjustableSettingStartType the adjustableSettingStartType to set
	 */
	public void setAdjustableSettingStartType(int adjustableSettingStartType) {
		this.adjustableSettingStartType = adjustableSettingStartType;
	}
	/**
	 * 灯开状态与对应的RGB值
	 * @return
	 */
	public List<int[]> getBackgroupLightInsideRGBValues() {
		// Fills four white entries {255,255,255} when the list is null or empty and returns the
		// live list, so edits made by callers change this object.
		if (backgroupLightInsideRGBValues != null && backgroupLightInsideRGBValues.size() > 0) {
			return backgroupLightInsideRGBValues;
		}
		backgroupLightInsideRGBValues = new ArrayList<int[]>();
		for (int i = 0; i < 4; i++) {
			backgroupLightInsideRGBValues.add(new int[]{255,255,255});
		}
		return backgroupLightInsideRGBValues;
	}
	/**
	 * @param backgroupLightInsideRGBValues {@link #getBackgroupLightInsideRGBValues}
	 */
	public void setBackgroupLightInsideRGBValues(List<int[]> backgroupLightInsideRGBValues) {
		// Copies the elements into the existing list unless that list is null or is the argument
		// itself, in which case a new list is built; the int arrays are shared, not copied.
		if (this.backgroupLightInsideRGBValues != null && this.backgroupLightInsideRGBValues != backgroupLightInsideRGBValues) {
			this.backgroupLightInsideRGBValues.clear();
			this.backgroupLightInsideRGBValues.addAll(backgroupLightInsideRGBValues);
		} else {
			this.backgroupLightInsideRGBValues = new ArrayList<int[]>();
			this.backgroupLightInsideRGBValues.addAll(backgroupLightInsideRGBValues);
		}
	}
	public int getbAdjustableLightSaveIndex() {
		return bAdjustableLightSaveIndex;
	}
	public void setbAdjustableLightSaveIndex(int bAdjustableLightSaveIndex) {
		this.bAdjustableLightSaveIndex = bAdjustableLightSaveIndex;
	}
	/**
	 * Cached HSV triple; getHSV returns this array itself, so callers share it.
	 */
	private float[] hsv = new float[]{0f,0f,0f};
	/**
	 * With reset, recomputes hue, saturation and value from the cached RGB fields and sets
	 * adjVValue from V only while it is negative: V 1.0 gives 90, V 0.5 gives 40. Without reset
	 * the last array is returned as it is.
	 */
	public float[] getHSV(boolean reset) {
		if (hsv == null) {
			hsv = new float[]{0f,0f,0f};
		}
		if (reset) {
			Color.RGBToHSV(rLightValue, gLightValue, bLightValue, hsv);
			if (adjVValue < 0) {
				adjVValue = (int) (hsv[2] * 100 - 10);
			}
		}
		return hsv;
	}
	/**
	 * Writes V into the cached triple and always updates adjVValue the same way, e.g. 0.75 gives
	 * 65; nothing happens while hsv is null.
	 */
	public void setVValue(float vValue) {
		if (hsv != null) {
			hsv[2] = vValue;
			adjVValue = (int) (hsv[2] * 100 - 10);
		}
	}
	
	
	//是否为预置模式
		public boolean isPreset = false;

}
