/*
 * Returns the device's base info combined with its connection, online status, BLE state and
 * offline cause through LEPluginHelper.convert. It runs synchronously and does not read args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetBaseInfoAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetBaseInfoAction.class.getName();
    public static final String ACTION = "getBaseInfoForLogicEngine";

    public GetBaseInfoAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        UpDeviceBaseInfo baseInfo = logicEngine.getBaseInfo();
        // Without base info, the other four values are never fetched, and the reply is failure
        // 130002 with a message meaning "engine object attribute error".
        if (baseInfo == null) {
            onResult(createFailureResult("130002", "引擎对象属性错误"));
        } else {
            // The four extra values are read straight from the engine at this moment, each by a
            // separate call.
            onResult(createSuccessResult(LEPluginHelper.convert(baseInfo, logicEngine.getConnection(),
                    logicEngine.getOnlineStatusV2(), logicEngine.getBleState(), logicEngine.getUpDeviceOfflineCause())));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
