/*
 * Sets up the AI plugin once per process. It initialises logging, installs AiProviderImpl as the
 * provider behind AiManager, and registers with PluginActionManager the action names that map to
 * action classes, given as fully qualified class-name strings. Calls to init after the first,
 * including concurrent ones, do nothing, because the AtomicBoolean is switched from false to true
 * before any work starts.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.AiProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAiPluginManager implements ManagerInitInterface {
    /**
     * The flag is never reset, so once set, init stays a no-op for the life of the process, even
     * if the first run threw partway through.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private static final class Singleton {

        private static final UpAiPluginManager instance = new UpAiPluginManager();
    }

    /**
     * Creates the single instance lazily through the holder class; JVM class initialisation runs
     * that creation only once.
     */
    public static UpAiPluginManager getInstance() {
        return UpAiPluginManager.Singleton.instance;
    }

    private UpAiPluginManager() {
    }

    @Override
    public void init() {
        // compareAndSet lets exactly one caller win the switch from false to true. Every other
        // caller skips the block at once and may return before the winner has finished
        // registering.
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            // The provider is installed before any action is registered, so AiManager already has
            // it once the action names exist. A fresh AiProviderImpl replaces any provider set
            // earlier.
            AiManager.getInstance().setAiProvider(new AiProviderImpl());
            // The classes are named by string rather than by class literal, so renaming or moving
            // an action class still compiles, but the matching string here must be updated by
            // hand. Every action name here ends in ForAi.
            PluginActionManager.getInstance().appendActionClassString("createAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("cancelAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCancelAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("createNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateNluAction");
            PluginActionManager.getInstance().appendActionClassString("createTtsPlayerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateTtsPlayerAction");
            // This first group covers the create, start, stop, cancel, recognise, play and pause
            // steps for ASR, NLU and TTS, plus SDK init and release and the initOk status query.
            PluginActionManager.getInstance().appendActionClassString("initOkForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpInitOkAction");
            PluginActionManager.getInstance().appendActionClassString("pauseTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPauseTtsAction");
            PluginActionManager.getInstance().appendActionClassString("playTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPlayTtsAction");
            PluginActionManager.getInstance().appendActionClassString("recogNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpRecogNluAction");
            PluginActionManager.getInstance().appendActionClassString("sdkInitForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkInitAction");
            PluginActionManager.getInstance().appendActionClassString("sdkReleaseForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkReleaseAction");
            PluginActionManager.getInstance().appendActionClassString("startAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("startNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartNluAction");
            PluginActionManager.getInstance().appendActionClassString("startTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartTtsAction");
            PluginActionManager.getInstance().appendActionClassString("stopAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("stopNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopNluAction");
            PluginActionManager.getInstance().appendActionClassString("stopTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopTtsAction");

            // Attach and detach actions are registered in pairs for each engine. The TTS pair is
            // named attachTtsForAi and detachTtsForAi, while its classes are named with
            // TtsPlayerAction.
            PluginActionManager.getInstance().appendActionClassString("attachAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("detachAsrRecorderForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachAsrRecorderAction");
            PluginActionManager.getInstance().appendActionClassString("attachNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachNluAction");
            PluginActionManager.getInstance().appendActionClassString("detachNluForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachNluAction");
            PluginActionManager.getInstance().appendActionClassString("attachTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachTtsPlayerAction");
            PluginActionManager.getInstance().appendActionClassString("detachTtsForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachTtsPlayerAction");

            // The message-manager actions cover create, attach, start, send event, stop and
            // detach, matching the message-manager methods on AiManager.
            PluginActionManager.getInstance().appendActionClassString("createMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateMsgManagerAction");
            PluginActionManager.getInstance().appendActionClassString("attachMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachMsgManagerAction");
            PluginActionManager.getInstance().appendActionClassString("startMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartMsgManagerAction");
            PluginActionManager.getInstance().appendActionClassString("sendEventInfoMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSendEventInfoMsgManagerAction");
            PluginActionManager.getInstance().appendActionClassString("stopMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopMsgManagerAction");
            PluginActionManager.getInstance().appendActionClassString("detachMsgManagerForAi", "com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachMsgManagerAction");
        }
    }
}
