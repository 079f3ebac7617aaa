/*
 * Registers five permission action names with the shared PluginActionManager, pairing each with
 * its implementing class given as a string. The manager is fetched once and reused for all five
 * appends. The compiler cannot check the class names, so each must match its class's full name
 * exactly.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpPermissionPluginRegister {

    public static void registerAction(){
        PluginActionManager actionManager = PluginActionManager.getInstance();

        actionManager.appendActionClassString("queryPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQueryPermission");
        actionManager.appendActionClassString("requestPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermission");
        actionManager.appendActionClassString("requestPermissionOldForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermissionOld");
        actionManager.appendActionClassString("openSystemPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpOpenSystemPermissionAction");
        actionManager.appendActionClassString("querySystemPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQuerySystemPermissionAction");

    }

}
