/*
 * Device callback variant that receives QR code data as a QRCodeImageResult instead of a Bitmap.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;

public interface ICameraScanQRCodeV2Callback extends ICallback<uSDKDevice> {
    void QRCodeImageCallback(QRCodeImageResult qrCodeImageResult);
}
