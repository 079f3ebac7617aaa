/*
 * Writes the value argument under the key as a double. It answers 000000 when the storage keeps
 * it, 000001 when it does not, and 900003 when the value is absent.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putDoubleValueForStorage: stores the value argument (double) under the key.
 */
public class UpPutDoubleValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putDoubleValueForStorage";

    public UpPutDoubleValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // isNull also rejects {"value": null}, which optDouble would otherwise store as 0.
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A value that cannot be read as a number, such as "abc", is stored as 0 rather than
        // rejected.
        invokeStored(storage.putDoubleValue(key, arguments.optDouble("value", 0d)));
    }
}
