/*
 * Turns one discovered-device model into a flat JSONObject, copying its text and code fields under
 * fixed keys and writing each enum-valued field as an int. The static execute builds a throwaway
 * adapter and delegates to convert, which DiscoverDevInfoToJsonArrayAdapter calls for every list
 * element.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter;

import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverDevInfoAdapter implements DiscoverInfoPluginAdapter<DiscoverDevInfo, JSONObject> {

    public static JSONObject execute(DiscoverDevInfo discoverDevInfo) throws JSONException {
        return new DiscoverDevInfoAdapter().convert(discoverDevInfo);
    }

    /**
     * A null model yields null rather than an empty object, which lets the list adapter drop it.
     * org.json's put removes a key when given a null value, so string getters that return null
     * leave their key absent from the result.
     */
    @Override
    public JSONObject convert(DiscoverDevInfo discoverDevInfo) throws JSONException {
        if (discoverDevInfo == null) return null;

        JSONObject json = new JSONObject();
        json.put("appTypeName", discoverDevInfo.getAppTypeName());
        json.put("appTypeCode", discoverDevInfo.getAppTypeCode());
        json.put("bigTypeCode", discoverDevInfo.getBigTypeCode());

        // Enum fields are written as their ordinal, so JsonObjectToDiscoverDevInfoAdapter can
        // index values() with the same number. A missing enum is written as 0, which reads back as
        // the first constant rather than null.
        if (discoverDevInfo.getConfigStatus() != null) {
            json.put("configStatus", discoverDevInfo.getConfigStatus().ordinal());
        }else {
            json.put("configStatus", 0);
        }

        if (discoverDevInfo.getConfigType() != null) {
            // configType is written with getMask() instead of the ordinal, matching the reader's
            // getConfigTypeByMask lookup.
            json.put("configType", discoverDevInfo.getConfigType().getMask());
        }else {
            json.put("configType", 0);
        }

        if (discoverDevInfo.getControlStatus() != null) {
            json.put("controlStatus", discoverDevInfo.getControlStatus().ordinal());
        }else {
            json.put("controlStatus", 0);
        }

        json.put("deviceId", discoverDevInfo.getDeviceId());
        json.put("deviceName", discoverDevInfo.getDeviceName());
        json.put("hotSpotName", discoverDevInfo.getHotSpotName());
        json.put("hotSpotPrefix", discoverDevInfo.getHotSpotPrefix());
        json.put("imageUrl", discoverDevInfo.getImageUrl());
        json.put("midTypeCode", discoverDevInfo.getMidTypeCode());
        json.put("productCode", discoverDevInfo.getProductCode());
        if (discoverDevInfo.getVerificationMethod() != null) {
            json.put("verificationMethod", discoverDevInfo.getVerificationMethod().ordinal());
        }else {
            json.put("verificationMethod", 0);
        }

        if (discoverDevInfo.getWifiFreqBrand() != null) {
            json.put("wifiFreqBrand", discoverDevInfo.getWifiFreqBrand().ordinal());
        }else {
            json.put("wifiFreqBrand", 0);
        }

        json.put("isNeedAuth", discoverDevInfo.getIsNeedAuth());

        return json;
    }
}
