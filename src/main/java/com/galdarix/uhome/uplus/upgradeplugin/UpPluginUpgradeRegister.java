/*
 * Registers seven upgrade plugin action names with the shared PluginActionManager. Each action
 * name is mapped to the handler class that serves it, and the class is given as a fully qualified
 * string rather than as a class reference.
 */
package com.galdarix.uhome.uplus.upgradeplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpPluginUpgradeRegister {

    /**
     * 插件触发类
     */
    public static void registerAction() {
        // Because the classes are named only by string, a typo in a package or class name is not
        // caught at compile time. Each action name on the left must match the name that callers
        // invoke.
        PluginActionManager.getInstance().appendActionClassString("checkFullVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckFullVersionAction");
        PluginActionManager.getInstance().appendActionClassString("isWifiAutoDownloadForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.GetWifiAutoDownloadAction");
        PluginActionManager.getInstance().appendActionClassString("setWifiAutoDownloadForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.SetWifiAutoDownloadAction");
        PluginActionManager.getInstance().appendActionClassString("checkAvailableVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvailableVersionAction");
        PluginActionManager.getInstance().appendActionClassString("getCurrentAppVersionForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.GetCurrentAppVersionAction");
        PluginActionManager.getInstance().appendActionClassString("upgradeForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpgradeHandlerAction");
        PluginActionManager.getInstance().appendActionClassString("checkAvailableVersionWithCallbackForUpgrade", "com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvlWithCallbackAction");
    }
}
