/*
 * Stores navigation data in one Bundle under a single Intent extra and reads single fields back
 * from it, with helpers for starting activities, the module's SharedPreferences and the manifest
 * APP_ID. setVdnBundle puts the whole Bundle; each getter fetches that Bundle again and reads one
 * KEY_PAGE_* key, returning null, or 0 for the flag, when the Intent or Bundle is missing.
 */
package com.galdarix.uhome.vdn.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * VDN页面参数在Intent中的存取，以及启动器常用的小工具。
 */
public class VdnHelper
{
    /**
     * The KEY_PAGE_* keys below are read from the Bundle stored under this extra, not from the
     * Intent's own extras.
     */
    public static final String KEY_VDN_BUNDLE = "com.galdarix.uhome.vdn.KEY_VDN_BUNDLE";

    public static final String KEY_PAGE_URL = "KEY_PAGE_URL";

    public static final String KEY_PAGE_ORIGIN_URL = "KEY_PAGE_ORIGIN_URL";

    public static final String KEY_PAGE_ERROR = "KEY_PAGE_ERROR";

    public static final String KEY_PAGE_FLAG = "KEY_PAGE_FLAG";

    public static final String KEY_PAGE_PARAMETER = "KEY_PAGE_PARAMETER";

    private static final String PREFERENCE_NAME = "vdn_preference";

    private static final String META_KEY_APP_ID = "APP_ID";

    private VdnHelper()
    {
    }

    public static void setVdnBundle(Intent intent, Bundle vdnBundle)
    {
        intent.putExtra(KEY_VDN_BUNDLE, vdnBundle);
    }

    private static Bundle getVdnBundle(Intent intent)
    {
        return intent == null ? null : intent.getBundleExtra(KEY_VDN_BUNDLE);
    }

    public static String getPageUrl(Intent intent)
    {
        Bundle bundle = getVdnBundle(intent);
        return bundle == null ? null : bundle.getString(KEY_PAGE_URL);
    }

    public static String getPageOriginUrl(Intent intent)
    {
        Bundle bundle = getVdnBundle(intent);
        return bundle == null ? null : bundle.getString(KEY_PAGE_ORIGIN_URL);
    }

    public static String getPageError(Intent intent)
    {
        Bundle bundle = getVdnBundle(intent);
        return bundle == null ? null : bundle.getString(KEY_PAGE_ERROR);
    }

    public static long getPageFlag(Intent intent)
    {
        Bundle bundle = getVdnBundle(intent);
        // Bundle.getLong also gives 0 for an absent key, so 0 means either no Bundle or no flag.
        return bundle == null ? 0 : bundle.getLong(KEY_PAGE_FLAG);
    }

    public static Bundle getPageParameter(Intent intent)
    {
        Bundle bundle = getVdnBundle(intent);
        // The parameters are a nested Bundle inside the VDN Bundle, read with getBundle.
        return bundle == null ? null : bundle.getBundle(KEY_PAGE_PARAMETER);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items)
    {
        // Copied into an ArrayList, so unlike the fixed-size Arrays.asList view the result can
        // grow and shrink.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * 非Activity的上下文启动页面时需要新任务栈。
     */
    public static void startActivity(Context context, Intent intent)
    {
        if (!(context instanceof Activity))
        {
            // Adds the flag to the caller's Intent itself, so it stays set if that Intent is
            // reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static SharedPreferences getPreference(Context context)
    {
        // Every caller gets the same preference file by name, opened in private mode.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 应用在清单meta-data中声明的APP_ID。
     */
    public static String getAppId(Context context)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null)
            {
                Object value = info.metaData.get(META_KEY_APP_ID);
                // The manifest parser stores a numeric meta-data value as a number, so
                // String.valueOf turns 123 into "123".
                return value == null ? null : String.valueOf(value);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LOG.logger().error("VdnHelper.getAppId() failed", e);
        }
        // Reached when the manifest has no meta-data or the package lookup fails.
        return null;
    }
}
