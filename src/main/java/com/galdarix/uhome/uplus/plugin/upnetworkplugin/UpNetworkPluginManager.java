/*
 * Singleton that sets up the network plugin once. It initializes logging, installs
 * NetworkProviderImpl into NetworkManager, and maps five action names to class-name strings in
 * PluginActionManager. It also lazily creates the one UpPluginNetworkHelper, passing it the
 * GrowingIO interface stored by init(GrowingIOInterface).
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.impl.NetworkProviderImpl;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpNetworkPluginManager implements ManagerInitInterface {

    /**
     * Set only by init(GrowingIOInterface) and read only when the helper is first created. A
     * helper built before this is set keeps a null interface.
     */
    private GrowingIOInterface growingIOInterface;


    private UpNetworkPluginManager() {
    }

    public static UpNetworkPluginManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static final class Singleton {
        private static final UpNetworkPluginManager instance = new UpNetworkPluginManager();
    }

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpPluginNetworkHelper upPluginNetworkHelper;

    /**
     * Built on the first call and reused afterwards. UpPluginNetworkHelper registers and
     * unregisters the instance returned here, so both calls must refer to this same object.
     */
    public UpPluginNetworkHelper getUpPluginNetworkHelper() {
        if (upPluginNetworkHelper == null) {
            upPluginNetworkHelper = new UpPluginNetworkHelper(growingIOInterface);
        }
        return upPluginNetworkHelper;
    }

    @Override
    public void init() {
        // The setup body runs at most once; later calls do nothing.
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            NetworkManager.getInstance().setNetworkProvider(new NetworkProviderImpl());

            // Actions are registered by fully qualified class name as strings, paired with the
            // action name that selects them.
            PluginActionManager.getInstance().appendActionClassString("isOnlineForNetwork", "com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpOnLineAction");
            PluginActionManager.getInstance().appendActionClassString("isOnlinePingForNetwork", "com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpOnLinePingAction");
            PluginActionManager.getInstance().appendActionClassString("getNetworkInfoForNetwork", "com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpNetInfoAction");
            PluginActionManager.getInstance().appendActionClassString("addNetStateEventListenerForNetwork", "com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpAddNetStateEventListenerAction");
            PluginActionManager.getInstance().appendActionClassString("removeNetStateEventListenerForNetwork", "com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpRemoveNetStateEventListenerAction");
        }
    }

    public void init(GrowingIOInterface growingIOInterface) {
        // The interface is stored before init runs, so it is kept even when init has already run
        // and returns without doing anything.
        this.growingIOInterface = growingIOInterface;
        init();
    }
}
