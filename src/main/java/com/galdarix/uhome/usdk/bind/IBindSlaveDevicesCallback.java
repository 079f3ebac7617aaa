package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.entity.BindProgressInfo;

/**
 * 子机绑定结果回调
 */
public interface IBindSlaveDevicesCallback {
    /***
     * 子机绑定结果
     * @param bindProgressInfo 详细信息
     * @param device 对应子机
     */
    void progressNotify(BindProgressInfo bindProgressInfo, uSDKDevice device);

    /**
     * 配网完成
     *
     * @param bindError        绑定结果
     *                         OK: 绑定ok
     *                         others: 绑定失败
     */
    void completionHandler(uSDKError bindError);

}
