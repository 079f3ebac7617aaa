/*
 * Reports an OS name and a three-part OS version string. getOSName and getOSVersion test the
 * vendor systems in the same order, OS_HARMONY before OS_HYPER, and fall back to plain Android.
 * Vendor checks and version values are read through reflection, with every failure caught and
 * turned into false or an empty value.
 */
package com.galdarix.uhome.uplus.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class GioTraceUtil {
    public static final String OS_ANDROID = "Android";
    public static final String OS_HYPER = "Hyper";
    public static final String OS_HARMONY = "Harmony";

    public static String getOSName() {
        if (isHarmonyOs()) {
            return OS_HARMONY;
        }
        if (isHyperOs()) {
            return OS_HYPER;
        }
        return OS_ANDROID;
    }

    public static String getOSVersion() {
        String version;
        if (isHarmonyOs()) {
            version = getHarmonyVersion();
        } else if (isHyperOs()) {
            version = getHyperVersion();
        } else {
            version = Build.VERSION.RELEASE;
        }
        return formatVersion(version);
    }

    /**
     * Pads a version to three dot-separated parts: "12" becomes "12.0.0" and "12.1" becomes
     * "12.1.0". Three or more parts are returned unchanged, and null or empty input gives "".
     */
    private static String formatVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        int size = version.split("\\.").length;
        switch (size) {
            case 1:
                version += ".0.0";
                break;
            case 2:
                version += ".0";
                break;
        }
        return version;
    }

    // 判断是否鸿蒙系统
    private static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked with the class object as its receiver, which reflection
            // ignores for a static method. A missing class or method lands in the catch and counts
            // as not this system.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (osBrand == null) {
                return false;
            }
            return OS_HARMONY.equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    private static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    // 判断是否hyperOS系统
    private static boolean isHyperOs() {
        // Both the brand match and a non-empty version property are required, so a device of that
        // brand without the property reports OS_ANDROID.
        return "Xiaomi".equalsIgnoreCase(Build.BRAND)
                && !TextUtils.isEmpty(getHyperVersion());
    }

    private static String getHyperVersion() {
        return getProp("ro.mi.os.version.name", "");
    }

    /**
     * Reads the property through the hidden SystemProperties.get. An empty result and any
     * reflection failure both fall back to defaultValue.
     */
    private static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(systemProperties, property);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
