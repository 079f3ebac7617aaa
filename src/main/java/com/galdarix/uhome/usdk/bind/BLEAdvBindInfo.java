/*
 * Bind parameters for the BLE advertising bind, adding nothing to BaseBleBindInfo; instances come
 * only from Builder.build, and rebuild returns a builder seeded from an existing instance.
 */
package com.galdarix.uhome.usdk.bind;

public class BLEAdvBindInfo extends BaseBleBindInfo<BLEAdvBindInfo.Builder> {

    private BLEAdvBindInfo(Builder builder) {
        super(builder);
    }

    @Override
    public BLEAdvBindInfo.Builder rebuild() {
        return new BLEAdvBindInfo.Builder(this);
    }

    public static final class Builder extends BaseBleBindInfo.BaseBleBindInfoBuilder<BLEAdvBindInfo.Builder, BLEAdvBindInfo> {

        public Builder() {
        }

        public Builder(BLEAdvBindInfo bindInfo) {
            super(bindInfo);
        }

        @Override
        public BLEAdvBindInfo build() {
            return new BLEAdvBindInfo(this);
        }
    }
}
