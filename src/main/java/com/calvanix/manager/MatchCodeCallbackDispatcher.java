/*
 * Relays the four sensor code-matching events (start, code received, code saved, stop) to one
 * SensorMatchListener set on the getInstance singleton. Each event is passed through unchanged,
 * together with its sSensorMatchCodeInfoType argument when it has one.
 */
package com.calvanix.manager;

import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.SensorMatchListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 类描述:传感器对码回调
 */
public class MatchCodeCallbackDispatcher implements SensorMatchListener{
	public static boolean	logEnabled	= true;
	private static MatchCodeCallbackDispatcher	instance			= null;
	private SensorMatchListener callback;

	public MatchCodeCallbackDispatcher() {
		callback = null;
	}

	public SensorMatchListener getCallback() {
		if (callback != null) {
			return callback;
		} else {
			return null;
		}
	}
	
	/**
	 * Replaces any previous listener; passing null makes all four forwarding methods return
	 * without doing anything.
	 */
	public void setCallback(SensorMatchListener callback) {
		this.callback = callback;
	}
	
	/**
	 * The synchronized method already serializes callers, so the first call creates the instance
	 * and later calls return that same one.
	 */
	public static synchronized MatchCodeCallbackDispatcher getInstance() {
		if (instance == null) {
			synchronized (MatchCodeCallbackDispatcher.class) {
				instance = new MatchCodeCallbackDispatcher();
			}
		}
		return instance;
	}

	@Override
	public void onMatchCodeReceived(sSensorMatchCodeInfoType sensorInfo) {
		SensorMatchListener callback = getCallback();
		if (callback != null) {
			// All four methods log the same message text, so the log alone does not show which
			// event was forwarded.
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 push_MatchcodeSuccess");
			callback.onMatchCodeReceived(sensorInfo);
		}
	}

	@Override
	public void onMatchStart() {
		SensorMatchListener callback = getCallback();
		if (callback != null) {
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 push_MatchcodeSuccess");
			callback.onMatchStart();
		}
	}

	@Override
	public void onMatchCodeSaved(sSensorMatchCodeInfoType sensorInfo) {
		SensorMatchListener callback = getCallback();
		if (callback != null) {
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 push_MatchcodeSuccess");
			callback.onMatchCodeSaved(sensorInfo);
		}
	}

	@Override
	public void onMatchStop() {
		SensorMatchListener callback = getCallback();
		if (callback != null) {
			if(logEnabled)LogHelper.d(getClass().getSimpleName(), "回调 push_MatchcodeSuccess");
			callback.onMatchStop();
		}
	}


}
