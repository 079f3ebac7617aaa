package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDeviceSacnCodeResult;
import com.galdarix.uhome.uplus.data.HDDynamicNewsResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHomComInfoResult;
import com.galdarix.uhome.uplus.data.HDOperationNewsResult;
import com.galdarix.uhome.uplus.data.HDQrcodeLoginListResult;
import com.galdarix.uhome.uplus.data.HDRecommendNewsResult;
import com.galdarix.uhome.uplus.data.HDRecommendResult;
import com.galdarix.uhome.uplus.data.HDServiceContentListResult;
import com.galdarix.uhome.uplus.data.HDServiceContentResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchListResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDSwitchStatusInfoResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.cache.ACache;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies, signs them and posts them to the app server. Each response is parsed
 * into a result and an HDError and reported through the caller's HCCallback.
 */
public class ASProtocol {

    private static HttpUtils mHttpUtils;

    /**
     * Posts the user id for the daily sign. The server's data.message is returned as the value of
     * an HDStringResult.
     */
    public void getIntegralDailySign(Context mContext, String userId, HCCallback<HDBaseResult> mCallback) {
        JSONObject integralJson = new JSONObject();
        try {
            integralJson.put("userId", userId);
            HttpEntity entity  = new StringEntity(integralJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback signIntegralCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver get integral daily sign the response = " + responseString);
                    HDStringResult result = new HDStringResult();
                    JSONObject json=new JSONObject();
                    try {
                        // Only a 200 body is parsed. For any other status HDError is built from an
                        // empty object and the status code.
                        if (statusCode == 200) {
                            json = HttpUtils.getInstance(mContext).parseToJson(responseString);
                        }
                        HDError error = HDError.parseToHDError(json, statusCode);
                        if (isReturnOK(json)) {
                        	// getJSONObject and getString throw when data or message is missing,
                        	// which hands the response to dealwithJSONError instead of the
                        	// callback below.
                        	result.setValue(json.getJSONObject("data").getString("message"));
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            // The signature header is computed over integralJson.toString(), the same string sent
            // as the body. Any field has to be put into the JSON before both the entity and the
            // headers are built, or they will not match.
            HttpRequestManager.post(mContext, ASUrl.getIntegralDailySign(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(integralJson.toString()),  entity, signIntegralCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }

    }

    /**
     * Same exchange as getIntegralDailySign, with moduleCode added to the body.
     */
    public void getIntegralClickModule(Context mContext, String userId, String moduleCode, HCCallback<HDBaseResult> mCallback) {
        JSONObject integralJson = new JSONObject();
        try {
            integralJson.put("userId", userId);
            integralJson.put("moduleCode", moduleCode);
            HttpEntity entity  = new StringEntity(integralJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback moduleIntegralCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "appserver get integral click module the response = " + responseString);
                    HDStringResult result = new HDStringResult();
                    JSONObject json=new JSONObject();
                    try {
                        if (statusCode == 200) {
                            json = HttpUtils.getInstance(mContext).parseToJson(responseString);
                        }
                        HDError error = HDError.parseToHDError(json, statusCode);
                        if (isReturnOK(json)) {
                        	result.setValue(json.getJSONObject("data").getString("message"));
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            // As in getIntegralDailySign, header and body come from the same serialized JSON.
            HttpRequestManager.post(mContext, ASUrl.getIntegralClickModule(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(integralJson.toString()),  entity, moduleIntegralCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }

    }
    
    /**
     * Fetches switch states for the given types, caches the result and error, then returns them.
     */
    public void getServiceSwitchList(final Context mContext, final String switchTypes, final HCCallback<HDServiceSwitchListResult> mCallback) {
        JSONObject switchsJson = new JSONObject();
        try {
        	switchsJson.put("switchType", switchTypes);
            HttpEntity entity  = new StringEntity(switchsJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback switchlCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "get service switch status response =" + responseString);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, responseString);
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDServiceSwitchListResult result = new HDServiceSwitchListResult();
                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null ) {
                                // Unlike the optional arrays in the other requests, switches is
                                // read with getJSONArray. Once data is present, a missing or
                                // non-array switches throws and goes to dealwithJSONError, and the
                                // cache below is left as it was.
                                JSONArray array=data.getJSONArray("switches");
                                List<HDServiceSwitchResult> list=new ArrayList<HDServiceSwitchResult>();
                                for (int i=0;i<array.length();i++) {
                                	JSONObject switchJson=array.getJSONObject(i);
                                    HDServiceSwitchResult switchInfo =
                                    		new HDServiceSwitchResult(switchJson);
                                    list.add(switchInfo);
                                }
                                result.setSwitchList(list);
                            }

                        }
                        Log.d("ASProtocol", "htttp CMS switches cached by ACache and set flag cms_switch_cached_");
                        ACache.get(mContext).put("cms_switch_cached_error", error);
                        ACache.get(mContext).put("cms_switch_cached_result", result);
                        // The flag is written only after both cache entries are stored, so it
                        // never goes up ahead of them. The error is cached whatever the status, so
                        // failed responses are cached as well as successful ones.
                        PreferencesUtils.putBoolean(mContext, "cms_switch_cached_",true);
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getSwitchStatusUrl(),
            		HttpUtils.getInstance(mContext).getSignedASHeaderArray(switchsJson.toString()), entity, switchlCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }

    }

    /**
     * Fetches the dynamic news switches, version and operation news list. With no data object the
     * result stays empty.
     */
    public void getDynamicNews(final Context mContext, final String version, final HCCallback<HDDynamicNewsResult> mCallback) {
        JSONObject switchsJson = new JSONObject();
        try {
        	switchsJson.put("version", version);
            HttpEntity entity  = new StringEntity(switchsJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback dynamicNewsCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "get service dynamic news response =" + responseString);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, responseString);
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDDynamicNewsResult result = new HDDynamicNewsResult();
                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null ) {
                            	// optInt and optLong give 0 for a missing or non-numeric field, so
                            	// an absent switch reads as 0 and an absent version as 0L.
                            	result.setNotepadSwitch(data.optInt("notepadSwith"));
                            	result.setDevinfoSwitch(data.optInt("devinfoSwitch"));
                            	result.setOperNewsSwitch(data.optInt("operNewsSwitch"));
                            	result.setVersion(data.optLong("version"));
                                List<HDOperationNewsResult> operNewsList = new ArrayList<HDOperationNewsResult>();
                                // optString returns "" when the key is absent, so the array is
                                // skipped and an empty list is set. An empty array still passes
                                // because its string form is "[]", and the loop runs zero times. A
                                // value that is not an array makes getJSONArray throw and ends in
                                // dealwithJSONError.
                                if (!TextUtils.isEmpty(data.optString("operNews"))) {
                                	JSONArray array = data.getJSONArray("operNews");
                                    for (int i=0; i<array.length(); i++) {
                                    	JSONObject operNewsJsonObject = array.getJSONObject(i);
                                        HDOperationNewsResult operNewsResult = new HDOperationNewsResult(operNewsJsonObject);
                                        operNewsList.add(operNewsResult);
                                    }
                                }
                                result.setOperNews(operNewsList);
                            }
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }

            };
            HttpRequestManager.post(mContext, ASUrl.getDynamicNewsUrl(),
            		HttpUtils.getInstance(mContext).getSignedASHeaderArray(switchsJson.toString()), entity, dynamicNewsCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }
    }
    
    /**
     * Fetches the service content entries. Each entry is built with the version from the response.
     */
    public void getServerContentResult(final Context mContext, final String version, final HCCallback<HDServiceContentListResult> mCallback) {
        JSONObject serverContentJson = new JSONObject();
        try {
        	serverContentJson.put("version", version);
            HttpEntity entity  = new StringEntity(serverContentJson.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback contentCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "get service content response =" + responseString);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, responseString);
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDServiceContentListResult result = new HDServiceContentListResult();
                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null ) {
                                List<HDServiceContentResult> list = new ArrayList<HDServiceContentResult>();
                            	// This local version shadows the version parameter, so each entry
                            	// is tagged with the version the server returned, not the one that
                            	// was requested.
                            	String version = data.optString("version");
                                // Same guard as for operNews: a missing key or "[]" gives an empty
                                // list, and anything that is not an array ends in
                                // dealwithJSONError.
                                if (!TextUtils.isEmpty(data.optString("circleGates"))) {
                                	JSONArray array = data.getJSONArray("circleGates");
                                    for (int i=0; i<array.length(); i++) {
                                    	JSONObject serverJson = array.getJSONObject(i);
                                    	HDServiceContentResult contentInfo = new HDServiceContentResult(serverJson, version);
                                        list.add(contentInfo);
                                    }
                                }
                                result.setContentList(list);
                            }
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getServerContent(),
            		HttpUtils.getInstance(mContext).getSignedASHeaderArray(serverContentJson.toString()),  entity, contentCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }
    }

    /**
     * Fetches the recommend list and its version. A missing recommends key gives an empty list.
     */
    public void getServerRecommend(final Context mContext, final String version, final HCCallback<HDRecommendResult> mCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            HttpEntity entity  = new StringEntity(json.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback dynamicNewsCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    Log.d("ASProtocol", "get service recommend  response =" + responseString);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, responseString);
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDRecommendResult result = new HDRecommendResult();
                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null ) {
                                result.setVersion(data.optString("version"));
                                List<HDRecommendNewsResult> operNewsList = new ArrayList<HDRecommendNewsResult>();
                                if (!TextUtils.isEmpty(data.optString("recommends"))) {
                                    JSONArray array = data.getJSONArray("recommends");
                                    for (int i=0; i<array.length(); i++) {
                                        JSONObject operNewsJsonObject = array.getJSONObject(i);
                                        HDRecommendNewsResult operNewsResult = new HDRecommendNewsResult(operNewsJsonObject);
                                        operNewsList.add(operNewsResult);
                                    }
                                }
                                result.setRecNews(operNewsList);
                            }
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }

            };
            HttpRequestManager.post(mContext, ASUrl.getServerRecommend(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString()), entity, dynamicNewsCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }
    }

    /**
     * Fetches the user's device info for the given login and account type, and stores the returned
     * user id and access token.
     */
    public void getUserDecviceListInfo(final Context mContext, String loginId,int accType, String thirdpartyAccessToken, final HCCallback<HDHomComInfoResult> mCallback){
        JSONObject json=new JSONObject();
        try {
            json.put("loginId", loginId);
            json.put("accType", accType);
            json.put("thirdpartyAccessToken", thirdpartyAccessToken);
            HttpEntity entity  = new StringEntity(json.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback deviceInfoCallback = new HttpRequestManager.RequestTextCallback(){
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString){
                    // the response carries the access token, so only the status code is logged
                    Log.d("ASProtocol", "get userdeviceinfo  statusCode =" + statusCode);
                    try {
                        // The body is parsed whatever the status code, and the error is built from
                        // that same object.
                        JSONObject tempJson = mHttpUtils.parseToJson(responseString);
                        HDError error = HDError.parseToHDError(tempJson, statusCode);
                        JSONObject aimJson=tempJson.optJSONObject("data");
                        // result stays null when the response has no data object. The callback
                        // still receives the error.
                        HDHomComInfoResult result = null;
                        if (aimJson != null) {
                        	// Both values are stored before the callback runs, so the callback can
                        	// already read them from preferences. A missing field stores an empty
                        	// string over any earlier value.
                        	PreferencesUtils.putString(mContext, "360userId", aimJson.optString("userId"));
                            PreferencesUtils.putString(mContext, "accessToken", aimJson.optString("accessToken"));
                            result = new HDHomComInfoResult(aimJson);
                        }
                        if(mCallback!=null) {
                            mCallback.onResult(result, error);
                        }
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getUserDeviceInfo(),
            		HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString()), entity, deviceInfoCallback);
        } catch (Exception e) {
            dealwithRequestError(e, mCallback);
        }
    }

    /**
     * Fetches one page of login records, with count and index sent as given.
     */
    public void getUserTerminalLoginRcds(final Context mContext,int count, int index, final  HCCallback<HDQrcodeLoginListResult> mCallback) {
        JSONObject json=new JSONObject();
        try {
            json.put("count", count);
            json.put("index", index);
            HttpEntity entity  = new StringEntity(json.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback deviceInfoCallback = new HttpRequestManager.RequestTextCallback(){
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString){
                    Log.d("ASProtocol", "get userdeviceinfo  response =" + responseString);
                    try {
                        JSONObject tempJson = mHttpUtils.parseToJson(responseString);
                        HDError error = HDError.parseToHDError(tempJson, statusCode);
                        JSONObject aimJson=tempJson.optJSONObject("data");
                        // With no data object aimJson is null and this line throws, so the caller
                        // hears through dealwithJSONError rather than getting an empty list.
                        HDQrcodeLoginListResult result = new HDQrcodeLoginListResult(aimJson.optJSONArray("loginRecord"));
                        if(mCallback!=null) {
                            mCallback.onResult(result, error);
                        }
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getQrcodeLoginRecords(),
            		HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString()), entity, deviceInfoCallback);
        } catch (Exception e) {
            // Failures while building this request are only printed, and the callback is not
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Looks up device info from a scanned code.
     */
    public void getDeviceInfoByBarCode(final Context mContext, String uid, int codeType, String codeInfo, final HCCallback<HDDeviceSacnCodeResult> callback) {
        final HttpUtils utils=HttpUtils.getInstance(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",uid);
            // only code types 0 and 1 are sent, anything else goes as an empty string
            jsonObject.put("codeType", (codeType==0||codeType==1)?Integer.valueOf(codeType):"");
            jsonObject.put("code",codeInfo);
            HttpEntity entity=new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback getBarCodeValueCallback =new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {
                    HDDeviceSacnCodeResult result = null;
                    try {
                        Log.d("ASProtocol", "get device info by barcode, the responseString "+responseString);
                        JSONObject jsonObject;
                        // A non-200 body is not parsed, and HDError is built from an empty object
                        // and the status code.
                        if (statusCode == 200){
                            jsonObject = utils.parseToJson(responseString);
                        } else{
                            jsonObject = new JSONObject();
                        }
                        HDError error = HDError.parseToHDError(jsonObject,statusCode);
                        if (isReturnOK(jsonObject)){
                            JSONObject deviceInfoData = jsonObject.getJSONObject("data");
                            // result stays null unless isReturnOK holds. The catch below passes on
                            // whatever was built before the exception.
                            result = new HDDeviceSacnCodeResult(deviceInfoData);
                        }
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        Log.e("ASProtocol", "err:" + e);
                        if (null != callback) {
                            callback.onResult(result, HDError.parseJsonError(e.toString()));
                        }
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getDeviceUrlByBarcode(), utils.getSignedASHeaderArray(jsonObject.toString()), entity, getBarCodeValueCallback);

        } catch (UnsupportedEncodingException e) {
            Log.e("ASProtocol", "UnsupportedEncodingException:" + e);
            if (null != callback) {
                callback.onResult(null, HDError.parseJsonError(e.toString()));
            }
        } catch (JSONException e) {
            Log.e("ASProtocol", "JSONException:" + e);
            if (null != callback) {
                callback.onResult(null, HDError.parseJsonError(e.toString()));
            }
        } catch (Exception e) {
            Log.e("ASProtocol", "Exception:" + e);
            if (null != callback) {
                callback.onResult(null, HDError.parseJsonError(e.toString()));
            }
        }
    }
 
    /**
     * Reads the switch status for the given user.
     */
    public void getSwitchStatus(Context mContext, String uplusUserId,
    		HCCallback<HDSwitchStatusInfoResult> hdCallback) {
       // When isValidationError reports a problem, the method returns without sending anything.
       if(isValidationError(hdCallback)) {
            return;
        }
        try {
        	HttpRequestManager.RequestTextCallback callback = new  HttpRequestManager.RequestTextCallback(){
        		 @Override
                 public void onResult(int statusCode, Header[] headers, String responseString){  
        			JSONObject tempJson = null; 
        			HDError error; 
        			try {
                     // If parsing throws, tempJson stays null and the catch builds the error from
                     // null and the status code.
                     tempJson = mHttpUtils.parseToJson(responseString);
                     error = HDError.parseToHDError(tempJson, statusCode);
                     JSONObject dataJson = tempJson.optJSONObject("data");
                     HDSwitchStatusInfoResult result = new HDSwitchStatusInfoResult(dataJson);
                     if(hdCallback!=null) {
                     	hdCallback.onResult(result, error);
                     }
        			} catch (Exception e1) {
        				error = HDError.parseToHDError(tempJson, statusCode);
        				if(hdCallback != null) {
        					hdCallback.onResult(null, error);
        				}
        			}
        			// error is assigned in both the try and the catch, which Java requires before
        			// this read.
        			Log.d("getSwitchStatus", "code："+error.getCode()+"info："+error.getInfo());
        		 }
        	};
        	String url = ASUrl.getUserUrl(ASUrl.UrlType.GET_SWITCH_STATUS, uplusUserId);
    		Header[] headers = mHttpUtils.getHeaderArray();
    		// No body is sent. The user id travels in the URL built above, and the headers come
    		// from getHeaderArray rather than the signed variant used by the other requests.
    		HttpRequestManager.post(mContext, url, headers, null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ASProtocol", "getSwitchStatus JsonException");    		
			if(hdCallback!=null) {
            	// Any failure while setting up the request is reported as a parameter error with
            	// code "99998" and the exception message.
            	HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",e.getMessage());
            	hdCallback.onResult(null, error);
            }
		}
    }

}
