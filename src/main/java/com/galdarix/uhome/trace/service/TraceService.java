/*
 * Central singleton of the trace module. It keeps TraceImpl objects by business id, two switches
 * that gate ordinary and DI reporting, the span-id rules used by TraceNodeImpl.update, and the
 * entry points that hand flat string maps to EventHandler. Span ids are dot-separated decimal
 * segments: a new id copies a related node's id, adds one to the last segment of a previous id, or
 * opens a child level by appending ".1". Each add*Node method that gets past its checks passes its
 * map to sendEvent, which turns EventHandler's boolean into RET_USDK_OK or ERR_INTERNAL.
 */
package com.galdarix.uhome.trace.service;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.event.EventHandler;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TraceService {

    /**
     * Keyed by business id; registering the same id again replaces the earlier TraceImpl.
     */
    private final HashMap<String, TraceImpl> traceImplHashMap = new HashMap<>();
    /**
     * Both switches start enabled; enableTrace gates addTraceNode and enableDITrace gates
     * addDINode, while the DNS and net entry points ignore both.
     */
    private final AtomicBoolean enableTrace = new AtomicBoolean(true);
    private AtomicBoolean enableDITrace = new AtomicBoolean(true);

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    static final class SingletonHolder {
        private static TraceService instance = new TraceService();
    }

    //单例要求私有化访问外，暴露公共的访问静态方法
    private TraceService(){
    }

    public static TraceService getInstance(){
        return TraceService.SingletonHolder.instance;
    }

    public void registerTraceImpl(String businessId, TraceImpl trace) {
        traceImplHashMap.put(businessId, trace);
    }

    public boolean isTraceEnable() {
        return enableTrace.get();
    }

    public void setTraceEnable(boolean enableTrace) {
        this.enableTrace.set(enableTrace);
    }

    public boolean isDITraceEnable() {
        return enableDITrace.get();
    }

    public void setDITraceEnable(boolean enable) {
        this.enableDITrace.set(enable);
    }

    /**
     * Returns null for an unregistered business id after logging, so callers must check the
     * result.
     */
    public TraceImpl getTraceImpl(String businessId) {
        TraceImpl traceImpl = traceImplHashMap.get(businessId);
        if(traceImpl == null) {
            uSDKLogger.e("no TraceImpl found in traceImplHashMap, App must call Trace.createTrace(businessId) first !!!");
        }
        return traceImpl;
    }

    /**
     * Dispatches by system. For APP the essdkNode argument fills genAppSpanId's third parameter;
     * for USDK and ESSDK usdkNode and essdkNode fill genSDKSpanId's second and third parameters.
     * MODULE leaves the span id untouched, and SDA reaches the default branch and only logs.
     */
    void genSpanId(TraceNodeImpl nodeImpl, TraceNodeSystem sys, TraceNode csNode, TraceNode usdkNode, TraceNode essdkNode){
        switch (sys) {
            case APP:
                genAppSpanId(nodeImpl, csNode, essdkNode);
                break;
            case USDK:
            case ESSDK:
                genSDKSpanId(nodeImpl, usdkNode, essdkNode);
                break;
            case MODULE:
                /**
                 * 其他模块
                 */
                break;
            default:
                uSDKLogger.w("genSpanId error with wrong sys <%s>", sys);
        }
    }

    /**
     * Synchronized, unlike genSDKSpanId. node.getTraceNode() must be non-null because it is
     * dereferenced before any check.
     */
    private synchronized void genAppSpanId(TraceNodeImpl node, TraceNode csNode, TraceNode usdkNode){
        if(node != null && node.getTraceNode().getType() != null) {
            switch (node.getTraceNode().getType()) {
                case CS:
                    // 取较大的spanId，末段加一
                    if(csNode != null) {
                        if(usdkNode != null) {
                            String usdkSpanId = usdkNode.getSpanId();
                            String csSpanId = csNode.getSpanId();
                            // Larger here means numeric order, segment by segment.
                            String curSpanId = compareSpanId(usdkSpanId, csSpanId) > 0 ? usdkSpanId : csSpanId;
                            // With no dot, lastIndexOf gives -1 and splitPos becomes 0, so the
                            // whole id is the last segment: "3" becomes "4". A non-numeric segment
                            // makes parseInt throw NumberFormatException.
                            int splitPos = curSpanId.lastIndexOf('.');
                            splitPos++;
                            String spanId = curSpanId.substring(splitPos);
                            node.setSpanId(curSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                        }else {
                            String usdkSpanId = csNode.getSpanId();
                            int splitPos = usdkSpanId.lastIndexOf('.');
                            splitPos++;
                            String spanId = usdkSpanId.substring(splitPos);
                            node.setSpanId(usdkSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                        }
                    }else if(usdkNode != null) {
                        String usdkSpanId = usdkNode.getSpanId();
                        int splitPos = usdkSpanId.lastIndexOf('.');
                        splitPos++;
                        String spanId = usdkSpanId.substring(splitPos);
                        node.setSpanId(usdkSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                    }else {
                        // First request with no earlier node starts the tree at "0.1".
                        node.setSpanId("0.1");
                    }
                    break;
                case CR:
                    /**
                     * CR, 设置为关联CS节点的spanId
                     */
                    TraceNode trimpl = node.getTraceNode().getRelatedCSNode();
                    if(trimpl != null) {
                        node.setSpanId(trimpl.getSpanId());
                    }else{
                        uSDKLogger.e("genAppSpanId CR, but csNode is null!");
                    }
                    break;
                default:
                    // Steps other than CS and CR only log here, and the node keeps any span id it
                    // already had.
                    uSDKLogger.e("genAppSpanId type error!");
                    break;
            }
        }
    }

    /**
     * Compares numerically segment by segment, then the id with more segments is larger: "0.1" vs
     * "0.1.1" returns a negative value. Any non-numeric segment throws NumberFormatException.
     */
    private static int compareSpanId(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.min(as.length, bs.length); i++) {
            int c = Integer.compare(Integer.parseInt(as[i]), Integer.parseInt(bs[i]));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(as.length, bs.length);
    }

    /**
     * Parameter names do not match what genSpanId passes: the second parameter receives usdkNode
     * and the third receives essdkNode. The third parameter is read only in the SR fallback, and
     * the second is not read at all.
     */
    private void genSDKSpanId(TraceNodeImpl node, TraceNode csNode, TraceNode usdkNode){
        if(node != null && node.getTraceNode().getType() != null) {
            TraceNodeType type = node.getTraceNode().getType();
            TraceNode relatedCSNode = node.getTraceNode().getRelatedCSNode();
            TraceNode relatedSRNode = node.getTraceNode().getRelatedSRNode();
            TraceNode innerSRNode = node.getTraceNode().getInnerSRNode();
            switch (type) {
                case CS:
                    if(relatedSRNode != null) {
                        // 在关联SR节点的spanId下新开一层
                        node.setSpanId(relatedSRNode.getSpanId().concat(".1"));
                    }else if(relatedCSNode != null) {
                        // A later call at the same level follows its sibling: "0.2.1" becomes
                        // "0.2.2". With neither related node set, the span id is left unchanged.
                        String csSpanId = relatedCSNode.getSpanId();
                        int splitPos = csSpanId.lastIndexOf('.');
                        splitPos++;
                        String spanId = csSpanId.substring(splitPos);
                        node.setSpanId(csSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                    }
                    break;
                case SR:
                    // Order of fallbacks: a previous inner SR is incremented first, then the
                    // sender's CS id is reused as is, then the third argument is incremented, and
                    // only then does it start at "0.1".
                    if(innerSRNode != null) {
                        String srSpanId = innerSRNode.getSpanId();
                        int splitPos = srSpanId.lastIndexOf('.');
                        splitPos++;
                        String spanId = srSpanId.substring(splitPos);
                        node.setSpanId(srSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                    }else if(relatedCSNode != null) {
                        String csSpanId = relatedCSNode.getSpanId();
                        node.setSpanId(csSpanId);
                    }else if(usdkNode != null) {
                        String usdkSpanId = usdkNode.getSpanId();
                        int splitPos = usdkSpanId.lastIndexOf('.');
                        splitPos++;
                        String spanId = usdkSpanId.substring(splitPos);
                        node.setSpanId(usdkSpanId.substring(0, splitPos).concat(String.valueOf(Integer.parseInt(spanId)+1)));
                    }else{
                        node.setSpanId("0.1");
                    }
                    break;
                case CR:
                    if(relatedCSNode != null) {
                        node.setSpanId(relatedCSNode.getSpanId());
                    }else{
                        uSDKLogger.e("genSDKSpanId CR, but csNode is null!");
                    }
                    break;
                case SS:
                    if(relatedSRNode != null) {
                        // SS reuses its SR's id so the server-side receive and send pair up, just
                        // as CR does with CS.
                        node.setSpanId(relatedSRNode.getSpanId());
                    }else{
                        uSDKLogger.e("genSDKSpanId SS, but srNode is null!");
                    }
                    break;
                default:
                    uSDKLogger.e("genSDKSpanId type error!");
                    break;
            }
        }
    }

    /**
     * 记录dns相关信息
     */
    public ErrorConst addDNSNode(HashMap<String, String> map) {
        if (map == null) {
            uSDKLogger.i("addDNSNode error : map is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // These four keys overwrite the caller's own entries in the map passed in, and a null
        // token is sent as "".
        map.put("bId", "dns");
        map.put("aId", SDKRuntime.getInstance().getAppId());
        String sessionId = SDKRuntime.getInstance().getToken();
        map.put("tk", sessionId == null ? "" : sessionId );
        map.put("ts", String.valueOf(System.currentTimeMillis()));

        // The hash serves only as a tag in the log line below and is taken before the map is
        // handed to sendEvent.
        int index = map.hashCode();

        ErrorConst errorConst = sendEvent("dns", map);

        uSDKLogger.d("addDNSNode sendEvent map<%d> ret %s", index, errorConst);

        return errorConst;
    }

    /**
     * 记录网络链接信息
     */
    public ErrorConst addNetNode(HashMap<String, String> map) {
        if (map == null) {
            uSDKLogger.i("addNetNode error : map is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // Each net record gets a fresh trace id from TraceUtils, so separate calls never share
        // one.
        map.put("uTraceId", TraceUtils.newTraceId());
        map.put("bId", "net");
        map.put("aId", SDKRuntime.getInstance().getAppId());
        map.put("sys", TraceNodeSystem.USDK.name());
        map.put("ts", String.valueOf(System.currentTimeMillis()));

        map.put("ver", VersionManager.getInstance().getSDKVersion());
        map.put("uId", SDKRuntime.getInstance().getUserId());
        map.put("uuid", SDKRuntime.getInstance().getUUID());

        int index = map.hashCode();

        ErrorConst errorConst = sendEvent("net", map);

        uSDKLogger.d("addNetNode sendEvent map<%d> ret %s", index, errorConst);

        return errorConst;
    }

    /**
     * The map is sent as given, with no keys added; the business name is passed on unchanged as
     * the event name.
     */
    public ErrorConst addTraceNode(String bussinessName, HashMap<String, String> traceHash) {
        if(!isTraceEnable()) {
            uSDKLogger.i("addTraceNode error : MODULE_UNSTARTED");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (traceHash == null) {
            uSDKLogger.i("addTraceNode error : map is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        int index = traceHash.hashCode();

        ErrorConst errorConst = sendEvent(bussinessName, traceHash);

        uSDKLogger.d("addTraceNode sendEvent map<%d> ret %s", index, errorConst);

        return errorConst;
    }


    public ErrorConst addDINode(HashMap<String, String> traceHash) {
        if(!isDITraceEnable()) {
            uSDKLogger.i("addDINode error : MODULE_UNSTARTED");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (traceHash == null) {
            uSDKLogger.i("addDINode error : map is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        int index = traceHash.hashCode();

        // DI records always go out under the fixed event name "op".
        ErrorConst errorConst = sendEvent("op", traceHash);

        uSDKLogger.d("addDINode sendEvent map<%d> ret %s", index, errorConst);

        return errorConst;
    }


    /**
     * Any false from EventHandler becomes ERR_INTERNAL with no further detail, and the context is
     * read from SDKRuntime at send time.
     */
    private ErrorConst sendEvent(String bussinessName, HashMap<String, String> traceHash){
        Context context = SDKRuntime.getInstance().getContext();
        if(EventHandler.getInstance().sendEvent(context, bussinessName, traceHash)) {
            return ErrorConst.RET_USDK_OK;
        }
        return ErrorConst.ERR_INTERNAL;
    }
}
