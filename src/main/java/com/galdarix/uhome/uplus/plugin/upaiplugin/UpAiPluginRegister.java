/*
 * Registers the AI plugin's action names with the shared PluginActionManager, pairing each name
 * with the fully qualified class that handles it. Every name ends in "ForAi", and the classes are
 * given as strings, so a renamed or moved action class compiles fine and only the lookup by name
 * would reveal it. The names cover speech recording, language understanding, speech playback, SDK
 * setup and a message manager, each with its own create, start, stop and attach/detach steps.
 * Nothing is created here; only name-to-class pairs are appended.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpAiPluginRegister {
    /**
     * Each call appends the same 28 pairs again; what a repeated name does is decided by
     * PluginActionManager.
     */
    public static void registerAction() {
        PluginActionManager pluginActionManager = PluginActionManager.getInstance();

        // Creation and cancel names for the recorder, NLU and TTS player.
        pluginActionManager.appendActionClassString("cancelAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCancelAsrRecorderAction");
        pluginActionManager.appendActionClassString("createAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateAsrRecorderAction");
        pluginActionManager.appendActionClassString("createNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateNluAction");
        pluginActionManager.appendActionClassString("createTtsPlayerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateTtsPlayerAction");

        // Twelve run-time steps: init, SDK init and release, playback pause and play, recognition,
        // and start/stop for each of recorder, NLU and TTS.
        pluginActionManager.appendActionClassString("initOkForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpInitOkAction");
        pluginActionManager.appendActionClassString("pauseTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPauseTtsAction");
        pluginActionManager.appendActionClassString("playTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPlayTtsAction");
        pluginActionManager.appendActionClassString("recogNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpRecogNluAction");
        pluginActionManager.appendActionClassString("sdkInitForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkInitAction");
        pluginActionManager.appendActionClassString("sdkReleaseForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkReleaseAction");
        pluginActionManager.appendActionClassString("startAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartAsrRecorderAction");
        pluginActionManager.appendActionClassString("startNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartNluAction");
        pluginActionManager.appendActionClassString("startTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartTtsAction");
        pluginActionManager.appendActionClassString("stopAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopAsrRecorderAction");
        pluginActionManager.appendActionClassString("stopNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopNluAction");
        pluginActionManager.appendActionClassString("stopTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopTtsAction");


        // Attach/detach pairs; the key and class name do not always match, e.g. "attachTtsForAi"
        // maps to UpAttachTtsPlayerAction.
        pluginActionManager.appendActionClassString("attachAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachAsrRecorderAction");
        pluginActionManager.appendActionClassString("detachAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachAsrRecorderAction");
        pluginActionManager.appendActionClassString("attachNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachNluAction");
        pluginActionManager.appendActionClassString("detachNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachNluAction");
        pluginActionManager.appendActionClassString("attachTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachTtsPlayerAction");
        pluginActionManager.appendActionClassString("detachTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachTtsPlayerAction");

        // The six message manager names, listed create, attach, start, send, stop, detach.
        pluginActionManager.appendActionClassString("createMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateMsgManagerAction");
        pluginActionManager.appendActionClassString("attachMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachMsgManagerAction");
        pluginActionManager.appendActionClassString("startMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartMsgManagerAction");
        pluginActionManager.appendActionClassString("sendEventInfoMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSendEventInfoMsgManagerAction");
        pluginActionManager.appendActionClassString("stopMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopMsgManagerAction");
        pluginActionManager.appendActionClassString("detachMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachMsgManagerAction");
    }

}
