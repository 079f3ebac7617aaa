package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getBooleanSubNodesForStorage: answers the boolean sub-nodes of the key's node as a list of
 * {name, value, createTime, updateTime}.
 */
public class UpGetBooleanSubNodesAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getBooleanSubNodesForStorage";

    public UpGetBooleanSubNodesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        invokeSubNodes(storage.getBooleanSubNodes(key));
    }
}
