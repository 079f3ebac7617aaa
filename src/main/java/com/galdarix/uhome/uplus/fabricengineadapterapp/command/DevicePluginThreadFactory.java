/*
 * Creates named daemon threads for executors, numbering them with a counter inherited from
 * AtomicLong and optionally marking them with RxJava's NonBlockingThread interface. The shorter
 * constructors default to normal priority and ordinary threads.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import io.reactivex.internal.schedulers.NonBlockingThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class DevicePluginThreadFactory extends AtomicLong implements ThreadFactory {
    private String prefix;
    private int priority;
    private boolean nonBlocking;

    public DevicePluginThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public DevicePluginThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public DevicePluginThreadFactory(String prefix, int priority, boolean nonBlocking) {
        this.prefix = prefix;
        this.priority = priority;
        this.nonBlocking = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at zero and is incremented before use, so with prefix
        // BatchOperateScheduler the first two threads are BatchOperateScheduler-1 and
        // BatchOperateScheduler-2, with no duplicate numbers even under concurrent calls.
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        if (nonBlocking) {
            t = new DevicePluginThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        // Every thread is a daemon, so these pools do not keep the process alive.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "DevicePluginThreadFactroy[" + prefix + "]";
    }

    /**
     * Adds no behaviour of its own; it exists only so RxJava can recognise threads from this
     * factory as NonBlockingThread.
     */
    private static final class DevicePluginThread extends Thread implements NonBlockingThread {

        DevicePluginThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
