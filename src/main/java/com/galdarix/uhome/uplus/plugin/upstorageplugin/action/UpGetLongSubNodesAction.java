package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * getLongSubNodesForStorage: answers the long sub-nodes of the key's node, ordered by the
 * orderType argument ("ASC", the default, or "DESC"), as a list of {name, value, createTime, updateTime}.
 */
public class UpGetLongSubNodesAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "getLongSubNodesForStorage";

    public UpGetLongSubNodesAction(PluginPlatform platform) {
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
        invokeSubNodes(storage.getLongSubNodes(key, orderType));
    }
}
