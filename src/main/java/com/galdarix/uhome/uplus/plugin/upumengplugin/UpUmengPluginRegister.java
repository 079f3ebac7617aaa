/*
 * Registers four action names, all ending in ForUmPlugin, with the shared PluginActionManager.
 * Each name is paired with the fully qualified name of its action class, passed as a string.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpUmengPluginRegister {
    public static void registerAction() {
        // The singleton is fetched once and reused for all four appends.
        PluginActionManager actionManager = PluginActionManager.getInstance();
        actionManager.appendActionClassString("socialLoginForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpSocialLoginAction");
        actionManager.appendActionClassString("checkAppIsInstalledForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpCheckAppInstalledAction");
        actionManager.appendActionClassString("pullUpPaymentFlowForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxPayAction");
        actionManager.appendActionClassString("pullUpMiniProgramForUmPlugin", "com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxMiniProgramAction");
    }
}
