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

/**
 * Screen for creating or editing a linkage scene: trigger source devices, responding devices and
 * scenes, delay, valid-time window and weekday mask. It registers itself as the SceneCallback for
 * scene table replies.
 */
public class EyedotEditChainScenarioActivity extends BaseActivity implements View.OnClickListener , SceneCallback{

	private RelativeLayout tx_task_chainaction_switch_rl;
	private RelativeLayout tx_task_chainaction_rl;//发送联动命令rl
	private RelativeLayout all_trigger_condition_rel;
	private TextView tx_task_device_touch,right2_tv;
	private TextView chaindelaytime_task_tv,switch_task_valid_time_tv;
	private TextView chaindevice_task_tv;
	private TextView tx_task_chainaction_on_switch;//on:执行联动命令 off:禁止联动命令
	private TextView time_redo_tv;//延时时间
	private ImageView scenario_img_iv,switch_on_valid_time_iv,
				all_trigger_condition_img,switch_on_switch_iv;
	private ImageView scenario_right_img_iv;
    private View all_trigger_condition_view;
	private EditText scenario_name_et;
	private LinearLayout rsp_scenario_ll;
	private LinearLayout rsp_dev_ll;
	private ImageView left_iv;

	String[] EnvirkeyName;
	/**
	 * Static, so the map is shared by every instance of this activity and outlives any single one.
	 * Entries put here stay until they are removed or overwritten.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();


	private RelativeLayout add_dev_rsp_rl;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private RelativeLayout continue_add_rsp_dev_rl,continue_add_trig_source_rl;
	private boolean isEnablebufang = false;//是否启用选中的情景模式
	private boolean isEnableswitch = false;//节点是否启用
	/**
	 * While this is true, leaving the edit mode is refused. editingCheckRunnable is the deferred
	 * check that relies on it.
	 */
	private boolean isEditing =false;//是否正在编辑，是的话不能退出编辑
	/**
	 * When true, a device picked in the selector is treated as a trigger source, so the next step
	 * is choosing the linkage device instead of a responding one.
	 */
	private boolean continueAdd_TrigSource = false;//是否是添加联动源，如果是则选择器选完之后应该选联动设备



	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	private ScrollViewOfListView rsp_device_lv;
	private ScrollViewOfListView trig_source_device_lv;
	private ScrollViewOfListView chain_scene_lv;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private View footer_chainscene_manager;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter,mTrigSourceDeviceAdapter;
	private Runnable editingCheckRunnable;

	/**
	 * Lint warning suppressed: as a non-static Handler it holds a reference to the activity while
	 * messages are still queued.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	protected boolean isGetChainTaskScenarioSuccess;
	private boolean isEdit;
	private boolean isDev = false;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<Integer> mImgList = new ArrayList<>();
	private boolean isShowImg = false;
	
	/**
	 * Every smart scene returned by the server. mSceneListScene_selectList holds only the scenes
	 * being chosen from it.
	 */
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();//从服务器获取的全部智能场景列表
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();//即将选中的智能场景列表
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	/**
	 * Built from the rooms in allRoom. selectDevices and remainingDevices are expected to
	 * partition it between chosen and unchosen devices.
	 */
	private List<RoomDeviceInfo> allDevices =new ArrayList<RoomDeviceInfo>();//全部现实的配对设备信息，从Roominfo中获取
	private List<RoomDeviceInfo> selectDevices =new ArrayList<RoomDeviceInfo>();//被选中的配对设备信息
	private List<RoomDeviceInfo> selectDevices2 =new ArrayList<RoomDeviceInfo>();//被选中的配对设备信息
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList =new ArrayList<>();//存放环境多传感信息的list
	private List<RoomDeviceInfo> selectRspDevices =new ArrayList<RoomDeviceInfo>();//被选中的联动响应的配对设备信息
	private List<RoomDeviceInfo> remainingDevices =new ArrayList<RoomDeviceInfo>();//没有被选中的配对设备信息
	private List<RoomDeviceInfo> selectSourceDevices =new ArrayList<RoomDeviceInfo>();//被选中的联动源设备信息
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();//按钮动作设备
	private List<RoomDeviceInfo> presetDevices = new ArrayList<>();//预设点位设备
	private List<RoomDeviceInfo> EnvironmentDevices,EnvironmentDevices2,EnvironmentDevices3,EnvironmentDevices4;//存放环境传感data的devlist
	private List<RoomInfo> EnvirRoom;//存放设备所在房间

	/**
	 * Together with isGetRoomSuccess, this gates building the device lists. Devices are split out
	 * of the room list only after the rooms have arrived.
	 */
	private boolean isGetAllDeviceSuccess = false;//是否从房间列表分离设备成功
	private boolean isGetRoomSuccess = false;//是否从服务器获取房间列表成功
	/**
	 * Set before a commit is sent and cleared when the reply arrives, so that a second tap cannot
	 * send the same scene twice.
	 */
	private boolean isCommiting = false;//是否正在提交，用于防止重复提交
	private List<RoomInfo> allRoom=new ArrayList<RoomInfo>();//all room
	private List<RoomInfo> allRoomdb;//db room
	/**
	 * Process-wide singletons. Listeners registered on them outlive this activity unless they are
	 * unregistered.
	 */
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	private boolean isGetRemoteDeviceSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	private boolean isGetPresetListSuccess;
	/**
	 * Holds one flag per weekday and must stay in step with the bits of weekcommit and with the
	 * week_string labels.
	 */
	boolean[] week;
	String week_string[];
	String week_string_less[];
	/**
	 * Only the low seven bits are used, with bit0 for Monday through bit6 for Sunday. For example,
	 * Monday plus Wednesday gives 0b0000101 = 5, and all seven days give 0x7F = 127.
	 */
	byte weekcommit;//周几执行任务，7个二进制位，转换成24进制表示时间 bit0-6 表示周一~周日
	/**
	 * Delay split into hour, minute and second parts. For example, 1 h 2 min 3 s is a total of
	 * 3723 seconds, assuming task_Time_seconds holds the combined value.
	 */
	int delayhour,delaymin,delaysec;
	private int UpAct;//动作来源设备型号

	private boolean hasSetUpAllView;
	/**
	 * Final and never assigned a literal here, so it has to be set in every constructor path
	 * before use.
	 */
	private final int MotionDetionValue;

	private final int PRESETValue;

	private boolean isEnableValidTime = false;//是否启用有效期
	private View add_chian_line3;

	private RoomDeviceInfo ri;
	private RoomDeviceInfo editRdi;
	private RoomDeviceInfo mRdi;
	private RoomDeviceInfo mEnvinfo2;
	RoomDeviceInfo mChainDevice;

	private AddWeekStringAdapter mAddWeekStringAdapter;
	private View mViewWeekPopView;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private PopupWindow WeekPopWindow;
	private PopupWindow mFingerLockSelectorPopWindow;
	private View mFingerLockSelectorPopView;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private int mFingerLockEvent;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private boolean isEditFingerLock;
	private boolean isChangeFingerLockData;

	private PopupWindow sence_SelectorPopWindow;
	protected boolean isGetLifeScenarioSuccess;
	private View sence_SelectorPopView;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private boolean isAllTrigger;
	private ArrayList<String> str4;

	private PopupWindow mDevSelectorPopWindow;
	private View mDevSelectorPopView;
	private boolean isEditEnvData;
	String[] nameSwitch;
	private PopupWindow mEnvSelectorPopWindow;
	private View mEnvSelectorPopView;
	private boolean isChangeEnvData;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	boolean isHaveMotionRoom;
	private boolean isHavePresetRoom;

	private PopupWindow mMorescenarioSelectorPopWindow;
	private View mMorescenarioSelectorPopView;
	private LinearLayout chian_piview,chian_piview2,chian_piview3;
	private ImageView chian_temp_edit,chian_temp_edit2,chian_temp_edit3;
	private EditText chian_temp_edittext,chian_temp_edittext2,chian_temp_edittext3;
	private PiView chain_env_level,chain_env_level2,chain_env_level3;
	private PiView chain_env_value,chain_env_value2,chain_env_value3;
	private String humLevel;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	private String tempLevel;
	private String tempValue;
	private String tempLightValue;
	private ImageView arrow_iv3,select_img3,arrow_iv4,select_img4,arrow_iv5,select_img5;
	MyCamera myCamera;
	private ImageView switch_on_bufang;
	private boolean changeHum;
	private boolean changeLight;
	private boolean changeTemp;
	private boolean showHum;
	private boolean showLight;
	private boolean showTemp;
	int task_Time_seconds;
	private int envIndex;
	Handler datahandler;
	private boolean isConfirmData;
	private boolean isConfirmAdjData;
	private boolean isConfirmKeyData;
	private boolean isConfirmPresetData;

	/**
	 * Start and end of the valid-time window, used only while isEnableValidTime is true.
	 */
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	/**
	 * Scratch copy of the window that the time picker edits. It lets a cancelled edit leave the
	 * validStart and validEnd values unchanged.
	 */
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	int delenum;

	boolean changedTime;
	private DeviceStatusListener mShowFingerLockCallback;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;
	private boolean isConfirmDevData;
	private DeviceEventListener mShowKeyDeviceCallBack;
	private boolean isConfirmmEnvData,isConfirmWeekData,isConfirmSceneData;
	private boolean isEditHum,isEditLight;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
}
