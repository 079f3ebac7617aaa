/*
 * Reads the login state once from the domain and answers synchronously. There is no login check,
 * so a logged-out user is answered too.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the user domain's login state: its name under "loginState" and "isLogin" true only when
 * LOGGED_IN.
 */
public class GetLoginStatusAction extends UpUserPluginAction {

    public static final String ACTION = "getLoginStatusForUser";

    public GetLoginStatusAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        // The state is read once, so loginState and isLogin always describe the same value.
        UpUserLoginState state = UpPluginUserManager.getInstance().getUpUserDomain().getLoginState();
        JSONObject json = new JSONObject();
        try {
            // A null state leaves loginState out (putOpt drops null values) and gives isLogin
            // false.
            json.putOpt("loginState", state == null ? null : state.name());
            json.put("isLogin", state == UpUserLoginState.LOGGED_IN);
        } catch (JSONException e) {
            // A JSONException from building the object is passed to throwableConsumer, and no
            // success answer is sent.
            throwableConsumer(e);
            return;
        }
        invokeSuccessResult(json);
    }
}
