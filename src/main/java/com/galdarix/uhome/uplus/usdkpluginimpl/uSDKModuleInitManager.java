/*
 * Initializes Log and registers a USDKModule as the uSDKPlugin implementation with
 * UplusPluginManager, at most once per process.
 */
package com.galdarix.uhome.uplus.usdkpluginimpl;

import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager;
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

public class uSDKModuleInitManager {

    private AtomicBoolean hasInit = new AtomicBoolean(false);

    public static uSDKModuleInitManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void init() {
        // getAndSet flips the flag atomically, so concurrent or repeated calls after the first
        // return without registering again.
        if (hasInit.getAndSet(true)) {
            return;
        }

        Log.initialize();
        UplusPluginManager.getInstance().registerPlugin(uSDKPlugin.class, new USDKModule());
    }

    private static final class Singleton {
        private static final uSDKModuleInitManager INSTANCE = new uSDKModuleInitManager();
    }
}
