package com.sylato.calvanix.EyedotApp;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {

	private int UpAct;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private PiView chain_env_value3;
	private ImageView switch_on_valid_time_iv;
	private TextView switch_task_valid_time_tv;
	private PopupWindow sence_SelectorPopWindow;
	private boolean isEditing = false;
	private boolean isDev = false;
	private RoomDeviceInfo editRdi;
	private RoomDeviceInfo mRdi;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private boolean isEnableValidTime = false;
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	/**所有设备**/
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	/**已选择设备**/
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	/**遥控器**/
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();//预设情景模式
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	private boolean isGetRemoteDeviceSuccess;
	private String lightValue;
	private String tempLightValue;
	private ArrayList<String> str4;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	boolean changedTime;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	boolean isHaveMotionRoom;

	private DeviceStatusListener mShowFingerLockCallback;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;

	/**
	 * Builds and shows a full-screen delay picker for one response device. Picks edit info in
	 * place, so the adapter row changes even if the user cancels after scrolling.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo info) {
		View sence_selectorView = LayoutInflater.from(EyedotEditChainScenarioActivity.this)
				.inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popWindow = new PopupWindow(sence_selectorView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		final PiView minute_pv = (PiView) sence_selectorView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) sence_selectorView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// A zero or negative stored delay shows the first entry; larger values are used directly
		// as a position, so the minutes list must hold its values in order from zero.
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

		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Picker entries are parsed as integers, so the lists must hold only digit strings
				// or parseInt throws.
				info.timeDelayMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});

		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				info.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}
		});

		sence_selectorView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		sence_selectorView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		sence_selectorView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mRspDeviceAdapter.notifyDataSetChanged();

				LogHelper.d("", "RoomDeviceInfo:" + info.deviceIndex + "    rdi.deviceName =" + info.deviceName
						+ "    rdi.isOpen =" + info.isOpen + "    rdi.bStatus =" + info.bStatus);
				// Only sends to the gateway when a picker moved. isEditing blocks a second request
				// while one is pending, and in that case the popup stays open.
				if (changedTime) {
					if (isEditing)
						return;
					isEditing = true;
					mChannelManagement.editSceneRspDev(
							MainEyedotAppActivity.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getbIndex(), info);
					// Marks the pending request as a device edit, so delSelectDevOrScenaro takes
					// the device branch.
					isDev = true;
				}
				popWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor, so it takes a second outside
		// touch to dismiss.
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
							}
							return false;
						}
					});
				}

				return false;
			}
		});
		// A background drawable is set so the window receives outside touches and the interceptor
		// above can see them.
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Formats the valid window as HH:mm~HH:mm with zero padding below 10, e.g. 8,5,18,30 gives
	 * "08:05~18:30".
	 */
	private void showEffectiveTime() {
		String content = "";
		if (validStartHour < 10) {
			content += "0" + validStartHour;
		} else {
			content += "" + validStartHour;
		}

		if (validStartMinute < 10) {
			content += ":0" + validStartMinute;
		} else {
			content += ":" + validStartMinute;
		}

		if (validEndtHour < 10) {
			content += "~0" + validEndtHour;
		} else {
			content += "~" + validEndtHour;
		}

		if (validEndMinute < 10) {
			content += ":0" + validEndMinute;
		} else {
			content += ":" + validEndMinute;
		}

		switch_task_valid_time_tv.setText(content);
	}

	/**
	 * The switch image and text colour follow isEnableValidTime; the time text itself is not
	 * changed here.
	 */
	private void showEffectiveTimeSwitch() {
		if (isEnableValidTime) {
			switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_on);
			switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_tx_color));
		} else {
			switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_off);
			switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_title_tx_color));
		}
	}

	/**
	 * For a device, removes the first selected entry that matches editRdi on channel, index and
	 * delay in seconds. Two entries for the same device with different delays stay apart.
	 * Otherwise this only closes the scene popup.
	 */
	private void delSelectDevOrScenaro() {
		if (isDev) {
			for (int i = 0; i < selectRspDevices.size(); i++) {
				RoomDeviceInfo rdi = selectRspDevices.get(i);
				if (editRdi.channel == rdi.channel && editRdi.deviceIndex == rdi.deviceIndex
						&& editRdi.getDelaytimeInSec() == rdi.getDelaytimeInSec()) {
					selectRspDevices.remove(i);
					break;
				}
			}

			setSlectDevName(selectRspDevices);
			mRspDeviceAdapter.setData(selectRspDevices);
			changeUiInSelectScenarioOrDevice();
		} else {
			if (sence_SelectorPopWindow != null) {
				sence_SelectorPopWindow.dismiss();
			}
		}
	}

	/**
	 * Any text other than the "higher" string maps to 1, so a null value throws here.
	 */
	public void getUpAct(String value) {
		if (value.equals(getString(R.string.chain_env_level_higher))) {
			UpAct = 0;
		} else {
			UpAct = 1;
		}
	}

	/**
	 * Replaces the previously inserted custom light value in str4 with lightValue, then sorts
	 * numerically. "100" then sorts after "20", which a string sort would not do. Every entry must
	 * parse as an integer.
	 */
	public void sortLightValue() {
		// The first call has no earlier value to remove. A custom value equal to a preset entry
		// removes that preset as well.
		if (!StringUtils.isEmpty(tempLightValue)) {
			str4.remove(tempLightValue);
		}
		tempLightValue = lightValue;
		str4.add(lightValue);

		List<Integer> mList = new ArrayList<Integer>();
		for (int i = 0; i < str4.size(); i++) {
			mList.add(Integer.parseInt(str4.get(i)));
		}
		Collections.sort(mList);
		str4.clear();
		for (int i = 0; i < mList.size(); i++) {
			str4.add(mList.get(i) + "");
		}

		chain_env_value3.setData(str4);
	}

	/**
	 * Subtypes 1 to 3 are temperature, humidity and light; any other value gives an empty name.
	 */
	private String getEnvirName2(int subtype) {
		String name = "";
		if (subtype == 1) {
			name = getString(R.string.devname_temperature);
		} else if (subtype == 2) {
			name = getString(R.string.devname_humidity);
		} else if (subtype == 3) {
			name = getString(R.string.devname_light);
		}
		return name;
	}

	private String getEnvirName3(int subtype) {
		String name = "";
		if (subtype == 1) {
			name = "℃";
		} else if (subtype == 2) {
			name = "%";
		} else if (subtype == 3) {
			name = "LX";
		}
		return name;
	}

	/**
	 * Act 0 is "higher" and 1 is "lower"; other acts leave just the number.
	 */
	public String getEnvMsg(int act, int value) {
		String msg = "";

		if (act == 0) {
			msg = getString(R.string.chain_env_level_higher);
		} else if (act == 1) {
			msg = getString(R.string.chain_env_level_lower);
		}

		msg = msg + value;

		return msg;
	}

	/**
	 * Resolves a display name by the kind of response entry. Some branches also copy type and name
	 * fields onto rdi or the matched key device as a side effect. Falls back to rdi.deviceName
	 * when nothing matches.
	 */
	public String getDeviceName(RoomDeviceInfo rdi) {
		if (rdi.isPreset) {
			for (int j = 0; j < presetDevices.size(); j++) {
				RoomDeviceInfo rdii = presetDevices.get(j);// 获取设备名称
				if (rdii.bStatus == rdi.bStatus) {
					return rdii.deviceName;
				}
			}

		} else if (rdi.isKey) {
			for (int i = 0; i < mKeyDeviceList.size(); i++) {
				RoomDeviceInfo rdii = mKeyDeviceList.get(i);
				// For key entries the remote table index is held in bits 8 to 15 of bStatus, e.g.
				// bStatus 0x0305 gives table 3.
				if (rdii.bTabIndex == ((rdi.bStatus >>> 8) & 0xFF)) {
					rdi.bTabType = rdii.bTabType; // 获取设备TYPE
					rdi.setTabName(rdii.deviceName);// 获取设备名称
				}
			}

			// Air-conditioner tables on the "25" version suffix read their keys from the data
			// center and match on table and key code. Other tables take the key name from the
			// matched remote device.
			if (rdi.bTabType == 0
					&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
				rdi.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex,
						rdi.remotebSensorIndex);
				for (int i = 0; i < rdi.irKeyList.size(); i++) {
					IRKey key = rdi.irKeyList.get(i);
					if (key.tabIndex == ((rdi.bStatus >>> 8) & 0xFF) && key.keyCode == rdi.keyCode) {
						return rdi.getTabName() + key.keyName;
					}
				}
			} else {
				for (int i = 0; i < mKeyDeviceList.size(); i++) {
					RoomDeviceInfo rdii = mKeyDeviceList.get(i);
					if (rdii.bTabIndex == ((rdi.bStatus >>> 8) & 0xFF)) {
						// Copies the entry state onto the shared remote device so getKeyname
						// reflects this entry's key.
						rdii.isOpen = rdi.isOpen;
						rdii.isOpen1 = rdi.isOpen1;
						rdii.originalType = rdi.originalType;
						rdii.bStatus = rdi.bStatus;
						rdii.keyCode = rdi.keyCode;
						return rdii.deviceName + "-" + rdii.getKeyname();
					}
				}
			}
		} else if (rdi.originalType == 37) {// 功能
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo rdii = allDevices.get(j);
				if (rdii.deviceIndex == rdi.deviceIndex) {
					rdi.originalType = 37;
					return rdii.deviceName;
				}
			}

		} else {
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo rdii = allDevices.get(j);// 获取设备名称
				if (rdii.deviceIndex == rdi.deviceIndex && rdii.channel == rdi.channel) {
					rdi.originalType = rdii.originalType;
					// Custom control entries of type 37 are named from the matching saved custom
					// table by bStatus. Without a match, the loop goes on to later devices.
					if (rdi.originalType == 37 && rdi.isAdjCustomControlTable) {
						for (int i = 0; i < mTempAdjCustomControlInfoList.size(); i++) {
							if (rdi.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex()) {
								rdi.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();
								rdi.deviceName = rdii.deviceName;
								return rdii.deviceName;
							}
						}
					} else {
						rdi.sensorName = rdii.sensorName;
						return rdii.deviceName;
					}
				}
			}
		}

		return rdi.deviceName;
	}

	/**
	 * Rebuilds each room's selectable trigger list. It runs only once the room, device and remote
	 * queries have all succeeded. rri, when not null, is the entry whose selection is restored.
	 */
	private void setTriggerDevAdapter(RoomDeviceInfo rri) {
		isHaveMotionRoom = false;
		// On camera-capable gateways, a motion detection room with index 253 (0xFD) is added once.
		// The check stops repeated calls from adding duplicates.
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
			for (RoomInfo ri : allRoom) {
				if (ri.getRoomIndex() == 253) {
					isHaveMotionRoom = true;
				}
				ri.isSelect = false;
			}
			if (!isHaveMotionRoom) {// 动态侦测房间
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
		}

		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();

			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> mRoomDevInfos = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// Types 20, 37 and 39 are never listed as triggers. Type 27 is further
					// excluded below after its selection and name fields are set.
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
							&& allDevices.get(j).originalType != 20 && allDevices.get(j).originalType != 37
							&& allDevices.get(j).originalType != 39) {
						RoomDeviceInfo rd = allDevices.get(j);

						if (rri != null) {
							rd.isSelect = isSelectRoomDevice(rd.deviceIndex, rd.channel);
						}

						// Selected types 7 and 33 take their environment text or lock event from
						// mRdi; other unselected non-37 devices have their environment text
						// cleared.
						if (rd.isSelect
								&& (rd.originalType == 7 || rd.originalType == 33)) {
							if (mRdi != null) {
								if (rd.originalType == 7) {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										rd.EnvName = mRdi.EnvName2;
									} else {
										rd.EnvName = rd.EnvName2;
									}
									Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
								} else {
									rd.mFingerLockEvent = mRdi.mFingerLockEvent;
									rd.fingerLockEventName = mRdi.fingerLockEventName;
								}
							}
						} else if (rd.originalType != 37) {
							rd.EnvName = "";
						}
						if (rd.originalType != 27) {
							mRoomDevInfos.add(allDevices.get(j));
						}
					}
				}

				// The motion room gets a synthetic device. Its selection is then narrowed to the
				// stored room entry whose bStatus matches rri.
				if ((allRoom.get(i).getRoomIndex() & 0xFF) == 0xFD) {// 动态侦测
					RoomDeviceInfo rd = new RoomDeviceInfo();
					if (rri != null) {
						rd.isSelect = (rri.deviceIndex & 0xFF) == 0xFD;
					}
					rd.deviceIndex = 0xFD;
					rd.roomIndex = 0xFD;
					rd.AdapterdeviceType = 4;
					rd.originalType = 253;
					rd.deviceName = getString(R.string.evttype_motion_detection);
					mRoomDevInfos.add(rd);

					for (int k = 0; k < allRoom.get(i).getRd().size(); k++) {
						if (rri != null
								&& ((RoomDeviceInfo) allRoom.get(i).getRd().get(k)).deviceIndex == (rri.deviceIndex & 0xFF)) {
							rd.isSelect = false;
							if (rri != null
									&& rri.bStatus == ((RoomDeviceInfo) allRoom.get(i).getRd().get(k)).bStatus) {
								rd.isSelect = true;
							}
						}
					}
				}

				// Every remote in the room is listed with its key names from the resource array
				// for its table type. Unknown types get an empty key list, except air conditioners
				// on the "25" suffix, whose keys come from the data center.
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] keyName = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							keyName = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							keyName = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							keyName = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							keyName = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							keyName = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							keyName = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							keyName = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}

						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(j).bTabIndex,
									mKeyDeviceList.get(j).remotebSensorIndex);
						} else {
							List<IRKey> mkey = new ArrayList<IRKey>();
							for (int k = 0; keyName != null && k < keyName.length; k++) {
								IRKey irKey = new IRKey(k, keyName[k], mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								irKey.isSelect = false;

								if (rri != null && rri.isKey && rri.getIrKeyIndex() == k
										&& rri.getIrTabIndex() == mKeyDeviceList.get(j).bTabIndex) {
									irKey.isSelect = true;
								}
								mkey.add(irKey);
							}
							mKeyDeviceList.get(j).irKeyList = mkey;
						}
						mRoomDevInfos.add(mKeyDeviceList.get(j));
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;

				setMultiSensorChannelName(mRoomDevInfos);

				allRoom.get(i).setRd(mRoomDevInfos);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

		}
	}

	/**
	 * Clears all selections, then marks the room of rri. Key lists are cleared for remotes on
	 * other tables, but rri itself is what gets marked, not the matching row.
	 */
	private void resetTriggerDevice(RoomDeviceInfo rri) {
		for (int i = 0; i < allRoom.size(); i++) {
			allRoom.get(i).isSelect = false;
			if (rri.roomIndex == allRoom.get(i).getRoomIndex()) {
				allRoom.get(i).isSelect = true;
			}
			for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
				RoomDeviceInfo rd = (RoomDeviceInfo) allRoom.get(i).getRd().get(j);
				rd.isSelect = false;
				if (rri.isKey) {
					if (rd.bTabIndex == rri.bTabIndex) {
						rri.isSelect = true;
					} else {
						for (int k = 0; rd.irKeyList != null && k < rd.irKeyList.size(); k++) {
							rd.irKeyList.get(k).isSelect = false;
						}
					}
				}
			}
		}

		mAddChainDeviceRspSceneAdapter.setData(allRoom);
	}

}
