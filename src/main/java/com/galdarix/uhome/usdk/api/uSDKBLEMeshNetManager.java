/*
 * Singleton entry point for the mesh network TTL. It hands checked requests to the MeshController
 * held by uSDKDeviceManager. Each call wraps the caller's callback in a CallbackCaller proxy,
 * fails it with an internal error when there is no mesh handler, and otherwise passes the proxy on
 * to the handler.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

public class uSDKBLEMeshNetManager {

    private uSDKBLEMeshNetManager() {
    }

    public static uSDKBLEMeshNetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks run in order: missing handler, then null TTL, then range. Each failure reports once
     * through the proxy and returns. A valid TTL is 0 to 127 inclusive, so 128 or -1 fails with an
     * invalid-parameter error.
     */
    public void setBLEMeshTTL(Integer ttl, ICallback<Void> callback) {
        ICallback<Void> proxy = (ICallback<Void>) CallbackCaller.makeProxyCallback(callback, ICallback.class);
        MeshController handler = uSDKDeviceManager.getSingleInstance().getMeshHandler();
        if (handler == null) {
            uSDKError err = ErrorConst.ERR_INTERNAL.toError();
            err.setDescription("Mesh handler not found!");
            proxy.onFailure(err);
            return;
        }
        uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        if (ttl == null) {
            err.setDescription("TTL is null!");
            proxy.onFailure(err);
            return;
        }
        if (ttl < 0 || ttl > 127) {
            err.setDescription("TTL out of range [0, 127]!");
            proxy.onFailure(err);
            return;
        }
        handler.setTtl(ttl, proxy);
    }

    public void getBLEMeshTTL(ICallback<Integer> callback) {
        ICallback<Integer> proxy = (ICallback<Integer>) CallbackCaller.makeProxyCallback(callback, ICallback.class);
        MeshController handler = uSDKDeviceManager.getSingleInstance().getMeshHandler();
        if (handler == null) {
            uSDKError err = ErrorConst.ERR_INTERNAL.toError();
            err.setDescription("Mesh handler not found!");
            proxy.onFailure(err);
            return;
        }
        handler.getTtl(proxy);
    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialisation makes that
     * happen only once.
     */
    private static class InstanceHolder {
        private static final uSDKBLEMeshNetManager INSTANCE = new uSDKBLEMeshNetManager();
    }

}
