/*
 * Asks the cloud OTA service whether a Wi-Fi module has a local upgrade, using its type, ids, MAC
 * address, and hardware and software versions. checkUpgradeState checks its inputs and builds one
 * POST request with a body map and an appId header. It then hands that request to a RetryDo, which
 * sends it through uAccount on each attempt. A parsed success or a cloud-side failure ends the
 * attempts at once, while network errors stop the attempts only at the third one. finish passes
 * the data or the error to the caller's callback through CallbackCaller.
 */
package com.galdarix.uhome.control.local.ota;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.control.local.model.OtaInfoWrapper;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.RetryDo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalOtaChecker {

    /**
     * These are passed to RetryDo as its overall timeout and the pause between attempts, in
     * milliseconds.
     */
    private static final long RETRY_TIMEOUT_MS = 5000L;
    private static final long RETRY_INTERVAL_MS = 1000L;

    /**
     * This is the number of network errors one check accepts; the third one stops further
     * attempts.
     */
    private static final int MAX_HTTP_ERRORS = 3;

    public static void checkUpgradeState(String typeId, String devId, String macAddress,
                                         String verHard, String verSoft, String softwareType,
                                         ICallback<OtaInfoWrapper> callback) {
        uSDKLogger.d("[ota] checkUpgradeState : verHard = " + verHard + ", verSoft = " + verSoft
                + ", hardwareType = " + verHard + ", softwareType = " + softwareType);
        // All three must be non-empty, because verHard is also cut with substring(0, 1) below,
        // which throws on an empty string. Failing here reports ERR_INTERNAL without sending
        // anything. typeId, devId and macAddress are sent as given.
        if (TextUtils.isEmpty(verHard) || TextUtils.isEmpty(verSoft)
                || TextUtils.isEmpty(softwareType)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        // The host comes from the runtime's configured UWS domain; only the path is fixed.
        String url = "https://" + (SDKRuntime.getInstance().getUwsDomain())
                + "/ota/v2/protected/module/localupgrade/check";
        final CustomReqInfo reqInfo = new CustomReqInfo();
        reqInfo.setUrl(url);
        Map<String, Object> body = new HashMap<>(7);
        body.put("moduleType", "wifimodule");
        body.put("typeId", typeId);
        body.put("deviceId", devId);
        body.put("macAddress", macAddress);
        // hardType is the first character of verHard, so "A12345678" gives "A".
        body.put("hardType", verHard.substring(0, 1));
        // versions are sent as their last six characters at most
        int verHardStrBeginIndex = verHard.length() - 6;
        // Clamping to 0 sends short strings whole. For example, "A12345678" (9 characters) starts
        // at 3 and sends "345678", while "V12" gives -3, which is clamped to 0, and sends "V12".
        verHardStrBeginIndex = verHardStrBeginIndex < 0 ? 0 : verHardStrBeginIndex;
        body.put("hardVer", verHard.substring(verHardStrBeginIndex, verHard.length()));
        body.put("softType", softwareType);
        int verSoftStrBeginIndex = verSoft.length() - 6;
        verSoftStrBeginIndex = verSoftStrBeginIndex < 0 ? 0 : verSoftStrBeginIndex;
        body.put("softVer", verSoft.substring(verSoftStrBeginIndex, verSoft.length()));
        reqInfo.setBody(body);
        Map<String, String> headers = new HashMap<>(1);
        headers.put("appId", SDKRuntime.getInstance().getAppId());
        reqInfo.setHeaders(headers);
        reqInfo.setRequestType(HttpRequestType.POST);
        reqInfo.setHttps(true);
        reqInfo.setNotUwsType(false);
        // This timeout value is handed to CustomReqInfo, which sets its unit.
        reqInfo.setTimeout(5L);
        uSDKLogger.d("[ota] reqInfo: " + reqInfo.toString());

        // Each check keeps its own counter, so every check may have up to
        // MAX_HTTP_ERRORS network errors before retrying stops.
        final AtomicInteger checkHttpErrors = new AtomicInteger(0);
        // Each attempt runs onceBegin, which sends the request once. Every listener path hands its
        // result to onceEnd, and finish receives the final result.
        new RetryDo<OtaInfoWrapper>(RETRY_TIMEOUT_MS, RETRY_INTERVAL_MS) {

            @Override
            public void onceBegin(long count) {
                // A fresh result is made for each attempt, so an error set by an earlier attempt
                // is not carried into a later one.
                CommonResult<OtaInfoWrapper> result = new CommonResult<>();
                uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(),
                        reqInfo, new IAccountListener() {
                            @Override
                            public void onResponseSuccess(Object o) {
                                handleLocalInfo((String) o);
                            }

                            private void handleLocalInfo(String o) {
                                uSDKLogger.d("[ota] getlocalinfoSuccess " + o);
                                // The response is parsed twice: first as an object so its "data"
                                // field can be read as a string, then that string into an
                                // OtaInfoWrapper.
                                OtaInfoWrapper localInfoWrapper = JSON.parseObject(
                                        JSON.parseObject(o).getString("data"), OtaInfoWrapper.class);
                                // Setting RET_USDK_OK is what makes finish deliver this data as a
                                // success.
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                                result.setData(localInfoWrapper);
                                onceEnd(result);

                            }

                            @Override
                            public void onResponseFailed(RespCommonModel respCommonModel) {
                                uSDKLogger.d("[ota] getlocalinfoFailed " + respCommonModel.toString());
                                uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                                error.setDescription(respCommonModel.getRetCode());
                                error.setFailureReason(respCommonModel.getRetInfo());
                                result.setError(error);
                                // A cloud-side business failure is not retried: stop() comes
                                // before onceEnd so this result ends the check. The server's
                                // retCode becomes the description and its retInfo the failure
                                // reason.
                                stop();
                                onceEnd(result);
                            }

                            @Override
                            public void onHttpError(RespCommonModel respCommonModel) {
                                uSDKLogger.d("[ota] getlocalinfoonHttpError " + respCommonModel.toString());
                                uSDKError error = ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError();
                                error.setDescription(respCommonModel.getRetCode());
                                error.setFailureReason(respCommonModel.getRetInfo());
                                result.setError(error);
                                // incrementAndGet counts this error first. With MAX_HTTP_ERRORS at
                                // 3, the first and second errors leave attempts running and the
                                // third calls stop().
                                if (checkHttpErrors.incrementAndGet() >= MAX_HTTP_ERRORS) {
                                    stop();
                                }
                                onceEnd(result);
                            }
                        });
            }

            @Override
            public void finish(CommonResult<OtaInfoWrapper> result) {
                // On success the parsed data goes to the callback. Cloud and network errors are
                // passed on unchanged, still carrying the server's code and info.
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    CallbackCaller.success(callback, result.getData());
                } else if (ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError().sameAs(result.getError())
                        || ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError().sameAs(result.getError())) {
                    CallbackCaller.failure(callback, result.getError());
                }
            }
        }.start();
    }
}
