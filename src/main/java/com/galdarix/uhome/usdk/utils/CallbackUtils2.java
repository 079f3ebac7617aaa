/*
 * Delivers an error code to an IuSDKCallback by posting the call through the shared UIPoster
 * instead of invoking it on the caller's thread. A null callback is only logged and dropped, while
 * a null error is logged and still delivered.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

/**
 * @hide
 */
@Deprecated
public class CallbackUtils2 extends CallbackCaller {
    /**
     * 抛出错误回调
     * @param callback 结果回调接口
     * @param usdkec 错误返回
     * @hide
     */
    @Deprecated
    public static void postCallback(final IuSDKCallback callback, final uSDKErrorConst usdkec) {
        if (callback == null) {
            uSDKLogger.w("CallbackUtils.uSDKCallback %s with null callback", getLastStack());
            return;
        }
        if (usdkec == null) {
            uSDKLogger.w("CallbackUtils.uSDKCallback %s with null error", getLastStack());
        }
        UIPoster.getInstance().post(() -> callback.onCallback(usdkec));
    }
}
