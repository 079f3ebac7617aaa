/*
 * Reports the SR and SS trace nodes for finding what kind of QR authorisation a QR code needs. SR
 * records the QR URL and timeout and stores its node in lastSRNode. SS links to that node and
 * records the result code plus four values from the lookup, so SR must come before SS on one
 * instance.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 *Trace上报getQRAuthType
 *
 */
public class TraceGetQrAuthTypeHelper extends BaseQrTraceHelper {

    public TraceGetQrAuthTypeHelper(TraceNode appCSNode) {
        super(appCSNode);
    }

    /**
     * SR
     * @param qrCodeUrl 二维码
     * @param timeout 超时时间
     */
    public void getQRAuthTypeSR(String qrCodeUrl, int timeout) {
        TraceNode SRNode = getBaseNode("getQRAuthType", null, TraceNodeType.SR, appCsNode);

        JSONObject ipm = new JSONObject();
        ipm.put("QRCodeUrl", qrCodeUrl);
        ipm.put("timeout", timeout);

        SRNode.add("ipm", ipm.toJSONString());
        send("bind", SRNode);

        lastSRNode = SRNode;
    }

    /**
     * SS
     * @param code 结果状态码
     */
    public void getQRAuthTypeSS(int code) {
        // Short form for callers with no lookup result: the four details are passed as null and
        // left to toTraceString.
        getQRAuthTypeSS(code, null, null, null, null);
    }

    /**
     * SS
     * @param code 结果状态码
     */
    public void getQRAuthTypeSS(int code, String qrCodeType, String typeId, String productCode, String qrAuthProcess) {
        TraceNode SSNode = getBaseNode("getQRAuthType", null, TraceNodeType.SS, lastSRNode);
        SSNode.add("code", toTraceErrorNo(code));

        // All four keys are written to ipm whatever their values, so the SS payload always has the
        // same shape.
        JSONObject ipm = new JSONObject();
        ipm.put("QRCodeType", toTraceString(qrCodeType));
        ipm.put("typeId", toTraceString(typeId));
        ipm.put("productCode", toTraceString(productCode));
        ipm.put("QRAuthProcess", toTraceString(qrAuthProcess));

        SSNode.add("ipm", ipm.toJSONString());

        send("bind", SSNode);
    }
}
