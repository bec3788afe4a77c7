// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of the Xiaomi push SDK (not served by any
// registry). A BroadcastReceiver for action com.xiaomi.mipush.RECEIVE_MESSAGE that turns the push
// service's Intent into the callback the app overrides, by the extra "mipush_type":
//   "message" / "notification_clicked" / "notification_arrived": extras "content", "title",
//       "description", "user_account"; dropped while push is paused (MiPushClient.pausePush);
//   "command" / "register": extras "command", "arguments" (string list), "result_code" (long), "reason";
//       a successful register result stores its first argument as the registration id.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("mipush_type");
        if ("command".equals(type) || "register".equals(type)) {
            List<String> arguments = intent.getStringArrayListExtra("arguments");
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    arguments == null ? new ArrayList<String>() : arguments,
                    intent.getLongExtra("result_code", ErrorCode.SUCCESS), intent.getStringExtra("reason"));
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                if (command.getResultCode() == ErrorCode.SUCCESS && command.getCommandArguments().size() > 0) {
                    MiPushClient.saveRegId(context, command.getCommandArguments().get(0));
                }
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        if (MiPushClient.isPaused(context)) {
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("title"),
                intent.getStringExtra("description"), intent.getStringExtra("user_account"));
        if ("message".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("notification_clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if ("notification_arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        }
    }
}
