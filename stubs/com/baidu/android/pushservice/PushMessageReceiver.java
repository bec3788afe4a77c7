// Stand-in for com.baidu.android.pushservice.PushMessageReceiver of the Baidu Cloud Push SDK (not served by
// any registry). A BroadcastReceiver that turns the push service's Intents into the callbacks the app
// overrides:
//   com.baidu.android.pushservice.action.RECEIVE  extras "method" (method_bind, method_unbind,
//       method_set_tags, method_del_tags, method_listtags), "error_msg" (int) and "content" (JSON:
//       request_id, response_params {appid, user_id, channel_id | details[{tag, result}] | tags[{name}]});
//       with "method" com.baidu.android.pushservice.action.notification.ARRIVED it carries the extras of a
//       notification that was shown, as CLICK does;
//   com.baidu.android.pushservice.action.MESSAGE  extras "message_string", "extra_extra_custom_content";
//   com.baidu.android.pushservice.action.notification.CLICK  extras "notification_title",
//       "notification_content", "extra_extra_custom_content".
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("extra_extra_custom_content"));
        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_RECEIVE.equals(action)
                && "com.baidu.android.pushservice.action.notification.ARRIVED".equals(intent.getStringExtra("method"))) {
            onNotificationArrived(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_RECEIVE.equals(action)) {
            receiveResult(context, intent);
        }
    }

    private void receiveResult(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int error = intent.getIntExtra("error_msg", 0);
        JSONObject content;
        try {
            content = new JSONObject(intent.getStringExtra("content") == null ? "{}" : intent.getStringExtra("content"));
        } catch (JSONException e) {
            content = new JSONObject();
        }
        String requestId = content.optString("request_id");
        JSONObject params = content.optJSONObject("response_params");
        if (params == null) {
            params = new JSONObject();
        }
        if ("method_bind".equals(method)) {
            onBind(context, error, params.optString("appid"), params.optString("user_id"), params.optString("channel_id"), requestId);
        } else if ("method_unbind".equals(method)) {
            onUnbind(context, error, requestId);
        } else if ("method_set_tags".equals(method) || "method_del_tags".equals(method)) {
            List<String> success = new ArrayList<String>();
            List<String> fail = new ArrayList<String>();
            JSONArray details = params.optJSONArray("details");
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject detail = details.optJSONObject(i);
                (detail.optInt("result") == 0 ? success : fail).add(detail.optString("tag"));
            }
            if ("method_set_tags".equals(method)) {
                onSetTags(context, error, success, fail, requestId);
            } else {
                onDelTags(context, error, success, fail, requestId);
            }
        } else if ("method_listtags".equals(method)) {
            List<String> tags = null;
            JSONArray list = params.optJSONArray("tags");
            if (list != null) {
                tags = new ArrayList<String>();
                for (int i = 0; i < list.length(); i++) {
                    tags.add(list.optJSONObject(i).optString("name"));
                }
            }
            onListTags(context, error, tags, requestId);
        }
    }
}
