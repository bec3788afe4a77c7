/*
 * Shows a gateway's rooms as a scrolling row of tabs and lists each room's controllable devices
 * beneath the selected tab, keeping their on/off, dimmer and curtain values current. Room, device,
 * finger-lock, multi-channel name and infrared data are read from DataCenterManager in initData
 * and again when datahandler receives update messages; each path rebuilds the flat device lists
 * and ends in fillData, which buckets devices into rooms and redraws the tabs. Sensor states
 * arrive through a callback as message 98 for each state and 97 at the end, both on mHandeler. A
 * background loop asks for a full state refresh every DelaySecCtl seconds unless a control
 * happened within that window. Non-admin users on gateways whose versionData is 5 or more see only
 * authorized rooms, filtered on message 3. Chunked music text from a callback proxy is parsed into
 * category, tag, album, track and song lists by mXiMaLaYaHandler, and some results trigger the
 * next request.
 */
package com.sylato.calvanix;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.IntEventListener;
import com.calvanix.callback.MusicListener;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceStateIndexListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.speech.VoiceControler;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.bean.XiMaLaYaSong;
import com.sylato.calvanix.bean.XiMaLaYaTag;
import com.sylato.calvanix.bean.XiMaLaYaTrack;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's state-change callback through StateChanged, so a control on certain
 * device types schedules an early state refresh.
 */
public class DeviceControlActivity extends BaseActivity implements android.view.View.OnClickListener, ChangeStateCallback{

	/**
	 * True once views and data are set up; onResume skips its registration on large screens until
	 * it is set, and onConfigurationChanged runs its setup only while it is false.
	 */
	private boolean hasSetUpAllView ;
	private ImageView image;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Offset added to a tab index to give the id of the indicator bar below it, so tab i has id i
	 * and its bar has id NUM+i; the ids stay distinct while there are fewer than NUM rooms.
	 */
	private final int NUM=1000000;
	/**
	 * Scale factor against a 720-pixel reference: screen height on large screens, width otherwise.
	 * For example a screen 1080 pixels wide on a phone gives 1.5. It scales tab widths and
	 * margins.
	 */
	private double num;
	
	private LinearLayout live_room_empty;
	
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private ListView device_listv;
	
	
	
	private LinearLayout  mRadioGroup_content;
	private LayoutParams params;
	/**
	 * Index of the tab drawn as selected when the tab row is built; nothing in this class changes
	 * it from 0, so the first room is preselected after every rebuild.
	 */
	private int  columnSelectIndex=0;
	
	private ImageView  left_iv;
	/**
	 * Rooms currently shown; for restricted users it is replaced by the authorized subset on
	 * message 3.
	 */
	private List<RoomInfo>          allRoom=new ArrayList<RoomInfo>();
	/**
	 * Controllable devices with bluetooth repeats dropped and finger locks appended; the voice
	 * controller is handed this list.
	 */
	private List<RoomDeviceInfo>  allsensorDevices=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo>  allFingerLockDevices=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo>  allIrDevices=new ArrayList<RoomDeviceInfo>();
	/**
	 * allsensorDevices plus allIrDevices, rebuilt in fillData and then split into rooms by
	 * roomIndex.
	 */
	private List<RoomDeviceInfo>  allRoomDevices=new ArrayList<RoomDeviceInfo>();
	/***
	 * 所有蓝牙设备列表
	 */
	private List<RoomDeviceInfo>  mBlueToothList = new ArrayList<RoomDeviceInfo>();
	
	DeviceDispatcher mDeviceCallBack=DeviceDispatcher.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	private DeviceControlAdapter mDeviceControlAdapter;
	/**
	 * Room of the last tapped tab; null until a tab is tapped, which onResume and message 333
	 * check before reading its devices.
	 */
	private RoomInfo rm;
	private Camera mMyCamera;

	CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager=CameraInRoomDispatcher.getInstance(); 
	
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/***
	 * 添加远程设备数据成功标志
	 */
	private boolean isGetRoomSuccess = false;
	private boolean isGetRoomDeviceSuccess = false;
	private boolean isGetFingerLockDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private boolean isGetCameraSuccess = false;
	/**
	 * Gates both the polling refresh and the state apply on message 97; set after fillData and in
	 * onResume, cleared in onPause.
	 */
	private boolean isPostSuccess = false;
	private boolean hasConfigState = false;
	
	/**
	 * 按序列号获取所有传感器状态队列
	 */
	private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
	
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();
	
	/**
	 * 添加多路传感器名字队列
	 */
	private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
	
	/**
	 * Loop flag for the polling thread; onDestroy clears it so the thread leaves its loop.
	 */
	private boolean isruning = true;
	/**
	 * Also the quiet window after a control: the polling refresh and the apply on message 97 are
	 * skipped until more than this many seconds have passed since lastCtlTime.
	 */
	private  int DelaySecCtl = 3;//延时多少秒 查询所有设备状态
	
	private List<RoomInfo>          mAuthorizeRoom=new ArrayList<RoomInfo>();
	/**
	 * Unfiltered copy of the room list; message 3 rebuilds allRoom from it before each
	 * authorization filter, so an earlier filter does not shrink later results.
	 */
	private List<RoomInfo>          mTempAllRoomList = new ArrayList<RoomInfo>();
	
	MyProgressBar dialog = null;
	
	VoiceControler		 mVoiceControler;

	private ImageView	 voice_recognizer_iv;
	
	private List<XiMaLaYaCategory> mXiMaLaYaCategoryList = new ArrayList<XiMaLaYaCategory>();
	
	private List<XiMaLaYaTag> mXiMaLaYaTagList = new ArrayList<XiMaLaYaTag>();
	
	private List<XiMaLaYaAlbum> mXiMaLaYaAlbumList = new ArrayList<XiMaLaYaAlbum>();
	
	private List<XiMaLaYaTrack> mXiMaLaYaTrackList = new ArrayList<XiMaLaYaTrack>();
	
	private List<XiMaLaYaSong> mXiMaLaYaSongList = new ArrayList<XiMaLaYaSong>();
	
	/**
	 * Track ids sent with the music list request. Message 4447 appends to it and nothing in this
	 * class clears it, so it holds the ids of every track list received.
	 */
	private List<Integer>	mIdList = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views pick it up.
		setTheme(getSystemTheme());
		setContentView(R.layout.activity_device_control);
		// Camera handle for the current gateway; its versionData, together with the user not being
		// admin, decides whether room authorization applies.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens with a gravity sensor that are not yet in landscape, setup stops here.
		// It is done once in onConfigurationChanged after the landscape switch, and onResume waits
		// for hasSetUpAllView before registering callbacks.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if( MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				return;
			 }
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	
		if(CalvaNixApplication.isLargeScreen){
			num=(double)(screenHeight)/(double)720;
		}else{
		    num=(double)(screenWidth)/(double)720;
		}
		// initView must come first, because initData and fillData use the adapter, the empty-room
		// panel and the tab container that it looks up.
		initView();
		initData();
		if(DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5){
		}
		
		isruning = true;
		
		// Runs every DelaySecCtl seconds on a background thread and sends message 10 to mHandeler
		// when data has been posted and no control happened in the last DelaySecCtl seconds; the
		// state request itself is then made from the handler's thread.
		new Thread(){
			public void run() {
				while(isruning){
					if(isPostSuccess && (System.currentTimeMillis() - lastCtlTime)>DelaySecCtl*1000){
						mHandeler.sendEmptyMessage(10);
					}
					try {
						Thread.sleep(DelaySecCtl*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
		// Created after initData, so allsensorDevices is already filled when it is handed over.
		mVoiceControler = new VoiceControler(this, allsensorDevices, mHandeler);
		// Marks setup as done; onResume checks this on large screens, and onConfigurationChanged
		// then returns early.
		hasSetUpAllView = true;
		
	}
	

	/**
	 * Fills the room and device lists from DataCenterManager's cached data and builds the screen
	 * through fillData. A progress dialog opens first; fillData closes it for admins and older
	 * gateways, while for restricted users message 3 closes it after filtering. Message 3 is only
	 * queued here, so it runs after fillData has finished.
	 */
	private void initData() {
		dialog=new MyProgressBar(DeviceControlActivity.this);
		dialog.show();
		dialog.setText(this.getText(R.string.refleshlisttxt)+"");

		if(DataCenterManager.currentGatewayInfo!=null){
			// Restricted users: this gateway's stored authorization bytes go to mHandeler as
			// message 3, which filters the rooms. If no bytes are stored, nothing is queued here.
			if(!DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5){
				/***
				 * 如果不是admin 用户，需要获取授权数据
				 */
				Map<String,byte[]> mAuthorizeRoomMap = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if(mAuthorizeRoomMap != null){
					byte[] mAuthroomByte=mAuthorizeRoomMap.get(DataCenterManager.currentGatewayInfo.UID);
					if(mAuthroomByte!=null){
						Message authMsg=mHandeler.obtainMessage(3);
						authMsg.obj=mAuthroomByte;
						mHandeler.sendMessage(authMsg);
					}
				}
			}
		
		}
		
		//房间
		List<RoomInfo> rr=DataCenterManager.getInstance().getAllRoom();
		// An empty or missing room list shows the empty panel at once; fillData may change it
		// again through the tab setup.
		if(rr==null || rr.size()==0){
			live_room_empty.setVisibility(View.VISIBLE);
		}
		if(rr!=null){
			allRoom.clear();
			mTempAllRoomList.clear();
			for (int k = 0; k < rr.size(); k++) {
				// Every room's isAuthorization is reset to false before any authorization filter
				// runs.
				rr.get(k).isAuthorization = false;
				allRoom.add(rr.get(k));
			}
			// mTempAllRoomList keeps this full list for message 3 to filter from.
			mTempAllRoomList.addAll(allRoom);
			isGetRoomSuccess = true;
		}
		
		//可控房间设备
		List<RoomDeviceInfo> sd=DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if(sd!=null){
			allsensorDevices.clear();
			mBlueToothList.clear();
	
			
			for (int k = 0; k < sd.size(); k++) {
				RoomDeviceInfo roomDevice = sd.get(k);
				// Devices of original type 37 are given the SWITCH_PROGRESS_1 adapter type before
				// they are listed.
				if(roomDevice.originalType == 37){
					roomDevice.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
				}
				// addBlueTooth records type 27 entries and rejects a repeat of a type and index it
				// has already recorded.
				boolean isCanAdd = addBlueTooth(sd,k);
				if(isCanAdd){
					// Type 27 keeps the trimmed tempName that addBlueTooth set; every other type
					// copies deviceName.
					if(roomDevice.originalType != 27){
						roomDevice.tempName = roomDevice.deviceName;
					}
					allsensorDevices.add(roomDevice);
				}
			}
			isGetRoomDeviceSuccess = true;
		}
		
		//设备指纹锁
		List<sSensorInfoType> allsdevices=DataCenterManager.getInstance().getAllSensorDevices();
		if(allsdevices!=null){
			allFingerLockDevices.clear();
			for (int k = 0; k < allsdevices.size(); k++) {
				sSensorInfoType dinfo=allsdevices.get(k);
				// Only sensors of type 33 become finger-lock entries, and the originalType of the
				// new RoomDeviceInfo is overwritten with 33.
				if(dinfo.getbSensorType()==33){
					RoomDeviceInfo fingerLock=new RoomDeviceInfo(dinfo);
					
					//类型修正
					fingerLock.originalType= 33;
					allFingerLockDevices.add(fingerLock);
				}
			}
			
			isGetFingerLockDeviceSuccess = true;
		}
		// Finger locks are appended only when both lists were read, so they follow the
		// controllable devices in allsensorDevices.
		if(isGetRoomDeviceSuccess && isGetFingerLockDeviceSuccess){
			allsensorDevices.addAll(allFingerLockDevices);
		}
		
		/***
		 * 多路传感器通道名字，存储在一个集合中
		 */
		List<sSensorInfoType> multmlist=DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if(multmlist!=null){
			mMultiChannelSensorNameList.clear();//删除旧的数据
			for (sSensorInfoType multisensor : multmlist) {
				mMultiChannelSensorNameList.add(multisensor);
			}
			
		}
		
		/***
		 * 给所有多路传感器赋通道名字
		 */
		setMultiSensorChannelName(allsensorDevices);
		
		
		// Infrared keys are kept in their own list and joined with the other devices only in
		// fillData.
		List<AVIOCTRLDEFs.sSensorInfoType> IrDevice=DataCenterManager.getInstance().getAllIrKey();
		if(IrDevice!=null){
			allIrDevices.clear();
			for (int k = 0; k < IrDevice.size(); k++) {
				allIrDevices.add(new RoomDeviceInfo(IrDevice.get(k)));
			}
			isGetRemoteDeviceSuccess = true;
		}
		
		
		// Draws once with whatever data was cached; datahandler messages call fillData again when
		// fresh data arrives.
		fillData();
		
		// Each control report stamps lastCtlTime, which holds back the polling refresh and the
		// state apply on message 97 for the next DelaySecCtl seconds.
		DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener() {
			
			@Override
			public void onChanged(boolean success) {
				lastCtlTime = System.currentTimeMillis();
			}
		});
	
	}
	
	/***
	 * 是否可以添加该设备（蓝牙设备防止重复添加）
	 * @param sd
	 * @param pos
	 * @return
	 */
	private boolean addBlueTooth(List<RoomDeviceInfo> sd,int pos){
		//防止重复添加
		for(int i = 0;i < mBlueToothList.size();i ++){
			RoomDeviceInfo roomDevice = mBlueToothList.get(i);
			// A device is a repeat when a recorded entry has the same originalType and
			// deviceIndex. Only type 27 entries are ever recorded, so only type 27 repeats are
			// rejected; two type 27 entries with index 4 keep only the first.
			if(sd.get(pos).originalType == roomDevice.originalType){
				if(sd.get(pos).deviceIndex == roomDevice.deviceIndex){
					return false;
				}
			}
		}
		
		if(sd.get(pos).originalType == 27){
			String tempName = sd.get(pos).deviceName;
			// For type 27 the display name is cut at the last hyphen, so "Speaker-2" becomes
			// "Speaker"; a name with no hyphen is kept whole and deviceName itself is left as it
			// was.
			int lastIndex = tempName.lastIndexOf("-");
			sd.get(pos).tempName = sd.get(pos).deviceName;
			if(lastIndex >= 0){
				sd.get(pos).tempName = sd.get(pos).tempName.substring(0,lastIndex);
			}
			mBlueToothList.add(sd.get(pos));
		}
		
		// Any device that is not a recorded repeat returns true, whatever its type.
		return true;
	}

	/**
	 * Accumulators for chunked music payloads, one per data kind. Chunks are appended until
	 * isFinish, and then a copy of the buffer is posted and the buffer is emptied, so a later
	 * transfer starts from empty text.
	 */
	StringBuffer sb = new StringBuffer();
	/**
	 * Buffer use by callback: tag holds track data (4445), album holds cover data (4446), audioStr
	 * holds lyric data (4447), playStr holds playlist data (4448), songStr holds album data (4449)
	 * and sb holds music data (4444).
	 */
	StringBuffer tag = new StringBuffer();
	StringBuffer album = new StringBuffer();
	StringBuffer audioStr = new StringBuffer();
	StringBuffer playStr = new StringBuffer();
	StringBuffer songStr = new StringBuffer();
	
	/***
	 * 数据回调
	 */
	private void setCallback(){
		// Registers the music, device-status and state-batch listeners. It runs from onResume and
		// onConfigurationChanged, and each call hands new listener objects to the managers.
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
			
			
			@Override
			public void onUnpair(boolean success) {
				
			}
			
			@Override
			public void onSync(boolean success) {
				
			}
			
			@Override
			public void onTrackInfo(boolean success, boolean isFinish,
					DeviceMusicInfo info) {
				
			}
			
			@Override
			public void onTrackData(boolean success, boolean isFinish, byte[] buf) {
				// A failed chunk is ignored and leaves the partial text in the buffer, so it is
				// joined to whatever arrives next.
				if(success){
					if(isFinish){
						tag.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("dddd", tag.toString());
						Message mes = mXiMaLaYaHandler.obtainMessage(4445);
						// A copy of the buffer is posted and the buffer is emptied, so the next
						// transfer starts from empty text.
						mes.obj = new StringBuffer(tag);
						tag.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						tag.append(StringUtils.getStringFromByte(buf));
					}
				}
				
			}
			
			@Override
			public void onSeek(boolean success) {
				
			}
			
			@Override
			public void onRepeat(boolean success) {
				
			}
			
			@Override
			public void onReset(boolean success) {
				
			}
			
			@Override
			public void onPrevious(boolean success) {
				
			}
			
			@Override
			public void onPlaylistData(boolean success, boolean isFinish,
					byte[] buf) {
				if(success){
					if(isFinish){
						playStr.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("hhhh", playStr.toString());
						Message mes = mXiMaLaYaHandler.obtainMessage(4448);
						mes.obj = new StringBuffer(playStr);
						playStr.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						playStr.append(StringUtils.getStringFromByte(buf));
					}
				}
				
			}
			
			@Override
			public void onPlayState(boolean success) {
				
			}
			
			@Override
			public void onPair(boolean success) {
				
			}
			
			@Override
			public void onPower(boolean success) {
				
			}
			
			@Override
			public void onNext(boolean success) {
				
			}
			
			@Override
			public void onMusicListChanged(boolean success, boolean isFinish,
					DeviceMusicInfo info) {
				
			}
			
			@Override
			public void onMusicInfo(DeviceMusicInfo info) {
				
			}
			
			@Override
			public void onMusicChanged(boolean success, DeviceMusicInfo info,
					boolean isFinish) {
				
			}
			
			@Override
			public void onMute(boolean success) {
				
			}
			
			@Override
			public void onMusicData(boolean success, boolean isFinish, byte[] buf) {
				if(success){
					if(isFinish){
						sb.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("nmnm", sb.toString());
						// Completed music data is handled as message 4444, which parses it as the
						// category list.
						Message mes = mXiMaLaYaHandler.obtainMessage(4444);
						mes.obj = new StringBuffer(sb);
						sb.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						sb.append(StringUtils.getStringFromByte(buf));
					}
				}
				
			}
			
			@Override
			public void onLyricData(boolean success, boolean isFinish, byte[] buf) {
				if(success){
					if(isFinish){
						audioStr.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("rrr", audioStr.toString());
						// Completed lyric data is parsed by the handler as an album's track list.
						Message mes = mXiMaLaYaHandler.obtainMessage(4447);
						mes.obj = new StringBuffer(audioStr);
						audioStr.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						audioStr.append(StringUtils.getStringFromByte(buf));
					}
				}
				
				
			}
			
			@Override
			public void onLoading(boolean success) {
				
			}
			
			@Override
			public void onLock(boolean success) {
				
			}
			
			@Override
			public void onError(boolean success) {
				
			}
			
			@Override
			public void onDisconnect(boolean success) {
				
			}
			
			@Override
			public void onDeviceName(int state, String uid) {
				
			}
			
			@Override
			public void onDeviceData(boolean success, boolean isFinish, byte[] buf) {
				
			}
			
			@Override
			public void onConnect(boolean success) {
				
			}
			
			@Override
			public void onBuffering(boolean success) {
				
			}
			
			@Override
			public void onBluetoothSystem(boolean success, DeviceBlueToothSystemInfo info) {
				
			}
			
			@Override
			public void onBluetoothMusic(boolean success, DeviceBlueToothMusicInfo info) {
				
			}
			
			@Override
			public void onArtistData(boolean success, boolean isFinish, byte[] buf) {
				
			}
			
			@Override
			public void onUnlock(boolean success) {
				
			}
			
			@Override
			public void onAlbumData(boolean success, boolean isFinish, byte[] buf) {
				if(success){
					if(isFinish){
						songStr.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("eeee", songStr.toString());
						// Completed album data is parsed by the handler as the song list.
						Message mes = mXiMaLaYaHandler.obtainMessage(4449);
						mes.obj = new StringBuffer(songStr);
						songStr.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						songStr.append(StringUtils.getStringFromByte(buf));
					}
				}
				
				
			}
			
			@Override
			public void onShuffle(boolean success) {
				
			}
			
			@Override
			public void onGenreData(boolean success, boolean isFinish, byte[] buf) {
				
			}
			
			@Override
			public void onCoverData(boolean success, boolean isFinish, byte[] buf) {
				if(success){
					if(isFinish){
						album.append(StringUtils.getStringFromByte(buf));
						LogHelper.i("ggg", album.toString());
						// Completed cover data is parsed by the handler as the album list.
						Message mes = mXiMaLaYaHandler.obtainMessage(4446);
						mes.obj = new StringBuffer(album);
						album.setLength(0);
						mXiMaLaYaHandler.sendMessage(mes);
					}else{
						album.append(StringUtils.getStringFromByte(buf));
					}
				}
				
			}
			
			@Override
			public void onVolume(int state) {
				
			}
			
			
		});
		
		
		DeviceStatusManager.getInstance().setCallback(new IntEventListener() {
			
			@Override
			public void onEvent(int deviceIndex, int originalType,  int curVal, int channelValue0, int channelValue1) {
				// Updates every entry that matches both originalType and deviceIndex; entries
				// sharing a type and index differ by channel, and each reads its own bits of
				// curVal.
				for (RoomDeviceInfo roomDeviceInfo : allsensorDevices) {
					
					if(roomDeviceInfo.originalType == originalType){
						if(roomDeviceInfo.deviceIndex == deviceIndex){
							if(roomDeviceInfo.channel==0){
								// Channel 0 reads bit 0 for on/off, bits 0-1 for curtain, and the
								// low byte of channelValue0 for the dimmer. Channel 1 reads bit 1, bits
								// 2-3 and the low byte of channelValue1. Channels 2 and 3 carry only an
								// on/off bit. For example, curVal 0b0110 gives channel 1 on with
								// curtain value 1.
								roomDeviceInfo.isOpen=(curVal>>0&0x1)==1;
								roomDeviceInfo.curtainValue=curVal>>0&0x3;
								
								roomDeviceInfo.dimmerValue=channelValue0>>0&0xFF;
							}else if(roomDeviceInfo.channel==1){
								roomDeviceInfo.isOpen=((curVal>>1)&0x1)==1;
								roomDeviceInfo.curtainValue= (curVal>>0x2)&0x3;
								
								roomDeviceInfo.dimmerValue=channelValue1>>0&0xFF;
							}else if(roomDeviceInfo.channel==2){
								roomDeviceInfo.isOpen=((curVal>>2)&0x1)==1;
							}else if(roomDeviceInfo.channel==3){
								roomDeviceInfo.isOpen=((curVal>>3)&0x1)==1;
							}
						
						}
					}
				}
				// Sent after the loop even when no entry matched; message 1001 redraws the list
				// through mHandeler.
				mHandeler.sendEmptyMessage(1001);		
			}
		});
		
		mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener(){

			@Override
			public void onDeviceState(
					DeviceStateByIndex info,
					boolean isLast) {
				// isLast marks the end of a state batch. The individual states come first as
				// message 98 and are applied together on message 97. Both go through the same
				// handler, so their order is kept.
				if(isLast){
					mHandeler.sendEmptyMessage(97);
				}else{
					Message msg = new Message();
					msg.what = 98;
					msg.obj = info;
					mHandeler.sendMessage(msg);
				}
			}
			
		});
	}
	
	/**
	 * Rebuilds allRoomDevices, sorts the rooms, redraws the tab row, then gives each room the
	 * devices whose roomIndex equals its index; a device with no matching room appears in none.
	 * The list shows the first room, matching the preselected tab 0. It ends by clearing cached
	 * states and asking the gateway for all sensor states.
	 */
	private void fillData(){
		LogHelper.i("f3", isGetRoomSuccess+"="+"isGetRoomSuccess="+isGetRoomDeviceSuccess+"="
				+ "isGetRoomDeviceSuccess="+isGetRemoteDeviceSuccess);
		allRoomDevices.clear();
		allRoomDevices.addAll(allsensorDevices);
		allRoomDevices.addAll(allIrDevices);

		// Sorting must come before initTopMenuData so tab i and allRoom.get(i) refer to the same
		// room; the tab click handler uses the tab id as that index.
		sortRoom();
		initTopMenuData();
		if(allRoom.size()>0){
			for (int k = 0; k < allRoom.size(); k++) {
				// Each room's device list is emptied first, so repeated calls do not duplicate
				// devices.
				allRoom.get(k).getRd().clear();
				for (int k2 = 0; k2 < allRoomDevices.size(); k2++) {
					if(allRoomDevices.get(k2).roomIndex==allRoom.get(k).getRoomIndex()){
						allRoom.get(k).getRd().add(allRoomDevices.get(k2));
					}
				}
			}
			mDeviceControlAdapter.setData(allRoom.get(0).getRd());
		}
		// Restricted users on gateways with versionData of 5 or more keep the dialog open until
		// message 3 has filtered the rooms.
		if(DataCenterManager.currentGatewayInfo.isAdmin || mMyCamera.versionData < 5){
			dialog.dismiss();
		}
		
		isPostSuccess = true;
		
		/**
		 * 刷新所有传感器状态
		 */
		mDeviceStateByIndexList.clear();//清空缓存的传感器状态队列
		// Cached states are dropped before the request, so message 97 does not apply per-index
		// states from an earlier round.
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
	}

	/**
	 * Looks up the views and attaches the adapter with this activity as its state-change callback.
	 * It runs again after setContentView in onConfigurationChanged, replacing the references with
	 * those of the new layout.
	 */
	private void initView() {
		left_iv=(ImageView) this.findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		this.findViewById(R.id.left_ll).setOnClickListener(this);
		mHorizontalMenuScrollView = (HorizontalMenuScrollView)findViewById(R.id.horizontal_menu_sv);		
		mRadioGroup_content = (LinearLayout) findViewById(R.id.menu_content_ll);
		device_listv=(ListView) findViewById(R.id.device_listv);
		live_room_empty=(LinearLayout) findViewById(R.id.live_room_empty);
		mDeviceControlAdapter = new DeviceControlAdapter(DeviceControlActivity.this);
		mDeviceControlAdapter.setmChangeStatebackInterface(this);
		device_listv.setAdapter(mDeviceControlAdapter);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.tx_device_control));
		nameSwitch=getResources().getStringArray(R.array.switch_tip);
		voice_recognizer_iv = (ImageView)findViewById(R.id.voice_recognizer_iv);
		// The voice button is optional here; without it no click listener is set.
		if(voice_recognizer_iv != null){
			voice_recognizer_iv.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		/*语音部分*/	
		case R.id.voice_recognizer_iv:
			mVoiceControler.showRecognizerDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the tab row from allRoom: each tab is a vertical layout holding a TextView with id
	 * i over a thin indicator bar with id NUM+i. Widths come from a text measurement scaled by
	 * num, plus fixed pixels for names whose byte length in the default charset is 30 to 49 and
	 * for screens with num below 1.
	 */
	private void initTopMenuData() {
		mRadioGroup_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHorizontalMenuScrollView.setParam(this, dm.widthPixels,
				mRadioGroup_content, findViewById(R.id.shade_left),
				findViewById(R.id.shade_right), findViewById(R.id.rl_column));
		// Names are measured with a default Paint, not the tab's styled text, and the measured
		// width is doubled.
		Paint paint = new Paint();
		TextView tv=null;
		for (int i = 0; i < allRoom.size(); i++) {
			tv= new TextView(this);
			tv.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			tv.setBackgroundResource(R.drawable.selector_radio_button);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 5, 5, 5);
			tv.setId(i);
			tv.setSingleLine(true);
			tv.setText(allRoom.get(i).getRoomName());
			tv.setTextColor(getResources().getColorStateList(
					R.color.font_style_top_menu));
			if(!CalvaNixApplication.isLargeScreen){
				tv.setTextSize(14);
			}else{
				tv.setTextSize(17);
			}
			
				
			// Example: a name measured at 40 pixels with num 1.5 and fewer than 30 bytes gives
			// (int)(40*2*1.5 + 75*1.5) = (int)232.5 = 232 pixels; with num below 1 another 30
			// pixels is added.
			if(((String) tv.getText()).getBytes().length>=30 && ((String) tv.getText()).getBytes().length<50){
				if(num<1){
					params = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+75*num+80), LayoutParams.WRAP_CONTENT); 
				}else{
					params = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+75*num+50), LayoutParams.WRAP_CONTENT);
				}
			}else{
				if(num<1){
					params = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+75*num+30), LayoutParams.WRAP_CONTENT); 
				}else{
					params = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+75*num), LayoutParams.WRAP_CONTENT);
				}
			}
			
			params.leftMargin = (int)(5*num);
			params.rightMargin = (int)(5*num);
			
			//选中指示条
			LayoutParams params1;
			// Bar width uses 108*num in place of 75*num. With num of 1 or more, names with
			// multi-byte characters and 30 to 50 bytes get 30 extra pixels; below 1 both branches
			// add 23. Example: 40 measured, num 1.5, plain name gives 120 + 162 = 282.
			if(((String) tv.getText()).getBytes().length!=((String) tv.getText()).length()&&((String) tv.getText()).getBytes().length>=30 && ((String) tv.getText()).getBytes().length<=50){
				if(num<1){
					params1 = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+108*num+23), 6);
				}else{
					params1 = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+108*num+30), 6);
				}
			}else{
				if(num<1){
					params1 = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+108*num+23), 6);
				}else{
					params1 = new LayoutParams((int)((int)paint.measureText((String) tv.getText())*2*num+108*num), 6);
				}
			}
			
			View view=new View(this);
			// The bar's id is offset by NUM so a lookup inside a tab layout can tell the text (id
			// j) from its bar (id NUM+j).
			view.setId(NUM+i);
			view.setBackgroundColor(getResources().getColor(R.color.blue_light));
			view.setVisibility(View.INVISIBLE);
			params1.leftMargin = (int)(5*num);
			params1.rightMargin = (int)(5*num);
			if(CalvaNixApplication.isLargeScreen){
				params1.topMargin = (int)(num);
			}else{
				params1.topMargin = (int)(15*num);
			}
			LinearLayout layout=new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setLayoutParams(params3);

		      // The preselected tab also sets the empty panel from its room's current device list.
		      if(columnSelectIndex==i){
		        	  tv.setSelected(true);
		        	  view.setVisibility(View.VISIBLE);
	        	  if(allRoom.get(columnSelectIndex).getRd().size()>0){
	        		  live_room_empty.setVisibility(View.GONE);
	        		}else{
	        		live_room_empty.setVisibility(View.VISIBLE);
	        	}	  
	           }
			tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					// The tab's id serves as the room index and is checked against allRoom's size
					// before use.
					if(allRoom!=null && v.getId()<allRoom.size()){	
								rm=allRoom.get(v.getId());
								// Walks every tab layout, finding tab j by id j and its bar by
								// NUM+j; the tapped tab is selected and its room's devices go to
								// the list, while all others are deselected and their layouts get
								// a white background.
								for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
									View view =mRadioGroup_content.getChildAt(j);  
									View view01=view.findViewById(j);
									View view1=view.findViewById(NUM+j);
									if(view01!=v){
										view01.setSelected(false);
					                    view1.setVisibility(View.INVISIBLE);  
					                    view.setBackgroundColor(Color.WHITE);
									}else{
										view01.setSelected(true);
										view1.setVisibility(View.VISIBLE);	
										mDeviceControlAdapter.setData(rm.getRd());
									}
								}
								
								if(rm.getRd().size()>0){
									live_room_empty.setVisibility(View.GONE);
									// Message 333 repeats the empty-panel check against rm half a
									// second later.
									datahandler.sendEmptyMessageDelayed(333,500);
								}else{
									live_room_empty.setVisibility(View.VISIBLE);
								}
						}
					
					}
			});
			       // Child i of the row holds tab i, which the click loop relies on when it looks
			       // up id j inside child j.
			       layout.addView(tv,params);
			       layout.addView(view,params1);
			       mRadioGroup_content.addView(layout,i);
		}	
	}
	
	/**
	 * Stops polling refreshes and state applies, and detaches datahandler from room, device and
	 * infrared updates while the screen is not in the foreground.
	 */
	@Override
	protected void onPause() {
		hasConfigState = false;
		isPostSuccess = false;
		DataCenterManager.getInstance().roomhandler=null;
		DataCenterManager.getInstance().devicehandler=null;
		DataCenterManager.getInstance().irkeyhandler=null;
		DataCenterManager.getInstance().camerahandler=null;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The polling thread leaves its loop the next time it checks this flag, at most one sleep
		// of DelaySecCtl seconds later.
		isruning = false;
		if(mVoiceControler != null){
			mVoiceControler.unInit();
		}
	}

	@Override
	protected void onResume() {
		//大屏幕时，界面在onConfigurationChanged中初始化完成后才执行
		if( CalvaNixApplication.isLargeScreen == false || hasSetUpAllView == true) {
			// Registers callbacks and handlers, asks the gateway for changed data and requests all
			// sensor states. Updates reach datahandler as rooms (100), devices (101), infrared
			// keys (103) and authorization (111).
			setCallback();
			isPostSuccess = true;
			hasConfigState = false;
			
			DataCenterManager.getInstance().roomhandler=datahandler;
			DataCenterManager.getInstance().devicehandler=datahandler;
			DataCenterManager.getInstance().irkeyhandler=datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler=datahandler;
			ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
			// With no tapped room yet, rm is null and the empty panel shows first; message 222
			// checks again half a second later against the preselected tab.
			if(allRoom.size()>0 && rm!=null && rm.getRd().size()>0){
				live_room_empty.setVisibility(View.GONE);
			}else{
				live_room_empty.setVisibility(View.VISIBLE);
				datahandler.sendEmptyMessageDelayed(222,500);
			}
			mDeviceStateByIndexList.clear();//清空缓存的传感器状态队列
			ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
		}
		super.onResume();
		
		CalvaNixApplication.getInstance();
		// With version suffix "25" the control area is hidden, the root gets the bg drawable and
		// the kedaxunfei text is shown.
		if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
			findViewById(R.id.control_ll).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.list_root)).setBackgroundResource(R.drawable.bg);
			findViewById(R.id.kedaxunfei_tv).setVisibility(View.VISIBLE);
		}
		if(mVoiceControler != null){
			// The speak listener is attached on every resume; its onCompleted does nothing.
			mVoiceControler.setmSpeakListen(mSpeakListen);
		}
	}
	
	
	/**
	 * Rooms as stored in the database, used only to copy sortid onto matching rooms.
	 */
	private List<RoomInfo> allRoomdb=new ArrayList<RoomInfo>();
	private void sortRoom(){
		getAllRoomIndb();
		// Copies each room's saved sortid by matching roomIndex, but skips rooms whose index has a
		// low byte of 0xFF, such as 0x1FF, which keep their current sortid. With saved rooms the
		// list is sorted by RoomInfo's own ordering; with none, RoomDataUtil.sortingRoom receives
		// the list and the database helper.
		for (RoomInfo roomInfo : allRoom) {
			for (RoomInfo rm2 : allRoomdb) {
				if(rm2.getRoomIndex()==roomInfo.getRoomIndex()&& (roomInfo.getRoomIndex()&0xff)!=0xff){
					roomInfo.sortid=rm2.sortid;
					break;
				}
			}
		}
		if(allRoomdb.size()>0){
		//直接排序
			LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
			
			Collections.sort(allRoom);
		}else{
		//排序+存放在数据库
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
			
		}
	
	}
	
	/***
	 * 从数据库中获取房间数据集合，只为了匹对排序
	 */
	private void getAllRoomIndb(){
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

	/**
	 * 按传感器序号获取状态
	 * @param id
	 * @return
	 */
	private DeviceStateByIndex getStateDevice(int id){
		// Linear search that returns the first cached state with this sensor index, or null when
		// none has arrived; message 98 keeps at most one per index.
		DeviceStateByIndex dinfo=null;
		Iterator<DeviceStateByIndex> it= mDeviceStateByIndexList.iterator();
		while (it.hasNext()) {
			DeviceStateByIndex di =  it.next();
			 if(id == di.bSensorIndex){
				 return di;
			 }
		}
		return dinfo;
	}
	
	/***
	 * 对所有设备的改变进行的通知
	 */
	@Override
	public void StateChanged(final RoomDeviceInfo dinfo) {
		// For types 15 and 36, one second after the change lastCtlTime is reset to 0 and then
		// message 10 requests all states; both are queued on mHandeler with the same delay, the
		// reset first, so the following message 97 is not held back. Other types do nothing here.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(dinfo.originalType == 15 || dinfo.originalType == 36){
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
	/**
	 * 给多路传感器添加通道名字
	 * @param tempList 所有的传感器集合
	 */
	public void setMultiSensorChannelName(List<RoomDeviceInfo> tempList) {
		// For each multi-channel sensor, walks tempList and renames each entry whose deviceIndex
		// matches as sensorName-nameN, taking name1 onward in list order. The counter resets on
		// any entry that does not match, so numbering counts only consecutive entries. Example:
		// three consecutive entries for index 7 become sensorName-name1, -name2 and -name3.
		// Because names are built from sensorName, not deviceName, calling this again gives the
		// same names.
		for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
			sSensorInfoType sensorInfo = mMultiChannelSensorNameList.get(i);
			String nameStrings[] = new String[]{
					sensorInfo.name1,sensorInfo.name2,sensorInfo.name3,sensorInfo.name4,sensorInfo.name5
			};
			int channel = 0;//所有设备中第几路传感器
			for (int j = 0; j < tempList.size(); j++) {
				RoomDeviceInfo deviceInfo = tempList.get(j);
					if(sensorInfo.getbSensorIndex() == deviceInfo.deviceIndex){
						deviceInfo.tempName = deviceInfo.deviceName = deviceInfo.sensorName+"-"+nameStrings[channel++];
					}else{
						channel = 0;
					}
				
			}
		}
		// The adapter must already exist here, so initView has to run before this method.
		mDeviceControlAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen&& !hasSetUpAllView){
			hasSetUpAllView = true;
		}else{
			return;
		}
		// The layout is inflated again before initView, so views are looked up in the new
		// hierarchy.
		setContentView(R.layout.activity_device_control);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if(CalvaNixApplication.isLargeScreen){
			num=(double)(screenHeight)/(double)720;
		}else{
		    num=(double)(screenWidth)/(double)720;
		}
		initView();
		initData();
		
		isruning = true;
		
		// Same polling loop as in onCreate, which on this path returned before starting one.
		new Thread(){
			public void run() {
				while(isruning){
					if(isPostSuccess && (System.currentTimeMillis() - lastCtlTime)>DelaySecCtl*1000){
						mHandeler.sendEmptyMessage(10);
					}
					try {
						Thread.sleep(DelaySecCtl*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
		// Created here because onCreate returned before reaching this step.
		mVoiceControler = new VoiceControler(this, allsensorDevices, mHandeler);
		// Repeats the registration that onResume skipped while hasSetUpAllView was false.
		setCallback();
		isPostSuccess = true;
		hasConfigState = false;
		
		DataCenterManager.getInstance().roomhandler=datahandler;
		DataCenterManager.getInstance().devicehandler=datahandler;
		DataCenterManager.getInstance().irkeyhandler=datahandler;
		DataCenterManager.getInstance().authorizeRoomHandler=datahandler;
		ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
		if(allRoom.size()>0 && rm!=null && rm.getRd().size()>0){
			live_room_empty.setVisibility(View.GONE);
		}else{
			live_room_empty.setVisibility(View.VISIBLE);
			datahandler.sendEmptyMessageDelayed(222,500);
		}
		mDeviceStateByIndexList.clear();//清空缓存的传感器状态队列
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
	}
	
	/**
	 * Handler on the activity's main thread for authorization filtering (3), state requests (10),
	 * state batches (98 then 97) and list redraws (1001); message 5 clears the authorized rooms
	 * and requests authorization again.
	 */
	Handler mHandeler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			//授权房间数据
			case 3:
				{
					// Restores the full room list from mTempAllRoomList, passes the bytes, that
					// list and the emptied mAuthorizeRoom to ByteUtil.setBit, then shows
					// mAuthorizeRoom as the room list. Starting from the full list every time lets
					// a new authorization result bring rooms back.
					byte[] authRoomBytes = (byte[]) msg.obj;
					LogHelper.i("roomauth", "recive_data<<<<" + StringUtils.getHex(authRoomBytes, authRoomBytes.length));
					allRoom.clear();
					mAuthorizeRoom.clear();
					allRoom.addAll(mTempAllRoomList);
					ByteUtil.setBit(authRoomBytes, allRoom, mAuthorizeRoom);
					if(mAuthorizeRoom.size()>0){
						live_room_empty.setVisibility(View.GONE);
					}else{
						live_room_empty.setVisibility(View.VISIBLE);
					}
					allRoom.clear();
					allRoom.addAll(mAuthorizeRoom);
					sortRoom();
					fillData();
					// Closes the dialog that initData opened, for the restricted-user path.
					dialog.dismiss();
					break;
				}
			case 5:
				mAuthorizeRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
				break;
			case 10:
				/**
				 * 刷新所有传感器状态
				 */
				mDeviceStateByIndexList.clear();//清空缓存的传感器状态队列
				ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
				break;
			case 97:
				// Applies cached states unless a control happened within DelaySecCtl seconds. Type
				// 10 reads bit 0; types 11 to 19 read the bit at the device's channel; 18 and 19
				// also take a dimmer from bits (channel+1)*8 to +7; 16 and 17 take a two-bit
				// curtain value at bit channel*2. Example: channel 1 and bStatus 0x00320002 give
				// on with dimmer 0x32, which is 50.
				if(isPostSuccess && (System.currentTimeMillis() - lastCtlTime)>DelaySecCtl*1000){
					for (RoomDeviceInfo deviceInfo : allsensorDevices) {
						DeviceStateByIndex sensorStatus = getStateDevice(deviceInfo.deviceIndex);
						if(sensorStatus != null){
							deviceInfo.bStatus = sensorStatus.getbSensorStatusInt();
							
							if(deviceInfo.originalType == 10){
								deviceInfo.isOpen=(deviceInfo.bStatus>>>0&0x1)==1;
							}
							if(deviceInfo.originalType>=11 && deviceInfo.originalType<=19){
								deviceInfo.isOpen=((deviceInfo.bStatus>>>deviceInfo.channel)&0x1)==1;
							}
							
							if(deviceInfo.originalType>=18 && deviceInfo.originalType<=19){
								deviceInfo.dimmerValue=deviceInfo.bStatus>>>(deviceInfo.channel+1)*8&0xFF;
							}
							if(deviceInfo.originalType>=16 && deviceInfo.originalType<=17){
								deviceInfo.curtainValue=deviceInfo.bStatus>>>deviceInfo.channel*2&0x3;
							}
						}
					}
				}
				hasConfigState = true;
				// Redraws even when the states were held back.
				mDeviceControlAdapter.notifyDataSetChanged();
				break;
			//单个传感器状态
			case 98:
				{
					// Caches one state per sensor index; a later state for an index already cached
					// is dropped, so the first reply holds until the cache is cleared before the
					// next request.
					DeviceStateByIndex state = (DeviceStateByIndex) msg.obj;
					if(state != null){
						addStateIfAbsent(mDeviceStateByIndexList, state);
					}
					break;
				}
			//刷新设备状态消息
			case 1001:
				mDeviceControlAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		// Compares only bSensorIndex, keeping the list free of repeated indexes.
		private void addStateIfAbsent(List<DeviceStateByIndex> list, DeviceStateByIndex state) {
			for (DeviceStateByIndex existing : list) {
				if(state.bSensorIndex == existing.bSensorIndex){
					return;
				}
			}
			list.add(state);
		}
	
	};

	/**
	 * Attached to the voice controller in onResume; it takes no action when recognition completes.
	 */
	VoiceControler.SpeakListen mSpeakListen = new VoiceControler.SpeakListen() {
		
		@Override
		public void onCompleted(SpeechError arg0) {
		}
	};
	
	/**
	 * Parses completed music payloads as JSON and chains requests: categories (4444) lead to a tag
	 * request, albums (4446) to the first album's tracks, and tracks (4447) to the music list by
	 * track id. A parse error is printed, and the list keeps whatever entries were added before
	 * it.
	 */
	Handler	mXiMaLaYaHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tag = msg.what;
			switch (tag) {
			/***
			 * 音频分类
			 */
			case 4444:
				// Each category needs id, kind, category_name, the three cover_url fields and
				// order_num; a missing key throws, which ends parsing at that entry.
				mXiMaLaYaCategoryList.clear();//清空分类列表
				StringBuffer strBuffer = (StringBuffer) msg.obj;
				try {
					JSONArray mJSONArray = new JSONArray(strBuffer.toString());
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject jO = mJSONArray.getJSONObject(i);
						int catId = jO.getInt("id");
						String catKind = jO.getString("kind");
						String catName = jO.getString("category_name");
						String catCoverUrlSmall = jO.getString("cover_url_small");
						String cat_cover_url_middle = jO.getString("cover_url_middle");
						String cat_cover_url_large = jO.getString("cover_url_large");
						int catOrderNum = jO.getInt("order_num");
						XiMaLaYaCategory mXiMaLaYaCategory = new XiMaLaYaCategory(catId, catKind, catName, catCoverUrlSmall, cat_cover_url_middle,
																		cat_cover_url_large, catOrderNum);
						mXiMaLaYaCategoryList.add(mXiMaLaYaCategory);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The tag request is sent whether or not parsing succeeded, with fixed arguments.
				mChannelManagement.getMusicTag(DataCenterManager.currentGatewayInfo.UID, 2, 1);//获取电台的标签
				break;

			/***
			 * 音频标签
			 */
			case 4445:
				mXiMaLaYaTagList.clear();
				StringBuffer strBuffer1 = (StringBuffer) msg.obj;
				try {
					JSONArray mJSONArray1 = new JSONArray(strBuffer1.toString());
					for (int i = 0; i < mJSONArray1.length(); i++) {
						JSONObject josonObject = mJSONArray1.getJSONObject(i);
						// kind is read only to require the key; a missing kind ends parsing.
						josonObject.getString("kind");
						String tag_name = josonObject.getString("tag_name");
						XiMaLaYaTag mXiMaLaYaTag = new XiMaLaYaTag(tag_name);
						// Every tag gets the id of the second category when at least two were
						// parsed; otherwise no category id is set here.
						if(mXiMaLaYaCategoryList.size() > 1){
							mXiMaLaYaTag.setCatID(mXiMaLaYaCategoryList.get(1).getCat_id());
						}
						mXiMaLaYaTagList.add(mXiMaLaYaTag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			
			/***
			 * 喜马拉雅专辑  ,专辑列表封面部分
			 */
			case 4446:
				mXiMaLaYaAlbumList.clear();
				StringBuffer strBuffer3 = (StringBuffer) msg.obj;
				try {
					JSONObject josnObject3 = new JSONObject(strBuffer3.toString());
					// Expects an object holding an albums array, with id, category_id and
					// album_title in each album.
					JSONArray jsonarray3 = josnObject3.getJSONArray("albums");
					for (int i = 0; i < jsonarray3.length(); i++) {
						JSONObject jO = jsonarray3.getJSONObject(i);
						int ablum_id = jO.getInt("id");
						int ablum_cat_id = jO.getInt("category_id");
						String ablum_title = jO.getString("album_title");
						XiMaLaYaAlbum mXiMaLaYaAlbum = new XiMaLaYaAlbum(ablum_id, ablum_cat_id, ablum_title);
						mXiMaLaYaAlbumList.add(mXiMaLaYaAlbum);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Requests the tracks of the first album. It is skipped when no album was parsed.
				if(!mXiMaLaYaAlbumList.isEmpty()){
					mChannelManagement.getAlbumVoiceFileList(DataCenterManager.currentGatewayInfo.UID, 
													mXiMaLaYaAlbumList.get(0).getAlbumID(), 1, 1, 20);//获取专辑下面的声音
				}
				
				break;
				
			/***
			 * 喜马拉雅专辑下的声音列表
			 */
			case 4447:
				mXiMaLaYaTrackList.clear();
				StringBuffer strBuffer4 = (StringBuffer) msg.obj;
				try {
					JSONObject josonObject = new JSONObject(strBuffer4.toString());
					// album_id, album_title and category_id are read once from the top level and
					// copied onto each track.
					int album_id = josonObject.getInt("album_id");
					String album_title = josonObject.getString("album_title");
					int category_id = josonObject.getInt("category_id");
					JSONArray respond_object_ablum_track = josonObject.getJSONArray("tracks");
					for (int i = 0; i < respond_object_ablum_track.length(); i++) {
						JSONObject jsonobject = respond_object_ablum_track.getJSONObject(i);
						int trakId = jsonobject.getInt("id");
						XiMaLaYaTrack mXiMaLaYaTrack = new XiMaLaYaTrack(trakId);
						mXiMaLaYaTrack.setAlbum_id(album_id);
						mXiMaLaYaTrack.setAlbum_title(album_title);
						mXiMaLaYaTrack.setCategory_id(category_id);
						mXiMaLaYaTrackList.add(mXiMaLaYaTrack);
						mIdList.add(mXiMaLaYaTrack.getTrakId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Sent even when parsing failed, with the whole accumulated mIdList.
				mChannelManagement.getMusicList(DataCenterManager.currentGatewayInfo.UID, mIdList);
				break;
				
			/***
			 * 歌曲列表数据
			 */
			case 4449:
				mXiMaLaYaSongList.clear();
				StringBuffer strBuffer5 = (StringBuffer) msg.obj;
				try {
					JSONObject josonObject = new JSONObject(strBuffer5.toString());
					// category_id and each track's id are read only to require those keys; each
					// track adds an empty XiMaLaYaSong.
					josonObject.getInt("category_id");
					JSONArray mJSONArray = josonObject.getJSONArray("tracks");
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject josonOb = mJSONArray.getJSONObject(i);
						josonOb.getInt("id");
						XiMaLaYaSong mXiMaLaYaSong = new XiMaLaYaSong();
						mXiMaLaYaSongList.add(mXiMaLaYaSong);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}	
	};
	
	
	/**
	 * Time in milliseconds of the last control report; 0 lets refreshes run at once. Set by the
	 * control callback, reset by StateChanged, and read by the polling thread and message 97.
	 */
	private long lastCtlTime = 0;
	
	String[]nameSwitch;
	String helpString="请问有什么需要帮助的吗？";
	
	/**
	 * Receives DataCenterManager's update notices while the screen is resumed: rooms (100),
	 * devices (101), infrared keys (103) and authorization (111), plus the delayed empty-panel
	 * checks 222 and 333. Each data case rebuilds its lists from the byHander getters, then calls
	 * fillData or starts authorization.
	 */
	Handler datahandler = new Handler(){
		public void handleMessage(Message msg) {
				switch (msg.what) {
				//房间列表
				case 100:
					 List<RoomInfo> rr=DataCenterManager.getInstance().getAllRoombyHander();
						if(rr!=null){
							allRoom.clear();
							mTempAllRoomList.clear();
							for (int k = 0; k < rr.size(); k++) {
								rr.get(k).isAuthorization = false;
								allRoom.add(rr.get(k));
							}
							// On the restricted path, fillData is not called here; the rooms are
							// drawn only from message 3, once authorization bytes are filtered.
							if(DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin &&  mMyCamera.versionData >= 5){
								mTempAllRoomList.addAll(allRoom);
								isGetRoomSuccess = true;
								ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
							}else{
								mTempAllRoomList.addAll(allRoom);
								isGetRoomSuccess = true;
								fillData();
							}
						}
					
					break;
				//可控房间设备
				case 101:
					List<RoomDeviceInfo> sensorList = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
					final List<sSensorInfoType> allSensorList = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
					List<sSensorInfoType> sensolist = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
					
					allsensorDevices.clear();
					mBlueToothList.clear();
					allFingerLockDevices.clear();
					// Follows initData's device pass: bluetooth repeats are dropped, type 33
					// finger locks are appended and channel names are applied before fillData.
					if(sensorList!=null ){
						for (int k = 0; k < sensorList.size(); k++) {
							boolean isAddInfo = addBlueTooth(sensorList, k);
							RoomDeviceInfo deviceInfo = sensorList.get(k);
							if(deviceInfo.originalType==37){
								deviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1;
							}
							if(isAddInfo){
								if(deviceInfo.originalType != 27){
									deviceInfo.tempName = deviceInfo.deviceName;
								}
								allsensorDevices.add(deviceInfo);
								
							}
						}
						
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allsensorDevices  size ="+allsensorDevices.size());
						
						isGetRoomDeviceSuccess = true;
						if(allSensorList != null){
							mMultiChannelSensorNameList.clear();
							for (sSensorInfoType allChannelSensorName : allSensorList) {
								mMultiChannelSensorNameList.add(allChannelSensorName);
							}
						}else{
							// With no multi-channel data the name list is replaced by an empty
							// one, so no entries are renamed.
							mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
						}
						
						//设备指纹锁
						if(sensolist!=null){
							
							for (int i = 0; i < sensolist.size(); i++) {
								sSensorInfoType dinfo=sensolist.get(i);
								if(dinfo.getbSensorType()==33){
									RoomDeviceInfo fingerLock=new RoomDeviceInfo(dinfo);
									fingerLock.originalType= 33;
									allFingerLockDevices.add(fingerLock);
								}
							}
							
							isGetFingerLockDeviceSuccess = true;
						}
						if(isGetRoomDeviceSuccess && isGetFingerLockDeviceSuccess){
							allsensorDevices.addAll(allFingerLockDevices);
							
						}
						
						/***
						 * 给所有多路传感器赋通道名字
						 */
						setMultiSensorChannelName(allsensorDevices);
						fillData();
					}
					
					break;
				//红外设备
				case 103:
					// The infrared list is emptied first, and fillData runs only when data
					// arrived.
					List<sSensorInfoType> allirdevices=DataCenterManager.getInstance().getAllIrKeybyHander();
					allIrDevices.clear();
					if(allirdevices!=null){
						for (int j = 0; j < allirdevices.size(); j++) {
								allIrDevices.add(new RoomDeviceInfo(allirdevices.get(j)));
						}
						LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size ="+allIrDevices.size());
						isGetRemoteDeviceSuccess = true;
						fillData();
					}
					
					break;
				//授权房间
				case 111:
						// Forwards this gateway's stored authorization bytes to message 3; nothing
						// happens when none are stored.
						Map<String,byte[]> mAuthorizeRoomMap = DataCenterManager.getInstance().getUserAuthorizeRoom();
						if(mAuthorizeRoomMap != null){
							byte[] mAuthroomByte=mAuthorizeRoomMap.get(DataCenterManager.currentGatewayInfo.UID);
							if(mAuthroomByte!=null){
								Message authMsg=mHandeler.obtainMessage(3);
								authMsg.obj=mAuthroomByte;
								mHandeler.sendMessage(authMsg);
							}
						}
					break;
           case 222:
        	   // Checks the empty panel against the preselected tab's room, at index
        	   // columnSelectIndex.
        	   if(allRoom.size()>0){
   					if(allRoom.get(columnSelectIndex).getRd().size()>0){
   						live_room_empty.setVisibility(View.GONE);
   					}else{
   						live_room_empty.setVisibility(View.VISIBLE);
   					}
   				}else{
   					live_room_empty.setVisibility(View.VISIBLE);
   				}
        	    break;
           case 333:
        	   // Checks against rm, the room of the last tapped tab.
        	   if(allRoom.size()>0&&rm!=null&&rm.getRd().size()>0){
						live_room_empty.setVisibility(View.GONE);
			}else{
				live_room_empty.setVisibility(View.VISIBLE);
			}
        	   break;
           default:
        	   break;
				}
		}
	};

}
