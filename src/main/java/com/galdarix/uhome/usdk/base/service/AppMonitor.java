/*
 * Tracks whether the app is in the foreground by counting started activities, and tells every
 * SystemListener from SDKManager when that state flips. The app can also report its state through
 * onForeground and onBackground. The first such call sets highPriorityTrigger, and nothing here
 * clears it again. From then on, lifecycle callbacks still update the count and isForeground but
 * stop notifying, and isForeground() returns the app-reported value. It also forwards uncaught
 * exceptions to the listeners registered with it.
 */
package com.galdarix.uhome.usdk.base.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.SystemListener;
import com.galdarix.uhome.usdk.base.api.UncaughtExceptionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppMonitor implements Application.ActivityLifecycleCallbacks {

	/**
	 * The holder class builds the instance the first time getSingleInstance touches it.
	 */
	static final class SingleInstanceHolder {
		private static AppMonitor instance = new AppMonitor();
	}

	private List<UncaughtExceptionListener> mUncaughtExceptionListeners = null;

	private AppMonitor() {
		mUncaughtExceptionListeners = new ArrayList<UncaughtExceptionListener>();
		mActivityCount = new AtomicInteger(0);
	}

	public static AppMonitor getSingleInstance() {
		return AppMonitor.SingleInstanceHolder.instance;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The count is bumped before the early return so that starts and stops stay balanced even
		// while no state change is reported.
		mActivityCount.incrementAndGet();
		if (isForeground.get()) {//已经在前台不用再处理
			return;
		}
		//切到了前台
		Context context = activity.getApplicationContext();

		// isForegroundApp ignores the context and only checks the count. For example, the first
		// visible activity takes the count from 0 to 1, which reads as foreground.
		isForeground.set(isForegroundApp(context));

		//当前前台，且之前的线程也没有设置优先级情况下
		if (isForeground.get()
				&& !highPriorityTrigger.get()) {
			uSDKLogger.d("Monitor: go into gotoForeground from onActivityStarted");
			gotoForeground();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mActivityCount.decrementAndGet();

		if (!isForeground.get()) {//已经后台不用再处理
			return;
		}
		//切到了后台
		Context context = activity.getApplicationContext();

		// For example, when the last visible activity stops, the count goes from 1 to 0, this
		// becomes false, and listeners receive false.
		isForeground.set(isForegroundApp(context));

		//当前是后台了，且之前的线程也没有设置优先级情况下
		if (!isForeground.get() && !highPriorityTrigger.get()) {
			uSDKLogger.d("Monitor: go into gotoBackground from onActivityStopped");
			gotoBackground();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * Skips null entries in SDKManager's listener list. gotoForeground below does the same,
	 * passing true instead of false.
	 */
	private void gotoBackground() {
		uSDKLogger.d("Monitor: gotoBackground");

		List<SystemListener> list = SDKManager.getInstance().getSystemListeners();
		for (SystemListener listener : list) {
			if (listener != null) {
				listener.onAppStateChanged(false);
			}
		}
	}

	private void gotoForeground() {
		uSDKLogger.d("Monitor: gotoForeground");

		List<SystemListener> list = SDKManager.getInstance().getSystemListeners();
		for (SystemListener listener : list) {
			if (listener != null) {
				listener.onAppStateChanged(true);
			}
		}
	}

	/**
	 * Starts true, so the very first onActivityStarted only increments the count and returns
	 * without notifying.
	 */
	private AtomicBoolean isForeground = new AtomicBoolean(true);

	//先按照最高优先级线程调用前后台进行
	private AtomicBoolean isForegroundHighPriority = new AtomicBoolean(true);

	/**
	 * Once set, this is never reset here. It decides whether isForeground() reports the
	 * app-reported value or the lifecycle value.
	 */
	private AtomicBoolean highPriorityTrigger = new AtomicBoolean(false);

	public boolean isForeground() {
		if (highPriorityTrigger.get()) {
			return isForegroundHighPriority.get();
		}

		return isForeground.get();
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	private boolean isForegroundApp(Context ctx, String appPkgName) {
		@SuppressWarnings({"deprecation"})
		List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (!taskList.isEmpty()) {
			ComponentName cn = taskList.get(0).topActivity;
			String name = cn.getPackageName();
			return (appPkgName.equals(name));
		}
		return false;
	}

	private AtomicInteger mActivityCount;

	private boolean isForegroundApp(Context ctx) {
		return mActivityCount.get() > 0;
	}

	public void onBackground() {
		uSDKLogger.d("Monitor: app call background.");

		//已经是后台且线程优先级未被设置，那我们就仅预设
		if (!isForeground.get() && !highPriorityTrigger.get()) {
			highPriorityTrigger.set(true);
			isForegroundHighPriority.set(false);
			return;
		}

		//否则我们就采取最新方式
		highPriorityTrigger.set(true);
		// Repeated onBackground calls notify at most once, because only a change from foreground
		// to background reaches gotoBackground.
		if (!isForegroundHighPriority.get()) {
			return;
		}

		isForegroundHighPriority.set(false);

		gotoBackground();
	}

	public void onForeground() {
		uSDKLogger.d("Monitor: app call foreground.");

		//已经是前台且线程优先级未被设置，那我们就仅预设
		if (isForeground.get() && !highPriorityTrigger.get()) {
			highPriorityTrigger.set(true);
			isForegroundHighPriority.set(true);
			return;
		}

		//否则我们就采取最新方式
		boolean wasTriggered = highPriorityTrigger.getAndSet(true);
		if (wasTriggered && isForegroundHighPriority.get()) {
			return;
		}

		isForegroundHighPriority.set(true);

		gotoForeground();
	}

	/**
	 * Each registered listener receives the thread and throwable in order of registration, and
	 * null entries are skipped.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		if (mUncaughtExceptionListeners != null) {
			for (UncaughtExceptionListener mUncaughtExceptionListener : mUncaughtExceptionListeners) {
				if (mUncaughtExceptionListener != null) {
					mUncaughtExceptionListener.uncaughtException(t, e);
				}
			}
		}
	}

	public void addUncaughtExceptionListener(UncaughtExceptionListener l) {
		if (mUncaughtExceptionListeners != null) {
			mUncaughtExceptionListeners.add(l);
		}
	}
}
