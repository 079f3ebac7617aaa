package com.galdarix.uhome.usdk.bind;

import android.graphics.Bitmap;

/**
 * @brief 二维码绑定信息。
 */
public class QRCodeImageResult {
    private final boolean oldDevice;   // false-新设备，true-老设备。
    /**
     * This is in seconds, for example 300 means five minutes.
     */
    private final int expireTime;      // 过期时间（秒）。
    private final Bitmap image;

    //region --- Ctor Method ---

    QRCodeImageResult(Bitmap image, boolean oldDevice, int expireTime) {
        this.image = image;
        this.oldDevice = oldDevice;
        this.expireTime = expireTime;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * 判断是否为老设备。
     *
     * @return 如果为老设备，返回 true，否则返回 false。
     */
    public boolean isOldDevice() {
        return oldDevice;
    }

    /**
     * 获取过期时间，单位秒。
     *
     * @return 返回过期时间。
     */
    public int getExpireTime() {
        return expireTime;
    }

    //endregion

}
