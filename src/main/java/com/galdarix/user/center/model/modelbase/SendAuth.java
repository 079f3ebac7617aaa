/*
 * Groups the result of a third-party sign-in callback in the nested Resp holder. The outer class
 * has only a private constructor, so it serves as a namespace.
 */
package com.galdarix.user.center.model.modelbase;

/**
 * 第三方授权登录的结果
 */
public final class SendAuth {
    private SendAuth() {
    }

    /**
     * 授权回调：errorCode为0时code是授权码，否则errorMsg说明原因
     */
    public static class Resp {
        /**
         * A primitive int, so it reads 0 until setErrorCode is called; 0 is the value that marks
         * code as valid.
         */
        private int errorCode;

        private String errorMsg;

        private String code;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
