/*
 * Records one device operation for tracing. The constructor captures the trace, business name,
 * device and start time, and stores the device status under the control service's op-list tag.
 * recordResult later adds the status under the ack-list tag and builds an opack DITraceNode
 * holding the error code, pipe, system, timestamp, protocol, elapsed span, attributes as JSON and
 * network type. It attaches that node to the trace after a random delay.
 */
package com.galdarix.uhome.control.base.trace;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OperationTrace {

    private Trace trace;
    private String nodeType;
    private String bizName;
    private AbsControlDevice operation;
    private Map<String, Object> attributes = new HashMap<>(10);
    private long startTime;

    public OperationTrace(Trace trace, String bizName, AbsControlDevice operation, long startTime) {
        super();
        // With a null trace, all fields other than the attribute map stay unset and recordResult
        // returns early; putAttribute still writes to the map.
        if (trace == null) {
            return;
        }
        this.trace = trace;
        this.bizName = bizName;
        this.operation = operation;
        this.startTime = startTime;
        BaseControlService controlCenter = operation.getControlCenter();
        nodeType = controlCenter.getNetworkType();
        attributes.put(controlCenter.getOpListTag(), operation.getDeviceStatus().getValue());
        uSDKLogger.d("traceId: %s, bName: %s, op: ts = %d", trace.getTraceId(), bizName, startTime);
    }

    public OperationTrace(Trace trace, String bizName, AbsControlDevice operation) {
        this(trace, bizName, operation, System.currentTimeMillis());
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void recordResult(uSDKError error, long ts) {
        if (trace == null) {
            return;
        }
        // The work is deferred by a random number of seconds, so the device status stored under
        // the ack tag is read when the task runs, not when recordResult is called.
        TraceUtils.lazyTrace(() -> {
            uSDKLogger.d("traceId: %s, bName: %s, opack: ts = %d", trace.getTraceId(), bizName, ts);
            BaseControlService controlCenter = operation.getControlCenter();
            attributes.put(controlCenter.getAckListTag(), operation.getDeviceStatus().getValue());
            DITraceNode node;
            // A null error is recorded with ERR_INTERNAL's id in place of an error code.
            node = new DITraceNode("opack",
                    bizName, operation.getDevId(), String.valueOf(error == null ?
                    ErrorConst.ERR_INTERNAL.getErrorId() : error.getCode()),
                    VersionManager.getInstance().getSDKVersion());
            node.add("pipe", String.valueOf(controlCenter.getServiceType()));
            node.add("sys", TraceNodeSystem.USDK.name());
            node.add("ts", String.valueOf(ts));
            node.add("prot", controlCenter.getProtocolName(operation));
            // Elapsed time from the start time; for example, a startTime of 1000 and a ts of 1350
            // give "350".
            node.add("span", String.valueOf(ts - startTime));
            if (attributes.size() > 0) {
                node.add("ipm", JSON.toJSONString(attributes));
            }
            node.add("ntype", nodeType);
            trace.addDITraceNode(node);
        }, TraceUtils.getRandomDelaySeconds(), TimeUnit.SECONDS);
    }
}
