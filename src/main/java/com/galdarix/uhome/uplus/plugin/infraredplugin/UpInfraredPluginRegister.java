/*
 * Maps two infrared action names to fully qualified class names in the shared PluginActionManager;
 * the classes are given as strings, so renaming one is not caught at compile time.
 */
package com.galdarix.uhome.uplus.plugin.infraredplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

//action 注册
public class UpInfraredPluginRegister {

    public static void registerAction() {

        PluginActionManager pluginActionManager = PluginActionManager.getInstance();

        pluginActionManager.appendActionClassString("isSupportInfraredAction", "com.galdarix.uhome.uplus.plugin.infraredplugin.action.IsSupportInfraredAction");
        pluginActionManager.appendActionClassString("sendInfraredCommandAction", "com.galdarix.uhome.uplus.plugin.infraredplugin.action.SendInfraredCommandAction");

    }

}
