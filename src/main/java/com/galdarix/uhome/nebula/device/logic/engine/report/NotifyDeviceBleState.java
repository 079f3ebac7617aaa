/*
 * Builds the BLE-state report for one logic-engine device from the engine given to the
 * constructor, returned under the name onUplusReportLogicBleState. The device id, the merged base
 * info (connection, online status, BLE state, offline cause), the attributes and the cautions all
 * go into one JSON object. The payload matches the caution and offline-cause reports; only the
 * name differs.
 */
package com.galdarix.uhome.nebula.device.logic.engine.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.JavascriptCreator;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class NotifyDeviceBleState extends JavascriptCreator {

    public NotifyDeviceBleState(final LogicEngine logicEngine) {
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
            // Cautions are converted before any put, so if this or an earlier conversion throws
            // JSONException, the returned data has no keys at all.
            final JSONArray cautions = LogicEngineHelper.toCautionList(logicEngine.getCautionList());
            data.put("mac", mac);
            data.put("baseInfo", baseInfo);
            data.put("attributes", attributes);
            data.put("cautions", cautions);
        } catch (JSONException ex) {
            NebulaLog.logger().error("onUplusReportLogicBleState，Cannot convert LogicEngine.Cautions into json object.", ex);
        }
        return new JsonData("onUplusReportLogicBleState", data);
    }
}
