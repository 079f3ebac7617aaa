/*
 * Checks login first, then a non-blank addrId, then that the domain exposes a data source. Each
 * failed check answers through throwableConsumer and stops. The delete runs on the io scheduler
 * and is answered on the ui scheduler. Success answers with no data, a failed result goes back
 * with its extra code and info, and an error goes to throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Deletes the address "addrId" through the user domain's data source, then refreshes the user so the
 * domain drops it.
 */
public class DeleteAddressAction extends UpUserPluginAction {

    public static final String ACTION = "deleteAddressForUser";

    public DeleteAddressAction(PluginPlatform platform) {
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
        // Only LOGGED_IN passes. Because this check runs before the argument check, a logged-out
        // call with no addrId reports not-logged-in rather than a bad argument.
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        String addrId = JsonUtil.optString(args, "addrId");
        // A blank id is refused with 900003 and the field name before any request is made.
        if (UpBaseHelper.isBlank(addrId)) {
            throwableConsumer(new UpException("900003", "非法参数错误(addrId)"));
            return;
        }
        if (!(upUserDomain instanceof UpUserDomainProvider)) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        ((UpUserDomainProvider) upUserDomain).provideUserDataSource().deleteAddressById(addrId)
                .subscribeOn(UpPluginUserManager.getInstance().getScheduler().io())
                .observeOn(UpPluginUserManager.getInstance().getScheduler().ui())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        // The refresh runs only after a successful delete and is called before the
                        // page is answered.
                        upUserDomain.refreshUser(false, null);
                        invokeSuccessResult(null);
                    } else {
                        onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
                    }
                }, this::throwableConsumer);
    }
}
