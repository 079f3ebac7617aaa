package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.action.HttpPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP method of the plugin. Arguments: url, headers (object), params (query of GET and DELETE,
 * body of POST and PUT: an object is sent as JSON, a string as it is), shouldCache (keep a
 * successful response for getCacheForHTTP), transform (resolve through the plugin's DNS).
 */
abstract class HttpRequestAction extends HttpPluginBaseAction {

    private static final String DEFAULT_CONTENT_TYPE = "application/json;charset=utf-8";

    private boolean transform;

    HttpRequestAction(PluginPlatform platform) {
        super(platform);
    }

    /**
     * GET, POST, PUT or DELETE.
     */
    protected abstract String method();

    @Override
    public void execute(JSONObject arguments) throws Exception {
        String url = buildUrl(arguments, method());
        if (url == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        request(arguments, url);
    }

    void request(JSONObject arguments, String url) {
        transform = arguments.optBoolean("transform");
        Request.Builder builder = new Request.Builder().url(url);
        String contentType = DEFAULT_CONTENT_TYPE;
        JSONObject headers = arguments.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = headers.optString(key);
                builder.addHeader(key, value);
                if ("content-type".equalsIgnoreCase(key)) {
                    contentType = value;
                }
            }
        }
        RequestBody body = null;
        if (hasBody(method())) {
            Object params = arguments.opt("params");
            body = RequestBody.create(MediaType.parse(contentType), params == null ? "" : params.toString());
        }
        builder.method(method(), body);
        enqueueRequest(builder.build(), this::onResult, new HttpCacheInfo(url, arguments.optBoolean("shouldCache")));
    }

    @Override
    public OkHttpClient getRequestHttpClient() {
        return transform ? getOkHttpClientDns() : getOkHttpClient();
    }

    private static boolean hasBody(String method) {
        return "POST".equals(method) || "PUT".equals(method);
    }

    /**
     * The url with the params as query for methods without a body; null when the url is missing
     * or not an http(s) url. The cache is kept under this url.
     */
    static String buildUrl(JSONObject arguments, String method) {
        String url = arguments.optString("url");
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        JSONObject params = arguments.optJSONObject("params");
        if (params == null || hasBody(method)) {
            return httpUrl.toString();
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.addQueryParameter(key, params.optString(key));
        }
        return builder.build().toString();
    }
}
