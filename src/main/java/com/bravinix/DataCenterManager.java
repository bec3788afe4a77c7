/*
 * Keeps a process-wide, serializable cache of one gateway's data: rooms, sensors and their
 * per-channel entries, IR remotes and keys, presets, cameras, scenes and scene targets. A
 * sensor-change callback passes each new version record to writeDataToDB. For each list whose
 * version differs from the stored one, it requests the list at once when that screen's Handler is
 * set, or otherwise raises the matching isChanged field. Replies come back one record at a time
 * through the callbacks registered in setDataChangeToSaveCallBack: a record with backid 1 empties
 * its list, and the end record stores the new version, saves the manager through DataCenterStorage
 * and posts a message to the screen's Handler. Each plain getter returns its cached list only
 * while it still looks current; otherwise it sends a request and returns null. The byHander
 * getters return whatever is held without asking.
 */
package com.bravinix;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.CalvaNixApplication;
import com.calvanix.callback.DataFlagListener;
import com.calvanix.callback.HomeListener;
import com.calvanix.callback.SensorChangeListener;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.SceneIndexType;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.manager.RoomDispatcher;
import com.calvanix.manager.SensorChangeCallbackProxy;
import com.calvanix.manager.TableTaskSimpleCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SensorChangeData;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single shared instance held in the static manager field. It is Serializable so DataCenterStorage
 * can save it and deepClone can copy it. Transient fields (handlers, mChannelManagement,
 * bSceneContent_new and the mode booleans) are not part of the saved form and come back at Java
 * defaults, not their initializers, when a saved copy is read.
 */
@SuppressLint("UseSparseArrays")
public class DataCenterManager implements Serializable, Cloneable {

    /**
     * Saved copies can only be read back while this value stays the same; changing it makes
     * ObjectInputStream reject every stored copy with InvalidClassException.
     */
    private static final long serialVersionUID = -6536998542934869403L;
    /**
     * Transient with an initializer, so a copy read back from storage or made by deepClone holds 0
     * here, not 8, because field initializers do not run during deserialization.
     */
    private transient int moveleftBit = 8;

    /**
     * Ids of the four all-on/all-off pseudo-scenes that onSceneTab builds locally. mapList keys
     * their targets by these constants, while mSceneList stores the same entries one lower:
     * SCENARIO_ALL_ON (-1) sits under -2 and SECURITY_ALL_OFF (-4) under -5.
     */
    public static final int SCENARIO_ALL_ON = -1;
    public static final int SCENARIO_ALL_OFF = -2;
    public static final int SECURITY_ALL_ON = -3;
    public static final int SECURITY_ALL_OFF = -4;
    /**
     * Static, so it is never part of the saved form. getUserAuthorizeRoom, the getNew* methods and
     * several getters read currentGatewayInfo.UID without a null check, so it must be set before
     * any of them runs.
     */
    public static transient DeviceInfo currentGatewayInfo; //当前网关
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads. setManager can also replace it with a copy read back from storage.
     */
    private static volatile DataCenterManager manager = null;
    /**
     * Lock held while onSensorInfo expands one sensor record into per-channel entries. It is
     * static, so the lock is shared by every instance.
     */
    private static final Object mObject = new Object();
    public long DataCenterManager_Version = 12;
    /**
     * Each screen sets its own Handler and clears it when it goes away. When a Handler is null,
     * writeDataToDB raises the matching isChanged field instead of requesting. The end callbacks
     * post these messages: roomhandler 100, devicehandler 101, irkeyhandler 103, presethandler
     * 108, scenehandler 110, authorizeRoomHandler 111, camerahandler 11122.
     */
    public transient Handler roomhandler;
    public transient Handler devicehandler;
    public transient Handler securityhandler;
    public transient Handler scenehandler;
    public transient Handler lifehandler;
    public transient Handler timehandler;
    public transient Handler chainhandler;
    public transient Handler camerahandler;
    public transient Handler irkeyhandler;
    public transient Handler authorizeRoomHandler;
    public transient Handler maplisthandler;
    public transient Handler presethandler;
    public transient boolean isP2P;
    public transient boolean isUdp;

    /**
     * Transient, so it is null in a copy read back from storage; this is why most methods call
     * checkmChannelManagement before using it.
     */
    private transient ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    /**
     * isNodb sets this to false and returns false, and every assignment here takes isNodb's
     * result, so the nodb tests in the getters never force a refetch as the code stands.
     */
    private transient boolean nodb = false;
    /**
     * Stale markers, one per list. Each is set true when a newer version was seen while the
     * screen's Handler was null, or when a getNew* call is made with isAdd true. The end record of
     * the matching callback sets it false. While one is true, the matching getter requests the
     * list and returns null.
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
    public boolean isChangeAuthorizeRoom = false;
    /**
     * Each size is the list size recorded at the end of the last complete load. A getter treats a
     * mismatch between this number and the list's current size as stale. They start at -1 and
     * clearData resets them to -1; since no list has size -1, every getter then refetches.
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
     * Version record for the data held here. The end callbacks copy one version at a time from
     * locationData_new into it, so a list whose reply never reached its end record keeps its old
     * version and differs again on the next writeDataToDB.
     */
    private SensorChangeData locationData = new SensorChangeData();

    /**
     * Latest version record received from the gateway; writeDataToDB sets it, and the end
     * callbacks read the versions they commit from it.
     */
    private SensorChangeData locationData_new = new SensorChangeData();

    /**
     * Per-scene versions of the scene content held locally, keyed by scene index. onSceneTab
     * copies an entry in from bSceneContent_new when that scene's content arrives, so each key
     * here marks a scene already fetched.
     */
    private TreeMap<Integer, SceneIndexType> bSceneContent;
    /**
     * Latest per-scene versions from the gateway. Being transient, it is null in a copy read back
     * from storage until writeDataToDB runs again.
     */
    public transient TreeMap<Integer, SceneIndexType> bSceneContent_new;

    /**
     * 房间列表
     */
    private List<RoomInfo> allRoom = new CopyOnWriteArrayList<RoomInfo>();
    /**
     * 所有设备列表（设备和索引一对一装入）
     */
    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * 所有设备列表（设备和索引一对一装入）去掉可设防的设备（可设防：布撤防报警）
     */
    private List<RoomDeviceInfo> allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();

    /**
     * 所有设备列表
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

    /**
     * Filled by the onSensorRemoved callback, one raw record per reply record; a record with
     * backid 1 starts a new list.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    /**
     * 所有设备列表（去掉所有可控设备，该列表值用于静态设备管理）
     */
    private List<RoomDeviceInfo> allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
    /**
     * irkey展示
     */
    private List<sIrKeyMultiParaSTRU> sIrKeyMultiParaSTRUArrayList = new ArrayList<sIrKeyMultiParaSTRU>();

    /**
     * 所有红外遥控器列表
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

    /**
     * 所有预置位列表
     */
    private List<RoomDeviceInfo> allpreset = new ArrayList<RoomDeviceInfo>();
    /**
     * 所有红外按钮按键设备列表
     */
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

    /**
     * 摄像头列表
     */
    private List<DeviceInfo> cameraList = new ArrayList<DeviceInfo>();

    /**
     * Parallel to cameraList, with one sSensorInfoType built from each DeviceInfo in the order
     * they arrive.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

    /**
     * Stays null until setEnvironmentInfoList is called; while it is null, getEnvironmentInfoList
     * sends a request and returns null.
     */
    private List<Env_Info> environmentInfoList;
    /**
     * 生活界面场景模式
     */
    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
    /**
     * 布防界面场景模式
     */
    private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();
    /**
     * 定时任务场景模式
     */
    private List<SceneTabInfo> mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
    /**
     * 联动任务场景模式
     */
    private List<SceneTabInfo> mSceneListChainTaskList = new ArrayList<SceneTabInfo>();

    /**
     * 场景子项的内容集合
     */
    private Map<Integer, List<SceneMapString>> mapList = new TreeMap<Integer, List<SceneMapString>>();
    /**
     * 场景（生活，布防，定时联动）
     */
    private Map<Integer, SceneTabInfo> mSceneList = new TreeMap<Integer, SceneTabInfo>();
    /**
     * 布撤防授权防区信息
     */
    private Map<String, byte[]> mAuthorizeRoomData = new HashMap<String, byte[]>();

    /**
     * getAllIrKey sets this true when it requests the remote list, and the end record in
     * onRoomDevice sets it false.
     */
    private transient boolean isGettingIrKeyList = false;
    /**
     * 将房间的设备列表进行分类
     */
    private List<RoomDeviceInfo> alarmSensor = new ArrayList<RoomDeviceInfo>();
    /**
     * Category lists rebuilt from scratch by each distinguishRoomDeviceInfo call. categoryMap
     * refers to some of these lists directly, so they are cleared in place rather than replaced.
     */
    private List<RoomDeviceInfo> otherSensor = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> hongwaiList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mAdjustLightList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mLightList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mCurtainList = new ArrayList<RoomDeviceInfo>();
    private List<DeviceInfo> mMusicList = new ArrayList<DeviceInfo>();
    private List<RoomDeviceInfo> mSmartDoorLockList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mDoorLockList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mOutLetList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mCameraList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mSingleRedAppearanceList = new ArrayList<RoomDeviceInfo>();
    /**
     * Room indexes already represented in mSingleRoomDeviceInfoList, so keepSingleRoom keeps one
     * device per room across all categories within one distinguishRoomDeviceInfo pass.
     */
    private List<Integer> mSingleRoomDeviceIndexList = new ArrayList<Integer>();
    private Map<String, List<RoomDeviceInfo>> categoryMap = new HashMap<String, List<RoomDeviceInfo>>();
    private List<RoomDeviceInfo> mSingleRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
    /**
     * Loaded from the device_category resource array at the start of distinguishRoomDeviceInfo.
     * Its entries are used as categoryMap keys and as the type tag passed to keepSingleRoom, so
     * indexes 0 to 5 and 7 to 10 must exist.
     */
    private String[] device_category_name;

    /**
     * Set to the default toString of this instance in checkDataChange, so log lines show which
     * instance handled a callback.
     */
    private String DataCenterName;

    public void setcheckDataChange() {
    }

    /**
     * Private, so instances come only from getInstance, from setManager's null branch, or from
     * deserialization, which does not run this constructor.
     */
    private DataCenterManager() {
        mChannelManagement = ChannelManagement.getInstance();
        LogHelper.d("set Manager Data " + manager);
    }

    public boolean isNodb() {
        nodb = false;
        return nodb;
    }

    /**
     * Installs m as the shared instance, for example a copy read back from storage.
     * checkDataChange and setDataChangeToSaveCallBack are run again on m because the anonymous
     * callbacks capture the instance that created them; without this step, replies would keep
     * filling the old object's lists. m's mChannelManagement is also restored, since it is
     * transient and null after deserialization.
     */
    public void setManager(DataCenterManager m) {
        manager = m;
        if (m != null) {
            m.checkDataChange();
            m.nodb = isNodb();
            m.setDataChangeToSaveCallBack();
            if (isP2P) {
            }
            m.mChannelManagement = ChannelManagement.getInstance();
        } else {
            // With null, manager stays null. The instance built here only registers its callbacks,
            // and the next getInstance call builds and registers another one.
            m = new DataCenterManager();
            m.nodb = isNodb();
            m.checkDataChange();
            m.setDataChangeToSaveCallBack();
            mChannelManagement = ChannelManagement.getInstance();
        }
        LogHelper.d("set Manager Data " + manager);
    }

    /**
     * The method is already synchronized, so the inner block adds a second lock on the same class
     * object. Creating the instance also registers the sensor-change and data callbacks, which tie
     * all later replies to this instance.
     */
    public static synchronized DataCenterManager getInstance() {
        if (manager == null) {
            synchronized (DataCenterManager.class) {
                if (manager == null) {
                    manager = new DataCenterManager();
                    manager.nodb = manager.isNodb();
                    manager.checkDataChange();
                    manager.setDataChangeToSaveCallBack();
                }
            }
        }
        return manager;
    }

    /**
     * Restores the transient ChannelManagement reference after deserialization; called at the top
     * of nearly every public getter.
     */
    private void checkmChannelManagement() {
        if (mChannelManagement == null) {
            mChannelManagement = ChannelManagement.getInstance();
        }
    }

    /**
     * Registers the sensor-change callback. Both callback methods pass locationData, the stored
     * versions, as the comparison side, so writeDataToDB compares the new record with what is
     * held; the proxy's second argument is not used. onSensorChanged passes isAdd true and
     * onSensorRemoved passes false.
     */
    private void checkDataChange() {
        DataCenterName = "" + this;
        SensorChangeCallbackProxy.getInstance().setCallback(new SensorChangeListener() {

            @Override
            public void onSensorChanged(SensorChangeData data, SensorChangeData changed) {
                if (locationData != null) locationData.Logdata();
                writeDataToDB(data, locationData, true);
            }

            @Override
            public void onSensorRemoved(SensorChangeData data, SensorChangeData changed) {
                if (locationData != null) locationData.Logdata();
                writeDataToDB(data, locationData, false);
            }

        });
    }

    /**
     * Compares one version, chosen by old_v: 0 life, 1 security, 2 linkage, 3 timer, 5 room, 6
     * sensor, 7 camera, 8 IR key, 9 preset. For example, switchUpdateData(4, 5, t) with
     * locationData.RoomListVersion 3 calls getNewRoomData(false) when roomhandler is set, or sets
     * isChangedRoomData otherwise. Codes 4 and above 9 do nothing.
     */
    private void switchUpdateData(int new_v, int old_v, int type) {
        switch (old_v) {
            case 0:
                if (new_v != locationData.LiveSceneList) {
                    if (lifehandler != null) {
                        getNewLiveScenarioTabData(false);
                    } else {
                        isChangedSceneListLifeData = true;
                    }
                } else {
                    isChangedSceneListLifeData = false;
                }
                break;
            case 1:
                if (new_v != locationData.SecuritySceneListVersion) {
                    if (securityhandler != null) {
                        getNewSecurityScenarioTabData(false);
                    } else {
                        isChangedSceneListSecurityData = true;
                    }
                } else {
                    isChangedSceneListSecurityData = false;
                }
                break;
            case 2:
                if (new_v != locationData.LinkageSceneListVersion) {
                    if (chainhandler != null) {
                        getNewChainTaskScenarionData(false);
                    } else {
                        isChangedSceneListChainTaskData = true;
                    }
                } else {
                    isChangedSceneListChainTaskData = false;
                }
                break;
            case 3:
                if (new_v != locationData.TimerSceneListVersion) {
                    if (timehandler != null) {
                        getNewTimeTaskScenarionData(false);
                    } else {
                        isChangedSceneListTimetaskData = true;
                    }
                } else {
                    isChangedSceneListTimetaskData = false;
                }
                break;
            case 5:
                if (new_v != locationData.RoomListVersion) {
                    if (roomhandler != null) {
                        getNewRoomData(false);
                    } else {
                        isChangedRoomData = true;
                    }
                } else {
                    isChangedRoomData = false;
                }
                break;
            case 6:
                if (new_v!= locationData.SensorListVersion) {
                    if (devicehandler != null) {
                        getNewDeviceData(false);
                    } else {
                        isChangedRoomDevicesData = true;
                    }
                } else {
                    isChangedRoomDevicesData = false;
                }
                break;
            case 8:
                if (new_v!= locationData.IrKeyListVersion) {
                    if (irkeyhandler != null) {
                        getNewIRKeyData(false);
                    } else {
                        isChangedIrKeyData = true;
                    }
                } else {
                    isChangedIrKeyData = false;
                }
                break;
            case 7:
                if (new_v!= locationData.SubDevListVersion) {
                    if (camerahandler != null) {
                        getNewCameraData(false);
                    } else {
                        isChangedCameraListData = true;
                    }
                } else {
                    isChangedCameraListData = false;
                }
                break;
            case 9:
                // Code 9 never requests: a different version raises isChangedPresetListData only
                // when camerahandler is null, and an equal version clears it.
                if (new_v!= locationData.PresetListVersion) {
                    if (camerahandler == null) {
                        isChangedPresetListData = true;
                    }
                } else {
                    isChangedPresetListData = false;
                }
                break;
            default:
        }
    }

    /**
     * Returns the cached map only when it holds an entry for the current gateway's UID and no
     * change was reported. Otherwise it asks for the authorized rooms (second argument -1),
     * replaces the map with a new empty one, dropping entries for every gateway, and returns null.
     * onData later stores the reply under the UID and posts 111.
     */
    public Map getUserAuthorizeRoom() {
        if (!isNodb() && mAuthorizeRoomData != null && mAuthorizeRoomData.size() != 0 && mAuthorizeRoomData.containsKey(currentGatewayInfo.UID) && !isChangeAuthorizeRoom) {
            return mAuthorizeRoomData;
        } else {
            mChannelManagement.getUserAuthorizeRoom(currentGatewayInfo.UID, -1);
            mAuthorizeRoomData = new HashMap<String, byte[]>();
            return null;
        }
    }


    @SuppressLint("UseSparseArrays")
    private void writeDataToDB(SensorChangeData data, SensorChangeData changed, boolean isAdd) {
        if (data != null){
            // First run: there are no local scene versions yet, so any scene targets in mapList
            // are cleared as well, leaving them no older than the versions that will describe
            // them.
            if (bSceneContent == null) {
                bSceneContent = new TreeMap<>();
                mapList.clear();
            }
            if (bSceneContent_new == null) {
                bSceneContent_new = new TreeMap<Integer, SceneIndexType>();
            }
            // Cleared before refilling, so a scene the gateway no longer reports disappears from
            // bSceneContent_new; the removal pass below relies on this.
            bSceneContent_new.clear();
            bSceneContent_new.putAll(data.bSceneContent);
        }
        // The end callbacks copy their list's version from locationData_new, so it must be set
        // before any request goes out.
        locationData_new = data;
        LogHelper.tipOutPut_w(getClass().getSimpleName(), "wSceneNs =" + bSceneContent_new.size() + "    场景item版本：" + "\n"
                + "locationdata:"
                + "\nSever---data:");
        LogHelper.tipOutPut(getClass().getSimpleName(), "wSceneNs =" + bSceneContent_new.size() + "     数据统计：" + "\n" + "RoomDataSize:" + RoomDataSize + "\n RoomDevicesDataSize :" + RoomDevicesDataSize + "\n RoomDataSize :" + RoomDataSize + "\n IrKeyDataSize :" + IrKeyDataSize + "\n SceneListLifeDataSize :" + SceneListLifeDataSize + "\n SceneListSecurityDataSize :" + SceneListSecurityDataSize + "\n SceneListTimetaskDataSize :" + SceneListTimetaskDataSize + "\n SceneListChainTaskDataSize :" + SceneListChainTaskDataSize + "\n CameraListDataSize :" + CameraListDataSize);

        // No stored record: the new record becomes locationData and every list is requested.
        // locationData and locationData_new are then the same object, so the end callbacks'
        // version copies change nothing until the next record arrives.
        if (changed == null) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "locationData == null");
            locationData = data;
            getNewRoomData(isAdd);
            getNewDeviceData(isAdd);
            getNewIRKeyData(isAdd);
            getNewLiveScenarioTabData(isAdd);
            getNewSecurityScenarioTabData(isAdd);
            getNewTimeTaskScenarionData(isAdd);
            getNewChainTaskScenarionData(isAdd);
            getNewCameraData(isAdd);
            getNewPresetData(isAdd);
        } else {
            // Same pattern for every list: a different version requests the list when its Handler
            // is set, or marks it stale for the getter to refetch later; an equal version clears
            // the stale marker.
            if (data.RoomListVersion != changed.RoomListVersion) {
                if (roomhandler != null) {
                    getNewRoomData(isAdd);
                } else {
                    isChangedRoomData = true;
                }
            } else {
                isChangedRoomData = false;
            }


            // Scene content is compared only while the scene screen's Handler is set; otherwise
            // bSceneContent is left as it is until a later record arrives with the Handler
            // present.
            if (scenehandler != null) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                // 本地没有场景版本数据时，获取全部场景
                if (isNodb() || bSceneContent == null || bSceneContent.size() == 0) {
                    if (bSceneContent_new != null) {

                        for (int i : bSceneContent_new.keySet()) {
                            SceneIndexType g = bSceneContent_new.get(i);
                            LogHelper.d("获取全部 版本！！ 场景号：" + "=" + i + "   版本号：" + g.getDwSceneIndexVersion() + "   场景号：" + g.getDwSceneIndex());
                            list.add(g.getDwSceneIndex());
                            mSceneList.clear();
                        }
                    }
                } else {
                    // Requests only indexes that are new locally or whose version differs.
                    // Example: local {3:v1, 5:v2} and gateway {3:v1, 5:v3, 7:v1} give list [5, 7];
                    // scene 3 is kept as it is.
                    for (int i : bSceneContent_new.keySet()) {
                        LogHelper.d("for获取版本！！ 场景号：" + "=" + i);
                        SceneIndexType g = bSceneContent.get(i);
                        if (g == null) {
                            list.add(i);
                            LogHelper.d("getDwSceneIndexVersion\uff01\u670d\u52a1\u5668\u6709\uff0c\u672c\u5730\u6ca1\u6709\u7684\uff0c\u83b7\u53d6\u7248\u672c\uff01\uff01i=" + i + "   \u65e0\u65e7\u7248\u672c\u53f7\uff1a   \u573a\u666f\u53f7\uff1a" + i);
                        } else {
                            SceneIndexType n = bSceneContent_new.get(i);
                            if (g.getDwSceneIndexVersion() != n.getDwSceneIndexVersion()) {
                                list.add(i);
                                LogHelper.d("getDwSceneIndexVersion\uff01\u5728\u672c\u5730\uff0c\u7248\u672c\u4e0d\u540c\u7684\u83b7\u53d6 \u4e0d\u540c\uff0c \u4e0d\u540c\uff0c \u4e0d\u540c\uff0c\u83b7\u53d6\u7248\u672c\uff01\uff01i=" + i + "   \u65e7\u7248\u672c\u53f7\uff1a" + g.getDwSceneIndexVersion() + "   \u65b0\u7248\u672c\u53f7\uff1a" + n.getDwSceneIndexVersion() + "   \u573a\u666f\u53f7\uff1a" + g.getDwSceneIndex());
                            } else {
                                LogHelper.d("getDwSceneIndexVersion！在本地，版本  相同   相同   相同  不获取 ！！i=" + i + "   旧版本号：" + g.getDwSceneIndexVersion() + "   新版本号：" + n.getDwSceneIndexVersion() + "   场景号：" + g.getDwSceneIndex());
                            }
                        }
                    }
                }

                // Indexes held locally but no longer on the gateway are removed from mSceneList.
                // Continuing the example, a local scene 9 absent from the gateway is dropped here.
                ArrayList<Integer> list_i = new ArrayList<Integer>();
                for (int i : bSceneContent.keySet()) {
                    SceneIndexType n = bSceneContent_new.get(i);
                    if (n == null) {
                        mSceneList.remove(i);
                        list_i.add(i);
                        LogHelper.d("getDwSceneIndexVersion！服务器上没有，本地有的，删除取 不同，删除 获取版本！！ 场景号：" + "=" + i);
                    }
                }
                // Removal from bSceneContent is done after the loop because removing keys from a
                // TreeMap while iterating its keySet throws ConcurrentModificationException.
                for (int i : list_i) {
                    LogHelper.d("getDwSceneIndexVersion！服务器上没有，本地有的，删除取 不同，删除 删除 删除");
                    bSceneContent.remove(i);
                }

                // Message 110 is posted before the fetch only on the removal path (isAdd false),
                // so the screen redraws without the deleted scenes; the fetched scenes post 110
                // again from onSceneTab.
                if (getInstance().scenehandler != null) {
                    if (!isAdd) {
                        getInstance().scenehandler.sendEmptyMessage(110);
                    }
                }
                // An empty list sends nothing, because getmSceneList(ArrayList) checks the array
                // length before requesting.
                getmSceneList(list);
            }

            if (data.SensorListVersion != changed.SensorListVersion) {
                if (devicehandler != null) {
                    getNewDeviceData(isAdd);
                } else {
                    isChangedRoomDevicesData = true;
                }
            } else {
                isChangedRoomDevicesData = false;
            }

            if (data.IrKeyListVersion != changed.IrKeyListVersion) {
                if (irkeyhandler != null) {
                    getNewIRKeyData(isAdd);
                } else {
                    isChangedIrKeyData = true;
                }
            } else {
                isChangedIrKeyData = false;
            }

            if (data.LiveSceneList != changed.LiveSceneList) {
                if (lifehandler != null) {
                    getNewLiveScenarioTabData(isAdd);
                } else {
                    isChangedSceneListLifeData = true;
                }
            } else {
                isChangedSceneListLifeData = false;
            }

            if (data.SecuritySceneListVersion != changed.SecuritySceneListVersion) {
                if (securityhandler != null) {
                    getNewSecurityScenarioTabData(isAdd);
                } else {
                    isChangedSceneListSecurityData = true;
                }
            } else {
                isChangedSceneListSecurityData = false;
            }

            if (data.TimerSceneListVersion != changed.TimerSceneListVersion) {
                if (timehandler != null) {
                    getNewTimeTaskScenarionData(isAdd);
                } else {
                    isChangedSceneListTimetaskData = true;
                }
            } else {
                isChangedSceneListTimetaskData = false;
            }

            if (data.LinkageSceneListVersion != changed.LinkageSceneListVersion) {
                if (chainhandler != null) {
                    getNewChainTaskScenarionData(isAdd);
                } else {
                    isChangedSceneListChainTaskData = true;
                }
            } else {
                isChangedSceneListChainTaskData = false;
            }

            if (data.SubDevListVersion != changed.SubDevListVersion) {
                if (camerahandler != null) {
                    getNewCameraData(isAdd);
                } else {
                    isChangedCameraListData = true;
                }
            } else {
                isChangedCameraListData = false;
            }

            // The preset check uses presethandler here, while switchUpdateData's preset case tests
            // camerahandler.
            if (data.PresetListVersion != changed.PresetListVersion) {
                if (presethandler != null) {
                    getNewPresetData(isAdd);
                } else {
                    isChangedPresetListData = true;
                }
            } else {
                isChangedPresetListData = false;
            }
        }
    }

    /**
     * 注册数据回调，接收网关返回的授权防区、房间、设备、场景等数据
     */
    private void setDataChangeToSaveCallBack() {
        // The string arrays are loaded once and captured by the callbacks, which append them to
        // channel names. They are indexed by channel number, so each array needs at least as many
        // entries as the largest channel count returned by getDeviceChannelNum for the types that
        // use it; otherwise ArrayIndexOutOfBoundsException is thrown inside the callback.
        final String[] switchTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.switch_tip);
        final String[] sceneTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
        final String[] buttonClickTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        final String[] blueToothTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
        // Callback for the authorized-room data requested by getUserAuthorizeRoom.
        TableTaskSimpleCallbackProxy.getInstance().setCallback(new DataFlagListener() {

            @Override
            public void onReady(boolean success) {
            }

            @Override
            public void onData(boolean success, int index, byte[] data) {
                if (success) {
                    mAuthorizeRoomData.put(currentGatewayInfo.UID, data);
                    DataCenterStorage.save(DataCenterManager.getInstance());
                    DataCenterManager.getInstance().isChangeAuthorizeRoom = false;
                    if (DataCenterManager.getInstance().authorizeRoomHandler != null) {
                        DataCenterManager.getInstance().authorizeRoomHandler.sendEmptyMessage(111);
                    }
                }
            }

            @Override
            public void onClosed(boolean changed) {
                if (changed) {
                    DataCenterManager.getInstance().isChangeAuthorizeRoom = true;
                    getUserAuthorizeRoom();
                }
            }
        });
        // Each method receives one record per call and a final call with isEnd true. Non-end calls
        // fill a list; the end call commits the list's version, saves the manager and notifies the
        // screen.
        RoomDispatcher.getInstance().setCallback(new HomeListener() {

            @Override
            public void onRoomInfo(RoomInfo info, boolean isEnd) {
                if (isEnd) {
                    // The save runs before RoomDataSize and RoomListVersion are updated below, so
                    // those two values reach storage only with a later save.
                    DataCenterStorage.save(DataCenterManager.getInstance());
                    DataCenterManager.getInstance().isChangedRoomData = false;
                    if (DataCenterManager.getInstance().roomhandler != null) {
                        DataCenterManager.getInstance().roomhandler.sendEmptyMessage(100);
                    } else {
                        LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change datacenter \u83b7\u53d6\u623f\u95f4\u5b8c\u6210 roomhandler===null" + DataCenterName);
                    }
                    RoomDataSize = allRoom.size();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change datacenter \u83b7\u53d6\u623f\u95f4\u5b8c\u6210 " + DataCenterName);
                    locationData.RoomListVersion = locationData_new.RoomListVersion;
                } else {
                    if (info != null) {
                        // A record with backid 1 starts a new room list; records for later rooms
                        // are appended in arrival order.
                        if (info.backid == 1) {
                            allRoom.clear();
                        }
                        allRoom.add(info);
                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change " + info.getRoomName() + "   DataCenterName=" + DataCenterName);
                }
            }

            @Override
            public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType type, boolean isEnd) {
                if (isEnd) {
                    DataCenterManager.getInstance().isChangedRoomDevicesData = false;
                    changeIrKeyRoom();
                    if (DataCenterManager.getInstance().devicehandler != null) {
                        DataCenterManager.getInstance().devicehandler.sendEmptyMessage(101);
                    } else {
                        LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change UPDATA_DEVICEDATA \u83b7\u53d6UPDATA_DEVICEDATA\u5b8c\u6210 handler===null" + DataCenterName);
                    }
                    RoomDevicesDataSize = allSensorDevices.size();
                    locationData.SensorListVersion = locationData_new.SensorListVersion;
                    distinguishRoomDeviceInfo();
                    DataCenterStorage.save(DataCenterManager.getInstance());
                } else {
                    // A record with backid 1 empties the three device lists fed by this callback.
                    // mMultiSensorChannelNameList is filled by onSensorRemoved instead.
                    if (type.backid == 1) {
                        allRoomDevices_CanCtl.clear();
                        allSensorDevices.clear();
                        allRoomDevices_Alarm.clear();
                    }
                    // Each raw sensor record becomes one RoomDeviceInfo per channel, as given by
                    // getDeviceChannelNum for its type. Every entry carries the sensor index, room
                    // index, channel and original type, so controls and scene targets can address
                    // one channel.
                    synchronized (mObject) {
                        // Types 11 to 14 and 39 use SWITCH_4. Types 11 and 39 keep the plain
                        // sensor name, while the others add switchTips[channel]. For example, a
                        // type-13 sensor with three channels yields three entries, channels 0 to
                        // 2, each named sensor name + switchTips[0], [1] and [2].
                        if ((type.getbSensorType() >= 11 && type.getbSensorType() <= 14) || type.getbSensorType() == 39) {
                            for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceIndex = type.getbSensorIndex();
                                info.sensorName = type.getNameStr();
                                info.roomIndex = type.getbDefenceIndex();
                                if (type.getbSensorType() != 11 && type.getbSensorType() != 39) {
                                    info.deviceName = type.getNameStr() + switchTips[ch];
                                } else {
                                    info.deviceName = type.getNameStr();
                                }
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                info.channel = ch;
                                info.originalType = type.getbSensorType();
                                // Marks the entry as collected when the home screen list for the
                                // current mode holds the same device index and channel. When
                                // neither mode is set, isCollected keeps RoomDeviceInfo's default.
                                if (ChannelManagement.isP2P) {
                                    for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                } else if (ChannelManagement.isUdp) {
                                    for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                }
                                allRoomDevices_CanCtl.add(info);
                            }
                        } else if ((type.getbSensorType() >= 18 && type.getbSensorType() <= 19) || type.getbSensorType() == 37) {
                            for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceIndex = type.getbSensorIndex();
                                info.sensorName = type.getNameStr();
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.roomIndex = type.getbDefenceIndex();
                                if (type.getbSensorType() != 18 && type.getbSensorType() != 37) {
                                    info.deviceName = type.getNameStr() + switchTips[ch];
                                } else {
                                    info.deviceName = type.getNameStr();
                                }
                                info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
                                info.channel = ch;
                                info.originalType = type.getbSensorType();
                                if (ChannelManagement.isP2P) {
                                    for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                } else if (ChannelManagement.isUdp) {
                                    for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                }
                                allRoomDevices_CanCtl.add(info);
                            }
                        } else if (type.getbSensorType() >= 16 && type.getbSensorType() <= 17) {
                            for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceIndex = type.getbSensorIndex();
                                info.sensorName = type.getNameStr();
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.roomIndex = type.getbDefenceIndex();
                                if (type.getbSensorType() == 16) {
                                    info.deviceName = type.getNameStr();
                                } else {
                                    info.deviceName = type.getNameStr() + switchTips[ch];
                                }
                                info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2;
                                info.channel = ch;
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.originalType = type.getbSensorType();
                                if (ChannelManagement.isP2P) {
                                    for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                } else if (ChannelManagement.isUdp) {
                                    for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                }
                                allRoomDevices_CanCtl.add(info);
                            }
                        } else if (type.getbSensorType() != 15 && type.getbSensorType() != 36) {
                            // Type 32 entries go to allRoomDevices_Alarm, not the controllable
                            // list, and are named with buttonClickTips.
                            if (type.getbSensorType() == 32) {
                                for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();
                                    info.deviceIndex = type.getbSensorIndex();
                                    info.roomIndex = type.getbDefenceIndex();
                                    info.sensorName = type.getNameStr();
                                    info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    info.deviceName = type.getNameStr() + buttonClickTips[ch];
                                    info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    info.channel = ch;
                                    info.originalType = type.getbSensorType();
                                    if (ChannelManagement.isP2P) {
                                        for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    } else if (ChannelManagement.isUdp) {
                                        for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    }
                                    allRoomDevices_Alarm.add(info);
                                }
                            } else if (type.getbSensorType() == 26) {
                                for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();
                                    info.deviceIndex = type.getbSensorIndex();
                                    info.roomIndex = type.getbDefenceIndex();
                                    info.deviceName = type.getNameStr();
                                    info.sensorName = type.getNameStr();
                                    info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    info.channel = ch;
                                    info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    info.originalType = type.getbSensorType();
                                    if (ChannelManagement.isP2P) {
                                        for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    } else if (ChannelManagement.isUdp) {
                                        for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    }
                                    allRoomDevices_CanCtl.add(info);
                                }
                            } else if (type.getbSensorType() == 10) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceIndex = type.getbSensorIndex();
                                info.roomIndex = type.getbDefenceIndex();
                                info.sensorName = type.getNameStr();
                                info.deviceName = type.getNameStr();
                                info.AdapterdeviceType = 5;
                                info.channel = 0;
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.originalType = type.getbSensorType();
                                if (ChannelManagement.isP2P) {
                                    for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                } else if (ChannelManagement.isUdp) {
                                    for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                }
                                allRoomDevices_CanCtl.add(info);
                            } else if (type.getbSensorType() == 27) {
                                for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();
                                    info.deviceIndex = type.getbSensorIndex();
                                    info.roomIndex = type.getbDefenceIndex();
                                    info.sensorName = type.getNameStr();
                                    info.deviceName = type.getNameStr() + "-" + blueToothTips[ch];
                                    info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    info.channel = ch;
                                    info.originalType = type.getbSensorType();
                                    info.blueToothState = ch * 32 + 32;
                                    info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    if (ChannelManagement.isP2P) {
                                        for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    } else if (ChannelManagement.isUdp) {
                                        for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                            RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                            if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                                info.isCollected = true;
                                                break;
                                            }
                                        }
                                    }
                                    allRoomDevices_CanCtl.add(info);
                                }
                            }
                        } else {
                            // Types 15 and 36 use SWITCH_4 with sceneTips per channel.
                            for (int ch = 0; ch < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(type.getbSensorType()); ch++) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceIndex = type.getbSensorIndex();
                                info.roomIndex = type.getbDefenceIndex();
                                info.sensorName = type.getNameStr();
                                info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                info.deviceName = type.getNameStr() + sceneTips[ch];
                                info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                info.channel = ch;
                                info.originalType = type.getbSensorType();
                                if (ChannelManagement.isP2P) {
                                    for (int k = 0; k < HomeP2PFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeP2PFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                } else if (ChannelManagement.isUdp) {
                                    for (int k = 0; k < HomeUdpFragment.mAllDeviceCollectionList.size(); k++) {
                                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(k);
                                        if (info.deviceIndex == collected.deviceIndex && info.channel == collected.channel) {
                                            info.isCollected = true;
                                            break;
                                        }
                                    }
                                }
                                allRoomDevices_CanCtl.add(info);
                            }
                        }
                        // Types 3 and 5 also get one channel-0 entry in allRoomDevices_Alarm, with
                        // ShowdeviceType 4, in addition to whatever the branches above added.
                        if (type.getbSensorType() == 3 || type.getbSensorType() == 5) {
                            RoomDeviceInfo info = new RoomDeviceInfo();
                            info.deviceIndex = type.getbSensorIndex();
                            info.roomIndex = type.getbDefenceIndex();
                            info.deviceName = type.getNameStr();
                            info.sensorName = info.deviceName;
                            info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                            info.ShowdeviceType = 4;
                            LogHelper.d("", "ri.ShowdeviceType =" + info.ShowdeviceType);
                            info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                            info.channel = 0;
                            info.originalType = type.getbSensorType();
                            allRoomDevices_Alarm.add(info);
                        }
                    }
                    // Every raw record is kept in allSensorDevices whatever its type.
                    // RoomDevicesDataSize is taken from this list, so the getters' staleness
                    // checks count raw sensors, not channel entries.
                    if (type != null) {
                        allSensorDevices.add(type);
                    }
                }
            }

            @Override
            public void onDeviceInfo(DeviceInfo info, boolean isEnd) {
                if (isEnd) {
                    distinguishRoomDeviceInfo();
                    DataCenterStorage.save(DataCenterManager.getInstance());
                    DataCenterManager.getInstance().isChangedCameraListData = false;
                    if (DataCenterManager.getInstance().camerahandler != null) {
                        DataCenterManager.getInstance().camerahandler.sendEmptyMessage(11122);
                    } else {
                        LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change camerahandler \u83b7\u53d6camerahandler\u5b8c\u6210 camerahandler===null" + DataCenterName);
                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new uid sensor ---> \u5b8c\u6210\u6570\u636e  change DataCenterName=" + DataCenterName);
                    locationData.SubDevListVersion = locationData_new.SubDevListVersion;
                    CameraListDataSize = cameraList.size();
                } else {
                    if (info != null) {
                        // The first camera record empties both camera lists, so they stay in step,
                        // one sensor-shaped entry per DeviceInfo. The camera list is a new one, as
                        // the main thread may still be copying the last (message 11122).
                        if (info.backid == 1) {
                            cameraList = new ArrayList<DeviceInfo>();
                            camerasSensorInfoTypeList.clear();
                        }
                        camerasSensorInfoTypeList.add(new AVIOCTRLDEFs.sSensorInfoType(info));
                        info.setAdvanceData();
                        cameraList.add(info);
                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new uid sensor ---> change " + info.UID + "    name:" + info.nickName);
                }
            }

            @Override
            public void onRoomDevice(RoomDeviceInfo info, boolean isEnd) {
                if (isEnd) {
                    changeIrKeyRoom();
                    DataCenterStorage.save(DataCenterManager.getInstance());
                    DataCenterManager.getInstance().isChangedIrKeyData = false;
                    isGettingIrKeyList = false;
                    IrKeyDataSize = allIrKey.size();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new sensor ---> change \u7ea2\u5916\u8868\u5b8c\u6210 IrKeyDataSize= " + IrKeyDataSize);
                    if (mKeyDeviceList == null) {
                        mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
                    }
                    mKeyDeviceList.clear();
                    for (int i = 0; i < allIrKey.size(); i++) {
                        if (ChannelManagement.isP2P) {
                            AVIOCTRLDEFs.sSensorInfoType sit = allIrKey.get(i);
                            // Reset to false first, so a remote removed from the collected list
                            // loses its mark. In both P2P and UDP mode the match is made against
                            // HomeP2PFragment.mAllIRDeviceCollectionList, by table index and table
                            // type.
                            sit.isCollected = false;
                            for (int k = 0; k < HomeP2PFragment.mAllIRDeviceCollectionList.size(); k++) {
                                RoomDeviceInfo collected = HomeP2PFragment.mAllIRDeviceCollectionList.get(k);
                                if (sit.tableIndex == collected.bTabIndex && sit.getbTabType() == collected.bTabType) {
                                    sit.isCollected = true;
                                    break;
                                }
                            }
                            mKeyDeviceList.add(new RoomDeviceInfo(sit));
                        } else if (ChannelManagement.isUdp) {
                            AVIOCTRLDEFs.sSensorInfoType sit = allIrKey.get(i);
                            sit.isCollected = false;
                            for (int k = 0; k < HomeP2PFragment.mAllIRDeviceCollectionList.size(); k++) {
                                RoomDeviceInfo collected = HomeP2PFragment.mAllIRDeviceCollectionList.get(k);
                                if (sit.tableIndex == collected.bTabIndex && sit.getbTabType() == collected.bTabType) {
                                    sit.isCollected = true;
                                    break;
                                }
                            }
                            mKeyDeviceList.add(new RoomDeviceInfo(sit));
                        } else {
                            mKeyDeviceList.add(new RoomDeviceInfo(allIrKey.get(i)));
                        }
                    }
                    fillTheDataIntoRoom();
                    locationData.IrKeyListVersion = locationData_new.IrKeyListVersion;
                    if (DataCenterManager.getInstance().irkeyhandler != null) {
                        DataCenterManager.getInstance().irkeyhandler.sendEmptyMessage(103);
                    }
                } else {
                    // Each RoomDeviceInfo is turned into an sSensorInfoType before it is stored; a
                    // record with backid 1 starts a new remote list.
                    AVIOCTRLDEFs.sSensorInfoType sit = new AVIOCTRLDEFs.sSensorInfoType(info);
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new sensor ---> change " + sit.getNameStr());
                    if (sit != null) {
                        if (info.backid == 1) {
                            allIrKey.clear();
                        }
                        allIrKey.add(sit);
                    }
                }
            }

            @Override
            public void onRoomDeviceRemoved(RoomDeviceInfo info, boolean isEnd) {
                if (isEnd) {
                    DataCenterStorage.save(DataCenterManager.getInstance());
                    DataCenterManager.getInstance().isChangedPresetListData = false;
                    if (DataCenterManager.getInstance().presethandler != null) {
                        DataCenterManager.getInstance().presethandler.sendEmptyMessage(108);
                    }
                    PresetListDataSize = allpreset.size();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new preset sensor ---> change \u83b7\u53d6\u9884\u7f6e\u4f4d\u6570\u636e\u5b8c\u6210 DataCenterName" + DataCenterName);
                    locationData.PresetListVersion = locationData_new.PresetListVersion;
                } else {
                    if (info != null) {
                        if (info.backid == 1) {
                            allpreset.clear();
                        }
                        info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
                        allpreset.add(info);
                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new preset sensor ---> change " + info.deviceName + " state=" + info.bStatus);
                }
            }

            @Override
            public void onIrKey(sIrKeyMultiParaSTRU stru, boolean isEnd) {
                if (stru != null) {
                    if (stru.sortid == 0) {
                        if (sIrKeyMultiParaSTRUArrayList == null) {
                            sIrKeyMultiParaSTRUArrayList = new ArrayList<sIrKeyMultiParaSTRU>();
                        }
                        sIrKeyMultiParaSTRUArrayList.clear();
                    }
                    sIrKeyMultiParaSTRUArrayList.add(stru);
                }
                if (isEnd && DataCenterManager.getInstance().irkeyhandler != null) {
                    DataCenterManager.getInstance().irkeyhandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onSceneTab(SceneTabInfo info, boolean isEnd, int sceneIndex) {
                if (mSceneList == null) {
                    mSceneList = new HashMap<Integer, SceneTabInfo>();
                }
                if (info == null) {
                    mSceneList.remove(sceneIndex);
                }
                if (info != null) {
                    // The previous entry's isOpenList is carried over so an expanded row stays
                    // expanded across a refresh. The collected mark is recomputed from
                    // HomeP2PFragment.mAllISceneTabInfoList in both modes.
                    SceneTabInfo old = mSceneList.get(sceneIndex);
                    if (ChannelManagement.isP2P) {
                        info.isCollected = false;
                        for (int k = 0; k < HomeP2PFragment.mAllISceneTabInfoList.size(); k++) {
                            SceneTabInfo collected = HomeP2PFragment.mAllISceneTabInfoList.get(k);
                            if (info.bTabType == collected.bTabType && info.bIndex == collected.bIndex) {
                                info.isCollected = true;
                                break;
                            }
                        }
                    } else if (ChannelManagement.isUdp) {
                        info.isCollected = false;
                        for (int k = 0; k < HomeP2PFragment.mAllISceneTabInfoList.size(); k++) {
                            SceneTabInfo collected = HomeP2PFragment.mAllISceneTabInfoList.get(k);
                            if (info.bTabType == collected.bTabType && info.bIndex == collected.bIndex) {
                                info.isCollected = true;
                                break;
                            }
                        }
                    }
                    if (old != null) {
                        info.isOpenList = old.isOpenList;
                    }
                    mSceneList.put(sceneIndex, info);
                    // Copying the gateway version into bSceneContent marks this scene as current,
                    // so getMapListItemTarget and getNewScenarionData stop refetching it.
                    // bSceneContent must already exist; writeDataToDB creates it.
                    bSceneContent.put(sceneIndex, bSceneContent_new.get(sceneIndex));
                }
                SceneTabInfo securityAllOn = new SceneTabInfo();
                securityAllOn.setbIndex(SECURITY_ALL_ON);
                securityAllOn.setPictureIndex(SECURITY_ALL_ON);
                securityAllOn.setbTabType(1);
                securityAllOn.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open_protect).toString());
                SceneTabInfo securityAllOff = new SceneTabInfo();
                securityAllOff.setbIndex(SECURITY_ALL_OFF);
                securityAllOff.setPictureIndex(SECURITY_ALL_OFF);
                securityAllOff.setbTabType(1);
                securityAllOff.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close_protect).toString());
                // Pseudo-scenes go into mSceneList one below their constants: SECURITY_ALL_ON (-3)
                // under -4 and SECURITY_ALL_OFF (-4) under -5. Their single target, a
                // RoomDeviceInfo(1) with no delay, goes into mapList under the constants
                // themselves.
                mSceneList.put(-4, securityAllOn);
                mSceneList.put(-5, securityAllOff);
                RoomDeviceInfo securityAllOnDevice = new RoomDeviceInfo(1);
                List<SceneMapString> securityAllOnTargets = new ArrayList<SceneMapString>();
                SceneMapString securityAllOnTarget = new SceneMapString();
                securityAllOnTarget.mapdevice = securityAllOnDevice;
                securityAllOnTarget.delaytime = 0;
                securityAllOnTarget.message = ("\t" + CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open_protect)).toString();
                mapList.put(SECURITY_ALL_ON, securityAllOnTargets);
                mapList.get(SECURITY_ALL_ON).add(securityAllOnTarget);
                RoomDeviceInfo securityAllOffDevice = new RoomDeviceInfo(1);
                List<SceneMapString> securityAllOffTargets = new ArrayList<SceneMapString>();
                SceneMapString securityAllOffTarget = new SceneMapString();
                securityAllOffTarget.mapdevice = securityAllOffDevice;
                securityAllOffTarget.delaytime = 0;
                securityAllOffTarget.message = ("\t" + CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close_protect)).toString();
                mapList.put(SECURITY_ALL_OFF, securityAllOffTargets);
                mapList.get(SECURITY_ALL_OFF).add(securityAllOffTarget);
                SceneTabInfo scenarioAllOn = new SceneTabInfo();
                scenarioAllOn.setbIndex(SCENARIO_ALL_ON);
                scenarioAllOn.setPictureIndex(SCENARIO_ALL_ON);
                scenarioAllOn.setbTabType(0);
                scenarioAllOn.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
                SceneTabInfo scenarioAllOff = new SceneTabInfo();
                scenarioAllOff.setbIndex(SCENARIO_ALL_OFF);
                scenarioAllOff.setPictureIndex(SCENARIO_ALL_OFF);
                scenarioAllOff.setbTabType(0);
                scenarioAllOff.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
                mSceneList.put(-2, scenarioAllOn);
                mSceneList.put(-3, scenarioAllOff);
                RoomDeviceInfo scenarioAllOnDevice = new RoomDeviceInfo(1);
                List<SceneMapString> scenarioAllOnTargets = new ArrayList<SceneMapString>();
                SceneMapString scenarioAllOnTarget = new SceneMapString();
                scenarioAllOnTarget.mapdevice = scenarioAllOnDevice;
                scenarioAllOnTarget.delaytime = 0;
                scenarioAllOnTarget.message = ("\t" + CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open)).toString();
                mapList.put(SCENARIO_ALL_ON, scenarioAllOnTargets);
                mapList.get(SCENARIO_ALL_ON).add(scenarioAllOnTarget);
                RoomDeviceInfo scenarioAllOffDevice = new RoomDeviceInfo(1);
                List<SceneMapString> scenarioAllOffTargets = new ArrayList<SceneMapString>();
                SceneMapString scenarioAllOffTarget = new SceneMapString();
                scenarioAllOffTarget.mapdevice = scenarioAllOffDevice;
                scenarioAllOffTarget.delaytime = 0;
                scenarioAllOffTarget.message = ("\t" + CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close)).toString();
                mapList.put(SCENARIO_ALL_OFF, scenarioAllOffTargets);
                mapList.get(SCENARIO_ALL_OFF).add(scenarioAllOffTarget);
                for (int key : mSceneList.keySet()) {
                    // Keys -1 to -4 are skipped so the pseudo-scene targets just written under
                    // those keys are not cleared. Key -5 is not in the skip set and is processed
                    // like any other scene.
                    if (key != -2 && key != -1 && key != -4 && key != -3) {
                        SceneTabInfo sts = mSceneList.get(key);
                        if (sts != null && (sts.getbTabType() == 0 || sts.getbTabType() == 1)) {
                            if (mapList == null) {
                                mapList = new HashMap<Integer, List<SceneMapString>>();
                            }
                            if (mapList.get(key) == null) {
                                mapList.put(key, new ArrayList<SceneMapString>());
                            }
                            mapList.get(key).clear();
                            // Makes sure the scene that just arrived has a mapList entry even when
                            // it is neither a life nor a security scene, so
                            // getMapListItemTargetbyHander finds a list rather than null.
                            if (mapList.get(sceneIndex) == null) {
                                mapList.put(sceneIndex, new ArrayList<SceneMapString>());
                            }
                            if (sts.sceneReponse.size() != 0) {
                                for (RoomDeviceInfo response : sts.sceneReponse) {
                                    SceneMapString target = new SceneMapString();
                                    target.mapdevice = new RoomDeviceInfo(response);
                                    target.delaytime = response.getDelaytimeInSec();
                                    target.message = response.getMessInfoNoTime();
                                    mapList.get(key).add(target);
                                    // Sorted after each insert; the final order is the same as
                                    // sorting once after the loop, with SceneMapString's own
                                    // ordering deciding it.
                                    Collections.sort((List) mapList.get(key));
                                }
                            }
                        }
                    }
                }
                if (DataCenterManager.getInstance().scenehandler != null) {
                    DataCenterManager.getInstance().scenehandler.sendEmptyMessage(110);
                }
                // SceneListLifeDataSize takes the current size of mSceneListLife, which this
                // callback does not rebuild. SceneListSecurityDataSize takes the size of the whole
                // mSceneList, pseudo-scenes included.
                SceneListLifeDataSize = mSceneListLife.size();
                DataCenterStorage.save(DataCenterManager.getInstance());
                SceneListSecurityDataSize = mSceneList.size();
                LogHelper.tipOutPut(getClass().getSimpleName(), "have new securityhandler ---> change datacenter  ***\u573a\u666f\u5b8c\u6210 mSceneList.size()=" + mSceneList.size());
            }

            @Override
            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType type, boolean isEnd) {
                if (isEnd) {
                    DataCenterManager.getInstance().isChangedRoomDevicesData = false;
                    changeIrKeyRoom();
                    if (DataCenterManager.getInstance().devicehandler != null) {
                        DataCenterManager.getInstance().devicehandler.sendEmptyMessage(101);
                    } else {
                        LogHelper.tipOutPut(getClass().getSimpleName(), "have new roomData ---> change UPDATA_DEVICEDATA \u83b7\u53d6UPDATA_DEVICEDATA\u5b8c\u6210 handler===null" + DataCenterName);
                    }
                    RoomDevicesDataSize = allSensorDevices.size();
                    locationData.SensorListVersion = locationData_new.SensorListVersion;
                    DataCenterStorage.save(DataCenterManager.getInstance());
                } else {
                    if (type.backid == 1) {
                        mMultiSensorChannelNameList.clear();
                    }
                    mMultiSensorChannelNameList.add(type);
                }
            }
        });
    }

    /**
     * isChangedRoomData takes isAdd, so a call from onSensorChanged leaves rooms marked stale
     * until the end record in onRoomInfo clears it.
     */
    public void getNewRoomData(boolean isAdd) {
        if (allRoom == null) allRoom = new CopyOnWriteArrayList<RoomInfo>();
        isChangedRoomData = isAdd;
        ChannelManagement.getInstance().getAllRoom(currentGatewayInfo.UID);
        // allRoom is emptied after the request is sent; the first reply record, with backid 1,
        // clears it again, so records that arrive after this line are kept.
        allRoom.clear();
        LogHelper.d("数据获取，getRoomData");
    }

    /**
     * Sends both device requests: one feeds onSensorInfo and the lists expanded from it, and the
     * other feeds mMultiSensorChannelNameList through onSensorRemoved. The lists are not cleared
     * here; the first reply record of each stream clears them.
     */
    public void getNewDeviceData(boolean isAdd) {
        if (allSensorDevices == null) allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        if (mMultiSensorChannelNameList == null) mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        if (allRoomDevices_CanCtl == null) allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
        if (allRoomDevices_Alarm == null) allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
        isChangedRoomDevicesData = isAdd;
        ChannelManagement.getInstance().getAllDeviceFromAllRoom_NoState(currentGatewayInfo.UID);
        ChannelManagement.getInstance().getAllDeviceFromAllRoom_NoStateNew(currentGatewayInfo.UID);
        LogHelper.d("数据获取，getDeviceData");
    }

    /**
     * allIrKey is emptied first. The key-detail request (start 0) is sent before the remote list
     * request.
     */
    public void getNewIRKeyData(boolean isAdd) {
        if (allIrKey == null) allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        allIrKey.clear();
        isChangedIrKeyData = isAdd;
        ChannelManagement.getInstance().getAllRemoteControlerKeyMultiInfo(currentGatewayInfo.UID, 0);
        ChannelManagement.getInstance().getAllRemoteControler(currentGatewayInfo.UID);
    }

    public void getNewLiveScenarioTabData(boolean isAdd) {
        if (mSceneListLife == null) mSceneListLife = new ArrayList<SceneTabInfo>();
        mSceneListLife.clear();
        isChangedSceneListLifeData = isAdd;
        ChannelManagement.getInstance().getLifeSceneTable(currentGatewayInfo.UID);
    }

    public void getNewSecurityScenarioTabData(boolean isAdd) {
        if (mSceneListSecurity == null) mSceneListSecurity = new ArrayList<SceneTabInfo>();
        mSceneListSecurity.clear();
        isChangedSceneListSecurityData = isAdd;
        ChannelManagement.getInstance().getSecuritySceneTable(currentGatewayInfo.UID);
    }

    /**
     * camerasSensorInfoTypeList is replaced only when cameraList was null; otherwise it keeps its
     * entries until a camera record with backid 1 clears it.
     */
    public void getNewCameraData(boolean isAdd) {
        if (cameraList == null) {
            cameraList = new ArrayList<DeviceInfo>();
            camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        }
        cameraList.clear();
        isChangedCameraListData = isAdd;
        ChannelManagement.getInstance().getAllCameraInGateway(currentGatewayInfo.UID);
        LogHelper.d("数据获取，getCameraData");
    }

    public void getNewPresetData(boolean isAdd){
        if (allpreset != null){
            allpreset.clear();
        }else{
            allpreset = new ArrayList<RoomDeviceInfo>();
        }
        allpreset.clear();
        isChangedPresetListData = isAdd;
        mChannelManagement.getPresetList(currentGatewayInfo.UID);
        LogHelper.d("数据获取，getPresetList");
    }

    public void getNewTimeTaskScenarionData(boolean isAdd) {
        if (mSceneListTimetaskList == null) mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
        mSceneListTimetaskList.clear();
        LogHelper.tipOutPut(getClass().getSimpleName(), "have new  " + "sceneData" + " ---> " + "change datacenter " + "获取定时任务 ");
        isChangedSceneListTimetaskData = isAdd;
        ChannelManagement.getInstance().getTimeTaskSceneTable(currentGatewayInfo.UID);

    }

    public void getNewChainTaskScenarionData(boolean isAdd) {
        if (mSceneListChainTaskList == null) mSceneListChainTaskList = new ArrayList<SceneTabInfo>();
        mSceneListChainTaskList.clear();
        LogHelper.tipOutPut(getClass().getSimpleName(), "have new  " + "sceneData" + " ---> " + "change datacenter " + "获取联动任务 ");
        isChangedSceneListChainTaskData = isAdd;
        ChannelManagement.getInstance().getChainTaskSceneTable(currentGatewayInfo.UID);

    }

    /**
     * Refetches one scene's content when it is needed. 0xfd and 0xfe (253 and 254) are ignored. A
     * scene missing from mSceneList is requested directly. A known scene is requested only when
     * its local version differs from the gateway's: for example, bSceneContent[5] at version 2
     * against bSceneContent_new[5] at version 3 calls getmSceneList(5).
     */
    public void getNewScenarionData(int checkindex) {
        LogHelper.tipOutPut(getClass().getSimpleName(), "校验生活场景触发目标 checkindex:" + checkindex);
        if (checkindex == 0xfd || checkindex == 0xfe) {

        } else {
            SceneTabInfo t = mSceneList.get(checkindex);
            // A scene not yet present in mSceneList is requested on its own.
            if (t == null) {
                getmSceneList(checkindex);
            } else if (t.getIntIndex() == checkindex) {
                // bSceneContent_new must hold an entry for checkindex whenever bSceneContent does,
                // or reading its version throws NullPointerException.
                if (nodb || (locationData != null && bSceneContent.get(checkindex) != null && bSceneContent.get(checkindex).getDwSceneIndexVersion() != bSceneContent_new.get(checkindex).getDwSceneIndexVersion())) {
                    if (mChannelManagement == null) mChannelManagement = ChannelManagement.getInstance();
                    getmSceneList(checkindex);
                    LogHelper.tipOutPut(getClass().getSimpleName(), "have new " + "lifesceneData" + " ---> " + "change datacenter " + "获取场景目标:" + t.getName() + "   bSceneContent[checkindex]=" + bSceneContent.get(checkindex).getDwSceneIndexVersion() + "   bSceneContent_new[checkindex]=" + bSceneContent_new.get(checkindex).getDwSceneIndexVersion() + "   locationData.bSceneContent[checkindex]  " + locationData.bSceneContent.get(checkindex).getDwSceneIndexVersion());
                } else {
                    LogHelper.tipOutPut(getClass().getSimpleName(), "校验生活场景触发目标 异常，不获取数据");
                }
            } else { //mSceneList未装载该项时，直接获取
                // This branch sends a request only when locationData is null, that is, before any
                // version record has been stored.
                if (locationData == null) {
                    mChannelManagement.getSceneTableTarget(currentGatewayInfo.UID, t.getbIndex());
                }
            }
        }
    }

    /**
     * Returns allRoom only while it looks current. It is stale when it is marked changed, its size
     * differs from RoomDataSize, it is empty, or the first room's index has low byte 255. In those
     * cases it requests the rooms when the gateway is online, replaces allRoom with an empty list
     * and returns null. The caller then waits for message 100 and reads getAllRoombyHander.
     */
    public List<RoomInfo> getAllRoom() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoom");
            // The empty-list test comes before allRoom.get(0) in the chain of ||, so get(0) runs
            // only on a non-empty list. The size test uses RoomDataSize, so after clearData (-1)
            // this always refetches.
            if (isNodb() || allRoom == null || isChangedRoomData || (allRoom != null && RoomDataSize != allRoom.size()) || (allRoom != null ? allRoom.size() == 0 : false) || (allRoom != null && (allRoom.get(0).getRoomIndex() & 0XFF) == 255)) {
                if (currentGatewayInfo != null && currentGatewayInfo.online) {
                    mChannelManagement.getAllRoom(currentGatewayInfo.UID);
                }
                LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoom   allRoom == null ||  this.isChangedRoomData =" + isChangedRoomData);
                allRoom = new CopyOnWriteArrayList<RoomInfo>();
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoom   allRoo Size =" + allRoom.size() + "   allRoom" + allRoom);
                return allRoom;
            }
        }
    }

    /**
     * 直接返回当前的房间列表，不发起请求
     *
     * @return
     */
    public List<RoomInfo> getAllRoombyHander() {
        checkmChannelManagement();
        return allRoom;
    }

    /**
     * Returns the name of the first room with a matching index, or an empty string when none
     * matches, for example before rooms have loaded.
     */
    public String getRoomName(int roomIndex) {
        checkmChannelManagement();
        for (RoomInfo ri : allRoom) {
            if (ri.getRoomIndex() == roomIndex) {
                return ri.getRoomName();
            }
        }
        return "";
    }

    /**
     * Staleness is judged on allSensorDevices against RoomDevicesDataSize. For example,
     * RoomDevicesDataSize 12 with 11 raw sensors held causes a refetch even if
     * allRoomDevices_CanCtl is full.
     */
    public List<RoomDeviceInfo> getAllRoomDevices_CanCtl() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState");

            if (isNodb() || allRoomDevices_CanCtl == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false)) {
                allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
                allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
                // Asked only after the lists are new: the reply may fill them before this returns.
                mChannelManagement.getAllDeviceFromAllRoom_NoState(currentGatewayInfo.UID);
                LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState nodb ||" + "allRoomDevices_CanCtl == null || this.isChangedRoomDevicesData ");
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "allRoomDevices_NoState " + " size =" + allRoomDevices_CanCtl.size());
                return allRoomDevices_CanCtl;
            }
        }
    }

    /**
     * Uses the same staleness test as getAllRoomDevices_CanCtl but returns
     * mMultiSensorChannelNameList when current, and requests only the stream that fills that list.
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> getMultiChannelAllRoomDevices_CanCtl() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState");

            if (isNodb() || allRoomDevices_CanCtl == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false)) {
                mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(currentGatewayInfo.UID);
                mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState nodb ||" + "allRoomDevices_CanCtl == null || this.isChangedRoomDevicesData ");
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "allRoomDevices_NoState " + " size =" + allRoomDevices_CanCtl.size());
                return mMultiSensorChannelNameList;
            }
        }
    }

    /**
     * Filters raw sensors by type. type is cast to byte before the comparison, so values above 127
     * wrap: 200 becomes -56. For example, getTypeDevice(20) returns every record with sensor type
     * 20 in arrival order, as a new list each call.
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> getTypeDevice(int type) {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState");

            if (isNodb() || allRoomDevices_CanCtl == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false)) {
                mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(currentGatewayInfo.UID);
                LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState nodb ||" + "allRoomDevices_CanCtl == null || this.isChangedRoomDevicesData ");
                return null;
            } else {
                ArrayList<AVIOCTRLDEFs.sSensorInfoType> typeList = new ArrayList<>();
                for (int i = 0; i < allSensorDevices.size(); i++) {
                    AVIOCTRLDEFs.sSensorInfoType sensorInfoType = allSensorDevices.get(i);
                    if (sensorInfoType.getbSensorType() == (byte) type) {
                        typeList.add(sensorInfoType);
                    }
                }
                return typeList;
            }
        }
    }

    /**
     * Returns the live list without any staleness check; it is replaced whenever a getter finds
     * the data stale, so callers should fetch it again after message 101.
     */
    public List<RoomDeviceInfo> getAllRoomDevices_CanCtlbyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState" + " byHander");
            return allRoomDevices_CanCtl;
        }
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getMultiChannelAllRoomDevices_CanCtlbyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllRoomDevices_NoState" + " byHander");
            return mMultiSensorChannelNameList;
        }
    }

    /**
     * The request is sent before the three lists are replaced; the reply's backid 1 record clears
     * them again in any case.
     */
    public List<RoomDeviceInfo> getAllRoomDevices_Alarm() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        }
        else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "allRoomDevices_Alarm");
            if (isNodb() || allRoomDevices_Alarm == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false)) {
                mChannelManagement.getAllDeviceFromAllRoom_NoState(currentGatewayInfo.UID);
                allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
                allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "allRoomDevices_Alarm " + " size =" + allRoomDevices_Alarm.size());
                return allRoomDevices_Alarm;
            }
        }
    }

    public List<RoomDeviceInfo> getAllRoomDevices_AlarmbyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "byHander" + " allRoomDevices_Alarm");
            return allRoomDevices_Alarm;
        }
    }

    /**
     * Unlike the other getters, this one has no currentGatewayInfo guard before reading its UID.
     * An empty preset list counts as stale, so a gateway with no presets always gets null and a
     * new request.
     */
    public List<RoomDeviceInfo> getAllPreset() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllPreset");
        if (isNodb() || allpreset == null || isChangedPresetListData || (allpreset != null && PresetListDataSize != allpreset.size()) || (allpreset != null ? allpreset.size() == 0 : false) ) {
            mChannelManagement.getPresetList(currentGatewayInfo.UID);
            allpreset = new ArrayList<RoomDeviceInfo>();
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "allpreset " + " size =" + allpreset.size());
            return allpreset;
        }
    }

    public List<RoomDeviceInfo> getAllPresetbyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllPreset" + "  byHander");
            return allpreset;
        }
    }

    /**
     * The request goes out only while the gateway is online, but both camera lists are replaced in
     * either case, so an offline gateway leaves them empty and this returns null on each call.
     */
    public List<DeviceInfo> getAllCameraList() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getCameraList");
            if (isNodb() || cameraList == null || isChangedCameraListData || (cameraList != null && CameraListDataSize != cameraList.size()) || (cameraList != null ? cameraList.size() == 0 : false)) {
                if (currentGatewayInfo != null && currentGatewayInfo.online) {
                    mChannelManagement.getAllCameraInGateway(currentGatewayInfo.UID);
                }
                LogHelper.tipOutPut(getClass().getSimpleName(), "getCameraList  cameraList == null || this.isChangedCameraListData");
                cameraList = new ArrayList<DeviceInfo>();
                camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "cameraList " + " size =" + cameraList.size());
                return cameraList;
            }
        }
    }

    public List<DeviceInfo> getAllCameraListbyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getCameraList " + " byHander ");
        return cameraList;
    }

    /**
     * Staleness is judged on cameraList, while the result is camerasSensorInfoTypeList; the two
     * are filled together by onDeviceInfo.
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> getAllCamerasSensorInfoTypeList() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "camerasSensorInfoTypeList");
            if (isNodb() || (camerasSensorInfoTypeList == null) || isChangedCameraListData || (cameraList != null && CameraListDataSize != cameraList.size()) || (cameraList != null ? cameraList.size() == 0 : false) ) {
                mChannelManagement.getAllCameraInGateway(currentGatewayInfo.UID);
                cameraList = new ArrayList<DeviceInfo>();
                camerasSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                return null;
            } else {
                return camerasSensorInfoTypeList;
            }
        }
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getAllCamerasSensorInfoTypeListbyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "camerasSensorInfoTypeList " + " byHander");
        return camerasSensorInfoTypeList;
    }

    /**
     * 获取生活界面模式
     *
     * @return
     */
    public List<SceneTabInfo> getmSceneListLife() {
        // Never sends a request: when the life list is stale it returns null, and the caller is
        // expected to rebuild through getmSceneListLifebyHander. The returned list is sorted in
        // place.
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListLife");
            if (mSceneListLife != null && !isChangedSceneListLifeData && (mSceneListLife == null || SceneListLifeDataSize == mSceneListLife.size()) ) {
                LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLife size =" + mSceneListLife.size());
                Collections.sort(mSceneListLife);
                return mSceneListLife;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLife size = null");
            }
            return null;
        }
    }

    /**
     * Returns mSceneListLife sorted in place without rebuilding it; checkindex does not change the
     * result.
     */
    public synchronized List<SceneTabInfo> getmSceneListLifebyHander(int checkindex) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListLife");
        LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLife size =" + mSceneListLife.size());
        Collections.sort(mSceneListLife);
        return mSceneListLife;
    }

    /**
     * Rebuilds the life list from life scenes (tab type 0) in mSceneList. Keys are copied first so
     * the map can change without disturbing the loop. Key -2 (SCENARIO_ALL_OFF) holds the all-on
     * pseudo-scene and key -3 (SECURITY_ALL_ON) holds the all-off one, because mSceneList stores
     * pseudo-scenes one below their constants.
     */
    public List<SceneTabInfo> getmSceneListLifebyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListLife");
            try {
                mSceneListLife.clear();
                List<Integer> keyList = new ArrayList<Integer>();
                for (Integer i : mSceneList.keySet()) {
                    keyList.add(i);
                }
                for (int i = 0; i < keyList.size(); i++) {
                    int key = keyList.get(i);
                    SceneTabInfo sts = mSceneList.get(key);
                    if (sts != null) {
                        if (sts.getbTabType() == 0) {
                            if (key == SCENARIO_ALL_OFF) {
                                mSceneListLife.add(0, sts);
                            } else if (key == SECURITY_ALL_ON) {
                                mSceneListLife.add(0, sts);
                            } else {
                                mSceneListLife.add(sts);
                            }
                        }
                    }
                }
                LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLife size =" + mSceneListLife.size());
                // SceneTabInfo's own ordering decides the final order, so the front insertions
                // above hold only where that ordering keeps them. Any exception empties the list
                // and returns null.
                Collections.sort(mSceneListLife);
                return mSceneListLife;
            } catch (Exception e) {
                e.printStackTrace();
                mSceneListLife.clear();
                return null;
            }
        }
    }

    /**
     * Builds a new list of life and security scenes (tab types 0 and 1) on each call, so callers
     * may keep it; an exception returns null.
     */
    public List<SceneTabInfo> getmSceneListLifeAndSecuritybyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListLife");
            List<SceneTabInfo> sceneTabInfoList = null;
            try {
                sceneTabInfoList = new ArrayList<SceneTabInfo>();
                for (int key : mSceneList.keySet()) {
                    SceneTabInfo sts = mSceneList.get(key);
                    if (sts != null && (sts.getbTabType() == 0 || sts.getbTabType() == 1)) {
                        if (key == SCENARIO_ALL_OFF) {
                            sceneTabInfoList.add(0, sts);
                        } else if (key == SECURITY_ALL_ON) {
                            sceneTabInfoList.add(0, sts);
                        } else if (key == SECURITY_ALL_OFF) {
                            sceneTabInfoList.add(0, sts);
                        } else if (key == -5) {
                            sceneTabInfoList.add(0, sts);
                        } else {
                            sceneTabInfoList.add(sts);
                        }
                    }
                }
                Collections.sort(sceneTabInfoList);

                LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLifeAndSecuritybyHander size =" + sceneTabInfoList.size());
            } catch (Exception e) {
                e.printStackTrace();
                sceneTabInfoList = null;
            }
            return sceneTabInfoList;
        }
    }

    /**
     * Looks up by mSceneList key, so a pseudo-scene has to be looked up one below its constant,
     * for example -4 for SECURITY_ALL_ON.
     */
    public SceneTabInfo getmScenebyHander(int checkindex) {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneList  index=" + checkindex);
            LogHelper.tipOutPut(getClass().getSimpleName(), "key= " + checkindex + " and value= " + String.valueOf(mSceneList.get(checkindex)) + "   getmSceneList");
            return mSceneList.get(checkindex);
        }
    }

    /**
     * 获取布防界面模式
     *
     * @return
     */
    public List<SceneTabInfo> getmSceneListSecurity() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListSecurity");
            // Returns the held security list only when its size equals SceneListSecurityDataSize;
            // like the life getter, it never sends a request.
            if (!isNodb() && mSceneListSecurity != null && !isChangedSceneListSecurityData && (mSceneListSecurity == null || SceneListSecurityDataSize == mSceneListSecurity.size()) ) {
                LogHelper.tipOutPut(getClass().getSimpleName(), "return mSceneListSecurity size =" + mSceneListSecurity.size());
                Collections.sort(mSceneListSecurity);
                return mSceneListSecurity;
            }
            return null;
        }
    }

    /**
     * Rebuilds the security list from scenes of tab type 1 in mSceneList, in place, and sorts it,
     * so any list returned earlier changes too.
     */
    public List<SceneTabInfo> getmSceneListSecuritybyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            mSceneListSecurity.clear();
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListSecurity");
            LogHelper.tipOutPut(getClass().getSimpleName(), "return mSceneListSecurity size =" + mSceneListSecurity.size());
            List<Integer> keyList = new ArrayList<>();
            for (int i : mSceneList.keySet()) {
                keyList.add(i);
            }
            for (int i = 0; i < keyList.size(); i++) {
                int key = keyList.get(i);
                if (mSceneList.get(key) != null)
                    LogHelper.tipOutPut(getClass().getSimpleName(), "key= " + key + " and value= " + String.valueOf(mSceneList.get(key)) + "   mSceneListSecuritygetName=  " + mSceneList.get(key).getName() + "  mSceneList.get(key).type =" + mSceneList.get(key).getbTabType());
                else
                    LogHelper.tipOutPut(getClass().getSimpleName(), "key= " + key + " and value= " + String.valueOf(mSceneList.get(key)));
                SceneTabInfo sts = mSceneList.get(key);
                if (sts != null && sts.getbTabType() == 1) {
                    if (key == SCENARIO_ALL_OFF) {
                        mSceneListSecurity.add(0, sts);
                    } else if (key == SECURITY_ALL_ON) {
                        mSceneListSecurity.add(0, sts);
                    } else if (key == SECURITY_ALL_OFF) {
                        mSceneListSecurity.add(0, sts);
                    } else if (key == -5) {
                        mSceneListSecurity.add(0, sts);
                    } else {
                        mSceneListSecurity.add(sts);
                    }
                }
            }
            Collections.sort(mSceneListSecurity);
            return mSceneListSecurity;

        }

    }

    /**
     * 获取定时模式
     *
     * @return
     */
    public List<SceneTabInfo> getmSceneListTimetaskList() {
        // The gateway check depends on the mode: in P2P mode it reads
        // HomeP2PFragment.currentGatewayInfo, in UDP mode HomeUdpFragment.currentGatewayInfo, and
        // otherwise this class's field.
        checkmChannelManagement();
        if (ChannelManagement.isP2P) {
            if (HomeP2PFragment.currentGatewayInfo == null) {
                return null;
            }
        } else if (ChannelManagement.isUdp ? HomeUdpFragment.currentGatewayInfo == null : currentGatewayInfo == null) {
            return null;
        }
        LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListTimetaskList");
        if (!isNodb() && mSceneListTimetaskList != null && !isChangedSceneListTimetaskData && (mSceneListTimetaskList == null || SceneListTimetaskDataSize == mSceneListTimetaskList.size())) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListTimetaskList  size =" + mSceneListTimetaskList.size());
            Collections.sort(mSceneListTimetaskList);
            return mSceneListTimetaskList;
        }
        return null;
    }

    /**
     * Rebuilds the timer list from scenes of tab type 3. The keys are taken as an array snapshot
     * before the loop.
     */
    public List<SceneTabInfo> getmSceneListTimetaskListbyHander() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListTimetaskList");
            LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListTimetaskList  size =" + mSceneListTimetaskList.size());
            mSceneListTimetaskList.clear();
            for (Object key : mSceneList.keySet().toArray()) {
                LogHelper.tipOutPut(getClass().getSimpleName(), "key= " + key + " and value= " + String.valueOf(mSceneList.get(key)) + "   mSceneListTimetaskList");
                SceneTabInfo sts = mSceneList.get(key);
                if (sts != null && sts.getbTabType() == 3) {
                    mSceneListTimetaskList.add(sts);
                }
            }
            Collections.sort(mSceneListTimetaskList);
            return mSceneListTimetaskList;
        }
    }

    /**
     * 请求指定场景的内容
     */
    public void getmSceneList(int checkindex) {
        // Requests one scene. The array has two slots but only slot 0 is filled, the count sent is
        // 1 and the last index sent is 0. checkindex is cast to short, so values above 32767 wrap.
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "mSceneList" + " index=" + checkindex);
        short[] sceneid = new short[2];
        for (short i = 0; i < 1; i++) {
            sceneid[i] = (short) checkindex;
        }
        ChannelManagement.getInstance().getAllSceneTableWithRespone(currentGatewayInfo.UID, 1, sceneid, 0);
    }

    /**
     * Requests several scenes at once, sending the count and the last index. For example, [5, 7]
     * sends sceneid {5, 7}, count 2 and last index 7. An empty list sends nothing.
     */
    public void getmSceneList(ArrayList<Integer> ilist) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "mSceneList");
        short[] sceneid = new short[ilist.size()];
        for (short i = 0; i < ilist.size(); i++) {
            sceneid[i] = (short) (int) ilist.get(i);
        }
        if (sceneid.length != 0) {
            int last_index = ilist.get(ilist.size() - 1);
            ChannelManagement.getInstance().getAllSceneTableWithRespone(currentGatewayInfo.UID, sceneid.length, sceneid, last_index);
        }
    }

    /**
     * Rebuilds the linkage list from scenes of tab type 2, in place. It is synchronized on the
     * instance, unlike the other rebuild methods.
     */
    public synchronized List<SceneTabInfo> getmSceneListChainTaskListbyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getmSceneListChainTaskList");
        LogHelper.tipOutPut(getClass().getSimpleName(), "mSceneListChainTaskList  size =" + mSceneListChainTaskList.size());
        mSceneListChainTaskList.clear();
        for (Object key : mSceneList.keySet().toArray()) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "key= " + key + " and value= " + String.valueOf(mSceneList.get(key)) + "   mSceneListChainTaskList");
            SceneTabInfo sts = mSceneList.get(key);
            if (sts != null && sts.getbTabType() == 2) {
                mSceneListChainTaskList.add(sts);
            }
        }
        LogHelper.tipOutPut(getClass().getSimpleName(), "return getmSceneListLife size =" + mSceneListChainTaskList.size());
        Collections.sort(mSceneListChainTaskList);
        return mSceneListChainTaskList;
    }

    /**
     * 获取场景子项的内容集合
     *
     * @return
     */
    public Map<Integer, List<SceneMapString>> getMapList() {
        // Returns the live map, so changes made by a caller reach onSceneTab's rebuild and the
        // next save.
        LogHelper.tipOutPut(getClass().getSimpleName(), "getMapList");
        return mapList;
    }

    /**
     * Returns cached targets when an entry exists and either no local version is held or the local
     * version equals the gateway's; otherwise it requests the targets and returns null.
     * bSceneContent_new must contain checkindex whenever bSceneContent does.
     */
    public List<SceneMapString> getMapListItemTarget(int checkindex) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getMapListItemTarget");
        if (!nodb && mapList.get(checkindex) != null && (bSceneContent.get(checkindex) == null || bSceneContent.get(checkindex).getDwSceneIndexVersion() == bSceneContent_new.get(checkindex).getDwSceneIndexVersion())) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getMapListItemTarget size = " + mapList.get(checkindex).size());
            return mapList.get(checkindex);
        } else {
            mChannelManagement.getSceneTableTarget(currentGatewayInfo.UID, checkindex);
            return null;
        }
    }

    public List<SceneMapString> getMapListItemTargetbyHander(int checkindex) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getMapListItemTargetbyHander");
        return mapList.get(checkindex);
    }

    /**
     * Both version maps are marked -1 along with dropping the targets, so getMapListItemTarget
     * finds no entry afterwards and asks the gateway again.
     */
    public void delMapListItemTarget(int checkindex) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getMapListItemTarget");
        if (mapList.get(checkindex) != null) {
            mapList.get(checkindex).clear();
            mapList.remove(checkindex);
            if (bSceneContent.get(checkindex) != null)
                bSceneContent.get(checkindex).setDwSceneIndexVersion(-1);
            if (bSceneContent_new.get(checkindex) != null)
                bSceneContent_new.get(checkindex).setDwSceneIndexVersion(-1);
        }
    }

    // 环境设备
    public List<Env_Info> getEnvironmentInfoList() {
        // mChannelManagement is non-null after the check, so the result depends only on whether a
        // list was ever set; a stored empty list is returned as it is, with no request.
        checkmChannelManagement();
        if (environmentInfoList == null && mChannelManagement != null) {
            mChannelManagement.getAllEnvDevState(currentGatewayInfo.UID);
            return null;
        } else {
            return environmentInfoList;
        }
    }

    /**
     * Refills the existing list in place so references taken earlier see the new contents. list
     * must not be null: addAll throws NullPointerException on it.
     */
    public void setEnvironmentInfoList(List<Env_Info> list) {
        if (environmentInfoList == null) {
            environmentInfoList = new ArrayList<Env_Info>();
        } else environmentInfoList.clear();
        environmentInfoList.addAll(list);
    }

    private List<MsgAlarmInfo> mMsgAlarmInfoList;

    /**
     * Requests alarm messages only while none are held and a gateway is set; with no gateway it
     * returns the held value, which may be null.
     */
    public List<MsgAlarmInfo> getmMsgAlarmInfoList() {
        checkmChannelManagement();
        if (mMsgAlarmInfoList == null && currentGatewayInfo != null) {
            mChannelManagement.getAllDeviceAlarmInfo(currentGatewayInfo.UID);
            return null;
        } else {
            return mMsgAlarmInfoList;
        }
    }

    /**
     * Same refill-in-place rule as setEnvironmentInfoList; a null argument throws
     * NullPointerException.
     */
    public void setmMsgAlarmInfoList(List<MsgAlarmInfo> list) {
        if (mMsgAlarmInfoList == null) {
            mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
        } else mMsgAlarmInfoList.clear();
        mMsgAlarmInfoList.addAll(list);
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getAllSensorDevices() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllSensorDevices");
            // Replacing the lists here means a getter called before the reply ends sees empty
            // lists, because the size tests against RoomDevicesDataSize then fail.
            if (nodb || allSensorDevices == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false) ) {
                mChannelManagement.getAllDeviceFromAllRoom_NoState(currentGatewayInfo.UID);
                LogHelper.tipOutPut(getClass().getSimpleName(), " nodb ||" + "allSensorDevices == null  allSensorDevices  size =" + allSensorDevices.size());
                allRoomDevices_CanCtl = new ArrayList<RoomDeviceInfo>();
                allRoomDevices_Alarm = new ArrayList<RoomDeviceInfo>();
                allSensorDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "allSensorDevices " + " size =" + allSensorDevices.size());
                return allSensorDevices;
            }
        }
    }

    /**
     * Same staleness test on allSensorDevices, but it requests and returns the multi-channel list
     * instead.
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> getAllMultiChannelSensorDevices() {
        checkmChannelManagement();
        if (currentGatewayInfo == null) {
            return null;
        } else {
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllSensorDevices");
            if (nodb || allSensorDevices == null || isChangedRoomDevicesData || (allSensorDevices != null && RoomDevicesDataSize != allSensorDevices.size()) || (allSensorDevices != null ? allSensorDevices.size() == 0 : false) ) {
                mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(currentGatewayInfo.UID);
                LogHelper.tipOutPut(getClass().getSimpleName(), " nodb ||" + "allSensorDevices == null  allSensorDevices  size =" + allSensorDevices.size());
                mMultiSensorChannelNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                return null;
            } else {
                LogHelper.tipOutPut(getClass().getSimpleName(), "allSensorDevices " + " size =" + allSensorDevices.size());
                return mMultiSensorChannelNameList;
            }
        }
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getAllSensorDevicesbyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllSensorDevices");
        LogHelper.tipOutPut(getClass().getSimpleName(), "allSensorDevices " + " size =" + allSensorDevices.size());
        return allSensorDevices;
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getAllMultiChannelSensorDevicesbyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllSensorDevices");
        LogHelper.tipOutPut(getClass().getSimpleName(), "allSensorDevices " + " size =" + allSensorDevices.size());
        return mMultiSensorChannelNameList;
    }

    /**
     * Builds the key list for one remote. The fixed key names from eyedot_air_condition_key_name
     * come first, with codes 0 upward, followed by the stored keys whose tabIndex matches. For
     * example, three fixed names and two stored keys for tab 4 give five IRKey entries. With no
     * stored keys it requests them and returns only the fixed ones.
     */
    public List<IRKey> getAllAirIrKey(int parentTabIndex, int parentDeviceIndex) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllIrKey" + " mIRKeyList");
        List<IRKey> irKeys = new ArrayList<>();
        String[] keys = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.eyedot_air_condition_key_name);
        for (int i = 0; keys != null && i < keys.length; i++) {
            IRKey k = new IRKey(i, keys[i], parentTabIndex, parentDeviceIndex);
            irKeys.add(k);
        }
        if (sIrKeyMultiParaSTRUArrayList == null || sIrKeyMultiParaSTRUArrayList.size() == 0) {
            ChannelManagement.getInstance().getAllRemoteControlerKeyMultiInfo(currentGatewayInfo.UID, 0);
        } else {
            for (int i = 0; i < sIrKeyMultiParaSTRUArrayList.size(); i++) {
                sIrKeyMultiParaSTRU irkey = sIrKeyMultiParaSTRUArrayList.get(i);
                if (parentTabIndex == irkey.tabIndex) {
                    IRKey k = new IRKey(irkey.keyCode, irkey.keyName, irkey.tabIndex, parentDeviceIndex);
                    irKeys.add(k);
                }
            }
        }
        return irKeys;
    }

    /**
     * 查询所有红外遥控目录
     *
     * @return
     */
    public List<AVIOCTRLDEFs.sSensorInfoType> getAllIrKey() {
        // An empty remote list counts as stale, so a gateway without remotes always gets null
        // here; isGettingIrKeyList stays true until the end record arrives.
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllIrKey");
        if (nodb || allIrKey == null || isChangedIrKeyData || (allIrKey != null && IrKeyDataSize != allIrKey.size()) || (allIrKey != null ? allIrKey.size() == 0 : false) ) {
            isGettingIrKeyList = true;
            if (currentGatewayInfo != null) {
                ChannelManagement.getInstance().getAllRemoteControler(currentGatewayInfo.UID);
                ChannelManagement.getInstance().getAllRemoteControlerKeyMultiInfo(currentGatewayInfo.UID, 0);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(), "allIrKey " + "  allIrKey == null ||  this.isChangedIrKeyData");
            allIrKey = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
            return null;
        } else {
            // When the remote list is current but the key details are missing, those details are
            // requested while the remotes are still returned.
            if (sIrKeyMultiParaSTRUArrayList == null || sIrKeyMultiParaSTRUArrayList.size() == 0) {
                ChannelManagement.getInstance().getAllRemoteControlerKeyMultiInfo(currentGatewayInfo.UID, 0);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(), "getAllIrKey" + "  size =" + allIrKey.size());

            return allIrKey;
        }
    }

    public List<sIrKeyMultiParaSTRU> getAllMultiIrKeyInfobyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllMultiIrKeyInfobyHander  byHander" + " sIrKeyMultiParaSTRUArrayList.size=" + sIrKeyMultiParaSTRUArrayList.size());
        return sIrKeyMultiParaSTRUArrayList;
    }

    public List<AVIOCTRLDEFs.sSensorInfoType> getAllIrKeybyHander() {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getAllIrKey" + "  byHander" + " allIrKey.size=" + allIrKey.size());
        return allIrKey;
    }

    /**
     * For each raw sensor of type 20, copies its room (defence index) and name onto every IR
     * remote with the same sensor index. For example, sensor 7 in room 2 named "A" sets room 2 and
     * hongwaiName "A" on remote records with index 7. Cost is sensors times remotes.
     */
    private void changeIrKeyRoom() {
        LogHelper.tipOutPut(getClass().getSimpleName(), "sorting irkey room");
        for (int i = 0; i < allSensorDevices.size(); i++) {
            if (allSensorDevices.get(i).getbSensorType() == 20) {
                for (int k = 0; k < allIrKey.size(); k++) {
                    AVIOCTRLDEFs.sSensorInfoType sit = allIrKey.get(k);
                    if (sit.getbSensorIndex() == allSensorDevices.get(i).getbSensorIndex()) {
                        allIrKey.get(k).setbDefenceIndex(allSensorDevices.get(i).getbDefenceIndex());
                        allIrKey.get(k).hongwaiName = allSensorDevices.get(i).getNameStr();
                    }
                }
            }
        }
    }

    /**
     * Linear search by UID; each held DeviceInfo must have a non-null UID or equals is called on
     * null.
     */
    public DeviceInfo getCamera(String uid) {
        checkmChannelManagement();
        LogHelper.tipOutPut(getClass().getSimpleName(), "getCameraList");
        for (DeviceInfo d : cameraList) {
            if (d.UID.equals(uid)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Presets are matched on bStatus. Keys are matched on the table index held in bits 8 to 15 of
     * bStatus: for example, bStatus 0x0305 gives (0x0305 >>> 8) & 0xff = 3. The loop is bounded by
     * allIrKey's size but reads mKeyDeviceList, which the end of onRoomDevice builds with one
     * entry per allIrKey entry. With no match the stored deviceName is returned.
     */
    private String getDeviceName(RoomDeviceInfo d) {
        if (d.isPreset) {
            for (int n = 0; n < allpreset.size(); n++) {
                RoomDeviceInfo mRoomDeviceInfo = allpreset.get(n);
                LogHelper.d( " isPreset isPreset isPreset   index=" + d.deviceIndex + "   mRoomDeviceInfo.iskey =" + mRoomDeviceInfo.isKey + "   ispreset = " + mRoomDeviceInfo.isPreset + "   mRoomDeviceInfo.deviceIndex=" + mRoomDeviceInfo.deviceIndex + "    Name = " + mRoomDeviceInfo.deviceName + "   bStatus=" + mRoomDeviceInfo.bStatus + "   bStatus=" + d.bStatus);
                if (mRoomDeviceInfo.bStatus == d.bStatus) {
                    return mRoomDeviceInfo.deviceName;
                }
            }
        } else if (d.isKey) {
            for (int n = 0; n < allIrKey.size(); n++) {
                RoomDeviceInfo mRoomDeviceInfo = mKeyDeviceList.get(n);
                LogHelper.d( " key key key key index=" + d.deviceIndex + "   mRoomDeviceInfo.iskey =" + mRoomDeviceInfo.isKey + "   ispreset = " + mRoomDeviceInfo.isPreset + "   mRoomDeviceInfo.deviceIndex=" + mRoomDeviceInfo.bTabIndex + "    Name = " + mRoomDeviceInfo.deviceName + "   bStatus=" + mRoomDeviceInfo.bStatus + "   bStatus=" + d.bStatus);
                if (mRoomDeviceInfo.bTabIndex == ((d.bStatus >>> 8) & 0xff)) {
                    return mRoomDeviceInfo.deviceName + "-" + d.keyName;
                }
            }
        }
        return d.deviceName;
    }

    /**
     * Resets every size to -1 so each getter refetches, and gives every data list a fresh object.
     * mapList and mSceneList become HashMaps, so their key iteration is no longer sorted.
     * bSceneContent and locationData are not touched. The category lists are cleared in place
     * because categoryMap refers to them. System.gc is only a hint to the runtime.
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

        allRoom = new CopyOnWriteArrayList<RoomInfo>();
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
        mapList = new HashMap<Integer, List<SceneMapString>>();
        mSceneList = new HashMap<Integer, SceneTabInfo>();

        checkListNull();
        mLightList.clear();
        mCurtainList.clear();
        mSmartDoorLockList.clear();
        mMusicList.clear();
        mDoorLockList.clear();
        mOutLetList.clear();
        mAdjustLightList.clear();
        otherSensor.clear();
        alarmSensor.clear();
        hongwaiList.clear();
        categoryMap.clear();
        mSingleRoomDeviceIndexList.clear();
        mSingleRoomDeviceInfoList.clear();
        System.gc();
    }

    /**
     * Returns the live map. The values for the two categories stored as null markers are null, so
     * callers should read lists through getmMapKeySetList.
     */
    public Map<String, List<RoomDeviceInfo>> getCategoryMap() {
        if (categoryMap == null) return new HashMap<>();
        return categoryMap;
    }

    /**
     * Returns an empty list for an unknown key or a null-valued marker category, never null.
     */
    public List<RoomDeviceInfo> getmMapKeySetList(String key) {
        List<RoomDeviceInfo> newList = categoryMap.get(key);
        if (newList == null) return new ArrayList<>();
        return newList;
    }

    public List<RoomDeviceInfo> getmAdjustLightList() {
        checkListNull();
        return mAdjustLightList;
    }

    public List<RoomDeviceInfo> getmLightList() {
        checkListNull();
        return mLightList;
    }

    public List<RoomDeviceInfo> getmCurtainList() {
        checkListNull();
        return mCurtainList;
    }

    public List<RoomDeviceInfo> getmSmartDoorLockList() {
        checkListNull();
        return mSmartDoorLockList;
    }

    public List<RoomDeviceInfo> getmDoorLockList() {
        checkListNull();
        return mDoorLockList;
    }

    public List<RoomDeviceInfo> getmOutLetList() {
        checkListNull();
        return mOutLetList;
    }

    /**
     * Fields missing from an older saved copy come back null, because initializers do not run
     * during deserialization, so the list getters call this before returning.
     */
    private synchronized void checkListNull() {
        if (mLightList == null) mLightList = new ArrayList<RoomDeviceInfo>();
        if (mCurtainList == null) mCurtainList = new ArrayList<RoomDeviceInfo>();
        if (mSmartDoorLockList == null) mSmartDoorLockList = new ArrayList<RoomDeviceInfo>();
        if (mMusicList == null) mMusicList = new ArrayList<DeviceInfo>();
        if (mDoorLockList == null) mDoorLockList = new ArrayList<RoomDeviceInfo>();
        if (mOutLetList == null) mOutLetList = new ArrayList<RoomDeviceInfo>();
        if (mAdjustLightList == null) mAdjustLightList = new ArrayList<RoomDeviceInfo>();
        if (otherSensor == null) otherSensor = new ArrayList<RoomDeviceInfo>();
        if (hongwaiList == null) hongwaiList = new ArrayList<RoomDeviceInfo>();
        if (alarmSensor == null) alarmSensor = new ArrayList<RoomDeviceInfo>();
        if (categoryMap == null) categoryMap = new HashMap<String, List<RoomDeviceInfo>>();
        if (mSingleRoomDeviceIndexList == null)
            mSingleRoomDeviceIndexList = new ArrayList<Integer>();
        if (mSingleRoomDeviceInfoList == null)
            mSingleRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
    }

    /**
     * Sorts devices into category lists. Lights (11 to 14, 39), curtains (16, 17), outlets (10)
     * and adjustable entries (18, 19, 37) come from the per-channel controllable list. Smart locks
     * (33), door locks (26), alarm types (3 to 9, 25), type 21 and type 20 come from raw sensors
     * as one channel-0 entry each. categoryMap then holds only the non-empty categories, and
     * keepSingleRoom attaches them to rooms.
     */
    public synchronized void distinguishRoomDeviceInfo() {
        device_category_name = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.device_category);
        checkListNull();
        mLightList.clear();
        mCurtainList.clear();
        mSmartDoorLockList.clear();
        mMusicList.clear();
        mDoorLockList.clear();
        mOutLetList.clear();
        mAdjustLightList.clear();
        otherSensor.clear();
        alarmSensor.clear();
        hongwaiList.clear();
        categoryMap.clear();
        mSingleRoomDeviceIndexList.clear();
        mSingleRoomDeviceInfoList.clear();
        for (RoomDeviceInfo ri : allRoomDevices_CanCtl) {
            if ((ri.originalType <= 14 && ri.originalType >= 11) || ri.originalType == 39) {
                mLightList.add(ri);
            } else if (ri.originalType == 16 || ri.originalType == 17) {
                mCurtainList.add(ri);
            } else if (ri.originalType == 10) {
                mOutLetList.add(ri);
            } else if (ri.originalType == 18 || ri.originalType == 19 || ri.originalType == 37) {
                mAdjustLightList.add(ri);
            }
        }

        for (int i = 0; i < allSensorDevices.size(); i++) {
            AVIOCTRLDEFs.sSensorInfoType sensor = allSensorDevices.get(i);
            if (sensor.getbSensorType() == 33) {
                RoomDeviceInfo d = new RoomDeviceInfo();
                d.deviceIndex = sensor.getbSensorIndex();
                d.sensorName = sensor.getNameStr();
                d.roomIndex = sensor.getbDefenceIndex();
                // getRoomName finds the room only if allRoom has loaded; otherwise mRoomName is an
                // empty string.
                d.mRoomName = getRoomName(d.roomIndex);
                d.deviceName = sensor.getNameStr();
                d.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                d.channel = 0;
                d.originalType = sensor.getbSensorType();
                mSmartDoorLockList.add(d);
            } else if (sensor.getbSensorType() == 26) {
                RoomDeviceInfo d = new RoomDeviceInfo();
                d.deviceIndex = sensor.getbSensorIndex();
                d.sensorName = sensor.getNameStr();
                d.roomIndex = sensor.getbDefenceIndex();
                d.mRoomName = getRoomName(d.roomIndex);
                d.deviceName = sensor.getNameStr();
                d.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                d.channel = 0;
                d.originalType = sensor.getbSensorType();
                mDoorLockList.add(d);
            }

            if (sensor.getbSensorType() == 3 || sensor.getbSensorType() == 4 ||
                    sensor.getbSensorType() == 5 || sensor.getbSensorType() == 6 ||
                    sensor.getbSensorType() == 7 || sensor.getbSensorType() == 8 ||
                    sensor.getbSensorType() == 9 || sensor.getbSensorType() == 25) {
                RoomDeviceInfo d = new RoomDeviceInfo();
                d.deviceIndex = sensor.getbSensorIndex();
                d.roomIndex = sensor.getbDefenceIndex();
                d.deviceName = sensor.getNameStr();
                d.sensorName = d.deviceName;
                d.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                d.ShowdeviceType = 4;
                LogHelper.d("", "ri.ShowdeviceType =" + d.ShowdeviceType);
                d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                d.channel = 0;
                d.originalType = sensor.getbSensorType();
                alarmSensor.add(d);
            }
            if (sensor.getbSensorType() == 21) {
                RoomDeviceInfo d = new RoomDeviceInfo();
                d.deviceIndex = sensor.getbSensorIndex();
                d.roomIndex = sensor.getbDefenceIndex();
                d.deviceName = sensor.getNameStr();
                d.sensorName = d.deviceName;
                d.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                d.ShowdeviceType = 4;
                LogHelper.d("", "ri.ShowdeviceType =" + d.ShowdeviceType);
                d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                d.channel = 0;
                d.originalType = sensor.getbSensorType();
                otherSensor.add(d);
            }

            if (sensor.getbSensorType() == 20) {
                RoomDeviceInfo d = new RoomDeviceInfo();
                d.deviceIndex = sensor.getbSensorIndex();
                d.roomIndex = sensor.getbDefenceIndex();
                d.deviceName = sensor.getNameStr();
                d.sensorName = d.deviceName;
                d.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                d.ShowdeviceType = 4;
                LogHelper.d("", "ri.ShowdeviceType =" + d.ShowdeviceType);
                d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                d.channel = 0;
                d.originalType = sensor.getbSensorType();
                hongwaiList.add(d);
            }
        }
        // The IR and camera categories are stored with null values and serve only as presence
        // markers; their devices are read from hongwaiList and cameraList directly.
        if (hongwaiList.size() > 0)
            categoryMap.put(device_category_name[10], null);
        else categoryMap.remove(device_category_name[10]);
        if (cameraList.size() > 0) categoryMap.put(device_category_name[7], null);
        else categoryMap.remove(device_category_name[7]);
        if (mLightList.size() > 0) categoryMap.put(device_category_name[0], mLightList);
        else categoryMap.remove(device_category_name[0]);
        if (mOutLetList.size() > 0) categoryMap.put(device_category_name[1], mOutLetList);
        else categoryMap.remove(device_category_name[1]);
        if (mCurtainList.size() > 0) categoryMap.put(device_category_name[2], mCurtainList);
        else categoryMap.remove(device_category_name[2]);
        if (mSmartDoorLockList.size() > 0)
            categoryMap.put(device_category_name[3], mSmartDoorLockList);
        else categoryMap.remove(device_category_name[3]);
        if (mDoorLockList.size() > 0) categoryMap.put(device_category_name[4], mDoorLockList);
        else categoryMap.remove(device_category_name[4]);
        if (mAdjustLightList.size() > 0)
            categoryMap.put(device_category_name[5], mAdjustLightList);
        else categoryMap.remove(device_category_name[5]);
        if (otherSensor.size() > 0) categoryMap.put(device_category_name[9], otherSensor);
        else categoryMap.remove(device_category_name[9]);
        if (alarmSensor.size() > 0) categoryMap.put(device_category_name[8], alarmSensor);
        else categoryMap.remove(device_category_name[8]);

        // Only six categories are attached to rooms; alarm, type-21 and type-20 sensors are not
        // attached.
        keepSingleRoom(mLightList, true, device_category_name[0]);
        keepSingleRoom(mOutLetList, true, device_category_name[1]);
        keepSingleRoom(mCurtainList, true, device_category_name[2]);
        keepSingleRoom(mSmartDoorLockList, true, device_category_name[3]);
        keepSingleRoom(mDoorLockList, true, device_category_name[4]);
        keepSingleRoom(mAdjustLightList, true, device_category_name[5]);
    }

    /**
     * The first loop records the first device seen for each room across all categories in one
     * pass, because the index list is cleared only at the start of distinguishRoomDeviceInfo. For
     * example, lights in rooms 1, 1 and 2 followed by outlets in rooms 2 and 3 give indexes [1, 2,
     * 3] and keep the first light of room 1, the first light of room 2 and the first outlet of
     * room 3.
     */
    public synchronized void keepSingleRoom(List<RoomDeviceInfo> mList, boolean isSurfaceRoom, String type) {
        for (int i = 0; i < mList.size(); i++) {
            RoomDeviceInfo ri = mList.get(i);
            if (!mSingleRoomDeviceIndexList.contains(ri.roomIndex)) {
                mSingleRoomDeviceIndexList.add(Integer.valueOf(ri.roomIndex));
                mSingleRoomDeviceInfoList.add(ri);
            }
        }
        // Each room's list for this category is emptied before refilling, so devices moved to
        // another room disappear from the old one. The type string is compared with the category
        // names, so the resource names must be distinct.
        if (isSurfaceRoom) {
            for (int i = 0; i < allRoom.size(); i++) {
                RoomInfo aRoom = allRoom.get(i);
                if (type.equals(device_category_name[0])) {
                    aRoom.getmSingleRoomLightList().clear();
                } else if (type.equals(device_category_name[1])) {
                    aRoom.getmSingleRoomOutLetList().clear();
                } else if (type.equals(device_category_name[2])) {
                    aRoom.getmSingleRoomCurtainList().clear();
                } else if (type.equals(device_category_name[3])) {
                    aRoom.getmSingleRoomSmartDoorLockList().clear();
                } else if (type.equals(device_category_name[4])) {
                    aRoom.getmSingleRoomDoorLockList().clear();
                } else if (type.equals(device_category_name[5])) {
                    aRoom.getmSingleRoomAdjustLightList().clear();
                }
                for (int j = 0; j < mList.size(); j++) {
                    RoomDeviceInfo ri = mList.get(j);
                    if (aRoom.getRoomIndex() == ri.roomIndex) {
                        if (type.equals(device_category_name[0])) {
                            aRoom.getmSingleRoomLightList().add(ri);
                        } else if (type.equals(device_category_name[1])) {
                            aRoom.getmSingleRoomOutLetList().add(ri);
                        } else if (type.equals(device_category_name[2])) {
                            aRoom.getmSingleRoomCurtainList().add(ri);
                        } else if (type.equals(device_category_name[3])) {
                            aRoom.getmSingleRoomSmartDoorLockList().add(ri);
                        } else if (type.equals(device_category_name[4])) {
                            aRoom.getmSingleRoomDoorLockList().add(ri);
                        } else if (type.equals(device_category_name[5])) {
                            aRoom.getmSingleRoomAdjustLightList().add(ri);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the per-room lists that keepSingleRoom fills, so it gives true only after
     * distinguishRoomDeviceInfo has run. Type 15 is always false, and types without a case, 39
     * among them, fall through to default and end in false.
     */
    public synchronized boolean isRoomContainTypeDevice(int mRoomIndex, int category_type) {
        for (int ri = 0; ri < allRoom.size(); ri++) {
            RoomInfo rii = allRoom.get(ri);
            if (mRoomIndex == rii.getRoomIndex()) {
                switch (category_type) {
                    case 10:
                        for (RoomDeviceInfo m : rii.getmSingleRoomOutLetList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        for (RoomDeviceInfo m : rii.getmSingleRoomLightList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 15:

                        return false;
                    case 16:
                    case 17:
                        for (RoomDeviceInfo m : rii.getmSingleRoomCurtainList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 18:
                    case 19:
                        for (RoomDeviceInfo m : rii.getmSingleRoomAdjustLightList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 26:
                        for (RoomDeviceInfo m : rii.getmSingleRoomDoorLockList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 33:
                        for (RoomDeviceInfo m : rii.getmSingleRoomSmartDoorLockList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    case 37:
                        for (RoomDeviceInfo m : rii.getmSingleRoomAdjustLightList()) {
                            if (m.originalType == category_type)
                                return true;
                        }
                        return false;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 查看当前网关的昵称
     *
     * @return
     */
    public String getGatewayName() {
        // With no gateway selected it falls back to the my_home string resource.
        String gatewayName = "";
        if (currentGatewayInfo != null) gatewayName = currentGatewayInfo.nickName;
        else gatewayName = CalvaNixApplication.getInstance().getString(R.string.my_home);
        return gatewayName;
    }

    /**
     * Copies the whole object by writing it to a byte array and reading it back. Transient fields
     * come back at Java defaults and the static currentGatewayInfo is shared, not copied. Any
     * exception, including NotSerializableException from a held object, makes it return null.
     */
    public Object deepClone() {
        /* 序列化 */
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);

            /* 反序列化 */
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Attaches each key device in mKeyDeviceList to the room with the same index, emptying each
     * room's list first. Devices whose room index matches no room are left out.
     */
    private void fillTheDataIntoRoom() {
        for (int ri = 0; ri < allRoom.size(); ri++) {
            RoomInfo rii = allRoom.get(ri);
            rii.getmSingleRoomRedAppearanceList().clear();
            for (int rdi = 0; rdi < mKeyDeviceList.size(); rdi++) {
                RoomDeviceInfo rd = mKeyDeviceList.get(rdi);
                if (rii.getRoomIndex() == rd.roomIndex) {
                    rii.getmSingleRoomRedAppearanceList().add(rd);
                }
            }
        }
    }

    /**
     * Copies mKeyDeviceList into one reused list, so a list returned earlier is overwritten by the
     * next call.
     */
    public List<RoomDeviceInfo> getmSingleRoomRedAppearanceList() {
        if (mSingleRedAppearanceList == null)
            mSingleRedAppearanceList = new ArrayList<RoomDeviceInfo>();
        mSingleRedAppearanceList.clear();
        mSingleRedAppearanceList.addAll(mKeyDeviceList);
        return mSingleRedAppearanceList;
    }

    /**
     * Returns the live list that distinguishRoomDeviceInfo clears and refills in place.
     */
    public List<RoomDeviceInfo> getHongwaiList() {
        return hongwaiList;
    }
}
