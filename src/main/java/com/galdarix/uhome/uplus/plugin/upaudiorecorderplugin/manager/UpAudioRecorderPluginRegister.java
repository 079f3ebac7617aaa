/*
 * Maps three recorder action names to the fully qualified names of their action classes in the
 * shared PluginActionManager.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpAudioRecorderPluginRegister {

    /**
     * The names are plain strings the compiler never checks, so a moved or renamed action class
     * needs its string changed here.
     */
    public static void registerAction() {
        PluginActionManager.getInstance().appendActionClassString("startAudioRecord",
            "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStartAudioRecordAction");
        PluginActionManager.getInstance().appendActionClassString("stopAudioRecord",
            "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStopAudioRecordAction");
        PluginActionManager.getInstance().appendActionClassString("getAudioAttr",
            "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpGetAudioAttrAction");

    }
}
