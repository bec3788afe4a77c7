/*
 * Groups sensor, IR and camera devices into rooms and, for the selected room, chooses between
 * playing one camera, showing a camera list, or showing an empty notice. fillData rebuilds each
 * room's device lists from allsensorDevices, allIrDevices and allcameraList. It then picks the
 * current room, falling back to the first room, and passes it to initPlayOrShowList and
 * setScenarioList. initPlayOrShowList stops any running stream, audio, talk and recording, and
 * resets the preset state. It then sets panel visibility, screen orientation and the stream label
 * from the room's camera count. Fields such as mCurrentDeviceInfo, isFirstEnter, isUpdata and
 * showNext carry state from one call to the next, and mHandeler runs the delayed follow-up
 * requests.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.RoomHDAdapter;
import java.util.List;

/**
 * Screen that shows rooms with their live camera view and device controls; it acts as click, list
 * item, bridge callback and state change listener for its own views and services.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {

	/**
	 * Rooms whose device list (getRd) and camera list (getDi) are cleared and refilled on every
	 * fillData call.
	 */
	private List<RoomInfo> allRoom;
	private List<DeviceInfo> allcameraList;
	private LinearLayout mRadioGroup_content;
	private RelativeLayout camera_list_rl;
	private TextView live_regulate_tv, camera_name;
	private RoomHDAdapter mRoomHDAdapter;
	private RoomInfo mCurrentRoomInfo;
	private LinearLayout live_room_empty;
	/**
	 * Scratch list rebuilt by fillData: sensor devices first, then IR devices, so each room's Rd
	 * list keeps that order.
	 */
	private List<RoomDeviceInfo> allRoomDevices;
	private List<RoomDeviceInfo> allsensorDevices;
	private List<RoomDeviceInfo> allIrDevices;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private ListView device_listv;
	private DeviceControlAdapter mDeviceControlAdapter;
	private LinearLayout camera_room_ll, camera_room_ll2;
	/**
	 * Camera chosen for playback; it may be replaced by DataCenterManager.currentGatewayInfo when
	 * both share a UID, and it is set to null when the view falls back to the camera list.
	 */
	private DeviceInfo mCurrentDeviceInfo;

	private boolean isFirstEnter;
	private boolean showNext;
	private ImageButton close_paly_ib;
	private boolean isUpdata;
	private boolean isFromSize1;
	private boolean fromSize0;
	private boolean fromDviSet;
	private boolean hasClick;
	protected boolean hasgeted;
	private ImageView divider_iv;
	private boolean IsmVoiceComeFromDev;
	private boolean LastIsListen;
	private boolean IsmVoiceGotoDev;
	private ImageView preset_iv;
	private LinearLayout preset_information_ll;
	private RelativeLayout preset_fl;
	private boolean isReturnToPort;
	private boolean isPlaying;
	/**
	 * -1 means no preset is selected; initPlayOrShowList resets it on every room switch.
	 */
	private int currentPresetPosition;
	private boolean isGetPresetListSuccess;
	private boolean isShowPresetPanel;
	private int mIRType;
	private boolean isLandScape;
	private boolean hasFullScrenn;
	private AlarmMessage mAlermMessge;
	private Camera mMyCamera;
	private int numCamera;
	private Monitor monitor;
	private List<PresetInfo> presetList;
	private ChannelManagement mChannelManagement;
	private List<DeviceStateByIndex> mDeviceStateByIndexList;
	private boolean isPostSuccess;
	MyProgressBar dialog;
	Handler mHandeler;
	/**
	 * Stream selector used for the label at the end of initPlayOrShowList: 1 shows the VGA text, 0
	 * HD, 2 1080p; any other value leaves the label unchanged.
	 */
	private int streamType;

	/**
	 * Runnable that starts the cameras in allcameraList with the flag false; any exception is
	 * caught and dropped, so a failure ends the task quietly.
	 */
	class CameraStartTask implements Runnable {
		public void run() {
			try {
				StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keeps the alarm carried by the broadcast and hands further work to mHandeler as message
	 * 3399, so the UI update runs on the handler's thread rather than inside onReceive.
	 */
	class AlarmReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			RealTimeImageActivity.this.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}

	}

	private void fillData() {
		// The progress dialog is dismissed before the rebuild, whether or not any rooms exist.
		ToastUtils.progressDialogDismiss();
		LogHelper.i("ddd2", IsmVoiceComeFromDev+"===IsmVoiceComeFromDev==xxxxxxxx-fillData()----"+Thread.currentThread());
		// Small screens build the top tab menu and large screens build the HD room list; later
		// steps reach mRadioGroup_content or mRoomHDAdapter to match.
		if (!CalvaNixApplication.isLargeScreen) {
			initTopMenuData();
		}else{
			initHDTopMenuData();
		}

		allRoomDevices.clear();
		allRoomDevices.addAll(allsensorDevices);
		allRoomDevices.addAll(allIrDevices);
		// With no rooms, this whole block is skipped: no room is selected, the dialog is not
		// dismissed here and hasgeted stays unchanged; the state list is still cleared and the
		// status query still scheduled.
		if (allRoom.size() > 0) {
			for (int i = 0; i < allRoom.size(); i++) {
				((RoomInfo) allRoom.get(i)).getRd().clear();
				for (int j = 0; j < allRoomDevices.size(); j++) {
					if (((RoomDeviceInfo) allRoomDevices.get(j)).roomIndex == ((RoomInfo) allRoom.get(i))
							.getRoomIndex()) {
						if (!((RoomInfo) allRoom.get(i)).getRd().contains(allRoomDevices.get(j))) {
							((RoomInfo) allRoom.get(i)).getRd().add(allRoomDevices.get(j));
						}
					}
				}
				((RoomInfo) allRoom.get(i)).getDi().clear();
				// A null camera list leaves every room's Di empty, which initPlayOrShowList treats
				// as a room without cameras.
				if (allcameraList != null) {
					for (int k = 0; k < allcameraList.size(); k++) {
						if (((DeviceInfo) allcameraList.get(k)).roomIndex == ((RoomInfo) allRoom.get(i)).getRoomIndex()) {
							if (!((RoomInfo) allRoom.get(i)).getDi().contains(allcameraList.get(k))) {
								((RoomInfo) allRoom.get(i)).getDi().add(allcameraList.get(k));
							}
						}
					}
				}
			}
			if (!CalvaNixApplication.isLargeScreen) {
				// Three cases. On first entry with no selection, room 0 becomes current. With a
				// current room, that room is kept and refreshed. Otherwise room 0 is shown, but
				// mCurrentRoomInfo stays null, and the first tab's text is selected and its second
				// child shown.
				if (isFirstEnter && mCurrentRoomInfo == null) {
					mDeviceControlAdapter.setData(((RoomInfo) allRoom.get(0)).getRd());
					mCurrentRoomInfo = (RoomInfo) allRoom.get(0);
					
					setScenarioList(mCurrentRoomInfo);
					initPlayOrShowList((RoomInfo) allRoom.get(0));
				} else if (mCurrentRoomInfo != null) {
					initPlayOrShowList(mCurrentRoomInfo);
					setScenarioList(mCurrentRoomInfo);
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
				} else {
					mDeviceControlAdapter.setData(((RoomInfo) allRoom.get(0)).getRd());
					setScenarioList(((RoomInfo) allRoom.get(0)));
					initPlayOrShowList((RoomInfo) allRoom.get(0));
					if(!CalvaNixApplication.isLargeScreen){
						LinearLayout layout = (LinearLayout) mRadioGroup_content.getChildAt(0);
						((TextView) layout.getChildAt(0)).setSelected(true);
						layout.getChildAt(1).setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Large screen: the chosen room gets isHdSelect set and the adapter is notified so
				// the HD list redraws the highlight.
				if (mCurrentRoomInfo == null) {
						mDeviceControlAdapter.setData(((RoomInfo) allRoom.get(0)).getRd());
						((RoomInfo) allRoom.get(0)).isHdSelect = true;
						mCurrentRoomInfo = (RoomInfo) allRoom.get(0);
						
						initPlayOrShowList((RoomInfo) allRoom.get(0));
						setScenarioList((RoomInfo) allRoom.get(0));
					
					mRoomHDAdapter.notifyDataSetChanged();
					LogHelper.i("gf",isFirstEnter+"--"+"initPlayOrShowList(allRoom.get(0))");
				} else if (mCurrentRoomInfo != null) {
						mCurrentRoomInfo.isHdSelect = true;
						initPlayOrShowList(mCurrentRoomInfo);
						setScenarioList(mCurrentRoomInfo);
					
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
					LogHelper.i("gf",isFirstEnter+"--"+"initPlayOrShowList(mCurrentRoomInfo)");
					mRoomHDAdapter.notifyDataSetChanged();
				}
			}
			isPostSuccess = true;
			// The waiting dialog closes here only for admin gateways or when the camera's
			// versionData is below 5; otherwise it stays open after this call.
			if(DataCenterManager.currentGatewayInfo.isAdmin||mMyCamera.versionData<5)
				dialog.dismiss();
			hasgeted = true;
		}
		// Old per-index states are dropped before the fresh query; the query runs 3000 ms later
		// and is skipped if no gateway is current by then.
		mDeviceStateByIndexList.clear();
		mHandeler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(DataCenterManager.currentGatewayInfo != null)
					ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(DataCenterManager.currentGatewayInfo.UID);
			}
		}, 3000);
		LogHelper.i("ddd2", IsmVoiceComeFromDev+"===IsmVoiceComeFromDev==xxxxxxxx-fillData()-----"+"=IsmVoiceGotoDev"+IsmVoiceGotoDev);
	}

	/**
	 * Sends a login for each camera in turn and sets lineing right after sending, not after any
	 * reply. Between logins it sleeps 100 ms on the calling thread, so 10 cameras block for about
	 * one second; interruptions are ignored.
	 */
	private void StartCameraPPPPLogin() {
		int mCount = allcameraList.size(); // returns total of items in the list
		for (int i = 0; i < mCount; i++) {
			DeviceInfo device = allcameraList.get(i);
			mChannelManagement.loginDevice(device.UID, device.viewAccount, device.viewPassword);
			device.lineing = true;
			try {
				Thread.sleep(100);
				LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
			} catch (Exception e) {
			}
		}
	}

	private void initPlayOrShowList(RoomInfo rinfo) {
		// The divider shows when the room has sensor or IR devices; the empty notice shows only
		// when the room has neither those devices nor cameras.
		if (rinfo.getRd().size() > 0) {
			divider_iv.setVisibility(View.VISIBLE);
			live_room_empty.setVisibility(View.GONE);
		} else {
			divider_iv.setVisibility(View.GONE);
			if (rinfo.getDi().size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				live_room_empty.setVisibility(View.GONE);
			}
		}
		// The previous monitor is detached and its live stream stopped before any new playback
		// starts, so two streams do not run at once.
		if (monitor != null) {
			monitor.initMonitorPinche();
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}

		// Listening audio is stopped only on first entry, while talk-back stops whenever it is
		// active.
		if (LastIsListen && isFirstEnter) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		// An ongoing recording is saved before switching, so its file belongs to the camera that
		// was playing.
		if(recodeHelper.isRecording()){
			saveVideo();
		}
		initSaveVideoView();
		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		if (preset_fl != null) {
			preset_fl.setVisibility(View.GONE);
		}
		preset_information_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		currentPresetPosition = -1;
		isGetPresetListSuccess = false;
		isShowPresetPanel = true;
		presetList.clear();

		// request the preset list shortly after switching rooms
		mHandeler.sendEmptyMessageDelayed(333, 1000);

		// When fromDviSet is true, all playback, layout, orientation and stream-label handling
		// below is skipped.
		if (!fromDviSet) {
			// Alarm path: while an alarm is pending and the view has not returned to portrait, the
			// room's first camera opens full screen. A room without cameras sets isReturnToPort so
			// later calls take the normal path.
			if (mAlermMessge != null && !isReturnToPort) {
				if (rinfo.getDi().size()>= 1) {
					mCurrentDeviceInfo = (DeviceInfo) rinfo.getDi().get(0);
					hasFullScrenn = true;
					setupViewInLandscapeLayout();
				} else if (rinfo.getDi().size() == 0) {
						hasFullScrenn = false;
						isLandScape = false;
						isReturnToPort = true;
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.GONE);
				}
			} else {
				// Single camera: either the room's only camera is played, or a different current
				// camera from the same room keeps playing.
				if (rinfo.getDi().size() == 1) {
					if(mCurrentDeviceInfo != null){
						if((mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) && mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex()){
							camera_name.setText(mCurrentDeviceInfo.nickName);
						}
					}
					if(isFirstEnter){
						isPlaying = true;
					}
					close_paly_ib.setVisibility(View.GONE);
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					
						// Playback stays on the current camera and shows the close button only
						// when it differs from the room's camera, lies in this room, and showNext
						// is false. Otherwise the room's camera becomes current and showNext is
						// cleared.
						if (mCurrentDeviceInfo != null && !((DeviceInfo)(rinfo.getDi().get(0))).UID.equals(mCurrentDeviceInfo.UID) && mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex() && !showNext) {
							close_paly_ib.setVisibility(View.VISIBLE);
							camera_list_rl.setVisibility(View.GONE);
							camera_room_ll2.setVisibility(View.GONE);
							camera_room_ll.setVisibility(View.VISIBLE);
							
							isFromSize1 = true;
						} else {
							showNext = false;
							mCurrentDeviceInfo = (DeviceInfo)(rinfo.getDi().get(0));
							close_paly_ib.setVisibility(View.GONE);
							camera_list_rl.setVisibility(View.GONE);
							camera_room_ll2.setVisibility(View.GONE);
							camera_room_ll.setVisibility(View.VISIBLE);
						} 
					// When the chosen camera is the gateway itself, its room and save indices are
					// copied onto the gateway record, and that record is used for playback.
					if(mCurrentDeviceInfo != null&&mCurrentDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
						DataCenterManager.currentGatewayInfo.roomIndex = mCurrentDeviceInfo.roomIndex;
						DataCenterManager.currentGatewayInfo.saveIndex = mCurrentDeviceInfo.saveIndex;
						mCurrentDeviceInfo = DataCenterManager.currentGatewayInfo;
					}
					// Sensor rotation is allowed only for an online camera with the right password
					// and only before hasClick is set; otherwise small screens lock to portrait.
					if (mCurrentDeviceInfo != null && !(mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
						if (!CalvaNixApplication.isLargeScreen) {
							if(!hasClick){
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					} else {
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
					// A single-camera room always plays stream type 1, so the label further down
					// reads VGA.
					streamType = 1;
					play(mCurrentDeviceInfo);
				}else if (rinfo.getDi().size() == 0) {
					showNext = true;
					// Zero cameras: the previous camera keeps playing when numCamera is above 0 or
					// that camera's room matches this room. In that case fromSize0 then hides the
					// empty notice set earlier.
					if (mCurrentDeviceInfo != null && (numCamera > 0 ||  mCurrentDeviceInfo.roomIndex == rinfo.getRoomIndex())) {
						Log.i("vn",isUpdata+"sssssssss");
						isPlaying = true;
						isUpdata = false;
						fromSize0 = true;
						mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
						play(mCurrentDeviceInfo);
						close_paly_ib.setVisibility(View.GONE);
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
					 
					} else {
						isPlaying = false;
						isUpdata = false;
						fromSize0 = false;
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.GONE);
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}

					if (fromSize0) {
						live_room_empty.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
					}
				} else if (rinfo.getDi().size()  > 1) {
					showNext = true;
					// Weight of the camera list panel: 3 or more cameras use 1.2f on small screens
					// and 3.0f on large ones; exactly 2 use 1.7f and 4.0f.
					if (rinfo.getDi().size() >=3) {
						if (!CalvaNixApplication.isLargeScreen) {
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
						}else{
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
						}
					} else {
						if (!CalvaNixApplication.isLargeScreen) {
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.7f));
						}else{
							camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 4.0f));
						}
					}
					// On first entry the list is shown and nothing plays; the current camera's
					// advance info is requested 2000 ms later if one is set by then.
					if (isFirstEnter) {
						isPlaying = false;
						LogHelper.i("vn",isFirstEnter+"====isFirstEnter");
						camera_list_rl.setVisibility(View.VISIBLE);
						camera_room_ll2.setVisibility(View.VISIBLE);
						if (!CalvaNixApplication.isLargeScreen)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

						camera_room_ll.setVisibility(View.GONE);
						mCamerasInRoomAdapter.setData(rinfo.getDi());
						mHandeler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(mCurrentDeviceInfo != null)
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
							}
						}, 2000);
					} else {
						LogHelper.i("vn",isUpdata+"===="+mCurrentDeviceInfo);
						// After an update with a current camera, the view resets to the list and
						// clears the camera if the list was already visible or the camera belongs
						// to another room. Otherwise it goes back to full view and replays that
						// camera with presets and IR type reset.
						if (isUpdata&&mCurrentDeviceInfo!=null) {
							isUpdata = false;
							if(camera_list_rl.isShown() || mCurrentDeviceInfo.roomIndex != rinfo .getRoomIndex()) {
								isPlaying = false;
								LogHelper.i("vn",isFirstEnter+"====isFirstEnter");
								camera_list_rl.setVisibility(View.VISIBLE);
								camera_room_ll2.setVisibility(View.VISIBLE);
								mCurrentDeviceInfo = null;
								if (!CalvaNixApplication.isLargeScreen)
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								else
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
								camera_room_ll.setVisibility(View.GONE);
								mCamerasInRoomAdapter.setData(rinfo.getDi());
							}else{
								camera_room_ll.setVisibility(View.VISIBLE);
								camera_list_rl.setVisibility(View.GONE);
								camera_room_ll2.setVisibility(View.GONE);
								close_paly_ib.setVisibility(View.VISIBLE);
								mCamerasInRoomAdapter.setData(rinfo.getDi());
								isPlaying = true;
								currentPresetPosition = -1;
								mIRType = -1;
								isShowPresetPanel = true;
								if (!CalvaNixApplication.isLargeScreen) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
								play(mCurrentDeviceInfo);
							}
						} else {
							isPlaying = true;
							camera_list_rl.setVisibility(View.VISIBLE);
							camera_room_ll2.setVisibility(View.VISIBLE);
							if (!CalvaNixApplication.isLargeScreen)
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							else
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

							camera_room_ll.setVisibility(View.GONE);
							mCamerasInRoomAdapter.setData(rinfo.getDi());
						}
					}
				}
				// The label follows streamType, and setSelectedClarity is called with the same
				// value even when no label branch matched.
				if (streamType == 1) {
					live_regulate_tv.setText(getString(R.string.vga));
				} else if (streamType == 0){
					live_regulate_tv.setText(getString(R.string.hd));
				} else if (streamType == 2){
					live_regulate_tv.setText(getString(R.string.hd1080p));
				}
				setSelectedClarity(streamType);
			}
		}
	}

	/**
	 * Recorder checked in initPlayOrShowList; when it reports recording, saveVideo runs before the
	 * room's view is rebuilt.
	 */
	Mp4Recorder recodeHelper;
}
