/*
 * Relays network answers for a device (its IP address, its full network settings and the result of
 * changing them) to one DeviceIpListener on the shared instance. Each method drops the answer when
 * no receiver is set. Otherwise, when logEnabled is set, it writes a line through
 * LogHelper.tipOutPut rather than LogHelper.d, and then it forwards the answer unchanged.
 */
package com.calvanix.manager;

import com.calvanix.callback.DeviceIpListener;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: NetworkDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class NetworkDispatcher implements DeviceIpListener {

    public static boolean logEnabled = true;
    private static NetworkDispatcher instance = null;

   /**
    * One receiver at a time; setCallback replaces it, and null disconnects it.
    */
   private DeviceIpListener callback =null;

    public DeviceIpListener getCallback() {

        return callback !=null?callback:null;
    }

    public void setCallback(DeviceIpListener callback) {

        this.callback = callback;
    }

    public static synchronized NetworkDispatcher getInstance(){
        if (instance ==null){
            synchronized (NetworkDispatcher.class){
                instance = new NetworkDispatcher();
            }
        }
        return instance;
    }
    /**
     * 获取设备IP回调
     * @param valid
     * @param ip
     */
    @Override
    public void onIpChanged(boolean valid, String ip) {
        // The local copy keeps the check and the forward on one receiver.
        DeviceIpListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
               // valid and ip are logged as given; by string concatenation, a null ip prints as
               // "null" rather than throwing.
               LogHelper.tipOutPut(getClass().getSimpleName(),"回调 getDevIpAddress result = " + valid + " ,IpAddress = " + ip);
            }
            listener.onIpChanged(valid,ip);
        }

    }




    /**
     * getDevIpAndType  获取网络信息返回
     * @param info  网络信息
     */
    @Override
    public void onDevIp(DevIpInfo info) {
        DeviceIpListener listener = getCallback();
        if (listener!=null){
            // info is dereferenced only while logging, so a null info fails here only when logEnabled
            // is set.
            if (logEnabled){
                LogHelper.tipOutPut(getClass().getSimpleName(),
                        "getDevIpAndType" + " ipAddress = " + info.ipAddress + ", subNetMask = " + info.subNetMask + ", gateway = " + info.gateway + ", dns = "
                                + info.dns + ", fgDhcp = " + info.fgDhcp +", iCurLinkType = " + info.iCurLinkType);
            }
            // The same info object that was logged is passed on, not a copy.
            listener.onDevIp(info);
        }

    }

    /**
     *  setNetWorkInfo  设置设备网络信息返回
     * @param result 设置结果
     */
    @Override
    public void onIpEnabled(boolean result) {
        DeviceIpListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                LogHelper.tipOutPut(getClass().getSimpleName(),"setNetWorkInfo result = " + result);
            }
            listener.onIpEnabled(result);
        }
    }
}
