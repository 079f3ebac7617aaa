/*
 * Bind settings for direct-link binding with manual confirmation: the shared bind info fields plus
 * the one device to bind. It keeps its own device field instead of extending BaseBleBindInfo, so
 * the device has no setter after build(). The Builder's copy constructor is private and reached
 * only through rebuild(), which carries the device and inherited settings into a new Builder.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

/**
 * 直连绑定-手动认证
 */
public class NewDirectLinkManualConfirmBindInfo extends BaseBindInfo<NewDirectLinkManualConfirmBindInfo.Builder> {
    /**
     * 需要绑定的设备
     */
    private ConfigurableDevice mConfigurableDevice;

    private NewDirectLinkManualConfirmBindInfo(NewDirectLinkManualConfirmBindInfo.Builder builder) {
        super(builder);
        this.mConfigurableDevice = builder.configurableDevice;
    }

    public ConfigurableDevice getConfigurableDevice() {
        return mConfigurableDevice;
    }

    @Override
    public NewDirectLinkManualConfirmBindInfo.Builder rebuild() {
        return new NewDirectLinkManualConfirmBindInfo.Builder(this);
    }

    public static final class Builder extends BaseBindInfoBuilder<NewDirectLinkManualConfirmBindInfo.Builder, NewDirectLinkManualConfirmBindInfo> {

        private ConfigurableDevice configurableDevice;
        public Builder() {
        }

        private Builder(NewDirectLinkManualConfirmBindInfo bindInfo) {
            super(bindInfo);
            this.configurableDevice = bindInfo.mConfigurableDevice;
        }


        /**
         * The device may be left unset; build() accepts null.
         */
        public NewDirectLinkManualConfirmBindInfo.Builder setConfigurableDevice(ConfigurableDevice configurableDevice) {
            this.configurableDevice = configurableDevice;
            return this;
        }

        @Override
        public NewDirectLinkManualConfirmBindInfo build() {
            return new NewDirectLinkManualConfirmBindInfo(this);
        }
    }
}
