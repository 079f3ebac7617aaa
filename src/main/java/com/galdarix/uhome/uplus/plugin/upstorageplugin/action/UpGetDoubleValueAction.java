/*
 * Reads one double from storage by key, with a default the page supplies.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getDoubleValueForStorage: answers the double stored under the key, or the defaultValue argument.
 */
public class UpGetDoubleValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getDoubleValueForStorage";

    public UpGetDoubleValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // A missing defaultValue gives 0; optDouble also parses numeric strings, so
        // {"defaultValue":"1.5"} gives 1.5, while text that is not a number gives 0.
        invokeSuccess(storage.getDoubleValue(key, arguments.optDouble("defaultValue", 0d)));
    }
}
