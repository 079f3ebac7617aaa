package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * putForHTTP: sends a PUT request and reports status, headers and body.
 */
public class PutRequestAction extends HttpRequestAction {

    public static final String ACTION_NAME = "putForHTTP";

    public PutRequestAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    protected String method() {
        return "PUT";
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
