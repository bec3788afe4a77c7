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
import com.calvanix.callback.SceneCallback;
import com.calvanix.callback.ShowEnvironmentCallback;
import com.calvanix.callback.ShowFingerLockCallback;
import com.calvanix.callback.TriggerDeviceCallback;
import com.calvanix.manager.DeviceCallbackManager;
import com.calvanix.manager.RoomControlCallbackManager;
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
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {
	/**
	 * Static, so this map is shared by every instance of the activity and outlives each one;
	 * entries put here stay until they are removed.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();

	private RelativeLayout add_dev_rsp_rl;

	private boolean isEnablebufang = false;

	private boolean isEnableswitch = false;

	private RelativeLayout continue_add_trig_source_rl;
	private RelativeLayout continue_add_rsp_dev_rl;
	private ScrollViewOfListView trig_source_device_lv;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;

	private LinearLayout rsp_dev_ll;
	private boolean isEditing = false;
	// 手动继续添加触发源
	private boolean continueAdd_TrigSource = false;

	/**
	 * Flags for the days of the week; weekcommit is a single byte, so it has room for at most
	 * eight such flags.
	 */
	boolean[] week;
	String[] week_string;
	String[] week_string_less;
	byte weekcommit;

	String[] nameSwitch;

	private boolean isDev = false;
	private ScrollViewOfListView chain_scene_lv;
	private ScrollViewOfListView rsp_device_lv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Starts as an empty SceneTabInfo rather than null, so code that reads it before data arrives
	 * still has an object to work with.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private EditText scenario_name_et;
	private TextView time_redo_tv;
	private ImageView scenario_img_iv;

	// 点击右上角更多按钮的弹窗

	private View mMorescenarioSelectorPopView;

	private PopupWindow mMorescenarioSelectorPopWindow;

	private List<Integer> mImgList = new ArrayList<Integer>();
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	private View sence_SelectorPopView;
	private PopupWindow sence_SelectorPopWindow;

	/**
	 * Every scene available to choose from; mSceneListScene_selectList holds the ones picked from
	 * it.
	 */
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

	private View mViewWeekPopView;
	private PopupWindow WeekPopWindow;
	private AddWeekStringAdapter mAddWeekStringAdapter;

	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	/**
	 * Every device known to the activity; the lists below hold subsets picked for different roles.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectSourceDevices = new ArrayList<RoomDeviceInfo>();

	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	/**
	 * Duration of the task in seconds, kept apart from delayhour, delaymin and delaysec, which
	 * hold the same kind of span split into fields.
	 */
	int task_Time_seconds;

	private boolean showTemp;
	private boolean changeTemp;

	private boolean showHum;

	private boolean changeHum;

	private boolean showLight;
	private boolean changeLight;
	private LinearLayout rsp_scenario_ll;
	private RelativeLayout continue_add_rsp_scenario_rl;

	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	String[] EnvirkeyName;

	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	int delayhour, delaymin, delaysec;
	private ArrayList<String> str4;
	private ImageView left_iv;
	private ImageView scenario_right_img_iv;
	private TextView chaindevice_task_tv;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private RelativeLayout tx_task_chainaction_rl;
	private ImageView select_img5;
	private ImageView arrow_iv5;

	/**
	 * Valid-time start and end are kept twice. The temp fields hold values while they are being
	 * picked, and the valid fields hold the accepted values.
	 */
	boolean changedTime;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	private TextView right2_tv;
	private View all_trigger_condition_view;
	private ImageView all_trigger_condition_img;
	private RelativeLayout all_trigger_condition_rel;

	/**
	 * Whether every trigger condition must hold, as set from the all_trigger_condition views.
	 */
	private boolean isAllTrigger;
	private View footer_chainscene_manager;

	private RoomDeviceInfo ri;
	private RoomDeviceInfo editRdi;
	private RoomDeviceInfo mRdi;
	private RoomDeviceInfo mEnvinfo2;
	private TextView switch_task_valid_time_tv;
	private ImageView switch_on_valid_time_iv;
	private ImageView switch_on_bufang;
	private ImageView switch_on_switch_iv;

	private View mDevSelectorPopView;
	private PopupWindow mDevSelectorPopWindow;
	private View mEnvSelectorPopView;
	private PopupWindow mEnvSelectorPopWindow;
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	private boolean isEditLight;
	private boolean isEditHum;
	private boolean isConfirmData;
	private boolean isConfirmWeekData;
	private boolean isConfirmSceneData;

	/**
	 * Load-state flags. Each one records that a particular fetch has finished, so the screen can
	 * wait until the data it depends on has arrived.
	 */
	private boolean hasSetUpAllView;
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	protected boolean isGetChainTaskScenarioSuccess;
	private boolean isGetPresetListSuccess;
	private boolean isGetRemoteDeviceSuccess;

	private boolean isConfirmKeyData;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	/**
	 * Set while a commit is in progress, so that a second commit can be refused until the first
	 * one completes.
	 */
	private boolean isCommiting = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private boolean isEdit;

	private TextView tx_task_device_touch;
	private TextView tx_task_chainaction_on_switch;
	private TextView chaindelaytime_task_tv;
	private View add_chian_line3;
	private ImageView chian_temp_edit;
	private ImageView chian_temp_edit2;
	private ImageView chian_temp_edit3;
	private ImageView arrow_iv3;
	private ImageView select_img3;
	private LinearLayout chian_piview3;
	private EditText chian_temp_edittext3;
	private PiView chain_env_value3;
	private PiView chain_env_level3;
	private ImageView arrow_iv4;
	private LinearLayout chian_piview2;
	private ImageView select_img4;
	private EditText chian_temp_edittext2;
	private PiView chain_env_value2;
	private PiView chain_env_level2;
	private LinearLayout chian_piview;
	private EditText chian_temp_edittext;
	private PiView chain_env_level;
	private PiView chain_env_value;
	/**
	 * Level and value for temperature, humidity and light are kept as strings, in the text form
	 * used by the edit fields.
	 */
	private String tempLevel;
	private String tempValue;
	private String humLevel;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	private String tempLightValue;
	private boolean isConfirmDevData;
	private boolean isConfirmPresetData;
	private boolean isConfirmAdjData;
	private int UpAct;
	private int mFingerLockEvent;

	/**
	 * These manager fields all come from getInstance(), so they refer to shared singletons rather
	 * than per-activity objects.
	 */
	DeviceCallbackManager mDeviceCallBack = DeviceCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TaskSceneItemCallbackManager mTaskSceneItemCallback_Manager = TaskSceneItemCallbackManager.getInstance();
	RoomControlCallbackManager mRoomCtlCallBack = RoomControlCallbackManager.getInstance();

	private List<RoomInfo> EnvirRoom;
	private List<RoomDeviceInfo> EnvironmentDevices;
	private List<RoomDeviceInfo> EnvironmentDevices2;
	private List<RoomDeviceInfo> EnvironmentDevices3;
	private List<RoomDeviceInfo> EnvironmentDevices4;
	/**
	 * Blank final with no initializer, so every constructor must assign it exactly once, and it
	 * cannot change afterwards.
	 */
	private final int MotionDetionValue;
	/**
	 * Also a blank final: each constructor must give it its single value before the constructor
	 * returns.
	 */
	private final int PRESETValue;
	private int envIndex;
	private boolean isHavePresetRoom;
	private boolean isChangeFingerLockData;

	private boolean isChangeEnvData;
	private boolean isEditFingerLock;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private boolean isEditEnvData;
	private boolean isConfirmmEnvData;
	int delenum;
	MyCamera myCamera;

	RoomDeviceInfo mChainDevice;
	boolean isHaveMotionRoom;
	/**
	 * Suppresses the lint warning for a non-static Handler. Such a handler keeps a reference to
	 * this activity while its messages are queued.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	/**
	 * A second handler, kept apart from mHandler so the two streams of messages can be handled and
	 * removed separately.
	 */
	Handler datahandler;
	private List<RoomInfo> allRoomdb;

	private ShowFingerLockCallback mShowFingerLockCallback;
	private ShowEnvironmentCallback mShowEnvironmentCallBack;
	private TriggerDeviceCallback mTriggerDeviceCallBack;
	private TriggerDeviceCallback mShowKeyDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	/**
	 * A Runnable kept in a field so that the same instance can be posted and later removed from a
	 * handler.
	 */
	private Runnable editingCheckRunnable;
}
