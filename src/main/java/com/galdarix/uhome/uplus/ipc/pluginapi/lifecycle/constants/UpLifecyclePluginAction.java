/*
 * Collects the string constants for the lifecycle plugin. These are action names for querying
 * foreground state and for registering and unregistering listeners and receivers, plus callback
 * names. They also cover the broadcast action, the extra key, and the two message values, AppPause
 * and AppResume, that a broadcast carries.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.lifecycle.constants;

/**
 * The two listener callback names extend REGISTER_LIFECYCLE_LISTENER with a dot and a
 * LifecycleListener method name; for example, notifyBackground gives
 * "UpLifecyclePlugin.registerLifecycleListener.notifyBackground".
 */
public class UpLifecyclePluginAction {
    /** 获取应用是否在前台 */
    public static final String UPLIFECYCLE_IS_FOREGROUND = "UpLifecyclePlugin.isForeground";
    /** 监听应用事件 */
    public static final String REGISTER_LIFECYCLE_LISTENER = "UpLifecyclePlugin.registerLifecycleListener";
    /** 移除对应用事件的监听回调 */
    public static final String UNREGISTER_LIFECYCLE_LISTENER = "UpLifecyclePlugin.unregisterLifecycleListener";
    /** 应用切后台回调 */
    public static final String REGISTER_LIFECYCLE_LISTENER_BACKGROUND = "UpLifecyclePlugin.registerLifecycleListener.notifyBackground";
    /** 应用切前台回调 */
    public static final String REGISTER_LIFECYCLE_LISTENER_FOREGROUND = "UpLifecyclePlugin.registerLifecycleListener.notifyForeground";
    /** 监听应用切前后台 */
    public static final String REGISTER_LIFECYCLE_REGISTER_RECEIVER = "UpLifecyclePlugin.registerReceiver";
    /** 移除对应用前后台的监听回调 */
    public static final String REGISTER_LIFECYCLE_UNREGISTER_RECEIVER = "UpLifecyclePlugin.unregisterReceiver";
    /** broadcast中约定的action */
    public static final String UPLIFECYCLE_BROADCAST_ACTION = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    /** broadcast中约定的Extra名称 */
    public static final String UPLIFECYCLE_BROADCAST_NAME = "messageName";
    /** 应用切后台回调 */
    public static final String UPLIFECYCLE_BROADCAST_APP_PAUSE = "AppPause";
    /** 应用切前台回调 */
    public static final String UPLIFECYCLE_BROADCAST_APP_RESUME = "AppResume";
}
