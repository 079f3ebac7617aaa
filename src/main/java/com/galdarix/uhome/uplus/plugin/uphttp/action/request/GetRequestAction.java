package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * getForHTTP: sends a GET request and reports status, headers and body.
 */
public class GetRequestAction extends HttpRequestAction {

    public static final String ACTION_NAME = "getForHTTP";

    public GetRequestAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
