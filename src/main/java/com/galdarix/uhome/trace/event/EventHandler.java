package com.galdarix.uhome.trace.event;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends trace events through a class looked up by name at runtime, so it needs no compile-time
 * dependency on it. Every failure is logged and reported as false.
 */
public class EventHandler {

    private static final String TRACE_CLASS_NAME = "com.galdarix.uhome.uAnalytics.MobEvent";
    private static final String METHOD_ON_TRACE_EVENT = "onTraceEvent";

    private Method mSendEventMethod;

    public static EventHandler getInstance() {
        return EventHandler.SingletonHolder.instance;
    }

    /**
     * 获取调用埋点函数的方法
     */
    private Method getSendEventMethod() {
        // A found method is cached. A failed lookup leaves the field null, so the lookup is tried
        // again on every call.
        if (mSendEventMethod != null) {
            return mSendEventMethod;
        }
        try {
            //com.galdarix.uhome.uAnalytics.MobEvent.onTraceEvent(Context context, String id, HashMap<String, ?> map)
            Class<?> clazz = Class.forName(TRACE_CLASS_NAME);
            // The parameter types must match exactly, including HashMap rather than Map.
            mSendEventMethod = clazz.getDeclaredMethod(METHOD_ON_TRACE_EVENT, Context.class, String.class, HashMap.class);
        } catch (Exception e) {
            uSDKLogger.d("getSendEventMethod excp -> %s", e);
        }
        return mSendEventMethod;
    }

    /**
     * 调用埋点上传数据
     */
    public boolean sendEvent(Context context, String param1, Map<String, String> param2) {
        //反射调用com.haier.uhome.uAnalytics.MobEvent.onTraceEvent(Context, String, HashMap)上传数据
        Method sendEventMethod = getSendEventMethod();
        if (sendEventMethod == null) {
            uSDKLogger.w("reflect send function error");
            return false;
        }
        try {
            if (!sendEventMethod.isAccessible()) {
                sendEventMethod.setAccessible(true);
            }
            // The receiver is null because the target is called as a static method. A Map that is
            // not a HashMap is copied into a HashMap first, as the target's parameter type requires.
            Object eventMap = (param2 == null || param2 instanceof HashMap) ? param2 : new HashMap<String, String>(param2);
            sendEventMethod.invoke(null, context, param1, eventMap);
            return true;
        } catch (Exception e) {
            uSDKLogger.w("sendEvent excp -> %s", e);
            return false;
        }
    }

    static final class SingletonHolder {
        private static EventHandler instance = new EventHandler();
    }
}
