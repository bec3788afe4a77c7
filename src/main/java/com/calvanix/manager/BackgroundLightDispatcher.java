/*
 * Routes backlight results to one CustomControlListener registered with setCallback on the shared
 * instance from getInstance. Each of the seven callbacks follows the same steps: take the current
 * receiver, stop if it is null, write a debug line tagged with the device call it answers when
 * logEnabled is set, then forward every argument unchanged. The javadoc on each method names that
 * device call; for example, onStart answers addBackgroupLightControlInfo and onPause answers
 * delBackgroupLightControlInfo.
 */
package com.calvanix.manager;

import com.calvanix.callback.CustomControlListener;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: BackgroundLightDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description:背光灯分发器
 */
public class BackgroundLightDispatcher implements CustomControlListener {

    /**
     * Static, so turning it off silences every instance of this class at once; forwarding goes on
     * regardless.
     */
    public static boolean logEnabled = true;
    private static BackgroundLightDispatcher instance = null;

    /**
     * null means no receiver; results arriving then are discarded, not queued.
     */
    private CustomControlListener callback =null;
    public CustomControlListener getCallback() {

        return callback!=null?callback :null;
    }
    public void setCallback(CustomControlListener callback) {
        this.callback = callback;
    }

    /**
     * Creates the instance on the first call; because the method is synchronized, concurrent first
     * calls still yield one object.
     */
    public static synchronized BackgroundLightDispatcher getInstance(){
        if (instance ==null){
            synchronized (BackgroundLightDispatcher.class){
                instance = new BackgroundLightDispatcher();
            }
        }
        return instance;
    }
    /**
     * getBackgroupLightState 背光灯状态返回
     */
    @Override
    public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness,
                         int icoldW, int iwarmW, boolean isLast) {
        // The colour and brightness values pass through as given; nothing here checks their
        // ranges.
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getBackgroupLightState");
            }
            listener.onControlChanged(result,type,isControlEnable,Red,Green,Blue,iBrightness,icoldW,iwarmW,isLast);
        }

    }

    /**
     * setBackgroupLightState 设置背光灯状态结果返回
     */
    @Override
    public void onReady(boolean result) {
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 setBackgroupLightState result = " + result);
            }
            listener.onReady(result);
        }
    }

    /**
     * getBackgroupLightControlInfo 背光灯控制信息返回
     */
    @Override
    public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo info) {
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getBackgroupLightControlInfo result = " + result);
            }
            // info is passed on without a null check, so a receiver must cope with null itself.
            listener.onCustomControl(result,isLast,info);
        }
    }

    /**
     * setBackgroupLightControlInfo 设置背光灯控制信息结果返回
     */
    @Override
    public void onStop(boolean result) {
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 setBackgroupLightControlInfo result = " + result);
            }
            listener.onStop(result);
        }
    }

    /**
     * delBackgroupLightControlInfo 删除背光灯控制信息结果返回
     */
    @Override
    public void onPause(boolean result) {
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 delBackgroupLightControlInfo result = " + result);
            }
            listener.onPause(result);
        }
    }

    /**
     * setColorUseControlInfo 结果返回
     */
    @Override
    public void onResume(boolean result) {
        // Logged as the setColorUseControlInfo answer but delivered through onResume, so the
        // receiver must treat onResume as that answer.
        CustomControlListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 setColorUseControlInfo result = " + result);
            }
            listener.onResume(result);
        }
    }

    /**
     * addBackgroupLightControlInfo 添加背光灯控制信息结果返回
     */
    @Override
    public void onStart(boolean result) {
        CustomControlListener listener = getCallback();
        if (listener !=null){


            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 addBackgroupLightControlInfo result = " + result);
            }
            listener.onStart(result);
        }
    }


}
