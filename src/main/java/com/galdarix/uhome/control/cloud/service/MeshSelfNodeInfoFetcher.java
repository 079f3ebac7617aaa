/*
 * Fetches this user's own mesh node configuration and returns it through a callback as
 * MeshNetInfo. fetchSelfNodeInfo builds a BleMeshSelfNodeInfoReq from the runtime user and client
 * ids, names the cloud control manager as its sender, and sends it through the business center
 * with timeout 15. The reply is then checked in turn for an error, for its type and for a
 * successful conversion. Each failing check ends in one failure callback, and a full pass ends in
 * one success callback.
 */
package com.galdarix.uhome.control.cloud.service;

import android.text.TextUtils;

import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.base.json.req.BleMeshSelfNodeInfoReq;
import com.galdarix.uhome.control.base.json.resp.BleMeshSelfNodeInfoResp;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class MeshSelfNodeInfoFetcher {

    protected CloudControlManager manager = CloudControlManager.getInstance();

    public void fetchSelfNodeInfo(ICallback<MeshNetInfo> callback){
        String userId = SDKRuntime.getInstance().getUserId();
        // Fails at once with invalid-param when no user id is set, so no request goes out.
        if (TextUtils.isEmpty(userId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        BleMeshSelfNodeInfoReq meshReq = new BleMeshSelfNodeInfoReq();
        meshReq.setUserId(SDKRuntime.getInstance().getUserId());
        meshReq.setClientId(SDKRuntime.getInstance().getClientId());
        meshReq.setNativeSender(manager);
        meshReq.setTimeout(15);
        meshReq.setTraceId("");

        //下发自建网络请求
        int timeout = 15;
        // This timeout and the one set on the request are both 15; change them together.
        BusinessCenter.newInstance().sendRequest(meshReq, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            // Any non-OK error taken from the response is passed to the caller unchanged.
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.failure(callback, error);
                return;
            }
            BleMeshSelfNodeInfoResp nodeInfoResp;
            // A response of another type becomes an internal error instead of an exception thrown
            // inside the callback.
            try {
                nodeInfoResp = (BleMeshSelfNodeInfoResp) resp;
            } catch (ClassCastException e) {
                CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
                return;
            }

            MeshNetInfo meshInfo = toNodeConfig(nodeInfoResp);
            if (meshInfo == null) {
                CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
                return;
            }

            CallbackCaller.success(callback, meshInfo);
        });
    }

    /**
     * Returns null only for a null response. A null survives the cast above, and this check turns
     * it into an internal error.
     */
    private MeshNetInfo toNodeConfig(BleMeshSelfNodeInfoResp resp){
        if (resp == null) {
            return null;
        }
        MeshNetInfo netInfo = new MeshNetInfo();
        netInfo.setAppKey(new MeshAppKey(resp.getAppKeyIndex(), resp.getAppkey()));
        netInfo.setNetKey(new MeshNetKey(resp.getNetKeyIndex(), resp.getNetKey()));
        // The IV index and net id are widened to long for MeshNetInfo.
        netInfo.setIvIndex((long)resp.getIvIndex());
        netInfo.setElementAddr(resp.getElementAddr());
        netInfo.setNetId((long)resp.getNetID());
        Integer ttl = resp.getTtl();
        // TTL is boxed, so a missing value is caught before unboxing; it then defaults to 4.
        netInfo.setTtl(ttl == null ? 4 : ttl);
        return netInfo;
    }

}
