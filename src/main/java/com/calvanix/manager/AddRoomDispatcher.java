/*
 * Relays add-room results to one DeviceRecordListener. The single instance comes from getInstance
 * and a receiver is attached with setCallback. Each of the two callbacks then logs when logEnabled
 * is set and forwards its arguments unchanged. Until a receiver is set, or after it is set to
 * null, results are dropped without error.
 */
package com.calvanix.manager;

import com.calvanix.bean.DeviceNameInfo;
import com.calvanix.callback.DeviceRecordListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: AddRoomDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description: 添加房间回调分发器
 */
public class AddRoomDispatcher implements DeviceRecordListener {

    /**
     * Static, so it is shared by every caller of this class; setting it false stops the debug
     * lines but not the forwarding.
     */
    public static boolean logEnabled = true;
    private static AddRoomDispatcher instance = null;

    /**
     * Only one receiver is held, so a later setCallback replaces the earlier one.
     */
    private DeviceRecordListener callback = null;

    public DeviceRecordListener getCallback() {
        return callback != null ? callback : null;
    }

    public void setCallback(DeviceRecordListener callback) {
        this.callback = callback;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the method
     * is synchronized, so concurrent first calls still yield one object.
     */
    public static synchronized AddRoomDispatcher getInstance() {
        if (instance == null) {
            synchronized (AddRoomDispatcher.class) {
                instance = new AddRoomDispatcher();
            }
        }
        return instance;
    }
    /**
     * 添加房间结果回调
     * @param isSucceed
     */
    @Override
    public void onRecordFlag(boolean isSucceed) {
        // The field is read once into a local, so the null check and the call below use the same
        // receiver even if setCallback changes it meanwhile.
        DeviceRecordListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 addRoomCallBack result = " +isSucceed);
            }
            listener.onRecordFlag(isSucceed);
        }
    }

    /**
     * 添加房间信息回调
     * @param isSucceed
     * @param nameInfo
     * @param iSerial
     */
    @Override
    public void onRecordInfo(boolean isSucceed, DeviceNameInfo nameInfo, int iSerial) {

        DeviceRecordListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 addRoomCallBack result = " +isSucceed+"  iSerial:"+iSerial);
            }
            listener.onRecordInfo(isSucceed,nameInfo,iSerial);
        }
    }
}
