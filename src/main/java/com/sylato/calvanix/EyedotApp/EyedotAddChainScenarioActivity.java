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
import com.calvanix.callback.ShowEnvironmentCallback;
import com.calvanix.callback.ShowFingerLockCallback;
import com.calvanix.callback.TriggerDeviceCallback;
import com.calvanix.manager.DeviceCallback;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TaskSceneItemCallbackManager;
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

/**
 * Acts as its own click listener and scene callback, so view clicks and scene results arrive on
 * this one instance.
 */
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {
	/**
	 * A byte holds only eight bits, so at most eight on/off values fit in it.
	 */
	byte weekcommit;
	String[] nameSwitch;
	private ImageView scenario_img_iv;
	private EditText scenario_name_et;
	private View mMorescenarioSelectorPopView;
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
	private boolean isEdit;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter ;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private boolean isEnableValidTime = false;
	private ImageView switch_on_bufang,switch_on_switch_iv,switch_on_valid_time_iv;
	private TextView switch_task_valid_time_tv;
	private ImageView select_img3,select_img4,select_img5,arrow_iv3,arrow_iv4,arrow_iv5,chian_temp_edit,chian_temp_edit2,chian_temp_edit3;
	/**
	 * The only flag here that starts as true; all the other boolean fields default to false.
	 */
	private boolean isClick = true;
	/**
	 * Defaults to false, so nothing is treated as in progress until code sets it.
	 */
	private boolean isCommiting = false;
	private ScrollViewOfListView trig_source_device_lv;	// 触发源设备
	private ArrayList<String> str4 ;
	private View footer_chainscene_manager;
	private TextView tx_task_device_touch;

	private PopupWindow WeekPopWindow;
	private View mViewWeekPopView;
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private PopupWindow sence_SelectorPopWindow;
	private View sence_SelectorPopView;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	String[] week_string;
	String[] week_string_less;
	/**
	 * Not allocated here; stays null until an array is assigned.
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
	private boolean isConfirmDevData;
	private boolean showTemp,showLight,showHum;
	private boolean isEditLight;
	private boolean isEditHum;
	private String lightValue;//亮度
	private String tempValue;
	private String humValue;
	private String tempLightValue;
	private String lightLevel;
	private String tempLevel;
	private String humLevel;
	private boolean changeTemp;
	private boolean changeHum;
	private boolean changeLight;
	RoomDeviceInfo mChainDevice;
	private boolean isConfirmPresetData,isConfirmAdjData,isConfirmKeyData;
	private boolean isEditFingerLock;
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	String []EnvirkeyName;
	private LinearLayout chian_piview,chian_piview2,chian_piview3;
	private EditText chian_temp_edittext,chian_temp_edittext2,chian_temp_edittext3;
	private boolean isAllTrigger;
	
	private RoomDeviceInfo mRdi;
	private RoomDeviceInfo ri;
	private MyCamera myCamera;
	
	private PiView chain_env_value,chain_env_value2,chain_env_value3;
	private PiView chain_env_level,chain_env_level2,chain_env_level3;
	
	private boolean hasSetUpAllView;
	protected boolean isGetChainTaskScenarioSuccess;
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	
	/**
	 * These lists are created empty at construction, so code can add to or iterate them at any
	 * time without a null check.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();// 存放所有的设备
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();// 存放选中的设备
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();// 存放选中的设备

	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private PopupWindow mEnvSelectorPopWindow;
	private View mEnvSelectorPopView;
	private RoomDeviceInfo mEnvinfo2;
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();// 存放选中的设备
	
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//余下的设备
	private boolean isGetRoomSuccess = false;

	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	/** 所有预置 **/
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	/** 获取预置列表是否成功 **/
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> msSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices4 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectEnvirDeviecs = new ArrayList<RoomDeviceInfo>();
	boolean isHaveMotionRoom;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * Keys are boxed Integers; an int key and an equal Integer key find the same entry.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	boolean changedTime;
	/**
	 * These int fields default to 0, so a delay or valid time that is never set reads as zero.
	 */
	int delayhour;
	int delaymin;
	int task_Time_seconds;
	int delaysec;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;

	/**
	 * This annotation only silences the lint check for a non-static Handler; it changes nothing at
	 * run time.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	Handler datahandler;
	/**
	 * Declared final without an initializer, so every constructor must assign it exactly once; the
	 * compiler rejects any path that leaves it unset or sets it twice.
	 */
	private final int MotionDetionValue;

	DeviceCallback mDeviceCallBack;
	ChannelManagement mChannelManagement;
	SceneTableCallbackManager mSceneTableCallback_Manager;
	SceneTableItemManager mSceneTableItemInterface_Manager;
	TaskSceneItemCallbackManager mTaskSceneItemCallback_Manager;
	RoomControlCallback mRoomCtlCallBack;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;

	private ShowFingerLockCallback mShowFingerLockCallback;
	private ShowEnvironmentCallback mShowEnvironmentCallBack;
	private TriggerDeviceCallback mTriggerDeviceCallBack;
	private TriggerDeviceCallback mShowKeyDeviceCallBack;

	private boolean isConfirmWeekData;
	private boolean isConfirmData;
	private boolean isConfirmmEnvData;
	private boolean isEditEnvData;
	private boolean isChangeEnvData;
	private boolean isChangeFingerLockData;
	private int envIndex;
	private int mFingerLockEvent;
	private boolean isConfirmSceneData;
	/**
	 * Unlike the device and room lists above, this starts as null and stays null until assigned,
	 * so check it before iterating.
	 */
	private List<RoomInfo> allRoomdb;
	private boolean isHavePresetRoom;
	private int UpAct;

	/**
	 * Starts as null, like allRoomdb; no empty list is created for it here.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private boolean continueAdd_TrigSource;
	/**
	 * Starts as null, unlike selectDevices and selectRspDevices, which begin as empty lists.
	 */
	private List<RoomDeviceInfo> selectSourceDevices;
	private boolean isEditing;
	/**
	 * Holds no task until one is assigned; it is null by default.
	 */
	private Runnable editingCheckRunnable;
}
