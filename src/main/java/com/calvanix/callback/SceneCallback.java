/*
 * Callback for visibility at a list position, and for enabling a SceneTabInfo entry.
 */
package com.calvanix.callback;

import com.calvanix.bean.SceneTabInfo;

public interface SceneCallback {
    void listViewInVisvibleChanged(boolean enable,int position);
    void listviewEnable(SceneTabInfo info,boolean enable);
}
