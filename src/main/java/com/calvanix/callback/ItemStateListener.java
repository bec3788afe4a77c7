package com.calvanix.callback;

import com.calvanix.bean.AlarmLogInfo;

/**
 * Carries an alarm log item plus a selection state.
 */
public interface ItemStateListener {
    void onItemChanged(AlarmLogInfo obj,boolean change);
    void onStateChanged(boolean select);
}
