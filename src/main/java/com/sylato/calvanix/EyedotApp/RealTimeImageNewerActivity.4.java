package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.common.listener.AlarmStatusListener;
import com.common.listener.BridgeListener;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, BridgeListener, AlarmStatusListener, CallbackMarker,
		BridgeService.CallbackListener, ChangeStateCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{


	private String errorTip;

	H264Decoder H264Decoder;
	private boolean bInitH264;

	
	private float z;

	private CustomAudioRecorder customAudioRecorder;
	private DeviceInfo mCurrentDeviceInfo;
	
	private RoomInfo mCurrentRoomInfo;

	Bitmap[] arrayOfBitmap;

	private boolean isOneShow;
	
	
	int[] width;

	
	int[] height;
	
	
	Bitmap bitmap;
	Bitmap bitmapoffline;
	
	
	Bitmap bitmapPrivacy;

	int j;
	AVFrame avFrame;
	private boolean StartisIFrame;

	private RelativeLayout bottom_message_rl;
	private TextView bottom_message_tv;



	private Dialog mRenameDialog;
	private boolean isSupportPreset,isGetPresetListSuccess,isThisGetList;


	private PresetControlPanelDialog mPresetControlDialog;

	
	
	private int mIRType;

	private Handler presetHandle;
	
	private TextView camera_name;
	

	private LinearLayout live_music_operation_panel_ll;
	private SeekBar music_voice_seekbar;

	
	private LinearLayout  live_alarm_operation_panel_ll;

	private LinearLayout  live_smart_lock_operation_panel_ll;
	private List<SceneTabInfo> mSceneListLife;

	private boolean isThisPage;
	boolean IsReadReceiver;
	Handler mHandeler;

	/***************对讲 *****************************/
	private AudioEchoManager audioPlayer;
	private com.elneren.echo.AudioBuffer AudioBuffer;

	private ChannelManagement mChannelManagement;
	
	private boolean isLandScape;
	
	private boolean hasClick;
	
	private int showOptionPanelSwitch;
	
 	Handler playHandler;

	private MyProgressBar mProgressBar;
	private Monitor monitor;
	private ImageView monitor_iv;
	private LinearLayout live_camera_operation_panel_ll;
	private RelativeLayout bottom_control_rl;
	private ListView device_listv;
	private RelativeLayout preset_fl;

	private Runnable playrunabl;

	float defaultRadio;

	Mp4Recorder recodeHelper;

	private int streamType;

	private void play(DeviceInfo deviceInfo ) {
		if (deviceInfo == null  ) {
				
				return ;
			

		}
			LogHelper.d("main", "初始化 ，开启直播界面，play != null" + "monitor != null" + "monitor != null" + " initData.UID="+deviceInfo.UID);
			
			System.gc();
			// An offline device that is not wrong-password still gets a P2P start, but only the
			// offline image is shown and no login or live stream follows.
			if(deviceInfo.offline && !deviceInfo.isWrongpassword ) {
				mProgressBar.show();
				
				monitor_iv.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				live_camera_operation_panel_ll.setVisibility(View.GONE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				bottom_message_tv.setText(getText(R.string.bottom_message_offline));
				
				camera_name.setText(deviceInfo.nickName);
				mChannelManagement.StartPPPP("",deviceInfo.UID,deviceInfo.viewAccount, deviceInfo.viewPassword, "");
				LogHelper.i("v3",monitor+"====monitor");
				if (monitor != null) {
				
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor != null" + "monitor != null" + "monitor != null" + " initData.UID="+deviceInfo.UID);
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(deviceInfo.UID);
					monitor_iv.setVisibility(View.VISIBLE);
				}else {
					LogHelper.d("main", "初始化 ，开启直播界面，initData monitor = null" + "  monitor = null" + " monitor = null" + " monitor = null "+deviceInfo.UID);
				}
			}else if(deviceInfo.isWrongpassword){
				getHelper().showMessage(R.string.login_pwd_error);
				monitor_iv.setVisibility(View.VISIBLE);
				bottom_message_rl.setVisibility(View.VISIBLE);
				LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
				mHandeler.removeCallbacks( playrunabl );
			//	弹出密码不正确前先停止播放
				bottom_message_tv.setText(getText(R.string.bottom_message_wrongpassword));
				bottom_control_rl.setVisibility(View.GONE);
				live_camera_operation_panel_ll.setVisibility(View.GONE);
				mProgressBar.hide();
				if (monitor != null) {			
					monitor.invalidate();
					monitor.attachCamera(bitmapoffline);
					monitor.setmUid(deviceInfo.UID);
				}
				mChannelManagement.StopPPPP(deviceInfo.UID);
				mHandeler.removeCallbacks(playrunabl);
			}else {
				// The preview is rebuilt only if a monitor already exists. Login and streaming
				// below run either way.
				if (monitor != null) {
					monitor_iv.setVisibility(View.GONE);
					if (monitor != null) {
						monitor.deattachCamera();
						monitor = null;
					}
					// The old monitor is detached before the view is looked up again. This keeps
					// the previous camera bitmap and handler from staying bound.
					monitor = (Monitor) findViewById(R.id.monitorLayout);
					monitor.setIsHorizontal(isLandScape);
					monitor.setMaxZoom(3f);
					monitor.setHandle(playHandler);//视频数据回调
					deviceInfo.snapshot = getlastsnap(deviceInfo);
					monitor.attachCamera(deviceInfo.snapshot);							
					monitor.receiveFrameData(deviceInfo.snapshot);
					
					monitor.setmUid(deviceInfo.UID);
					monitor.invalidate();
					monitor.setVisibility(View.VISIBLE);
					StartisIFrame = false;
					// The snapshot's size sets the view height, so getlastsnap must not return
					// null here.
					resetMonitorViewHeight(deviceInfo.snapshot.getWidth(), deviceInfo.snapshot.getHeight());

					bottom_message_rl.setVisibility(View.GONE);
					// A value of 0 means the device's P2P version is old, and a notice stays
					// visible.
					if (deviceInfo.getFgSupportP2P_2() == 0) {
						bottom_message_rl.setVisibility(View.VISIBLE);
						bottom_message_tv.setVisibility(View.VISIBLE);
						bottom_message_tv.setText( getString( R.string.p2pversionold ) );
					}else{
						RealTimeImageNewerActivity.this.bottom_message_rl.setVisibility(View.GONE);
						RealTimeImageNewerActivity.this.bottom_message_tv.setText("");
					}
					if (deviceInfo.getFgSupportPreset() != 1) {
						RealTimeImageNewerActivity.this.preset_fl.setVisibility(View.GONE);
					}
					mProgressBar.show();
					
					// Message 222 is sent 300 ms later, only after a click.
					if(hasClick) {
						mHandeler.sendEmptyMessageDelayed(222, 300);
					}
				}
					// Panel 103 has no case below, so after the music panel is shown the switch
					// still reaches the default and calls panelSwitch(101).
					if (!isLandScape && mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0 && showOptionPanelSwitch == 103) {
								live_camera_operation_panel_ll.setVisibility(View.GONE);
								live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
								live_music_operation_panel_ll.setVisibility(View.VISIBLE);
								live_alarm_operation_panel_ll.setVisibility(View.GONE);
								device_listv.setVisibility(View.GONE);
								mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
					}
				// a room panel whose list is empty falls through to the next check and finally to the default panel
				switch (showOptionPanelSwitch) {

				case 110:
					// When mCurrentRoomInfo is null, every room case falls through to the default
					// panel.
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomLightList().size() > 0) {
							break;
						}
					}
				case 111:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomAdjustLightList().size() > 0) {
							break;
						}
					}
				case 115:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomRedAppearanceList().size() > 0) {
							break;
						}
					}
				case 109:
					if (mCurrentRoomInfo != null) {
						if (mCurrentRoomInfo.getmSingleRoomCurtainList().size() > 0) {
							break;
						}
					}
				case 107:
					if (mCurrentRoomInfo != null && mCurrentRoomInfo.getmSingleRoomOutLetList().size() > 0) {
						break;
					}
				case 108:
					if (mCurrentRoomInfo != null) {
						// This case tests the scene list, with the room only needing to be
						// non-null.
						if (mSceneListLife.size() > 0) {
							break;
						}
					}
				default:
					panelSwitch(101);
					break;
				
				}
				initOptionTopMenuData();
				initOptionTopMenu();
				
				// Login is issued before the live stream request on the same UID.
				mChannelManagement.loginDevice(deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
						
				// This is the golden ratio, used as the default aspect.
				defaultRadio=0.618f;			
							
				mChannelManagement.StartPPPPLivestream(deviceInfo.UID, streamType);//开启直播
				
				mChannelManagement.setPlayInterface(new BridgeService.CameraCallback() {

					@Override
					public void callBackAudioData(byte[] audioData, int type, int m_index, long timestamp) {
						// Audio is queued only while the buffer and player exist and playback is
						// running. Otherwise frames are dropped.
						if (AudioBuffer != null && audioPlayer != null && audioPlayer.isAudioPlaying() && audioPlayer.isAudioPlaying()) {
							com.elneren.echo.AudioFrameHead head = new com.elneren.echo.AudioFrameHead();
							com.elneren.echo.AudioFrame audioFrame = new com.elneren.echo.AudioFrame();
							head.codecType = type;
							head.timestamp = timestamp;
							// The start code is fixed, and AudioBuffer receives it with every
							// frame.
							head.startCode = 0x00FF00FF;
							audioFrame.head = head;
							audioFrame.data = audioData;
							AudioBuffer.addData(audioFrame);
						}
					}

					//视频回调
					@Override
					public void callBackH264Data(String did, final byte[] h264Data, int type, int size, int channel, int timesec, AVFrame avFrame) {
						LogHelper.v("test", "直播ta --->H264Decoder.decode , type = " + type+", size = "+ size+"   timesec  ="+timesec+"   did  ="+did);
						// With no current device, frames from any did are accepted. Otherwise only
						// the current UID is decoded.
						if(RealTimeImageNewerActivity.this.mCurrentDeviceInfo==null||did.equals(RealTimeImageNewerActivity.this.mCurrentDeviceInfo.UID)) {
								// The decoder is built once until bInitH264 is cleared, and any
								// earlier instance is released first.
								if (!bInitH264) {
									if (H264Decoder != null) {
										H264Decoder.release();
										H264Decoder = null;
									}
									H264Decoder = new H264Decoder();
									bInitH264 = true;
								}
								if (H264Decoder.decode(h264Data, size, 0L)) {
									if (type == 0) {
										// A type of 0 marks an I-frame. Display and recording wait
										// for the first one, so they never begin on a frame that
										// depends on earlier ones.
										StartisIFrame = true;
									}
									if (StartisIFrame && recodeHelper != null && recodeHelper.isRecording()) {
										// The field is qualified because the parameter has the
										// same name. The recorder writes this copy below.
										RealTimeImageNewerActivity.this.avFrame=new AVFrame(h264Data, size);
									}
									RealTimeImageNewerActivity.this.width[0] =  H264Decoder.getWidth();
									RealTimeImageNewerActivity.this.height[0] =  H264Decoder.getHeight();
									// j alternates over arrayOfBitmap (0, 1, 0, ... for a length
									// of 2), so each decoded frame goes into the other slot from
									// the one the monitor was last given.
									j = ++j % arrayOfBitmap.length;
									// When the decoded size differs from the cached bitmap, both
									// slots are dropped and this frame is skipped; the next frame
									// allocates bitmaps at the new size. For example, a change
									// from 1280x720 to 640x360 loses one frame.
									if (arrayOfBitmap[j] != null
											&& (arrayOfBitmap[j].getWidth() != RealTimeImageNewerActivity.this.width[0] || arrayOfBitmap[j].getHeight() != RealTimeImageNewerActivity.this.height[0])) {
										arrayOfBitmap[0] = null;
										arrayOfBitmap[1] = null;
										LogHelper.d("testTakeVideo", "H264Decoder.init();");
										return;
									}
									if (arrayOfBitmap[j] == null)
										arrayOfBitmap[j] = Bitmap.createBitmap(RealTimeImageNewerActivity.this.width[0], RealTimeImageNewerActivity.this.height[0],
												Bitmap.Config.RGB_565);

									H264Decoder.toBitmap(arrayOfBitmap[j]);

									bitmap = arrayOfBitmap[j];
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Only portrait mode resizes the view to the stream's
											// aspect.
											if (!isLandScape) {
												resetMonitorViewHeight(RealTimeImageNewerActivity.this.width[0], RealTimeImageNewerActivity.this.height[0]);
											}
										}
									});
									// Only the first decoded frame re-attaches the monitor. Later
									// frames go through receiveFrameData alone.
									if (isOneShow) {
										isOneShow = false;
										monitor.attachCamera(bitmap);
										monitor.receiveFrameData(bitmap);
									}
								}
								if (isOneShow && StartisIFrame) {
								}
								// This runs even when decode failed, so the last good bitmap may
								// be pushed again. Nothing is shown until the first I-frame has
								// set StartisIFrame.
								if (bitmap != null && StartisIFrame && monitor != null) {
									// avFrame here is the callback parameter, not the field. A
									// frame is pushed to the monitor only when more than two
									// frames are buffered for playout.
									if (avFrame.playoutBufferFramesCount > 2) {
										monitor.receiveFrameData(bitmap);
									}
									if (StartisIFrame && recodeHelper != null && recodeHelper.isRecording()) {
										recodeHelper.writeFrame(RealTimeImageNewerActivity.this.avFrame);
									}
								}
						}
					}


					

					//设备回复命令
					@Override
					public void callBackMessageNotify(String did, int serviceID, int action) {
					}

					@Override
					public void callBackRecordFileSearchResult(String did, byte[] recordData, int type, long timesec, int isRecording, int datasize,
															   int index, int total) {

					}

					@Override
					public void callBackGetWIFIList(String did,byte[] wifiData, int total) {

					}

					@Override
					public void callBackCameraAdvanceInfo(String did,String cameraModel, String softVer, int bStartTime, int iRecState,
														  int iV, int iTimeZone, int TimeZoneDaylight, int nDelayTime, int nDevTime, int iField, int RegisterState, int bExtStorage, int fgSupportZigbee, int audioCodec, int fgSupportPIR,
														  int IRType, int update_status, int battery_per, int wireless_type, int Low_Pw, int Factory_Test ,int fgSupportRestoreFactory,int wifi_signal,
														  int nDomain, int nCTLID,int cameraLanguage,int mTimeZoneType,int campara,byte [] winmd,String sswy,String bor,String speaker,String ScreenModel,String appleID,int reserved) {
						mIRType=IRType;
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.SetCapability(campara);
							// winmd must hold at least 108 bytes, and index 79 is read below.
							mCurrentDeviceInfo.SetCapability106(winmd[106]);
							mCurrentDeviceInfo.SetCapability107(winmd[107]);
							mCurrentDeviceInfo.setCameraAdvanceInfo(did, cameraModel, softVer, bStartTime, iRecState, iV, iTimeZone, TimeZoneDaylight, nDelayTime, nDevTime, iField, RegisterState, bExtStorage, fgSupportZigbee, audioCodec, fgSupportPIR, IRType, update_status, battery_per, wireless_type, Low_Pw, Factory_Test, fgSupportRestoreFactory, wifi_signal, nDomain, nCTLID, cameraLanguage, mTimeZoneType, campara,winmd,sswy,bor,speaker,ScreenModel,appleID);
							mCurrentDeviceInfo.setbP2pVersion(winmd[79]);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									if (music_voice_seekbar != null) {
										if (mCurrentDeviceInfo != null) {
											music_voice_seekbar.setProgress(mCurrentDeviceInfo.spValue);
										}
									}
									if( mCurrentDeviceInfo==null||mCurrentDeviceInfo.getFgSupportPreset() != 1) {
										RealTimeImageNewerActivity.this.preset_fl.setVisibility( View.GONE );

									}
									if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
										setbAlarmSoundSwitchImg();
									}
								}
							});
						}
						// The codec is applied to the recorder whatever the did, even when it is
						// not the current device.
						if (customAudioRecorder != null) {
							customAudioRecorder.setAudioCodec(audioCodec);
						}
					}

					@Override
					public void CallBack_CameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int devType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgSupportAdjustBrightness, int fgSupportOsd, int fgSupportPreset, int fgSupportCruise, int fgResetAr0130Sensor, int fgSupportCvbs, int fgAiModel, int bVer, int fgRebootSys, int fgSupportAlexa) {
						LogHelper.d("ddd","CallBack_CameraCapabilityInfo =   ,jcDevType = "+jcDevType+  "  ,did = "+did+  "  ,jcDevType = "+jcDevType+  "  ,jcProvider = "+jcProvider+  "  ,fgSupportPir = "+fgSupportPir+  "  ,fgSupportRF = "+fgSupportRF+  "  ,fgSupportMotor = "+fgSupportMotor+  "  ,jcDevType = "+devType+  "  ,fgSupportBt = "+fgSupportBt+  "  ,fgIrLedUseArrayLed = "+fgIrLedUseArrayLed+  "  ,fgUseAudioAmpSw = "+fgUseAudioAmpSw+  "  ,fgIrcutLineInverse = "+fgIrcutLineInverse+  "  ,fgIrcutDrvUseAmp = "+fgIrcutDrvUseAmp+  "  ,fgIrcutDetectInverse = "+fgIrcutDetectInverse+  "  ,fgDsaCtrlMotor = "+fgDsaCtrlMotor+  "  ,fgNoGlobalDefense = "+fgNoGlobalDefense+  "  ,fgUseDsa = "+fgUseDsa+  "  ,fgUartRecvEn = "+fgUartRecvEn+  "  ,fgUserSettingAr0130Type = "+fgUserSettingAr0130Type+  "  ,fgCmosResetDirNormal = "+fgCmosResetDirNormal+  "  ,fgSupportZibeeMode = "+fgSupportZibeeMode+  "  ,fgSupportPreset = "+fgSupportPreset+  "  ,bVer = "+bVer);

						// Capability replies are ignored while this page is not active.
						if (!isThisPage){
							return;
						}

						// This is true only when the flag is exactly 1.
						isSupportPreset = !(fgSupportPreset != 1);
						if (mCurrentDeviceInfo != null && did.equals(mCurrentDeviceInfo.UID)) {
							mCurrentDeviceInfo.setfgNoGlobalDefense(fgNoGlobalDefense);

						}
						// Message 995 is posted 100 ms later, after the flags are stored.
						presetHandle.sendEmptyMessageDelayed(995, 100);
					}

					@Override
					public void CallBack_ProcessEventSensorReport(String did, byte[] data, int dataSizeLen1, int logicSensorId, int eventLevel, int bReported, int latestValue, int relativeHumidity) {
						 
					}

					@Override
					public void callBack433Data( String did,byte[] mData, int type, int value1, int value2, int value3, int value4, int value5, int index) {

					}

					@Override
					public void callback_GetPresetGuradsInfo(String did, String presetName, int presetIndex, int result, int guard) {
					}

					@Override
					public void Callback_GetPresetList(String presetName, int presetIndex, boolean end) {

						// Entries arrive one by one, and each becomes message 2. The end marker
						// posts 997 and clears isThisGetList, so entries that come later are
						// ignored until another request sets it.
						if (isThisGetList) {

							if (end) {


								isGetPresetListSuccess = true;

									presetHandle.sendEmptyMessage(997);
									isThisGetList=false;

							} else {

								Message message = new Message();
								message.what = 2;
								Bundle bundle = new Bundle();
								bundle.putString("presetName", presetName);

								bundle.putInt("presetIndex", presetIndex);
								message.setData(bundle);
								presetHandle.sendMessage(message);
							}
						}

					}

					@Override
					public void callback_presetDelOneSuccess(boolean success) {
						if (success) {
							if (mPresetControlDialog != null) {
								mPresetControlDialog.dismiss();
							}
							// On success the dialog closes first, then a refresh is posted 300 ms
							// later. Any failure posts 1000.
							presetHandle.sendEmptyMessageDelayed(998, 300L);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}
					@Override
					public void callback_presetAddSuccess(boolean success) {
						if (success) {
							if (mPresetControlDialog!=null) {
								mPresetControlDialog.changeAddStatus();
								mPresetControlDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(999, 300);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callback_presetReSuccess(boolean success) {
						if (success) {

							if (mRenameDialog!=null){
								mRenameDialog.dismiss();
							}
							presetHandle.sendEmptyMessageDelayed(996, 100);
						}else {
							presetHandle.sendEmptyMessageDelayed(1000, 100);
						}
					}

					@Override
					public void callBack_PushEventData(String did,byte[] data, int tag1, int tag2, int tag3, int logicSensorId, int eventLevel, int bitNo, int value) {

					}

					@Override
					public void callBack_PlayBackControlResult(String did, int commandCode, int result) {
					}



					@Override
					public void playStartError(final int tipType) {



						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Only negative codes are reported, and only until a non-negative
								// call sets IsReadReceiver. After that, later errors are ignored.
								if ( tipType<0 && !IsReadReceiver) {
									errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(tipType);
									if (errorTip != null) {
										ToastUtils.showLong(RealTimeImageNewerActivity.this, errorTip);
									}
									RealTimeImageNewerActivity.this.bottom_message_rl.setVisibility(View.VISIBLE);
									LogHelper.e("main", "playStartError  初始化 ，开启直播界面 removeCallbacks"+Thread.currentThread()+"  errorTip:"+errorTip);
									// The pending play runnable is removed so playback does not
									// restart behind the error message.
									mHandeler.removeCallbacks( playrunabl );
									bottom_message_tv.setText(errorTip);
									if (mCurrentDeviceInfo != null) {
										camera_name.setText( mCurrentDeviceInfo.nickName );
									}
									// The controls are hidden unless the device is known and
									// online.
									if (mCurrentDeviceInfo == null || !mCurrentDeviceInfo.online) {
										bottom_control_rl.setVisibility(View.GONE);
										live_camera_operation_panel_ll.setVisibility(View.GONE);
									}
									mProgressBar.hide();
									if( monitor!=null ) {   // 开启了实时画面才执行以下代码
										LogHelper.d( "monitor != null" );
										monitor.deattachCamera();
										monitor = null;
										monitor = (Monitor) findViewById( R.id.monitorLayout );
										monitor.setIsHorizontal( isLandScape );
										monitor.setMaxZoom( 3f );
										monitor.setHandle( playHandler );

										// Code -12 shows the privacy image, decoded once and
										// reused. Every other error shows the offline image.
										if (tipType == -12) {
											if (bitmapPrivacy==null){
												bitmapPrivacy = BitmapFactory.decodeResource(
														RealTimeImageNewerActivity.this.getResources(), R.drawable.live_pics_cctv_bg_privacy);
											}
											monitor.attachCamera( bitmapPrivacy );
										} else {
											monitor.attachCamera( bitmapoffline );
										}
										// deviceInfo is the play() argument captured by this
										// callback, not mCurrentDeviceInfo.
										monitor.setmUid( deviceInfo.UID );
										monitor.invalidate();
									}
								}else {
									IsReadReceiver=true;
								}
							}
						});
					}

					
				});



				
				// Advance info and alarm state are requested only after the play interface is set,
				// so their replies reach these callbacks.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				mChannelManagement.GetAlarmState(deviceInfo.UID);
		}
	
	}




	
	/**
	 * activity must be assigned before this receiver gets a broadcast, because onReceive
	 * dereferences it without a check.
	 */
	class AlarmMessageReceiver extends BroadcastReceiver {
		RealTimeImageNewerActivity activity;
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is stored on the activity first, and handler message 3399 then processes
			// it.
			activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
	}

}
