/*
 * Answers synchronously from the domain's auth data, with no request made. A state other than
 * LOGGED_IN, or null auth data, both answer not-logged-in.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Answers the login's ids and tokens (the domain's auth data), under the keys the Nebula user info
 * carries them.
 */
public class GetOauthDataAction extends UpUserPluginAction {

    public static final String ACTION = "getOauthDataForUser";

    public GetOauthDataAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Auth data is read before the state check, and both conditions must hold for the call to
        // pass.
        AuthData authData = upUserDomain.getAuthData();
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN || authData == null) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // putOpt drops null values, so an unset id or token is missing from the answer rather
            // than null.
            json.putOpt("uhomeUserId", authData.getUHomeUserId());
            json.putOpt("uhomeToken", authData.getUHomeToken());
            json.putOpt("accessToken", authData.getAccessToken());
            json.putOpt("refreshToken", authData.getRefreshToken());
            // The page key is expiresIn, but the value comes from getExpirationInSeconds.
            json.putOpt("expiresIn", authData.getExpirationInSeconds());
            json.putOpt("tokenType", authData.getTokenType());
            json.putOpt("scope", authData.getScope());
            json.putOpt("createTime", authData.getCreateTime());
            invokeSuccessResult(json);
        } catch (Exception e) {
            throwableConsumer(e);
        }
    }
}
