package com.sylato.calvanix.EyedotApp;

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
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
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

// 新增链式情景
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {
	private MyCamera myCamera;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private boolean isClick = true;
	private boolean isCommiting = false;
	private PopupWindow mDevSelectorPopWindow;
	private boolean isEditFingerLock;
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();// 所有设备信息
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();// 已选择设备信息

	private boolean isGetRoomSuccess = false;// 是否获取到房间信息
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();// 遥控器信息

	private boolean isGetAllDeviceSuccess = false;// 是否获取到设备信息
	private boolean isGetPresetListSuccess = false;// 是否获取到预置点信息

	private boolean isGetRemoteDeviceSuccess = false; // 是否获取到遥控器信息
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	private List<AVIOCTRLDEFs.sSensorInfoType> msSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

	final private int MotionDetionValue = 0XFD;

	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	private PopupWindow scenarioSelectorPopWindow;

	private RelativeLayout continue_add_trig_source_rl;

	private boolean continueAdd_TrigSource = false;

	private List<RoomDeviceInfo> selectSourceDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isEditing = false;

	/**
	 * This releases the editing lock that stops overlapping source-trigger requests to the
	 * gateway.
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
			// While an earlier delete is still pending, a new delete is dropped and only the
			// unlock timer is restarted; the lock is also cleared by message 1205 or after 3
			// seconds.
			if (isEditing) {
				mHandler.postDelayed(editingCheckRunnable, 3000);

			} else {
				isEditing = true;

				mChannelManagement.delTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, rdi);
			}

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			// This is reset after the popup is built, so the popup starts in the unchanged state
			// each time.
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			// Changes made while a request is pending are ignored rather than queued, so only one
			// source-trigger request is out at a time.
			if (!isEditing) {
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, rdi);

			}

		}
	};

	protected boolean isGetLifeScenarioSuccess;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Boolean isSuccess;
			switch (msg.what) {
			// This replaces the chain-task adapter's data with the selected scenes and their
			// string map in one step.
			case 2993:
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);

				break;
			// 重置adapter数据
			case 989:
				resetAdapterData();
				break;
			case 898:

				RoomInfo itemroomIndex = (RoomInfo) msg.obj;
				if (itemroomIndex != null) {
					allRoom.add(itemroomIndex);
				}
				break;

			case 994:
				RoomDeviceInfo selectDevice = (RoomDeviceInfo) msg.obj;
				if (selectDevice != null) {
					selectDevices.add(selectDevice);
				}
				break;
			case 995:

				SceneTabInfo mSceneTabInfo = (SceneTabInfo) msg.obj;
				if (mSceneTabInfo != null) {
					mSceneListScene.add(mSceneTabInfo);
				}

				break;
			case 996:
				setSceneAdapterData();

				break;

			case 997:
				RoomDeviceInfo device = (RoomDeviceInfo) msg.obj;
				if (device != null) {
					allDevices.add(device);
				}
				break;

			// 编辑
			case 1205:
				isEditing = false;

				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_success));
				} else {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_failure));
					// 编辑失败设备列表复位
					setDevAdapter();

				}
				break;
			// 创建回调
			case 1002:
				isCommiting = false;

				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_success));
					setResult(4);
					finish();
				} else {

					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_failure));

				}
				break;
			// 场景表项创建命令 返回
			case 991:

				isSuccess = (Boolean) msg.obj;

				if (isSuccess) {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_success));
					rsp_scenario_ll.setVisibility(View.VISIBLE);
					add_dev_rsp_rl.setVisibility(View.VISIBLE);
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
					// A successful create cancels the pending 1111 that would re-enable clicks. On
					// failure, clicks are re-enabled at once so the user can try again.
					mHandler.removeMessages(1111);
					// Adding more trigger sources is offered only when the device's versionData is
					// above 7.
					if (myCamera.versionData > 7) {
						continue_add_trig_source_rl.setVisibility(View.VISIBLE);
					} else {
						continue_add_trig_source_rl.setVisibility(View.GONE);
					}

				} else {
					// This clears the click lock before the dialog opens so the commit can be
					// retried from it.
					isClick = true;
					showCommitDialog();
				}
				break;
			// 修改场景表项目命令 返回
			case 990:
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {

					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_success));

				} else {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_failure));
				}

				break;
			// Both messages only release the click lock that stops repeated taps while a request
			// is pending.
			case 2994:
			case 1111:
				isClick = true;
				break;

			// This is the commit timeout. The toast shows only if no reply has cleared isCommiting
			// first, so a late timeout after a reply stays silent.
			case 1112:
				if (isCommiting) {
					ToastUtils.showLong(EyedotAddChainScenarioActivity.this, getString(R.string.commit_timeout));
				}
				isCommiting = false;
				break;
			case 1105:
				isCommiting = false;
				setMoreTrigerDeviceName();
				mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
				break;

			case 1001:

				isSuccess = (Boolean) msg.obj;

				if (isSuccess) {

					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_success));

					setResult(4);
					finish();

				} else {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_failure));
				}

				break;
			case 1106:
				isSuccess = (Boolean) msg.obj;

				if (isSuccess) {

					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_success));
					if (mDevSelectorPopWindow != null)
						mDevSelectorPopWindow.dismiss();
					if (sence_SelectorPopWindow != null)
						sence_SelectorPopWindow.dismiss();

				} else {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_failure));
				}
				// Both flags are cleared on success and on failure, so another confirm is accepted
				// either way.
				isConfirmDevData = false;
				isCommiting = false;

				break;
			case 9111:
				setSlectDevName(selectRspDevices);
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
			default:
				break;
			}
		}

	};

	String[] nameSwitch;

	private LinearLayout rsp_scenario_ll;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private PopupWindow sence_SelectorPopWindow;
	private PopupWindow mEnvSelectorPopWindow;
	private PopupWindow mFingerLockSelectorPopWindow;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private RoomDeviceInfo mRdi;
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();

	private TextView right2_tv;
	private RelativeLayout add_dev_rsp_rl;

	public EyedotAddChainScenarioActivity() {
		super();
	}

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
	boolean isHaveMotionRoom = false;

	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {

		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean isSource) {

			if (mFingerLockSelectorPopWindow == null) {
				mRdi = rdi;
				initShowFingerLockPopWindow();
			}
			// When a different device is picked, the popup is rebuilt and the event choice is
			// reset to -1, so the previous device's selection does not carry over.
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {

				mRdi = null;
				mRdi = rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
			}

			// Exactly one of the two selector popups must already exist, depending on
			// continueAdd_TrigSource, or the dismiss call fails with a null reference.
			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditFingerLock = true;

		}

	};

	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener() {

		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean isSource) {

			if (mEnvSelectorPopWindow == null) {
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}

			// Switching to another device clears its environment names and index before the popup
			// is rebuilt, so the new device starts with no choice made.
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

	/** 触发源网关设备选择回调 */
	private DeviceEventListener mTriggerDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean isSource) {

		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean isSource) {

		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean isSource) {

			initTriggerKeyPopWindow(rdi);

		}

	};

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {

			// Devices are matched by deviceName only, so two entries with the same name would be
			// taken as one and only the first would be removed or unselected.
			for (int i = 0; i < selectDevices.size(); i++) {
				if (selectDevices.get(i).deviceName.equals(rdi.deviceName)) {
					selectDevices.remove(i);
					break;
				}
			}

			for (int i = 0; i < allDevices.size(); i++) {
				if (allDevices.get(i).deviceName.equals(rdi.deviceName)) {
					allDevices.get(i).isSelect = false;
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

			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName + "    rdi.isOpen =" + rdi.isOpen);
			// Each toggle is sent to the gateway at once against the scene index in
			// mSceneTabInfo_Main, so that scene must already exist on the gateway.
			mChannelManagement.editLifeSceneTableTarget(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};

	private boolean isConfirmWeekData = false;
	private boolean isConfirmData = false;
	private boolean isConfirmmEnvData = false;
	private boolean isEditEnvData = false;
	private boolean isChangeEnvData = false;
	private boolean isChangeFingerLockData = false;
	private int envIndex = -1;
	private int mFingerLockEvent = -1;
	private boolean isConfirmSceneData = false;

	Handler datahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 100:
				List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoombyHander();
				if (allRoombyHander != null) {
					// The room list is cleared only when new data is present, so a null result
					// keeps the rooms shown before.
					allRoom.clear();
					for (int i = 0; i < allRoombyHander.size(); i++) {
						allRoom.add(allRoombyHander.get(i));
					}
					isGetRoomSuccess = true;
				}
				break;
			case 101:
				String[] nameSwitchs = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

				List<AVIOCTRLDEFs.sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				// allDevicestemp.size() is read before the null check on the next line, so a null
				// list fails here and not at that check.
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + allDevicestemp.size());
				if (allDevicestemp != null) {
					// 填充数据
					allDevices.clear();
					msSensorInfoTypeList.clear();
					for (int i = 0; i < allDevicestemp.size(); i++) {
						AVIOCTRLDEFs.sSensorInfoType s = (AVIOCTRLDEFs.sSensorInfoType) allDevicestemp.get(i);

						if (s.getbSensorType() == 15 || s.getbSensorType() == 36) {
							// Types 15 and 36 are dropped here, so the 15/36 checks on the sensor
							// type in the branches below never match for this loop.
							continue;
						} else if (s.getbSensorType() >= 3 && s.getbSensorType() <= 19 || 25 == s.getbSensorType() || 26 == s.getbSensorType()) {
							// One row is added per channel, so a sensor with N channels gives N
							// entries in allDevices, told apart by channel j and, for switch
							// types, by a name suffix.
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();

								rdi.sensorName = s.getNameStr();
								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.channel = j;
								// originalType is only assigned further down this loop, so here it
								// still holds the value of a fresh RoomDeviceInfo, not this
								// sensor's type.
								if (s.getbSensorType() >= 3 && s.getbSensorType() <= 11 && (rdi.originalType != 15 && rdi.originalType != 36) || 25 == s.getbSensorType() || 26 == s.getbSensorType()
										|| rdi.originalType == 16 || rdi.originalType == 18)
									rdi.deviceName = s.getNameStr();
								else if ((s.getbSensorType() != 15 && s.getbSensorType() != 36)) {
									// nameSwitch must hold at least as many entries as the channel
									// count for every type that reaches this branch, or the index
									// j goes past the end of the array.
									rdi.deviceName = s.getNameStr() + nameSwitch[j];
								} else {
									rdi.deviceName = s.getNameStr() + nameSwitchs[j];
								}
								rdi.ShowdeviceType = 0;
								if (7 == s.getbSensorType())
									rdi.AdapterdeviceType = 3;
								else
									rdi.AdapterdeviceType = 4;
								rdi.channel = j;
								rdi.originalType = s.getbSensorType();
								allDevices.add(rdi);
							}

						} // 蓝牙
						else if (s.getbSensorType() == 27) {
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							String[] nameSwitchs2 = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();
								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.channel = j;
								rdi.ShowdeviceType = 0;
								// blue_tooth must have at least as many entries as channels for
								// type 27, because j indexes it directly.
								rdi.deviceName = s.getNameStr() + "-" + nameSwitchs2[j];
								rdi.AdapterdeviceType = 7;
								rdi.originalType = s.getbSensorType();
								// Each Bluetooth channel gets its own state value in steps of 32:
								// channel 0 gives 32, channel 1 gives 64, channel 2 gives 96.
								rdi.blueToothState = 32 + j * 32;
								allDevices.add(rdi);
							}

						} else if (s.getbSensorType() == 33) {
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();

								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.deviceName = s.getNameStr();
								rdi.sensorName = s.getNameStr();
								rdi.AdapterdeviceType = 3;
								rdi.channel = j;
								rdi.stSceneReponseType = 1;
								rdi.originalType = s.getbSensorType();
								allDevices.add(rdi);
							}

						} else if (s.getbSensorType() == 37) {
							RoomDeviceInfo rdi = new RoomDeviceInfo();
							rdi.deviceName = s.getNameStr();
							rdi.AdapterdeviceType = 3;
							rdi.sensorName = s.getNameStr();
							rdi.deviceIndex = s.getbSensorIndex();
							rdi.roomIndex = s.getbDefenceIndex();
							rdi.sensorName = s.getNameStr();
							rdi.originalType = s.getbSensorType();
							allDevices.add(rdi);

						} else if (s.getbSensorType() == 20) {
							msSensorInfoTypeList.add(s);
						}
					}
				}
				List<AVIOCTRLDEFs.sSensorInfoType> multiChannelDevicestemp_device = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if (multiChannelDevicestemp_device != null) {
					// 填充数据
					mMultiSensorInfoList.clear();
					for (AVIOCTRLDEFs.sSensorInfoType mSensorInfo : multiChannelDevicestemp_device) {
						mMultiSensorInfoList.add(mSensorInfo);

					}
				}
				// The flag is set even when both sensor lists came back null, so "success" means
				// the fetch finished, not that any data arrived.
				isGetAllDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();

				break;

			case 103:
				List<AVIOCTRLDEFs.sSensorInfoType> allIrDevices = DataCenterManager.getInstance().getAllIrKeybyHander();
				// Unlike the room case, the key list is cleared before the null check, so a null
				// result leaves it empty.
				mKeyDeviceList.clear();
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_IRKEYDATA fill mKeyDeviceList  size =" + mKeyDeviceList.size());

				if (allIrDevices != null) {
					for (int i = 0; i < allIrDevices.size(); i++) {
						mKeyDeviceList.add(new RoomDeviceInfo(allIrDevices.get(i)));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());

				}
				isGetRemoteDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;

			case 108:
				List<RoomDeviceInfo> allpresettemp = DataCenterManager.getInstance().getAllPresetbyHander();
				// As in case 101, the size is logged before the null check, so a null preset list
				// fails at this line.
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp  size =" + allpresettemp.size());

				presetDevices.clear();
				if (allpresettemp != null) {
					for (int i = 0; i < allpresettemp.size(); i++) {
						RoomDeviceInfo allIrDevice = (RoomDeviceInfo) allpresettemp.get(i);
						presetDevices.add(allIrDevice);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
				}

				isGetPresetListSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			case 110:
				List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				// mSceneTabInfo_Main is only replaced when the list is non-null; info itself can
				// still be null here and would then overwrite the current scene.
				if (mSceneTabInfo_Main != null) {
					SceneTabInfo info = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
					if (list != null) {
						mSceneTabInfo_Main = info;
						mSceneListScene.clear();
						for (int i = 0; i < list.size(); i++) {
							mSceneListScene.add(list.get(i));
						}
						isGetLifeScenarioSuccess = true;
					}
					setSceneAdapterData();
					resetAdapterData();
				}
				break;
			default:
				break;
			}
		}

	};
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	private boolean isConfirmDevData = false;
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean isSource) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean isSource) {
			initAdjPopWindow(rdi);
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean isSource) {

			initKeyPopWindow(rdi);

		}
	};

	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();// 预置点信息
	private boolean isHavePresetRoom = false;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {

			// Same name-based matching as above. The list and the adapter are refreshed only when
			// a match is actually removed.
			for (int i = 0; i < selectRspDevices.size(); i++) {
				if (selectRspDevices.get(i).deviceName.equals(rdi.deviceName)) {
					selectRspDevices.remove(i);
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				}
			}

			for (int i = 0; i < allDevices.size(); i++) {
				if (allDevices.get(i).deviceName.equals(rdi.deviceName)) {
					allDevices.get(i).isSelect = false;
					break;
				}
			}

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
		}
	};

	private int UpAct = -1;

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

}
