/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Context of one call from the web side: the plugin answers the call through it. */
public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);
}
