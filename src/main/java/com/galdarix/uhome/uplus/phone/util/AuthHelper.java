/*
 * Holds one global Authentication strategy and a lazily created singleton that asks it whether the
 * user is logged in, sending the user to the login page when not. initialize must run with a
 * non-null strategy before getInstance, which otherwise throws IllegalArgumentException.
 */
package com.galdarix.uhome.uplus.phone.util;

import android.content.Context;
import android.content.Intent;

/**
 * 检查登录
 *
 */

public class AuthHelper {

	public static final String INTENT_ACTIVITY_CLASS_NAME = "intent_activity_class_name";

	private static AuthHelper instance;
	private static Authentication authenticationer;

	public static void initialize(Authentication ath) {
		if (ath == null) {
			throw new IllegalArgumentException();
		}
		authenticationer = ath;
	}

	public static synchronized AuthHelper getInstance() {
		if (authenticationer == null) {
			throw new IllegalArgumentException();
		}

		if (instance == null) {
			instance = new AuthHelper();
		}
		return instance;
	}

	public interface Authentication {
		boolean isAutoLogin();

		boolean isLogin();

		void jumpToLoginPage(Context context, Intent intent);
	}

	/**
	 * Returns true only when already logged in; otherwise it has the strategy open the login page
	 * and returns false.
	 */
	public boolean checkLogin(Context context, Intent intent) {
		boolean result = false;
		if (authenticationer.isLogin()) {
			result = true;
		} else {

			authenticationer.jumpToLoginPage(context, intent);
		}
		return result;
	}
}
