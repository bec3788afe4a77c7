/*
 * Holds a device control command as strings: vendor, device, scene, an order with two values, and
 * JSON group data. setCtrlCmd overwrites only the command content from another instance.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * 设备控制命令
 */
public class JdSmartCtrlCmd {
    //设备供应商
    private String vendor;
    //设备ID
    private String deviceId;
    //所属场景编号
    private String sceneNO;
    //命令
    private String order;
    //参数1
    private String value1;
    //参数2
    private String value2;
    //组合参数(json)
    private String groupData;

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

    public String getSceneNO() {
        return sceneNO;
    }

    public void setSceneNO(String sceneNO) {
        this.sceneNO = sceneNO;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getGroupData() {
        return groupData;
    }

    public void setGroupData(String groupData) {
        this.groupData = groupData;
    }

    //用另一条命令的内容更新本命令, 设备和场景不变
    public void setCtrlCmd(JdSmartCtrlCmd cmd) {
        // cmd must not be null, because the first getter call would throw NullPointerException.
        // The strings are shared by reference, which is harmless because strings are immutable.
        this.order = cmd.getOrder();
        this.value1 = cmd.getValue1();
        this.value2 = cmd.getValue2();
        this.groupData = cmd.getGroupData();
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes. For example, order "on" with value1 unset gives
        // order='on', value1='null'.
        return "JdSmartCtrlCmd{" +
                "vendor='" + vendor + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", sceneNO='" + sceneNO + '\'' +
                ", order='" + order + '\'' +
                ", value1='" + value1 + '\'' +
                ", value2='" + value2 + '\'' +
                ", groupData='" + groupData + '\'' +
                '}';
    }
}
