/*
 * Data holder for a camera bind QR code: a bind code, the image value and an expiry time, each
 * tied to a JSON key by JSONField. Unset values stay 0 or null, and the class never compares
 * expireTime with the clock.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.json.annotation.JSONField;

public class CameraQRCodeInfo {
    //设备的绑定CODE
    @JSONField(name = "bindCode")
    private long bindCode;
    //绑定二维码
    @JSONField(name = "img")
    private String img;
    //过期时间
    @JSONField(name = "expireTime")
    private long expireTime;

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "CameraQRCodeInfo{" +
                "bindCode=" + bindCode +
                ", img='" + img + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
