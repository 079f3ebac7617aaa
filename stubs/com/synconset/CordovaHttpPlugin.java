// Stand-in for the native HTTP Cordova plugin (com.synconset.CordovaHttpPlugin, served by no Maven registry):
// actions get/post/put/delete(url, body-or-params JSON, headers JSON) run over OkHttp off the web thread and
// answer {status, data, headers}; an HTTP error status goes to the error callback with the same shape.
package com.synconset;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CordovaHttpPlugin extends CordovaPlugin {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext cb) {
        final String method = action.toUpperCase();
        // Only these four verbs are served here. The plugin's other actions, such as file upload,
        // download or SSL settings, return false and so reach the web side as unknown.
        if (!method.equals("GET") && !method.equals("POST") && !method.equals("PUT") && !method.equals("DELETE")) {
            return false;
        }
        cordova.getThreadPool().execute(() -> {
            try {
                JSONObject params = args.optJSONObject(1);
                JSONObject headers = args.optJSONObject(2);
                HttpUrl url = HttpUrl.parse(args.getString(0));
                if (url == null) {
                    cb.error(new JSONObject().put("status", -1).put("error", "bad url"));
                    return;
                }
                Request.Builder b = new Request.Builder();
                if (headers != null) {
                    for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                        String k = it.next();
                        b.header(k, headers.getString(k));
                    }
                }
                if (method.equals("GET") || method.equals("DELETE")) {
                    HttpUrl.Builder ub = url.newBuilder();
                    if (params != null) {
                        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                            String k = it.next();
                            ub.addQueryParameter(k, params.getString(k));
                        }
                    }
                    b.url(ub.build()).method(method, null);
                } else {
                    // The stub sends POST and PUT params as a JSON body, while the plugin sends
                    // them form-encoded.
                    String body = params == null ? "{}" : params.toString();
                    b.url(url).method(method, RequestBody.create(body, MediaType.parse("application/json; charset=utf-8")));
                }
                try (Response r = CLIENT.newCall(b.build()).execute()) {
                    JSONObject h = new JSONObject();
                    for (String name : r.headers().names()) h.put(name, r.header(name));
                    JSONObject out = new JSONObject().put("status", r.code()).put("headers", h)
                            .put("data", r.body() == null ? "" : r.body().string());
                    if (r.isSuccessful()) cb.success(out); else cb.error(out);
                }
            } catch (IOException | JSONException e) {
                try {
                    cb.error(new JSONObject().put("status", -1).put("error", String.valueOf(e.getMessage())));
                } catch (JSONException ignored) {
                    cb.error(String.valueOf(e.getMessage()));
                }
            }
        });
        return true;
    }
}
