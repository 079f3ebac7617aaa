/*
 * Bind settings for a cellular device, adding a module ID to the shared bind info chain. The
 * constructor is protected, unlike the private ones of the other bind info types, so subclasses
 * may extend it. rebuild() returns a Builder holding this instance's moduleID and the inherited
 * settings.
 */
package com.galdarix.uhome.usdk.bind;

/**
 * 蜂窝设备绑定
 */

public class CellularDeviceBindInfo extends BaseBindInfo<CellularDeviceBindInfo.Builder> {

    private String moduleID;

    protected CellularDeviceBindInfo(Builder builder) {
        super(builder);
        this.moduleID = builder.moduleID;
    }

    public String getModuleID() {
        return moduleID;
    }

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    public static class Builder extends BaseBindInfoBuilder<Builder, CellularDeviceBindInfo> {
        private String moduleID;

        public Builder() {
        }

        private Builder(CellularDeviceBindInfo bindInfo) {
            super(bindInfo);
            this.moduleID = bindInfo.moduleID;
        }

        public Builder moduleID(String moduleID) {
            this.moduleID = moduleID;
            return this;
        }

        @Override
        public CellularDeviceBindInfo build() {
            return new CellularDeviceBindInfo(this);
        }
    }
}
