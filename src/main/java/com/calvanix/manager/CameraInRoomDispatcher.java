/*
 * Relays answers about cameras in a room to one DeviceInfoListener held by the shared instance.
 * The list answer arrives in pieces, one DeviceInfo per call, with isLast marking the final piece,
 * and each piece is forwarded as it comes. The delete and add answers carry only a success flag:
 * onEnabled carries the delete answer and onDisabled carries the add answer, as their javadoc
 * states.
 */
package com.calvanix.manager;

import com.calvanix.callback.DeviceInfoListener;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: CameraInRoomDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class CameraInRoomDispatcher implements DeviceInfoListener {

    public static boolean logEnabled = true;
    private static CameraInRoomDispatcher instance = null;

   /**
    * While this is null, every method returns after the null check and does nothing else.
    */
   private DeviceInfoListener callback = null;

    public DeviceInfoListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(DeviceInfoListener callback) {

        this.callback = callback;
    }

    /**
     * Lazily creates the one instance; being synchronized, concurrent first calls get the same
     * object.
     */
    public static synchronized CameraInRoomDispatcher getInstance(){
        if (instance ==null){
            synchronized (CameraInRoomDispatcher.class){
                instance = new CameraInRoomDispatcher();
            }
        }
        return instance;
    }

    /**
     * getCameraInRoomList 获取房间内摄像机信息
     * @param cameraInRoomInfo_CB  数据实体
     * @param isLast          是否结束
     */
    @Override
    public void onDeviceInfo(DeviceInfo cameraInRoomInfo_CB, boolean isLast) {
        // isLast tells the receiver when to stop collecting; this class keeps no list of its own.
        DeviceInfoListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getCameraInRoomListback ");
            }
            listener.onDeviceInfo(cameraInRoomInfo_CB,isLast);
        }

    }

    /**
     * delCameraInRoom 删除房间内摄像机应答
     * @param result    执行结果
     */
    @Override
    public void onEnabled(boolean result) {
        DeviceInfoListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 delCameraInRoom ");
            }
            listener.onEnabled(result);
        }

    }

    /**
     * addCameraInRoom 添加房间内摄像机应答
     * @param result    执行结果
     */
    @Override
    public void onDisabled(boolean result) {
        DeviceInfoListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 addCameraInRoomback ");
            }
            listener.onDisabled(result);
        }
    }

    /**
     * clearCameraInRoom 清除房间内摄像机应答
     * @param result    执行结果
     */
    public void onClearCameraInRoom(boolean result) {
        DeviceInfoListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 clearCameraInRoom ");
            }
            listener.onDisabled(result);
        }
    }
}
