package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EyedotAddChainScenarioActivity extends BaseActivity
        implements View.OnClickListener, SceneCallback {
    private EditText scenario_name_et;
    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private List<Integer> mImgList = new ArrayList<Integer>();
    private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
    private ImageView scenario_img_iv;
    String[] nameSwitch;

    HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
    private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

    private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();


    private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    private List<String> seconds = new ArrayList<String>();
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    private boolean isGetRoomSuccess = false;
    private RoomDeviceInfo ri;
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
    private boolean isGetAllDeviceSuccess = false;
    private boolean isGetPresetListSuccess = false;
    private boolean isGetRemoteDeviceSuccess = false;
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    private List<AVIOCTRLDEFs.sSensorInfoType> msSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
    private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();
    String[] EnvirkeyName;
    SceneTableCallbackManager mSceneTableCallback_Manager;
    SceneTableItemManager mSceneTableItemInterface_Manager;
    TableTaskCallbackProxy mTaskSceneItemCallback_Manager;
    @SuppressLint("HandlerLeak")
    Handler mHandler;
    int task_Time_seconds;
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;


    protected boolean isGetLifeScenarioSuccess;

    private void initData() {
        mImgList.add(R.drawable.selector_control_pics_life_picture_03);
        mImgList.add(R.drawable.selector_control_pics_life_picture_04);
        mImgList.add(R.drawable.selector_control_pics_life_picture_05);
        mImgList.add(R.drawable.selector_control_pics_life_picture_06);
        mImgList.add(R.drawable.selector_control_pics_life_picture_07);
        mImgList.add(R.drawable.selector_control_pics_life_picture_08);
        mImgList.add(R.drawable.selector_control_pics_life_picture_09);
        String[] buttonClickTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        List<RoomInfo> allRoom1 = DataCenterManager.getInstance().getAllRoom();
        if (allRoom1 != null) {
            allRoom.clear();
            for (int i = 0; i < allRoom1.size(); i++) {
                allRoom.add(allRoom1.get(i));

            }
            isGetRoomSuccess = true;
        }
        List<AVIOCTRLDEFs.sSensorInfoType> mSensorInfoList = DataCenterManager.getInstance().getAllSensorDevices();
        String[] switchNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

        if (mSensorInfoList != null) {
            allDevices.clear();
            msSensorInfoTypeList.clear();
            for (int i = 0; i < mSensorInfoList.size(); i++) {
                AVIOCTRLDEFs.sSensorInfoType item = mSensorInfoList.get(i);
                // Only these sensor types become controllable devices with one entry per channel.
                // Types 27, 33 and 37 get their own entries below, type 20 is kept aside in
                // msSensorInfoTypeList, and every other type is dropped.
                if ((item.getbSensorType() >= 3 && item.getbSensorType() <= 19) || item.getbSensorType() == 36 || item.getbSensorType() == 25 || item.getbSensorType() == 26 || item.getbSensorType() == 32 || item.getbSensorType() == 39) {
                    int num = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    for (int j = 0; j < num; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.sensorName = item.getNameStr();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        // The checks for types 15 and 36 are always true inside the 3 to 11 range.
                        // This branch really means types 3 to 11, 16, 18, 25, 26 and 39, which all
                        // keep the plain sensor name.
                        if ((item.getbSensorType() >= 3 && item.getbSensorType() <= 11 && item.getbSensorType() != 15 && item.getbSensorType() != 36) || item.getbSensorType() == 25 || item.getbSensorType() == 26 || item.getbSensorType() == 16 || item.getbSensorType() == 18 ||  item.getbSensorType() == 39) {
                            ri.deviceName = item.getNameStr();
                        } else {
                            if (item.getbSensorType() == 15 || item.getbSensorType() == 36) {
                                // switchNames, buttonClickTips and nameSwitch are indexed by
                                // channel, so each array needs at least as many entries as
                                // getDeviceChannelNum returns for that type.
                                ri.deviceName = item.getNameStr() + switchNames[j];
                            } else {
                                if (item.getbSensorType() == 32) {
                                    ri.deviceName = item.getNameStr() + buttonClickTips[j];
                                } else {
                                    if (num > 1) {
                                        // nameSwitch is never assigned in this class, so it must
                                        // be set before initData runs for any multi-channel type
                                        // not handled above.
                                        ri.deviceName = item.getNameStr() + nameSwitch[j];
                                    } else {
                                        ri.deviceName = item.getNameStr();
                                    }
                                }
                            }
                        }
                        ri.ShowdeviceType = 0;
                        LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);

                        if (7 == item.getbSensorType()) {
                            // Only type 7 uses adapter view type 3, and every other type in this
                            // group uses 4.
                            ri.AdapterdeviceType = 3;
                        } else {
                            ri.AdapterdeviceType = 4;
                        }
                        ri.channel = j;
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 27) {
                    int count = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    String[] supervisorNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                    for (int k = 0; k < count; k++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        ri.channel = k;
                        ri.ShowdeviceType = 0;
                        ri.deviceName = item.getNameStr() + "-" + supervisorNames[k];
                        ri.AdapterdeviceType = 7;
                        // Each channel gets its own state value, stepping by 32. For example,
                        // channel 0 gives 32, channel 1 gives 64 and channel 2 gives 96.
                        ri.blueToothState = 32 + (k * 32);
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 33) {
                    int num = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    for (int j = 0; j < num; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        ri.deviceName = item.getNameStr();
                        ri.sensorName = item.getNameStr();
                        ri.AdapterdeviceType = 3;
                        ri.channel = j;
                        ri.stSceneReponseType = 1;
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 37) {
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceName = item.getNameStr();
                    ri.AdapterdeviceType = 3;
                    ri.sensorName = item.getNameStr();
                    ri.deviceIndex = item.getbSensorIndex();
                    ri.roomIndex = item.getbDefenceIndex();
                    ri.sensorName = item.getNameStr();
                    ri.originalType = item.getbSensorType();
                    allDevices.add(ri);
                } else {
                    if (item.getbSensorType() == 20) {
                        msSensorInfoTypeList.add(item);
                    }
                }
                // This is set on every loop pass, so it becomes true only when the sensor list has
                // at least one entry. It is forced true again further down anyway.
                isGetAllDeviceSuccess = true;
            }
        }
// 다중유닛
        List<AVIOCTRLDEFs.sSensorInfoType> multiSensorInfoList = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();
        if (multiSensorInfoList != null) {
            mMultiSensorInfoList.clear();
            for (AVIOCTRLDEFs.sSensorInfoType s : multiSensorInfoList) {
                mMultiSensorInfoList.add(s);
            }
        }

        // 생활장면 획득
        List<SceneTabInfo> mSceneTabInfoList = DataCenterManager.getInstance().getmSceneListLife();
        if (mSceneTabInfoList != null) {
            mSceneListScene.clear();
            for (int i = 0; i < mSceneTabInfoList.size(); i++) {
                mSceneListScene.add(mSceneTabInfoList.get(i));
                // These writes change the SceneTabInfo objects shared with DataCenterManager, not
                // copies. task_Time_seconds is still 0 unless it was set before this call.
                mSceneTabInfoList.get(i).LinkSceneIndex = mSceneTabInfoList.get(i).getIntIndex();
                mSceneTabInfoList.get(i).setDwSec(task_Time_seconds);
            }
            isGetLifeScenarioSuccess = true;
        }

        Map<Integer, List<SceneMapString>> tempMap = DataCenterManager.getInstance().getMapList();  // 생활장면 존재하는 명칭 가져오기
        if (tempMap != null) {
            mapList.clear();
            mapList.putAll(tempMap);
        }

        // The adapter is given the selection list directly, so later changes to
        // mSceneListScene_selectList show up in the adapter without calling setData again.
        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
        mChainTaskScenarionAdapter.setStringMap(mapList);
        // The callbacks below may run off the UI thread, so they only post messages with codes
        // 990, 991 and 1002 to mHandler. mHandler must already exist before any callback fires.
        mSceneTableCallback_Manager.setMultiStateListener(new MultiStateListener() {

            @Override
            public void onReady(boolean isSuccess) {
                Message msg = new Message();
                msg.obj = isSuccess;
                msg.what = 990;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(boolean isStartProgress, int progress) {

                Message msg = new Message();
                msg.obj = isStartProgress;
                msg.what = 991;
                mHandler.sendMessage(msg);
                // The progress value is stored as the scene's bIndex, not as a percentage, and the
                // handler reads it from mSceneTabInfo_Main.
                mSceneTabInfo_Main.setbIndex(progress);
            }

            @Override
            public void onFailed(boolean isSuccess, int failcode) {
            }

            @Override
            public void onModeChanged(int streamType, boolean isKDFuncOn) {
            }

        });
        mSceneTableItemInterface_Manager.setPairStateListener(new PairStateListener() {

            @Override
            public void onStateChanged(boolean isSuccess, int state) {
            }

            @Override
            public void onStateDetail(boolean isSuccess, int state, int faultCode, int channel) {

                Message msg = new Message();
                msg.obj = isSuccess;
                // The pair state detail callback and onPlayState both post code 1002, so the
                // handler cannot tell which listener sent the message.
                msg.what = 1002;
                mHandler.sendMessage(msg);


            }

            @Override
            public void onErrorChanged(boolean isSuccess, int errorCode) {

            }
        });
        mTaskSceneItemCallback_Manager.setPlayerListener(new PlayerListener() {

            @Override
            public void onStatus(boolean isSuccess) {

            }

            @Override
            public void onProgress(boolean isStartProgress, int progress) {

            }

            @Override
            public void onPlayState(boolean isSuccess, boolean isRecording, int state, int playtime, int devTime,
                                    int channelFlags) {

                Message msg = new Message();
                msg.obj = isRecording;
                msg.what = 1002;
                mHandler.sendMessage(msg);


            }

            @Override
            public void onFrame(int nType, int nAvFrmNo, boolean isLive, int timeStamp) {

            }
        });


        // This fills hours 00 to 23, and minutes and seconds 00 to 59, all zero padded to two
        // digits. Calling initData again would append a second copy.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(i < 10 ? ("0" + i) : ("" + i));
            }
            minutes.add(i < 10 ? ("0" + i) : ("" + i));
            seconds.add(i < 10 ? ("0" + i) : ("" + i));
        }


        // The success flags below are set true even when the source list is null, so
        // resetAdapterData can go ahead with empty or old data.
        isGetAllDeviceSuccess = true;
        List<AVIOCTRLDEFs.sSensorInfoType> mRemoteInfoList = DataCenterManager.getInstance().getAllIrKeybyHander();
        if (mRemoteInfoList != null) {
            mKeyDeviceList.clear();
            for (int j = 0; j < mRemoteInfoList.size(); j++) {
                AVIOCTRLDEFs.sSensorInfoType item = mRemoteInfoList.get(j);
                RoomDeviceInfo rif = new RoomDeviceInfo(item);
                mKeyDeviceList.add(rif);
            }
        }
        isGetRemoteDeviceSuccess = true;

        List<RoomDeviceInfo> mPresetList = DataCenterManager.getInstance().getAllPresetbyHander();
        if (mPresetList != null) {
            presetDevices.clear();
            for (int j = 0; j < mPresetList.size(); j++) {
                RoomDeviceInfo rif = mPresetList.get(j);
                presetDevices.add(rif);
            }
        }
        isGetPresetListSuccess = true;

        List<DeviceInfo> deviceList1 = DataCenterManager.getInstance().getAllCameraList();
        if (deviceList1 != null) {
            for (int i = 0; i < deviceList1.size(); i++) {
                DeviceInfo temp = deviceList1.get(i);
                // This needs MainEyedotAppActivity.currentGatewayInfo to be set, and its UID to be
                // non-null. Only the first camera with the same UID copies its roomIndex.
                if (MainEyedotAppActivity.currentGatewayInfo.UID.equals(temp.UID)) {
                    MainEyedotAppActivity.currentGatewayInfo.roomIndex = temp.roomIndex;
                    break;
                }
            }
        }

        // These run last because they read the device, preset, key and scene lists filled above.
        setTrigSourceDevAdapter();
        resetAdapterData();
        setEnvironmentData();

    }

    private void resetAdapterData() {
        // Adapter data is pushed only once all four sources are ready.
        // mTempAdjCustomControlInfoList may still be null at this point.
        if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
            setMultiSensorChannelName(allDevices);
            mChainTaskScenarionAdapter.setDevData(allDevices);
            mChainTaskScenarionAdapter.setPresetData(presetDevices);
            mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
            mChainTaskScenarionAdapter.setStringMap(mapList);
            mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
        }
    }

    private void setEnvironmentData() {
        // The rooms with indexes 250, 251 and 252 are the temperature, humidity and light groups
        // that the environment devices below point to.
        RoomInfo TemperatureRoom = new RoomInfo(this.getString(R.string.roomname_temperature), 250, 250);
        RoomInfo HumidityRoom = new RoomInfo(this.getString(R.string.roomname_humidity), 251, 251);
        RoomInfo LightRoom = new RoomInfo(this.getString(R.string.roomname_light), 252, 252);
        // EnvirRoom, EnvironmentDevices2 and EnvironmentDevices3 are never cleared, so each extra
        // call adds duplicates.
        EnvirRoom.add(TemperatureRoom);
        EnvirRoom.add(HumidityRoom);
        EnvirRoom.add(LightRoom);
        Collections.sort(EnvirRoom);
        // This builds temperature values from -35 to 60 inclusive, which is 96 entries. The i <=
        // 100 check is always true, so a new ri is made on every pass.
        for (int i = -35; i <= 60; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 250, "" + i, 3, true);
            }
            EnvironmentDevices2.add(ri);
        }
        // This builds humidity values from 0 to 100 inclusive, which is 101 entries in room 251.
        for (int i = 0; i <= 100; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 251, "" + i, 3, true);
            }
            EnvironmentDevices3.add(ri);
        }
        EnvirkeyName = getResources().getStringArray(R.array.Env_name);
    }

    /**
     * Indexes up to 15 map to temperature, 16 to 26 to humidity and 27 to 37 to light. Anything
     * above 37 returns an empty string.
     */
    private String getEnvirName(int i) {
        String temp = "";
        if (i <= 15)
            temp = this.getString(R.string.devname_temperature);
        else if (i > 15 && i <= 26)
            temp = this.getString(R.string.devname_humidity);
        else if (i > 26 && i <= 37)
            temp = this.getString(R.string.devname_light);
        return temp;
    }

    private void fillData() {
        // The picture index must be within 0 to 6, since mImgList holds only seven images. A
        // larger index throws.
        scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
        scenario_img_iv.setVisibility(View.VISIBLE);

        mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
        scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
    }

    public String getDeviceName(RoomDeviceInfo ri) {
        String deviceName = "";
        // Presets are matched on bStatus alone, and the first preset with an equal value gives the
        // name.
        if (ri.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo item = presetDevices.get(i);
                if (item.bStatus == ri.bStatus) {
                    deviceName = item.deviceName;
                    return deviceName;
                }
            }
        } else if (ri.isKey) {
            // the tab index is held in bits 8-15 of bStatus
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo item = mKeyDeviceList.get(i);
                // Keys are matched by tab index only, so a later key with the same tab index
                // overwrites bTabType and the tab name set by an earlier one; the last match wins.
                if (item.bTabIndex == (ri.bStatus >>> 8 & 0xff)) {
                    ri.bTabType = item.bTabType;
                    ri.setTabName( item.deviceName);
                }
            }
            // This branch only runs when no matching key set a nonzero bTabType and the version
            // suffix is "25". The air IR key list is looked up with ri's own bTabIndex and
            // remotebSensorIndex, not with the tab index taken from bStatus.
            if (ri.bTabType ==0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                ri.irKeyList = DataCenterManager.getInstance()
                        .getAllAirIrKey(ri.bTabIndex , ri.remotebSensorIndex);
                for (int i = 0; i < ri.irKeyList.size(); i++) {
                    IRKey iirkey = ri.irKeyList.get(i);
                    // An air key needs both the tab index from bits 8-15 of bStatus and the key
                    // code to match. For example, bStatus 0x0305 gives tab index 3.
                    if (iirkey.tabIndex == (ri.bStatus >>> 8 & 0xff) && iirkey.keyCode == ri.keyCode) {
                            deviceName = ri.getTabName() + iirkey.keyName;
                            return deviceName;
                    }
                }
            } else {
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo item = mKeyDeviceList.get(i);
                    // This loop writes ri's state into the shared item held in mKeyDeviceList, so
                    // the next lookup for the same tab sees the last caller's keyCode and bStatus.
                    if (item.bTabIndex == (ri.bStatus >>> 8 & 0xff)) {

                        item.isOpen = ri.isOpen;
                        item.isOpen1 = ri.isOpen1;
                        item.originalType = ri.originalType;
                        item.bStatus = ri.bStatus;
                        item.keyCode = ri.keyCode;
                        deviceName = item.deviceName + "-" + item.getKeyname();
                        return deviceName;
                    }
                }
            }
        } else if (ri.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo item = allDevices.get(i);
                // For type 37 only deviceIndex is compared. Type 37 entries are added in initData
                // without a channel, so the first entry with that index is used.
                if (item.deviceIndex == ri.deviceIndex) {
                    ri.originalType = 37;

                    deviceName = item.deviceName;
                    return deviceName;
                }
            }
        } else {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo item = allDevices.get(i);
                if (item.deviceIndex == ri.deviceIndex && item.channel == ri.channel) {
                    // originalType is copied from the matched device before the check below, so
                    // the custom control branch is taken only when the stored device itself is
                    // type 37.
                    ri.originalType = item.originalType;
                    if (ri.originalType == 37 && ri.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            // If no saved custom control matches bStatus, this loop ends without
                            // returning. Later devices are then searched, and if none match, ri's
                            // own deviceName is returned at the end.
                            if (ri.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                ri.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                ri.deviceName = item.deviceName;
                                deviceName = item.deviceName;
                                return deviceName;
                            }
                        }
                    } else {
                        ri.sensorName = item.sensorName;
                        deviceName = item.deviceName;
                        return deviceName;
                    }
                }
            }
        }
        // This is the fallback when no list entry matches. ri.deviceName is returned unchanged and
        // may be whatever the caller set.
        return ri.deviceName;
    }

}
