/*
 * Registers two action names with the shared PluginActionManager, pairing each with its action
 * class name as a string; unlike the other plugins' keys, these carry no suffix.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpUnionPayPluginRegister {
    public static void registerAction() {
        PluginActionManager actionManager = PluginActionManager.getInstance();
        actionManager.appendActionClassString("unionPayOrder", "com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.UpUnionPayOrderAction");
        actionManager.appendActionClassString("unionPayIsInstalled", "com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.CheckUnionPayInstallAction");
    }
}
