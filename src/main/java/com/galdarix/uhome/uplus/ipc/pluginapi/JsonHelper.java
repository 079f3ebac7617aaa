package com.galdarix.uhome.uplus.ipc.pluginapi;

import com.google.gson.Gson;

/**
 * JSON of the plugin server's requests and answers, which cross the process boundary as strings.
 */
public class JsonHelper {

    private final Gson gson = new Gson();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return Singleton.INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for a null or empty string.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    private static class Singleton {
        static final JsonHelper INSTANCE = new JsonHelper();
    }
}
