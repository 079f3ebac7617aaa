/*
 * Updates a virtual member's details in a family. The family id, member id and member name are
 * required. The avatar URL, birthday and creator flag are optional and are forwarded as read. All
 * of them go into a VirtualMemberArgs built with chained setters and handed to
 * modifyVirtualMember, whose result goes to invokeBaseJsonResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 修改虚拟成员信息
 */

public class ModifyVirtualMemberAction extends FamilyPluginBaseAction {

    public static final String ACTION = "modifyVirtualMemberForFamily";

    public ModifyVirtualMemberAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String memberId = JsonUtil.optString(parameters, "memberId");
        String memberName = JsonUtil.optString(parameters, "memberName");
        String avatarUrl = JsonUtil.optString(parameters, "avatarUrl");
        // The request key is spelled isCreater; whatever optBoolean yields for it, including for
        // an absent key, is passed to setIsCreator unchanged.
        boolean isCreater = JsonUtil.optBoolean(parameters, "isCreater");
        String birthday = JsonUtil.optString(parameters, "birthday");
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(memberId)
                || UpBaseHelper.isBlank(memberName)) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = user.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The family id is used both for the lookup and inside the args, so both name the same
        // family.
        family.modifyVirtualMember(new VirtualMemberArgs().setFamilyId(familyId).setId(memberId)
                .setNickName(memberName).setIsCreator(isCreater).setAvatarUrl(avatarUrl).setBirthday(birthday), this::invokeBaseJsonResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
