/*
 * Shows a pop-up for an AlarmMessage passed in the launching intent, picks a looping sound and a
 * vibration from the event type, the device type and the device's alarm mode, and closes itself
 * after a short timer or a button press. onCreate looks up the DeviceInfo for the message's UID,
 * wires two buttons, starts a worker thread that posts counting messages to the handler, builds
 * the sound through the event-type branches or createAlarmAudio, and fills the text through
 * alarmEventText. On large screens with a gravity sensor, the setup after the device lookup can
 * wait for onConfigurationChanged, which repeats it once. The MediaPlayer and Vibrator live in
 * fields and are freed by the buttons or by onDestroy.
 */
package com.sylato.calvanix;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;

public class AlarmMessageActivity extends Activity  {
	private static final String TAG = "AlarmMessageActivity";
	/**
	 * Static and public, so other code can set it; the "see" button only reads it to choose which
	 * screen to open.
	 */
	public static boolean isbaiduComing = false;
	private String msg;

	private TextView push_message_tv;
	/**
	 * Resolved once in onCreate and read by every sound branch, including the deferred setup in
	 * onConfigurationChanged; a null result from the camera lookups would fail at the first
	 * mAlarmmode read.
	 */
	private DeviceInfo mDeviceInfo;
	/**
	 * Set only when a branch vibrates; onDestroy and the deferred-setup buttons cancel it.
	 */
	private Vibrator vibrator;

	/**
	 * Shared by onCreate, createAlarmAudio, both button handlers and onDestroy; every release is
	 * followed by setting it to null so a later release is skipped.
	 */
	MediaPlayer alarmAudio;
	/**
	 * Guards the deferred setup in onConfigurationChanged so it runs at most once after it has
	 * been set.
	 */
	private boolean hasSetUpAllView;

	// Closes the dialog after 20 ticks of the timer thread
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The worker thread sends what = 0 at once, then one more value every 300 ms, so
				// value 20 arrives after 20 sleeps, about 6 seconds. Clearing isruning here is
				// what ends that thread's loop; the button handlers finish the activity without
				// clearing it.
				if (msg.what == 20) {
					isruning = false;

					AlarmMessageActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.dialog_system_push);
		push_message_tv = (TextView) findViewById(R.id.push_message_tv);
		TextView push_know_bt = (TextView) this.findViewById(R.id.push_know_tv);
		TextView push_see_bt = (TextView) this.findViewById(R.id.push_see_tv);
		// The message must be in the intent under this key; every branch below dereferences it
		// without a null check.
		AlarmMessage alarmMessage =(AlarmMessage) getIntent().getSerializableExtra("alarmMessage");

		// When the alarm comes from the current gateway, the result of its deepClone is used;
		// otherwise a camera with that UID is looked up, in MainEyedotAppActivity when the version
		// suffix is "25" and in HomeFragment otherwise.
		if(alarmMessage.getUid().equals(DataCenterManager.currentGatewayInfo.UID)){
			mDeviceInfo=(DeviceInfo) DataCenterManager.currentGatewayInfo.deepClone();
		}else{
			if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
				mDeviceInfo=MainEyedotAppActivity.getexistCamera(alarmMessage.getUid());
			}else{
				mDeviceInfo=HomeFragment.getexistCamera(alarmMessage.getUid());
			}

		}
		
		// On a large screen the activity forces landscape. If a gravity sensor is present and the
		// screen is not yet landscape, it returns after the device lookup but before setting up
		// the buttons, sound or timer. That setup then runs once in onConfigurationChanged when
		// the rotation takes effect.
		if(CalvaNixApplication.isLargeScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR){
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
					return;
				}
				// Already landscape, so the setup below runs now and the flag keeps
				// onConfigurationChanged from running it a second time. Without a gravity sensor
				// the flag stays false, so on a large screen the first configuration change runs
				// the setup again.
				hasSetUpAllView = true;
			}
		}
		push_know_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Releasing stops the looping sound; the field is cleared so onDestroy will not
				// release it again. The vibrator is left for onDestroy to cancel.
				if(alarmAudio!=null){
					alarmAudio.release();
					alarmAudio=null;
				}
				NotificationManager mNotificationManager = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// Notifications with ids 0 and 1 are cancelled by both buttons.
				mNotificationManager.cancel(0);
				mNotificationManager.cancel(1);
				AlarmMessageActivity.this.finish();
			}
		});
		push_see_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NotificationManager mNotificationManager = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(0);
				mNotificationManager.cancel(1);
				Bundle bundle = new Bundle();					
				Intent intent = new Intent();
				// showMessage = 1 is put on the fallback intent in every branch; the intent built
				// for MainEyedotAppActivity in the first branch below does not carry it.
				bundle.putInt("showMessage", 1);
				intent.putExtras(bundle);
				String packageName = CalvaNixApplication.getInstance().getApplicationContext().getPackageName();
				CalvaNixApplication.getInstance();
				if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
					// The in-app path is taken only when isbaiduComing is false and
					// HomeFragment.getRunningActivityName reports true for this package. Here a
					// separate intent with START_ACTIVITY = 2 is started with animations off, and
					// the fallback intent keeps no component.
					if (!AlarmMessageActivity.isbaiduComing && HomeFragment.getRunningActivityName(packageName)) 
					{
						Intent mIntent = new Intent(AlarmMessageActivity.this, MainEyedotAppActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						mIntent.putExtra("START_ACTIVITY", 2);
						startActivity(mIntent);
						overridePendingTransition(0, 0);
					}
					else{
						intent.setClass(AlarmMessageActivity.this, MainEyedotAppActivity.class);
					}
				}
				else{
					// For other version suffixes the same test chooses between
					// MessageCenterActivity and MainActivity; both get the showMessage extra.
					if (!AlarmMessageActivity.isbaiduComing && HomeFragment.getRunningActivityName(packageName)) 
					{
						intent.setClass(AlarmMessageActivity.this, MessageCenterActivity.class);
					}
					else
					{
						intent.setClass(AlarmMessageActivity.this, MainActivity.class);
					}
				}
				// The fallback intent has a component only when a class was set above, so the
				// first branch for suffix "25" starts just one activity.
				if (intent.getComponent() != null)
					startActivity(intent);
				if(alarmAudio!=null){
					alarmAudio.release();
					alarmAudio=null;
				}
				AlarmMessageActivity.this.finish();
			}
		});
		
		// The worker thread loops while this flag is true; it is set before the thread starts so
		// the first check passes.
		isruning = true;
		new Thread() {
			public void run() {
				int i = 0;
				while (isruning) {
					Message msg = new Message();
					// Counts up from 0 on each pass; the handler reacts only to the value 20.
					msg.what = i++;
					handler.sendMessage(msg);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		

		// Event types 43 and 44 use the intrusion sound and 45 the low-battery sound, each played
		// only for alarm mode 3 (with a 500 ms vibration) or mode 1. Types 38, 39, 41, 42 and all
		// others go by device type through createAlarmAudio.
		if(alarmMessage.eventtype==43){//移动侦测
			
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}
			}
			
			
		}else if(alarmMessage.eventtype==41||alarmMessage.eventtype==42||alarmMessage.eventtype==38||alarmMessage.eventtype==39){
			
			// createAlarmAudio both stores the player in alarmAudio and returns it, so this
			// assignment writes the same object back.
			alarmAudio=createAlarmAudio(alarmMessage.alarmdevicetype);
		}
		else if(alarmMessage.eventtype==44){
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}
			}
		}
		else if(alarmMessage.eventtype==45){//电池电量低
			
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery);
				}
			}
			
			
		}
		else{
			alarmAudio=createAlarmAudio(alarmMessage.alarmdevicetype);
		}
		
		// The text is set after the sound is chosen, but before playback starts.
		alarmEventText(alarmMessage);
		
		// Mode 2 vibrates for 500 ms with no sound; modes 1 and 3 were handled in the sound
		// branches, and mode 0 adds nothing here.
		if(mDeviceInfo.mAlarmmode!=0){
			if(mDeviceInfo.mAlarmmode==2){//振动
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
		}
		// alarmAudio stays null when no branch chose a sound, for example alarm mode 0 or 2 with
		// event type 43, or when MediaPlayer.create fails; then only a log line is written.
		if(alarmAudio==null){
			Log.v("", "	"+"if(alarmAudio==null)");
		}
		else{
			// Looping keeps the sound playing until a button or onDestroy releases the player,
			// even after the 6-second timer has finished the activity.
			alarmAudio.setLooping(true);
			alarmAudio.start();
		}
		
		
	}
	/**
	 * Builds one line of text: tabs, the alarm time from character index 11 to the end, the area
	 * and the sensor, then a label chosen by senaroEventType. substring(11) needs alarmTime to be
	 * at least 11 characters long.
	 */
	private void alarmEventText(AlarmMessage alarmMessage) {
		
		String tmp = "\t\t"+alarmMessage.alarmTime.substring(11, alarmMessage.alarmTime.length())+"\t"+alarmMessage.alarmarea+" : "+alarmMessage.alarmsensor+"	";
		String[] envName=getResources().getStringArray(R.array.Env_name);
		// Values 0 to 15 add the temperature label, 16 to 26 the humidity label and 27 to 37 the
		// light-intensity label, each followed by envName at the same index, so Env_name needs at
		// least 38 entries. For example, 17 gives the humidity label plus envName[17]. Values 38
		// to 45 add a fixed string.
		switch(alarmMessage.senaroEventType){
			case 0:
				tmp += this.getString(R.string.env_temperature)+ envName[0];
				break;
			case 1:
				tmp += this.getString(R.string.env_temperature)+ envName[1];
				break;
			case 2:
				tmp += this.getString(R.string.env_temperature)+ envName[2];
				break;			
			case 3:
				tmp += this.getString(R.string.env_temperature)+ envName[3];
				break;
			case 4:
				tmp += this.getString(R.string.env_temperature)+ envName[4];
				break;
			case 5:
				tmp += this.getString(R.string.env_temperature)+ envName[5];
				break;
			case 6:
				tmp += this.getString(R.string.env_temperature)+ envName[6];
				break;
			case 7:
				tmp += this.getString(R.string.env_temperature)+ envName[7];
				break;
			case 8:
				tmp += this.getString(R.string.env_temperature)+ envName[8];
				break;
			case 9:
				tmp += this.getString(R.string.env_temperature)+ envName[9];
				break;
			case 10:
				tmp += this.getString(R.string.env_temperature)+ envName[10];
				break;
			case 11:
				tmp += this.getString(R.string.env_temperature)+ envName[11];
				break;
			case 12:
				tmp += this.getString(R.string.env_temperature)+ envName[12];
				break;
			case 13:
				tmp += this.getString(R.string.env_temperature)+ envName[13];
				break;
			case 14:
				tmp += this.getString(R.string.env_temperature)+ envName[14];
				break;
			case 15:
				tmp += this.getString(R.string.env_temperature)+ envName[15];
				break;
			case 16:
				tmp += this.getString(R.string.env_humidity)+ envName[16];
				break;
			case 17:
				tmp += this.getString(R.string.env_humidity)+ envName[17];
				break;
			case 18:
				tmp += this.getString(R.string.env_humidity)+ envName[18];
				break;
			case 19:
				tmp += this.getString(R.string.env_humidity)+ envName[19];
				break;
			case 20:
				tmp += this.getString(R.string.env_humidity)+ envName[20];
				break;
			case 21:
				tmp += this.getString(R.string.env_humidity)+ envName[21];
				break;
			case 22:
				tmp += this.getString(R.string.env_humidity)+ envName[22];
				break;
			case 23:
				tmp += this.getString(R.string.env_humidity)+ envName[23];
				break;
			case 24:
				tmp += this.getString(R.string.env_humidity)+ envName[24];
				break;
			case 25:
				tmp += this.getString(R.string.env_humidity)+ envName[25];
				break;
			case 26:
				tmp += this.getString(R.string.env_humidity)+ envName[26];
			break;
			case 27:
				tmp += this.getString(R.string.env_light_intensity)+ envName[27];
				break;
			case 28:
				tmp += this.getString(R.string.env_light_intensity)+ envName[28];
				break;
			case 29:
				tmp += this.getString(R.string.env_light_intensity)+ envName[29];
			break;
			case 30:
				tmp += this.getString(R.string.env_light_intensity)+ envName[30];
			break;
			case 31:
				tmp += this.getString(R.string.env_light_intensity)+ envName[31];
			break;
			case 32:
				tmp += this.getString(R.string.env_light_intensity)+ envName[32];
			break;
			case 33:
				tmp += this.getString(R.string.env_light_intensity)+ envName[33];
			break;
			case 34:
				tmp += this.getString(R.string.env_light_intensity)+ envName[34];
			break;
			case 35:
				tmp += this.getString(R.string.env_light_intensity)+ envName[35];
			break;
			case 36:
				tmp += this.getString(R.string.env_light_intensity)+ envName[36];
			break;
			case 37:
				tmp += this.getString(R.string.env_light_intensity)+ envName[37];
			break;
			case 38:
				tmp +=  this.getString(R.string.alarm_be_call);
			break;
			case 39:
				tmp +=  this.getString(R.string.alarm_be_call);
			break;
			case 40:
				tmp +=  this.getString(R.string.alarm_be_cancel);
			break;
			case 41:
				tmp +=  this.getString(R.string.alarm_be_open);
			break;
			case 42:
				tmp +=  this.getString(R.string.alarm_be_close);
			break;
			case 43:
				tmp +=  this.getString(R.string.motion_detection);
			break;
			case 44:
				tmp +=  this.getString(R.string.alarm_be_touch);
			break;
			case 45:
				tmp +=  this.getString(R.string.alarm_be_lowbattery);
			break;
			default:
				// Any other value replaces the whole line, time, area and sensor included, with
				// the message's own alarminfo.
				tmp = alarmMessage.alarminfo;
			break;
		}
		push_message_tv.setText(tmp);
	}

	/**
	 * Chooses a sound by device type and stores it in alarmAudio as well as returning it. Types 3
	 * and 5 use the intrusion sound, 4 fire, 6 emergency, 8 gas leak, and 7 and 9 the "out" sound.
	 * For these types only alarm mode 3 (adding a 500 ms vibration) and mode 1 create a player;
	 * other modes return whatever alarmAudio already holds.
	 */
	public MediaPlayer createAlarmAudio(int devicetype) {

		switch (devicetype) {

		case 3:	
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}
			}
			break;
		case 4:
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.fire_occurred);
				}
			}

			
			break;
		case 5: 
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
				}
			}
			break;
		case 6:
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.emergency);
				}
			}
			break;
		case 7: 
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					// Types 7 and 9 use the same "out" resource whatever the locale.
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}

			}
			break;
		case 8: 
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak_ch);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.gas_leak);
				}
			}
			break;
		case 9: 
			if(mDeviceInfo.mAlarmmode==3){//振动加响声
				vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}

			}else if(mDeviceInfo.mAlarmmode==1){//响声
				if(CalvaNixApplication.isChineseLocale()){
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}else{
					alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
				}
			}
			break;
		default:

			// Device types outside 3 to 9 ignore the alarm mode: the "out" sound is created even
			// for mode 0 or 2, and there is no vibration from this branch.
			alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.out);
			break;

		}
		return alarmAudio ;
	}
	/**
	 * Written by the UI thread and read in the worker thread's loop; set to true each time a timer
	 * thread is started and to false only when message 20 is handled.
	 */
	boolean isruning;	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player and stops any vibration still running, whichever path closed the
		// activity.
		if(alarmAudio!=null){
			alarmAudio.release();
			alarmAudio=null;
		}
		if(vibrator!=null){
			vibrator.cancel();
			vibrator=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Does the setup that onCreate skipped when it returned early while the large screen was
		// still turning to landscape. mDeviceInfo comes from onCreate, which always runs the
		// lookup before that return.
		if(CalvaNixApplication.isLargeScreen){
			if(!hasSetUpAllView){
				hasSetUpAllView = true;
				setContentView(R.layout.dialog_system_push);
				push_message_tv = (TextView) findViewById(R.id.push_message_tv);
				TextView push_know_bt = (TextView) this.findViewById(R.id.push_know_tv);
				TextView push_see_bt = (TextView) this.findViewById(R.id.push_see_tv);
				// The message is read again from the launching intent, because onCreate kept it
				// only in a local variable.
				AlarmMessage alarmMessage =(AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
				push_know_bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(alarmAudio!=null){
							alarmAudio.release();
							alarmAudio=null;
						}
						// Unlike the button in onCreate, this one also cancels the vibrator before
						// finishing.
						if(vibrator!=null){
							vibrator.cancel();
							vibrator=null;
						}
						NotificationManager mNotificationManager = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.cancel(0);
						mNotificationManager.cancel(1);
						AlarmMessageActivity.this.finish();
					}
				});
				// Same routing as the "see" button in onCreate, but it also cancels the vibrator
				// before finishing.
				push_see_bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NotificationManager mNotificationManager = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.cancel(0);
						mNotificationManager.cancel(1);
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						bundle.putInt("showMessage", 1);	
						intent.putExtras(bundle);
						String packageName = CalvaNixApplication.getInstance().getApplicationContext().getPackageName();
						CalvaNixApplication.getInstance();
						if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
							if (!AlarmMessageActivity.isbaiduComing && HomeFragment.getRunningActivityName(packageName)) 
							{
								Intent mIntent = new Intent(AlarmMessageActivity.this, MainEyedotAppActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								mIntent.putExtra("START_ACTIVITY", 2);
								startActivity(mIntent);
								overridePendingTransition(0, 0);
							}
							else{
								intent.setClass(AlarmMessageActivity.this, MainEyedotAppActivity.class);
							}
						}
						else{
							if (!AlarmMessageActivity.isbaiduComing && HomeFragment.getRunningActivityName(packageName)) 
							{
								intent.setClass(AlarmMessageActivity.this, MessageCenterActivity.class);
							}
							else
							{
								intent.setClass(AlarmMessageActivity.this, MainActivity.class);
							}
						}
						if (intent.getComponent() != null)
							startActivity(intent);
						if(alarmAudio!=null){
							alarmAudio.release();
							alarmAudio=null;
						}
						if(vibrator!=null){
							vibrator.cancel();
							vibrator=null;
						}
						AlarmMessageActivity.this.finish();
					}
				});
				
				// Starts the same 300 ms timer as onCreate, so the dialog closes about 6 seconds
				// after the rotation, not after the launch.
				isruning = true;
				new Thread() {
					public void run() {
						int i = 0;
						while (isruning) {
							Message msg = new Message();
							msg.what = i++;
							handler.sendMessage(msg);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
				

				// Same event-type and alarm-mode rules as in onCreate; this path has no separate
				// mode-2 vibration step after the text is set.
				if(alarmMessage.eventtype==43){//移动侦测
					
					if(mDeviceInfo.mAlarmmode==3){//振动加响声
						vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
						}

					}else if(mDeviceInfo.mAlarmmode==1){//响声
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
						}
					}
					
					
				}else if(alarmMessage.eventtype==41||alarmMessage.eventtype==42||alarmMessage.eventtype==38||alarmMessage.eventtype==39){
					
					alarmAudio=createAlarmAudio(alarmMessage.alarmdevicetype);
				}
				else if(alarmMessage.eventtype==44){
					if(mDeviceInfo.mAlarmmode==3){//振动加响声
						vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
						}

					}else if(mDeviceInfo.mAlarmmode==1){//响声
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.illegal_entry);
						}
					}
				}
				else if(alarmMessage.eventtype==45){//电池电量低
					
					if(mDeviceInfo.mAlarmmode==3){//振动加响声
						vibrator = (Vibrator)getSystemService(AlarmMessageActivity.this.VIBRATOR_SERVICE);
						vibrator.vibrate(500);
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery);
						}

					}else if(mDeviceInfo.mAlarmmode==1){//响声
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery_ch);
						}else{
							alarmAudio=MediaPlayer.create(CalvaNixApplication.getInstance().getApplicationContext(), R.raw.low_battery);
						}
					}
					
					
				}
				else{
					alarmAudio=createAlarmAudio(alarmMessage.alarmdevicetype);
				}
				
				alarmEventText(alarmMessage);

				// As in onCreate, a null player only leads to a log line; otherwise it loops until
				// a button or onDestroy releases it.
				if(alarmAudio==null){
					Log.v("", "	"+"if(alarmAudio==null)");
				}
				else{
					alarmAudio.setLooping(true);
					alarmAudio.start();
				}
				
			
			}
		}

		
	}


}
