package com.garrafen.jdsmart.common.entity;

/**
 * 传感器记录
 */
public class JdSmartSensorRecord {
}
