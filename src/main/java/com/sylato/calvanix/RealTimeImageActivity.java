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
import com.sylato.calvanix.view.LoadingProgressBar;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import com.sylato.calvanix.view.RoomHDAdapter;
import java.util.List;

/**
 * 	实时预览界面
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, BridgeService.CallbackListener,ChangeStateCallback{

	/** 接收报警消息广播，保存消息后交给 mHandeler 处理*/
	class AlarmMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Store the message before signalling the handler, because the handler reads it from
			// this field and not from the intent. If the intent has no "alarmMessage" extra, the
			// field becomes null, so the handler must cope with a null message.
			RealTimeImageActivity.this.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			// The handler must check for the same code 3399. mHandeler must already exist when a
			// broadcast can arrive, or this call throws a NullPointerException.
			RealTimeImageActivity.this.mHandeler.sendEmptyMessage(3399);
		}
	}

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
	private int screenHeight,screenWidth,columnSelectIndex;
	private boolean fromSize0;
	private boolean isFirstEnter;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	PresetAdapter mPresetAdapter;
	private RoomHDAdapter mRoomHDAdapter;
	private DeviceControlAdapter mDeviceControlAdapter;
	/**对话框*/
	private Dialog mRenameDialog,mChangePwdDialog;
	private LoadingProgressBar md;
	LoadingProgressBar dialog;
	private MyProgressBar mProgressBar;
	private TextView mTime;
	private ImageButton close_paly_ib;
	private ImageView live_camera_img;
	private Button live_loudspeaker_iv;
	private TextView camera_name;
	/**全屏*/
	private boolean hasFullScrenn;
	private boolean fromDviSet;
	private RelativeLayout play_rl;
	private ImageView left_iv;
	private TextView title;
	private String extraInfo;
	
	/**弹出的pop框参数*/
	private View mPopViewSetting,mView;
	private int mPopViewSettingWidth;
	private TextView pop_vga_tv; 
	private FrameLayout pop_vga_fl,pop_hd_fl;
	FrameLayout pop_1080p_fl;
	/**水平滚动控件*/
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout bottom_menu_ll;
	/**预置界面*/
	private PresetControlPanelDialog mPresetControlDialog;
	private boolean showNext;
	/**
	 * This is final with no initializer here, so every constructor must assign it exactly once.
	 */
	private final int NUM;
	
	private double num;
	private float x,y,z;
	private int clickCount,count2,lastCount;
	private boolean hasClick;
	private int numCamera;
	private Monitor monitor;
	private Camera mMyCamera;
	
	private LinearLayout live_room_empty;
	private Sensor sensor;
	private SensorManager sensorMgr;
	private LinearLayout.LayoutParams params;
	private ImageView back;
	DeviceConnector connectdevice;
	private boolean isTurn;
	
	private String errorTip;
	
	/**H264解码器*/
	H264Decoder H264Decoder;
	private boolean bInitH264;
	private boolean isUpdata;
	/**
	 * This is static, so it is shared by all instances and stays set after the activity that
	 * assigned it is gone.
	 */
	private static RealTimeImageActivity mReal;
	
	/**音频*/
	private static final int AUDIO_BUFFER_START_CODE = 0xff00ff; // BUFFER的起始码
	private AudioPlayer audioPlayer; // 音频播放者
	private CustomBuffer AudioBuffer;
	private CustomAudioRecorder customAudioRecorder; // 音频捕捉类
	private boolean isFromSize1;
	boolean  isControlShow;
    Handler datahandler;
	
	VoiceControler mVoiceControler;
	
	private boolean isSupportPreset;
	private boolean isSupportClick;
	private boolean isClickReplace;
	private boolean isGetPresetListSuccess;
	private boolean isThisGetList;
	private boolean isEnterEditPreset;
	private boolean isShowPresetPanel;
	private boolean isThisPage;
	private int currentPresetPosition;
	private List<PresetInfo> presetList;
	
	/**
	 * The arrays width, height and arrayOfBitmap are indexed together, so keep their lengths in
	 * step when resizing.
	 */
	int[] width;
	int[] height;
	Bitmap[] arrayOfBitmap;
	Bitmap bitmap;
	Bitmap bitmapoffline;
	int j;
	AVFrame avFrame;
	
	private boolean isGetFingerLockDeviceSuccess;
	protected boolean isGetRemoteDeviceSuccess;
	/** 指纹锁设备列表*/
	private List<RoomDeviceInfo> allFingerLockDevices,allsensorDevices;
	private List<RoomDeviceInfo> allRoomDevices;
	private List<RoomDeviceInfo> mMusicDeviceList;
	private List<RoomDeviceInfo> mBlueToothList;
	private boolean isGetCameraSuccess;
	private boolean isGetRoomSuccess;
	private boolean isGetRoomDeviceSuccess;
	private RoomControlCallback mRoomCtlCallBack;
	private List<RoomInfo> allRoom,allRoomdb;
	private List<RoomDeviceInfo> allIrDevices;
	/** 摄像机列表*/
	private List<DeviceInfo> allcameraList;
	DeviceDispatcher mDeviceCallBack;
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList;
	private ChannelManagement mChannelManagement;
	CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager;
	private List<DeviceStateByIndex> mDeviceStateByIndexList;
	DeviceStateDispatcher mGetDeviceStateCallback_Manager;
	SceneTableCallbackManager mSceneTableCallBack;
	
	/**
	 * This is final and assigned only in a constructor. It is used as a message code, so keep it
	 * distinct from the other codes in this class.
	 */
	private final int GETSENSORSTATE;
	
	boolean isIframe;
	
	private Handler presetHandle;
	private boolean canRoate;
	/**是否为横屏*/
	private boolean isLandScape;
	private int mIRType;
	/**场景列表*/
	private List<SceneTabInfo> mSceneListLife;
	private List<SceneTabInfo> mTempSceneListLife;
	private List<RoomInfo> mTempAllRoomList;
	/**授权房间列表*/
	private List<RoomInfo> mAuthorizeRoom;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * The receiver writes to mAlermMessge and posts to mHandeler, so both must outlive its
	 * registration.
	 */
	private AlarmMessageReceiver mMyAlarmMessageReceiver;
	boolean IsReadReceiver;
	private String myAlarmReceiverAction;
	
	/**当前摄像机*/
	private DeviceInfo mCurrentDeviceInfo;
	/**当前房间*/
	private RoomInfo mCurrentRoomInfo;
	
	private boolean isPostSuccess;
	
	private boolean isruning;
	Handler playHandler;
	/**
	 * AlarmMessageReceiver posts to this handler, so it must be created before the receiver is
	 * registered.
	 */
	Handler mHandeler;
	int count;
	
	private Runnable playrunabl;
	private boolean isOneShow;
	private boolean isReturnToPort;
	/**
	 * The latest alarm is written by the receiver and read later by the handler. A newer broadcast
	 * replaces an older one that has not been handled yet.
	 */
	private AlarmMessage mAlermMessge;

    private int DelaySecCtl;

	/**
	 * This is public and static, so a change here affects every instance and any other class that
	 * reads it.
	 */
	public  static boolean canRotate = true;
	
	/**
	 * 0x26AC is 9900. Request codes passed to startActivityForResult must fit in the low 16 bits,
	 * which 9900 does.
	 */
	private static final int ALARM_REQUEST_CODE = 0x26AC;
	/**
	 * DISPLAY and HIDE are final and set only in a constructor. Give them different values so the
	 * two states can be told apart.
	 */
	private final int DISPLAY;
	private final int HIDE;

    private  boolean hasClickRoom;
    protected boolean hasgeted;
    protected boolean hasConfigState;
    private long clickFirstTimes,clickSecondTimes;

    /**
     * This final code must be assigned in a constructor and must not collide with the other
     * handler message codes.
     */
    private final int RECEIVER_ALAMMESSAGE;

    private boolean isShowScenePanel;
    private long lastCtlTime;

    String[] nameSwitch;

    private boolean StartisIFrame,IsmVoiceComeFromDev;

    int getstate_sec;
    private boolean isTakeVideo;
    private boolean isPlaying;

    private PopupWindow popWindow;

    Mp4Recorder recodeHelper;
    private int streamType;
    LoginDeviceDispatcher login;
    private long lasttime;
    private long nowtime;
    private long ReconAlllasttime;

    /**声音*/
    private boolean  LastIsListen;
    /**说话*/
    private boolean IsmVoiceGotoDev;

    private PopupWindow mPopupWindowSetting;

    private int nowScreenWidth;

    boolean oldListening;

    private Drawable dra;
}
