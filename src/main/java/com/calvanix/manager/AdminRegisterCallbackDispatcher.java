/*
 * Relays admin user-registration text events to one replaceable TextListener, reached through the
 * shared instance from getInstance; an event that arrives while no listener is set is dropped
 * without notice. The constructor is public, so separately created dispatchers keep their own
 * listeners.
 */
package com.calvanix.manager;

import com.calvanix.callback.TextListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 类描述:管理员注册用户回调
 */
public class AdminRegisterCallbackDispatcher implements TextListener
{
	/**
	 * Static, so toggling it changes logging for every instance.
	 */
	public static boolean	logEnabled	= true;
	private static AdminRegisterCallbackDispatcher	instance			= null;
	private TextListener					callback			= null;

	public AdminRegisterCallbackDispatcher() {
		callback = null;
	}

	public TextListener getCallback() {
		if (callback != null) {
			return callback;
		} else {
			return null;
		}
	}

	public void setCallback(TextListener callback) {
		this.callback = callback;
	}

	public static synchronized AdminRegisterCallbackDispatcher getInstance() {
		if (instance == null) {
			synchronized (AdminRegisterCallbackDispatcher.class) {
				instance = new AdminRegisterCallbackDispatcher();
			}
		}
		return instance;
	}

	@Override
	public void onText(String text) {
		TextListener callback = getCallback();
		if (callback != null) {
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 push_admin_registerUser");
			callback.onText(text);
		}

	}

}
