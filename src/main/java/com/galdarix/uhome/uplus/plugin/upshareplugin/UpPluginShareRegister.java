/*
 * Registers the two share action names with the shared PluginActionManager, each paired with the
 * full name of its implementing class given as a string.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpPluginShareRegister {

    public static void registerAction() {
        PluginActionManager.getInstance()
                .appendActionClassString("shareContentForSharePlugin", "com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareContentAction");
        PluginActionManager.getInstance()
                .appendActionClassString("shareMimiProgramForSharePlugin", "com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareMimiProgramAction");
    }
}
