/*
 * Builds a DiscoverSearchInfo query from a JSONObject by reading the device id, product code,
 * hotspot name and prefix, and an optional config type. Keys that are absent or JSON null leave
 * their field null.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter;

import com.galdarix.uhome.uplus.updiscoverdevice.filter.ConfigTypeFilter;
import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverSearchInfo;

import org.json.JSONObject;

public class DiscoverSearchInfoAdapter implements DiscoverInfoPluginAdapter<JSONObject, DiscoverSearchInfo> {
    public static final String DEVICE_ID = "deviceId";
    public static final String PRODUCT_CODE = "productCode";
    public static final String HOTSPOT_NAME = "hotSpotName";
    public static final String HOTSPOT_PREFIX = "hotSpotPrefix";
    public static final String CONFIG_TYPE = "configType";

    public static DiscoverSearchInfo execute(JSONObject jsonObject) {
        return new DiscoverSearchInfoAdapter().convert(jsonObject);
    }

    /**
     * A config type that the filter cannot match makes the whole result null. Any exception,
     * including one from a null jsonObject, is swallowed and the fields read so far are used, so a
     * null input still yields a search info with every field null.
     */
    @Override
    public DiscoverSearchInfo convert(JSONObject jsonObject) {
        String deviceId = null;
        String hotSpotName = null;
        String hotSpotPrefix = null;
        String productCode = null;
        ConfigType configType = null;
        try {
            if (jsonObject.has(DEVICE_ID) && !jsonObject.isNull(DEVICE_ID)) {
                deviceId = jsonObject.getString(DEVICE_ID);
            }

            if (jsonObject.has(HOTSPOT_NAME) && !jsonObject.isNull(HOTSPOT_NAME)) {
                hotSpotName = jsonObject.getString(HOTSPOT_NAME);
            }

            if (jsonObject.has(HOTSPOT_PREFIX) && !jsonObject.isNull(HOTSPOT_PREFIX)) {
                hotSpotPrefix = jsonObject.getString(HOTSPOT_PREFIX);
            }

            if (jsonObject.has(PRODUCT_CODE) && !jsonObject.isNull(PRODUCT_CODE)) {
                productCode = jsonObject.getString(PRODUCT_CODE);
            }

            if (jsonObject.has(CONFIG_TYPE) && !jsonObject.isNull(CONFIG_TYPE)) {
                // A non-numeric configType becomes -1 here and is then passed to
                // getConfigTypeByMask like any other mask.
                int type = jsonObject.optInt(CONFIG_TYPE, -1);
                if ((configType = new ConfigTypeFilter().getConfigTypeByMask(type)) == null) {
                    return null;
                }
            }
        }catch (Exception e) {}

        return new DiscoverSearchInfo(deviceId, productCode, hotSpotName, hotSpotPrefix, configType);
    }
}
