/*
 * Removes a member from a family: requireFamily resolves the family with memberId as an extra key,
 * then deleteMember runs and its outcome is reported through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 管理员删除家庭成员: familyId, memberId 必填.
 */
public class DeleteMemberAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "adminDeleteMemberForFamily";

    public DeleteMemberAsAdminAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters, "memberId");
        // On a null family nothing is called; memberId is not looked up in the member list before
        // deleteMember.
        if (family != null) {
            family.deleteMember(JsonUtil.optString(parameters, "memberId"), this::invokeBaseResult);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
