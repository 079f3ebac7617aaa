/*
 * Records analytics events: page clicks keyed by page name and id with string parameters,
 * optionally a button name and description, and function names with optional JSON properties.
 */
package com.galdarix.uhome.uplus.pluginapi.trace;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

import java.util.Map;

import org.json.JSONObject;

public interface TracePlugin extends BasePlugin {
    void savePageClickEvent(String pageName, String pageId, Map<String, String> parameter);

    void savePageClickEvent(String pageName, String pageId, Map<String, String> parameter, String btnName, String btnDesc);

    void track(String funcName);

    void track(String funcName, JSONObject property);
}
