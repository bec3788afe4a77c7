package com.sylato.calvanix;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {

    /**
     * Set by the scene popup's OK button and read once by its dismiss listener.
     */
    private boolean isConfirmData;

    private boolean isEditEnvData;

    private boolean isChangeEnvData;

    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;

    //显示选择关联设备的列表
    private ScrollViewOfListView rsp_device_lv;

    //关联设备
    RoomDeviceInfo mChainDevice;

    //临时的孕动关联设备
    private RoomDeviceInfo mRdi;
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<>();
    private boolean isEnablebufang = false;
    private boolean isEnableswitch = false;

    private RelativeLayout tx_task_chainaction_switch_rl;


    private int envIndex;
    private RoomDeviceInfo mEnvinfo2;

    private int mFingerLockEvent;
    private boolean isChangeFingerLockData;
    private boolean isEditFingerLock;
    private TextView tx_task_chainaction_on_switch;
    private TextView chaindevice_task_tv;
    private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
    /**
     * Set by the key popup's OK button and read once by its dismiss listener.
     */
    private boolean isConfirmKeyData;

    private MyCamera myCamera;
    private RelativeLayout tx_task_chainaction_rl;

    /**
     * 显示选择联动设备的PopupWindow
     */
    private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
        isConfirmKeyData = false;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        final PopupWindow popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = ((ListView) v.findViewById(R.id.rsp_device_lv));
        SenceRspKeyAdapter mSenceRspKeyAdapter = new SenceRspKeyAdapter(this);
        mSenceRspKeyAdapter.setSingle(true);
        // The adapter shares the IRKey objects, so a tick in the list sets isSelect on info's keys
        // directly.
        mSenceRspKeyAdapter.setData(info.irKeyList);
        rsp_device_lv.setAdapter(mSenceRspKeyAdapter);
        v.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        v.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        v.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before dismiss(), because the dismiss listener reads it to
                // decide whether to clear the key selections.
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                mChainDevice = info;
                // A device picked through the key popup is always marked with originalType 20,
                // whatever type it had before.
                mChainDevice.originalType = 20;
                resetTriggerDevice(info);
                popWindow.dismiss();
            }
        });

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // The first outside touch only swaps in a second interceptor; the popup is
                    // dismissed by this code only on a later outside touch. Returning false lets
                    // the event continue to the popup's own handling.
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }

                    });
                }
                return false;
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The OK handler sets isConfirmKeyData before calling dismiss, so a confirmed
                // choice keeps its key selections and only resets the flag. Any other dismissal
                // clears isSelect on every key of this device, unless the current linked device is
                // itself a key.
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else if (mChainDevice == null || (!mChainDevice.isKey)) {
                    for (int i = 0; info.irKeyList != null && i < info.irKeyList.size(); i++) {
                        info.irKeyList.get(i).isSelect = false;
                    }
                }
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });


        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private void returnSelectDevice() {
    }


    // 对孕动关联设备修改，重新构造视图
    private void changeSelectEnv(RoomDeviceInfo rd) {
        // Rebuilds the selection around one environment or fingerprint-lock device. The copy
        // receives the current envIndex and mFingerLockEvent, and the caller's object takes the
        // copy's fingerLockEventName.
        selectDevices.clear();
        remainingDevices.clear();
        mEnvinfo2 = new RoomDeviceInfo(rd);
        rd.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;
        selectDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        // 赋值剩余的设备
        remainingDevices.addAll(allDevices);
        // Every device except the chosen one becomes a remaining device.
        myRemoveAll(remainingDevices, selectDevices);

        // 防止出现非法数据
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            mChainDevice = selectDevices.get(0);
            // Types 7 and 33 get a name built by ChangeEnvDevName; all others show the plain
            // device name.
            if (mChainDevice.originalType == 7 || (mChainDevice.originalType == 33)) {
                ChangeEnvDevName(mChainDevice);
            } else
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            // && binds tighter than ||, so types 15 and 36 always hide the row. Types 5, 3, 9, 8,
            // 4 and 25 show it only when a camera is set and its versionData is 8 or less; for
            // example, versionData 9 hides it. Both branches leave isEnablebufang false.
            if (mChainDevice.originalType != 5 && mChainDevice.originalType != 3
                    && mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                if (myCamera != null) {
                    if (myCamera.versionData > 8) {
                        tx_task_chainaction_rl.setVisibility(View.GONE);
                    } else {
                        tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                    }
                }
                isEnablebufang = false;
            }
            // The switch row is hidden only when the type is not 3, lies outside 10..19, and is
            // above 26. For example, 27 hides the row, while 20 or 12 keep it visible.
            if (mChainDevice.originalType != 3
                    && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19)
                    && mChainDevice.originalType > 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            //更新数据
            setTriggerDevAdapter(mChainDevice);

            mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Holds the selection from before the last rebuild, so it can be restored.
     */
    private List<RoomDeviceInfo> selectDevices2 = new ArrayList<>();// 记录上次选择的值

    /**
     * The full device set from which the remaining devices are recomputed on every change.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();// 所有的设备

    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();// 选择的设备列表

    private List<RoomDeviceInfo> remainingDevices = new ArrayList<>();// 剩余的设备列表

    private List<SceneTabInfo> mSceneListScene = new ArrayList<>();

    private PopupWindow sence_SelectorPopWindow;

    /**
     * Rebuilds the single linked device from the rooms ticked in the adapter. The previous
     * selection is kept in selectDevices2 so that an environment or fingerprint-lock pick with no
     * new data can restore it.
     */
    private void changeSelectDevice() { // 用于选取联动设备

        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);// 保存上一次选中的值
        selectDevices.clear();// （用于选取联动设备）
        remainingDevices.clear();// （用于选取联动设备）
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();

        String logStr = "";
        for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); j++) {
            if (((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).isSelect) {
                logStr += "\n房间: " + ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRoomName();
                for (int a = 0; a < ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().size(); a++) {
                    // Devices with AdapterdeviceType 3 other than types 7 and 33 are handled per
                    // key. Only the first selected IRKey becomes the entry, and the device's own
                    // isSelect is cleared.
                    if ((((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).originalType != 7)
                            && (((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).originalType != 33)
                            && ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).AdapterdeviceType == 3) {

                        if (((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).isSelect) {

                            ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).isSelect = false;
                            // 只取第一个选中的按键
                            for (IRKey k : ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).irKeyList) {
                                if (k.isSelect) {
                                    logStr += "\n按键:" + k.keyName;
                                    // Builds a fresh entry from the key; the key's deviceIndex,
                                    // tabIndex and keyCode identify it, and the device name is
                                    // stored as its tab name.
                                    RoomDeviceInfo info = new RoomDeviceInfo(k.keyName, k.deviceIndex,
                                            k.tabIndex, k.keyCode, 0, true);
                                    info.setTabName(((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).deviceName);
                                    selectDevices.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).isSelect) {

                            logStr += "\n设备: " + ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).deviceName + "   type:" + ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a)).originalType;

                            RoomDeviceInfo infonew = (RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j)).getRd().get(a);
                            // The entry is a copy, so renaming it below leaves the room list entry
                            // unchanged.
                            RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(infonew);
                            boolean isenviroment = infonew.originalType == 7;
                            boolean isFingerLock = infonew.originalType == 33;
                            // 如果选择是孕动的话，根据具体值修改设备事件
                            if (isenviroment) {
                                // An environment device uses the copy of mRdi with envIndex only
                                // when isChangeEnvData is set; otherwise the previous selection is
                                // put back.
                                if (mRdi != null && isChangeEnvData) {// 修改选择环境
                                    RoomDeviceInfo rdNew = new RoomDeviceInfo(mRdi);
                                    rdNew.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                    selectDevices.add(rdNew);
                                } else {// 保持原来的选择
                                    selectDevices.addAll(selectDevices2);
                                }
                            } else if (isFingerLock) {
                                if (mRdi != null && isChangeFingerLockData) {// 修改选择指纹
                                    RoomDeviceInfo rdNew = new RoomDeviceInfo(mRdi);
                                    rdNew.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                    selectDevices.add(rdNew);
                                } else {// 保持原来的选择
                                    selectDevices.addAll(selectDevices2);
                                }
                            } else {
                                selectDevices.add(mRoomDeviceInfo);
                            }
                            // Only the first selected device in each room is considered.
                            break;
                        }
                    }
                }
            }
        }


        LogHelper.tipOutPut(this.getClass().getSimpleName(), logStr);

        // 赋值剩余的设备
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);

        // 防止出现非法数据

        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() <= 0) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            mChainDevice = null;

            if (mChainDevice != null) {
                Log.i("cc", selectDevices.size() + "========selectDevices.size()");
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                chaindevice_task_tv.setText("");
            }
        } else {
            mChainDevice = selectDevices.get(0);
            if (mChainDevice.originalType == 7 || (mChainDevice.originalType == 33)) {
                if (mChainDevice.originalType == 33) {
                    // The event name is appended to the stored name, e.g. "Lock" and "Open" become
                    // "Lock-Open".
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                } else {
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.EnvName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                }
            } else {
                // Key entries show the tab name (the owning device) before the key name; other
                // devices show whatever tab name they carry.
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }

            // Here the row can show only for types 5 and 3; 15 and 36 are already excluded by the
            // first clause.
            if (mChainDevice.originalType != 5 && mChainDevice.originalType != 3
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                if (myCamera != null) {
                    if (myCamera.versionData > 8) {
                        tx_task_chainaction_rl.setVisibility(View.GONE);
                    } else {
                        tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                    }
                }
                isEnablebufang = false;

            }
            // The switch row is visible for types 3, 4, 8, 9, 25 and 26, and for 10..19 except 15.
            // All other types hide it and clear isEnableswitch.
            if (mChainDevice.originalType != 3
                    && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36)
                    && mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25
                    && mChainDevice.originalType != 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            // Types 9, 8, 4 and 25 get the "off action" label; every other type gets "off switch".
            if (mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
            }
        }
    }

    // 设置联动设备的名称
    public void setChianDeviceName(RoomDeviceInfo device) {
        // channel 0..4 selects name1..name5 of the sensor whose index matches deviceIndex. Any
        // other channel leaves the name unchanged. If several sensors match, the last one in the
        // list wins.
        for (AVIOCTRLDEFs.sSensorInfoType info : mMultiSensorInfoList) {

            String[] mysensorName = new String[5];
            mysensorName[0] = info.name1;
            mysensorName[1] = info.name2;
            mysensorName[2] = info.name3;
            mysensorName[3] = info.name4;
            mysensorName[4] = info.name5;

            if (info.getbSensorIndex() == device.deviceIndex) {
                switch (device.channel) {
                    case 0:
                        device.deviceName = mysensorName[0];
                        break;
                    case 1:
                        device.deviceName = mysensorName[1];
                        break;
                    case 2:
                        device.deviceName = mysensorName[2];
                        break;
                    case 3:
                        device.deviceName = mysensorName[3];
                        break;
                    case 4:
                        device.deviceName = mysensorName[4];
                        break;
                }
            }
        }
    }

    private View sence_SelectorPopView;

    /**
     * The scene picker reuses the same layout as the device picker, with the "add scene" row shown
     * and its own title.
     */
    private void initselect_ScenePopWindow() {// 选择场景

        sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView rsp_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
        TextView title_tv = (TextView) sence_SelectorPopView.findViewById(R.id.selected_title);
        title_tv.setText("" + getText(R.string.select_scene));
        rsp_lv.setAdapter(mAddSenceTableRspAdapter);
        // 添加跳转到添加场景

        sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);

        sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddChainScenarioActivity.this, AddLifeScenarioNewActivity.class);
                // Request code 100 identifies the return from adding a scene. The picker is closed
                // right after the new activity starts.
                startActivityForResult(intent, 100);
                sence_SelectorPopWindow.dismiss();
            }
        });

        sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sence_SelectorPopWindow.dismiss();
            }
        });
        sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sence_SelectorPopWindow.dismiss();
            }
        });

        sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener keeps the confirmed scene
                // selection.
                isConfirmData = true;

                changeSelectScene();
                sence_SelectorPopWindow.dismiss();
            }
        });
        // 针对popupwindow的dismiss事件的处理
        sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                sence_SelectorPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        sence_SelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal other than OK undoes the ticks through returnSelectScene.
                if (isConfirmData) {
                    isConfirmData = false;
                } else {
                    returnSelectScene();
                }
            }
        });

        sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    // 如果关联动作选择场景之后没有点击确定，接着点击消失，那么应该将isSelect false掉
    private void returnSelectScene() {
        List<SceneTabInfo> mTempSceneListScene = new ArrayList<SceneTabInfo>(mSceneListScene);
        mTempSceneListScene.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
        for (int i = 0; i < mTempSceneListScene.size(); i++) {
            mTempSceneListScene.get(i).isSelect = false;
        }
    }

}
