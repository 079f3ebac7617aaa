/*
 * Records the getQRStatus call as a pair of trace nodes, both sent under "bind". getQRStatusCS
 * builds the CS node against the inherited lastSRNode and stores it in lastCsNode. getQRStatusCR
 * builds the CR node against that stored node, then clears it. A CS must therefore come before its
 * CR; a CR without a preceding CS passes null.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

public class BaseQrTraceHelper extends BaseTraceHelper {

    public BaseQrTraceHelper(TraceNode lastTesponseEndTraceNode) {
        super(lastTesponseEndTraceNode);
    }

    public void getQRStatusCS(String qrToken) {
        TraceNode tn = getBaseNode("getQRStatus", null, TraceNodeType.CS, lastSRNode);
        JSONObject json = new JSONObject();
        json.put("QRToken", qrToken);
        tn.add("ipm", json.toJSONString());
        send("bind", tn);
        lastCsNode = tn;
    }

    /**
     * Shorthand that reports only the error code, leaving every QR detail null and QRAuthProcess
     * at 0.
     */
    public void getQRStatusCR(int error) {
        getQRStatusCR(error, null, null, null, null, 0);
    }

    public void getQRStatusCR(int error, String qrCodeType, String qrStatus, String typeId, String productCode, int QRAuthProcess) {
        TraceNode tn = getBaseNode("getQRStatus", null, TraceNodeType.CR, lastCsNode);
        tn.add("code", toTraceErrorNo(error));
        JSONObject json = new JSONObject();
        json.put("QRCodeType", toTraceString(qrCodeType));
        json.put("QRStatus", toTraceString(qrStatus));
        json.put("typeId", toTraceString(typeId));
        json.put("productCode", toTraceString(productCode));
        json.put("QRAuthProcess", QRAuthProcess);
        tn.add("ipm", json.toJSONString());
        send("bind", tn);
        lastCsNode = null;
    }

}
