/*
 * Builds diagnostic trace nodes for device connection events, submits each one to a newly created
 * DI trace, then logs the node's text form. Both public methods tag the node with the same sys,
 * subSys and user fields, and they record the code argument a second time under mac. The
 * online-status variant also adds a numeric device status.
 */
package com.galdarix.uhome.packusdk.util;

import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

public class DITraceHelper {
    public static final String SUCCESS_CODE = "00000";

    public static void connectNeedPropertiesTrace(String function, String code, String msg) {
        // The node type is "fun", with the function name as its step; the last constructor
        // argument is left empty.
        DITraceNode traceNode = new DITraceNode("fun", function, code, msg, "");
        traceNode.add("sys", "APP");
        traceNode.add("subSys", "updevice");
        traceNode.add("mac", code);
        traceNode.add("user", "1");
        Trace.createDITrace().addDITraceNode(traceNode);
        PackUsdkLogger.logger().info("connectNeedProperties traceNode :" + traceNode.toString());
    }

    public static void deviceOnlineStatusTrace(String stage, String code, String msg, uSDKDeviceStatusConst deviceStatus) {
        DITraceNode traceNode = new DITraceNode("common", stage, code, msg, "");
        traceNode.add("sys", "APP");
        traceNode.add("subSys", "updevice");
        // The status is stored as a decimal string; for example, STATUS_OFFLINE becomes "3".
        traceNode.add("devst", String.valueOf(convertDeviceStatus(deviceStatus)));
        traceNode.add("mac", code);
        traceNode.add("user", "1");
        Trace.createDITrace().addDITraceNode(traceNode);
        PackUsdkLogger.logger().info("deviceOnlineStatusTrace traceNode :" + traceNode.toString());
    }

    /**
     * Connecting, connected, offline and ready map to 1 through 4. Null logs an error and returns
     * 0, and any other constant also falls to 0, so 0 covers both a missing and an unrecognized
     * status.
     */
    private static int convertDeviceStatus(uSDKDeviceStatusConst deviceStatus) {
        int status = 0;
        if(deviceStatus == null){
            PackUsdkLogger.logger().error("convertDeviceStatus is null!");
            return 0;
        }
        switch (deviceStatus) {
            case STATUS_CONNECTING:
                status = 1;
                break;
            case STATUS_CONNECTED:
                status = 2;
                break;
            case STATUS_OFFLINE:
                status = 3;
                break;
            case STATUS_READY:
                status = 4;
                break;
            default:
                status = 0;
                break;
        }
        return status;
    }
}
