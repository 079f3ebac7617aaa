/*
 * Validates the share id, then asks the current user's entity to confirm the sharing; the outcome
 * goes back to the page through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.device;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 确认分享给当前用户的设备: shareUuid 必填.
 */
public class ConfirmDeviceSharingRelationAction extends FamilyPluginBaseAction {

    public static final String ACTION = "confirmDeviceSharingRelationForFamily";

    public ConfirmDeviceSharingRelationAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        // A blank shareUuid is rejected before the user is looked at, so a page sending no id gets
        // the illegal-argument result even when there is no user.
        String shareUuid = JsonUtil.optString(parameters, "shareUuid");
        if (UpBaseHelper.isBlank(shareUuid)) {
            invokeIllegalArgument(parameters);
            return;
        }
        User currentUser = user.getUser();
        // A missing User object is the only guard on the user here, and it is reported as an
        // unknown error.
        if (currentUser == null) {
            invokeUnknownError();
            return;
        }
        currentUser.confirmDeviceSharingRelation(shareUuid, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
