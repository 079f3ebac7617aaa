/*
 * Reads the key's value from the storage's in-memory strings rather than the persisted ones, and
 * answers it with 000000.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getTemporaryStorageForStorage: answers the in-memory value of the key, or the defaultValue argument.
 */
public class UpGetMemoryAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getTemporaryStorageForStorage";

    public UpGetMemoryAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // When no defaultValue is given, the fallback passed to the storage is null.
        invokeSuccess(storage.getMemoryString(key, arguments.optString("defaultValue", null)));
    }
}
