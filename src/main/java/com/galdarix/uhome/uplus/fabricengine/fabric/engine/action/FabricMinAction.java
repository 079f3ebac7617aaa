/*
 * Reports MIN as its name through getName; its execute and reset leave both the action and the
 * result map as they are.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.Map;

public class FabricMinAction extends FabricEngineAction {

    public FabricMinAction(String propertyName) {
        super(propertyName);
    }

    @Override
    public void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap) {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getName() {
        return ActionName.MIN;
    }
}
