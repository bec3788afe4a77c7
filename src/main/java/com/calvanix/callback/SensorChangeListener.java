package com.calvanix.callback;

import com.sylato.calvanix.bean.SensorChangeData;

/**
 * Each call carries two SensorChangeData values.
 */
public interface SensorChangeListener {
    void onSensorRemoved(SensorChangeData sceneList, SensorChangeData sceneList3);
    void onSensorChanged(SensorChangeData sceneList, SensorChangeData sceneList3);
}
