/*
 * Stand-in for the mPaaS application framework's QuinoxlessPrivacyUtil (mPaaS is not served by any
 * registry here): the framework's own record of the user's privacy consent, and the broadcast that
 * lets a waiting QuinoxlessApplication finish its start.
 */
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

public class QuinoxlessPrivacyUtil {

    static final String ACTION_PRIVACY_AGREED = "com.alipay.mobile.framework.quinoxless.PRIVACY_AGREED";
    private static final String PREFS = "mpaas_quinoxless_privacy";
    private static final String KEY_AGREED = "agreed";

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setUserAgreedState(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).commit();
    }

    public static void sendPrivacyAgreedBroadcast(Context context) {
        setUserAgreedState(context, true);
        context.sendBroadcast(new Intent(ACTION_PRIVACY_AGREED).setPackage(context.getPackageName()));
    }
}
