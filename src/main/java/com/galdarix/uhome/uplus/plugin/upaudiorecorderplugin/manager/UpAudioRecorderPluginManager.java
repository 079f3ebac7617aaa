/*
 * Registers the audio recorder plugin's three actions with the shared PluginActionManager by
 * class-name string, once per process. The first init() call also starts the plugin log. Later
 * calls do nothing.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAudioRecorderPluginManager implements ManagerInitInterface {

    /**
     * Guards init() so that logging setup and action registration happen only on the first call.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private UpAudioRecorderPluginManager(){ }

    public static UpAudioRecorderPluginManager getInstance() {
        return Singleton.instance;
    }

    private static final class Singleton {
        private static final UpAudioRecorderPluginManager instance = new UpAudioRecorderPluginManager();
    }

    @Override
    public void init() {
        // compareAndSet lets exactly one caller move the flag from false to true, so concurrent or
        // repeated calls skip the block.
        if (isInit.compareAndSet(false, true)) {
            UpAudioRecorderLog.initialize();
            PluginActionManager.getInstance().appendActionClassString("startAudioRecord", "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStartAudioRecordAction");
            PluginActionManager.getInstance().appendActionClassString("stopAudioRecord", "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStopAudioRecordAction");
            PluginActionManager.getInstance().appendActionClassString("getAudioAttr", "com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpGetAudioAttrAction");
        }
    }
}
