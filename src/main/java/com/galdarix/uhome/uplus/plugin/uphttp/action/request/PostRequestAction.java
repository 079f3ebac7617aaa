package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * postForHTTP: sends a POST request and reports status, headers and body.
 */
public class PostRequestAction extends HttpRequestAction {

    public static final String ACTION_NAME = "postForHTTP";

    public PostRequestAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
