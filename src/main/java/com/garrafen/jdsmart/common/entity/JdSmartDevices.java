/*
 * Groups the devices reported by one vendor; the list starts empty so addDevice works at once, and
 * toString prints the vendor with each device's own text.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂商设备实体
 */
public class JdSmartDevices {

    //设备供应商
    private String vendor;

    //设备列表
    private List<JdSmartDevice> devices  = new ArrayList<>();

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public List<JdSmartDevice> getDevices() {
        return devices;
    }

    /**
     * Replaces the list outright; after passing null, later addDevice calls throw.
     */
    public void setDevices(List<JdSmartDevice> devices) {
        this.devices = devices;
    }

    public void addDevice(JdSmartDevice jdSmartDevice){
        devices.add(jdSmartDevice);
    }

    @Override
    public String toString() {
        return "JdsmartDevices{" +
                "vendor='" + vendor + '\'' +
                ", devices=" + devices +
                '}';
    }
}
