/*
 * Logs the crash with its stack, runs the save callback, then passes the crash to the handler that
 * was the default when this one was constructed.
 */
package com.sylato.calvanix.util;

/**
 * Handler of exceptions nobody caught: before the app goes down, it lets the live screen save the
 * video it is recording, then hands the exception on to the handler that was in place before.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	/** Saves the recording in progress. */
	public interface SaveVedioCallBack {
		void saveVedio();
	}

	private final SaveVedioCallBack mSaveVedioCallBack;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CustomExceptionHandler(SaveVedioCallBack callBack) {
		this.mSaveVedioCallBack = callBack;
		// Captured in the constructor, so this object must be created before it is installed. The
		// check against this stops the handler from calling itself.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogHelper.e("CustomExceptionHandler", "uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
		if (mSaveVedioCallBack != null) {
			try {
				mSaveVedioCallBack.saveVedio();
			} catch (Throwable t) {
				LogHelper.e("CustomExceptionHandler", "saving the video failed: " + t);
			}
		}
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
