package com.sylato.calvanix;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {
    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();//Load all devices and subsequent handling
    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();
    private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<>();
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();
    private boolean isGetAllDeviceSuccess = false;
    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
    private TextView chaindevice_task_tv;
    private ScrollViewOfListView rsp_device_lv;
    RoomDeviceInfo mChainDevice;
    private boolean isConfirmAdjData = false;
    private boolean hasSetUpAllView = false;
    String[] nameSwitch;
    Handler datahandler;


    private void initDeviceData(List<sSensorInfoType> list) {
        if (list != null) {
            String[] channelAlarmTypeStr = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
            String[] buttonclickTypeStr = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
            allDevices.clear();
            for (int i = 0; i < list.size(); i++) {
                sSensorInfoType device = list.get(i);
                //source set
                if ((device.getbSensorType() >= 3 && device.getbSensorType() <= 19) || device.getbSensorType() == 25 || device.getbSensorType() == 36 || device.getbSensorType() == 26 || device.getbSensorType() == 32||device.getbSensorType() == 39) {
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.channel = j;
                        ri.sensorName = device.getNameStr();
                        ri.roomIndex = device.getbDefenceIndex();
                        // Because && binds tighter than ||, the != 15 and != 36 tests only apply
                        // within the range 3 to 11, where they always hold. Types 3 to 11 and 16,
                        // 18, 25, 26 and 39 keep the plain name.
                        if ((device.getbSensorType() >= 3 && device.getbSensorType() <= 11) && device.getbSensorType() != 15 && device.getbSensorType() != 36 || device.getbSensorType() == 25 || device.getbSensorType() == 26 || device.getbSensorType() == 16 || device.getbSensorType() == 18||device.getbSensorType() == 39) {
                            ri.deviceName = device.getNameStr();
                        } else if (device.getbSensorType() == 15 || device.getbSensorType() == 36) {
                            // Types 15 and 36 append a per-channel alarm label, so scene_tip must
                            // have at least as many entries as the channel count.
                            ri.deviceName = device.getNameStr() + channelAlarmTypeStr[j];
                        } else if (device.getbSensorType() == 32) {
                            // Type 32 appends a click-type label indexed by channel, so
                            // buttonclick_tip must be as long as its channel count.
                            ri.deviceName = device.getNameStr() + buttonclickTypeStr[j];
                        } else if (channel > 1) {
                            // nameSwitch is set in onConfigurationChanged; a multi-channel type
                            // reaching this branch before then would dereference null.
                            ri.deviceName = device.getNameStr() + nameSwitch[j];
                        } else {
                            ri.deviceName = device.getNameStr();
                        }

                        //0 Single channel device, 1 multi-channel device
                        ri.ShowdeviceType = 0;
                        LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);

                        //Life sensor,
                        if (7 == device.getbSensorType()) {
                            ri.AdapterdeviceType = 3;
                        }      //Button device
                        else {
                            ri.AdapterdeviceType = 4;
                        }

                        //sensor channel
                        ri.channel = j;
                        //original type
                        ri.originalType = device.getbSensorType();
                        allDevices.add(ri);
                    }
                }
                //If it is an infrared device, it needs to add a key type device to the ROI device category.
                else if (device.getbSensorType() == 20) {
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceIndex = device.getbSensorIndex();
                    ri.roomIndex = device.getbDefenceIndex();
                    ri.deviceName = device.getNameStr();
                    ri.originalType = 20;
                    ri.AdapterdeviceType = 3;//ROI device
                    ri.isKey = true;
                    allDevices.add(ri);
                }
                //Bluetooth devices need to be increased by the peripherals connected to Bluetooth devices.
                else if (device.getbSensorType() == 27) {
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    String[] bluetooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.roomIndex = device.getbDefenceIndex();
                        ri.channel = j;
                        ri.ShowdeviceType = 0;
                        ri.deviceName = device.getNameStr() + "-" + bluetooth[j];
                        ri.AdapterdeviceType = 7;
                        // Each Bluetooth channel gets a state value stepping by 32: channel 0
                        // gives 32, channel 1 gives 64, channel 2 gives 96.
                        ri.blueToothState = 32 + j * 32;
                        ri.originalType = device.getbSensorType();
                        allDevices.add(ri);
                    }
                }   //Non-value sensor background light adjustment
                else if (device.getbSensorType() == 33) {
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.roomIndex = device.getbDefenceIndex();
                        ri.deviceName = device.getNameStr();
                        ri.sensorName = device.getNameStr();
                        ri.AdapterdeviceType = 3;//ROI device
                        ri.channel = j;
                        ri.stSceneReponseType = 1;
                        ri.originalType = device.getbSensorType();
                        allDevices.add(ri);
                    }
                }      //lora alarm
                else if (device.getbSensorType() == 37) {
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceName = device.getNameStr();
                    ri.AdapterdeviceType = 3;
                    ri.sensorName = device.getNameStr();
                    ri.deviceIndex = device.getbSensorIndex();
                    ri.roomIndex = device.getbDefenceIndex();
                    ri.sensorName = device.getNameStr();
                    ri.originalType = device.getbSensorType();
                    allDevices.add(ri);
                }
                // This is set for each sensor in a non-null list, and set again unconditionally at
                // the end of the method.
                isGetAllDeviceSuccess = true;
            }
        }
        // The source device is resolved after fillData, against the freshly built allDevices. With
        // a null list, allDevices keeps its earlier contents.
        fillData();
        //Autonomous items
        if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == 0xfd) {
            chaindevice_task_tv.setText("" + getString(R.string.evttype_motion_detection));
            RoomDeviceInfo ri = new RoomDeviceInfo();
            // 0xfd & 0xfd is 0xfd, so this is true whenever this branch runs.
            ri.isSelect = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xfd) == 0xfd);
            ri.deviceIndex = 0xfd;
            ri.AdapterdeviceType = 4;
            ri.roomIndex = 0xfd;
            ri.originalType = 253;
            ri.deviceName = getString(R.string.evttype_motion_detection);
            mChainDevice = ri;
            selectDevices.add(ri);
        } else {
            for (RoomDeviceInfo ri : allDevices) {
                // The stored sensor index is compared unmasked against the low byte of
                // deviceIndex, and only the low 7 bits of the stored channel byte are taken; for
                // example a stored channel 0x81 matches channel 1. Type 32 is excluded because its
                // channel is read from the flag word instead.
                if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xff) && (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0x7f) == ri.channel && ri.originalType != 32) {
                    chaindevice_task_tv.setText("" + ri.deviceName);
                    int index = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri.environmentIndex = index;
                    // Unpacks the flag word: bit 0 and bits 3 to 18 go to getEnvMsg, bits 1 to 2
                    // pick the surrounding name parts. For example 0x2B gives bit 0 = 1, bits 1 to
                    // 2 = 1, and (0x2B & 0x7FFF8) >>> 3 = 5.
                    ri.EnvName = "-" + getEnvirName2((index >>> 1) & 0x03) + getEnvMsg(index&0x01, (index&0x7FFF8)>>>3&0xfffff) + getEnvirName3((index >>> 1) & 0x03);
                    mChainDevice = ri;
                    selectDevices.add(ri);
                    setSceneView(ri.originalType, ri, false);
                } else if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xff) && mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >>> 4 == ri.channel && ri.originalType == 32) {
                    chaindevice_task_tv.setText("" + ri.deviceName);
                    int index = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri.environmentIndex = index;
                    ri.EnvName = "-" + getEnvirName2((index >>> 1) & 0x03) + getEnvMsg(index&0x01, (index&0x7FFF8)>>>3&0xfffff) + getEnvirName3((index >>> 1) & 0x03);
                    mChainDevice = ri;
                    selectDevices.add(ri);
                    setSceneView(ri.originalType, ri, false);
                }
            }

            // IR key entries carry their tab index in the bits of the flag word above the low
            // byte. Its low byte becomes the key's deviceIndex, and the whole word is kept as
            // bStatus.
            for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo ri = mKeyDeviceList.get(i);
                if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == ri.deviceIndex && ri.bTabIndex == mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8) {
                    RoomDeviceInfo ri2 = new RoomDeviceInfo();
                    ri2.isSelect = true;
                    ri2.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0xff;
                    ri2.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8;
                    ri2.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri2.isKey = true;
                    getIRkeyInfo(ri2);
                    ri2.originalType = 20;
                    // Keys have no environment value, so the key entry is assigned directly.
                    mChainDevice = ri2;//没有环境量的直接赋值
                    selectDevices.add(ri2);
                    setSceneView(ri2.originalType, ri2, false);
                }
            }
        }
        isGetAllDeviceSuccess = true;
    }

    /***
     Setting the background parameters of non-valued sensors and the window environment of parameter selection
     */

    private void initAdjPopWindow(final RoomDeviceInfo ri) {
        isConfirmAdjData = false;
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        // The last argument makes the popup focusable, so it takes input until it is dismissed.
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_mPopupList = (ListView) customView.findViewById(R.id.rsp_device_lv);
        TextView tv_mPopupTitle = (TextView) customView.findViewById(R.id.selected_title);
        tv_mPopupTitle.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));

        SenceRspPresetAdapter mAdjLightListAdapter = new SenceRspPresetAdapter(this);
        mAdjLightListAdapter.setData(ri.mAdjustableLightControlInfoList);
        lv_mPopupList.setAdapter(mAdjLightListAdapter);
        customView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });
        customView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        customView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isConfirmAdjData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // The first outside touch only installs a new interceptor; it is the second outside touch
        // that dismisses the popup.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The OK button sets isConfirmAdjData before it dismisses, so selections survive
                // only on confirm. Cancel, or an outside touch, clears them.
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {//Dismissed without confirming: clear the selections
                    for (int i = 0; i < ri.mAdjustableLightControlInfoList.size(); i++) {
                        ri.mAdjustableLightControlInfoList.get(i).isSelect = false;
                    }
                }
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        View rootview = findViewById(R.id.add_life_scenario_rl);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /***
     Access to multi-channel device channel names
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allDevices) {

        // Channel names are given in order: j counts consecutive entries with the main device's
        // index, and any other entry resets it to 0. Entries for one device must be adjacent, and
        // more than five in a row would overflow name.
        for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
            sSensorInfoType mainDev = mMultiSensorInfoList.get(i);
            String[] name = {mainDev.name1, mainDev.name2, mainDev.name3, mainDev.name4, mainDev.name5};
            int j = 0;
            for (int k = 0; k < allDevices.size(); k++) {
                RoomDeviceInfo conDev = allDevices.get(k);
                if (mainDev.getbSensorIndex() == conDev.deviceIndex) {
                    conDev.deviceName = conDev.sensorName + "-" + name[j];
                    j++;
                } else {
                    Log.i("yu", "-----------------");
                    j = 0;
                }
            }
        }
    }

    /**
     * Renames each selected entry from its multi-sensor channel names. Channels outside 0 to 4
     * keep their current name.
     */
    private void setSlectDevName(List<RoomDeviceInfo> allSlectDevices) {
        if (allSlectDevices == null || allSlectDevices.size() == 0) {
            return;
        }

        for (sSensorInfoType device : mMultiSensorInfoList) {
            String[] name = {device.name1, device.name2, device.name3, device.name4, device.name5};
            for (RoomDeviceInfo slectdDevice : allSlectDevices) {
                Log.i("ru", device.getbSensorIndex() + "===" + slectdDevice.deviceIndex);
                if (device.getbSensorIndex() == slectdDevice.deviceIndex) {

                    switch (slectdDevice.channel) {
                        case 0:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[0];
                            break;
                        case 1:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[1];
                            break;
                        case 2:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[2];
                            break;
                        case 3:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[3];
                            break;
                        case 4:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[4];
                            break;
                    }


                }
            }

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views are built only once, on the first configuration change on a large screen;
        // hasSetUpAllView keeps it from running again.
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            setContentView(R.layout.activity_add_chain_scenario);
            nameSwitch = getResources().getStringArray(R.array.switch_tip);
            hasSetUpAllView = true;
            initView();
            initData();
            // All DataCenterManager callbacks are routed to this activity's handler after the
            // views are built.
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
        }
    }

    /**
     * Copies the latest name and type from allDevices onto the scene sources stored on the phone,
     * matched by device index and channel. Only the first match is used, and a source with no
     * match keeps its stored values.
     */
    private void resetSceneSourceName() {
        if (mSceneTabInfo_Main != null && mSceneTabInfo_Main.sceneSource != null) {
            for (RoomDeviceInfo sourceDevice : mSceneTabInfo_Main.sceneSource) {//遍历手机端存的名字
                for (int i = 0; i < allDevices.size(); i++) {//最新的名字
                    RoomDeviceInfo ri = allDevices.get(i);
                    if (sourceDevice.deviceIndex == ri.deviceIndex && sourceDevice.channel == ri.channel) {
                        sourceDevice.deviceName = ri.deviceName;
                        sourceDevice.originalType = ri.originalType;
                        break;
                    }
                }
            }
        }
    }
}
