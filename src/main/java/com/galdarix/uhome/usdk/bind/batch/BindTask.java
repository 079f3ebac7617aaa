/*
 * Common contract for the batch binders: start or cancel a run and report whether one is active,
 * plus the timeout limits in seconds used by validation, where MAX_TIMEOUT is 600.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * 绑定任务接口
 */
public interface BindTask {

    int MIN_TIMEOUT_PER_DEVICE = 30;

    int MAX_TIMEOUT = MIN_TIMEOUT_PER_DEVICE * 20;

    int MIN_TIMEOUT = 1;

    /**
     * 是否在绑定中
     */
    boolean isBinding();

    /**
     * 开始绑定
     */
    void start();

    /**
     * 取消绑定
     */
    void cancel(ICallback<Void> callback);

    /**
     * 重置状态，默认不做处理
     */
    default void reset() {

    }
}
