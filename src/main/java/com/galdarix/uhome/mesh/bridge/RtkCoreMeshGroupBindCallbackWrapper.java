package com.galdarix.uhome.mesh.bridge;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.realsil.sdk.mesh.callback.CoreMeshGroupBindCallback;

/**
 * 内部专用Mesh组绑定回调处理类
 */
public class RtkCoreMeshGroupBindCallbackWrapper extends CoreMeshGroupBindCallback {

    //设备向组分享
    private SimpleCallback mAddModelToGroupCallback;
    //设备移除组Group
    private SimpleCallback mRmModelToGroupCallback;

    public static RtkCoreMeshGroupBindCallbackWrapper getInstance() {
        return RtkCoreMeshGroupBindCallbackWrapperHolder.instance;
    }

    /**
     * Holder class gives a lazily created, thread-safe single instance.
     */
    private static class RtkCoreMeshGroupBindCallbackWrapperHolder {
        private static RtkCoreMeshGroupBindCallbackWrapper instance = new RtkCoreMeshGroupBindCallbackWrapper();
    }

    private RtkCoreMeshGroupBindCallbackWrapper() {
    }

    void setAddModelToGroupCallback(SimpleCallback mAddModelToGroupCallback) {
        this.mAddModelToGroupCallback = mAddModelToGroupCallback;
    }

    void setRmModelToGroupCallback(SimpleCallback mRmModelToGroupCallback) {
        this.mRmModelToGroupCallback = mRmModelToGroupCallback;
    }

    /**
     * One-shot: the stack reports adding and removing a model through this one event, so both
     * callbacks are answered and cleared after every event, even when none was set, so a late
     * event after completion has nothing to call.
     */
    @Override
    public void meshBindModelToGroupSuccess(boolean status) {
        if (mAddModelToGroupCallback != null) {
            mAddModelToGroupCallback.onCallback(status ? ErrorConst.RET_USDK_OK.toError() : ErrorConst.ERR_INTERNAL.toError());
        }
        mAddModelToGroupCallback = null;
        if (mRmModelToGroupCallback != null) {
            mRmModelToGroupCallback.onCallback(status ? ErrorConst.RET_USDK_OK.toError() : ErrorConst.ERR_INTERNAL.toError());
        }
        mRmModelToGroupCallback = null;
    }
}
