/*
 * Builds the javascript: URL that calls the page's publishDeviceCaution with the device id, an
 * object built from base info and connection, the attribute list and the caution list. The page
 * therefore receives the whole device picture with each caution report.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotifyDeviceCaution extends JavascriptCreator {

    NotifyDeviceCaution(LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected String createJavaScript() {
        // If any of the three conversions throws, this stays null and runJavaScript then aborts
        // without calling the page.
        String js = null;
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject baseInfoObject = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection());
            JSONArray attributeArray = LogicEngineHelper.toAttributeList(logicEngine.getAttributeList());
            JSONArray cautionArray = LogicEngineHelper.toCautionList(logicEngine.getCautionList());
            js = "javascript:publishDeviceCaution('" + deviceId + "', " + baseInfoObject + ", " + attributeArray + ", " + cautionArray + ")";
        } catch (JSONException e) {
            UpHybridLog.logger().error("Cannot convert LogicEngine.Cautions into json object.", e);
        }
        return js;
    }
}
