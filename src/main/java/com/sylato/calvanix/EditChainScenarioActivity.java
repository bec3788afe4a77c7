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
import com.calvanix.manager.DeviceDispatcher;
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
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.os.Message;
import android.view.Gravity;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import com.CalvaNixApplication;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.InputMethodControlUtil;
import java.util.Map;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.view.PiView.onSelectListener;
import java.util.Collections;
import com.sylato.calvanix.util.StringUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import android.content.Intent;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.RoomDataUtil;
import android.content.res.Configuration;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;

public class EditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {
	/**
	 * Shared by every instance of this activity because it is static. initData replaces its
	 * contents with DataCenterManager.getMapList(), and each refresh of the scene list adapter
	 * passes it on through setStringMap so the adapter can label each linked scene's contents.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();

	private RelativeLayout add_dev_rsp_rl;

	/**
	 * Arming state of the trigger. onCreate loads it from the scene's fgDefenseState, where any
	 * value above 0 counts as on, and the switch_on_bufang button flips it. The finish button
	 * writes it back as fgDefenseState and, for trigger types 3 and 5, also as bit 7 of the
	 * channel byte.
	 */
	private boolean isEnablebufang = false;

	/**
	 * Bit 0 of the trigger's flag word. setSceneView reads it from the stored scene, the
	 * switch_on_switch_iv button flips it, and the finish button ORs it into
	 * uSceneActFlagInfoType[0] for trigger types other than 7, 32 and 33.
	 */
	private boolean isEnableswitch = false;

	/**
	 * Row that opens the extra trigger source chooser; initView shows it only when the gateway
	 * camera reports a versionData above 7.
	 */
	private RelativeLayout continue_add_trig_source_rl;
	private RelativeLayout continue_add_rsp_dev_rl;
	/**
	 * List under the trigger section that shows the extra trigger sources held in
	 * mSceneTabInfo_Main.sceneSource.
	 */
	private ScrollViewOfListView trig_source_device_lv;
	/**
	 * Single-select room and device adapter shared by the trigger chooser and the extra-trigger
	 * chooser. initShowChooseDevicePopWindow and initShowChooseMoreDevicePopWindow each replace it
	 * with a new instance, so the popup built last owns it and the tree fill methods write into
	 * that one.
	 */
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	/**
	 * Multi-select adapter of the response-device chooser, rebuilt by each call to
	 * initTaskDevProPopWindow; the key, preset and light control sub-popups notify it after their
	 * OK so the ticks they set show up.
	 */
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	/**
	 * Lists every life and security scene in the scene chooser; changeSelectScene reads the ticked
	 * ones back through getSelectScenes.
	 */
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	/**
	 * Shows the scene's response devices from selectRspDevices; its callback mDelRspDeviceCallBack
	 * turns each row action into a gateway request.
	 */
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	/**
	 * Shows the extra trigger sources; setTrigSourceDevAdapter attaches
	 * mDelTrigSourceDeviceCallBack, and handler message 1105 hands it the list each time a
	 * complete list has arrived from the gateway.
	 */
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;

	/**
	 * Container of the response-device list; changeUiInSelectScenarioOrDevice hides it while
	 * selectRspDevices is empty.
	 */
	private LinearLayout rsp_dev_ll;
	/**
	 * Allows one outstanding edit or delete request at a time. The row callbacks set it before
	 * sending, and handler messages 1004, 1005 and 1205, the trigger-source callbacks and
	 * editingCheckRunnable clear it again.
	 */
	private boolean isEditing = false;
	// 手动继续添加触发源
	private boolean continueAdd_TrigSource = false;

	/**
	 * Per-day ticks read from the week adapter when its OK is pressed; entry i of this array
	 * becomes bit i of weekcommit.
	 */
	boolean[] week;
	String[] week_string;
	/**
	 * Short day names, joined with spaces to show the chosen days in time_redo_tv.
	 */
	String[] week_string_less;
	/**
	 * Day bitmask sent with the scene. initData loads it from getbWeek and the week popup rebuilds
	 * it from the ticks; for example days 0 and 2 ticked give 1 | 4 = 5.
	 */
	byte weekcommit;

	/**
	 * Per-channel suffixes from R.array.switch_tip, appended in initDeviceData to the names of
	 * multi-channel devices that have no other naming rule; it is indexed by channel, so it needs
	 * one entry per channel of those devices.
	 */
	String[] nameSwitch;

	/**
	 * Tells the handler what the last request was for: after a successful delete (1004) true
	 * removes the matching row from selectRspDevices and false closes the scene chooser, and after
	 * a failed edit (1005, 1205) true rebuilds the response list.
	 */
	private boolean isDev = false;
	/**
	 * List of response scenes, backed by mChainTaskScenarionAdapter, with a footer row for adding
	 * the first scene.
	 */
	private ScrollViewOfListView chain_scene_lv;
	private ScrollViewOfListView rsp_device_lv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Scene being edited. onCreate replaces this placeholder with the serialized scene from the
	 * intent, and datahandler message 110 replaces it again with DataCenterManager's copy when the
	 * cache holds one.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	/**
	 * Scene name field; fillData and setSceneView write the stored name into it, and the finish
	 * button reads it back trimmed.
	 */
	private EditText scenario_name_et;
	/**
	 * Shows the chosen days, or the everyday text when all seven are ticked.
	 */
	private TextView time_redo_tv;
	private ImageView scenario_img_iv;

	// 点击右上角更多按钮的弹窗

	private View mMorescenarioSelectorPopView;

	/**
	 * Popup for adding extra trigger sources; a new instance is built each time the add row is
	 * tapped.
	 */
	private PopupWindow mMorescenarioSelectorPopWindow;

	/**
	 * Picture resources filled by initData and handed to mLifeScenarionImgAdapter.
	 */
	private List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * Whether the valid time window applies; loaded from fgActSensorEnableTime being 1 and sent
	 * back as 1 or 0.
	 */
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	private View mscenarioSelectorPopView;
	/**
	 * Single trigger chooser popup; built on first use and shown again on later taps and when the
	 * condition popups return to it.
	 */
	private PopupWindow scenarioSelectorPopWindow;
	private View sence_SelectorPopView;
	/**
	 * Response scene chooser popup, built once and reused.
	 */
	private PopupWindow sence_SelectorPopWindow;

	/**
	 * Every life and security scene, the candidates for response scenes; each entry's isSelect
	 * tells whether it is currently linked.
	 */
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	/**
	 * Scenes linked as responses, in the order shown; changeSelectScene stores each one's position
	 * in its random field.
	 */
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

	private View mViewWeekPopView;
	/**
	 * Day chooser popup, built on first use and reused.
	 */
	private PopupWindow WeekPopWindow;
	private AddWeekStringAdapter mAddWeekStringAdapter;

	/**
	 * Two-digit picker labels: hours holds 00 to 23, minutes and seconds 00 to 59, all filled by
	 * initData before any picker opens.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	/**
	 * One entry per device channel, built by initDeviceData. The popup fill methods reuse these
	 * objects and overwrite their isSelect, EnvName and related fields on every fill, so they
	 * always reflect the last tree built.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Current trigger selection; it normally holds one entry, and isSelectRoomDevice and
	 * isSelectEnv read it to tick the trees.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Copy of selectDevices taken before a new choice; it comes back when an environment or finger
	 * lock device is picked again without a new condition.
	 */
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();
	/**
	 * Multi-channel sensors with up to five channel names, name1 to name5, used to rename the
	 * per-channel entries.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/**
	 * The scene's response devices other than live-scene responses, shown by mRspDeviceAdapter.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * allDevices minus every entry sharing a deviceIndex with selectDevices, rebuilt after each
	 * trigger choice.
	 */
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectSourceDevices = new ArrayList<RoomDeviceInfo>();

	/**
	 * Adapter of the response scene list; it also receives the device, preset, IR key and light
	 * lists so it can name each linked scene's contents.
	 */
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	/**
	 * Delay in seconds sent as the scene's dwSec. getStringdelay and the delay popup's OK compute
	 * it as minutes times 60 plus seconds, and the scene fills also stamp it on every candidate
	 * scene.
	 */
	int task_Time_seconds;

	/**
	 * The show flags record which section of the environment popup is expanded; the change flags
	 * record which condition is chosen, and each section header tap sets its own change flag and
	 * clears the other two.
	 */
	private boolean showTemp;
	private boolean changeTemp;

	private boolean showHum;

	private boolean changeHum;

	private boolean showLight;
	private boolean changeLight;
	private LinearLayout rsp_scenario_ll;
	private RelativeLayout continue_add_rsp_scenario_rl;

	/**
	 * IR remote tabs, each matched by bTabIndex; the key lists shown for them are rebuilt from
	 * resources by tab type whenever a tree is filled.
	 */
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	/**
	 * Environment names from R.array.Env_name, loaded by initData and again by setEnvironmentData.
	 */
	String[] EnvirkeyName;

	/**
	 * Gateway preset positions; setAdapterDevData lists them under one gateway entry in the
	 * gateway's own room.
	 */
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Trigger delay parts. initData loads them from the scene's dwSec, and the delay pickers write
	 * delaymin and delaysec directly as they move.
	 */
	int delayhour, delaymin, delaysec;
	/**
	 * Light level choices, 0 to 10000 in eleven steps; sortLightValue adds a typed value and keeps
	 * the list in numeric order.
	 */
	private ArrayList<String> str4;
	private ImageView left_iv;
	private ImageView scenario_right_img_iv;
	/**
	 * Text of the chosen trigger device; the commit and create buttons refuse to send while it is
	 * empty.
	 */
	private TextView chaindevice_task_tv;
	/**
	 * Row with the trigger's on or off action switch, shown only for trigger types that have such
	 * an action.
	 */
	private RelativeLayout tx_task_chainaction_switch_rl;
	/**
	 * Row with the bufang switch; shown for some trigger types only while the gateway camera's
	 * versionData is 8 or below.
	 */
	private RelativeLayout tx_task_chainaction_rl;
	private ImageView select_img5;
	private ImageView arrow_iv5;

	/**
	 * Set by the per-device delay pickers; that popup's OK sends editSceneRspDev only when it is
	 * true, so an untouched OK sends nothing.
	 */
	boolean changedTime;
	/**
	 * The valid fields hold the applied valid time window; the temp fields hold what the pickers
	 * show and are copied into the valid fields only when the OK check passes.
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
	 * Finish button; a tap submits the edited scene.
	 */
	private TextView right2_tv;
	/**
	 * Views of the all-trigger toggle, shown only when the gateway camera's versionData is 8 or
	 * more.
	 */
	private View all_trigger_condition_view;
	private ImageView all_trigger_condition_img;
	private RelativeLayout all_trigger_condition_rel;

	/**
	 * Whether every trigger condition must hold; loaded from isAllTriggerCondition above 0 and
	 * sent as byte 1 or 0.
	 */
	private boolean isAllTrigger;
	/**
	 * Footer of the response scene list holding the first add-scene row.
	 */
	private View footer_chainscene_manager;

	/**
	 * Scratch entry written by setEnvironmentData's loops before each is added to its list.
	 */
	private RoomDeviceInfo ri;
	/**
	 * Copy of the response device being edited or deleted; delSelectDevOrScenaro uses it to find
	 * the row after a successful delete, and failures clear it.
	 */
	private RoomDeviceInfo editRdi;
	/**
	 * Device whose environment or finger lock condition popup is open. The popups are rebuilt when
	 * a device with a different deviceName arrives, and the tree fill methods copy its condition
	 * labels and event.
	 */
	private RoomDeviceInfo mRdi;
	/**
	 * Copy of the device carrying the newly chosen condition and event, which becomes the trigger
	 * entry.
	 */
	private RoomDeviceInfo mEnvinfo2;
	/**
	 * Shows the valid time window as HH:MM~HH:MM; its colour changes with the window switch.
	 */
	private TextView switch_task_valid_time_tv;
	private ImageView switch_on_valid_time_iv;
	private ImageView switch_on_bufang;
	private ImageView switch_on_switch_iv;

	private View mDevSelectorPopView;
	/**
	 * Response-device chooser, rebuilt on each open.
	 */
	private PopupWindow mDevSelectorPopWindow;
	private View mEnvSelectorPopView;
	/**
	 * Environment condition popup for type 7 devices.
	 */
	private PopupWindow mEnvSelectorPopWindow;
	private View mFingerLockSelectorPopView;
	/**
	 * Finger lock event popup for type 33 devices.
	 */
	private PopupWindow mFingerLockSelectorPopWindow;
	private boolean isEditLight;
	private boolean isEditHum;
	/**
	 * Each confirm flag is set by an OK button before it dismisses, so the dismiss listener can
	 * tell a confirm from a cancel and skip its revert.
	 */
	private boolean isConfirmData;
	private boolean isConfirmWeekData;
	private boolean isConfirmSceneData;

	/**
	 * On large screens the views are built once, either in onCreate or in onConfigurationChanged;
	 * this flag stops a second build and lets onResume install the handlers.
	 */
	private boolean hasSetUpAllView;
	/**
	 * Load flags; the tree and adapter fill methods do nothing until every flag they test is true.
	 */
	protected boolean isGetLifeScenarioSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	protected boolean isGetChainTaskScenarioSuccess;
	private boolean isGetPresetListSuccess;
	private boolean isGetRemoteDeviceSuccess;

	private boolean isConfirmKeyData;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	/**
	 * Allows one submit at a time; it is set before a commit or add request and cleared by the
	 * reply messages or by the 1112 timeout.
	 */
	private boolean isCommiting = false;
	/**
	 * Rooms from DataCenterManager. The trigger choosers may append a pseudo room with index 253
	 * for motion detection, which setAdapterDevData removes again by its name.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private boolean isEdit;

	/**
	 * Text next to the bufang switch, swapped with the switch state.
	 */
	private TextView tx_task_device_touch;
	private TextView tx_task_chainaction_on_switch;
	/**
	 * Shows the trigger delay as minutes and seconds.
	 */
	private TextView chaindelaytime_task_tv;
	/**
	 * Divider passed to the scene adapter; shown only while response scenes exist.
	 */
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
	 * Strings picked in the environment popup; the level strings hold the higher or lower label
	 * and the value strings the number as text.
	 */
	private String tempLevel;
	private String tempValue;
	private String humLevel;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	/**
	 * Last light value typed by the user, kept so sortLightValue can remove it from str4 before
	 * adding the next one.
	 */
	private String tempLightValue;
	private boolean isConfirmDevData;
	private boolean isConfirmPresetData;
	private boolean isConfirmAdjData;
    /**
     * 0 when the higher label is chosen and 1 otherwise; it becomes bit 0 of envIndex.
     */
    private int UpAct=-1;
	/**
	 * Packed environment condition: bit 0 is UpAct, bits 1 and 2 the kind (1 temperature, 2
	 * humidity, 3 light) and bits 3 up the value. For example temperature lower than 25 gives (25
	 * << 3) | (1 | 2) = 203.
	 */
	private int envIndex = -1;
	/**
	 * Finger lock event chosen in its popup, 0 to 4, or -1 for none; the field is shared across
	 * devices, so the popup preselects whatever was picked last.
	 */
	private int mFingerLockEvent=-1;

	/**
	 * Shared singletons through which requests are sent and reply callbacks are registered.
	 */
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy
			.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	
	/**
	 * Three pseudo rooms for temperature, humidity and light built by setEnvironmentData; their
	 * names label the encoded conditions.
	 */
	private List<RoomInfo> EnvirRoom=new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices=new ArrayList<RoomDeviceInfo>();
	/**
	 * Temperature and humidity picker values built by setEnvironmentData; each entry's deviceName
	 * is the value as text.
	 */
	private List<RoomDeviceInfo> EnvironmentDevices2=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices4=new ArrayList<RoomDeviceInfo>();

	/**
	 * Index the code uses for the motion detection pseudo device and room.
	 */
	private final int MotionDetionValue=253;
	private final int PRESETValue=254;
	private boolean isHavePresetRoom;
	/**
	 * Set when the finger lock popup is confirmed with an event; the change-select methods then
	 * take a copy of mRdi with that event instead of the previous selection.
	 */
	private boolean isChangeFingerLockData;

	/**
	 * Set by the environment popup's OK once a condition is encoded; read the same way as
	 * isChangeFingerLockData.
	 */
	private boolean isChangeEnvData;
	private boolean isEditFingerLock;
	/**
	 * Light control entries: onResume seeds it with open and close entries, setCallBack's listener
	 * appends custom entries, and the response code uses it to name type 37 responses and build
	 * their sub-entries.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList=new ArrayList<AdjCustomControlInfo>();
	private boolean isEditEnvData;
	private boolean isConfirmmEnvData;
	int delenum;
	/**
	 * Gateway camera; its versionData decides whether the extra-trigger row, the all-trigger row
	 * and the bufang row are shown.
	 */
	MyCamera myCamera;

	/**
	 * Current trigger device, set by initDeviceData, initData and the choosers; the finish button
	 * packs it into the scene.
	 */
	RoomDeviceInfo mChainDevice;
	/**
	 * Whether allRoom already contains the pseudo room 253.
	 */
	boolean isHaveMotionRoom;
	
	/**
	 * Bound to the main thread, where the activity is created. Callbacks post here with msg.obj
	 * holding the Boolean result, so toasts, adapter refreshes and guard changes all happen on the
	 * UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 990 comes from the scene table manager's onReady. On success the cached scene list
			// is refreshed and the activity closes with result 4; on failure it stays open for
			// another try. The submit guard is released either way.
			case 990:
				isCommiting = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					setResult(4);
					finish();
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// 992 comes from the task item manager's onStatus; success also refreshes the cached
			// scene list.
			case 992:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// 1004 answers a delete: success removes the row locally, failure forgets the copy
			// kept in editRdi.
			case 1004:
				isEditing = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.del_success));
					delSelectDevOrScenaro();
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.del_failure));
					editRdi=null;
				}
				break;
			// 1112 is the commit timeout posted by the finish button; it shows the timeout toast
			// only if no reply has cleared isCommiting in the meantime.
			case 1112:
				if(isCommiting)
				{
					ToastUtils.showLong(EditChainScenarioActivity.this, getString(R.string.commit_timeout));
				}
					isCommiting = false;
				break;

			// 991 comes from the scene table manager's onProgress: success hides the create row
			// and shows the finish button, failure offers showCommitDialog.
			case 991:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
				}
				else {
					showCommitDialog();
				}
				break;
				
			// 989 means the light control list is complete, so the scene adapter receives the full
			// lists again.
			case 989:
				resetAdapterData();
				break;
				
			// 1005 answers a response device edit and 1205 a trigger source edit. On failure a
			// response device list is rebuilt from mSceneTabInfo_Main, dropping the toggled state
			// shown in the row.
			case 1005:
			case 1205:
					
					isEditing = false;
					if((Boolean) msg.obj){
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_success));
					}else {
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.edit_failure));
						
						if(isDev){
							setDevAdapter();
						}
						editRdi=null;
					}
				break;
				
			// 1006 and 1106 answer an add: success closes the response device and scene choosers,
			// and both outcomes release the confirm and submit guards.
			case 1006:
			case 1106:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					if(mDevSelectorPopWindow!=null)
						mDevSelectorPopWindow.dismiss();	
					if(sence_SelectorPopWindow!=null)
						sence_SelectorPopWindow.dismiss();	
					
				} else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				
				isConfirmDevData=false;
				isCommiting = false;
				break;
			case 1001:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				break;
			case 1002:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				break;	

			// 888 rebuilds the linked scene list from mSceneTabInfo_Main before showing it; 2993
			// below only reshows the current list.
			case 888:
				setSceneAdapterData();
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);
				break;

			// 9111 reapplies the multi-channel names to the trigger, the response rows and the
			// device lists.
			case 9111:
				setChianDeviceName(mChainDevice);
				chaindevice_task_tv.setText(mChainDevice.deviceName);
				setSlectDevName(selectRspDevices);
				setMultiSensorChannelName(allDevices);
				setMultiSensorChannelName(selectDevices);
				
				mRspDeviceAdapter.setData(selectRspDevices);
				break;
				
			case 2993:
				mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
				mChainTaskScenarionAdapter.setStringMap(mapList);
				break;
			// 1105 marks the end of a streamed trigger source list: names are resolved, the list
			// is shown and the submit guard released.
			case 1105:
				isCommiting = false;
				setMoreTrigerDeviceName();
				mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives DataCenterManager's list updates. onResume installs it in the manager's handler
	 * fields and onPause removes it, so updates arrive only while the activity is resumed.
	 */
	Handler datahandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Rooms: each is copied with isCheck cleared; a null list leaves allRoom as it was.
			case 100:
				List<RoomInfo> tempRooms = DataCenterManager.getInstance().getAllRoombyHander();
				if(tempRooms!=null)
				{
					allRoom.clear();
					for (int i = 0; i < tempRooms.size(); i++) {
						RoomInfo ri =tempRooms.get(i);
						ri.isCheck = false;
						allRoom.add(ri);
					}

					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allRoom  size =" + allRoom.size());
					isGetRoomSuccess = true;
					fillData();
				}
				break;
			// Devices: rebuilds allDevices and the multi-channel list, then refreshes the scene
			// adapter and the trigger tree with the current trigger ticked.
			case 101:
				initDeviceData(DataCenterManager.getInstance().getAllSensorDevicesbyHander());
				
				List<AVIOCTRLDEFs.sSensorInfoType> allMultiSensorList = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				if(allMultiSensorList != null){
					mMultiSensorInfoList.clear();
					for(AVIOCTRLDEFs.sSensorInfoType info :allMultiSensorList){
						mMultiSensorInfoList.add(info);
						
					}
				}

				resetAdapterData();
				setTriggerDevAdapter(mChainDevice);
				break;

			// IR keys: each is wrapped in a RoomDeviceInfo; the list is cleared even when none
			// arrive.
			case 103:
				List<AVIOCTRLDEFs.sSensorInfoType> allIrKey = DataCenterManager.getInstance().getAllIrKeybyHander();
				mKeyDeviceList.clear();
				if(null != allIrKey){
					for (int i = 0; i < allIrKey.size(); i++) {
						mKeyDeviceList.add(new RoomDeviceInfo(allIrKey.get(i)));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
				}

				isGetPresetListSuccess = true;
				
				resetAdapterData();
				break;

			// Presets, handled like the IR keys.
			case 108:
				List<RoomDeviceInfo> allpresettemp = DataCenterManager.getInstance().getAllPresetbyHander();
				presetDevices.clear();
				if(null != allpresettemp){
					for (int i = 0; i < allpresettemp.size(); i++) {
						RoomDeviceInfo presetdev = allpresettemp.get(i);
						presetDevices.add(presetdev);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
				}

				isGetPresetListSuccess = true;
				
				resetAdapterData();
				break;
			// Scenes: refills the candidates and, if the cache holds this scene, replaces
			// mSceneTabInfo_Main and redraws both response lists and the add rows.
			case 110:
				List<SceneTabInfo> mSceneTabList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				mSceneListSceneAll.clear();
				if(mSceneTabList != null){
					for (int i = 0; i < mSceneTabList.size(); i++) {
						mSceneListSceneAll.add( mSceneTabList.get(i));
						// Each candidate's LinkSceneIndex mirrors its own index and it takes the
						// current delay, as in initData.
						mSceneTabList.get(i).LinkSceneIndex=mSceneTabList.get(i).getIntIndex();
						mSceneTabList.get(i).setDwSec(task_Time_seconds);
					}
					isGetLifeScenarioSuccess = true;
				}
				
				SceneTabInfo tempSceneTabInfo = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo_Main.getIntIndex());
				if(tempSceneTabInfo != null){
					mSceneTabInfo_Main = tempSceneTabInfo;
					
					setSceneAdapterData();
					
					mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
					mChainTaskScenarionAdapter.setStringMap(mapList);
					
					setDevAdapter();
					resetAdapterData();
					changeUiInSelectScenarioOrDevice();
				}
				break;

			default:
				break;
			}
		};
	};
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	
	/**
	 * Called by the trigger tree adapter when a finger lock device is picked; it opens the event
	 * popup over the chooser it came from and hides that chooser.
	 */
	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {
		
		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean state) {
			
			// The first call builds the popup; later calls reuse it unless the device changed.
			if(mFingerLockSelectorPopWindow  == null)
			{
				mRdi=rdi;
				initShowFingerLockPopWindow();
			}
			// A different device, compared by deviceName, gets a fresh popup with its event reset
			// to -1.
			if(mRdi!=null && !mRdi.deviceName.equals(rdi.deviceName))
			{
				mRdi=null;
				mRdi=rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
				
			}

			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if(continueAdd_TrigSource)
			{
				mMorescenarioSelectorPopWindow.dismiss();
				// Dismissing the extra-trigger popup runs its dismiss listener, which clears
				// continueAdd_TrigSource, so the flag is set again here for the event popup to
				// read.
				continueAdd_TrigSource = true;
			}else {
				scenarioSelectorPopWindow.dismiss();
			}
			
			isEditFingerLock = true;
			
		}
	};
	
	/**
	 * Same flow as the finger lock callback, for environment devices of type 7.
	 */
	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener(){
		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean update) {
			
			if(mEnvSelectorPopWindow  == null)
			{
				mRdi=rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			// Switching device clears the old condition names and index on the incoming entry
			// before the popup is rebuilt.
			if(mRdi!=null && !mRdi.deviceName.equals(rdi.deviceName))
			{
				mRdi=null;
				rdi.EnvName="";
				rdi.EnvName2="";
				rdi.environmentIndex=-1;
				mRdi=rdi;
				initShowChoosemEnvDevicePopWindow();
				
			}

			mEnvSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			if(continueAdd_TrigSource)
			{
				mMorescenarioSelectorPopWindow.dismiss();
				// Restores the flag cleared by the extra-trigger popup's dismiss listener.
				continueAdd_TrigSource = true;
			}else {
				scenarioSelectorPopWindow.dismiss();				
			}
			isEditEnvData = true;
		}
	};
	
	/**
	 * The single trigger tree reports an IR device through onDeviceAdded, which opens a
	 * single-select key popup.
	 */
	private DeviceEventListener mTriggerDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
			initTriggerKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
		}
	};

	/**
	 * The response-device tree uses the three events to request its second-level popups: modified
	 * opens the light control list, added the IR keys and removed the presets.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {
		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
			initAdjPopWindow(rdi);
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
			initPresetPopWindow(rdi);
		}
	};
	
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) 
		{
			// Removes the first selectDevices entry with the same deviceName, then unticks the
			// first allDevices entry with that name.
			for(int i=0;i<selectDevices.size();i++)
			{
				if(selectDevices.get(i).deviceName.equals(rdi.deviceName))
				{
					selectDevices.remove(i);
					break;
				}
			}
			
			for(int i=0;i<allDevices.size();i++)
			{
				if(allDevices.get(i).deviceName.equals(rdi.deviceName))
				{
					allDevices.get(i).isSelect=false;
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
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName
					+ "    rdi.isOpen =" + rdi.isOpen);
			// Sends the edited target to the gateway at once.
			mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
		}
	};

	/**
	 * Attached to the response list by setDevAdapter; each action is ignored while another edit is
	 * pending.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				// The row is removed locally only after reply 1004 succeeds, using the copy kept
				// in editRdi.
				mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi.targetIntabIndex,rdi.channel);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;
			}
			
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			// Opens the per-device delay popup; changedTime starts false so an untouched OK sends
			// nothing.
			initTimeDelayPopWindow(rdi);
			changedTime = false;

		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				// Sends the toggled state; reply 1005 rebuilds the list from the stored scene on
				// failure.
				mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;

			}
			
		}
	};

	/**
	 * Attached to the trigger source list by setTrigSourceDevAdapter; replies come through
	 * TableTaskRoomCallbackProxy, which clears isEditing and asks for the list again.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			
			if(isEditing){
				// an edit is still pending: clear the editing flag after a delay
				mHandler.postDelayed(editingCheckRunnable, 3000L);
			
			}else {
				// The tapped deletion is not queued while a request is pending; it has to be
				// tapped again once the flag clears.
				isEditing = true;
				mChannelManagement.delTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			}

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;

		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				// Sends the changed source; the reply refetches the list so the display matches
				// the gateway.
				mChannelManagement.selTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID, rdi);
			
			}
			
		}
	};
	/**
	 * Releases the edit guard; posted after 3000 ms when a delete arrives while an edit is
	 * pending.
	 */
	private Runnable editingCheckRunnable = new Runnable() {
		@Override
		public void run() {
			isEditing = false;
			
		}
	};

	/**
	 * Binds the layout's views and click listeners and creates the list adapters; it must run
	 * before initData, which writes into these views and adapters.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);

		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish button stays hidden until initData has loaded the scene.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_chain_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);

		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		// The create row starts hidden; handler message 991 hides it again after a create.
		findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view = findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);

		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);

		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);

		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		switch_on_bufang = (ImageView) findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this);
		// Both action rows start hidden or reset here; setSceneView shows them for the trigger
		// types that use them.
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_device_touch = (TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch = (TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		tx_task_chainaction_switch_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);

		switch_task_valid_time_tv = (TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_switch_iv = (ImageView) findViewById(R.id.switch_on_switch_iv);
		switch_on_switch_iv.setOnClickListener(this);

		switch_on_valid_time_iv = (ImageView) findViewById(R.id.switch_on_valid_time_iv);
		switch_on_valid_time_iv.setOnClickListener(this);

		chaindevice_task_tv = (TextView) findViewById(R.id.chaindevice_task_tv);
		chaindevice_task_tv.setText("" + getString(R.string.tips_unknown_scene_task));
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3 = findViewById(R.id.add_chian_line3);

		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);

		continue_add_trig_source_rl = (RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);

		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		// The first add-scene row lives in a list footer so it scrolls with the scene list;
		// changeUiInSelectScenarioOrDevice swaps it for the continue row once scenes exist.
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		((TextView) footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv)).setText(getString(R.string.add_chain_task_scenario_rsp));
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		chain_scene_lv.addFooterView(footer_chainscene_manager);

		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap expands or collapses that scene's contents.
				mChainTaskScenarionAdapter.openStateItem(position);
			}
		});
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		// The adapter gets the divider view so it can show it together with the list.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);

		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_device_lv, false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);

		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);

		time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);

		trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);

		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, trig_source_device_lv, false);
		// Trigger sources have no per-item delay, so the delay switch is hidden in this list.
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		// myCamera is set in onCreate before this runs; versionData 8 shows both rows, 7 hides
		// both, and without a camera both keep the layout's visibility.
		if(myCamera != null){
			if( myCamera.versionData >7 ){
				continue_add_trig_source_rl.setVisibility(View.VISIBLE);
			}else{
				continue_add_trig_source_rl.setVisibility(View.GONE);
			}
			if( myCamera.versionData >=8 ){
				all_trigger_condition_rel.setVisibility(View.VISIBLE);
				all_trigger_condition_view.setVisibility(View.VISIBLE);
				}else{
					all_trigger_condition_rel.setVisibility(View.GONE);
					all_trigger_condition_view.setVisibility(View.GONE);
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chain_scenario);
		nameSwitch =  getResources().getStringArray(R.array.switch_tip);
		// On large screens the orientation is requested. Unless the screen is already landscape,
		// the views are not initialised and no scene data is loaded here, though the scene is read;
		// onConfigurationChanged builds the views after the forced landscape switch.
		if (CalvaNixApplication.isLargeScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
			// The caller must pass a bundle extra named lifeScenario holding a SceneTabInfo under
			// lifeScenarioInfo; without it this line throws.
			mSceneTabInfo_Main = (SceneTabInfo) getIntent().getBundleExtra("lifeScenario").getSerializable("lifeScenarioInfo");
			isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0;
		// Builds the views now unless this is a large screen still waiting for the landscape
		// switch.
		if (!CalvaNixApplication.isLargeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hasSetUpAllView = true;
			initView();
			initData();
		}
	}

	/**
	 * Loads every list from DataCenterManager's caches, fills the views from mSceneTabInfo_Main,
	 * registers the gateway callbacks and finally asks for the trigger source list;
	 * onActivityResult runs it again after a new scene is created. The order matters: devices come
	 * before the trigger lookup, and the delay before the scene loop that copies it.
	 */
	private void initData() {

		List<AVIOCTRLDEFs.sSensorInfoType> AllIrKey = DataCenterManager.getInstance()
				.getAllIrKeybyHander();
		if (AllIrKey != null) {
			mKeyDeviceList.clear();
			for (int i = 0; i < AllIrKey.size(); i++) {
				RoomDeviceInfo info = new RoomDeviceInfo(AllIrKey.get(i));
				mKeyDeviceList.add(info);
			}
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
		}
		// Set even when no keys are cached, so an empty key list does not keep the choosers
		// closed.
		isGetRemoteDeviceSuccess = true;

		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
		// Any value above 0 counts as on.
		if (mSceneTabInfo_Main.isAllTriggerCondition > 0) {
			isAllTrigger = true;
			all_trigger_condition_img
					.setImageResource(R.drawable.live_btn_switch_on);
		} else {
			isAllTrigger = false;
			all_trigger_condition_img
					.setImageResource(R.drawable.live_btn_switch_off);
		}
		
		int[] delaytimes =DateUtils.secToTime(mSceneTabInfo_Main.getDwSec());
		delayhour=delaytimes[0];
		delaymin=delaytimes[1];
		delaysec=delaytimes[2];
		// getStringdelay also sets task_Time_seconds, which the scene loop below copies onto every
		// candidate.
		chaindelaytime_task_tv.setText(""+getStringdelay());
		
		LogHelper.d("编辑场景名称："+mSceneTabInfo_Main);
		if (mSceneTabInfo_Main != null) {
			LogHelper.d("编辑场景名称："+mSceneTabInfo_Main.getName());
			mSceneTabInfo_Main.LogInfo();
		}
		// Shows the stored name.
		fillData();
		
		right2_tv.setVisibility(View.VISIBLE);
		rsp_scenario_ll.setVisibility(View.VISIBLE);

		mChainTaskScenarionAdapter.setStringMap(mapList);
		
		mImgList.clear();
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);
		
		// Rooms come from the cache; the room flag stays false when none are cached, which keeps
		// the trigger and response trees empty.
		List<RoomInfo> AllRoom =DataCenterManager.getInstance().getAllRoombyHander();
		if(AllRoom!=null){
			allRoom.clear();
			for (int i = 0; i < AllRoom.size(); i++) {
				RoomInfo info=AllRoom.get(i);
				info.isCheck=false;
				allRoom.add(info);
			}
			isGetRoomSuccess=true;
		}
		// initDeviceData also finds the current trigger and sets mChainDevice and selectDevices,
		// which the trigger lookup below relies on.
		initDeviceData(DataCenterManager.getInstance().getAllSensorDevicesbyHander());
		
		List<AVIOCTRLDEFs.sSensorInfoType> mMSensorInfoList =DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
		if(mMSensorInfoList!=null){
			mMultiSensorInfoList.clear();
			for (AVIOCTRLDEFs.sSensorInfoType sSensorInfoType : mMSensorInfoList) {
				mMultiSensorInfoList.add(sSensorInfoType);
			}
		}
		// Channel names replace the per-channel device names where a multi-channel sensor provides
		// them.
		setMultiSensorChannelName(allDevices);
		
		// Clears the candidates before the refill below.
		initAlldefaultLifeScene();
		
		List<SceneTabInfo> LifeAndSecuritySeneAll=DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
		mSceneListSceneAll.clear();
		if (LifeAndSecuritySeneAll != null) {
			for (int i = 0; i < LifeAndSecuritySeneAll.size(); i++) {
				mSceneListSceneAll.add(LifeAndSecuritySeneAll.get(i));
				mSceneListSceneAll.get(i).LinkSceneIndex =mSceneListSceneAll.get(i).getIntIndex();
				mSceneListSceneAll.get(i).setDwSec(task_Time_seconds);
			}
			isGetLifeScenarioSuccess=true;
		}
		
		
		// mapList is replaced only when the cache holds a map.
		Map<Integer, List<SceneMapString>> AllSceneMapList =DataCenterManager.getInstance().getMapList();
		if(AllSceneMapList!=null){
			mapList.clear();
			mapList.putAll(AllSceneMapList);
		}
		
		List<RoomDeviceInfo> AllPreset =DataCenterManager.getInstance().getAllPreset();
		if(AllPreset!=null){
			presetDevices.clear();
			for (int i = 0; i < AllPreset.size(); i++) {
				RoomDeviceInfo info=AllPreset.get(i);
				presetDevices.add(info);
			}
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
		}
		isGetPresetListSuccess = true;

		// Linked scenes are found through LinkSceneList before the adapters are given the lists.
		setSceneAdapterData();
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
		setDevAdapter();
		setTrigSourceDevAdapter();
		
		// Scene table replies: onReady becomes 990, and onProgress becomes 991 and also stores the
		// reported index on the scene.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

			@Override
			public void onReady(boolean success) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 990;
				mHandler.sendMessage(msgMessage);
			}

			@Override
			public void onProgress(boolean success, int index) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 991;
				mHandler.sendMessage(msgMessage);
				// Later requests address the scene by this bIndex.
				mSceneTabInfo_Main.setbIndex(index);
			}

			@Override
			public void onModeChanged(int index, boolean success) {

			}

			@Override
			public void onFailed(boolean success, int index) {

			}
		});
		// Scene item replies: onStateChanged answers a delete (1004), onStateDetail an add (1006)
		// and onErrorChanged an edit (1005).
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

			@Override
			public void onStateChanged(boolean success, int index) {

				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 1004;
				mHandler.sendMessage(msgMessage);

			}

			@Override
			public void onStateDetail(boolean done, int index,
					int randnum, int targetIntabIndex) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) done;
				msgMessage.what = 1006;
				mHandler.sendMessage(msgMessage);

			}

			@Override
			public void onErrorChanged(boolean success, int index) {
				Message msgMessage = new Message();
				msgMessage.obj = (Boolean) success;
				msgMessage.what = 1005;
				mHandler.sendMessage(msgMessage);

			}
		});
		// Trigger source replies: edits and deletes (onStatus, onProgress) post 1205 and refetch
		// the list, onFrame streams the list one entry at a time, and onPlayState answers an add
		// with 1106 and a refetch.
		TableTaskRoomCallbackProxy.getInstance().setCallback(
				new DevicePlayerListener() {

					@Override
					public void onStatus(boolean issucceed) {
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) issucceed;
						msgMessage.what = 1205;
						mHandler.sendMessage(msgMessage);
						// Cleared in the callback itself rather than in the handler, so a new edit
						// is accepted before the message is processed.
						isEditing = false;
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
						
					}

					@Override
					public void onProgress(boolean issucceed, int index) {
						isEditing = false;
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) issucceed;
						msgMessage.what = 1205;
						mHandler.sendMessage(msgMessage);
						isEditing = false;
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
					}

					@Override
					public void onFrame(int tableIndex, RoomDeviceInfo info,
							boolean isEnd, int tableType) {
						LogHelper.d("", mSceneTabInfo_Main.getIntIndex()+"  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: "
								+ isEnd);
						// a backid of 1 marks the first trigger source of a new list
						if (info != null) {
							if (info.backid == 1) {
								mSceneTabInfo_Main.sceneSource.clear();
							}
							// Fills names and types from allDevices and the key list before the
							// entry is stored.
							initMoreDeviceData(info);
							mSceneTabInfo_Main.sceneSource.add(info);
						}
						// Only the last frame posts 1105, so the list is named and shown once.
						if (isEnd) {
							Message msgMessage = new Message();
							msgMessage.obj = (Boolean) isEnd;
							msgMessage.what = 1105;
							mHandler.sendMessage(msgMessage);
						}
					}

					@Override
					public void onPlayState(boolean success, boolean VercProtocol,
							int Version, int version, int value, int command) {
						LogHelper.d("", mSceneTabInfo_Main.getIntIndex()+"  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: "
								+ success);
						Message msgMessage = new Message();
						msgMessage.obj = (Boolean) success;
						msgMessage.what = 1106;
						mHandler.sendMessage(msgMessage);
						// Fetches the list again so the display shows what the gateway stored.
						mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
								mSceneTabInfo_Main.getIntIndex());
							
					}

				});
		// Task item replies: onStatus becomes 992, onProgress toasts on the UI thread, and
		// onPlayState either duplicates linked scenes or clears the selection and posts 1002.
		mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {

			@Override
			public void onStatus(boolean issucceed) {
				Message msgMessage = new Message();
				msgMessage.obj = issucceed;
				msgMessage.what = 992;
				mHandler.sendMessage(msgMessage);
			}

			@Override
			public void onProgress(final boolean issucceed, final int index) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (issucceed) {
							ToastUtils.showShort(EditChainScenarioActivity.this,
									getString(R.string.edit_success));
						} else {
							ToastUtils.showShort(EditChainScenarioActivity.this,
									getString(R.string.edit_failure));
						}
					}
				});

			}

			@Override
			public void onPlayState(boolean success, boolean VerFlag,
					int taskRound, int version, int value, int index) {
				// With VerFlag false and a round other than -1, every linked scene whose random
				// equals index gets a copy appended to the list.
				if (!VerFlag) {
					if (taskRound != -1) {
						// Copies are collected first because adding to the list while iterating it
						// would throw ConcurrentModificationException.
						List<SceneTabInfo> copies = new ArrayList<SceneTabInfo>();
						for (SceneTabInfo info : mSceneListScene_selectList) {
							if (info.random == index) {
								SceneTabInfo Ainfo = new SceneTabInfo(info);
								copies.add(Ainfo);
							}
						}
						mSceneListScene_selectList.addAll(copies);
					}

				} else {
					selectDevices.clear();
					
					Message msgMessage = new Message();
					msgMessage.obj = (Boolean) success;
					msgMessage.what = 1002;
					mHandler.sendMessage(msgMessage);
				}
			}

			@Override
			public void onFrame(int tableIndex, int sceneType, boolean isEnd, int sceneIndex) {
				
			}

		});
	
		// sensor index 253 stands for motion detection
		if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff)==253){
			RoomDeviceInfo info=null;
			chaindevice_task_tv.setText(""+getString(R.string.evttype_motion_detection));
			info=new RoomDeviceInfo();
			// Within this branch the byte is already 0xFD, so the mask test comes out true.
			info.isSelect = (mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xfd) == 253;
			info.deviceIndex = 253;
			info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			info.roomIndex=253;
			info.originalType=253;
			info.deviceName = getString(R.string.evttype_motion_detection);
			// The motion pseudo device becomes the trigger and the rows are set up for type 253.
			mChainDevice=info;
			LogHelper.d("mDeviceType----");
			setSceneView(info.originalType, info, false);
			
		}else{
			// Other triggers compare each device channel with the scene's sensor index and the low
			// 7 bits of the channel byte; bit 7 of that byte carries bufang for types 3 and 5, as
			// the finish button packs it.
			for (RoomDeviceInfo info : allDevices) {
				// This test reads mChainDevice.originalType, so it needs mChainDevice set by
				// initDeviceData at the top of this method.
				if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (info.deviceIndex&0xff) && info.originalType!=20 && mChainDevice.originalType!=32 && (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]&0x7f)==info.channel) {
					if(mChainDevice.originalType==33){
						// A finger lock trigger keeps its event code in the first flag word.
						info.mFingerLockEvent =mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						mFingerLockEvent= info.mFingerLockEvent;
						info.setFingerLockEventName();
					}else{
						info.environmentIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						// The flag decodes as bits 1 and 2 kind, bit 0 higher or lower, bits 3 to
						// 18 value; 203 reads as temperature, lower, 25, giving the temperature
						// name, the lower label, 25 and ℃.
						info.EnvName=getEnvirName2(info.environmentIndex>>>1&0x00000003)+getEnvMsg(info.environmentIndex&0x00000001, (info.environmentIndex&0x0007FFF8)>>>3&0x000FFFFF)+ getEnvirName3(info.environmentIndex>>>1&0x00000003);
					}
					if(info.originalType==7){
						chaindevice_task_tv.setText(info.deviceName+info.EnvName);
					}else if(info.originalType==33){
						chaindevice_task_tv.setText(info.deviceName+info.fingerLockEventName);
					}else {
						chaindevice_task_tv.setText(""+info.deviceName);
					}

					mChainDevice=info;
					setSceneView(info.originalType, info, false);
	
				}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == info.deviceIndex&&info.originalType==20){
					// IR key trigger: bits 8 and up of the flag give the remote tab and the whole
					// flag is kept as bStatus.
					RoomDeviceInfo ainRoomDeviceInfo =new RoomDeviceInfo();
					ainRoomDeviceInfo.isSelect=true;
					ainRoomDeviceInfo.deviceIndex=(mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff);
					ainRoomDeviceInfo.bTabIndex=mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>8;
					ainRoomDeviceInfo.bStatus=mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
					// getIRkeyInfo names the key from deviceIndex, which here holds the sensor
					// index.
					getIRkeyInfo(ainRoomDeviceInfo);
					ainRoomDeviceInfo.originalType=20;
					mChainDevice=ainRoomDeviceInfo;
					setSceneView(ainRoomDeviceInfo.originalType, ainRoomDeviceInfo, false);
					
				}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == info.deviceIndex&&info.originalType==32&&info.channel==mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>>4){
					// For type 32 the channel sits in bits 4 and up of the flag; for example 0x21
					// means channel 2.
					new RoomDeviceInfo();
					mChainDevice=info;
					LogHelper.d("mDeviceType----");
					setSceneView(info.originalType, info, false);
					
				}
			}
		}


		
		List<DeviceInfo> AllCameraList=DataCenterManager.getInstance().getAllCameraList();
		if(AllCameraList!=null){
			for(int i=0;i<AllCameraList.size();i++){
				if(DataCenterManager.currentGatewayInfo.UID.equals(AllCameraList.get(i).UID)){
					// Copies the gateway camera's room to currentGatewayInfo, which
					// setAdapterDevData uses to place the preset entry.
					DataCenterManager.currentGatewayInfo.roomIndex=AllCameraList.get(i).roomIndex;
					break;
				}
			}
		}

		
		hours.clear();
		minutes.clear();
		seconds.clear();
		// One pass fills all three lists: hours stop at 23, minutes and seconds run to 59.
		for (int j = 0; j < 60; j++) {
			 if (j < 24) {  
				 hours.add(j < 10 ? "0" + j : "" + j);  
	            } 
		        minutes.add(j < 10 ? "0" + j : "" + j); 
		        seconds.add(j < 10 ? "0" + j : "" + j); 

		}
		
		time_redo_tv.setText(""+mSceneTabInfo_Main.getWeekString(EditChainScenarioActivity.this));
		// weekcommit starts from the stored mask, so an untouched day popup sends it back
		// unchanged.
		weekcommit=mSceneTabInfo_Main.getbWeek();
		
		// The window is stored in seconds from midnight: 30600 gives hour 8 and minute 510 - 480 =
		// 30, shown as 08:30.
		validStartHour= mSceneTabInfo_Main.dwActiveStartTime/3600;
		tempStartHour=validStartHour;
		validStartMinute=mSceneTabInfo_Main.dwActiveStartTime/60-validStartHour*60;
		tempStartMinute=validStartMinute;
		validEndtHour= mSceneTabInfo_Main.dwActiveEndTime/3600;
		tempEndtHour=validEndtHour;
		validEndMinute=mSceneTabInfo_Main.dwActiveEndTime/60-validEndtHour*60;
		tempEndMinute=validEndMinute;
		
		
		showEffectiveTime();
		// Only the value 1 enables the window.
		if(mSceneTabInfo_Main.fgActSensorEnableTime==0x01){
			isEnableValidTime=true;
		}else{
			isEnableValidTime=false;
		}
		showEffectiveTimeSwitch();
		
		changeUiInSelectScenarioOrDevice();
		// Prepares the pseudo rooms and picker values before any environment popup can open.
		setEnvironmentData();
		InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this,scenario_name_et);

		// Replies stream into onFrame and end with message 1105.
		mChannelManagement.getTableSourceTriggerList(DataCenterManager.currentGatewayInfo.UID,
				mSceneTabInfo_Main.getIntIndex());
	}

    /**
     * Completes a trigger source entry from the gateway using the local lists: it copies names and
     * adapter types from the matching allDevices entry by type, decodes the entry's first flag
     * word for environment and finger lock conditions, and marks it as an IR key when a remote tab
     * matches.
     */
    private void initMoreDeviceData(RoomDeviceInfo mRoomDeviceInfo) {
        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

        CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);

        for (int i = 0; i < allDevices.size(); i++) {
            RoomDeviceInfo roomDeviceInfo = allDevices.get(i);
            if (roomDeviceInfo.originalType == 27) {
                // Type 27 matches on index and channel; the finger lock, type 37 and environment
                // cases below match on index alone.
                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex && mRoomDeviceInfo.channel == roomDeviceInfo.channel) {
                    mRoomDeviceInfo.channel = roomDeviceInfo.channel;
                    mRoomDeviceInfo.ShowdeviceType = 0;
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    mRoomDeviceInfo.blueToothState = roomDeviceInfo.blueToothState;

                    mRoomDeviceInfo.originalType = 27;
                }

            } else if (roomDeviceInfo.originalType == 33) {
                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    // All three branches set ShowdeviceType 7.
                    if (mRoomDeviceInfo.uSceneActFlagInfoType[0] == 1) {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    } else if (mRoomDeviceInfo.uSceneActFlagInfoType[0] == 2
                            || mRoomDeviceInfo.uSceneActFlagInfoType[0] == 3) {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    } else {
                        mRoomDeviceInfo.ShowdeviceType = 7;
                    }
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    // The flag word holds the event code directly.
                    mRoomDeviceInfo.mFingerLockEvent = mRoomDeviceInfo.uSceneActFlagInfoType[0];
                    mRoomDeviceInfo.setFingerLockEventName();
                    mRoomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                    mRoomDeviceInfo.originalType = 33;
                }
            } else if (roomDeviceInfo.originalType == 37) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.originalType = 37;
                }
            } else if (roomDeviceInfo.originalType == 37) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    mRoomDeviceInfo.deviceName = roomDeviceInfo.deviceName;
                    mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    mRoomDeviceInfo.sensorName = roomDeviceInfo.sensorName;
                    mRoomDeviceInfo.originalType = 37;
                }
            } else if (roomDeviceInfo.originalType == 7) {

                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex) {
                    // Bits 1 and 2 of the flag give the kind; for example 203 >>> 1 & 3 = 1,
                    // temperature.
                    int Environmentindex = mRoomDeviceInfo.uSceneActFlagInfoType[0] >>> 1 & 0x0003;
                    // The whole flag is kept so it can be sent back unchanged.
                    mRoomDeviceInfo.environmentIndex = mRoomDeviceInfo.uSceneActFlagInfoType[0]; //保存环境规则值
                    mRoomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    mRoomDeviceInfo.ShowdeviceType = 7;

                    // The value is read as flag >>> 3 & 0xFFFF; flag 203 yields a dash, the
                    // temperature name, the lower label, 25 and ℃.
                    mRoomDeviceInfo.EnvName = "-" + getEnvirName2(Environmentindex) + getEnvMsg(mRoomDeviceInfo.uSceneActFlagInfoType[0] & 0x0001, mRoomDeviceInfo.uSceneActFlagInfoType[0] >>> 3 & 0xFFFF) + getEnvirName3(Environmentindex);
                    // Also labels the shared allDevices entry.
                    roomDeviceInfo.EnvName = mRoomDeviceInfo.EnvName;
                }
            } else if ((roomDeviceInfo.originalType >= 3 && roomDeviceInfo.originalType <= 19 && roomDeviceInfo.originalType != 7 && roomDeviceInfo.originalType != 33)
                    || roomDeviceInfo.originalType == 25 || roomDeviceInfo.originalType == 36 || roomDeviceInfo.originalType == 26 || roomDeviceInfo.originalType == 32) {


                if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.deviceIndex && mRoomDeviceInfo.channel == roomDeviceInfo.channel) {

                    // Any positive flag is normalised to 1, so 5 becomes 1 and isOpen1 turns true
                    // on both entries.
                    if (mRoomDeviceInfo.uSceneActFlagInfoType[0] > 0) {
                        mRoomDeviceInfo.uSceneActFlagInfoType[0] = 1;
                        roomDeviceInfo.isOpen1 = true;
                        mRoomDeviceInfo.isOpen1 = true;

                    } else {
                        mRoomDeviceInfo.uSceneActFlagInfoType[0] = 0;
                        roomDeviceInfo.isOpen1 = false;
                        mRoomDeviceInfo.isOpen1 = false;
                    }

                }
            }
        }

        for (int k = 0; mKeyDeviceList != null && k < mKeyDeviceList.size(); k++) {
            RoomDeviceInfo roomDeviceInfo = mKeyDeviceList.get(k);
            // The remote tab is bits 8 to 15 of the flag; for example 0x0305 gives tab 3.
            int mTabIndex = (mRoomDeviceInfo.uSceneActFlagInfoType[0] >> 8) & 0xff;//btabindex
            if (mRoomDeviceInfo.deviceIndex == roomDeviceInfo.remotebSensorIndex && roomDeviceInfo.bTabIndex == mTabIndex) {
                mRoomDeviceInfo.isSelect = true;
                mRoomDeviceInfo.bTabIndex = roomDeviceInfo.bTabIndex;
                mRoomDeviceInfo.isKey = true;
                mRoomDeviceInfo.bTabType = roomDeviceInfo.bTabType;
                mRoomDeviceInfo.remotebSensorIndex = roomDeviceInfo.remotebSensorIndex;
                // A matching key entry becomes type 20 and is flagged isKey.
                mRoomDeviceInfo.originalType = 20;
            }

        }
    }

    private void setDevAdapter() {
        selectRspDevices.clear();
        // Rebuilds selectRspDevices from the scene's responses, leaving out live-scene responses,
        // which the scene list shows, and names each row.
        for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
            if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
                // getDeviceName may also update the entry's type, sensor name and tab.
                mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
                if (mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27) {
                    mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                }
                selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
            }
        }
        setSlectDevName(selectRspDevices);
        mRspDeviceAdapter.setData(selectRspDevices);
        // Reattached on every rebuild.
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
    }

    private void setTrigSourceDevAdapter() {
        selectSourceDevices.clear();
        // Some scenes arrive without sources; an empty list keeps the adapter and the later loops
        // off a null list.
        if (mSceneTabInfo_Main.sceneSource == null) {
            mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
        }
        // Names from allDevices first, then multi-channel names where they apply.
        resetSceneSourceName();
        setSlectDevName(mSceneTabInfo_Main.sceneSource);
        mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
        mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
    }

    /**
     * EnvirRoom, EnvironmentDevices2 and EnvironmentDevices3 must already be created before this
     * is called. Each call replaces their earlier contents.
     */
    private void setEnvironmentData() {


        // The three pseudo rooms use indexes 250, 251 and 252; after sorting, the environment
        // popup's OK takes the names at positions 0, 1 and 2 for temperature, humidity and light.
        RoomInfo room1 = new RoomInfo(getString(R.string.roomname_temperature), 250, 250);
        RoomInfo room2 = new RoomInfo(getString(R.string.roomname_humidity), 251, 251);
        RoomInfo room3 = new RoomInfo(getString(R.string.roomname_light), 252, 252);


        EnvirRoom.clear();
        EnvirRoom.add(room1);
        EnvirRoom.add(room2);
        EnvirRoom.add(room3);

        // Sorted by RoomInfo's own ordering.
        Collections.sort(EnvirRoom);

        EnvirkeyName = getResources().getStringArray(R.array.Env_name);


        EnvironmentDevices2.clear();
        EnvironmentDevices3.clear();
        // Temperatures -35 to 60 give 96 entries, so index 50 is 15; humidity 0 to 100 below gives
        // 101 entries, so index 50 is 50.
        for (int i = -35; i <= 60; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 250, "" + i, 3, true);
            }
            EnvironmentDevices2.add(ri);
        }
        for (int i = 0; i <= 100; i++) {
            if (i <= 100) {
                ri = new RoomDeviceInfo(i, 251, "" + i, 3, true);
            }
            EnvironmentDevices3.add(ri);
        }
    }

    private void fillData() {
        // Shows the stored name decoded through getNameByUTF.
        scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
    }


    public void setChianDeviceName(RoomDeviceInfo device) {
        // Sets the device's name to its sensor name plus the multi-channel name for its channel;
        // channels 0 to 4 map to name1 to name5 and other channels keep their name.
        for (AVIOCTRLDEFs.sSensorInfoType mTempSensorListInfo : mMultiSensorInfoList) {
            String[] mListName = {mTempSensorListInfo.name1,
                    mTempSensorListInfo.name2, mTempSensorListInfo.name3,
                    mTempSensorListInfo.name4, mTempSensorListInfo.name5};

            // There is no break, so if several sensors share the index the last one wins.
            if (mTempSensorListInfo.getbSensorIndex() == device.deviceIndex) {
                switch (device.channel) {
                    case 0:
                        device.deviceName = device.sensorName + "-" + mListName[0];
                        break;
                    case 1:
                        device.deviceName = device.sensorName + "-" + mListName[1];
                        break;
                    case 2:
                        device.deviceName = device.sensorName + "-" + mListName[2];
                        break;
                    case 3:
                        device.deviceName = device.sensorName + "-" + mListName[3];
                        break;
                    case 4:
                        device.deviceName = device.sensorName + "-" + mListName[4];
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void setCallBack() {
        // Registers for the light control replies requested in onResume: entries arrive one by one
        // and are appended until the finished flag, which posts 989 so the adapters get the full
        // list.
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
            public void onReady(boolean finished) {
            }

            @Override
            public void onPause(boolean result) {

            }

            @Override
            public void onControlChanged(boolean resultOkay, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

            }

            @Override
            public void onCustomControl(boolean resultOkay, boolean finished, AdjCustomControlInfo info) {
                // Failed replies are ignored, whether partial or final.
                if (resultOkay) {
                    if (finished) {
                        mHandler.sendEmptyMessage(989);
                    } else {
                        mTempAdjCustomControlInfoList.add(info);
                    }

                }

            }
        });
    }

    public String getMoreTrigerDeviceName(RoomDeviceInfo device) {
        // Display name for a trigger source, chosen by kind: presets by index, IR keys by remote
        // tab and key code, type 37 by index, and other devices by index and channel with a suffix
        // for environment and finger lock conditions; with no match the entry keeps its own name.
        if (device.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo presetDevice = presetDevices.get(i);
                if (presetDevice.deviceIndex == device.deviceIndex) {
                    return presetDevice.deviceName;
                }
            }


        } else if (device.isKey) {

            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo keyDevice = mKeyDeviceList.get(i);
                // There is no break, so the last key device with the same tab and index names the
                // tab.
                if (keyDevice.bTabIndex == device.bTabIndex && keyDevice.deviceIndex == device.deviceIndex) {
                    device.bTabType = keyDevice.bTabType;
                    device.setTabName(keyDevice.deviceName);
                }
            }

            // Version suffix "25" with tab type 0 reads the key names from DataCenterManager
            // instead of the resource lists.
            if (device.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                device.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(device.bTabIndex, device.remotebSensorIndex);
                for (int i = 0; i < device.irKeyList.size(); i++) {
                    IRKey irKey = device.irKeyList.get(i);
                    if (irKey.tabIndex == device.bTabIndex && irKey.keyCode == device.keyCode) {
                        return device.getTabName() + irKey.keyName;
                    }
                }
            } else {
                //不是空调遥控器
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo keyDevice = mKeyDeviceList.get(i);

                    // Otherwise the first key device of the same tab takes this source's state,
                    // changing that shared mKeyDeviceList entry, and names the key through
                    // getKeyname.
                    if (keyDevice.bTabIndex == device.bTabIndex) {
                        keyDevice.isOpen = device.isOpen;
                        keyDevice.isOpen1 = device.isOpen1;
                        keyDevice.originalType = device.originalType;
                        keyDevice.bStatus = device.bStatus;
                        keyDevice.keyCode = device.keyCode;

                        return keyDevice.deviceName + "-" + keyDevice.getKeyname();

                    }
                }
            }


        } else if (device.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo keyDevice = allDevices.get(i);
                if (keyDevice.deviceIndex == device.deviceIndex) {
                    device.originalType = 37;
                    return keyDevice.deviceName;
                }
            }

        } else if (device.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo keyDevice = allDevices.get(i);
                if (keyDevice.deviceIndex == device.deviceIndex) {
                    device.originalType = 37;
                    return keyDevice.deviceName;
                }
            }

        } else {


            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo roomDeviceInfo = allDevices.get(i);
                if (roomDeviceInfo.deviceIndex == device.deviceIndex && roomDeviceInfo.channel == device.channel) {
                    // The type is copied before the type checks below.
                    device.originalType = roomDeviceInfo.originalType;
                    // Type 37 light table entries are named after the matching custom control
                    // entry; without a match the outer search goes on.
                    if (device.originalType == 37 && device.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if (device.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                device.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                device.deviceName = roomDeviceInfo.deviceName;
                                return roomDeviceInfo.deviceName;
                            }
                        }
                    } else if (device.originalType == 33) {
                        // Finger lock sources show their event after a dash.
                        return roomDeviceInfo.deviceName + "-" + device.fingerLockEventName;
                    } else if (device.originalType == 7) {
                        return roomDeviceInfo.deviceName + "-" + device.EnvName;
                    } else {
                        // Plain devices also take the current sensor name.
                        device.sensorName = roomDeviceInfo.sensorName;
                        return roomDeviceInfo.deviceName;
                    }

                }

            }
        }


        // Fallback when nothing matched: the entry's own name.
        return device.deviceName;
    }

    public void setMoreTrigerDeviceName() {
        for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) {
            // Renames each trigger source except live-scene entries, through
            // getMoreTrigerDeviceName.
            if (mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
                mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
            }
        }
    }

    private void initTimeDelayPopWindow(int type, int timemindata, int timesecdata) {
        // Delay picker for the trigger: the pickers start at timemindata and timesecdata and write
        // delaymin and delaysec as they move; OK turns them into task_Time_seconds and the label.
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay, null);
        final PopupWindow popWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        PiView mMPiView = (PiView) view.findViewById(R.id.minute_pv);
        PiView mSPiView = (PiView) view.findViewById(R.id.second_pv);

        mMPiView.setData(minutes);
        mSPiView.setData(seconds);


        // Zero or negative values start at the first entry, 00.
        if (timemindata <= 0) {
            mMPiView.setSelected(0);
        } else {
            // setSelected with a number picks by position, and position n holds the label for n.
            mMPiView.setSelected(timemindata);
        }

        if (timesecdata <= 0) {
            mSPiView.setSelected(0);
        } else {
            mSPiView.setSelected(timesecdata);
        }

        mMPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Written at once, so a cancelled popup still leaves the picked value in delaymin;
                // only OK recomputes task_Time_seconds and the label.
                delaymin = Integer.parseInt(text);
            }
        });

        mSPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaysec = Integer.parseInt(text);
            }
        });
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // For example 2 minutes 5 seconds gives 125 seconds and the label 2, the minute
                // text, 5, the second text.
                task_Time_seconds = delaymin * 60 + delaysec;
                String task_time = "";
                //分
                if (delaymin >= 0) {
                    task_time = delaymin + getString(R.string.minute);
                }
                //秒
                if (delaysec >= 0) {
                    task_time += delaysec + getString(R.string.second);
                }

                chaindelaytime_task_tv.setText(task_time);
                popWindow.dismiss();
            }
        });

        // The popup is focusable and full-screen; the first outside touch only swaps in a second
        // interceptor, and the next outside touch dismisses the popup. Returning false lets each
        // touch continue to the popup's normal handling.
        popWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent movementEvent) {
                            if (movementEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });

                }
                return false;
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        // Anchored at the bottom of the root layout.
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private void initValidTimeDelayPopWindow(int startHour, int startMinute, int endHour, int endMinute) {
        // Picker for the valid time window: it starts from the given hours and minutes, keeps
        // edits in the temp fields and applies them only when the end is after the start.
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay_two, null);
        final PopupWindow popWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        //开始时间
        PiView start_minutePiView = (PiView) view.findViewById(R.id.start_hour_pv);
        PiView start_secondPiView = (PiView) view.findViewById(R.id.start_minute_pv);

        // Hours 00 to 23 and minutes 00 to 59.
        start_minutePiView.setData(hours);
        start_secondPiView.setData(minutes);

        if (startHour <= 0) {
            start_minutePiView.setSelected(0);
        } else {
            start_minutePiView.setSelected(startHour);
        }

        if (startMinute <= 0) {
            start_secondPiView.setSelected(0);
        } else {
            start_secondPiView.setSelected(startMinute);
        }
        //结束时间
        PiView end_MinutePiView = (PiView) view.findViewById(R.id.end_hour_pv);
        PiView end_SecondPiView = (PiView) view.findViewById(R.id.end_minute_pv);

        end_MinutePiView.setData(hours);
        end_SecondPiView.setData(minutes);

        if (endHour <= 0) {
            end_MinutePiView.setSelected(0);
        } else {
            end_MinutePiView.setSelected(endHour);
        }

        if (endMinute <= 0) {
            end_SecondPiView.setSelected(0);
        } else {
            end_SecondPiView.setSelected(endMinute);
        }

        start_minutePiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int temphour = Integer.parseInt(text);
                tempStartHour = temphour;
            }
        });

        start_secondPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempMinute = Integer.parseInt(text);
                tempStartMinute = tempMinute;
            }
        });

        end_MinutePiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempHour = Integer.parseInt(text);
                tempEndtHour = tempHour;
            }
        });

        end_SecondPiView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                int tempMinute = Integer.parseInt(text);
                tempEndMinute = tempMinute;
            }
        });
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Times are compared in minutes since midnight: 08:30 is 510 and 08:00 is 480, so
                // that pair is rejected.
                int startTime = tempStartHour * 60 + tempStartMinute;
                int endTime = tempEndtHour * 60 + tempEndMinute;
                // A window crossing midnight, such as 22:00 to 06:00, is refused as well.
                if (endTime < startTime) {
                    ToastUtils.showShort(
                            EditChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
                } else if (endTime == startTime) {
                    ToastUtils.showShort(
                            EditChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
                } else {


                    // Only now do the applied values change, and showEffectiveTime redraws the
                    // text.
                    validStartHour = tempStartHour;
                    validStartMinute = tempStartMinute;
                    validEndtHour = tempEndtHour;
                    validEndMinute = tempEndMinute;
                    showEffectiveTime();
                    popWindow.dismiss();
                }


            }
        });

        popWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent movementEvent) {
                            if (movementEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

	@Override
	public void onClick(View v) {
		// Handles every click registered with this activity, including the header and edit buttons
		// inside the environment popup.
		switch (v.getId()) {
		// Leaves without saving; result 4 is also what a successful commit returns.
		case R.id.left_ll:
			setResult(4);
			EditChainScenarioActivity.this.finish();				
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.switch_on_bufang:
			// Only the local state and label change; the finish button sends it.
			isEnablebufang = !isEnablebufang;
			if (isEnablebufang) {
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
				
			} else {
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));			
			}
			break;
		case R.id.switch_on_switch_iv:
			// Ignored until a trigger exists. The label reads as an action for types 9, 8, 4 and
			// 25, uses a people-specific text for type 5, and reads as a switch for the rest.
			if (mChainDevice != null) {
				isEnableswitch = !isEnableswitch;
				if (isEnableswitch) {
					switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
					if (mChainDevice != null && (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)) {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
					} else {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
						if (mChainDevice != null && mChainDevice.originalType ==5) {
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_onpeople_switch);
						}
					}
				} else {
					switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
					if (mChainDevice != null && (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)) {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
					} else {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
						if (mChainDevice != null && mChainDevice.originalType == 5) {
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_offpeople_switch);
						}
					}		
				}
			}

			break;
			
		case R.id.scenario_img_rl:
			if(isShowImg){
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}else{
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			
			break;
		case R.id.tx_task_chaindevice_rl:
			// Needs the device list loaded and not empty.
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					// The popup is built once and reused; its adapter is refreshed each time so
					// the current chain device shows as selected, and set on its list again, as
					// the another-source chooser replaces the adapter that both read.
					if(scenarioSelectorPopWindow==null){
						initShowChooseDevicePopWindow();
					}
					((ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv)).setAdapter(mAddChainDeviceRspSceneAdapter);
					// Refills the tree with the current trigger ticked.
					setTriggerDevAdapter(mChainDevice);
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					// 200 ms lets the keyboard close before the popup appears; the other rows wait
					// the same way.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			break;
		case R.id.tx_task_chaindelaytime_rl:
			InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Opens the delay picker at the current minutes and seconds.
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200L);	
			
			break;			
		case R.id.add_scenario_commit_ll:
			// Creates a new chain scene from the current fields; initView hides this row.
			if (!(StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || StringUtils.isEmpty(scenario_name_et.getText().toString()))) {
					int deviceIndex, channel, validTimeFlag, activeStartTime;
					boolean allTrigger;
					int delaySeconds = task_Time_seconds;
					deviceIndex = mChainDevice.deviceIndex;
					channel = mChainDevice.channel;
					validTimeFlag = isEnableValidTime ? 1:0;
					activeStartTime = mSceneTabInfo_Main.dwActiveStartTime;
					allTrigger = isAllTrigger;
					// Sends the trigger index and channel, the valid time flag and window, the day
					// mask and the all-trigger byte.
					mChannelManagement.createChainSceneTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et.getText().toString(), delaySeconds, deviceIndex, channel,mChainDevice ,validTimeFlag, activeStartTime, mSceneTabInfo_Main.dwActiveEndTime, weekcommit,(byte)(allTrigger ? 1:0));
			} else {
				ToastUtils.showShort(this, R.string.configuration_info);
			}
			
			break;
		case R.id.right2_tv:			
			// Submits the edited scene: it checks the fields, the name length and the submit
			// guard, then packs the trigger into a deep clone and sends it with
			// editChainSceneTable; reply 990 closes the activity on success.
			if (mChainDevice!=null) {
				String commitName = scenario_name_et.getText().toString().trim();
				if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || StringUtils.isEmpty(commitName)) {
					ToastUtils.showShort(this, R.string.configuration_info);
					return;
				}
				  
				// The limit is on encoded bytes, not characters; with Android's default UTF-8 a
				// name of 11 Chinese characters is 33 bytes and is refused.
				if (commitName.getBytes().length > 32 ) {
					ToastUtils.showShort(EditChainScenarioActivity.this, R.string.confirm_tip);
					return;
				}
				if (isCommiting) {
					ToastUtils.showShort(this, R.string.confirm_tip1);
					return;
				}
				isCommiting = true;
				// Message 1112 is posted after CalvaNixApplication.timeoutMillis so the pending
				// state can be resolved by the handler if no reply arrives.
				mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
								
				// Edits go into a deep clone, so a failed submit leaves mSceneTabInfo_Main as
				// loaded.
				SceneTabInfo mSceneTabInfo = (SceneTabInfo) mSceneTabInfo_Main.deepClone();
				
				mSceneTabInfo.setcName(commitName);
				mSceneTabInfo.setDwSec(task_Time_seconds);	
				if (mChainDevice !=null) {
					// The trigger's own flag keeps only bit 0, with the switch state ORed in.
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] &1;
					mChainDevice.uSceneActFlagInfoType[0] |= isEnableswitch?1:0;
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 1;
				}
				
				if (mChainDevice != null) {
					mSceneTabInfo.setbActivateSensorIndex((byte) mChainDevice.deviceIndex, 0);
				}
				if (mChainDevice !=null) {
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);
				}
				
				if (mChainDevice != null && mChainDevice.originalType != 7
						&& mChainDevice.originalType != 32 && mChainDevice.originalType != 33) 
				{
					// The flag becomes just the switch bit: 1 when the switch is on, 0 otherwise.
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0]&0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= isEnableswitch?1:0;
					mSceneTabInfo.uSceneActFlagInfoType[0] = mSceneTabInfo.uSceneActFlagInfoType[0] & 1;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);			
				} else if(mChainDevice != null && mChainDevice.originalType == 7 ){
					// An environment trigger sends its packed condition, for example 203, with
					// channel 0.
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= mChainDevice.environmentIndex;
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				} else if (mChainDevice!=null && mChainDevice.originalType == 32) {
					// A type 32 trigger sends 1 with the channel in bits 4 and up: channel 2 gives
					// 0x21.
					mSceneTabInfo.uSceneActFlagInfoType[0] = 0x01;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= (mChainDevice.channel<<4);
					mSceneTabInfo.uSceneActFlagInfoType[0] = (byte) (mSceneTabInfo.uSceneActFlagInfoType[0] & 0xff);
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				} else if (mChainDevice != null && mChainDevice.originalType == 33) {
					// A finger lock trigger sends its event code, 0 to 4, with channel 0.
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= mChainDevice.mFingerLockEvent;
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				}
				
				if (mChainDevice !=null) {
					// For types 3 and 5 the channel byte also carries bufang in bit 7: channel 1
					// with bufang on gives 0x81.
					if (mChainDevice.originalType == 3||mChainDevice.originalType == 5) {
						if(mChainDevice.originalType != 15 && mChainDevice.originalType != 36){
							mSceneTabInfo.bActivateSensorIndexChannel = (byte) ((isEnablebufang?1:0)<<7 | mChainDevice.channel);
						}
					}
					// Sent for every trigger type.
					mSceneTabInfo.setFgDefenseState((byte) (isEnablebufang?1:0));
				}
				
				mSceneTabInfo.fgActSensorEnableTime = (byte) (isEnableValidTime?1:0);
				// The window goes back to seconds from midnight: 08:30 gives 30600.
				mSceneTabInfo.dwActiveStartTime = (validStartHour*60 + validStartMinute)*60;
				mSceneTabInfo.dwActiveEndTime = (validEndtHour*60 + validEndMinute)*60;
				
				// An IR key trigger sends its bStatus as the flag, replacing the value set above.
				if (mChainDevice!=null && mChainDevice.isKey) {
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
				}
				
				mChannelManagement.editChainSceneTable(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo,(byte) (isAllTrigger?1:0));
			}
			break;
			
		case R.id.tx_task_redo_rl:
			// Built on first use; each open preselects the current mask.
			if (WeekPopWindow == null) {
				initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
			mAddWeekStringAdapter.setSelect(weekcommit);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200L);			
			
			break;
			
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:
			// This is the response path, so the chooser submits response devices.
			continueAdd_TrigSource = false;
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					// A new popup and adapter each time, then filled.
					initTaskDevProPopWindow();
					setAdapterDevData();
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);	
					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			
			break;
		case R.id.continue_add_rsp_scenario_rl:
		case R.id.add_scenario_rsp_rl:
			// Needs the scene candidates loaded.
			if(!isGetLifeScenarioSuccess){
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}else{
				if(sence_SelectorPopWindow==null){
					initselect_ScenePopWindow();
				}
			  // Ticks the linked scenes before opening.
			  setSceneAdapterData();
			  InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
              mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			   }, 200L);	 
               
			}
			
			break;
			
		case R.id.continue_add_trig_source_rl:		
			// Read by the chooser, the condition popups and changeSelectRspDevice to pick the
			// trigger-source path; the popup's dismiss listener clears it.
			continueAdd_TrigSource = true;				
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					initShowChooseMoreDevicePopWindow();
					// Passing null leaves every device unticked.
					setMoreTriggerDevAdapter(null);
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			break;
	
		case R.id.all_trigger_condition_rel:
			// Only the local state changes; the finish button sends it.
			isAllTrigger = isAllTrigger?false:true;
			
			if (isAllTrigger) {
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			} else {
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			break;
	
		case R.id.switch_on_valid_time_iv:
			isEnableValidTime = isEnableValidTime?false:true;			
			showEffectiveTimeSwitch();
			
			break;			
		case R.id.tx_task_chainaction_valid_time_rl:
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			
			// 100 ms lets the keyboard close first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initValidTimeDelayPopWindow(validStartHour, validStartMinute, validEndtHour, validEndMinute);
				}
			}, 100L);	
				break;
		case R.id.chian_temp:
			// A header tap chooses temperature as the condition and toggles its section; the OK
			// handler checks temperature before humidity and light.
			showTemp = !showTemp;
			changeTemp = true;
			changeHum = false;
			changeLight = false;
			select_img5.setImageResource(R.drawable.control_btn_edit_yes);
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showTemp) {
				chian_piview.setVisibility(View.VISIBLE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			} else {
				chian_piview.setVisibility(View.GONE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_right);
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			}
			
			break;
		case R.id.chian_temp_edit:
			// Swaps the temperature picker for a text field holding the current value; the second
			// tap copies the text back into the picker and tempValue.
			isEdit = !isEdit;
			if (isEdit) {
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.VISIBLE);	
				chian_temp_edittext.setText(""+tempValue);
				chian_temp_edit.setImageResource(R.drawable.task_btn_done);
			} else {
				// An empty field falls back to the last picked value.
				if(StringUtils.isEmpty(chian_temp_edittext.getText().toString())){
					chian_temp_edittext.setText(tempValue);
				}
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);	
				chain_env_value.setSelected(chian_temp_edittext.getText().toString());
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				tempValue = chian_temp_edittext.getText().toString();
			}
			
			break;
			
		case R.id.chian_humidity:
			// Humidity header, handled like the temperature one.
			showHum = !showHum;
			changeTemp = false;
			changeHum = true;
			changeLight = false;
			select_img3.setImageResource(R.drawable.control_btn_edit_yes);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showHum) {
				chian_piview2.setVisibility(View.VISIBLE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview2.setVisibility(View.GONE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit2:
			isEditHum = !isEditHum;
			if (isEditHum) {
				chain_env_value2.setVisibility(View.GONE);
				chian_temp_edittext2.setVisibility(View.VISIBLE);	
				chian_temp_edittext2.setText(""+humValue);
				chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
			} else {
				if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString())){
					chian_temp_edittext2.setText(humValue);
				}
				chain_env_value2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setVisibility(View.GONE);	
				chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
				chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
				humValue= chian_temp_edittext2.getText().toString();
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
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview3.setVisibility(View.GONE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit3:
			// Light edit: the typed value is added to str4 in numeric order before the picker
			// selects it.
			isEditLight = !isEditLight;
			if (isEditLight) {
				chain_env_value3.setVisibility(View.GONE);
				chian_temp_edittext3.setVisibility(View.VISIBLE);	
				chian_temp_edittext3.setText(""+lightValue);
				chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
			} else {
				if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString())){
					chian_temp_edittext3.setText(lightValue);
				}
				chain_env_value3.setVisibility(View.VISIBLE);
				chian_temp_edittext3.setVisibility(View.GONE);
				lightValue = chian_temp_edittext3.getText().toString();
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
	 * @Description: 设置触发设备适配器 
	 * @return void
	 */
	private void setMoreTriggerDevAdapter(RoomDeviceInfo roomDeviceInfo) {
		// Builds the room-to-device tree for the extra-trigger chooser: a pseudo room 253 is added
		// for gateways with camera support, devices of types 27, 37 and 39 are left out, and the
		// passed device is ticked by rules per type; null ticks nothing.
		if( DataCenterManager.currentGatewayInfo!=null &&
				DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1
				){
			for (RoomInfo residual : allRoom) {
				if(residual.getRoomIndex()==253){
					isHaveMotionRoom = true;
				}
			}
		}
		if( DataCenterManager.currentGatewayInfo!=null &&
				DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1
				&& !isHaveMotionRoom
				){
			allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel),253));
			isHaveMotionRoom = true;
		}
		// Fills only once rooms, devices and keys are loaded.
		if(isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess)
		{
			// Rooms are put in their saved order first.
			sortRoom();
			for (int roomIndex=0; roomIndex<allRoom.size(); roomIndex++) {
				List<RoomDeviceInfo> room_selectDevice = new ArrayList<RoomDeviceInfo>();
				for (int deviceIndex=0; deviceIndex<allDevices.size(); deviceIndex++) {
					if(allDevices.get(deviceIndex).roomIndex == allRoom.get(roomIndex).getRoomIndex()) {
						if(allDevices.get(deviceIndex).originalType != 37 &&
							allDevices.get(deviceIndex).originalType != 39){
							
						RoomDeviceInfo schange = allDevices.get(deviceIndex);
						schange.isSelect = false;
						if(roomDeviceInfo != null)
						{
							// Environment devices match on index alone and take the new condition
							// index.
							if(roomDeviceInfo.originalType == 7) {
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex) {	
									schange.environmentIndex = roomDeviceInfo.environmentIndex;
									schange.isSelect = true;
								}
							}else if(schange.originalType == 33) {
								// Finger lock entries match on index and take the new event.
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex) {									
									schange.mFingerLockEvent  = roomDeviceInfo.mFingerLockEvent;
									schange.isSelect = true;
								}
							}else if(roomDeviceInfo.originalType != 7 
									&& roomDeviceInfo.originalType != 33
									&& roomDeviceInfo.AdapterdeviceType== RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3)
							{
								//他开关属性需满足closed或者open属性才是一致的
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex && roomDeviceInfo.bStatus == schange.bStatus){
									// Other second-level devices need index and bStatus to match.
									schange.isSelect = true;
								}
							}else if(roomDeviceInfo.deviceIndex == schange.deviceIndex
									&& roomDeviceInfo.channel == schange.channel) {
								// Plain devices need index and channel to match.
								schange.isSelect = true;
							}
						}
						else
						{
							schange.isSelect = false;
						}
						// A ticked environment device shows mRdi's new label or else its own
						// EnvName2, a ticked finger lock entry copies mRdi's event and name, and
						// every other entry has its labels cleared.
						if (schange.isSelect) {
							if (schange.originalType ==7  || schange.originalType ==33) {
								if(mRdi!=null)
								{
								if (schange.originalType ==7) {
									if(!StringUtils.isEmpty(mRdi.EnvName2)){
										schange.EnvName = mRdi.EnvName2;
									}
									else
									{
										schange.EnvName = schange.EnvName2;
									}
								} else {
									schange.EnvName = "";
									schange.mFingerLockEvent = mRdi.mFingerLockEvent;
									schange.fingerLockEventName = mRdi.fingerLockEventName;
								}
								}
								if (mRdi != null) {
									Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
								}
							} else {
								schange.EnvName = "";
								schange.fingerLockEventName = "";
							}
						}
						else {
							schange.EnvName = "";
							schange.fingerLockEventName = "";
						}

						// Type 27 entries are kept out of the tree.
						if (schange.originalType != 27) {
							room_selectDevice.add(allDevices.get(deviceIndex));
						}
						}
					}
				}
				// Room 253 gets one unticked motion detection entry of type 0xFD.
				if((allRoom.get(roomIndex).getRoomIndex()&0xFF) == 253){
			    	 RoomDeviceInfo info = new RoomDeviceInfo();
			    	 info.isSelect = false;
			    	 info.deviceIndex=253;
			    		info.roomIndex=253;
			    		info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			    		info.originalType = 0xfd;
			    		info.deviceName =getString(R.string.evttype_motion_detection);
			    	 room_selectDevice.add(info);
				}
				for (int dk = 0; dk < mKeyDeviceList.size(); dk++) {
					if(allRoom.get(roomIndex).getRoomIndex() == mKeyDeviceList.get(dk).roomIndex) {
						mKeyDeviceList.get(dk).isSelect = false;
						mKeyDeviceList.get(dk).rspSelectSum = 1;
						String[] keyNames = null;
						// Key names come from resource lists by tab type; a tab type without a
						// case gets an empty key list.
						switch(mKeyDeviceList.get(dk).bTabType) {
						case 0: // 空调
							keyNames = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1: // 视盘机
							keyNames = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2: // 电视
							keyNames = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3: // 音响
							keyNames = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4: // 投影机
							keyNames = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5: // 空气净化器
							keyNames = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							keyNames = getResources().getStringArray(R.array.Television_key_name);
							break;
						}
						// Version suffix "25" air conditioners read their keys from
						// DataCenterManager.
						if(mKeyDeviceList.get(dk).bTabType==0 &&CalvaNixApplication.getInstance().getVersionSuffix().equals("25") )
						{
							mKeyDeviceList.get(dk).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(dk).bTabIndex,mKeyDeviceList.get(dk).remotebSensorIndex);
						}
						else
						{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int key = 0; keyNames != null && key < keyNames.length; key++) {
								IRKey irKey = new IRKey(key, keyNames[key], mKeyDeviceList.get(dk).bTabIndex,mKeyDeviceList.get(dk).remotebSensorIndex);
								irKey.isSelect = false;
								irKeyList.add(irKey);
							}
							mKeyDeviceList.get(dk).irKeyList = irKeyList;
						}
						room_selectDevice.add(mKeyDeviceList.get(dk));
					}
				}
				// Multi-channel names are applied last.
				setMultiSensorChannelName(room_selectDevice);
				allRoom.get(roomIndex).isSelect = false;
				allRoom.get(roomIndex).isOpen = false;
				allRoom.get(roomIndex).setRd(room_selectDevice);
			}
			// The adapter gets the tree and the environment, finger lock and IR key callbacks.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);		
			
		}
	}

	/**
	 * 显示选择多个设备的弹窗 
	 */
	private void initShowChooseMoreDevicePopWindow(){
		// Builds a new extra-trigger chooser and a new tree adapter on each call; OK submits the
		// picked devices through changeSelectMoreDevice.
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);

		TextView selected_title = (TextView)mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(""+getText(R.string.selector_rsp_device));
		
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
				// Set first so the dismiss listener skips returnSelectDevice.
				isConfirmData = true;
				changeSelectMoreDevice();
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()  == MotionEvent.ACTION_OUTSIDE) {
					mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()  == MotionEvent.ACTION_OUTSIDE) {
								mMorescenarioSelectorPopWindow.dismiss();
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
				// Every dismiss ends the extra-trigger flow, including those made by the condition
				// callbacks, which set the flag again right after.
				continueAdd_TrigSource = false;
				if(isConfirmData)
				{
				isConfirmData=false;
				}
				else
				{
					returnSelectDevice();
				}
			}
		});


		mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	private void changeSelectMoreDevice(){
		String message="";
		// Collects the ticked entries of the extra-trigger tree and submits them as trigger
		// sources. Each selected room contributes its first ticked device, or for an IR device its
		// first ticked key; environment and finger lock devices contribute a copy of mRdi with the
		// new condition when one was confirmed.
		List<RoomDeviceInfo> selectDevice = new ArrayList<RoomDeviceInfo>();//收集选中者
		// Lets the adapter update its room selection before it is read.
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
			if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect)
			{
				message+="\n房间: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
				for (int j = 0; j <mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
					// This branch handles every entry except a ticked second-level device of a
					// type other than 7 and 33, which needs its key list.
					if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 7
							|| mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 33
							|| mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType != RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
							|| !mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
						//只需要标示一级列表选中就可以了
						if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){
							message +="\n设备: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName+"   type:"+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
							RoomDeviceInfo d = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
							RoomDeviceInfo d3 = new RoomDeviceInfo(d);
							if(d.originalType ==7){
								// A confirmed new condition gives a copy of mRdi with envIndex.
								if(mRdi!=null &&isChangeEnvData){
									RoomDeviceInfo d2 = new RoomDeviceInfo(mRdi);
									d2.environmentIndex = envIndex;
									isEditEnvData = false;
									selectDevice.add(d2);
								}else{
									// Without a new condition the earlier selection comes back.
									selectDevice.addAll(selectDevices2);
								}
								// Ends the room after its first ticked device.
								break;
							}else if(d.originalType ==33){
								if(mRdi!=null && isChangeFingerLockData){
									RoomDeviceInfo d2 = new RoomDeviceInfo(mRdi);
									d2.mFingerLockEvent = mFingerLockEvent;
									isEditFingerLock = false;
									selectDevice.add(d2);
								}
								else{
									selectDevice.addAll(selectDevices2);
								}
								break;
							}else{
								selectDevice.add(d3);
								break;
							}
						}
					}else{
						//按键类需要从二级列表中获取，只取第一个选中的按键
						mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
						// The device's own tick is cleared and its first ticked key becomes the
						// entry.
						for(IRKey irKey:mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList){
							if(irKey.isSelect){
								message +="\n按键:"+irKey.keyName;
								// Key entries carry the key name, device index, tab and key code,
								// with delay 0.
								RoomDeviceInfo mkeyd = new RoomDeviceInfo(irKey.keyName, 
										mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex,
										irKey.tabIndex, irKey.keyCode, 0, true);
								mkeyd.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
								selectDevice.add(mkeyd);
								break;
							}
						}
					}
				}
			}
		}

		LogHelper.tipOutPut(getClass().getSimpleName(), message);
		// Blocked while another submit is pending; the trigger-source replies clear the guard.
		if(isCommiting){
			ToastUtils.showShort(EditChainScenarioActivity.this, R.string.confirm_tip1);
		}else{
			isCommiting = true;
				setSlectDevName(selectDevice);
			// Sent with an empty scene list; the trigger-source callbacks answer and refetch the
			// list.
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<SceneTabInfo>(), selectDevice);//把设备和场景提交
		}
	}

	
	private void setAdapterData() {
		// Reset so room 253 is looked for again.
		isHaveMotionRoom = false;
		// Refills the trigger tree from selectDevices after a condition change, adding the motion
		// pseudo room for camera gateways.
		if(isGetRoomSuccess && isGetAllDeviceSuccess){
			if( DataCenterManager.currentGatewayInfo!=null &&
					DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1){
				for (RoomInfo info1 : allRoom) {
					if (info1.getRoomIndex()==253) {
						// 房间包含了联动侦测房间
						isHaveMotionRoom = true;
					}
					info1.isSelect = false;
				}
			}
			if(DataCenterManager.currentGatewayInfo!=null &&
					DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1 &&
					!isHaveMotionRoom){
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel),253));
			 isHaveMotionRoom = true;
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> room_selectDevice = new ArrayList<RoomDeviceInfo>();
				for (int k = 0; k < allDevices.size(); k++) {
					if(allDevices.get(k).roomIndex == allRoom.get(i).getRoomIndex()) {
						// Ticks each channel found in selectDevices.
						allDevices.get(k).isSelect = isSelectRoomDevice(allDevices.get(k).deviceIndex, allDevices.get(k).channel);
						if (allDevices.get(k).isSelect) {
							if (allDevices.get(k).originalType ==7  || allDevices.get(k).originalType ==33) {
								if (allDevices.get(k).originalType ==7) {
									// Environment label: mRdi's new label when set, otherwise
									// decoded from the entry's environmentIndex.
									if (mRdi != null && !StringUtils.isEmpty(mRdi.EnvName2.trim())) {
										allDevices.get(k).EnvName = mRdi.EnvName2;
									} else {
										allDevices.get(k).EnvName = getEnvirName2((allDevices.get(k).environmentIndex>>>1) & 3) +
												getEnvMsg((allDevices.get(k).environmentIndex & 1),(allDevices.get(k).environmentIndex & 0x7fff8)>>>3 &0xfffff ) +
												getEnvirName3((allDevices.get(k).environmentIndex>>>1) & 3);	
									}								
								} else {
									allDevices.get(k).EnvName = "";
									// Needs mRdi set; this runs through changeSelectEnv, which the
									// condition popups call with mRdi.
									allDevices.get(k).mFingerLockEvent = mRdi.mFingerLockEvent;
									mRdi.setFingerLockEventName();
									allDevices.get(k).fingerLockEventName = mRdi.fingerLockEventName;
								}
							}
						}
						if (allDevices.get(k).originalType != 27) {
							room_selectDevice.add(allDevices.get(k));
						}
					}
				}
				// Room 253 gets the motion entry, as in setMoreTriggerDevAdapter.
				if((allRoom.get(i).getRoomIndex()&0xFF) == 253){
			    	 RoomDeviceInfo info = new RoomDeviceInfo();
			    	 info.isSelect = false;
			    	 info.deviceIndex=253;
			    	 info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			    		info.roomIndex=253;
			    		info.originalType = 0xfd;
			    		info.deviceName =getString(R.string.evttype_motion_detection);
			    	 room_selectDevice.add(info);
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(room_selectDevice);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
		}
	}

	
	private void setSceneAdapterData(){
		// Rebuilds the linked-scene list: a candidate is linked when an entry of LinkSceneList
		// with type 2 matches its int index or its bIndex.
		mSceneListScene_selectList.clear();
		for (SceneTabInfo mSceneTabInfo:mSceneListSceneAll) {
			mSceneTabInfo.isSelect = false;
			for (SceneOrDevDistinguish i : mSceneTabInfo_Main.LinkSceneList) {
				if ((i.bIndex == mSceneTabInfo.getIntIndex() || i.bIndex == mSceneTabInfo.getbIndex())) {
					if(i.type ==2){
						LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo); LinkSceneList:i ="+i+" mSceneTabInfo.getIntIndex() ="+mSceneTabInfo.getIntIndex()+"  -- "+mSceneTabInfo.getbIndex()+"   mSceneTabInfo_Main.LinkSceneList.size="+mSceneTabInfo_Main.LinkSceneList.size());
						mSceneListScene_selectList.add(mSceneTabInfo);
						mSceneTabInfo.isSelect = true;
						// Stops at the first matching entry, so a scene is added once.
						break;
					}
				}
			}
		}
		LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo);"+mSceneListScene_selectList);
		// The chooser sees every candidate with its tick; the list adapter only the linked ones.
		mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
	}

    private void initWeekProPopWindow() {
        // Builds the day chooser; its OK turns the ticked days into weekcommit and the repeat
        // text.
        mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mViewWeekPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.tx_task_time_selet));
        mAddWeekStringAdapter = new AddWeekStringAdapter(this);
        ls.setAdapter(mAddWeekStringAdapter);

        mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WeekPopWindow.dismiss();
                    }
                });
        mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WeekPopWindow.dismiss();
                    }
                });

        mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        isConfirmWeekData = true;
                        week = mAddWeekStringAdapter.getSelectWeek();
                        // Rebuilt from zero on each OK.
                        weekcommit = 0;
                        int monthcount = 0;
                        String week_string = " ";
                        for (int i = 0; i < week.length; i++) {
                            if (week[i]) {
                                week_string = week_string + " " + week_string_less[i];
                                // Day i sets bit i: ticking days 1 and 3 gives 2 | 8 = 10.
                                weekcommit |= (1 << i);
                            } else {
                                weekcommit |= (0 << i);
                                monthcount++;
                            }
                        }
                        LogHelper.d("定时任务：weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);

                        if (monthcount == 0)// 一周全部选中即每天
                        {
                            // The counter holds unticked days; 0 means all seven are ticked and
                            // the everyday text is shown.
                            time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
                        } else {
                            time_redo_tv.setText(week_string);
                        }
                        // The main scene takes the mask too.
                        mSceneTabInfo_Main.setbWeek(weekcommit);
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
     * 初始化选择设备对话框
     */
    private void initShowChooseDevicePopWindow() {
        // Builds the single trigger chooser with a new tree adapter; OK calls changeSelectDevice.
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
        ls.setAdapter(mAddChainDeviceRspSceneAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        scenarioSelectorPopWindow.dismiss();
                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        scenarioSelectorPopWindow.dismiss();
                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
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

    private void returnSelectDevice() {
    }

    /**
     * 选择当前的设备
     */
    private void changeSelectDevice() {
        // Reads the trigger tree into selectDevices and applies the one-trigger rule: more than
        // one entry or none reverts to mChainDevice, and exactly one becomes the new trigger and
        // sets up the action rows.
        String s = "";
        //把以前选的设备全部放入selectDevices2
        selectDevices2.clear();
        // Snapshot kept for reuse when an environment or finger lock device is picked without a
        // new condition.
        selectDevices2.addAll(selectDevices);

        //清空上次选择
        selectDevices.clear();
        //清空剩余
        remainingDevices.clear();

        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect)
            {
                s = s + "\n房间: "
                        + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
                    // A ticked second-level device other than types 7 and 33 contributes every
                    // ticked key.
                    if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).originalType != 7
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).originalType != 33
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).isSelect)
                    {
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                                .get(j).irKeyList) {
                            if (key.isSelect) {
                                s = s + "\n按键" + ":"
                                        + key.keyName;
                                RoomDeviceInfo rdi = new RoomDeviceInfo(key.keyName,
                                        key.deviceIndex, key.tabIndex,
                                        key.keyCode, 0, true);
                                rdi.setTabName(mAddChainDeviceRspSceneAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName);

                                //将所选的按钮放入所选list
                                selectDevices.add(rdi);
                            }
                        }
                    }
                    else if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).isSelect)
                    {

                        RoomDeviceInfo mRoomDeviceInfo = mAddChainDeviceRspSceneAdapter.getSelectRooms()
                                .get(i).getRd()
                                .get(j);
                        // A copy, so later edits do not touch allDevices.
                        RoomDeviceInfo mRoomDeviceInfo2 = new RoomDeviceInfo(mRoomDeviceInfo);
                        s = s + "\n设备: "
                                + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i)
                                .getRd()
                                .get(j).deviceName + "   mRoomDeviceInfo.originalType =" + mRoomDeviceInfo2.originalType;
                        if (mRoomDeviceInfo.originalType == 7) {
                            // A confirmed new environment condition gives a copy of mRdi with
                            // envIndex.
                            if (mRdi != null && isChangeEnvData)
                            {
                                //表示重新选择了环境索引
                                mRoomDeviceInfo2 = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo2.environmentIndex = envIndex;
                                isEditEnvData = false;
                                selectDevices.add(mRoomDeviceInfo2);
                                // Each break ends the room's scan after one device.
                                break;
                            }
                            else
                            {
                                // Without a new condition the earlier selection comes back.
                                selectDevices.addAll(selectDevices2);
                                break;
                            }
                        } else if (mRoomDeviceInfo.originalType == 33) {
                            //指静脉锁的逻辑
                            if (mRdi != null && isChangeFingerLockData)
                            {
                                mRoomDeviceInfo2 = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo2.mFingerLockEvent = mFingerLockEvent;
                                isEditFingerLock = false;
                                selectDevices.add(mRoomDeviceInfo2);
                                break;
                            }
                            else
                            {
                                selectDevices.addAll(selectDevices2);
                                break;
                            }
                        }
                        else {
                            selectDevices.add(mRoomDeviceInfo2);
                            break;
                        }
                    }
                }

            }

        }

        LogHelper.tipOutPut(getClass().getSimpleName(), s);

        //所有设备去掉刚刚所选的剩余就是没有所选的
        remainingDevices.addAll(allDevices);
        // allDevices minus everything sharing a selected deviceIndex.
        myRemoveAll(remainingDevices, selectDevices);


        //只能选择一个主动设备
        if(selectDevices.size()>1){
            // More than one entry is refused and the earlier trigger stays.
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (null!=mChainDevice){
                // The old trigger stays selected and its name is shown again.
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        }else if (selectDevices.size() <= 0) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            if (null!=mChainDevice){
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            // Exactly one entry: it becomes the trigger.
            mChainDevice = selectDevices.get(0);
            if (mChainDevice.originalType == 7
                    || mChainDevice.originalType == 33)
            {
                if (mRdi != null)
                    Log.i("cc", mRdi.deviceName + "vvvvvv" + mRdi.EnvName);
                // Environment and finger lock triggers show their condition after a dash.
                if (mChainDevice.originalType == 7)
                    chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.EnvName);
                else if (mChainDevice.originalType == 33)
                    chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName);
            }
            else
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);

            // Types 5 and 3 show the bufang row only for camera versionData 8 or less; every new
            // choice starts with bufang off.
            if ((mChainDevice.originalType == 5 || mChainDevice.originalType == 3)
                    && mChainDevice.originalType != 15
                    && mChainDevice.originalType != 36) {
                if (myCamera != null) {
                    if (myCamera.versionData > 8) {
                        tx_task_chainaction_rl.setVisibility(View.GONE);
                    } else {
                        tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                    }
                }

                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            }

            // Types with an action switch: 3, 10 to 19 except 15, 9, 4, 8, 25 and 26.
            if (mChainDevice.originalType == 3
                    || (mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19 && mChainDevice.originalType != 36)
                    && mChainDevice.originalType != 15
                    || mChainDevice.originalType == 9
                    || mChainDevice.originalType == 4
                    || mChainDevice.originalType == 8
                    || mChainDevice.originalType == 25
                    || mChainDevice.originalType == 26

            ) {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                // Other types lose the switch state.
                isEnableswitch = false;
            }


            LogHelper.d("  mChainDevice.originalType =" + mChainDevice.originalType);
            if (mChainDevice.originalType == 9 || mChainDevice.originalType == 8
                    || mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
            {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_bufang);
            }

            // Passing true keeps the bufang value just reset instead of reloading it from the
            // scene.
            setSceneView(mChainDevice.originalType, mChainDevice, true);

        }

    }

    /**
     * 初始化选择场景
     */
    private void initselect_ScenePopWindow() {
        // Builds the scene chooser, reused after the first build; its add-scene row opens the
        // creation screen and its OK links the ticked scenes through changeSelectScene.
        sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) sence_SelectorPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.select_scene));
        ls.setAdapter(mAddSenceTableRspAdapter);
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Request code 100; result 1 reruns initData so the new scene shows up.
                        startActivityForResult(new Intent(EditChainScenarioActivity.this, AddLifeScenarioNewActivity.class), 100);
                        sence_SelectorPopWindow.dismiss();
                    }
                });
        sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sence_SelectorPopWindow.dismiss();
                    }
                });
        sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sence_SelectorPopWindow.dismiss();
                    }
                });

        sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        isConfirmData = true;
                        // OK does not dismiss here: changeSelectScene dismisses when nothing is
                        // left to add, otherwise a successful add reply closes the popup.
                        changeSelectScene();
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
     * 回退选择场景
     */
    private void returnSelectScene() {
        // Unticks the candidates the adapter reports as selected, working on a copy so the
        // candidate list keeps its order and size.
        List<SceneTabInfo> tempSelectLst = new ArrayList<>(mSceneListSceneAll);//复制一份，防止修改原列表
        tempSelectLst.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
        for (int i = 0; i < tempSelectLst.size(); i++) {
            tempSelectLst.get(i).isSelect = false;
        }
    }

    /**
     * 选择当前的场景
     */
    private void changeSelectScene() {
        // Makes the ticked scenes the linked list, deletes links to scenes that were unticked, and
        // sends only newly ticked scenes as an add request.
        mSceneListScene_selectList.clear();//清空当前选中的场景列表
        List<SceneTabInfo> selectScenes = mAddSenceTableRspAdapter.getSelectScenes();//获取选中列表
        for (int i = 0; i < selectScenes.size(); i++) {
            SceneTabInfo mSceneTabInfo = selectScenes.get(i);
            mSceneTabInfo.isOpenList = false;
            mSceneTabInfo.LinkSceneIndex = mSceneTabInfo.getIntIndex();
            // random holds the position in the chosen list.
            mSceneTabInfo.random = i;
            mSceneListScene_selectList.add(mSceneTabInfo);
        }

        //遍历现有的场景列表，同步选中状态
        for (SceneTabInfo s : mSceneListSceneAll) {
            s.isSelect = false;
            for (SceneTabInfo s2 : mSceneListScene_selectList) {
                // Ticks are synced by bIndex.
                if (s2.getbIndex() == s.getbIndex())
                    s.isSelect = true;//设置选中
            }
        }

        for (SceneOrDevDistinguish distinguish : mSceneTabInfo_Main.LinkSceneList) {
            if (distinguish.type == 2) {
                // This check must run before DelScene below, which removes the entry from the list
                // this check reads.
                if (isDelScene(distinguish.bIndex)) {
                    // Deleted by the link's saveIndex; the reply arrives as 1004 with isDev false,
                    // which closes the chooser.
                    mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(),
                            distinguish.saveIndex, 0);
                    isDev = false;
                }
                // Runs for every linked scene, so scenes already linked are dropped from the add
                // request.
                DelScene(distinguish.bIndex);
            }
        }
        // Nothing new to add: the chooser closes.
        if (mSceneListScene_selectList.size() == 0)
            sence_SelectorPopWindow.dismiss();
        else {
            //传递的设备列表为空
            mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID,
                    mSceneTabInfo_Main.getIntIndex(),
                    mSceneListScene_selectList,
                    new ArrayList<RoomDeviceInfo>());
        }
        // Collapses every scene row.
        mChainTaskScenarionAdapter.setOpenallList(false);
    }

	
	private boolean isDelScene(int intIndex){
		// True when no chosen scene has this bIndex.
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getbIndex()){
				return false;
			}
		}
		return true;
	}

	
	private void DelScene(int intIndex){
		// Removes the first chosen scene with this bIndex.
		SceneTabInfo mSceneTabInfo_temp = null;
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getbIndex()){
				mSceneTabInfo_temp = item;
				break;
			}
		}
		if(mSceneTabInfo_temp != null)
			mSceneListScene_selectList.remove(mSceneTabInfo_temp);
	}

	

	/**
     * 輸入场景名字
     *
     * */
    private void showNameDialo() {
        // Name dialog: OK reports a blank name through getHelper().showMessage and otherwise
        // closes the dialog.
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View view = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
        dialog.setContentView(view);

        final EditText name_et = (EditText) view.findViewById(R.id.camera_name_et);
        TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newname = name_et.getText().toString();
				if (newname.trim(). length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog. dismiss();
				}
			}
		});
        name_change_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog. dismiss();
			}
		});
        dialog.show();
    }

    


    /**
     * 提醒对话框提交是否启用场景
     *
     * */
    private void showCommitDialog() {
        // Shown when an add fails (991); its OK sends createTimeTaskTable with the name, day mask
        // and delay once all three fields are non-empty.
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(view);

        TextView sys_title_tv = (TextView)view.findViewById(R.id.sys_title_tv);
        TextView sys_show_tv = (TextView)view.findViewById(R.id.sys_show_tv);
        TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || 
						StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || 
						StringUtils.isEmpty(scenario_name_et.getText().toString())){
					getHelper().showMessage(R.string.configuration_info);
				}else{

					mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, 
							scenario_name_et.getText().toString(), 
							weekcommit, 
							task_Time_seconds);
					
					dialog. dismiss();
				}
			}
		});
        name_change_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog. dismiss();
			}
		});
        dialog.show();
    }

	@Override
	public void listViewInVisvibleChanged(boolean enable, int index) {
		
	}

	@Override
	public void listviewEnable(SceneTabInfo sceneInfo, boolean isEnable) {
		
	}

	public String getStringdelay(){
		// Recomputes task_Time_seconds from delaymin and delaysec and builds the label: 1 minute
		// 30 seconds gives 90 and 1, the minute text, 30, the second text. delayhour is not part
		// of the total.
		task_Time_seconds = delaymin*60 + delaysec;

		String string = "";
		if(delaymin >=0)
			string = delaymin + getString(R.string.minute);
		if(delaysec>=0)
			string += delaysec+ getString(R.string.second);
		return string;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handlers are removed so DataCenterManager does not post here while paused.
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
	}

	@Override
	protected void onResume() {
		// Skipped on large screens before the views exist; onConfigurationChanged installs the
		// handlers then.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();
			
			//初始化灯光列表
			mTempAdjCustomControlInfoList.clear();
			// Default open and close entries come first; custom entries from the light control
			// request are appended by setCallBack's listener.
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
			
			// The reply arrives through BackgroundLightDispatcher.
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
			
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the add-scene screen; result 1 means a scene was created.
		if(requestCode == 100 && resultCode ==1){
			initData();
		}
			
	}

	
	
	private void myRemoveAll(List<RoomDeviceInfo> mList , List<RoomDeviceInfo> mListTemp){
		// Removes from mList every entry whose deviceIndex appears in mListTemp, so all channels
		// of a device go: picking channel 1 of a three-channel device removes all three entries.
		List<RoomDeviceInfo> mList_remove = new ArrayList<RoomDeviceInfo>();
		for(RoomDeviceInfo item : mList){
			for(RoomDeviceInfo item_temp : mListTemp){
				if(item.deviceIndex == item_temp.deviceIndex){
					mList_remove.add(item);
					break;
				}
			}
		}
		mList.removeAll(mList_remove);
	}

	
	
	private void myRemoveAllScene(List<SceneTabInfo> mList , List<SceneTabInfo> mListTemp){
		// Same as myRemoveAll, matching scenes by bIndex.
		List<SceneTabInfo> mList_remove = new ArrayList<SceneTabInfo>();
		for(SceneTabInfo item : mList){
			for(SceneTabInfo item_temp : mListTemp){
				if(item.getbIndex() == item_temp.getbIndex()){
					mList_remove.add(item);
					break;
				}
			}
		}
		mList.removeAll(mList_remove);
	}

	
	/** 判断这个设备是否选中 **/
	private boolean isSelectRoomDevice(int mDeviceIndex, int mChannel){
		// True when a non-key entry of selectDevices has this index and channel.
		for(RoomDeviceInfo item : selectDevices){
			if(mDeviceIndex == item.deviceIndex && !item.isKey)
				if(mChannel == item.channel)
					return true;
		}
		return false;
	}

	
	
	/** 判断这个场景是否选中 **/
	private boolean isSelectScene(int intIndex){
		// True when a linked scene has this int index.
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getIntIndex())
				return true;
		}
		return false;
	}

	
	
	private boolean isInnetgate(int index){
		// True when any link of the scene has this bIndex.
		for(SceneOrDevDistinguish item : mSceneTabInfo_Main.LinkSceneList){
			if(index == item.bIndex)
				return true;
		}
		return false;
	}

	
	public void setSceneView(int mDeviceType, final RoomDeviceInfo rdi, boolean isEnableBufangSwitch) {
		// Sets up the trigger rows and label for a trigger type; mChainDevice must be set first,
		// as the type checks read it. isEnableBufangSwitch true keeps the current isEnablebufang
		// instead of reloading it from the scene.
		LogHelper.d("mDeviceType="+mDeviceType);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		// Every call rewrites the name field with the stored name, replacing any typed text.
		scenario_name_et.setText("" + mSceneTabInfo_Main.getName());
		
		LogHelper.d("setSceneView  调用 编辑任务传感器类型：mDeviceType=" + mDeviceType);
		// Types with rows: 3, 5, 10 to 19 except 15, 9, 8, 4, 25 and 26.
		if(mDeviceType == 3 || mDeviceType == 5
				|| (mDeviceType >= 10 && mDeviceType <= 19 && mDeviceType != 15 && mDeviceType != 36)
				|| mDeviceType == 9 || mDeviceType == 8 || mDeviceType == 4
				|| mChainDevice.originalType == 25 || mChainDevice.originalType == 26)
		{
			// Both branches end the same way: camera versionData above 8 hides the bufang row,
			// otherwise it shows.
			if((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0x000000f0) > 0){
				//灯光控制可显示
				if(myCamera != null){
					if( myCamera.versionData > 8){
						//比较版本
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
					
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}else{
				//灯光控制隐藏
			
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					
					if(myCamera.versionData > 8 ){
						tx_task_chainaction_rl.setVisibility(View.GONE);

					}else{
					
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				
				}
				
			}
			
			if(!isEnableBufangSwitch)
				isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0;
			if(isEnablebufang){
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			}
			else
			{
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			
			// Bit 0 of the stored flag is the switch state.
			isEnableswitch = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0x00000001) == 1;
			LogHelper.d("isEnableswitch=" + isEnableswitch + "   mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]  = "+mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
			if(isEnableswitch){
				
				switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
				
				if( mChainDevice.originalType == 9 || mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					
					
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
					
				}else{
				
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
				}
	
			}else{
				switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
	
				if( mChainDevice.originalType == 9 || mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					
					
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
					
				}else{
				
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
				}
	
			}
			
			
			// Per-type rows: types 5 and 3 follow the camera version for bufang (type 3 also shows
			// the switch), 9, 8, 4, 25 and 26 show only the switch, and other grouped types show
			// the switch with bufang turned off.
			if(mDeviceType == 5 && mDeviceType != 15 
					&& mDeviceType != 36) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData >8){
						
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}

			}else if(mDeviceType == 3){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData >8){
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}else if(mDeviceType == 9 
					|| mDeviceType == 8
					|| mDeviceType == 4
					|| mChainDevice.originalType == 25){
				//隐藏灯光控制, 显示开关动作
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}else if(mDeviceType == 26){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}
			else{    
				//隐藏灯光控制
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
				isEnablebufang = false ;
				LogHelper.d("mDeviceType=33333333");
			}
			
		}
		else
		{
			tx_task_chainaction_switch_rl.setVisibility(View.GONE);
			tx_task_chainaction_rl.setVisibility(View.GONE);
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		}

		// Plain triggers show their name only when the stored channel byte is above 0.
		if(mDeviceType != 7 && mDeviceType != 33 && mDeviceType != 20){
			if((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] ) > 0){
				chaindevice_task_tv.setText("" + rdi.deviceName);
			}
		}else if(mDeviceType == 20){
			//RF 消息按键
			final RoomDeviceInfo	mRemoControlExt = rdi;
			
			// Local key entry; it does not change the mRdi field.
			RoomDeviceInfo	mRdi = new RoomDeviceInfo();
			
			mRdi.isSelect = true ;
			// The low byte of the flag serves as key index while getIRkeyInfo names the key, and
			// then deviceIndex is replaced with the remote's index, so these steps must stay in
			// this order.
			mRdi.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0x000000ff;
			mRdi.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8 ;
			mRdi.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] ;

			mRdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
			mRdi.isKey = true;
			getIRkeyInfo(mRdi);
			mRdi.originalType = 20;
			
			mRdi.deviceIndex = mRemoControlExt.deviceIndex;
			mChainDevice = mRdi;
			
			// Shows the remote's tab name followed by the key name.
			chaindevice_task_tv.setText( rdi.getTabName()+mChainDevice.deviceName);
		}else if(mDeviceType == 33){
			// Finger lock triggers show their event after a dash.
			chaindevice_task_tv.setText(rdi.deviceName+"-"+rdi.fingerLockEventName);
		}else{
			// Environment triggers show their condition after a dash.
			chaindevice_task_tv.setText("" + rdi.deviceName+"-"+rdi.EnvName);
		}
	}

	public void initShowFingerLockPopWindow(){
		// Builds the finger lock event popup for mRdi: one of five rows is preselected from
		// mFingerLockEvent, each row sets the event 0 to 4, and OK applies it through the
		// change-select methods before going back to the chooser.
		mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_finger_lock, null);
		// The size is MATCH_PARENT in both directions, and focusable is true so the window
		// takes key and touch focus from the activity.
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		
		final RelativeLayout finger_lock_event1= (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout finger_lock_event2 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout finger_lock_event3 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout finger_lock_event4 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout finger_lock_event5 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);

		// -1 leaves every row unselected.
		switch (mFingerLockEvent) {
			case 0x00:
				finger_lock_event1.setSelected(true);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x01:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(true);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x02:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(true);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x03:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(true);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x04:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(true);
				break;
	
			default:
				break;
		}
		
		
		finger_lock_event1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(true);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x00;
			}
		});
		
		
		finger_lock_event2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(true);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x01;
			}
		});
		
		
		finger_lock_event3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(true);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x02;
			}
		});
		
		
		finger_lock_event4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(true);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x03;
			}
		});
		
		
		finger_lock_event5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(true);
				mFingerLockEvent  = 0x04;
			}
		});
		
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(continueAdd_TrigSource){
					// In the extra-trigger flow cancel builds a new chooser.
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow == null)
						initShowChooseDevicePopWindow();
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock = false;
				isChangeFingerLockData = false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});

		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
					// OK reopens the chooser it came from, building it if needed.
					if(continueAdd_TrigSource){
						if(mMorescenarioSelectorPopWindow == null)
							initShowChooseMoreDevicePopWindow();
						mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
					}else{
						if(scenarioSelectorPopWindow == null)
							initShowChooseDevicePopWindow();
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
					}
					isEditFingerLock = false;
					// Only a chosen event, 0 or more, is applied; with -1 the selection stays as
					// it was.
					if(mFingerLockEvent >= 0){
						// Stored on mRdi so the tree fills can copy it.
						mRdi.mFingerLockEvent = mFingerLockEvent;
						if(continueAdd_TrigSource){
							changeSelectMoreEnv(mRdi);
						}else			
							changeSelectEnv(mRdi);
						isChangeFingerLockData = true;
					}
				mFingerLockSelectorPopWindow.dismiss();
			}
		});

		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 首次触摸PopupWindow外部时，换上在外部触摸时关闭PopupWindow的拦截器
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

	private String getEnvirName(int envir)
	{
		// Maps a number to a kind name: up to 15 temperature, 16 to 26 humidity, 27 to 37 light,
		// anything above 37 an empty string.
		String strEnvirName = "";
		if (envir <= 15)
		{
			strEnvirName = getString(R.string.devname_temperature);
		}
		else if (envir > 15 && envir <= 26)
		{
			strEnvirName = getString(R.string.devname_humidity);
		}
		else if (envir > 26 && envir <= 37)
		{
			strEnvirName = getString(R.string.devname_light);
		}

		return strEnvirName;
	}

	private void setEnvironmentAdapterData(RoomDeviceInfo rdi)
	{
		// Fills the environment tree, ticking entries whose environmentIndex appears in
		// selectDevices.
		if (isGetRoomSuccess && isGetAllDeviceSuccess)
		{
			for (int i = 0; i < EnvirRoom.size(); i++)
			{
				List<RoomDeviceInfo> rds = new ArrayList<>();
				for (int j = 0; j < EnvironmentDevices.size(); j++)
				{
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex())
					{
						EnvironmentDevices.get(j).isSelect = isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						rds.add(EnvironmentDevices.get(j));
					}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(rds);
			}
			mAddChainEnvRspSceneAdapter.setData(EnvirRoom);
			mAddChainEnvRspSceneAdapter.Envrdi = rdi;
			isEditEnvData = true;
		}
	}

	private void initShowChoosemEnvDevicePopWindow()
	{
		// Builds the environment condition popup for mRdi: three sections each with a higher or
		// lower picker, a value picker and a text field; OK encodes the chosen section into
		// envIndex and a label, applies it and reopens the chooser.
		LayoutInflater inflater = LayoutInflater.from(this);
		mEnvSelectorPopView = inflater.inflate(R.layout.dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// Reset on each build so no condition counts as chosen until a header is tapped.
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
		TextView selected_title2 = (TextView) mEnvSelectorPopView.findViewById(R.id.selected_title2);
		selected_title2.setText("" + getString(R.string.please_select_trriger_condition));
		chian_temp_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Typed temperatures above 60 are cleared with a toast.
				if (!StringUtils.isEmpty(arg0.toString()) && StringUtils.isNumber2(arg0.toString()))
				{
					if (Integer.parseInt(arg0.toString()) > 60)
					{
						chian_temp_edittext.setText("");
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
					}
				}
			}
		});

		chian_temp_edittext2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Typed humidity above 100 is cleared with a toast.
				if (!StringUtils.isEmpty(arg0.toString()))
				{
					if (Integer.parseInt(arg0.toString()) > 100)
					{
						chian_temp_edittext2.setText("");
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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
		final List<String> mList = new ArrayList<String>();
		mList.add(getString(R.string.chain_env_level_higher));
		mList.add(getString(R.string.chain_env_level_lower));
		// All three level pickers share the higher and lower labels and start at higher.
		chain_env_level.setData(mList);
		chain_env_level2.setData(mList);
		chain_env_level3.setData(mList);
		chain_env_level.setSelected(mList.get(0));
		chain_env_level2.setSelected(mList.get(0));
		chain_env_level3.setSelected(mList.get(0));

		final List<String> mValue1 = new ArrayList<String>();// 温度
		final List<String> mValue2 = new ArrayList<String>();// 湿度

		// str4 is recreated on each build, so a typed light value is gone after a rebuild.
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
			public void onSelect(String text)
			{
				tempLevel = text;
			}
		});
		chain_env_value.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				tempValue = text;
			}
		});
		chain_env_level2.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				humLevel = text;
			}
		});
		chain_env_value2.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				humValue = text;
			}
		});
		chain_env_level3.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				lightLevel = text;
			}
		});
		chain_env_value3.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				lightValue = text;
			}
		});
		for (int i = 0; i < EnvironmentDevices2.size(); i++)
		{
			mValue1.add(EnvironmentDevices2.get(i).deviceName);
		}
		for (int i = 0; i < EnvironmentDevices3.size(); i++)
		{
			mValue2.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(mValue1);
		chain_env_value2.setData(mValue2);
		chain_env_value3.setData(str4);
		// Defaults: temperature index 50 is 15, humidity index 50 is 50, light index 5 is 500.
		chain_env_value.setSelected(mValue1.get(50));
		chain_env_value2.setSelected(mValue2.get(50));
		chain_env_value3.setSelected(str4.get(5));
		tempLevel = mList.get(0);
		tempValue = mValue1.get(50);
		humLevel = mList.get(0);
		humValue = mValue2.get(50);
		lightLevel = mList.get(0);
		lightValue = str4.get(5);

		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});

		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// Cancel goes back to the chooser it came from.
				if (scenarioSelectorPopWindow == null)
				{
					initShowChooseDevicePopWindow();
				}
				if (continueAdd_TrigSource)
				{
					initShowChooseMoreDevicePopWindow();
				}
				else
				{

					if (scenarioSelectorPopWindow == null)
					{
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}

		});

		mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// Only the first chosen section is used, checked in the order temperature,
				// humidity, light.
				if (changeTemp)
				{
					if (chian_temp_edittext.isShown())
					{
						// While the text field shows, its text wins over the picker.
						tempValue = chian_temp_edittext.getText().toString();
						if (StringUtils.isEmpty(tempValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						// Any text starting with 0 or -0 becomes 0, so 05 and -07 are both stored
						// as 0.
						if (tempValue.startsWith("0") || tempValue.startsWith("-0"))
						{
							tempValue = "0";
						}
						if (!StringUtils.isNumber2(tempValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
							return;
						}
					}
					getUpAct(tempLevel);
					int temp = Integer.parseInt(tempValue);
					// For example 25 with lower gives (25 << 3) | (1 | 2) = 203.
					envIndex = (temp << 3) | (UpAct | 2);
					// The label joins the first pseudo room's name, the level text, the value and
					// ℃.
					mRdi.EnvName = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
					isChangeEnvData = true;
				}
				else if (changeHum)
				{
					if (chian_temp_edittext2.isShown())
					{
						humValue = chian_temp_edittext2.getText().toString();
						if (StringUtils.isEmpty(humValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						else if (humValue.startsWith("0"))
						{
							// Humidity text starting with 0 becomes 0.
							humValue = "0";
						}
					}
					getUpAct(humLevel);
					int hum = Integer.parseInt(humValue);
					// For example humidity 40 with higher gives (40 << 3) | (0 | 4) = 324.
					envIndex = (hum << 3) | (UpAct | 4);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
					isChangeEnvData = true;
				}
				else if (changeLight)
				{
					if (chian_temp_edittext3.isShown())
					{
						lightValue = chian_temp_edittext3.getText().toString();
						if (StringUtils.isEmpty(lightValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						else if (lightValue.startsWith("0"))
						{
							lightValue = "0";
						}
					}
					getUpAct(lightLevel);

					int lx = Integer.parseInt(lightValue);
					// For example light 500 with lower gives (500 << 3) | (1 | 6) = 4007.
					envIndex = (lx << 3) | (UpAct | 6);
					mRdi.EnvName = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
					isChangeEnvData = true;
				}

				// The condition is applied only when mRdi has a label.
				if (!StringUtils.isEmpty(mRdi.EnvName2))
				{
					if (continueAdd_TrigSource)
					{
						changeSelectMoreEnv(mRdi);
					}
					else
					{
						changeSelectEnv(mRdi);
					}
				}
				if (continueAdd_TrigSource)
				{
					if (mMorescenarioSelectorPopWindow == null)
					{
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				else
				{
					if (scenarioSelectorPopWindow == null)
					{
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
			}
		});

		// the first outside touch only arms the interceptor; the next one dismisses the popup
		mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event)
			{
				if ((event.getAction() == MotionEvent.ACTION_OUTSIDE))
				{
					mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event)
						{
							if ((event.getAction() == MotionEvent.ACTION_OUTSIDE))
							{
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

		mEnvSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss()
			{
				LogHelper.i("", "setOnDismissListener");
				// Every dismiss ends the environment edit.
				isEditEnvData = false;
			}
		});
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	private void changeSelectMoreEnv(RoomDeviceInfo rdi)
	{
		// Applies a confirmed condition in the extra-trigger flow: a copy of the device takes the
		// current event and envIndex, and the tree is refilled with it ticked.
		List<RoomDeviceInfo> rdis = new ArrayList<RoomDeviceInfo>();
		mEnvinfo2 = new RoomDeviceInfo(rdi);
		rdi.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		rdis.add(mEnvinfo2);
		LogHelper.tipOutPut(getClass().getSimpleName(), "");
		setMoreTriggerDevAdapter(rdis.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
	}

	
	private void initKeyPopWindow(final RoomDeviceInfo info) {
		// Key popup for a response IR device: several keys may be ticked, OK refreshes the
		// response tree, and closing any other way unticks all the device's keys.
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popWindow = new PopupWindow(mKeyPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mKeyPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.please_select_ir_code));

		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(
				EditChainScenarioActivity.this, true);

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
						popWindow.dismiss();
					}
				});

		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popWindow.dismiss();
					}

				});

		// The first outside touch arms the interceptor; the next one dismisses the window
		popWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		popWindow.setOnDismissListener(new OnDismissListener() {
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

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	
	private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
		// Single-select key popup for the trigger tree; OK makes the IR device the trigger and
		// updates the tree's ticks.
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popWindow = new PopupWindow(mKeyPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mKeyPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(""+getString(R.string.please_select_ir_code));

		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(
				EditChainScenarioActivity.this);
		adapter.setSingle(true);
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
						popWindow.dismiss();
					}
				});

		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
						// The IR device entry becomes the trigger; its ticked key stays in its
						// irKeyList.
						mChainDevice = info;
						resetTriggerDevice(info);
						popWindow.dismiss();
					}
				});

		popWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}

				return false;
			}
		});

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					// Closing without OK keeps the key ticks when the current trigger is an IR key
					// and clears them otherwise.
					if (mChainDevice != null && mChainDevice.isKey) {

					} else {
						for (int i = 0; info.irKeyList != null
								&& i < info.irKeyList.size(); i++) {
							info.irKeyList.get(i).isSelect = false;
						}
					}
				}
				mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
			}
		});

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	private void changeSelectEnv(RoomDeviceInfo info) {
		// Applies a confirmed condition to the single trigger: the copy with event and envIndex
		// becomes the only selected entry and the new mChainDevice, the label and rows are
		// updated, and the trigger tree is refilled.
		selectDevices.clear();
		remainingDevices.clear();
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex=envIndex;
		selectDevices.add(mEnvinfo2);
		remainingDevices.addAll(allDevices);
		myRemoveAll(remainingDevices, selectDevices);
		if(selectDevices.size()>1){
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
			
			
		}else{
			mChainDevice = selectDevices.get(0);
			if(mChainDevice.originalType == 7 || mChainDevice.originalType == 33){
				if(mChainDevice.originalType == 7)
				{
					// Environment triggers get their label from ChangeEnvDevName.
					ChangeEnvDevName(mChainDevice);
				}else if(mChainDevice.originalType == 33){
					chaindevice_task_tv.setText(mChainDevice.deviceName+mChainDevice.fingerLockEventName);
				}
					
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+"    mChainDevice.EnvName="+mChainDevice.EnvName+"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}else{
				chaindevice_task_tv.setText("" + mChainDevice.deviceName);
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+mChainDevice.EnvName+"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}
			
			
			// Same row rules as changeSelectDevice.
			if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if (myCamera != null)
				{
					if (myCamera.versionData > 0x08)
					{
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}
					else
					{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				isEnablebufang = false;
			} else {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				isEnablebufang = false;
			}
			
			if(mChainDevice.originalType == 3 ||
					(mChainDevice.originalType>=10&&mChainDevice.originalType<=19&&mChainDevice.originalType!=15&&mChainDevice.originalType!=36)||
					mChainDevice.originalType==9||
					mChainDevice.originalType==4||
					mChainDevice.originalType==25||
					mChainDevice.originalType==8||
					mChainDevice.originalType==26)
			{
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}else{
				tx_task_chainaction_switch_rl.setVisibility(View.GONE);
				isEnableswitch = false;
			}
			
			// Refills the trigger tree with the new condition.
			setAdapterData();
			mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		}
	}

	private boolean ChangeEnvDevName(RoomDeviceInfo mEnvinfo2) {
		for (RoomDeviceInfo info : allDevices) {
			// Labels the trigger from mChainDevice's environmentIndex, storing the label on the
			// matching allDevices entry; returns false when no device has that index.
			if (mEnvinfo2.deviceIndex == info.deviceIndex) {
				// Decode the environment condition packed into environmentIndex
				info.EnvName = "-"+getEnvirName2(((mChainDevice.environmentIndex) >>> 1) & 0x3) + getEnvMsg((mChainDevice.environmentIndex) & 0x01, ((mChainDevice.environmentIndex & 0x7FFF8) >>> 3) & 0xFFFFF)+getEnvirName3(((mChainDevice.environmentIndex) >>> 1) & 0x3);
				chaindevice_task_tv.setText(mChainDevice.deviceName + info.EnvName);
				return true;
			} 
		}
		return false;
	}

	private boolean isSelectEnv(int environmentIndex) {
		// True when any selected entry has this environmentIndex.
		for (RoomDeviceInfo info : selectDevices) {
			if (environmentIndex == info.environmentIndex) {
				return true;
			}
		}
		return false;
	}

	public void initAlldefaultLifeScene() {
		mSceneListSceneAll.clear();
	}

	private void resetAdapterData() {
		// Hands the device, preset, key, scene map and light lists to the scene adapter once all
		// four load flags are set.
		if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess
				&& isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
			
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter
					.setDevData(allDevices);
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}

	}

	private void changeUiInSelectScenarioOrDevice() {
		// Switches between the first-add rows and the continue rows: with linked scenes or
		// response devices present the continue row and list show.
		if (mSceneListScene_selectList.size() > 0) {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(
					View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			add_chian_line3.setVisibility(View.VISIBLE);
		} else {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(
					View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);
			add_chian_line3.setVisibility(View.GONE);
			
		}

		if (selectRspDevices.size() > 0) {
			add_dev_rsp_rl.setVisibility(View.GONE);
			continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
			rsp_dev_ll.setVisibility(View.VISIBLE);
		} else {
			add_dev_rsp_rl.setVisibility(View.VISIBLE);
			continue_add_rsp_dev_rl.setVisibility(View.GONE);
			rsp_dev_ll.setVisibility(View.GONE);
		}
	}

	private void initTaskDevProPopWindow() {
		// Builds the response-device chooser and its multi-select adapter; OK passes the ticks to
		// changeSelectRspDevice.
		mDevSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mDevSelectorPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mDevSelectorPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.sel_scenario_rsp));
		
		// The adapter's second argument is false in the extra-trigger flow and true on the
		// response path.
		if (continueAdd_TrigSource) {
            mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(EditChainScenarioActivity.this, false);
		} else {
            mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(EditChainScenarioActivity.this, true);
		}
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);

		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDevSelectorPopWindow.dismiss();
					}
				});

		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmDevData = true;
						
						// OK does not dismiss; a successful add reply closes the popup.
						changeSelectRspDevice();
					}
				});

		mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mDevSelectorPopWindow.dismiss();
								return false;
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

		mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

	}

	private void returnSelectTaskDevice() {
		List<RoomInfo> selectRspDevices = mAddLifeRspDeviceAdapter
				.getSelectRooms();

		List<RoomDeviceInfo> mRotimpDevList = new ArrayList<RoomDeviceInfo>(
				allDevices);
		mRotimpDevList.retainAll(selectRspDevices);
		for (int i = 0; i < mRotimpDevList.size(); i++) {
			mRotimpDevList.get(i).isSelect=false;
		}
	}

	private void initPresetPopWindow(final RoomDeviceInfo info) {
		// Preset popup for the gateway entry; closing without OK unticks every preset.
		isConfirmKeyData = false;
		View mPresetPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);

		final PopupWindow popWindow = new PopupWindow(mPresetPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView preset_device_lv = (ListView) mPresetPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mPresetPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.selector_rsp_preset));

		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(
				EditChainScenarioActivity.this);

		adapter.setData(info.presetLists);
		preset_device_lv.setAdapter(adapter);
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
						popWindow.dismiss();
					}
				});

		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popWindow.dismiss();
					}
				});

		popWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		popWindow.setOnDismissListener(new OnDismissListener() {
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

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	private void setAdapterDevData() {

		// Builds the response-device tree: the preset and motion pseudo rooms are removed, each
		// room lists its devices of allowed types and its IR remotes with key lists, and the
		// gateway's own room gets one gateway entry holding every preset.
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess
				&& isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size()
					+ "    presetDevices = " + presetDevices.size()
					+ "   allDevices" + allDevices + "  mKeyDeviceList="
					+ mKeyDeviceList);
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				if (allRoom.get(i).getRoomName()
						.equals(getString(R.string.preset_netgate_list_panel))) {
					allRoom.remove(i);
					// Steps back so the loop visits the entry that moved into the removed slot.
					i--;
				}else if (allRoom.get(i).getRoomName()
						.trim().equals(getString(R.string.motion_netgate_list_panel))) {
					allRoom.remove(i);
					i--;
				}
			}

			for (int i = 0; i < allRoom.size(); i++) {

				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {

					// Types 15 and 36 are never offered as responses.
					if (allDevices.get(j).originalType != 15
							&& allDevices.get(j).originalType != 36) {

						if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& ((allDevices.get(j).originalType >= 10 && allDevices
										.get(j).originalType <= 20)
										|| allDevices.get(j).originalType == 3
										|| allDevices.get(j).originalType == 5
										|| allDevices.get(j).originalType == 26 || allDevices.get(j).originalType == 39)) {
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rdi.add(allDevices.get(j));
						} else if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& allDevices.get(j).originalType == 27)
						{
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rdi.add(allDevices.get(j));
						} else if ((allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
								&& allDevices.get(j).originalType == 37)
						{
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							// Type 37 lights get one sub-entry per light control item that is not
							// a custom table entry.
							allDevices.get(j).mAdjustableLightControlInfoList
									.clear();
							for (int k = 0; k < mTempAdjCustomControlInfoList
									.size(); k++) {
								RoomDeviceInfo rdiAdj = new RoomDeviceInfo(
										mTempAdjCustomControlInfoList.get(k),
										allDevices.get(j));
								if (!rdiAdj.isAdjCustomControlTable) {
									allDevices.get(j).mAdjustableLightControlInfoList
											.add(rdiAdj);
								}
							}
							rdi.add(allDevices.get(j));
						}
					}

				}

				for (int k = 0; k < mKeyDeviceList.size(); k++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(k).roomIndex) {
						mKeyDeviceList.get(k).isSelect = false;
						mKeyDeviceList.get(k).rspSelectSum = 1;
						String[] keyName = null;
						switch (mKeyDeviceList.get(k).bTabType) {
						case 0:
							keyName = getResources().getStringArray(
									R.array.air_condition_key_name);
							break;
						case 1:
							keyName = getResources().getStringArray(
									R.array.dvd_key_name);
							break;
						case 2:
							keyName = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:
							keyName = getResources().getStringArray(
									R.array.music_key_name);
							break;
						case 4:
							keyName = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 5:
							keyName = getResources().getStringArray(
									R.array.air_purifier_key_name);
							break;
						case 7:
							keyName = getResources().getStringArray(
									R.array.Television_key_name);
							break;
						default:
							break;
						}
						if (mKeyDeviceList.get(k).bTabType == 0
								&& CalvaNixApplication.getInstance()
										.getVersionSuffix().equals("25")) {
							mKeyDeviceList.get(k).irKeyList = DataCenterManager
									.getInstance().getAllAirIrKey(
											mKeyDeviceList.get(k).bTabIndex,
											mKeyDeviceList.get(k).remotebSensorIndex);
						} else {
							List<IRKey> list = new ArrayList<IRKey>();
							for (int l = 0; keyName != null
									&& l < keyName.length; l++) {
								IRKey key = new IRKey(l, keyName[l],
										mKeyDeviceList.get(k).bTabIndex,
										mKeyDeviceList.get(k).remotebSensorIndex);
								list.add(key);
							}
							mKeyDeviceList.get(k).irKeyList = list;
						}
						rdi.add(mKeyDeviceList.get(k));
					}

				}

				// 添加网关预置位
				if( DataCenterManager.currentGatewayInfo != null)
					{
						// The gateway entry appears only when presets are supported, its room
						// matches and at least one preset exists.
						if(DataCenterManager.currentGatewayInfo.getFgSupportPreset() == 1 &&  DataCenterManager.currentGatewayInfo
									.roomIndex == allRoom.get(i).getRoomIndex()){
						 
						RoomDeviceInfo presetInfo =  new RoomDeviceInfo(DataCenterManager.currentGatewayInfo);//获取网关信息
						presetInfo.presetLists.clear();
						if(presetDevices.size() >0){
							List<RoomDeviceInfo> presetDeviceList = new ArrayList<RoomDeviceInfo>();
							for(int k = 0;k < presetDevices.size();k++){
								
								presetDevices.get(k).isSelect = false; 
								presetDevices.get(k).rspSelectSum = 1;
								presetDeviceList.add(presetDevices.get(k));
							}
							
							presetInfo.presetLists.addAll(presetDeviceList);
							rdi.add(presetInfo);
						}
					  }
					}
				
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				setMultiSensorChannelName(rdi);

				allRoom.get(i).setRd(rdi);

			}

			if (null != allRoom) {
				mAddLifeRspDeviceAdapter.setData(allRoom);
				mAddLifeRspDeviceAdapter.setIsmulSelect(true);
				mAddLifeRspDeviceAdapter
						.setCallBack(mShowKeyDeviceCallBack);

			}
		}
	}

	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		// Turns the ticked response tree into rows with staggered delays and submits them, either
		// as responses or, in the extra-trigger flow, as trigger sources.
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {

			List<RoomDeviceInfo> rdTrigSource = new ArrayList<RoomDeviceInfo>();
			String tip = "";
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms()
					.size(); i++) {

				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					tip = tip + "\n"+"房间: "
							+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRoomName();
					for (int j = 0; j < mAddLifeRspDeviceAdapter
							.getSelectRooms().get(i).getRd().size(); j++) {
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j).isSelect) {

							if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).isGateWay) {
								// 网关预置位
								for (RoomDeviceInfo channel : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).presetLists) {
									if (channel.isSelect) {

										// The starting delay comes from DeviceMaxDelayTime; each
										// added row raises it by one second, so three copies
										// starting at 4 get 4, 5 and 6.
										int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main);
										
										// rspSelectSum above 1 adds that many copies of the item.
										if (channel.rspSelectSum > 1) {
											for (int k = 0; k < channel.rspSelectSum; k++) {
												tip = tip + "\n"+"网关预置位: "
														+ channel.deviceName;
												RoomDeviceInfo rdi = new RoomDeviceInfo(
														channel);
												rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												// randnum keeps the device's position in its room.
												rdi.randnum = j;
												rdi.timeDelaySecond = minDelay;
												rdTrigSource.add(rdi);
												minDelay += 1;
											}
										} else {
											tip = tip + "\n"+"网关预置位: "
													+ channel.deviceName;

											channel.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											channel.randnum = j;
											channel.timeDelaySecond = minDelay;
											rdTrigSource.add(channel);

											minDelay += 1;

										}

									}
								}
							} else if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).originalType == 37)
							{
								for (RoomDeviceInfo channel : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).mAdjustableLightControlInfoList) {
									if (channel.isSelect) {

										int minDelay = 0;
										minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main,rdTrigSource);

										if (channel.rspSelectSum > 1) {
											for (int k = 0; k < channel.rspSelectSum; k++) {
												tip = tip + "\n"+"可调灯带: "
														+ channel.deviceName;
												if (channel.isAdjCustomControlTable) {
													RoomDeviceInfo rdi = new RoomDeviceInfo(
															channel);
													rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													rdi.randnum = j;
													rdi.timeDelaySecond = minDelay;
													rdTrigSource.add(rdi);
													minDelay += 1;
												} else {
													tip = tip + "\n"+"设备: "
															+ channel.deviceName;

													if (channel.isAdjCustomControlTable) {
														channel.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
														channel.randnum = j;
														channel.timeDelaySecond = minDelay;
														rdTrigSource
																.add(channel);
														minDelay += 1;
													} else {
														RoomDeviceInfo rdi = new RoomDeviceInfo(
																channel);
														rdi.randnum = j;
														rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
														rdi.timeDelaySecond = minDelay;
														rdTrigSource.add(rdi);
														minDelay += 1;
													}
												}
											}
										} else {
											tip = tip + "\n"+"可调灯带: "
													+ channel.deviceName;

											channel.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											channel.randnum = j;
											channel.timeDelaySecond = minDelay;
											rdTrigSource.add(channel);

											minDelay += 1;
										}
									}
								}
							}

							else {

								// For IR devices the delay starts from the device, and each ticked
								// key adds a row named device-key.
								int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j), mSceneTabInfo_Main);

								for (IRKey key : mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).irKeyList) {
									if (key.isSelect) {

										if (key.rspSelectSum > 1) {
											for (int k = 0; k < key.rspSelectSum; k++) {

												rdTrigSource
														.add(new RoomDeviceInfo(
																mAddLifeRspDeviceAdapter
																		.getSelectRooms()
																		.get(i)
																		.getRd()
																		.get(j).deviceName
																		+ "-"
																		+ key.keyName,
																key.deviceIndex,
																key.tabIndex,
																key.keyCode,
																minDelay, true));
												minDelay += 1;
											}
										} else {

											rdTrigSource
													.add(new RoomDeviceInfo(
															mAddLifeRspDeviceAdapter
																	.getSelectRooms()
																	.get(i)
																	.getRd()
																	.get(j).deviceName
																	+ "-"
																	+ key.keyName,
															key.deviceIndex,
															key.tabIndex,
															key.keyCode,
															minDelay, true));
											minDelay += 1;
										}

									}
								}

							}

						} else {
							RoomDeviceInfo channel = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j);

							if (channel.isSelect) {

								// Plain devices are copied with the delay; type 27 copies use the
								// BGM_7 adapter type.
								int minDelay = DeviceMaxDelayTime.getDeviceDelaySec(channel, mSceneTabInfo_Main);

								if (channel.rspSelectSum > 1) {
									for (int k = 0; k < channel.rspSelectSum; k++) {
										RoomDeviceInfo rdi = new RoomDeviceInfo(
												channel);
										if (channel.originalType == 27) {

											rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}
										rdi.randnum = j;
										rdi.timeDelaySecond = minDelay;
										rdTrigSource.add(rdi);
										minDelay += 1;
									}
								} else {

									tip = tip + "\n"+"设备: "
											+ channel.deviceName;
									RoomDeviceInfo rdi = new RoomDeviceInfo(
											channel);
									if (channel.originalType == 27) {

										rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									}
									rdi.randnum = j;
									rdi.timeDelaySecond = minDelay;
									rdTrigSource.add(rdi);
									minDelay += 1;
								}

							}
						}
					}
				}
			}

			LogHelper.tipOutPut(this.getClass().getSimpleName(), tip);
			// Blocked while another submit is pending.
			if (isCommiting) {
				ToastUtils.showShort(EditChainScenarioActivity.this,
						R.string.confirm_tip1);
				return;
			}
			isCommiting = true;
			setSlectDevName(rdTrigSource);
			// Response path versus trigger-source path.
			if (!continueAdd_TrigSource) {
				// 添加控制设备
				mChannelManagement.addTableSceneListAndDevList(
						DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<SceneTabInfo>(), rdTrigSource);
			} else

				// 添加触发源
				mChannelManagement.addTableSourceTriggerSceneListAndDevList(
						DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rdTrigSource);

		}
	}

	private void sortRoom() {

		// Orders allRoom by saved sort ids: each room copies the sortid of the database room with
		// the same index, skipping indexes whose low byte is 0xFF; with no saved rooms
		// RoomDataUtil.sortingRoom does the ordering.
		getAllRoomIndb();
		for (RoomInfo room : allRoom) {

			for (RoomInfo roomdb : allRoomdb) {

				if (roomdb.getRoomIndex() == room.getRoomIndex()
						&& (room.getRoomIndex() & 0xff) != 0xff) {
					room.sortid = roomdb.sortid;
					break;
				}

			}

		}

		if (allRoomdb.size() > 0) {
			// sort and show
			LogHelper.tipOutPut(this.getClass().getSimpleName(),
					" sorted ----> show ");

			Collections.sort(allRoom);
		} else {
			// sort
			RoomDataUtil.sortingRoom(allRoom,
					DataBaseHelper.getInstance(this));

		}

	}

	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(this)));
	}


	private void initTimeDelayPopWindow(final RoomDeviceInfo deviceInfo) {
		// Delay popup for one response row: the pickers write into the row's fields and set
		// changedTime, and OK sends editSceneRspDev only when something changed.
		View view = LayoutInflater.from(EditChainScenarioActivity.this)
				.inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		PiView minutePv = (PiView) view.findViewById(R.id.minute_pv);
		PiView secondPv = (PiView) view.findViewById(R.id.second_pv);

		minutePv.setData(minutes);
		secondPv.setData(seconds);

		if (deviceInfo.timeDelayMinute <= 0) {
			minutePv.setSelected(0);
		} else {
			minutePv.setSelected(deviceInfo.timeDelayMinute);
		}

		if (deviceInfo.timeDelaySecond <= 0) {
			secondPv.setSelected(0);
		} else {
			secondPv.setSelected(deviceInfo.timeDelaySecond);
		}

		minutePv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				deviceInfo.timeDelayMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});
		secondPv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				deviceInfo.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRspDeviceAdapter.notifyDataSetChanged();
						LogHelper.d("", "RoomDeviceInfo:" + deviceInfo.deviceIndex + "    rdi.deviceName ="
								+ deviceInfo.deviceName + "    rdi.isOpen ="
								+ deviceInfo.isOpen + "    rdi.bStatus ="
								+ deviceInfo.bStatus);
						if (changedTime) {
							// While another edit is pending OK returns before dismissing, so the
							// popup stays open.
							if (isEditing) {
								return;
							}
							isEditing = true;
							// Reply 1005 rebuilds the list from the stored scene on failure.
							mChannelManagement.editSceneRspDev(
									DataCenterManager.currentGatewayInfo.UID,
									mSceneTabInfo_Main.getbIndex(), deviceInfo);
							isDev = true;
						}
						popupWindow.dismiss();
					}
				});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow
							.setTouchInterceptor(new View.OnTouchListener() {
								public boolean onTouch(View v,
										MotionEvent event) {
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
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(
				EditChainScenarioActivity.this
						.findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}


	private void showEffectiveTime() {
		// Formats the valid time window with zero padding: 8:05 to 18:30 shows 08:05~18:30.
		String startDate = "";
		String endDate = "";

		if (validStartHour < 10) {
			startDate = "0" + validStartHour;
		} else {
			startDate = validStartHour + "";
		}
		if (validStartMinute < 10) {
			startDate = startDate + ":0" + validStartMinute;
		} else {
			startDate = startDate + ":" + validStartMinute;
		}

		if (validEndtHour < 10) {
			endDate = startDate + "~" + "0" + validEndtHour;
		} else {
			endDate = startDate + "~" + validEndtHour;
		}
		if (validEndMinute < 10) {
			endDate = endDate + ":0" + validEndMinute;
		} else {
			endDate = endDate + ":" + validEndMinute;
		}
		switch_task_valid_time_tv.setText(endDate);
	}

    private void showEffectiveTimeSwitch() {
        // The switch image and the text colour follow isEnableValidTime.
        if (isEnableValidTime) {// 当连锁任务时间开关打开时，开关被选中
            switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_on);
            switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_tx_color));
        } else {
            switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_off);
            switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_title_tx_color));
        }
    }

    /**
     * 删除选中的小设备
     */
    private void delSelectDevOrScenaro() {
        // Runs after a successful delete (1004): a response row is removed when its channel, index
        // and delay seconds all match editRdi; a scene delete only closes the chooser.
        if (isDev) {
            for (int i = 0; i < selectRspDevices.size(); i++) {
                RoomDeviceInfo rdi = selectRspDevices.get(i);
                if (editRdi.channel == rdi.channel
                        && editRdi.deviceIndex == rdi.deviceIndex
                        && editRdi.getDelaytimeInSec() == rdi.getDelaytimeInSec()) {
                    // Only the first match is removed.
                    selectRspDevices.remove(i);
                    break;
                }
            }
            setSlectDevName(selectRspDevices);
            mRspDeviceAdapter.setData(selectRspDevices);
            changeUiInSelectScenarioOrDevice();
        } else {
            if (sence_SelectorPopWindow != null)
                sence_SelectorPopWindow.dismiss();
        }
    }

    public void getUpAct(String upAct) {
        // The higher label gives 0, anything else 1.
        if (upAct.equals(getString(R.string.chain_env_level_higher))) {
            UpAct = 0;
        } else
            UpAct = 1;
    }

    public void sortLightValue() {
        // Adds the typed light value to str4, replacing the previous typed value, and re-sorts
        // numerically: adding 250 places it between 100 and 300.
        if (!StringUtils.isEmpty(tempLightValue))
            str4.remove(tempLightValue);
        tempLightValue = lightValue;
        str4.add(lightValue);
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < str4.size(); i++) {
            numbers.add(Integer
                    .parseInt(str4.get(i)));
        }
        // Sorted as numbers, so 1000 comes after 500 rather than after 100.
        Collections.sort(numbers);
        str4.clear();
        for (int i = 0; i < numbers.size(); i++) {
            str4.add(numbers.get(i) + "");
        }
        chain_env_value3.setData(str4);
    }

    private String getEnvirName2(int envirType) {
        // Kind names: 1 temperature, 2 humidity, 3 light, anything else empty.
        String name = "";
        if (envirType == 1) {
            name = getString(R.string.devname_temperature);
        } else if (envirType == 2) {
            name = getString(R.string.devname_humidity);
        } else if (envirType == 3) {
            name = getString(R.string.devname_light);
        }
        return name;
    }

    private String getEnvirName3(int envirType) {
        // Units: ℃ for 1, % for 2, LX for 3.
        String name = "";
        if (envirType == 1) {
            name = "℃";
        } else if (envirType == 2) {
            name = "%";
        } else if (envirType == 3) {
            name = "LX";
        }
        return name;
    }

    public String getEnvMsg(int updown, int EnvValue) {
        // Level label followed by the value: (1, 25) gives the lower label then 25; other level
        // codes give only the number.
        String updown2 = "";
        if (updown == 0) {
            updown2 = getString(R.string.chain_env_level_higher);
        } else if (updown == 1) {
            updown2 = getString(R.string.chain_env_level_lower);
        }
        return updown2 + EnvValue;
    }

  

    public String getDeviceName(RoomDeviceInfo rdi) {
        // Display name of a response row, like getMoreTrigerDeviceName except that the IR tab
        // comes from bits 8 to 15 of bStatus and presets match on bStatus.
        if (rdi.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo rd = presetDevices.get(i);
                if (rd.bStatus == rdi.bStatus)
                    return rd.deviceName;
            }
        } else if (rdi.isKey) {
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo rd = mKeyDeviceList.get(i);
                // For example bStatus 0x0305 gives tab 3.
                if (rd.bTabIndex == ((rdi.bStatus >>> 8) & 0xff)) {
                    rdi.bTabType = rd.bTabType;
                    rdi.setTabName(rd.deviceName);
                }
            }
            if (rdi.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                rdi.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex, rdi.remotebSensorIndex);
                for (int i = 0; i < rdi.irKeyList.size(); i++) {
                    IRKey ik = rdi.irKeyList.get(i);
                    if (ik.tabIndex == ((rdi.bStatus >>> 8) & 0xff) && ik.keyCode == rdi.keyCode)
                        return rdi.getTabName() + ik.keyName;
                }
            } else {
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo rd = mKeyDeviceList.get(i);
                    if (rd.bTabIndex == ((rdi.bStatus >>> 8) & 0xff)) {
                        rd.isOpen = rdi.isOpen;
                        rd.isOpen1 = rdi.isOpen1;
                        rd.originalType = rdi.originalType;
                        rd.bStatus = rdi.bStatus;
                        rd.keyCode = rdi.keyCode;
                        return rd.deviceName + "-" + rd.getKeyname();
                    }
                }
            }
        } else if (rdi.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo rd = allDevices.get(i);
                if (rd.deviceIndex == rdi.deviceIndex) {
                    rdi.originalType = 37;
                    return rd.deviceName;
                }
            }
        } else {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo rd = allDevices.get(i);
                // The device index is compared after masking to a byte.
                if ((rd.deviceIndex & 0xff) == rdi.deviceIndex && rd.channel == rdi.channel) {
                    rdi.originalType = rd.originalType;
                    if (rdi.originalType == 37 && rdi.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if (rdi.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                rdi.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                rdi.deviceName = rd.deviceName;
                                return rd.deviceName;
                            }
                        }
                        // A type 37 table entry without a matching custom name keeps searching.
                        continue;
                    }
                    rdi.sensorName = rd.sensorName;
                    return rd.deviceName;
                }
            }
        }
        // Fallback when nothing matched: the row's own name.
        return rdi.deviceName;
    }

    private void setTriggerDevAdapter(RoomDeviceInfo rdi) {
        // Builds the single trigger tree: the motion pseudo room is added for camera gateways,
        // types 20, 27, 37 and 39 are left out, IR remotes are listed with their keys, and, when
        // rdi is not null, entries are ticked from selectDevices and the matching key or motion
        // entry.
        isHaveMotionRoom = false;
        // 253 is the motion detection room
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1) {
            for (RoomInfo ri : allRoom) {
                if (ri.getRoomIndex() == 253) {
                    isHaveMotionRoom = true;
                }
                ri.isSelect = false;
            }
        }
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
            allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
            isHaveMotionRoom = true;
        }

        if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
            sortRoom();
            for (int i = 0; i < allRoom.size(); i++) {
                List<RoomDeviceInfo> device3 = new ArrayList<RoomDeviceInfo>();
                for (int j = 0; j < allDevices.size(); j++) {
                    if (allDevices.get(j).roomIndex == allRoom.get(i)
                            .getRoomIndex() && allDevices.get(j).originalType != 20 && allDevices.get(j).originalType != 37 && allDevices.get(j).originalType != 39) {
                        RoomDeviceInfo rd = allDevices.get(j);
                        // With a null rdi, devices keep the isSelect they had.
                        if (null != rdi)
                            rd.isSelect = isSelectRoomDevice(rd.deviceIndex,
                                    rd.channel);
                        // Ticked environment and finger lock devices get back their confirmed
                        // label or event.
                        if (rd.isSelect && (rd.originalType == 7 || rd.originalType == 33)) {//特殊设备还原原来的设置项
                            if (mRdi != null) {
                                if (rd.originalType == 7) {
                                    if (!StringUtils.isEmpty(mRdi.EnvName2))
                                        rd.EnvName = mRdi.EnvName2;
                                    else
                                        rd.EnvName = rd.EnvName2;
                                    Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
                                } else {//FINGERLOCK
                                    rd.mFingerLockEvent = mRdi.mFingerLockEvent;
                                    rd.fingerLockEventName = mRdi.fingerLockEventName;
                                }
                            }
                        } else {
                            // Type 37 keeps its label.
                            if (rd.originalType != 37)
                                rd.EnvName = "";
                        }
                        if (rd.originalType != 27) {
                            device3.add(allDevices.get(j));
                        }
                    }
                }
                if ((allRoom.get(i).getRoomIndex() & 0xff) == 253) {
                    RoomDeviceInfo info = new RoomDeviceInfo();
                    // The motion entry is ticked when rdi's index byte is 253.
                    if (null != rdi)
                        info.isSelect =
                                ((rdi.deviceIndex
                                        & 0xff) == 253);
                    info.deviceIndex = (253);
                    info.roomIndex = (253);
                    info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                    info.originalType = 253;

                    info.deviceName = this.getString(R.string.evttype_motion_detection);
                    device3.add(info);
                    // Reads the room's previous device list, before setRd below replaces it, and
                    // ticks the motion entry only when an earlier entry with rdi's index has the
                    // same bStatus.
                    for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
                        if (null != rdi && allRoom.get(i).getRd().get(j).deviceIndex == (rdi.deviceIndex & 0xff)) {
                            info.isSelect = false;
                            if (null != rdi && rdi.bStatus == (allRoom.get(i).getRd().get(j).bStatus))
                                info.isSelect = true;
                        }
                    }
                }
                for (int j = 0; j < mKeyDeviceList.size(); j++) {
                    if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
                        mKeyDeviceList.get(j).isSelect = false;
                        mKeyDeviceList.get(j).rspSelectSum = 1;

                        String[] irkeys = null;
                        switch (mKeyDeviceList.get(j).bTabType) {
                            case 0:
                                irkeys = getResources().getStringArray(R.array.air_condition_key_name);
                                break;
                            case 1:
                                irkeys = getResources().getStringArray(R.array.dvd_key_name);
                                break;
                            case 2:
                                irkeys = getResources().getStringArray(R.array.tv_key_name);
                                break;
                            case 3:
                                irkeys = getResources().getStringArray(R.array.music_key_name);
                                break;
                            case 4:
                                irkeys = getResources().getStringArray(R.array.projector_key_name);
                                break;
                            case 5:
                                irkeys = getResources().getStringArray(R.array.air_purifier_key_name);
                                break;
                            case 7:
                                irkeys = getResources().getStringArray(R.array.Television_key_name);
                                break;
                            default:
                                break;
                        }
                        if (mKeyDeviceList.get(j).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                            mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                        } else {
                            List<IRKey> keys = new ArrayList<IRKey>();
                            for (int k = 0; irkeys != null && k < irkeys.length; k++) {
                                IRKey ir = new IRKey(k, irkeys[k], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                                ir.isSelect = false;
                                // Pre-ticks the key whose index and tab match the current IR key
                                // trigger.
                                if (rdi != null && rdi.isKey && rdi.getIrKeyIndex() == k && rdi.getIrTabIndex() == (mKeyDeviceList.get(j).bTabIndex)) {
                                    ir.isSelect = true;
                                }
                                keys.add(ir);
                            }
                            mKeyDeviceList.get(j).irKeyList = keys;
                        }
                        device3.add(mKeyDeviceList.get(j));
                    }
                }
                allRoom.get(i).isSelect = false;
                allRoom.get(i).isOpen = false;

                setMultiSensorChannelName(device3);

                allRoom.get(i).setRd(device3);
            }
            // The adapter may not exist yet when the data handler calls this before any chooser
            // was opened.
            if (mAddChainDeviceRspSceneAdapter != null) {
                mAddChainDeviceRspSceneAdapter.setData(allRoom);
                mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
                mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
                mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
            }
        }
    }

    private void resetTriggerDevice(RoomDeviceInfo rdi) {
        // Unticks every device in the tree, ticks rdi's room, and for an IR key trigger clears the
        // key ticks of other remotes before pushing the tree to the adapter.
        for (int i = 0; i < allRoom.size(); i++) {
            allRoom.get(i).isSelect = false;
            if (rdi.roomIndex == allRoom.get(i).getRoomIndex()) {
                allRoom.get(i).isSelect = true;
            }
            for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
                RoomDeviceInfo rd = allRoom.get(i).getRd().get(j);
                rd.isSelect = false;
                if (rdi.isKey) {
                    if (rd.bTabIndex == rdi.bTabIndex) {
                        rdi.isSelect = true;
                    } else {
                        for (int k = 0; rd.irKeyList != null && k < rd.irKeyList.size(); k++) {
                            rd.irKeyList.get(k).isSelect = false;
                        }
                    }
                }
            }

        }
        mAddChainDeviceRspSceneAdapter.setData(allRoom);
    }

    private void getIRkeyInfo(RoomDeviceInfo rdi) {
        // Gives an IR key entry its remote's tab type and name, then names the key by using
        // deviceIndex as the position in that tab type's key list: tab type 2 with deviceIndex 3
        // takes the fourth TV key name.
        for (int j = 0; j < mKeyDeviceList.size(); j++) {
            if (rdi.bTabIndex == mKeyDeviceList.get(j).bTabIndex) {
                rdi.bTabType = mKeyDeviceList.get(j).bTabType;
                rdi.setTabName(mKeyDeviceList.get(j).deviceName);
            }
        }
        String[] irkeys = null;
        switch (rdi.bTabType) {
            case 0:
                irkeys = getResources().getStringArray(R.array.air_condition_key_name);
                break;
            case 1:
                irkeys = getResources().getStringArray(R.array.dvd_key_name);
                break;
            case 2:
                irkeys = getResources().getStringArray(R.array.tv_key_name);
                break;
            case 3:
                irkeys = getResources().getStringArray(R.array.music_key_name);
                break;
            case 4:
                irkeys = getResources().getStringArray(R.array.projector_key_name);
                break;
            case 5:
                irkeys = getResources().getStringArray(R.array.air_purifier_key_name);
                break;
            case 7:
                irkeys = getResources().getStringArray(R.array.Television_key_name);
                break;
            default:
                break;
        }
        // An index beyond the list leaves the name unchanged.
        for (int k = 0; irkeys != null && k < irkeys.length; k++) {
            if (rdi != null && rdi.deviceIndex == k) {
                rdi.deviceName = irkeys[k];
                break;
            }
        }
    }


    private void initDeviceData(List<sSensorInfoType> list) {
        // Rebuilds allDevices from the sensor list, one entry per channel with a type-specific
        // name and adapter type, then finds the scene's current trigger among them and stores it
        // in mChainDevice and selectDevices. A null list keeps allDevices but still runs the
        // trigger lookup.
        if (list != null) {
            String[] channelAlarmTypeStr = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
            String[] buttonclickTypeStr = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
            allDevices.clear();
            for (int i = 0; i < list.size(); i++) {
                sSensorInfoType device = list.get(i);
                //source set
                if ((device.getbSensorType() >= 3 && device.getbSensorType() <= 19) || device.getbSensorType() == 25 || device.getbSensorType() == 36 || device.getbSensorType() == 26 || device.getbSensorType() == 32||device.getbSensorType() == 39) {
                    // DeviceType gives the channel count for each sensor type.
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.channel = j;
                        ri.sensorName = device.getNameStr();
                        ri.roomIndex = device.getbDefenceIndex();
                        // Names: single-name types keep the sensor name, 15 and 36 add the alarm
                        // type per channel, 32 the button click type, other multi-channel types
                        // the switch suffix.
                        if ((device.getbSensorType() >= 3 && device.getbSensorType() <= 11) && device.getbSensorType() != 15 && device.getbSensorType() != 36 || device.getbSensorType() == 25 || device.getbSensorType() == 26 || device.getbSensorType() == 16 || device.getbSensorType() == 18||device.getbSensorType() == 39) {
                            ri.deviceName = device.getNameStr();
                        } else if (device.getbSensorType() == 15 || device.getbSensorType() == 36) {
                            ri.deviceName = device.getNameStr() + channelAlarmTypeStr[j];
                        } else if (device.getbSensorType() == 32) {
                            ri.deviceName = device.getNameStr() + buttonclickTypeStr[j];
                        } else if (channel > 1) {
                            ri.deviceName = device.getNameStr() + nameSwitch[j];
                        } else {
                            ri.deviceName = device.getNameStr();
                        }

                        //0 Single channel device, 1 multi-channel device
                        ri.ShowdeviceType = 0;
                        LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);

                        //Life sensor,
                        if (7 == device.getbSensorType()) {
                            // Type 7 opens the environment popup as a second-level entry; the rest
                            // are plain switches.
                            ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        }      //Button device
                        else {
                            ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                        }

                        //sensor channel
                        ri.channel = j;
                        //original type
                        ri.originalType = device.getbSensorType();
                        // The channel entries of one sensor are added next to each other, which
                        // setMultiSensorChannelName relies on.
                        allDevices.add(ri);
                    }
                }
                //If it is an infrared device, it needs to add a key type device to the ROI device category.
                else if (device.getbSensorType() == 20) {
                    // One entry per remote; its keys are expanded when a tree is filled.
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceIndex = device.getbSensorIndex();
                    ri.roomIndex = device.getbDefenceIndex();
                    ri.deviceName = device.getNameStr();
                    ri.originalType = 20;
                    ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;//ROI device
                    ri.isKey = true;
                    allDevices.add(ri);
                }
                //Bluetooth devices need to be increased by the peripherals connected to Bluetooth devices.
                else if (device.getbSensorType() == 27) {
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    String[] bluetooth = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.roomIndex = device.getbDefenceIndex();
                        ri.channel = j;
                        ri.ShowdeviceType = 0;
                        ri.deviceName = device.getNameStr() + "-" + bluetooth[j];
                        ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        // Bluetooth channel j gets state 32 + 32j, so channel 2 gets 96.
                        ri.blueToothState = 32 + j * 32;
                        ri.originalType = device.getbSensorType();
                        allDevices.add(ri);
                    }
                }   //Non-value sensor background light adjustment
                else if (device.getbSensorType() == 33) {
                    int channel = DeviceType.getDeviceChannelNum(device.getbSensorType());
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo ri = new RoomDeviceInfo();
                        ri.deviceIndex = device.getbSensorIndex();
                        ri.roomIndex = device.getbDefenceIndex();
                        ri.deviceName = device.getNameStr();
                        ri.sensorName = device.getNameStr();
                        ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;//ROI device
                        ri.channel = j;
                        ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                        ri.originalType = device.getbSensorType();
                        allDevices.add(ri);
                    }
                }      //lora alarm
                else if (device.getbSensorType() == 37) {
                    RoomDeviceInfo ri = new RoomDeviceInfo();
                    ri.deviceName = device.getNameStr();
                    ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    ri.sensorName = device.getNameStr();
                    ri.deviceIndex = device.getbSensorIndex();
                    ri.roomIndex = device.getbDefenceIndex();
                    ri.sensorName = device.getNameStr();
                    ri.originalType = device.getbSensorType();
                    allDevices.add(ri);
                }
                isGetAllDeviceSuccess = true;
            }
        }
        fillData();
        //Autonomous items
        if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == 0xfd) {
            // Motion detection trigger, index 0xFD.
            chaindevice_task_tv.setText("" + getString(R.string.evttype_motion_detection));
            RoomDeviceInfo ri = new RoomDeviceInfo();
            ri.isSelect = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xfd) == 0xfd);
            ri.deviceIndex = 0xfd;
            ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
            ri.roomIndex = 0xfd;
            ri.originalType = 253;
            ri.deviceName = getString(R.string.evttype_motion_detection);
            mChainDevice = ri;
            selectDevices.add(ri);
        } else {
            for (RoomDeviceInfo ri : allDevices) {
                // Other triggers match on index and the low 7 bits of the channel byte, except
                // type 32, which keeps its channel in bits 4 and up of the flag.
                if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xff) && (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0x7f) == ri.channel && ri.originalType != 32) {
                    chaindevice_task_tv.setText("" + ri.deviceName);
                    int index = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri.environmentIndex = index;
                    // The condition label is decoded the same way as in initData.
                    ri.EnvName = "-" + getEnvirName2((index >>> 1) & 0x03) + getEnvMsg(index&0x01, (index&0x7FFF8)>>>3&0xfffff) + getEnvirName3((index >>> 1) & 0x03);
                    mChainDevice = ri;
                    selectDevices.add(ri);
                    setSceneView(ri.originalType, ri, false);
                } else if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xff) && mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >>> 4 == ri.channel && ri.originalType == 32) {
                    chaindevice_task_tv.setText("" + ri.deviceName);
                    int index = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri.environmentIndex = index;
                    ri.EnvName = "-" + getEnvirName2((index >>> 1) & 0x03) + getEnvMsg(index&0x01, (index&0x7FFF8)>>>3&0xfffff) + getEnvirName3((index >>> 1) & 0x03);
                    mChainDevice = ri;
                    selectDevices.add(ri);
                    setSceneView(ri.originalType, ri, false);
                }
            }

            for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo ri = mKeyDeviceList.get(i);
                // An IR key trigger matches a remote by index and by tab, the flag shifted right
                // by 8.
                if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == ri.deviceIndex && ri.bTabIndex == mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8) {
                    RoomDeviceInfo ri2 = new RoomDeviceInfo();
                    ri2.isSelect = true;
                    ri2.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0xff;
                    ri2.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8;
                    ri2.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
                    ri2.isKey = true;
                    getIRkeyInfo(ri2);
                    ri2.originalType = 20;
                    mChainDevice = ri2;//没有环境量的直接赋值
                    selectDevices.add(ri2);
                    setSceneView(ri2.originalType, ri2, false);
                }
            }
        }
        // Set even when the list was null, so the choosers can open with what is loaded.
        isGetAllDeviceSuccess = true;
    }

    /***
     Setting the background parameters of non-valued sensors and the window environment of parameter selection
     */

    private void initAdjPopWindow(final RoomDeviceInfo ri) {
        isConfirmAdjData = false;
        // Light control popup for a type 37 response device; closing without OK unticks its
        // entries.
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_mPopupList = (ListView) customView.findViewById(R.id.rsp_device_lv);
        TextView tv_mPopupTitle = (TextView) customView.findViewById(R.id.selected_title);
        tv_mPopupTitle.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));

        SenceRspPresetAdapter mAdjLightListAdapter = new SenceRspPresetAdapter(this);
        mAdjLightListAdapter.setData(ri.mAdjustableLightControlInfoList);
        lv_mPopupList.setAdapter(mAdjLightListAdapter);
        customView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });
        customView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        customView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isConfirmAdjData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {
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
                } else {//Dismissed without confirming: clear the selections
                    for (int i = 0; i < ri.mAdjustableLightControlInfoList.size(); i++) {
                        ri.mAdjustableLightControlInfoList.get(i).isSelect = false;
                    }
                }
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        View rootview = findViewById(R.id.add_life_scenario_rl);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /***
     Access to multi-channel device channel names
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allDevices) {

        for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
            sSensorInfoType mainDev = mMultiSensorInfoList.get(i);
            // Names the channels of each multi-channel sensor in list order: consecutive entries
            // with its index get name1, name2 and so on, and any other entry resets the count, so
            // three adjacent channels of sensor 9 become name1 to name3.
            String[] name = {mainDev.name1, mainDev.name2, mainDev.name3, mainDev.name4, mainDev.name5};
            int j = 0;
            for (int k = 0; k < allDevices.size(); k++) {
                RoomDeviceInfo conDev = allDevices.get(k);
                if (mainDev.getbSensorIndex() == conDev.deviceIndex) {
                    // At most five adjacent matches fit, as name has five slots.
                    conDev.deviceName = conDev.sensorName + "-" + name[j];
                    j++;
                } else {
                    Log.i("yu", "-----------------");
                    j = 0;
                }
            }
        }
    }

    private void setSlectDevName(List<RoomDeviceInfo> allSlectDevices) {
        // Renames entries by channel number, channels 0 to 4 taking name1 to name5; an empty or
        // null list returns at once.
        if (allSlectDevices == null || allSlectDevices.size() == 0) {
            return;
        }

        for (sSensorInfoType device : mMultiSensorInfoList) {
            String[] name = {device.name1, device.name2, device.name3, device.name4, device.name5};
            for (RoomDeviceInfo slectdDevice : allSlectDevices) {
                Log.i("ru", device.getbSensorIndex() + "===" + slectdDevice.deviceIndex);
                if (device.getbSensorIndex() == slectdDevice.deviceIndex) {

                    switch (slectdDevice.channel) {
                        case 0:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[0];
                            break;
                        case 1:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[1];
                            break;
                        case 2:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[2];
                            break;
                        case 3:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[3];
                            break;
                        case 4:
                            slectdDevice.deviceName = slectdDevice.sensorName + "-" + name[4];
                            break;
                    }


                }
            }

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Large screens: the first configuration change after onCreate builds the views, loads the
        // data and installs the data handlers that onResume skipped.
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

    private void resetSceneSourceName() {
        // Refreshes each trigger source's name and type from allDevices, matched by index and
        // channel.
        if (mSceneTabInfo_Main != null && mSceneTabInfo_Main.sceneSource != null) {
            for (RoomDeviceInfo sourceDevice : mSceneTabInfo_Main.sceneSource) {//遍历手机端存的名字
                for (int i = 0; i < allDevices.size(); i++) {//最新的名字
                    RoomDeviceInfo ri = allDevices.get(i);
                    if (sourceDevice.deviceIndex == ri.deviceIndex && sourceDevice.channel == ri.channel) {
                        sourceDevice.deviceName = ri.deviceName;
                        sourceDevice.originalType = ri.originalType;
                        break;
                    }
                }
            }
        }
    }
}
