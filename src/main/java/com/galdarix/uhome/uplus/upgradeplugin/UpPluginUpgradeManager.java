/*
 * Registers the upgrade plugin's action names with the shared PluginActionManager and holds the
 * UpgradeApi that those actions use. Each action name is mapped to the fully qualified name of its
 * action class. The private constructor gives this instance to PluginActionManager as its init
 * callback, so the manager can only call init once getInstance has created the singleton. init
 * does its work at most once. The upgrade API defaults to UpgradeUIApi on first access and can be
 * replaced at runtime through setUpgradeApi.
 */
package com.galdarix.uhome.uplus.upgradeplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUpgradeManager implements ManagerInitInterface {

    /**
     * Makes repeated init calls do nothing: getAndSet reads the old value and sets true in one
     * atomic step, so only the first caller sees false.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * Null until the first getUpgradeApi call or an explicit setUpgradeApi.
     */
    private UpgradeApi upgradeApi;

    public static UpPluginUpgradeManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpPluginUpgradeManager() {
        // Registering here ties the init callback to singleton creation, so PluginActionManager
        // gets it as soon as getInstance is first called.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public UpgradeApi getUpgradeApi() {
        // If nothing has been set, the first call stores UpgradeUIApi.getInstance(). A later
        // setUpgradeApi(null) makes the next call fall back to that default again.
        if (upgradeApi == null) {
            upgradeApi = UpgradeUIApi.getInstance();
        }
        return upgradeApi;
    }

    /**
     * 运行时替换实现
     */
    public void setUpgradeApi(UpgradeApi upgradeApi) {
        this.upgradeApi = upgradeApi;
    }

    @Override
    public void init() {
        if (hasInit.getAndSet(true)) {
            return;
        }
        Log.logger().info("optInit plugin upgrade manager , append action. ");

        // Action classes are named by string, so moving or renaming one needs the matching string
        // changed here; the compiler will not catch a mismatch.
        PluginActionManager.getInstance().appendActionClassString(
                "checkFullVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckFullVersionAction");
        PluginActionManager.getInstance().appendActionClassString(
                "isWifiAutoDownloadForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.GetWifiAutoDownloadAction");
        PluginActionManager.getInstance().appendActionClassString(
                "setWifiAutoDownloadForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.SetWifiAutoDownloadAction");
        PluginActionManager.getInstance().appendActionClassString(
                "checkAvailableVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvailableVersionAction");
        PluginActionManager.getInstance().appendActionClassString(
                "getCurrentAppVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.GetCurrentAppVersionAction");
        PluginActionManager.getInstance().appendActionClassString(
                "upgradeForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpgradeHandlerAction");
        PluginActionManager.getInstance().appendActionClassString(
                "checkAvailableVersionWithCallbackForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvlWithCallbackAction");
    }


    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs once, so the constructor's registration happens a single time.
     */
    private static final class Singleton {
        private static final UpPluginUpgradeManager INSTANCE = new UpPluginUpgradeManager();
    }


}
