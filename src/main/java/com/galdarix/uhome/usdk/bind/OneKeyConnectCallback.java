/*
 * Callback for one-key configuration, added to the ICallback methods: progressNotify reports each
 * step together with the device it concerns, and completionHandler receives the final error
 * result.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public interface OneKeyConnectCallback<R>  extends ICallback<R> {
    /**
     * 配网进度通知
     *
     * @param reason
     * @param device
     */
    void progressNotify(BindProgress reason, ConfigurableDevice device);

    /**
     * 配网回调结果
     *
     * @param error
     */
    void completionHandler(uSDKError error);
}
