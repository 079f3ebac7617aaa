/*
 * Registers two Alipay action names, order and auth, with the shared PluginActionManager, each
 * paired with its handler's fully qualified class name as a plain string.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpAliPayPluginRegister {

    public static void registerAction() {
        PluginActionManager pluginActionManager = PluginActionManager.getInstance();
        pluginActionManager.appendActionClassString("alipayOrderForAlipay", "com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayOrderAction");
        pluginActionManager.appendActionClassString("alipayAuthForAlipay", "com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayAuthAction");
    }
}
