/*
 * Carries a device-layer failure as a checked exception holding an UpDeviceResult.ErrorCode plus
 * an extra code, message and optional payload. Constructors chain down to the four-argument one,
 * and the two-argument form fixes the error code to FAILURE. Every nested subclass uses that
 * two-argument form, pairing one of the CODE_ constants with its INFO_ text and the offending
 * value.
 */
package com.galdarix.uhome.updevice.exception;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

import java.util.Arrays;

public class UpDeviceException extends Exception {
    // 100001: 不支持的协议
    public static final String CODE_NOT_SUPPORT = "100001";
    public static final String INFO_NOT_SUPPORT = "不支持的协议";

    // 100002: 未准备就绪
    public static final String CODE_NOT_READY = "100002";
    public static final String INFO_NOT_READY = "未准备就绪";

    // 100003: 设备状态错误，不能执行当前操作
    public static final String CODE_WRONG_STATE = "100003";
    public static final String INFO_WRONG_STATE = "设备状态错误，不能执行当前操作";

    // 100004: 未知的操作
    public static final String CODE_UNKNOWN_ACTION = "100004";
    public static final String INFO_UNKNOWN_ACTION = "未知的操作";

    // 100005: 缺少必要参数
    public static final String CODE_MISSING_PARAMS = "100005";
    public static final String INFO_MISSING_PARAMS = "缺少必要参数";

    // 100006: 重复的Broker
    public static final String CODE_DUPLICATE_BROKER = "100006";
    public static final String INFO_DUPLICATE_BROKER = "重复的Broker";

    /**
     * All four fields are final and set only in the four-argument constructor, so a subclass
     * cannot change them after super returns.
     */
    private final UpDeviceResult.ErrorCode errorCode;
    private final String extraCode;
    private final String extraInfo;
    private final Object extraData;

    /**
     * Copies the four parts of an existing result; a null result throws NullPointerException on
     * the first getter call.
     */
    public UpDeviceException(UpDeviceResult result) {
        this(result.getErrorCode(), result.getExtraCode(), result.getExtraInfo(), result.getExtraData());
    }

    /**
     * Shortcut used by every nested subclass, so their error code is always FAILURE.
     */
    public UpDeviceException(String extraCode, String extraInfo) {
        this(UpDeviceResult.ErrorCode.FAILURE, extraCode, extraInfo);
    }

    public UpDeviceException(UpDeviceResult.ErrorCode errorCode, String extraCode, String extraInfo) {
        this(errorCode, extraCode, extraInfo, null);
    }

    /**
     * extraData may be null, which is what the three-argument constructor passes.
     */
    public UpDeviceException(UpDeviceResult.ErrorCode errorCode, String extraCode, String extraInfo, Object extraData) {
        this.errorCode = errorCode;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
    }

    public UpDeviceResult.ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public Object getExtraData() {
        return extraData;
    }

    /**
     * Prints extraCode, extraInfo and extraData; the error code is not included.
     */
    @Override
    public String toString() {
        return "UpDeviceException{" +
                "extraCode='" + extraCode + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }

    public static class NotSupportException extends UpDeviceException {
        public NotSupportException(String protocol) {
            // Example: protocol "abc" yields extraCode CODE_NOT_SUPPORT and extraInfo
            // INFO_NOT_SUPPORT followed by ": 'abc'"; a null protocol prints as 'null'.
            super(CODE_NOT_SUPPORT, INFO_NOT_SUPPORT + ": '" + protocol + "'");
        }
    }

    public static class NotReadyException extends UpDeviceException {
        public NotReadyException() {
            super(CODE_NOT_READY, INFO_NOT_READY);
        }
    }

    /**
     * The state name is kept in its own field rather than in extraInfo, which stays the fixed
     * INFO_WRONG_STATE text.
     */
    public static class WrongStateException extends UpDeviceException {
        private final String currentStateName;

        public WrongStateException(String currentStateName){
            super(CODE_WRONG_STATE, INFO_WRONG_STATE);
            this.currentStateName = currentStateName;
        }

        public String getCurrentStateName() {
            return currentStateName;
        }

        /**
         * Prefixes the state name and then appends the parent's text.
         */
        @Override
        public String toString() {
            return "WrongStateException{" +
                    "currentStateName='" + currentStateName + '\'' +
                    "} " + super.toString();
        }
    }

    public static class UnknownActionException extends UpDeviceException {
        public UnknownActionException(String action) {
            super(CODE_UNKNOWN_ACTION, INFO_UNKNOWN_ACTION + ": '" + action + "'");
        }
    }

    public static class MissingParamsException extends UpDeviceException {
        /**
         * Arrays.toString formats the names, so ("a", "b") gives ": [a, b]", no arguments give ":
         * []", and a null array gives ": null".
         */
        public MissingParamsException(String... params) {
            super(CODE_MISSING_PARAMS, INFO_MISSING_PARAMS + ": " + Arrays.toString(params));
        }
    }

    public static class DuplicateBrokerException extends UpDeviceException {
        public DuplicateBrokerException(String broker) {
            super(CODE_DUPLICATE_BROKER, INFO_DUPLICATE_BROKER + ": '" + broker + "'");
        }
    }
}
