/*
 * Holds the bind parameters for a device, which are device id, module type and type id, on top of
 * the shared bind-info fields. Instances come only from the nested builder, and build() copies the
 * builder's values into a new object. rebuild() goes the other way: it seeds a builder from an
 * existing instance, so changing that builder and calling build() yields a new object and leaves
 * the source unchanged.
 */
package com.galdarix.uhome.usdk.bind;

public class OpenWindowDeviceBindInfo extends BaseBindInfo<OpenWindowDeviceBindInfo.Builder> {

    private String deviceId;
    private String moduleType;
    private String typeId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * super(builder) runs first and sets the base fields, then the three local fields are copied
     * from the builder.
     */
    protected OpenWindowDeviceBindInfo(Builder builder) {
        super(builder);
        this.deviceId = builder.deviceId;
        this.moduleType = builder.moduleType;
        this.typeId = builder.typeId;
    }

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // The timeout has no field in this class, so it is read through the base-class getter.
        return "OpenWindowDeviceBindInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", typeId='" + typeId + '\'' +
                ", timeout='" + getTimeout()+ '\'' +
                '}';
    }

    public static class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder,OpenWindowDeviceBindInfo> {

        private String deviceId;
        private String moduleType;
        private String typeId;

        public Builder() {
            // A fresh builder starts with a timeout of 30, while the copy constructor takes its
            // timeout from the source instance through super(info).
            mTimeout = 30;
        }

        public Builder(OpenWindowDeviceBindInfo info) {
            super(info);
            this.deviceId = info.deviceId;
            this.typeId = info.typeId;
            this.moduleType = info.moduleType;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder moduleType(String moduleType) {
            this.moduleType = moduleType;
            return this;
        }

        public Builder typeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        @Override
        public OpenWindowDeviceBindInfo build() {
            return new OpenWindowDeviceBindInfo(this);
        }
    }
}
