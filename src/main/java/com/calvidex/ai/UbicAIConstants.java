/*
 * Version and build constants, each read once from UbicAIJNI when the interface is initialized.
 * UbicAI implements this interface, so they are also reachable through that class.
 */
package com.calvidex.ai;

public interface UbicAIConstants {
  /**
   * These are not compile-time constants, because the values come from calls made at
   * initialization.
   */
  public final static int UAI_VERSION_MAJOR = UbicAIJNI.UAI_VERSION_MAJOR_get();
  public final static int UAI_VERSION_MINOR = UbicAIJNI.UAI_VERSION_MINOR_get();
  public final static int UAI_VERSION_PATCH = UbicAIJNI.UAI_VERSION_PATCH_get();
  public final static String UAI_GIT_TAG = UbicAIJNI.UAI_GIT_TAG_get();
  public final static String UAI_GIT_DESCRIBE = UbicAIJNI.UAI_GIT_DESCRIBE_get();
  public final static String UAI_BUILD_USER = UbicAIJNI.UAI_BUILD_USER_get();
  public final static String UAI_BUILD_DATE = UbicAIJNI.UAI_BUILD_DATE_get();
  public final static String UAI_CA_PATH = UbicAIJNI.UAI_CA_PATH_get();
}
