package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * 回调接口
 */

public interface IBindResultCallback<R> extends ICallback<R> {
    /**
     * 进度通知
     *
     * @param progress 当前阶段
     */
    void notifyProgress(BindProgress progress, String mac, String ssid);
}
