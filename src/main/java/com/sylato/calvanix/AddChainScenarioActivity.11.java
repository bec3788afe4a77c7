package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.callback.CustomControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {

    private boolean hasSetUpAllView;

    byte weekcommit;

    private TextView chaindelaytime_task_tv;
    private TextView chaindevice_task_tv;

    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;

    private EditText scenario_name_et;

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

    private boolean isClick = true;
    HashMap<Integer, List<SceneMapString>> mapList = new HashMap<>();

    private List<SceneTabInfo> mSceneListScene = new ArrayList<>();//场景列表

    private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<>();

    private List<RoomDeviceInfo> allDevices = new ArrayList<>();//所有设备信息
    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();//已经添加的设备
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();

    ChannelManagement mChannelManagement;

    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;

    private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
    private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
    private boolean isEditing;

    private ScrollViewOfListView rsp_device_lv;

    private boolean isConfirmAdjData;

    int task_Time_seconds;

    Handler datahandler;

    /**
     * Rebuilds the selected scene list from the adapter. Each selected scene is keyed by its index
     * in mapList, and the target table is requested from the gateway only the first time that
     * index shows up. Later calls reuse the cached list and send no new request.
     */
    private void changeSelectScene() {
        mSceneListScene_selectList.clear();
        List<SceneTabInfo> mSceneTabInfoSource = mAddSenceTableRspAdapter.getSelectScenes();
        for (int i = 0; i < mSceneTabInfoSource.size(); i++) {
            SceneTabInfo item = mSceneTabInfoSource.get(i);
            item.isOpenList = false;
            item.LinkSceneIndex = item.getIntIndex();
            // random holds the position in the selection, starting at 0.
            item.random = i;

            mSceneListScene_selectList.add(item);
            //创建场景文件夹，用场景index来标识
            if (mapList.get(item.LinkSceneIndex) == null) {
                // This repeats the check on the line above, so it is always true here.
                if (mapList.get(item.LinkSceneIndex) == null) {
                    List<SceneMapString> listDataEd = new ArrayList<>();
                    mapList.put(item.LinkSceneIndex, listDataEd);
                }
                mChannelManagement.getSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, item.LinkSceneIndex);
                LogHelper.d("", "获取场景表联动：获取的表是：" + item.getbIndex());
            }
        }

        // Re-marks isSelect over the full scene list. This is a nested scan costing n*m
        // comparisons, matched on bIndex rather than on LinkSceneIndex.
        for (SceneTabInfo item : mSceneListScene) {//所有
            item.isSelect = false;
            for (SceneTabInfo item1 : mSceneListScene_selectList) {
                if (item1.getbIndex() == item.getbIndex()) {
                    item.isSelect = true;
                }
            }
        }

        changeUiInSelectScenarioOrDevice();
        mChainTaskScenarionAdapter.setOpenallList(false);
        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
        mChainTaskScenarionAdapter.setStringMap(mapList);

    }

    private void showNameDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.item_scenario_name_change, null);
        dialog.setContentView(contentView);

        final EditText nameEt = contentView.findViewById(R.id.camera_name_et);
        TextView cancelTv = contentView.findViewById(R.id.name_change_cancel);
        TextView okTv = contentView.findViewById(R.id.name_change_ok);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    return;
                }
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
     * 时间和设备都满足情况下 才可以提交任务 否则提交不了
     */
    private void showCommitDialog() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(contentView);

        TextView titleTv = contentView.findViewById(R.id.sys_title_tv);
        TextView showTv = contentView.findViewById(R.id.sys_show_tv);
        TextView cancelTv = contentView.findViewById(R.id.name_change_cancel);
        TextView okTv = contentView.findViewById(R.id.name_change_ok);


        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is sent only when the delay, device and name fields are all non-empty.
                // isClick blocks a second submit until message 1111 arrives, which is sent 5000 ms
                // later.
                if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) && !StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    if (!isClick) {
                        ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip1);
                        return;
                    }
                    isClick = false;
                    // The timeout is posted before the gateway call, so the button is released
                    // even if no reply comes back.
                    mHandler.sendEmptyMessageDelayed(1111, 5000);
                    mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID,
                            scenario_name_et.getText().toString(), weekcommit, task_Time_seconds);
                    dialog.dismiss();
                } else {
                    getHelper().showMessage(R.string.configuration_info);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void listViewInVisvibleChanged(boolean visible, int position) {
    }

    @Override
    public void listviewEnable(SceneTabInfo sceneTabInfo, boolean enable) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the data only for request 100 when the result code is 1.
        if (requestCode == 100 && resultCode == 1) {
            initData();

        }
    }

    /**
     * Removes from list1 every entry whose deviceIndex also appears in list2, and leaves list2
     * unchanged. Matches are gathered first and removed afterwards, so list1 is never changed
     * while the loop is reading it.
     */
    private void myRemoveAll(List<RoomDeviceInfo> list1, List<RoomDeviceInfo> list2) {
        boolean isExist;
        List<RoomDeviceInfo> sceneTabLinks1 = new ArrayList<>();
        RoomDeviceInfo rig;
        RoomDeviceInfo rg;
        for (int i = 0; i < list1.size(); i++) {
            rig = list1.get(i);
            for (int j = 0; j < list2.size(); j++) {
                rg = list2.get(j);
                isExist = rig.deviceIndex == rg.deviceIndex;
                if (isExist) {
                    sceneTabLinks1.add(rig);
                    break;
                }
            }
        }
        list1.removeAll(sceneTabLinks1);
    }

    /**
     * Only non-key devices count, and both the sensor index and the channel must match.
     */
    private boolean isSelectRoomDevice(int bsensorIndex, int bChannel) {
        for (RoomDeviceInfo item : selectDevices) {
            if (bsensorIndex == item.deviceIndex && !item.isKey) {
                if (bChannel == item.channel) {

                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSelectEnv(int environmentIndex) {
        for (RoomDeviceInfo item : selectDevices) {
            if (environmentIndex == item.environmentIndex) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when any device in allDevices has the same deviceIndex. No name is changed.
     */
    private boolean ChangeEnvDevName(RoomDeviceInfo data) {
        for (RoomDeviceInfo item : allDevices) {
            if (data.deviceIndex == item.deviceIndex) {
                return true;
            }
        }
        return false;
    }


    @SuppressLint("HandlerLeak")
    Handler mHandler;


    @Override
    protected void onPause() {

        // Clears every data handler so that gateway data arriving while paused is not delivered to
        // this activity. scenehandler and lifehandler are each set twice.
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().presethandler = null;
        super.onPause();
    }

    @Override
    protected void onResume() {

        // On large screens the handlers are attached only after the full view setup has run.
        // mTempAdjCustomControlInfoList must already exist, because it is cleared here with no
        // null check.
        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
        }

        setCallback();
        mTempAdjCustomControlInfoList.clear();
        // The list always starts with the open and close entries. The background-light query that
        // follows adds any gateway entries through onCustomControl.
        mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
        mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));

        mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);

        super.onResume();
    }

    //环境传感器的值
    public String getEnvMsg(int sw, int env1) {
        // sw values other than 0 or 1 give no comparison text, only the number.
        String env = "";
        if (sw == 0)
            env = getString(R.string.chain_env_level_higher);
        else if (sw == 1)
            env = getString(R.string.chain_env_level_lower);

        env += env1;
        return env;
    }

    //获取环境单位
    private String getEnvirName3(int EnvA) {
        // Any value outside 1-3 gives an empty unit.
        String EnvS = "";
        if (EnvA == 1) {
            EnvS = "℃";
        } else if (EnvA == 2) {
            EnvS = "%";
        } else if (EnvA == 3) {
            EnvS = "LX";
        }
        return EnvS;
    }

    //获取环境名称
    private String getEnvirName2(int EnvA) {
        String EnvS = "";
        if (EnvA == 1) {
            EnvS = getString(R.string.devname_temperature);
        } else if (EnvA == 2) {
            EnvS = getString(R.string.devname_humidity);
        } else if (EnvA == 3) {
            EnvS = getString(R.string.devname_light);
        }
        return EnvS;
    }

    private void initAdjPopWindow(final RoomDeviceInfo roomDeviceInfo) {

        // Any dismissal that does not come through OK clears every preset selection on the device
        // in onDismiss.
        isConfirmAdjData = false;

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);

        final PopupWindow mPresetPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView presetListView = contentView.findViewById(R.id.rsp_device_lv);

        TextView tv = contentView.findViewById(R.id.selected_title);
        tv.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));

        SenceRspPresetAdapter mSenceRspPresetAdapter = new SenceRspPresetAdapter(AddChainScenarioActivity.this);
        mSenceRspPresetAdapter.setData(roomDeviceInfo.mAdjustableLightControlInfoList);
        presetListView.setAdapter(mSenceRspPresetAdapter);
        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresetPopView.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmAdjData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                mPresetPopView.dismiss();
            }
        });
        // The first touch outside only swaps in a second interceptor. A second touch outside is
        // needed before the popup is dismissed.
        mPresetPopView.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPresetPopView.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mPresetPopView.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mPresetPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {
                    for (int i = 0; i < roomDeviceInfo.mAdjustableLightControlInfoList.size(); i++) {
                        roomDeviceInfo.mAdjustableLightControlInfoList.get(i).isSelect = false;
                    }

                }
            }
        });

        // A background drawable is set here; without one, touches outside the PopupWindow are not
        // delivered.
        mPresetPopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

        mPresetPopView.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills in display fields on a trigger entry received from the gateway by matching it against
     * allDevices on deviceIndex. Some types also match on channel. The loop does not stop at the
     * first hit, so a later matching entry overwrites fields set by an earlier one.
     */
    private void initDeviceData(RoomDeviceInfo rio) {
        // These string arrays are read but never kept, so they have no effect here.
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        for (int i = 0; i < allDevices.size(); i++) {
            RoomDeviceInfo item = allDevices.get(i);
            if (item.originalType == 27) {
                if (rio.deviceIndex == item.deviceIndex) {
                    if (rio.channel == item.channel) {
                        rio.channel = item.channel;
                        rio.ShowdeviceType = 0;
                        rio.deviceName = item.deviceName;
                        rio.AdapterdeviceType = 7;
                        rio.blueToothState = item.blueToothState;
                        rio.originalType = item.originalType;
                    }
                }
            } else if (item.originalType == 33) {//智能锁

                if (rio.deviceIndex == item.deviceIndex) {
                    rio.ShowdeviceType = 7;
                    rio.deviceName = item.deviceName;
                    rio.sensorName = item.sensorName;
                    rio.AdapterdeviceType = 7;
                    // The lock event is taken from the first action flag before
                    // setFingerLockEventName, so the flag must already be filled in when this
                    // runs.
                    rio.mFingerLockEvent = rio.uSceneActFlagInfoType[0];
                    rio.setFingerLockEventName();
                    rio.stSceneReponseType = 1;
                    rio.originalType = item.originalType;
                }
            } else if (item.originalType == 37) {
                if (rio.deviceIndex == item.deviceIndex) {
                    rio.deviceName = item.deviceName;
                    rio.AdapterdeviceType = 3;
                    rio.sensorName = item.sensorName;
                    rio.originalType = item.originalType;
                }
            } else if (item.originalType == 7) {//环境传感器
                if (rio.deviceIndex == item.deviceIndex) {
                    rio.environmentIndex = rio.uSceneActFlagInfoType[0];
                    rio.AdapterdeviceType = 7;
                    rio.ShowdeviceType = 7;
                    // Environment sensors pack the trigger into uSceneActFlagInfoType[0]. Bit 0
                    // picks the comparison (0 is the higher-than text, 1 the lower-than text),
                    // bits 1-2 pick the quantity (1 temperature, 2 humidity, 3 light), and the
                    // threshold starts at bit 3, masked to 16 bits. Example: 0x0C9 = 201 gives
                    // bit0 = 1 (lower), kind (201>>>1)&3 = 0 (no name, no unit), threshold 201>>>3
                    // = 25. The value is also copied onto the matching allDevices entry so both
                    // lists show the same label.
                    rio.EnvName = "-" + getEnvirName2(rio.environmentIndex >>> 1 & 3) + getEnvMsg(rio.uSceneActFlagInfoType[0] & 1, rio.uSceneActFlagInfoType[0] >>> 3 & 0xffff) + getEnvirName3(rio.environmentIndex >>> 1 & 3);
                    item.EnvName = rio.EnvName;
                }
            } else if ((item.originalType >= 3 && item.originalType <= 19 && item.originalType != 7 && item.originalType != 33) || item.originalType == 25 || item.originalType == 36 || item.originalType == 26 || item.originalType == 32 || item.originalType == 39) {
                if (rio.deviceIndex == item.deviceIndex) {
                    if (rio.channel == item.channel) {
                        // Any positive action flag is folded down to 1 (open) and anything else to
                        // 0 (closed). The open state is mirrored on both the incoming entry and
                        // the allDevices entry.
                        if (rio.uSceneActFlagInfoType[0] > 0) {
                            rio.uSceneActFlagInfoType[0] = 1;

                            item.isOpen1 = true;
                            rio.isOpen1 = true;
                        } else {
                            rio.uSceneActFlagInfoType[0] = 0;
                            item.isOpen1 = false;
                            rio.isOpen1 = false;
                        }
                    }
                }
            }
        }
        for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
            RoomDeviceInfo mRoomDeviceInfo = mKeyDeviceList.get(i);
            if (rio.deviceIndex == mRoomDeviceInfo.remotebSensorIndex) {
                // A key device matches only when its table index equals bits 8-15 of the flag
                // word. Example: flag 0x0305 gives table index 3. A match overrides originalType
                // to 20 and marks the entry as a key, so isSelectRoomDevice skips it afterwards.
                if (mRoomDeviceInfo.bTabIndex == ((rio.uSceneActFlagInfoType[0] >> 8) & 0xFF)) {
                    rio.isSelect = true;
                    rio.bTabIndex = mRoomDeviceInfo.bTabIndex;

                    rio.isKey = true;
                    rio.bTabType = mRoomDeviceInfo.bTabType;
                    rio.remotebSensorIndex = mRoomDeviceInfo.remotebSensorIndex;
                    rio.originalType = 20;
                }
            }

        }
    }

    public void setCallback() {
        // Registering a new listener each time the activity resumes replaces any earlier one on
        // these singletons.
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

            @Override
            public void onControlChanged(boolean isReady, int index, boolean isAdd, int dev, int typ, int ep, int mode, int flag, int id, boolean isDelete) {
            }

            @Override
            public void onReady(boolean isReady) {
            }

            @Override
            public void onCustomControl(boolean isReady, boolean isAdd, AdjCustomControlInfo mUserDev) {
                // Only entries reported with isAdd false are appended. They land after the two
                // built-in open/close entries that onResume adds.
                if (isReady) {
                    if (isAdd == false) {
                        mTempAdjCustomControlInfoList.add(mUserDev);
                    }
                }
            }

            @Override
            public void onStart(boolean isReady) {

            }

            @Override
            public void onStop(boolean isReady) {

            }

            @Override
            public void onPause(boolean isReady) {

            }

            @Override
            public void onResume(boolean isReady) {

            }
        });

        TableTaskRoomCallbackProxy.getInstance().setCallback(new DevicePlayerListener() {
            @Override
            public void onStatus(boolean isReady) {
                // Every status, progress and play-state callback posts to mHandler and then asks
                // the gateway again for the trigger list of the current main scene, so the list is
                // reloaded after each table operation.
                Message msg = new Message();
                msg.obj = isReady;
                msg.what = 1205;
                mHandler.sendMessage(msg);
                isEditing = false;
                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }

            @Override
            public void onProgress(boolean isReady, int current) {
                isEditing = false;
                Message msg = new Message();
                msg.obj = isReady;
                msg.what = 1205;
                mHandler.sendMessage(msg);
                isEditing = false;
                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }

            @Override
            public void onFrame(int isSceneIndex, RoomDeviceInfo mLinkScene, boolean isEnd, int array_Size) {

                LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: " + isEnd);

                // Entries arrive one per callback. When backid is 1 the list is cleared first, so
                // a fresh download replaces the earlier sceneSource instead of appending to it.
                // Message 1105 is posted only once isEnd is set.
                if (mLinkScene != null) {
                    if (mLinkScene.backid == 1)
                        mSceneTabInfo_Main.sceneSource.clear();

                    initDeviceData(mLinkScene);

                    mSceneTabInfo_Main.sceneSource.add(mLinkScene);
                }

                if (isEnd) {

                    Message msg = new Message();
                    msg.obj = isEnd;
                    msg.what = 1105;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onPlayState(boolean isReady, boolean onlyID, int isSceneIndex, int array_Size, int Utime, int PeirodTime) {
                LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: " + isReady);


                Message msg = new Message();
                msg.obj = isReady;
                msg.what = 1106;
                mHandler.sendMessage(msg);

                // This reload happens whether or not isReady is true.
                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }
        });


    }
}
