// Stand-in for com.baidu.android.pushservice.PushManager of the Baidu Cloud Push SDK (not served by any
// registry). It keeps the tags the app sets in this app's own preferences, and answers each call with the
// broadcast the push service would send: action com.baidu.android.pushservice.action.RECEIVE, limited to
// this package, extras "method", "error_msg" and "content" (JSON), which PushMessageReceiver turns into
// onSetTags, onDelTags, onListTags or onUnbind.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String PREFS = "com.baidu.android.pushservice";
    /** Baidu's code for a request whose parameters are not valid. */
    static final int ERROR_PARAMS_NOT_VALID = 30602;
    private static int requestCount = 0;

    public static void setTags(Context context, List<String> tags) {
        changeTags(context, "method_set_tags", tags, true);
    }

    public static void delTags(Context context, List<String> tags) {
        changeTags(context, "method_del_tags", tags, false);
    }

    public static void listTags(Context context) {
        try {
            JSONArray list = new JSONArray();
            for (String tag : loadTags(context)) {
                list.put(new JSONObject().put("name", tag));
            }
            JSONObject content = new JSONObject().put("request_id", nextRequestId())
                    .put("response_params", new JSONObject().put("tags", list));
            send(context, "method_listtags", 0, content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the binding: the tags this device had are dropped, and onUnbind reports the result. */
    public static void stopWork(Context context) {
        prefs(context).edit().remove("tags").apply();
        try {
            send(context, "method_unbind", 0, new JSONObject().put("request_id", nextRequestId()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The list is read before this returns, so the caller may clear it afterwards. A tag that is
     * empty or longer than 128 bytes fails; the others succeed.
     */
    private static void changeTags(Context context, String method, List<String> tags, boolean add) {
        List<String> asked = new ArrayList<String>(tags);
        Set<String> stored = loadTags(context);
        JSONArray details = new JSONArray();
        int error = 0;
        try {
            for (String tag : asked) {
                boolean valid = tag != null && tag.length() > 0 && tag.getBytes("UTF-8").length <= 128;
                if (valid) {
                    if (add) {
                        stored.add(tag);
                    } else {
                        stored.remove(tag);
                    }
                } else {
                    error = ERROR_PARAMS_NOT_VALID;
                }
                details.put(new JSONObject().put("tag", tag == null ? "" : tag).put("result", valid ? 0 : 1));
            }
            prefs(context).edit().putString("tags", new JSONArray(new ArrayList<String>(stored)).toString()).apply();
            JSONObject content = new JSONObject().put("request_id", nextRequestId())
                    .put("response_params", new JSONObject().put("details", details));
            send(context, method, error, content);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Set<String> loadTags(Context context) {
        Set<String> tags = new LinkedHashSet<String>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString("tags", "[]"));
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return tags;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized String nextRequestId() {
        requestCount++;
        return System.currentTimeMillis() + "-" + requestCount;
    }

    private static void send(Context context, String method, int error, JSONObject content) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", error);
        intent.putExtra("content", content.toString());
        context.sendBroadcast(intent);
    }
}
