/*
 * Edits an existing timed task that arrives in the launching intent: its name, its time of day,
 * the weekdays it repeats on, the scenes it triggers and the device responses it drives. initData
 * loads the task and the cached rooms, sensors, IR remotes and presets from DataCenterManager,
 * then registers the gateway callbacks. Later data refreshes arrive through datahandler, and
 * gateway results arrive through mHandler; both switch on integer message codes. User actions go
 * out through ChannelManagement and their outcomes come back asynchronously, so isCommiting and
 * isEditing allow only one commit or one item edit in flight at a time. On large screens all of
 * this setup is deferred to onConfigurationChanged.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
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
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.HubListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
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

public class EyedotEditTimeScenarioActivity extends BaseActivity implements View.OnClickListener, 
	OnItemClickListener {
	/**
	 * Static, so the map outlives this activity and every instance shares it. This class never
	 * writes to it; it only hands it to mTimeTaskScenarionAdapter through setStringMap whenever
	 * that adapter's data is rebuilt.
	 */
	public static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	/** title右边按钮  完成*/
	private TextView right2_tv;
	private EditText scenario_name_et;
	private ImageView scenario_img_iv;
	private ImageView scenario_right_img_iv;
	/**
	 * Starts as an empty placeholder. initData replaces it with the task from the intent, and
	 * datahandler code 110 replaces it again with the data center's copy. Code that holds the old
	 * object keeps seeing stale link and response lists after a refresh.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private RelativeLayout continue_add_rsp_scenario_rl ;
	private RelativeLayout add_dev_rsp_rl ;

	private TextView time_task_tv ;
	private TextView time_redo_tv ;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter ;
	private View footer_chainscene_manager ;

	/* 定时器 开关部分 */
	private LinearLayout rsp_dev_ll;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	/**
	 * Channel suffixes for multi-channel devices, indexed by channel number. They must be loaded
	 * before initData or datahandler code 101 builds device names, because both read nameSwitch[i]
	 * for each channel.
	 */
	String[]  nameSwitch;

	private LinearLayout rsp_scenario_ll;
	private ImageView left_iv;
	private List<Integer> mImgList = new ArrayList<Integer>();
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private int LastSceneIndex = -1;
	/**
	 * Toggled by scenario_img_rl clicks. It only chooses which arrow icon scenario_right_img_iv
	 * shows.
	 */
	private boolean isShowImg = false;
	/**
	 * Built with the application context when the activity is constructed. initProPopWindow swaps
	 * in an activity-bound instance, and returnSelectDevice and changeSelectDevice read their
	 * selection from whichever instance is current.
	 */
	private AddRspDeviceAdapter mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(CalvaNixApplication.getInstance().getApplicationContext());
	
	/**
	 * Per-sensor channel names (name1 to name5) used to rename device entries by channel.
	 * setCallBack empties it on resume; the device loads in initData and datahandler code 101
	 * refill it.
	 */
	private List<sSensorInfoType> mMultiSensorInfoList= new ArrayList<sSensorInfoType>();
	private ScrollViewOfListView timetaskSceneList;
	private AddEditTimeTaskAdapter mTimeTaskScenarionAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;

	/**
	 * Holds every scene the gateway reported, and is the list the scene selector pop-up shows.
	 */
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();//所有的情景模式
	/**
	 * Holds the scenes linked to this task. setSceneAdapterData rebuilds it from LinkSceneList,
	 * while changeSelectScene replaces it with the pop-up's picks and then trims the ones already
	 * linked.
	 */
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	/** 确认场景添加数据 **/
	private boolean isConfirmSceneData = false;
	/**
	 * Set while a whole-task edit or a device-list add waits for the gateway. Codes 990, 1006 and
	 * the 1112 timeout clear it. Both the finish button and changeSelectRspDevice refuse to send
	 * while it is set.
	 */
	private boolean isCommiting = false;
	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;

	private PopupWindow sence_SelectorPopWindow;
	private View sence_SelectorPopView;

	private View mDevSelectorPopView;
	private PopupWindow mDevSelectorPopWindow;
	/**
	 * Tells delSelectDevOrScenaro and the 1005 failure branch whether the last delete or edit
	 * concerned a response device (true) or a linked scene (false).
	 */
	private boolean isDev = false;
	
	/**
	 * A copy of the response device being deleted or edited, taken when the request is sent so the
	 * 1004 reply can find the matching row in selectRspDevices. Failure replies set it back to
	 * null.
	 */
	private RoomDeviceInfo editRdi;
	private AddRspDeviceNewAdapter mAddRspDeviceAdapter;
	private View rsp_line2;
	
	private boolean hasSetUpAllView;
	/**
	 * Guards the per-item edit and delete requests so only one is outstanding. The 1004 and 1005
	 * replies clear it whatever the outcome.
	 */
	private boolean isEditing = false;
	/**
	 * Zero-padded picker values: hours "00" to "23", minutes and seconds "00" to "59". Index i
	 * always holds value i, so PiView.setSelected(value) lands on the matching entry.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//所有的设备
	/**
	 * selectDevices feeds the plain life-scenario list. selectRspDevices holds the task's current
	 * response devices for mRspDeviceAdapter. remainingDevices is the part of allDevices not yet
	 * marked selected.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	
	/**
	 * Readiness flags for the four data sources. resetAdapterData and setAdapterDevData do nothing
	 * until their required flags are all true.
	 */
	private boolean isGetRoomSuccess = false;
	private boolean isGetAllDeviceSuccess = false;
	private RelativeLayout continue_add_rsp_dev_rl;
		
	/**
	 * Singleton managers. Each holds one callback at a time, so registering here replaces whatever
	 * another screen registered.
	 */
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance() ;
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	
	/**
	 * Bound to the thread that constructs the activity. Gateway callbacks post here instead of
	 * touching views. Most codes carry a Boolean outcome in msg.obj; 995 carries a SceneTabInfo,
	 * and 888, 989, 996, 9111 and 1112 carry nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 888:
				// Rebuilds the linked-scene selection from the task's links, then pushes it and
				// the shared string map into the task adapter.
				setSceneAdapterData();
				mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mTimeTaskScenarionAdapter.setStringMap(mapList);
				break;
			case 989:
				// Posted by the custom-control callback after its last entry arrives, so the task
				// adapter picks up the completed option list.
				resetAdapterData();
				break;
			case 990:
				// Outcome of the whole-task edit, reported through the scene table callback's
				// onReady. isCommiting is cleared first so a failure can be retried. Both outcomes
				// request a fresh scene list; on success, result 4 is returned and the screen
				// closes.
				isCommiting = false;
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if((Boolean)msg.obj){
				     ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_success));
				     setResult(4);
				     finish();
				}else{
					ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
				case 991:
					// Outcome of creating a new task table. Success hides the commit bar and
					// reveals the finish button. Failure opens showCommitDialog so the user can
					// send the create again.
					if((Boolean)msg.obj){
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, EyedotEditTimeScenarioActivity.this.getString(R.string.add_success));
						findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
						right2_tv.setVisibility(View.VISIBLE);
					}else{
						showCommitDialog();
					}
					break;
				case 992:
					// Outcome reported through the task callback's onStatus. It only refreshes the
					// scene list and shows a toast; no flags change here.
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					if((Boolean)msg.obj){
				     ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_success));
					}else{
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_failure));
					}
				  break;
			case 995: {
				// Appends one scene, points its LinkSceneIndex at its own index and gives it the
				// current task time. This keeps it consistent with the scenes initData adds.
				SceneTabInfo addedScene = (SceneTabInfo) msg.obj;
				if(addedScene != null){
					mSceneListSceneAll.add(addedScene);
					addedScene.LinkSceneIndex = addedScene.getIntIndex();
					addedScene.setDwSec(task_Time_seconds);
					mSceneListScene_selectList.add(addedScene);
					mTimeTaskScenarionAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 996:
				// Full rebuild: recomputes the selection, collapses every expanded row and
				// refreshes both the task adapter and the scene selector's list.
				setSceneAdapterData();
				mTimeTaskScenarionAdapter.setOpenallList(false);
				mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mTimeTaskScenarionAdapter.setStringMap(mapList);
				mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
				break;
			case 1001:
				// Codes 1001 and 1002 both refresh the scene list and toast the add result. 1002
				// is posted from onPlayState when its open flag is set.
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if((Boolean)msg.obj){
					ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_success));
				}else{
					ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			case 1002:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				if((Boolean)msg.obj){
					ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_success));
				}else{
					ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
				case 1004:
					// Delete reply. isEditing is released for either outcome. Success removes the
					// row through delSelectDevOrScenaro, which relies on editRdi and isDev still
					// describing the request that was sent.
					isEditing = false;
					if((Boolean)msg.obj){
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.del_success));
						delSelectDevOrScenaro();
					}else{
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.del_failure));
						editRdi = null;
					}
					break;
				case 1005:
					// Edit reply. On failure for a device, setDevAdapter rebuilds the list from
					// the task's sceneReponse and reapplies names, so the rows are redrawn from
					// the task's data.
					isEditing = false;
					if((Boolean)msg.obj){
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_success));
					}else{
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.edit_failure));
						if(isDev){
							setDevAdapter();
						}
						editRdi = null;
					}
					break;
				case 1006:
					// Add reply from onStateDetail. The selector pop-ups are dismissed while their
					// confirm flags are still true, so their dismiss listeners keep the user's
					// selections instead of resetting them.
					if((Boolean)msg.obj){
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_success));
						if(null != mDevSelectorPopWindow){
							mDevSelectorPopWindow.dismiss();
						}
						if(null != sence_SelectorPopWindow){
							sence_SelectorPopWindow.dismiss();
						}
						
					}else{
						ToastUtils.showShort(EyedotEditTimeScenarioActivity.this, getString(R.string.add_failure));
					}
					// Cleared for both outcomes so the next confirm and the next commit are
					// accepted.
					isConfirmDevData = false;
					isCommiting = false;
					break;
				case 9111:
					// Reapplies per-channel names before handing the list back to
					// mRspDeviceAdapter.
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				case 1112:
					// Timeout posted by the finish button. If the reply already arrived,
					// isCommiting is false and no toast appears.
					if (isCommiting) {
						ToastUtils.showLong(EyedotEditTimeScenarioActivity.this, getString(R.string.commit_timeout));
					}
					isCommiting = false;
					break;
			default:
				break;
			}
			
		}
		
	};
	/**
	 * Attached to mLifeScenarioRspDeviceAdapter by changeSelectDevice. Rows are matched by
	 * deviceName only.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Removes only the first entry with that name. If two channels share a name, the
			// second one stays in the list.
			for (int i = 0; i < selectDevices.size(); i++) {
				RoomDeviceInfo mRdi = selectDevices.get(i);
				if (mRdi.deviceName.equals(rdi.deviceName)) {
					selectDevices.remove(i);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					break;
				}
			}
			// Clears the selection mark in allDevices so that setAdapterData lists the device as
			// remaining again.
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo mRdi = allDevices.get(i);
				if (mRdi.deviceName.equals(rdi.deviceName)) {
					mRdi.isSelect = false;
					break;
				}
			}

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.isOpen ="+rdi.isOpen);
			// Sent straight away, with no isEditing check, unlike mDelRspDeviceCallBack.
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
			
		}
	};
   /**
    * Installed on mRspDeviceAdapter in initView. It handles the end-time switch and the end-time
    * picker for a response device.
    */
   public LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack mChangeDeviceCallBack = new LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack() {
	      
	      @Override
	      public void switchEndTime(RoomDeviceInfo rdi) {
	       // Sends the device exactly as the adapter left it; the reply arrives through the
	       // PairStateListener codes.
	       mChannelManagement.editSceneRspDev(
						DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getbIndex(), rdi);
	      }
	      
	      @Override
	      public void changeEndTime(RoomDeviceInfo rdi) {
	       initEndTimePopWindow(rdi);
	      }
	     };
	     
	private  PopupWindow WeekPopWindow ;
	private View  mViewWeekPopView ;
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetRemoteDeviceSuccess;
	protected boolean isGetPresetListSuccess;

	/**
	 * Installed on mRspDeviceAdapter by setDevAdapter. Delete and edit requests are dropped while
	 * another one is outstanding, so a quick second tap does nothing until 1004 or 1005 arrives.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				// The delete is addressed by the device's targetIntabIndex and channel. The copy
				// is saved so the 1004 reply can find the row even if the adapter changes rdi in
				// the meantime.
				mChannelManagement.delSceneTableItem(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi.targetIntabIndex, rdi.channel);
				editRdi = new RoomDeviceInfo(rdi);
				isDev = true;
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			// Opens the per-device delay picker, then resets changedTime. The picker's listeners
			// set it again only when the user actually moves a wheel.
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				mChannelManagement.editSceneRspDev(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
				editRdi = new RoomDeviceInfo(rdi);
				isDev = true;
			}
			
		}
	};
	
	
	/**
	 * Set by wheel selections in the device delay and end-time pop-ups. Their OK buttons send an
	 * edit only when it is true.
	 */
	boolean changedTime = false ;
	private int endTimeHour;
	private int endTimeMinute;
	private boolean isConfirmKeyData;
	private boolean isConfirmPresetData;
	private boolean isConfirmAdjData;
	/**
	 * The task's time as hour*3600 + minute*60 (+ second). getTimeHHMMSS and the time pop-up's OK
	 * button recompute it, and scenes receive it through setDwSec.
	 */
	int task_Time_seconds ;
	/**
	 * Hold the task time's parts. initData seeds them from the task and the hour and minute wheels
	 * overwrite them.
	 */
	int delayhour = 0 , delaymin=0 , delaysec =0 ;
	private ScrollViewOfListView rsp_task_device_lv;
	
	/**
	 * Weekday mask: bit i is set when the day at week_string_less[i] is chosen. It is seeded from
	 * the task and written back on confirm.
	 */
	byte weekcommit ;
	boolean[] week ;
	String[] week_string ;
	String[] week_string_less ;
	private AddWeekStringAdapter mAddWeekStringAdapter ;
	private boolean isConfirmWeekData = false ;
	/**
	 * A single confirm flag shared by the week, scenario and scene pop-ups. Each one's dismiss
	 * listener clears it, and the scenario and scene pop-ups undo the user's picks when it is
	 * false.
	 */
	private boolean isConfirmData = false ;
	
	/**
	 * On small screens the layout is built at once. nameSwitch is loaded before initData because
	 * initData indexes it when naming device channels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyedot_add_time_scenario);
		// On large screens the layout is built in onConfigurationChanged, after the forced
		// rotation to landscape, or called here when already landscape. Building it here as well
		// would initialise the screen twice.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else{
			nameSwitch = getResources().getStringArray(R.array.switch_tip);
			initView();
			initData();
		}
		
	}

	/**
	 * Finds the views and creates the adapters. It must run before initData, which writes into
	 * time_task_tv, rsp_line2 and mTimeTaskScenarionAdapter.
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
		((TextView)findViewById(R.id.title2)).setText(getString(R.string.edit_time_scenario));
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
		
		mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(this, rsp_line2) ;
		mTimeTaskScenarionAdapter.setChainAdapter(true);

		timetaskSceneList = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, timetaskSceneList, false);
		footer_chainscene_manager =getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, (ViewGroup) null);
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		// The footer is added before setAdapter; older ListView implementations reject footers
		// added after an adapter has been set.
		timetaskSceneList.addFooterView(footer_chainscene_manager);
		timetaskSceneList.setAdapter(mTimeTaskScenarionAdapter);
		timetaskSceneList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row toggles that row's expanded state in the task adapter; no data is
				// sent.
				mTimeTaskScenarionAdapter.openStateItem(position);
			}
		});
		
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
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_task_device_lv, true);
		mRspDeviceAdapter.setChangeDeviceCallBack(mChangeDeviceCallBack);
		rsp_task_device_lv.setAdapter(mRspDeviceAdapter);
		
		
	}

	private void initData(){
		// Expects the intent to carry the "lifeScenario" bundle with a "lifeScenarioInfo" entry.
		// Without it, the cast or the bundle lookup fails before anything is shown.
		mSceneTabInfo_Main =(SceneTabInfo) getIntent().getBundleExtra("lifeScenario").getSerializable("lifeScenarioInfo");
		// The result is read as hour, minute and second, in that order, from the task's stored
		// seconds.
		int[] tmp = DateUtils.secToTime(mSceneTabInfo_Main.getDwSec());
		delayhour = tmp[0];
		delaymin = tmp[1];
		delaysec = tmp[2];
		// getTimeHHMMSS also recomputes task_Time_seconds from the three parts. This has to happen
		// before the scene loop below copies that value into each scene.
		time_task_tv.setText(""+getTimeHHMMSS());
		time_redo_tv.setText(""+mSceneTabInfo_Main.getWeekString(this));
		scenario_name_et.setText(""+mSceneTabInfo_Main.getName());
		
		// Seeds the mask from the stored task, so the week pop-up opens with the task's current
		// days checked.
		weekcommit = mSceneTabInfo_Main.getbWeek();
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
		
		List<RoomInfo> allRoomtemp = DataCenterManager.getInstance().getAllRoom();
		if(allRoomtemp != null){
			allRoom.clear();
			for (int i = 0; i < allRoomtemp.size(); i++) {
				allRoom.add(allRoomtemp.get(i));
			}
			isGetRoomSuccess = true;
		}
		
		// Every scene is first added to the selection. When the sensor list further down is
		// available, setSceneAdapterData narrows the selection to the scenes this task actually
		// links.
		List<SceneTabInfo> mScenelist=DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
		if(mScenelist != null){
			mSceneListSceneAll.clear();
			for (int i = 0; i < mScenelist.size(); i++) {
				mSceneListSceneAll.add(mScenelist.get(i));
				mScenelist.get(i).LinkSceneIndex = mScenelist.get(i).getIntIndex();
				mScenelist.get(i).setDwSec(task_Time_seconds);
				mSceneListScene_selectList.add(mScenelist.get(i));
				mTimeTaskScenarionAdapter.notifyDataSetChanged();
			}
			isGetLifeScenarioSuccess = true;
		}

		mTimeTaskScenarionAdapter.setStringMap(mapList);
		if(mSceneListScene_selectList.size() > 0){
			rsp_line2.setVisibility(View.VISIBLE);
		}
		// Outcomes of the whole-task edit and of table creation map to codes 990 and 991. Calling
		// initData again, for example from onActivityResult, simply replaces these registrations.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
			
			@Override
			public void onReady(boolean status) {
				Message msg = new Message();
				msg.obj = status;
				msg.what = 990;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onProgress(boolean success, int index) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 991;
				mHandler.sendMessage(msg);
				// The new table index is stored after the message is posted. The 991 handler
				// itself does not read it.
				mSceneTabInfo_Main.setbIndex(index);
				
			}
			
			@Override
			public void onModeChanged(int mode, boolean success) {
				
			}
			
			@Override
			public void onFailed(boolean success, int index) {
				
			}
		});
		
		// Per-item replies: onStateDetail (add) maps to 1006, onStateChanged (delete) maps to
		// 1004, and onErrorChanged (edit) maps to 1005.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
			
			@Override
			public void onStateDetail(boolean done, int index, int randnum,
					int targetIntabIndex) {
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
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {
			
			
			@Override
			public void onStatus(boolean success) {
				Message msg = new Message();
				msg.obj = success;
				msg.what = 992;
				mHandler.sendMessage(msg);
				
			}
			
			@Override
			public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {
				
			}
			
			@Override
			public void onProgress(boolean success, int index) {
				
			}
			
			@Override
			public void onPlayState(boolean status, boolean oopenFlag,
					int command, int tabType, int tabIndex, int bTempSaveIndex) {
			
				// With the open flag clear and a command other than -1, every selected scene whose
				// random value matches bTempSaveIndex is duplicated. Any other open-flag state
				// clears selectDevices and reports code 1002.
				if(oopenFlag == false){
					if(command != -1){
						// iterate over a copy, the list itself receives the new entries
						for (SceneTabInfo scene : new ArrayList<SceneTabInfo>(mSceneListScene_selectList)) {
							if (scene.random == bTempSaveIndex) {
								SceneTabInfo mScene =new SceneTabInfo(scene);
								mSceneListScene_selectList.add(mScene);
							}
						}
					}
				}else{
					selectDevices.clear();
					Message msg = new Message();
					msg.obj = status;
					msg.what = 1002;
					mHandler.sendMessage(msg);
				}
				
			}

			
		});

		
		String[] name = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		List<sSensorInfoType> temp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
		if(temp != null){
			
			allDevices.clear();
			for(int j = 0; j < temp.size(); j++){
				sSensorInfoType devInfo = temp.get(j);
				if(devInfo.getbSensorType() == 15 || devInfo.getbSensorType() == 36){//去掉紧急按钮和报警器
					continue ;
				}
				// Types 3 to 19 and type 39 produce one entry per channel. For example, a sensor
				// whose type reports 3 channels yields entries for channels 0, 1 and 2, all
				// sharing its sensor and room index.
				if((devInfo.getbSensorType() >= 3 && devInfo.getbSensorType() <= 19 || devInfo.getbSensorType() == 39)){
					int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
					for (int i = 0; i < channelCount; i++) {
						RoomDeviceInfo rein = new RoomDeviceInfo();
						rein.sensorName = devInfo.getNameStr();
						rein.deviceIndex = devInfo.getbSensorIndex();
						rein.roomIndex = devInfo.getbDefenceIndex();
						rein.channel = i;
						if((devInfo.getbSensorType() >= 3 && devInfo.getbSensorType() <= 11) 
								|| devInfo.getbSensorType() == 16
								|| devInfo.getbSensorType() == 18
								|| devInfo.getbSensorType() == 39 ){
							rein.deviceName = devInfo.getNameStr() ;
						}else if(devInfo.getbSensorType() == 15 || devInfo.getbSensorType() == 36){
							rein.deviceName = devInfo.getNameStr()+name[i] ;
						}else{
							// Multi-channel types that are not in the plain-name group get a
							// nameSwitch suffix per channel; for example, channel 1 gets
							// nameSwitch[1]. Single-channel types keep the bare name.
							if(channelCount > 1){
								rein.deviceName =devInfo.getNameStr()+nameSwitch[i];
							}else{
								rein.deviceName = devInfo.getNameStr();
							}
						}
						rein.ShowdeviceType = 0;
						// Type 7 is given JUMP_3 and all other types here get SWITCH_4, which
						// decides how the adapters draw and handle the row.
						if(7 == devInfo.getbSensorType()){
							rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						}else {
							rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						}
						
						rein.channel = i;
						rein.originalType = devInfo.getbSensorType() ;
						allDevices.add(rein);
					}
					
				}else if(devInfo.getbSensorType() == 27){
					int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
					String[] blueTooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
					for (int i = 0; i < channelCount; i++) {
						RoomDeviceInfo rein = new RoomDeviceInfo();
						rein.deviceIndex = devInfo.getbSensorIndex();
						rein.roomIndex = devInfo.getbDefenceIndex();
						rein.channel = i;
						rein.ShowdeviceType = 0;
						rein.deviceName = devInfo.getNameStr()+"-"+blueTooth[i];
						rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						// Each channel gets its own state value: channel 0 gets 32, channel 1 gets
						// 64, channel 2 gets 96.
						rein.blueToothState = 32+32*i;
						rein.originalType = devInfo.getbSensorType() ;
						allDevices.add(rein);
					}
				}
				else if(devInfo.getbSensorType() == 26){
					int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
					for (int i = 0; i < channelCount; i++) {
						RoomDeviceInfo rein = new RoomDeviceInfo();
						rein.deviceIndex = devInfo.getbSensorIndex();
						rein.channel = i;
						rein.sensorName = devInfo.getNameStr();
						rein.roomIndex = devInfo.getbDefenceIndex();
						rein.deviceName = devInfo.getNameStr();
						rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						rein.originalType = devInfo.getbSensorType() ;
						rein.ShowdeviceType = 0;
						allDevices.add(rein);
					}
					
				}else if(devInfo.getbSensorType() == 37){
					// Type 37 yields a single JUMP_3 entry with no channel assigned.
					// setAdapterDevData later attaches its adjustable-light option list.
					RoomDeviceInfo rein = new RoomDeviceInfo();
					rein.deviceName = devInfo.getNameStr();
					rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					rein.sensorName = devInfo.getNameStr();
					rein.deviceIndex = devInfo.getbSensorIndex();
					rein.roomIndex = devInfo.getbDefenceIndex();
					rein.sensorName = devInfo.getNameStr();
					rein.originalType = devInfo.getbSensorType() ;
					allDevices.add(rein);
				}
			}
			
			List<sSensorInfoType> mutilList = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
			if(mutilList != null){
				
				mMultiSensorInfoList.clear();
				for(sSensorInfoType devInfo : mutilList){
					mMultiSensorInfoList.add(devInfo);
				}
			}
			
			// Set only when the sensor list is present. Without it, the device pop-up stays
			// blocked until datahandler code 101 arrives.
			isGetAllDeviceSuccess = true;
			
			List<sSensorInfoType> tempIrKey = DataCenterManager.getInstance().getAllIrKeybyHander();
			if(tempIrKey != null){
				mKeyDeviceList.clear();
				for (int i = 0; i < tempIrKey.size(); i++) {
					mKeyDeviceList.add(new RoomDeviceInfo(tempIrKey.get(i)));
				}
			}
			isGetRemoteDeviceSuccess = true;
			
			
			List<RoomDeviceInfo> temp1 = DataCenterManager.getInstance().getAllPresetbyHander();
			if(temp1 != null){
				presetDevices.clear();
				for (int i = 0; i < temp1.size(); i++) {
					RoomDeviceInfo info = temp1.get(i);
					presetDevices.add(info);
				}
			}
			isGetPresetListSuccess = true;
			
			List<DeviceInfo> devTempList = DataCenterManager.getInstance().getAllCameraList();
			if(devTempList != null){
				for(int k = 0; k < devTempList.size(); k++){
					// Copies the room of the camera whose UID matches the current gateway.
					// setAdapterDevData uses the gateway's roomIndex to decide which room gets the
					// preset node.
					if(DataCenterManager.currentGatewayInfo.UID.equals(devTempList.get(k).UID)){
						DataCenterManager.currentGatewayInfo.roomIndex = devTempList.get(k).roomIndex;
						break;
					}
				}
			}
			/**小时*/
			hours.clear();
			minutes.clear();
			seconds.clear();
			// The list index equals the value, for example index 5 holds "05". The pickers rely on
			// this when they select a value by position.
			for(int i = 0; i < 24; i++){//24小时
				hours.add(i < 10 ? "0"+i : ""+i);
			}
			/**分秒钟*/
			for(int i = 0; i < 60; i++){//0-59分钟
				minutes.add(i < 10 ? "0"+i : ""+i);
				seconds.add(i < 10 ? "0"+i : ""+i);
			}
			
			// The order matters. Channel names go first. setDevAdapter resolves response names
			// against allDevices, presets and keys. The selection, the remaining list and the
			// adapter data follow, and the button visibility is decided last from the resulting
			// lists.
			setMultiSensorChannelName(allDevices) ;
			Log.i("ru", mMultiSensorInfoList.size()+"<<<<<<<<<<<<<<<<<<<<<<");
			setDevAdapter();
			setSceneAdapterData();
			setAdapterData();//初始化数据 list
			resetAdapterData();
			changeUiInSelectScenarioOrDevice();
		}
		
	}

	

	/**
	 * Indexes the seven-entry mImgList by the task's picture index, so the index must lie in the
	 * range 0 to 6.
	 */
	private void fillData() {
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
		
	}
	
	/**
	 * Task-time picker showing only hour and minute wheels; sec_up is not used. The wheels open at
	 * the passed values, while delayhour and delaymin change only when a wheel is moved.
	 */
	private void initTimeDelayPopWindow(final int hour_up , final int min_up , final int sec_up) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		final PiView hour_pv = (PiView) view.findViewById(R.id.hour_pv);
		final PiView minute_pv = (PiView) view.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) view.findViewById(R.id.second_pv);
		TextView delay_hour = (TextView) view.findViewById(R.id.delay_hour);
		TextView delay_second = (TextView) view.findViewById(R.id.delay_second);
		delay_hour.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		delay_second.setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		TextView selector_time_delay_tv = (TextView) view.findViewById(R.id.selector_time_delay_tv);
		selector_time_delay_tv.setText(""+getText(R.string.selector_time_delay_time));
		
		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		
		// Zero or negative values open at "00".
		if(hour_up <= 0){
			hour_pv.setSelected(0);
		}else{
			
			hour_pv.setSelected(hour_up);
		}
		if(min_up <= 0){
			minute_pv.setSelected(0);
		}else{
		minute_pv.setSelected(min_up);
		}
		
		// The wheel listeners write the shared fields directly. Cancel just closes the pop-up,
		// without recomputing task_Time_seconds or updating the scenes.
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

		view.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Seconds are left out here. For example, 2 h and 15 min gives 8100, and every
				// selected scene receives that same time.
				task_Time_seconds = delayhour*3600 + delaymin*60 ;
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				for (int i = 0; i < mSceneListScene_selectList.size(); i++) {
					SceneTabInfo mSceneTabInfo =	mSceneListScene_selectList.get(i);
					if (mSceneTabInfo != null) {
						mSceneTabInfo.setDwSec(task_Time_seconds);
					}
				}
				time_task_tv.setText(getTimeHHMMSS());
				mTimeTaskScenarionAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		
		// The first outside touch swaps in an interceptor that calls dismiss on later outside
		// touches. Both interceptors return false, which leaves the event to the window's own
		// handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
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
	
	/**
	 * Recomputes task_Time_seconds as a side effect and returns "HH : MM". For example, hour 7,
	 * minute 5 and second 30 give 25530 and the text "07 : 05". Seconds are never shown.
	 */
	public String getTimeHHMMSS(){
		task_Time_seconds = delayhour*3600 + delaymin*60 + delaysec;
		String alltime="" ;
		// These checks only skip negative parts; zero is padded to "00".
		if(delayhour>=0){
			alltime = delayhour<10?"0"+delayhour+" : ":delayhour+" : ";
		}
		if(delaymin>=0){
			alltime+= delaymin<10?"0"+delaymin:delaymin ;
		}
		return alltime ;
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_img_rl:
			// Switches the arrow icon between pointing right and pointing down each time the row
			// is tapped.
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} else {
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}

			break;
		case R.id.tx_task_chaindevice_rl:
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			// The keyboard close request goes out first, and the pop-up is shown 200 ms later
			// instead of in the same frame. The week, scene and device pop-ups below follow the
			// same pattern.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					initTimeDelayPopWindow(delayhour,delaymin,delaysec);
					
				}
			}, 200);
			
			
			break;
		case R.id.tx_task_redo_rl:
			// Created once and reused. setSelect re-seeds the day checkboxes from weekcommit on
			// every open, so earlier unconfirmed taps are discarded.
			if(WeekPopWindow == null){
				initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			mAddWeekStringAdapter.setSelect(weekcommit);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					WeekPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			
			break;
			case R.id.continue_add_rsp_scenario_rl:
			case R.id.add_scenario_rsp_rl:
				// Both the inline add button and the footer button come here. They are refused
				// until scenes have loaded, and when none exist.
				if(!isGetLifeScenarioSuccess){
					ToastUtils.showShort(this, R.string.getting_rsp_device);
					break ;
				}
				if(mSceneListSceneAll.size()<=0){
					ToastUtils.showShort(this, R.string.no_device_pls_add);
					 break ;
				}
				
				if(null == sence_SelectorPopWindow ){
					initselect_ScenePopWindow();
				}
				// The selection is rebuilt before each show, so the pop-up marks exactly the
				// scenes the task links now.
				setSceneAdapterData();
				InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
					}
				}, 200);
				
				break;
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:
			if(!isGetAllDeviceSuccess){
				ToastUtils.showShort(this, R.string.getting_rsp_device);
				break ;
			}
			if(allDevices.size()<=0){
				ToastUtils.showShort(this, R.string.no_device_pls_add);
				break;
			}
			if(null == mDevSelectorPopWindow ){
				initTaskDevProPopWindow();
			}
			// Rebuilds the whole room tree on every open. This also clears the previous selections
			// and counts in allDevices.
			setAdapterDevData();
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			break;
			
		case R.id.add_scenario_commit_ll:
			// Creates a new task table from the current fields. The 991 reply then switches the
			// screen into edit mode.
			if(StringUtils.isEmpty(time_task_tv.getText().toString()) || StringUtils.isEmpty(time_redo_tv.getText().toString()) 
					|| StringUtils.isEmpty(scenario_name_et.getText().toString())){
				ToastUtils.showShort(this, R.string.configuration_info);
				break;
			}
			mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et.getText().toString(),weekcommit,task_Time_seconds);
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.left_ll:
			// Back returns the same result code as a successful edit, so the caller refreshes
			// either way.
			setResult(4);
			finish();
			break;
		case R.id.right2_tv:
			String sname = scenario_name_et.getText().toString().trim();
			if(StringUtils.isEmpty(time_task_tv.getText().toString()) || StringUtils.isEmpty(time_redo_tv.getText().toString()) 
					|| StringUtils.isEmpty(sname)){
				ToastUtils.showShort(this, R.string.configuration_info);
				break;
			}else if(sname.getBytes().length >32){
				ToastUtils.showShort(this, R.string.confirm_tip);
				break ;
			}else if(isCommiting){
				ToastUtils.showShort(this, R.string.confirm_tip1);
				break;
			}
			else{
				isCommiting = true;
				// The timeout is queued before the request, so the 1112 message fires even if the
				// gateway never answers. It is harmless once 990 has cleared isCommiting.
				mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
				mSceneTabInfo_Main.setcName(sname);
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				final String msg = "定时任务：weekcommit = "+weekcommit +"   task_Time_seconds= "+task_Time_seconds;
				LogHelper.d(msg);
				// Name, time and weekday mask are written into the task object itself;
				// editTimeSceneTable then sends that whole object.
				mSceneTabInfo_Main.setbWeek(weekcommit);
		        mChannelManagement.editTimeSceneTable(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo_Main);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * For example, if LinkSceneList holds type-2 links with bIndex 3 and 8, only scenes whose int
	 * index or bIndex equals 3 or 8 are selected and flagged. Every other scene gets isSelect
	 * cleared.
	 */
	private void setSceneAdapterData(){
		mSceneListScene_selectList.clear();
		for (SceneTabInfo scene : mSceneListSceneAll) {
			scene.isSelect = false;
			for (SceneOrDevDistinguish scenario: mSceneTabInfo_Main.LinkSceneList) {
				// Only links of type 2 count here, and a link matches on either form of the
				// scene's index. The inner loop stops at the first match, so a scene is added at
				// most once.
				if((scenario.bIndex == scene.getIntIndex() || scenario.bIndex == scene.getbIndex()) && scenario.type == 2){
					mSceneListScene_selectList.add(scene);
					scene.isSelect = true;
					break;
				}
			}
		}
		LogHelper.d("设置选择响应场景数据eeeeee mSceneListScene_selectList.add(mSceneTabInfo); "+mSceneListScene_selectList);
		mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
		mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
	}
	
	private void resetAdapterData(){
		// Does nothing until scenes, devices, presets and IR remotes have all loaded. Each loader
		// calls it again, so the last one to arrive fills the adapter.
		if(isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess){
			setMultiSensorChannelName(allDevices) ;
			mTimeTaskScenarionAdapter.setDevData(allDevices);//设置定时任务页设备数据
			mTimeTaskScenarionAdapter.setPresetData(presetDevices);
			mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mTimeTaskScenarionAdapter.setStringMap(mapList);
			mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}
	}
	
	/**
	 * Lists the devices not yet marked selected, so the scenario pop-up never offers a device
	 * twice.
	 */
	private void setAdapterData(){
		remainingDevices.clear();
		for (int i = 0; i < allDevices.size(); i++) {
			if(!allDevices.get(i).isSelect){
				remainingDevices.add(allDevices.get(i));
			}
		}
		mAddLifeRspDeviceAdapter.setData(remainingDevices);
		mAddLifeRspDeviceAdapter.setIsmulSelect(true);
	}
	
	private void initWeekProPopWindow() {
		 mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, (ViewGroup) null);
		 WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		 
		ListView repeat_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		TextView mTextView =  ((TextView) mViewWeekPopView.findViewById(R.id.selected_title));
		mTextView.setText(""+getText(R.string.tx_task_time_selet));
		mAddWeekStringAdapter = new AddWeekStringAdapter(this);
		repeat_lv.setAdapter(mAddWeekStringAdapter);

		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WeekPopWindow.dismiss();
			}
		});

		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WeekPopWindow.dismiss();
			}
		});

		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmWeekData = true;
				week = mAddWeekStringAdapter.getSelectWeek();
				// The mask is rebuilt from scratch. For example, with days 0 and 2 checked, the
				// bits 0x01 and 0x04 give 0x05, sum becomes 5, and the label shows the short names
				// of days 0 and 2.
				weekcommit = 0x00;
				String weektemp = " ";
				int sum = 0 ;
				for (int i = 0; i < week.length; i++) {
					
					if(week[i]){
						weektemp+= " "+week_string_less[i];
						weekcommit = (byte) (weekcommit | (0x01 << i));
					}else{
						weekcommit = (byte) (weekcommit | (0x00 << i));
						sum++;
						
					}
				}
				LogHelper.d("定时任务：weekcommit = "+weekcommit +"   task_Time_seconds= "+task_Time_seconds);
				// sum counts the unchecked days. When it is zero, every day is checked and the
				// label shows the every-day text instead of listing all seven names.
				if(sum ==0){
					time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
				}else{
					time_redo_tv.setText(weektemp);
				}
				// The mask is written to the task as soon as the user confirms. It reaches the
				// gateway only with the finish button's edit.
				mSceneTabInfo_Main.setbWeek(weekcommit);
				WeekPopWindow.dismiss();
			}
		});

		WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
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
		
		WeekPopWindow.setOnDismissListener(new OnDismissListener() {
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
	 * Scenario selector over mAddLifeRspDeviceAdapter. OK moves the picks into selectDevices; any
	 * other dismissal clears their selection marks.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(this);
		repeat_lv.setAdapter(mAddLifeRspDeviceAdapter);

		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scenarioSelectorPopWindow.dismiss();
			}
		});

		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scenarioSelectorPopWindow.dismiss();
			}
		});

		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});

		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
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
				// Confirmation is consumed here. Dismissing without OK falls through to
				// returnSelectDevice, which clears the marks.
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
	 * retainAll keeps the elements of allDevices that RoomDeviceInfo.equals matches against the
	 * adapter's picks, then clears their selection marks.
	 */
	private void returnSelectDevice() {
		List<RoomDeviceInfo> temp = new ArrayList<RoomDeviceInfo>(allDevices);
		temp.retainAll(mAddLifeRspDeviceAdapter.getSelectDevices());

		for (int i = 0; i < temp.size(); i++) {
			temp.get(i).isSelect = false;
		}
	}

	/**
	 * Appends copies of the picks and does not check for duplicates, so picking the same device
	 * twice lists it twice.
	 */
	private void changeSelectDevice() {
		// 取出选择的设备更新至列表
		if (mAddLifeRspDeviceAdapter.getSelectDevices().size() > 0) {
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectDevices().size(); i++) {
				RoomDeviceInfo temp = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectDevices().get(i));
				selectDevices.add(temp);
			}
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mLifeScenarioRspDeviceAdapter.setData(selectDevices);
			mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
			
		}
	}
	
	/**
	 * OK closes the dialog only when the field holds non-whitespace text; otherwise getHelper
	 * shows the name tip and the dialog stays open.
	 */
	private void showNameDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LayoutInflater nameInflater = dialog.getLayoutInflater();
		View view = nameInflater.inflate(R.layout.item_scenario_name_change, (ViewGroup) null);
		dialog.setView(view);

		final EditText camera_name_et = (EditText) view.findViewById(R.id.camera_name_et);
		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (camera_name_et.getText().toString().trim().length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the picture at the clicked position and marks it as checked in the picture
		// adapter.
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
	}

	/**
	 * Retry dialog after a failed create. It repeats the same field checks as the commit button
	 * before sending createTimeTaskTable again.
	 */
	private void showCommitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LayoutInflater nameInflater = dialog.getLayoutInflater();
		View view = nameInflater.inflate(R.layout.dialog_addscenario_commit_, (ViewGroup) null);
		dialog.setView(view);

		TextView sys_title_tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = (TextView) view.findViewById(R.id.sys_show_tv);
		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(time_task_tv.getText().toString()) || StringUtils.isEmpty(time_redo_tv.getText().toString()) 
						|| StringUtils.isEmpty(scenario_name_et.getText().toString())){
						getHelper().showMessage(R.string.configuration_info);
						
				}else{
					mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText().toString(),weekcommit,task_Time_seconds);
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
	 * Scene selector over mAddSenceTableRspAdapter. Its add row opens EyedotAddScenarioActivity
	 * with request code 100, and onActivityResult reloads everything when that screen reports
	 * success.
	 */
	private void initselect_ScenePopWindow() {
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView mTextView =  ((TextView) sence_SelectorPopView.findViewById(R.id.selected_title));
		mTextView.setText(""+getText(R.string.select_scene));
		repeat_lv.setAdapter(mAddSenceTableRspAdapter);
		
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  Intent mIntent = new Intent(EyedotEditTimeScenarioActivity.this, EyedotAddScenarioActivity.class);
			  startActivityForResult(mIntent, 100);
			  sence_SelectorPopWindow.dismiss();
			}
		});

		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		

		sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sence_SelectorPopWindow.dismiss();
			}
		});

		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK does not dismiss the pop-up itself. changeSelectScene closes it when nothing
				// is left to add; otherwise the 1006 success reply closes it.
				isConfirmData = true;
				changeSelectScene();
			}
		});

		sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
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
				// Confirmation is consumed here. The cancel path calls returnSelectScene, which
				// has an empty body, so unconfirmed ticks stay in the adapter.
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectScene();
				}
			}
		});

		sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

	}

	
	private void returnSelectScene() {
		
	}

	/**
	 * For example, the task links A and B and the user ticks B and C. A is deleted on the gateway,
	 * B is dropped from the list because it is already linked, and only C is sent as an addition.
	 */
	private void changeSelectScene() {
		// 从选择列表移除已选择的设备，再取出选择的设备更新至列表
		mSceneListScene_selectList.clear();
		List<SceneTabInfo> mSelect = mAddSenceTableRspAdapter.getSelectScenes();
		for (int i = 0; i < mSelect.size(); i++) {
			SceneTabInfo mSence = mSelect.get(i);
			mSence.isOpenList = false;
			mSence.LinkSceneIndex = mSence.getIntIndex();
			// Each pick's position becomes its random value; onPlayState matches bTempSaveIndex
			// against it.
			mSence.random = i ;
			mSceneListScene_selectList.add(mSence);
			rsp_line2.setVisibility(View.VISIBLE);
		}
		for (SceneTabInfo scene : mSceneListSceneAll) {
			scene.isSelect = false ;
			for (SceneTabInfo childs : mSceneListScene_selectList) {
				// Selection marks are synced by bIndex, so scenes with the same bIndex are marked
				// together.
				if(childs.getbIndex() == scene.getbIndex() ){
					scene.isSelect = true ;
				}
			}
		}
		
			List<SceneOrDevDistinguish> mScenetempList = mSceneTabInfo_Main.LinkSceneList ;
			for (SceneOrDevDistinguish mDevOrSense : mScenetempList) {
				if(mDevOrSense.type == 2 ){
					if(isDelScene(mDevOrSense.bIndex))
					{
						// The delete addresses the link by its saveIndex, with channel 0. isDev is
						// set to false so a 1004 reply closes the scene pop-up instead of touching
						// device rows.
						mChannelManagement.delSceneTableItem(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), mDevOrSense.saveIndex,0);
						isDev = false ;
					}
					// This runs for every type-2 link whether or not it was deleted. It removes an
					// already-linked scene from the list to send, so only new scenes are added.
					DelScene(mDevOrSense.bIndex);
				}
			}
		if(mSceneListScene_selectList.size()==0){
			sence_SelectorPopWindow.dismiss();
		}else{
			// Scenes are sent with an empty device list; the reply arrives as 1006.
			mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), mSceneListScene_selectList, new ArrayList<RoomDeviceInfo>() );
		}
		// A fresh copy of the task is requested. datahandler code 110 later replaces
		// mSceneTabInfo_Main and rebuilds the selection from the gateway's links.
		DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
		for (SceneTabInfo temp : mSceneListScene_selectList) {
			temp.setDwSec(task_Time_seconds) ;
		}
		time_task_tv.setText(getTimeHHMMSS());
		mTimeTaskScenarionAdapter.setOpenallList(false);
		mTimeTaskScenarionAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with result 1 counts, which is what the add-scene screen reports on
		// success. initData then reloads all lists and re-registers the callbacks.
		if (requestCode == 100 && resultCode == 1) {
			/* 重新获取情景模式 */
			initData();
		}
	}
	
	/**
	 * Returns true when no currently selected scene has this bIndex, meaning the existing link was
	 * unticked.
	 */
	private boolean isDelScene(int mBiddex) {
		boolean isdel = true ;
		for (SceneTabInfo mDevOrSense : mSceneListScene_selectList) {
				if(mBiddex == mDevOrSense.getbIndex()){
					isdel = false ;
				}
			}
		
		return isdel ;
	}
	
	/**
	 * Removes the first selected scene with this bIndex. The loop exits right after remove, so the
	 * iterator is never advanced past a change.
	 */
	private void DelScene(int mBiddex) {
		for (SceneTabInfo mScene : mSceneListScene_selectList) {
			if(mBiddex == mScene.getbIndex() ){
				mSceneListScene_selectList.remove(mScene);
				break;
			}
		}
	}

	

	/**
	 * Detaches this screen from every data-center handler slot so that refreshes are not delivered
	 * while it is paused. onResume attaches them again.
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
		// On the first resume of a large-screen launch the layout does not exist yet, so this
		// block is skipped; onConfigurationChanged does the same registration once it builds the
		// views.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){//平板电脑初始化在onConfigurationChanged方法中初始化
			DataCenterManager.getInstance().roomhandler = datahandler ;
            DataCenterManager.getInstance().devicehandler = datahandler ;
            DataCenterManager.getInstance().lifehandler = datahandler ;
            DataCenterManager.getInstance().scenehandler = datahandler ;
            DataCenterManager.getInstance().irkeyhandler = datahandler ;
            DataCenterManager.getInstance().presethandler = datahandler ;
			setCallBack();
	        mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(MainEyedotAppActivity.currentGatewayInfo.UID);
	        // The open and close entries are added before the backlight request goes out, so the
	        // entries the gateway reports are appended after these two.
	        mTempAdjCustomControlInfoList.clear();
	        AdjCustomControlInfo adInfo = new AdjCustomControlInfo(getString(R.string.open),true, true);
	        mTempAdjCustomControlInfoList.add(adInfo);
	        adInfo = new AdjCustomControlInfo(getString(R.string.close), false, true);
	        mTempAdjCustomControlInfoList.add(adInfo);
	        mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}
		super.onResume();
	}
	/**
	 * Clears the multi-channel list, which the next device load refills. It also registers the hub
	 * listener and the backlight listener that collects custom-control entries.
	 */
	private void setCallBack() {
		mMultiSensorInfoList.clear() ;
		CallbackHub.getInstance().setListener(new HubListener(){
		});
		 // 监听自定义数据
	    BackgroundLightDispatcher.getInstance()
	      .setCallback(new CustomControlListener() {

	       @Override
	       public void onControlChanged(boolean isSuccess,
	         int type, boolean isControlEnable, int Red,
	         int Green, int Blue, int iBrightness, int icoldW, int iwarmW,
	         boolean isLast) {
	       }

	       @Override
	       public void onReady(boolean isSuccess) {
	        
	       }

	       @Override
	       public void onCustomControl(boolean isSuccess, boolean isLast, AdjCustomControlInfo mAdjCustomControlInfo) {
	        
	        if(isSuccess){
	         // The end-of-list report triggers a full adapter refresh through code 989. Every
	         // other report just appends its entry to the option list.
	         if(isLast){
	          mHandler.sendEmptyMessage(989);
	         }else{
	          mTempAdjCustomControlInfoList.add(mAdjCustomControlInfo);
	         }
	        }
	       }
	       
	       @Override
	       public void onStart(boolean isSuccess) {
	        
	       }
	       
	       @Override
	       public void onPause(boolean isSuccess) {
	        
	       }
	       
	       @Override
	       public void onResume(boolean isSuccess) {
	        
	       }
	       
	       @Override
	       public void onStop(boolean isSuccess) {
	        
	       }
	      });
	}

	/**
	 * Shows the "add" buttons when the lists are empty and the "continue adding" buttons plus list
	 * sections otherwise, separately for scenes and for response devices.
	 */
	private void changeUiInSelectScenarioOrDevice() {
		if(mSceneListScene_selectList.size() <= 0){
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);
			rsp_line2.setVisibility(View.GONE);
		}else{
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			rsp_line2.setVisibility(View.VISIBLE);
		}
		
		if(selectRspDevices.size() <= 0){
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
	 * Room-grouped device selector over mAddRspDeviceAdapter. OK sends the picks without closing
	 * the pop-up; the 1006 success reply closes it.
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mDevSelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.sel_scenario_rsp));
		mAddRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
		repeat_lv.setAdapter(mAddRspDeviceAdapter);

		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDevSelectorPopWindow.dismiss();
			}
		});

		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmDevData = true;
				changeSelectRspDevice();
			}
		});

		mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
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
				// A confirmed pop-up keeps its selections. Closing it any other way resets them
				// through returnSelectTaskDevice.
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
	 * Matches allDevices against the adapter's selected rooms with RoomInfo/RoomDeviceInfo
	 * equality and clears the marks on whatever matches.
	 */
	private void returnSelectTaskDevice() {
		List<RoomDeviceInfo> temp = new ArrayList<RoomDeviceInfo>(allDevices);
		temp.retainAll(mAddRspDeviceAdapter.getSelectRooms());
		
		for (int i = 0; i < temp.size(); i++) {
			temp.get(i).isSelect = false;
		}
	}

	/**
	 * Key picker for one IR remote. OK keeps the ticked keys on mDevice.irKeyList and redraws the
	 * device selector. Closing without OK unticks every key.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo mDevice) {
		isConfirmKeyData = false;
		View KeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow KeyPopWindow = new PopupWindow(KeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) KeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) KeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter mPresetAdapter = new SenceRspKeyAdapter(this, true);
		mPresetAdapter.setData(mDevice.irKeyList);
		repeat_lv.setAdapter(mPresetAdapter);
		
		KeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		KeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyPopWindow.dismiss();
			}
		});

		KeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmKeyData = true;
				LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				KeyPopWindow.dismiss();
			}
		});

		KeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					KeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								KeyPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		KeyPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmKeyData){
					isConfirmKeyData = false;
				}else {
					for (int i = 0; mDevice.irKeyList != null&&i < mDevice.irKeyList.size(); i++) {
						mDevice.irKeyList.get(i).isSelect = false;
					}
				}

			}
		});
		KeyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		KeyPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Preset picker for the gateway node. OK keeps the ticked presets; closing without OK unticks
	 * every entry in presetLists.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo mDevice) {
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow mKeyPopWindow1 = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mKeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter mPresetAdapter = new SenceRspPresetAdapter(this);
		mPresetAdapter.setData(mDevice.presetLists);
		repeat_lv.setAdapter(mPresetAdapter);

		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mKeyPopWindow1.dismiss();
			}
		});
		
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmPresetData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				mKeyPopWindow1.dismiss();
			}
		});

		mKeyPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mKeyPopWindow1.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mKeyPopWindow1.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		mKeyPopWindow1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmPresetData){
					isConfirmPresetData = false;
				}else {
					for (int i = 0; i < mDevice.presetLists.size(); i++) {
						mDevice.presetLists.get(i).isSelect = false;
					}
				}
				
			}
		});

		mKeyPopWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mKeyPopWindow1.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Option picker for an adjustable-light device, built from its
	 * mAdjustableLightControlInfoList. Confirming keeps the ticks; closing otherwise clears them.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo mDevice) {
		isConfirmAdjData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow mKeyPopWindow1 = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView repeat_lv = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mKeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mPresetAdapter = new SenceRspPresetAdapter(this);
		mPresetAdapter.setData(mDevice.mAdjustableLightControlInfoList);
		repeat_lv.setAdapter(mPresetAdapter);

		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mKeyPopWindow1.dismiss();
			}
		});
		
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isConfirmAdjData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddRspDeviceAdapter.notifyDataSetChanged();
				mKeyPopWindow1.dismiss();
			}
		});

		mKeyPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mKeyPopWindow1.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, final MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mKeyPopWindow1.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		mKeyPopWindow1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmAdjData){
					isConfirmAdjData = false;
				}else {
					for (int i = 0; i < mDevice.mAdjustableLightControlInfoList.size(); i++) {
						mDevice.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
				}
				
			}
		});

		mKeyPopWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mKeyPopWindow1.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Builds the room tree for the device selector. Each room gets its switch-like devices,
	 * type-27 and type-37 devices, IR remotes with their key lists and, in the gateway's room, a
	 * preset node. Every selection mark is reset to false and every count to 1.
	 */
	private void setAdapterDevData() {
		if(isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess){
			
			LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = "+presetDevices.size() + "   allDevices"+allDevices+"  mKeyDeviceList="+mKeyDeviceList);
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				// Rooms whose names equal the two panel strings are removed. i is decremented so
				// the element that shifts into slot i is checked as well.
				if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}else if(allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}
				
				
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> room = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// For example, a device with originalType 12 whose roomIndex matches is
					// included, while an originalType of 7 or 25 is not. Types 27 and 37 are
					// handled by the branches below.
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && (allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20 || allDevices.get(j).originalType == 3 || allDevices.get(j).originalType == 5 || allDevices.get(j).originalType == 26 || allDevices.get(j).originalType == 39)){
						allDevices.get(j).isSelect = false ;
	                    allDevices.get(j).rspSelectSum = 1;
						room.add(allDevices.get(j));
					}
					else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 27){
				    	allDevices.get(j).isSelect = false ;
	                    allDevices.get(j).rspSelectSum = 1;
						room.add(allDevices.get(j));
				    }else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 37){
						allDevices.get(j).isSelect = false ;
                        allDevices.get(j).rspSelectSum = 1;
                        // The option list is rebuilt from the shared template on every open.
                        // Template entries whose copies are marked isAdjCustomControlTable are
                        // left out of it.
                        allDevices.get(j).mAdjustableLightControlInfoList.clear();
                        for (int k = 0; k < mTempAdjCustomControlInfoList.size(); k++) {
                            RoomDeviceInfo rdi = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
                            if(!rdi.isAdjCustomControlTable){
                                allDevices.get(j).mAdjustableLightControlInfoList.add(rdi);
                            }
                        }
						room.add(allDevices.get(j));
                    }
				}
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if(allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex){
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] temp = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							temp = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							temp = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							temp = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							temp = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							temp = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							temp = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							temp = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}
						// When a remote's tab type is 0 and the version suffix is "25", its keys
						// come from the data center. Otherwise the key list is generated from the
						// resource names for its tab type, and an unlisted type gets an empty
						// list.
						if(mKeyDeviceList.get(j).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> tempKey = new ArrayList<IRKey>();
							for (int k = 0; temp != null && k < temp.length; k++) {
								tempKey.add(new IRKey(k, temp[k], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex));
							}
							mKeyDeviceList.get(j).irKeyList = tempKey;
						}
						 room.add(mKeyDeviceList.get(j));
					}
				}
				
				// The preset node is added only when the gateway supports presets, sits in this
				// room and at least one preset exists.
				if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1 && MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()) {
					RoomDeviceInfo device = new RoomDeviceInfo(MainEyedotAppActivity.currentGatewayInfo);
					device.presetLists.clear();
					List<RoomDeviceInfo> preset = new ArrayList<RoomDeviceInfo>();
					if(presetDevices.size() > 0 ){
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false ;
							presetDevices.get(j).rspSelectSum = 1;
							preset.add(presetDevices.get(j));
						}
						device.presetLists.addAll(preset);
						room.add(device);
					}
				}
				allRoom.get(i).isSelect = false ;
				allRoom.get(i).isOpen = false;
				// Channel names are reapplied to the room's entries just before they are stored on
				// the room.
				setMultiSensorChannelName(room) ;
				allRoom.get(i).setRd(room);
			}
			mAddRspDeviceAdapter.setData(allRoom);
			mAddRspDeviceAdapter.setIsmulSelect(true);
			mAddRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
	
	}

	/**
	 * Flattens the confirmed picks into one list of response entries and sends it with an empty
	 * scene list. Each entry's randnum is its position j in the room's device list.
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddRspDeviceAdapter.getSelectRooms().size() > 0) {
			List<RoomDeviceInfo> devList = new ArrayList<RoomDeviceInfo>();
			String selectInfo = "";
			for (int i = 0; i < mAddRspDeviceAdapter.getSelectRooms().size(); i++) {
				RoomInfo room = mAddRspDeviceAdapter.getSelectRooms().get(i);
				if (room.isSelect) {
					selectInfo = selectInfo + "\n房间: " + room.getRoomName();
					for (int j = 0; j < room.getRd().size(); j++) {
						RoomDeviceInfo dev = room.getRd().get(j);
						if (dev.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3 && dev.isSelect) {
							if (dev.isGateWay) {
								// gateway presets
								for (RoomDeviceInfo preset : dev.presetLists) {
									if (preset.isSelect) {
										// The starting delay comes from DeviceMaxDelayTime. A pick
										// repeated rspSelectSum times gets consecutive delays; for
										// example, 3 copies starting at 4 get 4, 5 and 6.
										int delaySec = DeviceMaxDelayTime.getDeviceDelaySec(preset, mSceneTabInfo_Main);
										if (preset.rspSelectSum > 1) {
											for (int k = 0; k < preset.rspSelectSum; k++) {
												selectInfo = selectInfo + "\n网关预置位: " + preset.deviceName;
												RoomDeviceInfo copy = new RoomDeviceInfo(preset);
												copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												copy.randnum = j;
												copy.timeDelaySecond = delaySec;
												devList.add(copy);
												delaySec++;
											}
											continue;
										}
										selectInfo = selectInfo + "\n网关预置位: " + preset.deviceName;
										preset.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
										preset.randnum = j;
										preset.timeDelaySecond = delaySec;
										devList.add(preset);
									}
								}
							} else if (dev.originalType == 37) {
								// adjustable light controls
								for (RoomDeviceInfo control : dev.mAdjustableLightControlInfoList) {
									if (control.isSelect) {
										// This overload also receives the entries collected so
										// far, so it can base the start delay on what devList
										// already holds.
										int delaySec = DeviceMaxDelayTime.getDeviceDelaySec(control, mSceneTabInfo_Main, devList);
										if (control.rspSelectSum > 1) {
											for (int k = 0; k < control.rspSelectSum; k++) {
												selectInfo = selectInfo + "\n可调灯带: " + control.deviceName;
												if (control.isAdjCustomControlTable) {
													RoomDeviceInfo copy = new RoomDeviceInfo(control);
													copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													copy.randnum = j;
													copy.timeDelaySecond = delaySec;
													devList.add(copy);
													delaySec++;
												} else {
													selectInfo = selectInfo + "\n设备: " + control.deviceName;
													RoomDeviceInfo copy = new RoomDeviceInfo(control);
													copy.randnum = j;
													copy.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
													copy.timeDelaySecond = delaySec;
													devList.add(copy);
													delaySec++;
												}
											}
											continue;
										}
										selectInfo = selectInfo + "\n可调灯带: " + control.deviceName;
										if (control.isAdjCustomControlTable) {
											control.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											control.randnum = j;
											control.timeDelaySecond = delaySec;
											devList.add(control);
											continue;
										}
										RoomDeviceInfo copy = new RoomDeviceInfo(control);
										copy.randnum = j;
										copy.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										copy.timeDelaySecond = delaySec;
										devList.add(copy);
									}
								}
							} else {
								// infrared keys
								int delaySec = DeviceMaxDelayTime.getDeviceDelaySec(dev, mSceneTabInfo_Main);
								for (IRKey key : dev.irKeyList) {
									if (key.isSelect) {
										selectInfo = selectInfo + "\n按键:" + dev.deviceName + key.keyName
												+ "   irKey.deviceIndex= " + key.deviceIndex + "   irKey.tabIndex="
												+ key.tabIndex + "   irKey.keyCode=" + key.keyCode;
										if (key.rspSelectSum > 1) {
											for (int k = 0; k < key.rspSelectSum; k++) {
												devList.add(new RoomDeviceInfo(dev.deviceName + "-" + key.keyName,
														key.deviceIndex, key.tabIndex, key.keyCode, delaySec, true));
												delaySec++;
											}
											continue;
										}
										devList.add(new RoomDeviceInfo(dev.deviceName + "-" + key.keyName,
												key.deviceIndex, key.tabIndex, key.keyCode, delaySec, true));
										delaySec++;
									}
								}
							}
						} else {
							if (dev.isSelect) {
								// Ordinary devices are sent as sensor responses. Type 27 copies
								// switch to the SENSOR_TYPE_BGM_7 layout before they are added.
								int delaySec = DeviceMaxDelayTime.getDeviceDelaySec(dev, mSceneTabInfo_Main);
								if (dev.rspSelectSum > 1) {
									for (int k = 0; k < dev.rspSelectSum; k++) {
										selectInfo = selectInfo + "\n设备: " + dev.deviceName;
										RoomDeviceInfo copy = new RoomDeviceInfo(dev);
										if (dev.originalType == 27) {
											copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}
										copy.randnum = j;
										copy.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										copy.timeDelaySecond = delaySec;
										devList.add(copy);
										delaySec++;
									}
								} else {
									selectInfo = selectInfo + "\n设备: " + dev.deviceName;
									RoomDeviceInfo copy = new RoomDeviceInfo(dev);
									if (dev.originalType == 27) {
										copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									}
									copy.randnum = j;
									copy.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									copy.timeDelaySecond = delaySec;
									devList.add(copy);
								}
							}
						}
					}
				}
			}
			LogHelper.tipOutPut(getClass().getSimpleName(), selectInfo);
			// A commit still pending blocks this send. Otherwise the flag is set before the
			// request, and the 1006 reply clears it.
			if (isCommiting) {
				ToastUtils.showShort(this, R.string.confirm_tip1);
			} else {
				setSlectDevName(devList);
				isCommiting = true;
				mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(), new ArrayList<SceneTabInfo>(), devList);
			}
		}
	}

	/**
	 * Delay picker for one response device. The wheels write straight into rdi, so the row shows
	 * the new values even before the gateway confirms.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		PiView minute_pv = (PiView) view.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) view.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if(rdi.timeDelayMinute <= 0){
			minute_pv.setSelected(0);
		}else{
			minute_pv.setSelected(rdi.timeDelayMinute);
		}
		if(rdi.timeDelaySecond <= 0){
			second_pv.setSelected(0);
		}else{
			second_pv.setSelected(rdi.timeDelaySecond);
		}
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

		view.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
				// An edit is sent only when a wheel moved and nothing else is in flight. If
				// another edit is pending, the pop-up stays open because the method returns before
				// dismiss.
				if(changedTime){
					if(isEditing){
						return;
					}
					isEditing = true;
					mChannelManagement.editSceneRspDev(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
					isDev = true;
				}
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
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
	
/**
 * Receives data-center refreshes after onResume or onConfigurationChanged registers it. The codes
 * reload rooms (100), devices (101), scenes and the task (110), IR remotes (103) and presets
 * (108), then rebuild whatever depends on them.
 */
Handler datahandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				List<RoomInfo> temp = DataCenterManager.getInstance().getAllRoombyHander();
				if(temp != null){
					allRoom.clear();
					for (int i = 0; i < temp.size(); i++) {
						allRoom.add(temp.get(i));
					}
					isGetRoomSuccess = true;
					
				}
			break;
			case 101:
				// Converts sensors into device entries using the same rules as initData, so that
				// the two device lists stay identical.
				String[] mNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
				List<sSensorInfoType> temps = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
				// A null temps is logged with size 0.
				LogHelper.tipOutPut(getClass().getSimpleName(),"UPDATA_DEVICEDATA fill allDevicestemp  size ="+(temps == null ? 0 : temps.size()));
				if(temps != null){
					
					allDevices.clear();
					for(int j = 0; j < temps.size(); j++){
						sSensorInfoType devInfo = temps.get(j);
						if(devInfo.getbSensorType() == 15 || devInfo.getbSensorType() == 36){//去掉紧急按钮和报警器
							continue ;
						}
						if(devInfo.getbSensorType() >= 3 && devInfo.getbSensorType() <= 19 || devInfo.getbSensorType() == 39){
							int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
							for (int i = 0; i < channelCount; i++) {
								RoomDeviceInfo rein = new RoomDeviceInfo();
								rein.sensorName = devInfo.getNameStr();
								rein.deviceIndex = devInfo.getbSensorIndex();
								rein.roomIndex = devInfo.getbDefenceIndex();
								rein.channel = i;
								if((devInfo.getbSensorType() >= 3 && devInfo.getbSensorType() <= 11) 
										|| devInfo.getbSensorType() == 16
										|| devInfo.getbSensorType() == 18
										|| devInfo.getbSensorType() == 39){
									rein.deviceName = devInfo.getNameStr() ;
								}else if(devInfo.getbSensorType() == 15 || devInfo.getbSensorType() == 36){
									rein.deviceName = devInfo.getNameStr()+mNames[i] ;
								}else{
									if(channelCount > 1){
										rein.deviceName =devInfo.getNameStr()+nameSwitch[i] ;
									}else{
										rein.deviceName = devInfo.getNameStr();
									}
								}
								rein.ShowdeviceType = 0;
								if(7 == devInfo.getbSensorType()){
									rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								}else {
									rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								}
								
								rein.channel = i;
								rein.originalType = devInfo.getbSensorType() ;
								allDevices.add(rein);
								
							}
							
						}else if(devInfo.getbSensorType() == 27){
							int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
							String[] blueTooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
							for (int i = 0; i < channelCount; i++) {
								RoomDeviceInfo rein = new RoomDeviceInfo();
								rein.deviceIndex = devInfo.getbSensorIndex();
								rein.roomIndex = devInfo.getbDefenceIndex();
								rein.channel = i;
								rein.ShowdeviceType = 0;
								rein.deviceName = devInfo.getNameStr()+"-"+blueTooth[i];
								rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
								rein.blueToothState = 32+32*i;
								rein.originalType = devInfo.getbSensorType() ;
								allDevices.add(rein);
							}
						}else if(devInfo.getbSensorType() == 26){
							int channelCount = DeviceType.getDeviceChannelNum(devInfo.getbSensorType());
							for (int i = 0; i < channelCount; i++) {
								RoomDeviceInfo rein = new RoomDeviceInfo();
								rein.deviceIndex = devInfo.getbSensorIndex();
								rein.channel = i;
								rein.sensorName = devInfo.getNameStr();
								rein.roomIndex = devInfo.getbDefenceIndex();
								rein.deviceName = devInfo.getNameStr();
								rein.originalType = devInfo.getbSensorType() ;
								rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								rein.ShowdeviceType = 0;
								allDevices.add(rein);
							}
							
						}else if (devInfo.getbSensorType() == 37) {
							RoomDeviceInfo rein = new RoomDeviceInfo();
							rein.deviceName = devInfo.getNameStr();
							rein.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
							rein.sensorName = devInfo.getNameStr();
							rein.deviceIndex = devInfo.getbSensorIndex();
							rein.roomIndex = devInfo.getbDefenceIndex();
							rein.sensorName = devInfo.getNameStr();
							rein.originalType = devInfo.getbSensorType() ;
							allDevices.add(rein);
							
						}
					}
				}
					
				List<sSensorInfoType> devices = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if(devices != null){
					mMultiSensorInfoList.clear();
					for(sSensorInfoType devInfo : devices){
						mMultiSensorInfoList.add(devInfo);
					}
				}
				// Devices now count as loaded. The selection and adapter data are rebuilt, and
				// resetAdapterData fills the task adapter once the other three sources are also
				// ready.
				isGetAllDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
			
				break;
			case 110:
				List<SceneTabInfo> mScenelist = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				// A null mScenelist is logged with size 0.
				LogHelper.tipOutPut(getClass().getSimpleName(),"UPDATA_SCENEDATA fill allscene  size ="+(mScenelist == null ? 0 : mScenelist.size()));
				if(mScenelist != null){
					mSceneListSceneAll.clear();
					for (int i = 0; i < mScenelist.size(); i++) {
						mSceneListSceneAll.add(mScenelist.get(i));
						mScenelist.get(i).LinkSceneIndex = mScenelist.get(i).getIntIndex();
						mScenelist.get(i).setDwSec(task_Time_seconds);
						mTimeTaskScenarionAdapter.notifyDataSetChanged();
					}
				}
				
				// The task is replaced only when the data center has a copy of it. The linked
				// scenes, the response devices and the button visibility are then all rebuilt from
				// that copy.
				SceneTabInfo mSceneTabtemp =	DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
				if(mSceneTabtemp != null){
					isGetLifeScenarioSuccess = true;
					mSceneTabInfo_Main = mSceneTabtemp;
					setSceneAdapterData();
					mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mTimeTaskScenarionAdapter.setStringMap(mapList);
					setDevAdapter();
					resetAdapterData();
					changeUiInSelectScenarioOrDevice() ;
				}
				
				
				break;

			case 103:
				List<sSensorInfoType> tempIrKey = DataCenterManager.getInstance().getAllIrKeybyHander();
				// The list is emptied even when the fetch returns null, so the remotes disappear
				// instead of staying stale.
				mKeyDeviceList.clear();
				LogHelper.tipOutPut(getClass().getSimpleName(),"UPDATA_IRKEYDATA fill mKeyDeviceList  size ="+mKeyDeviceList.size());
				if(tempIrKey != null){
					for (int i = 0; i < tempIrKey.size(); i++) {
						mKeyDeviceList.add(new RoomDeviceInfo(tempIrKey.get(i)));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),"fill allIrDevices  size ="+mKeyDeviceList.size());
				}
				isGetRemoteDeviceSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			case 108:
				List<RoomDeviceInfo> temp1 = DataCenterManager.getInstance().getAllPresetbyHander();
				LogHelper.tipOutPut(getClass().getSimpleName(),"UPDATA_PRESETDATA fill allpresettemp  size ="+(temp1 == null ? 0 : temp1.size()));
				// Same as code 103: a null result leaves the preset list empty but still marks
				// presets as loaded.
				presetDevices.clear();
				if(temp1 != null){
					for (int i = 0; i < temp1.size(); i++) {
						RoomDeviceInfo info = temp1.get(i);
						presetDevices.add(info);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),"fill allpresettemp  size ="+presetDevices.size());
				}
				isGetPresetListSuccess = true;
				setSceneAdapterData();
				resetAdapterData();
				break;
			default:
				break;
			}
		};
	};

/**
 * Rooms as stored in the local database; sortRoom copies their sort order onto the live rooms.
 */
private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
/**
 * Backlight option template: onResume seeds it with open and close, and the custom-control
 * callback appends the gateway's entries.
 */
private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

	/**
	 * Copies each live room's sortid from the database row with the same index. Indexes whose low
	 * byte is 0xff are skipped. It then sorts by the rooms' natural order, or falls back to
	 * RoomDataUtil.sortingRoom when the database holds no rooms.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo roomInfo : allRoom) {
			for (RoomInfo roomInfodb : allRoomdb) {
				if (roomInfodb.getRoomIndex() == roomInfo.getRoomIndex()&& (roomInfo.getRoomIndex() & 0xff) != 0xff) {
					roomInfo.sortid = roomInfodb.sortid ;
					break; 
				}
			} 
		}
		if(allRoomdb.size() >0){
			LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}
	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

/**
 * Set by the device selector's OK button. Either the dismiss listener or the 1006 reply clears it.
 */
private boolean isConfirmDevData = false;

/**
 * Installed on the device selector adapter. Added opens the IR key picker, removed opens the
 * preset picker, and modified opens the adjustable-light picker for that entry.
 */
private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

@Override
public void onDeviceAdded(RoomDeviceInfo deviceInfo, boolean isSelected) {
  initKeyPopWindow(deviceInfo);
}

@Override
public void onDeviceRemoved(RoomDeviceInfo deviceInfo, boolean isSelected) {
 initPresetPopWindow(deviceInfo);
}

@Override
public void onDeviceModified(RoomDeviceInfo deviceInfo, boolean isSelected) {
 initAdjPopWindow(deviceInfo);
}

};
private boolean isHavePresetRoom = false ;

	/**
	 * Rebuilds the response-device list from the task's responses, skipping entries that are
	 * linked scenes. Names are resolved against the loaded lists, and type 27 entries switch to
	 * the BGM layout.
	 */
	private void setDevAdapter() {
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
			RoomDeviceInfo temp = mSceneTabInfo_Main.sceneReponse.get(i);
			if(temp.stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE){
				temp.deviceName = getDeviceName(temp);
				if(temp.originalType == 27){
					temp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
				}
				selectRspDevices.add(temp);
			}
			
		}
		setSlectDevName(selectRspDevices);
		mRspDeviceAdapter.setData(selectRspDevices);
		mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
	}
	
	/**
	 * Renames entries by their own channel number: an entry on channel 2 of a multi-channel sensor
	 * becomes sensorName + "-" + name3. Channels above 4 keep their name.
	 */
	private void setSlectDevName(List<RoomDeviceInfo> devices) {
		
		for (sSensorInfoType info : mMultiSensorInfoList) {
			String[] channelName = { info.name1, info.name2, info.name3,
					info.name4, info.name5 };
			for (RoomDeviceInfo dev : devices) {
				Log.i("ru", info.getbSensorIndex()+"==="+dev.deviceIndex);
				if (info.getbSensorIndex() == dev.deviceIndex) {
					switch (dev.channel) {
					case 0:
						dev.deviceName = dev.sensorName+"-"+channelName[0];
						break;
					case 1:
						dev.deviceName = dev.sensorName+"-"+channelName[1] ;
						break;
					case 2:
						dev.deviceName = dev.sensorName+"-"+channelName[2];
						break;
					case 3:
						dev.deviceName = dev.sensorName+"-"+channelName[3];
						break;
					case 4:
						dev.deviceName = dev.sensorName+"-"+channelName[4];
						break;

					default:
						break;
					}

				}
			}
		}
	}

	/**
	 * For a device, it removes the first row whose channel, device index and delay all match
	 * editRdi, then refreshes the list and buttons. For a scene, it only closes the scene
	 * selector.
	 */
	private void delSelectDevOrScenaro() {
		if(isDev){
			for (int i = 0; i < selectRspDevices.size(); i++) {
				RoomDeviceInfo mDevice = selectRspDevices.get(i) ;
				if(editRdi.channel == mDevice.channel && editRdi.deviceIndex == mDevice.deviceIndex && editRdi.getDelaytimeInSec() == mDevice.getDelaytimeInSec()){
					selectRspDevices.remove(i);
					break ;
				}
			}
			setSlectDevName(selectRspDevices);
			mRspDeviceAdapter.setData(selectRspDevices);
			changeUiInSelectScenarioOrDevice() ;
		}else{
			if(sence_SelectorPopWindow != null){
				sence_SelectorPopWindow.dismiss();
			}
		}
	}
	
	/**
	 * Splits the stored end time: for example, 27000 seconds opens the wheels at hour 7 and minute
	 * 30. The seconds wheel is hidden.
	 */
	private void initEndTimePopWindow(final RoomDeviceInfo info) {
		this.endTimeHour = info.dwEndTime/3600;
		this.endTimeMinute = info.dwEndTime%3600/60;
		View view1 = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popupWindow1 = new PopupWindow(view1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		final PiView hour_pv = (PiView) view1.findViewById(R.id.hour_pv);
		final PiView minute_pv = (PiView) view1.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) view1.findViewById(R.id.second_pv);
		TextView delay_hour = (TextView) view1.findViewById(R.id.delay_hour);
		TextView delay_second = (TextView) view1.findViewById(R.id.delay_second);
		delay_second.setVisibility(View.GONE);
		second_pv.setVisibility(View.GONE);
		delay_hour.setVisibility(View.VISIBLE);
		hour_pv.setVisibility(View.VISIBLE);
		TextView selector_time_delay_tv = (TextView) view1.findViewById(R.id.selector_time_delay_tv);
		selector_time_delay_tv.setText(""+getText(R.string.selector_time_end_time));
		
		hour_pv.setData(hours);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if(endTimeHour <= 0){
			hour_pv.setSelected(0);
		}else{
			hour_pv.setSelected(endTimeHour);
		}
		if(endTimeMinute <= 0){
			minute_pv.setSelected(0);
		}else{
		minute_pv.setSelected(endTimeMinute);
		}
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

		view1.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow1.dismiss();
			}
		});

		view1.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow1.dismiss();
			}
		});

		view1.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end time is written to info before the changedTime check, so the row holds
				// the wheel values even when no edit is sent.
				info.dwEndTime = endTimeHour*3600+ endTimeMinute*60;
				if(changedTime){
					if(isEditing){
						return;
					}
					isEditing = true;
					mChannelManagement.editSceneRspDev(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), info);
					isDev = true;
				}
				popupWindow1.dismiss();
			}


		});

		popupWindow1.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					popupWindow1.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
								popupWindow1.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

	
		popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow1.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Resolves a display name for a response entry by kind: presets by bStatus, IR keys by tab
	 * index and key code, type 37 by device index, and everything else by device index and
	 * channel. If no lookup matches, rdi's own name is returned.
	 */
	public String getDeviceName(RoomDeviceInfo rdi) {

		if (rdi.isPreset) {
			for (int i = 0; i < presetDevices.size(); i++) {
				RoomDeviceInfo dev = presetDevices.get(i);
				if (dev.bStatus == rdi.bStatus) {
					return dev.deviceName;
				}
			}
		} else if (rdi.isKey) {
			for (int i = 0; i < mKeyDeviceList.size(); i++) {
				RoomDeviceInfo dev = mKeyDeviceList.get(i);
				// The tab index is bits 8 to 15 of bStatus; for example, 0x0305 gives tab 3. The
				// last matching remote supplies the tab type and tab name.
				int t = (rdi.bStatus >>> 8) & 0xff;
				if (dev.bTabIndex == t) {
					rdi.bTabType = dev.bTabType;
					rdi.setTabName(dev.deviceName);
				}
			}
			if(rdi.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				rdi.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex, rdi.remotebSensorIndex);
				for (int k = 0; k < rdi.irKeyList.size(); k++) {
					IRKey mIRKey = rdi.irKeyList.get(k);
					if(mIRKey.tabIndex == ((rdi.bStatus >>> 8) & 0xff) && (mIRKey.keyCode == rdi.keyCode)){
						return  rdi.getTabName() + mIRKey.keyName ;
					}
				}
			}else{
				for (int k = 0; k < mKeyDeviceList.size(); k++) {
					RoomDeviceInfo mKeyTemp =	mKeyDeviceList.get(k);
					if (mKeyTemp.bTabIndex == ((rdi.bStatus >>> 8) & 0xff)) {
						// The response's state is copied onto the shared remote entry, which then
						// builds the label from that key.
						mKeyTemp.isOpen = rdi.isOpen;
						mKeyTemp.isOpen1 = rdi.isOpen1;
						mKeyTemp.originalType = rdi.originalType;
						mKeyTemp.bStatus = rdi.bStatus;
						mKeyTemp.keyCode = rdi.keyCode;
						return mKeyTemp.deviceName + "-"+mKeyTemp.getKeyname();
					}
				}
			}
		}else if (rdi.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo mDev = allDevices.get(i);
                if (mDev.deviceIndex == rdi.deviceIndex) {
                    rdi.originalType = 37;
                    return mDev.deviceName;
                }
            }
        }
		else {
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo dev = allDevices.get(i);
				if (dev.deviceIndex == rdi.deviceIndex && dev.channel == rdi.channel) {
					rdi.originalType = dev.originalType;
					// Custom-control responses also pick up the name of the template entry whose
					// save index equals bStatus. If there is no such entry, the loop continues
					// with the remaining devices.
					if(rdi.originalType == 37 && rdi.isAdjCustomControlTable){//自定义控制
					    for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if(rdi.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()){
                                rdi.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                return dev.deviceName;
                            }
                        }
					}else{
						rdi.sensorName = dev.sensorName;
						return dev.deviceName;
					}
				}
			}
		}
		return rdi.deviceName;
	}
	/**
	 * Numbers entries by their position in a run. For example, in [A, A, B] with A a multi-channel
	 * sensor, the two A entries get name1 and name2. A non-matching entry resets the count, so a
	 * sensor's channels must sit next to each other.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> tempDevices) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			sSensorInfoType sensorInfo = mMultiSensorInfoList.get(i);
			String[] channelName = { sensorInfo.name1, sensorInfo.name2, sensorInfo.name3, sensorInfo.name4, sensorInfo.name5 };
			int index = 0;
			for (int j = 0; j < tempDevices.size(); j++) {
				RoomDeviceInfo deviceInfo = tempDevices.get(j); 
				if (sensorInfo.getbSensorIndex() == deviceInfo.deviceIndex) {
					deviceInfo.deviceName = deviceInfo.sensorName+"-" + channelName[index];
					index++;
				} else {
					index = 0;
				}
			}
		}
	}
	
	
	/**
	 * Large screens build the layout here and attach the data handlers. The first onResume skipped
	 * that attachment because hasSetUpAllView was still false.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		// Runs once: the large-screen layout is built on the first configuration change after the
		// forced rotation (or onCreate's call when already landscape), and hasSetUpAllView keeps
		// later rotations from rebuilding it.
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
				hasSetUpAllView = true ;
				setContentView(R.layout.activity_add_time_scenario);
				nameSwitch = getResources().getStringArray(R.array.switch_tip);
				initView();
				initData();
				
				DataCenterManager.getInstance().roomhandler = datahandler ;
	            DataCenterManager.getInstance().devicehandler = datahandler ;
	            DataCenterManager.getInstance().lifehandler = datahandler ;
	            DataCenterManager.getInstance().scenehandler = datahandler ;
	            DataCenterManager.getInstance().irkeyhandler = datahandler ;
	            DataCenterManager.getInstance().presethandler = datahandler ;
				setCallBack();
				mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(MainEyedotAppActivity.currentGatewayInfo.UID);
			

		}
	}
	
}
