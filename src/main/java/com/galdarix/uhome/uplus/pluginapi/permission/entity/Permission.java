/*
 * Maps each permission group a caller can request to one or more Android manifest permission
 * strings, which a plugin reads back through getPermissionStr.
 */
package com.galdarix.uhome.uplus.pluginapi.permission.entity;

import android.Manifest;

public enum  Permission {
    CAMERA(Manifest.permission.CAMERA),//相机
    /**
     * LOCATION and STORAGE each hold two strings, so one value asks for both fine and coarse
     * location, or both write and read storage.
     */
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION),//粗、精定位
    LOCATION_FINE(Manifest.permission.ACCESS_FINE_LOCATION),//精定位
    LOCATION_COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),//粗定位
    MICROPHONE(Manifest.permission.RECORD_AUDIO),//麦克风录音
    PHONE(Manifest.permission.READ_PHONE_STATE),//手机信息
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE),//外部存储读写
    STORAGE_W(Manifest.permission.WRITE_EXTERNAL_STORAGE),//外部存储写
    STORAGE_R(Manifest.permission.READ_EXTERNAL_STORAGE);//外部存储读
    /**
     * 一个权限项的权限（可能有多个）
     */
    private String[] permission;

    Permission(String... permission){
        this.permission = permission;
    }

    /**
     * 获取该权限项的所有权限字符串组
     *
     * @return 权限字符串组
     */
    public String[] getPermissionStr(){
        // Returns the array the constant itself holds, so anything written into it changes that
        // constant for every later caller.
        return permission;
    }
}
