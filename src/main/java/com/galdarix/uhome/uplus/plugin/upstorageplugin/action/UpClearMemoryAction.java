/*
 * Clears every in-memory string of the storage and answers success with no data.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * clearTemporaryStorageForStorage: forgets every in-memory value.
 */
public class UpClearMemoryAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "clearTemporaryStorageForStorage";

    public UpClearMemoryAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * No key argument: the action acts on all values, so no key is required.
     */
    @Override
    protected boolean needsKey() {
        return false;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        storage.clearMemoryString();
        // Answered only after the clear returns; execute declares throws Exception, so a failure
        // propagates instead of answering success.
        invokeSuccess(null);
    }
}
