/*
 * Abstract base for the system plugin's actions. Constructing any subclass initializes the
 * UpSystemPluginManager singleton and stores the platform. The helpers wrap a result into a JSON
 * envelope of code, message and data before passing it to onResult. The codes are 000000 for
 * success, 000001 for failure, and 000002 or 900003 for an invalid parameter, depending on whether
 * the caller is H5 or Flutter.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpSystemPluginAction extends UpPluginAction {
    /**
     * Uses the same 000000 code and message as invokeSuccessResult, so both paths build identical
     * envelopes for the same data.
     */
    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult("000000", "执行成功", data);
    }

    /**
     * Manager init runs on every construction, before the platform is set, so each new action
     * instance triggers it again.
     */
    public UpSystemPluginAction(PluginPlatform pluginPlatform) {
        super();
        UpSystemPluginManager.getInstance().init();
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object data) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", data));
    }

    /**
     * 入参校验失败，提供给h5调用
     *
     * @param key
     * @param data
     */
    protected void invokeIllegalEmptyResultH5(String key, Object data) {
        // The offending key is embedded in the message; for example, key ssid gives 参数无效(ssid)
        // under code 000002.
        onResult(ResultUtil.createJsonResult("000002", "参数无效(" + key + ")", data));
    }

    /**
     * 入参校验失败，提供给flutter调用
     *
     * @param key
     * @param data
     */
    protected void invokeIllegalEmptyResultFlutter(String key, Object data) {
        // Same message format as the H5 variant, but with code 900003.
        onResult(ResultUtil.createJsonResult("900003", "参数无效(" + key + ")", data));
    }

    protected void invokeFailureResult(Object data) {
        onResult(ResultUtil.createJsonResult("000001", "执行失败", data));
    }

    /**
     * Builds a one-entry object {key: value}. If put throws JSONException, for example for a NaN
     * double, the error is only logged and the object is returned without that entry.
     */
    protected JSONObject genDataObj(String key, Object value) {
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put(key, value);
        } catch (JSONException e) {
            UpSystemLog.logger().error("genDataObj err:" + e.getMessage());
        }
        return dataObj;
    }

    /**
     * Reads the "key" field of the request through JsonUtil.optString.
     */
    protected String getKey(JSONObject dataJson) {
        return JsonUtil.optString(dataJson, "key");
    }
}
