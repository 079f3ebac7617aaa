/*
 * Supplies default bodies for bind callbacks: three hooks (QR-code bitmap, bind error, QR-code
 * result) do nothing, while switchNetworkNotify and notifyProgress only write a debug log line, so
 * a subclass overrides just the events it handles.
 */
package com.galdarix.uhome.usdk.bind;

import android.graphics.Bitmap;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public abstract class BindCallbackAdapter<R> implements IBindCallback<R> {

    public void onQrCodeBitmap(Bitmap bitmap) {
    }

    public void onBindError(uSDKError error) {
    }

    public void onQrCodeResult(QRCodeImageResult qrCodeResult) {
    }

    @Override
    public void switchNetworkNotify() {
        uSDKLogger.d(new RuntimeException("not switchNetworkNotify").toString());
    }

    @Override
    public void notifyProgress(BindProgress progress, String desc, String devId) {
        uSDKLogger.d(new RuntimeException("not notifyProgress").toString());
    }
}
