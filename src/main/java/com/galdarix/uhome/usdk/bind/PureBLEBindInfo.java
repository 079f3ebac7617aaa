/*
 * BLE bind-info type with no fields beyond BaseBleBindInfo. Its constructors are protected or
 * public and its Builder is not final, so subclasses can extend both the info and its builder.
 */
package com.galdarix.uhome.usdk.bind;

public class PureBLEBindInfo extends BaseBleBindInfo<PureBLEBindInfo.Builder> {

    protected PureBLEBindInfo(Builder builder) {
        super(builder);
    }

    @Override
    public PureBLEBindInfo.Builder rebuild() {
        return new PureBLEBindInfo.Builder(this);
    }

    public static class Builder extends BaseBleBindInfo.BaseBleBindInfoBuilder<Builder, PureBLEBindInfo> {

        public Builder() {
        }

        protected Builder(PureBLEBindInfo original) {
            super(original);
        }

        @Override
        public PureBLEBindInfo build() {
            return new PureBLEBindInfo(this);
        }
    }


}
