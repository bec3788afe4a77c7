package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {

	/**
	 * This map is static, so every instance of this activity shares it. It is cleared and refilled
	 * from DataCenterManager when that returns non-null. Otherwise earlier contents stay.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();

	private boolean isEditing = false;
	private LinearLayout rsp_scenario_ll;
	private TextView right2_tv;
	private EditText scenario_name_et;

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	
	private List<Integer> mImgList=new ArrayList<Integer>();

	private boolean isEnableValidTime=false;
	private TextView time_redo_tv;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	String[] EnvirkeyName;
	private ImageView all_trigger_condition_img;
	private boolean isAllTrigger;
	private List<SceneTabInfo> mSceneListSceneAll=new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList=new ArrayList<SceneTabInfo>();

	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager
			.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager
			.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy
			.getInstance();
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	int task_Time_seconds;
	int delayhour;
	int delaymin;
	int delaysec;
	 private TextView chaindevice_task_tv;
	private TextView chaindelaytime_task_tv;
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList=new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomDeviceInfo> mKeyDeviceList=new ArrayList<RoomDeviceInfo>();
	RoomDeviceInfo mChainDevice;
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetPresetListSuccess;
	private boolean isGetRemoteDeviceSuccess;
	private boolean isGetRoomSuccess=false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	byte weekcommit;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	protected boolean isGetLifeScenarioSuccess;
	private int mFingerLockEvent;
    @SuppressLint("HandlerLeak")
	Handler mHandler;

	private void initData() {

		List<AVIOCTRLDEFs.sSensorInfoType> AllIrKey = DataCenterManager.getInstance()
				.getAllIrKeybyHander();
		if (AllIrKey != null) {
			mKeyDeviceList.clear();
			for (int i = 0; i < AllIrKey.size(); i++) {
				RoomDeviceInfo info = new RoomDeviceInfo(AllIrKey.get(i));
				mKeyDeviceList.add(info);
			}
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
		}
		// This flag is set even when no IR keys were returned, so it marks that loading finished,
		// not that data exists.
		isGetRemoteDeviceSuccess = true;

		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
		// Any positive value counts as "all conditions must trigger". Zero or negative means any
		// single condition is enough.
		if (mSceneTabInfo_Main.isAllTriggerCondition > 0) {
			isAllTrigger = true;
			all_trigger_condition_img
					.setImageResource(R.drawable.live_btn_switch_on);
		} else {
			isAllTrigger = false;
			all_trigger_condition_img
					.setImageResource(R.drawable.live_btn_switch_off);
		}
		
		// The stored delay in seconds is split into hour, minute and second parts for the delay
		// text and pickers.
		int[] delaytimes =DateUtils.secToTime(mSceneTabInfo_Main.getDwSec());
		delayhour=delaytimes[0];
		delaymin=delaytimes[1];
		delaysec=delaytimes[2];
		chaindelaytime_task_tv.setText(""+getStringdelay());
		
		LogHelper.d("编辑场景名称："+mSceneTabInfo_Main);
		if (mSceneTabInfo_Main != null) {
			LogHelper.d("编辑场景名称："+mSceneTabInfo_Main.getName());
			mSceneTabInfo_Main.LogInfo();
		}
		fillData();
		
		right2_tv.setVisibility(View.VISIBLE);
		rsp_scenario_ll.setVisibility(View.VISIBLE);

		// The adapter receives the same map object here and again after the refill below, so it
		// sees the refreshed contents either way.
		mChainTaskScenarionAdapter.setStringMap(mapList);
		
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);
		
		List<RoomInfo> AllRoom =DataCenterManager.getInstance().getAllRoombyHander();
		if(AllRoom!=null){
			allRoom.clear();
			for (int i = 0; i < AllRoom.size(); i++) {
				RoomInfo info=AllRoom.get(i);
				// Rooms start unchecked each time this screen loads, whatever state the shared
				// RoomInfo objects carried before.
				info.isCheck=false;
				allRoom.add(info);
			}
			isGetRoomSuccess=true;
		}
		initDeviceData(DataCenterManager.getInstance().getAllSensorDevicesbyHander());
		
		List<AVIOCTRLDEFs.sSensorInfoType> mMSensorInfoList =DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
		if(mMSensorInfoList!=null){
			mMultiSensorInfoList.clear();
			for (AVIOCTRLDEFs.sSensorInfoType sSensorInfoType : mMSensorInfoList) {
				mMultiSensorInfoList.add(sSensorInfoType);
			}
		}
		// This must run after both allDevices and mMultiSensorInfoList are filled above, since
		// channel names come from the multi-sensor list.
		setMultiSensorChannelName(allDevices);
		
		initAlldefaultLifeScene();
		
		List<SceneTabInfo> LifeAndSecuritySeneAll=DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
		mSceneListSceneAll.clear();
		if (LifeAndSecuritySeneAll != null) {
			for (int i = 0; i < LifeAndSecuritySeneAll.size(); i++) {
				mSceneListSceneAll.add(LifeAndSecuritySeneAll.get(i));
				// Each scene's link index is set to its own index, and its delay is reset to
				// task_Time_seconds. The list is cleared before this even when the source returns
				// null.
				mSceneListSceneAll.get(i).LinkSceneIndex =mSceneListSceneAll.get(i).getIntIndex();
				mSceneListSceneAll.get(i).setDwSec(task_Time_seconds);
			}
			isGetLifeScenarioSuccess=true;
		}
		
		
		Map<Integer, List<SceneMapString>> AllSceneMapList =DataCenterManager.getInstance().getMapList();
		if(AllSceneMapList!=null){
			mapList.clear();
			mapList.putAll(AllSceneMapList);
		}
		
		List<RoomDeviceInfo> AllPreset =DataCenterManager.getInstance().getAllPreset();
		if(AllPreset!=null){
			presetDevices.clear();
			for (int i = 0; i < AllPreset.size(); i++) {
				RoomDeviceInfo info=AllPreset.get(i);
				presetDevices.add(info);
			}
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
		}
		// Set regardless of whether any presets were returned, like the remote-device flag above.
		isGetPresetListSuccess = true;

		// The selected-scene list is built before it is handed to the adapter on the next line.
		setSceneAdapterData();
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
		setDevAdapter();
		setTrigSourceDevAdapter();
		
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

			@Override
			public void onReady(boolean success) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 990;
				mHandler.sendMessage(msgMessage);
			}

			@Override
			public void onProgress(boolean success, int totalCount) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 991;
				mHandler.sendMessage(msgMessage);
				mSceneTabInfo_Main.setbIndex(totalCount);
			}

			@Override
			public void onModeChanged(int mode, boolean success) {

			}

			@Override
			public void onFailed(boolean success, int errorType) {

			}
		});
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

			@Override
			public void onStateChanged(boolean success, int type) {

				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 1004;
				mHandler.sendMessage(msgMessage);

			}

			@Override
			public void onStateDetail(boolean success, int StateDetailType,
					int StateOfPairingKey, int StateofTask) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 1006;
				mHandler.sendMessage(msgMessage);

			}

			@Override
			public void onErrorChanged(boolean success, int type) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 1005;
				mHandler.sendMessage(msgMessage);

			}
		});
		TableTaskRoomCallbackProxy.getInstance().setCallback(
				new DevicePlayerListener() {

					@Override
					public void onStatus(boolean issucceed) {
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) issucceed;
						msgMessage.what = 1205;
						mHandler.sendMessage(msgMessage);
						isEditing = false;
						// After a status reply the trigger list is requested again, so sceneSource
						// is refreshed from the gateway.
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
						
					}

					@Override
					public void onProgress(boolean issucceed, int progress) {
						isEditing = false;
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) issucceed;
						msgMessage.what = 1205;
						mHandler.sendMessage(msgMessage);
						isEditing = false;
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
					}

					@Override
					public void onFrame(int nRet, RoomDeviceInfo info,
							boolean isEnd, int taskIndex) {
						LogHelper.d("", mSceneTabInfo_Main.getIntIndex()+"  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: "
								+ isEnd);
						// a backid of 1 marks the first trigger source of a new list
						if (info != null) {
							// A new list replaces the old one only when a frame with backid 1
							// arrives. Frames are appended in arrival order after that.
							if (info.backid == 1) {
								mSceneTabInfo_Main.sceneSource.clear();
							}
							initMoreDeviceData(info);
							mSceneTabInfo_Main.sceneSource.add(info);
						}
						if (isEnd) {
							Message msgMessage = new Message();
							msgMessage.obj = (Boolean) isEnd;
							msgMessage.what = 1105;
							mHandler.sendMessage(msgMessage);
						}
					}

					@Override
					public void onPlayState(boolean success, boolean VercProtocol,
							int Version, int version, int value, int command) {
						LogHelper.d("", mSceneTabInfo_Main.getIntIndex()+"  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: "
								+ success);
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) success;
						msgMessage.what = 1106;
						mHandler.sendMessage(msgMessage);
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
							
					}

				});
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {

			@Override
			public void onStatus(boolean issucceed) {
				Message msgMessage = new Message();
				msgMessage.obj = issucceed;
				msgMessage.what = 992;
				mHandler.sendMessage(msgMessage);
			}

			@Override
			public void onProgress(final boolean issucceed, final int progress) {
				// The listener may be called off the main thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (issucceed) {
							ToastUtils.showShort(EditChainScenarioActivity.this,
									getString(R.string.edit_success));
						} else {
							ToastUtils.showShort(EditChainScenarioActivity.this,
									getString(R.string.edit_failure));
						}
					}
				});

			}

			@Override
			public void onPlayState(boolean success, boolean VerFlag,
					int taskRound, int version, int value, int index) {
				// Matching entries are collected first and appended after the loop. Adding while
				// iterating mSceneListScene_selectList would throw
				// ConcurrentModificationException.
				if (!VerFlag) {
					if (taskRound != -1) {
						List<SceneTabInfo> copies = new ArrayList<SceneTabInfo>();
						for (SceneTabInfo info : mSceneListScene_selectList) {
							if (info.random == index) {
								SceneTabInfo Ainfo = new SceneTabInfo(info);
								copies.add(Ainfo);
							}
						}
						mSceneListScene_selectList.addAll(copies);
					}

				} else {
					selectDevices.clear();
					
					Message msgMessage = new Message();
					msgMessage.obj = (Boolean) success;
					msgMessage.what = 1002;
					mHandler.sendMessage(msgMessage);
				}
			}

			@Override
			public void onFrame(int nRet, int i, boolean isEnd, int taskIndex) {
				
			}

		});
	
		// sensor index 253 stands for motion detection
		if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff)==253){
			RoomDeviceInfo info=null;
			chaindevice_task_tv.setText(""+getString(R.string.evttype_motion_detection));
			info=new RoomDeviceInfo();
			// Inside this branch the low byte is already 253, and 253 & 0xfd is still 253, so
			// isSelect always ends up true here.
			info.isSelect = (mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xfd) == 253;
			info.deviceIndex = 253;
			info.AdapterdeviceType=4;
			info.roomIndex=253;
			info.originalType=253;
			info.deviceName = getString(R.string.evttype_motion_detection);
			mChainDevice=info;
			LogHelper.d("mDeviceType----");
			setSceneView(info.originalType, info, false);
			
		}else{
			for (RoomDeviceInfo info : allDevices) {
				// Only the low 7 bits of the stored channel are compared, so a set top bit does
				// not stop a match. Devices with originalType 20 or 32 are skipped here and
				// handled by the branches below.
				if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (info.deviceIndex&0xff) && info.originalType!=20 && mChainDevice.originalType!=32 && (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]&0x7f)==info.channel) {
					if(mChainDevice.originalType==33){
						info.mFingerLockEvent =mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						mFingerLockEvent= info.mFingerLockEvent;
						info.setFingerLockEventName();
					}else{
						info.environmentIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						// Splits the packed environment value into three fields: bit 0, bits 1–2
						// (passed to the name helpers) and bits 3–18 (passed as the value). For
						// example, 43 (0x2B) gives bit0 = 1, bits1-2 = (43>>>1)&3 = 1 and value =
						// (43&0x7FFF8)>>>3 = 5.
						info.EnvName=getEnvirName2(info.environmentIndex>>>1&0x00000003)+getEnvMsg(info.environmentIndex&0x00000001, (info.environmentIndex&0x0007FFF8)>>>3&0x000FFFFF)+ getEnvirName3(info.environmentIndex>>>1&0x00000003);
					}
					if(info.originalType==7){
						chaindevice_task_tv.setText(info.deviceName+info.EnvName);
					}else if(info.originalType==33){
						chaindevice_task_tv.setText(info.deviceName+info.fingerLockEventName);
					}else {
						chaindevice_task_tv.setText(""+info.deviceName);
					}

					mChainDevice=info;
					setSceneView(info.originalType, info, false);
	
				}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == info.deviceIndex&&info.originalType==20){
					RoomDeviceInfo ainRoomDeviceInfo =new RoomDeviceInfo();
					ainRoomDeviceInfo.isSelect=true;
					ainRoomDeviceInfo.deviceIndex=(mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff);
					// The high part of the action flag (above bit 8) is the table index. bStatus
					// keeps the full value, not just the low byte.
					ainRoomDeviceInfo.bTabIndex=mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>8;
					ainRoomDeviceInfo.bStatus=mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
					getIRkeyInfo(ainRoomDeviceInfo);
					ainRoomDeviceInfo.originalType=20;
					mChainDevice=ainRoomDeviceInfo;
					setSceneView(ainRoomDeviceInfo.originalType, ainRoomDeviceInfo, false);
					
				}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == info.deviceIndex&&info.originalType==32&&info.channel==mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>>4){
					new RoomDeviceInfo();
					mChainDevice=info;
					LogHelper.d("mDeviceType----");
					setSceneView(info.originalType, info, false);
					
				}
			}
		}


		
		List<DeviceInfo> AllCameraList=DataCenterManager.getInstance().getAllCameraList();
		if(AllCameraList!=null){
			for(int i=0;i<AllCameraList.size();i++){
				// The first camera whose UID matches the current gateway supplies the gateway's
				// room index. Later matches are ignored.
				if(DataCenterManager.currentGatewayInfo.UID.equals(AllCameraList.get(i).UID)){
					DataCenterManager.currentGatewayInfo.roomIndex=AllCameraList.get(i).roomIndex;
					break;
				}
			}
		}

		
		// One loop fills all three picker lists. Hours stop at 23 while minutes and seconds run
		// 00–59, each zero-padded to two characters.
		for (int j = 0; j < 60; j++) {
			 if (j < 24) {  
				 hours.add(j < 10 ? "0" + j : "" + j);  
	            } 
		        minutes.add(j < 10 ? "0" + j : "" + j); 
		        seconds.add(j < 10 ? "0" + j : "" + j); 

		}
		
		time_redo_tv.setText(""+mSceneTabInfo_Main.getWeekString(EditChainScenarioActivity.this));
		// The week bitmask is narrowed to a byte, so only its low 8 bits are kept for the commit.
		weekcommit=(byte) mSceneTabInfo_Main.getbWeek();
		
		// The active times are seconds since midnight, and leftover seconds are dropped. For
		// example, 30600 gives 30600/3600 = 8 hours and 30600/60 - 480 = 30 minutes. The temp
		// copies start equal to the saved values so the pickers can be edited and cancelled.
		validStartHour= mSceneTabInfo_Main.dwActiveStartTime/3600;
		tempStartHour=validStartHour;
		validStartMinute=mSceneTabInfo_Main.dwActiveStartTime/60-validStartHour*60;
		tempStartMinute=validStartMinute;
		validEndtHour= mSceneTabInfo_Main.dwActiveEndTime/3600;
		tempEndtHour=validEndtHour;
		validEndMinute=mSceneTabInfo_Main.dwActiveEndTime/60-validEndtHour*60;
		tempEndMinute=validEndMinute;
		
		
		showEffectiveTime();
		// Only the exact value 0x01 enables the valid-time window. Any other value leaves it off.
		if(mSceneTabInfo_Main.fgActSensorEnableTime==0x01){
			isEnableValidTime=true;
		}else{
			isEnableValidTime=false;
		}
		showEffectiveTimeSwitch();
		
		changeUiInSelectScenarioOrDevice();
		setEnvironmentData();
		InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this,scenario_name_et);

		// Asks the gateway for this scene's trigger sources. The replies arrive through the
		// onFrame callback registered above, which rebuilds sceneSource and posts 1105 once isEnd
		// is true.
		mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
				mSceneTabInfo_Main.getIntIndex());
	}

}
