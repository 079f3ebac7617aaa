/*
 * Keeps one process-wide object that owns the scheduler and, once initialize has run, the
 * UpDeviceManager. initialize sets up both loggers before it builds the manager with this
 * scheduler, and getManager returns null until then.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.data.source.UpDeviceDataSource;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 用于初始化Device 运行时必须的接口；
 *
 */
public final class UpDeviceInjection {

    private final UpDeviceScheduler scheduler;

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicReference<UpDeviceManager> devMgrRef = new AtomicReference<>();

    public static void initialize(UpDeviceToolkit toolkit, UpDeviceDataSource stream) {
        getInstance().onInit(toolkit, stream);
    }

    public static UpDeviceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private UpDeviceInjection() {
        scheduler = new UpAndroidScheduler();
    }

    private void onInit(UpDeviceToolkit toolkit, UpDeviceDataSource source) {

        if (initialized.get()) {
            return;
        }

        UpDeviceLog.initialize();

        UpDeviceApiLog.initialize();

        devMgrRef.set(new UpDeviceManager(this.scheduler, toolkit, source));

        initialized.set(true);
    }

    public UpDeviceManager getManager() {
        return devMgrRef.get();
    }

    public UpDeviceScheduler getScheduler() {
        return scheduler;
    }

    private static class Singleton {

        /**
         * The nested holder class is initialized on the first getInstance call, so the JVM creates
         * the instance and its scheduler lazily and only once.
         */
        private static final UpDeviceInjection INSTANCE = new UpDeviceInjection();
    }
}
