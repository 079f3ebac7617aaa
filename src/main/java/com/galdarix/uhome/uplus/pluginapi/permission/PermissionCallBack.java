package com.galdarix.uhome.uplus.pluginapi.permission;

import com.galdarix.uhome.uplus.pluginapi.permission.entity.PermissionError;

import java.util.List;

/**
 * @ClassName PermissionCallBack
 * @description 权限申请结束后回调接口
 */
public interface PermissionCallBack {
    /**
     * 权限申请结束后回调
     *
     * @param forever            当前权限申请是否非永久性权限
     * @param granted            已允许后的权限
     * @param denied             已拒绝的权限
     */
    void onResult(boolean  forever , List<String> granted, List<String> denied);

    /**
     * 权限申请过程中异常回调
     *
     * @param exception  异常信息
     */
    void onError(PermissionError exception);

}
