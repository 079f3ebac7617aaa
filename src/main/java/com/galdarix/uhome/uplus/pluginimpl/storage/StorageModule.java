/*
 * Forwards each key-value call of the plugin storage interface to the storage fetched from
 * UpStorageInjection on every call, so this class keeps no state. Success flags, stored values and
 * deletion results come back unchanged from that storage.
 */
package com.galdarix.uhome.uplus.pluginimpl.storage;

import com.galdarix.uhome.uplus.pluginapi.storage.StoragePlugin;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class StorageModule implements StoragePlugin {

    @Override
    public boolean putIntValue(String key, int value) {
        return UpStorageInjection.INSTANCE.getStorage().putIntValue(key, value);
    }

    @Override
    public int getIntValue(String key, int defValue) {
        // defValue is passed straight through, and the underlying storage decides when it is
        // returned.
        return UpStorageInjection.INSTANCE.getStorage().getIntValue(key, defValue);
    }

    @Override
    public boolean putStringValue(String key, String value) {
        return UpStorageInjection.INSTANCE.getStorage().putStringValue(key, value);
    }

    @Override
    public String getStringValue(String key, String defValue) {
        return UpStorageInjection.INSTANCE.getStorage().getStringValue(key, defValue);
    }

    @Override
    public boolean deleteNode(String key) {
        return UpStorageInjection.INSTANCE.getStorage().deleteNode(key);
    }
}
