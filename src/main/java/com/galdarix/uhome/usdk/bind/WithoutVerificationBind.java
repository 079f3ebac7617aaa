/*
 * Binds a device that needs no verification by calling the account service's device bind with an
 * MD5 of the session token, in place of the base class's device config exchange. startBind starts
 * a timer, sets the ids, stores the callback and hashed token, and reports BIND_DEVICE progress.
 * startBindCodeFlow then calls AccountManager.bindDevice, starting it again on two return codes.
 * On success it searches for the device through the base findRemoteDevice. Bind codes are turned
 * off, so that search uses bind code 0, and any recorded error code also cancels the task.
 */
package com.galdarix.uhome.usdk.bind;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.bean.dto.BindResultDTO;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.account.request.AccountManager;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.dispatch.ScanRoute;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.scanner.NewDirectLinkVerificationMethod;

class WithoutVerificationBind extends NewDirectLinkBind {

    /**
     * Set in startBind and read by progress reports, the account callbacks and timeout().
     * reportBindProgress does nothing while it is null.
     */
    private IBindCallback<uSDKDeviceHolder> callback;

    /**
     * MD5 of the session token, computed once in startBind and reused on every new attempt of the
     * account bind.
     */
    private String md5Token;

    WithoutVerificationBind(NewDirectLinkWithoutVerificationBindInfo bindInfo) {
        super(bindInfo);
        // Turning bind-code support off makes findRemoteDevice use 0 as its bind code.
        setSupportBindCode(false);

    }

    @Override
    protected uSDKError checkBindState() {
        uSDKError error = super.checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        }

        if (!(bindInfo instanceof NewDirectLinkWithoutVerificationBindInfo)) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo", "");
            return error;
        }

        // 设备是否存在
        ConfigurableDevice configurableDevice = ((NewDirectLinkWithoutVerificationBindInfo) bindInfo).getConfigurableDevice();
        if (configurableDevice == null) {
            error = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError();
            error.setFailureReason("device not found");
            return error;
        }

        // 设备可配置
        if (!(configurableDevice.getConfigStatus() == ConfigStatus.CONFIG_ABLE)) {
            error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("device can not config~");
            return error;
        }

        // 查找缓存中的设备
        String deviceTempID = configurableDevice.getDeviceTempID();
        String devId = configurableDevice.getDevId();

        // Fails only when both lookups miss: neither the scan manager knows the temp id nor the
        // local route cache holds the dev id.
        if ((DeviceScanManager.getInstance().getDeviceById(deviceTempID) == null) && (!ScanRoute.Local.hasCacheKey(devId))) {
            error = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError();
            error.setFailureReason("device not found in  ConfigurableDevices ");
            return error;
        }

        // 验证方式不正确
        NewDirectLinkVerificationMethod verificationMethod = configurableDevice.getVerificationMethod();
        // A null verification method passes. Any method other than WITHOUT_VERIFICATION leaves an
        // invalid-param error, which is the result returned.
        if (verificationMethod != null && verificationMethod.getMethodId() != NewDirectLinkVerificationMethod.WITHOUT_VERIFICATION.getMethodId()) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("device verification method is need verification!");
            error.put("mVerificationMethod = " + verificationMethod);
            error.put("mVerificationMethod", "" + verificationMethod);
        }
        return error;
    }

    @Override
    protected ConfigurableDevice reset() {
        NewDirectLinkWithoutVerificationBindInfo verificationCodeBindInfo = (NewDirectLinkWithoutVerificationBindInfo) bindInfo;
        return verificationCodeBindInfo.getConfigurableDevice();
    }


    private void reportBindProgress(BindProgress progress) {
        IBindCallback<uSDKDeviceHolder> callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.notifyProgress(progress, getDevId(), getUplusId());
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        logBind("start binding");
        // Starts this flow's own timer from the bind info timeout, which the base checks keep
        // within 30..180.
        startTimer(bindInfo.getTimeout());
        ConfigurableDevice configurableDevice = reset();
        setBindIds(configurableDevice.getDevId(), configurableDevice.getDeviceTempID(), configurableDevice.getUplusId());

        String token = SDKRuntime.getInstance().getToken();
        md5Token = Encrypt.md5(token);
        this.callback = callback;

        // The account manager is given the raw token, while bindDevice receives only its MD5 hash.
        AccountManager.getInstance().setAccessToken(token);
        reportBindProgress(BindProgress.BIND_DEVICE);
        startBindCodeFlow(callback);
    }

    private void startBindCodeFlow(IBindCallback<uSDKDeviceHolder> callback) {
        // Ends a chain of attempts once the timer has expired, without reporting anything here.
        if (isTimeout()) {
            logBind("is already timeout!");
            return;
        }
        final Context context = SDKRuntime.getInstance().getContext();
        AccountManager.getInstance().bindDevice(context, reset().getDevId(), null, md5Token, new IAccountListener() {

            @Override
            public void onHttpError(RespCommonModel model) {
                logBind("bind device with http error: %s", model.toString());
                // Return codes -40004 and -40003 queue another attempt through uSDKAsyncTask with
                // a delay argument of 1L. Other HTTP errors fail without BIND_DEVICE_FAILURE
                // progress.
                if (StringUtil.equals("-40004", model.getRetCode()) || StringUtil.equals("-40003", model.getRetCode())) {
                    uSDKAsyncTask.execute(() -> startBindCodeFlow(callback), 1L);
                } else {
                    reportFailure(model);
                }
            }

            @Override
            public void onResponseFailed(RespCommonModel model) {
                logBind("bind device with response failed: %s", model.toString());
                reportBindProgress(BindProgress.BIND_DEVICE_FAILURE);
                reportFailure(model);
            }

            @Override
            public void onResponseSuccess(Object data) {
                BindResultDTO bindDTO = (BindResultDTO) data;
                // After the account bind succeeds, the base findRemoteDevice locates the device
                // and records an error code, which is 0 on success.
                reportBindProgress(BindProgress.BIND_DEVICE_SUCCESS);
                logBind("bind device success: %s", reset().getDevId());
                findRemoteDevice(callback);
            }

            void reportFailure(RespCommonModel model) {
                uSDKError error = ErrorConst.ERR_USDK_DEVICE_BIND_FAILED.toError();
                // Wraps the HTTP return code and info into ERR_USDK_DEVICE_BIND_FAILED before
                // reporting.
                callback.onFailure(ErrorUtil.http2Error(error, model.getRetCode(), model.getRetInfo()));
            }
        });
    }

    private void logBind(String format, Object... args) {
        // Prefixes each message with the trace name so that log lines show which bind kind wrote
        // them.
        uSDKLogger.d(getTraceName() + " " + format, args);
    }

    @Override
    public void timeout() {
        // Reports a bind-device timeout to the callback stored in startBind.
        callback.onFailure(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError());
    }

    @Override
    protected void onBindErrorCode(int bindErrorCode) {
        super.onBindErrorCode(bindErrorCode);
        // Cancels the task after every recorded error code, including the 0 recorded when the
        // remote search succeeds.
        cancel();
    }

    @Override
    String getTraceName() {
        return "bindNewDirectLinkWithoutVerification";
    }
}
