/*
 * Loads the gateway's rooms, cameras, IR remote keys and controllable room devices from
 * DataCenterManager into this activity's own lists, starts the cameras on a worker thread, and
 * registers listeners with the device dispatcher singletons. The push listeners update entries of
 * allsensorDevices in place and then post message codes to mHandeler or mAdjustableLightHandler,
 * so the views are updated through those handlers rather than directly. Talk audio passes through
 * two gated paths: echo data goes to audioEncoder, and recorded data goes to the current device's
 * UID. initData dereferences mMyCamera, mHandeler, live_room_empty and every list field, so all of
 * them must exist before it is called.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import com.bravinix.DataCenterManager;
import com.event.listener.ViewEventCallback;
import com.event.listener.ViewStateCallback;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.StringIntHub;
import com.calvanix.callback.StringIntListener;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.LoadingProgressBar;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener, ViewEventCallback, ViewStateCallback,CallbackMarker,BridgeService.CallbackListener,ChangeStateCallback,EchoListener, getCountBack,AudioEncoder.AudioRecordResult , PTZCtlView.TouchMoveListener{

	/** view init */
	private LinearLayout live_room_empty;//当没房间或没界面的时候的显示
	
	/** device adapter */
	private ChannelManagement mChannelManagement;
	private List<DeviceInfo> allcameraList;//摄像机列表
	private List<RoomDeviceInfo> allsensorDevices;//获取所有房间设备
	private List<RoomDeviceInfo> mBlueToothList;//蓝牙设备列表
	private List<AVIOCTRLDEFs.sSensorInfoType>mMultiChannelSensorNameList;//多路开关设备名称
	private List<RoomInfo> allRoom;//所有房间
	/**
	 * Holds a second copy of the rooms, refilled from allRoom on every reload in initData.
	 */
	private List<RoomInfo> mTempAllRoomList;//所有房间
	private List<RoomDeviceInfo> allIrDevices;//遥控器信息
	
	/**
	 * These flags are set to true by initData once the matching list has been loaded, and nothing
	 * here resets them.
	 */
	private boolean isGetRoomSuccess;
	private boolean isGetRoomDeviceSuccess;
	private boolean isGetCameraSuccess;
	protected boolean isGetRemoteDeviceSuccess;
	/**
	 * initData reads versionData from this camera to decide whether room authorization applies
	 * (versionData >= 5), so it must be assigned before initData runs.
	 */
	private Camera mMyCamera;
	/**
	 * The device whose UID receives talk audio and playback time ticks, and the one used to filter
	 * responses from StringIntHub and AlarmProtectDispatcher.
	 */
	private DeviceInfo mCurrentDeviceInfo;
	private float z;
	DeviceStateDispatcher mGetDeviceStateCallback_Manager;
	/**
	 * Collects custom control steps that were not saved, as reported by onCustomControl; a
	 * successful pause clears it while an adjustable light is selected.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;//调光灯自定义控制临时列表
	LoadingProgressBar dialog;
	private MyProgressBar mProgressBar;

	/**
	 * Set to the current time whenever DeviceCallbackProxy reports a change; the argument of that
	 * report is ignored.
	 */
	private long lastCtlTime;//调光调温timer
	private AudioEncoder audioEncoder;
	
	private boolean isOpen; 
	
	/**
	 * Written on the callback's thread from the reported size, before setProtectionAlarm runs on
	 * the UI thread.
	 */
	private int mProtectionAlarmState;//保护性警报状态

	/**
	 * Receives codes 98 to 104 from the BackgroundLightDispatcher callbacks.
	 */
	private Handler mAdjustableLightHandler;

    @Override
    public void PlayDataTime(long ts) {
		LogHelper.i("AudioBuffer","shouldClearBuffer.AudioBuffer timetick="+ts);
		// Does nothing when no device is current or when ChannelManagement has no existing camera
		// for its UID.
		if(this.mCurrentDeviceInfo!=null)
		{
			MyCamera mCamera =ChannelManagement.getInstance().getexistCamera(mCurrentDeviceInfo.UID);
			if(mCamera!=null)
			{
				mCamera.setTimeTick(ts);
			}
		}
    }
    
    /**
     * Runs StartCameraPPPP over allcameraList off the UI thread; any exception is caught here, so
     * the worker thread simply ends.
     */
    class CameraStartTask implements Runnable{  
        @Override  
        public void run() {  
            try {  
                StartCamera.StartCameraPPPP(allcameraList, false);  
            } catch (Exception e) {  
            }  
        }  
    }
    
	@Override
	public void AudioEchoData(byte[] audio, int len) {
		// The first call only creates the encoder and drops that buffer; later buffers are passed
		// on only while IsmVoiceGotoDev is true.
		if(audioEncoder==null)
		{
			Log.v("main", "audioEncoder ==null");
			audioEncoder = new AudioEncoder(this);
		}else if(!IsmVoiceGotoDev)
		{
			Log.v("main", "audioEncoder IsmVoiceGotoDev="+IsmVoiceGotoDev);
		}else if(IsmVoiceGotoDev){
			audioEncoder.callBackAudioData(audio, len);
		}

	}
	
	
	/**
	 * A single switch that gates both the echo path and the record path to the device.
	 */
	private boolean IsmVoiceGotoDev;	
	@Override
	public void AudioRecordData(byte[] data, int len,int type) {
		if(IsmVoiceGotoDev)
		{
			// Zero-length buffers are skipped; when the gate is open, mCurrentDeviceInfo must be
			// non-null because its UID is read here.
			if (len > 0) {
				ChannelManagement.getInstance().PPPPTalkAudioData(mCurrentDeviceInfo.UID,data, len,type);
			}
		}
	}	

	/**
	 * When a custom control is saved, every entry is replaced with a fresh AdjCustomControlInfo,
	 * so the list keeps its size but loses its contents.
	 */
	private List<AdjCustomControlInfo> mAdjCustomControlInfoList;

	/**
	 * Updated by onControlChanged only when the reported deviceIndex matches this device.
	 */
	private RoomDeviceInfo mCurrentAdjustablelightDevice;

	/**
	 * Receives code 3 (authorized room bytes), 97 and 98 (device state timeout or result), 1001
	 * (status refresh) and 3399 (alarm message).
	 */
	Handler mHandeler;

	class AlarmMessageReceiver extends BroadcastReceiver{
		/**
		 * This field must be assigned before a broadcast arrives, because onReceive dereferences
		 * it.
		 */
		RealTimeImageNewerActivity activity;

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			Intent it = arg1;
			// Stores the serializable "alarmMessage" extra on the activity, then posts 3399 so the
			// handler can read it.
			activity.mAlermMessge =(AlarmMessage) it.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
		
	}
	
	private void initData(){
		// The loading dialog is shown here, and initData itself never dismisses it.
		dialog = new LoadingProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));
		

		//------------------------获取权限房间
		if (MainEyedotAppActivity.currentGatewayInfo!=null&&(!MainEyedotAppActivity.currentGatewayInfo.isAdmin&&mMyCamera.versionData >= 5)) {
			Map<String, byte[]>tempMap = DataCenterManager.getInstance()
					.getUserAuthorizeRoom();
			if (tempMap != null) {
				byte[] roomDevices = tempMap.get(MainEyedotAppActivity.currentGatewayInfo.UID);
				if(roomDevices!=null)
				{
					Message msg = mHandeler.obtainMessage(3);
					msg.obj = roomDevices;
					mHandeler.sendMessage(msg);
				}
			}			
		}
		
		//加载房间信息
		List<RoomInfo> allRoom = DataCenterManager.getInstance().getAllRoom();
		// On versionData >= 5 a non-admin always sees the empty-room view; otherwise it appears
		// only when no rooms were returned, including the case where currentGatewayInfo is null.
		if (mMyCamera.versionData >= 5) {
			if (MainEyedotAppActivity.currentGatewayInfo!=null&&!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
				live_room_empty.setVisibility(View.VISIBLE);

			}else if (allRoom == null || allRoom.size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			}

		}else if (allRoom == null || allRoom.size() == 0) {
			live_room_empty.setVisibility(View.VISIBLE);
		}
		
		if (allRoom != null) {
			this.allRoom.clear();
			mTempAllRoomList.clear();
			for(int i=0;i<allRoom.size();i++){
				// Each room's isAuthorization is reset to false before it is copied.
				allRoom.get(i).isAuthorization = false;
				this.allRoom.add(allRoom.get(i));
			}
			mTempAllRoomList.addAll(this.allRoom);
			isGetRoomSuccess = true;
		}
		
		// Runs even when no rooms were returned.
		sortRoom();
		
		//获取摄像机

		List<DeviceInfo> allCameraList = DataCenterManager.getInstance().getAllCameraList();
		if(allCameraList!=null){
			allcameraList.clear();
			
			for(int i=0;i<allCameraList.size();i++){
				allcameraList.add(allCameraList.get(i));
			}
			// isGetCameraSuccess is set as soon as the task is started, not after the cameras have
			// started.
			new Thread(new CameraStartTask()).start();
			isGetCameraSuccess = true;
		}
				
        //获取红外遥控器通道代码
        List<AVIOCTRLDEFs.sSensorInfoType> allIrList = DataCenterManager.getInstance().getAllIrKey();
        if (allIrList != null) {
            allIrDevices.clear();
            for (int i = 0; i < allIrList.size(); i++) {
                // Each IR key is wrapped in a RoomDeviceInfo so it can be kept alongside room
                // devices.
                allIrDevices.add(new RoomDeviceInfo(allIrList.get(i)));
            }
            isGetRemoteDeviceSuccess = true;
        }
        
        //获取传感器
		List<RoomDeviceInfo> allRoomDevices= DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if(allRoomDevices!=null){
			allsensorDevices.clear();
			mBlueToothList.clear();
			for(int i=0;i<allRoomDevices.size();i++)
			{

				// Duplicate Bluetooth entries are dropped. For example, two type-27 entries with
				// deviceIndex 5, named "Lamp-1" and "Lamp-2": the first is kept with tempName
				// "Lamp", and the second returns false and is skipped.
				if(addBlueTooth(allRoomDevices, i))
				{
					//类型27的名称已在addBlueTooth中设置
					if(allRoomDevices.get(i).originalType!=27)
					{
						// Other types keep their full deviceName as tempName.
						allRoomDevices.get(i).tempName = allRoomDevices.get(i).deviceName;
					}
					allsensorDevices.add(allRoomDevices.get(i));
					
				}
			}
			isGetRoomDeviceSuccess = true;
	   
		}
		
		List<AVIOCTRLDEFs.sSensorInfoType> allAlleInfoList =DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if(allAlleInfoList!=null){
			mMultiChannelSensorNameList.clear();
			
			for(AVIOCTRLDEFs.sSensorInfoType info:allAlleInfoList)  //存储多路开关所有设备名称
			{
				mMultiChannelSensorNameList.add(info);
			}
		}
		
		// Applies the stored multi-channel names to allsensorDevices, after both lists have been
		// refreshed.
		setMultiSensorChannelName(allsensorDevices);
		
		DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener() {
			//记录最后一次控制时间
			@Override
			public void onChanged(boolean arg0) {
				lastCtlTime = System.currentTimeMillis();
			}
		}) ;
		// Scene data is loaded last, after all device lists are filled.
		initSceneData();
	}
	


	//同一蓝牙设备只保留一项，已存在时返回false
	private boolean addBlueTooth(List<RoomDeviceInfo>allRoomDevices,int index)
	{
		// Only type-27 entries ever enter mBlueToothList, so entries of any other type always pass
		// this check and return true.
		for(int i=0;i<mBlueToothList.size();i++)
		{
			if(allRoomDevices.get(index).originalType==mBlueToothList.get(i).originalType&&allRoomDevices.get(index).deviceIndex==mBlueToothList.get(i).deviceIndex)
				return false;
		}
		
		if(allRoomDevices.get(index).originalType==27)
		{
			// With no "-" in the name, indexPos is -1 and tempName stays the full name.
			int indexPos    = allRoomDevices.get(index).deviceName.lastIndexOf("-");
			
			allRoomDevices.get(index).tempName = allRoomDevices.get(index).deviceName;
			
			if (indexPos >= 0) {
				allRoomDevices.get(index).tempName = allRoomDevices.get(index).tempName.substring(0, indexPos);
			}
			mBlueToothList.add(allRoomDevices.get(index));
		}
		
		return true;
	}
	

	
	
	/***
	 * 接收回调的功能设置
	 * 
	 */
	private void setCallback(){
		// Of the sync callbacks, only the status push below has a body; the rest ignore their
		// results.
		ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface() {

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo device,
					boolean success) {

			}

			@Override
			public void delSynGroupDeviceCallback(boolean success) {

			}

			@Override
			public void delSensorFromSynGroup(boolean success) {

			}

			@Override
			public void addSensorToSynGroupCallback(boolean success) {

			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable table,
					boolean success) {

			}

			@Override
			public void addDeviceToSyncPlayListCallback(boolean success) {

			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean success) {

			}

			@Override
			public void getSyncPlayListCallback(byte[] data, boolean success) {

			}

			@Override
			public void createSynSensorGroupCallback(int addPosition,
					boolean success) {

			}

			@Override
			public void controlSameTypeRoomDevicesCallback(boolean isSuccess,
					int Type) {
			}


			@Override
			public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> data) {
				LogHelper.i("sf", "push_DeviceStateChange===");
				
				for (RoomDeviceInfo allDevice : allsensorDevices) {
					for (RoomDeviceInfo dimmer : data) {
						// A match needs the same type, index and channel. Channel 0 takes
						// dimmerValue and channel 1 takes dimmerValue1; other channels get only
						// isOpen. Message 1001 is sent even when nothing matched.
						if (allDevice.originalType == dimmer.originalType && allDevice.deviceIndex == dimmer.deviceIndex&& allDevice.channel==dimmer.channel) {
							allDevice.isOpen = dimmer.isOpen;
								

							if(allDevice.channel == 0)
							{
								allDevice.dimmerValue=dimmer.dimmerValue;
							}
							else if(allDevice.channel == 1){
								allDevice.dimmerValue = dimmer.dimmerValue1;
							}
	
						}
					}
				}

				mHandeler.sendEmptyMessage(1001);
			}
		});
		
		
		DeviceStatusManager.getInstance().setCallback(new IntEventListener() {

			@Override
			public void onEvent(int deviceIndex, int deviceType, int deviceStatus,
					int channel1, int channel2) {

				LogHelper.i("sf", "push_DeviceStateChange===");
				
				for (RoomDeviceInfo allDevice : allsensorDevices) {
					// 找到对应的设备类型
					if (allDevice.originalType == deviceType && allDevice.deviceIndex == deviceIndex){
						
						if(allDevice.channel == 0)
						{
							allDevice.isOpen = (deviceStatus&0x01)==1;
							allDevice.curtainValue = deviceStatus & 3;
							allDevice.dimmerValue = channel1 & 255;
						}
						else if(allDevice.channel == 1){
							allDevice.isOpen = (deviceStatus>>1&0x01)==1;
							allDevice.curtainValue = (deviceStatus >> 2) & 3;
							allDevice.dimmerValue = channel2 & 255;
						}
						else if(allDevice.channel == 2){
							allDevice.isOpen = (deviceStatus>>2&0x01)==1;
						}
						else if(allDevice.channel == 3){
							allDevice.isOpen = (deviceStatus>>3&0x01)==1;
						}


					}
				}

				mHandeler.sendEmptyMessage(1001);
			}

			
		});
		
		//设备状态push
		mGetDeviceStateCallback_Manager.getInstance().setCallback(new DeviceStateIndexListener() {
			@Override
			public void onDeviceState(DeviceStateByIndex mCmdDeviceState, boolean isTimeOut) {
				// A timeout posts 97; otherwise the state object is posted as message 98.
				if(isTimeOut){
					mHandeler.sendEmptyMessage(97);
				}else {
					Message msg = new Message();
					msg.obj = mCmdDeviceState;
					msg.what = 98;
					mHandeler.sendMessage(msg);
				}
			}
		});
		
		AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {
			@Override
			public void onPresetList(final String uuid, final int size, final boolean isSuccess) {

				mProtectionAlarmState = size;
				
				// The progress bar is always hidden, but the alarm view is refreshed only when
				// uuid is the current device's UID.
				RealTimeImageNewerActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						if (mProgressBar != null) {
							mProgressBar.hide();
						}
						
						if (mCurrentDeviceInfo != null && uuid.equals(mCurrentDeviceInfo.UID)) {
							setProtectionAlarm();
						}
					}
				});
			}
		});
		
		//设备响应消息
		StringIntHub.getInstance().setListener(new StringIntListener() {
			@Override
			public void onEvent(final String uuid, final int result) {
				// Responses for any other device are ignored.
				if (mCurrentDeviceInfo != null && uuid.equals(mCurrentDeviceInfo.UID)) {
					
					RealTimeImageNewerActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (mCurrentDeviceInfo != null) {
								// Asks the device again for its advanced info; a result of 0 shows
								// the success toast and any other value shows the error toast.
								mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
							}
							
							if (result == 0) {
								showToast(R.string.update_success);
							}else {
								showToast(R.string.update_error);
							}
							mProgressBar.dismiss();
						}
					});
				}
			}
		});
		
		//调光调温回调设置
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

			@Override
			public void onStart(boolean isSuccess) {
				// onStart, onStop and onReady each post 99 or 100 at once and then 98 after a
				// delay (500 ms for start, 1000 ms for the others); any failure posts 101.
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(99);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 500);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onStop(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(99);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 1000);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onResume(boolean isSuccess) {
				
			}
			
			@Override
			public void onReady(boolean isSuccess) {
				if (isSuccess) {
					mAdjustableLightHandler.sendEmptyMessage(100);
					mAdjustableLightHandler.sendEmptyMessageDelayed(98, 1000);
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onPause(boolean isSuccess) {
				if (isSuccess) {
					// On success the temporary steps are cleared only while an adjustable light is
					// selected.
					mAdjustableLightHandler.sendEmptyMessage(100);
					//清空临时分组数据
					if (mCurrentAdjustablelightDevice != null) {
						mTempAdjCustomControlInfoList.clear();
					}
				}else {
					mAdjustableLightHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onCustomControl(boolean isSuccess, boolean isSave, AdjCustomControlInfo info) {
				// Failed custom control reports are ignored. A save resets the saved list and
				// posts 104; an unsaved step is appended to the temporary list.
				if (isSuccess) {
					if (isSave) {
						for (int i = 0; i < mAdjCustomControlInfoList.size(); i++) {
							mAdjCustomControlInfoList.set(i, new AdjCustomControlInfo());
						}
						mAdjustableLightHandler.sendEmptyMessage(104);
					}else {
						//保存到临时队列
						mTempAdjCustomControlInfoList.add(info);
					}
				}
			}
			
			@Override
			public void onControlChanged(boolean isSuccess, int deviceIndex, boolean isOn,
					int cwLight, int wwLight, int r, int g, int b, int level, boolean isAuto) {
				// Only the currently selected light stores the new CW, WW and RGB values,
				// recomputes its HSV and posts 103; a different deviceIndex or a failure posts
				// 102.
				if (isSuccess) {
					//调光灯更新数据
					if (mCurrentAdjustablelightDevice != null 
							&& mCurrentAdjustablelightDevice.deviceIndex == deviceIndex) {
						mCurrentAdjustablelightDevice.cwLightValue = cwLight;   				
						mCurrentAdjustablelightDevice.wwLightValue = wwLight;
						mCurrentAdjustablelightDevice.rLightValue = r;
						mCurrentAdjustablelightDevice.gLightValue = g;
						mCurrentAdjustablelightDevice.bLightValue = b;
						mCurrentAdjustablelightDevice.getHSV(true);
						//发送到ui
						mAdjustableLightHandler.sendEmptyMessage(103);
					}else {
						mAdjustableLightHandler.sendEmptyMessage(102);
					}
				}else {
					mAdjustableLightHandler.sendEmptyMessage(102);
				}
			}
		});
	}

}
