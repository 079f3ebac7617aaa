package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.FeedBackInfo;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDConvertResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDHaibeiScore;
import com.galdarix.uhome.uplus.data.HDInvitationCodeResult;
import com.galdarix.uhome.uplus.data.HaibeiScore;
import com.galdarix.uhome.uplus.data.HaibeiScoreDetail;
import com.galdarix.uhome.uplus.data.WeatherResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appserver协议
 * 封装实现了和appserver数据交互的直接API，并将外部返回的json数据转换为模块的数据结构
 */
public class ASProtocol {
    private static HttpUtils mHttpUtils;
    private Context mContext;

    /**
     * Adds an address and reports the server's resulting address list through the callback.
     * Failures while building the request are reported synchronously, before any network call.
     */
    public void addAddress(final Context context, String userId, AddrInfo addrInfo, final HCCallback<HDAddrInfoResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDAddrInfoResult result = new HDAddrInfoResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                // Declared outside the try so the catch block can still build an error from it. If
                // parseToJson throws, it is still null when passed to parseToHDError.
                JSONObject jsonobject = null;
                try {
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        // A non-200 reply never has its body parsed. An empty object is used
                        // instead, so the checks below run on a non-null object.
                        jsonobject = new JSONObject();
                    }

                    if (isReturnOK(jsonobject)) {

                        // getJSONArray throws when "data" is missing or is not an array. That
                        // sends the catch branch a null result rather than an empty list.
                        JSONArray dataArray = jsonobject.getJSONArray("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tmpO = dataArray.getJSONObject(i);
                            AddrInfo addrInfo = new AddrInfo(tmpO);
                            mAddrInfos.add(addrInfo);
                        }

                        result.setmAddrInfos(mAddrInfos);
                    }

                    // The error is built for every reply that reaches here, including successful
                    // ones. The caller receives both result and error and must check the error
                    // itself.
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "addAddress Error");
                    if (callback != null) {
                        HDError err4 = HDError.parseToHDError(jsonobject, statusCode);
                        callback.onResult(null, err4);
                    }
                }
            }
        };

        JSONObject paramter = new JSONObject();
        HttpEntity paramterEntity;
        try {
            paramter.put("id", addrInfo.getId());
            paramter.put("name", addrInfo.getName());
            paramter.put("phone", addrInfo.getPhone());
            paramter.put("province", addrInfo.getProvince());
            paramter.put("provinceCode", addrInfo.getProvinceCode());
            paramter.put("city", addrInfo.getCity());
            paramter.put("cityCode", addrInfo.getCityCode());
            paramter.put("area", addrInfo.getArea());
            paramter.put("areaCode", addrInfo.getAreaCode());
            // The town fields are always sent as empty strings, whatever the AddrInfo holds.
            paramter.put("town", "");
            paramter.put("townCode", "");
            paramter.put("address", addrInfo.getAddress());
            paramter.put("isDefault", addrInfo.getIsDefault());

            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            // The headers are signed over paramter.toString(), and the body is built from the same
            // object. paramter must not change between these two calls, or the body sent will no
            // longer match the signed text.
            HttpRequestManager.post(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.ADD_ADDR, userId, ""),
                    utils.getSignedASHeaderArray(paramter.toString()), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }

    }

    /**
     * Updates an address. Unlike addAddress, the headers are not signed, and the body carries
     * sdToken as well.
     */
    public void updAddress(final Context context, String userId, String sdToken, AddrInfo addrInfo, final HCCallback<HDAddrInfoResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDAddrInfoResult result = new HDAddrInfoResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonobject = null;
                try {
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    if (isReturnOK(jsonobject)) {
                        JSONArray dataArray = jsonobject.getJSONArray("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tmpO = dataArray.getJSONObject(i);
                            AddrInfo addrInfo = new AddrInfo(tmpO);
                            mAddrInfos.add(addrInfo);
                        }

                        result.setmAddrInfos(mAddrInfos);
                    }
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "updAddress Error");
                    if (callback != null) {
                        HDError err4 = HDError.parseToHDError(jsonobject, statusCode);
                        callback.onResult(null, err4);
                    }
                }
            }
        };

        JSONObject paramter = new JSONObject();
        HttpEntity paramterEntity;
        try {
            paramter.put("sdToken", sdToken);
            paramter.put("id", addrInfo.getId());
            paramter.put("name", addrInfo.getName());
            paramter.put("phone", addrInfo.getPhone());
            paramter.put("province", addrInfo.getProvince());
            paramter.put("provinceCode", addrInfo.getProvinceCode());
            paramter.put("city", addrInfo.getCity());
            paramter.put("cityCode", addrInfo.getCityCode());
            paramter.put("area", addrInfo.getArea());
            paramter.put("areaCode", addrInfo.getAreaCode());
            paramter.put("address", addrInfo.getAddress());
            paramter.put("isDefault", addrInfo.getIsDefault());

            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            // The address id is sent twice, in the URL and in the "id" body field.
            HttpRequestManager.post(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.UPD_ADDR, userId, addrInfo.getId()), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());  //请求参数传递异常
                callback.onResult(null, err3);
            }
        }

    }

    /**
     * Deletes an address and reports the list the server returns. The only body field is sdToken,
     * sent with the DELETE request.
     */
    public void delAddress(final Context context, String userId, String id, String sdToken, final HCCallback<HDAddrInfoResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDAddrInfoResult result = new HDAddrInfoResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonobject = null;
                try {
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    if (isReturnOK(jsonobject)) {
                        JSONArray dataArray = jsonobject.getJSONArray("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tmpO = dataArray.getJSONObject(i);
                            AddrInfo addrInfo = new AddrInfo(tmpO);
                            mAddrInfos.add(addrInfo);
                        }

                        result.setmAddrInfos(mAddrInfos);
                    }
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "delAddress Error");
                    if (callback != null) {
                        HDError err4 = HDError.parseToHDError(jsonobject, statusCode);
                        callback.onResult(null, err4);
                    }
                }
            }
        };
        JSONObject paramter = new JSONObject();
        HttpEntity paramterEntity;
        try {
            paramter.put("sdToken", sdToken);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");

            // The record to delete is chosen by id in the URL, not by a body field.
            HttpRequestManager.delete(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.DEL_ADDR, userId, id), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }

    }

    /**
     * Reads the user's address list. Nothing is built before sending, so this method has no
     * synchronous error path.
     */
    public void getAddress(final Context context, String userId, final HCCallback<HDAddrInfoResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDAddrInfoResult result = new HDAddrInfoResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonobject = null;
                try {
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    if (isReturnOK(jsonobject)) {
                        JSONArray dataArray = jsonobject.getJSONArray("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tmpO = dataArray.getJSONObject(i);
                            AddrInfo addrInfo = new AddrInfo(tmpO);
                            mAddrInfos.add(addrInfo);
                        }

                        result.setmAddrInfos(mAddrInfos);
                    }
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "getAddress Error");
                    if (callback != null) {
                        HDError err4 = HDError.parseToHDError(jsonobject, statusCode);
                        callback.onResult(null, err4);
                    }
                }
            }
        };
        // The empty third argument leaves the address id out of the URL for the list request.
        HttpRequestManager.get(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.GET_ADDR, userId, ""), utils.getHeaderArray(), callback2);
    }

    /**
     * Fetches one page of feedback entries. pageNum and pageSize are passed through to the server
     * without any checks.
     */
    public void getFeedback(final Context context, String userId, int pageNum, int pageSize, final HCCallback<HDFeedbackInfoResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDFeedbackInfoResult result = new HDFeedbackInfoResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonobject = null;
                try {
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    if (isReturnOK(jsonobject)) {
                        JSONArray dataArray = jsonobject.getJSONArray("data");
                        ArrayList<FeedBackInfo> mFeedBackInfos = new ArrayList<FeedBackInfo>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tmpO = dataArray.getJSONObject(i);
                            FeedBackInfo feedBackInfo = new FeedBackInfo(tmpO);
                            mFeedBackInfos.add(feedBackInfo);
                        }

                        result.setmFeedBackInfos(mFeedBackInfos);
                    }
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "getAddress Error");
                    if (callback != null) {
                        HDError err4 = HDError.parseToHDError(jsonobject, statusCode);
                        callback.onResult(null, err4);
                    }
                }
            }
        };
        JSONObject paramter = new JSONObject();
        HttpEntity paramterEntity;
        try {
            paramter.put("pageSize", pageSize);
            paramter.put("pageNum", pageNum);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");

            HttpRequestManager.post(this.mContext, ASUrl.getFeedbackUrl(userId), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }
    }


    /**
     * Reads the Haibei score and its income and consume history. This method uses the static
     * mHttpUtils and not a per-call HttpUtils instance.
     */
    public void getHaibeiScore(String userId, final HCCallback<HDHaibeiScore> hcCallback) {

        HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = null;
                    if (statusCode == 200) {
                        jsonObject = mHttpUtils.parseToJson(responseString);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    HDHaibeiScore hdHaibeiScore = new HDHaibeiScore();
                    HaibeiScore haibeiScore = hdHaibeiScore.getHaibeiScore();
                    // optJSONObject returns null when "data" is missing or not an object, so a
                    // missing "data" leaves the score empty instead of throwing.
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 解析返回值参数
                    if (isReturnOK(jsonObject) && data != null) {
                        String quantity = data.optString("quantity");
                        JSONArray hShells = data.optJSONArray("hShells");
                        // The score is set before the detail loop. Details are appended one by
                        // one, so a failure partway leaves earlier ones in place, but the catch
                        // hands back null in any case.
                        haibeiScore.setScore(quantity);
                        for (int i = 0; i < hShells.length(); i++) {
                            JSONObject hShell = hShells.getJSONObject(i);
                            String income = hShell.optString("income");
                            String consume = hShell.optString("consume");
                            String createDate = hShell.optString("createDate");
                            HaibeiScoreDetail haibeiScoreDetail = new HaibeiScoreDetail(income, consume, createDate);
                            haibeiScore.addScoreDetail(haibeiScoreDetail);
                        }
                    }
                    // 构造返回值，并调用回调
                    HDError err = HDError.parseToHDError(jsonObject, statusCode);
                    hcCallback.onResult(hdHaibeiScore, err);

                } catch (Exception e) {
                    Log.e("ASProtocol", "getHaibeiScore Error");
                    // Every exception is reported as HTTP_ERROR, including JSON parsing failures,
                    // and the result is always null.
                    hcCallback.onResult(null, new HDError(ErrorType.HTTP_ERROR, "1000x", "http error:" + e));
                }
            }
        };
        HttpRequestManager.get(this.mContext, ASUrl.getHaibeiUrl(userId), mHttpUtils.getHeaderArray(), callback);
    }

    /**
     * Fetches weather for a location. The order of keys in the JSON body has no meaning, so lat
     * before lng is not significant.
     */
    public void getWeather(final Context context, double longitude, double latitude, final HCCallback<WeatherResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final WeatherResult result = new WeatherResult();
        final HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = null;
                    if (statusCode == 200) {
                        jsonObject = utils.parseToJson(responseString);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    // 解析返回值参数
                    HDError err1 = HDError.parseToHDError(jsonObject, statusCode);
                    if (isReturnOK(jsonObject)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // data may be null here, because optJSONObject is used and its result is
                        // not checked.
                        result.setWeather(data);
                    }
                    // 构造返回值，并调用回调
                    callback.onResult(result, err1);

                } catch (Exception e) {
                    Log.e("ASProtocol", "err:" + e);
                    if (callback != null) {
                        // Unlike the address methods, the catch passes back the result object
                        // rather than null. The result may be unfilled.
                        callback.onResult(result, HDError.requestParamError(e.toString()));
                    }
                }
            }
        };
        JSONObject paramter = new JSONObject(); // 参数Json
        HttpEntity paramterEntity; // 将要发送的请求实体
        try {
            paramter.put("lat", latitude);
            paramter.put("lng", longitude);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            HttpRequestManager.post(this.mContext, ASUrl.getWeatherUrl(), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }
    }

    /**
     * Fetches the user's invitation code. Text fields missing from "data" become empty strings
     * through optString.
     */
    public void getInvitationCode(Context context, String uid, final HCCallback<HDInvitationCodeResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDInvitationCodeResult result = new HDInvitationCodeResult();
        HttpRequestManager.RequestTextCallback requestTextCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonobject = null;
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    if (isReturnOK(jsonobject)) {
                        // getJSONObject throws when "data" is absent. The catch then reports a
                        // JSON parse error together with the same, still unfilled, result object.
                        JSONObject jsonObject = jsonobject.getJSONObject("data");
                        result.setInviteCode(jsonObject.optString("inviteCode"));
                        result.setFromCode(jsonObject.optString("fromCode"));
                        result.setUserId(jsonObject.optString("userId"));
                        result.setMessage(jsonObject.optString("message"));
                    }
                    HDError hdError = HDError.parseToHDError(jsonobject, statusCode);
                    callback.onResult(result, hdError);
                } catch (Exception e) {
                    Log.w("ASProtocol", "err:" + e);
                    if (callback != null) {
                        callback.onResult(result, HDError.parseJsonError(e.toString()));
                    }
                }
            }
        };

        HttpRequestManager.get(this.mContext, ASUrl.getInvitationCode(uid), utils.getHeaderArray(), requestTextCallback);
    }

    /**
     * Fetches the invitation image as raw bytes. Success and failure are passed to the caller's
     * handler unchanged, so the caller sees every status code and body exactly as received.
     */
    public void getInvitationImage(final Context context, final AsyncHttpResponseHandler callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callback.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onFailure(statusCode, headers, responseBody, error);

            }
        };
        HttpRequestManager.get(this.mContext, ASUrl.getInvitationImage(), utils.getHeaderArray(), asyncHttpResponseHandler);
    }

    /**
     * Redeems an invitation code. The request is signed like addAddress, and the device identifier
     * goes in the body as serialNum.
     */
    public void convertInvitationCode(Context context, String uid, String fromCode, String verifyCode, String imei, final HCCallback<HDConvertResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDConvertResult result = new HDConvertResult();
        final HttpRequestManager.RequestTextCallback requestTextCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonobject = null;
                    if (statusCode == 200) {
                        jsonobject = utils.parseToJson(responseString);
                    } else {
                        jsonobject = new JSONObject();
                    }
                    // The error is built before the data is parsed. If getJSONObject("data") then
                    // throws, this error is dropped and the catch reports a request parameter
                    // error instead.
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    if (isReturnOK(jsonobject)) {
                        JSONObject data = jsonobject.getJSONObject("data");
                        result.setInviteCode(data.optString("inviteCode"));
                        result.setUserId(data.optString("userId"));
                        result.setFromCode(data.optString("fromCode"));
                        // optInt gives 0 when integralCount is missing or not numeric, so 0 cannot
                        // be told apart from an absent value.
                        result.setIntegralCount(data.optInt("integralCount"));
                    }
                    callback.onResult(result, err1);
                } catch (Exception e) {
                    Log.e("ASProtocol", "err:" + e);
                    if (callback != null) {
                        callback.onResult(result, HDError.requestParamError(e.toString()));
                    }
                }
            }
        };
        JSONObject paramter = new JSONObject();
        HttpEntity paramterEntity;
        try {
            paramter.put("userId", uid);
            paramter.put("fromCode", fromCode);
            paramter.put("verifyCode", verifyCode);
            paramter.put("serialNum", imei);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            // The signature covers the exact JSON text sent as the body. Any field added to
            // paramter after this line would make the two differ.
            HttpRequestManager.post(this.mContext, ASUrl.getConvertCode(), utils.getSignedASHeaderArray(paramter.toString()), paramterEntity, requestTextCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // This code and error type match the other methods' request-building failures, so
                // callers can treat them the same way. No request is sent in this case.
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }
    }
}
