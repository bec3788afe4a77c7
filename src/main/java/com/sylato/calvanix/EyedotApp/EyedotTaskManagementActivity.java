/*
 * Shows a gateway's time tasks and chain tasks in two collapsible sliding-menu lists, and keeps
 * them filled from the data centre. onCreate builds the views at once on small screens, or through
 * onConfigurationChanged on large screens. initData then points the data centre's handler fields
 * at datahandler and copies the cached rooms, sensors, IR keys and presets into local lists.
 * datahandler rebuilds those lists when the data centre posts 100, 101, 103, 108 or 110, then
 * posts 1001 or 1002 to mHandler. mHandler pushes the data into both adapters only once its
 * success flags are set. The manager callbacks installed by setCallBack also report through
 * mHandler, and setScrollViewContent pins the section headers while the list scrolls.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotChainTaskAdapter;
import com.sylato.calvanix.EyedotApp.adapter.EyedotTimeTaskAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MenuScrollView;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own header click listener, as the adapters' scene-table callback and as the scroll
 * listener, so one instance holds all list and flag state. That state is shared by the two
 * handlers, the sliding menus and the lifecycle methods.
 */
@SuppressLint("HandlerLeak")
public class EyedotTaskManagementActivity extends BaseActivity implements View.OnClickListener, SceneCallback, MenuScrollView.ScrollChangListener {

	private LinearLayout eyedothead_gateway_ll, add_root;
	private MenuScrollView scrollView;
	/**
	 * Scene-string map, refilled in place on message 110 and given to both adapters and to the
	 * edit activities through their static fields. Clear plus putAll keeps the same map object, so
	 * those holders see each refill.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private ImageView eyedothead_setting_img, eyedothead_info_img, newer_time_scenario_top_img,
			newer_chain_scenario_img, newer_chain_scenario_top_img, newer_chain_scenario_bottom_img;
	private RelativeLayout newer_time_scenario_rel, newer_chain_scenario_rel, newer_chain_scenario_top_rel,
			newer_time_scenario_top_rel, newer_chain_scenario_bottom_rel;
	private SlidingMenuListView chain_scenario_lv, time_scenario_lv;
	private View env_tab3, alarm_tab3;
	/**
	 * screenHeight is the bottom edge that setScrollViewContent compares the chain header's window
	 * position against.
	 */
	private int screenWidth, screenHeight;
	private boolean isVolent;
	boolean isEditing_g;
	private boolean isShowTimeTask, isShowChainTask;//各模块展开状态
	/**
	 * Scale factor against a 720-pixel reference: screen height on large screens, width otherwise,
	 * so a 1080-pixel-wide phone gives 1.5.
	 */
	private double num;

	/**
	 * Hold arg1 of a deletion result while the matching entry is searched for in message 994, and
	 * are reset to -1 once an entry is removed.
	 */
	private int delTimeTaskScenarioIndex, delChainTaskScenarioIndex;//删除的情景索引

	private EyedotTimeTaskAdapter mTimeTaskScenarionAdapter;//时间任务
	private EyedotChainTaskAdapter mChainTaskScenarionAdapter;//联动任务
	/**
	 * Multi-channel sensors whose name1..name5 fields replace the channel names of matching
	 * allDevices entries in setMultiSensorChannelName.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * onActivityResult clears these when an add or edit screen returns result code 4. Message 1001
	 * sets the time flag.
	 */
	private boolean isGetTimeTaskScenarioSuccess = false, isGetChainTaskScenarioSuccess = false;

	private boolean isTimeScenario = true;

	private Camera mMyCamera;
	/**
	 * Time and chain task tables. Message 110 refills them, 994 and 997 change them in place, and
	 * the sliding menus index them by row position.
	 */
	private List<SceneTabInfo> mSceneListTimetaskList = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListChainTaskList = new ArrayList<SceneTabInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//支持情景模式的设备
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();//遥控器设备
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();//预设点设备

	/**
	 * Singletons used to send gateway requests. Their result callbacks come back through the
	 * listeners that setCallBack installs.
	 */
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();

	/**
	 * Progress dialog shown by initData and dismissed when datahandler handles message 110.
	 */
	MyProgressBar dialog = null;
	/**
	 * These flags gate mHandler: device, IR, preset and light-control data reach the adapters only
	 * when the required ones are true.
	 */
	private boolean isGetRoomSuccess;
	private boolean isGetAllDeviceSuccess = false;//是否获取设备成功
	protected boolean isGetRemoteDeviceSuccess, isGetPresetListSuccess;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();//房间

	/**
	 * Set once the large-screen layout is built. It makes onConfigurationChanged build only once
	 * and lets onResume register handlers on large screens.
	 */
	private boolean hasSetUpAllView;

	/**
	 * Light-control records collected from onCustomControl. The list is cleared before each new
	 * request so that records from two requests are never mixed.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	protected boolean isGetAdjLightControlInfoSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_task_management);

		Display display = getWindowManager().getDefaultDisplay();
		// The camera is looked up by DataCenterManager.currentGatewayInfo's UID, while the rest of
		// the class reads MainEyedotAppActivity.currentGatewayInfo.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		if (CalvaNixApplication.isLargeScreen) {
			num = screenHeight / 720.0;

		} else {
			num = screenWidth / 720.0;
		}
		// On large screens the layout is not built here. Requesting landscape triggers
		// onConfigurationChanged (called directly when already in landscape), which builds the
		// views exactly once.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());

		} else {
			initView();
			// nameSwitch has to be loaded before initData, because the device loop indexes it for
			// multi-channel switch types.
			nameSwitch = this.getResources().getStringArray(R.array.switch_tip);
			if(MainEyedotAppActivity.currentGatewayInfo!=null){
				initData();
			}
		}
	}

	/**
	 * Registers datahandler, creates both adapters and copies whatever the data centre has cached,
	 * so the lists can show before fresh data arrives. A cache that returns null leaves its list
	 * and success flag unchanged.
	 */
	private void initData() {
		dialog = new MyProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));

		// The handlers are registered before the caches are read. roomhandler is registered in
		// onResume and not here.
		DataCenterManager.getInstance().chainhandler = datahandler;
		DataCenterManager.getInstance().timehandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;

		// The chain adapter gets tab type 2 and the time adapter tab type 3. These are the values
		// listviewEnable reads back with getbTabType to pick the edit request.
		mTimeTaskScenarionAdapter = new EyedotTimeTaskAdapter(this, time_scenario_lv);
		mChainTaskScenarionAdapter = new EyedotChainTaskAdapter(this, chain_scenario_lv);
		mChainTaskScenarionAdapter.setListviewlistener(this, 2);
		mTimeTaskScenarionAdapter.setListviewlistener(this, 3);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		mTimeTaskScenarionAdapter.setChainAdapter(false);
		time_scenario_lv.setAdapter(mTimeTaskScenarionAdapter);
		chain_scenario_lv.setAdapter(mChainTaskScenarionAdapter);

		// Rooms are added as the same objects with isAuthorization cleared. A non-null list, even
		// an empty one, marks rooms as loaded.
		List<RoomInfo> temprooms = DataCenterManager.getInstance().getAllRoom();
		if(temprooms!=null){
			allRoom.clear();
			for(int i=0;i<temprooms.size();i++){
				temprooms.get(i).isAuthorization =false;
				allRoom.add(temprooms.get(i));
			}
			isGetRoomSuccess = true;
		}
		List<AVIOCTRLDEFs.sSensorInfoType> tempsensors = DataCenterManager.getInstance().getAllSensorDevices();
		String[] sceneTips= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		String[] extracted_tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);//预设点
		if(tempsensors!=null){
			allDevices.clear();
			for(int i=0;i<tempsensors.size();i++){

				AVIOCTRLDEFs.sSensorInfoType mtemp = tempsensors.get(i);

				// Only the types listed here, and 27, 33 and 37 below, become selectable devices;
				// every other sensor type is skipped. Types 3 to 19, 25, 26, 32 and 36 give one
				// entry per channel.
				if ((mtemp.getbSensorType()>= 3 &&
						mtemp.getbSensorType()<= 19)||
						mtemp.getbSensorType()==25 ||
						mtemp.getbSensorType()==36||
						mtemp.getbSensorType()==26||
						mtemp.getbSensorType()==32
						)
				{
					// Every channel entry of one sensor shares its deviceIndex and roomIndex and
					// differs only in channel. setMultiSensorChannelName relies on this when it
					// renames consecutive entries.
					int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
					for(int j=0;j<channelnum;j++){
						RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
						mRoomDeviceInfo.sensorName=mtemp.getNameStr();
						mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
						mRoomDeviceInfo.channel=j;
						mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
						// Naming rule: types 3 to 11, 16, 18, 25 and 26 keep the plain name; 15
						// and 36 append sceneTips[j]; 32 appends extracted_tip[j]. The rest (12,
						// 13, 14, 17, 19) append nameSwitch[j] only when there is more than one
						// channel.
						if((mtemp.getbSensorType()==16)||(mtemp.getbSensorType()==18)
								||(mtemp.getbSensorType()>=3&&mtemp.getbSensorType()<=11)
								||(mtemp.getbSensorType()==25)||(mtemp.getbSensorType()==26)){
							mRoomDeviceInfo.deviceName=mtemp.getNameStr();
						}
						else if(mtemp.getbSensorType()==15||mtemp.getbSensorType()==36){
							mRoomDeviceInfo.deviceName=mtemp.getNameStr()+sceneTips[j];
						}
						else if(mtemp.getbSensorType()==32){
							mRoomDeviceInfo.deviceName=mtemp.getNameStr()+extracted_tip[j];
						}
						else{ //为单通道后面不再添加数字
							if (channelnum > 1) {
								mRoomDeviceInfo.deviceName=mtemp.getNameStr()+nameSwitch[j];
							}else {
								mRoomDeviceInfo.deviceName=mtemp.getNameStr();
							}
						}
						mRoomDeviceInfo.ShowdeviceType = 0;//图标类型
						// Type 7 falls in the 3 to 11 plain-name range but is the only type here
						// given JUMP_3; all other types in this branch get SWITCH_4.
						if(7 == mtemp.getbSensorType()){//控制图标类型
							mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
						}else{
							mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4; //单通道和多通道的控制类型
						}
						mRoomDeviceInfo.channel=j;//通道
						mRoomDeviceInfo.originalType=mtemp.getbSensorType();
						allDevices.add(mRoomDeviceInfo);
					}
				}   else if(mtemp.getbSensorType()==27){
					int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
					String[] bluetooth_tip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
					for(int j=0;j<channelnum;j++){
						RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
						mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
						mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
						mRoomDeviceInfo.channel=j;//通道
						mRoomDeviceInfo.ShowdeviceType = 0;//图标类型
						mRoomDeviceInfo.deviceName=mtemp.getNameStr()+"-"+bluetooth_tip[j];
						mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						mRoomDeviceInfo.originalType=mtemp.getbSensorType();
						// Each channel gets a state value that steps by 32: channel 0 gives 32,
						// channel 1 gives 64, channel 2 gives 96.
						mRoomDeviceInfo.blueToothState=j*32+32;
						allDevices.add(mRoomDeviceInfo);
					}

				}else if(mtemp.getbSensorType()==33){
					int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
					for(int j=0;j<channelnum;j++){
						RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
						mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
						mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
						mRoomDeviceInfo.deviceName=mtemp.getNameStr();
						mRoomDeviceInfo.sensorName=mtemp.getNameStr();
						mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
						mRoomDeviceInfo.channel=j;//通道
						mRoomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						mRoomDeviceInfo.originalType=mtemp.getbSensorType();
						allDevices.add(mRoomDeviceInfo);
					}
				} else if(mtemp.getbSensorType()==37){
					RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
					mRoomDeviceInfo.deviceName=mtemp.getNameStr();
					mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
					mRoomDeviceInfo.sensorName=mtemp.getNameStr();
					mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
					mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
					mRoomDeviceInfo.originalType=mtemp.getbSensorType();
					allDevices.add(mRoomDeviceInfo);
				}

			}
			// Set after the loop, so an empty sensor list still counts as loaded.
			isGetAllDeviceSuccess=true;
		}
		// The multi-channel list is copied without any success flag. It only affects names once
		// setMultiSensorChannelName runs.
		List<AVIOCTRLDEFs.sSensorInfoType> mlist = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();
		if(mlist!=null){
			mMultiSensorInfoList.clear();
			for(AVIOCTRLDEFs.sSensorInfoType info:mlist){
				mMultiSensorInfoList.add(info);
			}
		}
		Log.i("op",""+mMultiSensorInfoList.size()+"mmmmmmmmmmmmmmmmmmmmmmmmmmm"+allDevices.size());
		// Each IR key is wrapped in a new RoomDeviceInfo built from the sensor record.
		List<AVIOCTRLDEFs.sSensorInfoType> tempkeys = DataCenterManager.getInstance().getAllIrKey();
		if(tempkeys!=null){
			mKeyDeviceList.clear();
			for(int i=0;i<tempkeys.size();i++){
				RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo(tempkeys.get(i));
				mKeyDeviceList.add(mRoomDeviceInfo);
			}
			isGetRemoteDeviceSuccess = true;
		}
		// Presets are added as the same RoomDeviceInfo objects the data centre returned.
		List<RoomDeviceInfo> temppresets = DataCenterManager.getInstance().getAllPreset();
		if(temppresets!=null){
			presetDevices.clear();
			for(int i=0;i<temppresets.size();i++){
				RoomDeviceInfo mRoomDeviceInfo =temppresets.get(i);
				presetDevices.add(mRoomDeviceInfo);
			}
			isGetPresetListSuccess = true;
		}
		// isGetAdjLightControlInfoSuccess is only set true in onCustomControl, and it is still
		// false when onCreate first reaches here. So this 1002 fills the adapters only if that
		// flag was set earlier.
		mHandler.sendEmptyMessage(1002);

	}

	@Override
	protected void onPause() {
		DataCenterManager.getInstance().chainhandler = null;
		DataCenterManager.getInstance().timehandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On a large screen whose views are not built yet, registration is skipped.
		// onConfigurationChanged does the same work once it builds the views.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			setCallBack();
			isVolent = false;

			DataCenterManager.getInstance().chainhandler = datahandler;
			DataCenterManager.getInstance().timehandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			DataCenterManager.getInstance().roomhandler = datahandler;
			// The cached task lists are shown at once; the data centre posts 110 again only when they change.
			datahandler.sendEmptyMessage(110);

			// Requests fresh gateway data and light-control records. The flag and list are cleared
			// first because onCustomControl appends to the list and the adapters must wait for the
			// new last record.
			ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
			isGetAdjLightControlInfoSuccess=false;
			mTempAdjCustomControlInfoList.clear();
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}
		super.onResume();
		// Each resume reopens the time list and collapses the chain list, whatever the user had
		// toggled before.
		isShowTimeTask=true;
		isShowChainTask=false;
		resetView();
	}

	/**
	 * Installs one listener on each of four singletons. Each listener only posts a message to
	 * mHandler, so all list and adapter changes run on the thread that owns mHandler.
	 */
	private void setCallBack() {
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			@Override
			public void onReady(boolean isSuccess) {

			}

			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

			}

			@Override
			public void onCustomControl(boolean isSuccess, boolean isLast, AdjCustomControlInfo record) {
				// Records arrive one per call and are collected. The call flagged isLast only
				// closes the sequence; its record is not added, and then the adapters are
				// refreshed through 1002. Failed calls are ignored.
				if (isSuccess) {
					if (isLast) {
						isGetAdjLightControlInfoSuccess = true;
						mHandler.sendEmptyMessage(1002);

					} else {
						mTempAdjCustomControlInfoList.add(record);
					}
				}
			}

			@Override
			public void onStart(boolean isSuccess) {

			}

			@Override
			public void onStop(boolean isSuccess) {

			}

			@Override
			public void onPause(boolean isSuccess) {

			}

			@Override
			public void onResume(boolean isSuccess) {

			}
		});
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {

			@Override
			public void onStatus(boolean isSuccess) {

			}

			@Override
			public void onProgress(boolean isSuccess, int position) {

			}

			@Override
			public void onPlayState(boolean isSuccess, boolean isplay, int nStopType, int nStatus, int speed,
			                        int channel) {

				// The play state is passed in obj, but the 1002 case does not read obj; it only
				// re-runs the gated adapter refresh.
				Message msg = new Message();
				msg.obj = isplay;
				msg.what = 1002;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {

			}
		});

		mSceneTableCallBack.setCallback(new MultiStateListener() {

			@Override
			public void onReady(boolean isForceDownload) {

				// The boolean from onReady is used as the success flag for the edit toast in case
				// 990.
				Message msg = new Message();
				msg.obj = isForceDownload;
				msg.what = 990;
				mHandler.sendMessage(msg);


			}

			@Override
			public void onProgress(boolean isSuccess, int index) {

			}

			@Override
			public void onFailed(boolean success, int index) {
				// Deletion result: obj carries success and arg1 the table index that case 994
				// looks for in both task lists.
				Message msg = new Message();
				msg.obj = success;
				msg.what = 994;
				msg.arg1 = index;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onModeChanged(int index, boolean success) {

				Message msg = new Message();
				// On success, 997 flips isSelect on the time task whose bIndex equals index. On
				// failure, 998 shows a toast.
				if (success) {
					msg.what = 997;
					msg.obj = index;

				} else {
					msg.what = 998;
				}
				mHandler.sendMessage(msg);
			}
		});

		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

			@Override
			public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex) {
				// Forwards only the done flag, as message 2001.
				Message msg = new Message();
				msg.obj = done;
				msg.what = 2001;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onErrorChanged(boolean isModifySucess, int index) {

			}

			@Override
			public void onStateChanged(boolean success, int index) {

			}
		});

	}

	/**
	 * Receives callback results and refresh triggers: 990 edit toast, 994 deletion, 997 and 998
	 * enable toggles, 1001 full task refresh, 1002 device-side refresh, 9111 channel renaming.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 990:
					// msg.obj is unboxed as a boolean, so every sender of 990 must put a Boolean
					// in obj.
					if ((boolean)msg.obj) {
						ToastUtils.showShort(EyedotTaskManagementActivity.this, getString(R.string.edit_success));

					}else{
						ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.edit_failure));
					}
					break;
				// A successful deletion removes the entry from whichever list holds that bIndex
				// and resets that adapter's data. A failure shows the failure toast.
				case 994://情景删除
					if ((boolean)msg.obj) {
						delTimeTaskScenarioIndex = msg.arg1;
						// Removal stops at the first match, so an index is removed at most once
						// from each list.
						for (int i = 0; i < mSceneListTimetaskList.size(); i++) {
							if (delTimeTaskScenarioIndex == mSceneListTimetaskList.get(i).getbIndex()) {
								mSceneListTimetaskList.remove(i);
								ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.del_success));
								mTimeTaskScenarionAdapter.setData(mSceneListTimetaskList);
								delTimeTaskScenarioIndex = -1;
								break;
							}
						}
					}else{
						ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.del_failure));
					}
					if ((boolean)msg.obj) {
						delChainTaskScenarioIndex = msg.arg1;
						for (int i = 0; i < mSceneListChainTaskList.size(); i++) {
							if (delChainTaskScenarioIndex == mSceneListChainTaskList.get(i).getbIndex()) {
								mSceneListChainTaskList.remove(i);
								ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.del_success));
								mChainTaskScenarionAdapter.setData(mSceneListChainTaskList);
								delChainTaskScenarioIndex = -1;
								break;
							}
						}
					}else{
						ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.del_failure));
					}
					break;
				case 997:
					// Only the first time task with this bIndex is toggled, and the adapter is
					// redrawn in place without setData.
					int id = (int) msg.obj;
					for (int i = 0; i < mSceneListTimetaskList.size(); i++) {
						if (mSceneListTimetaskList.get(i).getbIndex() == id) {
							mSceneListTimetaskList.get(i).isSelect = !(mSceneListTimetaskList.get(i).isSelect);
							mTimeTaskScenarionAdapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				case 998:
					ToastUtils.showShort(EyedotTaskManagementActivity.this,  getString(R.string.operation_failure));
					break;
				// Sent after message 110 has replaced the task lists. Room names are applied and
				// both adapters receive the task lists and the string map.
				case 1001:
				{

					isGetTimeTaskScenarioSuccess = true;
					isGetTimeTaskScenarioSuccess = true;
					setDeviceRoomName();
					mChainTaskScenarionAdapter.setData(mSceneListChainTaskList);
					mTimeTaskScenarionAdapter.setData(mSceneListTimetaskList);
					mTimeTaskScenarionAdapter.setStringMap(mapList);
					mChainTaskScenarionAdapter.setStringMap(mapList);
					// Device data goes out as soon as devices and IR keys are loaded, before
					// presets and light-control records, so the lists can show device names early.
					if( isGetAllDeviceSuccess&&isGetRemoteDeviceSuccess){
						mTimeTaskScenarionAdapter.setDevData(allDevices);
						mChainTaskScenarionAdapter.setDevData(allDevices);
					}
					// Once all four flags hold, channel names are rewritten and room names
					// reapplied before every data set is pushed to both adapters.
					if(isGetAllDeviceSuccess&&isGetPresetListSuccess&&isGetRemoteDeviceSuccess&&isGetAdjLightControlInfoSuccess){
						setMultiSensorChannelName();
						setDeviceRoomName();
						mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
						mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
						mTimeTaskScenarionAdapter.setPresetData(presetDevices);
						mChainTaskScenarionAdapter.setPresetData(presetDevices);
						mTimeTaskScenarionAdapter.setDevData(allDevices);
						mChainTaskScenarionAdapter.setDevData(allDevices);
						mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
						mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
					}
				}
				break;
				case 1002:
					// Same full push as the end of 1001, minus the task lists, and without calling
					// setDeviceRoomName. Nothing changes until all four flags are true.
					if( isGetAllDeviceSuccess&&isGetPresetListSuccess&&isGetRemoteDeviceSuccess&&isGetAdjLightControlInfoSuccess){
						setMultiSensorChannelName();
						mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
						mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
						mTimeTaskScenarionAdapter.setPresetData(presetDevices);
						mChainTaskScenarionAdapter.setPresetData(presetDevices);
						mTimeTaskScenarionAdapter.setDevData(allDevices);
						mChainTaskScenarionAdapter.setDevData(allDevices);
						mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
						mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);

					}
					break;
				// Only rewrites channel names in allDevices; the adapters are not told.
				case 9111:
					setMultiSensorChannelName();
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Shared by both task lists and told apart by the AdapterView id.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener =

			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> mAdapterView, View v, int sel, long id) {
					LogHelper.d("View.id=" + v.getId() + "mAdapterView.id=" +
							mAdapterView.getId() + "sel.id=" + sel + "var4.id=" + id);
					switch (mAdapterView.getId()) {
						case R.id.time_scenario_lv:
							// The row at getCount()-1 is the add entry: admins open the add screen
							// with request code 3 (time) or 4 (chain), and others get a toast.
							if (sel == mTimeTaskScenarionAdapter.getCount() - 1) {
								if(MainEyedotAppActivity.currentGatewayInfo.isAdmin){
									Intent intent = new Intent(EyedotTaskManagementActivity.this, EyedotAddTimeTaskActivity.class);
									startActivityForResult(intent, 3);
								}else{
									ToastUtils.showShort(EyedotTaskManagementActivity.this,  R.string.no_manager_tip);
								}

							}
							else {
								// Tapping a task row opens its sliding menu, unless a menu in that
								// list is already open.
								if (!time_scenario_lv.isOpen())
									mTimeTaskScenarionAdapter.openList(sel);
							}
							break;
						case R.id.chain_scenario_lv:
							if (sel == mChainTaskScenarionAdapter.getCount() - 1) {
								if(MainEyedotAppActivity.currentGatewayInfo.isAdmin){
									Intent intent = new Intent(EyedotTaskManagementActivity.this, EyedotAddChainScenarioActivity.class);

									startActivityForResult(intent, 4);
								}else{
									ToastUtils.showShort(EyedotTaskManagementActivity.this,  R.string.no_manager_tip);
								}

							} else {
								if (!chain_scenario_lv.isOpen())
									mChainTaskScenarionAdapter.openList(sel);

							}
							break;

						default:
							break;
					}
				}
			};
	/**
	 * Switch channel suffixes from R.array.switch_tip, indexed by channel in the device loops.
	 */
	String[] nameSwitch;

	/**
	 * Receives the data centre's change messages (100 rooms, 101 sensors, 103 IR keys, 108
	 * presets, 110 task tables). Each case rebuilds a local list from the *byHander getter and
	 * then triggers an adapter refresh through mHandler.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Room changes only update allRoom and its flag. Names reach the devices at the
				// next 1001 through setDeviceRoomName.
				case 100: {
					List<RoomInfo> temp2 = DataCenterManager.getInstance().getAllRoombyHander();
					if(temp2!=null){
						allRoom.clear();
						for(int i=0;i<temp2.size();i++){
							temp2.get(i).isAuthorization =false;
							allRoom.add(temp2.get(i));
						}
						isGetRoomSuccess = true;
					}
					break;
				}
				// Rebuilds allDevices with the same type filter and naming rules as initData. It
				// then posts 1002 so names and device data reach the adapters once every flag is
				// set.
				case 101: {
					List<AVIOCTRLDEFs.sSensorInfoType> temp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
					String[] sceneTips= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
					String[] extracted_tip = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
					if(temp!=null){
						allDevices.clear();
						for(int i=0;i<temp.size();i++){
							AVIOCTRLDEFs.sSensorInfoType mtemp = temp.get(i);
							if ((mtemp.getbSensorType()>= 3 &&
									mtemp.getbSensorType()<= 19)||
									mtemp.getbSensorType()==25 ||
									mtemp.getbSensorType()==36||
									mtemp.getbSensorType()==26||
									mtemp.getbSensorType()==32
									)
							{
								int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
								for(int j=0;j<channelnum;j++){
									RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
									mRoomDeviceInfo.sensorName=mtemp.getNameStr();
									mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
									mRoomDeviceInfo.channel=j;
									mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
									if((mtemp.getbSensorType()==16)||(mtemp.getbSensorType()==18)
											||(mtemp.getbSensorType()>=3&&mtemp.getbSensorType()<=11)
											||(mtemp.getbSensorType()==25)||(mtemp.getbSensorType()==26)){
										mRoomDeviceInfo.deviceName=mtemp.getNameStr();
									}
									else if(mtemp.getbSensorType()==15||mtemp.getbSensorType()==36){
										mRoomDeviceInfo.deviceName=mtemp.getNameStr()+sceneTips[j];
									}else if(mtemp.getbSensorType()==32){
										mRoomDeviceInfo.deviceName=mtemp.getNameStr()+extracted_tip[j];
									}
									else{ //为单通道后面不再添加数字
										if (channelnum > 1) {
											LogHelper.d(mtemp.getNameStr()+"");
											mRoomDeviceInfo.deviceName=mtemp.getNameStr()+nameSwitch[j];
										}else {
											mRoomDeviceInfo.deviceName=mtemp.getNameStr();
										}
									}
									mRoomDeviceInfo.ShowdeviceType = 0;//图标类型
									if(7 == mtemp.getbSensorType()){//控制图标类型
										mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
									}else{
										mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4; //单通道和多通道的控制类型
									}

									mRoomDeviceInfo.channel=j;//通道
									mRoomDeviceInfo.originalType=mtemp.getbSensorType();
									allDevices.add(mRoomDeviceInfo);
								}
							}else if(mtemp.getbSensorType()==27){
								int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
								String[] bluetooth_tip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
								for(int j=0;j<channelnum;j++){
									RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
									mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
									mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
									mRoomDeviceInfo.channel=j;//通道
									mRoomDeviceInfo.ShowdeviceType = 0;//图标类型
									mRoomDeviceInfo.deviceName=mtemp.getNameStr()+"-"+bluetooth_tip[j];
									mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									mRoomDeviceInfo.blueToothState=j*32+32;
									mRoomDeviceInfo.originalType=mtemp.getbSensorType();
									allDevices.add(mRoomDeviceInfo);
								}

							}else if(mtemp.getbSensorType()==33){
								int channelnum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(mtemp.getbSensorType());
								for(int j=0;j<channelnum;j++){
									RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
									mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
									mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
									mRoomDeviceInfo.deviceName=mtemp.getNameStr();
									mRoomDeviceInfo.sensorName=mtemp.getNameStr();
									mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
									mRoomDeviceInfo.channel=j;//通道
									mRoomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									mRoomDeviceInfo.originalType=mtemp.getbSensorType();
									allDevices.add(mRoomDeviceInfo);
								}
							} else if(mtemp.getbSensorType()==37){
								RoomDeviceInfo mRoomDeviceInfo =new RoomDeviceInfo();
								mRoomDeviceInfo.deviceName=mtemp.getNameStr();
								mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3; //单通道和多通道的控制类型
								mRoomDeviceInfo.sensorName=mtemp.getNameStr();
								mRoomDeviceInfo.deviceIndex=mtemp.getbSensorIndex();
								mRoomDeviceInfo.roomIndex =mtemp.getbDefenceIndex();
								mRoomDeviceInfo.sensorName=mtemp.getNameStr();
								mRoomDeviceInfo.originalType=mtemp.getbSensorType();
								allDevices.add(mRoomDeviceInfo);
							}

						}
						isGetAllDeviceSuccess=true;
					}
					// The multi-channel list is read even when the sensor list is null, so channel
					// renames can change while allDevices keeps its old entries.
					List<AVIOCTRLDEFs.sSensorInfoType> mlist = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
					if(mlist!=null){
						mMultiSensorInfoList.clear();
						for(AVIOCTRLDEFs.sSensorInfoType info:mlist){
							mMultiSensorInfoList.add(info);
						}
					}
					mHandler.sendEmptyMessage(1002);

					break;
				}

				// Unlike initData, this case empties the list and sets the flag even when the data
				// centre returns null, so a null result counts as an empty key list.
				case 103: {
					List<AVIOCTRLDEFs.sSensorInfoType> temp1 = DataCenterManager.getInstance().getAllIrKeybyHander();
					mKeyDeviceList.clear();
					if(temp1!=null){

						for(int i=0;i<temp1.size();i++){
							RoomDeviceInfo mKeyInfo =new RoomDeviceInfo(temp1.get(i));
							mKeyDeviceList.add(mKeyInfo);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(),"fill allIrDevices  size ="+mKeyDeviceList.size());
					}
					isGetRemoteDeviceSuccess=true;
					mHandler.sendEmptyMessage(1002);
					break;
				}

				// Presets follow the same rule as case 103: cleared first, and the flag is set
				// even for a null result.
				case 108: {
					List<RoomDeviceInfo> temp3 = DataCenterManager.getInstance().getAllPresetbyHander();
					presetDevices.clear();
					if(temp3!=null){
						for(int i=0;i<temp3.size();i++){
							RoomDeviceInfo mPresetInfo=temp3.get(i);
							presetDevices.add(mPresetInfo);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(),"fill allpresettemp  size ="+presetDevices.size());
					}
					isGetPresetListSuccess=true;
					mHandler.sendEmptyMessage(1002);

					break;
				}

				// Replaces both task lists and the string map from the data centre. A null result
				// keeps the current contents.
				case 110: {

					List<SceneTabInfo> temp = DataCenterManager.getInstance().getmSceneListTimetaskListbyHander();
					if(temp!=null){
						mSceneListTimetaskList.clear();
						for(int i=0;i<temp.size();i++){
							SceneTabInfo mRoomDeviceInfo =temp.get(i);
							mSceneListTimetaskList.add(mRoomDeviceInfo);
						}
					}
					List<SceneTabInfo> temp1 = DataCenterManager.getInstance().getmSceneListChainTaskListbyHander();
					if(temp1!=null){
						mSceneListChainTaskList.clear();
						for(int i=0;i<temp1.size();i++){
							SceneTabInfo mRoomDeviceInfo =temp1.get(i);
							mSceneListChainTaskList.add(mRoomDeviceInfo);
						}
					}
					Map<Integer, List<SceneMapString>> map = DataCenterManager.getInstance().getMapList();
					if (map != null) {
						mapList.clear();
						mapList.putAll(map);
					}

					LogHelper.tipOutPut(getClass().getSimpleName(),"UPDATA_SCENEDATA mSceneListChainTaskList  size ="+mSceneListChainTaskList.size());
					// The 1001 refresh is queued before the dialog closes. Closing the dialog here
					// ends the loading shown by initData.
					mHandler.sendEmptyMessage(1001);
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * The no-animation flag and a zero transition together make the settings screen appear without
	 * a slide.
	 */
	public void showSettingDialog() {
		Intent intent = new Intent(this, EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void showMessageDialog() {
		Intent intent = new Intent(this, EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Tapping the gateway header closes this screen. Each section header flips its own expand flag
	 * and redraws, and all three chain headers act alike.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.eyedothead_gateway_ll:
				finish();
				break;
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;
			case R.id.newer_time_scenario_rel:
			case R.id.newer_time_scenario_top_rel:
			{
				isShowTimeTask=!isShowTimeTask;
				resetView();
			}
			break;
			case R.id.newer_chain_scenario_rel:
			case R.id.newer_chain_scenario_top_rel:
			case R.id.newer_chain_scenario_bottom_rel:
			{
				isShowChainTask=!isShowChainTask;
				resetView();
			}
			break;
		}

	}

	/**
	 * Shows or hides each task list with up or down arrow icons, then re-checks the pinned
	 * headers.
	 */
	private void resetView() {
		//联动任务
		if (isShowChainTask) {
			chain_scenario_lv.setVisibility(View.VISIBLE);
			newer_chain_scenario_img.setImageResource(R.drawable.eyedot_home_nav_up);
			newer_chain_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);
			newer_chain_scenario_bottom_img.setImageResource(R.drawable.eyedot_home_nav_up);
		} else {
			chain_scenario_lv.setVisibility(View.GONE);
			newer_chain_scenario_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
			newer_chain_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
			newer_chain_scenario_bottom_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
		}
		//时间任务
		if (isShowTimeTask) {
			time_scenario_lv.setVisibility(View.VISIBLE);
			newer_time_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);
		} else {
			time_scenario_lv.setVisibility(View.GONE);
			newer_time_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
		}
		// The header check is posted 500 ms later so the new visibility has been laid out before
		// getLocationInWindow reads positions.
		datahandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setScrollViewContent();
			}
		}, 500);
	}

	/**
	 * Request 3 is the time add or edit screen and 4 the chain one. Result code 4 shows the
	 * refresh toast and clears that list's success flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		LogHelper.d("", "requestCode =" + requestCode + "    resultCode =" + resultCode);
		if (requestCode == 3) {
			if (resultCode == 4) {
				ToastUtils.showShort(this, getString(R.string.refleshlisttxt));
				isGetTimeTaskScenarioSuccess = false;

			}
		} else if (requestCode == 4) {
			if (resultCode == 4) {
				ToastUtils.showShort(this, getString(R.string.refleshlisttxt));
				isGetChainTaskScenarioSuccess = false;
			}
		}
		// Runs for every result, reinstalling this activity's listeners on the four singletons.
		setCallBack();
	}

	@Override
	public void listViewInVisvibleChanged(boolean isInVisible, int position) {

	}


	/**
	 * Called by an adapter when a task is switched on or off. Tab type 3 sends a time table edit,
	 * type 2 a chain table edit with its trigger-condition flag, and other types send nothing.
	 */
	@Override
	public void listviewEnable(SceneTabInfo info, boolean enable) {
		if (info.getbTabType() == 3) {
			mChannelManagement.editTimeSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, info);

		} else if (info.getbTabType() == 2) {
			mChannelManagement.editChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, info,info.isAllTriggerCondition);
		}

	}

	/**
	 * Time tasks are searched first, so if both lists hold the same bIndex the time task is
	 * returned. Returns null when neither list has it.
	 */
	public SceneTabInfo getCurrentSceneTable(int index) {
		for (SceneTabInfo info : mSceneListTimetaskList) {
			if (index == info.getbIndex())
				return info;
		}
		for (SceneTabInfo info : mSceneListChainTaskList) {
			if (index == info.getbIndex())
				return info;
		}

		return null;
	}

	/**
	 * Every scroll step re-checks which section header should be pinned.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		setScrollViewContent();

	}

	/**
	 * Each device takes the name of the first room with a matching roomIndex. Devices with no
	 * matching room keep their previous mRoomName, and nothing runs until both devices and rooms
	 * are loaded.
	 */
	public void setDeviceRoomName(){
		if(isGetAllDeviceSuccess&&isGetRoomSuccess){
			for(RoomDeviceInfo info:allDevices){
				for(RoomInfo info1 : allRoom){
					if(info.roomIndex == info1.getRoomIndex()){
						info.mRoomName = info1.getRoomName();
						break;
					}
				}
			}

		}
	}

	/**
	 * Confirmation dialog that shows only the third content line. Confirming sends the delete
	 * request by bIndex, and the task leaves the list only when case 994 handles the result.
	 */
	public void showDelDialog(final SceneTabInfo mEyedotCharaBean) {
		final Dialog mEditDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = mEditDialog.getLayoutInflater();
		View mEditView = inflater.inflate(R.layout.dialog_device_del, null);

		mEditDialog.setCanceledOnTouchOutside(false);

		TextView comfirm_del_device_content = (TextView) mEditView.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) mEditView.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) mEditView.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel = (TextView) mEditView.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) mEditView.findViewById(R.id.comfirm_del_device_comfirm);
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(getString(R.string.comfirm_del_device_content6));

		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditDialog.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChannelManagement.getInstance().delSceneTableByIndex(MainEyedotAppActivity.currentGatewayInfo.UID, mEyedotCharaBean.getbIndex());
				mEditDialog.dismiss();
			}
		});
		mEditDialog.setContentView(mEditView);
		mEditDialog.show();
	}

	/**
	 * Rewrites channel names of multi-channel sensors as sensor name, dash, nameN. The counter j
	 * counts consecutive allDevices entries with that sensor's deviceIndex, so three entries with
	 * index 5 become name-name1, name-name2 and name-name3.
	 */
	public void setMultiSensorChannelName() {
		for (int i =0; i < mMultiSensorInfoList.size(); i++) {
			AVIOCTRLDEFs.sSensorInfoType info = mMultiSensorInfoList.get(i);
			String[] channelName = new String[5];
			channelName[0] = info.name1;
			channelName[1] = info.name2;
			channelName[2] = info.name3;
			channelName[3] = info.name4;
			channelName[4] = info.name5;
			int j = 0;
			for (int k = 0; k < allDevices.size(); k++)	{
				RoomDeviceInfo dataInfo = allDevices.get(k);
				if (info.getbSensorIndex() == dataInfo.deviceIndex) {
					dataInfo.deviceName = dataInfo.sensorName + "-" + channelName[j];
					j++;
				} else {
					// Any entry of another sensor resets the counter, so only a run of consecutive
					// entries is numbered from name1.
					j = 0;
				}
			}
		}
	}

	/**
	 * On large screens this builds the landscape layout once and performs the setup that onCreate
	 * and onResume do on small screens. Later configuration changes only reach super.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_task_control);

			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			if (CalvaNixApplication.isLargeScreen) {
				num = screenHeight / 720.0;

			} else {
				num = screenWidth / 720.0;
			}

			initView();
			nameSwitch = this.getResources().getStringArray(R.array.switch_tip);
			if (MainEyedotAppActivity.currentGatewayInfo != null) {
				initData();
			}

			setCallBack();
			isVolent = false;

			DataCenterManager.getInstance().chainhandler = datahandler;
			DataCenterManager.getInstance().timehandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;

			datahandler.sendEmptyMessage(110);

			ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
			isGetAdjLightControlInfoSuccess=false;
			mTempAdjCustomControlInfoList.clear();
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}
	}

	/**
	 * Looks up the views of whichever layout was set, wires the click, scroll and row listeners,
	 * and adds edit and delete swipe menus for admins.
	 */
	private void initView() {
		((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(
				DataCenterManager.getInstance().getGatewayName());
		setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),
				(ImageView) findViewById(R.id.message_noread_reddot_img));
		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);

		newer_time_scenario_rel = (RelativeLayout) findViewById(R.id.newer_time_scenario_rel);
		newer_chain_scenario_rel = (RelativeLayout) findViewById(R.id.newer_chain_scenario_rel);
		newer_time_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_time_scenario_top_rel);
		newer_chain_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_chain_scenario_top_rel);
		newer_chain_scenario_bottom_rel = (RelativeLayout) findViewById(R.id.newer_chain_scenario_bottom_rel);
		scrollView = (MenuScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollChangListener(this);
		newer_time_scenario_top_img = (ImageView) findViewById(R.id.newer_time_scenario_top_img);
		newer_chain_scenario_top_img = (ImageView) findViewById(R.id.newer_chain_scenario_top_img);
		newer_chain_scenario_bottom_img = (ImageView) findViewById(R.id.newer_chain_scenario_bottom_img);
		newer_chain_scenario_img = (ImageView) findViewById(R.id.newer_chain_scenario_img);
		time_scenario_lv = (SlidingMenuListView) findViewById(R.id.time_scenario_lv);
		chain_scenario_lv = (SlidingMenuListView) findViewById(R.id.chain_scenario_lv);
		time_scenario_lv.setCanScroll(true);
		chain_scenario_lv.setCanScroll(true);
		time_scenario_lv.setOnItemClickListener(listViewOnItemClickListener);
		chain_scenario_lv.setOnItemClickListener(listViewOnItemClickListener);

		newer_time_scenario_rel.setOnClickListener(this);
		newer_chain_scenario_rel.setOnClickListener(this);
		newer_time_scenario_top_rel.setOnClickListener(this);
		newer_chain_scenario_top_rel.setOnClickListener(this);
		newer_chain_scenario_bottom_rel.setOnClickListener(this);

		// One creator serves both lists: item 0 is edit and item 1 is delete, each 70 dp wide and
		// 90 dp tall on large screens or 70 dp otherwise.
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				// create "edit" item
				SlidingMenuItem editItem = new SlidingMenuItem(
						getApplicationContext());
				editItem.setBackground(ColorUtil.getSkinColorDrawable());
				editItem.setWidth(dpUtils.dp2px(EyedotTaskManagementActivity.this, 70));
				editItem.setTitle(R.string.setting_editor);
				editItem.setTitleSize(15);
				editItem.setTitleColor(Color.WHITE);
                 if(CalvaNixApplication.isLargeScreen ){
                	 editItem.setHeight(dpUtils.dp2px(EyedotTaskManagementActivity.this, 90));
                 }else{
                	 editItem.setHeight(dpUtils.dp2px(EyedotTaskManagementActivity.this, 70));
                 }

				menu.addMenuItem(editItem);
				// create "del" item
				SlidingMenuItem deleteItem = new SlidingMenuItem(
						getApplicationContext());
				deleteItem.setBackground(ColorUtil.getDelColorDrawable());
				deleteItem.setWidth(dpUtils.dp2px(EyedotTaskManagementActivity.this, 70));
				deleteItem.setTitle(R.string.del_tx);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
                if(CalvaNixApplication.isLargeScreen ){
                	deleteItem.setHeight(dpUtils.dp2px(EyedotTaskManagementActivity.this, 90));
                 }else{
                	 deleteItem.setHeight(dpUtils.dp2px(EyedotTaskManagementActivity.this, 70));
                 }

				menu.addMenuItem(deleteItem);

			}
		};

		// set creator
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.isAdmin)
		{
			// Only admins get a chain swipe menu. Its position indexes mSceneListChainTaskList
			// directly, so list rows and list order must match.
			chain_scenario_lv.setMenuCreator(creator);

			// listener item click event
			chain_scenario_lv
					.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position, SlidingMenu menu, int index) {
							switch (index) {
								case 0:
									if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
										ToastUtils.showShort(EyedotTaskManagementActivity.this,R.string.no_manager_tip);
								        break;
									}
									// edit
									SceneTabInfo temf = mSceneListChainTaskList.get(position);
									Intent mintent = new Intent(EyedotTaskManagementActivity.this, EyedotEditChainScenarioActivity.class);
									Bundle mbundle = new Bundle();
									// The edit screen gets the task in the bundle and the string
									// map through a static field, and returns with request code 4.
									EyedotEditChainScenarioActivity.mapList = mapList;
									mbundle.putSerializable("lifeScenarioInfo",temf);
									mintent.putExtra("lifeScenario", mbundle);
									startActivityForResult(mintent, 4);
									break;
								// Delete only opens the confirmation dialog. The list changes in
								// case 994.
								case 1:
									// delete
									SceneTabInfo temp = mSceneListChainTaskList.get(position);
									showDelDialog(temp);
									break;
							}
						}
					});
		}

		// set creator
		if (MainEyedotAppActivity.currentGatewayInfo.isAdmin)
		{
			// The time list uses the same menu creator, plus a bounce interpolator when a menu
			// opens. Edit returns with request code 3.
			time_scenario_lv.setMenuCreator(creator);
			time_scenario_lv.setOpenInterpolator(new BounceInterpolator());
			// listener item click event
			time_scenario_lv
					.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(int position, SlidingMenu menu, int index) {
							LogHelper.i("fr", "onMenuItemClick=================");
							switch (index) {
								case 0:
									// edit
									if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
										ToastUtils.showShort(EyedotTaskManagementActivity.this,R.string.no_manager_tip);
								        break;
									}
									SceneTabInfo temp = mSceneListTimetaskList.get(position);
									Intent mintent1 = new Intent(EyedotTaskManagementActivity.this, EyedotEditTimeScenarioActivity.class);
									Bundle mbundle1 = new Bundle();
									EyedotEditTimeScenarioActivity.mapList = mapList;
									mbundle1.putSerializable("lifeScenarioInfo",temp);
									mintent1.putExtra("lifeScenario", mbundle1);
									startActivityForResult(mintent1, 3);
									break;
								case 1:

									// delete
									SceneTabInfo temp1 = mSceneListTimetaskList.get(position);
									showDelDialog(temp1);
									break;
							}
						}
					});
		}
	}

	/**
	 * Pins section headers while scrolling: a copy of the chain header appears at the bottom while
	 * the real one is below the screen, or at the top once it has scrolled above the time header.
	 * The scroll view's layout rules are reset to sit between whichever headers are shown.
	 */
	private void setScrollViewContent() {
		int[] newer_chain_scenario_rel1xy = new int[2];
		newer_chain_scenario_rel
				.getLocationInWindow(newer_chain_scenario_rel1xy);
		System.out
				.println("onScrollChangegetLocationInWindow  newer_area_scenario_rel:"
						+ newer_chain_scenario_rel1xy[0]
						+ ","
						+ newer_chain_scenario_rel1xy[1]);

		// Example: with screenHeight 1280 and the chain header at y 1400, the bottom copy is shown
		// and the scroll view is placed between the time header and that copy.
		if (newer_chain_scenario_rel1xy[1] > screenHeight) {
			if (newer_chain_scenario_bottom_rel.getVisibility() == View.GONE) {
				newer_chain_scenario_bottom_rel.setVisibility(View.VISIBLE);
				newer_time_scenario_top_rel.setVisibility(View.VISIBLE);
				newer_chain_scenario_top_rel.setVisibility(View.GONE);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				lp.addRule(RelativeLayout.ABOVE,
						newer_chain_scenario_bottom_rel.getId());
				lp.addRule(RelativeLayout.BELOW,
						newer_time_scenario_top_rel.getId());

				scrollView.setLayoutParams(lp);
			}
		} else {
			newer_chain_scenario_bottom_rel.setVisibility(View.GONE);
		}

		int[] newer_time_scenario_top_rel1xy = new int[2];
		newer_time_scenario_top_rel
				.getLocationInWindow(newer_time_scenario_top_rel1xy);

		newer_chain_scenario_rel
				.getLocationInWindow(newer_chain_scenario_rel1xy);
		// The position is read again because the layout above may have changed it. A chain header
		// above the top time header means it has scrolled past, so the top copy is pinned below
		// the time header.
		if (newer_chain_scenario_rel1xy[1] < newer_time_scenario_top_rel1xy[1] && newer_chain_scenario_top_rel.getVisibility() == View.GONE) {
			newer_chain_scenario_top_rel.setVisibility(View.VISIBLE);
			newer_time_scenario_top_rel.setVisibility(View.VISIBLE);
			newer_chain_scenario_bottom_rel.setVisibility(View.GONE);
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			lp.addRule(RelativeLayout.BELOW,
					newer_time_scenario_top_rel.getId());
			newer_chain_scenario_bottom_rel.setVisibility(View.GONE);
			scrollView.setLayoutParams(lp);
		} else {

			int[] newer_chain_scenario_top_rel1xy = new int[2];
			newer_chain_scenario_top_rel
					.getLocationInWindow(newer_chain_scenario_top_rel1xy);
			// When the real chain header is lower than the top copy, it has scrolled back into
			// view, so the copy is hidden and the bottom limit is kept only if the bottom copy is
			// visible.
			if (newer_chain_scenario_rel1xy[1] > newer_chain_scenario_top_rel1xy[1]) {
				newer_chain_scenario_top_rel.setVisibility(View.GONE);
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				if (newer_chain_scenario_bottom_rel.getVisibility() == View.VISIBLE)
					lp.addRule(RelativeLayout.ABOVE,
							newer_chain_scenario_bottom_rel.getId());
				lp.addRule(RelativeLayout.BELOW,
						newer_time_scenario_top_rel.getId());
				scrollView.setLayoutParams(lp);
			}
		}

	}
}
