/*
 * Builds the url the same way a GET does, with the params as query, and looks it up in the cache
 * by exact text. On a miss it marks the arguments for caching and sends through the shared request
 * path. On a hit it answers from the stored status, body and headers without going to the network.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.database.HttpCacheInfo;

import org.json.JSONObject;

/**
 * getCacheForHTTP: answers with the response a GET of the same url cached earlier; without one,
 * sends the GET and caches its successful response.
 */
public class GetCacheRequestAction extends HttpRequestAction {

    public static final String ACTION_NAME = "getCacheForHTTP";

    public GetCacheRequestAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    public void execute(JSONObject arguments) throws Exception {
        // The cache key follows the params' key order in the query, so the same params in another
        // order give a different url and a miss.
        String url = buildUrl(arguments, method());
        if (url == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        HttpCacheInfo cache = UpHttpPluginManager.getInstance().getDatabaseDelegate().queryResponseByUrl(url);
        if (cache == null) {
            // This marks the caller's own arguments object, which request then reads to create the
            // HttpCacheInfo.
            arguments.put("shouldCache", true);
            request(arguments, url);
            return;
        }
        JSONObject retData = new JSONObject();
        retData.put("data", cache.getRespond());
        // The stored header text is parsed back into an object, and null becomes an empty one;
        // text that cannot be parsed throws a JSONException out of execute.
        retData.put("headers", cache.getRespheaders() == null ? new JSONObject() : new JSONObject(cache.getRespheaders()));
        retData.put("status", cache.getStatus());
        invokeSuccessResult(retData);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
