/*
 * Records diagnostic trace events for the SDK, such as startup, shutdown, domain resolution,
 * device online state, device lists, cloud connection, operation receive and acknowledge, and
 * signal strength. Callers use the one shared instance from getSingleInstance. Each event method
 * takes the time first, then passes a lambda to TraceUtils.lazyTrace. The lambda gets a Trace
 * (usually from Trace.createDITrace), builds a DITraceNode from a business id, business name,
 * device id, code and SDK version, adds string fields, and attaches the node with addDITraceNode.
 * The factory keeps no state of its own; it reads app id, token, user id and versions from the
 * SDKRuntime and VersionManager singletons.
 */
package com.galdarix.uhome.trace.api;

import android.os.Build;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields and every method returns void, so a trace that could not be created shows up only
 * in the log, never as a result to the caller.
 */
public class DITraceFactory {

    /**
     * Uses the holder-class idiom: the JVM builds the instance when SingletonHolder is first
     * initialized, which is on the first call here, and class initialization makes that creation
     * thread-safe without locking.
     */
    public static DITraceFactory getSingleInstance() {
        return SingletonHolder.instance;
    }

    static final class SingletonHolder {
        private static DITraceFactory instance = new DITraceFactory();
    }

    /**
     * SDK启动
     * @param message 启动消息
     * @param spend 启动耗时
     */
    public void diStartSDK(final String message, final long spend){
        // The time is captured on the calling thread, before the lambda is handed over, so "ts" is
        // the moment of the call whenever the lambda actually runs.
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            // With no trace available the method logs and returns before building a node, so
            // nothing is recorded for this event.
            if (DITrace == null) {
                uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
                return;
            }
            // The device id is an empty string and the message serves as the node code; the same
            // message is also stored again below as the "code" field.
            DITraceNode diTraceNode = new DITraceNode("fun", "startSDK", "" , message, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            // DITraceNode.add drops a null or empty value and only logs it, so an empty message
            // leaves the node without a "code" entry.
            diTraceNode.add("code", message);
            diTraceNode.add("bName", "startSDK");
            diTraceNode.add("ts",String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            // The caller-supplied duration is stored as a decimal string, for example 350 becomes
            // "350".
            diTraceNode.add("span", String.valueOf(spend));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * SDK停止
     * @param message 停止消息
     */
    public void diStopSDK(final String message){
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
                return;
            }
            // Unlike startSDK, no "span" field is recorded for a stop.
            DITraceNode diTraceNode = new DITraceNode("fun", "stopSDK", "", message, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("code", message);
            diTraceNode.add("bName", "stopSDK");
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     *  SDK域名解析
     * @param message 解析结果码
     * @param type 目标服务器
     * @param domain 原域名地址
     * @param ip  域名IP地址
     */
    public void diDomainParse(final String message, final String type, final String domain, final String ip, final long spend, final boolean httpdnsEnable){
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("fun", "domainParse", "" , message, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("code", message);
            diTraceNode.add("bName", "domainParse");
            diTraceNode.add("ts",String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            // The token and app id are read when the lambda runs, not when the method was called,
            // so they reflect runtime state at that later point.
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            diTraceNode.add("span", String.valueOf(spend));
            // The resolution details go into one JSON string under "ipm"; for example
            // httpdnsEnable false gives "httpDNSEnable":0 next to the type, domain and ip values.
            JSONObject ipInfo = new JSONObject();
            ipInfo.put("type", type);
            ipInfo.put("domain", domain);
            ipInfo.put("ip", ip);
            ipInfo.put("httpDNSEnable",httpdnsEnable? 1:0);
            diTraceNode.add("ipm",ipInfo.toJSONString());
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * 无效token
     * @param invalidToken 无效token
     */
    public void diTokenFailure(final String invalidToken){
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
                return;
            }
            // The code is the fixed string "00000" both on the node and in the "code" field. The
            // stale token passed in is stored as "tk" in place of the current runtime token.
            DITraceNode diTraceNode = new DITraceNode("fun", "invalidToken", "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("code",  "00000");
            diTraceNode.add("bName", "invalidToken");
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", invalidToken);
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diDeviceOnlineState(final String mac, final String applianceId, final int state) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diDeviceOnlineState:diTrace is empty,so return!");
                return;
            }
            // The mac parameter becomes the node's device id, while applianceId is written into
            // the args JSON under the key "mac".
            DITraceNode diTraceNode = new DITraceNode("onlinestatuschange", "devOnlineStatusRpt", mac , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            // "uId" is added only for a non-blank user id, which also keeps add from logging an
            // error for a missing user.
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            JSONObject jsonData = new JSONObject();
            // With a blank applianceId and state 1, args is just {"status":1}.
            if (StringUtil.isNotBlank(applianceId)) {
                jsonData.put("mac", applianceId);
            }
            jsonData.put("status", state);
            String args = jsonData.toJSONString();
            diTraceNode.add("args", args);
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diDeviceOnlineStateV2(final String mac, final String applianceId, final int state, final int isSubscribed) {
        // Defaults isBind to true and offlineDays to -1; the negative value makes the full
        // overload leave "offlineDays" out of args.
        this.diDeviceOnlineStateV2(mac, applianceId, state, isSubscribed, true, -1);
    }

    public void diDeviceOnlineStateV2(final String mac, final String applianceId, final int state, final int isSubscribed, boolean isBind, int offlineDays) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diDeviceOnlineState:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("onlinestatuschange", "devOnlineStatusV2Rpt", mac , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            JSONObject jsonData = new JSONObject();
            if (StringUtil.isNotBlank(applianceId)) {
                jsonData.put("mac", applianceId);
            }
            jsonData.put("isSubscribed", isSubscribed);
            jsonData.put("status", state);
            // The boolean is written as 1 or 0 so that args holds only numbers for these flags.
            jsonData.put("isBind", isBind ? 1 : 0);
            // Zero counts as a real value and is written; only negatives are omitted. For example
            // 3 gives "offlineDays":3, while -1 adds nothing.
            if (offlineDays >= 0) {
                jsonData.put("offlineDays", offlineDays);
            }
            String args = jsonData.toJSONString();
            diTraceNode.add("args", args);
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * The list is serialized inside the lambda, so a null devIdList throws a NullPointerException
     * when the lambda runs, not at the call.
     */
    public void diCloudDeviceList(final JSONArray devIdList, final String protocol) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diDeviceOnlineState:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("deviceListRpt", "cloudDeviceListRpt", "" ,"00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            // A null or empty protocol is dropped by add, so "prot" is then absent.
            diTraceNode.add("prot", protocol);
            diTraceNode.add("ipm", devIdList.toJSONString());
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * Builds the same node as diCloudDeviceList under the name "cacheDeviceListRpt", but without a
     * protocol field.
     */
    public void diCacheDeviceList(final JSONArray devIdList) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diDeviceOnlineState:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("deviceListRpt", "cacheDeviceListRpt", "" ,"00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            diTraceNode.add("ipm", devIdList.toJSONString());
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * The message becomes the node code only; unlike start and stop, no separate "code" field is
     * added.
     */
    public void diConnectCloud(final String msg,  final long span) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diConnectCloud:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("common", "connectCloud", "" , msg, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            diTraceNode.add("span", String.valueOf(span));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * Same field layout as diConnectCloud; only the business name differs.
     */
    public void diGetDeviceListByHttp(final String msg, final long span) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diGetDeviceListByHttp:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("common", "getDeviceListByHTTP", "" , msg, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            if (StringUtil.isNotBlank(SDKRuntime.getInstance().getUserId())) {
                diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
            }
            diTraceNode.add("span", String.valueOf(span));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /* =================================== uSDK 埋点 ================================== */

    public void diRecvOp(final String applianceId, final String opId, final long stamp) {
        // Takes the timestamp from the caller, so the recorded time can be when the operation
        // arrived rather than when tracing was requested. A missing trace returns silently, with
        // no log entry.
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            // A null code is passed straight to the constructor, which stores it without the
            // empty-value check that add applies.
            DITraceNode diTraceNode = new DITraceNode("op", opId, applianceId , null, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.SDA.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            // The version, app version, device id, network type and gateway id go into one map,
            // serialized with JSON.toJSONString into the single "args" field.
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("dId", applianceId);
            // The network type is sampled when the lambda runs, via getDINetType.
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diAckOp(final String applianceId, final String opId, final int errorCode) {
        // Stamps the acknowledgement with the current time for callers that have no earlier
        // timestamp.
        this.diAckOp(applianceId, opId, errorCode, System.currentTimeMillis());
    }

    public void diAckOp(final String applianceId, final String opId, final int errorCode, final long stamp) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            // Unlike diRecvOp, no "aId" field is added to an acknowledgement node.
            DITraceNode diTraceNode = new DITraceNode("opack", opId, applianceId , null, VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.SDA.name());
            diTraceNode.add("ts", String.valueOf(stamp));
            // Error code 0 is written as "00000"; any other code is its decimal form, for example
            // 12 becomes "12".
            diTraceNode.add("code", errorCode == 0 ? "00000" : String.valueOf(errorCode));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("dId", applianceId);
            argMap.put("mac", SDKUtils.getGatewayId());
            argMap.put("ntype", getDINetType());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * Collapses NetUtil.getType results into four string codes: 0 or 4 give "2", 1 or 9 give "1",
     * 7 gives "3", and anything else, for example 5, gives "0". Being public, it can be called
     * outside the trace lambdas too.
     */
    public String getDINetType() {
        int type = NetUtil.getType(SDKRuntime.getInstance().getContext());
        // maps the NetUtil network type to the DI network type code
        switch (type) {
            case 0:
            case 4:
                return "2";
            case 1:
            case 9:
                return "1";
            case 7:
                return "3";
            default:
                return "0";
        }
    }

    /**
     * The appid argument picks the target in the two-argument addDITraceNode overload; the "aId"
     * field still comes from SDKRuntime, so the two can differ.
     */
    public void diSceneHttpCallback(final String opId, final String retJson, final String appid) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("op", opId, "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.ESSDK.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            // Here the timestamp is taken inside the lambda, so it records when the lambda ran,
            // not when this method was called.
            diTraceNode.add("ts", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(appid , diTraceNode);
        });
    }

    /**
     * diSTDAttributeReceive, diSTDAttributeSend, diEventReceive and diEventSend build identical
     * nodes except for "sys": the receive variants tag ESSDK and the send variants tag USDK.
     */
    public void diSTDAttributeReceive(final String opId) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("op", opId, "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.ESSDK.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diSTDAttributeSend(final String opId) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("op", opId, "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diEventReceive(final String opId) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("op", opId, "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.ESSDK.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    public void diEventSend(final String opId) {
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("op", opId, "" , "00000", VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> argMap = new HashMap<>(5);
            argMap.put("ver", VersionManager.getInstance().getSDKVersion());
            argMap.put("pver", SDKRuntime.getInstance().getAppVersion());
            argMap.put("ntype", getDINetType());
            argMap.put("mac", SDKUtils.getGatewayId());
            diTraceNode.add("args", JSON.toJSONString(argMap));
            DITrace.addDITraceNode(diTraceNode);
        });
    }

    /**
     * Joins the trace named by traceId with type "bind" through Trace.createTrace instead of
     * starting a new DI trace, so this node lands alongside the other nodes under that id.
     */
    public void diQcDevSearchRemove(final String traceId, final String purduereqsn , final int state) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createTrace(traceId , "bind");
            if (DITrace == null) {
                uSDKLogger.w("diQcDevSearchRemove:diTrace is empty,so return!");
                return;
            }
            // purduereqsn is used as the device id; the state is wrapped as {"state":n} under
            // "ipm".
            DITraceNode diTraceNode = new DITraceNode("bind", "qcDevSearchRemove", purduereqsn, "00000" , VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("prot", "ble");
            JSONObject jsonData = new JSONObject();
            jsonData.put("state", state);
            diTraceNode.add("ipm", jsonData.toJSONString());
            DITrace.addDITraceNode(diTraceNode);

        });
    }

    /**
     * The caller supplies the trace, and its null check happens only inside the lambda, so a null
     * trace costs a deferred log line rather than an exception.
     */
    public void diQcRSSIChangeRecorder(final Trace diTrace,final String deviceId, final int level, final Object srcRssi , final String borderValue) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {

            if (diTrace == null) {
                uSDKLogger.w("diQcRSSIChangeRecorder:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("net", "qcRSSIChangeRecorder", deviceId, "00000" , VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("prot", "ble");
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            JSONObject jsonData = new JSONObject();
            // srcRssi is an Object stored as given, so how it appears in "ipm" depends on how the
            // JSON library serializes its runtime type.
            jsonData.put("RSSI" , srcRssi);
            jsonData.put("state", level);
            jsonData.put("borderValue", borderValue);
            diTraceNode.add("ipm", jsonData.toJSONString());
            // The device brand and model are joined by a vertical bar, and "mver" holds the
            // Android release string.
            diTraceNode.add("mdl", String.format("%s|%s", Build.BRAND, Build.MODEL));
            diTraceNode.add("mver", Build.VERSION.RELEASE);
            diTrace.addDITraceNode(diTraceNode);

        });
    }

    /**
     * Creates its own DI trace, unlike diQcRSSIChangeRecorder. The std value is written under
     * "isNeedAuth" and cfgVersion under "cfgVer".
     */
    public void diRSSIChangeRecorder(final String deviceId, final Object srcRssi , final int std , final String cfgVersion) {
        final long stamp = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            final Trace DITrace = Trace.createDITrace();
            if (DITrace == null) {
                uSDKLogger.w("diRSSIChangeRecorder:diTrace is empty,so return!");
                return;
            }
            DITraceNode diTraceNode = new DITraceNode("bind", "RSSIChangeRecorder", deviceId, "00000" , VersionManager.getInstance().getSDKVersion());
            diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
            diTraceNode.add("ts", String.valueOf(stamp));
            diTraceNode.add("sys", TraceNodeSystem.USDK.name());
            diTraceNode.add("prot", "ble");
            diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
            JSONObject jsonData = new JSONObject();
            jsonData.put("Recorder" , srcRssi);
            jsonData.put("isNeedAuth", std);
            jsonData.put("cfgVer", cfgVersion);
            diTraceNode.add("ipm", jsonData.toJSONString());
            diTraceNode.add("mdl", String.format("%s|%s", Build.BRAND, Build.MODEL));
            diTraceNode.add("mver", Build.VERSION.RELEASE);
            DITrace.addDITraceNode(diTraceNode);
        });
    }
}
