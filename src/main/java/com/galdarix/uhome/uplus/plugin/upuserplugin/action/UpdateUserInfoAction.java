/*
 * Changes the logged-in user's info. First the login state must be exactly LOGGED_IN, otherwise
 * the answer is 110001. Next the domain must be an UpUserDomainProvider, otherwise 110002. The
 * KEYS table then maps each page key to its operator argument key, and the filled UserInfoArgs is
 * run through ModifyUserInfoOp via the provider's operator manager. The operator's result is
 * passed on: success without data, or its own failure code and info.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyUserInfoOp;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Changes the user's info through the user domain's modify-user-info operator. The page names the
 * fields as getUserInfoForUser answers them; absent fields are left as they are.
 */
public class UpdateUserInfoAction extends UpUserPluginAction {

    public static final String ACTION = "updateUserInfoForUser";

    /** page key, operator argument key */
    private static final String[][] KEYS = {
            {"nickname", "arg-nickname"}, {"gender", "arg-gender"}, {"givenName", "arg-given-name"},
            {"birthday", "arg-birthday"}, {"avatarUrl", "arg-avatar-url"}, {"marriage", "arg-marriage"},
            {"education", "arg-education"}, {"extraPhone", "arg-extra-phone"}, {"income", "arg-income"},
            {"height", "arg-height"}, {"weight", "arg-weight"}, {"familyNum", "arg-family-num"}};

    public UpdateUserInfoAction(PluginPlatform platform) {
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
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        if (!(upUserDomain instanceof UpUserDomainProvider)) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        UserInfoArgs userInfoArgs = new UserInfoArgs();
        // Each row of KEYS is a page key and its operator key. For example, "nickname" in the
        // page's arguments is put under "arg-nickname".
        for (String[] key : KEYS) {
            // A key that is absent or holds JSON null is skipped. Null args adds no fields at all.
            if (args != null && args.has(key[0]) && !args.isNull(key[0])) {
                // optString turns numbers and booleans into text. For example, a height of 175 is
                // put as "175".
                userInfoArgs.put(key[1], args.optString(key[0]));
            }
        }
        // The operator runs even when no field was put, so an empty args object still reaches
        // ModifyUserInfoOp.
        OperatorManager.operate(((UpUserDomainProvider) upUserDomain).provideOperatorManager(),
                ModifyUserInfoOp.OP_KEY, userInfoArgs, result -> {
                    if (result.isSuccessful()) {
                        invokeSuccessResult(null);
                    } else {
                        onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
                    }
                });
    }
}
