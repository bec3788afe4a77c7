/*
 * Runs the live-view screen for the current gateway. It loads rooms, cameras, controllable
 * devices, IR keys and scenes from DataCenterManager, groups devices and cameras by room index in
 * fillData, and plays the chosen room's camera through ChannelManagement into the Monitor view.
 * Data arrives three ways: synchronous reads in initData, refresh messages on datahandler once
 * that handler sits in DataCenterManager's handler slots, and connection callbacks that are turned
 * into message codes for mHandeler, presetHandle or playHandler so views only change on the main
 * thread. Video frames are decoded into two alternating bitmaps for Monitor and the MP4 recorder,
 * while AudioPlayer, AudioBuffer and CustomAudioRecorder carry listening and talk audio. Every
 * orientation change calls setContentView again, so the setup methods re-find views and reattach
 * Monitor before play runs, and a thread started in onCreate asks for device states every
 * DelaySecCtl seconds until onDestroy clears isruning.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.decoder.xiaomi.H264Decoder;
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
import com.iflytek.speech.VoiceControler;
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
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import com.sylato.calvanix.view.RoomHDAdapter;
import java.util.List;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import java.util.ArrayList;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.view.Display;
import com.CalvaNixApplication;
import android.graphics.drawable.AnimationDrawable;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView.OnItemClickListener;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceStatusManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.calvanix.util.CustomBufferData;
import com.sylato.calvanix.util.CustomBufferHead;
import android.util.Log;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.SavePhoto;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import com.tutk.IOTC.VideoInfo;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.RoomDataUtil;
import java.util.Collections;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.calvanix.callback.MultiStateListener;
import com.sylato.calvanix.bean.NvrDiskInfo;

/**
 * 	实时预览界面
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, BridgeService.CallbackListener,ChangeStateCallback{

	private RelativeLayout live_title;
	private ImageView live_video_iv,scene_live_montmorillonite_panel_img,divider_iv;
	private GridView camera_gv;
	private ListView device_listv,liv_preset_lv,room_lv;
	/**场景列表*/
	private HorizontalListView lifeScenelistView;
	private HorizontalListViewAdapter lifeScenelistViewAdapter;
	private RelativeLayout camera_list_rl,bottom_control_rl,preset_fl,bottom_message_rl,control_bottom_new;
	private LinearLayout camera_room_ll,camera_room_ll2,add_preset_ll,device_ll,mRadioGroup_content;
	private LinearLayout no_preset_tips_ll,preset_information_ll;
	private FrameLayout auto_pir,day_ir,night_ir;
	private TextView live_regulate_tv,getting_preset_tip,bottom_message_tv;
	private ImageView live_regulate_vertical_img,live_sound_vertical_iv, preset_iv,full_screen_iv,monitor_iv,voice_recognizer_iv,voice_state;
	/**
	 * screenWidth and screenHeight are read once in onCreate. columnSelectIndex is the position in
	 * allRoom of the highlighted room; onResume indexes allRoom with it, so it has to stay below
	 * allRoom.size() whenever allRoom is non-empty.
	 */
	private int screenHeight,screenWidth,columnSelectIndex;
	/**
	 * Set when a room without cameras keeps playing the camera chosen before; initPlayOrShowList
	 * then hides the empty-room tip and keeps camera_room_ll visible instead of hiding the player
	 * area.
	 */
	private boolean fromSize0;
	/**
	 * True from onCreate until a datahandler refresh or the landscape setup clears it. While true
	 * and no room is current, the room at columnSelectIndex, initially 0, is selected; mHandeler
	 * case 3 sets it again when the current room loses authorization.
	 */
	private boolean isFirstEnter;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;

    /**
     * Draws presetList; its row buttons send replace, delete and go-to requests for
     * mCurrentDeviceInfo, so the rows only make sense while that camera is on screen.
     */
    PresetAdapter mPresetAdapter = new PresetAdapter();
	private RoomHDAdapter mRoomHDAdapter;
	private DeviceControlAdapter mDeviceControlAdapter;
	/**对话框*/
	private Dialog mRenameDialog,mChangePwdDialog;
	/**
	 * md is the progress shown for two seconds after a scene is triggered; dialog is the loading
	 * progress opened in initData and dismissed by fillData or by mHandeler case 3; mProgressBar
	 * is the per-camera connecting indicator.
	 */
	private MyProgressBar md;
	MyProgressBar dialog;
	private MyProgressBar mProgressBar;
	private TextView mTime;
	private ImageButton close_paly_ib;
	private ImageView live_camera_img;
	private Button live_loudspeaker_iv;
	private TextView camera_name;
	/**全屏*/
	private boolean hasFullScrenn;
	/**
	 * Set by initPlayOrShowList2 after the last camera of a room was deleted. While true,
	 * initPlayOrShowList skips choosing and playing a camera; message 333, queued one second after
	 * each initPlayOrShowList call, clears it.
	 */
	private boolean fromDviSet;
	private RelativeLayout play_rl;
	private ImageView left_iv;
	private TextView title;
	private String extraInfo;
	
	/**弹出的pop框参数*/
	private View mPopViewSetting,mView;
	/**
	 * One fifth of the screen width, for example 1080 / 5 = 216 pixels, used as the width of the
	 * clarity popup.
	 */
	private int mPopViewSettingWidth;
	private TextView pop_vga_tv; 
	private FrameLayout pop_vga_fl,pop_hd_fl;
	FrameLayout pop_1080p_fl;
	/**水平滚动控件*/
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout bottom_menu_ll;
	/**预置界面*/
	private PresetControlPanelDialog mPresetControlDialog;
	/**
	 * Set when an empty or multi-camera room is shown and cleared when a single-camera room plays
	 * its own camera. While false, a single-camera room keeps playing a different camera of the
	 * same room instead of switching to its own.
	 */
	private boolean showNext;
    /**
     * Equal to the 1000000 offset initTopMenuData adds to a tab's index to give its underline view
     * an id, so tab 3 has underline id 1000003.
     */
    private final int NUM = 1000000;
	
	/**
	 * Scale factor against a 720-pixel reference: screen width / 720 on phones, screen height /
	 * 720 on large screens. A 1080-pixel-wide phone gives 1.5, and initTopMenuData multiplies tab
	 * widths and margins by it.
	 */
	private double num;
	private float x,y,z;
	/**
	 * clickCount alternates 0 and 1 so clickFirstTimes and clickSecondTimes hold the two latest
	 * presses; the record, listen and talk buttons share these fields for their double-press
	 * guard. count2 counts portrait configuration changes and is reset on a room tab click.
	 */
	private int clickCount,count2,lastCount;
	private boolean hasClick;
	/**
	 * Camera count of the room last picked from the tabs; initPlayOrShowList keeps the previous
	 * camera playing in an empty room while this is above zero.
	 */
	private int numCamera;
	/**
	 * Re-found after every setContentView because the old Monitor belongs to the replaced view
	 * tree; callers detach the old one first.
	 */
	private Monitor monitor;
	/**
	 * The gateway's Camera object. versionData below 5 means the flat scene list with all-on and
	 * all-off entries; 5 and above means scenes filtered per room and room authorization for
	 * non-admin users.
	 */
	private Camera mMyCamera;
	
	private LinearLayout live_room_empty;
	private Sensor sensor;
	private SensorManager sensorMgr;
	private LinearLayout.LayoutParams params;
	private ImageView back;
	/**
	 * One task is kept and re-aimed at each disconnected camera through reconnect, created on the
	 * first disconnect that passes the 3000 ms throttle.
	 */
	CameraConnectTask connectdevice;
	private boolean isTurn;
	
	/**
	 * Text of the last negative play-start error; message 1997 leaves the camera name unchanged
	 * while the bottom bar still shows this text.
	 */
	private String errorTip;
	
	/**H264解码器*/
	H264Decoder H264Decoder;
	/**
	 * False means the next video frame releases any old decoder and builds a new H264Decoder
	 * before decoding; set true right after that.
	 */
	private boolean bInitH264;
	/**
	 * Set by each datahandler refresh and consumed by initPlayOrShowList to decide whether a
	 * multi-camera room keeps playing or returns to the camera grid.
	 */
	private boolean isUpdata;
	/**
	 * Static handle returned by getInstance. onCreate sets it and onDestroy clears it only when it
	 * still points at this instance, so destroying an older instance does not clear a newer one.
	 */
	private static RealTimeImageActivity mReal;
	
	/**音频*/
	private static final int AUDIO_BUFFER_START_CODE = 0xff00ff; // BUFFER的起始码
	private AudioPlayer audioPlayer; // 音频播放者
	/**
	 * Filled by callBackAudioData on the connection callback thread and drained by audioPlayer;
	 * StartAudio and StopAudio clear it so old samples are not played after a toggle.
	 */
	private CustomBuffer AudioBuffer;
	private CustomAudioRecorder customAudioRecorder; // 音频捕捉类
	/**
	 * True when a single-camera room is showing another camera of the same room; the close button
	 * then replays the room's own camera instead of showing the grid.
	 */
	private boolean isFromSize1;
    /**
     * Whether the landscape title and bottom controls are visible; changeControl flips it and
     * animates the change.
     */
    boolean isControlShow = true;

    /**
     * Receives refresh notices from DataCenterManager after initSceneData and onResume put it in
     * the manager's handler slots. Each case re-reads one cached list through the byHander
     * getters, resets the selection flags and rebuilds the screen through fillData; the message
     * codes are the ones DataCenterManager sends.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Camera refresh. Music entries built from cameras are taken out of
                // allsensorDevices first and rebuilt below, so a refresh does not leave two copies
                // of each.
                case 11122:
                    LogHelper.i("vn", "UPDATA_CAMERADATA===");
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;
                    int size1 = allcameraList.size();
                    List<DeviceInfo> allcameraList_db = DataCenterManager.getInstance()
                            .getAllCameraListbyHander();
                    // removeAll runs before clear: the previous music entries are removed from the
                    // device list by equality, and only then is the list that held them emptied.
                    allsensorDevices.removeAll(mMusicDeviceList);
                    mMusicDeviceList.clear();
                    if (allcameraList_db != null) {
                        allcameraList.clear();
                        for (int i = 0; i < allcameraList_db.size(); i++) {
                            DeviceInfo device = allcameraList_db.get(i);
                            // A camera with gSupportUartBt or FgSupportMusicXMLY equal to 1 also
                            // becomes a JUMP_3 device row in its own room, named with the music_tv
                            // prefix and with deviceIndex taken from the camera's saveIndex.
                            if (device.getgSupportUartBt() == 1 || device.getFgSupportMusicXMLY() == 1) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceName = getString(R.string.music_tv) + device.nickName;
                                info.tempName = info.deviceName;
                                info.UID = device.UID;
                                // 11111 is the same value as the 0x2b67 used in initData, so both
                                // load paths tag music entries alike.
                                info.originalType = 11111;
                                info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                info.roomIndex = device.roomIndex;
                                info.deviceIndex = device.saveIndex;
                                mMusicDeviceList.add(info);
                            }
                            allcameraList.add(device);
                        }
                        // Connections for all cameras start off the main thread because
                        // StartCameraPPPP walks the whole list.
                        new Thread(new CameraStartTask()).start();
                        isGetCameraSuccess = true;
                    }
                    // Skips the rebuild only when the list was empty before and is still empty: 0
                    // then 0 breaks, while 0 then 2 or 3 then 0 go on to fillData.
                    if (allcameraList.size() == size1 && size1 == 0)
                        break;
                    // isGetCameraSuccess stays true once any camera list arrived, so music entries
                    // are appended on every later refresh.
                    if (isGetCameraSuccess)
                        allsensorDevices.addAll(mMusicDeviceList);
                    fillData();
                    break;

                // Authorization refresh: the stored bytes for the current gateway go to mHandeler
                // case 3, which filters allRoom. A missing map or a missing entry for this UID
                // changes nothing.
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
                // Scene refresh. isSelect is cleared on every scene so no scene shows as active
                // after a reload.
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
                        // Older gateways show the whole list, with all-on and all-off added when
                        // it is empty; versionData 5 and above shows only the current room's
                        // scenes through setScenarioList.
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

                // IR key refresh. fillData runs only when the getter returned a list, so a null
                // reply leaves the screen as it was even though allIrDevices was already cleared.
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
                        // Same empty-to-empty skip as the camera case.
                        if (allIrDevices.size() == size3 && size3 == 0)
                            break;
                        fillData();
                    }
                    break;
                // Device refresh: rebuilds allsensorDevices from the controllable list, adds
                // finger-lock sensors, applies multi-channel names and appends the music entries,
                // in that order, so naming never touches the music entries.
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
                            // Runs before the add check: addBlueTooth rejects a type-27 entry
                            // whose type and index are already in mBlueToothList, which was just
                            // cleared, so duplicates within one reply collapse to one row.
                            boolean addDevice = addBlueTooth(
                                    allRoomDevices_CanCtl_db, i);
                            RoomDeviceInfo temp = allRoomDevices_CanCtl_db.get(i);
                            // Type 37 entries are drawn with the SWITCH_PROGRESS_1 row type.
                            if (temp.originalType == 37)
                                temp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
                            if (addDevice) {
                                // Type 27 keeps the tempName that addBlueTooth cut at the last
                                // '-'; every other type uses its full name.
                                if (temp.originalType != 27)
                                    temp.tempName = temp.deviceName;
                                allsensorDevices.add(allRoomDevices_CanCtl_db
                                        .get(i));
                            }
                        }
                        isGetRoomDeviceSuccess = true;
                    } else {
                        // With no controllable list the field is replaced by a new empty list
                        // rather than cleared.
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
                    // Finger-lock rows are rebuilt from the full sensor list by keeping sensor
                    // type 33 only, the same filter initData uses.
                    allFingerLockDevices.clear();
                    if (mAllSensorList != null) {

                        for (int i = 0; i < mAllSensorList.size(); i++) {
                            AVIOCTRLDEFs.sSensorInfoType mS = mAllSensorList.get(i);
                            if (mS.getbSensorType() == 33) {
                                RoomDeviceInfo deviceInfo = new RoomDeviceInfo(mS);
                                deviceInfo.originalType = 33;
                                allFingerLockDevices.add(deviceInfo);
                            }
                        }
                        isGetFingerLockDeviceSuccess = true;
                    }
                    // The success flag stays true after the first sensor list, so later refreshes
                    // keep appending finger locks even when this reply had none.
                    if (isGetFingerLockDeviceSuccess)
                        allsensorDevices.addAll(allFingerLockDevices);
                    // Renames multi-channel rows before the music entries are appended on the next
                    // line.
                    setMultiSensorChannelName(allsensorDevices);
                    allsensorDevices.addAll(mMusicDeviceList);
                    if (allsensorDevices.size() == size2 && size2 == 0)
                        break;
                    fillData();
                    break;
                // Room refresh. Selection flags are reset so the current room, if any, is matched
                // again by room index in fillData.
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
                            // isAuthorization is cleared before any authorization data is applied
                            // in mHandeler case 3.
                            allRoom_db.get(i).isAuthorization = false;
                            allRoom.add(allRoom_db.get(i));
                        }
                        // A non-admin user on versionData 5 or above waits for the authorization
                        // reply before fillData runs; admins and older gateways rebuild at once.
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
	
	/**
	 * Built in onCreate with references to allsensorDevices, mSceneListLife and mHandeler;
	 * released in onDestroy.
	 */
	VoiceControler mVoiceControler;
	
	private boolean isSupportPreset;
    /**
     * Guards the preset replace and delete buttons: cleared when a request is sent, set again by a
     * result message or by the polling thread within one DelaySecCtl period.
     */
    private boolean isSupportClick = true;
	/**
	 * True after a replace request; message 996 then skips the list refresh that a rename needs.
	 */
	private boolean isClickReplace;
	/**
	 * True once Callback_GetPresetList reported the end of the list; showPresetListInfo uses it to
	 * tell "no presets" from "still loading".
	 */
	private boolean isGetPresetListSuccess;
	/**
	 * True while this screen waits for a preset list; preset callbacks are ignored when it is
	 * false.
	 */
	private boolean isThisGetList;
	/**
	 * Blocks a second rename screen while one is open; reset in onResume, by message 1000 and by
	 * the polling thread.
	 */
	private boolean isEnterEditPreset;
    /**
     * True means the next preset_iv press opens the preset panel and requests the list; false
     * means the press closes the panel.
     */
    private boolean isShowPresetPanel = true;
    /**
     * True between onResume and onStop; capability info is applied only while it is true.
     */
    private boolean isThisPage = true;

    /***************************************************预置位start*********************************************************************/
    private int currentPresetPosition = -1;

    /**
     * Filled one entry per Callback_GetPresetList call through presetHandle case 2 and cleared
     * before each new request.
     */
    private List<PresetInfo> presetList = new ArrayList<PresetInfo>();//预置点列表
    /**
     * One-element arrays written by the decode callback with the latest frame size and compared
     * against the cached bitmaps.
     */
    int[] width = new int[1];
    int[] height = new int[1];

    /**
     * Two bitmaps used in turn for decoded frames, with j as the current slot, so the frame
     * Monitor holds is not the one written next.
     */
    Bitmap[] arrayOfBitmap = new Bitmap[2];
	Bitmap bitmap;
	Bitmap bitmapoffline;
	int j;
	/**
	 * Latest raw frame wrapped for the recorder; created only after an I-frame and while
	 * recording.
	 */
	AVFrame avFrame;
	
	/**
	 * Once true, every device refresh appends the finger-lock rows.
	 */
	private boolean isGetFingerLockDeviceSuccess;
	protected boolean isGetRemoteDeviceSuccess;

    /**
     * The device rows shown per room: controllable devices, finger locks and music entries.
     * fillData merges it with allIrDevices into allRoomDevices.
     */
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> allFingerLockDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Rebuilt by every fillData as allsensorDevices followed by allIrDevices, then split into each
     * room's device list by roomIndex.
     */
    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Music entries made from cameras, kept apart so a camera refresh can remove and re-add just
     * these from allsensorDevices.
     */
    private List<RoomDeviceInfo> mMusicDeviceList = new ArrayList<>();

    /**
     * Type-27 entries already accepted in the current build, used by addBlueTooth to drop later
     * entries with the same type and deviceIndex.
     */
    private List<RoomDeviceInfo> mBlueToothList = new ArrayList<RoomDeviceInfo>();
	private boolean isGetCameraSuccess;
	private boolean isGetRoomSuccess;
	private boolean isGetRoomDeviceSuccess;
    private RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();// 存放的是房间目录 不能存放子项
    /**
     * Rooms read from the local database by getAllRoomIndb; sortRoom copies their sortid onto the
     * matching rooms in allRoom.
     */
    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
    private List<RoomDeviceInfo> allIrDevices = new ArrayList<RoomDeviceInfo>();
    private List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();//创建房间里面所有设备监听
    /**
     * Multi-channel sensors whose name1 to name5 are applied to the channel rows by
     * setMultiSensorChannelName.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher.getInstance();//创建房间摄像机监听
    /**
     * Per-sensor states collected between a GETSENSORSTATE request and message 97; getStateDevice
     * looks entries up by sensor index.
     */
    private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<>();
    DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();//获取多电器状态监听
    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
    /**
     * Message code that clears the collected states and asks for all sensor states; sent by the
     * polling thread and by StateChanged.
     */
    private final int GETSENSORSTATE = 10;
	
	boolean isIframe;

    /**
     * Applies preset results on the main thread. Every message's bundle is read, but only case 2
     * carries a name and index; the other cases just read null and 0.
     */
    private Handler presetHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String presetName = data.getString("presetName");
            int presetIndex = data.getInt("presetIndex");
            switch (msg.what) {
                // One preset entry per message; the dialog gets the list only after the
                // end-of-list message set isGetPresetListSuccess.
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

                // Sent 100 ms after capability info arrives; marks a list request as pending so
                // later preset callbacks are accepted.
                case 995:
                    isGetPresetListSuccess = false;
                    isThisGetList = true;
                    if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportPreset() == 1) {
                    }
                    break;

                // Rename succeeded, either through the rename callback or through
                // EditPresetActivity's result. A replace keeps the list as it is; a rename clears
                // it and asks the camera for a fresh one.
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

                // End of list: switches the panel from the loading tip to the list or to the
                // no-preset tip.
                case 997:
                    showPresetListInfo();

                    if (add_preset_ll != null) {
                        add_preset_ll.setVisibility(View.VISIBLE);
                    }
                    if (mPresetAdapter != null && presetList.size() > 0) {
                        mPresetAdapter.notifyDataSetChanged();
                    }
                    break;

                // Delete succeeded: the list is emptied and fetched again so indices match the
                // camera.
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

                // Add succeeded: same refresh as after a delete, but the click guard is left for
                // the polling thread to reset.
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

                // Any failed preset action unlocks the buttons and shows a generic error.
                case 1000:
                    isSupportClick = true;
                    isEnterEditPreset = false;
                    showToast(R.string.operation_error);
                    break;
            }
        }
    };
    /***************************************************预置位end*********************************************************************/
    private boolean canRoate = true;
	/**是否为横屏*/
	private boolean isLandScape;
    /**
     * IR mode from the last advance info, where the popup buttons send 0 for auto, 1 for night and
     * 2 for day; -1 means not known yet.
     */
    private int mIRType = -1;

    /*****************************************新场景模式**********************************************************************/

    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
    /**
     * Copy of the scene list taken on each load.
     */
    private List<SceneTabInfo> mTempSceneListLife = new ArrayList<SceneTabInfo>();
    /**
     * Full room list before authorization filtering; mHandeler case 3 restores allRoom from it
     * before every filter pass.
     */
    private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();
    /**
     * Rooms the current non-admin user may see; setScenarioList hides all scenes for such a user
     * while it is empty.
     */
    private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
	/**
	 * Created only on large screens, where the alarm receiver is registered.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	private AlarmReceiver mMyAlarmMessageReceiver;
	/**
	 * Cleared by lastsnap. playStartError sets it on the first non-error report, after which
	 * further error reports are ignored until the next lastsnap.
	 */
	boolean IsReadReceiver;
    /**
     * Local broadcast action the alarm receiver listens for.
     */
    private String myAlarmReceiverAction = "Action.my.alarmMessage_real_time";//获取报警信息的Action
	
	/**当前摄像机*/
	private DeviceInfo mCurrentDeviceInfo;
	/**当前房间*/
	private RoomInfo mCurrentRoomInfo;
	
	/**
	 * True between onResume and onPause and set again by fillData; the polling thread and message
	 * 97 apply device states only while it is true.
	 */
	private boolean isPostSuccess;
    /**
     * Loop flag of the polling thread; onDestroy clears it so the thread ends after its current
     * sleep.
     */
    private boolean isruning = true;

    /**
     * Receives messages from Monitor, which gets this handler through setHandle, from SavePhoto,
     * and from the delayed DISPLAY posts of the landscape setup.
     */
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 98 equals HIDE. DISPLAY toggles the controls, and 98 only shows the
                // photo-saved toast.
                case DISPLAY:
                    changeControl();
                    break;
                case 98:
                    ToastUtils.showShort(RealTimeImageActivity.this,
                            getText(R.string.save_photo));
                    break;
            }

        }
    };
    /**
     * Main-thread dispatcher for authorization, scene, sensor-state, login-state and alarm
     * messages; callbacks on other threads post codes here instead of touching views.
     */
    Handler mHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Authorization filter: allRoom is restored from the unfiltered copy,
                // ByteUtil.setBit fills mAuthorizeRoom from the bytes, and allRoom is then
                // replaced by the authorized rooms only.
                case 3:
                    byte[] roomData = (byte[]) msg.obj;
                    allRoom.clear();
                    mAuthorizeRoom.clear();
                    // Restoring first matters, because a second authorization reply would
                    // otherwise filter an already filtered list.
                    allRoom.addAll(mTempAllRoomList);
                    LogHelper.i("roomdebug", "recive_data<<<<" + StringUtils.getHex(roomData, roomData.length));
                    ByteUtil.setBit(roomData, allRoom, mAuthorizeRoom);
                    if (mAuthorizeRoom.size() > 0) {
                        live_room_empty.setVisibility(View.GONE);
                    } else {
                        live_room_empty.setVisibility(View.VISIBLE);
                    }
                    // allRoom now holds only authorized rooms and is sorted again, since the
                    // filter builds a new order.
                    allRoom.clear();
                    allRoom.addAll(mAuthorizeRoom);
                    sortRoom();
                    // If the current room is no longer authorized, selection falls back to the
                    // first room as on first entry.
                    if (mCurrentRoomInfo == null || !mCurrentRoomInfo.isAuthorization) {
                        columnSelectIndex = 0;
                        isFirstEnter = true;
                        mCurrentRoomInfo = null;
                    }
                    fillData();
                    setScenarioList(mCurrentRoomInfo);
                    // For non-admin users on versionData 5 or above the loading dialog ends here
                    // rather than in fillData.
                    dialog.dismiss();
                    break;
                // Scene highlight from onModeChanged: every scene is cleared, then the one whose
                // index matches is toggled, so at most one shows as selected.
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
                // Clears the collected states before asking for a new round; replies come back as
                // 98 per sensor and 97 at the end.
                case GETSENSORSTATE:
                    mDeviceStateByIndexList.clear();
                    if (DataCenterManager.currentGatewayInfo != null)
                        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
                    break;
                // One sensor's state; addNewState keeps the first entry per sensor index.
                case 98:
                    DeviceStateByIndex mDevicestate = (DeviceStateByIndex) msg.obj;
                    if (mDevicestate != null)
                        addNewState(mDeviceStateByIndexList, mDevicestate);
                    break;
                // End of a state round. States are copied onto device rows only when more than
                // DelaySecCtl seconds passed since the last control, so a report sent before the
                // user's change does not undo it on screen; with DelaySecCtl 5, a change 3 s ago
                // skips the copy and one 6 s ago allows it.
                case 97:
                    if (isPostSuccess) {

                        if (System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
                            for (RoomDeviceInfo mS : allsensorDevices) {
                                DeviceStateByIndex temp = getStateDevice(mS.deviceIndex);
                                if (temp != null) {
                                    mS.bStatus = temp.getbSensorStatusInt();
                                    // Type 10 reads bit 0; types 11 to 19 read the bit at the
                                    // row's channel, so status 0b0100 makes channel 2 open.
                                    if (mS.originalType == 10)
                                        mS.isOpen = (mS.bStatus >>> 0 & 1) == 1;
                                    if (mS.originalType >= 11 && mS.originalType <= 19)
                                        mS.isOpen = (mS.bStatus >>> mS.channel & 1) == 1;
                                    // Types 18 and 19 also take a dimmer byte at bit (channel + 1)
                                    // x 8: status 0x4B01 gives channel 0 a dimmer of 0x4B = 75 and
                                    // on.
                                    if (mS.originalType >= 18 && mS.originalType <= 19)
                                        mS.dimmerValue = (mS.bStatus >>> (mS.channel + 1) * 8) & (0xff);
                                    // Types 16 and 17 take a two-bit curtain value at bit 2 x
                                    // channel: status 0b1100 gives channel 1 the value 3.
                                    if (mS.originalType >= 16 && mS.originalType <= 17)
                                        mS.curtainValue = mS.bStatus >>> (2 * mS.channel) & 3;
                                }
                            }
                        }
                    }
                    // The device list is redrawn even when the copy was skipped.
                    hasConfigState = true;
                    mDeviceControlAdapter.notifyDataSetChanged();
                    break;
                case 2000:
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    break;

                // Asks the gateway again for the authorized rooms; the reply comes back through
                // datahandler case 111.
                case 5:
                    mAuthorizeRoom.clear();
                    ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);//获得可授权的房间id列表
                    break;

                // Clears the camera name overlay once connected, unless the bottom bar still shows
                // the current error, there is no camera, or the camera is not online. By Java
                // precedence the three error checks form one term and the two camera checks are
                // separate alternatives.
                case 1997:
                    if (bottom_message_rl.isShown() && errorTip != null && errorTip.equals(bottom_message_tv.getText().toString().trim()) || mCurrentDeviceInfo == null || !mCurrentDeviceInfo.online) {
                        return;
                    } else {
                        camera_name.setText("");
                    }
                    break;
                // Sent at the start of every login status callback, before the status is examined.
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

                // Too-many-sessions text for the bottom bar, sent together with 1998 by the login
                // callback.
                case 1990:

                    bottom_message_tv.setText(getString(R.string.IOTC_ER_EXCEED_MAX_SESSION));

                    break;

                // Login state changed, so the camera grid is redrawn with the new status.
                case 1992:
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    break;

                // Shows the camera name over the player, sent when the camera disconnects.
                case 1998:
                    if (mCurrentDeviceInfo != null) {
                        camera_name.setText(mCurrentDeviceInfo.nickName);
                    }
                    break;

                // Redraws device rows after pushed state changes.
                case 1001:
                    mDeviceControlAdapter.notifyDataSetChanged();
                    break;
                // Posted 300 ms after play when the user had just forced portrait; lets the sensor
                // decide orientation again.
                case 222:
                    hasClick = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                // Clears the block set by initPlayOrShowList2.
                case 333:
                    fromDviSet = false;
                    break;

                // Alarm broadcast on large screens: clearing isReturnToPort lets
                // initPlayOrShowList open the alarm room's first camera full screen.
                case RECEIVER_ALAMMESSAGE:
                    isReturnToPort = false;
                    fillData();

                    break;

            }
        }

        ;

        // Keeps the first state per sensor index within a round; a later one for the same index is
        // only logged and dropped.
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
	int count;

    /**
     * Starts a LiveRefreshTask on a new thread each time it runs; the failure paths of play remove
     * it from mHandeler.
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
     * True until the first decoded frame after a play or clarity change attaches that frame to
     * Monitor; channelSel sets it again.
     */
    private boolean isOneShow = true;
	/**
	 * Set when the user leaves the alarm full-screen view; while false and an alarm message
	 * exists, initPlayOrShowList opens the alarm room's first camera in landscape.
	 */
	private boolean isReturnToPort;
	/**
	 * Alarm message from the launching intent or a broadcast; initHDTopMenuData selects the room
	 * whose name equals its alarmarea.
	 */
	private AlarmMessage mAlermMessge;
    /**
     * Seconds; both the polling interval and the quiet time after a control before states are
     * applied. At 5 the poll sleeps 5000 ms.
     */
    private int DelaySecCtl = 5;

	public  static boolean canRotate = true;
	
	/**
	 * 0x26AC is 9900; onActivityResult matches it for the alarm result.
	 */
	private static final int ALARM_REQUEST_CODE = 0x26AC;
    private final int DISPLAY = 99;
    private final int HIDE = 98;


    private boolean hasClickRoom = true;
    /**
     * False from onResume until fillData finishes with rooms present.
     */
    protected boolean hasgeted;
    /**
     * True after a state round was applied; onResume and onPause reset it.
     */
    protected boolean hasConfigState;
    private long clickFirstTimes,clickSecondTimes;
    /**
     * Message code AlarmReceiver posts to mHandeler.
     */
    private final int RECEIVER_ALAMMESSAGE = 3399;

    /**
     * Landscape scene panel visibility, toggled by live_scene_panel_rl and reapplied by initView
     * after each rebuild.
     */
    private boolean isShowScenePanel;
    /**
     * Time of the last device control, stamped by the DeviceCallbackProxy listener; StateChanged
     * sets it to 0 a second later so the next state round is applied at once.
     */
    private long lastCtlTime;

    String[] nameSwitch;

    /**
     * StartisIFrame is false after play or record start until a frame of type 0 decodes; until
     * then frames are not pushed to Monitor beyond the first one and are not recorded.
     * IsmVoiceComeFromDev is the listening state.
     */
    private boolean StartisIFrame,IsmVoiceComeFromDev;

    int getstate_sec;
    private boolean isTakeVideo;
    /**
     * True while a camera should be playing; onResume replays and onStop detaches based on it.
     */
    private boolean isPlaying;

    /**
     * Popup used by the SD-card dialog.
     */
    private PopupWindow popWindow;
    /**
     * MP4 recorder; the decode callback writes frames into it while isRecording is true.
     */
    Mp4Recorder recodeHelper = new Mp4Recorder();
    /**
     * Requested stream, labelled VGA for 1, HD for 0 and 1080p for 2; reset to 1 when a camera is
     * chosen and in onResume.
     */
    private int streamType = 1;

    LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
    /**
     * Throttle for reconnects, at most one per 3000 ms; lasttime starts at 0 so the first
     * disconnect passes.
     */
    private long lasttime = 0, nowtime = 100000;
    private long ReconAlllasttime;

    /**声音*/
    private boolean  LastIsListen;
    /**说话*/
    private boolean IsmVoiceGotoDev;

    /**
     * Clarity and IR popup, built in onCreate and sized in onClick before each show.
     */
    private PopupWindow mPopupWindowSetting;

    /**
     * Width used for popup sizing, refreshed by the layout setup methods and read on demand in
     * onClick when still 0.
     */
    private int nowScreenWidth;

    /**
     * Listening state at the moment the talk button was pressed, restored when it is released.
     */
    boolean oldListening;

    /**
     * Background applied to Monitor in onPause when it is set.
     */
    private Drawable dra;

	/**
	 * Large-screen alarm receiver, registered in onResume and unregistered in onPause. It only
	 * stores the message and posts RECEIVER_ALAMMESSAGE, so the rebuild runs on the main thread.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			
			mHandeler.sendEmptyMessage(RECEIVER_ALAMMESSAGE);
		}
	}

    /**
     * Runs StartCamera.StartCameraPPPP over allcameraList on its own thread; any exception is
     * swallowed.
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

	/**
	 * Build order matters here: mMyCamera is fetched before the views because scene setup reads
	 * versionData, num before initData because tab widths use it, and the setting popup before
	 * initData because fillData ends in setSelectedClarity, which uses the popup's views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReal = this;
		IsReadReceiver = false;
		H264Decoder = new H264Decoder();
		setTheme(CalvaNixApplication.getInstance().getThemeResId());
		// DataCenterManager.currentGatewayInfo must be set before this screen starts; its UID
		// picks the gateway camera.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		if (!CalvaNixApplication.isLargeScreen) {
			setContentView(R.layout.activity_real_time_image);
		} else {
			setContentView(R.layout.activity_real_time_image_hd);
			// The local broadcast manager exists only on large screens, matching the receiver
			// registration in onResume and onPause.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		}
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		if (CalvaNixApplication.isLargeScreen) {
			// Large screens scale by height and phones by width: 1200 / 720 gives about 1.67, 1080
			// / 720 gives 1.5.
			num = screenHeight / 720.0;
		} else {
			num = screenWidth / 720.0;
		}
		mProgressBar = new MyProgressBar(this);
		mProgressBar.hide();
		// First entry selects room 0 unless an alarm message names another room.
		isFirstEnter = true;
		if (!CalvaNixApplication.isLargeScreen) {
			initView();
		} else {
			// Large screens stay landscape, and the alarm message from the launching intent
			// decides the first room.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mAlermMessge = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
			initHDView();
		}
		initNewSettingPopupWindow();
		initData();
		// Audio objects exist only from here on; the stop paths that call StopAudio run after this
		// point.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		// Microphone chunks are sent to the camera only while talk is on and the chunk is
		// non-empty.
		customAudioRecorder = new CustomAudioRecorder(new CustomAudioRecorder.AudioRecordResult() {
			@Override
			public void AudioRecordData(byte[] data, int len) {
				if (IsmVoiceGotoDev && len > 0) {
					mChannelManagement.PPPPTalkAudioData(mCurrentDeviceInfo.UID, data, len);
				}
			}
		});
		isruning = true;
		// periodic control state reset
		new Thread() {
			// Each pass requests a state round when allowed, sleeps DelaySecCtl seconds (5000 ms
			// at 5), then unlocks the preset buttons; it runs until onDestroy clears isruning.
			@Override
			public void run() {
				while (isruning) {
					// Posts GETSENSORSTATE only after a successful post and once more than DelaySecCtl
					// seconds have passed since lastCtlTime. With DelaySecCtl = 2, that is 2000
					// ms.
					if (isPostSuccess && System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
						mHandeler.sendEmptyMessage(GETSENSORSTATE);
					}
					try {
						Thread.sleep(DelaySecCtl * 1000);
						LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Resetting here means a preset button locked by a request that got no reply
					// unlocks within one period.
					isSupportClick = true;
					isClickReplace = false;
					isEnterEditPreset = false;
				}
			}
		}.start();
		// The voice controller gets live references to the device and scene lists plus mHandeler.
		mVoiceControler = new VoiceControler(this, allsensorDevices, mSceneListLife, mHandeler);
	}

	/**
	 * Large-screen layout: binds the same controls as the portrait branch of initView plus the
	 * room list, and installs the scene click handler. It runs again after each layout rebuild.
	 */
	private void initHDView() {

		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.tx_real_time_image));
		
		//左侧
		device_listv = (ListView) findViewById(R.id.device_listv);
		mDeviceControlAdapter = new DeviceControlAdapter(this);
		mDeviceControlAdapter.setmChangeStatebackInterface(this);
		device_listv.setAdapter(mDeviceControlAdapter);
		//右侧
		divider_iv = (ImageView)findViewById(R.id.divider_iv);
		camera_gv = (GridView) findViewById(R.id.camera_gv);
		mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
		camera_gv.setAdapter(mCamerasInRoomAdapter);
		camera_gv.setOnItemClickListener(this);
		
		findViewById(R.id.live_setting_fl).setOnClickListener(this);
		
		
		close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
		close_paly_ib.setOnClickListener(this);
		
		play_rl = (RelativeLayout)findViewById(R.id.play_rl);
		
		camera_list_rl = (RelativeLayout)findViewById(R.id.camera_list_rl);
		
		bottom_message_rl = (RelativeLayout)findViewById(R.id.bottom_message_rl);
		 bottom_control_rl = (RelativeLayout) findViewById(R.id.bottom_control_rl);
		
		
		
		
		monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
		monitor_iv.setOnClickListener(this);
		
		
		bottom_message_tv = (TextView)findViewById(R.id.bottom_message_tv);
		
		preset_fl = (RelativeLayout) findViewById(R.id.live_preset_vertical_rl);
		preset_iv = (ImageView) findViewById(R.id.preset_iv);
		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		preset_iv.setOnClickListener(this);
		liv_preset_lv = (ListView) findViewById(R.id.liv_preset_lv);
		liv_preset_lv.setAdapter(mPresetAdapter);
		no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		
		
		camera_name = (TextView) findViewById(R.id.camera_name);
		
		
		live_regulate_tv = (TextView) findViewById(R.id.live_regulate_tv);
		
		camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);
		camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);

		getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);
		add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);

		live_loudspeaker_iv = (Button)findViewById(R.id.live_loudspeaker_iv);

		live_room_empty=(LinearLayout)findViewById(R.id.live_room_empty);
		
		setSpeaking();
		
		live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		live_sound_vertical_iv.setOnClickListener(this);
		
		live_video_iv = (ImageView) findViewById(R.id.live_video_iv);
		
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);//录像
		findViewById(R.id.live_camera_fl).setOnClickListener(this);
		findViewById(R.id.live_video_fl).setOnClickListener(this);
		
		findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
		
		findViewById(R.id.full_screen_iv).setOnClickListener(this);
		device_ll = (LinearLayout) findViewById(R.id.device_ll);

		// Any earlier Monitor is detached before the lookup, since setContentView replaced the
		// view it belonged to.
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		// Pinch zoom is capped at 3.
		monitor.setMaxZoom(3);
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		add_preset_ll.setOnClickListener(this);
		// 预置位提示信息
		preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);

		if (isSupportPreset) {
			add_preset_ll.setVisibility(View.VISIBLE);
		} 

		// Offline placeholder image shown when a camera cannot play.
		bitmapoffline = BitmapFactory.decodeResource(getResources(),
				R.drawable.live_pics_cctv_bg_offline);
		
		
		///Room adapter
		room_lv = (ListView)findViewById(R.id.room_lv);
		mRoomHDAdapter = new RoomHDAdapter(this);
		room_lv.setAdapter(mRoomHDAdapter);
		///Scenario adapter
		
		lifeScenelistView = (HorizontalListView) findViewById(R.id.scene_horizontall);
		lifeScenelistViewAdapter = new HorizontalListViewAdapter(this,isLandScape);
		lifeScenelistViewAdapter.notifyDataSetChanged();
		lifeScenelistView.setAdapter(lifeScenelistViewAdapter);
		
		// Scene click: index -2 calls all-off, -1 calls all-on and any other index calls that
		// scene, matching the placeholder entries from checkLifeScenarioSize. A progress is shown
		// for 2 s.
		lifeScenelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SceneTabInfo item = null;
				// From versionData 5 the adapter holds the room-filtered list, so the item comes
				// from the adapter; older versions index mSceneListLife directly.
				if(mMyCamera.versionData>=5)
				{
					item= (SceneTabInfo) parent.getItemAtPosition(position);
				}
			    else
			    {
			    	item= mSceneListLife.get(position);
			    }
				int scenarioIndex = item.getScenarioIndex();

				if (scenarioIndex == -2) {
					// 全关
					mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);

				} else if (scenarioIndex == -1) {
					// 全开
					mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
				} else {
					mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, scenarioIndex);
				}
				md = new MyProgressBar(RealTimeImageActivity.this);
				md.show();
				// Dismisses the progress after 2000 ms unless the activity is finishing.
				datahandler.postDelayed(new Runnable() {
					public void run() {
						if (md != null && md.isShowing() && RealTimeImageActivity.this!=null && !RealTimeImageActivity.this.isFinishing()) {
							md.dismiss();
						}
					}
				}, 2 * 1000);
			}
		});
		// Older gateways get the flat list; newer ones get the current room's scenes when a room
		// is current.
		if(mMyCamera.versionData<5)
		{
			lifeScenelistViewAdapter.setData(mSceneListLife);
		}
		else //Version5 
			if(mCurrentRoomInfo!=null)
		{
		 setScenarioList(mCurrentRoomInfo);
		}
		
		
	}

	/**
	 * Marks one room isHdSelect and hands allRoom to the room list adapter. Without an alarm
	 * message, first entry picks the room at columnSelectIndex and later passes pick the room with
	 * the current room's index; with one, the room named in alarmarea is picked.
	 */
	private void initHDTopMenuData() {
       
		// Index of the picked room; every other room is cleared in the second loop.
		int tempindtemp = 0;
		for (int indi = 0; indi < allRoom.size(); indi++) {
			if (mAlermMessge == null) {
				if (columnSelectIndex == indi && isFirstEnter && mCurrentRoomInfo == null
						) {
					allRoom.get(indi).isHdSelect = true;// roomHdpter warnning
														// position

					columnSelectIndex = indi;
					tempindtemp = indi;
				} else if (mCurrentRoomInfo != null && allRoom.get(indi).getRoomIndex() == mCurrentRoomInfo.getRoomIndex()) {
					allRoom.get(indi).isHdSelect = true;
					columnSelectIndex = indi;
					tempindtemp = indi;
				}

			} else {
				// For rooms A, B, C and alarmarea "B", index 1 becomes current.
				if (allRoom.get(indi).getRoomName().equals(mAlermMessge.alarmarea)) {
					allRoom.get(indi).isHdSelect = true;// roomHdpter warnning
														// position

					columnSelectIndex = indi;
					mCurrentRoomInfo = allRoom.get(indi);
					tempindtemp = indi;
				} else if (mAlermMessge.alarmarea.equals("")) {
					// An empty alarmarea picks the last room.
					allRoom.get(allRoom.size() - 1).isHdSelect = true;// roomHdpter
																		// warnning
																		// position
					tempindtemp = allRoom.size() - 1;
					columnSelectIndex = allRoom.size() - 1;
					mCurrentRoomInfo = allRoom.get(allRoom.size() - 1);
				}
			}

		}
		// The second pass leaves exactly one room flagged, so stale flags from an earlier
		// selection do not remain.
		for (int indi = 0; indi < allRoom.size(); indi++) {
			if (indi != tempindtemp)
				allRoom.get(indi).isHdSelect = false;
		}
		mRoomHDAdapter.setData(allRoom);
		// Room click: saves the last frame of the playing camera, switches device rows and scenes
		// to the room, then chooses or plays a camera.
		room_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				mCurrentRoomInfo = (RoomInfo) parent.getItemAtPosition(position);
				mCurrentRoomInfo.isHdSelect = true;
				columnSelectIndex = position;
				
				// The current frame is saved before bitmap is cleared.
				lastsnap();
				bitmap = null;
				
				// Stored for initPlayOrShowList, which keeps the previous camera in an empty room
				// while this is above zero.
				numCamera = mCurrentRoomInfo.getDi().size();
				if (numCamera == 1) {
					mProgressBar.show();// only effect for only one camera in
										// room
				}
				mProgressBar.hide();
				mDeviceControlAdapter.setData( mCurrentRoomInfo.getRd());
				
				setScenarioList(mCurrentRoomInfo);
				initPlayOrShowList(mCurrentRoomInfo);
				if (mCurrentDeviceInfo != null&&(mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)&&mCurrentDeviceInfo.roomIndex==mCurrentRoomInfo.getRoomIndex()) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
				// Switching rooms ends listening and talk for the camera that was on.
				if (mCurrentDeviceInfo != null) {
					StopAudio();
					StopTalk();						
				}
				view.setBackgroundColor(getResources().getColor(R.color.white));
				// Clears the flag on every other room before redrawing.
				for (int iTemp = 0; iTemp < allRoom.size(); iTemp++) {
					if (iTemp != position)
					{
						allRoom.get(iTemp).isHdSelect = false;

					}
					
				}
				mRoomHDAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Binds views for the current layout, using isLandScape to choose the portrait or landscape
	 * ids, and installs the scene click handler. Every layout rebuild calls it again, so listeners
	 * and Monitor are reattached each time.
	 */
	private void initView() {
      //竖屏
		if(!isLandScape) {
			left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_real_time_image));
	      
			// Room tabs and their scroll view exist only in the portrait phone layout.
			mHorizontalMenuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
			mRadioGroup_content = (LinearLayout) findViewById(R.id.menu_content_ll);
			device_listv = (ListView) findViewById(R.id.device_listv);
			mDeviceControlAdapter = new DeviceControlAdapter(this);
			mDeviceControlAdapter.setmChangeStatebackInterface(this);
			device_listv.setAdapter(mDeviceControlAdapter);
			divider_iv = (ImageView) findViewById(R.id.divider_iv);

			camera_gv = (GridView) findViewById(R.id.camera_gv);
			mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
			camera_gv.setAdapter(mCamerasInRoomAdapter);
			camera_gv.setOnItemClickListener(this);

			//直播设置
			findViewById(R.id.live_setting_fl).setOnClickListener(this);
			close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
			close_paly_ib.setOnClickListener(this);

			//直播区
			play_rl = (RelativeLayout) findViewById(R.id.play_rl);
			camera_list_rl = (RelativeLayout) findViewById(R.id.camera_list_rl);
			bottom_message_rl = (RelativeLayout) findViewById(R.id.bottom_message_rl);
			bottom_control_rl = (RelativeLayout) findViewById(R.id.bottom_control_rl);
			monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
			monitor_iv.setOnClickListener(this);
			bottom_message_tv = (TextView) findViewById(R.id.bottom_message_tv);
			preset_fl = (RelativeLayout) findViewById(R.id.live_preset_vertical_rl);
			preset_iv = (ImageView) findViewById(R.id.preset_iv);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
			preset_iv.setOnClickListener(this);
			liv_preset_lv = (ListView) findViewById(R.id.liv_preset_lv);
			liv_preset_lv.setAdapter(mPresetAdapter);
			no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
			camera_name = (TextView) findViewById(R.id.camera_name);
			camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);
			camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);
			getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);
			add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);
			live_loudspeaker_iv=(Button) findViewById(R.id.live_loudspeaker_iv);

			live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);
			// Installs the push-to-talk listener; the loudspeaker button must be found first.
			setSpeaking();
			live_sound_vertical_iv=(ImageView)findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);
			live_video_iv=(ImageView)findViewById(R.id.live_video_iv);
			findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_go_ipc_play_rl).setOnClickListener(this);

			//播放画面
			if (monitor != null) {
				// Detaches the Monitor of the replaced view tree before the new one is looked up.
				monitor.deattachCamera();
				monitor = null;
			}
			
			
			monitor = (Monitor) findViewById(R.id.monitorLayout);			
			monitor.setIsHorizontal(isLandScape);		
					
			monitor.setMaxZoom(3.0f);
			nameSwitch = getResources().getStringArray(R.array.switch_tip);
	
			add_preset_ll.setOnClickListener(this);

			preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);
			if (isSupportPreset) {
				add_preset_ll.setVisibility(View.VISIBLE);
			}

			bitmapoffline = BitmapFactory.decodeResource(getResources(),
					R.drawable.live_pics_cctv_bg_offline);
			// 更新预置位提示显示
			showPresetListInfo();
			
			//语音识别区
		   	voice_recognizer_iv = (ImageView) findViewById(R.id.voice_recognizer_iv);
   	// The voice button is optional in the layout, so it is null-checked.
   	if(voice_recognizer_iv!=null){
   			voice_recognizer_iv.setOnClickListener(this);
   		}
		}
	
		
		//横屏
		if(isLandScape) {
			// Landscape branch: back arrow, a title holding the camera name, and controls laid
			// over the video.
			back = (ImageView) findViewById(R.id.back);
			back.setBackgroundResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.title);
			if(mCurrentDeviceInfo!=null){
				title.setText(mCurrentDeviceInfo.nickName);
			}
						live_title = (RelativeLayout)findViewById(R.id.live_title);
			// Alpha 148 of 255 makes the title bar about 58% opaque; the bottom bar below uses
			// 100, about 39%.
			live_title.getBackground().setAlpha(148);
			findViewById(R.id.left_ll).setOnClickListener(this);

			live_loudspeaker_iv=(Button) findViewById(R.id.live_loudspeaker_iv);
			setSpeaking();
			live_sound_vertical_iv=(ImageView)findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);
			live_video_iv=(ImageView)findViewById(R.id.live_video_iv);
			findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_scene_panel_rl).setOnClickListener(this);
			
			scene_live_montmorillonite_panel_img=(ImageView)findViewById(R.id.scene_live_montmorillonite_panel_img);
			//播放画面
			if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}
			monitor = (Monitor) findViewById(R.id.monitorLayout);			
			monitor.setIsHorizontal(isLandScape);
			monitor.setMaxZoom(3.0f);
			bottom_menu_ll = (LinearLayout) findViewById(R.id.bottom_menu_ll);
			bottom_menu_ll.getBackground().setAlpha(100);	
			control_bottom_new  =(RelativeLayout)findViewById(R.id.control_bottom_new);
			live_regulate_vertical_img=(ImageView)findViewById(R.id.live_regulate_vertical_img);
			live_camera_img=(ImageView)findViewById(R.id.live_camera_img);
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);	
			if(CalvaNixApplication.isLargeScreen) {
			}
			
		}
		
		live_regulate_tv=(TextView) findViewById(R.id.live_regulate_tv);
		
		
		// 生活场景
		lifeScenelistView = (HorizontalListView) findViewById(R.id.scene_horizontall);
		lifeScenelistViewAdapter = new HorizontalListViewAdapter(this,isLandScape);
		lifeScenelistViewAdapter.notifyDataSetChanged();
		lifeScenelistView.setAdapter(lifeScenelistViewAdapter);	
		// Same scene click handling as the large-screen layout.
		lifeScenelistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,int pos, long arg3) {

				SceneTabInfo info;
				if(mMyCamera.versionData>=5){
					info = (SceneTabInfo) adapter.getItemAtPosition(pos);      //新功能
				}else{
					info=mSceneListLife.get(pos);                   //旧功能
				}
				
				int sceneindex=info.getScenarioIndex();
				
				if(sceneindex==-2){
					mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
				}else if(sceneindex==-1){
					mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
				}else{
					mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, sceneindex);
				}
				md = new MyProgressBar(RealTimeImageActivity.this);
				md.show(); 
				
				datahandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (md != null && md.isShowing()) {
							if (RealTimeImageActivity.this != null
									&& !RealTimeImageActivity.this.isFinishing())
								md.dismiss();
						}
					}
				}, 2000);
			}

		});
	
		if(mMyCamera.versionData<5){
			lifeScenelistViewAdapter.setData(mSceneListLife);
		}else{
			
			if(mCurrentRoomInfo!=null){
				setScenarioList(mCurrentRoomInfo);
			}
			
		}
		
		// Reapplies the landscape scene panel state after a rebuild.
		if(isLandScape){
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
			}
		}
	
		
		
		
		// Clarity label follows streamType: 1 VGA, 0 HD, 2 1080p.
		if(streamType==1){
			live_regulate_tv.setText(getString(R.string.vga));
		}else if(streamType==0){			
			live_regulate_tv.setText(getString(R.string.hd));		
		}else if(streamType==2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
		}
		
		
		voice_state=(ImageView) findViewById(R.id.voice_state);
		
		if(voice_state!=null){
			// The voice-state animation starts on the first pre-draw pass, once the view is
			// attached; returning true lets drawing go on, and the call repeats on later passes.
			final AnimationDrawable animationDrawable = (AnimationDrawable) voice_state.getDrawable();
			ViewTreeObserver viewTreeObserver = voice_state.getViewTreeObserver();
			OnPreDrawListener preDrawListener = new OnPreDrawListener() {		
				@Override
				public boolean onPreDraw() {
					animationDrawable.start();
					return true;
				}
			};
			viewTreeObserver.addOnPreDrawListener(preDrawListener);	
		}
		
	}

    /**
     * Three states: presets present show the list; none with the end of list reached shows the
     * no-preset tip; none while still loading shows the loading tip. Some layouts lack these
     * views, hence the null checks.
     */
    private void showPresetListInfo(){
		if (presetList.size() > 0) {
			if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.GONE);
			if(liv_preset_lv!=null) liv_preset_lv.setVisibility(View.VISIBLE);
			if(getting_preset_tip!=null) getting_preset_tip.setVisibility(View.GONE);
		} else {
			if (isGetPresetListSuccess) {
				if(getting_preset_tip!=null) getting_preset_tip.setVisibility(View.GONE);
				if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.VISIBLE);
			} else {
				if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.GONE);
				if(liv_preset_lv!=null)liv_preset_lv.setVisibility(View.GONE);
				if(getting_preset_tip!=null)getting_preset_tip.setVisibility(View.VISIBLE);
			}
		}
	}

    
    /**
     * Puts datahandler in the chain, time, device, scene, IR-key and preset handler slots, then
     * loads the cached scenes with isSelect cleared on each.
     */
    private void initSceneData() {
		// 获取场景列表
    	DataCenterManager.getInstance().chainhandler = datahandler;
		DataCenterManager.getInstance().timehandler = datahandler;
		DataCenterManager.getInstance().devicehandler= datahandler;
		DataCenterManager.getInstance().scenehandler= datahandler;
		DataCenterManager.getInstance().irkeyhandler= datahandler;
		DataCenterManager.getInstance().presethandler= datahandler;
		
		List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifebyHander();
		if (list != null) {
			mSceneListLife.clear();
			mTempSceneListLife.clear();
			for (int i = 0; i < list.size(); i++) {
				SceneTabInfo sceneTabInfo = list.get(i);
				mSceneListLife.add(sceneTabInfo);
			}
			for(SceneTabInfo info:mSceneListLife){
				info.isSelect=false;
			}
			mTempSceneListLife.addAll(mSceneListLife);
			
			// Only older gateways use the flat list here; newer ones filter by room when a room is
			// set.
			if(mMyCamera.versionData<5){
				checkLifeScenarioSize();
				lifeScenelistViewAdapter.setData(mSceneListLife);
			}
		}
		
	}

    
    /**
     * Appends the all-on (-1) and all-off (-2) entries to the given list without checking its
     * size.
     */
    public void checkLifeScenarioSize(List<SceneTabInfo> sceneList) {
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
		SceneTabInfo stopSceneInfo = new SceneTabInfo();
		stopSceneInfo.setbIndex(-1);
		stopSceneInfo.setPictureIndex(-1);
		stopSceneInfo.setbTabType(0);
		stopSceneInfo.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
		
		SceneTabInfo stopSceneInfo2 = new SceneTabInfo();
		stopSceneInfo2.setbIndex(-2);
		stopSceneInfo2.setPictureIndex(-2);
		stopSceneInfo2.setbTabType(0);
		stopSceneInfo2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
		sceneList.add(stopSceneInfo);
		sceneList.add(stopSceneInfo2);
		
	}

    
    /**
     * Adds the same two entries only when mSceneListLife is empty: an empty list becomes all on,
     * all off, while a list of 3 scenes is left as it is.
     */
    private void checkLifeScenarioSize() {
		if(mSceneListLife.size() <=0){
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
			SceneTabInfo stopSceneInfo = new SceneTabInfo();
			stopSceneInfo.setbIndex(-1);
			stopSceneInfo.setPictureIndex(-1);
			stopSceneInfo.setbTabType(0);
			stopSceneInfo.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
			
			SceneTabInfo stopSceneInfo2 = new SceneTabInfo();
			stopSceneInfo2.setbIndex(-2);
			stopSceneInfo2.setPictureIndex(-2);
			stopSceneInfo2.setbTabType(0);
			stopSceneInfo2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
			mSceneListLife.add(stopSceneInfo);
			mSceneListLife.add(stopSceneInfo2);
		}
	}

	private float zoomScale;

	/**
	 * First synchronous load from DataCenterManager's caches: rooms, cameras, IR keys, devices,
	 * multi-channel names and finger locks, then fillData and the scene load. The control listener
	 * and datahandler are installed at the end, so later refreshes rebuild the same lists.
	 */
	private void initData() {
		// Loading dialog; fillData dismisses it for admins or versionData below 5, otherwise
		// mHandeler case 3 does.
		dialog = new MyProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));

		// For non-admin users on newer gateways the cached authorization is posted to case 3,
		// which runs after this method returns because it is on the same looper.
		if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
			Map<String, byte[]> roomAuthMap = DataCenterManager.getInstance().getUserAuthorizeRoom();
			if (roomAuthMap != null) {
				byte[] roomAuthority = roomAuthMap.get(DataCenterManager.currentGatewayInfo.UID);
				if (roomAuthority != null) {
					Message msg = mHandeler.obtainMessage(3);
					msg.obj = roomAuthority;
					mHandeler.sendMessage(msg);
				}
			}
		}

		List<RoomInfo> tempRoomList = DataCenterManager.getInstance().getAllRoom();
		// Non-admin users on newer gateways see the empty tip until authorization arrives; others
		// see it only when there are no rooms.
		if (mMyCamera.versionData >= 5) {
			if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin) {
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				if (tempRoomList == null || tempRoomList.size() == 0) {
					live_room_empty.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (tempRoomList == null || tempRoomList.size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			}
		}
		if (tempRoomList != null) {
			allRoom.clear();
			mTempAllRoomList.clear();
			for (int i = 0; i < tempRoomList.size(); i++) {
				// Authorization is cleared before case 3 applies it.
				tempRoomList.get(i).isAuthorization = false;
				allRoom.add(tempRoomList.get(i));
			}
			mTempAllRoomList.addAll(allRoom);
			isGetRoomSuccess = true;
		}

		// Applies the saved sort order before fillData builds the tabs.
		sortRoom();

		List<DeviceInfo> tempCamera = DataCenterManager.getInstance().getAllCameraList();
		// Cleared even when no camera list exists, so no stale music entries are appended.
		mMusicDeviceList.clear();
		if (tempCamera != null) {
			allcameraList.clear();
			for (int i = 0; i < tempCamera.size(); i++) {
				DeviceInfo mDeviceInfo = tempCamera.get(i);
				if (mDeviceInfo.getgSupportUartBt() == 1 || mDeviceInfo.getFgSupportMusicXMLY() == 1) {
					RoomDeviceInfo tmpDeviceInfo = new RoomDeviceInfo();
					tmpDeviceInfo.deviceName = getString(R.string.music_tv) + mDeviceInfo.nickName;
					tmpDeviceInfo.tempName = tmpDeviceInfo.deviceName;
					tmpDeviceInfo.UID = mDeviceInfo.UID;
					// 0x2b67 is 11111, the type datahandler's camera refresh uses.
					tmpDeviceInfo.originalType = 0x2b67;
					tmpDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					tmpDeviceInfo.roomIndex = mDeviceInfo.roomIndex;
					tmpDeviceInfo.deviceIndex = mDeviceInfo.saveIndex;
					mMusicDeviceList.add(tmpDeviceInfo);
				}
				allcameraList.add(mDeviceInfo);
			}

			new Thread(new CameraStartTask()).start();
			isGetCameraSuccess = true;
		}

		List<sSensorInfoType> allkkeys = DataCenterManager.getInstance().getAllIrKey();
		if (allkkeys != null) {
			allIrDevices.clear();
			for (int i = 0; i < allkkeys.size(); i++) {
				RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(allkkeys.get(i));
				allIrDevices.add(roomDeviceInfo);
			}
			isGetRemoteDeviceSuccess = true;
		}
		List<RoomDeviceInfo> allRoomDevices_CanCtl = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (allRoomDevices_CanCtl != null) {
			allsensorDevices.clear();
			mBlueToothList.clear();
			for (int j = 0; j < allRoomDevices_CanCtl.size(); j++) {
				RoomDeviceInfo info = allRoomDevices_CanCtl.get(j);
				boolean add = addBlueTooth(allRoomDevices_CanCtl, j);
				// 0x25 is 37, the type drawn as SWITCH_PROGRESS_1 in datahandler too.
				if (info.originalType == 0x25) {
					info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
				}
				if (add) {
					if (info.originalType != 27) {
						info.tempName = info.deviceName;
					}
					allsensorDevices.add(info);

				}
			}
			isGetRoomDeviceSuccess = true;
		}

		List<sSensorInfoType> mMultiChannelAllRoomDevices_CanCtl = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if (mMultiChannelAllRoomDevices_CanCtl != null) {
			mMultiChannelSensorNameList.clear();
			for (sSensorInfoType info : mMultiChannelAllRoomDevices_CanCtl) {
				mMultiChannelSensorNameList.add(info);
			}
		}

		List<sSensorInfoType> allSensorDevices = DataCenterManager.getInstance().getAllSensorDevices();
		allFingerLockDevices.clear();
		if (allSensorDevices != null) {
			for (int i = 0; i < allSensorDevices.size(); i++) {
				sSensorInfoType sensorInfoType = allSensorDevices.get(i);
				if (sensorInfoType.getbSensorType() == 33) {// 过滤指纹锁设备
					RoomDeviceInfo info = new RoomDeviceInfo(sensorInfoType);
					// 0x21 is 33, the sensor type just filtered for.
					info.originalType = 0x21;
					allFingerLockDevices.add(info);
				}
			}
			isGetFingerLockDeviceSuccess = true;
		}
		if (isGetFingerLockDeviceSuccess) {
			allsensorDevices.addAll(allFingerLockDevices);
		}

		// Names multi-channel rows before music entries are added, so music names stay as built.
		setMultiSensorChannelName(allsensorDevices);
		if (isGetCameraSuccess) {
			allsensorDevices.addAll(mMusicDeviceList);
		}

		fillData();


		// Any control result stamps lastCtlTime, holding off state rounds for DelaySecCtl seconds.
		DeviceCallbackProxy.getInstance().setCallback(
				new ChangeFlagListener() {
					@Override
					public void onChanged(boolean success) {
						lastCtlTime = System.currentTimeMillis();
					}
				});

		// Scene load runs last; it also puts datahandler in the manager's slots.
		initSceneData();

	}

	/**
	 * Returns false when an entry with the same originalType and deviceIndex is already in
	 * mBlueToothList; only type-27 entries are ever added there, so only those are deduplicated.
	 * For type 27, tempName is the name up to the last '-', so "Lamp-2" becomes "Lamp", while a
	 * name without '-' stays whole.
	 */
	private boolean addBlueTooth(List<RoomDeviceInfo> list, int i) {
		int bulTothSize = mBlueToothList.size();
		for (int j = 0; j < bulTothSize; j++) {
			if (list.get(i).originalType == mBlueToothList.get(j).originalType) {
				if (list.get(i).deviceIndex == mBlueToothList.get(j).deviceIndex) {
					return false;
				}
			}
		}
		if (list.get(i).originalType == 27) {
			int index = list.get(i).deviceName.lastIndexOf("-");
			list.get(i).tempName = list.get(i).deviceName;
			if (index >= 0) {
				list.get(i).tempName = list.get(i).tempName.substring(0, index);
			}
			mBlueToothList.add(list.get(i));

		}
		return true;
	}



	private void setCallback() {
		DeviceStatusManager.getInstance().setCallback(new IntEventListener() {
			@Override
			public void onEvent(int deviceIndex, int type, int status, int ChannelValue, int ChannelValue1) {
				LogHelper.i("sf", "push_DeviceStateChange===");
				for (RoomDeviceInfo info : allsensorDevices) {
					// Matches on type and device index; several channel rows of one device can
					// match one report.
					if (info.originalType == type && info.deviceIndex == deviceIndex) {
						// 按通道从状态位中解析开关、窗帘和调光值
						if (info.channel == 0) {
							// The status packs per-channel bits. Channel 0 reads bit 0 for on/off,
							// channel 1 bit 1, channel 2 bit 2 and channel 3 bit 3. With status =
							// 0b0101, channels 0 and 2 are open and channels 1 and 3 are closed.
							info.isOpen = (status & 0x1) == 1;
							// Channel 0 reads its curtain value from bits 0-1 and channel 1 from
							// bits 2-3, so status 0b0110 gives channel 1 open with curtain 1.
							// Dimmer values come from the low byte of ChannelValue for channel 0
							// and ChannelValue1 for channel 1.
							info.curtainValue = status & 0x3;
							info.dimmerValue = ChannelValue & 0xff;
						} else if (info.channel == 1) {
							info.isOpen = (status >> 1 & 0x1) == 1;
							info.curtainValue = status >> 2 & 0x3;
							info.dimmerValue = ChannelValue1 & 0xff;
						} else if (info.channel == 2) {
							info.isOpen = (status >> 2 & 0x1) == 1;
						} else if (info.channel == 3) {
							info.isOpen = (status >> 3 & 0x1) == 1;
						}
					}
				}
				// The redraw is posted to the main thread since this runs on the callback thread.
				mHandeler.sendEmptyMessage(1001);
			}
		});

		// Per-index replies of a state round: each state goes to case 98, and the last call
		// triggers case 97 without its state being stored.
		DeviceStateDispatcher.getInstance().setCallback(new DeviceStateIndexListener() {
			@Override
			public void onDeviceState(final DeviceStateByIndex state, boolean isLast) {
				LogHelper.i("sf", "getDeviceStatecallback===");
				// When isLast is true, state is not forwarded; only the refresh-all message 97 is
				// sent.
				if (isLast) {
					mHandeler.sendEmptyMessage(97);
				}else{
					Message ms = new Message();
					ms.what = 98;
					ms.obj = state;
					mHandeler.sendMessage(ms);
				}

			}

		});
	}

	/**
	 * Starts playback for info according to its state: offline retries the connection and shows
	 * the offline image, wrong password shows an error and stops the connection, otherwise Monitor
	 * is rebuilt, the stream started and the camera callbacks installed. A null info does nothing.
	 */
	private void play(DeviceInfo info) {
		if (info != null) {
			LogHelper.d("main", "初始化 ，开启直播界面，play != null"
					+ "monitor != null" + "monitor != null"
					+ " initData.UID=" + info.UID);
	System.gc();
			// The non-short-circuit & gives the same result as && here: offline and not a password
			// failure.
			if (info.offline & !info.isWrongpassword) {

				mProgressBar.show();
				monitor_iv.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				bottom_message_tv
						.setText(getText(R.string.bottom_message_offline));
				camera_name.setText(info.nickName);

				
				// Retries the connection; the login callback then updates the camera's state.
				mChannelManagement.StartPPPP("", info.UID,
						info.viewAccount, info.viewPassword,"");

				
				
				LogHelper.i("v3",monitor+"====monitor");
				if (monitor != null) {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor != null"
							+ "monitor != null" + "monitor != null"
							+ " initData.UID=" + info.UID);
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(info.UID);
					monitor_iv.setVisibility(View.VISIBLE);
				} else {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor = null"
							+ "  monitor = null" + " monitor = null" + " monitor = null"
							+ " " + info.UID);
				}

			} else if (info.isWrongpassword) {

				getHelper().showMessage(R.string.login_pwd_error);

				monitor_iv.setVisibility(View.VISIBLE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
				// No refresh task is left waiting for a camera that cannot log in.
				mHandeler.removeCallbacks(playrunabl);
				bottom_message_tv
						.setText(getText(R.string.bottom_message_wrongpassword));
				bottom_control_rl.setVisibility(View.GONE);
				mProgressBar.hide();
				if (monitor != null) {
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(info.UID);
				}
				mChannelManagement.StopPPPP(info.UID);
				
				mHandeler.removeCallbacks(playrunabl);

			} else {

				if (monitor != null) {
					monitor_iv.setVisibility(View.GONE);
					// Monitor is detached and found again so it starts clean for this camera.
					monitor.deattachCamera();
					monitor = null;
					monitor = (Monitor) findViewById(R.id.monitorLayout);
					monitor.setIsHorizontal(isLandScape);
					monitor.setMaxZoom(3);
					monitor.setHandle(playHandler);

					// Shows the last saved snapshot, or the default background, until live frames
					// arrive.
					info.snapshot = getlastsnap(info);
					monitor.attachCamera(info.snapshot);
					monitor.receiveFrameData(info.snapshot);
					monitor.setmUid(info.UID);
					monitor.invalidate();
					monitor.setVisibility(View.VISIBLE);
					// Frames are not shown until an I-frame decodes.
					StartisIFrame = false;

					bottom_message_rl.setVisibility(View.GONE);
					bottom_control_rl.setVisibility(View.VISIBLE);

					if (info.getFgSupportPreset() != 1) {
						if(preset_fl!=null)
						preset_fl.setVisibility(View.GONE);
					}

					mProgressBar.show();
					// When the user has just forced portrait, 222 restores sensor rotation 300 ms
					// later.
					if (hasClick) {
						mHandeler.sendEmptyMessageDelayed(222, 300);
					}
				}
				if (mProgressBar != null) {
					mProgressBar.hide();
					mProgressBar.dismiss();
				}

				
				// Requests the live stream at the current streamType.
				mChannelManagement.StartPPPPLivestream(info.UID, streamType);

				// Callbacks for this stream; onPause removes them with setPlayInterface(null).
				mChannelManagement.setPlayInterface(new BridgeService.CameraCallback() {

					@Override
					public void callBackCameraAdvanceInfo(String did,
							String advanceText2, String advanceText3,
							int advanceValue2, int advanceValue3, int advanceValue4,
							int advanceValue5, int advanceValue6, int advanceValue7,
							int advanceValue8, int advanceValue9, int advanceValue10,
							int advanceValue11, int advanceValue12, int audioCodec,
							int advanceValue14, int irType, int advanceValue16,
							int advanceValue17, int advanceValue18, int advanceValue19,
							int advanceValue20, int advanceValue21, int advanceValue22,
							int advanceValue23, int advanceValue24, int advanceValue25,
							int advanceValue26, int capability, byte[] advanceData,
							String advanceText4, String advanceText5, String advanceText6,
							String advanceText7, String advanceText8, int advanceValue28) {

						// Stored from any device's report; the popup highlights it.
						mIRType = irType;

						// Only the current camera's capability and advance info are updated.
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.SetCapability(capability);
							mCurrentDeviceInfo.setCameraAdvanceInfo(did, advanceText2,
									advanceText3, advanceValue2, advanceValue3,
									advanceValue4, advanceValue5, advanceValue6,
									advanceValue7, advanceValue8, advanceValue9,
									advanceValue10, advanceValue11, advanceValue12,
									audioCodec, advanceValue14, irType, advanceValue16,
									advanceValue17, advanceValue18, advanceValue19,
									advanceValue20, advanceValue21, advanceValue22,
									advanceValue23, advanceValue24, advanceValue25,
									advanceValue26, capability, advanceData,
									advanceText4, advanceText5, advanceText6,
									advanceText7, advanceText8);
							// Hides the preset control on the main thread when the camera lacks
							// preset support.
							runOnUiThread(new Runnable() {
								public void run() {
									if (mCurrentDeviceInfo != null
											&& mCurrentDeviceInfo.getFgSupportPreset() == 1) {
									} else {
										if(preset_fl!=null)
										preset_fl.setVisibility(View.GONE);
									}
								}
							});
						}

						if (customAudioRecorder != null) {
							customAudioRecorder.setAudioCodec(audioCodec);
						}
					}

					@Override
					public void callBackH264Data(String did, byte[] h264Data, int type,
							int size, int width, int height, AVFrame frame) {
	
						LogHelper.v("test", "直播ta --->H264Decoder.decode , type = "
								+ type + ", size = " + size+"   timesec  ="+height+
								"   did  ="+did);

						// Frames from another device are dropped unless no camera is current.
						if (mCurrentDeviceInfo == null
								|| did.equals(mCurrentDeviceInfo.UID)) {
							// With bInitH264 false the old decoder is released and a new one made,
							// so a new stream starts with fresh decoder state.
							if (!bInitH264) {
								if (H264Decoder != null) {
									H264Decoder.release();
									H264Decoder = null;
								}

								H264Decoder = new H264Decoder();
								bInitH264 = true;
							}
							// Only frames that decode update the bitmaps; failed ones fall through
							// to the display step with the previous bitmap.
							if (H264Decoder.decode(h264Data, size, 0)) {

								if (type == 0) {
									StartisIFrame = true;
								}

								// Raw data is kept for the recorder only after an I-frame and
								// while recording.
								if (StartisIFrame
										&& recodeHelper != null
										&& recodeHelper.isRecording()) {
									avFrame = new AVFrame(h264Data, size);
								}

								RealTimeImageActivity.this.width[0] = H264Decoder
										.getWidth();
								RealTimeImageActivity.this.height[0] = H264Decoder
										.getHeight();

								// j alternates 0 and 1: starting at 0, the first frame fills slot
								// 1 and the next slot 0.
								j = (j + 1)
										% arrayOfBitmap.length;
								// a resolution change drops both cached bitmaps and skips this frame
								if (arrayOfBitmap[j] != null
										&& (arrayOfBitmap[j]
												.getWidth() != RealTimeImageActivity.this.width[0] || arrayOfBitmap[j]
												.getHeight() != RealTimeImageActivity.this.height[0])) {
									arrayOfBitmap[0] = null;
									arrayOfBitmap[1] = null;
									LogHelper.d("testTakeVideo",
											"H264Decoder.init();");
									return;
								}
								// RGB_565 takes 2 bytes per pixel, so a 1280 x 720 frame needs
								// 1,843,200 bytes per slot.
								if (arrayOfBitmap[j] == null) {
									arrayOfBitmap[j] = Bitmap.createBitmap(
											RealTimeImageActivity.this.width[0],
											RealTimeImageActivity.this.height[0],
											Bitmap.Config.RGB_565);
								}

								H264Decoder.toBitmap(arrayOfBitmap[j]);
								bitmap = arrayOfBitmap[j];
								// The first decoded frame after play or a clarity change also
								// attaches the bitmap to Monitor.
								if (isOneShow) {
									isOneShow = false;
									monitor.attachCamera(bitmap);
									monitor.receiveFrameData(bitmap);
								}

							}

							if (isOneShow && StartisIFrame) {

							}

							if (bitmap != null && StartisIFrame) {
								if (monitor != null) {
									// Monitor receives the frame only when
									// frame.playoutBufferFramesCount is above 2.
									if (frame.playoutBufferFramesCount > 2) {
										monitor.receiveFrameData(bitmap);

									}
									if (StartisIFrame && recodeHelper != null
											&& recodeHelper.isRecording())
										recodeHelper.writeFrame(avFrame);
								}
							}

						}
					}

					@Override
					public void callBackAudioData(byte[] pcm, int size, int type,
							long timeStamp) {
						// Audio is queued only while the player runs; start code 0x00FF00FF equals
						// AUDIO_BUFFER_START_CODE.
						if (audioPlayer.isAudioPlaying()) {
							CustomBufferHead head = new CustomBufferHead();
							CustomBufferData data = new CustomBufferData();
							head.length = size;
							head.startcode = 0x00FF00FF;
							data.head = head;
							data.data = pcm;
							head.nCodecId = type;
							AudioBuffer.addData(data);
						}
					}

					@Override
					public void Callback_GetPresetList(String sn, int pot, boolean result) {
						// result false carries one preset and result true ends the list, so three
						// presets arrive as three calls with false followed by one with true.
						if (isThisGetList) {
							if (result) {
								isGetPresetListSuccess = true;
								presetHandle.sendEmptyMessage(997);
								isThisGetList = false;
							} else {
								Message msgS = new Message();
								msgS.what = 2;
								Bundle bdS = new Bundle();

								bdS.putString("presetName", sn);
								bdS.putInt("presetIndex", pot);

								msgS.setData(bdS);
								presetHandle.sendMessage(msgS);
							}

						}
					}

					@Override
					public void CallBack_ProcessEventSensorReport(String did,
							byte[] data, int size, int type, int subType, int value,
							int defenseArea, int eventId) {

					}

					@Override
					public void callBackRecordFileSearchResult(String did, byte[] pchData,
							int total, long currentCount, int index, int fileType,
							int beginTime, int endTime) {

					}

					@Override
					public void callBackGetWIFIList(String did, byte[] pchData, int len) {

					}

					@Override
					public void callBackMessageNotify(String did, int msgType,
							int param) {

					}

					@Override
					public void CallBack_CameraCapabilityInfo(String did,
							String jcDevType, String jcProvider,
							int fgSupportPir, int fgSupportRF, int fgSupportMotor,
							int jcDevTypeValue, int fgSupportBt, int fgIrLedUseArrayLed,
							int fgUseAudioAmpSw, int fgIrcutLineInverse,
							int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
							int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa,
							int fgUartRecvEn, int fgUserSettingAr0130Type,
							int fgCmosResetDirNormal, int fgSupportZibeeMode,
							int capabilityFlag17, int capabilityFlag18,
							int fgSupportPreset, int capabilityFlag20,
							int capabilityFlag21, int capabilityFlag22,
							int capabilityFlag23, int bVer, int capabilityFlag25,
							int capabilityFlag26) {

						LogHelper.d("ddd", "CallBack_CameraCapabilityInfo =   ,jcDevType = " + jcDevType
								+ "  ,did = " + did + "  ,jcDevType = " + jcDevType
								+ "  ,jcProvider = " + jcProvider + "  ,fgSupportPir = " + fgSupportPir
								+ "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor
								+ "  ,jcDevType = " + jcDevTypeValue + "  ,fgSupportBt = " + fgSupportBt
								+ "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed
								+ "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
								+ "  ,fgIrcutLineInverse = " + fgIrcutLineInverse
								+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
								+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
								+ "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
								+ "  ,fgNoGlobalDefense = " + fgNoGlobalDefense
								+ "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn
								+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
								+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
								+ "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
								+ "  ,fgSupportPreset = " + fgSupportPreset + "  ,bVer = " + bVer);
						// Capability info applies only while this screen is in front; it sets
						// preset support and queues message 995.
						if (isThisPage) {
							isSupportPreset = fgSupportPreset == 1;
							presetHandle.sendEmptyMessageDelayed(995, 100);
						}
					}

					@Override
					public void callBack_PushEventData(String did, byte[] data, int fCode,
							int subtype, int alarmState, int sTime, int alarmID,
							int playBackID, int reserved1) {

					}

					@Override
					public void callBack_PlayBackControlResult(String did, int result,
							int fileID) {

					}

					@Override
					public void callBack433Data(String did, byte[] data, int type, int pin,
							int defense, int subtype, int state, int reserved1,
							int reserved2) {

					}

					@Override
					public void callback_GetPresetGuradsInfo(String did,
							String presetName, int index, int count, int index2) {

					}

					@Override
					public void callback_presetReSuccess(boolean isSuccess) {
						if (isSuccess) {
							if (mRenameDialog != null) {
								mRenameDialog.dismiss();
							}
							// 996 refreshes the list unless the last action was a replace.
							presetHandle.sendEmptyMessageDelayed(996, 100);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}

					}

					@Override
					public void callback_presetDelOneSuccess(boolean isSuccess) {
						if (isSuccess) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.dismiss();
							}
							// The 100 to 300 ms delays post the follow-up after the dialog has
							// closed.
							presetHandle.sendEmptyMessageDelayed(998, 300);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callback_presetAddSuccess(boolean isSuccess) {
						if (isSuccess) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.changeAddStatus();
								mPresetControlDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(999, 300);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					// A negative code shows its mapped tip and puts Monitor back on the offline
					// image. A non-negative code, or any code once IsReadReceiver is set, just
					// sets IsReadReceiver, so later errors are ignored until lastsnap clears it.
					@Override
					public void playStartError(final int error) {

						runOnUiThread(new Runnable() {
							public void run() {

								if (error < 0 & !IsReadReceiver) {
									errorTip = ErrorCodeRegisterControl
											.getErrorTipByErrorCode(error);

									if (errorTip != null) {
										ToastUtils.showLong(RealTimeImageActivity.this,
												errorTip);
									}
									bottom_message_rl.setVisibility(View.VISIBLE);

									LogHelper.e("main", "playStartError  " + "初始化 ，开启直播界面 removeCallbacks"
											+ Thread.currentThread() + "  errorTip:"
											+ errorTip);
									mHandeler.removeCallbacks(playrunabl);
									bottom_message_tv.setText(errorTip);

									if (mCurrentDeviceInfo != null) {
										camera_name
												.setText(mCurrentDeviceInfo.nickName);
									}

									// Controls stay usable for an online camera so the user can
									// retry clarity or settings.
									if (mCurrentDeviceInfo != null
											&& mCurrentDeviceInfo.online) {

										bottom_control_rl.setVisibility(View.VISIBLE);
									} else {
										bottom_control_rl.setVisibility(View.GONE);
									}

									mProgressBar.hide();
									if (monitor != null) {
										LogHelper.d("monitor != null");
										monitor.deattachCamera();
										monitor = null;
										monitor = (Monitor) findViewById(R.id.monitorLayout);
										monitor.setIsHorizontal(isLandScape);
										monitor.setMaxZoom(3);
										monitor.setHandle(playHandler);

										monitor.attachCamera(bitmapoffline);
										// info is the camera this play call started.
										monitor.setmUid(info.UID);

										monitor.invalidate();
									}
								} else {
									IsReadReceiver = true;
								}
							}
						});
					}
				});
				// Asked after the callbacks are installed so the reply reaches
				// callBackCameraAdvanceInfo.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(info.UID);
			}
		}
	}

	/**
	 * Rebuilds each room's device and camera lists from the flat lists, builds the room menu, then
	 * picks the current room and runs setScenarioList and initPlayOrShowList for it. Most refresh
	 * paths end here, and every call schedules a full state request 3 s later.
	 */
	private void fillData() {
		ToastUtils.progressDialogDismiss();
		LogHelper.i("ddd2", IsmVoiceComeFromDev+"===IsmVoiceComeFromDev==xxxxxxxx-fillData()----"+Thread.currentThread());
		if (!CalvaNixApplication.isLargeScreen) {
			initTopMenuData();
		}else{
			initHDTopMenuData();
		}

		// Device rows are the union of allsensorDevices and allIrDevices, split by roomIndex
		// below.
		allRoomDevices.clear();
		allRoomDevices.addAll(allsensorDevices);
		allRoomDevices.addAll(allIrDevices);
		if (allRoom.size() > 0) {
			for (int i = 0; i < allRoom.size(); i++) {
				// Each room's lists are cleared and refilled, with contains() stopping duplicates
				// within one pass.
				allRoom.get(i).getRd().clear();
				for (int j = 0; j < allRoomDevices.size(); j++) {
					if (allRoomDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()) {
						if (!allRoom.get(i).getRd().contains(allRoomDevices.get(j))) {
							allRoom.get(i).getRd().add(allRoomDevices.get(j));
						}
					}
				}
				allRoom.get(i).getDi().clear();
				if (allcameraList != null) {
					for (int k = 0; k < allcameraList.size(); k++) {
						if (allcameraList.get(k).roomIndex == allRoom.get(i).getRoomIndex()) {
							if (!allRoom.get(i).getDi().contains(allcameraList.get(k))) {
								allRoom.get(i).getDi().add(allcameraList.get(k));
							}
						}
					}
				}
			}
			// Phone: first entry picks room 0; otherwise the current room is refreshed; if neither
			// holds, room 0 is shown and its tab highlighted.
			if (!CalvaNixApplication.isLargeScreen) {
				if (isFirstEnter && mCurrentRoomInfo == null) {
					mDeviceControlAdapter.setData(allRoom.get(0).getRd());
					mCurrentRoomInfo = allRoom.get(0);
					
					setScenarioList(mCurrentRoomInfo);
					initPlayOrShowList(allRoom.get(0));
				} else if (mCurrentRoomInfo != null) {
					initPlayOrShowList(mCurrentRoomInfo);
					setScenarioList(mCurrentRoomInfo);
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
				} else {
					mDeviceControlAdapter.setData(allRoom.get(0).getRd());
					setScenarioList(allRoom.get(0));
					initPlayOrShowList(allRoom.get(0));
					if(!CalvaNixApplication.isLargeScreen){
						LinearLayout layout = (LinearLayout) mRadioGroup_content.getChildAt(0);
						((TextView) layout.getChildAt(0)).setSelected(true);
						layout.getChildAt(1).setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Large screen: room 0 when none is current, else the current room, flagged for
				// the room list.
				if (mCurrentRoomInfo == null) {
						mDeviceControlAdapter.setData(allRoom.get(0).getRd());
						allRoom.get(0).isHdSelect = true;
						mCurrentRoomInfo = allRoom.get(0);
						
						initPlayOrShowList(allRoom.get(0));
						setScenarioList(allRoom.get(0));
					
					mRoomHDAdapter.notifyDataSetChanged();
					LogHelper.i("gf",isFirstEnter+"--"+"initPlayOrShowList(allRoom.get(0))");
				} else if (mCurrentRoomInfo != null) {
						mCurrentRoomInfo.isHdSelect = true;
						initPlayOrShowList(mCurrentRoomInfo);
						setScenarioList(mCurrentRoomInfo);
					
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
					LogHelper.i("gf",isFirstEnter+"--"+"initPlayOrShowList(mCurrentRoomInfo)");
					mRoomHDAdapter.notifyDataSetChanged();
				}
			}
			// States may be applied again once rooms are built.
			isPostSuccess = true;
			// Non-admin users on newer gateways keep the dialog until authorization arrives.
			if(DataCenterManager.currentGatewayInfo.isAdmin||mMyCamera.versionData<5)
				dialog.dismiss();
			hasgeted = true;
		}
		// Clears the collected states; the request 3000 ms later starts a fresh round.
		mDeviceStateByIndexList.clear();
		mHandeler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(DataCenterManager.currentGatewayInfo != null)
					ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
			}
		}, 3000);
		LogHelper.i("ddd2", IsmVoiceComeFromDev+"===IsmVoiceComeFromDev==xxxxxxxx-fillData()-----"+"=IsmVoiceGotoDev"+IsmVoiceGotoDev);
	}

	/**
	 * Logs in every camera with a 100 ms pause after each, holding the calling thread about 1 s
	 * for 10 cameras.
	 */
	private void StartCameraPPPPLogin() {
		int mCount = allcameraList.size(); // returns total of items in the list
		for (int i = 0; i < mCount; i++) {
			DeviceInfo device = allcameraList.get(i);
			mChannelManagement.loginDevice(device.UID, device.viewAccount, device.viewPassword);
			device.lineing = true;
			try {
				Thread.sleep(100);
				LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Room switch: stops whatever is playing, listening, talking or recording, resets the preset
	 * UI, then by camera count plays the single camera, keeps the previous one for an empty room,
	 * or shows the grid for several cameras.
	 */
	private void initPlayOrShowList(RoomInfo rinfo) {
		if (rinfo.getRd().size() > 0) {
			divider_iv.setVisibility(View.VISIBLE);
			live_room_empty.setVisibility(View.GONE);
		} else {
			divider_iv.setVisibility(View.GONE);
			if (rinfo.getDi().size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				live_room_empty.setVisibility(View.GONE);
			}
		}
		// The stream is stopped for the UID Monitor was showing, which may differ from the next
		// camera.
		if (monitor != null) {
			monitor.initMonitorPinche();
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}

		// Listening is stopped here only on first entry; talk always stops.
		if (LastIsListen && isFirstEnter) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		// A running recording is finished before the camera changes.
		if(recodeHelper.isRecording()){
			saveVideo();
		}
		initSaveVideoView();
		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		if (preset_fl != null) {
			preset_fl.setVisibility(View.GONE);
		}
		preset_information_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		// Preset state reset: no highlight, list empty, panel closed.
		currentPresetPosition = -1;
		isGetPresetListSuccess = false;
		isShowPresetPanel = true;
		presetList.clear();

		// request the preset list shortly after switching rooms
		mHandeler.sendEmptyMessageDelayed(333, 1000);

		// Skipped while fromDviSet is set after a camera deletion.
		if (!fromDviSet) {
			// Alarm path: the room's first camera goes full screen in landscape; a room without
			// cameras returns to the portrait state.
			if (mAlermMessge != null && !isReturnToPort) {
				if (rinfo.getDi().size()>= 1) {
					mCurrentDeviceInfo = rinfo.getDi().get(0);
					hasFullScrenn = true;
					setupViewInLandscapeLayout();
				} else if (rinfo.getDi().size() == 0) {
						hasFullScrenn = false;
						isLandScape = false;
						isReturnToPort = true;
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.GONE);
				}
			} else {
				// One camera: a different camera of the same room keeps playing when showNext is
				// false; otherwise the room's camera becomes current.
				if (rinfo.getDi().size() == 1) {
					if(mCurrentDeviceInfo != null){
						if((mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) && mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex()){
							camera_name.setText(mCurrentDeviceInfo.nickName);
						}
					}
					if(isFirstEnter){
						isPlaying = true;
					}
					close_paly_ib.setVisibility(View.GONE);
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					
						// Example: the room holds camera B while camera A of that room plays; A
						// keeps playing and the close button switches to B.
						if (mCurrentDeviceInfo != null && !rinfo.getDi().get(0).UID.equals(mCurrentDeviceInfo.UID) && mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex() && !showNext) {
							close_paly_ib.setVisibility(View.VISIBLE);
							camera_list_rl.setVisibility(View.GONE);
							camera_room_ll2.setVisibility(View.GONE);
							camera_room_ll.setVisibility(View.VISIBLE);
							
							isFromSize1 = true;
						} else {
							showNext = false;
							mCurrentDeviceInfo = rinfo.getDi().get(0);
							close_paly_ib.setVisibility(View.GONE);
							camera_list_rl.setVisibility(View.GONE);
							camera_room_ll2.setVisibility(View.GONE);
							camera_room_ll.setVisibility(View.VISIBLE);
						} 
					// When the chosen camera is the gateway, the gateway's own DeviceInfo is used,
					// with room and save index copied onto it.
					if(mCurrentDeviceInfo != null&&mCurrentDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
						DataCenterManager.currentGatewayInfo.roomIndex = mCurrentDeviceInfo.roomIndex;
						DataCenterManager.currentGatewayInfo.saveIndex = mCurrentDeviceInfo.saveIndex;
						mCurrentDeviceInfo = DataCenterManager.currentGatewayInfo;
					}
					// Online cameras allow rotation unless the user just forced portrait; others
					// lock portrait on phones.
					if (mCurrentDeviceInfo != null && !(mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
						if (!CalvaNixApplication.isLargeScreen) {
							if(!hasClick){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					} else {
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
					// A newly chosen camera always starts at streamType 1.
					streamType = 1;
					play(mCurrentDeviceInfo);
				}else if (rinfo.getDi().size() == 0) {
					showNext = true;
					// Empty room: the previous camera keeps playing when the last clicked room had
					// cameras or it belongs to this room; otherwise the player area is hidden.
					if (mCurrentDeviceInfo != null && (numCamera > 0 ||  mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex())) {
						Log.i("vn",isUpdata+"sssssssss");
						isPlaying = true;
						isUpdata = false;
						fromSize0 = true;
						mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
						play(mCurrentDeviceInfo);
						close_paly_ib.setVisibility(View.GONE);
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
					 
					} else {
						isPlaying = false;
						isUpdata = false;
						fromSize0 = false;
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.GONE);
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}

					if (fromSize0) {
						live_room_empty.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
					}
				} else if (rinfo.getDi().size()  > 1) {
					// Several cameras: camera_room_ll2 gets weight 1.2 on phones or 3.0 on large
					// screens for three or more cameras, 1.7 or 4.0 for two.
					showNext = true;
					if (rinfo.getDi().size() >=3) {
						if (!CalvaNixApplication.isLargeScreen) {
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
						}else{
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
						}
					} else {
						if (!CalvaNixApplication.isLargeScreen) {
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.7f));
						}else{
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 4.0f));
						}
					}
					// First entry shows the grid without playing; advance info for a current
					// camera is asked 2000 ms later.
					if (isFirstEnter) {
						isPlaying = false;
						LogHelper.i("vn",isFirstEnter+"====isFirstEnter");
						camera_list_rl.setVisibility(View.VISIBLE);
						camera_room_ll2.setVisibility(View.VISIBLE);
						if (!CalvaNixApplication.isLargeScreen)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

						camera_room_ll.setVisibility(View.GONE);
						mCamerasInRoomAdapter.setData(rinfo.getDi());
						mHandeler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(mCurrentDeviceInfo != null)
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
							}
						}, 2000);
					} else {
						LogHelper.i("vn",isUpdata+"===="+mCurrentDeviceInfo);
						// After a data refresh: when the grid is shown or the camera is from
						// another room, the screen returns to the grid with no camera; otherwise
						// the camera keeps playing.
						if (isUpdata&&mCurrentDeviceInfo!=null) {
							isUpdata = false;
							if(camera_list_rl.isShown() || mCurrentDeviceInfo.roomIndex != rinfo .getRoomIndex()) {
								isPlaying = false;
								LogHelper.i("vn",isFirstEnter+"====isFirstEnter");
								camera_list_rl.setVisibility(View.VISIBLE);
								camera_room_ll2.setVisibility(View.VISIBLE);
								mCurrentDeviceInfo = null;
								if (!CalvaNixApplication.isLargeScreen)
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								else
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
								camera_room_ll.setVisibility(View.GONE);
								mCamerasInRoomAdapter.setData(rinfo.getDi());
							}else{
								camera_room_ll.setVisibility(View.VISIBLE);
								camera_list_rl.setVisibility(View.GONE);
								camera_room_ll2.setVisibility(View.GONE);
								close_paly_ib.setVisibility(View.VISIBLE);
								mCamerasInRoomAdapter.setData(rinfo.getDi());
								isPlaying = true;
								currentPresetPosition = -1;
								mIRType = -1;
								isShowPresetPanel = true;
								if (!CalvaNixApplication.isLargeScreen) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
								play(mCurrentDeviceInfo);
							}
						} else {
							isPlaying = true;
							camera_list_rl.setVisibility(View.VISIBLE);
							camera_room_ll2.setVisibility(View.VISIBLE);
							if (!CalvaNixApplication.isLargeScreen)
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							else
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

							camera_room_ll.setVisibility(View.GONE);
							mCamerasInRoomAdapter.setData(rinfo.getDi());
						}
					}
				}
				// Clarity label and popup follow streamType; setSelectedClarity also stores it.
				if (streamType == 1) {
					live_regulate_tv.setText(getString(R.string.vga));
				} else if (streamType == 0){
					live_regulate_tv.setText(getString(R.string.hd));
				} else if (streamType == 2){
					live_regulate_tv.setText(getString(R.string.hd1080p));
				}
				setSelectedClarity(streamType);
			}
		}
	}

	/**
	 * Resume: registers the alarm receiver on large screens, replays a playing camera, installs
	 * callbacks and datahandler, rebuilds the layout for the current orientation on phones and
	 * asks the gateway for data changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ChannelManagement.getInstance().getMusicTag(DataCenterManager.currentGatewayInfo.UID, 41, 0);
	 	    
		// 加载报警广播
		if (CalvaNixApplication.isLargeScreen) {
			mMyAlarmMessageReceiver = new AlarmReceiver();// 报警通知广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(myAlarmReceiverAction);
			mLocalBroadcastManager.registerReceiver(mMyAlarmMessageReceiver,
					intentFilter);
		}

		hasgeted = false;
		// 正在播放时重新开始播放视频
		if (isPlaying && null != monitor) {
			LogHelper.tipOutPut(getClass().getSimpleName(),
					"  rePlay in onResume");
			// Runs before streamType is reset below, so the replay keeps the stream type chosen
			// before pausing.
			play(mCurrentDeviceInfo);

		}

		streamType = 1;
		isEnterEditPreset = false;
		isThisPage = true;

		// Listeners are installed again on each resume because onPause and other screens may have
		// replaced them.
		setCallback();// 设置状态变化回调
		setLoginCallback();
		// onPause cleared these slots; datahandler receives refreshes again from here.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().camerahandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		// Relies on columnSelectIndex being within allRoom.
		if ((allRoom.size() > 0)
				&& (allRoom.get(columnSelectIndex).getRd().size() > 0 || allRoom
						.get(columnSelectIndex).getDi().size() > 0)) {
			live_room_empty.setVisibility(View.GONE);
		} else {
			live_room_empty.setVisibility(View.VISIBLE);
		}

		canRoate = true;
		hasConfigState = false;
		isPostSuccess = true;
		mDeviceStateByIndexList.clear();
		// 根据手机或者是pad横竖屏进行页面初始化
		if (!CalvaNixApplication.isLargeScreen) {
			// Phones rebuild the layout for the orientation now in effect, which calls
			// setContentView again.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				LogHelper.d("setupViewInPortraitLayout");
				setupViewInPortraitLayout();
			} else {
				LogHelper.d("setupViewInLandscapeLayout");
				setupViewInLandscapeLayout();
			}
		}

		if (DataCenterManager.currentGatewayInfo != null) {
			ChannelManagement.getInstance().getGateWayDataChangeInfo(
					DataCenterManager.currentGatewayInfo.UID);
		}
		if (CalvaNixApplication.isLargeScreen) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制横屏

		} 

		// Large screens with an offline current camera refresh through changeStatus.
		if (CalvaNixApplication.isLargeScreen && mCurrentDeviceInfo != null
				&& mCurrentDeviceInfo.offline
				&& mCamerasInRoomAdapter.getCount() > 0) {

			changeStatus();
		}
		setCallBack();
	}

	/**
	 * Detaches video from Monitor while playing; onResume plays again.
	 */
	@Override
	protected void onStop() {
		if (null != monitor && isPlaying) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " StopPlay in onStop");
			
			monitor.deattachCamera();
		}
		// Capability info is ignored until the next resume.
		isThisPage = false;
		LogHelper.d("main", "初始化 ，关闭直播界面 removeCallbacks"
				+ Thread.currentThread());
		mHandeler.removeCallbacks(playrunabl);

		System.gc();
		super.onStop();
	}

	/**
	 * Builds one tab per room: a TextView with id i and an underline View with id 1000000 + i,
	 * wrapped in a vertical LinearLayout. Widths scale with num, and the current or first room is
	 * marked selected.
	 */
	private void initTopMenuData() {
		mRadioGroup_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHorizontalMenuScrollView.setParam(this, dm.widthPixels,
				mRadioGroup_content, findViewById(R.id.shade_left),
				findViewById(R.id.shade_right), findViewById(R.id.rl_column));
		// A new Paint with its default size measures the names, not the view's 14 sp text.
		Paint paint=new Paint();
		for (int i = 0; i < allRoom.size(); i++) {
			TextView view = new TextView(this);
			view.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			view.setBackgroundResource(R.drawable.selector_radio_button);
			view.setGravity(Gravity.CENTER);
			view.setPadding(5, 5, 5, 5);
			view.setId(i);
			view.setText(allRoom.get(i).getRoomName());
			view.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
			view.setSingleLine(true);
			float sp =14;// 文字大小
			view.setTextSize(sp);
			// Names of 30 to 50 bytes get extra width. With num 1.5 and text measuring 60 px, a
			// shorter name gets 60 x 2 x 1.5 + 75 x 1.5 = 292 px.
			if(((String) view.getText()).getBytes().length>=30&&((String) view.getText()).getBytes().length<=50){
				if (num < 1) {
					
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+80), -2);
				} else {
					
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+50), -2);
				}
			}else{
				if (num < 1) {
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+30), -2);
				} else {
					params = new LinearLayout.LayoutParams((int)((int)paint.measureText((String) view.getText())*2*num+75*num), -2);
				}
			}
			
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			View view2 = new View(this);
			view2.setId(1000000 + i);
			LinearLayout.LayoutParams params2;
			// The underline is 6 px tall; for the same 60-pixel text it is 60 x 2 x 1.5 + 108 x
			// 1.5 = 342 px wide.
			if(((String) view.getText()).getBytes().length!=((String) view.getText()).length()&&((String) view.getText()).getBytes().length>=30&&((String) view.getText()).getBytes().length<=50){
				LogHelper.i("cb", "==================");
				if (num < 1) {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+23),
							6);
				} else {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+30),
							6);
				}
			}else{

				if (num < 1) {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+23),
							6);
				} else {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num),
							6);
				}
			}
			view2.setBackgroundColor(getResources().getColor(R.color.blue_light));
			view2.setVisibility(View.INVISIBLE);
			params2.leftMargin = (int) (5 * num);
			params2.rightMargin = (int) (5 * num);
			// Large screens put the underline num pixels below the text, phones 15 x num.
			if(CalvaNixApplication.isLargeScreen)
			{
				params2.topMargin=(int) ( num );
			}else {
				params2.topMargin=(int) ( 15 * num );
			}
			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setLayoutParams(params3);
			LogHelper.i("v5", isFirstEnter
					+ "======isFirstEnter+columnSelectIndex===" + mCurrentRoomInfo);
			// First entry without a current room selects columnSelectIndex; otherwise the tab
			// whose room index matches the current room.
			if (columnSelectIndex == i && isFirstEnter && mCurrentRoomInfo == null) {
				columnSelectIndex = i;
				view.setSelected(true);
				view2.setVisibility(View.VISIBLE);
				
			} else {
				/* 定位可见房间 */
				if (mCurrentRoomInfo != null) {
					if (allRoom.get(i).getRoomIndex() == mCurrentRoomInfo
							.getRoomIndex()) {
						columnSelectIndex = i;
						view.setSelected(true);
						view2.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Tab click: clears the name overlay and room views, unselects other tabs, then
			// switches to the room.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					camera_name.setText("");
					count2=0;
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						// columnSelectIndex is set only for the clicked column.
						View parent = mRadioGroup_content.getChildAt(i);
						// Lookups by id work because each tab's child ids are its position i and
						// 1000000 + i.
						View view = parent.findViewById(i);
						View view2 = parent.findViewById(1000000 + i);
						if (view != v) {
							view.setSelected(false);
							view2.setVisibility(View.INVISIBLE);
						} else {
							columnSelectIndex = i;
							view.setSelected(true);
							view2.setVisibility(View.VISIBLE);
							parent.setSelected(true);
							lastsnap();// 截最后一帧图片
							bitmap = null;

							// The tab's id is its index in allRoom at build time.
							mCurrentRoomInfo = allRoom.get(v.getId());

							setScenarioList(mCurrentRoomInfo);
							numCamera = mCurrentRoomInfo.getDi().size();

							if (numCamera == 1) {
								
								mProgressBar.show();
								hasClickRoom = true;

							} 
							mProgressBar.hide();
							mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
							initPlayOrShowList(mCurrentRoomInfo);
							
							// An offline or wrong-password camera of this room keeps its name over
							// the player.
							if (mCurrentDeviceInfo != null
									&& (mCurrentDeviceInfo.offline|| mCurrentDeviceInfo.isWrongpassword)
									&& mCurrentDeviceInfo.roomIndex == mCurrentRoomInfo.getRoomIndex()) {
								camera_name.setText(mCurrentDeviceInfo.nickName);
								
							}
							
							if( mCurrentDeviceInfo != null){
								StopAudio();// 停止播放声音
								StopTalk();// 结束对讲
							}
						}
					}
				}
			});
			layout.addView(view, params);
			layout.addView(view2, params2);
			mRadioGroup_content.addView(layout, i);
		}
	}

	
	/* 获取预制定情景，并且刷新界面 */
	public void setScenarioList(RoomInfo roomInfo) {
		// Only versionData 5 and above filters scenes per room; older gateways keep the flat list.
		if(mMyCamera.versionData < 5){
			return;
		}
		List<SceneTabInfo> tempSceneList = new ArrayList<>();

		if (roomInfo != null ) {
			for (int i = 0; i < mSceneListLife.size(); i++) {
				SceneTabInfo mSec = mSceneListLife.get(i);
				// Keeps the room's scenes, leaving out the all-on and all-off indices; non-admin
				// users get them only when at least one room is authorized.
				if (mSec.bRoomIndex == roomInfo.getRoomIndex() && mSec.getbIndex() != DataCenterManager.SCENARIO_ALL_ON && mSec.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF) {
					if (!DataCenterManager.currentGatewayInfo.isAdmin) {
						if (mAuthorizeRoom.size() > 0) {
							tempSceneList.add(mSec);
						}
					} else {
						tempSceneList.add(mSec);
					}

				}
			}

		}

		// 刷新适配器
		for (SceneTabInfo tabInfo : tempSceneList) {
			tabInfo.isSelect = false;
		}

		// With no matching scene the strip is hidden; a null room gives an empty strip.
		lifeScenelistViewAdapter.setData(tempSceneList);
		if (tempSceneList.size() > 0) {
			lifeScenelistView.setVisibility(View.VISIBLE);
		} else {
			lifeScenelistView.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles returns from other screens. Request 0 with result 1 and request 9900 with result 1
	 * reapply orientation, listening, talk and stream type from the extras; request 2 handles
	 * camera rename (123) and delete (99); request 999 forwards preset results 996 and 998;
	 * request 0 with 222 refreshes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 1) {
			if (!CalvaNixApplication.isLargeScreen) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			isTurn = data.getBooleanExtra("isTurn", false);

			IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
			IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
			// Falls back to stream type 1 when the extra is missing.
			streamType = data.getIntExtra("streamType", 1);
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.StartPPPPLivestream(
						mCurrentDeviceInfo.UID, streamType);
			}
			LogHelper.tipOutPut(getClass().getSimpleName(),
					"isOpenVoice = " + IsmVoiceComeFromDev
							+ ", isOpenSpeak = " + IsmVoiceGotoDev
							+ ", streamType = " + streamType);

			// Large screens rebuild their layout before listening and talk state is put back on
			// the buttons.
			if (CalvaNixApplication.isLargeScreen) {
				setupHDViewInPortraitLayout();

			}
			if (IsmVoiceComeFromDev)  {
				StartAudio() ;
			} else {
				live_sound_vertical_iv
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			if (IsmVoiceGotoDev) {
				StartTalk();
			} else {
				if (mCurrentDeviceInfo != null) {

					live_loudspeaker_iv
							.setBackgroundResource(R.drawable.selector_live_speak_img);
				}

				// This branch runs whenever talk was not requested. When talk is off and a device
				// is set, the live stream is started twice.
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);
				}

			}
		}else
			if (requestCode == ALARM_REQUEST_CODE && resultCode == 1) {
				// The alarm view closed, so the alarm no longer decides the room.
				mAlermMessge = null;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				isTurn = data.getBooleanExtra("isTurn", false);

				IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
				IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
				streamType = data.getIntExtra("streamType", 1);
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.StartPPPPLivestream(
							mCurrentDeviceInfo.UID, streamType);
				}
				LogHelper.tipOutPut(getClass().getSimpleName(),
						"isOpenVoice = " + IsmVoiceComeFromDev
								+ ", isOpenSpeak = " + IsmVoiceGotoDev
								+ ", streamType = " + streamType);

				if (CalvaNixApplication.isLargeScreen) {
					setupHDViewInPortraitLayout();

				}
				if (IsmVoiceComeFromDev)  {
					StartAudio() ;
				} else {
						live_sound_vertical_iv
								.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
				if (IsmVoiceGotoDev) {
					StartTalk();
				} else {
					if (mCurrentDeviceInfo != null) {

						live_loudspeaker_iv
								.setBackgroundResource(R.drawable.selector_live_speak_img);
					}

					mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);

				}
			} else if (requestCode == 2 && resultCode == 123) {

			// Updates the nickname of the camera whose saveIndex matches, then redraws the grid.
			int saveIndex = data.getIntExtra("saveIndex", -1);
			String newName = data.getStringExtra("newName");
			if (saveIndex != -1) {
				for (int i = 0; i < allcameraList.size(); i++) {
					if (saveIndex == allcameraList.get(i).saveIndex) {
						allcameraList.get(i).nickName = newName;
						mCamerasInRoomAdapter.notifyDataSetChanged();
						break;
					}

				}
			}

		} else if (requestCode == 2 && resultCode == 99) {
			// Removes the deleted camera from the current room; an emptied room goes through
			// initPlayOrShowList2 so no other camera is picked.
			int saveIndex = data.getIntExtra("saveIndex", -1);
			if (saveIndex != -1&&mCurrentRoomInfo != null) {
				for (int i = 0; i < mCurrentRoomInfo.getDi().size(); i++) {
					if (mCurrentRoomInfo.getDi().get(i).saveIndex == saveIndex) {
						mCurrentRoomInfo.getDi().remove(i);
						mCurrentDeviceInfo = null;
						System.gc();
						if (mCurrentRoomInfo.getDi().size() == 0) {
							initPlayOrShowList2(mCurrentRoomInfo);
						} else {
							initPlayOrShowList(mCurrentRoomInfo);
						}
						break;
					}
				}
			}
		}else if(requestCode == 999 && resultCode==996){
			// 999 is the code EditPresetActivity was started with (0x3E7); its results reach
			// presetHandle under the same codes.
			presetHandle.sendEmptyMessage(996);
		} else if(requestCode == 999 && resultCode==998){
			presetHandle.sendEmptyMessage(998);
		}else if(requestCode == 0 && resultCode==222){
			changeStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Variant of initPlayOrShowList after the last camera of a room was deleted: it stops play,
	 * audio and recording, resets preset UI, and sets fromDviSet so the next initPlayOrShowList
	 * does not pick a camera.
	 */
	private void initPlayOrShowList2(RoomInfo mCurrentRoomInfo) {

		fromDviSet = true;
		if (mCurrentRoomInfo.getRd().size() > 0) {

			divider_iv.setVisibility(View.VISIBLE);
			live_room_empty.setVisibility(View.GONE);
		} else {
			divider_iv.setVisibility(View.GONE);
			if (mCurrentRoomInfo.getDi().size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				live_room_empty.setVisibility(View.GONE);
			}
		}
		if (mCurrentDeviceInfo != null&& monitor != null) {

			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			LogHelper.tipOutPut(getClass().getSimpleName(), "StopPlay");
		}
		if (LastIsListen&&isFirstEnter) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		initSaveVideoView();
		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		if(preset_fl!=null){
			preset_fl.setVisibility(View.GONE);
		}
		preset_information_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		currentPresetPosition=-1;
		isGetPresetListSuccess=false;
		isShowPresetPanel=true;
		presetList.clear();
		if (mCurrentRoomInfo.getDi().size() == 0) {
			isPlaying = false;
			isUpdata = false;
			fromSize0 = false;
			camera_room_ll2.setVisibility(View.GONE);
			camera_room_ll.setVisibility(View.GONE);
			camera_list_rl.setVisibility(View.GONE);
			if (!CalvaNixApplication.isLargeScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		}
	}

	/**
	 * Routes button presses; several cases guard against double presses with clickFirstTimes and
	 * clickSecondTimes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back in landscape returns to portrait; back in portrait closes the screen.
		case R.id.left_ll:
			System.gc();
			if (isLandScape) {
				if (CalvaNixApplication.isLargeScreen) {
					isLandScape = false;
					isReturnToPort = true;
					hasClick = true;
					hasFullScrenn = false;
					setupViewInPortraitLayout();
				} else {
					LogHelper.i("er", "sping===");
					isLandScape = false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LogHelper.i("er", "spingwwwwwwwww===");
				}
			} else {
				finish();
			}
			break;
		case R.id.voice_recognizer_iv:
			mVoiceControler.showRecognizerDialog();
			break;
		case R.id.preset_iv:
			setShowBasicPanel();
			break;
		  // Saves the last decoded bitmap; SavePhoto reports through playHandler message 98.
		  case R.id.live_camera_fl://截屏
			  if(mCurrentDeviceInfo!=null){
				  new SavePhoto(bitmap,mCurrentDeviceInfo,this,playHandler).savePhotoToSystem();
			  }

			break;
		// Record button. Press times update only while not recording, and two presses under 1000
		// ms apart only warn. While recording, the stored times are those of the start press,
		// which passed the check, so stopping goes through unless the listen or talk buttons
		// changed them meanwhile.
		case R.id.live_video_fl://录像
			if(!recodeHelper.isRecording()){
				if(clickCount==0){
					clickFirstTimes=System.currentTimeMillis();
					clickCount++;
				}else if(clickCount==1){
					clickSecondTimes=System.currentTimeMillis();
					clickCount=0;
				}
			}
	
			// Example: presses at 10,000 and 10,400 ms differ by 400, so the second one only
			// warns.
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				saveVideo();
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
			}
			break;
		// Only admins open settings, and a running recording is saved first.
		case R.id.live_setting_fl://更多设置
			if(!DataCenterManager.currentGatewayInfo.isAdmin){
				ToastUtils.showShort(this, R.string.no_manager_tip);
				break;
			}
			if(recodeHelper.isRecording()){
				saveVideo();
			}
			EditCamera();
			break;
		// Close button: leaves the playing camera and shows the grid, or replays the room's own
		// camera when isFromSize1 is set.
		case R.id.close_paly_ib:
			if (!isFromSize1) {
				// The task only sets orientation on the main thread in onPreExecute.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						
					}
				}.execute();
				// The last frame is saved before the stream and bitmap are dropped.
				lastsnap();
				StopTalk();
				StopAudio();
				bitmap = null;
				if (mCurrentDeviceInfo != null && monitor != null) {
					monitor.deattachCamera();
					mChannelManagement.StopPPPPLivestream(monitor.getmUid());
					LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
					mHandeler.removeCallbacks(playrunabl);
				}

				if (recodeHelper.isRecording()) {
					saveVideo();
				} 
				camera_list_rl.setVisibility(View.VISIBLE);
				camera_room_ll2.setVisibility(View.VISIBLE);
				camera_room_ll.setVisibility(View.GONE);
				preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
				if(preset_fl!=null){
					preset_fl.setVisibility(View.GONE);
				}
				preset_information_ll.setVisibility(View.GONE);
				device_listv.setVisibility(View.VISIBLE);
				isGetPresetListSuccess=false;
				presetList.clear();
				mCamerasInRoomAdapter.notifyDataSetChanged();
				mCurrentDeviceInfo = null;
			} else {
				hasClickRoom = true;
				isFromSize1 = false;
				showNext = true;

				initPlayOrShowList(mCurrentRoomInfo);
			}
			break;

		// Tapping the offline player: a wrong password opens the password dialog; an offline
		// camera gets a new connection attempt, with a message that depends on lineing.
		case R.id.monitor_iv:
			LogHelper.d("设备不在线，点击设备连接");
			if (mCurrentDeviceInfo != null
					&& mCurrentDeviceInfo.isWrongpassword) {
				showPWDDialo();
			} else if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline&&mCurrentDeviceInfo.lineing){
				mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
						mCurrentDeviceInfo.viewAccount,
						mCurrentDeviceInfo.viewPassword , "");
				getHelper().showMessage(R.string.state_connecting);
			}else if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline&&!mCurrentDeviceInfo.lineing){
				mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
						mCurrentDeviceInfo.viewAccount,
						mCurrentDeviceInfo.viewPassword , "");
				getHelper().showMessage(R.string.state_disconnected);
			}
			break;
		// Clarity popup: width is one fifth of the screen and, in landscape, height is 2 or 3
		// times the button height, so a 1080-pixel screen and an 80-pixel button give 216 wide and
		// 160 or 240 high.
		case R.id.live_regulate_vertical_rl:
			if (nowScreenWidth == 0) {
				nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			}
			mPopViewSettingWidth = nowScreenWidth / 5;
			if(isLandScape){
				int heightForScreen = 2 * v.getHeight();
				if (screenHeight < 1300) {
					heightForScreen = 2 * v.getHeight();  
				}
				if (mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.getFgSupport1080p()==1) {
					heightForScreen = 3 * v.getHeight();
				}

				mPopupWindowSetting.setHeight(heightForScreen);

			}
			mPopupWindowSetting.setWidth(mPopViewSettingWidth);
			int[] locations = new int[2];
			v.getLocationOnScreen(locations);
			if(mCurrentDeviceInfo != null){
			// Without 720P support the HD row is hidden and the popup is two rows high.
			if(mCurrentDeviceInfo.getFgNoSupport720P()==0){
				pop_hd_fl.setVisibility(View.VISIBLE);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(2 *v.getHeight());
			}
			if(mCurrentDeviceInfo.getFgSupport1080p()==1){
				pop_1080p_fl.setVisibility(View.VISIBLE);
				// For these three version suffixes 1080p replaces the HD row; for any other suffix
				// all three rows show.
				if(CalvaNixApplication.getInstance().getVersionSuffix().equals("16")||CalvaNixApplication.getInstance().getVersionSuffix().equals("12")||CalvaNixApplication.getInstance().getVersionSuffix().equals("13")){
					pop_hd_fl.setVisibility(View.GONE);
					mPopupWindowSetting.setHeight(2*v.getHeight());
				}else{
					pop_hd_fl.setVisibility(View.VISIBLE);
					mPopupWindowSetting.setHeight(3*v.getHeight());
				}
			}else{
				pop_1080p_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(2*v.getHeight());
			}
			}
			// Shown above the button: y is the button's top minus the popup height.
			mPopupWindowSetting.showAtLocation(v, Gravity.NO_GRAVITY,
					locations[0], locations[1] - mPopupWindowSetting.getHeight());
			break;
		case R.id.live_sound_vertical_iv:
			if(clickCount==0){
				clickFirstTimes=System.currentTimeMillis();
				clickCount++;
			}else if(clickCount==1){
				clickSecondTimes=System.currentTimeMillis();
				clickCount=0;
			}
			// The listen toggle requires a 1500 ms gap between the two latest presses.
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1500){
				if (IsmVoiceComeFromDev ) {
					LastIsListen = false;
					StopAudio() ;
				} else {
				
					StartAudio() ;
				}
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.live_loudspeaker_iv://说话
		case R.id.live_loudspeaker_fl:
			if(clickCount==0){
				clickFirstTimes=System.currentTimeMillis();
				clickCount++;
			}else if(clickCount==1){
				clickSecondTimes=System.currentTimeMillis();
				clickCount=0;
			}
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				
				// Ending talk restores listening when it was on before.
				if (IsmVoiceGotoDev) {
					StopTalk();
					if (LastIsListen) {
						StartAudio();
					}
				} else {
					StartTalk();
				}
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
			}
			

			break;
		case R.id.live_go_ipc_play_rl:
			goPlayIpcView();
			break;
		// Cached SD-card info shows the SD dialog first; otherwise the event screen opens.
		case R.id.live_calendar_vertical_fl:
		case R.id.live_calendar_vertical_rl:
			if(mCurrentDeviceInfo!=null){
				DeviceInfo info=	HomeFragment.getexistCamera(mCurrentDeviceInfo.UID);
				if(info!=null&&info.hasData){
					showSDCardInfoDialog(info.mdata);
				}else{
					goNext();
				}
			}
			
			break;
		case R.id.full_screen_iv:
			System.gc();
			if (CalvaNixApplication.isLargeScreen) {

				// Large screens switch layouts themselves; phones request an orientation and let
				// onConfigurationChanged rebuild.
				if (hasFullScrenn) {
					isReturnToPort = true;
					setupViewInPortraitLayout();
					hasFullScrenn = false;
				} else {
					isLandScape = isLandScape ? false : true;
					if (isLandScape) {
						setupViewInLandscapeLayout();
					} else {
						setupViewInPortraitLayout();
					}
				}

			} else {
				if (isLandScape) {
					LogHelper.i("er", "sping===");
					isLandScape = false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LogHelper.i("er", "spingwwwwwwwww===");
				} else {
					if (!isLandScape) {
						LogHelper.i("dddd", "hengping===");
						isLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}

			break;
		case R.id.add_preset_ll:
			// At 10 presets adding is refused.
			if(presetList.size()>=10){
				ToastUtils.showLong(RealTimeImageActivity.this, getString(R.string.preset_top_up));
			}else{
				showAddPresetDialog();
			}
			break;
		case R.id.live_scene_panel_rl:
			isShowScenePanel = !isShowScenePanel;
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);

			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);

			}
			break;
		// Stream changes are blocked while recording.
		case R.id.pop_vga_fl:
		
			if(recodeHelper!=null&&!recodeHelper.isRecording()){
				channelSel(1);
			}else{
				showToast(R.string.in_recording);
			}
			break;
		case R.id.pop_hd_fl:
			
			if(recodeHelper!=null&&!recodeHelper.isRecording()){
				channelSel(0);
			}else{
				showToast(R.string.in_recording);
			}
			break;
		// IR buttons send mode 2, 1 or 0, then highlight the choice and close the popup; setIRmode
		// sleeps 500 ms on the main thread.
		case R.id.day_ir:
			setIRmode(2);
			SetIREnvironment(2);
			mPopupWindowSetting.dismiss();
			break;
		case R.id.night_ir:
			setIRmode(1);
			SetIREnvironment(1);
			mPopupWindowSetting.dismiss();
			break;
		case R.id.auto_pir:
			setIRmode(0);
			SetIREnvironment(0);
			mPopupWindowSetting.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Grid camera tap: an offline or wrong-password camera gets a reconnect or the password
	 * dialog; an online one plays at stream type 1, with sensor rotation on phones.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogHelper.d( "main", "初始化 ，开启直播界面，initData  position="+position);
		mCurrentDeviceInfo = (DeviceInfo) mCamerasInRoomAdapter.getItem(position);
		if (mCurrentDeviceInfo != null) {
			if (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) {
				camera_name.setText(mCurrentDeviceInfo.nickName);
			}
		}

		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.isWrongpassword) {
			showPWDDialo();
		} else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && mCurrentDeviceInfo.lineing) {
			mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount,
					mCurrentDeviceInfo.viewPassword, "");
			getHelper().showMessage(R.string.state_connecting);
		} else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.lineing) {
			mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount,
					mCurrentDeviceInfo.viewPassword, "");
			getHelper().showMessage(R.string.state_disconnected);
		} else {
			camera_room_ll.setVisibility(View.VISIBLE);
			camera_list_rl.setVisibility(View.GONE);
			camera_room_ll2.setVisibility(View.GONE);
			close_paly_ib.setVisibility(View.VISIBLE);
			isPlaying = true;
			currentPresetPosition = -1;
			mIRType = -1;
			isShowPresetPanel = true;
			if (mCurrentDeviceInfo != null) {
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
				}
				streamType = 1;
				play(mCurrentDeviceInfo);
				if(!CalvaNixApplication.isLargeScreen)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
				if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online) {
					camera_name.setText("");
				}
				initSaveVideoView();
			}
		}
	}

	/**
	 * Listening: clears the buffer, starts the player, and for cameras with FgSupportAudioIn 0
	 * starts the camera's audio thread and, 300 ms later, the live audio command.
	 */
	protected void StartAudio() {
		LogHelper.i("onTouch", "button_say.StartAudio");
		synchronized (this) {
			LastIsListen = true;
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			audioPlayer.Stop = false;
			if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
				mChannelManagement.PPPPStartAudio_Thread(mCurrentDeviceInfo.UID);
			}
			playHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
						mChannelManagement.PPPPStartAudio_CMD_Live(mCurrentDeviceInfo.UID);
					}
				}
			}, 300);

		}
		IsmVoiceComeFromDev = true;
		live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
	}

	/**
	 * Stops listening in reverse order: player and buffer first, then the camera's audio command
	 * and thread.
	 */
	protected void StopAudio() {
		audioPlayer.AudioPlayStop();
		AudioBuffer.ClearAll();
		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
			mChannelManagement.PPPPStopAudio_CMD_Live(mCurrentDeviceInfo.UID);
		}
		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
			mChannelManagement.PPPPStopAudioThread_Audio(mCurrentDeviceInfo.UID);
		}
		IsmVoiceComeFromDev = false;
		live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
	}

	/**
	 * Talk: the flag is set first so the recorder callback forwards microphone data, then
	 * recording and the camera's talk session start.
	 */
	protected void StartTalk() {
		IsmVoiceGotoDev = true;
		live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
		LogHelper.i("onTouch", "button_say.StartTalk");
		if (voice_state != null) {
			voice_state.setVisibility(View.VISIBLE);
		}
		if (mCurrentDeviceInfo != null && customAudioRecorder != null) {
			customAudioRecorder.StartRecord();
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.PPPPStartTalk(mCurrentDeviceInfo.UID);
			}
		}
	}

	/**
	 * Ends talk; the flag is cleared even without a current camera.
	 */
	protected void StopTalk() {
		LogHelper.i("onTouch", "button_say.StopTalk");
		if (voice_state != null) {
			voice_state.setVisibility(View.GONE);
		}
		if (mCurrentDeviceInfo != null && customAudioRecorder != null) {
			customAudioRecorder.StopRecord();
			mChannelManagement.PPPPStopTalk(mCurrentDeviceInfo.UID);
		}
		IsmVoiceGotoDev = false;
		live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
	}

	/**
	 * Toggles recording and the button image; exceptions are only printed.
	 */
	private void saveVideo() {
		try {
			if (!recodeHelper.isRecording()) {
				startRecode(streamType, true);
				ToastUtils.showShort(this, R.string.txtRecording1);
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder_press);
			} else {
				stopRecode();
				ToastUtils.showShort(this, R.string.save_recode);
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSaveVideoView() {
		try {
			if (recodeHelper.isRecording()) {
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder_press);
			} else {
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an MP4 at calvaNixDir + UID + "/" + timestamp + ".mp4" at 15 fps, switching on
	 * listening first when it was off. StartisIFrame is cleared so frames are written only from
	 * the next I-frame.
	 */
	public void startRecode(int quality, boolean force) {
		if (mCurrentDeviceInfo != null) {
			String UIDPATH = CalvaNixApplication.calvaNixDir + mCurrentDeviceInfo.UID + "/";
			if (recodeHelper != null && !recodeHelper.isRecording()) {
				File file = new File(UIDPATH);
				if (!file.exists())
					file.mkdirs();
				LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
				if (!recodeHelper.isRecording()) {
					String path = file.getAbsolutePath();
					String date = getDateTime();

					VideoInfo mVideoInfo = new VideoInfo();
					mVideoInfo.fps = 15;
					if (!IsmVoiceComeFromDev) {
						StartAudio();
					}
					recodeHelper.startRecord(path + "/" + date + ".mp4", mVideoInfo);
					if (mCurrentDeviceInfo != null) {
						// The connection layer also receives the recorder for this camera.
						mChannelManagement.setRecodeHelper(mCurrentDeviceInfo.UID, recodeHelper);
					}
					LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
				}

			}
		}
		StartisIFrame = false;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDateTime() {
		Date curDate = new Date();
		// File name from the current time, e.g. 2024-03-05_14_07_09, giving a path like
		// <calvaNixDir><UID>/2024-03-05_14_07_09.mp4; two starts in the same second produce the
		// same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String date = format.format(curDate);
		LogHelper.d("tag", "record strDate:" + date);
		return date;
	}

	/**
	 * Listening is always stopped here, even if it was already on before recording began.
	 */
	public void stopRecode() {
		StartisIFrame = false;
		recodeHelper.attachActivity(this);
		recodeHelper.stopRecord();
		StopAudio();
	}

	/**
	 * Builds the clarity and IR popup from the live_setting_pop layout with wrap-content size;
	 * onCreate uses initNewSettingPopupWindow instead.
	 */
	public void initSettingPopupWindow() {
		mPopViewSetting = LayoutInflater.from(this).inflate(R.layout.live_setting_pop, null);
		initSettingPopupWindowView();

		mPopupWindowSetting = new PopupWindow(mPopViewSetting, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		mPopupWindowSetting.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindowSetting.setFocusable(true);
		mPopupWindowSetting.setOutsideTouchable(true);
		mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindowSetting.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindowSetting.dismiss();
			}
		});
	}

	private void initSettingPopupWindowView() {
		pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
		pop_vga_fl.setOnClickListener(this);
		pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
		pop_hd_fl.setOnClickListener(this);
		day_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.day_ir);
		day_ir.setOnClickListener(this);
		night_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.night_ir);
		night_ir.setOnClickListener(this);
		auto_pir = (FrameLayout) mPopViewSetting.findViewById(R.id.auto_pir);
		auto_pir.setOnClickListener(this);

	}

	/**
	 * Highlights the current stream type and IR mode; all IR rows stay plain while mIRType is -1.
	 */
	private void initPopData() {
		if (pop_vga_fl != null && pop_hd_fl != null) {
			if (streamType == 1) {
				pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
				pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			} else if (streamType == 0) {
				pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
				pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
			}
		}
		if (auto_pir != null && day_ir != null && night_ir != null) {
			if (mIRType == 0) {
				auto_pir.setBackgroundColor(getResources().getColor(R.color.skin_color));
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			} else if (mIRType == 1) {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
			} else if (mIRType == 2) {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			} else {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Requests the new stream, waits 500 ms on the calling thread, updates the label and lets the
	 * next frame reattach.
	 */
	private void channelSel(int parm) {
		mPopupWindowSetting.dismiss();
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, parm);
		}
		try {
			Thread.sleep(500);
			LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setSelectedClarity(parm);
		isOneShow = true;
	}

	/**
	 * Stores parm in streamType and marks the matching popup row; needs the popup views from
	 * initNewSettingPopupWindowView.
	 */
	private void setSelectedClarity(int parm) {
		streamType = parm;
		pop_vga_tv.setTextColor(getResources().getColor(R.color.font_white_black));
		if (streamType == 1) {
			pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			live_regulate_tv.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_vga_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_hd_fl.setSelected(true);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			live_regulate_tv.setText(getString(R.string.hd));
		} else if (streamType == 2) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_vga_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_1080p_fl.setSelected(true);
			live_regulate_tv.setText(getString(R.string.hd1080p));
		}
		
	}

	/**
	 * Sends the IR mode, waits 500 ms, then asks for advance info so mIRType updates.
	 */
	private void setIRmode(int parm) {
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.SetIRParam(mCurrentDeviceInfo.UID, parm);
		}
		try {
			Thread.sleep(500);
			LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
		}
	}

	/**
	 * Highlights the chosen IR row: 0 auto, 1 night, 2 day.
	 */
	private void SetIREnvironment(int parm){
		if (parm == 0) {
			auto_pir.setBackgroundColor(getResources().getColor(R.color.blue));
			day_ir.setBackgroundColor(Color.TRANSPARENT);
			night_ir.setBackgroundColor(Color.TRANSPARENT);
		} else if (parm == 1) {
			auto_pir.setBackgroundColor(Color.TRANSPARENT);
			day_ir.setBackgroundColor(Color.TRANSPARENT);
			night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (parm == 2) {
			auto_pir.setBackgroundColor(Color.TRANSPARENT);
			day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
			night_ir.setBackgroundColor(Color.TRANSPARENT);
		}
		mPopupWindowSetting.dismiss();
	}

	
	/**
	 * Back in landscape returns to portrait and consumes the key; otherwise the default back
	 * action runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isLandScape){
				// Leaving landscape consumes the back key instead of closing the screen
				System.gc();
				isLandScape = false;
				hasClick = true;
				if(!CalvaNixApplication.isLargeScreen){
					// Portrait is requested and then sensor rotation, so the later request is the
					// one left in effect.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				return true;
			}
			LogHelper.d( "", "onKeyDown");
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pause: receiver unregistered, last frame saved, stream stopped, listening, talk and
	 * recording ended, camera callbacks and five handler slots cleared, and state polling paused
	 * by isPostSuccess false.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(CalvaNixApplication.isLargeScreen)
			mLocalBroadcastManager.unregisterReceiver(mMyAlarmMessageReceiver);
		lastsnap();
		if (monitor != null) {
			if(dra != null)
				monitor.setBackground(dra);
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			
		}
		if (LastIsListen) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}

		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		// Stops camera callbacks from reaching this screen while it is not in front.
		mChannelManagement.setPlayInterface(null);
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		DataCenterManager.getInstance().camerahandler = null;
		LogHelper.d("main", "初始化 ，暂停直播界面 removeCallbacks"+Thread.currentThread());
		canRoate = false;
		isPostSuccess = false;
		hasConfigState = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.d( "", "onStart");
	}

	/**
	 * Teardown: releases the decoder and voice controller, stops stream and audio, saves any
	 * recording and ends the polling thread.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReal == this)
			mReal = null;
		LogHelper.d( "", "onDestroy");
		H264Decoder.release();
		if (mVoiceControler != null)
			mVoiceControler.unInit();
		if (monitor != null) {
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			
		}
		if (LastIsListen) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		isPostSuccess = false;
		isruning = false;
	}

	/**
	 * Opens DeviceSettingActivity with request 2 after saving the frame; the current bitmap is
	 * handed over through its static snop field, and results 123 and 99 come back to
	 * onActivityResult.
	 */
	private void EditCamera() {
		lastsnap();
		if (mCurrentDeviceInfo != null) {
			monitor.attachCamera(mCurrentDeviceInfo.snapshot);
			monitor.receiveFrameData(mCurrentDeviceInfo.snapshot);
			Intent intentSetting = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
			bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
			bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
			bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
			bundle.putInt("saveIndex", mCurrentDeviceInfo.saveIndex);
			bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
			DeviceSettingActivity.snop = this.bitmap;
			intentSetting.putExtras(bundle);
			intentSetting.putExtra("liveViewGoSetting", true);
			intentSetting.setClass(this, DeviceSettingActivity.class);
			startActivityForResult(intentSetting, 2);
		}

	}

	private String selectedName;

	/**
	 * Add dialog: a non-empty trimmed name is sent with index 0, an empty one shows a tip, and the
	 * dialog closes either way.
	 */
	private void showAddPresetDialog() {
		final Dialog addDialog = new Dialog(this, R.style.preset_dialog);
		View addView = addDialog.getLayoutInflater().inflate(
				R.layout.item_preate_name_add, null);
		addDialog.setContentView(addView);
		final EditText nameEdit = (EditText) addView
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) addView
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) addView
				.findViewById(R.id.name_change_ok);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pEditName = nameEdit.getText().toString().trim();
				if (pEditName != null && pEditName.length() > 0) {

					if (mCurrentDeviceInfo != null) {
						mChannelManagement.addPreset(mCurrentDeviceInfo.UID,
								pEditName, 0);
					}
				} else {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_preset_name_tip));
				}

				addDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addDialog.dismiss();

			}
		});
		addDialog.show();

	}

	/**
	 * Toggles the preset panel: opening clears and requests the list and hides device rows;
	 * closing shows device rows again.
	 */
	private void setShowBasicPanel() {
		if (isShowPresetPanel) {
			presetList.clear();
			LogHelper.i("ttt", " presetList.clear();=====");
			mPresetAdapter.notifyDataSetChanged();
			if (getting_preset_tip != null) {
				getting_preset_tip.setVisibility(View.VISIBLE);
			}
			if (liv_preset_lv != null) {
				liv_preset_lv.setVisibility(View.GONE);
			}
			isThisGetList = true;
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
			}
			isShowPresetPanel = false;
			preset_information_ll.setVisibility(View.VISIBLE);
			device_listv.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_back_img);
		}else {
			
			
			
			isShowPresetPanel = true;
			device_listv.setVisibility(View.VISIBLE);
			preset_information_ll.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
			

		}
	}


	/**
	 * Reuses one rename dialog. A name equal to the old one, an empty name, or one of 32 or more
	 * bytes is refused; 11 CJK characters are 33 UTF-8 bytes and fail. On success
	 * callback_presetReSuccess closes the dialog.
	 */
	private void showReNamePresetDialog(final String presetName,
			final int presetIndex) {
		if (mRenameDialog == null) {
			mRenameDialog = new Dialog(this, R.style.preset_dialog);
		}
		View view = mRenameDialog.getLayoutInflater().inflate(
				R.layout.item_preate_name_add, null);
		mRenameDialog.setContentView(view);
		mRenameDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setText(presetName);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pEditName = nameEdit.getText().toString().trim();
				if (presetName.equals(pEditName)) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.preset_name_repeat));
				} else if (pEditName == null || pEditName.length() <= 0) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_preset_name_tip));
				} else if (pEditName != null && pEditName.getBytes().length >= 32) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_tips));
				} else {
					LogHelper.tipOutPut(this.getClass().getSimpleName(),  " reName preset " + presetIndex
							+ " , Name = " + pEditName);
					if (mCurrentDeviceInfo != null) {
						mChannelManagement.rePreset(mCurrentDeviceInfo.UID,
								pEditName, presetIndex);
					}

				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenameDialog.dismiss();

			}
		});
		mRenameDialog.show();

	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	public static boolean isSDCardValid() {

		return Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED);

	}

	/**
	 * Saves the current frame as the camera's snapshot, in memory and as
	 * lastSnapshotDir/UID/UID.jpg on a background thread; it also clears IsReadReceiver.
	 */
	public void lastsnap(){
		IsReadReceiver=false;
		if (mCurrentDeviceInfo != null && bitmap != null) {
			mCurrentDeviceInfo.snapshot = bitmap;
			// Copied to a final local so the thread writes for the camera current at the call,
			// even if the field changes before it runs.
			final DeviceInfo snapDevice = mCurrentDeviceInfo;
			if (!isSDCardValid()) {
				Toast.makeText(
						RealTimeImageActivity.this,
						getText(R.string.tips_no_sdcard)
								.toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}

			new Thread() {
				public void run() {

					File dir = new File(
							CalvaNixApplication.lastSnapshotDir);
					Log.i("IOTCamera", "抓图："
							+ dir.getAbsolutePath() + "   Thread--->>>" + Thread.currentThread());
					File filemkdr = new File(
							dir.getAbsolutePath() + "/"
									+ snapDevice.UID);
					if (!dir.exists()) {
						try {
							dir.mkdir();
						} catch (SecurityException se) {
						}
					}
					if (!filemkdr.exists()) {
						try {
							filemkdr.mkdir();
						} catch (SecurityException se) {
						}
					}
					if (filemkdr != null
							&& snapDevice != null) {
						selectedName = filemkdr
								.getAbsoluteFile()
								+ "/"
								+ snapDevice.UID
								+ ".jpg";
					}
					Bitmap btask;
					// Monitor's last frame is preferred over bitmap; a missing or recycled frame
					// writes nothing.
					if (monitor != null) {
						btask = monitor.getmLastFrame1();
					} else {
						btask = bitmap;
					}
					if (btask == null || btask.isRecycled()) {
						return;
					}
					if (btask != null) {
						saveImage(selectedName, btask);

					}
				}
			}.start();
		}

	}

	/**
	 * Writes img as JPEG at quality 90, replacing the file; returns false for an empty name or any
	 * failure.
	 */
	private boolean saveImage(String filename, Bitmap img) {
		boolean ret = true;
		if (filename == null || filename.length() <= 0) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename, false);
			img.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			System.out.println("saveImage(.): " + e.getMessage());
			ret = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Login status handler. Every call posts 1222. For the gateway itself the camera is marked
	 * connected; for other cameras the code decides: 2 connected, 3, 5, 6, 7 or 8 disconnected
	 * with a throttled reconnect, 9 too many sessions, 0 connecting, 10 logs in again, and 8 also
	 * marks a wrong password.
	 */
	public void setLoginCallback() {
		login.setCallback(new StatusListener() {

			@Override
			public void onStatus(boolean success) {

			}

			@Override
			public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {
				mHandeler.sendEmptyMessage(1222);
				LogHelper.d(this.getClass().getSimpleName(),  "  message=" + code + "currentGatewayInfo.UID =" + uid);
				// Status for a UID not in allcameraList is ignored.
				DeviceInfo mTmpCameraGateway = getexistCameraDevice(uid);
				if (mTmpCameraGateway != null) {
					if (uid.equals(DataCenterManager.currentGatewayInfo.UID)) {
						// 该设备即为当前网关
						mHandeler.sendEmptyMessage(1992);
						mTmpCameraGateway.Status = getHelper().getString(R.string.state_connected);
						mTmpCameraGateway.online = true;
						mTmpCameraGateway.offline = false;
						mTmpCameraGateway.lineing = false;
						mTmpCameraGateway.viewAccount = DataCenterManager.currentGatewayInfo.viewAccount;
						mTmpCameraGateway.viewPassword = DataCenterManager.currentGatewayInfo.viewPassword;
						mTmpCameraGateway.isWrongpassword = false;
						mHandeler.sendEmptyMessage(1997);
						
					} else {

						if (code == 2) {// 登陆成功
							mHandeler.sendEmptyMessage(1997);
							
						}
						if (code == 5 || code == 3 || code == 6
								|| code == 7 || code == 8) {// 断开
							
							LogHelper.i("qqq", "!isLandScape3"
									+ !isLandScape);
								
							if (mTmpCameraGateway != null) {
								mHandeler.sendEmptyMessage(1998);
								mTmpCameraGateway.Status = getHelper().getString(R.string.state_disconnected);
								mTmpCameraGateway.online = false;
								mTmpCameraGateway.offline = true;
								mTmpCameraGateway.lineing = false;
							}
							// Saves the last frame before the connection stops.
							lastsnap();
							
							ChannelManagement.getInstance().StopPPPP(
										mTmpCameraGateway.UID);
								nowtime = System.currentTimeMillis();
								// At most one reconnect per 3000 ms, so a second drop 1 s later
								// starts nothing.
								if (nowtime - lasttime > 3000) {
									lasttime = nowtime;
									if (connectdevice == null) {
										connectdevice = new CameraConnectTask(
												mTmpCameraGateway.UID);
									} else {
										connectdevice
												.reconnect(mTmpCameraGateway.UID);
									}
								
								

									// A reconnect is queued 100 ms later only while under 5
									// attempts and not already connecting.
									if (!mTmpCameraGateway.lineing
											&& mTmpCameraGateway.connect_count < 5) {
										mHandeler.postDelayed(connectdevice, 100);
									}
								}
							
							
						}
						if (code == (9)) {// 超出最大链接数
							if (mTmpCameraGateway != null) {
								mHandeler.sendEmptyMessage(1998);
								String status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
								mHandeler.sendEmptyMessage(1990);
								mTmpCameraGateway.Status = status;
								mTmpCameraGateway.online = false;
								mTmpCameraGateway.offline = true;
								mTmpCameraGateway.lineing = false;
							}
							ChannelManagement.getInstance().StopPPPP(
									mTmpCameraGateway.UID);
						}
						if (code == 0) { // 连接中
							mTmpCameraGateway.Status = getHelper()
									.getString(R.string.state_connecting);
							mTmpCameraGateway.online = false;
							mTmpCameraGateway.offline = false;
							mTmpCameraGateway.lineing = true;
						}

						if (code == 2) { // 在线
							mHandeler.sendEmptyMessage(1992);
							mTmpCameraGateway.Status = getHelper()
									.getString(R.string.state_connected);
							mTmpCameraGateway.online = true;
							mTmpCameraGateway.offline = false;
							mTmpCameraGateway.lineing = false;
							mTmpCameraGateway.isWrongpassword = false;
							mHandeler.sendEmptyMessage(1997);
						} else if (code == 8) {
							// Code 8 reaches here after the disconnect branch ran, so the camera
							// ends up offline and marked wrong-password.
							mTmpCameraGateway.isWrongpassword = true;
							mHandeler.sendEmptyMessage( 2000);

						} else if (code != 10) {
							// Any code other than 2, 8 and 10 redraws the grid.
							mHandeler.sendEmptyMessage(
									2000);
							LogHelper.i("qqq", "!isLandScape8"
									+ !isLandScape);
							
						} else if (code == 10) {
							// Code 10 logs in again with the stored credentials and marks the
							// camera connecting.
							mChannelManagement.loginDevice(
									mTmpCameraGateway.UID,
									mTmpCameraGateway.viewAccount,
									mTmpCameraGateway.viewPassword);
							mTmpCameraGateway.lineing = true;
							mHandeler.sendEmptyMessage(2000);
							mHandeler.sendEmptyMessage(1997);
							
						}
					}
				}
			}

		});
	}

	/**
	 * Returns the first device whose UID matches, or null when there is no list or no match. A
	 * null uid throws only if the list holds devices.
	 */
	private DeviceInfo getexistCameraDevice(String uid) {
		if (allcameraList != null) {
			for (DeviceInfo mTmpDevice : allcameraList) {
				if (mTmpDevice.UID.equals(uid)) {
					return mTmpDevice;
				}
			}
		}
		return null;

	}

	/**
	 * Password dialog: a non-empty password is sent through setIPCDevice for the gateway, and two
	 * listeners wait for the result; on success the password is stored and the connection
	 * restarted.
	 */
	private void showPWDDialo() {
		mChangePwdDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = mChangePwdDialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change_home, null);
		mChangePwdDialog.setContentView(view);
		mChangePwdDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setHint(getString(R.string.camera_connect_pwd_change));
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String newPassword = nameEdit.getText().toString().trim();
				if (newPassword.length() == 0) {

					getHelper().showMessage(R.string.configuration_info);
				
				} else {
					if (DataCenterManager.currentGatewayInfo != null
							&& mCurrentDeviceInfo != null) {
						// The sensor record is built from the current camera with its key replaced
						// by the new password bytes.
						sSensorInfoType mTmpSensorInfoType = new sSensorInfoType(
								mCurrentDeviceInfo);
						mTmpSensorInfoType.setKey(newPassword.getBytes());
						mChannelManagement
								.setIPCDevice(
										DataCenterManager.currentGatewayInfo.UID,
										mTmpSensorInfoType);

					}
					DeviceDispatcher.getInstance().setCallback(
							new DeviceEventDetailListener() {

								@Override
								public void onStatusCode(boolean result,
										int statusCode) {
								}

								@Override
								public void onSensorUpdated(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onSensorAdded(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onSensorRemoved(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onReady(boolean arg0) {

								}

								@Override
								public void onDeviceEvent(
										DeviceStateInfo state, boolean isLast) {
									
								}

								@Override
								public void onClosed(final boolean success) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (mProgressBar != null)
											mProgressBar.hide();
											
											if (success) {												
												showToast(R.string.tips_modify_security_code_ok);
												mCurrentDeviceInfo.viewPassword = newPassword;
												mChannelManagement.StartPPPP(
														"", mCurrentDeviceInfo.UID,
														mCurrentDeviceInfo.viewAccount,
														mCurrentDeviceInfo.viewPassword,
														"");
												
											} else {												
												showToast(R.string.tips_modify_security_code_no);
											}											
										}
									});
									
								}

								@Override
								public void onOptionChanged(boolean getResult,
										boolean updateResult) {

								}
							});
					AdminPasswordCallbackProxy
							.getInstance()
							.setCallback(
									new NamedFlagListener() {

										@Override
										public void onNameEnabled(
												final String uid,
												final boolean success) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													mProgressBar.hide();
													
													if (success) {
														showToast(R.string.tips_modify_security_code_ok);
														// Success resets the camera to offline and not
														// connecting, so the next login status sets its
														// state from scratch.
														mCurrentDeviceInfo.viewPassword = newPassword;
														mCurrentDeviceInfo.isWrongpassword = false;
														mCurrentDeviceInfo.online = false;
														mCurrentDeviceInfo.offline = true;
														mCurrentDeviceInfo.lineing = false;
														mCurrentDeviceInfo.isWrongpassword = false;
														mChannelManagement.StartPPPP(
																"",
																mCurrentDeviceInfo.UID,
																mCurrentDeviceInfo.viewAccount,
																mCurrentDeviceInfo.viewPassword,
																"");
														
													} else {
														showToast(R.string.tips_modify_security_code_no);
													}
												}
											});	

										}



										@Override
										public void onNameDisabled(
												String uid, boolean success) {

										}
									});
					mChangePwdDialog.dismiss();
				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangePwdDialog.dismiss();
			}
		});
		mChangePwdDialog.show();

	}

	/**
	 * Loads the snapshot lastsnap saved for the device, or the default background when storage is
	 * not mounted or the file is missing or unreadable.
	 */
	public Bitmap getlastsnap(DeviceInfo device) {
		
		Bitmap bitmap = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file=new File(CalvaNixApplication.lastSnapshotDir+"/"+device.UID+"/"+device.UID+".jpg");
			if(file.exists()){
				bitmap=getLoacalBitmap(""+file.getAbsoluteFile());
			}
		} 
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_pics_cctv_bg);
		}
		
			return bitmap;
	}

	/**
	 * Decodes the file at url; a missing file gives null.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
		   Bitmap bitmap = null;  
		     try {  
		          FileInputStream fis = new FileInputStream(url);  
		          try {
		              bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片        
		          } finally {
		              fis.close();
		          }
		  
		         } catch (FileNotFoundException e) {  
		          e.printStackTrace();  
		          return null;  
		     } catch (IOException e) {
		          e.printStackTrace();
		     }
		   
		      return bitmap;  
	}

	/**
	 * Copies sortid from database rooms onto matching rooms and sorts allRoom; rooms whose index
	 * has low byte 0xFF, such as 0x1FF, keep their own sortid. With no database rooms RoomDataUtil
	 * does the sorting.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo temp : allRoom) {
			for (RoomInfo temp1 : allRoomdb) {
				if (temp1.getRoomIndex() == temp.getRoomIndex()
						&& (temp.getRoomIndex() & 0xFF) != 0xFF) {
					temp.sortid = temp1.sortid;
					break;
				}
			}
		}
		if(allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);
		}else RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
	}

	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

	/**
	 * Linear lookup; null when the sensor has no state in this round.
	 */
	private DeviceStateByIndex getStateDevice(int sensorIndex) {
		for (DeviceStateByIndex index : mDeviceStateByIndexList) {
			if (index.bSensorIndex == sensorIndex) return index;
		}
		return null;
	}

	
	/**
	 * Phones rebuild for the new orientation while canRoate is true; large screens are forced back
	 * to landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(canRoate){
			changeAppLanguage();
			if (!CalvaNixApplication.isLargeScreen) {
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					isLandScape = true;
					setupViewInLandscapeLayout();
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					count2++;
					isLandScape = false;
					LogHelper.d("setupViewInPortraitLayout");
					setupViewInPortraitLayout();
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Returns the instance that is running, or null when none is.
	 */
	public static RealTimeImageActivity getInstance() {
		return mReal;
	}

	/**
	 * Push-to-talk: pressing pauses listening and starts talk; releasing ends talk and restores
	 * listening if it was on.
	 */
	private void setSpeaking() {
		live_loudspeaker_iv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldListening = IsmVoiceComeFromDev;
					if (IsmVoiceComeFromDev)
					{
						StopAudio();
						StartTalk();
					}
					else if (!IsmVoiceComeFromDev)
					{
						StartTalk();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					StopTalk();
					if(oldListening){
						StartAudio();
					}
				}

				// Returning false leaves the event to other handlers.
				return false;
			}
		});
	}

	/**
	 * Landscape: new layout, fresh Monitor, views rebound by initView, listening and talk resumed,
	 * play restarted, and the controls hidden 3 s later.
	 */
	private void setupViewInLandscapeLayout() {// 横屏
		isLandScape = true;
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_real_time_image_landscape);
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitor.setIsHorizontal(isLandScape);
		mView = findViewById(R.id.mview_rl);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		mTime = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();
		initView();
		// After the first landscape setup, first-entry room selection no longer applies.
		isFirstEnter = false;
		if (IsmVoiceComeFromDev)
		{
			StartAudio();
			
		}
		if (IsmVoiceGotoDev)
		{
			StartTalk();
		}
		play(mCurrentDeviceInfo);

		// Queues message 99 on playHandler 3 s later. changeControl queues the same delay each
		// time the controls are shown.
		playHandler.sendEmptyMessageDelayed(DISPLAY, 3000);
		if (mCurrentDeviceInfo != null) {
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
	}

	/**
	 * Portrait: layout for the device type, fresh Monitor, views rebound, then changeStatus
	 * restores playback.
	 */
	private void setupViewInPortraitLayout() {// 竖屏
		isLandScape = false;
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		if (!CalvaNixApplication.isLargeScreen) {
			setContentView(R.layout.activity_real_time_image);
		} else {
			setContentView(R.layout.activity_real_time_image_hd);
		}
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		if (!CalvaNixApplication.isLargeScreen) {
			initView();
		}else {
			initHDView();
		}
		changeStatus();
	}

	/**
	 * Large-screen layout rebuilt after returning from another screen.
	 */
	private void setupHDViewInPortraitLayout() {// 平板竖屏
		setContentView(R.layout.activity_real_time_image_hd);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		initHDView();
		changeStatus();
	}

	/**
	 * Refills data, then restores the player: an online camera plays, an offline one returns to
	 * the grid; listening and talk resume afterwards.
	 */
	private void changeStatus() {
		fillData();
		LogHelper.i("er2", mCamerasInRoomAdapter.getCount()+"===mCamerasInRoomAdapter.getCount()");
		if(mCamerasInRoomAdapter.getCount()>0 && mCurrentDeviceInfo != null){
			LogHelper.i("fy", mCurrentDeviceInfo+"============+mCurrentDeviceInfo");
			if(mCurrentDeviceInfo.online){
				camera_room_ll.setVisibility(View.VISIBLE);
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				close_paly_ib.setVisibility(View.VISIBLE);
				bottom_control_rl.setVisibility(View.VISIBLE);
				if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
				isPlaying = true;
				currentPresetPosition = -1;
				mIRType = -1;
				isShowPresetPanel = true;
				LogHelper.i("vn", "直播 调用  mCurrentDeviceInfo.online==="+mCurrentDeviceInfo.online+"===="+mCurrentDeviceInfo.isWrongpassword);
				play(mCurrentDeviceInfo);
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
				if(!hasClick &&mCurrentDeviceInfo.online){
					if (!CalvaNixApplication.isLargeScreen) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			}else{
				isPlaying = false;
				camera_list_rl.setVisibility(View.VISIBLE);
				camera_room_ll2.setVisibility(View.VISIBLE);
				if (!CalvaNixApplication.isLargeScreen) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				camera_room_ll.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				
			}
		}

		monitor.invalidate();
		LogHelper.i("ddd2" ,IsmVoiceComeFromDev +"============shuping");
		if (IsmVoiceComeFromDev)
		{
			StartAudio();
			
		}
		if (IsmVoiceGotoDev)
		{
			StartTalk();
		}
		if (mCurrentDeviceInfo != null) {
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
		initSaveVideoView();
	}

	/**
	 * Ends talk and listening and resets both buttons; failures are only printed.
	 */
	private void StopAllSpeak()
	{
		try {
			if (IsmVoiceGotoDev) {
				StopTalk();
			}
			if (IsmVoiceComeFromDev) {
				StopAudio();
			}

			IsmVoiceGotoDev = false;
			IsmVoiceComeFromDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isControlShow tracks the shown state. Hiding fades out over 200 ms. Showing fades in and
	 * queues message 99 to run 3 s later.
	 */
	public void changeControl() {
		LogHelper.i("sss", "=========changeControl");
		if (control_bottom_new != null) {
			if (isControlShow) {
				isControlShow = false;
				Animation animation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				animation2.setDuration(200);
				control_bottom_new.startAnimation(animation2);
				control_bottom_new.setVisibility(View.GONE);
				live_title.startAnimation(animation2);
				live_title.setVisibility(View.GONE);
			} else {
				isControlShow = true;
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				animation2.setDuration(200);
				control_bottom_new.startAnimation(animation2);
				live_title.startAnimation(animation2);
				playHandler.sendEmptyMessageDelayed(DISPLAY, 3000);
			}

		}
	}

	/**
	 * Toggles the landscape controls without animation or timer.
	 */
	public void changeControl2() {
		if (control_bottom_new != null) {
			if (control_bottom_new.getVisibility() == View.VISIBLE) {
				control_bottom_new.setVisibility(View.GONE);
				live_title.setVisibility(View.GONE);
			} else {
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * For device types 15 and 36, a second after a change lastCtlTime is zeroed and a state round
	 * requested, so the fresh state is applied without waiting out the quiet period.
	 */
	@Override
	public void StateChanged(final RoomDeviceInfo roomDeviceInfo) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (roomDeviceInfo.originalType == 15
				 || roomDeviceInfo.originalType == 36) {
					mHandeler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lastCtlTime=0;
						}
					},1*1000);
					mHandeler.sendEmptyMessageDelayed(GETSENSORSTATE, 1*1000);
				}
			}
		});
	}

	// sdStatus slots 2-5 pick the dialog variant; slot 6 decides whether confirming moves on
	public void showSDCardInfoDialog(final int[] sdStatus){

		Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(R.layout.dialog_device_del_sd, null);
		// The popup covers the whole window; which rows show depends on the status slots checked
		// below.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		TextView comfirm_del_device_content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_content4 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
		TextView sd_comfirm = (TextView) view.findViewById(R.id.sd_comfirm);
		ImageView separator = (ImageView) view.findViewById(R.id.separator);
		TextView comfirm_del_device_cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		
		view.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		comfirm_del_device_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Formatting is refused while one runs.
				if (HomeFragment.FormattingSD) {
					showToast(R.string.tips_format_sdcard_successing);
				} else {
					formatSDCard();
					popWindow.dismiss();
				}
			}
		});
		sd_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming continues to the event screen only when slot 6 is above zero.
				if(sdStatus[6]>0){
					goNext();
				}
				popWindow.dismiss();
			}
		});
		
		// The first outside touch installs a second interceptor, so only a second outside touch
		// closes the popup.
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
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
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		
		
		if(sdStatus[2]>0){
			comfirm_del_device_content3.setVisibility(View.VISIBLE);
			comfirm_del_device_content4.setVisibility(View.VISIBLE);
			comfirm_del_device_cancel.setVisibility(View.VISIBLE);
			comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			sd_comfirm.setVisibility(View.GONE);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
			
		}else if(sdStatus[3]>0){
			comfirm_del_device_content2.setVisibility(View.GONE);
			text_title.setVisibility(View.GONE);
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			
			comfirm_del_device_content.setVisibility(View.VISIBLE);
			comfirm_del_device_content.setText(R.string.sd_write_error);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else if(sdStatus[4]>0){
			comfirm_del_device_content2.setVisibility(View.GONE);
			text_title.setVisibility(View.GONE);
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			
			comfirm_del_device_content.setVisibility(View.VISIBLE);
			comfirm_del_device_content.setText(R.string.sd_read_error);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else if(sdStatus[5]>0){
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			text_title.setText(R.string.comfirm_del_device22);
			comfirm_del_device_content.setText(R.string.comfirm_del_device_content_11);
			comfirm_del_device_content2.setText(R.string.comfirm_del_device_content2_11);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else{
			// With no flagged slot the event screen opens directly.
			goNext();
		}
	}

	/**
	 * Asks for confirmation before formatting the current camera's SD card.
	 */
	private void formatSDCard() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChannelManagement.getInstance().FormatSD(mCurrentDeviceInfo.UID);
					}
				}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Callbacks from BridgeService.CallbackListener that this screen does not act on.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String mUid, byte[] mContent, int sensorIndex, int eventValue, int alarmUTCTime, int locationIndex, int sensorAlarmState, int sensorType) {
	
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String mUid, UpdateType mUpdateType) {
	
	}

	@Override
	public void CallBack_SetMICParamCallback(String mUid, int result, int iMicVolume) {
	
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String mUid, int result, int iEnAudio) {
	
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String mUid, String vendor, String productCode, int netType, int iChannel, int videoSupport, int audioSupport, int videoFormal, int audioFormal,
			int imgResolution, int audioParam, int timeZone, int alarmActionSupport, int recordTypeSupport, int bitrateSupport, int fpsSupport, int isSupport, int devBattery, int motoType,
			int alarmRecordSet, int devLed, int devSiren, int devPIR, int devDoor, int isApplyVeeYee, int eventRecordSupport, int isSupport4G, int devHaveBattery) {
	
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String mUid, int result, int iTimeZone) {
	
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String mUid, int result, int iIRLedStatus) {
	
	}

	@Override
	public void CallBack_SetPIRParamCallback(String mUid, int result, int actionRespones) {
	
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String mUid, int result, int iSensitivity) {
	
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String mUid, int result, int iAlarmMode) {
	
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String mUid, int result, int iRecordType) {
	
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String mUid, int result, int iEnVideoMode) {
	
	}

	public void CallBack_SetNewPasswordParamCallback(String mUid, boolean isLawful) {
	
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String mUid, int result, int iEnvtMode) {
	
	}

	@Override
	public void CallBackCameraAdvanceInfo(String mUid, String version, String systemdate, int iMicVolume, int iEnAudio, int iTimeZone, int IRType, int iLedStatus, int sensitivity,
			int iAlarmMode, int iRecordType, int iRecordLength, int iEnVideoMode, int iEnvtMode, int iAlarmm_Status, int iIRConMod, int iBatLavle, int iBatStatus, int iBatCapcity,
			int iServerStatus, int hasnewversion, int iTFCardCapcity, int iTFCardFremaincapcity, int iOSDStatus, int iFW_TYPE, int iManual_RecordLenNormal, int iExtParam1, int iExtParam2,
			int iExtParam3, byte[] bCarrInfo, String mac_ip,
			String mac_mac, String mac_wifiip, String mac_wifimac, String mac_wifiname, int mEnable433) {
	
	}

	@Override
	public void CallBack_SetIRParamCallback(String mUid, int result, int iIRMode) {
	
	}

	
	@Override
	public void callBack_PushEventData(String mUid, byte[] mContent, int type, int value, int timeH, int timeL, int alarmType, int index, int boardIndex) {
	
	}

	@Override
	public void callBack433Data(String mUid, byte[] data433, int type, int dataLen, int model, int nDataLen, int key, int value, int year) {
	
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String mUid, int result, int mIsTimeStamp) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String mUid, int nType, int nRet) {
	
	}

	@Override
	public void CallBackGetWIFIList(String mUid, byte[] mWifiList, int nNum) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String mUid, byte[] data, int type) {
	
	}

    /**
     * Result 0 shows the formatting tip, marks formatting in HomeFragment and refreshes advance
     * info; other results show failure.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String did, final int result,
                                                  int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    RealTimeImageActivity.this.showToast(R.string.tips_format_sdcard_successing);
                    HomeFragment.setFormattingSD(true);
                    if (mCurrentDeviceInfo != null)
                        ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                } else {
                    RealTimeImageActivity.this.showToast(R.string.tips_format_sdcard_failed);
                }
            }
        });
    }



    @Override
    public void CallBack_SetSensorAddPreset(boolean result) {
    }


    @Override
    public void CallBack_DelSensorToPreset(boolean result) {
    }

    @Override
    public void getWifiState(String did, int statePro, int state) {
    }



    public void getNvrDeviceInfoCallback(String did, String nvrDeviceId,
                                         String cameraId, String channel, String status, String name, String type,
                                         byte[] res) {
    }



    public void callBackIpcAllConfiguration(boolean isSetAccSuc) {
    }

    public void callBackGetNvrDiskInfo(NvrDiskInfo disk) {
    }

    /**
     * Stops the stream and opens EventDeviceShowUpActivity with the camera's details; large
     * screens start it for a result with request 0.
     */
    public void goNext() {
        if (mCurrentDeviceInfo != null) {
            if (monitor != null) {
                monitor.deattachCamera();
            }
            mChannelManagement
                    .StopPPPPLivestream(mCurrentDeviceInfo.UID);
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj", mCurrentDeviceInfo);
            bundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
            bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
            bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
            bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
            bundle.putString("dev_nickName",
                    mCurrentDeviceInfo.nickName);
            bundle.putInt("camera_public", mCurrentDeviceInfo.isPublic ? 1 : 0);
            it.putExtras(bundle);
            it.setClass(this,
                    EventDeviceShowUpActivity.class);
            if (!CalvaNixApplication.isLargeScreen) {
                startActivity(it);
            } else {
                startActivityForResult(it, 0);
            }

        } else {
            showToast(R.string.watch_event_failed);
        }
    }

    /**
     * Applies name1 to name5 to rows with a multi-channel sensor's index: in a run of matching
     * rows the first gets sensorName + "-" + name1, the next + name2, and so on, and the counter
     * resets at any non-matching row.
     */
    public void setMultiSensorChannelName(
            List<RoomDeviceInfo> mRoomDeviceList) {
        // 设置名字
        List<RoomDeviceInfo> tmpDeviceList = mRoomDeviceList;
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            AVIOCTRLDEFs.sSensorInfoType tmp = mMultiChannelSensorNameList.get(i);
            String[] name = {tmp.name1, tmp.name2, tmp.name3, tmp.name4,
                    tmp.name5};
            int count = 0;
            // 防区名字
            for (int j = 0; j < tmpDeviceList.size(); j++) {
                RoomDeviceInfo room = tmpDeviceList.get(j);
                if (tmp.getbSensorIndex() == room.deviceIndex) {
                    room.deviceName = room.sensorName + "-" + name[count];
                    room.tempName = room.deviceName;
                    count++;
                } else {
                    count = 0;
                }
            }
        }
        mDeviceControlAdapter.notifyDataSetChanged();
    }

    /**
     * Plays again when no frame has built a decoder yet, else shows the offline image with the
     * camera name; then sleeps 2 s.
     */
    class LiveRefreshTask implements Runnable {
        @Override
        public void run() {

                LogHelper.d("main",
                        "初始化 ，开启直播界面，1as3d1a14finitData   Thread.currentThread():" + Thread.currentThread());
                if (!bInitH264) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play(mCurrentDeviceInfo);
                            if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline) {
                                camera_name.setText(mCurrentDeviceInfo.nickName);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                            if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online)
                                camera_name.setText("");
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.hide();
                            if (monitor != null) {
                                monitor.attachCamera(bitmapoffline);
                                if (mCurrentDeviceInfo != null)
                                    camera_name.setText(mCurrentDeviceInfo.nickName);
                                monitor.invalidate();
                            }
                        }
                    });
                    mHandeler.removeCallbacks(this);
                    LogHelper.i("main", "removeCallbacks===");
                }
                try {
                    Thread.sleep(2000);
                    LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Reconnect loop for one camera on an AsyncTask: while it is offline and under 5 attempts it
     * stops, waits 2 s, starts and waits 2 s, so up to 20 s. connect_count stays on the device, so
     * a later loop continues from the count reached.
     */
    class CameraConnectTask implements Runnable {
        private String cameraUid;

        // Switches to another camera and starts the reconnect loop at once
        public void reconnect(String cameraUid) {
            this.cameraUid = cameraUid;
            // Calls run directly, so a new loop starts even if an earlier one is still running.
            run();
        }

        public CameraConnectTask(String cameraUid) {
            this.cameraUid = cameraUid;
        }

        @Override
        public void run() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("", cameraUid + "   run Thread-->>" + Thread.currentThread());
                    DeviceInfo deviceInfo = getexistCameraDevice(cameraUid);
                    String uid = cameraUid;
                    while (getexistCameraDevice(uid) != null && deviceInfo.offline && deviceInfo.connect_count < 5) {
                        ++deviceInfo.connect_count;
                        mChannelManagement.StopPPPP(uid);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StartCamera.StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.v("", "run Thread-->>" + Thread.currentThread() + "  dev.connect_count :" + deviceInfo.connect_count + "    dev.offline:" + deviceInfo.offline);
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                }
            }.execute();
        }
    }

    /**
     * Scene result: success posts 997 with the mode to highlight; failure posts 998, which
     * mHandeler has no case for.
     */
    private void setCallBack() {
        mSceneTableCallBack.setCallback(new MultiStateListener() {
            @Override
            public void onReady(boolean success) {

            }

            @Override
            public void onFailed(boolean success, int index) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            @Override
            public void onModeChanged(int mode, boolean success) {
                Message msg = new Message();
                if (success) {
                    msg.what = 997;
                    msg.obj = mode;
                } else {
                    msg.what = 998;
                }
                mHandeler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens the IPC view with request code 1; needs a current camera.
     */
    private void goPlayIpcView() {

        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
        bundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
        bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        bundle.putString("conn_status", mCurrentDeviceInfo.Status);
        bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
        bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.putExtras(bundle);
        it.setClass(this, LiveViewIpcActivity.class);
        startActivityForResult(it, 1);
    }

    /**
     * Builds the clarity popup. At onCreate nowScreenWidth is still 0 and the inflated view has
     * not been laid out, so onClick sets the real width and height before showing;
     * mCurrentDeviceInfo is also null then, so the device rows keep their layout visibility.
     */
    public void initNewSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(R.layout.live_setting_pop_ylian_in_up, null);
        initNewSettingPopupWindowView();
        mPopViewSettingWidth = nowScreenWidth / 5;
        int popH = mPopViewSetting.getHeight() * 2;
        if (screenHeight < 1300) {
            popH = mPopViewSetting.getHeight() * 2;
        }

        if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupport1080p() == 1) {
            popH = mPopViewSetting.getHeight() * 3;
        }
        mPopupWindowSetting = new PopupWindow(mPopViewSetting, mPopViewSettingWidth, popH, true);
        mPopupWindowSetting.setHeight(popH);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();
            }
        });
    }

    /**
     * Binds the popup rows; with a current camera, rows and height follow its 720P and 1080p
     * flags.
     */
    private void initNewSettingPopupWindowView() {
        pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);

        pop_vga_fl.setOnClickListener(this);
        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);
        pop_1080p_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_1080p_fl);

        if (mCurrentDeviceInfo != null) {
            if (mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                pop_hd_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
            } else {
                pop_hd_fl.setVisibility(View.GONE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
            }
            if (mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                if (!CalvaNixApplication.getInstance().getVersionSuffix().equals("16")
                        && !CalvaNixApplication.getInstance().getVersionSuffix().equals("12")
                        && !CalvaNixApplication.getInstance().getVersionSuffix().equals("13")) {
                    if (mCurrentDeviceInfo != null) {
                        if (mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                        } else {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                        }
                    }
                } else {
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                    pop_hd_fl.setVisibility(View.GONE);
                }
            } else {
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
            pop_1080p_fl.setOnClickListener(this);
    }

    /**
     * Adapter over presetList with replace, rename, delete and go-to per row; the row at
     * currentPresetPosition is highlighted.
     */
    class PresetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            System.out.println("change");
            LogHelper.i("ttt", "notifyDataSetChanged()=====");
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PresetViewHolder holder = null;
            if (convertView == null) {
                holder = new PresetViewHolder();
                convertView = View.inflate(
                        RealTimeImageActivity.this,
                        R.layout.item_preset_in_liveview,
                        null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.preset_name_tv);
                holder.replaceButton = (ImageView) convertView
                        .findViewById(R.id.replace_tv);
                holder.renameButton = (ImageView) convertView
                        .findViewById(R.id.rename_tv);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.del_tv);
                convertView.setTag(holder);
            } else {
                holder = (PresetViewHolder) convertView.getTag();
            }
            final PresetInfo presetInfo = presetList.get(position);
            holder.nameText.setText(presetInfo.getPresetName());
            // 替换
            holder.replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace needs admin rights and a free click guard; the guard stays cleared
                    // until a result or the polling reset.
                    if (isSupportClick) {
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(RealTimeImageActivity.this, R.string.no_manager_tip);
                        } else {
                            if (mCurrentDeviceInfo != null)
                                mChannelManagement.replacePreset(
                                        mCurrentDeviceInfo.UID,
                                        presetInfo.getPresetName(),
                                        presetInfo.getPresetIndex());
                            LogHelper.tipOutPut(getClass().getSimpleName(),
                                    " replace preset " + position);
                            isSupportClick = false;
                            isClickReplace = true;
                        }
                    }
                }
            });
            // 重命名
            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rename opens EditPresetActivity with request 999 (0x3E7); its result comes
                    // back through onActivityResult.
                    if (!isEnterEditPreset) {
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(RealTimeImageActivity.this, R.string.no_manager_tip);
                        } else {
                            isEnterEditPreset = true;
                            Intent intent = new Intent(RealTimeImageActivity.this, EditPresetActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
                            bundle.putInt("presetIndex", presetInfo.getPresetIndex());
                            bundle.putString("presetName", presetInfo.getPresetName());
                            bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0x3E7);
                            isClickReplace = false;
                        }
                    }
                }
            });
            // 删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete uses the click guard but no admin check.
                    if (isSupportClick) {
                        if (mCurrentDeviceInfo != null)
                            mChannelManagement
                                    .delPresetOne(
                                            mCurrentDeviceInfo.UID,
                                            presetInfo.getPresetIndex());
                        LogHelper.tipOutPut(getClass()
                                        .getSimpleName(),
                                " del preset " + position);
                        isSupportClick = false;
                    }
                }
            });
            // 跳转到预置点
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go-to moves the camera, remembers the row and redraws so it is highlighted.
                    if (mCurrentDeviceInfo != null)
                        mChannelManagement
                                .goPreset(mCurrentDeviceInfo.UID,
                                        presetInfo.getPresetIndex());
                    currentPresetPosition = position;
                    LogHelper
                            .tipOutPut(getClass().getSimpleName(), " go preset " + position);
                    LogHelper.i("ttt",
                            "mPresetAdapter.notifyDataSetChanged()()=====");
                    mPresetAdapter.notifyDataSetChanged();
                }
            });

            // The highlight is tied to the row position, so it follows whatever preset sits there
            // after the list is refilled.
            if (currentPresetPosition == position) {
                holder.nameText.setTextColor(getResources().getColor(
                        R.color.blue_light));
                holder.nameText.setSelected(true);
            } else {
                holder.nameText.setTextColor(getResources().getColor(
                        R.color.font_style_colors_home));
                holder.nameText.setSelected(false);
            }

            return convertView;
        }

        class PresetViewHolder {
            TextView nameText;
            ImageView replaceButton;
            ImageView renameButton;
            ImageView deleteButton;
        }
    }
}
