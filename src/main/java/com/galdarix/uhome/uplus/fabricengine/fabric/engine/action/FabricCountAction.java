/*
 * Counts execute calls whose flag is true and writes the running count under the property name on
 * every call, false ones included, until reset returns it to zero.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.Map;

public class FabricCountAction extends FabricEngineAction{

    private int countNum = 0;
    public  FabricCountAction(String propertyName){
        super(propertyName);
    }

    @Override
    public void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap) {
        if(isExecute){
            countNum++;
        }
        // Writing on false calls too means the key shows "0" even when nothing matched.
        if(anyResultMap!=null){
            anyResultMap.put(propertyName, String.valueOf(countNum));
        }
    }

    @Override
    public void reset(){
        countNum = 0;
    }

    @Override
    public String getName() {
        return ActionName.COUNT;
    }
}
