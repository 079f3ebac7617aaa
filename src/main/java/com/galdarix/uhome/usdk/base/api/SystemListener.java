package com.galdarix.uhome.usdk.base.api;

/**
 * Notified of app foreground/background and screen on/off changes. Listeners are held by
 * SDKManager.addSystemListener.
 */
public interface SystemListener {
    /**
     * app前后台切换监听
     *
     * @param foreground true--front  false--Background
     */
    void onAppStateChanged(boolean foreground);

    /**
     * 手机亮灭屏切换
     *
     * @param isScreenOn true--screen on
     *                   false--screen off
     */
    void onScreenStateChanged(boolean isScreenOn);
}
