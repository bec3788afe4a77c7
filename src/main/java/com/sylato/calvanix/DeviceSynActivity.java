/*
 * Shows the current gateway's sync groups in a swipeable list and lets admins add, edit or delete
 * them. onCreate loads rooms, controllable devices and multi-channel sensor info from
 * DataCenterManager, and onResume asks ChannelManagement for the group tables and their member
 * devices. The ControlDeviceInterface set in setCallBack collects those results as they arrive and
 * posts numbered messages to mHandler. mHandler then gives the tables to the adapter (1) or
 * attaches members to their tables (2). datahandler refreshes rooms and devices when
 * DataCenterManager pushes changes.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.EyedotApp.EyedotAddSynDeviceActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotSynDeviceAdapter;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.EyedotApp.view.DeviceSynAdapter;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备同步列表
 */
public class DeviceSynActivity extends BaseActivity  implements OnClickListener{
	
	/**
	 * Swipe list of groups; its last row is the "add" entry, so taps and menu actions on position
	 * getCount() - 1 are handled apart from the others.
	 */
	private SlidingMenuListView device_syn_listview;
	
	private DeviceSynAdapter mDeviceSynAdapter;
	private TextView right2_tv;
	
	/**
	 * Looked up by gateway UID in onCreate; it stays null when no gateway is selected.
	 */
	private MyCamera mMyCamera;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * These three lists are refilled by initData and datahandler. They hold the same
	 * RoomDeviceInfo objects DataCenterManager returned, so renaming them in
	 * setMultiSensorChannelName or setGroupDeviceList changes those shared objects.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<sSensorInfoType>();
	/*已经存在的同步设备列表*/
	// Both lists fill on the callback's thread while the main thread reads them, so reads use a copy.
	private List<EyedotSynDeviceTable> mEyedotSynDeviceTableList = new CopyOnWriteArrayList<EyedotSynDeviceTable>();
	/*存在的同步设备的详细列表*/
	private List<RoomDeviceInfo> mEyedotSynDeviceList = new CopyOnWriteArrayList<RoomDeviceInfo>();
	private boolean isOpenList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_syn);
		// Without a current gateway the camera lookup and initData are skipped, but initView still
		// runs so the title bar and list appear.
		if (DataCenterManager.currentGatewayInfo != null) {
			mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		}
		initView();
		if (DataCenterManager.currentGatewayInfo != null) {
			initData();
		}
	}
	
	/**
	 * Each local list is replaced only when its source is non-null, so a null result keeps the
	 * previous contents; devices whose originalType is 15 are left out.
	 */
	public void initData() {
		/**
		 * 填充房间数据
		 */
		List<RoomInfo> rooms = DataCenterManager.getInstance().getAllRoom();
		if (rooms != null) {

			allRoom.clear();
			for (int i = 0; i < rooms.size(); i++) {
				allRoom.add(rooms.get(i));
			}
		}
		/**
		 * 填充设备数据
		 */
		List<RoomDeviceInfo> allTmpDevices = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (allTmpDevices != null) {
			allDevices.clear();
			for (int i = 0; i < allTmpDevices.size(); i++) {
				RoomDeviceInfo deviceInfo = allTmpDevices.get(i);
				if (deviceInfo.originalType != 15) {
					allDevices.add(deviceInfo);
				}
			}
		}
		
		List<sSensorInfoType> mMultiSensorInfos = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if (mMultiSensorInfos != null) {
			mMultiSensorInfoList.clear();
			for (sSensorInfoType info : mMultiSensorInfos) {
				mMultiSensorInfoList.add(info);
			}
		}
		
		resetAdapterData();
	}
	
	/**
	 * For every sensor, each device with the same deviceIndex is renamed sensorName + "-" + that
	 * channel's name. For example, sensorName "Hall", channel 2 and name3 "Lamp" give "Hall-Lamp".
	 * channel indexes name1..name5, so it is read as 0 to 4.
	 */
	public void setMultiSensorChannelName() {
		for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
			sSensorInfoType sensorInfoType = mMultiSensorInfoList.get(i);
			
			String[] channelNames = new String[]{sensorInfoType.name1, sensorInfoType.name2, sensorInfoType.name3, sensorInfoType.name4, sensorInfoType.name5};
			for (int j = 0; j < allDevices.size(); j++) {
				RoomDeviceInfo deviceInfo = allDevices.get(j);
				if (sensorInfoType.getbSensorIndex() == deviceInfo.deviceIndex) {
					deviceInfo.deviceName = deviceInfo.sensorName + "-" + channelNames[deviceInfo.channel];
				}
			}
		}
	}
	
	/**
	 * Only reapplies channel names; it does not touch the adapter.
	 */
	private void resetAdapterData() {
		setMultiSensorChannelName();
	}
	
	private OnItemClickListener listViewOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The last row opens the add screen, but only for an admin of the current gateway.
			if(position==mDeviceSynAdapter.getCount()-1){
				//add page
				if (DataCenterManager.currentGatewayInfo == null || DataCenterManager.currentGatewayInfo.isAdmin==false) {
					ToastUtils.showShort(DeviceSynActivity.this, R.string.no_manager_tip);
					return;
				}
				
				// When this screen comes back, onResume reloads the group list.
				startActivityForResult(new Intent(DeviceSynActivity.this,
						EyedotAddSynDeviceActivity.class), 3);
			}else {
				// item click
				if (!device_syn_listview.isOpen()) {
					mDeviceSynAdapter.openList(position);
				}
			}
			
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The callbacks append to these lists, so they are emptied before the new requests;
		// otherwise each resume would add every group again.
		mEyedotSynDeviceTableList.clear();
		mEyedotSynDeviceList.clear();
		if (DataCenterManager.currentGatewayInfo != null) {
			mChannelManagement.getAllSynDeviceTablesList(DataCenterManager.currentGatewayInfo.UID);
			mChannelManagement.getAllSynDevicesGroupList(DataCenterManager.currentGatewayInfo.UID);
		}
		// Room updates (message 100) and device updates (101) both arrive at datahandler.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		if (DataCenterManager.currentGatewayInfo != null) {
			ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
		}
		// Replaces the singleton callback with one bound to this activity, so results from the
		// requests above are delivered here.
		setCallBack();
	}
	/**
	 * Created during construction, so it handles messages on the main thread. Codes: 1 tables
	 * loaded, 2 members loaded, 3 delete succeeded, 4 delete failed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mDeviceSynAdapter.setData(mEyedotSynDeviceTableList);
				break;
			// Rebuilds members inside the existing table objects and then only notifies the
			// adapter, rather than calling setData again.
			case 2:
				setGroupDeviceList();
				mDeviceSynAdapter.notifyDataSetChanged();
				break;
			// The menu handler removed the table from mEyedotSynDeviceTableList before sending the
			// delete, so this setData shows the list without it.
			case 3:
				ToastUtils.show(DeviceSynActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
				mDeviceSynAdapter.setData(mEyedotSynDeviceTableList);
				break;
			// Only a toast is shown on failure.
			case 4:
				ToastUtils.show(DeviceSynActivity.this, getString(R.string.del_failure), Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * jumpToAddSynDevice opens the same add screen with request code 3, without the admin check
	 * the last row applies; switchSynDevice does nothing.
	 */
	EyedotSynDeviceAdapter.SynDeviceCtlListent mSynDeviceCtlListent = new EyedotSynDeviceAdapter.SynDeviceCtlListent() {
		
		@Override
		public void switchSynDevice(int position) {
			
		}
		
		@Override
		public void jumpToAddSynDevice() {
			
			startActivityForResult(new Intent(DeviceSynActivity.this,
					EyedotAddSynDeviceActivity.class), 3);

		}
	};
	/**
	 * Only the table-list, device-list and group-delete callbacks do anything; the rest are empty.
	 */
	public void setCallBack(){
		ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface() {
			
			@Override
			public void controlSameTypeRoomDevicesCallback(boolean success, int type) {
				
			}

			@Override
			public void addDeviceToSyncPlayListCallback(boolean success) {
				
			}

			@Override
			public void getSyncPlayListCallback(byte[] buf, boolean success) {
				
			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean success) {
				
			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable table,boolean success) {
				// The callback fires once per table; success == true marks the final call, whose table
				// may be null, and only then does the list get pushed to the adapter on the main
				// thread via mHandler.
				if(success){
					if(table != null){
						mEyedotSynDeviceTableList.add(table);
					}
					mHandler.sendEmptyMessage(1);
				}else{
					if(table != null){
						mEyedotSynDeviceTableList.add(table);
					}
				}
			}

			@Override
			public void createSynSensorGroupCallback(int tabIndex, boolean success) {
				
			}

			@Override
			public void addSensorToSynGroupCallback(boolean success) {
				
			}

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo roomDeviceInfo,
					boolean success) {
				// Same protocol as the table list: entries accumulate until success == true, then
				// message 2 merges them into their tables on the main thread.
				if(success){
					if(roomDeviceInfo != null){
						mEyedotSynDeviceList.add(roomDeviceInfo);
					}
					mHandler.sendEmptyMessage(2);
				}else{
					if(roomDeviceInfo != null){
						mEyedotSynDeviceList.add(roomDeviceInfo);
					}
				}
			}

			// Maps the delete result to message 3 or 4 so the toast and list change run on the
			// main thread.
			@Override
			public void delSynGroupDeviceCallback(boolean success) {
				if(success){
					mHandler.sendEmptyMessage(3);
				}else{
					mHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void delSensorFromSynGroup(boolean success) {
				
			}

			@Override
			public void getDeviceStatusInfoPushCallback(
					List<RoomDeviceInfo> deviceList) {
				
			}
		});
	}
	/**
	 * 设置组中包含的设备
	 */
	public void setGroupDeviceList() {

		// First pass: each device gets the name of the room whose index equals its roomIndex.
		for(RoomInfo roomInfo : allRoom){
			for(RoomDeviceInfo deviceInfo : allDevices){
				if(roomInfo.getRoomIndex() == deviceInfo.roomIndex){
					deviceInfo.mRoomName = roomInfo.getRoomName();
				}
			}
		}
		// Second pass: group members matched by both deviceIndex and channel copy the room and
		// display name from the full device list. For example, device 7 channel 1 in a group takes
		// the name of device 7 channel 1.
		for(RoomDeviceInfo deviceInfo : allDevices ){
			for(RoomDeviceInfo deviceInfo2 : mEyedotSynDeviceList){
				if(deviceInfo.deviceIndex == deviceInfo2.deviceIndex && deviceInfo.channel == deviceInfo2.channel){
					deviceInfo2.roomIndex = deviceInfo.roomIndex;
					deviceInfo2.deviceName = deviceInfo.deviceName;
					deviceInfo2.mRoomName = deviceInfo.mRoomName;
				}
			}
		}
		
		// Third pass: each table's member list is cleared and refilled with the members whose
		// bTabIndex equals its table index, so repeated runs never duplicate members.
		for(EyedotSynDeviceTable table : mEyedotSynDeviceTableList){
			table.getmEyedotSynDeviceList().clear();
			for(RoomDeviceInfo deviceInfo : mEyedotSynDeviceList){
				if(table.getTableIndex() == deviceInfo.bTabIndex){
					table.getmEyedotSynDeviceList().add(deviceInfo);
				}
			}
		}
		
	}

	public void initView(){
		((TextView) findViewById(R.id.title)).setText(R.string.device_syn);
		
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(R.string.ok);
		right2_tv.setTextColor(getResources().getColor(R.color.blue_light));
		right2_tv.setOnClickListener(this);
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setVisibility(View.VISIBLE);
		// The confirm text is set up but hidden, so only the back icon responds here.
		right2_tv.setVisibility(View.GONE);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setOnClickListener(this);
		
		device_syn_listview = (SlidingMenuListView) findViewById(R.id.device_syn_listview);

		mDeviceSynAdapter = new DeviceSynAdapter(this);
		
		device_syn_listview.setOnItemClickListener(listViewOnItemClickListener);
		device_syn_listview.setAdapter(mDeviceSynAdapter);
		// create menu
		SlidingMenuCreator creator = new SlidingMenuCreator() {
			@Override
			public void create(SlidingMenu menu) {
				// Two menu items are added in order: index 0 edit, index 1 delete, matching the
				// switch in onMenuItemClick. Rows are 90dp tall on large screens and 70dp
				// otherwise.
				SlidingMenuItem item = new SlidingMenuItem(
						getApplicationContext());
				item.setBackground(ColorUtil.getSkinColorDrawable());
				item.setWidth(dpUtils.dp2px(DeviceSynActivity.this, 70));
				item.setTitle(R.string.setting_editor);
				item.setTitleSize(15);
				item.setTitleColor(Color.WHITE);
				if (CalvaNixApplication.isLargeScreen)
					item.setHeight(dpUtils.dp2px(DeviceSynActivity.this, 90));
				else
					item.setHeight(dpUtils.dp2px(DeviceSynActivity.this, 70));
				menu.addMenuItem(item);

				item = new SlidingMenuItem(getApplicationContext());
				item.setBackground(ColorUtil.getDelColorDrawable());
				item.setWidth(dpUtils.dp2px(DeviceSynActivity.this, 70));
				item.setTitle(R.string.del_tx);
				item.setTitleSize(15);
				item.setTitleColor(Color.WHITE);
				if (CalvaNixApplication.isLargeScreen)
					item.setHeight(dpUtils.dp2px(DeviceSynActivity.this, 90));
				else
					item.setHeight(dpUtils.dp2px(DeviceSynActivity.this, 70));
				menu.addMenuItem(item);
			}
		};

		device_syn_listview.setMenuCreator(creator);

		device_syn_listview
				.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position,
							SlidingMenu menu, int index) {
						// The last row is the "add" entry, with no group to edit or delete.
						if (position == mDeviceSynAdapter.getCount() - 1)
							return;
						// index is the menu item's position in the order the creator added it.
						switch (index) {
						case 0:
							
							//edit sync group
							if (DataCenterManager.currentGatewayInfo.isAdmin==false) {
								ToastUtils.showShort(DeviceSynActivity.this, R.string.no_manager_tip);
								return;
							}
							
							Intent mdf_intent = new Intent(DeviceSynActivity.this,
									EyedotAddSynDeviceActivity.class);
							EyedotSynDeviceTable mEyedotSynDeviceTable = (EyedotSynDeviceTable) mDeviceSynAdapter
									.getItem(position);
							// The table travels as an extra, so EyedotSynDeviceTable must be
							// Serializable or Parcelable for this putExtra overload.
							mdf_intent.putExtra("EyedotSynDeviceTable", mEyedotSynDeviceTable);
							startActivity(mdf_intent);
							
							break;

						case 1:
							
							//delete sync group
							EyedotSynDeviceTable Table = (EyedotSynDeviceTable) mDeviceSynAdapter
									.getItem(position);
							
							// The table is dropped from the local list at once; the adapter shows
							// the change only when message 3 arrives.
							mEyedotSynDeviceTableList.remove(Table);
							mChannelManagement.delSynGroupDevice(DataCenterManager.currentGatewayInfo.UID, Table.getTableIndex());
							break;

						default:
							break;
						}
					}
				});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		// The back icon closes the screen.
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * DataCenterManager sends room (100) and device (101) updates here after onResume registers
	 * it.
	 */
	@SuppressLint("HandlerLeak")
	Handler datahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				//房间更新
				List<RoomInfo> rooms_tmp;
				rooms_tmp = DataCenterManager.getInstance().getAllRoombyHander();
				if (rooms_tmp != null) {

					allRoom.clear();
					for (int i = 0; i < rooms_tmp.size(); i++) {
						allRoom.add(rooms_tmp.get(i));
					}
				}
				
				break;

			case 101:
				//设备更新
				List<RoomDeviceInfo> tmpList_tmp = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
				// Unlike initData, this clears allDevices even when the new device list is null.
				allDevices.clear();
				if (tmpList_tmp != null) {
					for (int i = 0; i < tmpList_tmp.size(); i++) {
						RoomDeviceInfo deviceInfo = tmpList_tmp.get(i);
						if (deviceInfo.originalType != 15) {
							allDevices.add(deviceInfo);
						}
					}
					
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allsensorDevices  size =" + allDevices.size());
				}
				
				List<sSensorInfoType> mMultiSensorInfos = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
				if (mMultiSensorInfos != null) {
					mMultiSensorInfoList.clear();
					for (sSensorInfoType info : mMultiSensorInfos) {
						mMultiSensorInfoList.add(info);
					}
				}
				
				// The device objects are new, so channel names are applied again.
				resetAdapterData();
				break;
			}
		}
	};
	
}
