/*
 * Starts the plugin layer. initialize sets up logging, the transfer manager and the live plugin on
 * every call. The permission manager setup runs only on the first call, guarded by an atomic flag,
 * and the method logs which case occurred along with VERSION.
 */
package com.galdarix.uhome.uplus.plugins.core;

import android.content.Context;

import com.galdarix.uhome.uplus.plugins.core.presentation.TransferManager;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.galdarix.uhome.uppermission.PermissionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginInjection {

    public static final String VERSION = "2.6.1";

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Context context) {
        UpPluginLog.initialize();

        TransferManager.initialize();
        UpLivePlugin.initialize();

        // compareAndSet lets exactly one caller, even among concurrent ones, run onInit; the three
        // calls above it are unguarded and repeat each time.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);

            UpPluginLog.logger().info("UpPlugins@{} is initialized.", VERSION);
        } else {
            UpPluginLog.logger().info("UpPlugins@{} has already been initialized.", VERSION);
        }
    }

    public static UpPluginInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Context context) {

        // 授权管理器
        PermissionManager.getInstance().initialize(context);
    }

    private static class Singleton {
        private static final UpPluginInjection INSTANCE = new UpPluginInjection();
    }

}
