/*
 * Drives timeline playback of a camera's recordings and scans the device's local snapshots and
 * clips. initHorizontalScrollView wires the timeline view and registers this activity for device
 * callbacks, and getTimeLineBitmap asks ChannelManagement for the record bitmap of the shown day.
 * The listener files each result as normal or alarm data, and seeks from the timeline become
 * SeekBitMapPlayBack requests that also restart playback audio. countback pauses or resumes
 * playback from a reported count, and the image scan fills mImageInfos and mGroupImageMap.
 * mDevice, mDevUID and handler must be set before initHorizontalScrollView runs, because it and
 * the callbacks use them without null checks.
 */
package com.sylato.calvanix;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.alnolia.wheel.WheelDatePicker;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.timeline.data.RollBackToCurrentTimeCallbackInterface;
import com.timeline.data.TimeLineDataListener;
import com.timeline.data.TimeLineDataManager;
import com.timeline.data.TimeLinePlayCallBackInterface;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.BitMapTimeData;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.bean.ScreenInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

public class LiveViewIpcActivity extends BaseActivity implements
		SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener,
		TimeLinePlayCallBackInterface, RollBackToCurrentTimeCallbackInterface,
		CallbackMarker, BridgeService.CallbackListener, BridgeService.CameraCallback,
		AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {
		/**
		 * Holds the list created for the most recent new date group in getDeviceImages; it is
		 * replaced each time a new date key appears.
		 */
		private ArrayList<ImageInfo> chiledList;
		/**
		 * Timeline position read once at init; onDataReceived scrolls back to it after a day
		 * change.
		 */
		private int currenTime;
		private ImageView date_select_next_v;
		private LinearLayout date_select_next_v_ll;
	    private ImageView date_select_pre_v;
		private LinearLayout date_select_pre_v_ll;
		/**
		 * The year, month, day, hour and min fields are set from the start of the shown day when
		 * the date picker opens; a non-zero day makes init restore that date on the timeline.
		 */
		int day;
		int hour;
	    private boolean isPlayend;
		private ImageView live_sound_vertical_iv;
	    private  TextView live_time_tv;
		private String mDevUID;
		/**
		 * The last alarm and normal bitmap results are cached so a rebuilt timeline can be
		 * refilled without a new request.
		 */
		protected BitMapTimeData mNoteInfoAlarmData;
		protected BitMapTimeData mNoteInfoData;
		private PopupWindow mPopupWindowDialog;
		private MyProgressBar mProgressBar;
		int min;
		int month;
	    MyHorizontalScrollView  myHorizontalScrollView;
	    private ImageView playback_date_screen_img;
		private ImageView playback_return_live_img;
		private ImageView playback_type_img;
	 	View popupView;
		private TextView rockbacktoLive_photo;
	    private int timeUnit;
		private WheelDatePicker wheelMain;
		int year;
		private boolean isHorizontal;
		private AudioEchoManager audioPlayer;
		private AudioBuffer AudioBuffer;
	    private int streamType;
		private boolean isSrollToCurrentTime;
		private boolean isChangeingDate;
		/**
		 * Event filter sent with bitmap, seek, pause and resume requests; init forces it to 0 on
		 * devices whose P2P version is below 3.
		 */
		private byte bPlayType;
		private Handler handler;
		private DeviceInfo mDevice;
		private boolean IsmVoiceComeFromDev;
		boolean StartisIFrame;
		private List<ImageInfo> mImageInfos;
		private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap;
	    private  Handler photoHandle;
		/**
		 * Post-incremented on every seek, so the first seek sends 0, the next 1, and so on.
		 */
		private int bReqSerial;
	    /**
	     * pauseCount and dirCount are the hysteresis state used by countback.
	     */
	    int pauseCount;
	    int dirCount;

	private void initHorizontalScrollView() {
		myHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		currenTime=myHorizontalScrollView.getCurrentTime();
		myHorizontalScrollView.setTimeLinePlayCallBackInterface(this);
		
		timeUnit=myHorizontalScrollView.timeUnitConfig.getTimeUnit();
		// Both callbacks point at this activity; returning to live removes the count callback, and
		// each seek restores it after 100 ms.
		ChannelManagement.getInstance().setgetCountBack(this);
		ChannelManagement.getInstance().setShouldClearBufferBack(this);
		myHorizontalScrollView
				.setRollBackToCurrentTimeCallbackInterface(this);
		TimeLineDataManager.getInstance().setTimeLineDataListener(new TimeLineDataListener() {
			
			@Override
			public void onNoData(final boolean fullSpace) {
				// The listener may run off the UI thread, so the progress bar is dismissed through
				// runOnUiThread.
				LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressBar != null) {
							mProgressBar.dismiss();
						}
					}
				});
			}
			
			@Override
			public void onDataReceived(BitMapTimeData result, boolean isBusy) {
				// 这是数据接收监听
				
				if (myHorizontalScrollView != null
						&& result != null
						&& result.mDevUid
								.equals(mDevUID)) {
					if(result.event==2){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}else if(result.event==13){//报警
						myHorizontalScrollView.setNoteInfoAlarmData(result);
						mNoteInfoAlarmData=result;
					}else if(result.event==0){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}else if((result.event&0xFF)==0XFF){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}
					
					// In horizontal layout the timeline view is neither scrolled nor made visible
					// here.
					if (!isHorizontal) {
						LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Auto-scroll only when a day change asked for it, the user is not
								// dragging, and the device is not busy.
								if(isSrollToCurrentTime&&myHorizontalScrollView!=null&&!myHorizontalScrollView.isTouching){
									if(!myHorizontalScrollView.isDeviceBusy){
										myHorizontalScrollView.scrollToTime(currenTime);
									}
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		rockbacktoLive_photo = (TextView) findViewById(R.id.rockbacktoLive_photo);
		playback_return_live_img = (ImageView) findViewById(R.id.playback_return_live_img);

		playback_type_img = (ImageView) findViewById(R.id.playback_type_img);
		
				// Versions are ints, so the two checks split them cleanly: below 3 hides the
				// filter button and above 2 shows it.
				if(mDevice.getP2pVersion()<3){
					playback_type_img.setVisibility(View.INVISIBLE);
				}
				
				if(playback_type_img != null&&mDevice.getP2pVersion()>2) {
					playback_type_img.setVisibility(View.VISIBLE);
					
				}
			
				if(playback_type_img != null) {
					playback_type_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRecordFilterDialo();
						}
					});
				}
				
				if(playback_return_live_img != null) {
					playback_return_live_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 返回播放实时音视频
							ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
							StopAudio();
							StopTalk();
							StartisIFrame=false;
							mDevice.isHaveIframe=false;
							ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);
							ChannelManagement.getInstance().setgetCountBack(null);
							if(AudioBuffer!=null){
								AudioBuffer.clear();
							}
							if(myHorizontalScrollView!=null){
								myHorizontalScrollView.resetDisplay();
								myHorizontalScrollView.getCurrentTime();
							}
							getTimeLineBitmap();
						}
					});
				}
	// 时间轴倒退
		date_select_pre_v = (ImageView) findViewById(R.id.date_select_pre_v);
		date_select_next_v = (ImageView) findViewById(R.id.date_select_next_v);
		 date_select_pre_v_ll = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		 date_select_next_v_ll = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

		if (date_select_pre_v_ll != null) {
			date_select_pre_v_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// These flags make the next bitmap result scroll to currenTime and let a new
					// I-frame be awaited; the stream is stopped before the day moves back one.
					isSrollToCurrentTime=true;
					isChangeingDate=true;
					StartisIFrame=false;
					ChannelManagement.getInstance().StopAllPPPPLivestream(
					mDevUID);
					StopAudio();
					StopTalk();
					myHorizontalScrollView
					.setCurrentDay(myHorizontalScrollView
											.getCurrentDay() - 1);
					// A year below 10 resets the display before the request is built from the
					// view's day bounds.
					if(myHorizontalScrollView.getCurrentYear()<10){
						myHorizontalScrollView.resetDisplay();
					}
					getTimeLineBitmap();
				}
			});
		}

		// 时间轴前进
		if (date_select_next_v_ll != null) {
			date_select_next_v_ll
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same sequence as the previous-day button, moving forward one day,
							// without the year check.
							isSrollToCurrentTime = true;
							isChangeingDate = true;
							StartisIFrame=false;
							ChannelManagement.getInstance()
									.StopAllPPPPLivestream(mDevUID);
							StopAudio();
							StopTalk();
							myHorizontalScrollView
							.setCurrentDay(myHorizontalScrollView.getCurrentDay() + 1);
							getTimeLineBitmap();
						}
					});
		}

		live_time_tv = (TextView) findViewById(R.id.live_time_tv);

		playback_date_screen_img = (ImageView) findViewById(R.id.playback_date_screen_img);
		if (playback_date_screen_img != null) {
			playback_date_screen_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                  
					// A new popup view is inflated on each click; the picker is offset by the
					// screen height and starts at the shown day's start, which is in seconds and
					// multiplied by 1000L. For example, 86400 becomes 86400000 ms.
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     popupView = mLayoutInflater.inflate(R.layout.timeline_choose_dialog, null);
                     
                	setPopupWindowDialog();
                	 ScreenInfo screenInfo = new ScreenInfo(LiveViewIpcActivity.this);
				    wheelMain = new WheelDatePicker(popupView,0);
				    wheelMain.offset=screenInfo.getHeight();
				    Calendar mCalendar=Calendar.getInstance();
				    mCalendar.setTimeInMillis(myHorizontalScrollView.getToadyStartTime()*1000L);
				    year=  mCalendar.get(Calendar.YEAR);
					 month= mCalendar.get(Calendar.MONTH);
					 day= mCalendar.get(Calendar.DAY_OF_MONTH);
					 hour= mCalendar.get(Calendar.HOUR_OF_DAY);
					 min= mCalendar.get(Calendar.MINUTE);
					 wheelMain.initDate(year, month, day, hour, min);
					if(mPopupWindowDialog != null) {
						mPopupWindowDialog.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					} 
					if(myHorizontalScrollView.getCurrentYear()<10){
						myHorizontalScrollView.resetDisplay();
					}
					bottomBtn();
				}
			});
		}

		// A request is made only when no normal data is cached; cached data is pushed into the
		// view below instead.
		if(mNoteInfoData==null) {
			getTimeLineBitmap();
		}
			
		if(mDevice.getP2pVersion()<3){
			bPlayType=0;
		}
		
		myHorizontalScrollView.setCurrentShowEventType(bPlayType);
		
		if(mNoteInfoData!=null){
			myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
		}
		
		if(mNoteInfoAlarmData!=null){
			myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoAlarmData);
		}
		
		if(day!=0){
			myHorizontalScrollView.setCurrentDay(day);
			myHorizontalScrollView.setCurrentMonth(month);
			myHorizontalScrollView.setCurrentYear(year);
			myHorizontalScrollView.invalidate();
			if(live_time_tv != null) {
				live_time_tv.setText(""+DateUtils.getLocalTime(myHorizontalScrollView.getToadyStartTime()*1000L));
			}
		}
	}
	
	/**
	 * Requests the record bitmap for the shown day, from its start second to its end second, and
	 * labels the view with the end time. The reply arrives through onDataReceived. The gmt
	 * Calendar is created but not read here.
	 */
	private void getTimeLineBitmap() {
		Calendar mCalendar = Calendar.getInstance(TimeZone
				.getTimeZone("gmt"));// 取当前时间
		
		if(myHorizontalScrollView.getCurrentYear()<10){
			myHorizontalScrollView.resetDisplay();
		}
		
		int startTime=myHorizontalScrollView.getToadyStartTime();
		
		int endTime=myHorizontalScrollView.getToadyEndTime();

		if(live_time_tv != null) {
			live_time_tv.setText(""+DateUtils.getLocalTime(endTime*1000L));
		}
		
		LogHelper.d("new Date().getTime()="+new Date().toString()+"      "+startTime+"       "+"startTime:"+DateUtils.getStringTime(startTime*1000L)+"    endTime:"+DateUtils.getStringTime(endTime*1000L)+"   endTime:"+endTime);
		
		// Devices above P2P version 2 get the chosen event filter; older ones always get 0.
		if(mDevice.getP2pVersion()>2){
			ChannelManagement.getInstance().userIPCRecordBitmap(mDevice.UID,startTime,endTime,bPlayType);
		}else{
			ChannelManagement.getInstance().userIPCRecordBitmap(mDevice.UID,startTime,endTime,(byte)0);
		}

	}

	@Override
	public void RollBackToCurrentTimecallback(int currentPlayTime) {
	}

	/**
	 * Negative times are ignored. A seek restarts playback audio with a fresh buffer and clears it
	 * so stale samples are not played. After 100 ms, if the device is not busy, the view scrolls
	 * to the offset from the day start; for example, a playTime 3600 s after the start scrolls to
	 * 3600. handler must be non-null.
	 */
	@Override
	public void TimeLinePlayStatecallback(final int playTime) {
     if(playTime>=0){
		 ChannelManagement.getInstance().SeekBitMapPlayBack(mDevUID, playTime, 0, bReqSerial++,bPlayType);

			StartPlaybackAudio();
		if(AudioBuffer!=null){
			AudioBuffer.clear();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!myHorizontalScrollView.isDeviceBusy){
					int seekTimeLine=playTime-myHorizontalScrollView.getToadyStartTime();
					ChannelManagement.getInstance().setgetCountBack(LiveViewIpcActivity.this);
					myHorizontalScrollView.scrollToTime(seekTimeLine);
					rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(playTime));
				}else{
					Log.e("error", "设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);
		 
		 // Shows the seek time and progress bar, then clears the day-change flags so later bitmap
		 // results do not pull the view back to currenTime.
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 if(rockbacktoLive_photo!=null) {
					 rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(playTime));
					 rockbacktoLive_photo.setVisibility(View.VISIBLE);
				 }


						if (mProgressBar != null) {
							mProgressBar.show();
						}

				isChangeingDate=false;
				isSrollToCurrentTime=false;
			 }
		 });
		 StartisIFrame = false;

	 }

	}

	private void setResumePlay() {
		LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
		ChannelManagement.getInstance().PauseBitMapResumePlayBack(mDevUID,bPlayType);
	}
	private void setPausePlay() {
		LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
		ChannelManagement.getInstance().PauseBitMapPlayPlayBack(mDevUID,bPlayType);
	}
	
	/**
	 * Uses hysteresis on the reported count. Above 300, each value higher than pauseCount
	 * increments dirCount, and the 11th such value (dirCount 11 is over 10) pauses playback and
	 * stores that value as pauseCount. Below 150 the mirror rule resumes. Values from 150 to 300
	 * change nothing, dirCount is shared by both directions, and once isPlayend is set neither
	 * pause nor resume is sent.
	 */
	@Override
	public void countback(final int timeStamp) {
		if(timeStamp>300){
			if(timeStamp>pauseCount){
				dirCount++;
				if(dirCount>10){
					pauseCount=timeStamp;
					dirCount=0;
					if(!isPlayend)
					setPausePlay();
				}
			}
		}else if(timeStamp<150){
			if(timeStamp<pauseCount){
				dirCount++;
				if(dirCount>10){
					pauseCount=timeStamp;
					dirCount=0;
					if(!isPlayend){
						setResumePlay();
					}
				}
			}
		}
	}

	/**
	 * Each call creates a new AudioBuffer and binds the echo manager to it before playing, all
	 * under the activity's monitor, and then starts the device audio thread.
	 * live_sound_vertical_iv must already be bound.
	 */
	protected void StartPlaybackAudio() {
		LogHelper.i("onTouch", "button_say.StartAudio");
			synchronized (this) {
					AudioBuffer = com.elneren.echo.AudioBuffer.create();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this ,this );
					StartEcho();
					AudioBuffer.clear();
					audioPlayer.startPlay();
				autoSetAudioVolumn();
					ChannelManagement.getInstance().PPPPStartAudio_Thread(
							mDevUID);
			}
			IsmVoiceComeFromDev = true;
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
			IsmVoiceComeFromDev = true;
	}

	/**
	 * Called through the buffer-clear callback registered in init; it does nothing before playback
	 * audio has created a buffer.
	 */
	public void shouldClearBuffer() {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if(AudioBuffer!=null){
			AudioBuffer.clear();
		}
	}

	/**
	 * Passes the playback time tick to the cached camera for this UID; nothing happens when no
	 * camera exists.
	 */
	@Override
	public void PlayDataTime(long timeTick) {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer timetick="+timeTick);
		MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
		if(camera!=null){
			camera.setTimeTick(timeTick);
		}
	}

	/**
	 * Label updates from the timeline go through the UI thread and use the secToTimePB format.
	 */
	@Override
	public void TimeLinePlayRockTimecallback(final int rockTime) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rockbacktoLive_photo.setText(""+DateUtils.secToTimePB(rockTime));
			}
		});
	}

	// 按修改时间从新到旧排序，空项排在最后
	private class ImageTimeComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			return compareByTime((ImageInfo) o, (ImageInfo) o1);
		}

		/**
		 * Newer files come first: lastModifed 100 against 200 returns 1, equal times return 0. A
		 * null first item returns 1 so it sorts after a non-null one, a null second item returns
		 * -1, and two nulls also return -1.
		 */
		public int compareByTime(ImageInfo info, ImageInfo info1) {
			int result = -1;
			if (info1 != null) {
				if (info == null) {
					result = 1;
				} else if (info1.lastModifed - info.lastModifed >= 0L) {
					result = info1.lastModifed - info.lastModifed > 0L ? 1 : 0;
				}
			}
			return result;
		}
	}

	/**
	 * Loops until stopCheck is set. Each time 60 s have passed since activity.t1 and changeStatus
	 * is still false, it sends message 123 to the handler and sets stopCheck, and t1 is reset each
	 * time the minute passes. activity must be assigned before start.
	 */
	class StatusCheckThread extends Thread {
		LiveViewIpcActivity activity;
		@Override
		public void run() {

				while (true) {
					if (System.currentTimeMillis() - activity.t1 > 60000L) {	//1分钟变化等待
						if (!activity.changeStatus) {
							Message message = new Message();
							message.what = 123;
							activity.handler.sendMessage(message);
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
	
	// 读取设备截图和录像文件并按日期分组
	private void getAllImages()
	{
		// Nothing runs unless the SD card is valid. A missing device folder sends 1111 to
		// photoHandle, and a finished scan sends 1.
		File dir = new File(CalvaNixApplication.calvaNixDir + mDevice.UID+"/");
		if(getHelper().isSDCardValid())
		{
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>"+dir.getAbsolutePath());
			if(!dir.exists())
			{
				photoHandle.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>"+dir.getAbsolutePath());
			}else{
				getDeviceImages(dir);
				photoHandle.sendEmptyMessage(1);
			}
		}
	}
	
	
	/**
	 * NVR hosts are scanned in a subfolder named by channel. Results are appended to mImageInfos
	 * and mGroupImageMap without clearing them, and photoHandle plus both collections must already
	 * exist.
	 */
	private void getDeviceImages(File dir)
	{
		File chlFile;
		if(mDevice.isNvrHost)
		{
			chlFile = new File(dir.getAbsolutePath()+"/"+mDevice.getiChannel());
		}else
		{
			chlFile = new File(dir.getAbsolutePath()+"/");
		}
		
		if(!chlFile.exists())
		{
			return;
		}
		File[] files = chlFile.listFiles();
		
		ImageInfo pInfo;
		for(File file : files)
		{
			if(file.isDirectory() || !file.isFile())
			{
				continue;
			}
			
			// The match is a case-insensitive substring test, so a name only has to contain .jpg
			// or .mp4 somewhere.
			if(!file.getName().toUpperCase().contains(".JPG") && !file.getName().toUpperCase().contains(".MP4"))
			{
				continue;
			}
			
			Log.v("getDeviceImages", "file.getTotalSpace() ="+file.getTotalSpace());
			if(file.getName().toUpperCase().contains(".MP4"))
			{
				// Clips under 25600 bytes are deleted from storage and left out of the lists.
				if(file.length()<25600)
				{
					file.delete();
					continue;
				}
			}
			
			pInfo = new ImageInfo();
			pInfo.name = file.getName();
			pInfo.path = file.getAbsolutePath();
			pInfo.uri = "file://"+file.getAbsolutePath();
			pInfo.lastModifed = file.lastModified();
			pInfo.device = mDevice;
			if(pInfo.path.toUpperCase().contains(".MP4"))
			{
				pInfo.isRecodeImage=true;
			}else
			{
				pInfo.isRecodeImage=false;
			}
			 
			mImageInfos.add(pInfo);
			// The pattern starts with yyyy-MM-dd, so the first 10 characters give the date key,
			// such as a 2021-03-05 prefix. The TreeMap keeps groups in ascending key order.
			String groudID =  DateUtils.getStringTime(pInfo.lastModifed,"yyyy-MM-dd  HH-mm-ss").substring(0,10);
			
			if(!mGroupImageMap.containsKey(groudID))
			{
				chiledList = new ArrayList<ImageInfo>();
				chiledList.add(pInfo);
				mGroupImageMap.put(groudID, chiledList);
			}else {
				mGroupImageMap.get(groudID).add(pInfo);
			}
		}
	}
}
