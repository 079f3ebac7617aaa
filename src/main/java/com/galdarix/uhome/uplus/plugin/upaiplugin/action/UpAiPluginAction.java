/*
 * Base class for the AI plugin actions: it fixes the success code and builds failure results whose
 * shape depends on whether the caller is the Flutter platform. Flutter callers get a status and
 * message with no data. Other platforms get the generic status "000001" with a msgCode/msgInfo
 * object as data. Subclasses call these helpers, and the reply goes out through onResult.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpAiPluginAction extends UpPluginAction {

    /**
     * Stores the platform so that every later result builder can branch on Flutter versus other
     * callers.
     */
    public UpAiPluginAction(PluginPlatform plugin) {
        setPluginPlatform(plugin);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extra) {
        return ResultUtil.createJsonResult("000000", "执行成功", extra);
    }

    /**
     * For an SDK error with code "E1" and message "m", Flutter receives status "E1", message "m"
     * and null data. Other platforms receive "000001", the fixed failure text and {msgCode:"E1",
     * msgInfo:"m"}.
     */
    protected void invokeSdkFailResult(String code, String msg) {

        boolean isFlutter = (getPluginPlatform() == PluginPlatform.Flutter);

        String errMsgStatus = isFlutter ? code : "000001";
        String errMsg = isFlutter ? msg : "执行失败";

        JSONObject nebulaAsrResultJson = new JSONObject();
        try {
            nebulaAsrResultJson.put("msgCode", code);
            nebulaAsrResultJson.put("msgInfo", msg);
        } catch (JSONException e) {
            Log.logger().error("invokeSdkFailResult" + e.getMessage());
        }

        if (isFlutter) {
            onResult(ResultUtil.createJsonResult(errMsgStatus, errMsg, null));
        } else {
            onResult(ResultUtil.createJsonResult(errMsgStatus, errMsg, nebulaAsrResultJson));
        }
    }

    /**
     * Here the caller's text is the message on both platforms and only the status differs; the
     * data object always carries the fixed code "900000".
     */
    protected void invokeFailResult(String msg) {

        boolean isFlutter = (getPluginPlatform() == PluginPlatform.Flutter);

        String errMsgStatus = isFlutter ? "900000" : "000001";

        JSONObject nebulaAsrResultJson = new JSONObject();
        try {
            nebulaAsrResultJson.put("msgCode", "900000");
            nebulaAsrResultJson.put("msgInfo", "执行失败");
        } catch (JSONException e) {
            Log.logger().error("invokeFailResult" + e.getMessage());
        }

        if (isFlutter) {
            onResult(ResultUtil.createJsonResult(errMsgStatus, msg, null));
        } else {
            onResult(ResultUtil.createJsonResult(errMsgStatus, msg, nebulaAsrResultJson));
        }
    }
}
