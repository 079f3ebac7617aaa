/*
 * Builds the offline-cause report for one logic-engine device under the name
 * onUplusReportLogicOfflineCauseChanged. It sends the whole snapshot rather than the cause alone:
 * the id, the base info merged from connection, online status, BLE state and offline cause, then
 * the attribute and caution lists. All of it is read from the engine set in the constructor.
 */
package com.galdarix.uhome.nebula.device.logic.engine.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.JavascriptCreator;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class NotifyDeviceOfflineCause extends JavascriptCreator {

    public NotifyDeviceOfflineCause(final LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected JsonData createJavaScript() {
        final JSONObject data = new JSONObject();
        try {
            final String mac = logicEngine.getDeviceId();
            // The offline cause reaches the page only inside baseInfo; there is no separate key
            // for it. A JSONException from any conversion skips every put, so the payload is then
            // empty.
            final JSONObject baseInfo = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),
                    logicEngine.getOnlineStatusV2(), logicEngine.getBleState(), logicEngine.getUpDeviceOfflineCause());
            final JSONArray attributes = LogicEngineHelper.toAttributeList(logicEngine.getAttributeList());
            final JSONArray cautions = LogicEngineHelper.toCautionList(logicEngine.getCautionList());
            data.put("mac", mac);
            data.put("baseInfo", baseInfo);
            data.put("attributes", attributes);
            data.put("cautions", cautions);
        } catch (JSONException ex) {
            NebulaLog.logger().error("onUplusReportLogicOfflineCauseChanged，Cannot convert LogicEngine.Cautions into json object.", ex);
        }
        return new JsonData("onUplusReportLogicOfflineCauseChanged", data);
    }
}
