package com.sylato.calvanix.EyedotApp;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    private List<String> seconds = new ArrayList<>();

    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<>();
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<>();
    int delayhour, delaymin, task_Time_seconds, delaysec;// 延时的时、分、秒及总秒数
    private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;

    private TextView chaindelaytime_task_tv;
    private TextView switch_task_valid_time_tv;

    private int validStartHour, validStartMinute, validEndtHour, validEndMinute;// 生效开始结束时、分
    private int tempStartHour, tempStartMinute, tempEndtHour, tempEndMinute;//生效时间临时时间参数，用于判断时间合理性

    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;

    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;


    /**
     * Resolves the display name of a trigger source. Depending on its kind, it looks the source up
     * in presetDevices, mKeyDeviceList or allDevices. This also writes fields back onto the
     * argument and, for IR single control, onto the matched key-list entry. If nothing matches,
     * the source keeps its own deviceName.
     */
    public String getMoreTrigerDeviceName(RoomDeviceInfo roomDeviceInfo) {
        if (roomDeviceInfo.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo tempPresetDevice = presetDevices.get(i);
                // Presets match on deviceIndex alone. The first hit wins.
                if (tempPresetDevice.deviceIndex == roomDeviceInfo.deviceIndex) {
                    return tempPresetDevice.deviceName;
                }
            }
        } else if (roomDeviceInfo.isKey) {
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo temp = mKeyDeviceList.get(i);
                // There is no early exit, so the last matching key entry decides bTabType and the
                // tab name used below.
                if (temp.bTabIndex == roomDeviceInfo.bTabIndex && temp.deviceIndex == roomDeviceInfo.deviceIndex) {
                    roomDeviceInfo.bTabType = temp.bTabType;
                    roomDeviceInfo.setTabName(temp.deviceName);
                }
            }
            // bTabType must be refreshed by the loop above before this test, or a stale type picks
            // the wrong branch.
            if (roomDeviceInfo.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                // The IR key list is reloaded from the data centre on each call and replaces
                // whatever the source held.
                roomDeviceInfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(roomDeviceInfo.bTabIndex, roomDeviceInfo.remotebSensorIndex);
                for (int i = 0; i < roomDeviceInfo.irKeyList.size(); i++) {
                    IRKey key = roomDeviceInfo.irKeyList.get(i);
                    if (key.tabIndex == roomDeviceInfo.bTabIndex && key.keyCode == roomDeviceInfo.keyCode) {
                        return roomDeviceInfo.getTabName() + key.keyName;
                    }
                }
            } else {
                for (int i = 0; i < mKeyDeviceList.size(); i++) {// 红外单控
                    RoomDeviceInfo temp = mKeyDeviceList.get(i);
                    // Matches on bTabIndex only. The source's state is copied into the list entry
                    // first, so that getKeyname reflects the source's keyCode.
                    if (temp.bTabIndex == roomDeviceInfo.bTabIndex) {
                        temp.isOpen = roomDeviceInfo.isOpen;
                        temp.isOpen1 = roomDeviceInfo.isOpen1;
                        temp.originalType = roomDeviceInfo.originalType;
                        temp.bStatus = roomDeviceInfo.bStatus;
                        temp.keyCode = roomDeviceInfo.keyCode;

                        return temp.deviceName + "-" + temp.getKeyname();
                    }
                }
            }

        } else {
            if (roomDeviceInfo.originalType == 37) { // 警戒类型
                for (int i = 0; i < allDevices.size(); i++) {// 匹配警戒类型情景
                    RoomDeviceInfo temp = allDevices.get(i);
                    // A guard-type source matches on deviceIndex alone, with no channel check. Its
                    // type is kept at 37 even if the list entry differs.
                    if (temp.deviceIndex == roomDeviceInfo.deviceIndex) {
                        roomDeviceInfo.originalType = 37;
                        return temp.deviceName;
                    }
                }

            } else {

                for (int i = 0; i < allDevices.size(); i++) {// 匹配正常情景
                    RoomDeviceInfo tempRoomDevice = allDevices.get(i);
                    // Normal sources need both deviceIndex and channel to match, because one
                    // device may expose several channels.
                    if (tempRoomDevice.deviceIndex == roomDeviceInfo.deviceIndex && tempRoomDevice.channel == roomDeviceInfo.channel) {
                        roomDeviceInfo.originalType = tempRoomDevice.originalType;

                        // A custom-control entry is named only when its bStatus equals a saved
                        // index. Without such a match the outer search goes on to later devices.
                        if (roomDeviceInfo.originalType == 37 && roomDeviceInfo.isAdjCustomControlTable) {
                            // mTempAdjCustomControlInfoList must be loaded before this runs,
                            // because it is dereferenced without a check.
                            for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                                if (roomDeviceInfo.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                    roomDeviceInfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                    roomDeviceInfo.deviceName = tempRoomDevice.deviceName;
                                    return tempRoomDevice.deviceName;
                                }
                            }
                            continue;
                        }

                        if (roomDeviceInfo.originalType == 33) { // 指纹锁事件场景
                            return tempRoomDevice.deviceName + "-" + roomDeviceInfo.fingerLockEventName;
                        } else if (roomDeviceInfo.originalType == 7) { // 温湿度传感器事件场景
                            return tempRoomDevice.deviceName + "-" + roomDeviceInfo.EnvName;
                        } else {
                            roomDeviceInfo.sensorName = tempRoomDevice.sensorName;
                            return tempRoomDevice.deviceName;
                        }
                    }
                }
            }

        }
        return roomDeviceInfo.deviceName;
    }

    /**
     * Rebuilds the response list shown by the adapter. Type 2 responses are left out, and
     * selectRspDevices is cleared first so that repeated calls do not duplicate rows.
     */
    private void setDevAdapter() {
        selectRspDevices.clear();

        for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
            if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != 2) {
                mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
                // Responses of original type 27 are shown with adapter type 7.
                if (mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27) {
                    mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType = 7;
                }
                selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
            }

        }
        // Names are resolved before the data is handed to the adapter, so the first draw already
        // shows the final names.
        setSlectDevName(selectRspDevices);
        mRspDeviceAdapter.setData(selectRspDevices);
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
    }

    /**
     * Names every trigger source except type 2 in place. The lookup lists must be filled before
     * this is called.
     */
    public void setMoreTrigerDeviceName() {
        for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) {
            if (mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != 2) {
                mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
            }

        }
    }

    // 联动延时时间设置
    private void initTimeDelayPopWindow(int selectHourIndex, int selectMinuteIndex, int selectSecondIndex) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);

        // The popup fills the screen and is focusable, so it takes key and touch input until
        // dismissed.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mPiView_minute = (PiView) contentView.findViewById(R.id.minute_pv);
        PiView mPiView_second = (PiView) contentView.findViewById(R.id.second_pv);

        mPiView_minute.setData(minutes);
        mPiView_second.setData(seconds);

        // A negative or zero index falls back to the first item. Indices past the list end are
        // passed on unchanged.
        if (selectMinuteIndex <= 0) {
            mPiView_minute.setSelected(0);
        } else {
            mPiView_minute.setSelected(selectMinuteIndex);
        }

        if (selectSecondIndex <= 0) {
            mPiView_second.setSelected(0);
        } else {
            mPiView_second.setSelected(selectSecondIndex);
        }

        mPiView_minute.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The picker items are parsed as integers. Each entry in minutes/seconds must be a
                // plain number, or parseInt throws.
                delaymin = Integer.parseInt(text);
            }
        });
        mPiView_second.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaysec = Integer.parseInt(text);

            }
        });

        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored delay is in seconds and is built from minutes and seconds only. For
                // example, 2 min 15 s gives 2*60+15 = 135.
                task_Time_seconds = delaymin * 60 + delaysec;

                String mytime = "";

                // These fields are never negative here, so every part is always appended. With
                // values 0, 2 and 15 the text reads 0, then the hour unit, 2, the minute unit, 15
                // and the second unit.
                if (delayhour >= 0) {
                    mytime = delayhour + getString(R.string.hour);
                }
                if (delaymin >= 0) {
                    mytime += delaymin + getString(R.string.minute);
                }
                if (delaysec >= 0) {
                    mytime += delaysec + getString(R.string.second);
                }

                mSceneTabInfo_Main.setDwSec(task_Time_seconds);
                chaindelaytime_task_tv.setText(mytime);

                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // The first outside touch only swaps in a second interceptor, so a popup
                    // closes on the second outside touch. The first outside event may be one
                    // raised while the popup is opening.
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // A background drawable is set so that outside touches and back presses reach the popup
        // and can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    // 多联动生效时间设置
    private void initValidTimeDelayPopWindow(int selecthour_index_start, int selectMinuteIndex_start, int selectsecondIndex_end, int selectminuteIndex_end) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay_two, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mPiView_hour_start = (PiView) contentView.findViewById(R.id.start_hour_pv);
        PiView mPiView_minute_start = (PiView) contentView.findViewById(R.id.start_minute_pv);

        mPiView_hour_start.setData(hours);
        mPiView_minute_start.setData(minutes);
        if (selecthour_index_start <= 0) {
            mPiView_hour_start.setSelected(0);
        } else {
            mPiView_hour_start.setSelected(selecthour_index_start);
        }

        if (selectMinuteIndex_start <= 0) {
            mPiView_minute_start.setSelected(0);
        } else {
            mPiView_minute_start.setSelected(selectMinuteIndex_start);
        }

        PiView mPiView_hour_end = (PiView) contentView.findViewById(R.id.end_hour_pv);
        PiView mPiView_minute_end = (PiView) contentView.findViewById(R.id.end_minute_pv);
        mPiView_hour_end.setData(hours);
        mPiView_minute_end.setData(minutes);
        // The third and fourth arguments select the end hour and end minute pickers, in that
        // order.
        if (selectsecondIndex_end <= 0) {
            mPiView_hour_end.setSelected(0);
        } else {
            mPiView_hour_end.setSelected(selectsecondIndex_end);
        }
        if (selectminuteIndex_end <= 0) {
            mPiView_minute_end.setSelected(0);
        } else {
            mPiView_minute_end.setSelected(selectminuteIndex_end);
        }

        mPiView_hour_start.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The temp fields hold only the latest pick. A picker left untouched keeps its
                // previous temp value, not the shown initial selection.
                tempStartHour = Integer.parseInt(text);
            }
        });
        mPiView_minute_start.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempStartMinute = Integer.parseInt(text);
            }
        });
        mPiView_hour_end.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempEndtHour = Integer.parseInt(text);
            }
        });
        mPiView_minute_end.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempEndMinute = Integer.parseInt(text);
            }
        });

        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //校验结束时间须晚于开始时间
                int startTime = tempStartHour * 60 + tempStartMinute;
                int endTime = tempEndtHour * 60 + tempEndMinute;

                if (endTime < startTime) {
                    ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
                } else if (endTime == startTime) {
                    ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
                } else {
                    // Values are copied from the temp fields only after they pass the check, so a
                    // rejected choice never overwrites the last accepted window.
                    validStartHour = tempStartHour;
                    validStartMinute = tempStartMinute;
                    validEndtHour = tempEndtHour;
                    validEndMinute = tempEndMinute;

                    String mytime = "";

                    // Each field is padded to two digits, so 8:5 to 17:30 displays as
                    // "08:05~17:30".
                    if (validStartHour < 10) {
                        mytime += "0" + validStartHour;
                    } else {
                        mytime += validStartHour + "";
                    }

                    if (validStartMinute < 10) {
                        mytime += ":0" + validStartMinute;
                    } else {
                        mytime += ":" + validStartMinute;
                    }

                    if (validEndtHour < 10) {
                        mytime += "~0" + validEndtHour;
                    } else {
                        mytime += "~" + validEndtHour;
                    }

                    if (validEndMinute < 10) {
                        mytime += ":0" + validEndMinute;
                    } else {
                        mytime += ":" + validEndMinute;
                    }

                    // Both bounds are stored as seconds since midnight. For example, 08:30 becomes
                    // (8*60+30)*60 = 30600 and 23:59 becomes 86340.
                    mSceneTabInfo_Main.dwActiveStartTime = (validStartHour * 60 + validStartMinute) * 60;
                    mSceneTabInfo_Main.dwActiveEndTime = (validEndtHour * 60 + validEndMinute) * 60;
                    switch_task_valid_time_tv.setText(mytime);

                    popupWindow.dismiss();
                }

            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // As in the delay popup, the first outside touch arms this dismissing
                    // interceptor, and only a later outside touch closes the window.
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

}
