package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.Custom;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDDevDetailResult;
import com.galdarix.uhome.uplus.data.HDDevManualTypeResult;
import com.galdarix.uhome.uplus.data.HDDevServiceResult;
import com.galdarix.uhome.uplus.data.HDDevSyncDataResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHomePageInfo;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.SwitchStatusInfo;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method builds a JSON body and posts it to an app server URL from ASUrl. The outcome
 * is reported through an HCCallback as a result object paired with an HDError. Failures while
 * building the request are reported before anything is sent.
 */
public class ASProtocol {

    private Context mContext;

    private static HttpUtils mHttpUtils;

    public void setSwitchStatus(Context mContext, String userId,
            final SwitchStatusInfo switchStatusInfo,
            final HCCallback<HDStringResult> hdCallback) {
        // When isValidationError returns true, nothing is sent and the callback is not invoked
        // from this method.
        if (!isValidationError(hdCallback)) {
            try {
                HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

                    @Override
                    public void onResult(int statusCode, Header[] headers,
                            String responseString) {
                        JSONObject tempJson = null;
                        HDError error = null;
                        try {
                            tempJson = mHttpUtils.parseToJson(responseString);
                            error = HDError.parseToHDError(tempJson, statusCode);
                            if (hdCallback != null) {
                                // Parsing success yields an empty HDStringResult, and a parsing
                                // exception yields null. In both cases the error comes from
                                // parseToHDError.
                                hdCallback.onResult(new HDStringResult(), error);
                            }
                        } catch (Exception e) {
                            error = HDError.parseToHDError(tempJson, statusCode);
                            if (hdCallback != null) {
                                hdCallback.onResult(null, error);
                            }
                        }
                        // error is assigned on both paths above, so it is logged whether or not
                        // parsing succeeded.
                        Log.d("setSwitchStatus", "code：" + error.getCode() + "info："
                                + error.getInfo());
                    }
                };
                String url = ASUrl.getUserUrl(ASUrl.UrlType.SET_SWITCH_STATUS, userId);
                JSONObject reqJson = new JSONObject();
                reqJson.put("userId", userId);
                reqJson.put("switchType", switchStatusInfo.getSwitchType());
                reqJson.put("status", switchStatusInfo.getStatus());
                // The headers and the entity are built from two toString calls on the same
                // reqJson. reqJson must not change between them, or the headers will not match the
                // body that is sent.
                Header[] headers = mHttpUtils.getSignedASHeaderArray(reqJson.toString());
                HttpEntity entity = new StringEntity(reqJson.toString(), "utf-8");
                HttpRequestManager.post(mContext, url, headers, entity, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ASProtocol", "getSwitchStatus JsonException");
                if (hdCallback != null) {
                    // Request-building failures in this class use the code "99998" with the
                    // exception message as info.
                    HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                            "99998", e.getMessage());
                    hdCallback.onResult(null, error);
                }
            }
        }
    }

    /**
     * get device service list
     */
    public void getDevServiceList(Context context, String userId, String deviceId,
            String dataType, final HCCallback<HDDevServiceResult> callback) {
        if (!isValidationError(callback)) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("userId", userId);
                requestJson.put("deviceId", deviceId);
                requestJson.put("dataType", dataType);
                HttpEntity entity = new StringEntity(requestJson.toString());
                Header[] headers = mHttpUtils.getSignedASHeaderArray(requestJson.toString());
                String url = ASUrl.getDevServiceListUrl();
                HttpRequestManager.post(context, url, headers, entity,
                        new HttpRequestManager.RequestTextCallback() {

                    @Override
                    public void onResult(int statusCode, Header[] headers,
                            String response) {
                        HDDevServiceResult serviceResult = null;
                        try {
                            JSONObject result;
                            // Only a 200 body is parsed. Any other status uses an empty
                            // JSONObject, so isReturnOK fails and the error comes from the status
                            // code alone.
                            if (statusCode == 200) {
                                result = mHttpUtils.parseToJson(response);
                            } else {
                                result = new JSONObject();
                            }
                            if (isReturnOK(result)) {
                                // optJSONObject gives null when "data" is missing, and that null
                                // is passed on to HDDevServiceResult. getDeviceDetail uses
                                // getJSONObject instead, which throws in that case.
                                JSONObject data = result.optJSONObject("data");
                                serviceResult = new HDDevServiceResult(data);
                            }
                            HDError error = HDError.parseToHDError(result, statusCode);
                            // If the callback itself throws, the catch below invokes it a second
                            // time with a JSON error and whatever serviceResult was built.
                            callback.onResult(serviceResult, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ASProtocol", "getDevServiceList onResult Exception!");
                            callback.onResult(serviceResult,
                                    HDError.parseJsonError(e.getMessage()));
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("ASProtocol", "getDevServiceList request JSON Exception!");
                callback.onResult(null, HDError.requestParamError(e.getMessage()));
            }
        }
    }

    public void getDeviceDetail(Context context, String deviceId, String mac,
            final HCCallback<HDDevDetailResult> callback) {
        if (!isValidationError(callback)) {
            try {
                JSONObject requestJson = new JSONObject();
                // The user id comes from the current user, not from a parameter. Any exception
                // here is caught below and reported as a request parameter error, and no request
                // is sent.
                String userId = UserManager.getInstance(context).getCurrentUser().getId();
                requestJson.put("userId", userId);
                requestJson.put("deviceId", deviceId);
                requestJson.put("mac", mac);
                HttpEntity entity = new StringEntity(requestJson.toString());
                Header[] headers = mHttpUtils.getSignedASHeaderArray(requestJson.toString());
                String url = ASUrl.getDeviceDetailUrl();
                HttpRequestManager.post(context, url, headers, entity,
                        new HttpRequestManager.RequestTextCallback() {

                    @Override
                    public void onResult(int statusCode, Header[] headers,
                            String response) {
                        HDDevDetailResult detailResult = null;
                        try {
                            JSONObject result;
                            if (statusCode == 200) {
                                result = mHttpUtils.parseToJson(response);
                            } else {
                                result = new JSONObject();
                            }
                            if (isReturnOK(result)) {
                                // getJSONObject throws when "data" is missing or not an object.
                                // The catch then reports a JSON error with detailResult still
                                // null.
                                JSONObject data = result.getJSONObject("data");
                                detailResult = new HDDevDetailResult(data);
                            }
                            HDError error = HDError.parseToHDError(result, statusCode);
                            // If the callback itself throws, the catch below invokes it again with
                            // a JSON error.
                            callback.onResult(detailResult, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ASProtocol", "getDeviceDetail onResult JSON Exception");
                            callback.onResult(detailResult,
                                    HDError.parseJsonError(e.getMessage()));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(null, HDError.requestParamError(e.getMessage()));
            }
        }
    }

    /**
     * 获取用户的商品
     */
    public void getCommoditiesByUserId(Context context, final String userId,
            final HCCallback<HDCommResult> hcCallback) {
        if (!isValidationError(hcCallback)) {
            HttpUtils.getInstance(context);
            final HDCommResult result = new HDCommResult();
            try {
                HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

                    @Override
                    public void onResult(int statusCode, Header[] headers,
                            String responseString) {
                        JSONObject tempJson = null;
                        HDError error = null;
                        try {
                            tempJson = mHttpUtils.parseToJson(responseString);
                            if (isReturnOK(tempJson)) {
                                List<Commodity> commList = new ArrayList<Commodity>();
                                // optInt and optString default to 0 and "" when sumscore or
                                // moreLink is absent. If "data" itself is absent, optJSONObject
                                // returns null and this line throws into the catch.
                                int ownIntegral = tempJson.optJSONObject("data").optInt("sumscore");
                                String moreLink = tempJson.optJSONObject("data").optString("moreLink");
                                result.setOwnIntegral(ownIntegral);
                                result.setMoreLink(moreLink);
                                JSONArray jsnArr = tempJson.optJSONObject("data")
                                        .optJSONArray("goodslist");
                                // At most the first two goodslist entries are kept, so five goods
                                // give a list of two. If goodslist is absent, optJSONArray returns
                                // null, length() throws, and the catch below passes a null result.
                                for (int i = 0; i < jsnArr.length() && i < 2; i++) {
                                    JSONObject jsnComm = jsnArr.optJSONObject(i);
                                    Commodity comm = new Commodity(jsnComm, userId, ownIntegral,
                                                                    moreLink);
                                    commList.add(comm);
                                    // The same list instance is set on every pass, so the result
                                    // always holds every item added so far.
                                    result.setCommList(commList);
                                }
                            }
                            // The error is taken from the response even when the goods were read,
                            // so callers check it together with the result.
                            error = HDError.parseToHDError(tempJson, statusCode);
                            hcCallback.onResult(result, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = HDError.parseToHDError(tempJson, statusCode);
                            if (hcCallback != null) {
                                hcCallback.onResult(null, error);
                            }
                        }
                    }
                };
                String url = ASUrl.getCommoditiesByUserId();
                // Unlike the other requests here, these headers come from getHeaderArray and are
                // not derived from the body.
                Header[] headers = mHttpUtils.getHeaderArray();
                JSONObject reqJson = new JSONObject();
                reqJson.put("userId", userId);
                HttpEntity entity = new StringEntity(reqJson.toString(), "utf-8");
                HttpRequestManager.post(mContext, url, headers, entity, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("ASProtocol", "==============http=" + e.getMessage());
                if (hcCallback != null) {
                    HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                            "99998", e.getMessage());
                    hcCallback.onResult(null, error);
                }
            }
        }
    }

    public void getUnbindDevicesInfo(final Context context, String userId,
            final HCCallback<HDDevSyncDataResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);

            HttpEntity entity = new StringEntity(json.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers,
                        String response) {
                    Log.d("HAHA", "getUnbindDevicesInfo  response =" + response);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(context, statusCode, response);

                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDDevSyncDataResult result = new HDDevSyncDataResult();

                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {

                                List<DevSyncDataInfo> listResult = new ArrayList<DevSyncDataInfo>();

                                // optString is empty when "devices" is missing or null, and the
                                // list then stays empty but is still set. A "devices" value that
                                // is not an array makes getJSONArray throw, and the error goes to
                                // dealwithJSONError.
                                if (!TextUtils.isEmpty(data.optString("devices"))) {
                                    JSONArray array = data.getJSONArray("devices");
                                    for (int i = 0; i < array.length(); i++) {
                                        // Every element must be a JSON object. One bad element
                                        // discards the whole list and reports a JSON error.
                                        JSONObject devInfo = array.getJSONObject(i);

                                        DevSyncDataInfo syncResult = new DevSyncDataInfo(devInfo);
                                        listResult.add(syncResult);
                                    }
                                }
                                result.setSyncData(listResult);
                            }
                        }
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(context, ASUrl.getUnbindDevicesUrl(),
                    HttpUtils.getInstance(context).getSignedASHeaderArray(json.toString()),
                    entity, syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }

    public void updateBindDeviceInfo(Context context, String userId,
            List<DevSyncDataInfo> devInfo, final HCCallback<HDStringResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(mContext);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("userId", userId);
            JSONArray deviceList = new JSONArray();
            // An empty list sends an empty "devices" array. A null list throws and is reported
            // through dealwithRequestError before any request.
            for (DevSyncDataInfo info : devInfo) {
                JSONObject device = new JSONObject();
                device.put("devNo", info.getBarcode());
                device.put("class2", info.getClass2());
                deviceList.put(device);
            }
            msgJson.put("devices", deviceList);
            HttpEntity entity = new StringEntity(msgJson.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    Log.d("HAHA", "appserver updateBindDeviceInfo response = " + response);

                    HDStringResult result = new HDStringResult();
                    JSONObject resultJson = new JSONObject();
                    try {
                        // A non-200 status keeps the empty JSONObject, so the error reflects the
                        // status code only. The callback always receives a non-null
                        // HDStringResult, so callers must check the error to detect failure.
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(response);
                        }
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };
            HttpRequestManager.post(context, ASUrl.getBindDevicesUrl(),
                    utils.getSignedASHeaderArray(msgJson.toString()), entity, callback2);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }

    /**
     * 
     * <p>Title: getHomePageInfo</p>
     * <p>Description: 获取首页信息</p>
     * @param userId
     * @param dataTypes
     * @param hcCallback
     */
    public void getHomePageInfo(Context context, final String userId, String dataTypes,
            final HCCallback<HDHomePageInfo> hcCallback) {
        if (!isValidationError(hcCallback)) {
            final HttpUtils utils = HttpUtils.getInstance(context);
            // One result object is created per call and captured by the callback. Keys missing
            // from the response leave their fields unset rather than failing.
            final HDHomePageInfo result = new HDHomePageInfo();
            try {
                HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

                    @Override
                    public void onResult(int statusCode, Header[] headers,
                            String responseString) {
                        JSONObject tempJson = null;
                        HDError error = null;
                        try {
                            tempJson = mHttpUtils.parseToJson(responseString);
                            if (isReturnOK(tempJson)) {
                                Log.d("ASProtocol", "=====================================");
                                JSONObject jsnData = tempJson.optJSONObject("data");
                                // If the response has no "data" object, jsnData is null and has()
                                // throws. The catch then reports a null result.
                                if (jsnData.has("order")) {
                                    result.setOrder(jsnData.optJSONObject("order"));
                                }
                                if (jsnData.has("apply")) {
                                    result.setApplyServiceInfo(jsnData.optJSONObject("apply"));
                                }
                                if (jsnData.has("recommend")) {
                                    result.setRecommendResult(jsnData.optJSONObject("recommend"));
                                }
                                if (jsnData.has("life")) {
                                    result.setUplusLifeList(jsnData.optJSONArray("life"));
                                }
                                if (jsnData.has("goods")) {
                                    result.setHDCommResult(jsnData.optJSONObject("goods"), userId);
                                }
                                // Customization is applied after goods so that Custom attaches to
                                // the result built from goods. When goods is absent, an empty
                                // HDCommResult is created only to carry Custom.
                                if (jsnData.has("customization")) {
                                    Custom custom = new Custom(jsnData.optJSONObject("customization"));
                                    if (result.getCommResult() == null) {
                                        HDCommResult hdCommResult = new HDCommResult();
                                        result.setCommResult(hdCommResult);
                                    }
                                    result.getCommResult().setCustom(custom);
                                }
                                if (jsnData.has("afterSale")) {
                                    result.setAfterSale(jsnData.optJSONObject("afterSale"));
                                }
                            }
                            // The result is returned with whatever fields were filled, and the
                            // error decides whether it is usable.
                            error = HDError.parseToHDError(tempJson, statusCode);
                            hcCallback.onResult(result, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = HDError.parseToHDError(tempJson, statusCode);
                            hcCallback.onResult(null, error);
                        }
                    }
                };
                String url = ASUrl.getHomePageInfo();
                JSONObject reqJson = new JSONObject();
                reqJson.put("userId", userId);
                reqJson.put("dataTypes", dataTypes);
                HttpEntity entity = new StringEntity(reqJson.toString(), "utf-8");
                Header[] headers = utils.getSignedASHeaderArray(reqJson.toString());
                HttpRequestManager.post(mContext, url, headers, entity, callback);
            } catch (Exception e) {
                e.printStackTrace();
                if (hcCallback != null) {
                    HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                            "99998", e.getMessage());
                    hcCallback.onResult(null, error);
                }
            }
        }
    }

    /**
     * 
     * <p>Title: uploadReportFail</p>
     * <p>Description: 故障上报</p>
     * @param userId
     * @param mac
     * @param barCode
     * @param typeName
     * @param failCauses  :List<故障编号;故障说明>
     * @param callback     
     */
    public void uploadReportFail(Context mContext, String userId, String mac,
            String barCode, String typeName, List<String> failCauses,
            final HCCallback<HDStringResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(mContext);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("userId", userId);
            msgJson.put("mac", mac);
            msgJson.put("barCode", barCode);
            msgJson.put("typeName", typeName);
            JSONArray deviceList = new JSONArray();
            for (String info : failCauses) {
                Log.d("HAHA", "info response = " + info);
                JSONObject device = new JSONObject();
                // An entry with no ";" is sent as a bare code with an empty description. A null
                // entry throws here and is reported through dealwithRequestError.
                if (info.indexOf(";") == -1) {
                    device.put("failCode", info);
                    device.put("failDesc", "");
                } else {
                    // Each entry is split on ";" into code and description, so "E1;door open"
                    // sends failCode "E1" and failDesc "door open". With "E1;a;b" only "a" becomes
                    // the description. With "E1;" String.split drops the trailing empty part and
                    // temp[1] throws, so no request is sent and the outer catch reports the error.
                    String[] temp = info.split(";");
                    device.put("failCode", temp[0]);
                    device.put("failDesc", temp[1]);
                }
                deviceList.put(device);
            }
            msgJson.put("failCauses", deviceList);
            HttpEntity entity = new StringEntity(msgJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    Log.d("ASProtocol", "getReportFailCauses response = " + response);

                    HDStringResult result = new HDStringResult();
                    JSONObject resultJson = new JSONObject();
                    try {
                        // A non-200 status keeps the empty JSONObject, and the result is a
                        // non-null HDStringResult even on failure. Only the error tells success
                        // from failure.
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(response);
                        }
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getReportFailCausesUrl(),
                    utils.getSignedASHeaderArray(msgJson.toString()), entity, callback2);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }

    /**
     * 
     * <p>
     * Title: getCategoryInfo
     * </p>
     * <p>
     * Description: 类别管理
     * </p>
     * 
     * @param mContext
     * @param class1
     * @param class2
     * @param brand
     * @param model
     * @param typeId
     * @param callback
     */
    public void getCategoryInfo(final Context mContext, String class1, String class2,
            String brand, String model, String typeId,
            final HCCallback<HDDevManualTypeResult> callback) {
        JSONObject json = new JSONObject();
        try {
            // Only three argument shapes add fields: class1 alone, class1 with class2, or all of
            // class1, class2 and brand. Any other combination, such as brand without class2, sends
            // an empty JSON object. JSONObject.put with a null value removes the key, so a null
            // model or typeId is left out of the body.
            if (!TextUtils.isEmpty(class1) && TextUtils.isEmpty(class2) && TextUtils.isEmpty(brand)) {
                json.put("class1", class1);
            } else if (!TextUtils.isEmpty(class1) && !TextUtils.isEmpty(class2) && TextUtils.isEmpty(brand)) {
                json.put("class1", class1);
                json.put("class2", class2);
            } else if (!TextUtils.isEmpty(class1) && !TextUtils.isEmpty(class2) && !TextUtils.isEmpty(brand)) {
                json.put("class1", class1);
                json.put("class2", class2);
                json.put("brand", brand);
                json.put("model", model);
                json.put("typeId", typeId);
            }
            org.apache.http.HttpEntity entity = new StringEntity(json.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers,
                        String response) {
                    Log.d("HAHA", "getCategoryInfo  response =" + response);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);

                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDDevManualTypeResult result = new HDDevManualTypeResult();

                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {

                                List<DevManaulTypeInfo> listResult = new ArrayList<DevManaulTypeInfo>();

                                // deviceLevel becomes "" when the key is absent.
                                result.setDeviceLevel(data.optString("deviceLevel"));
                                // When "data" is present, "childList" is required. Without it
                                // getJSONArray throws, and the response is reported as a JSON
                                // error rather than an empty list.
                                JSONArray array = data.getJSONArray("childList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    DevManaulTypeInfo typeResult = new DevManaulTypeInfo(obj);
                                    listResult.add(typeResult);
                                }
                                result.setManualDevInfo(listResult);
                            }
                        }
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(mContext, ASUrl.getCategoryUrl(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString()),
                    entity, syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }
}
