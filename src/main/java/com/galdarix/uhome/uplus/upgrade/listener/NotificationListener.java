package com.galdarix.uhome.uplus.upgrade.listener;

/**
 * 下载通知栏的监听.
 */
public interface NotificationListener {

    /**
     * 不在通知栏显示下载时, 清除已有的下载通知.
     */
    void onNotificationClear();
}
