/*
 * Shows and controls music playback on the current gateway and on every camera flagged as
 * music-capable, and manages which of those cameras belong to the gateway's synchronised play
 * group. onCreate builds the views and loads cameras and rooms from DataCenterManager. onResume
 * sends status, sync-list and defence queries and registers the callbacks that receive the
 * answers. Those callbacks, which may arrive on other threads, mostly post numbered messages to
 * mMusicHandler, so list and dialog changes run on the main thread. Shared state is the camera
 * list, the music list rebuilt by getAllDeviceMusicInfo, and mDeviceMusicInfo, the device last
 * controlled from the list.
 */
package com.sylato.calvanix.EyedotApp;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.bean.SubDeviceStatus;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.MusicListener;
import com.calvanix.callback.ResultDetailListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AllCameraDefenceCallbackProxy;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.MusicListAdapter;
import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.EyedotApp.view.SelectRoomDialog;
import com.sylato.calvanix.LoadingDialog;
import com.sylato.calvanix.MusicLibraryScratchableLatexActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives system-parameter callbacks, because onCreate registers this activity with
 * ChannelManagement. Of those callbacks, only the speak-parameter and camera-advance-info ones do
 * anything here.
 */
public class EyedotControlMusicActivity extends BaseActivity implements OnClickListener, BridgeService.CallbackListener {
	private LinearLayout eyedothead_gateway_ll;
	private ImageView eyedothead_setting_img;
	private ImageView eyedothead_info_img;
	private TextView device_category_name_tv;
	private ListView device_control_listview;
	private DeviceMusicInfo mDeviceMusicInfo;
	private MusicListAdapter mMusicListAdapter;
	private TextView newer_back_tv;
	private TextView newer_next_step_tv;
	/**
	 * Loading dialog. onResume shows it only on the first resume, guarded by hasLoading. It is
	 * dismissed when the defence-state batch ends or when the room-selection dialog is opened.
	 */
	LoadingDialog dialog;
	
	private ImageView device_control_img;
	private TextView device_control_tv;
	private LinearLayout newer_gateway_ll;
	
	private ImageView newer_setting_img;
	private ImageView newer_info_img;
	/**
	 * A single reconnect task, created on the first disconnect and then reused for later devices
	 * by handing it a new UID through reconnect().
	 */
	DeviceReconnectTask connectdevice;
	/**
	 * Timestamps of reconnect attempts. A new attempt is scheduled only when more than 3000 ms
	 * have passed since the last one.
	 */
	private long lasttime;
	private long nowtime;
	/**
	 * One entry per music-capable camera other than the gateway. getAllDeviceMusicInfo rebuilds
	 * it, and onMusicInfo swaps in fresh status objects.
	 */
	private List<DeviceMusicInfo> mDeviceMusicInfoList = new ArrayList<DeviceMusicInfo>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Static, so the gateway's latest play status outlives this activity. onMusicInfo replaces it
	 * whenever a status arrives for the gateway UID.
	 */
	public static DeviceMusicInfo mGateWayDeviceMusicInfo = new DeviceMusicInfo();
	private int playState;
	private SelectRoomDialog mSelectRoomDialog;
	private List<RoomInfo> mAllCameraRoomList = new ArrayList<RoomInfo>();
	/**
	 * Counts refresh attempts in message 105. It is reset to 0 only in that case's else branch.
	 */
	private int getMusicPlayStateCount=0;
	/**
	 * Device save indexes in the sync group, one per byte of the getSyncPlayListCallback payload.
	 * matchDeviceRoom compares them with DeviceInfo.saveIndex.
	 */
	private List<Integer> mDeviceIndexList = new ArrayList<>();//同步组数据列表

	private List<DeviceInfo> mDeviceInfoList = new ArrayList<>();//同步组设备信息列表
	private List<DeviceInfo> mDeviceSelectInfoList = new ArrayList<>();//同步组设备选中列表
	private List<String> mRoomNameList = new ArrayList<>();

	/**
	 * Collects per-device defence results until the batch's final call. onResume clears it before
	 * registering the callback, so each batch starts empty.
	 */
	private List<SubDeviceStatus> msGetSubDevDefenceAttrTypeList = new ArrayList<>();

	private List<DeviceInfo> mCameraList = new ArrayList<DeviceInfo>();
	/**
	 * Guards the loading dialog so that it is shown only once per activity instance, not on every
	 * resume.
	 */
	boolean hasLoading =false;
	LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_control_music);
		hasLoading=false;
		dialog=new LoadingDialog(EyedotControlMusicActivity.this,""+getString(R.string.data_loading));
		dialog.setCancelable(true);
		// initView must come first, because the next line and initData both use mMusicListAdapter,
		// which initView creates.
		initView();
		if(MainEyedotAppActivity.currentGatewayInfo.getFgSupportMusicXMLY() > 0){
			mMusicListAdapter.showGateWayMusic(true);
		}

		// initData starts camera connections and builds the music list, so it runs after the
		// adapter exists.
		initData();


		// The room-selection dialog is created here. Its index lists are filled by matchDeviceRoom
		// and read when the user edits the sync group.
		mSelectRoomDialog = new SelectRoomDialog(this);
		mSelectRoomDialog.mRoomIndexList.clear();
		mSelectRoomDialog.mDelRoomIndexList.clear();
		
		// Routes system-parameter results to this activity's callback methods. onDestroy clears
		// the registration.
		ChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
	}
	
	/**
	 * Asks every camera in MainEyedotAppActivity.allcameraList for its advance info. Each reply
	 * arrives in CallBackCameraAdvanceInfo.
	 */
	public void getCameraAdvanceInfo(){
		for(DeviceInfo info:MainEyedotAppActivity.allcameraList){
			ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(info.UID);
		}
	}

	/**
	 * Marks the cameras in the sync group and the rooms that hold them. The camera pass sets
	 * isMusicSynSelect only when saveIndex appears in mDeviceIndexList. The room pass then records
	 * each matching room once. Example: indexes [3,5] with cameras of saveIndex 3 and 5, both in
	 * room 1, give two entries in mDeviceInfoList but only one room index and one room name.
	 */
	public void matchDeviceRoom(){
		mDeviceInfoList.clear();//匹配设备数据
		mRoomNameList.clear();
		mSelectRoomDialog.mDeviceIndexList.clear();
		mSelectRoomDialog.mDelDeviceIndexList.clear();
		mSelectRoomDialog.mRoomIndexList.clear();
		for(DeviceInfo info:mCameraList){
			info.isMusicSynSelect = false;
			for(Integer index:mDeviceIndexList){
				if(info.saveIndex==index){
					info.isMusicSynSelect = true;
					mDeviceInfoList.add(info);
					mSelectRoomDialog.mDeviceIndexList.add(info.saveIndex);
					break;
				}
			}
		}
		//匹配房间数据
		for(RoomInfo info:allRoom){
			info.isMusicSynSelect = false;
			for(DeviceInfo camera:mDeviceInfoList){
				// Duplicates are filtered by room name, not by index. If two rooms share a name,
				// only the first one met is marked and recorded.
				if(info.getRoomIndex()==camera.roomIndex && !mRoomNameList.contains(info.getRoomName())){
					info.isMusicSynSelect = true;
					mSelectRoomDialog.mRoomIndexList.add(info.getRoomIndex());
					// mDelRoomIndexList is not cleared above, so this only removes from it the
					// rooms now found to hold a sync-group device.
					mSelectRoomDialog.mDelRoomIndexList.remove(Integer.valueOf(info.getRoomIndex()));
					mRoomNameList.add(info.getRoomName());
				}
			}
		}
		// The collected room names go to the adapter's first item, which shows where the
		// synchronised music plays.
		mMusicListAdapter.setFirsetItemData(mRoomNameList);
	}

	/**
	 * <pre>设置房间，设备等数据
	 *
	 * </pre>
	 */
	public void initData() {
		// If the data center returns null, mCameraList keeps its old contents, and neither the
		// connection start nor the music-list rebuild runs.
		List<DeviceInfo> cameraDataList = DataCenterManager.getInstance().getAllCameraList();
		if (cameraDataList != null) {
			mCameraList.clear();
			for (int j = 0; j < cameraDataList.size(); j++) {
				DeviceInfo cameraInfo = cameraDataList.get(j);
				// The gateway also appears as a camera. If that entry reports music support, the
				// flag is copied to currentGatewayInfo and the gateway row is enabled.
				if(cameraInfo.UID.equals(MainEyedotAppActivity.currentGatewayInfo.UID) && cameraInfo.getFgSupportMusicXMLY() > 0){
						MainEyedotAppActivity.currentGatewayInfo.setFgSupportMusicXMLY(cameraInfo.getFgSupportMusicXMLY());
					mMusicListAdapter.showGateWayMusic(true);
				}
				mCameraList.add(cameraInfo);
			}
			// Camera connections start on a plain background thread, so the main thread does not
			// block on them.
			new Thread(new CameraStartTask()).start();
			// At this point allRoom may still be empty. That is why setMusicRoomName runs again
			// after the rooms are copied below.
			getAllDeviceMusicInfo();
		}
		List<RoomInfo> roomDataList = DataCenterManager.getInstance().getAllRoom();
		if(roomDataList != null){
			allRoom.clear();
			for(int i = 0; i < roomDataList.size(); i++){
				RoomInfo roomInfo = roomDataList.get(i);
				allRoom.add(roomInfo);
			}
		}
		// This runs after both lists are loaded, so each music entry can take the name of its
		// room.
		setMusicRoomName();
		mMusicListAdapter.notifyDataSetChanged();
	}

	//设置音乐所在房间名称
	public void setMusicRoomName(){
		for(int i=0;i<allRoom.size();i++){
			RoomInfo roomInfo = allRoom.get(i);
			for(int j=0;j<mDeviceMusicInfoList.size();j++){
				DeviceMusicInfo musicInfo = mDeviceMusicInfoList.get(j);
				if(roomInfo.getRoomIndex()==musicInfo.mRoomIndex){
					musicInfo.mRoomName=roomInfo.getRoomName();
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Room and camera updates from the data center arrive as messages 100 and 11122 on this
		// handler.
		DataCenterManager.getInstance().roomhandler = mMusicHandler;
		DataCenterManager.getInstance().camerahandler = mMusicHandler;

		// These four queries are answered asynchronously through the callbacks registered further
		// down in this method.
		ChannelManagement.getInstance().getSyncPlayList(DataCenterManager.currentGatewayInfo.UID);
		ChannelManagement.getInstance().refreshMusicSubDev(DataCenterManager.currentGatewayInfo.UID);
		ChannelManagement.getInstance().getCurrentMusicPlayStatus(DataCenterManager.currentGatewayInfo.UID);
		ChannelManagement.getInstance().getGatewayAllCameraDefenceState(DataCenterManager.currentGatewayInfo.UID,0);
		// Only the first resume shows the loading dialog. Later resumes refresh silently.
		if(!hasLoading){
			dialog.show();
		}
		hasLoading=true;

		/** 同步展示列表 **/
		initMusicCallback();
		setLoginCallback();

		getAllDeviceMusicInfo();
		msGetSubDevDefenceAttrTypeList.clear();
		AllCameraDefenceCallbackProxy.getInstance().setCallback(new ResultDetailListener() {
			@Override
			public void onItemResult(boolean isLast, final SubDeviceStatus subDeviceStatus, int subDevIndex) {
				// Failed items are collected one by one; the isLast call marks the end of the
				// batch, and only then is the collected list applied to the cameras.
				if(!isLast){
					if(subDeviceStatus != null){
						msGetSubDevDefenceAttrTypeList.add(subDeviceStatus);
					}
				}else {
					/** 对所有的IPC状态进行处理 **/
					for(SubDeviceStatus subDevStatus : msGetSubDevDefenceAttrTypeList){
						for(int i=0; i < mCameraList.size(); i++){
							DeviceInfo deviceInfo = mCameraList.get(i);

							if(subDevStatus.subDevIndex == deviceInfo.saveIndex){
								// The LAN flag is always copied. Music support, global-defence and
								// alarm state are copied only when lanNetwork is 1, so other
								// values keep the camera's earlier attributes.
								deviceInfo.setFgLanNetwork(subDevStatus.lanNetwork);
								if(subDevStatus.lanNetwork ==1){
									deviceInfo.setFgSupportMusicXMLY(subDevStatus.supportsXmly);
									deviceInfo.setFgNoGlobalDefense(subDevStatus.noDefence);
									deviceInfo.mProtectionAlarmState = subDevStatus.defenceAttr;
								}

								// The gateway's own entry is mirrored into currentGatewayInfo,
								// which the other checks here compare against.
								if(deviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
									DataCenterManager.currentGatewayInfo.setFgLanNetwork(subDevStatus.lanNetwork);
									if(subDevStatus.lanNetwork ==1){
										DataCenterManager.currentGatewayInfo.setFgSupportMusicXMLY(subDevStatus.supportsXmly);
										DataCenterManager.currentGatewayInfo.setFgNoGlobalDefense(subDevStatus.noDefence);
										DataCenterManager.currentGatewayInfo.mProtectionAlarmState = subDevStatus.defenceAttr;
									}
								}
							}
						}
					}
					// The support flags may have changed, so the music list is rebuilt before the
					// loading dialog closes on the UI thread.
					getAllDeviceMusicInfo();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(dialog!=null)
								dialog.dismiss();

						}
					});

				}
			}
			@Override
			public void onResult(boolean success, int index) {
				// When the sub-device query completes, the gateway's own defence state is
				// requested next.
				ChannelManagement.getInstance().getGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID,0);
			}
			@Override
			public void onResultRange(boolean success, final int eDefenceAttr, int totalSubDevice) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Written on the UI thread so that the gateway's alarm state changes on
						// the same thread that draws it.
						DataCenterManager.currentGatewayInfo.mProtectionAlarmState = eDefenceAttr;
					}
				});
			}
		});
	}

	/**
	 * Rebuilds the music and selection lists from mCameraList. It is synchronized because both the
	 * handler and callback threads call it. The gateway is excluded because its status lives in
	 * mGateWayDeviceMusicInfo. Example: camera A with flag 1 and lanNetwork 1, camera B with flag
	 * 0, plus the gateway, give one music entry (A), A in the selection list, and one status
	 * request.
	 */
	public synchronized void getAllDeviceMusicInfo(){
		/** 整理ipc音乐数据 **/
		mDeviceMusicInfoList.clear();
		mDeviceSelectInfoList.clear();
		for(DeviceInfo info:mCameraList){
			if(info.getFgSupportMusicXMLY() > 0 && !info.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
				DeviceMusicInfo deviceMusicInfo = new DeviceMusicInfo();
				deviceMusicInfo.setmDevUID(info.UID);
				deviceMusicInfo.mRoomIndex = info.roomIndex;
				deviceMusicInfo.nickName = info.nickName;
				mDeviceMusicInfoList.add(deviceMusicInfo);
				// The selection dialog offers cameras on the LAN and also those already in the
				// sync group, even if they are not on the LAN.
				if(info.getFgLanNetwork() ==1 || info.isMusicSynSelect){
					mDeviceSelectInfoList.add(info);//选择界面数据
				}
				// Each reply arrives in onMusicInfo, which replaces the placeholder entry added
				// above.
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(info.UID);
			}
		}
		// Each rebuild creates new entries with no room name, so names are applied again before
		// the adapter sees them.
		setMusicRoomName();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter receives this same list object, so later changes to
				// mDeviceMusicInfoList show up on the next redraw.
				mMusicListAdapter.setData(mDeviceMusicInfoList);
			}
		});
	}
	private void initMusicCallback(){
		ControlDeviceCallback.getInstance().setmCallback(new ControlDeviceInterface() {
			@Override
			public void addDeviceToSyncPlayListCallback(boolean success) {
				// Message 107 rebuilds the music list and asks for the sync list again.
				if(success){//添加完设备成功，获取列表
					mMusicHandler.sendEmptyMessage(107);
				}
			}

			@Override
			public void getSyncPlayListCallback(byte[] bytes, boolean success) {
				if(success){
					if(bytes!=null){
						// The old list is cleared only when bytes is non-null. A success with null
						// bytes keeps the previous indexes but still runs matchDeviceRoom.
						mDeviceIndexList.clear();
						for(int i=0;i<bytes.length;i++){
							// Java bytes are signed, so a byte above 0x7F becomes negative. For
							// example, 0x85 becomes -123, and such an index would not match a
							// non-negative saveIndex.
							mDeviceIndexList.add((int)bytes[i]);
						}
					}

					mMusicHandler.sendEmptyMessage(106);//获取同步组列表后，装在设备信息
				}
			}

			@Override
			public void delSynDeviceFromRoomCallback(boolean success) {
				if(success){
					// Message 109 re-reads the sync list after a device is removed. Unlike 107, it
					// does not rebuild the music list.
					mMusicHandler.sendEmptyMessage(109);
				}
			}

			@Override
			public void addSensorToSynGroupCallback(boolean success) {

			}

			@Override
			public void createSynSensorGroupCallback(int tabIndex, boolean success) {

			}

			@Override
			public void getSynDevicesListCallback(RoomDeviceInfo info, boolean success) {

			}

			@Override
			public void delSensorFromSynGroup(boolean success) {

			}

			@Override
			public void getAllSynDeviceTablesList(EyedotSynDeviceTable eyedotSynDeviceTables, boolean success) {

			}

			@Override
			public void controlSameTypeRoomDevicesCallback(boolean success, int roomIndex) {

			}

			@Override
			public void delSynGroupDeviceCallback(boolean success) {

			}

			@Override
			public void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> mRoomDeviceInfoList) {

			}
		});
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
			@Override
			public void onDeviceName(int state, String uid) {
				// Redraws the list with its current entries (message 101).
				playState=state;
				mMusicHandler.sendEmptyMessage(101);
			}

			@Override
			public void onPlayState(boolean isSuccess) {
				if(isSuccess){
					// When mDeviceMusicInfo is set, the last command came from a list control, so
					// only the affected devices are re-queried after 2000 ms instead of every
					// device.
					if(mDeviceMusicInfo!=null){ //暂停或者播放 返回成功后 不用获取所有的audio播放状态
						// A command to the gateway affects its whole sync group, so each device in
						// mDeviceInfoList and then the gateway are re-queried (messages 1116 and
						// 1117).
						if(DataCenterManager.currentGatewayInfo.UID.equals(mDeviceMusicInfo.getmDevUID())){
							for(int i=0;i<mDeviceInfoList.size();i++){
								DeviceInfo deviceInfo = mDeviceInfoList.get(i);
								Message msg = mMusicHandler.obtainMessage(1116);
								msg.obj = deviceInfo;
								mMusicHandler.sendMessageDelayed(msg, 2000);
							}
							mMusicHandler.sendEmptyMessageDelayed(1117, 2000);
						}else{
							Message msg = mMusicHandler.obtainMessage(1118);
							msg.obj = mDeviceMusicInfo;
							mMusicHandler.sendMessageDelayed(msg, 2000);
						}
					}else{
						// With no known target, message 110 rebuilds the whole list after 2000 ms.
						mMusicHandler.sendEmptyMessageDelayed(110, 2000);
					}
				}else{
					mMusicHandler.sendEmptyMessage(102);
				}

			}

			@Override
			public void onTrackInfo(boolean isSucess, boolean end,
					DeviceMusicInfo deviceMusicInfo) {

			}

			@Override
			public void onMusicListChanged(boolean isSucess, boolean end,
					DeviceMusicInfo deviceMusicInfo) {

			}

			@Override
			public void onMusicInfo(DeviceMusicInfo deviceMusicInfo) {
				// A status with a total time of zero or less is dropped, leaving the old entry and
				// the display unchanged.
				if(deviceMusicInfo.getTotal_time_sec()<=0){
					return;
				}

				// For a non-gateway device, the matching entry is removed and the new object,
				// which carries over the old nickname, is added at the end. Example: [X, A, Y]
				// with a new A' becomes [X, Y, A']. When the loop reaches A', it matches itself
				// and is removed and re-added in the same place.
				if(!deviceMusicInfo.getmDevUID().equals(MainEyedotAppActivity.currentGatewayInfo.UID)){
					for(int i=0;i<mDeviceMusicInfoList.size();i++){
						DeviceMusicInfo musicInfo = mDeviceMusicInfoList.get(i);
						if(deviceMusicInfo.getmDevUID().equals(musicInfo.getmDevUID())){
							deviceMusicInfo.nickName=musicInfo.nickName;
							mDeviceMusicInfoList.remove(musicInfo);
							mDeviceMusicInfoList.add(deviceMusicInfo);
						}
					}
					// The room index comes from the cached camera, so the 103 redraw can assign
					// the right room name.
					DeviceInfo deviceInfo=MainEyedotAppActivity.getexistCamera(deviceMusicInfo.getmDevUID());
					if(deviceInfo!=null){
						deviceMusicInfo.mRoomIndex = deviceInfo.roomIndex;
					}
					mMusicHandler.sendEmptyMessage(103);
				}else{
					// The gateway's status goes only to the static field. Message 108 just redraws
					// the list, since the adapter shows it separately.
					mGateWayDeviceMusicInfo=deviceMusicInfo;
					mMusicHandler.sendEmptyMessage(108);
				}
			}

			@Override
			public void onBluetoothMusic(boolean isSucess,
										 DeviceBlueToothMusicInfo mDeviceBlueToothMusicInfo) {

			}

			@Override
			public void onMute(boolean isSuccess) {

			}

			@Override
			public void onRepeat(boolean isSuccess) {

			}

			@Override
			public void onShuffle(boolean isSuccess) {

			}

			@Override
			public void onMusicChanged(boolean isSuccess,
					DeviceMusicInfo info, boolean end) {

			}

			@Override
			public void onNext(boolean isSucess) {

			}

			@Override
			public void onPrevious(boolean isSucess) {

			}

			@Override
			public void onPlaylistData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onArtistData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onAlbumData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onMusicData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onTrackData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onSeek(boolean isSuccess) {

			}

			@Override
			public void onPower(boolean isSuccess) {

			}

			@Override
			public void onConnect(boolean isSuccess) {

			}

			@Override
			public void onGenreData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onDisconnect(boolean isSuccess) {

			}

			@Override
			public void onError(boolean isSuccess) {
				// Posts 201 or 202. On success, 201 re-queries the sync list and the gateway
				// status and closes the room dialog.
				if(isSuccess){
					mMusicHandler.sendEmptyMessage(201);
				}else{
					mMusicHandler.sendEmptyMessage(202);
				}
			}

			@Override
			public void onLoading(boolean isSuccess) {
				// On success, 107 follows the same path as a successful add to the sync group. On
				// failure, message 200 shows a failure toast.
				if(isSuccess){
					mMusicHandler.sendEmptyMessage(107);

				}else{
					mMusicHandler.sendEmptyMessage(200);
				}
			}

			@Override
			public void onDeviceData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onVolume(int volume) {

			}

			@Override
			public void onCoverData(boolean success, boolean end,
					byte[] data) {

			}

			@Override
			public void onLyricData(boolean success, boolean end,
					byte[] data) {

			}



			@Override
			public void onBluetoothSystem(boolean isSucess,
					 DeviceBlueToothSystemInfo info) {
			}

			@Override
			public void onBuffering(boolean isSucess) {

			}

			@Override
			public void onSync(boolean isSuccess) {

			}

			@Override
			public void onReset(boolean isSuccess) {

			}

			@Override
			public void onLock(boolean isSuccess) {

			}

			@Override
			public void onUnlock(boolean isSuccess) {

			}

			@Override
			public void onPair(boolean isSuccess) {

			}

			@Override
			public void onUnpair(boolean isSuccess) {

			}

		});
	}
	/**
	 * mControlMusicInterface and mMusicHandler are instance-field initializers, so they already
	 * exist when the adapter is wired here. The newer_* views look up the same ids as the
	 * eyedothead_* views, so the gateway row gets the same listener twice.
	 */
	public void initView(){
		TextView newer_gateway_name_tv= (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		newer_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
		setViewState(newer_gateway_name_tv, message_noread_reddot_img);
		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);
		
		device_category_name_tv = (TextView)findViewById(R.id.device_category_name_tv);
		device_control_img = (ImageView) findViewById(R.id.device_control_img);
		device_control_tv = (TextView) findViewById(R.id.device_control_tv);
		device_control_listview = (ListView)findViewById(R.id.device_control_listview);
		mMusicListAdapter = new MusicListAdapter(EyedotControlMusicActivity.this);
		mMusicListAdapter.setControlMusicInterface(mControlMusicInterface);
		device_control_listview.setAdapter(mMusicListAdapter);
		device_category_name_tv.setText(getString(R.string.music_tv));
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv.setOnClickListener(this);
		//newer_setting_img,newer_gateway_ll,newer_info_img初始化、、、、
		newer_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		newer_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		newer_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		//newer_gateway_ll设置监听、、、、
		newer_gateway_ll.setOnClickListener(this);
		newer_next_step_tv.setVisibility(View.GONE);
		device_control_img.setVisibility(View.GONE);
		device_control_tv.setVisibility(View.GONE);
	}
	

	
	/**
	 * Opens the settings screen. Both the intent flag and overridePendingTransition(0,0) suppress
	 * the transition animation.
	 */
	public void showSettingDialog(){
		Intent intent= new Intent(EyedotControlMusicActivity.this,EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0,0);
	}

	/**
	 * Rebuilds each room's device list with music-capable cameras for the room dialog. Once a room
	 * is in mAllCameraRoomList, the contains check skips further cameras of that room. Example:
	 * room 1 with cameras A and B gets only A in getDi. Rooms with no such camera end up with an
	 * empty list.
	 */
	public void setRoomCamera(){
		mAllCameraRoomList.clear();
		for(int i=0; i<allRoom.size(); i++){
			allRoom.get(i).getDi().clear();
			RoomInfo temp = allRoom.get(i);
			if(mCameraList != null){
				for(int j=0; j<mCameraList.size(); j++){
					DeviceInfo cameraInfo = mCameraList.get(j); 
					if(cameraInfo.roomIndex == temp.getRoomIndex() && !temp.getDi().contains(cameraInfo) &&
							!mAllCameraRoomList.contains(temp) ){
						if(cameraInfo.getFgSupportMusicXMLY() > 0){
							mAllCameraRoomList.add(temp);
							temp.getDi().add(cameraInfo);
						}

					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy so that ChannelManagement stops calling into this
		// finished activity.
		ChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}
	public void showMessageDialog(){
		Intent intent= new Intent(EyedotControlMusicActivity.this,EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0,0);
	}
	
	@Override
	public void onClick(View v) {
		// The gateway row simply closes the screen, while the back button also sets result code 1
		// for the caller.
		switch(v.getId()){
			case R.id.eyedothead_gateway_ll:
				finish();
				break;
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;
			case R.id.newer_back_tv:
				setResult(1);
				finish();
				break;
		}
	}

	/**
	 * Created from a field initializer on the thread that builds the activity, so messages run on
	 * that thread's looper. All list and dialog changes are routed here.
	 */
	private Handler mMusicHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Room data pushed from the data center. Names are reassigned so the music rows show
			// the new rooms.
			case 100:
				List<RoomInfo> roomData = DataCenterManager.getInstance().getAllRoombyHander();
				if(roomData != null){
					allRoom.clear();
					for(int i = 0; i < roomData.size(); i++){
						RoomInfo roomInfo = roomData.get(i);
						allRoom.add(roomInfo);
					}
					setMusicRoomName();
					mMusicListAdapter.notifyDataSetChanged();
				}
				break;
			case 101:
				mMusicListAdapter.setData(mDeviceMusicInfoList);
				break;
			case 102:
				showToast(R.string.operation_error);
				break;
			case 103:
				mDeviceMusicInfo=null;
				setMusicRoomName();
				mMusicListAdapter.setData(mDeviceMusicInfoList);
				break;
			// The count is checked against Integer.MAX_VALUE, so the error toast and the reset
			// happen only after that many attempts. Pending 105 messages are removed first, so
			// only one refresh runs.
			case 105:
				if(getMusicPlayStateCount<Integer.MAX_VALUE){
					mMusicHandler.removeMessages(105);
					mDeviceMusicInfoList.clear();
					if(mDeviceMusicInfo!=null){
						ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDeviceMusicInfo.getmDevUID());
					}else{
						getAllDeviceMusicInfo();
					}
					getMusicPlayStateCount++;
				}else{
					showToast(R.string.music_get_error_tip);
					getMusicPlayStateCount=0;
				}
				break;
			case 106:
				matchDeviceRoom();
				break;
			// After the sync group is edited, the target is cleared, the list is rebuilt, the sync
			// list is re-read and the dialog is closed.
			case 107:
				mDeviceMusicInfo = null;
				getAllDeviceMusicInfo();
				ChannelManagement.getInstance().getSyncPlayList(MainEyedotAppActivity.currentGatewayInfo.UID);
				ToastUtils.show(EyedotControlMusicActivity.this,getString(R.string.edit_success), Toast.LENGTH_SHORT);
				mSelectRoomDialog.dismiss();
				break;
			case 108:
				mMusicListAdapter.notifyDataSetChanged();
				break;
			case 109:
				mDeviceMusicInfo = null;
				ChannelManagement.getInstance().getSyncPlayList(MainEyedotAppActivity.currentGatewayInfo.UID);
				ToastUtils.show(EyedotControlMusicActivity.this,getString(R.string.edit_success), Toast.LENGTH_SHORT);
				mSelectRoomDialog.dismiss();
				break;
			case 110:
				getAllDeviceMusicInfo();
				break;
			case 200:
				ToastUtils.show(EyedotControlMusicActivity.this,getString(R.string.edit_failure), Toast.LENGTH_SHORT);
				break;
			case 201:
				showToast(R.string.edit_success);
				ChannelManagement.getInstance().getSyncPlayList(MainEyedotAppActivity.currentGatewayInfo.UID);
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(DataCenterManager.currentGatewayInfo.UID);
				mSelectRoomDialog.dismiss();
				break;
			case 202:
				showToast(R.string.edit_failure);
				break;
			case 1118:
				String devUid = ((DeviceMusicInfo)msg.obj).getmDevUID();
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(devUid);
				break;
			// On a speak-parameter result for the gateway, the gateway's spValue is pushed to each
			// sync-group device, so they all play at the same level.
			case 1111:
				ToastUtils.show(EyedotControlMusicActivity.this,getString(R.string.edit_success), Toast.LENGTH_SHORT);
				String muidSetSpeak = (String)msg.obj;
				if(muidSetSpeak.equals(DataCenterManager.currentGatewayInfo.UID)){
					for(int i=0;i<mDeviceInfoList.size();i++){
						DeviceInfo deviceInfo = mDeviceInfoList.get(i);
						deviceInfo.spValue = DataCenterManager.currentGatewayInfo.spValue;
						ChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, deviceInfo.spValue);
					}
				}
				mMusicListAdapter.notifyDataSetChanged();
				break;
			// The dialog is shown first, then the room and device data are recomputed and handed
			// to it.
			case 1115:
				mSelectRoomDialog.show();
				setRoomCamera();
				mSelectRoomDialog.setData(mAllCameraRoomList);
				mSelectRoomDialog.setDeviceData(mDeviceSelectInfoList);

				break;
			case 1116:
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
				break;
			case 1117:
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(DataCenterManager.currentGatewayInfo.UID);
				break;
			case 1998:
				mMusicListAdapter.notifyDataSetChanged();
				break;
			case 1997:
				String muid = (String) msg.obj;
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(muid);
				break;
			// Camera list pushed from the data center. The refresh is skipped only when both the
			// old and new sizes are 0. For example, 0 to 0 skips it, while 0 to 3 or 3 to 3 runs
			// it.
			case 11122:
				int sizes1 = mCameraList.size();
				List<DeviceInfo> list = DataCenterManager.getInstance().getAllCameraListbyHander();
				if (list != null) {
					mCameraList.clear();
					for (int j = 0; j < list.size(); j++) {
						DeviceInfo deviceInfo1 = list.get(j);
						mCameraList.add(deviceInfo1);
					}
				}
				if (mCameraList.size() != sizes1 || sizes1 != 0) {
					ChannelManagement.getInstance().getSyncPlayList(DataCenterManager.currentGatewayInfo.UID);
					new Thread(new CameraStartTask()).start();
					getAllDeviceMusicInfo();
				}
				break;
			}
		}
	};

	/**
	 * Each control stores the device in mDeviceMusicInfo before sending a command, so onPlayState
	 * can refresh just that device. Each method passes its own fixed integer to
	 * controlMusicPlayStatus.
	 */
	MusicListAdapter.ControlMusicInterface mControlMusicInterface = new MusicListAdapter.ControlMusicInterface() {
		
		@Override
		public void controlMusicPlayPauseStatus(DeviceMusicInfo deviceMusicInfo) {
			mDeviceMusicInfo = deviceMusicInfo;
			ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceMusicInfo.getmDevUID(), 1);
		}
		
		@Override
		public void controlMusicPlayStatus(DeviceMusicInfo deviceMusicInfo) {
			mDeviceMusicInfo = deviceMusicInfo;
			ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceMusicInfo.getmDevUID(), 0);

		}

		@Override
		public void controlMusicPlayNextStatus(DeviceMusicInfo deviceMusicInfo) {
			mDeviceMusicInfo = deviceMusicInfo;
			ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceMusicInfo.getmDevUID(), 4);

		}

		@Override
		public void controlMusicPlayLastStatus(
				DeviceMusicInfo deviceMusicInfo) {
			mDeviceMusicInfo = deviceMusicInfo;
			ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceMusicInfo.getmDevUID(), 3);

		}

		// A new dialog replaces one that is null or already showing. The loading dialog is closed,
		// and the data is filled in by message 1115 on the handler.
		@Override
		public void showSelectRoomDialog() {

			if(mSelectRoomDialog == null || mSelectRoomDialog.isShowing()){
				mSelectRoomDialog = new SelectRoomDialog(EyedotControlMusicActivity.this);
			}
			if(dialog!=null){
				dialog.dismiss();
			}
			mMusicHandler.sendEmptyMessage(1115);
			
		}

		// Asks the user to confirm removing one camera from the sync group. Confirming sends that
		// camera's saveIndex to the gateway and then opens MusicLibraryScratchableLatexActivity
		// with a DeviceInfo carrying only the UID.
		@Override
		public void showDelIPCFromSynMusicGroyp(final DeviceMusicInfo musicInfo){
			final DeviceInfo existCamera = MainEyedotAppActivity.getexistCamera(musicInfo.getmDevUID());
			final Dialog dg = new Dialog(EyedotControlMusicActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
			View view = dg.getLayoutInflater().inflate(R.layout.dialog_del_sys_ipc, null);
			dg.setCanceledOnTouchOutside(false);
			TextView message_dialog_cancel_tv = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
			TextView message_dialog_confirm_tv = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
			message_dialog_cancel_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dg.dismiss();
				}
			});
			message_dialog_confirm_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					List<Integer> deviceIndexList = new ArrayList<>();
					deviceIndexList.add(existCamera.saveIndex);
					ChannelManagement.getInstance().delIPCFromSynMusicGroup(DataCenterManager.currentGatewayInfo.UID,deviceIndexList);
					Intent intent = new Intent(EyedotControlMusicActivity.this,MusicLibraryScratchableLatexActivity.class);
					Bundle bundle = new Bundle();
					DeviceInfo deviceInfo = new DeviceInfo();
					deviceInfo.UID = musicInfo.getmDevUID();
					bundle.putSerializable("deviceInfo",deviceInfo);
					intent.putExtras(bundle);
					startActivity(intent);

					dg.dismiss();
				}
			});
			dg.setContentView(view);
			dg.show();
		}
	};
	@Override
	public void CallBackGetWIFIList(String muid, byte[] data,
			int listSize) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String muid,
			byte[] data, int size) {
		
	}

	@Override
	public void CallBackCameraAdvanceInfo(String muid, String HWVer,
			String SWVer, int FGFunction, int HeartInterval, int AlarmTime,
			int VideoTime, int VideoQuality, int AlarmMode, int BatteryRange,
			int FormateDisc, int DiscSpaces, int RecordType, int VideoMode,
			int AreaSelect, int BoxMode, int FGSetZone, int Valtage,
			int RGTimeLapse, int FGOSDParam, int ADVEnable, int ADVAreaNo,
			int IRLEDParam, int RecordEnable, int RecordTime,int FgDeviceSupportWifi,
			int ExtFunction, int ExtMode, int ExtState,
			byte[] DDNS_ServerName, String DDNS_User,
			String DDNS_Pwd, String DDNS_Host, String DDNS_Mail,
			String Mac, int DiscStatus) {
		// Advance info is stored only for a camera that MainEyedotAppActivity already knows.
		// Replies for other UIDs are dropped.
		DeviceInfo existCamera = MainEyedotAppActivity.getexistCamera(muid);
		if(existCamera != null)
		existCamera.setCameraAdvanceInfo(muid, HWVer, SWVer, FGFunction, HeartInterval, AlarmTime, VideoTime, VideoQuality, AlarmMode, BatteryRange, FormateDisc, DiscSpaces, RecordType, VideoMode, AreaSelect, BoxMode, FGSetZone, Valtage, RGTimeLapse, FGOSDParam, ADVEnable, ADVAreaNo, IRLEDParam, RecordEnable, RecordTime,FgDeviceSupportWifi, ExtFunction, ExtMode, ExtState, DDNS_ServerName, DDNS_User, DDNS_Pwd, DDNS_Host, DDNS_Mail, Mac);
	}
	
	@Override
	public void CallBack_SetMICParamCallback(String muid, int setSuccess, int type) {
		
	}
	
	@Override
	public void CallBack_SetTimeZoneParamCallback(String muid, int ret,
			int type) {
		
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String muid, int isSetSuccess,
			int type) {
		
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String muid, int ret,
			int type) {
		
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String muid, int result,
			int type) {
		
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String muid, int result,
			int type) {
		
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String muid,
			int ret, int type) {
		
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String muid, int ret,
			int type) {
		
	}

	public void CallBack_SetNewPasswordParamCallback(String muid,
			boolean isSuccess) {
		
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String muid, int ret,
			int type) {
		
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String muid, int isSetSuccess,
			int type) {
		// Message 1111 shows the toast and propagates the gateway's level. The device's advance
		// info is then re-read, and the answer arrives in CallBackCameraAdvanceInfo.
		Message msg = mMusicHandler.obtainMessage(1111);
		msg.obj = muid;
		mMusicHandler.sendMessage(msg);
		DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(muid);
		if(deviceInfo != null){
			ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
		}
	}

	@Override
	public void CallBack_SetIRParamCallback(String muid, int setSuccess,
			int type) {
		
	}

	@Override
	public void CallBack_SetPIRParamCallback(String muid, int isSetSuccess,
			int type) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String muid, int ret,
			int type) {
		
	}

	@Override
	public void getWifiState(String muid, int index, int state) {
		
	}

	@Override
	public void callBack433Data(String muid, byte[] data,
			int datatype, int editCmd, int allCounts, int saveIndex,
			int endFlag, int dataSize, int result) {
		
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String muid, int isSuccess,
			int type) {
		
	}

	public void callBackIpcAllConfiguration(boolean isSuccess) {
		
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean isSuccess) {
		
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isSuccess) {
		
	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
		
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String muid,
			byte[] data, int sensortype, int iota,
			int preset, int sourceid, int res1, int res2) {
		
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String muid, UpdateType updateType) {
		
	}

	@Override
	public void callBack_PushEventData(String muid,
			byte[] data, int type, int flag,
			int preset, int sourceid, int res1, int res2,
			int res3) {
		
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String muid, String model, String ver, int resolution, int frameRate, int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode, int __bright, int __contrast, int __hue, int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode, int playVolume, int video_event_preset) {
		
	}


	public void getNvrDeviceInfoCallback(String muid, String nvrDeviceId,
			String cameraId, String channel, String status,
			String name, String type,
			byte[] data) {
		
	}
	/**
	 * Maps login status codes from LoginDeviceDispatcher to the device's displayed state. The
	 * gateway UID is always marked connected, whatever the code. For other devices, codes 3, 5, 6,
	 * 7 and 8 count as disconnects and may start a reconnect, 9 marks the session limit, 0 marks
	 * connecting, 2 marks connected, and 10 logs in again with the stored credentials.
	 */
	public void setLoginCallback() {
		login.setCallback(new StatusListener() {
			@Override
			public void onStatus(boolean success) {

			}

			@Override
			public void onStatusDetail(int code, String UID, boolean isAdmin, int result) {

				LogHelper.d(getClass().getSimpleName(), "  message=" + code+ "currentGatewayInfo.UID ="+UID);
				// Codes for UIDs not known to MainEyedotAppActivity are ignored.
				DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(UID);
				if(deviceInfo != null){
					deviceInfo.connectionStatus = code;
					if(UID.equals(DataCenterManager.currentGatewayInfo.UID)){//直连
						deviceInfo.Status = getHelper().getString(R.string.state_connected);
						deviceInfo.online = true;
						deviceInfo.offline = false;
						deviceInfo.lineing = false;
						deviceInfo.viewAccount = DataCenterManager.currentGatewayInfo.viewAccount;
						deviceInfo.viewPassword = DataCenterManager.currentGatewayInfo.viewPassword;
						deviceInfo.isWrongpassword = false;
						// Message 1997 asks for the device's current play status now that it is
						// reachable.
						Message msg = mMusicHandler.obtainMessage(1997);
						msg.obj  = UID;
						mMusicHandler.sendMessage(msg);
					}else{
						if(code == 2){
							Message msg = mMusicHandler.obtainMessage(1997);
							msg.obj  = UID;
							mMusicHandler.sendMessage(msg);
						}

						if(code==5 ||code==3 ||code==6 || code==7 || code==8){
							if(deviceInfo!=null){
								deviceInfo.Status = getHelper().getString(R.string.state_disconnected);
								deviceInfo.online = false;
								deviceInfo.offline = true;
								deviceInfo.lineing = false;
								mMusicHandler.sendEmptyMessage(1998);
							}
							ChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
							// Example: with the last attempt at 8000 ms, a failure at 10000 is
							// within 3000 ms and schedules nothing, while one at 12000 schedules a
							// reconnect.
							nowtime = System.currentTimeMillis();
							if((nowtime - lasttime) > 3000){
								lasttime = nowtime;
								if(connectdevice == null){
									connectdevice = new DeviceReconnectTask(deviceInfo.UID);
								}else{
									// reconnect() runs the task right away. The postDelayed below
									// can then run it again after 1000 ms for the same UID.
									connectdevice.reconnect(deviceInfo.UID);
								}

								// lineing was set to false above, so in practice only
								// connect_count, which must be under 2, limits scheduling.
								if(!deviceInfo.lineing && deviceInfo.connect_count<2){
									mMusicHandler.postDelayed(connectdevice, 1000);

								}
							}
						}

						if(code ==9){
							if(deviceInfo!=null){
								deviceInfo.Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
								deviceInfo.online = false;
								deviceInfo.offline = true;
								deviceInfo.lineing = false;
								mMusicHandler.sendEmptyMessage(1998);
							}
							ChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
						}




						if(code ==0){
							deviceInfo.Status = getHelper().getString(R.string.state_connecting);
							deviceInfo.online = false;
							deviceInfo.offline = false;
							deviceInfo.lineing = true;
							mMusicHandler.sendEmptyMessage(1998);
						}
						if(code == 2){
							deviceInfo.Status = getHelper().getString(R.string.state_connected);
							deviceInfo.online = true;
							deviceInfo.offline = false;
							deviceInfo.lineing = false;
							deviceInfo.isWrongpassword = false;
							Message msg = mMusicHandler.obtainMessage(1997);
							msg.obj = UID;
							mMusicHandler.sendMessage(msg);
						}else if(code == 8){
							deviceInfo.isWrongpassword = true;
							mMusicHandler.sendEmptyMessage(1998);
						}else if(code!=10){
							mMusicHandler.sendEmptyMessage(1998);
						}else if(code==10){
							// Code 10 retries the login with the account and password cached on
							// the device, and marks it as connecting.
							ChannelManagement.getInstance().loginDevice(deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
							deviceInfo.lineing = true;
							mMusicHandler.sendEmptyMessage(1998);
						}
					}
				}

			}

		});
	}
	/**
	 * Reconnects one device at a time. The UID given to the constructor or to reconnect() selects
	 * which cached camera the background loop works on.
	 */
	class DeviceReconnectTask implements Runnable{
		private String deviceUid;

		public void reconnect(String UID) {
			deviceUid = UID;
			run();
		}

		public DeviceReconnectTask(String UID) {
			deviceUid = UID;
		}


		@Override
		public void run() {

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {

				}
				@Override
				protected Void doInBackground(Void... params) {
					Log.v("",deviceUid +"   run Thread-->>"+Thread.currentThread());
					DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(deviceUid);
					String UID = deviceUid;
					// offline and connect_count are re-read on each pass, so a login callback that
					// marks the device online ends the loop. Each pass stops the link, waits 2000
					// ms, starts it again and waits another 2000 ms. Starting from a count of 0,
					// that is at most two passes, about 8 seconds.
					while(deviceInfo != null && deviceInfo.offline && deviceInfo.connect_count<2){
						deviceInfo.connect_count++;
						ChannelManagement.getInstance().StopPPPP(UID);
						try {
							Thread.sleep(2000);
							LogHelper.e("",  " sleep run Thread-->>"+Thread.currentThread());
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						StartCamera.StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
						try {
							Thread.sleep(2000);
							LogHelper.e("",  " sleep run Thread-->>"+Thread.currentThread());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					onReconnectFinished(result);

				}


				// Runs on the UI thread after the loop ends. It currently does nothing, so no UI
				// change follows a reconnect attempt.
				private void onReconnectFinished(Void result){


				}


			}.execute();
		}
	}
	/**
	 * Starts connections for every camera in mCameraList. The false argument is passed through to
	 * StartCamera. Exceptions are swallowed, so a failure here leaves the list unchanged and
	 * reports nothing.
	 */
	class CameraStartTask implements Runnable {
		@Override
		public void run() {
			try {
				StartCamera.StartCameraPPPP(mCameraList,false);
			}catch (Exception e){
			}

		}
	}
}
