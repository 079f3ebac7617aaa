package com.galdarix.uhome.trace.api;

import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeType;

/**
 * 二维码授权绑定的流程跟踪接口
 */
public class TraceQrAuthBindHelper extends BaseQrTraceHelper {

    /**
     * Create a TraceQrAuthBindHelper
     * @param traceNode trace node which used to startup a trace
     */
    public TraceQrAuthBindHelper(TraceNode traceNode) {
        super(traceNode);
    }

    /**
     * call
     * @param qrCodeUrl url
     * @param timeout expired time
     */
    public void bindDeviceByQRAuthSR(String qrCodeUrl,int timeout) {
        // Opens the flow under appCsNode and becomes lastSRNode, which the later CS and SS nodes
        // attach to. If this is not called first, those nodes get a null parent.
        TraceNode bindDeviceByQRAuthSRNode = getBaseNode("bindDeviceByQRAuth", null, TraceNodeType.SR, appCsNode);
        JSONObject inputObject = new JSONObject();
        inputObject.put("QRCodeUrl",qrCodeUrl);
        inputObject.put("timeout",timeout);
        bindDeviceByQRAuthSRNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        // The send result is ignored. If no trace impl is registered for "bind", the node is lost
        // without notice.
        send("bind", bindDeviceByQRAuthSRNode);
        lastSRNode = bindDeviceByQRAuthSRNode;
    }

    /**
     * call
     * @param QRCodeUrl QR token
     */
    public void confirmScanQR2CloudCS(String QRCodeUrl) {
        TraceNode confirmScanQR2CloudCSNode = getBaseNode("confirmScanQR2Cloud", null, TraceNodeType.CS, lastSRNode);
        JSONObject inputObject = new JSONObject();
        inputObject.put("QRToken",QRCodeUrl);
        confirmScanQR2CloudCSNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        send("bind", confirmScanQR2CloudCSNode);
        // Holds the open request until its CR. A second CS before the CR replaces it, so the CR
        // links to the latest request.
        lastCsNode = confirmScanQR2CloudCSNode;
    }

    /**
     * callback
     * @param errorNo err
     */
    public void confirmScanQR2CloudCR(int errorNo) {
        TraceNode confirmScanQR2CloudCRNode = getBaseNode("confirmScanQR2Cloud", null, TraceNodeType.CR, lastCsNode);
        // An errorNo of 0 is written as "00000".
        confirmScanQR2CloudCRNode.add(TraceProtocolConst.PRO_CODE, toTraceErrorNo(errorNo));
        send("bind", confirmScanQR2CloudCRNode);
        // Cleared so that a CR without a matching CS links to null rather than to a request that
        // is already closed.
        lastCsNode = null;
    }

    /**
     * Trace cloud get the qr code status
     * @param QRCodeUrl QR token
     */
    public void getQRResultFromCloudCS(String QRCodeUrl) {
        TraceNode getQRResultFromCloudCSNode = getBaseNode("getQRResultFromCloud", null, TraceNodeType.CS, lastSRNode);
        JSONObject inputObject = new JSONObject();
        inputObject.put("QRToken",QRCodeUrl);
        getQRResultFromCloudCSNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        send("bind", getQRResultFromCloudCSNode);
        lastCsNode = getQRResultFromCloudCSNode;
    }

    /**
     * Trace cloud get the qr code status
     * @param errorNo errorNo
     * @param QRStatus QR code status
     */
    public void getQRResultFromCloudCR(int errorNo, String QRStatus) {
        TraceNode getQRResultFromCloudCRNode = getBaseNode("getQRResultFromCloud", null, TraceNodeType.CR, lastCsNode);
        getQRResultFromCloudCRNode.add(TraceProtocolConst.PRO_CODE, toTraceErrorNo(errorNo));
        JSONObject inputObject = new JSONObject();
        inputObject.put("QRStatus",QRStatus);
        getQRResultFromCloudCRNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        send("bind", getQRResultFromCloudCRNode);
        lastCsNode = null;
    }

    /**
     * Trace bind node of QR code auth binding
     * @param errorNo errorNo
     * @param bindId device id
     * @return bind node
     */
    public TraceNode bindDeviceByQRAuthSS(int errorNo, String bindId) {
        // Closes the flow begun by bindDeviceByQRAuthSR. lastSRNode is not cleared, and the node
        // is returned so the caller can link later nodes to it.
        TraceNode bindDeviceByQRAuthSSNode = getBaseNode("bindDeviceByQRAuth", null, TraceNodeType.SS, lastSRNode);
        bindDeviceByQRAuthSSNode.add(TraceProtocolConst.PRO_CODE, toTraceErrorNo(errorNo));
        // A null or empty bindId is logged and left out of the node.
        bindDeviceByQRAuthSSNode.add(TraceProtocolConst.PRO_DEVICE_ID, bindId);

        send("bind", bindDeviceByQRAuthSSNode);
        return bindDeviceByQRAuthSSNode;
    }
}
