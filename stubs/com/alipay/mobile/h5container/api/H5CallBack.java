/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Answer of the web side to data sent by the native side. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
