/*
 * Records the trace for binding a sub-device to a gateway. The constructor takes the app's CS node
 * and the SR node the work follows. gatewayStartPairingCS builds a CS node linked to that SR node,
 * sends it under module "bind" and keeps it as lastCsNode; gatewayStartPairingCR answers it with a
 * CR node and clears it, so each CR call needs a CS call before it. The three DI methods instead
 * get a DI trace from Trace.createDITrace and fill a DITraceNode through getDiTraceNode. Each adds
 * its node under a trace ID from appCsNode, or from lastSRNode when that ID is empty.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

/**
 * trace 子设备绑定类跟踪接口
 */
public class TraceSlaveBindHelper extends BaseTraceHelper {

    /**
     * create TraceSlaveBindHelper
     * @param appCsNode parent node
     * @param lastSRNode previous node
     */
    public TraceSlaveBindHelper(TraceNode appCsNode, TraceNode lastSRNode) {
        super(appCsNode);
        // Seeds the inherited lastSRNode so the first CS node has a parent; a null here gives
        // gatewayStartPairingCS a CS node with no related node.
        this.lastSRNode = lastSRNode;
    }

    /**
     * trace request
     * @param devId sub device's id
     * @param upCodeT pairing type
     * @param fId operation's id
     * @param extendInfoStr extend info
     */
    public void gatewayStartPairingCS(String devId, String upCodeT, String fId, String extendInfoStr){
        TraceNode gatewayStartPairingCsNode = getBaseNode("gatewayStartPairing", null, TraceNodeType.CS, lastSRNode);
        JSONObject inputObject = new JSONObject();
        inputObject.put("devId",devId);
        inputObject.put("upCodeT",upCodeT);
        inputObject.put("upid",fId);
        inputObject.put("extendInfo",extendInfoStr);
        gatewayStartPairingCsNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        // The error code returned by send is dropped; when TraceService has no implementation for
        // "bind", the node is not recorded, but it is still stored as lastCsNode.
        send("bind", gatewayStartPairingCsNode);
        lastCsNode = gatewayStartPairingCsNode;
    }

    /**
     * trace response
     * @param errorNo err code
     */
    public void gatewayStartPairingCR(int errorNo){
        // Uses whatever lastCsNode holds, which is null after a CR, so a repeated CR gets no
        // related CS node; toTraceErrorNo turns 0 into "00000" and any other code into its decimal
        // text, e.g. -3 into "-3".
        TraceNode gatewayStartPairingCrNode = getBaseNode("gatewayStartPairing", null, TraceNodeType.CR, lastCsNode);
        gatewayStartPairingCrNode.add(TraceProtocolConst.PRO_CODE, toTraceErrorNo(errorNo));
        send("bind", gatewayStartPairingCrNode);
        lastCsNode = null;
    }

    /**
     * 上传配对结果
     * @param devId 子设备Id
     * @param upCodeT 设备三方标识
     * @param fId 指令流程Id，用于格式化
     * @param cacheStatus 缓存数据处理结果
     * @param netReportStatus 上传云结果
     */
    public void bindingReportDI(String devId, String upCodeT, String fId, int cacheStatus, int netReportStatus) {
        Trace traceDi = Trace.createDITrace();
        if (traceDi == null) {
            uSDKLogger.w("diTrace is empty, so return");
            return;
        }

        // appCsNode.getTraceId never returns null, so only the emptiness check below decides
        // whether lastSRNode's trace ID is used; if both nodes are missing or have empty IDs, the
        // node is added with an empty trace ID.
        String traceId = "";
        if (appCsNode != null) {
            traceId = appCsNode.getTraceId();
        }

        if (TextUtils.isEmpty(traceId)) {
            if (lastSRNode != null) {
                traceId = lastSRNode.getTraceId();
            }
        }

        DITraceNode traceNode = getDiTraceNode("bindingReport", devId);

        JSONObject inputObject = new JSONObject();
        inputObject.put("devId", devId);
        inputObject.put("upCodeT", upCodeT);
        inputObject.put("upid", fId);
        // The cache result goes under "status" and the cloud upload result under "errNo", both as
        // JSON numbers rather than the "00000" form used for CR codes.
        inputObject.put("status", cacheStatus);
        inputObject.put("errNo", netReportStatus);
        traceNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());

        traceDi.addDITraceNode(traceId, traceNode);
    }

    /**
     * 通知云端绑定成功
     * @param devId 子设备Id
     * @param upid 设备唯一标识
     */
    public void bindSuccessNotifyDI(String devId, String upid) {
        Trace traceDi = Trace.createDITrace();
        if (traceDi == null) {
            uSDKLogger.w("diTrace is empty, so return");
            return;
        }

        String traceId = "";
        if (appCsNode != null) {
            traceId = appCsNode.getTraceId();
        }

        if (TextUtils.isEmpty(traceId)) {
            if (lastSRNode != null) {
                traceId = lastSRNode.getTraceId();
            }
        }

        DITraceNode traceNode = getDiTraceNode("bindSuccessNotify", devId);

        JSONObject inputObject = new JSONObject();
        inputObject.put("devId", devId);
        inputObject.put("upid", upid);
        traceNode.add(TraceProtocolConst.PRO_IPM, inputObject.toJSONString());
        traceDi.addDITraceNode(traceId, traceNode);
    }

    private DITraceNode getDiTraceNode(String operationName, String devId) {
        String version = VersionManager.getInstance().getSDKVersion();
        DITraceNode traceNode = new DITraceNode("bind", operationName, devId, "0", version);
        // The SDK version is read once for the constructor and again for PRO_VERSION; PRO_SYSTEM
        // gets the enum constant name of TraceNodeSystem.USDK, and the protocol is the literal
        // "local", the same text as PRO_PROTOCOL_LOCAL.
        traceNode.add(TraceProtocolConst.PRO_SYSTEM, TraceNodeSystem.USDK.name());
        traceNode.add(TraceProtocolConst.PRO_APP_ID, SDKRuntime.getInstance().getAppId());
        traceNode.add(TraceProtocolConst.PRO_PROTOCOL, "local");
        traceNode.add(TraceProtocolConst.PRO_VERSION, VersionManager.getInstance().getSDKVersion());
        traceNode.add(TraceProtocolConst.PRO_TOKEN, SDKRuntime.getInstance().getToken());
        // Each DI node is stamped with the time getDiTraceNode runs.
        traceNode.add(TraceProtocolConst.PRO_TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        return traceNode;
    }

    /**
     * 配网中止时上报DI trace
     * @param devId 设备唯一码
     */
    public void traceStopDI(String devId) {
        Trace traceDi = Trace.createDITrace();
        if (traceDi == null) {
            uSDKLogger.w("diTrace is empty, so return");
            return;
        }
        uSDKLogger.d("diTrace start!");

        String traceId = "";
        if (appCsNode != null) {
            traceId = appCsNode.getTraceId();
        }

        if (TextUtils.isEmpty(traceId)) {
            if (lastSRNode != null) {
                traceId = lastSRNode.getTraceId();
            }
        }

        // Unlike the other two DI methods, this adds no ipm payload; only the common fields from
        // getDiTraceNode and the device ID go out.
        DITraceNode traceNode = getDiTraceNode("stopBindSlaveDevices", devId);
        traceDi.addDITraceNode(traceId, traceNode);
    }
}
