/*
 * Writes the value argument under the key as a boolean. It answers 000000 when the storage keeps
 * it, 000001 when it does not, and 900003 when the value is absent.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putBooleanValueForStorage: stores the value argument (boolean) under the key.
 */
public class UpPutBooleanValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putBooleanValueForStorage";

    public UpPutBooleanValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // isNull also rejects {"value": null}, which optBoolean would otherwise store as false.
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A value that optBoolean cannot read as a boolean, such as 5, is stored as false rather
        // than rejected.
        invokeStored(storage.putBooleanValue(key, arguments.optBoolean("value", false)));
    }
}
