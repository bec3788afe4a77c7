package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity  implements View.OnClickListener,SceneCallback {

	private boolean continueAdd_TrigSource;
	private RelativeLayout continue_add_trig_source_rl;

	private LinearLayout rsp_scenario_ll;

	private RelativeLayout add_dev_rsp_rl;

	private TextView right2_tv;

	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;

	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;

	private boolean isEditFingerLock;
	private PopupWindow mEnvSelectorPopWindow;
	private PopupWindow mFingerLockSelectorPopWindow;
	String[] nameSwitch;

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private RoomDeviceInfo mRdi;
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * Commit button latch. It is cleared again by 1111, 2994 or a failed 991 reply.
	 */
	private boolean isClick = true;
	private boolean isCommiting = false;
	HashMap<Integer,List<SceneMapString>> mapList=new HashMap<Integer,List<SceneMapString>>();
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private PopupWindow scenarioSelectorPopWindow;
	private PopupWindow mDevSelectorPopWindow;
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRoomSuccess = false;
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
    private boolean isGetAllDeviceSuccess = false;
    private boolean isGetPresetListSuccess = false;
    private boolean isGetRemoteDeviceSuccess = false;
    protected boolean isGetLifeScenarioSuccess = false;
	private MyCamera myCamera;
	private PopupWindow sence_SelectorPopWindow;

	private PopupWindow mMorescenarioSelectorPopWindow;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private final int MotionDetionValue = 253;
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
    TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	private boolean isEditing;
	/**
	 * Lowers the editing guard used by the trigger-source callbacks. It is posted only from
	 * delDevice, with a 3000 ms delay.
	 */
	private Runnable editingCheckRunnable = new Runnable() {
		@Override
		public void run() {
			isEditing=false;
		}
	};
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			if (isEditing) {
				// While an edit is still pending, this delete request is not sent. Instead the
				// busy flag is cleared after 3000 ms so a later tap can go through. The tap that
				// arrived here is dropped, not queued.
				mHandler.postDelayed(editingCheckRunnable,3000);
			} else {
				// The busy flag is raised before the request goes out. It is lowered either by the
				// 1205 reply or by editingCheckRunnable.
				isEditing = true;
				mChannelManagement.delTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			// Trigger changes made while an edit is pending are ignored. Only one source-trigger
			// request is in flight at a time.
			if (!isEditing) {
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean result = false;
			switch(msg.what){
				// Messages 994, 995, 997 and 898 each append a single item from msg.obj to its
				// list. A null obj is skipped, and nothing is de-duplicated.
				case 994:
					RoomDeviceInfo info=(RoomDeviceInfo) msg.obj;
					if(info!=null){
						selectDevices.add(info);
					}
					break;
				case 995:
					SceneTabInfo scene = (SceneTabInfo) msg.obj;
					if(scene!=null){
						mSceneListScene.add(scene);
					}
					break;
				case 997:
					RoomDeviceInfo temp = (RoomDeviceInfo) msg.obj;
					if(temp!=null){
						allDevices.add(temp);
					}
					break;
				case 996://所有情景 获取完成
					setSceneAdapterData();
					break;
				case 991:
					result = (Boolean) msg.obj;
					if (result) {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						rsp_scenario_ll.setVisibility(View.VISIBLE);
						add_dev_rsp_rl.setVisibility(View.VISIBLE);
						findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
						right2_tv.setVisibility(View.VISIBLE);
						// Drops a pending 1111 so it cannot re-enable clicks after the scene was
						// created. Further clicking then goes through the newly shown sections.
						removeMessages(1111);
						// The option to add more trigger sources is offered only when the camera's
						// versionData is above 7.
						if(myCamera.versionData>7){
							continue_add_trig_source_rl.setVisibility(View.VISIBLE);
						}else {
							continue_add_trig_source_rl.setVisibility(View.GONE);
						}
					} else {
						// On failure the commit button is unlocked again and the commit dialog is
						// shown so the user can retry.
						isClick = true;
						showCommitDialog();
					}

					break;
				case 990:
					result = (Boolean) msg.obj;
					if (result) {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_success));
					} else {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_failure));
					}
					break;

				case 898:
					RoomInfo mRoomInfo = (RoomInfo) msg.obj;
					if (mRoomInfo!=null){
						allRoom.add(mRoomInfo);
					}

					break;
				case 2994:
				case 1111:
					isClick = true;

					break;
				case 1112://timeout
					// The timeout toast is shown only if a commit is still pending. A 1002 or 1106
					// reply that arrived first has already cleared isCommiting, so no toast
					// appears.
					if (isCommiting){
						ToastUtils.showLong(AddChainScenarioActivity.this, getString(R.string.commit_timeout));
					}
					isCommiting = false;
					break;
				case 1002:
					isCommiting = false;
					if ((Boolean)msg.obj){
						ToastUtils.showShort(AddChainScenarioActivity.this,getString(R.string.add_success));
						// Result code 4 tells the calling screen that a chain scene was added
						// before this activity closes. Case 1001 does the same.
						setResult(4);
						AddChainScenarioActivity.this.finish();
					}else {
						ToastUtils.showShort(AddChainScenarioActivity.this,getString(R.string.add_failure));
					}
					break;
				case 1001:
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						setResult(4);
						AddChainScenarioActivity.this.finish();
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_failure));
					}
					break;

				case 9111:
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				case 1105:
					// The commit is finished, so the trigger-source names are refreshed and the
					// list is reloaded from the main scene's sceneSource.
					isCommiting = false;
					setMoreTrigerDeviceName();
					mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
					break;
				case 2993:
					mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mChainTaskScenarionAdapter.setStringMap(mapList);
					break;
				case 1205:
					// This reply ends the pending trigger edit. On failure setDevAdapter rebuilds
					// the list, so the UI no longer shows the rejected change.
					isEditing = false;
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_success));
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_failure));
						setDevAdapter();
					}
					break;



				case 1106:
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						if(mDevSelectorPopWindow!=null){
							mDevSelectorPopWindow.dismiss();
						}
						if(sence_SelectorPopWindow!=null){
							sence_SelectorPopWindow.dismiss();
						}
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_failure));
					}

					// Both confirm and commit state are reset whatever the result, so the pickers
					// can be used again. The popups are closed only on success.
					isConfirmDevData=false;
					isCommiting = false;
					break;
			}
		}
	};

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Matching is by deviceName, and only the first match is removed. The loop breaks
			// right after remove(), so the index shift never skips an element.
			for(int i=0;i<selectDevices.size();i++){
				if(selectDevices.get(i).deviceName.equals(rdi.deviceName)){
					selectDevices.remove(i);
					break;
				}
			}
			// The entry is only unmarked in the full device list, not removed, so it can be picked
			// again later.
			for(int i=0;i<allDevices.size();i++){
				if(allDevices.get(i).deviceName.equals(rdi.deviceName)){
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.isOpen ="+rdi.isOpen );
			// Each toggle is sent to the gateway at once as an edit of the main scene's target.
			// Nothing is batched locally.
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};

	boolean changedTime = false;
	int delayhour = 0;
	int delaymin = 0;
	int task_Time_seconds = 0;
	int delaysec = 0;
	private int validStartHour = 0;
	private int validStartMinute = 0;
	private int validEndtHour = 0;
	private int validEndMinute = 0;
	private int tempStartHour = 0;
	private int tempStartMinute = 0;
	private int tempEndtHour = 0;
	private int tempEndMinute = 0;
	private int mFingerLockEvent = -1;

	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {
		@Override
		public void onDeviceSelected(RoomDeviceInfo rdi, boolean selected) {
			// The fingerprint-lock popup is built lazily on the first selection. It is rebuilt
			// when a device with a different name is chosen, and that device's event is reset to
			// -1. Choosing the same device again reuses the popup and its earlier choice.
			if (mFingerLockSelectorPopWindow == null) {
				mRdi = rdi;
				initShowFingerLockPopWindow();
			}
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {
				mRdi = null;
				mRdi = rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
			}
			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			// Whichever selector opened this popup is closed: the "more" selector when continuing
			// to add trigger sources, the main one otherwise.
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditFingerLock = true;
		}
	};

	boolean isHaveMotionRoom = false;

	private DeviceEventListener mShowEnvironmentCallBack = new DeviceEventListener() {
		@Override
		public void onDeviceSelected(RoomDeviceInfo rdi, boolean selected) {
			if (mEnvSelectorPopWindow == null) {
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			// Switching to another device clears its environment names and sets its index to -1
			// before the popup is rebuilt, so no stale values carry over.
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {
				mRdi = null;
				rdi.EnvName = "";
				rdi.EnvName2 = "";
				rdi.environmentIndex = -1;
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			mEnvSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditEnvData = true;
		}
	};

	private DeviceUpdateListener mTriggerDeviceCallBack = new DeviceUpdateListener() {
		@Override
		public void onKeySelected(RoomDeviceInfo rdi, boolean selected) {
			initTriggerKeyPopWindow(rdi);
		}

		@Override
		public void onPresetSelected(RoomDeviceInfo rdi, boolean selected) {
		}

		@Override
		public void onAdjSelected(RoomDeviceInfo rdi, boolean selected) {
		}
	};

	private boolean isConfirmWeekData = false;
	private boolean isConfirmData = false;
	private boolean isConfirmmEnvData = false;
	private boolean isEditEnvData = false;
	private boolean isChangeEnvData = false;
	private int envIndex = -1;
	private boolean isConfirmSceneData = false;

	Handler datahandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101://设备数据回调
					String[] deviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(
							R.array.scene_tip);
					List<AVIOCTRLDEFs.sSensorInfoType> allSensorDevices = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp " +
							" size =" + allSensorDevices.size());
					if(allSensorDevices!=null){
						allDevices.clear();
						for(int i=0;i<allSensorDevices.size();i++){
							AVIOCTRLDEFs.sSensorInfoType temp = allSensorDevices.get(i);
							// Types 15 and 36 are never offered here. Types 3–19, 25 and 26 yield
							// one entry per channel; for example, a device with 2 channels gives
							// entries with channel 0 and 1 under the same deviceIndex.
							if(temp.getbSensorType()==15||temp.getbSensorType()==36){
								continue;
							}
							if((temp.getbSensorType()>=3 && temp.getbSensorType()<=19 )
									|| temp.getbSensorType() == 25
									|| temp.getbSensorType() == 26 ){
								int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());
								for(int j=0;j<channelNum;j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.sensorName = temp.getNameStr();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.channel = j;
									if((temp.getbSensorType()>=3&&temp.getbSensorType()<=11
											&&allItem.originalType!=15
											&&allItem.originalType!=36)
											||temp.getbSensorType()==25||temp.getbSensorType()==26
											||allItem.originalType == 16
											||allItem.originalType == 18
											){
										allItem.deviceName = temp.getNameStr();
									}else if(temp.getbSensorType() != 15
											&& temp.getbSensorType() != 36){
										// For these types the name gets a per-channel suffix, so
										// nameSwitch must hold at least channelNum entries.
										allItem.deviceName = temp.getNameStr() + nameSwitch[j];
									}else{
										allItem.deviceName = temp.getNameStr()+deviceName[j];
									}
									allItem.ShowdeviceType = 0;
									// Type 7 uses adapter type 3. Every other type in this branch
									// uses 4.
									if(7==temp.getbSensorType()){
										allItem.AdapterdeviceType = 3;
									}else {
										allItem.AdapterdeviceType = 4;
									}
									allItem.channel = j;
									allItem.originalType = temp.getbSensorType();
									allDevices.add(allItem);
								}
							}else if(temp.getbSensorType() == 27){
								int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());
								String[] deviceNameBlueTooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(
										R.array.blue_tooth);
								for(int j=0;j<channelNum;j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.channel = j;
									allItem.ShowdeviceType = 0;
									// deviceNameBlueTooth is indexed by channel, so the blue_tooth
									// array must be at least channelNum long.
									allItem.deviceName = temp.getNameStr()+"-"+deviceNameBlueTooth[j];
									allItem.AdapterdeviceType = 7;
									allItem.originalType = temp.getbSensorType();
									// Each Bluetooth channel gets its own state value: channel 0
									// gives 32, channel 1 gives 64, channel 2 gives 96.
									allItem.blueToothState=32+j*32;
									allDevices.add(allItem);
								}
							}else if(temp.getbSensorType() == 37){
								// Type 37 is a single entry with no channel loop, so channel keeps
								// its default.
								RoomDeviceInfo allItem = new RoomDeviceInfo();
								allItem.deviceName = temp.getNameStr();
								allItem.AdapterdeviceType = 3;
								allItem.sensorName = temp.getNameStr();
								allItem.deviceIndex = temp.getbSensorIndex();
								allItem.roomIndex = temp.getbDefenceIndex();
								allItem.sensorName = temp.getNameStr();
								allItem.originalType = temp.getbSensorType();
								allDevices.add(allItem);
							}else if( temp.getbSensorType() == 33){
								for(int j=0;j<AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.deviceName = temp.getNameStr();
									allItem.sensorName = temp.getNameStr();
									allItem.AdapterdeviceType = 3;
									allItem.channel = j;
									// Entries of type 33 are marked with response type 1 so they
									// are handled differently from plain switches.
									allItem.stSceneReponseType=1;
									allItem.originalType = temp.getbSensorType();
									allDevices.add(allItem);
								}
							}
						}
					}
					List<AVIOCTRLDEFs.sSensorInfoType> allSensorMultiDevices = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
					if(allSensorMultiDevices!=null){
						mMultiSensorInfoList.clear();
						for (AVIOCTRLDEFs.sSensorInfoType temp:allSensorMultiDevices){
							mMultiSensorInfoList.add(temp);
						}
					}
					// Messages 101, 103, 108 and 110 each set their own loaded flag. Each then
					// rebuilds both adapters, so the lists are refreshed on every partial arrival,
					// not once at the end.
					isGetAllDeviceSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				case 103://红外按键数据回调
					List<AVIOCTRLDEFs.sSensorInfoType> irKeyList = DataCenterManager.getInstance().getAllIrKeybyHander();
					// The key list is cleared even when irKeyList is null, so a null reply leaves
					// it empty.
					mKeyDeviceList.clear();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_IRKEYDATA fill mKeyDeviceList " +
							" size =" + mKeyDeviceList.size());
					if(irKeyList!=null){
						for(int i=0;i<irKeyList.size();i++){
							RoomDeviceInfo rdi=new RoomDeviceInfo(irKeyList.get(i));
							mKeyDeviceList.add(rdi);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices " +
								" size =" + mKeyDeviceList.size());
					}
					isGetRemoteDeviceSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				case 108://预置位数据回调
					List<RoomDeviceInfo> presetList = DataCenterManager.getInstance().getAllPresetbyHander();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp " +
							" size =" + presetList.size());
					// The preset list is cleared before the null check, so a null reply leaves it
					// empty.
					presetDevices.clear();
					if(presetList!=null){
						for(int i=0;i<presetList.size();i++){
							RoomDeviceInfo info1=presetList.get(i);
							presetDevices.add(info1);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp " +
								" size =" + presetDevices.size());
					}
					isGetPresetListSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				case 100://所有房间 获取完成
					List<RoomInfo> roomList = DataCenterManager.getInstance().getAllRoombyHander();

					// A null room list keeps the previous rooms and leaves isGetRoomSuccess
					// unchanged.
					if(roomList!=null){
						allRoom.clear();
						for(int i=0;i<roomList.size();i++){
							allRoom.add(roomList.get(i));
						}
						isGetRoomSuccess = true;
					}
					break;

				case 110://所有情景 获取完成
					List<SceneTabInfo> sceneList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
					SceneTabInfo temp = null;
					// The main scene is looked up again by its index, so edits made elsewhere are
					// picked up. It is replaced only when a scene list also came back.
					if(mSceneTabInfo_Main!=null){
						temp = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
					}else{
						break;
					}
					if(sceneList!=null){
						mSceneTabInfo_Main = temp;
						mSceneListScene.clear();
						for (int i=0;i<sceneList.size();i++){
							mSceneListScene.add(sceneList.get(i));
						}
						isGetLifeScenarioSuccess = true;
					}
					setSceneAdapterData();
					resetAdapterData();
					break;
			}
		}
	};

	private List<RoomInfo> allRoomdb=new ArrayList<>();
	private boolean isConfirmDevData = false;

	private DeviceUpdateListener mShowKeyDeviceCallBack = new DeviceUpdateListener() {
		@Override
		public void onKeySelected(RoomDeviceInfo rdi, boolean selected) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onPresetSelected(RoomDeviceInfo rdi, boolean selected) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onAdjSelected(RoomDeviceInfo rdi, boolean selected) {
			initAdjPopWindow(rdi);
		}
	};

	private boolean isHavePresetRoom = false;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		// Removing a response device refreshes its name label and adapter right away, inside the
		// loop, before the break.
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			for(int i=0;i<selectRspDevices.size();i++){
				if(selectRspDevices.get(i).deviceName.equals(rdi.deviceName)){
					selectRspDevices.remove(i);
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				}
			}
			// Like the trigger case, the device is only unmarked in allDevices so it stays
			// selectable.
			for(int i=0;i<allDevices.size();i++){
				if(allDevices.get(i).deviceName.equals(rdi.deviceName)){
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
		}
	};

	private int UpAct = -1;
}
