package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.iflytek.speech.VoiceControler;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BridgeService.CallbackListener,
		ChangeStateCallback {

	private ImageView monitor_iv, scene_live_montmorillonite_panel_img,
			live_sound_vertical_iv,voice_recognizer_iv;

	private Button live_loudspeaker_iv;
	private ListView device_listv;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private PopupWindow mPopupWindowSetting;
	private int mPopViewSettingWidth;
	private int screenHeight;
	private DeviceInfo mCurrentDeviceInfo;
	private LinearLayout camera_room_ll, live_room_empty, add_preset_ll,
			preset_information_ll, camera_room_ll2;
	private RelativeLayout camera_list_rl,preset_fl;
	private ImageView preset_iv;
	private List<DeviceInfo> allcameraList;
	private boolean isUpdata, isTurn, isPlaying, showNext, fromSize0, fromDviSet,isShowPresetPanel,isGetPresetListSuccess,isFirstEnter;
	private HorizontalListView lifeScenelistView;
	private int nowScreenWidth, currentPresetPosition;
	private ImageButton close_paly_ib;
	FrameLayout pop_1080p_fl;
	private FrameLayout pop_hd_fl, pop_vga_fl, day_ir, night_ir,
			auto_pir;
	private boolean isFromSize1;
	private ImageView divider_iv;
	Bitmap bitmap;
	private boolean hasClickRoom,hasClick;
	private long clickFirstTimes, clickSecondTimes;
	private int clickCount;
	private ImageView full_screen_iv;
	private boolean isLandScape;
	private boolean IsmVoiceComeFromDev;
	private boolean IsmVoiceGotoDev;
	private boolean LastIsListen;
	Handler playHandler;
	private boolean isShowScenePanel;
	private int streamType;
	private Monitor monitor;
	private Runnable playrunabl;
	private RoomInfo mCurrentRoomInfo;
	private List<PresetInfo> presetList;
	private boolean hasFullScrenn;
	private boolean isReturnToPort;
	private ChannelManagement mChannelManagement;
	private Handler presetHandle;
	Handler mHandeler;
	private AlarmMessage mAlermMessge;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 with result 1 is a return from the playback screen. The orientation, voice and
		// talk flags and the stream type are read back from the result so the live view resumes in
		// the same state.
		if (requestCode == 0 && resultCode == 1) {
			if (!CalvaNixApplication.isLargeScreen) {
				// On a phone, landscape is forced back to portrait. On a large screen, landscape
				// is always requested.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			// The result Intent must be non-null here, since it is read with no check.
			isTurn = data.getBooleanExtra("isTurn", false);

			IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
			IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
			// When the result carries no stream type, 1 is used, which is the same value
			// channelSel(1) sends for VGA.
			streamType = data.getIntExtra("streamType", 1);
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.StartPPPPLivestream(
						mCurrentDeviceInfo.UID, streamType);
			}
			LogHelper.tipOutPut(getClass().getSimpleName(),
					"isOpenVoice = " + IsmVoiceComeFromDev
							+ ", isOpenSpeak = " + IsmVoiceGotoDev
							+ ", streamType = " + streamType);

			if (CalvaNixApplication.isLargeScreen) {
				setupHDViewInPortraitLayout();

			}
			if (IsmVoiceComeFromDev)  {
				StartAudio() ;
			} else {
				live_sound_vertical_iv
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			if (IsmVoiceGotoDev) {
				StartTalk();
			} else {
				if (mCurrentDeviceInfo != null) {

					live_loudspeaker_iv
							.setBackgroundResource(R.drawable.selector_live_speak_img);
				}

				// The null check guarding the call above does not cover this call, and this branch
				// runs whenever talk was not requested. With no current device, reading
				// mCurrentDeviceInfo.UID throws here. When talk is off and a device is set, the
				// live stream is started twice.
				mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);

			}
		}else
			if (requestCode == 9900 && resultCode == 1) {
				mAlermMessge = null;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				isTurn = data.getBooleanExtra("isTurn", false);

				IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
				IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
				streamType = data.getIntExtra("streamType", 1);
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.StartPPPPLivestream(
							mCurrentDeviceInfo.UID, streamType);
				}
				LogHelper.tipOutPut(getClass().getSimpleName(),
						"isOpenVoice = " + IsmVoiceComeFromDev
								+ ", isOpenSpeak = " + IsmVoiceGotoDev
								+ ", streamType = " + streamType);

				if (CalvaNixApplication.isLargeScreen) {
					setupHDViewInPortraitLayout();

				}
				if (IsmVoiceComeFromDev)  {
					StartAudio() ;
				} else {
						live_sound_vertical_iv
								.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
				if (IsmVoiceGotoDev) {
					StartTalk();
				} else {
					if (mCurrentDeviceInfo != null) {

						live_loudspeaker_iv
								.setBackgroundResource(R.drawable.selector_live_speak_img);
					}

					mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);

				}
			} else if (requestCode == 2 && resultCode == 123) {

			// A saveIndex of -1 means the rename result carries no camera, so nothing is changed.
			int saveIndex = data.getIntExtra("saveIndex", -1);
			String newName = data.getStringExtra("newName");
			if (saveIndex != -1) {
				for (int i = 0; i < allcameraList.size(); i++) {
					if (saveIndex == allcameraList.get(i).saveIndex) {
						allcameraList.get(i).nickName = newName;
						mCamerasInRoomAdapter.notifyDataSetChanged();
						break;
					}

				}
			}

		} else if (requestCode == 2 && resultCode == 99) {
			int saveIndex = data.getIntExtra("saveIndex", -1);
			if (saveIndex != -1&&mCurrentRoomInfo != null) {
				// remove(i) is followed at once by break, so the loop index never moves past a
				// shifted element. Only the first camera whose saveIndex matches is removed.
				for (int i = 0; i < mCurrentRoomInfo.getDi().size(); i++) {
					if (mCurrentRoomInfo.getDi().get(i).saveIndex == saveIndex) {
						mCurrentRoomInfo.getDi().remove(i);
						mCurrentDeviceInfo = null;
						System.gc();
						// An empty room goes through the teardown path, which stops the stream,
						// audio and recording. A room that still has cameras is rebuilt by
						// initPlayOrShowList instead.
						if (mCurrentRoomInfo.getDi().size() == 0) {
							initPlayOrShowList2(mCurrentRoomInfo);
						} else {
							initPlayOrShowList(mCurrentRoomInfo);
						}
						break;
					}
				}
			}
		}else if(requestCode == 999 && resultCode==996){
			// The preset result codes 996 and 998 are passed on unchanged to presetHandle as
			// message what values.
			presetHandle.sendEmptyMessage(996);
		} else if(requestCode == 999 && resultCode==998){
			presetHandle.sendEmptyMessage(998);
		}else if(requestCode == 0 && resultCode==222){
			changeStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	VoiceControler mVoiceControler ;
	private void initPlayOrShowList2(RoomInfo mCurrentRoomInfo) {

		// This marks the list as rebuilt after a device was removed in settings.
		fromDviSet = true;
		if (mCurrentRoomInfo.getRd().size() > 0) {

			divider_iv.setVisibility(View.VISIBLE);
			live_room_empty.setVisibility(View.GONE);
		} else {
			divider_iv.setVisibility(View.GONE);
			if (mCurrentRoomInfo.getDi().size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				live_room_empty.setVisibility(View.GONE);
			}
		}
		// The monitor is detached before its stream is stopped, so no more frames are drawn into
		// it. Both steps are skipped when no device is current or no monitor exists.
		if (mCurrentDeviceInfo != null&& monitor != null) {

			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			LogHelper.tipOutPut(getClass().getSimpleName(), "StopPlay");
		}
		// Listening is stopped only when LastIsListen and isFirstEnter are both set. Otherwise the
		// audio state is left as it is.
		if (LastIsListen&&isFirstEnter) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		// An ongoing recording is finished and saved before the preset and list views are reset.
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		initSaveVideoView();
		preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		if(preset_fl!=null){
			preset_fl.setVisibility(View.GONE);
		}
		preset_information_ll.setVisibility(View.GONE);
		device_listv.setVisibility(View.VISIBLE);
		currentPresetPosition=-1;
		isGetPresetListSuccess=false;
		isShowPresetPanel=true;
		// presetList must be non-null here, because clear() is called on it with no check.
		presetList.clear();
		if (mCurrentRoomInfo.getDi().size() == 0) {
			isPlaying = false;
			isUpdata = false;
			fromSize0 = false;
			camera_room_ll2.setVisibility(View.GONE);
			camera_room_ll.setVisibility(View.GONE);
			camera_list_rl.setVisibility(View.GONE);
			if (!CalvaNixApplication.isLargeScreen) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			System.gc();
			if (isLandScape) {
				if (CalvaNixApplication.isLargeScreen) {
					isLandScape = false;
					isReturnToPort = true;
					hasClick = true;
					hasFullScrenn = false;
					setupViewInPortraitLayout();
				} else {
					LogHelper.i("er", "sping===");
					isLandScape = false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LogHelper.i("er", "spingwwwwwwwww===");
				}
			} else {
				finish();
			}
			break;
		case R.id.voice_recognizer_iv:
			mVoiceControler.showRecognizerDialog();
			break;
		case R.id.preset_iv:
			setShowBasicPanel();
			break;
		  case R.id.live_camera_fl://截屏
			  if(mCurrentDeviceInfo!=null){
				  new SavePhoto(bitmap,mCurrentDeviceInfo,this,playHandler).savePhotoToSystem();
			  }

			break;
		case R.id.live_video_fl://录像
			if(!recodeHelper.isRecording()){
				if(clickCount==0){
					clickFirstTimes=System.currentTimeMillis();
					clickCount++;
				}else if(clickCount==1){
					clickSecondTimes=System.currentTimeMillis();
					clickCount=0;
				}
			}
	
			// Starting a recording is refused when two taps that complete a pair land within 1000
			// ms. clickFirstTimes and clickSecondTimes are only refreshed while not recording, so
			// a tap that stops a recording is judged by the last pair stored.
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				saveVideo();
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), 0);
			}
			break;
		case R.id.live_setting_fl://更多设置
			// Only a gateway admin may open camera settings. Any ongoing recording is saved before
			// leaving this screen.
			if(!DataCenterManager.currentGatewayInfo.isAdmin){
				ToastUtils.showShort(this, R.string.no_manager_tip);
				break;
			}
			if(recodeHelper.isRecording()){
				saveVideo();
			}
			EditCamera();
			break;
		case R.id.close_paly_ib:
			// isFromSize1 selects between two paths. When false, playback is closed and the camera
			// list is shown. When true, the room is rebuilt through initPlayOrShowList.
			if (!isFromSize1) {
				// This task does no work in the background; only onPreExecute runs on the UI
				// thread to set the orientation.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						if (!CalvaNixApplication.isLargeScreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						
					}
				}.execute();
				// lastsnap runs before bitmap is set to null below.
				lastsnap();
				StopTalk();
				StopAudio();
				bitmap = null;
				if (mCurrentDeviceInfo != null && monitor != null) {
					monitor.deattachCamera();
					mChannelManagement.StopPPPPLivestream(monitor.getmUid());
					LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
					// The pending play runnable is removed so it cannot restart the stream after
					// it was stopped.
					mHandeler.removeCallbacks(playrunabl);
				}

				if (recodeHelper.isRecording()) {
					saveVideo();
				} 
				camera_list_rl.setVisibility(View.VISIBLE);
				camera_room_ll2.setVisibility(View.VISIBLE);
				camera_room_ll.setVisibility(View.GONE);
				preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
				if(preset_fl!=null){
					preset_fl.setVisibility(View.GONE);
				}
				preset_information_ll.setVisibility(View.GONE);
				device_listv.setVisibility(View.VISIBLE);
				isGetPresetListSuccess=false;
				presetList.clear();
				mCamerasInRoomAdapter.notifyDataSetChanged();
				mCurrentDeviceInfo = null;
			} else {
				hasClickRoom = true;
				isFromSize1 = false;
				showNext = true;

				initPlayOrShowList(mCurrentRoomInfo);
			}
			break;

		case R.id.monitor_iv:
			LogHelper.d("设备不在线，点击设备连接");
			if (mCurrentDeviceInfo != null
					&& mCurrentDeviceInfo.isWrongpassword) {
				showPWDDialo();
			} else if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline&&mCurrentDeviceInfo.lineing){
				mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
						mCurrentDeviceInfo.viewAccount,
						mCurrentDeviceInfo.viewPassword , "");
				getHelper().showMessage(R.string.state_connecting);
			}else if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline&&!mCurrentDeviceInfo.lineing){
				mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
						mCurrentDeviceInfo.viewAccount,
						mCurrentDeviceInfo.viewPassword , "");
				getHelper().showMessage(R.string.state_disconnected);
			}
			break;
		case R.id.live_regulate_vertical_rl:
			// The popup is a fifth of the screen width. Its height is 2 or 3 button heights, one
			// row for each quality option shown. For example, a 100 px button with 1080p support
			// and HD shown gives 300 px.
			mPopViewSettingWidth = nowScreenWidth / 5;
			if(isLandScape){
				int heightForScreen = 2 * v.getHeight();
				if (screenHeight < 1300) {
					heightForScreen = 2 * v.getHeight();  
				}
				if (mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.getFgSupport1080p()==1) {
					heightForScreen = 3 * v.getHeight();
				}

				mPopupWindowSetting.setHeight(heightForScreen);

			}
			mPopupWindowSetting.setWidth(mPopViewSettingWidth);
			int[] locations = new int[2];
			v.getLocationOnScreen(locations);
			if(mCurrentDeviceInfo != null){
			if(mCurrentDeviceInfo.getFgNoSupport720P()==0){
				pop_hd_fl.setVisibility(View.VISIBLE);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(2 *v.getHeight());
			}
			if(mCurrentDeviceInfo.getFgSupport1080p()==1){
				pop_1080p_fl.setVisibility(View.VISIBLE);
				// For version suffixes "16", "12" and "13", 1080p replaces the HD option, so only
				// two rows are shown.
				if(CalvaNixApplication.getInstance().getVersionSuffix().equals("16")||CalvaNixApplication.getInstance().getVersionSuffix().equals("12")||CalvaNixApplication.getInstance().getVersionSuffix().equals("13")){
					pop_hd_fl.setVisibility(View.GONE);
					mPopupWindowSetting.setHeight(2*v.getHeight());
				}else{
					pop_hd_fl.setVisibility(View.VISIBLE);
					mPopupWindowSetting.setHeight(3*v.getHeight());
				}
			}else{
				pop_1080p_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(2*v.getHeight());
			}
			}
			// The popup's bottom edge is set at the button's top by subtracting the popup height
			// from the button's screen y.
			mPopupWindowSetting.showAtLocation(v, Gravity.NO_GRAVITY,
					locations[0], locations[1] - mPopupWindowSetting.getHeight());
			break;
		case R.id.live_sound_vertical_iv:
			// The sound, talk and record buttons share clickCount and both timestamps, so a tap on
			// one button can pair with an earlier tap on another.
			if(clickCount==0){
				clickFirstTimes=System.currentTimeMillis();
				clickCount++;
			}else if(clickCount==1){
				clickSecondTimes=System.currentTimeMillis();
				clickCount=0;
			}
			// The gap is measured only between the last two timestamps stored. A first tap after a
			// pair reuses the old clickSecondTimes, so its result depends on how long ago that
			// pair happened. For example, taps at 0 ms and 800 ms give a gap of 800, which is
			// under 1500, so the toast is shown.
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1500){
				if (IsmVoiceComeFromDev ) {
					LastIsListen = false;
					StopAudio() ;
				} else {
				
					StartAudio() ;
				}
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), 0);
			}
			
			break;
		case R.id.live_loudspeaker_iv://说话
		case R.id.live_loudspeaker_fl:
			if(clickCount==0){
				clickFirstTimes=System.currentTimeMillis();
				clickCount++;
			}else if(clickCount==1){
				clickSecondTimes=System.currentTimeMillis();
				clickCount=0;
			}
			if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				
				if (IsmVoiceGotoDev) {
					StopTalk();
					// When talking stops, listening is resumed only if it was on before talk
					// began.
					if (LastIsListen) {
						StartAudio();
					}
				} else {
					StartTalk();
				}
			}else{
				ToastUtils.show(RealTimeImageActivity.this, getString(R.string.oporation_too_much), 0);
			}
			

			break;
		case R.id.live_go_ipc_play_rl:
			goPlayIpcView();
			break;
		case R.id.live_calendar_vertical_rl:
			if(mCurrentDeviceInfo!=null){
				DeviceInfo info=	HomeFragment.getexistCamera(mCurrentDeviceInfo.UID);
				if(info!=null&&info.hasData){
					showSDCardInfoDialog(info.mdata);
				}else{
					goNext();
				}
			}
			
			break;
		case R.id.full_screen_iv:
			System.gc();
			if (CalvaNixApplication.isLargeScreen) {

				if (hasFullScrenn) {
					isReturnToPort = true;
					setupViewInPortraitLayout();
					hasFullScrenn = false;
				} else {
					// On a large screen, orientation is never changed here; only the layout is
					// swapped between portrait and landscape.
					isLandScape = isLandScape ? false : true;
					if (isLandScape) {
						setupViewInLandscapeLayout();
					} else {
						setupViewInPortraitLayout();
					}
				}

			} else {
				if (isLandScape) {
					LogHelper.i("er", "sping===");
					isLandScape = false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LogHelper.i("er", "spingwwwwwwwww===");
				} else {
					if (!isLandScape) {
						LogHelper.i("dddd", "hengping===");
						isLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}

			break;
		case R.id.add_preset_ll:
			// A camera holds at most 10 presets.
			if(presetList.size()>=10){
				ToastUtils.showLong(RealTimeImageActivity.this, getString(R.string.preset_top_up));
			}else{
				showAddPresetDialog();
			}
			break;
		case R.id.live_scene_panel_rl:
			isShowScenePanel = !isShowScenePanel;
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);

			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);

			}
			break;
		case R.id.pop_vga_fl:
		
			// The stream quality cannot change while a recording is running.
			if(recodeHelper!=null&&!recodeHelper.isRecording()){
				channelSel(1);
			}else{
				showToast(R.string.in_recording);
			}
			break;
		case R.id.pop_hd_fl:
			
			if(recodeHelper!=null&&!recodeHelper.isRecording()){
				channelSel(0);
			}else{
				showToast(R.string.in_recording);
			}
			break;
		// The IR mode codes are 2 for day, 1 for night and 0 for auto, and the same code is passed
		// to both calls.
		case R.id.day_ir:
			setIRmode(2);
			SetIREnvironment(2);
			mPopupWindowSetting.dismiss();
			break;
		case R.id.night_ir:
			setIRmode(1);
			SetIREnvironment(1);
			mPopupWindowSetting.dismiss();
			break;
		case R.id.auto_pir:
			setIRmode(0);
			SetIREnvironment(0);
			mPopupWindowSetting.dismiss();
			break;
		default:
			break;
		}
	}

	class AlarmReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The alarm is kept in a field, and the UI work is handed to mHandeler with what =
			// 3399.
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
		
	}
	
	class CameraStartTask implements Runnable{
		@Override
		public void run() {
			try{
				// Any exception from starting the cameras is dropped, so a failure here leaves no
				// trace.
				StartCamera.StartCameraPPPP(allcameraList, false);
			}catch (Exception e) {
			}
		}
	}
	Mp4Recorder recodeHelper ;
	
}
