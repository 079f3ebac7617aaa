/*
 * Reports the four trace nodes around deleting a group: SR on entry, a CS and CR pair for the
 * cloud request, and SS with the final result. SR stores lastSRNode, the parent of CS and SS, and
 * CS stores lastCsNode, the parent of CR. Calls must follow the order SR, CS, CR, SS for the nodes
 * to link, and each node records the device id as dId.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *群组删除的Trace上报
 *
 */
public class TraceGroupDelHelper extends BaseTraceHelper {

    public TraceGroupDelHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param deviceId deviceId
     */
    public void deleteGroupDeviceSR(String deviceId) {
        TraceNode node = getBaseNode("deleteGroupDevice", null, TraceNodeType.SR, appCsNode);
        node.add("dId", deviceId);
        send("bind", node);
        lastSRNode = node;
    }

    /**
     * CS
     * @param deviceId deviceId
     */
    public void deleteGroupCloudCS(String deviceId) {
        // Linked to the SR node so the cloud request sits inside the deleteGroupDevice operation.
        TraceNode node = getBaseNode("del_group_req", null, TraceNodeType.CS, lastSRNode);
        node.add("dId", deviceId);
        send("bind", node);
        lastCsNode = node;
    }

    /**
     * CR
     * @param code code 
     * @param deviceId deviceId 
     */
    public void deleteGroupCloudCR(int code, String deviceId) {
        TraceNode node = getBaseNode("del_group_resp", null, TraceNodeType.CR, lastCsNode);
        node.add("code", toTraceErrorNo(code));
        node.add("dId", deviceId);
        send("bind", node);
    }

    /**
     * SS
     * @param code code
     * @param deviceId deviceId
     */
    public void deleteGroupDeviceSS(int code, String deviceId) {
        // Shares the SR node's name and parent link, so SR and SS frame the whole deletion.
        TraceNode node = getBaseNode("deleteGroupDevice", null, TraceNodeType.SS, lastSRNode);
        node.add("code", toTraceErrorNo(code));
        node.add("dId", deviceId);
        send("bind", node);
    }
}
