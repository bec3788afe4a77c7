/*
 * Forwards device-control results to one registered listener through a single shared instance that
 * implements ControlDeviceInterface itself. Callers get the instance with getInstance and register
 * a listener with setmCallback. Code that produces results calls the interface methods on this
 * instance, and each method passes the same arguments on to the current listener. Only one
 * listener is held at a time, and a new one replaces the old. While no listener is set, every
 * result is dropped without error.
 */
package com.sylato.calvanix.EyedotApp.manager;

import com.sylato.calvanix.EyedotApp.callback.ControlDeviceInterface;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.List;

public class ControlDeviceCallback  implements ControlDeviceInterface{


    /**
     * The one shared instance, created lazily in getInstance and never replaced afterwards.
     */
    private static ControlDeviceCallback mControlDeviceCallback;
    /**
     * Listener that receives every forwarded call; null means results are discarded.
     */
    private ControlDeviceInterface mControlDeviceInterface;


    /**
     * Private so that instances can only come from getInstance.
     */
    private ControlDeviceCallback() {


    }

    /**
     * Replaces any earlier listener rather than adding to it, so only the last caller receives
     * results; passing null switches forwarding off.
     */
    public void setmCallback(ControlDeviceInterface mListener) {
        this.mControlDeviceInterface = mListener;
    }

    public ControlDeviceInterface getCallback() {
        return mControlDeviceInterface;
    }


    /**
     * The class lock makes the null check and the creation one step, so concurrent first calls
     * still share one instance; the lock is taken on every call, not only the first.
     */
    public static ControlDeviceCallback getInstance() {
        synchronized (ControlDeviceCallback.class) {
            if (mControlDeviceCallback == null) {
                mControlDeviceCallback = new ControlDeviceCallback();
            }
        }
        return mControlDeviceCallback;
    }

    /**
     * 控制同类型设备操作返回
     * @param isSuccess
     * @param deviceType
     */
    @Override
    public void controlSameTypeRoomDevicesCallback(boolean isSuccess,int deviceType) {
        // The listener is read once into a local, so the null check and the call use the same
        // object even if setmCallback runs in between.
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.controlSameTypeRoomDevicesCallback(isSuccess,deviceType);
        }
    }

    /**
     * 增加设备同步列表
     * @param isSuccess
     */
    @Override
    public void addDeviceToSyncPlayListCallback(boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.addDeviceToSyncPlayListCallback(isSuccess);
        }
    }

    @Override
    public void getSyncPlayListCallback(byte[] deviceIds, boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.getSyncPlayListCallback(deviceIds,isSuccess);
        }
    }

    /**
     * 删除同步设备
     * @param isSuccess
     */
    @Override
    public void delSynDeviceFromRoomCallback(boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.delSynDeviceFromRoomCallback(isSuccess);
        }
    }

    /**
     * 获取所有设备同步设备列表
     * @param mEyedotSynDeviceTables
     * @param isSuccess
     */
    @Override
    public void getAllSynDeviceTablesList(EyedotSynDeviceTable mEyedotSynDeviceTables, boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.getAllSynDeviceTablesList(mEyedotSynDeviceTables,isSuccess);
        }
    }

    /**
     * The int parameter named jsonMsg is passed on unchanged; nothing here parses it.
     */
    @Override
    public void createSynSensorGroupCallback(int jsonMsg, boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.createSynSensorGroupCallback(jsonMsg,isSuccess);
        }
    }

    @Override
    public void addSensorToSynGroupCallback(boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.addSensorToSynGroupCallback(isSuccess);
        }
    }

    @Override
    public void getSynDevicesListCallback(RoomDeviceInfo mRoomDeviceInfo,boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.getSynDevicesListCallback(mRoomDeviceInfo,isSuccess);
        }
    }

    @Override
    public void delSynGroupDeviceCallback(boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.delSynGroupDeviceCallback(isSuccess);
        }
    }

    @Override
    public void delSensorFromSynGroup(boolean isSuccess) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.delSensorFromSynGroup(isSuccess);
        }
    }

    /**
     * The list reference goes to the listener as is; final only stops reassigning the parameter
     * inside this method.
     */
    @Override
    public void getDeviceStatusInfoPushCallback(final List<RoomDeviceInfo> mRoomDeviceInfos) {
        ControlDeviceInterface mControlDeviceInterface = getCallback();
        if(mControlDeviceInterface != null){
            mControlDeviceInterface.getDeviceStatusInfoPushCallback(mRoomDeviceInfos);
        }
    }

}
