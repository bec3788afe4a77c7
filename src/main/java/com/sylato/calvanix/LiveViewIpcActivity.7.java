/*
 * Handles the live-view screen's replies from the camera channel layer and the dialogs that send
 * it requests. Most setting callbacks arrive off the UI thread, so each re-posts itself with
 * runOnUiThread, dismisses mProgressBar, asks ChannelManagement to re-read the device's advanced
 * info so the screen shows the values the device now holds, and toasts success when the result is
 * 0. Password, Wi-Fi and SD-format replies also change local device state, the saved database row
 * or a global flag. SD-card requests start in showSDCardInfoDialog and formatSDCard, and their
 * result comes back through CallBack_SetFormatSDParamCallback. Echoed microphone audio passes to a
 * lazily created AudioEncoder, and StatusCheckThread polls shared timing fields on the activity.
 */
package com.sylato.calvanix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.device.callback.DeviceCallback;
import com.device.callback.DeviceListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.getCountBack;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;

public class LiveViewIpcActivity extends BaseActivity
		implements SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener, DeviceCallback, DeviceListener, CallbackMarker,
		BridgeService.CallbackListener, BridgeService.CameraCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

	/**
	 * Starts as null and must be assigned before getWifiState, the password and Wi-Fi callbacks,
	 * or StatusCheckThread use it, or those calls fail with a NullPointerException.
	 */
	private Handler handler = null;
	/**
	 * Dismissed or hidden by every setting callback below, so it must be created before any
	 * request whose reply lands here.
	 */
	private MyProgressBar mProgressBar = null;
	private PopupWindow popWindow;
	/**
	 * Gate for AudioEchoData: while false, echoed PCM is logged and dropped instead of being sent
	 * to the encoder.
	 */
	private boolean  IsmVoiceGotoDev;
	private AlertDialog mSettingChangeFormatSDDialog;
	/**
	 * UID of the device this screen is showing; it filters OSD replies and is the target of
	 * FormatSD and StopPPPPLivestream.
	 */
	private String mDevUID = null;
	/**
	 * One-way latch set by playStartError, so only the first negative start error shows a tip and
	 * privacy image.
	 */
	boolean IsPlayReceiver = false;
	private DeviceInfo mDevice;
	/**
	 * Null until the first AudioEchoData call creates it.
	 */
	private AudioEncoder audioEncoder = null;
	/**
	 * Interface callback left empty; its arguments are ignored.
	 */
	@Override
	public void CallBack_SetAlarmModeParamCallback(String arg0, int arg1, int arg2) {
	}



	@Override
	public void CallBackCameraAdvanceInfo(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5,
			int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15,
			int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23, int arg24,
			int arg25, int arg26, int arg27, int arg28, byte[] arg29, String arg30, String arg31,
			String arg32, String arg33, String arg34, int arg35) {
	}



	@Override
	public void CallBack_SetMICParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String arg0, int arg1, int arg2) {
	}

	@Override
	public void CallBack_SetIRParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	/**
	 * Unlike the other setting replies, this one refreshes the advanced info only when result is
	 * 0, so a failed IR LED change leaves the cached values untouched.
	 */
	@Override
	public void CallBack_SetIRLedParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (result == 0) {
					showToast(R.string.update_success);
					if (mDevice != null) {
						ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
					}
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetPIRParamCallback(String arg0, int arg1, int arg2) {
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String uid, int result, int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String arg0, int arg1, int arg2) {
	}

	/**
	 * Acts only when HomeFragment reports this class as the running activity and the reply's uuid
	 * equals mDevUID, so replies for other devices or screens are ignored; uuid must be non-null
	 * or equals throws.
	 */
	@Override
	public void CallBack_SetOSDItemParamCallback(String uuid, int status, int setId) {
		if (HomeFragment.getRunningActivityName(this.getClass().getSimpleName()))
			if (uuid.equals(mDevUID)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (status == 0) {
							showToast(R.string.update_success);
						} else {
							showToast(R.string.update_error);
						}
						if (mDevice != null) {
							ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
						}
						mProgressBar.dismiss();
					}
				});
			}
	}

	/**
	 * Must be set before the password request is sent; on success the callback copies it into
	 * mDevice and the database, so a null value would be stored as-is.
	 */
	private String newPassword;
	/**
	 * On success, saves the new password with the fixed account "admin", then after 500 ms marks
	 * the device disconnected (connectionStatus 3), stops its channel session and closes the
	 * screen. On failure it only toasts.
	 */
	public void CallBack_SetNewPasswordParamCallback(String uid, final boolean flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses hide() rather than dismiss(), unlike the other setting callbacks.
				mProgressBar.hide();
				if (flag) {
					showToast(R.string.tips_modify_security_code_ok);
					mDevice.viewPassword = newPassword;
					new DatabaseManager(LiveViewIpcActivity.this)
							.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID,
									mDevice.nickName, "", "", "admin",
											mDevice.viewPassword, mDevice.EventNotification,0,mDevice.isPublic);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String state = getHelper().getString(R.string.state_disconnected);
							mDevice.Status = state;
							mDevice.online = false;
							mDevice.offline = true;
							mDevice.lineing = false;
							mDevice.connectionStatus = 3;
							ChannelManagement.getInstance().StopPPPP(mDevice.UID);
							finish();
						}
					}, 500);
				} else {
					showToast(R.string.tips_modify_security_code_no);
				}

			}
		});
	}

	/**
	 * A successful Wi-Fi change shows no toast; it waits 3000 ms and then asks the device for its
	 * access-point list again, so the reply reflects the new network.
	 */
	@Override
	public void CallBack_SetWifiParamCallback(String uid, final int result, int sID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							ChannelManagement.getInstance().GetListWifiAp(mDevice.UID);
						}
					}, 3000);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String uid, final int result, int sid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					// Sets the global flag that the format button in showSDCardInfoDialog checks,
					// so a second format is refused while one is already running.
					HomeFragment.setFormattingSD(true);
					if (mDevice != null) {
						ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
					}
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
			}
		});
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean b) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean b) {

	}

	/**
	 * Packs the network name, signal and state into what 0x458 with arg1 and arg2 so the handler
	 * processes them on its own looper rather than on the calling thread.
	 */
	@Override
	public void getWifiState(String wifiName, int signal, int state) {
		Message msg = new Message();
		msg.what = 0x458;
		msg.obj = wifiName;
		msg.arg1 = signal;
		msg.arg2 = state;
		handler.sendMessage(msg);
	}
	@Override
	public void playStartError(final int errorCode){
		LogHelper.d("tip", "error Code = " + errorCode);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (errorCode < 0 && IsPlayReceiver == false) {
					String tip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if (tip != null) {
						ToastUtils.showLong(LiveViewIpcActivity.this, tip);
					}

					// 隐私模式处理,全景的不处理。
					if (mDevice != null && mDevice.getFgSupportFullView() == 0) {
						// Applied only to devices whose getFgSupportFullView() returns 0.
						setBitmapPrivacy(errorCode);
					}

					IsPlayReceiver = true;
				}
			}
		});

	}




	@Override
	public void CallBack_ProcessEventSensorReport(String arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5,
			int arg6, int arg7) {
	}

	@Override
	public void callBack_PushEventData(String arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6,
			int arg7, int arg8) {
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String arg0, String arg1, String arg2, int arg3, int arg4, int arg5,
			int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15,
			int arg16, int arg17, int arg18, int arg19, int arg20, int arg21, int arg22, int arg23, int arg24, int arg25,
			int arg26, int arg27) {
	}

	/**
	 * info must hold at least seven entries, since the OK button reads info[6]. Only sdTotal == -1
	 * can take the error branch, because that value also satisfies both <= 0 tests; in that branch
	 * the popup shows just the write-error text and the OK button. Any other sdTotal goes straight
	 * to panel 102 without showing the popup.
	 */
	public void showSDCardInfoDialog(final int[] info) {
		Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_device_del_sd, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView textTitle =  (TextView)view.findViewById(R.id.text_title);
		final TextView content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		final TextView content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView content4 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
		TextView comfirm = (TextView) view.findViewById(R.id.sd_comfirm);
		ImageView separator = (ImageView) view.findViewById(R.id.separator);
		TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirmFormat = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		confirmFormat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (HomeFragment.FormattingSD) {
					showToast(R.string.tips_format_sdcard_successing);
				} else {
					formatSDCard();
					popWindow.dismiss();
				}
			}
		});
		comfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A positive info[6] also opens panel 102 before the popup closes.
				if (info[6] > 0) {
					panelSwitch(102);
				}
				popWindow.dismiss();
			}
		});

		// The first outside touch does not dismiss; it installs a second interceptor that
		// dismisses on the next outside touch. Both return false, so touches still reach the popup
		// normally.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		if (mDevice.sdTotal <= 0 && mDevice.sdTotal <= 0 && mDevice.sdTotal == -1) {
			content2.setVisibility(View.GONE);
			textTitle.setVisibility(View.GONE);
			content3.setVisibility(View.GONE);
			content4.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			confirmFormat.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			comfirm.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			content.setText(R.string.sd_write_error);
			popWindow.showAtLocation(findViewById(R.id.monitorLayout_nomal), Gravity.CENTER, 0, 0);
		}else{
			panelSwitch(102);
		}
	}
	/**
	 * Calls lastsnap while the live stream is still running, then stops the stream for mDevUID
	 * before opening the event screen. The device's id, UID, credentials and nickname go along as
	 * extras; isPublic is sent as the int 1 or 0, and isLive is set to true.
	 */
	private void goNext(){
		lastsnap();
		ChannelManagement.getInstance().StopPPPPLivestream(mDevUID);
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();

		bundle.putLong("db_id", mDevice.DBID);
		bundle.putString("dev_uuid", mDevice.UUID);
		bundle.putString("dev_uid", mDevice.UID);
		bundle.putString("view_acc", mDevice.viewAccount);
		bundle.putString("view_pwd", mDevice.viewPassword);
		bundle.putString("dev_nickName", mDevice.nickName);
		bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
		bundle.putBoolean("isLive", true);
		intent.putExtras(bundle);
		intent.setClass(LiveViewIpcActivity.this, EventDeviceShowUpActivity.class);
		startActivity(intent);

	}
	/**
	 * Builds the confirmation dialog once and reuses it on later calls. Only the positive button
	 * sends FormatSD; the negative button just lets the dialog close. The result returns through
	 * CallBack_SetFormatSDParamCallback.
	 */
	private void formatSDCard() {
		if (null != mSettingChangeFormatSDDialog) {
			mSettingChangeFormatSDDialog.show();
		} else {
			mSettingChangeFormatSDDialog = new AlertDialog.Builder(LiveViewIpcActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getText(R.string.tips_warning))
					.setMessage(getText(R.string.tips_format_sdcard_confirm))
					.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ChannelManagement.getInstance().FormatSD(mDevUID);
						}
					})
					.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			mSettingChangeFormatSDDialog.show();
		}
	}
	/**
	 * The first call only creates the encoder and drops its buffer; later buffers reach
	 * callBackAudioData only while IsmVoiceGotoDev is true.
	 */
	@Override
	public void AudioEchoData(byte[] pcm, int len) {
		if(audioEncoder == null){
			Log.v("main", "audioEncoder ==null");
			audioEncoder = new AudioEncoder(this);
		}else{
			if(!IsmVoiceGotoDev){
				Log.v("main", "audioEncoder IsmVoiceGotoDev="+IsmVoiceGotoDev);
				return;	
			}
			audioEncoder.callBackAudioData(pcm, len);
		}
	}
	/**
	 * Empty NVR callback; its arguments are ignored.
	 */
	public void getNvrDeviceInfoCallback(String did, String version, 
			String total, String used, String hdType, String diskCode, String remark, byte[] videoEncodeType) {
		
	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
		
	}
	// Once a minute, reports an unchanged status to the handler and stops checking.
	class StatusCheckThread extends Thread {
		/**
		 * Must be assigned before start(), because every loop pass reads t1, changeStatus,
		 * stopCheck and handler through it, and those fields are shared with the UI side.
		 */
		LiveViewIpcActivity activity;
		@Override
		public void run() {
			// Polls without sleeping until stopCheck turns true, whether set here or from outside.
			// Example: with t1 = 0, at 60,001 ms a false changeStatus sends message 0x7b and stops
			// the loop. A true changeStatus only resets t1, and since it is not cleared here,
			// later windows pass as well.
			while (true) {
				if (System.currentTimeMillis() - activity.t1 > 60 * 1000) {
					if (!activity.changeStatus) {
						Message msg = new Message();
						msg.what = 0x7b;
						activity.handler.sendMessage(msg);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					activity.t1 = System.currentTimeMillis();
				}
				if (activity.stopCheck)
					break;
			}
		}
	}

	/**
	 * Empty configuration callback; the flag is ignored.
	 */
	public void callBackIpcAllConfiguration(boolean istrue) {
		
	}
}
