/*
 * Refreshes the current user through the user domain and answers with the refreshed info. Only the
 * LOGGED_OUT state is refused up front, with 110001. Every other state goes on to refreshUser. A
 * refresh failure keeps the domain's own code and info. After a successful refresh the user is
 * read back from the domain, and a missing user or info gives 110002. The info is then turned into
 * JSON, and the platform decides whether the login's auth data is merged in.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.util.UpUserDomainJsonHelper;

import org.json.JSONObject;

/**
 * Refreshes the user from the user domain ("includeDeviceList", default false, also refreshes the
 * devices) and answers the refreshed user info as getUserInfoForUser does.
 */
public class RefreshUserAction extends UpUserPluginAction {

    public static final String ACTION = "refreshUserForUser";

    public RefreshUserAction(PluginPlatform platform) {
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
        // Only LOGGED_OUT is checked here, so any other login state goes ahead to the refresh.
        if (upUserDomain.getLoginState() == UpUserLoginState.LOGGED_OUT) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        // Null args or a missing key gives false, so by default the devices are not refreshed.
        boolean includeDeviceList = args != null && args.optBoolean("includeDeviceList", false);
        upUserDomain.refreshUser(includeDeviceList, result -> {
            if (!result.isSuccessful()) {
                onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
                return;
            }
            // The refresh result carries only success or failure; the user is read from the domain
            // afterwards.
            User user = upUserDomain.getUser();
            if (user == null || user.getInfo() == null) {
                throwableConsumer(getUserDataNotCompletedException());
                return;
            }
            try {
                invokeSuccessResult(getPluginPlatform() == PluginPlatform.Nebula
                        ? UpUserDomainJsonHelper.nebulaUserInfoToJsonObj(upUserDomain.getAuthData(), user.getInfo())
                        : UpUserDomainJsonHelper.userInfoToJsonObject(user.getInfo()));
            } catch (Exception e) {
                // A JSON error is not an UpException, so it reaches the page as 900000.
                throwableConsumer(e);
            }
        });
    }
}
