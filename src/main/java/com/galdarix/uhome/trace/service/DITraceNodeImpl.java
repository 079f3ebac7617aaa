/*
 * Turns one DITraceNode into the flat string map that TraceImpl passes to TraceService.addDINode.
 * The constructor fixes the trace id, picks the reporting system from the node's extend info and
 * records the creation time. App id and token are pulled from SDKRuntime only when first read.
 * getTraceMap writes fixed keys chosen by the system, then the node's own fields, and finally
 * every extend-info entry, so extend-info keys replace any earlier key of the same name.
 */
package com.galdarix.uhome.trace.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.Set;

public class DITraceNodeImpl {

    /**
     * Written under "step" in every map, which is how these records differ from regular trace
     * nodes.
     */
    private static final String NODE_TYPE = "DI";

    private String mTraceId;
    private DITraceNode mDITraceNode;
    private String mAppId;
    private String mToken;
    private long mTimestamp;
    /**
     * Stays 0 unless setSpan is called, and it is written only for MODULE nodes.
     */
    private long mSpan;
    private TraceNodeSystem mSystem;

    /**
     * The node's extend info must be non-null, because its "sys" entry is read here. The timestamp
     * is the moment this wrapper is built, not the moment the node was filled.
     */
    DITraceNodeImpl(String traceId, DITraceNode DITraceNode) {
        setTraceId(traceId);
        setDITraceNode(DITraceNode);
        HashMap<String, String> extendInfo = DITraceNode.getExtendInfo();
        setSystem(TraceNodeSystem.getInstance(extendInfo.get("sys")));
        setTimestamp(System.currentTimeMillis());
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    /**
     * Cached once non-empty. If SDKRuntime still returns an empty value, the next call asks again,
     * so a later start of the runtime is picked up.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            setAppId(SDKRuntime.getInstance().getAppId());
        }
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * Same lazy fill as getAppId, applied to the token.
     */
    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            setToken(SDKRuntime.getInstance().getToken());
        }
        return mToken;
    }

    public void setToken(String token) {
        this.mToken=token;
    }

    public TraceNodeSystem getSystem() {
        return mSystem;
    }

    public void setSystem(TraceNodeSystem system) {
        this.mSystem = system;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public long getSpan() {
        return mSpan;
    }

    public void setSpan(long span) {
        this.mSpan = span;
    }

    public DITraceNode getDITraceNode() {
        return mDITraceNode;
    }

    public void setDITraceNode(DITraceNode DITraceNode) {
        this.mDITraceNode = DITraceNode;
    }

    /**
     * Fields go through putItem2map, which drops null values. For example, a node with a null
     * device id produces a map with no "dId" key rather than a null entry.
     */
    public HashMap<String, String> getTraceMap() {
        final HashMap<String, String> map = new HashMap<>();
        putItem2map(map, getTraceId(), "uTraceId");
        putItem2map(map, NODE_TYPE, "step");
        putItem2map(map, mDITraceNode.getBusinessId(), "bId");
        // Only the exact value "opack" matches; "opck" (PRO_BUSINESS_ID_SCENE_CONTROL_ACK) does
        // not.
        if (TraceConst.PRO_BUSINESS_ID_OP_ACK.equals(mDITraceNode.getBusinessId())){
            putItem2map(map, SDKRuntime.getInstance().getAppVersion(), "pver");
        }
        TraceNodeSystem system = getSystem();
        // A node whose extend info had no usable "sys" value is reported as APP.
        if (null == system) {
            system = TraceNodeSystem.APP;
        }
        putItem2map(map, system.name(), "sys");
        // APP and USDK carry timestamp, app id, version and token. MODULE carries only the span.
        // Any other system, such as ESSDK, gets neither group.
        switch (system) {
            case APP:
            case USDK:
                putItem2map(map, String.valueOf(getTimestamp()), "ts");
                putItem2map(map, getAppId(), "aId");
                putItem2map(map, mDITraceNode.getVersion(), "ver");
                putItem2map(map, getToken(), "tk");
                break;
            case MODULE:
                putItem2map(map, String.valueOf(getSpan()), "span");
                break;
        }
        putItem2map(map, mDITraceNode.getCode(), "code");
        putItem2map(map, mDITraceNode.getDeviceId(), "dId");
        putItem2map(map, mDITraceNode.getBusinessName(), "bName");
        HashMap<String, String> extendInfo = mDITraceNode.getExtendInfo();
        // A JSON object string under "args" is flattened into top-level keys and the "args" key is
        // removed. For example, args {"a":"1","b":"2"} yields entries a=1 and b=2, with no "args"
        // in the final map. Every "args" value is parsed as a JSON object.
        if (!TextUtils.isEmpty(extendInfo.get("args"))){
            JSONObject args = JSON.parseObject(extendInfo.get("args"));
            Set<String> keys = args.keySet();
            for (String key : keys) {
                extendInfo.put(key, args.getString(key));
            }
            extendInfo.remove("args");
        }
        // These three are put without the null check of putItem2map, so a null from SDKRuntime
        // ends up as a null value in the map.
        extendInfo.put("uuid", SDKRuntime.getInstance().getUUID());
        extendInfo.put("GIOSessionID", SDKRuntime.getInstance().getGIOSessionID());
        extendInfo.put("pver", SDKRuntime.getInstance().getAppVersion());
        // Applied last, so an extend-info or args key such as "sys" or "code" replaces the value
        // written above.
        map.putAll(extendInfo);
        return  map;
    }

    /**
     * The key comes after the value, the reverse of HashMap.put.
     */
    private void putItem2map(HashMap<String, String> map, String value, String key) {
        if (null == value) {
            uSDKLogger.e("putItem2map Error, %s is null", key);
            return;
        }
        map.put(key, value);
    }
}
