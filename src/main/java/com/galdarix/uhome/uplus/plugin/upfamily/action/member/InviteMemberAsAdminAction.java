/*
 * Invites a user into a family: requireFamily resolves the family with userId as an extra key,
 * then inviteMember gets the userId, the memberName and invokeBaseResult as callback.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 管理员邀请用户加入家庭: familyId, userId 必填, memberName 为用户在家庭中的名称.
 */
public class InviteMemberAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "adminInviteMemberForFamily";

    public InviteMemberAsAdminAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters, "userId");
        if (family != null) {
            // memberName is not among the keys given to requireFamily, so a missing name is still
            // passed on as whatever optString returns for it.
            family.inviteMember(JsonUtil.optString(parameters, "userId"), JsonUtil.optString(parameters, "memberName"),
                    this::invokeBaseResult);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
