/*
 * Edits a floor of a family: after requireFamily and a floor existence check, the five floor
 * fields from the page are packed into a FloorArgs and passed to editFloor with invokeBaseResult
 * as the callback.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.floor;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

/**
 * 修改家庭的楼层: familyId, floorId 必填; 序号, 名称, 标签, 图标, 图片同创建楼层, 原样交出.
 */
public class EditFamilyFloorAction extends FamilyPluginBaseAction {

    public static final String ACTION = "editFamilyFloorForFamily";

    public EditFamilyFloorAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(UpUserDomain user, JSONObject parameters) {
        // floorId is passed to requireFamily as an extra key alongside the family lookup.
        Family family = requireFamily(user, parameters, "floorId");
        if (family == null) {
            return;
        }
        String floorId = JsonUtil.optString(parameters, "floorId");
        // An unknown floor stops here with floor-not-exists, so editFloor only sees ids that
        // FamilyPluginHelper.getFloorInfo found in this family.
        if (FamilyPluginHelper.getFloorInfo(family, floorId) == null) {
            invokeFloorNotExists();
            return;
        }
        // A fresh FloorArgs gets all five fields set from the page, whether or not each key was
        // sent; none of them is checked here.
        FloorArgs floorArgs = new FloorArgs();
        floorArgs.setFloorOrderId(JsonUtil.optString(parameters, "floorOrderId"));
        floorArgs.setFloorName(JsonUtil.optString(parameters, "floorName"));
        floorArgs.setFloorLabel(JsonUtil.optString(parameters, "floorLabel"));
        floorArgs.setFloorLogo(JsonUtil.optString(parameters, "floorLogo"));
        floorArgs.setFloorPicture(JsonUtil.optString(parameters, "floorPicture"));
        family.editFloor(floorId, floorArgs, this::invokeBaseResult);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
