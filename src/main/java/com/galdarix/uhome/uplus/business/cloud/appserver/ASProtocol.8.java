package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceBean;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceResult;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceResultFinal;
import com.galdarix.uhome.uplus.business.voice.HDVoiceReturnResult;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDDevManualTypeResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDVoiceControl;
import com.galdarix.uhome.uplus.data.HDWineCabinetInfo;
import com.galdarix.uhome.uplus.data.WineCabinetInfo;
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
 * Each method builds a JSON request for an app server URL from ASUrl and sends it through
 * HttpRequestManager. The response is turned into an HD result handed to an HCCallback together
 * with an HDError.
 */
public class ASProtocol {

    private Context mContext;

    private static HttpUtils mHttpUtils;



    /**
     * Posts manually entered device data. On success the result value is "bizId;deviceId;einsUrl";
     * otherwise the value is left unset.
     */
    public void saveDeviceManualInfo(final Context mContext, final String userAccount, final DevManaulTypeInfo info,
                                     final HCCallback<HDStringResult> callback) {

        HttpUtils.getInstance(mContext);

        JSONObject jsonBody = new JSONObject();
        HttpRequestManager.RequestTextCallback syncDevCallback;

        try {
            Log.d("HAHA", "======saveDeviceManualInfo=====" + info.getClass2());
            // deviceName is filled from class2 here, while saveDeviceEditInfo uses getDeviceName.
            jsonBody.put("deviceName", info.getClass2());
            jsonBody.put("prodNo", info.getProdNo());
            jsonBody.put("barcode", info.getBarcode());
            jsonBody.put("deviceCategory", info.getCategory());
            jsonBody.put("local", info.getLocal());

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");

            syncDevCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {

                    Log.d("ASProtocol", "saveDeviceManualInfo  response =" + response);
                    JSONObject resultJson = null;

                    try {
                        resultJson = getJsonByStatusCode(mContext, statusCode, response);

                        HDError error = HDError.parseToHDError(resultJson, statusCode);

                        HDStringResult saveDeviceManualResult = new HDStringResult();

                        if (ASProtocol.this.isReturnOK(resultJson)) {

                            JSONObject data = resultJson.optJSONObject("data");
                            if (data != null) {
                                String bizId = data.optString("bizId");
                                String deviceId = data.optString("deviceId");
                                String einsUrl = data.optString("einsUrl");
                                // The three fields are joined with ";" in a fixed order. With
                                // bizId "12", deviceId "A0" and no einsUrl, optString yields ""
                                // and the value is "12;A0;". Callers split on ";" by position.
                                String dataString = bizId + ";" + deviceId + ";" + einsUrl;
                                saveDeviceManualResult.setValue(dataString);

                            }
                        }
                        // The callback is called even when the return is not OK. The error then
                        // carries the outcome, and the result value is unset.
                        callback.onResult(saveDeviceManualResult, error);
                    } catch (Exception e) {
                        // Failures while reading the response go to dealwithJSONError. Failures
                        // while building the request go to dealwithRequestError below.
                        dealwithJSONError(e, callback);
                    }
                }
            };

            // The header array is derived from jsonBody.toString(), which is also the entity
            // content, so jsonBody must not change between building the entity and this call.
            HttpRequestManager.post(mContext,
                    ASUrl.getSaveUserDeviceUr(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonBody.toString()),
                    entityBody,
                    syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }

    }


    /**
     * Posts edited device data keyed by bizId. The result value is the returned deviceId, or ""
     * when none is found.
     */
    public void saveDeviceEditInfo(final Context mContext, final DevManaulTypeInfo info,
                                   final HCCallback<HDStringResult> callback) {

        final HttpUtils utils = HttpUtils.getInstance(mContext);

        JSONObject jsonBody = new JSONObject();
        HttpRequestManager.RequestTextCallback syncDevCallback;

        try {
            jsonBody.put("bizId", info.getBizId());
            jsonBody.put("deviceName", info.getDeviceName());
            jsonBody.put("prodNo", info.getProdNo());
            jsonBody.put("devMac", info.getDevMac());
            jsonBody.put("barcode", info.getBarcode());
            jsonBody.put("local", info.getLocal());
            jsonBody.put("deviceCategory", info.getDeviceCategory());
            jsonBody.put("deviceBuyTime", info.getDeviceBuyTime());

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");

            syncDevCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {

                    Log.d("ASProtocol", "saveDeviceEditInfo  response =" + response);

                    try {
                        HDStringResult saveDeviceEditResult = new HDStringResult();
                        JSONObject resultJson = new JSONObject();
                        // Only a 200 body is parsed. Any other status is passed to HDError as an
                        // empty object together with the status code.
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(response);
                        }

                        String deviceId = "";
                        if (ASProtocol.this.isReturnOK(resultJson)) {
                            // A missing "data" object leaves deviceId as "". The callback still
                            // receives a result with that empty value.
                            try {
                                deviceId = resultJson.getJSONObject("data").optString("deviceId");
                            } catch (JSONException e) {
                                Log.e("ASProtocol", "saveDeviceEditInfo getDeviceId exception=" + e);
                            }
                        }
                        saveDeviceEditResult.setValue(deviceId);

                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        callback.onResult(saveDeviceEditResult, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(mContext,
                    ASUrl.getSaveEditDeviceUr(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonBody.toString()),
                    entityBody,
                    syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }

    }


    /**
     * Fetches recommended commodities for a device. The result holds moreLink and up to two
     * Commodity items.
     */
    public void getRecommendCommdity(Context context, String userId, String isHome, String deviceId, String model, String typeId, final HCCallback<HDCommResult> hcCallback) {
        // Nothing is sent and the callback is not invoked from here when isValidationError returns
        // true.
        if (isValidationError(hcCallback)) {
            return;
        }


        HttpUtils.getInstance(context);


        final HDCommResult comResult = new HDCommResult();

        try {

            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {

                    JSONObject rootJson = null;
                    HDError error;

                    try {
                        rootJson = mHttpUtils.parseToJson(responseString);

                        if (isReturnOK(rootJson)) {
                            List<Commodity> comm = new ArrayList<Commodity>();
                            String moreLink = rootJson.optJSONObject("data").optString("moreLink");
                            comResult.setMoreLink(moreLink);

                            JSONArray jsonArray = rootJson.optJSONObject("data").optJSONArray("commodity");

                            // At most the first two commodities are kept. The list is set on
                            // comResult inside the loop, so an empty array leaves commList unset.
                            // A missing "data" or "commodity" throws and is reported through the
                            // catch with a null result.
                            for (int i = 0; i < jsonArray.length() && i < 2; i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                Commodity commItem = new Commodity(jsonObject, userId, moreLink);
                                comm.add(commItem);
                                comResult.setCommList(comm);
                            }
                        }

                        error = HDError.parseToHDError(rootJson, statusCode);

                        hcCallback.onResult(comResult, error);

                    } catch (Exception e) {
                        e.printStackTrace();
                        error = HDError.parseToHDError(rootJson, statusCode);
                        if (hcCallback != null) {
                            hcCallback.onResult(null, error);
                        }
                    }
                }

            };

            String isLoginURL;
            // A null or empty userId selects the URL without a user id. The userId key is still
            // put in the body.
            if (TextUtils.isEmpty(userId)) {
                isLoginURL = ASUrl.getRecommendCommdity();
            } else {
                isLoginURL = ASUrl.getRecommendCommdityByUserId();
            }


            JSONObject jsonBody = new JSONObject();

            jsonBody.put("userId", userId);
            jsonBody.put("deviceId", deviceId);
            jsonBody.put("model", model);
            jsonBody.put("typeId", typeId);
            jsonBody.put("isHome", isHome);


            // Headers are built from the same JSON string that goes out as the body. Any field
            // added to jsonBody after this line would make the two differ.
            Header[] headers = mHttpUtils.getSignedASHeaderArray(jsonBody.toString());

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");


            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                // Failures while building the request are reported as REQUEST_PARAMETER_ERROR with
                // code "99998" and the exception message, and a null result.
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }
    }


    /**
     * Fetches the child device types of typeId as DevManaulTypeInfo items.
     */
    public void getEditDeviceInfo(Context mContext, String typeId, final HCCallback<HDDevManualTypeResult> callback) {

        JSONObject jsonBody = new JSONObject();
        HttpRequestManager.RequestTextCallback syncDevCallback;

        try {
            jsonBody.put("typeId", typeId);
            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");
            syncDevCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    Log.d("ASProtocol", "getCategoryInfo  response =" + response);

                    try {
                        JSONObject resultJson = getJsonByStatusCode(mContext, statusCode, response);
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        HDDevManualTypeResult deviceCategoryResult = new HDDevManualTypeResult();

                        if (ASProtocol.this.isReturnOK(resultJson)) {

                            JSONObject data = resultJson.optJSONObject("data");
                            if (data != null) {
                                List<DevManaulTypeInfo> listresult = new ArrayList<DevManaulTypeInfo>();
                                // A missing childList throws and goes to dealwithJSONError. An
                                // empty one yields an empty list.
                                JSONArray childList = data.getJSONArray("childList");
                                for(int i =0; i < childList.length(); i++){
                                    JSONObject object = childList.getJSONObject(i);
                                    DevManaulTypeInfo result = new DevManaulTypeInfo(object);
                                    listresult.add(result);
                                }
                                deviceCategoryResult.setManualDevInfo(listresult);


                            }
                        }
                        callback.onResult(deviceCategoryResult, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(mContext,
                    ASUrl.getProductUrl(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonBody.toString()),
                    entityBody,
                    syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }

    }

    /**
     * Posts wine type and temperature for the cabinet with the given mac.
     */
    public void saveWineCabinetInfo(final Context context, WineCabinetInfo info, final HCCallback<HDBaseResult> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDBaseResult result = new HDBaseResult();
        JSONObject object = new JSONObject();

        try {

            object.put("mac", info.getMac());
            object.put("wineType", info.getWineType());
            object.put("temperature", info.getTemperature());

            HttpEntity entity = new StringEntity(object.toString(), "utf-8");


            HttpRequestManager.RequestTextCallback requestTextCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject resultJson;
                    try {

                        // Only a 200 body is parsed. Any other status yields an empty object, and
                        // the error is derived from the status code.
                        if (200 == statusCode) {
                            resultJson = utils.parseToJson(response);
                        } else {
                            resultJson = new JSONObject();
                        }

                        HDError hdError = HDError.parseToHDError(resultJson, statusCode);

                        if (callback != null) {
                            // result is never filled by this code. The callback gets the same
                            // empty HDBaseResult on success and on failure.
                            callback.onResult(result, hdError);
                        }

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(result, HDError.parseJsonError(e.toString()));
                        }
                    }


                }
            };

            HttpRequestManager.post(context,
                    ASUrl.saveWineUrl(),
                    HttpUtils.getInstance(context).getSignedASHeaderArray(object.toString()),
                    entity,
                    requestTextCallback);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads wine type and temperature for the cabinet with the given mac.
     */
    public void getWineCabinetInfo(Context context, String mac, final HCCallback<HDWineCabinetInfo> callback) {

        HttpRequestManager.RequestTextCallback requestTextCallback =
                new HttpRequestManager.RequestTextCallback() {
                    @Override
                    public void onResult(int statusCode, Header[] headers, String response) {

                        try {
                            JSONObject resultJson = getJsonByStatusCode(mContext, statusCode, response);
                            HDError error = HDError.parseToHDError(resultJson, statusCode);

                            HDWineCabinetInfo result = new HDWineCabinetInfo();
                            WineCabinetInfo info = new WineCabinetInfo();
                            if (ASProtocol.this.isReturnOK(resultJson)) {
                                JSONObject data = resultJson.optJSONObject("data");
                                if (data != null) {

                                    // A missing microWineBox or a missing wineType or temperature
                                    // key throws and goes to dealwithJSONError.
                                    info.setWineType(data.getJSONObject("microWineBox").getInt("wineType"));
                                    info.setTemperature(data.getJSONObject("microWineBox").getDouble("temperature"));


                                }
                                // This is set whenever the return is OK, even without a data
                                // object. In that case info carries only its default values.
                                result.setMicroWineBox(info);

                            }
                            callback.onResult(result, error);
                        } catch (Exception e) {
                            dealwithJSONError(e, callback);
                        }
                    }
                };

        // This is a GET with the mac carried in the URL, so there is no body and the headers are
        // not derived from content.
        HttpRequestManager.get(context,
                ASUrl.getWineUrl(mac),
                HttpUtils.getInstance(context).getHeaderArray(),
                requestTextCallback);
    }

    /**
     * Sends a spoken text command for a family. The result always carries retCode and retInfo,
     * plus candidate devices for code "62005".
     */
    public void sendVoiceDeviceControl(Context context, String userId, String familyId, int fromType, String textCmd, final HCCallback<HDVoiceReturnResult> hcCallback) {
        // Nothing is sent and the callback is not invoked from here when isValidationError returns
        // true.
        if (isValidationError(hcCallback)) {
            Log.i("voice-test", "isValidationError(hcCallback)=false");
            return;
        }
        HttpUtils utils = HttpUtils.getInstance(context);

        try {
            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {

                    JSONObject rootJson = null;
                    HDError error;
                    HDVoiceReturnResult hdVoiceReturnResult = new HDVoiceReturnResult();
                    try {
                        Log.i("voice-test", "statusCode=" + statusCode + ", responseString=" + responseString);
                        rootJson = mHttpUtils.parseToJson(responseString);
                        error = HDError.parseToHDError(rootJson, statusCode);
                        String retCode = rootJson.optString("retCode");
                        String retInfo = rootJson.optString("retInfo");
                        Log.e("voice-test", "retCode=" + retCode+", retInfo=" + retInfo);
                        // Only the retCode "62005" carries a candidate device list. For any other
                        // code the data stays unset and only retCode and retInfo are passed on.
                        String className = "62005";
                        if (TextUtils.equals(className, rootJson.optString("retCode"))) {

                            JSONObject rootDataJson = rootJson.optJSONObject("data");
                            JSONObject resultJson = rootDataJson.optJSONObject("result");
                            String returnText = resultJson.optString("returnText");
                            JSONArray jsonArrayCandidateDeviceList = resultJson.getJSONArray("candidateDeviceList");

                            CandidateDeviceResult candidateDeviceResult = new CandidateDeviceResult();
                            CandidateDeviceResultFinal candidateDeviceResultFinal = new CandidateDeviceResultFinal();

                            JSONObject jsonObjectCandidateDevice = null;
                            CandidateDeviceBean candidateDeviceBean = null;
                            ArrayList<CandidateDeviceBean> candidateDeviceBeanArrayList = new ArrayList<>();

                            for (int i = 0; i < jsonArrayCandidateDeviceList.length(); i++) {
                                // Each entry must be an object with both aliasName and class2. One
                                // missing key throws, and the whole response is reported through
                                // the catch with a null result.
                                jsonObjectCandidateDevice = (JSONObject) jsonArrayCandidateDeviceList.get(i);
                                candidateDeviceBean = new CandidateDeviceBean();
                                candidateDeviceBean.setAliasName(jsonObjectCandidateDevice.getString("aliasName"));
                                candidateDeviceBean.setClass2(jsonObjectCandidateDevice.getString("class2"));

                                candidateDeviceBeanArrayList.add(candidateDeviceBean);
                            }



                            candidateDeviceResult.setReturnText(returnText);
                            candidateDeviceResult.setCandidateDeviceList(candidateDeviceBeanArrayList);

                            candidateDeviceResultFinal.setResult(candidateDeviceResult);

                            hdVoiceReturnResult.setData(candidateDeviceResultFinal);
                        }

                        hdVoiceReturnResult.setRetInfo(retInfo);
                        hdVoiceReturnResult.setRetCode(retCode);
                        hcCallback.onResult(hdVoiceReturnResult, error);

                    } catch (Exception e) {
                        // rootJson is still null here if parsing itself failed, so the error is
                        // built from the status code alone.
                        error = HDError.parseToHDError(rootJson, statusCode);
                        Log.i("voice-test", "catch-exception, error=" + error);
                        Log.e("voice-test", e.getMessage());
                        hcCallback.onResult(null, error);
                    }
                }
            };


            String isLoginURL = ASUrl.getVoiceControlUrl();
            // The plain header array is used here. The body is not passed in when the headers are
            // built.
            Header[] headers = utils.getHeaderArray();
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("familyId", familyId);
            // fromType is written as a JSON number, while the other fields are strings.
            jsonBody.put("fromType", fromType);
            jsonBody.put("text", textCmd);
            Log.e("voice-test", "userId=" + userId + ", text=" + textCmd + ", familyId=" + familyId +",URL=" + isLoginURL);
            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");
            Log.i("voice-test", "sendVoiceDeviceControl, reqJson=" + jsonBody.toString() +",headers=" + headers);
            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                // Failures while building the request are reported as REQUEST_PARAMETER_ERROR with
                // code "99998" and the exception message, and a null result.
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }
    }

    /**
     * Sends one setting for one device. The result carries the returned intentResult.
     */
    public  void sendCortanaDeviceControl(Context context, String deviceId, String classByDeviceType, String intentTypeHere, String valueHere, final HCCallback<HDVoiceControl> hcCallback) {
        // Nothing is sent and the callback is not invoked from here when isValidationError returns
        // true.
        if (isValidationError(hcCallback)) {
            return;
        }

        final HttpUtils utils = HttpUtils.getInstance(context);

        final HDVoiceControl result = new HDVoiceControl();

        try {

            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {

                    JSONObject rootJson = null;
                    HDError error;

                    try {
                        rootJson = mHttpUtils.parseToJson(responseString);
                        // A response without "data" throws on the next line and is reported
                        // through the catch with a null result.
                        JSONObject jsonData = rootJson.optJSONObject("data");

                        String intentResult = jsonData.optString("intentResult");

                        result.setIntentResult(intentResult);

                        error = HDError.parseToHDError(rootJson, statusCode);
                        hcCallback.onResult(result, error);

                    } catch (Exception e) {
                        error = HDError.parseToHDError(rootJson, statusCode);
                        hcCallback.onResult(null, error);
                    }
                }
            };


            String isLoginURL = ASUrl.getCortanaControlUrl();
            // The plain header array is used here. The body is not passed in when the headers are
            // built.
            Header[] headers = utils.getHeaderArray();
            JSONObject jsonBody = new JSONObject();
            // These keys are capitalised, unlike the other request bodies in this class, and are
            // sent exactly as written.
            jsonBody.put("DeviceId", deviceId);
            jsonBody.put("DeviceType", classByDeviceType);
            jsonBody.put("SettingType",intentTypeHere);
            jsonBody.put("SettingValue",valueHere);

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");

            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                // Failures while building the request are reported as REQUEST_PARAMETER_ERROR with
                // code "99998" and the exception message, and a null result.
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }


    }





}
