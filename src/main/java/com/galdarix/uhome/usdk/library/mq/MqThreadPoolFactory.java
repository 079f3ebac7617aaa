/*
 * Runs a task on whatever executor the caller supplies; Settings requires one.
 */
package com.galdarix.uhome.usdk.library.mq;

public interface MqThreadPoolFactory {
    void execute(Runnable command);
}
