/*
 * Builds the caution report for one logic-engine device, returned under the name
 * onUplusReportLogicCaution. The device id, a base-info object merged from connection, online
 * status, BLE state and offline cause, and the attribute and caution lists are read from the
 * engine handed to the constructor. They are stored under mac, baseInfo, attributes and cautions.
 */
package com.galdarix.uhome.nebula.device.logic.engine.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.JavascriptCreator;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class NotifyDeviceCaution extends JavascriptCreator {

    public NotifyDeviceCaution(final LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected JsonData createJavaScript() {
        final JSONObject data = new JSONObject();
        try {
            final String mac = logicEngine.getDeviceId();
            final JSONObject baseInfo = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),
                    logicEngine.getOnlineStatusV2(), logicEngine.getBleState(), logicEngine.getUpDeviceOfflineCause());
            final JSONArray attributes = LogicEngineHelper.toAttributeList(logicEngine.getAttributeList());
            final JSONArray cautions = LogicEngineHelper.toCautionList(logicEngine.getCautionList());
            data.put("mac", mac);
            data.put("baseInfo", baseInfo);
            data.put("attributes", attributes);
            data.put("cautions", cautions);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot convert LogicEngine.Cautions into json object.", ex);
        }
        return new JsonData("onUplusReportLogicCaution", data);
    }
}
