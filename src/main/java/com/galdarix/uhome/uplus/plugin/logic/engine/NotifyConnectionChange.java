/*
 * Builds the javascript: URL that calls the page's publishConnectionChange with the device id and
 * an object built from the engine's base info and current connection.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyConnectionChange extends JavascriptCreator {

    NotifyConnectionChange(LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected String createJavaScript() {
        // Stays null when conversion throws, which runJavaScript treats as empty, so the page is
        // not called.
        String js = null;
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject jsonObject = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection());
            js = "javascript:publishConnectionChange('" + deviceId + "', " + jsonObject + ")";
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert LogicEngine.BaseInfo into json object.", e);
        }
        return js;
    }
}
