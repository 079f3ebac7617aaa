/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** The page's bridge: pushes an event with its data to the web side. */
public interface H5Bridge {
    void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack);
}
