/*
 * Reads the persisted String under the key and answers it with 000000. An empty key answers 900003
 * before this runs, and an exception answers 000001.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getStringValueForStorage: answers the String stored under the key, or the defaultValue argument.
 */
public class UpGetStringValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getStringValueForStorage";

    public UpGetStringValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // When no defaultValue is given, the fallback passed to the storage is null.
        invokeSuccess(storage.getStringValue(key, arguments.optString("defaultValue", null)));
    }
}
