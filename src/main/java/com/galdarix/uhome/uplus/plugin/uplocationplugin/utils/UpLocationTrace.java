/*
 * Singleton that reports tracking events, created through the holder class on the first
 * getInstance call. gioTraceWithType sends each event to the contract when one is set. Otherwise
 * it flattens the JSON parameters into a map and calls UpEventTrace.trace.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.utils;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常规事件追踪--gio
 *
 */
public class UpLocationTrace {
    /**
     * Private so that only the holder creates the single instance.
     */
    private UpLocationTrace() {

    }

    /**
     * The host's trace (set by UpPluginsInit); without one, events go to UpEventTrace directly.
     */
    private UpLocationTraceContract upPluginTraceContract;

    public void setUpPluginTraceContract(UpLocationTraceContract contract) {
        this.upPluginTraceContract = contract;
    }

    public static UpLocationTrace getInstance() {
        return UpLocationTraceHolder.upLocationTrace;
    }

    //跟踪事件
    public void gioTraceWithType(String type, JSONObject params) {
        if (upPluginTraceContract != null) {
            upPluginTraceContract.upLocationGioTracePresenterWithType(type, params);
            return;
        }
        UpEventTrace.trace(type, jsonToMap(params));
    }

    //Json转Map
    private static Map<String, Object> jsonToMap(JSONObject params) {
        Map<String, Object> map = new HashMap<>();
        if (params == null) {
            return map;
        }

        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Holder idiom: the instance is created when this class is first loaded, which the JVM does
     * once and thread-safely.
     */
    private static class UpLocationTraceHolder {
        private static final UpLocationTrace upLocationTrace = new UpLocationTrace();
    }
}
