/*
 * Reports the release model, version and date of three modules by reading static fields of their
 * BuildConfig classes through BeanUtil.getStaticFieldValue. Every value is read once, when this
 * class is initialized, and then returned unchanged. A module whose class or field is absent
 * yields an empty string. The two invoke helpers classify a class name by package substring.
 */
package com.galdarix.library.common.util;

/**
 * uSDK Build Config获取工具
 */
public class BuildConfigUtil {

    private BuildConfigUtil() {
        // nothing
    }

    private static final String BASE_PKG_NAME = "com.galdarix.uhome.usdk.base";
    private static final String SDK_PKG_NAME = "com.galdarix.uhome.usdk";
    private static final String SDA_PKG_NAME = "com.galdarix.uhome.smart";

    private static final String FIELD_RELEASE_TYPE_NAME = "RELEASE_TYPE_NAME";
    private static final String FIELD_RELEASE_VERSION = "RELEASE_VERSION";
    private static final String FIELD_RELEASE_DATE = "RELEASE_DATE";

    private static final String BASE_BUILD_CLASS = BASE_PKG_NAME + ".BuildConfig";
    private static final String SDK_BUILD_CLASS = SDK_PKG_NAME + ".api.BuildConfig";
    private static final String SDA_BUILD_CLASS = SDA_PKG_NAME + ".BuildConfig";

    /**
     * The class-name constants above are compile-time constants, so they are already set when
     * these initializers run.
     */
    private static final String BASE_MODEL = BeanUtil.getStaticFieldValue(BASE_BUILD_CLASS, FIELD_RELEASE_TYPE_NAME);
    private static final String BASE_VERSION = BeanUtil.getStaticFieldValue(BASE_BUILD_CLASS, FIELD_RELEASE_VERSION);
    private static final String BASE_RELEASE_DATE = BeanUtil.getStaticFieldValue(BASE_BUILD_CLASS, FIELD_RELEASE_DATE);


    private static final String SDK_MODEL = BeanUtil.getStaticFieldValue(SDK_BUILD_CLASS, FIELD_RELEASE_TYPE_NAME);
    private static final String SDK_VERSION = BeanUtil.getStaticFieldValue(SDK_BUILD_CLASS, FIELD_RELEASE_VERSION);

    private static final String SMART_MODEL = BeanUtil.getStaticFieldValue(SDA_BUILD_CLASS, FIELD_RELEASE_TYPE_NAME);
    private static final String SMART_VERSION = BeanUtil.getStaticFieldValue(SDA_BUILD_CLASS, FIELD_RELEASE_VERSION);

    //===========================usdk-basic

    public static String baseModel() {
        return BASE_MODEL;
    }

    public static String baseVersion() {
        return BASE_VERSION;
    }

    public static String baseReleaseDate() {
        return BASE_RELEASE_DATE;
    }

    //===========================usdk

    public static String uSDKModel() {
        return SDK_MODEL;
    }

    public static String uSDKVersion() {
        return SDK_VERSION;
    }


    //===========================sda

    public static String smartDeviceModel() {
        return SMART_MODEL;
    }

    public static String smartDeviceVersion() {
        return SMART_VERSION;
    }

    //===========================utils

    /**
     * 根据类名判断是SDK内部调用，还是SDA调用
     */
    public static boolean isUSDKInvoke(String clsName) {
        // A plain substring test: names in the base package also match, since SDK_PKG_NAME is a
        // prefix of BASE_PKG_NAME, and a null name throws NullPointerException.
        return clsName.contains(SDK_PKG_NAME);
    }

    public static boolean isSDAInvoke(String clsName) {
        return clsName.contains(SDA_PKG_NAME);
    }
}
