package com.galdarix.uhome.uplus.pluginapi.permission;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;
import com.galdarix.uhome.uplus.pluginapi.permission.entity.Permission;

import java.util.EnumSet;

/**
 * @ClassName PermissionPlugin
 * @description 权限插件
 */
public interface PermissionPlugin extends BasePlugin {

    /**
     * 权限请求
     *
     * @param permissions 权限 {@link Permission}
     * @param callBack 回调
     */
    void requestPermission(EnumSet<Permission> permissions ,PermissionCallBack callBack);

    /**
     * 权限问题
     *
     * @param context 上下文
     * @param permissions 权限 {@link Permission}
     * @param callBack 回调
     */
    void checkPermission(Context context, EnumSet<Permission> permissions ,PermissionCallBack callBack);
}
