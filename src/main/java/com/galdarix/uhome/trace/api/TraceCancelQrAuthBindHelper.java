/*
 * Reports the SR and SS trace nodes around a request to cancel QR-authorised binding. SR is sent
 * on entry with the QR URL and timeout, and SS on exit with the result code. SR stores its node in
 * lastSRNode and SS uses it as parent, so SR must be called first on the same instance.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *Trace上报cancelBindDeviceByQRAuth
 *
 */
public class TraceCancelQrAuthBindHelper extends BaseTraceHelper {
    
    public TraceCancelQrAuthBindHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param qrCodeUrl 二维码
     * @param timeout 超时时间
     */
    public void cancelBindDeviceByQRAuthSR(String qrCodeUrl, int timeout) {
        TraceNode SRNode = getBaseNode("cancelBindDeviceByQRAuth", null, TraceNodeType.SR, appCsNode);

        // Both inputs go into one JSON object, which is stored on the node as a serialized string.
        JSONObject ipmObj = new JSONObject();
        ipmObj.put("QRCodeUrl", qrCodeUrl);
        ipmObj.put("timeout", timeout);

        SRNode.add("ipm", ipmObj.toJSONString());
        send("bind", SRNode);

        lastSRNode = SRNode;
    }

    /**
     * SS
     * @param code code
     */
    public void cancelBindDeviceByQRAuthSS(int code) {
        // This node carries only the result code, with no ipm.
        TraceNode SSNode = getBaseNode("cancelBindDeviceByQRAuth", null, TraceNodeType.SS, lastSRNode);
        SSNode.add("code", toTraceErrorNo(code));
        
        send("bind", SSNode);
    }
}
