package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import org.json.JSONArray;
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
        JSONArray nodes = new JSONArray();
        for (UpStringNode node : storage.getStringSubNodes(key)) {
            JSONObject item = new JSONObject();
            item.put("name", node.getName());
            item.put("value", node.getTypedValue() == null ? JSONObject.NULL : node.getTypedValue());
            item.put("createTime", node.getCreateTime());
            item.put("updateTime", node.getUpdateTime());
            nodes.put(item);
        }
        invokeSuccess(nodes);
    }
}
