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
import com.events.listener.EventCallback;
import com.events.listener.EventResultCallback;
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

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, EventCallback,
        EventResultCallback, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback,
        AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener {

    H264Decoder H264Decoder;

    private List<AdjCustomControlInfo> mAdjCustomControlInfoList;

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
    private List<RoomInfo> allRoom;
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
    Handler mHandeler;
    private boolean IsmVoiceGotoDev;
    private ChannelManagement mChannelManagement;
    private AudioBuffer AudioBuffer;
    private AudioEchoManager audioPlayer;
    private CustomAudioRecorder customAudioRecorder;
    boolean IsReadReceiver;
    private boolean isPostSuccess;
    private boolean isFirstEnter;
    private int DelaySecCtl;
    private boolean isSupportClick;
    private boolean isEnterEditPreset;
    private boolean isruning;
    private long lastCtlTime;
    private boolean isSupportPreset; // 是否支持预置位
    private List<RoomDeviceInfo> allsensorDevices;
    private boolean isClickReplace;
    private List<SceneTabInfo> mSceneListLife;

    private boolean isLandScape = false;

    private AudioEncoder audioEncoder;

    public interface DeviceControlListener {
        void goAdjustablelightPage(RoomDeviceInfo info);
    }

    // 收到报警消息后交给 mHandeler 处理
    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

}
