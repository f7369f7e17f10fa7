package com.melverio.ripples2;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {
	private final String tag;
	private final Thread.UncaughtExceptionHandler previous;

	private ErrorHandler(String tag, Thread.UncaughtExceptionHandler previous) {
		this.tag = tag;
		this.previous = previous;
	}

	/**
	 * Registering again keeps the one handler already in place.
	 */
	public static synchronized void register(Activity activity) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if(!(current instanceof ErrorHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler(activity.getPackageName(), current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e(tag, "Uncaught exception in " + thread.getName(), e);
		if(previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
