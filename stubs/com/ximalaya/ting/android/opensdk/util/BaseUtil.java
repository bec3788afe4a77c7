// Stand-in for com.ximalaya.ting.android.opensdk.util.BaseUtil of the Ximalaya open SDK (not served by any
// registry).
package com.ximalaya.ting.android.opensdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class BaseUtil {

    /** True when this process is the one named after the app's package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int pid = Process.myPid();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            if (processes.get(i).pid == pid) {
                return context.getPackageName().equals(processes.get(i).processName);
            }
        }
        return false;
    }
}
