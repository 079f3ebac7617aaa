/*
 * Builds and records trace points for device binding, device configuration and local-scene flows.
 * Each public method creates a TraceNode, usually through getBaseNode, which stamps the app id and
 * token. It then fills flow fields such as code, dId, ver, phone model and a JSON ipm string, and
 * hands the node either to send, which adds it at once to the TraceImpl registered under "bind",
 * or to sendScene, which defers the add. A few methods build DITraceNode objects instead and
 * attach them to a Trace from Trace.createDITrace or Trace.createTrace, returning -1 when none is
 * available. Start and result methods of one flow share timestamp fields on the single instance,
 * so a result's span only measures from a start that ran earlier.
 */
package com.galdarix.uhome.trace.api;

import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceImpl;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Only one instance exists, reached through getSingleInstance, so every flow in the process shares
 * it. As a result, the start-time fields and mGetWifiInfoTraceId below always hold whatever the
 * most recent caller wrote, whichever flow that was.
 */
public class TraceFactory {

    /**
     * Phone brand and model joined with a bar, computed once when the single instance is
     * constructed. The BLE start points record this cached value, while the other methods format
     * the same "BRAND|MODEL" string inline at call time; for example, brand acme and model X1 give
     * "acme|X1" either way.
     */
    private String mdl = String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL);

    /**
     * Returns the holder's instance. The JVM initialises SingletonHolder on its first use, so the
     * factory is built lazily on the first call and only once, even when several threads make that
     * first call together.
     */
    public static TraceFactory getSingleInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 单例模式
     */
    static final class SingletonHolder {
        private static TraceFactory instance = new TraceFactory();
    }

    /**
     * Adds one node synchronously: it looks up the TraceImpl registered under name and calls
     * addTraceNode with the USDK system tag, returning that call's ErrorConst. When no impl is
     * registered under that name, nothing is recorded and ERR_INTERNAL comes back instead, so a
     * point made before the "bind" trace exists is dropped rather than queued.
     */
    private ErrorConst send(String name, TraceNode node) {
        TraceImpl t = TraceService.getInstance().getTraceImpl(name);
        if (t != null) {
            return t.addTraceNode(node, TraceNodeSystem.USDK);
        }
        return ErrorConst.ERR_INTERNAL;
    }

    /**
     * Deferred counterpart of send, used by the local-scene points. The lookup and the add both
     * run inside the task given to TraceUtils.lazyTrace, with a delay in seconds from
     * TraceUtils.getRandomDelaySeconds, and the node is tagged ESSDK instead of USDK. The impl is
     * therefore resolved when the task runs, not at call time, and the caller gets no result
     * telling whether the add happened.
     */
    private void sendScene(String name, TraceNode node) {
        TraceUtils.lazyTrace(() -> {
            TraceImpl t = TraceService.getInstance().getTraceImpl(name);
            // A missing impl at run time silently skips this node, the same outcome as send's
            // ERR_INTERNAL branch but without any return value.
            if (t != null) {
                t.addTraceNode(node, TraceNodeSystem.ESSDK);
            }
        }, TraceUtils.getRandomDelaySeconds(), TimeUnit.SECONDS);
    }

    /**
     * 通过SmartLink配网 发送意图时（SR）记录迹点
     * @param ssid 设备的ssid
     * @param dId 设备Id
     * @param deviceReset 是否重置设备
     * @param typeId 设备类型的列表
     * @param timeout 超时时间
     * @return 返回迹点
     */
    public TraceNode configDeviceBySmartLinkSR(String ssid, String dId,
                                               boolean deviceReset, ArrayList<String> typeId, int timeout,
                                               TraceNode parentNode) {
        // Start point of SmartLink configuration. ctype is "1" when the device is reset and "2"
        // otherwise; every ctype field in this class either uses that mapping or fixes the value
        // at "2".
        TraceNode node = getBaseNode("configBySmartLink", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("cfg", "1");
        node.add("dId", dId);
        // ver is read from VersionManager at call time, so every node reports the SDK version
        // current when it was built.
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        // The typeId list is flattened by getIpmTypeId into one comma-joined string, so ["a","b"]
        // is stored as "a,b", and a null or blank list is stored as "".
        jobj.put("typeid", getIpmTypeId(typeId));
        // A null ssid is replaced with "" before it goes into ipm, so readers of ipm see an empty
        // ssid rather than a missing or null one.
        ssid = ssid == null ? "" : ssid;
        jobj.put("ssid", ssid);
        jobj.put("timeout", timeout);
        // ipm holds the JSON object as text, so consumers receive one string field and must parse
        // it to reach typeid, ssid or timeout.
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 通过SmartLink配网 返回结果时（SS）记录迹点
     * @param code 执行结果
     * @param dId 设备Id
     * @param deviceSTypeCapacity 设备功能项
     * @return 返回迹点
     */
    public TraceNode configDeviceBySmartLinkSS(int code, String dId,
                                               int deviceSTypeCapacity, TraceNode parentNode) {
        TraceNode node = getBaseNode("configBySmartLink", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (code == 0) {
            node.add("dId", dId);
            node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        }
        send("bind", node);
        return node;
    }

    /**
     * 通过SmartLink配网，记录执行之前的迹点
     * @param ssid 家庭无线的Id
     * @param bssid 家庭无线的bssid
     * @param password 家庭无线密码
     * @param dId 设备Id
     * @param deviceReset 是否重置设备
     * @param typeId 设备类型的列表
     * @param timeout 超时时间
     * @param parentNode 父节点
     * @return 返回迹点
     */
    public TraceNode bindDeviceBySmartLinkSR(String ssid, String bssid, String password,
                                             String dId, boolean deviceReset, ArrayList<String> typeId,
                                             int timeout, TraceNode parentNode) {
        // Start point of SmartLink binding. Compared with configDeviceBySmartLinkSR it uses a
        // different bName and adds bssid plus an "ad" digest of the Wi-Fi credentials to ipm.
        TraceNode node = getBaseNode("bindBySmartLink", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("cfg", "1");
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        jobj.put("typeid", getIpmTypeId(typeId));
        // ssid is defaulted inline here while the local ssid keeps the caller's raw value, which
        // is what the digest below is computed from.
        jobj.put("ssid", ssid == null ? "" : ssid);
        // A null bssid becomes "" so the bssid key in ipm holds an empty string.
        bssid = bssid == null ? "" : bssid;
        jobj.put("bssid", bssid);
        jobj.put("timeout", timeout);
        // ad is the MD5 digest of ssid followed by password, both taken as passed in rather than
        // from the "" defaults above, so the password reaches the node only inside this digest.
        String adStr = Encrypt.md5(ssid + password);
        jobj.put("ad", adStr);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * Reduced SmartLink binding start point for callers that have no parameters to report. It
     * records cfg "1", the versions and the phone model, but no ctype, dId or ipm.
     */
    public TraceNode bindDeviceBySmartLinkSRWithNoIpm(TraceNode parentNode) {
        TraceNode node = getBaseNode("bindBySmartLink", "local", TraceNodeType.SR, parentNode);
        node.add("cfg", "1");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 通过SmartLink配网 返回结果的迹点构造
     */
    public TraceNode bindDeviceBySmartLinkSS(int code, String dId, String fctId, TraceNode parentNode, String prot, String ipm) {
        // Result point for SmartLink binding. The protocol label comes from the caller; dId and
        // ver are written whatever the code; ipm is added only when TextUtils.isEmpty says it is
        // neither null nor "".
        TraceNode node = getBaseNode("bindBySmartLink", prot, TraceNodeType.SS, parentNode);
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * UDP配网向设备发送udp数据包时
     */
    public TraceNode smartLinkCS(String ssid, boolean deviceReset, TraceNode parentNode, String bSendCount) {
        // Point recorded for each UDP packet send during SmartLink. Besides the base fields it
        // records only bsn, the caller's send counter passed as a string.
        TraceNode node = getBaseNode("smartLink", "local", TraceNodeType.CS, parentNode);
        node.add("bsn", bSendCount);
        send("bind", node);
        return node;
    }

    /**
     * UDP配网向设备发送udp数据包的结果时
     * @param udpOrderKey udp调度的key
     * @param udpPort udp的端口号
     */
    public TraceNode smartLinkCR(int code, String dId, int deviceSTypeCapacity,
                                 String udpOrderKey, String udpPort, TraceNode parentNode, String bSendCount) {
        // Result of a UDP send. scm and usn carry the caller's udp scheduling key and port strings
        // as given, stype follows the null-for-negative rule, and bsn repeats the send counter.
        TraceNode node = getBaseNode("smartLink", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        node.add("scm", udpOrderKey);
        node.add("usn", udpPort);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("bsn", bSendCount);
        send("bind", node);
        return node;
    }


    /**
     * Gateway bind request built with TraceNode.createNode directly instead of getBaseNode, so aId
     * and tk are never stamped on it. The device's unique id is recorded as dId, and typeid is
     * placed inside ipm.
     */
    public TraceNode gwBindCS(String unique_id, String typeid, TraceNode parentNode) {
        TraceNode node = TraceNode.createNode("bind", "local", TraceNodeType.CS, parentNode);
        node.add("dId", unique_id);
        JSONObject obj = new JSONObject();
        obj.put("typeid", typeid);
        node.add("ipm", obj.toJSONString());
        send("bind", node);
        return node;
    }


    /**
     * Gateway bind result. Like gwBindCS it skips getBaseNode; the protocol label is supplied by
     * the caller and the code is recorded as its decimal string.
     */
    public TraceNode gwBindCR(int code, String unique_id, String prot, TraceNode parentNode) {
        TraceNode node = TraceNode.createNode("bind", prot, TraceNodeType.CR, parentNode);
        node.add("dId", unique_id);
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * 获取SoftAp设备连入网络的
     * 发送意图时，记录迹点
     */
    public TraceNode getSoftApDeviceConfigInfoSR(TraceNode parentNode) {
        // Start point for reading the network info of a SoftAP device. cfg is "2", the same value
        // the SoftAP configuration and binding start points record.
        TraceNode node = getBaseNode("getSoftApDeviceConfigInfo", "local", TraceNodeType.SR, parentNode);
        node.add("cfg", "2");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * 给设备发送获取以接入无线的信息 时记录迹点
     */
    public TraceNode getSoftApDeviceConfigInfoCS(TraceNode parentNode) {
        // Command-send point for asking the device for its network info. It carries only the base
        // aId and tk fields under bName "getConfigInfo".
        TraceNode node = getBaseNode("getConfigInfo", "local", TraceNodeType.CS, parentNode);
        send("bind", node);
        return node;
    }

    /**
     * 给设备发送获取以接入无线的信息 返回结果 时记录迹点
     * @param deviceInfoListCnt 设备列表的个数
     * @param tp 设备的类型
     */
    public TraceNode getSoftApDeviceConfigInfoCR(int code, String dId, String tp,
                                                 Integer deviceInfoListCnt, TraceNode parentNode) {
        // Result of the network-info request. dId is written only on code 0, and btp only when tp
        // is non-empty.
        TraceNode node = getBaseNode("getConfigInfo", "local", TraceNodeType.CR, parentNode);
        node.add("code", String.valueOf(code));
        if (code == 0)
            node.add("dId", dId);
        if (!TextUtils.isEmpty(tp)) {
            node.add("btp", tp);
        }
        if (deviceInfoListCnt != null) {
            // scm is the list count plus 2, so a count of 3 is written as "5"; a null count leaves
            // scm out.
            node.add("scm", "" + (deviceInfoListCnt + 2));
        }
        send("bind", node);
        return node;
    }

    /**
     * 获取SoftAp设备连入网络的
     * 返回结果时 记录迹点
     */
    public TraceNode getSoftApDeviceConfigInfoSS(int code, String dId, TraceNode parentNode) {
        // Service-level result of reading SoftAP network info. dId is written only for code 0,
        // while code and ver are always written.
        TraceNode node = getBaseNode("getSoftApDeviceConfigInfo", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        if (code == 0)
            node.add("dId", dId);
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * 通过SoftAp配网 发送意图时（SR）记录迹点
     * @param ssid 家庭无线的Id
     * @param dId 设备Id
     * @param deviceReset 是否重置设备
     * @param timeout 超时时间
     * @param domain host
     * @param port 端口号
     * @param region 区域号
     * @param parentNode 父节点
     * @return 返回迹点
     */
    public TraceNode configDeviceBySoftApSR(String ssid, String dId, boolean deviceReset, int timeout,
                                            String domain, int port, String region, TraceNode parentNode) {
        // Start point of SoftAP configuration. ssid is normalised through TextUtils.isEmpty, so
        // both null and "" become "".
        TraceNode node = getBaseNode("configBySoftap", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("cfg", "2");
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        ssid = TextUtils.isEmpty(ssid) ? "" : ssid;
        jobj.put("ssid", ssid);
        jobj.put("timeout", timeout);
        // domain and port are written as a pair only when domain is non-empty, so an empty domain
        // drops the port as well, whatever port holds.
        if (!TextUtils.isEmpty(domain)) {
            jobj.put("domain", domain);
            jobj.put("port", port);
        }
        // country is written only for a non-empty region; otherwise the key is absent from ipm.
        if (!TextUtils.isEmpty(region)) {
            jobj.put("country", region);
        }
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }


    /**
     * 应用手机连接SoftAP设备AP
     */
    public TraceNode configDeviceBySoftApCS(String dId, boolean deviceReset, TraceNode parentNode) {
        // Command point for the phone joining the device's SoftAP hotspot. It records ctype with
        // the usual reset mapping and the device id.
        TraceNode node = getBaseNode("softap", "local", TraceNodeType.CS, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * 应用手机连接SoftAP设备AP返回结果 时 记录迹点
     */
    public TraceNode configDeviceBySoftApCR(int code, String dId, Integer deviceInfoListCnt, TraceNode parentNode) {
        // Result of joining the hotspot. dId is written whatever the code; scm uses the same rule
        // as getSoftApDeviceConfigInfoCR, count plus 2, so 0 gives "2", and it is omitted when the
        // count is null.
        TraceNode node = getBaseNode("softap", "local", TraceNodeType.CR, parentNode);
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        if (deviceInfoListCnt != null) {
            node.add("scm", "" + (deviceInfoListCnt + 2));
        }
        send("bind", node);
        return node;
    }

    /**
     * 通过SoftAp配网给设备发送连入无线的意图（SS）时,记录迹点
     * @param code 执行结果
     * @param dId 设备Id
     * @param deviceSTypeCapacity 设备功能项
     * @return 返回迹点
     */
    public TraceNode configDeviceBySoftApSS(int code, String dId, int deviceSTypeCapacity, TraceNode parentNode) {
        // Result point for SoftAP configuration. stype is written only for code 0, and it is null
        // when the capacity is negative.
        TraceNode node = getBaseNode("configBySoftap", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        if (code == 0) {
            node.add("dId", dId);
            node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        }
        send("bind", node);
        return node;
    }

    /**
     * SoftAP设备绑定弹窗型
     */
    public TraceNode configDeviceBySoftApV2SR(String ssid, boolean deviceReset, boolean isEdge, List<String> typeId, int timeout,
                                              String domain, int port, String region, TraceNode parentNode) {
        // Start point for the popup variant of SoftAP configuration. Compared with
        // configDeviceBySoftApSR it records no dId but adds bkgcnt and the comma-joined typeid
        // list to ipm.
        TraceNode node = getBaseNode("configBySoftap", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("cfg", "2");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        ssid = TextUtils.isEmpty(ssid) ? "" : ssid;
        jobj.put("ssid", ssid);
        jobj.put("timeout", timeout);
        // bkgcnt is "1" when isEdge is true and "0" otherwise.
        String bkgcnt = isEdge ? "1" : "0";
        jobj.put("bkgcnt", bkgcnt);
        jobj.put("typeid", getIpmTypeId(typeId));
        if (!TextUtils.isEmpty(domain)) {
            jobj.put("domain", domain);
            jobj.put("port", port);
        }
        if (!TextUtils.isEmpty(region)) {
            jobj.put("country", region);
        }
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * SoftAP绑定结果
     */
    public TraceNode configDeviceBySoftApV2SS(int code, String dId, int deviceSTypeCapacity, TraceNode parentNode) {
        // Result for the popup SoftAP variant. dId and stype are written only on code 0.
        TraceNode node = getBaseNode("configBySoftap", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (code == 0) {
            node.add("dId", dId);
            node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        }
        send("bind", node);
        return node;
    }


    /**
     * Start point for fetching bind info. The typeId argument is recorded under the dId key, and a
     * null token becomes "" inside ipm next to the timeout.
     */
    public TraceNode getDeviceBindInfoSR(String typeId, int deviceSTypeCapacity, String token, int timeout, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.SR, parentNode);
        node.add("dId", typeId);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        token = token == null ? "" : token;
        jobj.put("token", token);
        jobj.put("timeout", timeout);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * Command-send point of the bind-info fetch. typeId again goes under dId, with stype null for
     * a negative capacity.
     */
    public TraceNode getDeviceBindInfoCS(String typeId, int deviceSTypeCapacity, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.CS, parentNode);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("dId", typeId);
        send("bind", node);
        return node;
    }

    /**
     * Command result of the bind-info fetch. It records the same stype, code and dId fields as the
     * send, all regardless of the code value.
     */
    public TraceNode getDeviceBindInfoCR(int code, String typeId, int deviceSTypeCapacity, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.CR, parentNode);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("code", String.valueOf(code));
        node.add("dId", typeId);
        send("bind", node);
        return node;
    }

    /**
     * Service result of the bind-info fetch. A null bindInfo becomes "" and is wrapped in an ipm
     * object under bindinfo; code, stype and ver are written whatever the code.
     */
    public TraceNode getDeviceBindInfoSS(int code, String typeId, int deviceSTypeCapacity, String bindInfo, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.SS, parentNode);
        node.add("dId", typeId);
        JSONObject jobj = new JSONObject();
        bindInfo = bindInfo == null ? "" : bindInfo;
        jobj.put("bindinfo", bindInfo);
        node.add("ipm", jobj.toJSONString());
        node.add("code", String.valueOf(code));
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * Start point of bindDevice. ipm holds clientId and, under the key "dname", the trackId
     * argument; each of them defaults to "" when null.
     */
    public TraceNode bindDeviceSR(String dId, String clientId, String trackId, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        clientId = clientId == null ? "" : clientId;
        jobj.put("clientId", clientId);
        trackId = trackId == null ? "" : trackId;
        jobj.put("dname", trackId);
        node.add("ipm", jobj.toJSONString());
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Result of bindDevice, recording code and dId whatever the code value.
     */
    public TraceNode bindDeviceSS(int code, String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Command-send point of bindDevice_v2, recording only the device id besides the base fields.
     */
    public TraceNode bindDeviceV2CS(String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice_v2", "local", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Command result of bindDevice_v2, recording the device id and the numeric code as text.
     */
    public TraceNode bindDeviceV2CR(int code, String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice_v2", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * Start point of bindDevice_v2. The clientid inside ipm is read from SDKRuntime rather than
     * taken from an argument; dName defaults to "", and the long timeout is stored as given.
     */
    public TraceNode bindDeviceV2SR(String dId, String dName, long timeout, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice_v2", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId);
        JSONObject obj = new JSONObject();
        String clientId = SDKRuntime.getInstance().getAppClientId();
        obj.put("clientid", clientId);
        dName = dName == null ? "" : dName;
        obj.put("dname", dName);
        obj.put("timeout", timeout);
        node.add("ipm", obj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * Command-send point for the v2 bind-info fetch. It uses bName "getDeviceBindInfo", the same
     * as the first version, and records dId from the device id argument.
     */
    public TraceNode getDeviceBindInfoV2CS(String dId, int deviceSTypeCapacity, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.CS, parentNode);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Command result for the v2 bind-info fetch, with stype null for a negative capacity.
     */
    public TraceNode getDeviceBindInfoV2CR(int code, String dId, int deviceSTypeCapacity, TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.CR, parentNode);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * HTTP bind request point. The prot argument becomes the node's bName, while the protocol
     * label is fixed at "http".
     */
    public TraceNode bindDeviceHttpCS(String dId, String prot, TraceNode parentNode) {
        TraceNode node = getBaseNode(prot, "http", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * HTTP bind result, under the same caller-chosen bName and the fixed "http" protocol.
     */
    public TraceNode bindDeviceHttpCR(int code, String dId, String prot, TraceNode parentNode) {
        TraceNode node = getBaseNode(prot, "http", TraceNodeType.CR, parentNode);
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Service result of bindDevice_v2, recording ver, code and dId whatever the code.
     */
    public TraceNode bindDeviceV2SS(int code, String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindDevice_v2", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * Same fields as getDeviceBindInfoSR, but ipm carries only the token, which defaults to "",
     * and no timeout.
     */
    public TraceNode getDeviceBindInfoV2SR(String typeId, int deviceSTypeCapacity, String token,
                                           TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.SR, parentNode);
        node.add("dId", typeId);
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        token = token == null ? "" : token;
        jobj.put("token", token);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * Same fields as getDeviceBindInfoSS: bindInfo defaults to "" inside ipm, and stype is null
     * for a negative capacity.
     */
    public TraceNode getDeviceBindInfoV2SS(int code, String typeId, int deviceSTypeCapacity, String bindInfo,
                                           TraceNode parentNode) {
        TraceNode node = getBaseNode("getDeviceBindInfo", "local", TraceNodeType.SS, parentNode);
        node.add("dId", typeId);
        JSONObject jobj = new JSONObject();
        bindInfo = bindInfo == null ? "" : bindInfo;
        jobj.put("bindinfo", bindInfo);
        node.add("ipm", jobj.toJSONString());
        node.add("code", String.valueOf(code));
        node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }


    /**
     * 登录状态、开放设备配网
     */
    public TraceNode configDeviceByNoPasswordSR(String deviceId, String typeId, int timeout, TraceNode parentNode) {
        // Start point for no-password configuration. ctype is fixed at "2" and cfg at "1"; a null
        // typeId becomes "" before it goes into ipm.
        TraceNode node = getBaseNode("configDeviceByNoPassword", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", "2");
        node.add("cfg", "1");
        node.add("dId", deviceId); // 设备id
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        typeId = typeId == null ? "" : typeId;
        jobj.put("typeid", typeId); // app与设备约定的类型
        jobj.put("timeout", timeout);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * Result of no-password configuration. dId, stype and the caller's scm are all written only on
     * code 0.
     */
    public TraceNode configDeviceByNoPasswordSS(int code, String dId, int deviceSTypeCapacity, String scm,
                                                TraceNode parentNode) {
        TraceNode node = getBaseNode("configDeviceByNoPassword", "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (code == 0) {
            node.add("dId", dId); // 设备id
            node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
            node.add("scm", scm);
        }
        send("bind", node);
        return node;
    }

    /**
     * 纯蓝牙绑定
     */
    public TraceNode pureBleBindSR(String dId, int timeout, TraceNode parentNode) {
        // Start point for pure BLE binding. It records cfg "5", the device id, and a timeout-only
        // ipm.
        TraceNode node = getBaseNode("bindPureBLEDevice", "local", TraceNodeType.SR, parentNode);
        node.add("cfg", "5");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId); // 设备id
        JSONObject jobj = new JSONObject();
        jobj.put("timeout", timeout); // 预留超时时间
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * Result for pure BLE binding. The protocol label comes from the caller, and ipm is added only
     * when non-empty.
     */
    public TraceNode pureBleBindSS(int code, String dId, TraceNode parentNode, String prot, String ipm) {
        TraceNode node = getBaseNode("bindPureBLEDevice", prot, TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId); // 设备id
        node.add("code", String.valueOf(code));
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * Command point for setting the BLE device id. ver is recorded on both this point and its
     * result.
     */
    public TraceNode setBleDevIdCS(String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode("setBleDevId", "local", TraceNodeType.CS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId); // 设备id
        send("bind", node);
        return node;
    }

    /**
     * Result of setting the BLE device id. It also carries typeId inside ipm, written as given.
     */
    public TraceNode setBleDevIdCR(int code, String dId, String typeId, TraceNode parentNode) {
        TraceNode node = getBaseNode("setBleDevId", "local", TraceNodeType.CR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        jobj.put("typeid", typeId);
        node.add("ipm", jobj.toJSONString());
        node.add("dId", dId); // 设备id
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * Milliseconds of the latest setSecurityAuthCS call, read by setSecurityAuthCR to compute
     * span. Until a command has run it is 0, so a result recorded first would report span as the
     * whole current epoch time.
     */
    private long securityAuthCSsTs = 0;

    /**
     * 下发用户生物证书时 发送意图时，记录迹点
     */
    public TraceNode setSecurityAuthCS(String dId, String token, String traceId, int timeout, TraceNode parentNode) {
        // The start time is stamped before the node is built, so span also covers the building and
        // sending of this point.
        securityAuthCSsTs = System.currentTimeMillis();
        TraceNode node = getBaseNode("bioCer", "local", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        node.add("tk", token);
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        // ipm repeats the device id as bleDevId, together with the token, timeout and the caller's
        // traceId.
        jobj.put("bleDevId", dId);
        jobj.put("token", token);
        jobj.put("timeout", timeout);
        jobj.put("traceId", traceId);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * 下发用户生物证书返回时,记录迹点
     */
    public TraceNode setSecurityAuthCR(int code, String dId, String token, TraceNode parentNode) {
        // span is the elapsed milliseconds since the latest setSecurityAuthCS; for example, CS at
        // 10000 and CR at 12500 give "2500".
        long rt = System.currentTimeMillis() - securityAuthCSsTs;
        TraceNode node = getBaseNode("bioCer", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        node.add("tk", token);
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("span", String.valueOf(rt));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * Start time of the latest getBleCertConfigCS, read by setBleCertConfigCR for its span.
     */
    private long bleCertConfigCSTs = 0;

    /**
     * BLE证书绑定 获取bleCert流程 发送意图值，记录迹点
     */
    public TraceNode getBleCertConfigCS(String dId, TraceNode parentNode) {
        bleCertConfigCSTs = System.currentTimeMillis();
        // The bName here is the generic "bind". tk and aId are read again from SDKRuntime at call
        // time and added after getBaseNode's stamps.
        TraceNode node = getBaseNode("bind", "local", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        jobj.put("devId", dId);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * BLE证书绑定 获取bleCert流程 获取意图结果，记录迹点
     */
    public TraceNode setBleCertConfigCR(int code, String dId, TraceNode parentNode) {
        // span is measured from the latest getBleCertConfigCS; for example, a send at 4000 and a
        // result at 4800 give "800".
        long rt = System.currentTimeMillis() - bleCertConfigCSTs;
        TraceNode node = getBaseNode("bind", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("span", String.valueOf(rt));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * Start time of the latest bleCertBindSR, read by bleCertBindSS for its span.
     */
    private long bleCertBindSRTs = 0;

    /**
     * 蓝牙绑定，发送意图值，记录迹点
     */
    public TraceNode bleCertBindSR(int deviceSType, String dId, String bindToken, int timeout,
                                   TraceNode parentNode) {
        // Start point for bio-certificate BLE binding. cfg "7" is recorded here and again on
        // bleCertBindSS, and the uplusId inside ipm holds the bindToken argument.
        bleCertBindSRTs = System.currentTimeMillis();
        TraceNode node = getBaseNode("bindByBioCerBLE", "local", TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("stype", deviceSType >= 0 ? String.valueOf(deviceSType) : null);
        node.add("cfg", "7");
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        jobj.put("timeout", timeout);
        jobj.put("devId", dId); // 设备id
        jobj.put("uplusId", bindToken);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    public TraceNode bleCertBindSS(int code, int deviceSType, String dId, TraceNode parentNode,
                                   String ipm) {
        // span is the number of milliseconds since the latest bleCertBindSR. stype is null for a
        // negative value, and ipm is added only when non-empty.
        long rt = System.currentTimeMillis() - bleCertBindSRTs;
        TraceNode node = getBaseNode("bindByBioCerBLE", "local", TraceNodeType.SS, parentNode);
        node.add("dId", dId); // 设备id
        node.add("code", String.valueOf(code));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("span", String.valueOf(rt));
        node.add("stype", deviceSType >= 0 ? String.valueOf(deviceSType) : null);
        node.add("cfg", "7");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * Start point for a direct-link binding whose bName is chosen by the caller. ipm is the text
     * of an empty JSON object, and cfg "4" matches the BLE start points.
     */
    public TraceNode bindByNewDirectLinkSR(String bName, String dId, TraceNode parentNode) {
        TraceNode node = getBaseNode(bName, "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject obj = new JSONObject();
        node.add("dId", dId);
        node.add("ipm", obj.toJSONString());
        node.add("cfg", "4");
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * Overload that passes "" as adaptationCode, so wifiBrandAdaptation245 is always "1" for these
     * calls.
     */
    public TraceNode bindDeviceByBLESR(String dId, String ssid, String pwd, String bssid,
                                       int connectTimeout, int rssi, TraceNode parentNode, String deviceName, String extField) {
        return bindDeviceByBLESR(dId, ssid, pwd, bssid, connectTimeout, rssi, "", parentNode, deviceName, extField);
    }

    public TraceNode bindDeviceByBLESR(String dId, String ssid, String pwd, String bssid,
                                       int connectTimeout, int rssi, String adaptationCode, TraceNode parentNode, String deviceName, String extField) {
        // Start point for BLE binding. ssid, bssid and name go into ipm as given, with no
        // defaulting to "", alongside timeout, rssi and ExtField.
        TraceNode node = getBaseNode("bindByBLE", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId);
        JSONObject jobj = new JSONObject();
        jobj.put("ssid", ssid);
        jobj.put("bssid", bssid);
        jobj.put("timeout", connectTimeout);
        // ad is the MD5 digest of ssid followed by pwd, so the Wi-Fi password reaches the node
        // only inside this digest.
        String adStr = Encrypt.md5(ssid + pwd);
        jobj.put("ad", adStr);
        jobj.put("rssi", rssi);
        jobj.put("name", deviceName);
        jobj.put("ExtField", extField);
        node.add("ipm", jobj.toJSONString());
        node.add("cfg", "4");
        // Uses the cached brand and model string built when the instance was created.
        node.add("mdl", mdl);
        node.add("mver", android.os.Build.VERSION.RELEASE);

        JSONObject args = new JSONObject();
        // The router brand number is computed by NetUtil from the app context, ssid and bssid, and
        // it is written inside args as its decimal string.
        int brand = NetUtil.getRouterBrand(SDKRuntime.getInstance().getContext(), ssid, bssid);
        // An adaptationCode of "8" maps to "2"; any other value, for example "", maps to "1".
        String result = StringUtil.equals(adaptationCode, "8") ? "2" : "1";
        args.put("wifiBrandAdaptation245", result);
        args.put("routerBrand", String.valueOf(brand));
        node.add("args", args.toJSONString());

        send("bind", node);
        return node;
    }

    /**
     * 通过ble配网 发送意图时（SR）记录迹点
     *
     * @param parentNode 父节点
     * @return 返回迹点
     */
    public TraceNode bindDeviceByBLESRWithNoIpm(TraceNode parentNode) {
        // Defaults bName to "bindByBLE".
        return bindDeviceByBLESRWithNoIpm("bindByBLE", parentNode);
    }

    public TraceNode bindDeviceByBLESRWithNoIpm(String bName, TraceNode parentNode) {
        // Shared no-ipm BLE start point. It records cfg "4", ver, mver and the cached mdl under
        // the given bName.
        TraceNode node = getBaseNode(bName, "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("cfg", "4");
        node.add("mdl", mdl);
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    public TraceNode bindDeviceByBleWithoutWifiSRWithNoIpm(TraceNode parentNode) {
        // Same no-ipm point, recorded under bName "bindDeviceWithoutWifi".
        return bindDeviceByBLESRWithNoIpm("bindDeviceWithoutWifi", parentNode);
    }

    /**
     * 通过ble配网 仅设备连接wifi 发送意图时（SR）记录迹点
     *
     * @param deviceId       设备Id
     * @param connectTimeout 超时时间
     * @param parentNode     父节点
     * @return 返回迹点
     */
    public TraceNode bindDeviceByBleWithoutWifiSR(String deviceId, int connectTimeout, int rssi,
                                                  String uTraceId, TraceNode parentNode, String deviceName, String extField) {
        // Without a uTraceId the node comes from getBaseNode and is stamped with aId and tk. With
        // one, createNode is used instead: the id is recorded as uTraceId and later set as the
        // node's trace id. tk is still added below in both cases, but aId only in the first.
        TraceNode node = TextUtils.isEmpty(uTraceId)
                ? getBaseNode("bindDeviceWithoutWifi", "local",
                TraceNodeType.SR, parentNode)
                : TraceNode.createNode("bindDeviceWithoutWifi", "local", TraceNodeType.SR, parentNode);

        if (!TextUtils.isEmpty(uTraceId)) {
            node.add("uTraceId", uTraceId);
        }

        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", deviceId);
        JSONObject jobj = new JSONObject();
        jobj.put("timeout", connectTimeout);
        jobj.put("rssi", rssi);
        jobj.put("name", deviceName);
        jobj.put("ExtField", extField);
        // Start time of this flow, read by bindDeviceByBleWithoutWifiSS to compute span.
        bindDeviceWithoutWifiSRTs = System.currentTimeMillis();

        node.add("ipm", jobj.toJSONString());
        node.add("cfg", "4");
        node.add("mdl", mdl);
        node.add("mver", android.os.Build.VERSION.RELEASE);
        node.add("tk", SDKRuntime.getInstance().getToken());
        // ts is the wall-clock time in milliseconds, recorded as text.
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        if (!TextUtils.isEmpty(uTraceId)) {
            // Applied after send has run, so the returned node carries uTraceId as its trace id.
            node.setTraceId(uTraceId);
        }
        return node;
    }

    public TraceNode bindDeviceByBLECS(String deviceId, TraceNode parentNode) {
        // Command point for the BLE link; both bName and the protocol label are "ble".
        TraceNode node = getBaseNode("ble", "ble", TraceNodeType.CS, parentNode);
        node.add("dId", deviceId);
        send("bind", node);
        return node;
    }

    /**
     * Result of the BLE link, recording the device id and the code as text.
     */
    public TraceNode bindDeviceByBLECR(int code, String deviceId, TraceNode parentNode) {
        TraceNode node = getBaseNode("ble", "ble", TraceNodeType.CR, parentNode);
        node.add("dId", deviceId);
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * Records a module state change as a DI point under diTraceId. stateCode becomes the DI result
     * code, and ipm carries the remaining timeout and the bind channel type. It returns -1 when
     * Trace.createDITrace yields null and otherwise returns addDITraceNode's result.
     */
    public int traceModuleStateCodeDI(String diTraceId, String dId, int stateCode, long timeoutLeft, int bindChannelType) {
        Trace diTrace = Trace.createDITrace();
        if (null == diTrace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        // The device id and SDK version go to the DITraceNode constructor and are also written as
        // fields below, together with the fixed "local" protocol.
        DITraceNode node = new DITraceNode("bind", "module_config_state_notify", dId,
                String.valueOf(stateCode), VersionManager.getInstance().getSDKVersion());
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", dId);
        node.add("prot", "local");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        JSONObject jobj = new JSONObject();
        jobj.put("timeoutLeft", timeoutLeft);
        jobj.put("bindChannelType", bindChannelType);
        node.add("ipm", jobj.toJSONString());
        return diTrace.addDITraceNode(diTraceId, node);
    }

    public TraceNode bindDeviceByNewDirectLinkSS(String bName, int code, String extProj, String dId,
                                                 TraceNode parentNode, String ipm) {

        // Result for a direct-link binding under the caller's bName, with dId written only on code
        // 0. args always carries scode, which is "" when extProj is null, whereas
        // bindDeviceByBLESS leaves args out when extProj is empty.
        TraceNode node = getBaseNode(bName, "local", TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        if (code == 0) {
            node.add("dId", dId);
        }

        node.add("code", String.valueOf(code));
        JSONObject jobj = new JSONObject();
        extProj = extProj == null ? "" : extProj;
        jobj.put("scode", extProj);
        node.add("args", jobj.toJSONString());
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * 通过ble配网给设备发送连接
     *
     * @param dId                 设备Id
     * @param code                执行结果
     * @param extProj             透传字段
     * @param parentNode          父迹点
     * @param prot                协议底层
     * @param ipm                 入参
     */
    public TraceNode bindDeviceByBLESS(int code, String extProj, String dId, TraceNode parentNode,
                                       String prot, String ipm) {
        // Result point for BLE binding under the caller's protocol label. dId is written only on
        // code 0; args with scode is written only for a non-empty extProj, and ipm only when it is
        // non-empty.
        TraceNode node = getBaseNode("bindByBLE", prot, TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        if (code == 0) {
            node.add("dId", dId);
        }
        node.add("code", String.valueOf(code));
        if (!TextUtils.isEmpty(extProj)) {
            JSONObject jobj = new JSONObject();
            jobj.put("scode", extProj);
            node.add("args", jobj.toJSONString());
        }
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * 通过ble配网给设备发送连接
     */
    public TraceNode bindDeviceByBleWithoutWifiSS(int code, String dId,
                                                  String uTraceId,
                                                  TraceNode parentNode, String prot, String ipm) {
        // Chooses between getBaseNode and createNode by uTraceId, in the same way as
        // bindDeviceByBleWithoutWifiSR.
        TraceNode node = TextUtils.isEmpty(uTraceId) ? getBaseNode("bindDeviceWithoutWifi", prot, TraceNodeType.SS, parentNode)
                : TraceNode.createNode("bindDeviceWithoutWifi", prot, TraceNodeType.SS, parentNode);
        if (!TextUtils.isEmpty(uTraceId)) {
            node.add("uTraceId", uTraceId);
            // A non-empty uTraceId is also kept in mGetWifiInfoTraceId, which getWifiInfoOfAddedSR
            // and getWifiInfoOfAddedSS then prefer over any other id; no method in this class
            // clears it.
            mGetWifiInfoTraceId = uTraceId;
        }
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        if (code == 0) {
            node.add("dId", dId);
        }
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        node.add("code", String.valueOf(code));
        // span is the number of milliseconds since the latest bindDeviceByBleWithoutWifiSR; for
        // example, an SR at 5000 and this point at 65000 give "60000".
        node.add("span", String.valueOf(System.currentTimeMillis() - bindDeviceWithoutWifiSRTs));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * 通过SoftAp配网 发送意图时（SR）记录迹点
     *
     * @param ssid        家庭无线的Id
     * @param timeout     超时时间
     * @param domain      host
     * @param parentNode  父节点
     * @param iotSsid     iot ssid
     * @param softapLevel softap优先级
     * @param dId         设备Id
     * @return 返回迹点
     */
    public TraceNode bindDeviceBySoftApSR(String ssid, String bssid, String pass, boolean deviceReset, boolean isEdge,
                                          List<String> typeId, int timeout, String domain, int port, String region,
                                          String iotSsid, int softapLevel, String dId, TraceNode parentNode) {
        // Start point for SoftAP binding. Unlike configDeviceBySoftApSR, domain, port and country
        // are put into ipm even when empty, and the IoT hotspot ssid and softapLevel are added; an
        // empty ssid, bssid or iotSsid becomes "".
        TraceNode node = getBaseNode("bindBySoftap", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", deviceReset ? "1" : "2");
        node.add("cfg", "2");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("dId", dId);
        JSONObject jobj = new JSONObject();
        jobj.put("ssid", TextUtils.isEmpty(ssid) ? "" : ssid);
        jobj.put("bssid", TextUtils.isEmpty(bssid) ? "" : bssid);
        jobj.put("timeout", timeout);
        String bkgcnt = isEdge ? "1" : "0";
        jobj.put("bkgcnt", bkgcnt);
        jobj.put("domain", domain);
        jobj.put("port", port);
        jobj.put("country", region);
        jobj.put("iotDeviceSSID", TextUtils.isEmpty(iotSsid) ? "" : iotSsid);
        jobj.put("softapLevel", softapLevel);
        // ad is the MD5 digest of the raw ssid followed by pass, so the password is recorded only
        // inside it.
        String adStr = Encrypt.md5(ssid + pass);
        jobj.put("ad", adStr);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);

        JSONObject args = new JSONObject();
        // The router brand is computed from the raw ssid and bssid, as in bindDeviceByBLESR, and
        // written inside args.
        int brand = NetUtil.getRouterBrand(SDKRuntime.getInstance().getContext(), ssid, bssid);
        args.put("routerBrand", String.valueOf(brand));
        node.add("args", args.toJSONString());

        send("bind", node);
        return node;
    }


    /**
     * 通过SoftAp发送连接WIFI (没有入参)
     */
    public TraceNode bindDeviceBySoftApSRWithNoIpm(TraceNode parentNode) {
        // No-ipm SoftAP binding start point. It fixes ctype at "2" and cfg at "2".
        TraceNode node = getBaseNode("bindBySoftap", "local", TraceNodeType.SR, parentNode);
        node.add("ctype", "2");
        node.add("cfg", "2");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 通过SoftAP配网给设备发送连接
     */
    public TraceNode bindDeviceBySoftApSS(int code, String extProj, String dId, int deviceSTypeCapacity,
                                          TraceNode parentNode, String prot, String ipm) {
        // Result of SoftAP binding. dId and code are always written, but stype only on code 0;
        // args and ipm follow the same non-empty rules as bindDeviceByBLESS.
        TraceNode node = getBaseNode("bindBySoftap", prot, TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        node.add("dId", dId);
        if (code == 0) {
            node.add("stype", deviceSTypeCapacity >= 0 ? String.valueOf(deviceSTypeCapacity) : null);
        }
        if (!TextUtils.isEmpty(extProj)) {
            JSONObject jobj = new JSONObject();
            jobj.put("scode", extProj);
            node.add("args", jobj.toJSONString());
        }
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * Start point for QR-code binding. A null qrcode becomes "" inside ipm.
     */
    public TraceNode bindDeviceByQRCodeSR(String qrcode, TraceNode parentNode) {
        TraceNode node = getBaseNode("bindByQRCode", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject jobj = new JSONObject();
        qrcode = qrcode == null ? "" : qrcode;
        jobj.put("qrCode", qrcode);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * No-ipm QR-code start point, recording only versions and the phone model.
     */
    public TraceNode bindDeviceByQRCodeSRWithNoIpm(TraceNode parentNode) {
        TraceNode node = getBaseNode("bindByQRCode", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * Result of QR-code binding. The typeId argument is recorded as dId, and only on code 0.
     */
    public TraceNode bindDeviceByQRCodeSS(int code, String typeId, TraceNode parentNode, String prot,
                                          String ipm) {
        TraceNode node = getBaseNode("bindByQRCode", prot, TraceNodeType.SS, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (code == 0) {
            node.add("dId", typeId);
        }
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * 通过HTTP请求在线绑定（CS）记录迹点
     */
    public TraceNode bindDeviceOnlineCS(String bindType, String dId, String bindToken, String dName,
                                        long bindCode, int resetFactory, long timeout, TraceNode parentNode) {
        // Online HTTP bind request under the caller's bindType. resetFactory is stored under
        // isSecurityCheck.
        TraceNode node = getBaseNode(bindType, "http", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        JSONObject jobj = new JSONObject();
        jobj.put("uplusId", bindToken);
        jobj.put("devName", dName);
        jobj.put("bindCode", bindCode);
        jobj.put("isSecurityCheck", resetFactory);
        // The millisecond timeout is written in whole seconds by integer division, so 30000 gives
        // 30 and 1999 gives 1.
        jobj.put("timeout", timeout / 1000);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * 获取http请求的返回结果 在线绑定（CR）记录迹点
     */
    public TraceNode bindDeviceOnlineCR(String bindType, int code, String dId, String bindToken,
                                        int bindState, long duration, TraceNode parentNode) {
        // Online bind result. bindState goes under onLine and duration under bts, both stored as
        // given.
        TraceNode node = getBaseNode(bindType, "http", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        JSONObject jobj = new JSONObject();
        jobj.put("uplusId", bindToken);
        jobj.put("onLine", bindState);
        jobj.put("bts", duration);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * retryBindDevice 发送意图时
     */
    public TraceNode retryBindDeviceSR(String dId, String prot, int timeout,
                                       TraceNode parentNode) {
        // Start point of a bind retry under the caller's protocol label. ipm holds only the
        // timeout.
        TraceNode node = getBaseNode("retryBindDevice", prot, TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject j = new JSONObject();
        j.put("timeout", timeout);
        node.add("ipm", j.toJSONString());
        // The custom trace id is copied from the parent's trace id, or set to "" when there is no
        // parent.
        node.setCustomTraceId(parentNode != null ? parentNode.getTraceId() : "");
        send("bind", node);
        return node;
    }

    public TraceNode retryBindDeviceSS(String dId, String prot, int code, TraceNode parentNode,
                                       String ipm) {
        // Retry result. prot is passed to the node and also written again as a field; the custom
        // trace id follows the same rule as retryBindDeviceSR.
        TraceNode node = getBaseNode("retryBindDevice", prot, TraceNodeType.SS, parentNode);
        node.add("dId", dId);
        node.add("prot", prot);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("code", String.valueOf(code));
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        node.setCustomTraceId(parentNode != null ? parentNode.getTraceId() : "");
        send("bind", node);
        return node;
    }

    /**
     * 自有设备绑定 发送意图时，记录迹点
     */
    public TraceNode bindSelfDeviceSR(String dId, double timeout, TraceNode parentNode) {

        // Start point for binding a self-owned device. The timeout is a double and is put into ipm
        // as given.
        TraceNode node = getBaseNode("bindSelfDevice", "local", TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        JSONObject j = new JSONObject();
        j.put("timeout", timeout);
        node.add("ipm", j.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 自有设备绑定 发送意图对应结果时，记录迹点
     */
    public TraceNode bindSelfDeviceCS(String dId, TraceNode parentNode) {
        // Command point for binding a self-owned device, recording only the device id.
        TraceNode node = getBaseNode("bindSelfDevice", "local", TraceNodeType.CS, parentNode);
        node.add("dId", dId);
        send("bind", node);
        return node;
    }

    /**
     * 自有设备绑定 发送意图对应结果时，记录迹点
     */
    public TraceNode bindSelfDeviceCR(int code, String dId, TraceNode parentNode) {
        // Command result for the self-owned device; the code and ver are written whatever the
        // outcome.
        TraceNode node = getBaseNode("bindSelfDevice", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * 自有设备绑定 返回结果时，记录迹点
     */
    public TraceNode bindSelfDeviceSS(int code, String dId, TraceNode parentNode) {
        // Service result for the self-owned device, recording dId, code and ver.
        TraceNode node = getBaseNode("bindSelfDevice", "local", TraceNodeType.SS, parentNode);
        node.add("dId", dId);
        node.add("code", String.valueOf(code));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        send("bind", node);
        return node;
    }

    /**
     * BLEAdv 简单绑定入参简化
     */
    public TraceNode bleAdvBindSRWithNoIpm(TraceNode parentNode) {
        // No-ipm start point for BLE advertisement binding.
        TraceNode node = getBaseNode("bindBLEAdvDevice", "local", TraceNodeType.SR, parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * BLE广播绑定，发送意图值，记录迹点
     */
    public TraceNode bleAdvBindSR(String dId, int timeout, TraceNode parentNode) {
        // Start point for BLE advertisement binding. aId is read from SDKRuntime and added again
        // after getBaseNode's stamp.
        TraceNode node = getBaseNode("bindBLEAdvDevice", "local", TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        JSONObject jobj = new JSONObject();
        jobj.put("timeout", timeout); // 预留超时时间
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 保存设备版本 发送意图值，记录迹点
     *
     * @param dId        设备id
     * @param parentNode 父迹点
     */
    public TraceNode saveDeviceVersionCS(String dId, TraceNode parentNode) {
        // Command point for saving the device version.
        TraceNode node = getBaseNode("saveDeviceVersion", "local", TraceNodeType.CS, parentNode);
        node.add("dId", dId); // 设备id
        send("bind", node);
        return node;
    }

    /**
     * 保存设备版本 返回结果，记录迹点
     *
     * @param dId        设备id
     * @param parentNode 父迹点
     */
    public TraceNode saveDeviceVersionCR(int code, String dId, TraceNode parentNode) {
        // Result of saving the device version, with the code recorded as text.
        TraceNode node = getBaseNode("saveDeviceVersion", "local", TraceNodeType.CR, parentNode);
        node.add("dId", dId); // 设备id
        node.add("code", String.valueOf(code));
        send("bind", node);
        return node;
    }

    /**
     * BLE广播绑定，返回结果，记录迹点
     */
    public TraceNode bleAdvBindSS(int code, String dId, String prot, TraceNode parentNode,
                                  String ipm) {
        // Result of BLE advertisement binding under the caller's protocol label; ipm is added only
        // when non-empty.
        TraceNode node = getBaseNode("bindBLEAdvDevice", prot, TraceNodeType.SS, parentNode);
        node.add("dId", dId); // 设备id
        node.add("code", String.valueOf(code));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * Common start for most nodes. It creates the node from bName, protocol label, step type and
     * parent, then stamps the current app id and token from SDKRuntime. Methods that must not
     * carry these stamps call TraceNode.createNode directly instead.
     */
    private TraceNode getBaseNode(String bName, String prot, TraceNodeType stepValue,
                                  TraceNode parentNode) {
        TraceNode node = TraceNode.createNode(bName, prot, stepValue, parentNode);
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("tk", SDKRuntime.getInstance().getToken());
        return node;
    }

    /**
     * Joins the list with commas and no trailing separator. For example, ["A","B","C"] gives
     * "A,B,C" and ["A"] gives "A"; a list that ListUtil reports as null or blank gives "".
     */
    private String getIpmTypeId(List<String> typeIds) {
        if (ListUtil.isNullOrBlank(typeIds)) {
            return "";
        }
        // The loop reads its size and elements only from this local copy, so both stay fixed for
        // the whole join.
        List<String> copy = new ArrayList<>(typeIds);
        StringBuilder v = new StringBuilder();
        for (int i = 0; i < copy.size(); i++) {
            // Only the last element is appended without a comma after it.
            if (i == copy.size() - 1) {
                v.append(copy.get(i));
            } else {
                v.append(copy.get(i)).append(",");
            }
        }
        return v.toString();
    }

    /**
     * Start time of the latest cameraQRBindSR, read by cameraQRBindSS for its span.
     */
    private long cameraQRBindSRTs = 0;

    /**
     * 通过Camera二维码绑定(SR)记录迹点
     *
     * @param productCode     产品标识
     * @param bssid           mac地址
     * @param imgSize         二维码图片大小
     * @param ssid            路由器SSID
     * @param timeoutInterval 超时时间
     * @param uplusId         用户唯一标识
     * @param password        路由器密码
     * @param parentNode      父迹点
     * @return 返回迹点
     */
    public TraceNode cameraQRBindSR(String productCode, String bssid, String imgSize,
                                    String ssid, int timeoutInterval, String uplusId, String password,
                                    TraceNode parentNode) {
        // Marks the start for cameraQRBindSS's span. parentNode must be non-null here, because its
        // trace id is read and recorded as uTraceId.
        cameraQRBindSRTs = System.currentTimeMillis();
        TraceNode node = getBaseNode("bindDeviceByCameraScanQRCode", "local", TraceNodeType.SR,
                parentNode);
        node.add("cfg", "6");
        node.add("uTraceId", parentNode.getTraceId());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("sys", TraceNodeSystem.USDK.name());
        JSONObject jobj = new JSONObject();
        jobj.put("productCode", productCode);
        jobj.put("BSSID", bssid);
        jobj.put("QRCodeImgSize", imgSize);
        jobj.put("ssid", ssid);
        jobj.put("timeoutInterval", timeoutInterval);
        jobj.put("uplusID", uplusId);
        // The router password is recorded only as an MD5 digest, here without the ssid prefix that
        // the other ad fields use.
        String adStr = Encrypt.md5(password);
        jobj.put("password", adStr);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * 通过Camera二维码绑定 （SS）记录迹点
     *
     * @param code       结果码
     * @param dId        模块id
     * @param parentNode 父迹点
     * @param prot       调用协议
     * @param ipm        绑定返回入参
     * @return 返回迹点
     */
    public TraceNode cameraQRBindSS(int code, String dId, TraceNode parentNode, String prot,
                                    String ipm) {
        // span counts from the latest cameraQRBindSR; parentNode must be non-null here too, since
        // its trace id becomes uTraceId.
        long rt = System.currentTimeMillis() - cameraQRBindSRTs;
        TraceNode node = getBaseNode("bindDeviceByCameraScanQRCode", prot, TraceNodeType.SS,
                parentNode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("uTraceId", parentNode.getTraceId());
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("span", String.valueOf(rt));
        node.add("code", String.valueOf(code));
        // On code 0 the code field is written again as "00000" and dId is recorded. For example,
        // code 0 ends with code "00000" plus dId, while code 7 keeps code "7" and records no dId.
        if ("00000".equals(String.valueOf(code)) || code == 0) {
            node.add("dId", dId);
            node.add("code", "00000");
        }
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }


    /**
     * 蜂窝网绑定 发起意图（SR）迹点
     *
     * @param typeCode   模块id
     * @param timeout    超时时间
     */
    public TraceNode traceCellularBindSR(TraceNode parentNode, String typeCode, int timeout) {
        // Start point for cellular binding. typeCode is recorded both as dId and as moduleId
        // inside ipm, and aId is added again after getBaseNode.
        TraceNode node = getBaseNode("bindCellularDevice", "local", TraceNodeType.SR, parentNode);
        node.add("dId", typeCode);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        JSONObject jobj = new JSONObject();
        jobj.put("moduleId", typeCode);
        jobj.put("timeout", timeout);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }

    /**
     * 蜂窝网绑定 返回结果（SS）迹点
     *
     * @param dId        设备id
     * @param resultCode 结果码
     * @param ipm        入参
     */
    public TraceNode traceCellularSS(TraceNode parentNode, String dId, String resultCode, String ipm) {
        // Result for cellular binding. code is the caller's string as given; a non-empty ipm is
        // passed through JSON.toJSONString before it is added, whereas the other result methods
        // add ipm as received.
        TraceNode node = getBaseNode("bindCellularDevice", "local", TraceNodeType.SS, parentNode);
        node.add("dId", dId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("code", resultCode);
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", JSON.toJSONString(ipm));
        }
        send("bind", node);
        return node;
    }

    /**
     * Start time of the latest traceOneKeyConnectBindSR, read by traceOneKeyConnectBindSS for its
     * span.
     */
    private long oneKeyConnectSRTS = 0;

    /**
     * 一键连接换绑 发起意图（SR）迹点
     */
    public TraceNode traceOneKeyConnectBindSR(TraceNode parentNode, String routerId, int timeout, List<String> bindDids) {
        // The timestamp is taken first, so span in the SS point covers the building of this node
        // as well.
        oneKeyConnectSRTS = System.currentTimeMillis();
        TraceNode node = getBaseNode("bindDeviceByOneKeyConnect", "local", TraceNodeType.SR, parentNode);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("dId", routerId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        JSONObject jobj = new JSONObject();
        // targetDevices is the id list serialised to a JSON string, then stored as a string value
        // inside ipm, so it is text nested within ipm's text.
        jobj.put("targetDevices", JSON.toJSONString(bindDids));
        jobj.put("routerId", routerId);
        jobj.put("timeout", timeout);
        node.add("ipm", jobj.toJSONString());
        node.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        send("bind", node);
        return node;
    }


    /**
     * Start time of the latest traceOneKeyConnectBindCS, read by traceOneKeyConnectBindCR.
     */
    private long oneKeyConnectCSTS = 0;

    /**
     * 一键连接换绑 发起意图（CS）迹点
     *
     * @param bindDId    待绑定设备
     */
    public TraceNode traceOneKeyConnectBindCS(String bindDId, TraceNode parentNode) {
        // Command point for a one-key-connect message, under its own bName ending in "MsgSend",
        // which keeps it apart from the service-level SR and SS points.
        oneKeyConnectCSTS = System.currentTimeMillis();
        TraceNode node = getBaseNode("bindDeviceByOneKeyConnectMsgSend", "local", TraceNodeType.CS, parentNode);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("dId", bindDId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }


    /**
     * 一键连接换绑 发起意图返回值（CR）迹点
     *
     * @param bindDId    待绑定设备
     */
    public TraceNode traceOneKeyConnectBindCR(String bindDId, int resultCode, TraceNode parentNode) {
        // span is measured from the latest CS; for example, a CS at 2000 and a CR at 2300 give
        // "300".
        long span = System.currentTimeMillis() - oneKeyConnectCSTS;
        TraceNode node = getBaseNode("bindDeviceByOneKeyConnectMsgSend", "local", TraceNodeType.CR, parentNode);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("dId", bindDId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("code", String.valueOf(resultCode));
        node.add("span", String.valueOf(span));
        send("bind", node);
        return node;
    }


    /**
     * 一键连接换绑 返回结果（SS）迹点
     *
     * @param resultCode 结果码
     * @param ipm        入参
     */
    public TraceNode traceOneKeyConnectBindSS(String routerId, int resultCode, TraceNode parentNode, String ipm) {
        // span is measured from the latest traceOneKeyConnectBindSR rather than from the CS, so it
        // covers the whole one-key-connect flow.
        long span = System.currentTimeMillis() - oneKeyConnectSRTS;
        TraceNode node = getBaseNode("bindDeviceByOneKeyConnect", "local", TraceNodeType.SS, parentNode);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("dId", routerId);
        node.add("code", String.valueOf(resultCode));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("span", String.valueOf(span));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(ipm)) {
            node.add("ipm", ipm);
        }
        send("bind", node);
        return node;
    }

    /**
     * 蜂窝网绑定 启动流程(DI)迹点
     *
     * @param parentNode 父迹点
     * @param dName      调用api名称
     * @param typeCode   模块id
     * @param desc       模块类型
     * @param resultCode 结果码
     */
    public int traceCellularDIOpened(TraceNode parentNode, String dName, String typeCode, String desc, String resultCode,
                                     String rrt) {
        // Adds a cellular DI point with protocol "http" under the parent's trace id, so parentNode
        // must be non-null. moduleType is put only for a non-empty desc, and rrt is added as
        // given. It returns -1 when no DI trace is available.
        Trace bindConfigTrace = Trace.createDITrace();
        if (null == bindConfigTrace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        DITraceNode node = new DITraceNode("bind", dName, typeCode, resultCode, VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("prot", "http");
        node.add("sys", TraceNodeSystem.USDK.name());
        JSONObject jobj = new JSONObject();
        jobj.put("moduleId", typeCode);
        if (!TextUtils.isEmpty(desc)) {
            jobj.put("moduleType", desc);
        }
        node.add("ipm", jobj.toJSONString());
        node.add("rrt", rrt);
        return bindConfigTrace.addDITraceNode(parentNode.getTraceId(), node);
    }

    /**
     * 蜂窝网绑定 启动流程(DI)迹点
     *
     * @param dName      调用api名称
     * @param typeCode   模块id
     * @param desc       模块类型
     */
    public int traceCellularDIDescList(TraceNode parentNode, String dName, String typeCode, String desc, String rrt) {
        // Same as traceCellularDIOpened, except the protocol is "local" and a null result code is
        // passed to DITraceNode.
        Trace bindConfigTrace = Trace.createDITrace();
        if (null == bindConfigTrace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        DITraceNode node = new DITraceNode("bind", dName, typeCode, null, VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("prot", "local");
        node.add("sys", TraceNodeSystem.USDK.name());
        JSONObject jobj = new JSONObject();
        jobj.put("moduleId", typeCode);
        if (!TextUtils.isEmpty(desc)) {
            jobj.put("moduleType", desc);
        }
        node.add("ipm", jobj.toJSONString());
        node.add("rrt", rrt);
        return bindConfigTrace.addDITraceNode(parentNode.getTraceId(), node);
    }

    /**
     * 更新路由器SSID (SR)迹点
     *
     * @param routerId   路由器Id
     * @param password   路由器密码
     * @param bssid      路由器bssid
     * @param timeout    超时时间
     * @param parentNode 父节点
     * @return 返回迹点
     */
    public TraceNode updateRouterSSIDSR(String deviceId, String routerId, String password, String bssid,
                                        int timeout, String uTraceId, TraceNode parentNode) {

        // Without a uTraceId the parent is required: null is returned when it is missing, and
        // otherwise the node goes through getBaseNode with the parent's trace id as uTraceId. With
        // a uTraceId, createNode is used, so aId and tk are not stamped, and the given id is
        // recorded.
        TraceNode node;
        if (TextUtils.isEmpty(uTraceId)) {
            if (null == parentNode) {
                return null;
            }
            node = getBaseNode("updateRouterSSID", "local",
                    TraceNodeType.SR, parentNode);
            node.add("uTraceId", parentNode.getTraceId());
        } else {
            node = TraceNode.createNode("updateRouterSSID", "local", TraceNodeType.SR, parentNode);
            node.add("uTraceId", uTraceId);
        }
        node.add("ver", VersionManager.getInstance().getSDKVersion());

        node.add("sys", TraceNodeSystem.USDK.name());

        JSONObject jobj = new JSONObject();
        // The router password is written only as an MD5 digest under ad, and the routerId argument
        // is stored under the ssid key.
        jobj.put("ad", Encrypt.md5(password));
        jobj.put("bssid", bssid);
        jobj.put("ssid", routerId);
        jobj.put("timeout", timeout);
        node.add("ipm", jobj.toJSONString());

        node.add("dId", deviceId);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * 更新路由器SSID (SS)迹点
     *
     * @param code       结果码
     * @param traceId    迹点Id
     * @param parentNode 父节点
     * @return 返回迹点
     */
    public TraceNode updateRouterSSIDSS(String deviceId, int code,
                                        String traceId, TraceNode parentNode) {
        // Same choice of correlation id as updateRouterSSIDSR, including the null return when both
        // the traceId and the parent are missing.
        TraceNode node;
        if (TextUtils.isEmpty(traceId)) {
            if (null == parentNode) {
                return null;
            }
            node = getBaseNode("updateRouterSSID", "local",
                    TraceNodeType.SS, parentNode);
            node.add("uTraceId", parentNode.getTraceId());
        } else {
            node = TraceNode.createNode("updateRouterSSID", "local", TraceNodeType.SS, parentNode);
            node.add("uTraceId", traceId);
        }
        node.add("code", String.valueOf(code));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("dId", deviceId);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * Start time of the latest qcConnectSR, read by both qcConnectOK and qcConnectSS, so both
     * spans measure from the same start.
     */
    private long qcConnectSRTS;

    /**
     * Overload that defaults isGetAllProperty to true and QCFlowType to 1.
     */
    public TraceNode qcConnectSR(String devId, String traceId, String controlState, int rssi) {
        return qcConnectSR(devId, traceId, controlState, rssi, true, 1);
    }

    /**
     * QCConnect 快联协议，发送意图记录迹点
     */
    public TraceNode qcConnectSR(String devId, String traceId, String controlState, int rssi,
                                 boolean isGetAllProperty, int QCFlowType) {
        // Returns null before touching qcConnectSRTS when traceId is empty, so later spans still
        // measure from an earlier start.
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        qcConnectSRTS = System.currentTimeMillis();
        // Built with no parent and without getBaseNode; the correlation comes only from the
        // uTraceId field, with aId and tk added explicitly.
        TraceNode node = TraceNode.createNode("qcConnect", "ble", TraceNodeType.SR, null);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", devId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        JSONObject jobj = new JSONObject();
        jobj.put("controlState", controlState);
        jobj.put("rssi", rssi);
        jobj.put("isGetAllProperty", isGetAllProperty);
        jobj.put("QCFlowType", QCFlowType);
        node.add("ipm", jobj.toJSONString());
        send("bind", node);
        return node;
    }

    /**
     * QCConnect查询功能属性成功时,记录迹点
     */
    public int qcConnectOK(String devId, String traceId) {
        // Attaches a DI point with code "00000" to the trace that Trace.createTrace returns for
        // traceId and "bind", returning -1 when that trace is null. span is measured from the
        // latest qcConnectSR.
        Trace trace = Trace.createTrace(traceId, "bind");

        if (null == trace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        DITraceNode dn = new DITraceNode("bind", "qcConnectOK", devId, "00000",
                VersionManager.getInstance().getSDKVersion());
        dn.add("sys", TraceNodeSystem.USDK.name());
        dn.add("aId", SDKRuntime.getInstance().getAppId());
        dn.add("prot", "ble");
        long span = System.currentTimeMillis() - qcConnectSRTS;
        dn.add("span", String.valueOf(span));
        dn.add("tk", SDKRuntime.getInstance().getToken());
        dn.add("ts", String.valueOf(System.currentTimeMillis()));
        return trace.addDITraceNode(dn);
    }

    /**
     * Result point of the QC connection. It returns null for an empty traceId, and its span also
     * counts from qcConnectSRTS.
     */
    public TraceNode qcConnectSS(String devId, int code, String traceId, TraceNode parentNode) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        TraceNode node = TraceNode.createNode("qcConnect", "ble", TraceNodeType.SS, parentNode);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("code", String.valueOf(code));
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", devId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        long span = System.currentTimeMillis() - qcConnectSRTS;
        node.add("span", String.valueOf(span));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * Records the control state as a DI point with an empty result code on the trace for traceId,
     * returning -1 when Trace.createTrace gives null.
     */
    public int diControlState(String devId, String traceId, String controlState) {
        Trace trace = Trace.createTrace(traceId, "bind");

        if (null == trace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        DITraceNode dn = new DITraceNode("bind", "controlState", devId, "",
                VersionManager.getInstance().getSDKVersion());
        dn.add("prot", "ble");
        dn.add("sys", TraceNodeSystem.USDK.name());
        dn.add("aId", SDKRuntime.getInstance().getAppId());
        dn.add("tk", SDKRuntime.getInstance().getToken());
        dn.add("ts", String.valueOf(System.currentTimeMillis()));
        JSONObject j = new JSONObject();
        j.put("controlState", controlState);
        dn.add("ipm", j.toJSONString());
        return trace.addDITraceNode(dn);
    }

    /**
     * Start time of the latest uSDKReqQCDevAuthCS, read by uSDKReqQCDevAuthCR.
     */
    private long uSDKReqQCDevAuthCSTS;

    /**
     * Overload that passes false for isGdAuth, so isGDAuth is left out of ipm.
     */
    public TraceNode uSDKReqQCDevAuthCS(String devId, String rssi, String traceId,
                                        TraceNode parentNode) {
        return uSDKReqQCDevAuthCS(devId, rssi, false, traceId, parentNode);
    }

    /**
     * uSDKReqQCDevAuth意图，记录迹点
     */
    public TraceNode uSDKReqQCDevAuthCS(String devId, String rssi, boolean isGdAuth, String traceId,
                                        TraceNode parentNode) {
        // An empty traceId returns null without updating the start time.
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        uSDKReqQCDevAuthCSTS = System.currentTimeMillis();
        TraceNode node = TraceNode.createNode("uSDKReqQCDevAuth", "local", TraceNodeType.CS, parentNode);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", devId);
        JSONObject jobj = new JSONObject();
        jobj.put("deviceRSSIThreshold", rssi);
        // 增加是否是自有设备的日志
        if (isGdAuth) {
            // isGDAuth appears only when true, with the value 1; its absence means false.
            jobj.put("isGDAuth", 1);
        }
        node.add("ipm", jobj.toJSONString());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }


    /**
     * Command result of the QC device auth. It returns null for an empty traceId, and span counts
     * from the latest uSDKReqQCDevAuthCS.
     */
    public TraceNode uSDKReqQCDevAuthCR(String devId, int code, String traceId,
                                        TraceNode parentNode) {
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }
        TraceNode node = TraceNode.createNode("uSDKReqQCDevAuth", "local", TraceNodeType.CR,
                parentNode);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", devId);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        long span = System.currentTimeMillis() - uSDKReqQCDevAuthCSTS;
        node.add("span", String.valueOf(span));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("code", String.valueOf(code));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * Start time of the latest bindDeviceByBleWithoutWifiSR, read by bindDeviceByBleWithoutWifiSS
     * for its span.
     */
    private long bindDeviceWithoutWifiSRTs = 0;

    /**
     * Trace id saved by bindDeviceByBleWithoutWifiSS and preferred by both getWifiInfoOfAdded
     * methods; it keeps the last non-empty value written.
     */
    private String mGetWifiInfoTraceId;
    /**
     * Start time of the latest getWifiInfoOfAddedSR, read by getWifiInfoOfAddedSS.
     */
    private long getWifiInfoOfAddedSRTS = 0;

    /**
     * getWifiInfoOfAdded 意图发起时 生成迹点
     *
     * @return 生成的迹点
     */
    public TraceNode getWifiInfoOfAddedSR() {
        // Prefers the id saved by bindDeviceByBleWithoutWifiSS. Failing that, it takes the current
        // trace id of the "bind" TraceImpl; if no impl exists, uTraceId is recorded from the empty
        // saved value.
        String traceId = mGetWifiInfoTraceId;
        if (TextUtils.isEmpty(traceId)) {
            TraceImpl t = TraceService.getInstance().getTraceImpl("bind");
            if (null != t) {
                traceId = t.getTraceId();
            }
        }
        getWifiInfoOfAddedSRTS = System.currentTimeMillis();
        // Created without a parent; the correlation rests only on uTraceId.
        TraceNode node = TraceNode.createNode("getWifiInfoOfAdded", "local", TraceNodeType.SR, null);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * getWifiInfoOfAdded 结果返回时 生成迹点
     *
     * @return 生成的迹点
     */
    public TraceNode getWifiInfoOfAddedSS(String traceId, String devId, String code,
                                          boolean isFromUsdkRouter) {
        // A saved id overrides the traceId argument, which is used only when nothing has been
        // saved.
        String tId = mGetWifiInfoTraceId;
        traceId = TextUtils.isEmpty(tId) ? traceId : tId;

        JSONObject jobj = new JSONObject();
        // adSource names the router source when isFromUsdkRouter is true and is "device"
        // otherwise.
        jobj.put("adSource",
                isFromUsdkRouter ? "haierRouter" : "device");
        TraceNode node = TraceNode.createNode("getWifiInfoOfAdded", "local", TraceNodeType.SS, null);
        node.add("uTraceId", traceId);
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("code", code);
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("ipm", jobj.toJSONString());
        // dId is written through putParams, so an empty devId leaves it out.
        putParams(node, "dId", devId);
        node.add("span", String.valueOf(System.currentTimeMillis() - getWifiInfoOfAddedSRTS));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        send("bind", node);
        return node;
    }

    /**
     * appsend 统一生成轨迹
     */
    public TraceNode appSend(Trace trace, TraceEntity te) {
        // Builds a node from a TraceEntity. It starts from getBaseNode with the entity's bName,
        // protocol label, step and related node, then writes each entity field through putParams,
        // so empty strings and negative ints are skipped.
        TraceNode node = getBaseNode(te.getbName(), te.getProt(), te.getStep(), te.getRelatedNode());
        putParams(node, "sys", te.getSys());
        putParams(node, "code", te.getCode());
        putParams(node, "dId", te.getDid());
        putParams(node, "ProductCode", te.getTypeCode());
        putParams(node, "uId", te.getuId());
        putParams(node, "mac", te.getMac());
        putParams(node, "bcode", te.getBcode());
        putParams(node, "isnp", te.getIsnp());
        putParams(node, "qrno", te.getQrno());
        putParams(node, "dmth", te.getDmth());
        putParams(node, "ipm", te.getIpm());
        putParams(node, "rrt", te.getRrt());
        putParams(node, "ver", te.getVer());
        putParams(node, "scm", te.getScm());
        putParams(node, "spdev", te.getSpdev());
        putParams(node, "prdtype", te.getPrdtype());
        putParams(node, "apptypeCode", te.getApptypeCode());
        putParams(node, "proc", te.getProc());
        putParams(node, "parentTID;", te.getParentTID());
        putParams(node, "mVer", android.os.Build.VERSION.RELEASE);
        // aId and tk are written again, from the entity and from the runtime, after getBaseNode's
        // stamps.
        putParams(node, "aId", te.getAid());
        putParams(node, "tk", SDKRuntime.getInstance().getToken());
        putParams(node, "ts", String.valueOf(System.currentTimeMillis()));
        // Backup entries are added after the fixed fields with the same empty-value filter; a null
        // or empty map adds nothing.
        Map<String, String> backup = te.getBackup();
        if (backup != null && backup.size() > 0) {
            uSDKLogger.d("map size:" + backup.size());
            Set<Map.Entry<String, String>> entrySet = backup.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                putParams(node, entry.getKey(), entry.getValue());
            }
        }
        // The node goes both to the "bind" impl through send and to the given trace, so trace must
        // be non-null.
        send("bind", node);
        trace.addTraceNode(node);
        return node;
    }

    /**
     * DI version of appSend. diStep, bName, dId, code and version go to the DITraceNode
     * constructor and the remaining fields go through putParams. It returns -1 without a DI trace,
     * and otherwise addDITraceNode's result for traceId.
     */
    public int appSendDI(TraceEntity te, String diStep, String traceId) {
        Trace diTrace = Trace.createDITrace();
        if (null == diTrace) {
            uSDKLogger.w("diTrace is empty,so return");
            return -1;
        }
        DITraceNode node = new DITraceNode(diStep, te.getbName(), te.getDid(), te.getCode(),
                te.getVer());
        putParams(node, "prot", te.getProt());
        putParams(node, "sys", te.getSys());
        putParams(node, "typeCode", te.getTypeCode());
        putParams(node, "uId", te.getuId());
        putParams(node, "bcode", te.getBcode());
        putParams(node, "mac", te.getMac());
        putParams(node, "isnp", te.getIsnp());
        putParams(node, "qrno", te.getQrno());
        putParams(node, "dmth", te.getDmth());
        putParams(node, "ipm", te.getIpm());
        putParams(node, "rrt", te.getRrt());
        putParams(node, "scm", te.getScm());
        putParams(node, "spdev", te.getSpdev());
        putParams(node, "prdtype", te.getPrdtype());
        putParams(node, "apptypeCode", te.getApptypeCode());
        putParams(node, "proc", te.getProc());
        putParams(node, "mVer", android.os.Build.VERSION.RELEASE);
        putParams(node, "aId", te.getAid());
        putParams(node, "parentTID;", te.getParentTID());
        putParams(node, "tk", SDKRuntime.getInstance().getToken());
        putParams(node, "ts", String.valueOf(System.currentTimeMillis()));

        // Backup entries follow the fixed fields here too, filtered the same way.
        Map<String, String> backup = te.getBackup();
        if (backup != null && backup.size() > 0) {
            uSDKLogger.d("map size:" + backup.size());
            Set<Map.Entry<String, String>> entrySet = backup.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                putParams(node, entry.getKey(), entry.getValue());
            }
        }
        return diTrace.addDITraceNode(traceId, node);
    }

    /**
     * Adds the value only when it is neither null nor "".
     */
    private void putParams(DITraceNode node, String pName, String pValue) {
        if (!TextUtils.isEmpty(pValue)) {
            node.add(pName, pValue);
        }
    }

    /**
     * Adds the decimal string only for values of 0 or more, so 0 gives "0" and -1 is skipped;
     * which overload runs depends on the static type of the argument.
     */
    private void putParams(DITraceNode node, String pName, int pValue) {
        if (pValue >= 0) {
            node.add(pName, String.valueOf(pValue));
        }
    }

    /**
     * TraceNode variant of the string filter: null and "" are skipped.
     */
    private void putParams(TraceNode node, String pName, String pValue) {
        if (!TextUtils.isEmpty(pValue)) {
            node.add(pName, pValue);
        }
    }

    /**
     * TraceNode variant of the int filter: negative values are skipped, and 0 and above are
     * written as text.
     */
    private void putParams(TraceNode node, String pName, int pValue) {
        if (pValue >= 0) {
            node.add(pName, String.valueOf(pValue));
        }
    }


    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  意图
     */
    public TraceNode localSceneInitSR(String dId, TraceNode parentNode) {
        // Local-scene points go through sendScene, so they are added after a delay and tagged
        // ESSDK. Each records the gateway id from SDKUtils under mac and a bId naming the scene
        // message.
        TraceNode node = getBaseNode("localSceneInit", "local", TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("bId", "esDevRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  意图
     */
    public TraceNode localSceneInitCS(TraceNode parentNode) {
        // Command point of local-scene init, with the same bId as the request but no dId.
        TraceNode node = getBaseNode("localSceneInit", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "esDevRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  意图返回结果
     */
    public TraceNode localSceneInitCR(int code, String traceId) {
        // Result built without a parent; its correlation rests only on the custom trace id set
        // from traceId.
        TraceNode node = getBaseNode("localSceneInit", "local", TraceNodeType.CR, null);
        node.setCustomTraceId(traceId);
        node.add("bId", "esDevRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  结果情况
     */
    public TraceNode localSceneInitSS(TraceNode parentNode, String code) {
        // Service result of local-scene init. The code is the caller's string, recorded as given.
        TraceNode node = getBaseNode("localSceneInit", "local", TraceNodeType.SS, parentNode);
        node.add("bId", "esDevRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", code);
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  请求http
     */
    public TraceNode localSceneInitHttpCS(String traceId, String dId, String familyId, TraceNode parentNode) {
        // The traceId argument becomes the custom trace id, and familyId is serialised from a
        // one-entry map into ipm.
        TraceNode node = getBaseNode("localSceneInitHttp", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "esDevRegister");
        node.add("dId", dId);
        node.setCustomTraceId(traceId);
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("familyId", familyId);
        node.add("ipm", JSON.toJSONString(jobj));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 初始化  请求结果情况
     */
    public TraceNode localSceneInitHttpCR(int code, TraceNode parentNode) {
        TraceNode node = getBaseNode("localSceneInitHttp", "local", TraceNodeType.CR, parentNode);
        // Copies the request's custom trace id from the parent when there is one, so request and
        // response carry the same id; without a parent, none is set here.
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "esDevRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 注销  意图
     */
    public TraceNode localSceneUnInitSR(String dId, TraceNode parentNode) {
        // Start point of local-scene deregistration, recording the device id and the unregister
        // bId.
        TraceNode node = getBaseNode("localSceneUnInit", "local", TraceNodeType.SR, parentNode);
        node.add("dId", dId);
        node.add("bId", "esDevunRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 注销  意图
     */
    public TraceNode localSceneUnInitCS(TraceNode parentNode) {
        // Command point of local-scene deregistration.
        TraceNode node = getBaseNode("localSceneUnInit", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "esDevunRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 注销  意图返回结果
     */
    public TraceNode localSceneUnInitCR(int code, TraceNode parentNode) {
        // Command result of deregistration; unlike the init CR, it takes a parent instead of a
        // trace id.
        TraceNode node = getBaseNode("localSceneUnInit", "local", TraceNodeType.CR, parentNode);
        node.add("bId", "esDevunRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkInit
     * 本地场景 注销  结果情况
     */
    public TraceNode localSceneUnInitSS(TraceNode parentNode, String code) {
        // Service result of deregistration, with the code as the caller's string.
        TraceNode node = getBaseNode("localSceneUnInit", "local", TraceNodeType.SS, parentNode);
        node.add("bId", "esDevunRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", code);
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 reset
     * 本地场景 重置  意图
     */
    public TraceNode localSceneResetSR(int param, TraceNode parentNode) {
        // Start point of a local-scene reset. param is serialised from a one-entry map into ipm.
        TraceNode node = getBaseNode("localSceneReset", "local", TraceNodeType.SR, parentNode);
        Map<String, Integer> jobj = new HashMap<>(1);
        jobj.put("param", param);
        node.add("ipm", JSON.toJSONString(jobj));
        node.add("bId", "edgeSceneReseAck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 reset
     * 本地场景 重置  意图
     */
    public TraceNode localSceneResetCS(TraceNode parentNode) {
        // Command point of the reset.
        TraceNode node = getBaseNode("localSceneReset", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "edgeSceneReset");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 reset
     * 本地场景 重置  意图返回结果
     */
    public TraceNode localSceneResetCR(int code, String traceId) {
        // Reset result built without a parent, correlated only through the custom trace id from
        // traceId.
        TraceNode node = getBaseNode("localSceneReset", "local", TraceNodeType.CR, null);
        node.setCustomTraceId(traceId);
        node.add("bId", "edgeSceneReseAck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 reset
     * 本地场景 重置  结果情况
     */
    public TraceNode localSceneResetSS(TraceNode parentNode, String code) {
        // Service result of the reset.
        TraceNode node = getBaseNode("localSceneReset", "local", TraceNodeType.SS, parentNode);
        node.add("bId", "edgeSceneReset");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", code);
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 ResetHttp
     * 本地场景 ResetHttp  请求
     */
    public TraceNode localSceneResetHttpCS(String traceId, String param, TraceNode parentNode) {
        // HTTP reset request. The traceId argument becomes the custom trace id, and param is
        // wrapped as msg in ipm.
        TraceNode node = getBaseNode("localSceneResetHttp", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "edgeSceneRese");
        node.setCustomTraceId(traceId);
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("msg", param);
        node.add("ipm", JSON.toJSONString(jobj));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 ResetHttp
     * 本地场景 ResetHttp  请求结果情况
     */
    public TraceNode localSceneResetHttpCR(int code, TraceNode parentNode) {
        // HTTP reset result. It copies the custom trace id from the parent when one is given.
        TraceNode node = getBaseNode("localSceneResetHttp", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "edgeSceneReseAck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkControl
     * 本地场景 控制  意图
     */
    public TraceNode localSceneControlSR(String devId, TraceNode parentNode) {
        // Start point of local-scene control, recording the device id.
        TraceNode node = getBaseNode("localSceneControl", "local", TraceNodeType.SR, parentNode);
        node.add("dId", devId);
        node.add("bId", "opck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkControl
     * 本地场景 控制  意图
     */
    public TraceNode localSceneControlCS(TraceNode parentNode) {
        // Command point of control; its bId differs from the request's.
        TraceNode node = getBaseNode("localSceneControl", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "op");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkControl
     * 本地场景 控制  意图返回结果
     */
    public TraceNode localSceneControlCR(int code, String traceId) {
        // Control result without a parent, correlated only through the custom trace id from
        // traceId.
        TraceNode node = getBaseNode("localSceneControl", "local", TraceNodeType.CR, null);
        node.setCustomTraceId(traceId);
        node.add("bId", "opck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 UbLinkControl
     * 本地场景 控制  结果情况
     */
    public TraceNode localSceneControlSS(TraceNode parentNode, String code) {
        // Service result of control.
        TraceNode node = getBaseNode("localSceneControl", "local", TraceNodeType.SS, parentNode);
        node.add("bId", "op");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", code);
        sendScene("bind", node);
        return node;
    }


    /**
     * 本地场景 GetStatus
     * 本地场景 状态获取  意图
     */
    public TraceNode localSceneStatusSR(int param, TraceNode parentNode) {
        // Start point of a status query. param is serialised from a one-entry map into ipm.
        TraceNode node = getBaseNode("localSceneStatus", "local", TraceNodeType.SR, parentNode);
        Map<String, Integer> args = new HashMap<>(1);
        args.put("param", param);
        node.add("ipm", JSON.toJSONString(args));
        node.add("bId", "esDevRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 GetStatus
     * 本地场景 状态获取  意图
     */
    public TraceNode localSceneStatusCS(TraceNode parentNode) {
        // Command point of the status query.
        TraceNode node = getBaseNode("localSceneStatus", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "esDevRegister");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 GetStatus
     * 本地场景 状态获取  意图返回结果
     */
    public TraceNode localSceneStatusCR(int code, TraceNode parentNode) {
        // Command result of the status query, taking a parent rather than a trace id.
        TraceNode node = getBaseNode("localSceneStatus", "local", TraceNodeType.CR, parentNode);
        node.add("bId", "esDevRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 GetStatus
     * 本地场景 状态获取  结果情况
     */
    public TraceNode localSceneStatusSS(TraceNode parentNode, String code) {
        // Service result of the status query.
        TraceNode node = getBaseNode("localSceneStatus", "local", TraceNodeType.SS, parentNode);
        node.add("bId", "esDevRegisterACK");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", code);
        sendScene("bind", node);
        return node;
    }


    /**
     * 本地场景 下载场景脚本 http
     */
    public TraceNode localSceneScriptHttpCS(String traceId, String params, TraceNode parentNode) {
        // Script download request. pipe is "2" on both the request and the response. The SDK
        // version goes only inside args here, and params is wrapped as msg in ipm.
        TraceNode node = getBaseNode("localSceneScriptHttp", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "sceneScriptDownLoad");
        node.setCustomTraceId(traceId);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("pipe", "2");
        Map<String, String> imap = new HashMap<>(1);
        imap.put("msg", params);
        node.add("ipm", JSON.toJSONString(imap));
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("ver", VersionManager.getInstance().getSDKVersion());
        node.add("args", JSON.toJSONString(jobj));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 下载场景脚本 http
     */
    public TraceNode localSceneScriptHttpCR(int code, String rrt, TraceNode parentNode) {
        // Script download response. rrt is wrapped as msg in ipm, and unlike the request a
        // top-level ver is written as well as the one inside args.
        TraceNode node = getBaseNode("localSceneScriptHttp", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "sceneScriptDownLoad");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        node.add("pipe", "2");
        Map<String, String> imap = new HashMap<>(1);
        imap.put("msg", rrt);
        node.add("ipm", JSON.toJSONString(imap));
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("ver", VersionManager.getInstance().getSDKVersion());
        node.add("args", JSON.toJSONString(jobj));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 上传场景日志 http
     */
    public TraceNode localSceneUpLogHttpCS(String traceId, String param,
                                           TraceNode parentNode) {
        // Log upload request. It records no mac and no top-level ver, only the version inside
        // args, and the custom trace id comes from traceId.
        TraceNode node = getBaseNode("localSceneUpLogHttp", "local", TraceNodeType.CS, parentNode);
        node.add("bId", "uplog");
        node.setCustomTraceId(traceId);
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("msg", param);
        node.add("ipm", JSON.toJSONString(jobj));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        Map<String, String> jobj2 = new HashMap<>(1);
        jobj2.put("ver", VersionManager.getInstance().getSDKVersion());
        node.add("args", JSON.toJSONString(jobj2));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 上传场景日志 http
     */
    public TraceNode localSceneUpLogHttpCR(int code, String rrt, TraceNode parentNode) {
        // Log upload response. It copies the parent's custom trace id when present and wraps rrt
        // as msg in ipm.
        TraceNode node = getBaseNode("localSceneUpLogHttp", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "uplogAck");
        Map<String, String> jobj = new HashMap<>(1);
        jobj.put("msg", rrt);
        node.add("ipm", JSON.toJSONString(jobj));
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("code", String.valueOf(code));
        Map<String, String> jobj2 = new HashMap<>(1);
        jobj2.put("ver", VersionManager.getInstance().getSDKVersion());
        node.add("args", JSON.toJSONString(jobj2));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景上报所有的设备列表 http
     */
    public TraceNode localSceneReportHttpCS(String traceId, TraceNode parentNode) {
        // Device-list report request; the traceId argument becomes the custom trace id.
        TraceNode node = getBaseNode("localSceneReportHttp", "local", TraceNodeType.CS, parentNode);

        node.add("bId", "edgeSceneReport");
        node.setCustomTraceId(traceId);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景上报所有的设备列表 结果情况
     */
    public TraceNode localSceneReportHttpCR(int code, TraceNode parentNode) {
        // Device-list report result, reusing the parent's custom trace id when a parent is given.
        TraceNode node = getBaseNode("localSceneReportHttp", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "edgeSceneReportAck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 查询绑定的场景列表 http
     */
    public TraceNode localSceneListHttpCS(String traceId, TraceNode parentNode) {
        // Scene-list HTTP request; the traceId argument becomes the custom trace id.
        TraceNode node = getBaseNode("localSceneListHttp", "local", TraceNodeType.CS, parentNode);

        node.add("bId", "edgeSceneList");
        node.setCustomTraceId(traceId);
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        sendScene("bind", node);
        return node;
    }

    /**
     * 本地场景 查询绑定的场景列表 http
     * 本地场景 查询绑定的场景列表  结果情况
     */
    public TraceNode localSceneListHttpCR(int code, TraceNode parentNode) {
        // Scene-list HTTP result, reusing the parent's custom trace id when present.
        TraceNode node = getBaseNode("localSceneListHttp", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "edgeSceneListAck");
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("mac", SDKUtils.getGatewayId());
        node.add("code", String.valueOf(code));
        sendScene("bind", node);
        return node;
    }


    /**
     * 本地场景 查询绑定的场景列表 Mqtt
     * 本地场景 查询绑定的场景列表  意图
     */
    public TraceNode getLocalSceneListCS(TraceNode parentNode) {
        // MQTT scene-list query. It uses an empty bName, sets sys to ESSDK explicitly, and records
        // empty scid, ipm and rrt. It is sent to the impl named "ListSceneByGW" rather than
        // "bind", and the custom trace id is copied from the parent when present.
        TraceNode node = getBaseNode("", "local", TraceNodeType.CS, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "ListSceneByGW");
        node.add("sys", TraceNodeSystem.ESSDK.name());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("scid", "");
        node.add("ipm", "");
        node.add("rrt", "");
        sendScene("ListSceneByGW", node);
        return node;
    }

    /**
     * 本地场景 查询绑定的场景列表 Mqtt
     * 本地场景 查询绑定的场景列表  意图返回结果
     */
    public TraceNode getLocalSceneListCR(int code, TraceNode parentNode) {
        // MQTT scene-list result. It has the same fields and target impl as the query, plus the
        // code as text.
        TraceNode node = getBaseNode("", "local", TraceNodeType.CR, parentNode);
        if (parentNode != null) {
            node.setCustomTraceId(parentNode.getCustomTraceId());
        }
        node.add("bId", "ListSceneByGW");
        node.add("sys", TraceNodeSystem.ESSDK.name());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("scid", "");
        node.add("ipm", "");
        node.add("rrt", "");
        node.add("code", String.valueOf(code));
        sendScene("ListSceneByGW", node);
        return node;
    }


}
