/*
 * Immutable set of three int pairing values (device type, RSSI, mode), created only through the
 * nested Builder because the constructor is private.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKUMeshPairInfo {
    private int devType;
    private int rssi;
    private int mode;

    private uSDKUMeshPairInfo(Builder builder) {
        devType = builder.devType;
        rssi = builder.rssi;
        mode = builder.mode;
    }

    public int getDevType() {
        return devType;
    }

    public int getRssi() {
        return rssi;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "uSDKUMeshPairInfo{" +
                "devType=" + devType +
                ", rssi=" + rssi +
                ", mode=" + mode +
                '}';
    }

    /**
     * Unset values stay 0; build copies the current values into a new instance on each call, so
     * one Builder can be reused.
     */
    public static class Builder {
        private int devType;
        private int rssi;
        private int mode;

        public Builder setDevType(int devType) {
            this.devType = devType;
            return this;
        }

        public Builder setRssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public uSDKUMeshPairInfo build() {
            return new uSDKUMeshPairInfo(this);
        }
    }
}
