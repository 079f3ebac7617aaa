/*
 * Defines the contract for per-property aggregation actions. Each execute call passes a match flag
 * and a device; the action updates its own state and may write a string result keyed by
 * propertyName. Reset clears that state between rounds. Subclasses read device attributes through
 * getAttrValue and getAttrDoubleValue, and ActionName holds the identifiers that getName returns.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric.engine.action;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.utils.Log;

import java.io.Serializable;
import java.util.Map;

public abstract class FabricEngineAction implements Serializable {

    protected String propertyName;//设备属性名称

    public FabricEngineAction(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public abstract void execute(boolean isExecute, FabricDevice device, Map<String, String> anyResultMap);

    public abstract void reset();

    public abstract String getName();

    protected String getAttrValue(FabricDevice device, String valuePropertyName) {
        String attrValue = "";
        // Falls back to an empty string when the device, its attribute map or the key is absent.
        if (device != null && device.getAttributes() != null&&device.getAttributes().containsKey(valuePropertyName)) {
            attrValue = device.getAttributes().get(valuePropertyName).getValue();
        }
        return attrValue;
    }

    protected double getAttrDoubleValue(FabricDevice device, String valuePropertyName) {
        double attrValueDoubleValue = 0d;
        String ruleValue = getAttrValue(device, valuePropertyName);
        try {
            // Empty or non-numeric text throws here, is logged with its trace, and the method
            // returns 0.
            attrValueDoubleValue = Double.parseDouble(ruleValue);
        } catch (Exception e) {
            Log.logger().error("[FE_Engine] FabricEngineAction, attrValue parse exception, e:", e);
            e.printStackTrace();
        }
        return attrValueDoubleValue;
    }

    /**
     * Identifiers each subclass returns from getName.
     */
    static public class ActionName {
        public static final String ANY = "ANY";
        public static final String MAX = "MAX";
        public static final String MIN = "MIN";
        public static final String COUNT = "COUNT";
        public static final String ASSIGN = "ASSIGN";
        public static final String SUM = "SUM";
        public static final String AVERAGE = "AVERAGE";
    }
}
