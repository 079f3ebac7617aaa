/*
 * Deprecated raw callback for QC connection results that adds a timeout notice carrying the
 * timeout type.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.QCConnectTimeoutType;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * QC码状态回调
 *  - 传输对象, 连接结果状态码
 */
@Deprecated
public interface IQCConnectCallback extends ICallback {

    @Deprecated
    void onTimeout(QCConnectTimeoutType timeoutType);

}
