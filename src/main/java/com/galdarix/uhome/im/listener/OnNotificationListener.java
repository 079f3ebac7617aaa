package com.galdarix.uhome.im.listener;

import com.galdarix.uhome.im.entity.Notification;

/**
 * 通知监听
 */
public interface OnNotificationListener {

    /**
     * 有通知到来时回调此方法
     * @param notification 通知
     */
    void onNotify(Notification notification);
}
