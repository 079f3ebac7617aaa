package com.galdarix.uhome.uplus.hainer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.galdarix.uhome.uplus.hainer";
    public static final String BUILD_TYPE = "release";
    public static final String HAINER_VERSION = "1.1.0.20250219134811";
}
