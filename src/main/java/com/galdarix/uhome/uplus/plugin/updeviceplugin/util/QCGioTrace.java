/*
 * Sends tracking events for a device's quick-connect binding through UpEventTrace. One instance,
 * for the most recently requested device id, is kept in a static field; building it reads that
 * device's binding record from UpStorage memory into traceID and a shared map of base fields. The
 * four start and end events each build a fresh map of traceID plus app type, device type, model
 * and device number, using novalue where the record gave nothing. The binding result event instead
 * adds prize type and network status to the shared map and sends that map itself.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.util;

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
     * Placeholder sent for any field with no data.
     */
    private static final String NO_VALUE = "novalue";
    private static final String NOT_SWITCH = "0";
    private static final String IS_QC_BIND = "1";
    private static final String BIND_IN_DETAIL_PAGE = "1";
    private static final String NETWORK_TYPE_NONE = "0";
    private static final String NETWORK_TYPE_WIFI = "1";
    private static final String NETWORK_TYPE_MOBILE = "2";
    private static final String NET_BLE = "BLE";
    private static final String BIND_TYPE_DETAIL_BLE_AND_SOFT_AP = "7";

    /**
     * Stays NO_VALUE unless the stored record holds a non-empty traceID.
     */
    private String traceID = NO_VALUE;
    private String deviceId;

    // 绑定成功的结果码
    public static String RESULT_CODE_SUCCESS = "00000";
    public static String BIND_WITHOUT_WIFI_SUCCESS = "2";
    public static String UPDATE_ROUTER_INFO_SUCCESS = "4";
    private String UP_STORAGE_DEVICE_ID_KEY_PREFIX = "binding-deviceId-";

    /**
     * Holds only the instance for the last requested device id; asking for another id replaces it.
     */
    private static QCGioTrace instance;

    private QCGioTrace(String deviceId) {
        this.deviceId = deviceId;
        // Runs after the field initializers, so gioBasePoint, though declared further down,
        // already exists here.
        getTraceInfoFromUpStorage();
    }

    /**
     * Returns the same instance while the deviceId matches; a different id gets a new instance
     * built from that device's stored data.
     */
    public static QCGioTrace getInstance(String deviceId) {
        if (instance == null || !TextUtils.equals(instance.deviceId, deviceId)) {
            instance = new QCGioTrace(deviceId);
        }
        return instance;
    }

    private void getTraceInfoFromUpStorage() {
        final UpStorage upStorage = UpStorageInjection.INSTANCE.getStorage();
        // For device id abc the key read is binding-deviceId-abc.
        String upStorageKey = UP_STORAGE_DEVICE_ID_KEY_PREFIX + deviceId;
        String traceInfo = "";
        if (upStorage != null) {
            traceInfo = upStorage.getMemoryString(upStorageKey, null); // 从内存中获取数据。
            // A missing or empty record leaves traceID at NO_VALUE and gioBasePoint empty.
            if (!TextUtils.isEmpty(traceInfo)) {
                //将json字符串转为json对象
                JSONObject jsonObject = null;
                try {
                    // Only the JSONObject constructor can throw here, since optString returns an
                    // empty string for absent keys; an unparseable record therefore leaves every
                    // field unset.
                    jsonObject = new JSONObject(traceInfo);
                    traceID = TextUtils.isEmpty(jsonObject.optString("traceID")) ? NO_VALUE : jsonObject.optString("traceID");

                    // Copied fields fall back to NO_VALUE when absent or empty, while
                    // bindtypeDetail, net, play_type, actionType, switch_type and the Wi-Fi fields
                    // get fixed values regardless of the record.
                    gioBasePoint.put("entranceL2", TextUtils.isEmpty(jsonObject.optString("entranceL2")) ? NO_VALUE : jsonObject.optString("entranceL2"));
                    gioBasePoint.put("bindtype", TextUtils.isEmpty(jsonObject.optString("bindtype")) ? NO_VALUE : jsonObject.optString("bindtype"));
                    gioBasePoint.put("bindtypeDetail", BIND_TYPE_DETAIL_BLE_AND_SOFT_AP);
                    gioBasePoint.put("net", NET_BLE);
                    gioBasePoint.put("appTypeCode", TextUtils.isEmpty(jsonObject.optString("appTypeCode")) ? NO_VALUE : jsonObject.optString("appTypeCode"));
                    gioBasePoint.put("devicetype", TextUtils.isEmpty(jsonObject.optString("devicetype")) ? NO_VALUE : jsonObject.optString("devicetype"));
                    gioBasePoint.put("model", TextUtils.isEmpty(jsonObject.optString("model")) ? NO_VALUE : jsonObject.optString("model"));
                    gioBasePoint.put("devno", TextUtils.isEmpty(jsonObject.optString("devno")) ? NO_VALUE : jsonObject.optString("devno"));
                    gioBasePoint.put("wifiSSIDEqual", NO_VALUE);
                    gioBasePoint.put("wifiBandDual", NO_VALUE);
                    gioBasePoint.put("res_type", NO_VALUE);
                    gioBasePoint.put("play_type", IS_QC_BIND);
                    // activity_type is filled from the record's resType key, whereas res_type
                    // above is always NO_VALUE.
                    gioBasePoint.put("activity_type", TextUtils.isEmpty(jsonObject.optString("resType")) ? NO_VALUE : jsonObject.optString("resType"));
                    gioBasePoint.put("actionType", IS_QC_BIND);
                    gioBasePoint.put("switch_type", NOT_SWITCH);
                    gioBasePoint.put("role_type", TextUtils.isEmpty(jsonObject.optString("role_type")) ? NO_VALUE : jsonObject.optString("role_type"));
                    gioBasePoint.put("deviceid", TextUtils.isEmpty(jsonObject.optString("deviceid")) ? NO_VALUE : jsonObject.optString("deviceid"));
                    gioBasePoint.put("eventsource", TextUtils.isEmpty(jsonObject.optString("eventsource")) ? NO_VALUE : jsonObject.optString("eventsource"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Shared base fields, filled once at construction and later extended by gioTraceBindingResult.
     */
    private Map<String, Object> gioBasePoint = new HashMap<>();

    // 快连开始连接
    private String EVENT_ID_QC_CONNECT_START = "MB36140";

    /**
     * The null checks cover instances built without a record, where gioBasePoint has none of these
     * keys.
     */
    public void gioTraceQCConnectStart() {
        Map<String, Object> map = new HashMap<>();
        map.put("traceID", traceID);
        map.put("appTypeCode", gioBasePoint.get("appTypeCode") != null ? gioBasePoint.get("appTypeCode") : NO_VALUE);
        map.put("devicetype", gioBasePoint.get("devicetype") != null ? gioBasePoint.get("devicetype") : NO_VALUE);
        map.put("model", gioBasePoint.get("model") != null ? gioBasePoint.get("model") : NO_VALUE);
        map.put("devno", gioBasePoint.get("devno") != null ? gioBasePoint.get("devno") : NO_VALUE);
        UpEventTrace.trace(EVENT_ID_QC_CONNECT_START, map);
    }

    // 快连绑定结束
    private String EVENT_ID_QC_BIND_END = "MB36141";

    /**
     * An empty or null result is sent as novalue.
     */
    public void gioTraceQCBindEnd(String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("traceID", traceID);
        map.put("result", TextUtils.isEmpty(result) ? NO_VALUE : result);
        map.put("appTypeCode", gioBasePoint.get("appTypeCode") != null ? gioBasePoint.get("appTypeCode") : NO_VALUE);
        map.put("devicetype", gioBasePoint.get("devicetype") != null ? gioBasePoint.get("devicetype") : NO_VALUE);
        map.put("model", gioBasePoint.get("model") != null ? gioBasePoint.get("model") : NO_VALUE);
        map.put("devno", gioBasePoint.get("devno") != null ? gioBasePoint.get("devno") : NO_VALUE);
        UpEventTrace.trace(EVENT_ID_QC_BIND_END, map);
    }

    // 更新路由信息开始
    private String EVENT_ID_UPDATE_ROUTER_INFO_START = "MB36142";

    /**
     * Same payload shape as gioTraceQCConnectStart under its own event id.
     */
    public void gioTraceUpdateRouterInfoStart() {
        Map<String, Object> map = new HashMap<>();
        map.put("traceID", traceID);
        map.put("appTypeCode", gioBasePoint.get("appTypeCode") != null ? gioBasePoint.get("appTypeCode") : NO_VALUE);
        map.put("devicetype", gioBasePoint.get("devicetype") != null ? gioBasePoint.get("devicetype") : NO_VALUE);
        map.put("model", gioBasePoint.get("model") != null ? gioBasePoint.get("model") : NO_VALUE);
        map.put("devno", gioBasePoint.get("devno") != null ? gioBasePoint.get("devno") : NO_VALUE);
        UpEventTrace.trace(EVENT_ID_UPDATE_ROUTER_INFO_START, map);
    }

    // 更新路由信息结束
    private String EVENT_ID_UPDATE_ROUTER_INFO_END = "MB36143";

    /**
     * Same payload shape as gioTraceQCBindEnd, with the result defaulting to novalue, under the
     * router-info end event id.
     */
    public void gioTraceUpdateRouterInfoEnd(String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("traceID", traceID);
        map.put("result", TextUtils.isEmpty(result) ? NO_VALUE : result);
        map.put("appTypeCode", gioBasePoint.get("appTypeCode") != null ? gioBasePoint.get("appTypeCode") : NO_VALUE);
        map.put("devicetype", gioBasePoint.get("devicetype") != null ? gioBasePoint.get("devicetype") : NO_VALUE);
        map.put("model", gioBasePoint.get("model") != null ? gioBasePoint.get("model") : NO_VALUE);
        map.put("devno", gioBasePoint.get("devno") != null ? gioBasePoint.get("devno") : NO_VALUE);
        UpEventTrace.trace(EVENT_ID_UPDATE_ROUTER_INFO_END, map);
    }

    // 绑定结果
    private String EVENT_ID_BINDING_RESULT = "MB35895";

    /**
     * Writes prizeType and netStatus into the shared map, so they stay for later calls on this
     * instance, and sends the whole map; traceID lives in its own field and is not in this
     * payload.
     */
    public void gioTraceBindingResult(Context context, String prizeType) {

        gioBasePoint.put("prizeType", prizeType);
        gioBasePoint.put("netStatus", getNetStatus(context));

        UpEventTrace.trace(EVENT_ID_BINDING_RESULT, gioBasePoint);
    }

    /**
     * Maps the raw type to tracking codes: mobile gives 2, Wi-Fi gives 1, and anything else,
     * including -1 for no connection, gives 0.
     */
    private String getNetStatus(Context context) {
        String netStatus = NETWORK_TYPE_NONE; // 联网结果
        final int networkType = getNetworkType(context);
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            netStatus = NETWORK_TYPE_MOBILE;
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            netStatus = NETWORK_TYPE_WIFI;
        }
        return netStatus;
    }

    /**
     * Returns -1 when the context is null, the connectivity service is unavailable, or there is no
     * connected active network; otherwise the ConnectivityManager type constant.
     */
    private int getNetworkType(Context context) {
        int netType = -1;
        if (context != null) {
            final ConnectivityManager systemService =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService == null) {
                return netType;
            }
            final NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return netType;
            }
            netType = activeNetworkInfo.getType();
        }
        return netType;
    }

}
