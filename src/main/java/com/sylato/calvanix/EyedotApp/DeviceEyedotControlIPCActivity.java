/*
 * Android screen that lists the cameras attached to the current gateway, lets the user play,
 * rename, reconnect, configure or delete each one, and shows or changes the gateway's arm, disarm
 * and stay state. onCreate loads cameras and rooms from the DataCenterManager cache. onResume
 * registers the dispatcher callbacks and the datahandler, then asks the gateway for every camera's
 * defence state. Those results are collected and, at the end of a batch, getAuhtoriCamera merges
 * them into the cameras and keeps only cameras in rooms listed in allRoom. For non-admin users on
 * a gateway with versionData of 5 or more, allRoom is first narrowed by a room authorisation byte
 * array. Most row actions store their device in selectedDevice before opening a dialog or popup
 * that later reads it.
 */
package com.sylato.calvanix.EyedotApp;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.baidu.push.NotificationTagManager;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.SubDeviceStatus;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.ResultDetailListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.AllCameraDefenceCallbackProxy;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.mobeta.android.dslv.PullRefreshListView;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.Packet;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.DeviceSettingActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotIPCAdapter;
import com.sylato.calvanix.LiveViewIpcActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import android.widget.Toast;

/**
 * 控制IPC列表界面
 */
public class DeviceEyedotControlIPCActivity extends BaseActivity implements
        OnClickListener {
    private ImageView eyedothead_setting_img;// 设置
    private LinearLayout eyedothead_gateway_ll;// 返回
    private ImageView eyedothead_info_img;// 报警消息


    private PullRefreshListView ipc_listview;  //设备列表


    /**
     * Header widgets for the gateway alarm state, redrawn by setGateWayAlarmProtect and by the
     * preset callback in initprotectManager.
     */
    private ImageView alarm_state_semicircle_img;
    private ImageView alarm_state_img;
    private TextView alarm_state_txt;
    /**
     * Copy-on-write because this list is read from background threads (CameraStarterTask,
     * ConnectRetryTask, and getexistDevice called from dispatcher callbacks) while the UI thread
     * clears and refills it. Iteration walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    private List<DeviceInfo> mCameraList = new CopyOnWriteArrayList<DeviceInfo>();

    /**
     * Filtered list the adapter shows once getAuhtoriCamera has run. Each call clears it and
     * rebuilds it from mCameraList and allRoom.
     */
    private List<DeviceInfo> mAuthorCameraList = new ArrayList<DeviceInfo>();

    /**
     * Rooms whose cameras may be listed. For restricted users, mHandeler case 3 replaces the
     * contents with the authorised subset.
     */
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    /**
     * Output list for ByteUtil.setBit in mHandeler case 3. Its contents become allRoom after that
     * call.
     */
    private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();

    /**
     * Shown by play while an offline camera reconnects, and hidden again when an alarm-mode report
     * arrives in initprotectManager.
     */
    private MyProgressBar mProgressBar;

    /**
     * Default picture decoded in setCameraPicture. SnapshotLoadTask assigns it to a device when no
     * snapshot bitmap could be produced.
     */
    private Bitmap xbmp;

    private PopupWindow ipcPopWindow;

    private String unusedValue;
    /**
     * Name typed in the rename dialog. It is kept here until the gateway confirms through
     * HANLDE_EDIT_SUCCESS, and then setNewCameraName applies it.
     */
    private String newCameraName;
    private Dialog mAlertDialog;

    /**
     * Long-press dialog. Its ipc_setting and ipc_delete buttons are handled in the activity's
     * onClick, which dismisses it.
     */
    Dialog mpcLongClickAlertDialog;

    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";

    /**
     * Arm, disarm and stay buttons in the header. Exactly one is given its pressed image for state
     * 0, 1 or 2.
     */
    private ImageView haich_arm_handle_staybehind_ipc_iv, haich_arm_handle_disarm_ipc_iv, haich_arm_handle_arm_ipc_iv;

    /**
     * Full room list kept beside allRoom so that mHandeler case 3 can restore the unfiltered rooms
     * before applying authorisation bits again.
     */
    private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();
    EyedotIPCAdapter mEyedotIPCAdapter;
    /**
     * Read from the launch intent in onCreate. When true, the header alarm panel shows, row
     * pictures are hidden, playCamera never opens live view, and alarm states are requested on
     * connect.
     */
    boolean isAlarmMode;
    /**
     * Anchor view for the full-screen defence popup shown at offset 0,0.
     */
    LinearLayout ipc_ll;

    private String mDeviceKey;
    /**
     * Connection object for the gateway UID, fetched in onCreate only when
     * DataCenterManager.currentGatewayInfo is set. Every non-admin check reads its versionData, so
     * it must be non-null before those checks run.
     */
    MyCamera mMyCamera;

    SteRefreshLayout mSteRefreshLayout;
    PopupWindow popWindowNVRDefend;
    Dialog mChangePwdDialog;

    private String did;
    /**
     * Time of the last scheduled reconnect, shared by all devices, so the login callback schedules
     * a retry at most once per three seconds.
     */
    private long lasttime;
    private long nowtime;
    /**
     * Device the current dialog, popup or request acts on. Row callbacks set it from the adapter,
     * and the header arm buttons set it to the gateway itself.
     */
    DeviceInfo selectedDevice;
    /**
     * Last mode reported by the preset callback for any device, or -1 before the first report. The
     * nvr_* click cases compare it to decide whether sendChangeProtection is also needed.
     */
    private int mProtectionAlarmState = -1;

    /**
     * Per-camera defence statuses from one batch of onItemResult calls. The list is emptied only
     * in onResume, and getAuhtoriCamera applies its entries in order, so for a repeated
     * subDevIndex the later entry wins.
     */
    private List<SubDeviceStatus> msGetSubDevDefenceAttrTypeList = new ArrayList<>();
    /**
     * Row-level actions raised by the list adapter. Each one records the tapped device in
     * selectedDevice before doing anything that reads it.
     */
    EyedotIPCAdapter.ControlIPC mControlIPC = new EyedotIPCAdapter.ControlIPC() {

        public MyProgressBar progressBar;

        // Ignores position. It stores the device and shows the long-press dialog, whose buttons
        // then act on that stored device.
        @Override
        public void initIpcLongPressPopWindow(DeviceInfo info, int position) {
            selectedDevice = info;
            initIpcLongClickPopWindow();


        }

        // Renaming is refused with a toast for a non-admin user when the gateway's versionData is
        // 5 or more. For example, versionData 4 or an admin account goes on to the dialog.
        @Override
        public void showNameDialo(DeviceInfo info, int position) {
            if (MainEyedotAppActivity.currentGatewayInfo != null && !MainEyedotAppActivity.currentGatewayInfo.isAdmin //非管理员
                    && mMyCamera.versionData >= 5) {
                ToastUtils.show(DeviceEyedotControlIPCActivity.this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
            } else {
                selectedDevice = info;
                showIPCNameDialo();
            }
        }

        // Stops the session now and posts the restart to handler one second later. The posted
        // runnable reads selectedDevice when it runs, restarts with that device's stored account
        // and password, then sets connectionStatus to 0 and redraws the rows.
        @Override
        public void ReconnectOne(DeviceInfo info) {
            selectedDevice = info;
            ChannelManagement.getInstance().StopPPPP(selectedDevice.UID);
            //重连设备
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelManagement.getInstance().StartPPPP(
                            selectedDevice.nickName, selectedDevice.UID,
                            selectedDevice.viewAccount,
                            selectedDevice.viewPassword, "");
                    selectedDevice.connectionStatus = 0;
                    mEyedotIPCAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }

        // Password dialog used when a camera reported a wrong password. It sends the new key to
        // the gateway, then registers two listeners; on success either one stores the key as
        // viewPassword and restarts the session.
        @SuppressWarnings("static-access")
        private void showChangePwdDialog() {

            mChangePwdDialog = new Dialog(DeviceEyedotControlIPCActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
            LayoutInflater inflater = mChangePwdDialog.getLayoutInflater();
            View layout = inflater.inflate(R.layout.item_camera_pwd_change_home, null);
            mChangePwdDialog.setContentView(layout);
            mChangePwdDialog.setCanceledOnTouchOutside(false);
            final EditText cameraPwdEt = (EditText) layout.findViewById(R.id.camera_connect_pwd_et);
            TextView tvCancle = (TextView) layout.findViewById(R.id.name_change_cancel);
            TextView tvOk = (TextView) layout.findViewById(R.id.name_change_ok);
            cameraPwdEt.setHint(getString(R.string.camera_connect_pwd_change));

            tvOk.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Kept final so the callbacks below, which run later on other threads, can
                    // save it as the new viewPassword.
                    final String s = cameraPwdEt.getText().toString().trim();

                    if (s.length() == 0) {
                        getHelper().showMessage(R.string.configuration_info);
                    } else {

                        // The change is sent only when both the gateway and a selected device
                        // exist. The listeners below are registered in either case, and the dialog
                        // still closes.
                        if (DataCenterManager.currentGatewayInfo != null && selectedDevice != null) {
                            AVIOCTRLDEFs.sSensorInfoType sSensorInfoType = new AVIOCTRLDEFs.sSensorInfoType(selectedDevice);  //此刻修改的是IPC密码  是修改IPC密码
                            sSensorInfoType.setKey(s.getBytes());
                            ChannelManagement.getInstance().setIPCDevice(DataCenterManager.currentGatewayInfo.UID, sSensorInfoType);
                        }

                        // Only onClosed reacts here. The other events of this listener are ignored
                        // while the password change is pending.
                        DeviceDispatcher.getInstance().setCallback(new DeviceEventDetailListener() {
                            @Override
                            public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean isLast) {

                            }

                            @Override
                            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean resultMsg) {

                            }

                            @Override
                            public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean isLast) {

                            }

                            @Override
                            public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {

                            }

                            @Override
                            public void onStatusCode(boolean result, int index) {

                            }

                            @Override
                            public void onReady(boolean resultMsg) {

                            }

                            // Arrives off the UI thread, so the toast and the reconnect are moved
                            // onto it. The restart passes an empty nickname together with the
                            // updated password.
                            @Override
                            public void onClosed(final boolean resultMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressBar != null) {
                                            progressBar.hide();
                                        }

                                        if (resultMsg) {
                                            showToast(R.string.tips_modify_security_code_ok);
                                            selectedDevice.viewPassword = s;
                                            ChannelManagement.getInstance().StartPPPP("", selectedDevice.UID, selectedDevice.viewAccount, selectedDevice.viewPassword, "");
                                        } else {
                                            showToast(R.string.tips_modify_security_code_no);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onOptionChanged(boolean getResult, boolean updateResult) {

                            }
                        });
                        // Second result path for the password change. On success it also marks the
                        // device offline and not connecting, so the row shows it as disconnected
                        // until the new session reports a status.
                        AdminPasswordCallbackProxy.getInstance().setCallback(new NamedFlagListener() {
                            @Override
                            public void onNameEnabled(final String uid, final boolean success) {  //密码修改成功之后刷新界面重连设备

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressBar != null) {
                                            progressBar.hide();
                                        }
                                        if (success) {
                                            showToast(R.string.tips_modify_security_code_ok);
                                            selectedDevice.viewPassword = s;
                                            selectedDevice.isWrongpassword = false;
                                            selectedDevice.online = false;
                                            selectedDevice.offline = true;
                                            selectedDevice.lineing = false;
                                            selectedDevice.isWrongpassword = false;
                                            ChannelManagement.getInstance().StartPPPP("", selectedDevice.UID, selectedDevice.viewAccount, selectedDevice.viewPassword, "");
                                        } else {
                                            showToast(R.string.tips_modify_security_code_no);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNameDisabled(String uid, boolean success) {


                            }
                        });
                        // Closed right away; the outcome shows later as a toast from whichever
                        // listener reports first.
                        mChangePwdDialog.dismiss();
                    }

                }
            });

            tvCancle.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mChangePwdDialog.dismiss();
                }
            });
            mChangePwdDialog.show();
        }

        // Chooses one of four paths. A wrong password opens the password dialog. Offline while
        // already connecting restarts the session and shows a message. Offline, not connecting and
        // no bad password restarts, resets the status to 0 and redraws. Any other state opens live
        // view, unless alarm mode is on.
        @Override
        public void playCamera(DeviceInfo info) {
            selectedDevice = info;


            if (selectedDevice != null && selectedDevice.isWrongpassword) {

                showChangePwdDialog();

            } else if (selectedDevice != null && selectedDevice.offline
                    && selectedDevice.lineing) {

                // Reached only when offline and lineing are both true, for example a drop reported
                // while a retry is in progress.
                ChannelManagement.getInstance().StartPPPP("",
                        selectedDevice.UID, selectedDevice.viewAccount,
                        selectedDevice.viewPassword, "");
                getHelper().showMessage(R.string.state_connecting);

            } else if (selectedDevice != null && selectedDevice.offline
                    && !selectedDevice.lineing
                    && !selectedDevice.isWrongpassword) {

                // Resetting connectionStatus to 0 before redrawing lets the row show the
                // connecting state while the new session starts.
                ChannelManagement.getInstance().StartPPPP("",
                        selectedDevice.UID, selectedDevice.viewAccount,
                        selectedDevice.viewPassword, "");
                selectedDevice.connectionStatus = 0;
                mEyedotIPCAdapter.notifyDataSetChanged();
                getHelper().showMessage(R.string.state_connecting);
            } else if (selectedDevice != null) {
                if (selectedDevice != null) {
                    if (!isAlarmMode) {

                        // Advance info is requested both here and again inside play once live view
                        // starts.
                        ChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(selectedDevice.UID);
                        play(selectedDevice);
                    }
                }
            }
        }

        // Uses the same non-admin and versionData gate as renaming, then opens device settings for
        // the row's camera.
        @Override
        public void IPCSetting(DeviceInfo info) {
            if (MainEyedotAppActivity.currentGatewayInfo != null && !MainEyedotAppActivity.currentGatewayInfo.isAdmin //非管理员
                    && mMyCamera.versionData >= 5) {
                ToastUtils.show(DeviceEyedotControlIPCActivity.this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
            } else {
                selectedDevice = info;
                if (selectedDevice != null) {
                    // The extra keys and request code 2 match the ipc_setting case of onClick, so
                    // both entry points open settings with identical data.
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("dev_uid", selectedDevice.UID);
                    b.putString("view_acc", selectedDevice.viewAccount);
                    b.putString("view_pwd", selectedDevice.viewPassword);
                    b.putString("dev_nickName", selectedDevice.nickName);
                    b.putInt("saveIndex", selectedDevice.saveIndex);
                    b.putInt("roomIndex", selectedDevice.roomIndex);
                    intent.putExtras(b);
                    intent.putExtra("liveViewGoSetting", true);
                    intent.setClass(DeviceEyedotControlIPCActivity.this,
                            DeviceSettingActivity.class);
                    startActivityForResult(intent, 2);

                }
            }
        }

        // Builds a fresh defence popup for this device, so its pressed button reflects the
        // device's current mProtectionAlarmState.
        @Override
        public void showDefendWindow(DeviceInfo info) {
            selectedDevice = info;
            initNVRDefendPopwindow();
            popWindowNVRDefend.showAtLocation(ipc_ll, Gravity.NO_GRAVITY, 0, 0);

        }

    };

    /**
     * Result codes for delete and rename. The dispatcher callbacks post them to handler so the
     * toasts and list changes run on that handler's thread.
     */
    private static final int HANDLE_DEL_SUCCESS = 998;
    private static final int HANDLE_DEL_FAILURE = 999;
    private static final int HANLDE_EDIT_SUCCESS = 1000;
    private static final int HANLDE_EDIT_FAILURE = 1001;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * UI thread's looper. Delayed runnables from this class are posted to it too.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DEL_SUCCESS:
                    // The local list and database are cleaned up only after the gateway reports
                    // that the delete succeeded.
                    doDeleteMyNVR();
                    ToastUtils.showShort(DeviceEyedotControlIPCActivity.this,
                            R.string.del_success);
                    break;
                case HANDLE_DEL_FAILURE:
                    ToastUtils.showShort(DeviceEyedotControlIPCActivity.this,
                            R.string.del_failure);
                    break;
                case HANLDE_EDIT_SUCCESS:
                    ToastUtils.showShort(DeviceEyedotControlIPCActivity.this,
                            R.string.edit_success);
                    setNewCameraName();
                    break;
                case HANLDE_EDIT_FAILURE:
                    ToastUtils.showShort(DeviceEyedotControlIPCActivity.this,
                            R.string.edit_failure);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Installed on DataCenterManager for rooms, authorisation and cameras in onResume and removed
     * in onPause. Case 100 reloads rooms, case 111 forwards the authorisation bytes, and case
     * 11122 reloads cameras.
     */
    Handler datahandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    List<RoomInfo> roomslist = DataCenterManager.getInstance()
                            .getAllRoombyHander();
                    if (roomslist != null) {

                        // Both room lists are refilled only when the cache returns a list, so a
                        // null reply keeps the previous rooms.
                        allRoom.clear();
                        mTempAllRoomList.clear();
                        for (int i = 0; i < roomslist.size(); i++) {

                            RoomInfo room = roomslist.get(i);

                            // Every room starts unauthorised before any authorisation bits are
                            // applied.
                            room.isAuthorization = false;
                            allRoom.add(room);

                        }
                        // A restricted user also gets a fresh authorisation request for this
                        // gateway. Case 111 later reads the stored authorisation map back.
                        if (MainEyedotAppActivity.currentGatewayInfo != null &&
                                !MainEyedotAppActivity.currentGatewayInfo.isAdmin  //非管理员
                                && (mMyCamera.versionData >= 5)) {
                            mTempAllRoomList.addAll(allRoom);
                            ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID, -1);
                        } else {
                            mTempAllRoomList.addAll(allRoom);
                        }


                    }

                    break;
                // The bytes are looked up under the gateway UID and passed as message 3 to
                // mHandeler, the same route initData uses.
                case 111:
                    Map<String, byte[]> userRoomAuthor = DataCenterManager
                            .getInstance().getUserAuthorizeRoom();

                    if (userRoomAuthor != null) {
                        byte[] recive_data = userRoomAuthor
                                .get(MainEyedotAppActivity.currentGatewayInfo.UID);
                        if (recive_data != null) {
                            Message mess = mHandeler.obtainMessage(3);
                            mess.obj = recive_data;
                            mHandeler.sendMessage(mess);
                        }
                    }

                    break;
                case 11122:
                    // The old size is remembered so that a list that was empty and is still empty
                    // causes no work.
                    int oldsize_camera = mCameraList.size();
                    List<DeviceInfo> oldCameralist = DataCenterManager
                            .getInstance().getAllCameraListbyHander();
                    if (oldCameralist != null) {
                        mCameraList.clear();
                        for (int i = 0; i < oldCameralist.size(); i++) {
                            DeviceInfo cameraInfo = oldCameralist.get(i);

                            mCameraList.add(cameraInfo);
                        }

                    }
                    // Nothing is done only when the count was 0 before and is 0 now. A change from
                    // 0 to 2, or any non-empty list, goes on to the else branch.
                    if (mCameraList.size() == oldsize_camera
                            && oldsize_camera == 0) {

                    } else {
                        // Restricted users get the room-filtered list from getAuhtoriCamera. Other
                        // users start every camera session on a new thread and see the whole
                        // mCameraList.
                        if (MainEyedotAppActivity.currentGatewayInfo != null &&
                                !MainEyedotAppActivity.currentGatewayInfo.isAdmin  //非管理员
                                && (mMyCamera.versionData >= 5)) {
                            getAuhtoriCamera();
                        } else {
                            new Thread(new CameraStarterTask()).start();
                            mEyedotIPCAdapter.setData(mCameraList);

                        }


                    }
            }
        }

    };
    /**
     * Applies a room authorisation byte array. allRoom is reset to the full snapshot, the bytes
     * are logged in hex, and ByteUtil.setBit is given the bytes, the full list and the output
     * list. allRoom then holds exactly what setBit left in mAuthorizeRoom before the camera list
     * is rebuilt.
     */
    Handler mHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:

                    byte[] recive_data = (byte[]) msg.obj;
                    allRoom.clear();
                    mAuthorizeRoom.clear();
                    // Restoring from mTempAllRoomList lets a second authorisation message start
                    // from all rooms, not from the subset kept by the previous one.
                    allRoom.addAll(mTempAllRoomList);
                    LogHelper.i("authroom",
                            "recive_data<<<<"
                                    + StringUtils.getHex(recive_data,
                                    recive_data.length));
                    ByteUtil.setBit(recive_data, allRoom, mAuthorizeRoom);
                    allRoom.clear();

                    allRoom.addAll(mAuthorizeRoom);
                    // Only cameras whose roomIndex matches an authorised room reach the adapter.
                    getAuhtoriCamera();
                    break;
            }
        }
    };

    /**
     * Dispatcher for connection status events. setLoginCallback, called from onResume, installs
     * this screen's listener on it.
     */
    LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();

    /**
     * setTheme runs after super.onCreate but before setContentView, so the inflated layout uses
     * that theme. mMyCamera and isAlarmMode are set before initView and initData because both read
     * them. initView must come first because initData hands data to the adapter that initView
     * creates.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(getSystemTheme());
        setContentView(R.layout.eyedot_ipc);
        mProgressBar = new MyProgressBar(this);
        mProgressBar.hide();


        isAlarmMode = getIntent().getBooleanExtra("isAlarmMode", false);
        if (DataCenterManager.currentGatewayInfo != null) {
            mMyCamera = ChannelManagement.getInstance().getexistCamera(DataCenterManager.currentGatewayInfo.UID);
        }

        // Reads currentGatewayInfo without a null check, for its UID and nickname, so a gateway
        // must already be selected when this screen opens.
        initView();
        initData();

    }


    /**
     * Copies the cached cameras and rooms into this screen's lists. An admin sees the full camera
     * list at once. A restricted user with cached authorisation bytes gets them queued to
     * mHandeler. Any other user sees the list only after the defence batch from onResume calls
     * getAuhtoriCamera.
     */
    public void initData() {
        List<DeviceInfo> oldlist = DataCenterManager.getInstance()
                .getAllCameraList();
        // A null cache leaves mCameraList as it was; a non-null one replaces it entirely.
        if (oldlist != null) {
            mCameraList.clear();
            for (int i = 0; i < oldlist.size(); i++) {
                DeviceInfo oldDevcie = oldlist.get(i);
                mCameraList.add(oldDevcie);

            }
        }

        // As in datahandler case 100, every room is marked unauthorised and copied into both room
        // lists.
        List<RoomInfo> oldRoomlist = DataCenterManager.getInstance().getAllRoom();
        if (oldRoomlist != null) {
            allRoom.clear();
            mTempAllRoomList.clear();
            for (int i = 0; i < oldRoomlist.size(); i++) {
                RoomInfo oldRoom = oldRoomlist.get(i);
                oldRoom.isAuthorization = false;
                allRoom.add(oldRoom);
            }

            mTempAllRoomList.addAll(allRoom);
        }
        if (MainEyedotAppActivity.currentGatewayInfo != null &&
                !MainEyedotAppActivity.currentGatewayInfo.isAdmin  //非管理员
                && (mMyCamera.versionData >= 5)) {
            Map<String, byte[]> userRoomAuthor = DataCenterManager
                    .getInstance().getUserAuthorizeRoom();

            if (userRoomAuthor != null) {
                byte[] recive_data = userRoomAuthor
                        .get(MainEyedotAppActivity.currentGatewayInfo.UID);
                if (recive_data != null) {
                    // sendMessage queues the work, so the room filtering runs after onCreate
                    // returns, once initView and this method have finished.
                    Message mess = mHandeler.obtainMessage(3);
                    mess.obj = recive_data;
                    mHandeler.sendMessage(mess);
                }
            }
        }


        // Only an admin gets the unfiltered list here. Every other user waits for the room filter.
        if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.isAdmin) {  //管理员账号
            mEyedotIPCAdapter.setData(mCameraList);
        }

    }

    /**
     * Has three outcomes. An offline camera with a good password shows the progress bar and
     * restarts its session. A wrong password shows an error and stops the session. Any other
     * camera is logged in and opened in live view with no transition animation.
     */
    final void play(DeviceInfo currentCamera) {

        if (null != currentCamera) {
            LogHelper.d("main", "初始化 ，开启直播界面，play != null"
                    + "monitor != null" + "monitor != null " + "initData.UID="
                    + currentCamera.UID);
            System.gc();
            // Checked in this order, so an offline camera that also has a wrong password is
            // stopped, not restarted.
            if (currentCamera.offline && !currentCamera.isWrongpassword) {
                mProgressBar.show();
                ChannelManagement.getInstance().StartPPPP("",
                        currentCamera.UID, currentCamera.viewAccount, currentCamera.viewPassword, "");
            } else if (currentCamera.isWrongpassword) {
                getHelper().showMessage(R.string.login_pwd_error);
                mProgressBar.hide();
                ChannelManagement.getInstance().StopPPPP(currentCamera.UID);
            } else {
                // Login is requested before live view starts, and the extras carry the UID, UUID,
                // nickname, status text and credentials it reads.
                ChannelManagement.getInstance().loginDevice(currentCamera.UID,
                        currentCamera.viewAccount, currentCamera.viewPassword);
                Intent it = new Intent(DeviceEyedotControlIPCActivity.this,
                        LiveViewIpcActivity.class);
                Bundle bunde = new Bundle();
                bunde.putString("dev_uid", currentCamera.UID);
                bunde.putString("dev_uuid", currentCamera.UUID);
                bunde.putString("dev_nickName", currentCamera.nickName);
                bunde.putString("conn_status", currentCamera.Status);
                bunde.putString("view_acc", currentCamera.viewAccount);
                bunde.putString("view_pwd", currentCamera.viewPassword);
                it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                it.putExtras(bunde);
                startActivity(it);
                ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(currentCamera.UID);

            }
        }

    }

    /**
     * Deletes selectedDevice from the gateway by its saveIndex slot. The listener is registered
     * before the request, and its onEnabled result becomes HANDLE_DEL_SUCCESS or
     * HANDLE_DEL_FAILURE on handler.
     */
    private void RemoveCamera() {


        CameraInRoomDispatcher.getInstance().setCallback(new DeviceInfoListener() {
            @Override
            public void onDisabled(boolean result) {

            }

            @Override
            public void onDeviceInfo(DeviceInfo camera, boolean isLast) {

            }

            @Override
            public void onEnabled(boolean result) {
                if (result) {
                    handler.sendEmptyMessage(HANDLE_DEL_SUCCESS);

                } else {
                    handler.sendEmptyMessage(HANDLE_DEL_FAILURE);
                }

            }
        });
        // Without a selected device no request is sent, but the listener stays registered.
        if (selectedDevice != null) {

            ChannelManagement.getInstance().delOneCamerabyIndex(DataCenterManager.currentGatewayInfo.UID, selectedDevice.saveIndex);
        }


    }

    /**
     * Runs after the gateway confirms the rename. It closes the dialog, writes the name to
     * selectedDevice and to the cached camera with the same UID (which can be a different object),
     * and pushes it with LogindeviceSetPushName.
     */
    private void setNewCameraName() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (selectedDevice != null) {
            selectedDevice.nickName = newCameraName;
            DeviceInfo mDevcie = (DataCenterManager.getInstance()
                    .getCamera(selectedDevice.UID));
            if (mDevcie != null) {
                mDevcie.nickName = newCameraName;
            }
            if (selectedDevice != null && selectedDevice.nickName != null) {
            }
            // The push name is taken from selectedDevice, which was just given newCameraName.
            ChannelManagement.getInstance().LogindeviceSetPushName(selectedDevice.UID, selectedDevice.nickName);
        }
        // The rows are redrawn only when a name was actually entered.
        if (newCameraName != null) {
            mEyedotIPCAdapter.notifyDataSetChanged();
        }
    }

    /**************************************
     * IPC重命名
     **************************************/

    final void showIPCNameDialo() {
        // Rename dialog prefilled with the cached camera's nickname. A valid name is stored in
        // newCameraName and sent to the gateway, and the result comes back through setCallback's
        // listener.
        mAlertDialog = new Dialog(DeviceEyedotControlIPCActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mAlertDialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_camera_name_change, null);
        mAlertDialog.setContentView(layout);
        final EditText nameEdit = (EditText) layout.findViewById(R.id.camera_name_et);
        TextView tvCancle = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.name_change_ok);
        // getCamera must find selectedDevice's UID in the cache, or reading nickName here fails.
        nameEdit.setText(DataCenterManager.getInstance().getCamera(selectedDevice.UID).nickName);

        tvOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String s = nameEdit.getText().toString().trim();

                // Names are trimmed first, then rejected if empty or 32 characters or longer. For
                // example, 31 characters pass and 32 show the length message.
                if (s.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else if (s.length() >= 32) {
                    getHelper().showMessage(R.string.tips_camera_name_length);
                } else {
                    // The dialog closes before the gateway answers, and the name is applied only
                    // in setNewCameraName on success.
                    newCameraName = s;
                    sendChangeName();
                    mAlertDialog.dismiss();
                }

            }
        });

        tvCancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();


    }

    /**
     * Registers the DeviceDispatcher listener used for renaming. Only onClosed reacts, turning its
     * flag into an edit success or failure message on handler. onResume also calls this so renames
     * keep reporting after returning to the screen.
     */
    private void setCallback() {
        DeviceDispatcher.getInstance().setCallback(new DeviceEventDetailListener() {
            @Override
            public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean isLast) {

            }

            @Override
            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean resultMsg) {

            }

            @Override
            public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensorInfoType, boolean isLast) {

            }

            @Override
            public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {

            }

            @Override
            public void onStatusCode(boolean result, int index) {

            }

            @Override
            public void onReady(boolean resultMsg) {

            }

            // Called off the UI thread, which is why it only posts a message instead of touching
            // views.
            @Override
            public void onClosed(boolean resultMsg) {
                if (resultMsg) {
                    handler.sendEmptyMessage(HANLDE_EDIT_SUCCESS);
                } else {
                    handler.sendEmptyMessage(HANLDE_EDIT_FAILURE);
                }
            }

            @Override
            public void onOptionChanged(boolean getResult, boolean updateResult) {

            }
        });
    }

    /**
     * The listener is set first, then the cached camera object for selectedDevice is sent to the
     * gateway together with the new name.
     */
    private void sendChangeName() {
        setCallback();
        ChannelManagement.getInstance().setNewCameraNikeName(DataCenterManager.currentGatewayInfo.UID, DataCenterManager.getInstance().getCamera(selectedDevice.UID), newCameraName);
    }

    /*****************************
     * IPC长按后的对话框
     *******************************/
    final void initIpcLongClickPopWindow() {
        // Both entries are routed to this activity's onClick under ipc_setting and ipc_delete, and
        // act on the selectedDevice stored by the long-press callback.
        mpcLongClickAlertDialog = new Dialog(DeviceEyedotControlIPCActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mpcLongClickAlertDialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.pop_ipc_long_click, null);
        mpcLongClickAlertDialog.setContentView(layout);
        LinearLayout ipcSetting = (LinearLayout) layout.findViewById(R.id.ipc_setting);
        LinearLayout ipcDelete = (LinearLayout) layout.findViewById(R.id.ipc_delete);
        ipcSetting.setOnClickListener(this);
        ipcDelete.setOnClickListener(this);
        mpcLongClickAlertDialog.show();
    }

    /**
     * Redraws the header from currentGatewayInfo.mProtectionAlarmState: 2 highlights stay, 1
     * highlights disarm, and 0 highlights arm. These are the same codes the header buttons send.
     * Any other value leaves the images and text as they were.
     */
    public void setGateWayAlarmProtect() {
        if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 2) {
            haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind_press);
            haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal);
            haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection);

            alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg01);
            alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_behind);
            alarm_state_txt.setText(getString(R.string.liushoutxt));

        } else if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 1) {
            haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind);
            haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal_press);
            haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection);

            alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg02);
            alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_removal);
            alarm_state_txt.setText(getString(R.string.removal));

        } else if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 0) {
            haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind);
            haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal);
            haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection_press);

            alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg01);
            alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_protection);
            alarm_state_txt.setText(getString(R.string.protection));
        }
    }


    public void initView() {


        // The alarm state panel appears only in alarm mode.
        if (!isAlarmMode) {
            findViewById(R.id.newer_device_alarmstate_rel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.newer_device_alarmstate_rel).setVisibility(View.VISIBLE);
        }


        ImageView iv_left = (ImageView) findViewById(R.id.left_iv);
        iv_left.setImageResource(R.drawable.selector_back_gray_img);
        iv_left.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);

        TextView homepage_gateway_name_tv = (TextView) findViewById(R.id.title);
        homepage_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
        // The gateway's alarm state is requested while the views are still being set up. The
        // answer reaches the preset callback once onResume has installed it.
        ChannelManagement.getInstance().GetAlarmState(DataCenterManager.currentGatewayInfo.UID);
        haich_arm_handle_staybehind_ipc_iv = (ImageView) findViewById(R.id.haich_arm_handle_staybehind_ipc_iv);
        haich_arm_handle_disarm_ipc_iv = (ImageView) findViewById(R.id.haich_arm_handle_disarm_ipc_iv);
        haich_arm_handle_arm_ipc_iv = (ImageView) findViewById(R.id.haich_arm_handle_arm_ipc_iv);


        alarm_state_semicircle_img = (ImageView) findViewById(R.id.alarm_state_semicircle_img);
        alarm_state_img = (ImageView) findViewById(R.id.alarm_state_img);
        alarm_state_txt = (TextView) findViewById(R.id.alarm_state_txt);

        TextView gatewayNameTV = (TextView) findViewById(R.id.gateway_name_tv);
        // String concatenation turns a null nickname into the text "null" instead of failing.
        gatewayNameTV.setText("" + DataCenterManager.currentGatewayInfo.nickName);

        // Draws the header from whatever state is already cached, before any fresh report arrives.
        setGateWayAlarmProtect();


        // Alarm mode also shows the regional protection label and divider and paints the scenario
        // area black.
        if (isAlarmMode) {
            findViewById(R.id.regional_protection_txt).setVisibility(View.VISIBLE);
            findViewById(R.id.security_scenario_divider_view).setVisibility(View.VISIBLE);


            LinearLayout securityScenarioBg = (LinearLayout) findViewById(R.id.security_scenario_bg);
            securityScenarioBg.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }



        //-----start--布防---撤防---在家-------------
        findViewById(R.id.haich_arm_handle_arm_ipc_iv).setOnClickListener(this);//布防
        findViewById(R.id.haich_arm_handle_disarm_ipc_iv).setOnClickListener(this);//撤防
        findViewById(R.id.haich_arm_handle_staybehind_ipc_iv).setOnClickListener(this);//在家
        // end

        //------start---网关名字-----------
        ((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
        setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv), (ImageView) findViewById(R.id.message_noread_reddot_img));
        //-----end-----------


        //-------start---返回------------------------
        eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
        eyedothead_gateway_ll.setOnClickListener(this);
        //-------end-------------------------

        //--------start---设置-----------------
        eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
        eyedothead_setting_img.setOnClickListener(this);
        //-------end--------------------------

        //--------start---提醒信息--------------
        eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
        eyedothead_info_img.setOnClickListener(this);
        //-------end-----------------

        ipc_listview = (PullRefreshListView) findViewById(R.id.ipc_listview);
        ipc_ll = (LinearLayout) findViewById(R.id.ipc_ll);

        // Created here, so any call to setData before initView would find no adapter.
        mEyedotIPCAdapter = new EyedotIPCAdapter(this);
        // Camera pictures are shown only outside alarm mode.
        mEyedotIPCAdapter.setShowIPCPicture(!isAlarmMode);


        // The row callbacks are attached before the adapter is set on the list, so rows are never
        // drawn without them.
        mEyedotIPCAdapter.setListener(mControlIPC);
        ipc_listview.setAdapter(mEyedotIPCAdapter);

        mSteRefreshLayout = (SteRefreshLayout) findViewById(R.id.refresh_view);
        //设置刷新
        mSteRefreshLayout.setOnRefreshListener(new SteRefreshLayout.b() {
            @Override
            public void a(SteRefreshLayout refreshView) {

                // Pull-to-refresh redraws the current rows, then starts camera sessions for the
                // whole mCameraList on a new thread so the UI thread does not wait on them.
                LogHelper.d("下拉刷新");

                mEyedotIPCAdapter.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StartCamera.StartCameraPPPP(mCameraList, isAlarmMode);
                    }
                }).start();
                mSteRefreshLayout.a(0);
            }
        });
    }


    /**
     * Decodes the fallback bitmap first, then starts one SnapshotLoadTask per camera. Each task's
     * file read runs in the background and fills that camera's snapshot.
     */
    public void setCameraPicture() {
        xbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_pics_defualt);

        for (DeviceInfo camera : mCameraList) {
            SnapshotLoadTask snapshotTask = new SnapshotLoadTask();

            snapshotTask.execute(camera);
        }
    }

    /**
     * Builds the path lastSnapshotDir/UID/UID.jpg, so a camera with UID "ABC" is read from
     * lastSnapshotDir/ABC/ABC.jpg. The file is tried only when external storage is mounted.
     */
    public Bitmap getlastsnap(DeviceInfo oldDevcie) {

        Bitmap photobmp = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File v_host_folder = new File(CalvaNixApplication.lastSnapshotDir
                    + "/" + oldDevcie.UID + "/" + oldDevcie.UID
                    + ".jpg");
            if (v_host_folder.exists()) {
                photobmp = getLoacalBitmap(v_host_folder.getAbsoluteFile()
                        + "");

            }
        }
        // Falls back to the home_bg01 resource when storage is not mounted, the file is missing,
        // or decoding gave null.
        if (photobmp == null) {
            photobmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_bg01);
        }

        return photobmp;
    }

    /**
     * Returns null when the file cannot be opened or its bytes do not decode as an image. Callers
     * treat null as "use a default".
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 布防状态弹出窗口
     */
    final void initNVRDefendPopwindow() {
        // Builds a full-screen, focusable popup for selectedDevice, so selectedDevice must be set
        // first. Every button first gets its normal image, then the one matching state 2 (stay), 1
        // (disarm) or 0 (arm) is pressed. Any other state leaves all three unpressed.
        View vPopupWindow = LayoutInflater.from(this).inflate(R.layout.pop_nvr_defend_click, null);
        popWindowNVRDefend = new PopupWindow();
        popWindowNVRDefend = new PopupWindow(vPopupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        LinearLayout nvrstaybehindll = (LinearLayout) vPopupWindow.findViewById(R.id.nvr_staybehind_ll);   //在家
        LinearLayout nvrArmll = (LinearLayout) vPopupWindow.findViewById(R.id.nvr_arm_ll);    //布防
        LinearLayout nvrDisarmll = (LinearLayout) vPopupWindow.findViewById(R.id.nvr_disarm_ll);   //撤防

        //初始化设置
        popWindowNVRDefend.setOutsideTouchable(true);
        // A non-null background is what lets taps outside dismiss a PopupWindow on older platform
        // versions. Colour 0 makes it fully transparent.
        popWindowNVRDefend.setBackgroundDrawable(new ColorDrawable(0));
        popWindowNVRDefend.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowNVRDefend.dismiss();
            }
        });

        // Tapping the layout's long_tran area closes the popup without changing anything.
        vPopupWindow.findViewById(R.id.long_tran).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowNVRDefend.dismiss();
            }
        });


        ImageView staybehindIV = (ImageView) vPopupWindow.findViewById(R.id.nvr_staybehind_iv);
        ImageView disArmIV = (ImageView) vPopupWindow.findViewById(R.id.nvr_disarm_iv);
        ImageView armIV = (ImageView) vPopupWindow.findViewById(R.id.nvr_arm_iv);

        staybehindIV.setImageResource(R.drawable.security02__left_behind);
        disArmIV.setImageResource(R.drawable.security02_removal);
        armIV.setImageResource(R.drawable.security02_protection);

        if (selectedDevice.mProtectionAlarmState == 2) {
            staybehindIV.setImageResource(R.drawable.security02__left_behind_press);
            disArmIV.setImageResource(R.drawable.security02_removal);
            armIV.setImageResource(R.drawable.security02_protection);
        } else if (selectedDevice.mProtectionAlarmState == 1) {
            staybehindIV.setImageResource(R.drawable.security02__left_behind);
            disArmIV.setImageResource(R.drawable.security02_removal_press);
            armIV.setImageResource(R.drawable.security02_protection);
        } else if (selectedDevice.mProtectionAlarmState == 0) {
            staybehindIV.setImageResource(R.drawable.security02__left_behind);
            disArmIV.setImageResource(R.drawable.security02_removal);
            armIV.setImageResource(R.drawable.security02_protection_press);
        }
        // The three choices go to the nvr_* cases of onClick, which read selectedDevice and
        // dismiss this popup.
        nvrDisarmll.setOnClickListener(this);
        nvrArmll.setOnClickListener(this);
        nvrstaybehindll.setOnClickListener(this);

    }

    /**
     * Order matters here. Snapshots start loading, the status, alarm mode and rename listeners are
     * installed, datahandler is attached, the defence batch list is emptied, and the defence
     * listener is set. Only then is the gateway asked for every camera's defence state, so the
     * replies find both the listener and an empty list.
     */
    @Override
    protected void onResume() {

        super.onResume();

        setCameraPicture();
        setLoginCallback();
        initprotectManager();
        // The same handler receives room, authorisation and camera updates. onPause sets all three
        // back to null.
        DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
        DataCenterManager.getInstance().roomhandler = datahandler;
        DataCenterManager.getInstance().camerahandler = datahandler;
        setCallback();
        msGetSubDevDefenceAttrTypeList.clear();
        // Receives the answers to getGatewayAllCameraDefenceState. onResult asks for the gateway's
        // own defence state, onResultRange redraws the header with the gateway's alarm state, and
        // onItemResult collects the per-camera statuses.
        AllCameraDefenceCallbackProxy.getInstance().setCallback(new ResultDetailListener() {
            @Override
            public void onResult(boolean success, int index) {
                ChannelManagement.getInstance().getGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0);
            }

            // The new state is written and the header redrawn on the UI thread, because this
            // callback arrives on another thread.
            @Override
            public void onResultRange(boolean success, final int alarmState, int totalSubDevice) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataCenterManager.currentGatewayInfo.mProtectionAlarmState = alarmState;
                        setGateWayAlarmProtect();
                    }
                });
            }

            @Override
            public void onItemResult(boolean isLast, final SubDeviceStatus subDeviceStatus, int subDevIndex) {
                // Items with isLast false are collected one by one. A call with isLast true
                // ends the batch and applies it on the UI thread.
                if (!isLast) {
                    if (subDeviceStatus != null) {

                        msGetSubDevDefenceAttrTypeList.add(subDeviceStatus);

                    }
                } else {

                    // At the end of a batch the list is rebuilt from the collected statuses, the
                    // header is redrawn, and camera sessions are started on a new thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAuhtoriCamera();
                            setGateWayAlarmProtect();
                            new Thread(new CameraStarterTask()).start();
                        }
                    });

                }


            }
        });
        // Sent last, after every listener above is in place. The getAlldefence runnable posts the
        // same request after each arm command.
        ChannelManagement.getInstance().getGatewayAllCameraDefenceState(DataCenterManager.currentGatewayInfo.UID, 0);
    }

    /**
     * Detaching the handlers stops DataCenterManager from posting to this screen while it is
     * hidden. The dispatcher listeners set in onResume stay registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DataCenterManager.getInstance().authorizeRoomHandler = null;
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().camerahandler = null;
    }


    /**
     * Works in two passes. First, each collected status is copied into the camera whose saveIndex
     * equals its subDevIndex, and into currentGatewayInfo when that camera is the gateway. Second,
     * cameras are gathered room by room in allRoom order. For example, rooms [1, 3] with cameras
     * A(room 3), B(room 2) and C(room 1) give [C, A], and B is left out.
     */
    public void getAuhtoriCamera() {
        mAuthorCameraList.clear();
        for (SubDeviceStatus subDevStatus : msGetSubDevDefenceAttrTypeList) {
            for (int j = 0; j < mCameraList.size(); j++) {
                DeviceInfo mcamera = mCameraList.get(j);
                if (subDevStatus.subDevIndex == mcamera.saveIndex) {

                    mcamera.setFgLanNetwork(subDevStatus.lanNetwork);
                    mcamera.setFgSupportMusicXMLY(subDevStatus.supportsXmly);
                    mcamera.setFgNoGlobalDefense(subDevStatus.noDefence);
                    mcamera.mProtectionAlarmState = subDevStatus.defenceAttr;

                    // The gateway can appear in its own camera list. Its flags and alarm state are
                    // mirrored so the header and later arm commands see the same values.
                    if (mcamera.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                        DataCenterManager.currentGatewayInfo.setFgLanNetwork(subDevStatus.lanNetwork);
                        DataCenterManager.currentGatewayInfo.setFgSupportMusicXMLY(subDevStatus.supportsXmly);
                        DataCenterManager.currentGatewayInfo.setFgNoGlobalDefense(subDevStatus.noDefence);
                        DataCenterManager.currentGatewayInfo.mProtectionAlarmState = subDevStatus.defenceAttr;
                    }
                }

            }
        }

        // A room index that appears twice in allRoom adds its cameras twice. A camera whose
        // roomIndex matches no listed room is never shown.
        for (RoomInfo room : allRoom) {

            for (int j = 0; j < mCameraList.size(); j++) {

                DeviceInfo mcamera = mCameraList.get(j);
                if (room.getRoomIndex() == mcamera.roomIndex) {
                    if (isAlarmMode) {
                        if (shouldAdd(mcamera)) {
                            mAuthorCameraList.add(mcamera);
                        }
                    } else {
                        mAuthorCameraList.add(mcamera);
                    }
                }
            }

        }

        // The adapter now shows the filtered list, not mCameraList.
        mEyedotIPCAdapter.setData(mAuthorCameraList);
    }

    public boolean shouldAdd(DeviceInfo mcamera) {

        if (mcamera.getFgLanNetwork() == 1 && mcamera.getfgNoGlobalDefense() == 0) {
        }
        return true;
    }

    /**
     * Alarm state is asked for only in alarm mode, so outside it a reconnect does not trigger this
     * request.
     */
    public void setDeviceAlarmState(String uid) {
        if (isAlarmMode) {
            ChannelManagement.getInstance().GetAlarmState(uid);
        }
    }

    /**
     * Linear search by UID that returns the first match, or null when no camera matches. It is
     * called from callback and background threads; iterating the copy-on-write list reads a
     * snapshot.
     */
    public DeviceInfo getexistDevice(String uid) {    //bug可能存在多线程影响
        for (DeviceInfo camera : mCameraList) {
            if (camera.UID.equals(uid))
                return camera;
        }
        return null;
    }

    /**
     * Posted one second after every arm, disarm or stay command to re-read all defence states
     * through the onResume listener.
     */
    Runnable getAlldefence = new Runnable() {
        @Override
        public void run() {
            ChannelManagement.getInstance().getGatewayAllCameraDefenceState(DataCenterManager.currentGatewayInfo.UID, 0);
        }
    };

    /**
     * Turns connection status codes into row states. The gateway's own UID is always marked
     * connected with the gateway's credentials. For other cameras: 2 is connected; 3, 5, 6, 7 and
     * 8 stop the session and may schedule a retry; 8 also sets the wrong-password flag; 9 marks
     * the session limit; 0 marks connecting; 10 logs in again.
     */
    public void setLoginCallback() {
        login.setCallback(new StatusListener() {
            // Created when onResume calls setLoginCallback on the UI thread, so message 1997
            // redraws the rows there even though status events arrive on other threads.
            Handler uiHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 1997:
                            mEyedotIPCAdapter.notifyDataSetChanged();
                            break;
                    }

                }
            };

            @Override
            public void onStatusDetail(int connectionStatus, String UID, boolean isAdmin, int resultCode) {
                LogHelper.d(getClass().getSimpleName(), "  message=" + connectionStatus + "currentGatewayInfo.UID =" + UID);
                // Events for UIDs not in mCameraList are ignored.
                DeviceInfo device = getexistDevice(UID);
                if (device != null) {
                    device.connectionStatus = connectionStatus;
                    // The gateway branch returns early, so none of the per-code handling below
                    // applies to it.
                    if (UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                        uiHandler.sendEmptyMessage(1997);
                        device.Status = getHelper().getString(R.string.state_connected);
                        device.online = true;
                        device.offline = false;
                        device.lineing = false;
                        device.viewAccount = DataCenterManager.currentGatewayInfo.viewAccount;
                        device.viewPassword = DataCenterManager.currentGatewayInfo.viewPassword;
                        device.isWrongpassword = false;
                        setDeviceAlarmState(UID);
                        uiHandler.sendEmptyMessage(1997);
                        return;
                    } else {
                        // Connected cameras ask for their alarm state first (alarm mode only). The
                        // flags are updated further down in the second status 2 check.
                        if (connectionStatus == 2) {
                            setDeviceAlarmState(UID);
                            uiHandler.sendEmptyMessage(1997);
                        }
                        // For example, status 8 passes through here (offline, session stopped,
                        // retry possibly scheduled) and is then marked as a wrong password below.
                        if (connectionStatus == 5 || connectionStatus == 3
                                || connectionStatus == 6 || connectionStatus == 7
                                || connectionStatus == 8) {
                            if (device != null) {
                                device.Status = getHelper().getString(R.string.state_disconnected);
                                device.online = false;
                                device.offline = true;
                                device.lineing = false;
                                uiHandler.sendEmptyMessage(1997);
                            }
                            // The session is stopped before any retry so that ConnectRetryTask
                            // starts from a closed channel.
                            ChannelManagement.getInstance().StopPPPP(device.UID);
                            nowtime = System.currentTimeMillis();
                            // lasttime starts at 0, so the first drop always qualifies. Another
                            // drop from any camera 2500 ms later schedules nothing, while one 3500
                            // ms later does.
                            if (nowtime - lasttime > 3 * 1000) {
                                lasttime = nowtime;
                                // A single task object is reused. restart switches its uid and
                                // runs a background pass at once. The postDelayed call below can
                                // start another pass one second later on the UI thread.
                                if (connectdevice == null)
                                    connectdevice = new ConnectRetryTask(device.UID);
                                else
                                    connectdevice.restart(device.UID);
                                // The limit of two matches the loop in ConnectRetryTask. A camera
                                // whose connect_count has reached 2 is not scheduled here.
                                if (!device.lineing && device.connect_count < 2)
                                    uiHandler.postDelayed(connectdevice, 1000);
                            }
                        }
                        // Status 9 stops the session and shows the session-limit text, but never
                        // schedules a retry.
                        if (connectionStatus == 9) {
                            if (device != null) {
                                device.Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                device.online = false;
                                device.offline = true;
                                device.lineing = false;
                                uiHandler.sendEmptyMessage(1997);
                            }
                            ChannelManagement.getInstance().StopPPPP(device.UID);
                        }
                        // Status 0 is the only code that sets lineing, apart from 10 below.
                        if (connectionStatus == 0) {
                            device.Status = getHelper().getString(R.string.state_connecting);
                            device.online = false;
                            device.offline = false;
                            device.lineing = true;
                            uiHandler.sendEmptyMessage(1997);


                        }
                        // Reaching connected clears any earlier wrong-password flag, so a tap on
                        // the row plays instead of asking for a password.
                        if (connectionStatus == 2) {
                            device.Status = getHelper().getString(R.string.state_connected);
                            device.online = true;
                            device.offline = false;
                            device.lineing = false;
                            device.isWrongpassword = false;
                            uiHandler.sendEmptyMessage(1997);
                            setDeviceAlarmState(UID);
                        } else if (connectionStatus == 8) {  //密码错误 帐号错误
                            // Only the flag is set here; the offline state was already set by the
                            // disconnect block above.
                            device.isWrongpassword = true;
                            uiHandler.sendEmptyMessage(1997);
                        } else if (connectionStatus != 10) {
                            // Codes not handled above, such as 4, just redraw the rows.
                            uiHandler.sendEmptyMessage(1997);
                        } else if (connectionStatus == 10) {
                            ChannelManagement.getInstance().loginDevice(device.UID, device.viewAccount, device.viewPassword);
                            device.lineing = true;
                            uiHandler.sendEmptyMessage(1997);

                        }

                    }


                }
            }

            @Override
            public void onStatus(boolean success) {

            }
        });
    }

    /**
     * Confirmation dialog before a delete. isnvr chooses between the NVR and IPC wording.
     * Confirming calls RemoveCamera, which acts on selectedDevice.
     */
    private void RemoveNVR(boolean isnvr) {
        final Dialog dialog = new Dialog(DeviceEyedotControlIPCActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_device_del, null);
        // Touching outside does not cancel, so the user must pick Cancel or Delete.
        dialog.setCanceledOnTouchOutside(false);
        TextView del_device_content = (TextView) layout
                .findViewById(R.id.comfirm_del_device_content);
        TextView del_device_content2 = (TextView) layout
                .findViewById(R.id.comfirm_del_device_content2);
        TextView del_device_content3 = (TextView) layout
                .findViewById(R.id.comfirm_del_device_content3);
        TextView cancel = (TextView) layout
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView del = (TextView) layout
                .findViewById(R.id.comfirm_del_device_comfirm);
        del_device_content.setVisibility(View.GONE);
        del_device_content2.setVisibility(View.GONE);
        del_device_content3.setVisibility(View.VISIBLE);
        if (isnvr) {
            del_device_content3.setText(getString(R.string.tips_remove_nvr_confirm));
        } else {
            del_device_content3.setText(getString(R.string.tips_remove_ipc_confirm));
        }
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        del.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                RemoveCamera();
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }


    /**
     * Runs after the gateway confirms a delete. It drops the camera from the list, deletes its
     * snapshot files, clears its notification tag and database rows, and redraws the rows.
     * selectedDevice must still be the deleted camera at this point.
     */
    private void doDeleteMyNVR() {
        mCameraList.remove(selectedDevice);

        // The helper opens a readable handle here, and the handle is closed only after the file
        // loop and the removals below.
        DatabaseManager kk = new DatabaseManager(this);
        SQLiteDatabase db = kk.getReadableDatabase();
        String[] columns = new String[4];
        columns[0] = "_id";
        columns[1] = "dev_uid";
        columns[2] = "file_path";
        columns[3] = "time";
        // The order-by text becomes ORDER BY _id LIMIT 4. With six snapshot rows, only the files
        // named in the four lowest _id rows are deleted in this loop.
        Cursor c = db.query("snapshot", columns,
                "dev_uid = ?", new String[]{selectedDevice.UID}, null, null,
                "_id LIMIT 4");
        while (c.moveToNext()) {
            // Index 2 is file_path in the columns array above.
            File file = new File(c.getString(2));

            if (file.exists()) {
                file.delete();
            }
        }
        NotificationTagManager.getInstance().removeTag(selectedDevice.UID);
        kk.removeSnapshotByUID(selectedDevice.UID);
        kk.removeDeviceByUID(selectedDevice.UID);
        mCameraList.remove(selectedDevice);
        // The adapter switches to mCameraList, so any room or alarm-mode filter stays off until
        // getAuhtoriCamera runs again.
        mEyedotIPCAdapter.setData(mCameraList);
        c.close();
        db.close();
        NotificationTagManager.getInstance().removeTag(
                selectedDevice.UID);
    }

    /************************************
     * 设置
     *****************************/
    public void showSettingDialog() {
        // The no-animation flag and overridePendingTransition(0, 0) together remove the opening
        // animation.
        Intent it = new Intent(DeviceEyedotControlIPCActivity.this,
                EyedotSettingsActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(it);

        overridePendingTransition(0, 0);
    }

    /************************************
     * 信息消息提示
     *****************************/
    public void showMessageDialog() {
        // Opens the message centre with the same animation-free transition as the settings screen.
        Intent it = new Intent(DeviceEyedotControlIPCActivity.this,
                EyedotMessageCenterActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(it);

        overridePendingTransition(0, 0);
    }

    /**
     * 网关app防区状态
     **/


    private void initprotectManager() {
        // Handles alarm mode reports for any device. The mode is stored in mProtectionAlarmState
        // on the callback thread. On the UI thread the progress bar is hidden and the matching row
        // is updated, and if the UID is the gateway the header is redrawn with the same 2/1/0
        // mapping as setGateWayAlarmProtect.
        AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {
            @Override
            public void onPresetList(final String uid, int mode, boolean isPush) {
                mProtectionAlarmState = mode;
                final DeviceInfo device = getexistDevice(uid);
                // The device is looked up before switching threads, and a UID unknown to this
                // screen still hides the progress bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar != null) {
                            mProgressBar.hide();
                        }
                        if (device != null && uid.equals(device.UID)) {
                            device.mProtectionAlarmState = mProtectionAlarmState;
                            mEyedotIPCAdapter.notifyDataSetChanged();

                            // Only the gateway's own report changes the header; reports for other
                            // cameras update just their row.
                            if (uid.equals(DataCenterManager.currentGatewayInfo.UID)) {

                                DataCenterManager.currentGatewayInfo.mProtectionAlarmState = mProtectionAlarmState;

                                if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 2) {

                                    haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind_press);
                                    haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal);
                                    haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection);

                                    alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg01);
                                    alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_behind);
                                    alarm_state_txt.setText(getString(R.string.liushoutxt));

                                } else if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 1) {
                                    haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind);
                                    haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal_press);
                                    haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection);

                                    alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg02);
                                    alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_removal);
                                    alarm_state_txt.setText(getString(R.string.removal));

                                } else if (DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 0) {
                                    haich_arm_handle_staybehind_ipc_iv.setImageResource(R.drawable.security__left_behind);
                                    haich_arm_handle_disarm_ipc_iv.setImageResource(R.drawable.security_removal);
                                    haich_arm_handle_arm_ipc_iv.setImageResource(R.drawable.security_protection_press);

                                    alarm_state_semicircle_img.setImageResource(R.drawable.eyedot_alarm_state_bg01);
                                    alarm_state_img.setImageResource(R.drawable.eyedot_alarm_state_protection);
                                    alarm_state_txt.setText(getString(R.string.protection));
                                }
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * Sends a fixed-size SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT to selectedDevice through
     * Write433Data. It carries i, three zeros and the little-endian bytes of 0. The callers pass 3
     * for arm, 4 for disarm and 8 for stay.
     */
    private void sendChangeProtection(int i) {
        ChannelManagement.getInstance().Write433Data(selectedDevice.UID,
                8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.
                        parseContent(i, 0, 0, 0, Packet.intToByteArray_Little(0)
                        ), 16);
    }

    /**
     * Routes every click that this activity registered. The header arm, disarm and stay buttons
     * apply 0, 1 or 2 to all cameras and to the gateway itself. Long-press entries open settings
     * or delete. The popup entries change either the gateway or a single camera.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll: {
                finish();
                break;
            }
            case R.id.haich_arm_handle_ipc_ll:
                selectedDevice = DataCenterManager.currentGatewayInfo;
                initNVRDefendPopwindow();
                popWindowNVRDefend.showAtLocation(ipc_ll, Gravity.NO_GRAVITY, 0, 0);

                break;
            // Arm, disarm and stay all follow one pattern: set the mode on every camera, set the
            // gateway's own state, then re-query after one second.
            case R.id.haich_arm_handle_arm_ipc_iv: {//布防
                selectedDevice = DataCenterManager.currentGatewayInfo;
                ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 0);
                ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 0);
                handler.postDelayed(getAlldefence, 1000);
                break;
            }
            case R.id.haich_arm_handle_disarm_ipc_iv: {//撤防
                selectedDevice = DataCenterManager.currentGatewayInfo;
                ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 1);
                ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 1);
                handler.postDelayed(getAlldefence, 1000);
                break;
            }
            case R.id.haich_arm_handle_staybehind_ipc_iv: {//在家
                selectedDevice = DataCenterManager.currentGatewayInfo;
                ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 2);
                ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 2);
                handler.postDelayed(getAlldefence, 1000);
                break;
            }
            case R.id.eyedothead_setting_img:
                showSettingDialog();
                break;

            case R.id.eyedothead_gateway_ll:
                finish();
                break;

            case R.id.eyedothead_info_img:
                showMessageDialog();
                break;


            case R.id.ipc_setting:
                // The long-press dialog closes before the permission check, so a refused user
                // still loses it.
                mpcLongClickAlertDialog.dismiss();
                if (MainEyedotAppActivity.currentGatewayInfo != null && !MainEyedotAppActivity.currentGatewayInfo.isAdmin //非管理员
                        && mMyCamera.versionData >= 5) {
                    ToastUtils.show(DeviceEyedotControlIPCActivity.this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
                } else if (selectedDevice != null) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("dev_uid", selectedDevice.UID);
                    b.putString("view_acc", selectedDevice.viewAccount);
                    b.putString("view_pwd", selectedDevice.viewPassword);
                    b.putString("dev_nickName", selectedDevice.nickName);
                    b.putInt("saveIndex", selectedDevice.saveIndex);
                    b.putInt("roomIndex", selectedDevice.roomIndex);
                    intent.putExtras(b);
                    intent.putExtra("liveViewGoSetting", true);
                    intent.setClass(DeviceEyedotControlIPCActivity.this,
                            DeviceSettingActivity.class);
                    startActivityForResult(intent, 2);

                }

                break;
            // A refused user gets a toast; otherwise the confirmation dialog opens. Either way the
            // long-press dialog then closes.
            case R.id.ipc_delete:
                if (MainEyedotAppActivity.currentGatewayInfo != null && !MainEyedotAppActivity.currentGatewayInfo.isAdmin //非管理员
                        && mMyCamera.versionData >= 5) {
                    ToastUtils.show(DeviceEyedotControlIPCActivity.this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
                } else {
                    RemoveNVR(false);
                }


                mpcLongClickAlertDialog.dismiss();
                break;

            case R.id.nvr_arm_ll: {
                // When the popup was opened for the gateway itself, the whole system is armed
                // exactly as by the header button.
                if (selectedDevice.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                    ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 0);
                    ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 0);
                    handler.postDelayed(getAlldefence, 1000); //布防
                    popWindowNVRDefend.dismiss();
                } else {
                    // A camera whose fgNoGlobalDefense is non-zero cannot be set and gets a toast.
                    // Otherwise sendChangeProtection(3) is sent first when the last reported mode
                    // is not 0. For example, a last mode of 1 sends it, then sets this camera's
                    // slot to 0. The re-query runs in both cases.
                    if (selectedDevice.getfgNoGlobalDefense() == 0) {
                        if (mProtectionAlarmState != 0) {
                            sendChangeProtection(3);
                        }
                        ChannelManagement.getInstance().setOneCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, selectedDevice.saveIndex, 0);
                    } else {
                        showToast(R.string.no_suppor);
                    }
                    handler.postDelayed(getAlldefence, 1000); //布防
                    popWindowNVRDefend.dismiss();
                }
                break;
            }
            case R.id.nvr_disarm_ll: {
                if (selectedDevice.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                    ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 1);
                    ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 1);
                    handler.postDelayed(getAlldefence, 1000); //撤防
                    popWindowNVRDefend.dismiss();
                } else {
                    if (selectedDevice.getfgNoGlobalDefense() == 0) {
                        if (mProtectionAlarmState != 1) {
                            sendChangeProtection(4);
                        }
                        ChannelManagement.getInstance().setOneCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, selectedDevice.saveIndex, 1);
                    } else {
                        showToast(R.string.no_suppor);
                    }
                    handler.postDelayed(getAlldefence, 1000); //撤防
                    popWindowNVRDefend.dismiss();
                }
                break;
            }
            case R.id.nvr_staybehind_ll: {
                if (selectedDevice.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                    ChannelManagement.getInstance().setAllCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, 2);
                    ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 2);
                    handler.postDelayed(getAlldefence, 1000); //在家
                    popWindowNVRDefend.dismiss();
                } else {
                    if (selectedDevice.getfgNoGlobalDefense() == 0) {
                        if (mProtectionAlarmState != 2) {
                            sendChangeProtection(8);
                        }
                        ChannelManagement.getInstance().setOneCameraDefenceAttr(DataCenterManager.currentGatewayInfo.UID, selectedDevice.saveIndex, 2);
                    } else {
                        showToast(R.string.no_suppor);
                    }
                    handler.postDelayed(getAlldefence, 1000); //在家
                    popWindowNVRDefend.dismiss();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 后台循环重连离线设备
     */
    ConnectRetryTask connectdevice;

    /**
     * Retries an offline camera in the background. Each run starts a new AsyncTask, and
     * doInBackground reads the uid field when it starts, not when run was called.
     */
    class ConnectRetryTask implements Runnable {

        private String uid;

        /**
         * Changes the target UID and runs a pass at once on the calling thread, which only starts
         * the AsyncTask.
         */
        public void restart(String UID) {
            this.uid = UID;
            this.run();
        }

        public ConnectRetryTask(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            // execute uses the platform's default serial executor, so a pass lasting up to about
            // eight seconds delays other AsyncTasks such as SnapshotLoadTask.
            new AsyncTask<Void, Integer, Void>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... parms) {
                    Log.v("", uid + "   run Thread-->>"
                            + Thread.currentThread());
                    // The device is looked up once. Each loop check confirms the UID is still
                    // listed, but reads offline and connect_count from this first object.
                    DeviceInfo device = getexistDevice(uid);
                    String UID = uid;

                    // connect_count is only incremented in this file, so a camera starting at 0
                    // gets two stop-wait-start cycles of about four seconds each. After that, no
                    // pass retries it again.
                    while (getexistDevice(UID) != null
                            && device.offline
                            && device.connect_count < 2) {
                        device.connect_count++;
                        ChannelManagement.getInstance().StopPPPP(UID);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>"
                                    + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each cycle waits two seconds after stopping and two after starting,
                        // giving the session time to report a status before the loop checks
                        // offline again.
                        StartCamera.StartPPPP(device.nickName, device.UID, device.viewAccount,
                                device.viewPassword);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>"
                                    + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                }

            }.execute();
        }

    }

    /**
     * Loads one camera's last snapshot off the UI thread, then stores it on the camera on the UI
     * thread. When the loaded bitmap is null it uses xbmp instead.
     */
    class SnapshotLoadTask extends AsyncTask<DeviceInfo, Integer, Bitmap> {
        DeviceInfo device = null;
        Bitmap bitmap = null;

        @Override
        protected Bitmap doInBackground(DeviceInfo... param) {
            return loadSnapshot(param);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applySnapshot(result);
        }

        protected Bitmap loadSnapshot(DeviceInfo... inparam) {
            device = inparam[0];
            bitmap = getlastsnap(device);
            return bitmap;
        }

        /**
         * Runs from onPostExecute on the UI thread, so device.snapshot is written only after
         * loadSnapshot has set device.
         */
        protected void applySnapshot(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                device.snapshot = bitmap;
            } else {
                device.snapshot = xbmp;
            }
        }
    }


    /**
     * Starts sessions for every camera in mCameraList on whichever thread runs it; callers always
     * wrap it in a new Thread. Any exception is caught and dropped, so a failure just ends that
     * thread.
     */
    class CameraStarterTask implements Runnable {
        @Override
        public void run() {

            try {
                StartCamera.StartCameraPPPP(mCameraList, isAlarmMode);
            } catch (Exception e) {

            }

        }
    }

}
