package com.galdarix.uhome.cam.utils;

import com.galdarix.uhome.cam.bean.UDevceBindInfo;

/**
 * Which kind of camera device a type id names. The SDK knows three: the self-developed camera
 * (MQTT + P2P), the Tuya doorbell and the Tuya AI camera. Their type ids are the app ids the
 * binding pages pass (YOUR_HCAMERA_APP_ID, YOUR_HDOOR_APP_ID); the release values are not in the
 * tree, so each kind is matched by its placeholder here.
 */
public class DeviceInfoUtils {

    static final String CAMERA_TYPE_ID = "YOUR_HCAMERA_APP_ID";
    static final String DOORBELL_TYPE_ID = "YOUR_HDOOR_APP_ID";
    static final String CAMERA_TUYA_AI_TYPE_ID = "YOUR_HCAMERA_TUYA_AI_APP_ID";

    public static boolean isCamera(String typeId) {
        return CAMERA_TYPE_ID.equals(typeId);
    }

    public static boolean isDoorBell(String typeId) {
        return DOORBELL_TYPE_ID.equals(typeId);
    }

    public static boolean isCameraTuyaAi(String typeId) {
        return CAMERA_TUYA_AI_TYPE_ID.equals(typeId);
    }

    /** The name a newly bound device gets. */
    public static String getDefaultDeviceName(String typeId) {
        if (isDoorBell(typeId)) {
            return "可视门铃";
        }
        return "摄像机";
    }

    /** The cloud device id the bind answer gave to mac (compared ignoring case); null if none. */
    public static String getDeviceId(String mac, UDevceBindInfo bindInfo) {
        if (mac == null || bindInfo == null || bindInfo.getDevices() == null) {
            return null;
        }
        for (UDevceBindInfo.BindDevice device : bindInfo.getDevices()) {
            if (mac.equalsIgnoreCase(device.getMac())) {
                return device.getDeviceId();
            }
        }
        return null;
    }

    /**
     * The Tuya product code the pairing query takes for a type id. The release table is not in the
     * tree; the type id is passed on as it is.
     */
    public static String getProductCodeFromTypeId(String typeId) {
        return typeId;
    }
}
