/*
 * Lists a camera's recorded events and plays a chosen one back, with decoded video, queued audio,
 * a seek bar and a pause button. onCreate registers the activity with the ChannelManagement
 * singleton, asks for the SD-card record list and opens the filter popup after 500 ms. A search
 * from the popup arrives as MSG_SEARCH_EVENT on mHandler, and each returned record comes back
 * through callBackRecordFileSearchResult as message 793, which fills and sorts the shared list.
 * Tapping a row starts playback for mUid; frames from callBackH264Data are decoded into two
 * bitmaps used in turn for the Monitor view, while play times and control results go to the
 * main-thread handler. Rotation or the full-screen button swaps layouts with setContentView, so
 * initView must rebind every view afterwards and play or fillData2 must reattach the Monitor.
 */
package com.sylato.calvanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.callback.BridgeService;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.CustomBufferData;
import com.sylato.calvanix.util.CustomBufferHead;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PopEventScreening;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Acts as the play interface for ChannelManagement, so list results, video, audio, control results
 * and the flow-control count (countback) all arrive through the callback methods below.
 */
public class EventDeviceShowUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BridgeService.CameraCallback, getCountBack {
	
	/**
	 * Bundle key for the status code read in case 0 of MessageHandler.
	 */
	private static final String STR_MSG_PARAM = "msgparam";
	/**
	 * Large screens only: true while the HD landscape playback layout is shown. A row tap sets it,
	 * iv_full_screen toggles it and the back row clears it; initView reads it to pick which views
	 * to bind.
	 */
	private boolean isHDFullScreen;
	/** 事件查询*/
	public static final int MSG_SEARCH_EVENT = 1001;
	/**
	 * Stamped into the head of every audio chunk that callBackAudioData queues.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
	private static final String STR_DID = "did";
	/**
	 * A new popup is built by each showScreenEventWindow call; it is dismissed when a search
	 * starts and in onDestroy.
	 */
	private PopEventScreening mScreenEventWindow;

	/**
	 * Search range in milliseconds, taken from the MSG_SEARCH_EVENT bundle; it stays 0 until the
	 * first search and is handed back to the popup as its starting range.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	/**
	 * UID used for search, playback, seek, pause and audio start. It is set from the intent in
	 * onCreate and replaced by the popup's chosen camera when isShowOne is true.
	 */
	private String mUid = "";
	/**
	 * Event type filter from the last search; -1 until one is made.
	 */
	private int mEventType = -1;

	/**
	 * Stores the single-camera flag. Once initView has bound the portrait views (isFirst is
	 * false), it reopens the filter popup so the popup is built with the new flag.
	 */
	public void setIsShowOne(boolean isShowOne){
		this.isShowOne = isShowOne;
		if(!isFirst){
			if(rightImg!=null&&mHandler!=null){
				showScreenEventWindow();
			}
		}
	}
	
	/**
	 * Shared with EventListAdapter, which holds this same reference, so rows added here appear
	 * after notifyDataSetChanged. It is raw-typed, so every read casts to EventInfo. It is cleared
	 * by each search and filled by message 793.
	 */
	public List list = Collections.synchronizedList(new ArrayList<EventInfo>());
	private EventListAdapter mAdapter;
	/**
	 * True from the start of a search until message 793 brings the end marker; the 15-second
	 * fallback in searchEventList checks it.
	 */
	private Boolean mIsSearchingEvent = false;

	/**
	 * Maps an adapter position to the day string whose header that row shows; cleared together
	 * with the list so headers are worked out again after each search.
	 */
	private Map<Integer, String> dateMap = new HashMap<Integer, String>();
	/**
	 * Both codes run updataView; message 793 sends them with a 4-second delay after sorting.
	 */
	private static final int UPDATA_VIEW_AFTER_SORT_ROOM2 = 3398;
	private static final int UPDATA_VIEW_AFTER_SORT_ROOM = 3399;
	private RelativeLayout live_title;
	/**
	 * Last playback second that was shown on the seek bar.
	 */
	int currentseek = 0;
	/**
	 * Phone only: true while the landscape layout is up. onConfigurationChanged sets it from the
	 * real orientation and the back actions clear it.
	 */
	private boolean isLandScape;
	/**
	 * When true, onItemClick and conditionControler ignore taps.
	 */
	private boolean isPlayClick = false;
	private boolean isShowOne;
	/**
	 * Becomes false once initView has bound the portrait views; until then setIsShowOne does not
	 * open the popup.
	 */
	private boolean isFirst = true;
	/**
	 * True until a row is tapped or the landscape views are bound; setUpBottomView shows the
	 * loading spinner only while it is true.
	 */
	private boolean isFirstEnter;
	private LinearLayout ll_event_count;
	private TextView tv_event_searchtime;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
	 * newer instance that has already registered is not wiped.
	 */
	public static EventDeviceShowUpActivity eventDeviceFragment;
	private TextView tv_event_count;
	private FrameLayout monitorLayout;
	private ListView lvEventList;
	private ProgressBar listprogress;
	private ProgressDialog progressDialog;
	private LinearLayout event_no_tip_ll;
	private ImageView close_palyback;
	private ImageView pause;
	private SeekBar mSeekBar;
	private DeviceInfo deviceInfo;
	private TextView totalTime;
	private TextView nowTime;
	private ProgressBar progress;
	private ImageView snapShotIcon;
	private ImageView rightImg;
	private ImageView snapicon_img;
	private ImageView left_iv;
	private TextView title;
	/**
	 * Set true by StartAudio and false by StopAudio.
	 */
	Boolean IsmVoiceComeFromDev;
	private Bitmap bitMap;
	private ImageButton iv_full_screen;
	/**
	 * timelast moves forward at most once a second in callBackH264Data.
	 */
	private long timenow;
	private long timelast = System.currentTimeMillis();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private Object mObject = new Object();

	/**
	 * Set true before the first decode and reset to false when a decode fails.
	 */
	private boolean bInitH264;

	/**
	 * Created in onCreate only when the intent carries extras; without extras the activity
	 * finishes.
	 */
	H264Decoder mH264Decoder;
	
	/**
	 * Both handlers hold delayed work (popup opening, the 15-second search fallback, 4-second list
	 * refreshes, the playback timeout, messages 120 and 222). Removing it keeps those tasks from
	 * touching views after destruction, and the popup is dismissed so its window does not outlive
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		dimssPopupWindow(mScreenEventWindow);
		if (eventDeviceFragment == this)
			eventDeviceFragment = null;
		super.onDestroy();
	}

	/**
	 * Returns the instance that is running, or null when none is.
	 */
	public static EventDeviceShowUpActivity getInstance() {
		LogHelper.i("IOTCamera", "====into  eventDeviceFragment camera====");
		return eventDeviceFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras with a DeviceInfo under "obj"; its UID, view account,
		// password and nickname are then overwritten from separate extras. Without extras the
		// activity finishes at once.
		super.onCreate(savedInstanceState);
		eventDeviceFragment = this;
		setContentView(R.layout.fragment_screening_event);
		isFirstEnter = true;
		Bundle b = getIntent().getExtras();
		if(b != null){
			deviceInfo = (DeviceInfo) b.getSerializable("obj");
			if (deviceInfo != null) {
				deviceInfo.UID = b.getString("dev_uid");
				mUid = deviceInfo.UID;
				deviceInfo.viewAccount = b.getString("view_acc");
				deviceInfo.viewPassword = b.getString("view_pwd");
				deviceInfo.nickName = b.getString("dev_nickName");
			}
			mH264Decoder = new H264Decoder();
			// Registers for callbacks before the SD-card list request, so the reply to that
			// request reaches callBackRecordFileSearchResult.
			mChannelManagement.setPlayInterface(this);
			if (deviceInfo != null) {
				mChannelManagement.PPPPGetSDCardRecordFileList(deviceInfo.UID, 0, 0x80);
			}
			// Opens the filter popup half a second after start; pressing right_image2 first
			// cancels this.
			handler.postDelayed(ShowPopuScreen, 500);
			// The player is built around this buffer, so audio queued by callBackAudioData is what
			// it plays; both must exist before initView and onResume use them.
			AudioBuffer = new CustomBuffer();
			audioPlayer = new AudioPlayer(AudioBuffer);
			LogHelper.v("SAvEvent","oncreate  mMediaState ="+mMediaState);
			// Phones bind the portrait views and lock to portrait; large screens lock to
			// landscape. Both call initView with neither landscape flag set, so the portrait
			// branch runs.
			if(!CalvaNixApplication.isLargeScreen){
				initView();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				initView();
				
			}}else{
				finish();
			}
	}

	/**
	 * Binds the fields to whatever layout setContentView last loaded, because swapping layouts
	 * leaves the old references pointing at detached views. The portrait branch (neither
	 * isLandScape nor isHDFullScreen) binds the list, the filter button and the Monitor at
	 * monitorLayout1. The landscape branch binds the playback controls and the Monitor at
	 * monitorLayout.
	 */
	private void initView() {
		if(!isLandScape&&!isHDFullScreen){
		
			listprogress = (ProgressBar) findViewById(R.id.listprogress);
			listprogress.setVisibility(View.GONE);
			// mHandler is replaced each time the portrait views are bound, and popups and the
			// monitor created afterwards receive the new instance.
			mHandler = new MessageHandler();
			left_iv= (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			event_no_tip_ll = (LinearLayout) findViewById(R.id.event_no_tip_ll);
			event_no_tip_ll.setVisibility(View.GONE);
			title= (TextView) findViewById(R.id.title);
			title.setText(getResources().getString(R.string.event));
			rightImg= (ImageView) findViewById(R.id.right_image2);
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(R.drawable.selector_screening_event);
			rightImg.setOnClickListener(this);
			snapShotIcon= (ImageView) findViewById(R.id.right_image);
			snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
			snapShotIcon.setVisibility(View.VISIBLE);
			snapShotIcon.setOnClickListener(this);
			// The snapshot button stays hidden until a row starts playback, where onItemClick
			// shows it.
			snapShotIcon.setVisibility(View.GONE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			ll_event_count = (LinearLayout) findViewById(R.id.ll_event_count);
			tv_event_searchtime= (TextView) findViewById(R.id.tv_event_searchtime);
			tv_event_count= (TextView) findViewById(R.id.tv_event_count);
			lvEventList = (ListView) findViewById(R.id.lstEventList);
			mAdapter = new EventListAdapter(this, list);
			lvEventList.setAdapter(mAdapter);
			lvEventList.setOnItemClickListener(this);
			nowTime= (TextView) findViewById(R.id.nowTime);
			totalTime= (TextView) findViewById(R.id.totalTime);
			mSeekBar= (SeekBar) findViewById(R.id.seek_bar);
			progress= (ProgressBar) findViewById(R.id.progress);
			monitor = (Monitor) findViewById(R.id.monitorLayout1);
			monitor.setVisibility(View.VISIBLE);
			// event_timelength is 0 before any row is chosen, so the bar has no range yet.
			mSeekBar.setMax(event_timelength);
			pause= (ImageView) findViewById(R.id.pause);
			close_palyback= (ImageView) findViewById(R.id.close_palyback);
			monitorLayout= (FrameLayout) findViewById(R.id.monitorLayout);
			iv_full_screen= (ImageButton) findViewById(R.id.iv_full_screen);
			iv_full_screen.setOnClickListener(this);
			isFirst = false;
		}
		if(isLandScape||isHDFullScreen){
			isFirstEnter = false;
			left_iv= (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			title= (TextView) findViewById(R.id.title);
			title.setText(getResources().getString(R.string.event));
			findViewById(R.id.left_ll).setOnClickListener(this);
			live_title = (RelativeLayout) findViewById(R.id.live_title);
			// Drawable alpha runs from 0 to 255, so 58 leaves the title bar about 23% opaque over
			// the video.
			live_title.getBackground().setAlpha(58);
			progress = (ProgressBar) findViewById(R.id.progress);
			nowTime= (TextView) findViewById(R.id.nowTime);
			totalTime= (TextView) findViewById(R.id.totalTime);
			mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			mSeekBar.setMax(event_timelength);
			pause = (ImageView) findViewById(R.id.pause);
			iv_full_screen = (ImageButton) findViewById(R.id.iv_full_screen);
			iv_full_screen.setOnClickListener(this);
			// Only the HD landscape layout has its own snapshot button.
			if (CalvaNixApplication.isLargeScreen) {
				snapicon_img = (ImageView) findViewById(R.id.snapicon_img);
				snapicon_img.setOnClickListener(this);
			}
		}
	}
	/**
	 * Passes mHandler so the popup's search arrives as MSG_SEARCH_EVENT, and the current range so
	 * the popup shows the last search. The popup drops down from the filter button.
	 */
	public void showScreenEventWindow() {
		mScreenEventWindow = new PopEventScreening(this, rightImg, mHandler, mStartTime,mEndTime);
		mScreenEventWindow.showAsDropDown(rightImg);
		if (deviceInfo != null) {
			mScreenEventWindow.setIsShwoCameraList(isShowOne, deviceInfo);
		}
	}
	/**
	 * Shows the empty-result tip when the list has no rows. The list spinner is hidden in both
	 * cases.
	 */
	private void setNoEventTip() {
		if (list != null &&0 < list.size() ) {

			event_no_tip_ll.setVisibility(View.GONE);
			listprogress.setVisibility(View.GONE);

		}else{

			event_no_tip_ll.setVisibility(View.VISIBLE);
			listprogress.setVisibility(View.GONE);

		}
	}
	/**
	 * Dismisses only a popup that exists and is showing, so it can be called at any time,
	 * including from onDestroy.
	 */
	private void dimssPopupWindow(PopupWindow homePopupWindow){
		if(homePopupWindow!=null){
			if(homePopupWindow.isShowing()){
				homePopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {


			case R.id.left_ll:
				// Phone: from landscape, the back row only rotates to portrait and marks hasClick
				// so fillData2 delays re-enabling the sensor; from portrait it stops playback and
				// closes.
				if (!CalvaNixApplication.isLargeScreen) {
					if(isLandScape){
						isLandScape = false;
						hasClick = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}else{
						quit();
						finish();
					}
				} else {
					// Large screen: leaving HD rebuilds the list layout and hides the player;
					// otherwise it stops playback, returns result 222 and closes.
					if (isHDFullScreen) {
						isHDFullScreen = false;
						setupViewInPortraitLayout();
						monitorLayout.setVisibility(View.GONE);
					} else {
						quit();
						setResult(222);
						finish();
					}
				}
				break;

			case R.id.right_image2:
				// Cancels the automatic popup from onCreate so it does not open a second time
				// after this tap.
				handler.removeCallbacks(ShowPopuScreen);
				showScreenEventWindow();
				break;

			case R.id.right_image:
			case R.id.snapicon_img:
				if (deviceInfo != null) {
					// Saves the latest decoded frame, which is null before any frame arrives.
					// handler is passed along, and its message 98 shows the saved toast.
					SavePhoto savePhoto = new SavePhoto(bitmap, deviceInfo,this, handler);
					savePhoto.savePhotoToSystem();
				}
				break;

			case R.id.iv_full_screen:
				System.gc();
				if (CalvaNixApplication.isLargeScreen) {// 大屏幕
					// Large screens toggle the HD layout themselves; leaving it also stops audio.
					isHDFullScreen = isHDFullScreen?false:true;
					if (isHDFullScreen) {
						setupViewInLandscapeLayout();
					} else {
						StopAudio();
						setupViewInPortraitLayout();
						monitorLayout.setVisibility(View.GONE);
					}
				} else {
					// Phones only request the new orientation here; the layout swap happens in
					// onConfigurationChanged.
					if (isLandScape) {
						isLandScape = false;
						hasClick = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						if(!isLandScape){
							isLandScape = true;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				}

				break;

		}
	}
	
	/**
	 * Hands the device, the selected event and the media state to PlayBackLandscapeActivity
	 * through its static fields before starting it.
	 */
	private void setScreen() {
		PlayBackLandscapeActivity.deviceInfo = deviceInfo;
		PlayBackLandscapeActivity.mEventInfo=selectedEvent;
		PlayBackLandscapeActivity.mMediaState=mMediaState;
		LogHelper.v("SAvEvent"," mMediaState = "+mMediaState);
		startActivity(new Intent(this, PlayBackLandscapeActivity.class));
	}
	/**
	 * Row last tapped; setupViewInPortraitLayout hands it to conditionControler after a rotation.
	 */
	int position;
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// An offline camera only gets a toast; the online checks below keep playback from
		// starting.
		if (deviceInfo != null){
			if(!deviceInfo.online){
				showToast(R.string.this_camera_offline);
			}
		}
		this.position = position;
		isFirstEnter = false;
		if (list.size() != 0&&list.size()>=position) {
			if(!isPlayClick){
				ThisClickTime = System.currentTimeMillis();
				// Accepted taps must be at least 1000 ms apart: with the last accepted tap at 5000
				// ms, a tap at 5600 is ignored and one at 6100 is taken.
				if (ThisClickTime - LastClickTime >= 1000) {
					LastClickTime = ThisClickTime;
					// Clears the highlight of the row that was playing before.
					if(poslast >= 0 && poslast < list.size()){
						((EventInfo) list.get(poslast)).isselect = false;
					}
					if (position >= 0) {
						if (!CalvaNixApplication.isLargeScreen) {
							if (deviceInfo != null && deviceInfo.online) {
								ll_event_count.setVisibility(View.GONE);
								monitorLayout.setVisibility(View.VISIBLE);
								snapShotIcon.setVisibility(View.VISIBLE);
								selectedEvent = (EventInfo) list.get(position);
								mEvtTime2 = selectedEvent.EventTime;
								// Mp4Time is the recording length in seconds and becomes the seek
								// bar's range.
								event_timelength = selectedEvent.Mp4Time;
								poslast = position;
								selectedEvent.isselect = true;
								mSeekBar.setMax(event_timelength);
								if (monitor == null) {
									monitor = (Monitor) findViewById(R.id.monitorLayout1);
									monitor.setVisibility(View.VISIBLE);
								}
								monitor.setMaxZoom(3.0f);
								totalTime.setText(secToTime(event_timelength));
								setUpBottomView();
								// When an event is already playing, the UI thread waits 100 ms
								// before asking for the next playback.
								if (mMediaState == MediaState.playing) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Playback is addressed by mUid: the screen's camera, or the one
								// the last search was made for.
								mChannelManagement.StartPlayBack(mUid, mEvtTime2);
								// Registers for the flow-control count that countback acts on.
								mChannelManagement.setgetCountBack(this);
								StartAudio();
								progress.setVisibility(View.VISIBLE);
								// attachCamera shows the device snapshot until the first decoded
								// frame arrives.
								monitor.mEnableDither=true;
								if (deviceInfo != null) {
									monitor.attachCamera(deviceInfo.snapshot);
								} else {

									monitor.attachCamera(null);
								}
								mMediaState = MediaState.playing;
								audioPlayer.Stop=false;
								mChannelManagement.setStopPlaybacking(mUid,false);
								// After 5 s runnableRef checks whether playback came up, and
								// message 120 clears isPlayend so countback can throttle the new
								// playback.
								handler.postDelayed(runnableRef, 5000);
								refreshPauseBtn();
								mAdapter.notifyDataSetChanged();
								if (!CalvaNixApplication.isLargeScreen) {
									// SENSOR lets the phone rotate into the landscape player while
									// an event plays.
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								} else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								handler.sendEmptyMessageDelayed(120, 5000);
							}
						} else { // 大屏幕
							if(deviceInfo != null && deviceInfo.online){
								// Large screens always play in the HD layout; isHDFullScreen must
								// be set before setupViewInLandscapeLayout so initView binds the
								// landscape views.
								isHDFullScreen = true;
								selectedEvent = (EventInfo) list.get(position);
								mEvtTime2 = selectedEvent.EventTime;
								event_timelength = selectedEvent.Mp4Time;
								poslast = position;
								selectedEvent.isselect = true;
								if (mMediaState == MediaState.playing) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} 
								mChannelManagement.StartPlayBack(mUid, mEvtTime2);
								mChannelManagement.setgetCountBack(this);
								StartAudio();
								mMediaState = MediaState.playing;
								audioPlayer.Stop = false;
								handler.postDelayed(runnableRef, 5000);
								refreshPauseBtn();
								mAdapter.notifyDataSetChanged();
								if (!CalvaNixApplication.isLargeScreen) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								} else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								setupViewInLandscapeLayout();
							}

						}
					}

				}
			}

		}

	}
	/**
	 * Set when the user forces portrait; fillData2 then waits 300 ms (message 222) before handing
	 * orientation back to the sensor instead of doing so at once.
	 */
	private boolean hasClick;
	/**
	 * Synchronized with StartAudio and StopAudio, which lock the same object. Playback and audio
	 * are stopped only if an event was chosen (mEvtTime2 not 0).
	 */
	private synchronized void quit() {
		LogHelper.v("SAvEvent","quit = true");
		if (mEvtTime2 != 0) {
			StopAudio();
			mChannelManagement.StopPlayBack(mUid, mEvtTime2);
		}
		if (monitor != null) {
			// With decodeLost set and monitor null, frames still arriving are dropped, and
			// callBackH264Data's local copy of monitor skips drawing.
			decodeLost = true;
			monitor.deattachCamera();
			monitor = null;
		}
		LogHelper.v("deviceinfo"," PlaybackActivity.this.quit(2)");
		// Returns to the list view: player hidden, count row shown, snapshot button hidden.
		monitorLayout.setVisibility(View.GONE);
		ll_event_count.setVisibility(View.VISIBLE);
		snapShotIcon.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogHelper.v("SAvEvent","onResume  mMediaState ="+mMediaState);
		// Rebinds the Monitor (looked up again if quit cleared it) and re-registers as play
		// interface, since onPause unregistered it.
		totalTime.setText(secToTime(event_timelength));
		if (monitor == null) {
			monitor = (Monitor) findViewById(R.id.monitorLayout1);
		}
		if (deviceInfo != null) {
			monitor.setIsHorizontal(true);
			monitor.setHandle(mHandler);
			monitor.setMaxZoom(3.0f);
			monitor.mEnableDither=true;
			monitor.attachCamera(deviceInfo.snapshot);
		}
		// Decoding restarts only at the next frame with flag 1, so frames that depend on ones
		// dropped while paused are not decoded.
		decodeLost = true;
		refreshPauseBtn();
		mChannelManagement.setPlayInterface(this);
		// A playback left running is resumed on the device.
		if (mMediaState == MediaState.playing) {
			setResumePlay();
		}
		audioPlayer.Stop=false;
		handler.sendEmptyMessage(121);
	}
	@Override
	protected void onPause() {
		// The player is muted and frames are dropped while in the background, but playback on the
		// device is not stopped here.
		audioPlayer.Stop = true;
		decodeLost = true;
		mChannelManagement.setPlayInterface(null);
		LogHelper.v("SAvEvent","onPause  mMediaState ="+mMediaState);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Runs 4 seconds after the list is sorted: shows the count and, once a search has set a start
	 * time, the range, refreshes the rows and dismisses the dialog searchEventList opened.
	 */
	private void updataView(){
		LogHelper.v("huqian22", "updataView========================");

		ll_event_count.setVisibility(View.VISIBLE);
		setNoEventTip();
		// The card's list that the screen asks for on opening has no range; a search sets one.
		tv_event_searchtime.setText(mStartTime > 0 ? DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm") + "~" + DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm") : "");
		tv_event_count.setText(getText(R.string.select_filter) + "" + list.size());
		mAdapter.notifyDataSetChanged();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	
	/**
	 * Spinner shown while a search runs; it cannot be closed by touching outside and is dismissed
	 * in updataView.
	 */
	public void showDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Does nothing without a device. The list and the day headers are cleared before asking, so
	 * results from the new search are not mixed with old rows.
	 */
	private void searchEventList(long start, long end, int event) {

		// 搜索事件
		if (deviceInfo != null) {
			list.clear();
			dateMap.clear();
			mAdapter.notifyDataSetChanged();
			Calendar st = Calendar.getInstance();
			Calendar r = Calendar.getInstance();
			st.setTimeInMillis(start);
			r.setTimeInMillis(end);
			long startMillis = st.getTimeInMillis();
			long endMillis = r.getTimeInMillis();
			// The device takes seconds, so milliseconds are divided with truncation, for example
			// 90,500 ms becomes 90 s. The Calendar round trip gives back the same millisecond
			// values.
			mChannelManagement.GetEventList(mUid, startMillis / 1000, endMillis / 1000, event, 0);

			showDialog();
			mIsSearchingEvent = true;
			// If no end marker has arrived after 15 s, the header and count are refreshed anyway;
			// the dialog stays until updataView runs.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mIsSearchingEvent) {
						ll_event_count.setVisibility(View.VISIBLE);
						setNoEventTip();
						tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm") + "~" + DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
						tv_event_count.setText(getText(R.string.select_filter) + "" + list.size());
					}
				}
			}, 15 * 1000);

		}
	}
	/**
	 * Runs on the main thread and handles the list side: search requests from the popup, record
	 * results and status codes that refresh the header.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Bundle data2 = msg.getData();
				data2.getByteArray("data");
				// Only a sessionChannel of 0 refreshes the header and list.
				int version2 = data2.getInt("sessionChannel");
				if (version2 == 0) {
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm") + "~" + DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
					tv_event_count.setText(getText(R.string.select_filter) + "" + list.size());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_SEARCH_EVENT:// 查询事件操作
				Bundle bundle = msg.getData();
				// Keys come from the popup's bundle; with isShowOne the chosen camera's UID
				// replaces mUid, otherwise this screen's device is used.
				mStartTime = bundle.getLong("startTime");
				mEndTime = bundle.getLong("endTime");
				if (isShowOne) {// 单摄像机
					mUid = bundle.getString("deviceUid");
				} else {
					if (deviceInfo != null) {
						mUid = deviceInfo.UID;
					}
				}
				mEventType = bundle.getInt("eventType");

				ll_event_count.setVisibility(View.GONE);
				event_no_tip_ll.setVisibility(View.GONE);
				dimssPopupWindow(mScreenEventWindow);
				searchEventList(mStartTime, mEndTime, mEventType);
				break;
			case UPDATA_VIEW_AFTER_SORT_ROOM2:
				updataView();
				break;
			case UPDATA_VIEW_AFTER_SORT_ROOM:
				updataView();
				break;
			case 0:
				// Status values 5, 3, 6 and 7 show a connection-failed toast and stop playback;
				// any other value does nothing.
				int param0 = msg.getData().getInt(STR_MSG_PARAM);
				if (param0 == 5 || param0 == 3 || param0 == 6 || param0 == 7) {
					Toast.makeText(EventDeviceShowUpActivity.this, getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT).show();
					quit();

				}
				break;

			case 6:
			case 3:
			case 4:
			case 5:
			case 8:
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm") + "~" + DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
					tv_event_count.setText(getText(R.string.select_filter) + "" + list.size());
					mAdapter.notifyDataSetChanged();
				break;

			// 内置摄像机录像文件检索
			case 793:
				// One message per record. datein_sec is the event time in seconds and end is 0
				// while more records follow.
				Bundle data = msg.getData();
				int index = data.getInt("datein_sec");
				int event = data.getInt("event");
				int status = data.getInt("status");
				int length = data.getInt("length");
				int filesize = data.getInt("filesize");
				data.getInt("count");
				int var3size = data.getInt("end");
				LogHelper.v("huqian22", "index + var3size = " + index + "  ,status =" + status + " ,length = " + length+ " ,end = " + var3size + "    ,list.size() ="+list.size());
				// A record with time > 0 and end 0 is appended; one with a nonzero end only sorts
				// and schedules the refresh.
				if (index > 0) {
					if (var3size == 0) {
						// Mp4Time is a short, so lengths up to 32767 seconds fit.
						list.add(new EventInfo(event, index, status, (short)length, filesize));
						mAdapter.notifyDataSetChanged();
						
					}else{
						Collections.sort(list);
						sendMessageDelayed(obtainMessage(UPDATA_VIEW_AFTER_SORT_ROOM), 4 * 1000);
					}
				} else {
					Collections.sort(list);
					sendMessageDelayed(obtainMessage(UPDATA_VIEW_AFTER_SORT_ROOM2), 4 * 1000);
					mIsSearchingEvent = false;
					if (list.size()==0){
						ToastUtils.showShort(EventDeviceShowUpActivity.this,R.string.tips_search_event_no_result);
					}

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * One recorded event as a list row; EventTime is in seconds and isselect marks the row that is
	 * playing.
	 */
	public class EventInfo implements Serializable, Comparable<EventInfo> {
		/**
		 * Random per instance, so two EventInfo objects for the same recording have different
		 * UUIDs.
		 */
		private UUID m_uuid;
		public static final int EVENT_READED = 1;
		public static final int EVENT_NORECORD = 2;
		public int EventType;
		public int Time;
		public int EventStatus;// 当前事件状态 已读/未读
		public int EventTime;// 时间 秒
		public short Mp4Time;
		public boolean isselect ;// 是否是被选中的item
		public int filesize;

		/**
		 * This form fills Time, not EventTime, so EventTime stays 0 and such events sort after any
		 * with a positive time.
		 */
		public EventInfo(int x, int y, int z) {
			EventType = x;
			Time = y;
			EventStatus = z;
			m_uuid = UUID.randomUUID();
		}

		public EventInfo(int x, int y, int z, short k, int filesize) {
			EventType = x;
			EventTime = y;
			EventStatus = z;
			m_uuid = UUID.randomUUID();
			Mp4Time = k;
			this.filesize = filesize;
		}

		public String getUUID() {
			return m_uuid.toString();
		}

		/**
		 * The list is sorted newest first. Events with the same time compare as equal.
		 */
		@Override
		public int compareTo(EventInfo another) {
			// Collections.sort is stable, so events with equal times keep the order in which they
			// arrived.
			int flag = 0;
			// For example, 1000 against 995 gives -1, 1000 against 1001 gives 1, and 1000 against
			// 1000 gives 0.
			if (this.EventTime > another.EventTime) {
				flag = -1;
			} else if (this.EventTime == another.EventTime) {
				flag = 0;
			} else {
				flag = 1;
			}
			return flag;
		}
		/**
		 * Gives EventTime as a 14-digit yyyyMMddHHmmss string in the device's default zone; the
		 * GMT calendar only carries the instant, and the formatter's zone decides the digits.
		 */
		public String getLocalTimeDownLoadShowFormat() {
			Calendar videoTime = null;
			SimpleDateFormat simpledateformat = null;
			videoTime = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			videoTime.setTimeInMillis(EventTime * 1000L);
			simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			simpledateformat.setTimeZone(TimeZone.getDefault());
			return simpledateformat.format(videoTime.getTime());
		}
	}
	/**
	 * Reads the activity's list directly, so changes show up after notifyDataSetChanged, and uses
	 * dateMap for day headers.
	 */
	private class EventListAdapter extends BaseAdapter {

		
		/**
		 * Caches the row's views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout titleLayout;
			TextView timeText;
			TextView nameText;
			TextView dayText;
			TextView weekdayText;
			TextView deviceNameText;
			ImageView selectedBackground;
			ImageView downloadIcon;
		}

		private List<EventInfo> events;
		private Context context;

		public EventListAdapter(Context context, List<EventInfo> events) {
			this.context = context;
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list2, null);
				holder = new ViewHolder();
				holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				holder.dayText = (TextView) convertView.findViewById(R.id.tv_event_day);
				holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_event_name);
				holder.deviceNameText = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_event_time);
				holder.selectedBackground = (ImageView) convertView.findViewById(R.id.imgview_background);
				holder.downloadIcon = (ImageView) convertView.findViewById(R.id.downloadfile_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EventInfo item = events.get(position);

			// EventTime is in seconds, so it is multiplied by 1000 as a long to avoid int
			// overflow.
			String dateTime = DateUtils.getStringTime(item.EventTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String dayText = dateTime.substring(0, 10);
			// The first position drawn for a day claims its header; later only that position shows
			// it. For example, if rows 0 and 1 share a day and row 0 is drawn first, dateMap gets
			// {0: day} and row 1 hides its header.
			if (!dateMap.containsValue(dayText)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.dayText.setText(dayText);
				dateMap.put(position, dayText);
			} else {
				if (dateMap.containsKey(position)) {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.dayText.setText(dayText);
				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
			}
			
			// Recycled rows carry the old visibility, so both branches are set.
			if (item.isselect) {
				holder.selectedBackground.setVisibility(View.VISIBLE);
			}else{
				holder.selectedBackground.setVisibility(View.GONE);
			}
			holder.nameText.setText(getEventType(context, item.EventType, false));
			if (deviceInfo != null) {
				holder.deviceNameText.setText(deviceInfo.nickName);
			}
			holder.timeText.setText(dateTime);
			// Stores the row index on the icon so its click listener can read which row was
			// tapped.
			holder.downloadIcon.setTag(Integer.valueOf(position));
			holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v;
					Integer position = (Integer) imageView.getTag();
				}
			});
			return convertView;
		}
	}
	/**
	 * Formats a millisecond time with the default pattern in the device's zone, one month earlier
	 * when isbefor is true.
	 */
	private static String getLocalTime(long time, boolean isbefor) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.setTimeZone(TimeZone.getDefault());
		if (isbefor) {
			calendar.add(Calendar.MONTH, -1);
		}
		return sdf.format(calendar.getTime());
	}
	/**
	 * Plain int codes for mMediaState; runnableRef can also set 0, which matches none of them, so
	 * refreshPauseBtn shows the play icon and the pause button ignores taps.
	 */
	private static class MediaState {
		static int playing = 1;
		static int paused = 2;
		static int stopped = 3;
	}

	private int mPlaybackChannel = -1;
	private EventInfo selectedEvent;
	/**
	 * Starts stopped; a row tap sets playing, and the pause button switches between playing and
	 * paused.
	 */
	private int mMediaState = MediaState.stopped;

	private void refreshPauseBtn() {
		if (mMediaState == MediaState.playing) {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}

	/**
	 * While true, every video frame is dropped until one with flag 1 arrives. It is set on pause,
	 * resume, seek, quit and decode failure.
	 */
	private boolean decodeLost;

	/**
	 * Start time in seconds of the selected event; 0 means none was chosen, which quit checks
	 * before stopping playback.
	 */
	private long mEvtTime2 = 0;

	private int event_timelength;
	/**
	 * Called after each layout swap, because the listeners belong to the views that initView just
	 * bound.
	 */
	private void setUpBottomView() {
		if (isFirstEnter) {
			progress.setVisibility(View.VISIBLE);
			mSeekBar.setMax(event_timelength);
		}
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// The bar runs in seconds from the event start, so the absolute time is mEvtTime2
				// + pos: an event at 1000 dragged to 45 seeks to 1045.
				int pos = arg0.getProgress();
				progress.setVisibility(View.VISIBLE);
				mChannelManagement.SeekPlayBack(mUid, mEvtTime2 + pos, pos);
				// Queued audio and frames from before the seek are thrown away; decoding restarts
				// at the next frame with flag 1.
				audioPlayer.ClearAudioPlayer();
				AudioBuffer.ClearAll(); 
				decodeLost = true; 
				LogHelper.i("f6",mEvtTime2 + "===" + pos);
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogHelper.i("f6","pause.setOnClickListener==="+ mMediaState);
				// Pause tells the device to stop sending and mutes the player; a second tap
				// reverses both. Other states are ignored.
				if (mMediaState == MediaState.playing) {
					mMediaState = MediaState.paused;
					audioPlayer.Stop=true;
					mChannelManagement.setStopPlaybacking(mUid, true);
				} else if (mMediaState == MediaState.paused) {
					mMediaState = MediaState.playing;
					audioPlayer.Stop=false;
					mChannelManagement.setStopPlaybacking(mUid, false);
				}
				refreshPauseBtn();
			}
		});
		// Closing returns to portrait and the list; hasClick makes fillData2 wait before the
		// sensor takes over again.
		close_palyback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hasClick = true;
				isLandScape = false;
				quit();
			}
		});
	}
	/**
	 * Formats seconds as HH:MM:SS. 125 gives "00:02:05". 3725 gives 62 minutes, so hour 1, minute
	 * 2 and second 3725 - 3600 - 120 = 5, giving "01:02:05". Zero, negative values and more than
	 * 99 hours (360000 s) give "00:00:00".
	 */
	public static String secToTime(int timeon) {
		String timet = null;
		if (timeon <= 0) {
			return "00:00:00";
		} else {
			int minute = timeon / 60;
			if (minute < 60) {
				int second = timeon % 60;
				timet = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				int hour = minute / 60;
				if (hour > 99)
					return "00:00:00";
				minute = minute % 60;
				int second = timeon - hour * 3600 - minute * 60;
				timet = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timet;
	}

	/**
	 * Pads 0 to 9 to two digits; other values, including negatives, are printed as they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Phone in landscape: back only rotates to portrait and is consumed without reaching
		// super.
		case KeyEvent.KEYCODE_BACK:
			if (!CalvaNixApplication.isLargeScreen) {
				if(isLandScape){
					isLandScape = false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				}else{
					// Phone in portrait: stops playback and closes; quit still runs after finish
					// because finish does not end this method.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					hasClick = true;
					isLandScape = false;
					finish();
					quit();
					finish();}
			} else {
				// Large screens return result 222, stop playback and close.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				hasClick = true;
				isLandScape = false;
				setResult(222);
				quit();
				finish();
				finish();
			}
			ret = super.onKeyDown(keyCode, event);
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
	/**
	 * Set when message 797 reports play end and cleared by message 120 five seconds after a play
	 * starts; while true, countback does not pause or resume.
	 */
	private boolean isPlayend;
	private MessageHandler mHandler = new MessageHandler(); // the SD-card list asked for in onCreate may answer before initView

	/**
	 * Pause and resume here come from countback's flow control, not from the pause button.
	 */
	private void setPausePlay(){

		mChannelManagement.PausePlayPlayBack(mUid,mEvtTime2);

	}
	private void setResumePlay(){


		mChannelManagement.PauseResumePlayBack(mUid,mEvtTime2);
	}
	/**
	 * Posted 5 s after a play starts and cancelled when message 797 reports start. If playback has
	 * not become playing by then, the state is set to 0 and a timeout toast shows.
	 */
	private Runnable runnableRef = new Runnable() {
		@Override
		public void run() {

			if (mPlaybackChannel < 0 && mMediaState != MediaState.playing) {
				mMediaState = 0;
				ToastUtils.showShort(EventDeviceShowUpActivity.this, R.string.tips_play_record_timeout);
			}

			refreshPauseBtn();

		}
	};

	/**
	 * Frames are decoded and handed to the Monitor in this callback; only the play time goes
	 * through handler, which was created on the main thread.
	 */
	@Override
	public void callBackH264Data(String did, byte[] buf, int flag, int value2, int value3, int value4, AVFrame avFrame) {
		Bundle bundlevideo = new Bundle();
		bundlevideo.putByteArray("data", buf);
		bundlevideo.putInt("size", value2);
		bundlevideo.putInt("timesec", value3);
		bundlevideo.putInt("type", flag);
		// value3 is the playback second; the audio player is told it for sync.
		if (audioPlayer != null) {
			audioPlayer.setSectongbu(value3);
		}
		// A frame with flag 1 is where decoding may restart after decodeLost was set.
		if (flag == 1) {
			decodeLost = false;
		}
		if (decodeLost) {
			return;
		}
		if (!bInitH264) {
			bInitH264 = true;
		}
		if (!decodeLost) {
			if (mH264Decoder.decode(buf, value2, 0)) {
				width[0] = mH264Decoder.getWidth();
				height[0] = mH264Decoder.getHeight();
				// Two bitmaps are filled in turn: index 0, 1, 0, and so on.
				bitmapIndex = (bitmapIndex + 1) % arrayOfBitmap.length;
				 // If the decoded size no longer matches the cached bitmap, for example 640x360
				 // against a 1280x720 frame, both are dropped and this frame is skipped; the next
				 // frame allocates a bitmap of the new size.
				 if(arrayOfBitmap[bitmapIndex] !=null && ((arrayOfBitmap[bitmapIndex].getWidth() != width[0]) ||  (arrayOfBitmap[bitmapIndex].getHeight() != height[0]))) {
					     // frame size changed: drop the cached bitmaps and skip this frame
					     arrayOfBitmap[0] = null;
					     arrayOfBitmap[1] = null;
						 LogHelper.d("testTakeVideo", "H264Decoder.init();");
					     return;
				}
				if (arrayOfBitmap[bitmapIndex] == null) {
						 arrayOfBitmap[bitmapIndex] = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
				}
				mH264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
				bitmap = arrayOfBitmap[bitmapIndex];
				mH264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
				bitmap = arrayOfBitmap[bitmapIndex];
				// monitor is read once, so quit setting the field to null between the check and
				// the call cannot break the draw.
				Monitor frameMonitor = monitor;
				if (bitmap != null && frameMonitor != null) {
					frameMonitor.receiveFrameData(bitmap);
				}
			}
			else {
				// After a failed decode the decoder is released and frames are dropped until the
				// next one with flag 1.
				LogHelper.d("test", "H264Decoder.decode 失败    H264Decoder.init()" + "width[0] =" + width[0] + " height[0] =" + height[0]);
				mH264Decoder.release();
				bInitH264 = false;
				decodeLost = true;
			}}

		timenow = System.currentTimeMillis();
		if (timenow - timelast >= 1000) {
			timelast = timenow;
		}

		// Message 99 moves the time label and seek bar; dropped or skipped frames return before
		// this point and send nothing.
		Message msg = new Message();
		msg.what = 99;
		msg.setData(bundlevideo);
		handler.sendMessage(msg);
	}

	/**
	 * Forwards the device's playback-control reply to handler as message 797, with the control
	 * type and result.
	 */
	@Override
	public void callBack_PlayBackControlResult(String did, int value1, int value2) {
		Bundle bundleplayback = new Bundle();
		bundleplayback.putInt("paramType", value1);
		bundleplayback.putInt("result", value2);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundleplayback);
		handler.sendMessage(msg);
	}

	/**
	 * Packs one record into message 793 for mHandler: serverTime becomes the event second, value3
	 * the type, value4 the size, value5 the length and value6 the end marker.
	 */
	@Override
	public void callBackRecordFileSearchResult(String did, byte[] result, int recordCount, long serverTime, int value3, int value4,
			int value5, int value6) {
		Bundle bundlesearch = new Bundle();
		bundlesearch.putByteArray("data", result);
		bundlesearch.putInt("datein_sec", (int) serverTime);
		bundlesearch.putInt("event", value3);
		bundlesearch.putInt("filesize", value4);
		bundlesearch.putInt("length", value5);
		bundlesearch.putInt("count", recordCount);
		bundlesearch.putInt("end", value6);
		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundlesearch);
		mHandler.sendMessage(msg);
	}

	/**
	 * This screen does nothing with sensor reports, pushed events, parameters, capability data,
	 * presets, Wi-Fi lists or 433 data; these callbacks have empty bodies.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String uid, byte[] data, int sensortype, int iota, int preset, int sourceid,
			int res1, int res2) {

	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int type, int flag, int preset, int sourceid, int res1,
			int res2, int res3) {

	}

	public void callBackCameraParamNotify(String nNonce, int value1, int value2, int value3, int value4, int value5, int value6,
			int value7) {

			}

	public void callBackCameraParamInfo(String smac, String myUserName, String myPassword, int dns1, int dns2, int flowInfoInTime,
			int alarmEmail, int valumn, int light, int snap, int recordType, int alarmrecord,
			int shiftValue, int contrastValue, int antiFlick) {

			}

	public void callBaceVideoData(String smac, byte[] B, int h, int s, int size, int timesec, int type) {

			}

	@Override
	public void callBackMessageNotify(String did, int msgtype, int param) {
				
			}

	/**
	 * Audio is queued only while the player is playing. Each chunk gets a head with its length,
	 * the timestamp of the preceding video, the start code and the codec id.
	 */
	@Override
	public void callBackAudioData(byte[] buf, int frameSize, int codecid, long prevVideoTimestamp) {
		/** 播放音频数据 */
		if (audioPlayer.isAudioPlaying()) {
					CustomBufferHead bufhead = new CustomBufferHead();
					CustomBufferData bufdata = new CustomBufferData();
					bufhead.length = frameSize;
					bufhead.sec = prevVideoTimestamp;
					bufhead.startcode = AUDIO_BUFFER_START_CODE;
					bufdata.head = bufhead;
					bufdata.data = buf;
					bufhead.nCodecId = codecid;
					AudioBuffer.addData(bufdata);
		}
			}

	public void callBackSetSystemParamsResult(String nNonce, int value1, int value2) {
	}

	public void callBackGetSystemParamsResult(String smac, int paramType, int paramNumber) {

	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String modelLow,
			String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream,
			int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents, int ptzinfo, int publishrelease,
			int setWifiCut, int queryWifiLists, int timeZoneState,
			int time, int getTimeStamped, int audioState, int lamp,
			int isLampPWMMode, int isSupportRemoteUpdate, int isCaptureImage,
			int isSupportDynamicDNS, int recrodtime, int wakeUpTime,
			int reserve1, int reserve2,int reserve3, int reserve4, int reserve5, byte[] data,String getifphish,
			String pushareinterval,String ch433longpush,String chdefenceswitch,String temp_adjustment,
			int temp_brake) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution, int frameRate, int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode, int __bright, int __contrast, int __hue, int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode, int playVolume, int video_event_preset, int video_event_sensor, int ext_video_string) {
				
			}

	@Override
	public void callBackGetWIFIList(String uid, byte[] data, int listSize) {
				
			}

	@Override
	public void Callback_GetPresetList(String nNonce, int value1,
			boolean value2) {
				
			}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
				
			}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
				
			}

	@Override
	public void callBack433Data(String did, byte[] data, int datatype,
			int editCmd, int allCounts, int saveIndex, int endFlag, int dataSize,
			int result) {
				
			}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
				
			}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String presetName,
			int stopTime, int state, int schedule) {
				
			}

	/**
	 * The player is constructed around AudioBuffer in onCreate and plays what callBackAudioData
	 * queues there.
	 */
	private AudioPlayer audioPlayer = null;
	private CustomBuffer AudioBuffer = null;

	/**
	 * Clears leftover audio before starting the player and then asks the device for audio on mUid;
	 * the lock is shared with StopAudio and quit.
	 */
	protected void StartAudio() {
			LogHelper.i("onTouch", "button_say.StartAudio");
			synchronized (this) {
				AudioBuffer.ClearAll();
				audioPlayer.AudioPlayStart();
				audioPlayer.FileService(this);
				mChannelManagement.PPPPStartAudio_Thread(mUid);
			}
			IsmVoiceComeFromDev = true;
	}

	/**
	 * Stops the player, empties the queue and stops the device audio thread for the device's own
	 * UID.
	 */
	protected void StopAudio() {
			IsmVoiceComeFromDev = false;
			synchronized (this) {
				audioPlayer.AudioPlayStop();
				AudioBuffer.ClearAll();
				if (deviceInfo!=null) {
					mChannelManagement.PPPPStopAudioThread_Audio(deviceInfo.UID);
				}
			}}


	/**
	 * Maps an event code to its text; unknown codes give an empty string, and full gives the same
	 * text for code 1 either way.
	 */
	public static final  String getEventType(Context context, int event, boolean full) {
		String desc = "";
		switch (event) {
		case 0:
			desc = context.getText(R.string.evttype_motion_detection).toString();//动态检测
			break;
		case 1:
			if (full) {
				desc = context.getText(R.string.evttype_fulltime_recording).toString();//全时录像
			} else {
				desc = context.getText(R.string.evttype_fulltime_recording).toString();//全时录像
			}
			break;
		case 2:
			desc = context.getText(R.string.evttype_io_alarm).toString();//传感器报警
			break;
		case 16:
			desc = context.getText(R.string.evttype_expt_reboot).toString();//设备异常重启
			break;
		case 17:
			desc = context.getText(R.string.evttype_sd_fault).toString();//SD卡故障
			break;
			default :
		}
		return desc;
	}
	/**
	 * Time of the last accepted row tap, for the one-second debounce.
	 */
	long LastClickTime = 0;
	long ThisClickTime = 0;
	/**
	 * Index of the highlighted, playing row, or -1 when none; a rotation to portrait rebuilds the
	 * player only when it is 0 or more.
	 */
	int poslast = -1;
	// 解码转换 用做播放
	Bitmap[] arrayOfBitmap = new Bitmap[2];
	boolean isIframe = false;
	/**
	 * One-element arrays holding the size of the last decoded frame.
	 */
	int[] width = new int[1];
	int[] height = new int[1];
	/**
	 * The latest decoded frame: saved by the snapshot button and shown by play and fillData2 right
	 * after a layout swap.
	 */
	Bitmap bitmap = null;
	int bitmapIndex = 0;

	/**
	 * Skips when rightImg has not been bound, since the popup is anchored to it.
	 */
	private Runnable ShowPopuScreen = new Runnable() {
		@Override
		public void run() {
			if(rightImg!=null){
				showScreenEventWindow();
			}
		}
	};
	/**
	 * The view frames are drawn into; quit sets it to null and later code finds it again by id.
	 */
	private Monitor monitor = null;
	private boolean replayseek = false;
	/**
	 * Flow control with a band from 150 to 300. A count above 300 that exceeds pauseCount for more
	 * than 10 reports pauses the device; a count below 150 that is under pauseCount for more than
	 * 10 reports resumes it. Starting from pauseCount 0, eleven reports of 310 pause and set
	 * pauseCount to 310; eleven reports of 140 then resume.
	 */
	@Override
	public void countback(int count) {
		{
			if (count > 300) {
				if (count > pauseCount) {
					dirCount++;
					if (dirCount > 10) {
						pauseCount = count;
						dirCount = 0;
						if (!isPlayend) {
							setPausePlay();
						}
					}
				}
			} else if (count < 150) {
				if (count < pauseCount) {
					dirCount++;
					if (dirCount > 10) {
						pauseCount = count;
						dirCount = 0;
						if (!isPlayend) {
							setResumePlay();
						}
					}
				}
			}
		}
	}

	/**
	 * -1 at first, so the first frame's second always updates the display.
	 */
	private long timeseclast = -1;

	/**
	 * Main-thread handler for the playback side. Any exception while handling a message is printed
	 * instead of crashing the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			try {
				Bundle mbundle = msg.getData();
				byte[] data = mbundle.getByteArray("data");
				if (msg.what == 120) {
					isPlayend = false;

				} else if (msg.what == 98) {
					ToastUtils.showShort(EventDeviceShowUpActivity.this, getText(R.string.save_photo));
				} else if (msg.what == 99) {
					final int timesec = mbundle.getInt("timesec");
					if (nowTime != null) {
						if (timeseclast != timesec) {
							// The label shows the second after timesec, so second 0 reads
							// 00:00:01. It updates only when the second changes and hides the
							// loading spinner.
							String	 texttime =secToTime((timesec+1));
							LogHelper.d("ddd", "  timesec ="+timesec + "ss = texttime =" +texttime);
							timeseclast = timesec;
							nowTime.setText(""+ texttime );
							mSeekBar.setProgress(timesec);
							progress.setVisibility(View.GONE);
							currentseek = timesec;
						}
					}
				} else if (msg.what == 797) {
					int pablaytype = mbundle.getInt("paramType");
					int isOk = mbundle.getInt("result");
					if (isOk == -1) {

					}
					// Control types: 6 marks playing, 7 marks the end of the recording, and 16
					// marks start, which also cancels runnableRef's timeout; 1 is only logged.
					switch (pablaytype) {
					case 1:
						LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_STOP");
						break;
					case 6:
						mMediaState = MediaState.playing;
						refreshPauseBtn();
						break;
					case 7:
						LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_END");
						isPlayend = true;
						break;
					case 16:
						LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_START");
						if (mMediaState != MediaState.playing) {
							handler.removeCallbacks(runnableRef);
							mMediaState = MediaState.playing;
							refreshPauseBtn();
						}
						break;
					default:
						break;
					}

				}else if(msg.what == 222){
					// Fired 300 ms after a forced portrait from fillData2, handing orientation
					// back to the sensor.
					hasClick = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	int NextSeek = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Phones rebuild the layout for the new orientation; rotating back to portrait rebuilds
		// only if a row is selected. Large screens are forced back to landscape.
		if(!CalvaNixApplication.isLargeScreen){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
				LogHelper.i("x2","横屏=================");
				isLandScape = true;
				setupViewInLandscapeLayout();
			}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
				if(poslast >= 0){
					LogHelper.i("x2","竖屏xxxxxxxxxxxxxxxx");
					isLandScape = false;
					setupViewInPortraitLayout();
				}
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	//暂停计数
	int pauseCount = 0;
	//暂停计数累加
	int dirCount = 0;
	/**
	 * Reloads the list layout and rebinds views. On phones it then clears the old highlight,
	 * selects the row at poslast again, reattaches the Monitor and restores the device and audio
	 * to the paused or playing state.
	 */
	private void setupViewInPortraitLayout() {
		setContentView(R.layout.fragment_screening_event);
		initView();
		if(!CalvaNixApplication.isLargeScreen){
			conditionControler(position);
			fillData2();
			monitor.setHandle(mHandler);
			monitor.mEnableDither=true;
			LogHelper.i("f6","setupViewInPortraitLayout==="+ mMediaState);
			if (mMediaState == MediaState.playing) {
				audioPlayer.Stop=false;
				mChannelManagement.setStopPlaybacking(mUid,false);
				refreshPauseBtn();
			} else if (mMediaState == MediaState.paused) {
				audioPlayer.Stop=true;
				mChannelManagement.setStopPlaybacking(mUid, true);
				if(deviceInfo!=null)
				bitMap = deviceInfo.snapshot;
				refreshPauseBtn();
			}
		}
	}
	/**
	 * The caller must set isLandScape or isHDFullScreen first so initView binds the landscape
	 * views; play then reattaches the Monitor and the pause state is restored on the device and
	 * player.
	 */
	private void setupViewInLandscapeLayout() {
		if (CalvaNixApplication.isLargeScreen) {// 大屏幕
			setContentView(R.layout.activity_play_back_landscape_hd);
		}else{
			setContentView(R.layout.activity_play_back_landscape);
		}
			initView();
			play();
			if (mMediaState == MediaState.playing) {
				audioPlayer.Stop=false;
				mChannelManagement.setStopPlaybacking(mUid,false);
				pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
			} else if (mMediaState == MediaState.paused) {
				audioPlayer.Stop=true;
				mChannelManagement.setStopPlaybacking(mUid, true);
				if(deviceInfo!=null)
				bitMap = deviceInfo.snapshot;
				pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
			}
	}
	/**
	 * Does nothing until an event is selected. The Monitor gets the last frame if there is one,
	 * else the device snapshot, so it is not blank until the next frame; it reports to handler
	 * here, not to mHandler.
	 */
	private void play(){
		if (selectedEvent != null) {
			mEvtTime2 = selectedEvent.EventTime;
			event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time), 0);
			monitor.setMaxZoom(3.0f);
			totalTime.setText(secToTime(event_timelength));
			setUpBottomView();
			monitor.setIsHorizontal(true);
			monitor.setHandle(handler);
			monitor.setMaxZoom(3.0f);
			monitor.mEnableDither=true;
			if (bitmap != null) {
				monitor.attachCamera(bitmap);
			} else if (deviceInfo != null) {
				monitor.attachCamera(deviceInfo.snapshot);
			}
			mChannelManagement.setPlayInterface(this);
		}
	}
	/**
	 * Requires an online device and a valid poslast, since it selects that row again. It rebuilds
	 * the portrait player like play does, then hands orientation to the sensor at once or, after a
	 * forced portrait, through message 222.
	 */
	private void fillData2() {
		if(deviceInfo != null && deviceInfo.online){
			ll_event_count.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			snapShotIcon.setVisibility(View.VISIBLE);
				selectedEvent = (EventInfo) list.get(poslast);
				mEvtTime2 = selectedEvent.EventTime;
				event_timelength = selectedEvent.Mp4Time;
				selectedEvent.isselect = true;
				mSeekBar.setMax(event_timelength);
				if (monitor == null) {
					monitor = (Monitor) findViewById(R.id.monitorLayout1);
				}
				monitor.setMaxZoom(3.0f);
				totalTime.setText(secToTime(event_timelength));
			if (selectedEvent != null) {
				mEvtTime2 = selectedEvent.EventTime;
				event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time), 0);
				monitor.setMaxZoom(3.0f);
				totalTime.setText(secToTime(event_timelength));
				setUpBottomView();
				monitor.setIsHorizontal(false);
				monitor.setMaxZoom(3.0f);
				monitor.mEnableDither=true;
				if (bitmap != null) {
					monitor.attachCamera(bitmap);
				} else if (deviceInfo != null) {
					monitor.attachCamera(deviceInfo.snapshot);
				}
				mChannelManagement.setPlayInterface(this);
			}
			if(hasClick != true){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if (hasClick) {
				handler.sendEmptyMessageDelayed(222, 300);
			}
		}
	}
	/**
	 * Clears the previous row's highlight under the same one-second debounce as onItemClick;
	 * fillData2 marks the row at poslast again right after.
	 */
	private void conditionControler(int pos){
		if (deviceInfo != null) {
			if (list.size() != 0&&list.size()>=pos) {
				if(!isPlayClick){
					ThisClickTime = System.currentTimeMillis();
					if (ThisClickTime - LastClickTime >= 1000) {
						LastClickTime = ThisClickTime;
						if(poslast >= 0){
							((EventInfo) list.get(poslast)).isselect = false;
						}
					}
				}
			}
		}
	}
	/**
	 * Playback start errors are not handled on this screen; the body is empty.
	 */
	@Override
	public void playStartError(int errorCode) {
	}
}
