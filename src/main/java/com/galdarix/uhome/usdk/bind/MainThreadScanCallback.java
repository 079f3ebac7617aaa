/*
 * Wraps a camera QR-code bind callback so that every result reaches the wrapped callback on the
 * Android main thread. Each method checks for a missing wrapped callback and logs instead of
 * calling it. A call already on the main looper is delivered directly. A call from any other
 * thread is posted to the UI thread.
 */
package com.galdarix.uhome.usdk.bind;

import android.graphics.Bitmap;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;

final class MainThreadScanCallback implements IBindByCameraScanQRCodeCallback {
    private IBindByCameraScanQRCodeCallback origin;

    MainThreadScanCallback(IBindByCameraScanQRCodeCallback origin) {
        this.origin = origin;
    }

    @Override
    public void onQRCodeImageCallback(final Bitmap bitmap) {
        // A null wrapped callback is logged and the bitmap is dropped.
        if (null == origin) {
            uSDKLogger.e("Origin callback is null!");
            return;
        }

        // The looper check decides whether to deliver now or post; posting from the main thread
        // would only delay delivery.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UIPoster.getInstance().post(() -> origin.onQRCodeImageCallback(bitmap));
        } else {
            origin.onQRCodeImageCallback(bitmap);
        }
    }

    @Override
    public void onSuccess(uSDKDevice o) {
        deliverSuccess(o);
    }

    /**
     * Same main-thread delivery as the other callbacks, used by onSuccess.
     */
    public void deliverSuccess(final uSDKDevice device) {
        if (null == origin) {
            uSDKLogger.e("Origin callback is null!");
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UIPoster.getInstance().post(() -> origin.onSuccess(device));
        } else {
            origin.onSuccess(device);
        }
    }

    @Override
    public void onFailure(final uSDKError uSDKError) {
        if (null == origin) {
            uSDKLogger.e("Origin callback is null!");
            return;
        }
        // The error is posted unchanged, so the wrapped callback gets the same uSDKError instance.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UIPoster.getInstance().post(() -> origin.onFailure(uSDKError));
        } else {
            origin.onFailure(uSDKError);
        }
    }
}
