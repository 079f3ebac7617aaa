/*
 * Reads the "url" argument and opens that page through the VDN provider. Null arguments or an
 * empty url is refused with 000002. Otherwise success is answered at once, without waiting for the
 * page.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

/**
 * goToPageForVDN: opens the page of the url argument.
 */
public class UpGoToPageAction extends UpVdnPluginAction {

    public static final String ACTION_NAME = "goToPageForVDN";

    public UpGoToPageAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        // optString gives "" for a missing key, so TextUtils.isEmpty covers both null arguments
        // and a missing url.
        String url = arguments == null ? null : arguments.optString("url");
        if (TextUtils.isEmpty(url)) {
            invokeIllegalArgument(arguments);
            return;
        }
        provider().goToPage(url);
        onResult(createSuccessResult(null));
    }
}
