package com.galdarix.uhome.uplus.plugin.uphttp.action.model;

import org.json.JSONObject;

/**
 * Callbacks of the HTTP plugin's requests.
 */
public class RequestCallback {

    /**
     * Gets the finished request's result, on OkHttp's thread.
     */
    public interface AsyncCallback {
        void requestAsyncCallback(JSONObject result);
    }
}
