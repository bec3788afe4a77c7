// Stand-in for com.pgyersdk.d.b, the obfuscated name of the Pgyer SDK's PgyFeedbackShakeManager (not
// served by any registry): a(Activity, boolean) is register(activity, showDialog), a() is unregister().
// It keeps which screen is registered for shake feedback; no feedback is collected or sent.
package com.pgyersdk.d;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class b {
    private static WeakReference<Activity> registered;
    private static boolean showDialog;

    public static void a(Activity activity, boolean isShowDialog) {
        registered = new WeakReference<Activity>(activity);
        showDialog = isShowDialog;
    }

    public static void a() {
        registered = null;
    }
}
