/*
 * Keeps an air box's latest readings (air quality level, PM2.5, VOC, temperature and humidity) and
 * refreshes them from a map of reported attributes keyed by attribute code. setAttributeValues
 * maps the level text to a state constant and reads each number through readInt. readInt leaves
 * the previous value in place when the code is absent or its value will not parse. Both
 * constructors give the device the same sort index, which fixes where it appears in the list.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Air box (智能睡眠盒) model of the older device list: it only reports, with the attribute codes of
 * DeviceConstants.AirBox; air quality level uses the states 1, 2, 4 and 8 there.
 */
public class AirBox extends Device {
    private static final String TAG = "AirBox";

    /** 空气质量等级: DeviceConstants.AirBox.AQL_STATE_* */
    private int aql = DeviceConstants.AirBox.AQL_STATE_OTHER;
    /** PM2.5 */
    private int aqi;
    private int voc;
    private int temperature;
    private int humidity;

    public AirBox() {
        this.setSortIndex(DeviceConstants.SORT_INDEX_AIRBOX);
    }

    public AirBox(HomDevInfo homDevInfo) {
        super(homDevInfo);
        this.setSortIndex(DeviceConstants.SORT_INDEX_AIRBOX);
    }

    public int getAql() {
        return aql;
    }

    public void setAql(int aql) {
        this.aql = aql;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public int getVoc() {
        return voc;
    }

    public void setVoc(int voc) {
        this.voc = voc;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    /**
     * Takes the reported values; a number that doesn't parse keeps the previous one. Returns the
     * codes of the attributes found.
     */
    @Override
    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
        List<String> arrList = new ArrayList<String>();
        // The map must not be null. The level text is matched case-insensitively against four
        // known values. Any other text, including a null value, becomes the "other" state, so a
        // present but unknown level replaces the earlier state instead of keeping it.
        uSDKDeviceAttribute levelAttr = uAttrMap.get(DeviceConstants.AirBox.ATTR_PM25_LEVEL);
        if (levelAttr != null) {
            String value = levelAttr.getAttrvalue();
            if (DeviceConstants.AirBox.ATTR_VALUE_PM25_LEVEL_PERFECT.equalsIgnoreCase(value)) {
                aql = DeviceConstants.AirBox.AQL_STATE_PERFECT;
            } else if (DeviceConstants.AirBox.ATTR_VALUE_PM25_LEVEL_GOOD.equalsIgnoreCase(value)) {
                aql = DeviceConstants.AirBox.AQL_STATE_GOOD;
            } else if (DeviceConstants.AirBox.ATTR_VALUE_PM25_LEVEL_MID.equalsIgnoreCase(value)) {
                aql = DeviceConstants.AirBox.AQL_STATE_MID;
            } else if (DeviceConstants.AirBox.ATTR_VALUE_PM25_LEVEL_BAD.equalsIgnoreCase(value)) {
                aql = DeviceConstants.AirBox.AQL_STATE_BAD;
            } else {
                aql = DeviceConstants.AirBox.AQL_STATE_OTHER;
            }
            // The code is listed whenever the attribute is present, even when its text matched
            // none of the known levels.
            arrList.add(DeviceConstants.AirBox.ATTR_PM25_LEVEL);
        }
        // The returned list follows this order: level first, then PM2.5, VOC, temperature and
        // humidity, each added only when its code is in the map.
        aqi = readInt(uAttrMap, DeviceConstants.AirBox.ATTR_PM25_VALUE, aqi, arrList);
        voc = readInt(uAttrMap, DeviceConstants.AirBox.ATTR_VOC_VALUE, voc, arrList);
        temperature = readInt(uAttrMap, DeviceConstants.AirBox.ATTR_TEMPERATRUE, temperature, arrList);
        humidity = readInt(uAttrMap, DeviceConstants.AirBox.ATTR_HUMIDITY, humidity, arrList);
        Log.i(TAG, "setAttributeValues aql=" + aql + ", aqi=" + aqi + ", voc=" + voc
                + ", temperature=" + temperature + ", humidity=" + humidity);
        return arrList;
    }

    private static int readInt(Map<String, uSDKDeviceAttribute> uAttrMap, String name, int old,
                               List<String> found) {
        uSDKDeviceAttribute attr = uAttrMap.get(name);
        if (attr == null) {
            return old;
        }
        // The code is added before parsing, so an attribute whose value fails to parse still
        // appears in the list while its field keeps the old number.
        found.add(name);
        try {
            // The value is parsed as a double and then cast, so "23.7" gives 23 and "-0.5" gives
            // 0, both truncated toward zero. Values beyond int range clamp to Integer.MAX_VALUE or
            // MIN_VALUE. A null value throws a NullPointerException, which is caught here like a
            // format error.
            return (int) Double.parseDouble(attr.getAttrvalue());
        } catch (NumberFormatException | NullPointerException e) {
            return old;
        }
    }

    @Override
    public String toString() {
        return "AirBox [aql=" + aql + ", aqi=" + aqi + ", voc=" + voc + ", temperature=" + temperature
                + ", humidity=" + humidity + ", " + super.toString() + "]";
    }
}
