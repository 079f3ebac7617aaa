/*
 * Starts a direct-connect camera bind in which the SDK supplies a QR code image for the camera to
 * scan, and relays the outcome to the caller. bindDeviceByCameraScanQRCode checks the Wi-Fi and ID
 * inputs and stores both callbacks in fields. It then builds a CameraQRCodeBindInfo and hands this
 * object to the Binding singleton as the SDK listener. The SDK calls back onQRCodeImageCallback
 * with a bitmap, and onSuccess or onFailure with the result; these forward to the caller's image
 * callback and to the inherited success and failure handlers. Because the callbacks live in
 * fields, a second bind on the same instance replaces those of the first.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QRCodeImageCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.CameraQRCodeBindInfo;
import com.galdarix.uhome.usdk.bind.IBindByCameraScanQRCodeCallback;

/**
 * 扫码直连绑定 摄像头
 */
public class CameraBind extends BaseBind implements IBindByCameraScanQRCodeCallback {
    private QRCodeImageCallback mQrCodeImageCallback;
    private boolean initHCameraSuccess = false;
    private boolean initHDoorSuccess = false;

    /**
     * The timeout is passed to the builder unchanged, with no range check.
     */
    public void bindDeviceByCameraScanQRCode(UsdkManagerDelegate mUsdkManager,WiFiInfo wiFiInfo, String uplusId, String productCode, int timeout,
                                             QRCodeImageCallback qrCodeImageCallback, BindCallback bindCallback) {
        // With either callback missing there is nowhere to report a failure, so this returns
        // without any callback.
        if (qrCodeImageCallback == null || bindCallback == null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode qrCodeImageCallback == null || bindCallback == null");
            return;
        }
        // Both callbacks are stored before validation so the SDK callbacks on this instance can
        // reach them later.
        mQrCodeImageCallback = qrCodeImageCallback;
        this.bindCallback = bindCallback;
        if (wiFiInfo != null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode wiFiInfo.getName() = " + wiFiInfo.getName());
        } else {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode wiFiInfo = null");
        }
        Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode uplusId = {}", uplusId);
        Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode productCode = {}", productCode);
        // A null Wi-Fi, an empty SSID, or a blank uplusId or productCode fails at once with
        // 900003. An empty or null password is allowed; the builder handles it.
        if (wiFiInfo == null ||
                TextUtils.isEmpty(wiFiInfo.getName()) ||
                StringUtil.isBlank(uplusId) ||
                StringUtil.isBlank(productCode)) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode ILLEGAL_ARGUMENT");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("非法参数错误");
            bindCallback.onFailure(bindFailure);
            return;
        }
        CameraQRCodeBindInfo bindInfo = buildCameraQRCodeBindInfo(wiFiInfo, uplusId, productCode, timeout);
        // A null bind info is reported as the generic 900000 failure and never reaches the SDK.
        if (bindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode CameraQRCodeBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        // This object receives the image, success and failure callbacks, so the stored fields must
        // be set before this call.
        Binding.getSingleInstance().bindDeviceByCameraScanQRCode(bindInfo, this);
    }

    @Override
    public void onQRCodeImageCallback(Bitmap bitmap) {
        // A null bitmap is dropped and the caller is not notified.
        if (bitmap == null) {
            return;
        }
        if (mQrCodeImageCallback != null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode imageCallback = {}", bitmap.toString());
            mQrCodeImageCallback.onQRCodeImageCallback(bitmap);
        }
    }

    @Override
    public void onSuccess(uSDKDevice uSDKDevice) {
        if (uSDKDevice != null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode success = {}, {}",
                    uSDKDevice.getDeviceId(), uSDKDevice.getUplusId());
        }
        // Called even for a null device; the null check above guards only the log line.
        successCallBack(uSDKDevice);
    }

    @Override
    public void onFailure(uSDKError uSDKError) {
        if (uSDKError != null) {
            Log.logger().debug("UPBindConfigPlugin CameraBinding bindDeviceByCameraScanQRCode error = {}, {}",
                    uSDKError.getCode(), uSDKError.getDescription());
        }
        // A null error is still forwarded; the check above guards only the log line.
        failureCallBack(uSDKError);
    }

    public CameraQRCodeBindInfo buildCameraQRCodeBindInfo(WiFiInfo wiFiInfo, String uplusId, String productCode, int timeout) {
        // A null password becomes an empty string so the builder never receives null. The cast is
        // needed because the chained setters up to timeout() return a base builder type that lacks
        // productCode().
        String pwd = wiFiInfo.getPassword() == null ? "" : wiFiInfo.getPassword();
        CameraQRCodeBindInfo cameraQRCodeBindInfo = ((CameraQRCodeBindInfo.Builder) new CameraQRCodeBindInfo.Builder()
                .ssid(wiFiInfo.getName()).password(pwd).uplusID(uplusId).timeout(timeout))
                .productCode(productCode).build();
        return cameraQRCodeBindInfo;
    }
}
