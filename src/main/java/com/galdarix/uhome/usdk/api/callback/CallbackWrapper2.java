package com.galdarix.uhome.usdk.api.callback;

import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * 功能实现类回调桥接
 *
 */
public class CallbackWrapper2<T> {

    // 调用方的回调
    private ICallback<T> callback;

    /**
     * The callback may be null; notifyResult then delivers nothing.
     */
    public CallbackWrapper2(ICallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 是否有回调
     * @return 有回调时为true
     */
    public boolean hasCallback() { return callback != null; }

    /**
     * 获取回调
     * @return 调用方的回调
     */
    protected ICallback<T> getCallback() {
        return callback;
    }

    /**
     * 外部通知
     * @param error 错误信息, RET_USDK_OK 表示成功
     * @param result 成功时的结果
     */
    protected void notifyResult(uSDKError error, final T result) {
        // 发送到主线程执行
        UIPoster.getInstance().post(() -> {
            // Checked inside the posted task, so a second result queued before the first runs is
            // dropped once the first clears the field.
            if (callback == null) {
                return; // 回调为null, 不再回调
            }

            // 回调
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                callback.onSuccess(result);
            }
            else {
                callback.onFailure(error);
            }


            // 回调之后, 清空引用, 只回调一次
            this.callback = null;
        });

    }

}
