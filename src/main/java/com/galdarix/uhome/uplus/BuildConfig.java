package com.galdarix.uhome.uplus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galdarix.uhome.uplus";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "shengchan";
    public static final int VERSION_CODE = 2025031218;
    public static final String VERSION_NAME = "9.3.0";
    public static final String PLATFORM_QMSIC = "YOUR_PLATFORM_PRIVATE_KEY";
    public static final String HAINER_DEBUG_ENABLE = "HAINER_DEBUG_FALSE";
}
