/*
 * Device exception carrying a string code and info message, with a nested variant for a missing
 * device. NotExistsException fixes the code to 210001 and appends the quoted ID, so for "abc" the
 * info becomes 设备不存在: 'abc', and a null ID becomes 'null' through string concatenation.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import com.galdarix.uhome.updevice.exception.UpDeviceException;

public class WifiDeviceException extends UpDeviceException {

    public static final String CODE_DEVICE_NOT_EXISTS = "210001";

    public static final String INFO_DEVICE_NOT_EXISTS = "设备不存在";


    public WifiDeviceException(final String code, final String info) {
        super(code, info);
    }

    public static class NotExistsException extends WifiDeviceException {

        public NotExistsException(final String deviceId) {
            super(CODE_DEVICE_NOT_EXISTS, INFO_DEVICE_NOT_EXISTS + ": '" + deviceId + "'");
        }
    }
}
