package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * deleteForHTTP: sends a DELETE request and reports status, headers and body.
 */
public class DeleteRequestAction extends HttpRequestAction {

    public static final String ACTION_NAME = "deleteForHTTP";

    public DeleteRequestAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    protected String method() {
        return "DELETE";
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
