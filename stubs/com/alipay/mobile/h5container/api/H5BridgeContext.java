/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls or its compat layer implements. */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {

    Activity getActivity();
    boolean sendBridgeResult(String p0, Object p1);
    boolean sendBridgeResult(JSONObject p0);
    boolean sendBridgeResultWithCallbackKept(String p0, Object p1);
    boolean sendBridgeResultWithCallbackKept(JSONObject p0);
    String getId();
    void sendToWeb(String p0, JSONObject p1, H5CallBack p2);
    boolean sendBack(JSONObject p0, boolean p1);
    void sendSuccess();
    void sendNoRigHtToInvoke4NewJSAPIPermission();
    void sendNotGrantPermission();
    String getInvokeType();
    void useCancel();
    boolean sendError(H5Event p0, H5Event.Error p1);
    void sendNoRigHtToInvoke();
    void sendError(int p0, String p1);
}
