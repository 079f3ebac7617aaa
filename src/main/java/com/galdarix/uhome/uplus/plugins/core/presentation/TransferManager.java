package com.galdarix.uhome.uplus.plugins.core.presentation;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Page transfers of the plugins' presentation layer; UpPluginInjection starts it on each
 * initialize call, and it sets itself up once.
 */
public class TransferManager {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize() {
        if (initialized.compareAndSet(false, true)) {
            UpPluginLog.logger().info("TransferManager is initialized.");
        }
    }
}
