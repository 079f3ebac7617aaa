/*
 * Carries a QR code URL on top of the base bind settings. The Builder's code method stores the
 * string, build copies it into the instance, and rebuild copies it back. As a result, getQRCode
 * returns exactly what was last passed to code, or null if code was never called.
 */
package com.galdarix.uhome.usdk.bind;

// 获取二维码
public class QRCodeAuthInfo extends BaseBindInfo<QRCodeAuthInfo.Builder> {

    private QRCodeAuthInfo(Builder builder) {
        super(builder);

        QRCodeUrl = builder.QRCodeUrl;
    }

    private String QRCodeUrl; //二维码url

    //region --- Override Methods. ---

    @Override
    public Builder rebuild() {
        return new Builder(this);
    }

    //endregion

    public String getQRCode() {
        return QRCodeUrl;
    }

    //region --- Class: Builder ---

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, QRCodeAuthInfo> {

        private String QRCodeUrl = null;

        public Builder() {
        }

        private Builder(QRCodeAuthInfo originalInstance) {
            super(originalInstance);
            this.QRCodeUrl = originalInstance.QRCodeUrl;
        }
        public Builder code(String QRCode){
            this.QRCodeUrl = QRCode;
            return this;
        }
        //region --- Override Methods. ---

        @Override
        public QRCodeAuthInfo build() {
            return new QRCodeAuthInfo(this);
        }

        //endregion
    }
}
