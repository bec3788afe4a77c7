/*
 * Forwards login status events, both the detailed code/uid/admin/result form and the plain boolean
 * form, to one StatusListener held by the instance from getInstance.
 */
package com.calvanix.manager;

import com.calvanix.callback.StatusListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 类描述:返回登录回调
 */
public class LoginCallbackDispatcher implements StatusListener
{
	public static boolean	logEnabled	= true;
	/**
	 * Set to null in the constructor. While it is null, both forwarding methods skip the call and
	 * log nothing.
	 */
	private StatusListener callback;
	private static LoginCallbackDispatcher	instance			= null;
	public LoginCallbackDispatcher(){
		callback=null;
	}
	
	public StatusListener getCallback() {
		if (callback != null) {
			return callback;
		}else{
			return null;
		}
	}

	public static synchronized LoginCallbackDispatcher getInstance() {
		if (instance == null) {
			synchronized (LoginCallbackDispatcher.class) {
				instance = new LoginCallbackDispatcher();
			}
		}
		return instance;
	}

	@Override
	public void onStatusDetail(int code, String uid,
			boolean isAdmin, int result) {
		StatusListener callback = getCallback();
		if (callback != null) {
			// Logs only when logEnabled is true and a listener exists, and includes the code in
			// the message.
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 loginDevicecallback  message="+code);
			callback.onStatusDetail(code, uid, isAdmin, result);
		}
	}
	@Override
	public void onStatus(boolean result) {
		StatusListener callback = getCallback();
		if (callback != null) {
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 charmPassword  result = " + result);
			callback.onStatus(result);
		}
	}
	


}
