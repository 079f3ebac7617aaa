/*
 * Registers the wifi plugin's ten action names with the shared PluginActionManager. Nine distinct
 * action classes serve them, because two of the names share one class.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

/**
 * @description: wifi插件
 */
public class UpWifiPluginRegister {
    /**
     * Only strings are passed here; no action class is loaded or created by this method.
     */
    public static void registerAction() {
        PluginActionManager.getInstance().appendActionClassString("getWifiInfoForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfo");
        // getWifiInfoForNotCheckWiFi and getWifiInfoWithNewMethod resolve to the same class, so
        // any change to that class affects both names.
        PluginActionManager.getInstance().appendActionClassString("getWifiInfoForNotCheckWiFi", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfoNotCheckWifi");
        PluginActionManager.getInstance().appendActionClassString("getWifiInfoWithNewMethod", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfoNotCheckWifi");
        PluginActionManager.getInstance().appendActionClassString("jumpSettingForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpJumpWifiSettingPage");
        PluginActionManager.getInstance().appendActionClassString("scanWifiInfoForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpScanWifiList");
        // The keys for ConnectWiFi, TurnOnSwitch and CaptivePortalWifi repeat those classes'
        // ACTION_NAME constants, so renaming only one side makes the two strings differ.
        PluginActionManager.getInstance().appendActionClassString("connectWiFiForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.ConnectWiFi");
        PluginActionManager.getInstance().appendActionClassString("switchEnableForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.SwitchEnable");
        PluginActionManager.getInstance().appendActionClassString("turnOnSwitchForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.TurnOnSwitch");
        PluginActionManager.getInstance().appendActionClassString("captivePortalWifiForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.CaptivePortalWifi");
        PluginActionManager.getInstance().appendActionClassString("jumpBleSettingForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.JumpBleSetting");
    }
}
