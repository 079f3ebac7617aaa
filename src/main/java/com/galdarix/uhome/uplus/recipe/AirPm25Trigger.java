/*
 * Holds the PM2.5 values a recipe trigger watches, kept as strings, and builds itself from JSON.
 */
package com.galdarix.uhome.uplus.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirPm25Trigger {
    String[] pm25;

    public AirPm25Trigger() {
    }

    public AirPm25Trigger(String[] pm25) {
        this.pm25 = pm25;
    }

    public String[] getPm25() {
        return pm25;
    }

    public void setPm25(String[] pm25) {
        this.pm25 = pm25;
    }
    
    /**
     * Returns null for null input or when "pm25" is missing or is not an array. An empty array
     * gives a trigger with a zero-length array, and each item is read with optString, so it is
     * stored as text.
     */
    public static AirPm25Trigger fromJson(JSONObject json) {
        if(json == null) {
            return null;
        }
        AirPm25Trigger trigger = null;
        JSONArray jsonArray = json.optJSONArray("pm25");
        if(jsonArray != null) {
            String[] pm25 = new String[jsonArray.length()];
            for(int i=0; i<jsonArray.length(); i++) {
                pm25[i] = jsonArray.optString(i);
            }
            trigger = new AirPm25Trigger(pm25);
        }
        return trigger;
    }
}
