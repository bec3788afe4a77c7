/*
 * Caches a smart-home gateway's data in one serializable singleton: rooms, sensors and their
 * controllable channels, IR keys, cameras, presets, scene tabs and scene targets. A sensor-change
 * callback delivers a new version snapshot to writeDataToDB, which compares each list's version
 * with the stored snapshot. For each list that changed, it either starts a refetch through
 * ChannelUdplManagement, if that screen's Handler is registered, or sets the matching isChanged
 * flag. Replies arrive item by item through one HomeListener: an item with backid 1 restarts its
 * list, and the haveDone call records the size, advances the stored version, passes the manager to
 * SerializableDataUtil.writeObject and posts a Handler message. Plain getters return a cached list
 * only when it looks current, and otherwise send a request and return null; the byHander getters
 * return whatever is held.
 */
package com.sylato.calvanix.UDPhd.datacenter;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.CalvaNixApplication;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.SceneIndexType;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.HomeListener;
import com.calvanix.callback.SensorChangeListener;
import com.calvanix.manager.RoomDispatcher;
import com.calvanix.manager.SensorChangeCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SensorChangeData;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serializable, so the lists, maps, snapshots, flags and sizes are saved with the instance. The
 * transient fields (Handlers, channel reference, nodb, bSceneContent_new and the IR-loading flag)
 * come back empty after restore, so setManager and checkmChannelManagement must reacquire the
 * channel before any request is sent.
 */
@SuppressLint("UseSparseArrays")
public class DataCenterManager implements Serializable{
	/**
	 * Fixed stream identifier. Changing it makes Java reject previously saved copies of this class
	 * with InvalidClassException when they are read back.
	 */
	private static final long serialVersionUID = -6536998542934869403L;

	/**
	 * The single shared instance. getInstance creates it lazily, and setManager can replace it
	 * with another instance, such as a restored copy.
	 */
	private static volatile DataCenterManager manager = null;

	/**
	 * Set to this object's toString() in checkDataChange and only appended to log lines, so log
	 * output shows which instance handled a callback.
	 */
	private String DataCenterName;
	public long DataCenterManager_Version = 9;

	/**
	 * Negative pseudo scene indexes for the built-in all-on, all-off, arm-all and disarm-all
	 * entries that onSceneTab adds to mSceneList and mapList. Getters and the target-rebuild loop
	 * test keys against these values.
	 */
	public static final int SCENARIO_ALL_ON = -1;
	public static final int SCENARIO_ALL_OFF = -2;
	public static final int SECURITY_ALL_ON = -3;
	public static final int SECURITY_ALL_OFF = -4;
	private transient int moveleftBit = 8;
	/**
	 * Transient, so it is null after deserialization. checkmChannelManagement and setManager
	 * restore it from ChannelUdplManagement.getInstance() before it is used.
	 */
	private transient ChannelUdplManagement mChannelUdplManagement = ChannelUdplManagement.getInstance();
	/**
	 * Scene versions this instance has accepted: scene index mapped to the SceneIndexType whose
	 * dwSceneIndexVersion was current when that scene last arrived. onSceneTab fills it, and
	 * writeDataToDB diffs it against bSceneContent_new to choose which scenes to request.
	 */
	private TreeMap<Integer,SceneIndexType>  bSceneContent;
	/**
	 * Transient copy of the scene-version table from the latest snapshot. writeDataToDB clears and
	 * refills it on every call.
	 */
	public transient TreeMap<Integer,SceneIndexType> bSceneContent_new;
	/**
	 * Snapshot that the cached lists match. Each per-list version field is advanced only in that
	 * list's haveDone handler, so a list whose reply never completes keeps its old version and is
	 * compared again on the next snapshot.
	 */
	private SensorChangeData locationData = new SensorChangeData();
	/**
	 * Latest snapshot received. The haveDone handlers copy their list's version from here into
	 * locationData.
	 */
	private SensorChangeData locationData_new = new SensorChangeData();
	private transient boolean nodb = false;
	/**
	 * Staleness flags, one per list. They are set to true when a version differs and no Handler is
	 * registered, set to the nonError argument when a fetch starts, and cleared by the matching
	 * haveDone handler. Getters treat true as stale and refetch.
	 */
	public boolean isChangedRoomData = false;
	public boolean isChangedRoomDevicesData = false;
	public boolean isChangedIrKeyData = false;
	public boolean isChangedSceneListLifeData = false;
	public boolean isChangedSceneListSecurityData = false;
	public boolean isChangedSceneListTimetaskData = false;
	public boolean isChangedSceneListChainTaskData = false;
	public boolean isChangedCameraListData = false;
	public boolean isChangedPresetListData = false;

	/**
	 * Sizes recorded at each list's completion, and -1 until the first completion (clearData
	 * resets them). Getters compare them with the current list size, so a list that is empty or
	 * still being refilled by a reply is treated as stale.
	 */
	public int RoomDataSize = -1;
	public int RoomDevicesDataSize = -1;
	public int IrKeyDataSize = -1;
	public int SceneListLifeDataSize = -1;
	public int SceneListSecurityDataSize = -1;
	public int SceneListTimetaskDataSize = -1;
	public int SceneListChainTaskDataSize = -1;
	public int CameraListDataSize = -1;
	public int PresetListDataSize = -1;
	
	/**
	 * Scratch copy of mSceneList's keys, refilled by getmSceneListSecuritybyHander on each call.
	 */
	private List<Integer> mSceneKeySet = new ArrayList<Integer>();
	private List<Integer> mSceneKeySet2 = new ArrayList<Integer>();
	private List<RoomInfo>  allRoom = new ArrayList<RoomInfo>();
	/**
	 * Per-channel entries built by onSensorInfo. One physical sensor can produce several entries,
	 * one for each switch gang, socket outlet or scene button.
	 */
	private List<RoomDeviceInfo>  allRoomDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo>  allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
	/**
	 * Raw sensor records in arrival order. Its size becomes RoomDevicesDataSize at completion, so
	 * several getters judge staleness by this list.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType>  allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * Records delivered through the onSensorRemoved item callback. getNewDeviceData and the
	 * multi-channel getters refill and return it.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType>  mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    /**
     * Entries for sensor types 0x03 and 0x05, built alongside the controllable-channel list.
     */
    private List<RoomDeviceInfo>  allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType>  allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomDeviceInfo>  allpreset = new ArrayList<RoomDeviceInfo>();
	/**
	 * RoomDeviceInfo wrappers of allIrKey in the same order, rebuilt at IR-key completion.
	 * getDeviceName indexes both lists by the same position.
	 */
	private List<RoomDeviceInfo>  mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Cameras and their sensor-record conversions are kept as parallel lists. Both are appended
	 * together per item and cleared together on backid 1.
	 */
	private List<DeviceInfo>  cameraList = new ArrayList<DeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType>	camerasSensorInfoTypeList	= new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<SceneTabInfo>  mSceneListLife = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo>  mSceneListSecurity = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo>  mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo>  mSceneListChainTaskList = new ArrayList<SceneTabInfo>();
    /**
     * Scene index mapped to its sorted target list. It is rebuilt in onSceneTab for life and
     * security scenes and holds the one-target entries for the built-in pseudo scenes.
     */
    private Map<Integer, List<SceneMapString>> mapList  = new TreeMap<Integer, List<SceneMapString>>();
	/**
	 * All scene tabs keyed by scene index. The filtered getters split them by tab type: 0 life, 1
	 * security, 2 chain, 3 timer. The field starts as a TreeMap with ascending key order, but
	 * clearData installs a HashMap.
	 */
	private Map<Integer, SceneTabInfo> mSceneList =  new TreeMap<Integer,SceneTabInfo>();
	/**
	 * Null until setmMsgAlarmInfoList is called. While null, each getter call sends a request and
	 * returns null.
	 */
	private List<MsgAlarmInfo>  mMsgAlarmInfoList ;
	private List<Env_Info>  environmentInfoList ;
	
	/**
	 * Screen Handlers, transient and attached by screens. A non-null Handler makes a version
	 * change start an immediate fetch instead of only setting a flag. Message codes posted: 100
	 * rooms, 101 devices, 103 IR keys, 108 presets, 110 scenes, 11122 cameras.
	 */
	public transient Handler lifehandler;
	public transient Handler scenehandler;
	public transient Handler roomhandler;
	public transient Handler devicehandler;
	public transient Handler irkeyhandler;
	public transient Handler securityhandler;
	public transient Handler timehandler;
	public transient Handler chainhandler;
	public transient Handler camerahandler;
	public transient Handler maplisthandler;
	public transient Handler presethandler;
	public void setcheckDataChange() {
	}
	
	
	public boolean isNodb() {
		return nodb = false;
	}
	/**
	 * Installs the given instance, such as a deserialized copy, as the singleton and wires it: the
	 * sensor-change callback, the home-data listener and the channel reference. The channel is
	 * needed because transient state and callback registrations are not carried through
	 * serialization.
	 */
	public void setManager(DataCenterManager manager) {
		DataCenterManager.manager = manager;
		if(DataCenterManager.manager != null) {
			// Registration order is the same as in getInstance: the sensor callback first, then
			// the reply listener, so snapshot handling and reply handling both target this
			// instance.
			DataCenterManager.manager.checkDataChange();
			DataCenterManager.manager.nodb = isNodb();
			DataCenterManager.manager.setDataChangeToSaveCallBack();
			// The restored copy's transient channel field is null, so it is filled before any
			// getter sends a request.
			DataCenterManager.manager.mChannelUdplManagement = ChannelUdplManagement.getInstance();
		} else {
			DataCenterManager newm = new DataCenterManager();
			newm.nodb = isNodb();
			newm.checkDataChange();
			newm.setDataChangeToSaveCallBack();
			mChannelUdplManagement = ChannelUdplManagement.getInstance();
		}
		LogHelper.d("set Manager Data "+manager);
	}

	/**
	 * 获取单例引用
	 */
	public static synchronized DataCenterManager getInstance() {
		// Creates the singleton on first use and registers both callbacks right away, so the first
		// snapshot or reply already reaches it. Later calls return the stored instance, including
		// one installed by setManager.
		if (DataCenterManager.manager == null) {
			synchronized (DataCenterManager.class) {
				if (DataCenterManager.manager == null) {
					DataCenterManager.manager = new DataCenterManager();
					manager.nodb = manager.isNodb();
					manager.checkDataChange();
					manager.setDataChangeToSaveCallBack();
				}
			}

		}
		return DataCenterManager.manager;
	}
	
	/**
	 * Only takes the channel reference. Callback registration is left to getInstance and
	 * setManager.
	 */
	private DataCenterManager() {

		mChannelUdplManagement = ChannelUdplManagement.getInstance();
		LogHelper.d("set Manager Data "+manager);
	}
	/**
	 * Lock held by onSensorInfo while it expands one sensor record into channel entries.
	 */
	private static final Object mObject = new Object();
	/**
	 * Reacquires the channel after deserialization. Every public getter calls it before it may
	 * send a request through the field.
	 */
	private void checkmChannelManagement() {
		{

			if (mChannelUdplManagement == null) {
				mChannelUdplManagement = ChannelUdplManagement
						.getInstance();
			}
		}
	}
	/**
	 * Registers the sensor-change listener for this instance. A changed event and a removed event
	 * both pass the incoming snapshot with the current locationData to writeDataToDB. nonError is
	 * true for a change and false for a removal.
	 */
	private void checkDataChange() {
		DataCenterName = this + "";
		SensorChangeCallbackProxy.getInstance().setCallback(new SensorChangeListener() {

			@Override
			public void onSensorChanged(SensorChangeData data,
					SensorChangeData changed) {
				if(DataCenterManager.this.locationData!=null)
				DataCenterManager.this.locationData.Logdata();
					// Without braces, the null check above guards only the log call; writeDataToDB
					// runs for every event.
					writeDataToDB(data,DataCenterManager.this.locationData,true);
			}

			@Override
			public void onSensorRemoved(SensorChangeData data,
					SensorChangeData changed) {
			
				if(DataCenterManager.this.locationData!=null)
				DataCenterManager.this.locationData.Logdata();
				writeDataToDB(data,DataCenterManager.this.locationData,false);
			}
		});
		
	}


	//判断更新对应locationdata的列表 通过版本号 更新数据
	private void switchUpdateData(int nVersion, int dwResId, int dwObjType) {
		// Maps a resource id to one list: 0 life, 1 security, 2 linkage, 3 timer, 5 rooms, 6
		// devices, 7 cameras, 8 IR keys, 9 presets; 4 and 10 do nothing. A version different from
		// locationData either fetches at once (Handler set) or marks the list stale; an equal
		// version clears the flag. Example: id 5, nVersion 12, RoomListVersion 11, roomhandler
		// null gives isChangedRoomData = true.
		switch (dwResId) {
			case 0://生活场景id编号
				if(nVersion != locationData.LiveSceneList){
					if(lifehandler!=null){
						getNewLiveScenarioTabData(false);
					}else
					isChangedSceneListLifeData = true;
				}else
					isChangedSceneListLifeData = false;
				break;
			case 1: //01 protect secuiryt id 布防
				if(nVersion != locationData.SecuritySceneListVersion){
					if(securityhandler!=null){
						getNewSecurityScenarioTabData(false);
					}else
						isChangedSceneListSecurityData  = true;
				}else
					isChangedSceneListSecurityData = false;
				break;

			case 2://联动id02
				if(nVersion != locationData.LinkageSceneListVersion){
					if(chainhandler!=null){
						getNewChainTaskScenarionData(false);
					}else
						isChangedSceneListChainTaskData = true;
				}else
					isChangedSceneListChainTaskData = false;
			
				break;
			case 3://定时id 3
				if(nVersion != locationData.TimerSceneListVersion){
					if(timehandler!=null){
						getNewTimeTaskScenarionData(false);
					}else
						isChangedSceneListTimetaskData  = true; 
				}else
					isChangedSceneListTimetaskData = false;
				break;
			case 4:
				break;
			case 5: //5房间
				if(nVersion != locationData.RoomListVersion){
					if(roomhandler!=null){
						getNewRoomData(false);
					}else  
						isChangedRoomData = true;
				}else
					isChangedRoomData = false;
				break;
			case 6: //6设备
				if(nVersion != locationData.SensorListVersion){
					if(devicehandler!=null){
						getNewDeviceData(false);
					}else
						isChangedRoomDevicesData = true;
				}else
					isChangedRoomDevicesData = false;
				break;
			case 7: //camera
				if(nVersion != locationData.SubDevListVersion){
					if(camerahandler!=null){
						getNewCameraData(false);
					}else
						isChangedCameraListData = true;
				}else
					isChangedCameraListData = false;
			
				break;
			case 8://红外key 8
				if(nVersion != locationData.IrKeyListVersion){
					if(irkeyhandler!=null){
						getNewIRKeyData(false);
					}else
						isChangedIrKeyData = true;
				}else
					isChangedIrKeyData = false;
		
				break;
			case 9: //预置位
				if(nVersion != locationData.PresetListVersion){
					if(camerahandler==null)
						isChangedPresetListData = true;
				}else
					isChangedPresetListData = false;
				break;
			case 10:
				break;
			default:
				break;
		}
	}
	
	

	
	/**
	 * Applies a new version snapshot. It copies the snapshot's scene table into bSceneContent_new,
	 * then either adopts the snapshot outright and requests every list (no stored snapshot) or
	 * compares each list's version. When a scene Handler is registered, it also diffs the scene
	 * tables to request only new or changed scenes and to drop deleted ones. nonError is forwarded
	 * to every fetcher, which stores it in that list's isChanged flag.
	 */
	private void writeDataToDB(SensorChangeData locationData_new, SensorChangeData locationData,
			boolean nonError) {
		if(locationData_new != null){
			// bSceneContent is created once and not reset afterwards, so accepted scene versions
			// persist across snapshots. mapList is cleared only at that creation, so targets and
			// versions start empty together.
			if(bSceneContent == null){
				bSceneContent = new TreeMap<Integer,SceneIndexType>();
				mapList.clear();
			}
			if(bSceneContent_new == null)
				bSceneContent_new = new  TreeMap<Integer,SceneIndexType>();
			// bSceneContent_new is replaced wholesale, so keys the server dropped disappear from
			// it. The removal pass below relies on this.
			bSceneContent_new.clear();
			bSceneContent_new.putAll(locationData_new.bSceneContent);
		}
		// Kept so the haveDone handlers can copy this snapshot's versions into locationData.
		this.locationData_new = locationData_new;

		LogHelper.tipOutPut_w(this.getClass().getSimpleName(), "wSceneNs ="+bSceneContent_new.size()+"    场景item版本：" + "\n" + "locationdata:" 	+ "\n" + "Sever---data:");
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "wSceneNs ="+bSceneContent_new.size()+"     数据统计："
			+ "\nRoomDataSize:"
			+ RoomDataSize
			+ "\n RoomDevicesDataSize :"
			+ RoomDevicesDataSize
			+ "\n RoomDataSize :"
			+ RoomDataSize
			+ "\n IrKeyDataSize :"
			+ IrKeyDataSize
			+ "\n SceneListLifeDataSize :"
			+ SceneListLifeDataSize
			+ "\n SceneListSecurityDataSize :"
			+ SceneListSecurityDataSize
			+ "\n SceneListTimetaskDataSize :"
			+ SceneListTimetaskDataSize
			+ "\n SceneListChainTaskDataSize :"
			+ SceneListChainTaskDataSize
			+ "\n CameraListDataSize :"
			+ CameraListDataSize);
		// First snapshot: it becomes the stored snapshot and every list is requested. Because both
		// fields now hold the same object, the version copies done by the haveDone handlers do not
		// change anything.
		if(locationData == null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "locationData == null");
			this.locationData = locationData_new;
			getNewRoomData(nonError);
			getNewDeviceData(nonError);
			getNewIRKeyData(nonError);
			getNewLiveScenarioTabData(nonError);
			getNewSecurityScenarioTabData(nonError);
			getNewTimeTaskScenarionData(nonError);
			getNewChainTaskScenarionData(nonError);
			getNewCameraData(nonError);
			getNewPresetData(nonError);
			
		}else{
			// Each list block follows one rule. Example: stored RoomListVersion 3 and new 4 with
			// roomhandler set calls getNewRoomData. With roomhandler null it only sets
			// isChangedRoomData, and getAllRoom refetches on its next call. Equal versions clear
			// the flag.
			if (locationData_new.RoomListVersion != locationData.RoomListVersion) {
				if(roomhandler!=null){
					getNewRoomData(nonError);
				}else
				isChangedRoomData = true;
			}else
				isChangedRoomData = false;
			// Scene tables are diffed here only while a scene screen is registered. Otherwise
			// getNewScenarionData and getMapListItemTarget compare versions when a scene is
			// actually needed.
			if (scenehandler != null) {
				ArrayList<Integer>	checkmkey = new	ArrayList<Integer>();
				// Stored table not empty: collect keys that are new on the server or whose version
				// changed. Example: stored {1:v2, 2:v5} and new {1:v2, 2:v6, 3:v1} give checkmkey
				// [2, 3].
				if((!isNodb()&&bSceneContent != null && bSceneContent.size() != 0)){
				 {
					Set<Integer> keySet = bSceneContent_new.keySet();
					for (Iterator it = keySet.iterator(); it.hasNext();) {
						int key = (Integer) it.next();
						LogHelper.d("for获取版本！！ 场景号：=" + key);
						SceneIndexType sit = bSceneContent.get(key);
						if(sit == null){
							checkmkey.add(key);
							LogHelper.d("getDwSceneIndexVersion！服务器有，本地没有的，获取版本！！i=" + key + "   无旧版本号：" + "   场景号：" + key);
						}else {
							SceneIndexType sit_new = bSceneContent_new.get(key);
							if (sit.getDwSceneIndexVersion() != sit_new.getDwSceneIndexVersion()) {
								checkmkey.add(key);
								LogHelper.d("getDwSceneIndexVersion！在本地，版本不同的获取 不同，不同，不同，获取版本！！i=" + key + "   旧版本号：" + sit.getDwSceneIndexVersion() + "   新版本号：" + sit_new.getDwSceneIndexVersion() + "   场景号：" + sit.getDwSceneIndex());
							} else {
								LogHelper.d("getDwSceneIndexVersion！在本地，版本  相同   相同   相同  不获取 ！！i=" + key + "   旧版本号：" + sit.getDwSceneIndexVersion() + "   新版本号：" + sit_new.getDwSceneIndexVersion() + "   场景号：" + sit.getDwSceneIndex());
							}
						}
					}
				}
				}else {
					// Stored table empty: every scene in the new table is requested, using its
					// dwSceneIndex, and mSceneList is cleared so only scenes that arrive again
					// repopulate it.
					if(bSceneContent_new != null) {
						for (int key : bSceneContent_new.keySet()) {
							 {
								SceneIndexType sit_new = bSceneContent_new.get(key);
								LogHelper.d("获取全部 版本！！ 场景号：=" + key + "   版本号：" + sit_new.getDwSceneIndexVersion() + "   场景号：" + sit_new.getDwSceneIndex());
								checkmkey.add(sit_new.getDwSceneIndex());
								mSceneList.clear();
							}
						}
					}
				}
				// Keys held locally but absent from the new table are removed from mSceneList and
				// bSceneContent. The keys are gathered first because removing from bSceneContent
				// while iterating its keySet would throw ConcurrentModificationException. Example:
				// a new table without key 1 drops scene 1.
				ArrayList<Integer>	deletekey = new	ArrayList<Integer>();
				
				{
					for (int key : bSceneContent.keySet()) {
						SceneIndexType sit_new =bSceneContent_new.get(key);
						if (sit_new == null) {
							mSceneList.remove(key);
							deletekey.add(key);
							LogHelper.d("getDwSceneIndexVersion！服务器上没有，本地有的，删除取 不同，删除 获取版本！！ 场景号：=" + key);
						} 
					}
					for (int key : deletekey) {
						LogHelper.d("getDwSceneIndexVersion！服务器上没有，本地有的，删除取 不同，删除 删除 删除");
						bSceneContent.remove(key);
					}
				}
				// On a removal event (nonError false), the scene screen is refreshed right away
				// from the pruned mSceneList, before the requested scenes arrive.
				if(getInstance().scenehandler != null&&!nonError)
					getInstance().scenehandler.sendEmptyMessage(110);
				// Sends one batched scene request for the collected keys. An empty list sends
				// nothing.
				getmSceneList(checkmkey);
			}

			if (locationData_new.SensorListVersion != locationData.SensorListVersion) {
				if(devicehandler != null){
					getNewDeviceData(nonError);
				}else
				isChangedRoomDevicesData = true;
			}else
				isChangedRoomDevicesData = false;
			if (locationData_new.IrKeyListVersion != locationData.IrKeyListVersion) {
				if(irkeyhandler!=null){
					getNewIRKeyData(nonError);
				}else
				isChangedIrKeyData = true;
			}else
				isChangedIrKeyData = false;

			if (locationData_new.LiveSceneList != locationData.LiveSceneList) {
				if(lifehandler!=null){
					getNewLiveScenarioTabData(nonError);
				}else
				isChangedSceneListLifeData = true;
			}else
				isChangedSceneListLifeData = false;
			if (locationData_new.SecuritySceneListVersion != locationData.SecuritySceneListVersion) {
				if(securityhandler != null){
					getNewSecurityScenarioTabData(nonError);
				}else
				isChangedSceneListSecurityData = true;
			}else
				isChangedSceneListSecurityData = false;
			if (locationData_new.TimerSceneListVersion != locationData.TimerSceneListVersion ) {
				if(timehandler!=null){
					getNewTimeTaskScenarionData(nonError);
				}else
				isChangedSceneListTimetaskData = true;
			}else
				isChangedSceneListTimetaskData = false;
			if (locationData_new.LinkageSceneListVersion != locationData.LinkageSceneListVersion) {
				if(chainhandler!=null){
					getNewChainTaskScenarionData(nonError);
				}else
				isChangedSceneListChainTaskData = true;
			}else
				isChangedSceneListChainTaskData = false;
			if (locationData_new.SubDevListVersion != locationData.SubDevListVersion) {
				if(camerahandler!=null){
					getNewCameraData(nonError);
				}else
				isChangedCameraListData = true;
			}else
				isChangedCameraListData = false;
			if (locationData_new.PresetListVersion != locationData.PresetListVersion) {
				if(presethandler!=null){
					getNewPresetData(nonError);
				}else
				isChangedPresetListData = true;
			}else
				isChangedPresetListData = false;
		
		
		}
		
	}
	
	/**
	 * Registers the reply listener. Each callback works in two modes: with haveDone false it adds
	 * one item to its list, and with haveDone true it finishes the list by recording size and
	 * version, saving the manager and notifying the screen.
	 */
	private void setDataChangeToSaveCallBack() {
		// String arrays loaded once and captured by the listener. switch_tip adds per-channel name
		// suffixes, scene_tip names scene-panel buttons, and blue_tooth names Bluetooth channels.
		// Each must have at least as many entries as the largest channel index used below.
		final String[] switch_tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.switch_tip);
		final String[] scene_tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		final String[] blue_tooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
		RoomDispatcher.getInstance().setCallback(new HomeListener()
		{
			@Override
			public void onRoomInfo(RoomInfo iRoomInfo, boolean haveDone) {
				if (haveDone) {
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
					// Flags and Handlers are read through getInstance(), while lists, sizes and
					// versions belong to the enclosing instance. These are the same object only
					// while this instance is the singleton.
					getInstance().isChangedRoomData = false;
					if(getInstance().roomhandler != null)
						getInstance().roomhandler.sendEmptyMessage(100);
					else
						LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new roomData ---> change datacenter 获取房间完成 roomhandler===null"
									+DataCenterName);
					// Recording the size lets getAllRoom's size check pass, so later calls return
					// the cached rooms without refetching.
					RoomDataSize = allRoom.size();
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new roomData ---> change datacenter 获取房间完成 "+DataCenterName);
					locationData.RoomListVersion = locationData_new.RoomListVersion;
				} else {
					if (iRoomInfo != null){
						// backid 1 marks the first item of a reply. Clearing here makes each reply
						// rebuild the list instead of appending to the old one.
						if(iRoomInfo.backid == 1){
							allRoom.clear();
						}
						allRoom.add(iRoomInfo);
					}
 					LogHelper.tipOutPut(this.getClass().getSimpleName(),
						"have new roomData ---> change "+iRoomInfo.getRoomName()+"   DataCenterName="+DataCenterName);
				}
			}

			@Override
			public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType iSensorInfoType,
					boolean haveDone) {
				// Device list finished. changeIrKeyRoom runs first so IR keys pick up their
				// blaster's room and name before the screen refreshes. The size and version are
				// updated before the save here.
				if (haveDone) {
					getInstance().isChangedRoomDevicesData = false;
					changeIrKeyRoom();
					if(getInstance().devicehandler != null)
						getInstance().devicehandler.sendEmptyMessage(101);
					else
						LogHelper.tipOutPut(this.getClass().getSimpleName(),
								"have new roomData ---> change UPDATA_DEVICEDATA 获取UPDATA_DEVICEDATA完成 handler===null"
										+ DataCenterName);
					RoomDevicesDataSize = allSensorDevices.size();
					locationData.SensorListVersion = locationData_new.SensorListVersion;
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
				} else {
					// The first item of a reply resets the three lists built from sensor records.
					// The raw record list is refilled below for every item.
					if (iSensorInfoType.backid == 1){
                        allRoomDevices_CanCtl.clear();
                        allSensorDevices.clear();
                        allRoomDevices_Alarm.clear();
					}
					 // Channel expansion runs under mObject.
					 synchronized(mObject) {
					// Types 0x0B to 0x0E are switches with type - 0x0B + 1 gangs. Example: type
					// 0x0D loops j over 0x0B, 0x0C and 0x0D, giving channels 0, 1 and 2 named
					// name+switch_tip[0..2]. Type 0x0B is one channel and keeps the plain name.
					if(iSensorInfoType.getbSensorType() >= 0x0B&&iSensorInfoType.getbSensorType() <= 0x0E  ){
						for( int j = 0x0B; j <= iSensorInfoType.getbSensorType() ; j++){
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex=iSensorInfoType.getbSensorIndex();
							ri.sensorName = iSensorInfoType.getNameStr();
							ri.roomIndex = iSensorInfoType.getbDefenceIndex();
							if( iSensorInfoType.getbSensorType() == 0x0B)  {
								ri.deviceName = iSensorInfoType.getNameStr();
							} else {
								ri.deviceName = iSensorInfoType.getNameStr() + switch_tip[j - 0x0B];
							}
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							/**
							 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
							 * */
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = j - 0x0B;
							ri.originalType = iSensorInfoType.getbSensorType();
							// Marks the entry as a favourite when
							// HomeUdpFragment.mAllDeviceCollectionList holds the same deviceIndex
							// and channel. That list must be filled before the reply arrives, or
							// every entry stays uncollected. Each branch below repeats this check.
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					} else if(iSensorInfoType.getbSensorType() >= 0x12&&iSensorInfoType.getbSensorType() <= 0x13  ){//窗帘
						for( int j = 0x12; j <= iSensorInfoType.getbSensorType() ; j++){
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex=iSensorInfoType.getbSensorIndex();
							ri.sensorName = iSensorInfoType.getNameStr();
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							ri.roomIndex = iSensorInfoType.getbDefenceIndex();
							/**
							 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
							 * */
							if( iSensorInfoType.getbSensorType() == 0x12)  {
								ri.deviceName = iSensorInfoType.getNameStr();
							} else {
								ri.deviceName = iSensorInfoType.getNameStr() + switch_tip[j - 0x12];
							}
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
							ri.channel = j - 0x12;
							ri.originalType = iSensorInfoType.getbSensorType();
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					} else if (iSensorInfoType.getbSensorType() >= 0x10 && iSensorInfoType.getbSensorType() <= 0x11) {	//多路插座
						for (int j = 0; j < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(iSensorInfoType.getbSensorType()); j++) {
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex = iSensorInfoType.getbSensorIndex();
							ri.sensorName = iSensorInfoType.getNameStr();
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							ri.roomIndex = iSensorInfoType.getbDefenceIndex();
                            /**
                             * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
                             * */
							if (iSensorInfoType.getbSensorType() == 0x10) {
								ri.deviceName = iSensorInfoType.getNameStr();
							} else {
								ri.deviceName =  iSensorInfoType.getNameStr() + switch_tip[j];
							}
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2;
							ri.channel = j ;
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							ri.originalType = iSensorInfoType.getbSensorType();
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					}else if(iSensorInfoType.getbSensorType() == 0x0F) {
						for( int j = 0; j < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(iSensorInfoType.getbSensorType()) ; j++){
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex=iSensorInfoType.getbSensorIndex();
                            ri.roomIndex = iSensorInfoType.getbDefenceIndex();
							ri.sensorName = iSensorInfoType.getNameStr();
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							ri.deviceName = iSensorInfoType.getNameStr() + scene_tip[j];
							/**
							 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
							 * */
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = j ;
							ri.originalType = iSensorInfoType.getbSensorType();
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					}else if(iSensorInfoType.getbSensorType() == 0x1A) {
						for( int j = 0; j < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(iSensorInfoType.getbSensorType()) ; j++){
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex=iSensorInfoType.getbSensorIndex();
                            ri.roomIndex = iSensorInfoType.getbDefenceIndex();
							ri.deviceName = iSensorInfoType.getNameStr();
							ri.sensorName = iSensorInfoType.getNameStr();
							/**
							 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
							 * */
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = j ;
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							ri.originalType = iSensorInfoType.getbSensorType();
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					}else if(iSensorInfoType.getbSensorType() == 0x0A) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = iSensorInfoType.getbSensorIndex();
                        ri.roomIndex = iSensorInfoType.getbDefenceIndex();
                        ri.sensorName = iSensorInfoType.getNameStr();
                        ri.deviceName = iSensorInfoType.getNameStr();
						/**
						 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
						 * */
						ri.AdapterdeviceType = 5;
						ri.channel = 0 ;
						ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						ri.originalType = iSensorInfoType.getbSensorType();
						for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
							RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
							if (ri.deviceIndex == device.deviceIndex
									&& ri.channel == device.channel) {
								ri.isCollected = true;
								break;
							}
						}
						allRoomDevices_CanCtl.add(ri);
					}else if(iSensorInfoType.getbSensorType() == 0x1B) {
						for( int j = 0; j < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(iSensorInfoType.getbSensorType()) ; j++){
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex=iSensorInfoType.getbSensorIndex();
                            ri.roomIndex = iSensorInfoType.getbDefenceIndex();
							ri.sensorName = iSensorInfoType.getNameStr();
							ri.deviceName = iSensorInfoType.getNameStr() +"-"+blue_tooth[j];
							/**
							 * devicetype 7 蓝牙多通道设备
							 * */
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
							ri.channel = j ;
                            ri.originalType = iSensorInfoType.getbSensorType();
							// Per-channel value 32 + 32*j: channel 0 gives 32 and channel 2 gives
							// 96.
							ri.blueToothState=(32+j*32);
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
								RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
								if (ri.deviceIndex == device.deviceIndex
										&& ri.channel == device.channel) {
									ri.isCollected = true;
									break;
								}
							}
							allRoomDevices_CanCtl.add(ri);
						}
					}
					// A separate if, not part of the chain above: types 0x03 and 0x05 go to the
					// alarm list as single channel-0 entries with ShowdeviceType 4.
					if(iSensorInfoType.getbSensorType() == 0x05|| iSensorInfoType.getbSensorType() == 0x03 ){
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = iSensorInfoType.getbSensorIndex();
                        ri.roomIndex = iSensorInfoType.getbDefenceIndex();
                        ri.deviceName = iSensorInfoType.getNameStr();
						ri.sensorName = ri.deviceName;
						/**
						 * devicetype 1-设备控制按钮，2-场景控制按钮 ,3-摄像头数据
						 * */
						ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						ri.ShowdeviceType = 4;
						LogHelper.d("","ri.ShowdeviceType ="+ri.ShowdeviceType);
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						ri.channel = 0 ;
                        ri.originalType = iSensorInfoType.getbSensorType();
						allRoomDevices_Alarm.add(ri);
					}
					}
					// Every record is kept here, including types that produce no channel entry, so
					// RoomDevicesDataSize counts sensors rather than channels.
					if (iSensorInfoType != null)
						allSensorDevices.add(iSensorInfoType);
				}
			}

			@Override
			public void onRoomDevice(RoomDeviceInfo iRoomDeviceInfo,
					boolean haveDone) {
				// IR key list finished. Key rooms are refreshed from the sensor list, the manager
				// is saved, then the size is recorded and mKeyDeviceList is rebuilt in allIrKey
				// order. The version is advanced and message 103 is posted last.
				if(haveDone){
					changeIrKeyRoom();
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
					getInstance().isChangedIrKeyData = false;
					isGettingIrKeyList = false;
					IrKeyDataSize = allIrKey.size();
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new sensor ---> change 红外表完成 IrKeyDataSize= " + IrKeyDataSize);
					if(mKeyDeviceList == null)
						mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
					mKeyDeviceList.clear();
					 // The collected flag is reset and then set again when
					 // HomeUdpFragment.mAllIRDeviceCollectionList holds the same table index and
					 // tab type. Each wrapper is built after its flag is settled.
					 for (int i = 0; i < allIrKey.size(); i++) {   
						 AVIOCTRLDEFs.sSensorInfoType mIrKeyInfoType = allIrKey.get(i);
						 mIrKeyInfoType.isCollected = false;
						 for (int j = 0; j < HomeUdpFragment.mAllIRDeviceCollectionList.size(); j++) {
							RoomDeviceInfo collectionDevice = HomeUdpFragment.mAllIRDeviceCollectionList.get(j);
							if (mIrKeyInfoType.tableIndex == collectionDevice.bTabIndex
									&& mIrKeyInfoType.getbTabType() == collectionDevice.bTabType) {
								mIrKeyInfoType.isCollected = true;
								break;
							}
						 }
						 RoomDeviceInfo ri = new RoomDeviceInfo(mIrKeyInfoType);
						 mKeyDeviceList.add(ri);
					 }
					 locationData.IrKeyListVersion = locationData_new.IrKeyListVersion;
					 //刷新
					 if(getInstance().irkeyhandler != null)
							getInstance().irkeyhandler.sendEmptyMessage(103);
				}else{
					// Each item arrives as a RoomDeviceInfo and is stored in its sensor-record
					// form.
					AVIOCTRLDEFs.sSensorInfoType iSensorInfoType = new AVIOCTRLDEFs.sSensorInfoType(iRoomDeviceInfo);
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new sensor ---> change "+iSensorInfoType.getNameStr());
					if (iSensorInfoType != null)
						{
						if(iRoomDeviceInfo.backid == 1)
							allIrKey.clear();
						allIrKey.add(iSensorInfoType);
						}
				}
			}

			@Override
			public void onDeviceInfo(DeviceInfo iDeviceInfo, boolean haveDone) {
				// Camera list finished: the manager is saved, the flag is cleared, message 11122
				// is posted, and then version and size are updated.
				if(haveDone)
				{
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
					getInstance().isChangedCameraListData = false;
					if(getInstance().camerahandler != null)
						getInstance().camerahandler.sendEmptyMessage(11122);
					else
						LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new roomData ---> change camerahandler 获取camerahandler完成 camerahandler===null"
									+ DataCenterName);
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
					"have new uid sensor ---> 完成数据"
							+ "  change DataCenterName="+DataCenterName);
					locationData.SubDevListVersion = locationData_new.SubDevListVersion;
					CameraListDataSize = cameraList.size();
				}else{
				// A camera and its converted record are appended together, so both lists stay the
				// same length and share positions.
				if(iDeviceInfo != null){
					if(iDeviceInfo.backid == 1){
						cameraList.clear();
						camerasSensorInfoTypeList.clear();
					}
					AVIOCTRLDEFs.sSensorInfoType mIRDeviceInfoType = new AVIOCTRLDEFs.sSensorInfoType(iDeviceInfo);
					camerasSensorInfoTypeList.add(mIRDeviceInfoType);
				cameraList.add(iDeviceInfo);
				}
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						"have new uid sensor ---> change "+iDeviceInfo.UID+"    name:"+iDeviceInfo.nickName);
				}
			}

			@Override
			public void onSceneTab(SceneTabInfo iInfo, boolean haveDone,int index) {
				// A null map is replaced with a HashMap, so getters that iterate it see no
				// particular key order.
				if(mSceneList == null)
					mSceneList = new HashMap<Integer, SceneTabInfo>();
				// A null tab means the scene at index no longer exists on the gateway, so
				// its entry is dropped.
				if(iInfo == null)
				{
					mSceneList.remove(index);
				}
				// For a received tab: the favourite flag is matched by type and index against
				// mAllISceneTabInfoList, and the previous tab's isOpenList is carried over. The
				// scene's entry is copied from bSceneContent_new into bSceneContent, so the next
				// diff sees this version as accepted. A missing entry stores null, which the diff
				// treats like a new scene.
				if (iInfo != null) {
					SceneTabInfo scl = mSceneList.get(index);
					iInfo.isCollected = false;
					for (int i = 0; i < HomeUdpFragment.mAllISceneTabInfoList.size(); i++) {
						SceneTabInfo collectionDevice = HomeUdpFragment.mAllISceneTabInfoList.get(i);
						if (iInfo.bTabType == collectionDevice.bTabType
								&& iInfo.bIndex == collectionDevice.bIndex) {
							iInfo.isCollected = true;
							break;
						}
					}
					if(scl!=null)
						iInfo.isOpenList = scl.isOpenList;
					mSceneList.put(index, iInfo);
					bSceneContent.put(index,bSceneContent_new.get(index));
				}
				//全部布防 / 全部撤防
				SceneTabInfo allprotectON = new SceneTabInfo();
				// The built-in entries are rebuilt on every call.
				allprotectON.setbIndex(SECURITY_ALL_ON);
				allprotectON.setPictureIndex(SECURITY_ALL_ON);
				allprotectON.setbTabType(1);
				allprotectON.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open_protect).toString());

				SceneTabInfo allprotectOFF = new SceneTabInfo();
				allprotectOFF.setbIndex(SECURITY_ALL_OFF);
				allprotectOFF.setPictureIndex(SECURITY_ALL_OFF);
				allprotectOFF.setbTabType(1);
				allprotectOFF.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close_protect).toString());
				// Keys as written: the arm-all tab goes to -4 and the disarm-all tab to -5. Below,
				// the all-on tab goes to -2 and the all-off tab to SCENARIO_ALL_OFF-1, which is
				// -3.
				mSceneList.put(SECURITY_ALL_OFF,allprotectON);
				mSceneList.put(SECURITY_ALL_OFF-1,allprotectOFF);

				// Each built-in target list holds one SceneMapString with a RoomDeviceInfo(1),
				// zero delay and a tab-prefixed label. These lists go in mapList at keys -3 and -4
				// here, and at -1 and -2 below.
				RoomDeviceInfo ridi2 = new RoomDeviceInfo(1);	//布防撤防
				List<SceneMapString> protectOnTargets =new ArrayList<SceneMapString>();
				SceneMapString	tmap = new SceneMapString();
				tmap.mapdevice = ridi2;
				tmap.delaytime = 0;
				tmap.message = new StringBuilder().append("\t").append(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open_protect)).toString();
				mapList.put(SECURITY_ALL_ON,protectOnTargets);
				mapList.get(SECURITY_ALL_ON).add(tmap);
				RoomDeviceInfo ridi3 = new RoomDeviceInfo(1);	//布防撤防
				List<SceneMapString>targetList =new ArrayList<SceneMapString>();
				SceneMapString	tmap2 = new SceneMapString();
				tmap2.mapdevice = ridi3;
				tmap2.delaytime = 0;
				tmap2.message = new StringBuilder().append("\t").append(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close_protect)).toString();
				mapList.put(SECURITY_ALL_OFF,targetList);
				mapList.get(SECURITY_ALL_OFF).add(tmap2);

				//ON OFF
				SceneTabInfo allON = new SceneTabInfo();
				allON.setbIndex(SCENARIO_ALL_ON);
				allON.setPictureIndex(SCENARIO_ALL_ON);
				allON.setbTabType(0);
				allON.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());

				SceneTabInfo allOFF = new SceneTabInfo();
				allOFF.setbIndex(SCENARIO_ALL_OFF);
				allOFF.setPictureIndex(SCENARIO_ALL_OFF);
				allOFF.setbTabType(0);
				allOFF.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
				mSceneList.put(SCENARIO_ALL_OFF,allON);
				mSceneList.put(SCENARIO_ALL_OFF-1,allOFF);

				RoomDeviceInfo ridi = new RoomDeviceInfo(1);
				List<SceneMapString> allOnTargets =new ArrayList<SceneMapString>();
				SceneMapString	map = new SceneMapString();
				map.mapdevice = ridi;
				map.delaytime = 0;
				map.message = new StringBuilder().append("\t").append(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open)).toString();
				mapList.put(SCENARIO_ALL_ON,allOnTargets);
				mapList.get(SCENARIO_ALL_ON).add(map);
				RoomDeviceInfo ridi1 = new RoomDeviceInfo(1);
				List<SceneMapString> allOffTargets =new ArrayList<SceneMapString>();
				SceneMapString	map1 = new SceneMapString();
				map1.mapdevice = ridi1;
				map1.delaytime = 0;
				map1.message = new StringBuilder().append("\t").append(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close)).toString();
				mapList.put(SCENARIO_ALL_OFF,allOffTargets);
				mapList.get(SCENARIO_ALL_OFF).add(map1);
				// Rebuilds target lists for every life (type 0) or security (type 1) scene except
				// keys -1 to -4. It clears each list and adds one SceneMapString per sceneReponse
				// item.
				Set<Integer> keySet2 =	mSceneList.keySet();
				for (Iterator itt = keySet2.iterator(); itt.hasNext();) {
					final int key = (Integer) itt.next();
					if (key == SCENARIO_ALL_OFF||key==SCENARIO_ALL_ON||key ==SECURITY_ALL_OFF||key ==SECURITY_ALL_ON)
						continue;
					SceneTabInfo sceneInfo = mSceneList.get(key);
					if (sceneInfo == null || ( sceneInfo.getbTabType() != 0x00 && sceneInfo.getbTabType() != 0x01))
						continue;
					//读取场景项内容

					if(mapList==null){
						mapList = new HashMap<Integer, List<SceneMapString>>();
					}
					// A scene seen for the first time gets an empty list before the clear.
					if(mapList.get(key) == null)
					{
						targetList = new ArrayList<SceneMapString>();
						mapList.put(key, targetList);
					}
					mapList.get(key).clear();
					// Also ensures the index that triggered this callback has a list, even if that
					// tab was null.
					if(mapList.get(index) == null)
					{
						targetList = new ArrayList<SceneMapString>();
						mapList.put(index, targetList);
					}
					// Scenes without responses keep an empty target list, so
					// getMapListItemTargetbyHander returns an empty list rather than null.
					if(sceneInfo.sceneReponse.size() == 0)
						continue;
					for(RoomDeviceInfo iterm:sceneInfo.sceneReponse){
						SceneMapString	msl = new SceneMapString();
						msl.mapdevice = new RoomDeviceInfo(iterm);
						msl.delaytime = iterm.getDelaytimeInSec();
						msl.message = iterm.getMessInfoNoTime();
						mapList.get(key).add(msl);
						// The list is re-sorted after each add, so the final order follows
						// SceneMapString's natural ordering. Example: three responses give a
						// three-item list sorted after the last add.
						Collections.sort(mapList.get(key));
					}
				}
				// Message 110 and a save happen after every tab, not only after the last one of a
				// batch.
				if(getInstance().scenehandler != null)
					getInstance().scenehandler.sendEmptyMessage(110);
				// mSceneListLife is refilled only by getmSceneListLifebyHander, so this records
				// its size from that method's last run.
				SceneListLifeDataSize = mSceneListLife.size();
				SerializableDataUtil.writeObject(
						DataCenterManager.getInstance());
				// Records the size of the whole scene map, built-in entries included.
				SceneListSecurityDataSize = mSceneList.size();
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						"have new securityhandler ---> change datacenter "
								+" ***场景完成 mSceneList.size()="+mSceneList.size());
			}

			@Override
			public void onRoomDeviceRemoved(RoomDeviceInfo iRoomDeviceInfo,
					boolean haveDone) {
				// Preset list finished: the manager is saved, the flag is cleared, message 108 is
				// posted, then size and version are updated.
				if(haveDone)
				{
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
					getInstance().isChangedPresetListData = false;
					if(getInstance().presethandler != null)
						getInstance().presethandler.sendEmptyMessage(108);
					PresetListDataSize = allpreset.size();
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							"have new preset sensor ---> change 获取预置位数据完成"
									+ " DataCenterName" + DataCenterName);
					locationData.PresetListVersion = locationData_new.PresetListVersion;
				}else{
				if(iRoomDeviceInfo != null){
					// Presets reset on backid 1. Each item is tagged as a preset response before
					// it is stored.
					if(iRoomDeviceInfo.backid == 1){
						allpreset.clear();
					}
					iRoomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
					allpreset.add(iRoomDeviceInfo);
				}
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						"have new preset sensor ---> change "+iRoomDeviceInfo.deviceName+" state="+iRoomDeviceInfo.bStatus);
				}
			}

			@Override
			public void onIrKey(
					sIrKeyMultiParaSTRU iIrKeyMultiParaSTRU,
					boolean haveDone) {
				
			}
			@Override
			public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType iSensorInfoType,
					boolean haveDone) {
				// Completion follows the same steps as onSensorInfo: refresh IR key rooms, notify
				// with 101, record the size and version, then save.
				if (haveDone) {
					getInstance().isChangedRoomDevicesData = false;
					changeIrKeyRoom();
					if(getInstance().devicehandler != null)
						getInstance().devicehandler.sendEmptyMessage(101);
					else
						LogHelper.tipOutPut(this.getClass().getSimpleName(),
								"have new roomData ---> change UPDATA_DEVICEDATA 获取UPDATA_DEVICEDATA完成 handler===null"
										+ DataCenterName);
					RoomDevicesDataSize = allSensorDevices.size();
					locationData.SensorListVersion = locationData_new.SensorListVersion;
					//save data
					SerializableDataUtil.writeObject(
							DataCenterManager.getInstance());
				} else {
					// Items here rebuild mMultiSensorChannelNameList, cleared by the first item of
					// a reply.
					if (iSensorInfoType.backid == 1){
						mMultiSensorChannelNameList.clear();
					}
						mMultiSensorChannelNameList.add(iSensorInfoType);
				}
			}
		});
	}

	/**
	 * Starts a room refetch. The flag holds nonError until onRoomInfo completion clears it, and
	 * the list is emptied so reply items rebuild it.
	 */
	public void getNewRoomData(boolean nonError){
		if(allRoom == null)
			allRoom = new ArrayList<RoomInfo>();
		isChangedRoomData = nonError;
		ChannelUdplManagement.getInstance().getAllRoom("");
		allRoom.clear();
		LogHelper.d("数据获取，getRoomData");
	}
	/**
	 * Sends both device requests. The lists are not cleared here; the first reply item with backid
	 * 1 resets them, so the old contents stay readable until the reply starts.
	 */
	public void getNewDeviceData(boolean nonError) {
		if (allSensorDevices == null)
			allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		if (mMultiSensorChannelNameList == null)
			mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		if (allRoomDevices_CanCtl == null)
			allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
		if (allRoomDevices_Alarm == null)
			allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
		isChangedRoomDevicesData = nonError;
        ChannelUdplManagement.getInstance().getAllDeviceFromAllRoom_NoState("");
		ChannelUdplManagement.getInstance().getAllDeviceFromAllRoom_NoStateNew("");
		LogHelper.d("数据获取，getDeviceData");
	}

	/**
	 * Clears the IR keys before the request, so readers see an empty list until the reply has
	 * filled it.
	 */
	public void getNewIRKeyData(boolean nonError) {
		if (allIrKey == null)
			allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		allIrKey.clear();
		isChangedIrKeyData = nonError;
		ChannelUdplManagement.getInstance().getAllRemoteControler("");
	}

	/**
	 * The life list is only emptied here. getmSceneListLifebyHander rebuilds it from mSceneList.
	 */
	public void getNewLiveScenarioTabData(boolean nonError) {
		if (mSceneListLife == null)
			mSceneListLife = new ArrayList<SceneTabInfo>();
		mSceneListLife.clear();
		isChangedSceneListLifeData = nonError;
		ChannelUdplManagement.getInstance().getLifeSceneTable("");
	}

	/**
	 * Likewise, getmSceneListSecuritybyHander rebuilds the security list from mSceneList.
	 */
	public void getNewSecurityScenarioTabData(boolean nonError) {
		if (mSceneListSecurity == null)
			mSceneListSecurity = new ArrayList<SceneTabInfo>();
		mSceneListSecurity.clear();
		isChangedSceneListSecurityData = nonError;
		ChannelUdplManagement.getInstance().getSecuritySceneTable("");
	}
	/**
	 * Only cameraList is cleared here. The parallel record list is cleared by the first reply item
	 * with backid 1.
	 */
	public void getNewCameraData(boolean nonError) {
		if (cameraList ==null) {
			cameraList = new ArrayList<DeviceInfo>();
			camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		}
		cameraList.clear();
		isChangedCameraListData = nonError;
		ChannelUdplManagement.getInstance().getAllCameraInGateway("");
		LogHelper.d("数据获取，getCameraData");
	}

	/**
	 * Preset requests go through the instance's channel field rather than
	 * ChannelUdplManagement.getInstance().
	 */
	public void getNewPresetData(boolean nonError) {
		if(allpreset != null)
		allpreset.clear();
		else
			allpreset = new ArrayList<RoomDeviceInfo>();
		allpreset.clear();
		isChangedPresetListData = nonError;
		mChannelUdplManagement.getPresetList("");
		LogHelper.d("数据获取，getPresetList");
	}
	public void getNewTimeTaskScenarionData(boolean nonError) {
		if (mSceneListTimetaskList == null)
			mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
		mSceneListTimetaskList.clear();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				"have new  sceneData ---> change datacenter 获取定时任务 ");
		isChangedSceneListTimetaskData = nonError;
		ChannelUdplManagement.getInstance().getTimeTaskSceneTable("");
	}

	public void getNewChainTaskScenarionData(boolean nonError) {
		if(mSceneListChainTaskList == null)
			mSceneListChainTaskList = new ArrayList<SceneTabInfo>();
		mSceneListChainTaskList.clear();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				"have new  sceneData ---> change datacenter 获取联动任务 ");
		isChangedSceneListChainTaskData = nonError;
		ChannelUdplManagement.getInstance().getChainTaskSceneTable("");
	}

	/**
	 * Checks one scene before use. Indexes 253 and 254 return at once. An unknown scene is
	 * requested in full. When the stored tab's index differs from the key, targets are requested
	 * only if no snapshot exists. Example: key 7 stored at v3 while the latest table says v4
	 * requests scene 7 again.
	 */
	public void getNewScenarionData(int checkindex) {
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				"校验生活场景触发目标 checkindex:" + checkindex);
		final int key = checkindex;
		if(key==253||key==254)
			return;
	{
			SceneTabInfo sceneInfo = mSceneList.get(key);
		if(sceneInfo == null)
		{
			getmSceneList(key);
			return;
		}

		if(sceneInfo.getIntIndex() != key)
		{
			if(locationData==null)
				mChannelUdplManagement.getSceneTableTarget("", sceneInfo.getbIndex());
			return;
		}
		// Requests when nodb is set or the stored and latest versions differ. bSceneContent_new
		// must hold the key whenever bSceneContent does, because the comparison dereferences it.
		if(nodb
				||(locationData != null
				&& bSceneContent.get(key) != null
				&& bSceneContent.get(key).getDwSceneIndexVersion() != (bSceneContent_new.get(key).getDwSceneIndexVersion())) )
		{
			checkmChannelManagement();
			{
				getmSceneList(key);
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						"have new lifesceneData ---> change datacenter 获取场景目标:" + sceneInfo.getName()
								+ "   bSceneContent[checkindex]="+bSceneContent.get(key).getDwSceneIndexVersion()
								+"   bSceneContent_new[checkindex]="+bSceneContent_new.get(key).getDwSceneIndexVersion()
								+"   locationData.bSceneContent[checkindex]  "+locationData.bSceneContent.get(key).getDwSceneIndexVersion());
			}
		}else {
			LogHelper.tipOutPut(this.getClass().getSimpleName(),"校验生活场景触发目标 异常，不获取数据");
		}
	}
	}

	//获取房间数据
	public List<RoomInfo> getAllRoom() {
		// Returns the cached rooms only when they look current. Example: RoomDataSize 4 with 3
		// rooms held counts as stale. A first room whose index has 255 in its low byte also counts
		// as stale. When stale, it requests rooms (only while the gateway is online), swaps in an
		// empty list and returns null; onRoomInfo later posts message 100.
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null)
			return null;
		LogHelper.tipOutPut(this.getClass().getSimpleName(),("getAllRoom"));
		if(isNodb() || allRoom == null
					||this.isChangedRoomData == true
						|| RoomDataSize != allRoom.size()
						|| allRoom.size() == 0
						|| (allRoom.get(0).getRoomIndex()&0xFF )==255) {
			if (HomeUdpFragment.currentGatewayInfo != null&&HomeUdpFragment.currentGatewayInfo.online)
				mChannelUdplManagement.getAllRoom("");
			LogHelper.tipOutPut(this.getClass().getSimpleName(),("getAllRoom   allRoom == null ||  this.isChangedRoomData ="+isChangedRoomData));
			// A new list object replaces the old one, so references handed out earlier no longer
			// follow updates.
			allRoom = new ArrayList<RoomInfo>();
			return null;
		} else {
			LogHelper.tipOutPut(this.getClass().getSimpleName(),("getAllRoom   allRoo Size ="+allRoom.size()+"   allRoom"+  allRoom));
			return allRoom;
		}
	}
	//获取房间数据
	public List<RoomInfo> getAllRoombyHander() {
		// No staleness check: returns the held list even when it is empty or still being filled.
		checkmChannelManagement();
		return allRoom;
	}

	//获取所有能控制设备数据
	public List<RoomDeviceInfo> getAllRoomDevices_CanCtl() {
		// Staleness is judged by the raw sensor count against RoomDevicesDataSize, since that is
		// what completion records. When stale, it sends the request, swaps in empty lists and
		// falls through to return null.
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllRoomDevices_NoState"));
			if(isNodb() || allRoomDevices_CanCtl == null
						||this.isChangedRoomDevicesData == true
							|| allSensorDevices != null&&RoomDevicesDataSize != allSensorDevices.size()
								|| allSensorDevices!= null&&allSensorDevices.size() == 0)
			{
				mChannelUdplManagement.getAllDeviceFromAllRoom_NoState("");
				allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
				allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("getAllRoomDevices_NoState nodb ||allRoomDevices_CanCtl == null || this.isChangedRoomDevicesData "));

			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("allRoomDevices_NoState  size =" + allRoomDevices_CanCtl.size()));
				return allRoomDevices_CanCtl;
			}
		}
		return null;
	}

	/**
	 * Same staleness test as the controllable-channel getter, but it sends the other device
	 * request and resets only mMultiSensorChannelNameList.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getMultiChannelAllRoomDevices_CanCtl() {
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllRoomDevices_NoState"));
			if(isNodb() || allRoomDevices_CanCtl == null
					||this.isChangedRoomDevicesData == true
					|| allSensorDevices != null&&RoomDevicesDataSize != allSensorDevices.size()
					|| allSensorDevices!= null&&allSensorDevices.size() == 0)
			{
				mChannelUdplManagement.getAllDeviceFromAllRoom_NoStateNew("");
				mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("getAllRoomDevices_NoState nodb ||allRoomDevices_CanCtl == null || this.isChangedRoomDevicesData "));

			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("allRoomDevices_NoState  size =" + allRoomDevices_CanCtl.size()));
				return mMultiSensorChannelNameList;
			}
		}
		return null;
	}
	/**
	 * Returns the held list without a staleness check; null only when the gateway is unknown.
	 */
	public List<RoomDeviceInfo> getAllRoomDevices_CanCtlbyHander() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null) 
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllRoomDevices_NoState byHander"));
		return allRoomDevices_CanCtl;
	}

	public List<AVIOCTRLDEFs.sSensorInfoType> getMultiChannelAllRoomDevices_CanCtlbyHander() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null)
			return null;
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("getAllRoomDevices_NoState byHander"));
		return mMultiSensorChannelNameList;
	}

	//获取所有能警报设备数据
	public List<RoomDeviceInfo> getAllRoomDevices_Alarm() {
		// Same staleness test as the controllable-channel getter. When stale, all three device
		// lists are replaced before returning null.
		checkmChannelManagement();
			if(HomeUdpFragment.currentGatewayInfo != null){
				LogHelper.tipOutPut(this.getClass().getSimpleName(),("allRoomDevices_Alarm"));
				if(isNodb() || allRoomDevices_Alarm == null
							||this.isChangedRoomDevicesData == true
								|| allSensorDevices != null&&RoomDevicesDataSize != allSensorDevices.size()
									|| allSensorDevices!= null&&allSensorDevices.size() == 0)
				{
					mChannelUdplManagement.getAllDeviceFromAllRoom_NoState("");
					allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
					allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
					allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
					return null;
				} else {
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							("allRoomDevices_Alarm  size =" + allRoomDevices_Alarm.size()));
					return allRoomDevices_Alarm;
				}
			}
		return null;
	}

	public List<RoomDeviceInfo> getAllRoomDevices_AlarmbyHander() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null)
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("byHander allRoomDevices_Alarm"));
		return allRoomDevices_Alarm;
	}

	/**
	 * Unlike the other list getters, this does not require a current gateway. Presets count as
	 * stale when PresetListDataSize differs from the held count or the list is empty.
	 */
	public List<RoomDeviceInfo> getAllPreset() {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(), ("getAllPreset"));
			if (isNodb() || allpreset == null
						||this.isChangedPresetListData == true
						|| allpreset != null&&PresetListDataSize != allpreset.size()
									|| allpreset!= null&&allpreset.size() == 0) {
				mChannelUdplManagement.getPresetList("");
				allpreset = new ArrayList<RoomDeviceInfo>();
				return null;
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("allpreset  size =" + allpreset.size()));
				return allpreset;
			}
	}

	public List<RoomDeviceInfo> getAllPresetbyHander() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null) 
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllPreset  byHander"));
		return allpreset;
	}

	//获取所有摄像机数据
	public List<DeviceInfo> getAllCameraList() {
		// Staleness uses CameraListDataSize against cameraList. The request is sent only while the
		// gateway is online, but both camera lists are replaced with empty ones regardless.
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
			("getCameraList"));
			if (isNodb() || cameraList == null
					||this.isChangedCameraListData == true
					|| cameraList != null&&CameraListDataSize != cameraList.size()
							|| cameraList != null&&cameraList.size() == 0)
			{
				if (HomeUdpFragment.currentGatewayInfo != null&&HomeUdpFragment.currentGatewayInfo.online)
					mChannelUdplManagement.getAllCameraInGateway("");
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("getCameraList  cameraList == null || this.isChangedCameraListData"));
				cameraList = new ArrayList<DeviceInfo>();
				camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				return null;
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("cameraList  size =" + cameraList.size()));
				return cameraList;
			}
		}
		return null;
	}
	//获取所有摄像机数据
		public List<DeviceInfo> getAllCameraListbyHander() {
			checkmChannelManagement();
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
							("getCameraList  byHander "));
			return cameraList;
		}
	/**
	 * Staleness is judged on cameraList, not on the record list returned, since both are filled
	 * together.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllCamerasSensorInfoTypeList() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo != null) {
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("camerasSensorInfoTypeList"));
			if (isNodb()
					|| camerasSensorInfoTypeList == null
					|| this.isChangedCameraListData == true
					|| cameraList != null
							&& CameraListDataSize != cameraList.size()
							|| cameraList != null && cameraList.size() == 0) {
				mChannelUdplManagement.getAllCameraInGateway("");
				cameraList = new ArrayList<DeviceInfo>();
				camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				return null;
			} else {
				return camerasSensorInfoTypeList;
			}
		}
		return null;
	}
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllCamerasSensorInfoTypeListbyHander() {
		checkmChannelManagement();
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("camerasSensorInfoTypeList  byHander"));
			return camerasSensorInfoTypeList;
	}
	/**
	 * 获取生活场景数据数据
	 */
	public List<SceneTabInfo> getmSceneListLife() {
		// Never sends a request: while the flag is set or the size differs from
		// SceneListLifeDataSize, it returns null and the list must be rebuilt through
		// getmSceneListLifebyHander.
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),("getmSceneListLife"));
			if(mSceneListLife == null
					|| this.isChangedSceneListLifeData == true
							|| mSceneListLife != null&&SceneListLifeDataSize != mSceneListLife.size())
			{
				LogHelper.tipOutPut(this.getClass().getSimpleName(),("return getmSceneListLife size = null"));
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),("return getmSceneListLife size =" + mSceneListLife.size()));
				return mSceneListLife;
			}
		}
		return null;
	}

	/**
	 * 获取生活场景数据数据
	 */
	public List<SceneTabInfo> getmSceneListLifebyHander(int type) {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),("getmSceneListLife"));
		LogHelper.tipOutPut(this.getClass().getSimpleName(),("return getmSceneListLife size =" + mSceneListLife.size()));
		return mSceneListLife;
	}
	/**
	 * 获取生活场景数据数据
	 */
	public List<SceneTabInfo> getmSceneListLifebyHander() {
		// Rebuilds the life list from type-0 tabs. Entries at key -2 (SCENARIO_ALL_OFF) and -3
		// (SECURITY_ALL_ON) are each inserted at position 0. With a TreeMap, -3 is visited first,
		// so the -2 tab (all-on) ends up first, then -3 (all-off), then real scenes in key order.
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null)
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneListLife"));
			mSceneListLife.clear();
		Set<Integer> keySet = mSceneList.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			int key = (Integer) it.next();
			SceneTabInfo sceneInfo = mSceneList.get(key);
			if (sceneInfo == null || sceneInfo.getbTabType() != 0x00)
				continue;
			if(key == SCENARIO_ALL_OFF){
				mSceneListLife.add(0, sceneInfo);
				continue;
			}else if(key == SECURITY_ALL_ON){
				mSceneListLife.add(0, sceneInfo);
				continue;
			}
			mSceneListLife.add(sceneInfo);
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("return getmSceneListLife size =" + mSceneListLife.size()));
			return mSceneListLife;
	}
	/**
	 * 获取生活场景和布防场景数据
	 */
	public List<SceneTabInfo> getmSceneListLifeAndSecuritybyHander() {
		// Builds a new list on each call from tab types 0 and 1 without touching the cached lists.
		// With a TreeMap the keys run -5, -4, -3, -2, each inserted at the front, so the order is
		// all-on, all-off, arm-all, disarm-all, then real scenes.
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null) 
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneListLife"));
		List<SceneTabInfo>	mSceneListLifeTemp = new ArrayList<SceneTabInfo>();
		Set<Integer> keySet = mSceneList.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			int key = (Integer) it.next();
			SceneTabInfo sceneInfo = mSceneList.get(key);
			if (sceneInfo == null || sceneInfo.getbTabType() != 0x00 && sceneInfo.getbTabType() != 0x01)
				continue;
			if( key == SCENARIO_ALL_OFF
					||key==SECURITY_ALL_OFF
					||key ==SECURITY_ALL_OFF-1){
				mSceneListLifeTemp.add(0, sceneInfo);
				continue;
			}else if(key==SECURITY_ALL_ON){
				mSceneListLifeTemp.add(0, sceneInfo);
				continue;
			}
			mSceneListLifeTemp.add(sceneInfo);
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("return getmSceneListLifeAndSecuritybyHander size =" + mSceneListLifeTemp.size()));
		return mSceneListLifeTemp;
	}
	/**
	 * 按索引获取场景数据
	 */
	public SceneTabInfo getmScenebyHander(int index) {
		// Direct lookup by scene index; null when absent, including before any scene has arrived.
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null) 
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneList  index="+index));
        LogHelper.tipOutPut(this.getClass().getSimpleName(),
                ("key= "+index
                +" and value= "+mSceneList.get(index)
                +"   getmSceneList"));

			return mSceneList.get(index);
	}
	//场景布防数据
	public List<SceneTabInfo> getmSceneListSecurity() {
		// Never sends a request: returns null while flagged or while the held list's size differs
		// from SceneListSecurityDataSize.
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			
			LogHelper.tipOutPut(this.getClass().getSimpleName(),("getmSceneListSecurity"));
			if(isNodb() || mSceneListSecurity == null
							||this.isChangedSceneListSecurityData == true
							|| mSceneListSecurity != null&&SceneListSecurityDataSize != mSceneListSecurity.size())
			{
				return null;
			} else {
					LogHelper.tipOutPut(this.getClass().getSimpleName(),
							("return mSceneListSecurity size =" + mSceneListSecurity.size()));
				return mSceneListSecurity;
			}
		}
		return null;
	}
	public List<SceneTabInfo> getmSceneListSecuritybyHander() {
		checkmChannelManagement();
		if (HomeUdpFragment.currentGatewayInfo == null)
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneListSecurity"));
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("return mSceneListSecurity size =" + mSceneListSecurity.size()));
			// The keys are copied first so the loop can read mSceneList by position.
			// mSceneListSecurity is cleared first, so each call rebuilds it.
			mSceneListSecurity.clear();
			mSceneKeySet.clear();
		Set<Integer> keySet =	mSceneList.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			int key = (Integer) it.next();
			mSceneKeySet.add(key);
		}
		for (int i = 0; i < mSceneKeySet.size(); i++) {
			int key = mSceneKeySet.get(i);
			if(mSceneList.get(key) != null)
			LogHelper.tipOutPut(this.getClass().getSimpleName(), ("key= "+key
					+" and value= "+mSceneList.get(key)
					+"   mSceneListSecuritygetName=  "+mSceneList.get(key).getName()
					+"  mSceneList.get(key).type ="+mSceneList.get(key).getbTabType()));
			else
				LogHelper.tipOutPut(this.getClass().getSimpleName(), ("key= "+key
						+" and value= "+mSceneList.get(key)));
			SceneTabInfo sceneInfo = mSceneList.get(key);
			if (sceneInfo == null || sceneInfo.getbTabType() != 0x01)
				continue;
			// Only type-1 tabs reach here, so the built-ins moved to the front are the arm-all tab
			// at -4 and the disarm-all tab at -5. In a TreeMap, -5 is visited first, so arm-all
			// ends up at the top.
			if(key == SCENARIO_ALL_OFF
					||key==SECURITY_ALL_OFF
					||key ==SECURITY_ALL_OFF-1){
				mSceneListSecurity.add(0, sceneInfo);
				continue;
			}else if(key==SECURITY_ALL_ON){
				mSceneListSecurity.add(0, sceneInfo);
				continue;
			}
			mSceneListSecurity.add(sceneInfo);
		}
			return mSceneListSecurity;
	}

	/**
	 * 获取定时任务场景数据
	 */
	public List<SceneTabInfo> getmSceneListTimetaskList() {
		// Never sends a request: returns null while flagged or while the size differs from
		// SceneListTimetaskDataSize.
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			
			LogHelper.tipOutPut(this.getClass().getSimpleName(),("getmSceneListTimetaskList"));
			if( isNodb() || mSceneListTimetaskList == null
							||this.isChangedSceneListTimetaskData == true
							|| mSceneListTimetaskList != null&&SceneListTimetaskDataSize != mSceneListTimetaskList.size())
			{
				return null;
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("getmSceneListTimetaskList  size =" + mSceneListTimetaskList.size()));
				 return mSceneListTimetaskList;
			}
		}
		return null;
	}
	/**
	 * 获取定时任务场景数据
	 */
	public List<SceneTabInfo> getmSceneListTimetaskListbyHander() {
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo == null)
			return null;
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneListTimetaskList"));
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getmSceneListTimetaskList  size =" + mSceneListTimetaskList.size()));
			// Rebuilt on every call from type-3 tabs, in mSceneList's iteration order.
			mSceneListTimetaskList.clear();
		Set<Integer> keySet =	mSceneList.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			int key = (Integer) it.next();
			LogHelper.tipOutPut(this.getClass().getSimpleName(), ("key= "+key
					+" and value= "+mSceneList.get(key)
					+"   mSceneListTimetaskList"));
			SceneTabInfo sceneInfo = mSceneList.get(key);
			if(sceneInfo ==null|| sceneInfo.getbTabType() != 0x3)
				continue;
			mSceneListTimetaskList.add(sceneInfo);
		}
			return mSceneListTimetaskList;
	}
	/**
	 * 请求单个场景的场景表数据
	 */
	public void getmSceneList(int key) {
		// Requests one scene. The short array has two slots but only the first is filled, so key 7
		// sends {7, 0} with count 1 and a last argument of 0.
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(), ("mSceneList"
				+" index="+key));
		short[] key2 =new short[2];
		for (short i = 0; i < 1; i++) {
			key2[i] = (short) (key);
		}
		ChannelUdplManagement.getInstance().getAllSceneTableWithRespone("",1,key2,0);
	}
	
	/**
	 * Batched scene request. Each index is narrowed to short, and the last argument is the final
	 * key. Example: [2, 3] sends {2, 3} with count 2 and 3. An empty list sends nothing.
	 */
	public void getmSceneList(ArrayList<Integer> key2list) {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(), ("mSceneList"));
		short[] key2 =new short[key2list.size()];
		for (short i = 0; i < key2list.size(); i++) {
			key2[i] = key2list.get(i).shortValue();
		}
		if(key2list.size() != 0)
		ChannelUdplManagement.getInstance().getAllSceneTableWithRespone("",key2list.size(),key2,key2list.get(key2list.size()-1));
	}
	/**
	 * 获取联动任务场景数据数据
	 */
	public List<SceneTabInfo> getmSceneListChainTaskListbyHander() {
		// Rebuilt on every call from type-2 tabs.
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("getmSceneListChainTaskList"));
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("mSceneListChainTaskList  size =" + mSceneListChainTaskList.size()));
		mSceneListChainTaskList.clear();
		Set<Integer> keySet =	mSceneList.keySet();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			int key = (Integer) it.next();
			LogHelper.tipOutPut(this.getClass().getSimpleName(), ("key= "+key
					+" and value= "+mSceneList.get(key)
					+"   mSceneListChainTaskList"));
			SceneTabInfo sceneInfo = mSceneList.get(key);
			if(sceneInfo ==null|| sceneInfo.getbTabType() != 0x2)
				continue;
			mSceneListChainTaskList.add(sceneInfo);
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("return getmSceneListLife size =" + mSceneListChainTaskList.size()));
		return mSceneListChainTaskList;
	}

	/**
	 * Returns the live map itself, so callers see every later rebuild in onSceneTab.
	 */
	public Map<Integer, List<SceneMapString>> getMapList() {
		LogHelper.tipOutPut(this.getClass().getSimpleName(), ("getMapList"));
		return mapList;
	}
	/**
	 * 获取场景目标列表
	 */
	public List<SceneMapString> getMapListItemTarget(int key) {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),("getMapListItemTarget"));
		// The cached targets are returned only when present and when stored and server versions
		// match, or when the server has no version for the key. Otherwise a target request is
		// sent and null is returned, and the data arrives later.
		if(nodb||( mapList.get(key) == null || bSceneContent_new.get(key) != null && (bSceneContent.get(key) == null || bSceneContent.get(key).getDwSceneIndexVersion() !=(bSceneContent_new.get(key)).getDwSceneIndexVersion())))
		{
			// Example: targets cached for key 5, stored version 2, latest version 3 sends a target
			// request and returns null. With both at 2, the cached list is returned.
			mChannelUdplManagement.getSceneTableTarget("", key);
				return null;
		} else {
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getMapListItemTarget size = " + mapList.get(key).size()));
			return mapList.get(key);
		}
	}
/**
 * 获取场景目标列表
 */
public List<SceneMapString> getMapListItemTargetbyHander(int key) {
	// No version check: returns the stored targets, or null if none were ever built for the key.
	checkmChannelManagement();
	LogHelper.tipOutPut(this.getClass().getSimpleName(),("getMapListItemTargetbyHander"));
    return mapList.get(key);
}
/**
 * 删除场景目标列表
 */
public void delMapListItemTarget(int key) {
	// Removing the targets makes getMapListItemTarget request them on its next call. Both version
	// entries for the key, when present, are set to -1.
	checkmChannelManagement();
	LogHelper.tipOutPut(this.getClass().getSimpleName(),("getMapListItemTarget"));
	if(mapList.get(key)  != null) {
		mapList.get(key).clear();
		mapList.remove(key);
		if(bSceneContent.get(key)  != null)
		bSceneContent.get(key).setDwSceneIndexVersion(-1);
		if(bSceneContent_new.get(key)  != null)
			bSceneContent_new.get(key).setDwSceneIndexVersion(-1);
	}
}
/**
 * 获取环境监测仪信息
 */
public List<Env_Info> getEnvironmentInfoList() {
	// While no list has been stored, every call sends a request and returns null.
	// setEnvironmentInfoList supplies the data.
	checkmChannelManagement();
	if(environmentInfoList == null&&mChannelUdplManagement != null)
	{
		mChannelUdplManagement.getAllEnvDevState("");
		return null;
	} else {
		return environmentInfoList;
	}
}
/**
 * Copies into the held list instead of replacing it, so references handed out earlier see the new
 * contents. A null argument makes addAll throw NullPointerException.
 */
public void setEnvironmentInfoList(List<Env_Info> environmentInfoList) {
	if(this.environmentInfoList == null)
		this.environmentInfoList = new ArrayList<Env_Info>();
	else
	 this.environmentInfoList.clear();
	this.environmentInfoList.addAll(environmentInfoList);
}
/**
 * 获取警报数据
 */
public List<MsgAlarmInfo> getmMsgAlarmInfoList() {
	// Works like the environment getter: while no list is held, each call sends a request and
	// returns null.
	checkmChannelManagement();
	if(mMsgAlarmInfoList == null)
	{
		mChannelUdplManagement.getAllDeviceAlarmInfo("");
		return null;
		
	} else {
		
		return mMsgAlarmInfoList;
	}
}

/**
 * Copies into the held list, as setEnvironmentInfoList does.
 */
public void setmMsgAlarmInfoList(List<MsgAlarmInfo> mMsgAlarmInfoList) {
	if(this.mMsgAlarmInfoList == null)
		this.mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
	else
		this.mMsgAlarmInfoList.clear();
	this.mMsgAlarmInfoList.addAll(mMsgAlarmInfoList);
}
	/**
	 * Same staleness test as the controllable-channel getter, but it reads the nodb field
	 * directly. When stale, it requests devices, replaces all three device lists and returns null.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllSensorDevices() {
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllSensorDevices"));
			if(nodb || allSensorDevices == null
					|| this.isChangedRoomDevicesData == true
					|| allSensorDevices != null&&RoomDevicesDataSize != allSensorDevices.size()
								|| allSensorDevices!= null&&allSensorDevices.size() == 0)
			{
                mChannelUdplManagement.getAllDeviceFromAllRoom_NoState("");
                LogHelper.tipOutPut(this.getClass().getSimpleName(),
						(" nodb ||allSensorDevices == null "+" allSensorDevices  size ="+allSensorDevices.size()));

                allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
                allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
                allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				return null;
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("allSensorDevices  size ="+allSensorDevices.size()));
				return allSensorDevices;
			}
		}
		return null;
	}

	/**
	 * Stale when the raw sensor list is, but only mMultiSensorChannelNameList is replaced and
	 * returned.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllMultiChannelSensorDevices() {
		checkmChannelManagement();
		if(HomeUdpFragment.currentGatewayInfo != null){
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("getAllSensorDevices"));
			if(nodb || allSensorDevices == null
					|| this.isChangedRoomDevicesData == true
					|| allSensorDevices != null&&RoomDevicesDataSize != allSensorDevices.size()
					|| allSensorDevices!= null&&allSensorDevices.size() == 0)
			{
				mChannelUdplManagement.getAllDeviceFromAllRoom_NoStateNew("");
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						(" nodb ||allSensorDevices == null "+" allSensorDevices  size ="+allSensorDevices.size()));

				mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
				return null;
			} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("allSensorDevices  size ="+allSensorDevices.size()));
				return mMultiSensorChannelNameList;
			}
		}
		return null;
	}

	/**
	 * Returns the raw sensor list with no gateway or staleness check.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllSensorDevicesbyHander() {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("getAllSensorDevices"));
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("allSensorDevices  size ="+allSensorDevices.size()));
			return allSensorDevices;
	}

	public List<AVIOCTRLDEFs.sSensorInfoType> getAllMultiChannelSensorDevicesbyHander() {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("getAllSensorDevices"));
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("allSensorDevices  size ="+allSensorDevices.size()));
		return mMultiSensorChannelNameList;
	}

	/**
	 * Set when getAllIrKey starts a request and cleared when the IR key reply completes.
	 * Transient, so it is false after restore.
	 */
	private transient boolean isGettingIrKeyList = false;
	
	/**
	 * When stale, it sets the loading flag and swaps in an empty list. The request itself is sent
	 * only while a gateway is current.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllIrKey() {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
			("getAllIrKey"));
		if(nodb || allIrKey == null
					|| this.isChangedIrKeyData == true
					|| allIrKey != null&&IrKeyDataSize != allIrKey.size()
								||  allIrKey!= null&&allIrKey.size() == 0)
		{
			isGettingIrKeyList = true;
			if (HomeUdpFragment.currentGatewayInfo != null)
				ChannelUdplManagement.getInstance().getAllRemoteControler("");
		
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					("allIrKey   allIrKey == null ||  this.isChangedIrKeyData"));
			allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
			return null;
		} else {
				LogHelper.tipOutPut(this.getClass().getSimpleName(),
							("getAllIrKey  size ="+allIrKey.size()));
				return allIrKey;
		}
	}
	/**
	 * Returns the held IR keys with no staleness check.
	 */
	public List<AVIOCTRLDEFs.sSensorInfoType> getAllIrKeybyHander() {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
						("getAllIrKey  byHander allIrKey.size="+allIrKey.size()));
		return allIrKey;
	}

	/**
	 * For each sensor of type 0x14, copies its room index and name onto every IR key with the same
	 * sensor index. Example: sensor index 4 in room 2 named "A" gives each key with sensor index 4
	 * room 2 and hongwaiName "A".
	 */
	private void changeIrKeyRoom() {
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("sorting irkey room"));
		for (int i = 0; i < allSensorDevices.size(); i++) {
			if (allSensorDevices.get(i).getbSensorType() == 0x14) {
				for (int j = 0; j < allIrKey.size(); j++) {
					if (allIrKey.get(j).getbSensorIndex() == allSensorDevices.get(i).getbSensorIndex()){
						allIrKey.get(j).setbDefenceIndex(allSensorDevices.get(i).getbDefenceIndex());
						allIrKey.get(j).hongwaiName=allSensorDevices.get(i).getNameStr();
					}
					}

			}
		}
	}
	

	
	/**
	 * Linear search of cameraList by UID; null when no camera matches.
	 */
	public DeviceInfo getCamera(String strUid) {
		checkmChannelManagement();
		LogHelper.tipOutPut(this.getClass().getSimpleName(),
				("getCameraList"));
		for (DeviceInfo iDeviceInfo : cameraList) {
			if (iDeviceInfo.UID.equals(strUid))
				return iDeviceInfo;
		}
		return null;
	}
	
	/**
	 * Resolves a display name. Presets match on bStatus. IR keys match the high byte of bStatus
	 * against the key's table index: bStatus 0x0305 gives 3, so the key with bTabIndex 3 yields
	 * "name-keyName". Anything unmatched falls back to deviceName. mKeyDeviceList must be at least
	 * as long as allIrKey.
	 */
	private String getDeviceName(RoomDeviceInfo mRoomDeviceInfo) {
		if (mRoomDeviceInfo.isPreset) {
			for (int i = 0; i < allpreset.size(); i++) {
				RoomDeviceInfo mDeviceInfo = allpreset.get(i);
				LogHelper.d(" isPreset isPreset isPreset   index=" + mRoomDeviceInfo.deviceIndex
						+ "   mRoomDeviceInfo.iskey =" + mDeviceInfo.isKey
						+ "   ispreset = " + mDeviceInfo.isPreset
						+ "   mRoomDeviceInfo.deviceIndex="
						+ mDeviceInfo.deviceIndex
						+ "    Name = " + mDeviceInfo.deviceName
						+ "   bStatus=" + mDeviceInfo.bStatus
						+ "   bStatus=" + mRoomDeviceInfo.bStatus);
				if (mDeviceInfo.bStatus == mRoomDeviceInfo.bStatus)
					return mDeviceInfo.deviceName;

			}
		} else if (mRoomDeviceInfo.isKey) {
			for (int i = 0; i < allIrKey.size(); i++) {
				RoomDeviceInfo mKeyDeviceInfo = mKeyDeviceList.get(i);
				LogHelper.d(" key key key key index=" + mRoomDeviceInfo.deviceIndex						
						+ "   mRoomDeviceInfo.iskey =" + mKeyDeviceInfo.isKey
						+ "   ispreset = " + mKeyDeviceInfo.isPreset
						+ "   mRoomDeviceInfo.deviceIndex="
						+ mKeyDeviceInfo.bTabIndex
						+ "    Name = " + mKeyDeviceInfo.deviceName
						+ "   bStatus=" + mKeyDeviceInfo.bStatus
						+ "   bStatus=" + mRoomDeviceInfo.bStatus);
				// Example: bStatus 0x0305 shifted right by 8 is 0x03, and masking keeps 3.
				int irkeyncc = ((mRoomDeviceInfo.bStatus >>> 8) & 0xFF);
				if (mKeyDeviceInfo.bTabIndex == irkeyncc)
					return mKeyDeviceInfo.deviceName + "-"+mRoomDeviceInfo.keyName;
			}
		
		}
		return mRoomDeviceInfo.deviceName;
	}


	/**
	 * Sets every recorded size to -1 and installs empty lists, so every staleness test fails and
	 * getters refetch. Flags, snapshots and bSceneContent are left untouched.
	 */
	public void clearData() {
		
	
		 RoomDataSize = -1;
		 RoomDevicesDataSize = -1;
		IrKeyDataSize = -1;
		SceneListLifeDataSize = -1;
		SceneListSecurityDataSize = -1;
		SceneListTimetaskDataSize = -1;
		SceneListChainTaskDataSize = -1;
		CameraListDataSize = -1;
		PresetListDataSize = -1;
		allRoom = new ArrayList<RoomInfo>();
		allRoomDevices = new ArrayList<RoomDeviceInfo>();
		allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
		allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
		allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		allpreset = new ArrayList<RoomDeviceInfo>();
		mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
		cameraList = new ArrayList<DeviceInfo>();
		camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		mSceneListLife = new ArrayList<SceneTabInfo>();
		mSceneListSecurity = new ArrayList<SceneTabInfo>();
		mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
		mSceneListChainTaskList = new ArrayList<SceneTabInfo>();
		 // Both maps become HashMaps here, so the front-insertion order in the scene getters then
		 // depends on hash iteration order.
		 mapList  = new HashMap<Integer, List<SceneMapString>>();
		 mSceneList =  new HashMap<Integer,SceneTabInfo>();
	}

}
