/*
 * Live-view screen logic for one IP camera, identified by mDevUID, that sends every device command
 * through the ChannelManagement singleton. The title bar, the record, listen and talk controls,
 * and the stream-quality label are set up by initView from state held in fields. Dialogs let the
 * user add or edit a preset, optionally as a guarded preset with a switch flag and a delay of up
 * to 300 seconds. Several flags are shared by the handlers and the views, so each handler updates
 * its flag together with the matching switch image. Examples are isOSD, isDST, isGuards,
 * isGuardsSwitch and the two voice flags.
 */
package com.sylato.calvanix;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.callback.BridgeService;
import com.media.decode.DecodeListener;
import com.media.decode.FrameListener;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import java.util.List;

/**
 * Implements the sensor, gesture, click, decode, frame, bridge, echo, count, audio-record and PTZ
 * touch listener interfaces, so the activity itself can be registered with each of those sources.
 */
public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener,GestureDetector.OnGestureListener, View.OnClickListener, DecodeListener, FrameListener, CallbackMarker,
		 BridgeService.CallbackListener, BridgeService.CameraCallback, EchoListener, getCountBack,AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener {
		private ImageView back;

		private ImageView rightIco;
		private ImageView full_screen_iv;
		private TextView title;

		private DeviceInfo mDevice;
		private String mDevUID;
		
		/**
		 * Portrait (false) or landscape (true) mode. initView uses it to pick the full-screen icon
		 * and to show the settings icon only in portrait. EditCamera uses it to choose between
		 * toggling the settings panel and opening DeviceSettingActivity.
		 */
		private boolean isHorizontal;
		// 是否声音来自设备 从按下 平时的录音按钮 出现的按钮，刷新等操作释放
		private boolean IsmVoiceComeFromDev;
		// 是否声音到设备 从按下 对讲按钮 出现的按钮，刷新等操作释放
		private boolean IsmVoiceGotoDev;
		private ImageView voice_state;
		
		private ImageView  saveImage_iv;
		
		private LinearLayout live_setting_panel_ll;

		private ImageView live_sound_vertical_iv;

		/**
		 * Set to true at the end of initView.
		 */
		private boolean isOneShow;
		private TextView text_relay;
		Mp4Recorder recodeHelper;
		/**
		 * Talking is blocked with a playback toast when this is true and the camera exists but is
		 * not streaming live.
		 */
		boolean StartisIFrame;
		private GestureDetector mGestureDetector;
		private ImageView live_loudspeaker_iv;
		private MyProgressBar mProgressBar;
		/**
		 * Label mapping in initView: 0 shows hd, 1 shows vga, 2 shows hd1080p. Any other value
		 * leaves the label text unchanged.
		 */
		private int streamType;
		/**
		 * Cleared on ACTION_UP once the talk it marks has been stopped.
		 */
		boolean isLongPress;
		/**
		 * If true when a talk ends, StartAudio is called so listening resumes after the talk
		 * button is released.
		 */
		boolean oldListening;
		private TextView live_regulate_tv;
		private ImageView live_video_iv;
		private ImageView music_img;
		private ImageView pane_viedo_playback_iv;
		private ImageView photo_album_img;
		
		private Animation myAnimation_Scale;
		/**铃声时钟演示图片*/
		private ImageView clock_watermark_iv;
		/**夏天时间演示图片*/
		private ImageView summertime_mark_iv;
		private boolean isOSD;//是否设置了带有时钟的水印
		private boolean isDST;//是否设置了夏天时间
		
		/**
		 * 设置水印打开的图片
		 * @param isClose
		 */
		private void setOSD(boolean isClose){
			// A true argument selects the on switch image and false the off image. Unlike setDST,
			// this method does not change isOSD.
			if(isClose){
				clock_watermark_iv.setImageResource(R.drawable.setting_switch_on);
			}else{
				clock_watermark_iv.setImageResource(R.drawable.setting_switch_off);
			}
		}
		/**
		 * 设置是否打开带有时钟的水印
		 */
		private void setOSDSwitch(){
			// The progress bar is shown before the command is sent. isOSD is flipped right after
			// sending: true sends 0 and becomes false, false sends 1 and becomes true.
			mProgressBar.show();
			if(isOSD){//关
				ChannelManagement.getInstance().SetOSDItemParam(mDevUID,0);
				isOSD = false;
			}else{
				ChannelManagement.getInstance().SetOSDItemParam(mDevUID,1);
				isOSD = true;
			}
		}
		/**
		 * 设置夏天时间打开的图片
		 * @param isClose
		 */
		private void setDST(boolean isClose){
			if(isClose){
				summertime_mark_iv.setImageResource(R.drawable.setting_switch_on);
			}else{
				summertime_mark_iv.setImageResource(R.drawable.setting_switch_off);
			}
			// isDST changes only here; setDSTSwitch sends 0 or 1 from the current value but leaves
			// the flag as it was.
			isDST = isClose;
		}
		/**
		 * 设置是否打开夏天时间
		 */
		private void setDSTSwitch(){
			mProgressBar.show();
			// True sends 0 and false sends 1, the same mapping as setOSDSwitch.
			if(isDST){//关
				ChannelManagement.getInstance().SetDSTItemParam(mDevUID,0);
			}else{
				ChannelManagement.getInstance().SetDSTItemParam(mDevUID,1);
			}
		}
		
		/**
		 * While false, EditCamera only shows a toast and asks the device for its advanced info
		 * again.
		 */
		private boolean isGetSuccess;
		/**
		 * While false, showPresetPanel shows a toast instead of the preset panel.
		 */
		private boolean isGetPresetListSuccess;
		private List<PresetInfo> presetList;
		
		/**
		 * IR面板
		 */
		private PopupWindow popupWindow_in;
		

		/**
		 * 设置IR模式
		 * 
		 * @param ModeId
		 */
		private void setIRmode(int ModeId) {
			// The popup_in window must already exist, since it is dismissed right after the IR
			// mode is sent.
			ChannelManagement.getInstance().SetIRParam(mDevUID, ModeId);

			popupWindow_in.dismiss();

			try {
				// Pauses the calling thread for 500 ms before asking for the advanced info again;
				// if this runs on the UI thread, the UI is frozen for that time.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Re-reads the device's advanced settings so the screen can reflect the new IR mode.
			ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);

		}

		/**
		 * 添加预置点dialog
		 */
		private boolean isGuards;
		private boolean isGuardsSwitch;
		private void showAddPresetDialog() {
			// Both guard flags are reset so every new dialog starts with guarding off, matching
			// the off images in the freshly inflated layout.
			isGuards=false;
			isGuardsSwitch=false;
			// A new Dialog is built on every call, so no listener or view state carries over from
			// an earlier one.
			final Dialog dialog = new Dialog(this, R.style.preset_dialog);
			View view;
			// Version suffix "25" selects a different layout. Both layouts must contain every view
			// ID looked up below, or findViewById returns null and the later calls fail.
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				view = dialog.getLayoutInflater().inflate(
						R.layout.item_preset_name_add_in_eyedot_live, null);
			}else{
				view = dialog.getLayoutInflater().inflate(
						R.layout.item_preate_name_add, null);
			}
			dialog.setContentView(view);
			final EditText nameEt = (EditText) view
					.findViewById(R.id.add_preset_name_et);
			TextView cancelTv = (TextView) view
					.findViewById(R.id.name_change_cancel);
			TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
			
			final RelativeLayout watchTimeRl = (RelativeLayout) view
					.findViewById(R.id.watch_time_rl);
			
			final EditText timeSecondsEt = (EditText) view
					.findViewById(R.id.time_seconds_et);
			
			final ImageView guardsEnableIv=(ImageView)view
					.findViewById(R.id.guards_enable_iv);
			
			final ImageView guardsSwitchIv=(ImageView)view
					.findViewById(R.id.guards_switch_iv);
			
			final RelativeLayout guardsSwitchRl = (RelativeLayout) view
					.findViewById(R.id.guards_switch_rlayout);
			
			// The guard row is made visible only when the device reports 1 for watch-preset
			// support; otherwise it keeps whatever visibility the layout gives it.
			if(mDevice.getFgSupportWatchPreset()==1){
				RelativeLayout guardsRllayout = (RelativeLayout) view
					.findViewById(R.id.gurads_rllayout);
				guardsRllayout.setVisibility(View.VISIBLE);
			}
			// Each tap flips isGuards and shows or hides the delay row and the switch row
			// together, so their visibility always follows the flag.
			guardsEnableIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isGuards=!isGuards;
					if(isGuards){
						guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
						watchTimeRl.setVisibility(View.VISIBLE);
						guardsSwitchRl.setVisibility(View.VISIBLE);
					}else{
						guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
						watchTimeRl.setVisibility(View.GONE);
						guardsSwitchRl.setVisibility(View.GONE);
					}
				}
			});
			
			guardsSwitchIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isGuardsSwitch=!isGuardsSwitch;
					if(isGuardsSwitch){
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
					}else{
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
					}
				}
			});
			
			okTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = nameEt.getText().toString().trim();
					String sStr=timeSecondsEt.getText().toString().trim();
					
					if (name != null && name.length() > 0) {
						// Checks the length in bytes, not characters. Android's default charset is
						// UTF-8, so 32 or more bytes are rejected. For example, 31 ASCII letters
						// pass, but 11 Chinese characters make 33 bytes and fail.
						if (name != null && name.getBytes().length >= 32) {
							ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.input_tips));
						} else {
							// A plain preset is added with 0 as its last argument; the delay text
							// is ignored in this case.
							if(!isGuards){
								ChannelManagement.getInstance().addPreset(mDevUID,name, 0);
							}else{
								// A guarded preset needs a delay; an empty field keeps the dialog
								// open with an error toast.
								if(sStr.isEmpty()){
									ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
									return;
								}
								int lSeconds=Integer.valueOf(sStr);
								// The upper bound is inclusive: 300 is sent, 301 shows the error
								// toast and the dialog stays open.
								if(lSeconds>300){//时间设置过大
									ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
									return;
								}
								// Sends the name, the constant 0x01f, the switch flag as 1 or 0,
								// and the delay in seconds.
								ChannelManagement.getInstance().addPresetGuards(mDevUID,name,0x01f,isGuardsSwitch?1:0,lSeconds);
							}							

							// The dialog is dismissed only after a command was sent; every
							// validation failure leaves it open for correction.
							dialog.dismiss();
						}
					} else {
						ToastUtils.showShort(LiveViewIpcActivity.this,
								getString(R.string.input_preset_name_tip));
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		Dialog mRenameDialog;

		private void showReNamePresetDialog(final String presetName,final PresetInfo presetInfo) {
			isGuards=false;
			isGuardsSwitch=false;
			// The dialog object is created once and reused. Each call replaces its content view,
			// so the listeners below are bound to fresh views every time.
			if(mRenameDialog==null)
				mRenameDialog = new Dialog(this, R.style.preset_dialog);
			View view;
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				view = mRenameDialog.getLayoutInflater().inflate(
						R.layout.item_preset_name_add_in_eyedot_live, null);
			}else{
				view = mRenameDialog.getLayoutInflater().inflate(
						R.layout.item_preate_name_add, null);
			}
			
			mRenameDialog.setContentView(view);
			// Touching outside does not close the dialog; only the cancel button does.
			mRenameDialog.setCanceledOnTouchOutside(false);
			TextView textView = (TextView) view.findViewById(R.id.edit_title_txt);
			textView.setText(getString(R.string.edit_preset));
			final EditText nameEt = (EditText) view
					.findViewById(R.id.add_preset_name_et);
			TextView cancelTv = (TextView) view
					.findViewById(R.id.name_change_cancel);
			TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
			
			final RelativeLayout watchTimeRl = (RelativeLayout) view
					.findViewById(R.id.watch_time_rl);
			
			final EditText timeSecondsEt = (EditText) view
					.findViewById(R.id.time_seconds_et);
			
			final ImageView guardsEnableIv=(ImageView)view
					.findViewById(R.id.guards_enable_iv);
			
			final ImageView guardsSwitchIv=(ImageView)view
					.findViewById(R.id.guards_switch_iv);
			
			final RelativeLayout guardsSwitchRl = (RelativeLayout) view
					.findViewById(R.id.guards_switch_rlayout);
			// Pre-fills the guard controls from the existing preset: the switch image only when
			// its switch value is 1, and the delay as decimal text.
			if(presetInfo.isGurads()){
				isGuards=true;
				guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
				watchTimeRl.setVisibility(View.VISIBLE);
				guardsSwitchRl.setVisibility(View.VISIBLE);
				if(presetInfo.getFgSwitch()==1){
					isGuardsSwitch=true;
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				}
				timeSecondsEt.setText(""+presetInfo.getwDelaySec());
			}
			
			guardsEnableIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isGuards=!isGuards;
					if(isGuards){
						guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
						watchTimeRl.setVisibility(View.VISIBLE);
						guardsSwitchRl.setVisibility(View.VISIBLE);
					}else{
						guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
						watchTimeRl.setVisibility(View.GONE);
						guardsSwitchRl.setVisibility(View.GONE);
					}
				}
			});
			
			guardsSwitchIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isGuardsSwitch=!isGuardsSwitch;
					if(isGuardsSwitch){
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
					}else{
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
					}
				}
			});

			nameEt.setText(presetName);
			okTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = nameEt.getText().toString().trim();
					String sStr=timeSecondsEt.getText().toString().trim();
					// An unchanged name on a non-guarded preset is reported as a repeat. A guarded
					// preset may keep its name so that only its guard settings change.
					if (presetName.equals(name)&&!presetInfo.isGurads()) {
						ToastUtils.showShort(LiveViewIpcActivity.this,getString(R.string.preset_name_repeat));
					} else {
						if (name != null && name.length() > 0) {
							// Uses the same 32-byte limit as the add dialog.
							if (name != null && name.getBytes().length >= 32) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getString(R.string.input_tips));
							} else {
								if(!isGuards){
									// Renames by the preset's index.
									ChannelManagement.getInstance().rePreset(mDevUID,name, presetInfo.getPresetIndex());
								}else{
									if(sStr.isEmpty()){
										ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
										return;
									}
									// Same rules as the add dialog: the delay must be non-empty
									// and at most 300. Unlike the add dialog, a successful send
									// leaves this dialog open.
									int lSeconds=Integer.valueOf(sStr);
									if(lSeconds>300){//时间设置过大
										ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
										return;
									}
									ChannelManagement.getInstance().rePresetGuards(mDevUID,name,0x01f,isGuardsSwitch?1:0,lSeconds);
								}
							}
						} else {
							ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.input_preset_name_tip));
						}
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenameDialog.dismiss();
				}
			});
			mRenameDialog.show();
		}

		/**
		 * 显示预置点列表
		 */
		PresetControlPanelDialog mPresetControlDialog;
		
		PresetControlPanelDialog.PresetControl mPresetControl;
		
		private void showPresetPanel() {
			// The panel is built once, on the first call after the list was fetched, with
			// mPresetControl and presetList as they are at that moment. Later calls show that same
			// instance.
			if (isGetPresetListSuccess) {
				if (mPresetControlDialog==null)
					mPresetControlDialog = new PresetControlPanelDialog(this,
							mPresetControl, presetList);
				mPresetControlDialog.show();
			} else {
				showToast(R.string.get_preset_list);
			}
		}

		private void EditCamera() {
			
			// Three cases: info not yet fetched triggers a new request; portrait toggles the
			// settings panel (103 when it is gone, 101 otherwise); landscape opens
			// DeviceSettingActivity with request code 2.
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);
			} else if (!isHorizontal) {
				if (live_setting_panel_ll
						.getVisibility() == View.GONE) {

					panelSwitch(103);
				} else {
					panelSwitch(101);
				}
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("db_id", mDevice.DBID);
				bundle.putString("dev_uuid", mDevice.UUID);
				bundle.putString("dev_uid", mDevice.UID);
				bundle.putString("view_acc", mDevice.viewAccount);
				bundle.putString("view_pwd", mDevice.viewPassword);
				bundle.putString("dev_nickName", mDevice.nickName);
				// The boolean isPublic is passed as an int, 1 or 0.
				bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
				intent.putExtras(bundle);
				// Extra flag telling the settings screen it was opened from live view.
				intent.putExtra("liveViewGoSetting", true);
				intent.setClass(this, DeviceSettingActivity.class);
				startActivityForResult(intent, 2);

			}
		
		}

		// 每隔一分钟检查一次状态，未变化时通知 handler
		class StatusCheckThread extends Thread{
			/**
			 * Must be assigned before start(), because run reads t1, changeStatus, stopCheck and
			 * handler through it.
			 */
			LiveViewIpcActivity activity;
			public void run() {
				while (true) {

					// Once more than 60000 ms have passed since t1, the thread checks
					// changeStatus. If it is still false, message 123 is posted and stopCheck is
					// set. t1 is reset in both cases, so the next check is another minute later.
					if (System.currentTimeMillis() - activity.t1 > 60 * 1000) {
						if (!activity.changeStatus) {						
							Message msg = new Message();
							msg.what = 123;
							activity.handler.sendMessage(msg);

							activity.changeStatus = false;
							activity.stopCheck = true;
						}
						activity.t1 = System.currentTimeMillis();
					}
					// The loop ends only when stopCheck becomes true, whether it was set above or
					// elsewhere.
					if (activity.stopCheck) {
						break;
					}

				}
			}
		};
			
		private void setbtnbackground(int flag, Button offBtn, Button autoBtn) {
			// Flag 1 gives both buttons the button_selectored background; any other value gives
			// both the button_selector background.
			if (flag == 1) {
				offBtn.setBackgroundResource(R.drawable.button_selectored);
				autoBtn.setBackgroundResource(R.drawable.button_selectored);
			} else {
				offBtn.setBackgroundResource(R.drawable.button_selector);
				autoBtn.setBackgroundResource(R.drawable.button_selector);
			}
		}

		/**
		 * Must run after the content view is set and after mDevice, isHorizontal, streamType,
		 * recodeHelper and the two voice flags hold their values, since it reads them all.
		 */
		private void initView() {		
			back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_gray_img);
			back.setVisibility(View.VISIBLE);
			
			title = (TextView) findViewById(R.id.title);		
			rightIco = (ImageView) findViewById(R.id.right_image);
			rightIco.setImageResource(R.drawable.selector_live_setting_img);
			
			if(!isHorizontal)
			rightIco.setVisibility(View.VISIBLE);
			
			title.setText(mDevice.nickName);
			title.setOnClickListener(this);
			
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);

			findViewById(R.id.left_ll).setOnClickListener(this);
			rightIco.setOnClickListener(this);
			
			saveImage_iv = (ImageView) findViewById(R.id.saveImage_iv);
			// The save-image view may be absent from the current layout, hence the null check.
			if(saveImage_iv!=null)
			saveImage_iv.setVisibility(View.GONE);
			
			voice_state = (ImageView) findViewById(R.id.voice_state);

			// The view's drawable must be an AnimationDrawable or the cast throws. start is called
			// on every pre-draw pass, and returning true lets each draw go ahead.
			if (voice_state != null) {
				final AnimationDrawable animationDrawable = (AnimationDrawable) voice_state
						.getDrawable();

				ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}

				};

				voice_state.getViewTreeObserver().addOnPreDrawListener(
						onPreDrawListener);

			}

			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			
			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);
			live_loudspeaker_iv = (ImageView) findViewById(R.id.live_loudspeaker_iv);

			if (isHorizontal) {
				full_screen_iv
						.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);				
			} else if (!isHorizontal) {
				full_screen_iv
						.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);				
			}
			// Needs live_loudspeaker_iv, which is assigned a few lines above.
			setSpeaking();

			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			
			live_regulate_tv = (TextView) findViewById(R.id.live_regulate_tv);
			
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			text_relay = (TextView) findViewById(R.id.text_relay);
			text_relay.setVisibility(View.GONE);
			
			pane_viedo_playback_iv = (ImageView) findViewById(R.id.pane_viedo_playback_iv);		
			photo_album_img = (ImageView) findViewById(R.id.photo_album_img);		   
		    music_img = (ImageView) findViewById(R.id.music_img);
		    
			// Restores the recording indicator and icons if a recording is already running, for
			// example when the views are rebuilt.
			if (recodeHelper != null && recodeHelper.isRecording()) {
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.VISIBLE);
				
					live_video_iv
							.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
					if (pane_viedo_playback_iv != null)
						pane_viedo_playback_iv
								.setImageResource(R.drawable.live_video_press);
				
			} else {
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.GONE);
				
					live_video_iv
							.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
					
					if (pane_viedo_playback_iv != null)
						pane_viedo_playback_iv
								.setImageResource(R.drawable.live_video);
					
			}
			isOneShow = true;

			if (streamType == 1) {
				live_regulate_tv
						.setText(getString(R.string.vga));
			} else if (streamType == 0) {
				live_regulate_tv
						.setText(getString(R.string.hd));
			} else if (streamType == 2) {
				live_regulate_tv
						.setText(getString(R.string.hd1080p));
			}
				
			
			// The four combinations of the listen and talk flags each choose the speaker and sound
			// icons. Only the case where both are false also calls StopAllSpeak.
			if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev == false) {
				
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
					
				StopAllSpeak();
				
			} else if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev == false) {
				
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);

			} else if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev == true) {
				
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				
			}

			else if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev == true) {
				
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				
			}
			
		    // Scales from 0 to 1.4 on both axes around the view's centre. It is built here but not
		    // started here.
		    myAnimation_Scale = new ScaleAnimation(0.0f, 1.4f,0.0f, 
				    1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					
		}
		
	    private void setSpeaking() {
			// Long-clickable, so the gesture detector can report long presses, which set
			// isLongPress.
			live_loudspeaker_iv.setLongClickable(true);
			live_loudspeaker_iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean state = true;
					MyCamera camera = ChannelManagement.getInstance().getexistCamera(
							mDevUID);
					// When blocked, the event is not passed to the gesture detector and true is
					// returned, so the touch is consumed.
					if (camera != null && !camera.isStartLiveStream()
							&& StartisIFrame) {
						showToast(getString(R.string.is_timeline_playback));
					} else {
						// Releasing the finger ends a talk started by a long press, then resumes
						// listening if it was on before.
						if (event.getAction() == MotionEvent.ACTION_UP) {

							if (isLongPress == true) {
								StopTalk();

								if (oldListening)
									StartAudio();
								isLongPress = false;
							}

						}
						// Every event outside the blocked case goes to the gesture detector, and
						// its result decides whether the touch is consumed.
						state = mGestureDetector.onTouchEvent(event);
					}

					return state;
				}
			});

		}
	    
}
