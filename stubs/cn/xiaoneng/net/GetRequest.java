package cn.xiaoneng.net;

import java.util.Map;

/*
 * Stand-in for the Xiaoneng customer-service SDK's GET request (cn.xiaoneng.net.GetRequest); the
 * SDK is not in the tree and no registry serves it. A screen says where to ask and with which
 * parameters, and gets the answer's text, an empty answer or a failure (see NetUtil).
 */
public abstract class GetRequest {

    protected abstract String getUrl();

    protected abstract Map<String, String> getParamsMap();

    protected abstract void onResponseData(String jsonString);

    protected abstract void onResponseEmpty(String emptyInfo);

    protected abstract void onResponseFailed();
}
