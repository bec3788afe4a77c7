/*
 * Forwards result and result-code events to a single ResultListener and drops them when none is
 * set.
 */
package com.calvanix.manager;

import com.calvanix.callback.ResultListener;

/**
 * 类描述:转发结果回调
 */
public class CallbackRelay implements ResultListener {
	private static CallbackRelay instance;
	/**
	 * Static, so one listener is shared process-wide; setCallback replaces the previous one, and
	 * setCallback(null) stops forwarding.
	 */
	private static ResultListener callback;

	private CallbackRelay() {
	}

	/**
	 * The lock is taken on every call, so only one instance is created even when callers arrive
	 * concurrently.
	 */
	public static CallbackRelay getInstance() {
		synchronized (CallbackRelay.class) {
			if (instance == null) {
				instance = new CallbackRelay();
			}
			return instance;
		}
	}

	public void setCallback(ResultListener callback) {
		CallbackRelay.callback = callback;
	}

	public ResultListener getCallback() {
		if (callback != null) {
			return callback;
		} else {
			return null;
		}
	}

	@Override
	public void onResult(boolean result) {
		ResultListener callback = getCallback();
		if (callback != null) {
			callback.onResult(result);
		}
	}

	@Override
	public void onResultCode(boolean isSuccess, int resultCode) {
		ResultListener callback = getCallback();
		if (callback != null) {
			callback.onResultCode(isSuccess, resultCode);
		}
	}

}
