/*
 * Posts work to the main thread through one lazily created Handler, registers or removes idle
 * callbacks on the main looper's queue, and hands background tasks to AsyncTask's shared thread
 * pool.
 */
package com.galdarix.uhome.uplus.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

public class ThreadUtils {
	/**
	 * Created on first use by getMainHandler; the synchronized getter ensures concurrent first
	 * calls build only one Handler.
	 */
	private static Handler sMainHandler = null;

	private static synchronized Handler getMainHandler() {
		if ( sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}

		return sMainHandler;
	}
	
	/**
	 * 在主线程空闲时执行任务
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void runOnUiThreadIdle(final MessageQueue.IdleHandler run) {
		// Before API 23 the main queue cannot be fetched from another thread, so the add is posted
		// to the main thread, where Looper.myQueue() is the main queue; registration then happens
		// later, not on return.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Looper.getMainLooper().getQueue().addIdleHandler(run);
		} else {
			ThreadUtils.runOnUiThread(()->{
				Looper.myQueue().addIdleHandler(run);
			});
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public static void  removeOnUiThreadIdle(final MessageQueue.IdleHandler run) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Looper.getMainLooper().getQueue().removeIdleHandler(run);
		} else {
			// Removal on older APIs is also posted, so it takes effect only once that posted task
			// runs on the main thread.
			ThreadUtils.runOnUiThread(()->{
				Looper.myQueue().removeIdleHandler(run);
			});
		}
	}

	public static void runOnUiThread(Runnable run) {
		getMainHandler().post(run);
	}

	public static void runOnUiThread(Runnable run, long delay) {
		// delay is in milliseconds, counted from this call.
		getMainHandler().postDelayed(run, delay);
	}

	public static void removeOnUiThread(Runnable run) {
		getMainHandler().removeCallbacks(run);
	}

	public static void runOnThread(Runnable run) {
		// Uses the process-wide AsyncTask pool, so these tasks compete with any other AsyncTask
		// work.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(run);
	}

}
