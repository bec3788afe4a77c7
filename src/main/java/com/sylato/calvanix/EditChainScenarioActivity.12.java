package com.sylato.calvanix;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {

	// time
	private TextView switch_task_valid_time_tv;

	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private boolean isEditing = false;// 判断是否编辑开关
	private boolean continueAdd_TrigSource = false;
	private boolean isDev = false;

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();


	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess;
	private boolean isGetRoomSuccess = false;
	private boolean isGetPresetListSuccess;
	
	private boolean isCommiting = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
		
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;

	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;

	/**
	 * Builds the per-room device tree for the picker. It does nothing until all four load flags
	 * are true, so it can be called after each load finishes and only the last call fills the
	 * adapter.
	 */
	private void setAdapterDevData() {

		if (isGetRemoteDeviceSuccess && isGetRoomSuccess
				&& isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size()
					+ "    presetDevices = " + presetDevices.size()
					+ "   allDevices" + allDevices + "  mKeyDeviceList="
					+ mKeyDeviceList);
			// Rooms are sorted before the panel rooms are filtered out and before devices are
			// attached, so the adapter gets them in display order.
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				if (allRoom.get(i).getRoomName()
						.equals(getString(R.string.preset_netgate_list_panel))) {
					// Stepping i back after a removal keeps the element that shifted into slot i
					// from being skipped.
					allRoom.remove(i);
					i--;
				}else if (allRoom.get(i).getRoomName()
						.trim().equals(getString(R.string.motion_netgate_list_panel))) {
					allRoom.remove(i);
					i--;
				}
			}

			for (int i = 0; i < allRoom.size(); i++) {

				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {

					// Devices of these two types never appear in any room, even if their room and
					// type would match a branch below.
					if (allDevices.get(j).originalType != 15
							&& allDevices.get(j).originalType != 36) {

						if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& ((allDevices.get(j).originalType >= 10 && allDevices
										.get(j).originalType <= 20)
										|| allDevices.get(j).originalType == 3
										|| allDevices.get(j).originalType == 5
										|| allDevices.get(j).originalType == 26 || allDevices.get(j).originalType == 39)) {
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rdi.add(allDevices.get(j));
						} else if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& allDevices.get(j).originalType == 27)
						{
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rdi.add(allDevices.get(j));
						} else if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& allDevices.get(j).originalType == 37)
						{
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							// The list is cleared before it is rebuilt, so running this method
							// again does not add the same entries twice.
							allDevices.get(j).mAdjustableLightControlInfoList
									.clear();
							for (int k = 0; k < mTempAdjCustomControlInfoList
									.size(); k++) {
								RoomDeviceInfo rdiAdj = new RoomDeviceInfo(
										mTempAdjCustomControlInfoList.get(k),
										allDevices.get(j));
								// Only entries that are not custom control tables are attached to
								// the device.
								if (!rdiAdj.isAdjCustomControlTable) {
									allDevices.get(j).mAdjustableLightControlInfoList
											.add(rdiAdj);
								}
							}
							rdi.add(allDevices.get(j));
						}
					}

				}

				// Key devices are attached to the room whose index they carry. Their selection is
				// reset the same way as ordinary devices.
				for (int k = 0; k < mKeyDeviceList.size(); k++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(k).roomIndex) {
						mKeyDeviceList.get(k).isSelect = false;
						mKeyDeviceList.get(k).rspSelectSum = 1;
						// keyName stays null for any tab type without a case, including 6. The
						// loop below then yields an empty irKeyList.
						String[] keyName = null;
						switch (mKeyDeviceList.get(k).bTabType) {
						case 0:
							keyName = getResources().getStringArray(
									R.array.air_condition_key_name);
							break;
						case 1:
							keyName = getResources().getStringArray(
									R.array.dvd_key_name);
							break;
						case 2:
							keyName = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:
							keyName = getResources().getStringArray(
									R.array.music_key_name);
							break;
						case 4:
							keyName = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 5:
							keyName = getResources().getStringArray(
									R.array.air_purifier_key_name);
							break;
						case 7:
							keyName = getResources().getStringArray(
									R.array.Television_key_name);
							break;
						default:
							break;
						}
						// With tab type 0 and version suffix "25", air-conditioner keys come from
						// the data center instead of the fixed name array.
						if (mKeyDeviceList.get(k).bTabType == 0
								&& CalvaNixApplication.getInstance()
										.getVersionSuffix().equals("25")) {
							mKeyDeviceList.get(k).irKeyList = DataCenterManager
									.getInstance().getAllAirIrKey(
											mKeyDeviceList.get(k).bTabIndex,
											mKeyDeviceList.get(k).remotebSensorIndex);
						} else {
							List<IRKey> list = new ArrayList<IRKey>();
							for (int l = 0; keyName != null
									&& l < keyName.length; l++) {
								IRKey key = new IRKey(l, keyName[l],
										mKeyDeviceList.get(k).bTabIndex,
										mKeyDeviceList.get(k).remotebSensorIndex);
								list.add(key);
							}
							mKeyDeviceList.get(k).irKeyList = list;
						}
						rdi.add(mKeyDeviceList.get(k));
					}

				}

				// 添加网关预置位
				if( DataCenterManager.currentGatewayInfo != null)
					{
						if(DataCenterManager.currentGatewayInfo.getFgSupportPreset() == 1 &&  DataCenterManager.currentGatewayInfo
									.roomIndex == allRoom.get(i).getRoomIndex()){
						 
						// A new wrapper is built for each qualifying room, so rooms never share
						// one presetLists instance.
						RoomDeviceInfo presetInfo =  new RoomDeviceInfo(DataCenterManager.currentGatewayInfo);//获取网关信息
						presetInfo.presetLists.clear();
						if(presetDevices.size() >0){
							List<RoomDeviceInfo> presetDeviceList = new ArrayList<RoomDeviceInfo>();
							for(int k = 0;k < presetDevices.size();k++){
								
								presetDevices.get(k).isSelect = false; 
								presetDevices.get(k).rspSelectSum = 1;
								presetDeviceList.add(presetDevices.get(k));
							}
							
							presetInfo.presetLists.addAll(presetDeviceList);
							rdi.add(presetInfo);
						}
					  }
					}
				
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				// Channel names are set while rdi is still local, before it is handed to the room.
				setMultiSensorChannelName(rdi);

				allRoom.get(i).setRd(rdi);

			}

			if (null != allRoom) {
				mAddLifeRspDeviceAdapter.setData(allRoom);
				mAddLifeRspDeviceAdapter.setIsmulSelect(true);
				mAddLifeRspDeviceAdapter
						.setCallBack(mShowKeyDeviceCallBack);

			}
		}
	}

	/**
	 * Turns every selected entry in the selected rooms into scene response items and sends them in
	 * one request. Each device starts at its own base delay and every added item adds one second.
	 * For example, a base of 3 with rspSelectSum 3 gives delays 3, 4 and 5. randnum records j, the
	 * entry's position in its room list.
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {

			List<RoomDeviceInfo> rdTrigSource = new ArrayList<RoomDeviceInfo>();
			String tip = "";
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms()
					.size(); i++) {

				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					tip = tip + "\n"+"房间: "
							+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRoomName();
					for (int j = 0; j < mAddLifeRspDeviceAdapter
							.getSelectRooms().get(i).getRd().size(); j++) {
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).AdapterdeviceType == 3
								&& mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j).isSelect) {

							if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).isGateWay) {
								// 网关预置位
								for (RoomDeviceInfo channel : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).presetLists) {
									if (channel.isSelect) {

										int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main);
										
										// When rspSelectSum is above 1, copies are added so each
										// repeat carries its own delay. A single selection adds
										// the channel object itself, so its fields are overwritten
										// in place.
										if (channel.rspSelectSum > 1) {
											for (int k = 0; k < channel.rspSelectSum; k++) {
												tip = tip + "\n"+"网关预置位: "
														+ channel.deviceName;
												RoomDeviceInfo rdi = new RoomDeviceInfo(
														channel);
												rdi.AdapterdeviceType = 4;
												rdi.randnum = j;
												rdi.timeDelaySecond = minDelay;
												rdTrigSource.add(rdi);
												minDelay += 1;
											}
										} else {
											tip = tip + "\n"+"网关预置位: "
													+ channel.deviceName;

											channel.AdapterdeviceType = 4;
											channel.randnum = j;
											channel.timeDelaySecond = minDelay;
											rdTrigSource.add(channel);

											minDelay += 1;

										}

									}
								}
							} else if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).originalType == 37)
							{
								for (RoomDeviceInfo channel : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).mAdjustableLightControlInfoList) {
									if (channel.isSelect) {

										int minDelay = 0;
										// For this branch the base delay is also computed from the
										// items already in rdTrigSource.
										minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main,rdTrigSource);

										if (channel.rspSelectSum > 1) {
											for (int k = 0; k < channel.rspSelectSum; k++) {
												tip = tip + "\n"+"可调灯带: "
														+ channel.deviceName;
												// In the repeat loop, custom control table entries
												// become type 4 copies. Other entries become copies
												// with stSceneReponseType 1 and keep their adapter
												// type.
												if (channel.isAdjCustomControlTable) {
													RoomDeviceInfo rdi = new RoomDeviceInfo(
															channel);
													rdi.AdapterdeviceType = 4;
													rdi.randnum = j;
													rdi.timeDelaySecond = minDelay;
													rdTrigSource.add(rdi);
													minDelay += 1;
												} else {
													tip = tip + "\n"+"设备: "
															+ channel.deviceName;

													if (channel.isAdjCustomControlTable) {
														channel.AdapterdeviceType = 4;
														channel.randnum = j;
														channel.timeDelaySecond = minDelay;
														rdTrigSource
																.add(channel);
														minDelay += 1;
													} else {
														RoomDeviceInfo rdi = new RoomDeviceInfo(
																channel);
														rdi.randnum = j;
														rdi.stSceneReponseType = 1;
														rdi.timeDelaySecond = minDelay;
														rdTrigSource.add(rdi);
														minDelay += 1;
													}
												}
											}
										} else {
											tip = tip + "\n"+"可调灯带: "
													+ channel.deviceName;

											channel.AdapterdeviceType = 4;
											channel.randnum = j;
											channel.timeDelaySecond = minDelay;
											rdTrigSource.add(channel);

											minDelay += 1;
										}
									}
								}
							}

							else {

								// IR keys share one delay counter per device, so each selected key
								// and each repeat gets the next second.
								int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j), mSceneTabInfo_Main);

								for (IRKey key : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).irKeyList) {
									if (key.isSelect) {

										if (key.rspSelectSum > 1) {
											for (int k = 0; k < key.rspSelectSum; k++) {

												rdTrigSource
														.add(new RoomDeviceInfo(
																mAddLifeRspDeviceAdapter
																		.getSelectRooms()
																		.get(i)
																		.getRd()
																		.get(j).deviceName
																		+ "-"
																		+ key.keyName,
																key.deviceIndex,
																key.tabIndex,
																key.keyCode,
																minDelay, true));
												minDelay += 1;
											}
										} else {

											rdTrigSource
													.add(new RoomDeviceInfo(
															mAddLifeRspDeviceAdapter
																	.getSelectRooms()
																	.get(i)
																	.getRd()
																	.get(j).deviceName
																	+ "-"
																	+ key.keyName,
															key.deviceIndex,
															key.tabIndex,
															key.keyCode,
															minDelay, true));
											minDelay += 1;
										}

									}
								}

							}

						} else {
							// Plain devices are always copied, even for a single selection, so the
							// adapter's own objects are left untouched.
							RoomDeviceInfo channel = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j);

							if (channel.isSelect) {

								int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main);

								if (channel.rspSelectSum > 1) {
									for (int k = 0; k < channel.rspSelectSum; k++) {
										RoomDeviceInfo rdi = new RoomDeviceInfo(
												channel);
										// Type 27 copies are tagged with adapter type 7. All other
										// copies keep the adapter type of the source.
										if (channel.originalType == 27) {

											rdi.AdapterdeviceType = 7;
										}
										rdi.randnum = j;
										rdi.timeDelaySecond = minDelay;
										rdTrigSource.add(rdi);
										minDelay += 1;
									}
								} else {

									tip = tip + "\n"+"设备: "
											+ channel.deviceName;
									RoomDeviceInfo rdi = new RoomDeviceInfo(
											channel);
									if (channel.originalType == 27) {

										rdi.AdapterdeviceType = 7;
									}
									rdi.randnum = j;
									rdi.timeDelaySecond = minDelay;
									rdTrigSource.add(rdi);
									minDelay += 1;
								}

							}
						}
					}
				}
			}

			LogHelper.tipOutPut(this.getClass().getSimpleName(), tip);
			// A second tap while a request is pending only shows a toast. The flag is set before
			// sending, so only one request is in flight from here.
			if (isCommiting) {
				ToastUtils.showShort(EditChainScenarioActivity.this,
						R.string.confirm_tip1);
				return;
			}
			isCommiting = true;
			setSlectDevName(rdTrigSource);
			// The same item list goes either to the response device table or to the trigger source
			// table, depending on continueAdd_TrigSource. The first list argument is always empty.
			if (!continueAdd_TrigSource) {
				// 添加控制设备
				mChannelManagement.addTableSceneListAndDevList(
						DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rdTrigSource);
			} else

				// 添加触发源
				mChannelManagement.addTableSourceTriggerSceneListAndDevList(
						DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rdTrigSource);

		}
	}

	/**
	 * Copies sortid from the stored rooms onto the loaded rooms. Rooms whose low byte of the index
	 * is 0xff are never given a stored sortid.
	 */
	private void sortRoom() {

		getAllRoomIndb();
		for (RoomInfo room : allRoom) {

			for (RoomInfo roomdb : allRoomdb) {

				if (roomdb.getRoomIndex() == room.getRoomIndex()
						&& (room.getRoomIndex() & 0xff) != 0xff) {
					room.sortid = roomdb.sortid;
					break;
				}

			}

		}

		// If any stored rooms exist, the list is sorted by the natural order of RoomInfo.
		// Otherwise RoomDataUtil does the sorting against the database.
		if (allRoomdb.size() > 0) {
			// sort and show
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					" sorted ----> show ");

			Collections.sort(allRoom);
		} else {
			// sort
			RoomDataUtil.sortingRoom(allRoom,
					DataBaseHelper.getInstance(this));

		}

	}

	private List<RoomInfo> allRoomdb;

	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(this)));
	}

	boolean changedTime;


	/**
	 * Shows minute and second wheels for one response device. Wheel choices are written straight
	 * into deviceInfo, so the adapter shows them even when the popup is cancelled.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo deviceInfo) {
		View view = LayoutInflater.from(EditChainScenarioActivity.this)
				.inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		PiView minutePv = (PiView) view.findViewById(R.id.minute_pv);
		PiView secondPv = (PiView) view.findViewById(R.id.second_pv);

		minutePv.setData(minutes);
		secondPv.setData(seconds);

		// A stored value is passed as the wheel position. Values of 0 or below select position 0.
		if (deviceInfo.timeDelayMinute <= 0) {
			minutePv.setSelected(0);
		} else {
			minutePv.setSelected(deviceInfo.timeDelayMinute);
		}

		if (deviceInfo.timeDelaySecond <= 0) {
			secondPv.setSelected(0);
		} else {
			secondPv.setSelected(deviceInfo.timeDelaySecond);
		}

		minutePv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				deviceInfo.timeDelayMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});
		secondPv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				deviceInfo.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRspDeviceAdapter.notifyDataSetChanged();
						LogHelper.d("", "RoomDeviceInfo:" + deviceInfo.deviceIndex + "    rdi.deviceName ="
								+ deviceInfo.deviceName + "    rdi.isOpen ="
								+ deviceInfo.isOpen + "    rdi.bStatus ="
								+ deviceInfo.bStatus);
						// An edit is sent only if a wheel was moved. While isEditing is set, later
						// confirmations send nothing.
						if (changedTime) {
							if (isEditing) {
								return;
							}
							isEditing = true;
							mChannelManagement.editSceneRspDev(
									DataCenterManager.currentGatewayInfo.UID,
									mSceneTabInfo_Main.getbIndex(), deviceInfo);
							isDev = true;
						}
						popupWindow.dismiss();
					}
				});

		// The first outside touch only replaces this interceptor, and the next outside touch
		// dismisses the popup. Returning false lets every touch pass on.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow
							.setTouchInterceptor(new View.OnTouchListener() {
								public boolean onTouch(View v,
										MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
										popupWindow.dismiss();
									}
									return false;
								}
							});
				}
				return false;
			}
		});
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(
				EditChainScenarioActivity.this
						.findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}


	private DeviceEventListener mShowKeyDeviceCallBack;


	/**
	 * Formats the valid period as HH:MM~HH:MM with zero-padded fields. For example, 7, 5, 18 and
	 * 30 give "07:05~18:30".
	 */
	private void showEffectiveTime() {
		String startDate = "";
		String endDate = "";

		if (validStartHour < 10) {
			startDate = "0" + validStartHour;
		} else {
			startDate = validStartHour + "";
		}
		if (validStartMinute < 10) {
			startDate = startDate + ":0" + validStartMinute;
		} else {
			startDate = startDate + ":" + validStartMinute;
		}

		if (validEndtHour < 10) {
			// endDate starts from the finished start text, so the whole range ends up in one
			// string.
			endDate = startDate + "~" + "0" + validEndtHour;
		} else {
			endDate = startDate + "~" + validEndtHour;
		}
		if (validEndMinute < 10) {
			endDate = endDate + ":0" + validEndMinute;
		} else {
			endDate = endDate + ":" + validEndMinute;
		}
		switch_task_valid_time_tv.setText(endDate);
	}

}
