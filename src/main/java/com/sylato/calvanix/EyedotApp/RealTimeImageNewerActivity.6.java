package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.device.listener.DeviceDataListener;
import com.device.listener.DeviceStateListener;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

/**
 * Registered as the receiver, camera and device-state callback for the live view, so callbacks may
 * arrive on other threads while this activity owns playback state.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener, DeviceStateListener,DeviceDataListener,CallbackMarker,BridgeService.CallbackListener, ChangeStateCallback,EchoListener,getCountBack,AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener
{
	// views
	private RelativeLayout camera_list_rl;
	private LinearLayout camera_room_ll,camera_room_ll2;

	private LinearLayout live_preset_panel_ll;
	private ListView device_listv;
	private ImageView no_camera_tip_img, preset_iv;
	private TextView camera_name, clarity_txt,live_regulate_tv;
	private RelativeLayout preset_fl;
	private ImageButton close_paly_ib;
	private ChannelManagement mChannelManagement;
	private Monitor monitor;
	private int numCamera;

	private List<PresetInfo> presetList;

	private boolean fromSize0,fromDviSet;

	private boolean isFromSize1;
	private int streamType, mIRType;
	private boolean IsmVoiceComeFromDev, IsmVoiceGotoDev;
	
	private boolean hasFullScrenn;
	private RoomInfo mCurrentRoomInfo;

	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private int currentPresetPosition;
	private LinearLayout live_room_empty;
	private String enterSpecifyCameraUid;
	private boolean isFirstEnter;
	private boolean isPlaying;
	private boolean isUpdata;
	private DeviceInfo mCurrentDeviceInfo;
	private boolean isGetPresetListSuccess;
	private boolean showNext;
	private boolean isShowPresetPanel;
	private AlarmMessage mAlermMessge;

	private boolean isReturnToPort;
	private boolean hasClick;
	private boolean isLandScape;
	private int showOptionPanelSwitch;

	Mp4Recorder recodeHelper;
	private boolean isSingleCamerasOperation;

	private boolean isNeedChangeOptionPanel;

	Handler mHandeler;
	private Handler mMusicHandler;

	class AlarmMessageReceiver extends BroadcastReceiver {
		RealTimeImageNewerActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only stores the alarm and posts to mHandeler, so the UI reaction runs
			// on the handler's thread rather than in onReceive. A missing extra leaves
			// mAlermMessge null, which the next initPlayOrShowList treats as "no alarm".
			activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);

		}

	}
	/**
	 * start play or show camera list
	 */
	private void initPlayOrShowList(RoomInfo roomInfo) {
		// Any running stream is torn down first, so two UIDs never stream at once when the room
		// changes. The monitor is detached before the streams are stopped.
		if(monitor!=null)
		{
			monitor.initMonitorPinche();
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			mChannelManagement.StopAllPPPPLivestream(monitor.getmUid());			
		}

		// close audio
		if (IsmVoiceComeFromDev) {
			StopAudio();
			IsmVoiceComeFromDev = false;
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		// An in-progress recording is saved before playback state is reset. Otherwise the clip
		// tied to the old camera would be lost.
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		mMusicHandler.removeMessages(105);
		initSaveVideoView();

		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		preset_fl.setVisibility(View.GONE);
		live_preset_panel_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		// -1 means no preset is selected. The preset list is cleared, so a new list must be
		// fetched for the new camera.
		currentPresetPosition = -1;
		isGetPresetListSuccess = false;
		isShowPresetPanel = true;
		presetList.clear();
		mHandeler.sendEmptyMessageDelayed(333, 1000);

// When fromDviSet is set, camera selection is skipped. Only the shared teardown above and the
// clarity and option-panel refresh below run.
if(fromDviSet)
{
	
}else
	if (mAlermMessge != null&&!isReturnToPort) {
		if (roomInfo.getDi().size() >= 1) {
			mCurrentDeviceInfo = roomInfo.getDi().get(0);
			hasFullScrenn = true;
			setupViewInLandscapeLayout();
		} else {
			if (roomInfo.getDi().size() == 0) {
				hasFullScrenn = false;
				isLandScape=false;
				isReturnToPort = true;
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				camera_room_ll.setVisibility(View.GONE);
				no_camera_tip_img.setVisibility(View.VISIBLE);
				setNoCameraTipImgToView();
			}
		}
	} else {
		if (roomInfo.getDi().size() == 1) {
			if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword))
				if (mCurrentDeviceInfo.roomIndex == roomInfo.getRoomIndex()) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
			if (isFirstEnter) {
				isPlaying = true;
			}
			close_paly_ib.setVisibility(View.GONE);
			camera_list_rl.setVisibility(View.GONE);
			no_camera_tip_img.setVisibility(View.GONE);
			camera_room_ll2.setVisibility(View.GONE);
			camera_room_ll.setVisibility(View.VISIBLE);
			// A different camera from this same room is still current and no "next" was requested.
			// It is kept and the close button is shown, instead of switching to the room's only
			// camera.
			if (mCurrentDeviceInfo != null && !roomInfo.getDi().get(0).UID.equals(mCurrentDeviceInfo.UID)&&mCurrentDeviceInfo.roomIndex == roomInfo.getRoomIndex()&&!showNext) {
					close_paly_ib.setVisibility(View.VISIBLE);
					camera_list_rl.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					isFromSize1 = true;
			} else {
				mCurrentDeviceInfo = roomInfo.getDi().get(0);
				close_paly_ib.setVisibility(View.GONE);
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				no_camera_tip_img.setVisibility(View.GONE);
				camera_room_ll.setVisibility(View.VISIBLE);
				showNext=false;
			}

			// For the gateway's own camera, the shared currentGatewayInfo object replaces the
			// local one. It first takes the room and save indexes, so both references stay in
			// sync.
			if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.UID.equals(MainEyedotAppActivity.currentGatewayInfo.UID)) {
				MainEyedotAppActivity.currentGatewayInfo.roomIndex = mCurrentDeviceInfo.roomIndex;
				MainEyedotAppActivity.currentGatewayInfo.saveIndex = mCurrentDeviceInfo.saveIndex;
				mCurrentDeviceInfo = MainEyedotAppActivity.currentGatewayInfo;
			}
			// Rotation is allowed only for an online camera with a valid password, and only if the
			// user has not clicked to fix the orientation. Otherwise the view is locked to
			// portrait.
			if (mCurrentDeviceInfo != null && !mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.isWrongpassword) {
				if (!hasClick) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} else {
				// 竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// A single-camera room always starts on stream type 1, which the label switch below
			// shows as VGA.
			streamType=1;
			play(mCurrentDeviceInfo);
		} else {
			if (roomInfo.getDi().size() == 0) {
				showNext = true;
				// In an empty room, a camera that is still current keeps playing if the app has
				// cameras elsewhere or the camera belongs to this room. Otherwise the no-camera
				// tip is shown.
				if (mCurrentDeviceInfo != null && (numCamera > 0 || mCurrentDeviceInfo.roomIndex==roomInfo.getRoomIndex())) {
					Log.i("vn", isUpdata + "sssssssss");
						isPlaying = true;
						isUpdata = false;
						fromSize0 = true;
						mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
						mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
						play(mCurrentDeviceInfo);
						close_paly_ib.setVisibility(View.GONE);
						camera_list_rl.setVisibility(View.GONE);
						camera_room_ll2.setVisibility(View.GONE);
						camera_room_ll.setVisibility(View.VISIBLE);
						no_camera_tip_img.setVisibility(View.GONE);

				} else {
					isPlaying = false;
					isUpdata = false;
					fromSize0 = false;
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.VISIBLE);
					setNoCameraTipImgToView();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// fromSize0 was set just above, so this re-asserts the playing layout over the
				// empty-room view.
				if (fromSize0) {
					live_room_empty.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.VISIBLE);
					no_camera_tip_img.setVisibility(View.GONE);
				}
			} else {
				if (roomInfo.getDi().size() > 1) {
					showNext = true;
					// Three or more cameras give the list a weight of 1.2; exactly two give 1.7.
					// The list is therefore relatively larger when there are fewer entries.
					if (roomInfo.getDi().size() >=3) {
						camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.2f));
					}
					else{
						camera_room_ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.7f));
					}
					
					if (isFirstEnter) {
						isPlaying = false;
						LogHelper.i("vn", isFirstEnter + "====isFirstEnter");
						camera_list_rl.setVisibility(View.VISIBLE);
						camera_room_ll2.setVisibility(View.VISIBLE);
						no_camera_tip_img.setVisibility(View.GONE);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						camera_room_ll.setVisibility(View.GONE);
						mCamerasInRoomAdapter.setData(roomInfo.getDi());
						// On first entry with several cameras, device info and alarm state are
						// requested after 2000 ms and only if a camera is already current. Nothing
						// starts playing here.
						mHandeler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCurrentDeviceInfo != null) {
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
									mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
								}
							}
						}, 2000);

					} else {
						LogHelper.i("vn", isUpdata+"===="+mCurrentDeviceInfo);
						// isUpdata is consumed once. The current camera is reopened only if the
						// list is hidden and the camera belongs to this room. Otherwise the
						// selection is dropped and the list is shown.
						if (isUpdata&&mCurrentDeviceInfo!=null) {
							// 进入某一个相机
							isUpdata = false;
								if (!camera_list_rl.isShown()&&mCurrentDeviceInfo.roomIndex==roomInfo.getRoomIndex()) {
									
									camera_room_ll.setVisibility(View.VISIBLE);
									camera_list_rl.setVisibility(View.GONE);
									camera_room_ll2.setVisibility(View.GONE);
									close_paly_ib.setVisibility(View.VISIBLE);
									no_camera_tip_img.setVisibility(View.GONE);
									mCamerasInRoomAdapter.setData(roomInfo.getDi());
									isPlaying = true;
									// Preset and IR state (-1) are reset before play, so values
									// from the previous camera are not shown.
									currentPresetPosition = -1;
									mIRType = -1;
									isShowPresetPanel = true;
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
									mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
									mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
									play(mCurrentDeviceInfo);
								} else {
									isPlaying = false;
									LogHelper.i("vn", isFirstEnter+"====isFirstEnter");
									camera_list_rl.setVisibility(View.VISIBLE);
									camera_room_ll2.setVisibility(View.VISIBLE);
									no_camera_tip_img.setVisibility(View.GONE);
									mCurrentDeviceInfo=null;
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									camera_room_ll.setVisibility(View.GONE);
									mCamerasInRoomAdapter.setData(roomInfo.getDi());
								}
						} else {
							isPlaying = true;
							camera_list_rl.setVisibility(View.VISIBLE);
							camera_room_ll2.setVisibility(View.VISIBLE);
							no_camera_tip_img.setVisibility(View.GONE);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							camera_room_ll.setVisibility(View.GONE);
							mCamerasInRoomAdapter.setData(roomInfo.getDi());
						}
					}
				}
			}
		}
		// Stream type maps to a label: 1 is VGA, 0 is HD, 2 is 1080p. Any other value leaves the
		// text unchanged, but it is still passed to setSelectedClarity.
		if (streamType == 1) {
			live_regulate_tv.setText(getString(R.string.vga));
			clarity_txt.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			live_regulate_tv.setText(getString(R.string.hd));
			clarity_txt.setText(getString(R.string.hd));
		}else if(streamType==2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
			clarity_txt.setText(getString(R.string.hd1080p));
		}
		setSelectedClarity(streamType);
		// A requested camera UID is honoured only in rooms with more than one camera. It is
		// cleared either way, so it applies to a single call.
		if (enterSpecifyCameraUid != null) {
			if (roomInfo.getDi().size() > 1) {
				for (int i = 0; i < roomInfo.getDi().size(); i++) {
					if (roomInfo.getDi().get(i).UID.equals(enterSpecifyCameraUid)) {
						mCurrentDeviceInfo=roomInfo.getDi().get(i);
						showPlayPanel();
						break;
					}
				}
			}
			enterSpecifyCameraUid = null;
		}
		
		boolean isOpen = false;
		// isOpen becomes true when the panel currently chosen has no devices of its kind in this
		// room, or when no known panel is chosen. Only then may a new panel be picked.
		switch (showOptionPanelSwitch) {
		case 102:// 智能門鎖
			if(roomInfo==null||roomInfo.getmSingleRoomSmartDoorLockList().size()<=0){
				isOpen=true;
			}
			break;
		case 110:// 普通灯
			if(roomInfo==null||roomInfo.getmSingleRoomLightList().size()<=0){
				isOpen=true;
			}
			break;
		case 111:// 调光灯
			if(roomInfo==null||roomInfo.getmSingleRoomAdjustLightList().size()<=0){
				isOpen=true;
			}
			break;
		case 115:// 彩色灯
			if(roomInfo==null||roomInfo.getmSingleRoomRedAppearanceList().size()<=0){
				isOpen=true;
			}
			break;
		case 109:// 窗帘（电动窗帘）
			if(roomInfo==null||roomInfo.getmSingleRoomCurtainList().size()<=0){
				isOpen=true;
			}
			break;
		case 107:// 插座
			if(roomInfo==null||roomInfo.getmSingleRoomOutLetList().size()<=0){
				isOpen=true;
			}
			break;
		case 114:// 門鎖
			if(roomInfo==null||roomInfo.getmSingleRoomDoorLockList().size()<=0){
				isOpen=true;
			}
			break;
		case 108:// 情景控制
			if(mCurrentRoomInfo==null||mCurrentRoomInfo.getmSingleRoomSceneListLife().size()<=0){
				isOpen=true;
			}
			break;
		default:
			isOpen=true;
			break;

		}
		// A replacement panel is chosen only when isNeedChangeOptionPanel is set. The priority
		// order is: a single camera, then light, dimmable light, colour light, curtain, outlet,
		// door lock and smart lock. The first kind the room has wins.
		if(isOpen&&!isSingleCamerasOperation){
			if (roomInfo != null && roomInfo.getDi().size() == 1) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=101;
					isSingleCamerasOperation=true;
					isNeedChangeOptionPanel=false;
				}
			} 

		
			else if (roomInfo != null && roomInfo.getmSingleRoomLightList().size() >0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=110;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			} else if (roomInfo != null && roomInfo.getmSingleRoomAdjustLightList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=111;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			} else if (roomInfo != null && roomInfo.getmSingleRoomRedAppearanceList().size()>0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=115;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomCurtainList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=109;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomOutLetList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=107;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomDoorLockList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=114;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomSmartDoorLockList().size() > 0) {
				if(isNeedChangeOptionPanel){
					showOptionPanelSwitch=102;
					isSingleCamerasOperation=false;
					isNeedChangeOptionPanel=false;
				}
			}

			else if (roomInfo != null && roomInfo.getDi().size() == 0) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}
			}else if (roomInfo != null && roomInfo.getDi().size() > 1) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}
			}else if (roomInfo != null && roomInfo.getmSingleRoomSceneListLife().size() <1) {
				if(isNeedChangeOptionPanel){
					isSingleCamerasOperation=false;
					showOptionPanelSwitch=-1;
				}

			}
		}
		initOptionTopMenuData();
		initOptionTopMenu();
		panelSwitch(showOptionPanelSwitch);
		// This reads mCurrentRoomInfo rather than roomInfo. The no-camera tip therefore follows
		// the activity's stored room, even after the layout chosen above.
		if (mCurrentRoomInfo.getDi().size() <= 0) {
			no_camera_tip_img.setVisibility(View.VISIBLE);
			setNoCameraTipImgToView();
		}
	}
}
}
