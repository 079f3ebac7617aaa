/*
 * Reads the int stored under the key from the shared storage and answers it with 000000. An empty
 * key answers 900003 before this runs, and an exception answers 000001.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getIntegerValueForStorage: answers the int stored under the key, or the defaultValue argument.
 */
public class UpGetIntegerValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getIntegerValueForStorage";

    public UpGetIntegerValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // optInt truncates a fractional default, so 2.9 becomes 2. A missing defaultValue gives 0.
        invokeSuccess(storage.getIntValue(key, arguments.optInt("defaultValue", 0)));
    }
}
