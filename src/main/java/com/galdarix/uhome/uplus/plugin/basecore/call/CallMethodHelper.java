package com.galdarix.uhome.uplus.plugin.basecore.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginSubscriberManager;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;

import org.json.JSONObject;

/**
 * Runs the plugin calls of one container page: finds the action registered under the called
 * name, builds it for the page's platform and sends its answer back. Change events of listener
 * actions go to the page through the message channel. The page's subscriptions live until
 * release.
 */
public class CallMethodHelper {

    private final PluginPlatform platform;
    private UpPluginSubscriberManager subscriberManager = new UpPluginSubscriberManager();
    private MessageChannel messageChannel;

    private CallMethodHelper(PluginPlatform platform) {
        this.platform = platform;
    }

    /**
     * A new helper for one page of the given container.
     */
    public static CallMethodHelper getCallMethod(PluginPlatform platform) {
        return new CallMethodHelper(platform);
    }

    public void setMessageChannel(MessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }

    public void callMethod(String moduleId, String actionName, JSONObject params, Activity activity,
                           final CallMethodCallBack callBack) {
        UpPluginActionCreator creator = PluginActionManager.getInstance().getActionCreatorWithName(actionName);
        UpPluginAction action = creator == null ? null : creator.create(platform);
        if (action == null) {
            Log.logger().warn("module: {}, action {} not implemented", moduleId, actionName);
            callBack.notImplemented();
            return;
        }
        action.setSubscriptionManager(subscriberManager);
        action.setCallback(callBack::onSuccess);
        if (action.isListener()) {
            action.setListener(this::sendMessage);
        }
        try {
            action.execute(actionName, params == null ? new JSONObject() : params, activity);
        } catch (Exception e) {
            Log.logger().error("module: {}, action {} execute error", moduleId, actionName, e);
            callBack.onError(UpPluginErrors.ExtraCode.UNKNOWN, UpPluginErrors.ExtraInfo.UNKNOWN, null);
        }
    }

    private void sendMessage(JSONObject data) {
        MessageChannel channel = messageChannel;
        if (channel != null) {
            channel.sendMessage(data);
        }
    }

    public void sendActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ActivityResultManager.getInstance().sendActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Drops the page's subscriptions and channel; later change events are not sent.
     */
    public void release() {
        messageChannel = null;
        if (subscriberManager != null) {
            subscriberManager.release();
        }
    }
}
