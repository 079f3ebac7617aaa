/*
 * Reads the float stored under the key from the shared storage and answers it with 000000. The
 * base action has already checked the key, and it turns a thrown exception into 000001.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getFloatValueForStorage: answers the float stored under the key, or the defaultValue argument.
 */
public class UpGetFloatValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getFloatValueForStorage";

    public UpGetFloatValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // A missing or non-numeric defaultValue gives 0. The double is narrowed to a float, so 0.1
        // arrives as the nearest float.
        invokeSuccess(storage.getFloatValue(key, (float) arguments.optDouble("defaultValue", 0f)));
    }
}
