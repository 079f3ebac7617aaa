/*
 * Reads the long stored under the key from the shared storage and answers it with 000000. An empty
 * key answers 900003 before this runs, and an exception answers 000001.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getLongValueForStorage: answers the long stored under the key, or the defaultValue argument.
 */
public class UpGetLongValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getLongValueForStorage";

    public UpGetLongValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // optLong also truncates a fractional default, so 7.8 becomes 7. A missing defaultValue
        // gives 0L.
        invokeSuccess(storage.getLongValue(key, arguments.optLong("defaultValue", 0L)));
    }
}
