/*
 * Reports the trace nodes for adding devices to a group. SR records the group device id and the
 * ids to add, and stores its node in lastSRNode. Each device's cloud step goes through a
 * TraceMemAddItem made from that node by createMemAddItem. SS closes the operation under the same
 * SR node and, for an invalid-parameter error, adds the invalid fields.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.Arrays;

/**
 *群组添加设备的Trace上报
 *
 */
public class TraceGroupMemAddHelper extends BaseTraceHelper {

    public TraceGroupMemAddHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param deviceId deviceId
     * @param idList idList
     */
    public void addDevices2GroupSR(String deviceId, String[] idList) {
        
        TraceNode SRNode = getBaseNode("addDevices2Group", null, TraceNodeType.SR, appCsNode);
        SRNode.add("dId", deviceId);
        
        JSONObject ipm = new JSONObject();
        if (idList != null && idList.length > 0) {
            JSONArray addArr = new JSONArray();
            addArr.addAll(Arrays.asList(idList));
            ipm.put("addDevs", addArr);
        } else {
            // A null or empty list stores the string "[]" rather than an array.
            ipm.put("addDevs", "[]");
        }
        SRNode.add("ipm", ipm.toJSONString());
        send("bind", SRNode);

        lastSRNode = SRNode;
    }
    
    /**
     * SR
     * @return TraceMemAddItem
     */
    public TraceMemAddItem createMemAddItem() {
        // Gives the item the current SR node as its parent, so call this after addDevices2GroupSR
        // to get this operation's node.
        return new TraceMemAddItem(lastSRNode);
    }

    /**
     * SS
     * @param error error
     * @param deviceId deviceId
     */
    public void addDevices2GroupSS(uSDKError error, String deviceId) {
        
        TraceNode SSNode = getBaseNode("addDevices2Group", null, TraceNodeType.SS, lastSRNode);
        // error must not be null, since its code is read here.
        SSNode.add("code", toTraceErrorNo(error.getCode()));

        SSNode.add("dId", deviceId);
        
        // Only an invalid-parameter error adds ipm, with its extended info copied under Illegal;
        // any other error sends just code and dId.
        if (error.sameAs(ErrorConst.ERR_USDK_INVALID_PARAM)) {
            JSONObject ipm = new JSONObject();
            JSONObject illegalPram = new JSONObject();
            illegalPram.putAll(error.getExtendedInfo());
            ipm.put("Illegal", illegalPram);

            SSNode.add("ipm", ipm.toJSONString());
        }
        send("bind", SSNode);
    }
}
