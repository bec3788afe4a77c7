package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback{
	
	private ScrollViewOfListView rsp_device_lv;
	private TextView chaindevice_task_tv;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	
	/**所有控制的list**/
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	String [] nameSwitch;
	
	/**多通道传感器信息**/
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	
	/** 联动传感器 */
	RoomDeviceInfo mChainDevice;
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	
	private boolean isGetAllDeviceSuccess = false; 
	
	// 横屏时说使用的标志位
	private boolean hasSetUpAllView;
	
	private boolean isConfirmAdjData;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	Handler datahandler;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	
	/**
	 * This copies tab type and tab name from the key device with the same tab index; if several
	 * match, the last one wins. The key name is then taken from the type's key-name array by
	 * deviceIndex. Types 0x06 and above 0x07 get no name.
	 */
	private void getIRkeyInfo(RoomDeviceInfo room_device) {
			
		for (int i = 0; i < mKeyDeviceList.size(); i++) {
			if (room_device.bTabIndex ==  mKeyDeviceList.get(i).bTabIndex) {
				room_device.bTabType = mKeyDeviceList.get(i).bTabType;
				room_device.setTabName(mKeyDeviceList.get(i).deviceName);
			}				
		}
		
		String[] nameList12 = null;
		
		switch (room_device.bTabType) {
		case 0x00:
			nameList12 = getResources().getStringArray(
					R.array.air_condition_key_name);
			break;

		// DVD.
		case 0x01:
			nameList12 = getResources().getStringArray(
					R.array.dvd_key_name);
			break;

		// TV.
		case 0x02:
			nameList12 = getResources().getStringArray(
					R.array.tv_key_name);

			break;

		// 音响
		case 0x03:
			nameList12 = getResources().getStringArray(
					R.array.music_key_name);
			break;

		// 投影仪
		case 0x04:
			nameList12 = getResources().getStringArray(
					R.array.projector_key_name);
			break;
		// 空气净化器
		case 0x05:
			nameList12 = getResources().getStringArray(
					R.array.air_purifier_key_name);
			break;
		// 电视盒
		case 0x07:
			nameList12 = getResources().getStringArray(
					R.array.Television_key_name);
			break;
		}
		// The loop is the same as a bounds-checked lookup of nameList12[deviceIndex]. An index
		// outside the array leaves the name unchanged.
		if (nameList12 != null) {
			for (int i = 0; i < nameList12.length; i++) {
				if (room_device != null
						&& room_device.deviceIndex == i) {
					room_device.deviceName = nameList12[i];
					break;
				}
			}
		}
	}
	
	private void initDeviceData(List<AVIOCTRLDEFs.sSensorInfoType> list) {
		if (null != list) {
			Resources res = CalvaNixApplication.getInstance().getApplicationContext().getResources();
			String[] sceneNmae = res
					.getStringArray(R.array.scene_tip);
			String[] buttonClickName = res
					.getStringArray(R.array.buttonclick_tip);
			allDevices.clear();
			for (int i = 0; i < list.size(); i++) {
				AVIOCTRLDEFs.sSensorInfoType st = list.get(i);
				// Types 3-19, 25, 26, 32, 36 and 39 become one entry per channel. Types 20, 27, 33
				// and 37 have their own branches, and any other type is dropped from the list.
				if ((st.getbSensorType() >= 3 && st.getbSensorType() <= 19) || 
						st.getbSensorType() == 25 || st.getbSensorType() == 36
						|| st.getbSensorType() == 26 || st.getbSensorType() == 32 || st.getbSensorType() == 39) {
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());

					for (int j = 0; j < channelNum; j++) {
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.channel = j;
						ri.sensorName = st.getNameStr();
						ri.roomIndex = st.getbDefenceIndex();
						// The tests for 15 and 36 inside the 3-11 range can never be true, so 15
						// and 36 always reach the scene-name branch.
						if ((st.getbSensorType() >= 3 && st.getbSensorType() <= 11 && st.getbSensorType() != 15 && st.getbSensorType() != 36)  || st.getbSensorType() == 25
								|| st.getbSensorType() == 26 || st.getbSensorType() == 16 || st.getbSensorType() == 18
								|| st.getbSensorType() == 39) {
							ri.deviceName = st.getNameStr();
						} else if(st.getbSensorType() == 15 || st.getbSensorType() == 36){
							// The scene_tip, buttonclick_tip and switch_tip arrays are indexed by
							// channel. Each needs at least as many entries as the type's channel
							// count, or this throws ArrayIndexOutOfBoundsException.
							ri.deviceName = st.getNameStr() + sceneNmae[j];
						} else if (st.getbSensorType() == 32) {
							ri.deviceName = st.getNameStr() + buttonClickName[j];
						} else {
							if (channelNum > 1) {
								// nameSwitch is only loaded in onConfigurationChanged. If this
								// branch runs before that, the null array throws.
								ri.deviceName = st.getNameStr() + nameSwitch[j];
							} else {
								ri.deviceName = st.getNameStr();
							}
						}
						ri.ShowdeviceType = 0; // 设置显示的图标类型
						LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
						
						if(7 == st.getbSensorType()){ //区分对应的显示图标类型
							ri.AdapterdeviceType = 3;
						}else{
							ri.AdapterdeviceType = 4;
						}
						ri.channel = j;
						ri.originalType = st.getbSensorType();
						allDevices.add(ri);

					}
				} else if (st.getbSensorType() == 20) {
					// 定义遥控器
					RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo();
					roomDeviceInfo.deviceIndex = st.getbSensorIndex();
					roomDeviceInfo.roomIndex = st.getbDefenceIndex();
					roomDeviceInfo.deviceName = st.getNameStr();
					roomDeviceInfo.originalType = 20;
					roomDeviceInfo.AdapterdeviceType = 3;
					roomDeviceInfo.isKey = true; // 标记是遥控器
					// 加入联动设备
					allDevices.add(roomDeviceInfo);
				} else if(st.getbSensorType() == 27){
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());
					String[] blue_tooth = res.getStringArray(R.array.blue_tooth);
					for (int j = 0; j < channelNum; j++) {
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.roomIndex = st.getbDefenceIndex();
						ri.channel = j;
						ri.ShowdeviceType = 0; // 设置显示的图标类型
						ri.deviceName = st.getNameStr() + "-" + blue_tooth[j];
						ri.AdapterdeviceType = 7;
						// Channel j stores state 32*(j+1), so channel 0 gives 32 and channel 1
						// gives 64.
						ri.blueToothState = (int) (32 + 32*j); // 记录用户选中的状态
						ri.originalType = st.getbSensorType();
						allDevices.add(ri);
					}
				} else if(st.getbSensorType() == 33){
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());//通道号
					for(int j = 0; j < channelNum; j++){
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.roomIndex = st.getbDefenceIndex();
						ri.deviceName = st.getNameStr();
						ri.sensorName = st.getNameStr();
						ri.AdapterdeviceType = 3;
						ri.channel = j;
						ri.stSceneReponseType = 1;
						ri.originalType = st.getbSensorType();

						allDevices.add(ri);
					}
				} else if(st.getbSensorType() == 37){
					RoomDeviceInfo ri = new RoomDeviceInfo();
					ri.deviceName = st.getNameStr();
					ri.AdapterdeviceType = 3;
					ri.sensorName = st.getNameStr();
					ri.deviceIndex =  st.getbSensorIndex();
					ri.roomIndex = st.getbDefenceIndex();
					ri.sensorName = st.getNameStr();
					ri.originalType = st.getbSensorType();
					allDevices.add(ri);
				}

				// This is set inside the loop and again after it, so the flag ends up true even
				// when the list is null.
				isGetAllDeviceSuccess = true;
			}
		}
		
		fillData();
		
		// 0xFD in the first activating-sensor slot marks motion detection rather than a real
		// sensor index, so no device lookup is done and a synthetic entry with index, room and
		// type all set to 0xFD becomes the chain device.
		if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xFF) == 0xFD) {
			chaindevice_task_tv.setText(""+getString(R.string.evttype_motion_detection));
			// 移动侦测
			RoomDeviceInfo room_device = new RoomDeviceInfo();
			room_device.isSelect  = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0]& 0xFD) == 0xFD);
			room_device.deviceIndex = (0xFD);
			room_device.AdapterdeviceType = 4;
			room_device.roomIndex = (0xFD);
			room_device.originalType = 0xFD;
			room_device.deviceName = getString(R.string.evttype_motion_detection);
			mChainDevice = room_device;
			selectDevices.add(room_device);
		} else {
			for (RoomDeviceInfo room_device : allDevices) {
				// Regular sensors match on sensor index plus channel taken from the low 7 bits of
				// the channel byte. Type 32 is excluded here because its channel is carried in the
				// flag word instead.
				if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room_device.deviceIndex & 0xff)) && (((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]) & 0x7f) == room_device.channel) && room_device.originalType != 32) {
					chaindevice_task_tv.setText(""+room_device.deviceName);
					room_device.environmentIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
					// The flag word is decoded as: bit 0 picks the message form, bits 1-2 select
					// the environment name pieces, and bits 3-18 give the value. For example 0x2B
					// gives bit 0 = 1, bits 1-2 = 1 and value 5.
					room_device.EnvName = 
					"-"+getEnvirName2((room_device.environmentIndex>>>1) & 0x03)+
					getEnvMsg(room_device.environmentIndex & 0x01,((room_device.environmentIndex & 0x7FFF8)>>>3) & 0xFFFFF)+
					getEnvirName3((room_device.environmentIndex >>> 1)&0x03);
					mChainDevice = room_device;
					selectDevices.add(room_device);
					setSceneView(room_device.originalType, room_device, false);
					// Skipping the type-32 test below keeps one device from being added to the
					// selection twice.
					continue;
				}
				// For button type 32 the channel is the flag word shifted right by 4, so flag 0x20
				// selects channel 2.
				if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room_device.deviceIndex & 0xff) 
						&& mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >>> 4 == room_device.channel
						&& room_device.originalType == 32) {

					chaindevice_task_tv.setText(""+room_device.deviceName);
					room_device.environmentIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
					room_device.EnvName = 
					"-"+getEnvirName2((room_device.environmentIndex>>>1) & 0x03)+
					getEnvMsg(room_device.environmentIndex & 0x01,((room_device.environmentIndex & 0x7FFF8)>>>3) & 0xFFFFF)+
					getEnvirName3((room_device.environmentIndex >>> 1)&0x03);
					mChainDevice = room_device;
					selectDevices.add(room_device);
					setSceneView(room_device.originalType, room_device, false);
				}
			}
			for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
				RoomDeviceInfo room_device = mKeyDeviceList.get(i);
				
				// Remote-control keys match when the sensor index equals the key device. The flag
				// word packs the tab index above bit 8 and the key index in the low byte, so
				// 0x0305 is tab 3, key 5.
				if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == room_device.deviceIndex) {
					if (room_device.bTabIndex == mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8) { 
						RoomDeviceInfo temp = new RoomDeviceInfo();
						temp.isSelect = true;
						temp.deviceIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0xff);
						temp.bTabIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8);
						temp.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						temp.isKey = true;
						getIRkeyInfo(temp);
						temp.originalType = 0x14;
						mChainDevice = temp;
						selectDevices.add(temp);
						setSceneView(temp.originalType, temp, false);
					}
					
				}
			}
		}

		isGetAllDeviceSuccess = true;
	}
	
	/**
	 * This assumes the entries of one sensor sit next to each other in channel order. The counter
	 * restarts on every non-matching entry, and more than five adjacent matches throw.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> mRoomDeviceInfos) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			AVIOCTRLDEFs.sSensorInfoType st = mMultiSensorInfoList.get(i);
			String[] channelName = new String[]{st.name1, st.name2, st.name3, st.name4, st.name5};
			int number = 0;
			for (int j = 0; j < mRoomDeviceInfos.size(); j++) {
				RoomDeviceInfo ri = mRoomDeviceInfos.get(j);
				if (st.getbSensorIndex() == ri.deviceIndex ) {
					ri.deviceName = ri.sensorName+"-" + channelName[number];
					number++;
				} else {
					number = 0;
				}
			}
		}
	}
	
	/**
	 * 按通道设置已选设备的名称
	 * @param mList 已选设备集合
	 */
	private void setSlectDevName(List<RoomDeviceInfo> mList) {
		// Channels above 4 keep their existing name, because only five channel names exist.
		if (mList == null || mList.size() == 0) {
			return;
		}
		for (AVIOCTRLDEFs.sSensorInfoType st : mMultiSensorInfoList) {
			String[] channelName = new String[]{st.name1, st.name2, st.name3, st.name4, st.name5};
			for(RoomDeviceInfo ri : mList){
				Log.i("ru", st.getbSensorIndex()+"===" + ri.deviceIndex);
				if (st.getbSensorIndex() == ri.deviceIndex) {
					switch (ri.channel) {
						case 0:
							ri.deviceName = ri.sensorName+"-" + channelName[0];
							break;
						case 1:
							ri.deviceName = ri.sensorName+"-" + channelName[1];
							break;
						case 2:
							ri.deviceName = ri.sensorName+"-" + channelName[2];
							break;
						case 3:
							ri.deviceName = ri.sensorName+"-" + channelName[3];
							break;
						case 4:
							ri.deviceName = ri.sensorName+"-" + channelName[4];
							break;
						default:
							break;
					}
				} 
			}
		}
	}




	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The full view setup runs here only once on large screens. hasSetUpAllView guards against
		// repeating it when the screen rotates.
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				setContentView(R.layout.activity_add_chain_scenario);

				nameSwitch = getResources().getStringArray(R.array.switch_tip);


				hasSetUpAllView = true;
				initView();
				initData();
				
				// All data-center callbacks go to the same handler. This replaces any handler
				// registered before.
				DataCenterManager.getInstance().roomhandler = datahandler;
				DataCenterManager.getInstance().devicehandler = datahandler;
				DataCenterManager.getInstance().lifehandler = datahandler;
				DataCenterManager.getInstance().scenehandler = datahandler;
				DataCenterManager.getInstance().irkeyhandler = datahandler;
				DataCenterManager.getInstance().presethandler = datahandler;

			}
		}
	}
	
	private void resetSceneSourceName() {
		if (mSceneTabInfo_Main != null) {
			if (mSceneTabInfo_Main.sceneSource != null) {
				// The first device with the same index and channel wins. Scene sources with no
				// match keep their stored name and type.
				for (RoomDeviceInfo room_device_info : mSceneTabInfo_Main.sceneSource) {
					for (int i = 0; i < allDevices.size(); i++) {
						RoomDeviceInfo room_device_new = allDevices.get(i);
						if(room_device_info.deviceIndex == room_device_new.deviceIndex && room_device_info.channel == room_device_new.channel) {
							room_device_info.deviceName = room_device_new.deviceName;
							room_device_info.originalType = room_device_new.originalType;
							break;
						}
					}
					
				}
			}
		}

	}
	
	
	private void setCallBack() {
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			
			@Override
			public void onControlChanged(boolean arg0, int arg1, boolean arg2, int arg3,
					int arg4, int arg5, int arg6, int arg7, int arg8, boolean arg9) {
			}
			
			@Override
			public void onReady(boolean arg0) {
			}
			
			@Override
			public void onCustomControl(boolean arg0, boolean arg1,
					AdjCustomControlInfo arg2) {
				// Data that arrives in the settling state only triggers message 989 and arg2 is
				// not stored. Streamed data is added to the temporary list, which must already
				// exist or add throws.
				if (arg0) {
					if(arg1){
						// arg1 为true,表示设置狀態下仓储的数据
						mHandler.sendEmptyMessage(989);
					}else{//arg1 为false,表示流式状态下采回来的数据存入临时list
						mTempAdjCustomControlInfoList.add(arg2);
					}
				}
			}
			
			@Override
			public void onStart(boolean arg0) {
			}
			
			@Override
			public void onResume(boolean arg0) {
			}
			
			@Override
			public void onPause(boolean arg0) {
			}
			
			@Override
			public void onStop(boolean arg0) {
			}
		});
	}
	
	private void initAdjPopWindow(final RoomDeviceInfo roomDeviceInfo){
		// The flag is reset before each popup, so an earlier confirmation cannot carry over to
		// this one.
		isConfirmAdjData = false;
		
		View mPresetPopView;
		mPresetPopView = LayoutInflater.from(EyedotEditChainScenarioActivity.this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		// 获取PopupWindow实例
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		final PopupWindow popupWindow = new PopupWindow(mPresetPopView,
				mWidth, mHeight, true);
		
		ListView presetListView = (ListView) mPresetPopView.findViewById(R.id.rsp_device_lv);
		TextView tvtitle= (TextView) mPresetPopView.findViewById(R.id.selected_title);
		tvtitle.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		
		SenceRspPresetAdapter mAdjRspDeviceAdapter = new SenceRspPresetAdapter(EyedotEditChainScenarioActivity.this);
		mAdjRspDeviceAdapter.setData(roomDeviceInfo.mAdjustableLightControlInfoList);
		presetListView.setAdapter(mAdjRspDeviceAdapter);
		
		// This consumes taps on this view so they do not fall through. It does not close the
		// popup.
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截点击，不做处理
			}
		});
		
		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					isConfirmAdjData = true;
					
					LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
					mAddLifeRspDeviceAdapter.notifyDataSetChanged();
					popupWindow.dismiss();

					return;
			}
		});
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					// The first outside touch only arms this second interceptor, so it takes a
					// second outside touch to dismiss.
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
								popupWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				// Dismissing without OK clears every isSelect in the light-control list, so
				// unconfirmed picks are discarded. Pressing OK keeps them and resets the flag for
				// next time.
				if(isConfirmAdjData){
					isConfirmAdjData = false;
					
				}
				else{
					for(int i=0;i<roomDeviceInfo.mAdjustableLightControlInfoList.size();i++){
						roomDeviceInfo.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
					
				}
			}
			
		});
		
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// 在锚点视图底部显示PopupWindow
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}
}
