package com.galdarix.uhome.trace.api;

import com.galdarix.uhome.trace.service.TraceImpl;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

/**
 * base class for trace function, which is convenient to encapsulate some general functions
 */
abstract class BaseTraceHelper {

    /**
     * Shared flow state. lastSRNode is the open server span. lastCsNode is the open client
     * request, which the CR methods clear once they finish.
     */
    TraceNode appCsNode;
    TraceNode lastSRNode;
    TraceNode lastCsNode;

    BaseTraceHelper(TraceNode appCsNode) {
        super();
        this.appCsNode = appCsNode;
    }

    /**
     * create trace node according to the funcName
     * @param funcName function name
     * @param protocol protocol
     * @param nodeType node type
     * @param relatedNode trace node
     * @return traceNode trace node
     */
    TraceNode getBaseNode(String funcName, String protocol, TraceNodeType nodeType, TraceNode relatedNode) {
        // Every node gets the app id, token and SDK version. add drops null or empty values, so a
        // missing token is simply absent from the node.
        TraceNode traceNode = TraceNode.createNode(funcName, protocol, nodeType, relatedNode);
        traceNode.add(TraceProtocolConst.PRO_APP_ID, SDKRuntime.getInstance().getAppId());
        traceNode.add(TraceProtocolConst.PRO_TOKEN, SDKRuntime.getInstance().getToken());
        traceNode.add(TraceProtocolConst.PRO_VERSION, VersionManager.getInstance().getSDKVersion());
        return traceNode;
    }

    /**
     * send trace
     * @param uModuleId  uModuleId
     * @param node trace node
     * @return err code
     */
    ErrorConst send(String uModuleId, TraceNode node) {
        // With no trace impl for the module, the node is not recorded and ERR_INTERNAL is
        // returned.
        TraceImpl traceImpl = TraceService.getInstance().getTraceImpl(uModuleId);
        if (traceImpl != null) {
            return traceImpl.addTraceNode(node, TraceNodeSystem.USDK);
        } else {
            return ErrorConst.ERR_INTERNAL;
        }
    }

    /**
     * to trace string
     * @param err error code
     * @return string
     */
    static String toTraceErrorNo(int err) {
        // 0 becomes "00000". Other values stay plain decimal, so 5 becomes "5" and -1 becomes
        // "-1".
        if (err == 0) {
            return "00000";
        } else {
            return String.valueOf(err);
        }
    }

    /**
     * transfer int to trace string
     * @param data data
     * @return string of int
     */
    static String toTraceString(int data) {
        return String.valueOf(data);
    }

    /**
     * to trace String
     * @param data data
     * @return string
     */
    static String toTraceString(String data) {
        // null becomes "" so callers can always add the result. Note that TraceNode.add still
        // drops the empty value.
        return (data == null ? "" : data);
    }
}
