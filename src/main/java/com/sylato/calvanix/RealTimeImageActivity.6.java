/*
 * Shows one camera's live view. play picks one of three paths from the device's offline and
 * wrong-password flags: an offline notice with a connection request, a wrong-password panel that
 * stops the connection, or a live stream with a callback object registered on mChannelManagement.
 * That callback decodes H.264 frames into a rotating pair of reusable bitmaps and pushes them to
 * the Monitor view. It also buffers audio while the player runs, feeds the MP4 recorder after a
 * type 0 frame, and turns preset, capability and error results into handler messages or view
 * changes. The decoder flags, bitmap ring and frame fields are state shared between play and these
 * callbacks.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.CustomBufferData;
import com.sylato.calvanix.util.CustomBufferHead;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PresetControlPanelDialog;

/**
 * HandlerLeak is the lint warning raised for Handler subclasses declared as non-static inner
 * classes, which this activity and its inner classes use.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {

	private ImageView monitor_iv;
	private RelativeLayout bottom_message_rl;
	private TextView bottom_message_tv;
	private RelativeLayout bottom_control_rl;
	private RelativeLayout preset_fl;
	private Dialog mRenameDialog;
	private PresetControlPanelDialog mPresetControlDialog;
	private TextView camera_name;
	private float z;
	private Monitor monitor;
	/**
	 * Placeholder image attached to the monitor in the offline and wrong-password branches and
	 * after a start error.
	 */
	Bitmap bitmapoffline;
	/**
	 * Ring of decode target bitmaps indexed by j, created lazily at the decoded size; a size
	 * change clears slots 0 and 1.
	 */
	Bitmap[] arrayOfBitmap;
	/**
	 * Current ring slot, advanced once per successfully decoded frame before the slot is used.
	 */
	int j;
	private ChannelManagement mChannelManagement;
	private DeviceInfo mCurrentDeviceInfo;
	private MyProgressBar mProgressBar;
	private String errorTip;
	/**
	 * Once playStartError receives a non-negative code it sets this to true, and any later
	 * negative code is then ignored instead of showing a tip.
	 */
	boolean IsReadReceiver;
	/**
	 * When true, the live branch of play posts message 222 to mHandeler after 300 ms.
	 */
	private boolean hasClick;
	private int streamType;
	private AudioPlayer audioPlayer;
	private CustomBuffer AudioBuffer;
	private CustomAudioRecorder customAudioRecorder;
	Handler playHandler;
	/**
	 * Removed from mHandeler on the wrong-password path and when a negative start error is shown.
	 */
	private Runnable playrunabl;
	Handler mHandeler;
	Mp4Recorder recodeHelper;
	private Handler presetHandle;

	private boolean isLandScape;

	/**
	 * Stores the serialized "alarmMessage" extra in mAlermMessge and posts message 3399 to
	 * mHandeler.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent
					.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

	/**
	 * When true, the next decoded bitmap is attached to the monitor and the flag is cleared, so
	 * this happens once per set.
	 */
	private boolean isOneShow;
	/**
	 * While false, the next H.264 frame releases any existing decoder and builds a new one before
	 * decoding.
	 */
	private boolean bInitH264;
	H264Decoder H264Decoder;
	/**
	 * Single-element arrays holding the width and height reported by the decoder for the last
	 * decoded frame.
	 */
	int[] width;
	int[] height;
	Bitmap bitmap;
	/**
	 * Last frame wrapped for the recorder; it is replaced only while recording after a type 0
	 * frame.
	 */
	AVFrame avFrame;
	/**
	 * Set by the first decoded frame of type 0 and reset by play, so display and recording wait
	 * for that frame.
	 */
	private boolean StartisIFrame;

	/**
	 * Starts all cameras in allcameraList through StartCamera with false as the second argument;
	 * any exception is swallowed, so the runnable ends without reporting it.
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
	 * Updated from fgSupportPreset only while isThisPage is true.
	 */
	private boolean isSupportPreset;
	private boolean isGetPresetListSuccess;
	/**
	 * Gates Callback_GetPresetList; it is cleared only on a successful result, so failure results
	 * keep being forwarded.
	 */
	private boolean isThisGetList;
	private boolean isThisPage;
	/**
	 * Last irType received from any device UID, not only the current one.
	 */
	private int mIRType;

	/**
	 * Returns without doing anything when info is null; otherwise the flag checks below choose
	 * exactly one branch.
	 */
	private void play(DeviceInfo info) {
		if (info != null) {
			LogHelper.d("main", "初始化 ，开启直播界面，play != null"
					+ "monitor != null" + "monitor != null"
					+ " initData.UID=" + info.UID);
	System.gc();
			// Offline path; a device that is both offline and flagged for a wrong password goes to
			// the next branch instead.
			if (info.offline & !info.isWrongpassword) {

				mProgressBar.show();
				monitor_iv.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				bottom_message_tv
						.setText(getText(R.string.bottom_message_offline));
				camera_name.setText(info.nickName);

				
				mChannelManagement.StartPPPP("", info.UID,
						info.viewAccount, info.viewPassword,"");

				
				
				LogHelper.i("v3",monitor+"====monitor");
				// The placeholder and monitor_iv are shown only if a monitor already exists;
				// otherwise the branch only logs.
				if (monitor != null) {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor != null"
							+ "monitor != null" + "monitor != null"
							+ " initData.UID=" + info.UID);
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(info.UID);
					monitor_iv.setVisibility(View.VISIBLE);
				} else {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor = null"
							+ "  monitor = null" + " monitor = null" + " monitor = null"
							+ " " + info.UID);
				}

			} else if (info.isWrongpassword) {

				getHelper().showMessage(R.string.login_pwd_error);

				monitor_iv.setVisibility(View.VISIBLE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
				// playrunabl is removed both before and after StopPPPP, so it is gone whether or
				// not it was posted in between.
				mHandeler.removeCallbacks(playrunabl);
				bottom_message_tv
						.setText(getText(R.string.bottom_message_wrongpassword));
				bottom_control_rl.setVisibility(View.GONE);
				mProgressBar.hide();
				if (monitor != null) {
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(info.UID);
				}
				mChannelManagement.StopPPPP(info.UID);
				
				mHandeler.removeCallbacks(playrunabl);

			} else {

				// Live path: the monitor is re-read from the layout and reconfigured only if one
				// already exists; the stream below starts either way.
				if (monitor != null) {
					monitor_iv.setVisibility(View.GONE);
					monitor.deattachCamera();
					monitor = null;
					monitor = (Monitor) findViewById(R.id.monitorLayout);
					monitor.setIsHorizontal(isLandScape);
					monitor.setMaxZoom(3);
					monitor.setHandle(playHandler);

					// The last snapshot is shown until decoded frames arrive, and StartisIFrame is
					// reset so new frames wait for a type 0 frame.
					info.snapshot = getlastsnap(info);
					monitor.attachCamera(info.snapshot);
					monitor.receiveFrameData(info.snapshot);
					monitor.setmUid(info.UID);
					monitor.invalidate();
					monitor.setVisibility(View.VISIBLE);
					StartisIFrame = false;

					bottom_message_rl.setVisibility(View.GONE);
					bottom_control_rl.setVisibility(View.VISIBLE);

					// The preset panel stays visible only when the device reports fgSupportPreset
					// equal to 1.
					if (info.getFgSupportPreset() != 1) {
						if(preset_fl!=null)
						preset_fl.setVisibility(View.GONE);
					}

					mProgressBar.show();
					if (hasClick) {
						mHandeler.sendEmptyMessageDelayed(222, 300);
					}
				}
				if (mProgressBar != null) {
					mProgressBar.hide();
					mProgressBar.dismiss();
				}

				
				// Starts the stream with streamType, then registers the callbacks, then requests
				// advance info for the same UID.
				mChannelManagement.StartPPPPLivestream(info.UID, streamType);

				mChannelManagement.setPlayInterface(new BridgeService.CameraCallback() {

					@Override
					public void callBackCameraAdvanceInfo(String did,
							String advanceText2, String advanceText3,
							int advanceValue2, int advanceValue3, int advanceValue4,
							int advanceValue5, int advanceValue6, int advanceValue7,
							int advanceValue8, int advanceValue9, int advanceValue10,
							int advanceValue11, int advanceValue12, int audioCodec,
							int advanceValue14, int irType, int advanceValue16,
							int advanceValue17, int advanceValue18, int advanceValue19,
							int advanceValue20, int advanceValue21, int advanceValue22,
							int advanceValue23, int advanceValue24, int advanceValue25,
							int advanceValue26, int capability, byte[] advanceData,
							String advanceText4, String advanceText5, String advanceText6,
							String advanceText7, String advanceText8, int advanceValue28) {

						// Stored before the UID check, so a report for another device also
						// overwrites mIRType.
						mIRType = irType;

						// Capability and advance info are copied only for the device currently
						// shown.
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.SetCapability(capability);
							mCurrentDeviceInfo.setCameraAdvanceInfo(did, advanceText2,
									advanceText3, advanceValue2, advanceValue3,
									advanceValue4, advanceValue5, advanceValue6,
									advanceValue7, advanceValue8, advanceValue9,
									advanceValue10, advanceValue11, advanceValue12,
									audioCodec, advanceValue14, irType, advanceValue16,
									advanceValue17, advanceValue18, advanceValue19,
									advanceValue20, advanceValue21, advanceValue22,
									advanceValue23, advanceValue24, advanceValue25,
									advanceValue26, capability, advanceData,
									advanceText4, advanceText5, advanceText6,
									advanceText7, advanceText8);
							// The preset panel is hidden on the UI thread unless the updated info
							// reports preset support of 1.
							runOnUiThread(new Runnable() {
								public void run() {
									if (mCurrentDeviceInfo != null
											&& mCurrentDeviceInfo.getFgSupportPreset() == 1) {
									} else {
										if(preset_fl!=null)
										preset_fl.setVisibility(View.GONE);
									}
								}
							});
						}

						// Keeps the recorder's codec in line with the audioCodec the device
						// reports.
						if (customAudioRecorder != null) {
							customAudioRecorder.setAudioCodec(audioCodec);
						}
					}

					@Override
					public void callBackH264Data(String did, byte[] h264Data, int type,
							int size, int width, int height, AVFrame frame) {
	
						LogHelper.v("test", "直播ta --->H264Decoder.decode , type = "
								+ type + ", size = " + size+"   timesec  ="+height+
								"   did  ="+did);

						// Frames are accepted when no current device is set or the UID matches;
						// frames for other UIDs are dropped.
						if (mCurrentDeviceInfo == null
								|| did.equals(mCurrentDeviceInfo.UID)) {
							if (!bInitH264) {
								if (H264Decoder != null) {
									H264Decoder.release();
									H264Decoder = null;
								}

								H264Decoder = new H264Decoder();
								bInitH264 = true;
							}
							// Size, ring slot, bitmap and StartisIFrame change only when decode
							// reports true.
							if (H264Decoder.decode(h264Data, size, 0)) {

								if (type == 0) {
									StartisIFrame = true;
								}

								if (StartisIFrame
										&& recodeHelper != null
										&& recodeHelper.isRecording()) {
									avFrame = new AVFrame(h264Data, size);
								}

								RealTimeImageActivity.this.width[0] = H264Decoder
										.getWidth();
								RealTimeImageActivity.this.height[0] = H264Decoder
										.getHeight();

								// With a ring of length 2, j alternates 0, 1, 0, so each decode
								// writes the slot not decoded into last.
								j = (j + 1)
										% arrayOfBitmap.length;
								// a resolution change drops both cached bitmaps and skips this frame
								if (arrayOfBitmap[j] != null
										&& (arrayOfBitmap[j]
												.getWidth() != RealTimeImageActivity.this.width[0] || arrayOfBitmap[j]
												.getHeight() != RealTimeImageActivity.this.height[0])) {
									arrayOfBitmap[0] = null;
									arrayOfBitmap[1] = null;
									LogHelper.d("testTakeVideo",
											"H264Decoder.init();");
									return;
								}
								// RGB_565 uses 2 bytes per pixel, so a 1280 by 720 frame allocates
								// 1280 × 720 × 2 = 1,843,200 bytes per slot.
								if (arrayOfBitmap[j] == null) {
									arrayOfBitmap[j] = Bitmap.createBitmap(
											RealTimeImageActivity.this.width[0],
											RealTimeImageActivity.this.height[0],
											Bitmap.Config.RGB_565);
								}

								H264Decoder.toBitmap(arrayOfBitmap[j]);
								bitmap = arrayOfBitmap[j];
								if (isOneShow) {
									isOneShow = false;
									monitor.attachCamera(bitmap);
									monitor.receiveFrameData(bitmap);
								}

							}

							if (isOneShow && StartisIFrame) {

							}

							// This block also runs when decode returned false, sending the last
							// bitmap again; the monitor gets a frame only when the frame's
							// playoutBufferFramesCount is above 2.
							if (bitmap != null && StartisIFrame) {
								if (monitor != null) {
									if (frame.playoutBufferFramesCount > 2) {
										monitor.receiveFrameData(bitmap);

									}
									// The recorder receives avFrame, which holds the most recent
									// frame wrapped since the type 0 frame.
									if (StartisIFrame && recodeHelper != null
											&& recodeHelper.isRecording())
										recodeHelper.writeFrame(avFrame);
								}
							}

						}
					}

					@Override
					public void callBackAudioData(byte[] pcm, int size, int type,
							long timeStamp) {
						// PCM is queued only while the player is playing; otherwise the chunk is
						// discarded.
						if (audioPlayer.isAudioPlaying()) {
							CustomBufferHead head = new CustomBufferHead();
							CustomBufferData data = new CustomBufferData();
							head.length = size;
							// Fixed start marker placed in every queued head along with the length
							// and the codec id from type.
							head.startcode = 0x00FF00FF;
							data.head = head;
							data.data = pcm;
							head.nCodecId = type;
							AudioBuffer.addData(data);
						}
					}

					@Override
					public void Callback_GetPresetList(String sn, int pot, boolean result) {
						// Success posts 997 once and clears the gate; failure sends message 2
						// carrying the preset name and index in a Bundle.
						if (isThisGetList) {
							if (result) {
								isGetPresetListSuccess = true;
								presetHandle.sendEmptyMessage(997);
								isThisGetList = false;
							} else {
								Message msgS = new Message();
								msgS.what = 2;
								Bundle bdS = new Bundle();

								bdS.putString("presetName", sn);
								bdS.putInt("presetIndex", pot);

								msgS.setData(bdS);
								presetHandle.sendMessage(msgS);
							}

						}
					}

					@Override
					public void CallBack_ProcessEventSensorReport(String did,
							byte[] data, int size, int type, int subType, int value,
							int defenseArea, int eventId) {

					}

					@Override
					public void callBackRecordFileSearchResult(String did, byte[] pchData,
							int total, long currentCount, int index, int fileType,
							int beginTime, int endTime) {

					}

					@Override
					public void callBackGetWIFIList(String did, byte[] pchData, int len) {

					}

					@Override
					public void callBackMessageNotify(String did, int msgType,
							int param) {

					}

					@Override
					public void CallBack_CameraCapabilityInfo(String did,
							String jcDevType, String jcProvider,
							int fgSupportPir, int fgSupportRF, int fgSupportMotor,
							int jcDevTypeValue, int fgSupportBt, int fgIrLedUseArrayLed,
							int fgUseAudioAmpSw, int fgIrcutLineInverse,
							int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
							int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa,
							int fgUartRecvEn, int fgUserSettingAr0130Type,
							int fgCmosResetDirNormal, int fgSupportZibeeMode,
							int capabilityFlag17, int capabilityFlag18,
							int fgSupportPreset, int capabilityFlag20,
							int capabilityFlag21, int capabilityFlag22,
							int capabilityFlag23, int bVer, int capabilityFlag25,
							int capabilityFlag26) {

						LogHelper.d("ddd", "CallBack_CameraCapabilityInfo =   ,jcDevType = " + jcDevType
								+ "  ,did = " + did + "  ,jcDevType = " + jcDevType
								+ "  ,jcProvider = " + jcProvider + "  ,fgSupportPir = " + fgSupportPir
								+ "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor
								+ "  ,jcDevType = " + jcDevTypeValue + "  ,fgSupportBt = " + fgSupportBt
								+ "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed
								+ "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
								+ "  ,fgIrcutLineInverse = " + fgIrcutLineInverse
								+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
								+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
								+ "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
								+ "  ,fgNoGlobalDefense = " + fgNoGlobalDefense
								+ "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn
								+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
								+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
								+ "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
								+ "  ,fgSupportPreset = " + fgSupportPreset + "  ,bVer = " + bVer);
						// Capability reports are acted on only while isThisPage is true; message
						// 995 follows after 100 ms.
						if (isThisPage) {
							isSupportPreset = fgSupportPreset == 1;
							presetHandle.sendEmptyMessageDelayed(995, 100);
						}
					}

					@Override
					public void callBack_PushEventData(String eid, byte[] data, int fCode,
							int subtype, int alarmState, int sTime, int alarmID,
							int playBackID, int reserved1) {

					}

					@Override
					public void callBack_PlayBackControlResult(String did, int result,
							int fileID) {

					}

					@Override
					public void callBack433Data(String did, byte[] data, int type, int pin,
							int defense, int subtype, int state, int reserved1,
							int reserved2) {

					}

					@Override
					public void callback_GetPresetGuradsInfo(String eid,
							String guid, int index, int count, int index2) {

					}

					@Override
					public void callback_presetReSuccess(boolean isSuccess) {
						// Success closes the rename dialog and posts 996 after 100 ms; any failure
						// posts 1000.
						if (isSuccess) {
							if (mRenameDialog != null) {
								mRenameDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(996, 100);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}

					}

					@Override
					public void callback_presetDelOneSuccess(boolean isSuccess) {
						// Success closes the preset dialog and posts 998 after 300 ms; failure
						// posts 1000 after 100 ms.
						if (isSuccess) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(998, 300);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callback_presetAddSuccess(boolean isSuccess) {
						// The dialog's add status is changed before it is dismissed; success then
						// posts 999 after 300 ms.
						if (isSuccess) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.changeAddStatus();
								mPresetControlDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(999, 300);
						} else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void playStartError(final int error) {

						// Runs on the UI thread because it changes views and shows a toast.
						runOnUiThread(new Runnable() {
							public void run() {

								if (error < 0 & !IsReadReceiver) {
									errorTip = ErrorCodeRegisterControl
											.getErrorTipByErrorCode(error);

									// Codes with no registered tip give null; the toast is then
									// skipped and the message text is set from null.
									if (errorTip != null) {
										ToastUtils.showLong(RealTimeImageActivity.this,
												errorTip);
									}
									bottom_message_rl.setVisibility(View.VISIBLE);

									LogHelper.e("main", "playStartError  " + "初始化 ，开启直播界面 removeCallbacks"
											+ Thread.currentThread() + "  errorTip:"
											+ errorTip);
									mHandeler.removeCallbacks(playrunabl);
									bottom_message_tv.setText(errorTip);

									if (mCurrentDeviceInfo != null) {
										camera_name
												.setText(mCurrentDeviceInfo.nickName);
									}

									// The control bar stays available only if the current device
									// is marked online.
									if (mCurrentDeviceInfo != null
											&& mCurrentDeviceInfo.online) {

										bottom_control_rl.setVisibility(View.VISIBLE);
									} else {
										bottom_control_rl.setVisibility(View.GONE);
									}

									mProgressBar.hide();
									// Resets the monitor in the same way as the live path, but
									// shows the placeholder image and the UID of the info passed
									// to play.
									if (monitor != null) {
										LogHelper.d("monitor != null");
										monitor.deattachCamera();
										monitor = null;
										monitor = (Monitor) findViewById(R.id.monitorLayout);
										monitor.setIsHorizontal(isLandScape);
										monitor.setMaxZoom(3);
										monitor.setHandle(playHandler);

										monitor.attachCamera(bitmapoffline);
										monitor.setmUid(info.UID);

										monitor.invalidate();
									}
								} else {
									IsReadReceiver = true;
								}
							}
						});
					}
				});
				// Sent after setPlayInterface, so the callbacks are already registered when this
				// request is made.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(info.UID);
			}
		}
	}

}
