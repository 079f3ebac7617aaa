/*
 * Wraps a Cordova CallbackContext and turns a LogicEngineActionResult into a JSON object with
 * retCode, retInfo and retData. It delivers that object as success when the code is CODE_SUCCESS
 * and as an error otherwise. The obtain methods build success and failure results with prefixed
 * info texts, which actions then pass to reportResult.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逻辑引擎操作回调
 */
public class LogicEngineActionCallback {

    private final CallbackContext callbackContext;

    public LogicEngineActionCallback(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void reportResult(LogicEngineActionResult result) {
        String   retCode;
        String   retInfo;
        Object   retData;
        // If reading the result throws, for example because result is null, the report falls back
        // to CODE_UNKNOWN with the exception message and null data, so the caller still gets an
        // error reply.
        try {
            retCode = result.getRetCode();
            retInfo = result.getRetInfo();
            retData = result.getRetData();
        } catch (Exception e) {
            UpHybridLog.logger().error("LogicEngineActionCallback.reportProxyResult: get result data failure.", e);
            retCode = LogicEngineAction.CODE_UNKNOWN;
            retInfo = LogicEngineAction.INFO_UNKNOWN + " exception=" + e.getMessage();
            retData = null;
        }

        JSONObject jsonObject = obtainResultJsonObject(retCode, retInfo, retData);
        // The comparison is done on the constant, so a null retCode goes to error instead of
        // throwing.
        if (LogicEngineAction.CODE_SUCCESS.equals(retCode)) {
            callbackContext.success(jsonObject);
        } else {
            callbackContext.error(jsonObject);
        }
    }

    /**
     * Null data is written as JSONObject.NULL so the retData key stays present; on a JSONException
     * the partly filled object is still returned and sent.
     */
    private JSONObject obtainResultJsonObject(String retCode, String retInfo, Object retData) {

        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("retCode", retCode);
            resultObj.put("retInfo", retInfo);
            resultObj.put("retData", (retData == null ? JSONObject.NULL : retData));
        } catch (JSONException e) {
            UpHybridLog.logger().error("UpDeviceProxyCallback.obtainResultJsonObject: create JSONObject error.", e);
        }
        return resultObj;
    }

    public LogicEngineActionResult obtainSuccessResult() {
        return new LogicEngineActionResult(LogicEngineAction.CODE_SUCCESS, LogicEngineAction.INFO_SUCCESS);
    }

    /**
     * Info is the success text plus action and description, e.g. action get with desc ok gives
     * 操作成功： action='get' desc=ok.
     */
    public LogicEngineActionResult obtainSuccessResult(String action, String retInfo, JSONObject retData) {
        return new LogicEngineActionResult(LogicEngineAction.CODE_SUCCESS, LogicEngineAction.INFO_SUCCESS + "： action='" + action + "' desc=" + retInfo, retData);
    }

    public LogicEngineActionResult obtainSuccessResult(String action, String retInfo, JSONArray retData) {
        return new LogicEngineActionResult(LogicEngineAction.CODE_SUCCESS, LogicEngineAction.INFO_SUCCESS + "： action='" + action + "' desc=" + retInfo, retData);
    }

    /**
     * The single String here is the data, not the info; the info stays the plain success text.
     */
    public LogicEngineActionResult obtainSuccessResult(String retData) {
        return new LogicEngineActionResult(LogicEngineAction.CODE_SUCCESS, LogicEngineAction.INFO_SUCCESS, retData);
    }

    /**
     * The failure result carries no data, so it reports retData as JSON null and goes to error.
     */
    public LogicEngineActionResult obtainFailureResult(String action, String retInfo) {
        return new LogicEngineActionResult(LogicEngineAction.CODE_FAILURE, LogicEngineAction.INFO_FAILURE + "： action='" + action + "' desc=" + retInfo);
    }
}
