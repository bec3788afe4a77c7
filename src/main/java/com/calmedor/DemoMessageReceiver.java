/*
 * Turns MiPush callbacks into local alarm handling for cameras stored in the app's SQLite device
 * table. For a pass-through message the device uid comes from the JSON content, and for an arrived
 * notification it comes from the user account. In both cases the first 50 device rows are scanned
 * for a matching dev_uid. On a match a notification is built whose tap opens MainActivity with
 * that device's uid, nickname, viewer credentials and channel. A tapped notification finds the
 * device through HomeFragment instead and opens MainActivity directly, while command results store
 * the reported alias, account, topic, accept time or registration id on success and are logged.
 */
package com.calmedor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.CalvaNixApplication;
import com.calvanix.bean.AlarmMessage;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送消息接收器：透传消息和通知消息到达时在本地查找设备并生成报警通知。
 */
public class DemoMessageReceiver extends PushMessageReceiver {

    public DemoMessageReceiver() {
        super();
    }

    public static int APP_ICON = 0;

    /**
     * Filled from the DataBaseHelper singleton each time a message handler reaches the last-alarm
     * lookup.
     */
    private DataBaseHelper helper = null;

    private String TAG = "xiaomi";

    /**
     * Reports whether the app's own package owns the top activity of the most recent running task;
     * the task list from getRunningTasks(1) is indexed at 0 without a size check, so at least one
     * running task is assumed.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        return !TextUtils.isEmpty(packageName)
                && packageName.equals(CalvaNixApplication.getInstance().getApplicationContext().getPackageName());
    }

    /**
     * Wraps title, description and time in an AlarmMessage and opens AlarmMessageActivity with it
     * under the extra key "alarmMessage".
     */
    public void alarmInfoCallBack(Context context, String title, String description, String time) {
        AlarmMessage alarmMessage = new AlarmMessage(title, description, time);
        Intent intent = new Intent(context, AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
        intent.setClass(context, AlarmMessageActivity.class);
        intent.putExtra("alarmMessage", alarmMessage);
        // FLAG_ACTIVITY_NEW_TASK is required because the given context may be a receiver or
        // application context, and starting an activity from a non-activity context without it
        // throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d(TAG, "alarmInfoCallBack  ,context =" + context);
    }

    /**
     * Expects the message content to be a JSON object with title, description, time, type and uid;
     * optString yields "" for any absent key, so a message without uid only matches a device row
     * whose dev_uid is empty. Only JSONException is caught in this handler.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
            Log.v("deviceinfo", "onMessage(Context context, String message  String customContentString) message =" + message);

            JSONObject  e=null;
            String title=null;
            String description=null;
            String time=null;
            String uid=null;
            String type=null;
            String customContentString=null;

            try {
                e = new JSONObject(message.getContent());
                title=e.optString("title");
                description=e.optString("description");
                time=e.optString("time");
                type=e.optString("type");
                uid=e.optString("uid");
                Log.v("deviceinfo", "deviceinfo = "+ title+"   "+description+"   "+time+"   "+type+"   "+uid);

            SQLiteDatabase db = new DatabaseManager(CalvaNixApplication.getInstance().getApplicationContext())
                    .getReadableDatabase();

            // A new DatabaseManager opens the readable database on every message, and the orderBy
            // string "_id LIMIT 50" makes SQLite return at most the first 50 devices by _id.
            Cursor c = db.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd",
                    "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public"}, null, null, null, null, "_id LIMIT 50");

            // dev_nickname starts as the literal string "null", which the nickname branch further
            // down tests for; the loop overwrites these locals on every row, so after the break
            // they hold the matching row's values.
            String dev_nickname = "null";
            String view_acc = "";
            String view_pwd = "";
            int event_notification = 0;
            int mChannel = 0;
            boolean found = false;

            while (c.moveToNext()) {
                long _id = c.getLong(0);
                dev_nickname = c.getString(1);
                String dev_name = c.getString(2);
                view_acc = c.getString(5);
                view_pwd = c.getString(6);
                event_notification = c.getInt(7);
                mChannel = c.getInt(8);
                byte[] dev_Snapshot = c.getBlob(9);
                int ask_format_sdcard = c.getInt(10);
                int camera_public = c.getInt(11);
                // Column index 2 is dev_uid, so the pushed uid is compared with the stored device
                // uid, not with a display name.
                if (dev_name.equals(uid)) {  //设备的UID号相等  就触发了通知
                    found = true;
                    break;
                }

            }

            // With no match among the scanned rows the message is dropped and nothing is shown.
            if (!found) {
                Log.v("deviceinfo", "百度推送未能在本地找到相关设备 message=" + message);
                return;
            }

                customContentString= "透传消息 message=\"" + message + "\" customContentString="+ message.getContent();

            // A fixed id of 0 means each new alarm notification replaces the one already on screen
            // instead of stacking.
            final int NM_ID = 0;
            NotificationManager NM = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Log.v("deviceinfo", "messageString =" + customContentString);

            // The bundle carries what MainActivity needs to open the device: uid, nickname, viewer
            // account and password, and camera channel.
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", uid);
            bundle.putString("dev_nickName", dev_nickname);
            bundle.putString("view_acc", view_acc);
            bundle.putString("view_pwd", view_pwd);
            bundle.putInt("camera_channel", mChannel);
            Intent notifyIntent = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
            notifyIntent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity
            // and replaces its extras, so a tap opens the device from the most recent alarm.
            PendingIntent InitPendingIntent = PendingIntent.getActivity(CalvaNixApplication.getInstance().getApplicationContext(),
                    0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long currentime = System.currentTimeMillis();
            // nTime uses the 24-hour HH pattern and is only logged; at 15:30:00 its time part
            // reads "15:30:00".
            String nTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentime));
            Log.v("deviceinfo", "date =" + nTime);
            helper = DataBaseHelper.getInstance(CalvaNixApplication.getInstance().getApplicationContext());
            // Only column 4 of the first row returned by querylastAlarm for this uid is read, as
            // lasttime, and it is only logged.
            Cursor cursor = helper.querylastAlarm(uid);
            String lasttime="";
            if (cursor.moveToNext()) {
                lasttime = cursor.getString(4);
                Log.v("deviceinfo", "lasttime =" + lasttime);
            }
            // curtime uses the 12-hour hh pattern with two spaces after the date, so at 15:30:00
            // its time part reads "03:30:00", unlike nTime.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
            String curtime = df.format(new Date());

            // The ticker and body text is the localized alarm-alert prefix, a space, then the
            // device nickname.
            String content_text = CalvaNixApplication.getInstance().getString(R.string.page26_page34_MyPushMessageReceiver_alarm_alert_from) + " " + dev_nickname;
            String expend = "static";
            if (CalvaNixApplication.versionSuffix.equals("14") || CalvaNixApplication.versionSuffix.equals("12")) {
                expend = "static";
            }else if(CalvaNixApplication.versionSuffix.equals("13")){
                expend = "static";
            }

            // Title, text and content intent are set before build(), so they are part of the
            // notification that gets posted.
            Notification.Builder notifyBuilder = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
            notifyBuilder.setSmallIcon(CalvaNixApplication.appIconRes);
            notifyBuilder.setTicker(content_text);
            notifyBuilder.setWhen(System.currentTimeMillis());
            notifyBuilder.setDefaults(Notification.DEFAULT_ALL);//default for vibration or light or ringer
            notifyBuilder.setAutoCancel(true);
            notifyBuilder.setContentTitle("Motion detected");
            notifyBuilder.setContentText(content_text);
            notifyBuilder.setContentIntent(InitPendingIntent);
            Notification m_Notification = notifyBuilder.build();
            // FLAG_AUTO_CANCEL dismisses the notification once the user taps it.
            m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // event_notification selects the alert style: 3 gives sound and vibration, 2
                // vibration only, 1 sound only, 0 silent; any other value keeps the DEFAULT_ALL
                // set on the builder.
                if (event_notification == 3) {
                    m_Notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                } else if (event_notification == 2) {
                    m_Notification.defaults = Notification.DEFAULT_VIBRATE;
                } else if (event_notification == 1) {
                    m_Notification.defaults = Notification.DEFAULT_SOUND;
                } else if (event_notification == 0) {
                    m_Notification.defaults = 0;
                }

                if (dev_nickname.equals("null")) {
                    notifyBuilder.setContentTitle("Motion detected");
                    notifyBuilder.setContentText(content_text);
                    notifyBuilder.setContentIntent(InitPendingIntent);
                } else {
                    notifyBuilder.setContentTitle("Motion detected");
                    notifyBuilder.setContentText(content_text);
                    notifyBuilder.setContentIntent(InitPendingIntent);
                }

                // Posting comes last so that the alert defaults chosen above take effect.
                NM.notify(NM_ID, m_Notification);
        } catch (JSONException ex) {
            Log.d(TAG,"?JSONException  Receive onReceive message");
            ex.printStackTrace();
        }
    }

    /**
     * Uses the message's user account as the device key; a null result from
     * HomeFragment.getLoaclDevice means no local device, and the tap is ignored after an error
     * log.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());

        DeviceInfo mDev =HomeFragment.getLoaclDevice(message.getUserAccount());
        if(mDev==null){
            Log.e("error","  未在本地找到设备，通知点击无效");
            return;
        }

        // Unlike the bundles built on message arrival, this one also carries dev_uuid and
        // conn_status from the DeviceInfo.
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mDev.UID);
        bundle.putString("dev_uuid", mDev.UUID);
        bundle.putString("dev_nickName", mDev.nickName);
        bundle.putString("conn_status", mDev.Status);
        bundle.putString("view_acc", mDev.viewAccount);
        bundle.putString("view_pwd", mDev.viewPassword);
        bundle.putInt("camera_channel", mDev.getiChannel());

        Intent i = new Intent();
        i.putExtras(bundle);
        i.setClass(context, MainActivity.class);
        // Needed for the same reason as in alarmInfoCallBack, since a receiver context is not an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Handles a notification-type message: uid comes from getUserAccount rather than from JSON
     * content, and the device scan, bundle, PendingIntent and alert-style rules match the
     * pass-through handler. The outer catch takes any Exception, not only JSON errors.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        // This first try only guards the log call, so a failure while reading the message fields
        // for logging does not stop the lookup below.
        try {
            Log.v("deviceinfo", "deviceinfo = "+ message.getTitle()+"   "+message.getDescription()+
                    "      "+message.getUserAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("deviceinfo", "onMessage(Context context, String message  String customContentString) message =" + message);

        String title=null;
        String description=null;
        String uid=null;
        String customContentString=null;

        try {
            title=message.getTitle();
            description=message.getDescription();
            uid=message.getUserAccount();
            Log.v("deviceinfo", "deviceinfo title = "+ title+"   description="+description+"     uid= "+uid);

            SQLiteDatabase db = new DatabaseManager(CalvaNixApplication.getInstance().getApplicationContext()).getReadableDatabase();

            Cursor c = db.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd",
                    "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public"}, null, null, null, null, "_id LIMIT 50");

            String dev_nickname = "null";
            String view_acc = "";
            String view_pwd = "";
            int event_notification = 0;
            int mChannel = 0;
            boolean found = false;

            while (c.moveToNext()) {
                long _id = c.getLong(0);
                dev_nickname = c.getString(1);
                String dev_name = c.getString(2);
                view_acc = c.getString(5);
                view_pwd = c.getString(6);
                event_notification = c.getInt(7);
                mChannel = c.getInt(8);
                byte[] dev_Snapshot = c.getBlob(9);
                int ask_format_sdcard = c.getInt(10);
                int camera_public = c.getInt(11);
                if (dev_name.equals(uid)) {  //设备的UID号相等  就触发了通知
                    found = true;
                    break;
                }

            }

            if (!found) {
                Log.v("deviceinfo", "百度推送未能在本地找到相关设备 message=" + message);
                return;
            }

            customContentString= "透传消息 message=\"" + message + "\" customContentString="+ message.getContent();

            NotificationManager NM = (NotificationManager) CalvaNixApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Log.v("deviceinfo", "messageString =" + customContentString);

            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", uid);
            bundle.putString("dev_nickName", dev_nickname);
            bundle.putString("view_acc", view_acc);
            bundle.putString("view_pwd", view_pwd);
            bundle.putInt("camera_channel", mChannel);
            Intent notifyIntent = new Intent(CalvaNixApplication.getInstance().getApplicationContext(), MainActivity.class);
            notifyIntent.putExtras(bundle);
            PendingIntent InitPendingIntent = PendingIntent.getActivity(CalvaNixApplication.getInstance().getApplicationContext(),
                    0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long currentime = System.currentTimeMillis();
            String nTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentime));
            Log.v("deviceinfo", "date =" + nTime);
            helper = DataBaseHelper.getInstance(CalvaNixApplication.getInstance().getApplicationContext());
            Cursor cursor = helper.querylastAlarm(uid);
            String lasttime="";
            if (cursor.moveToNext()) {
                lasttime = cursor.getString(4);
                Log.v("deviceinfo", "lasttime =" + lasttime);
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
            String curtime = df.format(new Date());
            if (!TextUtils.isEmpty(uid)) {
            }
                String content_text = CalvaNixApplication.getInstance().getString(R.string.page26_page34_MyPushMessageReceiver_alarm_alert_from)+" "+dev_nickname ;
            String expend = "static";
            if (CalvaNixApplication.versionSuffix.equals("14") || CalvaNixApplication.versionSuffix.equals("27")||
                    CalvaNixApplication.versionSuffix.equals("12")) {
                expend = "static";
            }else if(CalvaNixApplication.versionSuffix.equals("13")){
                expend = "static";
            }

            Notification.Builder notifyBuilder = new Notification.Builder(CalvaNixApplication.getInstance().getApplicationContext());
            notifyBuilder.setSmallIcon(CalvaNixApplication.appIconRes);
            notifyBuilder.setTicker(content_text);
            notifyBuilder.setWhen(System.currentTimeMillis());
            notifyBuilder.setDefaults(Notification.DEFAULT_ALL);//default for vibration or light or ringer
            notifyBuilder.setAutoCancel(true);
            Notification m_Notification = notifyBuilder.build();
            m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (event_notification == 3) {
                m_Notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            } else if (event_notification == 2) {
                m_Notification.defaults = Notification.DEFAULT_VIBRATE;
            } else if (event_notification == 1) {
                m_Notification.defaults = Notification.DEFAULT_SOUND;
            } else if (event_notification == 0) {
                m_Notification.defaults = 0;
            }


            if (dev_nickname.equals("null")) {
                notifyBuilder.setContentTitle("Motion detected");
                notifyBuilder.setContentText(content_text);
                notifyBuilder.setContentIntent(InitPendingIntent);
            } else {
                notifyBuilder.setContentTitle("Motion detected");
                notifyBuilder.setContentText(content_text);
                notifyBuilder.setContentIntent(InitPendingIntent);
            }
        } catch (Exception e) {
            Log.d(TAG,"?JSONException  Receive onReceive message");
            e.printStackTrace();
        }

    }

    /**
     * Maps each MiPush command result to a log line. On success the first argument (and for accept
     * time also the second) is kept in the matching field, and on failure the SDK's reason is
     * formatted into the message. Commands not listed here log only the reason.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogHelper.i("huhu", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null for the missing argument instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;


        if (MiPushClient.COMMAND_REGISTER.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // For a register command the first argument is the registration id.
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);

            } else {
                log = context.getString(R.string.register_fail);
            }


        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
                log = context.getString(R.string.page34_set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.page34_set_alias_fail, message.getReason());
            }


        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // On a successful unset the removed alias is kept in mAlias, not null; the account
                // and topic unsets below do the same.
                mAlias = cmdArg1;
                log = context.getString(R.string.page34_unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.page34_unset_alias_fail, message.getReason());
            }


        } else if (MiPushClient.COMMAND_SET_ACCOUNT.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
                log = context.getString(R.string.page34_set_account_success, mAccount);
            } else {
                log = context.getString(R.string.page34_set_account_fail, message.getReason());
            }


        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
                log = context.getString(R.string.page34_unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.page34_unset_account_fail, message.getReason());
            }


        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
                log = context.getString(R.string.page34_subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.page34_subscribe_topic_fail, message.getReason());
            }


        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
                log = context.getString(R.string.page34_unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.page34_unsubscribe_topic_fail, message.getReason());
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {

            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Accept-time results report the start and end times as the first two arguments.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.page34_set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.page34_set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }


        LogHelper.i("huhu", log);
        Log.v(TAG, "onCommandResult is called. log：" + log);

    }

    /**
     * The registration outcome is only logged here; the registration id itself is stored by
     * onCommandResult.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        LogHelper.i("huhu", message.toString());
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
    }

    /**
     * Last successful command values written by onCommandResult; they belong to this receiver
     * instance only.
     */
    private String mAlias;
    private String mTopic;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mRegId;

    /**
     * Formats the current time as month-day with a 12-hour clock and no AM/PM marker, so 15:04:05
     * and 03:04:05 both end in "03:04:05".
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
