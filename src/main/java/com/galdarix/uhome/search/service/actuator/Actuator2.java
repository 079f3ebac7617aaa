/*
 * Lifecycle contract for an asynchronous task: start, stop, query running or finished state, fetch
 * a result.
 */
package com.galdarix.uhome.search.service.actuator;

public interface Actuator2<R> {

    /**
     * 启动执行
     */
    void start();

    /**
     * 停止执行
     */
    void stop();

    /**
     * 是否正在进行
     */
    boolean isRunning();

    /**
     * 是否已经完成
     */
    boolean isFinished();

    /**
     * 执行结果
     */
    R getResult();
}
