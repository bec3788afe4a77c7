/*
 * Drives a live camera screen: it builds portrait, landscape or HD layouts around a Monitor video
 * view, fades overlay controls in and out, handles press-to-talk and listening audio, changes a
 * camera's password and orders rooms for the camera list. A rotation rebuilds the whole layout
 * through setContentView, so each rebuild detaches the old Monitor, looks up the new one, rebinds
 * views and restarts listening, talk and playback from the shared voice flags. Callbacks from the
 * device layer are handed to the UI thread with runOnUiThread or through the playHandler and
 * mHandeler message queues. A password change sends the new key through ChannelManagement and
 * reconnects with StartPPPP once a callback reports success.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.event.listener.GestureEventListener;
import com.event.listener.TouchEventListener;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.DeviceDispatcher;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * The lint suppression covers Handler fields that are not static. The activity registers itself
 * for clicks, touches, gestures, bridge, echo and recording callbacks, so all of these land on
 * this one instance and share its fields.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		TouchEventListener, GestureEventListener, CallbackMarker, BridgeService.CallbackListener,
		ChangeStateCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

	private LinearLayout camera_room_ll;
	private RelativeLayout camera_list_rl;
	private Button live_loudspeaker_iv;
	private LinearLayout camera_room_ll2;
	private RelativeLayout control_bottom_new;
	private RelativeLayout live_title;
	private ImageView live_sound_vertical_iv;
	private LinearLayout live_camera_operation_panel_ll;
	private ImageView operation_voice_img;
	private RelativeLayout bottom_control_rl;
	private ImageButton close_paly_ib;
	private ImageView no_camera_tip_img;

	private TextView camera_name;
	private Dialog mChangePwdDialog;
	private MyProgressBar mProgressBar;

	private DeviceInfo mCurrentDeviceInfo;
	/**
	 * When set, every layout rebuild calls StartTalk, and changeControl leaves the overlay alone
	 * while it is true.
	 */
	private boolean IsmVoiceGotoDev;
	/**
	 * When set, every layout rebuild calls StartAudio. The touch handler in setSpeaking pauses
	 * this audio for the duration of a press.
	 */
	private boolean IsmVoiceComeFromDev;
	private boolean isLandScape;
	/**
	 * Gates onConfigurationChanged: while false, rotations do not rebuild the layout.
	 */
	private boolean canRoate;
	private List<RoomInfo> allRoom;
	private List<RoomInfo> allRoomdb;

	/**
	 * When true, changeStatus does not switch the activity to sensor-driven orientation.
	 */
	private boolean hasClick;
	private Monitor monitor;
	private int nowScreenWidth;

	private CamerasInRoomAdapter mCamerasInRoomAdapter;

	private ChannelManagement mChannelManagement;

	private List<DeviceStateByIndex> mDeviceStateByIndexList;

	private float z;

	/**
	 * Returned by getInstance; it is null until some code assigns it.
	 */
	private static RealTimeImageNewerActivity mReal;

	/**
	 * Counts switches into portrait handled by onConfigurationChanged.
	 */
	private int count2;
	private TextView mTime;
	private View mView;
	
	private boolean isPlaying;

	/**
	 * Tracked only by changeControl. changeControl2 and the layout rebuilds change the views'
	 * visibility without updating it.
	 */
	boolean isControlShow;

	private int currentPresetPosition;
	private boolean isShowPresetPanel;
	private int mIRType;
	
	/**
	 * StateChanged resets this to 0 one second after a device report of type 15.
	 */
	private long lastCtlTime;

	/**
	 * Toggles the bottom bar and title together with 200 ms fades, flipping isControlShow. On
	 * hide, one Animation instance is started on both views before they go GONE; on show, the
	 * views become VISIBLE first so the fade-in is drawn. Nothing happens while the bar is missing
	 * or talk is active.
	 */
	public void changeControl()
	{
		LogHelper.i("sss", "=========changeControl");
	
		if (control_bottom_new != null && !IsmVoiceGotoDev) {
			
			if (isControlShow) {
				isControlShow = false;
				
				Animation mAnimation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				mAnimation2.setDuration(200);
				control_bottom_new.startAnimation(mAnimation2);
				control_bottom_new.setVisibility(View.GONE);
				
				live_title.startAnimation(mAnimation2);
				live_title.setVisibility(View.GONE);
				
			}else {
				isControlShow = true;
				
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
				Animation mAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				mAnimation.setDuration(200);
				control_bottom_new.startAnimation(mAnimation);
				live_title.startAnimation(mAnimation);
				// hide the controls again after a delay
				playHandler.sendEmptyMessageDelayed(99, 3000);
			}
		}
	}
	/**
	 * Toggles the same two views without animation, choosing the direction from the bottom bar's
	 * current visibility, so the title always follows the bar. It ignores isControlShow and the
	 * talk flag.
	 */
	public void changeControl2()
	{
		if (control_bottom_new != null) {
			if (control_bottom_new.getVisibility() == View.VISIBLE) {
				control_bottom_new.setVisibility(View.GONE);
				
				live_title.setVisibility(View.GONE);
			}else {
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
			}
		}
	}
	Handler playHandler;
	Handler mHandeler;
	 
	/**
	 * Shows a non-cancellable-on-outside dialog asking for a new camera password. On OK, the
	 * trimmed text is checked, sent as the key of the current device's sensor record to the
	 * gateway, and two result listeners are installed. The dialog closes straight away, and the
	 * results arrive later through those listeners.
	 */
	private void showPWDDialo() {
		mChangePwdDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		final View view = mChangePwdDialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, null);
		mChangePwdDialog.setContentView(view);
		mChangePwdDialog.setCanceledOnTouchOutside(false);
		final EditText passwordEdit = (EditText) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelView = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(R.id.name_change_ok);

		passwordEdit.setHint(getString(R.string.camera_connect_pwd_change));

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String password = passwordEdit.getText().toString().trim();
				// An input of only spaces trims to length 0 and is rejected here with a message,
				// leaving the dialog open.
				if (password.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
				} else {
					if (MainEyedotAppActivity.currentGatewayInfo != null
							&& mCurrentDeviceInfo != null) {
						AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(
								mCurrentDeviceInfo);
						// getBytes uses the platform default charset to build the key.
						sensorInfo.setKey(password.getBytes());
						mChannelManagement.setIPCDevice(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								sensorInfo);
					}

					// Replaces whatever listener the dispatcher held. Only onClosed acts: on
					// success it stores the new password and reconnects with it.
					DeviceDispatcher.getInstance().setCallback(
							new DeviceEventDetailListener() {
								@Override
								public void onSensorUpdated(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean okStatus) {
								}

								@Override
								public void onSensorRemoved(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean okStatus) {
								}

								@Override
								public void onSensorAdded(
										AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean okStatus) {
								}

								@Override
								public void onReady(boolean okStatus) {
								}

								@Override
								public void onOptionChanged(boolean okStatus,
										boolean okStatus2) {
								}

								@Override
								public void onDeviceEvent(
										DeviceStateInfo deviceEvent, boolean okStatus) {
								}

								@Override
								public void onStatusCode(boolean okStatus,
										int errCode) {
								}

								@Override
								public void onClosed(final boolean okStatus) {
									runOnUiThread(new Runnable() {
										public void run() {
											if (mProgressBar != null)
												mProgressBar.hide();
											if (okStatus) {
												showToast(R.string.tips_modify_security_code_ok);
												mCurrentDeviceInfo.viewPassword = password;
												mChannelManagement
														.StartPPPP(
																"",
																mCurrentDeviceInfo.UID,
																mCurrentDeviceInfo.viewAccount,
																mCurrentDeviceInfo.viewPassword,
																"");
											} else {
												showToast(R.string.tips_modify_security_code_no);
											}
										}
									});
								}
							});
					// On success this path also resets the device's line flags to offline and
					// clears the wrong-password flag before reconnecting, so the UI treats the
					// camera as reconnecting.
					AdminPasswordCallbackProxy.getInstance().setCallback(
							new NamedFlagListener() {
								@Override
								public void onNameEnabled(String uid,
										final boolean okStatus) {
									runOnUiThread(new Runnable() {
										public void run() {
											if (mProgressBar != null)
												mProgressBar.hide();
											if (okStatus) {
												showToast(R.string.tips_modify_security_code_ok);
												mCurrentDeviceInfo.viewPassword = password;
												mCurrentDeviceInfo.isWrongpassword = false;
												mCurrentDeviceInfo.online = false;
												mCurrentDeviceInfo.offline = true;
												mCurrentDeviceInfo.lineing = false;
												mCurrentDeviceInfo.isWrongpassword = false;
												mChannelManagement
														.StartPPPP(
																"",
																mCurrentDeviceInfo.UID,
																mCurrentDeviceInfo.viewAccount,
																mCurrentDeviceInfo.viewPassword,
																"");
											} else {
												showToast(R.string.tips_modify_security_code_no);
											}
										}
									});
								}

								@Override
								public void onNameDisabled(String uid,
										final boolean okStatus) {
								}
							});
					mChangePwdDialog.dismiss();
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangePwdDialog.dismiss();
			}
		});
		mChangePwdDialog.show();
	}

	/**
	 * Loads the last saved snapshot for a device, falling back to a bundled background image. For
	 * UID "ABC", the file looked up is lastSnapshotDir/ABC/ABC.jpg, and only while external
	 * storage is mounted. Because of the fallback, the result is never null.
	 */
	public Bitmap getlastsnap(DeviceInfo info) {
		Bitmap bitmap = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(CalvaNixApplication.lastSnapshotDir + "/"
					+ info.UID + "/" + info.UID + ".jpg");
			if (file.exists()) {
				bitmap = getLoacalBitmap("" + file.getAbsoluteFile());
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.live_pics_cctv_bg);
		}
		return bitmap;
	}

	/**
	 * Returns null when the file is missing. decodeStream also yields null for data it cannot
	 * decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Refreshes allRoomdb from the database, then copies each stored sortid onto the live room
	 * with the same room index, stopping at the first match.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo roomInfo : allRoom) {
			for (RoomInfo roomInfodb : allRoomdb) {
				if (roomInfodb.getRoomIndex() == roomInfo.getRoomIndex()) {
					// A room index whose low byte is 255 keeps its own sortid. For example, 0x1FF
					// & 0xff is 255, so that room is not overridden; the inner loop then continues
					// scanning.
					if ((roomInfo.getRoomIndex() & 0xff) == 255) {
						
					}else {
						roomInfo.sortid = roomInfodb.sortid;
						break;
					}
				}
			}
		}
		if (allRoomdb.size() > 0) {
			/** 判断数据库中有没有排过序，如果有就用数据库排好的，没有就用默认 0，1，2，3... */
			LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> "+ "show ");
			// Sorts by RoomInfo's natural ordering, which now reflects the sortid values copied
			// above.
			Collections.sort(allRoom);
		} else {
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}
	
	/**
	 * Clears before refilling, so repeated calls do not duplicate rows. allRoomdb must already be
	 * non-null.
	 */
	private void getAllRoomIndb() {
		allRoomdb.clear();
		List<RoomInfo> cacheRoomData = RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this));
		allRoomdb.addAll(cacheRoomData);
	}
	
	/**
	 * Stores the serialized alarm from the broadcast in a field, then posts message 3399 so
	 * mHandeler reads it on its own thread.
	 */
	class AlarmMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	} 
	
	/**
	 * Linear search by sensor index. It returns the first match, or null if the index is absent or
	 * the list is empty.
	 */
	private DeviceStateByIndex getStateDevice(int id) {
		for (DeviceStateByIndex device: mDeviceStateByIndexList){
	    	if (id== device.bSensorIndex) {
				return device;
			}
	    }
		return null;
	}
	/**
	 * Rebuilds the layout for the new orientation and reapplies the app language, but only while
	 * canRoate is set. Orientations other than landscape and portrait are ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (canRoate) {
			changeAppLanguage();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandScape = true;
				setupViewInLandscapeLayout();
			}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				count2 ++;
				isLandScape = false;
				LogHelper.d("setupViewInPortraitLayout");
				setupViewInPortraitLayout();
			}
		}
	}
	
	public static RealTimeImageNewerActivity getInstance() {
		return mReal;
	}
	
	/**
	 * Press-to-talk on the loudspeaker button. On ACTION_DOWN it remembers whether listening was
	 * on and stops it before talking, because talk and listen are not run together here. On
	 * ACTION_UP it stops talk and resumes listening only if it was on. Returning false leaves the
	 * event unconsumed, so the button's own press handling still runs.
	 */
	private void setSpeaking() {
		live_loudspeaker_iv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldListening = IsmVoiceComeFromDev;
					if (IsmVoiceComeFromDev) {
						StopAudio();
						StartTalk();
					}else if (!IsmVoiceComeFromDev) {
						StartTalk();
					}
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					StopTalk();
					if (oldListening) {
						StartAudio();
					}
				}
				return false;
			}
		});
	}
	boolean oldListening;
	private boolean isFirstEnter;
	/**
	 * setContentView replaces every view, so the previous Monitor is detached and a new one is
	 * looked up and configured. initView then rebinds the fields before audio, talk and playback
	 * are restarted from the flags. Message 99 is queued as in changeControl.
	 */
	private void setupViewInLandscapeLayout() {
		isLandScape = true;
		setContentView(R.layout.activity_real_time_image_landscape);	
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitor.setIsHorizontal(isLandScape);
		mView = (View) findViewById(R.id.mview_rl);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		mTime = (TextView) findViewById(R.id.mytime);
		
		monitor.invalidate();
		initView();
		isFirstEnter = false;
		if(IsmVoiceComeFromDev)
		{
			StartAudio();
		}
		if(IsmVoiceGotoDev){
			StartTalk();
		}
		play(mCurrentDeviceInfo);
		playHandler.sendEmptyMessageDelayed(99, 3000);
		if (mCurrentDeviceInfo != null) {
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
	}
	
	/**
	 * Portrait rebuild. Unlike landscape, playback and the audio restarts are left to
	 * changeStatus, which also decides between the live view and the camera list.
	 */
	private void setupViewInPortraitLayout() {
		
		isLandScape = false;
		
			setContentView(R.layout.activity_real_time_image_newer);
			
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		initView();
		changeStatus();
	}
	/**
	 * Same rebuild with the HD layout and initHDView. isLandScape keeps its current value.
	 */
	private void setupHDViewInPortraitLayout() {
			setContentView(R.layout.activity_real_time_image_hd);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (monitor != null) {
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3);
		monitor.setHandle(playHandler);
		initHDView();
		changeStatus();
	}


	/**
	 * Refreshes the camera list. If it is non-empty and a device is selected, it shows either the
	 * live view or the camera list, depending on whether the device is online. The voice restarts,
	 * Monitor UID and save-video setup below run in every case, including an empty list.
	 */
	private void changeStatus() {
		fillData();
		LogHelper.i("er2", mCamerasInRoomAdapter.getCount() + "===mCamerasInRoomAdapter.getCount()");
		if (mCamerasInRoomAdapter.getCount() > 0) {
			if (mCurrentDeviceInfo != null) {
				LogHelper.i("fy", mCurrentDeviceInfo + "============+mCurrentDeviceInfo");
				if (mCurrentDeviceInfo.online) {
					camera_room_ll.setVisibility(View.VISIBLE);
					camera_list_rl.setVisibility(View.GONE);
					camera_room_ll2.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					close_paly_ib.setVisibility(View.VISIBLE);
					
					// Inside the online branch, this shows the nickname only when the offline or
					// wrong-password flag is also set.
					if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
						camera_name.setText(mCurrentDeviceInfo.nickName);
					}
				
					isPlaying = true;
					
					// A value of -1 marks no preset and no IR mode as known until the device
					// reports them.
					currentPresetPosition = -1;
					mIRType = -1;
					isShowPresetPanel = true;
					
					LogHelper.i("vn", "直播 调用  mCurrentDeviceInfo.online==="+ mCurrentDeviceInfo.online +"====" + mCurrentDeviceInfo.isWrongpassword);
					play(mCurrentDeviceInfo);
					// These requests fetch advanced settings and alarm state for the newly played
					// device.
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
					mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
					if (!hasClick && mCurrentDeviceInfo.online) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}else {
				
					isPlaying = false;
					camera_list_rl.setVisibility(View.VISIBLE);
					camera_room_ll2.setVisibility(View.VISIBLE);
					no_camera_tip_img.setVisibility(View.GONE);
					// An offline device locks the screen to portrait and hides the playback
					// controls, leaving the list visible.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					camera_room_ll.setVisibility(View.GONE);
					bottom_control_rl.setVisibility(View.GONE);
					live_camera_operation_panel_ll.setVisibility(View.GONE);
					
				}

			}
		}
		monitor.invalidate();
		LogHelper.i("ddd2", IsmVoiceComeFromDev + "============shuping");
		if (IsmVoiceComeFromDev) {
			StartAudio();
		}
		if (IsmVoiceGotoDev) {
			StartTalk();
		}
		if(mCurrentDeviceInfo != null){
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
		initSaveVideoView();
	}

	/**
	 * Stops whichever voice directions are active, clears both flags and resets the three voice
	 * icons to their off images. Any exception is printed and swallowed, so the icon updates can
	 * be skipped if a stop call throws.
	 */
	private void StopAllSpeak() {
		try {

			if (IsmVoiceGotoDev) { 
				StopTalk();
			}
			if (IsmVoiceComeFromDev) {
				StopAudio();
			}
			IsmVoiceGotoDev = false;
			IsmVoiceComeFromDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
			 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hops to the UI thread. For a report with originalType 15, after one second it clears
	 * lastCtlTime and sends message 10 to mHandeler. Other types are ignored.
	 */
	@Override
	public void StateChanged(final RoomDeviceInfo deviceInfo) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (deviceInfo.originalType == 15) {
					mHandeler.postDelayed(new Runnable() {
						public void run() {
							lastCtlTime = 0;
						}
					}, 1000);
					mHandeler.sendEmptyMessageDelayed(10, 1000);
				}
			}
		});
	}

}
