package com.galdarix.uhome.im.listener;

/**
 * 事件处理
 */
public interface ImEventListener {

    /**
     * 关键事件发生时回调此方法
     *
     * @param event 事件
     * @return 是否拦截
     */
    boolean onEvent(ImEvent event);
}
