package com.galdarix.uhome.nebula.log;

import android.content.Context;

import com.galdarix.uhome.nebula.base.NebulaLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nebula part of the log plugin. Its H5 actions are registered by the plugin framework (NebulaPluginsManager), so this
 * manager only keeps the application context, on the first call.
 */
public class NebulaLogManager {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;

    private NebulaLogManager() {
    }

    public static NebulaLogManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().context = context;
            NebulaLog.logger().info("NebulaLogManager initialized");
        }
    }

    public Context getContext() {
        return context;
    }

    private static class Singleton {
        static final NebulaLogManager INSTANCE = new NebulaLogManager();
    }
}
