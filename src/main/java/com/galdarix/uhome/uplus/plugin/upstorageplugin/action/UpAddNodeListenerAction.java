/*
 * Gives the shared listener action its storage calls for the node-change pair of UpStorage.
 * Register and unregister take the same key and listener, so a listener added under a key is
 * removed only when unregister receives that same listener object and key.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

/**
 * addNodeListenerForStorage: watches the node of the key (and its sub-nodes) until
 * removeNodeListenerForStorage or the page's release.
 */
public class UpAddNodeListenerAction extends UpStorageListenerAction {

    public static final String ACTION_NAME = "addNodeListenerForStorage";

    public UpAddNodeListenerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * Watches the node of the key rather than its in-memory value.
     */
    @Override
    protected void register(UpStorage storage, String key, OnDataChangeListener listener) {
        storage.registerNodeChangeListener(key, listener);
    }

    /**
     * Must name the same key used at register; a listener under another key stays registered.
     */
    @Override
    protected void unregister(UpStorage storage, String key, OnDataChangeListener listener) {
        storage.unregisterNodeChangeListener(key, listener);
    }
}
