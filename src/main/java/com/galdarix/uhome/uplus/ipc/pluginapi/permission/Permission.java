/*
 * Maps each permission group to one or more Android manifest permission strings. LOCATION and
 * STORAGE each hold two strings and every other constant holds one; getPermissionStr returns the
 * array the constructor received.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.permission;

import android.Manifest;

public enum  Permission {

    /** 调用相机权限 */
    CAMERA( Manifest.permission.CAMERA),

    /** Location */
    LOCATION( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    /** 访问精准定位权限 */
    LOCATION_FINE(Manifest.permission.ACCESS_FINE_LOCATION),
    /** 访问大致定位权限 */
    LOCATION_COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),

    /** 调用麦克风权限 */
    MICROPHONE(Manifest.permission.RECORD_AUDIO),

    /** 获取电话状态权限 */
    PHONE(Manifest.permission.READ_PHONE_STATE),

    /** Storage */
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
    /** 写入存储权限 */
    STORAGE_W(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    /** 读取存储权限 */
    STORAGE_R(Manifest.permission.READ_EXTERNAL_STORAGE);


    Permission(String... permission) {
        this.permission = permission;
    }

    private String[] permission;

    /**
     * Returns the stored array itself rather than a copy, so writes into it persist for that
     * constant.
     */
    public String[] getPermissionStr() {
        return permission;
    }
}
