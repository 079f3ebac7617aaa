package com.galdarix.uhome.uplus.plugins.permission;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.ArrayList;

/**
 * Platform side of the permission plugin. Every method answers through its callback, and the
 * action classes turn the results into JSON. needRequestNow decides whether a permission dialog is
 * shown right away. openSystemPermission takes a single name, unlike the array-based methods.
 */
public interface UpPermissionPluginDelegate {

    /**
     * 查询权限信息
     * @param permissions 权限集合
     * @param activity Activity
     * @param callback UpBaseCallback
     */
    void queryPermission(String[] permissions, Activity activity, UpBaseCallback<ArrayList<PermissionResult>> callback);

    /**
     * 请求权限
     * @param activity Activity
     * @param needRequestNow 是否需要主动弹出权限框
     * @param callback UpBaseCallback
     */
    void requestPermission(String[] permissions, Activity activity, boolean needRequestNow, UpBaseCallback<ArrayList<PermissionResult>> callback);
    /**
     * 请求权限
     * @param activity Activity
     * @param needRequestNow 是否需要主动弹出权限框
     * @param callback UpBaseCallback
     */
    void requestPermissionV2(String[] permissions, Activity activity, boolean needRequestNow, UpBaseCallback<ArrayList<PermissionResult>> callback);

    /**
     * 录音权限申请
     * @param activity Activity
     * @param callback UpBaseCallback
     */
    void requestRecordAudioPermission(Activity activity, UpBaseCallback<String> callback);

    /**
     * gps是否打开
     * @param activity Activity
     * @param callback UpBaseCallback
     */
    void isGpsEnabled(Activity activity, UpBaseCallback<Boolean> callback);

    /**
     * 查询系统权限信息
     */
    void querySystemPermission(String[] permissions, Activity activity, UpBaseCallback<ArrayList<PermissionResult>> callback);
    /**
     * 跳转系统权限设置
     */
    void openSystemPermission(String permission, UpBaseCallback<Boolean> callback);

}
