/*
 * Writes the value argument under the key as a String. It answers 000000 when the storage keeps
 * it, 000001 when it does not, and 900003 when the value is absent or null.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * putStringValueForStorage: stores the value argument (String) under the key.
 */
public class UpPutStringValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "putStringValueForStorage";

    public UpPutStringValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        if (!arguments.has("value") || arguments.isNull("value")) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A non-string value is stored as its text, so a number 5 is stored as "5".
        invokeStored(storage.putStringValue(key, arguments.optString("value", null)));
    }
}
