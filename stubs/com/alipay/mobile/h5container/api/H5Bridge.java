/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls or its compat layer implements. */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {

    void sendToWeb(H5Event event);
    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack);
    void sendToNative(H5Event event);
    void sendToNative(H5Event event, H5BridgeContext bridgeContext);
    void onRelease();
    void sendToWeb(String action, JSONObject param, H5CallBack callback);
    void monitorBridgeLog(String action, JSONObject params, String callStatck);
}
