/*
 * Maps each permission item to the Android permission strings it stands for. The group items
 * LOCATION, STORAGE and MEDIA repeat the strings of their sub-items, so one string can belong to
 * several items.
 */
package com.galdarix.uhome.uppermission;

import android.Manifest;

/**
 * 权限项：一个权限项对应一个或多个系统权限字符串。LOCATION、STORAGE、MEDIA是权限组，
 * 其后的细分项各对应组内的一个权限。
 */
public enum Permission {
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    LOCATION_FINE(Manifest.permission.ACCESS_FINE_LOCATION),
    LOCATION_COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
    STORAGE_W(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    STORAGE_R(Manifest.permission.READ_EXTERNAL_STORAGE),
    BLUETOOTH("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"),
    POST_NOTIFICATIONS("android.permission.POST_NOTIFICATIONS"),
    ACTIVITY_RECOGNITION("android.permission.ACTIVITY_RECOGNITION"),
    MEDIA("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"),
    MEDIA_IMAGES("android.permission.READ_MEDIA_IMAGES"),
    MEDIA_VIDEO("android.permission.READ_MEDIA_VIDEO");

    /**
     * getPermissionStr returns this array itself rather than a copy, so a write into the returned
     * array changes the item for every caller.
     */
    private final String[] permission;

    Permission(String... permission) {
        this.permission = permission;
    }

    /**
     * 该权限项的全部系统权限字符串
     */
    public String[] getPermissionStr() {
        return permission;
    }
}
