/*
 * Bind parameters with no fields beyond those of BaseBleBindInfo. The nested Builder inherits
 * every setter, build() wraps it in a new instance, and rebuild() returns a Builder seeded from
 * this instance.
 */
package com.galdarix.uhome.usdk.bind;

public final class WithoutWifiBindInfo extends BaseBleBindInfo<WithoutWifiBindInfo.Builder> {

    private WithoutWifiBindInfo(Builder builder) {
        super(builder);
    }

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    public final static class Builder extends BaseBleBindInfo.BaseBleBindInfoBuilder<Builder, WithoutWifiBindInfo> {
        public Builder() {
        }

        public Builder(WithoutWifiBindInfo bindInfo) {
            super(bindInfo);
        }

        @Override
        public WithoutWifiBindInfo build() {
            return new WithoutWifiBindInfo(this);
        }
    }
}
