package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getDoubleSubNodesForStorage: answers the double sub-nodes of the key's node, ordered by the
 * orderType argument ("ASC", the default, or "DESC"), as a list of {name, value, createTime, updateTime}.
 */
public class UpGetDoubleSubNodesAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getDoubleSubNodesForStorage";

    public UpGetDoubleSubNodesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        UpOrderedType orderType = orderTypeOf(arguments);
        if (orderType == null) {
            return;
        }
        invokeSubNodes(storage.getDoubleSubNodes(key, orderType));
    }
}
