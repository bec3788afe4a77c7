/*
 * Callback that receives one AlarmMessage for each reported alarm.
 */
package com.calvanix.callback;

import com.calvanix.bean.AlarmMessage;

public interface AlarmListener {
    void onAlarm(AlarmMessage message);
}
