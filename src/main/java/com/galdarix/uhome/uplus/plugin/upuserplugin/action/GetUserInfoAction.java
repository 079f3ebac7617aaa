/*
 * Plugin action that returns the current user's info as JSON. It reads the user domain from
 * UpPluginUserManager. It fails with a not-logged-in error when the user is logged out, or with a
 * data-not-complete error when no user exists. If the user has no cached info, it asks the user to
 * refresh and, whatever the refresh outcome, re-reads the domain before answering. The JSON shape
 * depends on whether the platform is Nebula.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONObject;

public class GetUserInfoAction extends UpUserPluginAction {

    public static final String ACTION = "getUserInfoForUser";

    public GetUserInfoAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        final UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        UpUserLoginState loginState = upUserDomain.getLoginState();
        // Only LOGGED_OUT fails here; any other login state goes on to read the user.
        if (loginState == UpUserLoginState.LOGGED_OUT) {
            throwableConsumer(getUserNotLoginException());
        } else {
            User user = upUserDomain.getUser();
            if (user == null) {
                throwableConsumer(getUserDataNotCompletedException());
            } else {
                UserInfo userInfo = user.getInfo();
                if (userInfo != null) {
                    invokeUserResult(upUserDomain, userInfo);
                } else {
                    // The callback ignores the refresh result and reads the user again, so a
                    // failed refresh still ends in the data-not-complete error rather than a
                    // separate refresh error.
                    user.refreshUserInfo(new UpBaseCallback<UserInfo>() {
                        @Override
                        public void onResult(UpBaseResult<UserInfo> upBaseResult) {
                            invokeRefreshResult(upUserDomain);
                        }
                    });
                }
            }
        }
    }

    private void invokeRefreshResult(UpUserDomain upUserDomain) {
        User user = upUserDomain.getUser();
        if (user != null && user.getInfo() != null) {
            invokeUserResult(upUserDomain, user.getInfo());
        } else {
            throwableConsumer(getUserDataNotCompletedException());
        }
    }

    private void invokeUserResult(UpUserDomain upUserDomain, UserInfo userInfo) {
        JSONObject jsonObject = null;
        try {
            // Nebula output also includes the domain's auth data alongside the info.
            if (this.getPluginPlatform() == PluginPlatform.Nebula) {
                jsonObject = UpUserDomainJsonHelper.nebulaUserInfoToJsonObj(upUserDomain.getAuthData(), userInfo);
            } else {
                jsonObject = UpUserDomainJsonHelper.userInfoToJsonObject(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        invokeSuccessResult(jsonObject);
    }
}
