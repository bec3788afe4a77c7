/*
 * Part of the live camera view activity, built around two video surfaces: a GLView for panoramic
 * devices and a Monitor for ordinary ones. updateVRmodeView picks the surface from the device's
 * full-view flag, and resetMonitorViewHeight sizes it from the video's height-to-width ratio.
 * After the full-screen button is pressed, accelerometer events are turned into a rotation angle
 * and posted to rotateHandler. Direction keys become debounced PTZ commands, taps and long presses
 * start or stop talk, and helper types sort images, list names and watch for a 60-second status
 * timeout.
 */
package com.sylato.calvanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.decoder.xiaomi.H264Decoder;
import com.external.api.DeviceEventListener;
import com.external.api.DeviceStateListener;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.callback.BridgeService;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.vr.GLView;
import com.sylato.vr.view.SquareLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener, GestureDetector.OnGestureListener,
															 View.OnClickListener, DeviceEventListener, DeviceStateListener, CallbackMarker,
															 BridgeService.CallbackListener, BridgeService.CameraCallback, AudioEchoManager.EchoListener,
															 getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{
	/**
	 * Container around the video views; it is resized only while the screen is in portrait.
	 */
	private RelativeLayout monitor_rl;

	private TextView show_preset_show_tv;
	private TextView show_ptz_show_tv;
	private LinearLayout preset_information_ll,ptz_information_ll;
	/**
	 * True shows the preset panel and highlights its tab; false shows the PTZ panel instead (see
	 * setPresetPanelView).
	 */
	private boolean show_preset_view;
	/**
	 * True in landscape. It decides whether monitor_rl follows the video height and whether the
	 * normal monitor gets this activity as its click listener.
	 */
	private boolean isHorizontal;
	// 下面是镜像翻广角相关控件
	private Monitor monitorNormal; // 普通视频显示窗口
	private GLView monitorGlview; // 显示广角及VR视频窗口
	private SquareLayout glview_squareLayout;
	private String mDevUID;
	private MyCamera mMyCamera;
	private DeviceInfo mDevice;
	/**
	 * Snapshot of IsmVoiceComeFromDev taken when a long press starts talking.
	 */
	boolean oldListening;
	H264Decoder H264Decoder;
	Bitmap[] arrayOfBitmap;
	/**
	 * Set while the H264 decoder and its bitmaps are live; releaseVRView frees them only when this
	 * is true.
	 */
	private boolean bInitH264;
	int width[]; 
	boolean isLongPress;
	boolean StartisIFrame;
	/**
	 * Once true, StatusCheckThread leaves its loop.
	 */
	boolean stopCheck;
	/**
	 * Start time in milliseconds of the current 60-second status window in StatusCheckThread.
	 */
	private long t1;
	float  VRRADIO;// VR的比例
	float  NORMALRADIO ; //Normal的比例
	/**
	 * Height/width ratio currently applied to the video views. updateVRmodeView resets it to
	 * 0.658, and resetMonitorViewHeight changes it.
	 */
	float  defaultRadio ;//默认的比例
	private boolean IsmVoiceComeFromDev; //是否进入讲话状态
	private Handler mHandler;
	private Handler handler;
	private LinearLayout.LayoutParams params;
	/**
	 * If this is true when a 60-second window ends, StatusCheckThread sends no message and starts
	 * a new window.
	 */
	private boolean changeStatus;
	/**
	 * Set by setButtonFullScreenClicked and cleared on the first sensor reading that contradicts
	 * isHorizontal, so each button press allows one orientation switch.
	 */
	private boolean isClickFullScreenButton;
	/**
	 * Gate for posting rotation messages. It opens on a detected switch and stays open until
	 * setIsSennor closes it.
	 */
	private boolean isSennor;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Turns one accelerometer reading into a screen angle from 0 to 359 and, while isSennor is
	 * set, posts it to rotateHandler as arg1 of message 10001.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int tempOrientation = 0;
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		// Squared horizontal component of gravity. The angle is computed only when it is at least
		// a quarter of z squared; a device lying flat keeps tempOrientation at 0, which counts as
		// portrait below.
		float magnitude = x * x + y * y;
		if (4 * magnitude >= z * z) {
			float oneEightyOverPi = 57.29577957855f;
			// Radians to degrees. Upright portrait (values[1]=9.8): atan2(9.8, 0) = 90°, so
			// orientation is 90-90 = 0. Landscape with values[0]=9.8: atan2(0, -9.8) = 180°, so
			// 90-180 = -90, which the loop below normalises to 270.
			float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
			int orientation = 90 - (int) Math.round(angle);
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
			tempOrientation = orientation;
		}
		// Portrait angles are [0,45], (315,360) and (135,225]; landscape angles are (45,135] and
		// (225,315]. A reading switches the orientation only if it disagrees with isHorizontal.
		if (isClickFullScreenButton) {
			if (isHorizontal
					&& (tempOrientation > 315 && tempOrientation <= 360 || tempOrientation >= 0
							&& tempOrientation <= 45 || tempOrientation > 135
							&& tempOrientation <= 225)) {
				isHorizontalInSensor = false;
				isClickFullScreenButton = false;
				isSennor = true;
				System.out.println("onSensorChanged --> 竖屏");
			}
			if (!isHorizontal
					&& (tempOrientation > 45 && tempOrientation <= 135 || tempOrientation > 225
							&& tempOrientation <= 315)) {
				isHorizontalInSensor = true;
				isClickFullScreenButton = false;
				isSennor=true;
				System.out.println("onSensorChanged --> 横屏");
			}
		}
			// When isSennor is false the reading is dropped; once it is true, every later reading
			// is posted, not only the one that caused the switch.
			if(!isSennor){
				System.out.println("onSensorChanged --> 中断消息发送");
			}else{
			if (rotateHandler != null) {
					rotateHandler.obtainMessage(10001, tempOrientation, 0).sendToTarget();
			}
		}
	}

	/**
	 * Orientation chosen from the sensor: true for landscape, false for portrait.
	 */
	private boolean isHorizontalInSensor;
	SensorManager mSensorManager;
	private ImageView saveImage_iv;
	private Handler rotateHandler;

	/**
	 * Resizes the video views in two steps. First, for a non-square video, height becomes screen
	 * width times videoH/videoW. Second, on full-view devices whose ratio is not VRRADIO, it
	 * forces the VRRADIO height. Zero sizes skip the first step.
	 */
	private void resetMonitorViewHeight(float videoW ,float videoH){
		LogHelper.d("resetMonitorViewHeight:"+videoH+"   videoW:"+videoW);
		
		if(videoH!=0&&videoW!=0){
			if(videoH!=videoW){
			float newDefaultRadio = videoH/videoW;
			// Small ratio changes are ignored. Example: (16, 9) gives 0.5625; against the reset
			// value 0.658 the gap is 0.0955, so a 1080-pixel-wide screen gets a video height of
			// (int)(1080*0.5625) = 607.
			if(Math.abs(defaultRadio-newDefaultRadio)>0.01){
			int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			double vrCameraHeight = monitorWidth*defaultRadio;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*newDefaultRadio));//this is normal
			
			monitorGlview.setLayoutParams(params);
			monitorNormal.setLayoutParams(params);
			if((monitor_rl!=null)){
				// Only in portrait does the container follow the video height; in landscape it
				// keeps its own layout.
				if(!isHorizontal)monitor_rl.setLayoutParams(params);
			}
			defaultRadio = newDefaultRadio;
			}
		}}
		// Checks mDevice rather than a parameter, so on full-view devices this step runs after
		// every call, including the square (960, 960) call, which skips the first step.
		if(defaultRadio != VRRADIO){
			if(mDevice.getFgSupportFullView()==1){
				int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				double vrCameraHeight = monitorWidth*defaultRadio;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*VRRADIO));//this is normal
				RelativeLayout.LayoutParams paramsGlview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//this is vr
				RelativeLayout.LayoutParams paramsGlview_squareLayout = new RelativeLayout.LayoutParams( (int) (monitorWidth*VRRADIO),  (int) (monitorWidth*VRRADIO));
				monitorNormal.setLayoutParams(params);
				monitorGlview.setLayoutParams(paramsGlview);
				
				if(monitor_rl!=null){
					if(!isHorizontal)monitor_rl.setLayoutParams(params);
				}
				defaultRadio = VRRADIO;
			}
		}
	}
	/**
	 * Finds both video views again and shows exactly one of them. Full-view devices get the
	 * GLView, attached with the install mode and seeded with the stored snapshot. Other devices,
	 * or a null dbDevice, get the Monitor.
	 */
	private void updateVRmodeView(DeviceInfo dbDevice){
		int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
		int monitorHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
		// Reset so that the next resetMonitorViewHeight call sees a ratio change and lays the
		// views out again.
		defaultRadio = (float) 0.658;
		if(monitorNormal!=null){
			// The previous Monitor is detached and recycled before the field is replaced with the
			// layout's view.
			monitorNormal.deattachCamera();
			monitorNormal.recycled() ;
		}
		monitorNormal = null ;
		monitorNormal = (Monitor)findViewById(R.id.monitorLayout_nomal);
		monitorNormal.setIsHorizontal(false);// 设置为竖屏显示
		monitorNormal.setMaxZoom(3.0f);
		monitorNormal.setHandle(mHandler);
		monitorNormal.invalidate();
		monitorNormal.setmUid(mDevUID);
		if(isHorizontal){
			monitorNormal.setOnClickListener(LiveViewIpcActivity.this);
		}
		monitorGlview = null ;
		monitorGlview = (GLView) findViewById(R.id.monitorLayout_glview);
		glview_squareLayout = (SquareLayout)findViewById(R.id.glview_squareLayout);
		RelativeLayout.LayoutParams params;
		// The full-view branch resizes with (960, 960): a square size skips the ratio step and
		// leaves only the VRRADIO step.
		if (dbDevice != null && dbDevice.getFgSupportFullView() == 1) {
			monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, monitorWidth);
			if(monitorGlview !=null){
				monitorGlview.setVisibility(View.VISIBLE);
				}
			if(monitorNormal!=null){
				monitorNormal.deattachCamera();
				monitorNormal.setVisibility(View.GONE);
				}
			if((glview_squareLayout!=null)){
				glview_squareLayout.setVisibility(View.VISIBLE);
				}
			monitorGlview.setMaxZoom(3.0f);
			monitorGlview.attachCamera(mMyCamera,  dbDevice.getInstallmode(), dbDevice);
			monitorGlview.setVisibility(View.VISIBLE);
			monitorGlview.setCameraPutModel(dbDevice.installmode);
			monitorGlview.receiveFrameData(dbDevice.getSnapshot());
			
			monitorGlview.setIsHorizontal(isHorizontal);
			monitorGlview.setHandle(mHandler);
			resetMonitorViewHeight(960, 960);
		} else { // 普通设备
			// In landscape no resize is done for normal devices; in portrait the 16:9 call sets
			// the height to width*9/16.
			if(!isHorizontal){
				findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, monitorHeight);
				monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*NORMALRADIO));
				resetMonitorViewHeight(16, 9);
			}
			if(monitorNormal!=null){
				if(dbDevice!=null)monitorNormal.attachCamera(dbDevice.getSnapshot());
					monitorNormal.setVisibility(View.VISIBLE);
				}
			if((glview_squareLayout!=null)){
					glview_squareLayout.setVisibility(View.GONE);
				}
			if(monitorGlview!=null){
				monitorGlview.setVisibility(View.GONE);
			}
			monitorNormal.setIsHorizontal(isHorizontal);
			monitorNormal.setHandle(mHandler);
		}
	}
	/**
	 * Frees the decoder bitmaps and the decoder only when bInitH264 is set, and clears the flag
	 * first. Views are detached only when a UID is known; the normal Monitor is recycled in either
	 * case.
	 */
	private void releaseVRView(){
		if (bInitH264) {
			arrayOfBitmap[0]=null;
			arrayOfBitmap[1]=null;
			bInitH264 = false;
			H264Decoder.release();
		}
		if(monitorNormal!=null&&mDevUID!=null){
			monitorNormal.deattachCamera();
		}
		if(monitorGlview!=null&&mDevUID!=null){
			monitorGlview.deattachCamera();
		}
		if(monitorNormal!=null){
			monitorNormal.recycled();
		}
	}

	/**
	 * Closes the isSennor gate so onSensorChanged stops posting rotation messages.
	 */
	public void setIsSennor(){
		isSennor=false;
	}
	public void setIsLandscape(boolean falg) {
		isHorizontal = falg;
	}
	
	/**
	 * Starts accelerometer updates at the normal rate and arms one orientation switch. onDestroy
	 * removes this listener.
	 */
	public  void setButtonFullScreenClicked(){
		mSensorManager.registerListener(this, 
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		isClickFullScreenButton=true;
	}

	@Override
	protected void onDestroy() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	long LastClickTime,ThisClickTime;
	/**
	 * Maps direction keys to PTZ commands for mDevice.UID: up 0→2, down 1→1, left 2→6, right 3→3.
	 */
	@Override
	public void backActivon(int keyCode) {
		ThisClickTime = System.currentTimeMillis();
		// Presses within 800 ms of the last accepted press, and keyCode -1, are ignored without
		// moving LastClickTime. Example: accepted at 0 ms, a press at 500 ms is dropped, and one
		// at 850 ms is sent.
		if(ThisClickTime - LastClickTime < 800 || keyCode ==-1)
			return ;
		LastClickTime = ThisClickTime; 
		if (2 == keyCode) { // 为左方向
			// When the device lacks horizontal (or, below, vertical) PTZ, a toast is shown, but
			// the command is still sent.
			if(mDevice.getFgNoSupportPtzFuncLevel()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_level));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 6);
		} else if (3 == keyCode) { // 右
			if(mDevice.getFgNoSupportPtzFuncLevel()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_level));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 3);
		} else if (keyCode == 0) { // 上
			if(mDevice.getFgNoSupportPtzFuncVer()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_vel));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 2);
		} else if (1 == keyCode) { // 下
			if(mDevice.getFgNoSupportPtzFuncVer()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_vel));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 1);
		}

	}
	

	/**
	 * Highlights the active tab and shows its panel. Builds whose version suffix is "25" use the
	 * skin and white colours; all others use blue and dark gray.
	 */
	private void setPresetPanelView()
	{
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{
			if(show_preset_view)
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
				preset_information_ll.setVisibility(View.VISIBLE);
				ptz_information_ll.setVisibility(View.GONE);
				
			}
			else
			{
				
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.white));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
				preset_information_ll.setVisibility(View.GONE);
				ptz_information_ll.setVisibility(View.VISIBLE);
			}
		}	
		else
		{
			if(show_preset_view)
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.text_color_blue));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
				preset_information_ll.setVisibility(View.VISIBLE);
				ptz_information_ll.setVisibility(View.GONE);
			}
			else
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.text_color_blue));
				preset_information_ll.setVisibility(View.GONE);
				ptz_information_ll.setVisibility(View.VISIBLE);
			}
		}
	}
	// -12: show the privacy background instead of the live image
	private void setBitmapPrivacy(int isPrivacy)
	{
		// Any other value leaves the current image unchanged.
		if(isPrivacy == -12)
		{
			saveImage_iv.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}
	/**
	 * Orders ImageInfo items newest first by lastModifed. Example: lhs 100 and rhs 200 gives 1, so
	 * rhs sorts before lhs.
	 */
	private class ImageInfoComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			int ret = -1;
			ret = compareLastModified((ImageInfo) lhs, (ImageInfo) rhs);
			return ret;
		}

		/**
		 * Returns 1 when lp2 is newer or lp1 alone is null, 0 when the times are equal, and -1
		 * when lp1 is newer or lp2 is null.
		 */
		public int compareLastModified(ImageInfo lp1, ImageInfo lp2) {
			int ret = -1;
			if (lp2 != null) {
				if (lp1 == null)
					ret = 1;
				else if ((lp2.lastModifed - lp1.lastModifed) >= 0) {
					ret = 0;
					if ((lp2.lastModifed - lp1.lastModifed) > 0)
						ret = 1;
				}
			}
			return ret;
		}
	}

	/**
	 * Polls without sleeping until stopCheck is set. The activity field must be assigned before
	 * start().
	 */
	class StatusCheckThread extends Thread {
		LiveViewIpcActivity activity;
		

		@Override
		public void run() {

			while (true) {
				if (System.currentTimeMillis() - activity.t1 > 60 * 1000) {

					// Only when nothing set changeStatus during the window does it send message
					// 123 to activity.handler and stop the thread.
					if (!activity.changeStatus) {

						Message msg = new Message();
						msg.what = 123;
						activity.handler.sendMessage(msg);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					activity.t1 = System.currentTimeMillis();
				}
				if (activity.stopCheck) {

					break;
				}
			}

		}
	}

	/**
	 * Adapter over the caller's list of strings; the list is kept, not copied.
	 */
	private class ImageListAdapter extends BaseAdapter {

		private List<String> items = new ArrayList<String>();
		private Context context;

		public ImageListAdapter(Context contextParam, List<String> listParam) {
			this.context = contextParam;
			this.items = listParam;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the ViewHolder stored in the tag. Only the title text is filled in;
		 * the "+ \"\"" turns a null item into the text "null".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.subTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String title = (String) getItem(position);
			holder.title.setText(title + "");
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView subTitle;
		}

		/**
		 * No row is enabled, so the list cannot be clicked or selected.
		 */
		@Override
		public boolean isEnabled(int position) {

			return false;
		}

	}

	/**
	 * Gesture handler for talk. A single tap toggles talk on duplex devices, and a long press
	 * starts talk; every other callback only logs and returns false.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context mContext;

		MyGestureListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent ev) {

			Log.v("setOnTouchListener", "DOWN " + ev.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent ev) {
			Log.v("setOnTouchListener", "SHOW " + ev.getAction());
		}

		/**
		 * Does nothing when the device reports no duplex audio (flag 0); otherwise IsmVoiceGotoDev
		 * decides whether to start or stop talk.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			Log.v("setOnTouchListener", "SINGLE UP " + ev.getAction());
			if(mDevice.getFgSupportAudioDuplex()!=0){
				if (!IsmVoiceGotoDev) {
					StartTalk() ;
				} else {
					StopTalk();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			Log.v("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		/**
		 * Refuses to talk while the camera is showing playback: it is shown, not live streaming,
		 * and StartisIFrame is set.
		 */
		@Override
		public void onLongPress(MotionEvent ev) {
			
			Log.v("setOnTouchListener", "LONG " + ev.getAction());
			MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
			if (camera != null && camera.isShowing() && !camera.isStartLiveStream() && StartisIFrame){
				showToast(getString(R.string.is_timeline_playback));
			}else{
				isLongPress = true ;
				oldListening = IsmVoiceComeFromDev ;
				// Both branches call StartTalk; the one without device audio first shows a toast
				// on duplex devices.
				if (IsmVoiceComeFromDev) {
					StartTalk();
				} else if(!IsmVoiceComeFromDev){ // 没开启音频，开启设备端的音频
					if(mDevice.getFgSupportAudioDuplex()!=0){
					showToast(R.string.SupportAudioDuplex);
					}
					StartTalk();
				}
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.v("setOnTouchListener", "FLING " + e2.getAction());
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			Log.v("setOnTouchListener", "DOUBLE " + ev.getAction());

			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent ev) {

			Log.v("setOnTouchListener", "DOUBLE EVENT " + ev.getAction());

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {

			Log.v("setOnTouchListener", "SINGLE CONF " + ev.getAction());
			return false;
		}

	}
	
	

}
