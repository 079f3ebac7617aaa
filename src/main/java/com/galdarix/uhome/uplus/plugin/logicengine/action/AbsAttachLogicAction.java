/*
 * Turns logic engine events into plugin change notifications for the attach actions. An event
 * listener switches on the numeric event code that the engine reports and logs the matching engine
 * value. For the connection, attribute, caution, online-status, BLE-state and offline-cause codes
 * it then calls a private notify method. Each notify method reads the engine's current state
 * again, builds a JSON payload for the device and passes it to onChanged under one of the base
 * class's report event names. The second listener field has only empty callbacks, so in this class
 * change data flows only through the event listener.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsAttachLogicAction extends AbsLogicEnginePluginAction{

    public AbsAttachLogicAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    /** 外部LogicEngine 事件监听 */
    protected LogicEngineEventListener logicEngineEventListener = (logicEngine, event) -> {
        
        LEPluginLogger.logger().info("LogicEngine onReport, logicEngine: {}, event: {}",
                logicEngine, event);

        if (logicEngine == null) {
            return;
        }

        // The device id is read once and used here only for log text; the notify methods read it
        // again from the engine.
        String deviceId = logicEngine.getDeviceId();
        // Codes not listed fall to default and are dropped after the log line above.
        switch (event) {
            case 4097:
                UpDeviceConnection conn = logicEngine.getConnection();
                LEPluginLogger.logger().info("Receive connection for '{}', conn={}", deviceId, conn);
                // The connection read above is only logged; notifyConnectionChange reads it again
                // from the engine when it builds baseInfo.
                notifyConnectionChange(logicEngine);
                break;
            case 4096:
                // 4096 is only logged, and no change notification is sent for state.
                LEPluginLogger.logger().info("Receive state for '{}', state={}", deviceId, logicEngine.getState());
                break;
            case 4098:
                List<Attribute> attributeList = logicEngine.getAttributeList();
                LEPluginLogger.logger().info("Receive attributes for '{}', list={}", deviceId, attributeList);
                // A null attribute list sends nothing, but an empty list is still forwarded.
                if (attributeList != null) {
                    notifyAttributesChange(logicEngine);
                }
                break;
            case 4099:
                List<Caution> cautionList = logicEngine.getCautionList();
                LEPluginLogger.logger().info("Receive cautions for '{}', list={}", deviceId, cautionList);
                // Same rule as for attributes: null cautions send nothing, and an empty list is
                // still reported.
                if(cautionList != null) {
                    notifyDeviceCaution(logicEngine);
                }
                break;
            case 4100:
                UpDeviceRealOnlineV2 onlineV2 = logicEngine.getOnlineStatusV2();
                LEPluginLogger.logger().info("Receive onlineStatusV2 for '{}', list={}", deviceId, onlineV2);
                   // This branch and the two below notify even when the value read is null,
                   // because the payload is built from the whole engine state rather than from
                   // that one value.
                   notifyDeviceOnlineStatusV2(logicEngine);
                break;
            case 4101:
                UpDeviceConnection upDeviceConnection = logicEngine.getBleState();
                LEPluginLogger.logger().info("Receive bleState for '{}', list={}", deviceId, upDeviceConnection);
                notifyDeviceBleStateChanged(logicEngine);
                break;
            case 4102:
                UpDeviceOfflineCause upDeviceOfflineCause = logicEngine.getUpDeviceOfflineCause();
                LEPluginLogger.logger().info("Receive offlineCause for '{}', list={}", deviceId, upDeviceOfflineCause);
                notifyDeviceOfflineCauseChanged(logicEngine);
                break;
            default:
                break;
        }
    };

    /**
     * Returns the same instance that subclasses pass to registerEventListener and to the
     * subscriber manager.
     */
    public LogicEngineEventListener getLogicEngineEventListener() {
        return logicEngineEventListener;
    }

    /**
     * Passed to attach and attachLazy by subclasses. Every callback is empty, so the engine's
     * per-listener pushes are ignored and reporting relies on logicEngineEventListener.
     */
    protected LogicEngineListener logicEngineListener = new LogicEngineListener() {
        @Override
        public void onConnectionChange(UpDeviceConnection upDeviceConnection) {

        }

        @Override
        public void onDeviceCaution(List<Caution> list) {

        }


        @Override
        public void onAttributesChange(List<Attribute> list) {

        }


        @Override
        public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 upDeviceRealOnlineV2) {

        }

        @Override
        public void onBleState(UpDeviceConnection upDeviceConnection) {

        }

        @Override
        public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause) {

        }
    };

    /**
     * Builds the fullest payload: mac, baseInfo (from base info, connection, online status, BLE
     * state and offline cause), attributes and cautions.
     */
    private void notifyDeviceCaution(LogicEngine logicEngine) {
        JSONObject fullJson = new JSONObject();
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject baseInfoJson = LEPluginHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),logicEngine.getOnlineStatusV2(),logicEngine.getBleState(),logicEngine.getUpDeviceOfflineCause());
            JSONArray attributesJson = LEPluginHelper.toAttributeList(logicEngine.getAttributeList());
            JSONArray cautionListJson = LEPluginHelper.toCautionList(logicEngine.getCautionList());

            // 组合数据
            fullJson.put("mac", deviceId);
            fullJson.put("baseInfo", baseInfoJson);
            fullJson.put("attributes", attributesJson);
            fullJson.put("cautions", cautionListJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyDeviceCaution exception", e);
        }

        // All three conversions run before the first put. If any of them throws, fullJson stays
        // empty and the caution event is still sent with {}.
        onChanged(createChangedData(REPORT_LOGIC_CAUTION_EVENT, fullJson));
    }

    /**
     * The connection payload carries only mac and baseInfo; attributes and cautions are left out.
     */
    private void notifyConnectionChange(LogicEngine logicEngine) {
        JSONObject fullJson = new JSONObject();
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject baseInfoJson = LEPluginHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),logicEngine.getOnlineStatusV2(),logicEngine.getBleState(),logicEngine.getUpDeviceOfflineCause());
            // 组合数据
            fullJson.put("mac", deviceId);
            fullJson.put("baseInfo", baseInfoJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyConnectionChange exception", e);
        }

        onChanged(createChangedData(REPORT_LOGIC_CONNECTION_EVENT, fullJson));
    }

    /**
     * The attribute payload adds the attribute array to mac and baseInfo but leaves cautions out.
     */
    private void notifyAttributesChange(LogicEngine logicEngine) {
        JSONObject fullJson = new JSONObject();
        try {
            String deviceId = logicEngine.getDeviceId();
            JSONObject baseInfoJson = LEPluginHelper.convert(logicEngine.getBaseInfo(), logicEngine.getConnection(),logicEngine.getOnlineStatusV2(),logicEngine.getBleState(),logicEngine.getUpDeviceOfflineCause());
            JSONArray attributesJson = LEPluginHelper.toAttributeList(logicEngine.getAttributeList());

            // 组合数据
            fullJson.put("mac", deviceId);
            fullJson.put("baseInfo", baseInfoJson);
            fullJson.put("attributes", attributesJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyAttributesChange exception", e);
        }

        onChanged(createChangedData(REPORT_LOGIC_ATTRIBUTES_EVENT, fullJson));
    }


    /**
     * The three status notifications below share convertLogicEngineParamToJson, so each sends the
     * full engine snapshot and differs only in its event name.
     */
    private void notifyDeviceOnlineStatusV2(LogicEngine logicEngine) {
        JSONObject paramJson = new JSONObject();
        try {
            convertLogicEngineParamToJson(logicEngine, paramJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyDeviceOnlineStatusV2 exception", e);
        }

        // If a conversion fails before the helper call, paramJson stays empty, and the event is
        // still sent with it.
        onChanged(createChangedData(REPORT_LOGIC_ONLINE_STATUS_V2_EVENT, paramJson));
    }

    private void notifyDeviceOfflineCauseChanged(LogicEngine logicEngine) {
        JSONObject paramJson = new JSONObject();
        try {
            convertLogicEngineParamToJson(logicEngine, paramJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyDeviceOfflineCauseChanged exception", e);
        }

        onChanged(createChangedData(REPORT_LOGIC_OFFLINE_CAUSE_EVENT, paramJson));
    }

    private void notifyDeviceBleStateChanged(LogicEngine logicEngine) {
        JSONObject paramJson = new JSONObject();
        try {
            convertLogicEngineParamToJson(logicEngine, paramJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("LogicEngine notifyDeviceBleStateChanged exception", e);
        }

        onChanged(createChangedData(REPORT_LOGIC_BLE_STATE_EVENT, paramJson));
    }

    /**
     * The method fills the caller's object in place rather than returning one, so each notify
     * method still has a non-null object to send after a failure.
     */
    private static void convertLogicEngineParamToJson(LogicEngine engine,JSONObject fullJson) throws JSONException {

        JSONObject baseInfoJson = LEPluginHelper.convert(engine.getBaseInfo(),
                engine.getConnection(),engine.getOnlineStatusV2(),engine.getBleState(),engine.getUpDeviceOfflineCause());
        JSONArray attributesJson = LEPluginHelper.toAttributeList(engine.getAttributeList());
        JSONArray cautionListJson = LEPluginHelper.toCautionList(engine.getCautionList());

        // The key layout of this combined payload is set by LEPluginHelper, not here.
        LEPluginHelper.convertLogicEngineParamToJson(fullJson, engine.getDeviceId(), baseInfoJson, attributesJson, cautionListJson);
    }
}
