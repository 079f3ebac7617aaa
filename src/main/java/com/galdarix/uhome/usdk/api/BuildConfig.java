package com.galdarix.uhome.usdk.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.galdarix.uhome.usdk.api";
  public static final String BUILD_TYPE = "buildPhone";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 931;
  public static final String VERSION_NAME = "10.4.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.galdarix.uhome.usdk.api";
  public static final String RELEASE_VERSION = "10.4.0";
  public static final int RELEASE_TYPE = 1;
  public static final String RELEASE_TYPE_NAME = "Phone";
  public static final String RELEASE_DATE = "20250107193423";
}
