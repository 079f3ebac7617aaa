/*
 * Public wrapper around TraceImpl for creating trace packages and adding nodes to them. The
 * factory methods check their arguments, ask TraceImpl for an implementation and return null when
 * it cannot give one, so callers must check for null. The add methods forward nodes and turn the
 * ErrorConst result into its numeric ID. App nodes are tagged with the APP system, and DI nodes go
 * through with an optional trace ID. The GIO session ID is stored in SDKRuntime, apart from any
 * instance.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.service.TraceImpl;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

/**
 * uSDK Trace 模块。
 */
public class Trace {
    private final TraceImpl mTraceImpl;
    private static final int TRACE_ID_LENGTH = 32;

    /**
     * Private, so instances come only from the factories, each of which passes a non-null
     * TraceImpl.
     */
    private Trace(final TraceImpl traceImpl){
        mTraceImpl = traceImpl;

        uSDKLogger.d("createTrace ok");
    }

    /**
     * 创建公有追踪包
     * @param token 业务标志，不能为空
     * @return 创建成功返回实列，失败返回null
     */
    public static Trace createTrace(final String token){
        uSDKLogger.d("createTrace with %s", token);
        // An empty token ends creation here with null, without calling TraceImpl.
        if(TextUtils.isEmpty(token)){
            uSDKLogger.e("createTrace error, businessId is null or empty!");
            return null;
        }

        final TraceImpl traceImpl = TraceImpl.createTraceImpl(token);
        if(traceImpl == null){
            uSDKLogger.e("createTrace error, trace not enable!");
            return null;
        }

        return new Trace(traceImpl);
    }

    /**
     * 创建固定追踪Id 的公有追踪包
     * @param traceId 追踪Id，不能为空
     * @param token 追踪包的业务标识，为空时使用空字符串
     * @return 创建成功返回实列，失败返回null
     */
    public static Trace createTrace(final String traceId, String token){
        uSDKLogger.d("createTrace with %s", token);
        // Unlike the single-argument factory, an empty token only logs and is replaced with "".
        // Only an empty traceId stops creation.
        if(TextUtils.isEmpty(token)){
            uSDKLogger.e("createTrace error, businessId is null or empty!");
            token = "";
        }

        if(TextUtils.isEmpty(traceId)){
            uSDKLogger.e("createTrace error, trace is null or length illegal");
            return null;
        }

        final TraceImpl traceImpl = TraceImpl.createTraceImpl(traceId, token);
        if(traceImpl == null){
            uSDKLogger.e("createTrace error, trace not enable!");
            return null;
        }

        return new Trace(traceImpl);
    }

    /**
     * 创建日志追踪包
     * @return 追踪包创建成功返回实列，失败返回null
     */
    public static Trace createDITrace() {
        uSDKLogger.d("createDITrace");
        final TraceImpl traceImpl = TraceImpl.createDITraceImpl();
        if(traceImpl == null){
            uSDKLogger.e("createDITrace error, trace not enable!");
            return null;
        }

        return new Trace(traceImpl);
    }

    /**
     * 创建追踪Id 固定的追踪包
     * @param traceId 指定的追踪Id
     * @return 追踪包创建成功返回实列，失败返回null
     */
    public static Trace createDITrace(final String traceId) {
        uSDKLogger.d("createDITrace with traceId = %s", traceId);
        // Passes traceId to TraceImpl without checking it here, unlike createTrace(traceId,
        // token).
        final TraceImpl traceImpl = TraceImpl.createDITraceImpl(traceId);

        if(traceImpl == null){
            uSDKLogger.e("createDITrace error, trace not enable!");
            return null;
        }

        return new Trace(traceImpl);
    }

    public static String newTraceId(){
        return TraceUtils.newTraceId();
    }

    public String getTraceId(){
        return mTraceImpl.getTraceId();
    }

    /**
     * 添加追踪节点
     * @param node 追踪节点
     * @return 结果的错误码
     */
    public int addTraceNode(final TraceNode node){

        if(mTraceImpl == null)
        {
            uSDKLogger.e("addSendRequestTraceNode error, TraceImpl is null!");
            // Returns the numeric ID of ERR_USDK_TRACE_IS_NOT_STARTED rather than throwing.
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }

        // Nodes added through this method are always tagged with the APP system, while DI nodes
        // carry their own system field.
        return mTraceImpl.addTraceNode(node, TraceNodeSystem.APP).getErrorId();
    }

    /**
     * 日志追踪节点
     * @param node 节点内容
     * @return 结果的错误码
     */
    public int addDITraceNode(final DITraceNode node){
        if(mTraceImpl == null)
        {
            uSDKLogger.e("addDITraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }

        // Passes null as the trace ID, unlike the overload below, which requires a non-empty one.
        return mTraceImpl.addDITraceNode(null, node).getErrorId();
    }

    /**
     * 为指定追踪Id 增添一个追踪节点
     * @param traceId 指定的追踪Id
     * @param node 节点内容
     * @return 结果的错误码
     */
    public int addDITraceNode(final String traceId, final DITraceNode node){
        if(mTraceImpl == null){
            uSDKLogger.e("addDITraceNode error, TraceImpl is null!");
            return ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED.getErrorId();
        }

        // An empty traceId returns the ERR_USDK_INVALID_PARAM ID before TraceImpl is called.
        if(TextUtils.isEmpty(traceId)){
            uSDKLogger.e("createTrace error, trace is null or length illegal");
            return ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId();
        }

        return mTraceImpl.addDITraceNode(traceId, node).getErrorId();
    }

    /**
     * 设置 GIO sessionID
     * @param sessionId GIO sessionID
     */
    public static void setGIOSessionID(String sessionId){
        // Static and not tied to any trace package; the value is kept in SDKRuntime.
        SDKRuntime.getInstance().setGIOSessionID(sessionId);
    }
}
