// Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi push SDK (not served by any registry).
// It keeps the user accounts, the registration id and the accept-time window in this app's own
// preferences, and answers each command with the broadcast PushMessageReceiver turns into
// onCommandResult: action com.xiaomi.mipush.RECEIVE_MESSAGE, limited to this package, extras
// "mipush_type" = "command", "command", "arguments" (string list), "result_code" (long), "reason".
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String PREFS = "mipush";

    /** A copy: changing it changes nothing here. */
    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>(accounts(context));
    }

    /** Null until a successful register result has been received. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        changeAccount(context, COMMAND_SET_ACCOUNT, userAccount, true);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        changeAccount(context, COMMAND_UNSET_ACCOUNT, userAccount, false);
    }

    /** Pausing sets an empty accept window (00:00-00:00): no message is delivered until resumePush. */
    public static void pausePush(Context context, String category) {
        setAcceptTime(context, "00:00", "00:00");
    }

    public static void resumePush(Context context, String category) {
        setAcceptTime(context, "00:00", "23:59");
    }

    private static void setAcceptTime(Context context, String start, String end) {
        prefs(context).edit().putString("acceptTime", start + "-" + end).apply();
        sendCommand(context, COMMAND_SET_ACCEPT_TIME, Arrays.asList(start, end), ErrorCode.SUCCESS, null);
    }

    /** Messages pass only while the accept window is not empty. */
    static boolean isPaused(Context context) {
        return "00:00-00:00".equals(prefs(context).getString("acceptTime", "00:00-23:59"));
    }

    static void saveRegId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).apply();
    }

    /**
     * Unlike the SDK, which passes account commands to the push service and reports the result
     * once the service answers, this keeps accounts only in local preferences and reports the
     * result at once.
     */
    private static void changeAccount(Context context, String command, String userAccount, boolean add) {
        if (TextUtils.isEmpty(userAccount)) {
            sendCommand(context, command, Arrays.asList(userAccount), ErrorCode.ERROR_INVALID_PAYLOAD, "empty account");
            return;
        }
        Set<String> accounts = accounts(context);
        if (add) {
            accounts.add(userAccount);
        } else {
            accounts.remove(userAccount);
        }
        prefs(context).edit().putString("accounts", TextUtils.join("\n", accounts)).apply();
        sendCommand(context, command, Arrays.asList(userAccount), ErrorCode.SUCCESS, null);
    }

    private static Set<String> accounts(Context context) {
        Set<String> accounts = new LinkedHashSet<String>();
        String stored = prefs(context).getString("accounts", "");
        if (stored.length() > 0) {
            accounts.addAll(Arrays.asList(stored.split("\n")));
        }
        return accounts;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * In the SDK, command results come back from its push service; here every result is broadcast
     * straight from the calling method, so it arrives without any server involved.
     */
    private static void sendCommand(Context context, String command, List<String> arguments, long resultCode, String reason) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("mipush_type", "command");
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("arguments", new ArrayList<String>(arguments));
        intent.putExtra("result_code", resultCode);
        intent.putExtra("reason", reason);
        context.sendBroadcast(intent);
    }
}
