package com.galdarix.ai.uaikit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galdarix.ai.uaikit";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_VERSION = "0fc1047";
  public static final String COMMIT_INFO = "0fc1047 update sdk 2.10.5-beta.37";
  public static final String PACKAGE_DATE = "2024-12-03 08:42:09";
}
