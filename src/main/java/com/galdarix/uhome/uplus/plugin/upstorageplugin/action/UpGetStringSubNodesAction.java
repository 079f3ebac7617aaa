package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getStringSubNodesForStorage: answers the string sub-nodes of the key's node as a list of
 * {name, value, createTime, updateTime}.
 */
public class UpGetStringSubNodesAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getStringSubNodesForStorage";

    public UpGetStringSubNodesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        invokeSubNodes(storage.getStringSubNodes(key));
    }
}
