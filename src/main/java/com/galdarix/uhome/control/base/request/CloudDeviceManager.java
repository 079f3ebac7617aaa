package com.galdarix.uhome.control.base.request;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.control.base.api.DeviceTokenInfoCallback;
import com.galdarix.uhome.control.base.api.NetQualityCallback;
import com.galdarix.uhome.control.base.api.NetQualityLevel;
import com.galdarix.uhome.control.base.api.NetworkQualityInfoV2;
import com.galdarix.uhome.control.base.api.TokenCallback;
import com.galdarix.uhome.control.base.json.DeviceNetQualityDto;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.json.DeviceTokenInfoList;
import com.galdarix.uhome.control.base.json.NetworkQualityInfoV2Dto;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudDeviceManager {

    /**
     * Builds the correction table once; each rule pairs a hardwareKey (hardware type + "_" +
     * hardware version) and a software type with a minimum software version and optional exact
     * versions that still need correction.
     */
    private CloudDeviceManager() {
        firmwareRules = new ArrayList<>();
        // This one-element list is shared by the first two rules, so both treat "2.5.00" as
        // needing correction.
        ArrayList<String> vlst = new ArrayList<>(1);
        vlst.add("2.5.00");
        firmwareRules.add(new FirmwareRule("R_1.0.00", "eSDK_WIFI_AC", "2.3.30", vlst));
        firmwareRules.add(new FirmwareRule("R_1.0.00", "UDISCOVERY_UWT", "2.3.30", vlst));
        firmwareRules.add(new FirmwareRule("R_3.0.00", "UHOME_SUNING_AC", "2.3.13", null));
        firmwareRules.add(new FirmwareRule("R_3.0.00", "UHOME_SUNING_UWT", "2.3.13", null));
        firmwareRules.add(new FirmwareRule("R_3.0.00", "UHOME_HILINK_AC", "2.3.06", null));
        firmwareRules.add(new FirmwareRule("R_3.0.00", "UHOME_JOYLINK_UWT", "2.3.12", null));
    }

    /**
     * The holder class is loaded, and the instance created, only on the first call here; the JVM
     * performs that class initialisation once even under concurrent calls.
     */
    public static CloudDeviceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * GETs the per-device quality record and always answers through UIPoster with (error, level,
     * strength); every failure path passes a null level and strength 0.
     */
    protected void requestDeviceNetQuality(Context context, String token, String deviceId, NetQualityCallback callback) {

        if (context != null && token != null && deviceId != null) {
            // The deviceId replaces the {deviceId} placeholder, so "abc" gives
            // ".../uds/v1/protected/abc/deviceNetQuality".
            String requestUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() +
                                DEVICE_NET_QUALITY_PATH.replace("{deviceId}", deviceId);

            CustomReqInfo reqInfo = new CustomReqInfo();
            reqInfo.setToken(token);
            reqInfo.setUrl(requestUrl);
            reqInfo.setRequestType(HttpRequestType.GET);
            // A GET still gets an empty body map set on the request.
            Map<String, Object> body = new HashMap<>();
            reqInfo.setBody(body);
            reqInfo.setHttps(true);

            uAccount.getSingleInstance().sendCustomRequest(context, reqInfo, new IAccountListener() {

                @Override
                public void onResponseSuccess(final Object resp) {
                    // Treats the success payload as the raw response String; a non-String payload
                    // would throw ClassCastException here, outside the try below.
                    handleResponse((String) resp);
                }

                public void handleResponse(final String resp) {
                    // Parsing happens inside the posted runnable, so both the work and the
                    // callback run wherever UIPoster executes.
                    UIPoster.getInstance().post(() -> {
                        if (TextUtils.isEmpty(resp)) {
                            callback.onDeviceNetQualityGet(ErrorConst.ERR_INTERNAL, null, 0);
                        }
                        else {
                            try {
                                // Any exception thrown while parsing, checking or correcting in
                                // this block is caught below and reported as ERR_INTERNAL.
                                JSONObject respObj = JSON.parseObject(resp);
                                Object dtoObj = respObj.get("deviceNetQualityDto");
                                String dtoStr = dtoObj.toString();
                                DeviceNetQualityDto dto = JSON.parseObject(dtoStr, DeviceNetQualityDto.class);

                                // Checks run in order: a missing net type gives
                                // NOT_GET_NETQUALITY, a net type of "unknown" gives
                                // NOT_NETQUALITY, and only then is strength computed.
                                if (dto == null || TextUtils.isEmpty(dto.getNetType())) {
                                    callback.onDeviceNetQualityGet(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY, null, 0);
                                }
                                else if (!isNetQualityKnown(dto)) {
                                    callback.onDeviceNetQualityGet(ErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY, null, 0);
                                }
                                else {
                                    // The level is derived from the corrected strength, so a
                                    // corrected raw value of 60 becomes 6 and is reported as WEAK.
                                    int strength = getCorrectedStrength(dto);
                                    NetQualityLevel level = toQualityLevel(strength);
                                    callback.onDeviceNetQualityGet(ErrorConst.RET_USDK_OK, level, strength);
                                }
                            }
                            catch (Exception e) {
                                uSDKLogger.w("requestDeviceNetQuality excp -> %s", e);
                                callback.onDeviceNetQualityGet(ErrorConst.ERR_INTERNAL, null, 0);
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel error) {
                    // A cloud-side failure and an HTTP error both map to
                    // ERR_USDK_CLOUD_COMMON_ERROR, so callers cannot tell them apart.
                    UIPoster.getInstance().post(() -> callback.onDeviceNetQualityGet(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null, 0));
                }

                @Override
                public void onHttpError(final RespCommonModel error) {
                    UIPoster.getInstance().post(() -> callback.onDeviceNetQualityGet(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null, 0));
                }
            });

        }
        else {
            // Picks the error by precedence: null context gives NOT_CALL_INIT, else null token
            // gives CONNECT_TO_GATEWAY_INTERFACE_FIRST; if only deviceId is null it stays
            // ERR_INTERNAL.
            ErrorConst error = ErrorConst.ERR_INTERNAL;
            if (context == null) {
                error = ErrorConst.ERR_USDK_NOT_CALL_INIT;
            }
            else if (token == null) {
                error = ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
            }

            ErrorConst finalError = error;
            UIPoster.getInstance().post(() -> callback.onDeviceNetQualityGet(finalError, null, 0));
        }
    }
  
    /**
     * POSTs the deviceId to the v2 quality service and reports through ICallback. Nothing is
     * posted to UIPoster here: results arrive on the listener's thread, and argument errors are
     * reported synchronously on the caller's thread.
     */
    protected void requestDeviceNetQualityV2(Context context, String token, String deviceId,
        final ICallback<NetworkQualityInfoV2> callback) {
  
        if (context != null && token != null && deviceId != null) {
            String requestUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() + NET_QUALITY_V2_PATH;
  
            Map<String, Object> params = new HashMap<>(1);
            params.put("deviceId", deviceId);
  
            CustomReqInfo reqInfo = new CustomReqInfo();
            reqInfo.setUrl(requestUrl);
            // The request uses the token held by SDKRuntime; the token parameter is only checked
            // for null above.
            reqInfo.setToken(SDKRuntime.getInstance().getToken());
            reqInfo.setBody(params);
            reqInfo.setRequestType(HttpRequestType.POST);
            reqInfo.setHttps(true);
            // Sets a timeout of 5 on this request only; the other request methods leave
            // CustomReqInfo's timeout unset.
            reqInfo.setTimeout(5L);
  
            uAccount.getSingleInstance().sendCustomRequest(context, reqInfo, new IAccountListener() {
  
                @Override
                public void onResponseSuccess(final Object resp) {
                    handleResponse((String) resp);
                }
  
                public void handleResponse(final String resp) {
                    if (TextUtils.isEmpty(resp)) {
                        uSDKError error = ErrorConst.ERR_INTERNAL.toError();
                        error.setFailureReason("http resp is empty");
                        callback.onFailure(error);
                    }
                    else {
                        try {
                            JSONObject respObj = JSON.parseObject(resp);
                            // The quality record is read from the "payload" field; a null parse
                            // result is reported as NOT_GET_NETQUALITY rather than as an
                            // exception.
                            String respStr = respObj.getString("payload");
                            NetworkQualityInfoV2Dto dto = JSON.parseObject(respStr, NetworkQualityInfoV2Dto.class);
                            if (dto != null) {
                                callback.onSuccess(new NetworkQualityInfoV2(dto));
                            }
                            else {
                                callback.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY.toError());
                            }
                        }
                        catch (Exception e) {
                            uSDKLogger.w("requestDeviceNetQuality excp -> %s", e);
                            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
                            // The exception message becomes the failure reason, so parse errors
                            // reach the caller as text as well as ERR_INTERNAL.
                            error.setFailureReason(e.getMessage());
                            callback.onFailure(error);
                        }
                    }
                }
  
                @Override
                public void onResponseFailed(final RespCommonModel error) {
                    uSDKError err = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    // The reason is the cloud retCode and retInfo joined by "<->", for example
                    // "X<->msg".
                    err.setFailureReason(error.getRetCode() + "<->" + error.getRetInfo());
                    callback.onFailure(err);
                }
  
                @Override
                public void onHttpError(final RespCommonModel error) {
                    uSDKError err = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    err.setFailureReason(error.getRetCode() + "<->" + error.getRetInfo());
                    callback.onFailure(err);
                }
            });
  
        }
        else {
            // Uses the same precedence as the first variant: null context, then null token, else
            // ERR_INTERNAL.
            ErrorConst err = ErrorConst.ERR_INTERNAL;
            if (context == null) {
                err = ErrorConst.ERR_USDK_NOT_CALL_INIT;
            }
            else if (token == null) {
                err = ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
            }
  
            callback.onFailure(err.toError());
        }
    }

    /**
     * Throws for a null record or null net type, which sends the caller into its catch; returns
     * false only for "unknown" in any letter case.
     */
    private boolean isNetQualityKnown(DeviceNetQualityDto dto) throws Exception {
        if (dto == null) {
            throw new Exception("null deviceNetQualityDto");
        }
        else if (dto.getNetType() == null) {
            throw new Exception("null deviceNetQualityDto item");
        }
        else if (dto.getNetType().equalsIgnoreCase("unknown")) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Thresholds are inclusive upper bounds: up to 20 is WEAK, 21 to 30 MIDDLE, 31 to 40 GOOD,
     * above 40 STRONG, so 30 gives MIDDLE and 31 gives GOOD, and any negative value gives WEAK.
     */
    private NetQualityLevel toQualityLevel(int strength) {
        NetQualityLevel level;
        if (strength <= 20) {
            level = NetQualityLevel.WEAK;
        }
        else if (strength <= 30) {
            level = NetQualityLevel.MIDDLE;
        }
        else if (strength <= 40) {
            level = NetQualityLevel.GOOD;
        }
        else {
            level = NetQualityLevel.STRONG;
        }

        return level;
    }

    /**
     * Returns the raw strength unless the device matches a firmware rule whose version test says
     * it needs correction. For example, hardware "R" version "1.0.00" with software "eSDK_WIFI_AC"
     * version "2.3.29" matches key "R_1.0.00" and is below "2.3.30", so it is converted. Version
     * "2.5.00" is converted as an exception version, and "2.4.00" is returned unchanged.
     */
    private int getCorrectedStrength(final DeviceNetQualityDto dto) throws Exception {
        if (dto == null) {
            throw new Exception("null deviceNetQualityDto");
        }
        else if (dto.getHardwareType() == null
            || dto.getSoftwareType() == null
            || dto.getSoftwareVers() == null
            || dto.getHardwareVers() == null) {
            throw new Exception("null deviceNetQualityDto item");
        }

        // startsWith admits any type beginning with R, but the rule keys below only match when the
        // hardware type is exactly "R".
        if (!dto.getHardwareType().startsWith("R")) {
            // 非R硬件网络信号强度不校准
            return dto.getStrength();
        }

        FirmwareRule matchRule = null;

        // The first matching rule wins, so table order only matters if two rules share a key and
        // software type.
        for (FirmwareRule rule : firmwareRules) {
            if (rule.hardwareKey.equals(dto.getHardwareType() + "_" + dto.getHardwareVers())
                && rule.softwareType.equals(dto.getSoftwareType())) {

                matchRule = rule;
                break;
            }
        }

        if (matchRule == null) {
            return dto.getStrength();
        }

        boolean needCorrection = false;

        // Versions are compared as numeric codes, not as strings, so "2.3.9" counts as lower than
        // "2.3.30".
        if (parseVersionCode(dto.getSoftwareVers()) < parseVersionCode(matchRule.minVersion)) {
            needCorrection = true;
        }

        // The exception list is consulted only when the version is not already below the minimum;
        // a null list means the minimum is the only test.
        if (matchRule.exceptionVersions != null && !needCorrection) {
            for (String version : matchRule.exceptionVersions) {
                if (version.equals(dto.getSoftwareVers())) {
                    needCorrection = true;
                    break;
                }
            }
        }

        if (!needCorrection) {
            return dto.getStrength();
        }
        else {
            int targetStrength = convertStrength(dto.getStrength());
            uSDKLogger.d("correctionStrength effect %d to %d", dto.getStrength(), targetStrength);
            return targetStrength;
        }
    }

    /**
     * Weights each dot-separated part by a power of 1000 from the right: "2.3.30" gives 2*1000000
     * + 3*1000 + 30 = 2003030. Each part must stay below 1000 for places not to overlap, a
     * non-numeric part throws NumberFormatException, and a code with fewer parts is smaller ("2.3"
     * gives 2003).
     */
    private long parseVersionCode(final String version) throws Exception {
        if (TextUtils.isEmpty(version)) {
            // A null or empty version counts as code 0, which is below every minimum version in
            // the table.
            return 0;
        }

        String[] parts = version.split("\\.");
        // String.split drops trailing empty strings, so an input made only of dots, such as ".",
        // yields no parts and reaches this throw.
        if (parts.length == 0) {
            throw new Exception("split softwareVers fail!!!");
        }

        long versionCode = 0;

        long x = 1;
        for (int i = parts.length - 1; i >= 0; i--) {
            versionCode += Long.parseLong(parts[i]) * x;
            x *= 1000;
        }

        return versionCode;
    }

    /**
     * POSTs the deviceId to AUTH_PATH and, through UIPoster, passes back the deviceToken only when
     * retCode equals DEFAULT_CODE; every other outcome passes an empty string with an error code.
     */
    protected void requestDeviceToken(Context context, String token, String deviceId, TokenCallback callback) {

        if (context != null && token != null && deviceId != null) {

            String tarUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() + AUTH_PATH;

            CustomReqInfo reqInfo = new CustomReqInfo();
            reqInfo.setToken(token);
            reqInfo.setUrl(tarUrl);
            reqInfo.setRequestType(HttpRequestType.POST);
            Map<String, Object> body = new HashMap<>();
            body.put("deviceId", deviceId);
            reqInfo.setBody(body);
            reqInfo.setHttps(true);

            uAccount.getSingleInstance().sendCustomRequest(context, reqInfo, new IAccountListener() {

                @Override
                public void onResponseSuccess(final Object resp) {
                    handleResponse((String) resp);
                }

                public void handleResponse(final String resp) {
                    UIPoster.getInstance().post(() -> {
                        if (TextUtils.isEmpty(resp)) {
                            callback.onDeviceTokenGet(ErrorConst.ERR_INTERNAL, "");
                        }
                        else {
                            try {
                                JSONObject respObj = JSON.parseObject(resp);
                                String retCode = respObj.getString("retCode");
                                if (retCode.equals(DEFAULT_CODE)) {
                                    String deviceToken = respObj.getString("deviceToken");
                                    callback.onDeviceTokenGet(ErrorConst.RET_USDK_OK, deviceToken);
                                }
                                else {
                                    uSDKLogger.e("requestDeviceToken error<%s>", respObj.toString());
                                    callback.onDeviceTokenGet(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, "");
                                }
                            }
                            catch (Exception e) {
                                uSDKLogger.w("requestDeviceToken excp -> %s", e);
                                callback.onDeviceTokenGet(ErrorConst.ERR_INTERNAL, "");
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel error) {
                    uSDKLogger.e("requestDeviceToken onResponseFailed<%s>", error.toString());
                    UIPoster.getInstance().post(() -> callback.onDeviceTokenGet(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, ""));
                }

                @Override
                public void onHttpError(final RespCommonModel error) {
                    uSDKLogger.e("requestDeviceToken onHttpError<%s>", error.toString());
                    UIPoster.getInstance().post(() -> callback.onDeviceTokenGet(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, ""));
                }
            });

        }
        else {

            // All three null-argument cases report ERR_INTERNAL here, unlike the quality requests,
            // which distinguish them.
            UIPoster.getInstance().post(() -> callback.onDeviceTokenGet(ErrorConst.ERR_INTERNAL, ""));
        }
    }

    /**
     * POSTs the deviceId to INVALID_TOKEN_PATH and reports a single ErrorConst through UIPoster;
     * success is retCode DEFAULT_CODE in a normal response, or retCode "D00020" in a failed
     * response.
     */
    public void requestInvalidateDeviceToken(Context context, String token, String deviceId, ISimpleCallback callback) {

        if (context != null && token != null && deviceId != null) {

            String tarUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() + INVALID_TOKEN_PATH;

            CustomReqInfo reqInfo = new CustomReqInfo();
            reqInfo.setToken(token);
            reqInfo.setUrl(tarUrl);
            reqInfo.setRequestType(HttpRequestType.POST);
            Map<String, Object> body = new HashMap<>();
            body.put("deviceId", deviceId);
            reqInfo.setBody(body);
            reqInfo.setHttps(true);

            uAccount.getSingleInstance().sendCustomRequest(context, reqInfo, new IAccountListener() {

                @Override
                public void onResponseSuccess(final Object resp) {
                    handleResponse((String) resp);
                }

                public void handleResponse(final String resp) {
                    UIPoster.getInstance().post(() -> {
                        if (TextUtils.isEmpty(resp)) {
                            callback.onCallback(ErrorConst.ERR_INTERNAL);
                        }
                        else {
                            try {
                                JSONObject respObj = JSON.parseObject(resp);
                                String retCode = respObj.getString("retCode");
                                if (retCode.equals(DEFAULT_CODE)) {
                                    callback.onCallback(ErrorConst.RET_USDK_OK);
                                }
                                else {
                                    callback.onCallback(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
                                }
                            }
                            catch (Exception e) {
                                uSDKLogger.w("requestInvalidDeviceToken excp -> %s", e);
                                callback.onCallback(ErrorConst.ERR_INTERNAL);
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel error) {
                    // The retCode is captured before posting so the runnable compares a value that
                    // was read on the listener's thread.
                    final String errorRetCode = error.getRetCode();
                    uSDKLogger.e("requestInvalidDeviceToken onResponseFailed<%s>", error.toString());
                    UIPoster.getInstance().post(() -> {
                        // This failure code is reported as RET_USDK_OK; any other failure code is
                        // reported as a cloud error.
                        if (errorRetCode.equals("D00020")) {
                            callback.onCallback(ErrorConst.RET_USDK_OK);
                        }
                        else {
                            callback.onCallback(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
                        }

                    });
                }

                @Override
                public void onHttpError(final RespCommonModel error) {
                    uSDKLogger.e("requestInvalidDeviceToken onHttpError<%s>", error.toString());
                    UIPoster.getInstance().post(() -> callback.onCallback(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR));
                }
            });

        }
        else {

            UIPoster.getInstance().post(() -> callback.onCallback(ErrorConst.ERR_INTERNAL));
        }
    }

    /**
     * POSTs an empty body to TOKEN_LIST_PATH and returns the parsed token array through UIPoster;
     * unlike the other token calls it needs no deviceId, and null arguments give
     * ERR_USDK_INVALID_PARAM.
     */
    public void requestDeviceTokenInfoList(Context context, String token, DeviceTokenInfoCallback callback) {

        if (context != null && token != null) {
            // only a masked prefix of the access token is logged
            uSDKLogger.i("token:" + (token.length() > 4 ? token.substring(0, 4) + "****" : "****"));

            String tarUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() + TOKEN_LIST_PATH;
            CustomReqInfo reqInfo = new CustomReqInfo();

            reqInfo.setToken(token);
            reqInfo.setUrl(tarUrl);
            reqInfo.setRequestType(HttpRequestType.POST);

            reqInfo.setBody(new HashMap<String, Object>());
            reqInfo.setHttps(true);

            uAccount.getSingleInstance().sendCustomRequest(context, reqInfo, new IAccountListener() {

                @Override
                public void onResponseSuccess(final Object resp) {
                    handleResponse((String) resp);
                }

                public void handleResponse(final String resp) {
                    UIPoster.getInstance().post(() -> {
                        if (TextUtils.isEmpty(resp)) {
                            callback.onDeviceTokenInfoList(ErrorConst.ERR_INTERNAL, null);
                        }
                        else {

                            try {
                                // The whole response body maps onto DeviceTokenInfoList, and the
                                // array is taken from it before retCode is checked; it is passed
                                // on only when retCode equals DEFAULT_CODE.
                                DeviceTokenInfoList tokenInfoList = JSON.parseObject(resp, DeviceTokenInfoList.class);
                                DeviceTokenInfo[] tokenInfos = tokenInfoList.getTokenList();
                                if (tokenInfoList.getRetCode().equals(DEFAULT_CODE)) {
                                    callback.onDeviceTokenInfoList(ErrorConst.RET_USDK_OK, tokenInfos);
                                }
                                else {
                                    callback.onDeviceTokenInfoList(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null);
                                }
                            }
                            catch (Exception e) {
                                uSDKLogger.w("requestDeviceTokenInfoList excp -> %s", e);
                                callback.onDeviceTokenInfoList(ErrorConst.ERR_INTERNAL, null);
                            }
                        }
                    });
                }

                @Override
                public void onResponseFailed(final RespCommonModel error) {
                    UIPoster.getInstance()
                        .post(() -> callback.onDeviceTokenInfoList(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null));
                }

                @Override
                public void onHttpError(final RespCommonModel error) {
                    UIPoster.getInstance()
                        .post(() -> callback.onDeviceTokenInfoList(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR, null));
                }
            });

        }
        else {
            UIPoster.getInstance().post(() -> callback.onDeviceTokenInfoList(ErrorConst.ERR_USDK_INVALID_PARAM, null));
        }
    }

    /**
     * Rescales the raw value as sig = ((rssi - 140) * 0.7 + 95) * 1.111 and then maps sig
     * piecewise. For example, 60 gives sig 43.33, which falls in [42, 52) and yields (1.33 * 1.5 +
     * 5) truncated to 6. An input of 80 gives sig 58.88 and yields 25, and 100 gives 74.44 and
     * yields 41.
     */
    private int convertStrength(int rssi) {
        double temp1 = rssi - 140;
        double rssipercent = temp1 * 0.7d + 95;
        double sig = rssipercent * 1.111d;

        if (sig < 42) {
            // Any sig below 42, that is any raw value of about 56 or less, gives a fixed result of
            // 4.
            return 4;
        }
        else if (sig >= 42 && sig < 52) {
            return (int) ((sig - 42) * 3.0 / 2.0 + 5);
        }
        else if (sig >= 52 && sig < 64) {
            return (int) (sig - 33);
        }
        else if (sig >= 64) {
            return (int) (sig - 33);
        }
        else {
            return 0;
        }

    }

    /**
     * One row of the correction table: hardwareKey is matched against hardware type + "_" +
     * hardware version, softwareType must be equal, minVersion is compared through
     * parseVersionCode, and exceptionVersions are matched as exact strings, with null meaning
     * none.
     */
    protected class FirmwareRule {

        String hardwareKey; // R_1.0.00  R_3.0.00
        String softwareType; // UHOME_HILINK_AC UHOME_SUNING_UWT
        String minVersion;
        ArrayList<String> exceptionVersions;

        protected FirmwareRule(String hardwareKey, String softwareType, String minVersion, ArrayList<String> exceptionVersions) {
            this.hardwareKey = hardwareKey;
            this.softwareType = softwareType;
            this.minVersion = minVersion;
            this.exceptionVersions = exceptionVersions;
        }
    }

    private static class SingletonHolder {

        private static CloudDeviceManager INSTANCE = new CloudDeviceManager();
    }

    /**
     * Filled once in the private constructor and only read afterwards by getCorrectedStrength.
     */
    private ArrayList<FirmwareRule> firmwareRules;

    private static final String AUTH_PATH             = "/uds/v1/protected/dcd/auth";
    private static final String INVALID_TOKEN_PATH    = "/uds/v1/protected/dcd/invalid";
    private static final String TOKEN_LIST_PATH       = "/uds/v1/protected/dcd/list";

    /**
     * The retCode value that the token requests treat as success.
     */
    private static final String DEFAULT_CODE          = "00000";
    private static final String DEVICE_NET_QUALITY_PATH  = "/uds/v1/protected/{deviceId}/deviceNetQuality";
    private static final String NET_QUALITY_V2_PATH   = "/dcs/device-service-2c/get/device/net/quality";
    private static final String[] WIFI_TYPES          = {"wifi"};
    private static final String[] HARDWARE_PREFIXES   = {"H", "G", "R"};
}
