/*
 * Creates threads named by a caller-supplied label and a counter, for example
 * "UpDevice_UpThreadPool_1" for the first thread of that label.
 */
package com.galdarix.uhome.updevice;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class UpDeviceThreadFactory implements ThreadFactory {
    AtomicInteger count = new AtomicInteger(0);
    private String className;

    public UpDeviceThreadFactory(String className) {
        this.className = className;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes numbering start at 1 and stay unique per factory instance across
        // threads.
        int newNumber = count.incrementAndGet();
        UpDeviceLog.logger().debug("createThread UpDevice_"+ className + "_" +newNumber);
        return new Thread(r,"UpDevice_"+ className + "_" +newNumber);
    }
}
