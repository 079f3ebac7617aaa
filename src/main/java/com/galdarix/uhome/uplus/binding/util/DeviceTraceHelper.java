/*
 * Records device-configuration trace nodes into a trace created for "bind" through UpTraces.
 * requestConfigTrace creates a CS node for the configuration request and keeps it in the static
 * requestNode. The two response methods then create a CR node linked to that request, or a
 * standalone CS node if no request has been recorded yet, and add the result code, the result's
 * text and the other fields. Every node uses the "local" protocol and the same subSys value, so
 * the request must be traced before its response for the two to be linked. requestNode is shared
 * across the process and is overwritten by each new request.
 */
package com.galdarix.uhome.uplus.binding.util;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.trace.UpTrace;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.updevice.trace.UpTraces;

public class DeviceTraceHelper {
    private static final String BID_CONFIG = "bind";
    private static final String SUB_SYS_CONFIG = "ConfigDevice";
    private static final String PROTOCOL = "local";

    /**
     * These are mode codes that callers can pass as cfgMode; they are written unchanged into the
     * "cfg" field.
     */
    public static final String CONFIG_MODE_SMARTLINK = "1";
    public static final String CONFIG_MODE_SOFTAP = "2";
    public static final String CONFIG_MODE_NO_PASSWD = "3";

    /** The last request node: each response node is created against it (a CR node of its link). */
    private static UpTraceNode requestNode;

    /**
     * Every node added by this class goes through this call.
     */
    public static UpTrace buildTraceForConfig() {
        return  UpTraces.createTrace(BID_CONFIG);
    }

    public static void requestConfigTrace(String cfgMode, String buName,  String uId) {
        UpTraceNode traceNode = UpTraceNode.createCsNode(buName, PROTOCOL);
        // The node is stored before it is added, so later response nodes point back to this
        // request.
        requestNode = traceNode;
        traceNode.putExtendInfo("subSys", SUB_SYS_CONFIG);
        traceNode.putExtendInfo("cfg", cfgMode);
        traceNode.putExtendInfo("uId", uId);

        buildTraceForConfig().addTraceNode(traceNode);
    }

    public static void responseConfigTrace(String cfgMode, String buName,  String uId,
                                                      UpDeviceResult<WifiDeviceBaseInfo> result, String exp) {
        // result must not be null. Its extra code and toString text are always recorded, and its
        // device id is recorded only when extra data is present.
        UpTraceNode traceNode = requestNode == null ? UpTraceNode.createCsNode(buName, PROTOCOL)
                : UpTraceNode.createCrNode(buName, PROTOCOL, requestNode);
        traceNode.putExtendInfo("subSys", SUB_SYS_CONFIG);
        traceNode.putExtendInfo("code", result.getExtraCode());
        traceNode.putExtendInfo("cfg", cfgMode);
        traceNode.putExtendInfo("uId", uId);
        traceNode.putExtendInfo("exp", exp);
        traceNode.putExtendInfo("rrt", result.toString());
        if (null != result.getExtraData()) {
            traceNode.putExtendInfo("dId", result.getExtraData().deviceId());
        }

        buildTraceForConfig().addTraceNode(traceNode);
    }

    public static void responseConfigSoftTrace(String cfgMode, String buName,  String uId,
                                               UpDeviceResult<SoftAccessPointConfigInfo> result, String exp) {
        // Soft-AP results record the same fields as responseConfigTrace except the device id.
        UpTraceNode traceNode = requestNode == null ? UpTraceNode.createCsNode(buName, PROTOCOL)
                : UpTraceNode.createCrNode(buName, PROTOCOL, requestNode);
        traceNode.putExtendInfo("subSys", SUB_SYS_CONFIG);
        traceNode.putExtendInfo("code", result.getExtraCode());
        traceNode.putExtendInfo("cfg", cfgMode);
        traceNode.putExtendInfo("uId", uId);
        traceNode.putExtendInfo("exp", exp);
        traceNode.putExtendInfo("rrt", result.toString());

        buildTraceForConfig().addTraceNode(traceNode);
    }
}
