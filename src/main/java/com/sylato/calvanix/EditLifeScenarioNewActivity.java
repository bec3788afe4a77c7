/*
 * Edits an existing life scenario on the current gateway: its name, picture, room and the device
 * responses it triggers. onCreate builds the views and runs initData, which reads the scene from
 * the intent and fills the lists from DataCenterManager caches; on large screens this waits for
 * onConfigurationChanged. onResume registers datahandler with DataCenterManager and requests fresh
 * device and adjustable-light data; each reply replaces a list, sets a load flag and rebuilds the
 * response list through resetData. Adding responses goes from setAdapterData to the selector
 * popup, then changeSelectDevice and addTableSceneListAndDevList, with results reported through
 * onStateDetail. Saving goes through editLifeSceneTable, and its onReady reply becomes message 990
 * on mHandler.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.CustomControlListener;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScenarioRoomAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditLifeScenarioNewActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
private ImageView left_iv;
private TextView right2_tv;
private EditText scenario_name_et;
private ImageView scenario_img_iv;
private ImageView scenario_right_img_iv;
private ImageView room_right_img_iv;
private GridView scenario_img_gv;
private LinearLayout rsp_scenario_ll;
private RelativeLayout room_name_rl;
private ScrollViewOfListView life_scenario_device_lv;
private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
private PopupWindow scenarioSelectorPopWindow ;
private View mscenarioSelectorPopView ;
/**
 * Scene being edited. initData replaces it with the copy from the intent and message 110 may
 * replace it again; the name, picture index and bRoomIndex edits all land here, and this object is
 * what the finish button sends.
 */
private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
private TextView room_name_tv;
private PopupWindow popupWindow;
private ListView room_listv;
private String roomName;
String[] nameSwitch;
String[] nameSwitch_scene;
HashMap<Integer,List<SceneMapString>> mapList = new HashMap<>();
private List<String> hours = new ArrayList<String>();
/**
 * Filled with "00" to "59" by initData and shared by the minute and second pickers of the delay
 * popup; a picked text such as "05" is parsed back to 5.
 */
private List<String> minutes = new ArrayList<String>();
private List<String> seconds = new ArrayList<String>();
private List<Integer> mImgList = new ArrayList<Integer>();
/**
 * Controllable devices of all rooms, with original types 15 and 36 left out. The same objects are
 * mutated in place (isSelect, rspSelectSum, names), so changes show up wherever they are
 * referenced.
 */
private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
/**
 * Responses shown in the scene's list: rebuilt from mSceneTabInfo by resetData, extended by
 * onStateDetail and trimmed by message 1004.
 */
private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
private boolean isShowImg = false;
private Camera mMyCamera;
/**
 * This flag and the other isGet...Success flags each mark one finished data load; the add button
 * needs three of them, and message 1002 rebuilds the selector only when all five are set.
 */
private boolean isGetAllDeviceSuccess = false;
private boolean isGetRemoteDeviceSuccess;
private boolean isGetRoomSuccess = false;
private boolean isGetPresetListSuccess = false;
private LinearLayout addroom_ll;
private boolean isConfirmKeyData;
private boolean isConfirmPresetData;
private boolean isConfirmAdjData;
/**
 * True from the save request until its reply (990) or the timeout message 1112; while set, another
 * tap on the finish button only shows a toast.
 */
private boolean isCommiting = false;
/**
 * One RoomDeviceInfo per IR key device, each built from an sSensorInfoType; setAdapterData
 * attaches the key list each one offers.
 */
private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
RoomDeviceInfo tempRoomDeviceinfo;
DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
ChannelManagement mChannelManagement = ChannelManagement.getInstance();
SceneTableCallbackManager mSceneTableCallback_Manager= SceneTableCallbackManager.getInstance();
SceneTableItemManager mSceneTableItemInterface_Manager= SceneTableItemManager.getInstance();
RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
private int moveleftBit = 8;
/**
 * Table index of the response last asked to be deleted; it is set back to -1 when the gateway
 * reports that the delete failed.
 */
private int DeleItemIndex = -1;
private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
/**
 * -2 means no room is chosen. The finish and OK buttons both refuse to go on while it stays -2.
 */
private int roomIndex = -2;
/**
 * Full room list kept apart from allRoom, so that message 3 can rebuild the authorized subset
 * after clearing allRoom.
 */
private List<RoomInfo> mTempAllRoom = new ArrayList<RoomInfo>();
private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(this);
/**
 * True once the views exist. onResume checks it on large screens, where setup can wait for
 * onConfigurationChanged.
 */
private boolean hasSetUpAllView;
/**
 * Progress dialog opened by showDialog at the start of initData and closed by resetData or message
 * 993.
 */
MyProgressBar dialog = null;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied after super.onCreate but before setContentView, so the inflated
		// layout uses it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_edit_life_scenario);
		// mMyCamera must be found for the current gateway UID: initView, initData and the finish
		// button all read its versionData.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens with a gravity sensor, not yet landscape, setup is deferred to
		// onConfigurationChanged, which runs after the forced landscape rotation.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		LogHelper.i("ddd", "EditLifeScenarioNewActivity==");
		// Set before initView so that onResume, which runs next, registers the handlers and sends
		// the data requests.
		hasSetUpAllView = true;
		initView();
		initData();
		fillData();
	}
	/**
	 * Builds the room chooser popup. onClick creates it only once and reuses it for later taps on
	 * the room row.
	 */
	private void showAddRoomDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.choose_room_dialog, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		view.findViewById(R.id.cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.ok_tv).setOnClickListener(this);
		view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
		view.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
		room_listv = (ListView) view.findViewById(R.id.choseroomlist);
		room_listv.setOnItemClickListener(this);
		room_listv.setAdapter(mRoomChooseAdapter);
		addroom_ll = (LinearLayout) view.findViewById(R.id.addroom_ll);
		addroom_ll.setOnClickListener(this);
		// The add-room row is shown only to admins. If there is no current gateway info, the row
		// keeps its layout default.
		if (DataCenterManager.currentGatewayInfo != null) {
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				addroom_ll.setVisibility(View.GONE);
			}else{
				addroom_ll.setVisibility(View.VISIBLE);
			}
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// In this popup a single touch outside closes it, unlike the response popups, which need
		// two outside touches.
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
	/**
	 * Binds the layout views and their click targets. It has to run before initData, which writes
	 * into these views and adapters.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.VISIBLE);
		right2_tv.setOnClickListener(this);
		room_name_tv = (TextView) findViewById(R.id.room_name_tv);
		room_right_img_iv = (ImageView) findViewById(R.id.room_right_img_iv);
		View room_line = findViewById(R.id.room_line);
		room_name_rl = (RelativeLayout) findViewById(R.id.room_name_rl);
		room_name_rl.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_life_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		scenario_img_iv = (ImageView) findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv = (ImageView) findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv = (GridView) findViewById(R.id.scenario_img_gv);
		// Gateways whose versionData is below 5 have no room row; on save, the finish button then
		// forces room 0.
		if(mMyCamera.versionData<5){
			room_line.setVisibility(View.GONE);
			room_name_rl.setVisibility(View.GONE);
		}
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		// The image list is still empty here; initData fills it and hands it to the adapter again.
		mLifeScenarionImgAdapter.setData(mImgList);
		scenario_img_gv.setOnItemClickListener(this);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		life_scenario_device_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		
		// Adapter for the scene's current responses; resetData and the handlers set its data and
		// its delete and delay callback.
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,life_scenario_device_lv,false);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);
		
	}
	/**
	 * Opens the progress dialog. Later calls replace the dialog field without closing the earlier
	 * dialog.
	 */
	public void showDialog() {
		dialog = new MyProgressBar(EditLifeScenarioNewActivity.this);
		dialog.show();
		dialog.setText(""+getText(R.string.refleshlisttxt));
	}
	/**
	 * Loads everything the screen needs from cached DataCenterManager data and registers the scene
	 * table listeners. Precondition: the intent carries a "lifeScenario" bundle that holds
	 * "lifeScenarioInfo"; without it the bundle lookup throws. showDialog has to come first,
	 * because resetData near the end dismisses the dialog.
	 */
	private void initData() {
		showDialog();
		Bundle bundle = getIntent().getBundleExtra("lifeScenario");
		mSceneTabInfo = (SceneTabInfo) bundle.getSerializable("lifeScenarioInfo");
		roomIndex = mSceneTabInfo.bRoomIndex;
		
		
		// Seven pictures, so a scene's picture index has to be 0 to 6 for fillData and the grid
		// click to find an entry.
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);
		mLifeScenarionImgAdapter.setData(mImgList);
		if (DataCenterManager.currentGatewayInfo != null) {
			// For non-admins on versionData 5 or higher, the authorization bytes are queued as
			// message 3. The handler runs that message only after initData returns, when
			// mTempAllRoom already holds the full room list.
			if (!DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
				Map<String, byte[]> authorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if(authorizeRoom!=null){
					byte[] one = authorizeRoom.get(DataCenterManager.currentGatewayInfo.UID);
					if(one!=null){
						Message msg = datahandler.obtainMessage(3);
						msg.obj = one;
						datahandler.sendMessage(msg);
					}
				}
			}
		}

		int selectindex = 0;
		if(mSceneTabInfo!= null){
			selectindex = mSceneTabInfo.getIntIndex();
		}
		List<RoomDeviceInfo> allRoomdevices_canctl = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (allRoomdevices_canctl != null) {
			allDevices.clear();
			for (int i = 0; i < allRoomdevices_canctl.size(); i++) {
				RoomDeviceInfo rdi = allRoomdevices_canctl.get(i);
				// Devices of original type 15 or 36 are never offered as responses; message 101
				// applies the same filter.
				if(rdi.originalType == 15 
						|| rdi.originalType == 36)
					continue;
				// Type 37 devices are shown as JUMP_3 entries, which open the adjustable-light
				// popup instead of being selected directly.
				if(rdi.originalType == 37){
					rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
				}
				this.allDevices.add(rdi);
			}
			// This flag is set only when the cache returned a list; if it returned null, the add
			// button keeps saying the devices are still loading.
			isGetAllDeviceSuccess = true;
		}
		
		List<sSensorInfoType> multiChannel = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if(multiChannel != null){
			mMultiChannelSensorNameList.clear();
			for(sSensorInfoType o:  multiChannel){
				mMultiChannelSensorNameList.add(o);
			}
		}
		// Runs after allDevices is filled, because it renames multi-channel entries in that list.
		setMultiSensorChannelName(allDevices);
		
		// fillData is called several times during setup; each call only reapplies the scene's
		// picture and name.
		fillData();
		
		List<RoomDeviceInfo> presets = DataCenterManager.getInstance().getAllPreset();
		if (presets != null) {
			presetDevices.clear();
			for (int i = 0; i < presets.size(); i++) {
				RoomDeviceInfo rdi = presets.get(i);
				presetDevices.add(rdi);
			}
		}
		// This flag is set even when no preset list was cached, so presets never hold back the add
		// button.
		isGetPresetListSuccess = true;
		List<sSensorInfoType> irkey = DataCenterManager.getInstance().getAllIrKey();
		if (irkey != null) {
			mKeyDeviceList.clear();
			for (int i = 0; i < irkey.size(); i++) {
				sSensorInfoType si = irkey.get(i);
				// Each IR key device is wrapped so it can sit in a room's device list next to
				// ordinary devices.
				RoomDeviceInfo rdi = new RoomDeviceInfo(si);
				mKeyDeviceList.add(rdi);
			}
		}
		isGetRemoteDeviceSuccess = true;
		fillData();
		List<RoomInfo> allroom = DataCenterManager.getInstance().getAllRoom();
		if (allroom != null) {
			this.allRoom.clear();
			mTempAllRoom.clear();
			for (int i = 0; i < allroom.size(); i++) {
				RoomInfo roomInfo = allroom.get(i);
				// Only the scene's stored room is checked, and its name goes into the room row.
				roomInfo.isCheck = false;
				if(roomInfo.getRoomIndex()==roomIndex){
					roomInfo.isCheck = true;
					room_name_tv.setText(roomInfo.getRoomName());
				}
				this.allRoom.add(roomInfo);
			}
		}
		// A snapshot of the full list is taken before message 3 may narrow allRoom to the rooms a
		// user is allowed to use.
		mTempAllRoom.addAll(allRoom);
		mRoomChooseAdapter.setData(allRoom);
		isGetRoomSuccess = true;
		List<DeviceInfo> cameras = DataCenterManager.getInstance().getAllCameraList();
		if(cameras!=null){
			for(int i =0;i< cameras.size();i++){
				// Copies the room of the camera with the gateway's UID onto currentGatewayInfo;
				// setAdapterData uses it to decide which room gets the gateway's presets.
				if(DataCenterManager.currentGatewayInfo.UID.equals(cameras.get(i).UID)){
					DataCenterManager.currentGatewayInfo.roomIndex =cameras.get(i).roomIndex;
					break;
				}
			}
		}
		fillData();
		// Shows the scene's existing responses and dismisses the progress dialog.
		resetData();
		// Only onReady does anything: it carries the result of the save request to mHandler as
		// message 990.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
			
			@Override
			public void onFailed(boolean isOk, int index) {
			}
			
			@Override
			public void onProgress(boolean isOk, int index) {
			}
			
			@Override
			public void onModeChanged(int index, boolean isOk) {
			}
			
			@Override
			public void onReady(boolean isOk) {
				
				Message msg= new Message();
				msg.obj = isOk;
				msg.what = 990;
				mHandler.sendMessage(msg);
			}
		});
		// Delete results go to mHandler as 1004, edit results as 1005, and add results arrive
		// through onStateDetail.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener(){

			@Override
			public void onStateChanged(boolean isOk, int index) {
				Message msg= new Message();
				msg.obj = isOk;
				msg.arg1 = index;
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onErrorChanged(boolean isOk, int index) {
				Message msg= new Message();
				msg.obj = isOk;
				msg.arg1 = index;
				msg.what = 1005;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex) {
				// Called once for each response added from the batch sent by changeSelectDevice,
				// then once more with done set. An index of -1 on a per-item call means that item
				// was not added.
				if(!done){
					if(index!= -1 ){
						// Finds the queued response by its randnum and keeps a copy with the table
						// slot the gateway gave it.
						for(RoomDeviceInfo rdi: tempDevices){
							if(randnum == rdi.randnum){
								RoomDeviceInfo newdevice = new RoomDeviceInfo(rdi);
								newdevice.targetIntabIndex = targetIntabIndex;
								// A BGM_7 entry keeps its adapter type; every other added response
								// is shown as SWITCH_4.
								if(rdi.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7){
									newdevice.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
								}else{
									newdevice.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								}
								
								selectDevices.add(newdevice);
								//修改控制成功的设备队列为负数
								rdi.randnum = -1;
							}
						}
				
					}
				}else{
					// The batch is finished: the queue is cleared, message 1007 refreshes the list
					// and closes the selector, and 1005 reports the result.
					tempDevices.clear();
					mHandler.sendEmptyMessage(1007);
					Message msg= new Message();
					// An index of -1 in the final call means the batch failed, so the toast
					// reports a failure; any other index reports success.
					if(index == -1) msg.obj = false;
					else msg.obj = true;
					msg.arg1 = index;
					msg.what = 1005;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		// Pads one-digit values with a zero, so 7 becomes "07".
		for (int i = 0; i < 60; i++) {
			String str = i < 10 ? "0" + i : "" + i;
			minutes.add(str);
			seconds.add(str);
		}
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		nameSwitch_scene = getResources().getStringArray(R.array.scene_tip);
	}
	/**
	 * Shows the scene's picture and name. Needs mImgList to be filled and the picture index to be
	 * in 0 to 6.
	 */
	private void fillData() {
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
	}
	/**
	 * Works out the display name of a response by looking it up in the list for its kind. As a
	 * side effect it copies the tab type, tab name, original type or light-control name onto the
	 * entry. If nothing matches, the entry keeps its own deviceName.
	 */
	public String getDeviceName(RoomDeviceInfo deviceinfo){
		// A preset response is matched on bStatus alone; the first preset with an equal bStatus
		// supplies the name.
		if(deviceinfo.isPreset){
			for(int i =0;i< presetDevices.size();i++){
				RoomDeviceInfo info = presetDevices.get(i);
				if(info.bStatus == deviceinfo.bStatus){
					return info.deviceName;
				}
			}
		} else if (deviceinfo.isKey) {
			// For a key response the IR device's tab index is in bits 8 to 15 of bStatus. For
			// example, a bStatus of 0x0305 gives (0x0305 >>> 8) & 0xff = 3, so the key device with
			// bTabIndex 3 supplies the tab type and name.
			for(int i = 0; i< mKeyDeviceList.size();i++){
				RoomDeviceInfo info = mKeyDeviceList.get(i);
				if(info.bTabIndex == (deviceinfo.bStatus>>>8&0xff)){
					deviceinfo.bTabType = info.bTabType;
					deviceinfo.setTabName(info.deviceName);
				}
			}
			
			// With tab type 0 and version suffix "25", the key list is read from DataCenterManager
			// and the name is the tab name plus the key's name, matched on tab index and keyCode.
			if(deviceinfo.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				int deviceIndex =  deviceinfo.bTabIndex;
				int bSensorIndex = deviceinfo.remotebSensorIndex;
				deviceinfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(deviceIndex, bSensorIndex);
				for(int i = 0; i< deviceinfo.irKeyList.size();i++){
					IRKey ssi = deviceinfo.irKeyList.get(i);
					if(ssi.tabIndex == (deviceinfo.bStatus>>>8&0xff)){
						if(ssi.keyCode == deviceinfo.keyCode){
							return deviceinfo.getTabName() + ssi.keyName;
						}

					}
				}
			}else{
				// The other key cases copy the response's state into the shared key device, so its
				// getKeyname can name the chosen key. The name is "device-key".
				for(int i = 0; i< mKeyDeviceList.size();i++){
					RoomDeviceInfo info = mKeyDeviceList.get(i);
					if(info.bTabIndex == (deviceinfo.bStatus>>>8&0xff)){
						info.isOpen = deviceinfo.isOpen;
						info.isOpen1= deviceinfo.isOpen1;
						info.originalType= deviceinfo.originalType;
						info.bStatus= deviceinfo.bStatus;
						info.keyCode= deviceinfo.keyCode;
						return info.deviceName + "-" + info.getKeyname();
					}
				}
			}
		}else if(deviceinfo.originalType == 37){
			// A type 37 response is matched on the full deviceIndex.
			for(int i =0;i< allDevices.size();i++){
				RoomDeviceInfo info = allDevices.get(i);
				if(info.deviceIndex == deviceinfo.deviceIndex){
					deviceinfo.originalType = 37;
					return info.deviceName;
				}
			}
		}else{
			// Other responses compare only the low byte of the stored deviceIndex, and the channel
			// must match too. For example, a stored index of 0x0105 matches a response with index
			// 5.
			for(int i =0;i< allDevices.size();i++){
				RoomDeviceInfo info = allDevices.get(i);
				if((info.deviceIndex&0xff) == deviceinfo.deviceIndex
						&& info.channel == deviceinfo.channel){
					deviceinfo.originalType= info.originalType;
					// A type 37 device used through a custom control table also takes that table's
					// custom name, matched on bStatus against the light-control entries.
					if(deviceinfo.originalType == 37 && deviceinfo.isAdjCustomControlTable){
						for(int ii= 0 ;ii < mTempAdjCustomControlInfoList.size();ii++){
							if(deviceinfo.bStatus == mTempAdjCustomControlInfoList.get(ii).getbSaveIndex()){
								deviceinfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(ii).getCustomName();
								return info.deviceName;
							}
						}
					}else{
						deviceinfo.sensorName = info.sensorName;
						return info.deviceName;
					}
					
				}
			}
		}
		// Fallback when no list holds a match.
		return deviceinfo.deviceName;
		
	}
	/**
	 * Listens for the adjustable-light control entries requested in onResume and
	 * onConfigurationChanged; every other callback is left empty.
	 */
	private void setCallBack() {
		com.calvanix.manager.BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			@Override
			public void onReady(boolean set) {}
			@Override
			public void onStart(boolean result) {}
			@Override
			public void onStop(boolean result) {}
			@Override
			public void onPause(boolean result) {}
			@Override
			public void onResume(boolean result) {}
			// Entries arrive one at a time. The final isLast call marks the list complete and
			// triggers 1002, which rebuilds the selector data once every load flag is set.
			@Override
			public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo mAdjCustomControlInfo) {
				if(result){
					if(isLast){
						isGetAdjLightControlInfoSuccess = true;
						mHandler.sendEmptyMessage(1002);
					}else{
						// Only entries that are not the last are stored, so the list holds the
						// open and close entries seeded in onResume plus each entry received
						// before the final call.
						mTempAdjCustomControlInfoList.add(mAdjCustomControlInfo);
					}
				}
		
			}
			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red,
					int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {}
		});
	}
	/**
	 * Dialog for creating a new room from the room chooser. An empty name shows a message and
	 * leaves the dialog open; any other name closes it.
	 */
	public void showCreateDialo() {
		final Dialog dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_createroom_change, null);
		dialog.setContentView(view);
		final EditText et = (EditText) view.findViewById(R.id.camera_name_et);
		TextView tv_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.name_change_ok);
		et.setText("".trim());
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = et.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					if (name == null || name.length() <= 0) {

						ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.tips_camera_name));
					} else {
						// A room name must be under 32 bytes in the default charset, which is
						// UTF-8 on Android. For example, 31 ASCII letters pass and 11 three-byte
						// characters (33 bytes) do not.
						if (name == null || name.getBytes().length < 32) {
						RoomInfo room = new RoomInfo();
						room.setRoomName(name);
						// After the add request, allRoom is reloaded from the cache and every room
						// is unchecked.
						ChannelManagement.getInstance().addRoom(DataCenterManager.currentGatewayInfo.UID,room);
								
								List<RoomInfo> allroom = DataCenterManager.getInstance().getAllRoom();
								if (allroom != null) {
									EditLifeScenarioNewActivity.this.allRoom.clear();
									for (int i = 0; i < allroom.size(); i++) {
										RoomInfo roomInfo = allroom.get(i);
										roomInfo.isCheck = false;
										EditLifeScenarioNewActivity.this.allRoom.add(roomInfo);
									}
								}
						
						} else {
							ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.input_tips));
						}
					}
					dialog.dismiss();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:{
			String name = scenario_name_et.getText().toString().trim();
			// On gateways without room support the scene is always stored in room 0, so the room
			// check below passes.
			if(mMyCamera.versionData<5){
				roomIndex = 0;
				mSceneTabInfo.bRoomIndex = (byte) roomIndex;
			}
			// Both a name and a room are needed before the scene can be saved.
			if (StringUtils.isEmpty(name) || roomIndex == -2)
			{
				ToastUtils.showShort(EditLifeScenarioNewActivity.this, R.string.configuration_info);
				return;
			}
			if (name.length() == 0) {
				getHelper().showMessage(R.string.tips_camera_name);
			} else {
				// Saved names may be up to 32 bytes; for example, 32 ASCII letters pass and 33 are
				// refused with a toast.
				if (name == null || name.getBytes().length <= 32) {
					if (!isCommiting) {
						isCommiting = true;
						// The timeout message is posted before the request, so message 1112 can
						// report a reply that never came.
						mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
						mSceneTabInfo.setcName(name);
						scenario_name_et.setText(name);
						mChannelManagement.editLifeSceneTable(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo);
					} else {
						ToastUtils.showShort(EditLifeScenarioNewActivity.this, R.string.confirm_tip1);
					}
					
				} else {
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, R.string.confirm_tip);
				}
			}
		}break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.room_name_rl:
			// The room chooser is built on first use; later taps show the same popup again.
			if (popupWindow == null) {
				showAddRoomDialog();
			}
			popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.scenario_img_rl:
			// Toggles the picture grid and its arrow icon, then closes the keyboard.
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				scenario_img_gv.setVisibility(View.GONE);
			} else {
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				scenario_img_gv.setVisibility(View.VISIBLE);
			}
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			break;
		case R.id.add_scenario_rsp_rl:
			// The selector needs the device, room and IR key lists; until they load, a toast is
			// shown instead.
			if (isGetAllDeviceSuccess && isGetRoomSuccess&&isGetRemoteDeviceSuccess) {
				if (scenarioSelectorPopWindow == null) {
					initProPopWindow();
				}
				// Runs on every opening, so the selections in the popup start cleared and
				// rspSelectSum goes back to 1.
				setAdapterData();
				InputMethodControlUtil.closeInputMethod(EditLifeScenarioNewActivity.this, scenario_name_et);
				// The popup is shown 200 ms after the request to close the keyboard.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
								0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(EditLifeScenarioNewActivity.this, R.string.getting_rsp_device);
			}
			break;
		case R.id.addroom_ll:
			showCreateDialo();
			if (popupWindow != null)
				popupWindow.dismiss();
			break;
		case R.id.ok_tv:
			// The room chooser's OK needs a checked room and shows the name of the room tapped
			// last.
			if(roomIndex == -2){
				ToastUtils.showShort(EditLifeScenarioNewActivity.this, R.string.pls_select_cameraroom);
				return;
			}
			room_name_tv.setText(""+roomName);
			popupWindow.dismiss();
			break;
		case R.id.cancel_tv:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	 protected void setSelectDevice(RoomDeviceInfo rdi) {
			Iterator<RoomDeviceInfo> iterator = allDevices.iterator();
			if(iterator.hasNext()){
				RoomDeviceInfo allrdi = iterator.next();
				if(allrdi.deviceIndex == rdi.deviceIndex){
					allrdi.isSelect = true;
				}
			}
	}
	 /**
	  * Gateway presets, loaded by initData or message 108; setAdapterData hangs them on a
	  * pseudo-device for the gateway.
	  */
	 private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
		/**
		 * Adjustable-light control entries: open and close are seeded in onResume, and the rest
		 * arrive through setCallBack. setAdapterData turns each entry into a selectable child of
		 * every type 37 device.
		 */
		private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
		private boolean isGetAdjLightControlInfoSuccess = false;
		/**
		 * Appends the preset carried in a 998 message; a null payload is ignored.
		 */
		@SuppressLint("HandlerLeak")
		private Handler presetHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 998:
					RoomDeviceInfo info = (RoomDeviceInfo) msg.obj;
					if (info != null) {
						presetDevices.add(info);
					}
					break;
				}

			}
		};
		private boolean isHavePresetRoom = false;
		/**
		 * Groups selectable responses by room for the selector popup. Rooms are sorted first; each
		 * room's list gets its devices, its IR key devices with their key lists and, in the
		 * gateway's room, one gateway entry holding all presets. Every item's selection is reset,
		 * and each room is left collapsed and unselected.
		 */
		private void setAdapterData() {
			isHavePresetRoom = false;
			sortRoom();
			for(int i = 0; i < allRoom.size(); i++){
				List<RoomDeviceInfo> rds = new ArrayList<RoomDeviceInfo>();
				for(int c = 0; c < allDevices.size(); c++){
					if(allDevices.get(c).roomIndex == allRoom.get(i).getRoomIndex()){
						// A fresh selection always starts with nothing ticked and one copy per
						// item.
						allDevices.get(c).isSelect = false;
						allDevices.get(c).rspSelectSum = 1;
						if(allDevices.get(c).roomIndex == allRoom.get(i).getRoomIndex()){
							// Each type 37 device gets a new child for every light-control entry,
							// so the children follow the current entry list.
							if(allDevices.get(c).originalType == 37){
								allDevices.get(c).mAdjustableLightControlInfoList.clear();
								for(int ii= 0 ;ii < mTempAdjCustomControlInfoList.size();ii++){
									RoomDeviceInfo newdev = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(ii),allDevices.get(c));
									allDevices.get(c).mAdjustableLightControlInfoList.add(newdev);
								}
							}	
						}		
						rds.add(allDevices.get(c));
					}
				}
				for(int index = 0; index< mKeyDeviceList.size();index++){
					if(allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(index).roomIndex){
						mKeyDeviceList.get(index).isSelect =false;
						mKeyDeviceList.get(index).rspSelectSum = 1;
						String[] TabMapType = null;
						RoomDeviceInfo rdinfo = mKeyDeviceList.get(index);
						// Picks the key names for the device's tab type; tab type 6 and unknown
						// types get no names, which leaves an empty key list.
						switch (rdinfo.bTabType) {
						case 0:
							TabMapType = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							TabMapType = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							TabMapType = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							TabMapType = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							TabMapType = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							TabMapType = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							TabMapType = getResources().getStringArray(R.array.Television_key_name);
							break;

						default:
							break;
						}
						// Tab type 0 with version suffix "25" reads the device's real key list
						// from DataCenterManager instead of the built-in names.
						if(rdinfo.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							int deviceIndex =  mKeyDeviceList.get(index).bTabIndex;
							int bSensorIndex = mKeyDeviceList.get(index).remotebSensorIndex;
							mKeyDeviceList.get(index).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(deviceIndex, bSensorIndex);
						}else{
							List<IRKey> irkeys = new ArrayList<IRKey>();
							for (int ikey = 0; TabMapType!=null &&ikey < TabMapType.length; ikey++) {
								IRKey irkey = new IRKey(ikey, TabMapType[ikey], mKeyDeviceList.get(index).bTabIndex, mKeyDeviceList.get(index).remotebSensorIndex);
								irkeys.add(irkey);
							}
							mKeyDeviceList.get(index).irKeyList = irkeys;
						}
						rds.add(mKeyDeviceList.get(index));
					}
				}
				// The gateway entry is added only if the gateway supports presets, this room is
				// the gateway's room and at least one preset exists.
				if(DataCenterManager.currentGatewayInfo!=null 
						&& DataCenterManager.currentGatewayInfo.getFgSupportPreset() == 1 
						&& DataCenterManager.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()){
					RoomDeviceInfo device = new RoomDeviceInfo(DataCenterManager.currentGatewayInfo);
					device.presetLists.clear();
					if(presetDevices.size()> 0){
						List<RoomDeviceInfo> mrdinfo = new ArrayList<RoomDeviceInfo>();
						
						for(int j =0;j<presetDevices.size();j++){
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							mrdinfo.add(presetDevices.get(j));
						}
						device.presetLists.addAll(mrdinfo);
						rds.add(device);
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rds);
			}
			// The adapter exists only after initProPopWindow, and message 1002 can call this
			// method before that.
			if(mAddLifeRspDeviceAdapter!= null){
				mAddLifeRspDeviceAdapter.setData(allRoom);
				mAddLifeRspDeviceAdapter.setIsmulSelect(true);
				mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
			}
		}
	/**
	 * Dialog that renames the scene locally. The name is written into mSceneTabInfo and the text
	 * field; nothing is sent until the finish button is tapped.
	 */
	private void showNameDialo() {
		final Dialog dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
		dialog.setContentView(view);
		final EditText et = (EditText) view.findViewById(R.id.camera_name_et);
		TextView tv_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.name_change_ok);
		et.setText(scenario_name_et.getText().toString());
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = et.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					mSceneTabInfo.setcName(name);
					scenario_name_et.setText(name);
					dialog.dismiss();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId()==R.id.choseroomlist){
			RoomInfo roomInfo = (RoomInfo) parent.getItemAtPosition(position);
			// Tapping a room toggles its check. Checking it makes it the scene's room and unchecks
			// the rest; unchecking leaves roomIndex as it was.
			roomInfo.isCheck = !roomInfo.isCheck;
			roomName = roomInfo.getRoomName();
			if (roomInfo.isCheck) {
				roomIndex = roomInfo.getRoomIndex();
				mSceneTabInfo.bRoomIndex = (byte) roomIndex;
				for (RoomInfo allroom : allRoom) {
					if (allroom.getRoomIndex() != roomInfo.getRoomIndex()) {
						allroom.isCheck = false;
					}
				}
				mRoomChooseAdapter.setData(allRoom);
			}
		}else{
			// A grid position is the picture index itself, so position 2 stores index 2 and shows
			// the third image.
			mSceneTabInfo.setPictureIndex((byte) position);
			scenario_img_iv.setImageResource(mImgList.get(position));
			scenario_img_iv.setVisibility(View.VISIBLE);
			mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
			mSceneTabInfo.setPictureIndex((byte) position);
		}
	}
	/**
	 * The selector adapter reports taps on group entries here: onDeviceRemoved opens the preset
	 * popup, onDeviceAdded the IR key popup and onDeviceModified the adjustable-light popup.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {
		
		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean isSelect) {
			initPresetPopWindow(rdi);
		}
		
		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean isSelect) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean isSelect) {
			initAdjPopWindow(rdi);
		}
	};
	private AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack mAddLifeScenarioDeviceCallBack = new AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack() {
		
		@Override
		public void selectitemChanged(RoomDeviceInfo rdi, boolean isselect) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName + "isselected =" + isselect);
		}
	};
	/**
	 * Callbacks from the response list: edit a response, delete it or change its delay. Each goes
	 * straight to the gateway using this scene's index.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		
		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), rdi);
		}
		
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// The list changes only when message 1004 reports success for this table index.
			mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo.getbIndex(), rdi.targetIntabIndex, rdi.channel);
			DeleItemIndex = rdi.targetIntabIndex;
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}
	};
	/**
	 * Set by the delay pickers; the delay popup's OK sends an edit only when this is true.
	 */
	boolean changedTime = false;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 993 shows the current responses and closes the progress dialog.
			case 993: {
					rsp_scenario_ll.setVisibility(View.VISIBLE);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
					
					dialog.dismiss();
			}break;
			// Message 994 adds one received response, marked selected and with its name resolved.
			case 994: {
				RoomDeviceInfo devinfo = (RoomDeviceInfo) msg.obj;
				if (devinfo != null) {
					devinfo.isSelect = true;
					devinfo.deviceName = getDeviceName(devinfo);
					selectDevices.add(devinfo);
				}
			}break;
			// Message 1004 is a delete result whose arg1 is the table index of the deleted
			// response.
			case 1004: {
				Boolean isOk = (Boolean) msg.obj;
				if(isOk){
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.del_success));
					// Removes the first response with that table index and returns at once, so the
					// loop never continues over the changed list.
					for(RoomDeviceInfo rdi: selectDevices){
						int targetIntabIndex = msg.arg1;
						if(rdi.targetIntabIndex == targetIntabIndex){
							selectDevices.remove(rdi);
							mLifeScenarioRspDeviceAdapter.setData(selectDevices);
							return;
						}
					}
					
				}else{
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.del_failure));
					DeleItemIndex = -1;
				}
			}break;
			
			// Message 990 is the save result; on success the scene list is requested again for
			// this index, result code 1 is set and the screen closes.
			case 990: {
				isCommiting = false;
				Boolean isOk = (Boolean) msg.obj;
				if(isOk){
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo.getIntIndex());
					setResult(1);
					finish();
				}else{
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.edit_failure));
					
				}
			}break;
			// Message 1005 is an edit or add result; on success the scene list is requested again
			// so later data stays current.
			case 1005: {
				Boolean isOk = (Boolean) msg.obj;
				if(isOk){
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.edit_success));
					DataCenterManager.getInstance().getmSceneList(mSceneTabInfo.getIntIndex());
				}else{
					ToastUtils.showShort(EditLifeScenarioNewActivity.this, getString(R.string.edit_failure));	
				}
			}break;
			// Message 1007 follows a finished add batch: it refreshes the list, which
			// onStateDetail has extended, and closes the selector.
			case 1007: {
				mLifeScenarioRspDeviceAdapter.setData(selectDevices);
				scenarioSelectorPopWindow.dismiss();
			}break;
			
			// Message 1002 follows the last adjustable-light entry; the selector data is rebuilt
			// only once all five load flags are true.
			case 1002:{
				if(isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetAdjLightControlInfoSuccess){
					setAdapterData();
				}
			}break;
			// Message 1112 shows the timeout only if no reply has cleared isCommiting in the
			// meantime, and it allows another save either way.
			case 1112:{
				if(isCommiting){
					ToastUtils.showLong(EditLifeScenarioNewActivity.this, getResources().getString(R.string.commit_timeout));
				}
				isCommiting = false;
			}
			}
			}
				
	};
	/**
	 * Registered with DataCenterManager as several handler slots; each case reloads one cached
	 * list and refreshes the matching state.
	 */
	Handler datahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 reloads the rooms and the multi-channel names, keeping the scene's room
			// checked.
			case 100:
				List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoombyHander();
				List<sSensorInfoType> multiChannelAllRoomDevices_CanCtlbyHander = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
				if (allRoombyHander != null) {
					allRoom.clear();
					mTempAllRoom.clear();
					for (int i = 0; i < allRoombyHander.size(); i++) {
						RoomInfo roomInfo = allRoombyHander.get(i);
						roomInfo.isCheck =false;
						if(roomInfo.getRoomIndex()==roomIndex){
							roomInfo.isCheck = true;
							room_name_tv.setText(roomInfo.getRoomName());
						}
						allRoom.add(allRoombyHander.get(i));
					}
				}
				// Non-admins also ask the gateway again for their authorized rooms, which arrive
				// later as bytes for message 3.
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					mTempAllRoom.addAll(allRoom);
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;
					ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
				} else {
					mTempAllRoom.addAll(allRoom);
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;
				}
				if(multiChannelAllRoomDevices_CanCtlbyHander != null){
					mMultiChannelSensorNameList.clear();
					for(sSensorInfoType o:  multiChannelAllRoomDevices_CanCtlbyHander){
						mMultiChannelSensorNameList.add(o);
					}
				}else{
					// Without multi-channel data the name list is emptied, so no device is
					// renamed.
					mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
				}
				setMultiSensorChannelName(allDevices);
				fillData();
				break;
			// Message 3 rebuilds allRoom from the authorization bytes and the full room list. The
			// scene's room counts as chosen only if the rebuilt list still contains it.
			case 3:
				byte[] recive= (byte[]) msg.obj;
				allRoom.clear();
				LogHelper.i("roomtag", "recive_data<<<<"+StringUtils.getHex(recive, recive.length));
				ByteUtil.setBit(recive,mTempAllRoom,allRoom);
				// roomIndex falls back to -2, so a room the user may not use cannot be saved.
				roomIndex = -2;
				for (RoomInfo rl : allRoom) {
					rl.isCheck =false;
					if(rl.getRoomIndex()==mSceneTabInfo.bRoomIndex){
						rl.isCheck = true;
						roomIndex = mSceneTabInfo.bRoomIndex;
					}
				}
				mRoomChooseAdapter.setData(allRoom);
				break;
			// Message 5 empties the room list and asks the gateway again for the authorized rooms.
			case 5:
				allRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
				break;
			// Message 101 reloads the devices with the same type filter as initData, marks them
			// loaded and redraws the responses.
			case 101:
				List<RoomDeviceInfo> allRoomdevices_canctlbyhander = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
				allDevices.clear();
				if (allRoomdevices_canctlbyhander != null) {
					for (int i = 0; i < allRoomdevices_canctlbyhander.size(); i++) {
						RoomDeviceInfo rdi = allRoomdevices_canctlbyhander.get(i);
						if(rdi.originalType == 15 
								|| rdi.originalType == 36)
							continue;
						if(rdi.originalType == 37){
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
						}
						allDevices.add(rdi);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),"fill allsensorDevices  size ="+allDevices.size());
				}
				setMultiSensorChannelName(allDevices);
				isGetAllDeviceSuccess= true;
				resetData();
				break;
			// Message 103 rebuilds the IR key devices from the fresh cache.
			case 103:
				List<sSensorInfoType> allirkeys = DataCenterManager.getInstance().getAllIrKeybyHander();
				mKeyDeviceList.clear();
				if (allirkeys != null) {
					for(int irk = 0; irk< allirkeys.size();irk++){
						RoomDeviceInfo krdi = new RoomDeviceInfo(allirkeys.get(irk));
						mKeyDeviceList.add(krdi);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),"fill allIrDevices  size ="+mKeyDeviceList.size());
				}
				isGetRemoteDeviceSuccess = true;
				resetData();
				break;
			// Message 108 replaces the preset list.
			case 108:
				List<RoomDeviceInfo> allPresetbyHander = DataCenterManager.getInstance().getAllPresetbyHander();
				presetDevices.clear();
				if (allPresetbyHander != null) {
					for (int i = 0; i < allPresetbyHander.size(); i++) {
						RoomDeviceInfo rdi = allPresetbyHander.get(i);
						presetDevices.add(rdi);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),"fill allpresettemp  size ="+presetDevices.size());
				}
				isGetPresetListSuccess = true;
				resetData();
				break;
			
			// Message 110 replaces the edited scene with the fresh copy, if the cache has one, and
			// redraws its responses.
			case 110:
				SceneTabInfo info = DataCenterManager.getInstance().getmScenebyHander((mSceneTabInfo.getIntIndex()));
				if(info != null){
					mSceneTabInfo = info;
					resetData();
				}
				break;
			// Message 111 reads the cached authorization bytes for this gateway and passes them on
			// as message 3.
			case 111:
				Map<String, byte[]> authorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if(authorizeRoom!=null){
					byte[] one = authorizeRoom.get(DataCenterManager.currentGatewayInfo.UID);
					if(one!=null){
						Message authorizeMsg = datahandler.obtainMessage(3);
						authorizeMsg.obj = one;
						datahandler.sendMessage(authorizeMsg);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	

	/**
	 * Builds the response selector popup once; onClick opens it again after setAdapterData
	 * refreshes its data.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(EditLifeScenarioNewActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title);
		title.setText(getString(R.string.sel_scenario_rsp));
		scenarioSelectorPopWindow.setAnimationStyle(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(EditLifeScenarioNewActivity.this,true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// Confirming sets the flag before dismissing, so onDismiss keeps the selection
				// instead of clearing it.
				isConfirmData = true;
				changeSelectDevice();
				Log.i("ll", "mscenarioSelectorPopView ok");
				scenarioSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only installs an interceptor that dismisses, so the second
		// outside touch closes the popup. The key, preset, light and delay popups use the same
		// pattern.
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
		// Dismissing without OK (cancel or an outside touch) runs returnSelectDevice.
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(isConfirmData){
					isConfirmData = false;
				}else{
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	private boolean isConfirmData = false;
	private void returnSelectDevice() {
		List<RoomInfo> rdis = mAddLifeRspDeviceAdapter.getSelectRooms();
		List<RoomDeviceInfo> temp = new ArrayList<RoomDeviceInfo>(allDevices);
		temp.retainAll(rdis);
		for (int i = 0; i < temp.size(); i++) {
			temp.get(i).isSelect = false;
		}
	}

	/**
	 * Responses queued by the latest batch. Their randnum values let onStateDetail find them, and
	 * the queue is cleared when the batch completes.
	 */
	private List<RoomDeviceInfo> tempDevices = new ArrayList<RoomDeviceInfo>();

	/**
	 * Turns the ticked items of the selector into queued responses and sends them as one batch.
	 * Each queued response gets the next randnum and a delay of seconds counting up from
	 * getDeviceDelaySec. An item with rspSelectSum above 1 is queued as that many copies. A single
	 * item queues the shared object itself, which is then changed in place. Nothing is sent if the
	 * adapter has no selected rooms.
	 */
	private void changeSelectDevice() {
			Log.i("ll", mAddLifeRspDeviceAdapter.getSelectRooms().size()+"==mAddLifeRspDeviceAdapter.getSelectRooms().size()");
			if(mAddLifeRspDeviceAdapter.getSelectRooms().size()>0){
				// Collects a readable summary of the batch, used only for the log output.
				String txt=""; 
				// Every response gets the next randnum value 1, 2, 3 and so on across the whole
				// batch, so each one can be matched back in onItemAdded.
				int randnum = 1;
				tempDevices.clear();
				for(int cat1 = 0 ;cat1< mAddLifeRspDeviceAdapter.getSelectRooms().size();cat1 ++){
					if(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).isSelect){
						txt+="\n房间: "+mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRoomName();
					    for(int cat = 0 ;cat< mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().size();cat ++){
							// JUMP_3 entries are groups: the gateway's presets, a type 37 light's
							// control entries or an IR device's keys.
							if(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
									&& mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).isSelect){
								if(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).isGateWay){
									for(RoomDeviceInfo pre: mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).presetLists){
										if(pre.isSelect){
											// For example, if this returns 4 and a preset is
											// ticked with rspSelectSum 3, the copies get delays of
											// 4, 5 and 6 seconds and the next three randnum
											// values.
											int second = DeviceMaxDelayTime.getDeviceDelaySec(pre, mSceneTabInfo);
											if(pre.rspSelectSum>1){
												for(int i=0;i< pre.rspSelectSum;i++){
													txt+="\n网关预置位: "+pre.deviceName;
													RoomDeviceInfo newpre = new RoomDeviceInfo(pre);
													newpre.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													newpre.randnum = randnum++;
													newpre.timeDelaySecond = second;
													second++;
													tempDevices.add(newpre);
												}
											}else{
												txt+="\n网关预置位: "+pre.deviceName;
												//预置控制
												pre.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												// A single selection queues the preset object
												// itself, marked as a SWITCH_4 response.
												pre.randnum = randnum++;
												pre.timeDelaySecond = second;
												second++;
												tempDevices.add(pre);
											}
										}
									}
								}else if(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).originalType == 37){
									for(RoomDeviceInfo al: mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).mAdjustableLightControlInfoList){
										if(al.isSelect){
											// This overload also receives the entries queued so
											// far.
											int second = DeviceMaxDelayTime.getDeviceDelaySec(al, mSceneTabInfo,tempDevices);
											if(al.rspSelectSum>1){
												for(int i=0;i< al.rspSelectSum;i++){
													txt+="\n可调灯带: "+al.deviceName;
													if(al.isAdjCustomControlTable){
														RoomDeviceInfo newpre = new RoomDeviceInfo(al);
														newpre.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
														newpre.randnum = randnum++;
														newpre.timeDelaySecond = second;
														second++;
														tempDevices.add(newpre);
													}else{
														txt+="\n设备: "+al.deviceName;
														RoomDeviceInfo newpre = new RoomDeviceInfo(al);
														newpre.randnum = randnum++;
														newpre.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
														newpre.timeDelaySecond = second;
														second++;
														tempDevices.add(newpre);
													}
												}
											}else{
												txt+="\n可调灯带: "+al.deviceName;
												if(al.isAdjCustomControlTable){
													al.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													al.randnum = randnum++;
													al.timeDelaySecond = second;
													second++;
													tempDevices.add(al);
												}else{
													RoomDeviceInfo newpre = new RoomDeviceInfo(al);
													newpre.randnum = randnum++;
													newpre.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
													newpre.timeDelaySecond = second;
													second++;
													tempDevices.add(newpre);
												}
											}
										}
									}
								}
								else{
									// For IR devices, each ticked key becomes a new key response
									// named "device-key", and all keys of this device share one
									// counting delay.
									int second = DeviceMaxDelayTime.getDeviceDelaySec(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat), mSceneTabInfo);
									
									for(IRKey keyinfo : mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).irKeyList){
										if(keyinfo.isSelect){
											txt+="\n按键:"+mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).deviceName+keyinfo.keyName+"   irKey.deviceIndex= "+keyinfo.deviceIndex+"   irKey.tabIndex="
											+keyinfo.tabIndex+"   irKey.keyCode="+keyinfo.keyCode;	
											if(keyinfo.rspSelectSum>1){
												for(int i=0;i< keyinfo.rspSelectSum;i++){
													RoomDeviceInfo newdev = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).deviceName+"-"+keyinfo.keyName,keyinfo.deviceIndex, keyinfo.tabIndex, keyinfo.keyCode,second, true);
													second++;
													newdev.randnum = randnum;
													randnum++;
													tempDevices.add(newdev);
												}
												
											}else{
												RoomDeviceInfo newdev = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat).deviceName+"-"+keyinfo.keyName,keyinfo.deviceIndex, keyinfo.tabIndex, keyinfo.keyCode,second, true);
												newdev.randnum = randnum;
												randnum++;
												second++;
												tempDevices.add(newdev);
											}
										}
									}
								}
							}else{
								// Plain devices are queued as sensor responses; type 27 devices
								// are also marked BGM_7.
								RoomDeviceInfo rdi =  mAddLifeRspDeviceAdapter.getSelectRooms().get(cat1).getRd().get(cat);
								if(rdi.isSelect){
									int second = DeviceMaxDelayTime.getDeviceDelaySec(rdi, mSceneTabInfo);
									if(rdi.rspSelectSum>1){
										for(int i=0;i< rdi.rspSelectSum;i++){
											txt+="\n设备: "+rdi.deviceName;
											RoomDeviceInfo newdev = new RoomDeviceInfo(rdi);
											if(rdi.originalType == 27){
												newdev.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
											}
											newdev.randnum = randnum++;
											newdev.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
											newdev.timeDelaySecond = second;
											second++;
											tempDevices.add(newdev);
										}
									}else{
										txt+="\n设备: "+rdi.deviceName;
										if(rdi.originalType == 27){
											rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}
										rdi.randnum = randnum++;
										rdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										rdi.timeDelaySecond = second;
										second++;
										tempDevices.add(rdi);
									}
								}
							}
					   }
					}
				}
				
				LogHelper.tipOutPut(getClass().getSimpleName(),txt);
				rsp_scenario_ll.setVisibility(View.VISIBLE);
				mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);	
				// Sends the batch with an empty scene list. The results come back through
				// onStateDetail and then messages 1007 and 1005.
				mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), new ArrayList<>(), tempDevices);
			}
	}
	
	
	/**
	 * Popup for choosing a type 37 light's control entries. OK keeps the ticks and refreshes the
	 * selector; closing any other way clears every tick in the list.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo rdi) {
		isConfirmAdjData = false;
		final View presetPopView = LayoutInflater.from(EditLifeScenarioNewActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow presetPopWindow = new PopupWindow(presetPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) presetPopView.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) presetPopView.findViewById(R.id.selected_title);
		title.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(EditLifeScenarioNewActivity.this);
		adapter.setData(rdi.mAdjustableLightControlInfoList);
		rsp_device_lv.setAdapter(adapter);
		presetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		presetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presetPopWindow.dismiss();
			}
		});
		presetPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmAdjData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddLifeRspDeviceAdapter.notifyDataSetChanged();
				presetPopWindow.dismiss();
			}
		});
		presetPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					presetPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								presetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		presetPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmAdjData){
					isConfirmAdjData = false;
				}else{
					for(int i =0 ;i< rdi.mAdjustableLightControlInfoList.size(); i++){
						rdi.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
				}
			}
		});
		presetPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		presetPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Returns the first entry of allDevices with exactly this deviceIndex, or null if none has it.
	 */
	private RoomDeviceInfo getRoomDeviceInfoInAlldevice(int deviceIndex) {
		for(RoomDeviceInfo allrdi:allDevices){
			if(allrdi.deviceIndex == deviceIndex){
				return allrdi;
			}
		}
		return null;
	}
	/**
	 * Delay picker for one response already in the scene. The picks write straight into rdi, and
	 * OK sends the edit only if a picker changed.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		final View becomePopView = LayoutInflater.from(EditLifeScenarioNewActivity.this).inflate(
				R.layout.pop_device_time_delay, null);
		final PopupWindow becomePopWindow = new PopupWindow(becomePopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		PiView rsp_minute_pv = (PiView)becomePopView.findViewById(R.id.minute_pv); 
		PiView rsp_second_pv= (PiView) becomePopView.findViewById(R.id.second_pv);
		rsp_minute_pv.setData(minutes);
		rsp_second_pv.setData(seconds);
		// Values of 0 or less both select "00"; a value of 5 selects the entry "05".
		if(rdi.timeDelayMinute<=0){
			rsp_minute_pv.setSelected(0);
		}else{
			rsp_minute_pv.setSelected(rdi.timeDelayMinute);
		}
		if(rdi.timeDelaySecond<=0){
			rsp_second_pv.setSelected(0);
		}else{
			rsp_second_pv.setSelected(rdi.timeDelaySecond);
		}
		rsp_minute_pv.setOnSelectListener(new PiView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Picker texts are the zero-padded strings, so "09" parses to 9.
				rdi.timeDelayMinute =  Integer.parseInt(text);
				changedTime = true;
			}
		});
		rsp_second_pv.setOnSelectListener(new PiView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond =  Integer.parseInt(text);
				changedTime = true;
			}
		});
		becomePopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				becomePopWindow.dismiss();
			}
		});
		becomePopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				becomePopWindow.dismiss();
			}
		});
		becomePopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
				LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName + "    rdi.isOpen =" + rdi.isOpen + "    rdi.blueToothState =" + rdi.blueToothState + "    rdi.bStatus =" + rdi.bStatus + "    rdi.originalType =" + rdi.originalType);
				// Without a change only the list is redrawn, and nothing is sent.
				if(changedTime)
					mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), rdi);
				becomePopWindow.dismiss();
			}
		});
		becomePopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					becomePopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								becomePopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		becomePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		becomePopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Popup for choosing an IR device's keys; a dismissal other than OK clears every key's tick.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		final View presetPopView = LayoutInflater.from(EditLifeScenarioNewActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow presetPopWindow = new PopupWindow(presetPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) presetPopView.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) presetPopView.findViewById(R.id.selected_title);
		title.setText("" + getString(R.string.please_select_ir_code));

		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(EditLifeScenarioNewActivity.this,true);
		adapter.setData(rdi.irKeyList);
		rsp_device_lv.setAdapter(adapter);
		presetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		presetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				presetPopWindow.dismiss();
			}
		});
		presetPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmKeyData = true;
				LogHelper.i("ttt", "mKeyPopView==mLifeScenarioRspDeviceAdapter");
				mAddLifeRspDeviceAdapter.notifyDataSetChanged();
				presetPopWindow.dismiss();
			}
		});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					presetPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								presetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		presetPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmKeyData){
					isConfirmKeyData = false;
				}else{
					for(int i =0 ;i< rdi.irKeyList.size(); i++){
						rdi.irKeyList.get(i).isSelect = false;
					}
				}
			}
		});
		presetPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		presetPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Popup for choosing gateway presets; a dismissal other than OK clears the tick on every
	 * preset.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		final View presetPopView = LayoutInflater.from(EditLifeScenarioNewActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow presetPopWindow = new PopupWindow(presetPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) presetPopView.findViewById(R.id.rsp_device_lv);
		TextView title = (TextView) presetPopView.findViewById(R.id.selected_title);
		title.setText(getString(R.string.selector_rsp_preset));

		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(EditLifeScenarioNewActivity.this);
		adapter.setData(rdi.presetLists);
		rsp_device_lv.setAdapter(adapter);
		presetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		presetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				presetPopWindow.dismiss();
			}
		});
		presetPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmPresetData = true;
				LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
				mAddLifeRspDeviceAdapter.notifyDataSetChanged();
				presetPopWindow.dismiss();
			}
		});
		presetPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					presetPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								presetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		presetPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(isConfirmPresetData){
					isConfirmPresetData = false;
				}else{
					for(int i =0 ;i< rdi.presetLists.size(); i++){
						rdi.presetLists.get(i).isSelect = false;
					}
				}
			}
		});
		presetPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		presetPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onPause() {
		// Detaches this screen from the room, device, IR key, camera and preset handler slots
		// while it is paused.
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().camerahandler = null;
		DataCenterManager.getInstance().presethandler = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On large screens the views may be built only later, in onConfigurationChanged, so
		// handlers and requests wait until they exist.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
			// Points the data slots at datahandler before the requests below are sent, so their
			// replies reach this screen.
			DataCenterManager.getInstance().maplisthandler = datahandler;
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler= datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
			setCallBack();
			mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(DataCenterManager.currentGatewayInfo.UID);
			// Each resume restarts the light-control list with open and close; the gateway's
			// entries are then added through setCallBack.
			isGetAdjLightControlInfoSuccess = false;
			mTempAdjCustomControlInfoList.clear();
			AdjCustomControlInfo one = new AdjCustomControlInfo(getString(R.string.open), true, true);//开启
			mTempAdjCustomControlInfoList.add(one);
			one = new AdjCustomControlInfo(getString(R.string.close), false, true);//关闭
			mTempAdjCustomControlInfoList.add(one);
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);//获取可调灯带名称
		}
		
		super.onResume();
	}
	/**
	 * Rebuilds the visible responses from mSceneTabInfo, marking each one selected and resolving
	 * its name. If the scene has no response list, the current list is shown unchanged. Also
	 * closes the progress dialog, so showDialog must have run first.
	 */
	public void resetData(){
		if (mSceneTabInfo.sceneReponse != null) {
			selectDevices.clear();
			for (RoomDeviceInfo info : mSceneTabInfo.sceneReponse) {
				if (info != null){
					info.isSelect = true;
					if(info.originalType == 27){
						info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
					}
					info.deviceName = getDeviceName(info);
					selectDevices.add(info);
				}
			}
		}
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		Log.i("ll", selectDevices.size()+"pppppppppppp");
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		
		dialog.dismiss();
	}

	/**
	 * Orders allRoom for the selector, using the sort ids stored in the local database when it
	 * holds any rooms.
	 */
	private void sortRoom(){
			this.getAllRoomIndb();
			for(int i=0;i<allRoom.size();i++){
				for(int temp = 0 ;temp < allRoomdb.size() ; temp++){
					// Rooms whose index has all ones in its low byte, such as 255 or -1, never
					// take a sort id from the database.
					if(allRoomdb.get(temp).getRoomIndex() == allRoom.get(i).getRoomIndex()
							&& (allRoom.get(i).getRoomIndex()&0xff)!= 0xff){
						this.allRoom.get(i).sortid = allRoomdb.get(temp).sortid;
						break;
					}
				}
			}
			// With database rows, the rooms are sorted by their natural order; otherwise
			// RoomDataUtil sorts them.
			if(allRoomdb.size() >0){
				LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
				Collections.sort(allRoom);
			}else{
				RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(EditLifeScenarioNewActivity.this));
			}

	}
	private List<RoomInfo> allRoomdb = new ArrayList<>();
	/**
	 * Reloads the room rows stored in the local database.
	 */
	private void getAllRoomIndb(){
		allRoomdb.clear();
			DataBaseHelper temp = DataBaseHelper.getInstance(this);
			allRoomdb.addAll(RoomDataUtil.getRoomByDB(temp));
	}
	//将多通道设备名称，填入名称中
	public void setMultiSensorChannelName(List<RoomDeviceInfo> rd){
		// Gives each channel of a multi-channel sensor its own name, taken from that sensor's five
		// name fields.
		for(int count =0;count < mMultiChannelSensorNameList.size() ; count++){
			sSensorInfoType temps = mMultiChannelSensorNameList.get(count);
			String[] tempstring = new String[]{
					temps.name1,temps.name2,temps.name3,temps.name4,temps.name5};
			// Counts the run of consecutive entries with the sensor's index, and any other entry
			// restarts the count. For example, three entries in a row with index 7 become
			// sensorName-name1, sensorName-name2 and sensorName-name3.
			int multiNum = 0;
			for(int i =0 ;i< rd.size() ;i++){
				RoomDeviceInfo allrdi = rd.get(i);
				if(temps.getbSensorIndex() == allrdi.deviceIndex){
					allrdi.deviceName = allrdi.sensorName + "-" + tempstring[multiNum];
					allrdi.tempName = allrdi.deviceName;
					multiNum++;
				}else{
					multiNum = 0;
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the setup that onCreate skipped on large screens, followed by the same handler
		// registration and requests as onResume, since onResume skipped them while the views were
		// missing.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			setContentView(R.layout.activity_edit_life_scenario);
			hasSetUpAllView =true;
			initView();
			initData();
			fillData();
			DataCenterManager.getInstance().maplisthandler = datahandler;
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler= datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
			setCallBack();
			mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(DataCenterManager.currentGatewayInfo.UID);
			isGetAdjLightControlInfoSuccess = false;
			mTempAdjCustomControlInfoList.clear();
			AdjCustomControlInfo one = new AdjCustomControlInfo(getString(R.string.open), true, true);
			mTempAdjCustomControlInfoList.add(one);
			one = new AdjCustomControlInfo(getString(R.string.close), false, true);
			mTempAdjCustomControlInfoList.add(one);
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
		}
	}

}
