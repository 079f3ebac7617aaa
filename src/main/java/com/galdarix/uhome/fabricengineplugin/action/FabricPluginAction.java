/*
 * Serves as the common base for the fabric engine plugin actions. execute guards against null
 * arguments, logs the request, and hands off to the subclass's internalExecute. It also turns a
 * JSONException into failure 900004. The remaining helpers wrap the platform's result and
 * change-event builders and turn JSON inputs into Java strings and lists.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base action of the fabric engine plugin
 */
public abstract class FabricPluginAction extends UpPluginAction {
    
    public FabricPluginAction(PluginPlatform pluginPlatform) {
        this.setPluginPlatform(pluginPlatform);
    }

    @Override
    public void execute(final String eventName, JSONObject arguments, final Activity context) {
        // The superclass runs first, even when arguments is null.
        super.execute(eventName, arguments, context);
        if (arguments == null) {
            onFailureResult("900003", "非法参数错误");
            return;
        }
        try {
            Log.logger().debug("[FE_{}] --> execute arguments = {}.", getAction(), arguments);
            internalExecute(eventName, arguments, context);
        } catch (JSONException e) {
            Log.logger().error("[FE_{}] execute error, errorMsg = {}", getAction(), e.getMessage());
            onFailureResult("900004", "JSON转换错误");
        }
    }

    /**
     * Subclasses read their arguments and report through onSuccessResult or onFailureResult. A
     * JSONException they throw is turned into failure 900004 by execute.
     */
    protected abstract void internalExecute(String eventName, JSONObject arguments, Activity context) throws JSONException;

    /**
     * A success with no payload is sent as an empty string.
     */
    protected void onSuccessResult() {
        onSuccessResult("");
    }
    
    protected void onSuccessResult(int data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(long data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(double data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(boolean data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(String data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(JSONObject data) {
        onResult(createSuccessResult(data));
    }

    protected void onSuccessResult(JSONArray data) {
        onResult(createSuccessResult(data));
    }

    protected void onFailureResult(String errorCode, String errorMessage) {
        onResult(createFailureResult(errorCode, errorMessage));
    }

    /**
     * The event is tagged with getEventName(), which the subscribe and unsubscribe actions set
     * from their arguments through parseAndSetEventName.
     */
    protected void onDataChanged(JSONObject data) {
        onChanged(createChangedData(getEventName(), data));
    }

    /**
     * A null array gives null, not an empty list. If getString throws partway through, the error
     * is printed and the elements read so far are returned as a partial list.
     */
    protected List<String> getStringListFromJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    protected String getStringFromJSONObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        if (key == null || key.isEmpty()) {
            return null;
        }
        // optString yields "" for a missing key, so an absent field comes back as an empty string.
        // A JSON null value, or the literal string "null", is turned into null. For example, {}
        // gives "", while {"fabricName":null} gives null.
        String value = jsonObject.optString(key);
        return JSONObject.NULL.toString().equals(value) ? null : value;
    }
}
