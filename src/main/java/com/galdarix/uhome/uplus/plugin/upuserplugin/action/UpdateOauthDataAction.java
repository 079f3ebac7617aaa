/*
 * Copies eight values from the page's arguments into an AuthDataArgs. It then calls the user
 * domain's setAuthData synchronously. A true return answers success without data, and false
 * answers 900000. There is no login-state check: the domain's boolean alone decides the answer.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Hands the page's ids and tokens (keys as getOauthDataForUser answers them, plus "ucUserId") to the
 * user domain's setAuthData; auth data the domain finds invalid is refused with 900000.
 */
public class UpdateOauthDataAction extends UpUserPluginAction {

    public static final String ACTION = "updateOauthDataForUser";

    public UpdateOauthDataAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        AuthDataArgs authDataArgs = new AuthDataArgs();
        authDataArgs.setAccessToken(JsonUtil.optString(args, "accessToken"));
        authDataArgs.setRefreshToken(JsonUtil.optString(args, "refreshToken"));
        authDataArgs.setUHomeToken(JsonUtil.optString(args, "uhomeToken"));
        authDataArgs.setUHomeUserId(JsonUtil.optString(args, "uhomeUserId"));
        authDataArgs.setUcUserId(JsonUtil.optString(args, "ucUserId"));
        // expiresIn is read as text like the other values and handed to the setter unchanged.
        authDataArgs.setExpirationInSeconds(JsonUtil.optString(args, "expiresIn"));
        authDataArgs.setTokenType(JsonUtil.optString(args, "tokenType"));
        authDataArgs.setScope(JsonUtil.optString(args, "scope"));
        if (UpPluginUserManager.getInstance().getUpUserDomain().setAuthData(authDataArgs)) {
            invokeSuccessResult(null);
        } else {
            // This goes through throwableConsumer as an UpException, so its own code and info
            // reach the page.
            throwableConsumer(new UpException("900000", "操作失败"));
        }
    }
}
