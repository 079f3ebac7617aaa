/*
 * Defines the permission group identifiers used for the Limit48h records, plus a nested set of
 * storage keys written in the "android.permission.X" style.
 */
package com.galdarix.uhome.uppermission;

public interface Limit48hConstant {

  String LOCATION = "location";

  String PHONE = "phone";

  String BLUETOOTH = "bluetooth";

  String STORAGE = "storage";

  String MICROPHONE = "microphone";

  String CAMERA = "camera";

  String MEDIA = "media";

  String ACTIVITY_RECOGNITION = "recognition";

  String NOTIFICATION = "notification";

  /**
   * Storage keys are listed in the same order as the group identifiers above, one key per
   * identifier, but nothing in this file links the two sets.
   */
  interface StorageKey{

    String KEY_LOCATION = "android.permission.Location";

    String KEY_PHONE = "android.permission.Phone";

    String KEY_BLUETOOTH = "android.permission.Bluetooth";

    String KEY_STORAGE = "android.permission.Storage";

    String KEY_MICROPHONE = "android.permission.Microphone";

    String KEY_CAMERA = "android.permission.Camera";

    String KEY_MEDIA = "android.permission.Media";

    String KEY_RECOGNITION = "android.permission.Recognition";

    String KEY_NOTIFICATION = "android.permission.Notification";

  }

}
