/*
 * Reports the trace nodes for a batch bind-code request, passing "bind" as the channel name to
 * send. A CS node is sent when the request goes out and a CR node when the result returns. The CS
 * call stores its node in lastCsNode, and the CR call uses that node as its parent, so
 * traceGetBindCodesCS must run before traceGetBindCodesCR for the two to link.
 */
package com.galdarix.uhome.trace.api;

import android.util.Pair;

import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

import java.util.Arrays;
import java.util.List;

/**
 *批量绑定trace上报
 *
 */
public class TraceBatchBindHelper extends BaseTraceHelper {

    public TraceBatchBindHelper(TraceNode csNode) {
        super(csNode);
    }

    /**
     * batchGetBindCode CS上报
     *
     * @param devsList 设备列表
     */
    public void traceGetBindCodesCS(String[] devsList) {
        // The CS node's parent is whatever lastSRNode the base helper holds for this instance.
        TraceNode node = getBaseNode("batchGetBindCode", null, TraceNodeType.CS, lastSRNode);

        JSONObject ipm = new JSONObject();
        if (devsList != null && devsList.length > 0) {
            JSONArray devs = new JSONArray();
            devs.addAll(Arrays.asList(devsList));
            ipm.put("devices", devs);
        } else {
            ipm.put("devices", "[]");
        }

        node.add("ipm", ipm.toJSONString());
        send("bind", node);

        // Saved so the CR node for this request can name it as parent.
        lastCsNode = node;
    }

    public void traceGetBindCodesCR(int code, List<Pair<String, Long>> result) {
        TraceNode node = getBaseNode("batchGetBindCode", null, TraceNodeType.CR, lastCsNode);
        node.add("code", toTraceErrorNo(code));

        JSONObject ipm = new JSONObject();

        if (result != null && result.size() > 0) {
            JSONArray devs = new JSONArray();
            // Each pair becomes an object with devId and bindCode, and a null Long gives an empty
            // bindCode; for example ("d1", 42L) yields devId "d1" and bindCode "42".
            for (Pair<String, Long> cur : result) {
                JSONObject obj = new JSONObject();
                obj.put("devId", cur.first);
                obj.put("bindCode", cur.second != null ? cur.second.toString() : "");
                devs.add(obj);
            }
            ipm.put("devices", devs);
        } else {
            ipm.put("devices", "[]");
        }
        node.add("ipm", ipm.toJSONString());
        send("bind", node);
    }

}
