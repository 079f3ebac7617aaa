/*
 * Single-device BLE mesh bind info that adds nothing of its own; the device, NFC data, trace node
 * and timeout all come from the BaseBleBindInfo chain, and rebuild() returns a Builder preloaded
 * from this instance.
 */
package com.galdarix.uhome.usdk.bind;

/**
 * 蓝牙mesh 单品绑定
 */
public class BLEMeshBindInfo extends BaseBleBindInfo<BLEMeshBindInfo.Builder> {

    private BLEMeshBindInfo(Builder builder) {
        super(builder);
    }


    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    public static class Builder extends BaseBleBindInfoBuilder<Builder, BLEMeshBindInfo> {
        public Builder() {
        }

        public Builder(BLEMeshBindInfo bindInfo) {
            super(bindInfo);
        }

        @Override
        public BLEMeshBindInfo build() {
            return new BLEMeshBindInfo(this);
        }
    }
}
