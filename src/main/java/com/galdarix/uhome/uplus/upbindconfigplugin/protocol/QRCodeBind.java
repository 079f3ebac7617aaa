/*
 * Binds a device from a scanned QR code string through the SDK manager delegate. It retries when
 * the SDK reports a bind timeout that asks for a rebind. init must run before startBind, because
 * startBind reads the manager, code, timeout and callback from fields. startBind checks the code,
 * builds a QRCodeBindInfo and calls bindDeviceByQRCode with an anonymous callback. That callback
 * forwards results to the inherited success and failure handlers.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.QRCodeBindInfo;

/**
 *   扫码绑定
 */
public class QRCodeBind extends BaseBind {
    /**
     * Set by init and read by startBind; a blank value fails with 900003.
     */
    protected String qrCode;

    public void init(UsdkManagerDelegate mUsdkManager, String qrCode, int timeout, BindCallback bindCallback) {
        this.mUsdkManager = mUsdkManager;
        this.qrCode = qrCode;
        this.timeoutInterval = timeout;
        this.bindCallback = bindCallback;
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("UPBindConfigPlugin QRCodeBinding START");
        // With no callback or manager, no failure can be reported, so this exits without one.
        if (bindCallback == null || mUsdkManager == null) {
            Log.logger().debug("UPBindConfigPlugin QRCodeBinding bindCallback || mUsdkManager == null");
            return;
        }
        if (StringUtil.isBlank(qrCode)) {
            Log.logger().debug("UPBindConfigPlugin QRCodeBinding startBind qrCode isEmpty");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("非法参数错误");
            bindCallback.onFailure(bindFailure);
            return;
        }
        QRCodeBindInfo qrCodeBindInfo = buildQRCodeBindInfo(qrCode, timeoutInterval);
        // A null bind info is reported as the generic 900000 failure instead of being sent to the
        // SDK.
        if (qrCodeBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BindByQRCode qrCodeBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        mUsdkManager.bindDeviceByQRCode(qrCodeBindInfo, new ICallback<uSDKDevice>() {
            @Override
            public void onSuccess(uSDKDevice uSDKDevice) {
                if (uSDKDevice != null) {
                    Log.logger().debug("UPBindConfigPlugin BindByQRCode result={},{}",
                            uSDKDevice.getDeviceId(), uSDKDevice.getUplusId());
                }
                successCallBack(uSDKDevice);
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                if (uSDKError != null) {
                    // Only the SDK's timeout-needs-retry code triggers the inherited retryBind,
                    // and the caller is not notified here. Any other code goes to failureCallBack.
                    if (uSDKError.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                        //超时重绑
                        retryBind();
                    } else {
                        failureCallBack(uSDKError);
                    }
                } else {
                    // A null error is also treated as a failure.
                    failureCallBack(uSDKError);
                }
            }
        });
    }

    public QRCodeBindInfo buildQRCodeBindInfo(String qrCode, int timeoutInterval) {
        // csNode is set to null explicitly. The casts are needed because the chained setters
        // return a base builder type.
        QRCodeBindInfo qrCodeBindInfo = ((QRCodeBindInfo.Builder) ((QRCodeBindInfo.Builder) new QRCodeBindInfo.Builder()
                .csNode(null)).code(qrCode)
                .timeout(timeoutInterval)).build();
        return qrCodeBindInfo;
    }

}
