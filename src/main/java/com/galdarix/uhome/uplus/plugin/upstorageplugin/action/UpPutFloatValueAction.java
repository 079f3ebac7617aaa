/*
 * Writes the value argument under the key as a float. It answers 000000 when the storage keeps it,
 * 000001 when it does not, and 900003 when the value is absent.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putFloatValueForStorage: stores the value argument (float) under the key.
 */
public class UpPutFloatValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putFloatValueForStorage";

    public UpPutFloatValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // isNull also rejects {"value": null}, which would otherwise be stored as 0.
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // The cast narrows the double, so 1e40 is stored as Infinity and 0.1 as the nearest float.
        // A non-numeric value falls back to 0.
        invokeStored(storage.putFloatValue(key, (float) arguments.optDouble("value", 0f)));
    }
}
