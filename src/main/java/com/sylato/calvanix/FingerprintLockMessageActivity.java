/*
 * Shows an alert dialog for a push event from a fingerprint lock. The event arrives as a
 * serialized extra in the launching intent. The message is chosen from the event's main and sub
 * codes, and a looping sound from its sensor code. Setup runs in onCreate, or in
 * onConfigurationChanged on a large screen that must first turn to landscape; both paths read the
 * event, bind views, start a background ticker and start the sound. The ticker posts a count every
 * 300 ms to a handler that closes the dialog on tick 20 unless the event is an open request.
 * Buttons clear notifications 0 and 1 and release the shared player before finishing; the timeout
 * only finishes, leaving release to onDestroy.
 */
package com.sylato.calvanix;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;

/**
 * Serves as click listener for the cancel button and the two unlock buttons; the know and see
 * buttons get anonymous listeners instead.
 */
public class FingerprintLockMessageActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "AlarmMessageActivity";
	
	private String msg;
	
	private TextView push_message_tv,cancel_tv;
	TextView push_know_tv,push_see_tv;
	
	MediaPlayer alarmAudio;
	
	FingerprintLockPushEvent mFingerprintLockPushEvent;
	
	public static boolean isbaiduComing = false;
	
	/**
	 * Shared by the UI thread and every ticker thread: each ticker loops while it is true, so
	 * clearing it in the handler or in onDestroy stops all of them.
	 */
	boolean isruning = false;
	private TextView open_door_tv,gesture_un_lock2_tv2,gesture_un_lock_tv;
	
	private LinearLayout open_door_ll,lock_finger_comfirm_pwd_ll;
	private EditText comfirm_pwd_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView inflates the layout, or the inflated views
		// would not use it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.dialog_system_fingerprintlock_push);
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Starts true only if the device is already landscape; while it stays false,
			// onConfigurationChanged performs the setup when the rotation arrives there.
			hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && !hasSetUpAllView){
				// On large screens with a gravity sensor that are not yet in landscape no views are
				// bound, no listeners are set, no timer runs and no sound plays. Setup happens later
				// in onConfigurationChanged.
				return;
			}
		}
		
		push_message_tv = (TextView)findViewById(R.id.push_message_tv);
		push_know_tv = (TextView)findViewById(R.id.push_know_tv);
		push_see_tv = (TextView)findViewById(R.id.push_see_tv);
		// Stays hidden unless alarmEventText shows it for main event 3.
		push_see_tv.setVisibility(View.GONE);

		open_door_ll = (LinearLayout)findViewById(R.id.open_door_ll);
		open_door_tv = (TextView)findViewById(R.id.open_door_tv);
		gesture_un_lock2_tv2 = (TextView)findViewById(R.id.gesture_un_lock2_tv2);
		gesture_un_lock_tv = (TextView)findViewById(R.id.gesture_un_lock_tv);
		gesture_un_lock2_tv2.setOnClickListener(this);
		gesture_un_lock_tv.setOnClickListener(this);
		
		cancel_tv = (TextView)findViewById(R.id.cancel_tv);
		comfirm_pwd_et = (EditText)findViewById(R.id.comfirm_pwd_et);
		lock_finger_comfirm_pwd_ll = (LinearLayout)findViewById(R.id.lock_finger_comfirm_pwd_ll);
		cancel_tv.setOnClickListener(this);
		
		// The extra must be present, because the next line dereferences the event without a null
		// check.
		mFingerprintLockPushEvent = (FingerprintLockPushEvent)getIntent().getSerializableExtra("mFingerprintLockPushEvent");
		if(mFingerprintLockPushEvent.getCmainEvent() == 3){
			open_door_ll.setVisibility(View.VISIBLE);
		}
		
		push_know_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Releasing here stops the looping sound at once rather than at onDestroy; nulling
				// the field keeps onDestroy from releasing the same player again.
				if(alarmAudio!=null)
				{
					alarmAudio.release();
					alarmAudio=null;
				}

				NotificationManager notificationManager= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				// Clears notifications 0 and 1 so the alert does not stay in the tray after the
				// user answers it.
				notificationManager.cancel(0);
				notificationManager.cancel(1);

				FingerprintLockMessageActivity.this.finish();
			}
		});
		
		
		push_see_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Shown only for main event 3 with the open label, yet it does the same as the
				// know button: clears notifications, stops the sound and closes.
				NotificationManager notificationManager= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(0);
				notificationManager.cancel(1);
				
				if(alarmAudio!=null)
				{
					alarmAudio.release();
					alarmAudio=null;
				}
				
				FingerprintLockMessageActivity.this.finish();
			}
		});
		
		isruning = true;
		// Posts counts 0, 1, 2 and so on to handler1 about every 300 ms until isruning is cleared;
		// the count is local, so each ticker started counts from zero.
		new Thread(){
			@Override
			public void run() {
				int i=0;
				while (isruning) {
					Message msg = new Message();
					msg.what=i;
					handler1.sendMessage(msg);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
			}
			
		}.start();
		
		// createAlarmAudio also stores the player in alarmAudio itself, so this assignment holds
		// the same object.
		alarmAudio = createAlarmAudio(mFingerprintLockPushEvent.getCsensorType());
		alarmEventText(mFingerprintLockPushEvent);

		// MediaPlayer.create returns null when the resource cannot be prepared; the sound is then
		// skipped and only a log line is written.
		if (alarmAudio == null) {
			 Log.v("", "\tif(alarmAudio==null)");
		}
		else
		{
			alarmAudio.setLooping(true);
			alarmAudio.start();
		}
	}
	// closes the dialog after 20 ticks unless the lock is asking to be opened
	private Handler handler1 = new Handler() {
		
		// The Handler is built during construction on the main thread, so messages are handled
		// there and may touch views and finish the activity.
		public void handleMessage(android.os.Message msg) {
		try {

			// Tick 20 arrives about 20 × 300 = 6000 ms after the ticker starts. For main event 3
			// the count passes 20 and keeps rising until onDestroy clears isruning. Any exception,
			// such as a null event, is printed and ignored.
			if (msg.what == 20) {
				if(mFingerprintLockPushEvent.getCmainEvent() !=3){
					// Clearing the flag first ends the ticker loop; finish alone would leave it
					// posting until onDestroy.
					isruning = false;
					FingerprintLockMessageActivity.this.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	};
	
	/**
	 * Builds one message and writes it to both push_message_tv and open_door_tv, and decides
	 * whether the open-door panel and the see button show. Codes not handled leave the text empty
	 * and the panel as it was; for example main event 2 with sub event 7 shows an empty message.
	 */
	private void alarmEventText(FingerprintLockPushEvent mFingerprintLockPushEvent2)
	{
		String s=new String();
		
		// Fixed label for the know button; main event 3 replaces it with the close label below.
		push_know_tv.setText("知道了");
		
		switch(mFingerprintLockPushEvent2.getCmainEvent())
		{
		case 0:
			open_door_ll.setVisibility(View.GONE);
			break;
		case 1:
			s=new String();
			s+=getText(R.string.fingerlockhasopen);
			 // The user id is cast to int, and name plus id become the single argument to the
			 // resource text used as a format pattern; a name N with id 12 gives "N: 12  ".
			 String tempMsg = mFingerprintLockPushEvent2.getcLockUserName()+": "+(int) mFingerprintLockPushEvent2.getWuserID() + "  " ;
			 s=String.format(s,tempMsg);
			open_door_ll.setVisibility(View.GONE);
			break;
		case 2:
			switch(mFingerprintLockPushEvent2.getCsubEvent())
			{
			case 0:
				s = "";
				s += getText(R.string.eLOCK_DESTORY);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 1:
				s = "";
				s += getText(R.string.eFORCE_UNLOCK);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 2:
				s = "";
				s += getText(R.string.eFINGERPRINTF_FREEZE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 3:
				s = "";
				s += getText(R.string.ePASSWD_FREEZE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 4:
				s = "";
				s += getText(R.string.eCARD_FREEZE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 5:
				s = "";
				s += getText(R.string.eKEY_FREEZE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 6:
				s = "";
				s += getText(R.string.eREMOTE_FREEZE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 8:
				s = "";
				s += getText(R.string.eMENACE_UNLOCK);
				open_door_ll.setVisibility(View.GONE);
				break;
			
			default:
				break ;
			}
			break ;
			
		case 3:
			// Only the open request turns the see button into an open button and the know button
			// into a close button. Its message joins name, id and the request text directly, with
			// no formatting.
			push_see_tv.setVisibility(View.VISIBLE);
			push_see_tv.setText(""+getText(R.string.fingerlock_open));
			push_know_tv.setText(""+getText(R.string.fingerlock_close));
			s = mFingerprintLockPushEvent2.getcLockUserName()+": "+(int) mFingerprintLockPushEvent2.getWuserID() + "  " +getText(R.string.fingerlock_req_open);
			open_door_ll.setVisibility(View.VISIBLE);
			break;
		case 4:
			switch(mFingerprintLockPushEvent2.getCsubEvent()){
			case 0:
				s = "";
				s += getText(R.string.eFORGET_PULL_OUT_KEY);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 1:
				s = "";
				s += getText(R.string.eLOCKED_WARM);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 2:
				s = "";
				s += getText(R.string.eKNOCK_WARM);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 3:
				s = "";
				s += getText(R.string.eSOS_WARM);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 4:
				s = "";
				s += getText(R.string.eDOOR_NOT_CLOSE);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 5:
				s = "";
				s += getText(R.string.eDOOR_IS_DOUBLE_LOCKED);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 6:
				s = "";
				s += getText(R.string.eDOOR_IS_UNLOCKED);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 7:
				s = "";
				s += getText(R.string.eDOOR_ALL_OPENED);
				open_door_ll.setVisibility(View.GONE);
				break;
			case 8:
				s = "";
				s += getText(R.string.eLOCK_POWER_TOO_LOW);
				open_door_ll.setVisibility(View.GONE);
				break;
			default :
				break ;
			}
			break;
		}
		push_message_tv.setText(s);
		open_door_tv.setText(s);
	}
	
	/**
	 * Maps a sensor code to a raw sound. For codes 3, 4, 5, 6 and 8 it picks the _ch variant when
	 * the app reports a Chinese locale; codes 7 and 9, and any other code, get the out sound in
	 * either language. The player is stored in alarmAudio as well as returned, replacing any
	 * earlier one without releasing it, so callers release first, as onConfigurationChanged does.
	 * Example: code 5 in a non-Chinese locale gives illegal_entry, the same as code 3.
	 */
	public MediaPlayer createAlarmAudio(int alarmType) {
		switch (alarmType) {
		// /////////////////////////////////////////////////////////////// sensor
		case 4:// 火警
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred_ch);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred);
			break;
		case 3:// 有人闯入
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
			break;
		case 8:// 煤气泄漏
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak_ch);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak);
			break;
		case 6:// 紧急情况
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency_ch);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency);
			break;
		case 7:// 有人外出
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			break;

		case 5:// 有人闯入
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
			break;

		
		case 9:// 主人回家
			if(CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			else
				alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			break;

		default:// 暂无这种语音声音使用默认的声音
			alarmAudio = MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			break;
		}
		return alarmAudio;

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops every ticker and releases the player if no button has already done so.
		isruning = false;
		if(alarmAudio!=null)
		{
			alarmAudio.release();
		
			alarmAudio=null;
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Set to true at the start of the rotated setup in onConfigurationChanged, which only runs
	 * while this is false, so that setup happens at most once per instance.
	 */
	private boolean hasSetUpAllView = false;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the onCreate setup, but with the dialog_system_push layout and with no listener
		// registered on the cancel or unlock buttons.
		if(CalvaNixApplication.isLargeScreen &&  !hasSetUpAllView){//大屏手机转手机最大化重新获取控件
			hasSetUpAllView = true;
			setContentView(R.layout.dialog_system_push);
			open_door_ll = (LinearLayout)findViewById(R.id.open_door_ll);
			open_door_tv = (TextView)findViewById(R.id.open_door_tv);

			push_message_tv = (TextView)findViewById(R.id.push_message_tv);
			push_know_tv = (TextView)findViewById(R.id.push_know_tv);
			push_see_tv = (TextView)findViewById(R.id.push_see_tv);
			
			mFingerprintLockPushEvent = (FingerprintLockPushEvent)getIntent().getSerializableExtra("mFingerprintLockPushEvent");
			
			comfirm_pwd_et = (EditText)findViewById(R.id.comfirm_pwd_et);
			lock_finger_comfirm_pwd_ll = (LinearLayout)findViewById(R.id.lock_finger_comfirm_pwd_ll);
			
			if(mFingerprintLockPushEvent.getCmainEvent() == 3){
				open_door_ll.setVisibility(View.VISIBLE);
			}

			push_know_tv.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					if(alarmAudio!=null)
					{
						alarmAudio.release();
						alarmAudio=null;
					}

					NotificationManager notificationManager= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					notificationManager.cancel(1);

					FingerprintLockMessageActivity.this.finish();
				}
			});
					
					
			push_see_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							
					NotificationManager notificationManager= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(0);
					notificationManager.cancel(1);
							
					if(alarmAudio!=null)
					{
						alarmAudio.release();
						alarmAudio=null;
					}
							
					FingerprintLockMessageActivity.this.finish();
				}
			});
				
			// If onCreate already started a ticker, this starts a second one; both post to
			// handler1 and both stop when isruning is cleared.
			isruning = true;
			new Thread(){
				@Override
				public void run() {
					int i=0;
					while (isruning) {
						Message msg = new Message();
						msg.what=i;
						handler1.sendMessage(msg);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
					}
				}
					
			}.start();
			
			// A player created in onCreate is released before being replaced here.
			if(alarmAudio!=null)
			{
				alarmAudio.release();
				alarmAudio=null;
			}
			alarmAudio = createAlarmAudio(mFingerprintLockPushEvent.getCsensorType());
			alarmEventText(mFingerprintLockPushEvent);

			if (alarmAudio == null) {
				 Log.v("", "\tif(alarmAudio==null)");
			}
			else
			{
				alarmAudio.setLooping(true);
				alarmAudio.start();
			}
		}
	}

	/**
	 * Handles the cancel button and the two unlock buttons registered in onCreate; each first
	 * clears notifications 0 and 1 and stops the sound.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cancel_tv:
			NotificationManager notificationManager= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			notificationManager.cancel(1);
			
			if(alarmAudio!=null)
			{
				alarmAudio.release();
				alarmAudio=null;
			}
			finish();
			break;
		case R.id.gesture_un_lock_tv:
			NotificationManager notificationManager1= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notificationManager1.cancel(0);
			notificationManager1.cancel(1);
			
			if(alarmAudio!=null)
			{
				alarmAudio.release();
				alarmAudio=null;
			}
			
			intent = new Intent(this,UnlockActivity.class);
			// The event is passed on under the key FingerprintLockPushEvent, without the m prefix
			// of the extra this activity reads.
			intent.putExtra("FingerprintLockPushEvent", mFingerprintLockPushEvent);
			startActivity(intent);
			finish();
			break;
		case R.id.gesture_un_lock2_tv2:
			NotificationManager notificationManager2= (NotificationManager)CalvaNixApplication.getInstance().getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notificationManager2.cancel(0);
			notificationManager2.cancel(1);
			
			if(alarmAudio!=null)
			{
				alarmAudio.release();
				alarmAudio=null;
			}
			
			// Password path for opening the door; it hands off the event the same way as the
			// gesture path above.
			intent = new Intent(this,FingerLockPwdOpenDoorActivity.class);
			intent.putExtra("FingerprintLockPushEvent", mFingerprintLockPushEvent);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
