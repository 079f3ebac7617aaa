/*
 * Sends bind-flow tracking events for one device to UpEventTrace, built from data stored under a
 * per-device key. getInstance keeps one cached instance and rebuilds it, reloading storage,
 * whenever a different deviceId is asked for. The constructor fills traceID and the shared
 * gioBasePoint map once. The four step methods each send traceID plus four base fields under their
 * own event id, while gioTraceBindingResult adds prizeType and netStatus to gioBasePoint and sends
 * the whole map.
 */
package com.galdarix.uhome.nebula.device.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QCGioTrace {
    /**
     * Holds the cached tracker; getInstance replaces it whenever it is called with a different
     * deviceId.
     */
    private static QCGioTrace instance;

    /**
     * Stays NO_VALUE unless the stored JSON has a non-empty "traceID".
     */
    private String traceID = NO_VALUE;

    /**
     * Placeholder written into every event field whose source value is empty or missing.
     */
    private static final String NO_VALUE = "novalue";

    private static final String IS_QC_BIND = "1";

    private static final String BIND_IN_DETAIL_PAGE = "1";
    private static final String BIND_TYPE_DETAIL_BLE_AND_SOFT_AP = "7";
    private static final String NET_BLE = "BLE";

    public static String BIND_WITHOUT_WIFI_SUCCESS = "2";
    public static String UPDATE_ROUTER_INFO_SUCCESS = "4";
    private static final String NETWORK_TYPE_NONE = "0";
    private static final String NETWORK_TYPE_MOBILE = "2";
    private static final String NETWORK_TYPE_WIFI = "1";

    public static String RESULT_CODE_SUCCESS = "00000";

    private static final String NOT_SWITCH = "0";

    private String UP_STORAGE_DEVICE_ID_KEY_PREFIX = "binding-deviceId-";
    /**
     * Filled once by getTraceInfoFromUpStorage. gioTraceBindingResult writes prizeType and
     * netStatus into this same map, so those keys stay in it for later binding-result events on
     * the same instance.
     */
    private Map<String, Object> gioBasePoint = new HashMap<>();
    private String deviceId;

    /**
     * Event ids passed to UpEventTrace.trace; each trace method sends under exactly one of them.
     */
    private String EVENT_ID_QC_CONNECT_START="MB36140";
    private String EVENT_ID_QC_BIND_END="MB36141";
    private String EVENT_ID_UPDATE_ROUTER_INFO_START="MB36142";
    private String EVENT_ID_UPDATE_ROUTER_INFO_END="MB36143";
    private String EVENT_ID_BINDING_RESULT="MB35895";

    private QCGioTrace(String deviceId) {
        this.deviceId = deviceId;
        // Storage is read only here, so data stored later under this device's key is not seen
        // until getInstance builds a new instance.
        getTraceInfoFromUpStorage();
    }

    /**
     * Returns the same instance while the deviceId matches; a different id gets a new instance
     * built from that device's stored data.
     */
    public static QCGioTrace getInstance(String deviceId){
        // TextUtils.equals treats two nulls as equal. Example: getInstance("A") twice returns one
        // object, getInstance("B") builds a new one, and a later getInstance("A") rebuilds from
        // storage again.
        if (instance == null || !TextUtils.equals(instance.deviceId, deviceId)) {
            instance = new QCGioTrace(deviceId);
        }

        return instance;
    }

    /**
     * 获取绑定过程中多次用到的参数
     * */
    private void getTraceInfoFromUpStorage() {
        UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
        // Example: deviceId "123" gives the key "binding-deviceId-123".
        String keyName = UP_STORAGE_DEVICE_ID_KEY_PREFIX + deviceId;
        if (null != upStorage) {
            // If storage is absent or the value is null or empty, nothing is loaded: gioBasePoint
            // stays empty and traceID stays NO_VALUE.
            String upStorageString = upStorage.getMemoryString(keyName, null);
            if (!TextUtils.isEmpty(upStorageString)) {
                try {
                    JSONObject jsonObject = new JSONObject(upStorageString);
                    // optString returns "" for an absent key, so missing and empty values both
                    // become NO_VALUE, here and in each stored field below.
                    traceID = TextUtils.isEmpty(jsonObject.optString("traceID")) ? NO_VALUE :
                            jsonObject.optString("traceID");
                    gioBasePoint.put("entranceL2", TextUtils.isEmpty(jsonObject.optString("entranceL2")) ?
                            NO_VALUE : jsonObject.optString("entranceL2"));
                    gioBasePoint.put("bindtype", TextUtils.isEmpty(jsonObject.optString("bindtype")) ? NO_VALUE :
                            jsonObject.optString("bindtype"));
                    // These two fields are fixed values and do not come from storage.
                    gioBasePoint.put("bindtypeDetail", BIND_TYPE_DETAIL_BLE_AND_SOFT_AP);
                    gioBasePoint.put("net", NET_BLE);
                    gioBasePoint.put("appTypeCode", TextUtils.isEmpty(jsonObject.optString("appTypeCode")) ? NO_VALUE :
                            jsonObject.optString("appTypeCode"));
                    gioBasePoint.put("devicetype", TextUtils.isEmpty(jsonObject.optString("devicetype")) ? NO_VALUE :
                            jsonObject.optString("devicetype"));
                    gioBasePoint.put("model", TextUtils.isEmpty(jsonObject.optString("model")) ? NO_VALUE :
                            jsonObject.optString("model"));
                    gioBasePoint.put("devno", TextUtils.isEmpty(jsonObject.optString("devno")) ? NO_VALUE :
                            jsonObject.optString("devno"));

                    // Fixed fields as well. Note that activity_type is copied from the stored
                    // "resType" key, while res_type is always NO_VALUE.
                    gioBasePoint.put("wifiSSIDEqual", NO_VALUE);
                    gioBasePoint.put("wifiBandDual", NO_VALUE);
                    gioBasePoint.put("res_type", NO_VALUE);
                    gioBasePoint.put("play_type", "1");
                    gioBasePoint.put("activity_type", TextUtils.isEmpty(jsonObject.optString("resType")) ?
                            NO_VALUE : jsonObject.optString("resType"));
                    gioBasePoint.put("actionType", "1");
                    gioBasePoint.put("switch_type", NOT_SWITCH);
                    gioBasePoint.put("role_type", TextUtils.isEmpty(jsonObject.optString("role_type")) ?
                            NO_VALUE : jsonObject.optString("role_type"));
                    gioBasePoint.put("deviceid", TextUtils.isEmpty(jsonObject.optString("deviceid")) ?
                            NO_VALUE : jsonObject.optString("deviceid"));
                    gioBasePoint.put("eventsource", TextUtils.isEmpty(jsonObject.optString("eventsource")) ?
                            NO_VALUE : jsonObject.optString("eventsource"));
                } catch (JSONException e) {
                    // Only the JSONObject constructor throws here, before any put. Malformed JSON
                    // therefore leaves the map empty and traceID at NO_VALUE.
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * QC 设备绑定(开始)
     */
    public void gioTraceQCConnectStart() {
        //统计相关
        Map<String, Object> gioEventParams = new HashMap<>();
        // The null checks cover the empty map left when nothing was loaded, so each field still
        // gets NO_VALUE.
        gioEventParams.put("traceID", traceID);
        gioEventParams.put("appTypeCode", gioBasePoint.get("appTypeCode") == null ? NO_VALUE :
                gioBasePoint.get("appTypeCode"));
        gioEventParams.put("devicetype", gioBasePoint.get("devicetype") == null ? NO_VALUE :
                gioBasePoint.get("devicetype"));
        gioEventParams.put("model", gioBasePoint.get("model") == null ? NO_VALUE :
                gioBasePoint.get("model"));
        gioEventParams.put("devno", gioBasePoint.get("devno") == null ? NO_VALUE :
                gioBasePoint.get("devno"));

        UpEventTrace.trace(EVENT_ID_QC_CONNECT_START, gioEventParams);
    }

    /**
     * qc接口绑定设备(完成)
     */
    public void gioTraceQCBindEnd(String result) {
        //统计相关
        Map<String, Object> gioEventParams = new HashMap<>();
        gioEventParams.put("traceID", traceID);
        // A null or empty result becomes NO_VALUE; any other value, such as RESULT_CODE_SUCCESS
        // "00000", is sent unchanged.
        gioEventParams.put("result", TextUtils.isEmpty(result) ? NO_VALUE : result);
        gioEventParams.put("appTypeCode", gioBasePoint.get("appTypeCode") == null ? NO_VALUE :
                gioBasePoint.get("appTypeCode"));
        gioEventParams.put("devicetype", gioBasePoint.get("devicetype") == null ? NO_VALUE :
                gioBasePoint.get("devicetype"));
        gioEventParams.put("model", gioBasePoint.get("model") == null ? NO_VALUE :
                gioBasePoint.get("model"));
        gioEventParams.put("devno", gioBasePoint.get("devno") == null ? NO_VALUE :
                gioBasePoint.get("devno"));

        UpEventTrace.trace(EVENT_ID_QC_BIND_END, gioEventParams);
    }

    /**
     * 更新路由器信息&设置设备参数(开始)
     */
    public void gioTraceUpdateRouterInfoStart() {
        //统计相关
        Map<String, Object> gioEventParams = new HashMap<>();
        gioEventParams.put("traceID", traceID);
        gioEventParams.put("appTypeCode", gioBasePoint.get("appTypeCode") == null ? NO_VALUE :
                gioBasePoint.get("appTypeCode"));
        gioEventParams.put("devicetype", gioBasePoint.get("devicetype") == null ? NO_VALUE :
                gioBasePoint.get("devicetype"));
        gioEventParams.put("model", gioBasePoint.get("model") == null ? NO_VALUE :
                gioBasePoint.get("model"));
        gioEventParams.put("devno", gioBasePoint.get("devno") == null ? NO_VALUE :
                gioBasePoint.get("devno"));

        UpEventTrace.trace(EVENT_ID_UPDATE_ROUTER_INFO_START, gioEventParams);
    }

    /**
     * 更新路由器信息&设置设备参数(完成)
     */
    public void gioTraceUpdateRouterInfoEnd(String result) {
        //统计相关
        Map<String, Object> gioEventParams = new HashMap<>();
        gioEventParams.put("traceID", traceID);
        // Same result handling as gioTraceQCBindEnd. Apart from the event id, this method builds
        // the same fields.
        gioEventParams.put("result", TextUtils.isEmpty(result) ? NO_VALUE : result);
        gioEventParams.put("appTypeCode", gioBasePoint.get("appTypeCode") == null ? NO_VALUE :
                gioBasePoint.get("appTypeCode"));
        gioEventParams.put("devicetype", gioBasePoint.get("devicetype") == null ? NO_VALUE :
                gioBasePoint.get("devicetype"));
        gioEventParams.put("model", gioBasePoint.get("model") == null ? NO_VALUE :
                gioBasePoint.get("model"));
        gioEventParams.put("devno", gioBasePoint.get("devno") == null ? NO_VALUE :
                gioBasePoint.get("devno"));

        UpEventTrace.trace(EVENT_ID_UPDATE_ROUTER_INFO_END, gioEventParams);
    }

    /**
     * 绑定结果统计
     */
    public void gioTraceBindingResult(Context context, String prizeType) {
        //统计相关

        gioBasePoint.put("prizeType", TextUtils.isEmpty(prizeType) ? NO_VALUE : prizeType);
        // netStatus is computed at call time from the context's current connection, not cached
        // from construction.
        gioBasePoint.put("netStatus", getNetStatus(context));
        // Sends the shared map itself, with every base field plus prizeType and netStatus.
        UpEventTrace.trace(EVENT_ID_BINDING_RESULT, gioBasePoint);

    }

    /**
     * Maps the connectivity type to a tracking code. Wi-Fi gives "1", mobile gives "2", and any
     * other type, or the -1 from getNetworkType, gives "0".
     */
    private String getNetStatus(Context contextGioH5) {
        int selfNetType = getNetworkType(contextGioH5);

        if (selfNetType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        } else if (selfNetType == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE_MOBILE;
        } else {
            return NETWORK_TYPE_NONE;
        }
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when the context or
     * service is null or no network is connected.
     */
    private int getNetworkType(Context contextGioH5) {
        if (contextGioH5 == null) {
            return -1;
        }
        //当前只是统计手机的网络类型，不统计当前接入wifi的网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) contextGioH5.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo selfNetInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that is not connected is reported as -1, the same as having none.
        if (selfNetInfo != null && selfNetInfo.isConnected()) {
            return selfNetInfo.getType();
        } else {
            return -1;
        }
    }
}
