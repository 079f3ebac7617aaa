/*
 * Copies each call's flag into the result map as "true" or "false" under the property name,
 * overwriting the earlier value; it keeps no state, so reset does nothing.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.Map;

public class FabricAssignAction extends FabricEngineAction {
    public FabricAssignAction(String propertyName) {
        super(propertyName);
    }

    @Override
    public void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap) {
        anyResultMap.put(propertyName, isExecute?"true":"false");
    }

    @Override
    public void reset() {

    }

    @Override
    public String getName() {
        return ActionName.ASSIGN;
    }
}
