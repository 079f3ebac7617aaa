/*
 * Builds telemetry nodes for each step of device binding (device and model lookups, model checks,
 * the various configuration paths, access-point steps, router and user events) and attaches them
 * to a shared Trace created with business id "bind". create must run first: it makes that trace
 * and fills the userId and version fields that every node copies. Most steps are pairs: a request
 * method adds a CS node and returns it, and the caller hands that node to the matching response
 * method, which adds a linked CR node. DI nodes are single events, and some nodes go to a device's
 * quick-connect trace instead.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindProtocolKt;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceTool {

    /**
     * Business id given to every trace this class creates and to most DI nodes; it is also written
     * as bId on nodes rerouted to a device's quick-connect trace.
     */
    private static final String BUSINESS_ID = "bind";
    /**
     * Shared trace for the current binding session, replaced on each create call. While it is
     * null, nearly every method still builds its node but attaches it nowhere; only
     * setUserInfoDiTrace creates it on demand.
     */
    private static Trace trace;
    /**
     * Read each time a node is built, so nodes made before the getCurrentUser callback has run
     * carry null here.
     */
    private static String userId;
    /**
     * Set by create from getVersion, for example "5.1_51"; null until the first create.
     */
    private static String version;


    /**
     * CheckModel #2 触发类型：1（二维码扫描）5（路由发现）2（选型）7（卡片）
     */
    public enum traceDmth {
        /**
         * Each constant holds the string sent as the dmth field; within this class only
         * DMTH_SACN's value is sent, by the QR auth request and response.
         */
        DMTH_SACN("1"),
        DMTH_MODEL("2"),
        DMTH_DISCOVERY("3"),
        DMTH_ROUTE("5"),
        DMTH_CARD("7");

        /**
         * Set once by the constructor and read through getDmth.
         */
        private String dmth;

        traceDmth(String s) {
            this.dmth = s;
        }

        public String getDmth() {
            return dmth;
        }
    }

    /**
     * #1.3 支持快连 CheckModel --当前云返回支持快连 QC
     **/
    public static final String SUPPORT_QUICKLY = "1";
    /**
     * #1.3 配网类型 CheckModel --支持快连时的配网类型 QC
     **/
    public static final String CONFIG_TYPE_QUICKLY_POSITION = "23";
    /**
     * #2 触发类型，DMTH_SACN
     */
    public static final String ROADSOURCE_SCAN = "1";
    /**
     * #2 触发类型，DMTH_MODEL
     */
    public static final String ROADSOURCE_MODEL = "2";

    /**
     * Private constructor: the class is used only through its static members.
     */
    private TraceTool() {

    }

    /**
     * Replaces the shared trace, so getTraceId returns a new id afterwards; a response whose
     * request was added before this call lands in the new trace while its request stays in the old
     * one. It then asks for the current user and reads the app version, which later nodes copy.
     */
    public static void create(Context context) {
        Log.logger().debug("BindingDevice TraceTool create");
        trace = Trace.createTrace(BUSINESS_ID);
        getUserId();
        version = getVersion(context);
    }

    /**
     * 为每个批量的蓝牙任务创建独立的trace
     */
    public static Trace createBleBatchTrace() {
        // The returned trace is not stored in the shared field; callers keep it and can pass it to
        // requestConfigByBLETrace and responseConfigByBLETrace, which use it in place of the
        // shared trace.
        Log.logger().debug("BindingDevice TraceTool createBleBatchTrace");
        return Trace.createTrace(BUSINESS_ID);
    }

    public static String getTraceId() {
        // Returns "" rather than null when create has not run, so the BLE nodes' oldsn field is
        // then empty.
        return trace != null ? trace.getTraceId() : "";
    }

    private static void getUserId() {
        // userId is assigned inside the callback, not when this method returns, so it keeps its
        // old value until getCurrentUser delivers a user.
        BindProtocolKt.getBindUserProtocol().getCurrentUser(bindUserInfo -> userId = bindUserInfo.getUserId());
    }

    /**
     * #4 GetDeviceInfo #1 获取设备信息
     **/
    public static TraceNode requestGetDeviceInfoTrace(String ipm, TraceNodeInfo traceNodeInfo) {

        // Returns null without recording when tracing is off for this step;
        // responseGetDeviceInfoTrace accepts that null and records nothing, so the two halves stay
        // consistent.
        if (traceNodeInfo == null || !traceNodeInfo.isNeedTraceNode()) {
            return null;
        }

        String url = "https://gateway.example/api-gw/wisdomdevice/device/scan/code/v1/model/info/query";
        // CS node created from the URL string with protocol "http"; isMpaas is fixed to "1" on
        // both this request and its response.
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "GetDeviceInfo");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", ipm);
        traceNode.add("isMpaas", "1");
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseGetDeviceInfoTrace(TraceNode traceNode, Map<String, String> map) {

        // Matches the null that requestGetDeviceInfoTrace returns when the step is not traced.
        if (traceNode == null) {
            return;
        }

        String url = "https://service.example:7500/emuplus/device/v4.0/scanCode/deviceInfo";
        // The CR node is built against the request node so the response is linked to its request.
        TraceNode crNode = TraceNode.createCRNode(url, "http", traceNode);
        crNode.add("subSys", "GetDeviceInfo");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("isMpaas", "1");

        // Every map entry is added after the fixed fields. map must not be null, since iterating
        // its keySet would throw NullPointerException; a key mapped to null adds a null value.
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * GetDeviceInfo #2 设备型号知识库查询产品appTypeName
     **/
    public static TraceNode requestAppTypeNamesTrace(String ipm) {
        // Request half of the app-type-name lookup; its response method uses the same URL and
        // subSys so both halves describe the same call.
        String url = "https://service.example/emuplus/product/v1.0/getapptypenames";
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "ManuallyChoose");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    /**
     * Unlike the device-info and global-model responses, there is no null check: traceNode goes
     * straight to createCRNode. code and rrt are recorded as given.
     */
    public static void responseAppTypeNamesTrace(TraceNode traceNode, String code, String rrt) {
        String url = "https://service.example/emuplus/product/v1.0/getapptypenames";
        TraceNode crNode = TraceNode.createCRNode(url, "http", traceNode);
        crNode.add("subSys", "ManuallyChoose");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("code", code);
        crNode.add("rrt", rrt);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * GetDeviceInfo #3 设备知识库查询产品 model 信息
     **/
    public static TraceNode requestGetModelTrace(String ipm) {
        // Same shape as the app-type-name pair, differing only in URL; ipm carries the request
        // input.
        String url = "https://service.example/emuplus/device/v1.0/getmodel";
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "ManuallyChoose");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    /**
     * modelNode should be the node returned by requestGetModelTrace, so the CR node links to that
     * request.
     */
    public static void responseGetModelTrace(TraceNode modelNode, String code, String rrt) {
        String url = "https://service.example/emuplus/device/v1.0/getmodel";
        TraceNode crNode = TraceNode.createCRNode(url, "http", modelNode);
        crNode.add("subSys", "ManuallyChoose");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("code", code);
        crNode.add("rrt", rrt);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * GetDeviceInfo #4 设备知识库查询全球产品 model 信息
     **/
    public static TraceNode requestSearchModelForGlobalTrace(String ipm, boolean bool) {

        // When bool is false nothing is built and null is returned;
        // responseSearchModelForGlobalTrace then does nothing for that null.
        if (!bool) {
            return null;
        }

        String url = "https://service.example/emuplus/device/v1.0/getallmodel";
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "ManuallyChoose");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseSearchModelForGlobalTrace(TraceNode modelNode, String code, String rrt) {

        // Pairs with the null that requestSearchModelForGlobalTrace returns when the global search
        // is not traced.
        if (modelNode == null) {
            return;
        }

        String url = "https://service.example/emuplus/device/v1.0/getallmodel";
        TraceNode crNode = TraceNode.createCRNode(url, "http", modelNode);
        crNode.add("subSys", "ManuallyChoose");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("code", code);
        crNode.add("rrt", rrt);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * GetDeviceInfo #5 设备知识库查询产品信息--产品响应
     **/
    public static TraceNode requestGetProductInfoTrace(String ipm) {
        // Same shape as the model pair; only the URL differs.
        String url = "https://service.example/emuplus/device/v1.0/getproinfo";
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "ManuallyChoose");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    /**
     * productNode is the request node from requestGetProductInfoTrace.
     */
    public static void responseGetProductInfoTrace(TraceNode productNode, String code, String rrt) {
        String url = "https://service.example/emuplus/device/v1.0/getproinfo";
        TraceNode crNode = TraceNode.createCRNode(url, "http", productNode);
        crNode.add("subSys", "ManuallyChoose");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("code", code);
        crNode.add("rrt", rrt);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #6 CheckModel #1 校验推送型号
     **/
    public static TraceNode requestCheckModelTrace(Map<String, String> map) {

        // Local node named CheckModel; all map entries are added before routing, so whichever
        // trace receives the node gets them.
        TraceNode traceNode = TraceNode.createCSNode("CheckModel", "local");
        traceNode.add("subSys", "CheckModel");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        for (String key : map.keySet()) {
            traceNode.add(key, map.get(key));
        }
        // The node goes to the shared trace only when isQuicklyConnectTrace has not already put it
        // on the device's quick-connect trace; it is returned either way so the caller can pass it
        // to responseCheckModelTrace.
        if (!isQuicklyConnectTrace(map, traceNode)) {
            if (trace != null) {
                trace.addTraceNode(traceNode);
            }
        }

        return traceNode;
    }

    public static void responseCheckModelTrace(TraceNode traceNode, Map<String, String> map) {

        // code is fixed to "00000" before the map entries are added, so any code entry in map is
        // added after it.
        TraceNode crNode = TraceNode.createCRNode("CheckModel", "local", traceNode);
        crNode.add("uId", userId);
        crNode.add("subSys", "CheckModel");
        crNode.add("code", "00000");
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        // Routing is decided again from this map, not the request's, so the response can go to a
        // different trace than its request when the two maps differ in dId or the device's state
        // changed between the calls.
        if (!isQuicklyConnectTrace(map, crNode)) {
            if (trace != null) {
                trace.addTraceNode(crNode);
            }
        } else {
            Log.logger().debug("CheckModel isQuicklyConnectTrace trace");
        }
    }

    /**
     * Returns true and adds traceNode, tagged with bId "bind", to the device's quick-connect trace
     * only when map has a non-empty dId, Discoverer knows that device with an SDK configurable
     * device, its control state is neither null nor NONE, and it has a quick-connect trace. Any
     * failed check returns false and leaves the node untouched; for example a device whose state
     * is NONE stays on the shared trace even if it has a quick-connect trace.
     */
    private static boolean isQuicklyConnectTrace(Map<String, String> map, TraceNode traceNode) {
        if (!TextUtils.isEmpty(map.get("dId"))) {
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoveryInfoByDevId(map.get("dId"));
            if (discoverInfo != null && discoverInfo.getSdkDiscoverInfo() != null
                    && discoverInfo.getSdkDiscoverInfo().getConfigurableDevice() != null) {
                DeviceControlState controlState = discoverInfo.getSdkDiscoverInfo().getConfigurableDevice().getControlState();
                if (controlState == null || controlState == DeviceControlState.NONE) {
                    return false;
                }
                Trace qcTrace = discoverInfo.getSdkDiscoverInfo().getConfigurableDevice().getQCTrace();
                if (qcTrace != null) {
                    traceNode.add("bId", BUSINESS_ID);
                    Log.logger().debug("CheckModel isQuicklyConnectTrace qcTrace != null");
                    qcTrace.addTraceNode(traceNode);
                    return true;
                }
            }
        }
        return false;
    }

    public static void createConfigWiFiTrace(Map<String, String> addition) {

        // Single event with no response half, added through addDITraceNode rather than
        // addTraceNode.
        DITraceNode traceNode = new DITraceNode(BUSINESS_ID, "configWiFi", "", "", version);
        traceNode.add("subSys", "configWiFi");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        // addition must not be null; its entries follow the fixed fields.
        for (String key : addition.keySet()) {
            traceNode.add(key, addition.get(key));
        }
        if (trace != null) {
            trace.addDITraceNode(traceNode);
        }
    }

    /**
     * #7 ConfigDevice 智能连接配置设备
     **/
    public static TraceNode requestConfigBySmartLinkTrace(String model, String positionValue, String ipm) {

        // cfg is "1" here; each configuration request writes a cfg literal, and proc is whatever
        // ProductInfo.ConfigType.getPosition returns for positionValue.
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceBySmartLink", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "1");
        traceNode.add("ctype", model);
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigBySmartLinkTrace(TraceNode traceNode, Map<String, String> map) {

        // The SmartLink response sets no code itself; result fields come only from map.
        TraceNode crNode = TraceNode.createCRNode("bindDeviceBySmartLink", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice #2 Softap 连接配置设备
     **/
    public static TraceNode requestConfigBySoftApTrace(String model, String positionValue, String ipm, String deviceId) {

        // Same fields as the SmartLink request with cfg "2", plus the device id as dId.
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceBySoftap", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "2");
        traceNode.add("ctype", model);
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", ipm);
        traceNode.add("dId", deviceId);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigBySoftApTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindDeviceBySoftap", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice #3 二维码连接配置设备
     **/
    public static TraceNode requestConfigByQRCodeTrace(String positionValue, String ipm) {

        // The QR-code request has no ctype field, unlike the SmartLink and SoftAP requests.
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceByQRCode", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("cfg", "3");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", ipm);
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByQRCodeTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindDeviceByQRCode", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice #4 蓝牙连接配置设备
     **/
    public static TraceNode requestConfigByBLETrace(String positionValue, String ipm, Trace trace, String deviceId) {

        // The trace parameter shadows the static field, so inside this method trace is the
        // caller's trace, such as one from createBleBatchTrace.
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceByBLE", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "4");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", ipm);
        // oldsn records the shared trace's id even when the node goes to another trace, tying a
        // batch trace back to the session; it is "" if create never ran.
        traceNode.add("oldsn", getTraceId());
        traceNode.add("dId", deviceId);
        // The node goes to the given trace; when that is null it falls back to the shared trace
        // through TraceTool.trace, and when both are null it is dropped.
        if (trace != null) {
            trace.addTraceNode(traceNode);
        } else {
            Trace blueTrace = TraceTool.trace;
            if (blueTrace != null) {
                blueTrace.addTraceNode(traceNode);
            }
        }
        return traceNode;
    }

    public static void responseConfigByBLETrace(TraceNode traceNode, Map<String, String> map, Trace trace) {

        // Mirrors requestConfigByBLETrace: the same shadowing, oldsn and fallback. Passing the
        // same trace as the request keeps both halves in one trace.
        TraceNode crNode = TraceNode.createCRNode("bindDeviceByBLE", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("oldsn", getTraceId());
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        } else {
            Trace blueTrace = TraceTool.trace;
            if (blueTrace != null) {
                blueTrace.addTraceNode(crNode);
            }
        }
    }

    /**
     * ConfigDevice #5 蓝牙直连形式配置设备
     **/
    public static TraceNode requestConfigByBLEPureTrace(String positionValue) {

        // Pure BLE request carries only cfg "5" and proc beyond the common fields, with no ipm or
        // device id.
        TraceNode traceNode = TraceNode.createCSNode("bindPureBLEDevice", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "5");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByBLEPureTrace(TraceNode traceNode, Map<String, String> map) {

        TraceNode crNode = TraceNode.createCRNode("bindPureBLEDevice", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice #6 新直连配网 输入配网码
     **/
    public static TraceNode requestConfigByNewDirectLinkCodeTrace(String positionValue) {
        // Request for the code-entry direct-link path, cfg "6".
        TraceNode traceNode = TraceNode.createCSNode("bindNewDirectLinkVerificationCode", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "6");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByNewDirectLinkCodeTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindNewDirectLinkVerificationCode", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice #7 新直连配网 手动确认
     **/
    public static TraceNode requestConfigByNewDirectLinkKeyTrace(String positionValue) {
        // Request for the manual-confirm direct-link path, cfg "7".
        TraceNode traceNode = TraceNode.createCSNode("bindNewDirectLinkManualConfirm", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "7");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByNewDirectLinkKeyTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindNewDirectLinkManualConfirm", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice 重试绑定
     **/
    public static TraceNode requestRetryBindTrace(String cfg, String positionValue) {
        // Retry takes cfg from the caller instead of a literal, so a retry can carry the cfg of
        // the path being retried.
        TraceNode traceNode = TraceNode.createCSNode("bindRetry", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", cfg);
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseRetryBindTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindRetry", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #8 UpdatePrd 升级型号
     **/
    public static TraceNode requestUpdatePrd(String deviceId, String ipm) {

        // UpdatePrd request and response share this URL and subSys; dId and ipm are set only on
        // the request.
        String url = "https://service.example/emuplus/device/v4/update";
        TraceNode traceNode = TraceNode.createCSNode(url, "http");
        traceNode.add("subSys", "UpdatePrd");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("dId", deviceId);
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseUpdatePrd(TraceNode traceNode, Map<String, String> map) {

        String url = "https://service.example/emuplus/device/v4/update";
        TraceNode crNode = TraceNode.createCRNode(url, "http", traceNode);
        crNode.add("subSys", "UpdatePrd");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #9 特有du配网--- scanAPTrace
     **/
    public static TraceNode requestScanApTrace(String positionValue, String ssid) {
        String ipm;
        // ssid is wrapped as a one-key JSON object, e.g. "Home" becomes {"ssid":"Home"}; with
        // org.json a null ssid leaves the object empty, giving "{}". If put throws, ipm still gets
        // the object's text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ipm = jsonObject.toString();

        // scanAP and connectAP nodes carry no subSys field.
        TraceNode traceNode = TraceNode.createCSNode("scanAP", "local");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", ipm);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseScanApTrace(TraceNode scanNode, Map<String, String> map) {

        TraceNode crNode = TraceNode.createCRNode("scanAP", "local", scanNode);
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #10 特有du配网--- connectAP
     **/
    public static TraceNode requestConnectApTrace(String positionValue, String reportData) {

        // reportData is recorded unchanged as ipm.
        TraceNode traceNode = TraceNode.createCSNode("connectAP", "local");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        traceNode.add("ipm", reportData);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConnectApTrace(TraceNode traceNode, Map<String, String> map) {

        TraceNode crNode = TraceNode.createCRNode("connectAP", "local", traceNode);
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #11 返回 home wifi
     **/
    public static TraceNode requestBackHomeWifiTrace() {

        // The request carries only user and version; the outcome is recorded on the response.
        TraceNode traceNode = TraceNode.createCSNode("backHomeWifi", "local");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseBackHomeWifiTrace(TraceNode traceNode, boolean connected, boolean isManual) {

        // Booleans are written as "1" or "0": ipm reflects connected, isManual is copied, and
        // target30 is "1" on Android 10 (API 29, Q) or later, so SDK_INT 28 gives "0". code is
        // "00000" whatever connected is.
        TraceNode crNode = TraceNode.createCRNode("backHomeWifi", "local", traceNode);
        crNode.add("uId", userId);
        crNode.add("code", "00000");
        crNode.add("ipm", connected ? "1" : "0");
        crNode.add("ver", version);
        crNode.add("target30", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "1" : "0");
        crNode.add("isManual", isManual ? "1" : "0");
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    private static String getVersion(Context context) {
        String version = "";
        try {
            // versionName and versionCode joined by "_", so name "5.1" and code 51 give "5.1_51".
            // If the package manager cannot find this app's own package, "-1" is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName + "_" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "-1";
        }

        return version;
    }

    /**
     * 路由信息不正确 bId为common
     */
    public static void bindFailedRouterInfoTrace(String bssid, String ssid, String detail, String deviceId) {
        // Filed under "common" rather than "bind". The fourth constructor argument is "-1" when
        // detail is null or empty and "00000" otherwise; detail is Base64-encoded by
        // BindDataCollectionTool before it is added, and the node is added under getTraceId()
        // explicitly.
        DITraceNode traceNode = new DITraceNode("common", "getrouter", deviceId, TextUtils.isEmpty(detail) ? "-1" : "00000", TraceTool.version);
        traceNode.add("bssid", bssid);
        traceNode.add("ssid", ssid);
        traceNode.add("detail", BindDataCollectionTool.encodeStringToBase64(detail));
        if (trace != null) {
            trace.addDITraceNode(getTraceId(), traceNode);
        }
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfoDiTrace(Context context) {
        // Delegates with a null name, so no userToken field is added.
        setUserInfoDiTrace(context, null);
    }

    public static void setUserInfoDiTrace(Context context, String name) {
        // The only method that creates the shared trace on demand, so this node is never dropped
        // for lack of a trace.
        DITraceNode traceNode = new DITraceNode(BUSINESS_ID, "setUserInfo", "", "", version);
        traceNode.add("subSys", "device");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        if (null != name) {
            traceNode.add("userToken", name);
        }
        // create runs only after the node was built, so on a first call the node's uId and version
        // hold their values from before create, null for version.
        if (null == trace) {
            create(context);
        }
        trace.addDITraceNode(traceNode);
    }

    /**
     * #12 BLE (ADV)advertisement mode
     **/
    public static TraceNode requestConfigByBLEAdvTrace(String positionValue) {

        // BLE advertisement request: cfg and proc are set here, and the response takes its result
        // fields from map.
        TraceNode traceNode = TraceNode.createCSNode("bindBLEAdvDevice", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("cfg", "6");
        traceNode.add("proc", ProductInfo.ConfigType.getPosition(positionValue));
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByBLEAdvTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("bindBLEAdvDevice", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #13 IR
     **/
    public static TraceNode requestConfigByIRTrace(String reportData) {

        // The IR path writes proc "100" on both halves instead of mapping a position.
        TraceNode traceNode = TraceNode.createCSNode("bindByIR", "local");
        traceNode.add("ipm", reportData);
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("proc", "100");
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByIRTrace(TraceNode traceNode, String code) {

        // The local node name is held in url and matches the request's "bindByIR", linking the CR
        // node to that request.
        String url = "bindByIR";
        TraceNode crNode = TraceNode.createCRNode(url, "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("proc", "100");
        crNode.add("code", code);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * #14 BindDeviceByNotNP
     **/
    public static TraceNode requestBindNonNetDeviceTrace(String reportData) {

        // proc is "101" on both halves, and neither half adds subSys.
        TraceNode traceNode = TraceNode.createCSNode("BindDeviceByNotNP", "local");
        traceNode.add("ipm", reportData);
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("proc", "101");
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseBindNonNetDeviceTrace(TraceNode traceNode, String code) {

        String url = "BindDeviceByNotNP";
        TraceNode crNode = TraceNode.createCRNode(url, "local", traceNode);
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("proc", "101");
        crNode.add("code", code);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }


    /**
     * #15 NearBind
     **/
    public static TraceNode requestConfigByNearBindTrace(Map<String, String> map) {

        // refersn carries the shared trace's id, so the node can be tied back to the session even
        // though it is filed on another trace.
        TraceNode traceNode = TraceNode.createCSNode("NearBind", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        if (trace != null) {
            traceNode.add("refersn", trace.getTraceId());
        }
        for (String key : map.keySet()) {
            traceNode.add(key, map.get(key));
        }
        // The node is added only through quicklyConnectByUsdkTrace; when the device has no
        // quick-connect trace it is only logged and is not added to the shared trace either.
        quicklyConnectByUsdkTrace(map, traceNode);
        return traceNode;
    }

    public static void responseConfigByNearBindTrace(TraceNode traceNode, Map<String, String> map) {
        TraceNode crNode = TraceNode.createCRNode("NearBind", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        crNode.add("ver", version);
        if (trace != null) {
            crNode.add("refersn", trace.getTraceId());
        }
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        // The response is routed the same way, using this map's dId.
        quicklyConnectByUsdkTrace(map, crNode);
    }

    /**
     * Unlike isQuicklyConnectTrace there is no control-state check and no fallback to the shared
     * trace: on any failed check the node is logged and left unattached.
     */
    private static void quicklyConnectByUsdkTrace(Map<String, String> map, TraceNode traceNode) {
        String deviceId = map.get("dId");
        if (!TextUtils.isEmpty(deviceId)) {
            DiscoverInfo discoverInfo = Discoverer.INSTANCE.getDiscoveryInfoByDevId(deviceId);
            if (discoverInfo != null && discoverInfo.getSdkDiscoverInfo() != null
                    && discoverInfo.getSdkDiscoverInfo().getConfigurableDevice() != null) {
                Trace qcTrace = discoverInfo.getSdkDiscoverInfo().getConfigurableDevice().getQCTrace();
                if (qcTrace != null) {
                    traceNode.add("bId", BUSINESS_ID);
                    Log.logger().debug("BindTrace quicklyConnectByUsdkTrace get qcTrace");
                    qcTrace.addTraceNode(traceNode);
                    return;
                }
            }
        }
        Log.logger().debug("BindTrace quicklyConnectByUsdkTrace get qcTrace failed");
    }


    /**
     * #16 BindDeviceByDevScan
     **/
    public static TraceNode requestConfigByDevScanTrace(String reportData) {

        // Device-scan request records reportData as ipm; the response adds the device id and code.
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceByDevScan", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        traceNode.add("ipm", reportData);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByDevScanTrace(TraceNode traceNode, String deviceId, String code) {

        String url = "bindDeviceByDevScan";
        TraceNode crNode = TraceNode.createCRNode(url, "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        // dId is added only when deviceId is non-empty, so a result without an id leaves the field
        // out.
        if (!TextUtils.isEmpty(deviceId)) {
            crNode.add("dId", deviceId);
        }
        crNode.add("ver", version);
        crNode.add("code", code);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * TraceNode --- DI 内已绑定相同设备信息展示
     **/
    public static void alreadyBindPageAppearTrace(String appType) {
        String subsys = "devAlreadyAdded";
        // Event for the already-added page; model records appType as given.
        DITraceNode diTracpNode = new DITraceNode(BUSINESS_ID, subsys, "", "", version);
        diTracpNode.add("uId", userId);
        diTracpNode.add("ver", version);
        diTracpNode.add("model", appType);
        if (trace != null) {
            trace.addDITraceNode(diTracpNode);
        }
    }

    /**
     * 保存配网记录
     **/
    public static TraceNode requestSaveProdInfoTrace() {

        // The saveProdInfo pair uses protocol "http" with a plain name instead of a URL.
        TraceNode traceNode = TraceNode.createCSNode("saveProdInfo", "http");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseSaveProdInfoTrace(TraceNode traceNode, String code) {

        TraceNode crNode = TraceNode.createCRNode("saveProdInfo", "http", traceNode);
        crNode.add("uId", userId);
        crNode.add("ver", version);
        crNode.add("code", code);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * ConfigDevice bindACSubDeviceDirectly
     **/
    public static TraceNode requestConfigByNewDirectLinkWithoutVerificationTrace() {
        // No inputs: the request carries only the common fields, and the response adds dId and
        // code.
        TraceNode traceNode = TraceNode.createCSNode("bindACSubDeviceDirectly", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseConfigByNewDirectLinkWithoutVerificationTrace(TraceNode traceNode, String deviceId, String code) {
        TraceNode crNode = TraceNode.createCRNode("bindACSubDeviceDirectly", "local", traceNode);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("uId", userId);
        // As in the device-scan response, dId is written only for a non-empty deviceId.
        if (!TextUtils.isEmpty(deviceId)) {
            crNode.add("dId", deviceId);
        }
        crNode.add("ver", version);
        crNode.add("code", code);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * BLE mesh request takes all its extra fields from map, which must not be null.
     */
    public static TraceNode requestBindDeviceByBleMeshTrace(Map<String, String> map) {
        TraceNode traceNode = TraceNode.createCSNode("bindDeviceByBleMesh", "local");
        traceNode.add("subSys", "ConfigDevice");
        traceNode.add("uId", userId);
        traceNode.add("ver", version);
        for (String key : map.keySet()) {
            traceNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseBindDeviceByBleMeshTrace(TraceNode traceNode, Map<String, String> map) {

        TraceNode crNode = TraceNode.createCRNode("bindDeviceByBleMesh", "local", traceNode);
        crNode.add("uId", userId);
        crNode.add("subSys", "ConfigDevice");
        crNode.add("ver", version);
        for (String key : map.keySet()) {
            crNode.add(key, map.get(key));
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    public static void chooseNetworkTrace(String networkInfo) {
        // Added under getTraceId() explicitly, like bindFailedRouterInfoTrace; procdetail holds
        // networkInfo as given.
        DITraceNode diTracpNode = new DITraceNode(BUSINESS_ID, "CheckConfig", "", "", version);
        diTracpNode.add("subSys", "CheckConfig");
        diTracpNode.add("uId", userId);
        diTracpNode.add("ver", version);
        diTracpNode.add("procdetail", networkInfo);
        if (trace != null) {
            trace.addDITraceNode(getTraceId(), diTracpNode);
        }
    }


    /**
     * CheckModel #1 二维码鉴权
     **/
    public static TraceNode requestQROauthLoginTrace(String ipm) {

        // Also writes bId, sys and aId itself, with aId taken from AppUtils, proc "9" and dmth
        // from DMTH_SACN.
        TraceNode traceNode = TraceNode.createCSNode("CheckModel", "local");
        traceNode.add("bId", "bind");
        traceNode.add("sys", "APP");
        traceNode.add("aId", AppUtils.getAppId());
        traceNode.add("uId", userId);
        traceNode.add("proc", "9");
        traceNode.add("dmth", traceDmth.DMTH_SACN.getDmth());
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseQROauthLoginTrace(TraceNode traceNode, String ipm, String code, String productCode) {
        // The response adds productCode and code but, unlike the request, no ver.
        TraceNode crNode = TraceNode.createCRNode("CheckModel", "local", traceNode);
        crNode.add("bId", "bind");
        crNode.add("sys", "APP");
        crNode.add("aId", AppUtils.getAppId());
        crNode.add("uId", userId);
        crNode.add("code", code);
        crNode.add("proc", "9");
        crNode.add("productCode", productCode);
        crNode.add("dmth", traceDmth.DMTH_SACN.getDmth());
        // authType is added unless ipm is exactly ""; a null ipm passes this check and is added.
        if (!"".equals(ipm)) {
            crNode.add("authType", ipm);
        }
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }

    /**
     * CheckModel #2 鉴权
     **/
    public static TraceNode requestAuthorizeTrace(String lastTxId) {

        // Node named InvokAuthorizeAPIAndBind with proc "9" and the same bId, sys and aId fields
        // as the QR auth pair.
        TraceNode traceNode = TraceNode.createCSNode("InvokAuthorizeAPIAndBind", "local");
        traceNode.add("bId", "bind");
        traceNode.add("sys", "APP");
        traceNode.add("aId", AppUtils.getAppId());
        traceNode.add("uId", userId);
        traceNode.add("proc", "9");
        traceNode.add("ver", version);
        if (trace != null) {
            trace.addTraceNode(traceNode);
        }
        return traceNode;
    }

    public static void responseAuthorizeTrace(TraceNode traceNode, String code, String authType, String models) {

        // authType and code are recorded as given, alongside the same fixed bId, sys, aId and proc
        // as the request.
        TraceNode crNode = TraceNode.createCRNode("InvokAuthorizeAPIAndBind", "local", traceNode);
        crNode.add("bId", "bind");
        crNode.add("sys", "APP");
        crNode.add("aId", AppUtils.getAppId());
        crNode.add("uId", userId);
        crNode.add("proc", "9");
        crNode.add("authType", authType);
        crNode.add("code", code);
        crNode.add("dId", models);
        if (trace != null) {
            trace.addTraceNode(crNode);
        }
    }
}
