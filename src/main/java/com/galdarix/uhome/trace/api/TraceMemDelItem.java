/*
 * Records the cloud request and response for removing one device from a group, as a CS and CR pair
 * under a parent node given at construction. TraceGroupMemDelHelper.createMemDelItem passes its SR
 * node, so each item's CS links to that operation. CS stores lastCsNode and CR uses it, so CS must
 * come before CR on the same item.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *移除一个群组设备自定义Trace打点
 *
 */
public class TraceMemDelItem extends BaseTraceHelper{

    /**
     * Package-private, so only code in this package, such as createMemDelItem, can create one.
     */
    TraceMemDelItem(TraceNode appCSNode) {
        // No node is passed to the base helper; the argument becomes lastSRNode, the parent of CS.
        super(null);
        lastSRNode = appCSNode;
    }

    /**
     * CS
     * @param deviceId deviceId
     * @param cloudOp cloudOp
     * @param df df
     */
    public void rmDevsFromGroupCS(String deviceId, boolean cloudOp, String df) {
        TraceNode CSNode = getBaseNode("remove_device_from_group_req", null, TraceNodeType.CS, lastSRNode);
        CSNode.add("dId", deviceId);

        JSONObject ipm = new JSONObject();
        // ipm holds the df value under dev and the cloudOp flag, serialized to a string.
        ipm.put("dev", df);
        ipm.put("cloudOp", cloudOp);

        CSNode.add("ipm", ipm.toJSONString());
        send("bind", CSNode);

        lastCsNode = CSNode;
    }

    /**
     * CR
     * @param code code
     * @param deviceId deviceId
     */
    public void rmDevsFromGroupCR(int code, String deviceId) {
        // Linked to the node stored by rmDevsFromGroupCS on this item.
        TraceNode criNode = getBaseNode("remove_device_from_group_resp", null, TraceNodeType.CR, lastCsNode);

        criNode.add("code", toTraceErrorNo(code));
        criNode.add("dId", deviceId);

        send("bind", criNode);
    }
}
