/*
 * Drops one key's in-memory string and answers success with no data.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * deleteTemporaryStorageForStorage: forgets the in-memory value of the key.
 */
public class UpDeleteMemoryAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "deleteTemporaryStorageForStorage";

    public UpDeleteMemoryAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // No result of deleteMemoryString is checked, so success is answered whether or not the
        // key held a value.
        storage.deleteMemoryString(key);
        invokeSuccess(null);
    }
}
