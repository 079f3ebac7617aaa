/*
 * Holds a ResourceConfig that Gson deserializes from a JSON string. parseJsonData fills the field
 * and getResourceConfig reads it back.
 */
package com.galdarix.uhome.uplus.logic.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceConfig;

public class ResourceConfigParser {
    ResourceConfig attributeResourceConfig;

    public void parseJsonData(String jsonSring) {
        // Null or empty input keeps the previous result. Malformed JSON resets the result to null.
        if (null != jsonSring && !jsonSring.isEmpty()) {
            Gson gson = new Gson();
            try {
                attributeResourceConfig = gson.fromJson(jsonSring, new TypeToken<ResourceConfig>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                attributeResourceConfig = null;
                e.printStackTrace();
            }
        }
    }

    public ResourceConfig getResourceConfig() {
        return attributeResourceConfig;
    }
}
