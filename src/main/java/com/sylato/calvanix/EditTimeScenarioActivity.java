/*
 * Edits one existing timed scene table. The table arrives as a serialized SceneTabInfo in the
 * launching intent, and its time, weekday mask and name are shown; the user can relink scenes, add
 * or remove response devices, and change per-response delays and end times. Every change goes to
 * the gateway through ChannelManagement. Results come back through the callback managers
 * registered in initData, which post Boolean messages to mHandler so views are updated on the main
 * thread. Cache refreshes from DataCenterManager arrive on datahandler, attached in onResume and
 * detached in onPause, and rebuild the shared lists allDevices, mSceneListSceneAll, presetDevices
 * and mKeyDeviceList. The flags isCommiting and isEditing keep one commit and one item edit in
 * flight at a time, and on large screens view setup waits for onConfigurationChanged.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CallbackHub;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.HubListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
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
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.DateUtils;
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
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack;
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

/**
 * onItemClick here maps a position into mImgList, so it only suits a list backed by that image
 * list. The linked-scene list registers its own anonymous listener instead.
 */
public class EditTimeScenarioActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Static map handed to mTimeTaskScenarioAdapter through setStringMap in several places. Being
	 * static, it is shared by all instances of this screen and outlives finish(). This class only
	 * passes it on and never writes to it.
	 */
	public static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private RelativeLayout add_dev_rsp_rl, continue_add_rsp_dev_rl, continue_add_rsp_scenario_rl;
	private LinearLayout rsp_scenario_ll, rsp_dev_ll;
	private TextView time_task_tv, time_redo_tv, right2_tv;
	private ScrollViewOfListView rsp_task_device_lv, timetaskSceneList;
	private View mViewWeekPopView, mscenarioSelectorPopView, mDevSelectorPopView, sence_SelectorPopView, rsp_line2,
			footer_chainscene_manager;
	private PopupWindow WeekPopWindow, scenarioSelectorPopWindow, mDevSelectorPopWindow, sence_SelectorPopWindow;
	private EditText scenario_name_et;
	private ImageView scenario_right_img_iv, scenario_img_iv, left_iv;
	private AddEditTimeTaskAdapter mTimeTaskScenarionAdapter;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter, mRspDeviceAdapter;
	/**
	 * The table being edited. initData replaces this default with the one from the intent, and
	 * datahandler case 110 replaces it again with the cached copy of the same int index. Its
	 * bIndex or int index addresses the table in every gateway request.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Drawable ids filled in initData. A scene's picture index is a position in this list, so
	 * valid indexes run from 0 to 6.
	 */
	private List<Integer> mImgList = new ArrayList<Integer>();
	private int LastSceneIndex = -1;
	private boolean isShowImg = false;
	/**
	 * Created with the application context when the activity is constructed. initProPopWindow
	 * replaces it with an adapter bound to this activity.
	 */
	private AddRspDeviceAdapter mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(CalvaNixApplication.getInstance()
			.getApplicationContext());
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<sSensorInfoType>();
	/**
	 * Every life and security scene from the cache. isSelect on each entry marks whether it is
	 * linked to the edited table, and loading overwrites each entry's LinkSceneIndex and dwSec.
	 */
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	/**
	 * Scenes linked to the edited table, shown in the main list. setSceneAdapterData rebuilds it
	 * from LinkSceneList, while changeSelectScene briefly leaves only the newly added scenes in
	 * it.
	 */
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;

	private boolean isConfirmSceneData = false;
	/**
	 * Per-day selection from the week popup. Index i maps to bit i of weekcommit and to
	 * week_string_less[i].
	 */
	boolean[] week;
	String[] week_string;
	String[] week_string_less;
	/**
	 * Weekday bitmask sent to the gateway; bit i is set when day i is ticked. initData seeds it
	 * from the table, and it is rebuilt from zero whenever the week popup is confirmed.
	 */
	byte weekcommit;
	/**
	 * Time of day in seconds, h*3600 + m*60 + s. getTimeHHMMSS recomputes it from delayhour,
	 * delaymin and delaysec on every call.
	 */
	int task_Time_seconds;
	/**
	 * True from the moment a commit request is sent until its result message (990 or 1006) or the
	 * timeout message 1112 clears it. While it is set, further saves only show a wait toast.
	 */
	private boolean isCommiting = false;
	/**
	 * Tells the delete-result handler whether editRdi is a device row to drop from
	 * selectRspDevices. changeSelectScene clears it when it deletes a scene link, so a successful
	 * delete result then closes the scene selector instead.
	 */
	private boolean isDev = false;
	/**
	 * Allows one item edit or delete at a time. It is set before editSceneRspDev or
	 * delSceneTableItem and cleared only by result messages 1004 and 1005.
	 */
	private boolean isEditing = false;
	/**
	 * Two-digit picker labels, 00 to 23 and 00 to 59, filled in initData. Because the lists start
	 * at zero, a value is also its picker position.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();

	/**
	 * Devices picked in the older selector built by initProPopWindow. Each entry is a copy, so
	 * editing it does not touch allDevices.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Response devices of the edited table, built by setDevAdapter from sceneReponse. The entries
	 * are the table's own objects, so edits made through row callbacks change mSceneTabInfo_Main
	 * directly.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * allDevices minus the entries marked isSelect, rebuilt by setAdapterData.
	 */
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Load flags, each set once the matching cache list has been read. Selector buttons,
	 * setAdapterDevData and resetAdapterData check them before using the lists.
	 */
	private boolean isGetRoomSuccess = false;
	private boolean isGetAllDeviceSuccess = false;
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetRemoteDeviceSuccess;
	protected boolean isGetPresetListSuccess;
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	/**
	 * One entry per IR remote. setAdapterDevData later gives each entry an irKeyList.
	 */
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Gateway preset positions. getDeviceName matches saved responses to them by bStatus.
	 */
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private AddRspDeviceNewAdapter mAddRspDeviceAdapter;
	/**
	 * Copy of the row whose edit or delete is in flight. delSelectDevOrScenaro matches rows
	 * against it by channel, deviceIndex and total delay, and a failed result sets it back to
	 * null.
	 */
	private RoomDeviceInfo editRdi;
	/**
	 * Working values for the end-time picker, split from a response's dwEndTime and written back
	 * into it.
	 */
	private int endTimeHour;
	private int endTimeMinute;
	/**
	 * Large screens only: becomes true once onConfigurationChanged has built the views. Until then
	 * onResume skips handler registration.
	 */
	private boolean hasSetUpAllView;
	/**
	 * Confirm flags. An OK button sets one before its popup closes; the dismiss listener uses it
	 * to tell a confirmed close from a cancel, then clears it.
	 */
	private boolean isConfirmWeekData = false;
	private boolean isConfirmData = false;
	private boolean isConfirmDevData = false;
	private boolean isHavePresetRoom = false;
	/**
	 * Rooms read from the local database, used by sortRoom to copy sortid onto allRoom.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	/**
	 * Per-channel suffixes appended to device names for some multi-channel switch types. They must
	 * be loaded before initData or datahandler case 101 builds names.
	 */
	String[] nameSwitch;

	/**
	 * Main-thread handler for results from the gateway callbacks registered in initData and
	 * setCallBack. Most cases unbox msg.obj as a Boolean success flag, so a sender of those codes
	 * must set it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the linked-scene list and pushes it, with the string map, to the main
			// adapter.
			case 888:
				setSceneAdapterData();
				mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mTimeTaskScenarionAdapter.setStringMap(mapList);
				break;
			// Same as 888, but also collapses every expanded row and refreshes the scene selector
			// with the full scene list.
			case 996:
				setSceneAdapterData();
				mTimeTaskScenarionAdapter.setOpenallList(false);
				mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mTimeTaskScenarionAdapter.setStringMap(mapList);
				mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
				break;
			// Sent by the background-light callback after the last custom control arrives, so the
			// adapters receive the completed mTempAdjCustomControlInfoList.
			case 989:
				resetAdapterData();
				break;
			// Adds one scene to both lists, giving it its own int index as link index and the
			// current task time, then redraws. A null obj is ignored.
			case 995:
				SceneTabInfo mSceneTabInfo = (SceneTabInfo) msg.obj;
				if (mSceneTabInfo != null) {
					mSceneListSceneAll.add(mSceneTabInfo);
					mSceneTabInfo.LinkSceneIndex = mSceneTabInfo.getIntIndex();
					mSceneTabInfo.setDwSec(task_Time_seconds);
					mSceneListScene_selectList.add(mSceneTabInfo);
					mTimeTaskScenarionAdapter.notifyDataSetChanged();
				}
				break;
			// The timeout is posted with a delay when a save starts and is not cancelled when the
			// result arrives. The isCommiting check is what stops a toast after a save that has
			// already finished.
			case 1112:
				// commit timed out
				if (isCommiting)
					ToastUtils.showLong(EditTimeScenarioActivity.this, getString(R.string.commit_timeout));
				isCommiting = false;
				break;
			// Result of editTimeSceneTable, posted by onReady. The cached scene list is
			// re-requested either way. On success the screen returns result code 4 and closes; on
			// failure it stays open for another try.
			case 990:
				isCommiting = false;
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_success));
					setResult(4);
					finish();
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// Posted by onProgress after createTimeTaskTable. Success swaps the create button for
			// the finish button; failure opens showCommitDialog so the create can be retried.
			case 991:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_success));
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
				} else {
					showCommitDialog();
				}
				break;
			// Posted by onStatus. Re-requests the scene list and reports the edit result without
			// leaving the screen.
			case 992:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_success));
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// Re-requests the scene list and reports an add result.
			case 1001:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_success));
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			// Posted by onPlayState when shouldPlay is true; onPlayState clears selectDevices
			// before sending it.
			case 1002:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_success));
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			// Sent from onErrorChanged. isEditing is cleared first so the next edit can start even
			// after a failure. On a failed device edit, the device rows are rebuilt from the
			// table's sceneReponse.
			case 1005:
				// result of editing a response item
				isEditing = false;
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_success));
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.edit_failure));
					if (isDev)
						setDevAdapter();
					editRdi = null;
				}
				break;
			// Sent from onStateChanged. On success, delSelectDevOrScenaro reads editRdi and isDev,
			// so both must still hold the values set when the delete was sent.
			case 1004:
				// result of deleting a response item
				isEditing = false;
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.del_success));
					delSelectDevOrScenaro();
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.del_failure));
					editRdi = null;
				}
				break;
			// Posted by onStateDetail as the result of addTableSceneListAndDevList. The popups are
			// dismissed before isConfirmDevData is cleared, so the device popup's dismiss listener
			// still sees true and keeps the ticks instead of undoing them. On failure the popups
			// stay open, and isCommiting is cleared either way so OK can be pressed again.
			case 1006:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_success));
					if (mDevSelectorPopWindow != null)
						mDevSelectorPopWindow.dismiss();
					if (sence_SelectorPopWindow != null)
						sence_SelectorPopWindow.dismiss();
				} else {
					ToastUtils.showShort(EditTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				isConfirmDevData = false;
				isCommiting = false;
				break;
			// Renames multi-channel rows in selectRspDevices and pushes them to the device
			// adapter.
			case 9111:
				setSlectDevName(selectRspDevices);
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_time_scenario);
		// On large screens, views are not built here. onConfigurationChanged builds them, called
		// directly when already in landscape or once the landscape change arrives, guarded by
		// hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		} else {
			// nameSwitch is read before initData because the device-name rules there index into
			// it.
			nameSwitch = getResources().getStringArray(R.array.switch_tip);
			initView();
			initData();
		}
	}

	/**
	 * Detaches every DataCenterManager handler set in onResume, so cache updates stop reaching
	 * this screen while it is paused. onResume reattaches them.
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

	/**
	 * Binds the header, the task rows and both lists, and creates their adapters. It must run
	 * before initData, which writes into time_task_tv, scenario_name_et and the adapters created
	 * here.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		// The finish button saves edits to the existing table. It starts hidden and initData shows
		// it.
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_time_scenario));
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

		mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(this, rsp_line2);
		mTimeTaskScenarionAdapter.setChainAdapter(true);
		timetaskSceneList = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(EditTimeScenarioActivity.this,
				timetaskSceneList, false);
		// The footer holding the add-scene button is attached before setAdapter, which older
		// platform versions require for footer views.
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);

		timetaskSceneList.addFooterView(footer_chainscene_manager);
		timetaskSceneList.setAdapter(mTimeTaskScenarionAdapter);
		// Row taps toggle that scene's expanded state through the adapter; they do not reach this
		// activity's onItemClick.
		timetaskSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTimeTaskScenarionAdapter.openStateItem(position);
			}
		});
		// Full and short weekday labels, indexed like the week array. The short labels build the
		// repeat text.
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);

		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_task_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
		// Second adapter instance, for this table's response devices. Rows report end-time changes
		// through mChangeDeviceCallBack, and setDevAdapter later attaches the delete and delay
		// callbacks.
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_task_device_lv, true);
		mRspDeviceAdapter.setChangeDeviceCallBack(mChangeDeviceCallBack);
		rsp_task_device_lv.setAdapter(mRspDeviceAdapter);

	}

	/**
	 * Loads the edited table and all cached lists, then builds the adapters. The launching intent
	 * must carry a bundle extra lifeScenario holding lifeScenarioInfo; without it getBundleExtra
	 * returns null and this throws. This method runs again from onActivityResult, so most lists
	 * are cleared before refilling. The linked-scene list is the exception: setSceneAdapterData
	 * clears and rebuilds it once the sensor list has been read.
	 */
	private void initData() {
		mSceneTabInfo_Main = (SceneTabInfo) getIntent().getBundleExtra("lifeScenario").getSerializable(
				"lifeScenarioInfo");
		// secToTime splits dwSec into three parts, read here as hour, minute and second.
		int[] tttt = DateUtils.secToTime(mSceneTabInfo_Main.getDwSec());
		delayhour = tttt[0];
		delaymin = tttt[1];
		delaysec = tttt[2];
		// Besides formatting, getTimeHHMMSS sets task_Time_seconds from the three delay fields.
		// The scene loop below relies on that value.
		time_task_tv.setText(getTimeHHMMSS() + "");
		time_redo_tv.setText(mSceneTabInfo_Main.getWeekString(this) + "");
		scenario_name_et.setText(mSceneTabInfo_Main.getName() + "");
		// Seeds the mask from the table so the week popup opens with the saved days ticked.
		weekcommit = mSceneTabInfo_Main.getbWeek();
		// An existing table is saved through right2_tv, so the create button is hidden.
		findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
		right2_tv.setVisibility(View.VISIBLE);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		mImgList.clear();
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);

		// A null room list leaves isGetRoomSuccess false; datahandler case 100 can still supply
		// rooms later.
		List<RoomInfo> alltemplist = DataCenterManager.getInstance().getAllRoom();
		if (alltemplist != null) {
			allRoom.clear();
			for (int i = 0; i < alltemplist.size(); i++)
				allRoom.add(alltemplist.get(i));
			isGetRoomSuccess = true;
		}

		// Every cached scene goes into both lists with its own index as link index and the current
		// task time. setSceneAdapterData later cuts the selected list down to the linked scenes.
		List<SceneTabInfo> listtemp = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
		if (listtemp != null) {
			mSceneListSceneAll.clear();
			for (int i = 0; i < listtemp.size(); i++) {
				mSceneListSceneAll.add(listtemp.get(i));
				listtemp.get(i).LinkSceneIndex = listtemp.get(i).getIntIndex();
				listtemp.get(i).setDwSec(task_Time_seconds);
				mSceneListScene_selectList.add(listtemp.get(i));
				mTimeTaskScenarionAdapter.notifyDataSetChanged();
			}
			isGetLifeScenarioSuccess = true;
		}
		mTimeTaskScenarionAdapter.setStringMap(mapList);
		if (mSceneListScene_selectList.size() > 0) {
			rsp_line2.setVisibility(View.VISIBLE);
		}

		// The callback managers report gateway results here. Each callback only packs its flag
		// into a message for mHandler, so all view work happens on the main thread.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
			@Override
			public void onReady(boolean success) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 990;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onProgress(boolean success, int index) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 991;
				mHandler.sendMessage(msg);
				// Stores the table index reported with the create result on the edited table.
				mSceneTabInfo_Main.setbIndex(index);
			}

			@Override
			public void onModeChanged(int index, boolean success) {
			}

			@Override
			public void onFailed(boolean success, int index) {
			}
		});

		// Item-level results: onStateDetail carries the add result (1006), onStateChanged the
		// delete result (1004) and onErrorChanged the edit result (1005).
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
			@Override
			public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex) {
				Message msg = new Message();
				msg.obj = done;
				msg.what = 1006;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStateChanged(boolean success, int index) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onErrorChanged(boolean success, int index) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 1005;
				mHandler.sendMessage(msg);
			}
		});

		// Player callbacks. onStatus reports an edit result as message 992, and two hooks have
		// empty bodies.
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {

			@Override
			public void onPlayState(boolean status, boolean shouldPlay, int rand, int type, int index, int absoluteIndex) {
				// When shouldPlay is false, matching scenes are copied and appended to the selected
				// list on the UI thread. The loop walks a snapshot, so the appends do not disturb
				// it.
				if (!shouldPlay) {
					// A rand of -1 skips the copy step entirely.
					if (rand != -1) {
						final int matchIndex = absoluteIndex;
						mHandler.post(new Runnable() {
							public void run() {
								for (SceneTabInfo mSceneInfo : new ArrayList<SceneTabInfo>(mSceneListScene_selectList)) {
									if (mSceneInfo.random == matchIndex) {
										SceneTabInfo mSceneInfo_add = new SceneTabInfo(mSceneInfo);
										mSceneListScene_selectList.add(mSceneInfo_add);
									}
								}
							}
						});
					}
				} else {
					// When shouldPlay is true, the pending device picks are dropped before the
					// result is reported.
					selectDevices.clear();
					Message msg = new Message();
					msg.obj = status;
					msg.what = 1002;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onStatus(boolean success) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 992;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onProgress(boolean success, int index) {
			}

			@Override
			public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {
			}
		});
		// Channel-indexed labels for the branch that names types 15 and 36.
		String[] tt = CalvaNixApplication.getInstance().getApplicationContext().getResources()
				.getStringArray(R.array.scene_tip);
		// Expands each cached sensor into one RoomDeviceInfo per channel, with the count from
		// DeviceType.getDeviceChannelNum. A sensor with three channels gives three rows that share
		// deviceIndex, with channel 0, 1 and 2. Everything from here to the end of the method,
		// including the load flags and the picker labels, runs only when this list is non-null.
		List<sSensorInfoType> templist = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
		if (templist != null) {
			allDevices.clear();
			for (int i = 0; i < templist.size(); i++) {
				sSensorInfoType rdi = templist.get(i);
				// Types 15 and 36 are left out of the device list.
				if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36)
					continue;
				else {
					if ((rdi.getbSensorType() >= 3 && rdi.getbSensorType() <= 19) || rdi.getbSensorType() == 39) {
						int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());

						for (int j = 0; j < count; j++) {
							RoomDeviceInfo mtdi = new RoomDeviceInfo();
							mtdi.sensorName = rdi.getNameStr();
							mtdi.deviceIndex = rdi.getbSensorIndex();
							mtdi.roomIndex = rdi.getbDefenceIndex();
							mtdi.channel = j;
							// Naming rules: types 3 to 11, 16, 18 and 39 keep the plain sensor
							// name. The other types in this range (12, 13, 14, 17 and 19) get a
							// nameSwitch suffix per channel when they have more than one channel;
							// for example, the second channel gets nameSwitch[1].
							if (rdi.getbSensorType() >= 3 && rdi.getbSensorType() <= 11
									|| rdi.getbSensorType() == 16
									|| rdi.getbSensorType() == 18
									|| rdi.getbSensorType() == 39) {
								mtdi.deviceName = rdi.getNameStr();
							} else if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36) {
								mtdi.deviceName = rdi.getNameStr() + tt[j];
							} else {
								if (count > 1) {
									mtdi.deviceName = rdi.getNameStr() + nameSwitch[j];
								} else {
									mtdi.deviceName = rdi.getNameStr();
								}
							}
							mtdi.ShowdeviceType = 0;
							// Type 7 rows use the JUMP_3 adapter type; all other rows here use
							// SWITCH_4.
							if (7 == rdi.getbSensorType()) {
								mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
							} else {
								mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							}
							mtdi.channel = j;
							mtdi.originalType = rdi.getbSensorType();
							allDevices.add(mtdi);
						}
					} else if (rdi.getbSensorType() == 27) {
						int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
						String[] blueSSID = CalvaNixApplication.getInstance().getApplicationContext().getResources()
								.getStringArray(R.array.blue_tooth);
						for (int j = 0; j < count; j++) {
							RoomDeviceInfo mtdi = new RoomDeviceInfo();
							mtdi.deviceIndex = rdi.getbSensorIndex();
							mtdi.roomIndex = rdi.getbDefenceIndex();
							mtdi.channel = j;
							mtdi.ShowdeviceType = 0;
							mtdi.deviceName = rdi.getNameStr() + "-" + blueSSID[j];
							mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
							mtdi.blueToothState = j * 32 + 32;
							mtdi.originalType = rdi.getbSensorType();
							allDevices.add(mtdi);
						}
					} else if (rdi.getbSensorType() == 26) {
						int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
						for (int j = 0; j < count; j++) {
							RoomDeviceInfo mtdi = new RoomDeviceInfo();
							mtdi.deviceIndex = rdi.getbSensorIndex();
							mtdi.channel = j;
							mtdi.sensorName = rdi.getNameStr();
							mtdi.roomIndex = rdi.getbDefenceIndex();
							mtdi.deviceName = rdi.getNameStr();
							mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							mtdi.originalType = rdi.getbSensorType();
							mtdi.ShowdeviceType = 0;
							allDevices.add(mtdi);
						}
					} else if (rdi.getbSensorType() == 37) {
						RoomDeviceInfo mtdi = new RoomDeviceInfo();
						mtdi.deviceName = rdi.getNameStr();
						mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						mtdi.sensorName = rdi.getNameStr();
						mtdi.deviceIndex = rdi.getbSensorIndex();
						mtdi.roomIndex = rdi.getbDefenceIndex();
						mtdi.sensorName = rdi.getNameStr();
						mtdi.originalType = rdi.getbSensorType();
						allDevices.add(mtdi);
					}
				}
			}
			// Multi-channel sensors whose per-channel names (name1 to name5) replace the suffixes
			// built above, applied in setMultiSensorChannelName and setSlectDevName.
			List<sSensorInfoType> templists = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
			if (templists != null) {
				mMultiSensorInfoList.clear();
				for (sSensorInfoType t : templists) {
					mMultiSensorInfoList.add(t);
				}
			}
			// The device, remote and preset flags are set even when their lists came back null, so
			// the selectors open with whatever was loaded.
			isGetAllDeviceSuccess = true;
			List<sSensorInfoType> tempirlist = DataCenterManager.getInstance().getAllIrKeybyHander();
			if (tempirlist != null) {
				mKeyDeviceList.clear();
				for (int i = 0; i < tempirlist.size(); i++) {
					mKeyDeviceList.add(new RoomDeviceInfo(tempirlist.get(i)));
				}
			}
			isGetRemoteDeviceSuccess = true;

			List<RoomDeviceInfo> presettemp = DataCenterManager.getInstance().getAllPresetbyHander();
			if (presettemp != null) {
				presetDevices.clear();
				for (int i = 0; i < presettemp.size(); i++) {
					RoomDeviceInfo rdi = presettemp.get(i);
					presetDevices.add(rdi);
				}
			}
			isGetPresetListSuccess = true;

			// Copies the room of the camera entry whose UID matches the current gateway onto
			// currentGatewayInfo. setAdapterDevData uses that room to place the gateway preset
			// row.
			List<DeviceInfo> cameratemplist = DataCenterManager.getInstance().getAllCameraList();
			if (cameratemplist != null) {
				for (int i = 0; i < cameratemplist.size(); i++)
					if (DataCenterManager.currentGatewayInfo.UID.equals(cameratemplist.get(i).UID)) {
						DataCenterManager.currentGatewayInfo.roomIndex = cameratemplist.get(i).roomIndex;
						break;
					}
			}

			// Cleared first because initData can run more than once.
			hours.clear();
			minutes.clear();
			seconds.clear();
			for (int i = 0; i < 24; i++) {
				hours.add(i < 10 ? "0" + i : "" + i);
			}
			for (int i = 0; i < 60; i++) {
				minutes.add(i < 10 ? "0" + i : "" + i);
				seconds.add(i < 10 ? "0" + i : "" + i);
			}
			// Order matters: channel names are fixed before the device rows are built, and
			// resetAdapterData reads the four load flags set just above.
			setMultiSensorChannelName(allDevices);
			Log.i("ru", mMultiSensorInfoList.size() + "<<<<<<<<<<<<<<<<<<<<<<");
			setDevAdapter();
			setSceneAdapterData();
			setAdapterData();
			resetAdapterData();
			changeUiInSelectScenarioOrDevice();
		}
	}

	/**
	 * Shows the table's picture and name. getPictureIndex must be a valid position in mImgList.
	 */
	private void fillData() {
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));

		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());

	}

	// 时间选择器
	private void initTimeDelayPopWindow(int dayhours, int daymins, int dayseconds) {
		// Picker for the table's time of day, showing hours and minutes only; the seconds column
		// is hidden and dayseconds is not used. Wheel selections write straight into delayhour and
		// delaymin, so they persist even if the popup is cancelled; only OK applies them to the
		// table.
		View mPopView = LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mPopWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		PiView hour_pv = (PiView) mPopView.findViewById(R.id.hour_pv);
		PiView minute_pv = (PiView) mPopView.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) mPopView.findViewById(R.id.second_pv);
		TextView hour_tv = (TextView) mPopView.findViewById(R.id.delay_hour);
		TextView second_tv = (TextView) mPopView.findViewById(R.id.delay_second);
		hour_tv.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		second_tv.setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		((TextView) mPopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_delay_time)
				+ "");

		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		// Picker positions equal values because the label lists start at 00.
		if (dayhours <= 0)
			hour_pv.setSelected(0);
		else
			hour_pv.setSelected(dayhours);
		if (daymins <= 0)
			minute_pv.setSelected(0);
		else
			minute_pv.setSelected(daymins);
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
		mPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		mPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
		mPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seconds are dropped here: 7 hours and 30 minutes give 27000. The same value goes
				// to the table and to every linked scene.
				task_Time_seconds = delayhour * 60 * 60 + delaymin * 60;
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				for (SceneTabInfo mSceneInfo : mSceneListScene_selectList) {
					if (mSceneInfo != null) {
						mSceneInfo.setDwSec(task_Time_seconds);
					}
				}

				time_task_tv.setText(getTimeHHMMSS() + "");
				mTimeTaskScenarionAdapter.notifyDataSetChanged();
				mPopWindow.dismiss();
			}
		});
		// Outside touches are handled in two steps. The first ACTION_OUTSIDE only installs a
		// second interceptor, which dismisses on the next outside touch, so closing by tapping
		// outside takes two taps. Both interceptors return false, so the event is not consumed.
		mPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// A background drawable is set so the popup receives outside touches and can be dismissed
		// on older platform versions.
		mPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		mPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Formats the task time as HH : MM and, as a side effect, recomputes task_Time_seconds
	 * including delaysec. Example: 7 h 5 min gives "07 : 05". Negative parts are left out of the
	 * text.
	 */
	public String getTimeHHMMSS() {
		task_Time_seconds = delayhour * 60 * 60 + delaymin * 60 + delaysec;
		String sbtime = "";
		if (delayhour >= 0) {
			if (delayhour < 10)
				sbtime = "0" + delayhour + " : ";
			else
				sbtime = delayhour + " : ";
		}
		if (delaymin >= 0) {
			if (delaymin < 10)
				sbtime += "0" + delaymin;
			else
				sbtime += delaymin;
		}
		return sbtime;
	}

	@Override
	public void onClick(View v) {
		// Popups open 200 ms after the soft keyboard is asked to close, posted on mHandler. Each
		// popup is built once and reused.
		switch (v.getId()) {
		case R.id.tx_task_chaindevice_rl:
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200);
			break;
		// The scene selector needs the scene list loaded and non-empty. Each time it opens,
		// setSceneAdapterData resets the ticks from the table's links.
		case R.id.add_scenario_rsp_rl:
		case R.id.continue_add_rsp_scenario_rl:
			if (!isGetLifeScenarioSuccess) {
				ToastUtils.showShort(EditTimeScenarioActivity.this, R.string.getting_rsp_device);
			} else if (mSceneListSceneAll.size() <= 0) {
				ToastUtils.showShort(EditTimeScenarioActivity.this, R.string.no_device_pls_add);
			} else {
				if (sence_SelectorPopWindow == null)
					initselect_ScenePopWindow();
				setSceneAdapterData();

				InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			}
			break;
		// The device selector needs the sensor list loaded. Each time it opens, setAdapterDevData
		// rebuilds the room tree and clears earlier ticks.
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(EditTimeScenarioActivity.this, R.string.getting_rsp_device);
			} else if (allDevices.size() <= 0) {
				ToastUtils.showShort(EditTimeScenarioActivity.this, R.string.no_device_pls_add);
			} else {
				if (mDevSelectorPopWindow == null)
					initTaskDevProPopWindow();
				setAdapterDevData();

				InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			}
			break;
		// The week adapter is seeded with the current mask so the saved days show ticked.
		case R.id.tx_task_redo_rl:
			if (WeekPopWindow == null)
				initWeekProPopWindow();
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			mAddWeekStringAdapter.setSelect(weekcommit);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					WeekPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		// Creates a new table from the name, mask and time; the result arrives as message 991.
		case R.id.add_scenario_commit_ll:
			if (StringUtils.isEmpty(time_task_tv.getText().toString())
					|| StringUtils.isEmpty(time_redo_tv.getText().toString())
					|| StringUtils.isEmpty(scenario_name_et.getText().toString()))
				ToastUtils.showShort(this, R.string.configuration_info);
			else {
				mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et
						.getText().toString(), weekcommit, task_Time_seconds);
			}
			break;
		case R.id.scenario_img_rl:
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} else {
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			break;
		case R.id.left_ll:
			setResult(4);
			finish();
			break;
		// Saves edits to this table. The name must be non-blank and at most 32 bytes in the
		// platform charset, which is UTF-8 on Android: eleven three-byte characters give 33 bytes
		// and are rejected.
		case R.id.right2_tv:
			String name = scenario_name_et.getText().toString().trim();
			if (StringUtils.isEmpty(time_task_tv.getText().toString())
					|| StringUtils.isEmpty(time_redo_tv.getText().toString()) || StringUtils.isEmpty(name)) {
				ToastUtils.showShort(this, R.string.configuration_info);
			} else if (name.getBytes().length > 32) {
				ToastUtils.showShort(this, R.string.confirm_tip);// 情景名称不能大于32字节
			} else if (isCommiting) {
				ToastUtils.showShort(this, R.string.confirm_tip1);// 正在保存请等待
			} else {
				// The flag and the timeout message are set before the request goes out; message
				// 990 or 1112 clears the flag.
				isCommiting = true;
				mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
				mSceneTabInfo_Main.setcName(name);
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				LogHelper.d("定时任务：weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);
				mSceneTabInfo_Main.setbWeek(weekcommit);
				mChannelManagement.editTimeSceneTable(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main);
			}
			break;
		}
	}

	/**
	 * Rebuilds the linked-scene list from LinkSceneList. A scene counts as linked when an entry of
	 * type 2 matches either its int index or its bIndex. Each scene is added at most once, and
	 * isSelect is set on every scene to match, for the selector.
	 */
	private void setSceneAdapterData() {
		mSceneListScene_selectList.clear();
		for (SceneTabInfo mSceneInfo : mSceneListSceneAll) {
			mSceneInfo.isSelect = false;
			for (SceneOrDevDistinguish mscene : mSceneTabInfo_Main.LinkSceneList) {
				if ((mscene.bIndex == mSceneInfo.getIntIndex() || mscene.bIndex == mSceneInfo.getbIndex())
						&& mscene.type == 2) {
					mSceneListScene_selectList.add(mSceneInfo);
					mSceneInfo.isSelect = true;
					break;
				}
			}
		}
		LogHelper.d("设置选择响应场景数据eeeeee mSceneListScene_selectList.add(mSceneTabInfo); "+mSceneListScene_selectList);
		mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
		mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);// 设置执行的场景
	}

	/**
	 * Pushes devices, presets, IR remotes and custom controls to the main adapter, but only once
	 * all four load flags are true; otherwise it does nothing.
	 */
	private void resetAdapterData() {
		if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
			setMultiSensorChannelName(allDevices);
			mTimeTaskScenarionAdapter.setDevData(allDevices);
			mTimeTaskScenarionAdapter.setPresetData(presetDevices);
			mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mTimeTaskScenarionAdapter.setStringMap(mapList);
			mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}
	}

	/**
	 * Devices not yet picked go to the older selector, which allows several picks.
	 */
	private void setAdapterData() {
		remainingDevices.clear();
		for (int i = 0; i < allDevices.size(); i++) {
			if (!allDevices.get(i).isSelect)
				remainingDevices.add(allDevices.get(i));
		}
		mAddLifeRspDeviceAdapter.setData(remainingDevices);
		mAddLifeRspDeviceAdapter.setIsmulSelect(true);
	}

	/**
	 * Builds the repeat-days popup once. OK turns the ticked days into weekcommit and the repeat
	 * text.
	 */
	private void initWeekProPopWindow() {
		mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		((TextView) mViewWeekPopView.findViewById(R.id.selected_title)).setText(getText(R.string.tx_task_time_selet)
				+ "");
		mAddWeekStringAdapter = new AddWeekStringAdapter(this);
		rsp_device_lv.setAdapter(mAddWeekStringAdapter);

		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmWeekData = true;
				week = mAddWeekStringAdapter.getSelectWeek();
				// Rebuilt from zero on each confirm. Example: ticks on days 0 and 2 give binary
				// 101, that is 5, and the text lists both short labels.
				weekcommit = 0;
				String week_task_commit = " ";
				int count = 0;
				// one bit per selected weekday
				for (int i = 0; i < week.length; i++) {
					if (week[i]) {
						week_task_commit += " " + week_string_less[i];
						weekcommit |= 0x01 << i;
					} else {
						weekcommit |= 0x00 << i;
						count++;
					}
				}
				LogHelper.d("定时任务：weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);
				// count is the number of unticked days, so zero means every day is ticked, and the
				// every-day text replaces the label list.
				if (count == 0) {
					time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
				} else {
					time_redo_tv.setText(week_task_commit);
				}
				mSceneTabInfo_Main.setbWeek(weekcommit);
				WeekPopWindow.dismiss();
			}
		});
		WeekPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new OnTouchListener() {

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
		// This dismiss listener only clears isConfirmData. Cancelling keeps the previous mask
		// because weekcommit is written only on OK.
		WeekPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				}
			}
		});
		WeekPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
	}

	// 选择设备
	private void initProPopWindow() {
		// Older device selector. OK copies the picks into selectDevices; closing without OK
		// unticks the picked devices. It replaces mAddLifeRspDeviceAdapter with a new adapter
		// bound to this activity.
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(this);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);

		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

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
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectDevice();

				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Undo for a cancelled selection: keeps the entries of allDevices that are in the adapter's
	 * selection, compared with equals, and unticks them.
	 */
	private void returnSelectDevice() {
		List<RoomDeviceInfo> tempList = new ArrayList<RoomDeviceInfo>(allDevices);
		tempList.retainAll(mAddLifeRspDeviceAdapter.getSelectDevices());
		for (int i = 0; i < tempList.size(); i++) {
			tempList.get(i).isSelect = false;
		}
	}

	/**
	 * Appends a copy of each picked device to selectDevices and shows them with the delete
	 * callback. Nothing happens when nothing is picked.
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
	 * Name dialog. OK closes it only when the entered text is non-blank; otherwise a hint is
	 * shown.
	 */
	private void showNameDialo() {
		final Dialog mScenarioNameChangeDialog = new Dialog(EditTimeScenarioActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater mLayoutInflater = mScenarioNameChangeDialog.getLayoutInflater();
		View view = mLayoutInflater.inflate(R.layout.item_scenario_name_change, null);
		mScenarioNameChangeDialog.setContentView(view);
		final EditText mNameEt = (EditText) view.findViewById(R.id.camera_name_et);
		TextView mOkTv = (TextView) view.findViewById(R.id.name_change_ok);
		mOkTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNameEt.getText().toString().trim().length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					mScenarioNameChangeDialog.dismiss();
				}
			}
		});
		TextView mCancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mScenarioNameChangeDialog.dismiss();
			}
		});
		mScenarioNameChangeDialog.show();

	}

	/**
	 * Shows the picture at the tapped position and marks it in the picture adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
	}

	/**
	 * Callbacks for rows from the older selector. delDevice matches by deviceName: it removes the
	 * first match from selectDevices and unticks the first match in allDevices.
	 */
	private DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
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

		// Sends the changed row straight to the gateway as a target of this table, without the
		// isEditing guard.
		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName
					+ "    rdi.isOpen =" + rdi.isOpen);
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo_Main.getbIndex(), rdi);
		}

	};

	/**
	 * Row callbacks of the response-device list. switchEndTime sends the row at once without the
	 * isEditing guard; changeEndTime opens the end-time picker, which does use the guard.
	 */
	public ChangeDeviceCallBack mChangeDeviceCallBack = new ChangeDeviceCallBack() {

		@Override
		public void switchEndTime(RoomDeviceInfo rdi) {
			mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo_Main.getbIndex(), rdi);
		}

		@Override
		public void changeEndTime(RoomDeviceInfo rdi) {
			initEndTimePopWindow(rdi);
		}
	};

	/**
	 * Delete, delay and edit callbacks for response-device rows. Delete and edit are ignored while
	 * another request is in flight, and the row is copied into editRdi so the result handler can
	 * find it later.
	 */
	private DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			if (!isEditing) {
				// The item is addressed by its targetIntabIndex and channel within the table.
				isEditing = true;
				mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getbIndex(), rdi.targetIntabIndex, rdi.channel);
				editRdi = new RoomDeviceInfo(rdi);
				isDev = true;
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			// changedTime is reset after the picker opens. It becomes true only when a wheel
			// moves, so OK without a change sends nothing.
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if (!isEditing) {
				isEditing = true;
				mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getbIndex(), rdi);
				editRdi = new RoomDeviceInfo(rdi);
				isDev = true;
			}
		}
	};

	/**
	 * Retry dialog shown when creating a table fails. OK repeats the same checks and create
	 * request as the create button.
	 */
	private void showCommitDialog() {
		final Dialog mDialog = new Dialog(EditTimeScenarioActivity.this, CalvaNixApplication.getInstance()
				.getDialogTheme());
		LayoutInflater mLayoutInflater = mDialog.getLayoutInflater();
		View view = mLayoutInflater.inflate(R.layout.dialog_addscenario_commit_, null);
		mDialog.setContentView(view);
		TextView title_tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView show_tv = (TextView) view.findViewById(R.id.sys_show_tv);

		TextView mOkTv = (TextView) view.findViewById(R.id.name_change_ok);
		mOkTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(time_task_tv.getText().toString())
						|| StringUtils.isEmpty(time_redo_tv.getText().toString())
						|| StringUtils.isEmpty(scenario_name_et.getText().toString()))
					getHelper().showMessage(R.string.configuration_info);
				else {
					mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et
							.getText().toString(), weekcommit, task_Time_seconds);
					mDialog.dismiss();
				}
			}
		});
		TextView mCancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	// 选择场景
	private void initselect_ScenePopWindow() {
		// Scene selector popup, built once. Its OK button does not close it: changeSelectScene
		// closes it directly when nothing new is left to add, and otherwise the add or delete
		// result closes it. The add-scene entry opens AddLifeScenarioNewActivity with request code
		// 100.
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView) sence_SelectorPopView.findViewById(R.id.selected_title)).setText(getText(R.string.select_scene)
				+ "");
		rsp_device_lv.setAdapter(mAddSenceTableRspAdapter);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditTimeScenarioActivity.this, AddLifeScenarioNewActivity.class),
						100);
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
		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData = true;
				changeSelectScene();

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
		// A close without OK calls returnSelectScene, whose body is empty, so the ticks stay until
		// the next setSceneAdapterData.
		sence_SelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectScene();
				}
			}
		});

		sence_SelectorPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
	}

	private void returnSelectScene() {

	}

	/**
	 * Applies the selector. The ticked scenes become the new selection, each with its position as
	 * random and its own int index as link index. Every linked type-2 entry missing from the new
	 * selection is deleted on the gateway by its saveIndex. DelScene then drops already linked
	 * scenes from the selection, so only newly added scenes are sent. Example: with A and B linked
	 * and B and C ticked, A is deleted, B is dropped, and only C is added.
	 */
	private void changeSelectScene() {
		mSceneListScene_selectList.clear();
		List<SceneTabInfo> tempsc = mAddSenceTableRspAdapter.getSelectScenes();
		for (int i = 0; i < tempsc.size(); i++) {
			SceneTabInfo mSceneTabInfo_select = tempsc.get(i);
			mSceneTabInfo_select.isOpenList = false;
			mSceneTabInfo_select.LinkSceneIndex = mSceneTabInfo_select.getIntIndex();
			mSceneTabInfo_select.random = i;
			mSceneListScene_selectList.add(mSceneTabInfo_select);
			rsp_line2.setVisibility(View.VISIBLE);
		}
		for (SceneTabInfo mSceneInfo : mSceneListSceneAll) {
			mSceneInfo.isSelect = false;
			for (SceneTabInfo selectscene : mSceneListScene_selectList) {
				if (selectscene.getbIndex() == mSceneInfo.getbIndex()) {
					mSceneInfo.isSelect = true;
				}
			}
		}
		// remove linked scenes that are no longer selected
		for (SceneOrDevDistinguish mscene : mSceneTabInfo_Main.LinkSceneList) {
			if (mscene.type == 2) {
				if (isDelScene(mscene.bIndex)) {
					mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getbIndex(), mscene.saveIndex, 0);
					isDev = false;
				}
				DelScene(mscene.bIndex);
			}
		}
		// Nothing new to add, so the selector is closed here; otherwise the add result closes it.
		if (mSceneListScene_selectList.size() == 0) {
			sence_SelectorPopWindow.dismiss();
		} else {
			mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo_Main.getIntIndex(), mSceneListScene_selectList, new ArrayList<RoomDeviceInfo>());
		}

		// Re-requests this table so the cache can refresh. When datahandler case 110 is delivered,
		// it rebuilds the full linked list from cached data.
		DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
		for (SceneTabInfo mSceneInfo : mSceneListScene_selectList) {
			mSceneInfo.setDwSec(task_Time_seconds);
		}
		time_task_tv.setText(getTimeHHMMSS() + "");
		mTimeTaskScenarionAdapter.setOpenallList(false);
		mTimeTaskScenarionAdapter.notifyDataSetChanged();
	}

	/**
	 * Request 100 with result 1 comes back from the add-scene screen; initData reloads every list
	 * so the new scene appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 1) {
			initData();
		}
	}

	/**
	 * Attaches datahandler to every DataCenterManager slot, registers the background-light
	 * callback, and asks the gateway for devices and background-light controls. On large screens
	 * this waits until the views exist. The custom-control list is reset to an open entry and a
	 * close entry; onCustomControl appends the custom ones.
	 */
	@Override
	protected void onResume() {
		if (!CalvaNixApplication.isLargeScreen||hasSetUpAllView) {
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();

			mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(DataCenterManager.currentGatewayInfo.UID);
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true,true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false,true));
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
		}
		super.onResume();
	}

	/**
	 * True when no selected scene has this bIndex, meaning the link was removed.
	 */
	private boolean isDelScene(int index) {
		for (SceneTabInfo mSceneInfo : mSceneListScene_selectList) {
			if (index == mSceneInfo.getbIndex())
				return false;
		}
		return true;
	}

	// 删除选择的场景
	private void DelScene(int index) {
		// Removes the first selected scene with this bIndex. The loop breaks right after the
		// removal, so the for-each iterator is never advanced over the modified list.
		for (SceneTabInfo mSceneInfo : mSceneListScene_selectList) {
			if (index == mSceneInfo.getbIndex()) {
				mSceneListScene_selectList.remove(mSceneInfo);
				break;
			}
		}
	}

	private boolean isConfirmAdjData = false;
	/**
	 * Custom-control entries for adjustable lights. onResume seeds it with an open and a close
	 * entry, and onCustomControl appends one per reported custom control.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	/**
	 * Popup listing rdi's adjustable-light options. OK keeps the ticks and redraws the device
	 * selector; any other close unticks all of them.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo rdi) {
		isConfirmAdjData = false;
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		ListView rsp_device_lv = (ListView) view.findViewById(R.id.rsp_device_lv);
		((TextView) view.findViewById(R.id.selected_title)).setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mSenceRspPresetAdapte = new SenceRspPresetAdapter(this);
		mSenceRspPresetAdapte.setData(rdi.mAdjustableLightControlInfoList);
		rsp_device_lv.setAdapter(mSenceRspPresetAdapte);
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmAdjData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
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
		popupWindow.setOnDismissListener(new OnDismissListener() {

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
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Registers the background-light listener. Its onCustomControl collects successful entries
	 * until the last one, which is not stored itself but triggers message 989. This method also
	 * empties mMultiSensorInfoList, which only initData or datahandler case 101 refill, so
	 * multi-channel renaming does nothing until then.
	 */
	private void setCallBack()
	{

		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			@Override
			public void onStop(boolean result)
			{

			}
			@Override
			public void onStart(boolean result)
			{

			}
			@Override
			public void onResume(boolean result)
			{

			}
			@Override
			public void onReady(boolean result)
			{

			}
			@Override
			public void onPause(boolean result)
			{

			}
			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red,
					int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast)
			{

			}
			@Override
			public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo custominfo)
			{
				if (result)
				{
					if (isLast)
					{
						mHandler.sendEmptyMessage(989);
					} else
					{
						mTempAdjCustomControlInfoList.add(custominfo);
					}
				}
			}
		});
		mMultiSensorInfoList.clear();
		CallbackHub.getInstance().setListener(new HubListener() {


		});


	}

	/**
	 * For linked scenes and for response devices separately: shows the add button when the list is
	 * empty, and the continue button plus the list when it has entries.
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
	 * Room-grouped response-device selector, built once. OK sends the picks through
	 * changeSelectRspDevice and leaves the popup open; message 1006 closes it on success. Closing
	 * without OK undoes the ticks.
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString(R.string.sel_scenario_rsp));

		mAddRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
		rsp_device_lv.setAdapter(mAddRspDeviceAdapter);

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
				changeSelectRspDevice();
			}
		});
		mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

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
		mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmDevData) {
					isConfirmDevData = false;
				} else {
					returnSelectTaskDevice();
				}
			}
		});
		mDevSelectorPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Keeps the entries of allDevices that the adapter's selection list contains, compared with
	 * equals, and unticks them.
	 */
	private void returnSelectTaskDevice() {

		List<RoomDeviceInfo> tempList = new ArrayList<RoomDeviceInfo>(allDevices);
		tempList.retainAll(mAddRspDeviceAdapter.getSelectRooms());
		for (int i = 0; i < tempList.size(); i++) {
			tempList.get(i).isSelect = false;
		}
	}

	private boolean isConfirmKeyData = false;
	/**
	 * IR key popup for one remote, listing rdi.irKeyList. Closing without OK unticks every key,
	 * and a null key list is tolerated.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		ListView rsp_device_lv = (ListView) view.findViewById(R.id.rsp_device_lv);
		((TextView) view.findViewById(R.id.selected_title)).setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter mSenceRspPresetAdapte = new SenceRspKeyAdapter(this, true);
		mSenceRspPresetAdapte.setData(rdi.irKeyList);
		rsp_device_lv.setAdapter(mSenceRspPresetAdapte);
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmKeyData = true;
				LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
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
		popupWindow.setOnDismissListener(new OnDismissListener() {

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
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	private boolean isConfirmPresetData = false;
	/**
	 * Preset popup for the gateway row, listing rdi.presetLists. Closing without OK unticks all
	 * presets.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		ListView rsp_device_lv = (ListView) view.findViewById(R.id.rsp_device_lv);
		((TextView) view.findViewById(R.id.selected_title)).setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter mSenceRspPresetAdapte = new SenceRspPresetAdapter(this);
		mSenceRspPresetAdapte.setData(rdi.presetLists);
		rsp_device_lv.setAdapter(mSenceRspPresetAdapte);
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmPresetData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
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
		popupWindow.setOnDismissListener(new OnDismissListener() {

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
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the room tree for the response-device selector once rooms, devices, remotes and
	 * presets are loaded. Rooms are sorted, and the preset and motion panel rooms are dropped by
	 * name. Each remaining room gets its devices and IR remotes, and the gateway's room also gets
	 * one gateway row holding the presets. Every item is unticked and its repeat count reset to 1.
	 */
	private void setAdapterDevData() {
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size()
					+ "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				if (allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))) {
					allRoom.remove(i);
				} else if (allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))) {
					allRoom.remove(i);
				}
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> mRdi = new ArrayList<RoomDeviceInfo>();

				for (int j = 0; j < allDevices.size(); j++) {
					// Accepted device types here are 3, 5, 10 to 20, 26 and 39; types 27 and 37
					// are handled in the branches below.
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
							&& (allDevices.get(j).originalType >= 10
									&& allDevices.get(j).originalType <= 20
									|| allDevices.get(j).originalType == 3
									|| allDevices.get(j).originalType == 5
									|| allDevices.get(j).originalType == 26
									|| allDevices.get(j).originalType == 39)) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						mRdi.add(allDevices.get(j));
					} else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
							&& allDevices.get(j).originalType == 27) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						mRdi.add(allDevices.get(j));
					} else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
							&& allDevices.get(j).originalType == 37) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						// Type 37 options are rebuilt from the custom-control list each time. An
						// option whose copy reports isAdjCustomControlTable is left out.
						allDevices.get(j).mAdjustableLightControlInfoList.clear();
						for (int m = 0;m < mTempAdjCustomControlInfoList.size(); m++)
						{
							RoomDeviceInfo temp =new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(m),allDevices.get(j));
							if (!temp.isAdjCustomControlTable) {
								allDevices.get(j).mAdjustableLightControlInfoList.add(temp);
							}
						}
						mRdi.add(allDevices.get(j));
					}

				}
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] myString = null;
						// Key names come from a string array chosen by remote type. Types without
						// a case leave the key list empty.
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							myString = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							myString = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							myString = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							myString = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							myString = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							myString = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							myString = getResources().getStringArray(R.array.Television_key_name);
							break;
						}
						// With remote type 0 and version suffix 25, the keys come from
						// DataCenterManager.getAllAirIrKey instead of the name arrays.
						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
							List<IRKey> irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						} else {
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int m = 0; myString != null && m < myString.length; m++) {
								IRKey irKey = new IRKey(m, myString[m], mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								irKeyList.add(irKey);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						mRdi.add(mKeyDeviceList.get(j));
					}
				}
				// The gateway row is added only when the gateway supports presets, sits in this
				// room, and at least one preset exists.
				if (DataCenterManager.currentGatewayInfo != null
						&& DataCenterManager.currentGatewayInfo.getFgSupportPreset() == 1
						&& DataCenterManager.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()) {
					RoomDeviceInfo rp = new RoomDeviceInfo(DataCenterManager.currentGatewayInfo);
					rp.presetLists.clear();
					if (presetDevices.size() > 0) {

						List<RoomDeviceInfo> mTempPresetList = new ArrayList<RoomDeviceInfo>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							mTempPresetList.add(presetDevices.get(j));
						}
						rp.presetLists.addAll(mTempPresetList);
						mRdi.add(rp);
					}
				}

				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				setMultiSensorChannelName(mRdi);
				allRoom.get(i).setRd(mRdi);
			}
			mAddRspDeviceAdapter.setData(allRoom);
			mAddRspDeviceAdapter.setIsmulSelect(true);
			mAddRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
	}

	/**
	 * Turns the ticked tree items into response entries and sends them with
	 * addTableSceneListAndDevList. The list declared here shadows the field of the same name, so
	 * this method does not change the on-screen list. Each item gets a start delay from
	 * DeviceMaxDelayTime, and every further entry is one second later: a start of 4 with
	 * rspSelectSum 3 gives delays 4, 5 and 6.
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddRspDeviceAdapter.getSelectRooms().size() > 0) {
			List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
			String nameStr = "";

			for (int i = 0; i < mAddRspDeviceAdapter.getSelectRooms().size(); i++) {
				if (mAddRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					nameStr = nameStr + "\n房间: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRoomName();

					for (int j = 0; j < mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().size(); j++) {

						// JUMP_3 items carry a second-level choice. The gateway row holds presets,
						// a type 37 row holds light options, and any other JUMP_3 row is handled
						// as an IR remote with keys.
						if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
							if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isGateWay) {
								for (RoomDeviceInfo rdi : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).presetLists) {
									if (rdi.isSelect) {
										int stepTime = DeviceMaxDelayTime.getDeviceDelaySec(rdi, mSceneTabInfo_Main);
										if (rdi.rspSelectSum > 1) {
											for (int m = 0; m < rdi.rspSelectSum; m++) {
												nameStr = nameStr + "\n网关预置位: " + rdi.deviceName;
												RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
												presetRDI.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												// randnum records the item's position within its
												// room.
												presetRDI.randnum = j;
												presetRDI.timeDelaySecond = stepTime;
												selectRspDevices.add(presetRDI);
												stepTime++;

											}
										} else {
											nameStr = nameStr + "\n网关预置位: " + rdi.deviceName;
											rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rdi.randnum = j;
											rdi.timeDelaySecond = stepTime++;
											selectRspDevices.add(rdi);
										}
									}
								}
							} else {
									if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 37) {
										for (RoomDeviceInfo rdi : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList) {
											if (rdi.isSelect) {
												// For light options, the start delay is computed
												// against the entries collected so far.
												int stepTime = DeviceMaxDelayTime.getDeviceDelaySec(rdi, mSceneTabInfo_Main,selectRspDevices);
												if (rdi.rspSelectSum > 1) {
													for (int m = 0; m < rdi.rspSelectSum; m++) {
														nameStr = nameStr + "\n可调灯带: " + rdi.deviceName;
														if (rdi.isAdjCustomControlTable) {
															RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
															presetRDI.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
															presetRDI.randnum = j;
															presetRDI.timeDelaySecond = stepTime;
															selectRspDevices.add(presetRDI);
															stepTime++;
														}else {
															nameStr = nameStr + "\n设备: " + rdi.deviceName;
															RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
															presetRDI.randnum = j;
															presetRDI.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
															presetRDI.timeDelaySecond = stepTime;
															selectRspDevices.add(presetRDI);
															stepTime++;
														}
													}
												} else {
													nameStr = nameStr + "\n可调灯带: " + rdi.deviceName;
													if (rdi.isAdjCustomControlTable) {
														rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
														rdi.randnum = j;
														rdi.timeDelaySecond = stepTime++;
														selectRspDevices.add(rdi);
													}else {
														RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
														presetRDI.randnum = j;
														presetRDI.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
														presetRDI.timeDelaySecond = stepTime++;
														selectRspDevices.add(presetRDI);
													}
												}
											}
										}
									}else {
										int stepTime = DeviceMaxDelayTime.getDeviceDelaySec(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j), mSceneTabInfo_Main);
										for (IRKey irKey : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
											if (irKey.isSelect) {
												nameStr = nameStr + "\n按键:" + mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + irKey.keyName
														+ "   irKey.deviceIndex= " + irKey.deviceIndex + "   irKey.tabIndex=" + irKey.tabIndex + "   irKey.keyCode="
														+ irKey.keyCode;
												if (irKey.rspSelectSum > 1) {
													for (int m = 0; m < irKey.rspSelectSum; m++) {
														selectRspDevices.add(new RoomDeviceInfo(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "-"
																+ irKey.keyName, irKey.deviceIndex, irKey.tabIndex, irKey.keyCode, stepTime, true));
														stepTime++;
													}
												} else {
													selectRspDevices.add(new RoomDeviceInfo(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "-"
															+ irKey.keyName, irKey.deviceIndex, irKey.tabIndex, irKey.keyCode, stepTime++, true));

												}
											}
										}
									}
									}
						} else {
							// Plain devices are copied as sensor responses; type 27 copies keep
							// their BGM adapter type.
							RoomDeviceInfo rdi = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j);
							if (rdi.isSelect) {
								int stepTime = DeviceMaxDelayTime.getDeviceDelaySec(rdi, mSceneTabInfo_Main);
								if (rdi.rspSelectSum > 1) {
									for (int m = 0; m < rdi.rspSelectSum; m++) {
										nameStr = nameStr + "\n设备: " + rdi.deviceName;
										RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
										if (rdi.originalType == 27)
											presetRDI.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										presetRDI.randnum = j;
										presetRDI.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										presetRDI.timeDelaySecond = stepTime;
										selectRspDevices.add(presetRDI);
										stepTime++;
									}
								} else {
									nameStr = nameStr + "\n设备: " + rdi.deviceName;
									RoomDeviceInfo presetRDI = new RoomDeviceInfo(rdi);
									if (rdi.originalType == 27)
										presetRDI.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									presetRDI.randnum = j;
									presetRDI.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									presetRDI.timeDelaySecond = stepTime++;
									selectRspDevices.add(presetRDI);
								}
							}
						}

					}

				}
			}
			// nameStr is used only for this log.
			LogHelper.tipOutPut(getClass().getSimpleName(), nameStr);
			// If a commit is already in flight, the picks are not sent.
			if (isCommiting)
				ToastUtils.showShort(this, R.string.confirm_tip1);
			else {
				setSlectDevName(selectRspDevices);
				isCommiting = true;
				mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(), new ArrayList<SceneTabInfo>(), selectRspDevices);
			}
		}
	}

	/**
	 * Parts of the table's time of day, seeded in initData and set by the time picker.
	 */
	int delayhour = 0;
	int delaymin = 0;
	int delaysec = 0;

	/**
	 * Set when a picker wheel moves. The delay and end-time OK buttons send an edit only when it
	 * is true.
	 */
	boolean changedTime = false;

	// 二级响应延时设置
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {

		// Delay picker for one response. Minutes and seconds are written straight into rdi as the
		// wheels move. OK sends the edited row unless another edit is in flight, in which case the
		// popup stays open.
		View mPresetPopView = LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mTimeDelayPopWindow = new PopupWindow(mPresetPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		PiView minute_pv = (PiView) mPresetPopView.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) mPresetPopView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if (rdi.timeDelayMinute <= 0)
			minute_pv.setSelected(0);
		else
			minute_pv.setSelected(rdi.timeDelayMinute);
		if (rdi.timeDelaySecond <= 0)
			second_pv.setSelected(0);
		else
			second_pv.setSelected(rdi.timeDelaySecond);
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelayMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});
		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}
		});
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDelayPopWindow.dismiss();
			}
		});
		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDelayPopWindow.dismiss();
			}
		});
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
				if (changedTime) {
					if (isEditing)
						return;
					isEditing = true;
					mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getbIndex(), rdi);
					isDev =true;
				}
				mTimeDelayPopWindow.dismiss();
			}
		});
		mTimeDelayPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mTimeDelayPopWindow.setTouchInterceptor(new OnTouchListener() {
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
		mTimeDelayPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		mTimeDelayPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Copies sortid from the matching database room onto each room, skipping indexes whose low
	 * byte is 255, then sorts by RoomInfo's natural order. With no database rooms it falls back to
	 * RoomDataUtil.sortingRoom.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo room : allRoom) {
			for (RoomInfo dbRoom : allRoomdb) {
				if (dbRoom.getRoomIndex() == room.getRoomIndex() && (room.getRoomIndex() & 0xff) != 255) {
					room.sortid = dbRoom.sortid;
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

	/**
	 * Reloads allRoomdb from the local database.
	 */
	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

	/**
	 * Rebuilds selectRspDevices from every non-live-scene response of the table. Names are
	 * resolved through getDeviceName and type 27 rows get the BGM adapter type; the delete and
	 * delay callbacks are then attached.
	 */
	private void setDevAdapter() {
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
			RoomDeviceInfo rdi = mSceneTabInfo_Main.sceneReponse.get(i);
			if (rdi.stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
				rdi.deviceName = getDeviceName(rdi);
				if (rdi.originalType == 27)
					rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
				selectRspDevices.add(rdi);
			}
		}
		setSlectDevName(selectRspDevices);
		mRspDeviceAdapter.setData(selectRspDevices);
		mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
	}

	/**
	 * For each multi-channel sensor, renames the rows with its deviceIndex to sensorName-name by
	 * channel; channel 2 gets name3. Channels above 4 keep their names.
	 */
	private void setSlectDevName(List<RoomDeviceInfo> rds) {
		for (sSensorInfoType t : mMultiSensorInfoList) {
			String[] name = new String[] { t.name1, t.name2, t.name3, t.name4, t.name5 };
			for (RoomDeviceInfo r : rds) {
				Log.i("ru", (int) t.getbSensorIndex() + "===" + r.deviceIndex);
				if (t.getbSensorIndex() == r.deviceIndex) {
					switch (r.channel) {
					case 0:
						r.deviceName = r.sensorName + "-" + name[0];
						break;
					case 1:
						r.deviceName = r.sensorName + "-" + name[1];
						break;
					case 2:
						r.deviceName = r.sensorName + "-" + name[2];
						break;
					case 3:
						r.deviceName = r.sensorName + "-" + name[3];
						break;
					case 4:
						r.deviceName = r.sensorName + "-" + name[4];
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs after a successful delete. For a device, it removes the first row equal to editRdi in
	 * channel, deviceIndex and total delay, then refreshes the list. For a scene, it closes the
	 * scene selector.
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
			return;
		}
		if (sence_SelectorPopWindow != null)
			sence_SelectorPopWindow.dismiss();
	}

	// 结束时间设置
	private void initEndTimePopWindow(final RoomDeviceInfo rdi) {
		// End-time picker for one response. dwEndTime is seconds of the day, so 27900 splits into
		// 7 hours and 45 minutes. OK writes the picked time back and sends the row only if a wheel
		// moved and no other edit is in flight.
		endTimeHour = rdi.dwEndTime / 3600;
		endTimeMinute = rdi.dwEndTime % 3600 / 60;
		View mEndTimePopView = LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mEndTimePopWindow = new PopupWindow(mEndTimePopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		PiView hour_pv = (PiView) mEndTimePopView.findViewById(R.id.hour_pv);
		PiView minute_pv = (PiView) mEndTimePopView.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) mEndTimePopView.findViewById(R.id.second_pv);
		TextView hour_tv = (TextView) mEndTimePopView.findViewById(R.id.delay_hour);
		((TextView) mEndTimePopView.findViewById(R.id.delay_second)).setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		hour_tv.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		((TextView) mEndTimePopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_end_time)
				+ "");
		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if (endTimeHour <= 0)
			hour_pv.setSelected(0);
		else
			hour_pv.setSelected(endTimeHour);
		if (endTimeMinute <= 0)
			minute_pv.setSelected(0);
		else
			minute_pv.setSelected(endTimeMinute);
		hour_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				endTimeHour = Integer.parseInt(text);
				changedTime = true;
			}
		});
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				endTimeMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});
		mEndTimePopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTimePopWindow.dismiss();
			}
		});
		mEndTimePopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTimePopWindow.dismiss();
			}
		});
		mEndTimePopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dwEndTime is written back even when nothing changed; only the gateway request
				// depends on changedTime.
				rdi.dwEndTime = endTimeHour * 3600 + endTimeMinute * 60;
				if (changedTime) {
					if (isEditing)
						return;
					isEditing = true;
					mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getbIndex(), rdi);
					isDev = true;
				}
				mEndTimePopWindow.dismiss();
			}
		});
		mEndTimePopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mEndTimePopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mEndTimePopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mEndTimePopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		mEndTimePopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Selector callbacks for second-level choices: onDeviceAdded opens the IR key popup,
	 * onDeviceRemoved the preset popup, and onDeviceModified the light-option popup.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean showOnUi) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean showOnUi) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean showOnUi) {
			initAdjPopWindow(rdi);
		}
	};

	/**
	 * Resolves a display name for a saved response from the loaded lists, copying some fields
	 * along the way. If nothing matches, the current deviceName is returned.
	 */
	public String getDeviceName(RoomDeviceInfo rdi) {
		if (rdi.isPreset)// 网关预置位
		{
			// Presets are matched by bStatus alone.
			for (int m = 0; m < presetDevices.size(); m++) {
				RoomDeviceInfo presetRDI = presetDevices.get(m);
				if (presetRDI.bStatus == rdi.bStatus) {
					return presetRDI.deviceName;
				}
			}
		} else if (rdi.isKey)
		{

			for (int m = 0; m < mKeyDeviceList.size(); m++) {
				RoomDeviceInfo irKey = mKeyDeviceList.get(m);
				// The remote's table index sits in bits 8 to 15 of bStatus: 0x0305 gives 3.
				if (irKey.bTabIndex == ((rdi.bStatus & 0x0000FF00) >>> 8)) {
					rdi.bTabType = irKey.bTabType;
					rdi.setTabName(irKey.deviceName);
				}
			}
			// Tab type 0 with version suffix 25 looks the key up in the cached key list by table
			// index and keyCode.
			if (rdi.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
				List<IRKey> irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex,
						rdi.remotebSensorIndex);
				rdi.irKeyList = irKeyList;
				for (int i = 0; i < irKeyList.size(); i++) {
					IRKey irKey = irKeyList.get(i);
					if (irKey.tabIndex == ((rdi.bStatus & 0x0000FF00) >>> 8) && irKey.keyCode == rdi.keyCode) {
						return rdi.getTabName()+irKey.keyName;
					}
				}
			} else {
				// Otherwise, the first remote with that table index receives the row's state and
				// key code, and its own name and key name are returned.
				for (int m = 0; m < mKeyDeviceList.size(); m++) {
					RoomDeviceInfo irKey = mKeyDeviceList.get(m);
					if (irKey.bTabIndex == ((rdi.bStatus & 0x0000FF00) >>> 8)) {
						irKey.isOpen = rdi.isOpen;
						irKey.isOpen1 = rdi.isOpen1;
						irKey.originalType = rdi.originalType;
						irKey.bStatus = rdi.bStatus;
						irKey.keyCode = rdi.keyCode;
						return irKey.deviceName + "-" + irKey.getKeyname();
					}
				}

			}

		} else if (rdi.originalType == 37)// 多通道灯带
		{
			// Type 37 rows match on deviceIndex alone, since each such sensor has a single row.
			for (int m = 0; m < allDevices.size(); m++) {
				RoomDeviceInfo multilight = allDevices.get(m);
				if (multilight.deviceIndex == rdi.deviceIndex) {
					rdi.originalType = 37;
					return multilight.deviceName;
				}
			}
		}else {
			for (int m = 0; m < allDevices.size(); m++) {
				RoomDeviceInfo multilight = allDevices.get(m);
				if (multilight.deviceIndex == rdi.deviceIndex && multilight.channel == rdi.channel) {
					rdi.originalType = multilight.originalType;
					// A type 37 row from a custom-control table needs the custom entry whose save
					// index equals bStatus. Without one, the search moves on to the next device.
					if (rdi.originalType==37 && rdi.isAdjCustomControlTable ) {
						for (int i =0;i <mTempAdjCustomControlInfoList.size();i++)
						{
							AdjCustomControlInfo temp=mTempAdjCustomControlInfoList.get(i);
							if (rdi.bStatus == temp.getbSaveIndex()) {
								rdi.adjCustomControlTableName=temp.getCustomName();
								return multilight.deviceName;
							}
						}
						continue;
					}
					rdi.sensorName = multilight.sensorName;
					return multilight.deviceName;
				}
			}
		}
		return rdi.deviceName;
	}

	/**
	 * Names the rows of each multi-channel sensor in list order. Consecutive rows with its
	 * deviceIndex get name1, name2 and so on, and any other row restarts the count. Rows A, A, B,
	 * A give A-name1, A-name2, then A-name1 again.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> rds) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			sSensorInfoType t = mMultiSensorInfoList.get(i);
			String[] name = new String[] { t.name1, t.name2, t.name3, t.name4, t.name5 };
			int sum = 0;
			for (int j = 0; j < rds.size(); j++) {
				RoomDeviceInfo r = rds.get(j);
				if (t.getbSensorIndex() == r.deviceIndex) {
					r.deviceName = r.sensorName + "-" + name[sum];
					sum++;
				} else {
					Log.i("yu", "-----------------");
					sum = 0;
				}

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs once, on large screens only: the first configuration change (or onCreate's direct
		// call when already landscape) builds the views that onCreate skipped.
		if (!CalvaNixApplication.isLargeScreen||hasSetUpAllView)
			return;

		// Set before building, so any later configuration change returns early.
		hasSetUpAllView = true;
		setContentView(R.layout.activity_add_time_scenario);
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		// initView must come before initData, as in onCreate.
		initView();
		initData();
		/** 注册消息回调（定时情景） */
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().lifehandler = datahandler;
		DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		// When this ran from onCreate, onResume follows with hasSetUpAllView already true and
		// repeats the registration and the device request.
		setCallBack();
		mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(DataCenterManager.currentGatewayInfo.UID);
	}

	/**
	 * Receives cache-update codes from DataCenterManager while this screen is resumed, rebuilds
	 * the matching list, then refreshes the adapters.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Scene update. Reloads all scenes, then replaces the edited table with the cached
			// copy of the same int index and rebuilds the linked scenes, response devices and
			// adapters. If that table is missing from the cache, only the scene list changes.
			case 110:{
				List<SceneTabInfo> temp = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				// A null list is logged as size 0. The same pattern appears under 101 and 108.
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_SCENEDATA fill allscene  size =" + (temp == null ? 0 : temp.size()));
				if (temp != null) {
					mSceneListSceneAll.clear();
					for (int i = 0; i < temp.size(); i++) {
						mSceneListSceneAll.add(temp.get(i));
						temp.get(i).LinkSceneIndex = temp.get(i).getIntIndex();
						temp.get(i).setDwSec(task_Time_seconds);
						mTimeTaskScenarionAdapter.notifyDataSetChanged();
					}

				}
				SceneTabInfo tempt = DataCenterManager.getInstance().getmScenebyHander(
						mSceneTabInfo_Main.getIntIndex());
				if (tempt != null) {
					isGetLifeScenarioSuccess = true;
					mSceneTabInfo_Main = tempt;
					setSceneAdapterData();
					mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mTimeTaskScenarionAdapter.setStringMap(mapList);
					setDevAdapter();
					resetAdapterData();
					changeUiInSelectScenarioOrDevice();
				}
				break;
			}
			// Room update; a null list keeps the previous rooms.
			case 100:// 房间
				List<RoomInfo> alltemp = DataCenterManager.getInstance().getAllRoombyHander();
				if (alltemp != null) {
					allRoom.clear();
					for (int i = 0; i < alltemp.size(); i++)
						allRoom.add(alltemp.get(i));
					isGetRoomSuccess = true;
				}
				break;
			// Sensor update, expanded into per-channel rows by the same rules as initData. Unlike
			// initData, it sets the load flag and refreshes the adapters even when the list is
			// null.
			case 101:// 传感器数据

				String[] tt = CalvaNixApplication.getInstance().getApplicationContext().getResources()
						.getStringArray(R.array.scene_tip);
				List<sSensorInfoType> templist = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size ="
						+ (templist == null ? 0 : templist.size()));
				if (templist != null) {
					allDevices.clear();
					for (int i = 0; i < templist.size(); i++) {
						sSensorInfoType rdi = templist.get(i);
						if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36)
							continue;
						else {
							if ((rdi.getbSensorType() >= 3 && rdi.getbSensorType() <= 19)
								|| rdi.getbSensorType() == 39)
							{
								int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());

								for (int j = 0; j < count; j++) {
									RoomDeviceInfo mtdi = new RoomDeviceInfo();
									mtdi.sensorName = rdi.getNameStr();
									mtdi.deviceIndex = rdi.getbSensorIndex();
									mtdi.roomIndex = rdi.getbDefenceIndex();
									mtdi.channel = j;
									if (rdi.getbSensorType() >= 3
											&& rdi.getbSensorType() <= 11
											|| rdi.getbSensorType() == 16
											|| rdi.getbSensorType() == 18
											|| rdi.getbSensorType() == 39) {
										mtdi.deviceName = rdi.getNameStr();
									} else if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36) {
										mtdi.deviceName = rdi.getNameStr() + tt[j];
									} else {
										if (count > 1) {
											mtdi.deviceName = rdi.getNameStr() + nameSwitch[j];
										} else {
											mtdi.deviceName = rdi.getNameStr();
										}
									}
									mtdi.ShowdeviceType = 0;
									if (7 == rdi.getbSensorType()) {
										mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
									} else {
										mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
									}
									mtdi.channel = j;
									mtdi.originalType = rdi.getbSensorType();
									allDevices.add(mtdi);
								}
							} else if (rdi.getbSensorType() == 27) {
								int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
								String[] blueSSID = CalvaNixApplication.getInstance().getApplicationContext()
										.getResources().getStringArray(R.array.blue_tooth);
								for (int j = 0; j < count; j++) {
									RoomDeviceInfo mtdi = new RoomDeviceInfo();
									mtdi.deviceIndex = rdi.getbSensorIndex();
									mtdi.roomIndex = rdi.getbDefenceIndex();
									mtdi.channel = j;
									mtdi.ShowdeviceType = 0;
									mtdi.deviceName = rdi.getNameStr() + "-" + blueSSID[j];
									mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									mtdi.blueToothState = j * 32 + 32;
									mtdi.originalType = rdi.getbSensorType();
									allDevices.add(mtdi);
								}
							} else if (rdi.getbSensorType() == 26) {
								int count = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
								for (int j = 0; j < count; j++) {
									RoomDeviceInfo mtdi = new RoomDeviceInfo();
									mtdi.deviceIndex = rdi.getbSensorIndex();
									mtdi.channel = j;
									mtdi.sensorName = rdi.getNameStr();
									mtdi.roomIndex = rdi.getbDefenceIndex();
									mtdi.deviceName = rdi.getNameStr();
									mtdi.originalType = rdi.getbSensorType();
									mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
									mtdi.ShowdeviceType = 0;
									allDevices.add(mtdi);
								}
							} else if (rdi.getbSensorType() == 37) {
								RoomDeviceInfo mtdi = new RoomDeviceInfo();
								mtdi.deviceName = rdi.getNameStr();
								mtdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								mtdi.sensorName = rdi.getNameStr();
								mtdi.deviceIndex = rdi.getbSensorIndex();
								mtdi.roomIndex = rdi.getbDefenceIndex();
								mtdi.sensorName = rdi.getNameStr();
								mtdi.originalType = rdi.getbSensorType();
								allDevices.add(mtdi);
							}
						}
					}

				}

				List<sSensorInfoType> templists = DataCenterManager.getInstance()
						.getAllMultiChannelSensorDevicesbyHander();
				if (templists != null) {
					mMultiSensorInfoList.clear();
					for (sSensorInfoType t : templists) {
						mMultiSensorInfoList.add(t);
					}

				}
				isGetAllDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			// IR remote update. The old list is cleared before the null check, so a null result
			// leaves it empty.
			case 103:// 红外
				List<sSensorInfoType> tempirlist = DataCenterManager.getInstance().getAllIrKeybyHander();
				mKeyDeviceList.clear();
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_IRKEYDATA fill mKeyDeviceList  size ="
						+ mKeyDeviceList.size());
				if (tempirlist != null) {
					for (int i = 0; i < tempirlist.size(); i++) {
						mKeyDeviceList.add(new RoomDeviceInfo(tempirlist.get(i)));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
				}
				isGetRemoteDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			// Preset update. As in the IR case, a null result empties presetDevices.
			case 108:// 预置位更新
				List<RoomDeviceInfo> presettemp = DataCenterManager.getInstance().getAllPresetbyHander();
				LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp  size ="
						+ (presettemp == null ? 0 : presettemp.size()));
				presetDevices.clear();
				if (presettemp != null) {
					for (int i = 0; i < presettemp.size(); i++) {
						RoomDeviceInfo rdi = presettemp.get(i);
						presetDevices.add(rdi);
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

}
