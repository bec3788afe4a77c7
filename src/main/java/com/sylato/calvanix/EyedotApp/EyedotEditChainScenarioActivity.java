/*
 * Edits a chain scene that already exists. A chain scene fires on one trigger device or on motion
 * detection, and can also hold extra trigger sources, linked scenes, response devices, a delay,
 * week days, a valid-time window and an all-triggers switch. onCreate takes the scene from the
 * intent, and initData fills the local room, device, IR key, preset and scene lists from the
 * DataCenterManager cache. While the screen is resumed, datahandler refreshes those lists as new
 * data is posted. Each popup confirm sends a request through ChannelManagement. The callbacks
 * registered in initData post a what code to mHandler, which shows the result and rebuilds the
 * lists. Saving deep-clones the scene, writes the trigger fields into the clone and sends it with
 * editChainSceneTable.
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
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import android.os.Message;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import java.util.Map;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import com.sylato.calvanix.bean.IRKey;
import java.util.Collections;
import com.sylato.calvanix.util.StringUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.view.SenceRspPresetAdapter;
import com.sylato.calvanix.view.PiView.onSelectListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.manager.BackgroundLightDispatcher;

/**
 * One onClick dispatches every tap by view id, including taps on views inside the environment
 * popup, because that popup registers this activity as their listener. The SceneCallback methods
 * have empty bodies.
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
	 * The field is static, so every instance of this activity shares it and it outlives the
	 * screen. initData replaces its content with DataCenterManager.getMapList() when that map
	 * exists, and it is handed to mChainTaskScenarionAdapter as its string map.
	 */
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();


	private RelativeLayout add_dev_rsp_rl;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private RelativeLayout continue_add_rsp_dev_rl,continue_add_trig_source_rl;
	private boolean isEnablebufang = false;//是否启用选中的情景模式
	private boolean isEnableswitch = false;//节点是否启用
	private boolean isEditing =false;//是否正在编辑，是的话不能退出编辑
	private boolean continueAdd_TrigSource = false;//是否是添加联动源，如果是则选择器选完之后应该选联动设备



	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	private ScrollViewOfListView rsp_device_lv;
	private ScrollViewOfListView trig_source_device_lv;
	private ScrollViewOfListView chain_scene_lv;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private View footer_chainscene_manager;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter,mTrigSourceDeviceAdapter;
	/**
	 * Posted three seconds ahead by the trigger-source delete callback when a tap arrives while
	 * isEditing is still set. Clearing the flag lets later edits through even if no reply comes.
	 */
	private Runnable editingCheckRunnable = new Runnable() {
		@Override
		public void run() {
			isEditing = false;
		}
	};

	/**
	 * Main-thread handler that turns network callback results into UI work. Every case that reads
	 * msg.obj expects a Boolean; 1112 and 989 are sent empty. The what codes come from the
	 * listeners registered in initData and setCallBack, and from the timeout that the save path
	 * schedules.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted from onReady of the mSceneTableCallback_Manager listener. isCommiting is
			// cleared on both outcomes. On success the scene list is requested again, result code
			// 4 is set and the screen closes. The 1112 timeout still in the queue then finds
			// isCommiting false and shows nothing.
			case 990:
				isCommiting = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					setResult(4);
					finish();
				}
				else {
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// Posted from onStatus of the mTaskSceneItemCallback_Manager listener. It only shows a
			// toast and, on success, asks DataCenterManager for the scene list. No busy flag is
			// touched.
			case 992:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			// Reply to a delete, posted from onStateChanged. On success delSelectDevOrScenaro
			// reads editRdi and isDev, which the delete request set. On failure editRdi is dropped
			// so a later reply cannot act on it. isEditing is cleared on both outcomes so the next
			// row action can be sent.
			case 1004:
				isEditing = false;
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.del_success));
					delSelectDevOrScenaro();
				}
				else {
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.del_failure));
					editRdi=null;
				}
				break;
			// Sent delayed by CalvaNixApplication.timeoutMillis when Save starts. The toast
			// appears only if no reply has cleared isCommiting in the meantime. The flag is then
			// cleared so Save works again.
			case 1112:
				if(isCommiting)
				{
					ToastUtils.showLong(EyedotEditChainScenarioActivity.this, getString(R.string.commit_timeout));
				}
					isCommiting = false;
				break;

			// Posted from onProgress of the scene table listener, which also stores the returned
			// index with setbIndex. Success hides the commit row and shows the finish text;
			// failure opens showCommitDialog.
			case 991:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.add_success));
					
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
					findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
				}
				else {
					showCommitDialog();
				}
				break;
				
			// Posted by the background-light callback when it reports stored data.
			// resetAdapterData then passes mTempAdjCustomControlInfoList, and the other lists, to
			// the linked-scene adapter.
			case 989:
				resetAdapterData();
				break;
				
			// 1005 comes from onErrorChanged and 1205 from the trigger-source listener; both end a
			// row edit. On failure, if the request came from the response-device list (isDev),
			// setDevAdapter rebuilds that list from mSceneTabInfo_Main.sceneReponse.
			case 1005:
			case 1205:
					
					isEditing = false;
					if((Boolean) msg.obj){
						ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_success));
					}else {
						ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.edit_failure));
						
						if(isDev){
							setDevAdapter();
						}
						editRdi=null;
					}
				break;
				
			// 1006 comes from onStateDetail after a response add, and 1106 from onPlayState after
			// a trigger-source add. Success closes the device and scene selectors.
			// isConfirmDevData and isCommiting are cleared on both outcomes so another add can
			// start.
			case 1006:
			case 1106:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.add_success));
					if(mDevSelectorPopWindow!=null)
						mDevSelectorPopWindow.dismiss();	
					if(sence_SelectorPopWindow!=null)
						sence_SelectorPopWindow.dismiss();	
					
				} else {
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				
				isConfirmDevData=false;
				isCommiting = false;
				break;
			// Posted by onPlayState of the task listener when isLast is true. On success the scene
			// list is requested again.
			case 1002:
				if((Boolean) msg.obj){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo_Main.getIntIndex());
				}
				else {
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.add_failure));
				}
				break;	

			// Posted by onFrame once the last trigger-source record has arrived. isCommiting is
			// cleared here because the add-trigger-source path set it and its reply leads to this
			// listing. The trigger-source rows are then renamed and shown.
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
	protected boolean isGetChainTaskScenarioSuccess;
	private boolean isEdit;
	private boolean isDev = false;
	/**
	 * The scene under edit. onCreate replaces it with the copy from the intent, and datahandler
	 * case 110 replaces it again with DataCenterManager's record for the same int index. Many
	 * methods read and change it in place; Save sends a deep clone of it.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<Integer> mImgList = new ArrayList<>();
	private boolean isShowImg = false;
	
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();//从服务器获取的全部智能场景列表
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();//即将选中的智能场景列表
	/**
	 * Zero-padded picker lists filled in initData: "00".."23" for hours and "00".."59" for minutes
	 * and seconds. A value and its list position are equal, which is why the pickers can be
	 * selected by number.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	private List<RoomDeviceInfo> allDevices =new ArrayList<RoomDeviceInfo>();//全部现实的配对设备信息，从Roominfo中获取
	private List<RoomDeviceInfo> selectDevices =new ArrayList<RoomDeviceInfo>();//被选中的配对设备信息
	/**
	 * Also holds the selection from before the last trigger-chooser confirm. changeSelectDevice
	 * copies selectDevices here first, so a kept type 7 or 33 trigger whose condition was not
	 * edited can be restored.
	 */
	private List<RoomDeviceInfo> selectDevices2 =new ArrayList<RoomDeviceInfo>();//被选中的配对设备信息
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList =new ArrayList<>();//存放环境多传感信息的list
	private List<RoomDeviceInfo> selectRspDevices =new ArrayList<RoomDeviceInfo>();//被选中的联动响应的配对设备信息
	private List<RoomDeviceInfo> remainingDevices =new ArrayList<RoomDeviceInfo>();//没有被选中的配对设备信息
	private List<RoomDeviceInfo> selectSourceDevices =new ArrayList<RoomDeviceInfo>();//被选中的联动源设备信息
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();//按钮动作设备
	private List<RoomDeviceInfo> presetDevices = new ArrayList<>();//预设点位设备
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>(),EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>(),EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>(),EnvironmentDevices4 = new ArrayList<RoomDeviceInfo>();//存放环境传感data的devlist
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();//存放设备所在房间

	private boolean isGetAllDeviceSuccess = false;//是否从房间列表分离设备成功
	private boolean isGetRoomSuccess = false;//是否从服务器获取房间列表成功
	private boolean isCommiting = false;//是否正在提交，用于防止重复提交
	private List<RoomInfo> allRoom=new ArrayList<RoomInfo>();//all room
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();//db room
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	/**
	 * initData sets this true whether or not any IR keys were found. It is one of the flags that
	 * setMoreTriggerDevAdapter, setTriggerDevAdapter, resetAdapterData and setAdapterDevData wait
	 * for.
	 */
	private boolean isGetRemoteDeviceSuccess;
	protected boolean isGetTimeTaskScenarioSuccess;
	/**
	 * Set true in initData even when the preset list is null. datahandler cases 103 and 108 set it
	 * too.
	 */
	private boolean isGetPresetListSuccess;
	boolean[] week;
	String week_string[];
	String week_string_less[];
	/**
	 * initData loads it from getbWeek. The week popup rebuilds it bit by bit, and both Save paths
	 * send it.
	 */
	byte weekcommit;//周几执行任务，7个二进制位，转换成24进制表示时间 bit0-6 表示周一~周日
	/**
	 * initData splits getDwSec into these three values. The delay picker writes delaymin and
	 * delaysec on each selection. getStringdelay and the picker's OK recompute task_Time_seconds
	 * from the minute and second parts.
	 */
	int delayhour,delaymin,delaysec;
	/**
	 * getUpAct sets it to 0 for the "higher" level text and 1 for any other text. The env popup
	 * ORs it into bit 0 of envIndex, which getEnvMsg reads back as the comparison.
	 */
	private int UpAct;//动作来源设备型号

	/**
	 * True once initView and initData have run. onResume hooks the data handlers only when this is
	 * true or the screen is not large, and onConfigurationChanged builds the views only while it
	 * is false.
	 */
	private boolean hasSetUpAllView;
	/**
	 * The value that stands for motion detection, as in the sibling chain-scenario screens.
	 */
	private final int MotionDetionValue = 0XFD;

	private final int PRESETValue = 0XFE;

	private boolean isEnableValidTime = false;//是否启用有效期
	private View add_chian_line3;

	/**
	 * Scratch reference reused by setEnvironmentData while it builds the value rows.
	 */
	private RoomDeviceInfo ri;
	/**
	 * Copy of the response row whose delete or edit is pending, taken when the request is sent.
	 * The 1004 reply uses it to remove the local row, and a failure reply drops it.
	 */
	private RoomDeviceInfo editRdi;
	/**
	 * Device whose environment or finger-lock popup is open. The env popup's OK writes the chosen
	 * condition label into it, and the chooser builders read its EnvName2, mFingerLockEvent and
	 * fingerLockEventName.
	 */
	private RoomDeviceInfo mRdi;
	private RoomDeviceInfo mEnvinfo2;
	/**
	 * The current main trigger. initData, initDeviceData, the chooser confirms and the key popup
	 * assign it, and Save reads it. It stays null until a stored trigger is matched or one is
	 * chosen.
	 */
	RoomDeviceInfo mChainDevice;

	private AddWeekStringAdapter mAddWeekStringAdapter;
	private View mViewWeekPopView;
	/**
	 * Options offered for type 37 response devices and used to name them. onResume resets the
	 * list, and the background-light callback appends streamed entries after that.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	private PopupWindow WeekPopWindow;
	private PopupWindow mFingerLockSelectorPopWindow;
	private View mFingerLockSelectorPopView;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	/**
	 * Finger-lock event chosen in the finger-lock popup, 0 to 4, one per row. initData loads it
	 * from the scene's flag word when the stored trigger is type 33.
	 */
	private int mFingerLockEvent;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private boolean isEditFingerLock;
	/**
	 * Set by the finger-lock OK when an event was chosen. The chooser confirms then use a copy of
	 * mRdi carrying mFingerLockEvent instead of the earlier selection.
	 */
	private boolean isChangeFingerLockData;

	private PopupWindow sence_SelectorPopWindow;
	protected boolean isGetLifeScenarioSuccess;
	private View sence_SelectorPopView;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	/**
	 * Loaded from isAllTriggerCondition and toggled by its row. Both Save paths send it as the
	 * last byte argument.
	 */
	private boolean isAllTrigger;
	/**
	 * Light threshold values for the light picker. sortLightValue adds a typed value and keeps the
	 * list in numeric order.
	 */
	private ArrayList<String> str4;

	private PopupWindow mDevSelectorPopWindow;
	private View mDevSelectorPopView;
	private boolean isEditEnvData;
	String[] nameSwitch;
	private PopupWindow mEnvSelectorPopWindow;
	private View mEnvSelectorPopView;
	/**
	 * Set by the env popup OK for whichever section was used, and reset when the popup is rebuilt.
	 * It selects between the new envIndex and the previous selection in the chooser confirms.
	 */
	private boolean isChangeEnvData;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	/**
	 * Whether allRoom already holds the room with index 253, so the motion-detection room is added
	 * once only.
	 */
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
	/**
	 * Last custom light value put into str4, so the next custom value replaces it instead of
	 * adding another.
	 */
	private String tempLightValue;
	private ImageView arrow_iv3,select_img3,arrow_iv4,select_img4,arrow_iv5,select_img5;
	MyCamera myCamera;
	private ImageView switch_on_bufang;
	/**
	 * changeTemp, changeHum and changeLight record which condition section was tapped last; the
	 * env OK builds its condition from that section only. The show flags track whether each
	 * section is expanded.
	 */
	private boolean changeHum;
	private boolean changeLight;
	private boolean changeTemp;
	private boolean showHum;
	private boolean showLight;
	private boolean showTemp;
	/**
	 * Delay in seconds, minutes times 60 plus seconds. Save sends it as the scene's dwSec, and it
	 * is also stamped onto every scene copied into mSceneListSceneAll.
	 */
	int task_Time_seconds;
	/**
	 * Packed environment condition built by the env popup OK: the value shifted left by 3, the
	 * sensor kind in bits 1 and 2, and UpAct in bit 0. For example, humidity "higher" 60 gives
	 * (60<<3)|4 = 484. Decoding gives (484>>>1)&3 = 2, which is humidity, and (484&0x7fff8)>>>3 =
	 * 60.
	 */
	private int envIndex;
	/**
	 * onResume assigns this handler to DataCenterManager's room, device, life, scene, IR key and
	 * preset handler fields, and onPause clears them, so these messages arrive only while the
	 * screen is resumed.
	 */
	Handler datahandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Rebuilds allRoom from the fresh rooms with isCheck cleared, then refreshes the name
			// field.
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
			// Rebuilds allDevices through initDeviceData, which also finds the trigger again, and
			// copies the multi-channel sensor list. Then it refreshes the linked-scene adapter and
			// rebuilds the trigger chooser around mChainDevice.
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

			// Replaces mKeyDeviceList with fresh wrappers around each IR remote, then refreshes
			// the linked-scene adapter.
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

			// Replaces presetDevices with the fresh presets, then refreshes the linked-scene
			// adapter.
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
			// Fresh scene list. Each scene is stamped with its own index as LinkSceneIndex and
			// with task_Time_seconds as dwSec. If DataCenterManager still has the edited scene,
			// mSceneTabInfo_Main is replaced by it, and the linked-scene list, response rows and
			// add buttons are rebuilt from it.
			case 110:
				List<SceneTabInfo> mSceneTabList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
				mSceneListSceneAll.clear();
				if(mSceneTabList != null){
					for (int i = 0; i < mSceneTabList.size(); i++) {
						mSceneListSceneAll.add( mSceneTabList.get(i));
						// The same objects sit in DataCenterManager's list and in
						// mSceneListSceneAll, so these stamps show in both.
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
	/**
	 * Each popup's OK sets its flag before dismissing. The dismiss listener reads the flag to tell
	 * OK apart from cancel, and clears it.
	 */
	private boolean isConfirmData;
	private boolean isConfirmAdjData;
	private boolean isConfirmKeyData;
	private boolean isConfirmPresetData;

	/**
	 * valid* hold the confirmed window; temp* are picker scratch values that the valid-time OK
	 * copies only when the end is after the start.
	 */
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;
	int delenum;

	/**
	 * Set by the per-device delay pickers. That popup's OK sends an edit only when it is true, and
	 * changeTimeDelay resets it after opening the popup.
	 */
	boolean changedTime;
	private DeviceStatusListener mShowFingerLockCallback = new DeviceStatusListener() {

		@Override
		public void onDeviceStatus(RoomDeviceInfo rdi, boolean state) {
			// The first use builds the finger-lock popup for rdi. The popup is kept after that,
			// and the device check below rebuilds it when another device is tapped.
			if (mFingerLockSelectorPopWindow == null) {
				mRdi = rdi;
				initShowFingerLockPopWindow();
			}
			// Another device rebuilds the popup with no event chosen.
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {
				mRdi = rdi;
				mRdi.mFingerLockEvent = -1;
				initShowFingerLockPopWindow();
			}
			mFingerLockSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			// Dismissing the another-source chooser runs its dismiss listener, which clears
			// continueAdd_TrigSource. The flag is set again because the finger-lock OK and Cancel
			// read it to decide which chooser to reopen.
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			isEditFingerLock = true;
		}
	};
	private DeviceUpdateListener mShowEnvironmentCallBack = new DeviceUpdateListener() {

		@Override
		public void onDeviceUpdated(RoomDeviceInfo rdi, boolean update) {
			if (mEnvSelectorPopWindow == null) {
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			// Another device rebuilds the popup with no environment chosen.
			if (mRdi != null && !mRdi.deviceName.equals(rdi.deviceName)) {
				rdi.EnvName = "";
				rdi.EnvName2 = "";
				rdi.environmentIndex = -1;
				mRdi = rdi;
				initShowChoosemEnvDevicePopWindow();
			}
			mEnvSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			// Sets continueAdd_TrigSource again after the dismiss listener cleared it, as in the
			// finger-lock callback, so the env popup returns to the chooser that opened it.
			if (continueAdd_TrigSource) {
				mMorescenarioSelectorPopWindow.dismiss();
				continueAdd_TrigSource = true;
			} else {
				scenarioSelectorPopWindow.dismiss();
			}
			// isEditEnvData is raised only after the popup is shown. The popup's dismiss listener,
			// Cancel and outside tap clear it.
			isEditEnvData = true;
		}
	};
	/** 触发源网关设备选择回调 */
	private DeviceEventListener mTriggerDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
			// A remote row tapped in a trigger chooser opens its key picker. The other two events
			// have empty handlers.
			initTriggerKeyPopWindow(rdi);
		}
	};
	private boolean isConfirmDevData;
	/**
	 * Attached to the response-device chooser. Its three events open the sub-popups: removed opens
	 * presets for a gateway row, modified opens adjustable-light options, and added opens IR keys.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
			initAdjPopWindow(rdi);
		}

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
			initKeyPopWindow(rdi);
		}
	};
	private boolean isConfirmmEnvData,isConfirmWeekData,isConfirmSceneData;
	private boolean isEditHum,isEditLight;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack;
	/**
	 * Callbacks from the response-device rows. Delete and edit each send one request; the reply
	 * arrives as 1004 or 1005 through the scene-item listener.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Only one request may be in flight; editRdi keeps a copy of the target so the 1004
			// reply can remove it, and isDev marks that it came from the response-device list.
			if(!isEditing){
				isEditing = true;
				mChannelManagement.delSceneTableItem(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi.targetIntabIndex,rdi.channel);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;
			}
		}

		// Opens the per-device delay popup on the row's own object. changedTime is reset after
		// that, so only later picker moves count as a change.
		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		// A tap is ignored while another row request is pending. Otherwise the edited row is sent
		// and a copy is kept in editRdi for the reply.
		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				mChannelManagement.editSceneRspDev(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), rdi);
				editRdi=new RoomDeviceInfo(rdi);
				isDev=true;
			}
		}
	};
	/**
	 * Callbacks from the trigger-source rows. The requests go through the trigger-source calls,
	 * and their replies come through the TableTaskRoomCallbackProxy listener. That listener posts
	 * 1205 and asks for the trigger-source list again.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// While an earlier request is pending this tap is dropped and the busy flag is
			// cleared after 3 seconds; the 1205 reply clears it too.
			if(isEditing){
				mHandler.postDelayed(editingCheckRunnable, 3000L);
			}else {
				isEditing = true;
				mChannelManagement.delTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, rdi);
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		// Unlike delete, a change tapped while busy is dropped with no delayed reset.
		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			if(!isEditing){
				isEditing = true;
				mChannelManagement.selTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, rdi);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_activity_add_chain_scenario);
		
		// Loaded before the layout check because initDeviceData names multi-channel switches from
		// it. onConfigurationChanged loads it again.
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		// On a large screen not yet landscape the activity requests landscape and reads the intent
		// but builds no views. None of the view fields are assigned in that case, so any
		// code that touches them must not assume initView ran.
		if(CalvaNixApplication.isLargeScreen)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// May be null. Every version check on it first tests for null, and with no camera those
		// rows keep their layout visibility.
		myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		
		// The intent must carry a bundle "lifeScenario" holding a SceneTabInfo under
		// "lifeScenarioInfo". If the bundle is missing, getBundleExtra returns null and this line
		// throws.
		mSceneTabInfo_Main = (SceneTabInfo) getIntent()
				.getBundleExtra("lifeScenario").getSerializable(
						"lifeScenarioInfo");
		isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0 ? true
				: false;
		if(!CalvaNixApplication.isLargeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		hasSetUpAllView = true;
		initView();
		initData();
		}
	}

	/**
	 * Looks up the views, wires the clicks and creates the adapters for linked scenes, response
	 * devices and trigger sources. It must run before initData, which writes into these views and
	 * adapters.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// Hidden here; initData shows it once the data is loaded.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title2);
		title.setText(getString(R.string.edit_chain_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);


		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view=findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);
		
		
		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		switch_on_bufang =(ImageView)findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this); 
		if(isEnablebufang)
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
		else
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		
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
		chaindevice_task_tv.setText(""+getString(R.string.tips_unknown_scene_task));
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3 = findViewById(R.id.add_chian_line3);
		
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
	    continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
	    continue_add_rsp_scenario_rl.setOnClickListener(this);
	    continue_add_trig_source_rl = (RelativeLayout)findViewById(R.id.continue_add_trig_source_rl);
	    continue_add_trig_source_rl.setOnClickListener(this);
		
		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		footer_chainscene_manager =getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, null);
		((TextView)footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv)).setText(getString(R.string.add_chain_task_scenario_rsp));
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		chain_scene_lv.addFooterView(footer_chainscene_manager);
		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				mChainTaskScenarionAdapter.openStateItem(position);
			}
		});
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		// The adapter receives add_chian_line3 so it can change that divider itself.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		 
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		
		
	    rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);	
	    rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
	    mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,rsp_device_lv,false);
	    rsp_device_lv.setAdapter(mRspDeviceAdapter);

	    findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
	    time_redo_tv = (TextView)findViewById(R.id.time_redo_tv);
	    
	    trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);
		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,trig_source_device_lv,false);
		// Trigger-source rows hide the per-row delay switch that response rows show.
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		 // versionData above 7 and versionData of 8 or more are the same test for an int, so the
		 // add-trigger-source row and the all-trigger row appear together.
		 if(myCamera !=null ){
		        if (myCamera.versionData > 7 ) {
		        	continue_add_trig_source_rl.setVisibility(View.VISIBLE);
		        }else{
		        	continue_add_trig_source_rl.setVisibility(View.GONE);
		        }
		        if(myCamera.versionData >=8 ){
		        	all_trigger_condition_rel.setVisibility(View.VISIBLE);
		        	all_trigger_condition_view.setVisibility(View.VISIBLE);
		        }else{
		        	all_trigger_condition_rel.setVisibility(View.GONE);
		        	all_trigger_condition_view.setVisibility(View.GONE);
		        }
			}
		
	}

	 /**
	  * Fills every local list from DataCenterManager's cache, registers the reply listeners, finds
	  * the stored trigger, loads the delay, week and valid-time values into the form, and asks the
	  * gateway for the trigger sources. onCreate, onConfigurationChanged and a result of 1 from
	  * the add-scene screen all call it.
	  */
	 private void initData() {
		 	//获取所有的红外遥控器
			List<AVIOCTRLDEFs.sSensorInfoType> keyInfoList = DataCenterManager.getInstance().getAllIrKeybyHander();
			if (keyInfoList != null) {
				mKeyDeviceList.clear();
				for (int i = 0; i < keyInfoList.size(); i++) {   
					mKeyDeviceList.add(new RoomDeviceInfo(keyInfoList.get(i)));
				}
				mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			}
			isGetRemoteDeviceSuccess = true;
			
			EnvirkeyName = getResources().getStringArray(R.array.Env_name);
			// Any positive stored value turns the all-trigger switch on.
			if(mSceneTabInfo_Main.isAllTriggerCondition > 0){ 
				isAllTrigger = true;
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			}else{
				isAllTrigger = false;
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			
			// The three entries are read as hours, minutes and seconds. getStringdelay then builds
			// the label and task_Time_seconds from the minutes and seconds, for example 2 and 5
			// give 125.
			int[] delay = DateUtils.secToTime(mSceneTabInfo_Main.getDwSec()); 
			delayhour = delay[0];delaymin = delay[1];delaysec = delay[2]; 
			chaindelaytime_task_tv.setText(""+getStringdelay());
			LogHelper.d("编辑场景名称："+mSceneTabInfo_Main);
			if(mSceneTabInfo_Main != null){
				LogHelper.d("编辑场景名称："+mSceneTabInfo_Main.getName()); 
				mSceneTabInfo_Main.LogInfo();
			}
			fillData();
			right2_tv.setVisibility(View.VISIBLE);
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			
			// The image list gets seven fixed drawables, in this order.
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mImgList.clear();
			mImgList.add(R.drawable.selector_control_pics_life_picture_03);
			mImgList.add(R.drawable.selector_control_pics_life_picture_04);
			mImgList.add(R.drawable.selector_control_pics_life_picture_05);
			mImgList.add(R.drawable.selector_control_pics_life_picture_06);
			mImgList.add(R.drawable.selector_control_pics_life_picture_07);  
			mImgList.add(R.drawable.selector_control_pics_life_picture_08);  
			mImgList.add(R.drawable.selector_control_pics_life_picture_09);

			List<RoomInfo> tempRoomLst = DataCenterManager.getInstance().getAllRoombyHander();
			if (tempRoomLst != null) {
				allRoom.clear();
				for (int i = 0; i < tempRoomLst.size(); i++) {
					RoomInfo room = tempRoomLst.get(i);
					room.isCheck = false;   
					allRoom.add(room);
				} 
				isGetRoomSuccess = true;
			}
			
			// initDeviceData also matches the stored trigger against the fresh devices and adds it
			// to selectDevices.
			List<AVIOCTRLDEFs.sSensorInfoType> tempDevLst =  DataCenterManager.getInstance().getAllSensorDevicesbyHander();
			initDeviceData(tempDevLst);
			List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoType = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
			if(mMultiSensorInfoType!=null){
				mMultiSensorInfoList.clear();
				for(AVIOCTRLDEFs.sSensorInfoType info : mMultiSensorInfoType){
					mMultiSensorInfoList.add(info);
				}
			}
			// Multi-channel sensors are renamed per channel before any adapter shows allDevices.
			setMultiSensorChannelName(allDevices); 
			initAlldefaultLifeScene();
			List<SceneTabInfo> mSceneList = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
			
			mSceneListSceneAll.clear();
			if(mSceneList != null){ 
				for(int i=0;i<mSceneList.size();i++){
					mSceneListSceneAll.add(mSceneList.get(i));
					mSceneList.get(i).LinkSceneIndex = mSceneList.get(i).getIntIndex();
					mSceneList.get(i).setDwSec(task_Time_seconds);
				}
				isGetLifeScenarioSuccess = true;
			}
			
			// mapList keeps its previous content when DataCenterManager has no map.
			Map<Integer, List<SceneMapString>> temp = DataCenterManager.getInstance().getMapList();
			if(temp != null){ 
				mapList.clear();
				mapList.putAll(temp);
			} 
			List<RoomDeviceInfo> tempPresetList = DataCenterManager.getInstance().getAllPreset();
			if (tempPresetList != null) {
				presetDevices.clear();
				for (int i = 0; i < tempPresetList.size(); i++) {
					RoomDeviceInfo room = tempPresetList.get(i);
					presetDevices.add(room);
				}
				mChainTaskScenarionAdapter.setPresetData(presetDevices);
			}
			isGetPresetListSuccess = true;
			
			// Order matters: mSceneListSceneAll must be filled before setSceneAdapterData matches
			// it against LinkSceneList, and the adapters come from initView.
			setSceneAdapterData();
			mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			setDevAdapter(); 
			
			setTrigSourceDevAdapter ();
			// Each listener below only posts a what code, with the result as msg.obj, so the list
			// and view work runs on the main thread in mHandler.
			mSceneTableCallback_Manager.setCallback(new MultiStateListener(){
				@Override
				public void onModeChanged(int index, boolean success) {
				}
				@Override
				public void onReady(boolean isTimeOut) {
					   Message msg = new Message();
					   msg.obj = isTimeOut;
					   msg.what = 990;
					   mHandler.sendMessage(msg);  
				}
				@Override
				public void onFailed(boolean success, int index) {
				}
				@Override
				public void onProgress(boolean success, int index) {
					Message msg = new Message();
					   msg.obj = success;
					   msg.what = 991;
					   mHandler.sendMessage(msg);
					   mSceneTabInfo_Main.setbIndex(index);
				}
			});
			mSceneTableItemInterface_Manager.setCallback(new PairStateListener(){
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
			// Listener for trigger-source replies. Add, select and delete replies post their code
			// and then request the trigger-source list again, so the rows follow what the gateway
			// holds.
			TableTaskRoomCallbackProxy.getInstance().setCallback(new  DevicePlayerListener() {

				@Override
				public void onProgress(boolean result, int index) { 
					isEditing = false;
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1205;
					mHandler.sendMessage(msg); 

					isEditing = false;  
					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
				}

				@Override
				public void onStatus(boolean result) {
					
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1205;
					mHandler.sendMessage(msg); 

					isEditing = false;
					
					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
					
				}

				@Override
				public void onFrame(int tableIndex, RoomDeviceInfo room, boolean isend, int tableType) { 
					LogHelper.d("",  mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: " + isend);
					if(room != null){ 
						// A record with backid 1 clears sceneSource first, so a new listing
						// replaces the old rows instead of appending to them.
						if(room.backid == 1){
							mSceneTabInfo_Main.sceneSource.clear();
						}
						initMoreDeviceData(room); 
						mSceneTabInfo_Main.sceneSource.add(room);
					}
					// The end of the listing posts 1105, which renames and shows the rows.
					if(isend){
						Message msg = new Message();
						msg.obj = isend;
						msg.what = 1105;
						mHandler.sendMessage(msg); 
					} 
				} 

				@Override
				public void onPlayState(boolean isSucceed, boolean isLast, int taskIndex,
						int sceneIndex, int deviceIndex,
						int flag) {
					LogHelper.d("",  mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: " + isSucceed); 
					Message msg = new Message();
					msg.obj = isSucceed;
					msg.what = 1106;
					mHandler.sendMessage(msg); 

					mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
					
				}
			});
			
			mTaskSceneItemCallback_Manager.setCallback(new PlayerListener()  {
				@Override
				public void onStatus(boolean result) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 992;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFrame(int tableIndex, int sceneType,
						boolean end, int sceneIndex) {
				}

				@Override
				public void onProgress(final boolean result, int index) {
					// The toast is posted to the main thread here instead of going through
					// mHandler.
					EyedotEditChainScenarioActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() { 
							if(result){
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, EyedotEditChainScenarioActivity.this.getString(R.string.edit_success) );
							}else{
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, EyedotEditChainScenarioActivity.this.getString(R.string.edit_failure) );
							}
							
						}
					});

				}

				@Override
				public void onPlayState(boolean result, boolean isLast,
						int taskIndex, int roomIndex,
						int deviceIndex, int random) {
					if(!isLast){
						if(taskIndex != -1){  
							// iterate over a copy, the list grows inside the loop
							for(SceneTabInfo mSceneTabInfo : new ArrayList<SceneTabInfo>(mSceneListScene_selectList)){ 
								if(mSceneTabInfo.random == random){ 
									SceneTabInfo newSceneTabInfo = new SceneTabInfo(mSceneTabInfo);
									mSceneListScene_selectList.add(newSceneTabInfo);
								}
							}
						}
					}else{
						// On the last record selectDevices is cleared and 1002 asks for a fresh
						// scene list on success.
						selectDevices.clear();
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1002;
						mHandler.sendMessage(msg);
					} 
				}
			});

			if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == 0xFD){
				chaindevice_task_tv.setText(""+ getString (R.string.evttype_motion_detection));
				RoomDeviceInfo info = new RoomDeviceInfo();
				info.isSelect = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xfd) == 0xFD);
				info.deviceIndex = 253;
				info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
				info.roomIndex = 253;
				info.originalType = 253;
				info.deviceName = getString (R.string.evttype_motion_detection);
				mChainDevice = info;
				LogHelper.d("mDeviceType----");
				setSceneView(info.originalType,  info,false);	
			}else {
				// Otherwise each device in allDevices is compared with the stored trigger's index
				// and channel. Only the low 7 bits of the channel byte are compared, because Save
				// puts the defense flag in bit 7 for types 3 and 5.
				for(RoomDeviceInfo room : allDevices){
					
					if(mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room.deviceIndex&0xff) && room.originalType != 20 &&  mChainDevice.originalType != 32 &&
						(mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]&0x7F) == room.channel){
						if(mChainDevice.originalType ==33){
							// For a finger-lock trigger the flag word holds the event number,
							// which also becomes mFingerLockEvent for the popup.
							room.mFingerLockEvent = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
							mFingerLockEvent =  room.mFingerLockEvent;
							room.setFingerLockEventName();
						}else{
							 
							// The flag word is decoded as an environment condition. For example,
							// 203 gives kind (203>>>1)&3 = 1, temperature, with bit 0 = 1, lower,
							// and value (203&0x7fff8)>>>3 = 25.
							room.environmentIndex =  (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
							room.EnvName = getEnvirName2(((room.environmentIndex >>> 1) & 3)) + getEnvMsg(room.environmentIndex & 1,(((room.environmentIndex & 0x7fff8 )>>> 3) & 0x000fffff))+ getEnvirName3(((room.environmentIndex >>> 1) & 3));
						}
						if(room.originalType == 7){
							chaindevice_task_tv.setText(room.deviceName+room.EnvName);
						}else if(room.originalType == 33){
							chaindevice_task_tv.setText(room.deviceName+room.fingerLockEventName);
						}else{
							chaindevice_task_tv.setText(""+room.deviceName);
						} 
						mChainDevice = room;
						setSceneView(room.originalType,   room,false);
					}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == room.deviceIndex && room.originalType == 20){
						RoomDeviceInfo info = new RoomDeviceInfo();
						info.isSelect = true;
						info.deviceIndex = mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff;
						info.bTabIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]) >> 8;
						info.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						getIRkeyInfo(info);
						info.originalType = 20;
						mChainDevice = info;
						setSceneView(info.originalType,   info, false);
					}else if((mSceneTabInfo_Main.getbActivateSensorIndex()[0]&0xff) == room.deviceIndex && room.originalType == 32 && room.channel == (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0])>>>4){
							RoomDeviceInfo info = new RoomDeviceInfo();
							mChainDevice = room;
							LogHelper.d("mDeviceType----");
							setSceneView(room.originalType,   room,false);	
					}
				}
			}
		    
			// Copies the current gateway's room index from the camera list. setAdapterDevData uses
			// it to put the gateway's preset entry in that room.
			List<DeviceInfo> mDeviceList = DataCenterManager.getInstance().getAllCameraList();
	    	if (mDeviceList != null) { 
	    		for (int i=0;i<mDeviceList.size();i++) {
	    			if(MainEyedotAppActivity.currentGatewayInfo.UID.equals(mDeviceList.get(i).UID)){
						MainEyedotAppActivity.currentGatewayInfo.roomIndex = mDeviceList.get(i).roomIndex;
						break;
	    			}
	    		}
	    	}
			
			hours.clear();
			minutes.clear();
			seconds.clear();
			for (int i = 0; i < 60; i++) {
				if(i<24)
					hours.add((i<10?("0"+i):(""+i)));
				minutes.add((i<10?("0"+i):(""+i)));
				seconds.add((i<10?("0"+i):(""+i)));
			} 
			
			// The week label comes from the stored scene, and weekcommit starts from its stored
			// bits so an unchanged week is saved as it was.
			time_redo_tv.setText(""+mSceneTabInfo_Main.getWeekString(this));
			weekcommit = mSceneTabInfo_Main.getbWeek();
			
			// Stored times are seconds since midnight. For example, 30600 gives 30600/3600 = 8
			// hours and 30600/60 - 480 = 30 minutes, or 08:30. Save turns (8*60+30)*60 back into
			// 30600.
			validStartHour = mSceneTabInfo_Main.dwActiveStartTime/3600;
			tempStartHour = validStartHour;
			validStartMinute = mSceneTabInfo_Main.dwActiveStartTime/60 - validStartHour*60;
			tempStartMinute = validStartMinute;
			validEndtHour  = mSceneTabInfo_Main.dwActiveEndTime/3600;
			tempEndtHour = validEndtHour;
			validEndMinute = mSceneTabInfo_Main.dwActiveEndTime/60 - validEndtHour*60;
			tempEndMinute = validEndMinute;
			showEffectiveTime();
			
			if(mSceneTabInfo_Main.fgActSensorEnableTime == 1){
				isEnableValidTime = true;
			}else{
				isEnableValidTime = false;
			}
			showEffectiveTimeSwitch();
			// The add rows and the continue rows are shown according to whether the scene already
			// has linked scenes and response devices.
			changeUiInSelectScenarioOrDevice();
			setEnvironmentData();
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);

			// The trigger sources come back one record at a time through onFrame.
			mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo_Main.getIntIndex());
	} 

	/**
	 * Adds local data to one trigger-source record from the gateway, matched by device index, and
	 * by channel as well for types 27 and the switch-like types. Names, display types and
	 * condition labels are copied onto the record, and a remote key match turns it into a key
	 * entry.
	 */
	private void initMoreDeviceData(RoomDeviceInfo ri) {
		CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
		for(int n=0;n<allDevices.size();n++) {
			if(allDevices.get(n).originalType==27) {
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){
					if(ri.channel==allDevices.get(n).channel){
						ri.channel=allDevices.get(n).channel;
						ri.ShowdeviceType=0;
						ri.deviceName=allDevices.get(n).deviceName;
						ri.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						ri.blueToothState=allDevices.get(n).blueToothState;
						ri.originalType=27;
					}
				}

			}
			else if(allDevices.get(n).originalType==33)
			{
				// A finger-lock source takes its event from the first flag word and its display
				// name is built from that event.
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){

					ri.ShowdeviceType=7;
					ri.deviceName=allDevices.get(n).deviceName;
					ri.sensorName=allDevices.get(n).sensorName;
					ri.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					ri.mFingerLockEvent=ri.uSceneActFlagInfoType[0];
					ri.setFingerLockEventName();
					ri.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
					ri.originalType=33;
				}
			}
			else if(allDevices.get(n).originalType==7)
			{
				// An environment source decodes its condition from the flag word into a label
				// starting with "-". The same label is copied onto the matching allDevices entry.
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){
					ri.environmentIndex = ri.uSceneActFlagInfoType[0];//环境
					ri.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					ri.ShowdeviceType=7;
					String sen = "";
					int value1 = (ri.environmentIndex >>> 1 & 3);
					int value2 = ri.uSceneActFlagInfoType[0] & 1;
					int value3 = (ri.uSceneActFlagInfoType[0] >>> 3 & 0x0000FFFF);
					sen += getEnvirName2(value1);
					sen += getEnvMsg(value2, value3);
					sen += getEnvirName3(value1);
					ri.EnvName = "-"+sen;
					allDevices.get(n).EnvName=ri.EnvName;
				}
			}
			else if((allDevices.get(n).originalType>=3&&allDevices.get(n).originalType<=19&&allDevices.get(n).originalType != 7 && allDevices.get(n).originalType!=33)
					||allDevices.get(n).originalType==25
					||allDevices.get(n).originalType==36
					||allDevices.get(n).originalType==26
					||allDevices.get(n).originalType==32){
				if(ri.deviceIndex==allDevices.get(n).deviceIndex)
				{
					if(ri.channel==allDevices.get(n).channel){
						// A switch-like source's flag is reduced to 0 or 1 and mirrored into
						// isOpen1, both on the record and on the allDevices entry.
						if(ri.uSceneActFlagInfoType[0]>0){
							ri.uSceneActFlagInfoType[0]=1;
							allDevices.get(n).isOpen1 = true;
							ri.isOpen1 = true;
						}else{
							ri.uSceneActFlagInfoType[0]=0;
							allDevices.get(n).isOpen1 = false;
							ri.isOpen1 = false;
						}
					}
				}
			}
		}
		for(int i=0;mKeyDeviceList!=null&&i<mKeyDeviceList.size();i++){
			RoomDeviceInfo info=mKeyDeviceList.get(i);
			// A remote with the same sensor index whose tab equals bits 8 to 15 of the flag word
			// turns the record into a key entry of type 20.
			if(ri.deviceIndex==info.remotebSensorIndex&&info.bTabIndex==((ri.uSceneActFlagInfoType[0] >> 8) & 0xFF)){

				ri.isSelect=true;
				ri.bTabIndex=info.bTabIndex;
				ri.isKey=true;
				ri.bTabType=info.bTabType;
				ri.remotebSensorIndex=info.remotebSensorIndex;
				ri.originalType=20;

			}
		}
	}

	/**
	 * Builds the response rows from every sceneReponse entry that is not a linked scene, resolving
	 * each name first. The rows are the same objects as in sceneReponse, so edits made through the
	 * adapter change the scene held here.
	 */
	private void setDevAdapter(){
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
			if(mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType!=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE){
				mSceneTabInfo_Main.sceneReponse.get(i).deviceName=getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
				if(mSceneTabInfo_Main.sceneReponse.get(i).originalType==27)
				{
					mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
				}
				selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
			}
		}
		setSlectDevName(selectRspDevices);
		mRspDeviceAdapter.setData(selectRspDevices);
		mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
	}

	/**
	 * sceneSource is created when null, so later loops and adapters can use it without a null
	 * check.
	 */
	private void setTrigSourceDevAdapter(){
		selectSourceDevices.clear();
		if(mSceneTabInfo_Main.sceneSource==null){
			mSceneTabInfo_Main.sceneSource=new ArrayList<>();
		}
		setMoreTrigerDeviceName();
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}

	public void setMoreTrigerDeviceName(){
		for (int i = 0; i <mSceneTabInfo_Main.sceneSource.size(); i++) {
			if(mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType!= RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) {
				mSceneTabInfo_Main.sceneSource.get(i).deviceName=getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
			}
		}

	}

	/**
	 * Resolves a trigger source's display name in this order: by preset index, by remote tab and
	 * key, by index for type 37, then by index and channel. If nothing matches, the record's own
	 * name is returned. Several branches also copy type, tab and key fields onto the record.
	 */
	public String getMoreTrigerDeviceName(RoomDeviceInfo roomDeviceInfo){
		if(roomDeviceInfo.isPreset){
			for(int i=0;i<presetDevices.size();i++){
				RoomDeviceInfo info=presetDevices.get(i);
				if(info.deviceIndex==roomDeviceInfo.deviceIndex){
					return info.deviceName;
				}
			}

		}else if(roomDeviceInfo.isKey){
			for(int i=0;i<mKeyDeviceList.size();i++){
				RoomDeviceInfo info=mKeyDeviceList.get(i);
				if(info.bTabIndex==roomDeviceInfo.bTabIndex&&info.deviceIndex==roomDeviceInfo.deviceIndex){
					roomDeviceInfo.bTabType=info.bTabType;
					roomDeviceInfo.setTabName(info.deviceName);
				}
			}
			// With the application's version suffix "25", air-conditioner remotes take their keys
			// from DataCenterManager and the name is the tab name plus the key name.
			if(roomDeviceInfo.bTabType==0&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				roomDeviceInfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey( roomDeviceInfo.bTabIndex,roomDeviceInfo.remotebSensorIndex);
				for(int i=0;i<roomDeviceInfo.irKeyList.size();i++){
					IRKey key = roomDeviceInfo.irKeyList.get(i);
					if(key.tabIndex==roomDeviceInfo.bTabIndex&&key.keyCode==roomDeviceInfo.keyCode){
						return roomDeviceInfo.getTabName() + key.keyName;
					}
				}
			}else{
				// For other remotes the first entry with the same tab takes this record's state,
				// and the name is the remote name, "-", and its key name.
				for(int i=0;i<mKeyDeviceList.size();i++){
					RoomDeviceInfo info=mKeyDeviceList.get(i);
					if(info.bTabIndex==roomDeviceInfo.bTabIndex){
						info.isOpen=roomDeviceInfo.isOpen;
						info.isOpen1=roomDeviceInfo.isOpen1;
						info.originalType=roomDeviceInfo.originalType;
						info.bStatus=roomDeviceInfo.bStatus;
						info.keyCode=roomDeviceInfo.keyCode;
						return info.deviceName+"-"+info.getKeyname();
					}
				}
			}

		}else{
			if(roomDeviceInfo.originalType==37){
				for(int i=0;i<allDevices.size();i++) {
					RoomDeviceInfo info = allDevices.get(i);
					if(info.deviceIndex == roomDeviceInfo.deviceIndex){
						roomDeviceInfo.originalType=37;
						return info.deviceName;
					}
				}
			}else {
				for (int i = 0; i < allDevices.size(); i++) {
					RoomDeviceInfo info = allDevices.get(i);
					if (info.deviceIndex == roomDeviceInfo.deviceIndex && info.channel == roomDeviceInfo.channel) {
						roomDeviceInfo.originalType = info.originalType;
						// A type 37 option is named from mTempAdjCustomControlInfoList by matching
						// bStatus to the saved index.
						if (roomDeviceInfo.originalType == 37 && roomDeviceInfo.isAdjCustomControlTable) {
							for (int l = 0; l < mTempAdjCustomControlInfoList.size(); l++) {
								if (roomDeviceInfo.bStatus == mTempAdjCustomControlInfoList.get(l).getbSaveIndex()) {
									roomDeviceInfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(l).getCustomName();
									roomDeviceInfo.deviceName = info.deviceName;
									return info.deviceName;
								}
							}
						} else if (roomDeviceInfo.originalType == 33) {
							return info.deviceName + "-" + roomDeviceInfo.fingerLockEventName;
						} else if (roomDeviceInfo.originalType == 7) {
							return info.deviceName + "-" + roomDeviceInfo.EnvName;
						} else {
							roomDeviceInfo.sensorName = info.sensorName;
							return info.deviceName;
						}
					}
				}
			}
		}
		return roomDeviceInfo.deviceName;
	}

	/**
	 * Adds the three fixed environment rooms (250 temperature, 251 humidity, 252 light) and builds
	 * value rows: temperature -35..60 and humidity 0..100.
	 */
	private void setEnvironmentData(){
		// The three fixed rooms are created here. The env popup later reads EnvirRoom entries 0, 1
		// and 2 by position for the temperature, humidity and light labels.
		RoomInfo tempriu = new RoomInfo(getString(R.string.roomname_temperature),250, 250);
		RoomInfo humidityriu = new RoomInfo(getString(R.string.roomname_humidity),251, 251);
		RoomInfo lightriu = new RoomInfo(getString(R.string.roomname_light),252, 252);
		EnvirRoom.clear();
		EnvironmentDevices2.clear();
		EnvironmentDevices3.clear();
		EnvirRoom.add(tempriu);
		EnvirRoom.add(humidityriu);
		EnvirRoom.add(lightriu);
		Collections.sort(EnvirRoom);
		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
		// 96 temperature rows from -35 to 60. Row 50 holds 15, which the env popup selects by
		// default.
		for(int i =-35;i<=60;i++){
			if(i<=100)
			{
				ri = new RoomDeviceInfo(i, 250, ""+i, 3, true);
			}
			EnvironmentDevices2.add(ri);
		}
		// 101 humidity rows from 0 to 100. Row 50 holds 50.
		for(int i = 0;i<=100;i++)
		{
			if(i<=100)
			{
				ri = new RoomDeviceInfo(i, 251, ""+i, 3, true);
			}
			EnvironmentDevices3.add(ri);
		}
	}

	private void fillData(){
		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
	}

	public void setChianDeviceName(RoomDeviceInfo roomInfo) {
		for(AVIOCTRLDEFs.sSensorInfoType _info:mMultiSensorInfoList) {
			String[] names = new String[]{_info.name1, _info.name2, _info.name3, _info.name4, _info.name5};
			if(_info.getbSensorIndex()==roomInfo.deviceIndex){
				// Channels 0 to 4 take name1 to name5 of the matching multi-channel sensor. Other
				// channels keep their name.
				switch (roomInfo.channel){
					case 0:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[0];
						break;
					}
					case 1:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[1];
						break;
					}
					case 2:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[2];
						break;
					}
					case 3:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[3];
						break;
					}
					case 4:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[4];
						break;
					}
				}

			}
		}
	}





	/**
	 * Picker for the scene's own delay. Each selection writes delaymin or delaysec at once; only
	 * OK recomputes task_Time_seconds and the label.
	 */
	private void initTimeDelayPopWindow(int mode, int min, int sec) {
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		PiView minute_pv = (PiView) view.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) view.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// Values double as list positions because the lists start at "00".
		if (min<=0){
			minute_pv.setSelected(0);
		}
		else{
			minute_pv.setSelected(min);
		}
		if (sec<=0){
			second_pv.setSelected(0);
		}
		else{
			second_pv.setSelected(sec);
		}
		minute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				delaymin = Integer.parseInt(text);
			}
		});
		second_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				delaysec = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, 1 minute and 30 seconds give 90 seconds and a label of "1" plus the
				// minute text, then "30" plus the second text.
				task_Time_seconds = delaymin * 60 + delaysec;
				String time = "";
				if (delaymin>=0){
					time = delaymin + getString(R.string.minute);
				}
				if(delaysec>=0) {
					time=time+delaysec + getString(R.string.second);
				}
				chaindelaytime_task_tv.setText(time);

				popupWindow.dismiss();
			}
		});
		// Outside touches close the popup in two steps. The first one only installs a second
		// interceptor, and the second one dismisses. The transparent background set below lets the
		// popup receive those touches.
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
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Picker for the valid-time window. Picker moves change only the temp* values, so Cancel
	 * leaves the saved window as it was.
	 */
	private void initValidTimeDelayPopWindow(int sh, int sm, int eh, int em) {
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay_two, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		PiView starthour_pv = (PiView) view.findViewById(R.id.start_hour_pv);
		PiView startminute_pv = (PiView) view.findViewById(R.id.start_minute_pv);
		starthour_pv.setData(hours);
		startminute_pv.setData(minutes);
		if (sh<=0){
			starthour_pv.setSelected(0);
		}
		else{
			starthour_pv.setSelected(sh);
		}
		if (sm<=0){
			startminute_pv.setSelected(0);
		}
		else{
			startminute_pv.setSelected(sm);
		}

		PiView endhour_pv = (PiView) view.findViewById(R.id.end_hour_pv);
		PiView endminute_pv = (PiView) view.findViewById(R.id.end_minute_pv);
		endhour_pv.setData(hours);
		endminute_pv.setData(minutes);
		if (eh<=0){
			endhour_pv.setSelected(0);
		}
		else{
			endhour_pv.setSelected(eh);
		}
		if (em<=0){
			endminute_pv.setSelected(0);
		}
		else{
			endminute_pv.setSelected(em);
		}

		starthour_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempStartHour = Integer.parseInt(text);
			}
		});
		startminute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempStartMinute = Integer.parseInt(text);
			}
		});
		endhour_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempEndtHour = Integer.parseInt(text);
			}
		});
		endminute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempEndMinute = Integer.parseInt(text);
			}
		});

		view.findViewById(R.id.cancel_other_iv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both ends are compared as minutes since midnight. For example, 22:00 to 06:00 is
				// 1320 against 360 and is rejected, so a window cannot cross midnight.
				int beginTime = tempStartHour * 60 + tempStartMinute ;
				int endTime = tempEndtHour * 60 + tempEndMinute ;
				if(endTime<beginTime){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
				}else if(endTime==beginTime){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
				}else{
					validStartHour = tempStartHour;
					validStartMinute = tempStartMinute;
					validEndtHour = tempEndtHour;
					validEndMinute = tempEndMinute;
					showEffectiveTime();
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
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.scenario_name_rl:
				scenario_name_et.setFocusable(true);
				break;
			// Opens the trigger chooser once the devices are loaded and at least one exists.
			case R.id.tx_task_chaindevice_rl: //点击已保存的触发源
			{
				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				// The device popup is built once and reused. Its adapter is refreshed on every
				// click so the current mChainDevice shows as selected, and set on its list again,
				// as the another-source chooser replaces the adapter that both read.
				if(scenarioSelectorPopWindow==null){
					initShowChooseDevicePopWindow();
				}
				((ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv)).setAdapter(mAddChainDeviceRspSceneAdapter);
				setTriggerDevAdapter(mChainDevice);

				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				// The popup is shown 200 ms after the input method close call. The other choosers
				// use the same delay.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			// Only the local flag and its label change here; the value goes out with Save.
			case R.id.switch_on_bufang:
			{
				isEnablebufang = !isEnablebufang;
				if(isEnablebufang){
					switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
					tx_task_device_touch.setText(getString(R.string.bufangtxt));
				}
				else{
					switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
					tx_task_device_touch.setText(getString(R.string.chefangtxt));
				}
				break;
			}
			// Does nothing until a trigger exists. The label depends on the trigger type: 9, 8, 4
			// and 25 use the action wording, type 5 uses the people wording, and other types use
			// the switch wording.
			case R.id.switch_on_switch_iv:
			{
				if(mChainDevice!=null){
					isEnableswitch = !isEnableswitch;
					if(isEnableswitch){
						switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
						if(mChainDevice!=null &&
								(mChainDevice.originalType==9
										|| mChainDevice.originalType==8
										|| mChainDevice.originalType==4
										|| mChainDevice.originalType==25)){
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
						}else{
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
							if(mChainDevice.originalType==5){
								tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_onpeople_switch);
							}
						}
					}
					else{
						switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
						if(mChainDevice!=null &&
								(mChainDevice.originalType==9
										|| mChainDevice.originalType==8
										|| mChainDevice.originalType==4
										|| mChainDevice.originalType==25)){
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
						}else{
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
							if(mChainDevice.originalType==5){
								tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_offpeople_switch);
							}
						}
					}
				}
				break;
			}

			/** 倒计时选择 */
			case R.id.tx_task_chaindelaytime_rl:
			{
				// The picker opens on the current minutes and seconds; delayhour is passed as its
				// first argument.
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initTimeDelayPopWindow(delayhour,delaymin,delaysec);
					}
				},200);
				break;
			}
			case R.id.tx_task_chainaction_valid_time_rl:
			{
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initValidTimeDelayPopWindow(validStartHour,validStartMinute,validEndtHour,validEndMinute);
					}
				},100);
				break;
			}
			/**点击 有效时间 开关*/
			case R.id.switch_on_valid_time_iv:{
				// Only the switch image and text colour change; Save sends the flag.
				isEnableValidTime = !isEnableValidTime;
				showEffectiveTimeSwitch();
				break;
			}
			/** 选择 重复周期 */
			case R.id.tx_task_redo_rl:
			{
				if(WeekPopWindow==null){
					initWeekProPopWindow();
				}
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				// The week list is preselected from the current bits before it is shown.
				mAddWeekStringAdapter.setSelect(weekcommit);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**click 所有触发条件 switch ON/OFF*/
			case R.id.all_trigger_condition_rel:{
				// Only the image changes here; both Save paths read isAllTrigger.
				isAllTrigger = !isAllTrigger;
				if(isAllTrigger) {
					all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
				}else{
					all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
				}
				break;
			}
			/**点击 继续添加触发源 */
			case R.id.continue_add_trig_source_rl:{
				// Set before the checks because the env and finger-lock popups read it to return
				// to this chooser.
				continueAdd_TrigSource =true;

				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				// This popup and its adapter are built again on every click, starting with no row
				// selected.
				initShowChooseMoreDevicePopWindow();
				setMoreTriggerDevAdapter(null);
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**点击 添加情景 */
			case R.id.continue_add_rsp_scenario_rl:
			case R.id.add_scenario_rsp_rl:  {
				// Waits until the scene list has loaded. The popup is built once, and its
				// selection is redone from LinkSceneList each time it opens.
				if(!isGetLifeScenarioSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(sence_SelectorPopWindow==null)
					initselect_ScenePopWindow();
				setSceneAdapterData();
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			case R.id.add_dev_rsp_rl:
			case R.id.continue_add_rsp_dev_rl:{
				// Cleared so the device popup builds its adapter for response use and the confirm
				// sends a response-device add.
				continueAdd_TrigSource=false;
				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				initTaskDevProPopWindow();
				setAdapterDevData();
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**点击 Save */
			case R.id.add_scenario_commit_ll:
				// Creates a new chain scene table from the form. This path sends the stored active
				// start and end times of mSceneTabInfo_Main instead of the picked window.
				if(!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString())){
					if(StringUtils.isEmpty(scenario_name_et.getText().toString())){
							ToastUtils.showShort(this,R.string.configuration_info);
							return;
					}
					int enablebufang = isAllTrigger?1:0;
					mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText().toString(), task_Time_seconds,
							mChainDevice.deviceIndex, mChainDevice.channel, mChainDevice, isEnableValidTime ? 1:0, mSceneTabInfo_Main.dwActiveStartTime, mSceneTabInfo_Main.dwActiveEndTime,
							weekcommit, (byte) enablebufang);
					return;
				}
				ToastUtils.showShort(this,R.string.configuration_info);
				break;
			case R.id.scenario_img_rl:
				if(isShowImg){
					isShowImg =false;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}else{
					isShowImg =true;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}
				break;
			// Leaving by the back control also sets result code 4.
			case R.id.left_ll:
				setResult(4);
				finish();
				break;

			case R.id.right2_tv:

				// Save does nothing without a trigger. A delay text, trigger text and name must
				// all be non-empty.
				if(null!=mChainDevice){
					String scenarioName = scenario_name_et.getText().toString().trim();

					if(!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) && !StringUtils.isEmpty(scenarioName)){

						// The limit is on bytes, not characters. On Android's default UTF-8 a CJK
						// character takes 3 bytes, so 11 of them (33 bytes) are rejected.
						if(scenarioName.getBytes().length>32){
							ToastUtils.showShort(this,R.string.confirm_tip);
							return;
						}

						if(isCommiting) {
							ToastUtils.showShort(this, R.string.confirm_tip1);
							return;
						}
						isCommiting=true;
						// The 1112 timeout starts with the request. The 990 reply clears
						// isCommiting, after which the timeout does nothing.
						mHandler.sendEmptyMessageDelayed(1112,CalvaNixApplication.timeoutMillis);
						// Changes go into a deep clone, so a failed save leaves mSceneTabInfo_Main
						// as loaded and it can be retried.
						SceneTabInfo sceneTabInfo_new = (SceneTabInfo)mSceneTabInfo_Main.deepClone();
						sceneTabInfo_new.setcName(scenarioName);
						sceneTabInfo_new.setDwSec(task_Time_seconds);
						if(mChainDevice!=null){
							// This keeps bit 0 of the trigger's own flag and ORs in the switch.
							// For example, a flag of 6 with the switch on gives 1, and a flag of 5
							// with the switch off still gives 1.
							mChainDevice.uSceneActFlagInfoType[0] =(mChainDevice.uSceneActFlagInfoType[0] & 1 | (isEnableswitch?1:0))&1;
						}
						if(mChainDevice!=null)
							sceneTabInfo_new.setbActivateSensorIndex((byte)mChainDevice.deviceIndex,0);

						if (mChainDevice!=null)
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);
						if(mChainDevice!=null && (mChainDevice.originalType!=7 &&
								mChainDevice.originalType!= 32
								&& mChainDevice.originalType!= 33)){

							// For ordinary triggers the clone's flag becomes just the switch bit,
							// because x & 0 is 0. Switch on gives 1, off gives 0.
							sceneTabInfo_new.uSceneActFlagInfoType[0] =(mChainDevice.uSceneActFlagInfoType[0] & 0 | (isEnableswitch?1:0))&1;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte) mChainDevice.channel,0);

						}else if(mChainDevice!=null && (mChainDevice.originalType == 7))
						{
							// An environment trigger sends envIndex as its flag with channel 0.
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0 | mChainDevice.environmentIndex;
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}else if(mChainDevice!=null && (mChainDevice.originalType== 32))
						{
							// A type 32 trigger sends its channel in the upper bits with bit 0
							// set, so channel 3 is sent as 0x31.
							sceneTabInfo_new.uSceneActFlagInfoType[0] = (byte) (mChainDevice.channel << 4 | 1);
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}else if(mChainDevice!=null && mChainDevice.originalType== 33)
						{
							// A finger-lock trigger sends the event number as its flag with
							// channel 0.
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0 | mChainDevice.mFingerLockEvent;
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}
						if(mChainDevice!=null){
							if((mChainDevice.originalType == 3 || mChainDevice.originalType == 5)
									&& mChainDevice.originalType!=15 && mChainDevice.originalType!=36) {
								// For types 3 and 5 the defense flag goes into bit 7 of the
								// channel byte. Channel 1 with defense on is sent as 0x81, which
								// is why the channel is read back masked with 0x7F.
								sceneTabInfo_new.bActivateSensorIndexChannel = (byte) ((mChainDevice.channel) | (isEnablebufang ? 1 : 0) << 7);
							}
							sceneTabInfo_new.setFgDefenseState((byte) (isEnablebufang ? 1 : 0));
						}
						sceneTabInfo_new.fgActSensorEnableTime =(byte) (isEnableValidTime?1:0);
						// The picked window goes back to seconds since midnight, for example 17:30
						// becomes 63000.
						sceneTabInfo_new.dwActiveStartTime = (validStartHour*60+validStartMinute)*60;
						sceneTabInfo_new.dwActiveEndTime = (validEndtHour*60+validEndMinute)*60;
						// A key trigger sends bStatus, with the tab in bits 8 and up, and this
						// replaces the flag set above.
						if (mChainDevice != null && mChainDevice.isKey) {
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
						}
						int enablebufang = isAllTrigger?1:0;
						// The reply arrives through the scene table listener as 990.
						mChannelManagement.editChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, sceneTabInfo_new, (byte) enablebufang);
						return;
					}
					ToastUtils.showShort(this,R.string.configuration_info);
				}
				break;
			// These cases handle taps inside the env popup, whose views register this activity as
			// listener. Each section tap also makes that section the one the env OK will use.
			case R.id.chian_temp:
				showTemp = !showTemp;
				changeTemp=true;
				changeHum=false;
				changeLight=false;
				select_img5.setImageResource(R.drawable.control_btn_edit_yes);
				select_img3.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_no);
				if(showTemp){
					chian_piview.setVisibility(View.VISIBLE);
					arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				}else{
					chian_piview.setVisibility(View.GONE);
					arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_right);
					chain_env_value.setVisibility(View.GONE);
					chian_temp_edittext.setVisibility(View.GONE);
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				}
				break;
			// Switches between the value picker and free text. On done, an empty box is filled
			// back with tempValue and the picker moves to the typed text.
			case R.id.chian_temp_edit:{  //温度拖动value EDIT
				isEdit =!isEdit;
				if(isEdit){
					chain_env_value.setVisibility(View.GONE);
					chian_temp_edittext.setVisibility(View.VISIBLE);
					chian_temp_edittext.setText(""+tempValue);
					chian_temp_edit.setImageResource(R.drawable.task_btn_done);
				}else{
					if(StringUtils.isEmpty(chian_temp_edittext.getText().toString()))
						chian_temp_edittext.setText(tempValue);
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chain_env_value.setSelected(chian_temp_edittext.getText().toString());
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
					tempValue = chian_temp_edittext.getText().toString();
				}
				break;
			}
			// Selects the humidity section and shows or hides its picker.
			case R.id.chian_humidity:
				showHum = !showHum;
				changeTemp=false;
				changeHum=true;
				changeLight=false;
				select_img3.setImageResource(R.drawable.control_btn_edit_yes);
				select_img5.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_no);

				if(showHum) {
					chian_piview2.setVisibility(View.VISIBLE);
					arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}else{
					chian_piview2.setVisibility(View.GONE);
					arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				break;
			case R.id.chian_temp_edit2:{
				isEditHum =!isEditHum;
				if(isEditHum){
					chain_env_value2.setVisibility(View.GONE);
					chian_temp_edittext2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setText(""+humValue);
					chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
				}else{
					if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString()))
						chian_temp_edittext2.setText(humValue);
					chain_env_value2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setVisibility(View.GONE);
					chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
					chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
					humValue = chian_temp_edittext2.getText().toString();
				}
				break;
			}
			// Selects the light section and shows or hides its picker.
			case R.id.chian_light:
				showLight = !showLight;
				changeTemp=false;
				changeHum=false;
				changeLight=true;
				select_img3.setImageResource(R.drawable.control_btn_edit_no);
				select_img5.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_yes);
				if(showLight){
					chian_piview3.setVisibility(View.VISIBLE);
					arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}else {
					chian_piview3.setVisibility(View.GONE);
					arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				break;

			case R.id.chian_temp_edit3:{
				isEditLight =!isEditLight;
				if(isEditLight){
					chain_env_value3.setVisibility(View.GONE);
					chian_temp_edittext3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setText(""+lightValue);
					chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
				}else{
					if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString()))
						chian_temp_edittext3.setText(lightValue);
					chain_env_value3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setVisibility(View.GONE);
					lightValue = chian_temp_edittext3.getText().toString();
					// A typed light value is put into str4 before the picker selects it, so a
					// value such as 250 gets its own row.
					sortLightValue();
					chain_env_value3.setSelected(chian_temp_edittext3.getText().toString());
					chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
				}
				break;
			}

		}
	}

	/**
	 * Builds the rooms for the another-source chooser. Each room gets its devices except types 37,
	 * 39 and 27, a motion-detection row for room 253, and its remotes with key lists. Rows are
	 * marked selected against temp; a null temp clears every mark. This runs only after rooms,
	 * devices and remotes have loaded.
	 */
	private void setMoreTriggerDevAdapter(RoomDeviceInfo temp) {
		if (MainEyedotAppActivity.currentGatewayInfo != null
				&& MainEyedotAppActivity.currentGatewayInfo
						.getFgSupportCamera() == 1) {
			for (RoomInfo roomInfo : allRoom) {
				if (roomInfo.getRoomIndex() == 253) {
					isHaveMotionRoom = true;
				}
			}
		}
		// With camera support the motion-detection room (index 253) is added once and remembered
		// in isHaveMotionRoom.
		if (MainEyedotAppActivity.currentGatewayInfo != null
				&& MainEyedotAppActivity.currentGatewayInfo
						.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
			allRoom.add(new RoomInfo(
					getString(R.string.motion_netgate_list_panel), 253));
			isHaveMotionRoom = true;
		}
		if (isGetRoomSuccess && isGetAllDeviceSuccess
				&& isGetRemoteDeviceSuccess) {
			sortRoom();// 排序
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// 有对应的房间的设备存入房间列表，根据房间找到房间的对应设备
					int room_index = allDevices.get(j).roomIndex;
					if (room_index == allRoom.get(i).getRoomIndex()) {

						if ((allDevices.get(j).originalType != 37)
								&& (allDevices.get(j).originalType != 39)) {
							RoomDeviceInfo device = allDevices.get(j);
							device.isSelect = false;
							if (temp != null) {
								// How a row matches temp depends on the type: environment and
								// finger-lock rows match by index and take temp's condition,
								// key-type rows also need the same bStatus, and other rows need
								// the same index and channel.
								if (temp.originalType == 7) {
									if (temp.deviceIndex == device.deviceIndex) {
										device.environmentIndex = temp.environmentIndex;
										device.isSelect = true;
									}
								} else if (device.originalType == 33) {
									if (temp.deviceIndex == device.deviceIndex) {
										device.mFingerLockEvent = temp.mFingerLockEvent;
										device.isSelect = true; // 默认选中
									}
								} else if (temp.originalType != 7
										&& temp.originalType != 33
										&& temp.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
									if (temp.deviceIndex == device.deviceIndex
											&& temp.bStatus == device.bStatus) {
										device.isSelect = true; // 默认选中
									}
								} else {
									if (temp.deviceIndex == device.deviceIndex
											&& temp.channel == device.channel) {
										device.isSelect = true; // 默认选中
									}
								}
							} else {
								device.isSelect = false;
							}

							// A selected environment row shows mRdi's new label when it has one,
							// and its own EnvName2 otherwise. A selected finger-lock row takes
							// mRdi's event. Every other row has both labels cleared.
							if ((device.isSelect && (device.originalType == 7 || device.originalType == 33))) {
								if (device.originalType == 7
										&& mRdi != null) {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										device.EnvName = mRdi.EnvName2;
									} else {
										device.EnvName = device.EnvName2;
									}
								} else {

									if (mRdi != null) {
										device.EnvName = "";
										device.mFingerLockEvent = mRdi.mFingerLockEvent;
										device.fingerLockEventName = mRdi.fingerLockEventName;
									}
								}
								Log.i("cc", mRdi.EnvName2
										+ "==mRdi.EnvName2");
							} else {
								device.EnvName = "";
								device.fingerLockEventName ="";
							}
							if (device.originalType != 27) {
								rdi.add(allDevices.get(j));
							}

						}
					}
				}
				// The room index is compared on its low byte, so 253 and 0xFD mean the same room.
				int roomIndex = allRoom.get(i).getRoomIndex();
				roomIndex = roomIndex & 0xff;
				if (roomIndex == 253) {
					RoomDeviceInfo temp1 = new RoomDeviceInfo();
					temp1.isSelect = false;
					temp1.deviceIndex = 253;
					temp1.roomIndex = 253;
					temp1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					temp1.originalType = 253;
					temp1.deviceName = this
							.getString(R.string.evttype_motion_detection);
					rdi.add(temp1);
				}

				// The remote's key names come from the string array for its bTabType, and each key
				// is created with its list position k as first argument. A bTabType that no case
				// handles gets an empty key list.
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] ir_key_name = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							ir_key_name = this
									.getResources()
									.getStringArray(
											R.array.air_condition_key_name);
							break;
						case 2:
							ir_key_name = this.getResources()
									.getStringArray(R.array.tv_key_name);
							break;
						case 7:
							ir_key_name = this
									.getResources()
									.getStringArray(R.array.Television_key_name);
							break;
						case 1:
							ir_key_name = this.getResources()
									.getStringArray(R.array.dvd_key_name);
							break;
						case 3:
							ir_key_name = this.getResources()
									.getStringArray(R.array.music_key_name);
							break;
						case 5:
							ir_key_name = this
									.getResources()
									.getStringArray(
											R.array.air_purifier_key_name);
							break;
						case 4:

							ir_key_name = this
									.getResources()
									.getStringArray(R.array.projector_key_name);
							break;
						}
						// 特定版本的空调遥控器按键从数据中心读取
						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance()
										.getVersionSuffix()
										.equals("25")) {
							mKeyDeviceList.get(j).irKeyList = DataCenterManager
									.getInstance().getAllAirIrKey(
											mKeyDeviceList.get(j).bTabIndex,
											mKeyDeviceList.get(j).remotebSensorIndex);
						} else {
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int k = 0; ir_key_name != null
									&& k < ir_key_name.length; k++) {
								IRKey temp1 = new IRKey(k, ir_key_name[k],
										mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								temp1.isSelect = false;
								irKeyList.add(temp1);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rdi.add(mKeyDeviceList.get(j));
					}
				}
				// Multi-channel sensors in the room are renamed per channel before the room takes
				// its rows.
				setMultiSensorChannelName(rdi);// 对组合设备重命名：
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rdi);
			}
			// The adapter gets the environment, finger-lock and trigger-key callbacks, so taps on
			// those rows open their sub-popups.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
		}
	}

	private void initShowChooseMoreDevicePopWindow() {
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(
				mMorescenarioSelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView
				.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) mMorescenarioSelectorPopView
				.findViewById(R.id.selected_title);
		title.setText("" + this.getText(R.string.selector_rsp_device));

		// This assigns mAddChainDeviceRspSceneAdapter, the same field the trigger chooser uses,
		// and the trigger click attaches whatever adapter the field holds.
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);

		rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

		mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopView.findViewById(R.id.ok_tv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK sets the confirm flag before dismissing, so the dismiss listener does
						// not treat it as cancel.
						isConfirmData = true;
						changeSelectMoreDevice();
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		this.mMorescenarioSelectorPopWindow
				.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							mMorescenarioSelectorPopWindow
									.setTouchInterceptor(new OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
		mMorescenarioSelectorPopWindow
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// Every dismiss clears continueAdd_TrigSource, which is why the env and
						// finger-lock callbacks set it again after closing this popup.
						continueAdd_TrigSource = false;
						if (isConfirmData) {
							isConfirmData = false;
						} else {
							returnSelectDevice();
						}
					}
				});
		mMorescenarioSelectorPopWindow.setBackgroundDrawable(this
				.getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Turns the another-source chooser's selection into a list of trigger sources and sends it as
	 * one add request with an empty scene list. The reply arrives as 1106 and the new listing as
	 * 1105.
	 */
	private void changeSelectMoreDevice() {
		String changeIrKey = "";
		List<RoomDeviceInfo> selectDevice = new ArrayList<RoomDeviceInfo>();
		// The adapter first updates its list of selected rooms; only rooms marked isSelect are
		// scanned.
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms()
				.size(); i++) {
			if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
				changeIrKey += "\n\u623f\u95f4: "
						+ mAddChainDeviceRspSceneAdapter.getSelectRooms()
								.get(i).getRoomName();
				for (int j = 0; j < mAddChainDeviceRspSceneAdapter
						.getSelectRooms().get(i).getRd().size(); j++) {
					// A selected remote adds only its first selected key, as a key entry with
					// delay 0, and the scan of that room continues. Any other selected device ends
					// that room's scan after it is added.
					if (mAddChainDeviceRspSceneAdapter.getSelectRooms()
							.get(i).getRd().get(j).originalType != 7
							&& mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i).getRd().get(j).originalType != 33
							&& mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
							&& mAddChainDeviceRspSceneAdapter
									.getSelectRooms().get(i).getRd()
									.get(j).isSelect) {
						mAddChainDeviceRspSceneAdapter.getSelectRooms()
								.get(i).getRd().get(j).isSelect = false;
						// 只取第一个选中的按键
						for (IRKey rIrKey : mAddChainDeviceRspSceneAdapter
								.getSelectRooms().get(i).getRd().get(j).irKeyList) {
							if (rIrKey.isSelect) {
								changeIrKey += "\n\u6309\u952e:" + rIrKey.keyName;
								RoomDeviceInfo addRoomInfo = new RoomDeviceInfo(
										rIrKey.keyName,
										mAddChainDeviceRspSceneAdapter
												.getSelectRooms().get(i)
												.getRd().get(j).deviceIndex,
										rIrKey.tabIndex,
										rIrKey.keyCode, 0, true);
								addRoomInfo
										.setTabName(mAddChainDeviceRspSceneAdapter
												.getSelectRooms().get(i)
												.getRd().get(j).deviceName);
								selectDevice.add(addRoomInfo);
								break;
							}
						}

					} else if (mAddChainDeviceRspSceneAdapter
							.getSelectRooms().get(i).getRd().get(j).isSelect) {
						changeIrKey += "\n\u8bbe\u5907: "
								+ mAddChainDeviceRspSceneAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).deviceName
								+ "   type:"
								+ mAddChainDeviceRspSceneAdapter
										.getSelectRooms().get(i).getRd()
										.get(j).originalType;
						RoomDeviceInfo devSelect = mAddChainDeviceRspSceneAdapter
								.getSelectRooms().get(i).getRd().get(j);
						RoomDeviceInfo selectDevices = new RoomDeviceInfo(
								devSelect);

						// An environment or finger-lock row is added as a copy of mRdi with the
						// new envIndex or event when that popup confirmed a change. Otherwise
						// selectDevices2 is added in its place.
						if (devSelect.originalType == 7) {
							if (mRdi == null || !isChangeEnvData) {
								selectDevice.addAll(selectDevices2);
							} else {
								RoomDeviceInfo temp = new RoomDeviceInfo(
										mRdi);
								temp.environmentIndex = envIndex;
								isEditEnvData = false;
								selectDevice.add(temp);
							}

						} else if (devSelect.originalType == 33) {
							if (mRdi == null || !isChangeFingerLockData) {
								selectDevice.addAll(selectDevices2);
							} else {
								RoomDeviceInfo temp = new RoomDeviceInfo(
										mRdi);
								temp.mFingerLockEvent = mFingerLockEvent;
								isEditFingerLock = false;
								selectDevice.add(temp);
							}
						} else {
							selectDevice.add(selectDevices);
						}
						// 每个房间只取第一个选中的设备
						break;
					}
				}
			}
		}
		LogHelper.tipOutPut(EyedotEditChainScenarioActivity.this.getClass()
				.getSimpleName(), changeIrKey);
		// Only one commit at a time. While one is pending the toast appears and nothing is sent.
		if (isCommiting) {
			ToastUtils.showShort(EyedotEditChainScenarioActivity.this,
					R.string.confirm_tip1);
		} else {
			isCommiting = true;
			setSlectDevName(selectDevice);
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(
					MainEyedotAppActivity.currentGatewayInfo.UID,
					mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(),
					selectDevice);// 编辑情景，保存响应设置改变的响应列表。
		}
	}

	/**
	 * Rebuilds the trigger chooser rooms after an environment or finger-lock edit, marking rows
	 * that match selectDevices by index and channel. Environment rows are labelled from mRdi's
	 * EnvName2 or decoded from their own environmentIndex; finger-lock rows take mRdi's event.
	 * Runs only after rooms and devices have loaded.
	 */
	private void setAdapterData() {
		isHaveMotionRoom = false;
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			if (MainEyedotAppActivity.currentGatewayInfo != null
					&& MainEyedotAppActivity.currentGatewayInfo
							.getFgSupportCamera() == 1) {
				for (RoomInfo roomInfo : allRoom) {
					if (roomInfo.getRoomIndex() == 253) {
						isHaveMotionRoom = true;
					}
					roomInfo.isSelect = false;
				}
			}
			if (MainEyedotAppActivity.currentGatewayInfo != null
					&& MainEyedotAppActivity.currentGatewayInfo
							.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
				allRoom.add(new RoomInfo(
						getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rdi = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// 有对应的房间的设备存入房间列表，根据房间找到房间的对应设备
					int room_index = allDevices.get(j).roomIndex;
					if (room_index == allRoom.get(i).getRoomIndex()) {
						allDevices.get(j).isSelect = isSelectRoomDevice(
								allDevices.get(j).deviceIndex,
								allDevices.get(j).channel);
						if (allDevices.get(j).isSelect
								&& (allDevices.get(j).originalType == 7 || allDevices
										.get(j).originalType == 33)) {
							if (allDevices.get(j).originalType == 7) {
								if (mRdi == null
										|| StringUtils.isEmpty(mRdi.EnvName2
												.trim())) {
									// The decode is the same as initData's. For example,
									// environmentIndex 484 gives kind 2, humidity, with the higher
									// comparison and value 60, so the label reads humidity, higher
									// text, 60, "%".
									int size1 = allDevices.get(j).environmentIndex >>> 1 & 0x3;
									String name = getEnvirName2(size1);
									String envMsg = getEnvMsg(
											allDevices.get(j).environmentIndex & 0x1,
											(allDevices.get(j).environmentIndex & 0x7fff8) >>> 3 & 0xFFFFF);
									int temperatureUnit = allDevices.get(j).environmentIndex >>> 1 & 0x3;
									String name3 = getEnvirName3(temperatureUnit);
									allDevices.get(j).EnvName = name + envMsg
											+ name3;
								} else {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										allDevices.get(j).EnvName = mRdi.EnvName2;
									}
								}
							} else {
								allDevices.get(j).EnvName = "";
								allDevices.get(j).mFingerLockEvent = mRdi.mFingerLockEvent;
								mRdi.setFingerLockEventName();
								allDevices.get(j).fingerLockEventName = mRdi.fingerLockEventName;
							}
						}
						// Type 27 devices are left out of the trigger chooser.
						if (allDevices.get(j).originalType != 27) {
							rdi.add(allDevices.get(j));
						}
					}
				}
				int roomIndex = allRoom.get(i).getRoomIndex();
				roomIndex = roomIndex & 0xff;
				if (roomIndex == 253) {
					RoomDeviceInfo temp1 = new RoomDeviceInfo();
					temp1.isSelect = false;
					temp1.deviceIndex = 253;
					temp1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					temp1.roomIndex = 253;
					temp1.originalType = 253;
					temp1.deviceName = this
							.getString(R.string.evttype_motion_detection);
					rdi.add(temp1);
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rdi);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter
					.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter
			.setmShowFingerLockCallback(mShowFingerLockCallback);
		}

	}

    private void setSceneAdapterData() {
        /** 设置选择响应场景数据*/
        mSceneListScene_selectList.clear();
        // A scene counts as linked when a LinkSceneList entry of type 2 matches its int index or
        // its bIndex. The break adds each scene at most once, and every other scene is cleared as
        // unselected.
        for (SceneTabInfo mSceneTabInfo : mSceneListSceneAll) {
            mSceneTabInfo.isSelect = false;
            for (SceneOrDevDistinguish i : mSceneTabInfo_Main.LinkSceneList) {
                if ((i.bIndex == mSceneTabInfo.getIntIndex() || i.bIndex == mSceneTabInfo.getbIndex()) && i.type == 2) {
                    LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo); LinkSceneList:i =" + i + " mSceneTabInfo.getIntIndex() =" + mSceneTabInfo.getIntIndex() + "  -- " + mSceneTabInfo.getbIndex()
                            + "   mSceneTabInfo_Main.LinkSceneList.size=" + mSceneTabInfo_Main.LinkSceneList.size());
                    mSceneListScene_selectList.add(mSceneTabInfo);
                    mSceneTabInfo.isSelect = true;
                    break;
                }
            }
        }
        LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo);" + mSceneListScene_selectList);
        // The full list goes to the scene popup, and the linked subset to the linked-scene list.
        mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
    }

    private void initWeekProPopWindow() {
        mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
        TextView selected_title = (TextView) mViewWeekPopView.findViewById(R.id.selected_title);
        selected_title.setText(getText(R.string.tx_task_time_selet) + "");
        mAddWeekStringAdapter = new AddWeekStringAdapter(this);
        rsp_device_lv.setAdapter(mAddWeekStringAdapter);

        mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WeekPopWindow.dismiss();
            }
        });
        mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WeekPopWindow.dismiss();
            }
        });
        mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isConfirmWeekData = true;
                week = mAddWeekStringAdapter.getSelectWeek();

                weekcommit = (byte) 0x00;
                String tx = " ";
                int n = 0;//未选择的天数，为0时表示每天都执行


                // Bit i is set for each chosen day i. For example, days 0 and 2 give 0b101 = 5. n
                // counts the days left out, and when it is 0 the label becomes the everyday text.
                for (int i = 0; i < week.length; i++) {
                    if (week[i]) {
                        tx += " " + week_string_less[i];
                        weekcommit = (byte) (weekcommit | 0x01 << i);//每天星期对应向量是一次左移
                    } else {
                        weekcommit = (byte) (weekcommit | (0x00 << i));
                        n++;
                    }
                }

                LogHelper.d("定时任务：" + "weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);

                if (n == 0) {
                    time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
                } else {
                    time_redo_tv.setText(tx);
                }
                // Stored on the scene too, so Save's deep clone carries the new week bits.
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


    private void initShowChooseDevicePopWindow() {
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);

        // This popup is built once and reused by later trigger clicks.
        mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
        rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scenarioSelectorPopWindow.dismiss();
            }
        });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scenarioSelectorPopWindow.dismiss();
            }
        });
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
        scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    private void returnSelectDevice() {
    }

    private void changeSelectDevice() {
        String devices = "";
        // The old selection is kept in selectDevices2 before selectDevices is rebuilt, so an
        // environment or finger-lock trigger that was not edited can be restored.
        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);
        selectDevices.clear();
        remainingDevices.clear();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                devices = devices + "\n" + "房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();

                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {

                        // A selected remote adds every selected key, unlike the another-source
                        // confirm, which takes the first one only.
                        for (IRKey irk : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {

                            if (irk.isSelect) {
                                devices = devices + "\n" + "按键:" + irk.keyName;
                                RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(irk.keyName, irk.deviceIndex, irk.tabIndex, irk.keyCode, 0, true);
                                mRoomDeviceInfo.setTabName((mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i)).getRd().get(j).deviceName);
                                selectDevices.add(mRoomDeviceInfo);
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        RoomDeviceInfo mRoomDeviceInfo = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo mRoomDeviceInfo_New;
                        mRoomDeviceInfo_New = new RoomDeviceInfo(mRoomDeviceInfo);
                        devices = devices + "\n" + "设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   mRoomDeviceInfo.originalType =" + mRoomDeviceInfo_New.originalType;
                        if (mRoomDeviceInfo.originalType == 7) {
                            if (mRdi != null && isChangeEnvData) {
                                RoomDeviceInfo mRoomDeviceInfo_new_env = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo_new_env.environmentIndex = envIndex;
                                isEditEnvData = false;
                                selectDevices.add(mRoomDeviceInfo_new_env);
                                
                            }else{
                            	selectDevices.addAll(selectDevices2);//保留数据
                            }
                            // The environment and finger-lock branches stop the room's scan after
                            // one entry, as the plain branch below does.
                            break;
                        }else if (mRoomDeviceInfo.originalType == 33) {
                            if (mRdi != null && isChangeFingerLockData) {
                                RoomDeviceInfo mRoomDeviceInfo_new_FingerLock = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo_new_FingerLock.mFingerLockEvent = mFingerLockEvent;
                                isEditFingerLock = false;
                                selectDevices.add(mRoomDeviceInfo_new_FingerLock);
                                
                            }else{
                            	selectDevices.addAll(selectDevices2);//保留数据
                            }
                            break;
                        }
                        selectDevices.add(mRoomDeviceInfo_New);
                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), devices);

        /** 过滤哪些不能作为定时链式场景选择*/
        remainingDevices.addAll(allDevices);
        // remainingDevices keeps every device whose index is not selected; this removes by index
        // only.
        myRemoveAll(remainingDevices, selectDevices);

        /** 检查数据是否正常 只能选择一个设备*/
        if (selectDevices.size() > 1) {
            // More than one selected entry is rejected and the previous trigger is kept. For
            // example, one device chosen in each of two rooms gives two entries and the "only
            // choose one" toast.
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }

        } else if (selectDevices.size() <= 0) {
            // An empty selection also keeps the previous trigger and shows the select-device
            // toast.
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }

        } else if (selectDevices.size() > 0) {
            // Exactly one entry becomes the new trigger.
            mChainDevice = selectDevices.get(0);
            // Types 7 and 33 take a label from the stored environment name or finger-lock event
            // name instead of tab name plus device name; mRdi, logged first, is null while the
            // stored type 7 or 33 trigger is kept without its condition being edited.
            if (mChainDevice.originalType != 7&&mChainDevice.originalType != 33) {
            	chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
            	
            	if (mRdi != null)
            		Log.i("cc",mRdi.deviceName+"vvvvvv"+mRdi.EnvName);
            	if(mChainDevice.originalType == 7){
            		chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.EnvName);
            	}else if(mChainDevice.originalType == 33){
            		chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName);
            	}
                
            }

            /** 仅当设备类型为3或5且摄像机版本号不大于8时显示布防项*/
            if ((mChainDevice.originalType != 5 && mChainDevice.originalType != 3) || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                // With no camera the defense row stays hidden.
                if(myCamera!=null){
                	 if (myCamera.versionData > 8) {
                         tx_task_chainaction_rl.setVisibility(View.GONE);
                     } else {
                         tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                     }
                }
                isEnablebufang = false;
            }
            // The switch row is shown for types 3, 4, 8, 9, 25, 26 and 10 to 19 except 15, and
            // hidden for the rest with the switch turned off.
            if (mChainDevice.originalType != 3 && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19 || mChainDevice.originalType == 36 || mChainDevice.originalType == 15)
                    &&mChainDevice.originalType != 9 && mChainDevice.originalType != 4 && mChainDevice.originalType != 8&& mChainDevice.originalType != 25&& mChainDevice.originalType != 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            LogHelper.d("  mChainDevice.originalType =" + mChainDevice.originalType);
            if (mChainDevice.originalType == 9|| mChainDevice.originalType == 8 || mChainDevice.originalType == 4|| mChainDevice.originalType == 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_bufang);
            }

            // one_time is true, so setSceneView keeps the defense flag just set here instead of
            // reloading the stored one.
            setSceneView( mChainDevice.originalType,mChainDevice,true);
        }
    }

	private void initselect_ScenePopWindow() {
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView mlistView = (ListView)sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView)sence_SelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.select_scene) + "");
		// The list uses mAddSenceTableRspAdapter, which setSceneAdapterData fills with every
		// scene.
		mlistView.setAdapter(mAddSenceTableRspAdapter);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add-scene screen with request code 100. A result of 1 runs initData
				// again so the new scene appears.
				Intent i = new Intent(EyedotEditChainScenarioActivity.this, EyedotAddScenarioActivity.class);
				startActivityForResult(i, 100);
				sence_SelectorPopWindow.dismiss();
			}
		});
		
		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View arg0) {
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
                // OK does not dismiss here. changeSelectScene dismisses when nothing is chosen,
                // and otherwise a reply closes the popup.
                isConfirmData = true;
				changeSelectScene();
			}
		});
		
		sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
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
		
		sence_SelectorPopWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmData){
					isConfirmData = false;
				}else{
					returnSelectScene();
				}
			}
		});

		sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}


	private void returnSelectScene(){
		// On cancel the scenes that are in both lists have isSelect cleared.
		List<SceneTabInfo> otherSceneInfo = new ArrayList<SceneTabInfo>(mSceneListSceneAll);
		otherSceneInfo.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
		for(int i = 0; i < otherSceneInfo.size(); i++){
			otherSceneInfo.get(i).isSelect = false;
		}
	}

	/**
	 * 更新情景面板数据
	 */
	private void changeSelectScene(){

		mSceneListScene_selectList.clear();
		// Each chosen scene takes its position as random. The task listener's onPlayState copies
		// scenes by that value.
		List<SceneTabInfo> otherSceneInfo = mAddSenceTableRspAdapter.getSelectScenes();

		for(int i = 0; i < otherSceneInfo.size(); i++){
			SceneTabInfo sceneTabInfo = otherSceneInfo.get(i);
			sceneTabInfo.isOpenList = false;
			sceneTabInfo.LinkSceneIndex = sceneTabInfo.getIntIndex();
			sceneTabInfo.random = i;
			mSceneListScene_selectList.add(sceneTabInfo);
		}

//		将全部scene列表中相应的设置为选中状态或未选中状态
        for(SceneTabInfo sceneInfo : mSceneListSceneAll){
            // Each scene in the full list is marked as selected when its bIndex is in the new
            // selection.
            sceneInfo.isSelect = false;
        to:    for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
                if(sceneInfo_1.getbIndex() == sceneInfo.getbIndex()){
                    sceneInfo.isSelect = true;
                    break to;
                }
            }
        }

//		将场景面板的情景删除。
		for(SceneOrDevDistinguish mSceneOrDevDistinguish : mSceneTabInfo_Main.LinkSceneList ) {
			if (mSceneOrDevDistinguish.type == 2) {
				// A linked scene that is no longer chosen is deleted from the gateway by its
				// saveIndex. isDev is set false so the 1004 reply closes the scene popup instead
				// of editing device rows.
				if(isDelScene(mSceneOrDevDistinguish.bIndex)){
					mChannelManagement.delSceneTableItem(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), mSceneOrDevDistinguish.saveIndex, 0);
					isDev = false;
				}
				// Every scene that was already linked is then dropped from the selection, so the
				// add request carries only newly chosen scenes.
				DelScene(mSceneOrDevDistinguish.bIndex);
			}
		}
		// With nothing new to add the popup just closes. Otherwise the new scenes are sent as one
		// add with an empty device list.
		if(mSceneListScene_selectList.size() == 0){
			sence_SelectorPopWindow.dismiss();
		}else {
			mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), mSceneListScene_selectList, new ArrayList<RoomDeviceInfo>());
		}
		mChainTaskScenarionAdapter.setOpenallList(false);
	}

	/**
	 * True when no chosen scene has this bIndex.
	 */
	private boolean isDelScene(int index){
		boolean result = true;
        forf:
		for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
			if(index == sceneInfo_1.getbIndex()){
				result = false;
                break forf;
			}
		}
		return result;
	}

	private boolean isInnetgate(int index){
		boolean result = false;
        forw:
		for(SceneOrDevDistinguish mSceneOrDevDistinguish: mSceneTabInfo_Main.LinkSceneList ){
			if(index == mSceneOrDevDistinguish.bIndex){
				result = true;
                break forw;
			}
		}
		return result;
	}

	private void DelScene(int index){
		for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
			if(index == sceneInfo_1.getbIndex()){
                // The break right after remove ends the loop before its iterator is used again,
                // which would otherwise throw.
                mSceneListScene_selectList.remove(sceneInfo_1);
				break;
			}
		}
	}

	/**
	 * Name dialog; OK closes it only when the text is not blank.
	 */
	private void showNameDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(EyedotEditChainScenarioActivity.this, R.style.Theme_Transparent).create();// 创建
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.item_scenario_name_change, null);
		dialog.setView(customView);
		final EditText nameEt = (EditText) customView.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) customView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) customView.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nameEt.getText().toString().trim().length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shown when the create reply (991) fails. OK checks the form again and then creates a time
	 * task table from the name, week bits and delay.
	 */
	private void showCommitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(EyedotEditChainScenarioActivity.this, R.style.Theme_Transparent).create();// 创建
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(customView);
		TextView title = (TextView) customView.findViewById(R.id.sys_title_tv);
		TextView show_tv = (TextView) customView.findViewById(R.id.sys_show_tv);
		TextView cancelTv = (TextView) customView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) customView.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
						|| StringUtils.isEmpty(scenario_name_et.getText().toString())) {
					getHelper().showMessage( R.string.configuration_info);
				} else {
   					mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText().toString(), weekcommit, task_Time_seconds);
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void listViewInVisvibleChanged(boolean enable, int position) {
		
	}

	@Override
	public void listviewEnable(SceneTabInfo sceneTabInfoParam, boolean enable) {
		
	}

	public String getStringdelay(){
		// For example, 2 minutes and 5 seconds give 125 seconds and a label of "2" plus the minute
		// text, then "5" plus the second text.
		task_Time_seconds = delaymin * 60 + delaysec;
		String delaystring = "";
		if (delaymin >=0)
			delaystring = delaymin + getString(R.string.minute);
		if (delaysec >= 0) {
			delaystring = delaystring + delaysec + getString(R.string.second);
		}
		return delaystring;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unhooking the handlers stops DataCenterManager from posting list updates to a paused
		// screen.
		DataCenterManager.getInstance().devicehandler  = null;
		DataCenterManager.getInstance().roomhandler  = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
	}

	@Override
	protected void onResume() {
		// On a large screen whose views are not built yet, nothing is hooked here;
		// onConfigurationChanged hooks the handlers when it builds the views.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView ) {
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			// The background-light callback must be set before the request below, whose stream it
			// collects.
			setCallBack();
			// mTempAdjCustomControlInfoList is rebuilt with exactly two entries on each resume.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
			// Requests the background-light data that setCallBack's listener appends to
			// mTempAdjCustomControlInfoList.
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}

		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the add-scene screen.
		if (requestCode == 100 && resultCode == 1) {
			initData();
		}

	}

    /**
     * Removes every entry of listall whose device index appears in arrayA, whatever the channel.
     * For example, selecting device 5 channel 0 removes all channels of device 5.
     */
    private void myRemoveAll(List<RoomDeviceInfo>listall, List<RoomDeviceInfo> arrayA){
        List<RoomDeviceInfo> arrayRem = new ArrayList<>();
        for(RoomDeviceInfo item:listall){
            for(RoomDeviceInfo item1:arrayA){
                if(item.deviceIndex==item1.deviceIndex){
                    arrayRem.add(item);
                    break;
                }
            }
        }
        listall.removeAll(arrayRem);
    }

    /**
     * Same removal for scenes, matched by bIndex.
     */
    private void myRemoveAllScene(List<SceneTabInfo>listall, List<SceneTabInfo> arrayA){
        List<SceneTabInfo> arrayRem = new ArrayList<>();
        to:for(SceneTabInfo item:listall){
            for(SceneTabInfo item1:arrayA){
                if(item.getbIndex()==item1.getbIndex()){
                    arrayRem.add(item);
                    break;
                }
            }
        }
        listall.removeAll(arrayRem);
    }

    /**
     * Key entries never match, so a remote trigger marks no device row.
     */
    private boolean isSelectRoomDevice(int deviceIndex,int channel){
        boolean state = false;
        for(RoomDeviceInfo item:selectDevices){
            if(deviceIndex==item.deviceIndex&&!item.isKey&&channel==item.channel){
                state = true;
                break;
            }
        }
        return state;
    }

	/**
	 * True when a chosen scene has this int index.
	 */
	private boolean isSelectScene(int deviceIndex){
		boolean state = false;
        forw:
		for(SceneTabInfo item:mSceneListScene_selectList){
			if(deviceIndex==item.getIntIndex()){
				state = true;
                break forw;
			}
		}
		return state;
	}

	/**
	 * Sets the defense and switch rows and the trigger label for a trigger type. When one_time is
	 * false the defense flag is reloaded from the stored scene, and the switch flag always comes
	 * from bit 0 of the stored flag word. The name field is also reset to getName().
	 */
	public void setSceneView(int mDeviceType, RoomDeviceInfo info, boolean one_time) {
		LogHelper.d("mDeviceType=" + mDeviceType);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		scenario_name_et.setText(""+mSceneTabInfo_Main.getName());
		LogHelper.d("setSceneView  调用 编辑任务传感器类型：mDeviceType="+mDeviceType);
		// Defense and switch apply to types 3, 4, 5, 8, 9, 25, 26 and 10 to 19 except 15; the last
		// two tests read mChainDevice, not mDeviceType.
		if (mDeviceType == 3
				|| mDeviceType == 5
				|| (mDeviceType >= 10 && mDeviceType <= 19 && mDeviceType != 15 && mDeviceType != 36)
				|| mDeviceType == 9
				|| mDeviceType == 8
				|| mDeviceType == 4
				|| mChainDevice.originalType == 25
				|| mChainDevice.originalType == 26
				) {
			
			if ((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0xf0) > 0) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				
				
			} else {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}

			if (one_time == false) {

				isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0 ? true
						: false;
			}

			if (isEnablebufang == true) {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			} else {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_off);

				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			// Bit 0 of the stored flag word is the switch state, the same bit Save writes.
			isEnableswitch = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]&1) == 1 ? true
					: false;
			LogHelper.d("isEnableswitch="+ isEnableswitch +"   mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]  = "+mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
			if (isEnableswitch == true) {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				if(mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
				}else{
				tx_task_chainaction_on_switch
						.setText(R.string.tx_task_chainaction_on_switch);}

			} else {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				if(mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_action);
				}else{
				tx_task_chainaction_on_switch
						.setText(R.string.tx_task_chainaction_off_switch);}
			}

			if (mDeviceType == 5 && mDeviceType!=15&&mDeviceType!=36) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}else if (mDeviceType == 3) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			} 
			else if (mDeviceType == 9 
					|| mDeviceType == 8
					|| mDeviceType == 4
					|| mChainDevice.originalType == 25
					) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}else if(mDeviceType == 26){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				isEnablebufang = false;
			}else{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				isEnablebufang = false;
				LogHelper.d("mDeviceType=33333333");
			}

		} else {
			// Other types hide both rows and turn the switch off.
			tx_task_chainaction_rl.setVisibility(View.GONE);
			tx_task_chainaction_switch_rl.setVisibility(View.GONE);
			isEnableswitch = false;
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		}
		if (mDeviceType == 7||mDeviceType == 33||mDeviceType == 20) {
			if(mDeviceType == 20){//  选中遥控  需要把遥控显示出来
				// A remote trigger is rebuilt from the flag word, with the low byte as key index
				// and bits 8 and up as tab. getIRkeyInfo names the key by that index before
				// deviceIndex is replaced by the given device's. For example, 0x0305 gives tab 3,
				// key 5.
				RoomDeviceInfo mIrKeyInfo = new RoomDeviceInfo();
				mIrKeyInfo.isSelect = true;
				mIrKeyInfo.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]&0xff;
				mIrKeyInfo.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>8;
				mIrKeyInfo.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
				mIrKeyInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
				mIrKeyInfo.isKey = true;
				getIRkeyInfo(mIrKeyInfo);
				mIrKeyInfo.originalType = 20;
				mIrKeyInfo.deviceIndex = info.deviceIndex;
				mChainDevice = mIrKeyInfo;
				chaindevice_task_tv.setText(info.getTabName() + mChainDevice.deviceName);
			}else if(mDeviceType == 33){
					chaindevice_task_tv.setText(info.deviceName+"-"+info.fingerLockEventName);
			}else{
			chaindevice_task_tv.setText(info.deviceName+"-"+info.EnvName);}
		} else {
			if (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] > 0) {// 说明是传感器
				chaindevice_task_tv.setText("" + info.deviceName);
			}

		}
	}

	/**
	 * Maps a subtype to a sensor name: up to 15 is temperature, 16 to 26 humidity, 27 to 37 light,
	 * and anything else gives an empty string.
	 */
	private String getEnvirName(int subtype) {
		String envirName = "";
		 if (subtype <= 15) {
			 envirName = getString(R.string.devname_temperature);// "温度";
		 }
		else if (subtype > 15 && subtype <= 26) {
			 envirName = getString(R.string.devname_humidity);// "湿度";
		}
		else if (subtype > 26 && subtype <= 37) {
			 envirName = getString(R.string.devname_light);// "光照";
		}
		return envirName;
	}

	/**
	 * Groups EnvironmentDevices under the three environment rooms, marking those whose
	 * environmentIndex is already selected.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo info) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			
			for (int i = 0; i < EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i)
							.getRoomIndex()) {
						EnvironmentDevices.get(j).isSelect =isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						rd.add(EnvironmentDevices.get(j));
					}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(rd);
			}
			mAddChainEnvRspSceneAdapter.setData(EnvirRoom);
			mAddChainEnvRspSceneAdapter.Envrdi = info;
			isEditEnvData = true;
		}
	}

		/**
		 * Builds the finger-lock event popup. The row for mFingerLockEvent starts selected and
		 * each row tap selects only itself. OK and Cancel return to the chooser that opened the
		 * popup, picked by continueAdd_TrigSource.
		 */
		public void initShowFingerLockPopWindow() {
			mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(
					R.layout.eyedot_dialog_finger_lock, null);
			mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			RelativeLayout locked_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);//机械锁锁上
			RelativeLayout unlocked_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
			RelativeLayout alarm_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
			RelativeLayout remote_unlock_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
			RelativeLayout warm_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
			
			// Values outside 0 to 4 leave every row unselected.
			switch(mFingerLockEvent)
			{
				case 0:
					locked_rel.setSelected(true);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 1:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(true);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 2:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(true);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 3:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(true);
					warm_rel.setSelected(false);
				break;
				case 4:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(true);
				break;
			}
			
			locked_rel.setOnClickListener(new OnClickListener() {//机械锁锁上

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(true);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent = 0;
				}
			});
			
			unlocked_rel.setOnClickListener(new OnClickListener() {//机械锁开锁

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(true);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent = 1;
				}
			});
			
			alarm_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(true);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent =2;
				}
			});
			
			remote_unlock_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(true);
					warm_rel.setSelected(false);
					mFingerLockEvent = 3;
				}
			});
			
			warm_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(true);
					mFingerLockEvent = 4;
				}
			});
			
			mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(continueAdd_TrigSource){
								initShowChooseMoreDevicePopWindow();
							}
							else{
								if (scenarioSelectorPopWindow == null) {
									initShowChooseDevicePopWindow();
								}
								scenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							isEditFingerLock = false;
							isChangeFingerLockData = false;
							mFingerLockSelectorPopWindow.dismiss();
						}
					});
			// OK reopens the chooser before the event is applied; a chosen event then updates that
			// chooser's rows.
			mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(continueAdd_TrigSource){
								if (mMorescenarioSelectorPopWindow == null) {
									initShowChooseMoreDevicePopWindow();
								}
								mMorescenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							else{
								if (scenarioSelectorPopWindow == null) {
									initShowChooseDevicePopWindow();
								}
								scenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							
							isEditFingerLock = false;
							// The event is applied only when it is not negative, and mRdi takes it
							// before the chooser update.
							if(mFingerLockEvent>=0){
								mRdi.mFingerLockEvent = mFingerLockEvent;
								if(continueAdd_TrigSource){
									changeSelectMoreEnv(mRdi);
								}
								else{
									changeSelectEnv(mRdi);
								}
								isChangeFingerLockData = true;
							}	
							mFingerLockSelectorPopWindow.dismiss();
						}
					});
			
			mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mFingerLockSelectorPopWindow
								.setTouchInterceptor(new OnTouchListener() {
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
			mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tran));// 不设置背景色不能点击外面消失
		}

		
	
	/**
	 * Rebuilds the another-source chooser around a copy of info that carries the chosen event and
	 * envIndex, so the matching row shows as selected.
	 */
	private void changeSelectMoreEnv(RoomDeviceInfo info) {
		List<RoomDeviceInfo> mSelectEnvs = new ArrayList<RoomDeviceInfo>();
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		mSelectEnvs.add(mEnvinfo2);

		LogHelper.tipOutPut(getClass().getSimpleName(), "");

		setMoreTriggerDevAdapter(mSelectEnvs.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		
	}

	private void initShowChoosemEnvDevicePopWindow(){
		mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// The popup is rebuilt for each new device, and every section starts collapsed with no
		// change recorded.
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
		selected_title2.setText(""+getString(R.string.please_select_trriger_condition));
		// Typed temperatures above 60 are cleared with a toast; only numeric text is checked.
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
				if(StringUtils.isEmpty(s.toString())){
					
				}else if(StringUtils.isNumber2(s.toString())){
					if(Integer.parseInt(s.toString())>60){
						chian_temp_edittext.setText("");
						ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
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
				if(StringUtils.isEmpty(s.toString())){
					
				}else if(Integer.parseInt(s.toString())>100){
					chian_temp_edittext2.setText("");
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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
		List<String> data = new ArrayList<>();
		data.add(getString(R.string.chain_env_level_higher));
		data.add(getString(R.string.chain_env_level_lower));

		chain_env_level.setData(data);
		chain_env_level2.setData(data);
		chain_env_level3.setData(data);
		chain_env_level.setSelected(data.get(0));
		chain_env_level2.setSelected(data.get(0));
		chain_env_level3.setSelected(data.get(0));
		List<String> data2 = new ArrayList<>();
		List<String> data3 = new ArrayList<>();
		// Fixed light thresholds in lux order; sortLightValue may add one custom value.
		str4 = new ArrayList<String>();
		str4.add("0");str4.add("10");str4.add("50");str4.add("100");str4.add("300");str4.add("500");str4.add("800");
		str4.add("1000");str4.add("3000");str4.add("5000");str4.add("10000");
		// The level and value listeners keep the last shown choice for the OK handler.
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
		for(int i=0;i<EnvironmentDevices2.size();i++){
			data2.add(EnvironmentDevices2.get(i).deviceName);
		}
		for(int i=0;i<EnvironmentDevices3.size();i++){
			data3.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(data2);
		chain_env_value2.setData(data3);
		chain_env_value3.setData(str4);
		// Defaults: row 50 of the temperature list is 15, row 50 of humidity is 50 and row 5 of
		// str4 is 500, each with the "higher" level.
		chain_env_value.setSelected(data2.get(50));
		chain_env_value2.setSelected(data3.get(50));
		chain_env_value3.setSelected(str4.get(5));
		tempLevel = data.get(0);
		tempValue = data2.get(50);
		humLevel = data.get(0);
		humValue = data3.get(50);
		lightLevel = data.get(0);
		lightValue = str4.get(5);
		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){

				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				if(scenarioSelectorPopWindow==null){
					initShowChooseDevicePopWindow();
				}
				if(continueAdd_TrigSource){
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow==null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		// Builds the condition from the section tapped last. When its text box is visible the
		// typed value wins over the picker.
		mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				if(changeTemp){
					if(chian_temp_edittext.isShown()){
						tempValue = chian_temp_edittext.getText().toString();
						if(StringUtils.isEmpty(tempValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							// A value that starts with "0" or "-0" becomes "0", so "05" is sent as
							// 0.
							if(tempValue.startsWith("0")|tempValue.startsWith("-0")){
								tempValue = "0";
							}
							if(!StringUtils.isNumber2(tempValue)){
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
								return;
							}
						}
					}
					getUpAct(tempLevel);
					// For example, "lower" 25 °C gives UpAct 1, so envIndex = 200|3 = 203.
					int moveto = Integer.parseInt(tempValue);
					// value in the high bits, comparison flag and sensor type in the low three bits
					envIndex = (moveto << 3)| (2 | UpAct);
					mRdi.EnvName = EnvirRoom.get(0).getRoomName()+tempLevel+tempValue+"℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName()+tempLevel+tempValue+"℃";
					isChangeEnvData = true;
				}else if(changeHum){
					if(chian_temp_edittext2.isShown()){
						humValue = chian_temp_edittext2.getText().toString();
						if(StringUtils.isEmpty(humValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							if(humValue.startsWith("0")){
								humValue = "0";
							}
						}
					}
					getUpAct(humLevel);
					int moveto = Integer.parseInt(humValue);
					// Humidity kind is 4 in bits 1 and 2. For example, 60% higher gives 480|4 =
					// 484.
					envIndex = (moveto << 3)| (4 | UpAct);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName()+humLevel+humValue+"%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName()+humLevel+humValue+"%";
					isChangeEnvData = true;
				}else if(changeLight){
					if(chian_temp_edittext3.isShown()){
						lightValue = chian_temp_edittext3.getText().toString();
						if(StringUtils.isEmpty(lightValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							if(lightValue.startsWith("0")){
								lightValue = "0";
							}
						}
					}
					getUpAct(lightLevel);
					int moveto = Integer.parseInt(lightValue);
					// Light kind is 6. For example, 500 LX lower gives 4000|7 = 4007, and
					// (4007>>>1)&3 = 3 decodes back to light.
					envIndex = (moveto << 3)| (6 | UpAct);
					mRdi.EnvName = EnvirRoom.get(2).getRoomName()+lightLevel+lightValue+"LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName()+lightLevel+lightValue+"LX";
					isChangeEnvData = true;
				}
				// The chooser is updated only when a section produced a label.
				if(!StringUtils.isEmpty(mRdi.EnvName2)){
					if(continueAdd_TrigSource)
						changeSelectMoreEnv(mRdi);
					else
						changeSelectEnv(mRdi);
				}
				// Returns to the chooser that opened this popup, building it first if needed.
				if(continueAdd_TrigSource){
					if(mMorescenarioSelectorPopWindow==null){
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}else{
					
					if(scenarioSelectorPopWindow==null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}

				mEnvSelectorPopWindow.dismiss();
			}
		});
		mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
					mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event){
							if(event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE){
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
		mEnvSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogHelper.i("", "setOnDismissListener");
				isEditEnvData = false;
			}
		});
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	////////////////////////////////////驱动器响应////////////////////////
	private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
        // Single-select key picker for a remote tapped in a trigger chooser. OK makes that remote
        // the trigger; cancel clears its key marks unless the current trigger is already a key.
        isConfirmKeyData = false;
        View keyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        // Width and height are MATCH_PARENT, so the popup covers the whole screen, and the
        // true makes it focusable so it takes key and touch input.
        final PopupWindow popWindow = new PopupWindow(keyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView listView = (ListView) keyPopView.findViewById(R.id.rsp_device_lv);
        TextView selectedtitle = (TextView) keyPopView.findViewById(R.id.selected_title);
        selectedtitle.setText("" + getString(R.string.please_select_ir_code));///选择按键
        SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(this);
        adapter.setSingle(true);
        adapter.setData(info.irKeyList);
        listView.setAdapter(adapter);
        // The empty listener consumes taps on that view without closing the popup.
        keyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        keyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        keyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                mChainDevice = info;
                resetTriggerDevice(info);
                popWindow.dismiss();
            }
        });
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Action 4 is MotionEvent.ACTION_OUTSIDE; the same two-tap closing is used as in
                // the other popups.
                if (event.getAction() == 4) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == 4) {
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
            public void onDismiss() {
                int i;
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else if (mChainDevice == null || !mChainDevice.isKey) {
                    for (i = 0; info.irKeyList != null && i < info.irKeyList.size(); i++) {
                        info.irKeyList.get(i).isSelect = false;
                    }
                }
                // The chooser list is refreshed after both outcomes so its key marks match.
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

	/**
	 * Makes a copy of envinfo, carrying the current event and envIndex, the only selected trigger.
	 * It then updates the label and row visibility and rebuilds the trigger chooser.
	 */
	private void changeSelectEnv(RoomDeviceInfo envinfo)
	{
		selectDevices.clear();
		remainingDevices.clear();		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		mEnvinfo2 = new RoomDeviceInfo(envinfo);
		envinfo.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		
		selectDevices.add(mEnvinfo2);
			
		remainingDevices.addAll(allDevices);
		myRemoveAll(remainingDevices, selectDevices);
		
		if(selectDevices.size() > 1)
		{
			selectDevices.clear();		
			remainingDevices.addAll(allDevices);
			myRemoveAll(remainingDevices, selectDevices);
			ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
			if(mChainDevice!=null){
				selectDevices.add(mChainDevice);
				chaindevice_task_tv.setText(""+mChainDevice.deviceName);
			}else{
				mChainDevice = null;
				chaindevice_task_tv.setText("");
			}
		}
		else
		{
			mChainDevice = selectDevices.get(0);
			if(mChainDevice.originalType==7||mChainDevice.originalType==33)
			{
				if(mChainDevice.originalType==7){
					ChangeEnvDevName(mChainDevice);
				}else if(mChainDevice.originalType==33){
					chaindevice_task_tv.setText(mChainDevice.deviceName+mChainDevice.fingerLockEventName);
				}else{
					LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+"    mChainDevice.EnvName="+mChainDevice.EnvName+
						"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
				}			
			}
			else
			{
				chaindevice_task_tv.setText(""+mChainDevice.deviceName);
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+mChainDevice.EnvName+
						"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}
			// The defense row follows types 5 and 3 and the camera version, and the defense flag
			// is reset on every path.
			if(mChainDevice.originalType == 5 || mChainDevice.originalType == 3&&(mChainDevice.originalType != 15)&&(mChainDevice.originalType != 36))
			{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData>8){
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				isEnablebufang= false;
			}
			else
			{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				isEnablebufang = false;				
			}
			// Switch row visibility uses the same type rule as changeSelectDevice.
			if(mChainDevice.originalType != 3&&(mChainDevice.originalType < 10 || mChainDevice.originalType > 19||(mChainDevice.originalType == 15)||(mChainDevice.originalType == 36))
					&&(mChainDevice.originalType != 9&&mChainDevice.originalType != 4&&mChainDevice.originalType != 25&&mChainDevice.originalType != 8&&mChainDevice.originalType != 26))
			{
				tx_task_chainaction_switch_rl.setVisibility(View.GONE);
				isEnableswitch = false;
			}
			else
			{
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}	
			// Rebuilds the chooser rows so they show the new selection.
			setAdapterData();
			mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		}
	}

	private boolean ChangeEnvDevName(RoomDeviceInfo info) {
		for(RoomDeviceInfo deviceInfo: allDevices){
			// The decoded label is stored on the allDevices entry with the same index and shown
			// for the trigger. Returns false when no device matches.
			if(info.deviceIndex == deviceInfo.deviceIndex){
				//从新生成 设备名称
				deviceInfo.EnvName = "-"+getEnvirName2(((mChainDevice.environmentIndex>>>1) & 0x03)) +
						getEnvMsg(mChainDevice.environmentIndex&0x01, ((mChainDevice.environmentIndex&0x7FFF8)>>>3)&0xFFFFF)+
						getEnvirName3(((mChainDevice.environmentIndex>>>1) & 0x03)); 
				chaindevice_task_tv.setText(mChainDevice.deviceName+"-"+deviceInfo.EnvName);
				return true;
			}
		}
		
		return false;
	}

	//判断该环境是否已经在选择列表中
	private boolean isSelectEnv(int env){
		// Compares a packed environment condition with the current selection.
		for(RoomDeviceInfo deviceInfo: selectDevices){
			if(env == deviceInfo.environmentIndex){
				return true;
			}
		}		
		return false;
	}

	
	/**
	 * Empties mSceneListSceneAll; initData refills it straight after.
	 */
	public void initAlldefaultLifeScene() {
		mSceneListSceneAll.clear();
	}


	private void resetAdapterData()
	{
		// Does nothing until scenes, devices, presets and remotes have all loaded.
		if(isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess )
		{
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter.setDevData(allDevices);	
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}
	}

	
	private void changeUiInSelectScenarioOrDevice(){
		// With no linked scenes only the footer add row shows; with some, the continue row and
		// divider show instead. Response devices follow the same rule.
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
	 * 初始化task设备选择popwindow
	 */
	private void initTaskDevProPopWindow() {
		// The popup and its adapter are built again on every click.
		mDevSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);

		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView listView = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selectedtitle = (TextView)mDevSelectorPopView.findViewById(R.id.selected_title);
		selectedtitle.setText(getString(R.string.sel_scenario_rsp) );
		// The adapter's constructor flag depends on whether the popup was opened for trigger
		// sources.
		if(continueAdd_TrigSource){
			mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,false);
		}else{
			mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,true);
		}
		
		listView.setAdapter(mAddLifeRspDeviceAdapter);
		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDevSelectorPopWindow.dismiss();
			}
		});
		

		// 设备选择确定按钮
		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isConfirmDevData = true;
				changeSelectRspDevice();
				mDevSelectorPopWindow.dismiss();
			}
		});

		mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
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

			public void onDismiss() {
				// Cancel clears the selections of the chosen rows.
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
	 * 取消有任务的设备选择
	 */
	private void returnSelectTaskDevice() {
		// Clears isSelect on the devices that appear in the adapter's selection.
		List<RoomDeviceInfo> devices = new ArrayList<RoomDeviceInfo>(allDevices);
		List<?> mListrem = mAddLifeRspDeviceAdapter.getSelectRooms();
		devices.retainAll(mListrem);
		for (int i = 0; i < devices.size(); i++) {
			devices.get(i).isSelect = false;
		}
	}

	
	


    /**
     * The parameter named mChainDevice hides the field of that name; inside this method it means
     * the remote whose keys are shown, not the trigger.
     */
    private void initKeyPopWindow(final RoomDeviceInfo mChainDevice) {
        isConfirmKeyData = false;
        View mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow mKeyPopWindow = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView listView = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
        TextView selectedtitle = (TextView) mKeyPopView.findViewById(R.id.selected_title);
        selectedtitle.setText(getString(R.string.please_select_ir_code));
        SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(this, true);
        adapter.setData(mChainDevice.irKeyList);
        listView.setAdapter(adapter);
        mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mKeyPopWindow.dismiss();
            }
        });
        // OK keeps the key marks and refreshes the response chooser; cancel clears them.
        mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                mKeyPopWindow.dismiss();
            }
        });
        mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 4) {
                    mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == 4) {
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
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else {
                    for (int i = 0; mChainDevice.irKeyList != null && i < mChainDevice.irKeyList.size(); i++) {
                        mChainDevice.irKeyList.get(i).isSelect = false;
                    }
                }
            }
        });
        mKeyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        mKeyPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

	private void initPresetPopWindow(final RoomDeviceInfo rd) {
		isConfirmKeyData = false;
		View popall = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(popall, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView  lv = (ListView) popall
				.findViewById(R.id.rsp_device_lv);

		 TextView  tv_selected_title = (TextView) popall
				.findViewById(R.id.selected_title); 
		tv_selected_title.setText(getString(R.string.selector_rsp_preset));

		SenceRspPresetAdapter mAdapter = new SenceRspPresetAdapter(this);
		// The picker works on the gateway entry's own presetLists, so the marks stay on those
		// objects.
		mAdapter.setData(rd.presetLists);
		lv.setAdapter(mAdapter);
		
		
		popall.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		popall.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		popall.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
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

					popupWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
								return false;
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
				if(isConfirmPresetData){
					isConfirmPresetData = false;
				}else{
					for (int i = 0; i < rd.presetLists.size(); i++) {
						rd.presetLists.get(i).isSelect = false;
					}
				}
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	
	
	/**
	 * Builds the rooms for the response-device chooser. Each room gets the response-capable
	 * devices, the remotes with key lists, and, for the current gateway's room, a gateway entry
	 * holding the presets. Runs only after remotes, rooms, devices and presets have all loaded.
	 */
	private void setAdapterDevData() {
		
		if( isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess){

			LogHelper.d(
					"allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size() + "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);

			sortRoom();

			// The preset and motion-detection rooms are removed by name; i-- makes sure the entry
			// that moves into the freed slot is checked too.
			for( int i = 0; i < allRoom.size(); i ++){
			    if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel)) ){
                     allRoom.remove(i);
                     i--;
                }
				else if(allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}

            }

			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<>();
				for (int j = 0; j < allDevices.size(); j++) {
					//这两类设备不作为响应设备
                    if( 	   ( allDevices.get(j).originalType == 15 )
							|| ( allDevices.get(j).originalType == 36 ) ){
						// Types 15 and 36 are never offered as responses.
						continue;
                    } else
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& ((allDevices.get(j).originalType >= 0x0a && allDevices.get(j).originalType <= 0x14)
									|| allDevices.get(j).originalType == 0x03 || allDevices.get(j).originalType == 0x05
									|| allDevices.get(j).originalType == 0x1A || allDevices.get(j).originalType == 0x27)) {
						// Offered types: 3, 5, 10 to 20, 26 and 39, each reset to unselected with
						// a repeat count of 1.
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						rd.add(allDevices.get(j));
						continue;
					} 
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& allDevices.get(j).originalType == 0x1b) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						rd.add(allDevices.get(j));
						continue;
					}else
					//可调灯带分控 
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& allDevices.get(j).originalType == 0x25) {
						// Type 37 gets one option per entry of mTempAdjCustomControlInfoList.
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						allDevices.get(j).mAdjustableLightControlInfoList.clear();
						for (int k = 0; k < mTempAdjCustomControlInfoList.size(); k++) {
							RoomDeviceInfo room = new RoomDeviceInfo(
									mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
							allDevices.get(j).mAdjustableLightControlInfoList.add(room);
						}

						rd.add(allDevices.get(j));
						continue;
					}
				}
				for (int k = 0; k < mKeyDeviceList.size(); k++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList
							.get(k).roomIndex) {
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
						case 4:

							keyName = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 2:

							keyName = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:

							keyName = getResources().getStringArray(
									R.array.music_key_name);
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
							&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(k).irKeyList =( DataCenterManager.getInstance().getAllAirIrKey(
								mKeyDeviceList.get(k).bTabIndex,
								mKeyDeviceList.get(k).remotebSensorIndex));
						}else {
							List<IRKey> irKeyList = new ArrayList<>();
							for (int u = 0; keyName != null && u < keyName.length; u++) {
								IRKey e = new IRKey(u, keyName[u],
									mKeyDeviceList.get(k).bTabIndex,
									mKeyDeviceList.get(k).remotebSensorIndex);
								irKeyList.add(e);
							}
							mKeyDeviceList.get(k).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(k));
					}
				}
				//当前网关在该房间且支持预置位时，加入其预置位
				if (MainEyedotAppActivity.currentGatewayInfo != null
						&& MainEyedotAppActivity.currentGatewayInfo
								.getFgSupportPreset() == 1
						&& MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom
								.get(i).getRoomIndex()) {
					// The gateway entry is added only when the gateway supports presets and has at
					// least one; all its presets are reset first.
					RoomDeviceInfo room = new RoomDeviceInfo(
							MainEyedotAppActivity.currentGatewayInfo);
					room.presetLists.clear();
					if( presetDevices.size() > 0){
						List<RoomDeviceInfo> lightRoom = new ArrayList<>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							lightRoom.add(presetDevices.get(j));
						}
						room.presetLists.addAll(lightRoom);
						rd.add(room);
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				setMultiSensorChannelName(rd);
				allRoom.get(i).setRd(rd);
			}
			if ( allRoom != null) {
				mAddLifeRspDeviceAdapter.setData(allRoom);
				mAddLifeRspDeviceAdapter.setIsmulSelect(true);
				mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
			}
		}

	}

	/**
	 * Turns the response chooser's selection into response rows and sends them to the response
	 * list, or to the trigger-source list when continueAdd_TrigSource is set. Each row's delay
	 * starts from DeviceMaxDelayTime. A repeat count above 1 adds that many copies, with the delay
	 * rising by one each time.
	 */
	private void changeSelectRspDevice() {
		String contont = "";
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
			List<RoomDeviceInfo> rds = new ArrayList<>();
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms()
					.size(); i++) {
				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					contont = contont
							+ "\n"
							+ "房间: "
							+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRoomName();
					for (int j = 0; j < mAddLifeRspDeviceAdapter
							.getSelectRooms().get(i).getRd().size(); j++) {
						//网关分类显示
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j).isSelect) {

							//网关：取其选中的预置位
							if ( mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).isGateWay) {
								
								for (RoomDeviceInfo item : mAddLifeRspDeviceAdapter.getSelectRooms()
											.get(i).getRd().get(j).presetLists) {
									if (item.isSelect ) {
										//Description:根据不同的触发设备进行获取最大延时时间
										int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main);
										
										// For example, a base delay of 3 with a repeat count of 3
										// gives copies at 3, 4 and 5 seconds, each with randnum
										// set to the row position j.
										if(item.rspSelectSum > 1){
											for (int k = 0; k < item.rspSelectSum; k++) {
												contont = contont + "\n"
														+ "网关预置位: " + item.deviceName;
												RoomDeviceInfo tmp = new RoomDeviceInfo(item);
												tmp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												tmp.randnum = j;

												//Description:取最大延时时间
												tmp.timeDelaySecond = deviceDelaySec + k;

												rds.add(tmp);
											}
										}else{
											contont = contont + "\n"
													+ "网关预置位: " + item.deviceName;
											item.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											item.randnum = j;
											//Description:取最大延时时间
											item.timeDelaySecond = deviceDelaySec;
											rds.add(item);
										}
									}
								}
							}else
							//获取可调LED设备
							if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).originalType == 0x25) {//可调LED
								for (RoomDeviceInfo item : mAddLifeRspDeviceAdapter.getSelectRooms()
											.get(i).getRd().get(j).mAdjustableLightControlInfoList) {
									if (item.isSelect) {
										//Description:根据不同的触发设备进行获取最大延时时间
										int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main, rds);

										if(item.rspSelectSum > 1){
											for (int k = 0; k < item.rspSelectSum; k++) {
												contont = contont + "\n"
														+ "可调灯带: " + item.deviceName;
												// Options from the custom control table are added as
												// copies. Any other option is added as a copy marked
												// SCENE_REPONSE_TYPE_SENSOR.
												if (item.isAdjCustomControlTable) {
													RoomDeviceInfo tmp = new RoomDeviceInfo(item);
													tmp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													tmp.randnum = j;
													tmp.timeDelaySecond = deviceDelaySec + k;//Description:取最大延时时间
													rds.add(tmp);
												} else {
													contont = contont + "\n"
															+ "设备: "
															+ item.deviceName;
													if (item.isAdjCustomControlTable) {
														item.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
														item.randnum = j;
														//Description:取最大延时时间
														item.timeDelaySecond = deviceDelaySec + k;
														rds.add(item);
													} else {
														RoomDeviceInfo mRoom = new RoomDeviceInfo(item);
														mRoom.randnum = j;
														mRoom.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
														mRoom.timeDelaySecond = deviceDelaySec + k;//Description:取最大延时时间
														rds.add(mRoom);
													}
												}
											}
										}else{
											contont = contont + "\n"
													+ "可调灯带: " + item.deviceName;
											item.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											item.randnum = j;
											//Description:取最大延时时间
											item.timeDelaySecond = deviceDelaySec;
											rds.add(item);
										}
									}
								}
							}else {
								//获取其它设备
								// Description : 根据不同的类型计算其最大延时时间
								int deviceDelayTime = DeviceMaxDelayTime.getDeviceDelaySec(mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j), mSceneTabInfo_Main);
                                    // Selected remote keys become key entries named remote, "-",
                                    // key name. The delay goes up by one for every entry added
                                    // under this remote, so two keys each added once get d and
                                    // d+1.
                                    for (IRKey irKey : mAddLifeRspDeviceAdapter.getSelectRooms()
                                            .get(i).getRd().get(j).irKeyList) {
                                        if (irKey.isSelect) {
                                            if (irKey.rspSelectSum > 1) {
                                                for (int k = 0; k < irKey.rspSelectSum; k++) {
                                                    //拼接到执行列表名单上
                                                    rds.add(new RoomDeviceInfo(
                                                            mAddLifeRspDeviceAdapter.getSelectRooms()
                                                                    .get(i).getRd().get(j).deviceName
                                                                    + "-" + irKey.keyName, irKey.deviceIndex,
                                                            irKey.tabIndex, irKey.keyCode, 
                                                            deviceDelayTime, //Description: 执行的时间差
                                                            true));
                                                    deviceDelayTime++;
                                                }
                                            } else {
                                                //拼接到执行列表名单上
                                                rds.add(new RoomDeviceInfo(
                                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                                .get(i).getRd().get(j).deviceName
                                                                + "-" + irKey.keyName, irKey.deviceIndex,
                                                        irKey.tabIndex, irKey.keyCode, 
                                                        deviceDelayTime, 
                                                        true));
                                                deviceDelayTime++;
                                            }
                                        }
                                    }

							}
							
						}else{
							
							{

													
								RoomDeviceInfo item = mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j);

								if (item.isSelect) {
									//Description:根据不同的触发设备进行获取最大延时时间
									int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main);
									if(item.rspSelectSum > 1){
										for (int k = 0; k < item.rspSelectSum ; k++) {

											RoomDeviceInfo tmp = new RoomDeviceInfo(item);
											if(item.originalType == 0x1b){
												tmp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
											}

											tmp.randnum = j;
											tmp.timeDelaySecond = deviceDelaySec + k;//Description : 根据触发设备算最大时长+步进值
											rds.add(tmp);
										}
									}else{
										contont = contont + "\n"
												+ "设备: " + item.deviceName;
										RoomDeviceInfo tmp = new RoomDeviceInfo(item);
										if(item.originalType == 0x1b){
											tmp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}

										tmp.randnum = j;
										tmp.timeDelaySecond = deviceDelaySec;
										rds.add(tmp);
									}
								}						
							}

						}
						
						
					}
				}
			}

			LogHelper.tipOutPut(this.getClass().getSimpleName(),contont);

			// The check runs after the list is built; when busy, the selection is dropped with a
			// toast.
			if( isCommiting ){
                ToastUtils.showShort(this, R.string.confirm_tip1);
                return;
            }else{
                isCommiting = true;
            }

			setSlectDevName(rds);

			if (!continueAdd_TrigSource) {
				mChannelManagement.addTableSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<SceneTabInfo>(), rds);
			} else {
				mChannelManagement.addTableSourceTriggerSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rds);
			}

		}
	}

	/**
	 * Rooms that the database knows take its sortid, except rooms whose low byte is 0xFF. When the
	 * database has rooms the list is sorted by RoomInfo's own order; otherwise RoomDataUtil sorts
	 * it.
	 */
	private void sortRoom(){
		getAllRoomIndb();
		for(RoomInfo item : allRoom){
			for( RoomInfo othersItem : allRoomdb){
				if( othersItem.getRoomIndex() == item.getRoomIndex() ){
					if( ( item.getRoomIndex() & 0xFF ) != 0XFF ){
						item.sortid = othersItem.sortid;
					}
					break;
				}
			}
		}
		if(allRoomdb.size() > 0){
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
	 * Delay popup for one response row. The pickers write into info, the row's own object, at
	 * once, and OK sends an edit only when something changed.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo info) {
		View sence_selectorView = LayoutInflater.from(EyedotEditChainScenarioActivity.this)
				.inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popWindow = new PopupWindow(sence_selectorView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		final PiView minute_pv = (PiView) sence_selectorView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) sence_selectorView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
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

		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				info.timeDelayMinute = Integer.parseInt(text);
				changedTime = true;
			}
		});

		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				info.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}
		});

		sence_selectorView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		sence_selectorView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

		sence_selectorView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mRspDeviceAdapter.notifyDataSetChanged();

				LogHelper.d("", "RoomDeviceInfo:" + info.deviceIndex + "    rdi.deviceName =" + info.deviceName
						+ "    rdi.isOpen =" + info.isOpen + "    rdi.bStatus =" + info.bStatus);
				if (changedTime) {
					// While another row request is pending, OK returns here and the popup stays
					// open.
					if (isEditing)
						return;
					isEditing = true;
					mChannelManagement.editSceneRspDev(
							MainEyedotAppActivity.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getbIndex(), info);
					isDev = true;
				}
				popWindow.dismiss();
			}
		});
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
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

	/**
	 * For example, 8:05 to 17:30 is shown as "08:05~17:30".
	 */
	private void showEffectiveTime() {
		String content = "";
		if (validStartHour < 10) {
			content += "0" + validStartHour;
		} else {
			content += "" + validStartHour;
		}

		if (validStartMinute < 10) {
			content += ":0" + validStartMinute;
		} else {
			content += ":" + validStartMinute;
		}

		if (validEndtHour < 10) {
			content += "~0" + validEndtHour;
		} else {
			content += "~" + validEndtHour;
		}

		if (validEndMinute < 10) {
			content += ":0" + validEndMinute;
		} else {
			content += ":" + validEndMinute;
		}

		switch_task_valid_time_tv.setText(content);
	}

	private void showEffectiveTimeSwitch() {
		if (isEnableValidTime) {
			switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_on);
			switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_tx_color));
		} else {
			switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_off);
			switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_title_tx_color));
		}
	}

	private void delSelectDevOrScenaro() {
		if (isDev) {
			for (int i = 0; i < selectRspDevices.size(); i++) {
				RoomDeviceInfo rdi = selectRspDevices.get(i);
				// The row is found by channel, device index and delay. Copies of one device that
				// differ only in delay, such as repeated responses, are told apart this way.
				if (editRdi.channel == rdi.channel && editRdi.deviceIndex == rdi.deviceIndex
						&& editRdi.getDelaytimeInSec() == rdi.getDelaytimeInSec()) {
					selectRspDevices.remove(i);
					break;
				}
			}

			setSlectDevName(selectRspDevices);
			mRspDeviceAdapter.setData(selectRspDevices);
			changeUiInSelectScenarioOrDevice();
		} else {
			// A scene delete reply just closes the scene popup.
			if (sence_SelectorPopWindow != null) {
				sence_SelectorPopWindow.dismiss();
			}
		}
	}

	public void getUpAct(String value) {
		if (value.equals(getString(R.string.chain_env_level_higher))) {
			UpAct = 0;
		} else {
			UpAct = 1;
		}
	}

	/**
	 * Replaces the previous custom light value with lightValue and sorts the list numerically. For
	 * example, typing 250 gives 0, 10, 50, 100, 250, 300 and so on; typing 700 next removes 250
	 * and adds 700.
	 */
	public void sortLightValue() {
		if (!StringUtils.isEmpty(tempLightValue)) {
			str4.remove(tempLightValue);
		}
		tempLightValue = lightValue;
		str4.add(lightValue);

		List<Integer> mList = new ArrayList<Integer>();
		for (int i = 0; i < str4.size(); i++) {
			mList.add(Integer.parseInt(str4.get(i)));
		}
		Collections.sort(mList);
		str4.clear();
		for (int i = 0; i < mList.size(); i++) {
			str4.add(mList.get(i) + "");
		}

		chain_env_value3.setData(str4);
	}

	/**
	 * Maps bits 1 and 2 of a packed condition to a name: 1 temperature, 2 humidity, 3 light;
	 * anything else gives an empty string.
	 */
	private String getEnvirName2(int subtype) {
		String name = "";
		if (subtype == 1) {
			name = getString(R.string.devname_temperature);
		} else if (subtype == 2) {
			name = getString(R.string.devname_humidity);
		} else if (subtype == 3) {
			name = getString(R.string.devname_light);
		}
		return name;
	}

	/**
	 * Unit for the same kind values: 1 °C, 2 %, 3 LX.
	 */
	private String getEnvirName3(int subtype) {
		String name = "";
		if (subtype == 1) {
			name = "℃";
		} else if (subtype == 2) {
			name = "%";
		} else if (subtype == 3) {
			name = "LX";
		}
		return name;
	}

	/**
	 * Comparison text for bit 0, 0 higher and 1 lower, followed by the value. For example, (0, 25)
	 * gives the higher text followed by "25".
	 */
	public String getEnvMsg(int act, int value) {
		String msg = "";

		if (act == 0) {
			msg = getString(R.string.chain_env_level_higher);
		} else if (act == 1) {
			msg = getString(R.string.chain_env_level_lower);
		}

		msg = msg + value;

		return msg;
	}

	/**
	 * Resolves a response row's name like getMoreTrigerDeviceName, except that presets match by
	 * bStatus and remotes take their tab from bits 8 to 15 of bStatus.
	 */
	public String getDeviceName(RoomDeviceInfo rdi) {
		if (rdi.isPreset) {
			for (int j = 0; j < presetDevices.size(); j++) {
				RoomDeviceInfo rdii = presetDevices.get(j);// 获取设备名称
				if (rdii.bStatus == rdi.bStatus) {
					return rdii.deviceName;
				}
			}

		} else if (rdi.isKey) {
			for (int i = 0; i < mKeyDeviceList.size(); i++) {
				RoomDeviceInfo rdii = mKeyDeviceList.get(i);
				// For example, a bStatus of 0x0305 selects the remote with tab 3.
				if (rdii.bTabIndex == ((rdi.bStatus >>> 8) & 0xFF)) {
					rdi.bTabType = rdii.bTabType; // 获取设备TYPE
					rdi.setTabName(rdii.deviceName);// 获取设备名称
				}
			}

			if (rdi.bTabType == 0
					&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
				rdi.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex,
						rdi.remotebSensorIndex);
				for (int i = 0; i < rdi.irKeyList.size(); i++) {
					IRKey key = rdi.irKeyList.get(i);
					if (key.tabIndex == ((rdi.bStatus >>> 8) & 0xFF) && key.keyCode == rdi.keyCode) {
						return rdi.getTabName() + key.keyName;
					}
				}
			} else {
				for (int i = 0; i < mKeyDeviceList.size(); i++) {
					RoomDeviceInfo rdii = mKeyDeviceList.get(i);
					if (rdii.bTabIndex == ((rdi.bStatus >>> 8) & 0xFF)) {
						rdii.isOpen = rdi.isOpen;
						rdii.isOpen1 = rdi.isOpen1;
						rdii.originalType = rdi.originalType;
						rdii.bStatus = rdi.bStatus;
						rdii.keyCode = rdi.keyCode;
						return rdii.deviceName + "-" + rdii.getKeyname();
					}
				}
			}
		} else if (rdi.originalType == 37) {// 功能
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo rdii = allDevices.get(j);
				if (rdii.deviceIndex == rdi.deviceIndex) {
					rdi.originalType = 37;
					return rdii.deviceName;
				}
			}

		} else {
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo rdii = allDevices.get(j);// 获取设备名称
				if (rdii.deviceIndex == rdi.deviceIndex && rdii.channel == rdi.channel) {
					rdi.originalType = rdii.originalType;
					if (rdi.originalType == 37 && rdi.isAdjCustomControlTable) {
						for (int i = 0; i < mTempAdjCustomControlInfoList.size(); i++) {
							if (rdi.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex()) {
								rdi.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();
								rdi.deviceName = rdii.deviceName;
								return rdii.deviceName;
							}
						}
					} else {
						rdi.sensorName = rdii.sensorName;
						return rdii.deviceName;
					}
				}
			}
		}

		return rdi.deviceName;
	}

	/**
	 * Builds the rooms for the trigger chooser. Each room gets its devices except types 20, 37, 39
	 * and 27, a motion-detection row for room 253, and its remotes with key lists. Rows are marked
	 * against selectDevices only when rri is given; with a null rri the rows keep their earlier
	 * marks.
	 */
	private void setTriggerDevAdapter(RoomDeviceInfo rri) {
		isHaveMotionRoom = false;
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportCamera() == 1) {
			for (RoomInfo ri : allRoom) {
				if (ri.getRoomIndex() == 253) {
					isHaveMotionRoom = true;
				}
				ri.isSelect = false;
			}
			if (!isHaveMotionRoom) {// 动态侦测房间
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
				isHaveMotionRoom = true;
			}
		}

		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();

			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> mRoomDevInfos = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
							&& allDevices.get(j).originalType != 20 && allDevices.get(j).originalType != 37
							&& allDevices.get(j).originalType != 39) {
						RoomDeviceInfo rd = allDevices.get(j);

						if (rri != null) {
							rd.isSelect = isSelectRoomDevice(rd.deviceIndex, rd.channel);
						}

						// Selected environment and finger-lock rows take mRdi's label or event
						// when mRdi exists; other rows, except type 37, lose their environment
						// label.
						if (rd.isSelect
								&& (rd.originalType == 7 || rd.originalType == 33)) {
							if (mRdi != null) {
								if (rd.originalType == 7) {
									if (!StringUtils.isEmpty(mRdi.EnvName2)) {
										rd.EnvName = mRdi.EnvName2;
									} else {
										rd.EnvName = rd.EnvName2;
									}
									Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
								} else {
									rd.mFingerLockEvent = mRdi.mFingerLockEvent;
									rd.fingerLockEventName = mRdi.fingerLockEventName;
								}
							}
						} else if (rd.originalType != 37) {
							rd.EnvName = "";
						}
						if (rd.originalType != 27) {
							mRoomDevInfos.add(allDevices.get(j));
						}
					}
				}

				if ((allRoom.get(i).getRoomIndex() & 0xFF) == 0xFD) {// 动态侦测
					RoomDeviceInfo rd = new RoomDeviceInfo();
					// The motion row is marked when rri's index has the low byte 0xFD.
					if (rri != null) {
						rd.isSelect = (rri.deviceIndex & 0xFF) == 0xFD;
					}
					rd.deviceIndex = 0xFD;
					rd.roomIndex = 0xFD;
					rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
					rd.originalType = 253;
					rd.deviceName = getString(R.string.evttype_motion_detection);
					mRoomDevInfos.add(rd);

					for (int k = 0; k < allRoom.get(i).getRd().size(); k++) {
						if (rri != null
								&& allRoom.get(i).getRd().get(k).deviceIndex == (rri.deviceIndex & 0xFF)) {
							rd.isSelect = false;
							if (rri != null
									&& rri.bStatus == allRoom.get(i).getRd().get(k).bStatus) {
								rd.isSelect = true;
							}
						}
					}
				}

				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] keyName = null;
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							keyName = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							keyName = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							keyName = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							keyName = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							keyName = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							keyName = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							keyName = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}

						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(j).bTabIndex,
									mKeyDeviceList.get(j).remotebSensorIndex);
						} else {
							List<IRKey> mkey = new ArrayList<IRKey>();
							for (int k = 0; keyName != null && k < keyName.length; k++) {
								IRKey irKey = new IRKey(k, keyName[k], mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								irKey.isSelect = false;

								// A key is marked when rri is a key whose key index and tab match
								// this key.
								if (rri != null && rri.isKey && rri.getIrKeyIndex() == k
										&& rri.getIrTabIndex() == mKeyDeviceList.get(j).bTabIndex) {
									irKey.isSelect = true;
								}
								mkey.add(irKey);
							}
							mKeyDeviceList.get(j).irKeyList = mkey;
						}
						mRoomDevInfos.add(mKeyDeviceList.get(j));
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;

				setMultiSensorChannelName(mRoomDevInfos);

				allRoom.get(i).setRd(mRoomDevInfos);
			}
			// The adapter gets the environment, finger-lock and key callbacks, so taps open the
			// sub-popups.
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

		}
	}

	/**
	 * Marks the room that holds rri and clears every row mark. For a key trigger, remotes on
	 * another tab have their key marks cleared, and a matching tab sets rri.isSelect.
	 */
	private void resetTriggerDevice(RoomDeviceInfo rri) {
		for (int i = 0; i < allRoom.size(); i++) {
			allRoom.get(i).isSelect = false;
			if (rri.roomIndex == allRoom.get(i).getRoomIndex()) {
				allRoom.get(i).isSelect = true;
			}
			for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
				RoomDeviceInfo rd = allRoom.get(i).getRd().get(j);
				rd.isSelect = false;
				if (rri.isKey) {
					if (rd.bTabIndex == rri.bTabIndex) {
						rri.isSelect = true;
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

	
	/**
	 * Takes the tab type and remote name from mKeyDeviceList by bTabIndex; the last match wins.
	 * The key name is then taken from the key array for that type at position deviceIndex. For
	 * example, tab type 2 with deviceIndex 3 gives the fourth tv key name.
	 */
	private void getIRkeyInfo(RoomDeviceInfo room_device) {
			
		for (int i = 0; i < mKeyDeviceList.size(); i++) {
			if (room_device.bTabIndex ==  mKeyDeviceList.get(i).bTabIndex) {
				room_device.bTabType = mKeyDeviceList.get(i).bTabType;
				room_device.setTabName(mKeyDeviceList.get(i).deviceName);
			}				
		}
		
		String[] nameList12 = null;
		
		switch (room_device.bTabType) {
		case 0x00:
			nameList12 = getResources().getStringArray(
					R.array.air_condition_key_name);
			break;

		// DVD.
		case 0x01:
			nameList12 = getResources().getStringArray(
					R.array.dvd_key_name);
			break;

		// TV.
		case 0x02:
			nameList12 = getResources().getStringArray(
					R.array.tv_key_name);

			break;

		// 音响
		case 0x03:
			nameList12 = getResources().getStringArray(
					R.array.music_key_name);
			break;

		// 投影仪
		case 0x04:
			nameList12 = getResources().getStringArray(
					R.array.projector_key_name);
			break;
		// 空气净化器
		case 0x05:
			nameList12 = getResources().getStringArray(
					R.array.air_purifier_key_name);
			break;
		// 电视盒
		case 0x07:
			nameList12 = getResources().getStringArray(
					R.array.Television_key_name);
			break;
		}
		if (nameList12 != null) {
			for (int i = 0; i < nameList12.length; i++) {
				if (room_device != null
						&& room_device.deviceIndex == i) {
					room_device.deviceName = nameList12[i];
					break;
				}
			}
		}
	}

	
	private void initDeviceData(List<AVIOCTRLDEFs.sSensorInfoType> list) {
		// With a null list allDevices keeps its entries; the trigger search below still runs.
		if (null != list) {
			Resources res = CalvaNixApplication.getInstance().getApplicationContext().getResources();
			String[] sceneNmae = res
					.getStringArray(R.array.scene_tip);
			String[] buttonClickName = res
					.getStringArray(R.array.buttonclick_tip);
			allDevices.clear();
			for (int i = 0; i < list.size(); i++) {
				AVIOCTRLDEFs.sSensorInfoType st = list.get(i);
				// Types 3 to 19, 25, 26, 32, 36 and 39 expand into one entry per channel, using
				// getDeviceChannelNum for the type.
				if ((st.getbSensorType() >= 3 && st.getbSensorType() <= 19) || 
						st.getbSensorType() == 25 || st.getbSensorType() == 36
						|| st.getbSensorType() == 26 || st.getbSensorType() == 32 || st.getbSensorType() == 39) {
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());

					for (int j = 0; j < channelNum; j++) {
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.channel = j;
						ri.sensorName = st.getNameStr();
						ri.roomIndex = st.getbDefenceIndex();
						// Most types use the sensor name as is. Types 15 and 36 add a scene_tip
						// name per channel, type 32 a buttonclick_tip name, and multi-channel
						// switches a nameSwitch entry.
						if ((st.getbSensorType() >= 3 && st.getbSensorType() <= 11 && st.getbSensorType() != 15 && st.getbSensorType() != 36)  || st.getbSensorType() == 25
								|| st.getbSensorType() == 26 || st.getbSensorType() == 16 || st.getbSensorType() == 18
								|| st.getbSensorType() == 39) {
							ri.deviceName = st.getNameStr();
						} else if(st.getbSensorType() == 15 || st.getbSensorType() == 36){
							ri.deviceName = st.getNameStr() + sceneNmae[j];
						} else if (st.getbSensorType() == 32) {
							ri.deviceName = st.getNameStr() + buttonClickName[j];
						} else {
							if (channelNum > 1) {
								ri.deviceName = st.getNameStr() + nameSwitch[j];
							} else {
								ri.deviceName = st.getNameStr();
							}
						}
						ri.ShowdeviceType = 0; // 设置显示的图标类型
						LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
						
						// Type 7 rows use JUMP_3 so a tap opens the environment popup; other rows
						// use SWITCH_4.
						if(7 == st.getbSensorType()){ //区分对应的显示图标类型
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						}else{
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						}
						ri.channel = j;
						ri.originalType = st.getbSensorType();
						allDevices.add(ri);

					}
				} else if (st.getbSensorType() == 20) {
					// 定义遥控器
					RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo();
					// A remote is added as a single key entry.
					roomDeviceInfo.deviceIndex = st.getbSensorIndex();
					roomDeviceInfo.roomIndex = st.getbDefenceIndex();
					roomDeviceInfo.deviceName = st.getNameStr();
					roomDeviceInfo.originalType = 20;
					roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					roomDeviceInfo.isKey = true; // 标记是遥控器
					// 加入联动设备
					allDevices.add(roomDeviceInfo);
				} else if(st.getbSensorType() == 27){
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());
					String[] blue_tooth = res.getStringArray(R.array.blue_tooth);
					for (int j = 0; j < channelNum; j++) {
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.roomIndex = st.getbDefenceIndex();
						ri.channel = j;
						ri.ShowdeviceType = 0; // 设置显示的图标类型
						ri.deviceName = st.getNameStr() + "-" + blue_tooth[j];
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
						// For example, channel 0 stores 32 and channel 1 stores 64.
						ri.blueToothState = 32 + 32*j; // 记录用户选中的状态
						ri.originalType = st.getbSensorType();
						allDevices.add(ri);
					}
				} else if(st.getbSensorType() == 33){
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(st.getbSensorType());//通道号
					for(int j = 0; j < channelNum; j++){
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = st.getbSensorIndex();
						ri.roomIndex = st.getbDefenceIndex();
						ri.deviceName = st.getNameStr();
						ri.sensorName = st.getNameStr();
						// Finger-lock rows use JUMP_3 so a tap opens the event popup.
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						ri.channel = j;
						ri.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						ri.originalType = st.getbSensorType();

						allDevices.add(ri);
					}
				} else if(st.getbSensorType() == 37){
					RoomDeviceInfo ri = new RoomDeviceInfo();
					ri.deviceName = st.getNameStr();
					ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
					ri.sensorName = st.getNameStr();
					ri.deviceIndex =  st.getbSensorIndex();
					ri.roomIndex = st.getbDefenceIndex();
					ri.sensorName = st.getNameStr();
					ri.originalType = st.getbSensorType();
					allDevices.add(ri);
				}

				isGetAllDeviceSuccess = true;
			}
		}
		
		// The trigger is then found among the fresh devices and added to selectDevices.
		fillData();
		
		if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xFF) == 0xFD) {
			chaindevice_task_tv.setText(""+getString(R.string.evttype_motion_detection));
			// 移动侦测
			RoomDeviceInfo room_device = new RoomDeviceInfo();
			room_device.isSelect  = ((mSceneTabInfo_Main.getbActivateSensorIndex()[0]& 0xFD) == 0xFD);
			room_device.deviceIndex = (0xFD);
			room_device.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			room_device.roomIndex = (0xFD);
			room_device.originalType = 0xFD;
			room_device.deviceName = getString(R.string.evttype_motion_detection);
			mChainDevice = room_device;
			selectDevices.add(room_device);
		} else {
			for (RoomDeviceInfo room_device : allDevices) {
				// Stored index and channel (low 7 bits) must match, and type 32 is left to the
				// next test. The continue keeps a matched device from being tested twice.
				if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room_device.deviceIndex & 0xff)) && (((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0]) & 0x7f) == room_device.channel) && room_device.originalType != 32) {
					chaindevice_task_tv.setText(""+room_device.deviceName);
					room_device.environmentIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
					room_device.EnvName = 
					"-"+getEnvirName2((room_device.environmentIndex>>>1) & 0x03)+
					getEnvMsg(room_device.environmentIndex & 0x01,((room_device.environmentIndex & 0x7FFF8)>>>3) & 0xFFFFF)+
					getEnvirName3((room_device.environmentIndex >>> 1)&0x03);
					mChainDevice = room_device;
					selectDevices.add(room_device);
					setSceneView(room_device.originalType, room_device, false);
					continue;
				}
				// A type 32 device matches when its channel equals the flag word shifted right by
				// 4.
				if (mSceneTabInfo_Main.getbActivateSensorIndex()[0] == (room_device.deviceIndex & 0xff) 
						&& mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >>> 4 == room_device.channel
						&& room_device.originalType == 32) {

					chaindevice_task_tv.setText(""+room_device.deviceName);
					room_device.environmentIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
					room_device.EnvName = 
					"-"+getEnvirName2((room_device.environmentIndex>>>1) & 0x03)+
					getEnvMsg(room_device.environmentIndex & 0x01,((room_device.environmentIndex & 0x7FFF8)>>>3) & 0xFFFFF)+
					getEnvirName3((room_device.environmentIndex >>> 1)&0x03);
					mChainDevice = room_device;
					selectDevices.add(room_device);
					setSceneView(room_device.originalType, room_device, false);
				}
			}
			for (int i = 0; mKeyDeviceList != null && i < mKeyDeviceList.size(); i++) {
				RoomDeviceInfo room_device = mKeyDeviceList.get(i);
				
				if ((mSceneTabInfo_Main.getbActivateSensorIndex()[0] & 0xff) == room_device.deviceIndex) {
					// A remote trigger matches on tab, bits 8 and up of the flag word, and is
					// rebuilt as a key entry of type 0x14.
					if (room_device.bTabIndex == mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8) { 
						RoomDeviceInfo temp = new RoomDeviceInfo();
						temp.isSelect = true;
						temp.deviceIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0xff);
						temp.bTabIndex = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8);
						temp.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
						temp.isKey = true;
						getIRkeyInfo(temp);
						temp.originalType = 0x14;
						mChainDevice = temp;
						selectDevices.add(temp);
						setSceneView(temp.originalType, temp, false);
					}
					
				}
			}
		}

		// Set at the end even when the list was null.
		isGetAllDeviceSuccess = true;
	}

	
	/**
	 * Gives consecutive entries of a multi-channel sensor the names name1, name2 and so on in list
	 * order; an entry of another device resets the counter. For example, [dev4, dev4, dev9] gives
	 * the two dev4 entries name1 and name2.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> mRoomDeviceInfos) {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			AVIOCTRLDEFs.sSensorInfoType st = mMultiSensorInfoList.get(i);
			String[] channelName = new String[]{st.name1, st.name2, st.name3, st.name4, st.name5};
			int number = 0;
			for (int j = 0; j < mRoomDeviceInfos.size(); j++) {
				RoomDeviceInfo ri = mRoomDeviceInfos.get(j);
				if (st.getbSensorIndex() == ri.deviceIndex ) {
					ri.deviceName = ri.sensorName+"-" + channelName[number];
					number++;
				} else {
					number = 0;
				}
			}
		}
	}

	
	/**
	 * 按通道设置已选设备的名称
	 * @param mList 已选设备集合
	 */
	private void setSlectDevName(List<RoomDeviceInfo> mList) {
		if (mList == null || mList.size() == 0) {
			return;
		}
		// Unlike setMultiSensorChannelName, the name here comes from each entry's channel number,
		// so list order does not matter.
		for (AVIOCTRLDEFs.sSensorInfoType st : mMultiSensorInfoList) {
			String[] channelName = new String[]{st.name1, st.name2, st.name3, st.name4, st.name5};
			for(RoomDeviceInfo ri : mList){
				Log.i("ru", st.getbSensorIndex()+"===" + ri.deviceIndex);
				if (st.getbSensorIndex() == ri.deviceIndex) {
					switch (ri.channel) {
						case 0:
							ri.deviceName = ri.sensorName+"-" + channelName[0];
							break;
						case 1:
							ri.deviceName = ri.sensorName+"-" + channelName[1];
							break;
						case 2:
							ri.deviceName = ri.sensorName+"-" + channelName[2];
							break;
						case 3:
							ri.deviceName = ri.sensorName+"-" + channelName[3];
							break;
						case 4:
							ri.deviceName = ri.sensorName+"-" + channelName[4];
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
		
		// Finishes the large-screen setup that onCreate skipped. The first change here builds the
		// views from activity_add_chain_scenario, loads the data and hooks the data handlers,
		// which onResume left unhooked.
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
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

	
	/**
	 * Copies the name and type of the matching allDevices entry, by index and channel, onto each
	 * trigger source.
	 */
	private void resetSceneSourceName() {
		if (mSceneTabInfo_Main != null) {
			if (mSceneTabInfo_Main.sceneSource != null) {
				for (RoomDeviceInfo room_device_info : mSceneTabInfo_Main.sceneSource) {
					for (int i = 0; i < allDevices.size(); i++) {
						RoomDeviceInfo room_device_new = allDevices.get(i);
						if(room_device_info.deviceIndex == room_device_new.deviceIndex && room_device_info.channel == room_device_new.channel) {
							room_device_info.deviceName = room_device_new.deviceName;
							room_device_info.originalType = room_device_new.originalType;
							break;
						}
					}
					
				}
			}
		}

	}

	
	
	/**
	 * Background-light listener; only onCustomControl does anything.
	 */
	private void setCallBack() {
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			
			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red,
					int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {
			}
			
			@Override
			public void onReady(boolean arg0) {
			}
			
			@Override
			public void onCustomControl(boolean result, boolean isLast,
					AdjCustomControlInfo info) {
				// Data that arrives in the settling state only triggers message 989 and info is
				// not stored. Streamed data is added to the temporary list, which must already
				// exist or add throws.
				if (result) {
					if(isLast){
						// isLast 为true,表示设置狀態下仓储的数据
						mHandler.sendEmptyMessage(989);
					}else{//isLast 为false,表示流式状态下采回来的数据存入临时list
						mTempAdjCustomControlInfoList.add(info);
					}
				}
			}
			
			@Override
			public void onStart(boolean result) {
			}
			
			@Override
			public void onResume(boolean result) {
			}
			
			@Override
			public void onPause(boolean result) {
			}
			
			@Override
			public void onStop(boolean result) {
			}
		});
	}

	
	/**
	 * Option picker for an adjustable light row, working on that row's own option list. OK keeps
	 * the marks and refreshes the response chooser; cancel clears them.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo roomDeviceInfo){
		isConfirmAdjData = false;
		
		View mPresetPopView;
		mPresetPopView = LayoutInflater.from(EyedotEditChainScenarioActivity.this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		// 获取PopupWindow实例
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		final PopupWindow popupWindow = new PopupWindow(mPresetPopView,
				mWidth, mHeight, true);
		
		ListView presetListView = (ListView) mPresetPopView.findViewById(R.id.rsp_device_lv);
		TextView tvtitle= (TextView) mPresetPopView.findViewById(R.id.selected_title);
		tvtitle.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		
		SenceRspPresetAdapter mAdjRspDeviceAdapter = new SenceRspPresetAdapter(EyedotEditChainScenarioActivity.this);
		mAdjRspDeviceAdapter.setData(roomDeviceInfo.mAdjustableLightControlInfoList);
		presetListView.setAdapter(mAdjRspDeviceAdapter);
		
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截点击，不做处理
			}
		});
		
		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					isConfirmAdjData = true;
					
					LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
					mAddLifeRspDeviceAdapter.notifyDataSetChanged();
					popupWindow.dismiss();

					return;
			}
		});
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				if(isConfirmAdjData){
					isConfirmAdjData = false;
					
				}
				else{
					for(int i=0;i<roomDeviceInfo.mAdjustableLightControlInfoList.size();i++){
						roomDeviceInfo.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
					
				}
			}
			
		});
		
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// 在锚点视图底部显示PopupWindow
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}
}
