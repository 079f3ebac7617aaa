/*
 * Sends two cloud HTTP requests, one reporting a device binding code and one querying binding
 * status, on the MessageCommunication handler thread instead of the caller's thread. doHttpRequest
 * posts a task that picks bindDevice or queryBindingStatus by methodId. Each of those builds a
 * CustomReqInfo with a URL on the runtime's domain, a JSON body map and headers carrying the
 * access token and trace id, then sends it through uAccount with a listener. Each listener
 * callback and error branch ends in sendHttpResp, which hands CloudControlManager the method id, a
 * code, the body and the unchanged extPtr so the receiver can match the reply to its request.
 */
package com.galdarix.uhome.control.cloud.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.util.HashMap;
import java.util.Map;

public class DeviceBindingApi {

    /**
     * 上报设备绑定码API方法ID
     */
    public static final int BIND_METHOD_ID = 0;
    /**
     * 查询绑定状态API方法ID
     */
    public static final int GET_BINDING_STATUS_METHOD_ID = 1;

    /**
     * Returns at once and does the work on the handler thread. upid and deviceName are used only
     * for binding, while lastBts and btsOffset are used only for status queries. timeout is in
     * seconds: both requests turn it into milliseconds minus 500, so 10 becomes 9500 ms.
     */
    public static void doHttpRequest(int methodId, String uplusId, String upid, String deviceName, long bindCode, int bindCodeFrom, int timeout,
                                     long extPtr, long lastBts, long btsOffset, String uTraceId) {

        uSDKLogger.d("doHttpReq methodId = %d,devId = %s,bindCode = %d, bindCodeFrom = %d, ExtPtr=%d",
                methodId, uplusId, bindCode, bindCodeFrom, extPtr);

        MessageCommunication.newInstance().getHandler().post(() -> {
            // The try covers building and submitting the request inside this task, and any
            // exception thrown there is answered with code -9998 and an empty body.
            try {
                switch (methodId) {
                    case BIND_METHOD_ID:
                        uSDKLogger.d("doHttpReq BINDING ExtPtr=%d", extPtr);
                        bindDevice(uplusId, upid, deviceName, bindCode, bindCodeFrom, uTraceId, timeout, extPtr);
                        break;
                    case GET_BINDING_STATUS_METHOD_ID:
                        uSDKLogger.d("doHttpReq GET_BINDING_STATUS ExtPtr=%d", extPtr);
                        queryBindingStatus(uplusId, bindCode, bindCodeFrom, uTraceId, timeout, extPtr, lastBts, btsOffset);
                        break;
                    default:
                        // An unrecognised methodId still gets a reply, with code -9999 and an
                        // empty body.
                        sendHttpResp(methodId, -9999, "", extPtr);
                }
            } catch (Exception ex) {
                uSDKLogger.e("doHttpReq get excp %s", ex.getMessage());
                sendHttpResp(methodId, -9998, "", extPtr);
            }
        });
    }

    /**
     * 上报绑定码
     */
    private static void bindDevice(final String uplusId,
                                   final String upid,
                                   final String deviceName,
                                   final long bindCode,
                                   final int bindCodeFrom,
                                   final String uTraceId,
                                   final int timeout,
                                   final long extPtr) {
        // With bindCodeFrom 0 the body's bindCode is always 0, so bindCode 123456 is sent as 0;
        // any other source sends the given code. The source itself always travels in the
        // bindCodeType header.
        long bodyBindCode = 0;
        switch (bindCodeFrom) {
            case 0:
                bodyBindCode = 0;
                break;
            default:
                bodyBindCode = bindCode;
                break;
        }
        // A single timestamp string feeds both the signature and the timestamp header, so the two
        // always agree.
        String timestamp =  String.valueOf(System.currentTimeMillis());
        String path = "/dcs/device-service-2c/add/user/device/binding/other";
        final String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + path;
        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);
        customReqInfo.setBody(buildBindBody(uplusId, upid, deviceName, bodyBindCode));
        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        // Long arithmetic, so timeout 10 gives 10 * 1000 - 500 = 9500 ms.
        customReqInfo.setTimeout(timeout * 1000L - 500);
        customReqInfo.setNotFixResult(true);
        customReqInfo.setTimestamp(timestamp);
        // The signature covers the timestamp, the JSON form of the body and the path without the
        // domain. The body must therefore be final before this line, because changing it
        // afterwards would leave the sign not matching what is sent.
        String sign = CloudControlService.getInstance().registerDeviceIfAbsent(timestamp, JSON.toJSONString(customReqInfo.getBody()), path);
        customReqInfo.setSign(sign);

        Map<String, String> headers = new HashMap<>(3);

        headers.put("accessToken", SDKRuntime.getInstance().getToken());
        // Binding uses apiVersion v1, and the status query uses v2.
        headers.put("apiVersion", "v1");
        headers.put("bindCodeType", "" + bindCodeFrom);
        headers.put("uTraceId", uTraceId);
        headers.put("sdkType", "uSDK_Android");
        headers.put("sdkVer", VersionManager.getInstance().getSDKVersion());
        headers.put("timestamp", timestamp);
        // Reads back the sign stored above, so the header and the request's sign field hold the
        // same value.
        headers.put("sign", customReqInfo.getSign());

        customReqInfo.setHeaders(headers);
        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo,new IAccountListener() {
            @Override
            public void onResponseSuccess(Object o) {
                // The success payload is cast to String and forwarded unchanged with code 0.
                handleSuccess((String) o);
            }

            public void handleSuccess(String content) {
                uSDKLogger.d("onResponseSuccess[bindDevice] ExtPtr=%d", extPtr);
                sendHttpResp(BIND_METHOD_ID, 0, content, extPtr);
            }

            @Override
            public void onResponseFailed(RespCommonModel respCommonModel) {
                uSDKLogger.w("onResponseFailed errInfo:<%s>, ExtPtr=%d", respCommonModel.getRetInfo(), extPtr);
                // Business failures and HTTP errors are reported the same way, using the server's
                // retCode parsed to an int and an empty body.
                sendHttpResp(BIND_METHOD_ID, parseRetCode(respCommonModel.getRetCode()), "", extPtr);
            }

            @Override
            public void onHttpError(RespCommonModel respCommonModel) {
                uSDKLogger.w("onHttpError errInfo:<%s>, ExtPtr=%d", respCommonModel.getRetInfo(), extPtr);
                sendHttpResp(BIND_METHOD_ID, parseRetCode(respCommonModel.getRetCode()), "", extPtr);
            }
        });
    }

    /**
     * Body for the binding request, in which bindCode has already been adjusted for its source by
     * the caller.
     */
    private static Map<String, Object> buildBindBody(String uplusId, String upid, String deviceName, long bindCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", uplusId);
        body.put("upid", upid);
        body.put("deviceName", deviceName);
        body.put("bindCode", bindCode);
        return body;
    }

    /**
     * 查询绑定状态
     */
    private static void queryBindingStatus(final String uplusId,
                                           final long bindCode,
                                           final int bindCodeFrom,
                                           final String uTraceId,
                                           final int timeout,
                                           final long extPtr,
                                           final long lastBts,
                                           final long btsOffset) {
        // Unlike bindDevice, this request carries no timestamp or sign, and its headers hold only
        // the token, API version, code source and trace id.
        final String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/get/device/binding/status";
        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);
        customReqInfo.setBody(buildStatusBody(uplusId, bindCode, lastBts, btsOffset));
        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        // Int arithmetic before widening, so timeout 10 gives 9500 ms.
        customReqInfo.setTimeout(timeout * 1000 - 500);
        customReqInfo.setNotFixResult(true);

        Map<String, String> headers = new HashMap<>(3);

        headers.put("accessToken", SDKRuntime.getInstance().getToken());
        headers.put("apiVersion", "v2");
        headers.put("bindCodeType", "" + bindCodeFrom);
        headers.put("uTraceId", uTraceId);

        customReqInfo.setHeaders(headers);
        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo,new IAccountListener() {
            @Override
            public void onResponseSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String content) {
                Long runExt = extPtr;
                uSDKLogger.d("onResponseSuccess[getBindingStatus] ExtPtr=%d", runExt);
                sendHttpResp(GET_BINDING_STATUS_METHOD_ID, 0, content, runExt);
            }

            @Override
            public void onResponseFailed(RespCommonModel respCommonModel) {
                uSDKLogger.w("onResponseFailed errInfo:<%s>, ExtPtr=%d", respCommonModel.getRetInfo(), extPtr);
                sendHttpResp(GET_BINDING_STATUS_METHOD_ID, parseRetCode(respCommonModel.getRetCode()), "", extPtr);
            }

            @Override
            public void onHttpError(RespCommonModel respCommonModel) {
                uSDKLogger.w("onHttpError errInfo:<%s>, ExtPtr=%d", respCommonModel.getRetInfo(), extPtr);
                sendHttpResp(GET_BINDING_STATUS_METHOD_ID, parseRetCode(respCommonModel.getRetCode()), "", extPtr);
            }
        });
    }

    /**
     * bindCode and btsOffset are always sent, and bindCode is not zeroed by its source here.
     * lastBts is added only when positive, so lastBts 0 with btsOffset 5 sends just deviceId,
     * bindCode and btsOffset.
     */
    private static Map<String, Object> buildStatusBody(String uplusId, long bindCode, long lastBts, long btsOffset) {
        Map<String, Object> body = new HashMap<>(4);
        body.put("deviceId", uplusId);
        body.put("bindCode", bindCode);
        if (lastBts > 0) {
            body.put("lastBts", lastBts);
        }
        body.put("btsOffset", btsOffset);
        return body;
    }

    /**
     * Turns the server's string code into an int, so "12345" gives 12345. A non-numeric or null
     * string makes Integer.parseInt throw NumberFormatException, which maps to ERR_INTERNAL's id.
     */
    private static int parseRetCode(String errCode) {
        uSDKLogger.d("https parserRetCode %s", errCode);
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return ErrorConst.ERR_INTERNAL.getErrorId();
        }
    }

    /**
     * The one exit for every result of this class. It logs only the method id and code, never the
     * body.
     */
    private static void sendHttpResp(int methodId, int code, String resp, long extPtr) {
        uSDKLogger.d("sendHttpResp methodId = %d,code = %d", methodId, code);
        CloudControlManager.getInstance().sendHttpResponse(methodId, code, resp, extPtr);
    }
}
