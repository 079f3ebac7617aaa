package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The storage listener actions: each change the storage reports is sent to the page as the eventName
 * event with {action, key} (action: append / update / delete). The subscription lives under
 * eventName + key until the matching remove action or the page's release.
 */
public abstract class UpStorageListenerAction extends UpStoragePluginAction {

    private UpStorage storage;

    private String key;

    public UpStorageListenerAction(PluginPlatform platform) {
        super(platform);
    }

    protected abstract void register(UpStorage storage, String key, OnDataChangeListener listener);

    protected abstract void unregister(UpStorage storage, String key, OnDataChangeListener listener);

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        String eventName = getEventName();
        if (TextUtils.isEmpty(eventName)) {
            invokeIllegalArgument(arguments);
            return;
        }
        // A second add of the same eventName and key keeps the first listener.
        if (subscriberManager.get().subscribeEvent(eventName + key, this)) {
            this.storage = storage;
            this.key = key;
            register(storage, key, listener);
        }
        invokeSuccess(null);
    }

    /**
     * Unregisters from the storage; called on remove and when the page releases its subscriptions.
     */
    @Override
    public void release() {
        UpStorage storage = this.storage;
        if (storage != null) {
            unregister(storage, key, listener);
            this.storage = null;
        }
        super.release();
    }

    private final OnDataChangeListener listener = new OnDataChangeListener() {
        @Override
        public void onDataChanged(UpStorage storage, String action, String key) {
            JSONObject data = new JSONObject();
            try {
                data.put("action", action);
                data.put("key", key);
            } catch (JSONException e) {
                return;
            }
            onChanged(createChangedData(getEventName(), data));
        }
    };
}
