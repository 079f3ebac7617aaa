package com.galdarix.uhome.uplus.business.cloud.appserver;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HCBinaryCallback;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDevConInfoResult;
import com.galdarix.uhome.uplus.data.HDDevInfoResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFailedIdsResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton wrapper around the app-server device and home requests. Each request method checks
 * configuration and network first, then reports through the caller's callback.
 */
public class ASProtocol {
    private static final String TAG = "ASProtocol";
    private static ASProtocol mAsProtocol;  //对象句柄
    private Context mContext;
    private static HttpUtils mHttpUtils;

    private ASProtocol(Context ct) {
        mContext = ct;
    }

    public static ASProtocol getInstance(Context ct) {
        // A new instance is built only when either static is null. Otherwise the Context from the
        // first call stays in use, and later Contexts are ignored here.
        if(mAsProtocol == null ||
                mHttpUtils == null){
            mAsProtocol = new ASProtocol(ct);
            mHttpUtils = HttpUtils.getInstance(ct);
        }
        return mAsProtocol;
    }

    /**
     * 验证配置参数错误及网络状态
     * @param cloudCallback
     * @return
     */
    private <T extends HDBaseResult> boolean isValidationError(HCCallback<T> cloudCallback) {
        // Returns true when an error has already been handed to the callback, so the caller must
        // return without sending a request. Configuration is checked before the network, so code
        // 1017 takes priority over 1019.
        boolean isError = true;
        ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
        if(conUtils.isConfigurationError()) {
            HDError cloudError = new HDError(ErrorType.VALIDATION_ERROR,
                    "1017", "配置(appKey/appVersion/appId)缺失");
            if(cloudCallback != null){
                // The null result is cast to T so the one helper can serve callbacks of any result
                // type.
                cloudCallback.onResult((T)null, cloudError);
            }
        }
        else {
            NetManager nm = NetManager.getInstance(mContext);
            // A state of 0 is treated as no network, per the message that goes with it.
            if(nm.getNetworkState() == 0){
                HDError cloudError = new HDError(ErrorType.VALIDATION_ERROR,
                        "1019", "当前网络不可用，请查看网络连接");
                if(cloudCallback != null){
                    cloudCallback.onResult((T)null, cloudError);
                }
            }
            else{
                isError = false;
            }
        }

        return isError;
    }


    /**
     * 通过ASUrl构造Url获取设备状态
     * @param ctx
     * @param callback   HCCallback<HDDevConInfoResult>
     */
    public void getdeviceStatus(Context ctx, String deviceId, final String typeId,
                                              final HCCallback<HDDevConInfoResult> callback) {
        // A validation failure has already been reported, so stop here and send nothing.
        if(isValidationError(callback)) return;
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    // If parsing throws, tmpJO stays null and the catch builds the error from the
                    // status code with a null object.
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    // A missing "data" is passed on as null, while a null tmpJO throws into the
                    // catch. Either way the callback is called exactly once.
                    JSONObject iterator = tmpJO.optJSONObject("data");
                    HDDevConInfoResult result = new HDDevConInfoResult(iterator);
                    if(callback != null){
                        callback.onResult(result, cloudError);
                    }
                } catch (Exception excp) {
                    //JSON后续数据为空的错误,直接返回错误码即可
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(null, cloudError);
                    }
                }
                Log.d("getdeviceStatus return", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }
        };
        // Failures while building the URL or headers are reported as REQUEST_PARAMETER_ERROR
        // "99998". The callback runs before this method returns, not on the response path.
        try {
            String url = ASUrl.getDeviceUrl(ASUrl.UrlType.GET_DEVICE_STATUS, deviceId,typeId);
            Header[] handers = mHttpUtils.getHeaderArray();
            HttpRequestManager.get(ctx, url,handers, cb);
        } catch (Exception e) {
            Log.d(TAG, "getdeviceStatus JsonException");
            e.printStackTrace();
            if(callback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                callback.onResult(null, cloudError);
            }
        }
    }
    /**
     * Posts a single key/value order. The response carries no result object, so the callback
     * always gets a null result.
     */
    public void sendDeviceOrder(Context ctx, String deviceId, String typeId, final String orderKey, final
        String orderValue, final HCCallback<HDDevConInfoResult> callback) {
        if(isValidationError(callback)) return;
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(null, cloudError);
                    }
                } catch (Exception excp) {
                    //JSON后续数据为空的错误,直接返回错误码即可
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(null, cloudError);
                    }
                }
                Log.d("sendDeviceOrder", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }
        };
        try {
            String url = ASUrl.getDeviceUrl(ASUrl.UrlType.SEND_DEVICE_ORDER, deviceId, typeId);
            Header[] handers = mHttpUtils.getHeaderArray();
            JSONObject jsonObject = new JSONObject();
            // A null orderKey makes put throw, which ends up as "99998" below. A null orderValue
            // removes the key, so the body becomes "{}".
            jsonObject.put(orderKey, orderValue);
            // The charset is given explicitly because StringEntity otherwise encodes as
            // ISO-8859-1, which would mangle non-Latin text in the body.
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.post(ctx, url, handers,entity, cb);
        } catch (Exception e) {
            Log.d(TAG, "sendDeviceOrder JsonException");
            e.printStackTrace();
            if(callback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                callback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 通过ASUrl构造Url设备加入家庭
     * @param ctx
     * @param homeId
     * @param userId
     * @param mHomDevInfos
     * @param callback
     */
    public void joinDevInHome(Context ctx, long homeId, String userId, String SSID, List<HomDevInfo> mHomDevInfos,
                              final HCCallback<HDFailedIdsResult> callback) {
        // The body is {"SSID": ..., "deviceList": [...]}, with one object per HomDevInfo in list
        // order. An empty list still posts an empty deviceList. A null list throws and is reported
        // as "99998".
        if(isValidationError(callback)) return;
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    JSONObject iterator = tmpJO.optJSONObject("data");
                    HDFailedIdsResult result = new HDFailedIdsResult(iterator);
                    if (callback != null) {
                        callback.onResult(result, cloudError);
                    }
                } catch (Exception excp) {//直接返回错误码即可
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(null, cloudError);
                    }
                }
                Log.d("joinDevInHome", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }
        };
        try {
            String url = ASUrl.getHomUrl(ASUrl.UrlType.DEVICE_JOIN_HOME, homeId,userId);
            Header[] headers = mHttpUtils.getHeaderArray();

            JSONObject devices = new JSONObject();
            devices.put("SSID", SSID);
            JSONArray deviceList = new JSONArray();
            for (HomDevInfo elem : mHomDevInfos) {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("id", elem.getId());
                deviceInfo.put("mac", elem.getMac());
                deviceInfo.put("name", elem.getName());
                //条码数据
                deviceInfo.put("barcode", PreferencesUtils.getString(ctx, "deviceId",""));
                PreferencesUtils.putString(ctx, "deviceId", "");
                JSONObject attrsObj = new JSONObject();
                attrsObj.put("brand", elem.getBrand());
                attrsObj.put("model", elem.getModel());
                deviceInfo.put("attrs", attrsObj);

                JSONObject typeObj = new JSONObject();
                typeObj.put("type", elem.getType());
                typeObj.put("subType", elem.getSubType());
                typeObj.put("specialCode", elem.getSpecialCode());
                typeObj.put("typeIdentifier", elem.getTypeIdentifier());
                deviceInfo.put("type", typeObj);

                JSONObject versionObj = new JSONObject();
                versionObj.put("eProtocolVer", elem.geteProtocolVer());
                JSONObject smartlinkObj = new JSONObject();
                smartlinkObj.put("smartLinkSoftwareVersion", elem.getSmartLinkSoftwareVersion());
                smartlinkObj.put("smartLinkHardwareVersion", elem.getSmartLinkHardwareVersion());
                smartlinkObj.put("smartLinkDevfileVersion", elem.getSmartLinkDevfileVersion());
                smartlinkObj.put("smartLinkPlatform", elem.getSmartLinkPlatform());
                versionObj.put("smartlink", smartlinkObj);
                deviceInfo.put("version", versionObj);

                JSONObject locationObj = new JSONObject();
                String longitude = elem.getLongitude();
                // A null value passed to JSONObject.put removes the key. Mapping null to "" keeps
                // longitude and latitude present in the body. cityCode is not mapped, so a null
                // cityCode leaves that key out.
                locationObj.put("longitude", longitude == null ? "" : longitude);
                String latitude = elem.getLatitude();
                locationObj.put("latitude", latitude == null ? "" : latitude);
                locationObj.put("cityCode", elem.getCityCode());
                deviceInfo.put("location", locationObj);

                deviceList.put(deviceInfo);
            }
            devices.put("deviceList", deviceList);

            HttpEntity entity = new StringEntity(devices.toString(), "utf-8");

            // The full request body is written to the debug log.
            Log.d(TAG, "joinDevInHome url=" + url + "entity=" + devices.toString());

            HttpRequestManager.post(ctx, url, headers,entity, cb);
        } catch (Exception e) {
            Log.d(TAG, "joinDevInHome JsonException");
            e.printStackTrace();
            if(callback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                callback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 设备退出家庭
     */
    public void exitDevInHome(Context ctx, long homeId, String userId, String devId,
                              final HCCallback<HDBaseResult> callback) {
        if(isValidationError(callback)) return;
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                // Unlike the other methods, both response paths pass this non-null empty result.
                // Only the outer catch passes null.
                HDBaseResult result = new HDBaseResult();
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(result, cloudError);
                    }
                } catch (Exception excp) {
                    //JSON后续数据为空的错误,直接返回错误码即可
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(callback != null){
                        callback.onResult(result, cloudError);
                    }
                }
                Log.d("exitDevInHome", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }
        };
        try {
            String url = ASUrl.getDeviceExitHomeUrl(homeId, userId);
            JSONObject jsonJsonParam = new JSONObject();
            // The device id goes in the body as "bizId", not in the URL.
            jsonJsonParam.put("bizId", devId);
            HttpEntity entity = new StringEntity(jsonJsonParam.toString(), "utf-8");
            // The signature is computed over the body text, so the JSON must not change between
            // this call and the request. Both toString calls on the unmodified object give the
            // same text.
            Header[] mmygHeader = mHttpUtils.getSignedASHeaderArray(jsonJsonParam.toString());
            // This is the only request here sent with signed headers. The others use
            // getHeaderArray.
            HttpRequestManager.post(ctx, url, mmygHeader, entity, cb);
        } catch (Exception e) {
            Log.d(TAG, "exitDevInHome JsonException");
            e.printStackTrace();
            if(callback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                callback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 通过URL设置提醒时间
     * @param ctx
     * @param userId
     * @param time
     * @param hdCallback
     */
    public void setRemindInHome(Context ctx, String userId, String time,
                                final HCCallback<HDBaseResult> hdCallback) {
        if(isValidationError(hdCallback)) return;
        // Posts {"time": time}. The response yields no result object, so hdCallback always gets
        // null.
        HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(hdCallback != null){
                        hdCallback.onResult(null, cloudError);
                    }
                } catch (Exception excp) {
                    //JSON后续数据为空的错误,直接返回错误码即可
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(hdCallback != null){
                        hdCallback.onResult(null, cloudError);
                    }

                }
                Log.d("setRemindInHome", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }};
        try {
            String url  = ASUrl.getHomUrl(ASUrl.UrlType.SET_REMIND_HOME, userId);
            Header[] headers = mHttpUtils.getHeaderArray();

            JSONObject jsonObject = new JSONObject();
            // The same "time" key is read back by getRemindInHome.
            jsonObject.put("time", time);

            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

            HttpRequestManager.post(ctx, url, headers,entity, callback);
        } catch (Exception e) {
            Log.d(TAG, "setRemindInHome JsonException");
            e.printStackTrace();
            if(hdCallback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                hdCallback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 通过URL获取提醒时间
     * @param ctx
     * @param userId
     * @param hdCallback
     */
    public void getRemindInHome(Context ctx, String userId,
                                final HCCallback<HDStringResult> hdCallback) {
        if(isValidationError(hdCallback)) return;
        // The response callback is built inside the try here. Any failure up to the GET is still
        // reported as "99998".
        try {
            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject tmpJO = null;
                    HDError cloudError;
                    try {
                        tmpJO = mHttpUtils.parseToJson(response);
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        JSONObject iterator = tmpJO.optJSONObject("data");
                        // The value is read from data under "time", the key setRemindInHome sends.
                        HDStringResult result = new HDStringResult(iterator, "time");
                        if(hdCallback != null){
                            hdCallback.onResult(result, cloudError);
                        }
                    } catch (Exception excp) {
                        //JSON后续数据为空的错误,直接返回错误码即可
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        if(hdCallback != null){
                            hdCallback.onResult(null, cloudError);
                        }
                    }
                    Log.d("getRemindInHome", "code："+cloudError.getCode()
                            +"info："+cloudError.getInfo());
                }
            };
            String url = ASUrl.getHomUrl(ASUrl.UrlType.GET_REMIND_HOME, userId);
            Header[] headers = mHttpUtils.getHeaderArray();
            HttpRequestManager.get(ctx, url,headers,callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "setRemindInHome JsonException");
            if(hdCallback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                hdCallback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 通过URL修改设备名称及位置
     * @param ctx
     * @param userId
     * @param mHomDevInfo
     * @param hdCallback
     */
    public void setDeviceInHome(Context ctx, long homeId, String userId, HomDevInfo mHomDevInfo,
                                final HCCallback<HDBaseResult> hdCallback) {
        // Sent as PUT, not POST. The callback always gets a null result.
        if(isValidationError(hdCallback)) return;
        try {
            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject tmpJO = null;
                    HDError cloudError;
                    try {
                        tmpJO = mHttpUtils.parseToJson(response);
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        if(hdCallback != null){
                            hdCallback.onResult(null, cloudError);
                        }
                    } catch (Exception excp) {//直接返回错误码即可
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        if(hdCallback != null){
                            hdCallback.onResult(null, cloudError);
                        }
                    }
                    Log.d("setDeviceInHome", "code："+cloudError.getCode()
                            +"info："+cloudError.getInfo());
                }
            };
            String url = ASUrl.getHomUrl(ASUrl.UrlType.SET_DEVICE_HOME, homeId, userId);
            Header[] headers = mHttpUtils.getHeaderArray();

            JSONObject aimJson = new JSONObject();
            aimJson.put("name", mHomDevInfo.getName());
            // The MAC is what is sent under the "deviceId" key.
            aimJson.put("deviceId", mHomDevInfo.getMac());
            JSONObject location = new JSONObject();
            // Unlike joinDevInHome, nulls are not mapped to "". A null longitude, latitude or
            // cityCode leaves that key out of location.
            location.put("longitude", mHomDevInfo.getLongitude());
            location.put("latitude", mHomDevInfo.getLatitude());
            location.put("cityCode", mHomDevInfo.getCityCode());
            aimJson.put("location",location);

            HttpEntity entity = new StringEntity(aimJson.toString(), "utf-8");
            HttpRequestManager.put(ctx, url, headers,entity, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "setDeviceInHome JsonException");
            if(hdCallback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                hdCallback.onResult(null, cloudError);
            }
        }
    }

    /**
     * 通过URL手动获取设备信息
     * @param ctx
     * @param deviceId
     * @param userId
     * @param hdCallback
     */
    public void getDeviceInfo(Context ctx, String deviceId, String userId,
                              final HCCallback<HDDevInfoResult> hdCallback) {
        if(isValidationError(hdCallback)) return;
        try {
            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    JSONObject tmpJO = null;
                    HDError cloudError;
                    try {
                        tmpJO = mHttpUtils.parseToJson(response);
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        JSONObject aimJson = tmpJO.optJSONObject("data");
                        // getInt throws when "homeId" is absent or data is missing. That path goes
                        // to the catch and returns a null result with the parsed error. The value
                        // is read as an int and widened to long.
                        long homeId = aimJson.getInt("homeId");
                        // A missing "device" passes null into HDDevInfoResult instead of throwing.
                        JSONObject devJson = aimJson.optJSONObject("device");
                        HDDevInfoResult result = new HDDevInfoResult(homeId, devJson);
                        if(hdCallback != null){
                            hdCallback.onResult(result, cloudError);
                        }
                    } catch (Exception excp) {
                        //JSON后续数据为空的错误,直接返回错误码即可
                        cloudError = HDError.parseToHDError(tmpJO, statusCode);
                        if(hdCallback != null){
                            hdCallback.onResult(null, cloudError);
                        }
                    }
                    Log.d("getDeviceInfo", "code："+cloudError.getCode()
                            +"info："+cloudError.getInfo());
                }
            };
            String url = ASUrl.getDeviceUrl(ASUrl.UrlType.GET_DEVICE_INFO, deviceId, userId);
            Header[] headers = mHttpUtils.getHeaderArray();
            HttpRequestManager.get(ctx, url,headers,callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getDeviceInfo JsonException");
            if(hdCallback != null){
                HDError cloudError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
                        "99998", e.getMessage());
                hdCallback.onResult(null, cloudError);
            }
        }
    }

    /**
     * Skips the configuration and network check and reports errors only through the status code.
     * The raw bytes go to hcCallback unparsed.
     */
    public void getImageByUrl(Context ctx, String url, final HCBinaryCallback hcCallback) {
        HttpRequestManager.RequestBinaryCallback callback = new HttpRequestManager.RequestBinaryCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, byte[] response) {
                // hcCallback is called without a null check, so callers must pass one.
                hcCallback.onResult(statusCode, response);
            }
        };
        Header[] headers = mHttpUtils.getHeaderArray();
        HttpRequestManager.get(ctx, url, headers, callback);
    }

}
