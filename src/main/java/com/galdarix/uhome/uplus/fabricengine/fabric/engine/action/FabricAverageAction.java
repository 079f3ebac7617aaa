/*
 * Keeps a running mean of a numeric device attribute over the execute calls whose flag is true,
 * and publishes it truncated to an int under the property name. Attribute values come through the
 * base class's parsing helper, and reset zeroes both accumulators for a new round.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.Map;

public class FabricAverageAction extends FabricEngineAction {
    private int count = 0;
    private double total = 0;
    private String valuePropertyName;

    public FabricAverageAction(String propertyName, String valuePropertyName) {
        super(propertyName);
        if (null == valuePropertyName || valuePropertyName.isEmpty()) {
            throw new IllegalArgumentException("valuePropertyName is null");
        }
        this.valuePropertyName = valuePropertyName;
    }

    @Override
    public void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap) {
        if (isExecute) {
            count = count + 1;
            // A missing or unparseable attribute adds 0 but still raises count, which pulls the
            // mean down.
            total = total + getAttrDoubleValue(device, this.valuePropertyName);
            // Count is at least 1 here; e.g. values 3 and 4 give 3.5, stored as "3".
            double result = total / count;
            if(anyResultMap!=null){
                anyResultMap.put(propertyName, String.valueOf((int)result));
            }
        }
    }

    @Override
    public void reset() {
        count = 0;
        total = 0;
    }

    @Override
    public String getName() {
        return ActionName.AVERAGE;
    }
}
