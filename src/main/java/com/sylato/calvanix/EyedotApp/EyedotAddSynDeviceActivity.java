/*
 * Lets the user name a device sync group on the current gateway, create it and add devices to it,
 * or edit an existing group passed in through the intent. Room and device lists come from
 * DataCenterManager, first read directly in initData and then through datahandler while the screen
 * is resumed. Devices are picked in a full-screen popup, and confirmed picks collect in
 * selectRspDevices until a commit succeeds or fails. The list on screen is rebuilt as the group's
 * stored devices followed by those pending picks. Commits go out through ChannelManagement, and
 * the ControlDeviceCallback set in setCallback posts their results to mHandler as message codes.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotDoubleControlAdapter;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener itself, so the header icons and both commit buttons share one onClick
 * switch.
 */
public class EyedotAddSynDeviceActivity extends BaseActivity implements View.OnClickListener {
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();// 记录从DB取出的所有房间
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();// 记录所有设备信息
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//过滤出来的设备信息
	/**
	 * Picks confirmed in the popup but not yet committed; emptied only by messages 1 and 2, and
	 * trimmed one entry at a time by delDevice.
	 */
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();// 选中出来的设备集合

	/**
	 * Backs the on-screen list and is rebuilt as mEyedotSynDeviceList plus selectRspDevices;
	 * setAdapterDevData also checks it to hide devices already in the group.
	 */
	private List<RoomDeviceInfo> mAllEyedotSynDeviceList = new ArrayList<RoomDeviceInfo>(); // 获取的总设备集合
	//多通道传感器信息
	private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<sSensorInfoType>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();

	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();//预置位的数据集合

	private EditText newer_device_name_tv;
	private TextView newer_next_step_tv;
	private String[] nameSwitch;

	private SlidingMenuListView duuble_control_device_syn_lv;

	private EyedotDoubleControlAdapter mEyedotDoubleControlAdapter;

	/**
	 * isGetRoomSuccess and isGetAllDeviceSuccess gate setAdapterDevData and the add-device entry
	 * point; the room flag is set only on a non-null room list, while message 101 sets the device
	 * flag even when the list is null.
	 */
	private boolean isGetRoomSuccess,isGetAllDeviceSuccess, isGetRemoteDeviceSuccess, isGetPresetListSuccess;
	private boolean isConfirmKeyData, isConfirmPresetData;

	/**
	 * Static, so the table from the most recent onCreate stays reachable outside this instance; it
	 * is null when the screen opens to create a new group.
	 */
	public static EyedotSynDeviceTable mEyedotSynDeviceTable;
	private List<RoomDeviceInfo> mEyedotSynDeviceList = new ArrayList<RoomDeviceInfo>(); // 该表的设备集合

	/**
	 * Stays -1 until a group exists; onClick uses the sign to choose between creating a group and
	 * adding devices, and messages 1 and 5 only reveal the list areas once it is non-negative.
	 */
	private int mCurrentGroupID = -1; //该同步组的TableID
	/**
	 * isCommiting guards adding devices and isCommiting2 guards creating the group; isCommiting is
	 * cleared by message 1, 2 or 1112, and isCommiting2 by message 2 or 1113.
	 */
	private boolean isCommiting, isCommiting2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks up different header view IDs for each layout, so both branches there must
		// match the layout chosen here.
		if(ChannelManagement.isNewerApp)
			setContentView(R.layout.eyedot_add_syn_device);
		else
			setContentView(R.layout.add_syn_device);
		// A missing extra leaves the table null, which leaves the group ID at -1 and makes the
		// first commit create a new group.
		mEyedotSynDeviceTable = (EyedotSynDeviceTable) getIntent().getSerializableExtra("EyedotSynDeviceTable");
		if(mEyedotSynDeviceTable != null) {
			mCurrentGroupID = mEyedotSynDeviceTable.getTableIndex();
			// The list is used as returned; delDevice and message 1 change it in place.
			mEyedotSynDeviceList = mEyedotSynDeviceTable.getmEyedotSynDeviceList();
		}
		// initView reads mEyedotSynDeviceTable and mEyedotSynDeviceList, which are set just above.
		initView();
		initData();
	}

	/**
	 * Receives DataCenterManager refresh notifications while resumed; message 101 reloads devices,
	 * 100 reloads rooms, and any other code is ignored.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					List<RoomDeviceInfo> allSensordevice = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
					// Cleared even when the call returned null, so an empty fetch empties the
					// device list, and isGetAllDeviceSuccess is still set below.
					allDevices.clear();
					if (allSensordevice != null) {
						for (int i = 0; i < allSensordevice.size(); i++) {
							RoomDeviceInfo roomDeviceInfo = allSensordevice.get(i);
							// Devices of originalType 0xf are kept out of the pickable set, as in
							// initData.
							if ( roomDeviceInfo.originalType != 0xf) {
								allDevices.add(roomDeviceInfo);
							}
						}
						LogHelper.tipOutPut(getClass().getSimpleName(),"fill allsensorDevices  size ="+allDevices.size());
					}

					List<sSensorInfoType> multiSensorSE = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
					if(multiSensorSE!=null){
						mMultiSensorInfoList.clear();
						for (sSensorInfoType sensorInfoType:multiSensorSE) {
							mMultiSensorInfoList.add(sensorInfoType);
						}
					}

					// Channel names are applied again to the freshly loaded device objects.
					isGetAllDeviceSuccess = true;
					resetAdapterData();
					break;
				case 100:
					// Unlike message 101, a null room list leaves allRoom and its flag untouched.
					List<RoomInfo> roombyhandler = DataCenterManager.getInstance().getAllRoombyHander();
					if (roombyhandler != null) {
						allRoom.clear();
						for (int i = 0; i < roombyhandler.size(); i++) {
							allRoom.add(roombyhandler.get(i));
						}
						isGetRoomSuccess = true;
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Called by the list adapter when the user asks to add devices. It refuses while devices are
	 * loading or when none exist, builds the popup on first use, refills it, closes the keyboard
	 * and shows the popup 200 ms later through mHandler.
	 */
	EyedotDoubleControlAdapter.AddDoubleControlDeviceInterface mAddDoubleControlDeviceInterface = new EyedotDoubleControlAdapter.AddDoubleControlDeviceInterface() {
		@Override
		public void addDoubleControlDevice() {
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(EyedotAddSynDeviceActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() <= 0) {
				ToastUtils.showShort(EyedotAddSynDeviceActivity.this, R.string.no_device_pls_add);
				return;
			}

			if (mDevSelectorPopWindow == null) {
				initTaskDevProPopWindow();
			}
			// setAdapterDevData returns early if rooms have not loaded, and the popup then shows
			// whatever its adapter last held.
			setAdapterDevData();
			InputMethodControlUtil.closeInputMethod(EyedotAddSynDeviceActivity.this, newer_device_name_tv);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mDevSelectorPopWindow.showAtLocation(findViewById(R.id.double_control_device_ll), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
		};
	};

	/**
	 * The callbacks in setCallback post codes here. Codes 1 and 2 end a device add, 5 ends group
	 * creation, 3 and 4 report a delete, and 1112 and 1113 are the commit timeouts.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Each result removes both pending timeout messages, so no late timeout toast
					// follows it.
					removeMessages(1112);
					removeMessages(1113);
					isCommiting = false;
					// Committed picks join the stored group list; mAllEyedotSynDeviceList already
					// contains them, so the shown list needs no rebuild here.
					mEyedotSynDeviceList.addAll(selectRspDevices);
					selectRspDevices.clear();
					ToastUtils.show(EyedotAddSynDeviceActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT);
					if(mCurrentGroupID >= 0) {
						double_control_device_ll.setVisibility(View.VISIBLE);
						double_control_device_rel.setVisibility(View.VISIBLE);
					}
					break;
				// Failure drops all pending selections, so the user has to pick them again. Both
				// commit flags are cleared so the user can commit again.
				case 2:
					removeMessages(1112);
					removeMessages(1113);
					isCommiting = false;
					isCommiting2 = false;
					selectRspDevices.clear();
					ToastUtils.show(EyedotAddSynDeviceActivity.this, getString(R.string.add_failure), Toast.LENGTH_SHORT);
					break;
				// Delete results only toast; delDevice already removed the entry locally when the
				// request was sent.
				case 3:
					ToastUtils.show(EyedotAddSynDeviceActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
					break;
				case 4:
					ToastUtils.show(EyedotAddSynDeviceActivity.this, getString(R.string.del_failure), Toast.LENGTH_SHORT);
					break;
				// Group creation succeeded; the callback stored mCurrentGroupID before sending
				// this message, so the check below sees the new ID and the next commit adds
				// devices.
				case 5:
					removeMessages(1112);
					removeMessages(1113);
					ToastUtils.show(EyedotAddSynDeviceActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT);
					if(mCurrentGroupID >= 0) {
						double_control_device_ll.setVisibility(View.VISIBLE);
						double_control_device_rel.setVisibility(View.VISIBLE);
					}
					break;
				// Timeout: toasts only if the commit is still open, then clears the flag so the
				// user can commit again; a result that arrives first removes this message.
				case 1112:
					if(isCommiting) {
						ToastUtils.showLong(EyedotAddSynDeviceActivity.this, EyedotAddSynDeviceActivity.this.getString(R.string.commit_timeout));
					}
					isCommiting = false;
					break;
				case 1113:
					if(isCommiting2) {
						ToastUtils.showLong(EyedotAddSynDeviceActivity.this, EyedotAddSynDeviceActivity.this.getString(R.string.commit_timeout));
					}
					isCommiting2 = false;
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Set by the popup's OK button before it dismisses, so onDismiss can tell a confirm from any
	 * other close.
	 */
	private boolean isConfirmDevData = false;
	@Override
	protected void onResume() {
		super.onResume();
		// Every DataCenterManager handler slot points at datahandler while the screen is visible;
		// onPause sets them all back to null.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().lifehandler = datahandler;
		DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;

		// Requests fresh data for the current gateway, so DataCenterManager.currentGatewayInfo
		// must be non-null here.
		ChannelManagement.getInstance().getGateWayDataChangeInfo( DataCenterManager.currentGatewayInfo.UID); //更新所有数据

		// Set again on each resume so this screen's callback is the one held by
		// ControlDeviceCallback.
		setCallback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
	}

	/**
	 * Only group creation, adding sensors and removing a sensor are acted on; the other callbacks
	 * are empty. Results are forwarded to mHandler as message codes instead of changing views
	 * here.
	 */
	public void setCallback(){
		ControlDeviceCallback.getInstance().setmCallback( new ControlDeviceInterface() {

			@Override
			public void controlSameTypeRoomDevicesCallback(boolean apiCmdSuccess, int cmd) {

			}

			@Override
			public void addDeviceToSyncPlayListCallback(boolean apiCmdSuccess) {

			}

			@Override
			public void getSyncPlayListCallback(byte[] syncTable, boolean apiCmdSuccess) {

			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean apiCmdSuccess) {

			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable tempSynDeviceTableInfo,
												  boolean apiCmdSuccess) {
			}

			@Override
			public void createSynSensorGroupCallback(int groupID,
													 boolean apiCmdSuccess) {
				if(apiCmdSuccess) {
					// Stored before message 5 is sent, so both the handler and the next onClick
					// see the new group.
					mCurrentGroupID = groupID;
					mHandler.sendEmptyMessage(5);
				}else {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void addSensorToSynGroupCallback(boolean apiCmdSuccess) {
				if(apiCmdSuccess) {
					mHandler.sendEmptyMessage(1);
				}else {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo rspDeviceInfo,
												  boolean apiCmdSuccess) {
			}

			@Override
			public void delSynGroupDeviceCallback(boolean apiCmdSuccess) {

			}

			@Override
			public void delSensorFromSynGroup(boolean apiCmdSuccess) {
				if(apiCmdSuccess) {
					mHandler.sendEmptyMessage(3);
				}else {
					mHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> deviceStatusInfoList) {
			}
		});
	}

	private void resetAdapterData() {
		setMultiSensorChannelName();
	}


	/**
	 * 设置多通道设备的名称
	 * 属于同一个传感器的作为一个大项归类，先设置拼接前缀 sensorName
	 */
	public void setMultiSensorChannelName() {
		// For each multi-channel sensor, every device with the same deviceIndex is renamed to its
		// sensorName, a dash and that channel's name; for example sensorName Hall on channel 1
		// with name2 Lamp becomes Hall-Lamp. channel indexes the five-name array, so it must be 0
		// to 4.
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			sSensorInfoType sensorInfoType = mMultiSensorInfoList.get(i);
			String[] channelNames = {sensorInfoType.name1, sensorInfoType.name2, sensorInfoType.name3,
					sensorInfoType.name4, sensorInfoType.name5,};
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo device = allDevices.get(j);
				if (sensorInfoType.getbSensorIndex() == device.deviceIndex) {
					device.deviceName = device.sensorName + "-" + channelNames[device.channel];
				}
			}
		}
	}

	/**
	 * Reads DataCenterManager's lists directly at startup; datahandler later replaces the same
	 * lists. Each list and its flag change only when its call returns non-null.
	 */
	public void initData() {

		List<RoomInfo> roombyhandler = DataCenterManager.getInstance().getAllRoom();
		if (roombyhandler != null) {
			allRoom.clear();
			for (int i = 0; i < roombyhandler.size(); i++) {
				allRoom.add(roombyhandler.get(i));
			}
			isGetRoomSuccess = true;
		}
		List<RoomDeviceInfo> allSensordevice = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (allSensordevice != null) {
			allDevices.clear();
			for (int i = 0; i < allSensordevice.size(); i++) {
				RoomDeviceInfo roomDeviceInfo = allSensordevice.get(i);
				if (roomDeviceInfo.originalType != 0xf) {
					allDevices.add(roomDeviceInfo);
				}
			}
			isGetAllDeviceSuccess = true;
		}
		List<sSensorInfoType> multiSensorSE = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if(multiSensorSE!=null){
			mMultiSensorInfoList.clear();
			for (sSensorInfoType sensorInfoType:multiSensorSE) {
				mMultiSensorInfoList.add(sensorInfoType);
			}
			isGetRemoteDeviceSuccess = true;
		}
		resetAdapterData();
	}

	private RelativeLayout double_control_device_rel;
	private LinearLayout double_control_device_ll;
	private ImageView eyedothead_info_img, eyedothead_setting_img;
	private LinearLayout eyedothead_gateway_ll;
	private TextView right2_tv;
	/**
	 * Looks up the header views of whichever layout onCreate chose, then the shared views and
	 * adapter, and installs the swipe-to-delete menu for admins.
	 */
	public void initView(){
		if(ChannelManagement.isNewerApp) {
			TextView titile_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			titile_tv.setText(DataCenterManager.getInstance().getGatewayName());
			TextView eyedothead_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
			setViewState(eyedothead_gateway_name_tv, message_noread_reddot_img);

			eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
			eyedothead_gateway_ll.setOnClickListener(this);
			eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
			eyedothead_setting_img.setOnClickListener(this);
			eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
			eyedothead_info_img.setOnClickListener(this);

			newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
			newer_next_step_tv.setText(R.string.feedback_commit);
			newer_next_step_tv.setOnClickListener(this);
		}else{
			TextView deviceSyn = (TextView) findViewById(R.id.title);
			deviceSyn.setText(R.string.device_syn);
			right2_tv = (TextView) findViewById(R.id.right2_tv);
			right2_tv.setText(R.string.ok);
			right2_tv.setTextColor(getResources().getColor(R.color.blue_light));
			right2_tv.setOnClickListener(this);
			ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			right2_tv.setVisibility(View.VISIBLE);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setOnClickListener(this);
		}

		newer_device_name_tv = (EditText) findViewById(R.id.newer_device_name_tv);
		duuble_control_device_syn_lv = (SlidingMenuListView) findViewById(R.id.duuble_control_device_syn_lv);
		double_control_device_rel = (RelativeLayout) findViewById(R.id.double_control_device_rel);
		double_control_device_ll = (LinearLayout)findViewById(R.id.double_control_device_ll);

		mEyedotDoubleControlAdapter = new EyedotDoubleControlAdapter(EyedotAddSynDeviceActivity.this);
		mEyedotDoubleControlAdapter.setAddDoubleControlDeviceInterface(mAddDoubleControlDeviceInterface);
		duuble_control_device_syn_lv.setAdapter(mEyedotDoubleControlAdapter);
		findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Editing an existing group shows the list, fills in the group name and lists the stored
		// devices; for a new group these views keep the state the layout gives them.
		if (mEyedotSynDeviceTable != null) {
			duuble_control_device_syn_lv.setVisibility(View.VISIBLE);

				if(mEyedotSynDeviceTable.getmEyedotSynDeviceList().size()>0){
			double_control_device_rel.setVisibility(View.VISIBLE);
			}

			double_control_device_ll.setVisibility(View.VISIBLE);
			newer_device_name_tv.setText(mEyedotSynDeviceTable.getTableName());
			mAllEyedotSynDeviceList.clear();
			mAllEyedotSynDeviceList.addAll(mEyedotSynDeviceList);
			mEyedotDoubleControlAdapter.setData(mAllEyedotSynDeviceList);
		}

		//新增滑动删除菜单
		SlidingMenuCreator mSlidingMenuCreator = new SlidingMenuCreator() {
			@Override
			public void create(SlidingMenu menu) {
				new SlidingMenuItem(getApplicationContext());

				SlidingMenuItem closeItem = new SlidingMenuItem(getApplicationContext());
				closeItem.setBackground(ColorUtil.getDelColorDrawable());
				closeItem.setWidth(dpUtils.dp2px(EyedotAddSynDeviceActivity.this, 53));
				closeItem.setTitle(R.string.del_tx);
				closeItem.setTitleSize(15);
				closeItem.setTitleColor(Color.WHITE);
				if(CalvaNixApplication.isLargeScreen)
					closeItem.setHeight(dpUtils.dp2px(EyedotAddSynDeviceActivity.this, 73));
				else
					closeItem.setHeight(dpUtils.dp2px(EyedotAddSynDeviceActivity.this, 53));
				menu.addMenuItem(closeItem);
			}};

		// Swipe-to-delete is installed only for admins, and the click handler checks admin rights
		// once more at click time.
		if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.isAdmin){
			duuble_control_device_syn_lv.setMenuCreator(mSlidingMenuCreator);
			//点击事件
			duuble_control_device_syn_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SlidingMenu menu, int index) {
					switch (index) {
						case 0: //删除
							//不是管理员则不允许删除
							if (!DataCenterManager.currentGatewayInfo.isAdmin) {
								ToastUtils.showShort(EyedotAddSynDeviceActivity.this, R.string.no_manager_tip);
								return;
							}
                    /*删除该设备*/
							RoomDeviceInfo delInfo = mAllEyedotSynDeviceList.get(position);
							ChannelManagement.getInstance().delSensorFromSynGroup(DataCenterManager.currentGatewayInfo.UID, delInfo);  //这里的index不能通过DataCenter的list来取
							delDevice(delInfo);  //本地也删除
							break;
					}
				}
			});
		}
	}
	/**
	 * Both launchers open their screen with no transition animation in either direction.
	 */
	public void showSettingDialog() {
		Intent settingIntent = new Intent();
		settingIntent.setClass(this,
				EyedotSettingsActivity.class);
		settingIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(settingIntent);

		overridePendingTransition(0, 0);
	}

	public void showMessageDialog() {
		Intent messageIntent = new Intent();
		messageIntent.setClass(this,
				EyedotMessageCenterActivity.class);
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(messageIntent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_iv:
				finish();
				break;
			case R.id.right2_tv:
			case R.id.newer_next_step_tv:
				// A non-blank trimmed name is required for both commit steps, though only group
				// creation sends it.
				String newName = newer_device_name_tv.getText().toString().trim();
				if (StringUtils.isEmpty(newName)) {
					ToastUtils.show(this, this.getString(R.string.configuration_info), Toast.LENGTH_SHORT);
				} else {
					// Two-step flow: with no group, the first commit creates one named newName;
					// after message 5, the next commit adds the pending picks to mCurrentGroupID.
					if(mCurrentGroupID < 0){
						if(isCommiting2){
							ToastUtils.showShort(this, R.string.confirm_tip1);
							return;
						}
						isCommiting2 = true;
						// The timeout is queued before the request, so it still fires if no result
						// ever comes back.
						mHandler.sendEmptyMessageDelayed(1113, CalvaNixApplication.timeoutMillis);
						ChannelManagement.getInstance().createSynSensorGroup(DataCenterManager.currentGatewayInfo.UID, newName);
					}else {
						if (selectRspDevices != null && selectRspDevices.size() >= 0) {
							// With no new picks, nothing is sent and no message is shown.
							if(selectRspDevices.size()!=0){  //没有新选的设备时不提交
								if(isCommiting){
									ToastUtils.showShort(this, R.string.confirm_tip1);
									return;
								}
								isCommiting = true;
								mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
								ChannelManagement.getInstance().addSensorToSynGroup(DataCenterManager.currentGatewayInfo.UID, mCurrentGroupID, selectRspDevices);
							}
						} else {
							ToastUtils.show(this, this.getString(R.string.configure_double_control_device), Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			case R.id.eyedothead_gateway_ll:
				finish();
				break;
			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;
		}
	}

	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();// 记录从DB取出的所有房间

	/**
	 * Reloads the database rooms on each call, so sortRoom uses current sort ids.
	 */
	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(EyedotAddSynDeviceActivity.this)));
	}

	/**
	 * Copies each room's sortid from the database room with the same roomIndex, skipping indexes
	 * whose low byte is 0xff: 0x1ff is skipped and 0x102 is matched. If the database holds rooms,
	 * the list is sorted by RoomInfo's natural ordering; otherwise RoomDataUtil.sortingRoom orders
	 * it.
	 */
	private void sortRoom() {
		getAllRoomIndb();

		for (RoomInfo roomInfo : allRoom) { //给排序好的数据加上新增房间
			for (RoomInfo roomInfo2 : allRoomdb) {
				if (roomInfo2.getRoomIndex() == roomInfo.getRoomIndex() && (roomInfo.getRoomIndex() & 0xff) != 0xff) { //过滤掉 0xffffffff和0xffff
					roomInfo.sortid = roomInfo2.sortid;
					break;
				}
			}
		}
		if (allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);   //数据库排好序即显示
		} else {
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(EyedotAddSynDeviceActivity.this)); //数据库没有或不是最新，先排序，在显示
		}

	}

	/**
	 * Builds the popup's room tree. It needs rooms and devices loaded, drops the preset and motion
	 * panel rooms, and gives each remaining room the devices it may offer.
	 */
	private void setAdapterDevData() {
		if (!isGetRoomSuccess || !isGetAllDeviceSuccess) {
			return;
		}
		LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size()
				+ "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);
		sortRoom();
		for (int m = 0; m < allRoom.size(); m++) {
			if (allRoom.get(m).getRoomName().equals(this.getString(R.string.preset_netgate_list_panel))) {
				// m steps back after a removal, so the room that shifted into slot m is checked
				// too.
				allRoom.remove(m);
				m--;
			}else if(allRoom.get(m).getRoomName().trim().equals(this.getString(R.string.motion_netgate_list_panel))){
				allRoom.remove(m);
				m--;
			}
		}

		for (int i = 0; i < allRoom.size(); i++) { //房间遍历
			List<RoomDeviceInfo> deviceList = new ArrayList<RoomDeviceInfo>();

			for (int j = 0; j < allDevices.size(); j++) { //设备在某房间遍历
				// Offered types are originalType 10 to 19, 26 and 39 here, and 27 in the next
				// branch; for example type 15 passes and type 20 does not. Devices of another room
				// are skipped.
				if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()
						&& (allDevices.get(j).originalType >= 10
						&& allDevices.get(j).originalType < 20
						|| allDevices.get(j).originalType == 26
						|| allDevices.get(j).originalType == 39)) {
					// A device already in the group or pending, matched by deviceIndex and
					// channel, is left out so it cannot be picked twice.
					boolean isMutex = false;
					for (int k = 0; k < mAllEyedotSynDeviceList.size(); k++) {
						RoomDeviceInfo synDevice = mAllEyedotSynDeviceList.get(k);
						if (synDevice.deviceIndex == allDevices.get(j).deviceIndex && synDevice.channel == allDevices.get(j).channel) {
							isMutex = true;
							break;
						}
					}
					if(!isMutex){  //已在同步组中的设备不再列出
						// Offered devices are reset to unselected with one mapping, and get their
						// room name for the copies made later.
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						allDevices.get(j).mRoomName = allRoom.get(i).getRoomName();
						deviceList.add(allDevices.get(j));
					}
				}else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType==27) {
					boolean isMutex = false;
					for (int k = 0; k < mAllEyedotSynDeviceList.size(); k++) {
						RoomDeviceInfo synDevice = mAllEyedotSynDeviceList.get(k);
						if (synDevice.deviceIndex == allDevices.get(j).deviceIndex && synDevice.channel == allDevices.get(j).channel ) {
							isMutex = true;
							break;
						}
					}
					if (!isMutex) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						allDevices.get(j).mRoomName = allRoom.get(i).getRoomName();
						deviceList.add(allDevices.get(j));
					}
				}
			}

			// Rooms start collapsed and unselected each time the popup is refilled.
			allRoom.get(i).isSelect = false;
			allRoom.get(i).isOpen = false;
			allRoom.get(i).setRd(deviceList);
		}
		mAddRspDeviceAdapter.setData(allRoom);
		mAddRspDeviceAdapter.setIsmulSelect(true);
	}

	private PopupWindow mDevSelectorPopWindow;
	private View mDevSelectorPopView;
	private AddRspDeviceNewAdapter mAddRspDeviceAdapter;
	/**
	 * Built once and reused; the adapter created here is the one that setAdapterDevData and
	 * changeSelectRspDevice read.
	 */
	private void initTaskDevProPopWindow() {
		if(ChannelManagement.isNewerApp) {
			mDevSelectorPopView = LayoutInflater.from(EyedotAddSynDeviceActivity.this).inflate(
					R.layout.eyedot_dialog_add_scenario_rsp, null);
		}else{
			mDevSelectorPopView = LayoutInflater.from(EyedotAddSynDeviceActivity.this).inflate(
					R.layout.dialog_add_scenario_rsp, null);
		}


		// Full-screen and focusable, so it takes input while shown.
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView)mDevSelectorPopView.findViewById(R.id.selected_title);

		selected_title.setText(getString(R.string.sel_scenario_rsp));
		mAddRspDeviceAdapter = new AddRspDeviceNewAdapter(this, false);
		mAddRspDeviceAdapter.setDeviceSyn(true);
		rsp_device_lv.setAdapter(mAddRspDeviceAdapter);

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
				// Set before dismiss, so onDismiss, which reads and resets it, treats this close
				// as a confirm.
				isConfirmDevData = true;
				changeSelectRspDevice();
				mDevSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only swaps in a second interceptor, and that one dismisses on
		// outside touches, so the first tap outside is ignored and a later one closes the popup.
		// Both return false and do not consume the touch.
		mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 点击对话框外部，执行消失，否则不响应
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
			@Override
			public void onDismiss() {
				// A confirmed close only resets the flag; a cancel or an outside tap clears
				// selection marks through returnSelectTaskDevice.
				if (isConfirmDevData) {
					isConfirmDevData = false;
				}else {
					returnSelectTaskDevice();
				}
			}
		});
		mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Copies allDevices, keeps only the entries that equal an element of the adapter's
	 * getSelectRooms() list, and clears isSelect on those.
	 */
	private void returnSelectTaskDevice() {
		List<RoomDeviceInfo> select = new ArrayList<RoomDeviceInfo>(allDevices);
		select.retainAll(mAddRspDeviceAdapter.getSelectRooms());
		for (int i = 0; i < select.size(); i++) {
			select.get(i).isSelect = false;
		}
	}

	/**
	 * Turns the popup's picks into entries in selectRspDevices. Only rooms marked selected are
	 * walked, and gateway presets, remote-control keys and plain devices are each handled
	 * differently. An rspSelectSum above 1 adds that many entries for one item. The tip text only
	 * goes to the log.
	 */
	private void changeSelectRspDevice() {
		LogHelper.i("test2", "===changeSelectDevice()");
		if (mAddRspDeviceAdapter.getSelectRooms().size() > 0) {
			String tip = "";
			for (int i = 0; i < mAddRspDeviceAdapter.getSelectRooms().size(); i++) {
				if (mAddRspDeviceAdapter.getSelectRooms().get(i).isSelect == true) {
					tip += "\n房间: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRoomName();

					for (int j = 0; j < mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().size(); j++) {
						if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isSelect == true) {//遥控器

							// Gateway presets: each selected preset becomes a SWITCH_4 entry whose
							// randnum is the device's position j in the room.
							if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isGateWay) {//网关预置位
								List<RoomDeviceInfo> rs = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd()
										.get(j).presetLists;
								for (RoomDeviceInfo rl : rs) {
									if (rl.isSelect) {

										if(rl.rspSelectSum > 1){  //同一项多映射
											for (int k = 0; k < rl.rspSelectSum; k++) {
												tip += "\n网关预置位: " + rl.deviceName;
												RoomDeviceInfo copy = new RoomDeviceInfo((rl));
												copy.mRoomName = rl.mRoomName;
												copy.sensorName = rl.sensorName;
												copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
												copy.randnum = j;
												selectRspDevices.add(copy);//加入到选中设备列表
											}
										}else {
											// With a single mapping, the preset object itself is
											// changed and added, not a copy.
											tip += "\n网关预置位: " + rl.deviceName;
											rl.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rl.randnum = j;

											selectRspDevices.add(rl);//加入到选中设备列表
										}
									}
								}
							} else {

								// Remote-control keys: each selected key becomes a new entry whose
								// delay starts at the value DeviceMaxDelayTime gives for this
								// device and the pending entries, and rises by one per entry. A
								// start of 3 with one key of rspSelectSum 2 gives 3 and 4, and the
								// next key gets 5.
								int time = DeviceMaxDelayTime.getDeviceDelaySec(
										mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j), selectRspDevices);

								List<IRKey> keys = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList;

								for(IRKey key:keys){
									if (key.isSelect == true) {
										tip += "\n按键:"
												+ mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
												+ key.keyName +"   irKey.deviceIndex= "+key.deviceIndex+ "   irKey.tabIndex="+key.tabIndex+ "   irKey.keyCode=" +key.keyCode;

										if(key.rspSelectSum > 1){  //同一项多映射
											for (int k = 0; k < key.rspSelectSum; k++) {
												RoomDeviceInfo device = new RoomDeviceInfo(
														mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
																+ "-" + key.keyName, key.deviceIndex, key.tabIndex,
														key.keyCode,
														time++, true);
												device.mRoomName = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).mRoomName;
												device.sensorName = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).sensorName;
												selectRspDevices.add(device);
											}
										}else {

											RoomDeviceInfo device = new RoomDeviceInfo(
													mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
															+ "-" + key.keyName, key.deviceIndex, key.tabIndex,
													key.keyCode,
													time++, true);
											device.mRoomName = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).mRoomName;
											device.sensorName = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).sensorName;
											selectRspDevices.add(device);
										}
									}
								}
							}
						} else {
							// Plain devices are added as copies that keep their room and sensor
							// names; copies of originalType 27 are switched to SENSOR_TYPE_BGM_7.
							RoomDeviceInfo roomDeviceInfo = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j);
							if (roomDeviceInfo.isSelect == true) {

								if(roomDeviceInfo.rspSelectSum > 1){  //同一项多映射
									for (int k = 0; k < roomDeviceInfo.rspSelectSum; k++) {
										tip += "\n设备: " + roomDeviceInfo.deviceName;
										RoomDeviceInfo copy = new RoomDeviceInfo((roomDeviceInfo));
										copy.mRoomName = roomDeviceInfo.mRoomName;
										copy.sensorName = roomDeviceInfo.sensorName;
										if(copy.originalType == 27){
											copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
										}
										copy.randnum = j;
										selectRspDevices.add(copy);//加入到选中设备列表
									}
								}else {
									tip += "\n设备: " + roomDeviceInfo.deviceName;
									RoomDeviceInfo copy = new RoomDeviceInfo((roomDeviceInfo));
									copy.mRoomName = roomDeviceInfo.mRoomName;
									copy.sensorName = roomDeviceInfo.sensorName;
									if(copy.originalType == 27){
										copy.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
									}
									copy.randnum = j;
									selectRspDevices.add(copy);//加入到选中设备列表
								}
							}
						}
					}
				}
			}

			LogHelper.tipOutPut(getClass().getSimpleName(),tip);
			// The list area is shown once a non-empty selection has been confirmed.
			double_control_device_ll.setVisibility(View.VISIBLE);

			mAllEyedotSynDeviceList.clear();  //mAllEyedotSynDeviceList 为本地缓存映射关系
			mAllEyedotSynDeviceList.addAll(mEyedotSynDeviceList);  //mEyedotSynDeviceList为服务端同步回来的映射列表
			// selectRspDevices keeps growing across confirms without being cleared here; it is
			// cleared when mHandler gets message 1 or 2.
			mAllEyedotSynDeviceList.addAll(selectRspDevices);
			mEyedotDoubleControlAdapter.setData(mAllEyedotSynDeviceList);
		}
	}

	/**
	 * Removes the first entry whose deviceName matches dev from the pending list and the first
	 * from the stored list. Multi-mapped items share a name, so each call removes one copy from
	 * each list. It then rebuilds the shown list and unselects the first device with that name in
	 * allDevices.
	 */
	public void delDevice(RoomDeviceInfo dev) {
		for (int i = 0; i < selectRspDevices.size(); i++) { //selectRspDevices数据集合里面是复制好多个
			if (selectRspDevices.get(i).deviceName.equals(dev.deviceName)) {
				selectRspDevices.remove(i);
				break;
			}
		}
		for (int i = 0; i < mEyedotSynDeviceList.size(); i++) { //mEyedotSynDeviceList数据集合 同上面好多个
			if (mEyedotSynDeviceList.get(i).deviceName.equals(dev.deviceName)) {
				mEyedotSynDeviceList.remove(i);
				break;
			}
		}
		mAllEyedotSynDeviceList.clear();
		mAllEyedotSynDeviceList.addAll(mEyedotSynDeviceList);
		mAllEyedotSynDeviceList.addAll(selectRspDevices);  //mAllEyedotSynDeviceList= mEyedotSynDeviceList + selectRspDevices
		mEyedotDoubleControlAdapter.setData(mAllEyedotSynDeviceList);

		for (int i = 0; i < allDevices.size(); i++) {
			if (allDevices.get(i).deviceName.equals(dev.deviceName)) {
				allDevices.get(i).isSelect = false;
				break;
			}
		}
	}

	/**
	 *   刷新多sensor的映射了多少
	 * @param selectRspDevices
	 */
	private void setSlectDevName(List<RoomDeviceInfo> selectRspDevices) {
		// Renames the given list the same way as setMultiSensorChannelName, but a channel outside
		// 0 to 4 matches no case and keeps its name instead of indexing past the array.
		for (sSensorInfoType sensorInfoType:mMultiSensorInfoList) {
			String[] channelNames = {sensorInfoType.name1, sensorInfoType.name2, sensorInfoType.name3, sensorInfoType.name4, sensorInfoType.name5,};
			//判断已经选的
			for (RoomDeviceInfo device:selectRspDevices){
				Log.i("ru", sensorInfoType.getbSensorIndex()+"==="+device.deviceIndex);
				if (sensorInfoType.getbSensorIndex() == device.deviceIndex) {
					switch (device.channel){
						case 0:
							device.deviceName = device.sensorName + "-" + channelNames[0];
							break;
						case 1:
							device.deviceName = device.sensorName + "-" + channelNames[1];
							break;
						case 2:
							device.deviceName = device.sensorName + "-" + channelNames[2];
							break;
						case 3:
							device.deviceName = device.sensorName + "-" + channelNames[3];
							break;
						case 4:
							device.deviceName = device.sensorName + "-" + channelNames[4];
							break;
					}
				}
			}
		}
	}
}
