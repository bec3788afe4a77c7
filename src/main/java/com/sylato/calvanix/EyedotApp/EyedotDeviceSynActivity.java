/*
 * Shows the sync groups (tables) of the current gateway as a swipeable list and lets an admin add,
 * edit or delete them. onCreate looks up the gateway's camera and loads rooms, controllable
 * devices and multi-channel sensor records from DataCenterManager, then renames multi-channel
 * devices by channel. Each onResume empties the group lists, asks ChannelManagement for tables and
 * group devices, routes DataCenterManager pushes to datahandler, and registers a
 * ControlDeviceCallback. That callback appends each arriving table or device and posts to
 * mHandler. mHandler then hands tables to the adapter, or joins room and device names into the
 * group devices and files them under their tables by table index.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotSynDeviceAdapter;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.R;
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
 * Implements OnClickListener itself so the header views and the sync toggle row share one onClick
 * switch.
 */
public class EyedotDeviceSynActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 同步设备
     */
    private RelativeLayout newer_device_syn_rel;
    private ImageView newer_device_syn_img;
    private SlidingMenuListView device_syn_lv;
    private EyedotSynDeviceAdapter alarmSensorListAdapter;

    /**
     * Flipped on each tap of newer_device_syn_rel; true means the list was just made visible and
     * the arrow set to point up.
     */
    private boolean isOpenList = false;
    /**
     * Looked up by gateway UID in onCreate, and left null when no current gateway is set.
     */
    private  MyCamera mMyCamera;
    private TextView right2_tv;
    private double num;

    private LinearLayout eyedothead_gateway_ll;
    private ImageView eyedothead_setting_img, eyedothead_info_img;
    /**
     * Singleton shared with the rest of the app; the sync requests and the group delete go through
     * it.
     */
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    // Both lists fill on the callback's thread while the main thread reads them, so reads use a copy.
    private List<EyedotSynDeviceTable> mEyedotSynDeviceTableList = new CopyOnWriteArrayList<>(); //表
    /**
     * Each entry's bTabIndex ties it to the table whose getTableIndex has the same value;
     * setGroupDeviceList uses that link.
     */
    private List<RoomDeviceInfo> mEyedotSynDeviceList = new CopyOnWriteArrayList<>();            //同步组的设备

    //从数据中心获取设备
    private List<RoomInfo> allRoom =  new ArrayList<RoomInfo>();
    /**
     * Holds the same objects DataCenterManager returned, so the room name and channel name written
     * onto them later are seen wherever those objects are shared.
     */
    private List<RoomDeviceInfo> allDevices =  new ArrayList<RoomDeviceInfo>(); //删掉传感器设备后的所有设备
    private List<RoomDeviceInfo> mKeyDeviceList =  new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<>();

    /**
     * Each record carries up to five channel names, name1 to name5, and is tied to devices whose
     * deviceIndex equals its bSensorIndex.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private int screenWidth;
    private int screenHeight;

    /**
     * Set true once a non-null room list arrives, through either initData or datahandler message
     * 100.
     */
    private boolean isGetRoomSuccess;
    private boolean isGetAllDeviceSuccess;
    private  boolean isGetRemoteDeviceSuccess;
    private boolean isGetPresetListSuccess;

    /**
     * Installed in onResume as both roomhandler and devicehandler of DataCenterManager, so 100
     * refreshes rooms and 101 refreshes devices and sensor records through the ByHander getters.
     */
    Handler datahandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
        	int num=0;
            switch (msg.what){
                case 100:
                    List<RoomInfo>rooms=DataCenterManager.getInstance().getAllRoombyHander();
                    if(rooms!=null){
                        allRoom.clear();
                        for (int i=0;i<rooms.size();i++){
                            allRoom.add(rooms.get(i));
                        }
                        isGetRoomSuccess = true;
                    }
                    break;

                case 101:
                    List<RoomDeviceInfo>alldevices_canCtrl=DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
                    // Unlike initData, the list is cleared before the null check, so a null answer
                    // leaves allDevices empty.
                    allDevices.clear();
                    if(alldevices_canCtrl!=null){
                        for (int i=0;i<alldevices_canCtrl.size();i++){
                            RoomDeviceInfo info=alldevices_canCtrl.get(i);
                            if(info.originalType==15){  //跳过传感器设备，多通道另行处理
                                continue;
                            }
                            allDevices.add(info);//设备内的信息是引用型参数传递，内部改变外部也跟着改变
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill allsensorDevices  size =" + allDevices.size());
                    }
                    // Sensor records are replaced only on a non-null answer; otherwise the old
                    // records stay and are applied again to the rebuilt device list.
                    List<AVIOCTRLDEFs.sSensorInfoType>devices = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
                    if(devices!=null){
                        mMultiSensorInfoList.clear();
                        for(AVIOCTRLDEFs.sSensorInfoType device:devices){
                            mMultiSensorInfoList.add(device);
                        }
                    }
                    // Set even when both answers were null.
                    isGetAllDeviceSuccess =true;
                    // Runs after both lists are rebuilt, because the fresh device objects carry no
                    // channel names yet.
                    resetAdapterData();
                    break;

            }
        }
    };
    /**
     * Only renames devices; it does not call the adapter, so the list shows new names on its next
     * refresh.
     */
    private void resetAdapterData() {
        setMultiSensorChannelName();
    }
    //从传感器名中筛选出通道名字
    public void setMultiSensorChannelName() {
        for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
            AVIOCTRLDEFs.sSensorInfoType DeviceInfo = mMultiSensorInfoList.get(i);
            String[] channelNames = {DeviceInfo.name1, DeviceInfo.name2, DeviceInfo.name3, DeviceInfo.name4, DeviceInfo.name5};
            for (int j = 0; j < allDevices.size(); j++) {
                RoomDeviceInfo info = allDevices.get(j);
                if (DeviceInfo.getbSensorIndex() == info.deviceIndex) {
                    info.deviceName = info.sensorName + "-" + channelNames[info.channel];//设置多通道传感器的通道名
                }
            }

        }

    }
    /**
     * Main-thread side of the callbacks: 1 means a table arrived, 2 a group device arrived, 3 a
     * delete succeeded and 4 a delete failed.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // Passes the whole list, so the adapter shows every table gathered so far in
                    // this round.
                    alarmSensorListAdapter.setData(mEyedotSynDeviceTableList);
                    break;
                case 2:
                    // Uses notifyDataSetChanged rather than setData, since the join edits table
                    // objects the adapter already holds.
                    setGroupDeviceList();
                    alarmSensorListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ToastUtils.show(EyedotDeviceSynActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
                    // The row was already removed in the menu handler, so setting the list again
                    // shows the group gone.
                    alarmSensorListAdapter.setData(mEyedotSynDeviceTableList);
                    break;
                case 4:
                    // The table stays out of the local list after a failure until the next
                    // onResume fetches the tables again.
                    ToastUtils.show(EyedotDeviceSynActivity.this, getString(R.string.del_failure), Toast.LENGTH_SHORT);
                    break;
            }
        }
    } ;
    /**
     * Adapter hook; jumpToAddSynDevice opens the add screen, while switchSynDevice does nothing.
     */
    EyedotSynDeviceAdapter.SynDeviceCtlListent mSynDeviceCtlListent = new EyedotSynDeviceAdapter.SynDeviceCtlListent() {
        @Override
        public void jumpToAddSynDevice() {
            Intent intent = new Intent(EyedotDeviceSynActivity.this, EyedotAddSynDeviceActivity.class);
            // Request code 3; the list is fetched again in onResume when this screen returns to
            // the front.
            startActivityForResult(intent, 3);
        }

        @Override
        public void switchSynDevice(int deviceType) {

        }

    };
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.eyedot_device_syn);
       if(MainEyedotAppActivity.currentGatewayInfo!=null) {
           mMyCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
       }
       // The view is built even without a current gateway, but data loads only when one exists.
       initView();
        if(MainEyedotAppActivity.currentGatewayInfo!=null) {
            initData();
        }
	}

    /**
     * Synchronous counterpart of datahandler's cases; here allDevices is cleared only on a
     * non-null answer, so a null keeps the previous devices.
     */
    public void initData(){
        List<RoomInfo>rooms= DataCenterManager.getInstance().getAllRoom();
        if(rooms!=null){
            allRoom.clear();
            for (int i=0;i<rooms.size();i++){
                allRoom.add(rooms.get(i));
            }
            isGetRoomSuccess = true;
        }
        List<RoomDeviceInfo>alldevices_canCtrl=DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
        if(alldevices_canCtrl!=null){
            allDevices.clear();
            for (int i=0;i<alldevices_canCtrl.size();i++){
                RoomDeviceInfo info=alldevices_canCtrl.get(i);
                if(info.originalType==15){  //跳过传感器设备，多通道另行处理
                    continue;
                }
                allDevices.add(info);
            }
            isGetAllDeviceSuccess =true;

        }
        List<AVIOCTRLDEFs.sSensorInfoType>devices = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
        if(devices!=null){
            mMultiSensorInfoList.clear();
            for(AVIOCTRLDEFs.sSensorInfoType device:devices){
                mMultiSensorInfoList.add(device);
            }
        }
        // Set whether or not either answer was null.
        isGetAllDeviceSuccess =true;

        resetAdapterData();
    }
    @Override
	protected void onResume() {
		super.onResume();
        // Cleared before the requests so that this round's answers are not mixed with tables and
        // devices from an earlier resume.
        mEyedotSynDeviceTableList.clear();
        mEyedotSynDeviceList.clear();
        // Like onCreate, this checks currentGatewayInfo for null before using UID.
        if(MainEyedotAppActivity.currentGatewayInfo!=null) {
            // Tables and group devices arrive one item per callback call, through the receiver set
            // in setCallBack.
            mChannelManagement.getAllSynDeviceTablesList(MainEyedotAppActivity.currentGatewayInfo.UID);//获取所有的同步对象
            mChannelManagement.getAllSynDevicesGroupList(MainEyedotAppActivity.currentGatewayInfo.UID);
        }
        // Both handlers point at the same object, so room and device pushes share one switch.
        DataCenterManager.getInstance().roomhandler= datahandler;//获得的数据去更新设备对应的ui
        DataCenterManager.getInstance().devicehandler= datahandler;
        if(MainEyedotAppActivity.currentGatewayInfo!=null) {
            ChannelManagement.getInstance().getGateWayDataChangeInfo( MainEyedotAppActivity.currentGatewayInfo.UID);
        }

        // Replaces the shared ControlDeviceCallback receiver with one bound to this instance on
        // every resume.
        setCallBack();
	}
    /**
     * Only the table, group-device and group-delete callbacks act; the others are empty.
     */
    public void setCallBack(){
        ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface() {
            @Override
            public void controlSameTypeRoomDevicesCallback(boolean success, int errorInfo) {

            }

            @Override
            public void addDeviceToSyncPlayListCallback(boolean success) {

            }

            @Override
            public void getSyncPlayListCallback(byte[] playList, boolean success) {

            }

            @Override
            public void delSynDeviceFromRoomCallback(boolean success) {

            }


            @Override
            public void getAllSynDeviceTablesList(EyedotSynDeviceTable mEyedotSynDeviceTable, boolean success) {
                // Each call delivers one table; a success with a null table still posts a refresh
                // of the tables gathered so far.
                if(success){
                     if(mEyedotSynDeviceTable!=null)
                        mEyedotSynDeviceTableList.add(mEyedotSynDeviceTable);
                    mHandler.sendEmptyMessage(1);
                }else{
                    // On failure a non-null table is added, and no refresh is posted, so it
                    // only appears after a later refresh.
                    if(mEyedotSynDeviceTable!=null)
                        mEyedotSynDeviceTableList.add(mEyedotSynDeviceTable);
                }
            }

            @Override
            public void createSynSensorGroupCallback(int errinof, boolean success) {

            }
            @Override
            public void addSensorToSynGroupCallback(boolean success) {

            }
            @Override
            public void getSynDevicesListCallback(RoomDeviceInfo roomDeviceInfo, boolean success) {
                // Each arriving device posts message 2, and each of those runs the full join, so n
                // devices cause n rebuilds.
                if(success){
                    if(roomDeviceInfo!=null)
                    mEyedotSynDeviceList.add(roomDeviceInfo);
                    mHandler.sendEmptyMessage(2);
                }else{
                    if(roomDeviceInfo!=null)
                    mEyedotSynDeviceList.add(roomDeviceInfo);
                }
            }

            @Override
            public void delSynGroupDeviceCallback(boolean success) {
                // Maps the result to message 3 or 4 so the toast is shown on the main thread.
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
            public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> changeInfos) {

            }

        });

    }
    /**
     * Three passes. The first copies room names onto allDevices by roomIndex. The second copies
     * roomIndex, device name and room name from the allDevices entry with the same deviceIndex and
     * channel onto each group device; a group device with no match keeps its own fields. The third
     * clears each table's device list and refills it with group devices whose bTabIndex equals the
     * table index. Example: table 2 and devices with bTabIndex 2, 2 and 5 gives that table the
     * first two. Clearing first stops repeated calls from adding duplicates.
     */
    public void setGroupDeviceList(){
        for (RoomInfo mRoomInfo : allRoom) {
            for (RoomDeviceInfo deviceInfo : allDevices) {
                if (mRoomInfo.getRoomIndex() == deviceInfo.roomIndex) {
                    deviceInfo.mRoomName = mRoomInfo.getRoomName();
                }
            }

        }
        for (RoomDeviceInfo deviceInfo1 : allDevices) {
            for (RoomDeviceInfo deviceInfo : mEyedotSynDeviceList) {
                if (deviceInfo1.deviceIndex == deviceInfo.deviceIndex && deviceInfo1.channel == deviceInfo.channel) {
                    deviceInfo.roomIndex = deviceInfo1.roomIndex;
                    deviceInfo.deviceName = deviceInfo1.deviceName;
                    deviceInfo.mRoomName = deviceInfo1.mRoomName;
                }
            }
        }
        for (EyedotSynDeviceTable deviceInfo1 : mEyedotSynDeviceTableList) {
            deviceInfo1.getmEyedotSynDeviceList().clear();
            for (RoomDeviceInfo deviceInfo : mEyedotSynDeviceList) {
                if(deviceInfo1.getTableIndex()==deviceInfo.bTabIndex){
                    deviceInfo1.getmEyedotSynDeviceList().add(deviceInfo);
                }
            }
        }
    }
    /**
     * Wires the header views, the list with its adapter and the toggle row. It adds the swipe menu
     * only for an admin of the current gateway.
     */
    private void initView() {
        TextView gatewayName = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		gatewayName.setText(DataCenterManager.getInstance().getGatewayName());
		eyedothead_gateway_ll = (LinearLayout)findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		eyedothead_setting_img = (ImageView)findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView)findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);
        newer_device_syn_rel = (RelativeLayout)this.findViewById(R.id.newer_device_syn_rel);
        device_syn_lv = (SlidingMenuListView)this.findViewById(R.id.device_syn_lv);
        device_syn_lv.setOnItemClickListener(listViewOnItemClickListener);
        newer_device_syn_img = (ImageView)this.findViewById(R.id.newer_device_syn_img);
        alarmSensorListAdapter = new EyedotSynDeviceAdapter(this);
        alarmSensorListAdapter.setSynDeviceCtlListent(mSynDeviceCtlListent);
        device_syn_lv.setAdapter(alarmSensorListAdapter);
        newer_device_syn_rel.setOnClickListener(this);

        // Edit is added first and delete second, so they are menu indexes 0 and 1, as the click
        // switch expects. Both are 70dp wide and 90dp tall on large screens, otherwise 70dp.
        SlidingMenuCreator creator = new SlidingMenuCreator() {

            @Override
            public void create(SlidingMenu menu) {
                // create "edit" item
                SlidingMenuItem editItem = new SlidingMenuItem(getApplicationContext());
                editItem.setBackground(ColorUtil.getSkinColorDrawable());
                editItem.setWidth(dpUtils.dp2px(EyedotDeviceSynActivity.this, 70));
                editItem.setTitle(R.string.setting_editor);
                editItem.setTitleSize(15);
                editItem.setTitleColor(Color.WHITE);
                if(CalvaNixApplication.isLargeScreen) {
                    editItem.setHeight(dpUtils.dp2px(EyedotDeviceSynActivity.this, 90));
                }else{
                    editItem.setHeight(dpUtils.dp2px(EyedotDeviceSynActivity.this, 70));
                }
                menu.addMenuItem(editItem);

                // create "delete" item
                SlidingMenuItem delItem = new SlidingMenuItem(getApplicationContext());
                delItem.setBackground(ColorUtil.getDelColorDrawable());
                delItem.setWidth(dpUtils.dp2px(EyedotDeviceSynActivity.this, 70));
                delItem.setTitle(R.string.del_tx);
                delItem.setTitleSize(15);
                delItem.setTitleColor(Color.WHITE);
                if(CalvaNixApplication.isLargeScreen) {
                    delItem.setHeight(dpUtils.dp2px(EyedotDeviceSynActivity.this, 90));
                }else{
                    delItem.setHeight(dpUtils.dp2px(EyedotDeviceSynActivity.this, 70));
                }
                menu.addMenuItem(delItem);
            }
        };
        // Non-admins get no swipe menu, so they can only expand rows or try the add row.
        if(MainEyedotAppActivity.currentGatewayInfo!=null&&MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
            device_syn_lv.setMenuCreator(creator);



            device_syn_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SlidingMenu menu, int index) {
                    // The last row is the "add" entry, with no group to edit or delete.
                    if (position == alarmSensorListAdapter.getCount() - 1)
                        return;
                    switch (index) {
                        case 0:  // edit
                            if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
                                ToastUtils.showShort(EyedotDeviceSynActivity.this, R.string.no_manager_tip);
                            } else {
                                Intent intent = new Intent(EyedotDeviceSynActivity.this, EyedotAddSynDeviceActivity.class);
                                // The table itself goes in as an extra; startActivity is used, so
                                // the edited result is seen through the onResume refetch.
                                intent.putExtra("EyedotSynDeviceTable",(EyedotSynDeviceTable)alarmSensorListAdapter.getItem(position));
                                startActivity(intent);
                            }
                            break;
                        case 1:  // del
                            // The table leaves the local list before the gateway answers; the
                            // adapter is updated only when message 3 arrives.
                            EyedotSynDeviceTable eyedotSynDeviceTable = (EyedotSynDeviceTable) alarmSensorListAdapter.getItem(position);
                            mEyedotSynDeviceTableList.remove(eyedotSynDeviceTable);
                            mChannelManagement.delSynGroupDevice(MainEyedotAppActivity.currentGatewayInfo.UID, eyedotSynDeviceTable.getTableIndex());
                            break;
                    }
                }

            });

        }
	}

    /**
     * The last row opens the add screen for admins; any other row is expanded through the adapter.
     */
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position == (alarmSensorListAdapter.getCount()-1)){
                if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
                    ToastUtils.showShort(EyedotDeviceSynActivity.this, R.string.no_manager_tip);
                }else{
                    Intent intent = new Intent(EyedotDeviceSynActivity.this, EyedotAddSynDeviceActivity.class);
                    startActivityForResult(intent, 3);
                }
            }else{
                // Expands a row only when the list reports no open swipe menu.
                if(!device_syn_lv.isOpen()){
                    alarmSensorListAdapter.openList(position);
                }
            }
        }
    };
	/**
	 * left_iv and the gateway header both close this screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_iv:
			finish();
			break;
            case R.id.newer_device_syn_rel:
                isOpenList = !isOpenList;
                if(isOpenList) {
                    device_syn_lv.setVisibility(View.VISIBLE);
                    newer_device_syn_img.setImageResource(R.drawable.eyedot_home_nav_up);
                }else{
                    device_syn_lv.setVisibility(View.GONE);
                    newer_device_syn_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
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
	/**
	 * Opens settings with no transition: the flag covers the start, and
	 * overridePendingTransition(0, 0) clears any default animation.
	 */
	public void showSettingDialog() {//设置界面
		Intent  intent = new Intent(this, EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		this.overridePendingTransition(0, 0); 
	}
	/**
	 * Opens the message centre the same way as showSettingDialog, with both transitions
	 * suppressed.
	 */
	public void showMessageDialog() {//消息界面
		Intent  intent = new Intent(this, EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		this.overridePendingTransition(0, 0); 
	}


}
