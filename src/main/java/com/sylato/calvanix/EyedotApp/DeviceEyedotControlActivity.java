/*
 * Shows, one row per room, the devices of the category named by the "deviceKey" extra, keeps their
 * on/off, dimmer and curtain state in step with the gateway, and sends all-on or all-off commands
 * for that category. onCreate gathers the category devices from DataCenterManager and builds the
 * list. onResume installs the gateway callbacks and starts a thread that posts message 10 every
 * DelaySecCtl seconds to re-query all device states. Replies come back as message 16715777 (one
 * record, collected) and 16715778 (end of round, decoded into the devices), and keepSingleRoom
 * then merges the devices per room into the adapter. lastCtlTime, stamped by the control callback,
 * suppresses polling and decoding for three seconds after a command.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.DeviceEyedotControlAdapter;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按类别控制各房间的同类设备
 */
public class DeviceEyedotControlActivity extends BaseActivity implements	View.OnClickListener, AdapterView.OnItemClickListener, ChangeStateCallback
{
	private TextView newer_back_tv, device_category_name_tv, device_control_tv;
	private TextView newer_next_step_tv, close_device_control_tv;
	private LinearLayout eyedothead_gateway_ll,newer_gateway_ll;
	private ImageView eyedothead_setting_img, eyedothead_info_img, device_control_img, close_device_control_img;
	private ImageView newer_setting_img,newer_info_img;
	private RelativeLayout all_close_rel,all_open_rel;
	private String mDeviceKey;
	/**
	 * isPostSuccess becomes true at the end of initData and gates both the polling thread and
	 * status decoding; isOpen holds the target state that controlDevice sends.
	 */
	private boolean isGetRoomSuccess,isPostSuccess,isOpen, isPause;
	private ListView device_control_listview;
	private DeviceEyedotControlAdapter mDeviceEyedotControlAdapter;
	/**
	 * Every device of the category across all rooms. getData adds the objects DataCenterManager
	 * returns, not copies, so status decoding writes straight into them.
	 */
	private List<RoomDeviceInfo> mRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Per-room summary rows built by keepSingleRoom from deep clones. The map is keyed by
	 * roomIndex and the list is what the adapter displays.
	 */
	private Map<Integer, RoomDeviceInfo> mSingleRoomDeviceIndexMap = new HashMap<Integer, RoomDeviceInfo>();
	private List<RoomDeviceInfo> mSingleRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Rooms the user may see. For a non-admin gateway with versionData >= 5, the authorization
	 * bitmap narrows this list in handler case 3.
	 */
	private List<RoomInfo> allRoom =new ArrayList<RoomInfo>();
	/**
	 * Time in milliseconds of the last control acknowledgement. Until DelaySecCtl seconds have
	 * passed, polls and status decoding are skipped; for example, with an ack at 10000 ms nothing
	 * is applied until after 13000 ms.
	 */
	private long lastCtlTime = 0;
	private int DelaySecCtl = 3;
	/**
	 * Status records collected during one query round, at most one per bSensorIndex. The list is
	 * cleared before each new query.
	 */
	private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
	public MyCamera mMyCamera;
	/**
	 * Category names from resources. Indexes 0 to 4 choose the branch in getData, controlDevice
	 * and onItemClick.
	 */
	private  String[] device_category_name ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newer_device_control);
		// Every later category check calls equals on this key, so the extra must be present.
		mDeviceKey = this.getIntent().getStringExtra("deviceKey");
		// Same lock that handler case 3 takes when it refills the device list, so the two fills do
		// not interleave.
		synchronized (DataCenterManager.getInstance())
		{
			getData();
		}
		if (null != DataCenterManager.currentGatewayInfo)
		{
			// The camera's versionData decides, together with the gateway's isAdmin flag, whether
			// room authorization filtering and the all-on/all-off block apply.
			mMyCamera = ChannelManagement.getInstance().getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		}
		// initView must run first: it creates mDeviceEyedotControlAdapter, which initData notifies
		// at its end.
		initView();
		initData();
	}

	/**
	 * Appends to mRoomDeviceInfoList without clearing it, so anyone refilling the list clears it
	 * first, as handler case 3 does.
	 */
	public void getData()
	{
		List<RoomDeviceInfo> infos = DataCenterManager.getInstance().getmMapKeySetList(mDeviceKey);
		if (getString(R.string.light_category).equals(mDeviceKey))
		{
			//联动灯  联动到灯区 另起名字
			List<RoomDeviceInfo> adjustList = DataCenterManager.getInstance().getmMapKeySetList(getString(R.string.adjust_light_category));
			if(adjustList != null){
				for (RoomDeviceInfo roomDeviceInfo : adjustList){
					// From the adjust-light list, only devices with originalType 0x25 are taken
					// into the light view.
					if(roomDeviceInfo.originalType == 0x25){
						mRoomDeviceInfoList.add(roomDeviceInfo);
					}
				}

			}
		}
		// The category's own devices follow any 0x25 devices added above.
		for (RoomDeviceInfo deviceInfo : infos){
			mRoomDeviceInfoList.add(deviceInfo);
		}

		device_category_name = getResources().getStringArray(R.array.device_category);

		//围绕灯光的设备，添加调光设备
		if (mDeviceKey.equals(device_category_name[0]))
		{
			for (RoomDeviceInfo deviceInfo : DataCenterManager.getInstance().getmAdjustLightList())
			{
				mRoomDeviceInfoList.add(deviceInfo);
			}
		}
	}

	public void initData()
	{
		// Each room has isAuthorization reset to false and is copied into allRoom.
		// mTempAllRoomList keeps the unfiltered set so that case 3 can re-filter from it.
		List<RoomInfo> tList = DataCenterManager.getInstance().getAllRoom();
		if (null != tList)
		{
			allRoom.clear();
			mTempAllRoomList.clear();
			for (int i = 0; i < tList.size(); i++)
			{
				tList.get(i).isAuthorization = false;
				allRoom.add(tList.get(i));
			}
			mTempAllRoomList.addAll(allRoom);
			isGetRoomSuccess = true;
		}
		// A non-admin user on versionData >= 5 gets the stored bitmap for this gateway's UID. It
		// is posted as message 3, so filtering happens on the handler after initData returns.
		if (null != MainEyedotAppActivity.currentGatewayInfo && !MainEyedotAppActivity.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5)
		{
			Map<String, byte[]> roomAuthorizeList = DataCenterManager.getInstance().getUserAuthorizeRoom();
			if (null != roomAuthorizeList)
			{
				byte[] ary = roomAuthorizeList.get(MainEyedotAppActivity.currentGatewayInfo.UID);
				if (null != ary)
				{
					Message msg = mHandeler.obtainMessage(3);
					msg.obj = ary;
					mHandeler.sendMessage(msg);
				}
			}
		}
		// Room names are set on the shared device objects before the first state query goes out.
		// onResume repeats the query after installing the callbacks.
		setDeviceRoomName(allRoom);
		isPostSuccess = true;
		mDeviceStateByIndexList.clear();
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
		mDeviceEyedotControlAdapter.notifyDataSetChanged();
	}

	/**
	 * Each device takes the name of the first room whose index matches its roomIndex; a device
	 * with no matching room keeps whatever mRoomName it already had.
	 */
	public void setDeviceRoomName(List<RoomInfo>roomInfos)
	{
		if (null != mRoomDeviceInfoList)
		{
			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				for (RoomInfo roomInfo : roomInfos)
				{
					if (deviceInfo.roomIndex == roomInfo.getRoomIndex())
					{
						deviceInfo.mRoomName = roomInfo.getRoomName();
						break;
					}
				}

			}
		}
	}

	public void initView()
	{
		TextView eyedothead_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);//显示主机名称在头部
		String user_gateway_name = DataCenterManager.getInstance().getGatewayName();
		eyedothead_gateway_name_tv.setText(user_gateway_name);

		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);

		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);

		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);

		ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
		// The header name view and the unread-message dot are handed to the base activity.
		setViewState(eyedothead_gateway_name_tv, message_noread_reddot_img);

		device_category_name_tv = (TextView) findViewById(R.id.device_category_name_tv);
		device_control_img = (ImageView) findViewById(R.id.device_control_img);
		device_control_tv = (TextView) findViewById(R.id.device_control_tv);

		device_control_listview = (ListView) findViewById(R.id.device_control_listview);
		mDeviceEyedotControlAdapter = new DeviceEyedotControlAdapter(this);
		device_control_listview.setOnItemClickListener(this);
		device_control_listview.setAdapter(mDeviceEyedotControlAdapter);

		setTitleName();

		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv.setOnClickListener(this);

		// These look up the same view ids as the eyedothead_* fields, so the gateway layout ends
		// up with the same click listener set twice.
		newer_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		newer_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		newer_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		newer_gateway_ll.setOnClickListener(this);

		all_close_rel = (RelativeLayout) findViewById(R.id.all_close_rel);
		all_open_rel = (RelativeLayout) findViewById(R.id.all_open_rel);
		close_device_control_img = (ImageView) findViewById(R.id.close_device_control_img);
		close_device_control_tv = (TextView) findViewById(R.id.close_device_control_tv);
		all_close_rel.setOnClickListener(this);
		all_open_rel.setOnClickListener(this);

		// The other-sensor category offers no group control, so both buttons are hidden.
		if (mDeviceKey.equals(getString(R.string.othersensor_category)))
		{
			all_close_rel.setVisibility(View.GONE);
			all_open_rel.setVisibility(View.GONE);
		}
	}
    //设置标签值
	public void setTitleName()
	{
		String string = mDeviceKey;
		Context mContext = getBaseContext();
		if (string.equals(mContext.getString(R.string.light_category)) || string.equals(mContext.getString(R.string.adjust_light_category)))
		{
            device_category_name_tv.setText(R.string.light_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.curtain_category)))
		{
            device_category_name_tv.setText(R.string.curtain_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.music_category)))
		{
			device_category_name_tv.setText(R.string.music_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.outlet_category)))
		{
			device_category_name_tv.setText(R.string.outlet_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.smart_lock_category)))
		{
			device_category_name_tv.setText(R.string.smart_lock_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.door_lock_category)))
		{
			device_category_name_tv.setText(R.string.door_lock_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.camera_category)))
		{
			device_category_name_tv.setText(R.string.camera_tv);
		}
		else if (string.equals(getBaseContext().getString(R.string.othersensor_category)))
		{
			device_category_name_tv.setText(R.string.othersensor_tv);
		}
	}

	/**
	 * Filters the given list in place, so when it is passed mRoomDeviceInfoList the removed
	 * devices stay gone until getData refills it. The kept devices are ordered by the order of
	 * allRoom. For admins, or for versionData below 5, the list is left as it is.
	 */
	public void getAuthorDevice(List<RoomDeviceInfo> mRoomDeviceInfos)
	{
		List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
		if (null != MainEyedotAppActivity.currentGatewayInfo && !MainEyedotAppActivity.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5)
		{
			for (RoomInfo roomInfo : allRoom)
			{
				for (int i = 0; i < mRoomDeviceInfos.size(); i++)
				{
					RoomDeviceInfo mRoomDeviceInfo = mRoomDeviceInfos.get(i);
					if (roomInfo.getRoomIndex() == mRoomDeviceInfo.roomIndex)
					{
						list.add(mRoomDeviceInfo);
					}
				}
			}
			mRoomDeviceInfos.clear();
			mRoomDeviceInfos.addAll(list);
		}
	}

	private boolean allRoomState = false;

	/**
	 * Rebuilds the adapter rows from scratch on every call. Devices are deep-cloned so that
	 * merging their isOpen flags does not alter the shared device objects.
	 */
	public void keepSingleRoom(List<RoomDeviceInfo> mRoomDeviceInfos)
	{
		mSingleRoomDeviceIndexMap.clear();
		mSingleRoomDeviceInfoList.clear();
		allRoomState = false;
		getAuthorDevice(mRoomDeviceInfos);
		if (mDeviceKey.equals(getText(R.string.othersensor_category)))
		{
			all_close_rel.setVisibility(View.GONE);
			all_open_rel.setVisibility(View.GONE);
			// Sensors are not merged: each device gets its own row, and a later device in the same
			// room replaces the earlier one only in the map.
			for (RoomDeviceInfo mRoomDeviceInfo : mRoomDeviceInfos)
			{
				RoomDeviceInfo tRoomDeviceInfo = (RoomDeviceInfo) mRoomDeviceInfo.deepClone();
				mSingleRoomDeviceIndexMap.put(tRoomDeviceInfo.roomIndex, tRoomDeviceInfo);
				mSingleRoomDeviceInfoList.add(tRoomDeviceInfo);
				allRoomState |= tRoomDeviceInfo.isOpen;
			}
		}
		else
		{
			for (RoomDeviceInfo mRoomDeviceInfo : mRoomDeviceInfos)
			{
				RoomDeviceInfo tRoomDeviceInfo = (RoomDeviceInfo) mRoomDeviceInfo.deepClone();
				// One row per room: the first device's clone stands for the room, and its isOpen
				// becomes the OR of every device there. For example, lamp A off and lamp B on in
				// room 2 give a single row for room 2, showing A, marked open.
				if (mSingleRoomDeviceIndexMap.containsKey(tRoomDeviceInfo.roomIndex))
				{
					RoomDeviceInfo tt = mSingleRoomDeviceIndexMap.get(tRoomDeviceInfo.roomIndex);
					tt.isOpen |= tRoomDeviceInfo.isOpen;
					allRoomState |= tRoomDeviceInfo.isOpen;
				}
				else
				{
					mSingleRoomDeviceIndexMap.put(tRoomDeviceInfo.roomIndex, tRoomDeviceInfo);
					mSingleRoomDeviceInfoList.add(tRoomDeviceInfo);
					allRoomState |= tRoomDeviceInfo.isOpen;
				}
			}

			if (mSingleRoomDeviceInfoList.size() > 0)
			{
				device_control_img.setVisibility(View.VISIBLE);
				device_control_tv.setVisibility(View.VISIBLE);
				all_close_rel.setVisibility(View.VISIBLE);
			}
			else
			{
				device_control_img.setVisibility(View.GONE);
				device_control_tv.setVisibility(View.GONE);
				all_close_rel.setVisibility(View.GONE);
			}
			// Whatever the row count, both group buttons end up visible for every category other
			// than the sensor one.
			all_close_rel.setVisibility(View.VISIBLE);
			all_open_rel.setVisibility(View.VISIBLE);
		}
		mDeviceEyedotControlAdapter.setData(mSingleRoomDeviceInfoList, mDeviceKey, device_category_name);
		if (allRoomState)
		{
		}
	}
	private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
	private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();
    //handler处理动作
	Handler mHandeler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
                // Poll tick from the background thread, and from StateChanged: discards the last
                // round's records and asks the gateway for every sensor status again.
                case 10:
                    	mDeviceStateByIndexList.clear();
                    ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);

                    break;

				// The authorization bitmap filters the full room list, mTempAllRoomList, into
				// mAuthorizeRoom, and only those rooms remain in allRoom. mRoomDeviceInfoList is
				// cleared and getData then fills it with the category devices again.
				case 3:
					byte[] ary = (byte[]) msg.obj;
					allRoom.clear();
					mAuthorizeRoom.clear();
					allRoom.addAll(mTempAllRoomList);
					LogHelper.i("devctl", "recive_data<<<<" + StringUtils.getHex(ary, ary.length));
					ByteUtil.setBit(ary, allRoom, mAuthorizeRoom);
					allRoom.clear();
					allRoom.addAll(mAuthorizeRoom);
					synchronized (DataCenterManager.getInstance())
					{
						mRoomDeviceInfoList.clear();
						getData();
					}
					keepSingleRoom(mRoomDeviceInfoList);
					break;

				case 16715777:
					// One record of a status round. If a record with the same bSensorIndex is
					// already held, the first one is kept.
					DeviceStateByIndex index = (DeviceStateByIndex) msg.obj;
					if (index != null)
					{
						addStateIfAbsent(mDeviceStateByIndexList, index);
					}
					break;
				//设备扩展命令返回当前命令
				case 16715778://设备扩展命令返回当前命令通知
					// End of a round. Decoding is skipped while a command's three-second window is
					// open, so a stale reply cannot undo the state controlDevice just set.
					if (isPostSuccess && (System.currentTimeMillis() - lastCtlTime) > (DelaySecCtl * 1000))
					{
						//根据status更新设备状态列表
						for (RoomDeviceInfo mRoomDeviceInfo : mRoomDeviceInfoList)
						{
							DeviceStateByIndex deviceState = getStateDevice(mRoomDeviceInfo.deviceIndex);
							if (null != deviceState)
							{
								mRoomDeviceInfo.bStatus = deviceState.getbSensorStatusInt();
								// Type 10 keeps its open flag in bit 0.
								if (mRoomDeviceInfo.originalType == 10)
								{
									mRoomDeviceInfo.isOpen = ((mRoomDeviceInfo.bStatus >>> 0) & 0x01) == 1;
								}

								//灯（总）、联动灯（单灯）、调光回路
								if((mRoomDeviceInfo.originalType >= 0x0b && mRoomDeviceInfo.originalType <= 0x13) || mRoomDeviceInfo.originalType == 0x25){
									// Open flag is the bit at the device's channel; for example,
									// bStatus 0b0101 on channel 2 gives (5 >>> 2) & 1 = 1, which
									// means open. Types 0x10 and 0x11 fall inside this range, so
									// curtains get isOpen here as well.
									mRoomDeviceInfo.isOpen = (((mRoomDeviceInfo.bStatus) >>> mRoomDeviceInfo.channel) & 0x01) == 1;
								}
								if (mRoomDeviceInfo.originalType >= 0x12 && mRoomDeviceInfo.originalType <= 0x13)
								{
									// Dimmer level is byte channel+1 of bStatus; for example,
									// 0x3201 on channel 0 gives (0x3201 >>> 8) & 0xFF = 0x32, with
									// bit 0 marking it open.
									mRoomDeviceInfo.dimmerValue = ((mRoomDeviceInfo.bStatus) >>> ((mRoomDeviceInfo.channel + 1) * 8)) & 0xFF;
								}
								if (mRoomDeviceInfo.originalType >= 0x10 && mRoomDeviceInfo.originalType <= 0x11)
								{
									// Curtain value is the two bits at channel*2; channel 1 reads
									// bits 2 and 3.
									mRoomDeviceInfo.curtainValue = ((mRoomDeviceInfo.bStatus) >>> (mRoomDeviceInfo.channel * 2)) & 0x03;
									LogHelper.d("    mRoomDeviceInfo.curtainValue :" + mRoomDeviceInfo.curtainValue + "  mRoomDeviceInfo.bStatus:" + mRoomDeviceInfo.bStatus);
								}
							}
						}
					}

					// Rows are rebuilt even when decoding was skipped, which also re-applies room
					// authorization filtering.
					keepSingleRoom(mRoomDeviceInfoList);
					break;

				case 16715779:
					// Sent by the status push listener after it has updated the devices, so the
					// rows are rebuilt on this handler.
					keepSingleRoom(mRoomDeviceInfoList);
					break;
			}
		}
	};

	/**
	 * Installed in DataCenterManager as both roomhandler and authorizeRoomHandler in onResume, and
	 * removed in onPause.
	 */
	Handler datahandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0x6f:
					// Authorization data for this gateway is forwarded to mHandeler as message 3,
					// the same path initData uses.
					Map<String, byte[]> ary = DataCenterManager.getInstance().getUserAuthorizeRoom();
					if (null != ary)
					{
						byte[] byts = ary.get(MainEyedotAppActivity.currentGatewayInfo.UID);
						if (null != byts)
						{
							Message mmmsg = mHandeler.obtainMessage(3);
							mmmsg.obj = byts;
							mHandeler.sendMessage(mmmsg);
						}
					}
					break;
				case 100:
					// Room list refresh: rooms are reloaded with authorization reset, and
					// mTempAllRoomList is refilled in both branches below.
					List<RoomInfo> tList = DataCenterManager.getInstance().getAllRoombyHander();
					if (null != tList)
					{
						allRoom.clear();
						mTempAllRoomList.clear();
						for (int i = 0; i < tList.size(); i++)
						{
							tList.get(i).isAuthorization = false;
							allRoom.add(tList.get(i));
						}
					}
					if (null == MainEyedotAppActivity.currentGatewayInfo || MainEyedotAppActivity.currentGatewayInfo.isAdmin || mMyCamera.versionData < 5)
					{
						mTempAllRoomList.addAll(allRoom);
					}
					else
					{
						mTempAllRoomList.addAll(allRoom);
						// Non-admin users on versionData >= 5 also ask the gateway for their room
						// authorization.
						ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID, -1);
					}
					setDeviceRoomName(allRoom);
					mDeviceEyedotControlAdapter.notifyDataSetChanged();
					break;

			}
		}
	};

	/**
	 * Linear scan on bSensorIndex; a duplicate is dropped and the first record received for an
	 * index wins.
	 */
	private void addStateIfAbsent(List<DeviceStateByIndex> list, DeviceStateByIndex newState){
		boolean isExist = false;
		for (DeviceStateByIndex state : list){
			if(newState.bSensorIndex == state.bSensorIndex){
				isExist = true;
				break;
			}
		}
		if(!isExist){
			list.add(newState);
		}
	}
	private boolean isruning = true;
	private boolean isSupportClick = true;
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();

	@Override
	protected void onResume()
	{
		super.onResume();
		// Room and authorization updates now reach this screen. onPause detaches them again.
		DataCenterManager.getInstance().roomhandler = datahandler;//设置房间handler
		DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		mDeviceStateByIndexList.clear();//清除设备状态
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
		setCallback();

		isruning = true;
		// Polling thread: it only posts to mHandeler, so all list work stays on the handler. Once
		// onPause clears isruning, the loop can still run for up to one more DelaySecCtl sleep
		// before it exits.
		new Thread()
		{
			public void run()
			{
				while (isruning)
				{
					if (isPostSuccess && (System.currentTimeMillis() - lastCtlTime) > (DelaySecCtl * 1000))
					{
						mHandeler.sendEmptyMessage(10);
					}
					try
					{
						Thread.sleep(DelaySecCtl * 1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}


	public void setCallback()
	{
		//设备控制回调
		DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener()
		{
			@Override
			public void onChanged(boolean success)
			{
				// Every control acknowledgement, successful or not, restarts the three-second
				// window that holds off polling and status decoding.
				lastCtlTime = System.currentTimeMillis();
			}
		});
		//控制设备回调
		ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface()
		{
			/**
			 * deviceStatus  推送的设备状态信息
			 */
			@Override
			public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> deviceStatus)
			{

			}

			@Override
			public void controlSameTypeRoomDevicesCallback(boolean result, int roomsize)
			{

			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable deviceTables, boolean success)
			{

			}

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo roomDeviceInfo, boolean success)
			{

			}

			@Override
			public void createSynSensorGroupCallback(int synIndex, boolean success)
			{

			}

			@Override
			public void delSensorFromSynGroup(boolean success)
			{

			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean success)
			{

			}

			@Override
			public void addSensorToSynGroupCallback(boolean success)
			{

			}

			@Override
			public void delSynGroupDeviceCallback(boolean success)
			{

			}


			@Override
			public void addDeviceToSyncPlayListCallback(boolean result)
			{

			}

			@Override
			public void getSyncPlayListCallback(byte[] data, boolean success)
			{

			}
		});
		//设备状态回调
		DeviceStatusManager.getInstance().setCallback(new IntEventListener(){
			@Override
			public void onEvent(int deviceIndex, int deviceType, int status, int channelValue0, int channelValue1){
				// Pushed status for one device, matched on both type and index. This update is not
				// held off by lastCtlTime.
				for (RoomDeviceInfo mRoomDeviceInfo : mRoomDeviceInfoList)
				{
					if (mRoomDeviceInfo.originalType == deviceType && mRoomDeviceInfo.deviceIndex == deviceIndex)
					{
						//更新显示信息，是否关闭，调光，窗帘开度
						//对于单个灯的子设备，设备状态为0或1，窗帘WiFi子设备则需要读取1或2字节
						if(mRoomDeviceInfo.channel == 0 ){
							// Channel 0 reads bit 0 for open and the low two bits for the curtain,
							// and takes its dimmer level from channelValue0.
							mRoomDeviceInfo.isOpen = (status & 0x01) == 1;
							mRoomDeviceInfo.curtainValue = status & 0x03;
							mRoomDeviceInfo.dimmerValue = (channelValue0) & 0xff;
						}else if(mRoomDeviceInfo.channel == 1){
							// Channel 1 example: status 0b0110 gives open = (6 >> 1) & 1 = 1 and
							// curtain = (6 >> 2) & 3 = 1.
							mRoomDeviceInfo.isOpen = ((status >> 1) & 0x01) == 1;
							mRoomDeviceInfo.curtainValue = (status >> 2) & 0x03;
							// Channel 1 takes its dimmer level from the channelValue1 argument,
							// not from channelValue0.
							mRoomDeviceInfo.dimmerValue = (channelValue1) & 0xff;
						}else if(mRoomDeviceInfo.channel == 2 ){
							// Channels 2 and 3 carry only an open bit. A device on any other
							// channel is left unchanged.
							mRoomDeviceInfo.isOpen = ((status >> 2) & 0x01) == 1;
						}else if(mRoomDeviceInfo.channel == 3){
							mRoomDeviceInfo.isOpen = ((status >> 3) & 0x01) == 1;
						}
					}
				}
				mHandeler.sendEmptyMessage(16715779);
			}
		});

		//查询设备状态回调
		mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener()
		{
			@Override
			public void onDeviceState(DeviceStateByIndex deviceStateByIndex, boolean isLast)
			{
				// The end-of-round signal triggers decoding; the record passed along with isLast
				// is not added to the collected list.
				if (isLast)
				{
					mHandeler.sendEmptyMessage(16715778);
				}
				else
				{
					//返回查询的设备状态信息
					Message mmsg = new Message();
					mmsg.what = 16715777;
					mmsg.obj = deviceStateByIndex;
					mHandeler.sendMessage(mmsg);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the polling loop; onPause has already cleared this flag as well.
		isruning = false;
		DataCenterManager.getInstance().roomhandler = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isruning = false;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().authorizeRoomHandler = null;
	}

	/**
	 * Linear search on bSensorIndex. Null means there was no record this round, and the device
	 * keeps its previous state.
	 */
	private DeviceStateByIndex getStateDevice(int bSensorIndex)
	{
		for (DeviceStateByIndex deviceState : mDeviceStateByIndexList)
		{
			if (bSensorIndex == deviceState.bSensorIndex)
			{
				return deviceState;
			}
		}
		return null;
	}

	@Override
	public void StateChanged(final RoomDeviceInfo mRoomDeviceInfo)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				//延时一秒后将上锁时间清零，以便及时获取当前状态
				if (mRoomDeviceInfo.originalType == 0x0f || mRoomDeviceInfo.originalType == 0x24)
				{
					mHandeler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lastCtlTime = 0;
						}
					}, 1000);
					mHandeler.sendEmptyMessageDelayed(10, 1000);
				}
			}

		});

	}

	public void showSettingDialog()
	{
		Intent i = new Intent(this, EyedotSettingsActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		// Zero animations suppress the transition, to match the no-animation flag.
		this.overridePendingTransition(0, 0);
	}

	public void showMessageDialog()
	{
		Intent i = new Intent(this, EyedotMessageCenterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			//退出主机页面。
			case R.id.eyedothead_gateway_ll:
				this.finish();
				break;

			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;

			case R.id.newer_back_tv:
				// Result code 1 goes back to the calling activity; the gateway header closes this
				// screen without setting a result.
				this.setResult(1);
				this.finish();
				break;

			case R.id.all_open_rel:
				// Non-admin users on versionData >= 5 are refused group control with a toast. The
				// all-close button below applies the same check.
				if (null != MainEyedotAppActivity.currentGatewayInfo && !MainEyedotAppActivity.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5)
				{
					ToastUtils.show(this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
					return;
				}
				isOpen = true;
				controlDevice();
				break;

			case R.id.all_close_rel:
				if (null != MainEyedotAppActivity.currentGatewayInfo && !MainEyedotAppActivity.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5)
				{
					ToastUtils.show(this, getString(R.string.no_manager_tip), Toast.LENGTH_SHORT);
					return;
				}
				isOpen = false;
				controlDevice();
				break;
		}
	}

	/**
	 * Sends one controlAllRoomDevices call per type code for the category, with 1 for on and 0 for
	 * off, then marks every device with the target state locally. The rows show clones, so the
	 * change appears once keepSingleRoom rebuilds them. Categories past index 4 send nothing.
	 */
	public void controlDevice()
	{
		if (mDeviceKey.equals(device_category_name[0]))//light_category
		{
			// Light category: each lamp, dimmer and 0x25 type is switched separately. This is the
			// only branch that notifies the adapter at once.
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x0B, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x0C, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x0D, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x0E, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x25, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x12, isOpen ? 1 : 0);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x13, isOpen ? 1 : 0);

			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				deviceInfo.isOpen = isOpen;
			}
			mDeviceEyedotControlAdapter.notifyDataSetChanged();
		}

		else if (mDeviceKey.equals(device_category_name[1]))
		{
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x0A, isOpen ? 1 : 0);
			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				deviceInfo.isOpen = isOpen;
			}
		}

		else if (mDeviceKey.equals(device_category_name[2]))//curtain_category
		{
			// Curtains use 2 rather than 0 for the off command.
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x10, isOpen ? 1 : 2);
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x11, isOpen ? 1 : 2);
			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				deviceInfo.isOpen = isOpen;
			}
		}

		else if (mDeviceKey.equals(device_category_name[3]))
		{
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x21, isOpen ? 1 : 0);
			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				deviceInfo.isOpen = isOpen;
			}
		}

		else if (mDeviceKey.equals(device_category_name[4]))
		{
			ChannelManagement.getInstance().controlAllRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 0x1A, isOpen ? 1 : 0);
			for (RoomDeviceInfo deviceInfo : mRoomDeviceInfoList)
			{
				deviceInfo.isOpen = isOpen;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		// The clicked item is a per-room row, so only its roomIndex is passed on. Each category
		// opens the room view with its own panel code; category index 3, and any key outside the
		// five, opens nothing.
		RoomDeviceInfo deviceInfo = (RoomDeviceInfo) adapterView.getItemAtPosition(i);
		Intent intent = new Intent(this, RealTimeImageNewerActivity.class);
		intent.putExtra("enterSpecifyRoom", deviceInfo.roomIndex);
		if (mDeviceKey.equals(device_category_name[0]))
		{
			intent.putExtra("showOptionPanelSwitch", 110);

			startActivity(intent);
		}

		else if (mDeviceKey.equals(device_category_name[2]))
		{
			intent.putExtra("showOptionPanelSwitch", 109);
			startActivity(intent);
		}
		else if (mDeviceKey.equals(device_category_name[1]))
		{
			intent.putExtra("showOptionPanelSwitch", 107);
			startActivity(intent);
		}
		else if (mDeviceKey.equals(device_category_name[3]))
		{
		}
		else if (mDeviceKey.equals(device_category_name[4]))
		{
			intent.putExtra("showOptionPanelSwitch", 114);
			startActivity(intent);
		}
	}
}
