/*
 * Ends a storage listener subscription. It takes the subscriber stored under the event name joined
 * to the key and releases it, so it stops listening to the storage, then answers 000000. When
 * nothing was subscribed it answers 000001, and an empty event name answers 900003.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.storage.UpStorage;

import org.json.JSONObject;

/**
 * removeNodeListenerForStorage: drops the listener that addNodeListenerForStorage put under
 * eventName + key; 000001 when there is none.
 */
public class UpRemoveNodeListenerAction extends UpStoragePluginAction {

    public static final String ACTION_NAME = "removeNodeListenerForStorage";

    public UpRemoveNodeListenerAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpStorage storage, String key, JSONObject arguments) throws Exception {
        String eventName = getEventName();
        if (TextUtils.isEmpty(eventName)) {
            invokeIllegalArgument(arguments);
            return;
        }
        // The id must be built exactly as UpStorageListenerAction builds it, eventName + key with
        // no separator: "onChange" with key "a.b" gives "onChangea.b". Any other form finds
        // nothing.
        Object subscriber = subscriberManager.get().unsubscribeEvent(eventName + key);
        // A null result, when there is no subscription, or any non-action result falls through to
        // the failure branch.
        if (subscriber instanceof UpPluginAction) {
            // The add action unregisters its storage listener when released.
            ((UpPluginAction) subscriber).release();
            invokeSuccess(null);
        } else {
            onResult(ResultUtil.createJsonResult("000001", "执行失败", eventName + " listener not found"));
        }
    }
}
