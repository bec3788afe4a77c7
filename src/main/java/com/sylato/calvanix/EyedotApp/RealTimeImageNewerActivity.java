package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.iflytek.speech.VoiceControler;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.EyedotDeviceControlInLiveAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.calvanix.view.RoomHDAdapter;
import java.util.List;
import android.app.Dialog;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.sylato.calvanix.EyedotApp.adapter.ScenaioEyedotControlInLiveAdapter;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import android.os.Message;
import android.util.Log;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.StringIntHub;
import com.calvanix.callback.StringIntListener;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.bean.DeviceStateByIndex;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.util.StartCamera;
import java.util.Map;
import android.widget.SeekBar;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import android.view.ViewGroup;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import java.util.ArrayList;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.sylato.calvanix.util.SavePhoto;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import com.tutk.IOTC.VideoInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.callback.StatusListener;
import com.sylato.calvanix.DeviceSettingActivity;
import java.io.IOException;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import java.io.FileNotFoundException;
import java.util.Collections;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.manager.SceneTableCallbackManager;
import com.sylato.calvanix.EventDeviceShowUpActivity;
import com.sylato.calvanix.LiveViewIpcActivity;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.UpdateType;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.sylato.calvanix.view.ColorPickerView;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.bean.YiLianLiveViewTopMenu;
import com.calvanix.callback.MusicListener;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;
import com.view.timeline.RollBackToCurrentTimeCallbackInterface;
import com.view.timeline.TimeLineDataListener;
import com.view.timeline.TimeLineDataManager;
import com.view.timeline.TimeLinePlayCallBackInterface;
import com.sylato.calvanix.bean.BitMapTimeData;
import com.sylato.calvanix.bean.ScreenInfo;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Calendar;
import java.util.TimeZone;
import android.media.AudioManager;
import android.provider.MediaStore;
import java.util.TimerTask;
import com.sylato.calvanix.MusicLibraryScratchableLatexActivity;
import android.os.Parcelable;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.calvanix.Edit_DeviceDetail_Activity;
import android.widget.BaseAdapter;
import com.sylato.calvanix.EditPresetActivity;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, TimeLinePlayCallBackInterface,
        RollBackToCurrentTimeCallbackInterface, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback,
        AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener {

    H264Decoder H264Decoder;

    private List<AdjCustomControlInfo> mAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

    private DeviceInfo mCurrentDeviceInfo;
    private int smartDoorLockIndex;
    private Camera mMyCamera;

    private int enterSpecifyRoom;
    private String enterSpecifyCameraUid;

    private RoomInfo mCurrentRoomInfo; // 房间管理系统顶部显示从上个界面进去的时候要选中的 房间顶部菜单
    private int columnSelectIndex; // 界面显示之后,根据上次进此界面的历史要定位到哪个房间
    private int showOptionPanelSwitch; // -1 为均不显示， 113 可调灯 显示面板

    private DeviceSettingClickListener mDeviceSettingClick; // 设置界面的点击监听
    private ImageView left_iv;
    private ListView device_listv;
    private LinearLayout device_ll;
    private ImageView divider_iv;
    private GridView camera_gv;
    private RelativeLayout camera_list_rl;
    private RelativeLayout bottom_control_rl;
    private RelativeLayout play_rl;
    private ImageView preset_iv;
    private ListView liv_preset_lv;
    private PresetAdapter mPresetAdapter;
    // 可调灯界面
    private AdjLightColorClickListener mCustomAdjLightColorSelectorOnClick;
    private RoomDeviceInfo mCurrentAdjustablelightDevice;
    // 智能音箱使用
    private CameraControlClickListener mDeviceMusicViewOnClick;
    // 设备列表适配器
    private EyedotDeviceControlInLiveAdapter mEyedotDeviceControlInLiveAdapter;
    private DeviceControlAdapter mDeviceControlAdapter;
    // 设备列表的点击监听
    private DeviceControlListener mDeviceControlListener;
    // 预置位
    private RelativeLayout preset_fl;
    private LinearLayout no_preset_tips_ll;
    private ListView room_lv;
    // 房间管理列表
    private RoomHDAdapter mRoomHDAdapter;
    // 该账号下所有的房间管理
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    private int numCamera;

    private TextView camera_name;
    private ImageButton close_paly_ib;
    private TextView bottom_message_tv;
    private CamerasInRoomAdapter mCamerasInRoomAdapter;
    private RelativeLayout bottom_message_rl;
    private AlarmMessage mAlermMessge;
    private ImageView live_video_iv;

    private MyProgressBar mProgressBar;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout camera_room_ll;
    private LinearLayout camera_room_ll2;
    private LinearLayout preset_information_ll;
    private TextView getting_preset_tip;
    private LinearLayout add_preset_ll;
    private Button live_loudspeaker_iv;
    private LinearLayout live_preset_panel_ll;
    private LinearLayout live_room_empty;
    private ImageView live_sound_vertical_iv;
    private ImageView monitor_iv;
    private Monitor monitor;
    String[] nameSwitch;
    VoiceControler mVoiceControler;
    private double num;
    Handler mHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3:
                    // The authorization bitmap is applied to the full room list kept in
                    // mTempAllRoomList. allRoom is refilled from it first, because earlier passes
                    // may already have reduced allRoom to authorized rooms.
                    byte[] roomData = (byte[]) msg.obj;
                    allRoom.clear();
                    mAuthorizeRoom.clear();
                    allRoom.addAll(mTempAllRoomList);
                    LogHelper.i("roomdebug", "recive_data<<<<" + StringUtils.getHex(roomData, roomData.length));
                    // setBit fills mAuthorizeRoom from roomData and allRoom. The empty-room view
                    // is shown only when no room ends up in mAuthorizeRoom.
                    ByteUtil.setBit(roomData, allRoom, mAuthorizeRoom);
                    if (mAuthorizeRoom.size() > 0) {
                        live_room_empty.setVisibility(View.GONE);
                    } else {
                        live_room_empty.setVisibility(View.VISIBLE);
                    }
                    allRoom.clear();
                    allRoom.addAll(mAuthorizeRoom);
                    sortRoom();
                    // If the selected room is gone or no longer authorized, the selection resets
                    // to the first column. mCurrentRoomInfo becomes null, so setScenarioList below
                    // receives null.
                    if (mCurrentRoomInfo == null || !mCurrentRoomInfo.isAuthorization) {
                        columnSelectIndex = 0;
                        isFirstEnter = true;
                        mCurrentRoomInfo = null;
                    }
                    fillData();
                    setScenarioList(mCurrentRoomInfo);
                    // dialog must already exist when this message arrives; a null dialog here
                    // throws.
                    dialog.dismiss();
                    break;
                case 997:         //新场景模式更新界面
                    // msg.obj must be a boxed Integer holding a scene bIndex. Every scene is
                    // deselected first, then the first match is toggled, so it ends up selected.
                    int sceneIndex = (int) msg.obj;
                    for (SceneTabInfo sceneTabInfo : mSceneListLife) {
                        sceneTabInfo.isSelect = false;
                    }
                    for (int i = 0; i < mSceneListLife.size(); i++) {
                        // If no scene has this bIndex, all scenes stay deselected and the adapter
                        // is not notified.
                        if (mSceneListLife.get(i).getbIndex() == sceneIndex) {
                            mSceneListLife.get(i).isSelect = !mSceneListLife.get(i).isSelect;
                            LogHelper.i("ttt", "mLifeScenarionAdapter--------");
                            lifeScenelistViewAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 10:
                    mDeviceStateByIndexList.clear();
                    if (DataCenterManager.currentGatewayInfo != null)
                        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
                    break;
                case 98:
                    DeviceStateByIndex mDevicestate = (DeviceStateByIndex) msg.obj;
                    if (mDevicestate != null)
                        addNewState(mDeviceStateByIndexList, mDevicestate);
                    break;
                case 97:
                    if (isPostSuccess) {

                        // Device states are applied only when more than DelaySecCtl seconds (5 s,
                        // so 5000 ms) have passed since lastCtlTime. Inside that window the cached
                        // states are skipped so they don't overwrite the state just set by the
                        // user. The adapter is still refreshed.
                        if (System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
                            // Each sensor takes its state from the entry with the same
                            // deviceIndex. Sensors with no matching entry keep their previous
                            // values.
                            for (RoomDeviceInfo mS : allsensorDevices) {
                                DeviceStateByIndex temp = getStateDevice(mS.deviceIndex);
                                if (temp != null) {
                                    mS.bStatus = temp.getbSensorStatusInt();
                                    // Type 10 reads its on/off state from bit 0 only.
                                    if (mS.originalType == 10)
                                        mS.isOpen = (mS.bStatus >>> 0 & 1) == 1;
                                    // Types 11 to 19 read on/off from the bit at the device's
                                    // channel. For example, channel 2 with bStatus 0b100 gives
                                    // isOpen true.
                                    if (mS.originalType >= 11 && mS.originalType <= 19)
                                        mS.isOpen = (mS.bStatus >>> mS.channel & 1) == 1;
                                    // Types 18 and 19 also read a dimmer byte at bit offset
                                    // (channel + 1) * 8. For example, channel 0 reads bits 8 to
                                    // 15, so bStatus 0x3201 gives dimmerValue 0x32 (50) and isOpen
                                    // true. These types fall in 11 to 19, so isOpen is set for
                                    // them as well.
                                    if (mS.originalType >= 18 && mS.originalType <= 19)
                                        mS.dimmerValue = (mS.bStatus >>> (mS.channel + 1) * 8) & (0xff);
                                    // Types 16 and 17 also read a 2-bit curtain value at bit
                                    // offset 2 * channel, so it ranges from 0 to 3. For example,
                                    // channel 1 reads bits 2 and 3. These types also get isOpen
                                    // from the single bit at the channel, and that bit overlaps
                                    // this 2-bit field.
                                    if (mS.originalType >= 16 && mS.originalType <= 17)
                                        mS.curtainValue = mS.bStatus >>> (2 * mS.channel) & 3;
                                }
                            }
                        }
                    }
                    // This is set even when no state was applied, so later code treats the state
                    // as configured once this message has arrived.
                    hasConfigState = true;
                    mEyedotDeviceControlInLiveAdapter.notifyDataSetChanged();
                    break;
                case 2000:
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    break;

                case 5:
                    mAuthorizeRoom.clear();
                    // This assumes currentGatewayInfo is non-null, unlike GETSENSORSTATE, which
                    // checks it first.
                    ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);//获得可授权的房间id列表
                    break;

                case 1997:
                    // This returns early while an error tip is shown in the bottom bar, or when
                    // the camera is missing or offline. In those cases the camera name is left
                    // untouched.
                    if (bottom_message_rl.isShown() && errorTip != null && errorTip.equals(bottom_message_tv.getText().toString().trim()) || mCurrentDeviceInfo == null || !mCurrentDeviceInfo.online) {
                        return;
                    } else {
                        camera_name.setText("");
                    }
                    break;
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
                    mEyedotDeviceControlInLiveAdapter.notifyDataSetChanged();
                    break;
                case 222:
                    hasClick = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case 333:
                    fromDviSet = false;
                    break;

                case 3399:
                    isReturnToPort = false;
                    fillData();

                    break;

            }
        }

        ;

        // Keeps at most one entry per bSensorIndex. If an index is already present, the new state
        // is dropped and the first one stays, even though the log says "change". The list is
        // cleared by GETSENSORSTATE before each new request.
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
    private boolean IsmVoiceGotoDev;
    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    private AudioBuffer AudioBuffer;
    private AudioEchoManager audioPlayer;
    private CustomAudioRecorder customAudioRecorder;
    boolean IsReadReceiver;
    private boolean isPostSuccess;
    private boolean isFirstEnter;
    private int DelaySecCtl = 5;
	private boolean isSupportClick = true;
    private boolean isEnterEditPreset;
    private boolean isruning;
    private long lastCtlTime;
    private boolean isSupportPreset; // 是否支持预置位
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<RoomDeviceInfo>();
    private boolean isClickReplace;
    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();

    private boolean isLandScape = false;

    private AudioEncoder audioEncoder;

    public interface DeviceControlListener {
        void goAdjustablelightPage(RoomDeviceInfo info);
    }

    // 收到报警消息后交给 mHandeler 处理
    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity = RealTimeImageNewerActivity.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReal = this;

        H264Decoder=new H264Decoder();
        IsReadReceiver = false;

        PreferenceUtil.getInstance().getInt("THEME_ENUM");

        setContentView(R.layout.activity_real_time_image_newer);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        if(CalvaNixApplication.isLargeScreen){
            num = screenHeight / 720.0;
        }else {
            num = screenWidth / 720.0;
        }
        mProgressBar = new MyProgressBar(this);
        mProgressBar.hide();
        isFirstEnter = true;

        if (DataCenterManager.currentGatewayInfo != null) {
            mMyCamera = mChannelManagement
                    .getexistCamera(DataCenterManager.currentGatewayInfo.UID);
        }

        mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
        enterSpecifyRoom = getIntent().getIntExtra("enterSpecifyRoom", -2);
        enterSpecifyCameraUid = getIntent().getStringExtra(
                "enterSpecifyCameraUid");
        showOptionPanelSwitch = getIntent().getIntExtra(
                "showOptionPanelSwitch", -1);

        smartDoorLockIndex = getIntent().getIntExtra("smartDoorLockIndex", -1);
        initNewSettingPopupWindow();

        initOncreatNeedView();

        initData();


        mDeviceControlListener = new DeviceControlListener() {

            @Override
            public void goAdjustablelightPage(RoomDeviceInfo mRoomDeviceInfo) {
                mCurrentAdjustablelightDevice = mRoomDeviceInfo;
                panelSwitch(113); // 选中的item的类型为可调灯的时候，显示 可调灯的面板
            }
        };

        audioEncoder=new AudioEncoder(this);


        mVoiceControler = new VoiceControler(this, allsensorDevices,
                mSceneListLife, mHandeler);
        mDeviceSettingClick = new DeviceSettingClickListener();
        mDeviceMusicViewOnClick = new CameraControlClickListener();

        mCustomAdjLightColorSelectorOnClick = new AdjLightColorClickListener();

        mAdjCustomControlInfoList.add(new AdjCustomControlInfo());
        mAdjCustomControlInfoList.add(new AdjCustomControlInfo());
        mAdjCustomControlInfoList.add(new AdjCustomControlInfo());
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                mHandeler.post(new Runnable() {

                    @Override
                    public void run() {
                        AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
                        audioPlayer = AudioEchoManager.getInstance(AudioBuffer,
                                RealTimeImageNewerActivity.this,
                                RealTimeImageNewerActivity.this);
                        customAudioRecorder = new CustomAudioRecorder(
                                new CustomAudioRecorder.AudioRecordResult() {

                                    @Override
                                    public void AudioRecordData(byte[] buffer,
                                                                int length) {
                                        if (IsmVoiceGotoDev) {
                                            if (length > 0) {
                                                mChannelManagement.PPPPTalkAudioData(
                                                        mCurrentDeviceInfo.UID,
                                                        buffer, 1024);
                                            }
                                        }
                                    }

                                });
                        isruning = true;
                        new Thread() {

                            public void run() {
                                while (isruning) {
                                    if (isPostSuccess
                                            && System.currentTimeMillis()
                                            - lastCtlTime > DelaySecCtl * 1000) {
                                        mHandeler.sendEmptyMessage(10);
                                    }
                                    try {
                                        Thread.sleep(DelaySecCtl * 1000);
                                        LogHelper.e("", " sleep run Thread-->>"
                                                + Thread.currentThread());
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    isSupportClick = true;
                                    isClickReplace = false;
                                    isEnterEditPreset = false;
                                }
                            }
                        }.start();

                    }
                });


            }
        });// end getWindow().getDecorView().post(new Runnable()
    }

    private void initOncreatNeedView() {
        live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);

        mEyedotDeviceControlInLiveAdapter = new EyedotDeviceControlInLiveAdapter(this);
        mEyedotDeviceControlInLiveAdapter.setmChangeStatebackInterface(this);
        mEyedotDeviceControlInLiveAdapter.setDeviceControlListener(mDeviceControlListener);

    }

    private void initHDView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        device_listv = (ListView) findViewById(R.id.device_listv);
        mDeviceControlAdapter = new DeviceControlAdapter(this);
        mDeviceControlAdapter.setContentBgColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
        mDeviceControlAdapter.setmChangeStatebackInterface(this);

        if(mEyedotDeviceControlInLiveAdapter == null){
            mEyedotDeviceControlInLiveAdapter = new EyedotDeviceControlInLiveAdapter(this);
        }

        mEyedotDeviceControlInLiveAdapter.setmChangeStatebackInterface(this);
        mEyedotDeviceControlInLiveAdapter.setDeviceControlListener(mDeviceControlListener);

        device_listv.setAdapter(mEyedotDeviceControlInLiveAdapter);
        divider_iv = (ImageView) findViewById(R.id.divider_iv);
        camera_gv = (GridView) findViewById(R.id.camera_gv);
        mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
        mCamerasInRoomAdapter.setContentBgColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
        camera_gv.setAdapter(mCamerasInRoomAdapter);
        camera_gv.setOnItemClickListener(this);
        findViewById(R.id.live_setting_fl).setOnClickListener(this);
        close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
        close_paly_ib.setOnClickListener(this);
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
        mPresetAdapter = new PresetAdapter(this);
        liv_preset_lv.setAdapter(mPresetAdapter);
        no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);

        camera_name = (TextView) findViewById(R.id.camera_name);
        camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);
        camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);

        getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);
        add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);
        live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);
        live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);

        live_loudspeaker_iv.setOnClickListener(this);
        live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        live_sound_vertical_iv.setOnClickListener(this);
        live_video_iv = (ImageView) findViewById(R.id.live_video_iv);
        findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_camera_fl).setOnClickListener(this);
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);

        findViewById(R.id.full_screen_iv).setOnClickListener(this);
        device_ll = (LinearLayout) findViewById(R.id.device_ll);
        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;

        }
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        monitor.setIsHorizontal(isLandScape);
        monitor.setMaxZoom(3);
        nameSwitch = getResources()
                .getStringArray(R.array.switch_tip);
        add_preset_ll.setOnClickListener(this);
        preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);
        live_preset_panel_ll = (LinearLayout) findViewById(R.id.live_preset_panel_ll);
        if (isSupportPreset) {
            add_preset_ll.setVisibility(View.VISIBLE);
        }
        bitmapoffline = BitmapFactory.decodeResource(
                getResources(), R.drawable.live_pics_cctv_bg_offline);

        room_lv = (ListView) findViewById(R.id.room_lv);
        mRoomHDAdapter = new RoomHDAdapter(this);
        room_lv.setAdapter(mRoomHDAdapter);

    }

    Bitmap bitmap;
    Bitmap bitmapoffline;

    private void initHDTopMenuData() {
        int selectedIndex = 0;
        for (int i = 0; i < allRoom.size(); i++) {
            if (mAlermMessge == null) {
                // select frist
                if (columnSelectIndex == i && isFirstEnter
                        && mCurrentRoomInfo == null) {
                    allRoom.get(i).isHdSelect = true;
                    columnSelectIndex = i;
                    selectedIndex = i;
                } else if (mCurrentRoomInfo != null
                        && allRoom.get(i).getRoomIndex() == mCurrentRoomInfo
                        .getRoomIndex()) {
                    // 上个界面选中的房间
                    allRoom.get(i).isHdSelect = true;
                    columnSelectIndex = i;
                    selectedIndex = i;
                }
            } else {
                if (allRoom.get(i).getRoomName()
                        .equals(mAlermMessge.alarmarea)) {
                    // to alarm room select
                    allRoom.get(i).isHdSelect = true;
                    columnSelectIndex = i;
                    mCurrentRoomInfo = allRoom.get(i);
                    selectedIndex = i;
                } else if (mAlermMessge.alarmarea.equals("")) {
                    // 报警区域为空时选中最后一个房间
                    allRoom.get(allRoom.size() - 1).isHdSelect = true;
                    selectedIndex = allRoom.size() - 1;
                    columnSelectIndex = allRoom.size() - 1;
                    mCurrentRoomInfo = allRoom.get(allRoom.size() - 1);
                }
            }
        }

        for (int i = 0; i < allRoom.size(); i++) {
            if (i == selectedIndex) {
                continue;
            }
            allRoom.get(i).isHdSelect = false;
        }
        mRoomHDAdapter.setData(allRoom);
        room_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mCurrentRoomInfo = (RoomInfo) parent
                        .getItemAtPosition(position);
                mCurrentRoomInfo.isHdSelect = true;
                columnSelectIndex = position;

                lastsnap();
                bitmap = null;
                numCamera = mCurrentRoomInfo.getDi().size();
                if (numCamera == 1) {
                    mProgressBar.show();
                }

                mProgressBar.hide();

                mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
                // function list
                setScenarioList(mCurrentRoomInfo);
                // cctv device
                initPlayOrShowList(mCurrentRoomInfo);
                if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)
                        && mCurrentDeviceInfo.roomIndex == mCurrentRoomInfo.getRoomIndex()) {
                    camera_name.setText(mCurrentDeviceInfo.nickName);
                }
                if (mCurrentDeviceInfo != null) {
                    StopAudio();
                    StopTalk();
                }
                // 选中高亮
                view.setBackgroundColor(getResources().getColor(R.color.white));
                // 其他不选中
                for (int i = 0; i < allRoom.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    allRoom.get(i).isHdSelect = false;
                }
                mRoomHDAdapter.notifyDataSetChanged();
            }
        });

    }

	private LinearLayout bottom_menu_ll;

	private ImageView scene_live_montmorillonite_panel_img;

	private ImageView live_regulate_vertical_img;

	private ImageView live_camera_img;

	private ImageView full_screen_iv;

	private ImageView no_camera_tip_img;

	private RelativeLayout control_bottom_new;

	private AutoChangeThemeImageView operation_speak_autoiv;

	private ImageView back;

	private TextView live_regulate_tv;


    private TextView clarity_txt, operation_record_txt, operation_preset_txt;

	private RelativeLayout live_title;

	private HorizontalMenuScrollView mHorizontalMenuScrollView;

	private LinearLayout mRadioGroup_content;

	private ListView life_scene_lv;

	private HorizontalListView lifeScenelistView;

	private HorizontalListViewAdapter lifeScenelistViewAdapter;

	private Dialog mAdjCustomControlInfoDialog;

	private ScenaioEyedotControlInLiveAdapter mScenaioEyedotControlInLiveAdapter;

	private int streamType, mIRType;

	private boolean isGetPresetListSuccess;

	private boolean isThisGetList;

	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();

	private ImageView voice_recognizer_iv;

	private List<SceneTabInfo> mTempSceneListLife = new ArrayList<SceneTabInfo>();

	private ScenaioEyedotControlInLiveAdapter.ScenarioCtlListent mScenarioCtlListent;

	private MyProgressBar md;

	private boolean isShowScenePanel;

	Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11122:
                    LogHelper.i("vn", "UPDATA_CAMERADATA===");
                    isUpdata = true;
                    isFirstEnter = false;
                    showNext = false;
                    int size1 = allcameraList.size();
                    List<DeviceInfo> allcameraList_db = DataCenterManager.getInstance()
                            .getAllCameraListbyHander();
                    if (allcameraList_db != null) {
                        allcameraList.clear();
                        for (int i = 0; i < allcameraList_db.size(); i++) {
                            DeviceInfo device = allcameraList_db.get(i);
                            allcameraList.add(device);
                        }
                        new Thread(new CameraStartTask()).start();
                        isGetCameraSuccess = true;
                    }
                    // When the camera list was empty and is still empty, this skips refilling the
                    // view.
                    if (allcameraList.size() == size1 && size1 == 0)
                        break;
                    fillData();
                    break;

                case 111:
                    // The authorization bytes are looked up by the current gateway UID and passed
                    // on to mHandeler message 3. Nothing happens if either the map or the entry is
                    // missing.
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
                        // Below versionData 5 the scene bar shows every scene. From 5 upward it is
                        // built per room through setScenarioList, and only once a room is
                        // selected.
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
                        // The skip only applies when the key data is present. A null result clears
                        // allIrDevices and never refills the view.
                        if (allIrDevices.size() == size3 && size3 == 0)
                            break;
                        fillData();
                    }
                    break;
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


                    if (allRoomDevices_CanCtl_db != null) {
                        allsensorDevices.clear();
                        mBlueToothList.clear();
                        for (int i = 0; i < allRoomDevices_CanCtl_db.size(); i++) {
                            boolean addDevice = addBlueTooth(
                                    allRoomDevices_CanCtl_db, i);
                            RoomDeviceInfo temp = allRoomDevices_CanCtl_db.get(i);
                            // Type 37 is forced to adapter type 1 before the device is added.
                            if (temp.originalType == 37)
                                temp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
                            if (addDevice) {
                                // Type 27 keeps its existing tempName. All other devices reset
                                // tempName to deviceName.
                                if (temp.originalType != 27)
                                    temp.tempName = temp.deviceName;
                                allsensorDevices.add(allRoomDevices_CanCtl_db
                                        .get(i));
                            }
                        }
                        isGetRoomDeviceSuccess = true;
                    } else {
                        // If the query returns null, allsensorDevices is replaced by a new list
                        // rather than cleared, so any other holder of the old list keeps the old
                        // contents.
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
                    setMultiSensorChannelName(allsensorDevices);
                    // When the device list was empty and is still empty, the refill is skipped.
                    if (allsensorDevices.size() == size2 && size2 == 0)
                        break;
                    fillData();
                    break;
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
                            // Authorization flags are reset on every reload. Only the
                            // authorization reply sets them again.
                            allRoom_db.get(i).isAuthorization = false;
                            allRoom.add(allRoom_db.get(i));
                        }
                        // Non-admin users on versionData 5 or above only see authorized rooms. The
                        // room list is kept in mTempAllRoomList, and filling waits for the
                        // authorization reply handled by message 3. Every other user gets all
                        // rooms filled at once.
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
	 * Builds either the portrait or the landscape layout depending on isLandScape, so it can run
	 * again after an orientation change. View fields from the other layout keep their previous
	 * references, so code touching them must check which layout is current.
	 */
	private void initView() {
		if (!isLandScape ) {
			left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);

			mHorizontalMenuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
			mRadioGroup_content = (LinearLayout) findViewById(R.id.menu_content_ll);
			device_listv = (ListView) findViewById(R.id.device_listv);
			mDeviceControlAdapter = new DeviceControlAdapter(this);
			mDeviceControlAdapter.setContentBgColor(getResources()
					.getColor(R.color.newer_bg_twenty_percent_black));

			mDeviceControlAdapter.setmChangeStatebackInterface(this);
			// The eyedot device adapter survives re-initialisation, so its contents carry over
			// across orientation changes. The plain DeviceControlAdapter is created fresh every
			// time.
			if (mEyedotDeviceControlInLiveAdapter == null) {
				mEyedotDeviceControlInLiveAdapter = new EyedotDeviceControlInLiveAdapter(this);
			}
			mEyedotDeviceControlInLiveAdapter.setmChangeStatebackInterface(this);
			mEyedotDeviceControlInLiveAdapter
					.setDeviceControlListener(mDeviceControlListener);
			device_listv.setAdapter(mEyedotDeviceControlInLiveAdapter);

			divider_iv = (ImageView) findViewById(R.id.divider_iv);

			camera_gv = (GridView) findViewById(R.id.camera_gv);

			mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
			mCamerasInRoomAdapter.setContentBgColor(getResources().getColor(
					R.color.newer_bg_twenty_percent_black));
			camera_gv.setAdapter(mCamerasInRoomAdapter);
			camera_gv.setOnItemClickListener(this);

			findViewById(R.id.live_setting_fl).setOnClickListener(this);

			close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
			close_paly_ib.setOnClickListener(this);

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
			mPresetAdapter = new PresetAdapter(this);
			liv_preset_lv.setAdapter(mPresetAdapter);

		    no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);

		    camera_name = (TextView) findViewById(R.id.camera_name);

			camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);

			camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);

		    no_camera_tip_img = (ImageView) findViewById(R.id.no_camera_tip_img);
		    no_camera_tip_img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					showChangeNoCameraTipImgPopWindow();
					return true;
				}
			});
			getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);

			add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);

			live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);

			operation_speak_autoiv = (AutoChangeThemeImageView) findViewById(R.id.operation_speak_autoiv);
			operation_speak_autoiv.setImageResource(R.drawable.eyedot_camera_loudspeaker);

			live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);

			live_loudspeaker_iv.setOnClickListener(this);
			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);

			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);

			findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_go_ipc_play_rl).setOnClickListener(this);

		    // A Monitor left over from the previous layout is detached from the camera before the
		    // field is pointed at the newly inflated one, so the old view stops receiving frames.
		    if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}

			monitor = (Monitor) findViewById(R.id.monitorLayout);
			monitor.setIsHorizontal(isLandScape);
            // Caps pinch zoom on the live view at three times.
            monitor.setMaxZoom(3);

			nameSwitch = this.getResources().getStringArray(R.array.switch_tip);

			add_preset_ll.setOnClickListener(this);

			preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);
			live_preset_panel_ll = (LinearLayout) findViewById(R.id.live_preset_panel_ll);

		    if (isSupportPreset) {
				add_preset_ll.setVisibility(View.VISIBLE);
			}
			bitmapoffline = BitmapFactory.decodeResource(getResources(),
					R.drawable.live_pics_cctv_bg_offline);
			showPresetListInfo();
			voice_recognizer_iv = (ImageView) findViewById(R.id.voice_recognizer_iv);
			if(voice_recognizer_iv!=null){
				voice_recognizer_iv.setOnClickListener(this);
			}
			initNewerView();
		}

		if (isLandScape) {
			back = (ImageView) findViewById(R.id.back);
			back.setBackgroundResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			live_title = (RelativeLayout) findViewById(R.id.live_title);
			// Alpha runs from 0 to 255, so 148 leaves the landscape title bar about 58 % opaque
			// over the video.
			live_title.getBackground().setAlpha(148);
			findViewById(R.id.left_ll).setOnClickListener(this);

			live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);
			live_loudspeaker_iv.setOnClickListener(this);
			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);

			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);

			findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);

			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_scene_panel_rl).setOnClickListener(this);
			scene_live_montmorillonite_panel_img = (ImageView) findViewById(R.id.scene_live_montmorillonite_panel_img);

			if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			monitor.setIsHorizontal(isLandScape);
            monitor.setMaxZoom(3);

			bottom_menu_ll = (LinearLayout) findViewById(R.id.bottom_menu_ll);
			// An alpha of 100 of 255 leaves the landscape bottom menu about 39 % opaque.
			bottom_menu_ll.getBackground().setAlpha(100);


			control_bottom_new = (RelativeLayout) findViewById(R.id.control_bottom_new);


			live_regulate_vertical_img = (ImageView) findViewById(R.id.live_regulate_vertical_img);
			live_camera_img = (ImageView) findViewById(R.id.live_camera_img);
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);

			// Any open custom-control dialog is dismissed when the landscape layout is built.
			if (mAdjCustomControlInfoDialog != null) {
				mAdjCustomControlInfoDialog.dismiss();
			}
		}
		live_regulate_tv = (TextView) findViewById(R.id.live_regulate_tv);
		// 场景
		if (!isLandScape ) {
			life_scene_lv = (ListView) findViewById(R.id.life_scene_lv);
			mScenaioEyedotControlInLiveAdapter = new ScenaioEyedotControlInLiveAdapter(this);
			mScenaioEyedotControlInLiveAdapter.setNeedShowAddView(false);
			life_scene_lv.setAdapter(mScenaioEyedotControlInLiveAdapter);
			mScenaioEyedotControlInLiveAdapter.setScenarioCtlListent(mScenarioCtlListent);
		} else {
			lifeScenelistView = (HorizontalListView)findViewById(R.id.scene_horizontall);
			// notifyDataSetChanged is called before any data is set. The list gets its contents
			// later, from setData or setScenarioList.
			lifeScenelistViewAdapter = new HorizontalListViewAdapter(this,isLandScape,true);
			lifeScenelistViewAdapter.notifyDataSetChanged();
			lifeScenelistView.setAdapter(lifeScenelistViewAdapter);
			lifeScenelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// From gateway versionData 5 on, the horizontal list may hold a filtered,
					// room-specific set, so the clicked item is read from the adapter. Below 5 the
					// position is used directly as an index into mSceneListLife, which only works
					// while the adapter shows that list unchanged.
					if (mMyCamera.versionData >= 5) {
						SceneTabInfo sceneTabInfo = (SceneTabInfo)parent.getItemAtPosition(position);
						lifeSceneItemClick(sceneTabInfo.getScenarioIndex());
					} else {
						lifeSceneItemClick(mSceneListLife.get(position).getScenarioIndex());
					}
				}
			});

		}

		// Below versionData 5 both scene adapters get the whole life-scene list. From 5 on the
		// list comes from setScenarioList for the current room, and nothing is set while
		// mCurrentRoomInfo is null.
		if (mMyCamera.versionData < 5) {
			if(isLandScape) {
				lifeScenelistViewAdapter.setData(mSceneListLife);
			} else {
				mScenaioEyedotControlInLiveAdapter.setData(mSceneListLife);
			}
		} else {
			if (mCurrentRoomInfo != null) {
				setScenarioList(mCurrentRoomInfo);
			}
		}

		// panelSwitch only applies to the portrait layout. In landscape, visibility is driven by
		// isShowScenePanel instead.
		if (!isLandScape) {
			panelSwitch(showOptionPanelSwitch);
		}

		if (isLandScape){
			// The scene strip and its backing image are always shown or hidden together.
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
			}
		}

		// streamType 1 maps to VGA, 0 to HD and 2 to 1080p. Any other value leaves both labels as
		// they were.
		if (streamType == 1) {
			live_regulate_tv.setText(getString(R.string.vga));
			clarity_txt.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			live_regulate_tv.setText(getString(R.string.hd));
			clarity_txt.setText(getString(R.string.hd));
		} else if(streamType == 2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
			clarity_txt.setText(getString(R.string.hd1080p));
		}
	}

	private void lifeSceneItemClick(int sceneIndex) {
		// The scene index holds two sentinel values: -2 turns every life scene off and -1 turns
		// every one on. Any other value is sent as a scene number. Every call targets the gateway
		// UID held in MainEyedotAppActivity.currentGatewayInfo, so that field must be set first.
		if (sceneIndex == -2) {
			mChannelManagement.callLifeSceneTable_AllOff(MainEyedotAppActivity.currentGatewayInfo.UID);
		} else {
			if (sceneIndex == -1) {
				mChannelManagement.callLifeSceneTable_AllOn(MainEyedotAppActivity.currentGatewayInfo.UID);
			} else {
				mChannelManagement.callSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, sceneIndex);
			}
		}
		// A single LoadingProgressBar is created lazily and reused. The isShowing check stops
		// repeated clicks from stacking show calls.
		if (md == null) {
			md = new MyProgressBar(RealTimeImageNewerActivity.this);
		}
		if (!md.isShowing()) {
			md.show();
		}
		// The progress bar is hidden after a fixed 2000 ms, not when the gateway answers. The
		// runnable checks isFinishing so it does not dismiss a dialog once the activity is going
		// away.
		datahandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (md != null && md.isShowing()
						&& RealTimeImageNewerActivity.this != null && !RealTimeImageNewerActivity.this.isFinishing()) {
					md.dismiss();
				}
			}

		}, 2000);
	}


	
	/**
	 * Presets have three display states. A non-empty list shows the list. An empty list after a
	 * successful fetch shows the "no presets" tip. An empty list before the fetch has succeeded
	 * shows the "getting presets" tip. Every view is null-checked because landscape never looks
	 * these views up. presetList itself must be non-null before this runs.
	 */
	private void showPresetListInfo() {
		if (presetList.size() > 0) {
			if(no_preset_tips_ll != null) {
				no_preset_tips_ll.setVisibility(View.GONE);
			}
			if (liv_preset_lv != null) {
				liv_preset_lv.setVisibility(View.VISIBLE);
			}
			if(getting_preset_tip != null) {
				getting_preset_tip.setVisibility(View.GONE);
			}
		} else {
			if (isGetPresetListSuccess) {
				if (getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.GONE);
				}
				if(no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.VISIBLE);
				}
				
			} else {
				if(no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.GONE);
				}
				if (liv_preset_lv != null) {
					liv_preset_lv.setVisibility(View.GONE);
				}
				if(getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	/**
	 * Points every DataCenterManager callback handler at this activity's datahandler. Results for
	 * chains, timers, devices, scenes, IR keys and presets all arrive on that one handler,
	 * replacing any handler another screen registered before.
	 */
	private void initSceneData() {
		//场景模式
		DataCenterManager.getInstance().chainhandler = datahandler;
		DataCenterManager.getInstance().timehandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		List<SceneTabInfo> sList = DataCenterManager.getInstance()
				.getmSceneListLifebyHander();
		if (sList != null) {
			// The lists are cleared and refilled in place rather than replaced, so adapters that
			// already hold a reference to mSceneListLife see the new contents.
			mSceneListLife.clear();
			mTempSceneListLife.clear();
			for (int i = 0; i < sList.size(); i++) {
				mSceneListLife.add(sList.get(i));
			} 
			
			// Every scene's selection flag is reset. The SceneTabInfo objects are shared with the
			// list from DataCenterManager, so the reset is visible there too.
			for (SceneTabInfo sceneTabInfo : mSceneListLife) {
				sceneTabInfo.isSelect = false;
			}
			// mTempSceneListLife keeps a copy of the unselected scene list taken before any
			// filling or room filtering is applied.
			mTempSceneListLife.addAll(mSceneListLife);
			// 填充剩余部分内容
			if (mMyCamera.versionData < 5) {
				checkLifeScenarioSize();
				if (isLandScape) {
					if (lifeScenelistViewAdapter != null) {
						lifeScenelistViewAdapter.setData(mSceneListLife);
					}
				} else {
					if (mScenaioEyedotControlInLiveAdapter != null) {
						mScenaioEyedotControlInLiveAdapter.setData(mSceneListLife);
					}
				}
			} else {
				if (mCurrentRoomInfo != null) {
					setScenarioList(mCurrentRoomInfo);
				}
			}
		}

	}

	/**
	 * This overload ignores its list and only writes a log line.
	 */
	public void checkLifeScenarioSize(List<SceneTabInfo> list) {
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"Manual fill data to LifeScenarioList");
	}

	/**
	 * No-op, so old-gateway scene lists are shown exactly as received with no padding.
	 */
	private void checkLifeScenarioSize() {
	}

	private List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();//摄像机列表

	private List<RoomDeviceInfo> mBlueToothList = new ArrayList<RoomDeviceInfo>();//蓝牙设备列表

	private List<AVIOCTRLDEFs.sSensorInfoType>mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();//多路开关设备名称

	private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();//所有房间

	private List<RoomDeviceInfo> allIrDevices = new ArrayList<RoomDeviceInfo>();//遥控器信息

	
	private boolean isGetRoomSuccess;

	private boolean isGetRoomDeviceSuccess;

	private boolean isGetCameraSuccess;

	protected boolean isGetRemoteDeviceSuccess;

	private float z;

	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();//调光灯自定义控制临时列表

	MyProgressBar dialog;

	
	private boolean isOpen; 

	
	private int mProtectionAlarmState;//保护性警报状态

	private Handler mAdjustableLightHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 98:// 重新获取灯状态和灯配置信息
				if (mCurrentAdjustablelightDevice != null) {
					mChannelManagement.getBackgroupLightState(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex);
					mTempAdjCustomControlInfoList.clear();
					mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
				}
				break;
			case 99:// 自定义保存成功
				if (mAdjCustomControlInfoDialog != null) {
					mAdjCustomControlInfoDialog.dismiss();
				}
			case 100:
			case 102:
				mProgressBar.dismiss();
				break;
			case 101:
				mProgressBar.dismiss();
				showToast(R.string.operation_error);
				break;
			case 103:// 当前调光灯数据已更新
				mProgressBar.dismiss();
				initAdjustableLightColorValue();
				break;
			case 104:// 自定义列表接收完毕
				for (int i = 0; i < mTempAdjCustomControlInfoList.size() && i < mAdjCustomControlInfoList.size(); i++) {
					mAdjCustomControlInfoList.set(i, mTempAdjCustomControlInfoList.get(i));
				}
				mTempAdjCustomControlInfoList.clear();
				initAdjustableLightCustomControlInfo();
				break;
			}
		}
	};

    @Override
    public void PlayDataTime(long ts) {
		LogHelper.i("AudioBuffer","shouldClearBuffer.AudioBuffer timetick="+ts);
		if(this.mCurrentDeviceInfo!=null)
		{
			MyCamera mCamera =ChannelManagement.getInstance().getexistCamera(mCurrentDeviceInfo.UID);
			if(mCamera!=null)
			{
				mCamera.setTimeTick(ts);
			}
		}
    }

    
    class CameraStartTask implements Runnable{  
        @Override  
        public void run() {  
            try {  
                StartCamera.StartCameraPPPP(allcameraList, false);  
            } catch (Exception e) {  
            }  
        }  
    }

    
	@Override
	public void AudioEchoData(byte[] audio, int len) {
		if(audioEncoder==null)
		{
			Log.v("main", "audioEncoder ==null");
			audioEncoder = new AudioEncoder(this);
		}else if(!IsmVoiceGotoDev)
		{
			Log.v("main", "audioEncoder IsmVoiceGotoDev="+IsmVoiceGotoDev);
		}else if(IsmVoiceGotoDev){
			audioEncoder.callBackAudioData(audio, len);
		}

	}

		/**
		 * 是否从设备发来通知触发按键
		 */
		private boolean IsmVoiceComeFromDev;

	@Override
	public void AudioRecordData(byte[] data, int len,int type) {
		if(IsmVoiceGotoDev)
		{
			if (len > 0) {
				ChannelManagement.getInstance().PPPPTalkAudioData(mCurrentDeviceInfo.UID,data, len,type);
			}
		}
	}	

	
	private void initData(){
		dialog = new MyProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));
		

		//------------------------获取权限房间
		if (MainEyedotAppActivity.currentGatewayInfo!=null&&(!MainEyedotAppActivity.currentGatewayInfo.isAdmin&&mMyCamera.versionData >= 5)) {
			Map<String, byte[]>tempMap = DataCenterManager.getInstance()
					.getUserAuthorizeRoom();
			if (tempMap != null) {
				byte[] roomDevices = tempMap.get(MainEyedotAppActivity.currentGatewayInfo.UID);
				if(roomDevices!=null)
				{
					Message msg = mHandeler.obtainMessage(3);
					msg.obj = roomDevices;
					mHandeler.sendMessage(msg);
				}
			}			
		}
		
		//加载房间信息
		List<RoomInfo> allRoom = DataCenterManager.getInstance().getAllRoom();
		if (mMyCamera.versionData >= 5) {
			if (MainEyedotAppActivity.currentGatewayInfo!=null&&!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
				live_room_empty.setVisibility(View.VISIBLE);

			}else if (allRoom == null || allRoom.size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			}

		}else if (allRoom == null || allRoom.size() == 0) {
			live_room_empty.setVisibility(View.VISIBLE);
		}
		
		if (allRoom != null) {
			this.allRoom.clear();
			mTempAllRoomList.clear();
			for(int i=0;i<allRoom.size();i++){
				allRoom.get(i).isAuthorization = false;
				this.allRoom.add(allRoom.get(i));
			}
			mTempAllRoomList.addAll(this.allRoom);
			isGetRoomSuccess = true;
		}
		
		sortRoom();
		
		//获取摄像机

		List<DeviceInfo> allCameraList = DataCenterManager.getInstance().getAllCameraList();
		if(allCameraList!=null){
			allcameraList.clear();
			
			for(int i=0;i<allCameraList.size();i++){
				allcameraList.add(allCameraList.get(i));
			}
			new Thread(new CameraStartTask()).start();
			isGetCameraSuccess = true;
		}
				
        //获取红外遥控器通道代码
        List<AVIOCTRLDEFs.sSensorInfoType> allIrList = DataCenterManager.getInstance().getAllIrKey();
        if (allIrList != null) {
            allIrDevices.clear();
            for (int i = 0; i < allIrList.size(); i++) {
                allIrDevices.add(new RoomDeviceInfo(allIrList.get(i)));
            }
            isGetRemoteDeviceSuccess = true;
        }
        
        //获取传感器
		List<RoomDeviceInfo> allRoomDevices= DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if(allRoomDevices!=null){
			allsensorDevices.clear();
			mBlueToothList.clear();
			for(int i=0;i<allRoomDevices.size();i++)
			{

				if(addBlueTooth(allRoomDevices, i))
				{
					//类型27的名称已在addBlueTooth中设置
					if(allRoomDevices.get(i).originalType!=27)
					{
						allRoomDevices.get(i).tempName = allRoomDevices.get(i).deviceName;
					}
					allsensorDevices.add(allRoomDevices.get(i));
					
				}
			}
			isGetRoomDeviceSuccess = true;
	   
		}
		
		List<AVIOCTRLDEFs.sSensorInfoType> allAlleInfoList =DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if(allAlleInfoList!=null){
			mMultiChannelSensorNameList.clear();
			
			for(AVIOCTRLDEFs.sSensorInfoType info:allAlleInfoList)  //存储多路开关所有设备名称
			{
				mMultiChannelSensorNameList.add(info);
			}
		}
		
		setMultiSensorChannelName(allsensorDevices);
		
		DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener() {
			//记录最后一次控制时间
			@Override
			public void onChanged(boolean success) {
				lastCtlTime = System.currentTimeMillis();
			}
		}) ;
		initSceneData();
	}

	


	//同一蓝牙设备只保留一项，已存在时返回false
	private boolean addBlueTooth(List<RoomDeviceInfo>allRoomDevices,int index)
	{
		for(int i=0;i<mBlueToothList.size();i++)
		{
			if(allRoomDevices.get(index).originalType==mBlueToothList.get(i).originalType&&allRoomDevices.get(index).deviceIndex==mBlueToothList.get(i).deviceIndex)
				return false;
		}
		
		if(allRoomDevices.get(index).originalType==27)
		{
			int indexPos    = allRoomDevices.get(index).deviceName.lastIndexOf("-");
			
			allRoomDevices.get(index).tempName = allRoomDevices.get(index).deviceName;
			
			if (indexPos >= 0) {
				allRoomDevices.get(index).tempName = allRoomDevices.get(index).tempName.substring(0, indexPos);
			}
			mBlueToothList.add(allRoomDevices.get(index));
		}
		
		return true;
	}

	

	
	
	/***
	 * 接收回调的功能设置
	 * 
	 */
	private void setCallback(){
		ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface() {

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo device,
					boolean success) {

			}

			@Override
			public void delSynGroupDeviceCallback(boolean success) {

			}

			@Override
			public void delSensorFromSynGroup(boolean success) {

			}

			@Override
			public void addSensorToSynGroupCallback(boolean success) {

			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable table,
					boolean success) {

			}

			@Override
			public void addDeviceToSyncPlayListCallback(boolean success) {

			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean success) {

			}

			@Override
			public void getSyncPlayListCallback(byte[] data, boolean success) {

			}

			@Override
			public void createSynSensorGroupCallback(int addPosition,
					boolean success) {

			}

			@Override
			public void controlSameTypeRoomDevicesCallback(boolean isSuccess,
					int Type) {
			}


			@Override
			public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> data) {
				LogHelper.i("sf", "push_DeviceStateChange===");
				
				for (RoomDeviceInfo allDevice : allsensorDevices) {
					for (RoomDeviceInfo dimmer : data) {
						if (allDevice.originalType == dimmer.originalType && allDevice.deviceIndex == dimmer.deviceIndex&& allDevice.channel==dimmer.channel) {
							allDevice.isOpen = dimmer.isOpen;
								

							if(allDevice.channel == 0)
							{
								allDevice.dimmerValue=dimmer.dimmerValue;
							}
							else if(allDevice.channel == 1){
								allDevice.dimmerValue = dimmer.dimmerValue1;
							}
	
						}
					}
				}

				mHandeler.sendEmptyMessage(1001);
			}
		});
		
		
		DeviceStatusManager.getInstance().setCallback(new IntEventListener() {

			@Override
			public void onEvent(int deviceIndex, int deviceType, int deviceStatus,
					int channelValue0, int channelValue1) {

				LogHelper.i("sf", "push_DeviceStateChange===");
				
				for (RoomDeviceInfo allDevice : allsensorDevices) {
					// 找到对应的设备类型
					if (allDevice.originalType == deviceType && allDevice.deviceIndex == deviceIndex){
						
						if(allDevice.channel == 0)
						{
							allDevice.isOpen = (deviceStatus&0x01)==1;
							allDevice.curtainValue = deviceStatus & 3;
							allDevice.dimmerValue = channelValue0 & 255;
						}
						else if(allDevice.channel == 1){
							allDevice.isOpen = (deviceStatus>>1&0x01)==1;
							allDevice.curtainValue = (deviceStatus >> 2) & 3;
							allDevice.dimmerValue = channelValue1 & 255;
						}
						else if(allDevice.channel == 2){
							allDevice.isOpen = (deviceStatus>>2&0x01)==1;
						}
						else if(allDevice.channel == 3){
							allDevice.isOpen = (deviceStatus>>3&0x01)==1;
						}


					}
				}

				mHandeler.sendEmptyMessage(1001);
			}

			
		});
		
		//设备状态push
		mGetDeviceStateCallback_Manager.getInstance().setCallback(new DeviceStateIndexListener() {
			@Override
			public void onDeviceState(DeviceStateByIndex mCmdDeviceState, boolean isLast) {
				if(isLast){
					mHandeler.sendEmptyMessage(97);
				}else {
					Message msg = new Message();
					msg.obj = mCmdDeviceState;
					msg.what = 98;
					mHandeler.sendMessage(msg);
				}
			}
		});
		
		AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {
			@Override
			public void onPresetList(final String uuid, final int mode, final boolean isPush) {

				mProtectionAlarmState = mode;
				
				RealTimeImageNewerActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						if (mProgressBar != null) {
							mProgressBar.hide();
						}
						
						if (mCurrentDeviceInfo != null && uuid.equals(mCurrentDeviceInfo.UID)) {
							setProtectionAlarm();
						}
					}
				});
			}
		});
		
		//设备响应消息
		StringIntHub.getInstance().setListener(new StringIntListener() {
			@Override
			public void onEvent(final String uuid, final int result) {
				if (mCurrentDeviceInfo != null && uuid.equals(mCurrentDeviceInfo.UID)) {
					
					RealTimeImageNewerActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (mCurrentDeviceInfo != null) {
								mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
							}
							
							if (result == 0) {
								showToast(R.string.update_success);
							}else {
								showToast(R.string.update_error);
							}
							mProgressBar.dismiss();
						}
					});
				}
			}
		});
		
		//调光调温回调设置
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

			@Override
			public void onStart(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(99);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 500);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onStop(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(99);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 1000);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onResume(boolean isSuccess) {
				
			}
			
			@Override
			public void onReady(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(100);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 1000);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onPause(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(100);
					//清空临时分组数据
					if (mCurrentAdjustablelightDevice != null) {
						mTempAdjCustomControlInfoList.clear();
					}
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onCustomControl(boolean isSuccess, boolean isLast, AdjCustomControlInfo info) {
				if (isSuccess) {
					if (isLast) {
						for (int i = 0; i < mAdjCustomControlInfoList.size(); i++) {
							mAdjCustomControlInfoList.set(i, new AdjCustomControlInfo());
						}
						mAdjustableLightHandler.sendEmptyMessage(104);
					}else {
						//保存到临时队列
						mTempAdjCustomControlInfoList.add(info);
					}
				}
			}
			
			@Override
			public void onControlChanged(boolean isSuccess, int deviceIndex, boolean isOn,
					int cwLight, int wwLight, int r, int g, int b, int level, boolean isAuto) {
				if (isSuccess) {
					//调光灯更新数据
					if (mCurrentAdjustablelightDevice != null 
							&& mCurrentAdjustablelightDevice.deviceIndex == deviceIndex) {
						mCurrentAdjustablelightDevice.cwLightValue = cwLight;   				
						mCurrentAdjustablelightDevice.wwLightValue = wwLight;
						mCurrentAdjustablelightDevice.rLightValue = r;
						mCurrentAdjustablelightDevice.gLightValue = g;
						mCurrentAdjustablelightDevice.bLightValue = b;
						mCurrentAdjustablelightDevice.getHSV(true);
						//发送到ui
						mAdjustableLightHandler.sendEmptyMessage(103);
					}else {
						mAdjustableLightHandler.sendEmptyMessage(102);
					}
				}else {
					mAdjustableLightHandler.sendEmptyMessage(102);
				}
			}
		});
	}


	private String errorTip;

	private boolean bInitH264;

	Bitmap[] arrayOfBitmap = new Bitmap[2];

	private boolean isOneShow;

	
	
	int[] width = new int[1];

	
	int[] height = new int[1];

	
	
	Bitmap bitmapPrivacy;

	int j;

	AVFrame avFrame;

	private boolean StartisIFrame;



	private Dialog mRenameDialog;


	private PresetControlPanelDialog mPresetControlDialog;

	private Handler presetHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // presetName and presetIndex are read for every message, but only case 2 uses them.
            Bundle data = msg.getData();
            String presetName = data.getString("presetName");
            int presetIndex = data.getInt("presetIndex");
            switch (msg.what) {
                case 2:
                    PresetInfo info = new PresetInfo();
                    info.setPresetName(presetName);
                    info.setPresetIndex(presetIndex);
                    presetList.add(info);
                    LogHelper.i("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
                    // Each preset info message appends one entry. The dialog only receives the
                    // list once isGetPresetListSuccess is true.
                    if (isGetPresetListSuccess && mPresetControlDialog != null) {
                        mPresetControlDialog.setPresetList(presetList);
                    }
                    break;

                case 995:
                    isGetPresetListSuccess = false;
                    isThisGetList = true;
                    if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportPreset() == 1) {
                    }
                    break;

                case 996:
                    showToast(R.string.update_success);
                    // After a replace, the list is not re-fetched. Every other successful update
                    // clears the list and requests it again for the current camera.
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

                case 997:
                    showPresetListInfo();

                    if (add_preset_ll != null) {
                        add_preset_ll.setVisibility(View.VISIBLE);
                    }
                    if (mPresetAdapter != null && presetList.size() > 0) {
                        mPresetAdapter.notifyDataSetChanged();
                    }
                    break;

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

                case 1000:
                    isSupportClick = true;
                    isEnterEditPreset = false;
                    showToast(R.string.operation_error);
                    break;
            }
        }
    };

    private LinearLayout menu_content_top_option_ll, live_camera_operation_panel_ll,
            live_smart_lock_operation_panel_ll, live_music_operation_panel_ll;

	private SeekBar music_play_seekbar,music_voice_seekbar;

	private LinearLayout live_alarm_operation_panel_ll,alarm_state_llayout;

	private boolean isThisPage;

	
	private boolean hasClick;

	
 	Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 99 and 98 equal DISPLAY and HIDE. 99 toggles the controls, and 98 only shows the
                // photo-saved toast.
                case 99:
                    changeControl();
                    break;
                case 98:
                    ToastUtils.showShort(RealTimeImageNewerActivity.this,
                            getText(R.string.save_photo));
                    break;
            }

        }
    };

	private Runnable playrunabl;

	float defaultRadio;

	Mp4Recorder recodeHelper = new Mp4Recorder();

	private void play(DeviceInfo deviceInfo ) {
		if (deviceInfo == null  ) {
				
				return ;
			

		}
			LogHelper.d("main", "初始化 ，开启直播界面，play != null" + "monitor != null" + "monitor != null" + " initData.UID="+deviceInfo.UID);
			
			System.gc();
			// An offline device that is not wrong-password still gets a P2P start, but only the
			// offline image is shown and no login or live stream follows.
			if(deviceInfo.offline && !deviceInfo.isWrongpassword ) {
				mProgressBar.show();
				
				monitor_iv.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				live_camera_operation_panel_ll.setVisibility(View.GONE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				bottom_message_tv.setText(getText(R.string.bottom_message_offline));
				
				camera_name.setText(deviceInfo.nickName);
				mChannelManagement.StartPPPP("",deviceInfo.UID,deviceInfo.viewAccount, deviceInfo.viewPassword, "");
				LogHelper.i("v3",monitor+"====monitor");
				if (monitor != null) {
				
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor != null" + "monitor != null" + "monitor != null" + " initData.UID="+deviceInfo.UID);
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(deviceInfo.UID);
					monitor_iv.setVisibility(View.VISIBLE);
				}else {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor = null" + "  monitor = null" + " monitor = null" + " monitor = null "+deviceInfo.UID);
				}
			}else if(deviceInfo.isWrongpassword){
				getHelper().showMessage(R.string.login_pwd_error);
				monitor_iv.setVisibility(View.VISIBLE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
				mHandeler.removeCallbacks( playrunabl );
			//	弹出密码不正确前先停止播放
				bottom_message_tv.setText(getText(R.string.bottom_message_wrongpassword));
				bottom_control_rl.setVisibility(View.GONE);
				live_camera_operation_panel_ll.setVisibility(View.GONE);
				mProgressBar.hide();
				if (monitor != null) {			
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(deviceInfo.UID);
				}
				mChannelManagement.StopPPPP(deviceInfo.UID);
				mHandeler.removeCallbacks(playrunabl);
			}else {
				// The preview is rebuilt only if a monitor already exists. Login and streaming
				// below run either way.
				if (monitor != null) {
					monitor_iv.setVisibility(View.GONE);
					if (monitor != null) {
						monitor.deattachCamera();
						monitor = null;
					}
					// The old monitor is detached before the view is looked up again. This keeps
					// the previous camera bitmap and handler from staying bound.
					monitor = (Monitor) findViewById(R.id.monitorLayout);
					monitor.setIsHorizontal(isLandScape);
					monitor.setMaxZoom(3f);
					monitor.setHandle(playHandler);//视频数据回调
					deviceInfo.snapshot = getlastsnap(deviceInfo);
					monitor.attachCamera(deviceInfo.snapshot);							
					monitor.receiveFrameData(deviceInfo.snapshot);
					
					monitor.setmUid(deviceInfo.UID);
					monitor.invalidate();
					monitor.setVisibility(View.VISIBLE);
					StartisIFrame = false;
					// The snapshot's size sets the view height, so getlastsnap must not return
					// null here.
					resetMonitorViewHeight(deviceInfo.snapshot.getWidth(), deviceInfo.snapshot.getHeight());

					bottom_message_rl.setVisibility(View.GONE);
					// A value of 0 means the device's P2P version is old, and a notice stays
					// visible.
					if (deviceInfo.getFgSupportP2P_2() == 0) {
						bottom_message_rl.setVisibility(View.VISIBLE);
						bottom_message_tv.setVisibility(View.VISIBLE);
						bottom_message_tv.setText( getString( R.string.p2pversionold ) );
					}else{
						RealTimeImageNewerActivity.this.bottom_message_rl.setVisibility(View.GONE);
						RealTimeImageNewerActivity.this.bottom_message_tv.setText("");
					}
					if (deviceInfo.getFgSupportPreset() != 1) {
						RealTimeImageNewerActivity.this.preset_fl.setVisibility(View.GONE);
					}
					mProgressBar.show();
					
					// Message 222 is sent 300 ms later, only after a click.
					if(hasClick) {
						mHandeler.sendEmptyMessageDelayed(222, 300);
					}
				}
					// Panel 103 has no case below, so after the music panel is shown the switch
					// still reaches the default and calls panelSwitch(101).
					if (!isLandScape && mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0 && showOptionPanelSwitch == 103) {
								live_camera_operation_panel_ll.setVisibility(View.GONE);
								live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
								live_music_operation_panel_ll.setVisibility(View.VISIBLE);
								live_alarm_operation_panel_ll.setVisibility(View.GONE);
								device_listv.setVisibility(View.GONE);
								mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
					}
				// a room panel whose list is empty falls through to the next check and finally to the default panel
				switch (showOptionPanelSwitch) {

				case 110:
					// When mCurrentRoomInfo is null, every room case falls through to the default
					// panel.
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomLightList().size() > 0) {
							break;
						}
					}
				case 111:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomAdjustLightList().size() > 0) {
							break;
						}
					}
				case 115:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomRedAppearanceList().size() > 0) {
							break;
						}
					}
				case 109:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomCurtainList().size() > 0) {
							break;
						}
					}
				case 107:
					if (mCurrentRoomInfo != null && mCurrentRoomInfo.getmSingleRoomOutLetList().size() > 0) {
						break;
					}
				case 108:
					if (mCurrentRoomInfo != null) {
						// This case tests the scene list, with the room only needing to be
						// non-null.
						if (mSceneListLife.size() > 0) {
							break;
						}
					}
				default:
					panelSwitch(101);
					break;
				
				}
				initOptionTopMenuData();
				initOptionTopMenu();
				
				// Login is issued before the live stream request on the same UID.
				mChannelManagement.loginDevice(deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
						
				// This is the golden ratio, used as the default aspect.
				defaultRadio=0.618f;			
							
				mChannelManagement.StartPPPPLivestream(deviceInfo.UID, streamType);//开启直播
				
				mChannelManagement.setPlayInterface(new BridgeService.CameraCallback() {

					@Override
					public void callBackAudioData(byte[] audioData, int frameSize, int frameCount, long timestamp) {
						// Audio is queued only while the buffer and player exist and playback is
						// running. Otherwise frames are dropped.
						if (AudioBuffer != null && audioPlayer != null && audioPlayer.isAudioPlaying() && audioPlayer.isAudioPlaying()) {
							com.elneren.echo.AudioFrameHead head = new com.elneren.echo.AudioFrameHead();
							com.elneren.echo.AudioFrame audioFrame = new com.elneren.echo.AudioFrame();
							head.length = frameSize; // the second value is the frame size
							head.timestamp = timestamp;
							// The start code is fixed, and AudioBuffer receives it with every
							// frame.
							head.startCode = 0x00FF00FF;
							audioFrame.header = head;
							audioFrame.data = audioData;
							AudioBuffer.addData(audioFrame);
						}
					}

					//视频回调
					@Override
					public void callBackH264Data(String did, final byte[] h264Data, int type, int size, int channel, int timesec, AVFrame avFrame) {
						LogHelper.v("test", "直播ta --->H264Decoder.decode , type = " + type+", size = "+ size+"   timesec  ="+timesec+"   did  ="+did);
						// With no current device, frames from any did are accepted. Otherwise only
						// the current UID is decoded.
						if(RealTimeImageNewerActivity.this.mCurrentDeviceInfo==null||did.equals(RealTimeImageNewerActivity.this.mCurrentDeviceInfo.UID)) {
								// The decoder is built once until bInitH264 is cleared, and any
								// earlier instance is released first.
								if (!bInitH264) {
									if (H264Decoder != null) {
										H264Decoder.release();
										H264Decoder = null;
									}
									H264Decoder = new H264Decoder();
									bInitH264 = true;
								}
								if (H264Decoder.decode(h264Data, size, 0L)) {
									if (type == 0) {
										// A type of 0 marks an I-frame. Display and recording wait
										// for the first one, so they never begin on a frame that
										// depends on earlier ones.
										StartisIFrame = true;
									}
									if (StartisIFrame && recodeHelper != null && recodeHelper.isRecording()) {
										// The field is qualified because the parameter has the
										// same name. The recorder writes this copy below.
										RealTimeImageNewerActivity.this.avFrame=new AVFrame(h264Data, size);
									}
									RealTimeImageNewerActivity.this.width[0] =  H264Decoder.getWidth();
									RealTimeImageNewerActivity.this.height[0] =  H264Decoder.getHeight();
									// j alternates over arrayOfBitmap (0, 1, 0, ... for a length
									// of 2), so each decoded frame goes into the other slot from
									// the one the monitor was last given.
									j = ++j % arrayOfBitmap.length;
									// When the decoded size differs from the cached bitmap, both
									// slots are dropped and this frame is skipped; the next frame
									// allocates bitmaps at the new size. For example, a change
									// from 1280x720 to 640x360 loses one frame.
									if (arrayOfBitmap[j] != null
											&& (arrayOfBitmap[j].getWidth() != RealTimeImageNewerActivity.this.width[0] || arrayOfBitmap[j].getHeight() != RealTimeImageNewerActivity.this.height[0])) {
										arrayOfBitmap[0] = null;
										arrayOfBitmap[1] = null;
										LogHelper.d("testTakeVideo", "H264Decoder.init();");
										return;
									}
									if (arrayOfBitmap[j] == null)
										arrayOfBitmap[j] = Bitmap.createBitmap(RealTimeImageNewerActivity.this.width[0], RealTimeImageNewerActivity.this.height[0],
												Bitmap.Config.RGB_565);

									H264Decoder.toBitmap(arrayOfBitmap[j]);

									bitmap = arrayOfBitmap[j];
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Only portrait mode resizes the view to the stream's
											// aspect.
											if (!isLandScape) {
												resetMonitorViewHeight(RealTimeImageNewerActivity.this.width[0], RealTimeImageNewerActivity.this.height[0]);
											}
										}
									});
									// Only the first decoded frame re-attaches the monitor. Later
									// frames go through receiveFrameData alone.
									if (isOneShow) {
										isOneShow = false;
										monitor.attachCamera(bitmap);
										monitor.receiveFrameData(bitmap);
									}
								}
								if (isOneShow && StartisIFrame) {
								}
								// This runs even when decode failed, so the last good bitmap may
								// be pushed again. Nothing is shown until the first I-frame has
								// set StartisIFrame.
								if (bitmap != null && StartisIFrame && monitor != null) {
									// avFrame here is the callback parameter, not the field. A
									// frame is pushed to the monitor only when more than two
									// frames are buffered for playout.
									if (avFrame.playoutBufferFramesCount > 2) {
										monitor.receiveFrameData(bitmap);
									}
									if (StartisIFrame && recodeHelper != null && recodeHelper.isRecording()) {
										recodeHelper.writeFrame(RealTimeImageNewerActivity.this.avFrame);
									}
								}
						}
					}


					

					//设备回复命令
					@Override
					public void callBackMessageNotify(String did, int msgtype, int param) {
					}

					@Override
					public void callBackRecordFileSearchResult(String did, byte[] recordData, int recordCount, long timesec, int startlocalTime, int endlocalTime,
															   int privacymask_star, int privacymask_end) {

					}

					@Override
					public void callBackGetWIFIList(String did,byte[] wifiData, int total) {

					}

					@Override
					public void callBackCameraAdvanceInfo(String did,String cameraModel, String softVer, int bStartTime, int iRecState,
														  int iV, int iTimeZone, int TimeZoneDaylight, int nDelayTime, int nDevTime, int iField, int RegisterState, int bExtStorage, int fgSupportZigbee, int audioCodec, int fgSupportPIR,
														  int IRType, int update_status, int battery_per, int wireless_type, int Low_Pw, int Factory_Test ,int fgSupportRestoreFactory,int wifi_signal,
														  int nDomain, int nCTLID,int cameraLanguage,int mTimeZoneType,int campara,byte [] winmd,String sswy,String bor,String speaker,String ScreenModel,String appleID,int reserved) {
						mIRType=IRType;
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.SetCapability(campara);
							// winmd must hold at least 108 bytes, and index 79 is read below.
							mCurrentDeviceInfo.SetCapability106(winmd[106]);
							mCurrentDeviceInfo.SetCapability107(winmd[107]);
							mCurrentDeviceInfo.setCameraAdvanceInfo(did, cameraModel, softVer, bStartTime, iRecState, iV, iTimeZone, TimeZoneDaylight, nDelayTime, nDevTime, iField, RegisterState, bExtStorage, fgSupportZigbee, audioCodec, fgSupportPIR, IRType, update_status, battery_per, wireless_type, Low_Pw, Factory_Test, fgSupportRestoreFactory, wifi_signal, nDomain, nCTLID, cameraLanguage, mTimeZoneType, campara,winmd,sswy,bor,speaker,ScreenModel,appleID);
							mCurrentDeviceInfo.setbP2pVersion(winmd[79]);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									if (music_voice_seekbar != null) {
										if (mCurrentDeviceInfo != null) {
											music_voice_seekbar.setProgress(mCurrentDeviceInfo.spValue);
										}
									}
									if( mCurrentDeviceInfo==null||mCurrentDeviceInfo.getFgSupportPreset() != 1) {
										RealTimeImageNewerActivity.this.preset_fl.setVisibility( View.GONE );

									}
									if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
										setbAlarmSoundSwitchImg();
									}
								}
							});
						}
						// The codec is applied to the recorder whatever the did, even when it is
						// not the current device.
						if (customAudioRecorder != null) {
							customAudioRecorder.setAudioCodec(audioCodec);
						}
					}

					@Override
					public void CallBack_CameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int devType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgSupportAdjustBrightness, int fgSupportOsd, int fgSupportPreset, int fgSupportCruise, int fgResetAr0130Sensor, int fgSupportCvbs, int fgAiModel, int bVer, int fgRebootSys, int fgSupportAlexa) {
						LogHelper.d("ddd","CallBack_CameraCapabilityInfo =   ,jcDevType = "+jcDevType+  "  ,did = "+did+  "  ,jcDevType = "+jcDevType+  "  ,jcProvider = "+jcProvider+  "  ,fgSupportPir = "+fgSupportPir+  "  ,fgSupportRF = "+fgSupportRF+  "  ,fgSupportMotor = "+fgSupportMotor+  "  ,jcDevType = "+devType+  "  ,fgSupportBt = "+fgSupportBt+  "  ,fgIrLedUseArrayLed = "+fgIrLedUseArrayLed+  "  ,fgUseAudioAmpSw = "+fgUseAudioAmpSw+  "  ,fgIrcutLineInverse = "+fgIrcutLineInverse+  "  ,fgIrcutDrvUseAmp = "+fgIrcutDrvUseAmp+  "  ,fgIrcutDetectInverse = "+fgIrcutDetectInverse+  "  ,fgDsaCtrlMotor = "+fgDsaCtrlMotor+  "  ,fgNoGlobalDefense = "+fgNoGlobalDefense+  "  ,fgUseDsa = "+fgUseDsa+  "  ,fgUartRecvEn = "+fgUartRecvEn+  "  ,fgUserSettingAr0130Type = "+fgUserSettingAr0130Type+  "  ,fgCmosResetDirNormal = "+fgCmosResetDirNormal+  "  ,fgSupportZibeeMode = "+fgSupportZibeeMode+  "  ,fgSupportPreset = "+fgSupportPreset+  "  ,bVer = "+bVer);

						// Capability replies are ignored while this page is not active.
						if (!isThisPage){
							return;
						}

						// This is true only when the flag is exactly 1.
						isSupportPreset = !(fgSupportPreset != 1);
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.setfgNoGlobalDefense(fgNoGlobalDefense);

						}
						// Message 995 is posted 100 ms later, after the flags are stored.
						presetHandle.sendEmptyMessageDelayed(995, 100);
					}

					@Override
					public void CallBack_ProcessEventSensorReport(String did, byte[] data, int sensortype, int iota, int preset, int sourceid, int res1, int res2) {
						 
					}

					@Override
					public void callBack433Data( String did,byte[] mData, int type, int editCmd, int allCounts, int saveIndex, int endFlag, int dataSize, int result) {

					}

					@Override
					public void callback_GetPresetGuradsInfo(String did, String presetName, int stopTime, int state, int schedule) {
					}

					@Override
					public void Callback_GetPresetList(String presetName, int presetIndex, boolean end) {

						// Entries arrive one by one, and each becomes message 2. The end marker
						// posts 997 and clears isThisGetList, so entries that come later are
						// ignored until another request sets it.
						if (isThisGetList) {

							if (end) {


								isGetPresetListSuccess = true;

									presetHandle.sendEmptyMessage(997);
									isThisGetList=false;

							} else {

								Message message = new Message();
								message.what = 2;
								Bundle bundle = new Bundle();
								bundle.putString("presetName", presetName);

								bundle.putInt("presetIndex", presetIndex);
								message.setData(bundle);
								presetHandle.sendMessage(message);
							}
						}

					}

					@Override
					public void callback_presetDelOneSuccess(boolean success) {
						if (success) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.dismiss();
							}
							// On success the dialog closes first, then a refresh is posted 300 ms
							// later. Any failure posts 1000.
							presetHandle.sendEmptyMessageDelayed(998, 300L);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}
					@Override
					public void callback_presetAddSuccess(boolean success) {
						if (success) {
							if (mPresetControlDialog!=null) {
								mPresetControlDialog.changeAddStatus();
								mPresetControlDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(999, 300);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callback_presetReSuccess(boolean success) {
						if (success) {

							if (mRenameDialog!=null){
								mRenameDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(996, 100);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callBack_PushEventData(String did,byte[] data, int type, int flag, int preset, int sourceid, int res1, int res2, int res3) {

					}

					@Override
					public void callBack_PlayBackControlResult(String did, int status, int param) {
					}



					@Override
					public void playStartError(final int errorCode) {



						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only negative codes are reported, and only until a non-negative
								// call sets IsReadReceiver. After that, later errors are ignored.
								if ( errorCode<0 && !IsReadReceiver) {
									errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
									if (errorTip != null) {
										ToastUtils.showLong(RealTimeImageNewerActivity.this, errorTip);
									}
									RealTimeImageNewerActivity.this.bottom_message_rl.setVisibility(View.VISIBLE);
									LogHelper.e("main", "playStartError  初始化 ，开启直播界面 removeCallbacks"+Thread.currentThread()+"  errorTip:"+errorTip);
									// The pending play runnable is removed so playback does not
									// restart behind the error message.
									mHandeler.removeCallbacks( playrunabl );
									bottom_message_tv.setText(errorTip);
									if (mCurrentDeviceInfo != null) {
										camera_name.setText( mCurrentDeviceInfo.nickName );
									}
									// The controls are hidden unless the device is known and
									// online.
									if (mCurrentDeviceInfo == null || !mCurrentDeviceInfo.online) {
										bottom_control_rl.setVisibility(View.GONE);
										live_camera_operation_panel_ll.setVisibility(View.GONE);
									}
									mProgressBar.hide();
									if( monitor!=null ) {   // 开启了实时画面才执行以下代码
										LogHelper.d( "monitor != null" );
										monitor.deattachCamera();
										monitor = null;
										monitor = (Monitor) findViewById( R.id.monitorLayout );
										monitor.setIsHorizontal( isLandScape );
										monitor.setMaxZoom( 3f );
										monitor.setHandle( playHandler );

										// Code -12 shows the privacy image, decoded once and
										// reused. Every other error shows the offline image.
										if (errorCode == -12) {
											if (bitmapPrivacy==null){
												bitmapPrivacy = BitmapFactory.decodeResource(
														RealTimeImageNewerActivity.this.getResources(), R.drawable.live_pics_cctv_bg_privacy);
											}
											monitor.attachCamera( bitmapPrivacy );
										} else {
											monitor.attachCamera( bitmapoffline );
										}
										// deviceInfo is the play() argument captured by this
										// callback, not mCurrentDeviceInfo.
										monitor.setmUid( deviceInfo.UID );
										monitor.invalidate();
									}
								}else {
									IsReadReceiver=true;
								}
							}
						});
					}

					
				});



				
				// Advance info and alarm state are requested only after the play interface is set,
				// so their replies reach these callbacks.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				mChannelManagement.GetAlarmState(deviceInfo.UID);
		}
	
	}

		protected boolean  hasgeted;

		private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();

		private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<>();

        private void resetMonitorViewHeight(float videoW, float receiveHeight) {
            LogHelper.d("resetMonitorViewHeight:" + receiveHeight + "   videoW:" + videoW);
            // Equal width and height, or a zero value, leave the layout unchanged.
            if (receiveHeight != 0 && videoW != 0 && receiveHeight != videoW) {
                // Example: a 1280x720 frame gives 0.5625, so a 1080 px wide screen gets a 607 px
                // high view.
                float radio = receiveHeight / videoW;
                // Ratios within 0.01 of the current one are ignored, avoiding a relayout for every
                // frame of the same size.
                if (Math.abs(defaultRadio - radio) > 0.01) {
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    double newHeight = width * defaultRadio;
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * radio));
                    // In landscape the height is not touched, but defaultRadio is still updated
                    // below.
                    if (camera_room_ll != null && !isLandScape) {
                        ViewGroup.LayoutParams parms = play_rl.getLayoutParams();
                        parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        parms.height = (int) (width * radio);
                        camera_room_ll.setLayoutParams(parms);
                    }
                    defaultRadio = radio;
                }
            }
        }

		
		// 解析数据
		private void fillData() {
            ToastUtils.progressDialogDismiss();
			LogHelper.i("ddd2", IsmVoiceComeFromDev
					+ "===IsmVoiceComeFromDev==xxxxxxxx-fillData()----"
					+ Thread.currentThread());
			initTopMenuData();

			// Sensors are added before IR devices, so within a room the adapter lists sensors
			// first.
			allRoomDevices.clear();
			allRoomDevices.addAll(allsensorDevices);
			allRoomDevices.addAll(allIrDevices);

			if (allRoom.size() > 0) {
				// 查找每个房间下相应的设备
				for (int i = 0; i < allRoom.size(); i++) {
					allRoom.get(i).getRd().clear();
					for (int j = 0; j < allRoomDevices.size(); j++) {
						if (allRoomDevices.get(j).roomIndex == allRoom.get(i)
								.getRoomIndex()) {// 匹配相同的房间号
							// The contains check only guards against duplicates already present in
							// the source lists, since the room list was just cleared.
							if (!allRoom.get(i).getRd().contains(allRoomDevices.get(j)))
								allRoom.get(i).getRd().add(allRoomDevices.get(j));
						}
					}
					allRoom.get(i).getDi().clear();
					// allcameraList may be null here; rooms then keep an empty camera list instead
					// of failing.
					if(allcameraList != null){
						for (int k = 0; k < allcameraList.size(); k++) {
							if (allcameraList.get(k).roomIndex == allRoom.get(i)
									.getRoomIndex()) {// 匹配相同的房间号
								if (!allRoom.get(i).getDi().contains(allcameraList.get(k)))
									allRoom.get(i).getDi().add(allcameraList.get(k));
							}
						}
					}
				}

				// First entry with no room chosen yet defaults to the first room; a room picked
				// earlier is kept across refreshes.
				if (isFirstEnter && mCurrentRoomInfo == null) {
					mDeviceControlAdapter.setData(allRoom
							.get(0).getRd());
					mCurrentRoomInfo = allRoom.get(0);
					
					setScenarioList(mCurrentRoomInfo);
					
					initPlayOrShowList(allRoom.get(0));
				} else if (mCurrentRoomInfo != null) {

					setScenarioList(mCurrentRoomInfo);
					
					initPlayOrShowList(mCurrentRoomInfo);
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
				} else {
					mDeviceControlAdapter.setData(allRoom.get(0).getRd());
					
					setScenarioList(allRoom.get(0));
					
					initPlayOrShowList(allRoom.get(0));

					// This branch also highlights the first top tab, assuming mRadioGroup_content
					// already holds a child layout whose first child is a TextView.
					LinearLayout linearLayout = (LinearLayout) mRadioGroup_content
							.getChildAt(0);
					TextView rb_home = ((TextView) linearLayout.getChildAt(0));
					rb_home.setSelected(true);
					View line = linearLayout.getChildAt(1);
					if (line != null)
						line.setVisibility(View.VISIBLE);
				}

				isPostSuccess = true;

				// The loading dialog is only dismissed here for admins or cameras with versionData
				// below 5.
				if (MainEyedotAppActivity.currentGatewayInfo.isAdmin || mMyCamera.versionData < 5) {
					dialog.dismiss();
				}
				hasgeted = true;
			}
			// The state list is emptied right away, but fresh sensor states are only requested
			// after 3000 ms, so it stays empty in between.
			mDeviceStateByIndexList.clear();
			mHandeler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The gateway may be gone by the time the delayed request runs; the request is
					// skipped then.
					if (MainEyedotAppActivity.currentGatewayInfo == null)
						return;
					ChannelManagement.getInstance()
							.getAllSensorStatusReturnByIndex(MainEyedotAppActivity.currentGatewayInfo.UID);
				}
			}, 3000);
			
			LogHelper.i("ddd2", IsmVoiceComeFromDev
					+ "===IsmVoiceComeFromDev==xxxxxxxx-fillData()-----=IsmVoiceGotoDev"
					+ IsmVoiceGotoDev );
		}

		
		// 挨个登录IPC
		private void StartCameraPPPPLogin() {
			// Logs in each IPC in turn and marks it as connecting; the 100 ms sleep spaces out the
			// logins and blocks the calling thread for about 100 ms per camera.
			int length = allcameraList.size();
			for (int i = 0; i < length; i++) {
				DeviceInfo deviceEntry = allcameraList.get(i);
				mChannelManagement.loginDevice(deviceEntry.UID,
						deviceEntry.viewAccount, deviceEntry.viewPassword);
				deviceEntry.lineing = true;
				try {
					Thread.sleep(100);
					LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread() + "");
				} catch (Exception e) {
				}
			}
		}

	private boolean fromSize0,fromDviSet;

	private boolean isFromSize1;

	
	private boolean hasFullScrenn;

	/** 当前选中的预置点位置 */
	private int currentPresetPosition = -1;

	private boolean isPlaying;

	private boolean isUpdata;

	private boolean showNext;

	private boolean isShowPresetPanel;

	private boolean isReturnToPort;

	private boolean isSingleCamerasOperation;

	private boolean isNeedChangeOptionPanel = true; // the room shown first gets its panel too

	private Handler mMusicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 播放模式设置成功，重新获取播放状态
				showToast(R.string.oporation_success);
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
				}
				break;
			case 101:// 播放状态，0为正在播放
				play_pause_ok_img.setImageResource(playState == 0 ? R.drawable.eyedot_music_pause : R.drawable.eyedot_home_music_play);
				break;
			case 102:
				showToast(R.string.operation_error);
				break;
			case 103:// 歌曲信息，111为没有时长的歌曲
			case 111:
				isPlayMusicSubCameraDev = mCurrentPlayMusicInfo.isSubDev();
				music_title.setText(mCurrentPlayMusicInfo.getSongName());
				music_collection_img.setImageResource(mCurrentPlayMusicInfo.isCollection() ? R.drawable.eyedot_music_love_press : R.drawable.eyedot_music_love);
				setPlayModeView(mCurrentPlayMusicInfo.getPlayMode());
				music_play_seekbar.setMax(Math.max(0, mCurrentPlayMusicInfo.getTotal_time_sec()));
				music_play_alltime_tv.setText(DateUtils.secToTimeMinuteAndSecond(music_play_seekbar.getMax(), false));
			case 104:// 播放进度
				if (mCurrentPlayMusicInfo != null) {
					music_play_seekbar.setProgress(mCurrentPlayMusicInfo.getCur_play_sec());
				}
				break;
			case 105:
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
				}
				break;
			case 201:
				showToast(R.string.edit_success);
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
				}
				break;
			case 202:
				showToast(R.string.edit_failure);
				break;
			}
		}
	};

	/**
	 * start play or show camera list
	 */
	private void initPlayOrShowList(RoomInfo roomInfo) {
		// Any running stream is torn down first, so two UIDs never stream at once when the room
		// changes. The monitor is detached before the streams are stopped.
		if(monitor!=null)
		{
			monitor.initMonitorPinche();
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			mChannelManagement.StopAllPPPPLivestream(monitor.getmUid());			
		}

		// close audio
		if (IsmVoiceComeFromDev) {
			StopAudio();
			IsmVoiceComeFromDev = false;
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		// An in-progress recording is saved before playback state is reset. Otherwise the clip
		// tied to the old camera would be lost.
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		mMusicHandler.removeMessages(105);
		initSaveVideoView();

		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		preset_fl.setVisibility(View.GONE);
		live_preset_panel_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		// -1 means no preset is selected. The preset list is cleared, so a new list must be
		// fetched for the new camera.
		currentPresetPosition = -1;
		isGetPresetListSuccess = false;
		isShowPresetPanel = true;
		presetList.clear();
		mHandeler.sendEmptyMessageDelayed(333, 1000);

// When fromDviSet is set, camera selection is skipped. Only the shared teardown above and the
// clarity and option-panel refresh below run.
if(fromDviSet)
{
	
}else
	if (mAlermMessge != null&&!isReturnToPort) {
		if (roomInfo.getDi().size() >= 1) {
			mCurrentDeviceInfo = roomInfo.getDi().get(0);
			hasFullScrenn = true;
			setupViewInLandscapeLayout();
		} else {
			if (roomInfo.getDi().size() == 0) {
				hasFullScrenn = false;
				isLandScape=false;
				isReturnToPort = true;
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				camera_room_ll.setVisibility(View.GONE);
				no_camera_tip_img.setVisibility(View.VISIBLE);
				setNoCameraTipImgToView();
			}
		}
	} else {
		if (roomInfo.getDi().size() == 1) {
			if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword))
				if (mCurrentDeviceInfo.roomIndex == roomInfo.getRoomIndex()) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
			if (isFirstEnter) {
				isPlaying = true;
			}
			close_paly_ib.setVisibility(View.GONE);
			camera_list_rl.setVisibility(View.GONE);
			no_camera_tip_img.setVisibility(View.GONE);
			camera_room_ll2.setVisibility(View.GONE);
			camera_room_ll.setVisibility(View.VISIBLE);
			// A different camera from this same room is still current and no "next" was requested.
			// It is kept and the close button is shown, instead of switching to the room's only
			// camera.
			if (mCurrentDeviceInfo != null && !roomInfo.getDi().get(0).UID.equals(mCurrentDeviceInfo.UID)&&mCurrentDeviceInfo.roomIndex == roomInfo.getRoomIndex()&&!showNext) {
					close_paly_ib.setVisibility(View.VISIBLE);
					camera_list_rl.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					isFromSize1 = true;
			} else {
				mCurrentDeviceInfo = roomInfo.getDi().get(0);
				close_paly_ib.setVisibility(View.GONE);
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				no_camera_tip_img.setVisibility(View.GONE);
				camera_room_ll.setVisibility(View.VISIBLE);
				showNext=false;
			}

			// For the gateway's own camera, the shared currentGatewayInfo object replaces the
			// local one. It first takes the room and save indexes, so both references stay in
			// sync.
			if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.UID.equals(MainEyedotAppActivity.currentGatewayInfo.UID)) {
				MainEyedotAppActivity.currentGatewayInfo.roomIndex = mCurrentDeviceInfo.roomIndex;
				MainEyedotAppActivity.currentGatewayInfo.saveIndex = mCurrentDeviceInfo.saveIndex;
				mCurrentDeviceInfo = MainEyedotAppActivity.currentGatewayInfo;
			}
			// Rotation is allowed only for an online camera with a valid password, and only if the
			// user has not clicked to fix the orientation. Otherwise the view is locked to
			// portrait.
			if (mCurrentDeviceInfo != null && !mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.isWrongpassword) {
				if (!hasClick) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} else {
				// 竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// A single-camera room always starts on stream type 1, which the label switch below
			// shows as VGA.
			streamType=1;
			play(mCurrentDeviceInfo);
		} else {
			if (roomInfo.getDi().size() == 0) {
				showNext = true;
				// In an empty room, a camera that is still current keeps playing if the app has
				// cameras elsewhere or the camera belongs to this room. Otherwise the no-camera
				// tip is shown.
				if (mCurrentDeviceInfo != null && (numCamera > 0 || mCurrentDeviceInfo.roomIndex==roomInfo.getRoomIndex())) {
					Log.i("vn", isUpdata + "sssssssss");
						isPlaying = true;
						isUpdata = false;
						fromSize0 = true;
						mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
						mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
						play(mCurrentDeviceInfo);
						close_paly_ib.setVisibility(View.GONE);
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
						no_camera_tip_img.setVisibility(View.GONE);

				} else {
					isPlaying = false;
					isUpdata = false;
					fromSize0 = false;
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.VISIBLE);
					setNoCameraTipImgToView();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// fromSize0 was set just above, so this re-asserts the playing layout over the
				// empty-room view.
				if (fromSize0) {
					live_room_empty.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					no_camera_tip_img.setVisibility(View.GONE);
				}
			} else {
				if (roomInfo.getDi().size() > 1) {
					showNext = true;
					// Three or more cameras give the list a weight of 1.2; exactly two give 1.7.
					// The list is therefore relatively larger when there are fewer entries.
					if (roomInfo.getDi().size() >=3) {
						camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.2f));
					}
					else{
						camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.7f));
					}
					
					if (isFirstEnter) {
						isPlaying = false;
						LogHelper.i("vn", isFirstEnter + "====isFirstEnter");
						camera_list_rl.setVisibility(View.VISIBLE);
						camera_room_ll2.setVisibility(View.VISIBLE);
						no_camera_tip_img.setVisibility(View.GONE);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						camera_room_ll.setVisibility(View.GONE);
						mCamerasInRoomAdapter.setData(roomInfo.getDi());
						// On first entry with several cameras, device info and alarm state are
						// requested after 2000 ms and only if a camera is already current. Nothing
						// starts playing here.
						mHandeler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCurrentDeviceInfo != null) {
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
									mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
								}
							}
						}, 2000);

					} else {
						LogHelper.i("vn", isUpdata+"===="+mCurrentDeviceInfo);
						// isUpdata is consumed once. The current camera is reopened only if the
						// list is hidden and the camera belongs to this room. Otherwise the
						// selection is dropped and the list is shown.
						if (isUpdata&&mCurrentDeviceInfo!=null) {
							// 进入某一个相机
							isUpdata = false;
								if (!camera_list_rl.isShown()&&mCurrentDeviceInfo.roomIndex==roomInfo.getRoomIndex()) {
									
									camera_room_ll.setVisibility(View.VISIBLE);
									camera_list_rl.setVisibility(View.GONE);
									camera_room_ll2.setVisibility(View.GONE);
									close_paly_ib.setVisibility(View.VISIBLE);
									no_camera_tip_img.setVisibility(View.GONE);
									mCamerasInRoomAdapter.setData(roomInfo.getDi());
									isPlaying = true;
									// Preset and IR state (-1) are reset before play, so values
									// from the previous camera are not shown.
									currentPresetPosition = -1;
									mIRType = -1;
									isShowPresetPanel = true;
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
									mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
									play(mCurrentDeviceInfo);
								} else {
									isPlaying = false;
									LogHelper.i("vn", isFirstEnter+"====isFirstEnter");
									camera_list_rl.setVisibility(View.VISIBLE);
									camera_room_ll2.setVisibility(View.VISIBLE);
									no_camera_tip_img.setVisibility(View.GONE);
									mCurrentDeviceInfo=null;
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									camera_room_ll.setVisibility(View.GONE);
									mCamerasInRoomAdapter.setData(roomInfo.getDi());
								}
						} else {
							isPlaying = true;
							camera_list_rl.setVisibility(View.VISIBLE);
							camera_room_ll2.setVisibility(View.VISIBLE);
							no_camera_tip_img.setVisibility(View.GONE);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							camera_room_ll.setVisibility(View.GONE);
							mCamerasInRoomAdapter.setData(roomInfo.getDi());
						}
					}
				}
			}
		}
		// Stream type maps to a label: 1 is VGA, 0 is HD, 2 is 1080p. Any other value leaves the
		// text unchanged, but it is still passed to setSelectedClarity.
		if (streamType == 1) {
			live_regulate_tv.setText(getString(R.string.vga));
			clarity_txt.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			live_regulate_tv.setText(getString(R.string.hd));
			clarity_txt.setText(getString(R.string.hd));
		}else if(streamType==2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
			clarity_txt.setText(getString(R.string.hd1080p));
		}
		setSelectedClarity(streamType);
		// A requested camera UID is honoured only in rooms with more than one camera. It is
		// cleared either way, so it applies to a single call.
		if (enterSpecifyCameraUid != null) {
			if (roomInfo.getDi().size() > 1) {
				for (int i = 0; i < roomInfo.getDi().size(); i++) {
					if (roomInfo.getDi().get(i).UID.equals(enterSpecifyCameraUid)) {
						mCurrentDeviceInfo=roomInfo.getDi().get(i);
						showPlayPanel();
						break;
					}
				}
			}
			enterSpecifyCameraUid = null;
		}
		
		boolean isOpen = false;
		// isOpen becomes true when the panel currently chosen has no devices of its kind in this
		// room, or when no known panel is chosen. Only then may a new panel be picked.
		switch (showOptionPanelSwitch) {
		case 102:// 智能門鎖
			if(roomInfo==null||roomInfo.getmSingleRoomSmartDoorLockList().size()<=0){
				isOpen=true;
			}
			break;
		case 110:// 普通灯
			if(roomInfo==null||roomInfo.getmSingleRoomLightList().size()<=0){
				isOpen=true;
			}
			break;
		case 111:// 调光灯
			if(roomInfo==null||roomInfo.getmSingleRoomAdjustLightList().size()<=0){
				isOpen=true;
			}
			break;
		case 115:// 彩色灯
			if(roomInfo==null||roomInfo.getmSingleRoomRedAppearanceList().size()<=0){
				isOpen=true;
			}
			break;
		case 109:// 窗帘（电动窗帘）
			if(roomInfo==null||roomInfo.getmSingleRoomCurtainList().size()<=0){
				isOpen=true;
			}
			break;
		case 107:// 插座
			if(roomInfo==null||roomInfo.getmSingleRoomOutLetList().size()<=0){
				isOpen=true;
			}
			break;
		case 114:// 門鎖
			if(roomInfo==null||roomInfo.getmSingleRoomDoorLockList().size()<=0){
				isOpen=true;
			}
			break;
		case 108:// 情景控制
			if(mCurrentRoomInfo==null||mCurrentRoomInfo.getmSingleRoomSceneListLife().size()<=0){
				isOpen=true;
			}
			break;
		default:
			isOpen=true;
			break;

		}
		// A replacement panel is chosen only when isNeedChangeOptionPanel is set (on opening and on a room tap). The priority
		// order is: a single camera, then light, dimmable light, colour light, curtain, outlet,
		// door lock and smart lock. The first kind the room has wins.
		if(isOpen&&!isSingleCamerasOperation){
			if (roomInfo != null && roomInfo.getDi().size() == 1) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=101;
					isSingleCamerasOperation=true;
					isNeedChangeOptionPanel=false;
				}
			} 

		
			else if (roomInfo != null && roomInfo.getmSingleRoomLightList().size() >0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=110;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			} else if (roomInfo != null && roomInfo.getmSingleRoomAdjustLightList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=111;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			} else if (roomInfo != null && roomInfo.getmSingleRoomRedAppearanceList().size()>0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=115;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomCurtainList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=109;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomOutLetList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=107;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomDoorLockList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=114;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomSmartDoorLockList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=102;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}

			else if (roomInfo != null && roomInfo.getDi().size() == 0) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}
			}else if (roomInfo != null && roomInfo.getDi().size() > 1) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomSceneListLife().size() <1) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}

			}
		}
		initOptionTopMenuData();
		initOptionTopMenu();
		panelSwitch(showOptionPanelSwitch);
		// This reads mCurrentRoomInfo rather than roomInfo. The no-camera tip therefore follows
		// the activity's stored room, even after the layout chosen above.
		if (mCurrentRoomInfo.getDi().size() <= 0) {
			no_camera_tip_img.setVisibility(View.VISIBLE);
			setNoCameraTipImgToView();
		}
	}
}

	private int count2;

	private boolean hasClickRoom;

	protected boolean hasConfigState;

	private boolean canRoate;

	private LinearLayout.LayoutParams params;

	private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();

	private int showCameraOperationPanel;

		private void initTopMenuData() {
		mRadioGroup_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHorizontalMenuScrollView.setParam(this, dm.widthPixels, mRadioGroup_content, findViewById(R.id.shade_left),
				findViewById(R.id.shade_right), findViewById(R.id.rl_column));
		TypedArray param = obtainStyledAttributes(new int[] { R.attr.newerLiveViewRoomTextColor,
				R.attr.newerLiveViewRoomTextColorSelected });
		final int color = param.getColor(0, getMyColor(R.color.color_gray));
		final int selectedColor = param.getColor(1, getMyColor(R.color.white));

		Paint paint = new Paint();

		for (int i = 0; i < allRoom.size(); i++) {
			TextView view = new TextView(this);
			view.setGravity(Gravity.CENTER);
			view.setPadding(5, 5, 5, 5);
			// The id doubles as the room's position in allRoom. The click handler looks each label
			// up with findViewById(j) and reads allRoom.get(clicked.getId()), so ids must stay
			// equal to list positions.
			view.setId(i);
			view.setText(allRoom.get(i).getRoomName());
			view.setSingleLine(true);
			view.setTextSize(14);
			view.setTextColor(color);
			// The width is based on the encoded byte length, so a name with multi-byte characters
			// counts as longer than its character count. Names of 30 to 50 bytes get a wider extra
			// margin.
			if (view.getText().toString().getBytes().length >= 30 && view.getText().toString().getBytes().length <= 50) {
				// Width is twice the measured text plus 75, all scaled by num, plus a fixed
				// margin. For example, with text measuring 40 and num = 0.5, the width is 40*2*0.5
				// + 75*0.5 + 80 = 157 after truncation.
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 80), LinearLayout.LayoutParams.WRAP_CONTENT);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 50), LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 30), LinearLayout.LayoutParams.WRAP_CONTENT);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			// This local shadows the field. The label added below still uses this.params, the text
			// width computed above.
			LinearLayout.LayoutParams params;
			if (view.getText().toString().getBytes().length != view.getText().length()&&view.getText().toString().getBytes().length >= 30 && view.getText().toString().getBytes().length <= 50) {
				LogHelper.i("cb", "==================");
				
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num+23), 6);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
							* num+30), 6);
			} else {
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num+23), 6);
				else
			 params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num), 6);
			}
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			params.topMargin = (int) (15 * num);

			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			// The tag carries the room index, not the list position, so the two can differ.
			linear.setTag(Integer.valueOf(allRoom.get(i).getRoomIndex()));
			linear.setLayoutParams(lp);
			LogHelper.i("v5", isFirstEnter + "======isFirstEnter+columnSelectIndex===" + mCurrentRoomInfo);
			// Selection is chosen in priority order. First comes the saved column on first entry
			// with no current room. Next comes the room matching mCurrentRoomInfo. Otherwise the
			// leftmost room is selected and becomes the current room.
			if (columnSelectIndex == i && isFirstEnter && mCurrentRoomInfo == null) {
				columnSelectIndex = i;
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
			} else if (mCurrentRoomInfo != null && allRoom.get(i).getRoomIndex() == mCurrentRoomInfo.getRoomIndex()) {
				columnSelectIndex = i;
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
			} else if (mCurrentRoomInfo == null && i == 0) {
				// With no current room, the leftmost room is selected and stored as
				// mCurrentRoomInfo, so later code sees a non-null room.
				columnSelectIndex = i;// 默认选中最左边的
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
				mCurrentRoomInfo = allRoom.get(i);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					// Clear the camera name and hide the camera rows before the new room's content
					// is filled in.
					camera_name.setText("");
					count2 = 0;
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					isNeedChangeOptionPanel = true;

					for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
						final View checkView = mRadioGroup_content.getChildAt(j);
						TextView ck = (TextView) checkView.findViewById(j); // 通过按钮的ID来获取按钮

						// Every label except the clicked one is reset to the unselected color and
						// size. The clicked one is highlighted and its room is loaded.
						if (ck != clicked) {
							ck.setSelected(false);
							ck.setTextColor(color);
							ck.setTextSize(14);
						} else {
							columnSelectIndex = j;
							ck.setSelected(true);
							ck.setTextColor(selectedColor);
							ck.setTextSize(17);
							checkView.setSelected(true);
							lastsnap();

							// Drop the previous room's bitmap so it is not shown for the new room.
							bitmap = null;

							mCurrentRoomInfo = allRoom.get(clicked.getId());
							setScenarioList(mCurrentRoomInfo);// 设置右边情景任务
																// 场景面板
							numCamera = mCurrentRoomInfo.getDi().size();
							if (numCamera == 1) {
								mProgressBar.show();
								hasClickRoom = true;
							}
							mProgressBar.hide();
							mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd()); // 显示红外等

							isSingleCamerasOperation = false;
							if ((mCurrentRoomInfo.getDi().size() <= 1)) {
								showCameraOperationPanel = 0;
							}
							
							initPlayOrShowList(mCurrentRoomInfo);
							// An offline camera, or one with a wrong password, in this room still
							// shows its nickname.
							if (mCurrentDeviceInfo != null && ((mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) && mCurrentDeviceInfo.roomIndex == mCurrentRoomInfo.getRoomIndex())) {
								camera_name.setText(mCurrentDeviceInfo.nickName);
							}
							// Audio and talk belong to the previously shown device, so they are
							// stopped when the room changes.
							if (mCurrentDeviceInfo != null) {
								StopAudio();
								StopTalk();
							}

						}
					}
				}
			});
			// this.params is the field holding the label width chosen by the byte-length branch
			// above.
			linear.addView(view, this.params);
			mRadioGroup_content.addView(linear, i);
		}
		// The colors were already read into final locals, so the TypedArray can be released once
		// the loop is done.
		param.recycle();
		// The value -2 means no particular room was requested. Any other value jumps to that room
		// after the tabs are built.
		if (enterSpecifyRoom != -2) {
			showSpecifiedRoom();
		}
	}

	

	// 设置场景列表
	public void setScenarioList(final RoomInfo room) {
		// The scene list is built on a worker thread. Adapter updates are posted back to the UI
		// thread with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				// When versionData is below 5, nothing is built and the adapters keep their
				// previous data.
				if (mMyCamera.versionData >= 5) {
					List<SceneTabInfo> mRoomScenariolist = new ArrayList<SceneTabInfo>();
					// Must run before mSceneListLife is read in the loop below.
					checkLifeScenarioSize(mRoomScenariolist);
					if (room != null) {
						for (int i = 0; i < mSceneListLife.size(); i++) {
							SceneTabInfo mSceneTabInfo = mSceneListLife.get(i);
							// Scene indexes -1 and -2 are skipped, so only scenes with a real
							// index that belong to this room are listed.
							if (i < mSceneListLife.size() && mSceneTabInfo.bRoomIndex == room.getRoomIndex()
									&& mSceneTabInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_ON && mSceneTabInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF) {
								// A non-admin sees a room's scenes only if at least one room is
								// authorized. An admin always sees them.
								if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
									if (mAuthorizeRoom.size() > 0)
										mRoomScenariolist.add(mSceneTabInfo);
								} else {
									mRoomScenariolist.add(mSceneTabInfo);
								}
							}
						}
					}
					// Clear selection flags so no scene appears selected when the list is shown.
					for (SceneTabInfo scence : mRoomScenariolist) {
						scence.isSelect = false;
					}
					room.setmSingleRoomSceneListLife(mRoomScenariolist);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Landscape and portrait use different scene adapters. The one for the
							// current orientation receives the list.
							if (isLandScape)
								lifeScenelistViewAdapter.setData(room.getmSingleRoomSceneListLife());
							else
								mScenaioEyedotControlInLiveAdapter.setData(room.getmSingleRoomSceneListLife());
						}
					});

				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelManagement.getInstance().getMusicTag(MainEyedotAppActivity.currentGatewayInfo.UID, 41, 0);
		hasgeted = false;
		// Resume playback only if it was running and a monitor view exists.
		if (isPlaying&& monitor!=null)
			play(mCurrentDeviceInfo);
		streamType = 1;
		isEnterEditPreset = false;
		isThisPage = true;
		setCallback();
		setLoginCallback();
		// Every data-center handler is pointed at this activity's datahandler, so updates arrive
		// here while it is in the foreground.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().camerahandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		// Requires columnSelectIndex to be a valid position in allRoom. The empty-room view is
		// shown when there are no rooms, or when the selected room has neither rd entries nor di
		// devices.
		if (allRoom.size() > 0 && (allRoom.get(columnSelectIndex).getRd().size() > 0
				|| allRoom.get(columnSelectIndex).getDi().size() > 0)) {
			live_room_empty.setVisibility(View.GONE);
		} else {
			live_room_empty.setVisibility(View.VISIBLE);
		}
		canRoate = true;
		hasConfigState = false;
		isPostSuccess = true;
		// Device states are cleared so the next batch received after resuming starts from empty.
		mDeviceStateByIndexList.clear();

		// The layout is set up again each time the activity resumes, matching the current
		// orientation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setupViewInPortraitLayout();
		else
			setupViewInLandscapeLayout();
		if (MainEyedotAppActivity.currentGatewayInfo != null)
		ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
	}

	@Override
	protected void onStop() {
			// The camera is detached only while playing. isPlaying is left as is, so onResume can
			// restart playback.
			if (monitor != null && isPlaying) {
				LogHelper.tipOutPut(this.getClass().getSimpleName(), " StopPlay in onStop");
				monitor.deattachCamera();
		}
		isThisPage = false;
		StopEcho();
		LogHelper.d("main","初始化 ，关闭直播界面 removeCallbacks" + Thread.currentThread());
		// Remove any pending play runnable so it does not start playback after the page has
		// stopped.
		mHandeler.removeCallbacks(playrunabl);
		System.gc();
		super.onStop();
	}

    private FrameLayout auto_pir;







    private int clickCount;

    private FrameLayout day_ir;

    private boolean isTurn;

    private PopupWindow mPopupWindowSetting;

    private FrameLayout night_ir;

    private File noCameraTipImgFile;

    private int nowScreenWidth;

    private ImageView operation_voice_img;

    FrameLayout pop_1080p_fl;

    private FrameLayout pop_hd_fl;

    private FrameLayout pop_vga_fl;

    private TextView show_preset_show_tv;

    private TextView show_ptz_show_tv;

    private boolean show_preset_view;

    private boolean LastIsListen;

    private long clickFirstTimes, clickSecondTimes;

    private int mPopViewSettingWidth;

    private String lastNoCameraTipImgPath;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back acts in two steps. In landscape it only returns to portrait (1 is the portrait
            // orientation constant) and keeps the screen. Only in portrait does it finish the
            // activity.
            case R.id.left_ll:
                System.gc();
                if (isLandScape) {
                    LogHelper.i("er", "sping===");
                    isLandScape = false;
                    hasClick = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LogHelper.i("er", "spingwwwwwwwww===");
                    return;
                }
                finish();
                return;
            case R.id.voice_recognizer_iv:
                mVoiceControler.showRecognizerDialog();
                return;
            case R.id.preset_iv:
                setShowBasicPanel();
                return;
            case R.id.live_camera_fl:
                if (mCurrentDeviceInfo != null) {
                    new SavePhoto(bitmap, mCurrentDeviceInfo, this,
                            playHandler).savePhotoToSystem();
                }
                return;
            case R.id.live_video_fl:
                // Tap throttle. clickCount alternates between 0 and 1, recording the first and
                // second tap times. It only advances while not recording, so the tap that stops a
                // recording is judged against the stored times. Example: taps at 5000 ms and 5400
                // ms differ by 400, which is under 1000, so the toast is shown. On the very first
                // tap clickSecondTimes is still 0, the gap is large, and the action goes ahead.
                if (!recodeHelper.isRecording()) {
                    if (clickCount == 0) {
                        clickFirstTimes = System.currentTimeMillis();
                        clickCount++;
                    } else if (clickCount == 1) {
                        clickSecondTimes = System.currentTimeMillis();
                        clickCount = 0;
                    }
                }
                if (Math.abs(clickFirstTimes - clickSecondTimes) >= 1000L) {
                    saveVideo();
                    return;
                } else {
                    ToastUtils.show(this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
                    return;
                }
            case R.id.live_setting_fl:
                // Only a gateway admin may edit the camera. A running recording is saved first so
                // it is not left open while the edit screen is up.
                if (MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
                    if (recodeHelper.isRecording()) {
                        saveVideo();
                    }
                    EditCamera();
                    return;
                }
                ToastUtils.showShort(this, R.string.no_manager_tip);
                return;
            case R.id.live_scene_panel_rl:
                isShowScenePanel = !isShowScenePanel;
                if (isShowScenePanel) {
                    lifeScenelistView.setVisibility(View.VISIBLE);
                    scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
                    return;
                }
                lifeScenelistView.setVisibility(View.GONE);
                scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
                return;
            case R.id.show_preset_show_tv:
                show_preset_view = true;
                setPresetPanelView();
                return;
            case R.id.show_ptz_show_tv:
                show_preset_view = false;
                setPresetPanelView();
                return;
            case R.id.close_paly_ib:
                // isFromSize1 selects the path. If it is false, this tears down the live view and
                // returns to the camera list. If it is true, the room list is rebuilt instead.
                if (!isFromSize1) {
                    // Switches back to portrait before the background step runs.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            RealTimeImageNewerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }
                    }.execute(new Void[0]);
                    // Order matters here. The last snapshot is taken while bitmap still holds the
                    // frame, and bitmap is cleared only afterwards. Talk and audio stop before the
                    // camera is detached and its stream stopped.
                    lastsnap();
                    StopTalk();
                    StopAudio();
                    bitmap = null;
                    if (mCurrentDeviceInfo != null && monitor != null) {
                        monitor.deattachCamera();
                        mChannelManagement.StopPPPPLivestream(monitor.getmUid());
                        LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
                        // Removing playrunabl keeps a pending play step from restarting the stream
                        // that was just stopped.
                        mHandeler.removeCallbacks(playrunabl);
                    }
                    if (recodeHelper.isRecording()) {
                        saveVideo();
                    }
                    mMusicHandler.removeMessages(105);
                    camera_list_rl.setVisibility(View.VISIBLE);
                    camera_room_ll2.setVisibility(View.VISIBLE);
                    camera_room_ll.setVisibility(View.GONE);
                    no_camera_tip_img.setVisibility(View.GONE);
                    preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
                    preset_fl.setVisibility(View.GONE);
                    live_preset_panel_ll.setVisibility(View.GONE);
                    isGetPresetListSuccess = false;
                    // Preset state is reset together: the flag, the panel and the list. This way a
                    // different camera does not show presets from this one.
                    panelSwitch(-1);
                    presetList.clear();
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    // mCurrentDeviceInfo becomes null only after all the device-based cleanup
                    // above has used it.
                    mCurrentDeviceInfo = null;
                    initOptionTopMenuData();
                    initOptionTopMenu();
                    return;
                }
                hasClickRoom = true;
                isFromSize1 = false;
                showNext = true;
                initPlayOrShowList(mCurrentRoomInfo);
                return;
            case R.id.live_go_ipc_play_rl:
                goPlayIpcView();
                return;
            case R.id.monitor_iv:
                LogHelper.d("设备不在线，点击设备连接");
                // A wrong password takes priority over reconnecting and opens the password dialog
                // instead.
                if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.isWrongpassword) {
                    showPWDDialo();
                    return;
                }
                // Both offline branches start the same connection. They differ only in the status
                // text, which depends on lineing.
                if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.offline
                        && mCurrentDeviceInfo.lineing) {
                    mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
                            mCurrentDeviceInfo.viewAccount,
                            mCurrentDeviceInfo.viewPassword, "");
                    getHelper().showMessage(R.string.state_connecting);
                } else if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.offline
                        && !mCurrentDeviceInfo.lineing) {
                    mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
                            mCurrentDeviceInfo.viewAccount,
                            mCurrentDeviceInfo.viewPassword, "");
                    getHelper().showMessage(R.string.state_disconnected);
                }
                return;
            case R.id.live_calendar_vertical_fl:
            case R.id.live_calendar_vertical_rl:
                if (mCurrentDeviceInfo != null) {
                    // Uses the cached camera entry from the main activity. SD card data shows the
                    // info dialog; without it, or with no cached entry, the screen moves on
                    // through goNext.
                    DeviceInfo temp = MainEyedotAppActivity
                            .getexistCamera(mCurrentDeviceInfo.UID);
                    if (temp == null || !temp.hasData) {
                        goNext();
                        return;
                    } else {
                        showSDCardInfoDialog(temp.mdata);
                        return;
                    }
                }
                return;
            case R.id.live_sound_vertical_iv:
                audioClick();
                return;
            case R.id.live_loudspeaker_iv:
            case R.id.live_loudspeaker_fl:
                // Uses the same clickCount and tap times as the video and sound buttons. Taps on
                // these buttons therefore pair up with each other.
                if (clickCount == 0) {
                    clickFirstTimes = System.currentTimeMillis();
                    clickCount++;
                } else if (clickCount == 1) {
                    clickSecondTimes = System.currentTimeMillis();
                    clickCount = 0;
                }
                if (Math.abs(clickFirstTimes - clickSecondTimes) >= 1000L) {
                    // While talking to the device, a tap stops the talk and resumes listening only
                    // if listening was on before.
                    if (IsmVoiceGotoDev) {
                        StopTalk();
                        if (LastIsListen) {
                            StartAudio();
                            return;
                        }
                        return;
                    }
                    StartTalk();
                    return;
                }
                ToastUtils.show(this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
                return;
            case R.id.live_regulate_vertical_rl:
                // The popup is one fifth of the screen width, for example 1080 / 5 = 216 px. Its
                // height is a whole number of anchor heights, one per visible quality row. With a
                // 60 px anchor, two rows give 120 px and three rows give 180 px.
                this.mPopViewSettingWidth = this.nowScreenWidth / 5;
                if (this.isLandScape) {
                    int mPopViewHeight = v.getHeight() * 2;
                    if (this.screenHeight < 1300) {
                        mPopViewHeight = v.getHeight() * 2;
                    }
                    if (this.mCurrentDeviceInfo != null && this.mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                        mPopViewHeight = v.getHeight() * 3;
                    }
                    this.mPopupWindowSetting.setHeight(mPopViewHeight);
                }
                this.mPopupWindowSetting.setWidth(this.mPopViewSettingWidth);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (this.mCurrentDeviceInfo != null) {
                    if (this.mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                        this.pop_hd_fl.setVisibility(View.VISIBLE);
                    } else {
                        this.pop_hd_fl.setVisibility(View.GONE);
                        this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                    if (this.mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                        this.pop_1080p_fl.setVisibility(View.VISIBLE);
                        // For these version suffixes, a 1080p camera shows only two rows and the
                        // HD row stays hidden.
                        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("16") || CalvaNixApplication.getInstance().getVersionSuffix().equals("12") || CalvaNixApplication.getInstance().getVersionSuffix().equals("13")) {
                            this.pop_hd_fl.setVisibility(View.GONE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        } else if (this.mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                            this.pop_hd_fl.setVisibility(View.VISIBLE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 3);
                        } else {
                            this.pop_hd_fl.setVisibility(View.GONE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        }
                    } else {
                        this.pop_1080p_fl.setVisibility(View.GONE);
                        this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                }
                // The y value has the popup height subtracted so the popup opens directly above
                // the anchor view instead of covering it.
                this.mPopupWindowSetting.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - this.mPopupWindowSetting.getHeight());
                return;
            // Toggles orientation: 0 is landscape and 1 is portrait. isLandScape is flipped before
            // the request so later callbacks see the new mode.
            case R.id.full_screen_iv:
                System.gc();
                if (this.isLandScape) {
                    LogHelper.i("er", "sping===");
                    this.isLandScape = false;
                    this.hasClick = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LogHelper.i("er", "spingwwwwwwwww===");
                    return;
                } else if (!this.isLandScape) {
                    LogHelper.i("dddd", "hengping===");
                    this.isLandScape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                } else {
                    return;
                }
            case R.id.add_preset_ll:
                // At most 10 presets per camera. From the tenth preset on, adding is refused with
                // a toast.
                if (this.presetList.size() >= 10) {
                    ToastUtils.showLong(this, getString(R.string.preset_top_up));
                    return;
                } else {
                    showAddPresetDialog();
                    return;
                }
            case R.id.pop_vga_fl:
                // Quality cannot change while recording, or when there is no recorder. channelSel
                // takes 1 for VGA, 0 for HD and 2 for 1080p.
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(1);
                    return;
                }
            case R.id.pop_hd_fl:
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(0);
                    return;
                }
            case R.id.day_ir:
                // Each IR choice sends the same mode to both setIRmode and SetIREnvironment: 2 for
                // day, 1 for night, 0 for auto. It then closes the popup.
                setIRmode(2);
                SetIREnvironment(2);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.night_ir:
                setIRmode(1);
                SetIREnvironment(1);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.auto_pir:
                setIRmode(0);
                SetIREnvironment(0);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.pop_1080p_fl:
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(2);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Toggles listening with the same shared tap throttle, but with a 1500 ms minimum gap. For
     * example, taps 1200 ms apart are rejected.
     */
    private void audioClick() {
        if (this.clickCount == 0) {
            this.clickFirstTimes = System.currentTimeMillis();
            this.clickCount++;
        } else if (this.clickCount == 1) {
            this.clickSecondTimes = System.currentTimeMillis();
            this.clickCount = 0;
        }
        if (Math.abs(this.clickFirstTimes - this.clickSecondTimes) >= 1500) {
            if (this.IsmVoiceComeFromDev) {
                // LastIsListen is cleared only when the user turns sound off. That way a later
                // stop of talk does not turn listening back on.
                this.LastIsListen = false;
                StopAudio();
                return;
            }
            StartAudio();
        } else {
            ToastUtils.show(this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the device screen. If the device is in landscape (configuration orientation
        // 2), it goes back to portrait. The audio, talk and stream choices are then taken from the
        // result extras; stream type defaults to 1.
        if (requestCode == 0 && resultCode == 1) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            this.isTurn = data.getBooleanExtra("isTurn", false);
            this.IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
            this.IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
            this.streamType = data.getIntExtra("streamType", 1);
            this.defaultRadio = 0.618f;
            if (this.mCurrentDeviceInfo != null) {
                this.mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(),
                    "isOpenVoice = " + IsmVoiceComeFromDev
                            + ", isOpenSpeak = " + IsmVoiceGotoDev
                            + ", streamType = " + streamType);
            // When sound is off, the buttons are set to their muted look instead of starting
            // audio.
            if (this.IsmVoiceComeFromDev) {
                StartAudio();
            } else {
                live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
            }
            if (this.IsmVoiceGotoDev) {
                StartTalk();
            } else {
                if (this.mCurrentDeviceInfo != null) {
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
                }
                this.mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
        } else if (requestCode == 9900 && resultCode == 1) {
            mAlermMessge = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.isTurn = data.getBooleanExtra("isTurn", false);
            this.IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
            this.IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
            this.streamType = data.getIntExtra("streamType", 1);
            if (this.mCurrentDeviceInfo != null) {
                mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(),
                    "isOpenVoice = " + IsmVoiceComeFromDev
                            + ", isOpenSpeak = " + IsmVoiceGotoDev
                            + ", streamType = " + streamType);
            if (this.IsmVoiceComeFromDev) {
                StartAudio();
            } else {
                live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
            }
            if (this.IsmVoiceGotoDev) {
                StartTalk();
            } else {
                if (this.mCurrentDeviceInfo != null) {
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
                }
                mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
        } else if (requestCode == 2 && resultCode == 123) {
            // Rename result. Cameras are matched on saveIndex and only the first match is updated.
            // An index of -1 means no camera and nothing changes.
            int deviceIndex = data.getIntExtra("saveIndex", -1);
            String deviceNickName = data.getStringExtra("newName");
            if (deviceIndex != -1) {
                for (int i = 0; i < this.allcameraList.size(); i++) {
                    if (deviceIndex == this.allcameraList.get(i).saveIndex) {
                        this.allcameraList.get(i).nickName = deviceNickName;
                        this.mCamerasInRoomAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == 99) {
            // Delete result. The camera is removed from the room and the current device cleared.
            // An empty room goes to initPlayOrShowList2; otherwise the remaining cameras are shown
            // with initPlayOrShowList.
            int deviceIndex = data.getIntExtra("saveIndex", -1);
            if (deviceIndex != -1 && this.mCurrentRoomInfo != null) {
                for (int i = 0; i < this.mCurrentRoomInfo.getDi().size(); i++) {
                    if (this.mCurrentRoomInfo.getDi().get(i).saveIndex == deviceIndex) {
                        this.mCurrentRoomInfo.getDi().remove(i);
                        this.mCurrentDeviceInfo = null;
                        System.gc();
                        if (this.mCurrentRoomInfo.getDi().size() == 0) {
                            initPlayOrShowList2(this.mCurrentRoomInfo);
                            break;
                        } else {
                            initPlayOrShowList(this.mCurrentRoomInfo);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == 999 && resultCode == 996) {
            // Preset edit results are passed on to presetHandle with the result code as the
            // message.
            this.presetHandle.sendEmptyMessage(996);
        } else if (requestCode == 999 && resultCode == 998) {
            this.presetHandle.sendEmptyMessage(998);
        } else if (requestCode == 0 && resultCode == 222) {
            changeStatus();
        } else if (requestCode == 10) {
            initOptionTopMenuData();
            initOptionTopMenu();
        } else if (requestCode == 11) {
            this.showOptionPanelSwitch = 103;
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            // lastNoCameraTipImgPath is reset before the tip image view is refreshed.
            this.lastNoCameraTipImgPath = "";
            setNoCameraTipImgToView();
        } else if (requestCode == 10002 && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            // The "_data" column of the media store gives the file path of the picked image.
            String[] filePathColumn = {"_data"};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            try {
                // Copies the picked image into noCameraTipImgFile in 1 KB chunks. The loop stops
                // on a read of 0 or -1. On any exception the stack trace is printed and the view
                // is not refreshed.
                InputStream inputStream = new FileInputStream(selectedImagePath);
                OutputStream outputStream = new FileOutputStream(this.noCameraTipImgFile
                        .getAbsolutePath());
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
                this.lastNoCameraTipImgPath = "";
                setNoCameraTipImgToView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View mPopViewSetting;

    private TextView pop_vga_tv;

    /// 切换房间时停止当前播放并重置界面
    private void initPlayOrShowList2(RoomInfo mCurrentRoomInfo) {
        // Set on every room change, whether or not the room has cameras.
        fromDviSet = true;
        // The divider is shown only when the room has rd entries. The empty-room view is shown
        // only when it has neither rd nor di entries.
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

        // Stops the current device's stream before any audio or talk cleanup, so nothing keeps
        // playing from the old room.
        if (mCurrentDeviceInfo != null && monitor != null) {
            monitor.deattachCamera();
            mChannelManagement.StopPPPPLivestream(monitor.getmUid());
            LogHelper.tipOutPut(this.getClass().getSimpleName(), "StopPlay");
        }
        // Audio is stopped here only when isFirstEnter is also true; otherwise LastIsListen stays
        // set.
        if (this.LastIsListen && isFirstEnter) {
            this.LastIsListen = false;
            StopAudio();
        }
        if (this.IsmVoiceGotoDev) {
            StopTalk();
        }

        // A recording that is still running is stopped and saved, because saveVideo toggles.
        if (recodeHelper.isRecording()) {
            saveVideo();
        }


        initSaveVideoView();

        preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
        preset_fl.setVisibility(View.GONE);
        live_preset_panel_ll.setVisibility(View.GONE);
        device_listv.setVisibility(View.VISIBLE);

        // -1 means no preset is selected. The preset list is cleared so presets from the previous
        // camera cannot be picked.
        currentPresetPosition = -1;
        isGetPresetListSuccess = false;
        isShowPresetPanel = true;
        presetList.clear();
        // With no cameras in the room, playback state is cleared and the screen is locked to
        // portrait.
        if (mCurrentRoomInfo.getDi().size() == 0) {

            isPlaying = false;
            isUpdata = false;
            fromSize0 = false;

            camera_list_rl.setVisibility(View.GONE);

            camera_room_ll2.setVisibility(View.GONE);
            camera_room_ll.setVisibility(View.GONE);
            no_camera_tip_img.setVisibility(View.VISIBLE);
            setNoCameraTipImgToView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        LogHelper.d("main",
                "onItemClick 初始化 ，开启直播界面，initData  position=" + position);
        // showCameraOperationPanel is reset to 0 for every newly picked camera.
        mCurrentDeviceInfo = (DeviceInfo) mCamerasInRoomAdapter.getItem(position);

        showCameraOperationPanel = 0x00;

        showPlayPanel();
    }

    private void showPlayPanel() {
        // The nickname is shown only for an offline device or one with a wrong password; an online
        // device gets an empty name after play starts.
        if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline == true || mCurrentDeviceInfo.isWrongpassword == true))
            camera_name.setText(mCurrentDeviceInfo.nickName);

        // Checks run in order: wrong password opens the password dialog, an offline device
        // triggers a reconnect attempt with a message chosen by lineing, and only otherwise does
        // playback start.
        if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.isWrongpassword) {//密码错误
            showPWDDialo();
        } else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && mCurrentDeviceInfo.lineing) {//不在线
            mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount, mCurrentDeviceInfo.viewPassword, "");
            getHelper().showMessage(R.string.state_connecting);
        } else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.lineing) {
            mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount, mCurrentDeviceInfo.viewPassword, "");
            getHelper().showMessage(R.string.state_disconnected);
        } else {
            camera_room_ll.setVisibility(View.VISIBLE);
            camera_list_rl.setVisibility(View.GONE);
            camera_room_ll2.setVisibility(View.GONE);
            close_paly_ib.setVisibility(View.VISIBLE);
            no_camera_tip_img.setVisibility(View.GONE);


            isPlaying = true;
            isSingleCamerasOperation = true;
            panelSwitch(showOptionPanelSwitch);

            currentPresetPosition = -1;
            // -1 matches none of the IR modes, so initPopData highlights no IR option until the
            // device reports one.
            mIRType = -1;

            isShowPresetPanel = true;
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo != null) {
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                    mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
                }

                // Every new camera starts on VGA (1); HD is 0 and 1080p is 2.
                streamType = 1;
                play(mCurrentDeviceInfo);
                // Sensor rotation is allowed only while a camera is playing; rooms without cameras
                // force portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online == true) {
                    camera_name.setText("");
                }
                initSaveVideoView();
            }
        }
    }


    protected void StartAudio() {

        LogHelper.i("onTouch", "button_say.StartAudio");
        if (mCurrentDeviceInfo != null) {
            AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
            audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this,
                    this);

            StartEcho();
            // LastIsListen, the buffer clear and the start of playback happen together under the
            // activity lock, so a reader of LastIsListen never sees it set while stale samples are
            // still queued.
            synchronized (this) {
                LastIsListen = true;
                // Clears the shared buffer before playback starts, so audio left over from an
                // earlier session is not played.
                AudioBuffer.clearAll();
                audioPlayer.startPlay();
                autoSetAudioVolumn();
                if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                    ChannelManagement.getInstance().PPPPStartAudio_Thread(
                            mCurrentDeviceInfo.UID);
                // The live audio command is sent 300 ms after the audio thread is started, so the
                // thread is running before the device begins sending audio. Both calls are made
                // only when getFgSupportAudioIn() returns 0.
                mHandeler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                            ChannelManagement.getInstance()
                                    .PPPPStartAudio_CMD_Live(
                                            mCurrentDeviceInfo.UID);
                    }
                }, 300);
            }
            IsmVoiceComeFromDev = true;
            live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
            operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_close);

        }

    }

    protected void StopAudio() {
        if (mCurrentDeviceInfo != null) {

            // StopAudio assumes StartAudio has already created audioPlayer and AudioBuffer for the
            // current device.
            audioPlayer.stopPlay();
            AudioBuffer.clearAll();

            if (mCurrentDeviceInfo != null
                    && mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                mChannelManagement
                        .PPPPStopAudio_CMD_Live(mCurrentDeviceInfo.UID);
            if (mCurrentDeviceInfo != null
                    && mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                mChannelManagement
                        .PPPPStopAudioThread_Audio(mCurrentDeviceInfo.UID);
            IsmVoiceComeFromDev = false;
            live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);

        }
    }

    protected void StartTalk() {

        LogHelper.i("onTouch", "button_say.StartTalk");

        // 开启录音
        if (audioEncoder != null) {
            audioEncoder.initRecorder();
            try {
                AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
                audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this,
                        this);

                // Talking starts only when the echo manager reports state 1; any other state, or
                // an exception while setting up, shows the init_record_tip toast on the UI thread
                // and leaves IsmVoiceGotoDev false.
                if (audioPlayer.getState() == 1) {
                    StartEcho();
                    audioEncoder.StartEncoder();
                    // Buffers are cleared after the encoder starts, so captured audio from before
                    // the talk began is dropped.
                    audioEncoder.clearAllBuffer();
                    IsmVoiceGotoDev = true;
                    if (operation_speak_autoiv != null)
                        operation_speak_autoiv.setSelected(IsmVoiceGotoDev);
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);

                    ChannelManagement.getInstance().PPPPStartTalk(
                            mCurrentDeviceInfo.UID);
                } else
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showLong(RealTimeImageNewerActivity.this, R.string.init_record_tip);
                        }

                    });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLong(RealTimeImageNewerActivity.this, R.string.init_record_tip);
                    }

                });
            }
        }
    }

    protected void StopTalk() {

        LogHelper.i("onTouch", "button_say.StopTalk");
        if (audioEncoder != null) {
            audioEncoder.StopRecord();
            StopEcho();
            // The talk stop is sent only when an encoder exists, but the flag and the icons are
            // reset either way.
            ChannelManagement.getInstance().PPPPStopTalk(mCurrentDeviceInfo.UID);

        }

        IsmVoiceGotoDev = false;
        if (operation_speak_autoiv != null)
            operation_speak_autoiv.setSelected(IsmVoiceGotoDev);
        live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }

    /**
     * Toggles recording: it starts if idle and stops and saves if running. Exceptions are printed
     * and swallowed, so the label may stay unchanged when a step fails.
     */
    private void saveVideo() {

        // 根据录像状态开启或停止录像
        try {
            if (!recodeHelper.isRecording()) {
                // 开启录像功能
                startRecode(streamType, true);
                ToastUtils.showShort(this,
                        R.string.txtRecording1);
                operation_record_txt.setText(getString(R.string.txtRecording1));

            } else {
                // 停止录像
                stopRecode();
                ToastUtils.showShort(this,
                        R.string.save_recode);
                operation_record_txt.setText(getString(R.string.txtRecord));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSaveVideoView() {
        // 重置录像看录像按钮
        try {
            if (recodeHelper.isRecording())
                operation_record_txt.setText(getString(R.string.txtRecording1));
            else
                operation_record_txt.setText(getString(R.string.txtRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defaultRadio here is only a parameter name; saveVideo passes streamType, not the
     * height/width ratio field of the same name.
     */
    public void startRecode(int defaultRadio, boolean decodeFlag) {
        if (mCurrentDeviceInfo != null) {
            String Dir = CalvaNixApplication.calvaNixDir + mCurrentDeviceInfo.UID + "/";
            // A call made while a recording is already running does nothing except reset
            // StartisIFrame.
            if (recodeHelper != null && !recodeHelper.isRecording()) {
                File file = new File(Dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
                if (!recodeHelper.isRecording()) {
                    String record_starttime = getDateTime();
                    VideoInfo info = new VideoInfo();
                    // Recordings are always written at 15 fps, whatever stream is selected.
                    info.fps = 15;


                    // Device audio is turned on before recording starts when it is not already on,
                    // so the mp4 gets a sound track. stopRecode always calls StopAudio afterwards,
                    // even if the user had sound on before recording.
                    if (!IsmVoiceComeFromDev) {
                        StartAudio();
                    }

                    // File name is the start time, for example "2020-01-05_14_03_09.mp4", inside a
                    // folder named after the device UID under calvaNixDir.
                    recodeHelper.startRecord(file.getAbsolutePath() + "/"
                                    + record_starttime + ".mp4",
                            info);
                    if (mCurrentDeviceInfo != null)
                        mChannelManagement.setRecodeHelper(
                                mCurrentDeviceInfo.UID, recodeHelper);
                    LogHelper.e("Thread",
                            "=== recodeHelper recodeHelper.startRecord==");
                }
            }
        }
        // Reset on every call, including when no recording was started, so the next recording
        // waits for a fresh I-frame.
        StartisIFrame = false;
    }

    //时间
    @SuppressLint("SimpleDateFormat")
    private String getDateTime() {
        Date date = new Date();
        // Underscores take the place of colons in the time part, so the result can be used as a
        // file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss");
        String strDate = simpleDateFormat.format(date);
        LogHelper.d("tag", "record strDate:" + strDate);
        return strDate;
    }


    public void stopRecode() {
        // Cleared before stopping, so frames still arriving are not treated as following an
        // I-frame.
        StartisIFrame = false;
        // Registers this activity as the count callback before stopRecord is called, so the
        // callback is in place when stopping finishes.
        recodeHelper.setCountBack(this);
        recodeHelper.stopRecord();
        StopAudio();
    }


    //设备配置变清晰popupwindow
    public void initSettingPopupWindow() {

        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop, null);
        //控件id转换
        initSettingPopupWindowView();
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindowSetting.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowSetting.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener calls dismiss again from inside onDismiss.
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

    // 用户选定码流类型，VGA为1、HD为0、1080p为2
    private void initPopData() {
        // Only VGA (1) and HD (0) are highlighted here; for 1080p (2) both keep their previous
        // colours.
        if (pop_vga_fl != null && pop_hd_fl != null)
            if (streamType == 1) {
                pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));

                pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);

            } else if (streamType == 0) {

                pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
                pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
            }

        if (auto_pir != null && day_ir != null && night_ir != null) {
            // IR codes used throughout: 0 is auto, 1 is night, 2 is day. Any other value clears
            // all three.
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

    // 选取码流
    private void channelSel(int position) {
        mPopupWindowSetting.dismiss();
        // Resets the height/width ratio to 0.618 whenever the stream changes.
        defaultRadio = 0.618f;

        // 订阅所选码流
        if (mCurrentDeviceInfo != null)
            mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID,
                    position);
        try {
            // Pauses 500 ms after asking the device for the new stream and before updating the
            // clarity labels, so the selection is only shown once the request has gone out;
            // whatever thread calls this is held for that time.
            Thread.sleep(500);
            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 设置选中码流信息
        setSelectedClarity(position);
        // Marks that a stream change has been made.
        isOneShow = true;
    }

    // 设置选中码流信息
    private void setSelectedClarity(int position) {
        // Stores the chosen stream before styling, so later recordings use it. A value other than
        // 0, 1 or 2 only resets the VGA text colour.
        streamType = position;

        pop_vga_tv.setTextColor(getResources().getColor(R.color.font_white_black));
        if (streamType == 1) {
            pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));

            pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
            pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.vga));
            clarity_txt.setText(getString(R.string.vga));
        } else if (streamType == 0) {

            pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_hd_fl.setSelected(true);
            pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.hd));
            clarity_txt.setText(getString(R.string.hd));
        } else if (streamType == 2) {

            pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_1080p_fl.setSelected(true);
            live_regulate_tv.setText(getString(R.string.hd1080p));
            clarity_txt.setText(getString(R.string.hd1080p));
        }
    }

    // 设置红外模式
    private void setIRmode(int position) {
        if (mCurrentDeviceInfo != null)
            mChannelManagement.SetIRParam(mCurrentDeviceInfo.UID, position);
        try {
            // Waits 500 ms between sending the IR setting and asking for the advanced info again,
            // so the re-read comes after the new mode has been sent rather than straight after it.
            Thread.sleep(500);
            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mCurrentDeviceInfo != null)
            mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
    }

    private void SetIREnvironment(int IREnv) {
        // Uses blue for the highlight here, while initPopData uses skin_color for the same
        // options.
        if (IREnv == 0) {//自动
            auto_pir.setBackgroundColor(getResources().getColor(R.color.blue));
            day_ir.setBackgroundColor(Color.TRANSPARENT);
            night_ir.setBackgroundColor(Color.TRANSPARENT);
        } else if (IREnv == 1) {//晚上
            auto_pir.setBackgroundColor(Color.TRANSPARENT);
            day_ir.setBackgroundColor(Color.TRANSPARENT);
            night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (IREnv == 2) {//白天
            auto_pir.setBackgroundColor(Color.TRANSPARENT);
            day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
            night_ir.setBackgroundColor(Color.TRANSPARENT);
        }
        mPopupWindowSetting.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back returns to portrait instead of leaving. Setting SENSOR
                // straight after PORTRAIT forces the rotation now but still lets it follow the
                // device later.
                if (isLandScape) {
                    System.gc();
                    isLandScape = false;
                    // Set so the orientation handling can tell this change was caused by the Back
                    // key.
                    hasClick = true;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    return true;
                }
                LogHelper.d("", "onKeyDown");
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

	CameraReconnectTask connectdevice;

	private Drawable dra;

	private String savedImagePath;

	private float y;

	LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();

	private long lasttime;

	private long nowtime;

	/**
	 * Opens the device settings screen for the current camera. The last frame is saved first so
	 * both the monitor and the settings screen show the latest snapshot. Result code 2 identifies
	 * this request in onActivityResult.
	 */
	private void EditCamera(){

		lastsnap();
	   if(mCurrentDeviceInfo!=null)
        {
		monitor.attachCamera(mCurrentDeviceInfo.snapshot);
		monitor.receiveFrameData(mCurrentDeviceInfo.snapshot);
		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
		bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
		bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
		bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        bundle.putInt("saveIndex", mCurrentDeviceInfo.saveIndex);
        bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);

        // The bitmap is passed through a static field, not the intent, so nothing large goes
        // through the Binder transaction.
        DeviceSettingActivity.snop=bitmap;
        
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(RealTimeImageNewerActivity.this, DeviceSettingActivity.class);
		
		startActivityForResult(intent, 2);
	}
	}

	
	/**
	 * Reuses one rename dialog and inflates a new content view on every call, so its listeners
	 * always capture the current preset name and index.
	 */
	private void showReNamePresetDialog(final String presetName,final int presetIndex){
		if(mRenameDialog == null){
			mRenameDialog = new Dialog(this, R.style.preset_dialog); 
		}
		View outerView = mRenameDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		mRenameDialog.setContentView(outerView);
		mRenameDialog.setCanceledOnTouchOutside(false);
		final EditText nameEdit = (EditText) outerView.findViewById(R.id.add_preset_name_et);
		TextView btnCancel = (TextView) outerView.findViewById(R.id.name_change_cancel);  
		TextView btnOk = (TextView) outerView.findViewById(R.id.name_change_ok);
		nameEdit.setText(presetName);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = nameEdit.getText().toString().trim();
				// An unchanged name is rejected before any length check, so no request is sent for
				// a no-op rename.
				if(presetName.equals(strName)){

					ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.preset_name_repeat));
				}else{
					if (strName != null && strName.length() > 0) {
						// The limit counts encoded bytes, not characters, so a short name in
						// multi-byte characters can still reach 32 bytes and be refused.
						if(strName != null&&strName.getBytes().length>=32)
						{
							ToastUtils.showShort(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.input_tips));														
						}else
						{
							LogHelper.tipOutPut(getClass().getSimpleName(), " reName preset "+presetIndex+" , Name = "+strName);
							if(mCurrentDeviceInfo!=null)
								mChannelManagement.rePreset(mCurrentDeviceInfo.UID, strName, presetIndex);
						}
					}else{
						ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.input_preset_name_tip));
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenameDialog.dismiss();
			}
		});
		mRenameDialog.show();
	}

	/**
	 * Toggles between the device list and the preset panel. The flag is inverted: true means the
	 * device list is showing. Opening the preset panel clears the old list and shows the loading
	 * tip until the device answers getPresetList.
	 */
	private void setShowBasicPanel(){
		if(!isShowPresetPanel){
			isShowPresetPanel = true;
			device_listv.setVisibility(View.VISIBLE);
			live_preset_panel_ll.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		}else{

			presetList.clear();
			LogHelper.i("ttt", " presetList.clear();=====");	
			mPresetAdapter.notifyDataSetChanged();
			if(getting_preset_tip != null)
				getting_preset_tip.setVisibility(View.VISIBLE);
			if(liv_preset_lv != null)
				liv_preset_lv.setVisibility(View.GONE);
			// Marks that this screen asked for the preset list, so the reply can be told apart
			// from others.
			isThisGetList = true;
			
			if(mCurrentDeviceInfo!=null)
				mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
			isShowPresetPanel = false;
			live_preset_panel_ll.setVisibility(View.VISIBLE);
			device_listv.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_back_img);
		}
	}

	/**
	 * Adds a preset under the entered name at index 0. The dialog closes even when the name is
	 * empty and only the toast is shown.
	 */
	private void showAddPresetDialog(){
		final Dialog dialog = new Dialog(this, R.style.preset_dialog); 
		LayoutInflater in = dialog.getLayoutInflater();
		View outerView = in.inflate(R.layout.item_preset_name_add_in_eyedot_live, null);
		dialog.setContentView(outerView);
		final EditText nameEdit = (EditText) outerView.findViewById(R.id.add_preset_name_et);
		TextView btnCancel = (TextView) outerView.findViewById(R.id.name_change_cancel);  
		TextView btnOk = (TextView) outerView.findViewById(R.id.name_change_ok);  
		outerView.setBackground(getResources().getDrawable(R.drawable.item_add_preset_dialog_bg));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = nameEdit.getText().toString().trim();
				if (strName != null && strName.length() > 0) {
					if(mCurrentDeviceInfo!=null)
						mChannelManagement.addPreset(mCurrentDeviceInfo.UID, strName, 0);
				}else{
					ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.input_preset_name_tip));
				}
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();}
		});
		dialog.show();
	}

	    /**
	     * Stores the current bitmap as the device snapshot and writes the latest frame to
	     * <lastSnapshotDir>/<UID>/<UID>.jpg on a background thread. Each call overwrites the
	     * previous file for that device.
	     */
	    public void lastsnap()
		{ 	 
		    
	    	// Cleared before the null check, so callers always leave the receiver flag off, even
	    	// when nothing is saved.
	    	IsReadReceiver=false;
			if(mCurrentDeviceInfo != null&&bitmap != null)
			{

				mCurrentDeviceInfo.snapshot=bitmap;
				final DeviceInfo snapDevice = mCurrentDeviceInfo;
				
				if(isSDCardValid()) //检测是否有SD卡
		    	{			
					new Thread()
		    		{
						@Override
						public void run()
						{
							File sdRoot = new File(CalvaNixApplication.lastSnapshotDir);
							
							Log.i("IOTCamera", "抓图：" + sdRoot.getAbsolutePath() + "   Thread--->>>"+Thread.currentThread());
							
							File dir = new File(sdRoot.getAbsolutePath() + "/" + snapDevice.UID);   
							
						    // mkdir creates only one level, so the root is created before the
						    // per-device folder.
						    if(!sdRoot.exists())
							{
								try
								{ 
						        	sdRoot.mkdir();
						        }
								catch(SecurityException e)
								{							
								}
							}
						    if(!dir.exists())
							{
								try
								{ 
						        	dir.mkdir();
						        }
								catch(SecurityException e)
								{							
								}
							}
						    
						    if(dir != null && snapDevice != null)
							{
						    	savedImagePath = dir.getAbsoluteFile() +"/"+ snapDevice.UID+".jpg";
							}
						    	Bitmap bitmap1=null;
					// The monitor's last decoded frame is preferred because it is newer than the
					// cached bitmap.
					if(monitor != null)
					{
						bitmap1 = monitor.getmLastFrame1();
					}
					else
					{
						bitmap1 = bitmap;
					}
					// Compressing a recycled bitmap throws, so recycled frames are skipped.
					if(bitmap1 != null && !bitmap1.isRecycled()) //判断图片是否回收
					{
						if(bitmap1 != null)
						{
							saveImage(savedImagePath, bitmap1);
						}
					}
						}						
		    		}.start();
		    	}
		    	else
		    	{
		    		Toast.makeText(this, this.getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
		    	}
			}
		}

		
	    public static boolean isSDCardValid() 
		{
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		
		/**
		 * Writes the bitmap as JPEG at quality 90, truncating any existing file. Returns false on
		 * an empty path or any exception, closing the stream where possible.
		 */
		private boolean saveImage(String filePath,Bitmap bitmap)
		{
			boolean result=false;
			if(filePath!= null&&filePath.length()>0)
			{
				FileOutputStream fos=null;
				try
				{
					fos=new FileOutputStream(filePath,false);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
					result=true;
				}
				catch(Exception ex)
				{
					try 
					{
						if(fos!=null)
						{
							fos.close();
						}
					}
					catch (IOException e)
					{						
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		
		// Updates the camera's connection state from login status callbacks
		public void setLoginCallback() {
	    	login.setCallback(new StatusListener() {
				
				@Override
				public void onStatusDetail(int status, String uid, boolean isAdmin,
						int result) {
					
					// Posted for every status, before the device lookup, so unknown UIDs still
					// trigger it.
					mHandeler.sendEmptyMessage(1222);
					LogHelper.d(getClass().getSimpleName(), "  message="+status+"currentGatewayInfo.UID ="+uid);

					DeviceInfo deviceinfo=getexistCameraDevice(uid);
					
					if(deviceinfo!=null){
						if(uid.equals(MainEyedotAppActivity.currentGatewayInfo.UID))
						{
							mHandeler.sendEmptyMessage(1992);
							deviceinfo.Status = getHelper().getString(R.string.state_connected);
							deviceinfo.online = true;
							deviceinfo.offline = false;
							deviceinfo.lineing = false;
							deviceinfo.viewAccount=MainEyedotAppActivity.currentGatewayInfo.viewAccount;
							deviceinfo.viewPassword=MainEyedotAppActivity.currentGatewayInfo.viewPassword;
							deviceinfo.isWrongpassword = false;
							
							mHandeler.sendEmptyMessage(1997);
						}
						else
						{
							if(status ==2)
							{
								mHandeler.sendEmptyMessage(1997);
							
							}
								
							// Statuses 3 and 5 to 8 count as a dropped link: the session is
							// stopped and a reconnect is scheduled.
							if(status ==5 ||status ==3 ||status ==6 ||status ==7||status==8)
							{
								LogHelper.i("qqq", "!isLandScape3" + !isLandScape);
								if(deviceinfo !=null)
								{
									
									mHandeler.sendEmptyMessage(1998);
									deviceinfo.Status = getHelper().getString(R.string.state_disconnected);
									deviceinfo.online = false;
									deviceinfo.offline = true;
									deviceinfo.lineing=false;
								}
								lastsnap(); 
								ChannelManagement.getInstance().StopPPPP(deviceinfo.UID);
								nowtime = System.currentTimeMillis();
								// Reconnects are throttled to one per 3000 ms. For example, drops
								// at t=0 and t=1500 ms schedule only the first one.
								if(nowtime -lasttime > 3000)
								{
									lasttime = nowtime;
									// The single task is reused and retargeted so that at most one
									// reconnect runnable is in use.
									if(connectdevice == null)
									{
										connectdevice = new CameraReconnectTask(deviceinfo.UID);
									}
									else 
									{
										connectdevice.restartWith(deviceinfo.UID);
									}
									// Gives up after 5 connection attempts. At this point lineing
									// was just cleared, so only the count decides.
									if(!deviceinfo.lineing && deviceinfo.connect_count < 5) 
										{
											mHandeler.postDelayed(connectdevice, 100 );
										}
									}
								}
								// Status 9 means the device has reached its session limit. The
								// link is stopped without a reconnect, and the status text shows
								// the limit message.
								if(status == 9)
								{
									if(deviceinfo != null)
									{
	
										mHandeler.sendEmptyMessage(1998);
										String msgStr = getHelper().getString(
												R.string.IOTC_ER_EXCEED_MAX_SESSION);
										mHandeler.sendEmptyMessage(1990);
										deviceinfo.Status = msgStr;
										deviceinfo.online = false;
										deviceinfo.offline = true;
										deviceinfo.lineing=false;
									}
									ChannelManagement.getInstance().StopPPPP(deviceinfo.UID);
							}
							
							if(status==0)
							{
								if(deviceinfo != null)
								{
									deviceinfo.Status = getHelper().getString(R.string.state_connecting);
									deviceinfo.online = false;
									deviceinfo.offline = false;
									deviceinfo.lineing=true;
								}
							}
							
							// This chain runs after the checks above, so codes 3, 5, 6, 7 and 9
							// also reach the final else branch and post 2000.
							if(status ==2)
							{
								mHandeler.sendEmptyMessage(1992);
								deviceinfo.Status = getHelper().getString(R.string.state_connected);
								deviceinfo.online = true;
								deviceinfo.offline = false;
								deviceinfo.lineing=false;
								deviceinfo.isWrongpassword=false;
								mHandeler.sendEmptyMessage(1997);
							}
							else if(status ==8)
							{
								deviceinfo.isWrongpassword = true;
								mHandeler.sendEmptyMessage(2000);
								
								
							}
							else if(status != 10)
							{
								
								mHandeler.sendEmptyMessage(2000);
								LogHelper.i("qqq", "!isLandScape8" + !isLandScape);
							}
							else if(status == 10)
							{
								if(deviceinfo != null)
								{
								mChannelManagement.loginDevice(deviceinfo.UID,deviceinfo.viewAccount, deviceinfo.viewPassword);
								
								deviceinfo.lineing=true;
								mHandeler.sendEmptyMessage(2000);
								mHandeler.sendEmptyMessage(1997);
								}
								
								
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
		 * Linear search by UID. Returns null when the list is unset or has no match.
		 */
		private DeviceInfo getexistCameraDevice(String uid) {
			if(allcameraList!=null)
			for(DeviceInfo d:allcameraList){
				if(d.UID.equals(uid)){
					return d;
				}
			}else
				return null;
			return null;
		}

	
	/**
	 * Releases live resources when leaving the screen. The snapshot is taken before the camera is
	 * detached so the last frame is still available. The DataCenterManager handlers are cleared so
	 * no callbacks reach a paused activity.
	 */
	@Override
	protected void onPause() {


		super.onPause();
		lastsnap();
		if(monitor != null)
		{
			// Puts back the stored placeholder drawable so the view shows no stale video when it
			// returns.
			if(dra!=null){
				monitor.setBackground(dra);
			}			
			
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}
		
		if(LastIsListen)
		{
			LastIsListen= false;
			StopAudio();
		}
		if(IsmVoiceGotoDev)
		{	
			StopTalk();
		}	
		if(recodeHelper.isRecording())
		{
			saveVideo();
		}
		
		mChannelManagement.setPlayInterface(null);
		DataCenterManager.getInstance().roomhandler=null;
		DataCenterManager.getInstance().devicehandler=null;
		DataCenterManager.getInstance().irkeyhandler=null;
		DataCenterManager.getInstance().presethandler=null;
		DataCenterManager.getInstance().camerahandler=null;
		// Drops any pending message 105 so it cannot run while paused.
		mMusicHandler.removeMessages(105);
		LogHelper.d("main", "初始化 ，暂停直播界面 removeCallbacks"+Thread.currentThread());
    	canRoate=false;
    	isPostSuccess=false;
    	hasConfigState=false;
	}

    @Override
	protected void onStart() 
	{
		super.onStart();
		LogHelper.d("", "onStart");
	}

	/**
	 * Repeats the onPause teardown in case pause was skipped, then releases the decoder, voice
	 * control and audio encoder. The talk channel is stopped after the recorder so no captured
	 * audio is sent to a closed channel.
	 */
	@Override
	protected void onDestroy() 
	{	
	    super.onDestroy();
		if (mReal == this)
			mReal = null;
		LogHelper.d("", "onDestroy");
		
		if(mVoiceControler != null)
		   mVoiceControler.unInit();
		
		
    	if(H264Decoder != null)
    	{
    		H264Decoder.release();
    	}
		if(monitor != null)
		{
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}
		
		if(LastIsListen)
		{
			LastIsListen= false;
			StopAudio();
		}
		if(IsmVoiceGotoDev)
		{	
			StopTalk();
		}	
		if(recodeHelper.isRecording())
		{
			saveVideo();
		}
		if(audioEncoder != null) 
		{
			audioEncoder.StopRecord();
			ChannelManagement.getInstance().PPPPStopTalk(monitor.getmUid());
			audioEncoder = null;
		}
		isPostSuccess = false;
		isruning=false;
	}

	private Dialog mChangePwdDialog;

	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

	private static RealTimeImageNewerActivity mReal;

	private TextView mTime;

	private View mView;

	boolean isControlShow;

	/**
	 * Toggles the title bar and bottom controls with a 200 ms fade, keeping isControlShow in step
	 * with what is on screen.
	 */
	public void changeControl()
	{
		LogHelper.i("sss", "=========changeControl");
	
		// Toggling is skipped while talking to the device, so the controls stay as they are during
		// a talk session.
		if (control_bottom_new != null && !IsmVoiceGotoDev) {
			
			if (isControlShow) {
				isControlShow = false;
				
				// The fade-out is started before the view goes GONE so it still plays. One
				// animation object drives both views so they fade together.
				Animation mAnimation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				mAnimation2.setDuration(200);
				control_bottom_new.startAnimation(mAnimation2);
				control_bottom_new.setVisibility(View.GONE);
				
				live_title.startAnimation(mAnimation2);
				live_title.setVisibility(View.GONE);
				
			}else {
				isControlShow = true;
				
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
				Animation mAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				mAnimation.setDuration(200);
				control_bottom_new.startAnimation(mAnimation);
				live_title.startAnimation(mAnimation);
				// hide the controls again after a delay
				playHandler.sendEmptyMessageDelayed(99, 3000);
			}
		}
	}

	/**
	 * Toggles with no animation and does not touch isControlShow or schedule the auto-hide. The
	 * title follows whatever state the bottom bar was in.
	 */
	public void changeControl2()
	{
		if (control_bottom_new != null) {
			if (control_bottom_new.getVisibility() == View.VISIBLE) {
				control_bottom_new.setVisibility(View.GONE);
				
				live_title.setVisibility(View.GONE);
			}else {
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
			}
		}
	}

	 
	/**
	 * An empty trimmed password shows a message and leaves the dialog open. Otherwise both result
	 * callbacks are registered and the dialog is dismissed, whether or not the request could be
	 * sent.
	 */
	private void showPWDDialo() {
		mChangePwdDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		final View view = mChangePwdDialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, null);
		mChangePwdDialog.setContentView(view);
		mChangePwdDialog.setCanceledOnTouchOutside(false);
		final EditText passwordEdit = (EditText) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelView = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);

		passwordEdit.setHint(getString(R.string.camera_connect_pwd_change));

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String password = passwordEdit.getText().toString().trim();
				if (password.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
				} else {
					// The new key goes out only when both a gateway and a device are known.
					if (MainEyedotAppActivity.currentGatewayInfo != null
							&& mCurrentDeviceInfo != null) {
						AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(
								mCurrentDeviceInfo);
						sensorInfo.setKey(password.getBytes());
						mChannelManagement.setIPCDevice(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								sensorInfo);
					}

					DeviceDispatcher.getInstance().setCallback(
							new DeviceEventDetailListener() {
								@Override
								public void onSensorUpdated(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
								}

								@Override
								public void onSensorRemoved(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean okStatus) {
								}

								@Override
								public void onSensorAdded(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
								}

								@Override
								public void onReady(boolean okStatus) {
								}

								@Override
								public void onOptionChanged(boolean getResult,
										boolean updateResult) {
								}

								@Override
								public void onDeviceEvent(
										DeviceStateInfo deviceEvent, boolean isLast) {
								}

								@Override
								public void onStatusCode(boolean okStatus,
										int index) {
								}

								// On success the new password is stored on the device and the
								// connection is restarted with it.
								@Override
								public void onClosed(final boolean okStatus) {
									runOnUiThread(new Runnable() {
										public void run() {
											if (mProgressBar != null)
												mProgressBar.hide();
											if (okStatus) {
												showToast(R.string.tips_modify_security_code_ok);
												mCurrentDeviceInfo.viewPassword = password;
												mChannelManagement
														.StartPPPP(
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
							});
					AdminPasswordCallbackProxy.getInstance().setCallback(
							new NamedFlagListener() {
								@Override
								public void onNameEnabled(String uid,
										final boolean okStatus) {
									runOnUiThread(new Runnable() {
										public void run() {
											mProgressBar.hide();
											if (okStatus) {
												showToast(R.string.tips_modify_security_code_ok);
												// Besides storing the password, the connection flags
												// are reset to offline with no wrong-password mark
												// before reconnecting, so the stale state is not
												// shown.
												mCurrentDeviceInfo.viewPassword = password;
												mCurrentDeviceInfo.isWrongpassword = false;
												mCurrentDeviceInfo.online = false;
												mCurrentDeviceInfo.offline = true;
												mCurrentDeviceInfo.lineing = false;
												mCurrentDeviceInfo.isWrongpassword = false;
												mChannelManagement
														.StartPPPP(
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
								public void onNameDisabled(String uid,
										final boolean okStatus) {
								}
							});
					mChangePwdDialog.dismiss();
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangePwdDialog.dismiss();
			}
		});
		mChangePwdDialog.show();
	}

	/**
	 * Looks for the last snapshot at lastSnapshotDir/UID/UID.jpg, only when external storage is
	 * mounted. If there is none, or it cannot be decoded, the bundled placeholder picture is used.
	 */
	public Bitmap getlastsnap(DeviceInfo info) {
		Bitmap bitmap = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(CalvaNixApplication.lastSnapshotDir + "/"
					+ info.UID + "/" + info.UID + ".jpg");
			if (file.exists()) {
				bitmap = getLoacalBitmap("" + file.getAbsoluteFile());
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.live_pics_cctv_bg);
		}
		return bitmap;
	}

	/**
	 * Returns null when the file does not exist. BitmapFactory also yields null when the data
	 * cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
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
	 * Copies each room's saved sortid from the database onto the live room list, then sorts it.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo roomInfo : allRoom) {
			for (RoomInfo roomInfodb : allRoomdb) {
				if (roomInfodb.getRoomIndex() == roomInfo.getRoomIndex()) {
					// Rooms whose index has 255 in its low byte keep their own sortid. For
					// example, index 0x1FF gives 0x1FF & 0xff = 255, so it is skipped. For other
					// rooms the first database match wins because of the break.
					if ((roomInfo.getRoomIndex() & 0xff) == 255) {
						
					}else {
						roomInfo.sortid = roomInfodb.sortid;
						break;
					}
				}
			}
		}
		// If the database holds any rooms, the copied sortids decide the order through RoomInfo's
		// natural ordering. Otherwise RoomDataUtil applies its default ordering.
		if (allRoomdb.size() > 0) {
			/** 判断数据库中有没有排过序，如果有就用数据库排好的，没有就用默认 0，1，2，3... */
			LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> "+ "show ");
			Collections.sort(allRoom);
		} else {
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}

	
	/**
	 * Cleared first so that repeated calls do not pile up duplicate rooms.
	 */
	private void getAllRoomIndb() {
		allRoomdb.clear();
		List<RoomInfo> cacheRoomData = RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this));
		allRoomdb.addAll(cacheRoomData);
	}

	
	/**
	 * Returns the first entry whose bSensorIndex matches, or null if none does.
	 */
	private DeviceStateByIndex getStateDevice(int id) {
		for (DeviceStateByIndex device: mDeviceStateByIndexList){
	    	if (id== device.bSensorIndex) {
				return device;
			}
	    }
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only acts when rotation is enabled. The language is reapplied because the layout is
		// about to be inflated again.
		if (canRoate) {
			changeAppLanguage();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandScape = true;
				setupViewInLandscapeLayout();
			}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// count2 counts the switches back to portrait.
				count2 ++;
				isLandScape = false;
				LogHelper.d("setupViewInPortraitLayout");
				setupViewInPortraitLayout();
			}
		}
	}

	
	public static RealTimeImageNewerActivity getInstance() {
		return mReal;
	}

	
	/**
	 * While the button is held, the user talks to the device. If device audio was playing at the
	 * press, it is stopped first and restarted on release.
	 */
	private void setSpeaking() {
		live_loudspeaker_iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldListening = IsmVoiceComeFromDev;
					if (IsmVoiceComeFromDev) {
						StopAudio();
						StartTalk();
					}else if (!IsmVoiceComeFromDev) {
						StartTalk();
					}
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					StopTalk();
					if (oldListening) {
						StartAudio();
					}
				}
				// Returning false leaves the touch unconsumed, so the button's normal handling
				// still runs.
				return false;
			}
		});
	}

	boolean oldListening;

	/**
	 * Rebuilding the layout makes a new Monitor. The old one is detached from the camera before
	 * the new one is looked up and wired to playHandler.
	 */
	private void setupViewInLandscapeLayout() {
		isLandScape = true;
		setContentView(R.layout.activity_real_time_image_landscape);	
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitor.setIsHorizontal(isLandScape);
		mView = findViewById(R.id.mview_rl);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		mTime = (TextView) findViewById(R.id.mytime);
		
		monitor.invalidate();
		initView();
		isFirstEnter = false;
		// Listening and talking are restarted from the flags because the new layout starts without
		// them.
		if(IsmVoiceComeFromDev)
		{
			StartAudio();
		}
		if(IsmVoiceGotoDev){
			StartTalk();
		}
		play(mCurrentDeviceInfo);
		// Schedules the same delayed hide message that changeControl uses when it shows the
		// controls.
		playHandler.sendEmptyMessageDelayed(99, 3000);
		if (mCurrentDeviceInfo != null) {
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
	}

	
	/**
	 * Unlike the landscape setup, playback and audio are restarted through changeStatus here.
	 */
	private void setupViewInPortraitLayout() {
		
		isLandScape = false;
		
			setContentView(R.layout.activity_real_time_image_newer);
			
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		initView();
		changeStatus();
	}

	private void setupHDViewInPortraitLayout() {
			setContentView(R.layout.activity_real_time_image_hd);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		initHDView();
		changeStatus();
	}


	/**
	 * Playback state only changes when the adapter has cameras and a device is selected. Audio,
	 * talk and the monitor UID are refreshed in every case.
	 */
	private void changeStatus() {
		fillData();
		LogHelper.i("er2", mCamerasInRoomAdapter.getCount() + "===mCamerasInRoomAdapter.getCount()");
		if (mCamerasInRoomAdapter.getCount() > 0) {
			if (mCurrentDeviceInfo != null) {
				LogHelper.i("fy", mCurrentDeviceInfo + "============+mCurrentDeviceInfo");
				if (mCurrentDeviceInfo.online) {
					camera_room_ll.setVisibility(View.VISIBLE);
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					close_paly_ib.setVisibility(View.VISIBLE);
					
					// Reached only inside the online branch, so the name is set only when the
					// offline or wrong-password flags are also set.
					if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
						camera_name.setText(mCurrentDeviceInfo.nickName);
					}
				
					isPlaying = true;
					
					// Preset position and IR type go back to -1 for the newly started stream.
					currentPresetPosition = -1;
					mIRType = -1;
					isShowPresetPanel = true;
					
					LogHelper.i("vn", "直播 调用  mCurrentDeviceInfo.online==="+ mCurrentDeviceInfo.online +"====" + mCurrentDeviceInfo.isWrongpassword);
					play(mCurrentDeviceInfo);
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
					mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
					// Sensor rotation is turned on only for an online device and only while
					// hasClick is false.
					if (!hasClick && mCurrentDeviceInfo.online) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}else {
				
					isPlaying = false;
					camera_list_rl.setVisibility(View.VISIBLE);
					camera_room_ll2.setVisibility(View.VISIBLE);
					no_camera_tip_img.setVisibility(View.GONE);
					// With no live stream, the screen is locked to portrait.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					camera_room_ll.setVisibility(View.GONE);
					bottom_control_rl.setVisibility(View.GONE);
					live_camera_operation_panel_ll.setVisibility(View.GONE);
					
				}

			}
		}
		monitor.invalidate();
		LogHelper.i("ddd2", IsmVoiceComeFromDev + "============shuping");
		if (IsmVoiceComeFromDev) {
			StartAudio();
		}
		if (IsmVoiceGotoDev) {
			StartTalk();
		}
		if(mCurrentDeviceInfo != null){
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
		initSaveVideoView();
	}

	/**
	 * The flags and icons are reset after stopping. If a stop call throws, the catch skips those
	 * resets.
	 */
	private void StopAllSpeak() {
		try {

			if (IsmVoiceGotoDev) { 
				StopTalk();
			}
			if (IsmVoiceComeFromDev) {
				StopAudio();
			}
			IsmVoiceGotoDev = false;
			IsmVoiceComeFromDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
			 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only devices with originalType 15 are handled. After one second lastCtlTime goes back to 0
	 * and message 10 is sent to mHandeler.
	 */
	@Override
	public void StateChanged(final RoomDeviceInfo deviceInfo) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (deviceInfo.originalType == 15) {
					mHandeler.postDelayed(new Runnable() {
						public void run() {
							lastCtlTime = 0;
						}
					}, 1000);
					mHandeler.sendEmptyMessageDelayed(10, 1000);
				}
			}
		});
	}

    private PopupWindow popWindow;

 

    private float musicVoiceShowFlag;

    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();

    
    
    /**
     * Show sdcard info dialog.
     * 
     * @param SDCardState
     *            the sdcard state flags
     */
    public void showSDCardInfoDialog(final int[] SDCardState) {
        // This dialog is used only to reach a themed LayoutInflater; the popup window is what
        // actually appears on screen.
        final Dialog mLiveviewOrDelDevice = new Dialog(this,
				CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mLiveviewOrDelDevice.getLayoutInflater();
        View popview = inflater.inflate(R.layout.dialog_device_del_sd, null);
        // The popup fills the screen and takes focus. tran_iv, the cancel
        // button and the confirm button all close it.
        popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        // Look up the dialog's widgets.
        TextView mTvTitle = (TextView) popview.findViewById(R.id.text_title);

        TextView comfirm_del_device_content = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content);
        TextView comfirm_del_device_content_2 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content2);
        TextView comfirm_del_device_content_3 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content3);
        TextView comfirm_del_device_content_4 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content4);
        TextView comfirm_del_sd = (TextView) popview
                .findViewById(R.id.sd_comfirm);

        ImageView separator = (ImageView) popview
                .findViewById(R.id.separator);


        TextView comfirm_del_device_cancel = (TextView) popview
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_del_device_comfirm = (TextView) popview
                .findViewById(R.id.comfirm_del_device_comfirm);
        popview.findViewById(R.id.tran_iv).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A format already in progress only shows the in-progress toast, so a second
                // format request is never sent while the flag is set.
                if (MainEyedotAppActivity.FormattingSD)
                    showToast(R.string.tips_format_sdcard_successing);
                else {
                    formatSDCard();
                    popWindow.dismiss();
                }

            }
        });
        comfirm_del_sd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flag 6 decides whether confirming this notice moves on to the event screen. The
                // popup closes either way.
                if (SDCardState[6] > 0) {
                    goNext();
                }
                popWindow.dismiss();
            }
        });
        // The first outside touch does not dismiss the popup; it only swaps in a second
        // interceptor, so only a later outside touch closes it. Returning false lets every touch
        // continue to normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
        // A background drawable is set so the popup can receive outside touches.
        popWindow.setBackgroundDrawable( getResources().getDrawable(R.drawable.tran));

        // The state flags are checked in a fixed priority order (2, then 3, then 4, then 5), and
        // only the first one above zero picks the dialog layout. If none is above zero, no dialog
        // is shown and the event screen opens directly.
        if (SDCardState[2] > 0) {

            comfirm_del_device_content_3.setVisibility(View.VISIBLE);
            comfirm_del_device_content_4.setVisibility(View.VISIBLE);
            comfirm_del_device_cancel.setVisibility(View.VISIBLE);
            comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirm_del_sd.setVisibility(View.GONE);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);
        } else if (SDCardState[3] > 0) {
            // The read-error and write-error states share one layout: only the single content text
            // and the notice button remain.
            comfirm_del_device_content_2.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            
            comfirm_del_sd.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setText(R.string.sd_write_error);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);

        } else if (SDCardState[4] > 0) {
            comfirm_del_device_content_2.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            comfirm_del_sd.setVisibility(View.VISIBLE);

            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setText(R.string.sd_read_error);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
		            Gravity.CENTER, 0, 0);
        } else if (SDCardState[5] > 0) {


            // In this state the title and both content texts stay visible and get new text. Only
            // the format controls are hidden.
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            comfirm_del_sd.setVisibility(View.VISIBLE);


            mTvTitle.setText(R.string.comfirm_del_device22);

            comfirm_del_device_content.setText(R.string.comfirm_del_device_content_11);
            comfirm_del_device_content_2.setText(R.string.comfirm_del_device_content2_11);

            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);
        } else {
            goNext();
        }
    }

    /**
     * Format sdcard.
     */
    private void formatSDCard() {
        // The format request is sent only from the positive button. Cancel does nothing.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.tips_warning))
                .setMessage(getText(R.string.tips_format_sdcard_confirm))
                .setPositiveButton(getText(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The current device info must not be null here, because its UID
                                // is read when the button is pressed.
                                ChannelManagement.getInstance()
                                .FormatSD(mCurrentDeviceInfo.UID);
                            }
                        })
                .setNegativeButton(getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).show();
    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] data,
            int sensortype, int iota, int preset, int sourceid, int res1, int res2) {


    }

    @Override
    public void CallBack_Get_Updatefileinfo(String uid, UpdateType updateType) {
    }

    @Override
    public void callBack_PushEventData(String did, byte[] data,
                                       int type, int flag, int preset, int sourceid, int res1,
                                       int res2, int res3) {
    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String model, String ver,
            int resolution, int frameRate, int ptz_state2,
            int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom,
            int audio, int videomode, int __bright, int __contrast, int
            __hue, int __fluorescentlight, int
            fish_support_flags, int interval,
            int vertical, int rotate,
            int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams,
            int recordMode, int playVolume, int video_event_preset) {
    }

    @Override
    public void CallBackGetWIFIList(String uid, byte[] IOCtrlbuf, int count) {
    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String uid, byte[] IOCtrlbuf, int count){

    }

    @Override
    public void CallBackCameraAdvanceInfo(String did, String modelLow,
            String modelHeight, int modelserise, int isSupportH264,
            int isSupportLiveStream, int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0,
            int isSupportCameraEvents, int ptzinfo, int publishrelease,
            int setWifiCut, int queryWifiLists, int timeZoneState,
            int time, int getTimeStamped, int audioState,
            int lamp, int isLampPWMMode, int isSupportRemoteUpdate,
            int isCaptureImage, int isSupportDynamicDNS,
            int recrodtime, int
            wakeUpTime, int reserve1, int
            reserve2, int reserve3, int reserve4,
            int reserve5, byte[] data, String
            getifphish, String pushareinterval, String ch433longpush,
            String chdefenceswitch, String temp_adjustment, int temp_brake) {
    }

    @Override
    public void callBack433Data(String uid, byte[] buffer, int datatype,int editCmd, int allCounts, int saveIndex, int endFlag,int dataSize,int result) {

       
    }

    @Override
    public void CallBack_SetMICParamCallback(String uid, int result,
            int type) {
    }

    /**
     * A result of 0 means the speaker setting was applied; any other value shows the error toast.
     * The progress bar is dismissed in both cases.
     */
    @Override
    public void CallBack_SetSpeakParamCallback(String uid, final int result,
            int type) {
        // The work runs on the UI thread because it touches views and shows toasts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.dismiss();
                
                // Advance info is requested again so the screen reflects the device's current
                // settings. This step is skipped when there is no current device.
                if (mCurrentDeviceInfo != null) 
                {
                    mChannelManagement
                            .PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                }
                if (result == 0)
                    showToast(R.string.update_success);
                else
                    showToast(R.string.update_error);
            }
        });
    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String uid, int result,
            int type) {
    }

    @Override
    public void CallBack_SetIRParamCallback(String DeviceID, int result,
            int type) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String uid, int result,
            int type) {

    }

    @Override
    public void CallBack_SetPIRParamCallback(String uid, int result,
            int type) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(String uid, int result,
            int type) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String uid, int result,
            int type) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String uid, int result,
            int type) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String DeviceID, int result,
            int type) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String uid,
            int result, int type) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String uid, int result,
            int type) {

    }

    

    public void CallBack_SetNewPasswordParamCallback(String nickName,
            boolean result) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String uid, int result, int type) {
    }

    /**
     * A result of 0 starts the formatting state. The shared FormattingSD flag is set, which blocks
     * further format requests from the dialog, and device info is requested again.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String uid, final int result,int type) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (result == 0) {
                    showToast(R.string.tips_format_sdcard_successing);
                    MainEyedotAppActivity.setFormattingSD(true);
                    
                    if (mCurrentDeviceInfo != null) {
                        ChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                    }
                } else
                    showToast(R.string.tips_format_sdcard_failed);
            }
        });
    }

    @Override
    public void CallBack_SetSensorAddPreset(
            boolean result) {
    }

    @Override
    public void CallBack_DelSensorToPreset(
            boolean result) {
    }

    @Override
    public void getWifiState(String did, int wifinumber, int signal) {
    }

    public void getNvrDeviceInfoCallback(String uid, String deviceType,
            String installTime, String gMTTime, String serialNumber,String prName,String productNumber,
            byte[] bytes_isN) {
    }

    public void callBackIpcAllConfiguration(boolean hasIpc) {
    }

	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {

	}

    
    /**
     * Live viewing is torn down before the event screen opens: the monitor is detached from the
     * camera and the stream is stopped for this UID.
     */
    public void goNext() {
        if (mCurrentDeviceInfo != null) {
            if (monitor != null)
                monitor.deattachCamera();
            
            mChannelManagement.StopPPPPLivestream(mCurrentDeviceInfo.UID);
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("obj", mCurrentDeviceInfo);
            mBundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
            mBundle.putString("dev_uid", mCurrentDeviceInfo.UID);
            mBundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
            mBundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
            mBundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
            // The public flag is passed as an int, with 1 for public and 0 otherwise.
            mBundle.putInt("camera_public", mCurrentDeviceInfo.isPublic?1:0);
            mIntent.putExtras(mBundle);
            mIntent.setClass(RealTimeImageNewerActivity.this,
                    EventDeviceShowUpActivity.class);
            startActivity(mIntent);
        } else {
            showToast(R.string.watch_event_failed);
        }
    }

    

    

    public void setMultiSensorChannelName(
            List<RoomDeviceInfo> mRoomDeviceInfos) {
        // Each sensor entry offers up to five channel names, used in order. Consecutive room
        // entries whose deviceIndex matches the sensor index take name1, name2 and so on. Any
        // non-matching entry resets the count to zero. For example, room entries with indexes 7,
        // 7, 3 and sensor index 7 become "sensorName-name1" and "sensorName-name2", and the entry
        // with index 3 leaves the count back at 0.
        for (int j = 0; j < mMultiChannelSensorNameList.size(); j++) {
            AVIOCTRLDEFs.sSensorInfoType mSSSensorInfoType33 = mMultiChannelSensorNameList
                    .get(j);
            String channelName[] = { mSSSensorInfoType33.name1,
                    mSSSensorInfoType33.name2, mSSSensorInfoType33.name3,
                    mSSSensorInfoType33.name4, mSSSensorInfoType33.name5 };
            int channel = 0;
            for (int i = 0; i < mRoomDeviceInfos.size(); i++) {
                final RoomDeviceInfo deviceInfo = mRoomDeviceInfos.get(i);
                if (mSSSensorInfoType33.getbSensorIndex() == deviceInfo.deviceIndex) {
                    // deviceName and tempName are both set to the same combined label.
                    deviceInfo.tempName = (deviceInfo.deviceName = deviceInfo.sensorName
                            + "-" + channelName[channel]);
                    channel++;
                } else
                    channel = 0;
            }
        }
        // The adapter is refreshed once, after all the renaming, so the list redraws a single
        // time.
        mEyedotDeviceControlInLiveAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the call back.
     */
    private void setCallBack() {
        mSceneTableCallBack.setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean status) {
            }

            @Override
            public void onProgress(boolean status, int bProgress) {
            }

            // A mode change that succeeds is sent as message 997 with the new value as obj. A
            // failed change is sent as 998 with no obj.
            @Override
            public void onModeChanged(int index, boolean status) {
                Message message = new Message();
                if (status) {
                    message.what = 997;
                    message.obj = index;
                } else {
                    message.what = 998;
                }
                mHandeler.sendMessage(message);
            }

            @Override
            public void onFailed(boolean status, int bEventType) {
            }

        });
    }

    
    
    /**
     * Go play ipc view.
     */
    private void goPlayIpcView() {
        // The current device info must not be null; its fields are read without a check.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putString("dev_uid", mCurrentDeviceInfo.UID);
        mBundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
        mBundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        mBundle.putString("conn_status", mCurrentDeviceInfo.Status);
        mBundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
        mBundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
        // No transition animation is used. Request code 1 identifies this screen's result when it
        // comes back.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, LiveViewIpcActivity.class);
        startActivityForResult(mIntent, 1);
    }

    /** Initialize pop up setting window. */
    public void initNewSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop_ylian_in_up, null);
        initNewSettingPopupWindowView();
        // The popup is one fifth of the current screen width. Its height is a multiple of the
        // inflated view's height: twice by default, and three times when the device supports
        // 1080p.
        mPopViewSettingWidth = nowScreenWidth / 5;
        int mPopViewSettingHeight = mPopViewSetting.getHeight() * 2;
        if (screenHeight < 1300) {
            mPopViewSettingHeight = mPopViewSetting.getHeight() * 2;
        }
        if(mCurrentDeviceInfo != null){
            if (mCurrentDeviceInfo.getFgSupport1080p()  == 1) {
                mPopViewSettingHeight = mPopViewSetting.getHeight() * 3;
            }
        }
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                mPopViewSettingWidth, mPopViewSettingHeight, true);
        // The height is set again after construction, because initNewSettingPopupWindowView sizes
        // the window through setHeight too.
        mPopupWindowSetting.setHeight(mPopViewSettingHeight);
        // 设置PopupWindow可获得焦点
        mPopupWindowSetting.setFocusable(true);
        // 设置PopupWindow可触摸补充框外区域
        mPopupWindowSetting.setOutsideTouchable(true);
        // 设置透明背景
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();
            }
        });
    }

    
    
    
    private void initNewSettingPopupWindowView() {

        pop_vga_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);
        pop_vga_fl.setOnClickListener(this);

        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);

        pop_1080p_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_1080p_fl);
        // The height follows how many resolution rows are visible: two rows give twice the view
        // height, and three rows give three times. Without device info, the rows keep their layout
        // visibility and the height is left unchanged.
        if (mCurrentDeviceInfo != null) {
			// Whether 720P is supported or not, the height is set to twice here. The only
			// difference is whether the HD row is visible.
			if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
				pop_hd_fl.setVisibility(View.VISIBLE);
				mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
			}
            if (mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 3);
                // For version suffixes "16", "12" and "13", the HD row is always hidden even when
                // 1080p is supported, so only two rows remain and the height drops back to twice.
                if ((CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("16"))
                        || (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("12"))
                        || (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("13"))) {
                        	mPopupWindowSetting.setHeight(
                        			mPopViewSetting.getHeight() * 2);
                            pop_hd_fl.setVisibility(View.GONE);
                } else {

    				if(mCurrentDeviceInfo != null){
    					if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
    						pop_hd_fl.setVisibility(View.VISIBLE);
    	                    mPopupWindowSetting.setHeight(
    	                            mPopViewSetting.getHeight() * 3);
    					}else{
    						pop_hd_fl.setVisibility(View.GONE);
    	                    mPopupWindowSetting.setHeight(
    	                            mPopViewSetting.getHeight() * 2);
    					}
    				}
                }
            } else {
                mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
        // The 1080p row gets its click listener even when it is hidden.
        pop_1080p_fl.setOnClickListener(this);

    }

    private HorizontalMenuScrollView horizontal_top_option_sv;

    private AutoChangeThemeImageView operation_preset_img;

    private LinearLayout ptz_information_ll;

    private PTZCtlView ptzMyCircle;

	private AutoChangeThemeImageView alarm_switch_img,alarm_removal_img,
								alarm_protection_img,alarm_behind_img,alarm_sos_img;

	private TextView alarm_sos_txt,alarm_protection_txt,alarm_removal_txt,alarm_behind_txt,alarm_state_txt,alarm_switch_txt;

    private LinearLayout live_playback_panel_ll;

    private boolean showDelIPCDialog;

	private LinearLayout live_light_adjustable_operation_panel_ll,
			adjustablelight_warm_white_llayout,
			adjustablelight_old_version_llayout,
			adjustablelight_custom_color_llayout,
			adjustablelight_custom_color_light_llayout,
			adjustablelight_setting_llayout;


    /**
     * 显示指定房间视图
     */
    private void showSpecifiedRoom() {

        //判断要进入的房间,然后显示列表
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {  //遍历radiogroup,看看进入的是哪个房间
            // This is written on every pass, so after the loop it holds the last tab position, not
            // the position of the matched room.
            columnSelectIndex = i;  //记录房间的position
            View child = mRadioGroup_content.getChildAt(i);  //获得子节点
            // The lookup uses the loop index i as a view id, so each room tab must hold a TextView
            // whose id equals its own position; otherwise view is null and the cast or setSelected
            // call throws.
            View view = child.findViewById(i);  //默认为TextView
            // Each tab's tag must be a string holding an integer room id; a missing tag throws a
            // NullPointerException and a non-numeric tag throws a NumberFormatException.
            if (enterSpecifyRoom != Integer.valueOf(child.getTag().toString())) {
                view.setSelected(false);
                ((TextView) view).setTextSize(14);
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_gray));
            } else {
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                view.setSelected(true);
                ((TextView) view).setTextSize(17);
                child.setSelected(true);
                // The tab position i is used directly as an index into allRoom, so the order of
                // the tabs in mRadioGroup_content must match the order of allRoom one to one.
                mCurrentRoomInfo = allRoom.get(i);
                setScenarioList(mCurrentRoomInfo);  //为当前房间查找场景ID及控制的设备列表
                numCamera = mCurrentRoomInfo.getDi().size();
                // The progress bar is shown and hasClickRoom is set only when the room has exactly
                // one camera; with zero or several cameras neither changes here.
                if (numCamera == 1) {
                    mProgressBar.show();
                    hasClickRoom = true;
                }

                mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
                initPlayOrShowList(mCurrentRoomInfo);
            }
        }
        // The scroll runs 500 ms later so the tabs have been laid out and getWidth returns real
        // widths; run at once, the widths can still be 0 and the menu would not move.
        datahandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset is the summed width of every tab left of the current room. For
                // example, with tabs 120, 90 and 150 px wide and room index 2, the menu scrolls to
                // 210.
                scrolltoX = 0;
                for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {  //遍历,计算曾在scrollview左侧的元素大小,以移动
                    View child = mRadioGroup_content.getChildAt(i);  //获得子节点
                    // Room index is compared with the child position, so it must equal the tab
                    // position; if no tab matches, all widths are summed and the menu scrolls to
                    // its far end.
                    if (mCurrentRoomInfo.getRoomIndex() == i) {
                        break;
                    }
                    scrolltoX += child.getWidth();
                }
                mHorizontalMenuScrollView.scrollTo(scrolltoX, 0);
            }
        }, 500);
        // -2 is stored after the loop and before the delayed scroll, so calling this again matches
        // no room unless a new target is set first.
        enterSpecifyRoom = -2;
    }

    int scrolltoX;


    /**
     * 将当前摄像头从同步音乐组中删除
     */
    public void showDelIPCFromSynGroup() {
        // A new dialog is built on every call, and touching outside it does not close it; only the
        // two buttons do.
        final Dialog dialog = new Dialog(RealTimeImageNewerActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layOutInflater = dialog.getLayoutInflater();
        View content = layOutInflater.inflate(R.layout.dialog_del_sys_ipc, null);

        dialog.setCanceledOnTouchOutside(false);

        TextView cancel = (TextView) content.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) content.findViewById(R.id.comfirm_del_device_comfirm);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                List<Integer> resultList = new ArrayList<>();
                // Only the current camera's save index goes into the list, so one confirm removes
                // one camera from the sync music group of the current gateway.
                resultList.add(mCurrentDeviceInfo.saveIndex);
                // mCurrentDeviceInfo is read when confirm is pressed, not when the dialog opens,
                // so a device change in between removes the newer device.
                ChannelManagement.getInstance().delIPCFromSynMusicGroup(DataCenterManager.currentGatewayInfo.UID, resultList);
                dialog.dismiss();

            }
        });
        dialog.setContentView(content);
        dialog.show();
    }


    /**
     * 根据选项切换显示对应的操作面板，传入 -1 时不更新记录的选项
     */
    private void panelSwitch(int showOptionPanelSwitch) {
        isShowPresetPanel = false;
        // With -1 the stored option stays as it was, but the switch below still uses the argument,
        // so -1 reaches the default branch and hides every panel.
        if (showOptionPanelSwitch != -1) {
            this.showOptionPanelSwitch = showOptionPanelSwitch;
        }
        int myColor;
        // Only the camera (101) and alarm (104) panels read the theme text color; every other
        // option uses white. The theme color itself falls back to white when the attribute is
        // absent.
        if (showOptionPanelSwitch != 101 && showOptionPanelSwitch != 104) {
            myColor = getMyColor(R.color.white);
        } else {
            // The TypedArray returned here is never recycled.
            myColor = obtainStyledAttributes(new int[]{R.attr.newerLiveViewCameraOperationTextColor})
                    .getColor(0, getMyColor(R.color.white));
        }
        switch (showOptionPanelSwitch) {
            case 101:
                // The camera panel is only made visible for an online device when a single camera
                // is being operated; otherwise it keeps its earlier visibility and all the other
                // panels are still hidden.
                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online && isSingleCamerasOperation) {
                    live_camera_operation_panel_ll.setVisibility(View.VISIBLE);
                    // A preset flag other than 1 greys out the preset text and puts a fixed icon
                    // on the image.
                    if (mCurrentDeviceInfo.getFgSupportPreset() == 1) {
                        operation_preset_txt.setTextColor(myColor);
                        operation_preset_img.setChangeColor(false);
                    } else {
                        operation_preset_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        operation_preset_img.setChangeColor(true);
                        operation_preset_img.setImageResource(R.drawable.eyedot_camera_position);
                    }
                }
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 102:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 103:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online
                        && mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0 && isSingleCamerasOperation) {
                    // showCameraOperationPanel is 2 for the music panel and 1 for the alarm panel;
                    // it only changes when those panels open.
                    showCameraOperationPanel = 2;
                    showDelIPCDialog = true;
                    // The current play status is requested before the music panel is shown, so the
                    // reply fills a panel that is already on screen.
                    mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
                    live_music_operation_panel_ll.setVisibility(View.VISIBLE);
                }
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 104:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                // The alarm panel opens only when the global-defense flag is 0, so the else branch
                // of the check at 293 is never taken from here.
                if (isSingleCamerasOperation && mCurrentDeviceInfo != null && mCurrentDeviceInfo.online
                        && mCurrentDeviceInfo.getfgNoGlobalDefense() == 0) {
                    showCameraOperationPanel = 1;
                    live_alarm_operation_panel_ll.setVisibility(View.VISIBLE);
                    setbAlarmSoundSwitchImg();
                    if (mCurrentDeviceInfo.getFgSupportAlarmSoundSwitch() == 1) {
                        alarm_switch_txt.setTextColor(myColor);
                        alarm_switch_img.setChangeColor(false);
                    } else {
                        alarm_switch_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_switch_img.setChangeColor(true);
                        alarm_switch_img.setImageResource(R.drawable.eyedot_alarm_icon_switch);
                    }
                    // This repeats the condition of the outer if, so inside this branch the
                    // protection, removal and behind entries always get the active color.
                    if (mCurrentDeviceInfo.getfgNoGlobalDefense() == 0) {
                        alarm_protection_txt.setTextColor(myColor);
                        alarm_removal_txt.setTextColor(myColor);
                        alarm_behind_txt.setTextColor(myColor);
                        alarm_protection_img.setChangeColor(false);
                        alarm_removal_img.setChangeColor(false);
                        alarm_behind_img.setChangeColor(false);
                    } else {
                        alarm_protection_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_removal_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_behind_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_protection_img.setChangeColor(true);
                        alarm_protection_img.setImageResource(R.drawable.eyedot_alarm_icon_protection);
                        alarm_removal_img.setChangeColor(true);
                        alarm_removal_img.setImageResource(R.drawable.eyedot_alarm_icon_removal);
                        alarm_behind_img.setChangeColor(true);
                        // The behind entry uses the removal icon when disabled.
                        alarm_behind_img.setImageResource(R.drawable.eyedot_alarm_icon_removal);
                    }
                    if (mCurrentDeviceInfo.getFgSupportSoundAlarm() == 1) {
                        alarm_sos_txt.setTextColor(myColor);
                        alarm_sos_img.setChangeColor(false);
                        alarm_sos_img.setImageResource(R.drawable.selector_live_alarm_sos_img);
                    } else {
                        alarm_sos_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_sos_img.setChangeColor(true);
                        alarm_sos_img.setImageResource(R.drawable.eyedot_alarm_icon_sos);
                    }
                }
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 105:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 106:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                // Playback opens only in portrait and only when it is hidden. In that case the
                // break skips hiding the adjustable-light panel, so that panel keeps whatever
                // state it had.
                if (!isLandScape && live_playback_panel_ll.getVisibility() == View.GONE) {
                    live_playback_panel_ll.setVisibility(View.VISIBLE);
                    initHorizontalScrollView();
                    // The horizontal scroll view is set up again each time the playback panel
                    // opens.
                    break;
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 107:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                // Options 107, 109, 110, 111, 114 and 115 share one list view and one adapter;
                // only the list passed to setData differs.
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                // The device list is shown even with no current room, and then it keeps the data
                // from the last setData call.
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomOutLetList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 108:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.VISIBLE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 109:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomCurtainList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 110:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomLightList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 111:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomAdjustLightList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 112:
                // show_preset_view is set to true here and is not cleared anywhere in this method.
                isShowPresetPanel = true;
                show_preset_view = true;
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.VISIBLE);
                // Both tab labels must exist; if either is missing, the preset panel still opens
                // but the tabs keep their old colors and the information sections keep their old
                // visibility.
                if (show_preset_show_tv != null && show_ptz_show_tv != null) {
                    // The selected preset tab uses the skin color, and the PTZ tab goes back to
                    // white.
                    show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
                    show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
                    preset_information_ll.setVisibility(View.VISIBLE);
                    ptz_information_ll.setVisibility(View.GONE);
                }
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 113:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.VISIBLE);
                // The adjustable-light panel is made visible before its options are refreshed.
                changeAdjustableLightOptionPanel(true);
                break;
            case 114:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomDoorLockList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 115:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomRedAppearanceList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            // Any unknown code hides every panel and the device list without touching the adapter.
            default:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
        }
    }


    private void initNewerView() {
        horizontal_top_option_sv = (HorizontalMenuScrollView) findViewById(R.id.horizontal_top_option_sv);  //最上面的滑动选项

        menu_content_top_option_ll = (LinearLayout) findViewById(R.id.menu_content_top_option_ll);
        ptzMyCircle = (PTZCtlView) findViewById(R.id.mycircle);
        // The activity receives the PTZ circle's touch-move events through its own
        // TouchMoveListener methods.
        ptzMyCircle.setOnTouchMoveListener(this);

        ptz_information_ll = (LinearLayout) findViewById(R.id.ptz_information_ll);
        show_preset_show_tv = (TextView) findViewById(R.id.show_preset_show_tv);
        show_ptz_show_tv = (TextView) findViewById(R.id.show_ptz_show_tv);

        // The PTZ and preset tab labels share the activity's click handler, so onClick has to tell
        // them apart by view.
        show_ptz_show_tv.setOnClickListener(this);
        show_preset_show_tv.setOnClickListener(this);
        //各操作面板初始化
        initCameraOperationPanel();
        initSmartLockOperationPanel();
        initMusicOperationPanel();
        initAlarmOperationPanel();
        initMusicPanelView();
        initPlayBackPanel();
        initAdjustableLightView();



    }

    private void initPlayBackPanel() {
        // This panel is found here on its own, so it is ready before option 106 tests its
        // visibility.
        live_playback_panel_ll = (LinearLayout) findViewById(R.id.live_playback_panel_ll);
    }

	/******************************************************************/
	/******************可调光灯操作***************************************/
	/*****************************************************************/
	private RadioButton radiobutton_adjustablelight_color,
			radiobutton_adjustablelight_warm_white,
			radiobutton_adjustablelight_color_light;

	private RadioGroup adjustablelight_color_rgroup;

	private RelativeLayout adjustablelight_color_rlayout;

	private SeekBar adjustablelight_transparency_seekbar,
			adjustablelight_old_version_seekbar, white_cw_seekbar,
			white_ww_seekbar;

	private ColorPickerView colorPickerView;

	boolean isFirst, isSecond;

	private ImageView adj_light_color_selector_img;

	private BitmapDrawable mColorSelectorImgBackGround;

	private int[] mColorSelectorBitmapArrayColor;// 颜色选择控件图片的所有点的颜色

	private int mColorSelectorBitmapArrayColorLengh;

	private Bitmap colorSelectorBitmap;

	private int mColorSelectorBitmapWidth;// 颜色选择控件图片的宽度

	private int mColorSelectorBitmapHeight;// 颜色选择控件图片的高度

	/**
	 * 当前选中的自定义位置 =-1表示没有选中 1-最左，2-中，3-最右
	 */
	private int mCurrentSelectAdjLightCustomNum = -1;

	private LinearLayout adj_custom_one_img_llayout,
			adj_custom_two_img_llayout, adj_custom_three_img_llayout;

	private TextView adj_custom_one_txt, adj_custom_two_txt,
			adj_custom_three_txt;

	private LinearLayout adj_color_light_custom_one_img_llayout,
			adj_color_light_custom_two_img_llayout,
			adj_color_light_custom_three_img_llayout,
			adj_color_light_custom_four_img_llayout;

	private int mCurrentSelectAdjLightColorLightCustomNum = -1;

	private ImageView adjustable_setting_light_normal_switch_img,
			adjustable_setting_off_light_delay_switch_img,
			adjustable_setting_switch_between_img;

	private int adjustablelightTransparency;// 可调光强度

	int tempBackgroudLightRValue, tempBackgroudLightGValue,
			tempBackgroudLightBValue;// 保存暂时的彩光值

	private GradientDrawable gd;

	private int adjustableLightSetType;// 0普通可调光，2彩光调光

	private int adjustablelightWhiteCW, adjustablelightWhiteWW;

	private AdjCustomControlInfo mCurrentAdjCustomControlInfo;

	private TextView adjustable_setting_off_light_delay_txt,
			adjustable_setting_switch_between_txt, adjustablelight_confirm_txt;

	private void initAdjustableLightView() {
		live_light_adjustable_operation_panel_ll = (LinearLayout) findViewById(R.id.live_light_adjustable_operation_panel_ll);
		adjustablelight_color_rlayout = (RelativeLayout) findViewById(R.id.adjustablelight_color_rlayout);
		adjustablelight_warm_white_llayout = (LinearLayout) findViewById(R.id.adjustablelight_warm_white_llayout);
		adjustablelight_old_version_llayout = (LinearLayout) findViewById(R.id.adjustablelight_old_version_llayout);
		adjustablelight_custom_color_llayout = (LinearLayout) findViewById(R.id.adjustablelight_custom_color_llayout);
		adjustablelight_custom_color_light_llayout = (LinearLayout) findViewById(R.id.adjustablelight_custom_color_light_llayout);
		adjustablelight_setting_llayout = (LinearLayout) findViewById(R.id.adjustablelight_setting_llayout);
		adjustablelight_color_rgroup = (RadioGroup) findViewById(R.id.adjustablelight_color_rgroup);
		radiobutton_adjustablelight_color = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_color);
		radiobutton_adjustablelight_warm_white = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_warm_white);
		radiobutton_adjustablelight_color_light = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_color_light);
		radiobutton_adjustablelight_color.setOnCheckedChangeListener(this);
		radiobutton_adjustablelight_warm_white.setOnCheckedChangeListener(this);
		radiobutton_adjustablelight_color_light
				.setOnCheckedChangeListener(this);

		adjustablelight_transparency_seekbar = (SeekBar) findViewById(R.id.adjustablelight_transparency_seekbar);
		adjustablelight_old_version_seekbar = (SeekBar) findViewById(R.id.adjustablelight_old_version_seekbar);
		white_cw_seekbar = (SeekBar) findViewById(R.id.white_cw_seekbar);
		white_ww_seekbar = (SeekBar) findViewById(R.id.white_ww_seekbar);

		// Progress 0..90 maps to HSV value (progress + 10) / 100, so brightness is 0.10..1.00 and
		// never drops to zero. For example, progress 40 gives V = 0.50.
		adjustablelight_transparency_seekbar.setMax(90);
		adjustablelight_transparency_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
						// A custom slot number above zero means the user is editing a saved custom
						// preset. The new brightness then goes into the preset's HSV through the
						// edit dialog and is not sent straight to the light.
						if (mCurrentSelectAdjLightCustomNum > 0) {
							// This writes into the array returned by getHSV(false), and HSVToColor
							// below reads it back. The brightness reaches the preset only if that
							// call hands back the stored array each time.
							mCurrentAdjCustomControlInfo.getHSV(false)[2] = (seekBar
									.getProgress() + 10f) / 100f;
							int tempColor = Color
									.HSVToColor(mCurrentAdjCustomControlInfo
											.getHSV(false));
							// The packed ARGB int is split into its bytes: bits 16..23 are red,
							// 8..15 green, 0..7 blue. For example, 0xFF3366CC gives 0x33, 0x66,
							// 0xCC.
							showAdjCustomControlInfoDialo(
									tempColor >> 16 & 0xff,
									tempColor >> 8 & 0xff, tempColor & 0xff,
									mCurrentAdjCustomControlInfo
											.getbColdWhilte(),
									mCurrentAdjCustomControlInfo
											.getbWarmWhite());
						} else {
							// This is the live-device path. The device's V is updated first, so
							// that the HSV read back on the next line already holds the new
							// brightness.
							mCurrentAdjustablelightDevice
									.setVValue((seekBar.getProgress() + 10f) / 100f);
							int tempColor = Color
									.HSVToColor(mCurrentAdjustablelightDevice
											.getHSV(false));
							// The final argument 2 is the same mode used when the colour picker
							// sends an RGB colour to the device on touch-up.
							mChannelManagement.setBackgroupLightState(
									MainEyedotAppActivity.currentGatewayInfo.UID,
									mCurrentAdjustablelightDevice.deviceIndex,
									tempColor >> 16 & 0xff,
									tempColor >> 8 & 0xff, tempColor & 0xff, 2);
						}
						// The progress bar is shown after either branch, including the preset path
						// that only opens the dialog.
						mProgressBar.show();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {// 滑动中

					}
				});

		adjustablelight_old_version_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动

						// The old-version dimmer sends the raw seekbar progress as the dimmer
						// level. It uses channel mode 0, unlike the mode 2 or 3 of the newer
						// backlight calls.
						mCurrentAdjustablelightDevice.dimmerValue = seekBar
								.getProgress();
						mChannelManagement
								.setDeviceStatus(
										DataCenterManager.currentGatewayInfo.UID,
										mCurrentAdjustablelightDevice,
										mCurrentAdjustablelightDevice.dimmerValue,
										mCurrentAdjustablelightDevice.channel,
										0);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {// 滑动中

					}
				});
		white_cw_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
				// 设置冷白
				adjustablelightWhiteCW = seekBar.getProgress();
				// The device is null-checked here but not in the brightness seekbar or the
				// old-version seekbar.
				if (mCurrentAdjustablelightDevice != null) {
					// For a preset, only the cold-white value changes. The preset's stored RGB and
					// warm-white values are passed through unchanged.
					if (mCurrentSelectAdjLightCustomNum > 0) {
						showAdjCustomControlInfoDialo(
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2],
								adjustablelightWhiteCW, mCurrentAdjCustomControlInfo.getbWarmWhite());
					}else{
						// Mode 3 carries cold white, warm white and the third value in the R, G, B
						// argument slots. The device's current warm-white value is resent so that
						// only cold white changes.
						mChannelManagement.setBackgroupLightState(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								mCurrentAdjustablelightDevice.deviceIndex,
								adjustablelightWhiteCW,
								mCurrentAdjustablelightDevice.wwLightValue,
								mCurrentAdjustablelightDevice.bLightValue, 3);
						mProgressBar.show();
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 滑动中

			}
		});

		white_ww_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
				// 设置暖白
				adjustablelightWhiteWW = seekBar.getProgress();
				if (mCurrentAdjustablelightDevice != null) {
					// This mirrors the cold-white handler: a preset keeps its stored RGB and
					// cold-white values, and only warm white is replaced.
					if (mCurrentSelectAdjLightCustomNum > 0) {
						showAdjCustomControlInfoDialo(
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2],
								mCurrentAdjCustomControlInfo.getbColdWhilte(),
								adjustablelightWhiteWW);
					}else{
						// Mode 3 again. The device's current cold-white value is resent so that
						// only warm white changes.
						mChannelManagement.setBackgroupLightState(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								mCurrentAdjustablelightDevice.deviceIndex,
								mCurrentAdjustablelightDevice.cwLightValue,
								adjustablelightWhiteWW,
								mCurrentAdjustablelightDevice.bLightValue, 3);
						mProgressBar.show();
					}
		
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 滑动中

			}
		});

		// The magnifier overlay starts hidden and is added over the colour layout. It only appears
		// while a finger is on the colour image.
		colorPickerView = new ColorPickerView(this,
				R.drawable.eyedot_light_pics_color_picker);
		colorPickerView.setVisibility(View.INVISIBLE);
		adj_light_color_selector_img = (ImageView) findViewById(R.id.adj_light_color_selector_img);
		adjustablelight_color_rlayout.addView(colorPickerView);

		adj_custom_one_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_one_img_llayout);
		adj_custom_one_txt = (TextView) findViewById(R.id.adj_custom_one_txt);
		adj_custom_two_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_two_img_llayout);
		adj_custom_two_txt = (TextView) findViewById(R.id.adj_custom_two_txt);
		adj_custom_three_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_three_img_llayout);
		adj_custom_three_txt = (TextView) findViewById(R.id.adj_custom_three_txt);

		adj_color_light_custom_one_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_one_img_llayout);
		adj_color_light_custom_two_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_two_img_llayout);
		adj_color_light_custom_three_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_three_img_llayout);
		adj_color_light_custom_four_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_four_img_llayout);

		findViewById(R.id.adj_custom_one_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_custom_two_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_custom_three_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		// This registration is repeated a few lines below. A view keeps only one click listener,
		// so the second call has no extra effect.
		findViewById(R.id.adjustablelight_back_txt).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);

		findViewById(R.id.adj_color_light_custom_one_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_two_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_three_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_four_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustablelight_back_txt).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustablelight_setting_img).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);

		findViewById(R.id.adjustable_setting_light_normal_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_off_light_delay_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_switch_between_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_off_light_delay_arrow_img)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_switch_between_arrow_img)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);

		adjustable_setting_light_normal_switch_img = (ImageView) findViewById(R.id.adjustable_setting_light_normal_switch_img);
		adjustable_setting_off_light_delay_switch_img = (ImageView) findViewById(R.id.adjustable_setting_off_light_delay_switch_img);
		adjustable_setting_switch_between_img = (ImageView) findViewById(R.id.adjustable_setting_switch_between_img);
		adjustable_setting_off_light_delay_txt = (TextView) findViewById(R.id.adjustable_setting_off_light_delay_txt);
		adjustable_setting_switch_between_txt = (TextView) findViewById(R.id.adjustable_setting_switch_between_txt);

		adjustablelight_confirm_txt = (TextView) findViewById(R.id.adjustablelight_confirm_txt);
		adjustablelight_confirm_txt
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);

		initColorSelectorGD();

		// 操作图片
		if (mColorSelectorImgBackGround == null) {
			mColorSelectorImgBackGround = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.eyedot_light_pics_color);
			colorSelectorBitmap = mColorSelectorImgBackGround.getBitmap();
			mColorSelectorBitmapWidth = colorSelectorBitmap.getWidth();
			mColorSelectorBitmapHeight = colorSelectorBitmap.getHeight();
			// There is one int per pixel, in row-major order. For example, a 300×200 image gives
			// 60000 entries, and pixel (w, h) sits at index h * width + w.
			mColorSelectorBitmapArrayColorLengh = mColorSelectorBitmapWidth
					* mColorSelectorBitmapHeight;
			mColorSelectorBitmapArrayColor = new int[mColorSelectorBitmapArrayColorLengh];// 颜色选择控件图片的所有点的颜色
			int tempColor;
			int tempIndex = 0;
			for (int h = 0; h < mColorSelectorBitmapHeight; h++) {
				for (int w = 0; w < mColorSelectorBitmapWidth; w++) {
					tempColor = colorSelectorBitmap.getPixel(w, h);
					mColorSelectorBitmapArrayColor[tempIndex] = tempColor;// 把每行每列的像素颜色值存放在数组中
					tempIndex++;
				}

			}

		}
		// Touch coordinates are relative to the ImageView and are used directly as bitmap pixel
		// coordinates. This only lines up when the view shows the bitmap unscaled at its top-left
		// corner.
		adj_light_color_selector_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The picker reads the open flag on every touch, so a change to isOpen takes
				// effect on the next event.
				colorPickerView.setisOpen(isOpen);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isOpen) {
						isFirst = true;
					} else {
						isSecond = true;
					}

					colorPickerView.setVisibility(View.VISIBLE);
					// 获取当前手指的坐标
					int touchX = (int) event.getX();
					int touchY = (int) event.getY();
					// The overlay is positioned with raw screen coordinates, while the colour
					// lookup uses view-local coordinates.
					colorPickerView.setLoaction((int) event.getRawX(),
							(int) event.getRawY());// 设置取色盘的坐标

					// The bounds check must pass before getPixel, which throws for coordinates
					// outside the bitmap.
					if ((touchX < mColorSelectorBitmapWidth
							&& touchY < mColorSelectorBitmapHeight && touchX >= 0 && touchY >= 0)) {

						colorPickerView.setIsOutSide(false);
						// 获取取色图片上该点的颜色
						int stuSelectColor = colorSelectorBitmap.getPixel(
								touchX, touchY);
						// This stores into the array by x alone, overwriting an entry in the first
						// row of the cached table rather than the entry for the touched point.
						mColorSelectorBitmapArrayColor[touchX] = stuSelectColor;
						int stuSelectColorRed = Color.red(stuSelectColor); // 获取当前点出颜色的R
						int stuSelectColorGreen = Color.green(stuSelectColor); // 获取当前点出颜色的G
						int stuSelectColorBlue = Color.blue(stuSelectColor);// 获取当前点出颜色的B
						int stuSelectColorAlpha = Color.alpha(stuSelectColor);// 获取当前点出颜色的透明度
						String tempColor = "R=" + stuSelectColorRed + ",G="
								+ stuSelectColorGreen + ",B="
								+ stuSelectColorBlue;
						// 可调光
						if (adjustableLightSetType == 0) {
							tempBackgroudLightRValue = stuSelectColorRed;
							tempBackgroudLightGValue = stuSelectColorGreen;
							tempBackgroudLightBValue = stuSelectColorBlue;
							if (mCurrentSelectAdjLightCustomNum == 1) {

							} else if (mCurrentSelectAdjLightCustomNum == 2) {

							} else if (mCurrentSelectAdjLightCustomNum == 3) {

							}
						} // 彩光调光
						else if (adjustableLightSetType == 2) {
							// Type 2 edits one of four colour-light slots in place: slot N maps to
							// list index N-1. Values are written into the device's own RGB arrays,
							// so they are kept even if the command is never sent.
							if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[2] = stuSelectColorBlue;
							}
						}
						// The preview swatch uses the current transparency as its alpha, not the
						// pixel's own alpha.
						if (gd != null)
							gd.setColor(Color.argb(
									adjustablelightTransparency,
									stuSelectColorRed, stuSelectColorGreen,
									stuSelectColorBlue));
					} else {
						colorPickerView.setIsOutSide(true);
					}
					break;
				// Move repeats the down-handling, except that leaving the image also hides the
				// overlay at once.
				case MotionEvent.ACTION_MOVE:
					colorPickerView.setVisibility(View.VISIBLE);
					// 获取当前手指的坐标
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					colorPickerView.setLoaction((int) event.getRawX(),
							(int) event.getRawY());// 设置取色盘的坐标

					if ((touchX < mColorSelectorBitmapWidth
							&& touchY < mColorSelectorBitmapHeight && touchX >= 0 && touchY >= 0)) {
						colorPickerView.setIsOutSide(false);
						// 获取取色图片上该点的颜色
						int stuSelectColor = colorSelectorBitmap.getPixel(
								touchX, touchY);
						mColorSelectorBitmapArrayColor[touchX] = stuSelectColor;
						int stuSelectColorRed = Color.red(stuSelectColor); // 获取当前点出颜色的R
						int stuSelectColorGreen = Color.green(stuSelectColor); // 获取当前点出颜色的G
						int stuSelectColorBlue = Color.blue(stuSelectColor);// 获取当前点出颜色的B
						int stuSelectColorAlpha = Color.alpha(stuSelectColor);// 获取当前点出颜色的透明度
						String tempColor = "R=" + stuSelectColorRed + ",G="
								+ stuSelectColorGreen + ",B="
								+ stuSelectColorBlue;
						// 可调光
						if (adjustableLightSetType == 0) {
							tempBackgroudLightRValue = stuSelectColorRed;
							tempBackgroudLightGValue = stuSelectColorGreen;
							tempBackgroudLightBValue = stuSelectColorBlue;
							if (mCurrentSelectAdjLightCustomNum == 1) {

							} else if (mCurrentSelectAdjLightCustomNum == 2) {

							} else if (mCurrentSelectAdjLightCustomNum == 3) {

							}
						} // 彩光调光
						else if (adjustableLightSetType == 2) {
							if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[2] = stuSelectColorBlue;
							}
						}
						if (gd != null)
							gd.setColor(Color.argb(
									adjustablelightTransparency,
									stuSelectColorRed, stuSelectColorGreen,
									stuSelectColorBlue));
					} else {
						colorPickerView.setVisibility(View.INVISIBLE);
						colorPickerView.setIsOutSide(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The overlay's final visibility follows whether the last touch landed outside
					// the image.
					if (colorPickerView.getIsOut()) {
						colorPickerView.setVisibility(View.INVISIBLE);

					} else {
						colorPickerView.setVisibility(View.VISIBLE);
					}
					// The colour is only sent on finger-up, so dragging across the image does not
					// flood the gateway with commands.
					if (mCurrentAdjustablelightDevice != null) {
						if (adjustableLightSetType == 0) {
							// For a preset, the picked RGB and the preset's current white values
							// go to the edit dialog instead of the device.
							if (mCurrentSelectAdjLightCustomNum > 0) {
								showAdjCustomControlInfoDialo(
										tempBackgroudLightRValue, 
										tempBackgroudLightGValue, 
										tempBackgroudLightBValue,
										mCurrentAdjCustomControlInfo.getbColdWhilte(),
										mCurrentAdjCustomControlInfo.getbWarmWhite());
							}else{
								// The picked colour keeps its hue and saturation, but its
								// brightness is replaced by the device's adjVValue. The mapping is
								// the same (v + 10) / 100 as the brightness seekbar, so 90 gives V
								// = 1.0.
								float[] adjFColor = new float[3];
								Color.RGBToHSV(tempBackgroudLightRValue,
										tempBackgroudLightGValue,
										tempBackgroudLightBValue, adjFColor);
								adjFColor[2] = (mCurrentAdjustablelightDevice.adjVValue + 10f) / 100f;
								int tempColor = Color
										.HSVToColor(adjFColor);
								mChannelManagement.setBackgroupLightState(
										MainEyedotAppActivity.currentGatewayInfo.UID,
										mCurrentAdjustablelightDevice.deviceIndex,
										tempColor >> 16 & 0xff,
										tempColor >> 8 & 0xff,
										tempColor & 0xff, 2);
								mProgressBar.show();
							}

						} else if (adjustableLightSetType == 2) {
							// Colour-light mode always sends all four slots together with mode 6.
							// The device's list must therefore hold at least four RGB arrays, or
							// get(3) throws.
							mChannelManagement
									.setBackgroupColorLightState(
											MainEyedotAppActivity.currentGatewayInfo.UID,
											mCurrentAdjustablelightDevice.deviceIndex,
											6,
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(0),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(1),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(2),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(3));
							mProgressBar.show();
						}
					}

					break;
				}
				return true;
			}
		});
	}

	/**
	 * 根据当前选中的自定义项获取对应背景
	 */
	private void initColorSelectorGD() {
		// gd ends up pointing at the background of the selected slot's swatch, or null when no
		// slot is selected, so later colour changes only repaint a slot that exists. For type 1 gd
		// is left unchanged.
		if (adjustableLightSetType == 0) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				gd = (GradientDrawable) adj_custom_one_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				gd = (GradientDrawable) adj_custom_two_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				gd = (GradientDrawable) adj_custom_three_img_llayout
						.getBackground();
			} else {
				gd = null;
			}
		} else if (adjustableLightSetType == 2) {// 彩灯
			if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
				gd = (GradientDrawable) adj_color_light_custom_one_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
				gd = (GradientDrawable) adj_color_light_custom_two_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
				gd = (GradientDrawable) adj_color_light_custom_three_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
				gd = (GradientDrawable) adj_color_light_custom_four_img_llayout
						.getBackground();
			} else {// 全空
				gd = null;
			}
		}

	}

	/**
	 * 初始化可调性灯控制面板中颜色值
	 */
	private void initAdjustableLightColorValue() {
		if (mCurrentAdjustablelightDevice != null) {
			white_cw_seekbar
					.setProgress(mCurrentAdjustablelightDevice.cwLightValue);
			white_ww_seekbar
					.setProgress(mCurrentAdjustablelightDevice.wwLightValue);

			// When a custom slot is selected its own brightness drives the seekbar, so the device
			// value must not overwrite it.
			if (mCurrentSelectAdjLightCustomNum <= 0) {// 未使用自定义项时，使用设备的亮度值
				adjustablelight_transparency_seekbar
						.setProgress(mCurrentAdjustablelightDevice.adjVValue);
			}
			((GradientDrawable) adj_color_light_custom_one_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[2]));
			((GradientDrawable) adj_color_light_custom_two_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[2]));
			((GradientDrawable) adj_color_light_custom_three_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[2]));
			((GradientDrawable) adj_color_light_custom_four_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[2]));

			// Exactly one of the three start-type markers is shown for types 0, 1 and 2; any other
			// value hides all three.
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() == 0) {
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.VISIBLE);
				adjustable_setting_off_light_delay_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			} else if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() == 1) {
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img
						.setVisibility(View.VISIBLE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			} else if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() ==2){
				adjustable_setting_light_normal_switch_img.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img .setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.VISIBLE);
			}else{
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img.setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			}
			
			// The labels get a "(N seconds)" suffix only when the delay is positive; at zero the
			// previous text stays as it is.
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingOffLightDelay() > 0) {
				adjustable_setting_off_light_delay_txt
						.setText(getString(R.string.adjustable_setting_off_light_delay)
								+ "("
								+ mCurrentAdjustablelightDevice
										.getAdjustableSettingOffLightDelay()
								+ getString(R.string.second) + ")");
			}
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingSwitchBetweenTime() > 0) {
				adjustable_setting_switch_between_txt
						.setText(getString(R.string.adjustable_setting_switch_between)
								+ "("
								+ mCurrentAdjustablelightDevice
										.getAdjustableSettingSwitchBetweenTime()
								+ getString(R.string.second) + ")");
			}
			
			
		} else {
			// Without a current device there is nothing to show, so the panel is switched away
			// instead.
			panelSwitch(111);
		}
	}

	/**
	 * 初始化可调性灯控制面板中自定义模式的布局
	 */
	private void initAdjustableLightCustomControlInfo() {
		// All three labels are first reset to the default name, so slots with no entry in the list
		// keep the default; entries beyond the third are ignored.
		String defStr = getString(R.string.zidingyi);
		adj_custom_one_txt.setText(defStr);
		adj_custom_two_txt.setText(defStr);
		adj_custom_three_txt.setText(defStr);
		for (int i = 0; i < mAdjCustomControlInfoList.size(); i++) {
			AdjCustomControlInfo item = mAdjCustomControlInfoList.get(i);
			if (i == 0) {
				((GradientDrawable) adj_custom_one_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				// An empty custom name falls back to the default label; a null name would throw
				// here.
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_one_txt.setText(customName);
			} else if (i == 1) {
				((GradientDrawable) adj_custom_two_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_two_txt.setText(customName);
			} else if (i == 2) {
				((GradientDrawable) adj_custom_three_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_three_txt.setText(customName);
			}
		}
	}

	/**
	 * 设置可调性灯自定义模式的选中状态
	 */
	private void changeAdjustableLightCustomSelectedView() {
		// The text colours come from the theme, with white and the skin colour as fallbacks when
		// the attributes are missing.
		TypedArray ta = obtainStyledAttributes(new int[] {
				R.attr.newerLiveViewOptionsMenuTextColor,
				R.attr.newerLiveViewOptionsMenuTextColorSelected });
		int normalColor = ta.getColor(0, getMyColor(R.color.white));
		int selectedColor = ta.getColor(1, getMyColor(R.color.skin_color));
		if (adjustableLightSetType == 0) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				adj_custom_one_txt.setTextColor(selectedColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				// The slot's value is read from mAdjCustomControlInfoList by index, so the list
				// must hold at least mCurrentSelectAdjLightCustomNum entries whenever a current
				// custom item is set.
				if (mCurrentAdjCustomControlInfo != null) {
					// The seekbar takes the HSV value (0..1) as a percentage shifted down by 10,
					// e.g. V=0.75 gives progress 65; the same mapping is used for every slot and
					// for the device colour below.
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));	
				}

			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(selectedColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjCustomControlInfo != null) {
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
					
				}

			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(selectedColor);
				if (mCurrentAdjCustomControlInfo != null) {
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
				}
			} else {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjustablelightDevice != null) {
					float VSeekBar=mCurrentAdjustablelightDevice
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
				}
			}
			// Repaints only the selected slot's swatch, using the background chosen by
			// initColorSelectorGD, at full opacity.
			if (gd != null && mCurrentAdjCustomControlInfo != null) {
				gd
						.setColor(Color.argb(
								255,
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2]));
			}
		} else if (adjustableLightSetType == 1) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				adj_custom_one_txt.setTextColor(selectedColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				// In white-light mode this dereferences mCurrentAdjCustomControlInfo without a
				// null check, so a slot number 1..3 must only be set together with a non-null
				// current custom item.
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());
			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(selectedColor);
				adj_custom_three_txt.setTextColor(normalColor);
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());

			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(selectedColor);
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());
			} else {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjustablelightDevice != null) {
					white_cw_seekbar
							.setProgress(mCurrentAdjustablelightDevice.cwLightValue);
					white_ww_seekbar
							.setProgress(mCurrentAdjustablelightDevice.wwLightValue);
				}
			}
		}
	}

	private int tempSendAdjustableLightDelayTime; // 可调性灯下各项时延临时变量

	private List<String> adjustableLightDelayTimeSeconds = new ArrayList<String>();

	/**
	 * 初始化可调性灯延时时中的时延popwindow
	 * 
	 * @param delayType 1为关灯延时，2为切换间隔
	 */
	private void initAdjustableLightSettingTimeDelayPopWindow(
			final int delayType) {
		// Reset before each popup so a value picked in an earlier popup is not sent by a later
		// confirm.
		tempSendAdjustableLightDelayTime = 0;

		// The seconds list is filled only once and reused by every later popup; i < 10 is
		// zero-padded, e.g. 5 becomes "05".
		if (adjustableLightDelayTimeSeconds.size() <= 0) {
			for (int i = 0; i < 60; i++) {
				if (i < 10) {
					adjustableLightDelayTimeSeconds.add("0" + i);
				} else {
					adjustableLightDelayTimeSeconds.add("" + i);
				}
			}
		}
		View pop_second = LayoutInflater.from(RealTimeImageNewerActivity.this)
				.inflate(R.layout.pop_adjustable_light_time_delay, null);
		final PopupWindow popwindow = new PopupWindow(pop_second,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		PiView pv_second = (PiView) pop_second.findViewById(R.id.second_pv);
		pv_second.setData(adjustableLightDelayTimeSeconds);
		int defFirst = 0;
		if (delayType == 1) {
			defFirst = mCurrentAdjustablelightDevice
					.getAdjustableSettingOffLightDelay();
		} else if (delayType == 2) {
			defFirst = mCurrentAdjustablelightDevice
			.getAdjustableSettingSwitchBetweenTime();
		}
		// The picker starts at the device's current delay, which is used as an index into the 60
		// entries, so it is expected to lie in 0..59.
		pv_second.setSelected(defFirst);
		pv_second.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The picker items are the two-digit strings "00".."59", so parseInt yields 0..59
				// seconds; if the user never moves the picker, the value stays 0 from the reset at
				// the start of the method.
				tempSendAdjustableLightDelayTime = Integer.parseInt(text);
			}
		});

		pop_second.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});

		pop_second.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();// 使popupwindow消失
					}
				});
		pop_second.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The local device field is updated before the command is sent; 5 is
						// passed for the off-light delay and 7 for the switch interval, each with
						// the chosen seconds.
						if (delayType == 1) {
							mCurrentAdjustablelightDevice
									.setAdjustableSettingOffLightDelay(tempSendAdjustableLightDelayTime);
							mChannelManagement
									.setBackgroupLightDelayTime(
											MainEyedotAppActivity.currentGatewayInfo.UID,
											mCurrentAdjustablelightDevice.deviceIndex,
											5,
											tempSendAdjustableLightDelayTime);
						}else if (delayType == 2) {
							mCurrentAdjustablelightDevice
							.setAdjustableSettingSwitchBetweenTime(tempSendAdjustableLightDelayTime);
							mChannelManagement
							.setBackgroupLightDelayTime(
									MainEyedotAppActivity.currentGatewayInfo.UID,
									mCurrentAdjustablelightDevice.deviceIndex,
									7,
									tempSendAdjustableLightDelayTime);
					}
						// The progress bar is shown after sending and is only shown if it is not
						// already visible.
						if (mProgressBar != null
								&& !mProgressBar.isShowing())
							mProgressBar.show();
						popwindow.dismiss();
					}
				});
		popwindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// The first outside touch only swaps in a second interceptor; the popup is
					// dismissed on the next outside touch, so one stray outside tap does not close
					// it.
					popwindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popwindow.dismiss();
							}

							return false;
						}
					});
				}
				// Returning false lets the popup keep handling the event normally after the
				// interceptor has looked at it.
				return false;
			}
		});
		popwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popwindow.showAtLocation(findViewById(R.id.real_time_view),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; the uncheck event from the previously checked
		// button is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radiobutton_adjustablelight_color:
				adjustableLightSetType = 0;
				// Switching mode always clears the custom slot selection so the new panel starts
				// from the device's own values.
				mCurrentSelectAdjLightCustomNum = 0;
				adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
				adjustablelight_warm_white_llayout.setVisibility(View.GONE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.radiobutton_adjustablelight_warm_white:
				adjustableLightSetType = 1;
				mCurrentSelectAdjLightCustomNum = 0;

				adjustablelight_color_rlayout.setVisibility(View.GONE);
				adjustablelight_warm_white_llayout.setVisibility(View.VISIBLE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.radiobutton_adjustablelight_color_light:
				// The colour-light mode hides all three sub-panels and does not refresh the custom
				// slot view.
				mCurrentSelectAdjLightCustomNum = 0;
				adjustableLightSetType = 2;
				adjustablelight_color_rlayout.setVisibility(View.GONE);
				adjustablelight_warm_white_llayout.setVisibility(View.GONE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// This runs for every checked button, including unknown ids that change no state.
			changeAdjustableLightOptionPanel(false);
		}

	}

    private RoomDeviceInfo mCurrentSmartDoorLockDevice;//当前操作的智能门锁

    private boolean isAdjustableLightSetting;	//表示是否处于调光灯设置中

    private List<YiLianLiveViewTopMenu> optionTopMenuList = new ArrayList<YiLianLiveViewTopMenu>();

    private LinearLayout lock_state_llayout;


    /**
     * Sets up the adjustable light panel for mCurrentAdjustablelightDevice; does nothing when it
     * is null. Only originalType 37 gets the color picker; any other type gets the single
     * brightness seekbar.
     */
    private void changeAdjustableLightOptionPanel(boolean isFirstInit) {
        if (mCurrentAdjustablelightDevice != null) {
            if (mCurrentAdjustablelightDevice.originalType == 37) {

                //显示新版本颜色选择器
                adjustablelight_color_rgroup.setVisibility(View.VISIBLE);
                adjustablelight_old_version_llayout.setVisibility(View.GONE);
                findViewById(R.id.adjustablelight_setting_img).setVisibility(View.VISIBLE);

                // In settings mode every color section and the settings icon are hidden and only
                // the settings layout is shown, so the type-specific branches below are skipped.
                if (isAdjustableLightSetting) {
                    adjustablelight_color_rlayout.setVisibility(View.GONE);
                    adjustablelight_warm_white_llayout.setVisibility(View.GONE);
                    adjustablelight_old_version_llayout.setVisibility(View.GONE);
                    adjustablelight_color_rgroup.setVisibility(View.GONE);
                    adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                    adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);

                    findViewById(R.id.adjustablelight_setting_img).setVisibility(View.GONE);
                    adjustablelight_setting_llayout.setVisibility(View.VISIBLE);
                } else {
                    // Light state and configuration are requested only on first init. The custom
                    // control list is cleared first so the reply fills an empty list rather than
                    // adding to stale entries.
                    if (isFirstInit) {
                        //获取灯状态
                        mChannelManagement.getBackgroupLightState(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex);
                        //获取灯配置信息
                        mTempAdjCustomControlInfoList.clear();
                        mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
                    }

                    adjustablelight_setting_llayout.setVisibility(View.GONE);

                    // adjustableLightSetType chooses the section: 0 color with transparency
                    // seekbar, 1 warm white, 2 custom color light. The selected radio label is
                    // white and the others grey. Any other value changes no section but still
                    // calls initColorSelectorGD.
                    if (adjustableLightSetType == 0) {//调光灯
                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.white));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));

                        adjustablelight_transparency_seekbar.setVisibility(View.VISIBLE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);
                        //显示调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.VISIBLE);
                        adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);
                        //隐藏白炽灯
                        adjustablelight_warm_white_llayout.setVisibility(View.GONE);

                        if (adjustablelight_color_rlayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
                        }
                    } else if (adjustableLightSetType == 1) {//白炽灯

                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.white));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));

                        adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);

                        //隐藏调光灯
                        adjustablelight_color_rlayout.setVisibility(View.GONE);
                        //显示调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.VISIBLE);
                        adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);
                        if (adjustablelight_warm_white_llayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_warm_white_llayout.setVisibility(View.VISIBLE);
                        }
                    } else if (adjustableLightSetType == 2) {//自定义灯

                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.white));

                        adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);

                        //隐藏调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                        //显示自定义调光灯
                        adjustablelight_custom_color_light_llayout.setVisibility(View.VISIBLE);

                        if (adjustablelight_color_rlayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
                        }
                    }

                    initColorSelectorGD();
                }

            } else {
                // For other types the custom number is reset to 0 and the seekbar starts at the
                // device's dimmerValue.
                mCurrentSelectAdjLightCustomNum = 0;
                adjustablelight_confirm_txt.setVisibility(View.GONE);
                adjustablelight_color_rgroup.setVisibility(View.GONE);
                findViewById(R.id.adjustablelight_setting_img).setVisibility(View.GONE);
                adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                adjustablelight_color_rlayout.setVisibility(View.GONE);
                adjustablelight_warm_white_llayout.setVisibility(View.GONE);
                adjustablelight_old_version_llayout.setVisibility(View.VISIBLE);
                adjustablelight_setting_llayout.setVisibility(View.GONE);
                adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                adjustablelight_old_version_seekbar.setProgress(mCurrentAdjustablelightDevice.dimmerValue);
            }
        }
    }

    /**
     * Rebuilds the top menu list in a fixed order. Camera, music and alarm entries appear only in
     * single camera mode with a current device; room entries appear only when the room has at
     * least one device of that kind. The tag of each entry selects its panel.
     */
    private void initOptionTopMenuData() {
        optionTopMenuList.clear();
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                YiLianLiveViewTopMenu item_1 = new YiLianLiveViewTopMenu(getString(R.string.camera_tv), R.drawable.eyedot_live_icon_camera, 101);
                optionTopMenuList.add(item_1);
            }
        }
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0) {
                    YiLianLiveViewTopMenu item_2 = new YiLianLiveViewTopMenu(getString(R.string.music_tv), R.drawable.eyedot_live_icon_music, 103);
                    optionTopMenuList.add(item_2);
                }
            }
        }
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.online) {
                    // The alarm entry needs an online device whose getfgNoGlobalDefense() returns
                    // 0.
                    if (0 == mCurrentDeviceInfo.getfgNoGlobalDefense()) {
                        YiLianLiveViewTopMenu item_3 = new YiLianLiveViewTopMenu(getString(R.string.normalalarm), R.drawable.eyedot_live_icon_alarm, 104);
                        optionTopMenuList.add(item_3);
                    }
                }
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomLightList().size() > 0) {
                YiLianLiveViewTopMenu item_11 = new YiLianLiveViewTopMenu(getString(R.string.light_tv), R.drawable.eyedot_live_icon_light, 110);
                optionTopMenuList.add(item_11);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomAdjustLightList().size() > 0) {
                YiLianLiveViewTopMenu item_8 = new YiLianLiveViewTopMenu(getString(R.string.adjustablelight_tv), R.drawable.eyedot_live_icon_light_adjustable, 111);
                optionTopMenuList.add(item_8);
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomRedAppearanceList().size() > 0) {
                YiLianLiveViewTopMenu item_9 = new YiLianLiveViewTopMenu(getString(R.string.hongwai), R.drawable.eyedot_equipment_icon_control, 115);
                optionTopMenuList.add(item_9);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomCurtainList().size() > 0) {
                YiLianLiveViewTopMenu item_10 = new YiLianLiveViewTopMenu(getString(R.string.curtain_tv), R.drawable.eyedot_live_icon_curtain, 109);
                optionTopMenuList.add(item_10);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomOutLetList().size() > 0) {
                YiLianLiveViewTopMenu item_10 = new YiLianLiveViewTopMenu(getString(R.string.SENSOR_TYPE_SMART_POWER_PLUG), R.drawable.eyedot_live_icon_receptacle, 107);
                optionTopMenuList.add(item_10);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomDoorLockList().size() > 0) {
                YiLianLiveViewTopMenu item_7 = new YiLianLiveViewTopMenu(getString(R.string.door_lock_tv), R.drawable.eyedot_equipment_icon_guard, 114);
                optionTopMenuList.add(item_7);
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomSceneListLife().size() > 0) {
                YiLianLiveViewTopMenu item_12 = new YiLianLiveViewTopMenu(getString(R.string.newer_scenes), R.drawable.eyedot_live_icon_control, 108);
                optionTopMenuList.add(item_12);
            }
        }
    }

    /**
     * Rebuilds the menu views from optionTopMenuList. All panels are hidden first, so only the tab
     * matching showOptionPanelSwitch opens one again.
     */
    private void initOptionTopMenu() {
        //隐藏所有操作面板
        panelSwitch(-1);
        menu_content_top_option_ll.removeAllViews();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        horizontal_top_option_sv.setParam(this, metric.widthPixels, menu_content_top_option_ll, findViewById(R.id.shade_left), findViewById(R.id.shade_right), findViewById(R.id.rl_column));


        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.newerLiveViewOptionsMenuTextColor,
                R.attr.newerLiveViewOptionsMenuTextColorSelected});
        // Theme colors are used when the theme defines them; otherwise white for normal and
        // skin_color for selected.
        final int normalColor = typedArray.getColor(0, getMyColor(R.color.white));
        final int selectedColor = typedArray.getColor(1, getMyColor(R.color.skin_color));


        for (int i = 0; i < optionTopMenuList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setSingleLine(true);
            textView.setText(optionTopMenuList.get(i).getMenuName());
            // Each item is one sixth of the screen width, so six items fit before the row scrolls;
            // for example a 1080 px screen gives 180 px items.
            textView.setLayoutParams(new LinearLayout.LayoutParams(metric.widthPixels / 6,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 5, 0, 0);
            // The label id equals its list index; the click handler uses this to find the label of
            // item j, so labels and containers must be built in list order.
            textView.setId(i);
            textView.setTextColor(normalColor);
            textView.setTextSize(9);

            AutoChangeThemeImageView img = new AutoChangeThemeImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setImageResource(optionTopMenuList.get(i).getMenuImageId());

            LinearLayout linearLayout = new LinearLayout(this);
            // The +1000 offset keeps the container id apart from the label id (set to i) inside
            // the same item, so findViewById(j) and findViewById(j + 1000) return different views.
            linearLayout.setId(i + 1000);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(param);

            // The first and last items get no side padding so the row lines up with its edges;
            // inner items get 12 px on each side.
            if (i == 0 || i == optionTopMenuList.size() - 1) {
                linearLayout.setPadding(0, 0, 0, 0);
            } else {
                linearLayout.setPadding(12, 0, 12, 0);
            }
            linearLayout.addView(img);
            linearLayout.addView(textView);

            //判断是否需要选中
            if (showOptionPanelSwitch == optionTopMenuList.get(i).getMenuTag()) {
                //如果是智能锁
                if (showOptionPanelSwitch == 102 && smartDoorLockIndex != -1) {
                    // The loop stops at once when mCurrentRoomInfo is null; if no lock matches, no
                    // tab is highlighted and no panel is opened.
                    for (int j = 0; mCurrentRoomInfo != null && j < mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().size(); j++) {
                        if (smartDoorLockIndex == mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().get(j).deviceIndex) {
                            mCurrentSmartDoorLockDevice = mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().get(j);
                            textView.setTextColor(selectedColor);
                            linearLayout.setSelected(true);
                            linearLayout.setTag(optionTopMenuList.get(i));
                            linearLayout.setBackgroundColor(getMyColor(R.color.blue));
                            panelSwitch(showOptionPanelSwitch);

                            smartDoorLockIndex = -1;
                            break;
                        }
                    }
                } else if (showOptionPanelSwitch == 101) {
                    // When the camera tab is requested, showCameraOperationPanel redirects to
                    // another panel: 1 opens 104, 2 opens 103, and only 0 keeps 101 and highlights
                    // the camera tab. Any other value leaves showOptionPanelSwitch at 101 without
                    // highlighting it.
                    if (showCameraOperationPanel == 1) {
                        showOptionPanelSwitch = 104;
                    } else if (showCameraOperationPanel == 2) {
                        showOptionPanelSwitch = 103;
                    } else if (showCameraOperationPanel == 0) {
                        showOptionPanelSwitch = 101;
                        textView.setTextColor(selectedColor);
                        linearLayout.setSelected(true);
                    }
                    panelSwitch(showOptionPanelSwitch);
                } else {
                    textView.setTextColor(selectedColor);
                    linearLayout.setSelected(true);
                    panelSwitch(showOptionPanelSwitch);
                }
            } else if (optionTopMenuList.get(i).getMenuTag() == 111 && showOptionPanelSwitch == 113) {
                textView.setTextColor(selectedColor);
                linearLayout.setSelected(true);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < menu_content_top_option_ll.getChildCount(); j++) {
                        View menuLayout = menu_content_top_option_ll.getChildAt(j);
                        // Each menu item's container has id index + 1000 and its label has id
                        // index, so child j is looked up by those ids; the loop relies on the
                        // container order in menu_content_top_option_ll matching optionTopMenuList
                        // order.
                        View menuMain = menuLayout.findViewById(j + 1000);
                        TextView menuTextView = (TextView) menuLayout.findViewById(j);
                        if (menuMain != v) {
                            menuTextView.setTextColor(normalColor);
                            menuMain.setSelected(false);
                        } else {
                            menuTextView.setTextColor(selectedColor);
                            menuMain.setSelected(true);
                            // Tapping the tag 102 item takes the lock from the menu entry itself,
                            // and tapping the camera tab resets showCameraOperationPanel to 0 so
                            // later rebuilds keep the camera panel instead of redirecting.
                            if (optionTopMenuList.get(j).getMenuTag() == 102) {
                                mCurrentSmartDoorLockDevice = optionTopMenuList.get(j).getmRoomDeviceInfo();
                            }
                            if (optionTopMenuList.get(j).getMenuTag() == 101) {
                                showCameraOperationPanel = 0;
                            }
                            panelSwitch(optionTopMenuList.get(j).getMenuTag());
                        }
                    }
                }
            });
            // Adding at index i keeps child order equal to list order, which the click handler
            // depends on when it reads optionTopMenuList.get(j).
            menu_content_top_option_ll.addView(linearLayout, i);
        }
    }

    private void initCameraOperationPanel() {
        live_camera_operation_panel_ll = (LinearLayout) findViewById(R.id.live_camera_operation_panel_ll);

        findViewById(R.id.operation_clarity_flayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_voice_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_record_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_save_photo_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_preset_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_speak_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_album_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_history_video_txt).setOnClickListener(mDeviceSettingClick);
        operation_preset_txt = (TextView) findViewById(R.id.operation_preset_txt);
        operation_preset_img = (AutoChangeThemeImageView) findViewById(R.id.operation_preset_img);
        clarity_txt = (TextView) findViewById(R.id.clarity_txt);
        operation_voice_img = (ImageView) findViewById(R.id.operation_voice_img);
        operation_record_txt = (TextView) findViewById(R.id.operation_record_txt);
        // streamType 0 shows HD, 1 VGA, 2 1080p; any other value leaves the label text unchanged.
        if (streamType == 1) {
            clarity_txt.setText(getString(R.string.vga));
        } else if (streamType == 0) {
            clarity_txt.setText(getString(R.string.hd));
        } else if (streamType == 2) {
            clarity_txt.setText(getString(R.string.hd1080p));
        }

        // The record label follows the recorder's current state, so a recording that is already
        // running is shown correctly when the panel is rebuilt.
        if (recodeHelper.isRecording()) {
            operation_record_txt.setText(getString(R.string.txtRecording1));
        } else {
            operation_record_txt.setText(getString(R.string.txtRecord));
        }
    }

    private void initSmartLockOperationPanel() {
        live_smart_lock_operation_panel_ll = (LinearLayout) findViewById(R.id.live_smart_lock_operation_panel_ll);
        lock_state_llayout = (LinearLayout) findViewById(R.id.lock_state_llayout);
        // The lock state layout always starts selected.
        lock_state_llayout.setSelected(true);

        findViewById(R.id.fingerlock_setting_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.fingerlock_log_llayout).setOnClickListener(mDeviceSettingClick);
    }


    private void initMusicOperationPanel() {
        live_music_operation_panel_ll = (LinearLayout) findViewById(R.id.live_music_operation_panel_ll);
    }

	private int playMode ;

	private boolean isShowMusicVoiceView;

	private int playState ;

	private LinearLayout alarm_sos_llayout;

	private ImageView play_pause_ok_img,music_collection_img,music_play_mode_img
						,music_voice_img,alarm_state_img,alarm_state_semicircle_img;

	private TextView music_play_alltime_tv,music_play_time_tv;

	private DeviceMusicInfo mCurrentPlayMusicInfo;

	private boolean isPlayMusicSubCameraDev;

	private AlwaysMarqueeTextView music_title;

	int currentIndex;

	/**
	 * This binds the alarm panel views. Every alarm action row shares mDeviceSettingClick, which
	 * therefore has to tell them apart by view id, so that listener must be created before this
	 * runs.
	 */
	private void initAlarmOperationPanel() {
		live_alarm_operation_panel_ll = (LinearLayout) this
				.findViewById(R.id.live_alarm_operation_panel_ll);
		
		findViewById(R.id.alarm_switch_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_information_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_protection_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_removal_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_behind_llayout).setOnClickListener(
				mDeviceSettingClick);
		alarm_sos_llayout = (LinearLayout) this
				.findViewById(R.id.alarm_sos_llayout);
		alarm_sos_llayout.setOnClickListener(mDeviceSettingClick);

		alarm_state_txt = (TextView) findViewById(R.id.alarm_state_txt);

		alarm_state_semicircle_img = (ImageView) findViewById(R.id.alarm_state_semicircle_img);
		alarm_state_img = (ImageView) findViewById(R.id.alarm_state_img);
		alarm_state_llayout = (LinearLayout) findViewById(R.id.alarm_state_llayout);
		
		alarm_switch_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_switch_img);
		alarm_protection_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_protection_img);
		alarm_removal_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_removal_img);
		alarm_behind_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_behind_img);
		alarm_sos_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_sos_img);
		
		
		alarm_switch_txt = (TextView)findViewById(R.id.alarm_switch_txt);
		alarm_protection_txt = (TextView)findViewById(R.id.alarm_protection_txt);
		alarm_removal_txt = (TextView)findViewById(R.id.alarm_removal_txt);
		alarm_behind_txt = (TextView)findViewById(R.id.alarm_behind_txt);
		alarm_sos_txt = (TextView)findViewById(R.id.alarm_sos_txt);
	}


	
	/**
	 * This maps mProtectionAlarmState to the status panel. 0 and 2 select the layout and use the
	 * first background, while 1 deselects it and uses the second. Any other value leaves the panel
	 * unchanged.
	 */
	private void setProtectionAlarm() {
		if (mProtectionAlarmState == 0) {
			alarm_state_llayout.setSelected(true) ;;
			alarm_state_txt.setText(getString(R.string.bufangtxt));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_protection);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg01);
		} else if(mProtectionAlarmState == 1){
			alarm_state_llayout.setSelected(false) ;
			alarm_state_txt.setText(getString(R.string.chefangtxt));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_removal);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg02);
		}
		else if(mProtectionAlarmState == 2){
			alarm_state_llayout.setSelected(true) ;;
			alarm_state_txt.setText(getString(R.string.newer_behind));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_behind);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg01);
		}

	}

	/**
	 * 音乐部分UI的相关初始化
	 */

	private void initMusicPanelView() {
		findViewById(R.id.music_ku).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.musci_menu).setOnClickListener(mDeviceMusicViewOnClick);
		music_title = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
		music_collection_img = (ImageView) findViewById(R.id.music_collection_img);
		music_collection_img.setOnClickListener(mDeviceMusicViewOnClick);
		music_play_time_tv = (TextView) findViewById(R.id.music_play_time_tv);
		music_play_alltime_tv = (TextView) findViewById(R.id.music_play_alltime_tv);
		music_play_mode_img = (ImageView) findViewById(R.id.music_play_mode_img);
		findViewById(R.id.music_play_mode_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_last_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_pause_ok_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_next_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.music_voice_ll).setOnClickListener(mDeviceMusicViewOnClick);
		music_voice_img = (ImageView) findViewById(R.id.music_voice_img);

		play_pause_ok_img = (ImageView) findViewById(R.id.play_pause_ok_img);

		music_play_seekbar = (SeekBar) findViewById(R.id.music_play_seekbar);
		music_voice_seekbar = (SeekBar) findViewById(R.id.music_voice_seekbar);
		// The volume range is 0..255, and spValue is stored in the same units as it is sent to the
		// device.
		music_voice_seekbar.setMax(255);
		if(mCurrentDeviceInfo != null){
			music_voice_seekbar.setProgress(mCurrentDeviceInfo.spValue);
		}
		// The speaker icon shows the "pressed" image whenever the volume is above 0.
		// setMusicVoiceView below then overrides it from isShowMusicVoiceView.
		if(music_voice_seekbar.getProgress()>0){
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound_press);
		}else{
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound);
		}
		music_play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mCurrentPlayMusicInfo != null) {
					if (isPlayMusicSubCameraDev) {
						showToast(R.string.music_not_control_tip);
						seekBar.setProgress(mCurrentPlayMusicInfo.getCur_play_sec());
					} else {
						// The seek position is sent as the bar's progress, which is read as
						// seconds. This relies on the bar's max having been set from the track
						// length elsewhere.
						mChannelManagement.controlMusicPlayStatusWithTime(mCurrentDeviceInfo.UID, seekBar.getProgress());
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is shown as minutes and seconds. This fires for both user drags and
				// programmatic updates, so the elapsed-time label tracks either one.
				music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(progress, false));
			}
		});
		
		music_voice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// This dereferences mCurrentDeviceInfo with no null check, unlike the initial
				// setProgress above, so the panel must not be usable before a device is set.
				mChannelManagement.SetSpeakParam(mCurrentDeviceInfo.UID, arg0.getProgress());
				mCurrentDeviceInfo.spValue = arg0.getProgress();
				mProgressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {


			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
				
			}
		});
		
		// The music callback is registered before the mode and volume views are drawn. Replies are
		// posted to mMusicHandler, so that handler must already exist when this runs.
		initMusicCallback();
		
		setPlayModeView(playMode);
		
		setMusicVoiceView();

	}

	
	/**
	 * This shows or hides the volume bar and sets the speaker icon to match isShowMusicVoiceView.
	 */
	private void setMusicVoiceView(){
		if(isShowMusicVoiceView){
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound_press);
			music_voice_seekbar.setVisibility(View.VISIBLE);
			
		}else{
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound);
			music_voice_seekbar.setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * This stores the mode and shows its icon, for modes 0..3. Other values are stored but leave
	 * the previous icon in place.
	 */
	private void setPlayModeView(int playMode){
		this.playMode = playMode;
		if(this.playMode == 0){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_order);
		}else if(this.playMode == 1){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_single);
		}else if(this.playMode == 2){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_single01);
		}else if(this.playMode == 3){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_random);
		}
		
	}

	
	private void initMusicCallback() {
		/**
		 * 音乐状态的返回回调
		 */
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {

			@Override
			public void onPrevious(boolean success) {
				if (!success) {
					mMusicHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onPlayState(boolean success) {
				if (!success) {
					mMusicHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onPower(boolean success) {
			}

			@Override
			public void onSeek(boolean success) {
			}

			// Shuffle and repeat share one pattern: 100 on true, 102 on false. Previous and play
			// state post only 102, on false.
			@Override
			public void onShuffle(boolean success) {
				if (!success) {
					mMusicHandler.sendEmptyMessage(102);
				} else {
					mMusicHandler.sendEmptyMessage(100);
				}
			}

			@Override
			public void onRepeat(boolean success) {
				if (!success) {
					mMusicHandler.sendEmptyMessage(102);
				} else {
					mMusicHandler.sendEmptyMessage(100);
				}
			}

			// A false result posts both 102 and 104, in that order, on the same handler, so 104 is
			// handled after 102.
			@Override
			public void onMute(boolean success) {
				if (!success) {

					mMusicHandler.sendEmptyMessage(102);
					mMusicHandler.sendEmptyMessage(104);

				}
			}

			@Override
			public void onVolume(int state) {


			}

			@Override
			public void onNext(boolean success) {
			}

			@Override
			public void onUnlock(boolean success) {
			}

			@Override
			public void onUnpair(boolean success) {
			}

			@Override
			public void onMusicChanged(boolean success, DeviceMusicInfo info, boolean end) {
			}

			// Track info is stored either way. A total time above 0 posts message 103, while a
			// zero or negative total posts 111 instead, so a track with no length is handled
			// apart.
			@Override
			public void onMusicInfo(DeviceMusicInfo info) {

				if (info.getTotal_time_sec() > 0) {
					mCurrentPlayMusicInfo = info;
					mMusicHandler.sendEmptyMessage(103);
				} else {
					mCurrentPlayMusicInfo = info;

					mMusicHandler.sendEmptyMessage(111);
				}

			}

			@Override
			public void onMusicData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onLyricData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onGenreData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onDeviceData(boolean success, boolean end, byte[] data) {
			}

			// The int argument is taken as the play state here, despite the callback's name.
			// Message 101 is posted every time, but 105 is queued 5 s later only if one is not
			// already pending, so bursts of calls yield a single delayed 105.
			@Override
			public void onDeviceName(int state, String uid) {

				playState = state;

				mMusicHandler.sendEmptyMessage(101);

				if (!mMusicHandler.hasMessages(105)) {
					mMusicHandler.sendEmptyMessageDelayed(105, 5000);
				}

			}

			@Override
			public void onCoverData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onAlbumData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onArtistData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onBluetoothMusic(boolean success, DeviceBlueToothMusicInfo info) {
			}

			@Override
			public void onBluetoothSystem(boolean success, DeviceBlueToothSystemInfo info) {
			}

			@Override
			public void onDisconnect(boolean success) {
			}

			@Override
			public void onConnect(boolean success) {
			}

			@Override
			public void onReset(boolean success) {
			}

			@Override
			public void onTrackData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onPlaylistData(boolean success, boolean end, byte[] data) {
			}

			@Override
			public void onTrackInfo(boolean success, boolean end, DeviceMusicInfo info) {
			}

			@Override
			public void onMusicListChanged(boolean success, boolean end, DeviceMusicInfo info) {
			}

			@Override
			public void onBuffering(boolean success) {

			}

			@Override
			public void onPair(boolean success) {

			}

			@Override
			public void onSync(boolean success) {

			}

			@Override
			public void onLock(boolean success) {

			}

			// Errors are split by the flag: true posts 201 and false posts 202.
			@Override
			public void onError(boolean success) {

				if (success) {
					mMusicHandler.sendEmptyMessage(201);
				} else {
					mMusicHandler.sendEmptyMessage(202);
				}
			}

			@Override
			public void onLoading(boolean success) {

			}
		});

	}

	// 发送保护状态到摄像头
	private void sendChangeProtection(int type) {
		mProgressBar.show();
		mChannelManagement.Write433Data(
				mCurrentDeviceInfo.UID,
				8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(type, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}

	
	
	private void setbAlarmSoundSwitchImg(){
		if(mCurrentDeviceInfo != null){
			if (mCurrentDeviceInfo.isAlarmSoundSwitchOpen()) {
				// The icon shows the action a tap would take, not the current state: an open
				// switch shows the "close" image.
				alarm_switch_img.setImageResource(R.drawable.eyedot_camera_sound_close);
			}else{
				alarm_switch_img.setImageResource(R.drawable.eyedot_alarm_icon_switch);
			}
		}
		
	}

	
	/**
	 * This toggles the alarm sound by sending the opposite of the current state: 0 when it is
	 * open, 1 when it is closed. The local state is not changed here, so the icon stays as it is
	 * until the device answers.
	 */
	private void setbAlarmSoundSwitch(){
		mProgressBar.show();
		if (mCurrentDeviceInfo.isAlarmSoundSwitchOpen()) {
			mChannelManagement.SetbAlarmSoundSwitchParam(mCurrentDeviceInfo.UID ,0);
		}else{
			mChannelManagement.SetbAlarmSoundSwitchParam(mCurrentDeviceInfo.UID ,1);
		}
		
	}

    // 播放布局
    private TextView rockbacktoLive_photo;

    private ImageView playback_type_img, playback_return_live_img;

    private TextView live_time_tv;

    private LinearLayout date_select_pre_v_ll, date_select_next_v_ll;

    private ImageView date_select_pre_v, date_select_next_v;


    private byte bPlayType;

    private int currenTime;

    private boolean isSrollToCurrentTime;

    private ImageView playback_date_screen_img;

    private boolean isChangeingDate;

    protected BitMapTimeData mNoteInfoData;

    protected BitMapTimeData mNoteInfoAlarmData;

    MyHorizontalScrollView myHorizontalScrollView;

    private PopupWindow mPopupWindowDialog;

    private Button determine, cacel;

    private com.alnolia.wheel.WheelDatePicker wheelMain;

    int year, month, day, hour, min;

    View popupView;


    private int timeUnit;


    /**
     * Builds the timeline: registers this activity for count, buffer-clear, play and roll-back
     * callbacks, wires the date and filter controls, then requests the record bitmap for the shown
     * day. mCurrentDeviceInfo must already be set, because it is dereferenced here without a null
     * check.
     */
    private void initHorizontalScrollView() {
        // Clearing the cached data first makes the later null check always true, so a bitmap
        // request is always sent while the view is built.
        mNoteInfoData = null;
        myHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        currenTime = myHorizontalScrollView.getCurrentTime();
        myHorizontalScrollView.setTimeLinePlayCallBackInterface(this);
        timeUnit = myHorizontalScrollView.timeUnitConfig.getTimeUnit();
        ChannelManagement.getInstance().setgetCountBack(this);
        ChannelManagement.getInstance().setShouldClearBufferBack(this);
        myHorizontalScrollView.setRollBackToCurrentTimeCallbackInterface(this);
        // 时间轴数据变化监听
        TimeLineDataManager.getInstance().setTimeLineDataListener(new TimeLineDataListener() {
            @Override
            public void onDataReceived(BitMapTimeData mNoteInfoData, boolean event) {

                if (myHorizontalScrollView != null) {
                    if(mNoteInfoData!=null){
                        if (mCurrentDeviceInfo != null) {
                            // Data for another device is ignored, so a late reply after switching
                            // devices cannot overwrite this timeline.
                            if (mNoteInfoData.mDevUid.equals(mCurrentDeviceInfo.UID)) {
                                // Event 13 fills the alarm layer; events 2, 0 and any value whose
                                // low byte is 255 (for example the byte -1, the "all" filter) fill
                                // the normal layer. Any other event code is dropped, but the
                                // scroll step below still runs.
                                if (mNoteInfoData.event == 2) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                } else if (mNoteInfoData.event == 13) {
                                    myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoAlarmData = mNoteInfoData;
                                } else if (mNoteInfoData.event == 0) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                } else if ((mNoteInfoData.event & 0xFF) == 255) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                }
                                // In landscape the timeline is not shown, so the scroll and
                                // visibility update are skipped.
                                if (!isLandScape) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSrollToCurrentTime && myHorizontalScrollView != null) {
                                                // The view does not jump back to the current time
                                                // while the user is touching or flinging it.
                                                if (!myHorizontalScrollView.isTouched && !myHorizontalScrollView.isScrolling)
                                                    myHorizontalScrollView.scrollToTime(currenTime);
                                            }
                                            findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
            }

            @Override
            public void onNoData(boolean end) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mProgressBar != null)
                            mProgressBar.dismiss();
                    }
                });
            }
        });

        rockbacktoLive_photo = (TextView) findViewById(R.id.rockbacktoLive_photo);
        playback_return_live_img = (ImageView) findViewById(R.id.playback_return_live_img);
        playback_type_img = (ImageView) findViewById(R.id.playback_type_img);
        // Devices with P2P version below 3 get no record-type filter; the record bitmap request
        // for them always uses type 0.
        if (mCurrentDeviceInfo.getP2pVersion() < 3) {
            playback_type_img.setVisibility(View.INVISIBLE);
        } else {
            if (playback_type_img != null && mCurrentDeviceInfo.getP2pVersion() > 2)
                playback_type_img.setVisibility(View.VISIBLE);
        }
        if (playback_type_img != null) {
            playback_type_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecordFilterDialo();
                }
            });
        }
        if (playback_return_live_img != null) {
            playback_return_live_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    StartisIFrame = false;
                    mCurrentDeviceInfo.isHaveIframe = false;
                    ChannelManagement.getInstance().StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);
                    ChannelManagement.getInstance().setgetCountBack(null);
                    if (AudioBuffer != null)
                        AudioBuffer.clearAll();
                    if (myHorizontalScrollView != null) {
                        myHorizontalScrollView.resetToToday();
                        myHorizontalScrollView.getCurrentTime();
                    }
                    getTimeLineBitmap();
                }
            });
        }
        date_select_pre_v = (ImageView) findViewById(R.id.date_select_pre_v);
        date_select_next_v = (ImageView) findViewById(R.id.date_select_next_v);
        date_select_pre_v_ll = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        date_select_next_v_ll = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (date_select_pre_v_ll != null)
            date_select_pre_v_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSrollToCurrentTime = true;
                    isChangeingDate = true;
                    StartisIFrame = false;
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    myHorizontalScrollView.setCurrentDay(myHorizontalScrollView.getCurrentDay() - 1);
                    // A year below 10 means the view holds no valid date, so it falls back to
                    // today before the request.
                    if (myHorizontalScrollView.getCurrentYear() < 10) {
                        myHorizontalScrollView.resetToToday();
                    }
                    getTimeLineBitmap();
                }
            });
        if (date_select_next_v_ll != null)
            date_select_next_v_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSrollToCurrentTime = true;
                    isChangeingDate = true;
                    StartisIFrame = false;
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    myHorizontalScrollView.setCurrentDay(myHorizontalScrollView.getCurrentDay() + 1);
                    getTimeLineBitmap();
                }
            });
        live_time_tv = (TextView) findViewById(R.id.live_time_tv);
        playback_date_screen_img = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (playback_date_screen_img != null)
            playback_date_screen_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.timeline_choose_dialog, null);
                    setPopupWindowDialog();
                    ScreenInfo screenInfo = new ScreenInfo(RealTimeImageNewerActivity.this);
                    wheelMain = new com.alnolia.wheel.WheelDatePicker(popupView, 0);
                    wheelMain.offset = screenInfo.getHeight();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis((long) myHorizontalScrollView.getToadyStartTime() * 1000L);

                    year = c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so month is stored 0-11 here, while the
                    // confirm handler stores 1-12.
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DATE);

                    hour = c.get(Calendar.HOUR_OF_DAY);
                    min = c.get(Calendar.MINUTE);
                    wheelMain.initDate(year, month, day, hour, min);
                    if (mPopupWindowDialog != null)
                        mPopupWindowDialog.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
                    // The year check runs after the wheel has already read the start time, so it
                    // only repairs the view for later use.
                    if (myHorizontalScrollView.getCurrentYear() < 10) {
                        myHorizontalScrollView.resetToToday();
                    }
                    // The buttons are wired after setPopupWindowDialog, which assigns determine
                    // and cacel; calling bottomBtn first would fail on null buttons.
                    bottomBtn();
                }
            });
        if (mNoteInfoData == null)
            getTimeLineBitmap();
        // For old devices the filter is forced back to 0 before the view uses it.
        if (mCurrentDeviceInfo.getP2pVersion() < 3)
            bPlayType = 0;
        myHorizontalScrollView.setCurrentShowEventType(bPlayType);
        if (mNoteInfoData != null)
            myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
        if (mNoteInfoAlarmData != null)
            myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoAlarmData);
        // A non-zero day means a date was picked earlier, so the view is restored to that date.
        // month is passed as last stored, which may be 0-based or 1-based depending on which
        // handler stored it.
        if (day != 0) {
            myHorizontalScrollView.setCurrentDay(day);
            myHorizontalScrollView.setCurrentMonth(month);
            myHorizontalScrollView.setCurrentYear(year);
            myHorizontalScrollView.invalidate();
            if (live_time_tv != null)
                live_time_tv.setText("" + DateUtils.getLocalTime(myHorizontalScrollView.getToadyStartTime() * 1000L));
        }
    }


    /**
     * Wires the date popup buttons. It must run after setPopupWindowDialog has assigned determine
     * and cacel.
     */
    protected void bottomBtn() {
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChangeingDate = true;
                isSrollToCurrentTime = true;
                StartisIFrame = false;
                ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                StopAudio();
                StopTalk();
                // The wheel text is parsed as "yyyy-MM-dd HH:mm" in milliseconds; the month is
                // then stored 1-based, for example March becomes 3.
                long time = DateUtils.getLongTime("yyyy-MM-dd HH:mm", wheelMain.getTime());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);

                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DATE);
                // The year check runs before the new date is set, so a reset to today is
                // overwritten right after.
                if (myHorizontalScrollView.getCurrentYear() < 10) {
                    myHorizontalScrollView.resetToToday();
                }
                myHorizontalScrollView.setCurrentDay(day);
                myHorizontalScrollView.setCurrentMonth(month);
                myHorizontalScrollView.setCurrentYear(year);
                myHorizontalScrollView.invalidate();
                if (live_time_tv != null)
                    live_time_tv.setText("" + DateUtils.getLocalTime(time));
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
                    mPopupWindowDialog.dismiss();
                getTimeLineBitmap();
            }
        });
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
                    mPopupWindowDialog.dismiss();
            }
        });
    }

    // 录像类型筛选对话框
    private Dialog mSettingChangeRecordFilterDialog;

    /**
     * Record-type filter: -1 means all, 2 means all-day recordings and 13 means alarm recordings.
     * The current choice is shown in blue, and each option reloads the timeline with the new type.
     */
    private void showRecordFilterDialo() {
        mSettingChangeRecordFilterDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View selectSettingView = mSettingChangeRecordFilterDialog.getLayoutInflater().inflate(R.layout.item_live_play_setting_choose, null);

        // The minimum width is in pixels, not dp.
        selectSettingView.setMinimumWidth(420);
        mSettingChangeRecordFilterDialog.setContentView(selectSettingView);
        // 标题
        TextView titleTv = (TextView) selectSettingView.findViewById(R.id.setting_title_tv);
        // 选项1
        TextView options01_tv = (TextView) selectSettingView.findViewById(R.id.options01_tv);
        // 选项2
        TextView options02_tv = (TextView) selectSettingView.findViewById(R.id.options02_tv);
        // 选项3
        TextView options03_tv = (TextView) selectSettingView.findViewById(R.id.options03_tv);
        // 标题赋值
        titleTv.setText(getString(R.string.txtRecordfilterSetting));
        // 选项1赋值
        options01_tv.setText(getString(R.string.evttype_all));
        options01_tv.setVisibility(View.VISIBLE);
        // 选项2赋值
        options02_tv.setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        // 选项3赋值
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);
        // bPlayType is a byte, so the -1 comparison matches the value the first option stores.
        if (bPlayType == -1) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == 2) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == 13) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }


        // 选项1点击事件
        options01_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = -1;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        // 选项2点击事件
        options02_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = 2;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        // 选项3点击事件
        options03_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = 13;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        mSettingChangeRecordFilterDialog.show();
    }

    protected void setPopupWindowDialog() {
        determine = (Button) popupView.findViewById(R.id.textview_dialog_album);
        cacel = (Button) popupView.findViewById(R.id.textview_dialog_cancel);
        // Focusable and outside-touchable with a background lets taps outside or the back key
        // dismiss the popup. The background 0x66000000 is black at about 40% opacity.
        mPopupWindowDialog = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        ColorDrawable dw = new ColorDrawable(0x66000000);
        mPopupWindowDialog.setBackgroundDrawable(dw);
        mPopupWindowDialog.setOutsideTouchable(true);
    }

    /**
     * Requests the record bitmap for the whole shown day, from its start to its end in epoch
     * seconds. Results arrive through the TimeLineDataManager listener.
     */
    private void getTimeLineBitmap() {
        // The Calendar returned here is not used.
        Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        // The date is repaired before its start and end times are read, or they would come from an
        // invalid year.
        if (myHorizontalScrollView.getCurrentYear() < 10) {
            myHorizontalScrollView.resetToToday();
        }
        int startTime = myHorizontalScrollView.getToadyStartTime();
        int endTime = myHorizontalScrollView.getToadyEndTime();
        if (live_time_tv != null)
            live_time_tv.setText("" + DateUtils.getLocalTime(endTime * 1000L));
        LogHelper.d(
                "new Date().getTime()=" + new Date().toString() + "      " + startTime + "       startTime:" + DateUtils.getStringTime((long) startTime * 1000L) + "    endTime:" + DateUtils.getStringTime((long) endTime * 1000L) + "   endTime:" + endTime);

        // Only devices with P2P version 3 or above can filter by record type; older devices always
        // get type 0.
        if (mCurrentDeviceInfo.getP2pVersion() > 2) {
            ChannelManagement.getInstance().userIPCRecordBitmap(mCurrentDeviceInfo.UID, startTime, endTime, bPlayType);
        } else {
            ChannelManagement.getInstance().userIPCRecordBitmap(mCurrentDeviceInfo.UID, startTime, endTime, (byte) 0);
        }
    }

    private Bitmap noCameraTipImgBitmap;

    private boolean isPlayend;

	private int musicTimeTaskGetDataCount = 0;

	private PopupWindow mNoCameraTipImgSetPopupWindow;

	int dirCount;

	int pauseCount;

	private File noCameraTipImgFolder;

	private File noCurrentRoomCameraTipImgFolder;

	private int bReqSerial;

	/**
	 * Does nothing without a current device. Player setup and starting the device audio thread are
	 * done under the activity lock, the same lock StartEcho and StopEcho use.
	 */
	protected void StartPlaybackAudio() {
		if (mCurrentDeviceInfo != null) {
				synchronized (this) {
					AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this, this);
					StartEcho();
					// The buffer is cleared again after StartEcho, so nothing queued in between is
					// played.
					AudioBuffer.clearAll();
					audioPlayer.startPlay();
					autoSetAudioVolumn();
					ChannelManagement.getInstance().PPPPStartAudio_Thread(mCurrentDeviceInfo.UID);			
				}
				IsmVoiceComeFromDev = true;
				live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
				IsmVoiceComeFromDev = true;
		}
	}

	private void StartEcho()
	{
		synchronized (this) {


				if(audioPlayer!=null)
				{
					audioPlayer.startPlay();
				}
				if(AudioBuffer!=null)
				{
					AudioBuffer.clearAll();
				}

		}
	}

	private void StopEcho()
	{
		synchronized (this) {


				if(audioPlayer!=null)
				{
					audioPlayer.stopPlay();
				}
				if(AudioBuffer!=null)
				{
					AudioBuffer.clearAll();
				}
		}
	}

	public void autoSetAudioVolumn() 
	{
		AudioManager audioMgr = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		// max volumn of music play
		int streamMaxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Sets media volume to its maximum with no flags, so no volume UI is shown.
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (streamMaxVolume * 1), 0);

	}

	long LastClickTime;

	long ThisClickTime;

	@Override
	public void TimeLinePlayStatecallback(final int position) {
		if(position>=0)
		{
			// position is a UTC second. bReqSerial is post-incremented, so each seek request
			// carries a new serial.
			ChannelManagement.getInstance().SeekBitMapPlayBack(mCurrentDeviceInfo.UID,
					position,0,bReqSerial++,bPlayType);
			// Audio is restarted for the new position and its buffer emptied, so sound queued for
			// the old position is not played.
			StartPlaybackAudio();
			if(AudioBuffer!=null)
			{
				AudioBuffer.clearAll();
			}
			// Scrolling waits 100 ms and is skipped while the timeline reports busy, so it does
			// not fight a drag already in progress.
			mHandeler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(myHorizontalScrollView.isDeviceBusy == false)
					{
						// Converts the absolute time into an offset from the start of today, which
						// is what scrollToSecond takes.
						int second =position-myHorizontalScrollView.getToadyStartTime();
						// Registers this activity for countback reports, which drive the pause and
						// resume throttling.
						ChannelManagement.getInstance().setgetCountBack(RealTimeImageNewerActivity.this);
						myHorizontalScrollView.scrollToTime(second);
						rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(position));
					}else
					{
						Log.e("error","设备正在操作！！！！！！！！！！");
					}
				}
			}, 100);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(rockbacktoLive_photo!=null)
					{
						rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(position));
						rockbacktoLive_photo.setVisibility(View.VISIBLE);
					}
					if(mProgressBar!=null)
					{
						mProgressBar.show();
					}

					// Both flags are cleared on the UI thread after the seek has been issued.
					isChangeingDate=false;
					isSrollToCurrentTime=false;
				}
			});
			/**状态改变*/
			StartisIFrame = false;
		}
	}

	@Override
	public void TimeLinePlayRockTimecallback(final int secTime) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rockbacktoLive_photo.setText(""+DateUtils.secToTimePB(secTime));
			}
		});	
	}

	@Override
	public void RollBackToCurrentTimecallback(int position) {
	}

	/**
	 * Throttles playback by buffered count with hysteresis: above 300 and rising past pauseCount
	 * it pauses, below 150 and falling under pauseCount it resumes, and 150 to 300 does nothing. A
	 * direction must be seen on more than 10 calls (the 11th) before acting. For example, with
	 * pauseCount 0, eleven reports of 320 pause playback and set pauseCount to 320, so a later
	 * pause needs counts above 320.
	 */
	@Override
	public void countback(int count) {

		if(count>300)
		{
			if(count>pauseCount)
			{
				// dirCount is shared by both directions and only reset when an action fires, so
				// calls from a previous rising run still count toward a resume.
				dirCount++;
				if(dirCount > 10)
				{
					pauseCount = count;
					dirCount = 0;
					// pauseCount and dirCount still move after playback has ended; only the pause
					// or resume command is skipped.
					if(!isPlayend)
					{
						setPausePlay();
					}

				}
			}
		}
		else if(count<150)
		{
			if(count<pauseCount)
			{
				dirCount++;
				if(dirCount > 10)
				{
					pauseCount = count;
					dirCount = 0;
					if(!isPlayend)
					{
						setResumePlay();
					}
				}
			}
		}
	}

	private void setPausePlay()
	{
		LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
		ChannelManagement.getInstance().PauseBitMapPlayPlayBack(mCurrentDeviceInfo.UID,bPlayType);
	}

	private void setResumePlay()
	{

		
		LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
		ChannelManagement.getInstance().PauseBitMapResumePlayBack(mCurrentDeviceInfo.UID,bPlayType);
	}

	public void shouldClearBuffer() {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if(AudioBuffer!=null)
		{
			AudioBuffer.clearAll();
		}
	}


	/***
	 * 修改未插摄像机之前 的背景
	 */
	private void showChangeNoCameraTipImgPopWindow(){
		View notipImgView = LayoutInflater.from(this).inflate(R.layout.live_no_camera_tip_img_setting_pop, null);
		// 设置按钮的点击事件
		notipImgView.findViewById(R.id.taking_pictures_txt).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkNoCameraTipImgFolder() && mCurrentRoomInfo != null) {
					// The camera app writes straight to roomIndex.jpg. The result arrives under
					// request code 10001.
					noCameraTipImgFile = new File(noCurrentRoomCameraTipImgFolder.getAbsolutePath() + "/" + mCurrentRoomInfo.getRoomIndex() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(noCameraTipImgFile));
					startActivityForResult(intent, 10001);
					mNoCameraTipImgSetPopupWindow.dismiss();
				} else {
					showToast(R.string.abnormal_data);
				}
			}
		});

		notipImgView.findViewById(R.id.get_pictures_from_album_txt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkNoCameraTipImgFolder() && mCurrentRoomInfo != null) {
					// The album pick does not write this file itself. The chosen picture comes
					// back under request code 10002.
					noCameraTipImgFile = new File(noCurrentRoomCameraTipImgFolder.getAbsolutePath() + "/" + mCurrentRoomInfo.getRoomIndex() + ".jpg");
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, 10002);
					mNoCameraTipImgSetPopupWindow.dismiss();
				} else {
					showToast(R.string.abnormal_data);
				}
			}
		});

		notipImgView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mNoCameraTipImgSetPopupWindow.dismiss();
			}
		});
		mNoCameraTipImgSetPopupWindow = new PopupWindow(notipImgView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mNoCameraTipImgSetPopupWindow.setWidth(screenWidth);

		mNoCameraTipImgSetPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mNoCameraTipImgSetPopupWindow.setFocusable(true);
		mNoCameraTipImgSetPopupWindow.setOutsideTouchable(true);
		// A transparent background drawable lets the outside touch dismiss the popup.
		mNoCameraTipImgSetPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mNoCameraTipImgSetPopupWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.BOTTOM, 0, 0);
	}

	
	/***
	 * 检测未插摄像机之前的背景文件夹是否存在
	 */
	private boolean checkNoCameraTipImgFolder(){
		// mkdir creates only the last folder, so the parent must already exist. false is returned
		// only when creating the base folder throws SecurityException.
		if (!noCameraTipImgFolder.exists()) {
			try {
				noCameraTipImgFolder.mkdir();
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Pictures go in a subfolder named after the current gateway UID.
		noCurrentRoomCameraTipImgFolder = new File(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/");
		if (!noCurrentRoomCameraTipImgFolder.exists()) {
			noCurrentRoomCameraTipImgFolder.mkdir();
		}
		return true;
	}

	/***
	 * 给无摄像机显示背景添加图片
	 */
	private void setNoCameraTipImgToView(){
		try {
			if(noCameraTipImgBitmap == null && mCurrentRoomInfo!=null)
			{
				// The image path is keyed by gateway UID and room index, so each room of each
				// gateway has its own picture.
				lastNoCameraTipImgPath = CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg";
				noCameraTipImgBitmap = BitmapFactory.decodeStream(new FileInputStream(lastNoCameraTipImgPath));
				noCameraTipImgFile = new File(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg");
			}	
			// Decodes again only when the room path differs from the one last loaded, so the same
			// room reuses the cached bitmap.
			if (mCurrentRoomInfo != null) {
					if(noCameraTipImgFile!=null && !lastNoCameraTipImgPath.equals(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg"
							))
					{
						lastNoCameraTipImgPath =CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg";
						noCameraTipImgBitmap = BitmapFactory.decodeStream(new FileInputStream(lastNoCameraTipImgPath));
					}
			} else {
				noCameraTipImgBitmap = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.eyedot_camera_bg) );
			}
		} catch (FileNotFoundException e) {
			noCameraTipImgBitmap = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.eyedot_camera_bg) );
			e.printStackTrace();
		}finally{
			// Runs whatever happened above and scales to a 0.56 height ratio, for example 1080
			// wide gives 604 high.
			no_camera_tip_img.setImageBitmap(SavePhoto.resizeImage(noCameraTipImgBitmap, screenWidth, (int) (screenWidth * 0.56)));
		}
	}

	
	/********
	 * 预制颜色修改名字
	 * @param red
	 * @param green
	 * @param blue
	 * @param white
	 * @param level
	 */
	private void showAdjCustomControlInfoDialo(final int red, final int green, final int blue,final int white, final int level){
		mAdjCustomControlInfoDialog = new Dialog(RealTimeImageNewerActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View v = mAdjCustomControlInfoDialog.getLayoutInflater().inflate(
				R.layout.item_adjustablelight_custom_name_change, null);
		mAdjCustomControlInfoDialog.setContentView(v);

		final EditText nameEdit = (EditText) v
				.findViewById(R.id.adj_custom_name_et);
		final TextView cancelView = (TextView) v
				.findViewById(R.id.adj_custom_name_change_cancel);
		final TextView okView = (TextView) v
				.findViewById(R.id.adj_custom_name_change_ok);

		nameEdit.setText(mCurrentAdjCustomControlInfo.getCustomName());
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = nameEdit.getText().toString().trim();
				// Names must be 1 to 31 characters after trimming.
				if (text.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else if (text.length() >= 32) {
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else {
						// A save index of -1 adds a new preset, and any other index overwrites
						// that slot.
						if(mCurrentAdjCustomControlInfo.getbSaveIndex()==-1){
							mChannelManagement.addBackgroupLightControlInfoNormalMode(DataCenterManager.currentGatewayInfo.UID,
										text, red, green, blue,white, level);
						}else
						{
							mChannelManagement.setBackgroupLightControlInfoNormalMode(DataCenterManager.currentGatewayInfo.UID,
										mCurrentAdjCustomControlInfo.getbSaveIndex(),text, 
										red, green, blue,white, level);
								
						}
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling restores the light color values before closing the dialog.
				initAdjustableLightColorValue();
				mAdjCustomControlInfoDialog.dismiss();
			}
		});
		mAdjCustomControlInfoDialog.show();
	}

	@Override
	public void backActivon(int type) {
		ThisClickTime = System.currentTimeMillis();
		// Taps within 800 ms of the last accepted one are dropped, and type -1 is always ignored.
		// Dropped taps do not update LastClickTime.
		if (ThisClickTime-LastClickTime < 800||type==-1) {
			return;
		}
		LastClickTime = ThisClickTime;
		// Types 2 and 3 check the level-support flag and types 0 and 1 check the vertical-support
		// flag. The toast is only a notice; the command is still sent.
		if(2== type)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncLevel()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_level));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,6);
		}
		else if(3== type)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncLevel()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_level));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,3);
		}
		else if(type == 0)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncVer()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_vel));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,2);
		}
		else if(1== type)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncVer()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_vel));
			}
			mChannelManagement.setPPPPPTZControl( mCurrentDeviceInfo.UID,1);
		}
	}

	/*********
	 * 显示预置
	 */
	private void setPresetPanelView(){
		if(show_preset_view){
			show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
			show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
			preset_information_ll.setVisibility(View.VISIBLE);
			ptz_information_ll.setVisibility(View.GONE);
		}else{
			show_preset_show_tv.setTextColor(getResources().getColor(R.color.white));
			show_ptz_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
			preset_information_ll.setVisibility(View.GONE);
			ptz_information_ll.setVisibility(View.VISIBLE);
		}
	}

	class MusicPlaySecTask extends TimerTask {

        RealTimeImageNewerActivity activity = RealTimeImageNewerActivity.this;
		@Override
		public void run() {
			// playState 0 means music is playing
			if(activity.playState == 0&&activity.mCurrentPlayMusicInfo!=null){
				if(activity.mCurrentDeviceInfo.getFgSupportMusicXMLY()>0){
				if(activity.mCurrentPlayMusicInfo.getCur_play_sec()<activity.mCurrentPlayMusicInfo.getTotal_time_sec()){
					activity.mCurrentPlayMusicInfo.setCur_play_sec(activity.mCurrentPlayMusicInfo.getCur_play_sec()+ 1);
					// Message 104 asks the music handler to refresh the shown progress.
					activity.mMusicHandler.sendEmptyMessage(104);
					if(activity.musicTimeTaskGetDataCount>0)
						activity.musicTimeTaskGetDataCount=0;
				}else{
					// Once the position reaches the end, the device is polled for its status at
					// most 20 times. The count resets as soon as the position advances again.
					if(activity.musicTimeTaskGetDataCount<20){
						activity.mChannelManagement.getCurrentMusicPlayStatus(activity.mCurrentDeviceInfo.UID);
						activity.musicTimeTaskGetDataCount++;
					}
				}
				}
			}
		}

	}

    /**
     * Handles the music-control and music-library buttons. Each playback action is skipped with a
     * toast when no track is loaded or when music is playing on a sub-camera device; only the
     * volume toggle ignores both checks.
     */
    private class CameraControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts at -1 so no action code is set until a case assigns one; every command sent
            // to the device carries a code chosen inside its case.
            int action = -1;
            switch (v.getId()) {
                case R.id.music_collection_img:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // Toggles the favourite state. Removal sends a one-element list of track ids,
                    // while adding sends the id together with the name and download state of the
                    // current track.
                    if (mCurrentPlayMusicInfo.isCollection()) {
                        List<Integer> trackIds = new ArrayList<>();
                        trackIds.add(mCurrentPlayMusicInfo.getTrack_id());
                        mChannelManagement.delFavoriteTrack(mCurrentDeviceInfo.UID, trackIds);
                    } else {
                        mChannelManagement.addFavoriteTrack(mCurrentDeviceInfo.UID, mCurrentPlayMusicInfo.getTrack_id(), mCurrentPlayMusicInfo.getSongName(), mCurrentPlayMusicInfo.getDownloadedState());
                    }

                    break;
                case R.id.play_last_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    action = 3;
                    mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    break;
                case R.id.play_pause_ok_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // States 0, 3 and 4 send action 1 and states 1 and 2 send action 0. Any other
                    // playState sends nothing, so the button does nothing until a known state
                    // arrives.
                    if (playState == 0
                            || playState == 3
                            || playState == 4) {
                        action = 1;
                        mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    } else if (playState == 1
                            || playState == 2) {
                        action = 0;
                        mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    }
                    break;
                case R.id.play_next_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    action = 4;
                    mChannelManagement.controlMusicPlayStatusToDevice(mCurrentDeviceInfo.UID, action);
                    break;
                case R.id.music_ku:
                    // The library and playlist screens need no current track, so only the
                    // sub-camera check applies here.
                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }
                    Intent intent =new Intent(RealTimeImageNewerActivity.this, MusicLibraryScratchableLatexActivity.class);
                    Bundle data=new Bundle();
                    // The library screen reads the device under the key "deviceInfo", while the
                    // playlist screen below uses "dev"; the keys must match what each screen
                    // reads.
                    data.putSerializable("deviceInfo",  mCurrentDeviceInfo);
                    intent.putExtras(data);
                    // Request code 11 identifies the library result when it comes back to this
                    // activity.
                    startActivityForResult(intent,11);
                    break;
                case R.id.musci_menu:
                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }
                    Intent intents = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dev", mCurrentDeviceInfo);
                    intents.putExtras(bundle);
                    intents.setClass(RealTimeImageNewerActivity.this, MusicPlayListActivity.class);
                    startActivity(intents);

                    break;
                case R.id.music_play_mode_ll:
                    if (mCurrentPlayMusicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }

                    if (isPlayMusicSubCameraDev) {
                        showToast(R.string.music_not_control_tip);
                        return;
                    }

                    // cycle the play mode 0 -> 1 -> 2 -> 3 -> 0
                    if (playMode == 0) {
                        action = 1;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 1) {
                        action = 2;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 2) {
                        action = 3;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    } else if (playMode == 3) {
                        action = 0;
                        mChannelManagement.setMusicPlayMode(mCurrentDeviceInfo.UID, action);
                    }
                    break;
                case R.id.music_voice_ll:
                    // Flips the volume panel flag before redrawing, so setMusicVoiceView must read
                    // the new value.
                    isShowMusicVoiceView = isShowMusicVoiceView ? false : true;
                    setMusicVoiceView();
                    break;
                default:
                    break;
            }
        }
    }

	class DeviceSettingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alarm_switch_llayout://设置声音警报
				// Only devices flagged with 1 support the alarm sound switch; others get a toast.
				if(mCurrentDeviceInfo.getFgSupportAlarmSoundSwitch() == 1){
					setbAlarmSoundSwitch();
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_information_llayout://查看报警信息
				Intent intent = new Intent(RealTimeImageNewerActivity.this,AlarmMessageActivity.class);
				intent.putExtra("deviceName", mCurrentDeviceInfo.nickName);
				intent.putExtra("saveindex", mCurrentDeviceInfo.saveIndex);
				intent.putExtra("uid", mCurrentDeviceInfo.UID);
				intent.putExtra("nickName", mCurrentDeviceInfo.nickName);
				startActivity(intent);
				break;
			case R.id.alarm_protection_llayout://布防 
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					// Sends command 3 unless mProtectionAlarmState is already 0, so repeating the
					// current mode sends nothing.
					if(mProtectionAlarmState != 0)
						sendChangeProtection(3);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_removal_llayout:
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					// Sends command 4 unless the state is already 1.
					if(mProtectionAlarmState != 1)
						sendChangeProtection(4);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_behind_llayout://不在家
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					// Sends command 8 unless the state is already 2.
					if(mProtectionAlarmState != 2)
						sendChangeProtection(8);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_sos_llayout:
				// The SOS command goes to the device UID only when the sound alarm flag is 1.
				if(mCurrentDeviceInfo.getFgSupportSoundAlarm() == 1){
					mChannelManagement.controlSOSsend(mCurrentDeviceInfo.UID);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.operation_clarity_flayout:
				initNewSettingPopupWindow();
				// The popup height is the voice icon height times the number of visible rows, e.g.
				// VGA, HD and 1080p give 3 rows.
				mPopupWindowSetting.setWidth(400);
				if(mCurrentDeviceInfo != null){
					if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
						pop_hd_fl.setVisibility(View.VISIBLE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}else{
						pop_hd_fl.setVisibility(View.GONE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}
					
					if(mCurrentDeviceInfo.getFgSupport1080p() == 1){
						pop_1080p_fl.setVisibility(View.VISIBLE);
						// For these version suffixes the HD row is always hidden when 1080p is
						// offered, leaving 2 rows.
						if(CalvaNixApplication.getInstance().getVersionSuffix().equals("16") || CalvaNixApplication.getInstance().getVersionSuffix().equals("12") || 
								CalvaNixApplication.getInstance().getVersionSuffix().equals("13")){
							pop_hd_fl.setVisibility(View.GONE);
							mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
						}else{
							if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
								pop_hd_fl.setVisibility(View.VISIBLE);
								mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*3);
							}else{
								pop_hd_fl.setVisibility(View.GONE);
								mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
							}
						}
					}else{
						pop_1080p_fl.setVisibility(View.GONE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}
				}
				
				// In portrait only the first visible row is sized to the voice icon height,
				// checked in the order VGA, HD, 1080p.
				if(!isLandScape){
					if(pop_vga_fl.getVisibility()==View.VISIBLE){
						pop_vga_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}else if(pop_hd_fl.getVisibility()==View.VISIBLE){
						pop_hd_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}else if(pop_1080p_fl.getVisibility() ==  View.VISIBLE){
						pop_1080p_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}
				}
				// Marks the current stream type before showing the popup so the checked row
				// matches the live stream.
				setSelectedClarity(streamType);
				mPopupWindowSetting.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
				
				break;
			case R.id.operation_voice_llayout:
				audioClick();
				break;
			case R.id.operation_record_llayout://录像
				//判断是否正在录像
				if(!recodeHelper.isRecording()){
					if(clickCount == 0){
						clickFirstTimes = System.currentTimeMillis();
						clickCount++;
					}else if(clickCount == 1){
						clickSecondTimes = System.currentTimeMillis();
						clickCount = 0;
					}
				}
				// Debounce shared with the talk button. On the first click of a pair
				// clickSecondTimes is still the older value (0 at start), so the gap is large and
				// the action runs; on the second click the gap is the time between the two clicks,
				// and under 1000 ms only a toast is shown.
				if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
					saveVideo();
				}else{
					ToastUtils.show(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.oporation_too_much),Toast.LENGTH_SHORT);
				}
				break;
			case R.id.operation_save_photo_llayout: 
				// Skipped without device info, because SavePhoto takes both the bitmap and the
				// device.
				if(mCurrentDeviceInfo!=null)
				new  SavePhoto(bitmap,mCurrentDeviceInfo, RealTimeImageNewerActivity.this, playHandler).savePhotoToSystem();
				break;
			case R.id.operation_preset_llayout:
				// Opens the preset panel first, then requests the preset list for this device.
				if(mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportPreset() == 1){
					panelSwitch(112);
					mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.operation_speak_llayout://对讲
				// Uses the same clickCount and time fields as the record button, so a record click
				// followed by a talk click counts as one pair.
				if(clickCount == 0){
					clickFirstTimes = System.currentTimeMillis();
					clickCount++;
				}else if(clickCount == 1){
					clickSecondTimes = System.currentTimeMillis();
					clickCount = 0;
				}
				if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				// While talking, a click stops the talk and, if listening was on before the talk
				// started, turns listening back on.
				if(IsmVoiceGotoDev){
					StopTalk();
					if(LastIsListen == true) 
						StartAudio();
				}else {
					StartTalk();
				}
			}else{
				ToastUtils.show(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.oporation_too_much),Toast.LENGTH_SHORT);
			}
				break;
			case R.id.operation_album_llayout://相册
				//跳转到相册
				Intent intent1 = new Intent(RealTimeImageNewerActivity.this,EyedotPhotoForSingleDeviceActivity.class);
				intent1.putExtra("deviceInfo", mCurrentDeviceInfo);
				intent1.putExtra("isFromLive", true);
				startActivity(intent1);
				break;
			case R.id.operation_history_video_txt:
				panelSwitch(106);
				break;
			case R.id.fingerlock_setting_llayout:
				if (mCurrentSmartDoorLockDevice != null) {
					sSensorInfoType mCurrentSensorInfoType = null;
					List<sSensorInfoType> allSensorInfoTypes = DataCenterManager
							.getInstance().getAllSensorDevices();
					// Looks up the sensor whose index matches the lock's deviceIndex; if none
					// matches, no edit screen is opened.
					if (allSensorInfoTypes != null) {
						for (sSensorInfoType sensorInfoTypes : allSensorInfoTypes) {
							if (sensorInfoTypes.getbSensorIndex() == mCurrentSmartDoorLockDevice.deviceIndex) {
								mCurrentSensorInfoType = sensorInfoTypes;
								break;
							}
						}
					}

					if (mCurrentSensorInfoType != null) {

						Intent editIntent = new Intent(RealTimeImageNewerActivity.this,
								Edit_DeviceDetail_Activity.class);
						// The room list is wrapped in an outer list so it can be put into the
						// bundle as a parcelable array list under "list".
						ArrayList list = new ArrayList();
						Bundle bundle = new Bundle();
						list.add(allRoom);
						editIntent.putExtra("device", mCurrentSensorInfoType);
						editIntent.putExtra("isFromLiveContent", true);
						bundle.putParcelableArrayList("list",
								(ArrayList<? extends Parcelable>) list);
						editIntent.putExtras(bundle);
						// Started for result with request code 10 so the edit screen can report
						// back.
						startActivityForResult(editIntent, 10);
					}
				}
				break;
			case R.id.fingerlock_log_llayout:
				Intent intent2 = new Intent(RealTimeImageNewerActivity.this,
						FingerLockLogEyedotActivity.class);
				startActivity(intent2);
				break;
			default:
				break;
			}
			
		}
	}


	/**
	 * 调光灯自定义设置监听器
	 */
	private class AdjLightColorClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adj_custom_one_llayout://第一个自定义
				// Tapping the custom entry that is already selected clears the selection to -1 and
				// drops the highlighted background; tapping another one selects it.
				if (mCurrentSelectAdjLightCustomNum != 1) {
					mCurrentSelectAdjLightCustomNum = 1;
					gd = (GradientDrawable) adj_custom_one_img_llayout.getBackground();//区别不同点亮不同的自定义，1表示第一个
					// The selection number is 1-based and the list is 0-based, so selection 2
					// reads list index 1; the list must hold at least three entries for the third
					// button.
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.adj_custom_two_llayout://第二个自定义
				if (mCurrentSelectAdjLightCustomNum != 2) {
					mCurrentSelectAdjLightCustomNum = 2;
					gd = (GradientDrawable) adj_custom_two_img_llayout.getBackground();//区别不同点亮不同的自定义 背景
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.adj_custom_three_llayout://第三个自定义
				if (mCurrentSelectAdjLightCustomNum != 3) {
					mCurrentSelectAdjLightCustomNum = 3;
					gd = (GradientDrawable) adj_custom_three_img_llayout.getBackground();//区别不同点亮不同的自定义
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			// Unlike the first three entries, these color-temperature entries always select, never
			// toggle off, and do not refresh the selected view here.
			case R.id.adj_color_light_custom_one_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 1;
				gd = (GradientDrawable) adj_color_light_custom_one_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_two_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 2;
				gd = (GradientDrawable) adj_color_light_custom_two_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_three_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 3;
				gd = (GradientDrawable) adj_color_light_custom_three_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_four_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 4;
				gd = (GradientDrawable) adj_color_light_custom_four_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adjustable_setting_light_normal_rlayout://平时亮灯
				// Returns early when the device is already in this start type, so the same command
				// is not sent again and the progress bar is not shown.
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 0) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(0);
				// The last argument is the same start type just stored on the device (0, 1 or 2),
				// so the local value and the request always agree.
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 0);
				// The progress bar is shown only when it exists and is not already visible, so
				// repeated taps do not stack it.
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_off_light_delay_rlayout://点动开关灯
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 1) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(1);
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 1);
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_switch_between_rlayout://切换选灯
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 2) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(2);
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 2);
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_off_light_delay_arrow_img:
				initAdjustableLightSettingTimeDelayPopWindow(1);
				break;
			case R.id.adjustable_setting_switch_between_arrow_img:
				initAdjustableLightSettingTimeDelayPopWindow(2);
				break;
			case R.id.adjustablelight_setting_img:
				isAdjustableLightSetting = true;
				changeAdjustableLightOptionPanel(false);
				break;
			case R.id.adjustablelight_back_txt:
				if (isAdjustableLightSetting) {
					isAdjustableLightSetting = false;
					changeAdjustableLightOptionPanel(false);
				} else {
					panelSwitch(111);// 111：全部隐藏操作面板
				}
				break;
			default:
				break;
			}
		}

	}

	class PresetAdapter extends BaseAdapter{
		private TypedArray attrs;
		private int textColorNormal;
		private int textColorSelected;

		public PresetAdapter(Context context) {
			attrs = context.obtainStyledAttributes(new int[] {
					R.attr.newerLiveViewOptionsMenuTextColor,
					R.attr.newerLiveViewOptionsMenuTextColorSelected });
			// If the theme lacks these attributes, white and the skin color are used as the normal
			// and selected text colors.
			textColorNormal = attrs.getColor(0, getMyColor(R.color.white));
			textColorSelected = attrs.getColor(1, getMyColor(R.color.skin_color));
		}

		@Override
		public int getCount() {
			// A null preset list counts as zero rows, so the list can be bound before presets
			// arrive.
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int i_menuIndex) {
			// Only valid for positions below getCount(), so the list must not be null here.
			return presetList.get(i_menuIndex);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PresetViewHolder holder = null;
			if(convertView == null){
				holder = new PresetViewHolder();
				convertView = View.inflate(RealTimeImageNewerActivity.this,R.layout.item_preset_in_liveview, null);

				holder.presetNameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);

				convertView.setTag(holder);
			}else{
				holder = (PresetViewHolder) convertView.getTag();
			}

			final PresetInfo presetInfo = presetList.get(position);

			// A recycled row may still carry the selected color from an earlier position, so the
			// color is reset before the selection check below sets it again.
			holder.presetNameView.setTextColor(textColorNormal);
			holder.presetNameView.setText(presetInfo.getPresetName());
			
			holder.replaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While isSupportClick is false, further replace and delete taps are ignored,
					// so only one such request goes out at a time.
					if(isSupportClick) {
						// Only an admin of the current gateway may replace or rename presets;
						// others get a toast and nothing is sent.
						if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(RealTimeImageNewerActivity.this, R.string.no_manager_tip);
							return;
						}
						if(mCurrentDeviceInfo != null)
							mChannelManagement.replacePreset(mCurrentDeviceInfo.UID,presetInfo.getPresetName(), presetInfo.getPresetIndex());
						LogHelper.tipOutPut(getClass().getSimpleName(), " replace preset "+position);
						isSupportClick = false;
						// Marks that the pending request is a replace rather than an edit.
						isClickReplace = true;
					}
				}
			});

			holder.renameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isEnterEditPreset stops a second tap from opening the editor twice; the
					// result comes back with request code 999.
					if(!isEnterEditPreset) {
						if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(RealTimeImageNewerActivity.this, R.string.no_manager_tip);
							return;
						}
						isEnterEditPreset=true;
						Intent intent = new Intent(RealTimeImageNewerActivity.this, EditPresetActivity.class);
						Bundle b=new Bundle();
						// mCurrentDeviceInfo is read without a null check here, unlike the other
						// row actions.
						b.putString("dev_uid", mCurrentDeviceInfo.UID);
						b.putInt("presetIndex", presetInfo.getPresetIndex());
						b.putString("presetName", presetInfo.getPresetName());
						b.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
						intent.putExtras(b);
						startActivityForResult(intent, 999);
						
						isClickReplace = false;
					}
				}
			});

			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSupportClick) {

						if(mCurrentDeviceInfo != null)
							mChannelManagement.delPresetOne(mCurrentDeviceInfo.UID,presetInfo.getPresetIndex());
						LogHelper.tipOutPut(getClass().getSimpleName(), " del preset "+position);
						isSupportClick = false;
					}
				}
			});

			holder.presetNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(mCurrentDeviceInfo != null)
						mChannelManagement.goPreset(mCurrentDeviceInfo.UID,presetInfo.getPresetIndex());
					// Storing the position and then refreshing the list moves the highlight to the
					// tapped preset.
					currentPresetPosition = position;
					LogHelper.tipOutPut(getClass().getSimpleName(), " go preset "+position);
					LogHelper.i("ttt", "mPresetAdapter.notifyDataSetChanged()()=====");
					mPresetAdapter.notifyDataSetChanged();
				}
			});

			// Exactly one row, the one at currentPresetPosition, is drawn selected; -1 leaves
			// every row in the normal color.
			if(currentPresetPosition == position){
				holder.presetNameView.setTextColor(textColorSelected);//select color
				holder.presetNameView.setSelected(true);

			}else{
				holder.presetNameView.setTextColor(textColorNormal);//normal color
				holder.presetNameView.setSelected(false);
			}
			return convertView;
		}
		class PresetViewHolder{
			TextView presetNameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
	}

	class CameraReconnectTask implements Runnable {
		private String uid;

		/**
		 * Runs on the caller's thread, but the actual work is handed to a new AsyncTask each time.
		 */
		public void restartWith(String uid) {
			this.uid = uid;
			run();
		}

		public CameraReconnectTask(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			new AsyncTask() {

				@Override
				protected void onPreExecute() {

				}

				@Override
				protected Object doInBackground(Object... params) {
					return connectInBackground((Void[])params);
				}

				@Override
				protected void onPostExecute(Object result) {
					finishConnect((Void) result);
				}

				protected Void connectInBackground(Void... voids) {
					Log.v("", uid + "   run Thread-->>" + Thread.currentThread());
					DeviceInfo dev = getexistCameraDevice(uid);
					String uuid = uid;
					// Retries only while the device still exists and stays offline, and stops once
					// connect_count reaches 5; the count is kept on the device, so a later run
					// continues from where the last one stopped instead of starting at zero.
					while (getexistCameraDevice(uuid) != null && dev.offline && dev.connect_count < 5) {
						dev.connect_count++;
						// The old connection is stopped and the thread waits 2 seconds before
						// starting a new one, so each attempt takes about 4 seconds in all.
						mChannelManagement.StopPPPP(uuid);
						try {
							Thread.sleep(2000);
							LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						StartCamera.StartPPPP(dev.nickName, dev.UID, dev.viewAccount, dev.viewPassword);
						try {
							Thread.sleep(2000);
							LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Logs the final attempt count and offline state after the loop ends.
					Log.v("", "run Thread-->>" + Thread.currentThread() + "  dev.connect_count :" + dev.connect_count + "    dev.offline:" + dev.offline);
					return null;
				}

				protected void finishConnect(Void result) {

				}
			}.execute(new Void[0]);

		}
	}

	class LiveViewInitTask implements Runnable {
		@Override
		public void run() {

			LogHelper.d("main", "初始化 ，开启直播界面，1as3d1a14finitData   Thread.currentThread():" + Thread.currentThread());
			// Until H.264 decoding is set up, playback is started; afterwards the offline bitmap
			// is attached to the monitor instead.
			if (!bInitH264) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						play(mCurrentDeviceInfo);
						// An offline camera shows its nickname; otherwise the screen may follow
						// the sensor orientation. An online camera then has its name cleared.
						if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline){
							camera_name.setText(mCurrentDeviceInfo.nickName);
						}else{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.online){
							camera_name.setText("");
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.hide();
						if (monitor != null) {
							monitor.attachCamera(bitmapoffline);
							if(mCurrentDeviceInfo!=null){
								camera_name.setText(mCurrentDeviceInfo.nickName);
							}
							monitor.invalidate();
						}
					}
				});
				// Removes any further queued posts of this runnable from the handler once the
				// monitor path is taken.
				mHandeler.removeCallbacks(this);
				LogHelper.i("main", "removeCallbacks===");
			}

			// Sleeps 2 seconds on whatever thread runs this task, after the UI work has been
			// posted.
			try {
				Thread.sleep(2000);
				LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

}
