package com.galdarix.uhome.uplus.device.wholescene;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;

/**
 * Reads a device's state from its logic engine. A device whose engine is missing or not yet
 * prepared has no alarm and no attribute values.
 */
public class LogicDeviceHelper {

    private static LogicEngine preparedEngine(String deviceId) {
        LogicEngine engine = LogicEngineCenter.getInstance().getLogicEngineById(deviceId);
        return engine != null && engine.isPrepared() ? engine : null;
    }

    public static boolean isAlarm(String deviceId) {
        LogicEngine engine = preparedEngine(deviceId);
        return engine != null && engine.isWarning();
    }

    /**
     * The attribute's current value, or null when the engine has no such attribute.
     */
    public static String getAttributeValue(String deviceId, String name) {
        LogicEngine engine = preparedEngine(deviceId);
        Attribute attribute = engine == null ? null : engine.getAttributeByName(name);
        return attribute == null ? null : attribute.getValue();
    }
}
