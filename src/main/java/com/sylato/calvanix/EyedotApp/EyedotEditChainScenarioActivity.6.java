package com.sylato.calvanix.EyedotApp;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {

	private boolean isEditEnvData;// 编辑环境数据其他数据设置改变。
	private int envIndex = 0;
	private boolean isChangeEnvData;
	private boolean isChangeFingerLockData;
	private boolean isConfirmData;
	private boolean isEditFingerLock;
	private int mFingerLockEvent = 0;

	private View mMorescenarioSelectorPopView;
	private PopupWindow mMorescenarioSelectorPopWindow;

	private boolean continueAdd_TrigSource = false;

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	private ScrollViewOfListView rsp_device_lv;

	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	private boolean isGetRemoteDeviceSuccess;

	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	private boolean isCommiting = false;
	boolean isHaveMotionRoom;

	private RoomDeviceInfo mRdi;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceStatusListener mShowFingerLockCallback;
	private DeviceEventListener mTriggerDeviceCallBack;

	private void setMoreTriggerDevAdapter(RoomDeviceInfo temp) {
		// This loop only sets isHaveMotionRoom and never clears it. Once true it stays true until
		// setAdapterData resets it.
		if (MainEyedotAppActivity.currentGatewayInfo != null
				&& MainEyedotAppActivity.currentGatewayInfo
						.getFgSupportCamera() == 1) {
			for (RoomInfo roomInfo : allRoom) {
				if (roomInfo.getRoomIndex() == 253) {
					isHaveMotionRoom = true;
				}
			}
		}
		if (MainEyedotAppActivity.currentGatewayInfo != null
				&& MainEyedotAppActivity.currentGatewayInfo
						.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
			allRoom.add(new RoomInfo(
					getString(R.string.motion_netgate_list_panel), 253));
			isHaveMotionRoom = true;
		}
		// Lists are built only after rooms, all devices and remote devices have all arrived.
		// Earlier calls only add the 253 room, which the two checks above keep to a single entry.
		if (isGetRoomSuccess && isGetAllDeviceSuccess
				&& isGetRemoteDeviceSuccess) {
			sortRoom();// 排序
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// 有对应的房间的设备存入房间列表，根据房间找到房间的对应设备
					int room_index = allDevices.get(j).roomIndex;
					if (room_index == allRoom.get(i).getRoomIndex()) {

						// Types 37 and 39 are left out. Type 27 still has its selection and names
						// reset but is not listed (see below).
						if ((allDevices.get(j).originalType != 37)
								&& (allDevices.get(j).originalType != 39)) {
							RoomDeviceInfo device = allDevices.get(j);
							device.isSelect = false;
							// temp is the earlier chosen trigger. Types 7 and 33 match on
							// deviceIndex and copy the environment index or lock event.
							// AdapterdeviceType 3 matches on deviceIndex and bStatus, and the rest
							// on deviceIndex and channel. The type 33 branch tests the listed
							// device's type, while the others test temp's.
							if (temp != null) {
								if (temp.originalType == 7) {
									if (temp.deviceIndex == device.deviceIndex) {
										device.environmentIndex = temp.environmentIndex;
										device.isSelect = true;
									}
								} else if (device.originalType == 33) {
									if (temp.deviceIndex == device.deviceIndex) {
										device.mFingerLockEvent = temp.mFingerLockEvent;
										device.isSelect = true; // 默认选中
									}
								} else if (temp.originalType != 7
										&& temp.originalType != 33
										&& temp.AdapterdeviceType == 3) {
									if (temp.deviceIndex == device.deviceIndex
											&& temp.bStatus == device.bStatus) {
										device.isSelect = true; // 默认选中
									}
								} else {
									if (temp.deviceIndex == device.deviceIndex
											&& temp.channel == device.channel) {
										device.isSelect = true; // 默认选中
									}
								}
							} else {
								device.isSelect = false;
							}

							if ((device.isSelect && (device.originalType == 7 || device.originalType == 33))) {
								if (device.originalType == 7
										&& mRdi != null) {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										device.EnvName = mRdi.EnvName2;
									} else {
										device.EnvName = device.EnvName2;
									}
								} else {

									if (mRdi != null) {
										device.EnvName = "";
										device.mFingerLockEvent = mRdi.mFingerLockEvent;
										device.fingerLockEventName = mRdi.fingerLockEventName;
									}
								}
								Log.i("cc", mRdi.EnvName2
										+ "==mRdi.EnvName2");
							} else {
								// Unselected devices get both names cleared, so labels from an
								// earlier pass do not show.
								device.EnvName = "";
								device.fingerLockEventName ="";
							}
							if (device.originalType != 27) {
								rdi.add(allDevices.get(j));
							}

						}
					}
				}
				int roomIndex = allRoom.get(i).getRoomIndex();
				// Only the low byte is compared with 253 here, while the device loops compare the
				// full value.
				roomIndex = roomIndex & 0xff;
				if (roomIndex == 253) {
					// A list-only entry not present in allDevices. deviceIndex, roomIndex and
					// originalType are all 253, and AdapterdeviceType is 4.
					RoomDeviceInfo temp1 = new RoomDeviceInfo();
					temp1.isSelect = false;
					temp1.deviceIndex = 253;
					temp1.roomIndex = 253;
					temp1.AdapterdeviceType = 4;
					temp1.originalType = 253;
					temp1.deviceName = this
							.getString(R.string.evttype_motion_detection);
					rdi.add(temp1);
				}

				// Key devices are reset on every rebuild. Each gets a fresh irKeyList from the
				// string array for its bTabType. An unlisted bTabType leaves ir_key_name null, so
				// the list comes out empty.
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] ir_key_name = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							ir_key_name = this
									.getResources()
									.getStringArray(
											R.array.air_condition_key_name);
							break;
						case 2:
							ir_key_name = this.getResources()
									.getStringArray(R.array.tv_key_name);
							break;
						case 7:
							ir_key_name = this
									.getResources()
									.getStringArray(R.array.Television_key_name);
							break;
						case 1:
							ir_key_name = this.getResources()
									.getStringArray(R.array.dvd_key_name);
							break;
						case 3:
							ir_key_name = this.getResources()
									.getStringArray(R.array.music_key_name);
							break;
						case 5:
							ir_key_name = this
									.getResources()
									.getStringArray(
											R.array.air_purifier_key_name);
							break;
						case 4:

							ir_key_name = this
									.getResources()
									.getStringArray(R.array.projector_key_name);
							break;
						}
						// 特定版本的空调遥控器按键从数据中心读取
						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance()
										.getVersionSuffix()
										.equals("25")) {
							mKeyDeviceList.get(j).irKeyList = DataCenterManager
									.getInstance().getAllAirIrKey(
											mKeyDeviceList.get(j).bTabIndex,
											mKeyDeviceList.get(j).remotebSensorIndex);
						} else {
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int k = 0; ir_key_name != null
									&& k < ir_key_name.length; k++) {
								IRKey temp1 = new IRKey(k, ir_key_name[k],
										mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								temp1.isSelect = false;
								irKeyList.add(temp1);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rdi.add(mKeyDeviceList.get(j));
					}
				}
				// Combined-device channels are renamed before the list is stored on the room.
				setMultiSensorChannelName(rdi);// 对组合设备重命名：
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rdi);
			}
			// The adapter gets the same allRoom list. The callbacks are attached again on every
			// rebuild.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}

	private void initShowChooseMoreDevicePopWindow() {
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(
				mMorescenarioSelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView
				.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) mMorescenarioSelectorPopView
				.findViewById(R.id.selected_title);
		title.setText("" + this.getText(R.string.selector_rsp_device));

		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);

		rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

		mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopView.findViewById(R.id.ok_tv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must be set before dismiss(), because the dismiss listener reads it.
						isConfirmData = true;
						changeSelectMoreDevice();
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		// The first outside touch only installs a second interceptor, and only the next outside
		// touch dismisses, so one stray tap outside does not close the window. Both interceptors
		// return false, so the event still gets the popup's default handling.
		this.mMorescenarioSelectorPopWindow
				.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							mMorescenarioSelectorPopWindow
									.setTouchInterceptor(new OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
												mMorescenarioSelectorPopWindow
														.dismiss();
											}
											return false;
										}
									});
						}
						return false;
					}
				});
		// Cancel, outside touch and OK all end here. isConfirmData, set only by OK before
		// dismiss(), tells them apart and is cleared here so the next opening starts unconfirmed.
		// Every other way of closing calls returnSelectDevice().
		mMorescenarioSelectorPopWindow
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						continueAdd_TrigSource = false;
						if (isConfirmData) {
							isConfirmData = false;
						} else {
							returnSelectDevice();
						}
					}
				});
		mMorescenarioSelectorPopWindow.setBackgroundDrawable(this
				.getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Sends the chosen response devices for the current scene to the gateway. changeIrKey only
	 * collects a log text.
	 */
	private void changeSelectMoreDevice() {
		String changeIrKey = "";
		List<RoomDeviceInfo> selectDevice = new ArrayList<RoomDeviceInfo>();
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		// Walks only the rooms marked selected after changeSelectRoom(). Each room yields its
		// first selected plain device, because that branch breaks out of the device loop. IR key
		// devices before it each add only their first selected key.
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms()
				.size(); i++) {
			if (((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i)).isSelect) {
				changeIrKey += "\n\u623f\u95f4: "
						+ ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms()
								.get(i)).getRoomName();
				for (int j = 0; j < ((RoomInfo) mAddChainDeviceRspSceneAdapter
						.getSelectRooms().get(i)).getRd().size(); j++) {
					// IR key device rule: AdapterdeviceType 3 and type neither 7 nor 33. Its own
					// isSelect is cleared, and an entry is built from the first selected key's
					// tabIndex and keyCode, named after the device.
					if (((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms()
							.get(i)).getRd().get(j)).originalType != 7
							&& ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i)).getRd().get(j)).originalType != 33
							&& ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i)).getRd().get(j)).AdapterdeviceType == 3
							&& ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i)).getRd()
									.get(j)).isSelect) {
						((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter.getSelectRooms()
								.get(i)).getRd().get(j)).isSelect = false;
						// 只取第一个选中的按键
						for (IRKey rIrKey : ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
								.getSelectRooms().get(i)).getRd().get(j)).irKeyList) {
							if (rIrKey.isSelect) {
								changeIrKey += "\n\u6309\u952e:" + rIrKey.keyName;
								RoomDeviceInfo addRoomInfo = new RoomDeviceInfo(
										rIrKey.keyName,
										((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
												.getSelectRooms().get(i))
												.getRd().get(j)).deviceIndex,
										rIrKey.tabIndex,
										rIrKey.keyCode, 0, true);
								addRoomInfo
										.setTabName(((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
												.getSelectRooms().get(i))
												.getRd().get(j)).deviceName);
								selectDevice.add(addRoomInfo);
								break;
							}
						}

					} else if (((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
							.getSelectRooms().get(i)).getRd().get(j)).isSelect) {
						changeIrKey += "\n\u8bbe\u5907: "
								+ ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
										.getSelectRooms().get(i)).getRd()
										.get(j)).deviceName
								+ "   type:"
								+ ((RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
										.getSelectRooms().get(i)).getRd()
										.get(j)).originalType;
						RoomDeviceInfo devSelect = (RoomDeviceInfo) ((RoomInfo) mAddChainDeviceRspSceneAdapter
								.getSelectRooms().get(i)).getRd().get(j);
						RoomDeviceInfo selectDevices = new RoomDeviceInfo(
								devSelect);

						// For type 7 and 33, the edited copy of mRdi is sent only when that kind
						// of data changed. Otherwise the whole of selectDevices2 is added as it
						// stands.
						if (devSelect.originalType == 7) {
							if (mRdi == null || !isChangeEnvData) {
								selectDevice.addAll(selectDevices2);
							} else {
								RoomDeviceInfo temp = new RoomDeviceInfo(
										mRdi);
								temp.environmentIndex = envIndex;
								isEditEnvData = false;
								selectDevice.add(temp);
							}

						} else if (devSelect.originalType == 33) {
							if (mRdi == null || !isChangeFingerLockData) {
								selectDevice.addAll(selectDevices2);
							} else {
								RoomDeviceInfo temp = new RoomDeviceInfo(
										mRdi);
								temp.mFingerLockEvent = mFingerLockEvent;
								isEditFingerLock = false;
								selectDevice.add(temp);
							}
						} else {
							selectDevice.add(selectDevices);
						}
						// 每个房间只取第一个选中的设备
						break;
					}
				}
			}
		}
		LogHelper.tipOutPut(EyedotEditChainScenarioActivity.this.getClass()
				.getSimpleName(), changeIrKey);
		// While isCommiting is true a second submit only shows a toast. This method sets it but
		// never clears it.
		if (isCommiting) {
			ToastUtils.showShort(EyedotEditChainScenarioActivity.this,
					R.string.confirm_tip1);
		} else {
			isCommiting = true;
			setSlectDevName(selectDevice);
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(
					MainEyedotAppActivity.currentGatewayInfo.UID,
					mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(),
					selectDevice);// 编辑情景，保存响应设置改变的响应列表。
		}
	}

	private void setAdapterData() {
		// Cleared first, so the 253 room is detected again on each call. This path does not wait
		// for remote devices and adds no key devices.
		isHaveMotionRoom = false;
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			if (MainEyedotAppActivity.currentGatewayInfo != null
					&& MainEyedotAppActivity.currentGatewayInfo
							.getFgSupportCamera() == 1) {
				for (RoomInfo roomInfo : allRoom) {
					if (roomInfo.getRoomIndex() == 253) {
						isHaveMotionRoom = true;
					}
					roomInfo.isSelect = false;
				}
			}
			if (MainEyedotAppActivity.currentGatewayInfo != null
					&& MainEyedotAppActivity.currentGatewayInfo
							.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
				allRoom.add(new RoomInfo(
						getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// 有对应的房间的设备存入房间列表，根据房间找到房间的对应设备
					int room_index = allDevices.get(j).roomIndex;
					if (room_index == allRoom.get(i).getRoomIndex()) {
						// Selection comes only from isSelectRoomDevice, matched by deviceIndex and
						// channel.
						allDevices.get(j).isSelect = isSelectRoomDevice(
								allDevices.get(j).deviceIndex,
								allDevices.get(j).channel);
						if (allDevices.get(j).isSelect
								&& (allDevices.get(j).originalType == 7 || allDevices
										.get(j).originalType == 33)) {
							if (allDevices.get(j).originalType == 7) {
								// A non-empty EnvName2 from mRdi takes precedence over the name
								// decoded from environmentIndex.
								if (mRdi == null
										|| StringUtils.isEmpty(mRdi.EnvName2
												.trim())) {
									// environmentIndex is split into fields. Bit 0 is the first
									// argument of getEnvMsg, bits 1-2 pick the name and the unit,
									// and bits 3-18 are the value. Example: 43 (0x2B) gives bit 0
									// = 1, bits 1-2 = 1, value = 40 >>> 3 = 5.
									int size1 = allDevices.get(j).environmentIndex >>> 1 & 0x3;
									String name = getEnvirName2(size1);
									String envMsg = getEnvMsg(
											allDevices.get(j).environmentIndex & 0x1,
											(allDevices.get(j).environmentIndex & 0x7fff8) >>> 3 & 0xFFFFF);
									int temperatureUnit = allDevices.get(j).environmentIndex >>> 1 & 0x3;
									String name3 = getEnvirName3(temperatureUnit);
									allDevices.get(j).EnvName = name + envMsg
											+ name3;
								} else {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										allDevices.get(j).EnvName = mRdi.EnvName2;
									}
								}
							} else {
								allDevices.get(j).EnvName = "";
								allDevices.get(j).mFingerLockEvent = mRdi.mFingerLockEvent;
								mRdi.setFingerLockEventName();
								allDevices.get(j).fingerLockEventName = mRdi.fingerLockEventName;
							}
						}
						if (allDevices.get(j).originalType != 27) {
							rdi.add(allDevices.get(j));
						}
					}
				}
				int roomIndex = allRoom.get(i).getRoomIndex();
				roomIndex = roomIndex & 0xff;
				if (roomIndex == 253) {
					RoomDeviceInfo temp1 = new RoomDeviceInfo();
					temp1.isSelect = false;
					temp1.deviceIndex = 253;
					temp1.AdapterdeviceType = 4;
					temp1.roomIndex = 253;
					temp1.originalType = 253;
					temp1.deviceName = this
							.getString(R.string.evttype_motion_detection);
					rdi.add(temp1);
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rdi);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter
			.setmShowFingerLockCallback(mShowFingerLockCallback);
		}

	}

}
