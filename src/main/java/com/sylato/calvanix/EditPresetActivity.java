/*
 * Edits one preset of a device: the name can be changed, the preset deleted, and sensor channels
 * of the preset's room bound to or unbound from it. Sensor records from DataCenterManager are
 * expanded into one row per channel in getAllDevices. The end of the device's reply on the
 * preset's sensors sets a second flag, and fillData builds the adapter rows only once both the row
 * list and that reply are ready, in either order. Commands go out through ChannelManagement. Their
 * results come back through the callbacks here and are posted to presetHandle, which shows toasts,
 * toggles the clicked row, or sets a result code and finishes. While resumed, datahandler is
 * registered with DataCenterManager and rebuilds the rows on message 101.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.SensorInfoCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.SensorListener;
import com.alnolia.wheel.adapter.SensorListAdapter;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the camera callback for ChannelManagement, but only the delete and rename results do
 * anything; the other callback bodies are empty.
 */
public class EditPresetActivity extends BaseActivity implements OnClickListener, BridgeService.CameraCallback{

	private LinearLayout preset_list_ll, del_preset_commit_ll;
	private ImageView left_iv;
	private TextView right2_tv, no_link_other_dev_tip_tv;
	private EditText preset_name_et;

	private ListView rsp_dev_lv;
	
	private String mDevSid;// 我们要操作哪个设备的UID号
	/**
	 * initData treats -1 as a missing value.
	 */
	private int mPresetIndex = -1;// 我们要操作哪个预置点
	/**
	 * initData treats -2 as a missing value.
	 */
	private int mRoomIndex = -2;// 这个预置点属于哪里
	private String mPresetName;
	/**
	 * Suffixes from R.array.switch_tip, indexed by channel number, for sensor types that take no
	 * other suffix.
	 */
	private String nameSwitch[];


	/**
	 * presetHandle toggles this row when a bind or unbind reply arrives; only the most recent
	 * click is kept.
	 */
	private int currentPosition = -1; //点击的位置


	/**
	 * Rows shown by the adapter, so adapter positions index into this list: rows of mRoomIndex
	 * plus every row whose original type is 6.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	
	/**
	 * Every channel row of every sensor except type 20, rebuilt by initData and by datahandler.
	 */
	private List<RoomDeviceInfo> getAllDevices = new ArrayList<RoomDeviceInfo>();
	
	/**
	 * Collects the sensor records reported for this preset until the end flag arrives.
	 */
	private List<sSensorInfoType> mSensorInfos = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

	private SensorListAdapter mSensorInPresetAdapter;
	/**
	 * fillData does nothing until both flags are true.
	 */
	private boolean isGetAllDeviceSuccess,isGetSensorInPresetSuccess;

	private DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private SensorInfoCallbackProxy mSensorCtlCallback_Manager=SensorInfoCallbackProxy.getInstance(); 
	
	/**
	 * On large screens this is true once the layout and data have been set up;
	 * onConfigurationChanged and onResume check it.
	 */
	private boolean hasSetUpAllView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Version suffix "25" selects the eyedot layout; initView also recolours the title bar for
		// it.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			setContentView(R.layout.activity_edit_preset_eyedot);
		}else{
			setContentView(R.layout.activity_edit_preset);
		}
		// On a large screen the view is built here only when already in landscape. Otherwise
		// forcing landscape leads to onConfigurationChanged, which builds the layout and loads
		// the data once.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				hasSetUpAllView = true;
				// The large-screen path always uses the standard layout, replacing the one set
				// above.
				setContentView(R.layout.activity_edit_preset);
				initView();
				initData();
			}
		}else{
			initView();
			initData();		
		}
	}

	/**
	 * Looks up and wires the views of whatever layout is current, so it must run after each
	 * setContentView. left_ll is optional; the other ids must exist.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		if(findViewById(R.id.left_ll)!=null){
			findViewById(R.id.left_ll).setOnClickListener(this);
		}
		((TextView)findViewById(R.id.title)).setText(getString(R.string.preset_info_tip));

		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.save));
		right2_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.right2_ll).setOnClickListener(this);
		
		no_link_other_dev_tip_tv = (TextView) findViewById(R.id.no_link_other_dev_tip_tv);
		
		preset_list_ll = (LinearLayout) findViewById(R.id.preset_list_ll);
		
		del_preset_commit_ll = (LinearLayout) findViewById(R.id.del_preset_commit_ll);
		del_preset_commit_ll.setOnClickListener(this);

		preset_name_et = (EditText) findViewById(R.id.preset_name_et);
		rsp_dev_lv = (ListView) findViewById(R.id.rsp_dev_lv);
		mSensorInPresetAdapter = new SensorListAdapter(this);
		// The adapter starts empty; fillData supplies its rows.
		rsp_dev_lv.setAdapter(mSensorInPresetAdapter);
		
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			findViewById(R.id.title_father).setBackgroundColor(getMyColor(R.color.transparent));
			((TextView)findViewById(R.id.title)).setTextColor(getMyColor(R.color.white));
			right2_tv.setTextColor(getMyColor(R.color.white));
		}
	}

	/**
	 * Reads the preset to edit from the intent, builds the channel rows, asks the device which
	 * sensors belong to the preset, and installs the sensor callback.
	 */
	private void initData() {
		Bundle extras = this.getIntent().getExtras();
		mDevSid = extras.getString("dev_uid");
		mPresetName = extras.getString("presetName");
		// Bundle.getInt gives 0 for an absent key, so only an explicit -1 or -2 counts as missing
		// in the check below.
		mPresetIndex = extras.getInt("presetIndex");
		mRoomIndex = extras.getInt("roomIndex");

		// On any missing value the activity closes before anything is registered or requested.
		if (mPresetName == null || mDevSid == null || mDevSid.equals("") || mPresetIndex == -1 || mRoomIndex == -2) {
			ToastUtils.showShort(this,R.string.abnormal_data);
			finish();
			return;
		}
		
		no_link_other_dev_tip_tv.setVisibility(View.GONE);
		preset_list_ll.setVisibility(View.GONE);
		
		preset_name_et.setText(mPresetName);
		nameSwitch = this.getResources().getStringArray(R.array.switch_tip);
		// Registers this activity so that the rename and delete results arrive in the callbacks
		// below.
		mChannelManagement.setPlayInterface(this);
		
		String[] tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		String[] bleDeviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
		
		// If this returns null, no rows are built now, and the list waits for datahandler message
		// 101.
		List<sSensorInfoType> deviceList = DataCenterManager.getInstance().getAllSensorDevices();
		
		if (deviceList != null) {
			getAllDevices.clear();
			for (int i = 0; i < deviceList.size(); i++) {
				sSensorInfoType s = deviceList.get(i);

					// Each sensor expands to one row per channel, with the channel count taken
					// from its type.
					int num = DeviceType.getDeviceChannelNum(s.getbSensorType());
					for (int j = 0; j < num; j++) {
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = s.getbSensorIndex();
						ri.roomIndex = s.getbDefenceIndex();
						// Picks the name. Types 3–11, 16, 18, 20, 25 and 26 use the bare name; 15
						// and 36 add scene_tip[j]; 27 adds blue_tooth[j]; any other type adds
						// nameSwitch[j]. For example, a type 2 sensor "Hall" with two channels
						// gives "Hall"+nameSwitch[0] and "Hall"+nameSwitch[1].
						if ((s.getbSensorType() >= 3 && s.getbSensorType()<=11 && s.getbSensorType() != 15&& s.getbSensorType() != 36)
								|| s.getbSensorType() == 25 || s.getbSensorType() == 26 || s.getbSensorType() ==16|| s.getbSensorType() ==18 || s.getbSensorType() ==20)
						{
							ri.deviceName = s.getNameStr();
							
						} else if(s.getbSensorType() == 15 || s.getbSensorType() == 36 ){
							ri.deviceName = s.getNameStr() + tip[j];
						}
						else if (s.getbSensorType() == 27) {
							ri.deviceName = s.getNameStr() + bleDeviceName[j];
						}
						else {
							ri.deviceName = s.getNameStr() + nameSwitch[j];
						}
						ri.ShowdeviceType = 0;

						LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);
						// Type 27 rows use the Bluetooth adapter layout, and all others use the
						// switch layout.
						if (s.getbSensorType() != 27) {
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						} else {
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						}
						ri.channel = j;
						ri.originalType = s.getbSensorType();
						// Type 27 rows do not read the per-channel preset array, so they keep
						// RoomDeviceInfo's own presetIndex.
						if (s.getbSensorType() != 27) {
							ri.presetIndex = s.getbPresetIndexChannel()[j];
						}
						// Type 20 rows are built but dropped here, so they never reach the list.
						if (s.getbSensorType() == 20) {
							continue;
						}
						getAllDevices.add(ri);
						// For type 27 the row just added becomes the channel's Bluetooth row with
						// the "-" name, so each channel is listed once.
						if (s.getbSensorType() == 27) {
							ri.deviceIndex = s.getbSensorIndex();
							ri.roomIndex = s.getbDefenceIndex();
							ri.channel = j;
							ri.ShowdeviceType = 0;
							ri.deviceName = s.getNameStr()+"-"+bleDeviceName[j];
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
							// Channel 0 gets 32, channel 1 gets 64, and so on.
							ri.blueToothState = 32 * j + 32;
							ri.originalType = s.getbSensorType();
						}
					}
					
			}	
			// The flag is set even when the list is empty, so an empty room still renders.
			isGetAllDeviceSuccess = true;
			// This call renders only if the preset's sensor reply has already ended; otherwise the
			// 998 message renders later.
			fillData(); // 获取到设备列表需要进行一次刷新
		}
		
		
		 // The device answers through SensorInfoCallbackProxy, sensor by sensor, then with an end
		 // marker.
		 mChannelManagement.getSensorsForPreset(mDevSid, mPresetIndex);		
	
		//设置自己的callback
		mSensorCtlCallback_Manager.setCallback(new SensorListener() {

			@Override
			public void onSensorInfo(sSensorInfoType sensorInfo, boolean end) {
				// The end marker completes the reply; message 998 moves fillData onto the main
				// thread through mHandler.
				if(end) {
					isGetSensorInPresetSuccess=true; 
					mHandler.sendEmptyMessage(998);
				}else {
					mSensorInfos.add(sensorInfo);
				}
			}

			@Override
			public void onDeviceInfo(RoomDeviceInfo roomDeviceInfo, boolean isEnd) {
				
			}
			
			@Override
			public void onDisabled(boolean result) {
				// The result argument is not checked; an unbind reply always shows success and
				// toggles currentPosition.
				presetHandle.sendEmptyMessage(995);
			}
			
			@Override
			public void onEnabled(boolean result) {
				// The same applies to bind replies.
				presetHandle.sendEmptyMessage(994);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_ll:
			changePresetName();
			break;
		case R.id.del_preset_commit_ll:
			// Deletion only sends the request; callback_presetDelOneSuccess decides whether the
			// screen closes.
			mChannelManagement.delPresetOne(mDevSid, mPresetIndex); 
			break;
		}
	}
	
	/**
	 * Validates the edited name and sends a rename. An unchanged name closes the screen without
	 * sending anything. An empty name, or one of 32 bytes or more in the platform charset (UTF-8
	 * on Android), is rejected with a toast. For example, "Door" is 4 bytes and passes, while 11
	 * Chinese characters take 33 bytes and are rejected. A sent rename finishes the screen via
	 * callback_presetReSuccess and message 996.
	 */
	private void changePresetName() {
		String name = preset_name_et.getText().toString().trim();
		
		if (mPresetName.equals(name)) {
			finish();
			return;//无需修改
		}else if (name == null || name.length() <= 0) {
			ToastUtils.showShort(this, getString(R.string.input_preset_name_tip));
			return;
		}else if (name != null && name.getBytes().length >= 32) {
			ToastUtils.showShort(this, getString(R.string.input_tips));
			return;
		}
		LogHelper.tipOutPut(getClass().getSimpleName(), " reName preset " + mPresetIndex + " , Name = " + name);
		mChannelManagement.rePreset(mDevSid, name, mPresetIndex);
	}
	
	//--------------------------------callback交互-------------------------------------
	private SensorListAdapter.OnItemSelectListener mSensorInPresetCtl = new SensorListAdapter.OnItemSelectListener() {  	
		@Override
		public void onItemSelected(int position) {
			currentPosition = position; 
			// position indexes allDevices, the list given to the adapter. & 0xff keeps the low 8
			// bits, so -2 is sent as 254.
			mChannelManagement.sensorAddPreset(mDevSid, mPresetIndex, allDevices.get(position).deviceIndex & 0xff,allDevices.get(position).channel);
		}
		
		@Override
		public void onItemDeselected(int position) {
			currentPosition = position;
			mChannelManagement.sensorDelPreset(mDevSid, mPresetIndex, allDevices.get(position).deviceIndex & 0xff,allDevices.get(position).channel);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 998:// success
				fillData();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler presetHandle = new Handler() { 
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 994:
				showToast(R.string.bind_success);
				mSensorInPresetAdapter.toggleSelect(currentPosition);
				break;
			case 995:
				showToast(R.string.unbind_success); 
				mSensorInPresetAdapter.toggleSelect(currentPosition);
				break;
			case 996:
				setResult(996);
				finish();
				break;
			case 998:
				setResult(998);
				finish();
				break;
			case 1000:
				showToast(R.string.operation_error);
				break;
			}
		};
	};
	
	/**
	 * Callbacks with empty bodies ignore those events.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String uid,byte[] data, int sensortype, int iota, int preset, 
			int sourceid, int res1, int res2) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int type,
			int flag, int preset, int sourceid, int res1,
			int res2, int res3) {
		
	}

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] result,
			int recordCount, long serverTime, int startlocalTime, int endlocalTime, int privacymask_star,
			int privacymask_end) {
		
	}

	public void callBackCameraParamNotify(String sn, int resolution, int mode,
			int flip, int framerate, int osdstatus, int norm,
			int recordMode) {
		
	}

	public void callBackCameraParamInfo(String sn, String ip, String mask,
			int gateway, int dns1, int dns2, int mtu, int dhcp, int pppoe,
			int ddns, int upnp, int p2p, int audio_in_type,
			int audio_in_switch, int videomask) {
		
	}

	@Override
	public void callBack_PlayBackControlResult(String did, int status, int param) {
		
	}

	public void callBaceVideoData(String sn, byte[] dat, int size,
			int qualityValue, int isKeyFrame, int tmp, int checkNo) {
		
	}

	@Override
	public void callBackMessageNotify(String did, int msgtype, int param) {
		
	}

	@Override
	public void callBackAudioData(byte[] buf, int frameSize, int frameCount,
			long prevVideoTimestamp) {
		
	}

	@Override
	public void callBackH264Data(String did, byte[] buf, int flag, int rotate,
			int resolution, int framerate, AVFrame frame) {
		
	}

	public void callBackSetSystemParamsResult(String sn, int paramType,
			int result) {
		
	}

	public void callBackGetSystemParamsResult(String sn, int paramType,
			int result) {
		
	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String modelLow, String modelHeight,
			int modelserise, int isSupportH264, int isSupportLiveStream, int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents,
			int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists,
			int timeZoneState, int time, int getTimeStamped,
			int audioState, int lamp, int isLampPWMMode,
			int isSupportRemoteUpdate, int isCaptureImage, int isSupportDynamicDNS,
			int recrodtime, int wakeUpTime, int reserve1,
			int reserve2,int reserve3,int reserve4,int reserve5,
			byte[] data, String getifphish, String pushareinterval,
			String ch433longpush, String chdefenceswitch,  String temp_adjustment, int temp_brake) {
		
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution, int frameRate,
			int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, 
			int audio, int videomode, int __bright, int __contrast, int __hue,
			int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, 
			int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, 
			int recordMode, int playVolume, int video_event_preset, int video_event_sensor, int ext_video_string)
	{
		
	}

	@Override
	public void callBackGetWIFIList(String uid, byte[] data, int listSize) {
		
	}
	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
		if(isSuccess){
			// A successful delete closes the screen with result 998 after 300 ms; a failure shows
			// an error after 100 ms.
			presetHandle.sendEmptyMessageDelayed(998,300);
		}else{
			presetHandle.sendEmptyMessageDelayed(1000,100);
		}
		
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
		
	}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
		if(isSuccess){
			// A successful rename closes the screen with result 996 after 100 ms.
			presetHandle.sendEmptyMessageDelayed(996,100);
		}else{
			presetHandle.sendEmptyMessageDelayed(1000,100);
		}
	}

	@Override
	public void Callback_GetPresetList(String did, int count, boolean ishavePresetGuards) {
		
	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String presetName,
			int stopTime, int state, int schedule) {
		
	}

	@Override
	public void callBack433Data(String did, byte[] data, int datatype,
			int editCmd, int allCounts, int saveIndex,
			int endFlag, int dataSize, int result) {
		
	}
	
	
	/**
	 * Filters getAllDevices into allDevices and marks the selection. For example, with mRoomIndex
	 * 2, rows (room 2, type 4), (room 3, type 6) and (room 3, type 4) keep the first two. A row is
	 * checked when its presetIndex equals mPresetIndex. The same row objects are shared with
	 * getAllDevices, so isSelect is written there too.
	 */
	private void fillData() {
		if (isGetAllDeviceSuccess && isGetSensorInPresetSuccess) {
			allDevices.clear();
			for (int i = 0; i < getAllDevices.size(); i++) {
				if (getAllDevices.get(i).roomIndex == mRoomIndex || getAllDevices.get(i).originalType == 6) {
					allDevices.add(getAllDevices.get(i));
				}
			}
			
			for (int i = 0; i < allDevices.size(); i++) {
				if (allDevices.get(i).presetIndex == mPresetIndex) {
					allDevices.get(i).isSelect = true;
				}else {
					allDevices.get(i).isSelect = false;
				}
			}
			
			mSensorInPresetAdapter.setDevices(allDevices);
			// The listener is attached only after rows exist, so no click can index an empty
			// allDevices.
			mSensorInPresetAdapter.setOnItemSelectListener(mSensorInPresetCtl);
		}
	}
	
	/**
	 * Message 101 from DataCenterManager rebuilds the rows from getAllSensorDevicesbyHander, as
	 * initData does. The naming here differs: types 3–10, 16, 18, 20, 25 and 26 take the bare
	 * name, so 11 and 27 fall to nameSwitch. Every row uses the switch layout and reads
	 * presetIndex from the channel array.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				String[] tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
				String[] bleDeviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
				
				List<sSensorInfoType> deviceList = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				
				if (deviceList != null) {
					getAllDevices.clear();
					for (int i = 0; i < deviceList.size(); i++) {
						sSensorInfoType s = deviceList.get(i);
						
							int num = DeviceType.getDeviceChannelNum(s.getbSensorType());
							for (int j = 0; j < num; j++) {
								RoomDeviceInfo ri = new RoomDeviceInfo();
								ri.deviceIndex = s.getbSensorIndex();
								ri.roomIndex = s.getbDefenceIndex();
								if ((s.getbSensorType() >= 3 && s.getbSensorType()<=10 && s.getbSensorType() != 15&& s.getbSensorType() != 36)
										|| s.getbSensorType() == 25 || s.getbSensorType() == 26 || s.getbSensorType() == 20|| s.getbSensorType() ==16 || s.getbSensorType()==18){
									ri.deviceName = s.getNameStr();
									
								} else if(s.getbSensorType() == 15 || s.getbSensorType() == 36){
									ri.deviceName = s.getNameStr() + tip[j];
								}else {
									ri.deviceName = s.getNameStr() + nameSwitch[j];
								}
								ri.ShowdeviceType = 0;

								LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);
								ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								ri.channel = j;
								ri.originalType = s.getbSensorType();
								ri.presetIndex = s.getbPresetIndexChannel()[j];
								if (s.getbSensorType() == 20) {
									continue;
								}
								// Rows of type 27 are then turned into the Bluetooth row with the
								// "-" name, as in initData.
								getAllDevices.add(ri);
								if (s.getbSensorType() == 27) {
									ri.deviceIndex = s.getbSensorIndex();
									ri.roomIndex = s.getbDefenceIndex();
									ri.channel = j;
									ri.ShowdeviceType = 0;
									ri.deviceName = s.getNameStr()+"-"+bleDeviceName[j];
									ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									ri.blueToothState = 32 * j + 32;
									ri.originalType = s.getbSensorType();
								}
							}	
					}
					isGetAllDeviceSuccess = true;
					// Re-renders only if the sensor reply has ended.
					fillData();
				}
				break;			
			}
		};
	};
	
	@Override
	protected void onPause() {
		// Clears DataCenterManager's handler slots so nothing posts to this screen while it is
		// paused; camerahandler is cleared too, although this class never sets it.
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().camerahandler = null;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// On large screens, registration waits until the layout has been built;
		// onConfigurationChanged registers the first time.
		if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
		}
		super.onResume();
	}
	@Override
	public void playStartError(int errorCode) {
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On large screens, the first configuration change builds the layout and data once; later
		// changes are ignored. The handlers are registered here because onResume may already have
		// run without registering them.
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			if(!hasSetUpAllView){
				hasSetUpAllView = true;
				setContentView(R.layout.activity_edit_preset);
				initView();
				initData();		
				DataCenterManager.getInstance().roomhandler = datahandler;
				DataCenterManager.getInstance().devicehandler = datahandler;
				DataCenterManager.getInstance().irkeyhandler = datahandler;
			}
		}
	}
	
}
