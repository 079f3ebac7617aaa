/*
 * Sends DI trace events for each step of a batch bind: search start, temporary device discovery,
 * batch bind request, network info sent to a module, ZigBee batch bind, bind result, single device
 * bind, and stop or finish. All events share one cached trace id. reportSearchStart refreshes that
 * id, taking it from the scan config's ZigBee filter when one is present, and later reports reuse
 * it, so search start is expected to open each session. reportSearchStart also clears the
 * per-device table that reportTempDeviceInfo uses to send each discovery once. Each event carries
 * the same system, sub-system, token and SDK version fields.
 */
package com.galdarix.uhome.usdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindCodeResultDto;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindResultDto;
import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceEntity;
import com.galdarix.uhome.trace.exception.CallTraceSDKException;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;
import com.galdarix.uhome.usdk.scanner.ScanConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 批量配网阶段的 DI 埋点上报。
 */
public class BindTraceReporter {

    /** traceId 缓存，各埋点共用 */
    private static String cachedTraceId;

    /**
     * Keyed by temporary device id; a true entry means that device's discovery event was already
     * sent since the last search start.
     */
    private static final Map<String, Boolean> reportedDeviceIds = new ConcurrentHashMap<String, Boolean>();

    // ============ 固定标识常量 ============
    public static final String defaultCode = "00000";

    private static final String subSysBatchBind = "batchBindSDK";

    /**
     * A null error and error code 0 both map to defaultCode "00000". Any other code becomes its
     * decimal string, so code 4001 gives "4001".
     */
    private static String getErrorCode(uSDKError error) {
        String code;
        if (error == null) {
            code = defaultCode;
        } else {
            code = "" + error.getCode();
        }
        if (!"0".equals(code)) {
            return code;
        }
        return defaultCode;
    }

    /**
     * Without refresh, a non-empty cached id is returned unchanged. With refresh, or when nothing
     * is cached, the ZigBee filter's trace id is used if present, otherwise a new "bind" trace is
     * created. Either way, the result replaces the cache.
     */
    private static String resolveTraceId(ScanConfig scanConfig, boolean refresh) {
        if (!refresh && !TextUtils.isEmpty(cachedTraceId)) {
            return cachedTraceId;
        }

        String traceId = null;
        if (scanConfig != null && scanConfig.getZigbeeFilter() != null) {
            traceId = scanConfig.getZigbeeFilter().getTraceId();
        }

        if (TextUtils.isEmpty(traceId)) {
            traceId = Trace.createTrace("bind").getTraceId();
        }

        cachedTraceId = traceId;
        return traceId;
    }

    /**
     * Opens a new session. Clearing the table lets devices found in an earlier search be reported
     * again, and refresh true replaces the cached trace id before the event is sent.
     */
    public static void reportSearchStart(uSDKError error, ScanConfig scanConfig) {
        // 每次开始都重置去重表
        reportedDeviceIds.clear();

        final String code = getErrorCode(error);
        final String ipm = toZigbeeFilterJson(scanConfig);

        String traceId = resolveTraceId(scanConfig, true);

        // Only CallTraceSDKException is caught; it is printed and not passed on, so a trace
        // failure doesn't reach the caller. The same pattern recurs in every report below.
        try {
            TraceEntity.newBuilder(startDevSearchEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setIpm(ipm)
                    .add(subSysKey, subSysBatchBind)
                    .add(mdlKey, String.format("%s|%s", Build.BRAND, Build.MODEL))
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends at most one discovery event per temporary id per session. The id is marked before the
     * event is built, so a failed send is not retried.
     */
    public static void reportTempDeviceInfo(ConfigurableDeviceInfo device) {
        if (device == null) {
            return;
        }
        String deviceTmpId = device.getDeviceTmpId();
        Boolean existed = reportedDeviceIds.get(deviceTmpId);
        if (existed != null && existed) {
            return;
        }
        reportedDeviceIds.put(deviceTmpId, true);

        final String ipm = toDeviceInfoJson(device);

        // With a null scan config and no refresh, the session id is reused; if none is cached yet,
        // a fresh bind trace is created and cached.
        String traceId = resolveTraceId(null, false);
        try {
            TraceEntity.newBuilder(tempDevInfoNotifyEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setIpm(ipm)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request ids go out as the ipm JSON array and the service results as rrt, with an empty
     * rrt when results is null.
     */
    public static void reportBindDeviceBatch(uSDKError error, String[] requestIds,
                                             List<ServiceBindCodeResultDto> results) {
        final String code = getErrorCode(error);
        String traceId = resolveTraceId(null, false);

        final String ipm = JSONArray.toJSONString(requestIds);
        final String rrt = results == null ? "" : JSONArray.toJSONString(results);

        try {
            TraceEntity.newBuilder(bandDeviceBatchEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setIpm(ipm)
                    .setRrt(rrt)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Wi-Fi password appears only as its Encrypt.md5 value, next to the SSID, temporary id and
     * bind code. A null wrapper sends nothing.
     */
    public static void reportConfigNetInfo(uSDKError error, String wifiSsid, String pwd,
                                           ConfigDeviceWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        final String code = getErrorCode(error);
        String traceId = resolveTraceId(null, false);

        final String ipm = toBindInfoJson(wifiSsid, pwd, wrapper);

        try {
            TraceEntity.newBuilder(sendConfigNetInfoEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setIpm(ipm)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list sends nothing, while an empty list still sends an event whose ipm is "[]".
     */
    public static void reportZigbeeBatchBind(uSDKError error, List<ConfigDeviceWrapper> wrappers) {
        if (wrappers == null) {
            return;
        }
        final String code = getErrorCode(error);
        String traceId = resolveTraceId(null, false);

        final String ipm = toZigbeeBindListJson(wrappers);

        try {
            TraceEntity.newBuilder(startZigbeeBatchBindEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setIpm(ipm)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bindRrt sends nothing; toBindResultJson returns null for a null or empty list. The
     * span goes out as a decimal string.
     */
    public static void reportBindResult(uSDKError error, String bindCodeRequestJson, String bindRrt, long span) {
        if (bindRrt == null) {
            return;
        }
        final String code = getErrorCode(error);
        String traceId = resolveTraceId(null, false);
        try {
            TraceEntity.newBuilder(getBindResultEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setIpm(bindCodeRequestJson)
                    .setRrt(bindRrt)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .add(spanKey, "" + span)
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty device id sends nothing.
     */
    public static void reportBindDeviceOnce(uSDKError error, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        final String code = getErrorCode(error);
        String traceId = resolveTraceId(null, false);
        try {
            TraceEntity.newBuilder(bindDeviceEvent, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .setCode(code)
                    .setDid(deviceId)
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bindStop event when isStopped is true and bindFinish otherwise, with no code or
     * payload attached.
     */
    public static void reportBindEnd(boolean isStopped) {
        String traceId = resolveTraceId(null, false);
        String event = isStopped ? bindStopEvent : bindFinishEvent;
        try {
            TraceEntity.newBuilder(event, TraceNodeType.DI, scope)
                    .setSys(TraceNodeSystem.USDK.name())
                    .add(subSysKey, subSysBatchBind)
                    .add(tokenKey, SDKRuntime.getInstance().getToken())
                    .setVer(VersionManager.getInstance().getSDKVersion())
                    .build()
                    .sendDI(bId, traceId);
        } catch (CallTraceSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not "[]", for a null or empty list, unlike toZigbeeBindListJson. Each entry
     * keeps only the temporary id, bind code and device id.
     */
    public static String toBindResultJson(List<ServiceBindResultDto> bindResultList) {
        if (bindResultList == null || bindResultList.size() <= 0) {
            return null;
        }

        JSONArray configureResultList = new JSONArray();
        for (ServiceBindResultDto result : bindResultList) {
            JSONObject bindResultBean = new JSONObject();
            bindResultBean.put("deviceTmpId", result.getDeviceTmpId());
            bindResultBean.put("bindCode", result.getBindCode());
            bindResultBean.put("deviceId", result.getDeviceId());
            configureResultList.add(bindResultBean);
        }
        return configureResultList.toJSONString();
    }

    private static String toDeviceInfoJson(ConfigurableDeviceInfo device) {
        JSONObject deviceInfoBean = new JSONObject();
        deviceInfoBean.put("deviceTmpId", device.getDeviceTmpId());
        deviceInfoBean.put("productCode", device.getProductCode());
        deviceInfoBean.put("appTypeCode", device.getAppTypeCode());
        return deviceInfoBean.toJSONString();
    }

    /**
     * Returns an empty string when there is no ZigBee filter; the getUPlusId value is written
     * under the key typeId.
     */
    private static String toZigbeeFilterJson(ScanConfig scanConfig) {
        if (scanConfig == null || scanConfig.getZigbeeFilter() == null) {
            return "";
        }
        DeviceRequest request = scanConfig.getZigbeeFilter();
        JSONObject zigbeeFilter = new JSONObject();
        zigbeeFilter.put("deviceId", request.getDeviceId());
        zigbeeFilter.put("productCode", request.getProductCode());
        zigbeeFilter.put("timeout", request.getTimeout());
        zigbeeFilter.put("typeId", request.getUPlusId());
        return zigbeeFilter.toJSONString();
    }

    private static String toBindInfoJson(String wifiSsid, String pwd, ConfigDeviceWrapper wrapper) {
        JSONObject object = new JSONObject();
        object.put("deviceTmpId", wrapper.getDeviceTempId());
        object.put("bindCode", wrapper.getBindCode());
        object.put("SSID", wifiSsid);
        object.put("password", Encrypt.md5(pwd));
        return object.toJSONString();
    }

    /**
     * netAddr is the id of the wrapped config device, and netType is fixed to ZigBee for every
     * entry.
     */
    private static String toZigbeeBindListJson(List<ConfigDeviceWrapper> wrappers) {
        if (wrappers == null || wrappers.size() <= 0) {
            return "[]";
        }
        JSONArray array = new JSONArray();
        for (ConfigDeviceWrapper wrapper : wrappers) {
            JSONObject object = new JSONObject();
            object.put("deviceTmpId", wrapper.getDeviceTempId());
            object.put("bindCode", wrapper.getBindCode());
            object.put("netAddr", wrapper.getConfigDevice().getDevId());
            object.put("netType", "ZigBee");
            array.add(object);
        }
        return array.toJSONString();
    }

    // ============ 埋点事件与字段常量 ============
    private static final String startDevSearchEvent = "startDevSearch";
    private static final String tempDevInfoNotifyEvent = "tempDevInfoNotify";
    private static final String bandDeviceBatchEvent = "bindDeviceBatch";
    private static final String sendConfigNetInfoEvent = "sendConfigNetINfoToModule";
    private static final String startZigbeeBatchBindEvent = "startZigbeeBatchBind";
    private static final String getBindResultEvent = "getBindResult";
    private static final String bindDeviceEvent = "bindDeviceReportOnce";
    private static final String bindStopEvent = "bindStop";
    private static final String bindFinishEvent = "bindFinish";

    private static final String subSysKey = "subSys";
    private static final String mdlKey = "mdl";
    private static final String tokenKey = "tk";
    private static final String spanKey = "span";

    /**
     * Every event is sent with scope local and business id bind.
     */
    private static final String scope = "local";
    private static final String bId = "bind";
}
