package com.galdarix.uhome.uplus.plugin.uphttp.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the retData the HTTP plugin reports: data, headers and status, as invokeCommonFailed does.
 */
public class HttpPluginHelper {

    public static JSONObject createHeads(Headers headers) {
        JSONObject heads = new JSONObject();
        if (headers == null) {
            return heads;
        }
        try {
            for (String name : headers.names()) {
                heads.put(name, headers.get(name));
            }
        } catch (JSONException e) {
            HttpPluginLogger.logger().error("createHeads error", e);
        }
        return heads;
    }

    public static JSONObject createRetData(Response response, String data) {
        return retData(data, createHeads(response.headers()), response.code());
    }

    /**
     * A request that got no response: the error text as data, the request's headers and status 0.
     */
    public static JSONObject createRetData(Request request, IOException e) {
        return retData(e.getMessage(), createHeads(request.headers()), 0);
    }

    private static JSONObject retData(String data, JSONObject headers, int status) {
        JSONObject retData = new JSONObject();
        try {
            retData.put("data", data);
            retData.put("headers", headers);
            retData.put("status", status);
        } catch (JSONException e) {
            HttpPluginLogger.logger().error("createRetData error", e);
        }
        return retData;
    }
}
