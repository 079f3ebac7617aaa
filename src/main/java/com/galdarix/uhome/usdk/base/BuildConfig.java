package com.galdarix.uhome.usdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdarix.uhome.usdk.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 990;
  public static final String VERSION_NAME = "4.4.0";
  public static final String RELEASE_VERSION = "4.4.0";
  public static final String RELEASE_DATE = "20241227175845";
  public static final int RELEASE_TYPE = 0;
  public static final String RELEASE_TYPE_NAME = "Base";
}
