/*
 * Shows live video from one camera, chosen by the UID passed in the launching intent. On each
 * resume it looks the device up, registers callbacks with several singleton dispatchers, starts
 * the stream through ChannelManagement and shows the link mode; dealData must run before initData
 * because initData dereferences mDevice. Frames arrive on callBackH264Data from the stream side.
 * They are decoded by SCDecoding into a small bitmap pool and drawn on Monitor or GLView, and
 * frames go to the MP4 recorder once a videoFormat 1 frame has decoded. UI updates from other
 * threads go through mHandler, handler or runOnUiThread.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.calvanix.manager.NetworkDispatcher;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.CommandResultListener;
import com.calvanix.callback.WifiListListener;
import com.calvanix.callback.DeviceIpListener;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.vr.GLView;
import com.view.timeline.MyHorizontalScrollView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity implements  SensorEventListener,

	View.OnClickListener, com.external.api.LiveViewCallback, com.external.api.LiveViewListener ,
	CallbackMarker, BridgeService.CallbackListener,BridgeService.CameraCallback, AudioEchoManager.EchoListener ,
	getCountBack ,AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener , GestureDetector.OnGestureListener {
	/**
	 * Static, so it is shared by every instance; each Wi-Fi list callback empties it, refills it,
	 * then sends message 10241.
	 */
	private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<>();
	/**
	 * Decode targets reused round-robin by SCDecoding, so one bitmap can be drawn while the next
	 * is being filled.
	 */
	Bitmap arrayOfBitmap[];
	private boolean isOneShow;
	private MyProgressBar mProgressBar;
	/**
	 * Only index 0 is used, holding the size of the last decoded picture.
	 */
	int width[], height[];
	private DeviceInfo mDevice;

	private String mDevUID;
	private String mDevUUID;
	private String mConnStatus;
	/**
	 * Last online count seen on the stream; -1 makes the first frame always post message 1234.
	 */
	private int mOnlineNm;
	int recordmode;
	Bitmap bitmap;
	H264Decoder H264Decoder;
	int j;

	int PPPP_MODE;
	boolean isControlShow;
	private boolean isPrivateMode;

	private boolean isHorizontal;

	RelativeLayout control_bottom_new;

	RelativeLayout live_title;
	private RelativeLayout live_preset_vertical_rl;

	boolean isOpenSteerWheel;

	/**
	 * Becomes true once a videoFormat 1 frame decodes; it gates recording, drawing and the
	 * first-show message, and is reset on resume and when privacy mode turns off.
	 */
	boolean StartisIFrame;
	private int streamType;

	//录像下的对象
	Mp4Recorder recodeHelper;

	private boolean isAutoGetIp;
	private TextView text_relay;
	private TextView text_number;
	private TextView text_number_new;
	private TextView title;
	private TextView rockbacktoLive_photo;
	private TextView ip_tv;
	private TextView subnetmask_tv;
	private TextView gateway_tv;
	private TextView dns_tv;
	private LinearLayout net_work_info_ll;
	private ImageView privacy_mode_img;
	private ImageView saveImage_iv;
	MyHorizontalScrollView myHorizontalScrollView;
	private Handler mHandler;
	private Handler presetHandle;
	private Handler handler;
	private Monitor monitorNormal;
	private GLView monitorGlview;
	private boolean isThisGetList;
	private boolean isFristGetPresetList;

	// 按修改时间倒序排列，空值排在最后
	private class ImageInfoComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			return compareImageInfo((ImageInfo) o, (ImageInfo) o1);
		}

		/**
		 * Newer entries sort first: with info at 200 and info1 at 100 the difference is negative,
		 * so -1 is kept; equal times give 0, and a null info sorts after a non-null info1.
		 */
		public int compareImageInfo(ImageInfo info, ImageInfo info1) {
			int i = -1;
			if (info1 != null) {
				if (info == null) {
					i = 1;
				} else if (info1.lastModifed - info.lastModifed >= 0L) {
					i = info1.lastModifed - info.lastModifed > 0L ? 1 : 0;
				}
			}
			return i;
		}
	}

	// 每60秒检查一次状态，若状态未改变则通知 handler 并停止检查
	class StatusCheckThread extends Thread {
		/**
		 * Must be assigned before start(), since run() reads t1, changeStatus, stopCheck and
		 * handler through it.
		 */
		LiveViewIpcActivity activity;

		@Override
		public void run() {
			// Every time more than 60000 ms have passed since t1, an unchanged status posts
			// message 123 and sets stopCheck, which ends the loop; otherwise t1 is reset and
			// checking goes on.
			do {
				if (System.currentTimeMillis() - activity.t1 > 60000L) {
					if (!activity.changeStatus) {
						Message message = new Message();
						message.what = 123;
						activity.handler.sendMessage(message);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					activity.t1 = System.currentTimeMillis();
				}
			} while (!activity.stopCheck);
		}
	}

	// 初始化获取设备信息
	protected void dealData(){
		// dealData sets this, and onResume sets it again after initData.
		mOnlineNm = -1; //初始化设备在线个数为-1
		isFristGetPresetList=true;
		List<DeviceInfo> mLinkDevList = new ArrayList<DeviceInfo>();
		mLinkDevList.addAll(DataCenterManager.getInstance()
				.getAllCameraList());
		//通过uid获取设备信息
		for (DeviceInfo deviceInfo : mLinkDevList) {
			// mDevUID must already be set from the intent, or equals throws.
			if (mDevUID.equals(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}
		// An unknown UID closes the screen; onResume then returns before initData.
		if (mDevice == null) {
			finish();
		} else {
			//判断横竖屏
			final int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
			// The display rotation picks the layout: 90 or 270 degrees gives landscape, anything
			// else portrait.
			if (orientation == Surface.ROTATION_90
					|| orientation == Surface.ROTATION_270) {
				// 横屏
				setupViewInLandscapeLayout();

			} else {
				// 竖屏
				LogHelper.v("test",this.getClass().getSimpleName()+"   setupViewInPortraitLayout Current start time = " +System.currentTimeMillis());
				setupViewInPortraitLayout();
				LogHelper.v("test",this.getClass().getSimpleName()+"   setupViewInPortraitLayout Current end time = " +System.currentTimeMillis());
			}
			// Result codes 0 to 4 each show their own toast and then re-query the Wi-Fi link
			// state; any other code only dismisses the progress bar.
			SensorStatusManager.getInstance().setCallback(new CommandResultListener() {

				@Override
				public void onCommandResult(String uid, final int result) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null) {
								mProgressBar.dismiss();
							}
							if (result == 1) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_fail));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 0) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_success));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 2) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_2));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 3) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_3));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 4) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_4));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							}
						}
					});
				}
			});
			NetworkDispatcher.getInstance().setCallback(new DeviceIpListener() {

				@Override
				public void onIpChanged(final boolean success, final String ipString) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (success) {
								net_work_info_ll.setVisibility(View.VISIBLE);
								mDevice.setIpcIp(ipString);
								ip_tv.setText(ipString);
							}
						}
					});
				}

				@Override
				public void onDevIp(final DevIpInfo devIpInfo) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							net_work_info_ll.setVisibility(View.VISIBLE);
							mDevice.setIpcIp(devIpInfo.ipAddressStr);
							mDevice.setDii(devIpInfo);
							ip_tv.setText(devIpInfo.ipAddressStr);
							subnetmask_tv.setText(devIpInfo.subNetMaskStr);
							gateway_tv.setText(devIpInfo.gatewayStr);
							dns_tv.setText(devIpInfo.dnsStr);
							isAutoGetIp = devIpInfo.fgDhcp;

							setAuto_get_net_enable(isAutoGetIp);
						}
					});
				}

				// Runs on the callback's thread and only posts 1234 or 1235 to handler, which does
				// the UI work.
				@Override
				public void onIpEnabled(boolean enabled) {

					if (enabled) {

						handler.sendEmptyMessage(1234);
					} else {
						handler.sendEmptyMessage(1235);
					}
				}
			});
			AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {

				@Override
				public void onPresetList(final String uid, final int protectionType, final boolean isPush) {
					// Protection changes apply only when the UID matches the current device and
					// the screen is in portrait.
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogHelper.d("", "protectionType:"+protectionType+" isPush:"+isPush);
							if (mProgressBar != null) {
								mProgressBar.hide();
							}
							if (uid.equals(mDevice.UID) && !isHorizontal) {
								setProtection(protectionType, isPush);
							}
						}
					});
				}
			});


			// The try only covers posting the runnable; an exception thrown later inside run() is
			// not caught here.
			try {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The sensor alarm edit request goes out 500 ms after setup, not during
						// dealData itself.
						ChannelManagement.getInstance().Write433Data(mDevUID, 8458,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
										Packet.intToByteArray_Little(0)), 16);
					}
				}, 500);

			} catch (Exception e) {
				e.printStackTrace();
			}

			WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {

				@Override
				public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
					// The incoming list is copied, then the proxy's own list is cleared.
					m_wifiList.clear();
					m_wifiList.addAll(wifiList);
					WifiApListCallbackProxy.getInstance().clearWifiApList();
					handler.sendEmptyMessage(10241);
				}
			});
			// The flag is set true at the top of dealData, so each call queues message 995 after
			// 100 ms.
			if(isFristGetPresetList){
				presetHandle.sendEmptyMessageDelayed(995,100);
				isFristGetPresetList=false;
			}

		}

	}

	/**
	 * Needs a non-null mDevice; the check only guards the first read, and onResume returns early
	 * when dealData found no device.
	 */
	private void initData() {

		if (mDevice != null) {
			PPPP_MODE = mDevice.StatusP2Pmode;
		}
		LogHelper.d("main","初始化 ，开启直播界面，" +
				"initData  initData.UID="+mDevUID);
		// Registering as play interface before starting the stream routes frames to
		// callBackH264Data.
		ChannelManagement.getInstance().setPlayInterface(this);

		mDevice.isHaveIframe=false;


		ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);

		ChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

		ChannelManagement.getInstance().GetListWifiAp(mDevUID);

		LogHelper.v("main","LiveView  streamType = " + streamType);
		// Advance info and record-time parameters are requested 1000 ms after the stream starts.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				LogHelper.v("main","initData  sendIOCtrl");
				ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);

				ChannelManagement.getInstance().GetRecordTimeParam(mDevice.UID,mDevice.recordmode);

			}
		}, 1000);


		// Mode 2 shows RELAY, 3 shows LAN and any other value P2P; the label is hidden when
		// pushRegistered is false.
		PPPP_MODE = ChannelManagement.getInstance().getP2Pmode(mDevUID, mDevice.StatusP2Pmode);
		if (CalvaNixApplication.pushRegistered) {
			if (PPPP_MODE == 2) {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("RELAY");
			} else if (PPPP_MODE == 3) {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("LAN");
			} else {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("P2P");
			}
		} else {
			text_relay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent data) {
		LogHelper.v("main","LiveView onNewIntent setIntent(intent) ");
		setIntent(data);
		Bundle bundle = getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mConnStatus = bundle.getString("conn_status");
		LogHelper.v("main","Liveview onNewIntent this.mDevUID ="+mDevUID);
	}
	
	/**
	 * Called with the device's privacy state. On, it stops every stream and shows a placeholder
	 * image. Off, it clears StartisIFrame so drawing and recording wait for a fresh videoFormat 1
	 * frame, then restarts the stream.
	 */
	private void setPrivacyImg(boolean isChoose) {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
		}
		if (isChoose) { // 私有开
			privacy_mode_img.setImageResource(R.drawable.setting_switch_on);
			isPrivateMode = true;
			saveImage_iv.setVisibility(View.VISIBLE);
			ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
			setBitmapPrivacy(-12);

		} else {
			saveImage_iv.setVisibility(View.GONE);
			privacy_mode_img.setImageResource(R.drawable.setting_switch_off);
			isPrivateMode = false;
			StartisIFrame = false;
			ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);


		}

	};

	/**
	 * Sends 2 while isPrivateMode is true and 0 otherwise; the progress bar shown here is
	 * dismissed in setPrivacyImg.
	 */
	private void setPrivacyModeSwitch() {
		mProgressBar.show();

		if (isPrivateMode) {
			ChannelManagement.getInstance().setPrivateMode(mDevUID, 2);
		} else {
			ChannelManagement.getInstance().setPrivateMode(mDevUID, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		defaultRadio = 0.658f;
		VRRADIO = 0.7f;
		NORMALRADIO = 0.658f;
		setPrivacyModeCallback();
		ChannelManagement.getInstance().getPrivateMode(mDevUID);
		LogHelper.v("main","LiveView on onResume");
		LogHelper.v("test",this.getClass().getSimpleName()+"   onResume Current start time = " +System.currentTimeMillis());
		mProgressBar.show();
		isOneShow = true;
		StartisIFrame = false;

		dealData();
		if (mDevice == null) {
			return;
		}

		initData();

		// An offline device calls quit and finish, but the method still goes on to update the
		// title and preset views.
		if (!mDevice.online) {
			quit();
			finish();
		}
		if (title != null && mDevice!=null && mDevice.nickName != null)
			title.setText(mDevice.nickName);
		mOnlineNm = -1; //初始化设备在线个数为-1
		
		
		LogHelper.v("test",this.getClass().getSimpleName()+"   onResume Current time = " +System.currentTimeMillis()+"   LiveViewActivity.this="+LiveViewIpcActivity.this);

		//是否需要预置点判断
		if (mDevice.getFgSupportPreset() == 1) {
			if(live_preset_vertical_rl != null) {
				live_preset_vertical_rl.setVisibility(View.VISIBLE);
			}
		} else {
			if(live_preset_vertical_rl != null) {
				live_preset_vertical_rl.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void callBackH264Data(String uid, byte[] videodata, int videoFormat, int len, int onlineNm, int secTime, AVFrame frame) {
		long currentTimeMillis = System.currentTimeMillis();
		SCDecoding(uid, videodata, videoFormat, len, onlineNm, secTime, 0, frame);
		if (StartisIFrame && recodeHelper.isRecording()) {
			recodeHelper.writeFrame(frame);
		}
		LogHelper.v("test","ta --->H264Decoder.decode , type = " + videoFormat + ", size = " + len + "   cutime  ="
				+ (System.currentTimeMillis() - currentTimeMillis));
		// Message 1 is sent on every frame while isOneShow is true and a frame has decoded; this
		// method does not clear isOneShow.
		if (isOneShow && StartisIFrame) {
			mHandler.sendEmptyMessage(1);
		}
		// Example: with mOnlineNm at -1, a frame reporting 2 posts message 1234 with onlinenum 2
		// and stores 2; later frames reporting 2 post nothing.
		if (mOnlineNm != onlineNm) {
			Message message = new Message();
			message.what = 1234;
			Bundle bundle = new Bundle();
			bundle.putInt("onlinenum", onlineNm);
			message.setData(bundle);
			mHandler.sendMessage(message);
			mOnlineNm = onlineNm;
		}
		// Head types 132, 12, 14 and 16 mark non-live frames: they post 1236 with the device's
		// secTime. Types 10 and 128 mark live frames: they post 1237 with the phone's clock. Any
		// other type does nothing here.
		if (frame.getbHeadType() != 132 && frame.getbHeadType() != 12 && frame.getbHeadType() != 14
				&& frame.getbHeadType() != 132 && frame.getbHeadType() != 16) {
			if (frame.getbHeadType() == 10 || frame.getbHeadType() == 128) {
				setLive(true);
				if (videoFormat == 1 && rockbacktoLive_photo != null && myHorizontalScrollView != null
						&& !myHorizontalScrollView.isScrolling) {
					Date date = new Date();
					String timeText = new SimpleDateFormat("HH:mm:ss").format(date);
					Message message = new Message();
					message.what = 1237;
					Bundle bundle = new Bundle();
					bundle.putString("sectime", timeText);
					// Seconds since the epoch, truncated to int.
					bundle.putInt("sectimeInt", (int) (System.currentTimeMillis() / 1000L));
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			}
		} else {
			setLive(false);
			if (videoFormat == 1 && rockbacktoLive_photo != null && myHorizontalScrollView != null
					&& !myHorizontalScrollView.isScrolling) {
				Message message = new Message();
				message.what = 1236;
				Bundle bundle = new Bundle();
				bundle.putInt("sectime", secTime);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	private void AccordingImage() {
		// Draws only after a videoFormat 1 frame has decoded and when the frame reports more than
		// 5 playout-buffered frames. fgSupportFullView 0 selects Monitor, otherwise GLView, but
		// both branches need monitorNormal to be non-null.
		if (bitmap != null && StartisIFrame) {
			if (monitorNormal != null && avFrame.playoutBufferFramesCount > 5) {
				if(mDevice.getFgSupportFullView() == 0) {
					monitorNormal.receiveFrameData(bitmap);
				} else {
					monitorGlview.receiveFrameData(bitmap);
				}
			}
		}
	}

	AVFrame avFrame;

	/**
	 * Runs on the frame thread. A successful decode fills the next pool slot and schedules a
	 * portrait resize; a failed decode falls through to AccordingImage, which redraws the previous
	 * bitmap.
	 */
	private void SCDecoding(String threadId, byte[] videodata, int videoFormat,
							int len, int onlineNum, int secTime, int flags, AVFrame tempAvFrame) {
		byte[] tempBits = videodata;
		avFrame = tempAvFrame;

		if (H264Decoder.decode(tempBits, len, 0)) {
			if (videoFormat == 1) {
				StartisIFrame = true;
			}
			width[0] = H264Decoder.getWidth();
			height[0] = H264Decoder.getHeight();

			// With a two-slot pool, j runs 1, 0, 1, 0, so consecutive frames alternate bitmaps.
			j++;
			j %= arrayOfBitmap.length;
			// When the resolution changes, both slots are cleared and this frame is dropped before
			// drawing; the next decodes create bitmaps at the new size.
			if (arrayOfBitmap[j] != null
					&& (arrayOfBitmap[j].getWidth() != width[0] || arrayOfBitmap[j]
					.getHeight() != height[0])) { // 分辨率宽高改变后，图片池需要重新创建图片
				
				arrayOfBitmap[0] = null;
				arrayOfBitmap[1] = null;
				
				LogHelper.d("testTakeVideo","H264Decoder.init();");
				return;
			}
			// Slots are created lazily as RGB_565 at the decoded size.
			if (arrayOfBitmap[j] == null) {
				arrayOfBitmap[j] = Bitmap.createBitmap(width[0],
						height[0], Bitmap.Config.RGB_565);
			}
			H264Decoder.toBitmap(arrayOfBitmap[j]);
			bitmap = arrayOfBitmap[j];

			LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view height follows the video aspect only in portrait; landscape keeps
					// its layout.
					if (!isHorizontal) {
						resetMonitorViewHeight(width[0], height[0]);
					}

				}
			});
		}
		AccordingImage();
	}
	
	/**
	 * Decodes nothing. Until the device is marked as having an I-frame, format 0 frames are
	 * recorded if recording started; any other format sets isHaveIframe and StartisIFrame.
	 */
	private void multiChannelDecoding(String threadId, byte[] videodata, int videoFormat,
			int len, int onlineNum, int secTime, int flags, AVFrame tempAvFrame) {
		avFrame = tempAvFrame;
		if (videoFormat==0&&!mDevice.isHaveIframe) {
			if (StartisIFrame && recodeHelper.isRecording()) {
				recodeHelper.writeFrame(avFrame);
			}
		}else{
			mDevice.isHaveIframe =true;
			StartisIFrame = true;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.v("main","LiveView on onStart");

		if(ChannelManagement.getInstance()!=null){
			// Registers again because another screen may have replaced the play interface while
			// this one was stopped.
			ChannelManagement.getInstance().setPlayInterface(this);
		}
		if (monitorNormal!=null) {
			// The stored snapshot is shown until live frames arrive.
			monitorNormal.attachCamera(mDevice.getSnapshot());
			monitorNormal.receiveFrameData(mDevice.getSnapshot());
		}
	}

	@Override
	protected void onStop() {
		isThisGetList = false;
		// The VR view and echo are released before super.onStop().
		releaseVRView();
		StopEcho();
		super.onStop();
		LogHelper.v("main","LiveView on stop");
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonLongPress");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
		// Returning false leaves flings and scrolls to other listeners.
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonShowPress222");
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap toggles the controls; returning false does not consume the event.
		changeControl();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonDown = false;222");
		return false;
	}
	/**
	 * Acts only in landscape, and ignores taps while the timeline is being touched, flung or
	 * scrolled. Hiding fades the bars out over 200 ms, swaps the count labels and hides the
	 * timeline. Showing fades them in and queues message 99 after 14000 ms.
	 */
	public void changeControl() {
		if (isHorizontal) {
			if (myHorizontalScrollView == null || 
					(!myHorizontalScrollView.isTouched && 
							!myHorizontalScrollView.isFling &&
							!myHorizontalScrollView.isScrolling)) {			
				if (myHorizontalScrollView == null || 
						(!myHorizontalScrollView.isScrolling)) {
					if (isControlShow) {
						isControlShow = false;
						Animation animation = AnimationUtils.loadAnimation(this,
								android.R.anim.fade_out);
						animation.setDuration(200);
						
						control_bottom_new.startAnimation(animation);
						control_bottom_new.setVisibility(View.GONE);
						
						live_title.startAnimation(animation);
						live_title.setVisibility(View.GONE);
						
						text_number_new.setVisibility(View.GONE);
						text_number.setVisibility(View.VISIBLE);
						isOpenSteerWheel = true;
						findViewById(R.id.timelineView).setVisibility(View.GONE);
					} else {
						isControlShow = true;
						
						text_number_new.setVisibility(View.VISIBLE);
						text_number.setVisibility(View.GONE);
						
						control_bottom_new.setVisibility(View.VISIBLE);
						live_title.setVisibility(View.VISIBLE);
						
						Animation animation = AnimationUtils.loadAnimation(this,
								android.R.anim.fade_in);
						animation.setDuration(200);

						control_bottom_new.startAnimation(animation);
						live_title.startAnimation(animation);
						mHandler.sendEmptyMessageDelayed(99, 14000);
					}
				}
			}			
		}
	}

	/**
	 * Set on each resume: default and normal are 0.658, VR is 0.7.
	 */
	float defaultRadio;
	float VRRADIO;
	float NORMALRADIO;

}
