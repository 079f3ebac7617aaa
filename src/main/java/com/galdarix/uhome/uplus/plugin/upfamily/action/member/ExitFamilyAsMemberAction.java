/*
 * Lets the user leave a family as a member: requireFamily is called with no extra keys, and
 * exitFamilyAsMember needs nothing but the callback.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 成员退出家庭: familyId 必填.
 */
public class ExitFamilyAsMemberAction extends FamilyPluginBaseAction {

    public static final String ACTION = "exitFamilyAsMemberForFamily";

    public ExitFamilyAsMemberAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters);
        if (family != null) {
            // Only the callback is passed; the outcome of leaving reaches the page through
            // invokeBaseResult, and a null family skips this call.
            family.exitFamilyAsMember(this::invokeBaseResult);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
