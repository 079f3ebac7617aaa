/*
 * Process-wide singleton that wires the discovery plugin up once. init initializes plugin logging
 * and the DiscoverManager in domestic mode, registers a factory for each of the five plugin
 * actions with PluginActionManager under its action name, and then installs
 * DiscoverDeviceProviderImpl as the provider. Every action fetches the provider through
 * getInstance, so init must run before any action executes; until then the provider field is null.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.updiscoverdevice.AppClient;
import com.galdarix.uhome.uplus.updiscoverdevice.DiscoverManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.action.AddDeviceSearchListenerAction;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.action.GetDiscoverDevInfoAction;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.action.GetDiscoverDevInfoListAction;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.action.RemoveDeviceSearchListenerAction;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.action.StartScanAction;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.impl.DiscoverDeviceProviderImpl;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpDiscoverDevicePluginManager implements ManagerInitInterface {

    /**
     * compareAndSet lets exactly one caller run the setup, so repeated or concurrent init calls do
     * nothing after the first.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private DiscoverManager discoverManager;

    private DiscoverDeviceProvider discoverDeviceProvider;

    public void setDiscoverManager(DiscoverManager discoverManager) {
        this.discoverManager = discoverManager;
    }

    public DiscoverManager getDiscoverManager() {
        return discoverManager;
    }

    public DiscoverDeviceProvider getDiscoverDeviceProvider() {
        return discoverDeviceProvider;
    }

    /**
     * A provider set before the first init is replaced by init; one set afterwards stays in place.
     */
    public void setDiscoverDeviceProvider(DiscoverDeviceProvider discoverDeviceProvider) {
        this.discoverDeviceProvider = discoverDeviceProvider;
    }

    /**
     * Private, so the only instance is the one held by Singleton; it takes the DiscoverManager
     * singleton right away.
     */
    private UpDiscoverDevicePluginManager(){
        discoverManager = DiscoverManager.getInstance();
    }

    public static UpDiscoverDevicePluginManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    private static final class Singleton {
        private static final UpDiscoverDevicePluginManager instance = new UpDiscoverDevicePluginManager();
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            UpDiscoverDevicePluginLog.initialize();
            discoverManager.initialize(AppClient.DOMESTIC);
            // Each entry maps the name callers use for an action to a constructor reference that
            // takes a PluginPlatform.
            PluginActionManager.getInstance().appendAction(AddDeviceSearchListenerAction.ACTION_NAME, AddDeviceSearchListenerAction::new);
            PluginActionManager.getInstance().appendAction(RemoveDeviceSearchListenerAction.ACTION_NAME, RemoveDeviceSearchListenerAction::new);
            PluginActionManager.getInstance().appendAction(GetDiscoverDevInfoAction.ACTION_NAME, GetDiscoverDevInfoAction::new);
            PluginActionManager.getInstance().appendAction(StartScanAction.ACTION_NAME, StartScanAction::new);
            PluginActionManager.getInstance().appendAction(GetDiscoverDevInfoListAction.ACTION_NAME, GetDiscoverDevInfoListAction::new);

            // The provider is installed last, after the logger, manager and action factories are
            // set up.
            setDiscoverDeviceProvider(new DiscoverDeviceProviderImpl());
        }
    }
}
