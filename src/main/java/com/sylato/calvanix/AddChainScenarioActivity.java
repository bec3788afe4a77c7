/*
 * Builds a chain scene on the gateway in two stages. First the user names it and picks one
 * trigger: a device channel, an IR key, the motion entry, or an environment or lock device with a
 * condition. The user also sets a delay, optional valid hours and repeat days, and the create
 * button sends createChainSceneTable. A successful 991 result stores the new table's index and
 * opens the second stage. There, extra trigger sources are sent at once, while linked scenes and
 * response devices are collected and sent together by the finish button. Lists come from
 * DataCenterManager's caches and refresh messages (datahandler), and manager results come back
 * through mHandler.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.sylato.calvanix.view.PiView.onSelectListener;
import android.util.Log;
import android.widget.ListView;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.InputMethodControlUtil;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.PopupWindow.OnDismissListener;
import android.content.Intent;
import android.view.ViewGroup;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import android.app.Dialog;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.CustomControlListener;
import com.sylato.calvanix.view.SenceRspPresetAdapter;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import android.content.res.Configuration;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;

/**
 * The main screen's rows and the environment popup's header and edit buttons all route through
 * onClick below; the SceneCallback methods at the end have empty bodies. The popups keep no state
 * of their own and read and write this activity's fields, so most flags here are shared by more
 * than one popup.
 */
public class AddChainScenarioActivity extends BaseActivity implements
		View.OnClickListener,SceneCallback {
	/**
	 * 253 (0xfd) is the value the pickers use as room index, device index and type of the
	 * synthetic motion-detection entry. They add that entry when the gateway reports camera
	 * support, and they write the literal rather than this constant.
	 */
	private final int MotionDetionValue = 253;
	
	private View footer_chainscene_manager;
	/**
	 * The chain table under construction. Its bIndex comes from the scene-table onProgress
	 * callback after creation, and its int index selects the table for follow-up requests. The
	 * delay and valid-time popups fill dwSec and the active start and end seconds, and sceneSource
	 * holds the trigger sources streamed back by onFrame. Message 110 may replace this object with
	 * the copy DataCenterManager holds under the same int index.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	/**
	 * Sensors with several named channels. Their name1..name5 strings replace the generic channel
	 * names of matching entries in setMultiSensorChannelName, setSlectDevName and
	 * setChianDeviceName. initData and message 101 refill this list from DataCenterManager.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * Built once, on the first repeat-day click, and then reused, so the weekday ticks stay in
	 * place between openings.
	 */
	private PopupWindow WeekPopWindow;
	private View mViewWeekPopView;
	
	private LinearLayout rsp_dev_ll;
	private ScrollViewOfListView rsp_device_lv;
	/**
	 * Adapter of the response-device picker. It is created in initTaskDevProPopWindow, so it is
	 * null until that picker has been opened once; the key, preset and adjustable-light choosers
	 * notify it on OK.
	 */
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout add_dev_rsp_rl;
	
	private View mDevSelectorPopView;
	private PopupWindow mDevSelectorPopWindow;
	/**
	 * One entry per channel of every supported sensor, rebuilt from scratch by initData and
	 * message 101. The pickers hand these same objects to their adapters and write isSelect,
	 * EnvName and similar fields on them. A change made for one picker therefore stays visible to
	 * the next until that picker resets it.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//用于显示的列表
	/**
	 * Holds the chosen trigger; changeSelectDevice and changeSelectEnv refill it and keep at most
	 * one entry when they finish.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//所有选择的列表
	/**
	 * Snapshot of selectDevices taken at the start of changeSelectDevice. When an environment or
	 * lock device is ticked without a newly confirmed condition, this snapshot is put back, so the
	 * previous condition survives.
	 */
	private List<RoomDeviceInfo> selectDevices2 =  new ArrayList<RoomDeviceInfo>();
	/**
	 * Response devices for the chain table. changeSelectRspDevice appends to it and the delete
	 * callback removes entries by name. setDevAdapter rebuilds it from the table's sceneReponse,
	 * and the finish button sends it together with the linked scenes.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * allDevices minus every entry that shares a deviceIndex with selectDevices (see myRemoveAll).
	 * An empty list together with a non-empty selection makes the trigger button report that all
	 * devices are already added instead of opening the picker.
	 */
	private List<RoomDeviceInfo>  remainingDevices = new ArrayList<RoomDeviceInfo>();//剩余的设备
	/**
	 * Readiness flags. The picker builders return without building anything until the flags they
	 * need are true. Message 100 sets the room flag only for a non-null list, while initData sets
	 * the device, IR and preset flags even when DataCenterManager returns null.
	 */
	private boolean isGetRoomSuccess = false;
	private List<RoomDeviceInfo> mKeyDeviceList=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo>presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	
	private ImageView scenario_img_iv;
	private ImageView scenario_right_img_iv;
	private  TextView right2_tv;
	//拾取设备时间和场景列表
	String[] week_string;
	String[] week_string_less;
	boolean[] week;
	/**
	 * Weekday bit mask sent with the chain table: bit j is set when position j is ticked in the
	 * repeat popup. Example: ticking positions 0 and 2 gives 0b101 = 5. It stays 0 until that
	 * popup's OK is pressed.
	 */
	byte weekcommit;
	/**
	 * Zero-padded wheel labels filled in initData: hours "00".."23", minutes and seconds
	 * "00".."59". Position n in each list holds the text of n, so a wheel position and the value
	 * it shows are the same number.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	//情景联动
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	private ScrollViewOfListView trig_source_device_lv;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	private RelativeLayout continue_add_trig_source_rl;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView all_trigger_condition_img;
	private View all_trigger_condition_view;
	/**
	 * Sent as the last byte of createChainSceneTable, 1 when the all-conditions switch is on. That
	 * switch is only shown when the gateway camera's versionData is at least 8.
	 */
	private boolean isAllTrigger;
	
	private View mMorescenarioSelectorPopView;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private LinearLayout rsp_scenario_ll;
	private RelativeLayout continue_add_rsp_scenario_rl;
	/**
	 * True while the extra trigger-source flow is active. The environment and lock popups read it
	 * to choose where OK leads: back to the extra-source picker and changeSelectMoreEnv, or back
	 * to the single trigger picker and changeSelectEnv. The extra picker's dismiss listener clears
	 * it.
	 */
	private boolean continueAdd_TrigSource;
	
	private ScrollViewOfListView chain_scene_lv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	String[] EnvirkeyName;
	String[] nameSwitch;
	/**
	 * List of chosen response devices under rsp_dev_ll. Its delete and delay callbacks act on
	 * selectRspDevices.
	 */
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	/**
	 * Adapter of the linked-scene picker. It is created in initView, before any data arrives, and
	 * initselect_ScenePopWindow only attaches it. That is why setSceneAdapterData can run from
	 * handler messages before the picker exists.
	 */
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Shared by the single trigger picker and the extra trigger-source picker. Each of their
	 * builders stores a new instance here, so whichever picker was built last owns it; onClick
	 * binds it to the single picker's list again before use.
	 */
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private View mEnvSelectorPopView;
	private PopupWindow mEnvSelectorPopWindow;
    /**
     * Manager singletons that report results to this screen. initData registers this screen's
     * listeners on them, and registers them again when it runs from onActivityResult.
     */
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
    TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private boolean isEditing;// 是否处于编辑情况下
	/**
	 * Posted 3 s after a trigger-source delete is refused because another edit is still pending.
	 * It only lowers the flag, so the user has to press delete again. The table callbacks in
	 * setCallback also clear the flag when the gateway answers.
	 */
	private Runnable editingCheckRunnable = new Runnable() {
		@Override
		public void run() {
			isEditing=false;
		}
	};
	
	/**
	 * Seven picture resources. A table's picture index selects one of them in fillData, so valid
	 * indexes are 0..6.
	 */
	private List<Integer> mImgList =new ArrayList<Integer>();
	/**
	 * Open and close entries added in onResume, followed by the custom entries that the
	 * background-light callback reports. Adjustable-light devices (type 37) build their response
	 * rows from it, and the name lookups match a row's bStatus against getbSaveIndex here.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	
	//情景树联动使用
	private TextView tx_task_chainaction_on_switch;
	private ImageView left_iv;
	private RelativeLayout tx_task_chainaction_rl;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private TextView tx_task_device_touch;
	private View sence_SelectorPopView;
	private PopupWindow sence_SelectorPopWindow;
	/**
	 * Shows the linked scenes of the chain with each scene's targets from mapList.
	 * resetAdapterData gives it the device, preset, IR and custom-control lists it needs to name
	 * those targets.
	 */
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private ImageView select_img3;
	private ImageView switch_on_switch_iv,switch_on_valid_time_iv,switch_on_bufang;
	/**
	 * Switch states read at commit. isEnablebufang sets bit 7 of the trigger channel, and
	 * isEnableswitch fills the action flag of plain devices. isEnableValidTime is sent as 1 or 0
	 * next to the active start and end seconds.
	 */
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	/**
	 * Guards the create button. Each accepted press clears it; message 1111 raises it again five
	 * seconds later, as does a failed 991. A successful 991 removes the pending 1111, so after
	 * success the create button stays blocked.
	 */
	private boolean isClick = true;
	/**
	 * Guards the requests that add scenes, response devices or extra sources. It is set before
	 * sending and cleared by messages 1002, 1105 and 1106 or by the 1112 timeout.
	 */
	private boolean isCommiting = false;
	private TextView time_redo_tv;
	private ImageView arrow_iv3,arrow_iv4,arrow_iv5;
	private ImageView select_img4;
	private ImageView select_img5;
	private View add_chian_line3;
	private EditText scenario_name_et;
	private EditText chian_temp_edittext;
	private LinearLayout chian_piview;
	private LinearLayout chian_piview2;
	private LinearLayout chian_piview3;
	private PiView chain_env_level;
	private PiView chain_env_level2;
	private PiView chain_env_level3;
	private PiView chain_env_value;
	private PiView chain_env_value2;
	private PiView chain_env_value3;
	private ChianEnvAdapter mChianEnvAdapter;
	private TextView chaindelaytime_task_tv;
	private TextView chaindevice_task_tv;
	boolean changedTime;
	/**
	 * Chain delay chosen in the delay popup. delayhour has no wheel and stays 0. task_Time_seconds
	 * = delaymin*60 + delaysec, so 2 min 30 s gives 150, and it is sent with the table as its
	 * delay.
	 */
	int delayhour;
	int delaymin;
	int task_Time_seconds;
	int delaysec;
	/**
	 * Level and value texts last picked on the environment popup's wheels. OK turns the pair for
	 * the active sensor kind into envIndex and a label. tempLightValue remembers the last typed
	 * light value, so sortLightValue can replace it in the light list.
	 */
	private String humLevel;
	private String tempLevel;
	private String tempLightValue;
	private String tempValue;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	private boolean isEdit;
	//时间有效性
	private TextView switch_task_valid_time_tv;
	private EditText chian_temp_edittext2;
	private EditText chian_temp_edittext3;
	private ImageView chian_temp_edit;
	private ImageView chian_temp_edit2;
	private ImageView chian_temp_edit3;
	
	/**
	 * Committed valid-time window. The wheels show it, and it is written into the table only after
	 * OK passes the start-before-end check.
	 */
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	/**
	 * Values from the wheels while the valid-time popup is open. A wheel that is never scrolled
	 * leaves its field as it was, and OK copies all four into the committed fields; after any
	 * successful OK the two sets agree.
	 */
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	
	/**
	 * Copy made by changeSelectEnv and changeSelectMoreEnv that carries the current lock event and
	 * envIndex. Only this copy goes into the selection, so mRdi keeps its own values.
	 */
	private RoomDeviceInfo mEnvinfo2;
	/**
	 * The trigger device of the chain, or null. changeSelectDevice, changeSelectEnv and the IR key
	 * popup set it, and the key popup also sets its type to 20. The create button encodes its
	 * channel and flag word and sends it.
	 */
	RoomDeviceInfo mChainDevice;
	/**
	 * Camera object of the current gateway. Its versionData decides whether the all-conditions
	 * switch, the extra-source row and the arming row appear.
	 */
	private MyCamera myCamera;
	/**
	 * Target strings shown under each linked scene, keyed by scene index. changeSelectScene
	 * creates an empty list for a new index before it requests that scene's targets, and initData
	 * seeds the map from DataCenterManager.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Three synthetic rooms and their value lists, built by setEnvironmentData: temperature 250,
	 * humidity 251 and light 252. The environment popup takes its temperature and humidity wheel
	 * labels from EnvironmentDevices2 and EnvironmentDevices3.
	 */
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * The environment or lock device whose condition popup is open. Its EnvName2 and
	 * mFingerLockEvent carry the chosen condition to the picker builders and to the changeSelect
	 * methods.
	 */
	private RoomDeviceInfo mRdi;
	/**
	 * Scratch entry reused by setEnvironmentData while it fills the value lists.
	 */
	private RoomDeviceInfo ri;
	
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	/**
	 * Runs on the main thread and turns manager callbacks into UI changes. The message number
	 * selects the action; msg.obj carries either a Boolean result or one list element, depending
	 * on the case.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean result = false;
			switch(msg.what){
				// Cases 994, 995, 997 and 898 each append one object: to the trigger selection,
				// the scene list, the device list or the room list. A null obj is ignored.
				case 994:
					RoomDeviceInfo info=(RoomDeviceInfo) msg.obj;
					if(info!=null){
						selectDevices.add(info);
					}
					break;
				case 995:
					SceneTabInfo scene = (SceneTabInfo) msg.obj;
					if(scene!=null){
						mSceneListScene.add(scene);
					}
					break;
				case 997:
					RoomDeviceInfo temp = (RoomDeviceInfo) msg.obj;
					if(temp!=null){
						allDevices.add(temp);
					}
					break;
				// Only marks the scene picker's entries again; nothing is fetched.
				case 996://所有情景 获取完成
					setSceneAdapterData();
					break;
				// Result of createChainSceneTable. On success the scene and response sections and
				// the finish button appear and the create button hides. The pending 1111 is
				// removed so isClick stays false, and the extra-source row appears only for
				// versionData above 7. On failure isClick is raised and the retry dialog opens.
				case 991:
					result = (Boolean) msg.obj;
					if (result) {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						rsp_scenario_ll.setVisibility(View.VISIBLE);
						add_dev_rsp_rl.setVisibility(View.VISIBLE);
						findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
						right2_tv.setVisibility(View.VISIBLE);
						removeMessages(1111);
						if(myCamera.versionData>7){
							continue_add_trig_source_rl.setVisibility(View.VISIBLE);
						}else {
							continue_add_trig_source_rl.setVisibility(View.GONE);
						}
					} else {
						isClick = true;
						showCommitDialog();
					}

					break;
				// Result reported by the scene-table manager's onReady; it only shows a toast.
				case 990:
					result = (Boolean) msg.obj;
					if (result) {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_success));
					} else {
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_failure));
					}
					break;

				case 898:
					RoomInfo mRoomInfo = (RoomInfo) msg.obj;
					if (mRoomInfo!=null){
						allRoom.add(mRoomInfo);
					}

					break;
				// 1111 arrives five seconds after a create press and enables the create button
				// again; 2994 does the same.
				case 2994:
				case 1111:
					isClick = true;

					break;
				// Posted CalvaNixApplication.timeoutMillis after the finish press. The toast
				// appears only if no result has cleared isCommiting by then.
				case 1112://timeout
					if (isCommiting){
						ToastUtils.showLong(AddChainScenarioActivity.this, getString(R.string.commit_timeout));
					}
					isCommiting = false;
					break;
				// Result of adding scenes and devices, posted by either the item manager or the
				// task-scene manager. Success returns result code 4 to the caller and closes the
				// screen. Failure leaves the screen open with isCommiting cleared, so the user can
				// try again.
				case 1002:
					isCommiting = false;
					if ((Boolean)msg.obj){
						ToastUtils.showShort(AddChainScenarioActivity.this,getString(R.string.add_success));
						setResult(4);
						AddChainScenarioActivity.this.finish();
					}else {
						ToastUtils.showShort(AddChainScenarioActivity.this,getString(R.string.add_failure));
					}
					break;
				// Same outcome as 1002, but isCommiting is left unchanged.
				case 1001:
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						setResult(4);
						AddChainScenarioActivity.this.finish();
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_failure));
					}
					break;

				// Applies the multi-channel names again and reloads the response list.
				case 9111:
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				// Sent by onFrame after the last trigger source has arrived. Names are resolved
				// against the device, preset and key lists before the list is shown.
				case 1105:
					isCommiting = false;
					setMoreTrigerDeviceName();
					mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
					break;
				// Shows the linked scenes again with the current target map.
				case 2993:
					mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mChainTaskScenarionAdapter.setStringMap(mapList);
					break;
				// Result of a trigger-source edit or delete. On failure the response list is
				// rebuilt from the table's sceneReponse, so it matches the stored table again.
				case 1205:
					isEditing = false;
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_success));
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.edit_failure));
						setDevAdapter();
					}
					break;



				// Result of adding extra trigger sources (onPlayState). Success closes the
				// response-device and scene pickers if they have been built; both guard flags are
				// cleared either way.
				case 1106:
					result=(Boolean) msg.obj;
					if(result){
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_success));
						if(mDevSelectorPopWindow!=null){
							mDevSelectorPopWindow.dismiss();
						}
						if(sence_SelectorPopWindow!=null){
							sence_SelectorPopWindow.dismiss();
						}
					}else{
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.add_failure));
					}

					isConfirmDevData=false;
					isCommiting = false;
					break;
			}
		}
	};

	/**
	 * Set once the synthetic motion room (index 253) is in allRoom, so the builders add that room
	 * at most once. Nothing clears it.
	 */
	boolean isHaveMotionRoom;
	
	protected boolean isGetLifeScenarioSuccess;
	private ArrayList<String> str4;

	/**
	 * Delete and edit callbacks for a scenario list. Delete drops the first selectDevices entry
	 * with the same name and clears isSelect on the first matching allDevices entry. itemChanged
	 * sends the edited target to the gateway under the main table's bIndex.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			for(int i=0;i<selectDevices.size();i++){
				if(selectDevices.get(i).deviceName.equals(rdi.deviceName)){
					selectDevices.remove(i);
					break;
				}
			}
			for(int i=0;i<allDevices.size();i++){
				if(allDevices.get(i).deviceName.equals(rdi.deviceName)){
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.isOpen ="+rdi.isOpen );
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};
	/**
	 * Trigger-source list callbacks. Changes go to the gateway rather than the local list, and the
	 * list comes back when setCallback's listener fetches it again. isEditing lets only one
	 * request run at a time.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// A delete pressed while a request is pending is dropped; the delayed runnable only
			// clears the busy flag.
			if (isEditing) {
				mHandler.postDelayed(editingCheckRunnable,3000);
			} else {
				isEditing = true;
				mChannelManagement.delTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			// An item change pressed while a request is pending is ignored rather than queued.
			if (!isEditing) {
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}
		}
	};

	/**
	 * Response-list callbacks. Delete removes the first entry with that name from selectRspDevices
	 * and redraws, then unmarks the first allDevices entry with the same name. The delay callback
	 * opens the per-entry delay popup.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			for(int i=0;i<selectRspDevices.size();i++){
				if(selectRspDevices.get(i).deviceName.equals(rdi.deviceName)){
					selectRspDevices.remove(i);
					setSlectDevName(selectRspDevices);
					mRspDeviceAdapter.setData(selectRspDevices);
					break;
				}
			}
			for(int i=0;i<allDevices.size();i++){
				if(allDevices.get(i).deviceName.equals(rdi.deviceName)){
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
		}
	};

	/**
	 * Receives DataCenterManager refresh notices while this screen is attached, which onResume
	 * arranges. The message number says which cache changed; each case copies that cache into the
	 * local list, sets its readiness flag and refreshes the adapters.
	 */
	Handler datahandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101://设备数据回调
					// Rebuilds allDevices from the sensor cache. Unlike initData, this path skips
					// types 15 and 36 and does not list types 32 and 39.
					String[] deviceName = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(
							R.array.scene_tip);
					List<AVIOCTRLDEFs.sSensorInfoType> allSensorDevices = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp " +
							" size =" + (allSensorDevices == null ? 0 : allSensorDevices.size()));
					if(allSensorDevices!=null){
						allDevices.clear();
						for(int i=0;i<allSensorDevices.size();i++){
							AVIOCTRLDEFs.sSensorInfoType temp = allSensorDevices.get(i);
							if(temp.getbSensorType()==15||temp.getbSensorType()==36){
								continue;
							}
							// Types 3..19, 25 and 26 get one entry per channel. Types 3..11, 25
							// and 26 keep the sensor name, and the other types append the
							// switch_tip channel text; a three-channel type 12 named Hall becomes
							// Hall+switch_tip[0], [1] and [2]. Type 7 entries open a sub-chooser
							// (JUMP_3); the others are plain switch rows.
							if((temp.getbSensorType()>=3 && temp.getbSensorType()<=19 )
									|| temp.getbSensorType() == 25
									|| temp.getbSensorType() == 26 ){
								int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());
								for(int j=0;j<channelNum;j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.sensorName = temp.getNameStr();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.channel = j;
									if((temp.getbSensorType()>=3&&temp.getbSensorType()<=11
											&&allItem.originalType!=15
											&&allItem.originalType!=36)
											||temp.getbSensorType()==25||temp.getbSensorType()==26
											||allItem.originalType == 16
											||allItem.originalType == 18
											){
										allItem.deviceName = temp.getNameStr();
									}else if(temp.getbSensorType() != 15
											&& temp.getbSensorType() != 36){
										allItem.deviceName = temp.getNameStr() + nameSwitch[j];
									}else{
										allItem.deviceName = temp.getNameStr()+deviceName[j];
									}
									allItem.ShowdeviceType = 0;
									if(7==temp.getbSensorType()){
										allItem.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
									}else {
										allItem.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
									}
									allItem.channel = j;
									allItem.originalType = temp.getbSensorType();
									allDevices.add(allItem);
								}
							}else if(temp.getbSensorType() == 27){
								int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());
								String[] deviceNameBlueTooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(
										R.array.blue_tooth);
								for(int j=0;j<channelNum;j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.channel = j;
									allItem.ShowdeviceType = 0;
									allItem.deviceName = temp.getNameStr()+"-"+deviceNameBlueTooth[j];
									allItem.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									allItem.originalType = temp.getbSensorType();
									allItem.blueToothState=32+j*32;
									allDevices.add(allItem);
								}
							}else if(temp.getbSensorType() == 37){
								RoomDeviceInfo allItem = new RoomDeviceInfo();
								allItem.deviceName = temp.getNameStr();
								allItem.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
								allItem.sensorName = temp.getNameStr();
								allItem.deviceIndex = temp.getbSensorIndex();
								allItem.roomIndex = temp.getbDefenceIndex();
								allItem.sensorName = temp.getNameStr();
								allItem.originalType = temp.getbSensorType();
								allDevices.add(allItem);
							}else if( temp.getbSensorType() == 33){
								for(int j=0;j<AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(temp.getbSensorType());j++){
									RoomDeviceInfo allItem = new RoomDeviceInfo();
									allItem.deviceIndex = temp.getbSensorIndex();
									allItem.roomIndex = temp.getbDefenceIndex();
									allItem.deviceName = temp.getNameStr();
									allItem.sensorName = temp.getNameStr();
									allItem.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
									allItem.channel = j;
									allItem.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									allItem.originalType = temp.getbSensorType();
									allDevices.add(allItem);
								}
							}
						}
					}
					// The multi-channel list is replaced only when the cache returns a list, so a
					// null keeps the old channel names.
					List<AVIOCTRLDEFs.sSensorInfoType> allSensorMultiDevices = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
					if(allSensorMultiDevices!=null){
						mMultiSensorInfoList.clear();
						for (AVIOCTRLDEFs.sSensorInfoType temp:allSensorMultiDevices){
							mMultiSensorInfoList.add(temp);
						}
					}
					// The flag is set even when the cache returned null, so the pickers may build
					// from an empty list.
					isGetAllDeviceSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				// IR appliances. The local list is cleared before the null check, so a null cache
				// leaves it empty. Each sensor record becomes a RoomDeviceInfo through the
				// constructor that takes an sSensorInfoType.
				case 103://红外按键数据回调
					List<AVIOCTRLDEFs.sSensorInfoType> irKeyList = DataCenterManager.getInstance().getAllIrKeybyHander();
					mKeyDeviceList.clear();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_IRKEYDATA fill mKeyDeviceList " +
							" size =" + mKeyDeviceList.size());
					if(irKeyList!=null){
						for(int i=0;i<irKeyList.size();i++){
							RoomDeviceInfo rdi=new RoomDeviceInfo(irKeyList.get(i));
							mKeyDeviceList.add(rdi);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices " +
								" size =" + mKeyDeviceList.size());
					}
					isGetRemoteDeviceSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				// Presets are also cleared before the null check, and the cached objects are added
				// as they are.
				case 108://预置位数据回调
					List<RoomDeviceInfo> presetList = DataCenterManager.getInstance().getAllPresetbyHander();
					LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp " +
							" size =" + (presetList == null ? 0 : presetList.size()));
					presetDevices.clear();
					if(presetList!=null){
						for(int i=0;i<presetList.size();i++){
							RoomDeviceInfo info1=presetList.get(i);
							presetDevices.add(info1);
						}
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp " +
								" size =" + presetDevices.size());
					}
					isGetPresetListSuccess = true;
					setSceneAdapterData();
					resetAdapterData();
					break;
				// Rooms are replaced only for a non-null list, and that is the only way this case
				// sets isGetRoomSuccess.
				case 100://所有房间 获取完成
					List<RoomInfo> roomList = DataCenterManager.getInstance().getAllRoombyHander();

					if(roomList!=null){
						allRoom.clear();
						for(int i=0;i<roomList.size();i++){
							allRoom.add(roomList.get(i));
						}
						isGetRoomSuccess = true;
					}
					break;

				// Scene list update. The main table is looked up again by its int index first. If
				// the scene list is non-null, that copy replaces mSceneTabInfo_Main and the local
				// scene list is refilled.
				case 110://所有情景 获取完成
					List<SceneTabInfo> sceneList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
					SceneTabInfo temp = null;
					if(mSceneTabInfo_Main!=null){
						temp = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
					}else{
						break;
					}
					if(sceneList!=null){
						mSceneTabInfo_Main = temp;
						mSceneListScene.clear();
						for (int i=0;i<sceneList.size();i++){
							mSceneListScene.add(sceneList.get(i));
						}
						isGetLifeScenarioSuccess = true;
					}
					setSceneAdapterData();
					resetAdapterData();
					break;
			}
		}
	};

	/**
	 * Rooms as stored in the local database. sortRoom reloads this list each time and copies its
	 * sortid values.
	 */
	private List<RoomInfo> allRoomdb=new ArrayList<>();
	
	private boolean hasSetUpAllView;

	/**
	 * Called when a lock device (type 33) is tapped in a trigger picker. The lock popup is built
	 * on first use and built again when a device with another name is tapped, which resets that
	 * device's event to -1. The popup is then shown and the active trigger picker dismissed.
	 */
	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {
		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean selected) {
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
			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			// Dismissing the extra-source picker runs its dismiss listener, which clears
			// continueAdd_TrigSource. The flag is set true again right afterwards so the lock
			// popup's buttons still return to the extra-source flow.
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditFingerLock = true;
		}
	};
	
	/**
	 * Which environment kind the popup's OK applies (at most one change flag is true) and which of
	 * the three wheel sections are expanded. The popup's three header rows set them in onClick.
	 */
	private boolean changeTemp;
	private boolean changeLight;
	private boolean changeHum;
	private boolean showTemp;
	private boolean showLight;
	private boolean showHum;
	/**
	 * isChangeFingerLockData becomes true when the lock popup's OK stores an event.
	 * changeSelectDevice and changeSelectMoreDevice then build the selection from mRdi instead of
	 * the old one.
	 */
	private boolean isChangeFingerLockData;
	private boolean isEditFingerLock;
	/**
	 * Lock event code 0..4 from the five lock rows, or -1 before any row has been chosen.
	 * Rebuilding the popup for another device resets only that device's event, so a row chosen
	 * earlier still counts here.
	 */
	private int mFingerLockEvent = -1;
	private boolean isEditHum;
	private boolean isEditLight;

	/**
	 * Same pattern as the lock callback, for environment devices (type 7). A newly tapped device
	 * has its EnvName, EnvName2 and environmentIndex cleared (index -1) before the popup is
	 * rebuilt, so an old condition is not shown for it.
	 */
	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener() {
		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean selected) {
			if (mEnvSelectorPopWindow == null) {
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {
				mRdi = null;
				rdi.EnvName = "";
				rdi.EnvName2 = "";
				rdi.environmentIndex = -1;
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			mEnvSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			// As with the lock popup, the flag is set true again because dismissing the
			// extra-source picker clears it in the dismiss listener.
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditEnvData = true;
		}
	};

	/**
	 * Trigger picker callback. Adding an IR appliance opens the single key chooser; removal and
	 * modification do nothing.
	 */
	private DeviceEventListener mTriggerDeviceCallBack = new DeviceEventListener() {
		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean selected) {
			initTriggerKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean selected) {
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean selected) {
		}
	};
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();

	/**
	 * Confirm flags of the popups. OK sets one of them before dismissing, and the dismiss listener
	 * uses it to tell OK from cancel and then clears it; without OK the listener undoes the ticks.
	 */
	private boolean isConfirmAdjData;
	private boolean isConfirmPresetData;
	private boolean isConfirmKeyData;
	private boolean isConfirmData;
	private boolean isConfirmSceneData;
	private boolean isConfirmDevData;
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();

	/**
	 * Response picker callbacks. The added event opens the IR key chooser, the removed event the
	 * preset chooser, and the modified event the adjustable-light chooser for the tapped entry.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {
		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean selected) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean selected) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean selected) {
			initAdjPopWindow(rdi);
		}
	};
	private boolean isHavePresetRoom;

	private boolean isConfirmWeekData;

	/**
	 * envIndex packs the environment condition (see the popup's OK), and isChangeEnvData tells the
	 * selection methods that mRdi carries a new condition. isChangeEnvData is reset only when the
	 * environment popup is rebuilt.
	 */
	private boolean isChangeEnvData;
	private int envIndex = -1;
	private boolean isConfirmmEnvData;
	private boolean isEditEnvData;

	/**
	 * All selectable life scenes, and the ones picked as linked scenes, kept in picker order.
	 */
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

	/**
	 * 0 when the chosen level is the higher text and 1 otherwise. getUpAct writes it, and the
	 * environment OK ORs it into envIndex.
	 */
	private int UpAct = -1;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chain_scenario);
		// nameSwitch must be loaded before initData and the 101 handler, because both index it to
		// name switch channels.
		nameSwitch=getResources().getStringArray(R.array.switch_tip);
		// On large screens the orientation is requested here and initView/initData run in
		// onConfigurationChanged, called directly when already in landscape or after the forced
		// landscape switch.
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
	 * Binds the main layout and creates the adapters that initData fills later, so it must run
	 * first; onCreate and onConfigurationChanged both keep that order. The action rows, the finish
	 * button and the extra-source row start hidden; changeSelectDevice and the 991 result reveal
	 * them.
	 */
	private void initView() {
		left_iv=(ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv=(TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		TextView titleTv=(TextView) findViewById(R.id.title);
		titleTv.setText(getString(R.string.add_chaintask_scenario));
		
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et=(EditText) findViewById(R.id.scenario_name_et);//场景名称
		
		
		mLifeScenarionImgAdapter=new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);
		
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);//提交
		
		//右侧目标任务（动作）
		//设备触动
		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		//延时时间
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);
		//上次操作 
		tx_task_chainaction_rl=(RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		tx_task_device_touch=(TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch=(TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		switch_task_valid_time_tv=(TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_bufang=(ImageView) findViewById(R.id.switch_on_bufang); //上次操作撤防启动
		switch_on_bufang.setOnClickListener(this);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		
		tx_task_chainaction_switch_rl=(RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		switch_on_switch_iv=(ImageView) findViewById(R.id.switch_on_switch_iv); //上次操作开关启动
		switch_on_switch_iv.setOnClickListener(this);
		switch_on_valid_time_iv=(ImageView) findViewById(R.id.switch_on_valid_time_iv); //上次操作执行时段启动
		switch_on_valid_time_iv.setOnClickListener(this);
		
		
		chaindevice_task_tv=(TextView) findViewById(R.id.chaindevice_task_tv);
		chaindelaytime_task_tv=(TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3=findViewById(R.id.add_chian_line3);
		
		/*///////连锁设备执行动作编辑/////////////////////*/
		rsp_scenario_ll=(LinearLayout) findViewById(R.id.rsp_scenario_ll);
		continue_add_rsp_scenario_rl=(RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl=(RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		
		add_dev_rsp_rl=(RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		
		//初始化动作设备
		mAddSenceTableRspAdapter=new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv=(ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		/*    触发源设备   */
		trig_source_device_lv=(ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);

		mTrigSourceDeviceAdapter=new LifeScenarioRspDeviceAdapter(this,trig_source_device_lv,false);
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);
		continue_add_trig_source_rl=(RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);
		
		all_trigger_condition_rel=(RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img=(ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view=findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);
		footer_chainscene_manager=getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		TextView task_add_scene_rsp_tv=((TextView)footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv));
		task_add_scene_rsp_tv.setText(getString(R.string.add_chain_task_scenario_rsp)); 
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
				
		// The footer holds the add-linked-scene row. changeUiInSelectScenarioOrDevice hides it
		// once a scene is linked and shows the continue row instead.
		chain_scene_lv.addFooterView(footer_chainscene_manager);
		
		// Tapping a linked scene row expands or collapses its target list.
		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mChainTaskScenarionAdapter.openStateItem(position);
				
			}
		});
		
		week_string=getResources().getStringArray(R.array.week_string);
		week_string_less=getResources().getStringArray(R.array.week_string_less);
		
		
		//初始化子任务
		mChainTaskScenarionAdapter=new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);

		mChainTaskScenarionAdapter.setChainAdapter(true);
		
		//初始化必备信息
		mSceneTabInfo_Main.setDwSec(task_Time_seconds);//延时秒
		// delaymin and delaysec start at 0, so this label starts as 0 minutes 0 seconds and is
		// never empty. The commit checks on this label therefore always pass.
		String delayTime="";
		if(delaymin>=0){
			delayTime+=delaymin+getString(R.string.minute);
		}
		if(delaysec>=0){
			delayTime+=delaysec+getString(R.string.second);
		}
		chaindelaytime_task_tv.setText(delayTime);//延时时间
		
		
		/*    连锁任务执行动作--设备执行动作反馈结果列表   */
		rsp_dev_ll=(LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv=(ScrollViewOfListView) findViewById(R.id.task_device_lv);
		mRspDeviceAdapter=new LifeScenarioRspDeviceAdapter(this,rsp_device_lv,false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);
		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
		time_redo_tv=(TextView) findViewById(R.id.time_redo_tv);
		
		// Looks up the camera already registered for the current gateway UID; a versionData of 8
		// or more shows the all-conditions switch.
		myCamera=mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		if(myCamera.versionData>=8){
			all_trigger_condition_rel.setVisibility(View.VISIBLE);
			all_trigger_condition_view.setVisibility(View.VISIBLE); 
		}else{
			all_trigger_condition_rel.setVisibility(View.GONE);
			all_trigger_condition_view.setVisibility(View.GONE); 
		}
	}

	
	/**
	 * Shows the table's trigger sources. It makes sure the list exists, restores each source's
	 * name and type from allDevices, applies multi-channel names, and binds the delete and edit
	 * callbacks that talk to the gateway.
	 */
	private void setTrigSourceDevAdapter(){
		if(mSceneTabInfo_Main.sceneSource == null)
			mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
		resetSceneSourceName();  
		setSlectDevName(mSceneTabInfo_Main.sceneSource);
		
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}

	//恢复触发源设备名称
		private void resetSceneSourceName(){
			// A source takes the name and type of the first allDevices entry with the same
			// deviceIndex and channel; a source without a match keeps its own.
			if(mSceneTabInfo_Main != null && mSceneTabInfo_Main.sceneSource != null){
				for(RoomDeviceInfo sceneSource:mSceneTabInfo_Main.sceneSource){
					for(int i=0;i<allDevices.size();i++){
						RoomDeviceInfo rs=allDevices.get(i);
						if((sceneSource.deviceIndex == rs.deviceIndex) && (sceneSource.channel == rs.channel)){
							sceneSource.deviceName = rs.deviceName;
							sceneSource.originalType = rs.originalType;
							break;
						}
					}
				}
			}
		}

	/**
	 * Fills every local list synchronously from DataCenterManager's caches, registers the create
	 * and add result listeners, builds the wheel label lists and finally binds the adapters. It
	 * runs after initView, and again after a new life scene is added (onActivityResult); that
	 * second run registers the listeners again and rebuilds the lists.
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

		String[] irName = CalvaNixApplication.getInstance().getApplicationContext().
				getResources().getStringArray(R.array.buttonclick_tip);
		List <RoomInfo> tempAllRoom;		
		// The room flag is set only when the cache has rooms; otherwise message 100 sets it later.
		tempAllRoom = DataCenterManager.getInstance().getAllRoom();	
		if(tempAllRoom!=null)
		{
			allRoom.clear();
			for(int i=0;i<tempAllRoom.size();i++)
			{
				allRoom.add(tempAllRoom.get(i));

			}
			isGetRoomSuccess = true;
		}
		List<AVIOCTRLDEFs.sSensorInfoType> tempSensorInfoList = DataCenterManager.getInstance().getAllSensorDevices();		
		String[] deviceStr= CalvaNixApplication.
				getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);	        
		if(tempSensorInfoList!=null)
		{
			
			allDevices.clear();
			for(int i=0;i<tempSensorInfoList.size();i++)
			{
				AVIOCTRLDEFs.sSensorInfoType sensorinfo = tempSensorInfoList.get(i);
				// This path lists types 3..19, 25, 26, 32, 36 and 39 with one entry per channel,
				// plus types 27, 33 and 37 further down; any other type is left out.
				if(((sensorinfo.getbSensorType() >= 3)&&(sensorinfo.getbSensorType() <= 19))||
					(sensorinfo.getbSensorType() == 36)||(sensorinfo.getbSensorType() == 25)||
					(sensorinfo.getbSensorType() == 26)||(sensorinfo.getbSensorType() == 32)||
					(sensorinfo.getbSensorType() == 39))
				{
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.sensorName = sensorinfo.getNameStr();
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						// Naming by type: 3..11, 25, 26 and 39 keep the sensor name, and 15 and 36
						// add the scene_tip text for the channel. 32 adds buttonclick_tip, and the
						// rest add switch_tip only when they have more than one channel. Example:
						// channel 1 of a type 32 sensor named Door becomes
						// Door+buttonclick_tip[1].
						if(((sensorinfo.getbSensorType() >= 3)&&(sensorinfo.getbSensorType() <= 11))&&(ri.originalType != 15)&&(ri.originalType !=36))//单独的传感器
						{
							ri.deviceName = sensorinfo.getNameStr();
						}
						else if((sensorinfo.getbSensorType() == 25)||(sensorinfo.getbSensorType() == 26)||
								(ri.originalType == 16) || (ri.originalType == 18) || (sensorinfo.getbSensorType() == 39))
						{
							ri.deviceName = sensorinfo.getNameStr();
						}
						else if(sensorinfo.getbSensorType() == 15 || sensorinfo.getbSensorType() == 36)
						{
							ri.deviceName = sensorinfo.getNameStr() + deviceStr[j];
						}
						else if(sensorinfo.getbSensorType() == 32)
						{
							ri.deviceName = sensorinfo.getNameStr() + irName[j];
						}
						else
						{
							if(channelNum>1)
							{
								ri.deviceName = sensorinfo.getNameStr() + nameSwitch[j];
							}
							else
							{
								ri.deviceName = sensorinfo.getNameStr();
							}
						}
						ri.ShowdeviceType = 0;						
						LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
						// Type 7 entries open the environment condition popup from the picker
						// (JUMP_3); all other entries are plain switch rows.
						if(7 == sensorinfo.getbSensorType())
						{
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						}
						else
						{
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						}
						
						ri.channel = j;
						ri.originalType = sensorinfo.getbSensorType();
						allDevices.add(ri);
					}
				}
				else if(sensorinfo.getbSensorType() == 27)
				{
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					String[] str = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);	
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();						
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						ri.channel = j;
						ri.ShowdeviceType = 0;
						ri.deviceName = sensorinfo.getNameStr() + "-"+ str[j] ;
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						ri.blueToothState = 32+j*32;
						ri.originalType = sensorinfo.getbSensorType();
						allDevices.add(ri);
					}
					
				}
				else if(sensorinfo.getbSensorType() == 33)
				{
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();						
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						ri.deviceName = sensorinfo.getNameStr();
						ri.sensorName = sensorinfo.getNameStr();
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						ri.channel = j;
						ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						ri.originalType = sensorinfo.getbSensorType();

						allDevices.add(ri);
					}
				}
				else if(sensorinfo.getbSensorType() == 37)
				{
					RoomDeviceInfo ri = new RoomDeviceInfo();
					ri.deviceName = sensorinfo.getNameStr();
					ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					ri.sensorName = sensorinfo.getNameStr();
					ri.deviceIndex = sensorinfo.getbSensorIndex();
					ri.roomIndex = sensorinfo.getbDefenceIndex();
					ri.sensorName = sensorinfo.getNameStr();
					ri.originalType = sensorinfo.getbSensorType();

					allDevices.add(ri);
				}
				isGetAllDeviceSuccess = true;
			}
		}
		List<AVIOCTRLDEFs.sSensorInfoType> allMultiSensorInfoList = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();		
		if(allMultiSensorInfoList!=null){
			
			mMultiSensorInfoList.clear();
			for(AVIOCTRLDEFs.sSensorInfoType sensorinfo : allMultiSensorInfoList){
				
				mMultiSensorInfoList.add(sensorinfo);
			}
			
		}
		// Scenes come from getmSceneListLife. Each scene's LinkSceneIndex is set to its own int
		// index and its delay to task_Time_seconds, which is still 0 at this point.
		List<SceneTabInfo> tempSceneTabInfoList = DataCenterManager.getInstance().getmSceneListLife();		
		if(tempSceneTabInfoList!=null)
		{
			
			mSceneListScene.clear();
			for(int i=0;i<tempSceneTabInfoList.size();i++)
			{
				
				mSceneListScene.add(tempSceneTabInfoList.get(i));
				tempSceneTabInfoList.get(i).LinkSceneIndex = tempSceneTabInfoList.get(i).getIntIndex();
				tempSceneTabInfoList.get(i).setDwSec(task_Time_seconds);
			}			

			isGetLifeScenarioSuccess = true;

		}	

		// The target map is copied so changeSelectScene can tell which scenes already have their
		// targets loaded.
		Map<Integer,List<SceneMapString>> Map = DataCenterManager.getInstance().getMapList();
				
				
		if(Map!=null)
		{
			mapList.clear();
			mapList.putAll(Map);
		}
        
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
		// Results of creating the chain table: onReady posts 990 and onProgress posts 991.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

			@Override
			public void onReady(boolean success) {
				Message message = new Message();
				message.obj = success;
				message.what = 990;
				mHandler.sendMessage(message);
			}

			@Override
			public void onProgress(boolean success, int index) {
				Message message = new Message();
				message.obj = success;
				message.what = 991;
				mHandler.sendMessage(message);
				// The index value is stored as the main scene's index after the message is
				// posted.
				mSceneTabInfo_Main.setbIndex(index);
			}

			@Override
			public void onModeChanged(int index, boolean success) {
			}

			@Override
			public void onFailed(boolean success, int index) {
			}
		});
		// onStateDetail's success flag is posted as the 1002 result.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener(){

			@Override
			public void onStateDetail(boolean success, int index,
					int randnum, int targetIntabIndex) {
				Message message = new Message();
				message.obj = success;
				message.what = 1002;
				mHandler.sendMessage(message);
				
				
			}

			@Override
			public void onStateChanged(boolean success, int index) {
				
			}

			@Override
			public void onErrorChanged(boolean success, int index) {
				
			}
			
		});
		// onPlayState's isrecord value is posted as the 1002 result, which closes the screen when
		// it is true.
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {
			
			@Override
			public void onStatus(boolean success) {

			}
			
			@Override
			public void onProgress(boolean success, int index) {
			}
			
			@Override
			public void onPlayState(boolean success, boolean isrecord,int punIndex,  int state, 
					int catStatus, int backlightStatus) {
				Message message = new Message();
				message.obj = isrecord;
				message.what = 1002;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFrame(int tableIndex, int sceneType,
					boolean end, int sceneIndex) {

			}
		});
		hours.clear();
		minutes.clear();
		seconds.clear();
		// One pass fills all three label lists; only the first 24 values go into hours.
		for(int i=0;i<60;i++)
		{
			if(i<24)
			{
				if(i<10)
					hours.add("0"+i);
				else 
					hours.add(i+"");
			}
			
			if(i<10)
				minutes.add("0"+i);
			else 
				minutes.add(i+"");
			
			if(i<10)
				seconds.add("0"+i);
			else 
				seconds.add(i+"");
		}
		
		// These three flags are set whether or not the caches returned data.
		isGetAllDeviceSuccess = true;		
		List<AVIOCTRLDEFs.sSensorInfoType> tempallIRKeyList = DataCenterManager.getInstance().getAllIrKeybyHander();	
		if(tempallIRKeyList!=null)
		{
			mKeyDeviceList.clear();
			for(int i=0;i<tempallIRKeyList.size();i++)
			{
				mKeyDeviceList.add(new RoomDeviceInfo(tempallIRKeyList.get(i)));
			}				
		}
		isGetRemoteDeviceSuccess = true;
		List<RoomDeviceInfo> tempallPresetList = DataCenterManager.getInstance().getAllPresetbyHander();
		if(tempallPresetList!=null)
		{
			presetDevices.clear();
			for(int i=0;i<tempallPresetList.size();i++)
			{
				RoomDeviceInfo preset = tempallPresetList.get(i);
				presetDevices.add(preset);
			}
		}
			
		
		isGetPresetListSuccess = true;
		
		// Copies the gateway's room index from the camera-list entry with the same UID.
		// setAdapterDevData uses it to place the preset entry in that room.
		List<DeviceInfo> tempAllDeviceList = DataCenterManager.getInstance().getAllCameraList();		
		if(tempAllDeviceList!=null)
		{
		   for (int i = 0; i < tempAllDeviceList.size(); i++) 
		   {
		  		if(DataCenterManager.currentGatewayInfo.UID.equals(tempAllDeviceList.get(i).UID))
		  		{
		  			DataCenterManager.currentGatewayInfo.roomIndex = tempAllDeviceList.get(i).roomIndex;
		  			break;
		  		}	    		    	
		   }
		}
		
		// The trigger-source list, the chain adapter's lookup data and the environment wheel lists
		// are set up last, after all lists are filled.
		setTrigSourceDevAdapter();
		resetAdapterData();
		setEnvironmentData();   		
	}





	/**
	 * Gives the chain adapter the device, preset, IR and custom-control lists it uses to name
	 * scene targets, but only once all four lists have loaded. Each data message calls this again,
	 * so the last list to arrive does the work.
	 */
	private void resetAdapterData(){
		
		if(isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess)
		{
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter.setDevData(allDevices);
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);			
		}
	}

	/**
	 * Builds the three synthetic environment rooms (indexes 250, 251 and 252) and the wheel
	 * values: temperatures -35..60 (96 entries) and humidity 0..100 (101 entries). The environment
	 * popup selects position 50 of each by default, which is 15 for temperature (-35 + 50) and 50
	 * for humidity.
	 */
	private void setEnvironmentData()
	{
		RoomInfo room1 = new RoomInfo(getString(R.string.roomname_temperature), 250, 250);	
		RoomInfo room2 = new RoomInfo(getString(R.string.roomname_humidity), 251, 251);
		RoomInfo room3 = new RoomInfo(getString(R.string.roomname_light), 252, 252);
		EnvirRoom.clear();
		EnvironmentDevices2.clear();
		EnvironmentDevices3.clear();
		EnvirRoom.add(room1);
		EnvirRoom.add(room2);
		EnvirRoom.add(room3);
		Collections.sort(EnvirRoom);
		for(int i = -35;i<=60;i++)
		{				
			if(i<=100)//-35℃~60℃
			{
				ri = new RoomDeviceInfo(i, 250, i+"", 3, true);//转换成charsequence

			}
			EnvironmentDevices2.add(ri);
		}
		for(int i = 0;i<=100;i++)
		{				
			if(i<=100)//0-100%
			{
				ri = new RoomDeviceInfo(i, 251, i+"", 3, true);

			}
			EnvironmentDevices3.add(ri);
		}
		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
	}

	/**
	 * Maps a channel number to a sensor name: up to 15 temperature, 16..26 humidity, 27..37 light,
	 * and an empty string otherwise.
	 */
	private String getEnvirName(int channel)
	{
		String name = "";
		if(channel<=15)
		{				
			name = getString(R.string.devname_temperature);

		}
		else if((channel>15)&&(channel<=26))
		{				
			name = getString(R.string.devname_humidity);				
		}
		else if((channel>26)&&(channel<=37))
		{	
			name = getString(R.string.devname_light);	

		}
		return name;
	}

	/**
	 * Shows the table's picture and name; the picture index must be 0..6 to fall inside mImgList.
	 */
	private void fillData() {
		
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));	
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
	}

	/**
	 * Renames every trigger source except live-scene entries, using getMoreTrigerDeviceName.
	 */
	public void setMoreTrigerDeviceName(){
		for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) 
		{	
			
			if(mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE)
			{
				mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
			}
			
		}				
	}

	/**
	 * Resolves a trigger source's display name. Presets match by deviceIndex, and IR keys match by
	 * tab and device index and take the appliance's tab type and name. Other devices match
	 * allDevices by index (type 37) or by index and channel. When nothing matches, the current
	 * name is returned.
	 */
	public String getMoreTrigerDeviceName(RoomDeviceInfo riinfo)
	{		
		if(riinfo.isPreset){
			for (int j = 0; j< presetDevices.size(); j++) { 
				RoomDeviceInfo presetinfo = presetDevices.get(j); 
				if(presetinfo.deviceIndex == riinfo.deviceIndex)
				{
					return presetinfo.deviceName;
				}
			}

		}		
		else if(riinfo.isKey)
		{
			for (int k = 0; k< mKeyDeviceList.size(); k++) {
				RoomDeviceInfo info = mKeyDeviceList.get(k); 
				if((info.bTabIndex == riinfo.bTabIndex)&&(info.deviceIndex == riinfo.deviceIndex))
				{
					riinfo.bTabType = info.bTabType;
					riinfo.setTabName(info.deviceName);	
				}				
			}
			// With version suffix "25", tab type 0 appliances read their key list from
			// DataCenterManager and return tab name + key name for the key with the same tab index
			// and key code. Any other appliance copies the source's state onto the first appliance
			// with the same tab and returns appliance-key.
			if((riinfo.bTabType == 0)&&(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")))
			  {
			  	riinfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(riinfo.bTabIndex,riinfo.remotebSensorIndex);
	          	for(int j = 0; j< riinfo.irKeyList.size(); j++)
	            {
	            	IRKey irkey = riinfo.irKeyList.get(j);
	            	if((irkey.tabIndex == riinfo.bTabIndex)&&(irkey.keyCode == riinfo.keyCode))
	            	{
	            		return riinfo.getTabName()+irkey.keyName;
	            	}
	            }			
			 }
			 else
			 {				 
				for (int k = 0; k< mKeyDeviceList.size(); k++) {
					RoomDeviceInfo info = mKeyDeviceList.get(k); 
					if(info.bTabIndex == riinfo.bTabIndex)
					{
						
						info.isOpen = riinfo.isOpen;
						info.isOpen1 = riinfo.isOpen1;
						info.originalType = riinfo.originalType;
						info.bStatus = riinfo.bStatus;
						info.keyCode = riinfo.keyCode;
						return info.deviceName +"-"+ info.getKeyname();
					}
				}			
			  }
		}
		else
		{
			if(riinfo.originalType == 37)
			{
				for(int k = 0;k<allDevices.size();k++)
				{
					RoomDeviceInfo info = allDevices.get(k);
					if(info.deviceIndex == riinfo.deviceIndex)
					{
						riinfo.originalType = 37;
						return info.deviceName;
					}
				}
			}
			else{
				for(int k = 0;k<allDevices.size();k++)
				{
					RoomDeviceInfo deviceinfo = allDevices.get(k);
					if((deviceinfo.deviceIndex == riinfo.deviceIndex)&&
							(deviceinfo.channel == riinfo.channel))
					{
						
						riinfo.originalType = deviceinfo.originalType;
						// A type 37 custom-control source takes the name of the custom entry whose
						// save index equals its bStatus. Without such an entry the loop moves on
						// to later devices and may end at the fallback name.
						if((riinfo.originalType == 37)&&(riinfo.isAdjCustomControlTable)){
							for(int i=0; i<mTempAdjCustomControlInfoList.size();i++)
							{
								if(riinfo.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex())
								{
									riinfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();
									riinfo.deviceName = deviceinfo.deviceName;								
									return deviceinfo.deviceName;									
								}
							}	
							// no matching custom table: keep searching the remaining devices
							continue;
						}
						else if(riinfo.originalType == 33)
						{
							// Type 33 sources are shown as device-lockEventName, and type 7
							// sources as device-EnvName.
							return deviceinfo.deviceName+"-"+riinfo.fingerLockEventName;
						}
						else if(riinfo.originalType == 7)
						{
							return deviceinfo.deviceName+"-"+riinfo.EnvName;
						}
						riinfo.sensorName = deviceinfo.sensorName;
						return deviceinfo.deviceName;
					}
				}
			}
		}	

		return riinfo.deviceName;
	}


	/**
	 * Rebuilds selectRspDevices from the table's sceneReponse, skipping live-scene entries. Each
	 * entry is renamed through getDeviceName, and type 27 entries get the SENSOR_TYPE_BGM_7
	 * adapter type. The 1205 failure path uses it to show the gateway's state again.
	 */
	private void setDevAdapter() {
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
	
			if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) 
			{
				mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
				if(mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27)
				{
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
	 * Resolves a response entry's name; the switch has only a default branch. For IR keys the tab
	 * index sits in bits 8..15 of bStatus, so bStatus 0x0305 gives tab 3. Presets match by
	 * bStatus, type 37 by deviceIndex and the rest by deviceIndex and channel; without a match the
	 * stored name is returned.
	 */
	public String getDeviceName(RoomDeviceInfo rrset) {
		switch (rrset.originalType) {
			default:  
			{	
				if(rrset.isPreset)
				{
					int realStates = rrset.bStatus;
					for (int i = 0; i < presetDevices.size(); i++) {
						RoomDeviceInfo deviceInfo = presetDevices.get(i);
						if (deviceInfo.bStatus == realStates) {
							return deviceInfo.deviceName;
						}
					}
				}else
				{
					if (rrset.isKey) {
						for (int i = 0; i < mKeyDeviceList.size(); i++)
							if (mKeyDeviceList.get(i).bTabIndex == ((rrset.bStatus >>> 8) & 255)) {
								rrset.bTabType = mKeyDeviceList.get(i).bTabType;
								rrset.setTabName(mKeyDeviceList.get(i).deviceName);
							}
						if (rrset.bTabType == 0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {// 空调
							rrset.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rrset.bTabIndex, rrset.remotebSensorIndex);
							for (int i = 0; i < rrset.irKeyList.size(); i++) {
								IRKey key = rrset.irKeyList.get(i);
								if (key.tabIndex == ((rrset.bStatus >>> 8) & 0xFF) && key.keyCode == rrset.keyCode) {
									return rrset.getTabName() + key.keyName;
								}
							}
						} else {// 非空调
							for (int i = 0; i < mKeyDeviceList.size(); i++) {
								RoomDeviceInfo info = mKeyDeviceList.get(i);
								if (info.bTabIndex == ((rrset.bStatus >>> 8) & 0xFF)) {
									info.isOpen = rrset.isOpen;
									info.isOpen1 = rrset.isOpen1;
									info.originalType = rrset.originalType;
									info.bStatus = rrset.bStatus;
									info.keyCode = rrset.keyCode;
									return info.deviceName + "-" + info.getKeyname();
								}
							}

						}
					} else if (rrset.originalType == 37) {
						for (int i = 0; i < allDevices.size(); i++) {
							RoomDeviceInfo devinfo = allDevices.get(i);
							if (devinfo.deviceIndex == rrset.deviceIndex) {
								rrset.originalType = 37;
								return devinfo.deviceName;
							}
						}
					} else {
						for (int i = 0; i < allDevices.size(); i++) {
							RoomDeviceInfo devinfo = allDevices.get(i);
							if (devinfo.deviceIndex == rrset.deviceIndex
									&& devinfo.channel == rrset.channel) {
								rrset.originalType = devinfo.originalType;
								if(devinfo.originalType==37&&rrset.isAdjCustomControlTable){
									for(int j = 0;j < mTempAdjCustomControlInfoList.size();j++){
										if(rrset.bStatus==mTempAdjCustomControlInfoList.get(j).getbSaveIndex()){
											rrset.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
											rrset.deviceName = devinfo.deviceName;
											return devinfo.deviceName;
										}
									}
								}else{
									rrset.sensorName = devinfo.sensorName;
									return devinfo.deviceName;
								}

							}

						}// end inner for
					}       

				}//else
				return rrset.deviceName;
				
			}

		}
	}

	/**
	 * Chain delay popup, built anew on each call, with minute and second wheels only; the hour
	 * argument has no wheel. Values below 1 select position 0. Scrolling writes delaymin and
	 * delaysec at once; only OK recomputes task_Time_seconds, the table's dwSec and the label.
	 */
	private void initTimeDelayPopWindow(int hour, int min, int sec) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		PiView min_pi = (PiView) view.findViewById(R.id.minute_pv);
		PiView sec_pi = (PiView) view.findViewById(R.id.second_pv);
		min_pi.setData(minutes);
		sec_pi.setData(seconds);

		if (min <= 0) {
			min_pi.setSelected(0);
		} else {
			min_pi.setSelected(min);
		}
		if (sec <= 0) {
			sec_pi.setSelected(0);
		} else {
			sec_pi.setSelected(sec);
		}

		min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				delaymin = Integer.parseInt(text);
			}
		});
		sec_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				delaysec = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: 2 minutes 30 seconds gives 150 s and a label of 0 hours, 2 minutes and
				// 30 seconds, using the localised unit strings.
				task_Time_seconds=(delaymin * 60)+ (delaysec);
				String strT = "";
				if (delayhour >= 0) {
					strT = delayhour + getString(R.string.hour);
				}
				if (delaymin >= 0) {
					strT = strT + delaymin + getString(R.string.minute);
				}
				if (delaysec >= 0) {
					strT = strT + delaysec + getString(R.string.second);
				}
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				chaindelaytime_task_tv.setText(strT);
				popupWindow.dismiss();
			}
		});
		// 点击空白处时，隐藏掉pop窗口
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Two-step outside dismissal. The first outside touch only installs a second
				// interceptor, and the popup closes on the next outside touch. Both interceptors
				// return false, so the touch is not consumed. The other popups in this class use
				// the same pattern.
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
		// 加载背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

//	Popup for selecting the valid time interval of the chain scene 联动场景选择有效时间时的popup
	private void initValidTimeDelayPopWindow(int startHour, int startMinute,
			int endHour, int endMinute) {

		// The wheels show the committed window. The temp fields follow scrolling and are copied to
		// the committed fields only when OK passes the check.
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_device_time_delay_two, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		PiView start_hour_pi = (PiView) view.findViewById(R.id.start_hour_pv);
		PiView start_min_pi = (PiView) view.findViewById(R.id.start_minute_pv);
		start_hour_pi.setData(hours);
		start_min_pi.setData(minutes);
		if (startHour <= 0) {
			start_hour_pi.setSelected(0);
		} else {
			start_hour_pi.setSelected(startHour);
		}
		if (startMinute <= 0) {
			start_min_pi.setSelected(0);
		} else {
			start_min_pi.setSelected(startMinute);
		}

		PiView end_hour_pi = (PiView) view.findViewById(R.id.end_hour_pv);
		PiView end_min_pi = (PiView) view.findViewById(R.id.end_minute_pv);
		end_hour_pi.setData(hours);
		end_min_pi.setData(minutes);
		if (endHour <= 0) {
			end_hour_pi.setSelected(0);
		} else {
			end_hour_pi.setSelected(endHour);
		}
		if (endMinute <= 0) {
			end_min_pi.setSelected(0);
		} else {
			end_min_pi.setSelected(endMinute);
		}

		start_hour_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempStartHour = Integer.parseInt(text);
			}
		});

		start_min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempStartMinute = Integer.parseInt(text);
			}
		});
		end_hour_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempEndtHour = Integer.parseInt(text);
			}
		});

		end_min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempEndMinute = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start and end are compared as minutes since midnight, so a window cannot wrap
				// past midnight. 22:00 to 06:00 gives end 360 < start 1320 and is rejected, and an
				// equal start and end is rejected too.
				int start=tempStartHour*60+tempStartMinute;
				int end=tempEndtHour*60+tempEndMinute;
				if (end < start) {
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.endtime_cant_less_than_starttime);
				}else if(end==start){
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.starttime_cant_equals_endtime);
				}else{
					validStartHour = tempStartHour;
					validStartMinute = tempStartMinute;
					validEndtHour = tempEndtHour;
					validEndMinute = tempEndMinute;
					// The label reads HH:MM~HH:MM with zero padding, e.g. 08:05~17:30.
					String strT = "";
					if(validStartHour < 10){
						strT=strT+"0"+validStartHour;
					}else{
						strT=strT+validStartHour;
					}
					if(validStartMinute < 10){
						strT=strT+":"+"0"+validStartMinute;
					}else{
						strT=strT+":"+validStartMinute;
					}
					if(validEndtHour < 10){
						strT=strT+"~"+"0"+validEndtHour;
					}else{
						strT=strT+"~"+validEndtHour;
					}
					if(validEndMinute < 10){
						strT=strT+":"+"0"+validEndMinute;
					}else{
						strT=strT+":"+validEndMinute;
					}
					// The table stores the window in seconds since midnight: 08:30 becomes
					// (8*60+30)*60 = 30600.
					mSceneTabInfo_Main.dwActiveStartTime = (validStartHour * 60 + validStartMinute)*60;
					mSceneTabInfo_Main.dwActiveEndTime = (validEndtHour * 60 + validEndMinute)*60;
					switch_task_valid_time_tv.setText(strT);
					popupWindow.dismiss();
				}

			}
		});
		// 点击空白处时，隐藏掉pop窗口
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
		// 加载背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	
	/**
	 * Lock event chooser. Its five rows act as radio buttons and store codes 0..4 in
	 * mFingerLockEvent. The popup is only built here; mShowFingerLockCallback shows it and
	 * dismisses the trigger picker, so both buttons lead back to a trigger picker.
	 */
	public void initShowFingerLockPopWindow() {
		mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_finger_lock, null);
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		final RelativeLayout lockedRel =(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout unlockedRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout alarmRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout mRemoteUnlockRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout warmRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
		
		lockedRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(true);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 0;
				
			}
		});
		unlockedRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//解锁
				lockedRel.setSelected(false);
				unlockedRel.setSelected(true);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 1;
			}
		});
		alarmRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//胁迫报警
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(true);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 2;
			}
		});
		mRemoteUnlockRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(true);
				warmRel.setSelected(false);
				mFingerLockEvent = 3;
			}
		});
		
		warmRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//劣电量
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(true);
				mFingerLockEvent = 4;
			}
		});
		
		// 取消
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns to the picker of the active flow. In the extra-source flow it
				// calls initShowChooseMoreDevicePopWindow; otherwise it shows the single picker,
				// building it if needed. Both lock flags are cleared, so the selection methods
				// keep the earlier choice.
				if (continueAdd_TrigSource) {
					// 显示柯里化的触发源pop,下一步是选择触发动作
					initShowChooseMoreDevicePopWindow();
				} else {
					// 显示如果条件成立pop
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock=false;
				isChangeFingerLockData=false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		//确定
		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (continueAdd_TrigSource) {
					// 显示柯里化的触发源pop,下一步是选择触发动作
					if (mMorescenarioSelectorPopWindow == null) {
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				} else {
					// 显示如果条件成立pop
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
							0);
				}
				isEditFingerLock=false;
				// Without a chosen row (event -1), OK only reopens the picker. With a chosen row,
				// the event is stored on mRdi and the selection is rebuilt through
				// changeSelectMoreEnv or changeSelectEnv.
				if(mFingerLockEvent >= 0){
					mRdi.mFingerLockEvent=mFingerLockEvent;
					if (continueAdd_TrigSource) {
						changeSelectMoreEnv(mRdi);//多个触发源
					}else{
						changeSelectEnv(mRdi);
					}
					isChangeFingerLockData=true;
				}
				
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		
		// 点击空白处时，隐藏掉pop窗口
		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {// 如果触摸位置在窗口外面则销毁

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								// The second outside touch also clears both lock flags, like
								// Cancel.
								isEditFingerLock=false;
								isChangeFingerLockData=false;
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
	 * Builds the extra trigger-source picker from scratch on every call. This includes a new
	 * mAddChainDeviceRspSceneAdapter that replaces the one the single picker was bound to. Callers
	 * fill it afterwards through setMoreTriggerDevAdapter.
	 */
	private void initShowChooseMoreDevicePopWindow() {
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView,
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        TextView selected_title = (TextView) mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
        selected_title.setText(getText(R.string.selector_rsp_device)+"");

        mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
        rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

        mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorescenarioSelectorPopWindow.dismiss();
            }
        });
        mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorescenarioSelectorPopWindow.dismiss();
            }
        });
        mMorescenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isConfirmData tells the dismiss listener that OK closed the popup.
                isConfirmData = true;
                changeSelectMoreDevice();
                mMorescenarioSelectorPopWindow.dismiss();
            }
        });
        mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 点击空白时
                    mMorescenarioSelectorPopWindow
                            .setTouchInterceptor(new OnTouchListener() {

                                @Override
                                public boolean onTouch(View v,
											MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 点击空白时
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
        mMorescenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal ends the extra-source flow; only a dismissal without OK calls
                // returnSelectDevice.
                continueAdd_TrigSource = false;
                if (isConfirmData) {
                    isConfirmData = false;
                } else {
                    returnSelectDevice();
                }
            }
        });
        mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

	/**
	 * Collects the ticked entries of the extra-source picker and asks the gateway to add them as
	 * trigger sources of the main table, with an empty scene list. Rooms that are not ticked are
	 * skipped. The result arrives as 1106, and the refreshed list later as 1105.
	 */
	private void changeSelectMoreDevice() {
		String str="";
        List<RoomDeviceInfo> selectDevices3 = new ArrayList<>();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect){
                str+="\n房间: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
					// IR appliances (JUMP_3, but not type 7 or 33): the appliance is unticked, and
					// its first ticked key becomes a source that carries the appliance's device
					// index. The loop then moves on to the next device of the room.
					if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect
                    ) {
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        // only the first selected key of the appliance is taken
                        for (IRKey k :
                                mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            if(k.isSelect){
                                str+="\n按键:"+k.keyName;
                                RoomDeviceInfo deviceInfo = new RoomDeviceInfo(k.keyName,
                                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex,
                                        k.tabIndex, k.keyCode, 0, true);
                                deviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                selectDevices3.add(deviceInfo);
                                break;
                            }
                        }
                    } else {
						 // Other devices: the first ticked one in the room is taken, and the
						 // room's loop stops. Types 7 and 33 use mRdi with the new envIndex or
						 // lock event when one was confirmed, and the previous selectDevices2
						 // entries otherwise. Every other type is copied.
						 if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect)
                         {   str+="\n设备: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName+"   type:"
								+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
							 RoomDeviceInfo rd = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
							 RoomDeviceInfo rda = new RoomDeviceInfo(rd);
							 if(rd.originalType == 7) {
								 if(mRdi!=null&&isChangeEnvData){
									 RoomDeviceInfo rd1 = new RoomDeviceInfo(mRdi);
									 rd1.environmentIndex = envIndex;
									 isEditEnvData = false;
									 selectDevices3.add(rd1);
								 }else{
									 selectDevices3.addAll(selectDevices2);
								 }
							 } else if(rd.originalType == 33) {
								 if(mRdi!=null&&isChangeFingerLockData){
									 RoomDeviceInfo rd1 = new RoomDeviceInfo(mRdi);
                                     rd1.mFingerLockEvent = mFingerLockEvent;
									 isEditFingerLock = false;
									 selectDevices3.add(rd1);
								 }else{
									 selectDevices3.addAll(selectDevices2);
								 }
							 }else {
								 selectDevices3.add(rda);
							 }
                             break;
                         }
                    }
                }
            }
        }
		LogHelper.tipOutPut(getClass().getSimpleName(), str);
		// Only one add request runs at a time; 1105 or 1106 clears isCommiting.
		if(isCommiting)
		{
			ToastUtils.showShort(this,R.string.confirm_tip1);
		}else
		{
			isCommiting = true;
			setSlectDevName(selectDevices3);
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(), selectDevices3);
		}
	}

    /**
     * Fills the extra-source picker room by room. Each room gets its devices except types 37, 39
     * and 27, the motion entry if it is the synthetic room, and its IR appliances with fresh key
     * lists. rda marks the one device just configured; a null rda unmarks everything.
     */
    private void setMoreTriggerDevAdapter(RoomDeviceInfo rda) {
		// Gateways with camera support get a synthetic room 0xfd (253) named after the motion
		// panel, added once.
		if(DataCenterManager.currentGatewayInfo!=null&&DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1){
			for (RoomInfo room : allRoom) {
				if(room.getRoomIndex() == 0xfd) {
					isHaveMotionRoom = true;
				}
			}
		}
		if(DataCenterManager.currentGatewayInfo!=null&&DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1&&!isHaveMotionRoom){
			allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 0xfd));
			isHaveMotionRoom = true;
		}
        // Nothing is built until rooms, devices and IR appliances have loaded, although the motion
        // room may already have been added above.
        if(!isGetRoomSuccess||!isGetAllDeviceSuccess||!isGetRemoteDeviceSuccess){
            return;
        }
		sortRoom();
        for (int k = 0; k < allRoom.size(); k++) {
            List<RoomDeviceInfo> temp = new ArrayList<>();
            for (int i = 0; i < allDevices.size(); i++) {
				if(allDevices.get(i).roomIndex ==allRoom.get(k).getRoomIndex() && allDevices.get(i).originalType !=37 && allDevices.get(i).originalType !=39 ){
					RoomDeviceInfo triggerDev1 = allDevices.get(i);
                    triggerDev1.isSelect = false;
                    // Marking rules: an environment rda marks the device with the same deviceIndex
                    // and copies its environmentIndex, and a lock device with rda's deviceIndex
                    // takes its event. An IR-style rda matches by deviceIndex and bStatus; any
                    // other rda by deviceIndex and channel.
                    if(rda!=null){
						if(rda.originalType == 7){
							if(rda.deviceIndex == triggerDev1.deviceIndex) {
								triggerDev1.environmentIndex = rda.environmentIndex;
								triggerDev1.isSelect = true;
                            }
						}else if(triggerDev1.originalType == 33) {
							if (rda.deviceIndex == triggerDev1.deviceIndex) {
                                triggerDev1.mFingerLockEvent = rda.mFingerLockEvent;
                                triggerDev1.isSelect = true;
                            }
                        } else if (rda.originalType != 7 && rda.originalType != 33
                                && rda.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
                            if (rda.deviceIndex == triggerDev1.deviceIndex && rda.bStatus == triggerDev1
                                    .bStatus) {
                                triggerDev1.isSelect = true;
                            }
                        } else {
                            if (rda.deviceIndex == triggerDev1.deviceIndex && rda.channel == triggerDev1
                                    .channel) {
                                triggerDev1.isSelect = true;
                            }
                        }
                    }else{
						triggerDev1.isSelect = false;
					}
                   // A marked environment entry shows mRdi's EnvName2, or its own EnvName2 when
                   // mRdi has none. A marked lock entry copies mRdi's event and event name.
                   // Unmarked entries lose both labels.
                   if(triggerDev1.isSelect&&(triggerDev1.originalType == 7 ||
                           triggerDev1.originalType == 33)){
					   if(mRdi!=null){
						   if(triggerDev1.originalType == 7) {
							   if (!StringUtils.isEmpty(mRdi.EnvName2)) {
								   triggerDev1.EnvName = mRdi.EnvName2;
							   } else {
								   triggerDev1.EnvName = triggerDev1.EnvName2;
							   }
						   }else{
							   triggerDev1.EnvName = "";
                               triggerDev1.mFingerLockEvent = mRdi.mFingerLockEvent;
                               triggerDev1.fingerLockEventName = mRdi.fingerLockEventName;
                           }
                       }
					Log.i("cc", mRdi.EnvName2+""+"==mRdi.EnvName2");
				   }else {
					   triggerDev1.EnvName = "";
                       triggerDev1.fingerLockEventName = "";
                   }
                   if(triggerDev1.originalType!=27)
                   {
                	   temp.add(allDevices.get(i));
                   }
					
				}
			}
			// The motion entry uses 0xfd for index, room and type, which is how the other methods
			// recognise it.
			if((allRoom.get(k).getRoomIndex()& 0xff) == 0xfd){
				RoomDeviceInfo rd = new RoomDeviceInfo();
				rd.isSelect = false;
				rd.deviceIndex = 0xfd;
				rd.roomIndex = 0xfd;
				rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
				rd.originalType = 0xfd;
				rd.deviceName = getString(R.string.evttype_motion_detection);
				temp.add(rd);
			}
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                if (allRoom.get(k).getRoomIndex() == mKeyDeviceList.get(i).roomIndex) {
                    mKeyDeviceList.get(i).isSelect = false;
                    // Key lists are built again from the tab type's string array each time, so
                    // earlier key ticks are discarded. Tab type 0 with version suffix 25 reads the
                    // air-conditioner keys from DataCenterManager instead.
                    mKeyDeviceList.get(i).rspSelectSum = 1;
                    String[] applianceName = null;
                    // key names by appliance type
                    switch (mKeyDeviceList.get(i).bTabType)
                    {
                        case 0:
                            applianceName = getResources().getStringArray(R.array.air_condition_key_name);
                            break;
                        case 1:
                            applianceName = getResources().getStringArray(R.array.dvd_key_name);
                            break;
                        case 2:
                            applianceName = getResources().getStringArray(R.array.tv_key_name);
                            break;
                        case 3:
                            applianceName = getResources().getStringArray(R.array.music_key_name);
                            break;
                        case 4:
                        	 applianceName = getResources().getStringArray(R.array.projector_key_name);
                            break;
                        case 5:
                            applianceName = getResources().getStringArray(R.array.air_purifier_key_name);
                            break;
                        case 7:
                            applianceName = getResources().getStringArray(R.array.Television_key_name);
                            break;
                        default:
                            break;
                    }
                    if(mKeyDeviceList.get(i).bTabType==0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
                    {
                   	 	mKeyDeviceList.get(i).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(i).bTabIndex,mKeyDeviceList.get(i).remotebSensorIndex);
                   	 
                    }else
                    {
                    	List<IRKey> irKeyList = new ArrayList<>();
                        for (int ii = 0; applianceName!=null&&ii < applianceName.length; ii++) {
                        	
                            IRKey irkey = new IRKey(ii, applianceName[ii], mKeyDeviceList.get(i).bTabIndex,mKeyDeviceList.get(i).remotebSensorIndex);
                            irkey.isSelect = false;
                            irKeyList.add(irkey);
                        }
                        mKeyDeviceList.get(i).irKeyList = irKeyList;
                    }
                   
					temp.add(mKeyDeviceList.get(i));
                }
            }

			setMultiSensorChannelName(temp);


            allRoom.get(k).isSelect = false;
            allRoom.get(k).isOpen = false;
            allRoom.get(k).setRd(temp);
        }

		// The extra picker gets all three callbacks, so environment, lock and IR entries open
		// their sub-choosers from it.
		mAddChainDeviceRspSceneAdapter.setData(allRoom);
		mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
		mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
		mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for the main screen's rows and the environment popup's header and edit
		// buttons.
		switch (v.getId()) {
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.tx_task_chaindevice_rl:
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {

				// The pop-up is built once and reused. Its adapter is refreshed on every open so
				// the current trigger stays marked, and set on its list again, as the
				// another-source chooser replaces the adapter that both read.
				if (scenarioSelectorPopWindow == null) {
					initShowChooseDevicePopWindow();
				}
				((ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv)).setAdapter(mAddChainDeviceRspSceneAdapter);
				setTriggerDevAdapter(mChainDevice);

				// With a trigger already selected and nothing left in remainingDevices, the picker
				// is not opened.
				if (this.selectDevices.size() > 0
						&& this.remainingDevices.size() <= 0) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.device_all_added);
				} else {
					InputMethodControlUtil
							.closeInputMethod(AddChainScenarioActivity.this, scenario_name_et);
					// The popup opens 200 ms after the keyboard is closed. The other openers below
					// use the same delay, except the valid-time popup, which uses 100 ms.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scenarioSelectorPopWindow.showAtLocation(
									findViewById(R.id.add_life_scenario_rl),
									Gravity.BOTTOM, 0, 0);
						}
					}, 200);
				}
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.switch_on_bufang:
			// Arming flag. At commit it becomes bit 7 of the trigger channel for switch-style
			// types.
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
			isEnableswitch = !isEnableswitch;
			if (isEnableswitch) {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				// mChainDevice has to be chosen already; this row is shown only after a selection.
				// Types 9, 8, 4 and 25 use the action wording, and the others the switch wording.
				if (mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_on_action);
				} else {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_on_switch);
				}
			} else {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				if (mChainDevice.originalType == 9
						||mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_action);
				} else {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_switch);
				}
			}
			break;
		case R.id.tx_task_chaindelaytime_rl:
			InputMethodControlUtil
					.closeInputMethod(AddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200);
			break;
		case R.id.tx_task_chainaction_valid_time_rl:
			InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
					scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initValidTimeDelayPopWindow(validStartHour,
							validStartMinute, validEndtHour, validEndMinute);
				}
			}, 100);
			break;
		case R.id.switch_on_valid_time_iv:
			isEnableValidTime = !isEnableValidTime;
			if (isEnableValidTime) {
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(
								R.color.netgate_tx_color));
			} else {
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				switch_task_valid_time_tv.setTextColor(getResources().getColor(
						R.color.netgate_title_tx_color));
			}
			break;
		case R.id.tx_task_redo_rl:

			if (WeekPopWindow == null) {
				initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
					scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WeekPopWindow.showAtLocation(
							findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM,
							0, 0);
				}
			}, 200);

			break;
		case R.id.all_trigger_condition_rel:
			isAllTrigger = (!isAllTrigger) ? true : false;
			if (isAllTrigger)
				all_trigger_condition_img
						.setImageResource(R.drawable.live_btn_switch_on);
			else
				all_trigger_condition_img
						.setImageResource(R.drawable.live_btn_switch_off);
			break;
		case R.id.continue_add_trig_source_rl:
			// The flag is raised before the readiness check, so an early return leaves it set
			// until an extra-source picker is opened and dismissed.
			continueAdd_TrigSource = true;
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {
				// A new picker is built on each press and filled with nothing marked.
				initShowChooseMoreDevicePopWindow();
				setMoreTriggerDevAdapter(null);
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMorescenarioSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		// Both rows open the linked-scene picker; the first case falls through to the second.
		case R.id.continue_add_rsp_scenario_rl:
			
		case R.id.add_scenario_rsp_rl:
			if (!isGetLifeScenarioSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (mSceneListScene.size() > 0) {

				if (sence_SelectorPopWindow == null) {
					initselect_ScenePopWindow();
				}
				// Marks the scenes that are already linked before the picker is shown.
				setSceneAdapterData();
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sence_SelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.continue_add_rsp_dev_rl:
		case R.id.add_dev_rsp_rl:
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {

				// The response-device picker is built once and filled again on every opening,
				// which unticks all its entries.
				if (mDevSelectorPopWindow == null) {
					initTaskDevProPopWindow();
				}
				setAdapterDevData();
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDevSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.add_scenario_commit_ll:
			String task_name = scenario_name_et.getText().toString().trim();
			// All three texts must be non-empty. The delay label always has text, so in practice
			// this checks the trigger label and the name.
			if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText()
					.toString())
					&& !StringUtils.isEmpty(chaindevice_task_tv.getText()
							.toString())
					&& !StringUtils.isEmpty(task_name)) {
				// The name may take at most 32 bytes in the default charset, which is UTF-8 on
				// Android. Ten ASCII letters pass; eleven three-byte characters (33 bytes) do not.
				if (task_name.getBytes().length > 32) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip);
					return;
				}
				if (!isClick) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip1);
					return;
				} else {
					// The button is blocked from here on; 1111 opens it again after five seconds,
					// as does a failed 991.
					isClick = false;
					mHandler.sendEmptyMessageDelayed(1111, 5 * 1000);
					// Bit 7 of the channel carries the arming switch for types 3, 5, 9, 8, 4 and
					// 25: channel 2 with arming on becomes 2 | 0x80 = 130.
					if ((mChainDevice.originalType == 3
							|| mChainDevice.originalType == 5
							|| mChainDevice.originalType == 9
							|| mChainDevice.originalType == 8
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
							&& mChainDevice.originalType != 15
							&& mChainDevice.originalType != 36) {
						// 子通道最高位表示是否布防
						mChainDevice.channel = mChainDevice.channel
								| ((isEnablebufang ? 1 : 0) << 7);
					}
					// Flag word: & binds tighter than |, so x & 0x0 | y is just y. Types 7 and 20
					// send environmentIndex, type 33 sends the lock event, and all other types
					// send the switch state as 0 or 1.
					if (mChainDevice.originalType == 7
							|| mChainDevice.originalType == 20
							|| mChainDevice.originalType == 33) {
						if (mChainDevice.originalType == 33) {
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0x0
									| mChainDevice.mFingerLockEvent;
						} else {
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0x0
									| mChainDevice.environmentIndex;// 控制和非控制时响应源的功能
						}
					} else {// 其他
						mChainDevice.uSceneActFlagInfoType[0] = (mChainDevice.uSceneActFlagInfoType[0] & 0x0 | (isEnableswitch ? 1
								: 0)) & 1;// 控制和非控制时响应源的功能

					}
					// Type 32 triggers send the channel in the high nibble with bit 0 set, so
					// channel 3 gives 0x31 = 49, and they pass 0 as the channel argument before
					// returning.
					if (mChainDevice != null
							&& mChainDevice.originalType == 32) {
						int allTigger = isAllTrigger ? 1 : 0;
						mChainDevice.uSceneActFlagInfoType[0] = (byte) ((mChainDevice.channel << 4) | 0x01);
						mChannelManagement.createChainSceneTable(
								DataCenterManager.currentGatewayInfo.UID,
								task_name, task_Time_seconds,
								mChainDevice.deviceIndex, 0, mChainDevice,
								isEnableValidTime ? 1 : 0,
								mSceneTabInfo_Main.dwActiveStartTime,
								mSceneTabInfo_Main.dwActiveEndTime,
								weekcommit, (byte) allTigger);
						return;
					}
					// IR key triggers overwrite the flag word with bStatus. Multi-channel sensors
					// then take their configured channel name before the table is sent.
					if (mChainDevice.isKey) {
						mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
					}
					setChianDeviceName(mChainDevice);
					int allTigger = isAllTrigger ? 1 : 0;
					// The result returns as 991 through the scene-table callback, which also
					// stores the new table's bIndex.
					mChannelManagement.createChainSceneTable(
							DataCenterManager.currentGatewayInfo.UID,
							task_name, task_Time_seconds,
							mChainDevice.deviceIndex, mChainDevice.channel,
							mChainDevice, isEnableValidTime ? 1 : 0,
							mSceneTabInfo_Main.dwActiveStartTime,
							mSceneTabInfo_Main.dwActiveEndTime, weekcommit,
							(byte) allTigger);

				}

			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.configuration_info);
			}
			break;
		case R.id.scenario_img_rl:
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} else {
				isShowImg = true;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		// Finish: sends the linked scenes and response devices to the table that the create button
		// made. At least one of the two lists must be non-empty. isCommiting blocks repeated
		// presses, and the 1112 timeout clears it if no result arrives.
		case R.id.right2_tv:

			if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText()
					.toString())
					&& !StringUtils.isEmpty(chaindevice_task_tv.getText()
							.toString())
					&& !StringUtils.isEmpty(scenario_name_et.getText()
							.toString())) {
				if (mSceneListScene_selectList.size() > 0
						|| selectRspDevices.size() > 0) {
					if (isCommiting) {
						ToastUtils.showShort(AddChainScenarioActivity.this,
								R.string.confirm_tip1);
						return;
					} else {
						isCommiting = true;
						mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
					}
					mChannelManagement.addTableSceneListAndDevList(
							DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getIntIndex(),
							mSceneListScene_selectList, selectRspDevices);
				} else {
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.configuration_infosence_item);
				}
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.configuration_info);
			}

			break;
		// Header rows of the environment popup. Each one makes its kind the one OK applies, ticks
		// its own check image, and expands or collapses its wheel section.
		case R.id.chian_temp:
			showTemp = !showTemp;
			changeTemp = true;
			changeHum = false;
			changeLight = false;
			select_img5.setImageResource(R.drawable.control_btn_edit_yes);
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showTemp) {
				chian_piview.setVisibility(View.VISIBLE);
				arrow_iv5
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);

			} else {
				chian_piview.setVisibility(View.GONE);
				arrow_iv5
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			}
			break;
		case R.id.chian_temp_edit:
			// Switches the temperature value between wheel and text input. On done, an empty field
			// falls back to the last wheel value, the wheel moves to the typed text, and tempValue
			// takes that text.
			isEdit = !isEdit;
			if (isEdit) {
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.VISIBLE);
				chian_temp_edittext.setText("" + tempValue);
				chian_temp_edit.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext.getText()
						.toString())) {
					chian_temp_edittext.setText(tempValue);
				}
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chain_env_value.setSelected(chian_temp_edittext.getText()
						.toString());
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				tempValue = chian_temp_edittext.getText().toString();
			}
			break;

		case R.id.chian_humidity:
			showHum = !showHum;
			changeTemp = false;
			changeHum = true;
			changeLight = false;
			select_img3.setImageResource(R.drawable.control_btn_edit_yes);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showHum) {
				chian_piview2.setVisibility(View.VISIBLE);
				arrow_iv3
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview2.setVisibility(View.GONE);
				arrow_iv3
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;

		case R.id.chian_temp_edit2:

			isEditHum = !isEditHum;
			if (isEditHum) {
				chain_env_value2.setVisibility(View.GONE);
				chian_temp_edittext2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setText("" + humValue);
				chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext2.getText()
						.toString())) {
					chian_temp_edittext2.setText(humValue);
				}
				chain_env_value2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setVisibility(View.GONE);
				chain_env_value2.setSelected(chian_temp_edittext2.getText()
						.toString());
				chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
				humValue = chian_temp_edittext2.getText().toString();
			}
			break;
		case R.id.chian_light:

			showLight = !showLight;
			changeTemp = false;
			changeHum = false;
			changeLight = true;
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_yes);
			if (showLight) {
				chian_piview3.setVisibility(View.VISIBLE);
				arrow_iv4
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview3.setVisibility(View.GONE);
				arrow_iv4
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit3:

			// Same toggle for light. A typed light value is first inserted into the light list in
			// numeric order by sortLightValue, so the wheel can select it.
			isEditLight = !isEditLight;
			if (isEditLight) {
				chain_env_value3.setVisibility(View.GONE);
				chian_temp_edittext3.setVisibility(View.VISIBLE);

				chian_temp_edittext3.setText("" + lightValue);
				chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext3.getText()
						.toString())) {
					chian_temp_edittext3.setText(lightValue);
				}
				chain_env_value3.setVisibility(View.VISIBLE);
				chian_temp_edittext3.setVisibility(View.GONE);

				lightValue = chian_temp_edittext3.getText().toString();
				sortLightValue();
				chain_env_value3.setSelected(chian_temp_edittext3.getText()
						.toString());
				chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
			}
			break;
		default:
			break;
		}
	}

 
	/**
	 * Variant of setTriggerDevAdapter that ticks devices from selectDevices and takes the motion
	 * entry's tick from the main table's first activate-sensor byte. It needs the same three flags
	 * and keeps types 37 and 39.
	 */
	private void setAdapterData() {
		 // gateways with camera support get a virtual motion-detection room (index 253)
		 if(DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1) {
				for(RoomInfo ri :allRoom){
					if(ri.getRoomIndex() == 253)
						isHaveMotionRoom =true;
				}
		 }
		 if(DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1 )
		 if( !isHaveMotionRoom){
			 allRoom.add(new RoomInfo(this.getString(R.string.motion_netgate_list_panel), 253));
			 isHaveMotionRoom = true;
		 }
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()) {
						allDevices.get(j).isSelect = isSelectRoomDevice(
								allDevices.get(j).deviceIndex,
								allDevices.get(j).channel);

					
						if(allDevices.get(j).isSelect == true && allDevices.get(j).originalType == 7 ){
								if (mRdi != null) {
									if (!StringUtils.isEmpty(mRdi.EnvName2))
										allDevices.get(j).EnvName =mRdi.EnvName2;
									else
										allDevices.get(j).EnvName = allDevices.get(j).EnvName2;
									Log.i("cc", mRdi.EnvName2+"==mRdi.EnvName2");
								}
					 
						}
						else 
							allDevices.get(j).EnvName="";
				  
						
						if (allDevices.get(j).originalType != 27) {
							list.add(allDevices.get(j));
						}
					}
				}
				if((allRoom.get(i).getRoomIndex()&0xff) == 253){
					RoomDeviceInfo mrd = new RoomDeviceInfo();
					// The motion entry is ticked when (byte & 0xfd) == 253: a byte of 253 gives
					// 0xfd and is ticked, and so is 255, while 0 gives 0.
					mrd.isSelect =((( mSceneTabInfo_Main.getbActivateSensorIndex()[0]) & 0xfd)== 253) ;
					mrd.deviceIndex = 253;
					mrd.roomIndex = 253;
					mrd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					mrd.originalType= 253;
					mrd.deviceName=this.getString(R.string.evttype_motion_detection);
					 
					list.add(mrd);
				}
				
				for (int i2 = 0; i2 < mKeyDeviceList.size(); i2++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList
							.get(i2).roomIndex) {
						mKeyDeviceList.get(i2).isSelect = false;
						// An IR appliance is ticked when the current trigger has the same tab
						// index.
						if(mChainDevice != null &&  mChainDevice.bTabIndex == mKeyDeviceList.get(i2).bTabIndex)
					 		mKeyDeviceList.get(i2).isSelect = true;
						mKeyDeviceList.get(i2).rspSelectSum = 1;
						 
						String[] ss = null;
						switch (mKeyDeviceList.get(i2).bTabType) {
						case 0:
							ss = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							ss = getResources().getStringArray(R.array.dvd_key_name);
							break;  
						case 2:
							ss = getResources().getStringArray(R.array.tv_key_name);
							break;  
						case 3:
							ss = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							ss = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							ss = getResources().getStringArray(R.array.air_purifier_key_name);
							break; 
						case 7:
							ss = getResources().getStringArray(R.array.Television_key_name);
							break; 
						}

						if(mKeyDeviceList.get(i2).bTabType ==0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){

							mKeyDeviceList.get(i2).irKeyList =DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(i2).bTabIndex,mKeyDeviceList.get(i2).remotebSensorIndex);
						}else {
							List<IRKey> irList =new ArrayList<>();
							for(int i3 =0;ss!= null &&i3 < ss.length;i3++){
								irList.add(new IRKey(i3,ss[i3],mKeyDeviceList.get(i2).bTabIndex,mKeyDeviceList.get(i2).remotebSensorIndex));
							}
							mKeyDeviceList.get(i2).irKeyList =irList;
						}
						list.add(mKeyDeviceList.get(i2));
					}
				}

				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(list);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			// Only the environment and IR callbacks are registered here; the lock callback is not
			// set by this method.
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

		}


	}

 
	/**
	 * Groups EnvironmentDevices into the three environment rooms and ticks those whose
	 * environmentIndex matches a selected trigger. It needs rooms and devices loaded.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo currentCheackDevice) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			for (int i = 0; i < EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex()) {
						EnvironmentDevices.get(j).isSelect = isSelectEnv( EnvironmentDevices.get(j).environmentIndex);

						list.add(EnvironmentDevices.get(j));

						}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(list);
			}

			mChianEnvAdapter.setData(EnvirRoom);
			mChianEnvAdapter.Envrdi =  currentCheackDevice;
			isEditEnvData = true;
		}
		 

	}

	/**
	 * Ticks each scene whose int index appears among the linked scenes, then hands the whole list
	 * to the scene picker's adapter.
	 */
	private void setSceneAdapterData() {
		 for (SceneTabInfo sti : mSceneListScene) {
				sti.isSelect = false;
				for (SceneTabInfo sti2 : mSceneListScene_selectList)
					if (sti2.getIntIndex() == sti.getIntIndex()) {
						sti.isSelect = true;
						break;
					}
			}
		mAddSenceTableRspAdapter.setData(mSceneListScene);
	}

	/**
	 * Repeat-day chooser, built once. Its OK turns the ticked days into weekcommit and the repeat
	 * label.
	 */
	private void initWeekProPopWindow(){
		mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		// Both sizes are MATCH_PARENT, and true makes the window focusable so it receives
		// touches and back presses.
		WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mViewWeekPopView.findViewById(R.id.selected_title)).setText(""+AddChainScenarioActivity.this.getText(R.string.tx_task_time_selet));
		
		mAddWeekStringAdapter= new AddWeekStringAdapter(this);
		rsp_device_lv.setAdapter(mAddWeekStringAdapter);

		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WeekPopWindow.dismiss();
						
					}
				});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WeekPopWindow.dismiss();
						
					}
				});
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmWeekData = true;
						// Example: with positions 0 and 2 ticked, weekcommit becomes 0b101 = 5,
						// and the label lists week_string_less[0] and [2] after leading spaces.
						// When no day is left unticked, the every-day text is shown instead.
						week= mAddWeekStringAdapter.getSelectWeek();
						String everyweek=" ";
						int allweekcount=0;
						weekcommit=0;
						for(int j=0;j<week.length;j++)
						{	
						 
							if(week[j])
						     {

							      everyweek=everyweek+" "+week_string_less[j];						
						       weekcommit=(byte) (weekcommit | 0x01<<j);
						     }
							else 
							{
								weekcommit=(byte) (weekcommit | 0<<j);
								allweekcount++;
							}
						}
					 if(allweekcount==0)
					 {
						 time_redo_tv.setText(AddChainScenarioActivity.this.getText(R.string.tx_task_redo_everyday_less));
					 }
					 else
					 {
						 time_redo_tv.setText(everyweek);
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
		// This listener only resets isConfirmData. Ticks made before a cancel stay in the adapter,
		// and weekcommit changes only on OK.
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
	 * Single trigger picker, built once by onClick or by the lock and environment popups. It
	 * creates the shared mAddChainDeviceRspSceneAdapter, and its OK leads to changeSelectDevice.
	 */
	private void initShowChooseDevicePopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mscenarioSelectorPopView.findViewById(R.id.selected_title)).setText(""+AddChainScenarioActivity.this.getText(R.string.selector_rsp_device));
		
		mAddChainDeviceRspSceneAdapter= new AddRspDeviceSingleNewAdapter(this);
		rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						scenarioSelectorPopWindow.dismiss();
						
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						scenarioSelectorPopWindow.dismiss();
						
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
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
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	//选择环境设备
	private void initShowChoosemEnvDevicePopWindow() {
		// Environment condition popup, built anew for each newly tapped environment device. All
		// kind and expand flags start false, so OK applies nothing until a header row has been
		// tapped.
		mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		showTemp = false;
		showHum  =false;
		showLight  = false;
		changeHum  = false;
		changeTemp  = false;
		changeLight  = false;
		isChangeEnvData = false;
		chain_env_level = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level);	
		chain_env_value = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value);	
		chain_env_level2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level2);	
		chain_env_value2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value2);	
		chain_env_level3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level3);	
		chain_env_value3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value3);	
		chian_piview = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview);
		arrow_iv5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv5);
	    chian_piview2	= (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview2);
		arrow_iv3  = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv3);
		chian_piview3 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview3);
		arrow_iv4  = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv4);
    	chian_temp_edittext = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext);	
    	chian_temp_edittext3 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext3);	
    	chian_temp_edittext2 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext2);	
    	chian_temp_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A typed temperature above 60 is cleared with a toast; only text that passes
				// isNumber2 is compared.
				if(!StringUtils.isEmpty(s.toString())){
					if(StringUtils.isNumber2(s.toString())&&Integer.parseInt(s.toString())>60){
						chian_temp_edittext.setText("");
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
					}
				}
			    
			}
		});
    	
    	chian_temp_edittext2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A typed humidity above 100 is cleared the same way.
				if(!StringUtils.isEmpty(s.toString())){
					if(Integer.parseInt(s.toString())>100){			
						chian_temp_edittext2.setText("");
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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
		// The three level wheels offer higher and lower; the light wheel offers eleven fixed steps
		// from 0 to 10000.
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
		str4 = new ArrayList<String>();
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
		for (int i = 0; i < EnvironmentDevices2.size(); i++) {
			list1.add(EnvironmentDevices2.get(i).deviceName);
		}
		for (int i = 0; i < EnvironmentDevices3.size(); i++) {
			list2.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(list1);
		chain_env_value2.setData(list2);
		chain_env_value3.setData(str4);
		// Defaults: position 50 gives 15 for temperature and 50 for humidity, and position 5 gives
		// 500 for light, each with the higher level. The String fields hold the same values, so OK
		// works without any scrolling.
		chain_env_value.setSelected(list1.get(50));
		chain_env_value2.setSelected(list2.get(50));
		 chain_env_value3.setSelected(str4.get(5));
		tempLevel  = list.get(0);
		tempValue = list1.get(50);
		humLevel = list.get(0);
		humValue = list2.get(50);
		lightLevel = list.get(0);
		lightValue = str4.get(5);
		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		
		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(continueAdd_TrigSource){
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow == null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		
		mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// envIndex packs the value above the low three bits, which hold the sensor type and the level
				if(changeTemp){
					// Text entry takes priority when it is visible. Any text starting with 0 or -0
					// becomes 0, so "0", "-0" and "05" all end up as 0.
					if(chian_temp_edittext.isShown()){
						tempValue = chian_temp_edittext.getText().toString();
						if(StringUtils.isEmpty(tempValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						if(tempValue.startsWith("0")||tempValue.startsWith("-0")){
							tempValue = "0";
						}
						if(!StringUtils.isNumber2(tempValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
							return;
						}
					}
					getUpAct(tempLevel);
					int vmark = 2;
					int lightv =  Integer.parseInt(tempValue);
					// Example: temperature, higher, 25: 25 << 3 = 200, ORed with 0 | 2, gives 202.
					// initDeviceData reads it back as kind (202 >>> 1) & 3 = 1, level 202 & 1 = 0
					// and value 202 >>> 3 = 25. A negative temperature keeps its sign: -5 gives
					// -40 | 2 = -38.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					mRdi.EnvName = EnvirRoom.get(0).getRoomName()+ tempLevel + tempValue +"℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName()+ tempLevel + tempValue +"℃";
					isChangeEnvData = true;
				}else if(changeHum){ 
					if(chian_temp_edittext2.isShown()){
						humValue = chian_temp_edittext2.getText().toString();
						if(StringUtils.isEmpty(humValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						if(humValue.startsWith("0")){
							humValue = "0";
						}
					}
					getUpAct(humLevel);
					int vmark = 4;
					int lightv =  Integer.parseInt(humValue);
					// Humidity uses mark 4: lower 40 gives 320 | (1 | 4) = 325.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName()+ humLevel + humValue +"%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName()+ humLevel + humValue +"%";
					isChangeEnvData = true;
				}else if(changeLight){
					if(chian_temp_edittext3.isShown()){
						lightValue = chian_temp_edittext3.getText().toString();
						if(StringUtils.isEmpty(lightValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						if(lightValue.startsWith("0")){
							lightValue = "0";
						}
					}
					getUpAct(lightLevel);
					int vmark = 6;
					int lightv =  Integer.parseInt(lightValue);
					// Light uses mark 6: higher 500 gives 4000 | 6 = 4006.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					mRdi.EnvName  = EnvirRoom.get(2).getRoomName()+ lightLevel + lightValue +"LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName()+ lightLevel + lightValue +"LX";
					isChangeEnvData = true;
				}
				// The condition is applied only when a kind produced a label; otherwise OK just
				// returns to the picker.
				if(! StringUtils.isEmpty(mRdi.EnvName2)){
					if(continueAdd_TrigSource){
						changeSelectMoreEnv(mRdi);	
					}else{
						changeSelectEnv(mRdi);
					}
				}
				if(continueAdd_TrigSource){
					if(mMorescenarioSelectorPopWindow == null){
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}else{
					if(scenarioSelectorPopWindow == null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
			}
		});
		
		mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击其他地方取消
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 点击其他地方取消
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
		
		// Every dismissal, including OK, ends environment editing.
		mEnvSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogHelper.i("", "setOnDismissListener");
				isEditEnvData = false;
			}
		});
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	
	/**
	 * Applies a confirmed environment or lock condition in the extra-source flow. A copy of the
	 * device gets the current lock event and envIndex, and the extra picker is filled again with
	 * that device marked.
	 */
	private void changeSelectMoreEnv(
			RoomDeviceInfo info) {
		List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		list.add(mEnvinfo2);
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		setMoreTriggerDevAdapter(list.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
	}

    /**
     * 显示选择联动设备的PopupWindow
     */
    private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
        // Single-key chooser for an IR appliance used as trigger. OK makes that appliance the
        // trigger with type 20 and re-marks the picker. A dismissal without OK clears the key
        // ticks unless the current trigger is a key.
        isConfirmKeyData = false;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        final PopupWindow popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = ((ListView) v.findViewById(R.id.rsp_device_lv));
        SenceRspKeyAdapter mSenceRspKeyAdapter = new SenceRspKeyAdapter(this);
        mSenceRspKeyAdapter.setSingle(true);
        mSenceRspKeyAdapter.setData(info.irKeyList);
        rsp_device_lv.setAdapter(mSenceRspKeyAdapter);
        // The close icon has an empty handler; this popup closes through Cancel, OK or outside
        // touches.
        v.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        v.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        v.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                mChainDevice = info;
                mChainDevice.originalType = 20;
                resetTriggerDevice(info);
                popWindow.dismiss();
            }
        });

        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }

                    });
                }
                return false;
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else if (mChainDevice == null || (!mChainDevice.isKey)) {
                    for (int i = 0; info.irKeyList != null && i < info.irKeyList.size(); i++) {
                        info.irKeyList.get(i).isSelect = false;
                    }
                }
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });


        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private void returnSelectDevice() {
    }


    // 对孕动关联设备修改，重新构造视图
    private void changeSelectEnv(RoomDeviceInfo rd) {
        // Makes a confirmed environment or lock condition the single trigger. The selection
        // becomes just the copy and remainingDevices is recomputed. The action rows are then set
        // for the device's type before the picker is re-marked.
        selectDevices.clear();
        remainingDevices.clear();
        mEnvinfo2 = new RoomDeviceInfo(rd);
        rd.fingerLockEventName = mEnvinfo2.fingerLockEventName;
        mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
        mEnvinfo2.environmentIndex = envIndex;
        selectDevices.add(mEnvinfo2);
        LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
        // 赋值剩余的设备
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);

        // 防止出现非法数据
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            mChainDevice = selectDevices.get(0);
            // Types 7 and 33 go through ChangeEnvDevName, which only searches allDevices by
            // deviceIndex; other types put their name into the trigger label.
            if (mChainDevice.originalType == 7 || (mChainDevice.originalType == 33)) {
                ChangeEnvDevName(mChainDevice);
            } else
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            // The arming row appears only for types 3, 5, 9, 8, 4 and 25, and only on cameras with
            // versionData 8 or lower. Arming is reset to off either way.
            if (mChainDevice.originalType != 5 && mChainDevice.originalType != 3
                    && mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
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
            // This test hides the switch row for exactly the types above 26: type 33 hides it,
            // while type 7 keeps it visible.
            if (mChainDevice.originalType != 3
                    && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19)
                    && mChainDevice.originalType > 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            //更新数据
            setTriggerDevAdapter(mChainDevice);

            mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Reads the single trigger picker after OK. The previous selection is saved in selectDevices2,
     * then every ticked device or key is collected. Exactly one result becomes mChainDevice; more
     * than one keeps the old trigger and shows a toast; none clears the trigger.
     */
    private void changeSelectDevice() { // 用于选取联动设备

        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);// 保存上一次选中的值
        selectDevices.clear();// （用于选取联动设备）
        remainingDevices.clear();// （用于选取联动设备）
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();

        String logStr = "";
        for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); j++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).isSelect) {
                logStr += "\n房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRoomName();
                for (int a = 0; a < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().size(); a++) {
                    // IR appliances contribute their first ticked key, with the key's own device
                    // index and the appliance's name as tab name.
                    if ((mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).originalType != 7)
                            && (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).originalType != 33)
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {

                        if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).isSelect) {

                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).isSelect = false;
                            // 只取第一个选中的按键
                            for (IRKey k : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).irKeyList) {
                                if (k.isSelect) {
                                    logStr += "\n按键:" + k.keyName;
                                    RoomDeviceInfo info = new RoomDeviceInfo(k.keyName, k.deviceIndex,
                                            k.tabIndex, k.keyCode, 0, true);
                                    info.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).deviceName);
                                    selectDevices.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).isSelect) {

                            logStr += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).deviceName + "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a).originalType;

                            RoomDeviceInfo infonew = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(j).getRd().get(a);
                            RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(infonew);
                            boolean isenviroment = infonew.originalType == 7;
                            boolean isFingerLock = infonew.originalType == 33;
                            // 如果选择是孕动的话，根据具体值修改设备事件
                            if (isenviroment) {
                                if (mRdi != null && isChangeEnvData) {// 修改选择环境
                                    RoomDeviceInfo rdNew = new RoomDeviceInfo(mRdi);
                                    rdNew.environmentIndex = envIndex;
                                    isEditEnvData = false;
                                    selectDevices.add(rdNew);
                                } else {// 保持原来的选择
                                    selectDevices.addAll(selectDevices2);
                                }
                            } else if (isFingerLock) {
                                if (mRdi != null && isChangeFingerLockData) {// 修改选择指纹
                                    RoomDeviceInfo rdNew = new RoomDeviceInfo(mRdi);
                                    rdNew.mFingerLockEvent = mFingerLockEvent;
                                    isEditFingerLock = false;
                                    selectDevices.add(rdNew);
                                } else {// 保持原来的选择
                                    selectDevices.addAll(selectDevices2);
                                }
                            } else {
                                selectDevices.add(mRoomDeviceInfo);
                            }
                            break;
                        }
                    }
                }
            }
        }


        LogHelper.tipOutPut(this.getClass().getSimpleName(), logStr);

        // 赋值剩余的设备
        remainingDevices.addAll(allDevices);
        // remainingDevices loses every channel of the chosen device, because myRemoveAll compares
        // deviceIndex only.
        myRemoveAll(remainingDevices, selectDevices);

        // 防止出现非法数据

        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() <= 0) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            mChainDevice = null;

            if (mChainDevice != null) {
                Log.i("cc", selectDevices.size() + "========selectDevices.size()");
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText("" + mChainDevice.deviceName);
            } else {
                chaindevice_task_tv.setText("");
            }
        } else {
            mChainDevice = selectDevices.get(0);
            if (mChainDevice.originalType == 7 || (mChainDevice.originalType == 33)) {
                if (mChainDevice.originalType == 33) {
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                } else {
                    mChainDevice.deviceName = mChainDevice.deviceName + "-" + mChainDevice.EnvName;
                    chaindevice_task_tv.setText(mChainDevice.deviceName);
                }
            } else {
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }

            // Here the arming row is considered only for types 3 and 5, and again only on cameras
            // with versionData 8 or lower.
            if (mChainDevice.originalType != 5 && mChainDevice.originalType != 3
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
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
            // The switch row stays visible for types 3, 4, 8, 9, 25, 26 and 10..19 except 15.
            // Types such as 7, 20, 32 and 33 hide it and turn the switch off. For example, type 12
            // keeps the row.
            if (mChainDevice.originalType != 3
                    && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19
                    || mChainDevice.originalType == 15 || mChainDevice.originalType == 36)
                    && mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25
                    && mChainDevice.originalType != 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            // Types 9, 8, 4 and 25 use the action wording for the off label, and the rest the
            // switch wording.
            if (mChainDevice.originalType != 9 && mChainDevice.originalType != 8
                    && mChainDevice.originalType != 4 && mChainDevice.originalType != 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
            }
        }
    }

    // 设置联动设备的名称
    public void setChianDeviceName(RoomDeviceInfo device) {
        // For a multi-channel sensor with the same index, channels 0..4 take name1..name5; other
        // channels keep their name, and a later matching sensor overwrites an earlier one.
        for (AVIOCTRLDEFs.sSensorInfoType info : mMultiSensorInfoList) {

            String[] mysensorName = new String[5];
            mysensorName[0] = info.name1;
            mysensorName[1] = info.name2;
            mysensorName[2] = info.name3;
            mysensorName[3] = info.name4;
            mysensorName[4] = info.name5;

            if (info.getbSensorIndex() == device.deviceIndex) {
                switch (device.channel) {
                    case 0:
                        device.deviceName = mysensorName[0];
                        break;
                    case 1:
                        device.deviceName = mysensorName[1];
                        break;
                    case 2:
                        device.deviceName = mysensorName[2];
                        break;
                    case 3:
                        device.deviceName = mysensorName[3];
                        break;
                    case 4:
                        device.deviceName = mysensorName[4];
                        break;
                }
            }
        }
    }

    /**
     * Linked-scene picker, built once around mAddSenceTableRspAdapter. The add-scene row opens
     * AddLifeScenarioNewActivity with request code 100, and a result code of 1 reloads everything
     * through initData.
     */
    private void initselect_ScenePopWindow() {// 选择场景

        sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView rsp_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
        TextView title_tv = (TextView) sence_SelectorPopView.findViewById(R.id.selected_title);
        title_tv.setText("" + getText(R.string.select_scene));
        rsp_lv.setAdapter(mAddSenceTableRspAdapter);
        // 添加跳转到添加场景

        sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);

        sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddChainScenarioActivity.this, AddLifeScenarioNewActivity.class);
                startActivityForResult(intent, 100);
                sence_SelectorPopWindow.dismiss();
            }
        });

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

        sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmData = true;

                changeSelectScene();
                sence_SelectorPopWindow.dismiss();
            }
        });
        // 针对popupwindow的dismiss事件的处理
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

    // 如果关联动作选择场景之后没有点击确定，接着点击消失，那么应该将isSelect false掉
    private void returnSelectScene() {
        // The adapter's selected scenes are found in mSceneListScene by equals and unticked.
        List<SceneTabInfo> mTempSceneListScene = new ArrayList<SceneTabInfo>(mSceneListScene);
        mTempSceneListScene.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
        for (int i = 0; i < mTempSceneListScene.size(); i++) {
            mTempSceneListScene.get(i).isSelect = false;
        }
    }

    /**
     * Replaces the linked scenes with the picker's selection in its order, numbering them with
     * random = position. A scene whose index has no entry in mapList gets an empty list and a
     * request for its targets, so targets are fetched once per scene index. The chain adapter then
     * shows the new list collapsed.
     */
    private void changeSelectScene() {
        mSceneListScene_selectList.clear();
        List<SceneTabInfo> mSceneTabInfoSource = mAddSenceTableRspAdapter.getSelectScenes();
        for (int i = 0; i < mSceneTabInfoSource.size(); i++) {
            SceneTabInfo item = mSceneTabInfoSource.get(i);
            item.isOpenList = false;
            item.LinkSceneIndex = item.getIntIndex();
            item.random = i;

            mSceneListScene_selectList.add(item);
            //创建场景文件夹，用场景index来标识
            if (mapList.get(item.LinkSceneIndex) == null) {
                if (mapList.get(item.LinkSceneIndex) == null) {
                    List<SceneMapString> listDataEd = new ArrayList<>();
                    mapList.put(item.LinkSceneIndex, listDataEd);
                }
                mChannelManagement.getSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, item.LinkSceneIndex);
                LogHelper.d("", "获取场景表联动：获取的表是：" + item.getbIndex());
            }
        }

        // Marks scenes by getbIndex, while setSceneAdapterData marks them by getIntIndex.
        for (SceneTabInfo item : mSceneListScene) {//所有
            item.isSelect = false;
            for (SceneTabInfo item1 : mSceneListScene_selectList) {
                if (item1.getbIndex() == item.getbIndex()) {
                    item.isSelect = true;
                }
            }
        }

        changeUiInSelectScenarioOrDevice();
        mChainTaskScenarionAdapter.setOpenallList(false);
        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
        mChainTaskScenarionAdapter.setStringMap(mapList);

    }

    /**
     * Name dialog: an empty trimmed name keeps it open with a message, and any other name simply
     * closes it.
     */
    private void showNameDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.item_scenario_name_change, null);
        dialog.setContentView(contentView);

        final EditText nameEt = contentView.findViewById(R.id.camera_name_et);
        TextView cancelTv = contentView.findViewById(R.id.name_change_cancel);
        TextView okTv = contentView.findViewById(R.id.name_change_ok);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    return;
                }
                dialog.dismiss();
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

    /*
     * 时间和设备都满足情况下 才可以提交任务 否则提交不了
     */
    private void showCommitDialog() {
        // Retry dialog opened after a failed create (991). OK runs the create path again through
        // onClick when the three texts are set and isClick allows it.
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(contentView);

        TextView titleTv = contentView.findViewById(R.id.sys_title_tv);
        TextView showTv = contentView.findViewById(R.id.sys_show_tv);
        TextView cancelTv = contentView.findViewById(R.id.name_change_cancel);
        TextView okTv = contentView.findViewById(R.id.name_change_ok);


        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) && !StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    if (!isClick) {
                        ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip1);
                        return;
                    }
                    dialog.dismiss();
                    AddChainScenarioActivity.this.onClick(findViewById(R.id.add_scenario_commit_ll));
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
     * SceneCallback hooks; this screen does nothing with them.
     */
    @Override
    public void listViewInVisvibleChanged(boolean visible, int position) {
    }

    @Override
    public void listviewEnable(SceneTabInfo sceneTabInfo, boolean enable) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1) {
            initData();

        }
    }

    /**
     * Removes from list1 every entry whose deviceIndex equals that of any entry in list2; channel,
     * key and tab are not compared. Example: selecting channel 1 of device 5 removes channels 0, 1
     * and 2 of device 5 from list1.
     */
    private void myRemoveAll(List<RoomDeviceInfo> list1, List<RoomDeviceInfo> list2) {
        boolean isExist;
        List<RoomDeviceInfo> sceneTabLinks1 = new ArrayList<>();
        RoomDeviceInfo rig;
        RoomDeviceInfo rg;
        for (int i = 0; i < list1.size(); i++) {
            rig = list1.get(i);
            for (int j = 0; j < list2.size(); j++) {
                rg = list2.get(j);
                isExist = rig.deviceIndex == rg.deviceIndex;
                if (isExist) {
                    sceneTabLinks1.add(rig);
                    break;
                }
            }
        }
        list1.removeAll(sceneTabLinks1);
    }

    /**
     * True when a non-key selection has the same deviceIndex and channel.
     */
    private boolean isSelectRoomDevice(int bsensorIndex, int bChannel) {
        for (RoomDeviceInfo item : selectDevices) {
            if (bsensorIndex == item.deviceIndex && !item.isKey) {
                if (bChannel == item.channel) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any selected entry has the same environmentIndex.
     */
    private boolean isSelectEnv(int environmentIndex) {
        for (RoomDeviceInfo item : selectDevices) {
            if (environmentIndex == item.environmentIndex) {
                return true;
            }
        }
        return false;
    }


    /**
     * True when allDevices has an entry with the same deviceIndex; nothing is changed.
     */
    private boolean ChangeEnvDevName(RoomDeviceInfo data) {
        for (RoomDeviceInfo item : allDevices) {
            if (data.deviceIndex == item.deviceIndex) {
                return true;
            }
        }
        return false;
    }


    /**
     * Detaches every DataCenterManager handler, so cache refreshes are not delivered to this
     * screen while it is in the background.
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
     * Attaches the data handlers again, except on large screens before onConfigurationChanged has
     * run initView, because the adapters they refresh do not exist until then. The custom-control
     * list is reset to open and close before the background-light request, so the entries its
     * callback appends come after those two.
     */
    @Override
    protected void onResume() {

        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
        }

        setCallback();
        mTempAdjCustomControlInfoList.clear();
        mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
        mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));

        mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);

        super.onResume();
    }

    //环境传感器的值
    public String getEnvMsg(int sw, int env1) {
        // sw 0 gives the higher text, 1 the lower text, and anything else no text; the number
        // follows, so (0, 25) gives the higher text + 25.
        String env = "";
        if (sw == 0)
            env = getString(R.string.chain_env_level_higher);
        else if (sw == 1)
            env = getString(R.string.chain_env_level_lower);

        env += env1;
        return env;
    }

    //获取环境单位
    private String getEnvirName3(int EnvA) {
        // Kinds 1, 2 and 3 give ℃, % and LX, and any other kind gives an empty string; the kind is
        // (envIndex >>> 1) & 3.
        String EnvS = "";
        if (EnvA == 1) {
            EnvS = "℃";
        } else if (EnvA == 2) {
            EnvS = "%";
        } else if (EnvA == 3) {
            EnvS = "LX";
        }
        return EnvS;
    }

    //获取环境名称
    private String getEnvirName2(int EnvA) {
        String EnvS = "";
        if (EnvA == 1) {
            EnvS = getString(R.string.devname_temperature);
        } else if (EnvA == 2) {
            EnvS = getString(R.string.devname_humidity);
        } else if (EnvA == 3) {
            EnvS = getString(R.string.devname_light);
        }
        return EnvS;
    }

    /**
     * Adjustable-light chooser for the response picker; it lists the device's custom control rows.
     * OK refreshes the response picker, and a dismissal without OK unticks all rows.
     */
    private void initAdjPopWindow(final RoomDeviceInfo roomDeviceInfo) {

        isConfirmAdjData = false;

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);

        final PopupWindow mPresetPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView presetListView = contentView.findViewById(R.id.rsp_device_lv);

        TextView tv = contentView.findViewById(R.id.selected_title);
        tv.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));

        SenceRspPresetAdapter mSenceRspPresetAdapter = new SenceRspPresetAdapter(AddChainScenarioActivity.this);
        mSenceRspPresetAdapter.setData(roomDeviceInfo.mAdjustableLightControlInfoList);
        presetListView.setAdapter(mSenceRspPresetAdapter);
        contentView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresetPopView.dismiss();
            }
        });
        contentView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmAdjData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                mPresetPopView.dismiss();
            }
        });
        mPresetPopView.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPresetPopView.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mPresetPopView.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mPresetPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {
                    for (int i = 0; i < roomDeviceInfo.mAdjustableLightControlInfoList.size(); i++) {
                        roomDeviceInfo.mAdjustableLightControlInfoList.get(i).isSelect = false;
                    }

                }
            }
        });

        mPresetPopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

        mPresetPopView.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Completes a trigger source streamed from the gateway, using allDevices and the IR list to
     * fill its type, adapter type, name and decoded condition. The flag word
     * uSceneActFlagInfoType[0] is read according to the matching device's type.
     */
    private void initDeviceData(RoomDeviceInfo rio) {
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        for (int i = 0; i < allDevices.size(); i++) {
            RoomDeviceInfo item = allDevices.get(i);
            if (item.originalType == 27) {
                if (rio.deviceIndex == item.deviceIndex) {
                    if (rio.channel == item.channel) {
                        rio.channel = item.channel;
                        rio.ShowdeviceType = 0;
                        rio.deviceName = item.deviceName;
                        rio.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        rio.blueToothState = item.blueToothState;
                        rio.originalType = item.originalType;
                    }
                }
            } else if (item.originalType == 33) {//智能锁

                if (rio.deviceIndex == item.deviceIndex) {
                    rio.ShowdeviceType = 7;
                    rio.deviceName = item.deviceName;
                    rio.sensorName = item.sensorName;
                    rio.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    // Lock sources take their event code straight from the flag word.
                    rio.mFingerLockEvent = rio.uSceneActFlagInfoType[0];
                    rio.setFingerLockEventName();
                    rio.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                    rio.originalType = item.originalType;
                }
            } else if (item.originalType == 37) {
                if (rio.deviceIndex == item.deviceIndex) {
                    rio.deviceName = item.deviceName;
                    rio.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    rio.sensorName = item.sensorName;
                    rio.originalType = item.originalType;
                }
            } else if (item.originalType == 7) {//环境传感器
                if (rio.deviceIndex == item.deviceIndex) {
                    // Environment sources keep the flag word as envIndex and build their label
                    // from it: 202 decodes to "-" + the temperature name + the higher text + 25 +
                    // ℃. The label is also stored on the allDevices entry.
                    rio.environmentIndex = rio.uSceneActFlagInfoType[0];
                    rio.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    rio.ShowdeviceType = 7;
                    rio.EnvName = "-" + getEnvirName2(rio.environmentIndex >>> 1 & 3) + getEnvMsg(rio.uSceneActFlagInfoType[0] & 1, rio.uSceneActFlagInfoType[0] >>> 3 & 0xffff) + getEnvirName3(rio.environmentIndex >>> 1 & 3);
                    item.EnvName = rio.EnvName;
                }
            } else if ((item.originalType >= 3 && item.originalType <= 19 && item.originalType != 7 && item.originalType != 33) || item.originalType == 25 || item.originalType == 36 || item.originalType == 26 || item.originalType == 32 || item.originalType == 39) {
                if (rio.deviceIndex == item.deviceIndex) {
                    if (rio.channel == item.channel) {
                        // Switch-type sources are normalised to 1 (any positive flag) or 0, and
                        // the on state is written to both the source and the allDevices entry.
                        if (rio.uSceneActFlagInfoType[0] > 0) {
                            rio.uSceneActFlagInfoType[0] = 1;

                            item.isOpen1 = true;
                            rio.isOpen1 = true;
                        } else {
                            rio.uSceneActFlagInfoType[0] = 0;
                            item.isOpen1 = false;
                            rio.isOpen1 = false;
                        }
                    }
                }
            }
        }
        for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
            RoomDeviceInfo mRoomDeviceInfo = mKeyDeviceList.get(i);
            if (rio.deviceIndex == mRoomDeviceInfo.remotebSensorIndex) {
                // A source whose device index equals an IR remote's sensor index, and whose flag
                // bits 8..15 equal that remote's tab, becomes a key source of type 20: flag 0x0207
                // matches tab 2.
                if (mRoomDeviceInfo.bTabIndex == ((rio.uSceneActFlagInfoType[0] >> 8) & 0xFF)) {
                    rio.isSelect = true;
                    rio.bTabIndex = mRoomDeviceInfo.bTabIndex;

                    rio.isKey = true;
                    rio.bTabType = mRoomDeviceInfo.bTabType;
                    rio.remotebSensorIndex = mRoomDeviceInfo.remotebSensorIndex;
                    rio.originalType = 20;
                }
            }

        }
    }

    /**
     * Registers two listeners: the background-light listener that collects custom control entries,
     * and the trigger-source listener whose results drive messages 1205, 1105 and 1106.
     */
    public void setCallback() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

            @Override
            public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {
            }

            @Override
            public void onReady(boolean isReady) {
            }

            @Override
            public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo info) {
                // Only entries reported with isLast false are appended. They land after the two
                // built-in open/close entries that onResume adds.
                if (result) {
                    if (isLast == false) {
                        mTempAdjCustomControlInfoList.add(info);
                    }
                }
            }

            @Override
            public void onStart(boolean result) {

            }

            @Override
            public void onStop(boolean result) {

            }

            @Override
            public void onPause(boolean result) {

            }

            @Override
            public void onResume(boolean result) {

            }
        });

        TableTaskRoomCallbackProxy.getInstance().setCallback(new DevicePlayerListener() {
            @Override
            public void onStatus(boolean success) {
                // After an edit or delete result, the trigger-source list is requested again so
                // the screen shows the gateway's state.
                Message msg = new Message();
                msg.obj = success;
                msg.what = 1205;
                mHandler.sendMessage(msg);
                isEditing = false;
                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }

            @Override
            public void onProgress(boolean success, int index) {
                isEditing = false;
                Message msg = new Message();
                msg.obj = success;
                msg.what = 1205;
                mHandler.sendMessage(msg);
                isEditing = false;
                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }

            @Override
            public void onFrame(int tableIndex, RoomDeviceInfo mLinkScene, boolean isEnd, int tableType) {

                LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: " + isEnd);

                // Sources arrive one per frame, and a frame with backid 1 starts a new list. The
                // last frame posts 1105 so the list is shown.
                if (mLinkScene != null) {
                    if (mLinkScene.backid == 1)
                        mSceneTabInfo_Main.sceneSource.clear();

                    initDeviceData(mLinkScene);

                    mSceneTabInfo_Main.sceneSource.add(mLinkScene);
                }

                if (isEnd) {

                    Message msg = new Message();
                    msg.obj = isEnd;
                    msg.what = 1105;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onPlayState(boolean isReady, boolean onlyID, int isSceneIndex, int array_Size, int Utime, int PeirodTime) {
                LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: " + isReady);


                // Result of adding extra sources; the list is requested again whatever the
                // outcome.
                Message msg = new Message();
                msg.obj = isReady;
                msg.what = 1106;
                mHandler.sendMessage(msg);

                mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
                        mSceneTabInfo_Main.getIntIndex());
            }
        });


    }

	
	
	
	
    private void getAllRoomIndb() {
		// 获取到数据库中房间是否排序过
    	allRoomdb.clear();
    	allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance( AddChainScenarioActivity.this )));
	}

	/**
     * 排序房间
     */
    private void sortRoom(){

    	// Each room takes the sortid of the database room with the same index, except rooms whose
    	// low byte is 0xff. When saved rooms exist, the list is sorted by RoomInfo's natural
    	// order; otherwise RoomDataUtil.sortingRoom orders it.
    	getAllRoomIndb();
    	for (RoomInfo r : allRoom) {
			for(RoomInfo room : allRoomdb){
				if(room.getRoomIndex()==r.getRoomIndex()){
					if((r.getRoomIndex() & 0xff) != 0xff){
						r.sortid = room.sortid;
						break;
					}
				}
			}
		}
        
        if(allRoomdb.size() > 0){
        	LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
        	Collections.sort(allRoom);
        }else{
        	RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance( AddChainScenarioActivity.this ));
        }
	}

    
   
    /**
     * Shows the add row when nothing is linked yet, and the continue row plus the list otherwise;
     * linked scenes and response devices are handled separately.
     */
    private void changeUiInSelectScenarioOrDevice() // 选择影响 , 和  影响 ， 选择后 改变界面UI
    {
    	if( mSceneListScene_selectList.size() <= 0  )  // 添加关联场景
    	{  
    		footer_chainscene_manager.findViewById ( R.id.add_scenario_rsp_rl ).setVisibility( View.VISIBLE); ;
    		continue_add_rsp_scenario_rl.setVisibility(View.GONE) ;
    		add_chian_line3.setVisibility(View.GONE) ;
    	} 
    	else
    	{
    		footer_chainscene_manager.findViewById ( R.id.add_scenario_rsp_rl ).setVisibility( View.GONE); ;
    		continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE) ;
    		add_chian_line3.setVisibility(View.VISIBLE) ;
    	}
		
    	
    	if( selectRspDevices.size() <= 0  )  // 选择关联从控设备
    	{ 
    		add_dev_rsp_rl.setVisibility( View.VISIBLE ) ; 
    		continue_add_rsp_dev_rl.setVisibility( View.GONE ); 
    		rsp_dev_ll.setVisibility(View.GONE) ;
    	}
    	else
    	{
    		add_dev_rsp_rl.setVisibility( View.GONE); 
    		continue_add_rsp_dev_rl.setVisibility( View.VISIBLE ); 
    		rsp_dev_ll.setVisibility(View.VISIBLE) ;
    	}
    	
		
    	
    }

    /**
     * Unticks allDevices entries that also appear in the response picker's getSelectRooms list (by
     * equals). It runs when that picker closes without OK.
     */
    private void returnSelectTaskDevice(){
  	  List<RoomDeviceInfo> selectDevs  = new ArrayList<RoomDeviceInfo>(allDevices);
    	 selectDevs.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms()) ;
    	 //再次剔除选中项
    	 for(int j=0;j<selectDevs.size();j++)
    		 selectDevs.get(j).isSelect = false;
     }

    
    /**
     * 初始化选中红外方法
     */
	private void initKeyPopWindow(final RoomDeviceInfo info) {
		// Key chooser for an IR appliance in the response picker, built anew each time over
		// info.irKeyList. OK refreshes the response picker, and a dismissal without OK unticks
		// every key of the appliance.
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(
				AddChainScenarioActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow  mKeyPopWindow = new PopupWindow(mKeyPopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);
		((TextView) mKeyPopView.findViewById(R.id.selected_title))
				.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(AddChainScenarioActivity.this,
				true);
		adapter.setData(info.irKeyList);
		key_device_lv.setAdapter(adapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						mKeyPopWindow.dismiss();
					}
				});
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						mKeyPopWindow.dismiss();
					}
				});
		mKeyPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mKeyPopWindow.setTouchInterceptor(new OnTouchListener() {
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
		mKeyPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					for (int i = 0; info.irKeyList != null
							&& i < info.irKeyList.size(); i++) {
						info.irKeyList.get(i).isSelect = false;
					}
				}
			}
		});
		mKeyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		mKeyPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
				0);
	}

    /**
     * 创建预置点选择框初始化
     */
	private void initPresetPopWindow(final RoomDeviceInfo info) {
		// Preset chooser for the gateway entry of the response picker. OK sets
		// isConfirmPresetData, which the dismiss listener reads and clears; when it is not set,
		// every preset is unticked.
		isConfirmKeyData = false;
		View mPresetPopView = LayoutInflater.from(
				AddChainScenarioActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow  mPresetPopWindow = new PopupWindow(mPresetPopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ListView key_device_lv = (ListView) mPresetPopView
				.findViewById(R.id.rsp_device_lv);
		((TextView) mPresetPopView.findViewById(R.id.selected_title))
				.setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(AddChainScenarioActivity.this);
		adapter.setData(info.presetLists);
		key_device_lv.setAdapter(adapter);
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						mPresetPopWindow.dismiss();
					}
				});
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						mPresetPopWindow.dismiss();
					}
				});
		mPresetPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPresetPopWindow.setTouchInterceptor(new OnTouchListener() {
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
		mPresetPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmPresetData) {
					isConfirmPresetData = false;
				} else {
					for (int i = 0; i < info.presetLists.size(); i++) {
						info.presetLists.get(i).isSelect = false;
					}
				}
			}
		});
		mPresetPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		mPresetPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
				0);
	}

    /**
	 * 获取到接口数据后设置给适配器
	 */
	private void setAdapterDevData(){
		// Fills the response picker once rooms, devices, IR appliances and presets have all
		// loaded. The preset and motion panel rooms are removed by name. Each remaining room then
		// gets its eligible devices, its IR appliances with fresh key lists, and, in the gateway's
		// room, one gateway entry carrying all presets.
		if(isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess ){
			LogHelper.d("allRoom.size()="+allRoom.size()+"    presetDevices = "+presetDevices.size()+"   allDevices = "+allDevices.size()+"  mKeyDeviceList = "+mKeyDeviceList.size());
			sortRoom();
			for(int i = 0;i<allRoom.size();i++){//去掉预置点列表房间
				if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))){
					allRoom.remove(i);
				}else if(allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
				}
			}
			for(int i = 0 ; i < allRoom.size() ; i++){//给每个房间分配对应的设备
				List<RoomDeviceInfo> rds = new ArrayList<RoomDeviceInfo>();
				for(int j = 0 ; j<allDevices.size();j++){
					// Eligible plain devices are types 3, 5, 10..20, 26 and 39, excluding 15 and
					// 36; types 27 and 37 are added by the branches below. Every entry is unticked
					// with a count of 1.
					if((allDevices.get(j).originalType != 15) && (allDevices.get(j).originalType != 36)//不是遥控器，不是可调调光
							&& (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
							&&((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20) || 
									allDevices.get(j).originalType == 3||allDevices.get(j).originalType == 5
									||allDevices.get(j).originalType == 26||allDevices.get(j).originalType == 39 )
							){
						
						allDevices.get(j).isSelect=false;
						allDevices.get(j).rspSelectSum = 1;
						rds.add( allDevices.get(j) );	
									
					}else if(allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()&&allDevices.get(j).originalType == 27){
							
							allDevices.get(j).isSelect=false;
							allDevices.get(j).rspSelectSum = 1;
							rds.add( allDevices.get(j) );	
										
					}
					else if(allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 37){
							allDevices.get(j).isSelect=false;
							allDevices.get(j).rspSelectSum = 1;
							// Type 37 rows are rebuilt from mTempAdjCustomControlInfoList, keeping
							// the rows whose isAdjCustomControlTable is false.
							allDevices.get(j).mAdjustableLightControlInfoList.clear();
							for(int k=0;k<mTempAdjCustomControlInfoList.size();k++){
								RoomDeviceInfo rdc = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
								if(!rdc.isAdjCustomControlTable)
									allDevices.get(j).mAdjustableLightControlInfoList.add( rdc);	
							}
							rds.add( allDevices.get(j) );	
										
					}
				}
				
				for(int j = 0 ; j < mKeyDeviceList.size() ; j++){//红外遥控器集合
					if(allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex){
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] irKeyName = null;
						switch (mKeyDeviceList.get(j).bTabType) {          										
						case 0://空调                              		
							irKeyName = getResources().getStringArray(R.array.air_condition_key_name);      		
							break;                                                                            		
						case 1: //DVD                                        		
							irKeyName = getResources().getStringArray(R.array.dvd_key_name);                		
							break;                                                                            		
						case 2://  电视                                       		
							irKeyName = getResources().getStringArray(R.array.tv_key_name);                 		
							break;                                                                            		
						case 3://音乐                                     		
							irKeyName = getResources().getStringArray(R.array.music_key_name);              		
							break;                                                                            		
						case 4: //投影                                 		
							irKeyName = getResources().getStringArray(R.array.projector_key_name);          		
							break;                                                                            		
						case 5://净化器                               		
							irKeyName = getResources().getStringArray(R.array.air_purifier_key_name); 
							break;                                                                            		
						
						case 7://新电视                                 		
							irKeyName = getResources().getStringArray(R.array.Television_key_name); 
							break;
						default:                                                                                
																		
							break;                                                                              
						}                                                                                       
						if((mKeyDeviceList.get(j).bTabType == 0)&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(j).irKeyList=DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for(int k = 0 ; irKeyName !=null&&k < irKeyName.length;k++){
								irKeyList.add ( new IRKey( k , irKeyName[k], mKeyDeviceList.get(j).bTabIndex , mKeyDeviceList.get(j).remotebSensorIndex)) ;
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						
						rds.add(mKeyDeviceList.get(j));
					}
				}
				//预置点集合
				if(DataCenterManager.currentGatewayInfo!=null){
					// The preset entry is added only when the gateway supports presets, the room
					// is the gateway's room (copied in initData) and at least one preset exists.
					if(DataCenterManager.currentGatewayInfo.getFgSupportPreset()==1){
						if(DataCenterManager.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()){
							RoomDeviceInfo presetrdi = new RoomDeviceInfo (  DataCenterManager.currentGatewayInfo )  ;
							presetrdi.presetLists.clear();
							if(presetDevices.size() > 0){
								List<RoomDeviceInfo> devs = new ArrayList<RoomDeviceInfo>();
								for(int j = 0 ; j<presetDevices.size();j++){
									presetDevices.get(j).isSelect=false;
									presetDevices.get(j).rspSelectSum = 1;
									devs.add(presetDevices.get(j));		
								}
								presetrdi.presetLists.addAll(devs);
								rds.add ( presetrdi );
							}
						}
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rds);
			}
			mAddLifeRspDeviceAdapter.setData(allRoom);
			// Multi-select mode: several devices in several rooms can be ticked at once.
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);
			mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
		
	}

	/**
     * 初始化选择从控弹出框
     */
    private void initTaskDevProPopWindow(){
    	// Response-device picker, built once. Its adapter opens the key, preset and light
    	// sub-choosers through mShowKeyDeviceCallBack.
    	mDevSelectorPopView = LayoutInflater.from(AddChainScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
    	mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
        ( (TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString( R.string.sel_scenario_rsp ))  ;
        mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter( AddChainScenarioActivity.this ,true);
        rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter );
        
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
 				isConfirmDevData = true;
 				changeSelectRspDevice(); // 更新界面需要的数据
 				mDevSelectorPopWindow.dismiss();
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
        
        mDevSelectorPopWindow.setBackgroundDrawable(getResources( ).getDrawable(R.drawable.tran));
        
        
    }

    /**
     * Appends the ticked entries of the response picker to selectRspDevices, giving each new entry
     * its own delay second. getDeviceDelaySec supplies the first second and each further copy adds
     * one: a start of 3 with a count of 3 gives 3, 4 and 5.
     */
    private void changeSelectRspDevice() {
        LogHelper.i("test2", "===changeSelectDevice()");
        if (mAddLifeRspDeviceAdapter.getSelectRooms().size() <= 0) {
            return;
        }
        String tipString = "";
        // 获得选择的设备进行显示
        for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++) {
            if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect == false) {
                continue;
            }
            tipString += "\n房间: "
                    + mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                    .getRoomName();
            for (int j = 0; j < mAddLifeRspDeviceAdapter.getSelectRooms()
                    .get(i).getRd().size(); j++) {
                if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd()
                        .get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                        && mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                        .getRd().get(j).isSelect) {
                    // Gateway entry: each ticked preset is added, as several copies when its count
                    // exceeds 1.
                    if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                            .getRd().get(j).isGateWay) {// 网关
                        for (RoomDeviceInfo presetList : mAddLifeRspDeviceAdapter
                                .getSelectRooms().get(i).getRd().get(j).presetLists) {
                            if (presetList.isSelect) {
                                int max_delay_time = DeviceMaxDelayTime
                                        .getDeviceDelaySec(presetList,
                                                selectRspDevices);
                                if (presetList.rspSelectSum > 1) {

                                    for (int k = 0; k < presetList.rspSelectSum; k++) {
                                        tipString += "\n网关预置位: "
                                                + presetList.deviceName;
                                        RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                presetList);
                                        rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                        rdi.randnum = j;
                                        rdi.timeDelaySecond = max_delay_time
                                                + k;
                                        selectRspDevices.add(rdi);
                                    }
                                } else {
                                    tipString += "\n网关预置位: "
                                            + presetList.deviceName;
                                    presetList.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    presetList.timeDelaySecond = max_delay_time++;
                                    selectRspDevices.add(presetList);
                                }
                            }
                        }
                    } else {
                        // Adjustable light (type 37): each ticked custom row is added, copied once
                        // per count, and copies that are not custom-table rows are marked as
                        // sensor responses.
                        if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                                .getRd().get(j).originalType == 37) {// 可调控
                            for (RoomDeviceInfo presetList : mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList) {
                                if (presetList.isSelect) {
                                    int max_delay_time = DeviceMaxDelayTime
                                            .getDeviceDelaySec(presetList,
                                                    mSceneTabInfo_Main,
                                                    selectRspDevices);
                                    if (presetList.rspSelectSum > 1) {

                                        for (int k = 0; k < presetList.rspSelectSum; k++) {
                                            tipString += "\n可调灯带: "
                                                    + presetList.deviceName;
                                            if (presetList.isAdjCustomControlTable) {
                                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                        presetList);
                                                rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                rdi.randnum = j;
                                                rdi.timeDelaySecond = max_delay_time;
                                                max_delay_time++;
                                                selectRspDevices.add(rdi);
                                            } else {
                                                tipString += "\n设备: "
                                                        + presetList.deviceName;
                                                if (presetList.isAdjCustomControlTable) {
                                                    presetList.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                    presetList.randnum = j;
                                                    presetList.timeDelaySecond = max_delay_time;
                                                    max_delay_time++;
                                                    selectRspDevices
                                                            .add(presetList);
                                                } else {
                                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                            presetList);
                                                    rdi.randnum = j;
                                                    rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                    rdi.timeDelaySecond = max_delay_time;
                                                    max_delay_time++;
                                                    selectRspDevices.add(rdi);
                                                }
                                            }
                                        }
                                    } else {
                                        tipString += "\n可调灯带: "
                                                + presetList.deviceName;
                                        presetList.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                        presetList.randnum = j;
                                        presetList.timeDelaySecond = max_delay_time++;
                                        selectRspDevices.add(presetList);
                                    }
                                }
                            }
                        } else {// 其他设备
                            // IR appliance: each ticked key becomes a key entry named
                            // appliance-key, repeated once per count.
                            int max_delay_time = DeviceMaxDelayTime
                                    .getDeviceDelaySec(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j),
                                            selectRspDevices);
                            // 选择要相应的按键
                            for (IRKey irKey : mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j).irKeyList) {
                                if (irKey.isSelect) {
                                    tipString += "\n按键:"
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName
                                            + irKey.keyName
                                            + "   irKey.deviceIndex= "
                                            + irKey.deviceIndex
                                            + "   irKey.tabIndex="
                                            + irKey.tabIndex
                                            + "   irKey.keyCode="
                                            + irKey.keyCode;
                                    if (irKey.rspSelectSum > 1) {
                                        for (int k = 0; k < irKey.rspSelectSum; k++) {
                                            RoomDeviceInfo device = new RoomDeviceInfo(
                                                    mAddLifeRspDeviceAdapter
                                                            .getSelectRooms()
                                                            .get(i).getRd()
                                                            .get(j).deviceName
                                                            + "-"
                                                            + irKey.keyName,
                                                    irKey.deviceIndex,
                                                    irKey.tabIndex,
                                                    irKey.keyCode,
                                                    max_delay_time, true);
                                            selectRspDevices.add(device);
                                            max_delay_time++;
                                        }
                                    } else {
                                        RoomDeviceInfo device = new RoomDeviceInfo(
                                                mAddLifeRspDeviceAdapter
                                                        .getSelectRooms().get(i)
                                                        .getRd().get(j).deviceName
                                                        + "-" + irKey.keyName,
                                                irKey.deviceIndex,
                                                irKey.tabIndex, irKey.keyCode,
                                                max_delay_time, true);
                                        selectRspDevices.add(device);
                                        max_delay_time++;
                                    }
                                }
                            }

                        }
                    }

                } else {
                    // Plain devices: one copy per count, each marked as a sensor response. Type 27
                    // copies get the SENSOR_TYPE_BGM_7 adapter type and all others the switch
                    // type.
                    if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                            .getRd().get(j).isSelect) {
                        int max_delay_time = DeviceMaxDelayTime
                                .getDeviceDelaySec(mAddLifeRspDeviceAdapter
                                                .getSelectRooms().get(i).getRd()
                                                .get(j),
                                        selectRspDevices);
                        if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                                .getRd().get(j).rspSelectSum > 1) {
                            if (mAddLifeRspDeviceAdapter.getSelectRooms()
                                    .get(i).getRd().get(j).originalType != 27) {
                                for (int k = 0; k < mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).rspSelectSum; k++) {
                                    tipString += "\n设备: "
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName;
                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j));
                                    rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    rdi.timeDelaySecond = max_delay_time;
                                    rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    max_delay_time++;
                                    selectRspDevices.add(rdi);
                                }
                            } else {
                                for (int k = 0; k < mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).rspSelectSum; k++) {
                                    tipString += "\n设备: "
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName;
                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j));
                                    rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    rdi.timeDelaySecond = max_delay_time;
                                    rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    max_delay_time++;
                                    selectRspDevices.add(rdi);
                                }
                            }
                        } else {
                            if (mAddLifeRspDeviceAdapter.getSelectRooms()
                                    .get(i).getRd().get(j).originalType != 27) {
                                tipString += "\n设备: "
                                        + mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName;
                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                .get(i).getRd().get(j));
                                rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                rdi.timeDelaySecond = max_delay_time++;
                                selectRspDevices.add(rdi);
                            } else {
                                tipString += "\n设备: "
                                        + mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName;
                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                .get(i).getRd().get(j));
                                rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                rdi.timeDelaySecond = max_delay_time++;
                                selectRspDevices.add(rdi);
                            }
                        }
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), tipString);
        setSlectDevName(selectRspDevices);
        this.rsp_scenario_ll.setVisibility(View.VISIBLE);
        mRspDeviceAdapter.setData(selectRspDevices);
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
        changeUiInSelectScenarioOrDevice();
    }

    /**
     * Delay popup for one response entry or trigger source. Scrolling writes timeDelayMinute and
     * timeDelaySecond on the entry at once; OK only redraws the response list, and Cancel just
     * closes.
     */
    private void initTimeDelayPopWindow(final RoomDeviceInfo part) {
        View lightPropertyPopView = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay, null);
        final PopupWindow mTimeDelayPopView = new PopupWindow(
                lightPropertyPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        PiView minute_pv = (PiView) lightPropertyPopView
                .findViewById(R.id.minute_pv);
        PiView second_pv = (PiView) lightPropertyPopView
                .findViewById(R.id.second_pv);
        minute_pv.setData(minutes);
        second_pv.setData(seconds);

        if (part.timeDelayMinute <= 0) {
            minute_pv.setSelected(0);
        } else {
            minute_pv.setSelected(part.timeDelayMinute);
        }
        if (part.timeDelaySecond <= 0) {
            second_pv.setSelected(0);
        } else {
            second_pv.setSelected(part.timeDelaySecond);
        }
        minute_pv.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                part.timeDelayMinute = (Integer.parseInt(text));
            }
        });
        second_pv.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                part.timeDelaySecond = (Integer.parseInt(text));
            }
        });
        lightPropertyPopView.findViewById(R.id.cancel_other_iv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimeDelayPopView.dismiss();
                    }
                });
        lightPropertyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimeDelayPopView.dismiss();
                    }
                });
        lightPropertyPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
                        mRspDeviceAdapter.notifyDataSetChanged();
                        mTimeDelayPopView.dismiss();
                    }
                });
        mTimeDelayPopView.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mTimeDelayPopView.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mTimeDelayPopView.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mTimeDelayPopView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));// 设置了背景，点击外面，popwindow才会消失
        mTimeDelayPopView.showAtLocation(
                findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Keeps one user-typed value in the light list: the previous typed value is removed, the new
     * one is added, and the list is sorted again numerically. Example: typing 750 into the default
     * steps gives 500, 750, 800 in order; typing 20 afterwards removes 750 and places 20 between
     * 10 and 50.
     */
    public void sortLightValue() {
        if (!StringUtils.isEmpty(tempLightValue)) {
            this.str4.remove(tempLightValue);
        }
        tempLightValue = lightValue;
        this.str4.add(lightValue);
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < this.str4.size(); i++) {
            list.add(Integer.parseInt(str4.get(i)));
        }
        Collections.sort(list);
        str4.clear();
        for (int i = 0; i < list.size(); i++) {
            this.str4.add(list.get(i) + "");
        }
        chain_env_value3.setData(str4);
    }

    /**
     * Sets UpAct to 0 for the higher level text and 1 for anything else.
     */
    public void getUpAct(String value) {
        if (value.equals(getString(R.string.chain_env_level_higher))) {
            UpAct = 0;
        } else {
            UpAct = 1;
        }
    }

	/**
	 * Fills the single trigger picker room by room. Each room gets its devices except types 37, 39
	 * and 27, ticked from selectDevices; the motion entry if it is the synthetic room; and its IR
	 * appliances with key lists in which dev's key is ticked. dev is the current trigger, or null.
	 */
	private void setTriggerDevAdapter(RoomDeviceInfo dev) {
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
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			RoomDeviceInfo rd;
			List<RoomDeviceInfo> allDevice;
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				allDevice = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
						if (allDevices.get(j).originalType!=37&&allDevices.get(j).originalType!=39) {
							if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
								rd=allDevices.get(j);
								rd.isSelect=isSelectRoomDevice(rd.deviceIndex, rd.channel);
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
					// The motion entry is ticked when dev's low byte is 253. Rows with that index
					// in the room's previous device list then decide the tick again by comparing
					// bStatus.
					if (dev!=null) {
						rd.isSelect = (dev.deviceIndex&0xff)==253;
					}
					rd.deviceIndex = 253;
					rd.roomIndex = 253;
					rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;//侦测设备
					rd.originalType = 253;//侦测设备
					rd.deviceName = getString(R.string.evttype_motion_detection);
					allDevice.add(rd);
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
						 if (mKeyDeviceList.get(j).bTabType==0
								 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
								List<IRKey> irkeylist = DataCenterManager.getInstance().getAllAirIrKey(
										mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
								mKeyDeviceList.get(j).irKeyList = irkeylist;
							} else {
								List<IRKey> irkeylist = new ArrayList<IRKey>();
								for (int k = 0; irDeviceString!=null&&k < irDeviceString.length; k++) {
									IRKey irKey = new IRKey(k, irDeviceString[k],
											mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
									irKey.isSelect = false;
									// A key is ticked when dev is a key with this key index and
									// this appliance's tab.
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
				setMultiSensorChannelName(allDevice);
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(allDevice);
			}
			// All three sub-chooser callbacks are registered, so environment, lock and IR entries
			// open their choosers from this picker.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}

	
	/**
	 * Ticks the room of the chosen key trigger and unticks all devices. Keys of appliances with
	 * another tab are unticked, while the chosen appliance keeps its key ticks.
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
	 * Gives multi-channel entries their configured names by position. Consecutive entries of the
	 * same sensor take name1, name2, and so on in list order, and any other entry resets the
	 * count. Example: channels 0 and 1 of sensor 5, listed together, become sensorName-name1 and
	 * sensorName-name2.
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
	 * Same renaming, keyed by channel instead of position: channel n (0..4) of a matching sensor
	 * becomes sensorName-name(n+1), and other channels are left unchanged.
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
		// On large screens the layout is built on the first configuration change, or when onCreate
		// calls this on a screen already landscape; hasSetUpAllView keeps later changes from
		// rebuilding it.
		if (CalvaNixApplication.isLargeScreen) {
			if(!hasSetUpAllView){
				// Once the layout is built, the data handlers are attached here, because onResume
				// skipped them while hasSetUpAllView was false.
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
	}		

}
