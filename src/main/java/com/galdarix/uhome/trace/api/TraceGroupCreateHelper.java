/*
 * Reports the four trace nodes around group creation: SR when the request comes in, a CS and CR
 * pair for the cloud call, and SS when the result goes back. SR stores lastSRNode, which is the
 * parent of both CS and SS, and CS stores lastCsNode, which is the parent of CR. The calls
 * therefore need the order SR, CS, CR, SS, and each node is tagged with the device id as dId.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *群组创建的Trace上报
 *
 */
public class TraceGroupCreateHelper extends BaseTraceHelper {
    
    public TraceGroupCreateHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param deviceId deviceId
     */
    public void createGroupSR(String deviceId) {
        TraceNode node = getBaseNode("createGroup", null, TraceNodeType.SR, appCsNode);
        node.add("dId", deviceId);
        send("bind", node);
        lastSRNode = node;
    }

    /**
     * CS
     * @param deviceId deviceId
     */
    public void createCloudCS(String deviceId) {
        // The cloud request and response use their own operation names, separate from createGroup.
        TraceNode node = getBaseNode("create_group_req", null, TraceNodeType.CS, lastSRNode);
        node.add("dId", deviceId);
        send("bind", node);
        lastCsNode = node;
    }

    /**
     * CR
     * @param code code
     * @param deviceId deviceId
     */
    public void createCloudCR(int code, String deviceId) {
        TraceNode node = getBaseNode("create_group_resp", null, TraceNodeType.CR, lastCsNode);
        node.add("code", toTraceErrorNo(code));
        node.add("dId", deviceId);
        send("bind", node);
    }

    /**
     * SS
     * @param code code
     * @param deviceId deviceId
     */
    public void createGroupSS(int code, String deviceId) {
        // Uses the same name as the SR node and links to it, which closes the operation.
        TraceNode node = getBaseNode("createGroup", null, TraceNodeType.SS, lastSRNode);
        node.add("code", toTraceErrorNo(code));
        node.add("dId", deviceId);
        send("bind", node);
    }
}
