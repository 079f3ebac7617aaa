/*
 * Base class for Wi-Fi plugin actions that turns a code, a message and optional data into a JSON
 * result and passes it to onResult, which is inherited from UpPluginAction. Success always uses
 * code 000000 with message 执行成功, while failures pass the caller's code through unchanged.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class UpWifiPluginAction extends UpPluginAction {

    public UpWifiPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object retData) {
        JSONObject jsonResult;
        // A null payload goes through createNullDataJsonResult, which writes the retCode, retInfo
        // and retData keys itself instead of using ResultUtil.
        if (retData == null) {
            jsonResult = createNullDataJsonResult("000000", "执行成功");
        } else {
            jsonResult = ResultUtil.createJsonResult("000000", "执行成功", retData);
        }
        this.onResult(jsonResult);
    }

    protected void invokeFailureResult(String errorCode, String errorMsg) {
        JSONObject jsonResult = ResultUtil.createJsonResult(errorCode, errorMsg, null);
        this.onResult(jsonResult);
    }

    /**
     * Passes a provider's code and message through as they are, success or not, without data.
     */
    protected void invokeResult(String code, String message) {
        this.onResult(ResultUtil.createJsonResult(code, message, null));
    }

    protected void invokeFailureResult(String errorCode, String errorMsg, Object retData) {
        JSONObject jsonResult = ResultUtil.createJsonResult(errorCode, errorMsg, retData);
        this.onResult(jsonResult);
    }

    private JSONObject createNullDataJsonResult(String retCode, String retInfo) {
        JSONObject extra = new JSONObject();
        try {
            JsonUtils.put(extra, "retCode", retCode);
            JsonUtils.put(extra, "retInfo", retInfo);
            JsonUtils.put(extra, "retData", null);
        } catch (JSONException e) {
            // A put failure is only logged, so the returned object may lack some keys.
            Log.logger().warn(e.getMessage(), e);
        }
        return extra;
    }

}
