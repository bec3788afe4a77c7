/*
 * Forwards per-device state answers, one DeviceStateByIndex per call with isLast on the final one,
 * to a single DeviceStateIndexListener on the shared instance from getInstance. Nothing is
 * buffered; with no receiver set, each state is dropped.
 */
package com.calvanix.manager;

import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.DeviceStateIndexListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: DeviceStateDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description:设备状态分发器
 */
public class DeviceStateDispatcher implements DeviceStateIndexListener {

    public static boolean logEnabled = true;
    private static DeviceStateDispatcher instance = null;

    /**
     * Held alone; a second setCallback replaces the first receiver.
     */
    private DeviceStateIndexListener callback = null;

    public DeviceStateIndexListener getCallback() {

        return callback !=null?callback:null;
    }

    public void setCallback(DeviceStateIndexListener callback) {

        this.callback = callback;
    }

    public static synchronized DeviceStateDispatcher getInstance(){
        if (instance ==null){
            synchronized (DeviceStateDispatcher.class){
                instance = new DeviceStateDispatcher();
            }
        }
        return instance;
    }

    /**
     * 设备状态返回
     * @param deviceStateByIndex
     * @param isLast  是否结束
     */
    @Override
    public void onDeviceState(DeviceStateByIndex deviceStateByIndex, boolean isLast) {
        // The local copy makes the check and the forward use the same receiver.
        DeviceStateIndexListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceStatecallback " );
            }
            listener.onDeviceState(deviceStateByIndex,isLast);
        }
    }
}
