/*
 * Builds the attribute-change report for one logic-engine device, returned under the name
 * onUplusReportLogicAttributes. It reads the device id, base info, connection, online and BLE
 * state, offline cause and attribute list from the engine passed to the constructor, and packs
 * them into one JSON payload. Unlike the caution and BLE reports, it includes no caution list.
 */
package com.galdarix.uhome.nebula.device.logic.engine.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.JavascriptCreator;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class NotifyAttributesChange extends JavascriptCreator {

    public NotifyAttributesChange(final LogicEngine logicEngine) {
        super(logicEngine);
    }

    @Override
    protected JsonData createJavaScript() {
        final JSONObject data = new JSONObject();
        try {
            final String mac = logicEngine.getDeviceId();
            final JSONObject baseInfo = LogicEngineHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),
                    logicEngine.getOnlineStatusV2(), logicEngine.getBleState(), logicEngine.getUpDeviceOfflineCause());
            // Every conversion runs before the first put, so a JSONException leaves data empty
            // rather than half filled. The empty payload is still returned under the same name.
            final JSONArray attributes = LogicEngineHelper.toAttributeList(logicEngine.getAttributeList());
            data.put("mac", mac);
            data.put("baseInfo", baseInfo);
            data.put("attributes", attributes);
        } catch (JSONException ex) {
            NebulaLog.logger().error("Cannot convert LogicEngine.Cautions into json object.", ex);
        }
        return new JsonData("onUplusReportLogicAttributes", data);
    }
}
