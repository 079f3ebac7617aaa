/*
 * Names the permission categories as lowercase string keys; Limit48hManager uses several as keys
 * of its action table, and OpenSystemPermission compares against BLUETOOTH.
 */
package com.galdarix.uhome.uppermission.config;

public interface ContainerParamConfig {
    String MEDIA = "media";

    String STORAGE = "storage";

    String MICROPHONE = "microphone";

    String CAMERA = "camera";

    String LOCATION = "location";

    String NOTIFICATION = "notification";

    String ACTIVITY_RECOGNITION = "activity_recognition";

    String PHONE = "phone";

    String BLUETOOTH = "bluetooth";

    String WIFI = "wifi";
}
