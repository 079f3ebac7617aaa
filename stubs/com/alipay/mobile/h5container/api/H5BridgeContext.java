/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls or its compat layer implements. */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * How a plugin answers the page's event. Only sendBridgeResult(JSONObject) must be given; result and
 * error answers hand on to it, the rest do nothing here.
 */
public interface H5BridgeContext {

    boolean sendBridgeResult(JSONObject result);

    default Activity getActivity() {
        return null;
    }

    default boolean sendBridgeResult(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return sendBridgeResult(result);
    }

    default boolean sendBridgeResultWithCallbackKept(String key, Object value) {
        return sendBridgeResult(key, value);
    }

    default boolean sendBridgeResultWithCallbackKept(JSONObject result) {
        return sendBridgeResult(result);
    }

    default String getId() {
        return null;
    }

    default void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
    }

    default boolean sendBack(JSONObject result, boolean keepCallback) {
        return sendBridgeResult(result);
    }

    default void sendSuccess() {
        sendBridgeResult("success", true);
    }

    default void sendNoRigHtToInvoke4NewJSAPIPermission() {
    }

    default void sendNotGrantPermission() {
    }

    default String getInvokeType() {
        return null;
    }

    default void useCancel() {
    }

    default boolean sendError(H5Event event, H5Event.Error error) {
        JSONObject result = new JSONObject();
        result.put("error", String.valueOf(error));
        return sendBridgeResult(result);
    }

    default void sendNoRigHtToInvoke() {
    }

    default void sendError(int error, String errorMessage) {
        JSONObject result = new JSONObject();
        result.put("error", error);
        result.put("errorMessage", errorMessage);
        sendBridgeResult(result);
    }
}
