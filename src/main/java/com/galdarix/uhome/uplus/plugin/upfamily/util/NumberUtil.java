package com.galdarix.uhome.uplus.plugin.upfamily.util;

/**
 * Number parsing for the family plugin's models.
 */
public class NumberUtil {

    /**
     * Text that is not a number (or null) gives 0.0, the value used for a missing coordinate.
     */
    public static double toDouble(String value) {
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            FamilyPluginLogger.logger().error("toDouble: not a number: " + value);
            return 0.0;
        }
    }
}
