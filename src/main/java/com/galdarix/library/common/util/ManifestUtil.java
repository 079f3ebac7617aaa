package com.galdarix.library.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.Arrays;
import java.util.List;

/**
 * The type Manifest util.
 * <p>
 * use for get base config info form manifest
 */
public class ManifestUtil {

    /**
     * Gets string from manifest.
     *
     * @param context the context
     * @param str     the str
     * @return the string from manifest
     */
    public static String getStringFromManifest(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str))
            return null;
        String result = null;
        Bundle bundle = getManifestBundle(context);
        if (bundle != null) {
            result = bundle.getString(str);
        }
        return result;
    }

    /**
     * Gets int from manifest.
     *
     * @param context the context
     * @param str     the str
     * @return the int from manifest
     */
    public static int getIntFromManifest(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str))
            return -1;
        int result = -1;
        Bundle bundle = getManifestBundle(context);
        if (bundle != null) {
            result = bundle.getInt(str);
        }
        return result;
    }

    /**
     * Gets boolean from manifest.
     *
     * @param context the context
     * @param str     the str
     * @return the boolean from manifest
     */
    public static boolean getBooleanFromManifest(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str))
            return false;
        boolean result = false;
        Bundle bundle = getManifestBundle(context);
        if (bundle != null) {
            result = bundle.getBoolean(str);
        }
        return result;
    }

    /**
     * Gets manifest bundle.
     *
     * @param context the context
     * @return the manifest bundle
     */
    public static Bundle getManifestBundle(Context context) {
        if (null == context) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (null != packageManager) {
            try {
                ApplicationInfo appi = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return appi.metaData;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }


    /**
     * Retrieve all app permissions for application context
     *
     * @param context context
     * @return the all permissions
     */
    public static List<String> getAllPermissions(Context context) {
        List<String> mAllPermissions = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageInfo = packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
            mAllPermissions = Arrays.asList(packageInfo.requestedPermissions);
        } catch (Exception e) {
            uSDKLogger.e("Couldn't retrieve permissions for package");
        }
        return mAllPermissions;
    }

    public static String getMeteData(Context context, String key) {
        String msg = "";
        Bundle bundle = getManifestBundle(context);
        if (bundle != null) {
            Object obj = bundle.get(key);
            if (obj != null) {
                msg = String.valueOf(obj);
            }
        }
        return msg;
    }

}
