package com.galdarix.uhome.usdk.base.ev;

/**
 * 事件订阅者接口
 */
public interface ISubscriber {

    /**
     * 事件
     *
     * @param event 消息
     */
    void onEvent(Event event);

}
