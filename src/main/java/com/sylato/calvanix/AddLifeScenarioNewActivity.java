/*
 * Runs a two-step screen that creates a life scene on the current gateway and then attaches
 * response devices to it. First the user picks a name, one of seven images and, when versionData
 * is 5 or more, a room; createLifeSceneTable sends these, and the reply arrives on mHandler as
 * 991, which stores the table index and reveals the response section. Device, room, remote and
 * preset lists come from DataCenterManager in initData and are refreshed through datahandler
 * messages. setAdapterData groups them by room for the selector popup, and changeSelectDevice
 * copies ticked entries into selectDevices. The finish button sends selectDevices with the stored
 * index, and the 1001 reply closes the screen with result 1.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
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
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;
import com.sylato.calvanix.view.ScenarioRoomAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons and the room popup's ok and cancel buttons, and
 * as the item listener for both the image grid and the room list; onItemClick tells the two apart
 * by the parent's id.
 */
public class AddLifeScenarioNewActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private GridView scenario_img_gv;
	private EditText scenario_name_et;
	/**
	 * Set only when the 991 reply reports success; the back button then returns result 1, so the
	 * caller learns a scene table exists even if no responses were committed.
	 */
	private boolean addSceneScuess = false;
	/**
	 * Only bIndex is used here: onProgress writes it from the scene-table callback, and the finish
	 * button reads it as the table to fill.
	 */
	private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Drawable ids added in initData; a grid position indexes this list, and that position is what
	 * gets sent as the scene image index.
	 */
	private List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * -1 means no image picked yet; both the first commit and the retry dialog refuse to send
	 * while it is -1.
	 */
	private int currentImgIndex = -1;
	private ImageView left_iv, scenario_img_iv;
	private TextView right2_tv;
	private boolean isShowImg = false;
	private ImageView scenario_right_img_iv;
	private RelativeLayout room_name_rl;
	private String roomName;
	private boolean isGetRoomSuccess = false;
	/**
	 * Guards the create step against double sends: cleared when the request goes out, set back by
	 * the 1111 timeout five seconds later or by a failed 991 reply.
	 */
	private boolean isClick = true;
	/**
	 * Guards the finish step: set when the device list is sent, cleared by the 1001 reply or by
	 * the 1112 timeout after CalvaNixApplication.timeoutMillis.
	 */
	private boolean isCommiting = false;
	/**
	 * Only used in the itemChanged log: for a deviceIndex of 0x0305, (0x0305 >> 8) & 0xFF gives
	 * channel 3.
	 */
	private int moveleftBit=8;// deviceIndex中通道号的移位

	private List<String> hours = new ArrayList<String>();
	/**
	 * Filled in initData with "00" to "59", so a wheel position equals the value it shows; the
	 * delay picker relies on this when it selects by value.
	 */
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	/**
	 * Controllable devices minus three excluded original types; its isSelect flags are shared with
	 * the selector popup, and delDevice clears them again.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Responses shown in the list below the form and sent by the finish button; entries are mostly
	 * copies, but single-copy preset and custom-control entries are the original objects.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Working room list used by both the room chooser and the response selector; case 3 of
	 * datahandler rebuilds it for accounts that are not admins.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Snapshot of the full room list that case 3 of datahandler passes to ByteUtil.setBit when
	 * allRoom is rebuilt.
	 */
	private List<RoomInfo> mTempAllRoom = new ArrayList<RoomInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetPresetListSuccess = false;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager
			.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager
			.getInstance();

	/**
	 * Multi-channel sensor records whose name1 to name5 fields are used by
	 * setMultiSensorChannelName to rename matching entries in allDevices.
	 */
	private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	private ListView room_listv;
	private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(this);
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	/**
	 * For cameras with versionData below 5 the commit step sets this to 0, so the -2 check never
	 * blocks them.
	 */
	private int roomIndex = -2;// 选择的房间序号，-2表示未选择
	/**
	 * Room chooser popup, built on the first tap of the room row and reused afterwards.
	 */
	private PopupWindow popupWindow;
	private ScrollViewOfListView life_scenario_device_lv;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	private Camera mMyCamera;
	private LinearLayout rsp_scenario_ll, addroom_ll;
	private View room_line;
	private TextView room_name_tv;
	private ImageView room_right_img_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_add_life_scenario);

		// The camera for the current gateway UID; initData and initView read its versionData
		// without a null check, so such a camera has to exist when this screen opens.
		mMyCamera = mChannelManagement
				.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens with a gravity sensor, not yet landscape, setup is deferred to
		// onConfigurationChanged after the forced landscape rotation; hasSetUpAllView then lets
		// onResume register handlers.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 有重力传感器时由onConfigurationChanged初始化界面
				return;
			}
			hasSetUpAllView = true;
		}
		LogHelper.i("zzz", "new");
		initData();
		initView();

	}

	/**
	 * Binds the form views and the response list; it has to run after initData because mImgList is
	 * handed to the image adapter here.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish button stays hidden until the 991 reply reports that the scene table was
		// created.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		room_line = findViewById(R.id.room_line);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.add_life_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		scenario_img_iv = (ImageView) findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv = (ImageView) findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv = (GridView) findViewById(R.id.scenario_img_gv);
		room_name_tv = (TextView) findViewById(R.id.room_name_tv);
		room_right_img_iv = (ImageView) findViewById(R.id.room_right_img_iv);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		mLifeScenarionImgAdapter.setData(mImgList);
		scenario_img_gv.setOnItemClickListener(this);

		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		room_name_rl = (RelativeLayout) findViewById(R.id.room_name_rl);
		room_name_rl.setOnClickListener(this);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		life_scenario_device_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		// Older cameras hide the room row, and the commit step then sends room 0.
		if (mMyCamera.versionData < 5) {
			room_name_rl.setVisibility(View.GONE);
			room_line.setVisibility(View.GONE);
		}
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,
				life_scenario_device_lv, false);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

	}

	/**
	 * Builds the room chooser popup over mRoomChooseAdapter; its ok, cancel and add-room views
	 * route to this activity's onClick, and list taps go to onItemClick.
	 */
	private void showAddRoomDialog() {
		View view = LayoutInflater
				.from(AddLifeScenarioNewActivity.this)
				.inflate(
						com.sylato.calvanix.R.layout.choose_room_dialog,
						null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		view.findViewById(com.sylato.calvanix.R.id.cancel_tv).setOnClickListener(
				this);
		view.findViewById(com.sylato.calvanix.R.id.ok_tv).setOnClickListener(this);
		view.findViewById(com.sylato.calvanix.R.id.cancel_tv).setVisibility(View.VISIBLE);
		view.findViewById(com.sylato.calvanix.R.id.ok_tv).setVisibility(View.VISIBLE);
		view.findViewById(com.sylato.calvanix.R.id.dialogtitle).setVisibility(
				View.VISIBLE);
		((TextView) view.findViewById(com.sylato.calvanix.R.id.dialogtitle))
				.setText(getText(com.sylato.calvanix.R.string.tx_select_room_toadd));

		room_listv = (ListView) view.findViewById(com.sylato.calvanix.R.id.choseroomlist);
		room_listv.setOnItemClickListener(this);
		room_listv.setAdapter(mRoomChooseAdapter);
		addroom_ll = (LinearLayout) view.findViewById(com.sylato.calvanix.R.id.addroom_ll);
		addroom_ll.setOnClickListener(this);
		// Only admins see the add-room entry; when currentGatewayInfo is null the layout's own
		// visibility is left unchanged.
		if (DataCenterManager.currentGatewayInfo != null) {
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				addroom_ll.setVisibility(View.GONE);// 不是管理员，创建房间的按键会隐藏，
			} else {
				addroom_ll.setVisibility(View.VISIBLE);// 是管理员，创建房间按键显示
			}
		}

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				com.sylato.calvanix.R.drawable.tran));
		// Dismisses on an outside touch but returns false, so the touch is still dispatched
		// normally.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Fills every list from the data center's cached data so the screen can work before any
	 * datahandler refresh arrives, and registers the scene-table callbacks.
	 */
	private void initData() {
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);

		// The authorized-room bytes are posted as message 3 rather than applied at once; because
		// the handler runs it after this method returns, allRoom and mTempAllRoom below are
		// already filled when case 3 filters them.
		if (DataCenterManager.currentGatewayInfo != null
				&& !DataCenterManager.currentGatewayInfo.isAdmin
				&& mMyCamera.versionData >= 5) {// 非管理员：读取当前账户可操作的房间
			Map mUserRoom = DataCenterManager.getInstance()
					.getUserAuthorizeRoom();
			if (mUserRoom != null) {
				byte[] data = (byte[]) mUserRoom
						.get(DataCenterManager.currentGatewayInfo.UID);
				if (data != null) {
					Message msg = datahandler.obtainMessage(3);
					msg.obj = data;
					datahandler.sendMessage(msg);
				}
			}
		}

		// Each room starts unticked so the chooser opens with nothing selected; roomIndex stays -2
		// until a tap.
		List<RoomInfo> list = DataCenterManager.getInstance().getAllRoom();
		if (null != list) {
			allRoom.clear();
			mTempAllRoom.clear();
			for (int i = 0; i < list.size(); i++) {
				RoomInfo ri = list.get(i);
				ri.isCheck = false;
				allRoom.add(ri);
			}
		}

		// Taken after the loop so the snapshot holds the full room list.
		mTempAllRoom.addAll(allRoom);
		mRoomChooseAdapter.setData(allRoom);
		isGetRoomSuccess = true;

		List<RoomDeviceInfo> devices = DataCenterManager.getInstance()
				.getAllRoomDevices_CanCtl();
		if (null != devices) {
			allDevices.clear();
			for (int i = 0; i < devices.size(); i++) {
				RoomDeviceInfo rdi = devices.get(i);
				// The same three original types are also dropped in datahandler case 101, so both
				// load paths give the same allDevices.
				if (rdi.originalType == 0x0f
						|| rdi.originalType == 0x24
						|| rdi.originalType == 0x20) {
					// 这些类型不作为反馈项
				} else {
					allDevices.add(rdi);
				}
			}
		}
		isGetAllDeviceSuccess = true;
		// 刷新多通道传感器选项
		List<sSensorInfoType> multiDevices = DataCenterManager.getInstance()
				.getMultiChannelAllRoomDevices_CanCtl();
		if (multiDevices != null) {
			mMultiChannelSensorNameList.clear();
			for (sSensorInfoType devMod : multiDevices) {
				mMultiChannelSensorNameList.add(devMod);
			}
		}
		// Must run after allDevices is filled, because it renames entries of that list in place.
		setMultiSensorChannelName(allDevices);

		List<sSensorInfoType> list2 = DataCenterManager.getInstance()
				.getAllIrKey();
		if (null != list2) {
			mKeyDeviceList.clear();
			for (int j = 0; j < list2.size(); j++) {
				RoomDeviceInfo irKey = new RoomDeviceInfo(list2.get(j));
				mKeyDeviceList.add(irKey);
			}
		}
		isGetRemoteDeviceSuccess = true;
		List<DeviceInfo> cameraList = DataCenterManager.getInstance()
				.getAllCameraList();
		// Copies the gateway camera's roomIndex onto currentGatewayInfo; setAdapterData compares
		// it against each room to decide where the gateway's preset entry goes.
		if (null != cameraList) {
			for (int i = 0; i < cameraList.size(); i++) {
				if (DataCenterManager.currentGatewayInfo.UID
						.equals(cameraList.get(i).UID)) {
					DataCenterManager.currentGatewayInfo.roomIndex = cameraList
							.get(i).roomIndex;
					break;
				}
			}
		}

		// Scene-table callbacks may arrive off the UI thread, so each result is forwarded to
		// mHandler: onReady as 990, onProgress as 991 with the new index in arg1.
		mSceneTableCallback_Manager
				.setCallback(new MultiStateListener() {

					public void onReady(boolean enable) {
						Message msg = new Message();
						msg.obj = enable;
						msg.what = 990;
						mHandler.sendMessage(msg);
					}

					public void onProgress(boolean success, int idx) {
						Message msg = new Message();
						msg.obj = success;
						msg.what = 991;
						msg.arg1 = idx;
						mHandler.sendMessage(msg);
						// The index is stored whether or not the step succeeded; the finish button
						// later sends whatever was stored last.
						mSceneTabInfo.setbIndex(idx);
					}

					public void onModeChanged(int nIdx, boolean success) {
					}

					public void onFailed(boolean success, int index) {
					}
				});
		// onStateDetail reports the result of sending the response list; it arrives on mHandler as
		// 1001 with the table index in arg1.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

			public void onErrorChanged(boolean success, int index) {
			}

			public void onStateDetail(boolean done, int sceneTableIdx,
					int randnum, int targetIntabIndex) {
				Message msg = new Message();
				msg.obj = done;
				msg.what = 1001;
				msg.arg1 = sceneTableIdx;
				mHandler.sendMessage(msg);
			}

			public void onStateChanged(boolean success, int index) {
			}
		});
		List<RoomDeviceInfo> presettemp = DataCenterManager.getInstance()
				.getAllPreset();
		if (null != presettemp) {
			presetDevices.clear();
			for (int i = 0; i < presettemp.size(); i++) {
				RoomDeviceInfo rdi = presettemp.get(i);
				presetDevices.add(rdi);
			}

		}
		isGetPresetListSuccess = true;

		// Builds two-digit labels: i = 7 gives "07", i = 42 gives "42".
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : "" + i);
			seconds.add(i < 10 ? "0" + i : "" + i);
		}

		// Suffixes indexed by channel number; mHandler case 994 appends one to a device name.
		nameSwitch = this.getResources().getStringArray(R.array.switch_tip);
	}

	String[] nameSwitch;

	/**
	 * Rebinds the response list to selectDevices and attaches the delete, change and delay
	 * callbacks; the data-refresh messages call it after each reload.
	 */
	private void fillData() {
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		mLifeScenarioRspDeviceAdapter
				.setCallBack(mDelLifeScenarioDeviceCallBack);
	}

	/**
	 * Lets the response list remove entries and open the delay picker; it edits selectDevices and
	 * allDevices directly.
	 */
	private DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new DelLifeScenarioDeviceCallBack() {

		@Override
		public void delDevice(RoomDeviceInfo info) {
			// Matches by deviceName and removes only the first match, so a device added three
			// times through rspSelectSum needs three deletions to disappear.
			for (int i = 0; i < selectDevices.size(); i++) {
				if (selectDevices.get(i).deviceName.equals(info.deviceName)) {
					selectDevices.remove(i);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					break;
				}
			}
			// Clears the tick on the first device of that name so the selector shows it as free
			// again.
			for (int i = 0; i < allDevices.size(); i++) {
				if (allDevices.get(i).deviceName.equals(info.deviceName)) {
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void itemChanged(RoomDeviceInfo info) {
			LogHelper.d(
					"",
					"RoomDeviceInfo deviceIndex:" + info.deviceIndex
							+ "    rdi.deviceName =" + info.deviceName
							+ "    rdi.originalType =" + info.originalType
							+ "    rdi.channel =" + info.channel
							+ "    rdi.isOpen =" + info.isOpen1
							+ "   deviceIndex.channel = "
							+ ((info.deviceIndex >> moveleftBit) & 0xFF));

		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo info) {
			LogHelper.d("", "RoomDeviceInfo:" + info.deviceIndex
					+ "    rdi.deviceName =" + info.deviceName);
			initTimeDelayPopWindow(info);

		}

	};

	/**
	 * Edits rdi in place: each wheel move writes timeDelayMinute or timeDelaySecond at once, so
	 * cancel leaves the changed value, and ok only refreshes the list.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_device_time_delay, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		PiView minute_pv = (PiView) view.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) view.findViewById(R.id.second_pv);

		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// Zero or negative delays show as position 0; any other value is used as the position,
		// which matches its label because the lists run 00 to 59.
		if (rdi.timeDelayMinute <= 0) {
			minute_pv.setSelected(0);
		} else {
			minute_pv.setSelected(rdi.timeDelayMinute);
		}
		if (rdi.timeDelaySecond <= 0) {
			second_pv.setSelected(0);
		} else {
			second_pv.setSelected(rdi.timeDelaySecond);
		}

		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The label text is parsed back to a number, so selecting "05" stores 5.
				rdi.timeDelayMinute = Integer.parseInt(text);
			}
		});

		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LogHelper.i("test2",
								"R.id.ok_tv====mTimeDelayPopView");
						mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
						window.dismiss();
					}
				});
		// The first outside touch only swaps in a second interceptor; the popup closes on a later
		// outside touch.
		window.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		window.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 添加房间
	 */
	public void showCreateDialo() {
		// Adds a room on the gateway through ChannelManagement.addRoom and then reloads allRoom
		// from DataCenterManager with every room unticked.
		final Dialog dialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_createroom_change, null);
		dialog.setContentView(view);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		nameEt.setText("".trim());
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				// An empty name shows a message and keeps the dialog open; every other outcome
				// closes it.
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					if (name != null && name.length() > 0) {
						// The limit counts encoded bytes, not characters: in UTF-8 ten Chinese
						// characters are 30 bytes and pass, eleven are 33 and are refused.
						if (name != null && name.getBytes().length >= 32) {
							ToastUtils.showShort(
									AddLifeScenarioNewActivity.this,
									getString(R.string.input_tips));
						} else {
							RoomInfo mRoomInfo = new RoomInfo();
							mRoomInfo.setRoomName(name);
							ChannelManagement.getInstance().addRoom(
									DataCenterManager.currentGatewayInfo.UID,
									mRoomInfo);
							List<RoomInfo> list = DataCenterManager
									.getInstance().getAllRoom();
							if (null != list) {
								allRoom.clear();
								for (int i = 0; i < list.size(); i++) {
									RoomInfo ri = list.get(i);
									ri.isCheck = false;
									allRoom.add(ri);
								}
							}
						}
					} else {
						ToastUtils.showShort(
								AddLifeScenarioNewActivity.this,
								getString(R.string.tips_camera_name));
					}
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
	 * Handles every button of the form and of the room chooser; the create step and the finish
	 * step each have their own guard flag and timeout message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;

		case R.id.add_scenario_commit_ll:
			// Name is trimmed before the empty and length checks, so a name of only spaces counts
			// as empty.
			String name = scenario_name_et.getText().toString().trim();
			// Older cameras have no room choice, so 0 is set here before the -2 check.
			if (mMyCamera.versionData < 5) {
				roomIndex = 0;
			}
			if (currentImgIndex == -1 || StringUtils.isEmpty(name)
					|| roomIndex == -2) {
				ToastUtils.showShort(this, R.string.configuration_info);
			} else {
				// More than 32 bytes is refused, so a 32-byte name is still sent.
				if (name.getBytes().length > 32) {
					ToastUtils.showShort(this, R.string.confirm_tip);
					return;
				}
				if (!isClick) {
					ToastUtils.showShort(this, R.string.confirm_tip1);
					return;
				}
				isClick = false;
				// If no 991 reply arrives within five seconds, message 1111 shows a timeout and
				// re-enables the button; a successful 991 removes it.
				mHandler.sendEmptyMessageDelayed(1111, 5000);
				mChannelManagement.createLifeSceneTable(
						DataCenterManager.currentGatewayInfo.UID, name,
						currentImgIndex, roomIndex);
			}
			break;
		case R.id.room_name_rl:
			// The chooser is built only once; later taps show the same popup and adapter again.
			if(popupWindow==null){
				showAddRoomDialog();
			}
			popupWindow.showAsDropDown(findViewById(R.id.room_name_rl), 0, 0);
			break;
		case R.id.scenario_img_rl:
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
				scenario_img_gv.setVisibility(View.GONE);
			} else {
				isShowImg = true;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
				scenario_img_gv.setVisibility(View.VISIBLE);
			}
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			break;

		case R.id.add_scenario_rsp_rl:
			// setAdapterData also needs isGetPresetListSuccess; initData sets all four flags to
			// true, so the popup opens after initData has run.
			if (isGetAllDeviceSuccess && isGetRoomSuccess
					&& isGetRemoteDeviceSuccess) {// 3者数据都获取完成，才达到显示条件
				if (scenarioSelectorPopWindow == null) {
					initProPopWindow();
				}
				setAdapterData();
				InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
				// The popup is shown 200 ms after the keyboard close request, from mHandler.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						scenarioSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			break;
		case R.id.left_ll:
			if(addSceneScuess){
				// Result 1 tells the caller a scene table was created even when the user leaves
				// before finishing.
				setResult(1);
			}
			finish();
			break;
		case R.id.right2_tv:
			// Unlike the first commit, this name is not trimmed, and it is only checked for
			// emptiness; the name itself is not sent in this step.
			name = scenario_name_et.getText().toString();
			if (currentImgIndex == -1 || StringUtils.isEmpty(name)) {
				ToastUtils.showShort(this, R.string.configuration_info);
			} else {
				if (selectDevices.size() == 0) {
					ToastUtils.showShort(this,
							R.string.configuration_infosence_item);
				} else {
					if (isCommiting) {
						ToastUtils.showShort(this, R.string.confirm_tip1);
						return;
					}
					isCommiting = true;
					// Message 1112 clears the guard if no 1001 reply arrives in time; it is not
					// removed on success, which is why case 1112 checks isCommiting first.
					mHandler.sendEmptyMessageDelayed(1112,
							CalvaNixApplication.timeoutMillis);
					// Sends the responses for the table index stored by onProgress, with an empty
					// first list.
					mChannelManagement.addTableSceneListAndDevList(
							DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo.getbIndex(),
							new ArrayList<>(), selectDevices);
				}
			}
			break;
		case R.id.addroom_ll:
			// The new room dialog opens and the chooser closes; allRoom is reloaded when the
			// dialog's ok button succeeds.
			showCreateDialo();
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.cancel_tv:
			popupWindow.dismiss();
			break;
		case R.id.ok_tv:
			// A room has to be ticked before the chooser closes; the row text then shows the last
			// ticked room name.
			if (roomIndex == -2) {
				ToastUtils.showShort(AddLifeScenarioNewActivity.this,
						R.string.pls_select_cameraroom);
			} else {
				room_name_tv.setText("" + roomName);
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRemoteDeviceSuccess;// 是否获取远程设备成功

	/**
	 * Rebuilds the per-room response tree each time the selector opens: every device, remote and
	 * preset gets isSelect false and rspSelectSum 1 again, so each visit starts with nothing
	 * ticked.
	 */
	private void setAdapterData() {
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess
				&& isGetAllDeviceSuccess && isGetPresetListSuccess) {

			LogHelper.d("allRoom.size()=" + allRoom.size()
					+ "    presetDevices = " + presetDevices.size()
					+ "   allDevices" + allDevices + "  mKeyDeviceList="
					+ mKeyDeviceList);
			// Sorting first fixes the order in which rooms appear in the selector.
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> tempList = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// Devices are attached to the room whose index equals their roomIndex; a
					// device with no matching room appears in no group.
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						// 37 is the same value as the 0x25 that changeSelectDevice tests, so the
						// sub-entries reset here are the ones it later reads.
						if (allDevices.get(j).originalType == 37) {// 可调灯带
							for (int k = 0; k < allDevices.get(j).mAdjustableLightControlInfoList
									.size(); k++) {
								allDevices.get(j).mAdjustableLightControlInfoList
										.get(k).isSelect = false;
								allDevices.get(j).mAdjustableLightControlInfoList
										.get(k).rspSelectSum = 1;
							}

						}
						tempList.add(allDevices.get(j));
					}
				}
				// 遥控器按键也在这里添加
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] keyNameArray = null;
						// The key list is chosen by bTabType; 6 and any value above 7 leave
						// keyNameArray null, which gives the remote an empty key list.
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							keyNameArray = getResources().getStringArray(
									R.array.air_condition_key_name);
							break;
						case 1:
							keyNameArray = getResources().getStringArray(
									R.array.dvd_key_name);
							break;
						case 2:
							keyNameArray = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:
							keyNameArray = getResources().getStringArray(
									R.array.music_key_name);
							break;
						case 4:
							keyNameArray = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 5:
							keyNameArray = getResources().getStringArray(
									R.array.air_purifier_key_name);
							break;
						case 7:
							keyNameArray = getResources().getStringArray(
									R.array.Television_key_name);
							break;
						default:
							break;
						}
						// With version suffix "25", type-0 remotes take their keys from the data
						// center instead of the string array.
						if (mKeyDeviceList.get(j).bTabType == 0
								&& CalvaNixApplication.getInstance()
										.getVersionSuffix().equals("25")) {
							mKeyDeviceList.get(j).irKeyList = DataCenterManager
									.getInstance()
									.getAllAirIrKey(
											mKeyDeviceList.get(j).bTabIndex,
											mKeyDeviceList.get(j).remotebSensorIndex);
						} else {
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							// Each key is built with its array position k as the first argument,
							// so key 0 is the array's first name.
							for (int k = 0; keyNameArray != null
									&& k < keyNameArray.length; k++) {
								IRKey temp = new IRKey(k, keyNameArray[k],
										mKeyDeviceList.get(j).bTabIndex,
										mKeyDeviceList.get(j).remotebSensorIndex);
								irKeyList.add(temp);
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						tempList.add(mKeyDeviceList.get(j));
					}
				}
				// Presets are also listed one by one under the room whose index has 0xFE in its
				// low byte, when the gateway supports presets.
				if (DataCenterManager.currentGatewayInfo != null
						&& DataCenterManager.currentGatewayInfo
								.getFgSupportPreset() == 1
						&& (allRoom.get(i).getRoomIndex() & 0xFF) == 0xFE) {
					for (int j = 0; j < presetDevices.size(); j++) {
						presetDevices.get(j).isSelect = false;
						presetDevices.get(j).rspSelectSum = 1;
						tempList.add(presetDevices.get(j));
					}
				}
				// The gateway's own room gets one gateway entry with all presets nested in
				// presetLists; without presets no gateway entry is added.
				if (DataCenterManager.currentGatewayInfo != null
						&& DataCenterManager.currentGatewayInfo
								.getFgSupportPreset() == 1
						&& DataCenterManager.currentGatewayInfo.roomIndex == allRoom
								.get(i).getRoomIndex()) {
					// 将网关转换成RoomDeviceInfo，预置点放进presetLists
					RoomDeviceInfo mGatewayCamera = new RoomDeviceInfo(
							DataCenterManager.currentGatewayInfo);
					// 清空presetLists列表，避免被多次添加
					mGatewayCamera.presetLists.clear();
					if (presetDevices.size() > 0) {
						List<RoomDeviceInfo> mPresetLists = new ArrayList<RoomDeviceInfo>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							mPresetLists.add(presetDevices.get(j));
						}
						mGatewayCamera.presetLists.addAll(mPresetLists);

						tempList.add(mGatewayCamera);
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(tempList);
			}

			// Multi-select lets several responses be ticked per room; the callback opens the key,
			// preset or light pickers for nested entries.
			mAddLifeRspDeviceAdapter.setData(allRoom);
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);// 反馈项多选
			mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
	}

	/**
	 * Builds the response selector popup once; later openings reuse it and only refresh its data
	 * through setAdapterData.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView
				.findViewById(R.id.rsp_device_lv);
		((TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title))
				.setText(getString(R.string.sel_scenario_rsp));
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						scenarioSelectorPopWindow.dismiss();
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set before dismiss so the dismiss listener knows the close came from ok
						// and keeps the ticks.
						isConfirmData = true;
						changeSelectDevice();
						scenarioSelectorPopWindow.dismiss();
					}
				});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow
							.setTouchInterceptor(new OnTouchListener() {
								public boolean onTouch(View v,
										MotionEvent event) {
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
		// Any close other than ok, such as cancel or an outside touch, calls returnSelectDevice to
		// undo ticks.
		scenarioSelectorPopWindow
				.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						if (isConfirmData) {// 已经点了确认按键
							isConfirmData = false;
						} else {// 点击空白处或者取消了
							returnSelectDevice();
						}
					}
				});
		scenarioSelectorPopWindow
				.setBackgroundDrawable(getResources().getDrawable(
						com.sylato.calvanix.R.drawable.tran));
	}

	private boolean isHavePresetRoom = false;
	private boolean isConfirmData;// 是否点击了确认按键
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();// 预置点设备列表
	@SuppressLint("HandlerLeak")
	private Handler presetHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	/**
	 * 还原选择的设备
	 */
	private void returnSelectDevice() {
		// Copies allDevices, keeps only entries that also appear (by equals) in the adapter's
		// selected-rooms list, and unticks those.
		List<RoomDeviceInfo> temp = new ArrayList<RoomDeviceInfo>(allDevices);
		temp.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms());// 取交集
		for (int i = 0; i < temp.size(); i++) {
			temp.get(i).isSelect = false;
		}
	}

	/**
	 * 把选择的追加到list里
	 */
	private void changeSelectDevice() {
		// Appends ticked entries to selectDevices without clearing it, so confirming the selector
		// twice adds the same devices twice; strCmdList only builds a log text.
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
			String strCmdList = "";
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms()
					.size(); i++) {
				String roomSelectTip = "";
				// Only rooms ticked in the adapter are read; within them each entry is handled by
				// its adapter type.
				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					roomSelectTip = "\n房间: "
							+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRoomName();
					strCmdList = strCmdList + roomSelectTip;

					for (int j = 0; j < mAddLifeRspDeviceAdapter
							.getSelectRooms().get(i).getRd().size(); j++) {
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j).isSelect) {// 选择了遥控器类设备

							// Gateway entries carry their presets in presetLists; each ticked
							// preset becomes one or more responses of type SWITCH_4.
							if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).isGateWay) { // 网关预置位
								List<RoomDeviceInfo> presetList = mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd().get(j).presetLists;
								for (RoomDeviceInfo presetDevice : presetList) {
									String deviceSelectTip = "";
									if (presetDevice.isSelect) {
										int baseTime = 0;
										// The start delay comes from DeviceMaxDelayTime for this
										// preset and the already selected list; each added copy
										// then takes the next second.
										int tempDelaySec = DeviceMaxDelayTime
												.getDeviceDelaySec(presetDevice,
														selectDevices);
										baseTime = tempDelaySec;
										// With a start of 4 and rspSelectSum 3, three copies are
										// added with delays 4, 5 and 6; a single selection adds
										// the original object with delay 4.
										if (presetDevice.rspSelectSum > 1) {
											for (int nRange = 0; nRange < presetDevice.rspSelectSum; nRange++) {
												deviceSelectTip = "\n网关预置位: "
														+ presetDevice.deviceName;
												strCmdList = strCmdList
														+ deviceSelectTip;
												RoomDeviceInfo mRdi = new RoomDeviceInfo(
														presetDevice);
												mRdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												// randnum holds the entry's position j in its room's
												// device list.
												mRdi.randnum = j;
												mRdi.timeDelaySecond = baseTime++;
												selectDevices.add(mRdi);
											}
										} else {
											deviceSelectTip = "\n网关预置位: "
													+ presetDevice.deviceName;
											strCmdList = strCmdList
													+ deviceSelectTip;
											presetDevice.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											presetDevice.randnum = j;
											presetDevice.timeDelaySecond = baseTime++;
											selectDevices.add(presetDevice);
										}
									}
								}
							} else if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).originalType == 0x25) {// 可调灯带

								// Adjustable light entries hold their choices in
								// mAdjustableLightControlInfoList; each ticked choice is added
								// with its own delay run.
								List<RoomDeviceInfo> temp = mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList;
								for (RoomDeviceInfo rdi : temp) {

									if (rdi.isSelect) {
										String deviceSelectTip = "";
										int baseTime = 0;
										int tempDelaySec = DeviceMaxDelayTime
												.getDeviceDelaySec(rdi,
														selectDevices);
										baseTime = tempDelaySec;
										if (rdi.rspSelectSum > 1) {
											for (int nRange = 0; nRange < rdi.rspSelectSum; nRange++) {
												deviceSelectTip = "\n可调灯带: "
														+ rdi.deviceName;
												strCmdList = strCmdList
														+ deviceSelectTip;
												// Custom-control choices become SWITCH_4 responses;
												// other choices are copied as sensor-type responses.
												if (rdi.isAdjCustomControlTable) {

													RoomDeviceInfo mRdi = new RoomDeviceInfo(
															rdi);
													mRdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
													mRdi.randnum = j;
													mRdi.timeDelaySecond = baseTime++;
													selectDevices.add(mRdi);
												} else {
													deviceSelectTip = "\n设备: "
															+ rdi.deviceName;
													strCmdList = strCmdList
															+ deviceSelectTip;
													RoomDeviceInfo mRdi = new RoomDeviceInfo(
															rdi);
													mRdi.randnum = j;
													mRdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
													mRdi.timeDelaySecond = baseTime++;
													selectDevices.add(mRdi);
												}

											}
										} else {
											deviceSelectTip = "\n可调灯带: "
													+ rdi.deviceName;
											strCmdList = strCmdList
													+ deviceSelectTip;
											// In the single-copy case a custom-control choice is
											// added as the original object, while a plain choice
											// is still copied.
											if (rdi.isAdjCustomControlTable) {

												rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												rdi.randnum = j;
												rdi.timeDelaySecond = baseTime++;
												selectDevices.add(rdi);
											} else {
												RoomDeviceInfo mRdi = new RoomDeviceInfo(
														rdi);
												mRdi.randnum = j;
												mRdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
												mRdi.timeDelaySecond = baseTime++;
												selectDevices.add(mRdi);
											}

										}
									}
								}

							} else { // 普通遥控器，按选中的按键添加
								// One start delay is computed per remote and shared by all its
								// keys: with a start of 2, key A ticked once and key B with
								// rspSelectSum 2 get delays 2, 3 and 4.
								int tempDelaySec = DeviceMaxDelayTime
										.getDeviceDelaySec(
												mAddLifeRspDeviceAdapter
														.getSelectRooms()
														.get(i).getRd().get(j),
												selectDevices);
								List<IRKey> temp = mAddLifeRspDeviceAdapter
										.getSelectRooms().get(i).getRd().get(j).irKeyList;
								for (IRKey irKey : temp) {
									if (irKey.isSelect) {
										String deviceSelectTip = "\n按键:"
												+ mAddLifeRspDeviceAdapter
														.getSelectRooms()
														.get(i).getRd().get(j).deviceName
												+ irKey.keyName
												+ "   irKey.deviceIndex= "
												+ irKey.deviceIndex
												+ "   irKey.tabIndex="
												+ irKey.tabIndex
												+ "   irKey.keyCode="
												+ irKey.keyCode;
										strCmdList = strCmdList + deviceSelectTip;
										if (irKey.rspSelectSum > 1) {
											for (int nRange = 0; nRange < irKey.rspSelectSum; nRange++) {

												// Each key response is a new entry named remote
												// name, a dash and the key name, built from the
												// key's device index, table index and key code.
												RoomDeviceInfo mRdi = new RoomDeviceInfo(
														mAddLifeRspDeviceAdapter
																.getSelectRooms()
																.get(i)
																.getRd()
																.get(j).deviceName
																+ "-"
																+ irKey.keyName,
														irKey.deviceIndex,
														irKey.tabIndex,
														irKey.keyCode,
														tempDelaySec++, true);
												selectDevices.add(mRdi);
											}
										} else {

											RoomDeviceInfo mRdi = new RoomDeviceInfo(
													mAddLifeRspDeviceAdapter
															.getSelectRooms()
															.get(i).getRd()
															.get(j).deviceName
															+ "-" + irKey.keyName,
													irKey.deviceIndex,
													irKey.tabIndex,
													irKey.keyCode,
													tempDelaySec++, true);
											selectDevices.add(mRdi);
										}
									}
								}
							}
						} else {
							// Every other ticked device is copied as a sensor-type response,
							// repeated rspSelectSum times with rising delays.
							RoomDeviceInfo rdi = mAddLifeRspDeviceAdapter
									.getSelectRooms().get(i).getRd().get(j);
							if (rdi.isSelect) {
								String deviceSelectTip = "";
								int baseTime = 0;
								int tempDelaySec = DeviceMaxDelayTime
										.getDeviceDelaySec(rdi, selectDevices);
								baseTime = tempDelaySec;
								if (rdi.rspSelectSum > 1) {
									for (int nRange = 0; nRange < rdi.rspSelectSum; nRange++) {
										deviceSelectTip = "\n设备: "
												+ rdi.deviceName;
										strCmdList = strCmdList + deviceSelectTip;
										RoomDeviceInfo mRdi = new RoomDeviceInfo(
												rdi);
										// Original type 0x1B copies get the SENSOR_TYPE_BGM_7
										// adapter type as well.
										if (mRdi.originalType == 0x1B) {
											mRdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}
										mRdi.randnum = j;
										mRdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										mRdi.timeDelaySecond = baseTime++;
										selectDevices.add(mRdi);
									}
								} else {
									deviceSelectTip = "\n设备: "
											+ rdi.deviceName;
									strCmdList = strCmdList + deviceSelectTip;
									RoomDeviceInfo mRdi = new RoomDeviceInfo(
											rdi);
									if (mRdi.originalType == 0x1B) {
										mRdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									}
									mRdi.randnum = j;
									mRdi.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
									mRdi.timeDelaySecond = baseTime++;
									selectDevices.add(mRdi);
								}

							}
						}
					}
				}

			}
			LogHelper.tipOutPut(this.getClass().getSimpleName(), strCmdList);
			// The response section is shown once there is at least one ticked room, even if no
			// device inside it was added.
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mLifeScenarioRspDeviceAdapter.setData(selectDevices);
			mLifeScenarioRspDeviceAdapter
					.setCallBack(mDelLifeScenarioDeviceCallBack);

		}

	}

	/**
	 * The selector adapter reports three kinds of nested entries through these three events:
	 * remote keys, gateway presets and adjustable light choices each open their own picker.
	 */
	private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

		@Override
		public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
			initKeyPopWindow(rdi);
		}

		@Override
		public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
			initPresetPopWindow(rdi);
		}

		@Override
		public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
			initAdjPopWindow(rdi);
		}

	};

	/**
	 * Seeded in onResume with open and close entries; onCustomControl appends each further
	 * successful result that is not the last.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

	private boolean isConfirmKeyData;

	/**
	 * Shows one remote's key list; ok keeps the ticks and refreshes the selector, any other close
	 * unticks every key of that remote.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		ListView rsp_keydevice_lv = (ListView) view
				.findViewById(R.id.rsp_device_lv);

		((TextView) view.findViewById(R.id.selected_title))
				.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter mKeyAdapter = new SenceRspKeyAdapter(this, true);
		// The adapter works on rdi.irKeyList directly, so ticks made here are what
		// changeSelectDevice later reads.
		mKeyAdapter.setData(rdi.irKeyList);
		rsp_keydevice_lv.setAdapter(mKeyAdapter);

		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						window.dismiss();
					}
				});

		// The outside-touch interceptor is set on the response selector popup, not on this key
		// popup.
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if (isConfirmKeyData) {// 已经点了确认按键
					isConfirmKeyData = false;
				} else {// 点击空白处或者取消了
					// Unticks all keys of this remote, not only those changed while the popup was
					// open.
					for (int k = 0; k < rdi.irKeyList.size(); k++) {
						rdi.irKeyList.get(k).isSelect = false;
					}
				}
			}
		});
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		window.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	private boolean isConfirmPresetData;

	/**
	 * Shows the gateway entry's presets; ok keeps the ticks, any other close unticks every preset
	 * in rdi.presetLists.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo rdi) {
		isConfirmKeyData = false;
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView mPresetListLV = (ListView) view
				.findViewById(R.id.rsp_device_lv);
		((TextView) view.findViewById(R.id.selected_title))
				.setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter mPresetAdapter = new SenceRspPresetAdapter(this);
		// Edits the nested preset objects in place, which are the same objects held in
		// presetDevices.
		mPresetAdapter.setData(rdi.presetLists);
		mPresetListLV.setAdapter(mPresetAdapter);

		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						window.dismiss();
					}
				});

		window.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if (isConfirmPresetData) {// 已经点了确认按键
					isConfirmPresetData = false;
				} else {// 点击空白处或者取消了
					for (int k = 0; k < rdi.presetLists.size(); k++) {
						rdi.presetLists.get(k).isSelect = false;
					}
				}
			}
		});
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		window.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	// 调灯带反馈弹窗
	private boolean isConfirmAdjData;

	/**
	 * Shows the adjustable light choices of rdi using the preset adapter; ok keeps the ticks, any
	 * other close clears them all.
	 */
	private void initAdjPopWindow(final RoomDeviceInfo rdi) {
		isConfirmAdjData = false;
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView mAdjListLV = (ListView) view.findViewById(R.id.rsp_device_lv);

		((TextView) view.findViewById(R.id.selected_title))
				.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mKeyAdapter = new SenceRspPresetAdapter(this);
		mKeyAdapter.setData(rdi.mAdjustableLightControlInfoList);
		mAdjListLV.setAdapter(mKeyAdapter);

		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		view.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmAdjData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						window.dismiss();
					}
				});

		window.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if (isConfirmAdjData) {// 已经点了确认按键
					isConfirmAdjData = false;
				} else {// 点击空白处或者取消了
					for (int k = 0; k < rdi.mAdjustableLightControlInfoList
							.size(); k++) {
						rdi.mAdjustableLightControlInfoList.get(k).isSelect = false;
					}
				}
			}
		});
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		window.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Closes only once the trimmed text is non-empty; the entered name is not read anywhere else
	 * in the dialog.
	 */
	private void showNameDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.item_scenario_name_change, null);
		dialog.setContentView(view);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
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
	 * Room chooser taps toggle a single room choice; image grid taps set the scene image.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.choseroomlist) {
			// 房间点击监听
			RoomInfo mRoomInfo = ((RoomInfo) parent
					.getItemAtPosition(position));
			// Tapping the ticked room unticks it, but roomName and roomIndex keep the old values.
			mRoomInfo.isCheck = !mRoomInfo.isCheck;

			if (mRoomInfo.isCheck) {
				roomName = mRoomInfo.getRoomName();
				roomIndex = mRoomInfo.getRoomIndex();
				// Keeps the choice single: every other room is unticked when one is ticked.
				for (RoomInfo tempInfo : allRoom) {
					if (tempInfo.getRoomIndex() != mRoomInfo.getRoomIndex()) {
						tempInfo.isCheck = false;
					}
				}
				mRoomChooseAdapter.setData(allRoom);
			}
		} else {
			// The grid position is used directly as currentImgIndex and sent as the image index,
			// e.g. the third picture sends 2.
			currentImgIndex = position;
			scenario_img_iv.setImageResource(mImgList.get(currentImgIndex));
			scenario_img_iv.setVisibility(View.VISIBLE);
			mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
		}

	}


	/**
	 * Retry dialog shown after a failed 991 reply; it repeats the create request with the same
	 * guard and timeout, but checks neither name length nor room choice.
	 */
	private void showCommitDialog() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);
		TextView sys_title_tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = (TextView) view
				.findViewById(R.id.sys_show_tv);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentImgIndex == -1
						|| StringUtils.isEmpty(scenario_name_et.getText()
								.toString())) {
					getHelper().showMessage(R.string.configuration_info);
				} else {
					if (!isClick) {
						ToastUtils.showShort(
								AddLifeScenarioNewActivity.this,
								R.string.confirm_tip1);
						return;
					}
					isClick = false;
					mHandler.sendEmptyMessageDelayed(1111, 5000);
					// Same rule as the first commit: older cameras always use room 0.
					if (mMyCamera.versionData < 5) {
						roomIndex = 0;
					}
					mChannelManagement.createLifeSceneTable(
							DataCenterManager.currentGatewayInfo.UID,
							scenario_name_et.getText().toString(),
							currentImgIndex,roomIndex);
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
	 * Receives callback results moved onto the UI thread and the two timeout messages; every UI
	 * change after a network reply happens here.
	 */
	@SuppressLint({ "ShowToast", "HandlerLeak" })
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 990:// 编辑结果
				// A successful 990 asks the gateway for its changed data.
				if ((boolean) msg.obj) {
					ToastUtils.showShort(AddLifeScenarioNewActivity.this,
							getString(R.string.edit_success));
					ChannelManagement.getInstance()
							.getGateWayDataChangeInfo(
									DataCenterManager.currentGatewayInfo.UID);
				} else {
					ToastUtils.showShort(AddLifeScenarioNewActivity.this,
							getString(R.string.edit_failure));
				}
				break;
			case 991:
				// On success the scene list entry for arg1 is loaded, the commit button is swapped
				// for the response button, the finish button appears, and the 1111 timeout is
				// cancelled.
				if ((boolean) msg.obj) {
					ToastUtils.showShort(AddLifeScenarioNewActivity.this,
							getString(R.string.add_scene_success));
					DataCenterManager.getInstance().getmSceneList(msg.arg1);
					// 布局显示
					findViewById(R.id.add_scenario_rsp_rl).setVisibility(
							View.VISIBLE);
					findViewById(R.id.add_scenario_commit_ll).setVisibility(
							View.GONE);
					right2_tv.setVisibility(View.VISIBLE);
					addSceneScuess =true;
					removeMessages(1111);
				} else {
					// On failure the create button is enabled again and the retry dialog opens.
					isClick = true;
					showCommitDialog();
				}

				break;
			case 1001:// 提交
				// The guard is cleared first so a failed send can be retried at once.
				isCommiting = false;
				if ((boolean) msg.obj) {
					ToastUtils.showShort(AddLifeScenarioNewActivity.this,
							getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(msg.arg1);
					setResult(1);
					finish();
				} else {
					ToastUtils.showShort(AddLifeScenarioNewActivity.this,
							getString(R.string.add_failure));

				}

				break;
			case 993:
				fillData();
				break;
			case 994:
				RoomDeviceInfo rdi = (RoomDeviceInfo) msg.obj;
				// nameSwitch is indexed by the entry's channel, so channel 0 adds the array's
				// first suffix.
				rdi.deviceName = rdi.deviceName + nameSwitch[rdi.channel];
				if (null != rdi) {
					selectDevices.add(rdi);
				}
				break;
			case 998:
				fillData();
				break;
			case 997:
				rdi = (RoomDeviceInfo) msg.obj;
				if (null != rdi) {
					allDevices.add(rdi);
				}
				break;

			case 1111:
				ToastUtils.showLong(AddLifeScenarioNewActivity.this,
						getString(R.string.commit_timeout));
				isClick = true;
				break;
			case 1112:
				// The flag check keeps a timeout toast from appearing after a 1001 reply has
				// already cleared it.
				if (isCommiting) {
					ToastUtils.showLong(AddLifeScenarioNewActivity.this,
							getString(R.string.commit_timeout));
				}
				isCommiting = false;
				break;
			}
		};
	};

	/**
	 * Detaches datahandler so the data center stops posting to this screen while it is paused;
	 * onResume attaches it again.
	 */
	@Override
	protected void onPause() {
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		super.onPause();
	}

	/**
	 * Of all the background-light callbacks only onCustomControl does work: each successful result
	 * that is not the last is added to mTempAdjCustomControlInfoList.
	 */
	private void setCallBack() {
		BackgroundLightDispatcher.getInstance().setCallback(
				new CustomControlListener() {

					@Override
					public void onReady(boolean enable) {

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

					@Override
					public void onControlChanged(boolean result, int type,
							boolean isControlEnable, int Red, int Green,
							int Blue, int iBrightness, int icoldW,
							int iwarmW, boolean isLast) {

					}

					@Override
					public void onCustomControl(boolean result, boolean isLast,
							AdjCustomControlInfo adjCustomControlInfo) {
						if (result && !isLast) {
							mTempAdjCustomControlInfoList
									.add(adjCustomControlInfo);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// On large screens the setup may not have run yet, so registration waits for
		// onConfigurationChanged.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler = datahandler;

			// Asks the gateway for all devices; replies come back to datahandler as messages 101,
			// 103 and 108.
			mChannelManagement
					.getAllDeviceFromAllRoom_NoStateNew(DataCenterManager.currentGatewayInfo.UID);

			setCallBack();
			// The list is reset and seeded with open and close before the light-control request,
			// so replies are appended after these two entries.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(
					getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(
					getString(R.string.close), false, true));
			mChannelManagement
					.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
		}
		super.onResume();

	}

	/**
	 * Applies data-center replies: rooms 100, devices 101, remotes 103, presets 108 and authorized
	 * rooms 111 and 3; each one rebuilds its list and sets its loaded flag.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:// 获取房间回调
				List<RoomInfo> rdb = DataCenterManager.getInstance()
						.getAllRoombyHander();
				if (rdb != null) {
					allRoom.clear();
					mTempAllRoom.clear();
					for (int i = 0; i < rdb.size(); i++) {
						allRoom.add(rdb.get(i));
					}
				}

				// For accounts that are not admins, the full room list is kept as the snapshot and
				// the authorized rooms are requested; that reply arrives as 111 and then 3.
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					mTempAllRoom.addAll(allRoom);
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;
					if (!DataCenterManager.currentGatewayInfo.isAdmin) {
						ChannelManagement
								.getInstance()
								.getUserAuthorizeRoom(
										DataCenterManager.currentGatewayInfo.UID,
										-1);
					}

				} else {
					mTempAllRoom.addAll(allRoom);
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;

				}
				break;
			case 5:// 清空房间列表并重新获取授权房间
				// Clears allRoom so no room shows until the authorized-room reply refills it.
				allRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(
						DataCenterManager.currentGatewayInfo.UID, -1);
				break;
			case 101:
				List<RoomDeviceInfo> temp = DataCenterManager.getInstance()
						.getAllRoomDevices_CanCtlbyHander();
				// 多通道传感器
				List<sSensorInfoType> multiDevices = DataCenterManager
						.getInstance()
						.getMultiChannelAllRoomDevices_CanCtlbyHander();

				// Cleared before the null check, so a null reply leaves the device list empty.
				allDevices.clear();
				if (null != temp) {
					for (int i = 0; i < temp.size(); i++) {
						RoomDeviceInfo rdi = temp.get(i);
						if (rdi.originalType != 0x0f
								&& rdi.originalType != 0x24
								&& rdi.originalType != 0x20) {
							allDevices.add(rdi);
						}

					}

					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allsensorDevices  size ="
									+ allDevices.size());

				}
				isGetAllDeviceSuccess = true;
				// 刷新多通道传感器选项
				if (multiDevices != null) {
					mMultiChannelSensorNameList.clear();
					for (sSensorInfoType devMod : multiDevices) {
						mMultiChannelSensorNameList.add(devMod);
					}
				} else {
					// A null reply leaves an empty list, so the rename pass below changes nothing.
					mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
				}
				setMultiSensorChannelName(allDevices);

				fillData();
				break;
			case 103:// 获取遥控设备

				List<sSensorInfoType> list2 = DataCenterManager.getInstance()
						.getAllIrKeybyHander();
				if (null != list2) {
					mKeyDeviceList.clear();
					for (int j = 0; j < list2.size(); j++) {
						RoomDeviceInfo irKey = new RoomDeviceInfo(
								list2.get(j));
						mKeyDeviceList.add(irKey);
					}

					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allIrDevices  size ="
									+ mKeyDeviceList.size());

				}
				isGetRemoteDeviceSuccess = true;
				fillData();
				break;

			case 108:
				List<RoomDeviceInfo> presettemp = DataCenterManager
						.getInstance().getAllPresetbyHander();
				presetDevices.clear();
				if (null != presettemp) {
					for (int i = 0; i < presettemp.size(); i++) {
						RoomDeviceInfo rdi = presettemp.get(i);
						presetDevices.add(rdi);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allpresettemp  size =" + presetDevices.size());
				}
				isGetPresetListSuccess = true;

				fillData();
				break;
			case 111:// 当前账户的授权房间数据
				Map mUserRoom = DataCenterManager.getInstance()
						.getUserAuthorizeRoom();
				if (mUserRoom != null) {
					byte[] data = (byte[]) mUserRoom
							.get(DataCenterManager.currentGatewayInfo.UID);
					if (data != null) {
						Message msgTemp = datahandler.obtainMessage(3);
						msgTemp.obj = data;
						datahandler.sendMessage(msgTemp);
					}
				}
				break;
			case 3:
				// allRoom is cleared and then handed with the bytes and the mTempAllRoom snapshot
				// to ByteUtil.setBit; the loop after it re-ticks the room picked before.
				byte[] dat = (byte[]) msg.obj;
				allRoom.clear();
				LogHelper.i("roomsync", "recive_data<<<<" + StringUtils.getHex(dat, dat.length));

				ByteUtil.setBit(dat, mTempAllRoom, allRoom);
				boolean tempb = false;
				for (RoomInfo ri : allRoom) {
					ri.isCheck = false;
					if (ri.getRoomIndex() == roomIndex) {
						tempb = true;
						ri.isCheck = true;
					}
				}
				// When the picked room is no longer listed the choice falls back to -2, so the
				// commit step asks for a room again.
				if (!tempb) {
					roomIndex = -2;

				}
				mRoomChooseAdapter.setData(allRoom);
				break;
			}
		}
	};

	/**
	 * Orders allRoom for the selector: sort ids come from the database, and without stored rows
	 * RoomDataUtil sorts instead.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo temp : allRoom) {
			for (RoomInfo temp2 : allRoomdb) {
				// Rooms whose index has 0xff in its low byte keep their own sortid.
				if (temp2.getRoomIndex() == temp.getRoomIndex()
						&& (temp.getRoomIndex() & 0xff) != 0xff) {
					temp.sortid = temp2.sortid;
					break;
				}
			}
		}
		if (allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(),
					" sorted ----> show ");
			// Uses RoomInfo's own ordering after the stored sort ids have been copied in.
			Collections.sort(allRoom);

		} else {
			RoomDataUtil.sortingRoom(allRoom,
					DataBaseHelper.getInstance(this));
		}

	}

	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

	/**
	 * Reloads allRoomdb from the database on every call, so each sort uses fresh sort ids.
	 */
	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(this)));

	}

	/**
	 * Renames consecutive entries of allDevices2 that share a multi-channel sensor's index: three
	 * matches in a row for sensor name Panel become Panel- plus name1, name2 and name3.
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> allDevices2) {

		for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
			String nameInfo = "";
			sSensorInfoType siTepm = mMultiChannelSensorNameList.get(i);
			String[] names = { siTepm.name1, siTepm.name2, siTepm.name3,
					siTepm.name4, siTepm.name5 };
			int index = 0;
			for (int j = 0; j < allDevices2.size(); j++) {
				RoomDeviceInfo di = allDevices2.get(j);
				if (siTepm.getbSensorIndex() == di.deviceIndex) {
					nameInfo = di.sensorName + "-" + names[index];
					index++;
					di.tempName = di.deviceName = nameInfo;
				} else {
					// Any non-matching entry resets the position, so a later run for the same
					// sensor starts again at name1.
					index = 0;
				}
			}
		}
	}

	/**
	 * Runs the deferred setup once after the forced landscape rotation on large screens, because
	 * onResume had already run and skipped handler registration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_life_scenario);
			initData();
			initView();
			DataCenterManager.getInstance().roomhandler = datahandler;
				DataCenterManager.getInstance().devicehandler = datahandler;
				DataCenterManager.getInstance().lifehandler = datahandler;
				DataCenterManager.getInstance().scenehandler = datahandler;
				DataCenterManager.getInstance().irkeyhandler = datahandler;
				DataCenterManager.getInstance().presethandler = datahandler;
		}
	}

	/**
	 * Becomes true once views are built on large screens; on other screens it stays false and
	 * onResume relies on isLargeScreen being false instead.
	 */
	private boolean hasSetUpAllView;
}
