package com.galdarix.uhome.uplus.pluginapi.notification;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * @ClassName NotificationPlugin
 * @description 通知插件
 */
public interface NotificationPlugin extends BasePlugin {

    /**
     * 注册通知监听器
     *
     * @param proxy 通知监听器
     */
    void registerNotificationListener(NotificationListenerProxy proxy);

    /**
     * 取消注册通知监听器
     *
     * @param proxy 通知监听器
     */
    void unregisterNotificationListener(NotificationListenerProxy proxy);

    /**
     * 获取该权限状态
     *
     * @param cls 上下文
     * @return 权限状态值  {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DEFAULT}
     * {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_ENABLED}
     * {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DISABLED}
     * {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DISABLED_USER}
     * {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED}
     */
    int getComponentEnabledSetting(Context cls);

    /**
     * 设置通知的监听器
     *
     * @param cls      上下文
     * @param newState 权限状态值  {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DEFAULT}
     *                 {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_ENABLED}
     *                 {@link android.content.pm.PackageManager#COMPONENT_ENABLED_STATE_DISABLED}
     * @param flags    Optional behavior flags.  {@link android.content.pm.PackageManager#DONT_KILL_APP}
     */
    void setComponentEnabledSetting(Context cls, int newState, int flags);
}
