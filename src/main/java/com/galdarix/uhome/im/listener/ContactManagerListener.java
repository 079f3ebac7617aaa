package com.galdarix.uhome.im.listener;

/**
 * 联系人(联系人、群组、聊天室)管理器监听
 */
public interface ContactManagerListener {
    /**
     * 当联系人(联系人、群组、聊天室)列表刷新时回调此方法
     */
    void onContactListChanged();
}
