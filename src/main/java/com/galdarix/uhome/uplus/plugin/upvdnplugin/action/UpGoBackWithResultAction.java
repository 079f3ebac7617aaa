package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;

/**
 * goBackWithResultForVDN: goes back to the page that opened this one for a result, handing it the
 * values of the result argument.
 */
public class UpGoBackWithResultAction extends UpVdnPluginAction {

    public static final String ACTION_NAME = "goBackWithResultForVDN";

    public UpGoBackWithResultAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        provider().goBackWithResult(toBundle(arguments == null ? null : arguments.optJSONObject("result")));
        onResult(createSuccessResult(null));
    }
}
