/*
 * Provides the screen for editing a matched sensor: its name, its room, per-channel names, an
 * alarm-record switch and a protection mode, or alternatively picking an existing sensor of the
 * same type to be replaced. The sensor comes from the intent, rooms come from DataCenterManager
 * and are ordered using sort ids from the local database, and saving sends one edit message to the
 * current gateway through ChannelManagement, using the payload form the camera's versionData
 * selects. Room list updates arrive on roomhandler, which is registered with DataCenterManager
 * while the screen is resumed, and room change results reach mHandeler through a RoomManager
 * callback. On a large screen, setup can be deferred from onCreate to the first
 * onConfigurationChanged, and hasSetUpAllView makes sure it runs once.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.NamedToggleListener;
import com.calvanix.callback.RoomStateListener;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.RoomManager;
import com.calvanix.manager.DeviceReplaceManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.SignalUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.RoomChooseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state lives in fields shared by onClick, the two Handlers and the popup listeners. The
 * Handlers are created with the activity, so their messages are handled on the main thread
 * alongside the click handlers.
 */
public class Matchcode_EditDeviceActivity extends BaseActivity implements OnClickListener {
	private RoomInfo tempRoomInfo;// 选择后的临时房间
	/**
	 * Becomes true once initView and initData have run, either in onCreate or, on a large screen,
	 * in the first onConfigurationChanged; both onResume and onConfigurationChanged test it so
	 * setup and listener registration happen once.
	 */
	private boolean hasSetUpAllView;
	RelativeLayout deviceprotect_rl;
	/**
	 * Room picker popup, built on the first camera_address_rl tap and reused afterwards.
	 */
	private PopupWindow popupWindow;

	private ImageView alarmstart_record_enable_iv;
	/**
	 * Replace-device popup, built anew on every replace_rl tap.
	 */
	private PopupWindow scenarioSelectorPopWindow;

	private TextView right2_tv;
	private TextView seldevice_replace_tv;

	private LinearLayout deviceprotect_ll;
	private TextView select_protecttype_tv;

	private ImageView signal_img;

	private LinearLayout sensor_contains_ll;

	private View div_1,div_2,div_3,div_4;
	private LinearLayout channel_ll1,channel_ll2,channel_ll3,channel_ll4;
	private EditText channel_edit1,channel_edit2,channel_edit3,channel_edit4;
	private TextView channel_tv1,channel_tv2,channel_tv3,channel_tv4;
	/**
	 * Number of channel name rows shown. It stays 0 without a camera, when versionData is below 1,
	 * or for sensor types 27 and 32; in those cases only the device name is validated and sent.
	 */
	private int channelNum;
	
	private View mscenarioSelectorPopView;
	/**
	 * Sensor being edited, read from the intent extra "device" in initData; that only happens when
	 * a current gateway exists.
	 */
	sSensorMatchCodeInfoType device;
	ListView room_listv;
	/**
	 * Adapter position of the room confirmed in the room popup; -1 until ok_tv is pressed.
	 */
	private int ChooseRoomIndex = -1;

	private EditText devicename_et;

	private ImageView left_iv;
	/**
	 * True means alarm-start recording is off. It is sent as byte 1 in the versionData 8 payload
	 * and drawn with the switch-off image.
	 */
	private boolean alarmstart_record_disable=false;
	
	/**
	 * Chosen protection mode, with -1 meaning none chosen yet. For sensor types 3 and 5 on
	 * versionData 8 or above, saving is refused while it is still -1.
	 */
	private int deviceprotect=-1;


	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);//用于选择替换设备
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//选择的替换设备
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();//房间
	private List<AVIOCTRLDEFs.sSensorInfoType> typeDevices = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();//同类型的设备

	/**
	 * Receives room change results and room messages. Codes 101 and 102 come from the RoomManager
	 * callback, which stores the new room in tempRoomInfo before sending 101.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandeler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 101://修改房间成功
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				// tempRoomInfo must already be set when 101 arrives, because both checkPosition
				// and the label below read it.
				mCurrentRoomInfo = tempRoomInfo;// 改后的当前房间
				checkPosition();
				TextView tv = (TextView)findViewById(R.id.select_room_tv);
				tv.setText(tempRoomInfo.getRoomName()+"");

				break;
			case 102://修改房间失败
				ToastUtils.showShort(Matchcode_EditDeviceActivity.this, R.string.add_failure);
				break;
			case 995://创建房间成功
				RoomInfo r = (RoomInfo) msg.obj;
				if(r!=null ){
					allRoom.add(r);
				}
				break;
			// 996 and 998 only refresh the room adapter from allRoom. They do nothing until rooms
			// have been loaded once (isGetRoomSuccess).
			case 996:
			case 998:
				fillData();
				break;
			}
		};
	};
	/**
	 * Room written into the edit message on save. It stays null until one is confirmed, and saving
	 * is blocked while it is null.
	 */
	private RoomInfo mCurrentRoomInfo;
	private MyCamera myCamera;
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Setup is split between here and onConfigurationChanged. Whichever path builds the views sets
	 * hasSetUpAllView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalvaNixApplication mApplication = CalvaNixApplication.getInstance();
		setTheme(mApplication.getSwitchTheme());
		setContentView(R.layout.activity_add_matchcode_edit);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// On a large screen with a gravity sensor that is not yet landscape, setup is skipped
			// here. onConfigurationChanged does it once the rotation to landscape arrives, guarded
			// by hasSetUpAllView.
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
		}
		if(DataCenterManager.currentGatewayInfo != null){
			// The camera is looked up before initView because initView and initData branch on its
			// versionData. Without a current gateway it stays null, and the oldest payload path is
			// used on save.
			myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		}
		initView();
		initData();
		hasSetUpAllView = true;
	}
	
	private void initView() {

		left_iv = (ImageView) this.findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		this.findViewById(R.id.left_ll).setOnClickListener(this);
		this.findViewById(R.id.replace_rl).setOnClickListener(this);
		alarmstart_record_enable_iv = (ImageView) this.findViewById(R.id.alarmstart_record_enable_iv);
		alarmstart_record_enable_iv.setOnClickListener(this);
		deviceprotect_ll = (LinearLayout) this.findViewById(R.id.deviceprotect_ll);
		deviceprotect_ll.setOnClickListener(this);
		deviceprotect_rl = (RelativeLayout) this.findViewById(R.id.deviceprotect_rl);
		deviceprotect_rl.setOnClickListener(this);

		select_protecttype_tv = (TextView)this.findViewById(R.id.select_protecttype_tv);

				
		((TextView) this.findViewById(R.id.title)).setText(getString(R.string.setting_sensor_edit));
		right2_tv = (TextView) this.findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.removematchcode));
		right2_tv.setVisibility(View.VISIBLE);

		seldevice_replace_tv = (TextView) this.findViewById(R.id.seldevice_replace_tv);
		this.findViewById(R.id.right2_ll).setOnClickListener(this);
		this.findViewById(R.id.camera_address_rl).setOnClickListener(this);
		this.findViewById(R.id.finish_bt).setOnClickListener(this);
		devicename_et = (EditText) this.findViewById(R.id.camera_uid_barcode_et);
		this.findViewById(R.id.goon_bt).setOnClickListener(this);
		signal_img = (ImageView) findViewById(R.id.signle_img);

		sensor_contains_ll = (LinearLayout) findViewById(R.id.sensor_contains_ll);

		div_1 = findViewById(R.id.div_1);
		div_2 = findViewById(R.id.div_2);
		div_3 = findViewById(R.id.div_3);
		div_4 = findViewById(R.id.div_4);
		
		channel_ll1 = (LinearLayout) findViewById(R.id.channel_ll1);
		channel_ll2 = (LinearLayout) findViewById(R.id.channel_ll2);
		channel_ll3 = (LinearLayout) findViewById(R.id.channel_ll3);
		channel_ll4 = (LinearLayout) findViewById(R.id.channel_ll4);
		
		channel_tv1 = (TextView) findViewById(R.id.channel_tv1);
		channel_tv2 = (TextView) findViewById(R.id.channel_tv2);
		channel_tv3 = (TextView) findViewById(R.id.channel_tv3);
		channel_tv4 = (TextView) findViewById(R.id.channel_tv4);
		
		channel_edit1 = (EditText) findViewById(R.id.channel_edit1);
		channel_edit2 = (EditText) findViewById(R.id.channel_edit2);
		channel_edit3 = (EditText) findViewById(R.id.channel_edit3);
		channel_edit4 = (EditText) findViewById(R.id.channel_edit4);

		// Version suffix "25" swaps the plain header for an alternate one. Each icon in it opens
		// MainEyedotAppActivity with a different START_ACTIVITY value (1, 2 or 4) and no
		// transition animation.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			RelativeLayout root_layout = (RelativeLayout) findViewById(R.id.root_rl);
			root_layout.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());

			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Matchcode_EditDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY",1);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Matchcode_EditDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY",2);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Matchcode_EditDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY",4);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}else{
			RelativeLayout root_layout = (RelativeLayout) findViewById(R.id.root_rl);
			root_layout.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}

		// Cameras reporting versionData below 8 hide the replace row and its tip, so the replace
		// flow is reachable only on 8 and above. A null camera leaves both rows as the layout
		// defines them.
		if(null!=myCamera) {
			if (myCamera.versionData < 8) {
				findViewById(R.id.device_tip_tv).setVisibility(View.GONE);
				findViewById(R.id.replace_rl).setVisibility(View.GONE);
			}
		}
		
	}


	/**
	 * Loads rooms synchronously, drops every room whose index has 0xFF in its low byte, clears
	 * each kept room's check mark, then marks loading done and feeds the adapter. A null result
	 * leaves allRoom and isGetRoomSuccess untouched, so the popup stays empty until roomhandler
	 * gets message 100.
	 */
	private void initRoomData(){
		List<RoomInfo> rs = DataCenterManager.getInstance().getAllRoom();
		if(rs != null){
			allRoom.clear();
			for (int i = 0; i < rs.size(); i++) {
				RoomInfo r = rs.get(i);
				// Example: index 0x0A is kept, while 0xFF and 0x1FF both have low byte 0xFF and
				// are skipped.
				if ((r.getRoomIndex() & 0xFF) != 0xFF) {
					r.isCheck = false;
					allRoom.add(r);
				}
			}
			isGetRoomSuccess = true;
			fillData();
		}
	}

	/**
	 * Rebuilds typeDevices from the devices sharing the edited sensor's sensortype; these are the
	 * candidates offered in the replace popup. device must be set first. A null result keeps the
	 * previous contents.
	 */
	private void initSensorData(){
		List<AVIOCTRLDEFs.sSensorInfoType> rs = DataCenterManager.getInstance().getTypeDevice(device.sensortype);
		if(rs != null){
			typeDevices.clear();
			for (int i = 0; i < rs.size(); i++) {
				AVIOCTRLDEFs.sSensorInfoType s = rs.get(i);
				typeDevices.add(s);
				LogHelper.d("同类型设备："+s.getNameStr());
			}
		}
	}

	/**
	 * Runs only when a current gateway exists. device is read from the intent first because every
	 * later step uses its sensortype.
	 */
	private void initData(){
		if(DataCenterManager.currentGatewayInfo != null){
			device = (sSensorMatchCodeInfoType) getIntent().getSerializableExtra("device");
			// The default name is the type's display name plus existcount when that is nonzero.
			// For example, existcount 2 appends "2", and 0 appends nothing.
			devicename_et.setText(
					(AVIOCTRLDEFs.DeviceType
							.getDeviceName(device.sensortype))
							+ (device.existcount == 0 ? "" : device.existcount + ""));
			if(null!=myCamera){
				if(myCamera.versionData >= 1){
					if(device.sensortype != 27
							&& device.sensortype != 32){
						channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(device.sensortype);
					}
					// Cases fall through, so channelNum 3 shows rows 3, 2 and 1 with labels
					// numbered 2, 1 and 0; rows count from one while labels count from zero. Case
					// 1 is reached only by falling through from 2.
					if(channelNum >1){
						switch (channelNum) {
							case 4:
								div_4.setVisibility(View.VISIBLE);
								channel_ll4.setVisibility(View.VISIBLE);
								channel_tv4.setText(getString(R.string.channel_name)+"3"+getString(R.string.channel_name2));
							case 3:
								div_3.setVisibility(View.VISIBLE);
								channel_ll3.setVisibility(View.VISIBLE);
								channel_tv3.setText(getString(R.string.channel_name)+"2"+getString(R.string.channel_name2));
							case 2:
								div_2.setVisibility(View.VISIBLE);
								channel_ll2.setVisibility(View.VISIBLE);
								channel_tv2.setText(getString(R.string.channel_name)+"1"+getString(R.string.channel_name2));
							case 1:
								div_1.setVisibility(View.VISIBLE);
								channel_ll1.setVisibility(View.VISIBLE);
								channel_tv1.setText(getString(R.string.channel_name)+"0"+getString(R.string.channel_name2));
								break;
						}
					}
				}
			}
		
			// The signal icon is chosen from element 1 of bZibeeSignalStrength.
			signal_img.setImageResource(SignalUtil.getSignal(this, device.bZibeeSignalStrength[1]));
			initRoomData();
			initSensorData();

			// The protection row, with its record switch, applies only to sensor types 3 and 5 on
			// versionData 8 or above. It starts from the switch's current state and the "choose
			// type" prompt.
			if(device.sensortype == 3 || device.sensortype == 5){
				if (myCamera != null && myCamera.versionData >= 8) {
					deviceprotect_ll.setVisibility(View.VISIBLE);
					setAlarmstart_record_enable_iv();
					setDeviceprotect_tv(-1);
				}else{
					deviceprotect_ll.setVisibility(View.GONE);
				}
			}else{
				deviceprotect_ll.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.camera_address_rl: // 选择地址
				// The popup is built once on the first tap and reused, so its adapter keeps
				// whatever fillData last set.
				if (popupWindow == null)
					showAddRoomDialog();
				popupWindow.showAtLocation(findViewById(R.id.root_rl),
						Gravity.BOTTOM, 0, 0);
				break;
			case R.id.replace_rl: // 选择替换
				// Data and views are rebuilt, and showing the popup is posted 200 ms later through
				// roomhandler. The Runnable runs regardless of that handler's message switch.
				initShowChooseDevicePopWindow();
				roomhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.head_ll),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
				break;
			case R.id.goon_bt:
				// goon_bt sets result code 103 and then falls through to the same save logic as
				// finish_bt.
				setResult(103);
			case R.id.finish_bt:
				// A chosen replacement target takes precedence. The name, channel and room fields
				// are ignored, and only the replace request is sent after confirmation.
				if(selectDevices.size()>0){
					MatchCodePopupHelper.getInstance().showDialog(this, getText(R.string.device_replace)+"", getText(R.string.device_replace_olddevice)+"", new MatchCodePopupHelper.DialogCallback() {
						@Override
						public void onCancel() {
							// Cancelling drops the selection, so the next save takes the normal
							// edit path.
							selectDevices.clear();
							seldevice_replace_tv.setText(""+getText(R.string.select_replace_tv));
						}

						@Override
						public void onConfirm() {
							// Only the first entry is used. changeSelectDevice adds at most one
							// device per selected room.
							RoomDeviceInfo delDevice = selectDevices.get(0);
							ChannelManagement.getInstance().replaceNewDevice(DataCenterManager.currentGatewayInfo.UID,delDevice.deviceIndex);
							DeviceReplaceManager.getInstance().setCallback(new NamedToggleListener() {
								@Override
								public void onNamedToggle(String uid, final boolean result) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(result){
												ToastUtils.showShort(Matchcode_EditDeviceActivity.this, getText(R.string.device_replace_ok)+"");
												finish();
											}else{
												ToastUtils.showShort(Matchcode_EditDeviceActivity.this, getText(R.string.device_replace_failed)+"");
											}
										}
									});
								}
							});
						}
					});
				}else {
					// Empty channel fields stay as empty strings. getBytes below therefore never
					// sees null, and unused channel names are sent as zero-length arrays.
					String name = devicename_et.getText().toString().trim();
					String channel_name1 = "";
					if(!StringUtils.isEmpty(channel_edit1.getText().toString().trim())){
						channel_name1 = channel_edit1.getText().toString().trim();
					}
					String channel_name2 = "";
					if(!StringUtils.isEmpty(channel_edit2.getText().toString().trim())){
						channel_name2 = channel_edit2.getText().toString().trim();
					}
					String channel_name3 = "";
					if(!StringUtils.isEmpty(channel_edit3.getText().toString().trim())){
						channel_name3 = channel_edit3.getText().toString().trim();
					}
					String channel_name4 = "";
					if(!StringUtils.isEmpty(channel_edit4.getText().toString().trim())){
						channel_name4 = channel_edit4.getText().toString().trim();
					}

					// The same conditions under which initData showed channel rows decide whether
					// channel names are validated.
					if (null != myCamera&& myCamera.versionData >= 1
							&& device.sensortype != 27
							&& device.sensortype != 32 && channelNum > 1) {
							// Cases fall through, so channelNum 4 checks the name and all four
							// channel names, then repeats the checks for 3, 2 and 1. The net rule
							// is that the name and every shown channel name must be non-empty and
							// under 32 bytes; any failure returns before anything is sent.
							switch (channelNum) {
								case 4:
									// Lengths are counted in encoded bytes, not characters. With
									// Android's default UTF-8, 31 ASCII letters pass, while 11
									// three-byte characters (33 bytes) fail.
									if (channel_name2.getBytes().length < 32 && channel_name1.getBytes().length < 32 && name.getBytes().length <32&& channel_name3.getBytes().length < 32 && channel_name4.getBytes().length < 32) {
										if (StringUtils.isEmpty(name)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										} else if (StringUtils.isEmpty(channel_name2)
												|| StringUtils.isEmpty(channel_name1)
												|| StringUtils.isEmpty(channel_name3)
												|| StringUtils.isEmpty(channel_name4)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										}
									} else {
										ToastUtils.showShort(this,R.string.tips_camera_name_length);
										return;
									}
								case 3:
									if (channel_name2.getBytes().length < 32 && channel_name1.getBytes().length < 32 && name.getBytes().length <32&& channel_name3.getBytes().length < 32) {
										if (StringUtils.isEmpty(name)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										} else if (StringUtils.isEmpty(channel_name2)
												|| StringUtils.isEmpty(channel_name1)
												|| StringUtils.isEmpty(channel_name3)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										}
									} else {
										ToastUtils.showShort(this,R.string.tips_camera_name_length);
										return;
									}
								case 2:
									if (channel_name1.getBytes().length < 32 && name.getBytes().length <32&& channel_name2.getBytes().length < 32) {
										if (StringUtils.isEmpty(name)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										} else if (StringUtils.isEmpty(channel_name1)
												|| StringUtils.isEmpty(channel_name2)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										}
									} else {
										ToastUtils.showShort(this,R.string.tips_camera_name_length);
										return;
									}
								case 1:
									if (channel_name1.getBytes().length < 32 && name.getBytes().length <32) {
										if (StringUtils.isEmpty(name)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										} else if (StringUtils.isEmpty(channel_name1)) {
											ToastUtils.showShort(this,R.string.configuration_information);
											return;
										}
									} else {
										ToastUtils.showShort(this,R.string.tips_camera_name_length);
										return;
									}
							}
					}else{
						// Without channels only the name is checked. A break here leaves onClick's
						// outer switch, so nothing is sent.
						if (name.getBytes().length < 32) {
							if (StringUtils.isEmpty(name)) {
								ToastUtils.showShort(this, R.string.configuration_information);
								break;
							}
						} else {
							ToastUtils.showShort(this, R.string.tips_camera_name_length);
							break;
						}
					}
					

					// A room must have been confirmed in the room popup or set by a successful
					// room change through mHandeler message 101.
					if (mCurrentRoomInfo == null) {
						Toast.makeText(this, getString(R.string.pls_select_room), Toast.LENGTH_SHORT).show();
					}else{
						// On versionData 8 or above, types 3 and 5 need a protection mode first.
						// Older firmware does not receive the mode at all.
						if(device.sensortype == 3 || device.sensortype == 5){
							if (null != myCamera&& myCamera.versionData >= 8&&deviceprotect==-1) {
								Toast.makeText(this, getString(R.string.sel_device_protecttype), Toast.LENGTH_SHORT).show();
								return;
							}
						}

						// The payload form follows versionData. 8 and above uses the Cmd14
						// builder, which also carries the record flag and protection mode; 1 to 7
						// adds the four channel names; below 1, or with no camera, only the name,
						// room index and room name are sent. Each branch pairs its builder with
						// its own numeric header and length arguments.
						if (myCamera != null && myCamera.versionData >= 1) {
							if (myCamera.versionData < 8){
								ChannelManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID,8450, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
										17,200,0,1,
										AVIOCTRLDEFs.tSENSOR_ALARM_ADD_INFO_STRUCT.newParsesAddInfoType(
												name.getBytes(),
												mCurrentRoomInfo
														.getRoomIndex(),
												mCurrentRoomInfo
														.getRoomName()
														.toString().trim()
														.getBytes(), 0,channel_name1.getBytes(),channel_name2.getBytes(),channel_name3.getBytes(),channel_name4.getBytes())), 216);
							}else{
								ChannelManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID,8450, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
										20,204,0,1,
										AVIOCTRLDEFs.tSENSOR_ALARM_ADD_INFO_STRUCT.newParsesAddInfoTypeCmd14(
												name.getBytes(),
												mCurrentRoomInfo
														.getRoomIndex(),
												mCurrentRoomInfo
														.getRoomName()
														.toString().trim()
														.getBytes(), 0,channel_name1.getBytes(),channel_name2.getBytes(),channel_name3.getBytes(),channel_name4.getBytes(),
												(byte) (alarmstart_record_disable ? 1 : 0), (byte) deviceprotect)), 220);
							}
						}else{
							ChannelManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID,8450, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(
									00,72,0,1,
									AVIOCTRLDEFs.tSENSOR_ALARM_ADD_INFO_STRUCT.parsesAddInfoType(
											name.getBytes(),
											mCurrentRoomInfo
													.getRoomIndex(),
											mCurrentRoomInfo
													.getRoomName()
													.toString().trim()
													.getBytes(), 0)), 88);
						}

						
						// The screen closes as soon as the write is issued; no gateway reply is
						// awaited here.
						finish();
					}
				}

				break;

			case R.id.alarmstart_record_enable_iv:
				// Toggles the flag and redraws the switch; the value is sent only on save.
				alarmstart_record_disable= !alarmstart_record_disable;
				setAlarmstart_record_enable_iv();
				break;
			case R.id.deviceprotect_rl:
				// The dialog callback stores the chosen type in deviceprotect before redrawing,
				// because setDeviceprotect_tv reads the field.
				MatchCodePopupHelper.getInstance().showProtectTypeDialog(this, new MatchCodePopupHelper.OnProtectTypeSelectedListener() {
					@Override
					public void onProtectTypeSelected(int type) {
						deviceprotect = type;
						setDeviceprotect_tv(type);
					}
				});
				break;
			// The title-bar action labelled with R.string.removematchcode only calls finish()
			// here.
			case R.id.right2_ll:
				finish();
				break;
			// addroom_ll and the next two ids belong to the room popup, whose views register this
			// activity as listener in showAddRoomDialog.
			case R.id.addroom_ll:// 创建房间
				showCreateDialo();
				break;

			case R.id.cancel_tv:
				popupWindow.dismiss();
				break;

			case R.id.ok_tv:
				// The selection is read from the adapter. mCurrentRoomInfo is overwritten even
				// when null, so a later save asks for a room again, and the label keeps its
				// previous text.
				ChooseRoomIndex = mRoomChooseAdapter.getCurrentIndex();
				mCurrentRoomInfo = mRoomChooseAdapter.getCurrentRoom();
				popupWindow.dismiss();
				if (mCurrentRoomInfo != null) {
					tempRoomInfo = mCurrentRoomInfo;
					TextView mTvSelectRoom = (TextView) findViewById(R.id.select_room_tv);
					mTvSelectRoom.setText(mCurrentRoomInfo.getRoomName());
				} else {
					ToastUtils.show(Matchcode_EditDeviceActivity.this, R.string.pls_select_cameraroom, Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Pushes the sorted allRoom into the room adapter, but only after rooms have been loaded once.
	 * An empty loaded list shows a no-room message and leaves the adapter's previous data in
	 * place.
	 */
	private void fillData() {
		if (isGetRoomSuccess) {
			if (allRoom.size() > 0) {
				sortRoom();
				mRoomChooseAdapter.setData(allRoom);
			}else{
				Toast.makeText(this, getString(R.string.no_room), 500).show();
			}
		}
	}


	/**
	 * Builds the full-screen, focusable room popup around mRoomChooseAdapter and wires its buttons
	 * to onClick. Called only while popupWindow is null.
	 */
	private void showAddRoomDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_chose_room, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
		contentView.findViewById(R.id.ok_tv).setOnClickListener(this);
		contentView.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.addroom_ll).setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
		room_listv = (ListView) contentView.findViewById(R.id.choseroomlist);
		room_listv.setAdapter(mRoomChooseAdapter);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// A touch outside the popup dismisses it. Returning false lets the popup process the event
		// normally as well.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Asks for a new room name, then sends addRoom to the gateway and calls getNewRoomData.
	 * allRoom is not changed here; it changes only when a room message reaches one of the
	 * handlers.
	 */
	public void showCreateDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View createroom = inflater.inflate(R.layout.dialog_createroom_change, null);
		dialog.setContentView(createroom);
		final EditText nameEt = (EditText) createroom.findViewById(R.id.camera_name_et);
		final TextView cancelTv = (TextView) createroom.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) createroom.findViewById(R.id.name_change_ok);
		nameEt.setText("".trim());
		
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomName = nameEt.getText().toString().trim();
				// An empty name shows a message and keeps the dialog open. Otherwise the dialog
				// closes after either the too-long toast or the request.
				if (roomName.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					if (roomName != null && roomName.length() > 0) {
						// Same 32-byte limit as device names: a name of 32 bytes or more is
						// rejected.
						if (roomName != null && roomName.getBytes().length >= 32) {
							ToastUtils.showShort(Matchcode_EditDeviceActivity.this, getString(R.string.input_tips));
						} else {
							RoomInfo i = new RoomInfo();
							i.setRoomName(roomName);
							ChannelManagement.getInstance().addRoom(DataCenterManager.currentGatewayInfo.UID, i);
							DataCenterManager.getInstance().getNewRoomData(false);
						}
					} else {
						ToastUtils.showShort(Matchcode_EditDeviceActivity.this, getString(R.string.tips_camera_name));
					}
					dialog.dismiss();
				}
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen, handlers are registered here only after onCreate or
		// onConfigurationChanged has built the views. Before that, onCreate has returned early.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			// Room list updates reach this screen only while it is resumed; onPause clears the
			// reference.
			DataCenterManager.getInstance().roomhandler = roomhandler;
			// The callback only hands results to mHandeler, storing ri first so that message 101
			// finds it in tempRoomInfo.
			RoomManager.getInstance().setCallback(new RoomStateListener() {
				@Override
				public void onRoomChanged(boolean success, RoomInfo ri) {
					if (!success) {
						mHandeler.sendEmptyMessage(102);
					} else {
						tempRoomInfo = ri;
						mHandeler.sendEmptyMessage(101);
					}
				}
			});
		}

	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so no room messages are delivered to the paused screen.
		DataCenterManager.getInstance().roomhandler = null;
		super.onPause();
	}

	/**
	 * Shared by the room popup list, fillData, checkPosition and the ok_tv handler.
	 */
	private RoomChooseAdapter mRoomChooseAdapter = new RoomChooseAdapter(this);
	/**
	 * Set once rooms have been loaded by initRoomData or roomhandler. It gates fillData and
	 * setTriggerDevAdapter.
	 */
	private boolean isGetRoomSuccess = false;

	/**
	 * Receives room list updates from DataCenterManager and also runs the delayed replace popup
	 * display. Message 100 reloads rooms with the same low-byte 0xFF filter as initRoomData but
	 * keeps each room's isCheck as delivered. It then re-checks the last changed room if there is
	 * one.
	 */
	@SuppressLint("HandlerLeak")
	Handler roomhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<RoomInfo> rs;
			switch (msg.what) {
			case 100:
				rs = DataCenterManager.getInstance().getAllRoombyHander();
				if (rs != null) {
					allRoom.clear();
					for (int i = 0; i < rs.size(); i++) {
						RoomInfo r = rs.get(i);
						if ((r.getRoomIndex() & 0xFF) != 0xFF) {
							allRoom.add(r);
						}
					}
					isGetRoomSuccess = true;
					fillData();
					if (tempRoomInfo != null) {
						checkPosition();
					}
				}
				break;
			}

		};
	};

	/**
	 * Rooms as stored in the local database. getAllRoomIndb refreshes it on every sort, and only
	 * the sortid values are used.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

	/**
	 * Copies each room's sortid from the first database row with the same room index, then sorts
	 * by RoomInfo's natural order. If the database holds no rooms, RoomDataUtil.sortingRoom orders
	 * the list instead.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo rd : allRoom ) {
			for (RoomInfo r : allRoomdb) {
				if (r.getRoomIndex() == rd.getRoomIndex()) {
					if ((rd.getRoomIndex() & 0xFF) != 0xFF) {
						rd.sortid = r.sortid;
					}
					break;
				}
			}
		}

		if (allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName() , " sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom,DataBaseHelper.getInstance(this));
		}

	}

	private void getAllRoomIndb() {
		allRoomdb.clear();
		List<RoomInfo> rdb = RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(this));
		allRoomdb.addAll(rdb);
	}

	/**
	 * Checks, in the adapter, the first room in allRoom whose index equals tempRoomInfo's; no
	 * match leaves the adapter unchanged. tempRoomInfo must be non-null: roomhandler tests for
	 * that, and mHandeler 101 uses the room the callback just stored.
	 */
	private void checkPosition() {
		int pos = -1;
		for (int i = 0; i < allRoom.size(); i++) {
			if (allRoom.get(i).getRoomIndex() == tempRoomInfo.getRoomIndex()) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			mRoomChooseAdapter.changeCheck(pos);
		}
	}

	/**
	 * Completes setup that onCreate skipped. On a large screen, the first configuration change
	 * rebuilds the layout, loads the data, and registers the room handler and callback that
	 * onResume skipped while hasSetUpAllView was false. Later changes do nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;

			setContentView(R.layout.activity_add_matchcode_edit);
			if(DataCenterManager.currentGatewayInfo != null){
				myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
			}
			initView();
			initData();
			DataCenterManager.getInstance().roomhandler = roomhandler;
			RoomManager.getInstance().setCallback(new RoomStateListener() {
				@Override
				public void onRoomChanged(boolean success, RoomInfo ri) {
					if (!success) {
						mHandeler.sendEmptyMessage(102);
					} else {
						tempRoomInfo = ri;
						mHandeler.sendEmptyMessage(101);
					}
				}
			});
		}
	}


	/**
	 * Prepares the replace popup data by reloading same-type devices, sorting rooms, and giving
	 * each room a new list of the devices whose bDefenceIndex equals its room index. Devices that
	 * match no room are not offered. Select and open flags are reset, so each opening starts with
	 * nothing chosen. Does nothing until rooms have been loaded.
	 */
	private void setTriggerDevAdapter(){
		if(isGetRoomSuccess){
			initSensorData();
			sortRoom();
			//把房间内的设备设置到每个房间对象里
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<>();
				for(int j = 0; j < typeDevices.size(); j++){
					AVIOCTRLDEFs.sSensorInfoType sd = typeDevices.get(j);
					if(typeDevices.get(j).getbDefenceIndex() == allRoom.get(i).getRoomIndex()){//判断设备的房间码是不是和房间码一样
						RoomDeviceInfo d = new RoomDeviceInfo(sd);
							// Every candidate is shown with the SWITCH_4 adapter style, whatever
							// its own type.
							d.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							rd.add(d);
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
		}
	}

	/**
	 * Set by the OK button just before dismissal and cleared again by the dismiss listener.
	 */
	private boolean isConfirmData = false;
	/**
	 * 弹出选择要替换的设备的对话框
	 */
	private void initShowChooseDevicePopWindow() {
		// Candidate data is rebuilt before the view, so each opening reflects the current rooms
		// and devices.
		setTriggerDevAdapter();
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mscenarioSelectorPopView.findViewById(R.id.selected_title)).setText(""+getText(R.string.select_replace_tv));
		lv.setAdapter(mAddChainDeviceRspSceneAdapter);
		// The close icon and cancel both drop any earlier selection and reset the label to its
		// prompt.
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
				selectDevices.clear();
				seldevice_replace_tv.setText(""+getText(R.string.select_replace_tv));
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
				selectDevices.clear();
				seldevice_replace_tv.setText(""+getText(R.string.select_replace_tv));
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor, and only a later outside
		// touch dismisses. A single tap outside therefore does not close the popup.
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				}
			}
		});

		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * 更新已选择的替换设备
	 */
	private void changeSelectDevice(){
		// trx builds a summary of chosen rooms and devices that only goes to the log.
		String trx = "";
		selectDevices.clear();
		// The adapter refreshes its selected rooms before they are read below.
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
			if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
				trx = trx + "\n房间: "
						+ mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
				for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
					if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
						trx = trx + "\n设备: "
								+ mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
								+"   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
						RoomDeviceInfo r = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);

						RoomDeviceInfo Rd = new RoomDeviceInfo(r);
						selectDevices.add(Rd);

						// Only the first selected device of each selected room is taken; the inner
						// loop stops there.
						break;
					}
				}
			}
		}
		// The label shows the first collected device's name. With nothing selected, the label
		// keeps its current text.
		if (selectDevices.size()>0){
			RoomDeviceInfo l = selectDevices.get(0);
			seldevice_replace_tv.setText(""+l.deviceName);
		}
		LogHelper.tipOutPut(getClass().getSimpleName() , trx);
	}

	private void setAlarmstart_record_enable_iv(){
		// The image is the inverse of the flag's name: false, meaning recording is not disabled,
		// shows the on switch.
		if(!alarmstart_record_disable){
			alarmstart_record_enable_iv.setImageResource(R.drawable.live_btn_switch_on);
		}else{
			alarmstart_record_enable_iv.setImageResource(R.drawable.live_btn_switch_off);			
		}
	}

	/*
	eCONTROL_BY_GLOBAL_DEFENCE    = 0x00,//0 受总设防操作影响
	    eCONTROL_BY_HOME_DEFENCE    = 0x01, //1 受在家设防操作影响
	    eFORCE_ALL_DAY_DEFENCE      = 0x02,//2 24小时都设防
	    eNON_DEFENCE                = 0x03,//3 不设防
	  */
	private void setDeviceprotect_tv(int type) {
		// Switches on the field deviceprotect, not on the parameter, so the field must be assigned
		// before the call. Values outside -1 to 3 leave the text unchanged.
		switch (deviceprotect) {
			case -1:
				select_protecttype_tv.setText(""+getText(R.string.sel_device_protecttype));
				break;
			case 00:
				select_protecttype_tv.setText(""+getText(R.string.eCONTROL_BY_GLOBAL_DEFENCE));
				break;
			case 1:
				select_protecttype_tv.setText(""+getText(R.string.eCONTROL_BY_HOME_DEFENCE));
				break;
			case 2:
				select_protecttype_tv.setText(""+getText(R.string.eFORCE_ALL_DAY_DEFENCE));
				break;
			case 3:
				select_protecttype_tv.setText(""+getText(R.string.eNON_DEFENCE));
				break;

			default:
				break;
		}
	}

}
