package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;
import android.os.Build;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDDevManualTypeResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFailedIdsResult;
import com.galdarix.uhome.uplus.data.HDItemInfo;
import com.galdarix.uhome.uplus.data.HDLoginScanResult;
import com.galdarix.uhome.uplus.data.HDStartPage;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HomDevInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the app-server endpoints. Each call builds a JSON body or a URL, sends it through
 * HttpRequestManager and reports back through a callback. When the body is signed, the same text
 * that is signed must be sent as the body.
 */
public class ASProtocol {
    private Context mContext;
    
    /**
     * Static, so all instances share it.
     */
    private static HttpUtils mHttpUtils;

    public void getDecoveryList(Context context, final HCCallback<HDItemInfo> callback) {

        if (isValidationError(callback)) {
            return;
        }
        
        try {
            HttpRequestManager.RequestTextCallback tempCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    HDError error = null;
                    JSONObject tempJson = null;
                    try {
                        tempJson = mHttpUtils.parseToJson(response);
                        HDItemInfo result = null;
                        // A result is built only for a successful response. Otherwise the callback
                        // gets null plus the parsed error.
                        if (isReturnOK(tempJson)) {

                            result = new HDItemInfo(tempJson.optJSONObject("data"));

                        }
                        error = HDError.parseToHDError(tempJson, statusCode);
                        callback.onResult(result, error);

                    } catch (Exception e) {
                        e.printStackTrace();
                        error = HDError.parseToHDError(tempJson, statusCode);
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }
                }
            };
            String url = ASUrl.getDiscoveryListUrl();
            Header[] headers = mHttpUtils.getHeaderArray();
            HttpRequestManager.get(mContext, url, headers, tempCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Exceptions thrown while building the request map to REQUEST_PARAMETER_ERROR with
                // code "99998" and the exception message.
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                callback.onResult(null, error);
            }
        }
        
    }
    
    /**
     * The mContext parameter shadows the field, so this request is sent with the caller's context.
     */
    public void joinDeviceInHome(Context mContext, long homeId, String userId, String ssid, String source, DeviceJoinInfo devInfo, HomDevInfo homeDevInfo, final HCCallback<HDFailedIdsResult> callback) {

        if (isValidationError(callback)) {
            return;
        }
        
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                HDError error = null;
                JSONObject tempJson = null;
                try {
                    tempJson = mHttpUtils.parseToJson(response);
                    // The error is parsed before "data" is read. If "data" is missing, aimJson is
                    // null, the next line throws, and the catch reports a null result with the
                    // error.
                    error = HDError.parseToHDError(tempJson, statusCode);
                    JSONObject aimJson = tempJson.optJSONObject("data");
                    HDFailedIdsResult result = new HDFailedIdsResult();
                    DeviceJoinInfo temp = new DeviceJoinInfo();
                    temp.setBizId(aimJson.optString("bizId"));
                    temp.setBarcode(aimJson.optString("barcode"));
                    temp.setEinsUrl(aimJson.optString("einsUrl"));
                    result.setJoinInfo(temp);
                    if (callback != null) {
                        callback.onResult(result, error);
                    }
                } catch (Exception e) {
                    error = HDError.parseToHDError(tempJson, statusCode);
                    if (callback != null) {
                        callback.onResult(null, error);
                    }
                }
                // This runs after either branch, so it logs whichever error was produced.
                Log.d("joinDeviceInHome", "code：" + error.getCode() + "info：" + error.getInfo());
            }
        };
        
        try {
            String url = ASUrl.getHomUrl(ASUrl.UrlType.DEVICE_JOIN_FAMILY, homeId, userId);
            JSONObject devices = new JSONObject();
            devices.put("source", source);
            devices.put("SSID", ssid);
            // DeviceInfo
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("bizId", devInfo.getBizId());
            deviceInfo.put("prodNo", devInfo.getProdNo());
            deviceInfo.put("barcode", devInfo.getBarcode());
            deviceInfo.put("deviceName", devInfo.getDeviceName());
            deviceInfo.put("local", devInfo.getLocal());
            devices.put("deviceInfo", deviceInfo);
            
            // Device
            JSONObject device = new JSONObject();
            device.put("id", homeDevInfo.getId());
            device.put("mac", homeDevInfo.getMac());
            device.put("name", homeDevInfo.getName());
            
            JSONObject attrsJson = new JSONObject();
            attrsJson.put("brand", homeDevInfo.getBrand());
            attrsJson.put("model", homeDevInfo.getModel());
            device.put("attrs", attrsJson);
            
            // type
            JSONObject typeJson = new JSONObject();
            typeJson.put("type", homeDevInfo.getType());
            typeJson.put("subType", homeDevInfo.getSubType());
            typeJson.put("specialCode", homeDevInfo.getSpecialCode());
            typeJson.put("typeIdentifier", homeDevInfo.getTypeIdentifier());
            device.put("type", typeJson);
            
            JSONObject versionJson = new JSONObject();
            versionJson.put("eProtocolVer", homeDevInfo.geteProtocolVer());
            
            JSONObject smartlinkJson = new JSONObject();
            smartlinkJson.put("smartLinkSoftwareVersion", homeDevInfo.getSmartLinkSoftwareVersion());
            smartlinkJson.put("smartLinkHardwareVersion", homeDevInfo.getSmartLinkHardwareVersion());
            smartlinkJson.put("smartLinkDevfileVersion", homeDevInfo.getSmartLinkDevfileVersion());
            smartlinkJson.put("smartLinkPlatform", homeDevInfo.getSmartLinkPlatform());

            versionJson.put("smartlink", smartlinkJson);
            device.put("version", versionJson);
            
            JSONObject locationJson = new JSONObject();
            // JSONObject.put with a null value removes the key, so null coordinates become "" to
            // keep "longitude" and "latitude" present in the body.
            locationJson.put("longitude",
                    homeDevInfo.getLongitude() == null ? "" : homeDevInfo.getLongitude());
            locationJson.put("latitude", homeDevInfo.getLatitude() == null ? "" : homeDevInfo.getLatitude());
            locationJson.put("cityCode", homeDevInfo.getCityCode());
            device.put("location", locationJson);
            
            devices.put("device", device);

            // The body and the signed header both come from devices.toString() on an object that
            // is not changed in between. Any edit to devices after this line would break the
            // signature.
            HttpEntity entity = new StringEntity(devices.toString(), "utf-8");
            Log.d("ASProtocol", "joinDevInHome url=" + url + "entity=" +devices.toString());
            Header[] headers = mHttpUtils.getSignedASHeaderArray(devices.toString());
            HttpRequestManager.post(mContext, url, headers, entity, requestCallback);
        } catch (Exception e) {
            Log.w("ASProtocol", "joinDevInHome JsonException");
            e.printStackTrace();
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    public void uploadReg007(Context ctx, String reportJson, HttpRequestManager.RequestTextCallback callback) {
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        StringEntity se = null;
        try {
            // On an encoding failure se stays null and the request is still posted.
            se = new StringEntity(reportJson, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ASUrl.getUserUrl(ASUrl.UrlType.REG007_UPLOAD);

        HttpRequestManager.post(ctx, url, headers, se, callback);
    }
    
    /**
     * 功能描述:获取启动页信息
     * @param ctx
     * @param appChannel
     * @param wdpi
     * @param hdpi
     * @param system
     * @param version
     * @param callback
     */
    public void getStartPages(Context ctx, String appChannel, int wdpi, int hdpi, String system, String version, final HCCallback<HDStartPage> callback) {
        String url = ASUrl.getCommonUrl(ASUrl.UrlType.GET_STARTPAGES);
        StringEntity se = null;
        HttpRequestManager.RequestTextCallback locCallback = new HttpRequestManager.RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject json = null;
                HDStartPage result = new HDStartPage();
                HDError error = null;
                
                try {
                    json = mHttpUtils.parseToJson(response);
                    // The result object is always created. If "data" parsing throws, the caller
                    // gets null instead of a partly filled result.
                    result.parserJson(json.optJSONObject("data"));
                    error = HDError.parseToHDError(json, statusCode);
                    callback.onResult(result, error);
                } catch (Exception e) {
                    error = HDError.parseToHDError(json, statusCode);
                    callback.onResult(null, error);
                }
            }
            
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", appChannel);
            jsonObject.put("hdpi", hdpi);
            jsonObject.put("system", system);
            jsonObject.put("version", version);
            jsonObject.put("wdpi", wdpi);
            // If the entity cannot be created, se stays null and the post still goes out, signed
            // over the JSON text.
            se = new StringEntity(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Signing uses jsonObject.toString(), the same text passed to StringEntity above.
        Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray(jsonObject.toString());
        HttpRequestManager.post(ctx, url, headers, se, locCallback);
        
    }

    public void getUserSignDetail(Context ctx, HttpRequestManager.RequestTextCallback callback) {
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        String url = ASUrl.getUserUrl(ASUrl.UrlType.GET_USER_SIGN_INFO);
        HttpRequestManager.get(ctx, url, headers, callback);
    }

    public void getUserSignStatus(Context ctx, HttpRequestManager.RequestTextCallback callback) {
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        String url = ASUrl.getUserUrl(ASUrl.UrlType.GET_USER_SIGN_STATUS);
        HttpRequestManager.get(ctx, url, headers, callback);
    }

    public void getUserSignCheck(Context ctx, HttpRequestManager.RequestTextCallback callback) {
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        String url = ASUrl.getUserUrl(ASUrl.UrlType.GET_USER_SIGN_CHECK);
        HttpRequestManager.get(ctx, url, headers, callback);

    }

    public void postUserSignCreate(Context ctx, HttpRequestManager.RequestTextCallback callback) {
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        String url = ASUrl.getUserUrl(ASUrl.UrlType.POST_USER_SIGN_CREATE);
        // This post sends no body and uses unsigned headers.
        HttpRequestManager.post(ctx, url, headers, null, callback);
    }
    
    public void getAppLatestVersion(Context ctx, String params, HttpRequestManager.RequestTextCallback callback) {
        // params is signed and sent as the body verbatim, so callers must pass the exact JSON text
        // they want signed.
        Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray(params);
        String url = ASUrl.getCommonUrl(ASUrl.UrlType.GET_APP_LATEST_VERSION);
        StringEntity se = null;
        try {
            se = new StringEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequestManager.post(ctx, url, headers, se, callback);
    }
    
    /**
     * mContext here is the final parameter, which the response callback captures. It is not the
     * field.
     */
    public void getCheckDeviceInfo(final Context mContext, String barcode, String prodNo, final HCCallback<HDDevManualTypeResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("barcode", barcode);
            json.put("prodNo", prodNo);

            HttpEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpRequestManager.RequestTextCallback syncDevCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    Log.e("ASProtocol", "getCheckDeviceInfo  response ="+response);
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDDevManualTypeResult result =  new HDDevManualTypeResult();
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Without "data" the callback still gets an empty result. With it, the
                        // list always holds exactly one entry built from "productInfo", which may
                        // itself be null.
                        if (data != null) {
                            List<DevManaulTypeInfo> listResult = new ArrayList<DevManaulTypeInfo>();
                            JSONObject obj =   data.optJSONObject("productInfo");
                            DevManaulTypeInfo typeResult = new DevManaulTypeInfo(obj);
                            listResult.add(typeResult);
                            result.setManualDevInfo(listResult);
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    } catch (Exception e) {
                        // Parsing failures go to dealwithJSONError, while failures building the
                        // request go to dealwithRequestError below.
                        dealwithJSONError(e, callback);
                    }
                }
            };
            
            HttpRequestManager.post(mContext, ASUrl.getCheckDeviceUrl(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(json.toString()), entity, syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
    }
    
    public void scannerLogin(Context context, String userAcc, String password, String uuid, final HCCallback<HDLoginScanResult> callback) {
        
        // The helper and the HTTPS post use the mContext field. The context parameter is not used.
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        JSONObject requestJson = new JSONObject();
        
        try {
            requestJson.put("accType", 0);
            requestJson.put("loginId", userAcc);
            requestJson.put("loginType", 1);
            requestJson.put("password", password);
            requestJson.put("uuid", uuid);
            
            HttpEntity entity = new StringEntity(requestJson.toString(), "utf-8");
            // Login credentials are sent through postHttps, unlike the other calls here, which use
            // post.
            HttpRequestManager.postHttps(mContext, ASUrl.scannerLogin(),
                    utils.getSignedASHeaderArray(requestJson.toString()), entity, new HttpRequestManager.RequestTextCallback() {
                        @Override
                        public void onResult(int statusCode, Header[] headers, String response) {
                            try {
                                HDLoginScanResult result = new HDLoginScanResult();
                                JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                                
                                if (isReturnOK(jsonObject)) {
                                    JSONObject subJson = jsonObject.optJSONObject("data");
                                    // getInt throws if "confirm" is absent or not numeric. That
                                    // lands in the catch and the caller gets the JSON-error path
                                    // instead of a result.
                                    result.setConfirm(subJson.getInt("confirm"));
                                    
                                }
                                
                                HDError error = HDError.parseToHDError(jsonObject, statusCode);
                                // On a non-OK response the result is still passed, with confirm
                                // left at its default.
                                callback.onResult(result, error);
                                
                            } catch (Exception e) {
                                dealwithJSONError(e, callback);
                            }
                        }
                    });
            
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
        
    }
    
    public void scannerLoginSure(Context context, String uuid, final HCCallback<HDLoginScanResult> callback) {
        
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        JSONObject requestJson = new JSONObject();
        
        try {
            requestJson.put("uuid", uuid);
            
            HttpEntity entity = new StringEntity(requestJson.toString(), "utf-8");
            HttpRequestManager.post(mContext, ASUrl.scannerLoginSure(),
                    utils.getSignedASHeaderArray(requestJson.toString()), entity, new HttpRequestManager.RequestTextCallback() {
                        @Override
                        public void onResult(int statusCode, Header[] headers, String response) {
                            try {
                                HDLoginScanResult result = new HDLoginScanResult();
                                JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                                
                                if (isReturnOK(jsonObject)) {
                                    // The "data" object is read but not stored, so the result
                                    // stays empty and success is signalled only through the error.
                                    jsonObject.optJSONObject("data");
                                    
                                }
                                
                                HDError error = HDError.parseToHDError(jsonObject, statusCode);
                                callback.onResult(result, error);
                                
                            } catch (Exception e) {
                                dealwithJSONError(e, callback);
                            }
                        }
                    });
            
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }
        
    }
    
    public void reportMsg(Context context, String content, String type, String userId, final HCCallback<HDStringResult> callback) {
        
        // The helper is built from the mContext field, not the context parameter. The post itself
        // uses the parameter.
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        try {
            HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    try {
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                        
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        // Only the error is reported; this endpoint gives the caller no result
                        // object.
                        callback.onResult(null, error);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        dealwithJSONError(e, callback);
                    }
                }
            };
            
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("content", content);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("type", type);
            json.put("userId", userId);
            
            // The body is the Base64 text of the gzipped JSON, not the JSON itself. The signature
            // below is computed over the same compressed text.
            HttpEntity entity = new StringEntity(gzipCompress(json.toString()), "utf-8");
            HttpRequestManager.post(context, ASUrl.reportMsg(),
                    utils.getSignedASHeaderArray(gzipCompress(json.toString())), entity, requestCallback);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 功能描述: gzip压缩后base64编码
     * @param str
     * @return
     * @throws IOException
     */
    public static String gzipCompress(String str) throws IOException {
        // A null or empty input is returned unchanged and never compressed, so callers get null
        // back for null and "" for "".
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        // close() must come before toByteArray(), because it flushes the deflater and writes the
        // gzip trailer. Reading the buffer earlier gives a truncated stream.
        gzip.close();
        
        // Base64 output is pure ASCII, so decoding it as UTF-8 is lossless and lets the compressed
        // bytes travel as a string entity.
        return new String(Base64.encodeBase64(out.toByteArray()), "utf-8");
    }
    
}
