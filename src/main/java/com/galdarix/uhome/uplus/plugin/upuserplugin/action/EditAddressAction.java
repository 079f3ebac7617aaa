/*
 * Uses the same guard order as delete: login, then a non-blank addrId, then the provider check.
 * The page's fields are then converted by CreateAddressAction.toUserAddrArgs, with addrId as the
 * id, and run through OperatorManager under ModifyAddressOp's key. No scheduler is chosen here and
 * no refresh is called. The callback answers success with no data, or the failure's extra code and
 * info.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.user.ModifyAddressOp;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Changes one of the user's addresses ("addrId", fields as getAddressesForUser answers them) through
 * the user domain's modify-address operator.
 */
public class EditAddressAction extends UpUserPluginAction {

    public static final String ACTION = "editAddressForUser";

    public EditAddressAction(PluginPlatform platform) {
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
        // Any state other than LOGGED_IN is refused, including a login still under way.
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        String addrId = JsonUtil.optString(args, "addrId");
        // A missing or blank id answers 900003 with the field name, and no operator is run.
        if (UpBaseHelper.isBlank(addrId)) {
            throwableConsumer(new UpException("900003", "非法参数错误(addrId)"));
            return;
        }
        if (!(upUserDomain instanceof UpUserDomainProvider)) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        // Only fields present and non-null in args become arguments, so fields the page leaves out
        // are not sent. isDefault and isService are set only when their keys exist.
        OperatorManager.operate(((UpUserDomainProvider) upUserDomain).provideOperatorManager(),
                ModifyAddressOp.OP_KEY, CreateAddressAction.toUserAddrArgs(addrId, args), result -> {
                    // Success answers with no data. A failed result passes back its extra code and
                    // info unchanged.
                    if (result.isSuccessful()) {
                        invokeSuccessResult(null);
                    } else {
                        onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
                    }
                });
    }
}
