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

/**
 * Serves as its own click listener and scene callback, so clicks and scene results for this screen
 * all arrive at methods of this class.
 */
public class AddChainScenarioActivity extends BaseActivity implements
		View.OnClickListener,SceneCallback {
	/**
	 * Final with no initializer, so every constructor must assign it exactly once or the class
	 * will not compile.
	 */
	private final int MotionDetionValue;
	
	private View footer_chainscene_manager;
	/**
	 * Created eagerly, so code reading this field never sees null, even before any scene data has
	 * been loaded.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	/**
	 * This list and the other lists initialized at their declaration are non-null from
	 * construction. Clearing them empties them without needing null checks.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private PopupWindow WeekPopWindow;
	private View mViewWeekPopView;
	
	private LinearLayout rsp_dev_ll;
	private ScrollViewOfListView rsp_device_lv;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout add_dev_rsp_rl;
	
	private View mDevSelectorPopView;
	private PopupWindow mDevSelectorPopWindow;
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//用于显示的列表
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//所有选择的列表
	/**
	 * Starts empty and separate from selectDevices. Adding to one list does not change the other.
	 */
	private List<RoomDeviceInfo> selectDevices2 =  new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo>  remainingDevices = new ArrayList<RoomDeviceInfo>();//剩余的设备
	/**
	 * These load flags start false and are only true once set. Primitive booleans without an
	 * initializer also start false.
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
	 * A byte with no initializer, so it starts at 0 until assigned.
	 */
	byte weekcommit;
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
	private boolean isAllTrigger;
	
	private View mMorescenarioSelectorPopView;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private LinearLayout rsp_scenario_ll;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private boolean continueAdd_TrigSource;
	
	private ScrollViewOfListView chain_scene_lv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	String[] EnvirkeyName;
	String[] nameSwitch;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	ChannelManagement mChannelManagement;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private View mEnvSelectorPopView;
	private PopupWindow mEnvSelectorPopWindow;
	
	DeviceDispatcher mDeviceCallBack;
	SceneTableCallbackManager mSceneTableCallback_Manager;
	SceneTableItemManager mSceneTableItemInterface_Manager;
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager;
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private boolean isEditing;// 是否处于编辑情况下
	private Runnable editingCheckRunnable;
	
	private List<Integer> mImgList =new ArrayList<Integer>();
	/**
	 * Unlike the lists above, this has no initializer and stays null until assigned, so reads
	 * before that must handle null.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	
	//情景树联动使用
	private TextView tx_task_chainaction_on_switch;
	private ImageView left_iv;
	private RelativeLayout tx_task_chainaction_rl;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private TextView tx_task_device_touch;
	private View sence_SelectorPopView;
	private PopupWindow sence_SelectorPopWindow;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private ImageView select_img3;
	private ImageView switch_on_switch_iv,switch_on_valid_time_iv,switch_on_bufang;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	private boolean isClick = true;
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
	 * Delay parts are plain ints that start at 0, so an unset delay reads as zero hours, minutes
	 * and seconds.
	 */
	int delayhour;
	int delaymin;
	int task_Time_seconds;
	int delaysec;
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
	 * The valid-time bounds start at 0, so before assignment both start and end read as 00:00.
	 */
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	/**
	 * A second set of start and end fields, separate from the valid-time fields above, so writing
	 * these leaves the valid-time values unchanged.
	 */
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	
	private RoomDeviceInfo mEnvinfo2;
	RoomDeviceInfo mChainDevice;
	private MyCamera myCamera;
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();
	private RoomDeviceInfo mRdi;
	private RoomDeviceInfo ri;
	
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	/**
	 * The annotation only turns off the lint HandlerLeak check for this field. It does not change
	 * how the handler holds a reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	boolean isHaveMotionRoom;
	
	protected boolean isGetLifeScenarioSuccess;
	/**
	 * Declared as ArrayList rather than List and left null until assigned.
	 */
	private ArrayList<String> str4;
	
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack;
	
	//联动条件
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
	
	/**
	 * A second Handler with no lint suppression. Like mHandler it is null until assigned.
	 */
	Handler datahandler;
	/**
	 * Has no initializer, unlike allRoom, so it stays null until assigned.
	 */
	private List<RoomInfo> allRoomdb;
	
	private boolean hasSetUpAllView;
	private DeviceStatusListener mShowFingerLockCallback;
	
	private boolean changeTemp;
	private boolean changeLight;
	private boolean changeHum;
	private boolean showTemp;
	private boolean showLight;
	private boolean showHum;
	private boolean isChangeFingerLockData;
	private boolean isEditFingerLock;
	private int mFingerLockEvent;
	private boolean isEditHum;
	private boolean isEditLight;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();

	/**
	 * The confirm flags all start false. Each stays false until code sets it.
	 */
	private boolean isConfirmAdjData;
	private boolean isConfirmPresetData;
	private boolean isConfirmKeyData;
	private boolean isConfirmData;
	private boolean isConfirmSceneData;
	private boolean isConfirmDevData;
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();

	private DeviceEventListener mShowKeyDeviceCallBack;
	private boolean isHavePresetRoom;

	private boolean isConfirmWeekData;

	private boolean isChangeEnvData;

	private int envIndex;
	private boolean isConfirmmEnvData;
	private boolean isEditEnvData;

	/**
	 * Both scene lists start empty and are separate instances, so changing the selection list
	 * leaves the full list as it was.
	 */
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private int UpAct;

}
