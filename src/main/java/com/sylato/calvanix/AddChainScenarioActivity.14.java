package com.sylato.calvanix;

import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback {
	
	private DeviceEventListener mTriggerDeviceCallBack;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private boolean hasSetUpAllView;
	Handler datahandler;
	String[] nameSwitch;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceStatusListener mShowFingerLockCallback;
	private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<sSensorInfoType>();
	private RoomDeviceInfo mRdi;
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRoomSuccess = false;
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	boolean isHaveMotionRoom;

	/**
	 * Builds the per-room device lists shown by the adapter; dev is the device to pre-select and
	 * may be null, in which case nothing is selected from it.
	 */
	private void setTriggerDevAdapter(RoomDeviceInfo dev) {
		// On gateways with camera support, room index 253 holds motion detection; this first check
		// stops a second 253 room being appended.
		if (DataCenterManager.currentGatewayInfo!=null
				&& DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1) {
			for (RoomInfo info:allRoom) {
				if (info.getRoomIndex()==253) {
					isHaveMotionRoom = true;
				}
			}
		}
		if (DataCenterManager.currentGatewayInfo!=null
				&& DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1
						&& !isHaveMotionRoom) {
			RoomInfo rinfo = new RoomInfo(getString(R.string.motion_netgate_list_panel),253);
			allRoom.add(rinfo);					
			isHaveMotionRoom = true;
		}
		// The tree is rebuilt only after rooms, all devices and remote devices have all loaded;
		// each loader presumably calls this again, so the last one to finish builds the list.
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			RoomDeviceInfo rd;
			List<RoomDeviceInfo> allDevice;
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				allDevice = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						// Original types 37 and 39 are never listed in any room.
						if (allDevices.get(j).originalType!=37&&allDevices.get(j).originalType!=39) {
							if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
								rd=allDevices.get(j);
								rd.isSelect=isSelectRoomDevice(rd.deviceIndex, rd.channel);
								// Only a selected type 7 or 33 device keeps an event name taken
								// from mRdi; every other device has EnvName cleared.
								if (rd.isSelect&&(rd.originalType==7||rd.originalType==33)) {
									if (mRdi!=null) {
										if (rd.originalType==7) {
											if (!StringUtils.isEmpty(mRdi.EnvName2)) {
												rd.EnvName=mRdi.EnvName2;
											} else {
												rd.EnvName=rd.EnvName2;
											}
										} else {
											rd.EnvName="";
											rd.mFingerLockEvent=mRdi.mFingerLockEvent;
											rd.fingerLockEventName=mRdi.fingerLockEventName;
										}
									}
									// mRdi is read here even when it is null, because this line
									// sits outside the null check above.
									Log.i("cc", mRdi.EnvName2+"==mRdi.EnvName2");
								} else {
									rd.EnvName="";
								}
								if (rd.originalType!=27) {//不显示空调遥控器
									allDevice.add(allDevices.get(j));
								}
							}
						}
					}
				}
				//加入侦测房间
				if ((allRoom.get(i).getRoomIndex()&0xff)==253) {
					rd = new RoomDeviceInfo();
					if (dev!=null) {
						// Only the low byte of deviceIndex is compared, so 253 matches whether the
						// byte was read as signed or unsigned.
						rd.isSelect = (int)(dev.deviceIndex&0xff)==253;
					}
					rd.deviceIndex = 253;
					rd.roomIndex = 253;
					rd.AdapterdeviceType = 4;//侦测设备
					rd.originalType = 253;//侦测设备
					rd.deviceName = getString(R.string.evttype_motion_detection);
					allDevice.add(rd);
					// A device in the motion room that matches dev's index keeps the motion entry
					// selected only if its bStatus also matches dev.
					for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
						if (dev!=null) {
							if (allRoom.get(i).getRd().get(j).deviceIndex==(dev.deviceIndex&0xff)) {
								rd.isSelect = false;
								if (dev!=null && dev.bStatus==allRoom.get(i).getRd().get(j).bStatus) {
									rd.isSelect = true;
								}
							}
						}
					}							
				}
				for (int j = 0; j < mKeyDeviceList.size(); j++) {//加入红外设备
					if (allRoom.get(i).getRoomIndex()==mKeyDeviceList.get(j).roomIndex) {
						// Infrared devices start unselected and their key lists are rebuilt each
						// time, so selection comes only from dev.
						mKeyDeviceList.get(j).isSelect=false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] irDeviceString = null;
						 switch (mKeyDeviceList.get(j).bTabType) {
								case 0:
									irDeviceString = getResources().getStringArray(R.array.air_condition_key_name);
									break;
								case 1:
									irDeviceString = getResources().getStringArray(R.array.dvd_key_name);
									break;
								case 2:
									irDeviceString = getResources().getStringArray(R.array.tv_key_name);
									break;
								case 3:
									irDeviceString = getResources().getStringArray(R.array.music_key_name);
									break;
								case 4:
									irDeviceString = getResources().getStringArray(R.array.projector_key_name);
									break;
								case 5:
									irDeviceString = getResources().getStringArray(R.array.air_purifier_key_name);
									break;
								case 7:
									irDeviceString = getResources().getStringArray(R.array.Television_key_name);
									break;
							}
						 // Air-conditioner remotes under version suffix "25" take their keys from
						 // the data center rather than the static name array, so dev's key
						 // selection is not applied to them.
						 if (mKeyDeviceList.get(j).bTabType==0
								 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
								List<IRKey> irkeylist = DataCenterManager.getInstance().getAllAirIrKey(
										mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
								mKeyDeviceList.get(j).irKeyList = irkeylist;
							} else {
								List<IRKey> irkeylist = new ArrayList<IRKey>();
								// An unlisted bTabType (6 or above 7) leaves irDeviceString null,
								// and the device then gets an empty key list.
								for (int k = 0; irDeviceString!=null&&k < irDeviceString.length; k++) {
									IRKey irKey = new IRKey(k, irDeviceString[k],
											mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
									irKey.isSelect = false;
									if (dev!=null) {
										if (dev.isKey&&dev.getIrKeyIndex()==k && dev.getIrTabIndex()==mKeyDeviceList.get(j).bTabIndex) {
											irKey.isSelect = true;
										}
									}
									irkeylist.add(irKey);
								}
								mKeyDeviceList.get(j).irKeyList = irkeylist;
							}
						allDevice.add(mKeyDeviceList.get(j));
					}
				}
				// Must run after the room's list is complete, because channel names depend on the
				// order of entries.
				setMultiSensorChannelName(allDevice);
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(allDevice);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}
	
	/**
	 * Clears selection across all rooms and marks the room that holds info; for key devices, lists
	 * in other tabs have their keys unselected.
	 */
	private void resetTriggerDevice(RoomDeviceInfo info) {
		RoomInfo roomInfo;
		RoomDeviceInfo rd;
		for (int i = 0; i < allRoom.size(); i++) {
			roomInfo = allRoom.get(i);
			roomInfo.isSelect = false;
			if (info.roomIndex==roomInfo.getRoomIndex()) {
				roomInfo.isSelect = true;
			}
			for (int j = 0; j < roomInfo.getRd().size(); j++) {
				rd = roomInfo.getRd().get(j);
				roomInfo.getRd().get(j).isSelect = false;
				if (info.isKey) {
					if (rd.bTabIndex==info.bTabIndex) {
						info.isSelect = true;
					} else {
						for (int k = 0; rd.irKeyList!=null&&k < rd.irKeyList.size(); k++) {
							rd.irKeyList.get(k).isSelect = false;
						}
					}
				}
			}
		}
		mAddChainDeviceRspSceneAdapter.setData(allRoom);
	}	
	
	/**
	 * Consecutive entries with the same sensor index get name1 to name5 in order; for example
	 * three adjacent entries for sensor 4 become sensorName-name1, -name2, -name3. An entry for
	 * another sensor resets the count, and a sixth consecutive match would go past the five names.
	 */
	public void setMultiSensorChannelName(final List<RoomDeviceInfo> RDList) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			String name[] = new String[5];
			sSensorInfoType sensor = mMultiSensorInfoList.get(i);
			name[0]=sensor.name1;
			name[1]=sensor.name2;
			name[2]=sensor.name3;
			name[3]=sensor.name4;
			name[4]=sensor.name5;
			int m=0;
			for (int j = 0; j < RDList.size(); j++) {
				RoomDeviceInfo rd = RDList.get(j);
				if (sensor.getbSensorIndex() == rd.deviceIndex) {
					rd.deviceName = rd.sensorName+"-"+name[m];
					m++;
				} else {
					m=0;
				}
			}
		}
	}
	
	/**
	 * Unlike setMultiSensorChannelName, this picks the name by the entry's channel field, so order
	 * does not matter; channels outside 0 to 4 keep their name.
	 */
	private void setSlectDevName(List<RoomDeviceInfo> mGatewayAllDeviceInfoList) {
		for (sSensorInfoType sensor : mMultiSensorInfoList) {
			String name[] = new String[5];
			name[0]=sensor.name1;
			name[1]=sensor.name2;
			name[2]=sensor.name3;
			name[3]=sensor.name4;
			name[4]=sensor.name5;
			for (RoomDeviceInfo info : mGatewayAllDeviceInfoList) {
				Log.i("ru", (int) sensor.getbSensorIndex()+"==="+info.deviceIndex);
				if (sensor.getbSensorIndex() == info.deviceIndex) {
					switch (info.channel) {
					case 0:
						info.deviceName = info.sensorName+"-"+name[0];
						break;
					case 1:
						info.deviceName = info.sensorName+"-"+name[1];
						break;
					case 2:
						info.deviceName = info.sensorName+"-"+name[2];
						break;
					case 3:
						info.deviceName = info.sensorName+"-"+name[3];
						break;
					case 4:
						info.deviceName = info.sensorName+"-"+name[4];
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
		// On large screens the layout is built on the first configuration change rather than
		// earlier; hasSetUpAllView keeps later changes from rebuilding it.
		if (CalvaNixApplication.isLargeScreen) {
			if(!hasSetUpAllView){
				setContentView(R.layout.activity_add_chain_scenario);
				nameSwitch = getResources().getStringArray(R.array.switch_tip);
				hasSetUpAllView = true;
				initView();
				initData();		
				// All data center result handlers are pointed at this screen's handler, so replies
				// go here after setup.
				DataCenterManager.getInstance().roomhandler = datahandler;
				DataCenterManager.getInstance().devicehandler = datahandler;
				DataCenterManager.getInstance().lifehandler = datahandler;
				DataCenterManager.getInstance().scenehandler = datahandler;
				DataCenterManager.getInstance().irkeyhandler = datahandler;
				DataCenterManager.getInstance().presethandler = datahandler;
			}			
		}
	}		
}
