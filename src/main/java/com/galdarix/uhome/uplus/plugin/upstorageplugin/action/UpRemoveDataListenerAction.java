package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * removeDataListenerForStorage: drops the listener that addDataListenerForStorage put under
 * eventName + key, as removeNodeListenerForStorage does; 000001 when there is none.
 */
public class UpRemoveDataListenerAction extends UpRemoveNodeListenerAction {

    public static final String ACTION_NAME = "removeDataListenerForStorage";

    public UpRemoveDataListenerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
