/*
 * Callback that the BLE and Zigbee batch tasks report into: per-device progress and results, a
 * completion tagged with the task's BindType so the receiver can tell which task finished, and the
 * seconds left.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public interface BindTypeCallback {

    /**
     * 绑定进度通知
     */
    void progressNotify(BindProgress bindProgress, ConfigurableDevice mSearchDevice);

    /**
     * 绑定结果通知
     */
    void boundNotify(ConfigurableDevice searchDevice, uSDKDevice usdkDevice, uSDKError err);

    /**
     * 绑定结束回调
     */
    void completionHandler(BindType bindType, uSDKError error);

    /**
     * 剩余的超时时间
     */
    long getRemainingSeconds();
}
