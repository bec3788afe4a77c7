/*
 * Backs a live-camera screen that also shows the rooms, scenes, controllable devices and camera
 * presets of the current gateway. Three main-thread Handlers carry the work: datahandler reloads
 * rooms, cameras, sensors, IR keys and scenes from the DataCenterManager caches and calls
 * fillData; mHandeler applies room-authorization bitmaps, polled sensor states and status-bar
 * text; presetHandle keeps presetList in step with add, replace and delete replies. The handlers
 * share the list fields, so order matters. Case 100 must fill mTempAllRoomList before an
 * authorization bitmap reaches mHandeler case 3. Case 11122 builds mMusicDeviceList, which case
 * 101 appends again after each rebuild of allsensorDevices.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lint warns about the Handlers below, because each is a non-static anonymous class that keeps a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {
    private final int NUM = 1000000;
    /**
     * Compared with the bottom banner text in mHandeler case 1997; while the banner shows this
     * exact text, the camera name is left unchanged.
     */
    private String errorTip;// 错误提示界面

    private HorizontalListViewAdapter lifeScenelistViewAdapter;

    private CamerasInRoomAdapter mCamerasInRoomAdapter;// 单个大房间里的摄像机列表
    private DeviceControlAdapter mDeviceControlAdapter;// 设备列表
    private Camera mMyCamera;//  实例化摄像机

    private RoomInfo mCurrentRoomInfo;// 当前房间
    private DeviceInfo mCurrentDeviceInfo;//当前的摄像机信息
    private boolean hasClick;
    private boolean fromDviSet;
    protected boolean isGetRemoteDeviceSuccess;
    private boolean isGetFingerLockDeviceSuccess;
    private boolean isUpdata;
    private boolean showNext;
    private float z;
    private boolean isFirstEnter;
    private boolean isReturnToPort;
    private LinearLayout add_preset_ll;
    private LinearLayout live_room_empty;
    private RelativeLayout bottom_message_rl;

    private TextView camera_name;
    private TextView bottom_message_tv;
    private MyProgressBar mProgressBar;


    private Monitor monitor = null;

    /**
     * Refreshed by presetHandle cases 997, 998 and 999 each time presetList is cleared or
     * reloaded.
     */
    PresetAdapter mPresetAdapter = new PresetAdapter();
    /**
     * Broadcast action string for alarm-message broadcasts on this screen.
     */
    private String myAlarmReceiverAction = "Action.my.alarmMessage_real_time";//获取报警信息的Action
    /**
     * Rooms that the authorization bitmap marks as allowed; mHandeler case 3 rebuilds it on every
     * reply.
     */
    private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
    /**
     * Unfiltered room list copied from the cache in datahandler case 100; case 3 filters from this
     * copy so that repeated replies never work on an already filtered list.
     */
    private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();
    /**
     * Synthetic music entries, one for each camera that supports UART Bluetooth or music
     * (originalType 11111). They are removed from allsensorDevices before each rebuild in case
     * 11122 and appended again in cases 11122 and 101.
     */
    private List<RoomDeviceInfo> mMusicDeviceList = new ArrayList<>();

    /**
     * Reset to 0 when the current room is missing or no longer authorized.
     */
    private int columnSelectIndex = 0;
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();// 存放的是房间目录 不能存放子项
    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();

    /**
     * Controllable devices for the current gateway. Case 101 rebuilds it, then appends finger
     * locks and music entries; mHandeler case 97 writes polled states into its entries.
     */
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Multi-channel sensor records from the cache, refreshed in case 101 just before
     * setMultiSensorChannelName runs.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    /**
     * Sensors of type 33 taken from the full sensor list in case 101, with originalType forced to
     * 33.
     */
    private List<RoomDeviceInfo> allFingerLockDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> allIrDevices = new ArrayList<RoomDeviceInfo>();

    /**
     * Cleared in case 101 before addBlueTooth is called for each cached device.
     */
    private List<RoomDeviceInfo> mBlueToothList = new ArrayList<RoomDeviceInfo>();
    private List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();

    private List<PresetInfo> presetList = new ArrayList<PresetInfo>();//预置点列表
    /**
     * Set once the cached room, room-device and camera lists have each been loaded at least once.
     */
    private boolean isGetRoomSuccess = false;
    private boolean isGetRoomDeviceSuccess = false;
    private boolean isGetCameraSuccess = false;

    Bitmap[] arrayOfBitmap = new Bitmap[2];
    boolean isIframe = false;
    private boolean isOneShow = true;
    int[] width = new int[1];
    int[] height = new int[1];
    Bitmap bitmap = null;
    Bitmap bitmapoffline = null;
    int j = 0;

    AVFrame avFrame = null;
    private boolean StartisIFrame = false;
    private boolean IsmVoiceComeFromDev = false;
    private boolean LastIsListen = false;
    private boolean IsmVoiceGotoDev = false;
    private boolean isTakeVideo = false;
    private boolean isPlaying = false;

    /***************************************************预置位start*********************************************************************/
    private int currentPresetPosition = -1;
    private PresetControlPanelDialog mPresetControlDialog;
    private boolean isSupportPreset = false;
    /**
     * Set back to true when a replace or delete reply arrives (996, 998) and when an operation
     * fails (1000).
     */
    private boolean isSupportClick = true;
    private boolean isClickReplace = false;
    private boolean isGetPresetListSuccess = false;
    /**
     * Set to true each time the preset list is requested again.
     */
    private boolean isThisGetList = false;
    private boolean isEnterEditPreset = false;
    private boolean isShowPresetPanel = true;
    private boolean isThisPage = true;
    private int mIRType = -1;
    /***************************************************预置位end*********************************************************************/
    private boolean canRoate = true;
    private boolean isLandScape = false;
    /****************************语音************************************************************************/
    private AudioPlayer audioPlayer = null;
    private CustomBuffer AudioBuffer = null;
    private CustomAudioRecorder customAudioRecorder = null;
    private RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();//创建房间里面所有设备监听
    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher.getInstance();//创建房间摄像机监听
    /**
     * Per-sensor states from one status poll: cleared by GETSENSORSTATE, filled by case 98 with at
     * most one entry per sensor index, and read by case 97 through getStateDevice.
     */
    private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<>();
    DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();//获取多电器状态监听
    private final int GETSENSORSTATE = 10;
    /**
     * Case 97 writes polled states into devices only while this is true.
     */
    private boolean isPostSuccess = false;
    /**
     * Seconds after lastCtlTime during which polled states are not applied; 5 gives a 5000 ms
     * window.
     */
    private int DelaySecCtl = 5;
    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
    private boolean isruning = true;
    private final int RECEIVER_ALAMMESSAGE = 3399;
    private boolean isShowScenePanel = false;
    private long lastCtlTime = 0;
    /**
     * These constants share their values with the literal cases 99 and 98 in playHandler.
     */
    private final int DISPLAY = 99;
    private final int HIDE = 98;

    /**
     * Main-thread handler for playback UI: 99 runs changeControl and 98 shows the saved-photo
     * toast.
     */
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    changeControl();
                    break;
                case 98:
                    ToastUtils.showShort(RealTimeImageActivity.this,
                            getText(R.string.save_photo));
                    break;
            }

        }
    };

    /*****************************************新场景模式**********************************************************************/

    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
    private List<SceneTabInfo> mTempSceneListLife = new ArrayList<SceneTabInfo>();

    MyProgressBar dialog = null;

    /**
     * Each run starts a new thread for LiveRefreshTask; the catch only covers creating and
     * starting that thread.
     */
    private Runnable playrunabl = new Runnable() {

        public void run() {
            try {
                new Thread(new LiveRefreshTask()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Set to true after the first device-state refresh in case 97.
     */
    protected boolean hasConfigState = false;

    boolean IsReadReceiver = false;
    /**
     * Main-thread dispatcher for room authorization, scene selection, sensor-state polling and
     * status text.
     */
    Handler mHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3:
                    // Case 3 puts the full room list back from mTempAllRoomList, lets
                    // ByteUtil.setBit copy the rooms the bitmap allows into mAuthorizeRoom, and
                    // then keeps only those in allRoom.
                    byte[] roomData = (byte[]) msg.obj;
                    allRoom.clear();
                    mAuthorizeRoom.clear();
                    allRoom.addAll(mTempAllRoomList);
                    LogHelper.i("roomdebug", "recive_data<<<<" + StringUtils.getHex(roomData, roomData.length));
                    ByteUtil.setBit(roomData, allRoom, mAuthorizeRoom);
                    // The empty-room view shows only when the bitmap authorizes no room.
                    if (mAuthorizeRoom.size() > 0) {
                        live_room_empty.setVisibility(View.GONE);
                    } else {
                        live_room_empty.setVisibility(View.VISIBLE);
                    }
                    allRoom.clear();
                    allRoom.addAll(mAuthorizeRoom);
                    sortRoom();
                    // If no room is selected, or the selected room lost authorization, selection
                    // goes back to the first tab and the screen acts as on first entry.
                    if (mCurrentRoomInfo == null || !mCurrentRoomInfo.isAuthorization) {
                        columnSelectIndex = 0;
                        isFirstEnter = true;
                        mCurrentRoomInfo = null;
                    }
                    fillData();
                    setScenarioList(mCurrentRoomInfo);
                    // dialog is dismissed only when it exists.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // Every scene is deselected before the one matching sceneIndex is toggled, so that
                // toggle always selects it. Example: bIndex values 2 and 5 with sceneIndex 5 leave
                // only the second scene selected; when nothing matches, all stay cleared and the
                // adapter is not notified.
                case 997:         //新场景模式更新界面
                    int sceneIndex = (int) msg.obj;
                    for (SceneTabInfo sceneTabInfo : mSceneListLife) {
                        sceneTabInfo.isSelect = false;
                    }
                    for (int i = 0; i < mSceneListLife.size(); i++) {
                        if (mSceneListLife.get(i).getbIndex() == sceneIndex) {
                            mSceneListLife.get(i).isSelect = !mSceneListLife.get(i).isSelect;
                            LogHelper.i("ttt", "mLifeScenarionAdapter--------");
                            lifeScenelistViewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                // Starts a new poll: earlier states are dropped, then every sensor status is
                // requested for the current gateway, but only when a gateway is set.
                case GETSENSORSTATE:
                    mDeviceStateByIndexList.clear();
                    if (DataCenterManager.currentGatewayInfo != null)
                        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
                    break;
                // Each reported state is added through addNewState; a null object is ignored.
                case 98:
                    DeviceStateByIndex mDevicestate = (DeviceStateByIndex) msg.obj;
                    if (mDevicestate != null)
                        addNewState(mDeviceStateByIndexList, mDevicestate);
                    break;
                case 97:
                    if (isPostSuccess) {

                        // States are applied only when more than DelaySecCtl*1000 ms have passed
                        // since lastCtlTime; with 5 and a control sent 3000 ms ago, this pass
                        // skips them.
                        if (System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
                            for (RoomDeviceInfo mS : allsensorDevices) {
                                DeviceStateByIndex temp = getStateDevice(mS.deviceIndex);
                                if (temp != null) {
                                    mS.bStatus = temp.getbSensorStatusInt();
                                    if (mS.originalType == 10)
                                        mS.isOpen = (mS.bStatus >>> 0 & 1) == 1;
                                    if (mS.originalType >= 11 && mS.originalType <= 19)
                                        mS.isOpen = (mS.bStatus >>> mS.channel & 1) == 1;
                                    if (mS.originalType >= 18 && mS.originalType <= 19)
                                        mS.dimmerValue = (mS.bStatus >>> (mS.channel + 1) * 8) & (0xff);
                                    if (mS.originalType >= 16 && mS.originalType <= 17)
                                        mS.curtainValue = mS.bStatus >>> (2 * mS.channel) & 3;
                                }
                            }
                        }
                    }
                    // The device list is refreshed even when no state was applied.
                    hasConfigState = true;
                    mDeviceControlAdapter.notifyDataSetChanged();
                    break;
                case 2000:
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    break;

                // Clears the authorized rooms and requests the authorization list again with -1.
                // This case needs currentGatewayInfo to be non-null.
                case 5:
                    mAuthorizeRoom.clear();
                    ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);//获得可授权的房间id列表
                    break;

                case 1997:
                    // && binds tighter than ||, so the handler returns when the banner shows
                    // errorTip, or when there is no current camera, or when it is offline;
                    // otherwise it clears the camera name.
                    if (bottom_message_rl.isShown() && errorTip != null && errorTip.equals(bottom_message_tv.getText().toString().trim()) || mCurrentDeviceInfo == null || !mCurrentDeviceInfo.online) {
                        return;
                    } else {
                        camera_name.setText("");
                    }
                    break;
                // Closes the progress bar if there is one; the camera name is cleared only for an
                // online camera.
                case 1222:
                    if (mProgressBar != null) {
                        mProgressBar.hide();
                        mProgressBar.dismiss();
                    }
                    if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online) {
                        camera_name.setText("");
                    }
                    LogHelper.i("q4", "1222");
                    break;

                case 1990:

                    bottom_message_tv.setText(getString(R.string.IOTC_ER_EXCEED_MAX_SESSION));

                    break;

                case 1992:
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    break;

                case 1998:
                    if (mCurrentDeviceInfo != null) {
                        camera_name.setText(mCurrentDeviceInfo.nickName);
                    }
                    break;

                case 1001:
                    mDeviceControlAdapter.notifyDataSetChanged();
                    break;
                // Clears hasClick and lets the sensor drive screen rotation again.
                case 222:
                    hasClick = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case 333:
                    fromDviSet = false;
                    break;

                // Refills the lists on the main thread after AlarmReceiver has stored the alarm.
                case RECEIVER_ALAMMESSAGE:
                    isReturnToPort = false;
                    fillData();

                    break;

            }
        }

        ;

        // Linear scan by bSensorIndex. A later state for an index already in the list is only
        // logged, so the first state received for each sensor is the one kept.
        private void addNewState(List<DeviceStateByIndex> mDeviceStateByIndexList, DeviceStateByIndex mDeviceStatenew) {
            for (DeviceStateByIndex mD : mDeviceStateByIndexList) {
                if (mDeviceStatenew.bSensorIndex == mD.bSensorIndex) {
                    LogHelper.d("---------------getPowerPlugData-------addNewState-----" + " change  " + mDeviceStatenew.getbSensorStatusInt());
                    return;
                }
            }
            LogHelper.d("---------------getPowerPlugData------addNewState-----" + "  add   " + mDeviceStatenew.getbSensorStatusInt());
            mDeviceStateByIndexList.add(mDeviceStatenew);

        }

    };


    /**
     * Keeps the serialized alarmMessage extra and posts RECEIVER_ALAMMESSAGE, so the UI refill
     * runs on the main thread.
     */
    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取到消息对象
            mAlermMessge = (AlarmMessage) intent
                    .getSerializableExtra("alarmMessage");

            mHandeler.sendEmptyMessage(RECEIVER_ALAMMESSAGE);
        }
    }

    /**
     * Starts connections to every camera in allcameraList off the main thread; any exception is
     * dropped silently.
     */
    class CameraStartTask implements Runnable {

        @Override
        public void run() {
            try {
                StartCamera.StartCameraPPPP(allcameraList, false);
            } catch (Exception e) {
            }
        }
    }

    int count = 0;
    private long lasttime = 0, nowtime = 100000;

    private long ReconAlllasttime = 0;


    private boolean hasClickRoom = true;
    private long clickFirstTimes = 0;
    private long clickSecondTimes = 0;
    Mp4Recorder recodeHelper = new Mp4Recorder();
    private int streamType = 1;

    /**
     * Each preset message carries presetName and presetIndex in its Bundle. They are read before
     * the switch even for cases that do not use them, which then get null and 0.
     */
    private Handler presetHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String presetName = data.getString("presetName");
            int presetIndex = data.getInt("presetIndex");
            switch (msg.what) {
                // Appends one preset per message; the dialog list is replaced only after the list
                // has been marked complete and the dialog exists.
                case 2:
                    PresetInfo info = new PresetInfo();
                    info.setPresetName(presetName);
                    info.setPresetIndex(presetIndex);
                    presetList.add(info);
                    LogHelper.i("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
                    if (isGetPresetListSuccess && mPresetControlDialog != null) {
                        mPresetControlDialog.setPresetList(presetList);
                    }
                    break;

                // Marks the list as not yet loaded and the next list request as coming from this
                // page.
                case 995:
                    isGetPresetListSuccess = false;
                    isThisGetList = true;
                    if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportPreset() == 1) {
                    }
                    break;

                // After a replace, the list is cleared and fetched again unless a replace click is
                // still pending. Clicks are re-enabled either way.
                case 996:
                    showToast(R.string.update_success);
                    if (!isClickReplace) {
                        presetList.clear();
                        isGetPresetListSuccess = false;
                        isThisGetList = true;
                        if (mCurrentDeviceInfo != null) {
                            mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
                        }
                    }
                    isSupportClick = true;
                    break;

                // Shows the preset list; the adapter is notified only when the list has entries.
                case 997:
                    showPresetListInfo();

                    if (add_preset_ll != null) {
                        add_preset_ll.setVisibility(View.VISIBLE);
                    }
                    if (mPresetAdapter != null && presetList.size() > 0) {
                        mPresetAdapter.notifyDataSetChanged();
                    }
                    break;

                // After a delete, the list is emptied and fetched again for the current camera,
                // and clicks are re-enabled.
                case 998:
                    showToast(R.string.del_success);
                    presetList.clear();
                    mPresetAdapter.notifyDataSetChanged();
                    isGetPresetListSuccess = false;
                    isThisGetList = true;
                    if (mCurrentDeviceInfo != null) {
                        mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
                    }
                    isSupportClick = true;
                    break;

                // After an add, the list is emptied and fetched again; isSupportClick is not
                // changed here.
                case 999:
                    showToast(R.string.addscuess);
                    presetList.clear();
                    mPresetAdapter.notifyDataSetChanged();
                    isGetPresetListSuccess = false;
                    isThisGetList = true;
                    if (mCurrentDeviceInfo != null) {
                        mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
                    }
                    break;

                // A failed preset operation re-enables clicks and leaves edit mode.
                case 1000:
                    isSupportClick = true;
                    isEnterEditPreset = false;
                    showToast(R.string.operation_error);
                    break;
            }
        }
    };

    LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();

    /**
     * Main-thread reloader: each case reads one cached list from DataCenterManager, rebuilds the
     * matching fields, and calls fillData unless the list was empty both before and after.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the camera list and the music entries taken from it.
                case 11122:
                    LogHelper.i("vn", "UPDATA_CAMERADATA===");
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;
                    int size1 = allcameraList.size();
                    List<DeviceInfo> allcameraList_db = DataCenterManager.getInstance()
                            .getAllCameraListbyHander();
                    // Old music entries come out of allsensorDevices first, so that appending the
                    // new ones does not duplicate them.
                    allsensorDevices.removeAll(mMusicDeviceList);
                    mMusicDeviceList.clear();
                    if (allcameraList_db != null) {
                        allcameraList.clear();
                        for (int i = 0; i < allcameraList_db.size(); i++) {
                            DeviceInfo device = allcameraList_db.get(i);
                            // A camera that supports UART Bluetooth or music also becomes a device
                            // entry: originalType 11111, adapter type 3, name prefixed with the
                            // music label, and index taken from saveIndex.
                            if (device.getgSupportUartBt() == 1 || device.getFgSupportMusicXMLY() == 1) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceName = getString(R.string.music_tv) + device.nickName;
                                info.tempName = info.deviceName;
                                info.UID = device.UID;
                                info.originalType = 11111;
                                info.AdapterdeviceType = 3;
                                info.roomIndex = device.roomIndex;
                                info.deviceIndex = device.saveIndex;
                                mMusicDeviceList.add(info);
                            }
                            allcameraList.add(device);
                        }
                        // Camera connections start on a background thread after every reload.
                        new Thread(new CameraStartTask()).start();
                        isGetCameraSuccess = true;
                    }
                    // Example: size1 0 with an empty reload gives 0 == 0 and 0 == 0, so fillData
                    // is skipped.
                    if (allcameraList.size() == size1 && size1 == 0)
                        break;
                    if (isGetCameraSuccess)
                        allsensorDevices.addAll(mMusicDeviceList);
                    fillData();
                    break;

                // Takes the authorization bitmap for the current gateway from the cache and passes
                // it to mHandeler case 3. It requires currentGatewayInfo to be non-null.
                case 111:
                    Map<String, byte[]> map = (Map<String, byte[]>) DataCenterManager
                            .getInstance().getUserAuthorizeRoom();
                    if (map != null) {
                        byte[] data = map
                                .get(DataCenterManager.currentGatewayInfo.UID);
                        if (data != null) {
                            Message msg1 = mHandeler.obtainMessage(3);
                            msg1.obj = data;
                            mHandeler.sendMessage(msg1);
                        }
                    }
                    break;
                case 110:
                    List<SceneTabInfo> mSceneListLife_db = DataCenterManager.getInstance().getmSceneListLifebyHander();
                    if (mSceneListLife_db != null) {
                        mSceneListLife.clear();
                        mTempSceneListLife.clear();
                        for (int i = 0; i < mSceneListLife_db.size(); i++) {
                            mSceneListLife_db.get(i).isSelect = false;
                            mSceneListLife.add(mSceneListLife_db.get(i));
                        }
                        mTempSceneListLife.addAll(mSceneListLife);
                        // With versionData below 5, one scene list is shown for every room. From 5
                        // up, scenes are filtered per room, and only when a room is selected.
                        // mMyCamera must be set before this case runs.
                        if (mMyCamera.versionData < 5) {
                            checkLifeScenarioSize();
                            lifeScenelistViewAdapter.setData(mSceneListLife);
                        }

                        if (mCurrentRoomInfo != null && mMyCamera.versionData >= 5) {
                            setScenarioList(mCurrentRoomInfo);
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill mSceneListLife  size =" + mSceneListLife.size());
                    }
                    break;

                // Wraps each cached IR key record in a RoomDeviceInfo. fillData runs only when the
                // cache returned a list and that list was not empty both before and after.
                case 103:
                    LogHelper.i("sf", "UPDATA_IRKEYDATA===");
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;
                    int size3 = allIrDevices.size();
                    List<AVIOCTRLDEFs.sSensorInfoType> allIrKey_db = DataCenterManager
                            .getInstance().getAllIrKeybyHander();
                    allIrDevices.clear();
                    if (allIrKey_db != null) {
                        for (int i = 0; i < allIrKey_db.size(); i++) {
                            allIrDevices.add(new RoomDeviceInfo(allIrKey_db
                                    .get(i)));
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill allIrDevices  size =" + allIrDevices.size());
                        isGetRemoteDeviceSuccess = true;
                        if (allIrDevices.size() == size3 && size3 == 0)
                            break;
                        fillData();
                    }
                    break;
                // Rebuilds allsensorDevices from three cached lists: controllable devices,
                // multi-channel sensor names and all sensors.
                case 101:
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;
                    int size2 = allsensorDevices.size();
                    List<RoomDeviceInfo> allRoomDevices_CanCtl_db = DataCenterManager
                            .getInstance()
                            .getAllRoomDevices_CanCtlbyHander();
                    List<AVIOCTRLDEFs.sSensorInfoType> multiSensorListDevices = DataCenterManager
                            .getInstance()
                            .getMultiChannelAllRoomDevices_CanCtlbyHander();

                    List<AVIOCTRLDEFs.sSensorInfoType> mAllSensorList = DataCenterManager
                            .getInstance()
                            .getAllSensorDevicesbyHander();

                    if (allRoomDevices_CanCtl_db != null) {
                        allsensorDevices.clear();
                        mBlueToothList.clear();
                        for (int i = 0; i < allRoomDevices_CanCtl_db.size(); i++) {
                            // addBlueTooth decides for each cached entry whether it joins
                            // allsensorDevices.
                            boolean addDevice = addBlueTooth(
                                    allRoomDevices_CanCtl_db, i);
                            RoomDeviceInfo temp = allRoomDevices_CanCtl_db.get(i);
                            // Type 37 is shown with adapter type 1; type 27 keeps its existing
                            // tempName, and every other added type copies its deviceName into it.
                            if (temp.originalType == 37)
                                temp.AdapterdeviceType = 1;
                            if (addDevice) {
                                if (temp.originalType != 27)
                                    temp.tempName = temp.deviceName;
                                allsensorDevices.add(allRoomDevices_CanCtl_db
                                        .get(i));
                            }
                        }
                        isGetRoomDeviceSuccess = true;
                    } else {
                        // A missing cache replaces the list object itself rather than clearing it.
                        allsensorDevices = new ArrayList<RoomDeviceInfo>();
                    }


                    if (multiSensorListDevices != null) {
                        mMultiChannelSensorNameList.clear();
                        for (AVIOCTRLDEFs.sSensorInfoType m : multiSensorListDevices) {
                            mMultiChannelSensorNameList.add(m);
                        }
                    } else {
                        mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                    }
                    allFingerLockDevices.clear();
                    if (mAllSensorList != null) {

                        for (int i = 0; i < mAllSensorList.size(); i++) {
                            AVIOCTRLDEFs.sSensorInfoType mS = mAllSensorList.get(i);
                            // Only sensors of type 33 become finger-lock entries.
                            if (mS.getbSensorType() == 33) {
                                RoomDeviceInfo deviceInfo = new RoomDeviceInfo(mS);
                                deviceInfo.originalType = 33;
                                allFingerLockDevices.add(deviceInfo);
                            }
                        }
                        isGetFingerLockDeviceSuccess = true;
                    }
                    // The flag stays true after the first successful load, so the finger-lock list
                    // (cleared above) is always appended after that, even when empty.
                    if (isGetFingerLockDeviceSuccess)
                        allsensorDevices.addAll(allFingerLockDevices);
                    setMultiSensorChannelName(allsensorDevices);
                    // Music entries from case 11122 are appended last, after channel names are set
                    // on the other entries.
                    allsensorDevices.addAll(mMusicDeviceList);
                    if (allsensorDevices.size() == size2 && size2 == 0)
                        break;
                    fillData();
                    break;
                // Reloads rooms; every room starts unauthorized, and the unfiltered copy is kept
                // in mTempAllRoomList.
                case 100:
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;

                    List<RoomInfo> allRoom_db = DataCenterManager.getInstance()
                            .getAllRoombyHander();

                    if (allRoom_db != null) {
                        allRoom.clear();
                        mTempAllRoomList.clear();
                        for (int i = 0; i < allRoom_db.size(); i++) {
                            allRoom_db.get(i).isAuthorization = false;
                            allRoom.add(allRoom_db.get(i));
                        }
                        // For a non-admin gateway with versionData 5 or higher, authorization is
                        // requested instead of calling fillData; the filtered rooms reach fillData
                        // through mHandeler case 3.
                        if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
                            mTempAllRoomList.addAll(allRoom);
                            isGetRoomSuccess = true;
                            ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);//获得可授权的房间id列表
                        } else {
                            mTempAllRoomList.addAll(allRoom);
                            isGetRoomSuccess = true;
                            fillData();
                        }
                    }

                    break;
            }
        }
    };

    boolean oldListening = false;
    boolean isControlShow = true;

    private int mPopViewSettingWidth = 0;


}
