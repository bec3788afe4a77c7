/*
 * Shows the live camera view for the current gateway and, on large screens, a landscape panel of
 * rooms, device controls, cameras and scenes. onCreate picks the layout from
 * CalvaNixApplication.isLargeScreen, builds the views, creates the audio player and recorder, and
 * starts a background loop that resets control flags. In large-screen mode, initHDView wires the
 * widgets and scene clicks. initHDTopMenuData then picks the highlighted room from the alarm
 * message or the previous selection. Its room-click handler swaps the device controls, scenes and
 * playback. mCurrentRoomInfo, mCurrentDeviceInfo, columnSelectIndex and the isHdSelect flags on
 * allRoom are shared by these steps, and isruning links the loop to onDestroy.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.iflytek.speech.VoiceControler;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.RoomHDAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：实时图像
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {
	
	H264Decoder H264Decoder;
	private TextView title;
	private DeviceInfo mCurrentDeviceInfo;// 当前播放的设备
	
	private ImageView divider_iv;//分割线
	/**
	 * Created hidden in onCreate; the room-click handler shows it when the chosen room has exactly
	 * one camera.
	 */
	private MyProgressBar mProgressBar;
	private boolean isSupportPreset;
	private boolean isSupportClick;
	private boolean isClickReplace;
	private boolean isLandScape;
	/**
	 * With lastCtlTime and DelaySecCtl, drives the background loop: message 10 is sent only while
	 * this is true and more than DelaySecCtl seconds have passed since lastCtlTime.
	 */
	private boolean isPostSuccess;
	private int DelaySecCtl;
	/**
	 * Loop condition of the background thread; set true in onCreate and cleared in onDestroy.
	 */
	private boolean isruning;
	private long lastCtlTime;
	
	/**
	 * Scale factor against a 720-pixel reference: screen height on large screens, width otherwise,
	 * so a 1080-pixel-wide phone gets 1080 / 720.0 = 1.5.
	 */
	private double num;
	private boolean isFirstEnter;
	// 横屏View Start----------------------------------------------------------
	private ListView device_listv;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;//房间预览适配器
	private DeviceControlAdapter mDeviceControlAdapter;
	/**
	 * Position in allRoom of the highlighted room; written by initHDTopMenuData and by room
	 * clicks.
	 */
	private int columnSelectIndex;
	private RoomInfo mCurrentRoomInfo;
	/**
	 * Each entry's isHdSelect flag marks the room drawn as selected by mRoomHDAdapter.
	 */
	private List<RoomInfo> allRoom;
	private List<RoomDeviceInfo> allsensorDevices;
	private RoomHDAdapter mRoomHDAdapter;
	private ListView room_lv;
	private ImageView left_iv;//顶部返回
	private GridView camera_gv;
	private  int screenWidth;
	private int screenHeight;
	private RelativeLayout bottom_control_rl;
	private TextView bottom_message_tv;//底部栏
	private Button live_loudspeaker_iv;
	private RelativeLayout camera_list_rl;
	private RelativeLayout bottom_message_rl;
	private TextView camera_name;
	private ImageButton close_paly_ib;
	private ImageView monitor_iv;
	private LinearLayout live_room_empty;
	private ImageView live_sound_vertical_iv;
	private ImageView live_video_iv;
	private Monitor monitor;
	String[] nameSwitch;
	Bitmap bitmap;
	Bitmap bitmapoffline;
	private HorizontalListView lifeScenelistView;
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	private MyProgressBar md;
	private Camera mMyCamera;
	/**
	 * Singleton used here for camera lookup, scene commands and forwarding talk audio.
	 */
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private LocalBroadcastManager mLocalBroadcastManager;
	VoiceControler mVoiceControler;
	/**
	 * When true, the recorder callback sends microphone data to the current device.
	 */
	private boolean IsmVoiceGotoDev;
	boolean IsReadReceiver;
	Handler mHandeler;
	/**
	 * Created with the activity, so its delayed runnables run on the thread that built the
	 * activity; used to dismiss the scene progress bar.
	 */
	Handler datahandler = new Handler();
	//预警
	/** 接收的报警消息 */
	private AlarmMessage mAlermMessge;
	private HorizontalListViewAdapter lifeScenelistViewAdapter;
	private RelativeLayout play_rl;		
	// 横屏View end----------------------------------------------------------

	/** Stores the received alarm message and notifies the handler. */
	class AlarmMessageReceiver extends BroadcastReceiver {
		/**
		 * mAlermMessge is stored before message 3399 is posted, so the handler reads the new alarm
		 * when it processes the message.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IsReadReceiver = false;
		H264Decoder = new H264Decoder();
		setTheme(CalvaNixApplication.getInstance().getThemeResId());
		// The camera for the current gateway UID is looked up here because initHDView reads
		// mMyCamera.versionData to choose how scenes are listed.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		if (!CalvaNixApplication.isLargeScreen) {
			setContentView(R.layout.activity_real_time_image);
		} else {
			setContentView(R.layout.activity_real_time_image_hd);
			// The local broadcast manager is only obtained in the large-screen layout.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		}
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		if (CalvaNixApplication.isLargeScreen) {
			num = screenHeight / 720.0;
		} else {
			num = screenWidth / 720.0;
		}
		mProgressBar = new MyProgressBar(this);
		mProgressBar.hide();
		isFirstEnter = true;
		// Phones use initView. Large screens force landscape and read the alarm from the launching
		// intent before initHDView, so the room selection in initHDTopMenuData can match it.
		if (!CalvaNixApplication.isLargeScreen) {
			initView();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mAlermMessge = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
			initHDView();
		}
		initNewSettingPopupWindow();
		initData();
		// The same CustomBuffer is handed to the AudioPlayer, which plays what is put into it.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		// Recorded chunks are forwarded only when IsmVoiceGotoDev is set and len is positive,
		// addressed by mCurrentDeviceInfo.UID, so a device must be current while talking is on.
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
			@Override
			public void run() {
				while (isruning) {
					if (isPostSuccess && System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
						mHandeler.sendEmptyMessage(10);
					}
					try {
						Thread.sleep(DelaySecCtl * 1000);
						LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isSupportClick = true;
					isClickReplace = false;
					isEnterEditPreset = false;
				}
			}
		}.start();
		// Built last so it receives the sensor list, scene list and handler as they stand after
		// initData.
		mVoiceControler = new VoiceControler(this, allsensorDevices, mSceneListLife, mHandeler);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag lets the background loop exit once its current sleep ends.
		isruning = false;
		super.onDestroy();
	}

	/**
	 * Wires the landscape layout: device controls on the left, camera grid, preset panel and
	 * playback controls on the right, plus room and scene lists.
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
		// The preset list uses the shared mPresetAdapter field.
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

		// Any previous monitor is detached from its camera before the field is rebound to the
		// layout's monitor view.
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		// Caps monitor zoom at 3.
		monitor.setMaxZoom(3);
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		add_preset_ll.setOnClickListener(this);
		// 预置位提示信息
		preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);

		// The add-preset control is only made visible when presets are supported; otherwise it
		// keeps its layout visibility.
		if (isSupportPreset) {
			add_preset_ll.setVisibility(View.VISIBLE);
		} 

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
		
		lifeScenelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Cameras with versionData 5 or more take the scene from the adapter; older ones
				// index mSceneListLife directly by position.
				SceneTabInfo item = null;
				if(mMyCamera.versionData>=5)
				{
					item= (SceneTabInfo) parent.getItemAtPosition(position);
				}
			    else
			    {
			    	item= mSceneListLife.get(position);
			    }
				int scenarioIndex = item.getScenarioIndex();

				// Index -2 switches everything off, -1 switches everything on, and any other index
				// runs that scene on the gateway.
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
				// The progress bar is dismissed after 2 seconds, but only if it is still showing
				// and the activity is not finishing.
				datahandler.postDelayed(new Runnable() {
					public void run() {
						if (md != null && md.isShowing() && RealTimeImageActivity.this!=null && !RealTimeImageActivity.this.isFinishing()) {
							md.dismiss();
						}
					}
				}, 2 * 1000);
			}
		});
		// Older cameras show the fixed mSceneListLife. Version 5 and up load scenes for the
		// current room, and only when a room is already chosen.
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
	//room
	private int numCamera;

	/**
	 * Marks the selected room. Without an alarm, columnSelectIndex is used on first entry with no
	 * room chosen; otherwise the room whose index matches mCurrentRoomInfo is used. With an alarm,
	 * the room named by alarmarea wins, and an empty alarmarea selects the last room. For example,
	 * with three rooms and an empty area, index 2 becomes current.
	 */
	private void initHDTopMenuData() {
       
		// Stays 0 when nothing matches, so room 0's flag is the one left untouched by the clearing
		// pass.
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
				if (allRoom.get(indi).getRoomName().equals(mAlermMessge.alarmarea)) {
					allRoom.get(indi).isHdSelect = true;// roomHdpter warnning
														// position

					columnSelectIndex = indi;
					mCurrentRoomInfo = allRoom.get(indi);
					tempindtemp = indi;
				} else if (mAlermMessge.alarmarea.equals("")) {
					allRoom.get(allRoom.size() - 1).isHdSelect = true;// roomHdpter
																		// warnning
																		// position
					tempindtemp = allRoom.size() - 1;
					columnSelectIndex = allRoom.size() - 1;
					mCurrentRoomInfo = allRoom.get(allRoom.size() - 1);
				}
			}

		}
		// Clears isHdSelect on every room except tempindtemp.
		for (int indi = 0; indi < allRoom.size(); indi++) {
			if (indi != tempindtemp)
				allRoom.get(indi).isHdSelect = false;
		}
		mRoomHDAdapter.setData(allRoom);
		room_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Switching rooms takes a last snapshot and drops the bitmap. It then loads that
				// room's device controls, scenes and playback, and stops any audio or talk on the
				// current device.
				mCurrentRoomInfo = (RoomInfo) parent.getItemAtPosition(position);
				mCurrentRoomInfo.isHdSelect = true;
				columnSelectIndex = position;
				
				lastsnap();
				bitmap = null;
				
				numCamera = mCurrentRoomInfo.getDi().size();
				if (numCamera == 1) {
					mProgressBar.show();// only effect for only one camera in
										// room
				}
				mProgressBar.hide();
				mDeviceControlAdapter.setData( mCurrentRoomInfo.getRd());
				
				setScenarioList(mCurrentRoomInfo);
				initPlayOrShowList(mCurrentRoomInfo);
				// An offline or wrong-password device in the chosen room keeps its nickname shown.
				if (mCurrentDeviceInfo != null&&(mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)&&mCurrentDeviceInfo.roomIndex==mCurrentRoomInfo.getRoomIndex()) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
				if (mCurrentDeviceInfo != null) {
					StopAudio();
					StopTalk();						
				}
				view.setBackgroundColor(getResources().getColor(R.color.white));
				// All other rooms lose their highlight before the adapter redraws.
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
	 * Starts connections for allcameraList; any exception is caught and dropped, so the task
	 * simply ends.
	 */
	class CameraStartTask implements Runnable
	{
		@Override
		public void run() {				
			try {
				StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e) {

			}
		}
	}

	//预设
	private boolean isEnterEditPreset;
	
	private AudioPlayer audioPlayer;
	/**
	 * Filled with received audio and drained by audioPlayer.
	 */
	private CustomBuffer AudioBuffer;
	private CustomAudioRecorder customAudioRecorder;
	//预设点
	///////////////
	private LinearLayout preset_information_ll;//增加预置点提示信息
	PresetAdapter mPresetAdapter;
	private ListView liv_preset_lv;
	private ImageView preset_iv;
	private LinearLayout camera_room_ll2;
	private LinearLayout add_preset_ll;
	private TextView getting_preset_tip;
	private LinearLayout camera_room_ll;
	private RelativeLayout preset_fl;
	private TextView live_regulate_tv;
	private LinearLayout no_preset_tips_ll;
	private ImageView full_screen_iv;
	private LinearLayout device_ll;

	}
