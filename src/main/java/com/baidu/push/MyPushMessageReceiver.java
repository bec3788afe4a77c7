/*
 * Turns push-service callbacks into alarm screens, notifications and tag updates. onMessage acts
 * only while the app is not in front: it parses the JSON payload and looks the pushed uid up in
 * the local "device" table. On a match it builds an AlarmMessage that, depending on two preference
 * flags, opens AlarmMessageActivity, posts a status-bar notification, both or neither. onBind
 * registers stored device uids as push tags and then asks NotificationTagManager for the service's
 * tag list. onListTags answers that list by deleting tags whose uid is absent from the database.
 * The tag, unbind and click callbacks append timestamped lines to Utils.logStringCache through
 * updateContent.
 */
package com.baidu.push;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.calvanix.bean.AlarmMessage;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver  {

	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	public static final String TAG2 = "MyPushMessageReceiver";
	private final static int EMERAGENCY_SOS_ALARM = 18;
	private final static int NORMAL_SENSOR_ALARM = 2;	
	
    private DataBaseHelper helper = null;
    
    AlertDialog.Builder builder;
	
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * receiver. A message with what == 1 shows a short toast through the application context, and
	 * any other code falls through to the default handling.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] b = bundle.getByteArray("data");
            switch (msg.what) {

            case 1:
                Toast.makeText(CalvaNixApplication.getInstance().getApplicationContext(), "收到消息", Toast.LENGTH_SHORT).show();
                break;
                
            default:
                super.handleMessage(msg);
            }
        }		
	};
	
	/**
	 * Wraps the three strings in an AlarmMessage and starts AlarmMessageActivity with it as the
	 * "alarmMessage" extra. FLAG_ACTIVITY_NEW_TASK is required because the context may not be an
	 * Activity, and starting an activity from such a context without it throws.
	 */
	public void alarmInfoCallBack(Context context, String arg1, String arg2, String arg3)
	{
		AlarmMessage messageData = new AlarmMessage(arg1,arg2,arg3); 
		Intent i = new Intent(context, AlarmMessageActivity.class).putExtra("alarmMessage", messageData); 
		i.setClass(context, AlarmMessageActivity.class);        
		i.putExtra("alarmMessage", messageData);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		context.startActivity(i);
		Log.d(TAG2, "alarmInfoCallBack  ,context =" + context);
	}
	
	/**
	 * The whole body is skipped when the app's package owns the top task, so messages that arrive
	 * while the app is in front produce no dialog or notification here.
	 */
	@Override
	public void onMessage(Context context, String arg1, String arg2) {
		Log.v("deviceinfo", "onMessage(Context context, String message  String customContentString) message ="+arg1);
		
        if(!isRunningForeground(CalvaNixApplication.getInstance().getApplicationContext())){
		// The static flag is set before parsing, so it stays set even when the payload turns out
		// to be malformed.
		AlarmMessageActivity.isbaiduComing = true;
		try {
			JSONObject custom = null;
			JSONObject jsonmessage = new JSONObject(arg1);
			String title = jsonmessage.optString("title");
			String description = jsonmessage.optString("description");
			// getJSONObject throws JSONException when "custom_content" is missing or is not an
			// object, which ends handling in the catch at the bottom. The optString fields below
			// default to "" instead.
			custom = jsonmessage.getJSONObject("custom_content");
			// Whole seconds since the epoch; it is multiplied back by 1000 only for the date
			// logged further down.
			long time = System.currentTimeMillis() / 1000;
			String customuid =custom.optString("uid");
			String customtype =custom.optString("type");
			String customdevname =custom.optString("devname");
			String customroomname =custom.optString("roomname");
			// Integer.parseInt throws NumberFormatException on an empty or non-numeric "type"
			// (optString gives "" when the key is absent); the catch below ends handling then.
			final int alarmType = Integer.parseInt(customtype);
			
			Log.v("deviceinfo", "deviceinfo = "+title+"   "
					+description+"   "
					+time+"   "
					+customtype+"   "
					+customuid+"   "
					+customdevname+"   "
					+customroomname
					);
			boolean isCustomuidFindinDevice = false ;
			int camera_channel = 0;
			String strOwnerPassword = "";
			String dev_nickName = "" ;
			String dev_uid = "" ;
	    	DatabaseManager mgr = new DatabaseManager(CalvaNixApplication.getInstance().getApplicationContext());
			SQLiteDatabase db =  mgr.getReadableDatabase();
			// Reads at most the 50 most recently added devices, newest first. A pushed uid whose
			// row falls beyond the 50th counts as not found.
			Cursor c = db.query("device", new String[] { "_id",
					"dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification",
					"adddevice_time", "snapshot",  "ask_format_sdcard", "camera_public", "is_harassment",
					"is_pushoff", "pushoff_device_time"}, null, null, null, null, " adddevice_time DESC LIMIT 50 ");
			String dev_nickname = "" ;
			 
			String tempdevuid ="";
			String tempviewacc ="";
			String tempviewpwd ="";
			// The loop stops at the first row whose dev_uid equals the pushed uid. Because of the
			// break, dev_nickname, tempviewacc and camera_channel keep that row's values for use
			// after the loop.
			while (c.moveToNext()) {
				c.getLong(0);
			 dev_nickname = c.getString(1);
				tempdevuid = c.getString(2);
				tempviewacc = c.getString(5);
				tempviewpwd = c.getString(6);
				c.getInt(7);
				// adddevice_time 列的值作为 camera_channel 传递
				camera_channel = c.getInt(8);
			     c.getBlob(9);
				/**是否询问device_SDCard错误*/
				c.getInt(10);
				c.getInt(11);
				int isharassment = c.getInt(12);
				Log.v("deviceinfo","isHarassment ="+isharassment);
				if(tempdevuid.equals(customuid)){
					isCustomuidFindinDevice = true ;
					dev_nickName = dev_nickname ;
					strOwnerPassword= tempviewpwd;
					dev_uid = customuid ;
					break ;
				}
				
			}
			// With no matching device the message is only logged, and no dialog or notification is
			// produced.
			if(!isCustomuidFindinDevice){
				Log.v("deviceinfo","百度推送未能在本地找到相关设备 message="+arg1);
			}
			else{
							String statusBarMessage = "透传消息 message=\"" + arg1 + "\" customContentString="
							+ arg2;
					NotificationManager notifyMgr = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Log.v("deviceinfo", "messageString =" + statusBarMessage);
				// Carries the matched device's uid, nickname, view account, view password and
				// channel under these keys to MainActivity.
				Bundle mbundle = new Bundle();
				mbundle.putString("dev_uid", dev_uid);
				mbundle.putString("dev_nickName", dev_nickName);
				mbundle.putString("view_acc", tempviewacc);
				mbundle.putString("view_pwd", strOwnerPassword);
				mbundle.putInt("camera_channel", camera_channel);

				Intent intent = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
				intent.putExtras(mbundle);
				PendingIntent.getActivity(CalvaNixApplication.getInstance().getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				@SuppressWarnings("deprecation")
				SimpleDateFormat sformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Log.v("deviceinfo", "date ="
						+ sformat.format(new Date(time * 1000)));
				if(TextUtils.isEmpty("--")||TextUtils.isEmpty(customuid)){
				}
				// "HH" gives a 24-hour clock, and there are two spaces before it: 15:04:05 on
				// 2024-01-02 formats as "2024-01-02  15:04:05".
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss");
				Date curDate = new Date();// 获取当前时间
				String str = formatter.format(curDate);
				// The alarm time is the phone's clock at receipt, not a time from the payload. The
				// branches below switch on messageData.eventtype and messageData.eventNotification
				// taken from this object.
				AlarmMessage messageData = new AlarmMessage(customuid,str,3,customroomname, customdevname, alarmType,0); 
				
				messageData.alarmTime.substring(11, messageData.alarmTime.length());
				// Both preferences default to false, so unless set, neither the alarm screen nor
				// the status-bar notification appears. They are independent, so both may fire for
				// one message.
				boolean mIsPushPopAlarmDialogecho = PreferenceUtil.getInstance().getBoolean("SYS_PUSH_NOTIFICATION", false);
				boolean mIsshownInStatusBar = PreferenceUtil.getInstance().getBoolean("SHOWN_MSG_IN_STATUSBAR", false);

				// Types 43 and 44 are shown only when ChannelManagement already holds a camera for
				// the uid, otherwise nothing is shown. Any other type skips that check.
				if (messageData.eventtype == 43) {
					MyCamera camera = ChannelManagement.getInstance().getexistCamera(messageData.uid);
					if (camera != null) {
						// Set before the intent below is built, so the alarm screen receives the
						// camera's name as the area.
						messageData.alarmarea=camera.getName();
						if(mIsPushPopAlarmDialogecho){
					Intent newi = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), AlarmMessageActivity.class).putExtra("alarmMessage", messageData);
					newi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CalvaNixApplication.getInstance().getApplicationContext().startActivity(newi);
						} 
						if(mIsshownInStatusBar){
							/*状态栏提醒*/
							 Calendar mNoticeTime;
					    	 Calendar curTime;
					    	 curTime = Calendar.getInstance();
					    	 curTime.setTimeZone(TimeZone.getDefault());
					    	 curTime.setTimeInMillis(System.currentTimeMillis());
					    	 curTime.add(Calendar.MONTH, 0);
					    	 mNoticeTime = curTime;

							@SuppressWarnings("deprecation")
							Intent deviceNotifyIntent = new Intent(
									CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
							// Tapping the notification opens MainActivity, and CLEAR_TOP removes
							// activities stacked above an existing MainActivity instance.
							deviceNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm share one
							// PendingIntent, whose extras are replaced by the newest intent.
							PendingIntent contentNotifyIntent = PendingIntent
									.getActivity(CalvaNixApplication.getInstance()
											.getApplicationContext(), 0,
											deviceNotifyIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);							
							 
						    	 
					    	 Notification.Builder builderback = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
					    	 builderback.setSmallIcon(CalvaNixApplication.appIconRes);
					    	 // After the lookup loop, dev_nickname holds the matched device's
					    	 // nickname.
					    	 builderback.setTicker(dev_nickname+"\t"+messageData.alarmEventText());
					    	 builderback.setContentTitle(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.netgatepush_alarminfo));
					    	 builderback.setContentText(dev_nickname+"\t"+messageData.alarmEventText());
					    	 builderback.setWhen(mNoticeTime.getTimeInMillis()); 
					    	 // DEFAULT_ALL is only the starting point: the block after build()
					    	 // assigns the defaults field again when eventNotification is 0 to 3.
					    	 builderback.setDefaults(Notification.DEFAULT_ALL);
					    	 builderback.setAutoCancel(true);
					    	 builderback.setContentIntent(contentNotifyIntent);
					    	 
							Notification myNotifications = builderback.build();
							
							NotificationManager notificationManager = (NotificationManager) CalvaNixApplication.getInstance()
									.getApplicationContext().getSystemService(
											Context.NOTIFICATION_SERVICE);		
							myNotifications.flags |= Notification.FLAG_AUTO_CANCEL;
							
							// 按通知设置选择默认通知行为
							if (messageData.eventNotification==3) {
								myNotifications.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
							}
							else if (messageData.eventNotification==2) {
								myNotifications.defaults = Notification.DEFAULT_VIBRATE;
							}else if (messageData.eventNotification==1) {
								myNotifications.defaults = Notification.DEFAULT_SOUND;
							}else if (messageData.eventNotification==0) {
								myNotifications.defaults = 0;
							}
						// The fixed id 1 makes each new alarm replace the previous notification
						// instead of adding another.
						notificationManager.notify(1,myNotifications);
						}
					}
				}else if (messageData.eventtype == 44) {
					MyCamera camera = ChannelManagement.getInstance().getexistCamera(messageData.uid);
					if (camera != null) {
						
						
						if(mIsPushPopAlarmDialogecho){

							 
					Intent newi = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), AlarmMessageActivity.class).putExtra("alarmMessage", messageData);
					newi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CalvaNixApplication.getInstance().getApplicationContext().startActivity(newi);
						} 
						if(mIsshownInStatusBar){
							/*状态栏提醒*/
							 Calendar mNoticeTime;
					    	 Calendar curTime;
					    	 curTime = Calendar.getInstance();
					    	 curTime.setTimeZone(TimeZone.getDefault());
					    	 curTime.setTimeInMillis(System.currentTimeMillis());
					    	 curTime.add(Calendar.MONTH, 0);
					    	 mNoticeTime = curTime;

							@SuppressWarnings("deprecation")
							Intent deviceNotifyIntent = new Intent(
									CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
							deviceNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent contentNotifyIntent = PendingIntent
									.getActivity(CalvaNixApplication.getInstance()
											.getApplicationContext(), 0,
											deviceNotifyIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);							
							 
						    	 
					    	 Notification.Builder builderback = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
					    	 builderback.setSmallIcon(CalvaNixApplication.appIconRes);
					    	 builderback.setTicker(dev_nickname+"\t"+messageData.alarmEventText());
					    	 builderback.setContentTitle(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.netgatepush));
					    	 builderback.setContentText(dev_nickname+"\t"+messageData.alarmEventText());
					    	 builderback.setWhen(mNoticeTime.getTimeInMillis()); 
					    	 builderback.setDefaults(Notification.DEFAULT_ALL);
					    	 builderback.setAutoCancel(true);
					    	 builderback.setContentIntent(contentNotifyIntent);
					    	 
							Notification myNotifications = builderback.build();
							
							NotificationManager notificationManager = (NotificationManager) CalvaNixApplication.getInstance()
									.getApplicationContext().getSystemService(
											Context.NOTIFICATION_SERVICE);		
							myNotifications.flags |= Notification.FLAG_AUTO_CANCEL;
							
							// 按通知设置选择默认通知行为
							if (messageData.eventNotification==3) {
								myNotifications.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
							}
							else if (messageData.eventNotification==2) {
								myNotifications.defaults = Notification.DEFAULT_VIBRATE;
							}else if (messageData.eventNotification==1) {
								myNotifications.defaults = Notification.DEFAULT_SOUND;
							}else if (messageData.eventNotification==0) {
								myNotifications.defaults = 0;
							}

						notificationManager.notify(1,myNotifications);
						}
					}
				}else {
					if(mIsPushPopAlarmDialogecho){
						Intent itent = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), AlarmMessageActivity.class).putExtra("alarmMessage", messageData);
						itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						CalvaNixApplication.getInstance().getApplicationContext().startActivity(itent);
							} 
							if(mIsshownInStatusBar){
								/*状态栏提醒*/
								 Calendar mNoticeTime;
						    	 Calendar curTime;
						    	 curTime = Calendar.getInstance();
						    	 curTime.setTimeZone(TimeZone.getDefault());
						    	 curTime.setTimeInMillis(System.currentTimeMillis());
						    	 curTime.add(Calendar.MONTH, 0);
						    	 mNoticeTime = curTime;

								@SuppressWarnings("deprecation")
								Intent deviceNotifyIntent = new Intent(
										CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
								deviceNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
								PendingIntent contentNotifyIntent = PendingIntent
										.getActivity(CalvaNixApplication.getInstance()
												.getApplicationContext(), 0,
												deviceNotifyIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);							
								 
							    	 
						    	 Notification.Builder builderback = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
						    	 builderback.setSmallIcon(CalvaNixApplication.appIconRes);
						    	 builderback.setTicker(dev_nickname+"\t"+messageData.alarmEventText());
						    	 builderback.setContentTitle(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.netgatepush_alarminfo));
						    	 builderback.setContentText(dev_nickname+"\t"+messageData.alarmEventText());
						    	 builderback.setWhen(mNoticeTime.getTimeInMillis()); 
						    	 builderback.setDefaults(Notification.DEFAULT_ALL);
						    	 builderback.setAutoCancel(true);
						    	 builderback.setContentIntent(contentNotifyIntent);
						    	 
								Notification myNotifications = builderback.build();
								
								NotificationManager notificationManager = (NotificationManager) CalvaNixApplication.getInstance()
										.getApplicationContext().getSystemService(
												Context.NOTIFICATION_SERVICE);		
								myNotifications.flags |= Notification.FLAG_AUTO_CANCEL;

							notificationManager.notify(1,myNotifications);
				}
				
			}
			}
				
				
		} catch (JSONException | NumberFormatException e) {
			Log.d(TAG, "?JSONException  Receive onReceive message");
			e.printStackTrace();
		}
	}
        
	}
	
	/**
	 * A new SimpleDateFormat per call avoids sharing that non-thread-safe class. It uses a 24-hour
	 * clock in the default time zone: 3:04:05 pm on 2 Jan 2024 gives "2024-01-02 15:04:05".
	 */
	public String  DateToStr(Date date) {		
		   
		SimpleDateFormat formatter = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  
		   String str = formatter.format(date);
		   
		   return str;
		  
	}
	/**
	 * Returns null when the text does not parse; for example "2024-01-02 15:04:05" parses, while
	 * "2024-01-02" yields null after the stack trace is printed.
	 */
	public  Date StrToDate(String str) {
		  
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  
		   Date date = null;
		   try {
		    date = formatter.parse(str);
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
		   return date;
		 }
	
	/**
	 * Only on success (errorCode 0) are the uids of up to 50 newest devices sent to
	 * PushManager.setTags. listTags runs even when binding failed, and its reply arrives in
	 * onListTags.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, 
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		if (errorCode == 0) {
	    	DatabaseManager mgr = new DatabaseManager(CalvaNixApplication.getInstance().getApplicationContext());
			SQLiteDatabase db =  mgr.getReadableDatabase();
			Cursor c = db.query("device", new String[] { "_id",
					"dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification",
					"adddevice_time", "snapshot",  "ask_format_sdcard", "camera_public", "is_harassment",
					"is_pushoff", "pushoff_device_time"}, null, null, null, null, " adddevice_time DESC LIMIT 50 ");
			String dev_uid="" ;

			List<String> lstUID = Collections.synchronizedList(new ArrayList<String>());
			while (c.moveToNext()) {
				c.getLong(0);
				c.getString(1);
				dev_uid = c.getString(2);
				c.getString(5);
				c.getString(6);
				c.getInt(7);
				c.getInt(8);
				c.getBlob(9);
				c.getInt(10);
				c.getInt(11);
	        	lstUID.add(dev_uid);
			}
			PushManager.setTags(CalvaNixApplication.getInstance().getApplicationContext(),lstUID);			
			
			Log.d(TAG,"绑定成功");
		}
		NotificationTagManager.getInstance().listTags();
	}

	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		String responseString = "deviceinfo onDelTags errorCode=" + arg1
				+ " sucessTags=" + arg2 + " failTags=" + arg3 + " requestId="
				+ arg4;
		Log.d(TAG, responseString);
		// Records the delete result in the shared log cache.
		updateContent(arg0, responseString);
	}

	/**
	 * For each tag the service reports, checkExistDoDel returns true and requests deletion when
	 * the uid is not in the database list that listTags just refreshed; addRemoveTag then queues
	 * it. removeTags sends the queued batch after the loop. A null list does nothing.
	 */
	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2,
			String arg3) {
		if (arg2 !=null) {
			for (int i = 0; i < arg2.size(); i++) {
				Log.d(TAG2, "deviceinfo  onListTags : " + arg2.get(i) );
			}
			
			for (String message : arg2) {
				boolean checkResult = NotificationTagManager.getInstance().checkExistDoDel(message);
				if(checkResult)
					NotificationTagManager.getInstance().addRemoveTag(message);
				Log.d("deviceinfo", "List<String> onListTags:" + message + "checkExistDoDel = " + checkResult);
			}
			
			NotificationTagManager.getInstance().removeTags();
		Log.d(TAG2, "onListTags :arg3" + arg2);
		}
	}

	/**
	 * Only logs the arrival; the notification itself is displayed by the push service.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String messageString = "deviceinfo 通知  arg1=\"" + title + "\" arg2=\"" + description
				+ "\" arg3=" + customContentString;
		Log.d(TAG, messageString);

	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" 
								+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);
		
		// 自定义内容的json串
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, notifyString);
	}
	
	
	/**
	 * Appends "HH-mm-ss: content" to the shared Utils.logStringCache, adding a newline separator
	 * only when the cache already has text. For example, an empty cache at 15:04:05 becomes
	 * "15-04-05: " followed by the content.
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		String logText = "" + Utils.logStringCache;
		
		if (!logText.equals("")) {
			logText += "\n";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date()) + ": ";
		logText += content;
		
		Utils.logStringCache = logText;
		
		Log.d(TAG, logText);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		updateContent(context, responseString);

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// Only a successful unbind marks the app as unbound; a failure just gets logged.
		if (errorCode == 0) {
			Utils.setBind(context, false);
		}
		updateContent(context, responseString);
	}
	
	/**
	 * Compares the package of the top activity in the first running task with this app's package.
	 */
	private boolean  isRunningForeground (Context context)
	{
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // On newer Android versions getRunningTasks returns only the caller's own tasks, none
	    // when the push service started this process.
	    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
	    // With no task visible, the app counts as in the background, so onMessage goes on to show
	    // the alarm.
	    if (taskList.isEmpty()) return false;
	    ComponentName topActivity = taskList.get(0).topActivity;
	    String currentPackageName = topActivity.getPackageName();    

	    if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(CalvaNixApplication.getInstance().getApplicationContext().getPackageName()))
	    {
	        return true;
	    }

	    return false;
	}
}
