package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getIntegerSubNodesForStorage: answers the integer sub-nodes of the key's node, ordered by the
 * orderType argument ("ASC", the default, or "DESC"), as a list of {name, value, createTime, updateTime}.
 */
public class UpGetIntegerSubNodesAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getIntegerSubNodesForStorage";

    public UpGetIntegerSubNodesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        UpOrderedType orderType;
        try {
            orderType = UpOrderedType.valueOf(arguments.optString("orderType", "ASC").toUpperCase());
        } catch (IllegalArgumentException e) {
            invokeIllegalArgument(arguments);
            return;
        }
        JSONArray nodes = new JSONArray();
        for (UpIntegerNode node : storage.getIntSubNodes(key, orderType)) {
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
