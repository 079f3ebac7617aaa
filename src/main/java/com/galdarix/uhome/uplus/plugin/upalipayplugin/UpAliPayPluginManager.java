/*
 * Sets up the Alipay plugin once per process. Setup starts logging, installs the default task
 * provider in AliPayManager, and registers the order and auth actions with PluginActionManager
 * under their ACTION codes. init registers constructor references, while opInit registers
 * class-name strings that are resolved by name. Both methods share one flag, so whichever runs
 * first does the setup and the other does nothing.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayAuthAction;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayOrderAction;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.impl.UpAliPayImpl;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAliPayPluginManager implements ManagerInitInterface {
    /**
     * compareAndSet lets exactly one caller of init or opInit through, even when they are called
     * concurrently or repeatedly.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private static final class Singleton {
        private static final UpAliPayPluginManager instance = new UpAliPayPluginManager();
    }

    private UpAliPayPluginManager() {
    }

    public static UpAliPayPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            Log.logger().info("UpAliPayPluginManager init");
            // Overwrites any provider set earlier on AliPayManager, so a custom provider must be
            // set after this runs to take effect.
            AliPayManager.getInstance().setSignRequestProvider(new UpAliPayImpl());
            //注册Action
            PluginActionManager.getInstance().appendAction(UpAliPayOrderAction.ACTION, UpAliPayOrderAction::new);
            PluginActionManager.getInstance().appendAction(UpAliPayAuthAction.ACTION, UpAliPayAuthAction::new);
        }
    }

    public void opInit() {
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            Log.logger().info("UpAliPayPluginManager opInit");
            AliPayManager.getInstance().setSignRequestProvider(new UpAliPayImpl());
            //注册Action，按类名查找
            PluginActionManager.getInstance().appendActionClassString(UpAliPayOrderAction.ACTION, "com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayOrderAction");
            PluginActionManager.getInstance().appendActionClassString(UpAliPayAuthAction.ACTION, "com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayAuthAction");
        }
    }

}
