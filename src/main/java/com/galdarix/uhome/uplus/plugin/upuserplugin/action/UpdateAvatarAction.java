/*
 * Uploads a local picture as the user's avatar, then stores the returned address in the user info.
 * There are two asynchronous steps. First the data source's upload runs on the manager's io
 * scheduler and is observed on its ui scheduler. Then the modify-user-info operator is run with
 * only the avatar address set. A failure result from either step is passed to the page with its
 * own code, and an error raised by the upload stream goes to throwableConsumer. Three checks come
 * before any upload: the login state, the file path, and whether the domain is a provider.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyUserInfoOp;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads the picture file "imagePath" as the user's avatar through the user domain's data source,
 * then sets the answered address as the user's avatarUrl; the page gets it under "avatarUrl".
 */
public class UpdateAvatarAction extends UpUserPluginAction {

    public static final String ACTION = "updateAvatarForUser";

    public UpdateAvatarAction(PluginPlatform platform) {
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
        // Any state other than LOGGED_IN is refused with 110001. RefreshUserAction, by contrast,
        // refuses only LOGGED_OUT.
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        String imagePath = JsonUtil.optString(args, "imagePath");
        // A blank path, or a path that is missing or is a directory rather than a regular file, is
        // refused with 900003 before any upload starts.
        if (UpBaseHelper.isBlank(imagePath) || !new File(imagePath).isFile()) {
            throwableConsumer(new UpException("900003", "非法参数错误(imagePath)"));
            return;
        }
        // The data source and the operator manager are reachable only through
        // UpUserDomainProvider, so any other domain gets 110002.
        if (!(upUserDomain instanceof UpUserDomainProvider)) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        final UpUserDomainProvider provider = (UpUserDomainProvider) upUserDomain;
        // subscribeOn moves the upload off the calling thread, and observeOn brings both callbacks
        // onto the ui scheduler, where onResult is called.
        provider.provideUserDataSource().uploadAvatar(new File(imagePath))
                .subscribeOn(UpPluginUserManager.getInstance().getScheduler().io())
                .observeOn(UpPluginUserManager.getInstance().getScheduler().ui())
                .subscribe(result -> {
                    if (!result.isSuccessful()) {
                        onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
                        return;
                    }
                    // On success the upload result's extra data is the avatar address used in the
                    // next step.
                    final String avatarUrl = result.getExtraData();
                    OperatorManager.operate(provider.provideOperatorManager(), ModifyUserInfoOp.OP_KEY,
                            new UserInfoArgs().put("arg-avatar-url", avatarUrl), modified -> {
                                if (modified.isSuccessful()) {
                                    try {
                                        // putOpt leaves out a null address, so a null extra data
                                        // gives an empty JSON object as the answer.
                                        invokeSuccessResult(new JSONObject().putOpt("avatarUrl", avatarUrl));
                                    } catch (Exception e) {
                                        throwableConsumer(e);
                                    }
                                } else {
                                    onResult(createFailureResult(modified.getExtraCode(), modified.getExtraInfo()));
                                }
                            });
                }, this::throwableConsumer);
    }
}
