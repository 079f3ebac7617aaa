package com.galdarix.uhome.uplus.familychat.data.evententity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of a family event's "device" list, kept as the JSON the server sent.
 */
public class ExtDataDevice implements Serializable {

    private String json;

    /**
     * Returns null for a null object.
     */
    public static ExtDataDevice build(JSONObject jsonObject) {
        ExtDataDevice device = null;
        if (jsonObject != null) {
            device = new ExtDataDevice();
            device.json = jsonObject.toString();
        }
        return device;
    }

    @Override
    public String toString() {
        return json;
    }
}
