/*
 * Registers one plugin action, umsUnifyPayOrder, with the shared PluginActionManager, naming its
 * handler class by a fully qualified string.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.util;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpUmsPayRegister {
    /**
     * 注册插件触发类
     */
    public static void registerAction() {
        PluginActionManager.getInstance().appendActionClassString("umsUnifyPayOrder", "com.galdarix.uhome.uplus.upumsunifypayplugin.action.UpUmsPayPluginAction");
    }
}
