/*
 * OTA callback: progress arrives through progressNotify, and the final result through the
 * inherited onCallback.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public interface IuSdkOtaCallbackDelegate extends IuSdkCallbackDelegate {

    /**
     * OTA进度更新
     *
     * @param ota    升级状态对象
     */
    void progressNotify(UsdkOtaStatusInfoDelegate ota);
}
