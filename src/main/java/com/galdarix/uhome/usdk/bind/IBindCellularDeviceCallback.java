package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.entity.DeviceWithError;

import java.util.List;

/**
 * progressNotify gives counts. The final call splits results into bound devices and
 * DeviceWithError entries, plus an overall error.
 */
public interface IBindCellularDeviceCallback {
    /**
     * 绑定进程通知
     *
     * @param current   当前多少个
     * @param totalSize 总共多少个
     */
    void progressNotify(int current, int totalSize);

    /**
     * 绑定设备成功
     *
     * @param successBindDevice List<uSDKDevice>
     * @param failureBindDevice List<DeviceWithError>
     * @param error             错误码
     */
    void completionHandler(List<uSDKDevice> successBindDevice,
                           List<DeviceWithError> failureBindDevice,
                           uSDKError error);
}
