/*
 * Builds a chain scene for the current gateway. The user picks one trigger device, which can carry
 * an environment threshold, a lock event or a remote key, and sets a delay, an active time window
 * and repeat days; this creates the table. After that the user adds linked scenes, response
 * devices and extra trigger sources. Lists come from DataCenterManager in initData and are
 * refreshed through datahandler while it is registered. Adapters are filled only once the
 * isGet...Success flags are set. Gateway replies arrive on singleton callback managers, which post
 * numbered messages to mHandler for the UI updates.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.ChianEnvAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Message;
import android.view.Gravity;
import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceEventListener;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import java.util.Collections;
import java.util.Map;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.StringUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import android.app.AlertDialog;
import android.content.Intent;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.view.SenceRspPresetAdapter;
import android.content.res.Configuration;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.TableTaskRoomCallbackProxy;

public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {
	/**
	 * Repeat-day bit mask rebuilt by the week popup's OK button and passed unchanged to
	 * createChainSceneTable; it stays 0 until that popup is confirmed.
	 */
	byte weekcommit;
	/**
	 * Per-channel name suffixes from R.array.switch_tip. It is loaded in onCreate and
	 * onConfigurationChanged before initData or datahandler need it, because both index it by
	 * channel when naming multi-channel devices.
	 */
	String[] nameSwitch;
	private ImageView scenario_img_iv;
	private EditText scenario_name_et;
	private View mMorescenarioSelectorPopView;
	/**
	 * Toggled by the scenario_img_rl row; it only decides which arrow icon scenario_right_img_iv
	 * shows.
	 */
	private boolean isShowImg = false;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private TextView tx_task_chainaction_on_switch;
	private LinearLayout rsp_dev_ll;
	
	private ScrollViewOfListView rsp_device_lv;
	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	private ImageView scenario_right_img_iv;
	private TextView chaindevice_task_tv,chaindelaytime_task_tv,time_redo_tv;
	private ScrollViewOfListView chain_scene_lv;
	private View add_chian_line3;
	
	private ImageView all_trigger_condition_img;
	private View all_trigger_condition_view;
	private ImageView left_iv;
	private TextView right2_tv;
	private RelativeLayout add_dev_rsp_rl,all_trigger_condition_rel,continue_add_rsp_dev_rl,continue_add_rsp_scenario_rl,continue_add_trig_source_rl;
	private LinearLayout rsp_scenario_ll;
	/**
	 * Edit mode of the temperature row in the environment popup: true shows the text box, false
	 * shows the wheel.
	 */
	private boolean isEdit;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter ;
	/**
	 * When set, bit 7 of the trigger's channel is set at commit for the trigger types listed
	 * there; the switch itself only changes the icon and text.
	 */
	private boolean isEnablebufang = false;
	/**
	 * Written as bit 0 of the trigger flag byte at commit for trigger types that have no more
	 * specific flag value.
	 */
	private boolean isEnableswitch = false;
	/**
	 * Sent as 1 or 0 with the create request; the active start and end times are sent either way.
	 */
	private boolean isEnableValidTime = false;
	private ImageView switch_on_bufang,switch_on_switch_iv,switch_on_valid_time_iv;
	private TextView switch_task_valid_time_tv;
	private ImageView select_img3,select_img4,select_img5,arrow_iv3,arrow_iv4,arrow_iv5,chian_temp_edit,chian_temp_edit2,chian_temp_edit3;
	/**
	 * Guard on the commit button. Commit clears it and posts message 1111 to set it back after 5
	 * s. A failed create reply also sets it back. A successful create cancels the pending 1111, so
	 * the table cannot be created twice.
	 */
	private boolean isClick = true;
	/**
	 * Guard on the finish button and on extra-trigger submissions. It is cleared by the 1112
	 * timeout message and by the 1002, 1105 and 1106 replies.
	 */
	private boolean isCommiting = false;
	private ScrollViewOfListView trig_source_device_lv;	// 触发源设备
	/**
	 * Light threshold steps shown on the light wheel. sortLightValue may add one typed value to
	 * it, keeping the list in numeric order.
	 */
	private ArrayList<String> str4 ;
	private View footer_chainscene_manager;
	private TextView tx_task_device_touch;

	private PopupWindow WeekPopWindow;
	private View mViewWeekPopView;
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private PopupWindow sence_SelectorPopWindow;
	private View sence_SelectorPopView;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	/**
	 * Full day names from R.array.week_string; week_string_less holds the short names the repeat
	 * label uses.
	 */
	String[] week_string;
	String[] week_string_less;
	/**
	 * Ticked days copied from the week adapter on OK; index i maps to bit i of weekcommit.
	 */
	boolean[] week;
	private RelativeLayout tx_task_chainaction_rl,tx_task_chainaction_switch_rl;
	private PopupWindow mDevSelectorPopWindow;
	private View mDevSelectorPopView;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	private ChianEnvAdapter mChianEnvAdapter;
	/**
	 * Set by the response-device popup's OK so its dismiss listener keeps the selection instead of
	 * calling returnSelectTaskDevice; message 1106 also clears it.
	 */
	private boolean isConfirmDevData;
	private boolean showTemp,showLight,showHum;
	private boolean isEditLight;
	private boolean isEditHum;
	private String lightValue;//亮度
	private String tempValue;
	private String humValue;
	/**
	 * The custom light value last inserted into str4, kept so sortLightValue can take it out
	 * before inserting the next one.
	 */
	private String tempLightValue;
	private String lightLevel;
	private String tempLevel;
	private String humLevel;
	private boolean changeTemp;
	private boolean changeHum;
	private boolean changeLight;
	/**
	 * The chosen trigger device, null until a selection is confirmed. The commit branch and the
	 * switch toggle read its fields directly, so those rows must only be reachable after a trigger
	 * exists.
	 */
	RoomDeviceInfo mChainDevice;
	/**
	 * Set by the OK buttons of the preset, adjustable-control and key popups; their dismiss
	 * listeners clear the ticks when the flag is still false.
	 */
	private boolean isConfirmPresetData,isConfirmAdjData,isConfirmKeyData;
	private boolean isEditFingerLock;
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	String []EnvirkeyName;
	private LinearLayout chian_piview,chian_piview2,chian_piview3;
	private EditText chian_temp_edittext,chian_temp_edittext2,chian_temp_edittext3;
	/**
	 * Toggled by the all-trigger row and sent as byte 1 or 0 as the last argument of
	 * createChainSceneTable.
	 */
	private boolean isAllTrigger;
	
	/**
	 * The device whose environment or lock popup is open. The OK handlers write the chosen
	 * threshold or event into it, and the selection code copies it into the trigger entry.
	 */
	private RoomDeviceInfo mRdi;
	/**
	 * Scratch entry reused by setEnvironmentData while filling the threshold lists.
	 */
	private RoomDeviceInfo ri;
	private MyCamera myCamera;
	
	private PiView chain_env_value,chain_env_value2,chain_env_value3;
	private PiView chain_env_level,chain_env_level2,chain_env_level3;
	
	/**
	 * Set once the large-screen layout has been built in onConfigurationChanged; onResume
	 * registers the data handlers only when this is true or the screen is not large.
	 */
	private boolean hasSetUpAllView;
	protected boolean isGetChainTaskScenarioSuccess;
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	
	/**
	 * Flat list of selectable device entries, one per device channel, rebuilt by initData and by
	 * datahandler message 101.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();// 存放所有的设备
	/**
	 * Current trigger selection; after a confirmed choice it holds exactly one entry, and
	 * isSelectRoomDevice reads it to re-tick the trigger list.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();// 存放选中的设备
	/**
	 * Copy of selectDevices taken before a new choice is read, so an environment or lock device
	 * opened without a new setting can put back the previous selection.
	 */
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();// 存放选中的设备

	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private PopupWindow mEnvSelectorPopWindow;
	private View mEnvSelectorPopView;
	private RoomDeviceInfo mEnvinfo2;
	/**
	 * Response devices shown in rsp_device_lv and sent by the finish button. changeSelectRspDevice
	 * appends to it, so repeated confirmations add further entries.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();// 存放选中的设备
	
	/**
	 * allDevices minus every entry that shares a deviceIndex with the selection; the trigger row
	 * uses its size to tell whether anything is left to choose.
	 */
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//余下的设备
	private boolean isGetRoomSuccess = false;

	/**
	 * Remote key devices, one RoomDeviceInfo per entry from getAllIrKeybyHander; the list builders
	 * fill their irKeyList with key names by tab type.
	 */
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	/** 所有预置 **/
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Set once the device list is loaded; the selection rows show a "getting devices" toast while
	 * it is false.
	 */
	private boolean isGetAllDeviceSuccess = false;
	/** 获取预置列表是否成功 **/
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Sensors of type 20 kept aside from allDevices when the device list is built.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> msSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * Three rooms for temperature, humidity and light with indexes 250, 251 and 252, rebuilt by
	 * setEnvironmentData.
	 */
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	/**
	 * Threshold entries grouped under EnvirRoom by setEnvironmentAdapterData. The numbered lists 2
	 * and 3 hold the temperature and humidity values that label the environment popup's wheels.
	 */
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices4 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectEnvirDeviecs = new ArrayList<RoomDeviceInfo>();
	boolean isHaveMotionRoom;
	/**
	 * The scene table being built. The 991 reply stores the gateway's table index as its bIndex,
	 * the delay popup sets dwSec, and the valid-time popup sets its active start and end seconds.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	/**
	 * Multi-channel sensors; their name1..name5 fields give per-channel names used by
	 * setMultiSensorChannelName, setSlectDevName and setChianDeviceName.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * Drawable ids for the scene picture; fillData indexes it with the table's picture index,
	 * which must be 0 to 6 for the seven entries initData adds.
	 */
	private List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * Per linked scene index, the target names shown by the chain adapter. changeSelectScene puts
	 * an empty list before requesting a scene's targets, so each index is requested once.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	/**
	 * All life scenes the user can link; mSceneListScene_selectList holds the ones picked, in the
	 * order picked.
	 */
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	/**
	 * Zero-padded wheel labels built by initData: hours "00"-"23", minutes and seconds "00"-"59",
	 * so a label's position equals its value.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	/**
	 * Cleared when a trigger-source delay popup is opened.
	 */
	boolean changedTime;
	/**
	 * Trigger delay parts kept by the delay popup's wheels. task_Time_seconds is minutes times 60
	 * plus seconds; for example 2 min 5 s gives 125.
	 */
	int delayhour;
	int delaymin;
	int task_Time_seconds;
	int delaysec;
	/**
	 * Confirmed active window, used to preselect the valid-time wheels; the temp... fields below
	 * hold wheel picks until OK passes the range check.
	 */
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;

	/**
	 * Runs on the thread that created the activity, the main thread, so gateway callbacks on other
	 * threads post here and the views are only touched in handleMessage. msg.obj carries a Boolean
	 * result for the reply codes.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Boolean isSuccess;
			// Codes 898, 994, 995 and 997 append one object from msg.obj to a list, skipping null;
			// the other codes are replies or timers set up in this activity.
			switch (msg.what) {
			// Pushes the current linked-scene selection and name map into the chain adapter again.
			case 2993:
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);

				break;
			// 重置adapter数据
			case 989:
				resetAdapterData();
				break;
			// Adds one room; no flag is set here, so the lists are not rebuilt until another
			// message asks for it.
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
			// Re-marks the scene picker against the current selection.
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
				// Reply to a trigger-source edit or delete sent through the trigger-source
				// callbacks. isEditing is cleared so the next edit can be sent; on failure
				// setDevAdapter rebuilds the response list from mSceneTabInfo_Main.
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
				// Create reply from the item callbacks. On success it returns result code 4 to the
				// caller and closes; on failure the screen stays open for another try.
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

				// Reply to the chain-scene create sent by the commit button. On success the
				// linked-scene and response sections appear, the commit row is hidden and the
				// finish button shown.
				isSuccess = (Boolean) msg.obj;

				if (isSuccess) {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.add_success));
					rsp_scenario_ll.setVisibility(View.VISIBLE);
					add_dev_rsp_rl.setVisibility(View.VISIBLE);
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
					// Dropping the pending 1111 keeps isClick false, so the commit button cannot
					// send a second create for the same screen.
					mHandler.removeMessages(1111);
					// Gateways with versionData above 7 also get the row for adding more trigger
					// sources.
					if (myCamera.versionData > 7) {
						continue_add_trig_source_rl.setVisibility(View.VISIBLE);
					} else {
						continue_add_trig_source_rl.setVisibility(View.GONE);
					}

				} else {
					// Failure re-enables commit at once and offers the retry dialog, whose OK runs
					// the commit branch again.
					isClick = true;
					showCommitDialog();
				}
				break;
			// 修改场景表项目命令 返回
			case 990:
				// Reply to a table edit; it only shows a toast.
				isSuccess = (Boolean) msg.obj;
				if (isSuccess) {

					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_success));

				} else {
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.edit_failure));
				}

				break;
			// Timer posted 5 s after commit; it re-enables the commit button if no success reply
			// removed it first.
			case 2994:
			case 1111:
				isClick = true;
				break;

			case 1112:
				// Timeout posted by the finish button; the toast appears only if no reply has
				// cleared isCommiting since.
				if (isCommiting) {
					ToastUtils.showLong(EyedotAddChainScenarioActivity.this, getString(R.string.commit_timeout));
				}
				isCommiting = false;
				break;
			case 1105:
				// Sent by onFrame when the gateway's trigger-source list is complete; names are
				// resolved against the local lists before the list is shown.
				isCommiting = false;
				setMoreTrigerDeviceName();
				mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
				break;

			case 1001:

				// Same handling as 1002, without touching isCommiting.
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
				// Reply to adding trigger sources from changeSelectMoreDevice. On success both
				// selector popups are closed; either way the submit guard is released.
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
				isConfirmDevData = false;
				isCommiting = false;

				break;
			case 9111:
				// Refreshes the response list after multi-channel names are applied.
				setSlectDevName(selectRspDevices);
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Registered on DataCenterManager as several handlers in onResume and onConfigurationChanged,
	 * and unregistered in onPause. Each code re-reads one list through the "byHander" getters and
	 * then rebuilds adapters once all flags are set.
	 */
	Handler datahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 100:
				// The room list is replaced as a whole; a null result keeps the old rooms and the
				// flag unchanged.
				List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoombyHander();
				if (allRoombyHander != null) {
					allRoom.clear();
					for (int i = 0; i < allRoombyHander.size(); i++) {
						allRoom.add(allRoombyHander.get(i));
					}
					isGetRoomSuccess = true;
				}
				break;
			case 101:
				// scene_tip names are used for channel suffixes of some types in the per-channel
				// naming below.
				String[] nameSwitchs = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

				List<AVIOCTRLDEFs.sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				// A null list is logged as size 0 and then skipped by the null check on the next
				// line.
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + (allDevicestemp == null ? 0 : allDevicestemp.size()));
				if (allDevicestemp != null) {
					// 填充数据
					allDevices.clear();
					msSensorInfoTypeList.clear();
					for (int i = 0; i < allDevicestemp.size(); i++) {
						AVIOCTRLDEFs.sSensorInfoType s = allDevicestemp.get(i);

						// Types 15 and 36 are left out of the list here; initData keeps 36 and
						// names it with scene_tip.
						if (s.getbSensorType() == 15 || s.getbSensorType() == 36) {
							continue;
						} else if (s.getbSensorType() >= 3 && s.getbSensorType() <= 19 || 25 == s.getbSensorType() || 26 == s.getbSensorType()) {
							// One entry per channel, with channel numbered from 0; for example a
							// count of 3 gives entries with channel 0, 1 and 2 sharing deviceIndex
							// and roomIndex.
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();

								rdi.sensorName = s.getNameStr();
								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.channel = j;
								if (s.getbSensorType() >= 3 && s.getbSensorType() <= 11 && (rdi.originalType != 15 && rdi.originalType != 36) || 25 == s.getbSensorType() || 26 == s.getbSensorType()
										|| rdi.originalType == 16 || rdi.originalType == 18)
									rdi.deviceName = s.getNameStr();
								else if ((s.getbSensorType() != 15 && s.getbSensorType() != 36)) {
									rdi.deviceName = s.getNameStr() + nameSwitch[j];
								} else {
									rdi.deviceName = s.getNameStr() + nameSwitchs[j];
								}
								rdi.ShowdeviceType = 0;
								// Type 7 entries use JUMP_3, which opens the environment popup in
								// the trigger adapter; the rest use SWITCH_4.
								if (7 == s.getbSensorType())
									rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								else
									rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								rdi.channel = j;
								rdi.originalType = s.getbSensorType();
								allDevices.add(rdi);
							}

						} // 蓝牙
						else if (s.getbSensorType() == 27) {
							// Each channel is named with "-" and an entry of the blue_tooth array.
							// blueToothState is 32 times (channel + 1), so channels 0, 1 and 2 get
							// 32, 64 and 96.
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							String[] nameSwitchs2 = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();
								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.channel = j;
								rdi.ShowdeviceType = 0;
								rdi.deviceName = s.getNameStr() + "-" + nameSwitchs2[j];
								rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
								rdi.originalType = s.getbSensorType();
								rdi.blueToothState = 32 + j * 32;
								allDevices.add(rdi);
							}

						} else if (s.getbSensorType() == 33) {
							// Type 33 entries use JUMP_3 and are marked as sensor responses;
							// selecting one opens the lock-event popup.
							int randdeviceNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(s.getbSensorType());
							for (int j = 0; j < randdeviceNum; j++) {
								RoomDeviceInfo rdi = new RoomDeviceInfo();

								rdi.deviceIndex = s.getbSensorIndex();
								rdi.roomIndex = s.getbDefenceIndex();
								rdi.deviceName = s.getNameStr();
								rdi.sensorName = s.getNameStr();
								rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								rdi.channel = j;
								rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
								rdi.originalType = s.getbSensorType();
								allDevices.add(rdi);
							}

						} else if (s.getbSensorType() == 37) {
							// Type 37 gets one entry without a channel, whatever its channel
							// count.
							RoomDeviceInfo rdi = new RoomDeviceInfo();
							rdi.deviceName = s.getNameStr();
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
							rdi.sensorName = s.getNameStr();
							rdi.deviceIndex = s.getbSensorIndex();
							rdi.roomIndex = s.getbDefenceIndex();
							rdi.sensorName = s.getNameStr();
							rdi.originalType = s.getbSensorType();
							allDevices.add(rdi);

						} else if (s.getbSensorType() == 20) {
							// Type 20 sensors are kept in msSensorInfoTypeList and do not appear
							// in the device pickers.
							msSensorInfoTypeList.add(s);
						}
					}
				}
				// The multi-channel list is replaced only when non-null, so a null result keeps
				// the previous names.
				List<AVIOCTRLDEFs.sSensorInfoType> multiChannelDevicestemp_device = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if (multiChannelDevicestemp_device != null) {
					// 填充数据
					mMultiSensorInfoList.clear();
					for (AVIOCTRLDEFs.sSensorInfoType mSensorInfo : multiChannelDevicestemp_device) {
						mMultiSensorInfoList.add(mSensorInfo);

					}
				}
				// The flag is set even when the device list was null, so the pickers may then open
				// on the previous allDevices.
				isGetAllDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();

				break;

			case 103:
				// Each key device is wrapped in a new RoomDeviceInfo; the flag is set even when
				// the list is null.
				List<AVIOCTRLDEFs.sSensorInfoType> allIrDevices = DataCenterManager.getInstance().getAllIrKeybyHander();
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
				// Presets are cleared before the null check, so a null result leaves the preset
				// list empty.
				List<RoomDeviceInfo> allpresettemp = DataCenterManager.getInstance().getAllPresetbyHander();
				// As in case 101, a null preset list is logged as size 0.
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp  size =" + (allpresettemp == null ? 0 : allpresettemp.size()));

				presetDevices.clear();
				if (allpresettemp != null) {
					for (int i = 0; i < allpresettemp.size(); i++) {
						RoomDeviceInfo allIrDevice = allpresettemp.get(i);
						presetDevices.add(allIrDevice);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
				}

				isGetPresetListSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			case 110:
				// The main table is swapped for DataCenterManager's copy with the same index only
				// when the scene list is non-null; the adapters are refreshed either way.
				List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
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

	/**
	 * 0XFD equals 253, the index the motion-detection room and entry use in the trigger list
	 * builders.
	 */
	final private int MotionDetionValue = 0XFD;

	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Singleton callback managers; initData and setCallBack install listeners on them, replacing
	 * whatever listener they held.
	 */
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();

	/**
	 * Callbacks from the trigger-source list. Delete and toggle are sent to the gateway at once,
	 * and the 1205 reply refreshes the list.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// While an edit is in flight the delete is not queued. A runnable clears isEditing
			// after 3 s, and a later tap then sends the request.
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
			// Opens a delay popup that writes the chosen minutes and seconds straight into this
			// entry.
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			// A toggle made while an edit is pending is not sent; the entry keeps its new state
			// only locally.
			if (!isEditing) {
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, rdi);

			}

		}
	};

	/**
	 * Removes the first selected entry with the same deviceName and untick the first matching
	 * allDevices entry; itemChanged sends the changed target for this table's bIndex.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {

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
			mChannelManagement.editLifeSceneTableTarget(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};
	/**
	 * Callbacks from the response-device list. Matching is by deviceName, so when copies share a
	 * name the first copy is the one removed.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {

			// The list is re-named and handed to the adapter inside the loop, right after the
			// removal, before the loop breaks.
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

	/**
	 * Opened from the trigger adapter when a lock device is chosen. The popup is built on first
	 * use and rebuilt when a device with another name is chosen, resetting that device's event to
	 * -1.
	 */
	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {

		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean isSource) {

			// mRdi is set before the build so the popup's OK writes into the device that opened
			// it.
			if (mFingerLockSelectorPopWindow == null) {
				mRdi = rdi;
				initShowFingerLockPopWindow();
			}
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {

				mRdi = null;
				mRdi = rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
			}

			// The lock popup is shown first, then the selector that launched it is closed.
			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if (continueAdd_TrigSource) {
				// PopupWindow.dismiss runs the dismiss listener at once, and that listener clears
				// continueAdd_TrigSource.
				mMorescenarioSelectorPopWindow.dismiss();
				// Setting the flag back routes the lock popup's buttons to the
				// extra-trigger-source list instead of the main trigger list.
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditFingerLock = true;

		}

	};

	/**
	 * Same flow as the lock callback, for environment devices. A newly chosen device starts with
	 * empty names and environmentIndex -1, so no earlier threshold is carried over.
	 */
	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener() {

		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean isSource) {

			if (mEnvSelectorPopWindow == null) {
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}

			// Devices are compared by deviceName; choosing another device rebuilds the popup,
			// which also resets its wheels and change flags.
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
			// Marks a threshold edit as in progress; the popup's dismiss listener clears it again.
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

			// Any added key device in the trigger list opens the single-choice key popup for that
			// device.
			initTriggerKeyPopWindow(rdi);

		}

	};
	/**
	 * Response-list callbacks: removed opens the preset popup, modified the adjustable-control
	 * popup and added the key popup for the tapped device.
	 */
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

	private boolean isConfirmWeekData;
	private boolean isConfirmData;
	private boolean isConfirmmEnvData;
	private boolean isEditEnvData;
	private boolean isChangeEnvData;
	private boolean isChangeFingerLockData;
	/**
	 * Packed environment threshold built by the environment popup's OK: value shifted left 3, bit
	 * 0 higher/lower, bits 1-2 the kind; -1 until set.
	 */
	private int envIndex = -1;
	/**
	 * Lock event picked in the lock popup, 0 to 4 by row, or -1 when none has been picked yet.
	 */
	private int mFingerLockEvent = -1;
	private boolean isConfirmSceneData;
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	private boolean isHavePresetRoom;

	/**
	 * 0 for the "higher" label and 1 otherwise, set by getUpAct before envIndex is packed.
	 */
	private int UpAct = -1;

	/**
	 * Adjustable-control choices. onResume seeds "open" and "close" and the background-light
	 * callback appends entries from the gateway; it feeds name lookups and the type-37 response
	 * lists.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	/**
	 * True while the extra-trigger-source chooser is in use. The environment and lock popups read
	 * it to decide which chooser to reopen and which apply method to call.
	 */
	private boolean continueAdd_TrigSource;

	/**
	 * Cleared whenever the trigger-source adapter is rebuilt.
	 */
	private List<RoomDeviceInfo> selectSourceDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * True while a trigger-source edit or delete waits for its reply.
	 */
	private boolean isEditing;

	/**
	 * Posted 3 s after a blocked delete so a later request can go out even if no reply arrived.
	 */
	private Runnable editingCheckRunnable = new Runnable() {

		@Override
		public void run() {
			isEditing = false;
		}
	};

	public EyedotAddChainScenarioActivity() {
		super();
	}

	/**
	 * On large screens the orientation is requested and initView/initData run in
	 * onConfigurationChanged, called directly when already in landscape or after the forced
	 * landscape switch; until then every field set in initView stays null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Large screens defer initView and initData to onConfigurationChanged, so the views are
		// built for the landscape layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_activity_add_chain_scenario);
		// Loaded first because initData indexes this array when naming channels.
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		// When the device is already landscape no configuration change will come, so the handler
		// is called directly.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		} else {
		    initView();
			initData();
		}
	}

	/**
	 * Binds views, listeners and the three list adapters. mChainTaskScenarionAdapter and
	 * mRspDeviceAdapter must exist before initData, which feeds them.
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
		((TextView) findViewById(R.id.title2)).setText(getString(R.string.add_chaintask_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);

		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);

		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);

		trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);
		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, trig_source_device_lv, false);
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		continue_add_trig_source_rl = (RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);

		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		tx_task_device_touch = (TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch = (TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		// 这个text 显示  时间百日  ，一日，两日
		switch_task_valid_time_tv = (TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_bufang = (ImageView) findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this);
		tx_task_chainaction_rl.setVisibility(View.GONE);

		tx_task_chainaction_switch_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);// 开关移动侦测，先隐藏
		switch_on_switch_iv = (ImageView) findViewById(R.id.switch_on_switch_iv);
		switch_on_switch_iv.setOnClickListener(this);
		switch_on_valid_time_iv = (ImageView) findViewById(R.id.switch_on_valid_time_iv);
		switch_on_valid_time_iv.setOnClickListener(this);

		chaindevice_task_tv = (TextView) findViewById(R.id.chaindevice_task_tv);
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);

		add_chian_line3 = findViewById(R.id.add_chian_line3);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		// 继续添加关联场景
		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);

		// 添加关联设备
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);

		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);

		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);

		all_trigger_condition_view = findViewById(R.id.all_trigger_condition_view);

		all_trigger_condition_rel.setOnClickListener(this);
		// Inflated without a parent and added as a list footer, so the "add linked scene" row
		// scrolls with the linked scenes.
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, null);
		
		TextView task_add_scen_rsp_tv = (TextView) footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv);
		task_add_scen_rsp_tv.setText(getString(R.string.add_chain_task_scenario_rsp));
		
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		chain_scene_lv.addFooterView(footer_chainscene_manager);

		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				mChainTaskScenarionAdapter.openStateItem(pos);// 打开，关闭
			}
		});

		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);

		// The adapter gets add_chian_line3 and the flag that puts it in chain mode.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this, add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		// delaymin and delaysec start at 0, so the delay row first reads "0" minutes "0" seconds
		// and dwSec is 0.
		mSceneTabInfo_Main.setDwSec(task_Time_seconds);
		String timedelay = "";
		if (delaymin >= 0) {
			timedelay = timedelay + delaymin + getString(R.string.minute);
		}
		if (delaysec >= 0) {
			timedelay = timedelay + delaysec + getString(R.string.second);
		}
		chaindelaytime_task_tv.setText(timedelay);

		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_device_lv, false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);

		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
		time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);

		// myCamera is read at once, so a camera must exist for the current gateway UID when this
		// screen opens.
		myCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
		// The all-trigger switch is offered from versionData 8 on.
		if (myCamera.versionData >= 8) {
			all_trigger_condition_rel.setVisibility(View.VISIBLE);
			all_trigger_condition_view.setVisibility(View.VISIBLE);
		}else{
			all_trigger_condition_rel.setVisibility(View.GONE);
			all_trigger_condition_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 共用在创建和编辑，恢复所有触发源的名称
	 */
	private void resetSceneSourceName() {
		// Copies name and type from the first allDevices entry with the same deviceIndex and
		// channel; sources with no match keep their own values.
		if (mSceneTabInfo_Main == null || mSceneTabInfo_Main.sceneSource == null) {
			return;
		}

		for (RoomDeviceInfo dev : mSceneTabInfo_Main.sceneSource) {
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo eyedotDevicePresetBean = allDevices.get(i);
				if (dev.deviceIndex == eyedotDevicePresetBean.deviceIndex && dev.channel == eyedotDevicePresetBean.channel) {
					dev.deviceName = eyedotDevicePresetBean.deviceName;
					dev.originalType = eyedotDevicePresetBean.originalType;
					break;
				}
			}
		}
	}

	/**
	 * 共用在创建和编辑，触发源
	 */
	private void setTrigSourceDevAdapter() {
		// The table's source list is created when null so the adapter always gets a list, then
		// names are resolved before display.
		selectSourceDevices.clear();
		if (mSceneTabInfo_Main.sceneSource == null) {
			mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
		}
		resetSceneSourceName();
		setSlectDevName(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}

    /**
     * Loads rooms, devices, multi-channel sensors, scenes, name maps, keys and presets from
     * DataCenterManager, and installs the create and edit callbacks. The final adapter calls need
     * the views from initView.
     */
    private void initData() {
        mImgList.clear();
        mImgList.add(R.drawable.selector_control_pics_life_picture_03);
        mImgList.add(R.drawable.selector_control_pics_life_picture_04);
        mImgList.add(R.drawable.selector_control_pics_life_picture_05);
        mImgList.add(R.drawable.selector_control_pics_life_picture_06);
        mImgList.add(R.drawable.selector_control_pics_life_picture_07);
        mImgList.add(R.drawable.selector_control_pics_life_picture_08);
        mImgList.add(R.drawable.selector_control_pics_life_picture_09);
        // Suffixes for type 32 channels.
        String[] buttonClickTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        List<RoomInfo> allRoom1 = DataCenterManager.getInstance().getAllRoom();
        if (allRoom1 != null) {
            allRoom.clear();
            for (int i = 0; i < allRoom1.size(); i++) {
                allRoom.add(allRoom1.get(i));

            }
            isGetRoomSuccess = true;
        }
        // Builds allDevices from the sensor list with one entry per channel for the listed types;
        // type 20 sensors are kept in msSensorInfoTypeList.
        List<AVIOCTRLDEFs.sSensorInfoType> mSensorInfoList = DataCenterManager.getInstance().getAllSensorDevices();
        String[] switchNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

        if (mSensorInfoList != null) {
            allDevices.clear();
            msSensorInfoTypeList.clear();
            for (int i = 0; i < mSensorInfoList.size(); i++) {
                AVIOCTRLDEFs.sSensorInfoType item = mSensorInfoList.get(i);
                // This accepts types 3-19, 25, 26, 32, 36 and 39 for per-channel expansion, a
                // wider set than the datahandler rebuild.
                if ((item.getbSensorType() >= 3 && item.getbSensorType() <= 19) || item.getbSensorType() == 36 || item.getbSensorType() == 25 || item.getbSensorType() == 26 || item.getbSensorType() == 32 || item.getbSensorType() == 39) {
                    int num = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    for (int j = 0; j < num; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.sensorName = item.getNameStr();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        // Types 3-11, 16, 18, 25, 26 and 39 keep the plain name; 15 and 36 add a
                        // scene_tip suffix and 32 a buttonclick_tip suffix. Other types add a
                        // switch_tip suffix only with more than one channel, so a two-channel type
                        // 12 named "Hall" gives "Hall" plus switch_tip[0] and [1].
                        if ((item.getbSensorType() >= 3 && item.getbSensorType() <= 11 && item.getbSensorType() != 15 && item.getbSensorType() != 36) || item.getbSensorType() == 25 || item.getbSensorType() == 26 || item.getbSensorType() == 16 || item.getbSensorType() == 18 ||  item.getbSensorType() == 39) {
                            ri.deviceName = item.getNameStr();
                        } else {
                            if (item.getbSensorType() == 15 || item.getbSensorType() == 36) {
                                ri.deviceName = item.getNameStr() + switchNames[j];
                            } else {
                                if (item.getbSensorType() == 32) {
                                    ri.deviceName = item.getNameStr() + buttonClickTips[j];
                                } else {
                                    if (num > 1) {
                                        ri.deviceName = item.getNameStr() + nameSwitch[j];
                                    } else {
                                        ri.deviceName = item.getNameStr();
                                    }
                                }
                            }
                        }
                        ri.ShowdeviceType = 0;
                        LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);

                        if (7 == item.getbSensorType()) {
                            ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        } else {
                            ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                        }
                        ri.channel = j;
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 27) {
                    int count = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    String[] supervisorNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                    for (int k = 0; k < count; k++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        ri.channel = k;
                        ri.ShowdeviceType = 0;
                        ri.deviceName = item.getNameStr() + "-" + supervisorNames[k];
                        ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        ri.blueToothState = 32 + (k * 32);
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 33) {
                    int num = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(item.getbSensorType());
                    for (int j = 0; j < num; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = item.getbSensorIndex();
                        ri.roomIndex = item.getbDefenceIndex();
                        ri.deviceName = item.getNameStr();
                        ri.sensorName = item.getNameStr();
                        ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        ri.channel = j;
                        ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                        ri.originalType = item.getbSensorType();
                        allDevices.add(ri);
                    }
                } else if (item.getbSensorType() == 37) {
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceName = item.getNameStr();
                    ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    ri.sensorName = item.getNameStr();
                    ri.deviceIndex = item.getbSensorIndex();
                    ri.roomIndex = item.getbDefenceIndex();
                    ri.sensorName = item.getNameStr();
                    ri.originalType = item.getbSensorType();
                    allDevices.add(ri);
                } else {
                    if (item.getbSensorType() == 20) {
                        msSensorInfoTypeList.add(item);
                    }
                }
                // Set inside the loop, so an empty list leaves it unset here; it is set
                // unconditionally further down anyway.
                isGetAllDeviceSuccess = true;
            }
        }
// 다중유닛
        List<AVIOCTRLDEFs.sSensorInfoType> multiSensorInfoList = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();
        // Channel names are replaced only when the list is non-null.
        if (multiSensorInfoList != null) {
            mMultiSensorInfoList.clear();
            for (AVIOCTRLDEFs.sSensorInfoType s : multiSensorInfoList) {
                mMultiSensorInfoList.add(s);
            }
        }

        // 생활장면 획득
        List<SceneTabInfo> mSceneTabInfoList = DataCenterManager.getInstance().getmSceneListLife();
        if (mSceneTabInfoList != null) {
            mSceneListScene.clear();
            for (int i = 0; i < mSceneTabInfoList.size(); i++) {
                mSceneListScene.add(mSceneTabInfoList.get(i));
                // The same objects go into mSceneListScene, so both see the link index and delay
                // set here.
                mSceneTabInfoList.get(i).LinkSceneIndex = mSceneTabInfoList.get(i).getIntIndex();
                mSceneTabInfoList.get(i).setDwSec(task_Time_seconds);
            }
            isGetLifeScenarioSuccess = true;
        }

        Map<Integer, List<SceneMapString>> tempMap = DataCenterManager.getInstance().getMapList();  // 생활장면 존재하는 명칭 가져오기
        if (tempMap != null) {
            mapList.clear();
            mapList.putAll(tempMap);
        }

        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
        mChainTaskScenarionAdapter.setStringMap(mapList);
        // Table callbacks: onReady reports an edit (990) and onProgress reports the create result
        // (991) together with the new table index.
        mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean isSuccess) {
                Message msg = new Message();
                msg.obj = isSuccess;
                msg.what = 990;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(boolean success, int index) {

                Message msg = new Message();
                msg.obj = success;
                msg.what = 991;
                mHandler.sendMessage(msg);
                // The index is stored as the scene's bIndex, not as a percentage, and the
                // handler reads it from mSceneTabInfo_Main.
                mSceneTabInfo_Main.setbIndex(index);
            }

            @Override
            public void onFailed(boolean isSuccess, int index) {
            }

            @Override
            public void onModeChanged(int index, boolean success) {
            }

        });
        // The item-level detail reply is reported as a create result (1002).
        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

            @Override
            public void onStateChanged(boolean isSuccess, int index) {
            }

            @Override
            public void onStateDetail(boolean isSuccess, int index, int randnum, int targetIntabIndex) {

                Message msg = new Message();
                msg.obj = isSuccess;
                msg.what = 1002;
                mHandler.sendMessage(msg);


            }

            @Override
            public void onErrorChanged(boolean isSuccess, int index) {

            }
        });
        // The task proxy's play-state reply also maps to 1002; its isRecording argument is what
        // the handler reads as success.
        mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {

            @Override
            public void onStatus(boolean isSuccess) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            @Override
            public void onPlayState(boolean isSuccess, boolean isRecording, int state, int playtime, int devTime,
                                    int channelFlags) {

                // A new Message each time, since a Message must not be sent twice.
                Message msg = new Message();
                msg.obj = isRecording;
                msg.what = 1002;
                mHandler.sendMessage(msg);


            }

            @Override
            public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {

            }
        });


        // This fills hours 00 to 23, and minutes and seconds 00 to 59, all zero padded to two
        // digits. The lists are cleared first, so calling initData again rebuilds them.
        hours.clear();
        minutes.clear();
        seconds.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(i < 10 ? ("0" + i) : ("" + i));
            }
            minutes.add(i < 10 ? ("0" + i) : ("" + i));
            seconds.add(i < 10 ? ("0" + i) : ("" + i));
        }


        // Set regardless of what was loaded above; the pickers then rely on whatever allDevices
        // holds.
        isGetAllDeviceSuccess = true;
        List<AVIOCTRLDEFs.sSensorInfoType> mRemoteInfoList = DataCenterManager.getInstance().getAllIrKeybyHander();
        if (mRemoteInfoList != null) {
            mKeyDeviceList.clear();
            for (int j = 0; j < mRemoteInfoList.size(); j++) {
                AVIOCTRLDEFs.sSensorInfoType item = mRemoteInfoList.get(j);
                RoomDeviceInfo rif = new RoomDeviceInfo(item);
                mKeyDeviceList.add(rif);
            }
        }
        isGetRemoteDeviceSuccess = true;

        List<RoomDeviceInfo> mPresetList = DataCenterManager.getInstance().getAllPresetbyHander();
        if (mPresetList != null) {
            presetDevices.clear();
            for (int j = 0; j < mPresetList.size(); j++) {
                RoomDeviceInfo rif = mPresetList.get(j);
                presetDevices.add(rif);
            }
        }
        isGetPresetListSuccess = true;

        // Copies the room index of the camera whose UID matches the gateway. setAdapterDevData
        // uses it to place the gateway's preset entry in that room.
        List<DeviceInfo> deviceList1 = DataCenterManager.getInstance().getAllCameraList();
        if (deviceList1 != null) {
            for (int i = 0; i < deviceList1.size(); i++) {
                DeviceInfo temp = deviceList1.get(i);
                if (MainEyedotAppActivity.currentGatewayInfo.UID.equals(temp.UID)) {
                    MainEyedotAppActivity.currentGatewayInfo.roomIndex = temp.roomIndex;
                    break;
                }
            }
        }

        // The source list is named from allDevices first, then the chain adapter and environment
        // lists are filled.
        setTrigSourceDevAdapter();
        resetAdapterData();
        setEnvironmentData();

    }

    /**
     * Feeds the chain adapter only when scenes, devices, presets and keys are all loaded; the data
     * handlers call it after each load so the last one to arrive fills it.
     */
    private void resetAdapterData() {
        if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
            setMultiSensorChannelName(allDevices);
            mChainTaskScenarionAdapter.setDevData(allDevices);
            mChainTaskScenarionAdapter.setPresetData(presetDevices);
            mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
            mChainTaskScenarionAdapter.setStringMap(mapList);
            mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
        }
    }

    /**
     * Builds the three environment rooms and the wheel values. Clearing first makes repeat calls
     * safe, because onActivityResult reruns initData.
     */
    private void setEnvironmentData() {
        RoomInfo TemperatureRoom = new RoomInfo(this.getString(R.string.roomname_temperature), 250, 250);
        RoomInfo HumidityRoom = new RoomInfo(this.getString(R.string.roomname_humidity), 251, 251);
        RoomInfo LightRoom = new RoomInfo(this.getString(R.string.roomname_light), 252, 252);
        // EnvirRoom, EnvironmentDevices2 and EnvironmentDevices3 are cleared first, so each extra
        // call rebuilds them without duplicates.
        EnvirRoom.clear();
        EnvironmentDevices2.clear();
        EnvironmentDevices3.clear();
        EnvirRoom.add(TemperatureRoom);
        EnvirRoom.add(HumidityRoom);
        EnvirRoom.add(LightRoom);
        Collections.sort(EnvirRoom);
        // Temperatures -35 to 60 give 96 entries, labelled by the value as text.
        for (int i = -35; i <= 60; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 250, "" + i, 3, true);
            }
            EnvironmentDevices2.add(ri);
        }
        // Humidity 0 to 100 gives 101 entries.
        for (int i = 0; i <= 100; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 251, "" + i, 3, true);
            }
            EnvironmentDevices3.add(ri);
        }
        EnvirkeyName = getResources().getStringArray(R.array.Env_name);
    }

    /**
     * Returns the temperature name for values up to 15, humidity for 16 to 26, light for 27 to 37,
     * and an empty string above that.
     */
    private String getEnvirName(int i) {
        String temp = "";
        if (i <= 15)
            temp = this.getString(R.string.devname_temperature);
        else if (i > 15 && i <= 26)
            temp = this.getString(R.string.devname_humidity);
        else if (i > 26 && i <= 37)
            temp = this.getString(R.string.devname_light);
        return temp;
    }

    /**
     * Shows the table's picture and name; the picture index must be a valid position in mImgList.
     */
    private void fillData() {
        scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
        scenario_img_iv.setVisibility(View.VISIBLE);

        mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
        scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
    }

    /**
     * Resolves the display name of a response entry from the local lists, copying type and key
     * details onto it as it goes. It falls back to the entry's own deviceName when nothing
     * matches.
     */
    public String getDeviceName(RoomDeviceInfo ri) {
        String deviceName = "";
        // Presets match on bStatus.
        if (ri.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo item = presetDevices.get(i);
                if (item.bStatus == ri.bStatus) {
                    deviceName = item.deviceName;
                    return deviceName;
                }
            }
        } else if (ri.isKey) {
            // the tab index is held in bits 8-15 of bStatus
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo item = mKeyDeviceList.get(i);
                if (item.bTabIndex == (ri.bStatus >>> 8 & 0xff)) {
                    ri.bTabType = item.bTabType;
                    ri.setTabName( item.deviceName);
                }
            }
            // With tab type 0 and version suffix "25" the name comes from the air-conditioner key
            // list, matched on tab index and key code.
            if (ri.bTabType ==0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                ri.irKeyList = DataCenterManager.getInstance()
                        .getAllAirIrKey(ri.bTabIndex , ri.remotebSensorIndex);
                for (int i = 0; i < ri.irKeyList.size(); i++) {
                    IRKey iirkey = ri.irKeyList.get(i);
                    if (iirkey.tabIndex == (ri.bStatus >>> 8 & 0xff) && iirkey.keyCode == ri.keyCode) {
                            deviceName = ri.getTabName() + iirkey.keyName;
                            return deviceName;
                    }
                }
            } else {
                // Other key tabs copy this entry's state into the matching key device and name it
                // "device-key", so that shared key device holds the last entry resolved for its
                // tab.
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo item = mKeyDeviceList.get(i);
                    if (item.bTabIndex == (ri.bStatus >>> 8 & 0xff)) {

                        item.isOpen = ri.isOpen;
                        item.isOpen1 = ri.isOpen1;
                        item.originalType = ri.originalType;
                        item.bStatus = ri.bStatus;
                        item.keyCode = ri.keyCode;
                        deviceName = item.deviceName + "-" + item.getKeyname();
                        return deviceName;
                    }
                }
            }
        } else if (ri.originalType == 37) {
            // Type 37 matches on deviceIndex alone.
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo item = allDevices.get(i);
                if (item.deviceIndex == ri.deviceIndex) {
                    ri.originalType = 37;

                    deviceName = item.deviceName;
                    return deviceName;
                }
            }
        } else {
            // Everything else matches on deviceIndex and channel and takes the device's type and
            // sensor name.
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo item = allDevices.get(i);
                if (item.deviceIndex == ri.deviceIndex && item.channel == ri.channel) {
                    ri.originalType = item.originalType;
                    // Adjustable-control entries also get the custom control name whose save index
                    // equals bStatus.
                    if (ri.originalType == 37 && ri.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if (ri.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                ri.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                ri.deviceName = item.deviceName;
                                deviceName = item.deviceName;
                                return deviceName;
                            }
                        }
                    } else {
                        ri.sensorName = item.sensorName;
                        deviceName = item.deviceName;
                        return deviceName;
                    }
                }
            }
        }
        // Reached when no list has a match; the entry keeps its own name.
        return ri.deviceName;
    }


    /**
     * Trigger-source version of getDeviceName. Presets match on deviceIndex and keys on the
     * bTabIndex field rather than bStatus. Types 33 and 7 get the lock event or environment text
     * appended.
     */
    public String getMoreTrigerDeviceName(RoomDeviceInfo roomDeviceInfo) {
        if (roomDeviceInfo.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo tempPresetDevice = presetDevices.get(i);
                if (tempPresetDevice.deviceIndex == roomDeviceInfo.deviceIndex) {
                    return tempPresetDevice.deviceName;
                }
            }
        } else if (roomDeviceInfo.isKey) {
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo temp = mKeyDeviceList.get(i);
                // Key devices must match both tab index and device index to lend their tab type
                // and name.
                if (temp.bTabIndex == roomDeviceInfo.bTabIndex && temp.deviceIndex == roomDeviceInfo.deviceIndex) {
                    roomDeviceInfo.bTabType = temp.bTabType;
                    roomDeviceInfo.setTabName(temp.deviceName);
                }
            }
            if (roomDeviceInfo.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                roomDeviceInfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(roomDeviceInfo.bTabIndex, roomDeviceInfo.remotebSensorIndex);
                for (int i = 0; i < roomDeviceInfo.irKeyList.size(); i++) {
                    IRKey key = roomDeviceInfo.irKeyList.get(i);
                    if (key.tabIndex == roomDeviceInfo.bTabIndex && key.keyCode == roomDeviceInfo.keyCode) {
                        return roomDeviceInfo.getTabName() + key.keyName;
                    }
                }
            } else {
                for (int i = 0; i < mKeyDeviceList.size(); i++) {// 红外单控
                    RoomDeviceInfo temp = mKeyDeviceList.get(i);
                    if (temp.bTabIndex == roomDeviceInfo.bTabIndex) {
                        temp.isOpen = roomDeviceInfo.isOpen;
                        temp.isOpen1 = roomDeviceInfo.isOpen1;
                        temp.originalType = roomDeviceInfo.originalType;
                        temp.bStatus = roomDeviceInfo.bStatus;
                        temp.keyCode = roomDeviceInfo.keyCode;

                        return temp.deviceName + "-" + temp.getKeyname();
                    }
                }
            }

        } else {
            if (roomDeviceInfo.originalType == 37) { // 警戒类型
                for (int i = 0; i < allDevices.size(); i++) {// 匹配警戒类型情景
                    RoomDeviceInfo temp = allDevices.get(i);
                    if (temp.deviceIndex == roomDeviceInfo.deviceIndex) {
                        roomDeviceInfo.originalType = 37;
                        return temp.deviceName;
                    }
                }

            } else {

                for (int i = 0; i < allDevices.size(); i++) {// 匹配正常情景
                    RoomDeviceInfo tempRoomDevice = allDevices.get(i);
                    if (tempRoomDevice.deviceIndex == roomDeviceInfo.deviceIndex && tempRoomDevice.channel == roomDeviceInfo.channel) {
                        roomDeviceInfo.originalType = tempRoomDevice.originalType;

                        // For an adjustable-control entry with no matching custom control the scan
                        // goes on to later allDevices entries.
                        if (roomDeviceInfo.originalType == 37 && roomDeviceInfo.isAdjCustomControlTable) {
                            for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                                if (roomDeviceInfo.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                    roomDeviceInfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                    roomDeviceInfo.deviceName = tempRoomDevice.deviceName;
                                    return tempRoomDevice.deviceName;
                                }
                            }
                            continue;
                        }

                        if (roomDeviceInfo.originalType == 33) { // 指纹锁事件场景
                            return tempRoomDevice.deviceName + "-" + roomDeviceInfo.fingerLockEventName;
                        } else if (roomDeviceInfo.originalType == 7) { // 温湿度传感器事件场景
                            return tempRoomDevice.deviceName + "-" + roomDeviceInfo.EnvName;
                        } else {
                            roomDeviceInfo.sensorName = tempRoomDevice.sensorName;
                            return tempRoomDevice.deviceName;
                        }
                    }
                }
            }

        }
        // Fallback when no list has a match.
        return roomDeviceInfo.deviceName;
    }

    /**
     * Rebuilds the response list from the table's sceneReponse, leaving out live-scene entries;
     * sceneReponse must be non-null.
     */
    private void setDevAdapter() {
        selectRspDevices.clear();

        for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
            // Each entry is renamed and type 27 entries get the BGM adapter type before being
            // listed.
            if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
                mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
                if (mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27) {
                    mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                }
                selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
            }

        }
        setSlectDevName(selectRspDevices);
        mRspDeviceAdapter.setData(selectRspDevices);
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
    }

    /**
     * Renames non-live-scene trigger sources in place; the 1105 handler calls it before showing
     * the list.
     */
    public void setMoreTrigerDeviceName() {
        for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) {
            if (mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
                mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
            }

        }
    }

    // 联动延时时间设置
    private void initTimeDelayPopWindow(int selectHourIndex, int selectMinuteIndex, int selectSecondIndex) {

        // A new popup is inflated on each call; its wheels start at the given minute and second,
        // which equal their positions in the padded lists.
        View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mPiView_minute = (PiView) contentView.findViewById(R.id.minute_pv);
        PiView mPiView_second = (PiView) contentView.findViewById(R.id.second_pv);

        mPiView_minute.setData(minutes);
        mPiView_second.setData(seconds);

        // Zero or negative values select the first entry, "00".
        if (selectMinuteIndex <= 0) {
            mPiView_minute.setSelected(0);
        } else {
            mPiView_minute.setSelected(selectMinuteIndex);
        }

        if (selectSecondIndex <= 0) {
            mPiView_second.setSelected(0);
        } else {
            mPiView_second.setSelected(selectSecondIndex);
        }

        mPiView_minute.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Labels such as "07" parse to 7.
                delaymin = Integer.parseInt(text);
            }
        });
        mPiView_second.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaysec = Integer.parseInt(text);

            }
        });

        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delay only changes on OK; for example 3 min 20 s gives 200 seconds, stored
                // in the field and in the table's dwSec.
                task_Time_seconds = delaymin * 60 + delaysec;

                String mytime = "";

                // Each part is non-negative here, so the label always has hour, minute and second
                // parts, such as "0", "3" and "20" with their unit strings.
                if (delayhour >= 0) {
                    mytime = delayhour + getString(R.string.hour);
                }
                if (delaymin >= 0) {
                    mytime += delaymin + getString(R.string.minute);
                }
                if (delaysec >= 0) {
                    mytime += delaysec + getString(R.string.second);
                }

                mSceneTabInfo_Main.setDwSec(task_Time_seconds);
                chaindelaytime_task_tv.setText(mytime);

                popupWindow.dismiss();
            }
        });
        // The first outside touch swaps in an interceptor that dismisses, so a second outside
        // touch closes the popup. Returning false leaves normal touch handling in place.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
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
        // A background drawable is set before showing, as PopupWindow needs one for outside
        // touches to reach the interceptor.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    // 多联动生效时间设置
    private void initValidTimeDelayPopWindow(int selecthour_index_start, int selectMinuteIndex_start, int selectsecondIndex_end, int selectminuteIndex_end) {

        // Active-window popup: four wheels start at the given hour and minute indexes, and picks
        // go to the temp fields until OK accepts them.
        View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay_two, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mPiView_hour_start = (PiView) contentView.findViewById(R.id.start_hour_pv);
        PiView mPiView_minute_start = (PiView) contentView.findViewById(R.id.start_minute_pv);

        mPiView_hour_start.setData(hours);
        mPiView_minute_start.setData(minutes);
        if (selecthour_index_start <= 0) {
            mPiView_hour_start.setSelected(0);
        } else {
            mPiView_hour_start.setSelected(selecthour_index_start);
        }

        if (selectMinuteIndex_start <= 0) {
            mPiView_minute_start.setSelected(0);
        } else {
            mPiView_minute_start.setSelected(selectMinuteIndex_start);
        }

        PiView mPiView_hour_end = (PiView) contentView.findViewById(R.id.end_hour_pv);
        PiView mPiView_minute_end = (PiView) contentView.findViewById(R.id.end_minute_pv);
        mPiView_hour_end.setData(hours);
        mPiView_minute_end.setData(minutes);
        if (selectsecondIndex_end <= 0) {
            mPiView_hour_end.setSelected(0);
        } else {
            mPiView_hour_end.setSelected(selectsecondIndex_end);
        }
        if (selectminuteIndex_end <= 0) {
            mPiView_minute_end.setSelected(0);
        } else {
            mPiView_minute_end.setSelected(selectminuteIndex_end);
        }

        mPiView_hour_start.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only scrolling changes the temp fields; an untouched wheel keeps the temp value
                // from before.
                tempStartHour = Integer.parseInt(text);
            }
        });
        mPiView_minute_start.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempStartMinute = Integer.parseInt(text);
            }
        });
        mPiView_hour_end.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempEndtHour = Integer.parseInt(text);
            }
        });
        mPiView_minute_end.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                tempEndMinute = Integer.parseInt(text);
            }
        });

        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //校验结束时间须晚于开始时间
                int startTime = tempStartHour * 60 + tempStartMinute;
                // Times become minutes since midnight, for example 08:30 becomes 510 and 18:00
                // becomes 1080.
                int endTime = tempEndtHour * 60 + tempEndMinute;

                // The end must be later on the same day, so a window such as 22:00~06:00 is
                // refused with a toast.
                if (endTime < startTime) {
                    ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
                } else if (endTime == startTime) {
                    ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
                } else {
                    validStartHour = tempStartHour;
                    validStartMinute = tempStartMinute;
                    validEndtHour = tempEndtHour;
                    validEndMinute = tempEndMinute;

                    // The label pads hours and minutes to two digits, for example "08:30~18:00".
                    String mytime = "";

                    if (validStartHour < 10) {
                        mytime += "0" + validStartHour;
                    } else {
                        mytime += validStartHour + "";
                    }

                    if (validStartMinute < 10) {
                        mytime += ":0" + validStartMinute;
                    } else {
                        mytime += ":" + validStartMinute;
                    }

                    if (validEndtHour < 10) {
                        mytime += "~0" + validEndtHour;
                    } else {
                        mytime += "~" + validEndtHour;
                    }

                    if (validEndMinute < 10) {
                        mytime += ":0" + validEndMinute;
                    } else {
                        mytime += ":" + validEndMinute;
                    }

                    // Stored in seconds since midnight, for example 08:30 is (8*60+30)*60 = 30600.
                    mSceneTabInfo_Main.dwActiveStartTime = (validStartHour * 60 + validStartMinute) * 60;
                    mSceneTabInfo_Main.dwActiveEndTime = (validEndtHour * 60 + validEndMinute) * 60;
                    switch_task_valid_time_tv.setText(mytime);

                    popupWindow.dismiss();
                }

            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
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
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

	
	@Override
	public void onClick(View v) {
		
		// Click handler for the screen's rows and for the environment popup rows, which register
		// this activity as their listener.
		switch (v.getId()) {

		case R.id.left_ll:
			finish();
			
			break;
		case R.id.right2_tv:// 下一步
			// Finish button. It needs a delay label, a trigger label and a name, plus at least one
			// linked scene or response device.
			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())
					|| StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
					|| StringUtils.isEmpty(scenario_name_et.getText().toString()))
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_info);
				break;
			}
			
			
			// With neither scenes nor response devices nothing is sent.
			if (mSceneListScene_selectList.size() <= 0 && selectRspDevices.size() <=0) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_infosence_item);
				break;
			}
			
			// A second tap while the previous submit waits is refused.
			if (isCommiting) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip1);
				break;
			}
			
			isCommiting = true;
			// The timeout message shows a toast if no reply clears isCommiting within the
			// application timeout.
			mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
				// Sends both lists for the created table's index; the replies come back on the
				// table callbacks.
				mChannelManagement.addTableSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						mSceneListScene_selectList,selectRspDevices);
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
			
		case R.id.tx_task_chaindevice_rl://设备选择
				
				// Trigger selection needs the device list loaded and non-empty.
				if (!isGetAllDeviceSuccess) 
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				
				if(allDevices.size()<=0)
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
					
				// The main chooser is built once; its adapter is set again because the
				// extra-source chooser may have replaced mAddChainDeviceRspSceneAdapter.
				if (scenarioSelectorPopWindow == null) 
				{
					initShowChooseDevicePopWindow();
				}
				
				((ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv)).setAdapter(mAddChainDeviceRspSceneAdapter);
				// Rebuilds the rooms with the current trigger ticked.
				setTriggerDevAdapter(mChainDevice);
				// With a trigger chosen and nothing left in remainingDevices, the chooser is not
				// shown.
				if (selectDevices.size() > 0 && remainingDevices.size() <= 0)
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
							R.string.device_all_added);
					break;
				}
				// 关闭键盘
				InputMethodControlUtil.closeInputMethod(
						EyedotAddChainScenarioActivity.this, scenario_name_et);
				// The popup is shown 200 ms after the keyboard close request, from the handler.
				mHandler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						scenarioSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
				
			
			break;

		case R.id.switch_on_bufang://布防开关
			// Only changes icon and text; the value takes effect at commit.
			isEnablebufang = !isEnablebufang;
			if (isEnablebufang) {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			} else {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			break;
		case R.id.switch_on_switch_iv:
			// Reads mChainDevice; this row is shown only after a trigger is chosen. Types 9, 8, 4
			// and 25 use the "action" strings, others the "switch" strings.
			isEnableswitch = !isEnableswitch;
			if (isEnableswitch) 
			{
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				
				if (mChainDevice.originalType == 9 ||mChainDevice.originalType == 8
						||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_on_action);
				}
				else
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_on_switch);
				}
				
			} 
			else 
			{
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				
				if (mChainDevice.originalType == 9  
						||mChainDevice.originalType == 8
						||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_off_action);
				}
				else
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_off_switch);
				}
				
			}
			break;
		case R.id.tx_task_chaindelaytime_rl://任务延时
			
			

			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			// The delay popup opens at the current minute and second.
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200);
			
			break;
		case R.id.tx_task_chainaction_valid_time_rl://任务有效时间
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			// The valid-time popup opens at the last confirmed window.
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					initValidTimeDelayPopWindow(validStartHour,validStartMinute,validEndtHour,validEndMinute);
				}
			}, 100);
			
			break;

		case R.id.switch_on_valid_time_iv://任务有效时间（按钮）
			// Only icon and label colour change; the window times are kept either way.
			isEnableValidTime = !isEnableValidTime;
			if (isEnableValidTime) 
			{
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(R.color.netgate_tx_color));

			} 
			else 
			{
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(
								R.color.netgate_title_tx_color));
			}

			break;

		case R.id.tx_task_redo_rl://任务重复日期
			
			// Built once and reused, so ticked days persist between openings.
			if (WeekPopWindow == null) 
			{
				initWeekProPopWindow();
			}
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					WeekPopWindow.showAtLocation(
							findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM,
							0, 0);
				}
			}, 200);

			break;

		case R.id.scenario_img_rl:

			// Only swaps the arrow icon.
			if (isShowImg) 
			{
				isShowImg = false;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} 
			else 
			{
				isShowImg = true;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}

			break;
			
		case R.id.all_trigger_condition_rel:
			// The value is read at commit.
			isAllTrigger = !isAllTrigger;
			if (isAllTrigger) 
			{
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			}
			else
			{
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			
			break;
			
		case R.id.continue_add_trig_source_rl:
			
			// Set before the checks, so a failed check leaves it true until a chooser is
			// dismissed.
			continueAdd_TrigSource = true;
			
			if (!isGetAllDeviceSuccess) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(allDevices.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}
			// A new chooser and adapter are built on every tap, replacing the shared adapter
			// field.
			initShowChooseMoreDevicePopWindow();
			// null leaves every entry unticked, so each extra source starts from a clean list.
			setMoreTriggerDevAdapter(null);
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					mMorescenarioSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			
			break;
			
		case R.id.add_scenario_rsp_rl:
		case R.id.continue_add_rsp_scenario_rl: //情景选择
			
			// Needs the scene list loaded and non-empty.
			if(!isGetLifeScenarioSuccess)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(mSceneListScene.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}
			
			// The scene chooser is built once and reuses mAddSenceTableRspAdapter.
			if (sence_SelectorPopWindow == null) 
			{
				initselect_ScenePopWindow();
			}
			
			// Ticks the scenes already linked before the popup opens.
			setSceneAdapterData();
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					sence_SelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			break;
			
			
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:// 设备选择
			
			if(!isGetAllDeviceSuccess)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(allDevices.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}

			// The response chooser is built once; its adapter is refilled on each opening.
			if (mDevSelectorPopWindow == null) 
			{
				initTaskDevProPopWindow();
			}
			
			// Rebuilds rooms with everything unticked; does nothing until rooms, devices, keys and
			// presets are loaded.
			setAdapterDevData();
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					mDevSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);

			break;

		case R.id.add_scenario_commit_ll: //提交
				
				// Commit button: creates the chain table for the chosen trigger.
				String scenario_name_Str = scenario_name_et.getText().toString().trim();
			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())
					|| StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
					||StringUtils.isEmpty(scenario_name_Str))
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_info);
				break;
			}
			
			
			// The name may take 32 bytes in the platform charset, UTF-8 on Android; eleven
			// three-byte characters make 33 bytes and are refused.
			if (scenario_name_Str.getBytes().length > 32) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip);
				break;
			}
			// A tap within 5 s of the last one is refused with a toast.
			if (!isClick)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip1);
				break;
			} 
			else 
			{
				isClick = false;
				mHandler.sendEmptyMessageDelayed(1111, 5000);
			}

			// 布防状态写入通道号的最高位
			if ((mChainDevice.originalType == 3 || mChainDevice.originalType == 5
					||mChainDevice.originalType == 9||mChainDevice.originalType == 8
					||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
					&& mChainDevice.originalType != 15 && mChainDevice.originalType != 36) 
			{
				// For example channel 2 with bufang on becomes 2 | 128 = 130. The OR only sets the
				// bit, and the change stays on mChainDevice for later attempts.
				mChainDevice.channel|=((isEnablebufang?1:0)<<7);
			}
			// The first flag byte is replaced outright (masking with 0 drops the old value). Types
			// 7 and 20 take the packed environment index, type 33 the lock event, and the rest 1
			// or 0 from the switch row.
			if (mChainDevice.originalType == 7 || mChainDevice.originalType == 20) 
			{
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) |(mChainDevice.environmentIndex);
			}
			else if(mChainDevice.originalType == 33)//智能锁
			{
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) |(mChainDevice.mFingerLockEvent);
			}
			else
			{
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) | ((isEnableswitch  ?1:0));
				
			}
			
			// Type 32 triggers pack the channel into the high nibble with 1 in the low bit, for
			// example channel 2 gives 33. They are sent with channel 0 and skip the key and naming
			// steps below.
			if (mChainDevice!= null && mChainDevice.originalType == 32)
			{
				boolean isAllFanTrigger = isAllTrigger;
				mChainDevice.uSceneActFlagInfoType[0] =	(byte) ((mChainDevice.channel << 4) | 1);
				mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID,
						scenario_name_Str,task_Time_seconds,mChainDevice.deviceIndex,0,
						mChainDevice, isEnableValidTime ?1:0, mSceneTabInfo_Main.dwActiveStartTime,
						mSceneTabInfo_Main.dwActiveEndTime,weekcommit, (byte) (isAllFanTrigger ?1:0));
				break;
			}
			
			
			// Key triggers send their bStatus as the flag, replacing the value set above.
			if (mChainDevice.isKey) 
			{
				mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
			}
			
			// Multi-channel devices take the channel's own name before sending.
			setChianDeviceName(mChainDevice);
			
			boolean isAllTrig = isAllTrigger;
            // The reply arrives through the table callback installed in initData as message 991.
            if (mSceneTabInfo_Main != null) {
                mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID,
                        scenario_name_Str, task_Time_seconds, mChainDevice.deviceIndex,
                        mChainDevice.channel, mChainDevice, isEnableValidTime ? 1 : 0,
                        mSceneTabInfo_Main.dwActiveStartTime, mSceneTabInfo_Main.dwActiveEndTime,
                        weekcommit, (byte) (isAllTrig ? 1 : 0));
            }
			break;

		case R.id.chian_temp://温度任务
			// Picks temperature as the kind used by the popup's OK; humidity and light are cleared
			// so only one kind applies.
			showTemp = !showTemp;
			changeTemp = true;
			changeHum = false;
			changeLight = false;
			select_img5.setImageResource(R.drawable.control_btn_edit_yes);
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showTemp) 
			{
				chian_piview.setVisibility(View.VISIBLE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				
			} 
			else 
			{
				chian_piview.setVisibility(View.GONE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_right);
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			}
			break;
		case R.id.chian_temp_edit:
			
			 // Switching back from the text box copies the typed value to the wheel; an empty box
			 // falls back to the last tempValue.
			 isEdit = !isEdit;
				if (isEdit) {
					chain_env_value.setVisibility(View.GONE);
					chian_temp_edittext.setVisibility(View.VISIBLE);
					chian_temp_edittext.setText(""+tempValue);
					chian_temp_edit.setImageResource(R.drawable.task_btn_done);
				} else {
					// An empty box is refilled first so the wheel and tempValue get a value.
					if(StringUtils.isEmpty(chian_temp_edittext.getText().toString()))
					{
						chian_temp_edittext.setText(tempValue);
					}
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chain_env_value.setSelected(chian_temp_edittext.getText().toString());
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
					tempValue = chian_temp_edittext.getText().toString();
				}
			break;
		case R.id.chian_humidity://湿度任务
			// Same as the temperature row, for humidity.
			showHum = !showHum;
			changeTemp = false;
			changeHum = true;
			changeLight = false;
			
			select_img3.setImageResource(R.drawable.control_btn_edit_yes);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showHum) 
			{
				chian_piview2.setVisibility(View.VISIBLE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
				
			} 
			else 
			{
				chian_piview2.setVisibility(View.GONE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit2:
			
			 // Same edit toggle for humidity.
			 isEditHum = !isEditHum;
				if (isEditHum) {
					chain_env_value2.setVisibility(View.GONE);
					chian_temp_edittext2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setText(""+humValue);
					chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
				} else {
					if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString()))
					{
						chian_temp_edittext2.setText(humValue);
					}
					chain_env_value2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setVisibility(View.GONE);
					chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
					chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
					humValue = chian_temp_edittext2.getText().toString();
				}
			break;
		case R.id.chian_light://光照任务
			// Same as the temperature row, for light.
			showLight = !showLight;
			changeTemp = false;
			changeHum = false;
			changeLight = true;
			
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_yes);
			if (showLight) 
			{
				chian_piview3.setVisibility(View.VISIBLE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
				
			} 
			else 
			{
				chian_piview3.setVisibility(View.GONE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit3:
			
			 // Same edit toggle for light.
			 isEditLight = !isEditLight;
				if (isEditLight) {
					chain_env_value3.setVisibility(View.GONE);
					chian_temp_edittext3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setText(""+lightValue);
					chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
				} else {
					if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString()))
					{
						chian_temp_edittext3.setText(lightValue);
					}
					chain_env_value3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setVisibility(View.GONE);
					
					
					// Stored before sortLightValue, which reads lightValue.
					lightValue = chian_temp_edittext3.getText().toString();
				
					// The light wheel holds fixed steps, so the typed value is inserted into str4
					// and the list re-sorted before the wheel selects it.
					sortLightValue();
					chain_env_value3.setSelected(chian_temp_edittext3.getText().toString());
					
					chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
				}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Builds per-room lists for the single-choice trigger adapter with the current trigger ticked,
	 * adding a motion-detection room when the gateway supports a camera.
	 */
	private void setAdapterData() {
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
			for (RoomInfo ri : allRoom) {
				if (ri.getRoomIndex() == 253) 
					isHaveMotionRoom = true;					
			}
		}
		// Adds room 253 once; isHaveMotionRoom keeps later calls from adding it again.
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1 && isHaveMotionRoom == false) {//如果设备支持摄像，房间中也应该加入移动侦测的房间
			RoomInfo position = new RoomInfo(getString(R.string.motion_netgate_list_panel), 253);
			allRoom.add(position);
			isHaveMotionRoom = true;
		}
			
		// Needs rooms, devices and keys loaded.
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
						// Ticks devices found in selectDevices by index and channel; ticked type 7
						// entries take the environment text from mRdi.
						roomDeviceInfo.isSelect = isSelectRoomDevice(roomDeviceInfo.deviceIndex, roomDeviceInfo.channel);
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
						if(allDevices.get(i).originalType != 27)
							list.add(allDevices.get(i));

					}
				}
				// The motion entry is ticked when the table's first activate-sensor byte masked
				// with 0xFD equals 253; for example 0xFF gives 0xFD and is ticked, 0xFC gives 0xFC
				// and is not.
				if((allRoom.get(index).getRoomIndex() & 0xFF) == 253){
					RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo();
					// Requires mSceneTabInfo_Main's activate-sensor array to have at least one
					// element.
					roomDeviceInfo.isSelect = (mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xFD) == 253;
					roomDeviceInfo.deviceIndex = 253;
					roomDeviceInfo.roomIndex = 253;
					roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					roomDeviceInfo.originalType = 253;
					roomDeviceInfo.deviceName = getString(R.string.evttype_motion_detection);
					list.add(roomDeviceInfo);
				}
				// Key devices in this room are ticked when they share mChainDevice's tab index,
				// and get a fresh key list.
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(index).getRoomIndex() == mKeyDeviceList
							.get(j).roomIndex) {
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
						// Tab type 0 with version suffix "25" loads stored air-conditioner keys;
						// other tab types build keys from a name array, and types without an array
						// get an empty list.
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
				// Rooms start closed and unselected on each rebuild.
				allRoom.get(index).isSelect = false;
				allRoom.get(index).isOpen = false;
				allRoom.get(index).setRd(list);
			}
			
			// Room data first, then the environment and device callbacks the adapter calls on
			// selection.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}

	/**
	 * 初始化右侧选择推荐设备的弹框
	 */
	private void initTaskDevProPopWindow() {
		// Multi-select response chooser, built once and kept in mDevSelectorPopWindow.
		mDevSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString(R.string.sel_scenario_rsp));
		// The true argument, together with setIsmulSelect(true) in setAdapterDevData, allows
		// several responses at once.
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		// The top close icon has an empty handler, so it does not close the popup.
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
				isConfirmDevData = true;
				changeSelectRspDevice(); // 点击“确定”修改右侧联动设备数据
				mDevSelectorPopWindow.dismiss();
			}
		});
		// Two-stage outside dismiss, as in the delay popup.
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
		// A confirmed choice keeps its ticks; any other close calls returnSelectTaskDevice.
		mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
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
		// Turns the chooser's ticks into response entries appended to selectRspDevices, then
		// refreshes the response list and the add or continue rows. temp only builds a log line.
		LogHelper.i("test2", "===changeSelectDevice()");
		// 获取选中的房间
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
			// Rooms are handled only when the adapter reports at least one; the list refresh at
			// the end of this block runs only then.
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
					// JUMP_3 entries open a sub-list: the gateway's presets, the type 37 controls,
					// or remote keys.
					if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
							.getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
							&& mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRd().get(j).isSelect) {
						// Gateway entry: each ticked preset becomes a response, copied
						// rspSelectSum times when more than once.
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).isGateWay) {
							List<RoomDeviceInfo> gatewayList = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j).presetLists;
							for (RoomDeviceInfo rdi : gatewayList) {
								if (rdi.isSelect) {

									// startdelaytime comes from DeviceMaxDelayTime, given the
									// entries already chosen, and copies count up from it.
									int startdelaytime = DeviceMaxDelayTime
											.getDeviceDelaySec(rdi,
													selectRspDevices);

									// Copies get consecutive delays; a start of 4 and a sum of 3
									// gives 4, 5 and 6.
									if (rdi.rspSelectSum > 1) {
										for (int k = 0; k < rdi.rspSelectSum; k++) {
											temp = temp + "\n" + "网关预置位: "
													+ rdi.deviceName;
													
											RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdi);
											roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											roomDeviceInfo.randnum = j;
											roomDeviceInfo.timeDelaySecond = startdelaytime + k;
											selectRspDevices.add(roomDeviceInfo);
										}
									} else {
										temp = temp + "\n" + "网关预置位: "
												+ rdi.deviceName;
										rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
										rdi.randnum = startdelaytime;
										selectRspDevices.add(rdi);
										startdelaytime += 1;
										
									}
								}
							}
						} else if (mAddLifeRspDeviceAdapter.getSelectRooms()
								.get(i).getRd().get(j).originalType == 37) {
							// Type 37 entries use the control list filled by setAdapterDevData;
							// each ticked control becomes a response.
							List<RoomDeviceInfo> rdlist = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList;											
							for(RoomDeviceInfo rdl : rdlist) {
								 if(rdl.isSelect) {
									 // This overload also receives the main table.
									 int startdelaytime = DeviceMaxDelayTime
												.getDeviceDelaySec(rdl
														,mSceneTabInfo_Main
														,selectRspDevices);
									 if(rdl.rspSelectSum > 1) {
											for (int m = 0; m < rdl.rspSelectSum; m++) {
												temp = temp + "\n" + "可调灯带: "
														+ rdl.deviceName;
												if(rdl.isAdjCustomControlTable) {
													RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdl);
													roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													roomDeviceInfo.randnum = j;
													roomDeviceInfo.timeDelaySecond = startdelaytime + m;
													selectRspDevices.add(roomDeviceInfo);	
												 } else {
													 temp = temp + "\n" + "设备: "
																+ rdl.deviceName;
													 if(rdl.isAdjCustomControlTable) {
														 rdl.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
														 rdl.randnum = j;
														 rdl.timeDelaySecond = startdelaytime + m;
														 selectRspDevices.add(rdl);
													 } else {
													 RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(rdl);
													 roomDeviceInfo.randnum = j;
													 roomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
													 roomDeviceInfo.timeDelaySecond = startdelaytime + m;
													 selectRspDevices.add(roomDeviceInfo);
													 }
												 	}
											}
										} else {
											temp = temp + "\n" + "可调灯带: "
													+ rdl.deviceName;
											rdl.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rdl.randnum = j;
											rdl.timeDelaySecond = startdelaytime;												 
											selectRspDevices.add(rdl);											
											startdelaytime +=1;				
										}
								 	}
							}
						} else {
							// Remote key device: each ticked key becomes a key response named
							// "device-key".
							int startdelaytime = DeviceMaxDelayTime.getDeviceDelaySec(
											mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i)
													.getRd().get(j),
											selectRspDevices);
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
									// A key picked n times gives n entries with consecutive
									// delays.
									if (kt.rspSelectSum > 1) {
										for (int k = 0; k < kt.rspSelectSum; k++) {
											RoomDeviceInfo ki = new RoomDeviceInfo(mAddLifeRspDeviceAdapter
													.getSelectRooms().get(i).getRd().get(j).deviceName
													+ "-" + kt.keyName,
													kt.deviceIndex, kt.tabIndex,
													kt.keyCode, startdelaytime+k,true);
											selectRspDevices.add(ki);
										}
										// The start moves past the copies, so a key with sum 2
										// from 4 takes 4 and 5 and the next key starts at 6.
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
						// Ordinary devices are copied, so later changes to the chooser's entries
						// do not reach the responses.
						RoomDeviceInfo roomDeviceInfo = mAddLifeRspDeviceAdapter
								.getSelectRooms().get(i).getRd().get(j);
						if (roomDeviceInfo.isSelect) {
							// Copies are marked as sensor responses with delays counting up from
							// startdelaytime.
							int startdelaytime = DeviceMaxDelayTime
									.getDeviceDelaySec(roomDeviceInfo,
											selectRspDevices);
							// Type 27 copies use the BGM adapter type and others SWITCH_4, the
							// types the response adapter switches on.
							if (roomDeviceInfo.rspSelectSum > 1) {
								if(roomDeviceInfo.originalType!=27){
									for (int k = 0; k < roomDeviceInfo.rspSelectSum; k++) {
										temp = temp + "\n" + "设备: "
												+ roomDeviceInfo.deviceName;
										RoomDeviceInfo info = new RoomDeviceInfo(
												roomDeviceInfo);
										info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
										info.timeDelaySecond = startdelaytime + k;
										info.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										selectRspDevices.add(info);
									}
								}else {
									for (int k = 0; k < roomDeviceInfo.rspSelectSum; k++) {
										temp = temp + "\n" + "设备: "
												+ roomDeviceInfo.deviceName;
										RoomDeviceInfo info = new RoomDeviceInfo(
												roomDeviceInfo);
										info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										info.timeDelaySecond = startdelaytime + k;
										info.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										selectRspDevices.add(info);
									}
								}
							} else {
								if(roomDeviceInfo.originalType!=27) {
									temp = temp + "\n" + "设备: "
											+ roomDeviceInfo.deviceName;
									roomDeviceInfo = new RoomDeviceInfo(roomDeviceInfo);
									roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
									roomDeviceInfo.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									roomDeviceInfo.timeDelaySecond = startdelaytime;
									selectRspDevices.add(roomDeviceInfo);
								}else {
									temp = temp + "\n" + "设备: "
											+ roomDeviceInfo.deviceName;
									roomDeviceInfo = new RoomDeviceInfo(roomDeviceInfo);
									roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									roomDeviceInfo.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									roomDeviceInfo.timeDelaySecond = startdelaytime;
									selectRspDevices.add(roomDeviceInfo);
								}
							}
						}
					}
				}
			} 
		}
			// The log line, list refresh and row visibility run once, after the loop over rooms.
			LogHelper.tipOutPut(this.getClass().getSimpleName(), temp);
			setSlectDevName(selectRspDevices);
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mRspDeviceAdapter.setData(selectRspDevices);
			mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
			changeUiInSelectScenarioOrDevice();
		}
	}

	
	
	/**
	 * Groups EnvironmentDevices into the three environment rooms, ticking entries whose
	 * environmentIndex is in selectDevices, and hands them to mChianEnvAdapter with the device
	 * being set.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo rdi) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			for (int i=0; i<EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> mRdiS = new ArrayList<RoomDeviceInfo>();
				for (int j=0; j<EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex()) {
						EnvironmentDevices.get(j).isSelect = isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						mRdiS.add(EnvironmentDevices.get(j));
					}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(mRdiS);
			}
			
			mChianEnvAdapter.setData(EnvirRoom);
			mChianEnvAdapter.Envrdi = rdi;
			
			isEditEnvData = true;
		}
	}

	/**
	 * Ticks each scene whose index appears in the selected list; untouched scenes are unticked
	 * first so older ticks do not linger.
	 */
	private void setSceneAdapterData() {
		for (SceneTabInfo scene : mSceneListScene) {
			scene.isSelect = false;
			for (SceneTabInfo data : mSceneListScene_selectList) {
				if (data.getIntIndex() == scene.getIntIndex()) {
					scene.isSelect = true;
					break;
				}
			}
		}
		mAddSenceTableRspAdapter.setData(mSceneListScene);
	}

	
	/**
	 * Repeat-day popup reusing the chooser layout; OK rebuilds weekcommit and the repeat label
	 * from the ticked days.
	 */
	private void initWeekProPopWindow() {
		Context mContext = this;
		mViewWeekPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView lv_week = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mViewWeekPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.tx_task_time_selet));
		mAddWeekStringAdapter = new AddWeekStringAdapter(this);
		lv_week.setAdapter(mAddWeekStringAdapter);
		//======================== 事件监听◇
		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) 
					{
						WeekPopWindow.dismiss();
					}
				});
		
		// The dialog's own weekcommit replaces the old mask, so unticked days drop out.
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String	str = " ";
						isConfirmWeekData = true;
						week = mAddWeekStringAdapter.getSelectWeek();
						// Reset before the loop so the mask only holds this choice.
						weekcommit = 0;
						int select = 0;
						for (int i = 0; i < week.length; i++)
						{
							if (week[i])
							{
								str = str +" "+ week_string_less[i];
								// Bit i of weekcommit stands for week[i]. For example, choosing
								// days 0 and 2 sets bits 0 and 2, giving 5. The mask is reset
								// before this loop, so deselected days are cleared.
								weekcommit |= 1 << i;
							}
							else 
							{
								weekcommit |= 0 << i;
								select++;
							}
						}
						// select counts unticked days; with every entry ticked it stays 0 and the
						// label shows the everyday text, otherwise the short names of ticked days.
						if (0 == select) {
							time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
						}else {
							time_redo_tv.setText(str);
						}
						
						WeekPopWindow.dismiss();
					}
				});
		WeekPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								WeekPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// Only resets isConfirmData; week choices take effect on OK alone.
		WeekPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() {
				if (isConfirmData)
				{
					isConfirmData = false;
				}
			}
		});
		WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	
	/**
	 * Main trigger chooser, built once. It creates the shared single-choice adapter that the
	 * trigger list builders fill.
	 */
	private void initShowChooseDevicePopWindow()
	{
		Context mContext = this;
		mscenarioSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView rsp_rd = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.selector_rsp_device));
		// Replaces the shared adapter field; the extra-source chooser does the same, so the field
		// points at whichever was built last.
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
		rsp_rd.setAdapter(mAddChainDeviceRspSceneAdapter);
		
		//======================== 事件监听◇
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						scenarioSelectorPopWindow.dismiss();
					}
				});
		
		// OK reads the chooser's ticks into the single trigger.
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) 
					{
						isConfirmData = true;
						changeSelectDevice();
						
						scenarioSelectorPopWindow.dismiss();
					}
				});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
					
				}
				return false;
			}
		});
		// A close without OK calls returnSelectDevice.
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() {
				if (isConfirmData)
				{
					isConfirmData = false;
				}else {
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	
	/**
	 * Extra trigger-source chooser, rebuilt on every call with a new shared adapter.
	 */
	private void initShowChooseMoreDevicePopWindow() {
		Context mContext = this;
		mMorescenarioSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView rsp_rd = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.selector_rsp_device));
		// From here on mAddChainDeviceRspSceneAdapter is this chooser's adapter until the main
		// chooser is built again.
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
		rsp_rd.setAdapter(mAddChainDeviceRspSceneAdapter);
		
		//======================== 事件监听◇
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		
		mMorescenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) 
					{
						isConfirmData = true;
						changeSelectMoreDevice();
						
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								mMorescenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
					
				}
				return false;
			}
		});
		// Clears continueAdd_TrigSource on any close, including the one made when an environment
		// or lock popup opens over it.
		mMorescenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() 
			{
				continueAdd_TrigSource = false;
				if (isConfirmData)
				{
					isConfirmData = false;
				}else {
					returnSelectDevice();
				}
			}
		});
		mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	
	/**
	 * Lock-event popup: five rows pick event 0 to 4 into mFingerLockEvent, and OK applies it to
	 * mRdi before reopening the chooser that launched it.
	 */
	public void initShowFingerLockPopWindow() {
		Context mContext = this;
		mFingerLockSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_finger_lock, null);
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		
		//======================== 事件监听◇
		final RelativeLayout lockedRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout unlockedRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout alarmRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout remoteUnlockRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout warmRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
		
		
		// The rows act as a single choice: each tap selects its row, deselects the other four and
		// stores its number.
		lockedRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(true);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 0;
			}
		});
		unlockedRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(true);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 1;
			}
		});
		alarmRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(true);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 2;
			}
		});
		remoteUnlockRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(true);
				warmRel.setSelected(false);
				mFingerLockEvent = 3;
			}
		});
		warmRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(true);
				mFingerLockEvent = 4;
			}
		});
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (continueAdd_TrigSource) {
					initShowChooseMoreDevicePopWindow();
				} else {
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock = false;
				isChangeFingerLockData = false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		// OK reopens the launching chooser first, then applies the event if one was picked.
		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (continueAdd_TrigSource) {
							if (mMorescenarioSelectorPopWindow == null) {
								initShowChooseMoreDevicePopWindow();
							}
							mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						} else {
							if (scenarioSelectorPopWindow == null) {
								initShowChooseDevicePopWindow();
							}
							scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
						isEditFingerLock = false;
						// With no row picked (-1) nothing is applied and the change flag stays
						// false, so the chooser keeps the earlier choice.
						if (mFingerLockEvent >= 0) {
							mRdi.mFingerLockEvent = mFingerLockEvent;
							if(continueAdd_TrigSource) {
								changeSelectMoreEnv(mRdi);
							} else {
								changeSelectEnv(mRdi);
							}
							isChangeFingerLockData = true;
						}
						mFingerLockSelectorPopWindow.dismiss();
					}
				});
		// The second outside touch also clears the lock edit flags before closing.
		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								isEditFingerLock = false;
								isChangeFingerLockData = false;
								mFingerLockSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}


    /**
     * Environment threshold popup. The three rows each hold a higher/lower wheel and a value wheel
     * or text box; OK packs the chosen row into envIndex and writes the label into mRdi.
     */
    private void initShowChoosemEnvDevicePopWindow() {
        mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_chian_env, null);
        mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        // A rebuilt popup starts with no row chosen, so OK does nothing until a row is tapped.
        showTemp = false;
        showHum = false;
        showLight = false;
        changeHum = false;
        changeTemp = false;
        changeLight = false;
        isChangeEnvData = false;

        chain_env_level = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level);
        chain_env_value = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value);

        chain_env_level2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level2);
        chain_env_value2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value2);

        chain_env_level3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level3);
        chain_env_value3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value3);


        chian_piview = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview);
        arrow_iv5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv5);
        chian_piview2 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview2);
        arrow_iv3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv3);
        chian_piview3 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview3);
        arrow_iv4 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv4);

        chian_temp_edittext = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext);
        chian_temp_edittext3 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext3);
        chian_temp_edittext2 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext2);


        // A typed temperature above 60 is cleared with a toast.
        chian_temp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (StringUtils.isNumber2(s.toString()) && Integer.parseInt(s.toString()) > 60) {
                        chian_temp_edittext.setText("");
                        ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
                    }
                }
            }
        });

        // A typed humidity above 100 is cleared with a toast.
        chian_temp_edittext2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) > 100) {
                        chian_temp_edittext2.setText("");
                        ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
                    }
                }
            }
        });


        chian_temp_edit = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit);
        chian_temp_edit2 = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit2);
        chian_temp_edit3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit3);
        select_img5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img5);
        select_img4 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img4);
        select_img3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img3);

        chian_temp_edit.setOnClickListener(this);
        chian_temp_edit2.setOnClickListener(this);
        chian_temp_edit3.setOnClickListener(this);
        mEnvSelectorPopView.findViewById(R.id.chian_temp).setOnClickListener(this);
        mEnvSelectorPopView.findViewById(R.id.chian_humidity).setOnClickListener(this);
        mEnvSelectorPopView.findViewById(R.id.chian_light).setOnClickListener(this);

        // Both labels feed all three level wheels; getUpAct maps the first to 0 and the other to
        // 1.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.chain_env_level_higher));
        list.add(getString(R.string.chain_env_level_lower));

        chain_env_level.setData(list);
        chain_env_level2.setData(list);
        chain_env_level3.setData(list);

        chain_env_level.setSelected(list.get(0));
        chain_env_level2.setSelected(list.get(0));
        chain_env_level3.setSelected(list.get(0));

        List<String> list1 = new ArrayList<String>();
        List<String> list2 = new ArrayList<String>();

        // Fixed light steps from 0 to 10000.
        str4 = new ArrayList<>();
        str4.add("0");
        str4.add("10");
        str4.add("50");
        str4.add("100");
        str4.add("300");
        str4.add("500");
        str4.add("800");
        str4.add("1000");
        str4.add("3000");
        str4.add("5000");
        str4.add("10000");


        chain_env_level.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tempLevel = text;
            }
        });


        chain_env_value.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tempValue = text;
            }
        });

        chain_env_level2.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                humLevel = text;
            }
        });

        chain_env_value2.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                humValue = text;
            }
        });

        chain_env_level3.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                lightLevel = text;
            }
        });

        chain_env_value3.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                lightValue = text;
            }
        });

        // Value wheels reuse the threshold lists' names, which are the values as text.
        for (int i = 0; i < EnvironmentDevices2.size(); i++) {
            list1.add(EnvironmentDevices2.get(i).deviceName);
        }
        for (int i = 0; i < EnvironmentDevices3.size(); i++) {
            list2.add(EnvironmentDevices3.get(i).deviceName);

        }
        chain_env_value.setData(list1);
        chain_env_value2.setData(list2);
        chain_env_value3.setData(str4);

        // Index 50 is 15 in the temperature list (-35 + 50) and 50 in the humidity list; index 5
        // of str4 is 500.
        chain_env_value.setSelected(list1.get(50));
        chain_env_value2.setSelected(list2.get(50));
        chain_env_value3.setSelected(str4.get(5));

        // Field defaults match the initial wheel positions, so OK works without scrolling.
        tempLevel = list.get(0);
        tempValue = list1.get(50);

        humLevel = list.get(0);
        humValue = list2.get(50);

        lightLevel = list.get(0);
        lightValue = str4.get(5);

        mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnvSelectorPopWindow.dismiss();
                isEditEnvData = false;

            }
        });

        mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueAdd_TrigSource) {
                    initShowChooseMoreDevicePopWindow();
                } else {
                    if (scenarioSelectorPopWindow == null) {
                        initShowChooseDevicePopWindow();
                    }
                    scenarioSelectorPopWindow.showAtLocation(
                                EyedotAddChainScenarioActivity.this.findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                }

                mEnvSelectorPopWindow.dismiss();
                isEditEnvData = false;
            }
        });

        // OK: the row last tapped decides the kind; a visible text box overrides the wheel value.
        mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A text box value needs to be non-empty and numeric; values starting with "0" or
                // "-0" collapse to "0", so "05" becomes "0".
                if (changeTemp) {
                    if (chian_temp_edittext.isShown()) {
                        tempValue = chian_temp_edittext.getText().toString();
                        if (StringUtils.isEmpty(tempValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            if (tempValue.startsWith("0") || tempValue.startsWith("-0")) {
                                tempValue = "0";
                            }


                            if (!StringUtils.isNumber2(tempValue)) {
                                ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
                                return;
                            }
                        }
                    }

                    // The level label is turned into UpAct before packing.
                    getUpAct(tempLevel);

                    int temp = Integer.parseInt(tempValue);

                    // value sits above the low three bits, which hold the comparison and sensor flags
                    envIndex = (temp << 3) | (UpAct | 0x02);

                    // The label combines room name, level, value and unit; EnvName2 keeps a copy
                    // that the list builders read.
                    mRdi.EnvName = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
                    mRdi.EnvName2 = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
                    isChangeEnvData = true;
                } else if (changeHum) {

                    if (chian_temp_edittext2.isShown()) {
                        humValue = chian_temp_edittext2.getText().toString();

                        if (StringUtils.isEmpty(humValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            // Humidity and light collapse a leading "0" the same way, but skip the
                            // numeric check.
                            if (humValue.startsWith("0")) {
                                humValue = "0";
                            }
                        }
                    }

                    getUpAct(humLevel);
                    int hum = Integer.parseInt(humValue);
                    // Humidity uses kind 4; for example "lower" 40 packs to (40<<3)|(1|4) = 325.
                    envIndex = (hum << 3) | (UpAct | 0x04);
                    mRdi.EnvName = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
                    mRdi.EnvName2 = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
                    isChangeEnvData = true;
                } else if (changeLight) {

                    if (chian_temp_edittext3.isShown()) {
                        lightValue = chian_temp_edittext3.getText().toString();

                        if (StringUtils.isEmpty(lightValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            if (lightValue.startsWith("0")) {
                                lightValue = "0";
                            }
                        }
                    }


                    getUpAct(lightLevel);
                    int light = Integer.parseInt(lightValue);
                    // Light uses kind 6; "higher" 500 packs to (500<<3)|6 = 4006.
                    envIndex = (light << 3) | (UpAct | 0x06);
                    mRdi.EnvName = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
                    mRdi.EnvName2 = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
                    isChangeEnvData = true;
                }

                // The choice is applied only when a label exists, so an unconfirmed device keeps
                // its old selection.
                if (!StringUtils.isEmpty(mRdi.EnvName2)) {

                    if (continueAdd_TrigSource) {
                        changeSelectMoreEnv(mRdi);
                    } else {
                        changeSelectEnv(mRdi);
                    }
                }

                // The launching chooser is reopened before this popup closes, built again if
                // needed.
                if (continueAdd_TrigSource) {
                    if (mMorescenarioSelectorPopWindow == null) {
                        initShowChooseMoreDevicePopWindow();
                    }

                    mMorescenarioSelectorPopWindow.showAtLocation(
                            EyedotAddChainScenarioActivity.this.findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);

                } else {
                    if (scenarioSelectorPopWindow == null) {
                        initShowChooseDevicePopWindow();
                    }
                    scenarioSelectorPopWindow.showAtLocation(
                            findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                }

                mEnvSelectorPopWindow.dismiss();

            }
        });

        mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                                mEnvSelectorPopWindow.dismiss();
                                isEditEnvData = false;

                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });

        // Any close, including OK, ends the environment edit state.
        mEnvSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogHelper.i("", "setOnDismissListener");
                isEditEnvData = false;
            }
        });
        mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Single-choice key popup for a remote key trigger; OK makes rd the trigger with type 20 and
     * re-ticks the room lists.
     */
    private void initTriggerKeyPopWindow(final RoomDeviceInfo rd) {
        isConfirmKeyData = false;
        View outerView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(outerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) outerView.findViewById(R.id.rsp_device_lv);
        // setSingle(true) lets one key be ticked.
        SenceRspKeyAdapter selsectTriggerDeviceAdapter = new SenceRspKeyAdapter(this);
        selsectTriggerDeviceAdapter.setSingle(true);

        selsectTriggerDeviceAdapter.setData(rd.irKeyList);
        rsp_device_lv.setAdapter(selsectTriggerDeviceAdapter);

        outerView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        outerView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        outerView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                // rd itself becomes the trigger, not a copy, so later writes at commit change this
                // entry too.
                mChainDevice = rd;
                mChainDevice.originalType = 20;
                resetTriggerDevice(rd);
                popupWindow.dismiss();

            }
        });


        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {      //重写onTouch事件
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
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

        // Closing without OK clears the ticks unless the current trigger is a key; the list is
        // redrawn either way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;

                } else {
                    if (mChainDevice == null) {
                        for (int j = 0; rd.irKeyList != null && j < rd.irKeyList.size(); j++)
                            rd.irKeyList.get(j).isSelect = false;
                    } else {
                        if (!mChainDevice.isKey)
                            for (int j = 0; rd.irKeyList != null && j < rd.irKeyList.size(); j++)
                                rd.irKeyList.get(j).isSelect = false;
                    }

                }
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }


    private void returnSelectDevice() {

    }


    /**
     * Makes a copy of the environment or lock device, stamped with the current event and
     * threshold, the single trigger and refreshes the rows that depend on its type.
     */
    private void changeSelectEnv(RoomDeviceInfo data) {
        selectDevices.clear();
        remainingDevices.clear();
        // A copy is used so mRdi stays as edited for the next opening.
        mEnvinfo2 = new RoomDeviceInfo(data);
        data.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;
        selectDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        // remainingDevices is allDevices minus entries sharing the trigger's device index.
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.abnormal_data_only_choose_one);

            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {

                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            // For types 7 and 33 the label is left unchanged here; changeSelectDevice sets it when
            // the chooser's OK is pressed.
            mChainDevice = selectDevices.get(0);

            // ChangeEnvDevName only checks that the index exists in allDevices.
            if (mChainDevice.originalType != 7 && mChainDevice.originalType != 33)
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            else {
                ChangeEnvDevName(mChainDevice);
            }

            if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3 || mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4 || mChainDevice.originalType == 25) {

                if (mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                    tx_task_chainaction_rl.setVisibility(View.GONE);
                    isEnablebufang = false;
                } else {
                    tx_task_chainaction_rl.setVisibility(View.GONE);

                    if (myCamera != null) {
                        if (myCamera.versionData > 8) {
                            tx_task_chainaction_rl.setVisibility(View.GONE);
                        } else {
                            tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                        }
                    }
                    isEnablebufang = false;
                }

            } else {
                isEnablebufang = false;
                tx_task_chainaction_rl.setVisibility(View.GONE);
            }

            if (mChainDevice.originalType == 3 || (mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19) || mChainDevice.originalType <= 26) {

                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);

            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            }
            // The trigger list is rebuilt with the new device ticked.
            setTriggerDevAdapter(mChainDevice);
            mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Extra-source version: the stamped copy is only used to tick its device in a rebuilt
     * extra-source list; nothing is sent until the chooser's OK.
     */
    private void changeSelectMoreEnv(RoomDeviceInfo data) {

        List<RoomDeviceInfo> slectallDevices = new ArrayList<RoomDeviceInfo>();
        mEnvinfo2 = new RoomDeviceInfo(data);
        data.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;

        slectallDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        // The copy is passed straight to the list builder.
        setMoreTriggerDevAdapter(slectallDevices.get(0));
        mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();

    }


    /**
     * Reads the chooser's ticks into the single trigger. Per selected room the first ticked entry
     * is taken, and the choice is kept only if exactly one results over all rooms.
     */
    private void changeSelectDevice() {
        String selectDeviceInfo = "";
        // Snapshot of the old selection for the environment and lock fallbacks below.
        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);
        selectDevices.clear();
        remainingDevices.clear();
        // The adapter first updates its room selection, and the loop below reads those rooms.
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                selectDeviceInfo += "\n房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {

                    // Ticked remote key devices contribute their first ticked key; the device's
                    // own tick is cleared.
                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            if (key.isSelect) {
                                selectDeviceInfo += "\n按键:" + key.keyName;
                                // The key entry is named after the key, and its tab name holds the
                                // device name so the label reads "device" plus "key".
                                RoomDeviceInfo keyDeviceInfo = new RoomDeviceInfo(key.keyName, key.deviceIndex, key.tabIndex, key.keyCode, 0, true);
                                keyDeviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                selectDevices.add(keyDeviceInfo);
                                break;
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        selectDeviceInfo += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
                        RoomDeviceInfo des = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo des_temp = new RoomDeviceInfo(des);
                        // Environment devices use the mRdi copy with the packed threshold only
                        // after the popup's OK set isChangeEnvData; otherwise the old selection is
                        // put back.
                        if (des.originalType == 7) {
                            if (mRdi == null) {
                                selectDevices.addAll(selectDevices2);

                            } else {
                                // For example, ticking a sensor and pressing OK in the threshold
                                // popup gives a copy carrying envIndex; ticking it without the
                                // popup restores selectDevices2.
                                if (isChangeEnvData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                } else {
                                    // The break leaves the device loop after restoring the old
                                    // selection.
                                    selectDevices.addAll(selectDevices2);
                                    break;
                                }
                                selectDevices.add(des_temp);
                            }

                        } else if (des.originalType == 33) {
                            if (mRdi == null) {
                                selectDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeFingerLockData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                } else {
                                    selectDevices.addAll(selectDevices2);
                                    break;
                                }
                                selectDevices.add(des_temp);
                            }
                        } else {

                            selectDevices.add(des_temp);

                        }

                        // Only the first ticked device per room is read.
                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), selectDeviceInfo);
        // remainingDevices is rebuilt here for the "all added" check.
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);
        // More than one pick, for example ticked devices in two rooms, is refused: the old trigger
        // is kept and its name shown again.
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() <= 0) {
            // Nothing ticked clears the trigger and the label with a toast.
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.selector_rsp_device);
            mChainDevice = null;
            if (mChainDevice != null) {
                Log.i("cc", selectDevices.size() + "========selectDevices.size()");
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                chaindevice_task_tv.setText("");
            }
        } else {
            // The single pick becomes the trigger; types 33 and 7 append the event or threshold
            // text to the copy's name, which is what the label shows and commit sends.
            mChainDevice = selectDevices.get(0);

            // Other types show the tab name, which is set for keys, in front of the device name.
            if (mChainDevice.originalType != 7 && mChainDevice.originalType != 33)
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            else {
                if (mChainDevice.originalType == 33) {

                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                } else {
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.EnvName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                }
            }
            // The bufang row is shown for types 5 and 3 on cameras with versionData up to 8;
            // bufang is reset in every branch.
            if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3) {

                if ( mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                    tx_task_chainaction_rl.setVisibility(View.GONE);
                    isEnablebufang = false;
                } else {
                    tx_task_chainaction_rl.setVisibility(View.GONE);

                    if (myCamera != null) {

                        if (myCamera.versionData > 8) {
                            tx_task_chainaction_rl.setVisibility(View.GONE);
                        } else {
                            tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                        }

                    }
                    isEnablebufang = false;
                }

            } else {
                isEnablebufang = false;
                tx_task_chainaction_rl.setVisibility(View.GONE);
            }

            // Switch-like types show the on/off switch row; other types hide it and clear the
            // switch flag.
            if (mChainDevice.originalType == 3 || ((mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19) && mChainDevice.originalType != 15 && mChainDevice.originalType != 36) || (mChainDevice.originalType == 9) || (mChainDevice.originalType == 8) || (mChainDevice.originalType == 4) || (mChainDevice.originalType == 25) || (mChainDevice.originalType == 26) ) {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            }
            // Types 9, 8, 4 and 25 use the "action" wording, and the label starts in the off
            // state.
            if (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4 || mChainDevice.originalType == 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
            }

        }
    }

    /**
     * Reads the extra-source chooser's ticks and sends them at once as additional trigger sources
     * for the created table; unlike the main trigger, several may be sent.
     */
    private void changeSelectMoreDevice() {
        String selectDeviceInfo = "";
        List<RoomDeviceInfo> slectallDevices = new ArrayList<RoomDeviceInfo>();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                selectDeviceInfo += "\n房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {

                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            if (key.isSelect) {
                                selectDeviceInfo += "\n按键:" + key.keyName;
                                // Key sources take the owning device's deviceIndex rather than the
                                // key's.
                                RoomDeviceInfo keyDeviceInfo = new RoomDeviceInfo(key.keyName, mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex, key.tabIndex, key.keyCode, 0, true);
                                keyDeviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                slectallDevices.add(keyDeviceInfo);
                                break;
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        selectDeviceInfo += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
                        RoomDeviceInfo des = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo des_temp = new RoomDeviceInfo(des);
                        if (des.originalType == 7) {
                            if (mRdi == null) {
                                slectallDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeEnvData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                } else {
                                    slectallDevices.addAll(selectDevices2);
                                    break;
                                }
                                slectallDevices.add(des_temp);
                            }

                        } else if (des.originalType == 33) {
                            if (mRdi == null) {
                                slectallDevices.addAll(selectDevices2);

                            } else {
                                if (isChangeFingerLockData) {
                                    des_temp = new RoomDeviceInfo(mRdi);
                                    des_temp.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                } else {
                                    slectallDevices.addAll(selectDevices2);
                                    break;
                                }
                                slectallDevices.add(des_temp);
                            }
                        } else {

                            slectallDevices.add(des_temp);

                        }

                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), selectDeviceInfo);
        // A submit already waiting blocks this one; the ticks read above are dropped.
        if (isCommiting) {
            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.confirm_tip1);
            return;
        }
        isCommiting = true;
        setSlectDevName(slectallDevices);

        // Sent with an empty scene list. The 1106 reply then asks the gateway for the source list,
        // which comes back through onFrame and 1105.
        mChannelManagement.addTableSourceTriggerSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(), slectallDevices);

    }

	
	/**
	 * For a multi-channel sensor with the same index, replaces the name with that channel's own
	 * name; channels above 4 keep their name.
	 */
	public void setChianDeviceName(RoomDeviceInfo bean){
		for (AVIOCTRLDEFs.sSensorInfoType mMultiSensorInfo : mMultiSensorInfoList) {
			//下面是多单元的数据处理 
			String[] name_zd={mMultiSensorInfo.name1,mMultiSensorInfo.name2,
					mMultiSensorInfo.name3,mMultiSensorInfo.name4,
					mMultiSensorInfo.name5};
			// The last matching sensor in the list wins.
			if (mMultiSensorInfo.getbSensorIndex()==bean.deviceIndex) {//SensorIndex相等
				switch (bean.channel) {
				case 0:
					bean.deviceName=name_zd[0];
					break;
				case 1:
					bean.deviceName=name_zd[1];
					break;
				case 2:
					bean.deviceName=name_zd[2];
					break;
				case 3:
					bean.deviceName=name_zd[3];
					break;
				case 4:
					bean.deviceName=name_zd[4];
					break;
				}	
			}
		}
	}

	//由定时任务进入的选择连动场景界面
	private void initselect_ScenePopWindow() {
		// Scene chooser built once around mAddSenceTableRspAdapter.
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView temp_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) sence_SelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.select_scene)+"");
		temp_lv.setAdapter(mAddSenceTableRspAdapter);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		// The "add scene" row opens the scene editor with request code 100 and closes this
		// chooser; onActivityResult reloads when it returns result 1.
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EyedotAddChainScenarioActivity.this, EyedotAddScenarioActivity.class), 100);
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		// OK rebuilds the linked-scene list from the ticks.
		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData=true;
				changeSelectScene();
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						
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
		sence_SelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(isConfirmData) isConfirmData=false;
				else {
					returnSelectScene();
				}
			}
		});
		sence_SelectorPopWindow.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.tran));

	}

	/**
	 * 取消掉连动场景的其他选择
	 */
	private void returnSelectScene(){
		// Works on a copy, so mSceneListScene itself is not reordered.
		List<SceneTabInfo> selectScenes = new ArrayList<>(mSceneListScene);
		// retainAll keeps the scenes the adapter reports as chosen (by equals), and the loop
		// unticks them.
		selectScenes.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
		for (int i = 0; i < selectScenes.size(); i++) {
			selectScenes.get(i).isSelect=false;
		}
	}

	
	/**
	 * 点击了弹出场景选择列表的确定按钮
	 */
	private void changeSelectScene(){
		// Rebuilds the linked list in tick order; position i becomes the scene's random value.
		mSceneListScene_selectList.clear();
		List<SceneTabInfo> selectScenes = mAddSenceTableRspAdapter.getSelectScenes();
		for (int i = 0; i < selectScenes.size(); i++) {
			
			SceneTabInfo selectinfo = selectScenes.get(i);
			selectinfo.isOpenList=false;
			// The link index is the scene's own index.
			selectinfo.LinkSceneIndex=selectinfo.getIntIndex();
			selectinfo.random=i;
			mSceneListScene_selectList.add(selectinfo);
			// Scenes without a name entry get an empty list and a target request, so a scene is
			// requested once per screen.
			if (mapList.get(selectinfo.LinkSceneIndex)==null) {
				if (mapList.get(selectinfo.LinkSceneIndex)==null) {
					ArrayList<SceneMapString> arrayList = new ArrayList<SceneMapString>();
					mapList.put(selectinfo.LinkSceneIndex, arrayList);
				}
				// Targets are requested from the gateway for this scene index.
				mChannelManagement.getSceneTableTarget(MainEyedotAppActivity.currentGatewayInfo.UID, selectinfo.LinkSceneIndex);
				LogHelper.d("","获取场景表联动："+"获取的表是："+selectinfo.getbIndex());
			}
		}
		
		// Re-ticks the full list by bIndex so the chooser matches the new selection.
		for (SceneTabInfo select : mSceneListScene) {
			select.isSelect=false;
			for (SceneTabInfo selectlist : mSceneListScene_selectList) {
				if (selectlist.getbIndex()==select.getbIndex()) {
					select.isSelect=true;	
				}
			}
		}
		// The add and continue rows swap before the adapter gets the list with every item
		// collapsed.
		changeUiInSelectScenarioOrDevice();
		mChainTaskScenarionAdapter.setOpenallList(false);
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
	}

	/**
	 * Name dialog: OK refuses a blank name with a message and otherwise just closes.
	 */
	private void showNameDialo() {
		AlertDialog dialog = new AlertDialog.Builder(EyedotAddChainScenarioActivity.this,R.style.Theme_Transparent).create();
	      LayoutInflater inflater = dialog.getLayoutInflater();
	      View v_name =inflater.inflate(R.layout.item_scenario_name_change, null);
	      dialog.setView(v_name);
	      final EditText camera_name_et = (EditText) v_name.findViewById(R.id.camera_name_et);
	      TextView name_change_cancel= (TextView) v_name.findViewById(R.id.name_change_cancel);
	      TextView name_change_ok= (TextView) v_name.findViewById(R.id.name_change_ok);
	      name_change_ok.setOnClickListener(new OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
	  			if (camera_name_et.getText().toString().trim().length() == 0) {
	  				getHelper().showMessage(R.string.tips_camera_name);
	  			}else {
				        dialog.dismiss();
				}
	  		}
	  	});
	      name_change_cancel.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 弹出提交本任务的dialog界面
	 */
	private void showCommitDialog() {
		// Retry dialog shown after a failed create.
		AlertDialog dialog = new AlertDialog.Builder(EyedotAddChainScenarioActivity.this,R.style.Theme_Transparent).create();
	      LayoutInflater inflater = dialog.getLayoutInflater();
	      View v_name =inflater.inflate(R.layout.dialog_addscenario_commit_, null);
	      TextView sys_title_tv=  (TextView) v_name.findViewById(R.id.sys_title_tv);
	      dialog.setView(v_name);
	      TextView sys_show_tv= (TextView) v_name.findViewById(R.id.sys_show_tv);
	      TextView name_change_cancel= (TextView) v_name.findViewById(R.id.name_change_cancel);
	      TextView name_change_ok= (TextView) v_name.findViewById(R.id.name_change_ok);
	      name_change_ok.setOnClickListener(new OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
		  			// The same three fields as the commit button must be filled.
		  			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())||
		  					StringUtils.isEmpty(chaindevice_task_tv.getText().toString())||
		  					StringUtils.isEmpty(scenario_name_et.getText().toString()))
		  				getHelper().showMessage(R.string.configuration_info);
		  			else {
		  				// isClick blocks repeat submissions; the retry goes through the commit
		  				// button's own path, which sends the chain scene again.
		  				if (!isClick) {
							ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.confirm_tip1);
						} else {
							dialog.dismiss();
							// Retry runs the commit branch, which re-checks the name and isClick
							// before sending.
							EyedotAddChainScenarioActivity.this.onClick(findViewById(R.id.add_scenario_commit_ll));
						}
				        
					}
	  		}
	  	});
	      name_change_cancel.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}



	/**
	 * SceneCallback methods have empty bodies here.
	 */
	@Override
	public void listViewInVisvibleChanged(boolean visibility,int position) {
		
	}





	@Override
	public void listviewEnable(SceneTabInfo info, boolean enable) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads every list after a new scene was added from the scene chooser.
		if(requestCode==100&&resultCode==1){
			initData();
		}
	}

	/**
	 * Removes by deviceIndex, so every channel of a chosen device goes; for index 5 with channels
	 * 0-2 and channel 1 chosen, all three entries are removed.
	 */
	private void myRemoveAll(List<RoomDeviceInfo> data,List<RoomDeviceInfo> selects){
		List<RoomDeviceInfo> rArray = new ArrayList<>();
		for (RoomDeviceInfo info : data) {
			for(RoomDeviceInfo temp :selects){
				if(info.deviceIndex ==temp.deviceIndex){
					rArray.add(info);
					break;
				}
			}
		}
		data.removeAll(rArray);
	}

	
	/**
	 * Matches by index and channel and ignores key entries, which share indexes with their device.
	 */
	private boolean isSelectRoomDevice(int data,int channel){
		for (RoomDeviceInfo info : selectDevices) {
			if(data == info.deviceIndex && !info.isKey&&channel ==info.channel ){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Matches selected entries by packed environment index.
	 */
	private boolean isSelectEnv(int env){
		for (RoomDeviceInfo info : selectDevices) {
			if(env ==info.environmentIndex ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether allDevices has an entry with this deviceIndex; bean is not changed.
	 */
	private boolean ChangeEnvDevName(RoomDeviceInfo bean){
		for (RoomDeviceInfo info : allDevices) {
			if(bean.deviceIndex == info.deviceIndex ){
				return true;
			}
		}
		return false;
	}

	/**
	 * Unregisters datahandler so DataCenterManager stops posting list updates to this screen while
	 * it is paused.
	 */
	@Override
	protected void onPause() {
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
		// Registration is skipped on a large screen until the views exist, because datahandler
		// feeds adapters made in initView.
		if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();

			// Reseeded with "open" and "close" before the request below, whose replies append more
			// entries.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open),true,true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close),false,true));

			// Replies come to the background-light listener installed by setCallBack just above.
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}
		super.onResume();
	}

	/**
	 * Copies sort ids from the database rooms, skipping rooms whose low byte is 255, then sorts by
	 * RoomInfo's order; with no database rooms RoomDataUtil sorts instead.
	 */
	private void sortRoom(){
		getAllRoomIndb();
		for (RoomInfo da : allRoom) {
			for (RoomInfo info : allRoomdb) {
				if(info.getRoomIndex() ==da.getRoomIndex()&&(da.getRoomIndex()&0xff)!=255){
					da.sortid = info.sortid;
					break;
				}
			}
		}
		if(allRoomdb.size()>0) {
			LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}

	/**
	 * Reloads the database rooms on each sort.
	 */
	private void getAllRoomIndb(){
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}


	/**
	 * Shows the "add" row when a section is empty and the "continue" row and list once it has
	 * entries.
	 */
	private void changeUiInSelectScenarioOrDevice(){
		if(mSceneListScene_selectList.size()<=0){
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);
			add_chian_line3.setVisibility(View.GONE);
		}else{
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			add_chian_line3.setVisibility(View.VISIBLE);
		}
		
		if(selectRspDevices.size()<=0){
			add_dev_rsp_rl.setVisibility(View.VISIBLE);
			continue_add_rsp_dev_rl.setVisibility(View.GONE);
			rsp_dev_ll.setVisibility(View.GONE);
		}else{
			add_dev_rsp_rl.setVisibility(View.GONE);
			continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
			rsp_dev_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unticks the allDevices entries that retainAll keeps against the chooser's selected rooms.
	 */
	private void returnSelectTaskDevice(){
		List<RoomDeviceInfo> selectRoomsInDevice = new ArrayList<>(allDevices);
		selectRoomsInDevice.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms());
		for (int i = 0; i < selectRoomsInDevice.size(); i++) {
			selectRoomsInDevice.get(i).isSelect=false;
		}
	}

	/**
	 * Multi-select key popup for a response key device; a new popup is built on each call.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo info) {
		isConfirmKeyData=false;
		View  mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow temp_PopupWindow = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView temp_LiListView = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mKeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.please_select_ir_code));
		// The true argument selects the multi-select mode.
		SenceRspKeyAdapter mSenceRspKeyAdapter = new SenceRspKeyAdapter(this,true);
		mSenceRspKeyAdapter.setData(info.irKeyList);
		temp_LiListView.setAdapter(mSenceRspKeyAdapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				temp_PopupWindow.dismiss();
			}
		});
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK only redraws the response chooser; the ticked keys are read by
				// changeSelectRspDevice.
				isConfirmKeyData=true;
				LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
				mAddLifeRspDeviceAdapter.notifyDataSetChanged();
				temp_PopupWindow.dismiss();
			}
		});
		temp_PopupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					temp_PopupWindow.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								temp_PopupWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
        // Closing without OK unticks every key of this device.
        temp_PopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if(isConfirmKeyData) isConfirmKeyData=false;
                else{
                    if(info.irKeyList!=null){
                        for (int i = 0; i <info.irKeyList.size() ; i++) {
                            info.irKeyList.get(i).isSelect=false;
                        }
                    }
                }
            }
        });
		temp_PopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		temp_PopupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	// 创建响应预置位选择列表弹出框
	private void initPresetPopWindow(final RoomDeviceInfo info) {
		// Preset popup for the gateway entry; a new popup on each call.
		isConfirmKeyData = false;
		View presetpopwindow = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(presetpopwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) presetpopwindow.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) presetpopwindow.findViewById(R.id.selected_title);// 标题文字
		selected_title.setText(getString(R.string.selector_rsp_preset));
		final SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(this);
		
		// The adapter edits the device's preset list directly, so ticks stay on those entries.
		adapter.setData(info.presetLists);
		rsp_device_lv.setAdapter(adapter);
		
		presetpopwindow.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		presetpopwindow.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		presetpopwindow.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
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
		// Closing without OK unticks every preset of this entry.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmPresetData){
					isConfirmPresetData = false;
				}else{
					for (int i = 0; i < info.presetLists.size(); i++) {
						info.presetLists.get(i).isSelect = false;
					}
				}
				
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);

	}

	
	/**
	 * Builds the room lists for the response chooser: devices, remote keys and, in the gateway's
	 * room, a gateway entry carrying all presets. Selections start cleared with a count of 1.
	 */
	private void setAdapterDevData(){
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = "
					+ presetDevices.size() + "   allDevices = "
					+ allDevices.size() + "  mKeyDeviceList = " + mKeyDeviceList.size());
			sortRoom();
			// Removes the preset and motion rooms by name; i-- rechecks the position the next room
			// moved into.
			for(int i = 0 ; i < allRoom.size() ; i++){
				if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}else if (allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}
			}
			// Types 15 and 36 are left out; 3, 5, 7, 10-20, 26, 33 and 39 join their room, as do
			// 27 and 37.
			for(int i = 0 ; i < allRoom.size() ; i++){
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).originalType != 15 && allDevices.get(j).originalType != 36) {
						if (allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && ((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20)
								|| ((allDevices.get(j).originalType == 3 ||allDevices.get(j).originalType == 5||allDevices.get(j).originalType == 26)
										|| (allDevices.get(j).originalType == 7 ||allDevices.get(j).originalType == 33 ||allDevices.get(j).originalType == 39)))) {
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rd.add(allDevices.get(j));
						}else if(allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && allDevices.get(j).originalType == 27){
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rd.add(allDevices.get(j));
						}else if(allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && allDevices.get(j).originalType == 37){
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							// Type 37 control lists are rebuilt from
							// mTempAdjCustomControlInfoList, leaving out custom-table entries.
							allDevices.get(j).mAdjustableLightControlInfoList.clear();
							for(int k = 0; k<mTempAdjCustomControlInfoList.size() ; k++){
								RoomDeviceInfo rdi = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k) , allDevices.get(j));
								if(!rdi.isAdjCustomControlTable){
									allDevices.get(j).mAdjustableLightControlInfoList.add(rdi);
								}
							}
							rd.add(allDevices.get(j));
						}
					}
				}
				
				// Key devices in this room get a fresh key list by tab type, or the stored
				// air-conditioner keys under suffix "25".
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if(allRoom.get(i).getRoomIndex() == (mKeyDeviceList.get(j).roomIndex) ){
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						
						String[] irName = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							irName = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							irName = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							irName = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							irName = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							irName = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							irName = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							irName = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}
						
						if(mKeyDeviceList.get(j).bTabType==0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<>();
							if (irName != null) {
								for (int k = 0; k < irName.length; k++) {
									irKeyList.add(new IRKey(k, irName[k], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex));
								}
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(j));
					}
				}

				// The gateway entry appears only when presets are supported, presets exist and the
				// gateway's room index, set in initData from the camera list, equals this room.
				if(MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1 && MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()){//支持情景执行
					RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(MainEyedotAppActivity.currentGatewayInfo);
					mRoomDeviceInfo.presetLists.clear();
					if(presetDevices.size()>0){
						List<RoomDeviceInfo> prdi =  new ArrayList<RoomDeviceInfo>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							prdi.add(presetDevices.get(j));
						}
						mRoomDeviceInfo.presetLists.addAll(prdi);
						rd.add(mRoomDeviceInfo);
						
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}

			// Multi-select mode and the key, preset and adjustable-control callbacks are attached
			// with the data.
			mAddLifeRspDeviceAdapter.setData(allRoom);
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);
			mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
	}

	
	/**
	 * Variant of changeSelectDevice. Environment or lock devices use the mRdi copy when a setting
	 * was confirmed and otherwise restore the previous selection.
	 */
	private void changeMoreSelectDevice(){
		selectDevices2.clear();
		selectDevices2.addAll(selectDevices);
		selectDevices.clear();
		remainingDevices.clear();
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		String toastStr = "";
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms()
				.size(); i++) {
			if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
				toastStr += "\n房间: "+ mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
			for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms()
					.get(i).getRd().size(); j++) {
					if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType!=7 &&
							mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType!=33 &&
					mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
					&& mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
				mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
				// 只取第一个选中的按键，然后继续查找下一个设备
				for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
					if(key.isSelect){
						toastStr +="\n按键:" + key.keyName;
						RoomDeviceInfo irkey = new RoomDeviceInfo(key.keyName, key.deviceIndex, key.tabIndex, key.keyCode, 0, true);
						irkey.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
						selectDevices.add(irkey);
						break;
					}
				}
			}else if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){//类型是选择设备，结束查找
				toastStr += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
						+ "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
				
				RoomDeviceInfo s = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
				RoomDeviceInfo rd = new RoomDeviceInfo(s);
				//处理环境传感器数据
				if(s.originalType==7){
					// The threshold copy is used only after the environment popup's OK.
					if (mRdi != null && isChangeEnvData) {//选择了环境传感器阈值设置
						RoomDeviceInfo temp = new RoomDeviceInfo(mRdi);
						temp.environmentIndex = envIndex;
						isEditEnvData = false;
						selectDevices.add(temp);
					}else{
						selectDevices.addAll(selectDevices2);//未选择阈值设置的情况下加上原先选择的设置
					}
				}else if(s.originalType == 33){
					if(mRdi!=null&&isChangeFingerLockData){
						RoomDeviceInfo temp = new RoomDeviceInfo(mRdi);
						temp.mFingerLockEvent = mFingerLockEvent;
						isEditFingerLock = false;
						selectDevices.add(temp);
					}else{
						selectDevices.addAll(selectDevices2);
					}
				}else{
					selectDevices.add(rd);
				}
				break;
			}
			}
			}
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),toastStr);
		remainingDevices.addAll(allDevices);
		myRemoveAll(remainingDevices, selectDevices);
		// As in changeSelectDevice, more than one pick keeps the old trigger and none clears it.
		if (selectDevices.size() > 1) {
			selectDevices.clear();
			remainingDevices.addAll(allDevices);
			myRemoveAll(remainingDevices, selectDevices);
			ToastUtils.showShort(
					EyedotAddChainScenarioActivity.this,
					R.string.abnormal_data_only_choose_one);
			if (mChainDevice != null) {
				selectDevices.add(mChainDevice);
				chaindevice_task_tv.setText(""+ mChainDevice.deviceName);
			} else {
				mChainDevice = null;
				chaindevice_task_tv.setText("");

			}
		} else {
			if (selectDevices.size() <= 0) {
				selectDevices.clear();
				remainingDevices.addAll(allDevices);
				myRemoveAll(remainingDevices, selectDevices);
				ToastUtils.showShort(
						EyedotAddChainScenarioActivity.this,
						R.string.selector_rsp_device);

				mChainDevice = null;
				if (mChainDevice != null) {
					Log.i("cc", selectDevices.size()+"========selectDevices.size()");
					selectDevices.add(mChainDevice);
					chaindevice_task_tv.setText(""+ mChainDevice.deviceName);
				} else {
					chaindevice_task_tv.setText("");

				}
			} else {
				mChainDevice = selectDevices.get(0);
				if(mChainDevice.originalType==7 || mChainDevice.originalType==33){
					if(mChainDevice.originalType==33){
						mChainDevice.deviceName += "-"+mChainDevice.fingerLockEventName;
						chaindevice_task_tv.setText(mChainDevice.deviceName);
					}else{
						mChainDevice.deviceName += "-"+mChainDevice.EnvName;
						chaindevice_task_tv.setText(mChainDevice.deviceName);
					}
				}else{
					chaindevice_task_tv.setText(mChainDevice.getTabName()+mChainDevice.deviceName);
				}
				if(mChainDevice.originalType ==5 || mChainDevice.originalType ==3){//摄像机
					if(mChainDevice.originalType==15 || mChainDevice.originalType== 36){
						tx_task_chainaction_rl.setVisibility(View.GONE);
						isEnablebufang=false;
					}else{
						tx_task_chainaction_rl.setVisibility(View.GONE);
						//判断可设防的摄像机版本数据
						if(myCamera != null){
							if(myCamera.versionData>8){
								tx_task_chainaction_rl.setVisibility(View.GONE);
							}else{
								tx_task_chainaction_rl.setVisibility(View.VISIBLE);
							}
						}
						isEnablebufang = false;
					}
				}else{
					tx_task_chainaction_rl.setVisibility(View.GONE);
					isEnablebufang=false;
				}
				
				
				//开关类设备，灯及单联开关，插座，一键开关  display
				if(mChainDevice.originalType==3||
						(mChainDevice.originalType >=10 && mChainDevice.originalType <=19 &&mChainDevice.originalType!=15 && mChainDevice.originalType!= 36)
						|| mChainDevice.originalType == 9|| mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25 || mChainDevice.originalType == 26
						){
					tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				}else{
					tx_task_chainaction_switch_rl.setVisibility(View.GONE);
					isEnableswitch = false;
				}
				if(mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25 ){//背景开关 红外转换器
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
				}else{
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
				}
				
			}
		}
	}

	/**
	 * Delay popup for a single trigger or response entry. Wheel picks write straight into the
	 * entry, so cancel does not undo a scroll.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo info) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);

		final PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		final PiView minute_pv = (PiView) contentView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) contentView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		
		// Values of 0 or less select "00"; larger values select the same position, which holds the
		// same number.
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
				// Labels such as "09" parse to 9.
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
				// OK only redraws the response list, which reads the entry's new delay.
				mRspDeviceAdapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});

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

	
	/**
	 * Swaps the previous custom light value for lightValue in str4 and re-sorts numerically. For
	 * example adding "250" places it between "100" and "300", and a later "700" replaces it.
	 */
	public void sortLightValue() {
		// The first call has no earlier value to remove.
		if (!StringUtils.isEmpty(tempLightValue))
			str4.remove(tempLightValue);

		tempLightValue = lightValue;

		str4.add(lightValue);
		// Values are sorted as integers, so "1000" comes after "800" rather than before it as
		// text.
		List listTemp = new ArrayList();
		for (int i = 0; i < str4.size(); i++) {
			listTemp.add(Integer.parseInt(str4.get(i)));
		}
		Collections.sort(listTemp);

		str4.clear();
		for (int i = 0; i < listTemp.size(); i++) {
			str4.add(listTemp.get(i) + "");
		}

		// The wheel gets the sorted list.
		chain_env_value3.setData(str4);
	}

	/**
	 * Maps the "higher" label to 0 and any other label to 1.
	 */
	public void getUpAct(String name) {
		if (name.equals(getString(R.string.chain_env_level_higher))) {
			UpAct = 0;
		} else {
			UpAct = 1;
		}
	}

	/**
	 * Builds the single-choice trigger lists, ticking the current selection. It leaves out types
	 * 37, 39 and 27, adds a motion entry in room 253, and re-ticks the chosen key of a key
	 * trigger.
	 */
	private void setTriggerDevAdapter(RoomDeviceInfo info) {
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

		// Needs rooms, devices and keys loaded; otherwise the adapter keeps its previous data.
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						// Types 37 and 39 are not offered as triggers.
						if ((allDevices.get(j).originalType != 37 )
								&& (allDevices.get(j).originalType != 39)) {
							 RoomDeviceInfo devInfo = allDevices.get(j);
							 devInfo.isSelect = isSelectRoomDevice(devInfo.deviceIndex, devInfo.channel);
							 
							 // Ticked type 7 entries take the threshold text from mRdi, ticked
							 // type 33 entries its event and event name.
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
							 
							// Type 27 entries are ticked above but not listed.
							if (devInfo.originalType != 27) {
								rd.add(allDevices.get(j));
							}
						}
					}
				}

				// room 253 holds the motion detection entry
				if ((allRoom.get(i).getRoomIndex() & 0xff) == 253 ) {
					// Motion entry, ticked when the given trigger's low index byte is 253.
					RoomDeviceInfo motionDevInfo = new RoomDeviceInfo();
					
					if(info != null){
						if ((info.deviceIndex & 0xff) == 253 ) {
							motionDevInfo.isSelect = true;
						} else {
							motionDevInfo.isSelect = false;
						}}
					
					motionDevInfo.deviceIndex = 253;
					motionDevInfo.roomIndex = 253;
					motionDevInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					motionDevInfo.originalType = 253;
					motionDevInfo.deviceName = getString(R.string.evttype_motion_detection);
					rd.add(motionDevInfo);
					// The room's previous list is checked; an entry with the trigger's index
					// leaves the motion entry ticked only if its bStatus matches.
					for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
						if(info != null){
							if(allRoom.get(i).getRd().get(j).deviceIndex == (info.deviceIndex & 0xff)){
								motionDevInfo.isSelect = false;
								if(info != null){
									if( info.bStatus == allRoom.get(i).getRd().get(j).bStatus){
										motionDevInfo.isSelect = true;
									}
								}
							}
						}
					}
				}

				// Key devices in the room get a fresh, unticked key list.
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
								
								// A key trigger re-ticks the key whose index and tab match it.
								if(info != null){
									if (info.isKey == true ) {
										if(info.getIrKeyIndex() == k && info.getIrTabIndex() == mKeyDeviceList.get(j).bTabIndex ){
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
				
				setMultiSensorChannelName(rd); // 设置多通道名字
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}
			
			// The environment, lock and device callbacks are attached with the data.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}

	}

    /**
     * Builds the extra-source chooser lists with nothing ticked except rdi, the source just
     * configured; null leaves every entry unticked.
     */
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
							 RoomDeviceInfo devInfo = allDevices.get(j);
							 //初始化状态
							 devInfo.isSelect = false;

                            // Matching depends on type: environment sources by index, copying the
                            // threshold; lock devices by index, copying the event; JUMP_3 entries
                            // by index and bStatus; others by index and channel.
                            if (rdi != null) {
                                if (rdi.originalType == 7) {
                                    if (rdi.deviceIndex == devInfo.deviceIndex) {
                                        devInfo.environmentIndex = rdi.environmentIndex;
                                        devInfo.isSelect = true;
                                    } 
                                } else if (devInfo.originalType == 33) {
                                    // The lock check tests the listed device's type.
                                    if (rdi.deviceIndex == devInfo.deviceIndex) {
                                        devInfo.mFingerLockEvent = rdi.mFingerLockEvent;
                                        devInfo.isSelect = true;
                                    }
                                } else if ((rdi.originalType != 7
                                        && rdi.originalType != 33 && rdi.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3)) {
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
					// The motion entry is always listed unticked here.
					RoomDeviceInfo motionDevInfo = new RoomDeviceInfo();
					
					motionDevInfo.isSelect = false;
					
					motionDevInfo.deviceIndex = 253;
					motionDevInfo.roomIndex = 253;
					motionDevInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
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

	
	/**
	 * Marks the key trigger's room as selected and unticks every device entry, clearing key ticks
	 * on key devices of other tabs, then redraws the chooser.
	 */
	private void resetTriggerDevice(RoomDeviceInfo rdi) {
		for (int i = 0; i < allRoom.size(); i++) {
			allRoom.get(i).isSelect = false;
			if (rdi.roomIndex == allRoom.get(i).getRoomIndex())
				allRoom.get(i).isSelect = true;

			for (int x = 0; x < allRoom.get(i).getRd().size(); x++) {
				RoomDeviceInfo devInfo = allRoom.get(i).getRd().get(x);
				devInfo.isSelect = false;
				// For a matching tab the trigger entry is ticked, and that device's key ticks stay
				// as the popup left them.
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
		// The whole room list is handed back to the adapter.
		mAddChainDeviceRspSceneAdapter.setData(allRoom);
	}

	/**
	 * Renames consecutive entries of a multi-channel sensor with its channel names in order. The
	 * counter resets on a non-matching entry, so [A, A, B, A] gives A's name1 and name2, then
	 * name1 again.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> list) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			AVIOCTRLDEFs.sSensorInfoType sst = mMultiSensorInfoList.get(i);
			String[] channelName = { sst.name1, sst.name2, sst.name3, sst.name4, sst.name5 };
			// Naming follows list order, not the channel field.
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

	/**
	 * Renames entries of a multi-channel sensor as "sensorName-channelName", choosing by the
	 * channel field; channels above 4 keep their name.
	 */
	private void setSlectDevName(List<RoomDeviceInfo> list){
		for(AVIOCTRLDEFs.sSensorInfoType sst : mMultiSensorInfoList) {
            String[] channelName = {sst.name1, sst.name2, sst.name3, sst.name4, sst.name5};
            for (RoomDeviceInfo rdi : list) {
                Log.i("ru", (int) sst.getbSensorIndex()+ "===" + rdi.deviceIndex);
                if (sst.getbSensorIndex() == rdi.deviceIndex) {

                    // Every comparison is also logged.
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

	/**
	 * On large screens the first landscape change builds the landscape layout, runs initView and
	 * initData and registers datahandler; later changes only reach the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// hasSetUpAllView makes the build run once and lets onResume register handlers from then
		// on.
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

	/**
	 * Installs the trigger-source and background-light listeners; onResume calls it each time the
	 * screen resumes.
	 */
	private void setCallBack(){
		// Trigger-source replies: edits report 1205 and reload the list; frames rebuild the
		// table's source list; add replies report 1106 and reload the list.
		TableTaskRoomCallbackProxy.getInstance().setCallback(new DevicePlayerListener() {
			
			@Override
			public void onProgress(boolean isSucceed, int index) {
				isEditing = false;
				Message message = new Message();
				message.obj = isSucceed;
				message.what = 1205;
				mHandler.sendMessage(message);
				isEditing = false;
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
			
			@Override
			public void onStatus(boolean isSucceed) {
				Message message = new Message();
				message.obj = isSucceed;
				message.what = 1205;
				mHandler.sendMessage(message);
				isEditing = false;
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
			
			@Override
			public void onFrame(int index, RoomDeviceInfo device,
					boolean isEnd, int tableType) {
				LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: "+isEnd);
				if(device!=null){
					// A frame with backid 0x01 starts a new list, so a reload replaces the old
					// sources instead of adding to them.
					if(device.backid==0x01)
						mSceneTabInfo_Main.sceneSource.clear();
					// Each frame is enriched from the local lists before it is stored.
					initDeviceData(device);
					mSceneTabInfo_Main.sceneSource.add(device);
				}
				// The last frame triggers 1105, which names the sources and shows them.
				if(isEnd){
					Message message = new Message();
					message.obj = isEnd;
					message.what = 1105;
					mHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onPlayState(boolean issucceed, boolean isend, 
					int nVer, int codesize, int sn, int actType) {
				LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: "+issucceed);
				Message message = new Message();
				message.obj = issucceed;
				message.what = 1106;
				mHandler.sendMessage(message);
				// Reloads the source list after an add so the new sources appear.
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
		});
	
		// Background-light listener; only onCustomControl does anything.
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			
			
			@Override
			public void onStop(boolean result) {
			}
			
			@Override
			public void onStart(boolean result) {
			}
			
			@Override
			public void onResume(boolean result) {
			}
			
			@Override
			public void onReady(boolean flag) {
			}
			
			@Override
			public void onPause(boolean result) {			
			}
			
			
			
			@Override
			public void onCustomControl(boolean isSucceed, boolean isEnd,
					AdjCustomControlInfo info) {
				// Appends each successful entry until the end marker; the end frame itself is not
				// stored.
				if(isSucceed&&!isEnd){
					mTempAdjCustomControlInfoList.add(info);
				}
			}

			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable,
					int Red, int Green, int Blue, int iBrightness, int icoldW,
					int iwarmW, boolean isLast) {
			}
		});
	
	}

	/**
	 * Fills a received trigger source from the matching allDevices entry by type: names, adapter
	 * type, lock event, environment label or switch state. It then marks it as a remote key when
	 * the flag byte's tab matches a key device.
	 */
	private void initDeviceData(RoomDeviceInfo device) {
		CalvaNixApplication.getInstance()
				.getApplicationContext().getResources()
				.getStringArray(R.array.scene_tip);
		CalvaNixApplication.getInstance()
				.getApplicationContext().getResources()
				.getStringArray(R.array.buttonclick_tip);
		// Later matches overwrite earlier ones.
		for (int i = 0; i < allDevices.size(); i++) {
			RoomDeviceInfo bean = allDevices.get(i);
			// Type 27 matches on index and channel and takes the BGM adapter type and state.
			if (bean.originalType == 27) {
				if (device.deviceIndex == bean.deviceIndex&& device.channel == bean.channel) {
					device.channel = bean.channel;
					device.ShowdeviceType = 0;
					device.deviceName = bean.deviceName;
					device.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					device.blueToothState = bean.blueToothState;
					device.originalType = 27;
				}
			} else if (bean.originalType == 33) {
				if (device.deviceIndex == bean.deviceIndex) {
					device.ShowdeviceType = 7;

					device.deviceName = bean.deviceName;
					device.sensorName = bean.sensorName;
					device.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					// The lock event is read from the first flag byte and turned into its name.
					device.mFingerLockEvent = device.uSceneActFlagInfoType[0];
					device.setFingerLockEventName();
					device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
					device.originalType = 33;
				
				}
	
			} else if (bean.originalType == 37) {
				if (device.deviceIndex == bean.deviceIndex) {
					device.deviceName = bean.deviceName;
					device.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					device.sensorName = bean.sensorName;
					device.originalType = 37;
				}
	
			} else if(bean.originalType == 7){
				if(device.deviceIndex == bean.deviceIndex){
					// The packed threshold comes from the flag byte. For example 122 decodes as
					// kind (122>>>1)&3 = 1 (temperature, "℃"), bit 0 = 0 (higher) and value
					// 122>>>3 = 15.
					device.environmentIndex = device.uSceneActFlagInfoType[0];
					
					device.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					device.ShowdeviceType = 7;
					// bits 1-2: sensor kind, bit 0: higher/lower, bits 3+: threshold
					device.EnvName = "-"+getEnvirName2((device.environmentIndex>>>1) & 0x3)+this.getEnvMsg(device.uSceneActFlagInfoType[0]&0x01, (device.uSceneActFlagInfoType[0]>>>3)&0xffff)+getEnvirName3((device.environmentIndex>>>1)&0x3);
					// The label is also stored on the allDevices entry.
					bean.EnvName = device.EnvName;
				}
			}else if ((bean.originalType >= 3 && bean.originalType <= 19 && bean.originalType != 7
					&& bean.originalType != 33)
					|| bean.originalType == 25
					|| bean.originalType == 36
					|| bean.originalType == 26
					|| bean.originalType == 32
					|| bean.originalType == 39) {
				if (device.deviceIndex == bean.deviceIndex&& device.channel == bean.channel) {
					// Any positive flag normalises to 1 and sets isOpen1 on both the source and
					// the device entry.
					if (device.uSceneActFlagInfoType[0] > 0) {
						device.uSceneActFlagInfoType[0] = 1;
						bean.isOpen1 = true;
						device.isOpen1 = true;
					} else {
						device.uSceneActFlagInfoType[0] = 0;
						bean.isOpen1 = false;
						device.isOpen1 = false;
					}
				}
	
			}

		}

		// Mark the entry as a remote-control key when it matches a known key
		for (int i = 0; mKeyDeviceList != null &&i < mKeyDeviceList.size(); i++) {
			// A flag of 0x0203 on a source whose index equals a key device's sensor index matches
			// tab 2; such a source becomes a type 20 key entry.
			RoomDeviceInfo info = mKeyDeviceList.get(i);
			if (device.deviceIndex == info.remotebSensorIndex
					&& info.bTabIndex == ((device.uSceneActFlagInfoType[0] >> 8) & 0xFF)) {
				device.isSelect = true;
				device.bTabIndex = info.bTabIndex;
				device.isKey = true;
				device.bTabType = info.bTabType;
				device.remotebSensorIndex = info.remotebSensorIndex;
				device.originalType = 20;
			}
		}
	}

	
	/*
	 * 获取按钮名称
	 */
	private void getIRkeyInfo(RoomDeviceInfo mDevice) {
		for (int i = 0; i < mKeyDeviceList.size(); i++) {
			if (mDevice.bTabIndex == mKeyDeviceList.get(i).bTabIndex) {
				mDevice.bTabType = mKeyDeviceList.get(i).bTabType;
				mDevice.setTabName(mKeyDeviceList.get(i).deviceName);
			}
		}
		// Picks a name array by tab type; types without an array leave deviceName unchanged.
		String[] keyList = null;
		switch (mDevice.bTabType) {
		case 0x00:
			keyList = getResources().getStringArray(
					R.array.air_condition_key_name);
			break;
		case 0x01:
			keyList = getResources().getStringArray(R.array.dvd_key_name);
			break;
		case 0x02:
			keyList = getResources().getStringArray(R.array.tv_key_name);
			break;
		case 0x03:
			keyList = getResources().getStringArray(R.array.music_key_name);
			break;
		case 0x04:
			keyList = getResources().getStringArray(R.array.projector_key_name);
			break;
		case 0x05:
			keyList = getResources().getStringArray(
					R.array.air_purifier_key_name);
			break;
		case 0x07:
			keyList = getResources().getStringArray(R.array.Television_key_name);
			break;
		default:
			break;
		}
		if(keyList!=null){
			for(int i=0;i<keyList.length;i++){
				// The low byte of the flag is the key position; for example 4 selects keyList[4].
				if (mDevice != null&& (mDevice.uSceneActFlagInfoType[0] & 0xFF) == i) {
					mDevice.deviceName = keyList[i];
					break;
				}
			}
		}
	
	}

	/**
	 * Returns the higher or lower label followed by the number; other types give the bare number.
	 */
	public String getEnvMsg(int type, int index) {
		String temp = "";
		if(type==0){
			temp = this.getString(R.string.chain_env_level_higher);
		}else if(type==1){
			temp = this.getString(R.string.chain_env_level_lower);
		}
		temp+=index;
		return temp;
	}

	/**
	 * Unit for kinds 1 to 3 of the packed index; 0 gives an empty string.
	 */
	private String getEnvirName3(int index) {
		String temp = "";
		if (index == 1) {
			temp = "℃";
		} else if (index == 2) {
			temp = "%";
		} else if (index == 3) {
			temp = "LX";
		}
		return temp;
	}

	/**
	 * Sensor name for kinds 1 to 3; 0 gives an empty string.
	 */
	private String getEnvirName2(int index) {
		String temp = "";
		if (index == 1) {
			temp = getString(R.string.devname_temperature);
		} else if (index == 2) {
			temp = getString(R.string.devname_humidity);
		} else if (index == 3) {
			temp = getString(R.string.devname_light);
		}
		return temp;
	}

	/**
	 * Adjustable-control popup for a type 37 response device. It reuses the preset adapter over
	 * the device's control list, built by setAdapterDevData.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo dev) {
		isConfirmAdjData = false;
		View adjPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow adjPopWindow = new PopupWindow(adjPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		ListView mRspListView;
		mRspListView = (ListView) adjPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title;
		selected_title = (TextView) adjPopView
				.findViewById(R.id.selected_title);
		selected_title
				.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mAdjRspDeviceAdapter = new SenceRspPresetAdapter(
				this);
		// The adapter edits the device's control entries directly, so ticks persist until the
		// dismiss listener clears them.
		mAdjRspDeviceAdapter.setData(dev.mAdjustableLightControlInfoList);
		mRspListView.setAdapter(mAdjRspDeviceAdapter);

		adjPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		adjPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						adjPopWindow.dismiss();

					}
				});
		adjPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// OK only redraws the response chooser; changeSelectRspDevice reads the
						// ticked controls.
						isConfirmAdjData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						adjPopWindow.dismiss();
					}
				});

		adjPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					adjPopWindow
							.setTouchInterceptor(new OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									if (MotionEvent.ACTION_OUTSIDE == event
											.getAction()) {
										adjPopWindow.dismiss();
									}
									return false;
								}
							});
				}
				return false;
			}
		});
		/** Clears the preset selection unless it was confirmed */
		adjPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmAdjData) {
					isConfirmAdjData = false;
				} else {
					for (int i = 0; i < dev.mAdjustableLightControlInfoList
							.size(); i++) {
						dev.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
				}
			}
		});
		adjPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		adjPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}
}
