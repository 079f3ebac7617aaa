/*
 * Publishes the plugin's action table to PluginActionManager by pairing each action key with the
 * fully qualified name of the class that handles it. UpBindConfigPluginManager.init calls it once,
 * guarded by its init flag. Each key has to equal the handling class's ACTION_NAME; for example,
 * BindDeviceByQRCodeAction returns "BindDeviceByQRCodeForBindConfigPlugin" from getAction. Classes
 * are named as strings rather than class literals, so the compiler does not check them, and
 * renaming or moving an action class requires editing the matching string here.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpBindConfigPluginRegister {

    public static void registerAction() {
        PluginActionManager.getInstance().
                appendActionClassString("BindDiscoverDeviceWithWiFiForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindDiscoverDeviceWithWiFiAction");

        // The key says BindDeviceWithoutWiFi while the class is
        // BindDiscoverDeviceWithoutWiFiAction; both strings must be copied exactly as they are.
        PluginActionManager.getInstance().
                appendActionClassString("BindDeviceWithoutWiFiForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindDiscoverDeviceWithoutWiFiAction");

        PluginActionManager.getInstance().
                appendActionClassString("UpdateRouterInfoForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.UpdateRouterInfoAction");

        PluginActionManager.getInstance().
                appendActionClassString("BindSlaveDevicesForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindSlaveDevicesAction");

        PluginActionManager.getInstance().
                appendActionClassString("StopBindSlaveDevicesForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.StopBindSlaveDevicesAction");

        // The key leaves out "QRCode" but the class name keeps it; this key equals
        // BindDeviceByCameraScanQRCodeAction.ACTION_NAME.
        PluginActionManager.getInstance().
                appendActionClassString("BindDeviceByCameraScanForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindDeviceByCameraScanQRCodeAction");

        // Equals BindDeviceWithBleAction.ACTION_NAME.
        PluginActionManager.getInstance().
                appendActionClassString("BindDeviceWithBleForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindDeviceWithBleAction");

        PluginActionManager.getInstance().
                appendActionClassString("BindDeviceByQRCodeForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.BindDeviceByQRCodeAction");

        PluginActionManager.getInstance().
                appendActionClassString("GetBindUserPhoneNumSuffixForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.GetBindUserPhoneNumSuffixAction");

        // The three QC keys map to separate start, retry and stop classes, matching the provider's
        // three QC methods.
        PluginActionManager.getInstance().
                appendActionClassString("StartQCBindForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.StartQCBindAction");

        PluginActionManager.getInstance().
                appendActionClassString("RetryQCBindForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.RetryQCBindAction");

        PluginActionManager.getInstance().
                appendActionClassString("StopQCBindForBindConfigPlugin", "com.galdarix.uhome.uplus.upbindconfigplugin.plugin.action.StopQCBindAction");
    }
}
