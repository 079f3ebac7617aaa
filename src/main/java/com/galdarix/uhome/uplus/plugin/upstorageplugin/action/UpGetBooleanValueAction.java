/*
 * Reads one boolean from storage by key, with a default the page supplies.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getBooleanValueForStorage: answers the boolean stored under the key, or the defaultValue argument.
 */
public class UpGetBooleanValueAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getBooleanValueForStorage";

    public UpGetBooleanValueAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // A missing or unreadable defaultValue falls back to false; optBoolean also reads the
        // string form, so {"defaultValue":"true"} gives true.
        invokeSuccess(storage.getBooleanValue(key, arguments.optBoolean("defaultValue", false)));
    }
}
