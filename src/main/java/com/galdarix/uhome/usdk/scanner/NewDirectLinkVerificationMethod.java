/*
 * Lists three binding verification methods for new direct-link devices, each with a fixed id from
 * 0 to 2 returned by getMethodId.
 */
package com.galdarix.uhome.usdk.scanner;

/**
 * 新直连设备的配置绑定验证方式枚举
 */
public enum NewDirectLinkVerificationMethod {
    VERIFICATION_CODE(0), // 验证码验证
    MANUAL_CONFIRM(1), // 人工确认
    WITHOUT_VERIFICATION(2); // 无需验证

    private final int methodId;

    public int getMethodId() {
        return methodId;
    }

    NewDirectLinkVerificationMethod(int methodId) {
        this.methodId = methodId;
    }
}
