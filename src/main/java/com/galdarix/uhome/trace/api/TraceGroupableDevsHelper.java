/*
 * Reports the trace nodes for asking which devices can join a group. SR opens the operation and
 * stores lastSRNode. A CS and CR pair records the cloud query, and the CR adds the returned ids.
 * SS closes the operation under the SR node with the final id list. CS stores lastCsNode for CR to
 * link to, and CR clears it once sent.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

import java.util.Arrays;

/**
 *查询可组群设备Trace
 *
 */
public class TraceGroupableDevsHelper extends BaseTraceHelper {
    
    public TraceGroupableDevsHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param deviceId deviceId
     */
    public void fetchGroupableDevsSR(String deviceId) {
        TraceNode SRNode = getBaseNode("fetchGroupableDeviceList", null, TraceNodeType.SR, appCsNode);
        SRNode.add("dId", deviceId);
        send("bind", SRNode);

        lastSRNode = SRNode;
    }
    
    /**
     * CS
     * @param deviceId deviceId
     */
    public void fetchDevicesCS(String deviceId) {
        // The operation name is the cloud endpoint path, and CS and CR share it so the pair
        // matches.
        TraceNode CSNode = getBaseNode("/dcs/deviceInfo/find/createGroupDevList", null, TraceNodeType.CS, lastSRNode);
        CSNode.add("dId", deviceId);
        send("bind", CSNode);

        lastCsNode = CSNode;
    }
    
    /**
     * CR
     * @param code code
     * @param deviceId deviceId
     * @param idList idList
     */
    public void fetchDevicesCR(String code, String deviceId, String[] idList) {

        TraceNode CRNode = getBaseNode("/dcs/deviceInfo/find/createGroupDevList", null, TraceNodeType.CR,
                lastCsNode);
        // Unlike the other steps, this code arrives as a String and is stored as given, without
        // toTraceErrorNo.
        CRNode.add("code", code);
        CRNode.add("dId", deviceId);

        JSONObject ipm = new JSONObject();
        if (idList != null && idList.length > 0) {
            JSONArray addArr = new JSONArray();
            addArr.addAll(Arrays.asList(idList));
            ipm.put("devs", addArr);
        } else {
            // A null or empty result stores "[]" as a string.
            ipm.put("devs", "[]");
        }

        CRNode.add("ipm", ipm.toJSONString());
        send("bind", CRNode);
        
        // Once cleared, a second CR with no new fetchDevicesCS gets a null parent.
        lastCsNode = null;
    }

    /**
     * SS
     * @param code code
     * @param deviceId deviceId
     * @param deviceIdList deviceIdList
     */
    public void fetchGroupableDevsSS(int code, String deviceId, String[] deviceIdList) {
        // Links to the SR node, not the CS node, so it is unaffected by CR clearing lastCsNode.
        TraceNode SSNode = getBaseNode("fetchGroupableDeviceList", null, TraceNodeType.SS, lastSRNode);
        SSNode.add("code", toTraceErrorNo(code));
        SSNode.add("dId", deviceId);
        
        JSONObject ipm = new JSONObject();
        // Uses the same rule as the CR node: an array of ids, or the string "[]" when there are
        // none.
        if (deviceIdList != null && deviceIdList.length > 0) {
            JSONArray addArr = new JSONArray();
            addArr.addAll(Arrays.asList(deviceIdList));
            ipm.put("devs", addArr);
        } else {
            ipm.put("devs", "[]");
        }
        SSNode.add("ipm", ipm.toJSONString());
        send("bind", SSNode);
    }
}
