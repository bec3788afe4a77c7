/*
 * Dispatches device-management answers to one DeviceEventDetailListener held by the shared
 * instance. Single-flag answers (add, set, gateway update) and list answers take the same path:
 * fetch the receiver, return if there is none, log when logEnabled is set, then forward all
 * arguments unchanged. List answers arrive one entry per call, with isLast true on the final
 * entry. This class keeps nothing between calls, so the receiver must gather the entries itself.
 */
package com.calvanix.manager;

import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.DeviceEventDetailListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: DeviceDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class DeviceDispatcher implements DeviceEventDetailListener {

    /**
     * Static and public, so one switch controls logging for every caller; forwarding does not
     * depend on it.
     */
    public static boolean logEnabled = true;
    private static DeviceDispatcher instance = null;

    /**
     * Single receiver slot; a later setCallback replaces it.
     */
    private DeviceEventDetailListener callback =null;

    public DeviceEventDetailListener getCallback() {

        return callback !=null?callback:null;
    }

    public void setCallback(DeviceEventDetailListener callback) {

        this.callback = callback;
    }

    /**
     * Builds the instance on the first call only; synchronization keeps concurrent first calls
     * from creating two.
     */
    public static synchronized DeviceDispatcher getInstance(){
        if (instance ==null){
            synchronized (DeviceDispatcher.class){
                instance = new DeviceDispatcher();
            }
        }
        return instance;
    }

    /**
     * addDevice  添加设备的结果应答
     * @param result 应答结果  成功/失败
     */
    @Override
    public void onReady(boolean result) {
        // Reading the field once means the check and the call below see the same receiver even if
        // setCallback swaps it in between.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 addDevicecallback ");
            }
            listener.onReady(result);
        }

    }

    /**
     * delDevice  删除设备的结果应答
     * @param result 应答结果  成功/失败
     */
    @Override
    public void onStatusCode(boolean result, int index) {
        // index is passed on unchanged and not logged.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 delDevicecallback ");
            }
            listener.onStatusCode(result,index);
        }
    }

    /**
     * setDevice 设置设备信息的结果应答
     * @param result 应答结果  成功/失败
     */
    @Override
    public void onClosed(boolean result) {
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 setDevicecallback ");
            }
            listener.onClosed(result);
        }
    }

    /**
     * getDeviceNoStatue 设备列表应答
     * @param sensor   设备信息
     * @param isLast   是否结束
     */
    @Override
    public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
        // sensor is the device SDK's structure type and is forwarded as the same object, without
        // being read here.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend= " +isLast);
            }
            listener.onSensorAdded(sensor,isLast);
        }
    }

    /**
     * getDeviceWithStatue  设备列表及设备状态信息应答
     * @param deviceStateInfo   设备信息 携带参数
     * @param isLast   是否结束
     */
    @Override
    public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceWithStatuecallback ");
            }
            listener.onDeviceEvent(deviceStateInfo,isLast);
        }
    }

    /**
     * getDeviceWithType 获取指定类型的设备列表数据
     * @param sensor  设备信息
     * @param isLast   是否结束
     */
    @Override
    public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
        // Same shape as onSensorAdded but answers the request for devices of one type; the log
        // line leaves out isLast.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceWithTypecallback ");
            }
            listener.onSensorUpdated(sensor,isLast);
        }
    }

    /**
     * 获取网关更新状态回调
     * @param getResult    请求是否成功
     * @param updateResult 更新是否成功
     */
    @Override
    public void onOptionChanged(boolean getResult,boolean updateResult) {
        // Two flags travel separately: getResult for the request and updateResult for the gateway
        // update; both are logged and forwarded as given.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getNetGateLastUpdateState reqSuccess = " +getResult + " , updateSuccess = " + updateResult);
            }
            listener.onOptionChanged(getResult,updateResult);
        }
    }
    /**
     * getDeviceNoStatue  设备信息应答
     * @param sensor   设备信息 携带参数
     * @param isLast   是否结束
     */
    @Override
    public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
        // Logs the same text as onSensorAdded, so the two cannot be told apart in the log; only
        // the receiver method that gets called differs.
        DeviceEventDetailListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend= " +isLast);
            }
            listener.onSensorRemoved(sensor,isLast);
        }
    }
}
