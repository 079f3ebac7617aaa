/*
 * Static helpers that read attribute values from a LogicEngine and test a string against a
 * ValueRange. Each opt* method wraps the matching get* method and turns any exception into a
 * logged warning plus a default, while get* lets exceptions escape. contains dispatches on the
 * range type to a list match, an inclusive numeric bound check or a date-pattern parse. notValue
 * picks an alternative list value, which is how a two-state attribute such as a light switch gets
 * flipped.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ValueRangeHelper {

    /**
     * 获取补集
     */
    public static String notValue(LogicEngine engine, String name) {
        return notValue(engine, name, null);
    }

    /**
     * Returns the first list entry whose data differs from the attribute's current value; with
     * entries "true" and "false" and current value "true" it returns "false". A null engine,
     * unknown name, non-LIST range or list with no differing entry yields dft. With more than two
     * entries it does not cycle: it always takes the earliest non-matching one.
     */
    public static String notValue(LogicEngine engine, String name, String dft) {
        if (engine != null) {
            Attribute attribute = engine.getAttributeByName(name);
            if (attribute != null) {
                ValueRange valueRange = attribute.getValueRange();
                if (valueRange != null && valueRange.getType() == ValueRange.Type.LIST) {
                    String value = attribute.getValue();
                    String newValue = null;
                    for (ValueRange.DataItem item : attribute.getValueRange().getDataList()) {
                        if (!TextUtils.equals(value, item.getData())) {
                            newValue = item.getData();
                            break;
                        }
                    }
                    return newValue != null ? newValue : dft;
                }
            }
        }
        return dft;
    }

    /**
     * 获取属性的值
     */
    public static String optValue(LogicEngine engine, String name) {
        return optValue(engine, name, null);
    }

    /**
     * A present attribute whose value is null also yields dft.
     */
    public static String optValue(LogicEngine engine, String name, String dft) {
        String value = dft;
        if (engine != null) {
            Attribute attribute = engine.getAttributeByName(name);
            if (attribute != null && attribute.getValue() != null) {
                value = attribute.getValue();
            }
        }
        return value;
    }

    public static double optDoubleValue(LogicEngine engine, String name) {
        return optDoubleValue(engine, name, 0);
    }

    /**
     * Every Exception is caught, so a null engine, unknown name, null value or text like "abc" all
     * return dft after two warnings. The log uses a placeholder id when the engine is null.
     */
    public static double optDoubleValue(LogicEngine engine, String name, double dft) {
        try {
            return getDoubleValue(engine, name);
        } catch (Exception exception) {
            String deviceId = (engine != null) ? engine.getDeviceId() : "INVALID. Engine is NULL.";
            Log.logger().warn("getDoubleValue from '{}' failed, name is '{}'", deviceId, name);
            Log.logger().warn(exception.getMessage(), exception);
            return dft;
        }
    }

    /**
     * Throws instead of defaulting: NullPointerException for a null engine, absent attribute or
     * null value, and NumberFormatException for unparsable text.
     */
    public static double getDoubleValue(LogicEngine engine, String name) {
        Attribute attr = engine.getAttributeByName(name);
        String value = attr.getValue();
        return Double.parseDouble(value);
    }

    public static int optIntegerValue(LogicEngine engine, String name) {
        return optIntegerValue(engine, name, 0);
    }

    public static int optIntegerValue(LogicEngine engine, String name, int dft) {
        try {
            return getIntegerValue(engine, name);
        } catch (Exception exception) {
            String deviceId = (engine != null) ? engine.getDeviceId() : "INVALID. Engine is NULL.";
            Log.logger().warn("getIntegerValue from '{}' failed, name is '{}'", deviceId, name);
            Log.logger().warn(exception.getMessage(), exception);
            return dft;
        }
    }

    /**
     * Integer.parseInt does not truncate, so a value like "21.5" throws NumberFormatException.
     */
    public static int getIntegerValue(LogicEngine engine, String name) {
        Attribute attr = engine.getAttributeByName(name);
        String value = attr.getValue();
        return Integer.parseInt(value);
    }

    /**
     * Range types other than LIST, STEP and TIME never contain anything.
     */
    public static boolean contains(ValueRange vr, String value) {
        switch (vr.getType()) {
            case LIST:
                return contains(vr.getDataList(), value);
            case STEP:
                return contains(vr.getDataStep(), value);
            case TIME:
                return contains(vr.getDataTime(), value);
            default:
                return false;
        }
    }

    private static boolean contains(ValueRange.DataItem[] items, String value) {
        if (items == null || items.length == 0) {
            return false;
        }
        for (ValueRange.DataItem item : items) {
            if (item != null && TextUtils.equals(item.getData(), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "Integer" and "Double" data types are recognised, and unparsable bounds or value give
     * false. Only the inclusive min/max are compared and the step is not read, so with min "16"
     * and max "30", "30" matches and "31" does not.
     */
    private static boolean contains(ValueRange.DataStep ds, String value) {
        String type = ds.getDataType();
        try {
            if ("Integer".equals(type)) {
                int minValue = Integer.parseInt(ds.getMinValue());
                int maxValue = Integer.parseInt(ds.getMaxValue());
                int intValue = Integer.parseInt(value);
                return contains(minValue, maxValue, intValue);
            }
            if ("Double".equals(type)) {
                double minValue = Double.parseDouble(ds.getMinValue());
                double maxValue = Double.parseDouble(ds.getMaxValue());
                double doubleValue = Double.parseDouble(value);
                return contains(minValue, maxValue, doubleValue);
            }
        } catch (NumberFormatException e) {
            Log.logger().debug(e.getMessage(), e);
        }
        return false;
    }

    private static boolean contains(int min, int max, int value) {
        return min <= value && value <= max;
    }

    private static boolean contains(double min, double max, double value) {
        return min <= value && value <= max;
    }

    /**
     * A blank format always gives false. SimpleDateFormat is lenient by default and parse(String)
     * accepts text after a parsable prefix, so with pattern "HH:mm" the value "12:30xyz" also
     * matches.
     */
    private static boolean contains(ValueRange.DataTime dt, String value) {
        String format = dt.getFormat();
        if (!CommonHelper.isBlank(format)) {
            SimpleDateFormat parser = new SimpleDateFormat(format);
            try {
                Date date = parser.parse(value);
                return date != null;
            } catch (ParseException e) {
                Log.logger().debug(e.getMessage(), e);
            }
        }
        return false;
    }
}
