/*
 * Creates named daemon threads for executors. Each thread is named prefix-N from a counter held in
 * the factory itself and gets the configured priority. When nonBlocking is set, the thread is
 * built as a type that carries RxJava's NonBlockingThread marker.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import io.reactivex.internal.schedulers.NonBlockingThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class DevicePluginThreadFactroy extends AtomicLong implements ThreadFactory {

    private String prefix;

    private int priority;

    private boolean nonBlocking;

    public DevicePluginThreadFactroy(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public DevicePluginThreadFactroy(String prefix,  int priority) {
        this(prefix, priority, false);
    }

    public DevicePluginThreadFactroy(String prefix, int priority, boolean nonBlocking) {
        this.prefix = prefix;
        this.priority = priority;
        this.nonBlocking = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter is the AtomicLong this class extends, so names start at prefix-1 and stay
        // unique even when threads are created concurrently.
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        if (nonBlocking) {
            t = new DevicePluginThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        // Daemon threads never keep the JVM alive on their own.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "DevicePluginThreadFactroy[" + prefix + "]";
    }

    private static final class DevicePluginThread extends Thread implements NonBlockingThread {
        DevicePluginThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
