/*
 * Adds a virtual member to a family. The family id, the virtual account id and the member's name
 * within the family must all be present. The family is then looked up among the current user's
 * families, and addVirtualMember returns its result through invokeBaseJsonResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 添加虚拟账号
 */

public class AddVirtualMemberAction extends FamilyPluginBaseAction {

    public static final String ACTION = "addVirtualMemberForFamily";

    public AddVirtualMemberAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) throws Exception {
        String familyId = JsonUtil.optString(parameters, "familyId");
        String virtualUCId = JsonUtil.optString(parameters, "virtualUCId");
        String userFamilyName = JsonUtil.optString(parameters, "userFamilyName");
        // All three fields are required; any one that is blank stops the request with an
        // illegal-argument reply before any family lookup.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(virtualUCId)
                || UpBaseHelper.isBlank(userFamilyName)) {
            invokeIllegalArgument(parameters);
            return;
        }
        Family family = user.getUser().getFamilyById(familyId);
        if(family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The outcome goes to the callback; execute itself returns nothing to the caller.
        family.addVirtualMember(virtualUCId, userFamilyName, this::invokeBaseJsonResult);

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
