/*
 * Registers the system plugin's thirteen action names with the shared PluginActionManager
 * singleton, pairing each name with the fully qualified class name, as a string, of the action
 * that serves it. Nothing here loads or creates those classes; only strings are handed over.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpSystemPluginRegister {
    /**
     * Each line fetches the singleton again and appends one name-to-class pair. Calling this
     * method twice hands the manager every pair a second time.
     */
    public static void registerAction() {
        PluginActionManager.getInstance().appendActionClassString("createDesktopShortcutForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.DesktopShortcutAction");
        PluginActionManager.getInstance().appendActionClassString("getClipboardForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.GetClipboardAction");
        PluginActionManager.getInstance().appendActionClassString("addKeyboardSubscriptionForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.AddKeyboardListenerAction");
        PluginActionManager.getInstance().appendActionClassString("cancelKeyboardSubscriptionForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CancelKeyboardListenerAction");
        PluginActionManager.getInstance().appendActionClassString("preventLockScreenForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.PreventLockScreenAction");
        PluginActionManager.getInstance().appendActionClassString("setScreenSecureForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.ScreenSecureAction");
        PluginActionManager.getInstance().appendActionClassString("setClipboardForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.SetClipboardAction");
        PluginActionManager.getInstance().appendActionClassString("getStatusBarHeightForAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarHeightAction");
        // Key suffixes differ from line to line (ForAction, ForSystem, plain Action), so a caller
        // must send each key exactly as written here.
        PluginActionManager.getInstance().appendActionClassString("checkAppInstallForSystem", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckAppInstallAction");
        PluginActionManager.getInstance().appendActionClassString("checkIsLargeScreenAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckIsLargeScreenAction");
        PluginActionManager.getInstance().appendActionClassString("checkFoldDeviceAction", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckFoldDeviceAction");
        PluginActionManager.getInstance().appendActionClassString("setStatusBarStyleForSystem", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarStyleAction");
        // This key begins with an upper-case letter and is registered exactly as written.
        PluginActionManager.getInstance().appendActionClassString("ImpactFeedBackForSystem", "com.galdarix.uhome.uplus.plugin.upsystemplugin.action.UpImpactFeedbackAction");
    }
}
