package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;

/**
 * 类 名　称：Configuration
 * 功能描述： 加载配置文件
 */
public class ConfigurationUtils {

    /**
     * 是否测试环境。true--测试环境 false--生产环境
     */
    public static final boolean EVN_TEST = false;
    /**
     * Compile-time constants, so code guarded by them is fixed at build time.
     */
    public static final boolean AWE_DEMO = false;


    public static final boolean LOG_DEBUG = false;
    public String appChannel; //app渠道号
    public String appKey;
    public String appId;
    public String appVersion;
    public String clientId;


    /**
     * Instantiates a new configuration.
     *
     * @param context the context
     */
    public ConfigurationUtils(Context context) {


            try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so these keys must be
            // present.
            appId = appInfo.metaData.getString("appId");
            appKey = appInfo.metaData.getString("appKey");

            // getString returns null for a numeric value, so the int form is tried next. A missing
            // key ends up as "0".
            appChannel = appInfo.metaData.getString("U_ANALYTICS_CHANNEL");
            if (appChannel == null) {
                appChannel = String.valueOf(appInfo.metaData.getInt("U_ANALYTICS_CHANNEL"));
            }
            appVersion = getVersionName(context);
            clientId = getClentId(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    private String getClentId(Context context) {
        // ANDROID_ID is a per-device value, not per-install.
        String clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return clientId;
    }

    /**
     * Checks if is configuration error.
     *
     * @return true, if is configuration error
     */
    public boolean isConfigurationError() {
        // appChannel and clientId are not checked.
        if (appKey == null || appVersion == null || appId == null) {
            return true;
        }
        return false;
    }

    /**
     * Gets the version name.
     *
     * @return the version name
     */
    public static String getVersionName(Context context) {
        // Returns "" only when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Gets the time stamp.
     *
     * @return the time stamp
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Gets the current user id.
     *
     * @param context the context
     * @return the current user id
     */
    public static String getCurrentUserId(Context context) {
        // "0" stands for no logged-in user.
        return UserManager.getInstance(context).getCurrentUser() != null ? UserManager.getInstance(context).getCurrentUser().getId() : "0";
    }


    /**
     * Gets the access token.
     *
     * @param context the context
     * @return the access token
     */
    public static String getAccessToken(Context context) {
        // Empty string when nothing has been stored.
        return PreferencesUtils.getString(context, "accessToken", "");
    }

    public static String getSdToken(Context context) {
        return PreferencesUtils.getString(context, "sdToken", "");
    }

    public static String getCoSessioinId(Context context) {
        return PreferencesUtils.getString(context, "coSessionId", "");
    }

    public static String getSdAppName(Context context) {
        return PreferencesUtils.getString(context, "sdAppName", "");
    }


    /**
     * 保存是否自动登陆
     *
     * @param context
     * @param isAutoLogin true or false
     */
    public static void saveIsAutoLogin(Context context, boolean isAutoLogin) {
        PreferencesUtils.putBoolean(context, "autoLogin", isAutoLogin);
    }

    /**
     * 取到是否自动登陆
     *
     * @param context
     * @return isAuto true or false
     */
    public static boolean isAutoLogin(Context context) {
        // Defaults to true when the user never chose.
        boolean isAuto = PreferencesUtils.getBoolean(context, "autoLogin", true);
        return isAuto;

    }
}
