/*
 * Wraps the device detail parsed from the reply's required "device" object. getJSONObject throws
 * JSONException when that key is missing or is not an object, so no result is built.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HDDevDetailResult extends HDBaseResult {
    private DevDetailData device;

    public HDDevDetailResult() {
    }

    public HDDevDetailResult(JSONObject json) throws JSONException {
        this.device = new DevDetailData(json.getJSONObject("device"));
    }

    public DevDetailData getDevice() {
        return device;
    }

    public void setDevice(DevDetailData device) {
        this.device = device;
    }

}
