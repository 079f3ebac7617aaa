package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * addDataListenerForStorage: watches the temporary (memory) value of the key; each change is sent to the
 * page as the eventName event with {action, key} (action: append / update / delete). The
 * subscription lives under eventName + key until removeDataListenerForStorage or the page's release.
 */
public class UpAddDataListenerAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "addDataListenerForStorage";

    private UpStorage storage;

    private String key;

    public UpAddDataListenerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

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
            storage.registerDataChangeListener(key, listener);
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
            storage.unregisterDataChangeListener(key, listener);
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
