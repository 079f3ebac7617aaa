/*
 * Collects what is needed to bind a device through a master device: the master uSDKDevice, a uplus
 * ID, a product code and a free-form extend string, on top of the base bind settings. Each value
 * is set on the Builder and copied field by field into the instance by the private constructor.
 * The private Builder constructor used by rebuild copies them back, so a rebuilt Builder starts
 * with identical values, and any field never set stays null. The master device object is shared by
 * reference, not copied.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;

public class SlaveDeviceBindInfo extends BaseBindInfo<SlaveDeviceBindInfo.Builder> {
    private uSDKDevice masterDevice;
    private String uplusID;
    private String productCode;

    /**
     * Passed through as an opaque string; this class neither parses nor checks it.
     */
    private String extendInfo;

    private SlaveDeviceBindInfo(Builder builder) {
        super(builder);

        masterDevice = builder.masterDevice;
        uplusID = builder.uplusID;
        productCode = builder.productCode;
        extendInfo = builder.extendInfo;
    }

    //region --- Override Methods. ---

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    //endregion

    public uSDKDevice getMasterDevice() {
        return masterDevice;
    }

    public String getUplusID() {
        return uplusID;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    //region --- Class: Builder ---

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, SlaveDeviceBindInfo> {
        private uSDKDevice masterDevice = null;
        private String uplusID = null;
        private String productCode = null;
        private String extendInfo = null;

        public Builder() {
        }

        private Builder(SlaveDeviceBindInfo originalInstance) {
            super(originalInstance);
            masterDevice = originalInstance.masterDevice;
            uplusID = originalInstance.uplusID;
            productCode = originalInstance.productCode;
            extendInfo = originalInstance.extendInfo;
        }

        public Builder masterDevice(uSDKDevice masterDevice) {
            this.masterDevice = masterDevice;
            return this;
        }

        public Builder uplusID(String uplusId) {
            this.uplusID = uplusId;
            return this;
        }

        public Builder productCode(String pc) {
            productCode = pc;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        //region --- Override Methods. ---

        @Override
        public SlaveDeviceBindInfo build() {
            return new SlaveDeviceBindInfo(this);
        }

        //endregion
    }

    //endregion
}
