/*
 * Initializes the network-config plugin once and publishes its entry points. init() sets up
 * logging, then NetworkConfigManager, then registers each action factory with PluginActionManager
 * under a name ending in ForNetworkConfigPlugin, and finally installs a NetworkConfigProviderImpl
 * as the provider. The class is a holder-idiom singleton with a private constructor. Until init()
 * has run, getNetworkConfigProvider() returns null unless setNetworkConfigProvider was called
 * first.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.AddNetworkConnectChangeListenerAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.ConnectWiFiAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.GetCacheWiFiListAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.GetConfigRouterInfoAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.GetNetworkConfigurableInfoAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.GetRouterIPAddressAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.GetWiFiListAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.IsDeviceHotspotAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.IsNetworkConnectedAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.IsSwitchEnableAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.JumpToSettingPageAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.PingIpAddressAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.RemoveNetworkConnectChangeListenerAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.SetWiFiInfoAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.StartBleScanAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.StopBleScanAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action.TurnOnSwitchAction;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpNetworkConfigPluginManager implements ManagerInitInterface {
    /**
     * Null until init() or setNetworkConfigProvider assigns it; setNetworkConfigProvider can
     * replace it so that callers receive another implementation.
     */
    private NetworkConfigProvider networkConfigProvider;
    /**
     * Guards init() so that its body runs at most once for the shared instance, even when it is
     * called concurrently.
     */
    private AtomicBoolean         isInit;

    private UpNetworkConfigPluginManager() {
        this.isInit = new AtomicBoolean(false);
    }

    public NetworkConfigProvider  getNetworkConfigProvider() {
        return networkConfigProvider;
    }

    public void setNetworkConfigProvider(NetworkConfigProvider networkConfigProvider) {
        this.networkConfigProvider = networkConfigProvider;
    }


    /**
     * The nested Singleton class is loaded and the instance built only on the first getInstance()
     * call, and JVM class initialization makes that creation happen once.
     */
    public static UpNetworkConfigPluginManager getInstance() { return Singleton.instance; }

    private static final class Singleton {
        private static final UpNetworkConfigPluginManager instance = new UpNetworkConfigPluginManager();
    }

    @Override
    public void init() {
        // compareAndSet sets the flag before the work begins, so a second caller skips the body at
        // once even while the first is still registering; it does not wait for the first to
        // finish, and if the body throws, the flag stays true and init() will not retry.
        if (isInit.compareAndSet(false, true)) {
            // The plugin's logger first: its logger() is null until initialized.
            Log.initialize();
            // The manager is initialized before any action is registered, so it is already set up
            // by the time registration starts.
            NetworkConfigManager.getInstance().init();
            // Each entry maps an action name to a constructor reference, so PluginActionManager
            // gets a factory rather than a built action; the name is the key callers look the
            // action up by, and changing it breaks those callers.
            PluginActionManager.getInstance().appendAction("TurnOnSwitchForNetworkConfigPlugin", TurnOnSwitchAction::new);
            PluginActionManager.getInstance().appendAction("IsSwitchEnableForNetworkConfigPlugin", IsSwitchEnableAction::new);
            PluginActionManager.getInstance().appendAction("SetWiFiInfoForNetworkConfigPlugin", SetWiFiInfoAction::new);
            PluginActionManager.getInstance().appendAction("JumpToSettingPageForNetworkConfigPlugin", JumpToSettingPageAction::new);
            PluginActionManager.getInstance().appendAction("ConnectWiFiForNetworkConfigPlugin", ConnectWiFiAction::new);
            PluginActionManager.getInstance().appendAction("GetNetworkConfigurableInfoForNetworkConfigPlugin", GetNetworkConfigurableInfoAction::new);
            PluginActionManager.getInstance().appendAction("GetWiFiListForNetworkConfigPlugin", GetWiFiListAction::new);
            PluginActionManager.getInstance().appendAction("IsDeviceHotspotForNetworkConfigPlugin", IsDeviceHotspotAction::new);
            PluginActionManager.getInstance().appendAction("StartBleScanForNetworkConfigPlugin", StartBleScanAction::new);
            PluginActionManager.getInstance().appendAction("StopBleScanForNetworkConfigPlugin", StopBleScanAction::new);
            PluginActionManager.getInstance().appendAction("GetRouterIPAddressForNetworkConfigPlugin", GetRouterIPAddressAction::new);
            PluginActionManager.getInstance().appendAction("IsNetworkConnectedForNetworkConfigPlugin", IsNetworkConnectedAction::new);
            PluginActionManager.getInstance().appendAction("PingIpAddressForNetworkConfigPlugin", PingIpAddressAction::new);
            PluginActionManager.getInstance().appendAction("AddNetworkConnectChangeListenerForNetworkConfigPlugin", AddNetworkConnectChangeListenerAction::new);
            PluginActionManager.getInstance().appendAction("RemoveNetworkConnectChangeListenerForNetworkConfigPlugin", RemoveNetworkConnectChangeListenerAction::new);
            PluginActionManager.getInstance().appendAction("GetCacheWiFiListForNetworkConfigPlugin", GetCacheWiFiListAction::new);
            PluginActionManager.getInstance().appendAction("GetConfigRouterInfoForNetworkConfigPlugin", GetConfigRouterInfoAction::new);
            // Installed last, after every registration; any provider set earlier through
            // setNetworkConfigProvider is replaced here.
            setNetworkConfigProvider(new NetworkConfigProviderImpl());
        }
    }
}
