package com.calvanix.callback;

import com.calvanix.bean.AlarmLogInfo;

/**
 * Carries an alarm log item with an isLast flag, or a result flag.
 */
public interface ItemStateListener {
    void onItemChanged(AlarmLogInfo info,boolean isLast);
    void onStateChanged(boolean result);
}
