/*
 * Deletes a family through the user domain's operator manager rather than a Family method, after
 * checking login, the id, the user data and that the family exists; the operator's result goes to
 * invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.family.DeleteFamilyAsAdminOp;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

/**
 * 管理员删除家庭: 交给用户域的删除家庭算子, 成功后家庭与其设备从用户数据中移除.
 */
public class DeleteFamilyAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "deleteFamilyAsAdminForFamily";

    public DeleteFamilyAsAdminAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) {
        if (domain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }
        String familyId = JsonUtil.optString(args, "familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(args);
            return;
        }
        // The instanceof check guards the cast below: a domain that is not an UpUserDomainProvider
        // has no operator manager to reach, and is reported as user data not ready, like a missing
        // User.
        if (domain.getUser() == null || !(domain instanceof UpUserDomainProvider)) {
            invokeUserDataNotReady();
            return;
        }
        // An id not among the user's families is answered with family-not-exists before any
        // operator runs.
        if (domain.getUser().getFamilyById(familyId) == null) {
            invokeFamilyNotExists();
            return;
        }
        // The operator is found by DeleteFamilyAsAdminOp.OP_KEY and given the familyId wrapped in
        // its Args.
        OperatorManager.operate(((UpUserDomainProvider) domain).provideOperatorManager(),
                DeleteFamilyAsAdminOp.OP_KEY, new DeleteFamilyAsAdminOp.Args(familyId), this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
