/*
 * Builds the javascript: URL that calls the page's publishAttributesChange with three values: the
 * device id, an object built from its base info and connection, and the full attribute list.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotifyAttributesChange extends JavascriptCreator {

    NotifyAttributesChange(LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected String createJavaScript() {
        String js = null;
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject baseInfoObject = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection());
            JSONArray attributeArray = LogicEngineHelper.toAttributeList(logicEngine.getAttributeList());
            // The id is placed inside single quotes as a string literal, while the JSON values are
            // embedded as object and array literals. If a conversion throws, null is returned and
            // runJavaScript aborts on it.
            js = "javascript:publishAttributesChange('" + deviceId + "', " + baseInfoObject + ", " + attributeArray + ")";
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert LogicEngine.Attributes into json object.", e);
        }
        return js;
    }
}
