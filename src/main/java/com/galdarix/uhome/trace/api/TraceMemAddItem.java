/*
 * Records the cloud request and response for adding one device to a group, as a CS and CR pair
 * under a parent node given at construction. TraceGroupMemAddHelper.createMemAddItem passes its SR
 * node, so each item's CS links to that operation. CS stores lastCsNode and CR uses it, so CS must
 * come before CR on the same item.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *添加某个设备的自定义Trace打点
 *
 */
public class TraceMemAddItem extends BaseTraceHelper {
    public TraceMemAddItem(TraceNode appCSNode) {
        // No node is passed to the base helper; the argument is stored as lastSRNode instead and
        // becomes the parent of CS.
        super(null);
        lastSRNode = appCSNode;
    }

    /**
     * CS
     * @param deviceId deviceId
     * @param cloudOp cloudOp
     * @param df df
     */
    public void addDevicesCloudCS(String deviceId, boolean cloudOp, String df) {
        TraceNode CSNode = getBaseNode("add_device_to_group_req", null, TraceNodeType.CS, lastSRNode);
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
    public void addDevicesCloudCR(int code, String deviceId) {
        // Linked to the node stored by addDevicesCloudCS on this item.
        TraceNode CRNode = getBaseNode("add_device_to_group_resp", null, TraceNodeType.CR, lastCsNode);

        CRNode.add("code", toTraceErrorNo(code));
        CRNode.add("dId", deviceId);

        send("bind", CRNode);
    }
}
