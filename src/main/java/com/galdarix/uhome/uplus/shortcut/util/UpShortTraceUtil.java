/*
 * Thin wrapper over the event trace library. It also accepts a JSONObject, which it converts to a
 * map before tracing.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpShortTraceUtil {


  public static void trace(String traceCode) {
    UpEventTrace.trace(traceCode);
  }

  public static void trace(String traceCode, JSONObject params) {
    UpEventTrace.trace(traceCode, jsonToMap(params));
  }

  public static void trace(String traceCode, Map<String, Object> params) {
    UpEventTrace.trace(traceCode, params);
  }

  /**
   * A null object gives an empty map. Values keep their JSON types, so nested objects stay
   * JSONObject. A key whose get fails is printed and skipped.
   */
  private static Map<String, Object> jsonToMap(JSONObject json) {
    Map<String, Object> retMap = new HashMap<>();
    if (json == null) {
      return retMap;
    }
    Iterator<String> keysIterator = json.keys();
    while (keysIterator.hasNext()) {
      String key = keysIterator.next();
      try {
        retMap.put(key, json.get(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return retMap;
  }
}
