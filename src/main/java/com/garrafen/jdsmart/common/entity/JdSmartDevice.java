/*
 * Describes a device with identity, type, location and availability fields, plus a nested
 * JdSmartCtrlCmd holding its control state. setJdSmartDevice refreshes the descriptive fields from
 * another instance while leaving the nested command alone. This lets updated device info be merged
 * without losing the state already held. toString prints the nested command through that command's
 * own toString.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * 设备
 */
public class JdSmartDevice {
    //设备供应商
    private String vendor;
    //设备ID
    private String deviceId;
    //设备名称
    private String deviceName;
    //设备类型
    private String deviceType;
    //设备子类型
    private String deviceSubType;
    //是否在线, 1在线
    private int online;
    //所在房间
    private String roomId;
    //所在区域
    private String zoneId;
    //遥控器支持的按键码, 逗号分隔
    private String jdIRkeyList;
    //设备当前的控制状态
    private JdSmartCtrlCmd jdSmartCtrlCmd;

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    /**
     * This is an int rather than a boolean, so any value other than the one documented above for
     * online is stored as given.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getJdIRkeyList() {
        return jdIRkeyList;
    }

    public void setJdIRkeyList(String jdIRkeyList) {
        this.jdIRkeyList = jdIRkeyList;
    }

    public JdSmartCtrlCmd getJdSmartCtrlCmd() {
        return jdSmartCtrlCmd;
    }

    /**
     * The command is stored by reference. Later changes to the passed object, for example through
     * setCtrlCmd, show up in this device.
     */
    public void setJdSmartCtrlCmd(JdSmartCtrlCmd jdSmartCtrlCmd) {
        this.jdSmartCtrlCmd = jdSmartCtrlCmd;
    }

    //复制另一个设备的信息(不含控制状态), 为null时不变
    public void setJdSmartDevice(JdSmartDevice device) {
        if (device == null) {
            return;
        }
        // deviceId and vendor are overwritten too, so this object takes on the other device's
        // identity, not just its display data.
        this.vendor = device.getVendor();
        this.deviceId = device.getDeviceId();
        this.deviceName = device.getDeviceName();
        this.deviceType = device.getDeviceType();
        this.deviceSubType = device.getDeviceSubType();
        this.online = device.getOnline();
        this.roomId = device.getRoomId();
        this.zoneId = device.getZoneId();
        // jdSmartCtrlCmd is deliberately not assigned. A device that already has a command keeps
        // it, and one without a command stays null.
        this.jdIRkeyList = device.getJdIRkeyList();
    }

    @Override
    public String toString() {
        return "JdSmartDevice{" +
                "vendor='" + vendor + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", online=" + online +
                ", roomId='" + roomId + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", jdSmartCtrlCmd=" + jdSmartCtrlCmd +
                '}';
    }
}
