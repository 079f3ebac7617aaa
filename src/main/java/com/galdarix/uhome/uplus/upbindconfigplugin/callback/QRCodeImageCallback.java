/*
 * Hands a generated QR code image back to the caller as an Android Bitmap.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

import android.graphics.Bitmap;

public interface QRCodeImageCallback {

    void onQRCodeImageCallback(Bitmap qrCodeImage);
}
