/*
 * Shows the current gateway's sensors in one of two modes, chosen by the "showEnvInfo" intent
 * extra. Alarm mode lists sensor types 3–9 and 25, each with its alarm log lines. Environment mode
 * lists types 7–9 with their environment readings under a weather header. initData builds
 * allDevices from DataCenterManager, registers a callback that streams log or environment entries
 * into mHandler, and sends the request; mHandler gathers the entries and calls resetViewData,
 * which matches them to devices by index and refreshes the adapter. onResume installs datahandler
 * for room, device and weather changes and starts a 5-second environment-state poll.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.ItemStateListener;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.calvanix.manager.EnvDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotAlarmSensorDeviceAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EyedotDeviceAlarmSensorActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Singleton cached by the constructor; onResume uses it to request the sync device tables and
	 * groups for the gateway UID.
	 */
	ChannelManagement mChannelManagement;
    private LinearLayout eyedothead_gateway_ll;
    private ImageView eyedothead_setting_img;
    private ImageView eyedothead_info_img;
    private ImageView newer_device_weather_img;
    private RelativeLayout newer_device_alarmsensor_rel;
    private SlidingMenuListView device_syn_lv;
    private ImageView newer_device_syn_img;
    private EyedotAlarmSensorDeviceAdapter alarmSensorListAdapter;
    /**
     * Emptied, together with mEyedotSynDeviceList, on every onResume before the sync-table
     * requests are sent.
     */
    private List<EyedotSynDeviceTable> mEyedotSynDeviceTableList;
    private List<RoomDeviceInfo> mEyedotSynDeviceList;
    /**
     * Read from the intent in onCreate before initView runs, because initView passes it to the
     * adapter and uses it to pick which header section is visible.
     */
    boolean showEnvInfo;
    private boolean isOpenList=true;
    TextView newer_device_weather_tv;
    TextView newer_device_weatherinfo_tv;
    /**
     * Holds its own list, refilled element by element from DataCenterManager's room lists in
     * initData and in datahandler case 100.
     */
    private List<RoomInfo> allRoom=new ArrayList<RoomInfo>();
    /**
     * The list the adapter shows. It is rebuilt by initData and by datahandler case 101, and
     * resetViewData refills each entry's log strings.
     */
    private List<RoomDeviceInfo> allDevices=new ArrayList<RoomDeviceInfo>();
    private boolean isGetAlarmListSuccess=false;
    /**
     * Gates the log matching in resetViewData. initData always sets it; case 101 sets it only in
     * alarm mode, and only once at least one sensor matches.
     */
    private boolean isGetAllDeviceSuccess;
    /**
     * Alarm entries gathered by mHandler case 4081, re-sorted after each insert and cleared before
     * every new alarm request.
     */
    private List<MsgAlarmInfo> mMsgAlarmInfoList=new ArrayList<MsgAlarmInfo>();

    private boolean isGetEnvListSuccess=false;
    /**
     * At most one Env_Info per sensor index, because mHandler case 16715780 updates a matching
     * entry in place instead of appending.
     */
    private List<Env_Info> environmentInfoList=new ArrayList<Env_Info>();
    /**
     * Tag sent with getAllDeviceAlarmInfo. Case 4081 keeps only entries whose list index is 0 or
     * equals this tag, so replies to an older request are dropped; e.g. after a request tagged
     * 12345, an entry carrying 999 is ignored.
     */
    private int mRandomNum =0;
    /**
     * Shared weather helper: initData points its handler at datahandler (message 10 calls
     * setWeather), and onStop clears that handler.
     */
    private WeatherHelper mWeatherHelper = WeatherHelper.getInstance();
	/**
	 * Caches the channel singleton and creates the two sync-device lists before any lifecycle
	 * callback runs.
	 */
	public EyedotDeviceAlarmSensorActivity() {
		super();
		mChannelManagement=ChannelManagement.getInstance();
		mEyedotSynDeviceTableList=new ArrayList<EyedotSynDeviceTable>();
		mEyedotSynDeviceList=new ArrayList<RoomDeviceInfo>();
	}

	/**
	 * isruning and isPause are written on the UI thread and read by the poll thread; isruning ends
	 * the loop, and isPause only skips the request.
	 */
	private boolean isruning=true;
	private boolean isPause=false;
	/**
	 * Seconds the poll thread sleeps between environment-state requests.
	 */
	private int DelaySecCtl=5;
	private Thread pollThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.eyedot_device_alarmsensor);
		 showEnvInfo=getIntent().getBooleanExtra("showEnvInfo", false);
		 initView();
		 LogHelper.d("showEnvInfo:"+showEnvInfo);
		 if(MainEyedotAppActivity.currentGatewayInfo != null) {
		    initData();
		 }
		 // The GPS request and location lookup need both environment mode and a selected gateway;
		 // mRandomNum here is the tag initData just drew.
		 if(showEnvInfo && MainEyedotAppActivity.currentGatewayInfo != null){
			 //获取网关gps信息，方便获取对应城市的天气
    		ChannelManagement.getInstance().getGatewayGPS(DataCenterManager.currentGatewayInfo.UID, mRandomNum);
			alarmSensorListAdapter.setData(allDevices);
            alarmSensorListAdapter.notifyDataSetChanged(); 
            
            // The location client is created only in this branch, which is why onDestroy checks it
            // for null.
            mLocationClient = new AMapLocationClient(  
            getApplicationContext());
            //设置定位回调监听  
            mLocationClient.setLocationListener(mLocationListener);  
            //启动定位  
    		mLocationClient.a();
		 }
		 // This is skipped together with initData, because it reads
		 // DataCenterManager.currentGatewayInfo.UID directly.
		 if(MainEyedotAppActivity.currentGatewayInfo != null) {
		    resetViewData();
		 }
	}

	@Override
	protected void onStop() {
		super.onStop();
    	mWeatherHelper.setHandler(null);
	}

	/**
	 * Handles DataCenterManager change notifications (100 rooms, 101 devices) and weather results
	 * (10); onResume registers it as both the room and the device handler.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				setWeather();
				break;
			case 100:
				List<RoomInfo> roomList = DataCenterManager.getInstance().getAllRoombyHander();
				// A null room list leaves allRoom as it was.
				if (roomList != null) {
					allRoom.clear();
					for (int i = 0; i < roomList.size(); i++) {
						allRoom.add(roomList.get(i));
					}

				}
				break;
			case 101:
				List<AVIOCTRLDEFs.sSensorInfoType> sensorDeviceList = DataCenterManager.getInstance()
						.getAllCamerasSensorInfoTypeListbyHander();
				// A null sensor list keeps the previous allDevices, but the alarm and environment
				// lists are still re-requested below.
				if (sensorDeviceList != null) {
					allDevices.clear();
					for (int i = 0; i < sensorDeviceList.size(); i++) {
						AVIOCTRLDEFs.sSensorInfoType csit = sensorDeviceList.get(i);
						// Same type filter as initData: environment mode keeps types 7, 8 and 9;
						// alarm mode keeps 3 to 9 and 25.
						if(showEnvInfo){
							if (csit.getbSensorType() == 7
									|| csit.getbSensorType() == 8
									|| csit.getbSensorType() == 9) {

								RoomDeviceInfo ri = new RoomDeviceInfo();

								ri.deviceIndex = csit.getbSensorIndex();
								ri.roomIndex = csit.getbDefenceIndex();
								ri.deviceName = csit.getNameStr();
								ri.sensorName = ri.deviceName;
								// These field settings are repeated in both branches here and in
								// both branches of initData; a change must be made in all four
								// places.
								ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;// 用于判断显示哪个图标
								ri.ShowdeviceType = 4;// 用于判断显示哪个图标
								ri.mRoomName=DataCenterManager.getInstance().getRoomName(ri.roomIndex);
								LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
								ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;// 用于判断哪个适配
								ri.channel = 0;
								ri.originalType = csit.getbSensorType();// 用于判断
																		// 控制的状态内容
								allDevices.add(ri);
							}
						}else{
							if (csit.getbSensorType() == 3
								|| csit.getbSensorType() == 5
								|| csit.getbSensorType() == 3
								|| csit.getbSensorType() == 4
								|| csit.getbSensorType() == 5
								|| csit.getbSensorType() == 6
								|| csit.getbSensorType() == 7
								|| csit.getbSensorType() == 8
								|| csit.getbSensorType() == 9
								|| csit.getbSensorType() == 25) {
							RoomDeviceInfo ri = new RoomDeviceInfo();

							ri.deviceIndex = csit.getbSensorIndex();
							ri.roomIndex = csit.getbDefenceIndex();
							ri.deviceName = csit.getNameStr();
							ri.sensorName = ri.deviceName;
							ri.mRoomName=DataCenterManager.getInstance().getRoomName(ri.roomIndex);
							ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;// 用于判断显示哪个图标
							ri.ShowdeviceType = 4;// 用于判断显示哪个图标
							LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;// 用于判断哪个适配
							ri.channel = 0;
							ri.originalType = csit.getbSensorType();// 用于判断 控制的状态内容
							allDevices.add(ri);
							// Only the alarm-mode branch sets the flag, so in environment mode
							// this case leaves it at whatever initData set.
							isGetAllDeviceSuccess=true;
							}
						}
					}
				}
				//设备改变时候更新设备消息记录
				mMsgAlarmInfoList.clear();
    	        // A new tag makes case 4081 discard late entries from the previous request; the
    	        // list is cleared first so old entries are not mixed in.
    	        mRandomNum = (new Random()).nextInt();
    	        ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID,mRandomNum);
    	        ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
    	        // Clearing after the requests is fine: both handlers run on the main looper, so
    	        // environment entries posted to mHandler are handled only after this message
    	        // returns.
    	        environmentInfoList.clear();
				break;
			}
		}
	};
	
	/**
	 * For each device, collects the text of every entry in the current mode's list whose sensor
	 * index equals the device's deviceIndex; e.g. entries for indexes 2, 5 and 2 give device 2 two
	 * lines. The returned list is cleared first so repeated calls don't stack duplicates.
	 */
	private void resetViewData(){
		if(isGetAllDeviceSuccess){
			for(int i=0;i<allDevices.size();i++){
				RoomDeviceInfo ri=allDevices.get(i);
				List<String> logInfos=ri.getLogInfoString();
				logInfos.clear();
				if(showEnvInfo){
					for(int j=0;j<environmentInfoList.size();j++){
						Env_Info alarmLog=environmentInfoList.get(j);
						if(ri.deviceIndex == alarmLog.getbSensorIndex()){
							logInfos.add(alarmLog.getMessageNoRoom(EyedotDeviceAlarmSensorActivity.this));
						}
					}
				}else{
					for(int j=0;j<mMsgAlarmInfoList.size();j++){
						MsgAlarmInfo alarmLog=mMsgAlarmInfoList.get(j);
						if(ri.deviceIndex == alarmLog.getSensorIndex()){
							logInfos.add(alarmLog.getMessage());
						}
					}
				}
			}
		}
		//刷新对应天气所在的设备状态
  	   	int weatherFrom=PreferenceUtil.getInstance().getInt("CURRENT_WEATHER_FROM"+DataCenterManager.currentGatewayInfo.UID, -1);
	   	if(weatherFrom==-1){
	   		newer_device_weather_img.setImageResource(R.drawable.control_btn_edit_choose_press);
	   	}else{
	   		for(RoomDeviceInfo ri:allDevices){
	   			ri.weatherShowIn=false;
	   			if(weatherFrom==ri.deviceIndex){
	   				ri.weatherShowIn=true;
	   			}
	   		}
	   	}
	   	alarmSensorListAdapter.setData(allDevices);
        alarmSensorListAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts the weather helper with the saved city, registers the mode's callback before sending
	 * the request, then rebuilds allDevices synchronously. The closing resetViewData sees the
	 * just-cleared entry list, so log lines stay empty until case 4082 or 16715781 redraws.
	 */
	public void initData(){
		String city=PreferenceUtil.getInstance().getString("WEATHERCITY"+DataCenterManager.currentGatewayInfo.UID);
		mWeatherHelper.setCity(city);
		mWeatherHelper.setHandler(datahandler);
		mWeatherHelper.start();
		mMsgAlarmInfoList.clear();
		mRandomNum = (new Random()).nextInt();
		if(!showEnvInfo){
			AlarmLogCallbackProxy.getInstance().setCallback(new ItemStateListener() {
				
				@Override
				public void onItemChanged(AlarmLogInfo info, boolean isLast) {
					// Entries before the last are posted as 4081 so they are accumulated; the last
					// one is posted as 4082, whose handler publishes the list and redraws without
					// reading msg.obj.
					if(isLast){
						isGetAlarmListSuccess = true;
						Message message = new Message();
						message.what = 4082;
						message.obj = info;
						isGetAlarmListSuccess = true;
						mHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = 4081;
						message.obj = info;
						mHandler.sendMessage(message);
					}
				}
				
				@Override
				public void onStateChanged(boolean success) {
					mHandler.sendEmptyMessage(7);
				}
			});
			ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID,mRandomNum);
		}else{
			environmentInfoList.clear();
			EnvDispatcher.getInstance().setCallback(new EnvStateListener() {
				
				@Override
				public void onEnvState(Env_Info info, boolean isLast) {
					// Non-last entries are merged through 16715780; the last one only posts
					// 16715781, which triggers the redraw.
					if(isLast){
						isGetEnvListSuccess = true;
						mHandler.sendEmptyMessage(16715781);
					}else{
						Message message = new Message();
						message.what = 16715780;
						message.obj = info;
						mHandler.sendMessage(message);
					}
				}
			});
			ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
		}
		List<AVIOCTRLDEFs.sSensorInfoType> sensorDeviceList = DataCenterManager.getInstance().getAllSensorDevices();
		// A null sensor list leaves allDevices unchanged, yet the flag below is still set.
		if (sensorDeviceList != null) {
			allDevices.clear();
			for (int i = 0; i < sensorDeviceList.size(); i++) {
				AVIOCTRLDEFs.sSensorInfoType csit = sensorDeviceList.get(i);
				if(showEnvInfo){
					if (csit.getbSensorType() == 7
							|| csit.getbSensorType() == 8
							|| csit.getbSensorType() == 9) {
						RoomDeviceInfo ri = new RoomDeviceInfo();

						ri.deviceIndex = csit.getbSensorIndex();
						ri.roomIndex = csit.getbDefenceIndex();
						ri.deviceName = csit.getNameStr();
						ri.sensorName = ri.deviceName;
						ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;// 用于判断显示哪个图标
						ri.ShowdeviceType = 4;// 用于判断显示哪个图标
						ri.mRoomName=DataCenterManager.getInstance().getRoomName(ri.roomIndex);
						LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;// 用于判断哪个适配
						ri.channel = 0;
						ri.originalType = csit.getbSensorType();// 用于判断 控制的状态内容
						allDevices.add(ri);
					}
				}else{
					if (csit.getbSensorType() == 3
						|| csit.getbSensorType() == 5
						|| csit.getbSensorType() == 3
						|| csit.getbSensorType() == 4
						|| csit.getbSensorType() == 5
						|| csit.getbSensorType() == 6
						|| csit.getbSensorType() == 7
						|| csit.getbSensorType() == 8
						|| csit.getbSensorType() == 9
						|| csit.getbSensorType() == 25) {
					RoomDeviceInfo ri = new RoomDeviceInfo();

					ri.deviceIndex = csit.getbSensorIndex();
					ri.roomIndex = csit.getbDefenceIndex();
					ri.deviceName = csit.getNameStr();
					ri.sensorName = ri.deviceName;
					ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;// 用于判断显示哪个图标
					ri.ShowdeviceType = 4;// 用于判断显示哪个图标
					ri.mRoomName=DataCenterManager.getInstance().getRoomName(ri.roomIndex);
					LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
					ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;// 用于判断哪个适配
					ri.channel = 0;
					ri.originalType = csit.getbSensorType();// 用于判断 控制的状态内容
					allDevices.add(ri);
					}
				}
			}
		}
		isGetAllDeviceSuccess=true;
		// Rooms are read only after the device list, then resetViewData applies the weather-source
		// flag and pushes allDevices to the adapter.
		List<RoomInfo> roomList = DataCenterManager.getInstance().getAllRoom();
		if (roomList != null) {
			allRoom.clear();
			for (int i = 0; i < roomList.size(); i++) {
				allRoom.add(roomList.get(i));
			}
		}
		resetViewData();
	}
	
	/**
	 * Clearing isruning lets the poll thread leave its loop once its current sleep ends, up to 5
	 * seconds later.
	 */
	protected void onDestroy() {
		super.onDestroy();
	     isPause=false;
		 isruning=false;
	     if (null != mLocationClient) {
	            mLocationClient.b();
	            mLocationClient.c();
	        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The poll thread keeps running while paused but skips its requests until onResume clears
		// the flag.
		isPause=true;
	}

	/**
	 * Without a gateway it returns early, so no handlers are installed and no poll thread starts.
	 * Otherwise it routes DataCenterManager room and device changes to datahandler and asks the
	 * gateway for changed data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        mEyedotSynDeviceTableList.clear();
        mEyedotSynDeviceList.clear();
        if(MainEyedotAppActivity.currentGatewayInfo == null) {
            return;
        }
        mChannelManagement.getAllSynDeviceTablesList(MainEyedotAppActivity.currentGatewayInfo.UID);
        mChannelManagement.getAllSynDevicesGroupList(MainEyedotAppActivity.currentGatewayInfo.UID);
        DataCenterManager.getInstance().roomhandler=datahandler;
        DataCenterManager.getInstance().devicehandler=datahandler;
        ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
	    setCallBack();
	    isPause=false;
		isruning=true;
		// onResume starts the polling thread if none is running. It requests env state every
		// DelaySecCtl seconds (5 × 1000 = 5000 ms) while not paused, and ends after onDestroy
		// sets isruning to false.
		if(pollThread == null || !pollThread.isAlive()){
		pollThread=new Thread(){
			public void run() {
				while(isruning){
					try {
						// An interrupt is only logged; the loop then re-checks isruning and
						// isPause as usual.
						sleep(DelaySecCtl*1000);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(!isPause){
						// The gateway UID is read on each pass, so the poll follows whichever
						// gateway is current.
						ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
					}
				}
			};
		};
		pollThread.start();
		}
	}

	public void setCallBack(){
	}
	
	/**
	 * Looks up the views, sets the gateway name and the unread dot, builds the adapter for the
	 * current mode and wires the header, refresh and back buttons.
	 */
	private void initView() {
		
		TextView eyedothead_gateway_name_tv = ((TextView)findViewById(R.id.eyedothead_gateway_name_tv));
		eyedothead_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		setViewState(eyedothead_gateway_name_tv, (ImageView)findViewById(R.id.message_noread_reddot_img));
    	eyedothead_gateway_ll = ((LinearLayout)findViewById(R.id.eyedothead_gateway_ll));
    	eyedothead_gateway_ll.setOnClickListener(this);
    	eyedothead_setting_img = ((ImageView)findViewById(R.id.eyedothead_setting_img));
    	eyedothead_setting_img.setOnClickListener(this);
    	
    	eyedothead_info_img = ((ImageView)findViewById(R.id.eyedothead_info_img));
    	eyedothead_info_img.setOnClickListener(this);
    	
    	
    	newer_device_weather_img=((ImageView)findViewById(R.id.newer_device_weather_img));
    	newer_device_weather_img.setOnClickListener(this);
    	
    	newer_device_alarmsensor_rel=(RelativeLayout) findViewById(R.id.newer_device_alarmsensor_rel);
    	device_syn_lv=(SlidingMenuListView) findViewById(R.id.device_alarmsensor_lv);
    	device_syn_lv.setOnItemClickListener(listViewOnItemClickListener);
    	newer_device_syn_img=(ImageView) findViewById(R.id.newer_device_alarmsensor_img);
    	
    	alarmSensorListAdapter=new EyedotAlarmSensorDeviceAdapter(EyedotDeviceAlarmSensorActivity.this);
    	alarmSensorListAdapter.setShowEnv(showEnvInfo);
    	alarmSensorListAdapter.setSynDeviceCtlListent(new EyedotAlarmSensorDeviceAdapter.SynDeviceCtlListent() {
			
			@Override
			public void switchSynDevice(int positon) {
				
    		   	int weatherFrom=PreferenceUtil.getInstance().getInt("CURRENT_WEATHER_FROM"+DataCenterManager.currentGatewayInfo.UID, -1);
			   	if(weatherFrom==-1){
			   		newer_device_weather_img.setImageResource(R.drawable.control_btn_edit_choose_press);
			   	}else{
			   		newer_device_weather_img.setImageResource(R.drawable.control_btn_edit_choose);
			   		for(RoomDeviceInfo ri:allDevices){
			   			ri.weatherShowIn=false;
			   			if(weatherFrom==ri.deviceIndex){
			   				ri.weatherShowIn=true;
			   			}
			   		}
			   	}
			   	alarmSensorListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void jumpToAddSynDevice() {
				
			}
		});
    	device_syn_lv.setAdapter(alarmSensorListAdapter);
    	newer_device_alarmsensor_rel.setOnClickListener(this);
    	
    	newer_device_weather_tv=(TextView) findViewById(R.id.newer_device_weather_tv);
    	newer_device_weatherinfo_tv=(TextView) findViewById(R.id.newer_device_weatherinfo_tv);
    	//顶栏设置设备名称
    	TextView eyedothead_gateway_name_tx=(TextView) findViewById(R.id.eyedothead_gateway_name_tv);
    	eyedothead_gateway_name_tx.setText(DataCenterManager.getInstance().getGatewayName());
    	//设置点击事件
    	findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			Intent it=new Intent(EyedotDeviceAlarmSensorActivity.this,MainEyedotAppActivity.class);
    			it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			it.putExtra("START_ACTIVITY", 1);
    			EyedotDeviceAlarmSensorActivity.this.startActivity(it);
    			overridePendingTransition(0, 0);
			}
		});
    	findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			Intent it=new Intent(EyedotDeviceAlarmSensorActivity.this,MainEyedotAppActivity.class);
    			it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			it.putExtra("START_ACTIVITY", 2);
    			EyedotDeviceAlarmSensorActivity.this.startActivity(it);
    			overridePendingTransition(0, 0);
			}
		});
    	findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			Intent it=new Intent(EyedotDeviceAlarmSensorActivity.this,MainEyedotAppActivity.class);
    			it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			it.putExtra("START_ACTIVITY", 4);
    			EyedotDeviceAlarmSensorActivity.this.startActivity(it);
    			overridePendingTransition(0, 0);
			}
		});
    	//底部刷新按钮刷新
    	findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
    	((TextView)findViewById(R.id.newer_next_step_tv)).setText(getString(R.string.refresh_tx));
		//设置返回点击事件
    	findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EyedotDeviceAlarmSensorActivity.this.finish();
			}
		});
    	// Environment mode shows the weather header and hides the alarm-sensor header; alarm mode
    	// does the opposite.
    	if(showEnvInfo){
    		findViewById(R.id.newer_device_weather_rel).setVisibility(View.VISIBLE);
    		findViewById(R.id.newer_device_alarmsensor_rel).setVisibility(View.GONE);
    	}else{
    		findViewById(R.id.newer_device_weather_rel).setVisibility(View.GONE);
    		findViewById(R.id.newer_device_alarmsensor_rel).setVisibility(View.VISIBLE);
    	}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newer_device_weather_img:
			// Writing -1 means no device is the weather source, so every device flag is cleared
			// and the pressed image is shown, matching what resetViewData shows for -1.
			PreferenceUtil.getInstance().putInt("CURRENT_WEATHER_FROM"+DataCenterManager.currentGatewayInfo.UID, -1);
			 for(RoomDeviceInfo ri:allDevices){
				 ri.weatherShowIn=false;	 
			 }
			 newer_device_weather_img.setImageResource(R.drawable.control_btn_edit_choose_press);
			 alarmSensorListAdapter.notifyDataSetChanged();
			break;
		case R.id.newer_device_alarmsensor_rel:
			isOpenList=true;
            if(isOpenList){//改变drawable状态并且打开：
            	device_syn_lv.setVisibility(View.VISIBLE);
            	newer_device_syn_img.setImageResource(R.drawable.eyedot_home_nav_up);
            }else{//关闭
            	device_syn_lv.setVisibility(View.GONE);
            	newer_device_syn_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
            }
			break;
		case R.id.eyedothead_setting_img://跳转设置
			showSettingDialog();
			break;
		case R.id.eyedothead_gateway_ll:
			finish();
			break;
		case R.id.eyedothead_info_img://跳转通知界面
			showMessageDialog();
			break;
		case R.id.newer_next_step_tv://刷新数据
			// Refresh re-runs the whole load: new tag, callback registered again, request sent
			// again and device list rebuilt.
			initData();
			break;
		default:
			break;
		}
	}
	public void showSettingDialog() {
		Intent it=new Intent(this,EyedotSettingsActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
		overridePendingTransition(0, 0);
	}
	public void showMessageDialog() {
		Intent it=new Intent(this,EyedotMessageCenterActivity.class);
    	it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
		overridePendingTransition(0, 0);
	}

	/**
	 * With tempmin 18, tempmax 25 and hum 60, the second line reads "<temperature label>:18℃  ~
	 * 25℃   <humidity label>:60%   " followed by the weather status.
	 */
	public void setWeather(){
		newer_device_weather_tv.setText(mWeatherHelper.getCity());
		newer_device_weatherinfo_tv.setText(getString(R.string.tx_message_tempture)+":"+mWeatherHelper.tempmin+"℃  ~ "+mWeatherHelper.tempmax+"℃   "
				+getString(R.string.tx_message_hum)+":"+mWeatherHelper.hum+"%   "+mWeatherHelper.weather_status);
	}
	/**
	 * Receives what the callbacks registered in initData post: 4081/4082 for alarm logs, and
	 * 16715780/16715781 for environment states.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
    			case 3: {
    				ToastUtils.show(EyedotDeviceAlarmSensorActivity.this, EyedotDeviceAlarmSensorActivity.this.getString(R.string.del_success),Toast.LENGTH_SHORT);
    				alarmSensorListAdapter.setData(allDevices);
    				break;
    			}
    			case 4: {
    				ToastUtils.show(EyedotDeviceAlarmSensorActivity.this, EyedotDeviceAlarmSensorActivity.this.getString(R.string.del_failure), Toast.LENGTH_SHORT);
    				break;
    			}
                case 1:
    	            alarmSensorListAdapter.setData(allDevices);
                    alarmSensorListAdapter.notifyDataSetChanged(); 
                    break;
    	        case 4081:
    	        	// Copies time, date and sensor index into a MsgAlarmInfo, and adds text and
    	        	// event type 1 only for sensor types other than 30 and 31.
    	        	AlarmLogInfo alarmLog=(AlarmLogInfo) msg.obj;
    	        	if(alarmLog!=null){
    	        		MsgAlarmInfo log=new MsgAlarmInfo();
    	        		log.setDwAlarmTime(alarmLog.getAlarmTime());
    	        		log.setDate(alarmLog.getDateTime());
    	        		log.setSensorIndex(alarmLog.getSensorIndex());
    	        		//传感器类型30和31不生成报警消息
    	        		if(alarmLog.getSensorType()!=31 && alarmLog.getSensorType()!=30){
    	                    log.setMessage(alarmLog.getBriefDescription()+log.alarmEventText(alarmLog.getSensorState()));
    	                    log.setEventType(1);//报警事件
    	        		}
    	        		// The tag filter applies only to the add; the sort that follows runs
    	        		// either way, using MsgAlarmInfo's natural ordering.
    	        		if(alarmLog.getListIndex()==0 || alarmLog.getListIndex()==mRandomNum)
    	        		mMsgAlarmInfoList.add(log);
    	        		Collections.sort(mMsgAlarmInfoList);
    	        	}
        	        break;
    	        case 4082:
    	        	// Publishes the gathered list to DataCenterManager before redrawing.
    	        	DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
    	        	isGetAlarmListSuccess = true;
    	        	resetViewData();
					break;
    	        case 16715780:
    	        	// Merges by sensor index. If an entry for index 4 shows 20° and a new one
    	        	// shows 22°, the existing object is updated in place and the list size stays
    	        	// the same.
    	        	Env_Info envInfo=(Env_Info) msg.obj;
    	        	if(envInfo!=null){
    	        		boolean foundEnv=false;
    	        		for(Env_Info ei:environmentInfoList){
    	        			if(ei.getbSensorIndex()==envInfo.getbSensorIndex()){
    	        				ei.bGasState = envInfo.bGasState;
    	        				ei.fTemperature = envInfo.fTemperature;
    	        				ei.fHumidity = envInfo.fHumidity;
    	        				ei.fIllumination = envInfo.fIllumination;
    	        				ei.wGasPpmVal = envInfo.wGasPpmVal;
    	        				foundEnv=true;
    	        				break;
    	        			}
    	        		}
    	        		if(foundEnv==false){//列表中还没有该传感器，需要添加
    	        			environmentInfoList.add(envInfo);
    	        		}
    	        	}
					// The list is published to DataCenterManager after every entry, not only after
					// the last.
					DataCenterManager.getInstance().setEnvironmentInfoList(environmentInfoList);
					break;
    	        case 16715781://刷新环境传感器界面
    	        	resetViewData();
    	        	break;
            }
        }
    };
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap opens that row in the adapter only while device_syn_lv reports it is not
            // already open.
            if (!device_syn_lv.isOpen()) {
                alarmSensorListAdapter.openList(position);
            }

        }
    };
    //定位监听器
    public AMapLocationClient mLocationClient = null; 
    /**
     * Runs only in environment mode. It compares the located city with the city saved for this
     * gateway, and either uses it directly or asks the user whether to switch.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() { 
		@Override
		public void onLocationChanged(AMapLocation location) { 
			//获取错误码
			if (null == location) {
				return;
			}
			if (location.c()!=0) {
				LogHelper.e("AmapError","location Error, ErrCode:"
						+ location.c() + ", errInfo:"
						+ location.d());
				return;
			}
			location.a();
			location.getLatitude();//获得纬度
			location.getLongitude();//获得经度
			location.getAccuracy();//获得精度信息
			location.g();
			location.e();
			location.h();
			final String city=location.i();
			location.j();
			location.n();
			location.o();
			location.k();
			location.l();
			location.q();
			location.r();
			location.s();
			 
			LogHelper.d("城市信息:"+location.i());
			//获取保存的城市信息
			if(!city.equals("")){
			final String savedCity= PreferenceUtil.getInstance().getString("WEATHERCITY"+DataCenterManager.currentGatewayInfo.UID);
			// When the located city matches the saved one, the weather helper restarts with it,
			// and the city is sent to the gateway with zero coordinates on the UI thread.
			if(savedCity.equals(city)){
				mWeatherHelper.setCity(city);
				mWeatherHelper.start();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						newer_device_weather_tv.setText(""+city);
						ChannelManagement.getInstance().setGatewayGPS(DataCenterManager.currentGatewayInfo.UID, 0, 0, city);
					}
				});
			}else{
				//定位城市和实际城市不是相同城市
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				        // The dialog decides the city: cancel restarts the weather helper with the
				        // saved city; confirm saves the located city for this gateway, restarts
				        // the helper and sends the city to the gateway.
				        MatchCodePopupHelper.getInstance().showDialog(EyedotDeviceAlarmSensorActivity.this, getText(R.string.location_diff)+"",
				        		getText(R.string.currentlocation)+city, new MatchCodePopupHelper.DialogCallback() {
							
							@Override
							public void onCancel() {
								//采用原来天气信息
								mWeatherHelper.setCity(savedCity);
					        	mWeatherHelper.start();
							}
							
							@Override
							public void onConfirm() {
								//更新当前获取得到的天气信息
								mWeatherHelper.setCity(city);
								PreferenceUtil.getInstance()
								.putString("WEATHERCITY"+DataCenterManager.currentGatewayInfo.UID, city);
					        	mWeatherHelper.start();
					        	
					        	//将已获取得到的天气信息城市获取保存
					        	runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										newer_device_weather_tv.setText(""+city);
										ChannelManagement.getInstance().setGatewayGPS(DataCenterManager.currentGatewayInfo.UID, 0, 0, city);
									}
								});
							}
						
						});
					}
				});
			}
			mLocationClient.b();
			}
		} 
	};
}
