package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * setTemporaryStorageForStorage: keeps the value argument under the key in memory only, for this run of the app.
 */
public class UpPutMemoryAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "setTemporaryStorageForStorage";

    public UpPutMemoryAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        storage.putMemoryString(key, arguments.optString("value", null));
        invokeSuccess(null);
    }
}
