/*
 * Wraps one TraceNode with the business id and system it was recorded under, works out its span id
 * and elapsed span, and flattens it into a string map for reporting. update hands this object to
 * TraceService.genSpanId, which writes the span id back through the package-private setSpanId. For
 * CR and SS steps it then sets span to this node's timestamp minus an earlier node's timestamp.
 * getTraceMap reads that state plus live SDKRuntime values such as app id, token and UUID, so
 * calling it before update leaves uSpanId empty and omits span.
 */
package com.galdarix.uhome.trace.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;

public class TraceNodeImpl{

    private TraceNode traceNode;
    private TraceNodeSystem system;
    /**
     * Stays null until TraceService.genSpanId sets it during update; getTraceMap then reports it
     * as an empty uSpanId.
     */
    private String spanId;
    /**
     * Difference of two node timestamps, set only in update; the default 0 means "not computed",
     * and getTraceMap leaves it out.
     */
    private long span;

    private String businessId;

    /**
     * Neither spanId nor span is set here; both wait for update.
     */
    TraceNodeImpl(TraceNode node, String businessId, TraceNodeSystem systemValue){
        setTraceNode(node);
        setBusinessId(businessId);
        setSystem(systemValue);
    }

    private String getBusinessId() {
        return businessId;
    }

    private void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    String getSpanId() {
        return spanId;
    }

    void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public TraceNodeSystem getSystem() {
        return system;
    }

    protected void setSystem(TraceNodeSystem systemValue) {
        this.system = systemValue;
    }

    /**
     * Read from SDKRuntime on each call rather than cached, so the map carries the app id current
     * at report time.
     */
    private String getAppId() {
        return SDKRuntime.getInstance().getAppId();
    }

    private long getSpan() {
        return span;
    }

    private void setSpan(long span) {
        this.span = span;
    }

    TraceNode getTraceNode() {
        return traceNode;
    }

    private void setTraceNode(TraceNode traceNode) {
        this.traceNode = traceNode;
    }

    /**
     * The sys argument must be non-null, because genSpanId switches on it and a switch on a null
     * enum throws NullPointerException.
     */
    public ErrorConst update(TraceNodeSystem sys, TraceNode csNode, TraceNode usdkNode, TraceNode essdkNode) {
        TraceService.getInstance().genSpanId(this, sys, csNode, usdkNode, essdkNode);

        // Without a wrapped node there is no timestamp or step type, so span stays 0.
        if(getTraceNode() != null) {
            long timeStamp = getTraceNode().getTimestamp();

            switch (getTraceNode().getType()) {
                // CR measures back to a request node, e.g. an APP CR at timestamp 1500 with csNode
                // at 1200 gives span 300; for both USDK and ESSDK the usdkNode argument is the
                // start point.
                case CR:
                    if(TraceNodeSystem.APP == sys && csNode != null) {
                        setSpan(timeStamp - csNode.getTimestamp());
                    }else if(TraceNodeSystem.USDK == sys && usdkNode != null) {
                        setSpan(timeStamp - usdkNode.getTimestamp());
                    }else if(TraceNodeSystem.ESSDK == sys && usdkNode != null) {
                        setSpan(timeStamp - usdkNode.getTimestamp());
                    }
                    break;
                // For SS, both USDK and ESSDK measure from the essdkNode argument; the APP system
                // and the other step types leave span unchanged.
                case SS:
                    if(TraceNodeSystem.USDK == sys && essdkNode != null) {
                        setSpan(timeStamp - essdkNode.getTimestamp());
                    }else if(TraceNodeSystem.ESSDK == sys && essdkNode != null) {
                        setSpan(timeStamp - essdkNode.getTimestamp());
                    }
                    break;
                default:
                    break;
            }
        }

        // Always reports success; a missing reference node only leaves span at its previous value.
        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Key order of insertion matters only in that extendInfo is merged last, so its keys override
     * any same-named entries set above.
     */
    HashMap<String, String> getTraceMap(){
        HashMap<String, String> hashMap = new HashMap<>();

        putItem2map(hashMap, getSpanId(), "uSpanId");
        putItem2map(hashMap, getBusinessId(), "bId");
        putItem2map(hashMap, getAppId(), "aId");

        String sessionId = SDKRuntime.getInstance().getToken();
        // The token key is added only when a non-empty token exists, unlike the other keys, which
        // are written as "" when null.
        if(!TextUtils.isEmpty(sessionId)) {
            putItem2map(hashMap, sessionId, "tk");
        }

        // Zero or negative spans are dropped, so an uncomputed span or a reversed pair of
        // timestamps never reaches the report.
        if(getSpan() > 0) {
            putItem2map(hashMap, String.valueOf(getSpan()), "span");
        }

        TraceNodeSystem sys = getSystem();
        if(sys == null) {
            uSDKLogger.d("getTraceMap Error, sys is null");
        }else{
            putItem2map(hashMap, sys.name(), "sys");
        }

        TraceNode traceNode = getTraceNode();
        if(traceNode == null) {
            uSDKLogger.d("getTraceMap Error, traceNode is null");
        }else{
            putItem2map(hashMap, traceNode.getTraceId(), "uTraceId");
            putItem2map(hashMap, traceNode.getType().name(), "step");
            putItem2map(hashMap, String.valueOf(traceNode.getTimestamp()), "ts");
            putItem2map(hashMap, traceNode.getBusinessName(), "bName");
            putItem2map(hashMap, traceNode.getProtocol(), "prot");

            // getExtendInfo must return a non-null map here, since get is called on it directly.
            HashMap<String, String> extendInfo = traceNode.getExtendInfo();
            // 将args中的JSON字段展开到扩展信息中
            if(!TextUtils.isEmpty(extendInfo.get("args"))) {
                // Each field of the args JSON becomes its own top-level string entry, and "args"
                // itself is then removed so the raw JSON is not sent twice.
                JSONObject argJsonObject = JSON.parseObject(extendInfo.get("args"));
                for(String key : argJsonObject.keySet()) {
                    extendInfo.put(key, argJsonObject.getString(key));
                }
                extendInfo.remove("args");
            }

            // uuid and pver are written into extendInfo, so they override any same-named keys that
            // came from args.
            extendInfo.put("uuid", SDKRuntime.getInstance().getUUID());
            extendInfo.put("pver", SDKRuntime.getInstance().getAppVersion());

            hashMap.putAll(extendInfo);
        }

        return hashMap;
    }

    /**
     * A null value is logged and stored as "", so every key passed in is present in the result
     * even when its source is missing.
     */
    private void putItem2map(HashMap<String, String> hashMap, String value, String key) {
        if(value == null) {
            uSDKLogger.e("putItem2map Error, %s is null", key);
            hashMap.put(key, "");
        }else{
            hashMap.put(key, value);
        }
    }
}
