/*
 * Bundles every vendor's device group with the floor and room layout, together with the default
 * floor and room names for newly added devices; it extends BaseMd5Entity. Both lists start empty,
 * and the getters return the live lists, so changes made by callers land in this object.
 */
package com.garrafen.jdsmart.common.entity;

import com.garrafen.jdsmart.common.entity.base.BaseMd5Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备合集
 */
public class JdSmartDevicesPack extends BaseMd5Entity{
    //默认添加设备楼层
    private String defaultFloor;
    //默认添加设备房间
    private String defaultRoom;


    //供应商厂商设备集合
    private List<JdSmartDevices> devicesList = new ArrayList<>();

    //楼层房间设备数据信息
    private List<JdSmartFloorBase> floors = new ArrayList<>();

    public String getDefaultRoom() {
        return defaultRoom;
    }

    //获取默认楼层
    public String getDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(String defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public void setDefaultRoom(String defaultRoom) {
        this.defaultRoom = defaultRoom;
    }

    public List<JdSmartDevices> getDevicesList() {
        return devicesList;
    }

    public void setFloors(List<JdSmartFloorBase> floors) {
        this.floors = floors;
    }

    public List<JdSmartFloorBase> getFloors() {
        return floors;
    }

    public void setDevicesList(List<JdSmartDevices> devicesList) {
        this.devicesList = devicesList;
    }

    /**
     * Appends without checking vendors, so two groups for the same vendor may coexist.
     */
    public void addDevices(JdSmartDevices devices){
        this.devicesList.add(devices);
    }
}
