/*
 * Callback receiving a thread and the throwable it left uncaught.
 */
package com.galdarix.uhome.usdk.base.api;

public interface UncaughtExceptionListener {
    void uncaughtException(Thread t, Throwable e);
}
