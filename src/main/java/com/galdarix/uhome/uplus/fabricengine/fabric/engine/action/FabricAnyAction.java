/*
 * Latches whether any execute call in a round arrived with a true flag, and writes that latch as
 * "true" or "false" under the property name until reset clears it.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.Map;

public class FabricAnyAction extends FabricEngineAction {

    private boolean isExist = false;

    public FabricAnyAction(String propertyName) {
        super(propertyName);
    }

    @Override
    public void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap) {
        // Once latched, later calls return before touching the map, so the stored "true" stays as
        // written.
        if (isExist) {
            return;
        }
        isExist = isExist || isExecute;
        if(anyResultMap!=null){
            anyResultMap.put(propertyName, String.valueOf(isExist));
        }

    }

    @Override
    public void reset() {
        isExist = false;
    }

    @Override
    public String getName() {
        return ActionName.ANY;
    }
}
