package com.calvanix.callback;

import com.sylato.calvanix.bean.SensorChangeData;

/**
 * Each call carries two SensorChangeData values; callers pass null for changed.
 */
public interface SensorChangeListener {
    void onSensorRemoved(SensorChangeData data, SensorChangeData changed);
    void onSensorChanged(SensorChangeData data, SensorChangeData changed);
}
