/*
 * Root of the bind info hierarchy shown here: it passes the builder's trace node and timeout to
 * BindConfig and adds optional NFC data. Each subclass pairs with a builder subclass through the B
 * type parameter, which lets fluent setters return the concrete builder type.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;

/**
 * 配网 给外部使用的信息
 */

public abstract class BaseBindInfo<B extends BaseBindInfo.BaseBindInfoBuilder> extends BindConfig<B> {

    //外围NFC数据
    protected NFCInfo nfcInfo;

    protected BaseBindInfo(B builder) {
        super(builder.mCsNode, builder.mTimeout);
        this.nfcInfo = builder.nfcInfo;
    }

    public NFCInfo getNFCInfo() {
        return nfcInfo;
    }

    public static abstract class BaseBindInfoBuilder<B extends BaseBindInfo.BaseBindInfoBuilder, I extends BaseBindInfo>
            extends BindConfig.BindConfigBuilder<B, I> {
        NFCInfo nfcInfo;

        protected BaseBindInfoBuilder() {
        }

        protected BaseBindInfoBuilder(I info) {
            super(info);
            nfcInfo = info.getNFCInfo();
        }

        public B nfcInfo(NFCInfo nfcInfo) {
            this.nfcInfo = nfcInfo;
            return (B) this;
        }

    }
}
