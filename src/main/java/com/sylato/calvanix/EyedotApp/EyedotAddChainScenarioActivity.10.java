package com.sylato.calvanix.EyedotApp;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a chained scenario: selects the trigger device or key and updates the related UI state.
 */
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {
    private RelativeLayout tx_task_chainaction_rl;
    private RelativeLayout tx_task_chainaction_switch_rl;
    private RoomDeviceInfo mRdi;
    private RoomDeviceInfo mEnvinfo2;
    RoomDeviceInfo mChainDevice;
    private MyCamera myCamera;
    private boolean isEnableswitch = false;
    private boolean isCommiting = false;
    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
    private TextView chaindevice_task_tv, tx_task_chainaction_on_switch;

    private int envIndex;
    private boolean isEditEnvData;
    private boolean isChangeEnvData;

    private boolean isEditFingerLock;
    private boolean isChangeFingerLockData;
    private int mFingerLockEvent;


    private boolean isConfirmKeyData;

    private void initTriggerKeyPopWindow(final RoomDeviceInfo rd) {
        isConfirmKeyData = false;
        View outerView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(outerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) outerView.findViewById(R.id.rsp_device_lv);
        SenceRspKeyAdapter selsectTriggerDeviceAdapter = new SenceRspKeyAdapter(this);
        selsectTriggerDeviceAdapter.setSingle(true);

        selsectTriggerDeviceAdapter.setData(rd.irKeyList);
        rsp_device_lv.setAdapter(selsectTriggerDeviceAdapter);

        outerView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        outerView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        outerView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before dismiss(), because the dismiss listener reads it to
                // decide whether to keep the key selections.
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                mChainDevice = rd;
                // Type 20 is stored on the shared rd object itself, so the device entry in the
                // adapter list changes too.
                mChainDevice.originalType = 20;
                resetTriggerDevice(rd);
                popupWindow.dismiss();

            }
        });


        // The first outside touch only installs a second interceptor and does not dismiss; from
        // then on, an outside touch closes the popup. Both interceptors return false so that
        // touches still reach the window.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {      //重写onTouch事件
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

        // Cancelling or tapping outside clears every key selection on rd, unless the current chain
        // device is itself a key. Confirming only resets the flag. In both cases the device list
        // is refreshed so its checkmarks match the keys.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;

                } else {
                    if (mChainDevice == null) {
                        for (int j = 0; rd.irKeyList != null && j < rd.irKeyList.size(); j++)
                            rd.irKeyList.get(j).isSelect = false;
                    } else {
                        if (!mChainDevice.isKey)
                            for (int j = 0; rd.irKeyList != null && j < rd.irKeyList.size(); j++)
                                rd.irKeyList.get(j).isSelect = false;
                    }

                }
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private boolean isEnablebufang = false;

    ChannelManagement mChannelManagement;
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();
    private List<RoomDeviceInfo> selectDevices2 = new ArrayList<>();
    private List<RoomDeviceInfo> remainingDevices = new ArrayList<>();
    private ScrollViewOfListView rsp_device_lv;


    private void returnSelectDevice() {

    }


    /**
     * Uses the edited environment or finger-lock entry as the only chain trigger. The copy
     * receives the pending envIndex and mFingerLockEvent, and data takes back the copy's
     * fingerLockEventName so the list shows the same event name.
     */
    private void changeSelectEnv(RoomDeviceInfo data) {
        selectDevices.clear();
        remainingDevices.clear();
        mEnvinfo2 = new RoomDeviceInfo(data);
        data.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;
        selectDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        remainingDevices.addAll(allDevices);
        // remainingDevices must be refilled from allDevices before myRemoveAll, because both lists
        // were cleared above.
        myRemoveAll(remainingDevices, selectDevices);
        // Exactly one entry was added just above, so this branch cannot be taken here. The same
        // guard in changeSelectDevice can trigger.
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.abnormal_data_only_choose_one);

            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {

                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            mChainDevice = selectDevices.get(0);

            if (mChainDevice.originalType != 7 && mChainDevice.originalType != 33)
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            else {
                ChangeEnvDevName(mChainDevice);
            }

            // Only types 5, 3, 9, 8, 4 and 25 reach this branch, so the inner test for 15 or 36
            // never matches and the else path always runs.
            if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3 || mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4 || mChainDevice.originalType == 25) {

                // With the outer filter above, originalType can never be 15 or 36 here; the
                // chain-action row is shown only when a camera is bound and its versionData is 8
                // or lower.
                if (mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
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

            } else {
                isEnablebufang = false;
                tx_task_chainaction_rl.setVisibility(View.GONE);
            }

            // Because of the final "originalType <= 26" term, every type up to 26 (and any
            // negative value) shows the switch row; only types above 26 hide it and clear
            // isEnableswitch.
            if (mChainDevice.originalType == 3 || (mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19) || mChainDevice.originalType <= 26) {

                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);

            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            }
            setTriggerDevAdapter(mChainDevice);
            mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Multi-select version of changeSelectEnv. It only updates the adapter and does not touch
     * selectDevices or remainingDevices.
     */
    private void changeSelectMoreEnv(RoomDeviceInfo data) {

        List<RoomDeviceInfo> slectallDevices = new ArrayList<RoomDeviceInfo>();
        mEnvinfo2 = new RoomDeviceInfo(data);
        data.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;

        slectallDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        setMoreTriggerDevAdapter(slectallDevices.get(0));
        mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();

    }


    /**
     * Rebuilds the single chain trigger from the adapter's room selections. selectDevices2 keeps
     * the previous selection so that an unedited environment or finger-lock entry can fall back to
     * it. At most one device is taken per room because of the break statements, but several rooms
     * can each add one, which the size check below rejects.
     */
    private void changeSelectDevice() {
        String selectDeviceInfo = "";
        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);
        selectDevices.clear();
        remainingDevices.clear();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                selectDeviceInfo += "\n房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {

                    // For a selected IR device (AdapterdeviceType 3) that is neither environment
                    // nor finger-lock, the device itself is deselected and its first selected key
                    // becomes a key-type entry, named with the device's name as its tab name.
                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == 3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            if (key.isSelect) {
                                selectDeviceInfo += "\n按键:" + key.keyName;
                                RoomDeviceInfo keyDeviceInfo = new RoomDeviceInfo(key.keyName, key.deviceIndex, key.tabIndex, key.keyCode, 0, true);
                                keyDeviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                selectDevices.add(keyDeviceInfo);
                                break;
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        selectDeviceInfo += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
                        RoomDeviceInfo des = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo des_temp = new RoomDeviceInfo(des);
                        if (des.originalType == 7) {
                            if (mRdi == null) {
                                selectDevices.addAll(selectDevices2);

                            } else {
                                // An environment entry built from mRdi is used only after the user
                                // has changed its data. Otherwise the previous selection is
                                // restored and the room loop stops.
                                if (isChangeEnvData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                } else {
                                    selectDevices.addAll(selectDevices2);
                                    break;
                                }
                                selectDevices.add(des_temp);
                            }

                        } else if (des.originalType == 33) {
                            if (mRdi == null) {
                                selectDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeFingerLockData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                } else {
                                    selectDevices.addAll(selectDevices2);
                                    break;
                                }
                                selectDevices.add(des_temp);
                            }
                        } else {

                            selectDevices.add(des_temp);

                        }

                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), selectDeviceInfo);
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);
        // More than one trigger is refused: the selection falls back to the existing mChainDevice,
        // or to none.
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.abnormal_data_only_choose_one);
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
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.selector_rsp_device);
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

            if (mChainDevice.originalType != 7 && mChainDevice.originalType != 33)
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            else {
                if (mChainDevice.originalType == 33) {

                    // The suffix is appended to the stored deviceName each time this runs, so
                    // choosing the same object again makes the name grow.
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                } else {
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.EnvName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                }
            }
            if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3) {

                // The outer test admits only types 5 and 3, so this check never matches; the row
                // depends only on the camera's versionData being 8 or lower.
                if ( mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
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

            } else {
                isEnablebufang = false;
                tx_task_chainaction_rl.setVisibility(View.GONE);
            }

            // This is the stricter switch rule used for the device picker: type 3, 10 to 19 except
            // 15, and 9, 8, 4, 25, 26. The "!= 36" term can never fail inside 10 to 19.
            if (mChainDevice.originalType == 3 || ((mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19) && mChainDevice.originalType != 15 && mChainDevice.originalType != 36) || (mChainDevice.originalType == 9) || (mChainDevice.originalType == 8) || (mChainDevice.originalType == 4) || (mChainDevice.originalType == 25) || (mChainDevice.originalType == 26) ) {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            }
            // Types 9, 8, 4 and 25 get the "off action" label; every other switchable type gets
            // the "off switch" label.
            if (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4 || mChainDevice.originalType == 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
            }

        }
    }

    /**
     * Collects every selected device or key from all rooms and sends them in one batch as trigger
     * sources for the current scene tab. An IR key here takes the parent device's deviceIndex, not
     * the key's own.
     */
    private void changeSelectMoreDevice() {
        String selectDeviceInfo = "";
        List<RoomDeviceInfo> slectallDevices = new ArrayList<RoomDeviceInfo>();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                selectDeviceInfo += "\n房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {

                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == 3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            if (key.isSelect) {
                                selectDeviceInfo += "\n按键:" + key.keyName;
                                RoomDeviceInfo keyDeviceInfo = new RoomDeviceInfo(key.keyName, mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex, key.tabIndex, key.keyCode, 0, true);
                                keyDeviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                slectallDevices.add(keyDeviceInfo);
                                break;
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        selectDeviceInfo += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
                        RoomDeviceInfo des = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo des_temp = new RoomDeviceInfo(des);
                        if (des.originalType == 7) {
                            if (mRdi == null) {
                                slectallDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeEnvData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                } else {
                                    slectallDevices.addAll(selectDevices2);
                                    break;
                                }
                                slectallDevices.add(des_temp);
                            }

                        } else if (des.originalType == 33) {
                            if (mRdi == null) {
                                slectallDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeFingerLockData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                } else {
                                    slectallDevices.addAll(selectDevices2);
                                    break;
                                }
                                slectallDevices.add(des_temp);
                            }
                        } else {

                            slectallDevices.add(des_temp);

                        }

                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), selectDeviceInfo);
        // Only one commit may be in flight at a time. Nothing in this method resets isCommiting,
        // so it stays true until some other code clears it.
        if (isCommiting) {
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.confirm_tip1);
            return;
        }
        isCommiting = true;
        setSlectDevName(slectallDevices);

        // The gateway is addressed through the static currentGatewayInfo, so that field must
        // already be set. An empty list is passed as the second list.
        mChannelManagement.addTableSourceTriggerSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(), slectallDevices);

    }
}
