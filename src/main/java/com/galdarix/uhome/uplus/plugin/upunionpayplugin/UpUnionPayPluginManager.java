/*
 * Singleton that sets up the UnionPay plugin once: it initializes the plugin log, registers the
 * "unionPayOrder" and "unionPayIsInstalled" actions with the shared PluginActionManager, and
 * installs UnionPayProviderImpl as the provider. init and optInit share one flag, so whichever
 * runs first does the work and the other does nothing. They differ only in that init registers
 * constructor references while optInit registers action class names as strings.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.CheckUnionPayInstallAction;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.UpUnionPayOrderAction;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.impl.UnionPayProviderImpl;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpUnionPayPluginManager implements ManagerInitInterface {

    /**
     * Shared by init and optInit; it is set by the first successful compareAndSet and never reset.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpUnionPayPluginManager(){}

    private static final class Singleton{
        private static final UpUnionPayPluginManager instance = new UpUnionPayPluginManager();
    }

    public static UpUnionPayPluginManager getInstance(){
        return UpUnionPayPluginManager.Singleton.instance;
    }

    private UnionPayProvider unionPayProvider;

    public UnionPayProvider getUnionPayProvider(){
        return unionPayProvider;
    }

    /**
     * A provider set before init or optInit is replaced when that call runs; one set afterwards
     * stays.
     */
    public void setUnionPayProvider(UnionPayProvider unionPayProvider) {
        this.unionPayProvider = unionPayProvider;
    }

    @Override
    public void init() {

        if (isInit.compareAndSet(false, true)) {

            UpUnionPayPluginLog.logger().info("UpUnionPayPluginManager init");

            UpUnionPayPluginLog.initialize();

            // Registers constructor references as action factories, where optInit passes the same
            // actions as class name strings.
            PluginActionManager.getInstance().appendAction("unionPayOrder", UpUnionPayOrderAction::new);
            PluginActionManager.getInstance().appendAction("unionPayIsInstalled", CheckUnionPayInstallAction::new);

            setUnionPayProvider(new UnionPayProviderImpl());
        }

    }

    public void optInit() {

        if (isInit.compareAndSet(false, true)) {

            UpUnionPayPluginLog.initialize();
            UpUnionPayPluginLog.logger().info("UpUnionPayPluginManager optInit");

            PluginActionManager.getInstance().appendActionClassString("unionPayOrder", "com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.UpUnionPayOrderAction");
            PluginActionManager.getInstance().appendActionClassString("unionPayIsInstalled", "com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.CheckUnionPayInstallAction");

            setUnionPayProvider(new UnionPayProviderImpl());

        }

    }

}
