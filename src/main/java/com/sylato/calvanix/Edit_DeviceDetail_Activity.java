/*
 * Shows and edits one gateway device: a sensor, a camera or a remote controller, passed in as the
 * "device" intent extra along with a room list. initData fills the room, controllable-device and
 * camera lists and any missing channel names. initView then picks which rows to show from the
 * sensor type, the channel count and the gateway's versionData. onResume registers listeners on
 * several singleton dispatchers through setcallback and starts a thread that polls the gateway
 * every 2 seconds. Replies reach the UI as message codes on mHandeler, while room and camera list
 * updates arrive on roomhandler. Save, delete, replace and the toggles send requests through
 * ChannelManagement, and a delete or edit success finishes the screen with result 10 or 11
 * carrying the device.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.DeviceReplaceManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.RoomCallbackProxy;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.SwitchDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.SensorMatchListener;
import com.calvanix.callback.DataCallbackHub;
import com.calvanix.callback.DataListener;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.callback.NamedToggleListener;
import com.calvanix.callback.OpenCloseListener;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.EnableListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.view.EyedotPairingDialog;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.SignalUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.RoomChooseAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Edit_DeviceDetail_Activity extends BaseActivity implements View.OnClickListener {

    public static int count2 = 0;
    private AlertDialog mAlertDialog;
    private EditText name_et, scenario_name_et1, scenario_name_et2, scenario_name_et21, scenario_name_et3, scenario_name_et4;
    private TextView select_room_tv, select_protecttype_tv;
    ListView room_listv;
    private ImageView left_iv;
    private TextView right2_tv;
    private PopupWindow popupWindow;
    /**
     * Adapter behind the room picker popup. fillData loads allRoom into it, and the OK button
     * reads the chosen room back with getCurrentRoom.
     */
    private RoomChooseAdapter mRoomChooseAdapter = new RoomChooseAdapter(this);
    CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher.getInstance();
    /**
     * Rooms known to this screen. The list is replaced from the intent's first list element, from
     * roomhandler message 100, or after a room is added. getRoomName and the picker both read it.
     */
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    /**
     * The record being edited. Save (setName), room choice (setbDefenceIndex) and the channel-name
     * fill in initData all change this object in place, and it is returned as the "device" extra
     * when the screen closes with result 10 or 11.
     */
    private AVIOCTRLDEFs.sSensorInfoType device;
    private RelativeLayout edit_ir_code_rl;
    private TextView ir_inttroduce;
    private View view3;

    /**
     * Mirrors the voice switch. Message 97 sets it from bit 7 of the first status byte, and each
     * tap on the switch flips it before the new value is sent as 1 or 0.
     */
    private boolean isOpen;
    private LinearLayout device_live_btn_switch_color;

    private GradientDrawable bd;
    /**
     * True once initData and initView have run. On large screens, onResume uses it to skip its
     * work until the views exist, and onConfigurationChanged uses it to build them only once.
     */
    private boolean hasSetUpAllView;
    private EyedotPairingDialog pairingDialog;
    private DeviceInfo mDeviceInfo;
    private View view2;
    private TextView name_tip_tv1, name_tip_tv2, name_tip_tv3, name_tip_tv4;
    private RelativeLayout scenario_name_rl1, scenario_name_rl2, scenario_name_rl3, scenario_name_rl4;
    private View diverder_line11, diverder_line12, diverder_line13, diverder_line14;
    private ImageView device_live_btn_switch_voice;
    private LinearLayout device_voice_color, device_live_btn_switch_color2;
    private RelativeLayout device_action_deng_rel;
    private GradientDrawable bd2;
    private PopupWindow mLogcatPopupWindow;
    private MyCamera myCamera;
    /**
     * Channel count for multi-channel devices. It stays 0 unless the gateway's versionData is at
     * least 1 and the type is neither 27 nor 32. Values above 1 enable the per-channel name rows,
     * their validation on save, and the separate channel-name request.
     */
    private int num;
    private RelativeLayout device_address_rl;
    private ImageView device_btn_switch;
    boolean isMainMenu;
    private RelativeLayout device_back_deng, device_back_deng_rel;
    /**
     * Loop flag for the polling thread started in onResume. onPause clears it, so the loop ends
     * after its current 2-second sleep.
     */
    private boolean isruning;
    private RelativeLayout relay_all_on_off_rel;
    private View on_off_divider;
    /**
     * Local on/off state for the all-on-off switch. Only taps flip it; the NOT_REPLAY_ON_OFF and
     * REPLAY_ON_OFF replies change just the switch image.
     */
    private boolean isOpenAllOnOff;
    private boolean isFromLiveContent;
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
    DataCallbackHub mPowerPlugForAllOnOffCallBack = DataCallbackHub.getInstance();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    /**
     * Cache of polled device states. Message 98 clears it before adding, so it holds at most the
     * latest state, and getStateDevice searches it.
     */
    private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
    DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();

    /**
     * Message codes for mHandeler. Their values 1111 to 1115 do not overlap the literal codes 97
     * to 114, 990 and 11111 used by the other callbacks.
     */
    public final int NOT_REPLAY_ON_OFF = 1111;
    public final int REPLAY_ON_OFF = 1112;
    public final int DATA_ERROR = 1113;
    public final int SET_SUCCESS = 1114;
    public final int SET_FAIL = 1115;
    private DeviceStateByIndex deviceState;
    private ImageView alarmstart_record_enable_iv;
    private RelativeLayout deviceprotect_rl;
    Dialog mAlertCheckPwdDialog;
    /**
     * Becomes true after the gateway accepts the security password. After that, the gesture row
     * opens the lock screens directly instead of asking for the password again.
     */
    private boolean isCheckPwdSuccess = false;
    private String mGesturePwd;
    private List<AVIOCTRLDEFs.sSensorInfoType> allSensorDeviceList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private List<RoomDeviceInfo> allSensorRoomDeviceList = new ArrayList<RoomDeviceInfo>();
    /**
     * Security password typed in the check dialog. It is stored before the check request goes out,
     * so that message 990 can pass it to UnlockActivity or SetLockActivity.
     */
    private String pwdSec = "";
    /**
     * True means recording on alarm is off. The switch then shows its off image, and the gateway
     * is sent 1.
     */
    private boolean alarmstart_record_disable = false;
    /**
     * Current defence attribute. -1 means none chosen, and 0 to 3 are mapped to labels in
     * setDeviceprotect_tv.
     */
    private int deviceprotect = -1;

    private String mFingerLockName;
    private RelativeLayout finger_logcat_rel, user_rel, lock_pwd_rel, gesture_pwd_rel;
    private View logcat_line, user_line, lock_pwd_line, gesture_pwd_line;
    private View line5;
    private View diverder_line112;
    /**
     * Loads the inputs this screen needs before initView runs, because initView reads device,
     * allRoom and the camera list. It can run a second time from onConfigurationChanged, so each
     * list is cleared before it is refilled.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The first element of the "list" parcelable array is itself cast to a List<RoomInfo>. Any
        // other elements are ignored, and an empty or missing list leaves allRoom empty.
        ArrayList list = bundle.getParcelableArrayList("list");
        // The rest of the class dereferences device without a null check, so callers must put a
        // "device" extra on the intent.
        device = (AVIOCTRLDEFs.sSensorInfoType) getIntent().getSerializableExtra("device");
        isFromLiveContent = getIntent().getBooleanExtra("isFromLiveContent", false);
        if (list != null && list.size() > 0) {
            allRoom = (List<RoomInfo>) list.get(0);
        }
        //获取所有可以分控的设备
        List<RoomDeviceInfo> list2 = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
        if (list2 != null) {
            // Clearing first means a repeated initData does not add duplicate entries.
            allSensorRoomDeviceList.clear();
            for (int i = 0; i < list2.size(); i++) {
                allSensorRoomDeviceList.add(list2.get(i));
            }
        }
        // Runs only when the first channel name is empty. Records with the same device index fill
        // the matching name by channel (0 to 3 map to name1 to name4), and other channel values
        // are ignored. For example, a record with index 5, channel 2 and name "Hall" sets name3 to
        // "Hall" for sensor index 5.
        if (StringUtils.isEmpty(device.name1)) {
            for (int i = 0; i < allSensorRoomDeviceList.size(); i++) {
                RoomDeviceInfo info = allSensorRoomDeviceList.get(i);
                if (info.deviceIndex == device.getbSensorIndex()) {
                    switch (info.channel) {
                        case 0:
                            device.name1 = info.deviceName;
                            break;
                        case 1:
                            device.name2 = info.deviceName;
                            break;
                        case 2:
                            device.name3 = info.deviceName;
                            break;
                        case 3:
                            device.name4 = info.deviceName;
                            break;
                    }
                }
            }
        }
        // Refreshes the static HomeFragment.allcameraList, which getexistCamera and
        // getCameraStatus search by UID.
        List<DeviceInfo> list3 = DataCenterManager.getInstance().getAllCameraList();
        if (list3 != null) {
            HomeFragment.allcameraList.clear();
            for (int j = 0; j < list3.size(); j++) {
                HomeFragment.allcameraList.add(list3.get(j));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_edit_devices_detile);
        // On large screens the activity is forced to landscape. When a gravity sensor is present
        // and the screen is not yet landscape, onCreate returns without building views. The build
        // then happens once in onConfigurationChanged after the orientation change, guarded by
        // hasSetUpAllView.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                return;
        }
        // initData must come before initView because initView reads device, allRoom and
        // myCamera-related data.
        initData();
        initView();
        hasSetUpAllView = true;

    }

    /**
     * Registers this screen's listeners on the singleton dispatchers. Each callback only posts a
     * code to mHandeler, so every UI change happens on the main thread. It is called again on each
     * resume and from the deferred large-screen build.
     */
    private void setcallback() {
        mPowerPlugForAllOnOffCallBack.setListener(new DataListener() {

            @Override
            public void onData(int sensorIndex, int bState, byte[] data, int iResult) {
                Log.i("mmx", bState + "==bState==iResult==" + iResult);
                // Only a zero iResult is used: bState 0 shows the off image and bState 1 shows the
                // on image. Any other bState, or any non-zero result, changes nothing.
                if (iResult == 0) {
                    if (bState == 0) {
                        mHandeler.sendEmptyMessage(NOT_REPLAY_ON_OFF);
                    }
                    if (bState == 1) {
                        mHandeler.sendEmptyMessage(REPLAY_ON_OFF);
                    }
                }
            }

            @Override
            public void onStatus(int bType, int bStatus) {
                // A bStatus of 0 shows the edit-success toast, and any other value shows the
                // abnormal-data toast.
                if (bStatus == 0) {
                    mHandeler.sendEmptyMessage(SET_SUCCESS);
                } else {
                    mHandeler.sendEmptyMessage(DATA_ERROR);
                }

            }
        });
        mDeviceCallBack.setCallback(new DeviceEventDetailListener() {

            @Override
            public void onStatusCode(boolean result, int index) {
                // The delete result reuses codes 100 and 101, and index travels in arg1.
                // Message 100 finishes the screen with result 10 regardless of the code value.
                if (result) {
                    Message msg = new Message();
                    msg.what = 100;
                    msg.arg1 = index;
                    mHandeler.sendMessage(msg);
                } else {
                    mHandeler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onDeviceEvent(DeviceStateInfo info, boolean isLast) {
            }

            @Override
            public void onReady(boolean isSuccess) {
            }

            @Override
            public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType info, boolean isLast) {
            }

            @Override
            public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType info, boolean isLast) {
            }

            @Override
            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType info, boolean flag) {
            }

            @Override
            public void onOptionChanged(boolean getResult, boolean updateResult) {
            }

            @Override
            public void onClosed(boolean flag) {
                if (flag) {
                    mHandeler.sendEmptyMessage(103);
                } else {
                    mHandeler.sendEmptyMessage(102);
                }
            }
        });
        // Camera enable results reuse the delete codes, so a true result shows the delete-success
        // message and closes the screen with result 10.
        mCameraInRoomInfoCallback_Manager.setCallback(new DeviceInfoListener() {

            @Override
            public void onEnabled(boolean result) {
                if (result) {
                    mHandeler.sendEmptyMessage(100);
                } else {
                    Message msg = new Message();
                    msg.what = 101;
                    mHandeler.sendMessage(msg);
                }
            }

            @Override
            public void onDisabled(boolean result) {
            }

            @Override
            public void onDeviceInfo(DeviceInfo info, boolean isLast) {
            }
        });
        RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {
            @Override
            public void onTimerChanged(boolean success) {

            }

            @Override
            public void onSwitchChanged(boolean success) {
            }

            // Remote-controller power and mode results are mapped onto the same delete (100/101)
            // and edit (103/102) codes. A true success closes the screen.
            @Override
            public void onPowerChanged(boolean success) {
                if (success) {
                    Message msg = new Message();
                    msg.what = 100;
                    mHandeler.sendMessage(msg);
                } else {
                    mHandeler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onModeChanged(boolean success) {
                if (success) {
                    mHandeler.sendEmptyMessage(103);
                } else {
                    mHandeler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onMuteChanged(boolean success) {
            }

            @Override
            public void onLearnChanged(boolean success) {
            }

            @Override
            public void onLockChanged(boolean success) {
            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU keyMulti, boolean isLast) {
            }

            @Override
            public void onDeviceChanged(RoomDeviceInfo device, boolean isLast) {
            }

            @Override
            public void onKeyCode(int index) {
            }

        });
        // Voice switch results post 111 or 112. Disable results post 113 or 114, which show the
        // colour edit toasts.
        SwitchDispatcher.getInstance().setCallback(new EnableListener() {
            @Override
            public void onEnabled(boolean result) {
                if (result) {
                    mHandeler.sendEmptyMessage(111);
                } else {
                    mHandeler.sendEmptyMessage(112);
                }
            }

            @Override
            public void onDisabled(boolean result) {
                if (result) {
                    mHandeler.sendEmptyMessage(113);
                } else {
                    mHandeler.sendEmptyMessage(114);
                }
            }
        });
        mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener() {

            @Override
            public void onDeviceState(DeviceStateByIndex state, boolean isLast) {

                // A true isLast only signals that the state is ready and sends no object. A false
                // isLast carries the state itself in msg.obj so that message 98 can cache it.
                if (isLast) {
                    mHandeler.sendEmptyMessage(97);
                } else {
                    Message msg = new Message();
                    msg.what = 98;
                    msg.obj = state;
                    mHandeler.sendMessage(msg);
                }
            }

        });
        // Result of the security password check started in showChangeProDialog. On success the
        // flag is set, the dialog is closed and code 990 opens a gesture lock screen. On failure
        // code 11111 shows the password-error toast, and the dialog stays open for another try.
        LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
            @Override
            public void onStatus(boolean isSuccess) {
                if (isSuccess) {//密码正确
                    isCheckPwdSuccess = true;
                    if (mAlertCheckPwdDialog != null)
                        mAlertCheckPwdDialog.dismiss();
                    mHandeler.sendEmptyMessage(990);
                } else {//密码错误
                    isCheckPwdSuccess = false;
                    mHandeler.sendEmptyMessage(11111);
                }
            }

            @Override
            public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {

            }
        });
        // Room open and close results both map to the generic SET_SUCCESS or SET_FAIL toasts.
        RoomCallbackProxy.getInstance().setCallback(new OpenCloseListener() {
            @Override
            public void onOpened(boolean opened) {
                if (opened) {
                    mHandeler.sendEmptyMessage(SET_SUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = SET_FAIL;
                    mHandeler.sendMessage(msg);
                }
            }

            @Override
            public void onClosed(boolean flag) {
                if (flag) {
                    mHandeler.sendEmptyMessage(SET_SUCCESS);
                } else {
                    Message msg = new Message();
                    msg.what = SET_FAIL;
                    mHandeler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Builds the room picker popup. onClick calls this only while popupWindow is null, so later
     * taps reuse the same window and adapter. The popup is created focusable and fills the screen.
     */
    private void showAddRoomDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chose_room, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);//取消
        view.findViewById(R.id.ok_tv).setOnClickListener(this);//确定
        view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
        room_listv = (ListView) view.findViewById(R.id.choseroomlist);

        room_listv.setAdapter(mRoomChooseAdapter);

        view.findViewById(R.id.addroom_ll).setOnClickListener(this);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        // A touch outside dismisses the popup. Returning false in both cases lets the window go on
        // handling the event.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        // Loads allRoom into the adapter, or shows a no-room toast when it is empty.
        fillData();
    }

    private void fillData() {
        // When allRoom is empty the adapter keeps whatever data it had, and only the toast is
        // shown.
        if (allRoom.size() > 0) {
            mRoomChooseAdapter.setData(allRoom);
        } else {
            Toast.makeText(this, getString(R.string.no_room), 500).show();
        }

    }

    /**
     * Main-thread dispatcher for the codes posted by the listeners in setcallback. Codes 100 and
     * 103 close the screen and return the device, with 10 meaning deleted and 11 meaning edited.
     * The other codes update the switch images or show toasts.
     */
    Handler mHandeler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    getHelper().showMessage(R.string.del_success);
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    Edit_DeviceDetail_Activity.this.setResult(10, intent);
                    finish();
                    break;
                case 101:
                    getHelper().showMessage(R.string.del_failure);
                    break;
                case 102:
                    getHelper().showMessage(R.string.edit_failure);
                    break;
                case 103:
                    getHelper().showMessage(R.string.edit_success);
                    Intent intent2 = new Intent();
                    intent2.putExtra("device", device);
                    Edit_DeviceDetail_Activity.this.setResult(11, intent2);
                    finish();
                    break;
                case NOT_REPLAY_ON_OFF:
                    device_btn_switch.setImageResource(R.drawable.live_btn_switch_off);
                    break;
                case REPLAY_ON_OFF:
                    device_btn_switch.setImageResource(R.drawable.live_btn_switch_on);
                    break;
                case DATA_ERROR:
                    ToastUtils.show(Edit_DeviceDetail_Activity.this, getString(R.string.abnormal_data), Toast.LENGTH_SHORT);
                    break;
                case SET_SUCCESS:
                    ToastUtils.show(Edit_DeviceDetail_Activity.this, getString(R.string.edit_success), Toast.LENGTH_SHORT);
                    break;
                case SET_FAIL:
                    ToastUtils.show(Edit_DeviceDetail_Activity.this, getString(R.string.edit_failure), Toast.LENGTH_SHORT);
                    break;
                // Keeps only the newest non-null state, replacing any earlier one.
                case 98:
                    DeviceStateByIndex deviceStateByIndex = (DeviceStateByIndex) msg.obj;
                    if (deviceStateByIndex != null) {
                        mDeviceStateByIndexList.clear();
                        mDeviceStateByIndexList.add(deviceStateByIndex);
                    }

                    break;
                // Looks up the cached state for this sensor index. Bit 7 of bSensorStatus[0]
                // drives the voice switch: a byte of 0x85 gives 1 (on), and 0x05 gives 0 (off). If
                // nothing is cached yet, the switch and the signal icon stay as they are.
                case 97:
                    deviceState = getStateDevice(device.getbSensorIndex());
                    if (deviceState != null) {
                        if (((deviceState.bSensorStatus[0] >>> 7) & 0x01) == 1) {
                            isOpen = true;
                            device_live_btn_switch_voice.setImageResource(R.drawable.live_btn_switch_on);
                        } else {
                            device_live_btn_switch_voice.setImageResource(R.drawable.live_btn_switch_off);
                            isOpen = false;
                        }
                    }
                    // The signal row may be missing from the layout, so the icon is set only when
                    // the view exists. SignalUtil turns the second signal-strength byte into a
                    // drawable.
                    ImageView signal_img = (ImageView) findViewById(R.id.signal_img);
                    if (signal_img != null && deviceState != null) {
                        signal_img.setImageResource(
                                SignalUtil.getSignal(
                                        Edit_DeviceDetail_Activity.this,
                                        deviceState.bZibeeSignalStrength[1]));
                    }

                    break;
                // Reached after the security password succeeds. If a gesture password is stored
                // under "GesturePwd_<gateway UID>_<sensor index>" (for example
                // "GesturePwd_ABC_7"), UnlockActivity opens; otherwise SetLockActivity opens. Both
                // receive pwdSec and the device, which is the same choice the gesture row makes in
                // onClick.
                case 990:
                    mGesturePwd = PreferenceUtil.getInstance().getString("GesturePwd_" + DataCenterManager.currentGatewayInfo.UID+"_"+device.getbSensorIndex());
                    if (!StringUtils.isEmpty(mGesturePwd)) {
                        Intent intentUnlock = new Intent(Edit_DeviceDetail_Activity.this, UnlockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pwdSec", pwdSec);
                        bundle.putSerializable("device", device);
                        intentUnlock.putExtras(bundle);
                        startActivityForResult(intentUnlock, 0);
                    } else {
                        Intent intentSetLock = new Intent(Edit_DeviceDetail_Activity.this, SetLockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pwdSec", pwdSec);
                        bundle.putSerializable("device", device);
                        intentSetLock.putExtras(bundle);
                        startActivityForResult(intentSetLock, 0);
                    }
                    isCheckPwdSuccess = true;
                    break;
                case 112:
                    Toast.makeText(Edit_DeviceDetail_Activity.this, getString(R.string.voice_edit_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 111:
                    Toast.makeText(Edit_DeviceDetail_Activity.this, getString(R.string.voice_edit_suc),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 113:
                    Toast.makeText(Edit_DeviceDetail_Activity.this, getString(R.string.color_edit_sucl),
                            Toast.LENGTH_SHORT).show();

                    break;
                case 114:

                    Toast.makeText(Edit_DeviceDetail_Activity.this, getString(R.string.color_edit_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 11111:
                    ToastUtils.showShort(Edit_DeviceDetail_Activity.this, R.string.login_pwd_error);
                    break;

            }

        }

        ;
    };
    /**
     * DataCenterManager posts to this handler as both roomhandler and camerahandler. Here code 100
     * means the room list changed, which is unrelated to mHandeler's 100. Code 11122 means the
     * camera list changed, so the static list is reloaded and the status text refreshed.
     */
    Handler roomhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:

                    List<RoomInfo> list = DataCenterManager.getInstance().getAllRoombyHander();
                    if (list != null) {
                        allRoom.clear();
                        for (int i = 0; i < list.size(); i++) {
                            RoomInfo device = list.get(i);
                            allRoom.add(device);
                        }
                        // Refreshes the picker adapter even when the popup has not been built yet,
                        // so it opens with current rooms.
                        fillData();
                    }
                    break;
                case 11122:
                    List<DeviceInfo> list3 = DataCenterManager.getInstance().getAllCameraListbyHander();
                    if (list3 != null && HomeFragment.allcameraList != null) {
                        HomeFragment.allcameraList.clear();
                        for (int j = 0; j < list3.size(); j++) {
                            HomeFragment.allcameraList.add(list3.get(j));
                        }
                    }
                    getCameraStatus();
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * Detaches roomhandler from the manager and ends the polling loop when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DataCenterManager.getInstance().roomhandler = null;
        isruning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On large screens this waits until the views exist, because onCreate may have returned
        // before building them.
        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            DataCenterManager.getInstance().roomhandler = roomhandler;
            DataCenterManager.getInstance().camerahandler = roomhandler;
            isruning = true;
            getCameraStatus();
            // Asks the gateway for this device's record and its alarm state every 2000 ms while
            // isruning is true. The answers come back through the dispatchers registered in
            // setcallback, for example as codes 98 and 97 for the state.
            new Thread() {
                public void run() {
                    while (isruning) {
                        mChannelManagement.getOneDeviceFromAllRoom(DataCenterManager.currentGatewayInfo.UID,
                                device.getbSensorIndex());
                        mChannelManagement.getOneAlarmSensorState(DataCenterManager.currentGatewayInfo.UID,
                                device.getbSensorIndex());
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ;
            }.start();

            mHandeler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }

            }, 1000);

            setcallback();
            // Hides the second divider again, after initView may have shown it for light types.
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the camera status text from the camera whose UID matches this device. It shows the
     * connected text when the camera is online. When it is offline, it shows the wrong-password
     * text or the loading text. When no camera matches, it shows the getting-status text. A camera
     * that is neither online nor offline leaves the text unchanged.
     */
    private void getCameraStatus() {
        mDeviceInfo = getexistCamera(StringUtils.getStringFromByte(device.getUId()));
        if (mDeviceInfo != null && mDeviceInfo.online) {
            ((TextView) findViewById(R.id.camera_info_tv)).setText("" + getString(R.string.state_connected));
        } else if (mDeviceInfo != null && mDeviceInfo.offline) {
            // 不在线
            if (mDeviceInfo.isWrongpassword) {
                ((TextView) findViewById(R.id.camera_info_tv)).setText("" + getString(R.string.login_pwd_error));
            } else if (mDeviceInfo.lineing) {
                ((TextView) findViewById(R.id.camera_info_tv)).setText("" + getString(R.string.tx_welcome_homeloading));
            } else {
                ((TextView) findViewById(R.id.camera_info_tv)).setText("" + getString(R.string.tx_welcome_homeloading));
            }
        } else if (mDeviceInfo == null) {
            ((TextView) findViewById(R.id.camera_info_tv)).setText("" + getString(R.string.getting_status));
        }
    }

    // 判断UID对应的摄像头是否存在，已经存在则返回该摄像头对象，否则返回null
    public DeviceInfo getexistCamera(String uid) {
        // Linear search of the static camera list, returning the first match or null.
        for (DeviceInfo info : HomeFragment.allcameraList) {
            if (info.UID.equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Binds every view and decides which rows are visible. Later steps can override earlier ones,
     * so the order matters: the type-specific blocks come first, and the version check at the end
     * hides the replace rows last.
     */
    private void initView() {
        findViewById(R.id.replace_rl).setOnClickListener(this);

        device_voice_color = (LinearLayout) findViewById(R.id.device_voice_color);
        device_address_rl = (RelativeLayout) findViewById(R.id.device_address_rl);
        relay_all_on_off_rel = (RelativeLayout) findViewById(R.id.relay_all_on_off_rel);
        device_btn_switch = (ImageView) findViewById(R.id.device_btn_switch);
        alarmstart_record_enable_iv = (ImageView) findViewById(R.id.alarmstart_record_enable_iv);
        alarmstart_record_enable_iv.setOnClickListener(this);
        deviceprotect_rl = (RelativeLayout) findViewById(R.id.deviceprotect_rl);
        deviceprotect_rl.setOnClickListener(this);
        select_protecttype_tv = (TextView) findViewById(R.id.select_protecttype_tv);
        finger_logcat_rel = (RelativeLayout) findViewById(R.id.finger_logcat_rel);
        logcat_line = findViewById(R.id.logcat_line);
        user_rel = (RelativeLayout) findViewById(R.id.user_rel);
        user_line = findViewById(R.id.user_line);
        lock_pwd_rel = (RelativeLayout) findViewById(R.id.lock_pwd_rel);
        lock_pwd_line = findViewById(R.id.lock_pwd_line);
        gesture_pwd_rel = (RelativeLayout) findViewById(R.id.gesture_pwd_rel);
        gesture_pwd_line = findViewById(R.id.gesture_pwd_line);
        gesture_pwd_rel.setOnClickListener(this);
        line5 = findViewById(R.id.line5);
        on_off_divider = findViewById(R.id.on_off_divider);
        // Type 33 shows the fingerprint log and user rows. For every type, this method leaves the
        // lock password and gesture password rows hidden.
        if (device.getbSensorType() == 33) {
            finger_logcat_rel.setVisibility(View.VISIBLE);
            logcat_line.setVisibility(View.VISIBLE);
            user_rel.setVisibility(View.VISIBLE);
            user_line.setVisibility(View.VISIBLE);
            lock_pwd_rel.setVisibility(View.GONE);
            lock_pwd_line.setVisibility(View.GONE);
            gesture_pwd_rel.setVisibility(View.GONE);
            gesture_pwd_line.setVisibility(View.GONE);
        } else {
            finger_logcat_rel.setVisibility(View.GONE);
            logcat_line.setVisibility(View.GONE);
            user_rel.setVisibility(View.GONE);
            user_line.setVisibility(View.GONE);
            lock_pwd_rel.setVisibility(View.GONE);
            lock_pwd_line.setVisibility(View.GONE);
            gesture_pwd_rel.setVisibility(View.GONE);
            gesture_pwd_line.setVisibility(View.GONE);
        }
        finger_logcat_rel.setOnClickListener(this);
        lock_pwd_rel.setOnClickListener(this);
        user_rel.setOnClickListener(this);
        device_btn_switch.setOnClickListener(this);
        final View view = findViewById(R.id.diverder_line1);
        view2 = findViewById(R.id.diverder_line2);
        view3 = findViewById(R.id.diverder_line3);

        ir_inttroduce = (TextView) findViewById(R.id.ir_inttroduce);

        device_address_rl.setOnClickListener(this);
        // The "isVisible" extra shows the voice and colour block. When it is absent, the layout
        // default is kept.
        if (getIntent().getBooleanExtra("isVisible", false)) {
            device_voice_color.setVisibility(View.VISIBLE);
        }

        scenario_name_rl1 = (RelativeLayout) findViewById(R.id.scenario_name_rl1);
        name_tip_tv1 = (TextView) findViewById(R.id.name_tip_tv1);
        scenario_name_et1 = (EditText) findViewById(R.id.scenario_name_et1);
        diverder_line11 = findViewById(R.id.diverder_line11);

        scenario_name_rl2 = (RelativeLayout) findViewById(R.id.scenario_name_rl2);
        name_tip_tv2 = (TextView) findViewById(R.id.name_tip_tv2);
        scenario_name_et2 = (EditText) findViewById(R.id.scenario_name_et2);
        diverder_line12 = findViewById(R.id.diverder_line12);

        scenario_name_rl3 = (RelativeLayout) findViewById(R.id.scenario_name_rl3);
        name_tip_tv3 = (TextView) findViewById(R.id.name_tip_tv3);
        scenario_name_et3 = (EditText) findViewById(R.id.scenario_name_et3);
        diverder_line13 = findViewById(R.id.diverder_line13);

        scenario_name_rl4 = (RelativeLayout) findViewById(R.id.scenario_name_rl4);
        name_tip_tv4 = (TextView) findViewById(R.id.name_tip_tv4);
        scenario_name_et4 = (EditText) findViewById(R.id.scenario_name_et4);
        diverder_line14 = findViewById(R.id.diverder_line14);

        // Looks up the gateway's camera connection by gateway UID. Its versionData gates the
        // channel names (at least 1) and the defence, record and replace rows (at least 8).
        myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
        if (myCamera != null)
            Log.i("lu", myCamera.versionData + "------");

        if (myCamera != null && myCamera.versionData >= 1) {
            byte bSensorType = device.getbSensorType();
            if (bSensorType != 27 && bSensorType != 32) {
                num = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(bSensorType);
            }
            // For a num of 2 to 4, that many channel rows are shown, labelled "0" up to num minus
            // 1, and each is prefilled from name1 onward. For example, num 3 shows rows 1 to 3
            // with labels 0, 1 and 2 and the texts name1 to name3.
            if (num > 1) {
                switch (num) {
                    case 1:
                        scenario_name_rl1.setVisibility(View.VISIBLE);
                        name_tip_tv1.setVisibility(View.VISIBLE);
                        scenario_name_et1.setVisibility(View.VISIBLE);
                        diverder_line11.setVisibility(View.VISIBLE);
                        name_tip_tv1.setText(getString(R.string.channel_name) + "0" + getString(R.string.channel_name2));
                        scenario_name_et1.setText(device.name1);
                        break;
                    case 2:
                        scenario_name_rl1.setVisibility(View.VISIBLE);
                        name_tip_tv1.setVisibility(View.VISIBLE);
                        scenario_name_et1.setVisibility(View.VISIBLE);
                        diverder_line11.setVisibility(View.VISIBLE);
                        name_tip_tv1.setText(getString(R.string.channel_name) + "0" + getString(R.string.channel_name2));

                        scenario_name_rl2.setVisibility(View.VISIBLE);
                        name_tip_tv2.setVisibility(View.VISIBLE);
                        scenario_name_et2.setVisibility(View.VISIBLE);
                        diverder_line12.setVisibility(View.VISIBLE);
                        name_tip_tv2.setText(getString(R.string.channel_name) + "1" + getString(R.string.channel_name2));

                        scenario_name_et1.setText(device.name1);
                        scenario_name_et2.setText(device.name2);
                        break;
                    case 3:
                        scenario_name_rl1.setVisibility(View.VISIBLE);
                        name_tip_tv1.setVisibility(View.VISIBLE);
                        scenario_name_et1.setVisibility(View.VISIBLE);
                        diverder_line11.setVisibility(View.VISIBLE);
                        name_tip_tv1.setText(getString(R.string.channel_name) + "0" + getString(R.string.channel_name2));

                        scenario_name_rl2.setVisibility(View.VISIBLE);
                        name_tip_tv2.setVisibility(View.VISIBLE);
                        scenario_name_et2.setVisibility(View.VISIBLE);
                        diverder_line12.setVisibility(View.VISIBLE);
                        name_tip_tv2.setText(getString(R.string.channel_name) + "1" + getString(R.string.channel_name2));

                        scenario_name_rl3.setVisibility(View.VISIBLE);
                        name_tip_tv3.setVisibility(View.VISIBLE);
                        scenario_name_et3.setVisibility(View.VISIBLE);
                        diverder_line13.setVisibility(View.VISIBLE);
                        name_tip_tv3.setText(getString(R.string.channel_name) + "2" + getString(R.string.channel_name2));

                        scenario_name_et1.setText(device.name1);
                        scenario_name_et2.setText(device.name2);
                        scenario_name_et3.setText(device.name3);
                        break;
                    case 4:
                        scenario_name_rl1.setVisibility(View.VISIBLE);
                        name_tip_tv1.setVisibility(View.VISIBLE);
                        scenario_name_et1.setVisibility(View.VISIBLE);
                        diverder_line11.setVisibility(View.VISIBLE);
                        name_tip_tv1.setText(getString(R.string.channel_name) + "0" + getString(R.string.channel_name2));

                        scenario_name_rl2.setVisibility(View.VISIBLE);
                        name_tip_tv2.setVisibility(View.VISIBLE);
                        scenario_name_et2.setVisibility(View.VISIBLE);
                        diverder_line12.setVisibility(View.VISIBLE);
                        name_tip_tv2.setText(getString(R.string.channel_name) + "1" + getString(R.string.channel_name2));

                        scenario_name_rl3.setVisibility(View.VISIBLE);
                        name_tip_tv3.setVisibility(View.VISIBLE);
                        scenario_name_et3.setVisibility(View.VISIBLE);
                        diverder_line13.setVisibility(View.VISIBLE);
                        name_tip_tv3.setText(getString(R.string.channel_name) + "2" + getString(R.string.channel_name2));

                        scenario_name_rl4.setVisibility(View.VISIBLE);
                        name_tip_tv4.setVisibility(View.VISIBLE);
                        scenario_name_et4.setVisibility(View.VISIBLE);
                        diverder_line14.setVisibility(View.VISIBLE);
                        name_tip_tv4.setText(getString(R.string.channel_name) + "3" + getString(R.string.channel_name2));

                        scenario_name_et1.setText(device.name1);
                        scenario_name_et2.setText(device.name2);
                        scenario_name_et3.setText(device.name3);
                        scenario_name_et4.setText(device.name4);
                        break;
                }
            }
        }
        // getbSensorType returns a byte, so 0xFE read as a signed byte is -2. Masking with 0xFF
        // lets the comparison with 0xFE or 0xFD succeed, whereas a direct == 0xFE would be false.
        if ((device.getbSensorType() & 0xFF) != 0xFD) {
            device_address_rl.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // Type 0xFE gets the camera info row and click handler. It hides the signal,
            // all-on-off and replace rows and fills the camera status text.
            if ((device.getbSensorType() & 0xFF) == 0xFE) {
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                findViewById(R.id.camera_diverder_line).setVisibility(View.VISIBLE);
                findViewById(R.id.camerainfo_rl).setVisibility(View.VISIBLE);
                findViewById(R.id.camerainfo_rl).setOnClickListener(this);
                findViewById(R.id.scenario_signal_rl).setVisibility(View.GONE);
                relay_all_on_off_rel.setVisibility(View.GONE);
                on_off_divider.setVisibility(View.GONE);
                getCameraStatus();
                findViewById(R.id.device_tip_tv).setVisibility(View.GONE);
                findViewById(R.id.replace_rl).setVisibility(View.GONE);

            } else if (device != null && device.getbSensorType() != 0x0B && device.getbSensorType() != 0x0B
                    && device.getbSensorType() != 0x0C && device.getbSensorType() != 0x0D
                    && device.getbSensorType() != 0x0E && device.getbSensorType() != 0x0F
                    && device.getbSensorType() != 0x24 && device.getbSensorType() != 0x10
                    && device.getbSensorType() != 0x11 && device.getbSensorType() != 0x13
                    && device.getbSensorType() != 0x12 && device.getbSensorType() != 0x14
                    && device.getbSensorType() != 0x15 && device.getbSensorType() != 0x16
                    && device.getbSensorType() != 0x17 && device.getbSensorType() != 0x18
                    && device.getbSensorType() != 0x1B) {
                // Types outside the listed set get the replace row. The listed types are handled
                // further down with the light and sound rows.
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                findViewById(R.id.device_tip_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.replace_rl).setVisibility(View.VISIBLE);
            } else {
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);

            }
        } else {
            view3.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
        // The second divider is hidden here for every type. Only the light-type block below turns
        // it back on.
        view2.setVisibility(View.GONE);
        // The all-on-off row is only for type 0x0A. For 0x0A the current all-on-off state is also
        // requested, and the reply arrives through the DataListener registered in setcallback.
        if (device.getbSensorType() != 0x0A) {
            relay_all_on_off_rel.setVisibility(View.GONE);
            on_off_divider.setVisibility(View.GONE);

        }
        if (device.getbSensorType() == 0x0A) {
            findViewById(R.id.device_tip_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.replace_rl).setVisibility(View.VISIBLE);
            mChannelManagement.getSwitchStateInAllOnOff(DataCenterManager.currentGatewayInfo.UID,
                    device.getbSensorIndex());
        }
        if (device.getbSensorType() == 0x14) {
            findViewById(R.id.device_tip_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.replace_rl).setVisibility(View.VISIBLE);

        }

        device_live_btn_switch_voice = (ImageView) findViewById(R.id.device_live_btn_switch_voice);
        device_live_btn_switch_voice.setOnClickListener(this);

        device_action_deng_rel = (RelativeLayout) findViewById(R.id.device_action_deng);
        device_action_deng_rel.setOnClickListener(this);
        // 判断灯是否显示
        if (device != null && (device.getbSensorType() == 0x0B || device.getbSensorType() == 0x0B
                || device.getbSensorType() == 0x0C || device.getbSensorType() == 0x0D ||

                device.getbSensorType() == 0x0E || device.getbSensorType() == 0x0F
                || device.getbSensorType() == 0x24 || device.getbSensorType() == 0x10 || device.getbSensorType() == 0x11
                || device.getbSensorType() == 0x13 ||

                device.getbSensorType() == 0x12 || device.getbSensorType() == 0x1B)) {
            // Light-capable types show the light and sound rows, the tip text and the replace row.
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
            device_action_deng_rel.setVisibility(View.VISIBLE);
            findViewById(R.id.device_action_sound).setVisibility(View.VISIBLE);
            findViewById(R.id.device_tip_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.replace_rl).setVisibility(View.VISIBLE);
        }

        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_device_detail));
        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.save));
        right2_tv.setVisibility(View.VISIBLE);
        findViewById(R.id.right2_ll).setOnClickListener(this);

        findViewById(R.id.device_address_rl).setOnClickListener(this);
        edit_ir_code_rl = (RelativeLayout) findViewById(R.id.edit_ir_code_rl);
        edit_ir_code_rl.setOnClickListener(this);

        // 删除设备
        findViewById(R.id.del_device_tv).setOnClickListener(this);

        name_et = (EditText) findViewById(R.id.scenario_name_et);
        if (device != null)
            name_et.setText("" + device.getNameStr());
        select_room_tv = (TextView) findViewById(R.id.select_room_tv);
        // The device's bDefenceIndex is used as the room index. An unknown index shows the fixed
        // fallback text from getRoomName.
        select_room_tv.setText("" + getRoomName(device.getbDefenceIndex()));
        // Type 0xFD gets the IR code edit row and hides the room, signal and on-off rows and both
        // dividers, so these settings override the earlier type blocks.
        if ((device.getbSensorType() & 0xFF) == 0xFD) {
            edit_ir_code_rl.setVisibility(View.VISIBLE);
            ir_inttroduce.setVisibility(View.VISIBLE);

            device_address_rl.setVisibility(View.GONE);
            findViewById(R.id.scenario_signal_rl).setVisibility(View.GONE);
            relay_all_on_off_rel.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            on_off_divider.setVisibility(View.GONE);
        }
        RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
        // Version suffix "25" switches to the full-screen header with gateway name, settings, info
        // and gateway shortcuts. The Save button in the bottom bar goes to the same save case as
        // right2_ll. When the screen opens from live content, the header becomes transparent, and
        // the fingerprint log and delete rows are hidden.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            root_rl.setBackgroundResource(R.drawable.bg);
            ((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
                    .setText(DataCenterManager.getInstance().getGatewayName());
            findViewById(R.id.title_head).setVisibility(View.GONE);
            if(isFromLiveContent){
                findViewById(R.id.title_head_transparent).setVisibility(View.VISIBLE);
                findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
                left_iv = (ImageView)findViewById(R.id.back);
                left_iv.setImageResource(R.drawable.selector_back_gray_img);
                left_iv.setVisibility(View.VISIBLE);
                findViewById(R.id.left_ll).setOnClickListener(this);
                finger_logcat_rel.setVisibility(View.GONE);
                findViewById(R.id.del_device_tv).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.title_head_transparent).setVisibility(View.GONE);
                findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            }
            setViewState(((TextView)findViewById(R.id.eyedothead_gateway_name_tv)), ((ImageView)findViewById(R.id.message_noread_reddot_img)));
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The START_ACTIVITY extra (1 here, 2 and 4 below) tells MainEyedotAppActivity
                    // which page to open. The animation is suppressed in both the flag and
                    // overridePendingTransition.
                    Intent intentSetting = new Intent(Edit_DeviceDetail_Activity.this, MainEyedotAppActivity.class);
                    intentSetting.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentSetting.putExtra("START_ACTIVITY", 1);
                    startActivity(intentSetting);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentInformation = new Intent(Edit_DeviceDetail_Activity.this, MainEyedotAppActivity.class);
                    intentInformation.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentInformation.putExtra("START_ACTIVITY", 2);
                    startActivity(intentInformation);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Edit_DeviceDetail_Activity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
            ((TextView) findViewById(R.id.newer_next_step_tv)).setText(getString(R.string.save));
            findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
        } else {
            root_rl.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.title_head).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
            findViewById(R.id.title_head_transparent).setVisibility(View.GONE);

        }
        // Types 0x03 and 0x05 on a gateway with versionData of at least 8 show the defence type
        // and alarm-record rows. A non-zero bAlarmNoRecord shows recording as off.
        if (device.getbSensorType() == 0x03 || device.getbSensorType() == 0x05) {
            if (myCamera != null && myCamera.versionData >= 8) {
                deviceprotect_rl.setVisibility(View.VISIBLE);
                alarmstart_record_disable = device.bAlarmNoRecord > 0 ? true : false;
                setAlarmstart_record_enable_iv();
                setDeviceprotect_tv(device.bDefenceAttr);
            } else {
                findViewById(R.id.deviceprotect_ll).setVisibility(View.GONE);
                deviceprotect_rl.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.deviceprotect_ll).setVisibility(View.GONE);
            deviceprotect_rl.setVisibility(View.GONE);
        }
        // Runs last so that it overrides any earlier decision: with no gateway connection, or
        // versionData below 8, the replace rows stay hidden.
        if (myCamera == null || myCamera.versionData < 8) {
            findViewById(R.id.device_tip_tv).setVisibility(View.GONE);
            findViewById(R.id.replace_rl).setVisibility(View.GONE);
        }
    }
    /**
     * Returns the name of the first room with a matching index, or a fixed fallback string when
     * none matches, including when allRoom is empty.
     */
    private String getRoomName(int roomIndex) {
        for (RoomInfo info : allRoom) {
            if (info.getRoomIndex() == roomIndex) {
                return info.getRoomName();
            }
        }
        return "不知道在哪里";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.deviceprotect_rl:
                // A chosen defence type is sent to the gateway at once and the label is updated.
                // The change does not wait for Save.
                MatchCodePopupHelper.getInstance().showProtectTypeDialog(this, new MatchCodePopupHelper.OnProtectTypeSelectedListener() {
                    @Override
                    public void onProtectTypeSelected(int type) {
                        deviceprotect = type;
                        ChannelManagement.getInstance().setDeviceSensoreDefenceAttr(DataCenterManager.currentGatewayInfo.UID, device.getbSensorIndex(), deviceprotect);
                        setDeviceprotect_tv(type);
                    }
                });
                break;
            case R.id.alarmstart_record_enable_iv:
                // Flips the local flag, redraws the switch and sends 1 when recording is disabled
                // or 0 when it is enabled, straight away.
                alarmstart_record_disable = !alarmstart_record_disable;
                setAlarmstart_record_enable_iv();
                ChannelManagement.getInstance().setDeviceSensoreRecord(DataCenterManager.currentGatewayInfo.UID, device.getbSensorIndex(), alarmstart_record_disable ? 1 : 0);
                break;
            case R.id.replace_rl://更换设备
                startParing();
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.finger_logcat_rel:
                startActivity(new Intent(this, FingerLockLogActivity.class));
                break;
            case R.id.user_rel:
                Intent intentFingerLockUser = new Intent(this, FingerLockUserManagementActivity.class);
                Bundle bundleFingerLockUser = new Bundle();
                bundleFingerLockUser.putSerializable("device", device);
                intentFingerLockUser.putExtras(bundleFingerLockUser);
                startActivity(intentFingerLockUser);
                break;
            case R.id.lock_pwd_rel:
                Intent intentFingerLockPwd = new Intent(this, FingerLockPwdManagementActivity.class);
                Bundle bundleFingerLockPwd = new Bundle();
                bundleFingerLockPwd.putSerializable("device", device);
                intentFingerLockPwd.putExtras(bundleFingerLockPwd);
                startActivity(intentFingerLockPwd);
                break;

            case R.id.gesture_pwd_rel:
                // The first tap asks for the security password. Once the check has succeeded,
                // later taps open the unlock or set-lock screen with the same key rule as message
                // 990.
                if (!isCheckPwdSuccess) {
                    showChangeProDialog();
                } else {
                    mGesturePwd = PreferenceUtil.getInstance().getString("GesturePwd_" + DataCenterManager.currentGatewayInfo.UID+"_"+device.getbSensorIndex());
                    if (!StringUtils.isEmpty(mGesturePwd)) {
                        Intent intentUnlock = new Intent(this, UnlockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pwdSec", pwdSec);
                        bundle.putSerializable("device", device);
                        intentUnlock.putExtras(bundle);
                        startActivityForResult(intentUnlock, 0);
                    } else {
                        Intent intentSetLock = new Intent(this, SetLockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pwdSec", pwdSec);
                        bundle.putSerializable("device", device);
                        intentSetLock.putExtras(bundle);
                        startActivityForResult(intentSetLock, 0);
                    }
                }
                break;

            case R.id.device_btn_switch:
                // The image always follows the local toggle. The request is skipped only when
                // there is no current gateway.
                isOpenAllOnOff = !isOpenAllOnOff;
                if (isOpenAllOnOff) {
                    device_btn_switch.setImageResource(R.drawable.live_btn_switch_on);
                    if (DataCenterManager.currentGatewayInfo != null)
                        mChannelManagement.setSwitchStateInAllOnOff(DataCenterManager.currentGatewayInfo.UID,
                                device.getbSensorIndex(), 1);
                } else {
                    device_btn_switch.setImageResource(R.drawable.live_btn_switch_off);
                    if (DataCenterManager.currentGatewayInfo != null)
                        mChannelManagement.setSwitchStateInAllOnOff(DataCenterManager.currentGatewayInfo.UID,
                                device.getbSensorIndex(), 0);
                }
                break;
            case R.id.edit_ir_code_rl:
                byte bTabType = device.getbTabType();
                byte tableIndex = device.tableIndex;
                // Table type 0 on the newer app opens the air-conditioner style learner;
                // everything else opens the generic learner. Both receive the tab type and table
                // index widened to int.
                if (bTabType == 0x00 && ChannelManagement.isNewerApp) {
                    intent = new Intent(Edit_DeviceDetail_Activity.this, EyedotLearnAirIrCodeActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("tabType", (int) bTabType);
                    intent.putExtra("tabIndex", (int) tableIndex);
                    startActivity(intent);
                } else {
                    intent = new Intent(Edit_DeviceDetail_Activity.this, LearnIrCodeActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("tabType", (int) bTabType);
                    intent.putExtra("tabIndex", (int) tableIndex);
                    startActivity(intent);
                }

                break;
            // Passes the camera's UID and, when it is found in the list, its name, credentials,
            // save index and room. A camera whose UID equals the gateway UID opens the gateway
            // settings screen, and other cameras open the device settings screen.
            case R.id.camerainfo_rl:
                intent = new Intent();
                Bundle b = new Bundle();
                String UID = StringUtils.getStringFromByte(device.getUId());
                DeviceInfo cameraInfo = HomeFragment.getexistCamera(UID);
                b.putString("dev_uid", UID);
                if (cameraInfo != null) {
                    b.putString("dev_nickName", cameraInfo.nickName);
                    b.putString("view_acc", cameraInfo.viewAccount);
                    b.putString("view_pwd", cameraInfo.viewPassword);
                    b.putInt("saveIndex", cameraInfo.saveIndex);
                    b.putInt("roomIndex", cameraInfo.roomIndex);
                }
                intent.putExtras(b);
                if (cameraInfo != null && DataCenterManager.currentGatewayInfo != null
                        && cameraInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
                    intent.setClass(Edit_DeviceDetail_Activity.this, NetgateInfoSettingActivity.class);
                } else {
                    intent.setClass(Edit_DeviceDetail_Activity.this, DeviceInfoSettingActivity.class);
                }
                startActivityForResult(intent, 0);// 修改设备信息
                break;

            case R.id.device_live_btn_switch_voice:
                // Flips isOpen, updates the image and sends 1 or 0 to the gateway. The polled
                // state in message 97 can later overwrite it.
                if (!isOpen) {
                    isOpen = true;
                    device_live_btn_switch_voice.setImageResource(R.drawable.live_btn_switch_on);
                } else {
                    device_live_btn_switch_voice.setImageResource(R.drawable.live_btn_switch_off);
                    isOpen = false;
                }
                mChannelManagement.setControlerSwitchVoice(DataCenterManager.currentGatewayInfo.UID,
                        device.getbSensorIndex(), isOpen ? 1 : 0);
                break;
            case R.id.device_action_deng:

                Intent intent2 = new Intent(Edit_DeviceDetail_Activity.this, EditorColorActivity.class);
                intent2.putExtra("bsensorIndex", device.getbSensorIndex());
                startActivity(intent2);
                break;
            case R.id.del_device_tv:
                showDelDialog();
                break;
            case R.id.device_address_rl:
                // Remote controllers (0xFD) cannot change rooms, so only a toast is shown.
                if ((device.getbSensorType() & 0xFF) == 0xFD) {
                    showToast(getString(R.string.yaokongqi_room));
                    return;
                }
                // The popup is built on the first tap and reused afterwards.
                if (popupWindow == null) {
                    showAddRoomDialog();
                }
                popupWindow.showAtLocation(findViewById(R.id.root_rl), Gravity.BOTTOM, 0, 0);
                break;
            // Validates the name fields, then sends a request chosen by type. The result arrives
            // later through the listeners, so nothing is finished here.
            case R.id.right2_ll:
            case R.id.newer_next_step_tv:
                String name = name_et.getText().toString().trim();
                String name1 = scenario_name_et1.getText().toString().trim();
                String name2 = scenario_name_et2.getText().toString().trim();
                String name3 = scenario_name_et3.getText().toString().trim();
                String name4 = scenario_name_et4.getText().toString().trim();
                // Single-name path, used when num is at most 1 or the gateway is older or unknown.
                // The name must be non-empty and shorter than 32 bytes in the default encoding.
                // For example, 11 three-byte UTF-8 characters make 33 bytes and are rejected.
                if (num <= 1 || myCamera == null || myCamera.versionData < 1) {
                    if (name.equals("")) {
                        getHelper().showMessage(R.string.configuration_information);
                        break;
                    } else if (name.getBytes().length >= 32) {
                        getHelper().showMessage(R.string.tips_camera_name_length);
                        break;
                    }

                } else {
                    // Multi-channel path: the main name and the first num channel names must each
                    // be non-empty and shorter than 32 bytes. Unused channel fields are not
                    // checked.
                    switch (num) {
                        case 1:
                            if (name.equals("") || name1.equals("")) {
                                getHelper().showMessage(R.string.configuration_information);
                                return;
                            } else if (name.getBytes().length >= 32 || name1.getBytes().length >= 32) {
                                getHelper().showMessage(R.string.tips_camera_name_length);
                                return;
                            }
                            break;
                        case 2:
                            if (name.equals("") || name1.equals("") || name2.equals("")) {
                                getHelper().showMessage(R.string.configuration_information);
                                return;
                            } else if (name.getBytes().length >= 32 || name1.getBytes().length >= 32
                                    || name2.getBytes().length >= 32) {
                                getHelper().showMessage(R.string.tips_camera_name_length);
                                return;
                            }
                            break;
                        case 3:
                            if (name.equals("") || name1.equals("") || name2.equals("") || name3.equals("")) {
                                getHelper().showMessage(R.string.configuration_information);
                                return;
                            } else if (name.getBytes().length >= 32 || name1.getBytes().length >= 32
                                    || name2.getBytes().length >= 32 || name3.getBytes().length >= 32) {
                                getHelper().showMessage(R.string.tips_camera_name_length);
                                return;
                            }
                            break;
                        case 4:
                            if (name.equals("") || name1.equals("") || name2.equals("") || name3.equals("")
                                    || name4.equals("")) {
                                getHelper().showMessage(R.string.configuration_information);
                                return;
                            } else if (name.getBytes().length >= 32 || name1.getBytes().length >= 32
                                    || name2.getBytes().length >= 32 || name3.getBytes().length >= 32
                                    || name4.getBytes().length >= 32) {
                                getHelper().showMessage(R.string.tips_camera_name_length);
                                return;
                            }
                            break;
                    }
                }

                // Type 0xFE renames a camera. It builds a DeviceInfo from the device's UID and key
                // decoded as UTF-8, uses account "admin", and takes the slot and room from the
                // sensor index and defence index.
                if ((device.getbSensorType() & 0xFF) == 0xFE) {
                    device.setName(name.getBytes());
                    DeviceInfo info = new DeviceInfo();
                    try {
                        info.UID = new String(device.getUId(), "UTF-8");
                        info.viewPassword = new String(device.getKey(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    info.nickName = device.getNameStr();
                    info.viewAccount = "admin";
                    info.saveIndex = device.getbSensorIndex();
                    info.roomIndex = device.getbDefenceIndex();
                    ChannelManagement.getInstance().setNewCameraNikeName(DataCenterManager.currentGatewayInfo.UID,
                            info, device.getNameStr());
                } else if ((device.getbSensorType() & 0xFF) == 0xFD) {
                    // Type 0xFD renames the remote controller by its table index rather than its
                    // sensor index.
                    device.setName(name.getBytes());
                    ChannelManagement.getInstance().reNameRemoteControler(
                            DataCenterManager.currentGatewayInfo.UID, device.tableIndex, name.getBytes());

                } else {
                    // Other types: for multi-channel devices, all four channel names are sent in
                    // their own request before the main record. The record itself is then sent
                    // with the new name and any room chosen in the picker.
                    if (num > 1) {
                        ChannelManagement.getInstance().setMultiChannelsSensorInfoTypeDevice(
                                DataCenterManager.currentGatewayInfo.UID, device, name1.getBytes(), name2.getBytes(),
                                name3.getBytes(), name4.getBytes());
                    }
                    device.setName(name.getBytes());
                    ChannelManagement.getInstance().setsSensorInfoTypeDevice(DataCenterManager.currentGatewayInfo.UID,
                            device);
                }
                break;

            case R.id.addroom_ll:
                // The add-room dialog replaces the picker, so the popup is dismissed when one
                // exists.
                showCreateDialo();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel_tv:
                popupWindow.dismiss();
                break;
            case R.id.ok_tv:
                // OK requires a selection. The chosen room is stored on device and in the label
                // only; it goes to the gateway when Save sends the record.
                RoomInfo room = mRoomChooseAdapter.getCurrentRoom();
                if (room == null) {
                    ToastUtils.showShort(this, R.string.pls_select_cameraroom);
                    return;
                }
                ((TextView) findViewById(R.id.select_room_tv)).setText("" + room.getRoomName());
                device.setbDefenceIndex((byte) room.getRoomIndex());
                popupWindow.dismiss();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the cached state for the given index, or null before any code 98 has arrived.
     */
    private DeviceStateByIndex getStateDevice(int sensorIndex) {
        for (DeviceStateByIndex info : mDeviceStateByIndexList) {
            if (sensorIndex == info.bSensorIndex) {
                return info;
            }
        }
        return null;
    }

    /**
     * Dialog for creating a room. An empty name shows a message and keeps the dialog open. A name
     * of 32 or more bytes shows a toast and closes it. A valid name sends addRoom, then reloads
     * allRoom from the manager with every isCheck cleared.
     */
    public void showCreateDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_createroom_change, null);
        dialog.setContentView(view);
        final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
        TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okBtn = (TextView) view.findViewById(R.id.name_change_ok);
        nameEt.setText("".trim());
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    if (name != null && name.length() > 0) {
                        if (name != null && name.getBytes().length >= 32) {
                            ToastUtils.showShort(Edit_DeviceDetail_Activity.this,
                                    getString(R.string.input_tips));
                        } else {
                            // 添加房间
                            RoomInfo room = new RoomInfo();
                            room.setRoomName(name);
                            ChannelManagement.getInstance().addRoom(DataCenterManager.currentGatewayInfo.UID, room);
                            List<RoomInfo> list = DataCenterManager.getInstance().getAllRoom();
                            if (list != null) {
                                allRoom.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    RoomInfo device = list.get(i);
                                    device.isCheck = false;
                                    allRoom.add(device);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort(Edit_DeviceDetail_Activity.this,
                                getString(R.string.tips_camera_name));
                    }
                    dialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms and sends a delete. The text depends on the type: 0xFD shows the first two lines,
     * and every other type shows the third. The delete result comes back through the listeners in
     * setcallback.
     */
    public void showDelDialog() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_device_del, null);
        dialog.setCanceledOnTouchOutside(false);
        TextView content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
        TextView content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
        TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);

        if ((device.getbSensorType() & 0xFF) == 0xFE || (device.getbSensorType() & 0xFF) == 0xFD) {
            if ((device.getbSensorType() & 0xFF) == 0XFE) {

                content.setVisibility(View.GONE);
                content2.setVisibility(View.GONE);
                content3.setVisibility(View.VISIBLE);
            } else if ((device.getbSensorType() & 0xFF) == 0xFD) {

                content.setVisibility(View.VISIBLE);
                content2.setVisibility(View.VISIBLE);
                content3.setVisibility(View.GONE);
            }
        } else {
            content.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            content3.setVisibility(View.VISIBLE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cameras are deleted by sensor index, remote controllers by table index, and all
                // other devices by device index. The dialog closes without waiting for the result.
                if ((device.getbSensorType() & 0xFF) == 0xFE || (device.getbSensorType() & 0xFF) == 0xFD) {
                    if ((device.getbSensorType() & 0xFF) == 0XFE) {
                        ChannelManagement.getInstance().delOneCamerabyIndex(DataCenterManager.currentGatewayInfo.UID,
                                device.getbSensorIndex());
                    } else if ((device.getbSensorType() & 0xFF) == 0xFD) {
                        ChannelManagement.getInstance().deloneRemoteControlerByListIndex(
                                DataCenterManager.currentGatewayInfo.UID, device.tableIndex);
                    }
                } else {
                    ChannelManagement.getInstance().delOneDeviceByDeviceIndex(DataCenterManager.currentGatewayInfo.UID,
                            device.getbSensorIndex());
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Asks for the security password before the gesture-lock screens. The request is sent only
     * when a gateway exists, is not offline and is online. The typed text is saved in pwdSec first
     * so that message 990 can pass it on.
     */
    private void showChangeProDialog() {
        mAlertCheckPwdDialog = new Dialog(this, CalvaNixApplication.getInstance()
                .getDialogTheme());
        LayoutInflater inflater = mAlertCheckPwdDialog.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_system_security, null);
        mAlertCheckPwdDialog.setContentView(v);
        TextView titleTv = (TextView) v.findViewById(R.id.sys_sec_title_tv);
        final EditText pwdEt = (EditText) v.findViewById(R.id.sys_security_et);
        TextView cancel = (TextView) v.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) v.findViewById(R.id.name_change_ok);
        TextView contextTv = (TextView) v.findViewById(R.id.context_tv);

        titleTv.setText(titleTv.getText());
        contextTv.setText(getString(R.string.input_lock_securitypwd));
        contextTv.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String txt = pwdEt.getText().toString().trim();
                if (txt.length() == 0 || StringUtils.isEmpty(txt)) {
                    getHelper().showMessage(R.string.input_sys_security);
                } else {
                    if (DataCenterManager.currentGatewayInfo == null || DataCenterManager.currentGatewayInfo.offline) {
                        getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                    } else if (!DataCenterManager.currentGatewayInfo.online) {
                        getHelper().showMessage(R.string.login_failed);
                    } else {
                        pwdSec = txt;
                        ChannelManagement.getInstance().checkSecurityPassword(
                                DataCenterManager.currentGatewayInfo.UID, txt);

                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertCheckPwdDialog.dismiss();
            }
        });
        mAlertCheckPwdDialog.setCanceledOnTouchOutside(false);
        mAlertCheckPwdDialog.show();
    }

    /**
     * Deferred one-time build for large screens whose onCreate returned before building. It
     * repeats the onResume setup except the polling thread, which starts on a later onResume once
     * hasSetUpAllView is true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            setContentView(R.layout.activity_edit_devices_detile);
            initData();
            initView();
            view2.setVisibility(View.GONE);
            DataCenterManager.getInstance().roomhandler = roomhandler;
            DataCenterManager.getInstance().camerahandler = roomhandler;
            isruning = true;
            getCameraStatus();
            setcallback();

        }
    }

    /**
     * Checks in order for a gateway, its online state and admin rights. Only then does it show the
     * pairing dialog and listen for match-code pushes.
     */
    public void startParing() {
        if (DataCenterManager.currentGatewayInfo == null || DataCenterManager.currentGatewayInfo.offline) {
            getHelper().showMessageLong(R.string.please_loginoradd_netgate);
        } else if (!DataCenterManager.currentGatewayInfo.online) {
            ToastUtils.showShort(this, R.string.login_failed);
        } else if (!DataCenterManager.currentGatewayInfo.isAdmin) {
            ToastUtils.showShort(this, R.string.no_manager_tip);
        } else {
            pairingDialog = new EyedotPairingDialog(Edit_DeviceDetail_Activity.this);
            pairingDialog.show();
            initListenPushMatchcode();
        }
    }
    private void initListenPushMatchcode() {
        LogHelper.d("");
        // Match-code callbacks may arrive off the main thread, so each one switches to it with
        // runOnUiThread before touching views.
        MatchCodeCallbackDispatcher.getInstance().setCallback(new SensorMatchListener() {

            @Override
            public void onMatchStart() {
            }

            @Override
            public void onMatchCodeSaved(final sSensorMatchCodeInfoType info) {
                Edit_DeviceDetail_Activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Acts only when the application's debugFlag is set and the pairing dialog
                        // is still open. It then clears both, so a second callback for the same
                        // pairing is ignored, and shows the match-code popup for the saved sensor.
                        if (CalvaNixApplication.debugFlag)
                            if (pairingDialog != null) {
                                if (pairingDialog != null) {
                                    pairingDialog.setTime(false);
                                    pairingDialog.dismiss();
                                    pairingDialog = null;
                                    CalvaNixApplication.debugFlag = false;
                                }
                                showMatchcodePopWindown(info);
                            }
                    }
                });
            }

            @Override
            public void onMatchStop() {
                Edit_DeviceDetail_Activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A stopped match only shows the invalid-sensor message; the pairing
                        // dialog is not closed here.
                        getHelper().showMessageLong(R.string.setting_sensor_invaild);

                    }
                });
            }

            @Override
            public void onMatchCodeReceived(final sSensorMatchCodeInfoType info) {
                Edit_DeviceDetail_Activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Uses the same guard as onMatchCodeSaved: the debugFlag and an open
                        // pairing dialog. Both are cleared before the sensor type check.
                        if (CalvaNixApplication.debugFlag)
                            if (pairingDialog != null) {
                                pairingDialog.setTime(false);
                                pairingDialog.dismiss();
                                pairingDialog = null;
                                CalvaNixApplication.debugFlag = false;
                                LogHelper.v("PushData", "PushData 已经对过,对码成功 msSensorInfoType =" + info.sensortype);

                                // A replacement is offered only when the newly paired sensor has
                                // the same type as this device. The replace request keeps this
                                // device's sensor index. Its outcome is reported through
                                // DeviceReplaceManager, which is registered just after the request
                                // is sent.
                                if (device.getbSensorType() == info.getSensortype()) {
                                    MatchCodePopupHelper.getInstance().showDialog(Edit_DeviceDetail_Activity.this,
                                            getText(R.string.device_replace) + "", getText(R.string.device_replace_olddevice) + "", new MatchCodePopupHelper.DialogCallback() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    ChannelManagement.getInstance().replaceNewDevice(
                                                            DataCenterManager.currentGatewayInfo.UID,
                                                            device.getbSensorIndex());
                                                    DeviceReplaceManager.getInstance().setCallback(new NamedToggleListener() {
                                                        @Override
                                                        public void onNamedToggle(String uid, final boolean isSuccess) {
                                                            Edit_DeviceDetail_Activity.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (isSuccess) {
                                                                        ToastUtils.showShort(Edit_DeviceDetail_Activity.this,
                                                                                getText(R.string.device_replace_ok) + "");
                                                                    } else {
                                                                        ToastUtils.showShort(Edit_DeviceDetail_Activity.this,
                                                                                getText(R.string.device_replace_failed) + "");
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                } else {
                                    //类型不同
                                    MatchCodePopupHelper.getInstance().showDialog(Edit_DeviceDetail_Activity.this,
                                            getText(R.string.device_replace_failed) + "", getText(R.string.device_replace_typediff) + "", null);
                                }
                            }
                    }
                });
            }

        });

    }

    private void showMatchcodePopWindown(final sSensorMatchCodeInfoType msSensorInfoType) {

        MatchCodePopupHelper.getInstance().showMatchCodePopup(this, msSensorInfoType);

    }

    /**
     * The on image means recording on alarm is enabled, which is when alarmstart_record_disable is
     * false.
     */
    private void setAlarmstart_record_enable_iv() {
        if (!alarmstart_record_disable) {
            alarmstart_record_enable_iv.setImageResource(R.drawable.live_btn_switch_on);
        } else {
            alarmstart_record_enable_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    /**
     * Stores the value in deviceprotect and sets the label. -1 shows the prompt to choose, and 0
     * to 3 show the four defence modes. Any other value leaves the label unchanged.
     */
    private void setDeviceprotect_tv(int bDefenceAttr) {
        deviceprotect = bDefenceAttr;
        switch (deviceprotect) {
            case -1:
                select_protecttype_tv.setText("" + getText(R.string.sel_device_protecttype));
                break;
            case 0:// 布防状态
                select_protecttype_tv.setText("" + getText(R.string.eCONTROL_BY_GLOBAL_DEFENCE));
                break;
            case 1:// 在家状态
                select_protecttype_tv.setText("" + getText(R.string.eCONTROL_BY_HOME_DEFENCE));
                break;
            case 2:// 24小时状态
                select_protecttype_tv.setText("" + getText(R.string.eFORCE_ALL_DAY_DEFENCE));
                break;
            case 3:// 撤防
                select_protecttype_tv.setText("" + getText(R.string.eNON_DEFENCE));
                break;
        }
    }
}
