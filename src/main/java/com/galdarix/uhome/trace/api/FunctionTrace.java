/*
 * Reports SDK function calls to the trace service as diagnostic (DI) trace nodes. The public
 * overloads fill in an empty device ID or the runtime token and all reach one private worker. That
 * worker records the call time at once and hands the rest to TraceUtils.lazyTrace. In the deferred
 * task, a caller whose class has @Self with skip set is dropped; otherwise a DI trace is created
 * and a "fun" node with timestamp, user flag, token and system name is added. A separate overload
 * records setUserInfo calls, reading token and user ID from the info object by reflection.
 */
package com.galdarix.uhome.trace.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.trace.Self;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 *  uSDK 函数调用路径追踪模块, 把函数调用追踪到服务器；
 *  调用者的类使用 @Self 注解且注解内 skip 为 true 时不追踪。
 *
 */

public class FunctionTrace {

    /**
     *  uSDK 函数调用追踪，使用 token 参数的函数调用。
     *  否则可使用 FunctionTrace.sendFunctionTrace(String function, String deviceId, Object caller);
     * @param function 函数名
     * @param caller 函数调用者
     */
    public static void sendFunctionTrace(final String function, Object caller){
        // Passes an empty device ID, and the token is then read from SDKRuntime by the
        // three-argument overload.
        sendFunctionTrace(function, "", caller);
    }

    /**
     * uSDK 函数调用追踪，使用 token 参数的函数调用。
     * 否则可使用 FunctionTrace.sendFunctionTrace(String function, String deviceId, Object caller);
     * @param function 函数名
     * @param caller 函数调用者
     * @param token 用于关联服务端参数
     */
    public static void sendFunctionTrace(final String function, Object caller,final String token){
        // Uses an empty device ID with the token given by the caller, going straight to the
        // private worker instead of reading the runtime token.
        sendFunctionTrace(function, "", caller, token);
    }

    public static boolean selfInvoke(Object caller) {
        if(caller != null){
            Self self = caller.getClass().getAnnotation(Self.class);
            return self != null;
        }
        return false;
    }

    /**
     *  uSDK 函数调用追踪，使用 token 参数的函数调用
     * @param function 函数名
     * @param deviceId 设备ID
     * @param caller 函数调用者
     */
    public static void sendFunctionTrace(final String function, final String deviceId, Object caller){
        // The runtime token is read on the calling thread, before the work is deferred, so a later
        // token change does not affect this node.
        sendFunctionTrace(function, deviceId, caller, SDKRuntime.getInstance().getToken());
    }
    private static void sendFunctionTrace(final String function, final String deviceId, final Object caller, final String token){
        // Taken before lazyTrace so that "ts" holds the moment of the call, not the time the
        // deferred task happens to run.
        final long current = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            uSDKLogger.d("method <%s> deviceid <%s> is self caller <%s>", function == null ? "" : function, deviceId == null ? "" : deviceId, selfInvoke(caller));
            if(null != caller){
                Self self = caller.getClass().getAnnotation(Self.class);
                // Only @Self with skip true suppresses the node; a class annotated without skip is
                // still traced, and its node gets user = 1.
                if(self != null && self.skip()){
                    return;
                }
            }
            Trace trace = Trace.createDITrace();
            // createDITrace gives null when tracing is not enabled, and then nothing is sent.
            if( trace == null){
                return;
            }
            DITraceNode node = new DITraceNode(
                    "fun" ,
                    function,
                    deviceId,
                    "00000",
                    VersionManager.getInstance().getSDKVersion());
            Map<String, Object> extra = new HashMap<>(1);
            // For example, a caller whose class has @Self(skip = false) produces ipm {"user":1},
            // and a plain caller produces {"user":0}.
            extra.put("user", selfInvoke(caller) ? 1 : 0);
            node.add("ts", String.valueOf(current));
            node.add("ipm", JSON.toJSONString(extra));
            node.add("tk",token);
            node.add("sys", TraceNodeSystem.USDK.name());
            trace.addDITraceNode(node);
        });
    }

    /**
     * Unlike the other overloads, the token argument fills the node's fourth constructor slot and
     * the code argument is sent as "tk". The function name is fixed as "setUserInfo".
     */
    public static void sendFunctionTrace(final Object info, final String token, final String code){
        final long current = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            Trace trace = Trace.createDITrace();
            if( trace == null){
                return;
            }
            DITraceNode traceNode = new DITraceNode(
                    "fun",
                    "setUserInfo",
                    "",
                    token,
                    VersionManager.getInstance().getSDKVersion());
            Map<String, Object> extra = new HashMap<>(3);
            // userInfo is 0 when info is null and 1 otherwise; for a null info, token and userId
            // are both "".
            extra.put("userInfo", null == info ? 0 : 1);
            extra.put("token", getToken(info));
            extra.put("userId", getUserId(info));
            traceNode.add("ts", String.valueOf(current));
            traceNode.add("ipm", JSON.toJSONString(extra));
            traceNode.add("tk", code);
            traceNode.add("sys", TraceNodeSystem.USDK.name());
            trace.addDITraceNode(traceNode);
        });
    }

    private static String getToken(Object info){
        if(info == null){
            return "";
        }
        return getFieldValue(info, "getUserToken");
    }

    private static String getUserId(Object info){
        if(info == null){
            return "";
        }
        return getFieldValue(info, "getUserID");
    }

    /**
     * getDeclaredMethod finds only methods declared on the object's own class, not inherited ones.
     * Any exception gives "", including a missing method, a failed invocation or a return value
     * that is not a String. A null return passes through as null.
     */
    private static String getFieldValue(Object info, String methodName){
        try {
            Method method = info.getClass().getDeclaredMethod(methodName);
            return (String) method.invoke(info);
        }catch(Exception e){
            return "";
        }
    }
}
