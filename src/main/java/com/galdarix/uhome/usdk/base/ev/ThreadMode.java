package com.galdarix.uhome.usdk.base.ev;

/**
 * 事件处理线程类型
 */
public enum ThreadMode {

    /**
     * 在线程池中处理事件
     */
    POOL,

    /**
     * 在主线程中处理事件
     */
    MAIN,

    /**
     * 当前的线程进行处理
     */
    CURRENT

}
