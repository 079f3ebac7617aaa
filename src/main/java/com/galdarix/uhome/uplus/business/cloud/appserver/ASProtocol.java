/*
 * Wraps the app server's HTTP API for the client. Each public method builds a URL and usually a
 * JSON body, takes headers from the shared HttpUtils (plain from getHeaderArray, or signed over
 * the exact body text by getSignedASHeaderArray), and hands the request to HttpRequestManager with
 * an anonymous response callback. When a reply arrives, the callback turns the text into JSON
 * (most methods use an empty object for non-200 statuses), derives an HDError with
 * HDError.parseToHDError, fills a typed result only when isReturnOK sees the success retCode, and
 * reports both through the caller's HCCallback. Failures while building a request are reported as
 * REQUEST_PARAMETER_ERROR with code 99998, and failures while reading a reply as a parsed or JSON
 * error. The singleton instance, its captured Context and the static mHttpUtils are shared by
 * every call, and several methods run isValidationError first so that nothing is sent when
 * configuration or network checks fail.
 */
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
import android.os.Build;
import android.text.TextUtils;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult.AdvertDto;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDNetTestResult;
import com.galdarix.uhome.uplus.data.HDPostPingResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.IntegralInfo;
import java.util.ArrayList;
import com.galdarix.uhome.uplus.data.FeedBackInfo;
import com.galdarix.uhome.uplus.data.HDConvertResult;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDHaibeiScore;
import com.galdarix.uhome.uplus.data.HDInvitationCodeResult;
import com.galdarix.uhome.uplus.data.HaibeiScore;
import com.galdarix.uhome.uplus.data.HaibeiScoreDetail;
import com.galdarix.uhome.uplus.data.WeatherResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import com.galdarix.uhome.uplus.data.HDDevType;
import com.galdarix.uhome.uplus.data.HDDevTypeListResult;
import com.galdarix.uhome.uplus.data.HDNewNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDNoteInfoResult;
import com.galdarix.uhome.uplus.data.HDNoteListResult;
import com.galdarix.uhome.uplus.data.HDNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDVersionUpdate;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.HDCommResult;
import java.util.Iterator;
import java.util.Map;
import com.galdarix.uhome.uplus.data.HDDeviceSacnCodeResult;
import com.galdarix.uhome.uplus.data.HDDynamicNewsResult;
import com.galdarix.uhome.uplus.data.HDHomComInfoResult;
import com.galdarix.uhome.uplus.data.HDOperationNewsResult;
import com.galdarix.uhome.uplus.data.HDQrcodeLoginListResult;
import com.galdarix.uhome.uplus.data.HDRecommendNewsResult;
import com.galdarix.uhome.uplus.data.HDRecommendResult;
import com.galdarix.uhome.uplus.data.HDServiceContentListResult;
import com.galdarix.uhome.uplus.data.HDServiceContentResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchListResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchResult;
import com.galdarix.uhome.uplus.data.HDSwitchStatusInfoResult;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.Custom;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;
import com.galdarix.uhome.uplus.data.HDDevDetailResult;
import com.galdarix.uhome.uplus.data.HDDevManualTypeResult;
import com.galdarix.uhome.uplus.data.HDDevServiceResult;
import com.galdarix.uhome.uplus.data.HDDevSyncDataResult;
import com.galdarix.uhome.uplus.data.HDHomePageInfo;
import com.galdarix.uhome.uplus.data.SwitchStatusInfo;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceBean;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceResult;
import com.galdarix.uhome.uplus.business.voice.CandidateDeviceResultFinal;
import com.galdarix.uhome.uplus.business.voice.HDVoiceReturnResult;
import com.galdarix.uhome.uplus.data.HDVoiceControl;
import com.galdarix.uhome.uplus.data.HDWineCabinetInfo;
import com.galdarix.uhome.uplus.data.WineCabinetInfo;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.HDItemInfo;
import com.galdarix.uhome.uplus.data.HDLoginScanResult;
import com.galdarix.uhome.uplus.data.HDStartPage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.codec.binary.Base64;

/**
 * Holds no per-request state besides the Context, so one instance serves all concurrent requests;
 * every request method returns immediately and reports later through a callback that
 * HttpRequestManager invokes.
 */
public class ASProtocol {
    private static final String TAG = "ASProtocol";
    /**
     * Lazily created shared instance. getInstance replaces it only while it or mHttpUtils is null,
     * so after the first successful call every caller gets this same object.
     */
    private static ASProtocol mAsProtocol;  //对象句柄
    /**
     * Context captured by the constructor of the shared instance. Many methods send through this
     * field rather than the Context they are given, and isValidationError reads configuration and
     * network state from it.
     */
    private Context mContext;
    /**
     * Static HttpUtils used by the callbacks for parseToJson and by many methods for header
     * arrays. It is assigned together with mAsProtocol, so both come from the same Context.
     */
    private static HttpUtils mHttpUtils;

    /**
     * Private so that instances come only from getInstance; it only records the Context and does
     * no network or configuration work.
     */
    private ASProtocol(Context ct) {
        mContext = ct;
    }

    /**
     * Returns the shared instance, building it on first use. Once both statics are set, the ct
     * passed on later calls is ignored and the original Context stays in use.
     */
    public static ASProtocol getInstance(Context ct) {
        // Both statics are checked because either could be null on its own; rebuilding them
        // together keeps the instance and mHttpUtils created from the same Context.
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
        // Starts as true so that every branch except the one where both checks pass returns an
        // error; a true return means the callback has already been told and the caller must stop.
        boolean isError = true;
        ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
        // Configuration is read fresh from mContext on each call; when it is incomplete the
        // network check is skipped and the callback gets a VALIDATION_ERROR with code 1017.
        if(conUtils.isConfigurationError()) {
            HDError cloudError = new HDError(ErrorType.VALIDATION_ERROR,
                    "1017", "配置(appKey/appVersion/appId)缺失");
            if(cloudCallback != null){
                // Casting null to T lets this one helper serve callbacks of any HDBaseResult
                // subtype; the result is always null on the validation path.
                cloudCallback.onResult((T)null, cloudError);
            }
        }
        else {
            NetManager nm = NetManager.getInstance(mContext);
            // A network state of 0 leads to the code 1019 error whose message reports the network
            // as unavailable; any other value clears isError and lets the caller send its request.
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
        // Stops before building anything when configuration or network is invalid;
        // isValidationError has already reported the error to the callback.
        if(isValidationError(callback)) return;
        // Handles the reply: parses the body whatever the status code, derives the error from that
        // JSON and the status, and wraps the data object in an HDDevConInfoResult.
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    // If parseToJson throws, tmpJO stays null and the catch derives the error from
                    // null JSON plus the status code, reporting a null result.
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    // optJSONObject gives null when data is absent, and that null is passed to the
                    // result constructor as is.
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
                // Runs after either branch; cloudError is assigned on both the try and catch paths
                // before this log line.
                Log.d("getdeviceStatus return", "code："+cloudError.getCode()
                        +"info："+cloudError.getInfo());
            }
        };
        // URL and header building is wrapped so that a failure here reaches the callback as
        // REQUEST_PARAMETER_ERROR with code 99998 and the exception message, instead of
        // propagating to the caller.
        try {
            String url = ASUrl.getDeviceUrl(ASUrl.UrlType.GET_DEVICE_STATUS, deviceId,typeId);
            Header[] handers = mHttpUtils.getHeaderArray();
            // GET with no body; the reply comes back asynchronously through cb, after this method
            // has returned.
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
     * Sends one command to a device as a one-field JSON object. Validation, error mapping and URL
     * building follow getdeviceStatus, but the callback never receives a result object, only the
     * error.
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
                        // The result is null on success too, so callers must read the outcome from
                        // cloudError alone.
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
            // The caller's key becomes the JSON field name. For example orderKey "mode" with
            // orderValue "2" posts {"mode":"2"}; a null value would leave the object empty, since
            // Android's JSONObject removes a key put with null.
            jsonObject.put(orderKey, orderValue);
            // The body is encoded as UTF-8 so non-ASCII values survive; the encoding exception
            // StringEntity may throw is caught below as a parameter error.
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
        // Stops before building the body when validation fails; the callback has already received
        // the error.
        if(isValidationError(callback)) return;
        HttpRequestManager.RequestTextCallback cb = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    // The data object, or null when absent, becomes an HDFailedIdsResult, which
                    // the callback receives with the error.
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
            // The DEVICE_JOIN_HOME route is built from both homeId and userId.
            String url = ASUrl.getHomUrl(ASUrl.UrlType.DEVICE_JOIN_HOME, homeId,userId);
            Header[] headers = mHttpUtils.getHeaderArray();

            // Body layout is {SSID, deviceList:[{id, mac, name, barcode, attrs{brand, model},
            // type{...}, version{eProtocolVer, smartlink{...}}, location{...}}]}, one entry per
            // HomDevInfo in list order.
            JSONObject devices = new JSONObject();
            devices.put("SSID", SSID);
            JSONArray deviceList = new JSONArray();
            // An empty list posts an empty deviceList array; a null list throws during iteration
            // and ends in the catch as a 99998 parameter error.
            for (HomDevInfo elem : mHomDevInfos) {
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("id", elem.getId());
                deviceInfo.put("mac", elem.getMac());
                deviceInfo.put("name", elem.getName());
                //条码数据
                deviceInfo.put("barcode", PreferencesUtils.getString(ctx, "deviceId",""));
                // The stored barcode is reset to an empty string right after it is read, so the
                // value is consumed by this request rather than reused by a later one.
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
                // Null coordinates become empty strings so the longitude and latitude keys are
                // present in every entry; cityCode is put as is, and a null there drops that key.
                locationObj.put("longitude", longitude == null ? "" : longitude);
                String latitude = elem.getLatitude();
                locationObj.put("latitude", latitude == null ? "" : latitude);
                locationObj.put("cityCode", elem.getCityCode());
                deviceInfo.put("location", locationObj);

                deviceList.put(deviceInfo);
            }
            devices.put("deviceList", deviceList);

            HttpEntity entity = new StringEntity(devices.toString(), "utf-8");

            // Logs the URL and the full body, including MAC and location, before sending.
            Log.d(TAG, "joinDevInHome url=" + url + "entity=" + devices.toString());

            // Uses plain headers from getHeaderArray; joinDeviceInHome, by contrast, signs its
            // body.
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
                // A fresh empty HDBaseResult is handed back on both the success and the
                // parse-failure paths of the reply, so only request-building failures produce a
                // null result here.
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
            // The home and user go in the URL, while the device to remove travels in the body as
            // bizId.
            String url = ASUrl.getDeviceExitHomeUrl(homeId, userId);
            JSONObject jsonJsonParam = new JSONObject();
            jsonJsonParam.put("bizId", devId);
            HttpEntity entity = new StringEntity(jsonJsonParam.toString(), "utf-8");
            // The signature covers the body string; the same unmodified JSONObject is serialized
            // for the entity, so signature and payload carry the same text.
            Header[] mmygHeader = mHttpUtils.getSignedASHeaderArray(jsonJsonParam.toString());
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
        HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject tmpJO = null;
                HDError cloudError;
                try {
                    tmpJO = mHttpUtils.parseToJson(response);
                    cloudError = HDError.parseToHDError(tmpJO, statusCode);
                    if(hdCallback != null){
                        // Only the error is reported; the result is null even when the server
                        // accepts the reminder time.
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
            // The reminder route is keyed by userId alone, with no home id.
            String url  = ASUrl.getHomUrl(ASUrl.UrlType.SET_REMIND_HOME, userId);
            Header[] headers = mHttpUtils.getHeaderArray();

            JSONObject jsonObject = new JSONObject();
            // time is forwarded exactly as given; no format or range is checked here.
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
                        // HDStringResult is told to read the "time" field from the data object; a
                        // missing data object passes null to the constructor.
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
            // Built inside the same try as the callback, so a URL-building failure is reported as
            // a 99998 parameter error.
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
            // The device's MAC is sent under the deviceId key, next to its new name.
            aimJson.put("deviceId", mHomDevInfo.getMac());
            JSONObject location = new JSONObject();
            // Unlike the join methods, null coordinates are not replaced with empty strings, so
            // with Android's JSONObject a null longitude or latitude simply omits that key.
            location.put("longitude", mHomDevInfo.getLongitude());
            location.put("latitude", mHomDevInfo.getLatitude());
            location.put("cityCode", mHomDevInfo.getCityCode());
            aimJson.put("location",location);

            HttpEntity entity = new StringEntity(aimJson.toString(), "utf-8");
            // Sent as HTTP PUT, the only request in this class that uses that method.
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
                        // getLong throws when "homeId" is absent or data is missing. That path goes
                        // to the catch and returns a null result with the parsed error. The value
                        // is read as a long.
                        long homeId = aimJson.getLong("homeId");
                        JSONObject devJson = aimJson.optJSONObject("device");
                        // The homeId read above is paired with the device object; devJson is null
                        // when the device field is absent.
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
            // The GET_DEVICE_INFO route is built from deviceId and userId; no body is sent.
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
     * Fetches raw bytes from any URL with the shared plain headers and forwards the status and
     * body unchanged. It runs no validation and maps no errors, so hcCallback must be non-null and
     * must handle non-200 statuses itself.
     */
    public void getImageByUrl(Context ctx, String url, final HCBinaryCallback hcCallback) {
        HttpRequestManager.RequestBinaryCallback callback = new HttpRequestManager.RequestBinaryCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, byte[] response) {
                hcCallback.onResult(statusCode, response);
            }
        };
        Header[] headers = mHttpUtils.getHeaderArray();
        HttpRequestManager.get(ctx, url, headers, callback);
    }

    /**
     * 小冰第一次注册。
     */
    public void registerXiaoB(Context context, String userId, String telephone,
                              HCCallback<HDBaseResult> callback) {
        // Fetched from the passed Context only to supply the header array; the reply is parsed
        // with the static mHttpUtils.
        HttpUtils httpUtils = HttpUtils.getInstance(context);
        // One empty HDBaseResult is returned on success; this call conveys its outcome only
        // through the error.
        final HDBaseResult xiaoBResult = new HDBaseResult();
        HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                JSONObject jsonObject = null;
                HDError error;
                try {
                    // Only a 200 reply is parsed; other statuses hand an empty object to
                    // parseToHDError together with the status code.
                    if (statusCode == 200) {
                        jsonObject = mHttpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    /**
                     * 解析AppServer返回的JSON。
                     */
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    callback.onResult(xiaoBResult, error);
                } catch (Exception ex) {
                    error = HDError.parseToHDError(jsonObject, statusCode);
                    if (callback != null) {
                        callback.onResult(null, error);
                    }
                }
            }
        };
        // GET with userId and telephone folded into the URL; the request goes through mContext
        // rather than the context argument.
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
                // Logs the whole reply body.
                Log.d("ASProtocol", "appserver register response = " + response);
                JSONObject jsonObject = null;
                HDError error = null;
                try {
                    if (statusCode == 200) {
                        jsonObject = mHttpUtils.parseToJson(response);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    // The ProfileLink field of data becomes the string result; for a non-200
                    // status the empty object yields a null data object, which is still passed to
                    // the constructor.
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

        // GET keyed by userId with plain headers, sent through mContext.
        HttpRequestManager.get(mContext, ASUrl.getUserUrl(ASUrl.UrlType.PROFILE_XIAOBING, userId), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * 登录。
     */
    public void login(Context context, String loginId, String pwdOrCode, int accType, int loginType, boolean isQuickly, String isReg, HCCallback<HDLoginResult> callback) {
        // Two flows share one handler: when isQuickly is true the mobile number and message code
        // go with signed headers to LOGIN_QUICKLY; otherwise a password login with a sequence id
        // goes with plain headers to LOGIN. Both use postHttps.
        final HttpUtils httpUtils = HttpUtils.getInstance(context);
        // Created once per call and filled only when retCode reports success; otherwise it is
        // returned empty beside the error.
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
                            // setLoginHeader receives the reply headers only after a successful
                            // retCode, so failed logins never replace the stored ones.
                            if (isReturnOK(jsonObject)) {
                                httpUtils.setLoginHeader(headers);
                                // getJSONObject throws when data or user is missing; control then
                                // moves to the catch and the callback gets a null result even
                                // though retCode reported success.
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject userJsn = data.getJSONObject("user");
                                HDUserResult userResult = new HDUserResult(userJsn);
                                loginResult.setUserResult(userResult);
                                // message is optional and is copied only when the key exists.
                                if (data.has("message")) {
                                    loginResult.setMessage(data.optString("message"));
                                }
                            }
                        } else {
                            jsonObject = new JSONObject();
                        }
                        error = HDError.parseToHDError(jsonObject, statusCode);
                        callback.onResult(loginResult, error);
                    } catch (Exception ex) {
                        Log.e("ASProtocol", "login error - " + ex);
                        if (callback != null) {
                            // The error is derived from whatever jsonObject held at the failure,
                            // which is null if parsing itself threw.
                            error = HDError.parseToHDError(jsonObject, statusCode);
                            callback.onResult(null, error);
                        }
                    }
                }
            };
            // The boolean chooses the body shape, the URL and whether the headers are signed.
            if (isQuickly) {
                jsonObject.put("mobile", loginId);
                jsonObject.put("msgCode", pwdOrCode);
                jsonObject.put("isReg", isReg);
                HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
                HttpRequestManager.postHttps(context, ASUrl.getUserUrl(ASUrl.UrlType.LOGIN_QUICKLY), httpUtils.getSignedASHeaderArray(jsonObject.toString()), entity, requestCallback);
            } else {
                // Each password login takes the next sequence id from HttpUtils.
                jsonObject.put("sequenceId", httpUtils.getNextSequenceId());
                jsonObject.put("loginId", loginId);
                jsonObject.put("password", pwdOrCode);
                jsonObject.put("accType", accType);
                // The third-party fields are sent as empty strings in this account login.
                jsonObject.put("thirdpartyAppId", "");
                jsonObject.put("thirdpartyAccessToken", "");
                jsonObject.put("loginType", loginType);
                HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
                // This branch sends plain headers while the quick branch above signs its body.
                HttpRequestManager.postHttps(context, ASUrl.getUserUrl(ASUrl.UrlType.LOGIN), httpUtils.getHeaderArray(), entity, requestCallback);
            }
        } catch (Exception ex) {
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
                            // Same handling as the older login: session headers and the user
                            // object are taken only when retCode reports success.
                            if (isReturnOK(jsonObject)) {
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
            // Headers are signed over jsonObject's text; nothing changes the object after the
            // entity was built from it, so both carry the same JSON.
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
                    // On success reads the doTest flag, a ping count from para.n and the list of
                    // targets from para.dn; a failing retCode returns the empty result with the
                    // error.
                    if (isReturnOK(jsonObject)) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String doTest = dataObj.optString("doTest");
                        result.setDoTest(doTest);
                        JSONObject paraObj = dataObj.getJSONObject("para");
                        String pms = paraObj.optString("n");
                        // n arrives as a string and is parsed to int. For example "5" gives 5; a
                        // missing n reads as "" and parseInt throws, so the whole reply ends in
                        // the catch with a null result.
                        int pingNum = Integer.parseInt(pms);
                        result.setPingCounts(pingNum);
                        ArrayList<String> pingUrls = new ArrayList<String>();
                        // getJSONArray requires dn; each entry is then copied in order as a string
                        // by optString.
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
        // The same getNetworkTestUrl(version) route is read here with GET and written by
        // postPingResult with POST.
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
                    // deleteResult is set true only on a successful retCode; otherwise the result
                    // goes back as created.
                    if (isReturnOK(jsonObject)) {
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
            // The body carries the device brand and model from Build plus the caller's array under
            // testData.
            jsonObject.put("br", Build.BRAND);
            jsonObject.put("md", Build.MODEL);
            jsonObject.put("testData", array);
            Log.d("ASProtocol", "sendded data finally:" + jsonObject.toString());
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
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
                        // data must be an array here; each element becomes an AdvertDto, with
                        // optInt giving 0 for any missing numeric field.
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        ArrayList<AdvertDto> advertList = new ArrayList<AdvertDto>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJson = dataArray.getJSONObject(i);
                            String imageName = dataJson.optString("imageName");
                            String imageUrl = dataJson.optString("imageUrl");
                            String linkAddr = dataJson.optString("linkAddr");
                            int checkLogin = dataJson.optInt("checkLogin");
                            int pauseTime = dataJson.optInt("pauseTime");
                            int source = dataJson.optInt("source");
                            AdvertDto dto = new AdvertDto(imageName, imageUrl, linkAddr, checkLogin, pauseTime, source);
                            // Only an isShare value of exactly 1 marks the advert shareable; 0,
                            // absent or any other number leaves it false.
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
        // GET keyed by advertId with plain headers, sent through mContext.
        HttpRequestManager.get(mContext, ASUrl.getAdvertUrl(advertId), httpUtils.getHeaderArray(), requestCallback);
    }

    /**
     * 添加地址信息。
     */
    public void addAddress(Context context, String suid, String sdToken, boolean checkIntegral,
                           AddrInfo addrInfo, final HCCallback<HDAddrInfoResult> callback) {
        // Checks the inputs before any request; when a callback is present and suid or sdToken is
        // empty or addrInfo is null, it gets a 99998 parameter error and nothing is sent.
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
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
                        // data may be absent on success; the address list is still set, empty in
                        // that case.
                        if (dataJson != null) {
                            // addrList is required whenever data exists; a missing array throws
                            // and the callback gets a null result.
                            JSONArray addrList = dataJson.getJSONArray("addrList");
                            for (int i = 0; i < addrList.length(); i++) {
                                JSONObject json = addrList.getJSONObject(i);
                                AddrInfo addrInfo = new AddrInfo(json);
                                mAddrInfos.add(addrInfo);
                            }
                            // checkIntegral is the method parameter captured by the anonymous
                            // class; integral info is parsed only when the caller asked for it.
                            if (checkIntegral) {
                                IntegralInfo info = new IntegralInfo();
                                if (dataJson.has("message")) {
                                    info.setIntegralMessage(dataJson.optString("message"));
                                }
                                if (dataJson.has("switch")) {
                                    // getInt throws on a value that is not a number, sending the
                                    // whole reply to the catch; each of the four integral fields
                                    // is copied only when its key exists.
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
            // The boolean goes on the wire as 1 or 0.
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
            // town and townCode are always sent as empty strings.
            jsonObject.put("town", "");
            jsonObject.put("townCode", "");
            jsonObject.put("address", addrInfo.getAddress());
            jsonObject.put("isDefault", addrInfo.getIsDefault());
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            // The v0.1 add route is keyed by suid, with an empty string in the address-id slot of
            // the URL; headers are signed over the body.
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

    /**
     * Adds an address without token or integral handling. Here the reply's data is read as the
     * full address array rather than an object holding addrList.
     */
    public void addAddress(final Context context, String userId, AddrInfo addrInfo, final HCCallback<HDAddrInfoResult> callback) {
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

                        // getJSONArray requires data to be an array; each element becomes an
                        // AddrInfo, and the list replaces the result's addresses.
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
            // Same address fields as the token variant, minus sdToken and checkIntegral.
            paramter.put("id", addrInfo.getId());
            paramter.put("name", addrInfo.getName());
            paramter.put("phone", addrInfo.getPhone());
            paramter.put("province", addrInfo.getProvince());
            paramter.put("provinceCode", addrInfo.getProvinceCode());
            paramter.put("city", addrInfo.getCity());
            paramter.put("cityCode", addrInfo.getCityCode());
            paramter.put("area", addrInfo.getArea());
            paramter.put("areaCode", addrInfo.getAreaCode());
            paramter.put("town", "");
            paramter.put("townCode", "");
            paramter.put("address", addrInfo.getAddress());
            paramter.put("isDefault", addrInfo.getIsDefault());

            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            // ADD_ADDR is keyed by userId with an empty address id; headers are signed over the
            // body.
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
                    // As in the add variant, a successful reply carries the user's whole address
                    // array in data.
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
            // Unlike the add variants, town and townCode are not included in the update body.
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
            // The address id goes in the URL as well as the body; this request uses plain headers.
            HttpRequestManager.post(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.UPD_ADDR, userId, addrInfo.getId()), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());  //请求参数传递异常
                callback.onResult(null, err3);
            }
        }

    }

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
            // The body holds only sdToken; the address to delete is named in the URL.
            paramter.put("sdToken", sdToken);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");

            // Sent as HTTP DELETE with a body; the reply's data is read as the remaining address
            // array.
            HttpRequestManager.delete(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.DEL_ADDR, userId, id), utils.getHeaderArray(), paramterEntity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }

    }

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
                    // A failing retCode leaves the result without an address list, and the
                    // callback still gets it with the error.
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
        // GET keyed by userId with an empty address id and plain headers.
        HttpRequestManager.get(this.mContext, ASUrl.getAddrUrl(ASUrl.AddrUrlType.GET_ADDR, userId, ""), utils.getHeaderArray(), callback2);
    }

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
                    // data is read as an array, each element becoming a FeedBackInfo in order.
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
        // Paging goes in the body: pageNum selects the page, pageSize its length. Only JSON and
        // encoding exceptions are caught below; any other exception while building propagates to
        // the caller.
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
                    // The result object is created before the success check, so a failing retCode
                    // still returns an HDHaibeiScore whose inner score is left unfilled.
                    HDHaibeiScore hdHaibeiScore = new HDHaibeiScore();
                    HaibeiScore haibeiScore = hdHaibeiScore.getHaibeiScore();
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 解析返回值参数
                    if (isReturnOK(jsonObject) && data != null) {
                        String quantity = data.optString("quantity");
                        // When hShells is absent, optJSONArray returns null; the length call in
                        // the loop then throws and the catch reports an HTTP_ERROR.
                        JSONArray hShells = data.optJSONArray("hShells");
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
                    // Any exception, including a parse failure, is reported as HTTP_ERROR with
                    // code 1000x and the exception text, with a null result.
                    hcCallback.onResult(null, new HDError(ErrorType.HTTP_ERROR, "1000x", "http error:" + e));
                }
            }
        };
        HttpRequestManager.get(this.mContext, ASUrl.getHaibeiUrl(userId), mHttpUtils.getHeaderArray(), callback);
    }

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
                        // The data object is handed over whole; setWeather receives null when data
                        // is absent.
                        result.setWeather(data);
                    }
                    // 构造返回值，并调用回调
                    callback.onResult(result, err1);

                } catch (Exception e) {
                    Log.e("ASProtocol", "err:" + e);
                    if (callback != null) {
                        callback.onResult(result, HDError.requestParamError(e.toString()));
                    }
                }
            }
        };
        JSONObject paramter = new JSONObject(); // 参数Json
        HttpEntity paramterEntity; // 将要发送的请求实体
        try {
            // Sent as lat and lng; the latitude is put first although the parameters arrive as
            // longitude, latitude.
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
                    // On success all four fields come from data with optString, so missing ones
                    // become empty strings.
                    if (isReturnOK(jsonobject)) {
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
                        // On exceptions the partly filled result still goes back, paired with a
                        // JSON error built from the exception text.
                        callback.onResult(result, HDError.parseJsonError(e.toString()));
                    }
                }
            }
        };

        HttpRequestManager.get(this.mContext, ASUrl.getInvitationCode(uid), utils.getHeaderArray(), requestTextCallback);
    }

    public void getInvitationImage(final Context context, final AsyncHttpResponseHandler callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Success and failure are both forwarded unchanged with the raw bytes; the wrapper
                // adds no parsing or error mapping of its own.
                callback.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onFailure(statusCode, headers, responseBody, error);

            }
        };
        HttpRequestManager.get(this.mContext, ASUrl.getInvitationImage(), utils.getHeaderArray(), asyncHttpResponseHandler);
    }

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
                    // The error is derived before the success check, so a failing retCode still
                    // yields the empty result with that error.
                    HDError err1 = HDError.parseToHDError(jsonobject, statusCode);
                    if (isReturnOK(jsonobject)) {
                        JSONObject data = jsonobject.getJSONObject("data");
                        result.setInviteCode(data.optString("inviteCode"));
                        result.setUserId(data.optString("userId"));
                        result.setFromCode(data.optString("fromCode"));
                        // integralCount defaults to 0 when absent, through optInt.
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
            // The imei argument is sent under the serialNum key.
            paramter.put("serialNum", imei);
            paramterEntity = new StringEntity(paramter.toString(), "utf-8");
            HttpRequestManager.post(this.mContext, ASUrl.getConvertCode(), utils.getSignedASHeaderArray(paramter.toString()), paramterEntity, requestTextCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError err3 = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage()); //请求参数传递异常
                callback.onResult(null, err3);
            }
        }
    }

	/**检查版本更新
	 * */
	public void checkForUpdate(final Context context, final HCCallback<HDVersionUpdate> handler) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				// A fresh HDVersionUpdate is created for each reply and is never null when handed
				// to the callback, even on exceptions.
				HDVersionUpdate versionUpdate = new HDVersionUpdate();
				try {
					JSONObject returnJson = null;
					if (statusCode == 200) {
						returnJson = utils.parseToJson(responseString);
					} else {
						returnJson = new JSONObject();
					}
					HDError error = HDError.parseToHDError(returnJson, statusCode);
					// Both the parsed error type and retCode must report success before data is
					// parsed into the update info.
					if (ErrorType.OK == error.getErrorType() && isReturnOK(returnJson)) {
						JSONObject jsonData = returnJson.getJSONObject("data");
						versionUpdate.parserJson(jsonData);
					}
					// handler is not null-checked on this path; the catch below does check it.
					handler.onResult(versionUpdate, error);
				} catch (Exception e) {
					Log.e("ASProtocol", "err:" + e);
					if (handler != null) {
						handler.onResult(versionUpdate, HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			// appId, app version and channel are read from ConfigurationUtils rather than passed
			// in by the caller.
			ConfigurationUtils cfg = new ConfigurationUtils(context);
			jsonObject.put("appId", cfg.appId);
			jsonObject.put("version", cfg.appVersion);
			jsonObject.put("channel", cfg.appChannel);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(context, ASUrl.getUpdateUrl(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onResult(new HDVersionUpdate(), HDError.parseJsonError(e.toString()));
			}
		}
	}

	/**返回码为"00000"时表示成功
	 * */
	private boolean isReturnOK(JSONObject returnJson) {
		boolean result = false;
		// Null input or a missing retCode counts as failure. getString converts numbers to text,
		// so a numeric retCode such as 0 becomes "0" and does not match; a JSON null reads as
		// "null" and fails too.
		if (returnJson != null && returnJson.has("retCode")) {
			try {
				if ("00000".equals(returnJson.getString("retCode"))) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**获取记事列表
	 * @param currPage:页码
	 * */
	public void getNoteList(final Context mContext, long homeId, String userId, String deviceType, int currPage, final HCCallback<HDNoteListResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("deviceType", deviceType);
			jsonObject.put("currPage", currPage);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.getNoteList(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity,  new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								HDNoteListResult data = new HDNoteListResult();
								// Status 200 is parsed; any other status gives an empty object, so
								// isReturnOK fails and only the status informs the error.
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								if (isReturnOK(returnJson)) {
									JSONObject jsonInfo = returnJson.optJSONObject("data");
									if (jsonInfo != null) {
										jsonInfo.getInt("currPage");
										// noteInfo must be an array; each element becomes a
										// NoteInfo, in order.
										JSONArray jsonArray = jsonInfo.getJSONArray("noteInfo");
										ArrayList<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject infoObject = jsonArray.getJSONObject(i);
											NoteInfo info = new NoteInfo(infoObject);
											noteInfos.add(info);
										}
										data.setNoteList(noteInfos);
									}
								}
								callback.onResult(data, error);
							} catch (Exception e) {
								// Parse failures go through dealwithJSONError, giving a null
								// result with JSON_ERROR and code 99999.
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			// Failures while building the body or headers go through dealwithRequestError, giving
			// a null result with code 99998.
			dealwithRequestError(e, callback);
		}
	}
	/**获取记事详情
	 * */
	public void getDetailNoteInfo(final Context mContext, long homeId, String userId, String noteId, final HCCallback<HDNoteInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.getDetailNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								HDNoteInfoResult info = new HDNoteInfoResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								if (isReturnOK(returnJson)) {
									// data and its noteInfo object are both required once retCode
									// reports success; either missing throws into
									// dealwithJSONError.
									JSONObject jsonData = returnJson.getJSONObject("data");
									JSONObject jsonInfo = jsonData.getJSONObject("noteInfo");
									NoteInfo intoData = new NoteInfo(jsonInfo);
									info.setNoteInfo(intoData);
								}
								HDError err = HDError.parseToHDError(returnJson, statusCode);
								callback.onResult(info, err);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		}catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**新增记事
	 * */
	public void saveNoteInfo(final Context mContext, ArrayList<NoteInfo> list, final HCCallback<HDNewNoteVersionResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			// Every note in the list becomes one JSON entry in list order; an empty list posts an
			// empty noteInfoList.
			JSONArray jsonArray = new JSONArray();
			for (NoteInfo noteInfo : list) {
				JSONObject object = new JSONObject();
				object.put("homeId", noteInfo.getHomeId());
				object.put("userId", noteInfo.getUserId());
				// reminder_time and deviceType are put as returned by the getters; a null value
				// drops that key.
				object.put("reminder_time", noteInfo.getReminderTime());
				object.put("deviceType", noteInfo.getDeviceTypeCode());
				// title is omitted entirely when null rather than sent as an empty string.
				if(noteInfo.getTitle()!=null){
					object.put("title", noteInfo.getTitle());
				}
				// The boolean top flag is sent as the string "1" or "0" under the lowercase key
				// istop.
				if(noteInfo.isTop()){
					object.put("istop", "1");
				} else{
					object.put("istop", "0");
				}
				object.put("status", noteInfo.getStatus());
				object.put("content", noteInfo.getContent());
				jsonArray.put(object);
			}
			jsonObject.put("noteInfoList", jsonArray);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.saveNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "saveNoteInfo : " + responseString);
								HDNewNoteVersionResult result = new HDNewNoteVersionResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								if (isReturnOK(returnJson)) {
									JSONObject jsonData = returnJson.getJSONObject("data");
									// noteVersion is required; getString throws when it is
									// missing, so the reply ends in dealwithJSONError.
									String version = jsonData.getString("noteVersion");
									JSONArray jsonArray = jsonData.getJSONArray("noteInfoList");
									ArrayList<HDNewNoteVersionResult.NoteVersion> versions = new ArrayList<HDNewNoteVersionResult.NoteVersion>();
									// Each returned entry pairs a noteId with its version; missing
									// fields become empty strings through optString.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										String noteId = object.optString("noteId");
										String versionOne = object.optString("version");
										HDNewNoteVersionResult.NoteVersion noteVersion = new HDNewNoteVersionResult.NoteVersion(noteId, versionOne);
										versions.add(noteVersion);
									}
									result.setNoteVersion(version);
									result.setList(versions);
								}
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
	
	/**编辑记事
	 * */
	public void forceUpdateNoteInfo(final Context mContext, NoteInfo noteInfo, final HCCallback<HDNoteVersionResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try{
			JSONObject object = new JSONObject();
			object.put("homeId", noteInfo.getHomeId());
			object.put("userId", noteInfo.getUserId());
			object.put("noteId", noteInfo.getNoteId());
			// The note's current version is sent with its content and id.
			object.put("version", noteInfo.getVersion());
			object.put("content", noteInfo.getContent());
			object.put("reminder_time", noteInfo.getReminderTime());
			object.put("status", noteInfo.getStatus());
			if(noteInfo.isTop()){
				object.put("istop", "1");
			} else{
				object.put("istop", "0");
			}
			object.put("deviceType", noteInfo.getDeviceTypeCode());
			if(noteInfo.getTitle()!=null){
				object.put("title", noteInfo.getTitle());
			}
			// The single note is wrapped under noteInfo, whereas saveNoteInfo sends an array under
			// noteInfoList.
			jsonObject.put("noteInfo", object);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.forceUpdateNote(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entity, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "forceUpdateNoteInfo response:" + responseString);
								HDNoteVersionResult data = new HDNoteVersionResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								HDError error = HDError.parseToHDError(returnJson, statusCode);
								if (isReturnOK(returnJson)) {
									JSONObject jsonObject = returnJson.getJSONObject("data");
									// version is required through getString, while noteVersion is
									// optional and becomes "" when absent.
									String version = jsonObject.getString("version");
									String noteVersion = jsonObject.optString("noteVersion");
									data.setNoteVersion(noteVersion);
									data.setVersion(version);
								}
								callback.onResult(data, error);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}
	
	/**删除一条记事
	 * */
	public void deleteNoteInfo(final Context mContext, long homeId, String userId, String noteId, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.delNoteInfo(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
							try {
								Log.d("ASProtocol", "deleteNoteInfo response:" + responseString);
								HDStringResult data = new HDStringResult();
								JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
								if (isReturnOK(returnJson)) {
									// The noteVersion returned after the deletion becomes the
									// string value; data and noteVersion are both required on
									// success.
									String noteinfo = returnJson.getJSONObject("data").getString("noteVersion");
									data.setValue(noteinfo);
								}
								HDError err = HDError.parseToHDError(returnJson, statusCode);
								callback.onResult(data, err);
							} catch (Exception e) {
								dealwithJSONError(e, callback);
							}
						}
					});
		} catch (Exception e) {
			dealwithRequestError(e, callback);
		}
	}

	/**置顶一条记事
	 * */
	public void setTopNote(final Context mContext, long homeId, String userId, String noteId, String isTop, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("homeId", homeId);
			jsonObject.put("userId", userId);
			jsonObject.put("noteId", noteId);
			// isTop is sent as the caller's string under camelCase isTop, unlike the istop key
			// used when saving or editing notes.
			jsonObject.put("isTop", isTop);
			HttpEntity entitys = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext, ASUrl.setNoteTop(), utils.getSignedASHeaderArray(jsonObject.toString()),
					entitys, new HttpRequestManager.RequestTextCallback() {
						@Override
						public void onResult(int statusCode, Header[] headers, String responseString) {
								Log.d("ASProtocol", "setTopNote response:" + responseString);
								// The result is created before the try, so only the catch path
								// reports a null result through dealwithJSONError.
								HDStringResult result = new HDStringResult();
								try {
									JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
									if (isReturnOK(returnJson)) {
										String message = returnJson.getJSONObject("data").getString("noteVersion");
										result.setValue(message);
									}
									HDError error = HDError.parseToHDError(returnJson, statusCode);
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
	
	/**获取设备类型列表
	 * */
	public void getDevTypeList(final Context mContext, final HCCallback<HDDevTypeListResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		// GET requests here are signed over the empty string, since no body is sent.
		HttpRequestManager.get(mContext, ASUrl.getDevTypeList(), 
				utils.getSignedASHeaderArray(""), 
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getDevTypeList response:" + responseString);
						HDDevTypeListResult data = new HDDevTypeListResult();
						try {
							JSONObject returnJson = null;
							if (statusCode == 200) {
								returnJson = utils.parseToJson(responseString);
							} else {
								returnJson = new JSONObject();
							}
							// Only 200 replies are parsed; other statuses leave the list unset.
							if (isReturnOK(returnJson)) {
								JSONObject json = returnJson.optJSONObject("data");
								// data and devType are both read with opt methods; a missing
								// devType leaves arrayJson null, the length call throws, and the
								// reply ends in dealwithJSONError.
								JSONArray arrayJson = json.optJSONArray("devType");
								ArrayList<HDDevType> devices = new ArrayList<HDDevType>();
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject item = arrayJson.getJSONObject(i);
									String devName = item.optString("devName");
									String devType = item.optString("devType");
									String iconName = item.optString("icon");
									String iconUrl = item.optString("url");
									String version = item.optString("version");
									// Each device type is built from name, type code, icon name,
									// icon url and version, all read with optString.
									HDDevType type = new HDDevType(devName, devType, iconName, iconUrl, version);
									devices.add(type);
								}
								data.setList(devices);
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
			});
	}
	
	/**获取设备类型版本
	 * */
	public void getDevTypeVersion(final Context mContext, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		HttpRequestManager.get(mContext, ASUrl.getDevTypeVersion(), 
				utils.getSignedASHeaderArray(""), 
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getDevTypeVersion response:" + responseString);
						HDStringResult data = new HDStringResult();
						try {
							JSONObject returnJson = null;
							if (statusCode == 200) {
								returnJson = utils.parseToJson(responseString);
							} else {
								returnJson = new JSONObject();
							}
							if (isReturnOK(returnJson)) {
								// A missing data object makes optJSONObject return null and the
								// chained call throw, ending in dealwithJSONError.
								String version = returnJson.optJSONObject("data").optString("version");
								data.setValue(version);
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
			});
	}

	/**获取记事版本号
	 * */
	public void getNoteVersion(final Context mContext, long homeId, String userId, final HCCallback<HDStringResult> callback) {
		// The home and user ids go in the URL; the headers are signed over an empty string.
		final HttpUtils utils = HttpUtils.getInstance(mContext);
		HttpRequestManager.get(mContext, ASUrl.getNoteVersion(homeId, userId),
				utils.getSignedASHeaderArray(""),
				new HttpRequestManager.RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						Log.d("ASProtocol", "getNoteVersion response:" + responseString);
						HDStringResult data = new HDStringResult();
						try {
							JSONObject returnJson = getJsonByStatusCode(mContext, statusCode, responseString);
							if (isReturnOK(returnJson)) {
								data.setValue(returnJson.getJSONObject("data").getString("noteVersion"));
							}
							HDError error = HDError.parseToHDError(returnJson, statusCode);
							callback.onResult(data, error);
						} catch (Exception e) {
							dealwithJSONError(e, callback);
						}
					}
				});
	}


	
	/**
	 * Shared by many reply handlers: parses the body only for status 200 and otherwise returns an
	 * empty object, so isReturnOK fails and parseToHDError sees only the status. A parse failure
	 * propagates to the caller's catch.
	 */
	private JSONObject getJsonByStatusCode(Context mContext, int statusCode, String responseString) throws Exception {
		JSONObject returnJson = null;
		HttpUtils utils = HttpUtils.getInstance(mContext);
		if (statusCode == 200) {
			returnJson = utils.parseToJson(responseString);
		} else {
			returnJson = new JSONObject();
		}
		return returnJson;
	}
	
	/**
	 * Reports a reply-side failure as a null result with JSON_ERROR and code 99999. It takes a raw
	 * HCCallback so handlers of any result type can share it.
	 */
	private void dealwithJSONError(Exception e, HCCallback callback) {
		e.printStackTrace();
		if (callback != null) {
			HDError error = new HDError(ErrorType.JSON_ERROR,
					"99999", e.getMessage());
			callback.onResult(null, error);
		}
	}
	
	/**
	 * Request-side counterpart: a null result with REQUEST_PARAMETER_ERROR and code 99998, the
	 * same values the inline catches in this class use.
	 */
	private void dealwithRequestError(Exception e, HCCallback callback) {
		e.printStackTrace();
		if (callback != null) {
			HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
					"99998", e.getMessage());
			callback.onResult(null, error);
		}
	}

    /**
     * Fetches one page of a commodity list; type picks the list, and the server's version for that
     * list is persisted as a side effect of a successful reply.
     */
    public void getCommList(Context context, final HCCallback<HDCommResult> callback, String userId, long homeId, String version, final int type, int currPage) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDCommResult result = new HDCommResult();

        HttpRequestManager.RequestTextCallback callback2 = new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                Log.d("ASProtocol", "getCommList responseString : " + responseString);
                JSONObject jsonObj = null;
                try {
                    if (statusCode == 200) {
                        jsonObj = utils.parseToJson(responseString);
                    } else {
                        jsonObj = new JSONObject();
                    }
                    if (isReturnOK(jsonObj)) {
                        List<Commodity> commList = new ArrayList<Commodity>();
                        JSONObject jsnData = jsonObj.optJSONObject("data");

                        // type 0 maps to the u_mall_version key and any other value to
                        // credit_mall_version.
                        String versionKey;
                        if (type == 0) {
                            versionKey = "u_mall_version";
                        } else {
                            versionKey = "credit_mall_version";
                        }
                        // The version is saved through mContext before the commodities are parsed,
                        // so a later failure in the loop still leaves the new version stored.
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
            // userId is left out of the body when null; homeId, version, currPage and type are
            // always sent.
            if (userId != null) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("homeId", homeId);
            jsonObject.put("version", version);
            jsonObject.put("currPage", currPage);
            jsonObject.put("type", type);
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.post(context, ASUrl.getCommodityList(), utils.getSignedASHeaderArray(jsonObject.toString()),
                    entity, callback2);
        } catch (Exception e) {
            e.printStackTrace();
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
            // loginName and email are sent as empty strings; the mobile number identifies the new
            // account.
            userBaseJson.put("loginName", "");
            userBaseJson.put("email", "");
            userBaseJson.put("mobile", mobile);
            userBaseJson.put("accType", accType);
            JSONObject userProfileJson = new JSONObject();
            // The profile map ends up nested as user.userProfile.userProfile. A null map puts a
            // null value, which Android's JSONObject treats as removing the key, so the inner
            // object stays empty.
            userProfileJson.put("userProfile", userProfileMap == null ? null : getJsonObjectFromMap(userProfileMap));

            userJson.put("userBase", userBaseJson);
            userJson.put("userProfile", userProfileJson);
            registerJson.put("password", password);
            registerJson.put("user", userJson);
            // The body holds the password, the nested user object and the invite code.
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
                        callback.onResult(result, error);
                    } catch (Exception e) {
                        // Uses the static helpers on HttpUtils rather than this class's private
                        // ones.
                        HttpUtils.dealwithJSONError(e, callback);
                    }
                }
            };

            // Sent with postHttps and headers signed over the body text.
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
                                // As in login, the reply headers are stored only after a
                                // successful retCode.
                                utils.setLoginHeader(headers);
                                // data.user is required on success; a missing object throws into
                                // HttpUtils.dealwithJSONError.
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
        // HttpUtils comes from mContext here, while the request itself is sent through the context
        // argument.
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
                    // Starts as an empty object so that non-200 replies skip parsing and still
                    // reach parseToHDError.
                    JSONObject resultJson = new JSONObject();
                    try {
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(responseString);
                        }
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        // isReg is returned as a string when present and as "" when data lacks it;
                        // when data is missing entirely the value is left unset.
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

            // Signed over the same body text; the callback receives an HDStringResult where its
            // type declares HDBaseResult.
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
                    // A fresh empty result is returned for every reply; the outcome is carried
                    // only by the error.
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

            // userId goes in the URL, while the body carries only the mobile number and message
            // code.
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
            // The caller's profile map becomes the userProfile object; a null or empty map sends
            // an empty object.
            JSONObject userProfileJson = getJsonObjectFromMap(userProfile);
            jsonObject.put("userProfile", userProfileJson);
            // sdToken and offUserId are read from preferences rather than passed by the caller.
            jsonObject.put("sdToken", PreferencesUtils.getString(context, "sdToken"));
            jsonObject.put("offUserId", PreferencesUtils.getString(context, "offUserId"));
            // The boolean goes on the wire as 1 or 0.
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
                            // message is required once retCode reports success; getString throws
                            // if it is missing.
                            result.setIntegralMessage(jsonData.getString("message"));
                            // Each integral field is parsed only when its text is neither empty
                            // nor "null". For example other "5" sets 5, while "null" leaves it
                            // unset; a missing key still throws through getString and ends in the
                            // catch.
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
                            // On failure the same result object goes back with a JSON error, never
                            // null on this path.
                            callback.onResult(result, error);
                        }
                    }
                }
            };
            HttpRequestManager.post(context, ASUrl.getUserUrl(ASUrl.UrlType.UPDATE_USER_INFO, uid),
                    utils.getSignedASHeaderArray(jsonObject.toString()), entity, updateUserCallback);
        } catch (UnsupportedEncodingException err) {
            // Only encoding and JSON exceptions are caught while building the request; both report
            // the result object with a JSON error.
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
                        // getUserResult fills the passed object in place and its return value is
                        // not used, so a profile parse failure still returns whatever fields were
                        // set before it.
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
            // The body carries only sdToken from preferences; the user id is in the URL.
            jsonObject.put("sdToken", PreferencesUtils.getString(context, "sdToken"));
            HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpRequestManager.post(context, ASUrl.getUserUrl(ASUrl.UrlType.GET_USER_INFO, uid),
                    utils.getSignedASHeaderArray(jsonObject.toString()), entity, userInfoCallback);
        } catch (Exception e) {
            Log.d("ASProtocol", "getUserInfo the exception is " + e.getMessage());
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
                        e.getMessage());
                callback.onResult(null, error);
            }
        }
    }

    /**
     * Copies profile fields from data.userProfile into result in a fixed order. A missing data
     * object returns result untouched; a missing profile key makes getString throw, so fields
     * after it stay unset and null is returned.
     */
    private HDUserResult getUserResult(HDUserResult result, JSONObject jsonObj) {
        JSONObject jsonData = null;
        try {
            // Its own try lets a missing data object return the untouched result instead of null.
            jsonData = jsonObj.getJSONObject("data");
        } catch (Exception e) {
            Log.w("ASProtocol", "getUserResult Exception");
            e.printStackTrace();
            return result;
        }
        try {
            JSONObject jsonUserProfile = jsonData.getJSONObject("userProfile");
            // birthday is copied only when it is neither empty nor "null".
            String bd = jsonUserProfile.getString("birthday");
            if (!isEmpty(bd)) {
                result.setBirthday(bd);
            }
            // height and weight are read with optString, so absent keys read as "" and become 0.
            result.setHeight(getIntValue(jsonUserProfile.optString("height"), 0));
            result.setWeight(getIntValue(jsonUserProfile.optString("weight"), 0));
            result.setFullName(jsonUserProfile.getString("firstName"));
            result.setProvince(jsonUserProfile.getString("province"));
            result.setCity(jsonUserProfile.getString("city"));
            result.setDetailAddress(jsonUserProfile.getString("idsext_memaddress"));
            result.setSecondContact(jsonUserProfile.getString("relPerson"));
            // The default 99 applies only to unparseable text; an empty gender becomes 0 through
            // getIntValue, for example "" gives 0 and "x" gives 99.
            result.setGender(getIntValue(jsonUserProfile.getString("gender"), 99));
            result.setAddressAreaId(getIntValue(jsonUserProfile.getString("idsext_areahaier"), 0));
            result.setCityId(getIntValue(jsonUserProfile.getString("idsext_city"), 0));
            result.setEduLevel(getIntValue(jsonUserProfile.getString("idsext_education"), 0));
            result.setPeoplesId(getIntValue(jsonUserProfile.getString("idsext_peopleid"), 0));
            result.setIncomeId(getIntValue(jsonUserProfile.getString("idsext_famcomeid"), 0));

            // Marital status uses getIntValueOther so that an empty value keeps -1 instead of
            // turning into 0.
            result.setMaritalStatus(getIntValueOther(jsonUserProfile.getString("marriage"), -1));
        } catch (Exception e) {
            // Assigning null here changes only the local reference; the caller's object keeps the
            // fields already set.
            result = null;
        }
        return result;
    }

    /**
     * Parses value as an int. Empty or null text gives 0, not the default; the default survives
     * only a NumberFormatException. For example "" gives 0, "42" gives 42, and "abc" with default
     * 99 gives 99.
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
     * Same as getIntValue except that empty text keeps the default: "" with -1 gives -1, "3" gives
     * 3, "x" gives -1.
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

    private boolean isEmpty(String str) {
        // Treats null, "" and the word null in any letter case as empty; Android's getString turns
        // a JSON null into the text "null", so such values count as empty here.
        return (TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str)) ? true : false;
    }

    /**
     * Copies each entry into a new JSONObject; a null or empty map gives an empty object. A
     * failing put is logged and skipped so the remaining entries still go in.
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
                // Keys are cast to String; a null key makes put throw JSONException, which the
                // catch handles, and a null value removes the key.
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
                        // As in updateUserInfo, each integral field is set only when its text is
                        // neither empty nor "null"; a missing key throws into the catch, which
                        // still returns the result.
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
            // type is fixed to perfectUserInfo, and sdToken comes from preferences.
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
                    // Starts as an empty object so non-200 replies skip parsing.
                    JSONObject json=new JSONObject();
                    try {
                        if (statusCode == 200) {
                            // The parameter named mContext hides the field; this call parses with
                            // the HttpUtils of the Context passed in.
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
            // Signed over the body, which carries only userId.
            HttpRequestManager.post(mContext, ASUrl.getIntegralDailySign(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(integralJson.toString()),  entity, signIntegralCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }

    }

    public void getIntegralClickModule(Context mContext, String userId, String moduleCode, HCCallback<HDBaseResult> mCallback) {
        JSONObject integralJson = new JSONObject();
        try {
            integralJson.put("userId", userId);
            // moduleCode is sent beside userId.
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
                        	// On success data.message becomes the string value; a missing data
                        	// object or message throws into dealwithJSONError.
                        	result.setValue(json.getJSONObject("data").getString("message"));
                        }
                        mCallback.onResult(result, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, mCallback);
                    }
                }
            };
            HttpRequestManager.post(mContext, ASUrl.getIntegralClickModule(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(integralJson.toString()),  entity, moduleIntegralCallback);
        } catch (Exception e){
            dealwithRequestError(e, mCallback);
        }

    }
    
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
                        // switches must be an array when data exists; each element becomes an
                        // HDServiceSwitchResult.
                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null ) {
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
                        // The result and error are cached in ACache after every reply, successful
                        // or not, and the preference flag is set true with them.
                        ACache.get(mContext).put("cms_switch_cached_error", error);
                        ACache.get(mContext).put("cms_switch_cached_result", result);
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
                            	// Each switch flag defaults to 0 and the version to 0 through the
                            	// opt methods when absent.
                            	result.setNotepadSwitch(data.optInt("notepadSwith"));
                            	result.setDevinfoSwitch(data.optInt("devinfoSwitch"));
                            	result.setOperNewsSwitch(data.optInt("operNewsSwitch"));
                            	result.setVersion(data.optLong("version"));
                                List<HDOperationNewsResult> operNewsList = new ArrayList<HDOperationNewsResult>();
                                // operNews is parsed only when its text form is non-empty;
                                // otherwise an empty list is set.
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
                            	// The data-level version is passed into every
                            	// HDServiceContentResult built from circleGates.
                            	String version = data.optString("version");
                                // circleGates is parsed only when its text form is non-empty;
                                // otherwise the content list is set empty.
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
                                // recommends is parsed only when its text form is non-empty;
                                // otherwise the recommendation list is set empty.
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
                        // Parses the body whatever the status code; a parse failure ends in
                        // dealwithJSONError.
                        JSONObject tempJson = mHttpUtils.parseToJson(responseString);
                        HDError error = HDError.parseToHDError(tempJson, statusCode);
                        JSONObject aimJson=tempJson.optJSONObject("data");
                        // The result stays null when data is missing, and the callback still
                        // receives the parsed error.
                        HDHomComInfoResult result = null;
                        if (aimJson != null) {
                        	// userId and accessToken from data are saved to preferences before the
                        	// result object is built.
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
                        // The loginRecord array is handed to the result constructor; a missing
                        // data object throws into dealwithJSONError.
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
            // Failures while building this request are only printed; the callback is not invoked
            // on this path.
            e.printStackTrace();
        }
    }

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
                    // Stays null unless retCode reports success, so the callback may get a null
                    // result together with a non-error code.
                    HDDeviceSacnCodeResult result = null;
                    try {
                        Log.d("ASProtocol", "get device info by barcode, the responseString "+responseString);
                        JSONObject jsonObject;
                        if (statusCode == 200){
                            jsonObject = utils.parseToJson(responseString);
                        } else{
                            jsonObject = new JSONObject();
                        }
                        HDError error = HDError.parseToHDError(jsonObject,statusCode);
                        // data is required on success; a missing object throws into the catch,
                        // which returns a JSON error.
                        if (isReturnOK(jsonObject)){
                            JSONObject deviceInfoData = jsonObject.getJSONObject("data");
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
            // All three catches give a null result with a JSON error built from the exception
            // text.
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
 
    public void getSwitchStatus(Context mContext, String uplusUserId,
    		HCCallback<HDSwitchStatusInfoResult> hdCallback) {
       // Returns after isValidationError has reported the failure to the callback.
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
                     // Parses whatever the status code; if parsing throws, the catch derives the
                     // error from null JSON and the status.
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
        			Log.d("getSwitchStatus", "code："+error.getCode()+"info："+error.getInfo());
        		 }
        	};
        	// The user id travels only in the URL for this route.
        	String url = ASUrl.getUserUrl(ASUrl.UrlType.GET_SWITCH_STATUS, uplusUserId);
    		Header[] headers = mHttpUtils.getHeaderArray();
    		// POST with a null entity and plain headers.
    		HttpRequestManager.post(mContext, url, headers, null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ASProtocol", "getSwitchStatus JsonException");    		
			if(hdCallback!=null) {
            	HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",e.getMessage());
            	hdCallback.onResult(null, error);
            }
		}
    }

    public void setSwitchStatus(Context mContext, String userId,
            final SwitchStatusInfo switchStatusInfo,
            final HCCallback<HDStringResult> hdCallback) {
        // The whole request is built only when validation passes; otherwise the callback already
        // has the error.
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
                                // A fresh empty HDStringResult signals completion; the error
                                // carries the outcome.
                                hdCallback.onResult(new HDStringResult(), error);
                            }
                        } catch (Exception e) {
                            error = HDError.parseToHDError(tempJson, statusCode);
                            if (hdCallback != null) {
                                hdCallback.onResult(null, error);
                            }
                        }
                        Log.d("setSwitchStatus", "code：" + error.getCode() + "info："
                                + error.getInfo());
                    }
                };
                String url = ASUrl.getUserUrl(ASUrl.UrlType.SET_SWITCH_STATUS, userId);
                JSONObject reqJson = new JSONObject();
                reqJson.put("userId", userId);
                reqJson.put("switchType", switchStatusInfo.getSwitchType());
                reqJson.put("status", switchStatusInfo.getStatus());
                // Headers are signed over the same JSON text that becomes the entity.
                Header[] headers = mHttpUtils.getSignedASHeaderArray(reqJson.toString());
                HttpEntity entity = new StringEntity(reqJson.toString(), "utf-8");
                HttpRequestManager.post(mContext, url, headers, entity, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ASProtocol", "getSwitchStatus JsonException");
                if (hdCallback != null) {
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
                // userId, deviceId and dataType are passed through unchanged.
                JSONObject requestJson = new JSONObject();
                requestJson.put("userId", userId);
                requestJson.put("deviceId", deviceId);
                requestJson.put("dataType", dataType);
                // This StringEntity is built without a charset argument, so the library default
                // applies rather than the utf-8 used by most bodies in this class.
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
                            if (statusCode == 200) {
                                result = mHttpUtils.parseToJson(response);
                            } else {
                                result = new JSONObject();
                            }
                            // Only a successful retCode builds a result from data; otherwise the
                            // callback gets null with the error.
                            if (isReturnOK(result)) {
                                JSONObject data = result.optJSONObject("data");
                                serviceResult = new HDDevServiceResult(data);
                            }
                            HDError error = HDError.parseToHDError(result, statusCode);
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
                // userId comes from the current user in UserManager rather than from the caller.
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
                                // getJSONObject requires data on success; a missing object ends in
                                // the catch with a JSON error.
                                JSONObject data = result.getJSONObject("data");
                                detailResult = new HDDevDetailResult(data);
                            }
                            HDError error = HDError.parseToHDError(result, statusCode);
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
            // Shared across the callback; filled only on a successful retCode and otherwise
            // returned empty with the error.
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
                                // sumscore and moreLink from data are stored on the result and
                                // also handed to each Commodity.
                                int ownIntegral = tempJson.optJSONObject("data").optInt("sumscore");
                                String moreLink = tempJson.optJSONObject("data").optString("moreLink");
                                result.setOwnIntegral(ownIntegral);
                                result.setMoreLink(moreLink);
                                JSONArray jsnArr = tempJson.optJSONObject("data")
                                        .optJSONArray("goodslist");
                                // At most the first two goods are kept; the growing list is set on
                                // the result on each pass.
                                for (int i = 0; i < jsnArr.length() && i < 2; i++) {
                                    JSONObject jsnComm = jsnArr.optJSONObject(i);
                                    Commodity comm = new Commodity(jsnComm, userId, ownIntegral,
                                                                    moreLink);
                                    commList.add(comm);
                                    result.setCommList(commList);
                                }
                            }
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
                // Plain headers; the body carries only userId.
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
                        // Status 200 is parsed and other statuses give an empty object.
                        JSONObject jsonObject = getJsonByStatusCode(context, statusCode, response);

                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
                        HDDevSyncDataResult result = new HDDevSyncDataResult();

                        if (isReturnOK(jsonObject)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {

                                List<DevSyncDataInfo> listResult = new ArrayList<DevSyncDataInfo>();

                                // devices is parsed only when its text form is non-empty;
                                // otherwise the sync list is set empty.
                                if (!TextUtils.isEmpty(data.optString("devices"))) {
                                    JSONArray array = data.getJSONArray("devices");
                                    for (int i = 0; i < array.length(); i++) {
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
            // Each DevSyncDataInfo becomes one entry; an empty list sends an empty devices array.
            for (DevSyncDataInfo info : devInfo) {
                JSONObject device = new JSONObject();
                // The barcode is sent under the devNo key together with class2.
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
                    // Starts as an empty object so non-200 replies skip parsing; the outcome is
                    // reported only through the error.
                    JSONObject resultJson = new JSONObject();
                    try {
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
                            // Sections are read only after a successful retCode; otherwise the
                            // empty result goes back with the error.
                            if (isReturnOK(tempJson)) {
                                Log.d("ASProtocol", "=====================================");
                                JSONObject jsnData = tempJson.optJSONObject("data");
                                // Each section is copied only when its key exists, so callers see
                                // only the sections the reply included.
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
                                // customization is attached to the commodity result, creating an
                                // empty HDCommResult first when goods did not provide one.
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
                            // The same result object goes to the callback whether or not sections
                            // were filled; the catch path reports null instead.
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
                // The body carries userId and the caller's dataTypes string, signed over the same
                // text.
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
            // Each cause becomes one entry of failCauses, in list order.
            for (String info : failCauses) {
                Log.d("HAHA", "info response = " + info);
                JSONObject device = new JSONObject();
                // Each cause is "code;description". Without a semicolon the whole string is the
                // code and the description is empty. For example "E1;Leak" gives failCode E1 and
                // failDesc Leak.
                if (info.indexOf(";") == -1) {
                    device.put("failCode", info);
                    device.put("failDesc", "");
                } else {
                    // Only the first two parts are used; "E1;" splits into one part, so temp[1]
                    // throws and the request ends as a 99998 parameter error.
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
            // Fields depend on which levels are filled: class1 alone; class1 and class2; or
            // class1, class2 and brand together with model and typeId. Any other combination, such
            // as an empty class1, posts an empty object.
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

                                // deviceLevel is optional and becomes "" when absent.
                                result.setDeviceLevel(data.optString("deviceLevel"));
                                // childList is required when data exists; each child becomes a
                                // DevManaulTypeInfo.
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



    public void saveDeviceManualInfo(final Context mContext, final String userAccount, final DevManaulTypeInfo info,
                                     final HCCallback<HDStringResult> callback) {

        HttpUtils.getInstance(mContext);

        JSONObject jsonBody = new JSONObject();
        HttpRequestManager.RequestTextCallback syncDevCallback;

        try {
            Log.d("HAHA", "======saveDeviceManualInfo=====" + info.getClass2());
            // The second-level class is sent as deviceName, together with the product number,
            // barcode, category and location.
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
                                // The three ids are joined with semicolons, for example
                                // "b1;d1;u1"; a missing field leaves an empty slot, such as
                                // "b1;;u1".
                                String dataString = bizId + ";" + deviceId + ";" + einsUrl;
                                saveDeviceManualResult.setValue(dataString);

                            }
                        }
                        callback.onResult(saveDeviceManualResult, error);
                    } catch (Exception e) {
                        dealwithJSONError(e, callback);
                    }
                }
            };

            HttpRequestManager.post(mContext,
                    ASUrl.getSaveUserDeviceUr(),
                    HttpUtils.getInstance(mContext).getSignedASHeaderArray(jsonBody.toString()),
                    entityBody,
                    syncDevCallback);
        } catch (Exception e) {
            dealwithRequestError(e, callback);
        }

    }


    public void saveDeviceEditInfo(final Context mContext, final DevManaulTypeInfo info,
                                   final HCCallback<HDStringResult> callback) {

        final HttpUtils utils = HttpUtils.getInstance(mContext);

        JSONObject jsonBody = new JSONObject();
        HttpRequestManager.RequestTextCallback syncDevCallback;

        try {
            // The edit body identifies the device by bizId and carries its new name, MAC, barcode,
            // location, category and buy time.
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
                        // Starts as an empty object so non-200 replies skip parsing and deviceId
                        // stays "".
                        JSONObject resultJson = new JSONObject();
                        if (statusCode == 200) {
                            resultJson = utils.parseToJson(response);
                        }

                        String deviceId = "";
                        if (ASProtocol.this.isReturnOK(resultJson)) {
                            // Reading deviceId has its own catch, so a missing data object only
                            // logs and leaves deviceId empty; the callback still gets the error.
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


    public void getRecommendCommdity(Context context, String userId, String isHome, String deviceId, String model, String typeId, final HCCallback<HDCommResult> hcCallback) {
        if (isValidationError(hcCallback)) {
            return;
        }


        HttpUtils.getInstance(context);


        // Shared with the callback; filled only on a successful retCode.
        final HDCommResult comResult = new HDCommResult();

        try {

            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {

                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {

                    JSONObject rootJson = null;
                    HDError error;

                    try {
                        rootJson = mHttpUtils.parseToJson(responseString);

                        // On success moreLink and the commodity array are read from data; a
                        // missing data object throws into the catch, which reports a null result.
                        if (isReturnOK(rootJson)) {
                            List<Commodity> comm = new ArrayList<Commodity>();
                            String moreLink = rootJson.optJSONObject("data").optString("moreLink");
                            comResult.setMoreLink(moreLink);

                            JSONArray jsonArray = rootJson.optJSONObject("data").optJSONArray("commodity");

                            // At most the first two commodities are kept; each receives the userId
                            // and moreLink.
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
            // An empty userId selects the route without a user; otherwise the per-user route.
            if (TextUtils.isEmpty(userId)) {
                isLoginURL = ASUrl.getRecommendCommdity();
            } else {
                isLoginURL = ASUrl.getRecommendCommdityByUserId();
            }


            JSONObject jsonBody = new JSONObject();

            // userId is put in the body on both routes; a null value drops the key.
            jsonBody.put("userId", userId);
            jsonBody.put("deviceId", deviceId);
            jsonBody.put("model", model);
            jsonBody.put("typeId", typeId);
            jsonBody.put("isHome", isHome);


            // Headers are signed over the same JSON text that becomes the entity.
            Header[] headers = mHttpUtils.getSignedASHeaderArray(jsonBody.toString());

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");


            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }
    }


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
                        // The parameter named mContext hides the field; this call parses with the
                        // Context passed in.
                        JSONObject resultJson = getJsonByStatusCode(mContext, statusCode, response);
                        HDError error = HDError.parseToHDError(resultJson, statusCode);
                        HDDevManualTypeResult deviceCategoryResult = new HDDevManualTypeResult();

                        if (ASProtocol.this.isReturnOK(resultJson)) {

                            JSONObject data = resultJson.optJSONObject("data");
                            if (data != null) {
                                List<DevManaulTypeInfo> listresult = new ArrayList<DevManaulTypeInfo>();
                                // childList is required when data exists; each child becomes a
                                // DevManaulTypeInfo in order.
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

                        // Only a 200 reply is parsed; the result sent back is always the empty
                        // HDBaseResult, with the outcome in the error.
                        if (200 == statusCode) {
                            resultJson = utils.parseToJson(response);
                        } else {
                            resultJson = new JSONObject();
                        }

                        HDError hdError = HDError.parseToHDError(resultJson, statusCode);

                        if (callback != null) {
                            callback.onResult(result, hdError);
                        }

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(result, HDError.parseJsonError(e.toString()));
                        }
                    }


                }
            };

            // Signed over the JSON text holding the MAC, wine type and temperature.
            HttpRequestManager.post(context,
                    ASUrl.saveWineUrl(),
                    HttpUtils.getInstance(context).getSignedASHeaderArray(object.toString()),
                    entity,
                    requestTextCallback);


        } catch (JSONException e) {
            // JSON and encoding failures while building are only printed; the callback is not
            // invoked on this path.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    public void getWineCabinetInfo(Context context, String mac, final HCCallback<HDWineCabinetInfo> callback) {

        HttpRequestManager.RequestTextCallback requestTextCallback =
                new HttpRequestManager.RequestTextCallback() {
                    @Override
                    public void onResult(int statusCode, Header[] headers, String response) {

                        try {
                            // Parses through the mContext field, while the request itself uses the
                            // context argument.
                            JSONObject resultJson = getJsonByStatusCode(mContext, statusCode, response);
                            HDError error = HDError.parseToHDError(resultJson, statusCode);

                            HDWineCabinetInfo result = new HDWineCabinetInfo();
                            WineCabinetInfo info = new WineCabinetInfo();
                            if (ASProtocol.this.isReturnOK(resultJson)) {
                                JSONObject data = resultJson.optJSONObject("data");
                                if (data != null) {

                                    // Both values come from data.microWineBox; a missing object or
                                    // field throws into dealwithJSONError.
                                    info.setWineType(data.getJSONObject("microWineBox").getInt("wineType"));
                                    info.setTemperature(data.getJSONObject("microWineBox").getDouble("temperature"));


                                }
                                // The WineCabinetInfo is attached whenever retCode reports
                                // success, even when data was absent and it stayed empty.
                                result.setMicroWineBox(info);

                            }
                            callback.onResult(result, error);
                        } catch (Exception e) {
                            dealwithJSONError(e, callback);
                        }
                    }
                };

        HttpRequestManager.get(context,
                ASUrl.getWineUrl(mac),
                HttpUtils.getInstance(context).getHeaderArray(),
                requestTextCallback);
    }

    public void sendVoiceDeviceControl(Context context, String userId, String familyId, int fromType, String textCmd, final HCCallback<HDVoiceReturnResult> hcCallback) {
        // Returns after isValidationError has reported the failure; the log text here is only a
        // trace message.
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
                    // Created for every reply so retCode and retInfo can be set even when no
                    // candidate list is parsed.
                    HDVoiceReturnResult hdVoiceReturnResult = new HDVoiceReturnResult();
                    try {
                        Log.i("voice-test", "statusCode=" + statusCode + ", responseString=" + responseString);
                        rootJson = mHttpUtils.parseToJson(responseString);
                        error = HDError.parseToHDError(rootJson, statusCode);
                        // retCode and retInfo are read with optString, so missing values become
                        // empty strings.
                        String retCode = rootJson.optString("retCode");
                        String retInfo = rootJson.optString("retInfo");
                        Log.e("voice-test", "retCode=" + retCode+", retInfo=" + retInfo);
                        // Only when retCode equals this literal is the candidate device list
                        // parsed; any other code skips straight to copying retCode and retInfo.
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

                            // Each candidate needs aliasName and class2; a missing field throws
                            // into the catch and the callback gets null.
                            for (int i = 0; i < jsonArrayCandidateDeviceList.length(); i++) {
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

                        // retCode and retInfo are copied onto the result for every parsed reply,
                        // whether or not candidates were read.
                        hdVoiceReturnResult.setRetInfo(retInfo);
                        hdVoiceReturnResult.setRetCode(retCode);
                        hcCallback.onResult(hdVoiceReturnResult, error);

                    } catch (Exception e) {
                        error = HDError.parseToHDError(rootJson, statusCode);
                        Log.i("voice-test", "catch-exception, error=" + error);
                        Log.e("voice-test", e.getMessage());
                        hcCallback.onResult(null, error);
                    }
                }
            };


            String isLoginURL = ASUrl.getVoiceControlUrl();
            // Plain headers; the body is not signed on this route.
            Header[] headers = utils.getHeaderArray();
            JSONObject jsonBody = new JSONObject();
            // userId is only logged; the body carries familyId, fromType and the command text.
            jsonBody.put("familyId", familyId);
            jsonBody.put("fromType", fromType);
            jsonBody.put("text", textCmd);
            Log.e("voice-test", "userId=" + userId + ", text=" + textCmd + ", familyId=" + familyId +",URL=" + isLoginURL);
            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");
            Log.i("voice-test", "sendVoiceDeviceControl, reqJson=" + jsonBody.toString() +",headers=" + headers);
            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }
    }

    public  void sendCortanaDeviceControl(Context context, String deviceId, String classByDeviceType, String intentTypeHere, String valueHere, final HCCallback<HDVoiceControl> hcCallback) {
        if (isValidationError(hcCallback)) {
            return;
        }

        final HttpUtils utils = HttpUtils.getInstance(context);

        // Shared with the callback; only intentResult is filled.
        final HDVoiceControl result = new HDVoiceControl();

        try {

            HttpRequestManager.RequestTextCallback callback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String responseString) {

                    JSONObject rootJson = null;
                    HDError error;

                    try {
                        rootJson = mHttpUtils.parseToJson(responseString);
                        // intentResult is read from data; a missing data object throws and the
                        // callback gets null with the parsed error.
                        JSONObject jsonData = rootJson.optJSONObject("data");

                        String intentResult = jsonData.optString("intentResult");

                        result.setIntentResult(intentResult);

                        // The error is derived after intentResult is set, so a reply with data
                        // always returns the filled result.
                        error = HDError.parseToHDError(rootJson, statusCode);
                        hcCallback.onResult(result, error);

                    } catch (Exception e) {
                        error = HDError.parseToHDError(rootJson, statusCode);
                        hcCallback.onResult(null, error);
                    }
                }
            };


            String isLoginURL = ASUrl.getCortanaControlUrl();
            Header[] headers = utils.getHeaderArray();
            JSONObject jsonBody = new JSONObject();
            // The parameters are sent under the capitalized keys DeviceId, DeviceType, SettingType
            // and SettingValue.
            jsonBody.put("DeviceId", deviceId);
            jsonBody.put("DeviceType", classByDeviceType);
            jsonBody.put("SettingType",intentTypeHere);
            jsonBody.put("SettingValue",valueHere);

            HttpEntity entityBody = new StringEntity(jsonBody.toString(), "utf-8");

            HttpRequestManager.post(mContext, isLoginURL, headers, entityBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (hcCallback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                hcCallback.onResult(null, error);
            }
        }


    }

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
                        // Only a successful retCode builds an HDItemInfo from data; otherwise the
                        // callback gets null with the error.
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
            // GET with plain headers and no body, sent through mContext.
            Header[] headers = mHttpUtils.getHeaderArray();
            HttpRequestManager.get(mContext, url, headers, tempCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998", e.getMessage());
                callback.onResult(null, error);
            }
        }
        
    }
    
    public void joinDeviceInHome(Context mContext, long homeId, String userId, String ssid, String source, DeviceJoinInfo devInfo, HomDevInfo homeDevInfo, final HCCallback<HDFailedIdsResult> callback) {

        // Returns after isValidationError has reported the failure; nothing is built or sent.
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
                    error = HDError.parseToHDError(tempJson, statusCode);
                    // bizId, barcode and einsUrl from data are copied into a DeviceJoinInfo on the
                    // result; a missing data object throws and the callback gets null.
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
                Log.d("joinDeviceInHome", "code：" + error.getCode() + "info：" + error.getInfo());
            }
        };
        
        try {
            String url = ASUrl.getHomUrl(ASUrl.UrlType.DEVICE_JOIN_FAMILY, homeId, userId);
            // Body is {source, SSID, deviceInfo:{bizId, prodNo, barcode, deviceName, local},
            // device:{id, mac, name, attrs, type, version, location}}; the device object follows
            // the same layout as joinDevInHome's list entries.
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
            locationJson.put("longitude",
                    homeDevInfo.getLongitude() == null ? "" : homeDevInfo.getLongitude());
            locationJson.put("latitude", homeDevInfo.getLatitude() == null ? "" : homeDevInfo.getLatitude());
            locationJson.put("cityCode", homeDevInfo.getCityCode());
            device.put("location", locationJson);
            
            devices.put("device", device);

            HttpEntity entity = new StringEntity(devices.toString(), "utf-8");
            Log.d("ASProtocol", "joinDevInHome url=" + url + "entity=" +devices.toString());
            // Signed over the exact text used for the entity, unlike joinDevInHome, which sends
            // plain headers.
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
        // Plain headers; the caller's callback handles the reply directly.
        Header[] headers = HttpUtils.getInstance(ctx).getHeaderArray();
        StringEntity se = null;
        try {
            // The caller's JSON text is sent as is; an encoding failure leaves se null and the
            // post still goes out with no body.
            se = new StringEntity(reportJson, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ASUrl.getUserUrl(ASUrl.UrlType.REG007_UPLOAD);

        // The URL comes from REG007_UPLOAD and takes no ids.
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
                    // Parses whatever the status code; a parse failure sends the callback null
                    // with an error from null JSON.
                    json = mHttpUtils.parseToJson(response);
                    // parserJson receives data, possibly null, before the error is derived; an
                    // exception there makes the callback get null.
                    result.parserJson(json.optJSONObject("data"));
                    error = HDError.parseToHDError(json, statusCode);
                    callback.onResult(result, error);
                } catch (Exception e) {
                    error = HDError.parseToHDError(json, statusCode);
                    callback.onResult(null, error);
                }
            }
            
        };
        // The channel, screen sizes, system and version all go in the body; version and system are
        // passed through unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", appChannel);
            jsonObject.put("hdpi", hdpi);
            jsonObject.put("system", system);
            jsonObject.put("version", version);
            jsonObject.put("wdpi", wdpi);
            se = new StringEntity(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Signed over jsonObject even when building the entity failed, in which case se is null
        // and the post carries no body.
        Header[] headers = HttpUtils.getInstance(ctx).getSignedASHeaderArray(jsonObject.toString());
        HttpRequestManager.post(ctx, url, headers, se, locCallback);
        
    }

    public void getUserSignDetail(Context ctx, HttpRequestManager.RequestTextCallback callback) {
        // The sign-in requests below are thin wrappers: plain headers, a URL from getUserUrl, and
        // the caller's raw callback handling the reply.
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
        // POST with no body; the route alone names the action.
        HttpRequestManager.post(ctx, url, headers, null, callback);
    }
    
    public void getAppLatestVersion(Context ctx, String params, HttpRequestManager.RequestTextCallback callback) {
        // params is both signed and sent as the body, so the signature covers exactly the posted
        // text.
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
                        // Unlike most handlers here, data is read without checking retCode; when
                        // present, productInfo becomes the single list entry.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            List<DevManaulTypeInfo> listResult = new ArrayList<DevManaulTypeInfo>();
                            // optJSONObject gives null when productInfo is absent, and that null
                            // is passed to the DevManaulTypeInfo constructor.
                            JSONObject obj =   data.optJSONObject("productInfo");
                            DevManaulTypeInfo typeResult = new DevManaulTypeInfo(obj);
                            listResult.add(typeResult);
                            result.setManualDevInfo(listResult);
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    } catch (Exception e) {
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
        
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        JSONObject requestJson = new JSONObject();
        
        try {
            // accType 0 and loginType 1 are fixed for this login flow; only the account, password
            // and uuid vary.
            requestJson.put("accType", 0);
            requestJson.put("loginId", userAcc);
            requestJson.put("loginType", 1);
            requestJson.put("password", password);
            requestJson.put("uuid", uuid);
            
            HttpEntity entity = new StringEntity(requestJson.toString(), "utf-8");
            // Sent with postHttps through mContext, with headers signed over the body.
            HttpRequestManager.postHttps(mContext, ASUrl.scannerLogin(),
                    utils.getSignedASHeaderArray(requestJson.toString()), entity, new HttpRequestManager.RequestTextCallback() {
                        @Override
                        public void onResult(int statusCode, Header[] headers, String response) {
                            try {
                                HDLoginScanResult result = new HDLoginScanResult();
                                JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                                
                                // confirm is required once retCode reports success; getInt throws
                                // if it is missing or not a number.
                                if (isReturnOK(jsonObject)) {
                                    JSONObject subJson = jsonObject.optJSONObject("data");
                                    result.setConfirm(subJson.getInt("confirm"));
                                    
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
    
    public void scannerLoginSure(Context context, String uuid, final HCCallback<HDLoginScanResult> callback) {
        
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        JSONObject requestJson = new JSONObject();
        
        try {
            // The body holds only the uuid of the scanned session.
            requestJson.put("uuid", uuid);
            
            HttpEntity entity = new StringEntity(requestJson.toString(), "utf-8");
            HttpRequestManager.post(mContext, ASUrl.scannerLoginSure(),
                    utils.getSignedASHeaderArray(requestJson.toString()), entity, new HttpRequestManager.RequestTextCallback() {
                        @Override
                        public void onResult(int statusCode, Header[] headers, String response) {
                            try {
                                HDLoginScanResult result = new HDLoginScanResult();
                                JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                                
                                // The result is never filled here; the outcome is carried by the
                                // error alone.
                                if (isReturnOK(jsonObject)) {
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
        
        HttpUtils utils = HttpUtils.getInstance(mContext);
        
        try {
            HttpRequestManager.RequestTextCallback requestCallback = new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    try {
                        // Status 200 is parsed; the callback always gets a null result with the
                        // derived error.
                        JSONObject jsonObject = getJsonByStatusCode(mContext, statusCode, response);
                        
                        HDError error = HDError.parseToHDError(jsonObject, statusCode);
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
            
            // The JSON text is gzip-compressed and Base64-encoded, and the same encoded text is
            // signed, so the body is a Base64 string rather than JSON; any failure here is only
            // printed.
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
        // null or empty input is returned unchanged, with no compression.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // GZIPOutputStream wraps an in-memory buffer, so nothing is written to disk or the
        // network.
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        // close must come before toByteArray: it finishes the deflate stream and writes the GZIP
        // trailer, without which the bytes would be incomplete.
        gzip.close();
        
        // Base64 output is plain ASCII, so turning it into a String with UTF-8 loses nothing.
        return new String(Base64.encodeBase64(out.toByteArray()), "utf-8");
    }
}
