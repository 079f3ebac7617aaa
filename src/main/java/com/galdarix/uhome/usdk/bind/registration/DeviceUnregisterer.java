/*
 * Unbinds one device and reports to a Void callback, along one of two paths chosen by the runtime
 * business type. Type 0 hands the request to uSDKDeviceManager.unbindDevice and maps its result
 * code. Any other type sends an HTTP unregister request with the timeout converted to
 * milliseconds. The static unbind creates a single-use instance whose validateArguments must pass
 * first. On the HTTP path, finish and fail clear the callback after the first delivery, so later
 * results from that path are dropped.
 */
package com.galdarix.uhome.usdk.bind.registration;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.nfc.service.HttpHelper;
import com.galdarix.uhome.nfc.service.entity.UnRegisterDeviceResp;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

public class DeviceUnregisterer {
    /**
     * The timeout is in seconds and must lie in [20, 120].
     */
    public static void unbind(uSDKDevice device, int timeout, ICallback<Void> callback) {
        new DeviceUnregisterer(device, timeout, callback).execute();
    }

    private final uSDKDevice device;
    private final int timeout;
    /**
     * Not final, because it is nulled after the first delivery through finish or fail.
     */
    private ICallback<Void> callback;

    private DeviceUnregisterer(uSDKDevice dev, int timeout, ICallback<Void> callback) {
        this.device = dev;
        this.timeout = timeout;
        this.callback = callback;
    }

    private void execute() {
        // A true result means validateArguments has already reported a failure, so execution stops
        // here.
        if (validateArguments()) return;

        if (SDKRuntime.getInstance().getBusinessType() == 0) {
            uSDKDeviceManager.getSingleInstance().unbindDevice(device, timeout, result -> {
                // Only RET_USDK_OK counts as success. Any other result is converted to an error.
                if (result.getErrorId() == ErrorConst.RET_USDK_OK.getErrorId()) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(result.toError());
                }
            });
        } else {
            HttpHelper.deviceUnRegister(
                    device.getDeviceId(), timeout * 1000L,
                    (UnRegisterDeviceResp response) -> {
                        // A null response, or a delete flag of false, becomes an unregister error
                        // rather than a timeout.
                        boolean flag = response != null && response.isDeleteFlag();
                        uSDKLogger.d("DeviceRegisterIn unregister isSuccess:" + flag);
                        finish(flag);
                    }, (error, code, message) -> {
                        uSDKLogger.d("DeviceRegisterIn device unregister fail: %d %s %s", code, message, error);
                        // A null error is reported as an unregister timeout.
                        fail(error == null ? ErrorConst.ERR_TOB_DEVICE_UNREGISTER_TIMEOUT.toError() : error);
                    });
        }
    }

    private boolean validateArguments() {
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            uSDKLogger.w("DeviceRegisterIn empty deviceId!");
            fail(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return true;
        }
        // Both bounds are inclusive: 20 and 120 pass, while 19 and 121 are rejected.
        if (timeout < 20 || timeout > 120) {
            uSDKLogger.w("DeviceRegisterIn error timeout:%d, [20, 120]", timeout);
            fail(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return true;
        }

        // A runtime token is required. Without one, the call fails with the
        // connect-to-gateway-first error.
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            fail(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return true;
        }
        return false;
    }


    private void finish(boolean isSuc) {
        uSDKLogger.d("DeviceRegisterIn unregister setCompleted:" + isSuc);
        // The null check makes a second completion a no-op once clearCallback has run.
        if (callback != null) {
            if (isSuc) {
                callback.onSuccess(null);
            } else {
                uSDKError error = ErrorConst.ERR_TOB_DEVICE_UNREGISTER_ERROR.toError();
                callback.onFailure(error);
            }
        }

        clearCallback();
    }

    /**
     * Wraps a text reason in an unregister-timeout error and delivers it through fail.
     */
    private void failWithReason(String reason) {
        uSDKLogger.d("DeviceRegisterIn unregister setError");
        uSDKError error = ErrorConst.ERR_TOB_DEVICE_UNREGISTER_TIMEOUT.toError();
        error.setFailureReason(reason);
        fail(error);
    }

    private void fail(uSDKError error) {
        if (callback != null) {
            callback.onFailure(error);
        }

        clearCallback();
    }

    private void clearCallback() {
        callback = null;
    }
}
