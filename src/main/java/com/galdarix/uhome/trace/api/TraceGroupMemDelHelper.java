/*
 * Reports the trace nodes for removing devices from a group: SR with the group device id and the
 * ids being removed, a per-device CS and CR pair through TraceMemDelItem objects made from the
 * stored SR node, and SS with the result. rmDevsFromGroupSR must run before createMemDelItem and
 * rmDevsFromGroupSS, because both read the lastSRNode it stores.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

import java.util.Arrays;

/**
 *群组移除设备的Trace上报
 *
 */
public class TraceGroupMemDelHelper extends BaseTraceHelper {

    public TraceGroupMemDelHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param deviceId deviceId
     * @param idList idList
     */
    public void rmDevsFromGroupSR(String deviceId, String[] idList) {
        TraceNode node = getBaseNode("removeDevicesFromGroup", null, TraceNodeType.SR, appCsNode);
        node.add("dId", deviceId);

        JSONObject ipm = new JSONObject();
        if (idList != null && idList.length > 0) {
            JSONArray addArr = new JSONArray();
            addArr.addAll(Arrays.asList(idList));
            // The removed ids are recorded under the key addDevs.
            ipm.put("addDevs", addArr);
        } else {
            // A null or empty list stores the string "[]" instead of an array.
            ipm.put("addDevs", "[]");
        }

        node.add("ipm", ipm.toJSONString());
        send("bind", node);

        lastSRNode = node;

    }

    /**
     * SR
     * @return TraceMemDelItem
     */
    public TraceMemDelItem createMemDelItem() {
        // The item takes the current SR node as the parent for its CS node.
        return new TraceMemDelItem(lastSRNode);
    }

    /**
     * SS
     * @param code code
     * @param deviceId deviceId
     */
    public void rmDevsFromGroupSS(int code, String deviceId) {
        TraceNode node = getBaseNode("removeDevicesFromGroup", null, TraceNodeType.SS, lastSRNode);
        node.add("code", toTraceErrorNo(code));
        node.add("dId", deviceId);
        send("bind", node);
    }
}
