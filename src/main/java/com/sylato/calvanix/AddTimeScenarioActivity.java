/*
 * Collects a timed task and sends it to the current gateway in two stages. First
 * createTimeTaskTable sends the name, the weekday mask weekcommit and the time task_Time_seconds.
 * When message 991 returns the new table index, the form gives way to the scene and device
 * sections, and the finish action sends mSceneListScene_selectList and selectRspDevices through
 * addTableSceneListAndDevList, answered by message 1002. Rooms, devices, IR remotes, presets and
 * scenes come from DataCenterManager in initData and again through datahandler, each setting a
 * loaded flag that the adapter refreshes wait for. Listener callbacks reach the views by posting
 * to mHandler.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditTimeTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTimeScenarioActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Finish action in the title bar. It stays hidden until the first-stage create succeeds in
	 * handler case 991, and its click starts the second stage, which sends the chosen scenes and
	 * response devices.
	 */
	private TextView right2_tv;
	/**
	 * Back arrow; the click on its container left_ll finishes the activity without sending
	 * anything.
	 */
	private ImageView left_iv;

	// 场景页面内容
	private EditText scenario_name_et;
	/**
	 * Arrow flipped between right and down by the scenario_img_rl click, following isShowImg.
	 */
	private ImageView scenario_right_img_iv;
	/**
	 * Shows the chosen scene picture. fillData and onItemClick set it from an mImgList entry.
	 */
	private ImageView scenario_img_iv;
	/**
	 * Picture choices backed by mImgList. setCheckItem receives the drawable id itself, not a
	 * position, so the mark follows the id shown in scenario_img_iv.
	 */
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Table under construction. The scene-table onProgress callback stores the gateway's new index
	 * with setbIndex, and itemChanged and the second-stage commit read the index back from this
	 * object.
	 */
	private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
	/**
	 * Drawable ids added by initData in a fixed order. fillData indexes the list with
	 * getPictureIndex and onItemClick with the clicked position, so both rely on that order.
	 */
	private List<Integer> mImgList = new ArrayList<Integer>();
	private boolean isShowImg = false;

	/**
	 * Guard for the first-stage create. A send clears it, and message 1111 five seconds later or a
	 * failed 991 result sets it again; taps in between only show confirm_tip1.
	 */
	private boolean isClick = true;
	private boolean isCommiting = false;

	/**
	 * Per-weekday flags read from mAddWeekStringAdapter on confirm. Index i controls bit i of
	 * weekcommit and picks week_string_less[i] for the repeat text.
	 */
	boolean[] week;
	/**
	 * Full weekday names loaded in initView from the week_string array.
	 */
	String[] week_string;
	/**
	 * Short weekday names; the weekday pop-up's ok click appends one for each selected day to
	 * time_redo_tv.
	 */
	String[] week_string_less;

	/**
	 * Zero-padded picker labels built in initData. Hours run from "00" to "23", and minutes and
	 * seconds from "00" to "59", so each label's position equals its value and Integer.parseInt of
	 * a selected label gives that number back.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	// 弹出窗口（设备选择）
	private PopupWindow mDevSelectorPopWindow;
	/**
	 * View of the device selection pop-up. initTaskDevProPopWindow inflates it on the first
	 * add_dev_rsp_rl or continue_add_rsp_dev_rl click, and later clicks reuse the same window.
	 */
	private View mDevSelectorPopView;
	/**
	 * Add and continue-add rows. changeUiInSelectScenarioOrDevice shows add_dev_rsp_rl while
	 * selectRspDevices is empty and continue_add_rsp_dev_rl once it holds entries; the scene rows
	 * follow the same rule.
	 */
	private RelativeLayout add_dev_rsp_rl, continue_add_rsp_dev_rl, continue_add_rsp_scenario_rl;

	/**
	 * Room-grouped list inside the device pop-up. setAdapterDevData fills it each time the pop-up
	 * opens, and changeSelectRspDevice reads the picks back through getSelectRooms.
	 */
	private AddRspDeviceNewAdapter mAddRspDeviceAdapter;
	/**
	 * Shows selectRspDevices under the task. Its change callback opens the end-time picker, and
	 * the delete callback attached by changeSelectRspDevice removes entries by name.
	 */
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	// 弹出窗口 （场景选择）
	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	/**
	 * Weekday pop-up. initWeekProPopWindow builds it on the first tx_task_redo_rl click, and later
	 * clicks show the same instance.
	 */
	private PopupWindow WeekPopWindow;
	private View mViewWeekPopView;
	private AddWeekStringAdapter mAddWeekStringAdapter;
	/**
	 * Scene selection pop-up. initselect_ScenePopWindow builds it once, and it lists
	 * mSceneListScene through mAddSenceTableRspAdapter.
	 */
	private PopupWindow sence_SelectorPopWindow;
	private View sence_SelectorPopView;
	/**
	 * Set once a scene list has been read, either in initData when the list is non-null or in
	 * datahandler case 110. Until then the scene add clicks only show a waiting toast.
	 */
	protected boolean isGetLifeScenarioSuccess;
	private AddRspDeviceAdapter mAddLifeRspDeviceAdapter;
	/**
	 * Created in initView over timetaskSceneList. Handler case 993 and changeSelectDevice give it
	 * selectDevices together with mDelLifeScenarioDeviceCallBack.
	 */
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	

	/**
	 * List inside rsp_dev_ll that shows selectRspDevices through mRspDeviceAdapter.
	 */
	private ScrollViewOfListView rsp_device_lv;
	/**
	 * Shows the chosen time of day as "HH : MM". Both commit paths and the retry dialog treat
	 * empty text here as an incomplete form.
	 */
	private TextView time_task_tv;
	private LinearLayout rsp_dev_ll;
	/**
	 * List of the confirmed scenes, with footer_chainscene_manager as its last row. An item tap
	 * calls openStateItem on mTimeTaskScenarionAdapter with the tapped position.
	 */
	private ScrollViewOfListView timetaskSceneList;
	private LinearLayout rsp_scenario_ll;
	/**
	 * Shows the repeat days. Its text must be non-empty before either stage can be sent.
	 */
	private TextView time_redo_tv;
	private View footer_chainscene_manager;
	/**
	 * Divider passed to mTimeTaskScenarionAdapter and shown by changeUiInSelectScenarioOrDevice
	 * only while at least one scene is confirmed.
	 */
	private View rsp_line2;

	/**
	 * Created on the activity's thread, so listener results change views only inside these cases.
	 * Cases 990, 991, 1001 and 1002 expect a Boolean in obj. Cases 994, 995 and 997 each append
	 * one object from obj to a list without refreshing, and cases 993 and 996 later push those
	 * lists into their adapters.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9111:
				// Applies the per-channel names from mMultiSensorInfoList before the list reaches
				// the adapter.
				setSlectDevName(selectRspDevices);
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
			

			case 989:
				// Sent once the last light-control entry has arrived, so the adapters get the
				// complete mTempAdjCustomControlInfoList.
				resetAdapterData();
				break;

			// Edit result forwarded from onReady of the scene-table listener.
			case 990:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.edit_success));
				} else {

					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;

			case 991:// 添加定时、联动场景
				// First stage succeeded. The name form is hidden and the scene and device sections
				// and the finish action appear, so the second stage can start. Removing 1111 keeps
				// isClick false from here on.
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(msg.arg1);//自动添加的时间任务ID返回到arg1
					
					rsp_scenario_ll.setVisibility(View.VISIBLE);
					add_dev_rsp_rl.setVisibility(View.VISIBLE);
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
					mHandler.removeMessages(1111);
				} else {
					// On failure the guard opens at once, and showCommitDialog offers to resend
					// the same create.
					isClick = true;
					showCommitDialog();
				}
				break;

			case 993:
				// Shows the devices gathered through case 994 and attaches the delete callback.
				rsp_scenario_ll.setVisibility(View.VISIBLE);
				mLifeScenarioRspDeviceAdapter.setData(selectDevices);
				mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
				break;
			case 994:
				RoomDeviceInfo ma = (RoomDeviceInfo) msg.obj;
				if (ma != null) {
					selectDevices.add(ma);
				}
				break;
			case 995:
				SceneTabInfo info = (SceneTabInfo) msg.obj;
				if (info != null) {
					// Only collected here; case 996 hands mSceneListScene to the scene adapter.
					mSceneListScene.add(info);
				}
				break;
			case 996:
				mAddSenceTableRspAdapter.setData(mSceneListScene);
				break;
			case 997:
				RoomDeviceInfo ma1 = (RoomDeviceInfo) msg.obj;
				if (ma1 != null) {
					// Adds to allDevices without a refresh; later reads from allDevices include
					// it.
					allDevices.add(ma1);
				}
				break;

			case 1001:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.add_success));
				} else {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			case 1002:
				// The second-stage guard is cleared on every result, so a failure allows the
				// finish action to be tapped again.
				isCommiting = false;
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(msg.arg1);
					// Result code 4 tells the caller that a task was added; on failure the screen
					// stays open.
					setResult(4);
					finish();
				} else {
					ToastUtils.showShort(AddTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			case 1112:
				// Second-stage timeout. The toast appears only while no result has cleared
				// isCommiting; the flag is cleared either way.
				if (isCommiting) {
					ToastUtils.showLong(AddTimeScenarioActivity.this, getString(R.string.commit_timeout));
				}
				isCommiting = false;
				break;
			case 1111:
				// Reopens the first-stage guard five seconds after a create was sent, unless a
				// successful 991 removed this message first.
				isClick = true;
				break;
			}
		}
	};
	/**
	 * Callbacks from mLifeScenarioRspDeviceAdapter for the entries in selectDevices.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Entries are matched by deviceName. Only the first matching entry leaves
			// selectDevices, and only the first matching allDevices entry loses isSelect, which
			// makes it appear again in setAdapterData.
			for (int i = 0; i < selectDevices.size(); i++) {
				if (selectDevices.get(i).deviceName.equals(rdi.deviceName)) {
					selectDevices.remove(i);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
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
			// Sends the edited target straight to the gateway. It uses the table index held in
			// mSceneTabInfo, which is set only after the first stage has reported back.
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo.getbIndex(), rdi);
		}
	};

	/**
	 * Registered on mRspDeviceAdapter in initView. changeEndTime opens the end-time picker for the
	 * entry, and switchEndTime only redraws the list.
	 */
	public LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack mChangeDeviceCallBack = new LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack() {

		@Override
		public void switchEndTime(RoomDeviceInfo rdi) {
			mRspDeviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void changeEndTime(RoomDeviceInfo rdi) {
			initEndTimePopWindow(rdi);
		}

	};
	/**
	 * The task's time of day from the time pop-up. For example, 07:30 gives task_Time_seconds =
	 * 7*3600 + 30*60 + delaysec = 27000 when delaysec is 0.
	 */
	boolean changedTime = false;
	int delayhour = 0;
	int delaymin = 0;
	int delaysec = 0;
	private boolean isConfirmWeekData = false;
	/**
	 * Shared by the scene pop-up and scenarioSelectorPopWindow. Their ok click sets it before
	 * dismissing, and their dismiss listener clears it and keeps the picks, while any other
	 * dismissal undoes them.
	 */
	private boolean isConfirmData = false;
	private boolean isConfirmSceneData = false;
	/**
	 * Every scene offered for selection, refilled in initData and in case 110. The entries are the
	 * objects handed out by DataCenterManager, and this activity rewrites their isSelect,
	 * LinkSceneIndex and dwSec.
	 */
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	/**
	 * Scenes confirmed in the scene pop-up. changeSelectScene rebuilds the list, and the finish
	 * action sends it with selectRspDevices.
	 */
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	/**
	 * Pop-up adapter over mSceneListScene. getSelectScenes returns the picks that
	 * changeSelectScene and returnSelectScene read.
	 */
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(AddTimeScenarioActivity.this);
	/**
	 * Adapter for the confirmed scenes. resetAdapterData supplies the device, preset, IR key and
	 * light-control lookups it uses for each scene.
	 */
	private AddEditTimeTaskAdapter mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(AddTimeScenarioActivity.this);
	/**
	 * Time of day in seconds. It is sent with createTimeTaskTable and copied into each confirmed
	 * scene's dwSec.
	 */
	int task_Time_seconds;
	/**
	 * Weekday bit mask where bit i is set when week[i] was picked. For example, days at indexes 0
	 * and 2 give 1 | 4 = 5.
	 */
	byte weekcommit;
	

	/**
	 * Receives update notices while DataCenterManager holds it in its room, device, life, scene,
	 * IR key and preset slots, that is between attachment in onResume or onConfigurationChanged
	 * and onPause. Each case re-reads one list, sets its loaded flag and retries the adapter
	 * refreshes, which wait for every flag.
	 */
	@SuppressLint("HandlerLeak")
	Handler datahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				List<RoomInfo> temp = DataCenterManager.getInstance().getAllRoombyHander();
				if (temp != null) {
					// Rooms are not among the lists resetAdapterData waits for, so this case only
					// replaces the list and sets isGetRoomSuccess.
					allRoom.clear();
					for (int i = 0; i < temp.size(); i++) {
						allRoom.add(temp.get(i));
					}
					isGetRoomSuccess = true;
				}
				break;
			case 101:
				// Alarm-style labels, used only by the last naming branch below.
				String[] mDeviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
				List<AVIOCTRLDEFs.sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				// allDevicestemp.size() is read only after the null check.
				if (allDevicestemp != null) {
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + allDevicestemp.size());
					// Rebuilds allDevices with the same branch structure as initData. Here types 3
					// to 10 keep the plain name, and the other types in the first branch always
					// get a switch_tip suffix, while initData also keeps type 11 plain and adds
					// the suffix only for devices with several channels.
					allDevices.clear();
					for (int i = 0; i < allDevicestemp.size(); i++) {
						AVIOCTRLDEFs.sSensorInfoType temp1 = allDevicestemp.get(i);

						// 暂不添加报警
						if (temp1.getbSensorType() == 0x0f || temp1.getbSensorType() == 0x24) {
							continue;
						}
						// Types 3 to 19 and 0x27 become one RoomDeviceInfo per channel, with the
						// channel count taken from getDeviceChannelNum.
						if ((temp1.getbSensorType() >= 3 && temp1.getbSensorType() <= 19) || temp1.getbSensorType() == 0x27) {
							RoomDeviceInfo rdi;

							int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
							for (int ii = 0; ii < channelNum; ii++) {
								rdi = new RoomDeviceInfo();
								rdi.sensorName = temp1.getNameStr();
								rdi.deviceIndex = temp1.getbSensorIndex();
								rdi.roomIndex = temp1.getbDefenceIndex();
								rdi.channel = ii;
								if (temp1.getbSensorType() >= 3 && temp1.getbSensorType() <= 10 && temp1.getbSensorType() != 0x0f && temp1.getbSensorType() != 0x24 || temp1.getbSensorType() == 0x10 ||
										temp1.getbSensorType() == 0x12 || temp1.getbSensorType() == 0x27) {
									rdi.deviceName = temp1.getNameStr();

								} else if (temp1.getbSensorType() != 0x0f && temp1.getbSensorType() != 0x24) {

									// The suffix is the switch_tip label at the channel number, so
									// nameSwitch must hold at least as many labels as the channel
									// count; initData loads it.
									rdi.deviceName = temp1.getNameStr() + nameSwitch[ii];

								} else {// 常规报警器
									rdi.deviceName = temp1.getNameStr() + mDeviceName[ii];

								}
								rdi.ShowdeviceType = 0;
								if (7 == temp1.getbSensorType()) {
									rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								} else {
									rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								}
								rdi.channel = ii;
								rdi.originalType = temp1.getbSensorType();
								allDevices.add(rdi);
							}
						} else if (temp1.getbSensorType() == 26) {
							RoomDeviceInfo rdi;
							int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
							for (int ii = 0; ii < channelNum; ii++) {
								rdi = new RoomDeviceInfo();
								rdi.deviceIndex = temp1.getbSensorIndex();
								rdi.channel = ii;
								rdi.sensorName = temp1.getNameStr();
								rdi.roomIndex = temp1.getbDefenceIndex();
								rdi.deviceName = temp1.getNameStr();
								rdi.ShowdeviceType = 0;
								rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								rdi.originalType = temp1.getbSensorType();
								allDevices.add(rdi);
							}

						} else if (temp1.getbSensorType() == 27) {// 蓝牙多通道
							RoomDeviceInfo rdi;
							int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
							String[] lightnamelist = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
							for (int ii = 0; ii < channelNum; ii++) {
								rdi = new RoomDeviceInfo();
								rdi.deviceIndex = temp1.getbSensorIndex();
								rdi.roomIndex = temp1.getbDefenceIndex();
								rdi.channel = ii;
								rdi.ShowdeviceType = 0;
								rdi.deviceName = temp1.getNameStr() + "-" + lightnamelist[ii];
								rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
								rdi.originalType = temp1.getbSensorType();
								// Channel ii gets 32 * (ii + 1), so channels 0, 1 and 2 get 32, 64
								// and 96.
								rdi.blueToothState = 32 * ii + 32;
								allDevices.add(rdi);
							}
						} else if (temp1.getbSensorType() == 37) {
							
							// Type 37 adds a single entry without a channel loop;
							// setAdapterDevData later attaches its light-control options.
							RoomDeviceInfo rdi;
							rdi = new RoomDeviceInfo();
							rdi.deviceName = temp1.getNameStr();
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
							rdi.sensorName = temp1.getNameStr();
							rdi.deviceIndex = temp1.getbSensorIndex();
							rdi.roomIndex = temp1.getbDefenceIndex();
							rdi.sensorName = temp1.getNameStr();
							rdi.originalType = temp1.getbSensorType();
							allDevices.add(rdi);
							

						}

					}

				}

				// Sensors with named channels, kept for setSlectDevName and
				// setMultiSensorChannelName.
				List<sSensorInfoType> allMultiSensorDevicestemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if (allMultiSensorDevicestemp != null) {
					mMultiSensorInfoList.clear();
					for (sSensorInfoType s : allMultiSensorDevicestemp) {
						mMultiSensorInfoList.add(s);
					}
				}
				// The flag is set even when the sensor read returned null, in which case
				// allDevices keeps its previous contents.
				isGetAllDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;

			case 103:
				List<sSensorInfoType> allIrDevices = DataCenterManager.getInstance().getAllIrKeybyHander();
				// Cleared before the null check, so a null read leaves no IR remotes.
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

			// 更新场景
			case 110:
				// Reads life and security scenes together, while initData reads only
				// getmSceneListLife. Each scene is linked to its own index and stamped with the
				// current task time.
				List<SceneTabInfo> temp3 = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				// temp3.size() is read only after the null check.
				if (temp3 != null) {
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_SCENEDATA fill allscene  size =" + temp3.size());
					mSceneListScene.clear();
					for (int i = 0; i < temp3.size(); i++) {
						mSceneListScene.add(temp3.get(i));
						temp3.get(i).LinkSceneIndex=temp3.get(i).getIntIndex();
						temp3.get(i).setDwSec(task_Time_seconds);
						mTimeTaskScenarionAdapter.notifyDataSetChanged();
					}
				}
				isGetLifeScenarioSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			case 108:
				List<RoomDeviceInfo> alllistpreset = DataCenterManager.getInstance().getAllPresetbyHander();
				// Cleared before the null check, so a null read leaves the preset list empty.
				presetDevices.clear();
				if (alllistpreset != null) {
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp  size =" + alllistpreset.size());
					for (int i = 0; i < alllistpreset.size(); i++) {
						RoomDeviceInfo temp1 = alllistpreset.get(i);
						presetDevices.add(temp1);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
				}
				isGetPresetListSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			}
		}
	};
	

	/**
	 * Rooms from DataCenterManager. setAdapterDevData sorts them, drops the preset and motion
	 * panel rooms, and attaches each room's device list through setRd.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Database copy of the rooms, read only to take their sortid values in sortRoom.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	/**
	 * One entry per device channel, built from the sensor list. isSelect on these entries records
	 * which devices are already picked.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Devices collected through case 994 and changeSelectDevice and shown by
	 * mLifeScenarioRspDeviceAdapter.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Response actions for the second stage, each with its own timeDelaySecond. A device picked
	 * with a repeat count appears once per repeat.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Devices of allDevices with isSelect false, rebuilt by setAdapterData.
	 */
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Copy of DataCenterManager.getMapList, handed to mTimeTaskScenarionAdapter.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private boolean isGetRoomSuccess = false;
	/**
	 * Sensors whose channels carry their own names in name1 to name5. setSlectDevName and
	 * setMultiSensorChannelName rename entries with them.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * One RoomDeviceInfo per IR remote. setAdapterDevData fills the irKeyList of each remote
	 * whenever the device pop-up opens.
	 */
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Camera presets. setAdapterDevData attaches them to the gateway entry when the gateway
	 * supports presets.
	 */
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Loaded flags. resetAdapterData waits for the scene, device, preset and IR flags, and
	 * setAdapterDevData for the IR, room, device and preset flags.
	 */
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	/**
	 * Singleton listener holders. initData gives each a new listener that forwards results to
	 * mHandler, replacing any earlier one.
	 */
	SceneTableCallbackManager mSceneTableCallback_Manager= SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager= SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager= TableTaskCallbackProxy.getInstance();
	DeviceDispatcher mDeviceCallBack= DeviceDispatcher.getInstance();
	/**
	 * Gateway command channel; every request here passes DataCenterManager.currentGatewayInfo.UID.
	 */
	ChannelManagement mChannelManagement= ChannelManagement.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time_scenario);
		// A large screen first forces landscape. Building the UI is then left to
		// onConfigurationChanged, called directly when already in landscape, which guards against
		// building it twice through hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else{
			// initData fills lists and registers listeners before initView looks up views.
			// initData itself touches only adapters, never views.
			initData();
			initView();
		}
			
	}

	/**
	 * Looks up the views of activity_add_time_scenario and routes clicks to onClick. It must run
	 * after setContentView, and on large screens it runs from onConfigurationChanged instead.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.add_timetask_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
		time_task_tv = (TextView) findViewById(R.id.time_task_tv);
		time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		rsp_line2 = findViewById(R.id.rsp_line2);
		// Replaces the field's adapter with one that also controls rsp_line2.
		// setChainAdapter(true) applies to this new instance only.
		mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(AddTimeScenarioActivity.this, rsp_line2);
		mTimeTaskScenarionAdapter.setChainAdapter(true);

		timetaskSceneList = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		// The footer is added before setAdapter, which older platform ListViews require.
		timetaskSceneList.addFooterView(footer_chainscene_manager);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(AddTimeScenarioActivity.this, timetaskSceneList,false);

		timetaskSceneList.setAdapter(mTimeTaskScenarionAdapter);
		timetaskSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTimeTaskScenarionAdapter.openStateItem(position);

			}
		});

		// The full and short weekday arrays must have the same length as the adapter's week flags,
		// since the ok click indexes week_string_less with them.
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);

		// The device list adapter; changeSelectRspDevice attaches its delete callback once devices
		// have been picked.
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(AddTimeScenarioActivity.this, rsp_device_lv, true);
		mRspDeviceAdapter.setChangeDeviceCallBack(mChangeDeviceCallBack);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);

	}

	/**
	 * Loads everything the screen needs from DataCenterManager and registers the result listeners.
	 * onActivityResult also calls it after a new scene is created, so each list is cleared before
	 * it is refilled.
	 */
	private void initData() {
		mImgList.clear();
		// Seven drawables; getPictureIndex values and grid positions index into this order.
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);
		List<RoomInfo> temp = DataCenterManager.getInstance().getAllRoom();
		if (temp != null) {
			allRoom.clear();
			for (int i = 0; i < temp.size(); i++) {
				allRoom.add(temp.get(i));
			}
			isGetRoomSuccess = true;
		}

		List<SceneTabInfo> temp3 = DataCenterManager.getInstance().getmSceneListLife();
		if (temp3 != null) {
			mSceneListScene.clear();
			for (int i = 0; i < temp3.size(); i++) {
				mSceneListScene.add(temp3.get(i));
				// Each scene is linked to itself through LinkSceneIndex and given the current task
				// time, which is 0 when this runs from onCreate.
				temp3.get(i).LinkSceneIndex=temp3.get(i).getIntIndex();
				temp3.get(i).setDwSec(task_Time_seconds);
				mTimeTaskScenarionAdapter.notifyDataSetChanged();
			}
			isGetLifeScenarioSuccess = true;

		}
		Map<Integer, List<SceneMapString>> tempMap = DataCenterManager.getInstance().getMapList();
		if (tempMap != null) {
			mapList.clear();
			mapList.putAll(tempMap);
			mTimeTaskScenarionAdapter.setStringMap(mapList);
		}
		// The list opens fully expanded at first; changeSelectScene turns that off once scenes are
		// confirmed.
		mTimeTaskScenarionAdapter.setOpenallList(true);
		mTimeTaskScenarionAdapter.setStringMap(mapList);
		mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
		// onProgress reports the first-stage create with the new table index, and onReady reports
		// an edit result. Both forward to mHandler, so no view is touched from the listener.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
			
			@Override
			public void onFailed(boolean result, int index) {
				
			}
			
			@Override
			public void onProgress(boolean result, int index) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = 991;
				msg.arg1 = index;// 此属性为创建的场景ID
				mHandler.sendMessage(msg);
				// The index is kept in mSceneTabInfo as well, so itemChanged and the finish action
				// see the new table.
				mSceneTabInfo.setbIndex(index);
			}
			
			@Override
			public void onReady(boolean result) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = 990;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onModeChanged(int index, boolean result) {
				
			}
			
		});

		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
			
			@Override
			public void onStateChanged(boolean result, int index) {
				
			}
			
			@Override
			public void onErrorChanged(boolean result, int index) {
				
			}
			
			@Override
			public void onStateDetail(boolean result, int sceneIndex, int randnum, int targetIntabIndex) {
				// A detail report is treated as a second-stage result, with its flag passed on as
				// the outcome.
				Message msg = new Message();
				msg.obj = result;
				msg.what = 1002;
				mHandler.sendMessage(msg);
			}
		});

		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {
			
			@Override
			public void onPlayState(boolean result, boolean select, int location, int cmdType, int res, int res1) {
				// Posts the same 1002 result, but with select as the flag and location in arg1.
				// Whichever report arrives with success closes the screen.
				Message msg = new Message();
				msg.obj = select;
				msg.arg1 = location;
				msg.what = 1002;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onStatus(boolean result) {
				
			}
			
			@Override
			public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {
				
			}
			
			@Override
			public void onProgress(boolean success, int index) {
				
			}
		});

		hours.clear();
		minutes.clear();
		seconds.clear();
		// Index 0 holds "00", so a label's position equals its value for every picker.
		for (int i = 0; i < 24; i++) {
			hours.add(i < 10 ? "0" + i : "" + i);
		}
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : "" + i);
			seconds.add(i < 10 ? "0" + i : "" + i);
		}
		String[] mDeviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		List<sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
		// Loaded here because datahandler case 101 also reads nameSwitch, and that handler is
		// attached only after initData has run.
		nameSwitch = CalvaNixApplication.getInstance().getApplicationContext().getResources()
				.getStringArray(R.array.switch_tip);
		if (allDevicestemp != null) {
			LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + allDevicestemp.size());
			allDevices.clear();
			for (int i = 0; i < allDevicestemp.size(); i++) {
				sSensorInfoType temp1 = allDevicestemp.get(i);

				// 暂不添加报警
				if (temp1.getbSensorType() == 0x0f || temp1.getbSensorType() == 0x24) {
					continue;
				}
				// Types 3 to 19 and 0x27 expand into one entry per channel; 0x0f and 0x24 were
				// skipped above.
				if ((temp1.getbSensorType() >= 3 && temp1.getbSensorType() <= 19) || temp1.getbSensorType() == 0x27) {
					RoomDeviceInfo rdi;

					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
					for (int ii = 0; ii < channelNum; ii++) {
						rdi = new RoomDeviceInfo();
						rdi.deviceIndex = temp1.getbSensorIndex();
						rdi.channel = ii;
						rdi.sensorName = temp1.getNameStr();
						rdi.roomIndex = temp1.getbDefenceIndex();
						// Types 3 to 11, 0x10, 0x12 and 0x27 keep the plain name. The other types
						// add the switch_tip label only when they have more than one channel, so a
						// two-channel device gets its name plus the first label, then its name
						// plus the second.
						if (temp1.getbSensorType() >= 3 && temp1.getbSensorType() <= 11 || temp1.getbSensorType() == 0x10 || temp1.getbSensorType() == 0x12 || temp1.getbSensorType() == 0x27)
						{
							rdi.deviceName = temp1.getNameStr();

						} else if (temp1.getbSensorType() != 0x0f && temp1.getbSensorType() != 0x24) {
							if (channelNum > 1) {
								rdi.deviceName = temp1.getNameStr() + nameSwitch[ii];
							} else {
								rdi.deviceName = temp1.getNameStr();
							}
						} else// 常规报警器
						{
							rdi.deviceName = temp1.getNameStr() + mDeviceName[ii];

						}
						rdi.ShowdeviceType = 0;
						if (7 == temp1.getbSensorType()) {
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						} else {
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						}
						rdi.channel = ii;
						rdi.originalType = temp1.getbSensorType();
						allDevices.add(rdi);
					}
				} else if (temp1.getbSensorType() == 0x1b) {
					RoomDeviceInfo rdi;
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
					String[] blue_tooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
					for (int ii = 0; ii < channelNum; ii++) {
						rdi = new RoomDeviceInfo();
						rdi.deviceIndex = temp1.getbSensorIndex();
						rdi.roomIndex = temp1.getbDefenceIndex();
						rdi.channel = ii;
						rdi.ShowdeviceType = 0;
						rdi.deviceName = temp1.getNameStr() + "-" + blue_tooth[ii];
						rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						rdi.originalType = temp1.getbSensorType();
						rdi.blueToothState = 32 * ii + 32;
						allDevices.add(rdi);

					}

				} else if (temp1.getbSensorType() == 0x1a) {
					RoomDeviceInfo rdi;
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp1.getbSensorType());
					for (int ii = 0; ii < channelNum; ii++) {
						rdi = new RoomDeviceInfo();
						rdi.deviceIndex = temp1.getbSensorIndex();
						rdi.channel = ii;
						rdi.sensorName = temp1.getNameStr();
						rdi.roomIndex = temp1.getbDefenceIndex();

						rdi.deviceName = temp1.getNameStr();
						rdi.originalType = temp1.getbSensorType();
						rdi.ShowdeviceType = 0;
						rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						allDevices.add(rdi);
					}

				} else if (temp1.getbSensorType() == 0x25) {
					RoomDeviceInfo rdi;
					rdi = new RoomDeviceInfo();
					rdi.deviceName = temp1.getNameStr();
					rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					rdi.sensorName = temp1.getNameStr();
					rdi.deviceIndex = temp1.getbSensorIndex();
					rdi.roomIndex = temp1.getbDefenceIndex();
					rdi.sensorName = temp1.getNameStr();
					rdi.originalType = temp1.getbSensorType();
					allDevices.add(rdi);

				}
			}
		}

		List<sSensorInfoType> allMultiSensorDevicestemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
		if (allMultiSensorDevicestemp != null) {
			mMultiSensorInfoList.clear();
			for (sSensorInfoType s : allMultiSensorDevicestemp) {
				mMultiSensorInfoList.add(s);
			}
		}
		// Set regardless of the read result, as in datahandler case 101.
		isGetAllDeviceSuccess = true;
		List<sSensorInfoType> allIrDevices = DataCenterManager.getInstance().getAllIrKeybyHander();
		if (allIrDevices != null) {
			mKeyDeviceList.clear();
			for (int i = 0; i < allIrDevices.size(); i++) {
				// Each IR remote becomes a RoomDeviceInfo built from its sensor record; its key
				// list is filled later in setAdapterDevData.
				mKeyDeviceList.add(new RoomDeviceInfo(allIrDevices.get(i)));
			}
		}
		isGetRemoteDeviceSuccess = true;

		List<RoomDeviceInfo> alllistpreset = DataCenterManager.getInstance().getAllPresetbyHander();
		if (alllistpreset != null) {
			presetDevices.clear();
			for (int i = 0; i < alllistpreset.size(); i++) {
				RoomDeviceInfo temp1 = alllistpreset.get(i);
				presetDevices.add(temp1);
			}
		}
		isGetPresetListSuccess = true;

		// Copies the room of the camera whose UID matches the current gateway, so
		// setAdapterDevData places the gateway's preset entry in that room.
		List<DeviceInfo> tl = DataCenterManager.getInstance().getAllCameraList();
		if (tl != null) {
			for (int i = 0; i < tl.size(); i++) {
				if (DataCenterManager.currentGatewayInfo.UID.equals(tl.get(i).UID)) {
					DataCenterManager.currentGatewayInfo.roomIndex = tl.get(i).roomIndex;
					break;
				}
			}
		}
		// When the scene list was non-null, all four lists resetAdapterData needs were loaded
		// above, so the refresh can pass its check here.
		setSceneAdapterData();
		resetAdapterData();
	}

	/**
	 * Shows the picture and name stored in mSceneTabInfo. getPictureIndex must lie between 0 and 6
	 * to index mImgList.
	 */
	private void fillData() {
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
	}

	/**
	 * Time-of-day picker for the task itself, with hours and minutes and the seconds column
	 * hidden. The pickers write delayhour and delaymin as soon as a value is chosen, while the
	 * text, task_Time_seconds and the scenes' dwSec change only on ok.
	 */
	private void initTimeDelayPopWindow(final int default_hourse, final int default_min, int default_sec) {
		View mTimeDelayPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mTimeTaskPopWindow = new PopupWindow(mTimeDelayPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		final PiView hour_pv = (PiView) mTimeDelayPopView.findViewById(R.id.hour_pv);
		final PiView minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
		final TextView delay_hour = (TextView) mTimeDelayPopView.findViewById(R.id.delay_hour);
		final TextView delay_second = (TextView) mTimeDelayPopView.findViewById(R.id.delay_second);
		delay_second.setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		delay_hour.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		((TextView) mTimeDelayPopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_delay_time) + "");

		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		// Because labels equal their positions, the default value is used directly as the index,
		// and zero or below selects "00".
		if (default_hourse <= 0) {
			hour_pv.setSelected(0);
		} else {
			hour_pv.setSelected(default_hourse);
		}
		if (default_min <= 0) {
			minute_pv.setSelected(0);
		} else {
			minute_pv.setSelected(default_min);
		}

		hour_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				delayhour = Integer.parseInt(text);

			}
		});
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				delaymin = Integer.parseInt(text);
			}
		});

		mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeTaskPopWindow.dismiss();
			}
		});
		mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeTaskPopWindow.dismiss();
			}
		});
		mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, 08:15 gives 8*3600 + 15*60 = 29700 seconds, plus delaysec.
				task_Time_seconds = delayhour * 3600 + delaymin * 60 + delaysec;
				String time = "";
				// Both parts are padded to two digits, so hour 8 and minute 5 show as "08 : 05".
				if (delayhour >= 0) {
					if (delayhour < 10) {
						time = "0" + delayhour + " : ";
					} else {
						time = delayhour + " : ";
					}
				}
				if (delaymin >= 0) {
					if (delaymin < 10) {
						time = time + "0" + delaymin;
					} else {
						time = time + delaymin;
					}
				}
				time_task_tv.setText(time);
				// Confirmed scenes take the new time at once. Scenes confirmed later keep the
				// dwSec they were given when the scene list was loaded.
				for(SceneTabInfo info:mSceneListScene_selectList){
					info.setDwSec(task_Time_seconds);
					mTimeTaskScenarionAdapter.notifyDataSetChanged();
				}
				
				mTimeTaskPopWindow.dismiss();
				
			}
		});

		// The first ACTION_OUTSIDE only installs a second interceptor, which dismisses on a later
		// ACTION_OUTSIDE. Both return false, leaving the event to the window's own handling; the
		// other pop-ups use the same two-step pattern.
		mTimeTaskPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mTimeTaskPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mTimeTaskPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mTimeTaskPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// Every pop-up is anchored at the bottom of a view of this layout, so initView must have
		// run first.
		mTimeTaskPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Recomputes task_Time_seconds from delayhour and delaymin only, without delaysec, and returns
	 * the same padded text as the picker's ok. For example, 9 and 5 give 32700 and "09 : 05".
	 */
	public String getTimeHHMMSS() {
		task_Time_seconds = delayhour * 3600 + delaymin * 60;
		String time = "";
		if (delayhour >= 0) {
			if (delayhour < 10) {
				time = "0" + delayhour + " : ";
			} else {
				time = delayhour + " : ";
			}
		}
		if (delaymin >= 0) {
			if (delaymin < 10) {
				time = time + "0" + delaymin;
			} else {
				time = time + delaymin;
			}
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.tx_task_chaindevice_rl:// 时间设置
			// The keyboard is closed first, and the picker opens on the last chosen hour and
			// minute.
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			initTimeDelayPopWindow(delayhour, delaymin, delaysec);
			break;
		case R.id.tx_task_redo_rl:// 重复设置
			// Built on first use and reused, so the same weekday adapter is shown on every
			// opening.
			if (WeekPopWindow == null) {
				this.initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			// The window is shown through a 200 ms delayed post on mHandler, after the keyboard
			// close call.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			break;
		case R.id.continue_add_rsp_scenario_rl:
		case R.id.add_scenario_rsp_rl:
			// Both scene rows share this path. It stops with a toast while the scene list is still
			// loading or is empty.
			if (!isGetLifeScenarioSuccess) {// 未获取到场景列表
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.getting_rsp_device);
				break;
			}

			if (mSceneListScene.size() <= 0) {
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.no_device_pls_add);
				break;
			}
			if (this.sence_SelectorPopWindow == null) {
				this.initselect_ScenePopWindow();
			}
			// Re-marks isSelect from the confirmed list, so the pop-up opens showing the current
			// choice.
			setSceneAdapterData();

			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sence_SelectorPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			break;

		// 添加设备联动
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:
			// Stops with a toast until devices have loaded or while there are none.
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.getting_rsp_device);
				break;
			}
			if (allDevices.size() <= 0) {
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.no_device_pls_add);
				break;
			}
			if (mDevSelectorPopWindow == null) {
				this.initTaskDevProPopWindow();
			}
			// Rebuilds the room tree and resets every included entry to unselected, so each
			// opening starts with no picks.
			setAdapterDevData();

			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			break;
		case R.id.add_scenario_commit_ll:// 添加
			// The name is trimmed, and empty time, repeat or name text sends nothing.
			final String nameStr = scenario_name_et.getText().toString().trim();
			if (((!StringUtils.isEmpty(time_task_tv.getText().toString())) && (!StringUtils.isEmpty(time_redo_tv.getText().toString())))
					&& !StringUtils.isEmpty(nameStr)) {
				// The limit is in bytes of the default charset, UTF-8 on Android. For example, 11
				// characters of 3 bytes each make 33 bytes and are rejected.
				if(nameStr.getBytes().length>32){
					ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.confirm_tip);
					break;
				}
				if (isClick) {
					isClick = false;
					mHandler.sendEmptyMessageDelayed(1111, 5000);
				} else {
					ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.confirm_tip1);
					break;
				}
				// First stage: only the name, weekday mask and time are sent. The answer arrives
				// through onProgress as message 991.
				mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, nameStr, weekcommit,task_Time_seconds);
			} else {
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.configuration_info);
			}
			break;
		// 场景图标设置
		case R.id.scenario_img_rl:
			// Flips isShowImg and the arrow image between the right and down drawables.
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} else {
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:
			// Second stage: the same three texts must be non-empty, and the scenes and devices
			// chosen so far are sent.
			if (((!StringUtils.isEmpty(time_task_tv.getText().toString())) && (!StringUtils.isEmpty(time_redo_tv.getText().toString())))
					&& !StringUtils.isEmpty(scenario_name_et.getText().toString())) {
				if (mSceneListScene_selectList == null) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.configuration_infosence_item);
					break;
				}
				// isCommiting guards the final commit. It is cleared by the result message (1002)
				// or by the timeout message (1112) after CalvaNixApplication.timeoutMillis.
				if (isCommiting) {
					ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.confirm_tip1);
					break;
				}
				isCommiting = true;
				mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
				// Sends the table index from mSceneTabInfo with the confirmed scenes and response
				// devices. The answer arrives as 1002, or 1112 fires after the timeout.
				mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getIntIndex(), mSceneListScene_selectList, selectRspDevices);

			} else {
				ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.configuration_info);
			}
			break;


		default:
			break;
		}
	}

	/**
	 * Marks each scene selected when a confirmed scene has the same getIntIndex, then hands the
	 * whole list to the pop-up adapter. For example, confirmed indexes 2 and 5 mark exactly those
	 * two scenes.
	 */
	private void setSceneAdapterData() {
		for (SceneTabInfo si : mSceneListScene) {
			si.isSelect=false;
			for (SceneTabInfo si2 : mSceneListScene_selectList) {
				if (si2.getIntIndex() == si.getIntIndex()) {
					si.isSelect=true;
					break;
				}
			}
		}
		mAddSenceTableRspAdapter.setData(mSceneListScene);
	}

	/**
	 * Lists the devices whose isSelect is false for the multi-select adapter.
	 * mAddLifeRspDeviceAdapter exists only after initProPopWindow has run.
	 */
	private void setAdapterData() {

		remainingDevices.clear();
		for (int i = 0; i < allDevices.size(); i++) {
			if (!allDevices.get(i).isSelect) {
				remainingDevices.add(allDevices.get(i));
			}
		}
		mAddLifeRspDeviceAdapter.setData(remainingDevices);
		mAddLifeRspDeviceAdapter.setIsmulSelect(true);
	}

	/**
	 * Builds the weekday pop-up on the shared dialog_add_scenario_rsp layout, with
	 * AddWeekStringAdapter as its list.
	 */
	private void initWeekProPopWindow() {
		mViewWeekPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		WeekPopWindow = new PopupWindow(mViewWeekPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mViewWeekPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.tx_task_time_selet) + "");
		mAddWeekStringAdapter = new AddWeekStringAdapter(AddTimeScenarioActivity.this);
		rsp_device_lv.setAdapter(mAddWeekStringAdapter);

		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isConfirmWeekData = true;

				// Takes the adapter's flags, then rebuilds the mask from zero so days unpicked
				// since the last confirm drop out.
				week = mAddWeekStringAdapter.getSelectWeek();
				String str = " ";
				int emptycount = 0;
				// 每次确认都按当前选择重新计算
				weekcommit = 0;
				// For example, picks at indexes 1 and 3 give weekcommit 2 | 8 = 10 and their short
				// names as text. The text starts with spaces, because str begins as one space and
				// each day adds another before its name.
				for (int i = 0; i < week.length; i++) {
					if (week[i]) {
						str = str + " " + week_string_less[i];
						weekcommit |= 1 << i;
					} else {
						weekcommit |= 0 << i;
						emptycount = emptycount + 1;
					}
				}
				// With no unpicked day the every-day label replaces the list of names; the mask
				// keeps a bit for every day.
				if (emptycount == 0) {
					time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
				} else {
					time_redo_tv.setText(str);
				}
				WeekPopWindow.dismiss();
			}
		});

		WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								WeekPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		WeekPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				}
			}
		});
		WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Builds a device pop-up over mAddLifeRspDeviceAdapter. Ok copies the picks into selectDevices
	 * through changeSelectDevice, and any other dismissal undoes them through returnSelectDevice.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(AddTimeScenarioActivity.this);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);

		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});

		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Ok sets isConfirmData before dismissing, so this listener keeps the picks then;
				// any other way of closing reaches returnSelectDevice.
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Copies allDevices, keeps the entries equal to one the adapter reports selected, and clears
	 * their isSelect. Working on the copy leaves allDevices itself unchanged in order and size.
	 */
	private void returnSelectDevice() {
		List<RoomDeviceInfo> selctedlist = new ArrayList<RoomDeviceInfo>(allDevices);
		List<RoomDeviceInfo> selctedlist1 = mAddLifeRspDeviceAdapter.getSelectDevices();
		selctedlist.retainAll(selctedlist1);
		for (int i = 0; i < selctedlist.size(); i++) {
			selctedlist.get(i).isSelect = false;
		}
	}

	/**
	 * Appends a new RoomDeviceInfo built from each pick to selectDevices, with no check against
	 * entries already there, so picking the same device twice lists it twice.
	 */
	private void changeSelectDevice() {

		if (mAddLifeRspDeviceAdapter.getSelectDevices().size() > 0) {
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectDevices().size(); i++) {
				RoomDeviceInfo rdi = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectDevices().get(i));

				selectDevices.add(rdi);
			}

			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mLifeScenarioRspDeviceAdapter.setData(selectDevices);
			mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		}

	}

	/**
	 * Name dialog: ok with a name that is empty after trimming shows tips_camera_name and stays
	 * open; otherwise it closes.
	 */
	private void showNameDialo() {

		final Dialog dialog = new Dialog(AddTimeScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());

		View view = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
		dialog.setContentView(view);
		final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mImgList directly, so the grid must list the pictures in the same
		// order.
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
	}

	/**
	 * Offered after a failed create in case 991. Ok repeats the first stage with the untrimmed
	 * name, the same mask and the same time, under the same isClick guard and five-second reset.
	 */
	private void showCommitDialog() {
		final Dialog dialog = new Dialog(AddTimeScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);

		TextView sys_title_tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = (TextView) view.findViewById(R.id.sys_show_tv);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((!StringUtils.isEmpty(time_task_tv.getText().toString())) && (!StringUtils.isEmpty(time_redo_tv.getText().toString())))
						&& !StringUtils.isEmpty(scenario_name_et.getText().toString())) {
					if (isClick) {
						isClick = false;
						mHandler.sendEmptyMessageDelayed(1111, 5000);
						mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, 
								scenario_name_et.getText().toString(), weekcommit,
								task_Time_seconds);
						dialog.dismiss();
					} else {
						ToastUtils.showShort(AddTimeScenarioActivity.this, R.string.confirm_tip1);

					}

				} else {
					getHelper().showMessage(R.string.configuration_info);
				}
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Scene pop-up over mAddSenceTableRspAdapter. addsence_ll opens AddLifeScenarioNewActivity
	 * with request code 100, and onActivityResult reloads through initData when it returns result
	 * 1.
	 */
	private void initselect_ScenePopWindow() {
		sence_SelectorPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) sence_SelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.select_scene) + "");

		rsp_device_lv.setAdapter(mAddSenceTableRspAdapter);

		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pop-up is dismissed without ok, so its listener undoes the current picks
				// before the new scene screen appears.
				startActivityForResult(new Intent(AddTimeScenarioActivity.this, AddLifeScenarioNewActivity.class), 100);
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the shared confirm flag so that the dismiss listener keeps the picks.
				isConfirmData = true;
				changeSelectScene();
				sence_SelectorPopWindow.dismiss();
			}
		});

		sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								sence_SelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		sence_SelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectScene();
				}
			}
		});
		sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Clears isSelect on the scenes of mSceneListScene that equal one of the adapter's picks, so a
	 * cancelled choice is not shown again.
	 */
	private void returnSelectScene() {
		List<SceneTabInfo> selctedlist = new ArrayList<SceneTabInfo>(mSceneListScene);
		List<SceneTabInfo> selctedlist1 = mAddSenceTableRspAdapter.getSelectScenes();
		selctedlist.retainAll(selctedlist1);
		for (int i = 0; i < selctedlist.size(); i++) {
			selctedlist.get(i).isSelect = false;
		}
	}

	/**
	 * Rebuilds the confirmed list from the adapter's picks. Each scene is collapsed, linked to its
	 * own index and given random equal to its pick position, so the third pick gets random 2.
	 * Marks in mSceneListScene are then matched by getbIndex, while setSceneAdapterData matches by
	 * getIntIndex.
	 */
	private void changeSelectScene() {
		mSceneListScene_selectList.clear();
		List<SceneTabInfo> chlist = mAddSenceTableRspAdapter.getSelectScenes();
		for (int i = 0; i < chlist.size(); i++) {
			SceneTabInfo st = chlist.get(i);
			st.isOpenList = false;
			st.LinkSceneIndex=st.getIntIndex();
			st.random = i;
			mSceneListScene_selectList.add(st);
		}
		for (SceneTabInfo si : mSceneListScene) {
			si.isSelect =  false;
			for (SceneTabInfo si2 : mSceneListScene_selectList) {
				if (si2.getbIndex() == si.getbIndex()) {
					si.isSelect = true;
				}
			
			}
		}
		// Toggles the add and continue rows for both scenes and devices before the list adapter
		// gets the new data.
		changeUiInSelectScenarioOrDevice();
		mTimeTaskScenarionAdapter.setOpenallList(false);
		mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mTimeTaskScenarionAdapter.setStringMap(mapList);

	}

	@Override
	protected void onPause() {
		// Detaches datahandler from every DataCenterManager slot, so no update notice reaches this
		// activity while it is not in front; onResume attaches it again.
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().roomhandler = null;

		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On large screens the handlers are attached only once onConfigurationChanged has run
		// initData, because datahandler case 101 reads nameSwitch, which initData loads.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {			
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();
			// Light-control options restart from the open and close entries.
			// getBackgroupLightControlInfo then asks the gateway for the rest, which
			// onCustomControl appends.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
		}
		
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with result 1 reloads; any other return leaves the lists as they were.
		if (requestCode == 100 && resultCode == 1) {
			initData();
		}

	}

	/**
	 * Hands the lookup lists to mTimeTaskScenarionAdapter only once scenes, devices, presets and
	 * IR keys have all loaded; rooms are not required. Each load and the end of the light-control
	 * list call it again.
	 */
	private void resetAdapterData() {
		if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
			// Channel names are applied to allDevices first, so the adapter shows the named
			// channels.
			setMultiSensorChannelName();
			mTimeTaskScenarionAdapter.setDevData(allDevices);
			mTimeTaskScenarionAdapter.setPresetData(presetDevices);
			mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mTimeTaskScenarionAdapter.setStringMap(mapList);
			mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}
	}

	/**
	 * Shows the first add row while a list is empty and the continue row and list area once it has
	 * entries, for the confirmed scenes and for selectRspDevices.
	 */
	private void changeUiInSelectScenarioOrDevice() {
		if (mSceneListScene_selectList.size() <= 0) {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);
			rsp_line2.setVisibility(View.GONE);
		} else {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			rsp_line2.setVisibility(View.VISIBLE);

		}

		if (selectRspDevices.size() <= 0) {
			add_dev_rsp_rl.setVisibility(View.VISIBLE);
			continue_add_rsp_dev_rl.setVisibility(View.GONE);
			rsp_dev_ll.setVisibility(View.GONE);
		} else {
			add_dev_rsp_rl.setVisibility(View.GONE);
			continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
			rsp_dev_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Device pop-up over mAddRspDeviceAdapter, which groups devices by room. Its
	 * DeviceEventListener opens the preset, light-option and IR key sub-pop-ups; ok turns the
	 * picks into selectRspDevices, and other dismissals call returnSelectTaskDevice.
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) mDevSelectorPopView.findViewById(R.id.selected_title);
		title.setText(getString(R.string.sel_scenario_rsp));
		mAddRspDeviceAdapter = new AddRspDeviceNewAdapter(AddTimeScenarioActivity.this, true);
		rsp_device_lv.setAdapter(mAddRspDeviceAdapter);

		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDevSelectorPopWindow.dismiss();
			}
		});
		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before dismissing, so the dismiss listener keeps the picks instead of
				// undoing them.
				isConfirmDevData = true;
				changeSelectRspDevice();
				mDevSelectorPopWindow.dismiss();
			}
		});

		mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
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

		mDevSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmDevData) {
					isConfirmDevData = false;
				} else {
					returnSelectTaskDevice();
				}
			}
		});
		mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Copies allDevices, keeps the entries equal to an element of getSelectRooms, a RoomInfo list,
	 * and clears their isSelect. Which entries remain depends on RoomDeviceInfo's equals.
	 */
	private void returnSelectTaskDevice() {
		List<RoomDeviceInfo> selctedlist = new ArrayList<RoomDeviceInfo>(allDevices);
		List<RoomInfo> selctedlist1 = mAddRspDeviceAdapter.getSelectRooms();
		selctedlist.retainAll(selctedlist1);
		for (int i = 0; i < selctedlist.size(); i++) {
			selctedlist.get(i).isSelect = false;
		}
	}

	private boolean isConfirmKeyData = false;

	/**
	 * IR key picker for one remote. The adapter marks keys in rdi.irKeyList in place, ok keeps the
	 * marks and redraws the room list, and any other dismissal clears every key's mark; the
	 * clearing loop accepts a null irKeyList.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow mKeyPopWindow = new PopupWindow(mKeyPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mKeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter mSenceRspKeyAdapter = new SenceRspKeyAdapter(AddTimeScenarioActivity.this, true);
		mSenceRspKeyAdapter.setData(rdi.irKeyList);
		rsp_device_lv.setAdapter(mSenceRspKeyAdapter);

		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mKeyPopWindow.dismiss();
			}
		});
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isConfirmKeyData = true;
				LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				mKeyPopWindow.dismiss();
			}
		});

		mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mKeyPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mKeyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					for (int i = 0; rdi.irKeyList != null && i < rdi.irKeyList.size(); i++) {
						rdi.irKeyList.get(i).isSelect = false;

					}
				}
			}
		});

		mKeyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mKeyPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	private boolean isConfirmPresetData = false;

	/**
	 * Preset picker for the gateway entry. rdi.presetLists is marked in place, ok keeps the marks
	 * and redraws the room list, and any other dismissal clears them all.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View mPresetPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow mPresetPopWindow = new PopupWindow(mPresetPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mPresetPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mPresetPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter mSenceRspPresetAdapter = new SenceRspPresetAdapter(AddTimeScenarioActivity.this);
		mSenceRspPresetAdapter.setData(rdi.presetLists);
		rsp_device_lv.setAdapter(mSenceRspPresetAdapter);

		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPresetPopWindow.dismiss();
			}
		});
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmPresetData = true;

				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				mPresetPopWindow.dismiss();
			}
		});

		mPresetPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPresetPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mPresetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mPresetPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmPresetData) {
					isConfirmPresetData = false;
				} else {
					for (int i = 0; i < rdi.presetLists.size(); i++) {
						rdi.presetLists.get(i).isSelect = false;

					}
				}
			}
		});

		mPresetPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mPresetPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Listens for light-control entries from BackgroundLightDispatcher. onResume calls it right
	 * after resetting the list to its two defaults.
	 */
	private void setCallBack() {
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

			@Override
			public void onResume(boolean result) {

			}

			@Override
			public void onPause(boolean result) {

			}

			@Override
			public void onStop(boolean result) {

			}

			@Override
			public void onStart(boolean result) {

			}

			@Override
			public void onControlChanged(boolean result, int type, boolean onOffSet, int redSet, int greenSet, int blueSet, int iBrightness, int icoldW,
					int iwarmW, boolean isLast) {

			}

			@Override
			public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo info) {
				if (result) {
					if (isLast) {
						// isLast marks the end of the light-control list. Entries before it are
						// only collected, and 989 then refreshes the adapters with the full list.
						mHandler.sendEmptyMessage(989);
					} else {
						// Failed results are dropped, and entries before the last one only
						// accumulate here.
						mTempAdjCustomControlInfoList.add(info);
					}
				}
			}

			@Override
			public void onReady(boolean result) {

			}
		});
	}

	/**
	 * Rebuilds the room tree for the device pop-up. Rooms are sorted, the preset and motion panel
	 * rooms removed, and each room gets the allDevices entries, IR remotes and gateway preset
	 * entry with its roomIndex. Each included entry is reset to unselected with rspSelectSum 1.
	 */
	private void setAdapterDevData() {
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size() + "   allDevices" + allDevices + "  mKeyDeviceList="
					+ mKeyDeviceList);

			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				// Panel rooms are matched by their localized names; the motion panel name is
				// compared after trimming.
				if (allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))) {
					allRoom.remove(i);
				} else if (allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))) {
					allRoom.remove(i);
				}
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> listsdf = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {// 普通设备
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						// Types 10 to 20, 3, 5, 26 and 39 become plain entries, 27 and 37 are
						// handled below, and any other type stays out of the pop-up.
						if ((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20) || allDevices.get(j).originalType == 3
								|| allDevices.get(j).originalType == 5 || allDevices.get(j).originalType == 26 || allDevices.get(j).originalType == 39) {


							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							listsdf.add(allDevices.get(j));
						} else if (allDevices.get(j).originalType == 27) {
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							listsdf.add(allDevices.get(j));
						} else if (allDevices.get(j).originalType == 37) {// 可调灯带
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							// The light options are regenerated on every opening from
							// mTempAdjCustomControlInfoList, keeping only entries whose
							// isAdjCustomControlTable is false.
							allDevices.get(j).mAdjustableLightControlInfoList.clear();
							for (int m = 0; m < mTempAdjCustomControlInfoList.size(); m++) {
								RoomDeviceInfo e = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(m), allDevices.get(j));
								if (!e.isAdjCustomControlTable) {
									allDevices.get(j).mAdjustableLightControlInfoList.add(e);
								}
							}
							listsdf.add(allDevices.get(j));
						}
					}

				}
				for (int rd = 0; rd < mKeyDeviceList.size(); rd++) {// 遥控器
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(rd).roomIndex) {
						mKeyDeviceList.get(rd).isSelect = false;
						mKeyDeviceList.get(rd).rspSelectSum = 1;
						String[] allIrName = null;
						// bTabType picks the key-name array. Types without a case, such as 6, get
						// no names and so an empty key list.
						switch (mKeyDeviceList.get(rd).bTabType) {
						case 0:
							allIrName = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							allIrName = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							allIrName = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							allIrName = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							allIrName = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							allIrName = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							allIrName = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}

						// With bTabType 0 and version suffix "25", the air-conditioner keys come
						// from DataCenterManager. Otherwise each name becomes an IRKey with its
						// array position as first argument, so the third name is built with 2.
						if (mKeyDeviceList.get(rd).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {// 空调红外
					
							mKeyDeviceList.get(rd).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(rd).bTabIndex, mKeyDeviceList.get(rd).remotebSensorIndex);
						} else {
							List<IRKey> irList = new ArrayList<IRKey>();
							for (int j = 0; allIrName != null && j < allIrName.length; j++) {

								irList.add(new IRKey(j, allIrName[j], mKeyDeviceList.get(rd).bTabIndex, mKeyDeviceList.get(rd).remotebSensorIndex));
							}
							mKeyDeviceList.get(rd).irKeyList = irList;
						}
						listsdf.add(mKeyDeviceList.get(rd));

					}

				}
				// 预置位
				if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportPreset() == 1) {
					if (DataCenterManager.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()) {
						RoomDeviceInfo willAddDevice = new RoomDeviceInfo(DataCenterManager.currentGatewayInfo);
						willAddDevice.presetLists.clear();
						if (presetDevices.size() > 0) {
							List<RoomDeviceInfo> rsdi = new ArrayList<RoomDeviceInfo>();
							for (int a = 0; a < presetDevices.size(); a++) {
								presetDevices.get(a).isSelect = false;
								presetDevices.get(a).rspSelectSum = 1;
								rsdi.add(presetDevices.get(a));

							}

							willAddDevice.presetLists.addAll(rsdi);
							listsdf.add(willAddDevice);
						}

					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				// Each room's list is replaced, not extended, and every room starts closed and
				// unselected.
				allRoom.get(i).setRd(listsdf);
			}

			mAddRspDeviceAdapter.setData(allRoom);
			mAddRspDeviceAdapter.setIsmulSelect(true);
			mAddRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);

		}
	}

	/**
	 * The adapter's three events open sub-pop-ups: removed opens the presets, modified the light
	 * options and added the IR keys of the given entry.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean isSelect) {
			initPresetPopWindow(rdi);

		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean isSelect) {
			initAdjPopWindow(rdi);
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean isSelect) {
			// 遥控器
			initKeyPopWindow(rdi);
		}
	};
	/**
	 * Light-control options: the open and close defaults set in onResume, followed by entries
	 * reported through onCustomControl.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	/**
	 * Not read or written by any method of this class.
	 */
	private boolean isHavePresetRoom = false;
	/**
	 * Callbacks from mRspDeviceAdapter once changeSelectRspDevice has attached them. delDevice
	 * removes the first entry with the same name and reapplies channel names, and changeTimeDelay
	 * opens the delay picker for that entry.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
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

	private boolean isConfirmDevData = false;

	/**
	 * Turns the device pop-up picks into entries appended to selectRspDevices. For each selected
	 * room it walks the room's entries: selected JUMP_3 entries hold gateway presets, type 37
	 * light options or IR keys, and other entries are plain devices. Each pick starts at the delay
	 * getDeviceDelaySec returns for the current list.
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddRspDeviceAdapter.getSelectRooms().size() > 0) {
			String showStr = "";

			for (int i = 0; i < mAddRspDeviceAdapter.getSelectRooms().size(); i++) {

				if (mAddRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					// showStr only feeds the log at the end; rooms that are not selected are
					// skipped entirely.
					showStr = showStr + "\n房间: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRoomName();
				} else {
					continue;
				}
				for (int di = 0; di < mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().size(); di++) {// 遍历这个房间下的所有实体
					if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
							&& mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).isSelect) {
						if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).isGateWay) {// 网关预置位
							for (RoomDeviceInfo rd : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).presetLists) {
								if (rd.isSelect) {
									
									
									// For example, a preset with rspSelectSum 3 and starting delay
									// 4 adds three new entries with delays 4, 5 and 6.
									int time = DeviceMaxDelayTime.getDeviceDelaySec(rd, selectRspDevices);
									if (rd.rspSelectSum > 1) {
										for (int un = 0; un < rd.rspSelectSum; un++, time++) {
											showStr = showStr + "\n网关预置位: " + rd.deviceName;
											RoomDeviceInfo rdi = new RoomDeviceInfo(rd);
											rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rdi.randnum = di;
											rdi.timeDelaySecond = time;
											selectRspDevices.add(rdi);
										}
									} else {
										showStr = showStr + "\n网关预置位: " + rd.deviceName;
										
										// A single pick adds the preset object itself, changed to
										// SWITCH_4, so the entry held in presetDevices is the one
										// that changes.
										rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
										rd.randnum = di;
										rd.timeDelaySecond = time++;
										selectRspDevices.add(rd);
									}
								}
							}
						} else if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).originalType == 37) {// 可调灯带
							for (RoomDeviceInfo rd2 : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).mAdjustableLightControlInfoList) {
								if (rd2.isSelect) {
									int time = DeviceMaxDelayTime.getDeviceDelaySec(rd2, selectRspDevices);
									if (rd2.rspSelectSum > 1) {
										for (int un = 0; un < rd2.rspSelectSum; un++) {
											showStr = showStr + "\n可调灯带: " + rd2.deviceName;
											if (rd2.isAdjCustomControlTable) {
												RoomDeviceInfo rdi = new RoomDeviceInfo(rd2);
												rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												rdi.randnum = di;
												rdi.timeDelaySecond = time;
												// Repeated custom-table light entries go into
												// selectRspDevices, so they are
												// part of the commit.
												selectRspDevices.add(rdi);
												time++;
											} else {
												// Options that are not custom-table entries are
												// tagged SCENE_REPONSE_TYPE_SENSOR and keep their
												// own adapter type.
												showStr = showStr + "\n设备: " + rd2.deviceName;
												RoomDeviceInfo rdi = new RoomDeviceInfo(rd2);
												rdi.randnum = di;
												rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
												rdi.timeDelaySecond = time;
												selectRspDevices.add(rdi);
												time++;
											}
										}
									} else {
										showStr = showStr + "\n可调灯带: " + rd2.deviceName;
										// A single custom-table pick adds the option object itself
										// rather than a new RoomDeviceInfo.
										if (rd2.isAdjCustomControlTable) {
											
											rd2.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rd2.randnum = di;
											rd2.timeDelaySecond = time++;
											selectRspDevices.add(rd2);
										} else {
											
											RoomDeviceInfo rdi = new RoomDeviceInfo(rd2);
											rdi.randnum = di;
											rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
											rdi.timeDelaySecond = time++;
											selectRspDevices.add(rdi);
										}
									}
								}
							}
						} else {// 遥控器按键
							// All selected keys of one remote share one running delay. Starting at
							// 2, keys A and B picked once each get 2 and 3.
							int start_time = DeviceMaxDelayTime.getDeviceDelaySec(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di), selectRspDevices);
							for (IRKey ir : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).irKeyList) {
								if (ir.isSelect) {
									showStr = showStr + "\n按键:" + mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).deviceName + ir.keyName
											+ "   irKey.deviceIndex= " + ir.deviceIndex + "   irKey.tabIndex=" + ir.tabIndex + "   irKey.keyCode=" + ir.keyCode;
									if (ir.rspSelectSum > 1) {
										for (int un = 0; un < ir.rspSelectSum; un++, start_time++) {
											// Each entry is named after the remote, a "-" and the
											// key name, and carries the key's device index, table
											// index and code.
											RoomDeviceInfo rdi = new RoomDeviceInfo(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).deviceName + "-" + ir.keyName,
													ir.deviceIndex, ir.tabIndex, ir.keyCode, start_time, true);
											selectRspDevices.add(rdi);
										}
									} else {

										RoomDeviceInfo rdi = new RoomDeviceInfo(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).deviceName + "-" + ir.keyName,
												ir.deviceIndex, ir.tabIndex, ir.keyCode, start_time++, true);
										selectRspDevices.add(rdi);
									}
								}
							}
						}

					} else {
						// Reached for every entry that is not a selected JUMP_3 entry. Only
						// selected ones are added, always as new RoomDeviceInfo objects, and type
						// 27 is switched to SENSOR_TYPE_BGM_7.
						RoomDeviceInfo rd1 = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di);
						if (rd1.isSelect) {							
							int time = DeviceMaxDelayTime.getDeviceDelaySec(rd1, selectRspDevices);
							if (rd1.rspSelectSum > 1) {
								for (int un = 0; un < rd1.rspSelectSum; un++, time++) {
									showStr = showStr + "\n设备: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).deviceName;
									RoomDeviceInfo rdi = new RoomDeviceInfo(rd1);
									if (rdi.originalType == 27) {
										rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									}
									rdi.randnum = di;
									rdi.timeDelaySecond = time;
									selectRspDevices.add(rdi);
								}
							} else {
								showStr = showStr + "\n设备: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(di).deviceName;
								RoomDeviceInfo rdi = new RoomDeviceInfo(rd1);
								if (rdi.originalType == 27) {
									rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
								}
								rdi.randnum = di;
								rdi.timeDelaySecond = time++;
								selectRspDevices.add(rdi);
							}
						}
					}

				}

			}
			LogHelper.tipOutPut(getClass().getSimpleName(), showStr);


			rsp_scenario_ll.setVisibility(View.VISIBLE);
			// Channel names are applied before the list is shown, and the delete callback is
			// attached on each confirm.
			setSlectDevName(selectRspDevices);
			mRspDeviceAdapter.setData(selectRspDevices);
			mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);

			changeUiInSelectScenarioOrDevice();
		}

	}

	/**
	 * Per-entry delay picker. Minutes and seconds are written into rdi as soon as they are chosen,
	 * so ok only redraws the list; choosing 01 and 30 leaves timeDelayMinute 1 and timeDelaySecond
	 * 30.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		final View delayView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mTimeDelayPopWindow = new PopupWindow(delayView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

		final PiView minute_pv = (PiView) delayView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) delayView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// The stored value is used as the picker position, which works because labels equal their
		// positions; zero or below selects "00".
		if (rdi.timeDelayMinute <= 0) {
			minute_pv.setSelected(0);
		} else {
			minute_pv.setSelected(rdi.timeDelayMinute);
		}
		if (rdi.timeDelaySecond <= 0) {
			second_pv.setSelected(0);
		} else {
			second_pv.setSelected(rdi.timeDelaySecond);
		}
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelayMinute = Integer.parseInt(text);
			}
		});
		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond = Integer.parseInt(text);
			}
		});

		delayView.findViewById(R.id.cancel_other_iv).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeDelayPopWindow.dismiss();
			}
		});
		delayView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeDelayPopWindow.dismiss();
			}
		});
		delayView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
				mRspDeviceAdapter.notifyDataSetChanged();
				mTimeDelayPopWindow.dismiss();
			}
		});

		mTimeDelayPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mTimeDelayPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mTimeDelayPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		mTimeDelayPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mTimeDelayPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	// 房间排序
	private void sortRoom() {
		// Copies sortid from the database room with the same index, skipping rooms whose index has
		// low byte 0xff, such as 0x1ff. With database rows, Collections.sort orders by RoomInfo's
		// natural order; otherwise RoomDataUtil.sortingRoom orders the list.
		getAllRoomIndb();
		for (RoomInfo room : allRoom) {
			for (RoomInfo roomdb : allRoomdb) {
				if (roomdb.getRoomIndex() == room.getRoomIndex() && (room.getRoomIndex() & 0xff) != 0xff) {
					room.sortid = roomdb.sortid;
					break;
				}
			}
		}
		if (allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);
		} else {
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}

	private void getAllRoomIndb() {
		// Replaces allRoomdb with the rooms read from the database on each call.
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

	/**
	 * For each named-channel sensor, renames entries with the same deviceIndex to sensorName, "-"
	 * and the channel's name, channels 0 to 4 taking name1 to name5. A sensor Hall whose name2 is
	 * Lamp turns channel 1 into Hall-Lamp; other channels keep their name.
	 */
	private void setSlectDevName(List<RoomDeviceInfo> list) {
		for (sSensorInfoType temp1 : mMultiSensorInfoList) {
			String[] names = { temp1.name1, temp1.name2, temp1.name3, temp1.name4, temp1.name5 };
			for (RoomDeviceInfo rdi : list) {
				Log.i("ru", (int) temp1.getbSensorIndex() + "===" + rdi.deviceIndex);
				if (temp1.getbSensorIndex() == rdi.deviceIndex) {
					switch (rdi.channel) {
					case 0:
						rdi.deviceName = rdi.sensorName + "-" + names[0];
						break;
					case 1:
						rdi.deviceName = rdi.sensorName + "-" + names[1];
						break;
					case 2:
						rdi.deviceName = rdi.sensorName + "-" + names[2];
						break;
					case 3:
						rdi.deviceName = rdi.sensorName + "-" + names[3];
						break;
					case 4:
						rdi.deviceName = rdi.sensorName + "-" + names[4];
						break;
					}

				}

			}
		}

	}
	/**
	 * Renames allDevices by position rather than by channel. Consecutive entries matching a sensor
	 * take name1, name2 and so on, and the counter restarts at any other entry, so three adjacent
	 * entries get names 1 to 3. This relies on each device's channels being added next to each
	 * other.
	 */
	public void setMultiSensorChannelName() {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			sSensorInfoType temp1 = mMultiSensorInfoList.get(i);
			String[] names = { temp1.name1, temp1.name2, temp1.name3, temp1.name4, temp1.name5 };
			int index = 0;
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo rdi = allDevices.get(j);
				if (temp1.getbSensorIndex() == rdi.deviceIndex) {
					rdi.deviceName = rdi.sensorName + "-" + names[index];
					index++;
				} else {
					index = 0;
				}
			}
		}

	}
	/**
	 * Switch-channel suffixes loaded in initData and read by datahandler case 101.
	 */
	String[] nameSwitch;
	/**
	 * Splits rdi.dwEndTime into hour and minute, so 30600 gives 8 and 30. Ok writes
	 * endTimeHour*3600 + endTimeMinute*60 back into rdi, dropping any seconds.
	 */
	private void initEndTimePopWindow(final RoomDeviceInfo rdi) {
		endTimeHour = rdi.dwEndTime / 3600;
		endTimeMinute = (rdi.dwEndTime % 3600) / 60;

		View mTimeDelayPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mTimeTaskPopWindow = new PopupWindow(mTimeDelayPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		final PiView hour_pv = (PiView) mTimeDelayPopView.findViewById(R.id.hour_pv);
		final PiView minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
		TextView delay_hour = (TextView) mTimeDelayPopView.findViewById(R.id.delay_hour);
		TextView delay_second = (TextView) mTimeDelayPopView.findViewById(R.id.delay_second);
		delay_second.setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		delay_hour.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		((TextView) mTimeDelayPopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_end_time) + "");
		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if (endTimeHour <= 0) {
			hour_pv.setSelected(0);
		} else {
			hour_pv.setSelected(endTimeHour);
		}
		if (endTimeMinute <= 0) {
			minute_pv.setSelected(0);
		} else {
			minute_pv.setSelected(endTimeMinute);
		}
		hour_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				endTimeHour = Integer.parseInt(text);

			}
		});
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				endTimeMinute = Integer.parseInt(text);
			}
		});

		mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeTaskPopWindow.dismiss();
			}
		});
		mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimeTaskPopWindow.dismiss();
			}
		});
		mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				rdi.dwEndTime = endTimeHour * 3600 + endTimeMinute * 60;
				mRspDeviceAdapter.notifyDataSetChanged();
				mTimeTaskPopWindow.dismiss();
			}
		});

		mTimeTaskPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mTimeTaskPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mTimeTaskPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mTimeTaskPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mTimeTaskPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);

	}

	
	/**
	 * Scratch values of the end-time picker, shared by all entries and overwritten each time the
	 * picker opens.
	 */
	private int endTimeHour;
	private int endTimeMinute;
	
	/**
	 * On large screens the first call builds the screen once, guarded by hasSetUpAllView, and
	 * attaches datahandler the same way onResume does. Later configuration changes only reach
	 * super.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_time_scenario);
			initData();
			initView();
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
		}
	}
	
	/**
	 * Stays false until the large-screen setup in onConfigurationChanged; onResume also checks it
	 * before attaching handlers.
	 */
	private boolean hasSetUpAllView;

	private boolean isConfirmAdjData = false;
	/**
	 * Light-option picker for a type 37 entry, reusing SenceRspPresetAdapter over
	 * rdi.mAdjustableLightControlInfoList. Ok keeps the marks and redraws the room list; other
	 * dismissals clear them.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo rdi) {
		isConfirmAdjData = false;
		View mPresetPopView = LayoutInflater.from(AddTimeScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow mPresetPopWindow = new PopupWindow(mPresetPopView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mPresetPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mPresetPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mSenceRspPresetAdapter = new SenceRspPresetAdapter(AddTimeScenarioActivity.this);
		mSenceRspPresetAdapter.setData(rdi.mAdjustableLightControlInfoList);
		rsp_device_lv.setAdapter(mSenceRspPresetAdapter);

		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPresetPopWindow.dismiss();
			}
		});
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmAdjData = true;

				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				mPresetPopWindow.dismiss();
			}
		});

		mPresetPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPresetPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mPresetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mPresetPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmAdjData) {
					isConfirmAdjData = false;
				} else {
					for (int i = 0; i < rdi.mAdjustableLightControlInfoList.size(); i++) {
						rdi.mAdjustableLightControlInfoList.get(i).isSelect = false;

					}
				}
			}
		});

		mPresetPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mPresetPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
}
