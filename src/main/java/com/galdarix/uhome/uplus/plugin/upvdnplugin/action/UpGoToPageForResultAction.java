/*
 * Opens the page at "url" like goToPageForVDN, but answers only when the opened page returns. Its
 * result bundle is turned into a JSON object by toJson, and a null bundle gives {}.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

/**
 * goToPageForResultForVDN: opens the page of the url argument and answers with what that page
 * goes back with.
 */
public class UpGoToPageForResultAction extends UpVdnPluginAction {

    public static final String ACTION_NAME = "goToPageForResultForVDN";

    public UpGoToPageForResultAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String url = arguments == null ? null : arguments.optString("url");
        if (TextUtils.isEmpty(url)) {
            invokeIllegalArgument(arguments);
            return;
        }
        // No answer is sent here; the listener sends the only success answer when the page
        // returns.
        provider().goToPageForResult(url, result -> onResult(createSuccessResult(toJson(result))));
    }
}
