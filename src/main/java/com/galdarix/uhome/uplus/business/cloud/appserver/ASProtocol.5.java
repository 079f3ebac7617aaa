package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds signed JSON POST requests to the app server and turns each reply into a result plus an
 * HDError for the caller's HCCallback. A reply with any status other than 200 is handled as an
 * empty JSON body.
 */
public class ASProtocol {

    private Context mContext;

    public void getCommList(Context context, final HCCallback<HDCommResult> callback, String userId, long homeId, String version, final int type, int currPage) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDCommResult result = new HDCommResult();

        HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                Log.d("ASProtocol", "getCommList responseString : " + responseString);
                JSONObject jsonObj = null;
                try {
                    // Any status other than 200 gives an empty object. No data is then read, and
                    // only the status code carries the failure into parseToHDError.
                    if (statusCode == 200) {
                        jsonObj = utils.parseToJson(responseString);
                    } else {
                        jsonObj = new JSONObject();
                    }
                    if (isReturnOK(jsonObj)) {
                        List<Commodity> commList = new ArrayList<Commodity>();
                        JSONObject jsnData = jsonObj.optJSONObject("data");

                        String versionKey;
                        if (type == 0) {
                            versionKey = "u_mall_version";
                        } else {
                            versionKey = "credit_mall_version";
                        }
                        // The version is stored before the commodity list is read, so it is saved
                        // even if parsing a commodity later throws. Type 0 writes u_mall_version;
                        // any other type writes credit_mall_version.
                        PreferencesUtils.putString(mContext, versionKey, jsnData.optString("version"));

                        JSONArray jsnCommList = jsnData.getJSONArray("commodities");
                        for (int i = 0; i < jsnCommList.length(); i++) {
                            JSONObject jsn = jsnCommList.getJSONObject(i);
                            Commodity comm = new Commodity(jsn, type);
                            commList.add(comm);
                        }
                        result.setCommList(commList);
                    }
                    HDError error = HDError.parseToHDError(jsonObj, statusCode);
                    callback.onResult(result, error);
                } catch (Exception e) {
                    Log.e("ASProtocol", "getAdvertInfo Error");
                    if (callback != null) {
                        HDError error = HDError.parseToHDError(jsonObj, statusCode);
                        callback.onResult(null, error);
                    }
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            if (userId != null) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("homeId", homeId);
            jsonObject.put("version", version);
            jsonObject.put("currPage", currPage);
            jsonObject.put("type", type);
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            // The header signature is computed over the same serialized text that is sent as the
            // body. The JSON must not change between building the entity and signing.
            HttpRequestManager.post(context, ASUrl.getCommodityList(), utils.getSignedASHeaderArray(jsonObject.toString()),
                    entity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request reports code "99998" with a null result.
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
                        e.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    public void register(Context context, String mobile, int accType, Map<String, String> userProfileMap, String password, String inviteCode, final HCCallback<HDBaseResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDBaseResult result = new HDBaseResult();

        JSONObject registerJson = new JSONObject();
        try {
            JSONObject userJson = new JSONObject();
            JSONObject userBaseJson = new JSONObject();
            // loginName and email are sent as empty strings; only mobile identifies the account
            // here.
            userBaseJson.put("loginName", "");
            userBaseJson.put("email", "");
            userBaseJson.put("mobile", mobile);
            userBaseJson.put("accType", accType);
            JSONObject userProfileJson = new JSONObject();
            // The map is wrapped twice, so the body carries user.userProfile.userProfile.
            userProfileJson.put("userProfile", userProfileMap);

            userJson.put("userBase", userBaseJson);
            userJson.put("userProfile", userProfileJson);
            registerJson.put("password", password);
            registerJson.put("user", userJson);
            registerJson.put("inviteCode", inviteCode);

            HttpEntity entity = new StringEntity(registerJson.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver register response = " + responseString);
                    try {
                        JSONObject jsonObj;
                        if (statusCode == 200) {
                            jsonObj = utils.parseToJson(responseString);
                        } else {
                            jsonObj = new JSONObject();
                        }
                        HDError error = HDError.parseToHDError(jsonObj, statusCode);
                        // result is never filled; success or failure is carried only by the error.
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        HttpUtils.dealwithJSONError(e, callback);
                    }
                }
            };

            // Sent with postHttps, like registerLogin; the other requests in this class use post.
            HttpRequestManager.postHttps(mContext, ASUrl.inviteRegister(), utils.getSignedASHeaderArray(registerJson.toString()), entity, callback2);

        } catch (Exception e) {
            HttpUtils.dealwithRequestError(e, callback);
        }
    }

    public void registerLogin(Context context, String mobile, String password, String msgCode, String inviteCode, final HCCallback<HDLoginResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDLoginResult result = new HDLoginResult();

        JSONObject registerJson = new JSONObject();
        try {
            registerJson.put("mobile", mobile);
            registerJson.put("password", password);
            registerJson.put("inviteCode", inviteCode);
            registerJson.put("msgCode", msgCode);
            HttpEntity entity = new StringEntity(registerJson.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver registerLogin response = " + responseString);
                    try {
                        JSONObject jsonObj;
                        if (statusCode == 200) {
                            jsonObj = utils.parseToJson(responseString);
                            if (isReturnOK(jsonObj)) {
                                // Login headers are stored only on an OK response and before the
                                // user is parsed. They stay stored even if reading data.user then
                                // throws.
                                utils.setLoginHeader(headers);
                                JSONObject jsnUser = jsonObj.getJSONObject("data").getJSONObject("user");
                                HDUserResult userResult = new HDUserResult(jsnUser);
                                result.setUserResult(userResult);
                            }
                        } else {
                            jsonObj = new JSONObject();
                        }
                        HDError error = HDError.parseToHDError(jsonObj, statusCode);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        HttpUtils.dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.postHttps(mContext, ASUrl.registerLogin(), utils.getSignedASHeaderArray(registerJson.toString()), entity, callback2);

        } catch (Exception e) {
            HttpUtils.dealwithRequestError(e, callback);
        }
    }

    public void getMsgCode(Context context, String userId, String mobile, int type, final HCCallback<HDBaseResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(mContext);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("userId", userId);
            msgJson.put("mobile", mobile);
            msgJson.put("type", type);
            HttpEntity entity = new StringEntity(msgJson.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver getMsgCode response = " + responseString);
                    HDStringResult result = new HDStringResult();
                    JSONObject resultJson = new JSONObject();
                    try {
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(responseString);
                        }
                        // The error is derived first. The value is set only for an OK reply that
                        // has a "data" object. A missing isReg gives "", while a missing or
                        // non-object data leaves the value unset.
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        if (isReturnOK(resultJson) && resultJson.has("data")) {
                            JSONObject jsonData = resultJson.optJSONObject("data");
                            if (jsonData != null) {
                                if (jsonData.has("isReg")) {
                                    result.setValue(jsonData.getString("isReg"));
                                } else {
                                    result.setValue("");
                                }
                            }
                        }
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(context, ASUrl.getMsgCode(), utils.getSignedASHeaderArray(msgJson.toString()), entity, callback2);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }

    public void bundleMobile(Context context, String userId, String mobile, String msgCode, final HCCallback<HDBaseResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(mContext);
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("mobile", mobile);
            msgJson.put("msgCode", msgCode);
            HttpEntity entity = new StringEntity(msgJson.toString(), "utf-8");

            HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver bundleMobile response = " + responseString);
                    HDBaseResult result = new HDBaseResult();
                    JSONObject resultJson = new JSONObject();
                    try {
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(responseString);
                        }
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            // userId travels in the URL; the body holds only mobile and msgCode.
            HttpRequestManager.post(context, ASUrl.getSaveMobile(userId), utils.getSignedASHeaderArray(msgJson.toString()), entity, callback2);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }

    /**
     * 更新用户的个人信息
     *
     * @param userProfile 要更新的用户资料键值对
     */
    public void updateUserInfo(Context context, final String uid, final boolean isNeedIntegral, final Map<String, String> userProfile, final HCCallback<HDUserResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDUserResult result = new HDUserResult();
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty map gives an empty userProfile object.
            JSONObject userProfileJson = getJsonObjectFromMap(userProfile);
            jsonObject.put("userProfile", userProfileJson);
            // sdToken and offUserId are read from preferences at call time rather than passed in.
            jsonObject.put("sdToken", PreferencesUtils.getString(context, "sdToken"));
            jsonObject.put("offUserId", PreferencesUtils.getString(context, "offUserId"));
            // Sent as 1 or 0 rather than as a JSON boolean.
            jsonObject.put("checkIntegral", isNeedIntegral ? 1 : 0);
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback updateUserCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    try {
                        Log.d("ASProtocol", "setUserInfo responseString " + responseString);
                        JSONObject jsonObj;
                        if (statusCode == 200) {
                            jsonObj = utils.parseToJson(responseString);
                        } else {
                            jsonObj = new JSONObject();
                        }
                        HDError error = HDError.parseToHDError(jsonObj, statusCode);
                        if (isReturnOK(jsonObj)) {
                            JSONObject jsonData = jsonObj.getJSONObject("data");
                            result.setIntegralMessage(jsonData.getString("message"));
                            // getString throws when a key is absent, and Integer.parseInt throws
                            // on non-numeric text. Either one ends in the catch below, which still
                            // hands back result with whatever was set before the failure.
                            if (!isEmpty(jsonData.getString("other"))) {
                                result.setIntegralOther(Integer.parseInt(jsonData.getString("other")));
                            }
                            if (!isEmpty(jsonData.getString("switch"))) {
                                result.setIntegralSwitch(Integer.parseInt(jsonData.getString("switch")));
                            }
                            if (!isEmpty(jsonData.getString("required"))) {
                                result.setIntegralRequired(Integer.parseInt(jsonData.getString("required")));
                            }
                        }
                        callback.onResult(result, error);
                    } catch (Exception err) {
                        Log.e("ASProtocol", "err:" + err);
                        if (callback != null) {
                            HDError error = HDError.parseJsonError(err.toString());
                            callback.onResult(result, error);
                        }
                    }
                }
            };
            HttpRequestManager.post(context, ASUrl.getUserUrl(ASUrl.UrlType.UPDATE_USER_INFO, uid),
                    utils.getSignedASHeaderArray(jsonObject.toString()), entity, updateUserCallback);
        } catch (UnsupportedEncodingException err) {
            Log.e("ASProtocol", "err:" + err);
            if (callback != null) {
                HDError error = HDError.parseJsonError(err.toString());
                callback.onResult(result, error);
            }
        } catch (JSONException err) {
            Log.e("ASProtocol", "err:" + err);
            if (callback != null) {
                HDError error = HDError.parseJsonError(err.toString());
                callback.onResult(result, error);
            }
        }
    }

    /**
     * 获取用户的个人信息
     */
    public void getUserInfo(Context context, final String uid, final HCCallback<HDUserResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDUserResult result = new HDUserResult();

        HttpRequestManager.RequestTextCallback userInfoCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("ASProtocol", "getUserInfo responseString " + responseString);
                    JSONObject jsonObj;
                    if (statusCode == 200) {
                        jsonObj = utils.parseToJson(responseString);
                    } else {
                        jsonObj = new JSONObject();
                    }
                    HDError error = HDError.parseToHDError(jsonObj, statusCode);
                    if (isReturnOK(jsonObj)) {
                        getUserResult(result, jsonObj);
                    }
                    callback.onResult(result, error);
                } catch (Exception e) {
                    Log.d("ASProtocol", "err:" + e);
                    if (callback != null) {
                        HDError error = HDError.parseJsonError(e.toString());
                        callback.onResult(result, error);
                    }
                }
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdToken", PreferencesUtils.getString(context, "sdToken"));
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.post(context, ASUrl.getUserUrl(ASUrl.UrlType.GET_USER_INFO, uid),
                    utils.getSignedASHeaderArray(jsonObject.toString()), entity, userInfoCallback);
        } catch (Exception e) {
            Log.d("ASProtocol", "getUserInfo the exception is " + e.getMessage());
            // A request-building failure gives a null result, while a response failure gives the
            // non-null result, so callers must handle both.
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
                        e.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    /**
     * Fills the shared result in field order. If "data" is missing, the result comes back
     * untouched. If any profile key read with getString is missing, fields set before it stay set,
     * later ones keep their defaults, and null is returned. getUserInfo ignores the return value
     * and passes its own result on either way.
     */
    private HDUserResult getUserResult(HDUserResult result, JSONObject jsonObj) {
        JSONObject jsonData = null;
        try {
            jsonData = jsonObj.getJSONObject("data");
        } catch (Exception e) {
            Log.w("ASProtocol", "getUserResult Exception");
            e.printStackTrace();
            return result;
        }
        try {
            JSONObject jsonUserProfile = jsonData.getJSONObject("userProfile");
            String bd = jsonUserProfile.getString("birthday");
            if (!isEmpty(bd)) {
                result.setBirthday(bd);
            }
            result.setHeight(getIntValue(jsonUserProfile.optString("height"), 0));
            result.setWeight(getIntValue(jsonUserProfile.optString("weight"), 0));
            result.setFullName(jsonUserProfile.getString("firstName"));
            result.setProvince(jsonUserProfile.getString("province"));
            result.setCity(jsonUserProfile.getString("city"));
            result.setDetailAddress(jsonUserProfile.getString("idsext_memaddress"));
            result.setSecondContact(jsonUserProfile.getString("relPerson"));
            // An empty gender becomes 0; only an unparsable one becomes 99.
            result.setGender(getIntValue(jsonUserProfile.getString("gender"), 99));
            result.setAddressAreaId(getIntValue(jsonUserProfile.getString("idsext_areahaier"), 0));
            result.setCityId(getIntValue(jsonUserProfile.getString("idsext_city"), 0));
            result.setEduLevel(getIntValue(jsonUserProfile.getString("idsext_education"), 0));
            result.setPeoplesId(getIntValue(jsonUserProfile.getString("idsext_peopleid"), 0));
            result.setIncomeId(getIntValue(jsonUserProfile.getString("idsext_famcomeid"), 0));

            // Uses getIntValueOther so an empty marriage value becomes -1 instead of 0.
            result.setMaritalStatus(getIntValueOther(jsonUserProfile.getString("marriage"), -1));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Empty or null text always gives 0, not defaultValue. defaultValue is returned only for text
     * that does not parse. For example ("", 99) gives 0, ("abc", 99) gives 99 and ("175", 0) gives
     * 175.
     */
    private int getIntValue(String value, int defaultValue) {
        int target = defaultValue;
        try {
            if (TextUtils.isEmpty(value)) {
                target = 0;
            } else {
                target = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e("ASProtocol", "convert string " + value + " to int has error");
        }
        return target;
    }

    /**
     * Unlike getIntValue, empty text also gives defaultValue: ("", -1) gives -1, ("x", -1) gives
     * -1 and ("2", -1) gives 2.
     */
    private int getIntValueOther(String value, int defaultValue) {
        int target = defaultValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                target = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Log.e("ASProtocol", "convert string " + value + " to int has error");
        }
        return target;
    }

    /**
     * Treats the text "null", in any case, as empty, because org.json getString returns "null" for
     * a JSON null value.
     */
    private boolean isEmpty(String str) {
        return (TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str)) ? true : false;
    }

    /**
     * Copies each entry into a JSONObject. An entry whose put fails is logged and skipped, and the
     * rest are still copied. A null value removes that key under org.json put rules, so it is left
     * out of the object.
     */
    private JSONObject getJsonObjectFromMap(Map<String, String> userProfileMap) {
        JSONObject jsonObject = new JSONObject();

        if (userProfileMap == null || userProfileMap.isEmpty()) return jsonObject;
        Iterator iter = userProfileMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            try {
                jsonObject.put((String) key, val);
            } catch (JSONException e) {
                Log.w("ASProtocol", "prase MAP to JSON Exception");
                e.printStackTrace();
            }
        }
        return jsonObject;

    }

    /**
     * 获取完善用户信息成功时的积分信息
     */
    public void getIntegralNoticeInfo(Context context, final String uid, final HCCallback<HDUserResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDUserResult result = new HDUserResult();

        HttpRequestManager.RequestTextCallback integralInfoCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("ASProtocol", "getIntegralNoticeInfo responseString " + responseString);
                    JSONObject jsonObj;
                    if (statusCode == 200) {
                        jsonObj = utils.parseToJson(responseString);
                    } else {
                        jsonObj = new JSONObject();
                    }
                    HDError error = HDError.parseToHDError(jsonObj, statusCode);
                    if (isReturnOK(jsonObj)) {
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        // Same rules as in updateUserInfo: a missing key or a non-numeric value
                        // ends in the catch, and empty or "null" text leaves the field unset.
                        if (!isEmpty(jsonData.getString("other"))) {
                            result.setIntegralOther(Integer.parseInt(jsonData.getString("other")));
                        }
                        if (!isEmpty(jsonData.getString("switch"))) {
                            result.setIntegralSwitch(Integer.parseInt(jsonData.getString("switch")));
                        }
                        if (!isEmpty(jsonData.getString("required"))) {
                            result.setIntegralRequired(Integer.parseInt(jsonData.getString("required")));
                        }
                    }
                    callback.onResult(result, error);
                } catch (Exception err) {
                    Log.d("ASProtocol", "err:" + err);
                    if (callback != null) {
                        HDError error = HDError.parseJsonError(err.toString());
                        callback.onResult(result, error);
                    }
                }
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            // The type is fixed, so this method only asks for the perfectUserInfo notice.
            jsonObject.put("type", "perfectUserInfo");
            jsonObject.put("sdToken", PreferencesUtils.getString(context, "sdToken"));
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.post(context, ASUrl.getIntegralNoticeInfo(uid), utils.getSignedASHeaderArray(jsonObject
                    .toString()), entity, integralInfoCallback);
        } catch (Exception e) {
            Log.d("ASProtocol", "getIntegralNoticeInfo the exception is " + e.getMessage());
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
                        e.getMessage());
                callback.onResult(null, error);
            }
        }
    }
}
