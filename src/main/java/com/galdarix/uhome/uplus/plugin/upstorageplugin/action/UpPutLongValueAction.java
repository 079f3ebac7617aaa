/*
 * Writes the value argument under the key as a long. It answers 000000 when the storage keeps it,
 * 000001 when it does not, and 900003 when the value is absent.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putLongValueForStorage: stores the value argument (long) under the key.
 */
public class UpPutLongValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putLongValueForStorage";

    public UpPutLongValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // isNull also rejects {"value": null}, which optLong would otherwise store as 0.
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A fractional value is truncated, so 2.9 is stored as 2. A non-numeric value is stored as
        // 0.
        invokeStored(storage.putLongValue(key, arguments.optLong("value", 0L)));
    }
}
