package com.sylato.calvanix.EyedotApp;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback {

	 private PopupWindow mDevSelectorPopWindow;  //选择设备的弹框
	 private View mDevSelectorPopView;

	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private ScrollViewOfListView rsp_device_lv;    //右侧父类listview

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	private RoomDeviceInfo mRdi;

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();

	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	RoomDeviceInfo mChainDevice;
	private boolean isGetRoomSuccess = false;

	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private LinearLayout rsp_scenario_ll; // 推荐设备（联动设备）
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter; // 推荐设备数据（联动设备数据）适配
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter; // 联动场景装载
	boolean isHaveMotionRoom;//如果设备支持摄像，房间中也应该加入移动侦测的房间
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;

	private void setAdapterData() {
		// First check whether the motion room with index 253 is already in allRoom. This keeps
		// repeated calls from adding it twice.
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
			for (RoomInfo ri : allRoom) {
				if (ri.getRoomIndex() == 253) 
					isHaveMotionRoom = true;					
			}
		}
		// The motion room is added only when the current gateway reports camera support. It is
		// added even before all three loads have finished, so it is present once the lists are
		// built.
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1 && isHaveMotionRoom == false) {//如果设备支持摄像，房间中也应该加入移动侦测的房间
			RoomInfo position = new RoomInfo(getString(R.string.motion_netgate_list_panel), 253);
			allRoom.add(position);
			isHaveMotionRoom = true;
		}
			
		// The room lists are built only after rooms, devices and remote devices have all been
		// loaded. Until then the adapter keeps whatever data it had.
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom(); // 对房间进行排序
			/***********设置选中设备************/
			for (int index = 0; index < allRoom.size(); index++) {
				List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
				for (int i = 0; i < allDevices.size(); i++) {
					if (allDevices.get(i).roomIndex == allRoom.get(index)
							.getRoomIndex()) {

						/************ 对设备设置选中条件 *************/
						RoomDeviceInfo roomDeviceInfo = allDevices.get(i);
						// The selection flag is recomputed from the current scene each time, so
						// any stale selection from an earlier pass is overwritten.
						roomDeviceInfo.isSelect = isSelectRoomDevice(roomDeviceInfo.deviceIndex, roomDeviceInfo.channel);
						// Only a selected device with originalType 7 keeps an EnvName. It takes
						// EnvName2 from mRdi when that is non-empty, otherwise its own EnvName2.
						// Every other device has EnvName cleared.
						if (roomDeviceInfo.isSelect
								&& roomDeviceInfo.originalType == 7) {
							if (mRdi != null) {
								if (!StringUtils.isEmpty(mRdi.EnvName2)){
									roomDeviceInfo.EnvName = mRdi.EnvName2;
								} else {
									roomDeviceInfo.EnvName = roomDeviceInfo.EnvName2;
								}
								Log.i("cc", mRdi.EnvName2+"==mRdi.EnvName2");
							}
						} else {
							roomDeviceInfo.EnvName = "";
						}
						// Devices with originalType 27 still get their selection and EnvName
						// updated above, but are never listed under a room in this selector.
						if(allDevices.get(i).originalType != 27)
							list.add(allDevices.get(i));

					}
				}
				// Only the room with index 253 gets a synthetic motion-detection entry. The entry
				// is rebuilt on every pass, so its selection always follows the current scene
				// data.
				if((allRoom.get(index).getRoomIndex() & 0xFF) == 253){
					RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo();
					// This is a bit-mask test, not an equality test: it is true when every bit of
					// 0xFD is set in the first activated sensor index. For example 253 and 255
					// both give true, while 252 gives false.
					roomDeviceInfo.isSelect = (mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xFD) == 253;
					roomDeviceInfo.deviceIndex = 253;
					roomDeviceInfo.roomIndex = 253;
					roomDeviceInfo.AdapterdeviceType = 4;
					roomDeviceInfo.originalType = 253;
					roomDeviceInfo.deviceName = getString(R.string.evttype_motion_detection);
					list.add(roomDeviceInfo);
				}
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(index).getRoomIndex() == mKeyDeviceList
							.get(j).roomIndex) {
						// Key devices are reset to unselected on each pass. Only the one whose
						// bTabIndex matches mChainDevice is marked selected again.
						mKeyDeviceList.get(j).isSelect = false;
						if(mChainDevice !=null && mChainDevice.bTabIndex == mKeyDeviceList.get(j).bTabIndex)
							mKeyDeviceList.get(j).isSelect = true;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] strKey = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							strKey = getResources().getStringArray(
									R.array.air_condition_key_name);
							break;
						case 1:
							strKey = getResources().getStringArray(
									R.array.dvd_key_name);
							break;
						case 2:
							strKey = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:
							strKey = getResources().getStringArray(
									R.array.music_key_name);
							break;
						case 4:
							strKey = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 5:
							strKey = getResources().getStringArray(
									R.array.air_purifier_key_name);
							break;
						case 7:
							strKey = getResources().getStringArray(
									R.array.Television_key_name);
							break;
						default:
							break;
						}
						List<IRKey> irKeyList = new ArrayList<IRKey>();
						// Air-conditioner remotes (bTabType 0) take their key list from the data
						// center when the version suffix is "25". All other remotes build one
						// IRKey per name in the matching string array, with the array position as
						// the key code. An unknown bTabType leaves strKey null and gives an empty
						// key list.
						if (mKeyDeviceList.get(j).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}else{
							for (int k = 0; strKey != null && k < strKey.length; k++) {
								IRKey irKey = new IRKey(k, strKey[k],
										mKeyDeviceList.get(j).bTabIndex , mKeyDeviceList.get(j).remotebSensorIndex);
								irKeyList.add(irKey);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						list.add(mKeyDeviceList.get(j));
					}
				}
				// Every room starts collapsed and unselected whenever the data is rebuilt.
				allRoom.get(index).isSelect = false;
				allRoom.get(index).isOpen = false;
				allRoom.get(index).setRd(list);
			}
			
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}

	private boolean isConfirmDevData = false; // 是否点击在编辑设备弹框中“确定”的状态

	// 删除选择推荐设备
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;

	/**
	 * 初始化右侧选择推荐设备的弹框
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString(R.string.sel_scenario_rsp));
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDevSelectorPopWindow.dismiss();
			}
		});
		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag must be set before dismiss(). onDismiss reads it to tell "OK" apart
				// from cancel, so setting it later would roll back the selection just made.
				isConfirmDevData = true;
				changeSelectRspDevice(); // 点击“确定”修改右侧联动设备数据
				mDevSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only replaces this interceptor with one that dismisses. The
		// popup therefore closes on the second outside touch, not the first.
		mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow
							.setTouchInterceptor(new OnTouchListener() {

								@Override
								public boolean onTouch(View v,
													   MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
										mDevSelectorPopWindow.dismiss();
									}

									return false;
								}
							});
				}
				return false;
			}
		});
		mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal without "OK" (the cancel button or an outside touch) reverts to
				// the previously selected devices. The flag is cleared here so the next opening
				// starts in the cancel state.
				if (isConfirmDevData) { // 点击“确定”后直接return
					isConfirmDevData = false;
				} else {
					returnSelectTaskDevice(); // 当取消选择回退当前选中的设备
				}
			}
		});
		mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
	}


	/**
	 * 点击“确定”修改右侧联动设备数据
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		// 获取选中的房间
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
			String temp = "";
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++) {
				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
				temp = temp
						+ "\n"
						+ "房间: "
						+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRoomName();
				// 获取房间选中的设备
				for (int j = 0; j < mAddLifeRspDeviceAdapter.getSelectRooms()
						.get(i).getRd().size(); j++) {
					if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
							.getRd().get(j).AdapterdeviceType == 3
							&& mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRd().get(j).isSelect) {
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).isGateWay) {
							List<RoomDeviceInfo> gatewayList = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j).presetLists;
							for (RoomDeviceInfo rdi : gatewayList) {
								if (rdi.isSelect) {

									int startdelaytime = DeviceMaxDelayTime
											.getDeviceDelaySec(rdi,
													selectRspDevices);

									// A preset chosen several times is added as separate copies
									// with consecutive delays. For example, a start of 5 with
									// rspSelectSum 3 gives delays 5, 6 and 7. A preset chosen once
									// is added as the original object, not a copy.
									if (rdi.rspSelectSum > 1) {
										for (int k = 0; k < rdi.rspSelectSum; k++) {
											temp = temp + "\n" + "网关预置位: "
													+ rdi.deviceName;
													
											RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdi);
											roomDeviceInfo.AdapterdeviceType = 4;
											roomDeviceInfo.randnum = j;
											roomDeviceInfo.timeDelaySecond = startdelaytime + k;
											selectRspDevices.add(roomDeviceInfo);
										}
									} else {
										temp = temp + "\n" + "网关预置位: "
												+ rdi.deviceName;
										rdi.AdapterdeviceType = 4;
										rdi.randnum = startdelaytime;
										selectRspDevices.add(rdi);
										startdelaytime += 1;
										
									}
								}
							}
						} else if (mAddLifeRspDeviceAdapter.getSelectRooms()
								.get(i).getRd().get(j).originalType == 37) {
							List<RoomDeviceInfo> rdlist = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList;											
							// Entries of adjustable light strips (originalType 37) are taken from
							// mAdjustableLightControlInfoList. Their delay is computed against the
							// main scene as well as the current selection.
							for(RoomDeviceInfo rdl : rdlist) {
								 if(rdl.isSelect) {
									 int startdelaytime = DeviceMaxDelayTime
												.getDeviceDelaySec(rdl
														,mSceneTabInfo_Main
														,selectRspDevices);
									 if(rdl.rspSelectSum > 1) {
											for (int m = 0; m < rdl.rspSelectSum; m++) {
												temp = temp + "\n" + "可调灯带: "
														+ rdl.deviceName;
												// For repeated light-strip entries, custom control
												// tables become AdapterdeviceType 4 copies. Other
												// entries are copied with stSceneReponseType 1 and
												// keep their own adapter type.
												if(rdl.isAdjCustomControlTable) {
													RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdl);
													roomDeviceInfo.AdapterdeviceType = 4;
													roomDeviceInfo.randnum = j;
													roomDeviceInfo.timeDelaySecond = startdelaytime + m;
													selectRspDevices.add(roomDeviceInfo);	
												 } else {
													 temp = temp + "\n" + "设备: "
																+ rdl.deviceName;
													 if(rdl.isAdjCustomControlTable) {
														 rdl.AdapterdeviceType = 4;
														 rdl.randnum = j;
														 rdl.timeDelaySecond = startdelaytime + m;
														 selectRspDevices.add(rdl);
													 } else {
													 RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdl);
													 roomDeviceInfo.randnum = j;
													 roomDeviceInfo.stSceneReponseType = 1;
													 roomDeviceInfo.timeDelaySecond = startdelaytime + m;
													 selectRspDevices.add(roomDeviceInfo);
													 }
												 	}
											}
										} else {
											temp = temp + "\n" + "可调灯带: "
													+ rdl.deviceName;
											rdl.AdapterdeviceType = 4;
											rdl.randnum = j;
											rdl.timeDelaySecond = startdelaytime;												 
											selectRspDevices.add(rdl);											
											startdelaytime +=1;				
										}
								 	}
							}
						} else {
							int startdelaytime = DeviceMaxDelayTime.getDeviceDelaySec(
											mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i)
													.getRd().get(j),
											selectRspDevices);
							// Each selected IR key becomes its own response entry, named device
							// name plus key name. Delays keep increasing across keys: with a start
							// of 2, a key chosen twice takes 2 and 3, and the next key takes 4.
							List<IRKey> keyList = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j).irKeyList;
							for (IRKey kt : keyList) {
								if (kt.isSelect) {
									temp = temp
											+ "\n"
											+ "按键:"
											+ mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i)
													.getRd().get(j).deviceName
											+ kt.keyName + " "
											+ "  irKey.deviceIndex= "
											+ kt.deviceIndex
											+ "   irKey.tabIndex="
											+ kt.tabIndex
											+ "   irKey.keyCode="
											+ kt.keyCode;
									if (kt.rspSelectSum > 1) {
										for (int k = 0; k < kt.rspSelectSum; k++) {
											RoomDeviceInfo ki = new RoomDeviceInfo(mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i).getRd().get(j).deviceName
													+ "-" + kt.keyName,
													kt.deviceIndex, kt.tabIndex,
													kt.keyCode, startdelaytime+k,true);
											selectRspDevices.add(ki);
										}
										startdelaytime += kt.rspSelectSum;
									} else {
										RoomDeviceInfo ki = new RoomDeviceInfo(mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i).getRd().get(j).deviceName
													+ "-" + kt.keyName,
													kt.deviceIndex, kt.tabIndex,
													kt.keyCode, startdelaytime,true);
										selectRspDevices.add(ki);
										startdelaytime += 1;
									}
								}
							}
						}
					} else {
						RoomDeviceInfo roomDeviceInfo = mAddLifeRspDeviceAdapter
								.getSelectRooms().get(i).getRd().get(j);
						if (roomDeviceInfo.isSelect) {
							int startdelaytime = DeviceMaxDelayTime
									.getDeviceDelaySec(roomDeviceInfo,
											selectRspDevices);
							// Plain devices are always added as copies. Type 27 copies get
							// AdapterdeviceType 7 and all others get 4, and every copy has
							// stSceneReponseType 1.
							if (roomDeviceInfo.rspSelectSum > 1) {
								if(roomDeviceInfo.originalType!=27){
									for (int k = 0; k < roomDeviceInfo.rspSelectSum; k++) {
										temp = temp + "\n" + "设备: "
												+ roomDeviceInfo.deviceName;
										RoomDeviceInfo info = new RoomDeviceInfo(
												roomDeviceInfo);
										info.AdapterdeviceType = 4;
										info.timeDelaySecond = startdelaytime + k;
										info.stSceneReponseType=1;
										selectRspDevices.add(info);
									}
								}else {
									for (int k = 0; k < roomDeviceInfo.rspSelectSum; k++) {
										temp = temp + "\n" + "设备: "
												+ roomDeviceInfo.deviceName;
										RoomDeviceInfo info = new RoomDeviceInfo(
												roomDeviceInfo);
										info.AdapterdeviceType = 7;
										info.timeDelaySecond = startdelaytime + k;
										info.stSceneReponseType=1;
										selectRspDevices.add(info);
									}
								}
							} else {
								if(roomDeviceInfo.originalType!=27) {
									temp = temp + "\n" + "设备: "
											+ roomDeviceInfo.deviceName;
									roomDeviceInfo = new RoomDeviceInfo(roomDeviceInfo);
									roomDeviceInfo.AdapterdeviceType = 4;
									roomDeviceInfo.stSceneReponseType=1;
									roomDeviceInfo.timeDelaySecond = startdelaytime;
									selectRspDevices.add(roomDeviceInfo);
								}else {
									temp = temp + "\n" + "设备: "
											+ roomDeviceInfo.deviceName;
									roomDeviceInfo = new RoomDeviceInfo(roomDeviceInfo);
									roomDeviceInfo.AdapterdeviceType = 7;
									roomDeviceInfo.stSceneReponseType=1;
									roomDeviceInfo.timeDelaySecond = startdelaytime;
									selectRspDevices.add(roomDeviceInfo);
								}
							}
						}
					}
				}
			} 
		}
			// temp only collects a readable summary for the log; it has no effect on the selected
			// data.
			LogHelper.tipOutPut(this.getClass().getSimpleName(), temp);
			// After the list changes, the names, the visible linkage section, the adapter data and
			// the delete callback are all refreshed together. This runs only when at least one
			// room was returned by the selector.
			setSlectDevName(selectRspDevices);
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mRspDeviceAdapter.setData(selectRspDevices);
			mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
			changeUiInSelectScenarioOrDevice();
		}
	}

}
