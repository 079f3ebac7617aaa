/*
 * Sends the SDK's cloud HTTP calls, one method per endpoint: device model lookup, strategy fetch,
 * video and cloud-storage queries, local scene sync, binding codes, OTA reports and QR code steps.
 * Most senders build a DeviceCenterRequest. They read the domain and app credentials from
 * SDKRuntime, turn a map or bean into JSON, and pass that body and the endpoint path to
 * setHeaders. They then set the callback, body and timeout and call execute last. Other senders
 * use the DeviceCenterRequestFactoryV2, OpenPlatformRequestFactory or
 * ResourceServiceRequestFactory builders, which get no app credentials here. Results come back
 * through the callback, usually wrapped in a ResponseCallControl variant, except
 * getTlvDeviceData7D, which posts on the calling thread and returns a string. The static helpers
 * sort return codes and exceptions for callers deciding whether to retry.
 */
package com.galdarix.library.sumhttp.request;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Base64Util;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONException;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.json.TypeReference;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.NetworkCallback;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.library.sumhttp.bean.CreateGroupDevListRequestBean;
import com.galdarix.library.sumhttp.bean.DeviceModelInfoRequestBean;
import com.galdarix.library.sumhttp.bean.DeviceOTAProgressCheckRes;
import com.galdarix.library.sumhttp.bean.TransConfigGuide;
import com.galdarix.library.sumhttp.bean.TransDeviceModelInfo;
import com.galdarix.library.sumhttp.bean.UpgradeStatusReport;
import com.galdarix.library.sumhttp.bean.dto.Data7DDto;
import com.galdarix.library.sumhttp.bean.dto.DeviceVersionInfoDto;
import com.galdarix.library.sumhttp.bean.dto.LocalSceneListDto;
import com.galdarix.library.sumhttp.bean.dto.MasterDeviceDto;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindCodeResultDto;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindResultDto;
import com.galdarix.library.sumhttp.bean.dto.SubDeviceDto;
import com.galdarix.library.sumhttp.bean.dto.TempIdInfoDto;
import com.galdarix.library.sumhttp.bean.dto.UpDevFoundDto;
import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.library.sumhttp.callback.BaseDataResponseCallback;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.callback.ResponseCallControl;
import com.galdarix.library.sumhttp.callback.ResponseCallControlV2;
import com.galdarix.library.sumhttp.callback.ResponseCallControlV3;
import com.galdarix.library.sumhttp.response.BindCodeInfoResponse;
import com.galdarix.library.sumhttp.response.BindInfoResponse;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.library.sumhttp.response.FirmwareDetailResponse;
import com.galdarix.library.sumhttp.response.NahuiDevInfo;
import com.galdarix.library.sumhttp.response.OriginalDeviceModelInfoResponse;
import com.galdarix.library.sumhttp.response.ProductCodeResponse;
import com.galdarix.library.sumhttp.response.QRCodeStatusResponse;
import com.galdarix.library.sumhttp.response.ServiceDeviceFindResultResponse;
import com.galdarix.library.sumhttp.response.SessionKeyResponse;
import com.galdarix.library.sumhttp.response.ShortCodeToLongCodeResponse;
import com.galdarix.library.sumhttp.response.TypedResponse;
import com.galdarix.library.sumhttp.utils.SignUtil;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Apart from the singleton this class keeps no state: each method builds a new request object per
 * call. Domain, token and app ids are read from SDKRuntime when the method runs, so a token
 * changed after a call has started does not affect that call.
 */
@SuppressWarnings("unused")
public class HttpRequestManager {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static HttpRequestManager mHttpRequestManager;
    /**
     * Return codes for which isRetryCode answers true; matched as exact strings, so a code with
     * spaces around it or written differently does not match.
     */
    private static final String[] RETRY_RET_CODE = new String[]{"1701429", "1702429", "1703429", "170504"};
    /**
     * Return codes that isUnauthorizedCode treats as unauthorized; one entry, matched by exact
     * string equality.
     */
    private static final String[] UNAUTHORIZED_CODE = new String[]{"1230006"};

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops a thread that waited on the lock from creating another instance.
     */
    public static HttpRequestManager getInstance() {
        if (mHttpRequestManager == null) {
            synchronized (HttpRequestManager.class) {
                if (mHttpRequestManager == null) {
                    mHttpRequestManager = new HttpRequestManager();
                }
            }
        }
        return mHttpRequestManager;
    }

    /**
     * 短码转换为长码
     */
    public void shortCodeToLongCode(String shortCode, int timeout, IResponseCallback<ShortCodeToLongCodeResponse> iResponseCallback) {
        // A null or empty short code returns without sending anything and without calling the
        // callback, so the caller gets no result at all for that input.
        if (shortCode == null || shortCode.isEmpty()) {
            return;
        }
        String url = SDKRuntime.getInstance().getHaigeekDomain() + "/ddc/app/deviceModel/" + shortCode + "/productCode";
        // Uses OpenPlatformRequestFactory with requestType 1, httpDnsEnable(false) and
        // isCallTimeout(true). The timeout argument is passed through unchecked, and the caller's
        // callback is wrapped in ResponseCallControl.
        new OpenPlatformRequestFactory.Builder()
                .requestType(1)
                .setUrl(url)
                .setCallback(new ResponseCallControl<>(iResponseCallback))
                .setTimeout(timeout)
                .isMainThread(false)
                .httpDnsEnable(false)
                .isCallTimeout(true)
                .build()
                .execute();
    }

    /**
     * Convenience overload that passes a timeout value of 5.
     */
    public void shortCodeToLongCode(String shortCode, IResponseCallback<ShortCodeToLongCodeResponse> iResponseCallback) {
        shortCodeToLongCode(shortCode, 5, iResponseCallback);
    }

    /**
     * Credentials come from the caller, not from SDKRuntime, so the request carries whatever app
     * id, key, client id and token are passed in. A null deviceId sends nothing and never calls
     * back; an empty deviceId is still sent.
     */
    @SuppressWarnings("all")
    public <T> void getCreateGroupDevList(String appId, String appKey, String appClientId, String accessToken, String deviceId, String traceId, IResponseCallback<T> iResponseCallback) {
        if (deviceId != null) {
            CreateGroupDevListRequestBean createGroupDevListRequestBean = new CreateGroupDevListRequestBean();
            createGroupDevListRequestBean.setDeviceId(deviceId);
            // The body string is built once and used both for setHeaders and as the sent body, so
            // both see the same text.
            String requestBody = JSON.toJSONString(createGroupDevListRequestBean);
            String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/deviceInfo/find/createGroupDevList";
            DeviceCenterRequest request = new DeviceCenterRequest();
            request.requestType = 2;
            request.url = url;
            request.appId = appId;
            request.appKey = appKey;
            // setHeaders gets the same path that ends the URL and returns the request to keep
            // using, hence the reassignment. The callback and body are then set on that returned
            // object.
            request = request.setHeaders(requestBody, "/dcs/deviceInfo/find/createGroupDevList", appClientId, accessToken, traceId);
            request.callback = new ResponseCallControl<>(iResponseCallback);
            request.requestBody = requestBody;
            // Timeout value 15; execute comes last, after every field has been set.
            request.setTimeout(15).execute();
        }
    }

    /**
     * 根据自发现码获取设备型号信息
     *
     * @param selfDiscoveryCode sdid
     */
    public <T> void getDeviceModelInfo(int timeout, String selfDiscoveryCode, String mac, String traceId, ICallback<TransDeviceModelInfo> iCallback) {
        // Passes an empty product code, so the lookup depends on the self-discovery code or the
        // mac. The type parameter T is not used.
        getDeviceModelInfo(timeout, "", selfDiscoveryCode, mac, traceId, iCallback);
    }

    /**
     * 根据mac获取设备型号信息
     *
     * @param mac mac
     */
    public void getDeviceModelInfo(String mac, ICallback<TransDeviceModelInfo> iCallback) {
        // Mac-only lookup with timeout 15, which lies inside the accepted range, plus an empty
        // product code, self-discovery code and trace id.
        getDeviceModelInfo(15, "", "", mac, "", iCallback);
    }

    /**
     * 获取设备型号信息, 超时时间需在5到15秒之间
     */
    @SuppressWarnings("all")
    public <T> void getDeviceModelInfo(int timeout, String productCode, String selfDiscoveryCode, String mac, String traceId, ICallback<TransDeviceModelInfo> iCallback) {

        // With no callback there is nowhere to report a result, so the call is only logged and
        // dropped.
        if (iCallback == null) {
            uSDKLogger.d("getDeviceModelInfo iCallback is null");
            return;
        }
        // Both bounds are inclusive: 5 and 15 pass. A value of 16 fails with an invalid-parameter
        // error whose reason reads "Parameter exception timeout is 16", and no request is sent.
        if (timeout < 5 || timeout > 15) {
            uSDKLogger.d("getDeviceModelInfo Parameter exception");
            uSDKError uSDKError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            uSDKError.setFailureReason("Parameter exception timeout is " + timeout);
            iCallback.onFailure(uSDKError);
            return;
        }

        // The token is checked here only to fail early; the private overload reads it again from
        // SDKRuntime when it builds the headers.
        String accessToken = SDKRuntime.getInstance().getToken();
        if (StringUtil.isBlank(accessToken)) {
            uSDKLogger.d("getDeviceModelInfo Token is null");
            iCallback.onFailure(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        // At least one identifier is required: an empty self-discovery code together with an empty
        // mac fails, but either one alone is enough. productCode is not checked.
        if (TextUtils.isEmpty(selfDiscoveryCode) && TextUtils.isEmpty(mac)) {
            uSDKLogger.d("getDeviceModelInfo name and wifiMac is null");
            iCallback.onFailure(ErrorConst.ERR_USDK_NAME_MAC_NULL.toError());
            return;
        }

        // The private overload is chosen because the anonymous callback is an IResponseCallback,
        // not an ICallback. That method sends the request, and this adapter turns the raw response
        // into the ICallback result.
        getDeviceModelInfo(timeout, productCode, selfDiscoveryCode, mac, traceId, new IResponseCallback<OriginalDeviceModelInfoResponse>() {

            @Override
            public void onSuccess(OriginalDeviceModelInfoResponse originalDeviceModelInfoResponse) {
                if (originalDeviceModelInfoResponse != null) {
                    // Only the literal return code "00000" counts as success. Any other code, null
                    // included, fails with a cloud common error whose failure reason is the code
                    // itself.
                    if (!"00000".equals(originalDeviceModelInfoResponse.getRetCode())) {
                        uSDKLogger.d("Failed to get model information deviceMac = %s, RetCode = %s, RetInfo = %s", mac,
                                originalDeviceModelInfoResponse.getRetCode(), originalDeviceModelInfoResponse.getRetInfo());
                        uSDKError uSDKError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                        uSDKError.setFailureReason(originalDeviceModelInfoResponse.getRetCode());
                        iCallback.onFailure(uSDKError);
                    } else {
                        // A success code with no payload is still a failure, reported with a fixed
                        // reason text.
                        if (originalDeviceModelInfoResponse.getPayload() != null) {

                            uSDKLogger.d("onSuccess to getDeviceModelInfo deviceMac = %s", mac);

                            // The five step texts and images of the configuration guide are copied
                            // field by field from the payload into a TransConfigGuide, which is
                            // then attached to the model info.
                            TransConfigGuide transConfigGuide = new TransConfigGuide();
                            transConfigGuide.setStep1(originalDeviceModelInfoResponse.getPayload().getStep1());
                            transConfigGuide.setStep1(originalDeviceModelInfoResponse.getPayload().getStep1());
                            transConfigGuide.setStep1Img(originalDeviceModelInfoResponse.getPayload().getStep1Img());
                            transConfigGuide.setStep2(originalDeviceModelInfoResponse.getPayload().getStep2());
                            transConfigGuide.setStep2Img(originalDeviceModelInfoResponse.getPayload().getStep2Img());
                            transConfigGuide.setStep3(originalDeviceModelInfoResponse.getPayload().getStep3());
                            transConfigGuide.setStep3Img(originalDeviceModelInfoResponse.getPayload().getStep3Img());
                            transConfigGuide.setStep4(originalDeviceModelInfoResponse.getPayload().getStep4());
                            transConfigGuide.setStep4Img(originalDeviceModelInfoResponse.getPayload().getStep4Img());
                            transConfigGuide.setStep5(originalDeviceModelInfoResponse.getPayload().getStep5());
                            transConfigGuide.setStep5Img(originalDeviceModelInfoResponse.getPayload().getStep5Img());

                            // Copies the payload into the public TransDeviceModelInfo; the payload
                            // getters getApptypeCode and getApptypeName feed setAppTypeCode and
                            // setAppTypeName. Fields not copied here keep the bean's defaults.
                            TransDeviceModelInfo transDeviceModelInfo = new TransDeviceModelInfo();
                            transDeviceModelInfo.setProductCode(originalDeviceModelInfoResponse.getPayload().getProductCode());
                            transDeviceModelInfo.setAppTypeCode(originalDeviceModelInfoResponse.getPayload().getApptypeCode());
                            transDeviceModelInfo.setAppTypeName(originalDeviceModelInfoResponse.getPayload().getApptypeName());
                            transDeviceModelInfo.setBindFailed(originalDeviceModelInfoResponse.getPayload().getBindFailed());
                            transDeviceModelInfo.setBindFailedImg(originalDeviceModelInfoResponse.getPayload().getBindFailedImg());
                            transDeviceModelInfo.setBindSuccess(originalDeviceModelInfoResponse.getPayload().getBindSuccess());
                            transDeviceModelInfo.setBindSuccessImg(originalDeviceModelInfoResponse.getPayload().getBindSuccessImg());
                            transDeviceModelInfo.setBrandCode(originalDeviceModelInfoResponse.getPayload().getBrandCode());
                            transDeviceModelInfo.setConfigMode(originalDeviceModelInfoResponse.getPayload().getConfigMode());
                            transDeviceModelInfo.setDeviceRole(originalDeviceModelInfoResponse.getPayload().getDeviceRole());
                            transDeviceModelInfo.setHotspotName(originalDeviceModelInfoResponse.getPayload().getHotspotName());
                            transDeviceModelInfo.setModelCode(originalDeviceModelInfoResponse.getPayload().getModelCode());
                            transDeviceModelInfo.setProductDesc(originalDeviceModelInfoResponse.getPayload().getProductDesc());
                            transDeviceModelInfo.setProductImg1(originalDeviceModelInfoResponse.getPayload().getProductImg1());
                            transDeviceModelInfo.setProductImg2(originalDeviceModelInfoResponse.getPayload().getProductImg2());
                            transDeviceModelInfo.setSelfDiscoverySignCode(originalDeviceModelInfoResponse.getPayload().getSelfDiscoverySignCode());
                            transDeviceModelInfo.setState(originalDeviceModelInfoResponse.getPayload().getState());
                            transDeviceModelInfo.setTypeId(originalDeviceModelInfoResponse.getPayload().getTypeId());
                            transDeviceModelInfo.setConfigGuide(transConfigGuide);
                            iCallback.onSuccess(transDeviceModelInfo);
                        } else {
                            uSDKLogger.d("OriginalDeviceModelInfo Payload is null");
                            uSDKError uSDKError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                            uSDKError.setFailureReason("OriginalDeviceModelInfo Payload is null");
                            iCallback.onFailure(uSDKError);
                        }
                    }
                } else {
                    // A null response object is reported as a cloud error, not as a network error.
                    uSDKLogger.d("originalDeviceModelInfo is null");
                    uSDKError uSDKError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    uSDKError.setFailureReason("originalDeviceModelInfo is null");
                    iCallback.onFailure(uSDKError);
                }
            }

            @Override
            public void onError(Exception e) {
                // Transport failures become a network-exception error that carries the exception
                // message as its description; that message may be null.
                uSDKLogger.d("getDeviceModelInfo exception = %s", e.toString());
                uSDKError uSDKError = ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError();
                uSDKError.setDescription(e.getMessage());
                iCallback.onFailure(uSDKError);
            }
        });
    }

    /**
     * Sends the model lookup with all three identifiers in the bean, even when they are empty, and
     * with credentials read from SDKRuntime at call time. It does no validation of its own, so the
     * public overload's checks are the only guard.
     */
    @SuppressWarnings("all")
    private <T> void getDeviceModelInfo(int timeout, String productCode, String selfDiscoveryCode, String mac, String traceId, IResponseCallback<T> iResponseCallback) {

        DeviceModelInfoRequestBean deviceModelInfoRequestBean = new DeviceModelInfoRequestBean();
        deviceModelInfoRequestBean.setProductCode(productCode);
        deviceModelInfoRequestBean.setSelfDiscoveryInformationCode(selfDiscoveryCode);
        deviceModelInfoRequestBean.setMac(mac);
        // setHeaders receives this exact string, so changing the bean after this line would not
        // change what setHeaders or the sent body see.
        String requestBody = JSON.toJSONString(deviceModelInfoRequestBean);
        // The path is kept in a local so the URL and setHeaders use the same string.
        String path = "/dcs/netdeviceinfo/find/deviceInfomation";
        String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + path;
        String appId = SDKRuntime.getInstance().getAppId();
        // The local named appVersion holds getAppKey() and is what fills request.appKey.
        String appVersion = SDKRuntime.getInstance().getAppKey();
        String appClientId = SDKRuntime.getInstance().getAppClientId();
        String accessToken = SDKRuntime.getInstance().getToken();

        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, traceId);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        // The caller's timeout is passed through; the public overload has already held it to 5 to
        // 15.
        request.setTimeout(timeout).execute();
    }

    /**
     * 获取SDK策略
     *
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getDeviceStrategy(IResponseCallback<T> iResponseCallback) {

        // Despite its name, this map becomes the JSON body, with keys appVersion, usdkVersion and
        // strategyType.
        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        header.put("appVersion", sdkRuntime.getAppVersion());
        header.put("usdkVersion", SDKManager.getInstance().getSDKVersion());
        // The strategy types go out as a JSON array of these two strings; getDeviceStrategyV2 asks
        // for two more.
        header.put("strategyType", new String[]{"nc", "to"});

        final String requestBody = JSON.toJSONString(header);
        final String path = "/dcs/device-service-2c/get/device/strategy";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        // No trace id is sent for this call.
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        // setTimeout is never called here, so the request keeps whatever timeout
        // DeviceCenterRequest starts with.
        request.execute();
    }

    /**
     * Same body as getDeviceStrategy plus two more strategy types, but sent through
     * DeviceCenterRequestFactoryV2. No app id, key, client id or token is passed here. Timeout
     * value 15, httpDnsEnable(true), isCallTimeout(true) and isMainThread(false).
     */
    @SuppressWarnings("all")
    public <T> void getDeviceStrategyV2(IResponseCallback<T> iResponseCallback) {
        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        header.put("appVersion", sdkRuntime.getAppVersion());
        header.put("usdkVersion", SDKManager.getInstance().getSDKVersion());
        // Four strategy types in one array.
        header.put("strategyType", new String[]{"nc", "to", "blerssistrategy", "qcrssistrategy"});

        final String requestBody = JSON.toJSONString(header);
        final String path = "/dcs/device-service-2c/get/device/strategy";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setBody(requestBody)
                .setCallback(new ResponseCallControl<>(iResponseCallback))
                .setTimeout(15)
                .isMainThread(false)
                .httpDnsEnable(true)
                .isCallTimeout(true)
                .build()
                .execute();
    }

    /**
     * 获取临时销权限
     *
     * @param deviceId
     * @param traceId
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getTempAccessInfo(String deviceId, String traceId, IResponseCallback<T> iResponseCallback) {

        // The body carries only the device id; the call uses the caller's trace id and timeout
        // value 5.
        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        header.put("deviceId", deviceId);

        final String requestBody = JSON.toJSONString(header);
        final String path = "/rcs/avm/tencent/device/temp-access";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, traceId);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        // setTimeout returns the request to keep using, so its result is assigned back before the
        // body is set.
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 获取临时销权限(多个)
     *
     * @param deviceIds
     * @param traceId
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getTempAccessInfos(List<String> deviceIds, String traceId, IResponseCallback<T> iResponseCallback) {

        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // The list is written as a JSON array under deviceIds, for example ["d1","d2"]; headers
        // and timeout match the single-device call.
        header.put("deviceIds", deviceIds);

        final String requestBody = JSON.toJSONString(header);
        final String path = "/rcs/avm/tencent/devices/temp-access";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, traceId);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 视频流媒体或视频存储服务 获取appId
     *
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoAppID(IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // There are no parameters, so the body is the empty string, and that empty string is both
        // what setHeaders receives and what is sent.
        final String requestBody = "";
        final String path = "/rcs/avm/video/appId/get";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 视频流媒体或视频存储服务 查询设备是否支持录制
     *
     * @param deviceId 需要查询的设备id
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoDeviceAbility(String deviceId, IResponseCallback<T> iResponseCallback) {

        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // The body carries only the device id; no trace id is sent, and the timeout value is 5.
        header.put("deviceId", deviceId);

        final String requestBody = JSON.toJSONString(header);
        final String path = "/rcs/avm/video/device/ability";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 视频流媒体或视频存储服务 第三方服务获取tencent的临时销权限
     *
     * @param deviceId 需要查询的设备id
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoDeviceTempAccessInfo(String deviceId, IResponseCallback<T> iResponseCallback) {

        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // Same request shape as getVideoDeviceAbility; only the path differs.
        header.put("deviceId", deviceId);

        final String requestBody = JSON.toJSONString(header);
        final String path = "/rcs/avm/video/device/temp-access";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 视频存储服务获取解密密码
     *
     * @param deviceId 需要查询的设备id
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoDecodeSecret(String deviceId, IResponseCallback<T> iResponseCallback) {

        Map<String, Object> header = new HashMap<>(3);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // Device id only; the response reaches the caller's callback through ResponseCallControl.
        header.put("deviceId", deviceId);

        final String requestBody = JSON.toJSONString(header);
        final String path = "/rcs/avm/video/app/get-decode-secret-key";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 按日期获取云存储可回放录制列表
     *
     * @param deviceId 需要查询的设备id
     * @param timezone 时区
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoCloudPlayablelistByDate(String deviceId, int timezone, IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // The cloud-storage endpoints use a different path prefix on the same domain and repeat
        // the token inside the body as userToken, besides the header token.
        final String path = "/cloud-storage/user/playableList/byDate";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        Map<String, Object> requestParams = new HashMap<>(3);
        requestParams.put("deviceId", deviceId);
        // timezone goes in as an int, so 8 is written as the JSON number 8, not the string "8".
        requestParams.put("timezone", timezone);
        // userToken and the header token both come from getToken at this moment, so they hold the
        // same value.
        requestParams.put("userToken", sdkRuntime.getToken());

        final String requestBody = JSON.toJSONString(requestParams);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 按时间段获取云存储可回放录制列表
     *
     * @param deviceId 需要查询的设备id
     * @param startTime 开始时间（精确到秒）
     * @param endTime 结束时间（精确到秒）
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoCloudPlayablelistByTime(String deviceId, long startTime, long endTime, IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        final String path = "/cloud-storage/user/playableList/byDateTime";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        Map<String, Object> requestParams = new HashMap<>(4);
        requestParams.put("deviceId", deviceId);
        // startTime and endTime are longs written as JSON numbers; nothing here checks that start
        // comes before end.
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("userToken", sdkRuntime.getToken());

        final String requestBody = JSON.toJSONString(requestParams);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 按事件获取云存储可回放录制列表
     *
     * @param deviceId 需要查询的设备id
     * @param startTime 开始时间（精确到秒）
     * @param endTime 结束时间（精确到秒）
     * @param eventTypeMask 事件类型掩码
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoCloudPlayablelistByEvent(String deviceId, long startTime, long endTime, int eventTypeMask, IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        final String path = "/cloud-storage/user/playableList/byEvent";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        Map<String, Object> requestParams = new HashMap<>(5);
        requestParams.put("deviceId", deviceId);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        // eventTypeMask is sent as the caller's int; its bits are not read here.
        requestParams.put("eventTypeMask", eventTypeMask);
        requestParams.put("userToken", sdkRuntime.getToken());

        final String requestBody = JSON.toJSONString(requestParams);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * HLS云存储回看
     *
     * @param deviceId 需要查询的设备id
     * @param startTime 开始时间（精确到秒）
     * @param endTime 结束时间（精确到秒）
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoCloudPlayablelistM3u8File(String deviceId, long startTime, long endTime, IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // Same body as the by-time query, sent to the M3u8 path.
        final String path = "/cloud-storage/user/playableList/getM3u8File";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        Map<String, Object> requestParams = new HashMap<>(4);
        requestParams.put("deviceId", deviceId);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("userToken", sdkRuntime.getToken());

        final String requestBody = JSON.toJSONString(requestParams);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 云存储录像指定时间段删除
     *
     * @param deviceId 需要查询的设备id
     * @param startTime 开始时间秒级
     * @param endTime 结束时间秒级
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public <T> void getVideoCloudDeleteStoragefile(String deviceId, long startTime, long endTime, IResponseCallback<T> iResponseCallback) {

        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // Same body as the by-time query; only the path differs.
        final String path = "/cloud-storage/user/deleteStorageFile";
        final String url = "https://" + sdkRuntime.getUwsDomain() + path;

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        Map<String, Object> requestParams = new HashMap<>(4);
        requestParams.put("deviceId", deviceId);
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        requestParams.put("userToken", sdkRuntime.getToken());

        final String requestBody = JSON.toJSONString(requestParams);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, path, appClientId, accessToken, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request = request.setTimeout(5);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 获取设备当前监控画面
     * @param iResponseCallback 回调接口
     */
    @SuppressWarnings("all")
    public void getMonitorResourceImg(String url, String secretKey, NetworkCallback<InputStream> iResponseCallback) {
        // Takes a full URL from the caller, with no domain added, and sends secretKey as a header.
        // The raw NetworkCallback<InputStream> goes to the factory without a ResponseCallControl
        // wrapper, and no app credentials are passed.
        new ResourceServiceRequestFactory.Builder()
                .requestType(1)
                .setHeader("secretKey", secretKey)
                .setUrl(url)
                .setCallback(iResponseCallback)
                .setTimeout(15)
                .build()
                .execute();
    }

    /**
     * 新设备型号获取设备信息
     */
    @SuppressWarnings("all")
    public <T> void getDeviceTypeInfo(String version, IResponseCallback<T> callback) {


        // The body is {"version": version}.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("version", version);
        final String requestBody = JSON.toJSONString(headerMap);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/netDevice/type/info";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        // Extra headers for the six-argument setHeaders: apiVersion v1 and a fixed language of
        // zh-cn.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("apiVersion", "v1");
        headers.put("language", "zh-cn");
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        // setTimeout(5) runs first and setHeaders is called on the request it returns; the URL's
        // path and the path argument are the same literal.
        request = request.setTimeout(5).setHeaders(requestBody, "/dcs/device-service-2c/get/netDevice/type/info", appClientId, accessToken, "", headers);
        request.callback = new ResponseCallControl<>(callback);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 获取用户或账号下或场景下设备信息(包含分组)
     *
     * @param callback 请求回调监听
     *
     */
    @SuppressWarnings("all")
    public <T> void getDeviceUserList(List<String> deviceIds, IResponseCallback<T> callback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        // Body keys are devIds (the list), isShowSceneGroup from the runtime flag, and
        // isShowUserGroup fixed to true.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("devIds", deviceIds);
        // 获取场景虚拟分组设备
        headerMap.put("isShowSceneGroup", sdkRuntime.isGetAppVirtualGroupDevice());
        // 获取用户分组设备
        headerMap.put("isShowUserGroup", true);
        final String requestBody = JSON.toJSONString(headerMap);
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/user/device-list";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("apiVersion", "v1");
        headers.put("language", "zh-cn");
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setTimeout(5);
        // mainThread is false for this call and is set on the field directly, since this request
        // is not built through a builder.
        request.mainThread = false;
        request = request.setHeaders(requestBody, "/dcs/device-service-2c/get/user/device-list", appClientId, accessToken, "", headers);
        request.callback = new ResponseCallControl<>(callback);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 本地场景网关注册
     * @param gatewayDeviceId
     * @param familyId
     * @param version
     * @param traceId
     * @param iResponseCallback
     */
    public void sceneRegister(String gatewayDeviceId, String familyId, String version, String traceId, StringCallback iResponseCallback) {
        // The local scene methods take a StringCallback and assign it to request.callback as it
        // is, with no ResponseCallControl wrapper.
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/scs/edge/device/gateway-functions-register";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        Map<String, Object> body = new HashMap<>(3);
        body.put("deviceId", gatewayDeviceId);
        body.put("familyId", familyId);
        body.put("version", version);
        // Body keys are deviceId, familyId and version; the call uses timeout value 15 and the
        // caller's trace id.
        String requestBody = JSON.toJSONString(body);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/scs/edge/device/gateway-functions-register", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    /**
     * 本地场景日志上传
     * @param logUp
     * @param traceId
     * @param iResponseCallback
     */
    public void sceneLogUp(String logUp, String traceId, StringCallback iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/iftttscene/edge/report/edge-scene-execute-log";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        // logUp is already the body text: it is passed to setHeaders and sent unchanged, so the
        // caller decides its exact format.
        request = request.setHeaders(logUp, "/iftttscene/edge/report/edge-scene-execute-log", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = logUp;
        request.setTimeout(15).execute();
    }

    /**
     * 本地场景脚本拉取
     * @param sceneId
     * @param familyId
     * @param traceId
     * @param iResponseCallback
     */
    public void sceneScript(String sceneId, String familyId, String traceId, StringCallback iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/iftttscene/edge/get/scene-script";
        // The body carries sceneId and familyId.
        Map<String, Object> header = new HashMap<>(2);
        header.put("sceneId", sceneId);
        header.put("familyId", familyId);
        String requestBody = JSON.toJSONString(header);
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/iftttscene/edge/get/scene-script", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    /**
     * 上报本地场景发现设备
     * @param device
     * @param subDeviceList
     * @param traceId
     * @param iResponseCallback
     */
    public <T> void upDevsFound(MasterDeviceDto device, List<SubDeviceDto> subDeviceList, String traceId, IResponseCallback<T> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();

        final String url = "https://" + sdkRuntime.getUwsDomain() + "/channel-m2m/dev-rpt-gw/add/device/localscene-devsfound";
        // setaDev takes the master device and setzDev the sub-device list; both end up in one JSON
        // object.
        UpDevFoundDto dto = new UpDevFoundDto();
        dto.setaDev(device);
        dto.setzDev(subDeviceList);
        String requestBody = JSON.toJSONString(dto);

        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();

        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/channel-m2m/dev-rpt-gw/add/device/localscene-devsfound", appClientId, accessToken, traceId);
        // Unlike the scene calls around it, this callback is an IResponseCallback and is wrapped
        // in ResponseCallControl.
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    /**
     * 拉取本地场景列表
     * @param deviceId
     * @param limit
     * @param cursor
     * @param traceId
     * @param iResponseCallback
     */
    public void localSceneList(String deviceId, int limit, int cursor, String traceId, StringCallback iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/iftttscene/edge/find/scene-by-gateway-device";
        // The paging values go into LocalSceneListDto unchanged; limit and cursor are not
        // range-checked, so zero or negative values are sent as given.
        LocalSceneListDto dto = new LocalSceneListDto();
        dto.setGatewayId(deviceId);
        dto.setLimit(limit);
        dto.setCursor(cursor);
        String body = JSON.toJSONString(dto);
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(body, "/iftttscene/edge/find/scene-by-gateway-device", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = body;
        request.setTimeout(15).execute();
    }

    /**
     * 场景执行结果上报
     * @param result
     * @param traceId
     * @param iResponseCallback
     */
    public void sceneReportResult(String result, String traceId, StringCallback iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/iftttscene/edge/report/result";
        // The caller's result string is the whole body, passed to setHeaders and sent unchanged.
        String requestBody = result;
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/iftttscene/edge/report/result", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    /**
     * 场景重置
     * @param gatewayId
     * @param traceId
     * @param iResponseCallback
     */
    public void sceneReset(String gatewayId, String traceId, StringCallback iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/iftttscene/edge/gateway-device/clean";
        // The gateway id itself is the body, not wrapped in JSON: for id gw01 the body is exactly
        // gw01.
        String requestBody = gatewayId;
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/iftttscene/edge/gateway-device/clean", appClientId, accessToken, traceId);
        request.callback = iResponseCallback;
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    @SuppressWarnings("all")
    public void queryProductCodeByMac(String mac, IResponseCallback<ProductCodeResponse> iResponseCallback) {
        // The body is {"mac": mac}; the mac is sent exactly as given, with no format change.
        Map<String, Object> header = new HashMap<>(1);
        header.put("mac", mac);
        String requestBody = JSON.toJSONString(header);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/device/model-info/productcode";
        String accessToken = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // Only apiVersion v1 is added; unlike getDeviceTypeInfo, no language header is set.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("apiVersion", "v1");
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setTimeout(5).setHeaders(requestBody, "/dcs/device-service-2c/get/device/model-info/productcode", appClientId, accessToken, "", headers);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 获取固定绑定码与随机绑定码
     */
    @SuppressWarnings("all")
    public void queryDevBindCodeSessionKey(Map<String, Object> parameters, IResponseCallback<BindInfoResponse> iResponseCallback) {
        // The caller's map is turned into JSON first, and this string is what setHeaders and the
        // sent body both use.
        String requestBody = JSON.toJSONString(parameters);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/device/binding/bindCode-sessionKey";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("apiVersion", "v1");
        parameters.putAll(headers);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setTimeout(15).setHeaders(requestBody, "/dcs/device-service-2c/get/device/binding/bindCode-sessionKey", appClientId, accessToken, "", headers);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        // callTimeout true and mainThread false are set after setHeaders; the timeout value is 15.
        request.callTimeout = true;
        request.mainThread = false;
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 获取固定认证码与随机认证码
     */
    public void queryDevAuthSessionKey(Map<String, Object> parameters, IResponseCallback<SessionKeyResponse> iResponseCallback) {
        // Overload with an empty trace id.
        queryDevAuthSessionKey(parameters, "", iResponseCallback);
    }

    /**
     * Turns the caller's map into the JSON body and passes null as the extra header map to the
     * six-argument setHeaders. Timeout value 15; callTimeout and mainThread are left at their
     * defaults.
     */
    public void queryDevAuthSessionKey(Map<String, Object> parameters, String traceId, IResponseCallback<SessionKeyResponse> iResponseCallback) {
        String requestBody = JSON.toJSONString(parameters);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/device/binding/auth-sessionKey";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setTimeout(15).setHeaders(requestBody, "/dcs/device-service-2c/get/device/binding/auth-sessionKey", appClientId, accessToken, traceId, null);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 通过http获取绑定码
     */
    public void getBindCodeOnceByHttp(Map<String, Object> parameters, IResponseCallback<BindCodeInfoResponse> iResponseCallback) {
        // Delegates with an empty trace id; through the next overload it reaches the four-argument
        // version with timeout value 15.
        getBindCodeOnceByHttp(parameters, "", iResponseCallback);
    }

    /**
     * Empty trace id, caller's timeout.
     */
    public void getBindCodeOnceByHttp(Map<String, Object> parameters, int timeout, IResponseCallback<BindCodeInfoResponse> iResponseCallback) {
        getBindCodeOnceByHttp(parameters, "", timeout, iResponseCallback);
    }

    /**
     * Caller's trace id, timeout value 15.
     */
    public void getBindCodeOnceByHttp(Map<String, Object> parameters, String traceId, IResponseCallback<BindCodeInfoResponse> iResponseCallback) {
        getBindCodeOnceByHttp(parameters, traceId, 15, iResponseCallback);
    }

    /**
     * The other getBindCodeOnceByHttp overloads end here. The caller's map becomes the JSON body
     * and the timeout is passed through without a range check; callTimeout is on and mainThread is
     * off.
     */
    public void getBindCodeOnceByHttp(Map<String, Object> parameters, String traceId, int timeout, IResponseCallback<BindCodeInfoResponse> iResponseCallback) {
        String requestBody = JSON.toJSONString(parameters);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/device/binding/bindCode";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setTimeout(timeout).setHeaders(requestBody, "/dcs/device-service-2c/get/device/binding/bindCode", appClientId, accessToken, traceId, null);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.callTimeout = true;
        request.mainThread = false;
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * OTA结果上报数据
     */
    public <T> void upgradeOtaMsgReport(Map<String, Object> parameters, String traceId, IResponseCallback<T> iResponseCallback) {

        // The report fields come from the caller's map as given; the path lies under
        // /ota/v2/protected rather than /dcs.
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/ota/v2/protected/fota/upgradeMsg/report";
        String requestBody = JSON.toJSONString(parameters);
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        String accessToken = sdkRuntime.getToken();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request = request.setHeaders(requestBody, "/ota/v2/protected/fota/upgradeMsg/report", appClientId, accessToken, traceId);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.setTimeout(15).execute();
    }

    /**
     * Linear scan over RETRY_RET_CODE with Objects.equals, so a null code returns false instead of
     * throwing.
     */
    public static boolean isRetryCode(String retCode) {
        for (String code : RETRY_RET_CODE) {
            if (Objects.equals(retCode, code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over UNAUTHORIZED_CODE; a null code returns false.
     */
    public static boolean isUnauthorizedCode(String retCode) {
        for (String unauthorizedCode : UNAUTHORIZED_CODE) {
            if (Objects.equals(retCode, unauthorizedCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the exact runtime class, so only an instance of SocketTimeoutException or
     * ConnectException itself answers true. A subclass instance or any other IOException answers
     * false, and a null argument throws NullPointerException at getClass.
     */
    public static boolean needTray(Exception e) {
        Class<? extends Exception> aClass = e.getClass();
        return aClass == SocketTimeoutException.class || aClass == ConnectException.class;
    }

    /**
     * Returns true for any argument, null included, without looking at it.
     */
    public static boolean needTray2(Exception e) {
        return true;
    }

    @SuppressWarnings("all")
    public void queryFWPackDetail(String deviceId, String fwId, IResponseCallback<FirmwareDetailResponse> iResponseCallback) {
        // deviceId, fwId and the access token go into the body, the token under the key token, and
        // the same token also goes to setHeaders.
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ota/v2/protected/fota/queryFWPackDetail";
        String token = sdkRuntime.getToken();
        Map<String, Object> headerMap = new HashMap<>(2);
        headerMap.put("deviceId", deviceId);
        headerMap.put("fwId", fwId);
        headerMap.put("token", token);
        String requestBody = JSON.toJSONString(headerMap);
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        // callTimeout is set before setHeaders and mainThread after it; both are plain fields on
        // the request.
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ota/v2/protected/fota/queryFWPackDetail", appClientId, token, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(5).execute();
    }

    /**
     * 提交升级状态
     *
     * @param report    状态
     * @param callback  回调
     */
    @SuppressWarnings("all")
    public void submitUpgradeStatus(UpgradeStatusReport report, IResponseCallback<CommonResponse> callback) {
        final String url = "https://" +
                SDKRuntime.getInstance().getUwsDomain() +
                "/channel-m2m/dev-rpt-gw/add/device/upgrade-status-new";
        // The body has two keys: resCode copied from the report, and data holding the whole report
        // as JSON, UTF-8 encoded and then Base64 encoded. For example, standard Base64 of the
        // report JSON {"a":1} is eyJhIjoxfQ==.
        Map<String, Object> params = new HashMap<>();
        params.put("resCode", report.resCode);
        params.put("data", Base64Util.encode(JSON.toJSONString(report).getBytes(StandardCharsets.UTF_8)));
        // The trace id and device id go out as the headers uTraceId and deviceId, taken from the
        // report. resCode is read first, so a null report throws before any request is built.
        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setHeader("uTraceId", report.traceId)
                .setHeader("deviceId", report.deviceId)
                .setBody(JSON.toJSONString(params))
                .setCallback(new ResponseCallControl<>(callback))
                .setTimeout(15)
                .isMainThread(false)
                .httpDnsEnable(true)
                .build()
                .execute();
    }

    /**
     * 通用接口findDeviceInfo
     */
    public void findDeviceInfo(FindRequestVo findRequestVo, String traceId, IResponseCallback<ServiceDeviceFindResultResponse> iResponseCallback) {

        // The caller's FindRequestVo is changed in place: SDK type, app and SDK versions, OS type,
        // API level and device model overwrite whatever it held, and the caller keeps those values
        // afterwards.
        findRequestVo.setSdkType("uSDK");
        findRequestVo.setAppVers(SDKRuntime.getInstance().getAppVersion());
        findRequestVo.setSdkVers(VersionManager.getInstance().getSDKVersion());
        findRequestVo.setTerminalSystemType("Android");
        // The API level as text, so level 30 becomes "30".
        findRequestVo.setTerminalSystemVer(Build.VERSION.SDK_INT + "");
        findRequestVo.setTerminalModel(Build.MODEL);

        String requestBody = JSON.toJSONString(findRequestVo);
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        final String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-service-2c/get/device/find/info";
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        // Client id and access token are passed as null, so this lookup carries neither; timeout
        // value 5 and no extra headers.
        request = request.setTimeout(5).setHeaders(requestBody, "/dcs/device-service-2c/get/device/find/info", null, null, traceId, null);
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.execute();
    }

    /**
     * 提供公共Post请求能力. 如果可以，不要使用.
     */
    @SuppressWarnings("all")
    public <T> void commonHttpPostRequest(String url, Map<String, Object> parameters, boolean isCallTimeout, int timeout, String traceId, IResponseCallback<T> iResponseCallback) {
        // The url argument is a path. If it is null or empty, a NullPointerException instance is
        // passed to onError rather than thrown, provided a callback exists, and nothing is sent.
        if (url == null || url.isEmpty()) {
            uSDKLogger.w("commonHttpPostRequest : url is empty.");
            if (iResponseCallback != null) {
                iResponseCallback.onError(new NullPointerException("Url is null."));
            }
            return;
        }
        // Negative timeouts are clamped, so -3 becomes 0; zero and positive values pass through
        // unchanged.
        if (timeout < 0) {
            timeout = 0;
        }
        // Null or empty parameters leave the body as the empty string rather than {}, and that
        // empty string is what setHeaders and the request get.
        String requestBody = "";
        // A null trace id becomes empty, so setHeaders never receives null from this method.
        String traceIdNotNull = traceId == null ? "" : traceId;
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String requestUrl = "https://" + sdkRuntime.getUwsDomain() + url;
        String accessToken = sdkRuntime.getToken();
        if (parameters != null && parameters.size() > 0) {
            requestBody = JSON.toJSONString(parameters);
        }
        String appId = sdkRuntime.getAppId();
        String appKey = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        ResponseCallControl<T> responseCallControl;
        // A null callback stays a null request callback rather than a wrapper around null, and the
        // request is still sent.
        if (iResponseCallback == null) {
            responseCallControl = null;
        } else {
            responseCallControl = new ResponseCallControl<>(iResponseCallback);
        }

        DeviceCenterRequest request = new DeviceCenterRequest();
        // requestType 2; commonHttpGetRequest uses 1 and is otherwise the same.
        request.requestType = 2;
        request.url = requestUrl;
        request.appId = appId;
        request.appKey = appKey;
        request.callTimeout = isCallTimeout;
        // the caller's url is the path used for signing
        request = request.setHeaders(requestBody, url, appClientId, accessToken, traceIdNotNull);
        request.callback = responseCallControl;
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(timeout).execute();
    }

    /**
     * 提供公共Get请求能力. 如果可以，不要使用.
     */
    @SuppressWarnings("all")
    public <T> void commonHttpGetRequest(String url, Map<String, Object> parameters, boolean isCallTimeout, int timeout, String traceId, IResponseCallback<T> iResponseCallback) {
        // Same url check and timeout clamping as commonHttpPostRequest.
        if (url == null || url.isEmpty()) {
            uSDKLogger.w("commonHttpPostRequest : url is empty.");
            if (iResponseCallback != null) {
                iResponseCallback.onError(new NullPointerException("Url is null."));
            }
            return;
        }
        if (timeout < 0) {
            timeout = 0;
        }
        String requestBody = "";
        String traceIdNotNull = traceId == null ? "" : traceId;
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String requestUrl = "https://" + sdkRuntime.getUwsDomain() + url;
        String accessToken = sdkRuntime.getToken();
        // Parameters are turned into a body string in this variant too, and that string goes to
        // both setHeaders and requestBody; with null or empty parameters it stays empty.
        if (parameters != null && parameters.size() > 0) {
            requestBody = JSON.toJSONString(parameters);
        }
        String appId = sdkRuntime.getAppId();
        String appKey = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        ResponseCallControl<T> responseCallControl;
        if (iResponseCallback == null) {
            responseCallControl = null;
        } else {
            responseCallControl = new ResponseCallControl<>(iResponseCallback);
        }

        DeviceCenterRequest request = new DeviceCenterRequest();
        // requestType 1 is the only difference from commonHttpPostRequest.
        request.requestType = 1;
        request.url = requestUrl;
        request.appId = appId;
        request.appKey = appKey;
        request.callTimeout = isCallTimeout;
        // the caller's url is the path used for signing
        request = request.setHeaders(requestBody, url, appClientId, accessToken, traceIdNotNull);
        request.callback = responseCallControl;
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(timeout).execute();
    }

    /**
     * 批量获取绑定码
     */
    @SuppressWarnings("all")
    public void getBindCodeBatch(String[] tempIdList, String traceId, IResponseCallback<List<ServiceBindCodeResultDto>> iResponseCallback) {
        final String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/get/device/binding/bindCode/batch";
        List<TempIdInfoDto> tempIdInfoDtoList = new ArrayList<>();
        // Null or empty temp ids are skipped, so ["t1", "", null, "t2"] yields two entries. The
        // array itself must not be null, since the loop reads it. If every id is skipped, an empty
        // JSON array is still sent.
        for (String deviceTempId : tempIdList) {
            if (!TextUtils.isEmpty(deviceTempId)) {
                TempIdInfoDto tempIdInfoDto = new TempIdInfoDto();
                tempIdInfoDto.setTempId(deviceTempId);
                tempIdInfoDtoList.add(tempIdInfoDto);
            }
        }
        // Sent through DeviceCenterRequestFactoryV2 with only a trace header;
        // ResponseCallControlV2 wraps the list-typed callback, and the timeout value is 5.
        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setHeader("uTraceId", traceId)
                .setBody(JSON.toJSONString(tempIdInfoDtoList))
                .setCallback(new ResponseCallControlV2<>(iResponseCallback))
                .setTimeout(5)
                .isMainThread(false)
                .httpDnsEnable(true)
                .build()
                .execute();
    }

    /**
     * 批量获取绑定结果
     */
    @SuppressWarnings("all")
    public void getBindResultBatch(List<String> deviceIdList, String traceId, IResponseCallback<List<ServiceBindResultDto>> iResponseCallback) {
        // The id list is the whole body as a JSON array, for example ["d1","d2"]; unlike
        // getBindCodeBatch, empty or null entries are not filtered out.
        final String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/get/device/binding/status/batch";
        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setHeader("uTraceId", traceId)
                .setBody(JSON.toJSONString(deviceIdList))
                .setCallback(new ResponseCallControlV2<>(iResponseCallback))
                .setTimeout(5)
                .isMainThread(false)
                .httpDnsEnable(true)
                .build()
                .execute();
    }

    /**
     * 设备OTA升级进度检查
     */
    @SuppressWarnings("all")
    public void getFOTAProgress(String deviceId, IResponseCallback<DeviceOTAProgressCheckRes> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ota/v2/protected/fota/deviceOtaProgress/query";
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // The body is {"deviceId": id}.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("deviceId", deviceId);
        String requestBody = JSON.toJSONString(headerMap);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ota/v2/protected/fota/deviceOtaProgress/query", appClientId, token, "");
        // BaseDataResponseCallback is given the DeviceOTAProgressCheckRes class along with the
        // callback, unlike the ResponseCallControl wrappers used elsewhere.
        request.callback = new BaseDataResponseCallback<>(DeviceOTAProgressCheckRes.class, iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(5).execute();
    }

    /**
     * 通用方法, 获取网络设备指定FOTA参数
     */
    @SuppressWarnings("all")
    public void getFOTAInfo(String deviceId, String[] expectParams, ICallback<DeviceVersionInfoDto> iCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/dcs/device-info/device/aggregate-query";
        // Builds {"definedParams":{"deviceId":id},"expectParams":[...]} with the JSON library's
        // object and array types; params ["a","b"] give the array ["a","b"] in the same order.
        JSONObject headerBody = new JSONObject();
        JSONObject definedParams = new JSONObject();
        JSONArray expectParamsList = new JSONArray();
        definedParams.put("deviceId", deviceId);
        // Arrays.asList needs a non-null array, so a null expectParams throws here before any
        // request is made.
        expectParamsList.addAll(Arrays.asList(expectParams));
        headerBody.put("definedParams", definedParams);
        headerBody.put("expectParams", expectParamsList);
        String requestBody = headerBody.toJSONString();
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/dcs/device-info/device/aggregate-query", appClientId, token, "");
        // ResponseCallControlV3 takes the DeviceVersionInfoDto class and the caller's ICallback,
        // so this method reports through ICallback rather than IResponseCallback.
        request.callback = new ResponseCallControlV3<>(DeviceVersionInfoDto.class, iCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(5).execute();
    }

    /**
     * 查询二维码状态
     */
    @SuppressWarnings("all")
    public void getQrcodeStatus(String qrcodeToken, IResponseCallback<QRCodeStatusResponse> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ucs/uia/get/qrcode-status";
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // The body key token carries the QR code token, while the user's access token goes to
        // setHeaders; these are different values.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("token", qrcodeToken);
        String requestBody = JSON.toJSONString(headerMap);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ucs/uia/get/qrcode-status", appClientId, token, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(15).execute();
    }

    /**
     * 扫描二维码
     */
    @SuppressWarnings("all")
    public void scanQrcode(String qrcodeToken, IResponseCallback<CommonResponse> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ucs/uia/scan/qrcode";
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // Same request shape as getQrcodeStatus; only the path and the response type differ.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("token", qrcodeToken);
        String requestBody = JSON.toJSONString(headerMap);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ucs/uia/scan/qrcode", appClientId, token, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(15).execute();
    }

    /**
     * 确认二维码
     */
    @SuppressWarnings("all")
    public void confirmQrcode(String qrcodeToken, IResponseCallback<CommonResponse> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ucs/uia/confirm/qrcode";
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // Same request shape as getQrcodeStatus; only the path and the response type differ.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("token", qrcodeToken);
        String requestBody = JSON.toJSONString(headerMap);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ucs/uia/confirm/qrcode", appClientId, token, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(15).execute();
    }

    /**
     * 取消二维码
     */
    @SuppressWarnings("all")
    public void cancelQrcode(String qrcodeToken, IResponseCallback<CommonResponse> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/ucs/uia/cancel/qrcode";
        String token = sdkRuntime.getToken();
        String appId = sdkRuntime.getAppId();
        String appVersion = sdkRuntime.getAppKey();
        String appClientId = sdkRuntime.getAppClientId();
        // Same request shape as getQrcodeStatus; only the path and the response type differ.
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("token", qrcodeToken);
        String requestBody = JSON.toJSONString(headerMap);
        DeviceCenterRequest request = new DeviceCenterRequest();
        request.requestType = 2;
        request.url = url;
        request.appId = appId;
        request.appKey = appVersion;
        request.callTimeout = true;
        request = request.setHeaders(requestBody, "/ucs/uia/cancel/qrcode", appClientId, token, "");
        request.callback = new ResponseCallControl<>(iResponseCallback);
        request.requestBody = requestBody;
        request.mainThread = false;
        request.setTimeout(15).execute();
    }

    /**
     * 更新网络TTL
     */
    public void updateMeshTTL(long netId, int ttl, String traceId, IResponseCallback<CommonResponse> iResponseCallback) {
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/devmgr-m2m/dev-conn-mgr/update/mesh/ttl";
        // The body holds netId as a long, ttl as an int and the current userId from SDKRuntime;
        // ttl is not range-checked.
        Map<String, Object> bodyMap = new HashMap<>(3);
        bodyMap.put("netId", netId);
        bodyMap.put("ttl", ttl);
        bodyMap.put("userId", sdkRuntime.getUserId());
        String requestBody = JSON.toJSONString(bodyMap);
        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setHeader("uTraceId", traceId)
                .setBody(requestBody)
                .setCallback(new ResponseCallControl<>(iResponseCallback))
                .setTimeout(15)
                .isMainThread(false)
                .httpDnsEnable(true)
                .build()
                .execute();
    }

    /**
     * 根据二维码获取设备信息
     */
    public void getNahuiDeviceInfoByQrcode(String qrcode, String traceId, IResponseCallback<NahuiDevInfo> iResponseCallback) {
        final String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-info/get/nahui/info";
        // The QR code string is sent as given under urlEncode; this method does no encoding.
        Map<String, Object> body = new HashMap<>(1);
        body.put("urlEncode", qrcode);
        new DeviceCenterRequestFactoryV2.Builder()
                .requestType(2)
                .setUrl(url)
                .setHeader("uTraceId", traceId)
                .setBody(JSON.toJSONString(body))
                .setCallback(new ResponseCallControlV2<>(iResponseCallback))
                .setTimeout(5)
                .isMainThread(false)
                .httpDnsEnable(true)
                .build()
                .execute();
    }

    /**
     * 同步获取设备最新7D数据
     */
    public String getTlvDeviceData7D(String devId, int timeOutSecond) {
        // Runs on the calling thread and returns the data message string or null. Unlike the other
        // methods, it builds the headers and the sign value itself instead of using a request
        // class.
        SDKRuntime sdkRuntime = SDKRuntime.getInstance();
        String url = "https://" + sdkRuntime.getUwsDomain() + "/rcs/device/7d/query";
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put("deviceId", devId);
        String requestBody = JSON.toJSONString(headerMap);
        // Uri.parse pulls out the path /rcs/device/7d/query, which is what goes into the sign
        // value.
        Uri httpUrl = Uri.parse(url);
        // One millisecond timestamp feeds the sign value, the timestamp header and the sequence
        // id, so the three match.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String sign = SignUtil.getDeviceCenterSign(sdkRuntime.getAppId(), sdkRuntime.getAppKey(), timestamp, requestBody, httpUrl.getPath());
        Map<String, String> header = new HashMap<>();
        header.put("appId", sdkRuntime.getAppId());
        header.put("appVersion", sdkRuntime.getAppVersion());
        header.put("apiVersion", "v1");
        header.put("clientId", sdkRuntime.getAppClientId());
        // The sequence id is the timestamp with 000010 appended, so timestamp 1234 gives
        // 1234000010.
        header.put("sequenceId", timestamp + "000010");
        header.put("accessToken", sdkRuntime.getToken());
        header.put("sign", sign);
        header.put("timestamp", timestamp);
        header.put("language", "zh-cn");
        // Language and timezone are fixed values here, not read from the device.
        header.put("timezone", "8");
        header.put("Content-Type", "application/json;charset=UTF-8");

        // A new client built with the caller's timeout in seconds; postJson returns the Response
        // directly, so this line waits for the reply.
        Response response = NetworkManager.getNewClient(timeOutSecond, TimeUnit.SECONDS, false, false, false).postJson(url, header, requestBody);

        // A null response means the post gave nothing back, and null is returned at once.
        if (response == null) return null;
        try {
            // The body is read as a string once and logged with the device id before it is parsed.
            String json = response.body().string();
            uSDKLogger.d("getTlvDeviceData7D devId = %s, content = %s", devId, json);
            TypedResponse<Data7DDto> data7dDto = JSON.parseObject(json, new TypeReference<TypedResponse<Data7DDto>>() {
            });
            // Only a successful reply with data yields a value. An empty body, a failure retCode or
            // a reply without data falls through to the final return null, the same as a transport
            // error.
            if (data7dDto != null && data7dDto.isSuccess() && data7dDto.getData() != null) {
                Data7DDto data7DDto = data7dDto.getData();
                return data7DDto.getMessage();
            }
        } catch (IOException | JSONException exception) {
            // Read and parse failures are printed and end in the same null as the other failure
            // cases.
            exception.printStackTrace();
        }
        return null;
    }
}
