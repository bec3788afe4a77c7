package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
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

public class EditChainScenarioActivity extends BaseActivity implements View.OnClickListener ,SceneCallback {
	/**
	 * Static, so the scene-string map is shared by every instance of this activity and outlives
	 * any one of them.
	 */
	static HashMap<Integer,List<SceneMapString>> mapList = new HashMap<> ();
	RoomDeviceInfo mChainDevice;
	
	private TextView chaindevice_task_tv;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private RoomDeviceInfo editRdi;
	private boolean isEditFingerLock;
	protected boolean isGetLifeScenarioSuccess;
	
	private PopupWindow scenarioSelectorPopWindow;
	private PopupWindow mDevSelectorPopWindow;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private PopupWindow mFingerLockSelectorPopWindow;
	private PopupWindow mEnvSelectorPopWindow;
	private PopupWindow sence_SelectorPopWindow;
	
	int task_Time_seconds;
	private boolean isEditing=false;

	private boolean continueAdd_TrigSource = false;
	private boolean isDev=false;
	
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();

	private boolean isGetRoomSuccess = false;
	private TextView right2_tv ;
	private boolean isCommiting = false;

	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Marker values 253 and 254; they fall in the top of the 0..255 range used by byte-sized
	 * indexes.
	 */
	private final int MotionDetionValue=253;
	private final int PRESETValue=254;
	
	private List<RoomInfo> EnvirRoom=new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices2=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices4=new ArrayList<RoomDeviceInfo>();
	private RoomDeviceInfo mRdi;
	private int mFingerLockEvent=-1;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList=new ArrayList<AdjCustomControlInfo>();
	
	@SuppressLint("HandlerLeak")
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Commit reply: clears the commit flag first so another commit can start; on success
			// the scene list is reloaded and the activity closes with result code 4.
			case 990:
				isCommiting = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					setResult(4);
					finish();
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			case 992:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// Delete reply: on success the stored editRdi is removed from the selected lists, on
			// failure editRdi is dropped and nothing changes locally.
			case 1004:
				isEditing = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.del_success));
					delSelectDevOrScenaro();
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.del_failure));
					editRdi=null;
				}
				break;
			// Commit timeout: the toast shows only if no reply has cleared isCommiting yet; either
			// way the flag is reset so a new commit is allowed.
			case 1112:
				if(isCommiting)
				{
					ToastUtils.showLong(EditChainScenarioActivity.this, getString(R.string.commit_timeout));
				}
					isCommiting = false;
				break;

			// Add reply: on success the commit row is hidden and the second title action appears;
			// on failure the commit dialog is shown again.
			case 991:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
				}
				else {
					showCommitDialog();
				}
				break;
				
			case 989:
				resetAdapterData();
				break;
				
			// Edit reply for either request type; on failure the device list is rebuilt from the
			// adapter data when the edit came from a device, undoing the change shown in the list.
			case 1005:
			case 1205:
					
					isEditing = false;
					if((Boolean) msg.obj){
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					}else {
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
						
						if(isDev){
							setDevAdapter();
						}
						editRdi=null;
					}
				break;
				
			// Add reply: the selector popups close only on success; both the confirm and commit
			// flags are reset in every case.
			case 1006:
			case 1106:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					if(mDevSelectorPopWindow!=null)
						mDevSelectorPopWindow.dismiss();	
					if(sence_SelectorPopWindow!=null)
						sence_SelectorPopWindow.dismiss();	
					
				} else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				
				isConfirmDevData=false;
				isCommiting = false;
				break;
			case 1001:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			case 1002:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				break;	

			case 888:
				setSceneAdapterData();
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);
				break;

			// Names are resolved before the adapter is refreshed, so the list shows device and
			// channel names.
			case 9111:
				setChianDeviceName(mChainDevice);
				chaindevice_task_tv.setText(mChainDevice.deviceName);
				setSlectDevName(selectRspDevices);
				setMultiSensorChannelName(allDevices);
				setMultiSensorChannelName(selectDevices);
				
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
				
			case 2993:
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);
				break;
			case 1105:
				isCommiting = false;
				setMoreTrigerDeviceName();
				mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
				break;
			default:
				break;
			}
		};
	};
	
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) 
		{
			// Devices are matched by name only; the first match is removed from the selection and
			// the first match in allDevices is unselected, so equal names collide.
			for(int i=0;i<selectDevices.size();i++)
			{
				if(selectDevices.get(i).deviceName.equals(rdi.deviceName))
				{
					selectDevices.remove(i);
					break;
				}
			}
			
			for(int i=0;i<allDevices.size();i++)
			{
				if(allDevices.get(i).deviceName.equals(rdi.deviceName))
				{
					allDevices.get(i).isSelect=false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName
					+ "    rdi.isOpen =" + rdi.isOpen);
			// Sends the change straight to the gateway, with no isEditing check and no local copy.
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};

	boolean changedTime=false;
	int delayhour=0,delaymin=0,delaysec=0;
	private int validStartHour = 0, validStartMinute = 0;
	private int validEndtHour = 0, validEndMinute = 0;
	
	private int tempStartHour = 0, tempStartMinute = 0;
	private int tempEndtHour = 0, tempEndMinute = 0;
	
	boolean isHaveMotionRoom=false;
	private boolean isConfirmWeekData=false;
	private boolean isConfirmData = false;
	private boolean isConfirmSceneData = false;

	int delenum = 0;
	
	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {
		
		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean isClose) {
			
			if(mFingerLockSelectorPopWindow  == null)
			{
				mRdi=rdi;
				initShowFingerLockPopWindow();
			}
			if(mRdi!=null && !mRdi.deviceName.equals(rdi.deviceName))
			{
				mRdi=null;
				mRdi=rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
				
			}

			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if(continueAdd_TrigSource)
			{
				// continueAdd_TrigSource decides which selector opened this popup; only that one
				// is dismissed, and the flag stays true so a further trigger source is still added
				// through the "more" selector.
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			}else {
				scenarioSelectorPopWindow.dismiss();
			}
			
			isEditFingerLock = true;
			
		}
	};
	
	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener(){
		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean flag) {
			
			if(mEnvSelectorPopWindow  == null)
			{
				mRdi=rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			if(mRdi!=null && !mRdi.deviceName.equals(rdi.deviceName))
			{
				mRdi=null;
				rdi.EnvName="";
				rdi.EnvName2="";
				rdi.environmentIndex=-1;
				mRdi=rdi;
				initShowChoosemEnvDevicePopWindow();
				
			}

			mEnvSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if(continueAdd_TrigSource)
			{
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			}else {
				scenarioSelectorPopWindow.dismiss();				
			}
			isEditEnvData = true;
		}
	};
	
	private DeviceEventListener mTriggerDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceModified(RoomDeviceInfo abc, boolean b) {
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean isNeedModify) {
			initTriggerKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo abc, boolean b) {
		}
	};
	
	private boolean isConfirmmEnvData = false;
	private boolean isEditEnvData = false;
	private int envIndex = -1;

	Handler datahandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Rooms are copied with their check marks cleared; fillData runs only when the lookup
			// returned a list.
			case 100:
				List<RoomInfo> tempRooms = DataCenterManager.getInstance().getAllRoombyHander();
				if(tempRooms!=null)
				{
					allRoom.clear();
					for (int i = 0; i < tempRooms.size(); i++) {
						RoomInfo ri =tempRooms.get(i);
						ri.isCheck = false;
						allRoom.add(ri);
					}

					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allRoom  size =" + allRoom.size());
					isGetRoomSuccess = true;
					fillData();
				}
				break;
			case 101:
				initDeviceData(DataCenterManager.getInstance().getAllSensorDevicesbyHander());
				
				List<AVIOCTRLDEFs.sSensorInfoType> allMultiSensorList = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if(allMultiSensorList != null){
					mMultiSensorInfoList.clear();
					for(AVIOCTRLDEFs.sSensorInfoType info :allMultiSensorList){
						mMultiSensorInfoList.add(info);
						
					}
				}

				resetAdapterData();
				setTriggerDevAdapter(mChainDevice);
				break;

			case 103:
				List<AVIOCTRLDEFs.sSensorInfoType> allIrKey = DataCenterManager.getInstance().getAllIrKeybyHander();
				mKeyDeviceList.clear();
				if(null != allIrKey){
					for (int i = 0; i < allIrKey.size(); i++) {
						mKeyDeviceList.add(new RoomDeviceInfo(allIrKey.get(i)));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
				}

				// The preset-loaded flag is also set by the key list, so it is true once either
				// list arrives.
				isGetPresetListSuccess = true;
				
				resetAdapterData();
				break;

			case 108:
				List<RoomDeviceInfo> allpresettemp = DataCenterManager.getInstance().getAllPresetbyHander();
				presetDevices.clear();
				if(null != allpresettemp){
					for (int i = 0; i < allpresettemp.size(); i++) {
						RoomDeviceInfo presetdev = allpresettemp.get(i);
						presetDevices.add(presetdev);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
				}

				isGetPresetListSuccess = true;
				
				resetAdapterData();
				break;
			case 110:
				// Each scene gets LinkSceneIndex set to its own index and the current task delay,
				// so a scene picked later carries both values.
				List<SceneTabInfo< RoomDeviceInfo>> mSceneTabList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				mSceneListSceneAll.clear();
				if(mSceneTabList != null){
					for (int i = 0; i < mSceneTabList.size(); i++) {
						mSceneListSceneAll.add( mSceneTabList.get(i));
						mSceneTabList.get(i).LinkSceneIndex=mSceneTabList.get(i).getIntIndex();
						mSceneTabList.get(i).setDwSec(task_Time_seconds);
					}
					isGetLifeScenarioSuccess = true;
				}
				
				// The main scene is replaced only when the data center still has it; otherwise the
				// UI stays as it was.
				SceneTabInfo<RoomDeviceInfo> tempSceneTabInfo = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
				if(tempSceneTabInfo != null){
					mSceneTabInfo_Main = tempSceneTabInfo;
					
					setSceneAdapterData();
					
					mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mChainTaskScenarionAdapter.setStringMap(mapList);
					
					setDevAdapter();
					resetAdapterData();
					changeUiInSelectScenarioOrDevice();
				}
				break;

			default:
				break;
			}
		};
	};
	private boolean isConfirmDevData =false;

	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {
		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean appendToBottom) {
			initAdjPopWindow(rdi);
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean copy) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean animation) {
			initPresetPopWindow(rdi);
		}
	};

	private boolean isGetPresetListSuccess;
	private boolean isHavePresetRoom = false;
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Only one request may be in flight; editRdi keeps a copy of the target so the 1004
			// reply can delete it, and isDev marks that the edit came from the response-device
			// list.
			if(!isEditing){
				isEditing = true;
				mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi.targetIntabIndex,rdi.channel);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;
			}
			
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;

		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;

			}
			
		}
	};
	/**
	 * Clears the editing flag unconditionally, so the next request is allowed even when no reply
	 * has come.
	 */
	private Runnable editingCheckRunnable = new Runnable() {
		@Override
		public void run() {
			isEditing = false;
			
		}
	};

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			
			// isEditing is set when a delete or select request is sent and cleared by the reply
			// handlers; while it is set, a new request is dropped and only a delayed reset of the
			// flag is scheduled.
			if(isEditing){
				// an edit is still pending: clear the editing flag after a delay
				mHandler.postDelayed(editingCheckRunnable, 3000L);
			
			}else {
				isEditing = true;
				mChannelManagement.delTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;

		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			
			}
			
		}
	};
    private int UpAct=-1;

}
