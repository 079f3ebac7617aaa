/*
 * Registers the "getLocationForGPS" action name with the shared action manager, mapped to its
 * handler class by fully qualified name.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

/**
 * 注册插件
 *
 */
public class UpLocationPluginRegister {

    //注册插件
    public static void registerAction() {
        PluginActionManager.getInstance().appendActionClassString("getLocationForGPS", "com.galdarix.uhome.uplus.plugin.uplocationplugin.action.UpGetLocationInfoAction");
    }
}
