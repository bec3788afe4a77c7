package com.sylato.calvanix.EyedotApp;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({ "unused", "unchecked" })
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback{
	boolean isHaveMotionRoom;
	private int UpAct;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private boolean hasSetUpAllView;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	
	private RoomDeviceInfo mRdi;
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	String [] nameSwitch;
	
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRoomSuccess = false, isGetAllDeviceSuccess = false,
			isGetRemoteDeviceSuccess = false;
	
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	
	Handler datahandler;
	
	private String tempLightValue, lightValue; // 避免把已经添加的光感值添加进去
	private ArrayList<String> str4; // 光感值
	private PiView chain_env_value3;
	// Edits the delay on info directly as the pickers move, so Cancel does not restore earlier
	// values. OK only refreshes the list.
	private void initTimeDelayPopWindow(final RoomDeviceInfo info) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);

		final PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
		final PiView minute_pv = (PiView) contentView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) contentView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		
		// A zero or negative stored delay selects the first entry. Otherwise the stored number is
		// used as the list position, so minutes and seconds are expected to start at "0" with one
		// entry per step.
		if (info.timeDelayMinute <= 0) {
			minute_pv.setSelected(0);
		} else {
			minute_pv.setSelected(info.timeDelayMinute);

		}

		if (info.timeDelaySecond <= 0) {
			second_pv.setSelected(0);
		} else {
			second_pv.setSelected(info.timeDelaySecond);
		}

		minute_pv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				info.timeDelayMinute = Integer.parseInt(text);
			}
		});

		second_pv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				info.timeDelaySecond = Integer.parseInt(text);
			}
		});

		contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		contentView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
				mRspDeviceAdapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});

		// The first outside touch only swaps in a second interceptor. The popup closes on the next
		// outside touch, not this one.
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								pop.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		pop.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	
	// tempLightValue remembers the light value added last time so it can be removed before the new
	// one goes in, which keeps the list from growing with old custom values. Entries are compared
	// as integers, so "100" sorts after "20". Every entry must parse as an int.
	public void sortLightValue() {
		if (!StringUtils.isEmpty(tempLightValue))
			str4.remove(tempLightValue);

		tempLightValue = lightValue;

		str4.add(lightValue);
		List listTemp = new ArrayList();
		for (int i = 0; i < str4.size(); i++) {
			listTemp.add(Integer.parseInt(str4.get(i)));
		}
		Collections.sort(listTemp);

		str4.clear();
		for (int i = 0; i < listTemp.size(); i++) {
			str4.add(listTemp.get(i) + "");
		}

		chain_env_value3.setData(str4);
	}

	// Only the "higher" label maps to 0. Any other name, including an unknown one, maps to 1.
	public void getUpAct(String name) {
		if (name.equals(getString(R.string.chain_env_level_higher))) {
			UpAct = 0;
		} else {
			UpAct = 1;
		}
	}

	private DeviceEventListener mTriggerDeviceCallBack;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceStatusListener mShowFingerLockCallback;

	private void setTriggerDevAdapter(RoomDeviceInfo info) {
		// Room 253 is added at most once. isHaveMotionRoom is set if the room is already in
		// allRoom, so repeated calls do not append a second motion room.
		if (null != MainEyedotAppActivity.currentGatewayInfo) {
			if (MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
				for(RoomInfo ri : allRoom){
					if(ri.getRoomIndex() == 253){
						isHaveMotionRoom = true;
					}
				}
			}
		}
		if (null != MainEyedotAppActivity.currentGatewayInfo) {
			if (MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
		}

		// Nothing is built until rooms, all devices and remote devices have each loaded. Earlier
		// calls only make sure the motion room exists.
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						// Devices with originalType 37 or 39 are skipped entirely. Type 27 still
						// has its selection and EnvName updated below but is not added to the
						// room's list.
						if ((allDevices.get(j).originalType != 37 )
								&& (allDevices.get(j).originalType != 39)) {
							 RoomDeviceInfo devInfo = (RoomDeviceInfo) allDevices.get(j);
							 devInfo.isSelect = isSelectRoomDevice(devInfo.deviceIndex, devInfo.channel);
							 
							 // Only a selected type 7 or 33 device keeps an EnvName. Type 7
							 // prefers the name stored on mRdi and falls back to its own EnvName2.
							 // Type 33 instead copies the finger-lock event from mRdi. All other
							 // devices have EnvName cleared.
							 if(devInfo.isSelect && (devInfo.originalType == 7 || devInfo.originalType == 33)){
								 if(mRdi!=null){
									 if(devInfo.originalType == 7){
										 if(!StringUtils.isEmpty(mRdi.EnvName2)){
											 devInfo.EnvName = mRdi.EnvName2;
										 }else{
											 devInfo.EnvName = devInfo.EnvName2;
										 }
									 }else{
										 devInfo.EnvName = "";
										 devInfo.mFingerLockEvent = mRdi.mFingerLockEvent;
										 devInfo.fingerLockEventName = mRdi.fingerLockEventName;
									 }
								 }
								 if(mRdi!=null){
									 Log.i("cc",mRdi.EnvName2+"==mRdi.EnvName2");
								 }
							 }else{
								 devInfo.EnvName = "";
							 }
							 
							if (devInfo.originalType != 27) {
								rd.add(allDevices.get(j));
							}
						}
					}
				}

				// room 253 holds the motion detection entry
				if ((allRoom.get(i).getRoomIndex() & 0xff) == 253 ) {
					RoomDeviceInfo motionDevInfo = new RoomDeviceInfo();
					
					if(info != null){
						if ((info.deviceIndex & 0xff) == 253 ) {
							motionDevInfo.isSelect = true;
						} else {
							motionDevInfo.isSelect = false;
						}}
					
					motionDevInfo.deviceIndex = 253;
					motionDevInfo.roomIndex = 253;
					motionDevInfo.AdapterdeviceType = 4;
					motionDevInfo.originalType = 253;
					motionDevInfo.deviceName = getString(R.string.evttype_motion_detection);
					rd.add(motionDevInfo);
					// For a trigger that was passed in, the motion entry ends up selected only if
					// one of the room's previous devices has the same deviceIndex (low byte of
					// info) and the same bStatus. A deviceIndex match with a different bStatus
					// clears the selection made above.
					for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
						if(info != null){
							if(((RoomDeviceInfo) allRoom.get(i).getRd().get(j)).deviceIndex == (info.deviceIndex & 0xff)){
								motionDevInfo.isSelect = false;
								if(info != null){
									if( info.bStatus == ((RoomDeviceInfo) allRoom.get(i).getRd().get(j)).bStatus){
										motionDevInfo.isSelect = true;
									}
								}
							}
						}
					}
				}

				// Key devices are always reset to unselected with rspSelectSum 1 before their IR
				// key list is rebuilt.
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						
						mKeyDeviceList.get(j).isSelect = false;
						 mKeyDeviceList.get(j).rspSelectSum = 1;
						
						String[] irKeyNames = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							irKeyNames = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							irKeyNames = getResources().getStringArray(R.array.dvd_key_name);

							break;
						case 2:
							irKeyNames = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							irKeyNames = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							irKeyNames = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							irKeyNames = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							irKeyNames = getResources().getStringArray(R.array.Television_key_name);
							break;

						default:
							break;
						}
						// With version suffix "25", air-conditioner tabs (bTabType 0) load their
						// keys from DataCenterManager. Every other case builds keys from the
						// string array for the tab type, where the key index equals the array
						// position. Unlisted tab types such as 6 get an empty list.
						if((mKeyDeviceList.get(j).bTabType==0)&&(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))){
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int k = 0; irKeyNames != null && k < irKeyNames.length; k++) {
								IRKey key = new IRKey(k, irKeyNames[k],mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
								key.isSelect = false;
								
								if(info != null){
									if (info.isKey == true ) {
										// A key is preselected only when the passed trigger is a
										// key whose key index and tab index both match.
										if(info.getIrKeyIndex() == k && info.getIrTabIndex() == (int)mKeyDeviceList.get(j).bTabIndex ){
											key.isSelect = true;
										}
									  }
								   }
								irKeyList.add(key);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(j));
					}
				}
				
				// Channel names are applied after rd is complete, because
				// setMultiSensorChannelName depends on matching entries being adjacent.
				setMultiSensorChannelName(rd); // 设置多通道名字
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}
			
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}

	}

    // Like setTriggerDevAdapter, except that selection is matched against rdi and not
    // isSelectRoomDevice. The motion entry and all IR keys always start unselected here.
    private void setMoreTriggerDevAdapter(RoomDeviceInfo rdi) {
		if (null != MainEyedotAppActivity.currentGatewayInfo) {
			if (MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
				for(RoomInfo ri : allRoom){
					if(ri.getRoomIndex() == 253){
						isHaveMotionRoom = true;
					}
				}
			}
		}
		if (null != MainEyedotAppActivity.currentGatewayInfo) {
			if (MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
		}

		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						if ((allDevices.get(j).originalType != 37 )
								&& (allDevices.get(j).originalType != 39)) {
							 RoomDeviceInfo devInfo = (RoomDeviceInfo) allDevices.get(j);
							 //初始化状态
							 devInfo.isSelect = false;

                            if (rdi != null) {
                                // Type 7 (rdi) matches on deviceIndex and carries over
                                // environmentIndex. Type 33 (devInfo) matches on deviceIndex and
                                // carries over the finger-lock event. A type 3 adapter entry must
                                // also match bStatus. Anything else matches on deviceIndex and
                                // channel.
                                if (rdi.originalType == 7) {
                                    if (rdi.deviceIndex == devInfo.deviceIndex) {
                                        devInfo.environmentIndex = rdi.environmentIndex;
                                        devInfo.isSelect = true;
                                    } 
                                } else if (devInfo.originalType == 33) {
                                    if (rdi.deviceIndex == devInfo.deviceIndex) {
                                        devInfo.mFingerLockEvent = rdi.mFingerLockEvent;
                                        devInfo.isSelect = true;
                                    }
                                } else if ((rdi.originalType != 7
                                        && rdi.originalType != 33 && rdi.AdapterdeviceType == 3)) {
                                    if (rdi.deviceIndex == devInfo.deviceIndex && rdi.bStatus == devInfo.bStatus) {
                                        devInfo.isSelect = true;
                                    }

                                } 
                                else {
                                    if (rdi.deviceIndex == devInfo.deviceIndex
                                            && rdi.channel == devInfo.channel) {
                                        devInfo.isSelect = true;
                                    }
                                }
                            } else {
                                devInfo.isSelect = false;
                            }

                            if (devInfo.isSelect
									&& (devInfo.originalType == 7 || devInfo.originalType == 33)) {
								if (mRdi != null) {
									if (devInfo.originalType == 7) {
										if (!StringUtils.isEmpty(mRdi.EnvName2)) {
											devInfo.EnvName = mRdi.EnvName2;
										} else {
											devInfo.EnvName = devInfo.EnvName2;
										}
									} else {
										devInfo.EnvName = "";
										devInfo.mFingerLockEvent = mRdi.mFingerLockEvent;
										devInfo.fingerLockEventName = mRdi.fingerLockEventName;
									}
								}
								if (mRdi != null) {
									Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
								}
							} else {
								// fingerLockEventName is cleared here too, so a finger-lock name
								// from an earlier call does not carry over to an unselected
								// device.
								devInfo.EnvName = "";
								devInfo.fingerLockEventName = "";
							}

							if (devInfo.originalType != 27) {
								rd.add(allDevices.get(j));
							}
						}
					}
				}

				// room 253 holds the motion detection entry
				if ((allRoom.get(i).getRoomIndex() & 0xff) == 253) {
					RoomDeviceInfo motionDevInfo = new RoomDeviceInfo();
					
					motionDevInfo.isSelect = false;
					
					motionDevInfo.deviceIndex = 253;
					motionDevInfo.roomIndex = 253;
					motionDevInfo.AdapterdeviceType = 4;
					motionDevInfo.originalType = 253;
					motionDevInfo.deviceName = getString(R.string.evttype_motion_detection);
					rd.add(motionDevInfo);
				}

				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						
						mKeyDeviceList.get(j).isSelect = false;
						 mKeyDeviceList.get(j).rspSelectSum = 1;
						
						String[] irKeyNames = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							irKeyNames = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							irKeyNames = getResources().getStringArray(R.array.dvd_key_name);

							break;
						case 2:
							irKeyNames = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							irKeyNames = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							irKeyNames = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							irKeyNames = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							irKeyNames = getResources().getStringArray(R.array.Television_key_name);
							break;

						default:
							break;
						}
						if((mKeyDeviceList.get(j).bTabType==0)&&(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))){
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int k = 0; irKeyNames != null && k < irKeyNames.length; k++) {
								IRKey key = new IRKey(k, irKeyNames[k],mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
								key.isSelect = false;
								irKeyList.add(key);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(j));
					}
				}
				
				setMultiSensorChannelName(rd); // 设置多通道名字
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}
			
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}

	}
	
	// Only the room whose index equals rdi.roomIndex stays selected. Every device is first marked
	// unselected. IR key selections are cleared only in key devices whose bTabIndex differs from
	// rdi's.
	private void resetTriggerDevice(RoomDeviceInfo rdi) {
		for (int i = 0; i < allRoom.size(); i++) {
			allRoom.get(i).isSelect = false;
			if (rdi.roomIndex == allRoom.get(i).getRoomIndex())
				allRoom.get(i).isSelect = true;

			for (int x = 0; x < allRoom.get(i).getRd().size(); x++) {
				RoomDeviceInfo devInfo = (RoomDeviceInfo) allRoom.get(i).getRd().get(x);
				devInfo.isSelect = false;
				if (rdi.isKey) {
					if (devInfo.bTabIndex ==rdi.bTabIndex) {
						rdi.isSelect = true;
					} else {
						for (int k = 0; devInfo.irKeyList != null && k < devInfo.irKeyList.size(); k++) {
							devInfo.irKeyList.get(k).isSelect = false;
						}
					}
				}
			}
		}
		mAddChainDeviceRspSceneAdapter.setData(allRoom);
	}

	public void setMultiSensorChannelName(List<RoomDeviceInfo> list) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			AVIOCTRLDEFs.sSensorInfoType sst = mMultiSensorInfoList.get(i);
			String[] channelName = { sst.name1, sst.name2, sst.name3, sst.name4, sst.name5 };
			// k counts consecutive entries with this sensor's deviceIndex, so the first matching
			// entry gets name1, the next name2, and so on. Any non-matching entry resets k to 0,
			// which means a sensor's channels must sit next to each other in the list. More than
			// five in a row would index past channelName.
			for (int j = 0, k = 0; j < list.size(); j++) {
				RoomDeviceInfo rdi = list.get(j);
				if (sst.getbSensorIndex() == rdi.deviceIndex) {
					rdi.deviceName = rdi.sensorName + "-" + channelName[k];
					k++;
				} else {
					k = 0;
				}
			}
		}
	}
	private void setSlectDevName(List<RoomDeviceInfo> list){
		for(AVIOCTRLDEFs.sSensorInfoType sst : mMultiSensorInfoList) {
            String[] channelName = {sst.name1, sst.name2, sst.name3, sst.name4, sst.name5};
            for (RoomDeviceInfo rdi : list) {
                Log.i("ru", (int) sst.getbSensorIndex()+ "===" + rdi.deviceIndex);
                if (sst.getbSensorIndex() == rdi.deviceIndex) {

                    // This names by each entry's own channel (0 to 4) rather than by list
                    // position, so the order of the list does not matter here. Channels outside 0
                    // to 4 keep their current name.
                    switch (rdi.channel) {
						case 0:
							rdi.deviceName = rdi.sensorName + "-" + channelName[0];
							break;
						case 1:
							rdi.deviceName = rdi.sensorName + "-" + channelName[1];
							break;
						case 2:
							rdi.deviceName = rdi.sensorName + "-" + channelName[2];
							break;
						case 3:
							rdi.deviceName = rdi.sensorName + "-" + channelName[3];
							break;
						case 4:
							rdi.deviceName = rdi.sensorName + "-" + channelName[4];
							break;
					}
				}
			}
        }
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens the full view setup runs here, once, guarded by hasSetUpAllView. All
		// DataCenterManager handlers are then pointed at datahandler so that data results arrive
		// at this activity.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			setContentView(R.layout.activity_add_chain_scenario);
			nameSwitch = getResources().getStringArray(R.array.switch_tip);
			hasSetUpAllView = true;
			initView();
			initData();
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
		}

	}

}
