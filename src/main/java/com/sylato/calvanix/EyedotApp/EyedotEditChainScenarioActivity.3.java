package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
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

/**
 * Screen for editing a chain scenario; it gets its data from DataCenterManager and receives
 * results through scene-table callbacks, which post what codes to mHandler.
 */
public class EyedotEditChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback {
	/**
	 * Static, so it is shared by every instance of this screen; initData replaces its contents
	 * only when the data center returns a map.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	String[] EnvirkeyName;
	byte weekcommit = 0;
	
	
	private TextView right2_tv;
	private EditText scenario_name_et;
	private ImageView all_trigger_condition_img;
	
	private TextView chaindevice_task_tv,chaindelaytime_task_tv,time_redo_tv;
	private LinearLayout rsp_scenario_ll;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private boolean isAllTrigger;
	private boolean isGetPresetListSuccess;
	private boolean isGetRemoteDeviceSuccess;
	RoomDeviceInfo mChainDevice;
	int task_Time_seconds;
	private boolean isEditing = false;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<Integer> mImgList = new ArrayList<Integer>();
	private boolean isEnableValidTime = false;

	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>(); 
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRoomSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	ChannelManagement mChannelManagement = ChannelManagement.getInstance(); 
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	private int mFingerLockEvent;
	protected boolean isGetLifeScenarioSuccess;
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	int delayhour, delaymin, delaysec;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;

	 /**
	  * The order matters. The adapter must exist before its IR, preset and scene data are set,
	  * allDevices must be filled before the trigger device is matched, and the callbacks are
	  * registered before the final trigger-source request so its results reach this screen.
	  */
	 private void initData() {
		 	//获取所有的红外遥控器
			List<AVIOCTRLDEFs.sSensorInfoType> keyInfoList = DataCenterManager.getInstance().getAllIrKeybyHander();
			if (keyInfoList != null) {
				mKeyDeviceList.clear();
				for (int i = 0; i < keyInfoList.size(); i++) {   
					mKeyDeviceList.add(new RoomDeviceInfo(keyInfoList.get(i)));
				}
				mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			}
			// This flag is set even when no IR remote list came back, so the screen never waits on
			// that list.
			isGetRemoteDeviceSuccess = true;
			
			EnvirkeyName = getResources().getStringArray(R.array.Env_name);
			if(mSceneTabInfo_Main.isAllTriggerCondition > 0){ 
				isAllTrigger = true;
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			}else{
				isAllTrigger = false;
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			
			// secToTime returns {hour, minute, second}. For example, 3725 seconds becomes 1, 2 and
			// 5.
			int[] delay = DateUtils.secToTime(mSceneTabInfo_Main.getDwSec()); 
			delayhour = delay[0];delaymin = delay[1];delaysec = delay[2]; 
			chaindelaytime_task_tv.setText(""+getStringdelay());
			LogHelper.d("编辑场景名称："+mSceneTabInfo_Main);
			// mSceneTabInfo_Main is a field initialised at declaration and is already dereferenced
			// above, so this check never fails here.
			if(mSceneTabInfo_Main != null){
				LogHelper.d("编辑场景名称："+mSceneTabInfo_Main.getName()); 
				mSceneTabInfo_Main.LogInfo();
			}
			fillData();
			right2_tv.setVisibility(View.VISIBLE);
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mImgList.add(R.drawable.selector_control_pics_life_picture_03);
			mImgList.add(R.drawable.selector_control_pics_life_picture_04);
			mImgList.add(R.drawable.selector_control_pics_life_picture_05);
			mImgList.add(R.drawable.selector_control_pics_life_picture_06);
			mImgList.add(R.drawable.selector_control_pics_life_picture_07);  
			mImgList.add(R.drawable.selector_control_pics_life_picture_08);  
			mImgList.add(R.drawable.selector_control_pics_life_picture_09);

			List<RoomInfo> tempRoomLst = DataCenterManager.getInstance().getAllRoombyHander();
			if (tempRoomLst != null) {
				allRoom.clear();
				for (int i = 0; i < tempRoomLst.size(); i++) {
					RoomInfo room = tempRoomLst.get(i);
					// Every room starts unchecked, so earlier selections are not carried into this
					// screen.
					room.isCheck = false;   
					allRoom.add(room);
				} 
				isGetRoomSuccess = true;
			}
			
			List<AVIOCTRLDEFs.sSensorInfoType> tempDevLst =  DataCenterManager.getInstance().getAllSensorDevicesbyHander();
			initDeviceData(tempDevLst);
			List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoType = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
			if(mMultiSensorInfoType!=null){
				mMultiSensorInfoList.clear();
				for(AVIOCTRLDEFs.sSensorInfoType info : mMultiSensorInfoType){
					mMultiSensorInfoList.add(info);
				}
			}
			setMultiSensorChannelName(allDevices); 
			initAlldefaultLifeScene();
			List<SceneTabInfo> mSceneList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
			
			mSceneListSceneAll.clear();
			if(mSceneList != null){ 
				for(int i=0;i<mSceneList.size();i++){
					mSceneListSceneAll.add(mSceneList.get(i));
					// Each life or security scene records its own index as its link target, and it
					// takes the current task delay before it becomes a selectable task.
					mSceneList.get(i).LinkSceneIndex = mSceneList.get(i).getIntIndex();
					mSceneList.get(i).setDwSec(task_Time_seconds);
				}
				isGetLifeScenarioSuccess = true;
			}
			
			Map<Integer, List<SceneMapString>> temp = DataCenterManager.getInstance().getMapList();
			if(temp != null){ 
				mapList.clear();
				mapList.putAll(temp);
			} 
			List<RoomDeviceInfo> tempPresetList = DataCenterManager.getInstance().getAllPreset();
			if (tempPresetList != null) {
				presetDevices.clear();
				for (int i = 0; i < tempPresetList.size(); i++) {
					RoomDeviceInfo room = tempPresetList.get(i);
					presetDevices.add(room);
				}
				mChainTaskScenarionAdapter.setPresetData(presetDevices);
			}
			isGetPresetListSuccess = true;
			
			setSceneAdapterData();
			mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			setDevAdapter(); 
			
			setTrigSourceDevAdapter ();
			// Callbacks may arrive off the UI thread, so each result is forwarded to mHandler as a
			// Message with the timeout or result flag in obj.
			mSceneTableCallback_Manager.setCallback(new MultiStateListener(){
				@Override
				public void onFuncResult(int func, boolean isTimeOut) {
				}
				@Override
				public void onResult(boolean isTimeOut) {
					   Message msg = new Message();
					   msg.obj = isTimeOut;
					   msg.what = 990;
					   mHandler.sendMessage(msg);  
				}
				@Override
				public void onIndexState(boolean isTimeOut, int bindex) {
				}
				@Override
				public void onIndexResult(boolean isTimeOut, int bindex) {
					Message msg = new Message();
					   msg.obj = isTimeOut;
					   msg.what = 991;
					   mHandler.sendMessage(msg);
					   // The new index is stored after the message is posted, so the handler for
					   // code 991 may still see the old bIndex.
					   mSceneTabInfo_Main.setbIndex(bindex);
				}
			});
			mSceneTableItemInterface_Manager.setCallback(new PairStateListener(){
				@Override
				public void onItemTimeResult(boolean isTimeOut, int roomIndex, int bindex, int hour) {
					Message msg = new Message();
					msg.obj = isTimeOut;
					msg.what = 1006;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onItemResult(boolean isTimeOut, int bindex) { 
					Message msg = new Message();
					msg.obj = isTimeOut;
					msg.what = 1004;
					mHandler.sendMessage(msg);  
				}

				@Override
				public void onItemStateResult(boolean isTimeOut, int bindex) {
					Message msg = new Message();
					msg.obj = isTimeOut;
					msg.what = 1005;
					mHandler.sendMessage(msg);
				}
			});
			TableTaskRoomCallbackProxy.getInstance().setCallback(new  DevicePlayerListener() {

				@Override
				public void onSourceIndexResult(boolean result, int index) { 
					isEditing = false;
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1205;
					mHandler.sendMessage(msg); 

					isEditing = false;  
					// After a source change succeeds or fails, the trigger-source list is fetched
					// again so the screen shows the gateway's state.
					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
				}

				@Override
				public void onSourceResult(boolean result) {
					
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1205;
					mHandler.sendMessage(msg); 

					isEditing = false;
					
					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
					
				}

				@Override
				public void onSourceGot(int backType, RoomDeviceInfo room, boolean isend, int backid) { 
					LogHelper.d("",  mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: " + isend);
					if(room != null){ 
						// A backid of 1 marks the first record of a new listing, so the earlier
						// sources are cleared before this one is added.
						if(room.backid == 1){
							mSceneTabInfo_Main.sceneSource.clear();
						}
						initMoreDeviceData(room); 
						mSceneTabInfo_Main.sceneSource.add(room);
					}
					// Code 1105 is sent only once, on the record marked as the last; the records
					// before it only add to sceneSource.
					if(isend){
						Message msg = new Message();
						msg.obj = isend;
						msg.what = 1105;
						mHandler.sendMessage(msg); 
					} 
				} 

				@Override
				public void onSourceAdded(boolean isSucceed, boolean isLast, int taskIndex,
						int sceneIndex, int deviceIndex,
						int flag) {
					LogHelper.d("",  mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: " + isSucceed); 
					Message msg = new Message();
					msg.obj = isSucceed;
					msg.what = 1106;
					mHandler.sendMessage(msg); 

					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
					
				}
			});
			
			mTaskSceneItemCallback_Manager.setCallback(new PlayerListener()  {
				@Override
				public void onTaskResult(boolean result) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 992;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onTaskItemResult(int targetIndex, int scenarioIndex,
						boolean result, int index) {
				}

				@Override
				public void onTaskEditResult(final boolean result, int index) {
					EyedotEditChainScenarioActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() { 
							if(result){
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, EyedotEditChainScenarioActivity.this.getString(R.string.edit_success) );
							}else{
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, EyedotEditChainScenarioActivity.this.getString(R.string.edit_failure) );
							}
							
						}
					});

				}

				@Override
				public void onTaskItemAdded(boolean result, boolean isLast,
						int taskIndex, int roomIndex,
						int deviceIndex, int random) {
					// Until the last item arrives, each intermediate add duplicates every selected
					// task that shares the reported random id. A taskIndex of -1 skips this.
					if(!isLast){
						if(taskIndex != -1){  
							// iterate over a copy, the list grows inside the loop
							for(SceneTabInfo mSceneTabInfo : new ArrayList<SceneTabInfo>(mSceneListScene_selectList)){ 
								if(mSceneTabInfo.random == random){ 
									SceneTabInfo newSceneTabInfo = new SceneTabInfo(mSceneTabInfo);
									mSceneListScene_selectList.add(newSceneTabInfo);
								}
							}
						}
					}else{
						// Once the last item arrives, the pending device selection is cleared and
						// code 1002 is reported.
						selectDevices.clear();
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1002;
						mHandler.sendMessage(msg);
					} 
				}
			});

			// A first activation index of 0xFD marks motion detection rather than a sensor, so a
			// synthetic trigger device using index 253 is built.
			if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == 0xFD){
				chaindevice_task_tv.setText(""+ getString (R.string.evttype_motion_detection));
				RoomDeviceInfo info = new RoomDeviceInfo();
				info.isSelect = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xfd) == 0xFD);
				info.deviceIndex = 253;
				info.AdapterdeviceType = 4;
				info.roomIndex = 253;
				info.originalType = 253;
				info.deviceName = getString (R.string.evttype_motion_detection);
				mChainDevice = info;
				LogHelper.d("mDeviceType----");
				setSceneView(info.originalType,  info,false);	
			}else {
				for(RoomDeviceInfo room : allDevices){
					
					// This matches on the low byte of the device index and on the lower 7 bits of
					// the channel. IR remotes (type 20) and type 32 are handled by the branches
					// below.
					if(mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room.deviceIndex&0xff) && room.originalType != 20 &&  mChainDevice.originalType != 32 &&
						(mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]&0x7F) == room.channel){
						if(mChainDevice.originalType ==33){
							room.mFingerLockEvent = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
							mFingerLockEvent =  room.mFingerLockEvent;
							room.setFingerLockEventName();
						}else{
							 
							room.environmentIndex =  (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
							// environmentIndex is unpacked as bit 0 for one flag, bits 1 to 2 for
							// the environment kind, and bits 3 and up for the threshold value.
							room.EnvName = getEnvirName2(((room.environmentIndex >>> 1) & 3)) + getEnvMsg(room.environmentIndex & 1,(((room.environmentIndex & 0x7fff8 )>>> 3) & 0x000fffff))+ getEnvirName3(((room.environmentIndex >>> 1) & 3));
						}
						if(room.originalType == 7){
							chaindevice_task_tv.setText(room.deviceName+room.EnvName);
						}else if(room.originalType == 33){
							chaindevice_task_tv.setText(room.deviceName+room.fingerLockEventName);
						}else{
							chaindevice_task_tv.setText(""+room.deviceName);
						} 
						mChainDevice = room;
						setSceneView(room.originalType,   room,false);
					}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == room.deviceIndex && room.originalType == 20){
						RoomDeviceInfo info = new RoomDeviceInfo();
						info.isSelect = true;
						info.deviceIndex = mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff;
						info.bTabIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]) >> 8;
						info.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						getIRkeyInfo(info);
						info.originalType = 20;
						mChainDevice = info;
						setSceneView(info.originalType,   info, false);
					}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == room.deviceIndex && room.originalType == 32 && room.channel == (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0])>>>4){
							RoomDeviceInfo info = new RoomDeviceInfo();
							mChainDevice = room;
							LogHelper.d("mDeviceType----");
							setSceneView(room.originalType,   room,false);	
					}
				}
			}
		    
			List<DeviceInfo> mDeviceList = DataCenterManager.getInstance().getAllCameraList();
	    	if (mDeviceList != null) { 
	    		for (int i=0;i<mDeviceList.size();i++) {
	    			// This copies the gateway's room index from the matching camera entry. The
	    			// loop stops at the first UID match.
	    			if(MainEyedotAppActivity.currentGatewayInfo.UID.equals(mDeviceList.get(i).UID)){
						MainEyedotAppActivity.currentGatewayInfo.roomIndex = mDeviceList.get(i).roomIndex;
						break;
	    			}
	    		}
	    	}
			
			// This builds zero-padded picker values: 00 to 23 for hours, and 00 to 59 for minutes
			// and seconds.
			for (int i = 0; i < 60; i++) {
				if(i<24)
					hours.add((i<10?("0"+i):(""+i)));
				minutes.add((i<10?("0"+i):(""+i)));
				seconds.add((i<10?("0"+i):(""+i)));
			} 
			
			time_redo_tv.setText(""+mSceneTabInfo_Main.getWeekString(this));
			weekcommit = mSceneTabInfo_Main.getbWeek();
			
			// The active times are seconds since midnight. For example, 30600 seconds gives 8
			// hours and 30600/60 - 480 = 30 minutes.
			validStartHour = mSceneTabInfo_Main.dwActiveStartTime/3600;
			// The temp copies start equal to the stored window so that edits can differ from the
			// committed values.
			tempStartHour = validStartHour;
			validStartMinute = mSceneTabInfo_Main.dwActiveStartTime/60 - validStartHour*60;
			tempStartMinute = validStartMinute;
			validEndtHour  = mSceneTabInfo_Main.dwActiveEndTime/3600;
			tempEndtHour = validEndtHour;
			validEndMinute = mSceneTabInfo_Main.dwActiveEndTime/60 - validEndtHour*60;
			tempEndMinute = validEndMinute;
			showEffectiveTime();
			
			// The validity window is enabled only when the flag is exactly 1.
			if(mSceneTabInfo_Main.fgActSensorEnableTime == 1){
				isEnableValidTime = true;
			}else{
				isEnableValidTime = false;
			}
			showEffectiveTimeSwitch();
			changeUiInSelectScenarioOrDevice();
			setEnvironmentData();
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);

			// The sources already attached to this scene are requested last; they come back
			// through onSourceGot above.
			mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
	} 
}
