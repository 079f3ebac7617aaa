/*
 * Resolves the family with floorId as an extra key for requireFamily, checks the floor exists in
 * that family, and only then asks the family to delete it.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

/**
 * 删除家庭的楼层: familyId, floorId 必填.
 */
public class DeleteFamilyFloorAction extends FamilyPluginBaseAction {

    public static final String ACTION = "deleteFamilyFloorForFamily";

    public DeleteFamilyFloorAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        Family family = requireFamily(user, parameters, "floorId");
        // When requireFamily returns null, this method returns with nothing further.
        if (family == null) {
            return;
        }
        String floorId = JsonUtil.optString(parameters, "floorId");
        // Checking locally first lets an unknown floorId be answered with floor-not-exists without
        // calling deleteFloor.
        if (FamilyPluginHelper.getFloorInfo(family, floorId) == null) {
            invokeFloorNotExists();
            return;
        }
        // The deletion's outcome, success or failure, reaches the page through invokeBaseResult.
        family.deleteFloor(floorId, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
