/*
 * Bind settings for a camera that binds by scanning a QR code: Wi-Fi credentials, an uplusID, a
 * product code, an optional BSSID, an image size and a query timeout. Values pass from the Builder
 * into the instance once, and rebuild() copies the raw fields back into a new Builder. Defaults
 * for BSSID and image size are applied only when read through the getters, so the stored fields
 * and a rebuilt Builder keep the null or empty values.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

/**
 * 摄像头二维码绑定信息
 */
public class CameraQRCodeBindInfo extends BaseBindInfo<CameraQRCodeBindInfo.Builder> {

    //Wi-Fi名称
    private String ssid;
    //Wi-Fi密码
    private String password;
    private String uplusID;
    //摄像头产品码
    private String productCode;
    //wifi的BSSID，如果为空，使用""
    private String BSSID;
    //二维码尺寸，为空时使用"311"
    private String QRCodeImgSize;
    //查询二维码的超时时间
    private final double queryQRCodeTimeoutInterval;

    private CameraQRCodeBindInfo(Builder builder) {
        super(builder);
        this.ssid = builder.ssid;
        this.password = builder.password;
        this.uplusID = builder.uplusID;
        this.productCode = builder.productCode;
        this.BSSID = builder.BSSID;
        this.QRCodeImgSize = builder.QRCodeImgSize;
        this.queryQRCodeTimeoutInterval = builder.queryQRCodeTimeoutInterval;
    }

    @Override
    public CameraQRCodeBindInfo.Builder rebuild() {
        return new Builder(this);
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getUplusID() {
        return uplusID;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getBSSID() {
        // Null becomes "", but any other value, including an empty string, is returned as stored.
        return BSSID == null ? "" : BSSID;
    }

    public String getQRCodeImgSize() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives "311"; any other
        // text, even whitespace, is returned unchanged.
        return TextUtils.isEmpty(QRCodeImgSize)?"311":QRCodeImgSize;
    }

    public double getQueryQRCodeTimeoutInterval() {
        return queryQRCodeTimeoutInterval;
    }

    public static final class Builder extends BaseBindInfoBuilder<CameraQRCodeBindInfo.Builder, CameraQRCodeBindInfo> {

        private String ssid;
        private String password;
        private String uplusID;
        private String productCode;
        private String BSSID;
        private String QRCodeImgSize;
        /**
         * Defaults to 0.0 when queryQRCodeTimeoutInterval() is never called; no range check is
         * made here.
         */
        private double queryQRCodeTimeoutInterval;

        public Builder() {
        }

        /**
         * Reads the private fields directly rather than the getters, so the "" and "311" defaults
         * are not baked into the rebuilt copy.
         */
        private Builder(CameraQRCodeBindInfo bindInfo) {
            super(bindInfo);
            this.ssid = bindInfo.ssid;
            this.password = bindInfo.password;
            this.uplusID = bindInfo.uplusID;
            this.productCode = bindInfo.productCode;
            this.BSSID = bindInfo.BSSID;
            this.QRCodeImgSize = bindInfo.QRCodeImgSize;
            this.queryQRCodeTimeoutInterval = bindInfo.queryQRCodeTimeoutInterval;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder uplusID(String uplusID) {
            this.uplusID = uplusID;
            return this;
        }

        public Builder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder BSSID(String BSSID) {
            this.BSSID = BSSID;
            return this;
        }

        public Builder QRCodeImgSize(String QRCodeImgSize) {
            this.QRCodeImgSize = QRCodeImgSize;
            return this;
        }

        public Builder queryQRCodeTimeoutInterval(double queryQRCodeTimeoutInterval) {
            this.queryQRCodeTimeoutInterval = queryQRCodeTimeoutInterval;
            return this;
        }

        @Override
        public CameraQRCodeBindInfo build() {
            return new CameraQRCodeBindInfo(this);
        }
    }
}
