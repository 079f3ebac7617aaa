/*
 * Registers the step-count action name with the shared PluginActionManager, paired with the full
 * name of its implementing class.
 */
package com.galdarix.uhome.uplus.plugin.uppedometerplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpPedometerPluginRegister {

    public static void registerAction() {
        PluginActionManager.getInstance()
                .appendActionClassString("getStepCountForPedometer", "com.galdarix.uhome.uplus.plugin.uppedometerplugin.action.UpGetStepAction");
    }

}
