/*
 * Sets up the infrared plugin once and holds the system API provider it uses. init registers two
 * infrared actions with PluginActionManager by class name, so their classes are loaded only when
 * an action is first looked up.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.infraredplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.SystemApiProvider;
import com.galdarix.uhome.uplus.plugin.infraredplugin.provider.impl.SystemApiProviderImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpInfraredPluginManager {
    private AtomicBoolean hasInit;
    private SystemApiProvider systemApiProvider;

    private static final class Singleton {
        private static final UpInfraredPluginManager INSTANCE = new UpInfraredPluginManager();
    }

    private UpInfraredPluginManager() {
        hasInit = new AtomicBoolean(false);
    }

    public static UpInfraredPluginManager getInstance() {
        return UpInfraredPluginManager.Singleton.INSTANCE;
    }

    public void init(Context context) {
        // getAndSet lets only the first call, even across threads, run the setup; later calls
        // return at once.
        if (hasInit.getAndSet(true)) {
            return;
        }
        Log.initialize();
        PluginActionManager.getInstance().appendActionClassString("isSupportInfraredAction",
                "com.galdarix.uhome.uplus.plugin.infraredplugin.action.IsSupportInfraredAction");
        PluginActionManager.getInstance().appendActionClassString("sendInfraredCommandAction",
                "com.galdarix.uhome.uplus.plugin.infraredplugin.action.SendInfraredCommandAction");
    }

    public SystemApiProvider getSystemApiProvider() {
        // The default provider is created lazily; passing null to the setter makes the next call
        // create a fresh default.
        if (null == systemApiProvider) {
            systemApiProvider = new SystemApiProviderImpl();
        }
        return systemApiProvider;
    }

    public void setSystemApiProvider(SystemApiProvider systemApiProvider) {
        this.systemApiProvider = systemApiProvider;
    }
}
