/*
 * Extends the generic device callback with a hook that receives the QR code as an Android Bitmap.
 */
package com.galdarix.uhome.usdk.bind;

import android.graphics.Bitmap;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;

public interface IBindByCameraScanQRCodeCallback extends ICallback<uSDKDevice> {
    void onQRCodeImageCallback(Bitmap qrImg);
}
