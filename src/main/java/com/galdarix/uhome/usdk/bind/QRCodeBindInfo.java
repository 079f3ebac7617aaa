/*
 * Carries the QR code string used for scan-to-bind, along with the base bind settings. The value
 * set through Builder.code is copied into the instance at build time and read back through
 * getQRCode. The rebuilding constructor also uses getQRCode to seed a new Builder. A code that is
 * never set stays null.
 */
package com.galdarix.uhome.usdk.bind;

//扫描二维码绑定
public class QRCodeBindInfo extends BaseBindInfo<QRCodeBindInfo.Builder> {

    private String mQRCode; //二维码url

    private QRCodeBindInfo(Builder builder) {
        super(builder);
        mQRCode = builder.mQRCode;
    }


    //region --- Override Methods. ---
    @Override
    public Builder rebuild() {
        return new QRCodeBindInfo.Builder(this);
    }

    //endregion

    public String getQRCode() {
        return mQRCode;
    }

    //region --- Class: Builder ---

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, QRCodeBindInfo> {

        private String mQRCode = null;

        public Builder() {
        }

        private Builder(QRCodeBindInfo originalInstance) {
            super(originalInstance);
            this.mQRCode = originalInstance.getQRCode();
        }

        public Builder code(String QRCode) {
            this.mQRCode = QRCode;
            return this;
        }

        //region --- Override Methods. ---

        @Override
        public QRCodeBindInfo build() {
            return new QRCodeBindInfo(this);

        }

        //endregion

    }

    //endregion

}
