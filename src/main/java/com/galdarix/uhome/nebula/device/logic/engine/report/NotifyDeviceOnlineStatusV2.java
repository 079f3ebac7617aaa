/*
 * Builds the online-status report for one logic-engine device under the name
 * onUplusReportLogicOnlineStateV2. It carries only the device id and the base info merged from
 * connection, online status, BLE state and offline cause; attributes and cautions are left out.
 */
package com.galdarix.uhome.nebula.device.logic.engine.report;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.JavascriptCreator;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class NotifyDeviceOnlineStatusV2 extends JavascriptCreator {

    public NotifyDeviceOnlineStatusV2(final LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected JsonData createJavaScript() {
        final JSONObject data = new JSONObject();
        try {
            final String mac = logicEngine.getDeviceId();
            // If this conversion throws JSONException, mac is not put either, and the report goes
            // out with an empty object.
            final JSONObject baseInfo = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),
                    logicEngine.getOnlineStatusV2(), logicEngine.getBleState(), logicEngine.getUpDeviceOfflineCause());
            data.put("mac", mac);
            data.put("baseInfo", baseInfo);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot convert LogicEngine.OnlineStatusV2 into json object.", ex);
        }
        return new JsonData("onUplusReportLogicOnlineStateV2", data);
    }
}
