/*
 * Writes the value argument under the key as an int. It answers 000000 when the storage keeps it,
 * 000001 when it does not, and 900003 when the value is absent.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putIntegerValueForStorage: stores the value argument (int) under the key.
 */
public class UpPutIntegerValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putIntegerValueForStorage";

    public UpPutIntegerValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // isNull also rejects {"value": null}, which optInt would otherwise store as 0.
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A fractional value is truncated, so 3.7 is stored as 3. A non-numeric value is stored as
        // 0 rather than rejected.
        invokeStored(storage.putIntValue(key, arguments.optInt("value", 0)));
    }
}
