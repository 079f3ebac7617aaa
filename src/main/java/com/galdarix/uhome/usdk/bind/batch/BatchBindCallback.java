package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.uhome.usdk.bind.IBatchConfigBindDevicesCallback;

/**
 * 批量绑定回调
 */
interface BatchBindCallback extends IBatchConfigBindDevicesCallback {

    /**
     * 剩余的超时时间
     */
    long getRemainingSeconds();
}
