/*
 * Switches the user's current family after four guards, then answers synchronously with the family
 * id as the success data.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 设置当前家庭: "familyId" 的家庭成为用户的当前家庭.
 */
public class SetCurrentFamilyAction extends FamilyPluginBaseAction {

    public static final String ACTION = "setCurrentFamilyForFamily";

    public SetCurrentFamilyAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) {
        // The guards run in a fixed order that decides which error a page sees: a logged-out
        // caller with a blank familyId gets not-logged-in, not illegal argument.
        if (domain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }
        // Until the family list refresh has finished the page gets user-data-not-ready, so
        // getFamilyById below only runs against a completed list.
        if (!domain.isRefreshFamilyListCompleted()) {
            invokeUserDataNotReady();
            return;
        }
        String familyId = JsonUtil.optString(args, "familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(args);
            return;
        }
        Family family = domain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        domain.getUser().setCurrentFamily(family);
        // setCurrentFamily takes no callback, so success is sent right after it returns.
        onResult(createSuccessResult(familyId));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
