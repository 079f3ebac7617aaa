package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.app.Activity;

/**
 * A contract for checking whether a switch can be enabled, turning it on, and opening its settings
 * page.
 */
public interface INetworkConfig {
    /***
     * 判断开关是否可开启
     * @param callback  返回操作结果
     */
    void isSwitchEnable(OnSwitchEnableCallback callback);

    /***
     * 打开开关
     * @param activity
     * @param callback 返回操作结果
     */
    void turnOnSwitch(Activity activity, OnBaseResultCallback callback);

    /***
     *   跳转设置页面
     * @param activity
     * @param callback  返回操作结果
     */
    void jumpToSettingPage(Activity activity, OnJumpSettingPageCallBack callback);
}
