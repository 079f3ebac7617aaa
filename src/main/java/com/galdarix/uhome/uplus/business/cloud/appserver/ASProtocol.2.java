package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.AdvertDto;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDNetTestResult;
import com.galdarix.uhome.uplus.data.HDPostPingResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.IntegralInfo;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import java.util.ArrayList;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AppServer协议类。
 */
public class ASProtocol {
    /**
     * Every request follows one pattern. A 200 body is parsed, any other status gets an empty
     * object, and the callback receives the result together with an error built from that object
     * and the status. If any step throws, the callback receives null instead of the result.
     */
    private Context mContext;
    private static HttpUtils mHttpUtils;

    /**
     * 小冰第一次注册。
     */
    public void registerXiaoB(Context context, String userId, String telephone,
                              HCCallback<HDBaseResult> callback) {
        // The HttpUtils of the given context supplies the request headers.
        HttpUtils httpUtils = HttpUtils.getInstance(context);
        final HDBaseResult xiaoBResult = new HDBaseResult();
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error;
                try {
                    if (statusCode == 200) {
                        jsonObject = mHttpUtils.parseToJson(response);
                    } else {
                        // The body of a non-200 response is not parsed. An empty object is passed
                        // on, so the error is built from the status code and no body fields.
                        jsonObject = new JSONObject();
                    }
                    /**
                     * 解析AppServer返回的JSON。
                     */
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    // The result object is never filled, so only the error tells the outcome of
                    // the registration.
                    callback.onResult(xiaoBResult, error);
                } catch (Exception ex) {
                    // Here jsonObject is null if parsing failed, or the parsed body if a later
                    // step threw. Either way it goes to parseToHDError with the status code.
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    if (callback != null) {
                        callback.onResult(null, error);
                    }
                }
            }
        };
        HttpRequestManager.get(mContext, ASUrl.getUserUrl(ASUrl.UrlType.REGISTER_XIAOBING, userId, telephone), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * 获取小冰Profile link。
     */
    public void getXbProfile(Context context, String userId, final HCCallback<HDStringResult> callback) {
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                Log.d("ASProtocol", "appserver register response = " + response);
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = mHttpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    // optJSONObject gives null when "data" is absent or not an object, and that
                    // null is passed on as is.
                    JSONObject aimJson = jsonObject.optJSONObject("data");
                    HDStringResult stringResult = new HDStringResult(aimJson, "ProfileLink");
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(stringResult, error);
                } catch (Exception ex) {
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    if (callback != null) {
                        callback.onResult(null, error);
                    }
                }
            }
        };

        HttpRequestManager.get(mContext, ASUrl.getUserUrl(ASUrl.UrlType.PROFILE_XIAOBING, userId), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * 登录。
     */
    public void login(Context context, String loginId, String pwdOrCode, int accType, int loginType, boolean isQuickly, String isReg, HCCallback<HDLoginResult> callback) {
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        final HDLoginResult loginResult = new HDLoginResult();
        JSONObject jsonObject = new JSONObject();
        try {
            HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject jsonObject = null;
                    HDError error = null;
                    try {
                        if (statusCode == 200) {
                            jsonObject = httpUtils.parseToJson(response);
                            if (isReturnOK(jsonObject)) {
                                // Login headers are stored only when the server reports success,
                                // and before the user data is read. If "data" or "user" is then
                                // missing, the headers stay stored while the callback gets a null
                                // result.
                                httpUtils.setLoginHeader(headers);
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject userJsn = data.getJSONObject("user");
                                HDUserResult userResult = new HDUserResult(userJsn);
                                loginResult.setUserResult(userResult);
                                // "message" is optional; without it the result keeps no message.
                                if (data.has("message")) {
                                    loginResult.setMessage(data.optString("message"));
                                }
                            }
                        } else {
                            jsonObject = new JSONObject();
                        }
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        // loginResult is returned even when isReturnOK fails. It then holds no
                        // user, and the error carries the failure.
                        callback.onResult(loginResult, error);
                    } catch (Exception ex) {
                        Log.e("ASProtocol", "login error - " + ex);
                        if (callback != null) {
                            error = HDError.parseToHDError(jsonObject, statusCode);
                            callback.onResult(null, error);
                        }
                    }
                }
            };
            // Quick login sends mobile, message code and isReg with signed headers. Password login
            // sends a sequence id and plain headers.
            if (isQuickly) {
                jsonObject.put("mobile", loginId);
                jsonObject.put("msgCode", pwdOrCode);
                jsonObject.put("isReg", isReg);
                HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
                // The signed header is built from the same serialized text as the body, after the
                // last put. Any field added after this point would make the signature and the body
                // differ.
                HttpRequestManager.postHttps(context, ASUrl.getUserUrl(ASUrl.UrlType.LOGIN_QUICKLY), httpUtils.getSignedASHeaderArray(jsonObject.toString()), entity, requestCallback);
            } else {
                // Each password login takes a new sequence id from httpUtils.
                jsonObject.put("sequenceId", httpUtils.getNextSequenceId());
                jsonObject.put("loginId", loginId);
                jsonObject.put("password", pwdOrCode);
                jsonObject.put("accType", accType);
                // The third-party fields are always sent as empty strings.
                jsonObject.put("thirdpartyAppId", "");
                jsonObject.put("thirdpartyAccessToken", "");
                jsonObject.put("loginType", loginType);
                HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
                HttpRequestManager.postHttps(context, ASUrl.getUserUrl(ASUrl.UrlType.LOGIN), httpUtils.getHeaderArray(), entity, requestCallback);
            }
        } catch (Exception ex) {
            // Reached when a put or the entity encoding throws before the request is sent. The
            // callback then gets error code 99998 with the exception message.
            Log.e("ASProtocol", "login error s - " + ex);
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", ex.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    /**
     * 新登录。
     */
    public void login(Context context, String loginId, String pwdOrCode, HCCallback<HDLoginResult> callback) {
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        final HDLoginResult loginResult = new HDLoginResult();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", loginId);
            jsonObject.put("password", pwdOrCode);
            // The returned value is not used; nothing from it goes into the body.
            PreferencesUtils.getString(mContext, "sdkcid", "");
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject jsonObject = null;
                    HDError error = null;
                    try {
                        if (statusCode == 200) {
                            jsonObject = httpUtils.parseToJson(response);
                            if (isReturnOK(jsonObject)) {
                                // Same order as the other login: headers are kept on success even
                                // if reading "user" then throws.
                                httpUtils.setLoginHeader(headers);
                                JSONObject data = jsonObject.getJSONObject("data");

                                JSONObject userJsn = data.getJSONObject("user");
                                HDUserResult userResult = new HDUserResult(userJsn);
                                loginResult.setUserResult(userResult);
                            }
                        } else {
                            jsonObject = new JSONObject();
                        }
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(loginResult, error);
                    } catch (Exception ex) {
                        Log.e("ASProtocol", "login error - " + ex);
                        if (callback != null) {
                            error = HDError.parseToHDError(jsonObject, statusCode);
                            callback.onResult(null, error);
                        }
                    }
                }
            };
            // The header signature covers exactly the body text, so the JSON must not change
            // between building the entity and this call.
            HttpRequestManager.postHttps(context, ASUrl.getUserUrl(ASUrl.UrlType.LOGIN_NEW), httpUtils.getSignedASHeaderArray(jsonObject.toString()), entity, requestCallback);
        } catch (Exception ex) {
            Log.e("ASProtocol", "login error s - " + ex);
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", ex.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    /**
     * 获取性能测试控制结果。
     */
    public void getNetTestCtr(Context context, String version, final HCCallback<HDNetTestResult> callback) {
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        // The same result instance is filled in place and handed to the callback on success.
        final HDNetTestResult result = new HDNetTestResult();
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = httpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    if (isReturnOK(jsonObject)) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // doTest is set before "para" is read, but if "para" fails the callback
                        // gets null, not this partly filled result.
                        String doTest = dataObj.optString("doTest");
                        result.setDoTest(doTest);
                        JSONObject paraObj = dataObj.getJSONObject("para");
                        String pms = paraObj.optString("n");
                        // "n" is read as a string and parsed, so both "n":"5" and "n":5 give 5
                        // pings. A missing or non-numeric value throws, and the catch reports a
                        // null result.
                        int pingNum = Integer.parseInt(pms);
                        result.setPingCounts(pingNum);
                        ArrayList<String> pingUrls = new ArrayList<String>();
                        // "dn" is required. Each entry is taken with optString, and the entries
                        // keep their server order.
                        JSONArray urlArray = paraObj.getJSONArray("dn");
                        for (int i = 0; i < urlArray.length(); i++) {
                            String jsonUrl = urlArray.optString(i);
                            pingUrls.add(jsonUrl);
                        }
                        result.setPingUrls(pingUrls);
                    }
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(result, error);
                } catch (Exception ex) {
                    Log.e("ASProtocol", "getNetTestCtr Error");
                    if (callback != null) {
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(null, error);
                    }
                }
            }
        };
        HttpRequestManager.get(mContext, ASUrl.getNetworkTestUrl(version), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * Ping结果上报。
     */
    public void postPingResult(Context context, String version, JSONArray array, final HCCallback<HDPostPingResult> callback) {
        final HDPostPingResult result = new HDPostPingResult();
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = httpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    if (isReturnOK(jsonObject)) {
                        // The flag is set only on success; otherwise it is left untouched.
                        result.setDeleteResult(true);
                    }
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(result, error);
                } catch (Exception ex) {
                    Log.e("ASProtocol", "addAddress Error");
                    if (callback != null) {
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(null, error);
                    }
                }
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // Brand and model go with the ping data so each report can be grouped by device.
            jsonObject.put("br", Build.BRAND);
            jsonObject.put("md", Build.MODEL);
            jsonObject.put("testData", array);
            Log.d("ASProtocol", "sendded data finally:" + jsonObject.toString());
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            // This POST uses the same URL as the GET in getNetTestCtr, built from the version.
            HttpRequestManager.post(mContext, ASUrl.getNetworkTestUrl(version), httpUtils.getHeaderArray(), entity, requestCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", ex.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    /**
     * 获取广告信息。
     */
    public void getAdvertInfo(Context context, String advertId, HCCallback<HDAdvertArrayResult> callback) {
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        final HDAdvertArrayResult result = new HDAdvertArrayResult();
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = httpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    if (isReturnOK(jsonObject)) {
                        // On success "data" must be an array; an object or a missing key throws
                        // and yields a null result.
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        ArrayList<AdvertDto> advertList = new ArrayList<AdvertDto>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJson = dataArray.getJSONObject(i);
                            String imageName = dataJson.optString("imageName");
                            String imageUrl = dataJson.optString("imageUrl");
                            String linkAddr = dataJson.optString("linkAddr");
                            // Absent numeric fields become 0 through optInt.
                            int checkLogin = dataJson.optInt("checkLogin");
                            int pauseTime = dataJson.optInt("pauseTime");
                            int source = dataJson.optInt("source");
                            AdvertDto dto = new AdvertDto(imageName, imageUrl, linkAddr, checkLogin, pauseTime, source);
                            // Only isShare == 1 marks the advert as shareable; any other value or
                            // a missing key gives false.
                            dto.setShare(dataJson.optInt("isShare") == 1);
                            advertList.add(dto);
                        }
                        result.setList(advertList);
                    }
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(result, error);
                } catch (Exception ex) {
                    Log.e("ASProtocol", "getAdvertInfo Error");
                    if (callback != null) {
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(null, error);
                    }
                }
            }
        };
        HttpRequestManager.get(mContext, ASUrl.getAdvertUrl(advertId), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * 添加地址信息。
     */
    public void addAddress(Context context, String suid, String sdToken, boolean checkIntegral,
                           AddrInfo addrInfo, final HCCallback<HDAddrInfoResult> callback) {
        // Empty suid or sdToken, or a null addrInfo, is rejected with error 99998 before any
        // request is sent.
        if ((TextUtils.isEmpty(suid) || TextUtils.isEmpty(sdToken) || addrInfo == null) && callback != null) {
            HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", "请求参数错误");
            callback.onResult(null, error);
            return;
        }

        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        final HDAddrInfoResult result = new HDAddrInfoResult();
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = httpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    if (isReturnOK(jsonObject)) {
                        // "data" is optional. Without it, a successful call still returns an empty
                        // address list.
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        if (dataJson != null) {
                            // When "data" is present, "addrList" is required; a missing list
                            // throws and the callback gets null.
                            JSONArray addrList = dataJson.getJSONArray("addrList");
                            for (int i = 0; i < addrList.length(); i++) {
                                JSONObject json = addrList.getJSONObject(i);
                                AddrInfo addrInfo = new AddrInfo(json);
                                mAddrInfos.add(addrInfo);
                            }
                            // Integral info is filled only when the caller asked for it. Each
                            // field is set only if its key is present.
                            if (checkIntegral) {
                                IntegralInfo info = new IntegralInfo();
                                if (dataJson.has("message")) {
                                    info.setIntegralMessage(dataJson.optString("message"));
                                }
                                if (dataJson.has("switch")) {
                                    // getInt throws on a non-numeric value, which turns the whole
                                    // response into a null result.
                                    info.setIntegralSwitch(dataJson.getInt("switch"));
                                }
                                if (dataJson.has("required")) {
                                    info.setIntegralRequired(dataJson.getInt("required"));
                                }
                                if (dataJson.has("other")) {
                                    info.setIntegralOther(dataJson.getInt("other"));
                                }
                                result.setIntegral(info);
                            }
                        }
                        result.setmAddrInfos(mAddrInfos);
                    }
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(result, error);
                } catch (Exception ex) {
                    Log.e("ASProtocol", "addAddress Error");
                    if (callback != null) {
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(null, error);
                    }
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdToken", sdToken);
            // The server expects the flag as 1 or 0, not as a boolean.
            jsonObject.put("checkIntegral", checkIntegral ? 1 : 0);
            jsonObject.put("id", addrInfo.getId());
            jsonObject.put("name", addrInfo.getName());
            jsonObject.put("phone", addrInfo.getPhone());
            jsonObject.put("province", addrInfo.getProvince());
            jsonObject.put("provinceCode", addrInfo.getProvinceCode());
            jsonObject.put("city", addrInfo.getCity());
            jsonObject.put("cityCode", addrInfo.getCityCode());
            jsonObject.put("area", addrInfo.getArea());
            jsonObject.put("areaCode", addrInfo.getAreaCode());
            // Town and town code are always sent empty; addrInfo values are not used for them.
            jsonObject.put("town", "");
            jsonObject.put("townCode", "");
            jsonObject.put("address", addrInfo.getAddress());
            jsonObject.put("isDefault", addrInfo.getIsDefault());
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            // The header is signed over the finished body text, so any extra field has to be put
            // before this call.
            HttpRequestManager.post(mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.ADD_ADDR_V0_1, suid, ""),
                    httpUtils.getSignedASHeaderArray(jsonObject.toString()), entity, requestCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", ex.getMessage());
                callback.onResult(null, error);
            }
        }
    }
}
