/*
 * Bind settings for direct-link binding confirmed by a verification code: the shared bind info
 * fields, the device to bind and the code. Unlike in the manual-confirm variant, the Builder's
 * copy constructor is public and reads through the getters. Callers can therefore start a new
 * Builder from any instance, as well as through rebuild().
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

/**
 * 直连绑定验证码认证绑定信息
 */
public class NewDirectLinkVerificationCodeBindInfo extends BaseBindInfo<NewDirectLinkVerificationCodeBindInfo.Builder> {

    /**
     * 需要绑定的设备
     */
    private ConfigurableDevice mConfigurableDevice;
    /**
     * 验证码
     */
    private String mVerificationCode;

    private NewDirectLinkVerificationCodeBindInfo(Builder builder) {
        super(builder);
        this.mConfigurableDevice = builder.configurableDevice;
        // Neither the device nor the code is checked here; either may be null when build() runs
        // without its setter.
        this.mVerificationCode = builder.verificationCode;
    }

    public ConfigurableDevice getConfigurableDevice() {
        return mConfigurableDevice;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    @Override
    public NewDirectLinkVerificationCodeBindInfo.Builder rebuild() {
        return new NewDirectLinkVerificationCodeBindInfo.Builder(this);
    }

    public static final class Builder extends BaseBindInfoBuilder<Builder, NewDirectLinkVerificationCodeBindInfo> {

        private String verificationCode;
        private ConfigurableDevice configurableDevice;

        public Builder() {
        }

        public Builder(NewDirectLinkVerificationCodeBindInfo bindInfo) {
            super(bindInfo);
            this.configurableDevice = bindInfo.getConfigurableDevice();
            this.verificationCode = bindInfo.getVerificationCode();
        }

        public Builder setConfigurableDevice(ConfigurableDevice configurableDevice) {
            this.configurableDevice = configurableDevice;
            return this;
        }

        /**
         * The code is stored as given, with no trimming or format check.
         */
        public Builder setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
            return this;
        }

        @Override
        public NewDirectLinkVerificationCodeBindInfo build() {
            return new NewDirectLinkVerificationCodeBindInfo(this);
        }
    }
}
