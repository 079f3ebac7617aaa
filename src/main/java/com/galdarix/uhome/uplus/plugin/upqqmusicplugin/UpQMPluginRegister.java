/*
 * Registers a single action name with the shared PluginActionManager, paired with the full name of
 * its implementing class.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpQMPluginRegister {
    public static void registerAction() {
        PluginActionManager.getInstance()
                .appendActionClassString("qqMusicAuthForQQMusicPlugin", "com.galdarix.uhome.uplus.plugin.upqqmusicplugin.action.UpAuthForQQMusic");
    }
}
