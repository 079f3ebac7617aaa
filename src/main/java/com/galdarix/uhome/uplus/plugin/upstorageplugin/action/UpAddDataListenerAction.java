/*
 * Gives the shared listener action its storage calls for the data-change pair of UpStorage.
 * Register and unregister take the same key and listener, so a listener added under a key is
 * removed only when unregister receives that same listener object and key.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

/**
 * addDataListenerForStorage: watches the temporary (memory) value of the key until
 * removeDataListenerForStorage or the page's release.
 */
public class UpAddDataListenerAction extends UpStorageListenerAction {

    public static final String ACTION_NAME = "addDataListenerForStorage";

    public UpAddDataListenerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    /**
     * Watches the in-memory value under the key, not the node's sub-nodes.
     */
    @Override
    protected void register(UpStorage storage, String key, OnDataChangeListener listener) {
        storage.registerDataChangeListener(key, listener);
    }

    /**
     * Must name the same key used at register; a listener under another key stays registered.
     */
    @Override
    protected void unregister(UpStorage storage, String key, OnDataChangeListener listener) {
        storage.unregisterDataChangeListener(key, listener);
    }
}
