/*
 * Holds one app-wide logout flag and two single-slot listeners. nofity sets the flag and tells the
 * force-logout listener. Later, frontActivityDestory forwards to the activity-destroy listener
 * only if the flag is set, so it does nothing unless nofity or setLogouted(true) ran first. The
 * flag stays set until setLogouted(false), and each setter replaces any earlier listener rather
 * than adding another.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.basic.log.Log;

public class LogoutManager {

	private static final String TAG = "LogoutManager";

	private static LogoutManager mForceLogoutManger;
	private boolean mIsLogouted = false;

	private LogoutManager() {

	}

	/**
	 * Created on the first call and reused afterwards, so every caller shares the same flag and
	 * listeners.
	 */
	public static LogoutManager getInstance() {
		if (mForceLogoutManger == null) {
			mForceLogoutManger = new LogoutManager();
		}
		return mForceLogoutManger;
	}

	// 强制退出管理者
	private ForceLogoutListener mForceLogoutListener;
	// 退出app后 在退出当前页面
	private FrontActivityDestoryListener mFrontActivityDestoryListener;

	public interface ForceLogoutListener {
		void onLogoutStart();
	}

	/**
	 * 注册监听者
	 * 
	 * @param onforceLogoutListener
	 */
	public void setOnForceLogoutListener(ForceLogoutListener onforceLogoutListener) {
		this.mForceLogoutListener = onforceLogoutListener;
	}

	public void nofity() {
		mIsLogouted = true;
		if (mForceLogoutListener != null) {
			mForceLogoutListener.onLogoutStart();
		} else {
			Log.d(TAG, "for logout listener is null");
		}
	}

	public interface FrontActivityDestoryListener {
		void onFrontActivityDestory();
	}

	/**
	 * 当前app结束
	 */
	public void setOnFrontActivityDestoryListener(FrontActivityDestoryListener onLogoutFinishListener) {
		this.mFrontActivityDestoryListener = onLogoutFinishListener;
	}

	/**
	 * 当前app activty destory时通知，相当于当前activity的onDestory()
	 */
	public void frontActivityDestory() {
		if (mIsLogouted) {
			Log.d(TAG, "front Activity Destory...");
			if (mFrontActivityDestoryListener != null) {
				mFrontActivityDestoryListener.onFrontActivityDestory();
			} else {
				Log.d(TAG, "logout finish listener is null");
			}
		}
	}

	public boolean isLogouted() {
		return mIsLogouted;
	}

	public void setLogouted(boolean isLogouted) {
		this.mIsLogouted = isLogouted;
	}
}
