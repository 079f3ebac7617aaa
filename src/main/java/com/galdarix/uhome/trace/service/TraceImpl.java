/*
 * Collects the nodes of one trace under a single trace id and forwards each one to TraceService as
 * a flat string map. Instances come from the static factories, which return null while tracing is
 * disabled. A regular trace created without an id gets a fresh id and is registered with
 * TraceService under its root business id, while a DI trace keeps a null root id and is never
 * registered. addTraceNode maps the root business id through a fixed table, stamps trace and span
 * data onto the node in getNodeMap and hands over the result. addDITraceNode instead wraps the
 * node in DITraceNodeImpl and sends its map through addDINode. The last client-send and
 * server-receive nodes per system are shared state that links each new node to earlier ones, so
 * getNodeMap is synchronized.
 */
package com.galdarix.uhome.trace.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

import java.util.HashMap;
import java.util.Map;

public class TraceImpl {

    /**
     * Written only in the static block. Lookups use the root business id, and a null or unknown id
     * returns null, which addTraceNode turns into "bind".
     */
    private static Map<String, String> protocolMappings = new HashMap<>(4);

    static {
        protocolMappings.put(TraceConst.PRO_BUSINESS_ID_BIND, TraceConst.PRO_BUSINESS_ID_BIND);
        // "common" is reported under "bind", not under its own id.
        protocolMappings.put(TraceConst.PRO_BUSINESS_ID_COMMON, TraceConst.PRO_BUSINESS_ID_BIND);
        protocolMappings.put(TraceConst.PRO_BUSINESS_ID_DNS, TraceConst.PRO_BUSINESS_ID_DNS);
        protocolMappings.put(TraceConst.PRO_BUSINESS_ID_NET, TraceConst.PRO_BUSINESS_ID_NET);
    }

    private String mTraceId;
    /**
     * These three fields hold the most recent node of each kind. getNodeMap reads them before
     * replacing them, so every new node sees its predecessors and not itself.
     */
    private TraceNode mLastAppCSNode;

    private TraceNode mLastSDKCSNode;
    private TraceNode mLastSDKSRNode;
    /**
     * Null for DI traces and "" when the caller passed no business id.
     */
    private String mRootBusinessId;


    /**
     * Used when no id is supplied, so each such instance starts a new trace.
     */
    private TraceImpl() {
        String traceId = TraceUtils.newTraceId();
        uSDKLogger.d("createTraceImpl success with traceId <%s> ", traceId);
        setTraceId(traceId);
    }

    private TraceImpl(String traceId) {
        setTraceId(traceId);

    }

    public static TraceImpl createTraceImpl(String businessId) {
        return createTraceImpl(null, businessId);
    }

    /**
     * A supplied trace id joins an existing trace. That instance is not registered, so only the
     * creator of a trace registers it.
     */
    public static TraceImpl createTraceImpl(String traceId, String businessId) {
        if (!TraceService.getInstance().isTraceEnable()) {
            uSDKLogger.e("createTraceImpl error: trace not enable");
            return null;
        }

        // Substituting "" lets registration and later mapping go ahead; the empty id then falls
        // back to "bind" in addTraceNode.
        if (TextUtils.isEmpty(businessId)) {
            uSDKLogger.e("createTraceImpl error, businessId is null or empty!");
            businessId = "";
        }

        TraceImpl traceImpl = null;
        if (TextUtils.isEmpty(traceId)) {
            traceImpl = new TraceImpl();
            // 通知管理者
            traceImpl.setRootBusinessId(businessId);
            TraceService.getInstance().registerTraceImpl(businessId, traceImpl);
        } else {
            traceImpl = new TraceImpl(traceId);
            traceImpl.setRootBusinessId(businessId);
        }

        return traceImpl;
    }

    public static TraceImpl createDITraceImpl() {
        return createDITraceImpl(null);
    }

    /**
     * Unlike createTraceImpl, this factory takes no business id and never calls registerTraceImpl,
     * even when it creates a new trace id.
     */
    public static TraceImpl createDITraceImpl(String ditraceId) {
        if (!TraceService.getInstance().isTraceEnable()) {
            uSDKLogger.e("createDITraceImpl error: trace not enable");
            return null;
        }

        TraceImpl DITraceImpl = null;
        if (TextUtils.isEmpty(ditraceId)) {
            DITraceImpl = new TraceImpl();
        } else {
            DITraceImpl = new TraceImpl(ditraceId);
        }
        DITraceImpl.setRootBusinessId(null);

        return DITraceImpl;
    }

    public String getTraceId() {
        return mTraceId;
    }

    private void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    private String getRootBusinessId() {
        return mRootBusinessId;
    }

    private void setRootBusinessId(String businessId) {
        this.mRootBusinessId = businessId;
    }


    /**
     * The checks run in order: tracing enabled, node present, then a trace id available from this
     * trace or from the node's custom id. The first failure decides the returned error.
     */
    public ErrorConst addTraceNode(TraceNode node, TraceNodeSystem sys) {
        uSDKLogger.d("addTraceNode node: %s, sys: %s", node, sys);

        if (!TraceService.getInstance().isTraceEnable()) {
            uSDKLogger.e("addTraceNode error: trace not enable");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (node == null) {
            uSDKLogger.e("addTraceNode error: node is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        // Either id is enough, because getNodeMap prefers the node's custom id when it has one.
        if (TextUtils.isEmpty(getTraceId()) && TextUtils.isEmpty(node.getCustomTraceId())) {
            uSDKLogger.e("addTraceNode error: traceId is empty!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED;
        }
        // For example, a root id of "common" becomes "bind", "dns" stays "dns", and "appevt" or
        // null falls back to "bind".
        String mappedBusinessId = protocolMappings.get(mRootBusinessId);
        if (TextUtils.isEmpty(mappedBusinessId)) {
            // The message logs the same constant twice, so it does not show the original root id.
            uSDKLogger.i("reverse %s to %s for support analysis", TraceConst.PRO_BUSINESS_ID_BIND, TraceConst.PRO_BUSINESS_ID_BIND);
            mappedBusinessId = TraceConst.PRO_BUSINESS_ID_BIND;
        }

        return TraceService.getInstance().addTraceNode(mappedBusinessId, getNodeMap(node, sys));
    }

    /**
     * A non-empty traceId argument replaces this trace's own id for this one node. Unlike
     * addTraceNode, this path does not read or update the last-node fields.
     */
    public ErrorConst addDITraceNode(String traceId, DITraceNode node) {
        uSDKLogger.d("addDITraceNode node: %s", node);

        if (!TraceService.getInstance().isTraceEnable()) {
            uSDKLogger.e("addDITraceNode error: trace not enable");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (node == null) {
            uSDKLogger.e("addDITraceNode error: node is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        DITraceNodeImpl nodeImpl = null;

        if (TextUtils.isEmpty(traceId)) {
            if (TextUtils.isEmpty(getTraceId())) {
                uSDKLogger.e("addDITraceNode error: traceId is empty!");
                return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED;
            }
            nodeImpl = new DITraceNodeImpl(getTraceId(), node);
        } else {
            // Logged at error level even though the call goes on normally.
            uSDKLogger.e("customTraceId = %s", traceId);
            nodeImpl = new DITraceNodeImpl(traceId, node);
        }

        return TraceService.getInstance().addDINode(nodeImpl.getTraceMap());
    }

    /**
     * Synchronized because it reads and then replaces the shared last-node fields. Two
     * unsynchronized calls could link both nodes to the same predecessor.
     */
    private synchronized HashMap<String, String> getNodeMap(TraceNode node, TraceNodeSystem sys) {

        if (null != node) {
            // Only APP client-send nodes are chained to the previous APP client-send node.
            if (TraceNodeSystem.APP == sys && TraceNodeType.CS == node.getType() && mLastAppCSNode != null) {
                node.setRelatedCSNode(mLastAppCSNode);
            }
            // The node's custom trace id wins over this trace's id. The node is changed in place,
            // so the caller sees the trace id that was used.
            String customTraceId = node.getCustomTraceId();
            if (!TextUtils.isEmpty(customTraceId)) {
                node.setTraceId(customTraceId);
            } else {
                node.setTraceId(getTraceId());
            }
        }

        TraceNodeImpl impl = new TraceNodeImpl(node, getRootBusinessId(), sys);

        // Runs before the last-node fields are updated below, so the node is compared with the
        // nodes recorded before it.
        impl.update(sys, this.mLastAppCSNode, this.mLastSDKCSNode, this.mLastSDKSRNode);
        if (null != node) {
            // The span id computed by TraceNodeImpl is copied back onto the caller's node.
            node.setSpanId(impl.getSpanId());

            TraceNodeType type = node.getType();
            if (TraceNodeSystem.APP == sys) {
                if (TraceNodeType.CS == type) {
                    this.mLastAppCSNode = node;
                }
            } else if (TraceNodeSystem.USDK == sys) {
                if (TraceNodeType.SR == type) {
                    this.mLastSDKSRNode = node;
                } else if (TraceNodeType.CS == type) {
                    this.mLastSDKCSNode = node;
                }
            } else if (TraceNodeSystem.ESSDK == sys) {
                if (TraceNodeType.SR == type) {
                    this.mLastSDKSRNode = node;
                } else if (TraceNodeType.CS == type) {
                    this.mLastSDKCSNode = node;
                }
            }
        }

        return impl.getTraceMap();
    }
}
