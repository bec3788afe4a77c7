package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private EditText scenario_name_et;
    String[] EnvirkeyName;
    int task_Time_seconds;
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    private List<String> seconds = new ArrayList<String>();
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> selectSourceDevices = new ArrayList<RoomDeviceInfo>();
    private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
    private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomInfo> EnvirRoom;
    private List<RoomDeviceInfo> EnvironmentDevices2;
    private List<RoomDeviceInfo> EnvironmentDevices3;
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;


    @SuppressLint("HandlerLeak")
    Handler mHandler;
    private RoomDeviceInfo ri;

    int delaymin;
    int delaysec;
    private int validStartHour;
    private int validStartMinute;
    private int validEndtHour;
    private int validEndMinute;
    private int tempStartHour;
    private int tempStartMinute;
    private int tempEndtHour;
    private int tempEndMinute;
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;

    /**
     * Fills in display fields on mRoomDeviceInfo from the allDevices entry of the same
     * originalType and index. Types 27, 3-19 and 25/26/32/36 must also match on channel. Types 33,
     * 37 and 7 match on deviceIndex alone. uSceneActFlagInfoType must have at least one element.
     * The two getStringArray calls discard their results.
     */
    private void initMoreDeviceData(RoomDeviceInfo mRoomDeviceInfo) {
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);

        for (int i = 0; i < allDevices.size(); i++) {
            RoomDeviceInfo roomDeviceInfo = allDevices.get(i);
            if (roomDeviceInfo.originalType == 27) {
                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex && mRoomDeviceInfo.channel == roomDeviceInfo.channel) {
                    mRoomDeviceInfo.channel = roomDeviceInfo.channel;
                    mRoomDeviceInfo.ShowdeviceType = 0;
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = 7;
                    mRoomDeviceInfo.blueToothState = roomDeviceInfo.blueToothState;

                    mRoomDeviceInfo.originalType = 27;
                }

            } else if (roomDeviceInfo.originalType == 33) {
                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    // All three branches set the same value, so ShowdeviceType is always 7 for
                    // type 33.
                    if (mRoomDeviceInfo.uSceneActFlagInfoType[0] == 1) {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    } else if (mRoomDeviceInfo.uSceneActFlagInfoType[0] == 2
                            || mRoomDeviceInfo.uSceneActFlagInfoType[0] == 3) {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    } else {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    }
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.AdapterdeviceType = 7;
                    // The first flag element is used directly as the finger-lock event code, and
                    // the event name is derived from it.
                    mRoomDeviceInfo.mFingerLockEvent = mRoomDeviceInfo.uSceneActFlagInfoType[0];
                    mRoomDeviceInfo.setFingerLockEventName();
                    mRoomDeviceInfo.stSceneReponseType = 1;
                    mRoomDeviceInfo.originalType = 33;
                }
            } else if (roomDeviceInfo.originalType == 37) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = 3;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.originalType = 37;
                }
            } else if (roomDeviceInfo.originalType == 37) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = 3;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.originalType = 37;
                }
            } else if (roomDeviceInfo.originalType == 7) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    // Bits 1-2 of the flag word pick the environment kind, 0 to 3. For example,
                    // flag 0x2B gives (0x2B >>> 1) & 3 = 1.
                    int Environmentindex = mRoomDeviceInfo.uSceneActFlagInfoType[0] >>> 1 & 0x0003;
                    // The raw flag word is kept so the rule can be decoded again later.
                    mRoomDeviceInfo.environmentIndex = mRoomDeviceInfo.uSceneActFlagInfoType[0]; //保存环境规则值
                    mRoomDeviceInfo.AdapterdeviceType = 7;
                    mRoomDeviceInfo.ShowdeviceType = 7;

                    // Bit 0 goes to getEnvMsg as its first argument and bits 3 and up, masked to
                    // 16 bits, as its second. For flag 0x2B those are 1 and 5. The same text is
                    // copied back onto the matching entry in allDevices.
                    mRoomDeviceInfo.EnvName = "-" + getEnvirName2(Environmentindex) + getEnvMsg(mRoomDeviceInfo.uSceneActFlagInfoType[0] & 0x0001, mRoomDeviceInfo.uSceneActFlagInfoType[0] >>> 3 & 0xFFFF) + getEnvirName3(Environmentindex);
                    roomDeviceInfo.EnvName = mRoomDeviceInfo.EnvName;
                }
            } else if ((roomDeviceInfo.originalType >= 3 && roomDeviceInfo.originalType <= 19 && roomDeviceInfo.originalType != 7 && roomDeviceInfo.originalType != 33)
                    || roomDeviceInfo.originalType == 25 || roomDeviceInfo.originalType == 36 || roomDeviceInfo.originalType == 26 || roomDeviceInfo.originalType == 32) {


                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex && mRoomDeviceInfo.channel == roomDeviceInfo.channel) {

                    // Any positive flag is reduced to 1 and zero or negative to 0, so switch-type
                    // devices store on/off only. The open state is mirrored onto both the scene
                    // copy and the allDevices entry.
                    if (mRoomDeviceInfo.uSceneActFlagInfoType[0] > 0) {
                        mRoomDeviceInfo.uSceneActFlagInfoType[0] = 1;
                        roomDeviceInfo.isOpen1 = true;
                        mRoomDeviceInfo.isOpen1 = true;

                    } else {
                        mRoomDeviceInfo.uSceneActFlagInfoType[0] = 0;
                        roomDeviceInfo.isOpen1 = false;
                        mRoomDeviceInfo.isOpen1 = false;
                    }

                }
            }
        }

        for (int k = 0; mKeyDeviceList != null && k < mKeyDeviceList.size(); k++) {
            RoomDeviceInfo roomDeviceInfo = mKeyDeviceList.get(k);
            // Bits 8-15 of the flag word hold the key's tab index. For example, flag 0x0305 gives
            // tab 3.
            int mTabIndex = (mRoomDeviceInfo.uSceneActFlagInfoType[0] >> 8) & 0xff;//btabindex
            // A key matches on its remote sensor index and tab index, not on deviceIndex or
            // channel. A match then sets originalType to 20.
            if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.remotebSensorIndex && roomDeviceInfo.bTabIndex == mTabIndex) {
                mRoomDeviceInfo.isSelect = true;
                mRoomDeviceInfo.bTabIndex = roomDeviceInfo.bTabIndex;
                mRoomDeviceInfo.isKey = true;
                mRoomDeviceInfo.bTabType = roomDeviceInfo.bTabType;
                mRoomDeviceInfo.remotebSensorIndex = roomDeviceInfo.remotebSensorIndex;
                mRoomDeviceInfo.originalType = 20;
            }

        }
    }

    /**
     * Rebuilds the response list from sceneReponse, skipping entries whose stSceneReponseType is
     * 2. Names are refreshed before the list goes to the adapter.
     */
    private void setDevAdapter() {
        selectRspDevices.clear();
        for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
            if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != 2) {
                mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
                // Type 27 devices are shown with adapter type 7, matching initMoreDeviceData.
                if (mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27) {
                    mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType = 7;
                }
                selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
            }
        }
        setSlectDevName(selectRspDevices);
        mRspDeviceAdapter.setData(selectRspDevices);
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
    }

    /**
     * The adapter is bound to sceneSource itself, not a copy, so deletions through the adapter
     * change the scene. selectSourceDevices is cleared but not filled here.
     */
    private void setTrigSourceDevAdapter() {
        selectSourceDevices.clear();
        // A null source list is replaced with an empty one so the adapter and name passes can
        // iterate it.
        if (mSceneTabInfo_Main.sceneSource == null) {
            mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
        }
        resetSceneSourceName();
        setSlectDevName(mSceneTabInfo_Main.sceneSource);
        mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
        mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
    }

    /**
     * EnvirRoom, EnvironmentDevices2 and EnvironmentDevices3 must already be created before this
     * is called. Each call appends again rather than replacing.
     */
    private void setEnvironmentData() {


        // Rooms 250, 251 and 252 stand for temperature, humidity and light. Entries added below
        // use these numbers as their room value.
        RoomInfo room1 = new RoomInfo(getString(R.string.roomname_temperature), 250, 250);
        RoomInfo room2 = new RoomInfo(getString(R.string.roomname_humidity), 251, 251);
        RoomInfo room3 = new RoomInfo(getString(R.string.roomname_light), 252, 252);


        EnvirRoom.add(room1);
        EnvirRoom.add(room2);
        EnvirRoom.add(room3);

        Collections.sort(EnvirRoom);

        EnvirkeyName = getResources().getStringArray(R.array.Env_name);


        // Temperature values run from -35 to 60, 96 entries in all. The i <= 100 checks are always
        // true within these bounds.
        for (int i = -35; i <= 60; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 250, "" + i, 3, true);
            }
            EnvironmentDevices2.add(ri);
        }
        // Humidity values run from 0 to 100, 101 entries in all.
        for (int i = 0; i <= 100; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 251, "" + i, 3, true);
            }
            EnvironmentDevices3.add(ri);
        }
    }

    private void fillData() {
        scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
    }


    /**
     * Sets the name to "sensorName-nameN" using the sensor whose index matches deviceIndex. Only
     * channels 0 to 4 are covered; any other channel keeps its current name.
     */
    public void setChianDeviceName(RoomDeviceInfo device) {
        for (AVIOCTRLDEFs.sSensorInfoType mTempSensorListInfo : mMultiSensorInfoList) {
            String[] mListName = {mTempSensorListInfo.name1,
                    mTempSensorListInfo.name2, mTempSensorListInfo.name3,
                    mTempSensorListInfo.name4, mTempSensorListInfo.name5};

            if (mTempSensorListInfo.getbSensorIndex() == device.deviceIndex) {
                switch (device.channel) {
                    case 0:
                        device.deviceName = device.sensorName + "-" + mListName[0];
                        break;
                    case 1:
                        device.deviceName = device.sensorName + "-" + mListName[1];
                        break;
                    case 2:
                        device.deviceName = device.sensorName + "-" + mListName[2];
                        break;
                    case 3:
                        device.deviceName = device.sensorName + "-" + mListName[3];
                        break;
                    case 4:
                        device.deviceName = device.sensorName + "-" + mListName[4];
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void setCallBack() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

            @Override
            public void onStop(boolean finished) {

            }

            @Override
            public void onStart(boolean finished) {

            }

            @Override
            public void onResume(boolean finished) {


            }

            @Override
            public void onReady(boolean finished) {
            }

            @Override
            public void onPause(boolean finished) {

            }

            @Override
            public void onControlChanged(boolean resultOkay, int arg0, boolean running, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, boolean isOutSideLight) {

            }

            // Partial results are collected into mTempAdjCustomControlInfoList. Message 989 is
            // sent once the dispatcher reports it has finished. Failed results are dropped.
            @Override
            public void onCustomControl(boolean resultOkay, boolean finished, AdjCustomControlInfo requestParamsObj) {
                if (resultOkay) {
                    if (finished) {
                        mHandler.sendEmptyMessage(989);
                    } else {
                        mTempAdjCustomControlInfoList.add(requestParamsObj);
                    }

                }

            }
        });
    }

    /**
     * Returns the display name for a trigger source and may update type, tab and state fields on
     * the given device or on mKeyDeviceList entries. If nothing matches, the existing deviceName
     * is returned.
     */
    public String getMoreTrigerDeviceName(RoomDeviceInfo device) {
        if (device.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo presetDevice = presetDevices.get(i);
                if (presetDevice.deviceIndex == device.deviceIndex) {
                    return presetDevice.deviceName;
                }
            }


        } else if (device.isKey) {

            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo keyDevice = mKeyDeviceList.get(i);
                if (keyDevice.bTabIndex == device.bTabIndex && keyDevice.deviceIndex == device.deviceIndex) {
                    device.bTabType = keyDevice.bTabType;
                    device.setTabName(keyDevice.deviceName);
                }
            }

            // The IR key lookup only runs for tab type 0 when the version suffix is "25".
            // Otherwise the generic key path below is used.
            if (device.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                device.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(device.bTabIndex, device.remotebSensorIndex);
                for (int i = 0; i < device.irKeyList.size(); i++) {
                    IRKey irKey = device.irKeyList.get(i);
                    if (irKey.tabIndex == device.bTabIndex && irKey.keyCode == device.keyCode) {
                        return device.getTabName() + irKey.keyName;
                    }
                }
            } else {
                //不是空调遥控器
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo keyDevice = mKeyDeviceList.get(i);

                    // The first key entry with the same tab index is overwritten with this
                    // device's state before its name is built. Other key entries are left
                    // unchanged.
                    if (keyDevice.bTabIndex == device.bTabIndex) {
                        keyDevice.isOpen = device.isOpen;
                        keyDevice.isOpen1 = device.isOpen1;
                        keyDevice.originalType = device.originalType;
                        keyDevice.bStatus = device.bStatus;
                        keyDevice.keyCode = device.keyCode;

                        return keyDevice.deviceName + "-" + keyDevice.getKeyname();

                    }
                }
            }


        } else if (device.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo keyDevice = allDevices.get(i);
                if (keyDevice.deviceIndex == device.deviceIndex) {
                    device.originalType = 37;
                    return keyDevice.deviceName;
                }
            }

        } else if (device.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo keyDevice = allDevices.get(i);
                if (keyDevice.deviceIndex == device.deviceIndex) {
                    device.originalType = 37;
                    return keyDevice.deviceName;
                }
            }

        } else {


            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo roomDeviceInfo = allDevices.get(i);
                if (roomDeviceInfo.deviceIndex == device.deviceIndex && roomDeviceInfo.channel == device.channel) {
                    device.originalType = roomDeviceInfo.originalType;
                    // For adjustable custom control tables, the name is found by matching bStatus
                    // against the saved index. If no saved entry matches, the loop ends and the
                    // stored deviceName is returned.
                    if (device.originalType == 37 && device.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if (device.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                device.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                device.deviceName = roomDeviceInfo.deviceName;
                                return roomDeviceInfo.deviceName;
                            }
                        }
                    } else if (device.originalType == 33) {
                        return roomDeviceInfo.deviceName + "-" + device.fingerLockEventName;
                    } else if (device.originalType == 7) {
                        return roomDeviceInfo.deviceName + "-" + device.EnvName;
                    } else {
                        device.sensorName = roomDeviceInfo.sensorName;
                        return roomDeviceInfo.deviceName;
                    }

                }

            }
        }


        return device.deviceName;
    }

    /**
     * Skips entries with stSceneReponseType 2, the same rule setDevAdapter uses.
     */
    public void setMoreTrigerDeviceName() {
        for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) {
            if (mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != 2) {
                mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
            }
        }
    }


    private TextView chaindelaytime_task_tv;

    /**
     * type is not used. Values of zero or less select the first row, and the wheel's own index is
     * otherwise taken as the number of minutes or seconds.
     */
    private void initTimeDelayPopWindow(int type, int timemindata, int timesecdata) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay, null);
        final PopupWindow popWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mMPiView = (PiView) view.findViewById(R.id.minute_pv);
        PiView mSPiView = (PiView) view.findViewById(R.id.second_pv);

        mMPiView.setData(minutes);
        mSPiView.setData(seconds);


        if (timemindata <= 0) {
            mMPiView.setSelected(0);
        } else {
            mMPiView.setSelected(timemindata);
        }

        if (timesecdata <= 0) {
            mSPiView.setSelected(0);
        } else {
            mSPiView.setSelected(timesecdata);
        }

        mMPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaymin = Integer.parseInt(text);
            }
        });

        mSPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaysec = Integer.parseInt(text);
            }
        });
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delay in seconds. For example, 2 min and 30 s gives 150. delaymin and delaysec
                // keep their last picked values, so values that were never picked stay at their
                // earlier values.
                task_Time_seconds = delaymin * 60 + delaysec;
                String task_time = "";
                //分
                if (delaymin >= 0) {
                    task_time = delaymin + getString(R.string.minute);
                }
                //秒
                if (delaysec >= 0) {
                    task_time += delaysec + getString(R.string.second);
                }

                chaindelaytime_task_tv.setText(task_time);
                popWindow.dismiss();
            }
        });

        // The first outside touch only arms a second interceptor, so the window closes on the next
        // outside touch, not the first.
        popWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent movementEvent) {
                            if (movementEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });

                }
                return false;
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both ends are stored as hour and minute. The window is committed only if the end is strictly
     * later than the start on the same day.
     */
    private void initValidTimeDelayPopWindow(int startHour, int startMinute, int endHour, int endMinute) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay_two, null);
        final PopupWindow popWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        //开始时间
        PiView start_minutePiView = (PiView) view.findViewById(R.id.start_hour_pv);
        PiView start_secondPiView = (PiView) view.findViewById(R.id.start_minute_pv);

        start_minutePiView.setData(hours);
        start_secondPiView.setData(minutes);

        if (startHour <= 0) {
            start_minutePiView.setSelected(0);
        } else {
            start_minutePiView.setSelected(startHour);
        }

        if (startMinute <= 0) {
            start_secondPiView.setSelected(0);
        } else {
            start_secondPiView.setSelected(startMinute);
        }
        //结束时间
        PiView end_MinutePiView = (PiView) view.findViewById(R.id.end_hour_pv);
        PiView end_SecondPiView = (PiView) view.findViewById(R.id.end_minute_pv);

        end_MinutePiView.setData(hours);
        end_SecondPiView.setData(minutes);

        if (endHour <= 0) {
            end_MinutePiView.setSelected(0);
        } else {
            end_MinutePiView.setSelected(endHour);
        }

        if (endMinute <= 0) {
            end_SecondPiView.setSelected(0);
        } else {
            end_SecondPiView.setSelected(endMinute);
        }

        // Picks go into the temp fields and reach the valid fields only on OK. The temp fields are
        // never reset from the arguments, so wheels left untouched use the previous temp values.
        start_minutePiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int temphour = Integer.parseInt(text);
                tempStartHour = temphour;
            }
        });

        start_secondPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempMinute = Integer.parseInt(text);
                tempStartMinute = tempMinute;
            }
        });

        end_MinutePiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempHour = Integer.parseInt(text);
                tempEndtHour = tempHour;
            }
        });

        end_SecondPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempMinute = Integer.parseInt(text);
                tempEndMinute = tempMinute;
            }
        });
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Times are compared as minutes since midnight. For example, 08:30 is 510 and
                // 22:00 is 1320. Ranges that cross midnight are rejected.
                int startTime = tempStartHour * 60 + tempStartMinute;
                int endTime = tempEndtHour * 60 + tempEndMinute;
                if (endTime < startTime) {
                    ToastUtils.showShort(
                            EditChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
                } else if (endTime == startTime) {
                    ToastUtils.showShort(
                            EditChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
                } else {


                    validStartHour = tempStartHour;
                    validStartMinute = tempStartMinute;
                    validEndtHour = tempEndtHour;
                    validEndMinute = tempEndMinute;
                    showEffectiveTime();
                    popWindow.dismiss();
                }


            }
        });

        // As in the delay popup, the window closes on the second outside touch.
        popWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent movementEvent) {
                            if (movementEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }
}
