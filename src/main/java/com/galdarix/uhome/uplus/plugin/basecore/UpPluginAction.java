/*
 * Abstract base for plugin actions: a subclass names itself through getAction and extends execute,
 * whose base version reads "eventName" from the request JSON and stores it. Replies leave through
 * two optional callbacks, onResult to the callback and onChanged to the listener, with helpers
 * that build success, failure and change bodies. Each field sits in an AtomicReference that the
 * setters replace whole rather than update. release drops the subscriber manager, listener,
 * callback and event name, after which those getters return null and onResult and onChanged do
 * nothing; the plugin platform is kept.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpPluginAction {

    private static final String KEY_EVENT_NAME = "eventName";

    private static final String KEY_EVENT_DATA = "eventData";

    /**
     * Null until the setter runs and again after release; the getters treat null as no callback.
     */
    private AtomicReference<UpJsonResultCallback> callbackRef;

    private AtomicReference<UpJsonResultCallback> listenerRef;

    private AtomicReference<PluginPlatform> pluginPlatformRef;

    private AtomicReference<String> eventNameRef;

    protected AtomicReference<UpPluginSubscriberManager> subscriberManager;

    protected String parseAndSetEventName(JSONObject jsonObject) {
        String eventName = JsonUtil.optString(jsonObject, KEY_EVENT_NAME);
        eventNameRef = new AtomicReference<>(eventName);
        return eventName;
    }

    public String getEventName() {
        // Reads the field once into a local so a release between the null check and get cannot
        // cause a NullPointerException.
        AtomicReference<String> eventNameRef = this.eventNameRef;
        return eventNameRef == null ? null : eventNameRef.get();
    }

    public UpJsonResultCallback getCallback() {
        AtomicReference<UpJsonResultCallback> callbackRef = this.callbackRef;
        return callbackRef == null ? null : callbackRef.get();
    }

    public UpJsonResultCallback getListener() {
        AtomicReference<UpJsonResultCallback> listenerRef = this.listenerRef;
        return listenerRef == null ? null : listenerRef.get();
    }

    public PluginPlatform getPluginPlatform() {
        AtomicReference<PluginPlatform> pluginPlatformRef = this.pluginPlatformRef;
        return pluginPlatformRef == null ? null : pluginPlatformRef.get();
    }

    protected void setPluginPlatform(PluginPlatform pluginPlatform) {
        pluginPlatformRef = new AtomicReference<>(pluginPlatform);
    }

    public void setCallback(UpJsonResultCallback callback) {
        callbackRef = new AtomicReference<>(callback);
    }

    public void setListener(UpJsonResultCallback listener) {
        listenerRef = new AtomicReference<>(listener);
    }

    public void setSubscriptionManager(UpPluginSubscriberManager subscriberManager) {
        this.subscriberManager = new AtomicReference<>(subscriberManager);
    }

    public abstract String getAction();

    public void execute(String pluginName, JSONObject jsonObject, Activity context) {
        // Subclasses that override execute should call this first, or getEventName stays null.
        parseAndSetEventName(jsonObject);
    }

    protected void onResult(JSONObject result) {
        if (getCallback() != null) {
            getCallback().onResult(result);
        }
    }

    protected void onChanged(JSONObject result) {
        if (getListener() != null) {
            getListener().onResult(result);
        }
    }

    public boolean isListener() {
        return false;
    }

    public void release() {

        // The manager is released once and then dropped, so a second release call does not release
        // it again.
        if (subscriberManager != null && subscriberManager.get() != null) {
            subscriberManager.get().release();
            subscriberManager = null;
        }
        //回调引用
        if (null != listenerRef) {
            listenerRef = null;
        }
        if (null != callbackRef) {
            callbackRef = null;
        }
        //回调内容
        if (null != eventNameRef) {
            eventNameRef = null;
        }
    }

    /**
     * Failure bodies carry no extra data.
     */
    protected JSONObject createFailureResult(String errorCode, String errorMessage) {
        return ResultUtil.createJsonResult(errorCode, errorMessage, null);
    }

    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Every success uses code "000000" and the message "SUCCESS", the enum constant's name.
        return ResultUtil.createJsonResult("000000", UpBaseCode.SUCCESS.name(), extraData);
    }

    /**
     * Example: createChangedData("x", null) yields {"eventName":"x"}; if a put throws, the warning
     * is logged and the partly filled object is still returned.
     */
    protected JSONObject createChangedData(String eventName, JSONObject eventData) {
        JSONObject changedData = new JSONObject();
        try {
            JsonUtils.put(changedData, KEY_EVENT_NAME, eventName);
            if (null != eventData) {
                JsonUtils.put(changedData, KEY_EVENT_DATA, eventData);
            }
        } catch (JSONException e) {
            Log.logger().warn(e.getMessage(), e);
        }
        return changedData;
    }

}
