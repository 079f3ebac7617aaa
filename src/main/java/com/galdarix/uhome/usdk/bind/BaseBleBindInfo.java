/*
 * Adds a single ConfigurableDevice to the shared bind info chain for Bluetooth bind types. The
 * device is read from the builder at construction and copied back by the builder's copy
 * constructor, so rebuild() paths keep it.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public abstract class BaseBleBindInfo<B extends BaseBleBindInfo.BaseBleBindInfoBuilder> extends BaseBindInfo<B> {

    private ConfigurableDevice mConfigurableDevice;

    protected BaseBleBindInfo(B builder) {
        super(builder);
        this.mConfigurableDevice = builder.mConfigurableDevice;
    }

    public ConfigurableDevice getConfigurableDevice() {
        return mConfigurableDevice;
    }

    /**
     * Unlike the other fields, this one can be replaced after build(), so an instance shared
     * between callers may change under them.
     */
    @Deprecated
    public void setConfigurableDevice(ConfigurableDevice configurableDevice) {
        mConfigurableDevice = configurableDevice;
    }

    public static abstract class BaseBleBindInfoBuilder<B extends BaseBindInfo.BaseBindInfoBuilder, I extends BaseBleBindInfo>
            extends BaseBindInfoBuilder<B, I> {
        ConfigurableDevice mConfigurableDevice;

        public BaseBleBindInfoBuilder() {
            super();
        }

        protected BaseBleBindInfoBuilder(I bindInfo) {
            super(bindInfo);
            mConfigurableDevice = bindInfo.getConfigurableDevice();
        }

        public B setConfigurableDevice(ConfigurableDevice configurableDevice) {
            this.mConfigurableDevice = configurableDevice;
            return (B) this;
        }
    }
}
