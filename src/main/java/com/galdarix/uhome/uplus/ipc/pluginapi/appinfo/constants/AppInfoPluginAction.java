/*
 * Defines string keys naming the app-info plugin's queries (debug flag, version name, app ID and
 * key, server environment, client ID), each written as the plugin name, a dot, then the method
 * name.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.constants;

public class AppInfoPluginAction {
    /** 获取是否是DEBUG开关 */
    public static final String IS_DEBUG = "AppInfoPlugin.isDebug";
    /** 获取 VersionName */
    public static final String GET_VERSION_NAME = "AppInfoPlugin.getVersionName";
    /** 获取App ID */
    public static final String GET_APP_ID = "AppInfoPlugin.getAppId";
    /** 获取App Key */
    public static final String GET_APP_KEY = "AppInfoPlugin.getAppKey";
    /** 获取服务端环境 */
    public static final String GET_SERVER_ENV = "AppInfoPlugin.getServerEnv";
    /** 获取ClientId */
    public static final String GET_CLIENT_ID = "AppInfoPlugin.getClientId";
}
