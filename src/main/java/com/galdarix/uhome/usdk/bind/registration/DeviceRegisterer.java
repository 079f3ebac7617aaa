/*
 * Registers a bound device with the cloud before a fixed wall-clock deadline and reports the
 * outcome to an ICallback. When the runtime business type is 0, no request is sent and success is
 * reported at once. Otherwise one HTTP register request is sent, with its timeout set to the time
 * left until the deadline. The parser treats a response whose register result is false as an
 * error, so that response reaches the error listener rather than the success listener. Each
 * reported outcome is followed by clearing the RetryBindDeviceHandler cache.
 */
package com.galdarix.uhome.usdk.bind.registration;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.OnCompletedListener;
import com.galdarix.library.sumhttp.plugin.resp.JsonResponse;
import com.galdarix.uhome.nfc.service.HttpHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.bind.RetryBindDeviceHandler;
import com.galdarix.uhome.usdk.bind.entity.RegisterCheckResp;
import com.galdarix.uhome.usdk.bind.BindConfig;

public class DeviceRegisterer {
    /**
     * A null config falls back to 60 seconds. The config timeout is read as seconds, and the
     * deadline is fixed when this factory runs, not when register is called.
     */
    public static DeviceRegisterer fromRequest(BindConfig<?> bindConfig) {
        return fromTimeout(bindConfig == null ? 60 : bindConfig.getTimeout());
    }

    /**
     * Takes an absolute deadline in epoch milliseconds, on the same scale as
     * System.currentTimeMillis, instead of a duration.
     */
    public static DeviceRegisterer fromDeadline(long deadline) {
        return new DeviceRegisterer(deadline);
    }

    public static DeviceRegisterer fromTimeout(int timeout) {
        return new DeviceRegisterer(timeout);
    }

    /**
     * Absolute deadline in epoch milliseconds. The request timeout is derived from it only when
     * the request is sent.
     */
    private final long deadline;

    private DeviceRegisterer(int timeout) {
        // For example, a timeout of 60 at time T gives T + 60000. Multiplying by 1000L keeps the
        // product in long, so large timeouts do not overflow int.
        deadline = System.currentTimeMillis() + timeout * 1000L;
    }

    private DeviceRegisterer(long deadline) {
        this.deadline = deadline;
    }

    public void register(uSDKDevice device,
                         ICallback<uSDKDevice> callback) {
        // Business type 0 skips the cloud step entirely and goes straight to the success path.
        if (SDKRuntime.getInstance().getBusinessType() == 0) {
            onRegistered(device, callback);
        } else {
            registerLoop(device, callback);
        }
    }

    private void registerLoop(uSDKDevice device,
                              ICallback<uSDKDevice> callback) {
        uSDKLogger.d("DeviceRegisterIn start register loop");
        // The argument checks fail fast with an invalid-param error, and no request is sent.
        if (device == null) {
            uSDKLogger.d("DeviceRegisterIn device is null, never happen");
            fail(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), callback);
            return;
        }

        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            uSDKLogger.d("DeviceRegisterIn deviceId is empty, never happen");
            fail(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), callback);
            return;
        }

        // For example, with deadline T+60000 and now T+15000, a request timeout of 45000 ms is
        // passed on. A value of zero or less means the deadline has already passed.
        long reqTimeout = deadline - System.currentTimeMillis();
        if (reqTimeout <= 0) {
            uSDKLogger.d("DeviceRegisterIn before http request timeout, never happen");
            fail(ErrorConst.ERR_TOB_DEVICE_REGISTER_TIMEOUT.toError(), callback);
            return;
        }

        HttpHelper.deviceRegister(deviceId, reqTimeout,
                new RegisterResponseParser(),
                (OnCompletedListener<RegisterCheckResp>) resp -> {
                    onRegistered(device, callback);
                },
                (error, code, msg) -> {
                    uSDKLogger.d("DeviceRegisterIn register error with code:%d, message:%s, error:%s", code, msg, error);
                    // 10001 is reported as a register timeout
                    if (code == 10001) {
                        uSDKError timeoutError = ErrorConst.ERR_TOB_DEVICE_REGISTER_TIMEOUT.toError();
                        // The underlying error's code and description are kept as the reason code
                        // and failure reason, so callers can still see the cloud's cause behind
                        // the timeout.
                        if (error != null) {
                            timeoutError.setReasonCode(error.getCode());
                            timeoutError.setFailureReason(error.getDescription());
                        }
                        error = timeoutError;
                    } else if (error == null) {
                        error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                        error.setFailureReason(msg);
                    }

                    uSDKLogger.d("DeviceRegisterIn register error with final:%s", error.toString());
                    fail(error, callback);
                });
    }

    private void onRegistered(uSDKDevice device, ICallback<uSDKDevice> callback) {
        uSDKLogger.d("DeviceRegisterIn register completed!");
        // Success is reported before the retry cache is cleared, so the callback runs while the
        // cache still holds its entries.
        CallbackCaller.success(callback, device);
        RetryBindDeviceHandler.getSingleInstance().clearCache();
    }

    private void fail(uSDKError error, ICallback<uSDKDevice> callback) {
        // A null error is reported as a register timeout, so the callback never receives null.
        CallbackCaller.failure(callback,
                error == null ? ErrorConst.ERR_TOB_DEVICE_REGISTER_TIMEOUT.toError() : error);
        RetryBindDeviceHandler.getSingleInstance().clearCache();
    }

    /**
     * Deserializes the body into RegisterCheckResp and checks its register flag.
     */
    private static class RegisterResponseParser extends JsonResponse {
        @Override
        public Object parse(String s) throws HttpParseException {
            // Routes the library's parse entry point through parseResult, so the register check
            // applies to every response.
            return parseResult(s);
        }

        RegisterResponseParser() {
            super(RegisterCheckResp.class);
        }

        public RegisterCheckResp parseResult(String s) throws HttpParseException {
            RegisterCheckResp checkResp = (RegisterCheckResp) super.parse(s);
            // A null result from the base parse is returned as is, without the flag check.
            if (checkResp == null) {
                return null;
            }

            uSDKLogger.d("DeviceRegisterIn json response:" + checkResp);

            // a negative register result is turned into a parse error
            if (!checkResp.isRegisterResult()) {
                // Code 10000 is recorded, but the response object is still returned.
                setError(10000, "register result is false");
            }

            return checkResp;
        }
    }
}
