/*
 * Maps protocol names to the classes that parse incoming messages, and request classes to their
 * response classes. parser reads the first key of a JSON object, finds the classes registered for
 * it and builds one object per class, or one per array element, so a single message can yield
 * several InComing objects. handleInComing then runs handle on each object. BasicReq uses
 * getResponseClass and createResponseByErrorConst to build error replies. Static blocks fill both
 * maps when the class loads, and the public register methods can add more at run time.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.TypeReference;
import com.galdarix.uhome.usdk.base.annotation.RspPayload;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.notify.BluetoothStateChangedNotify;
import com.galdarix.uhome.usdk.base.json.notify.MqttGenMsgDownNotify;
import com.galdarix.uhome.usdk.base.json.notify.SleepStateChangedNotify;
import com.galdarix.uhome.usdk.base.json.notify.UcomGenTTNotify;
import com.galdarix.uhome.usdk.base.json.notify.UcomGenTTReqNotify;
import com.galdarix.uhome.usdk.base.json.req.BusiTransferReq;
import com.galdarix.uhome.usdk.base.json.req.DeviceGetProtocolTypeReq;
import com.galdarix.uhome.usdk.base.json.req.DeviceSleepReq;
import com.galdarix.uhome.usdk.base.json.req.DeviceWakeUpV2Req;
import com.galdarix.uhome.usdk.base.json.req.ModuleStartReq;
import com.galdarix.uhome.usdk.base.json.req.MqttProxyReq;
import com.galdarix.uhome.usdk.base.json.req.SetLogLevelReq;
import com.galdarix.uhome.usdk.base.json.req.UcomGenTTReq;
import com.galdarix.uhome.usdk.base.json.resp.BusiTransferResp;
import com.galdarix.uhome.usdk.base.json.resp.DeviceGetProtocolTypeResp;
import com.galdarix.uhome.usdk.base.json.resp.DeviceSleepResp;
import com.galdarix.uhome.usdk.base.json.resp.DeviceWakeUpV2Resp;
import com.galdarix.uhome.usdk.base.json.resp.ModuleStartResp;
import com.galdarix.uhome.usdk.base.json.resp.MqttProxyResp;
import com.galdarix.uhome.usdk.base.json.resp.SetLogLevelResp;
import com.galdarix.uhome.usdk.base.json.resp.UcomGenTTResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * protocol容器和管理，解析INComing消息
 */
public class ProtocolProcessor {

    /**
     * Guards the HashSet values of PROTOCOL_MAPPING, which are not thread-safe themselves; the
     * ConcurrentHashMap protects only the map.
     */
    private static final Object locker = new Object();
    private static final Map<String, Set<Class<? extends InComing>>> PROTOCOL_MAPPING = new ConcurrentHashMap<>();

    static {
        registerProtocol(ProtocolConst.RESP_MODULE_START, ModuleStartResp.class);
        registerProtocol(ProtocolConst.RESP_SET_LOG_LEVEL, SetLogLevelResp.class);
        registerProtocol(ProtocolConst.RESP_DEVICE_GET_PROTOCOL_TYPE, DeviceGetProtocolTypeResp.class);
        // The first-generation wakeup reply has no class of its own and parses as plain BasicResp,
        // while the V2 reply has its own class.
        registerProtocol(ProtocolConst.RESP_DEVICE_WAKEUP, BasicResp.class);
        registerProtocol(ProtocolConst.UCOM_GEN_TT_RESP, UcomGenTTResp.class);
        registerProtocol(ProtocolConst.NOTIFY_UCOM_GEN_TT, UcomGenTTNotify.class);
        registerProtocol(ProtocolConst.NOTIFY_UCOM_GEN_TT_REQ, UcomGenTTReqNotify.class);
        registerProtocol(ProtocolConst.NOTIFY_BLUETOOTH_STATE, BluetoothStateChangedNotify.class);
        registerProtocol(ProtocolConst.NOTIFY_SLEEP_STATE_CHANGED, SleepStateChangedNotify.class);
        registerProtocol(ProtocolConst.RESP_MQTT_PROXY, MqttProxyResp.class);
        registerProtocol(ProtocolConst.NOTIFY_MQTT_GEN_MSG_DOWN, MqttGenMsgDownNotify.class);
        registerProtocol(ProtocolConst.RESP_DEVICE_SLEEP_MODE, DeviceSleepResp.class);
        registerProtocol(ProtocolConst.RESP_DEVICE_WAKEUP_V2, DeviceWakeUpV2Resp.class);
        registerProtocol(ProtocolConst.RESP_BUSI_TRANSFER, BusiTransferResp.class);
    }

    /**
     * Adds the class to the set for the key; because the value is a set, registering the same
     * class twice keeps one entry.
     */
    public static void registerProtocol(String protocol, Class<? extends InComing> incomingClass) {
        Set<Class<? extends InComing>> set = PROTOCOL_MAPPING.get(protocol);
        if (set == null) {
            set = new HashSet<Class<? extends InComing>>();
            PROTOCOL_MAPPING.put(protocol, set);
        }
        synchronized (locker) {
            set.add(incomingClass);
        }
    }

    /**
     * Returns a copy taken under the lock, so parser can iterate over it while other threads
     * register; a key with no registration gives null.
     */
    private static Set<Class<? extends InComing>> getProtocolSet(String protocol) {
        Set<Class<? extends InComing>> set = PROTOCOL_MAPPING.get(protocol);
        if (set == null) return null;
        synchronized (locker) {
            Set<Class<? extends InComing>> copySet = new HashSet<>(set);
            return copySet;
        }
    }

    /**
     * Reverse lookup by a linear scan of every key, comparing classes by identity. If a class sits
     * under two keys, the map's iteration order decides which key is returned. An unknown class
     * gives null.
     */
    public static String getProtocol(Class<? extends InComing> protocolClass) {
        Set<String> keySet = PROTOCOL_MAPPING.keySet();
        for (String key : keySet) {
            Set<Class<? extends InComing>> set = PROTOCOL_MAPPING.get(key);
            if (set == null) continue;
            for (Class<? extends InComing> incoming : set) {
                if (incoming == protocolClass) return key;
            }
        }
        return null;
    }

    /**
     * Request class to response class; a later registration for the same request class replaces
     * the earlier one.
     */
    private static final Map<Class, Class> REQUEST_RESPONSE_MAPPING = new ConcurrentHashMap<>();

    public static void registerProtocolChecker(Class reqClass, Class respClass) {
        REQUEST_RESPONSE_MAPPING.put(reqClass, respClass);
    }

    static {

        registerProtocolChecker(ModuleStartReq.class, ModuleStartResp.class);
        registerProtocolChecker(SetLogLevelReq.class, SetLogLevelResp.class);
        registerProtocolChecker(DeviceGetProtocolTypeReq.class, DeviceGetProtocolTypeResp.class);
        registerProtocolChecker(UcomGenTTReq.class, UcomGenTTResp.class);
        registerProtocolChecker(MqttProxyReq.class, MqttProxyResp.class);
        registerProtocolChecker(DeviceWakeUpV2Req.class, DeviceWakeUpV2Resp.class);
        registerProtocolChecker(DeviceSleepReq.class, DeviceSleepResp.class);
        registerProtocolChecker(BusiTransferReq.class, BusiTransferResp.class);
    }

    public static Class<BasicResp> getResponseClass(Class req) {
        Class cls = REQUEST_RESPONSE_MAPPING.get(req);
        // Request classes with no registered pair get BasicResp, so a timeout reply still has a
        // class to instantiate.
        return cls == null ? BasicResp.class : cls;
    }

    public static List<InComing> parser(String json) throws JSONException {
        // Only the first key is read: {"module_start_resp":{"sn":5,"errNo":0}} gives the key
        // module_start_resp with the payload text under it. An empty object returns null rather
        // than an empty list.
        JSONObject obj = new JSONObject(json);
        Iterator iterator = obj.keys();
        if (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = obj.getString(key);

            Set<Class<? extends InComing>> set = getProtocolSet(key);
            List<InComing> list = new ArrayList<>();
            // A key with no registration yields an empty list, not null.
            if (set != null) {
                for (Class<? extends InComing> cls : set) {
                    InComing inComing;
                    // Classes annotated with RspPayload are not parsed directly. The payload's sn
                    // finds the pending request, and that request's payload class drives the
                    // parsing. A null result is left out of the list.
                    if (cls.getAnnotation(RspPayload.class) != null) {
                        int sn = obj.getJSONObject(key).optInt("sn");
                        inComing = parseParameterizedType(value, sn);
                        if (inComing != null) list.add(inComing);
                    } else if (BasicArrayNotify.class.isAssignableFrom(cls)) {
                        List<? extends InComing> tmp = JSON.parseArray(value, cls);
                        list.addAll(tmp);
                    } else {
                        // Every other class is parsed from the whole payload text as a single
                        // object.
                        inComing = (InComing) JSON.parseObject(value, cls);
                        list.add(inComing);
                    }
                }
            }

            return list;
        }
        return null;
    }

    private static <T> InComing parseParameterizedType(String json, int sn) {

        // Null when RequestHandler no longer holds a request with this sn, for instance after a
        // timeout removed it; a missing sn is read as 0.
        final BasicReq req = RequestHandler.getInstance().getRequest(sn);
        if (req == null) return null;
        Class<?> cls = req.getParameterizedType();
        if (cls != null) {
            // Parses the payload as a BusiTransferResp, handing the request's class to the
            // TypeReference as the payload type.
            return JSON.parseObject(json, new TypeReference<BusiTransferResp<T>>(cls) {
            });
        }
        return null;

    }

    public static BasicResp createResponseByErrorConst(Class<BasicResp> respClass, ErrorConst errCst) throws IllegalAccessException, InstantiationException {
        // A null class gives a plain BasicResp. Reflection failures from newInstance, such as a
        // class with no accessible no-arg constructor, reach the caller, which BasicReq catches
        // and logs.
        BasicResp resp = respClass == null ? new BasicResp() : respClass.newInstance();
        // A null error falls back to ERR_INTERNAL. Only errNo is set, so sn stays 0.
        errCst = (errCst == null) ? ErrorConst.ERR_INTERNAL : errCst;
        resp.setErrNo(errCst.getErrorId());
        return resp;
    }

    public static void handleInComing(InComing inComing) {
        // A null item is logged and dropped instead of throwing.
        if (inComing == null) {
            uSDKLogger.e("parse inComing json failed,inComing is null");
            return;
        }
        inComing.handle();
    }
}
