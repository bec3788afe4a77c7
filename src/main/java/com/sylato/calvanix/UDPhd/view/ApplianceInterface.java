/*
 * Contract for control panels: each returns its Android view, optionally with button callbacks
 * enabled.
 */
package com.sylato.calvanix.UDPhd.view;

import android.view.View;

public interface ApplianceInterface {
	/**
	 * 控制面板接口实现类，外边调用getApplianceView即可
	 * @param canSetCallBack 是否可以监听控制界面的按钮点击
	 */
	public abstract View getApplianceView(boolean canSetCallBack);

	
}
