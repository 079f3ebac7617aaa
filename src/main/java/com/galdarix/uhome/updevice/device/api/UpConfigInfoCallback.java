/*
 * Callback type whose result pairs an UpDeviceError with a soft access point configuration info
 * object.
 */
package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;

/**
 * 获取到配置设备信息的回调
 */
public interface UpConfigInfoCallback extends UpOperationCallback<UpConfigInfoCallback.UpConfigInfoResult> {

    /**
     * 获取配置信息回调的结果
     */
    class UpConfigInfoResult extends UpDeviceResult<SoftAccessPointConfigInfo> {

        /**
         * Passes the error and the data straight to the UpDeviceResult constructor.
         */
        public UpConfigInfoResult(UpDeviceError error, SoftAccessPointConfigInfo data) {
            super(error, data);
        }
    }
}
