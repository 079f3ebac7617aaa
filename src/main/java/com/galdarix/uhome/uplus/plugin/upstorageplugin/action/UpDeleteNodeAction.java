/*
 * Deletes the key's node with its sub-nodes and answers, through invokeStored, with what
 * deleteNode returns.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * deleteNodeForStorage: deletes the node of the key with its sub-nodes.
 */
public class UpDeleteNodeAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "deleteNodeForStorage";

    public UpDeleteNodeAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        // Unlike deleteTemporaryStorageForStorage, the answer depends on the storage call's
        // result.
        invokeStored(storage.deleteNode(key));
    }
}
