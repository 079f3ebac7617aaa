/*
 * Callback for a finished attribute read; its result pairs an UpDeviceError with the attribute
 * that was read.
 */
package com.galdarix.uhome.updevice.device.api;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 读属性操作完成的回调
 */
public interface UpReadAttributeCallback extends UpOperationCallback<UpReadAttributeCallback.UpAttributeResult> {

    class UpAttributeResult extends UpDeviceResult<UpAttribute> {

        /**
         * Converts the raw uSDK error with UpDeviceError.from, and passes its primary and
         * secondary error ids as decimal strings, so ids 0 and 0 become "0" and "0".
         */
        public UpAttributeResult(uSDKErrorConst error, UpAttribute data) {
            super(UpDeviceError.from(error), Integer.toString(error.getErrorId()),
                    Integer.toString(error.getSecondErrorId()), data);
        }

        /**
         * For callers that already hold an UpDeviceError. It uses the two-argument parent
         * constructor, without the id strings.
         */
        public UpAttributeResult(UpDeviceError error, UpAttribute data) {
            super(error, data);
        }
    }
}
